// Part of the stand-in for the EPO policy API: a stored row known by its id.
package com.zenrivio.epo.policy.model;

public abstract class PolicyRecord
{
   private final int m_id;

   protected PolicyRecord( int id_ )
   {
      m_id = id_;
   }

   public int getId()
   {
      return m_id;
   }
}
