// Stand-in for the policy server's part of one remote call: finds the command registered under
// a name in commands.properties, hands it the user and its parameters, and invokes it.
package com.zenrivio.orion.core.cmd;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.util.OrionUploadFileItem;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public class CommandRunner
{
   public static void main( String[] args_ )
   {
      try
      {
         if( args_.length == 0 || args_[0].equals( "help" ) )
            System.out.print( help( args_.length > 1 ? args_[1] : null ) );
         else
            System.out.println( run( args_[0], Arrays.copyOfRange( args_, 1, args_.length ) ) );
      }
      catch( Exception e )
      {
         System.err.println( e instanceof CommandException ? e.getMessage() : e.toString() );
         System.exit( 1 );
      }
   }

   public static Object run( String name_, String... params_ ) throws Exception
   {
      Command command = create( commands(), name_ );
      OrionUser user = new OrionUser( System.getProperty( "user.name" ), Boolean.parseBoolean( System.getProperty( "orion.user.admin", "true" ) ) );
      if( command instanceof UserAware )
         ((UserAware)command).setUser( user );
      for( int i = 0; i < params_.length; i++ )
         setParam( command, i + 1, params_[i] );
      if( !command.authorize( user ) )
         throw new CommandException( user.getName() + " may not run " + name_ );
      Object result = command.invoke();
      if( command instanceof Auditable )
         System.err.println( "audit: " + user.getName() + ": " + command.getDescription() );
      return result;
   }

   public static String help( String name_ ) throws Exception
   {
      if( name_ != null )
         return helpOf( create( commands(), name_ ), HelpDisplayer.HelpType.DETAILED );
      Properties commands = commands();
      StringBuilder help = new StringBuilder();
      for( String name : new TreeSet<>( commands.stringPropertyNames() ) )
         help.append( name ).append( "\t" ).append( helpOf( create( commands, name ), HelpDisplayer.HelpType.ONE_LINE ) ).append( "\n" );
      return help.toString();
   }

   private static String helpOf( Command command_, HelpDisplayer.HelpType type_ )
   {
      if( command_ instanceof HelpDisplayer )
         return ((HelpDisplayer)command_).getHelpString( type_ );
      return command_.getDisplayName();
   }

   private static Properties commands() throws IOException
   {
      Properties commands = new Properties();
      try( InputStream in = CommandRunner.class.getResourceAsStream( "/commands.properties" ) )
      {
         commands.load( in );
      }
      return commands;
   }

   private static Command create( Properties commands_, String name_ ) throws Exception
   {
      String className = commands_.getProperty( name_ );
      if( className == null )
         throw new CommandException( "No command named " + name_ );
      return (Command)Class.forName( className ).getDeclaredConstructor().newInstance();
   }

   private static void setParam( Command command_, int index_, String param_ ) throws Exception
   {
      Object value = param_;
      if( param_.startsWith( "@" ) )
         value = new OrionUploadFileItem( Files.readAllBytes( Path.of( param_.substring( 1 ) ) ) );
      for( Method method : command_.getClass().getMethods() )
      {
         if( method.getName().equals( "setParam" + index_ ) && method.getParameterCount() == 1 )
         {
            Class<?> type = method.getParameterTypes()[0];
            if( type.isArray() )
            {
               Object array = Array.newInstance( type.getComponentType(), 1 );
               Array.set( array, 0, value );
               value = array;
            }
            try
            {
               method.invoke( command_, value );
            }
            catch( InvocationTargetException e )
            {
               throw (Exception)e.getCause();
            }
            return;
         }
      }
      throw new CommandException( "No parameter " + index_ + " for " + command_.getClass().getName() );
   }
}
