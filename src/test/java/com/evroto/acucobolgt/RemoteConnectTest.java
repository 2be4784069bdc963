package com.evroto.acucobolgt;

import static org.junit.jupiter.api.Assertions.*;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;

public class RemoteConnectTest
{
	@Test
	public void serversAreRegisteredAndLookedUp() throws Exception
	{
		Registry registry = LocateRegistry.createRegistry ( Registry.REGISTRY_PORT );
		try
		{
			RemoteConnect.RegisterDefaultServer ( 0 );
			DefaultRemoteInterface server = (DefaultRemoteInterface) RemoteConnect.CreateRemoteObject ( "localhost", "DefaultRemoteServer", 0 );
			assertEquals ( "DefaultRemoteMethod successfully called.", server.DefaultRemoteMethod ( 0 ) );

			RemoteConnect.RegisterServer ( new DefaultRemoteServer ( ), 0, "SecondServer" );
			DefaultRemoteInterface second = (DefaultRemoteInterface) RemoteConnect.CreateRemoteObject ( "localhost", "SecondServer", Registry.REGISTRY_PORT );
			assertEquals ( "DefaultRemoteMethod successfully called.", second.DefaultRemoteMethod ( 1 ) );

			assertNull ( RemoteConnect.CreateRemoteObject ( "localhost", "NobodyBoundThis", 0 ) );
		}
		finally
		{
			UnicastRemoteObject.unexportObject ( registry, true );
		}
	}
}
