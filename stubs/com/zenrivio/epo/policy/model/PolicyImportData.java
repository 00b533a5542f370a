// Stand-in for the EPO policy API: the policies of an import file and which of them to store.
package com.zenrivio.epo.policy.model;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class PolicyImportData
{
   private final List<PolicyImportConflict> m_actions = new ArrayList<>();

   public List<PolicyImportConflict> getPolicyImportActions()
   {
      return m_actions;
   }

   public static class PolicyImportConflict
   {
      private final Element m_policy;
      private final int m_typeId;
      private final boolean m_conflict;
      private boolean m_selected = false;

      public PolicyImportConflict( Element policy_, int typeId_, boolean conflict_ )
      {
         m_policy = policy_;
         m_typeId = typeId_;
         m_conflict = conflict_;
      }

      public Element getPolicy()
      {
         return m_policy;
      }

      public int getTypeId()
      {
         return m_typeId;
      }

      public boolean getConflict()
      {
         return m_conflict;
      }

      public boolean isSelected()
      {
         return m_selected;
      }

      public void setSelected( boolean selected_ )
      {
         m_selected = selected_;
      }
   }
}
