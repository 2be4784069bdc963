package com.evroto.acucobolgt;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class DBConnect 
{
    private static Logger _log = Logger.getLogger("com.evroto.acucobolgt.CVM");
    
    public static java.sql.Connection connect (String driver, String connection)
            throws SQLException, ClassNotFoundException
    {

        java.sql.Connection conn = null;
        try
        { 

          _log.info("DBConnect.connect: " + driver);
          // The URL can carry the user and password, as user:password@, user/password@ or
          // properties after ; ? or &, so those parts are left out of the log.
          _log.info("DBConnect.connect: " + connection.replaceAll("[^:/@]+([:/][^:/@]+)?@|[;?&].*", ""));
          // Loads the driver class so it registers itself with DriverManager before the connection
          // is requested.
          Class.forName(driver);
          
          // Connects with an empty user and password, so credentials must be carried in the
          // connection URL.
          conn = DriverManager.getConnection(
                  connection,"","");
        }
       catch (Exception e) {
           _log.info(e.getMessage());
         CVM.WriteExceptiontoLog(_log,e);
         throw e;
       }
        return conn;
    }

    public static ResultSet query (String SQL, java.sql.Connection acon)
            throws SQLException
    {
      ResultSet rset = null;
      Statement stmt = null;
      try {
         _log.info("DBConnect.query: passed in query: " + SQL);
         stmt = acon.createStatement();
         _log.info("DBConnect.query: created statement variable");
         // Closing the Statement here would also close the returned ResultSet, so it closes
         // itself when the caller closes the ResultSet.
         stmt.closeOnCompletion();
         rset = stmt.executeQuery(SQL);
    } catch (Exception e) {
       _log.info(e.getMessage());
       CVM.WriteExceptiontoLog(_log,e);
       if (stmt != null) {
          stmt.close();
       }
       throw e;
    }
    return rset;

    }
}
