/*
 * Tests the hipqa commands, which take a computer or policy name first and then the product,
 * feature, category and type. Each test runs one command and reads back the assignment, policy or
 * setting rows it should have changed. The last test checks that a non-administrator changes none
 * of them.
 */
package com.zenrivio.hipqa.commands;

import com.zenrivio.CommandTestBase;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HipqaCommandsTest extends CommandTestBase
{
   @Test
   public void assignPolicyRenamesTheComputersOwnAssignment() throws Exception
   {
      // PC2 is node 2 and already has its own ClientUI row. The command points that row at Default
      // UI, and the total staying at 3 shows that no row was added.
      assertEquals( true, run( "hipqa.assignPolicy", "PC2", "Default UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" ) );
      assertEquals( "Default UI", assignedPolicy( 2, 1, 1 ) );
      assertEquals( "3", count( "EPOPolicyAssignments", "TRUE" ) );
   }

   @Test
   public void deletePolicyTakesThePolicyAndItsAssignments() throws Exception
   {
      assertEquals( true, run( "hipqa.deletePolicy", "Strict UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" ) );
      assertEquals( "0", count( "EPOPolicyObjects", "Name=?", "Strict UI" ) );
      // PC2's own assignment named Strict UI, so no assignment may remain for node 2 as a
      // computer.
      assertEquals( "0", count( "EPOPolicyAssignments", "NodeID=? AND NodeType=?", 2, 1 ) );
   }

   @Test
   public void modifyPolicyShowsTheTrayIcon() throws Exception
   {
      assertEquals( true, run( "hipqa.modifyPolicy", "Default UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" ) );
      // Default UI's only settings group is id 1, and its ShowTrayIcon must now be 1.
      assertEquals( "1", settingValue( 1, "ShowTrayIcon" ) );
   }

   @Test
   public void newPolicyCopiesTheOldPolicyUnderTheNewName() throws Exception
   {
      assertEquals( true, run( "hipqa.newPolicy", "Default UI", "UI copy", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" ) );
      // The copy must hold both of Default UI's values, in name order.
      assertEquals( "EnableHttp=1,ShowTrayIcon=0", policyValues( "UI copy" ) );
   }

   @Test
   public void aUserWhoIsNoAdministratorMayChangeNoPolicy() throws Exception
   {
      assertRefusedToNonAdministrators(
         new String[] { "hipqa.assignPolicy", "PC2", "Default UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" },
         new String[] { "hipqa.deletePolicy", "Strict UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" },
         new String[] { "hipqa.modifyPolicy", "Default UI", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" },
         new String[] { "hipqa.newPolicy", "Default UI", "UI copy", "HOSTIPS_7000", "HOSTIPS_7000_GEN", "ClientUI", "ClientUI" } );
   }
}
