// Stand-in for the policy server's base class of an extension's commands.
package com.zenrivio.orion.core.ext.cmd;

import com.zenrivio.orion.core.cmd.Command;

public abstract class ExtensionCommandBase implements Command
{
   public String getDisplayName()
   {
      return getClass().getSimpleName();
   }
}
