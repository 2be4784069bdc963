/*
 * Remote server whose method ignores its number and returns a fixed success string.
 */
package com.evroto.acucobolgt;

public class DefaultRemoteServer implements DefaultRemoteInterface
{
    public Object DefaultRemoteMethod(int mno)
    {
      switch (mno)
      {
            
      }
    return ("DefaultRemoteMethod successfully called.");
    }
}
