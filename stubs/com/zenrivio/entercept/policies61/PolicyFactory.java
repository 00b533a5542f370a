// Stand-in for the entercept policy library: makes the policy object of a stored policy.
package com.zenrivio.entercept.policies61;

import com.zenrivio.entercept.policies.general.clientui.ClientUIPolicy;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicyType;

public class PolicyFactory
{
   public static ClientUIPolicy CreatePolicy( PolicyObject policy_ )
   {
      return new ClientUIPolicy( policy_ );
   }

   public static ClientUIPolicy CreatePolicy( PolicyObject policy_, PolicyType type_, Object options_ )
   {
      return CreatePolicy( policy_ );
   }
}
