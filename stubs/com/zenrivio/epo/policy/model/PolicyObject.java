// Stand-in for the EPO policy API: a stored policy.
package com.zenrivio.epo.policy.model;

public class PolicyObject extends PolicyRecord
{
   public PolicyObject( int id_ )
   {
      super( id_ );
   }
}
