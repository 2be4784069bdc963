/*
 * Security manager that lets permission checks through, since both checkPermission overloads are
 * empty, but makes any request to exit the JVM fail from checkExit.
 */
package com.evroto.acucobolgt;

import java.security.Permission;

public class AcuSecurityManager extends SecurityManager {

  public AcuSecurityManager()
  {
    super();
    
  }
  public void checkPermission (Permission perm)
  {
  }
  public void checkPermission (Permission perm, Object context)
  {
  }
  public void checkPropertiesAccess()
  {
  }
  public void checkLink(String lib)
  {
    if  (lib.compareTo("wrun32") != 0)
        if (lib.compareTo("runcbl") != 0)
          return;

  }

  /**
   * Runtime.exit calls this before stopping, so the SecurityException ends the exit attempt and
   * the JVM keeps running.
   */
  public void checkExit( int status)
  {
    throw new SecurityException("This Java Virtual Machine will be shut down by the ACUCOBOL-GT Runtime.");
  }

}
