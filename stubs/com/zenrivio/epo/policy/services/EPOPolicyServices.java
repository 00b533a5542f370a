// Stand-in for the EPO policy API's services: finds, copies, deletes, assigns and imports
// policies in the server's database.
package com.zenrivio.epo.policy.services;

import com.zenrivio.epo.core.dao.DBQuery;
import com.zenrivio.epo.core.model.EPOComputer;
import com.zenrivio.epo.policy.dao.PolicySettingValueDBDao;
import com.zenrivio.epo.policy.dao.PolicyTypeDBDao;
import com.zenrivio.epo.policy.model.PolicyAssignment;
import com.zenrivio.epo.policy.model.PolicyImportData;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettingValue;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.db.OrionDatabase;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;

public class EPOPolicyServices
{
   private OrionDatabase m_db;

   public void setDatabase( OrionDatabase db_ )
   {
      m_db = db_;
   }

   public PolicyObject getPolicyObjectByName( Connection con_, OrionUser user_, int typeId_, String name_ ) throws SQLException
   {
      Integer id = DBQuery.id( con_, "SELECT PolicyObjectID FROM EPOPolicyObjects WHERE TypeID=? AND Name=?", typeId_, name_ );
      return id == null ? null : new PolicyObject( id );
   }

   public PolicySettings[] getPolicySettings( Connection con_, OrionUser user_, PolicyObject policy_, Object filter_, Object options_ ) throws SQLException
   {
      return DBQuery.ids( con_, "SELECT PolicySettingsID FROM EPOPolicySettings WHERE PolicyObjectID=? ORDER BY PolicySettingsID", policy_.getId() )
         .stream().map( PolicySettings::new ).toArray( PolicySettings[]::new );
   }

   public PolicyObject copyPolicyObject( Connection con_, OrionUser user_, PolicyObject policy_, String name_, int typeId_, boolean copySettings_ ) throws SQLException
   {
      PolicyObject copy = addPolicy( con_, typeId_, name_ );
      for( PolicySettings settings : getPolicySettings( con_, user_, policy_, null, null ) )
         DBQuery.update( con_, "INSERT INTO EPOPolicySettingValues (PolicySettingsID, SettingName, SettingValue) SELECT ?, SettingName, SettingValue FROM EPOPolicySettingValues WHERE PolicySettingsID=?", addSettings( con_, copy ), settings.getId() );
      return copy;
   }

   public void deletePolicyObject( Connection con_, OrionUser user_, PolicyObject policy_ ) throws SQLException
   {
      DBQuery.update( con_, "DELETE FROM EPOPolicyObjects WHERE PolicyObjectID=?", policy_.getId() );
   }

   public void assignPolicyToDirNode( Connection con_, OrionUser user_, EPOComputer node_, PolicyObject policy_, PolicyAssignment current_, boolean forceInheritance_, boolean resetChildren_ ) throws SQLException
   {
      DBQuery.update( con_, "MERGE INTO EPOPolicyAssignments (NodeID, NodeType, ProductCode, TypeID, PolicyObjectID, ForceInheritance) KEY (NodeID, NodeType, ProductCode, TypeID) VALUES (?, ?, ?, ?, ?, ?)",
         node_.getNodeID(), node_.getNodeType(), current_.getProduct(), current_.getTypeId(), policy_.getId(), forceInheritance_ );
   }

   public void prepareImportPolicyObjectFromXML( OrionUser user_, String xml_, PolicyImportData importData_ ) throws Exception
   {
      Connection con = m_db.getConnection();
      try
      {
         NodeList policies = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse( new InputSource( new StringReader( xml_ ) ) ).getElementsByTagName( "PolicyObject" );
         PolicyTypeDBDao types = new PolicyTypeDBDao( con );
         for( int i = 0; i < policies.getLength(); i++ )
         {
            Element policy = (Element)policies.item( i );
            PolicyType type = types.getPolicyTypeByTextID( policy.getAttribute( "feature" ), policy.getAttribute( "category" ), policy.getAttribute( "type" ) );
            if( type == null )
               throw new CommandException( "No policy type for policy " + policy.getAttribute( "name" ) );
            boolean conflict = getPolicyObjectByName( con, user_, type.getId(), policy.getAttribute( "name" ) ) != null;
            importData_.getPolicyImportActions().add( new PolicyImportData.PolicyImportConflict( policy, type.getId(), conflict ) );
         }
      }
      finally
      {
         DatabaseUtil.close( con );
      }
   }

   public void importPolicyObjectFromXML( OrionUser user_, String xml_, PolicyImportData importData_ ) throws SQLException
   {
      Connection con = m_db.getConnection();
      try
      {
         PolicySettingValueDBDao values = new PolicySettingValueDBDao( con );
         for( PolicyImportData.PolicyImportConflict action : importData_.getPolicyImportActions() )
         {
            if( !action.isSelected() )
               continue;
            PolicyObject policy = addPolicy( con, action.getTypeId(), action.getPolicy().getAttribute( "name" ) );
            NodeList settingsList = action.getPolicy().getElementsByTagName( "PolicySettings" );
            for( int i = 0; i < settingsList.getLength(); i++ )
            {
               int settingsId = addSettings( con, policy );
               NodeList settingValues = ((Element)settingsList.item( i )).getElementsByTagName( "PolicySettingValue" );
               for( int j = 0; j < settingValues.getLength(); j++ )
               {
                  Element value = (Element)settingValues.item( j );
                  values.save( new PolicySettingValue( settingsId, value.getAttribute( "name" ), value.getAttribute( "value" ) ) );
               }
            }
         }
         con.commit();
      }
      finally
      {
         DatabaseUtil.close( con );
      }
   }

   private PolicyObject addPolicy( Connection con_, int typeId_, String name_ ) throws SQLException
   {
      return new PolicyObject( DBQuery.update( con_, "INSERT INTO EPOPolicyObjects (TypeID, Name) VALUES (?, ?)", typeId_, name_ ) );
   }

   private int addSettings( Connection con_, PolicyObject policy_ ) throws SQLException
   {
      return DBQuery.update( con_, "INSERT INTO EPOPolicySettings (PolicyObjectID) VALUES (?)", policy_.getId() );
   }
}
