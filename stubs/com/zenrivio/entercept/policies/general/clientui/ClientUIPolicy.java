// Stand-in for the entercept policy library: a client UI policy, read and stored through the
// stored policy's settings.
package com.zenrivio.entercept.policies.general.clientui;

import com.zenrivio.epo.policy.dao.PolicySettingValueDBDao;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettingValue;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.services.EPOPolicyServices;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.db.base.DatabaseUtil;

import java.sql.Connection;

public class ClientUIPolicy
{
   private final PolicyObject m_policy;

   public ClientUIPolicy( PolicyObject policy_ )
   {
      m_policy = policy_;
   }

   public void setShowTrayIcon( boolean show_ ) throws Exception
   {
      Connection con = OrionCore.getDb().getConnection();
      try
      {
         PolicySettings[] settings = new EPOPolicyServices().getPolicySettings( con, null, m_policy, null, null );
         new PolicySettingValueDBDao( con ).save( new PolicySettingValue( settings[0].getId(), "ShowTrayIcon", show_ ? "1" : "0" ) );
         con.commit();
      }
      finally
      {
         DatabaseUtil.close( con );
      }
   }

   public boolean getEnableHttp() throws Exception
   {
      Connection con = OrionCore.getDb().getConnection();
      try
      {
         for( PolicySettings settings : new EPOPolicyServices().getPolicySettings( con, null, m_policy, null, null ) )
         {
            for( PolicySettingValue value : new PolicySettingValueDBDao( con ).getAllPolicySettingValues( settings.getId() ) )
            {
               if( value.getSettingName().equals( "EnableHttp" ) )
                  return value.getSettingValue().equals( "1" );
            }
         }
         return false;
      }
      finally
      {
         DatabaseUtil.close( con );
      }
   }
}
