/*
 * Tests the entercept.qa commands against the rows loaded by CommandTestBase. Each test runs one
 * command by name and then checks table rows, the returned value or the exact CommandException
 * message. CLIENT_UI and IPS_RULES hold the feature, category and type text ids of two policy
 * types, and params puts them in front of a command's remaining arguments. Several checks rely on
 * ids in the loaded rows: Default UI has settings 1, Strict UI has settings 2 and 3, and Rules A
 * has rule_1 as settings 4 and rule_2 as settings 5.
 */
package com.zenrivio.entercept.qa.commands;

import com.zenrivio.CommandTestBase;
import com.zenrivio.orion.core.cmd.CommandRunner;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class EnterceptQaCommandsTest extends CommandTestBase
{
   /**
    * assignedPolicy reads this type with TypeID 1; IPS_RULES is read with TypeID 2 in the hips.qa
    * tests.
    */
   private static final String[] CLIENT_UI = { "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" };
   private static final String[] IPS_RULES = { "HOSTIPS_7000_IPS", "IPS_Rules", "IPS_Rules" };

   /**
    * Puts type_ first and more_ after it. For example, params(CLIENT_UI, "Default UI") gives
    * HOSTIPS_7000_GEN, ClientUI, ClientUI, Default UI.
    */
   private static String[] params( String[] type_, String... more_ )
   {
      String[] params = new String[type_.length + more_.length];
      System.arraycopy( type_, 0, params, 0, type_.length );
      System.arraycopy( more_, 0, params, type_.length, more_.length );
      return params;
   }

   @Test
   public void assignPolicyGivesTheComputerItsOwnAssignmentAndLeavesItsGroupsAlone() throws Exception
   {
      // Node type 1 is a computer (EPOComputer.NODE_TYPE) and 2 is a group. After the command,
      // computer node 1 names Strict UI while group node 1 must still name Default UI.
      assertEquals( true, run( "entercept.qa.assignPolicy", "PC1", "Strict UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" ) );
      assertEquals( "Strict UI", assignedPolicy( 1, 1, 1 ) );
      assertEquals( "Default UI", assignedPolicy( 1, 2, 1 ) );
   }

   @Test
   public void assignPolicyRefusesAnUnknownPolicyOrComputer()
   {
      assertEquals( "Error assigning policies: Unable to find policy 'Nope'",
         error( "entercept.qa.assignPolicy", "PC1", "Nope", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" ) );
      assertEquals( "Error assigning policies: Unable to find computer 'PC9'",
         error( "entercept.qa.assignPolicy", "PC9", "Strict UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" ) );
   }

   @Test
   public void deletePolicyTakesItsSettingsValuesAndAssignments() throws Exception
   {
      // Default UI is PolicyObjectID 1 with settings id 1, so the four counts cover the policy
      // row, its settings, their values and its assignments.
      assertEquals( true, run( "entercept.qa.deletePolicy", params( CLIENT_UI, "Default UI" ) ) );
      assertEquals( "0", count( "EPOPolicyObjects", "Name=?", "Default UI" ) );
      assertEquals( "0", count( "EPOPolicySettings", "PolicyObjectID=?", 1 ) );
      assertEquals( "0", count( "EPOPolicySettingValues", "PolicySettingsID=?", 1 ) );
      assertEquals( "0", count( "EPOPolicyAssignments", "PolicyObjectID=?", 1 ) );
   }

   @Test
   public void anUnknownPolicyTypeIsRefused()
   {
      assertEquals( "Error while deleting policies: No policy type for feature=HOSTIPS_7000_GEN:category=ClientUI:type=Nope",
         error( "entercept.qa.deletePolicy", "HOSTIPS_7000_GEN", "ClientUI", "Nope", "Default UI" ) );
   }

   @Test
   public void getPropertiesGivesProductSettingsLastUpdateAndComputerProperties() throws Exception
   {
      // Rows are tab-separated, and the second and third lines leave the first two columns empty.
      // split drops trailing empty strings, so the final newline adds no element to the count of
      // 36 lines.
      String rows = (String)run( "entercept.qa.getProperties", "PC1" );
      assertTrue( rows.startsWith( "HOSTIPS_7000\tGeneral\tVersion\t7.0\n\t\tLastUpdate\t2026-12-01 10:00:00\n\t\tComputerName\tPC1\n" ) );
      assertTrue( rows.contains( "\t\tIPAddress\t10.0.0.5\n" ) );
      assertEquals( 36, rows.split( "\n" ).length );
   }

   @Test
   public void getPropertiesOfAnUnknownComputerIsEmpty() throws Exception
   {
      // An unknown computer gives an empty string, not an error.
      assertEquals( "", run( "entercept.qa.getProperties", "PC9" ) );
   }

   @Test
   public void importPoliciesStoresEachPolicyThatDoesNotClash() throws Exception
   {
      // One policy in the XML is new, and one has the same name and type as a stored policy; only
      // the new one may be stored.
      Path file = Files.createTempFile( "policies", ".xml" );
      Files.writeString( file, "<EPOPolicySchema>"
         + "<PolicyObject name='Tray shown' feature='HOSTIPS_7000_GEN' category='ClientUI' type='ClientUI'>"
         + "<PolicySettings><PolicySettingValue name='ShowTrayIcon' value='1'/></PolicySettings></PolicyObject>"
         + "<PolicyObject name='Strict UI' feature='HOSTIPS_7000_GEN' category='ClientUI' type='ClientUI'>"
         + "<PolicySettings><PolicySettingValue name='ShowTrayIcon' value='9'/></PolicySettings></PolicyObject>"
         + "</EPOPolicySchema>" );
      // Strict UI's values are read before the import so the test can show that the clashing
      // entry, with ShowTrayIcon=9, did not reach the stored policy.
      String strictUi = policyValues( "Strict UI" );
      // The file is passed as "@" followed by its path.
      assertEquals( true, run( "entercept.qa.importPolicies", "@" + file ) );
      assertEquals( "ShowTrayIcon=1", policyValues( "Tray shown" ) );
      assertEquals( strictUi, policyValues( "Strict UI" ) );
      Files.delete( file );
   }

   @Test
   public void importPoliciesWithoutAFileIsRefused()
   {
      // With no argument at all, the error names the missing parameter extension.
      assertEquals( "Missing required parameter: extension", error( "entercept.qa.importPolicies" ) );
   }

   @Test
   public void modifyIPSPolicyChangesTheValueOfThatRule() throws Exception
   {
      // The arguments are product, policy, rule and a name||value pair. rule_2 is settings 5, so
      // settings 4 (rule_1) must keep its 0.
      assertEquals( true, run( "entercept.qa.modifyIPSPolicy", "HOSTIPS_7000", "Rules A", "rule_2", "IncludeAllUsers||1" ) );
      assertEquals( "1", settingValue( 5, "IncludeAllUsers" ) );
      assertEquals( "0", settingValue( 4, "IncludeAllUsers" ) );
   }

   @Test
   public void modifyPolicyByRuleChangesTheValueAndRenewsLastModifyDate() throws Exception
   {
      // Here the policy type is given as well. rule_1 is settings 4, and its LastModifyDate must
      // now begin with today's date and a T, in the same form as OLD_DATE.
      assertEquals( true, run( "entercept.qa.modifyPolicyByRule", params( IPS_RULES, "Rules A", "rule_1", "IncludeAllUsers||1" ) ) );
      assertEquals( "1", settingValue( 4, "IncludeAllUsers" ) );
      assertTrue( settingValue( 4, "LastModifyDate" ).startsWith( LocalDate.now() + "T" ) );
      assertEquals( "0", settingValue( 5, "IncludeAllUsers" ) );
   }

   @Test
   public void modifyPolicyChangesTheValueWhereverThePolicyHoldsItAndRenewsLastModifyDate() throws Exception
   {
      // Both of Strict UI's settings groups, 2 and 3, hold ShowTrayIcon, so both get 1 and a new
      // date. Default UI's settings 1 must keep 0.
      assertEquals( true, run( "entercept.qa.modifyPolicy", params( CLIENT_UI, "Strict UI", "ShowTrayIcon", "1" ) ) );
      for( int settingsId = 2; settingsId <= 3; settingsId++ )
      {
         assertEquals( "1", settingValue( settingsId, "ShowTrayIcon" ) );
         assertTrue( settingValue( settingsId, "LastModifyDate" ).startsWith( LocalDate.now() + "T" ) );
      }
      assertEquals( "0", settingValue( 1, "ShowTrayIcon" ) );
   }

   @Test
   public void anUnknownRuleOrSettingIsRefused()
   {
      // Messages are compared exactly. That includes the capital S in "No Setting" from
      // modifyPolicy and the word "creating" in the message from retPolicyData.
      assertEquals( "Error while modifying policies: No setting with name=rule_9",
         error( "entercept.qa.modifyIPSPolicy", "HOSTIPS_7000", "Rules A", "rule_9", "IncludeAllUsers||1" ) );
      assertEquals( "Error while modifying policies: No setting with name=rule_9",
         error( "entercept.qa.modifyPolicyByRule", params( IPS_RULES, "Rules A", "rule_9", "IncludeAllUsers||1" ) ) );
      assertEquals( "Error while modifying policies: No Setting with name=Nope",
         error( "entercept.qa.modifyPolicy", params( CLIENT_UI, "Strict UI", "Nope", "1" ) ) );
      assertEquals( "Error while creating policies: No setting with name=rule_9",
         error( "entercept.qa.retPolicyData", params( IPS_RULES, "Rules A", "rule_9", "IncludeAllUsers" ) ) );
   }

   @Test
   public void aNameValuePairWhoseNameTheRuleLacksChangesNothing() throws Exception
   {
      // A name the rule lacks is refused before anything is written: settings 4 keeps OLD_DATE and
      // still holds 3 values, so no Nope row was added.
      assertEquals( "Error while modifying policies: No Setting with name, value pair=Nope||1",
         error( "entercept.qa.modifyIPSPolicy", "HOSTIPS_7000", "Rules A", "rule_1", "Nope||1" ) );
      assertEquals( "Error while modifying policies: No Setting with name, value pair=Nope||1",
         error( "entercept.qa.modifyPolicyByRule", params( IPS_RULES, "Rules A", "rule_1", "Nope||1" ) ) );
      assertEquals( OLD_DATE, settingValue( 4, "LastModifyDate" ) );
      assertEquals( "3", count( "EPOPolicySettingValues", "PolicySettingsID=?", 4 ) );
   }

   @Test
   public void newPolicyCopiesTheOldPolicyUnderTheNewName() throws Exception
   {
      assertEquals( true, run( "entercept.qa.newPolicy", params( IPS_RULES, "Rules A", "Rules B" ) ) );
      // policyValues orders by settings id and then by name, so equal strings mean the copy holds
      // the same values in the same group order.
      assertEquals( policyValues( "Rules A" ), policyValues( "Rules B" ) );
      assertEquals( "2", count( "EPOPolicySettings", "PolicyObjectID=?", 3 ) );
   }

   @Test
   public void retPolicyDataGivesTheRulesValueOrNothing() throws Exception
   {
      assertEquals( "0", run( "entercept.qa.retPolicyData", params( IPS_RULES, "Rules A", "rule_1", "IncludeAllUsers" ) ) );
      // A setting the rule lacks, or has empty, gives an empty string rather than an error, as
      // LastModifyDate of rule_2 does here.
      assertEquals( "", run( "entercept.qa.retPolicyData", params( IPS_RULES, "Rules A", "rule_2", "LastModifyDate" ) ) );
   }

   @Test
   public void helpOfANameGivesItsDetailedHelp() throws Exception
   {
      // Help is looked up by command name. modifyPolicyByRule has detailed help with CRLF line
      // ends, while getProperties has only a one-line text.
      assertTrue( CommandRunner.help( "entercept.qa.modifyPolicyByRule" ).startsWith( "Modifying an IPS policy:\r\n  -feature   (param 1)" ) );
      assertEquals( "does test commands for IBT", CommandRunner.help( "entercept.qa.getProperties" ) );
   }

   @Test
   public void aUserWhoIsNoAdministratorMayChangeNoPolicy() throws Exception
   {
      // importPolicies is called with no arguments, yet it must give the refusal message rather
      // than the missing-parameter error, so the administrator check has to come first.
      assertRefusedToNonAdministrators(
         new String[] { "entercept.qa.assignPolicy", "PC1", "Strict UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" },
         params( new String[] { "entercept.qa.deletePolicy" }, params( CLIENT_UI, "Strict UI" ) ),
         new String[] { "entercept.qa.importPolicies" },
         new String[] { "entercept.qa.modifyIPSPolicy", "HOSTIPS_7000", "Rules A", "rule_2", "IncludeAllUsers||1" },
         params( new String[] { "entercept.qa.modifyPolicyByRule" }, params( IPS_RULES, "Rules A", "rule_1", "IncludeAllUsers||1" ) ),
         params( new String[] { "entercept.qa.modifyPolicy" }, params( CLIENT_UI, "Strict UI", "ShowTrayIcon", "1" ) ),
         params( new String[] { "entercept.qa.newPolicy" }, params( IPS_RULES, "Rules A", "Rules B" ) ) );
   }
}
