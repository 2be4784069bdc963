/*
 * Static Java RMI helpers that export an object on a port and bind its stub by name in the local
 * registry, do the same for a DefaultRemoteServer under a fixed name, or look a stub up on a host.
 * Failures are logged through CVM.WriteExceptiontoLog and reported by return value rather than
 * thrown: -1 from the register methods, null from the lookup.
 */
package com.evroto.acucobolgt;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Logger;

public class RemoteConnect
{
    private static Logger _log = Logger.getLogger("com.evroto.acucobolgt.CVM");
    private RemoteConnect ()
    {
    }
    public static int RegisterServer (Remote remote, int port, String name)
    {
        Remote stub = null;
        try
        {
            // Port 0 lets RMI choose an anonymous port.
            stub = UnicastRemoteObject.exportObject(remote,port);

            // The no-argument getRegistry targets port 1099 on the local host and creates no
            // registry, so a missing registry shows up as a failure at bind.
            Registry registry = java.rmi.registry.LocateRegistry.getRegistry();
            // bind fails if the name is already registered.
            registry.bind(name, stub);

            _log.info("Remote Server ready");
        } catch (Exception e)
        {
          _log.info(e.getMessage());
          CVM.WriteExceptiontoLog(_log,e);
          // An object exported by this call is unexported again, and -1 reports the failure.
          if (stub != null)
          {
              try
              {
                  // Forced unexport drops the object even while calls on it are in progress.
                  UnicastRemoteObject.unexportObject(remote, true);
              } catch (NoSuchObjectException ne)
              {
              }
          }
          return -1;
        }
        return 0;
    }

    public static int RegisterDefaultServer(int port)
    {
        DefaultRemoteInterface drserver = new DefaultRemoteServer();
        try
        {
            Remote stub = UnicastRemoteObject.exportObject(drserver,port);
              Registry registry = java.rmi.registry.LocateRegistry.getRegistry();
            // Bound under a fixed name, so a later call fails with AlreadyBoundException while the
            // name is taken.
            registry.bind("DefaultRemoteServer", stub);

            _log.info("Remote Server ready");
        } catch (Exception e)
        {
           _log.info(e.getMessage());
          CVM.WriteExceptiontoLog(_log,e);
          // The server object is unexported again, and -1 reports the failure.
          try
          {
              // Runs even if exportObject failed; the NoSuchObjectException from that case is
              // ignored.
              UnicastRemoteObject.unexportObject(drserver, true);
          } catch (NoSuchObjectException ne)
          {
          }
          return -1;
        }
        return 0;
    }

    public static Remote CreateRemoteObject (String host, String servername,
                                             int port)
    {
        Remote remote = null;
        try
        {
            _log.info("CreateRemoteObject called with Host: " + host + " Server: "
                    + servername + " Port: " + port);
            Registry registry;
            if (port == 0)
            {
               // Port 0 uses the registry's default port.
               registry = java.rmi.registry.LocateRegistry.getRegistry(host);
            } else
            {
               registry = java.rmi.registry.LocateRegistry.getRegistry(host,port);
            }
            // On any failure here, remote stays null.
            remote = registry.lookup(servername);
            _log.info("Remote object created");
        } catch (Exception e)

        {
           _log.info(e.getMessage());
           CVM.WriteExceptiontoLog(_log,e);
        }
        return remote;
    }
}
