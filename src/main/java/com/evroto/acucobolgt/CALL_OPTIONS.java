/*
 * Holds call options as string pairs in one Properties object seeded with defaults; callers read
 * or overwrite single keys, merge in another Properties, or take the live object.
 */
package com.evroto.acucobolgt;

import java.util.Enumeration;
import java.util.Properties;

public class CALL_OPTIONS
{
	private Properties _options;	
	public CALL_OPTIONS()
	{
		_options = new Properties ();
		_options.setProperty("debug_method","0");
		_options.setProperty("no.stop","1");
		_options.setProperty("cache","0");
		_options.setProperty("os.name","");
		_options.setProperty("program.name","");
		_options.setProperty("debug_method_string","");
		_options.setProperty("linkage_signature","");

	}
	public Enumeration propertyNames()
	{
		return _options.propertyNames();
	}
	public Properties getOptions()
	{
		// Returns the field itself, so changes made through it show up in getOption.
		return _options;
	}
	public String getOption(String key)
	{
		return _options.getProperty(key);
	}
	/**
	 * Returns the key's previous value, or null if it had none.
	 */
	public Object setOption(String key, String value)
	{
		return _options.setProperty (key, value);
	}
	public void addProperties(Properties options)
	{
		// propertyNames also yields keys from the source's defaults, and each merged key
		// overwrites an existing one.
		Enumeration e = options.propertyNames();  
	
		while(e.hasMoreElements() )
		{
			String key = e.nextElement().toString();
			_options.setProperty(key,options.getProperty(key));
			
		}
		
	}

}
