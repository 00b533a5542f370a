// Stand-in for the policy server's interface of a command that gives its own help.
package com.zenrivio.orion.core.cmd;

public interface HelpDisplayer
{
   enum HelpType
   {
      ONE_LINE,
      DETAILED
   }

   String getHelpString( HelpType type_ );
}
