/*
 * Reads one value out of a named rule in a policy and returns it as a string. invoke resolves the
 * policy type from feature, category and type, finds the policy by name for the current user, then
 * finds the setting whose "Name" value equals ruleName. From that setting it returns the value
 * whose name equals data, or an empty string when there is none. Nothing is written and no commit
 * is made.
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

public class RetPolicyDataCommand extends ExtensionCommandBase implements HelpDisplayer, Auditable, UserAware 
{
	private String category;
	private String type;
	private String feature;
	private String policy;
	private String ruleName;
	private String data;

	/**
	 * Any user is authorized, unlike the modifying commands, which require an administrator.
	 */
	public boolean authorize(OrionUser user) throws CommandException
	{
		// do nothing here

		return true;
	}

	/**
	 * Returns the found value as a String. Errors are rethrown wrapped with the prefix "Error
	 * while creating policies: ", including the not-found CommandExceptions raised inside.
	 */
	public Object invoke() throws CommandException
	{

			Connection con = null;
			try
			{
					EPOPolicyServices pServ = new EPOPolicyServices();
					pServ.setDatabase(OrionCore.getDb());
					con = OrionCore.getDb().getConnection();

					PolicyTypeDBDao ptDao = new PolicyTypeDBDao(con);
					PolicyType policyType = ptDao.getPolicyTypeByTextID(feature,category,type);
					if (policyType == null) {
						throw new CommandException("No policy type for feature="+feature+":category="+ category +":type="+ type );
					}
					
					PolicyObject po = pServ.getPolicyObjectByName(con, getUser(), policyType.getId(), policy);
					if (po == null){
						throw new CommandException("No HIPS policy with name=" + policy );					
					}
					
					PolicySettingValueDBDao psvDb = new PolicySettingValueDBDao(con);
					PolicySettings[] settings = pServ.getPolicySettings(con, getUser(), po, null, null);
					// that should be the list of policy setting for current policy
					Integer myId = 0;
					String myResult = "";
					// There is no break on a match, so the whole policy is scanned; if several
					// settings are named ruleName, the id of the last one wins.
					for (PolicySettings setting : settings){
						PolicySettingValue[] psvs = psvDb.getAllPolicySettingValues(setting.getId());
						for (PolicySettingValue psv : psvs) {
							String gotsettingname = psv.getSettingName();
							if (gotsettingname.equals("Name")) {
								String gotsettingvalue = psv.getSettingValue();
								if (gotsettingvalue.equals(ruleName)) {
									myId = setting.getId();
								}
							}
						}
					}

					// myId stays 0 when no setting is named ruleName, and that is reported as an
					// error.
					if (myId == 0) {
						throw new CommandException("No setting with name=" + ruleName );	
					}
					
					// Here we have the settings ID
					// return the proper setting value
					
					PolicySettingValue[] psvs = psvDb.getAllPolicySettingValues(myId);
					// The first value named data is returned. When no value has that name,
					// myResult keeps its initial empty string and the command still succeeds.
					for (PolicySettingValue psv : psvs) {
							String gotsettingname = psv.getSettingName();
							if (gotsettingname.equals(data)) {
									myResult = psv.getSettingValue();
									break;
							}
					}
	
					
					return myResult;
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
							return "Return policy data:\r\n  -feature   (param 1): Feature name (HOSTIPS_7000_GEN)\r\n  -category  (param 2): category name (ClientUI)\r\n  -type      (param 3): type name (ClientUI)\r\n  -policy    (param 4): Policy name\r\n  -rulename  (param 5): Setting name (test-rule)\r\n  -dataname  (param 6): Setting value (LastModifyDate)\r\n";
					default:
							return "Returning policy data.";
			}
	}

	public int getPriority()
	{
			return 1;
	}

	private void setCategory(String category) {
			this.category = category;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setFeature(String feature) {
		this.feature = feature;
	}
	
	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public void setruleName(String ruleName) {
		this.ruleName = ruleName;
	}
	
	public void setdata(String data) {
		this.data = data;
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
	public void setParam4(Object item) {
		setPolicy(item.toString());
	}
	/**
	 * Parameters 5 and 6 are the rule name and the name of the value to read, for example
	 * LastModifyDate as shown in getHelpString.
	 */
	public void setParam5(Object item) {
		setruleName(item.toString());
	}
	public void setParam6(Object item) {
		setdata(item.toString());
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
	 * Null until setUser is called; passed to the policy lookups in invoke.
	 */
	private OrionUser m_user = null;
}
