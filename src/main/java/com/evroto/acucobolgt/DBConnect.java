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
          _log.info("DBConnect.connect: " + connection);
          // Loads the driver class so it registers itself with DriverManager before the connection
          // is requested.
          Class.forName(driver);
          
          // Connects with an empty user and password, so credentials must be carried in the
          // connection URL.
          conn = (java.sql.Connection)DriverManager.getConnection(
                  connection,"","");
        }
       catch (Exception e) {
           _log.info(e.getMessage());
         CVM.WriteExceptiontoLog(_log,e);
       }
        return conn;
    }

    public static ResultSet query (String SQL, java.sql.Connection acon)
            throws SQLException
    {
      ResultSet rset = null;
      try {
         _log.info("DBConnect.query: passed in query: " + SQL);
         Statement stmt = acon.createStatement();
         _log.info("DBConnect.query: created statement variable");
         // The Statement is left open because closing it would also close the returned ResultSet.
         rset = stmt.executeQuery(SQL);
    } catch (Exception e) {
       _log.info(e.getMessage());
       CVM.WriteExceptiontoLog(_log,e);
    }
    return rset;

    }
}
