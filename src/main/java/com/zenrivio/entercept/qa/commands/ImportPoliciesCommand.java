package com.zenrivio.entercept.qa.commands;

import com.zenrivio.epo.policy.model.PolicyImportData;
import com.zenrivio.epo.policy.services.EPOPolicyServices;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.cmd.Auditable;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.HelpDisplayer;
import com.zenrivio.orion.core.ext.cmd.ExtensionCommandBase;
import com.zenrivio.orion.core.util.OrionUploadFileItem;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Admin-only command that imports a policy XML file. The file is given as an upload item or as raw
 * bytes through setParam1 or setFile.
 */
public class ImportPoliciesCommand extends ExtensionCommandBase implements HelpDisplayer, Auditable, UserAware
{

   /**
    * @see com.zenrivio.orion.core.cmd.Command#authorize(com.zenrivio.orion.core.auth.OrionUser)
    */
   public boolean authorize( OrionUser orionUser ) throws CommandException
   {
      return orionUser.isAdmin();
   }

   public Object invoke() throws Exception
   {
      // Checked before any service is created, so a missing file fails without touching the
      // database.
      if (m_fileContents == null)
         throw new CommandException("Missing required parameter: extension");
      try
      {
         EPOPolicyServices services = new EPOPolicyServices();
         services.setDatabase(OrionCore.getDb());
         // The bytes are always decoded as UTF-8.
         String policyXml = new String(m_fileContents, StandardCharsets.UTF_8);
         PolicyImportData importData = new PolicyImportData();
         // This runs in two passes. The prepare pass fills importData with the import actions. The
         // import pass then reads the same XML again and uses the selections made between the two
         // calls.
         services.prepareImportPolicyObjectFromXML(this.getUser(), policyXml, importData);
         // select every policy that imports without a conflict
         List<PolicyImportData.PolicyImportConflict> pics = importData.getPolicyImportActions();
         for (PolicyImportData.PolicyImportConflict pic : pics)
         {
            // Conflicting entries keep whatever selection the prepare pass gave them. Only entries
            // without a conflict are switched on here.
            if (!pic.getConflict())
               pic.setSelected(true);
         }
         services.importPolicyObjectFromXML(this.getUser(), policyXml, importData);
         return true;
      } catch (Exception e)
      {
         throw new CommandException("Error assigning policies: "+e.getMessage(), e);
      }
   } 
   
   public String getDescription()
   {
      return "imports a policy XML file";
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
         help.append("Imports a policy XML file. Parameters to this method include:\r\n");
         help.append("  - file      (param 1): XML policy file\r\n");
         return help.toString(); 
      default:
         return "Installs an extension.";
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
    * Set the policy file contents.
    * 
    * @param contents_ The new policy file contents
    */
   private void setFileContents( byte[] contents_ )
   {
       m_fileContents = contents_;
   }
   
   /**
    * Set policy file contents from an uploaded file item.
    * 
    * @param item_   The uploaded file item
    */
   private void setFileItem( OrionUploadFileItem item_ )
   {
       setFileContents( item_.get() );
   }
   
   /**
    * Set the policy file from an uploaded file item or a byte array.
    * 
    * @param file_ The uploaded file item or file contents
    */
   public void setFile( Object file_ )
   {
       // Only OrionUploadFileItem or byte[] is accepted. Null or any other type throws
       // IllegalArgumentException when the parameter is set, not in invoke.
       if( file_ == null ) throw new IllegalArgumentException( "extension cannot be null" );
       if( file_ instanceof OrionUploadFileItem )
       {
           setFileItem( (OrionUploadFileItem)file_ );
       }
       else if( file_ instanceof byte[] )
       {
           setFileContents( (byte[])file_ );
       }
       else 
       {
           throw new IllegalArgumentException( "unsupported extension format: " + file_.getClass().getName() );
       }
   }

   /**
    * Set the first command parameter. The first parameter should be the
    * policy file.
    */
   public void setParam1( Object item_ )
   {
       setFile( item_ );
   }
   
   /*
    * Members
    */
   private byte[] m_fileContents = null;

   // interface: com.zenrivio.orion.core.auth.UserAware
   /**
    * @see com.zenrivio.orion.core.auth.UserAware#setUser(com.zenrivio.orion.core.auth.OrionUser)
    */
   public void setUser(OrionUser orionUser)
   {
      m_user = orionUser;
   }

   /**
    * @return the OrionUser object
    */
   public OrionUser getUser()
   {
      return m_user;
   }

   /** the OrionUser object */
   private OrionUser m_user = null;
}
