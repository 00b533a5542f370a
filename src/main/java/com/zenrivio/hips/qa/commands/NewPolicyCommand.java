/*
 * Creates a policy by copying an existing one, as an admin-only command. invoke resolves the
 * policy type from feature, category and type, then finds the source policy by its old name in
 * that type. It asks the policy service to copy that policy under the new name into the same type,
 * then commits. Positional parameters 1 to 6 map to old name, new name, product, feature, category
 * and type. The user from setUser is passed to each service call.
 */
package com.zenrivio.hips.qa.commands;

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

public class NewPolicyCommand extends ExtensionCommandBase implements HelpDisplayer, Auditable, UserAware {

    public boolean authorize(OrionUser user) throws CommandException {

        return user.isAdmin();
    }

    /**
     * The source policy must exist; a null type or source throws before any copy is made. Returns
     * true after the commit.
     */
    public Object invoke() throws CommandException {
        Connection con = null;
        try {
            EPOPolicyServices services = new EPOPolicyServices();
            services.setDatabase(OrionCore.getDb());
            // The lookups and the copy share this one connection, so the commit covers them
            // together.
            con = OrionCore.getDb().getConnection();

            PolicyTypeDBDao ptDao = new PolicyTypeDBDao(con);
            PolicyType policyType = ptDao.getPolicyTypeByTextID(this.feature, this.category, this.type);

            if (policyType == null)
                throw new CommandException("No policy type for feature=" + this.feature + ":category=" + this.category + ":type=" + this.type);
         
            PolicyObject oldPolicyObject = services.getPolicyObjectByName(con, getUser(), policyType.getId(), this.oldpolicy);
            if (oldPolicyObject == null)
                throw new CommandException("Unable to find policy '" + this.oldpolicy + "'");
			// The copy keeps the same policy type id as the source; the final argument is true.
			services.copyPolicyObject(con, getUser(), oldPolicyObject, this.newpolicy, policyType.getId(), true);
            con.commit();
        } catch (Exception e) {
            throw new CommandException("Error while creating policies: " + e.getMessage(), e);
        } finally {
            // con stays null if getConnection threw; otherwise it is closed on both success and
            // failure.
            if (con != null)
                DatabaseUtil.close(con);
        }

        return true;
    }

    public String getDescription() {
        return "creating a policy ";
    }

    /**
     * DETAILED returns the fixed parameter text; any other help type returns the summary.
     */
    public String getHelpString(HelpType type) {

        switch (type) {
            case DETAILED:

                return "Creating a policy:\r\n"
                        + "  -policy    (param 1): Policy name\r\n"
                        + "  -product   (param 2): Product name\r\n"
                        + "  -feature   (param 3): Feature name (HOSTIPS_7000_GEN)\r\n"
                        + "  -category  (param 4): category name (ClientUI)\r\n"
                        + "  -type      (param 5): type name (ClientUI)\r\n";


            default:
                return "Creating a policy.";
        }
    }

    public int getPriority() {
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

    public void setoldPolicy(String oldpolicy) {
        this.oldpolicy = oldpolicy;
    }

    public void setProduct(String product) {
        this.product = product;

    }

    /**
     * Param 1 is the source name and param 2 the new name, followed by product, feature, category
     * and type; toString on a null item throws NullPointerException.
     */
    public void setParam1(Object item) {
        setoldPolicy(item.toString());
    }

    public void setParam2(Object item) {
        setnewPolicy(item.toString());
    }

    public void setParam3(Object item) {
        setProduct(item.toString());
    }

    public void setParam4(Object item) {
        setFeature(item.toString());
    }

    public void setParam5(Object item) {
        setCategory(item.toString());
    }

    public void setParam6(Object item) {
        setType(item.toString());
    }

    private String product;
    private String category;
    private String type;
    private String feature;
    /**
     * newpolicy names the copy, while oldpolicy names the source policy looked up in invoke.
     */
    private String newpolicy;
    private String oldpolicy;

    public void setUser(OrionUser orionUser) {
        m_user = orionUser;

    }

    public OrionUser getUser() {

        return m_user;
    }
    private OrionUser m_user = null;
}
