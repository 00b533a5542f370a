// Stand-in for the policy server's database helpers.
package com.zenrivio.orion.core.db.base;

import java.sql.Connection;
import java.sql.SQLException;

public class DatabaseUtil
{
   public static void close( Connection con_ )
   {
      if( con_ == null )
         return;
      try
      {
         con_.close();
      }
      catch( SQLException e )
      {
      }
   }
}
