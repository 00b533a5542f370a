// Stand-in for the policy server's command error.
package com.zenrivio.orion.core.cmd;

public class CommandException extends Exception
{
   public CommandException( String message_ )
   {
      super( message_ );
   }

   public CommandException( String message_, Throwable cause_ )
   {
      super( message_, cause_ );
   }
}
