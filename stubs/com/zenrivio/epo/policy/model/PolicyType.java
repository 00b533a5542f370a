// Stand-in for the EPO policy API: a policy type.
package com.zenrivio.epo.policy.model;

public class PolicyType extends PolicyRecord
{
   public PolicyType( int id_ )
   {
      super( id_ );
   }
}
