// Stand-in for the policy server's user: a user by name, an administrator or not.
package com.zenrivio.orion.core.auth;

public class OrionUser
{
   private final String m_name;
   private final boolean m_admin;

   public OrionUser( String name_, boolean admin_ )
   {
      m_name = name_;
      m_admin = admin_;
   }

   public String getName()
   {
      return m_name;
   }

   public boolean isAdmin()
   {
      return m_admin;
   }
}
