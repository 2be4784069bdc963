package com.evroto.acucobolgt;

/**
 * Status of the last COBOL call. acu_cobol fills the fields by name.
 */
public class StatusInfo
{
	public int		call_error;
	public int		exit_code;
	public int		signal_number;
	public String	exit_msg = "";	// never null: CVM hands it to a Properties
}
