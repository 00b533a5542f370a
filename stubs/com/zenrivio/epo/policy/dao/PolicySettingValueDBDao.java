// Stand-in for the EPO policy API: reads and stores the named values of a policy's settings.
package com.zenrivio.epo.policy.dao;

import com.zenrivio.epo.core.dao.DBQuery;
import com.zenrivio.epo.policy.model.PolicySettingValue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PolicySettingValueDBDao
{
   private final Connection m_con;

   public PolicySettingValueDBDao( Connection con_ )
   {
      m_con = con_;
   }

   public PolicySettingValue[] getAllPolicySettingValues( int settingsId_ ) throws SQLException
   {
      List<PolicySettingValue> values = new ArrayList<>();
      try( PreparedStatement statement = DBQuery.prepare( m_con, "SELECT SettingName, SettingValue FROM EPOPolicySettingValues WHERE PolicySettingsID=? ORDER BY SettingName", settingsId_ ) )
      {
         ResultSet resultSet = statement.executeQuery();
         while( resultSet.next() )
            values.add( new PolicySettingValue( settingsId_, resultSet.getString( 1 ), resultSet.getString( 2 ) ) );
      }
      return values.toArray( new PolicySettingValue[0] );
   }

   public void save( PolicySettingValue value_ ) throws SQLException
   {
      DBQuery.update( m_con, "MERGE INTO EPOPolicySettingValues (PolicySettingsID, SettingName, SettingValue) KEY (PolicySettingsID, SettingName) VALUES (?, ?, ?)", value_.getPolicySettingsID(), value_.getSettingName(), value_.getSettingValue() );
   }
}
