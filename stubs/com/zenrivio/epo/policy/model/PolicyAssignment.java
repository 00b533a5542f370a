// Stand-in for the EPO policy API: the policy of one type that a node of the system tree has
// for a product.
package com.zenrivio.epo.policy.model;

public class PolicyAssignment
{
   private final String m_product;
   private final int m_typeId;
   private final boolean m_forceInheritance;

   public PolicyAssignment( String product_, int typeId_, boolean forceInheritance_ )
   {
      m_product = product_;
      m_typeId = typeId_;
      m_forceInheritance = forceInheritance_;
   }

   public String getProduct()
   {
      return m_product;
   }

   public int getTypeId()
   {
      return m_typeId;
   }

   public boolean isForceInheritance()
   {
      return m_forceInheritance;
   }
}
