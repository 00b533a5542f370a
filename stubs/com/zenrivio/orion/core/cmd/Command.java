// Stand-in for the policy server's remote command.
package com.zenrivio.orion.core.cmd;

import com.zenrivio.orion.core.auth.OrionUser;

public interface Command
{
   boolean authorize( OrionUser user_ ) throws Exception;

   Object invoke() throws Exception;

   String getDescription();

   String getDisplayName();
}
