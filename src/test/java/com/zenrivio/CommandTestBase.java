/*
 * Base for command tests: before each test it sets the orion.db.url property to a new H2 in-memory
 * URL, opens a connection, loads the schema and the test rows, and commits. After each test it
 * closes that connection. Subclasses call run or error to invoke a named command through
 * CommandRunner, then read the database back with value and the helpers built on it.
 * assertRefusedToNonAdministrators takes a text snapshot of the policy tables, runs every call it
 * is given as a non-administrator, and checks that the snapshot has not changed.
 */
package com.zenrivio;

import com.zenrivio.epo.core.dao.DBQuery;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandRunner;
import org.junit.After;
import org.junit.Before;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * Runs each test on a new in-memory database made from stubs/schema.sql and the tests' rows.
 */
public abstract class CommandTestBase
{
   /**
    * Tests compare stored LastModifyDate values with this text to show that a failed command left
    * them alone, so it has to match what data.sql loads.
    */
   protected static final String OLD_DATE = "2020-01-01T00:00:00.000";

   /**
    * Static because JUnit makes a new instance for each test. Each test takes the next number for
    * its URL, so the third test to run uses jdbc:h2:mem:test3 and sees no rows written by an
    * earlier test.
    */
   private static int s_databases = 0;
   protected Connection m_con;

   @Before
   public void createDatabase() throws SQLException
   {
      // The URL is set before getDb is asked for a connection.
      System.setProperty( "orion.db.url", "jdbc:h2:mem:test" + ++s_databases );
      m_con = OrionCore.getDb().getConnection();
      // The schema runs first because the rows need its tables. The schema path is resolved
      // against the working directory, while data.sql is read from the classpath.
      m_con.createStatement().execute( "RUNSCRIPT FROM 'stubs/schema.sql'" );
      m_con.createStatement().execute( "RUNSCRIPT FROM 'classpath:/data.sql'" );
      // Committing makes the loaded rows visible to the other connections that commands open on
      // the same database.
      m_con.commit();
   }

   @After
   public void dropDatabase() throws SQLException
   {
      // Only the connection is closed; the database itself is not dropped, so the fresh URL per
      // test is what keeps tests apart.
      m_con.close();
   }

   protected Object run( String name_, String... params_ ) throws Exception
   {
      // Gives back whatever the command returns; tests compare it with true, false or a string.
      return CommandRunner.run( name_, params_ );
   }

   protected String error( String name_, String... params_ )
   {
      // Fails the test unless the command throws a CommandException, and returns that exception's
      // message for an exact comparison.
      return assertThrows( CommandException.class, () -> CommandRunner.run( name_, params_ ) ).getMessage();
   }

   /**
    * Binds params in order to the ? placeholders. Returns the first column of the first row as
    * text, or null when the query gives no rows.
    */
   protected String value( String sql_, Object... params_ ) throws SQLException
   {
      try( PreparedStatement statement = DBQuery.prepare( m_con, sql_, params_ ) )
      {
         ResultSet resultSet = statement.executeQuery();
         return resultSet.next() ? resultSet.getString( 1 ) : null;
      }
   }

   protected String settingValue( int settingsId_, String name_ ) throws SQLException
   {
      return value( "SELECT SettingValue FROM EPOPolicySettingValues WHERE PolicySettingsID=? AND SettingName=?", settingsId_, name_ );
   }

   protected String assignedPolicy( int nodeId_, int nodeType_, int typeId_ ) throws SQLException
   {
      return value( "SELECT o.Name FROM EPOPolicyAssignments a JOIN EPOPolicyObjects o ON o.PolicyObjectID=a.PolicyObjectID WHERE a.NodeID=? AND a.NodeType=? AND a.TypeID=?", nodeId_, nodeType_, typeId_ );
   }

   /**
    * Joins every name=value pair of the named policy into one comma-separated string, ordered by
    * settings id and then by name, for example EnableHttp=1,ShowTrayIcon=0.
    */
   protected String policyValues( String policy_ ) throws SQLException
   {
      return value( "SELECT LISTAGG(v.SettingName || '=' || v.SettingValue, ',') WITHIN GROUP (ORDER BY s.PolicySettingsID, v.SettingName) FROM EPOPolicyObjects o JOIN EPOPolicySettings s ON s.PolicyObjectID=o.PolicyObjectID JOIN EPOPolicySettingValues v ON v.PolicySettingsID=s.PolicySettingsID WHERE o.Name=?", policy_ );
   }

   /**
    * Only params are bound; table_ and where_ are pasted into the SQL as text. Passing "TRUE" as
    * where_ counts every row. The count comes back as text, such as "0".
    */
   protected String count( String table_, String where_, Object... params_ ) throws SQLException
   {
      return value( "SELECT COUNT(*) FROM " + table_ + " WHERE " + where_, params_ );
   }

   protected void assertRefusedToNonAdministrators( String[]... calls_ ) throws SQLException
   {
      // Builds one string from every setting value, every assignment and every policy name, each
      // sorted in a fixed order, so any write made by a refused call shows up as a difference.
      String state = "SELECT (SELECT LISTAGG(PolicySettingsID || SettingName || '=' || SettingValue, ',') WITHIN GROUP (ORDER BY PolicySettingsID, SettingName) FROM EPOPolicySettingValues)"
         + " || (SELECT LISTAGG(NodeID || ':' || NodeType || ':' || TypeID || ':' || PolicyObjectID, ',') WITHIN GROUP (ORDER BY NodeID, NodeType, TypeID) FROM EPOPolicyAssignments)"
         + " || (SELECT LISTAGG(Name, ',') WITHIN GROUP (ORDER BY Name) FROM EPOPolicyObjects)";
      String before = value( state );
      // The finally block clears this flag even when an assertion fails, so later tests do not run
      // as non-administrators.
      System.setProperty( "orion.user.admin", "false" );
      try
      {
         // Each call array holds the command name followed by its arguments. The expected message
         // starts with the current OS user name, followed by "may not run" and the command name.
         for( String[] call : calls_ )
            assertEquals( System.getProperty( "user.name" ) + " may not run " + call[0], error( call[0], Arrays.copyOfRange( call, 1, call.length ) ) );
      }
      finally
      {
         System.clearProperty( "orion.user.admin" );
      }
      // The snapshot is taken again after the flag is cleared; an equal string shows that no
      // refused call wrote anything.
      assertEquals( before, value( state ) );
   }
}
