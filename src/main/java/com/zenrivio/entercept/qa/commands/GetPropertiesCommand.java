/*
 * Reports the stored properties of one computer, found by node name, as tab-separated text. invoke
 * runs three queries in order on one connection, all keyed on the same name: product settings
 * joined through product properties, the node's last update time, and a fixed list of computer
 * property columns. Each result row becomes one or more lines of product, section, setting and
 * value, appended to a single string that is returned. authorize accepts any user.
 */
package com.zenrivio.entercept.qa.commands;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.Command;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.db.base.DatabaseUtil;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

public class GetPropertiesCommand implements Command
{
   /**
    * This is set in invoke and closed in invoke's finally block.
    */
   private Connection connection = null;
   /**
    * This node name is matched against EPOLeafNode.NodeName in all three queries. Both setParam1
    * and setComputerId set it.
    */
   private String m_computerId;

   public boolean authorize( OrionUser orionUser_ ) throws CommandException, URISyntaxException
   {
      // Every user is authorized, unlike the policy commands, which require an administrator.
      return true;
   }
   
   public void setParam1( String s ) throws CommandException
   {
      m_computerId = s;
   }
   
   public void setComputerId( String s )
   {
      m_computerId = s;   
   }
   
   /**
    * Builds one output line of four tab-separated fields ending in a newline. For example, product
    * P, section S, setting N and value V give "P\tS\tN\tV\n". A null argument prints as the text
    * null through string concatenation.
    */
   private String buildPropertyRow( String product_, String section_, String setting_, String value_ )
   {
      return product_ + "\t" + section_ + "\t" + setting_ + "\t" + value_ + "\n";
   }

   /**
    * Computer-level values have no product or section, so those two fields are empty and the
    * column name serves as the setting name. For LastUpdate the line reads "\t\tLastUpdate\t"
    * followed by the value and a newline.
    */
   private String buildComputerPropertyRow( ResultSet resultSet_, String columnName_ ) throws Exception
   {
      String value = resultSet_.getString( columnName_ );
      return buildPropertyRow( "", "", columnName_, value );
   }
   
   public Object invoke() throws Exception
   {  
      String result = "";
      try
      {
         connection = OrionCore.getDb().getConnection();
         // The LEFT JOINs keep the node row even when it has no product properties or settings.
         // Such a node still yields one line whose four fields print as null. A name that matches
         // no node yields no lines.
         PreparedStatement statement = connection.prepareStatement("SELECT EPOProductProperties.ProductCode, EPOProductSettings.SectionName, EPOProductSettings.SettingName, EPOProductSettings.Value FROM EPOLeafNode LEFT JOIN EPOProductProperties ON EPOProductProperties.ParentID=EPOLeafNode.AutoID LEFT JOIN EPOProductSettings ON EPOProductSettings.ParentID=EPOProductProperties.AutoID WHERE EPOLeafNode.NodeName=?");
         statement.setString( 1, m_computerId );
         ResultSet resultSet = statement.executeQuery();
         while(resultSet.next())
         {
            String product = resultSet.getString( "ProductCode" );
            String section = resultSet.getString( "SectionName" );
            String name = resultSet.getString( "SettingName" );
            String value = resultSet.getString( "Value" );
            result += buildPropertyRow( product, section, name, value );
         }
         statement.close();
         // The second query reads only the LastUpdate column and emits one line per matching node.
         statement = connection.prepareStatement("SELECT EPOLeafNode.LastUpdate FROM EPOLeafNode WHERE EPOLeafNode.NodeName=?");
         statement.setString( 1, m_computerId );
         resultSet = statement.executeQuery();
         while(resultSet.next())
         {
            result += buildComputerPropertyRow( resultSet, "LastUpdate" );
         }
         statement.close();
         // Each column named below is read by name. A name read below that is missing from this
         // SELECT makes getString throw, so the two lists must change together.
         statement = connection.prepareStatement("SELECT EPOComputerProperties.ComputerName, EPOComputerProperties.DomainName, EPOComputerProperties.IPAddress, EPOComputerProperties.OSType, EPOComputerProperties.OSVersion, EPOComputerProperties.OSServicePackVer, EPOComputerProperties.OSBuildNum, EPOComputerProperties.OSOEMID, EPOComputerProperties.CPUType, EPOComputerProperties.CPUSpeed, EPOComputerProperties.NumOfCPU, EPOComputerProperties.TotalPhysicalMemory, EPOComputerProperties.FreeDiskSpace, EPOComputerProperties.TotalDiskSpace, EPOComputerProperties.TimeZone, EPOComputerProperties.DefaultLangID, EPOComputerProperties.NetAddress, EPOComputerProperties.UserName, EPOComputerProperties.CPUSerialNum, EPOComputerProperties.OSPlatform, EPOComputerProperties.FreeMemory, EPOComputerProperties.IPHostName, EPOComputerProperties.IPXAddress, EPOComputerProperties.SubnetAddress, EPOComputerProperties.Description, EPOComputerProperties.IsPortable, EPOComputerProperties.OSBitMode, EPOComputerProperties.UserProperty1, EPOComputerProperties.UserProperty2, EPOComputerProperties.UserProperty3, EPOComputerProperties.UserProperty4, EPOComputerProperties.IPV4, EPOComputerProperties.IPV6, EPOComputerProperties.IPV4x FROM EPOLeafNode LEFT JOIN EPOComputerProperties ON EPOComputerProperties.ParentID=EPOLeafNode.AutoID WHERE EPOLeafNode.NodeName=?");
         statement.setString( 1, m_computerId );
         resultSet = statement.executeQuery();
         // Each matching row adds 34 lines, one per column, in the SELECT order. Because of the
         // LEFT JOIN, a node without computer properties still adds them, with null values.
         while(resultSet.next())
         {
            result += buildComputerPropertyRow( resultSet, "ComputerName" );
            result += buildComputerPropertyRow( resultSet, "DomainName" );
            result += buildComputerPropertyRow( resultSet, "IPAddress" );
            result += buildComputerPropertyRow( resultSet, "OSType" );
            result += buildComputerPropertyRow( resultSet, "OSVersion" );
            result += buildComputerPropertyRow( resultSet, "OSServicePackVer" );
            result += buildComputerPropertyRow( resultSet, "OSBuildNum" );
            result += buildComputerPropertyRow( resultSet, "OSOEMID" );
            result += buildComputerPropertyRow( resultSet, "CPUType" );
            result += buildComputerPropertyRow( resultSet, "CPUSpeed" );
            result += buildComputerPropertyRow( resultSet, "NumOfCPU" );
            result += buildComputerPropertyRow( resultSet, "TotalPhysicalMemory" );
            result += buildComputerPropertyRow( resultSet, "FreeDiskSpace" );
            result += buildComputerPropertyRow( resultSet, "TotalDiskSpace" );
            result += buildComputerPropertyRow( resultSet, "TimeZone" );
            result += buildComputerPropertyRow( resultSet, "DefaultLangID" );
            result += buildComputerPropertyRow( resultSet, "NetAddress" );
            result += buildComputerPropertyRow( resultSet, "UserName" );
            result += buildComputerPropertyRow( resultSet, "CPUSerialNum" );
            result += buildComputerPropertyRow( resultSet, "OSPlatform" );
            result += buildComputerPropertyRow( resultSet, "FreeMemory" );
            result += buildComputerPropertyRow( resultSet, "IPHostName" );
            result += buildComputerPropertyRow( resultSet, "IPXAddress" );
            result += buildComputerPropertyRow( resultSet, "SubnetAddress" );
            result += buildComputerPropertyRow( resultSet, "Description" );
            result += buildComputerPropertyRow( resultSet, "IsPortable" );
            result += buildComputerPropertyRow( resultSet, "OSBitMode" );
            result += buildComputerPropertyRow( resultSet, "UserProperty1" );
            result += buildComputerPropertyRow( resultSet, "UserProperty2" );
            result += buildComputerPropertyRow( resultSet, "UserProperty3" );
            result += buildComputerPropertyRow( resultSet, "UserProperty4" );
            result += buildComputerPropertyRow( resultSet, "IPV4" );
            result += buildComputerPropertyRow( resultSet, "IPV6" );
            result += buildComputerPropertyRow( resultSet, "IPV4x" );
         }
         statement.close();
      }
      catch( Exception e )
      {
         // Any database failure, including a failed getConnection, is rewrapped with the original
         // message, and no partial result is returned.
         throw new CommandException("Error reading properties from database: " + e.getMessage(), e);
      }
      finally
      {
         // This runs whether the queries succeed or fail.
         DatabaseUtil.close( connection );
      }
      // The result is an empty string when no node has the given name.
      return result;
   }
   
   public void setLocale( Locale locale )
   {
   }
   
   public String getDescription()
   {
      return "did the command";
   }
   
   public String getDisplayName()
   {
      return "does test commands for IBT";
   }
}
