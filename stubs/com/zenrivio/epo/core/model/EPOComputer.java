// Stand-in for the EPO computer API: a computer of the system tree.
package com.zenrivio.epo.core.model;

public class EPOComputer
{
   public static final int NODE_TYPE = 1;

   private final int m_nodeId;

   public EPOComputer( int nodeId_ )
   {
      m_nodeId = nodeId_;
   }

   public int getNodeID()
   {
      return m_nodeId;
   }

   public int getNodeType()
   {
      return NODE_TYPE;
   }
}
