// Stand-in for the policy server's Orion core: hands out the server's database.
package com.zenrivio.orion.core;

import com.zenrivio.orion.core.db.OrionDatabase;

public class OrionCore
{
   public static OrionDatabase getDb()
   {
      return new OrionDatabase( System.getProperty( "orion.db.url", "jdbc:h2:./orion" ) );
   }
}
