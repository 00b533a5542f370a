// Stand-in for the EPO computer API: finds computers of the system tree (EPOLeafNode).
package com.zenrivio.epo.core.dao;

import com.zenrivio.epo.core.model.EPOComputer;

import java.sql.Connection;
import java.sql.SQLException;

public class EPOComputerDBDao
{
   private final Connection m_con;

   public EPOComputerDBDao( Connection con_ )
   {
      m_con = con_;
   }

   public EPOComputer findSystemAnywhere( String name_ ) throws SQLException
   {
      Integer id = DBQuery.id( m_con, "SELECT AutoID FROM EPOLeafNode WHERE NodeName=?", name_ );
      return id == null ? null : new EPOComputer( id );
   }
}
