// Stand-in for the EPO policy API: one named value of a policy's settings.
package com.zenrivio.epo.policy.model;

public class PolicySettingValue
{
   private int m_settingsId;
   private final String m_name;
   private String m_value;

   public PolicySettingValue( int settingsId_, String name_, String value_ )
   {
      m_settingsId = settingsId_;
      m_name = name_;
      m_value = value_;
   }

   public int getPolicySettingsID()
   {
      return m_settingsId;
   }

   public void setPolicySettingsID( int settingsId_ )
   {
      m_settingsId = settingsId_;
   }

   public String getSettingName()
   {
      return m_name;
   }

   public String getSettingValue()
   {
      return m_value;
   }

   public void setSettingValue( String value_ )
   {
      m_value = value_;
   }
}
