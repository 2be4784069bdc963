/*
 * Wraps a native COBOL runtime behind one Java object reached through GET_INSTANCE, whose private
 * constructor loads the runtime library, sets up logging and seeds the shared _options table with
 * defaults. Each runtime setting is held twice: once as a typed field, and once as a string entry
 * in _options. transfer copies the fields into _options, and push copies _options back into the
 * fields. initialize passes _options to the runtime together with an argument array, which
 * getCommandLineArray builds from the fields. After that, callProgram runs a named program, and
 * its results arrive in the one StatusInfo that GetStatusInfo returns. Failures in the public
 * operations are written to the error text and the log rather than thrown, except a failed library
 * load, which escapes construction.
 */
package com.evroto.acucobolgt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The constructor is private, so the instance held in _cvm is the only one the class hands out;
 * all settings, status and error text live on that object.
 */
public class CVM 	
{
	// 
	// 	 CVM Methods:
	//		logParams
	//		LogNativeMessages
	//
	// 	Helper Methods provided by CVM:
	//		initialize
	//		callProgram
	//		cancelAllPrograms
	//		unloadAllPrograms
	//		shutdown
	//		GetStatusInfo
	//		getCVMError
	//
	public native int logParams (Object[] objs); 
	public native boolean LogNativeMessages (boolean log);
	
	

	//CVM library front end
	private native int     acu_initv (Properties options, String[] args);
	/**
	 * Receives the option table of the call, the caller's parameter array and the shared
	 * StatusInfo. callProgram reads the exit message, call error, exit code and signal number from
	 * that StatusInfo as soon as this returns.
	 */
	private native int     acu_cobol (Properties options, Object[] parms, StatusInfo statusInfo);
	private native void    acu_cancel (String pgm_name); 
	private native void    acu_unload (String pgm_name, int options);	
	private native void    acu_shutdown (int options);	
	private native void    acu_cancel_all();
	private native void    acu_unload_all();	
	/**
	 * Like every native method here, this can only run after loadLibrary has succeeded, which is
	 * why the constructor calls it straight after the load and before anything else native.
	 */
	private native void    setupJVM();

	/**
	 * Gates every cblLog call. The constructor clears it when logging setup throws, and setLog
	 * sets it again whenever it is given a non-null logger.
	 */
	private boolean			_logInit = true;		// Default for logging
	/**
	 * Stays null if the constructor throws an Error, so the next GET_INSTANCE call tries
	 * construction again.
	 */
	private static CVM      _cvm = null;
	/**
	 * Static string table handed to acu_initv on every initialize call. It is replaced by each
	 * construction, seeded with defaults, and kept in step with the setting fields by transfer and
	 * push.
	 */
	private static Properties _options = null;
	private boolean			_init;
	private boolean			_shutdown;
	private int				_errorNum;
	/**
	 * Holds the most recent text given to setError. Successful operations never reset it, so after
	 * one failure it keeps that message until another failure replaces it.
	 */
	private String			_error;
	private boolean			_runningWindows;
	/**
	 * A single StatusInfo reused by every callProgram call, so what GetStatusInfo returns always
	 * describes the latest call.
	 */
	private StatusInfo     _statusInfo;
	private Logger			_log;
	
	/**
	 * Each setting below is mirrored in _options under its own name without the leading
	 * underscore. The string fields must not be null, because transfer stores them with
	 * Properties.setProperty and getCommandLineArray calls length() on them.
	 */
	private String				_LastErrorMsg;
	private String				_RunPath;
	private String				_Switches;
	private String				_ConfigFile;
	private String				_ErrorsOut;
	private String				_ErrorsAppend;
	private String				_KeyFile;
	private String				_Import;
	private String				_Plays;
	private String				_DisplayOut;
	private String				_DisplayAppend;
	private String				_DebugCmds;
	private String				_TerminalOut;
	private String				_ObjLib;
	private String				_EmbeddedLib;
	/**
	 * Boolean settings are stored in _options as "1" or "0", and push counts only the exact string
	 * "1" as true.
	 */
	private boolean				_TerminalInit;
	private boolean				_CGIWarnings;
	private boolean				_IgnoreSignals;
	private boolean				_ListConfig;
	private boolean				_NoSaveDebug;
	private boolean				_SafeMode;
	private boolean				_NonNumeric;
	private boolean				_ExtendedError;
	private boolean				_DumpMem;
	private boolean				_ThrowErrors;
	private boolean				_CharToGui;
	private boolean				_ZipErrorFile;		
	private boolean				_LinkageLength;			
			
	
	/**
	 * CVM construction - make sure it is initialized
	 */
	private CVM ( String logProp )
	{
		// A null logProp makes System.setProperty throw NullPointerException. The catch below
		// takes it and switches logging off for this instance.
		try
		{	
			// Setup logging.
			System.out.println("Initializing logging.");
			System.setProperty("java.util.logging.config.file", logProp);
			_log = Logger.getLogger ( "com.evroto.acucobolgt.CVM");
		}
		catch(Exception ee)
		{
			System.out.println("Log not intialized; logging turned off.");
			this._logInit = false;
		}

		_init		= false;
		_errorNum	= 0;
		_runningWindows		= false;
		
		cblLog ( "CVM:  begin load" );
		System.out.println ( "CVM:  begin load" );
		// Set up front as the success message; any failure below overwrites it, and the two
		// end-load lines report whichever text is left.
		setError		( new String ( "no error: load successful" ) );

		try
		{
			_statusInfo = new StatusInfo();
			_options    = new Properties();
			
			try
			{
				// The first library name is tried first; only if it cannot be linked is the second
				// tried, and a failure there ends construction.
				System.loadLibrary ( "wrun32" ); // Pattern on Windows
			}
			catch ( UnsatisfiedLinkError e )
			{
				try
				{
					System.loadLibrary ( "runcbl" ); // Pattern on UNIX
				}
				catch ( UnsatisfiedLinkError ee )
				{
					System.out.println ( "CVM: load library wrun32 or runcbl failed." );
					
					cblLog ( "CVM: load library wrun32 or runcbl failed." );
					setError	 ( new StringBuffer().append ( "Exception caught loading CVM:  " ).append ( ee.getMessage() ).toString() );
					cblLog ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
					System.out.println ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
					// UnsatisfiedLinkError is an Error, not an Exception, so the outer catch does
					// not take it. It leaves the constructor and then GET_INSTANCE, and _cvm is
					// never assigned.
					throw ( ee );
				}
			}

			cblLog ( "CVM: runtime library successfully loaded." );
			System.out.println ( "CVM: runtime library successfully loaded." );
		
			this.setupJVM ( );

			Properties props = System.getProperties();
			// Lowercased so that the search below matches "windows" in any letter case within
			// os.name.
			String os = props.getProperty("os.name").toLowerCase();
			
			if ( os.indexOf ( "windows" ) >= 0 )
			{
				this._runningWindows = true;
			}

			// The lowercased os.name is also given to the native side through _options, beside the
			// fixed defaults that follow.
			_options.setProperty    ( "os.name",        os );
			_options.setProperty	( "display",        "-d" );
			_options.setProperty	( "tty",		   "" );
			_options.setProperty	( "debug",		   "0" );
			_options.setProperty	( "cache",		   "0" );
			_options.setProperty    ( "num.params",     "0");
			_options.setProperty    ( "signal.number",  "0");
			_options.setProperty    ( "no.stop",        "1");  // prevent exit/cobol runtime stop

			// Every string setting starts empty rather than null, so transfer can store it and
			// getCommandLineArray leaves it out of the argument array.
			_LastErrorMsg   = new String ( "" );
			_RunPath 		= new String ( "" );
			_Switches		= new String ( "" );
			_ConfigFile		= new String ( "" );
			_ErrorsOut	    = new String ( "" );
			_ErrorsAppend	= new String ( "" );
			_KeyFile		= new String ( "" );		
			_Import			= new String ( "" );
			_Plays			= new String ( "" );
			_DisplayOut		= new String ( "" );
			_DisplayAppend	= new String ( "" );
			_DebugCmds		= new String ( "" );
			_TerminalOut	= new String ( "" );
			_ObjLib			= new String ( "" );
			_EmbeddedLib	= new String ( "" );			
			_TerminalInit	= false;
			_CGIWarnings	= false;
			_IgnoreSignals	= false;
			_ListConfig		= false;
			_NoSaveDebug	= false;
			_SafeMode		= false;
			_NonNumeric		= false;
			_ExtendedError	= false;
			_DumpMem		= false;
			_ThrowErrors	= false;
			_CharToGui		= false;
			_ZipErrorFile	= false;		
			_LinkageLength	= false;
			
			// Writes these defaults into _options so every setting key exists before the first
			// getOption, push or initialize.
			transfer ( );	
		}
		catch ( Exception e )
		{
			// Any Exception from the steps above is recorded and logged, not rethrown. The caller
			// still receives an instance even if setup stopped partway, and getCVMError holds the
			// cause.
			System.out.println ( "CVM:  exception caught in constructor" );
			cblLog ( "CVM:  exception caught in constructor" );
			setError ( new StringBuffer().append ( "Exception caught loading CVM:  " ).append ( e.getMessage() ).toString() );
			System.out.println ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
			cblLog ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
		}
			
		System.out.println ( new StringBuffer().append ( "CVM:  end load " ).append ( getCVMError() ).toString() );
		cblLog ( new StringBuffer().append ( "CVM:  end load " ).append ( getCVMError() ).toString() );
	}

	/**
	 * GET_INSTANCE constructs CVM singleton
	 */
	public static CVM GET_INSTANCE( String logProp )
	{
		// Only the first call constructs; later calls return the same object, and their logProp
		// argument has no effect.
		if ( _cvm == null )
		{
			_cvm = new CVM( logProp );	
		}
		
		return _cvm;
	}

	/**
	 * GET_INSTANCE constructs CVM singleton
	 */
	public static CVM GET_INSTANCE()
	{
		if ( _cvm == null )
		{
			// Behaves like the overload above, using "logging.properties" as the logging
			// configuration path.
			_cvm = new CVM( "logging.properties" );
		}
		
		return _cvm;
	}
	
	/**
	 * Initialize the CVM
	 * @param cmdline is the command line
	 * @return boolean result - true if successful
	 */
	public boolean initialize( String cmdline )
	{
		boolean result = true;

		System.out.println ( new StringBuffer().append ( "CVM: initialize before acu_initv call cmd line: " ).append ( cmdline ).toString() );
		cblLog ( new StringBuffer().append ( "CVM: initialize before acu_initv call cmd line: " ).append ( cmdline ).toString() );
		
		// Splits on every single whitespace character, so "runcbl  -b" (two spaces) gives
		// {"runcbl", "", "-b"}, with an empty middle element.
		String[] commandLine_parms = cmdline.split( "\\s" );
		
		// Any non-zero result from acu_initv becomes false. Unlike the array overload, this method
		// catches nothing, so an exception here reaches the caller.
		if (acu_initv( _options, commandLine_parms )!= 0)
		{
			result = false;
		}
		return result;
	}		

	/**
	 * Initialize the CVM with the command line built from the current settings
	 * @return boolean result - true if successful
	 */
	public boolean initialize( )
	{
		// The array is built from the setting fields themselves, so setter changes apply even
		// without a transfer, while _options carries only what was last transferred. A null string
		// setting makes getCommandLineArray throw before acu_initv runs.
		return initialize ( getCommandLineArray() );
	}		

	/**
	 * Initialize the CVM
	 * @param args is the command line
	 * @return boolean result - true if successful
	 */
	public boolean initialize( String args[] )
	{
		boolean result = true;
		
		try
		{
			System.out.println ( "CVM: initialize before acu_initv call" );
			cblLog ( "CVM: initialize before acu_initv call" );
	
			// acu_initv receives the shared _options table along with the caller's arguments, so
			// defaults such as "no.stop" reach the runtime on every initialization.
			if (acu_initv( _options, args )!= 0)
			{
				result = false;
			}
		}
		catch ( Exception ee )
		{
			result = false;
			System.out.println ( "CVM:  exception caught in initialize" );
			cblLog ( "CVM:  exception caught in initialize" );
			setError ( new StringBuffer().append ( "Exception caught loading initialize:  " ).append ( ee.getMessage() ).toString() );
			System.out.println ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
			cblLog ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
		}

		return result;
	}		
	
	
	/**
	 * callProgram - Call the COBOL program and pass the array of parms
	 * @param program name
	 * @param parms list
	 * @param call options
	 * @return result of the call, -1 on exception
	 */
	public int callProgram ( String pgm_name, Object parms[], CALL_OPTIONS coption )
	{
		// Stays -1 when acu_cobol throws, so -1 signals both a Java-side failure and whatever the
		// runtime itself may return.
		int result = -1;
		
		try
		{
			// The program name travels inside the options object rather than as a separate
			// argument, under the key "program.name".
			coption.setOption( "program.name", pgm_name );

			result = acu_cobol ( coption.getOptions(), parms, _statusInfo );  // 1st parm has name of program

			// Runs only when acu_cobol returns normally. The exit message becomes what
			// getLastErrorMsg returns, and the next getOption copies it into _options as
			// LastErrorMsg.
			this.setLastErrorMsg( _statusInfo.exit_msg );
			cblLog ( new StringBuffer().append ( "Call error: " ).append ( _statusInfo.call_error ).toString() );	
			cblLog ( new StringBuffer().append ( "Exit code: " ).append ( _statusInfo.exit_code ).toString() );
			cblLog ( new StringBuffer().append ( "Signal number: " ).append ( _statusInfo.signal_number ).toString() );
			cblLog ( new StringBuffer().append ( "Exit message: " ).append ( _statusInfo.exit_msg ).toString() );
		}
		catch ( Exception e )
		{
			// On failure the status lines are not logged, _LastErrorMsg keeps its previous value,
			// and only the error text and the -1 result tell the caller.
			cblLog ( "CVM:  exception caught" );
			setError ( new StringBuffer().append ( "Exception caught loading CVM:  " ).append ( e.getMessage() ).toString() );
			cblLog ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
		}
		
		return result;
	}
	
	/**
	 * cancelProgram - Cancel the dynamically loaded COBOL program
	 * @param program name
	 */
	public void cancelProgram( String pgm_name )
	{
		try
		{
			// Exceptions are recorded through setError and never rethrown, so a caller has to read
			// getCVMError to find out the call failed.
			acu_cancel ( pgm_name );  
		}
		catch ( Exception e )
		{
			cblLog ( "CVM:  exception caught" );
			setError ( new StringBuffer().append ( "Exception caught acuCancel:  " ).append ( e.getMessage() ).toString() );
			cblLog ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
		}
	}

	/**
	 * cancelAllPrograms - Cancel all dynamically loaded COBOL programs 
	 */
	public void cancelAllPrograms( )
	{
		try
		{
			acu_cancel_all ( );
		}
		catch ( Exception e )
		{
			cblLog ( "CVM:  exception caught" );
			setError ( new StringBuffer().append ( "Exception caught acuCancelAll:  " ).append ( e.getMessage() ).toString() );
			cblLog ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
		}
	}
	
	/**
	 * unloadProgram - Unload a dynamically loaded COBOL program 
	 * @param program name
	 */
	public void unloadProgram( String pgm_name )
	{
		try
		{
			// Passes 0 as the unload options. unloadAllPrograms uses a separate native entry point
			// that takes no options.
			acu_unload ( pgm_name, 0 );  
		}
		catch ( Exception e )
		{
			cblLog ( "CVM:  exception caught" );
			setError ( new StringBuffer().append ( "Exception caught acuUnload:  " ).append ( e.getMessage() ).toString() );
			cblLog ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
		}
	}

	/**
	 * unloadAllPrograms - Unload all dynamically loaded COBOL programs 
	 */
	public void unloadAllPrograms ( )
	{
		try
		{
			acu_unload_all ( );
		}
		catch ( Exception e )
		{
			cblLog ( "CVM:  exception caught" );
			setError ( new StringBuffer().append ( "Exception caught acuUnloadAll:  " ).append ( e.getMessage() ).toString() );
			cblLog ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
		}
	}
	
	/**
	 * shutdown - Shutdown the Cobol run-time
	 */
	public void shutdown ( )
	{
	 	try
		{
		    // Set before the native call, so the flag is true even when acu_shutdown throws.
		    _shutdown = true;
			acu_shutdown( 0 );
		}
		catch ( Exception e )
		{
			cblLog ( "CVM:  exception caught" );
			setError ( new StringBuffer().append ( "Exception caught acuShutdown:  " ).append ( e.getMessage() ).toString() );
			cblLog ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
		}
	}

	/**
     * Set the logger used for logging; a null logger is ignored.
     */
	public void setLog( Logger log )
	{
	   // A null logger is ignored and keeps whatever logger and on/off state were already in
	   // place.
	   if (log == null)
	   {
		   return;
	   }
	   
	   // A valid logger also re-enables logging, even after the constructor switched it off.
	   this._log = log;
	   this._logInit = true;
	}

	/**
     * cblLogAll.  log the message at level ALL.
     *
     * @param message the message to log
     */	
	private void cblLogAll( String message )
	{
	   cblLog ( Level.ALL, message );
	}
	
	/**
     * WriteExceptiontoLog.  log the stack trace of the exception as INFO.
     *
     * @param log the logger to write to
     * @param ee the exception to log
     */
	public static void WriteExceptiontoLog(Logger log, Exception ee)
	{
	   // Renders the full stack trace into a string, so the whole trace lands in one INFO record
	   // instead of many. The log argument must not be null.
	   StringWriter stackTrace = new StringWriter();
	   PrintWriter pw = new PrintWriter ( stackTrace );
	   ee.printStackTrace ( pw );
	   // Closing the PrintWriter flushes it, so the StringWriter holds the complete trace before
	   // it is read.
	   pw.close();
	   log.info ( stackTrace.toString() );
	}
	
	
	/**
     * cblLog.  log as INFO the message.
     *
     * @param message the message to log
     */
	private void cblLog( String message )
	{
	   cblLog ( Level.INFO, message );
	}
	
	/**
     * log.  log the message.
     *
     * @param level the logging level of the message.
     * @param message the message to log
     */
	private void cblLog( Level level, String message )
	{
		// Messages are silently dropped while logging is off; nothing is buffered for later.
		if (this._logInit == false)
		{
		   return;
		}
	   
		// OFF is treated as "do not log" and returns before the logger is used.
		if (level == Level.OFF)
		{
		   return;
		}
		
	   // Guards against _log being unset, so logging can never throw NullPointerException here.
	   if (this._log != null)
	   {
	      this._log.log( level, message );
	   }	   
	}
	

    /**
     * GetStatusInfo - get the status info.
     *
     * @return  StatusInfo
     */
    public StatusInfo GetStatusInfo()
	{
	    // Returns the shared object itself, so its fields change on the next callProgram call.
	    return _statusInfo;
    } 

    /**
     * setError - set the CVM Error.
     *
     * @param msg error message
     */
    private void setError( String msg )
	{
	    _error = msg;
    } 
   
    /**
     * getCVMError - get the CVM Error.
     *
     * @return String message
     */
    public String getCVMError()
	{
	    return _error;
    } 
  
	/**
	 * showCurrentProperties - log the current properties.
	 */
	public void showCurrentProperties( )
	{
		 try
	     {
		     String temp;
		     cblLog ( "CVM:  ********** Current Properties **********" );
		     // Lists every key in _options on its own INFO line, including the setting keys that
		     // transfer writes. The order follows the hash table, not the order of insertion.
		     Enumeration enumeration = _options.propertyNames();
		     // Enumerate throught the list and print names and values 
		     while (enumeration.hasMoreElements())
		     {
		      temp = enumeration.nextElement().toString();
		      cblLog ( new StringBuffer().append ( "CVM:  Property/Value: [" ).append ( temp ).append ( " : " )
		    		  .append ( _options.getProperty( temp ) ).append ( "]" ).toString() );
		     }
	     }
	     catch (Exception e)
	     {
	    	cblLog ( "CVM:  exception caught" );
	    	setError ( new StringBuffer().append ( "Exception caught showCurrentProperties:  " ).append ( e.getMessage() ).toString() );
			cblLog ( new StringBuffer().append ( "CVM:  " ).append ( getCVMError() ).toString() );
			// Besides recording the error, prints the trace to standard error, since the log may
			// be switched off.
			e.printStackTrace();    
	     }
	}
	
	/**
	 * getOption - Get the specified option
	 */
	public String getOption(String key)
	{	
		// Copies the setting fields into _options first, so a value changed through a setter is
		// visible here. For example, after setRunPath("lib"), getOption("RunPath") returns "lib".
		transfer (); 
		
		return _options.getProperty( key );
	}

	/**
	 * setOption - Set the specified property
	 * @param key
	 * @param value
	 */
	public void setOption(String key, String value)
	{	
		// A setting key written here reaches the typed field only through the push that follows.
		_options.setProperty( key, value );
		// Reloads every setting field from _options, which overwrites any setter change not yet
		// transferred. For example, setRunPath("lib") followed by setOption("debug", "1") resets
		// _RunPath to the RunPath value last stored in _options.
		push();
	}
	
	private String[] buildCommandLineArray( String cmdline )
	{
		Vector tmpargs   = new Vector();
		
		String[] parms = cmdline.split( "\\s" );
			
		return (String[])tmpargs.toArray();
	}
	
	/**
	 * Builds the argument array in a fixed order: the program name, then the switch-only flags,
	 * then the options that carry a value. A flag appears only when its boolean is true or its
	 * string is non-empty.
	 */
	private String[] getCommandLineArray()
	{
		Vector tmpargs   = new Vector();
		String arg;
		// Element zero is the program name, as the runtime expects in an argv-style array.
		tmpargs.add ( new String ( "runcbl" ) );

		// Example: with only _TerminalInit true and _ConfigFile "app.cfg", the array is {"runcbl",
		// "-b", "-c", "app.cfg"}.
		if (this._TerminalInit)
		{
		    arg = new String ( "-b" );	
			tmpargs.add ( arg );
		}

		if (this._CGIWarnings)
		{
		    arg = new String ( "-f" );	
			tmpargs.add ( arg );
		}

		if (this._IgnoreSignals)
		{
		    arg = new String ( "-h" );	
			tmpargs.add ( arg );
		}

		if (this._ListConfig)
		{
		    arg = new String ( "-l" );	
			tmpargs.add ( arg );
		}
		
		if (this._NoSaveDebug)
		{
		    arg = new String ( "--no-save-debug" );	
			tmpargs.add ( arg );
		}

		if (this._SafeMode)
		{
		    arg = new String ( "-s" );	
			tmpargs.add ( arg );
		}
		
		if (this._NonNumeric)
		{
		    arg = new String ( "-w" );	
			tmpargs.add ( arg );
		}
		
		if (this._ExtendedError)
		{
		    arg = new String ( "-x" );	
			tmpargs.add ( arg );
		}
		
		if (this._DumpMem)
		{
		    arg = new String ( "-z" );	
			tmpargs.add ( arg );
		}
		
		if (this._ThrowErrors)
		{
		    arg = new String ( "-throw" );	
			tmpargs.add ( arg );
		}
		
		if (this._CharToGui)
		{
		    arg = new String ( "--CharToGui" );	
			tmpargs.add ( arg );
		}
		
		if (this._ZipErrorFile)
		{
		    arg = new String ( "-g" );	
			tmpargs.add ( arg );
		}
		
		if (this._LinkageLength)
		{
		    arg = new String ( "-u" );	
			tmpargs.add ( arg );
		}
		
		// The run path is attached to its flag in a single element, for example
		// "-runpath:/opt/lib", while the options below use two elements.
		if (this._RunPath.length() > 0)
		{
		    arg = new String ( "-runpath:" + this._RunPath );	
			tmpargs.add ( arg );
		}
		
		if (this._Switches.length() > 0)
		{
		    arg = new String ( "-#" + this._Switches );	
			tmpargs.add ( arg );
		}
		
		if (this._ConfigFile.length() > 0)
		{
		    // The flag and its value go in as separate elements, so a value containing spaces
		    // stays one argument.
		    arg = new String ( "-c" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._ConfigFile );
		}
		
		if (this._ErrorsOut.length() > 0)
		{
		    arg = new String ( "-e" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._ErrorsOut );
		}
		
		if (this._ErrorsAppend.length() > 0)
		{
		    arg = new String ( "+e" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._ErrorsAppend );
		}

		if (this._KeyFile.length() > 0)
		{
		    arg = new String ( "-I" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._KeyFile );
		}
		
		if (this._Import.length() > 0)
		{
		    arg = new String ( "-import" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._Import );
		}
		
		if (this._Plays.length() > 0)
		{
		    arg = new String ( "-k" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._Plays );
		}
		
		if (this._DisplayOut.length() > 0)
		{
		    arg = new String ( "-o" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._DisplayOut );
		}
		
		if (this._DisplayAppend.length() > 0)
		{
		    arg = new String ( "+o" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._DisplayAppend );
		}

		if (this._DebugCmds.length() > 0)
		{
		    arg = new String ( "-r" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._DebugCmds );
		}
		
		if (this._TerminalOut.length() > 0)
		{
		    arg = new String ( "-t" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._TerminalOut );
		}

		// The object library and the embedded library both use "-y", so when both are set the flag
		// appears twice, each time followed by its own value.
		if (this._ObjLib.length() > 0)
		{
		    arg = new String ( "-y" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._ObjLib );
		}
		
		if (this._EmbeddedLib.length() > 0)
		{
		    arg = new String ( "-y" );	
			tmpargs.add ( arg );
			tmpargs.add ( this._EmbeddedLib );
		}
		
		String[] emptyArray = {};
		// The typed toArray returns a String[] sized to the vector, which is why the cast to
		// String[] succeeds.
		return (String[])tmpargs.toArray(emptyArray);
	}

	private String getCommandLine()
	{
		String arg;
		String cmdline = "runcbl";
		
		if (this._TerminalInit)
		{
		    arg = new String ( " -b" );	
			cmdline = cmdline + arg;
		}
		
		if (this._CGIWarnings)
		{
		    arg = new String ( " -f" );	
			cmdline = cmdline + arg;
		}

		if (this._IgnoreSignals)
		{
		    arg = new String ( " -h" );	
			cmdline = cmdline + arg;
		}

		if (this._ListConfig)
		{
		    arg = new String ( " -l" );	
			cmdline = cmdline + arg;
		}
		
		if (this._NoSaveDebug)
		{
		    arg = new String ( " --no-save-debug" );	
			cmdline = cmdline + arg;
		}

		if (this._SafeMode)
		{
		    arg = new String ( " -s" );	
			cmdline = cmdline + arg;
		}
		
		if (this._NonNumeric)
		{
		    arg = new String ( " -w" );	
			cmdline = cmdline + arg;
		}
		
		if (this._ExtendedError)
		{
		    arg = new String ( " -x" );	
			cmdline = cmdline + arg;
		}
		
		if (this._DumpMem)
		{
		    arg = new String ( " -z" );	
			cmdline = cmdline + arg;
		}
		
		if (this._ThrowErrors)
		{
		    arg = new String ( " -throw" );	
			cmdline = cmdline + arg;
		}
		
		if (this._CharToGui)
		{
		    arg = new String ( " --CharToGui" );	
			cmdline = cmdline + arg;
		}
		
		if (this._ZipErrorFile)
		{
		    arg = new String ( " -g" );	
			cmdline = cmdline + arg;
		}
		
		if (this._LinkageLength)
		{
		    arg = new String ( " -u" );	
			cmdline = cmdline + arg;
		}
		
		if (this._RunPath.length() > 0)
		{
		    arg = new String ( " -runpath:" + this._RunPath );	
			cmdline = cmdline + arg;
		}
		
		if (this._Switches.length() > 0)
		{
		    arg = new String ( " -#" + this._Switches );	
			cmdline = cmdline + arg;
		}
		
		if (this._ConfigFile.length() > 0)
		{
		    arg = new String ( " -c " + this._ConfigFile );	
			cmdline = cmdline + arg;
		}
		
		if (this._ErrorsOut.length() > 0)
		{
		    arg = new String ( " -e " + this._ErrorsOut );	
			cmdline = cmdline + arg;
		}
		
		if (this._ErrorsAppend.length() > 0)
		{
		    arg = new String ( " +e " + this._ErrorsAppend );	
			cmdline = cmdline + arg;
		}
		
		if (this._KeyFile.length() > 0)
		{
		    arg = new String ( " -I " + this._KeyFile );	
			cmdline = cmdline + arg;
		}
		
		if (this._Import.length() > 0)
		{
		    arg = new String ( " -import " + this._Import );	
			cmdline = cmdline + arg;
		}
		
		if (this._Plays.length() > 0)
		{
		    arg = new String ( " -k " + this._Plays );	
			cmdline = cmdline + arg;
		}
		
		if (this._DisplayOut.length() > 0)
		{
		    arg = new String ( " -o " + this._DisplayOut );	
			cmdline = cmdline + arg;
		}
		
		if (this._DisplayAppend.length() > 0)
		{
		    arg = new String ( " +o " + this._DisplayAppend );	
			cmdline = cmdline + arg;
		}

		if (this._DebugCmds.length() > 0)
		{
		    arg = new String ( " -r " + this._DebugCmds );	
			cmdline = cmdline + arg;
		}
		
		if (this._TerminalOut.length() > 0)
		{
		    arg = new String ( " -t " + this._TerminalOut );	
			cmdline = cmdline + arg;
		}

		if (this._ObjLib.length() > 0)
		{
		    arg = new String ( " -y " + this._ObjLib );	
			cmdline = cmdline + arg;
		}
		
		if (this._EmbeddedLib.length() > 0)
		{
		    arg = new String ( " -y " + this._EmbeddedLib );	
			cmdline = cmdline + arg;
		}
		
		return cmdline;
	}
	
	/**
	 * Copies _options into the fields, the reverse of transfer. A string key missing from _options
	 * would leave its field null, and the boolean settings fall back to false.
	 */
	private void push()
	{
		this._LastErrorMsg		= _options.getProperty ( "LastErrorMsg");
		this._RunPath 		= _options.getProperty ( "RunPath" );
		this._Switches		= _options.getProperty ( "Switches" );
		this._ConfigFile		= _options.getProperty ( "ConfigFile" );
		this._ErrorsOut	    = _options.getProperty ( "ErrorsOut" );
		this._ErrorsAppend	= _options.getProperty ( "ErrorsAppend" );
		this._KeyFile			= _options.getProperty ( "KeyFile" );		
		this._Import			= _options.getProperty ( "Import" );
		this._Plays			= _options.getProperty ( "Plays" );
		this._DisplayOut		= _options.getProperty ( "DisplayOut" );
		this._DisplayAppend	= _options.getProperty ( "DisplayAppend" );
		this._DebugCmds		= _options.getProperty ( "DebugCmds" );
		this._TerminalOut		= _options.getProperty ( "TerminalOut" );
		this._ObjLib			= _options.getProperty ( "ObjLib" );
		this._EmbeddedLib		= _options.getProperty ( "EmbeddedLib" );			
		this._TerminalInit	= "1".equals ( _options.getProperty ( "TerminalInit" ) ); // Property is a string convert to bool
		// Any value other than exactly "1", including "true" or "yes", leaves the setting false.
		this._CGIWarnings		= "1".equals ( _options.getProperty ( "CGIWarnings" ) );
		this._IgnoreSignals	= "1".equals ( _options.getProperty ( "IgnoreSignals" ) );
		this._ListConfig		= "1".equals ( _options.getProperty ( "ListConfig" ) );
		this._NoSaveDebug		= "1".equals ( _options.getProperty ( "NoSaveDebug" ) );
		this._SafeMode			= "1".equals ( _options.getProperty ( "SafeMode" ) );
		this._NonNumeric		= "1".equals ( _options.getProperty ( "NonNumeric" ) );
		this._ExtendedError	= "1".equals ( _options.getProperty ( "ExtendedError" ) );
		this._DumpMem			= "1".equals ( _options.getProperty ( "DumpMem" ) );
		this._ThrowErrors		= "1".equals ( _options.getProperty ( "ThrowErrors" ) );
		this._CharToGui		= "1".equals ( _options.getProperty ( "CharToGui" ) );
		this._ZipErrorFile	= "1".equals ( _options.getProperty ( "ZipErrorFile" ) );		
		this._LinkageLength	= "1".equals ( _options.getProperty ( "LinkageLength" ) );
	}
	
	/**
	 * Copies every setting field into _options, turning booleans into "1" or "0". A null string
	 * field would make setProperty throw NullPointerException.
	 */
	private void transfer ( )
	{
		_options.setProperty ( "LastErrorMsg", this._LastErrorMsg );
		_options.setProperty ( "RunPath", this._RunPath );
		_options.setProperty ( "Switches", this._Switches );
		_options.setProperty ( "ConfigFile", this._ConfigFile );
		_options.setProperty ( "ErrorsOut", this._ErrorsOut );
		_options.setProperty ( "ErrorsAppend", this._ErrorsAppend );
		_options.setProperty ( "KeyFile", this._KeyFile );
		_options.setProperty ( "Import", this._Import );
		_options.setProperty ( "Plays", this._Plays );
		_options.setProperty ( "DisplayOut", this._DisplayOut );
		_options.setProperty ( "DisplayAppend", this._DisplayAppend );
		_options.setProperty ( "DebugCmds", this._DebugCmds );
		_options.setProperty ( "TerminalOut", this._TerminalOut );
		_options.setProperty ( "ObjLib", this._ObjLib );
		_options.setProperty ( "EmbeddedLib", this._EmbeddedLib );
		_options.setProperty ( "TerminalInit", this._TerminalInit ? "1" : "0" ); // Property is a string convert bool to string
		_options.setProperty ( "CGIWarnings", this._CGIWarnings ? "1" : "0" );
		_options.setProperty ( "IgnoreSignals", this._IgnoreSignals ? "1" : "0" );
		_options.setProperty ( "ListConfig", this._ListConfig ? "1" : "0" );
		_options.setProperty ( "NoSaveDebug", this._NoSaveDebug ? "1" : "0" );
		_options.setProperty ( "SafeMode", this._SafeMode ? "1" : "0" );
		_options.setProperty ( "NonNumeric", this._NonNumeric ? "1" : "0" );
		_options.setProperty ( "ExtendedError", this._ExtendedError ? "1" : "0" );
		_options.setProperty ( "DumpMem", this._DumpMem ? "1" : "0" );
		_options.setProperty ( "ThrowErrors", this._ThrowErrors ? "1" : "0" );
		_options.setProperty ( "CharToGui", this._CharToGui ? "1" : "0" );
		_options.setProperty ( "ZipErrorFile", this._ZipErrorFile ? "1" : "0" );
		_options.setProperty ( "LinkageLength", this._LinkageLength ? "1" : "0" );
	}

	/**
	 * Getters read the typed fields, not _options, so they show setter changes at once, and show
	 * option changes only after a setOption push.
	 */
	public String getLastErrorMsg(){ return _LastErrorMsg; }
	public String getRunPath(){ return _RunPath; }
	public String getSwitches(){ return _Switches; }
	public String getConfigFile(){ return _ConfigFile; }
	public String getErrorsOut(){ return _ErrorsOut; }
	public String getErrorsAppend(){ return _ErrorsAppend; }
	public String getKeyFile(){ return _KeyFile; }
	public String getImport(){ return _Import; }
	public String getPlays(){ return _Plays; }
	public String getDisplayOut(){ return _DisplayOut; }
	public String getDisplayAppend(){ return _DisplayAppend; }
	public String getDebugCmds(){ return _DebugCmds; }
	public String getTerminalOut(){ return _TerminalOut; }
	public String getObjLib(){ return _ObjLib; }
	public String getEmbeddedLib(){ return _EmbeddedLib; }
	public boolean getTerminalInit(){ return _TerminalInit; }
	public boolean getCGIWarnings(){ return _CGIWarnings; }
	public boolean getIgnoreSignals(){ return _IgnoreSignals; }
	public boolean getListConfig(){ return _ListConfig; }
	public boolean getNoSaveDebug(){ return _NoSaveDebug; }
	public boolean getSafeMode(){ return _SafeMode; }
	public boolean getNonNumeric(){ return _NonNumeric; }
	public boolean getExtendedError(){ return _ExtendedError; }
	public boolean getDumpMem(){ return _DumpMem; }
	public boolean getThrowErrors(){ return _ThrowErrors; }
	public boolean getCharToGui(){ return _CharToGui; }
	public boolean getZipErrorFile(){ return _ZipErrorFile; }
	public boolean getLinkageLength(){ return _LinkageLength; }	

	/**
	 * Setters change only the field. _options sees the new value after the next transfer, and a
	 * setOption call made first replaces it with the old value from _options.
	 */
	public void setLastErrorMsg ( String newValue ){ _LastErrorMsg = newValue; }
	public void setRunPath ( String newValue ){ _RunPath = newValue; }
	public void setSwitches ( String newValue ){ _Switches = newValue; }
	public void setConfigFile ( String newValue ){ _ConfigFile = newValue; }
	public void setErrorsOut ( String newValue ){ _ErrorsOut = newValue; }
	public void setErrorsAppend ( String newValue ){ _ErrorsAppend = newValue; }
	public void setKeyFile ( String newValue ){ _KeyFile = newValue; }
	public void setImport ( String newValue ){ _Import = newValue; }
	public void setPlays ( String newValue ){ _Plays = newValue; }
	public void setDisplayOut ( String newValue ){ _DisplayOut = newValue; }
	public void setDisplayAppend ( String newValue ){ _DisplayAppend = newValue; }
	public void setDebugCmds ( String newValue ){ _DebugCmds = newValue; }
	public void setTerminalOut ( String newValue ){ _TerminalOut = newValue; }
	public void setObjLib ( String newValue ){ _ObjLib = newValue; }
	public void setEmbeddedLib ( String newValue ){ _EmbeddedLib = newValue; }
	public void setTerminalInit ( boolean newValue ){ _TerminalInit = newValue; }
	public void setCGIWarnings ( boolean newValue ){ _CGIWarnings = newValue; }
	public void setIgnoreSignals ( boolean newValue ){ _IgnoreSignals = newValue; }
	public void setListConfig ( boolean newValue ){ _ListConfig = newValue; }
	public void setNoSaveDebug ( boolean newValue ){ _NoSaveDebug = newValue; }
	public void setSafeMode ( boolean newValue ){ _SafeMode = newValue; }
	public void setNonNumeric ( boolean newValue ){ _NonNumeric = newValue; }
	public void setExtendedError ( boolean newValue ){ _ExtendedError = newValue; }
	public void setDumpMem ( boolean newValue ){ _DumpMem = newValue; }
	public void setThrowErrors ( boolean newValue ){ _ThrowErrors = newValue; }
	public void setCharToGui( boolean newValue ){ _CharToGui = newValue; }
	public void setZipErrorFile ( boolean newValue ){ _ZipErrorFile = newValue; }
	public void setLinkageLength ( boolean newValue ){ _LinkageLength = newValue; }		
}
