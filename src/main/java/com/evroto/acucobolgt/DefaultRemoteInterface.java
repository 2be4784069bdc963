package com.evroto.acucobolgt;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of DefaultRemoteServer, exported by RemoteConnect.RegisterDefaultServer.
 */
public interface DefaultRemoteInterface extends Remote
{
	public Object DefaultRemoteMethod(int mno) throws RemoteException;
}
