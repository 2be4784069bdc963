package com.evroto.acucobolgt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * CVM is a singleton, so its jobs run in a fixed order through the runtime stand-in.
 */
@TestMethodOrder ( MethodOrderer.OrderAnnotation.class )
public class CVMTest
{
	@Test
	@Order ( 1 )
	public void getInstanceLoadsTheRuntime()
	{
		assertEquals ( "no error: load successful", CVM.GET_INSTANCE ( ).getCVMError ( ) );
	}

	@Test
	@Order ( 2 )
	public void initializeChecksTheCommandLine()
	{
		CVM cvm = CVM.GET_INSTANCE ( );
		cvm.setConfigFile ( "cblconfig" );
		cvm.setTerminalInit ( true );
		assertTrue ( cvm.initialize ( ) );
		assertFalse ( cvm.initialize ( "runcbl -c" ) );
	}

	@Test
	@Order ( 3 )
	public void callProgramReportsItsStatus()
	{
		CVM cvm = CVM.GET_INSTANCE ( );
		CALL_OPTIONS options = new CALL_OPTIONS ( );
		assertEquals ( 0, cvm.callProgram ( "PAYROLL", new Object[] { "a", "b" }, options ) );
		assertEquals ( "PAYROLL", options.getOption ( "program.name" ) );
		assertEquals ( 0, cvm.GetStatusInfo ( ).call_error );

		cvm.shutdown ( );
		assertNotEquals ( 0, cvm.callProgram ( "PAYROLL", new Object[0], options ) );
		assertNotEquals ( 0, cvm.GetStatusInfo ( ).call_error );
		assertEquals ( cvm.GetStatusInfo ( ).exit_msg, cvm.getLastErrorMsg ( ) );
	}

	@Test
	@Order ( 4 )
	public void optionsAndSettersMeetInGetOption()
	{
		CVM cvm = CVM.GET_INSTANCE ( );
		cvm.setOption ( "KeyFile", "keys.txt" );
		assertEquals ( "keys.txt", cvm.getOption ( "KeyFile" ) );
		assertEquals ( "keys.txt", cvm.getKeyFile ( ) );
		cvm.setSafeMode ( true );
		assertEquals ( "1", cvm.getOption ( "SafeMode" ) );
	}

	@Test
	@Order ( 5 )
	public void showCurrentPropertiesWritesToTheGivenLog()
	{
		CVM cvm = CVM.GET_INSTANCE ( );
		ByteArrayOutputStream out = new ByteArrayOutputStream ( );
		StreamHandler handler = new StreamHandler ( out, new SimpleFormatter ( ) );
		Logger log = Logger.getLogger ( "CVMTest" );
		log.setUseParentHandlers ( false );
		log.addHandler ( handler );
		cvm.setLog ( log );
		cvm.showCurrentProperties ( );
		handler.flush ( );
		assertTrue ( out.toString ( ).contains ( "CVM:  Property/Value: [KeyFile : keys.txt]" ) );
	}
}
