// Stand-in for the EPO policy API: finds policy types by their text ids.
package com.zenrivio.epo.policy.dao;

import com.zenrivio.epo.core.dao.DBQuery;
import com.zenrivio.epo.policy.model.PolicyType;

import java.sql.Connection;
import java.sql.SQLException;

public class PolicyTypeDBDao
{
   private final Connection m_con;

   public PolicyTypeDBDao( Connection con_ )
   {
      m_con = con_;
   }

   public PolicyType getPolicyTypeByTextID( String feature_, String category_, String type_ ) throws SQLException
   {
      Integer id = DBQuery.id( m_con, "SELECT TypeID FROM EPOPolicyTypes WHERE FeatureTextID=? AND CategoryTextID=? AND TypeTextID=?", feature_, category_, type_ );
      return id == null ? null : new PolicyType( id );
   }
}
