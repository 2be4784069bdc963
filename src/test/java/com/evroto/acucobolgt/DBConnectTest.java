package com.evroto.acucobolgt;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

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
			assertNull ( DBConnect.query ( "SELECT nothing FROM nowhere", conn ) );
		}
	}

	@Test
	public void unknownDriverGivesNull() throws Exception
	{
		assertNull ( DBConnect.connect ( "no.such.Driver", "jdbc:h2:mem:none" ) );
	}
}
