package com.evroto.acucobolgt;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

/**
 * Example caller of each job. Arguments: a COBOL program's name, then that program's parameters.
 */
public class CVMExample
{
	public static void main ( String[] args ) throws Exception
	{
		// First, so that GET_INSTANCE names the logging configuration.
		CVM cvm = CVM.GET_INSTANCE ( );
		cvm.setConfigFile ( "cblconfig" );
		cvm.setTerminalInit ( true );
		cvm.LogNativeMessages ( true );
		System.out.println ( new StringBuffer().append ( "initialize: " ).append ( cvm.initialize ( ) ).toString() );

		String name = args[0];
		Object[] parms = Arrays.copyOfRange ( args, 1, args.length );
		int result = cvm.callProgram ( name, parms, new CALL_OPTIONS ( ) );
		StatusInfo status = cvm.GetStatusInfo ( );
		System.out.println ( new StringBuffer().append ( "callProgram: " ).append ( result )
				.append ( " call_error: " ).append ( status.call_error ).append ( " exit_code: " ).append ( status.exit_code )
				.append ( " signal_number: " ).append ( status.signal_number ).append ( " exit_msg: [" ).append ( status.exit_msg )
				.append ( "] last error: [" ).append ( cvm.getLastErrorMsg ( ) ).append ( "]" ).toString() );
		cvm.cancelProgram ( name );
		cvm.unloadProgram ( name );
		cvm.cancelAllPrograms ( );
		cvm.unloadAllPrograms ( );
		cvm.shutdown ( );

		Connection conn = DBConnect.connect ( "org.h2.Driver", "jdbc:h2:mem:example" );
		conn.createStatement ( ).execute ( "CREATE TABLE parms ( pos INT, val VARCHAR(255) )" );
		PreparedStatement insert = conn.prepareStatement ( "INSERT INTO parms VALUES ( ?, ? )" );
		for ( int i = 0; i < parms.length; i++ )
		{
			insert.setInt ( 1, i + 1 );
			insert.setString ( 2, (String) parms[i] );
			insert.executeUpdate ( );
		}
		ResultSet rows = DBConnect.query ( "SELECT pos, val FROM parms ORDER BY pos", conn );
		while ( rows.next ( ) )
		{
			System.out.println ( new StringBuffer().append ( "row: " ).append ( rows.getInt ( 1 ) ).append ( " " ).append ( rows.getString ( 2 ) ).toString() );
		}
		conn.close ( );

		LocateRegistry.createRegistry ( Registry.REGISTRY_PORT );
		RemoteConnect.RegisterDefaultServer ( 0 );
		DefaultRemoteInterface server = (DefaultRemoteInterface) RemoteConnect.CreateRemoteObject ( "localhost", "DefaultRemoteServer", 0 );
		System.out.println ( new StringBuffer().append ( "remote: " ).append ( server.DefaultRemoteMethod ( 0 ) ).toString() );

		System.setSecurityManager ( new AcuSecurityManager ( ) );
		try
		{
			System.exit ( 1 );
		}
		catch ( SecurityException e )
		{
			System.out.println ( new StringBuffer().append ( "System.exit refused: " ).append ( e.getMessage ( ) ).toString() );
		}
		System.setSecurityManager ( null );
		// RMI's exported objects would keep the JVM running.
		System.exit ( 0 );
	}
}
