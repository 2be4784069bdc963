package com.evroto.acucobolgt;

import static org.junit.jupiter.api.Assertions.*;

import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

public class logFormatTest
{
	private static final long MILLIS = 1700000000000L;
	private static final String STAMP = MessageFormat.format ( "{0,date,short} {0,time,medium}", new Date ( MILLIS ) );

	@Test
	public void recordWithSourceAndThrownException()
	{
		LogRecord record = new LogRecord ( Level.WARNING, "boom" );
		record.setMillis ( MILLIS );
		record.setSourceClassName ( "a.Caller" );
		record.setSourceMethodName ( "run" );
		record.setThrown ( new IllegalStateException ( "bad" ) );
		String line = new StringBuffer().append ( STAMP ).append ( " a.Caller run " ).append ( Level.WARNING.getLocalizedName ( ) )
				.append ( " --> boom" ).append ( System.lineSeparator ( ) ).append ( "java.lang.IllegalStateException: bad" ).toString();
		assertTrue ( new logFormat ( ).format ( record ).startsWith ( line ) );
	}

	@Test
	public void recordWithoutSourceClassShowsTheLoggerName()
	{
		LogRecord record = new LogRecord ( Level.INFO, "hello" );
		record.setMillis ( MILLIS );
		record.setLoggerName ( "com.evroto.acucobolgt.CVM" );
		record.setSourceClassName ( null );
		record.setSourceMethodName ( null );
		String line = new StringBuffer().append ( STAMP ).append ( " com.evroto.acucobolgt.CVM " ).append ( Level.INFO.getLocalizedName ( ) )
				.append ( " --> hello" ).append ( System.lineSeparator ( ) ).toString();
		assertEquals ( line, new logFormat ( ).format ( record ) );
	}
}
