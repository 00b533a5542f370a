/*
 * Changes one value inside a named rule of an existing policy and updates the rule's
 * LastModifyDate. invoke first resolves the policy type from feature, category and type, then
 * finds the policy by name for the current user. It then scans that policy's settings for the one
 * whose "Name" value equals settingName. Within that setting it splits settingValue into a name
 * and a value, overwrites the values with that name, saves them and commits. The fields are filled
 * through setParam1 to setParam6, and the user through setUser, before invoke runs.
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ModifyPolicyByRuleCommand extends ExtensionCommandBase implements HelpDisplayer, Auditable, UserAware 
{
	private String category;
	private String type;
	private String feature;
	private String policy;
	private String settingName;
	private String settingValue;

	/**
	 * Grants the command only to users whose isAdmin returns true.
	 */
	public boolean authorize(OrionUser user) throws CommandException
	{
		return user.isAdmin();
	}

	/**
	 * Returns true on success. Every failure is caught by the outer catch and rethrown wrapped
	 * with the prefix "Error while modifying policies: ", including the CommandExceptions raised
	 * below for a missing type, policy or setting.
	 */
	public Object invoke() throws CommandException
	{

			Connection con = null;
			try
			{
					EPOPolicyServices pServ = new EPOPolicyServices();
					pServ.setDatabase(OrionCore.getDb());
					// This one connection serves every DAO and service call below and is closed in
					// the finally block.
					con = OrionCore.getDb().getConnection();

					PolicyTypeDBDao ptDao = new PolicyTypeDBDao(con);
					PolicyType policyType = ptDao.getPolicyTypeByTextID(feature,category,type);
					if (policyType == null) {
						throw new CommandException("No policy type for feature="+feature+":category="+ category +":type="+ type );
					}
					
					PolicyObject po = pServ.getPolicyObjectByName(con, getUser(), policyType.getId(), policy);
					if (po == null){
						throw new CommandException("No "+ type +" policy with name=" + policy );					
					}
					
					PolicySettingValueDBDao psvDb = new PolicySettingValueDBDao(con);
					PolicySettings[] settings = pServ.getPolicySettings(con, getUser(), po, null, null);
					// that should be the list of policy setting for current policy
					Integer myId = 0;
					Integer myResult = 0;
					// A setting matches when one of its values is named "Name" and holds
					// settingName. The break ends only the inner loop, so the scan goes on through
					// later settings and the last matching setting's id is kept.
					for (PolicySettings setting : settings){
						PolicySettingValue[] psvs = psvDb.getAllPolicySettingValues(setting.getId());
						for (PolicySettingValue psv : psvs) {
							String gotsettingname = psv.getSettingName();
							if (gotsettingname.equals("Name")) {
								String gotsettingvalue = psv.getSettingValue();
								if (gotsettingvalue.equals(settingName)){
									myId = setting.getId();
									break;
								}
							}
						}
					}

					if (myId == 0) {
						throw new CommandException("No setting with name=" + settingName );	
					}
					
					// Here we have the settings ID
					// modify the proper setting value/timestamp
					
					// settingValue should have the name, value pair
					String [] name_value = settingValue.split("\\|\\|");
					
					// settingValue was split just above on "||", with the pipes escaped because
					// split takes a regex: "IncludeAllUsers||1" gives "IncludeAllUsers" and "1".
					// Without "||" the array has one element, so reading name_value[1] throws, and
					// the caller sees the wrapped CommandException.
					PolicySettingValue[] psvs = psvDb.getAllPolicySettingValues(myId);
					// There is no break here, so every value in the setting whose name equals
					// name_value[0] is overwritten, and the timestamp is rewritten for each one.
					for (PolicySettingValue psv : psvs) {
							if (psv.getSettingName().equals(name_value[0])){
								psv.setSettingValue(name_value[1]);
								psv.setPolicySettingsID(myId);
								// Sets the setting's LastModifyDate value, if it has one, to the
								// current local time. The format is the date, then "T", then the
								// time with milliseconds and a zone offset such as +02:00 or Z. It
								// is saved and committed before the changed value itself.
								for (PolicySettingValue lastModifyDateValue : psvs) {
									if (lastModifyDateValue.getSettingName().equals("LastModifyDate")) {
											Date now = new Date(System.currentTimeMillis());
											DateFormat date = new SimpleDateFormat("yyyy-MM-dd");
											DateFormat time = new SimpleDateFormat("HH:mm:ss.SSSXXX");
											String put_time = date.format(now) + "T" + time.format(now);
											lastModifyDateValue.setSettingValue(put_time);
											lastModifyDateValue.setPolicySettingsID(myId);
											psvDb.save(lastModifyDateValue);
											con.commit();
											break;
									}
								}

								// myResult becomes 1 once any value has been saved; if none
								// matched, the check below fails the command.
								psvDb.save(psv);
								con.commit();
								myResult = 1;
							}
					}
					
					if (myResult == 0) {
						throw new CommandException("No Setting with name, value pair=" + settingValue );	
					}
					
					return true;
			}

			catch (Exception e)
			{
					throw new CommandException("Error while modifying policies: " + e.getMessage(),e);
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
							return "Modifying an IPS policy:\r\n  -feature   (param 1): Feature name (HOSTIPS_7000_IPS)\r\n  -category  (param 2): category name (IPS_Rules)\r\n  -type      (param 3): type name (IPS_Rules)\r\n  -policy    (param 4): Policy name\r\n  -name      (param 5): Setting name to modify (exception_1)\r\n  -value     (param 6): Setting name||Setting value pair (IncludeAllUsers||1)\r\n";
					default:
							return "Creating a policy.";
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

	public void setsettingName(String settingName) {
		this.settingName = settingName;
	}
	

	public void setsettingValue(String settingValue) {
		this.settingValue = settingValue;
	}

	/**
	 * setParam1 to setParam6 bind the positional command parameters to feature, category, type,
	 * policy, settingName and settingValue, in the order shown by getHelpString.
	 */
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
	public void setParam5(Object item) {
		setsettingName(item.toString());
	}
	/**
	 * Unlike the other parameters this one arrives as an array and only its first element is used,
	 * so an empty array throws.
	 */
	public void setParam6(Object [] item) {
		setsettingValue(item[0].toString());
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
	 * Null until setUser is called; passed to getPolicyObjectByName and getPolicySettings in
	 * invoke.
	 */
	private OrionUser m_user = null;
}
