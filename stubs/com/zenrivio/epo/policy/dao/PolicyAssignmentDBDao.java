// Stand-in for the EPO policy API: reads which policy a node of the system tree has in force.
package com.zenrivio.epo.policy.dao;

import com.zenrivio.epo.core.dao.DBQuery;
import com.zenrivio.epo.core.model.EPOComputer;
import com.zenrivio.epo.policy.model.PolicyAssignment;

import java.sql.Connection;
import java.sql.SQLException;

public class PolicyAssignmentDBDao
{
   public static final int GROUP_NODE_TYPE = 2;

   private final Connection m_con;

   public PolicyAssignmentDBDao( Connection con_ )
   {
      m_con = con_;
   }

   public PolicyAssignment[] getEffectivePolicyAssignments( int nodeId_, int nodeType_, String product_, int typeId_ ) throws SQLException
   {
      Integer nodeId = nodeId_;
      int nodeType = nodeType_;
      while( nodeId != null )
      {
         Integer force = DBQuery.id( m_con, "SELECT ForceInheritance FROM EPOPolicyAssignments WHERE NodeID=? AND NodeType=? AND ProductCode=? AND TypeID=?", nodeId, nodeType, product_, typeId_ );
         if( force != null )
            return new PolicyAssignment[] { new PolicyAssignment( product_, typeId_, force == 1 ) };
         String table = nodeType == EPOComputer.NODE_TYPE ? "EPOLeafNode" : "EPOBranchNode";
         nodeId = DBQuery.id( m_con, "SELECT ParentID FROM " + table + " WHERE AutoID=?", nodeId );
         nodeType = GROUP_NODE_TYPE;
      }
      return new PolicyAssignment[0];
   }
}
