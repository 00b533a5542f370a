// Stand-in for the policy server's interface of a command that is handed the calling user.
package com.zenrivio.orion.core.auth;

public interface UserAware
{
   void setUser( OrionUser user_ );
}
