package com.evroto.acucobolgt;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

public class DBConnectTest
{
	@Test
	public void connectAndQueryReturnRows() throws Exception
	{
		try ( Connection conn = DBConnect.connect ( "org.h2.Driver", "jdbc:h2:mem:dbconnect" ) )
		{
			conn.createStatement ( ).execute ( "CREATE TABLE parms ( val VARCHAR(20) )" );
			PreparedStatement insert = conn.prepareStatement ( "INSERT INTO parms VALUES ( ? )" );
			insert.setString ( 1, "one" );
			insert.executeUpdate ( );

			ResultSet rows = DBConnect.query ( "SELECT val FROM parms", conn );
			assertTrue ( rows.next ( ) );
			assertEquals ( "one", rows.getString ( 1 ) );
			assertFalse ( rows.next ( ) );
			assertThrows ( SQLException.class, ( ) -> DBConnect.query ( "SELECT nothing FROM nowhere", conn ) );
		}
	}

	@Test
	public void unknownDriverThrows() throws Exception
	{
		assertThrows ( ClassNotFoundException.class, ( ) -> DBConnect.connect ( "no.such.Driver", "jdbc:h2:mem:none" ) );
	}

	@Test
	public void credentialsInTheUrlStayOutOfTheLog() throws Exception
	{
		List<String> logged = new ArrayList<>();
		Handler handler = new Handler()
		{
			public void publish ( LogRecord record ) { logged.add ( record.getMessage ( ) ); }
			public void flush ( ) { }
			public void close ( ) { }
		};
		Logger log = Logger.getLogger ( "com.evroto.acucobolgt.CVM" );
		log.addHandler ( handler );
		try
		{
			// H2 refuses a user in the URL beside the empty one that connect passes.
			assertThrows ( SQLException.class, ( ) -> DBConnect.connect ( "org.h2.Driver", "jdbc:h2:mem:secured;USER=sa;PASSWORD=secretpw" ) );
			assertThrows ( ClassNotFoundException.class, ( ) -> DBConnect.connect ( "no.such.Driver", "jdbc:other://sa:secretpw@localhost/none" ) );
		}
		finally
		{
			log.removeHandler ( handler );
		}
		assertTrue ( logged.contains ( "DBConnect.connect: jdbc:h2:mem:secured" ) );
		assertTrue ( logged.contains ( "DBConnect.connect: jdbc:other://localhost/none" ) );
		assertFalse ( logged.toString ( ).contains ( "secretpw" ) );
	}
}
