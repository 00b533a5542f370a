/*
 * Deletes a named policy object, and only administrators may run it. invoke resolves the policy
 * type from feature, category and type, then finds the policy by name within that type for the
 * current user, deletes it and commits. All of this happens on one connection that is closed in
 * finally. If the type or the policy is missing, the command stops before anything is deleted.
 */
package com.zenrivio.entercept.qa.commands;

import com.zenrivio.epo.policy.dao.PolicyTypeDBDao;
import com.zenrivio.epo.policy.model.PolicyObject;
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

public class DeletePolicyCommand extends ExtensionCommandBase implements HelpDisplayer, Auditable, UserAware
{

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
         EPOPolicyServices services = new EPOPolicyServices();
         services.setDatabase(OrionCore.getDb());
         con = OrionCore.getDb().getConnection();
         PolicyTypeDBDao ptDao = new PolicyTypeDBDao(con);
         // The type lookup takes feature, category and type in that order. A null result reports
         // all three values, so the wrong one can be spotted.
         PolicyType policyType = ptDao.getPolicyTypeByTextID(feature, category, type);
         if (policyType == null)
            throw new CommandException("No policy type for feature="+feature+":category="+category+":type="+type);
         // The name search is given the type id found above and the user stored by setUser.
         PolicyObject po = services.getPolicyObjectByName(con, this.getUser(), policyType.getId(), policy);
         if (po == null)
            throw new CommandException("Unable to find policy '"+policy+"'");
         services.deletePolicyObject(con, this.getUser(), po);
         // The commit runs only if deletePolicyObject returns without an exception.
         con.commit();
         return true;
      } catch (Exception e)
      {
         // Both lookup failures above are rewrapped here, so their text follows the "Error while
         // deleting policies: " prefix.
         throw new CommandException("Error while deleting policies: "+e.getMessage(), e);
      } finally
      {
         if (con != null)
            DatabaseUtil.close( con );
      }
   } 
   public String getDescription()
   {
      return "Deleting a policy ";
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
         help.append("Deleting a policy:\r\n");
         help.append("  -feature   (param 1): Feature name (HOSTIPS_7000_GEN)\r\n");
         help.append("  -category  (param 2): category name (ClientUI)\r\n");
         help.append("  -type      (param 3): type name (ClientUI)\r\n");
         help.append("  -policy    (param 4): Policy name to delete\r\n");
         return help.toString(); 
      default:
         return "Deleting a policy.";
      }
   }

   /**
    * @see com.zenrivio.orion.core.cmd.Command#getPriority()
    */
   public int getPriority()
   {
      return 1;
   }

   /**
    * @param category The category to set.
    */
   public void setCategory(String category)
   {
      this.category = category;
   }

   /**
    * @param type The type to set.
    */
   public void setType(String type)
   {
      this.type = type;
   }

   public void setFeature( String feature_ )
   {
      this.feature = feature_;
   }
   
   public void setPolicy( String policy_ )
   {
      this.policy = policy_;
   }
   
   /**
    * The positional order here is feature, category, type, policy, unlike the assign command,
    * which starts with the computer. Each setter calls toString, so a null argument throws.
    */
   public void setParam1( Object item_ )
   {
      setFeature(item_.toString());
   }
   
   public void setParam2( Object item_ )
   {
      setCategory(item_.toString());
   }
   
   public void setParam3( Object item_ )
   {
      setType(item_.toString());
   }
   
   public void setParam4( Object item_ )
   {
      setPolicy(item_.toString());
   }

   private String category;
   private String type;
   private String feature;
   private String policy;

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
