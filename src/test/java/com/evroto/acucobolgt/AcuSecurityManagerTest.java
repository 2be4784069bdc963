package com.evroto.acucobolgt;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class AcuSecurityManagerTest
{
	@Test
	public void exitIsRefusedWhileInstalled()
	{
		System.setSecurityManager ( new AcuSecurityManager ( ) );
		try
		{
			assertThrows ( SecurityException.class, ( ) -> System.exit ( 1 ) );
		}
		finally
		{
			System.setSecurityManager ( null );
		}
	}
}
