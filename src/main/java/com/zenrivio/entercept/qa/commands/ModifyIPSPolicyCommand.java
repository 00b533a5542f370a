/*
 * Changes one value inside an existing IPS Rules policy, and only administrators may run it.
 * invoke finds the policy by name under a fixed IPS Rules policy type. It then scans every
 * settings group of that policy for one whose "Name" value equals the requested setting name.
 * Within that group it overwrites the value named before "||" in the value parameter with the text
 * after it. The save is committed at once, and the connection is closed in finally.
 */
package com.zenrivio.entercept.qa.commands;

import com.zenrivio.epo.policy.dao.PolicySettingValueDBDao;
import com.zenrivio.epo.policy.dao.PolicyTypeDBDao;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettingValue;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.EPOPolicyServices;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.cmd.Auditable;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.HelpDisplayer;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.core.ext.cmd.ExtensionCommandBase;

import java.sql.Connection;
import java.util.Hashtable;

/**
 * This command changes the value of a specific setting in an existing IPS Policy.
 * For this command to work, the setting which will have its value modified has to
 * be unique.   
 */
public class ModifyIPSPolicyCommand extends ExtensionCommandBase implements HelpDisplayer, Auditable, UserAware
{

   /**
    * @see com.zenrivio.orion.core.cmd.Command#authorize(com.zenrivio.orion.core.auth.OrionUser)
    */
   public boolean authorize( OrionUser orionUser ) throws CommandException
   {
      // Access is limited to administrators, judged on the user passed to this method.
      return orionUser.isAdmin();
   }

   public Object invoke() throws CommandException
   {
      Connection con = null;
      try
      {
         EPOPolicyServices pServ = new EPOPolicyServices();
         pServ.setDatabase(OrionCore.getDb());
         con = OrionCore.getDb().getConnection();
         PolicyTypeDBDao ptDao = new PolicyTypeDBDao(con);
         
         // only supporting IPS Policies for now
         PolicyType policyType = ptDao.getPolicyTypeByTextID("HOSTIPS_7000_IPS", "IPS_Rules", "IPS_Rules");
         // The policy type comes from fixed IPS Rules text ids rather than from parameters, so
         // only policies of that type can be found by name.
         PolicyObject po = pServ.getPolicyObjectByName(con, this.getUser(), policyType.getId(), policy);
         if (po == null)
            throw new CommandException("No IPS Rules policy with name="+policy);   
         
         PolicySettingValueDBDao psvDb = new PolicySettingValueDBDao(con);
         
         // this gets an array of settings for the policy object
         PolicySettings[] settings = pServ.getPolicySettings(con, this.getUser(), po, null, null);
         // Zero means "not found" for both variables. myResult becomes 1 only when a value has
         // been saved.
         Integer myId = 0;
         Integer myResult = 0;
         // Every group is scanned without stopping early, so if several groups carry the same Name
         // value, the last one in array order wins. A group matches when it holds a value named
         // "Name" whose value equals settingName exactly.
         for (PolicySettings setting: settings)
         {
            PolicySettingValue[] psvs = psvDb.getAllPolicySettingValues(setting.getId());
            for (PolicySettingValue psv: psvs)
            {
               String gotsettingname = psv.getSettingName();
               if (gotsettingname.equals("Name"))
               {
            	   String gotsettingvalue = psv.getSettingValue();
                   if (gotsettingvalue.equals(settingName))
                   {
            	      myId = setting.getId();
                   }
               }
            }
         } 
         // No group matched, so nothing is changed.
         if (myId == 0)
            throw new CommandException("No setting with name="+settingName);
         // The value parameter packs the target setting and its new value around "||". For
         // example, "Level||3" gives the name Level and the value 3. Without "||" the split yields
         // one element, so reading index 1 throws, and the catch reports it.
         String[] name_value = settingValue.split("\\|\\|");
         PolicySettingValue[] psvs = psvDb.getAllPolicySettingValues(myId);
         // The matched group's values are loaded again, and only the first value whose setting
         // name equals the part before "||" is updated.
         for (PolicySettingValue psv: psvs)
         {
            String gotsettingname = psv.getSettingName();
            if (gotsettingname.equals(name_value[0]))
            {
         	   psv.setSettingValue(name_value[1]);
         	   // The owning group id is set before saving. The change is then committed
         	   // immediately and the loop stops.
         	   psv.setPolicySettingsID(myId);
         	   psvDb.save(psv);
         	   con.commit();
         	   myResult = 1;
         	   break;
            }
         }
         // This is reached when the group was found but has no value with the requested setting
         // name.
         if(myResult == 0)
 	        throw new CommandException("No Setting with name, value pair="+settingValue);
         return true;       
      } catch (Exception e)
      {
         // All failures, including the CommandExceptions above, are reported with the "Error while
         // modifying policies: " prefix.
         throw new CommandException("Error while modifying policies: "+e.getMessage(), e);
      } finally
      {
         if (con != null)
            DatabaseUtil.close( con );
      }
   } 
   public String getDescription()
   {
      return "creating a policy ";
   }

   /**
    * @see com.zenrivio.orion.core.cmd.HelpDisplayer#getHelpString(com.zenrivio.orion.core.cmd.HelpDisplayer.HelpType)
    */
   public String getHelpString( HelpDisplayer.HelpType type_ )
   {
      switch(type_)
      {
      case DETAILED:
         StringBuilder help = new StringBuilder();
         help.append("Modifying a policy:\r\n");
         help.append("  -policy    (param 1): Policy name\r\n");
         help.append("  -name      (param 6): Setting name (ClientUI)\r\n");
         help.append("  -value     (param 7): Setting value (ClientUI)\r\n");
         return help.toString(); 
      default:
         return "Creating a policy.";
      }
   }

   /**
    * @see com.zenrivio.orion.core.cmd.Command#getPriority()
    */
   public int getPriority()
   {
      return 1;
   }
   
   public void setPolicy( String policy_ )
   {
      this.policy = policy_;
   }
  
   public void setsettingName(String settingName_)
   {
	   this.settingName = settingName_;
   }
   
   public void setsettingValue(String settingValue_)
   {
	   this.settingValue = settingValue_;
   }
  
   public void setProduct( String product )
   {
      this.product = product;
   }

   /**
    * The positional order is product, policy, setting name, then setting value. Each setter calls
    * toString on its argument.
    */
   public void setParam1( Object item_ )
   {
      setProduct(item_.toString());
   }
   
   public void setParam2( Object item_ )
   {
      setPolicy(item_.toString());
   }
   
   public void setParam3( Object item_ )
   {
      setsettingName(item_.toString());
   }
   
   /**
    * The fourth parameter arrives as an array. Only its first element is used, converted with
    * toString.
    */
   public void setParam4( Object[] item_ )
   {
      setsettingValue(item_[0].toString());
   }
   
   private Hashtable settingvalues = new Hashtable();
   private String product;
   private String policy;
   private String settingName;
   private String settingValue;
  
  // interface: com.zenrivio.orion.core.auth.UserAware
  /** @see com.zenrivio.orion.core.auth.UserAware#setUser(com.zenrivio.orion.core.auth.OrionUser) */
  public void  setUser( OrionUser orionUser_ )
  { m_user = orionUser_; }
  /** @return the OrionUser object */
  public OrionUser  getUser()
  { return m_user; }
  
  /** the OrionUser object */
  private OrionUser  m_user = null;
}
