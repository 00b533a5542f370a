// Part of the stand-in for the EPO computer and policy API: runs its SQL with values as parameters.
package com.zenrivio.epo.core.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBQuery
{
   public static PreparedStatement prepare( Connection con_, String sql_, Object... params_ ) throws SQLException
   {
      PreparedStatement statement = con_.prepareStatement( sql_, Statement.RETURN_GENERATED_KEYS );
      for( int i = 0; i < params_.length; i++ )
         statement.setObject( i + 1, params_[i] );
      return statement;
   }

   public static List<Integer> ids( Connection con_, String sql_, Object... params_ ) throws SQLException
   {
      List<Integer> ids = new ArrayList<>();
      try( PreparedStatement statement = prepare( con_, sql_, params_ ) )
      {
         ResultSet resultSet = statement.executeQuery();
         while( resultSet.next() )
         {
            int id = resultSet.getInt( 1 );
            ids.add( resultSet.wasNull() ? null : id );
         }
      }
      return ids;
   }

   public static Integer id( Connection con_, String sql_, Object... params_ ) throws SQLException
   {
      List<Integer> ids = ids( con_, sql_, params_ );
      return ids.isEmpty() ? null : ids.get( 0 );
   }

   public static int update( Connection con_, String sql_, Object... params_ ) throws SQLException
   {
      try( PreparedStatement statement = prepare( con_, sql_, params_ ) )
      {
         statement.executeUpdate();
         ResultSet keys = statement.getGeneratedKeys();
         return keys.next() ? keys.getInt( 1 ) : 0;
      }
   }
}
