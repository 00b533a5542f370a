// Stand-in for the policy server's database: JDBC connections to the H2 database at a URL.
package com.zenrivio.orion.core.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class OrionDatabase
{
   private final String m_url;

   public OrionDatabase( String url_ )
   {
      m_url = url_;
   }

   public Connection getConnection() throws SQLException
   {
      Connection con = DriverManager.getConnection( m_url );
      con.setAutoCommit( false );
      try( Statement statement = con.createStatement() )
      {
         statement.execute( "SET NON_KEYWORDS VALUE" );
      }
      return con;
   }
}
