// Stand-in for the policy server's user: a user by name.
package com.zenrivio.orion.core.auth;

public class OrionUser
{
   private final String m_name;

   public OrionUser( String name_ )
   {
      m_name = name_;
   }

   public String getName()
   {
      return m_name;
   }
}
