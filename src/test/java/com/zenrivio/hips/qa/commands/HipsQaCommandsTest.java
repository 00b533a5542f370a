/*
 * Tests the hips.qa commands against the rows CommandTestBase loads, using the client UI type and
 * the IPS rules type, which has TypeID 2. Each test runs one command and checks either its return
 * value or the rows it should have written or removed. The last test checks that a
 * non-administrator changes nothing through assignPolicy, deletePolicy or newPolicy.
 */
package com.zenrivio.hips.qa.commands;

import com.zenrivio.CommandTestBase;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HipsQaCommandsTest extends CommandTestBase
{
   @Test
   public void assignPolicyKeepsTheForceInheritanceOfTheAssignmentInForce() throws Exception
   {
      // PC1 gets Rules A for TypeID 2. Its assignment's ForceInheritance must still read TRUE
      // afterwards, so the flag it had in force is carried over.
      assertEquals( true, run( "hips.qa.assignPolicy", "PC1", "Rules A", "HOSTIPS_7000", "HOSTIPS_7000_IPS", "IPS_Rules", "IPS_Rules" ) );
      assertEquals( "Rules A", assignedPolicy( 1, 1, 2 ) );
      assertEquals( "TRUE", value( "SELECT ForceInheritance FROM EPOPolicyAssignments WHERE NodeID=1 AND NodeType=1" ) );
   }

   @Test
   public void deletePolicyTakesThePolicyAndItsSettings() throws Exception
   {
      assertEquals( true, run( "hips.qa.deletePolicy", "Rules A", "HOSTIPS_7000", "HOSTIPS_7000_IPS", "IPS_Rules", "IPS_Rules" ) );
      assertEquals( "0", count( "EPOPolicyObjects", "Name=?", "Rules A" ) );
      // Rules A has settings 4 and 5, and their values must be gone as well as the policy row.
      assertEquals( "0", count( "EPOPolicySettingValues", "PolicySettingsID IN (4, 5)" ) );
   }

   @Test
   public void modifyPolicyGivesTheStoredEnableHttp() throws Exception
   {
      // The command returns the stored EnableHttp as a boolean: Default UI gives true and Strict
      // UI gives false.
      assertEquals( true, run( "hips.qa.modifyPolicy", "Default UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" ) );
      assertEquals( false, run( "hips.qa.modifyPolicy", "Strict UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" ) );
   }

   @Test
   public void newPolicyCopiesTheOldPolicyUnderTheNewName() throws Exception
   {
      assertEquals( true, run( "hips.qa.newPolicy", "Strict UI", "UI copy", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" ) );
      // Equal strings mean the copy has the same values, grouped and ordered as in Strict UI.
      assertEquals( policyValues( "Strict UI" ), policyValues( "UI copy" ) );
   }

   @Test
   public void aUserWhoIsNoAdministratorMayChangeNoPolicy() throws Exception
   {
      // Each array is a command name followed by its arguments.
      assertRefusedToNonAdministrators(
         new String[] { "hips.qa.assignPolicy", "PC1", "Rules A", "HOSTIPS_7000", "HOSTIPS_7000_IPS", "IPS_Rules", "IPS_Rules" },
         new String[] { "hips.qa.deletePolicy", "Rules A", "HOSTIPS_7000", "HOSTIPS_7000_IPS", "IPS_Rules", "IPS_Rules" },
         new String[] { "hips.qa.newPolicy", "Strict UI", "UI copy", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" } );
   }
}
