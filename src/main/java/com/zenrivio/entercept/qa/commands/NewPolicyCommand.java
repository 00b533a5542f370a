/*
 * Creates a policy by copying an existing one under a new name. invoke resolves the policy type
 * from feature, category and type and finds the source policy named oldpolicy for the current
 * user. It then asks EPOPolicyServices to copy that policy as newpolicy with the same type id, and
 * commits. Parameter 4 is the source name and parameter 5 the new name; both must be set before
 * invoke, along with the user.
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

public class NewPolicyCommand extends ExtensionCommandBase implements HelpDisplayer, Auditable, UserAware 
{
	private String category;
	private String type;
	private String feature;
	private String newpolicy;
	private String oldpolicy;


	/**
	 * Restricted to users whose isAdmin returns true.
	 */
	public boolean authorize(OrionUser user) throws CommandException
	{
		return user.isAdmin();
	}

	/**
	 * Returns true after the commit. Any failure, including the two not-found cases, reaches the
	 * caller as a CommandException prefixed "Error while creating policies: ".
	 */
	public Object invoke() throws CommandException
	{

			Connection con = null;
			try
			{
					EPOPolicyServices services = new EPOPolicyServices();
					services.setDatabase(OrionCore.getDb());
					con = OrionCore.getDb().getConnection();

					// we have the feature, category and type passed as command parameters
					// get the policy type, then duplicate the existing policy under the new name
					PolicyTypeDBDao ptDao = new PolicyTypeDBDao(con);
					PolicyType policyType = ptDao.getPolicyTypeByTextID(feature,category,type);
					if (policyType == null) {
						throw new CommandException("No policy type for feature="+feature+":category="+ category +":type="+ type );
					}
					
					// The source policy is looked up by name within the policy type found above,
					// for the current user.
					PolicyObject oldPolicyObject = services.getPolicyObjectByName(con, getUser(), policyType.getId(), oldpolicy);
					if (oldPolicyObject == null){
						throw new CommandException("No "+ type +" policy with name=" + oldpolicy );
					}
					
					// The copy uses the same connection as the lookups and is followed by an
					// explicit commit; if the copy throws, the commit is skipped and the
					// connection is still closed in finally.
					services.copyPolicyObject(con, getUser(), oldPolicyObject, newpolicy, policyType.getId(), true);
					con.commit();
					
					return true;
			}

			catch (Exception e)
			{
					throw new CommandException("Error while creating policies: " + e.getMessage(),e);
			}
			finally
			{
					if (con != null)
					{
							DatabaseUtil.close(con);
					}
			}
	}

	public String getDescription()
	{
		return "creating a policy ";
	}

	public String getHelpString(HelpDisplayer.HelpType type)
	{
			switch (type)
			{
					case DETAILED:
							return "Creating a policy, by duplicating existing:\r\n  -feature   (param 1): Feature name (HOSTIPS_7000_IPS)\r\n  -category  (param 2): category name (IPS_Rules)\r\n  -type      (param 3): type name (IPS_Rules)\r\n  -oldpolicy    (param 4): Original Policy name\r\n  -newpolicy   (param 5): New Policy Name\r\n";
					default:
							return "Creating a policy.";
			}
	}

	public int getPriority()
	{
			return 1;
	}

	public void setCategory(String category) {
			this.category = category;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setFeature(String feature) {
		this.feature = feature;
	}
	
	public void setnewPolicy(String newpolicy) {
		this.newpolicy = newpolicy;
	}
	
	public void setoldPolicy(String oldpolicy){
		this.oldpolicy = oldpolicy;
	}

	public void setParam1(Object item) {
			setFeature(item.toString());
	}
	
	public void setParam2(Object item) {
		setCategory(item.toString());
	}
	public void setParam3(Object item) {
		setType(item.toString());
	}
	/**
	 * Parameter 4 is the existing policy to copy and parameter 5 the name of the copy, matching
	 * the order in getHelpString.
	 */
	public void setParam4(Object item) {
		setoldPolicy(item.toString());
	}
	public void setParam5(Object item) {
		setnewPolicy(item.toString());
	}
	
	public void setUser(OrionUser orionUser)
	{
			m_user = orionUser;
	}

	public OrionUser getUser()
	{
			return m_user;
	}

	/**
	 * Null until setUser is called; handed to both the lookup and the copy in invoke.
	 */
	private OrionUser m_user = null;
}
