// Stand-in for the EPO policy API: one group of a policy's settings.
package com.zenrivio.epo.policy.model;

public class PolicySettings extends PolicyRecord
{
   public PolicySettings( int id_ )
   {
      super( id_ );
   }
}
