package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A unique or pkey index column object.
 */
public final class CGCIndexCol 
{
   String _ownerName;
   String _colName;
   String _constraintName;
   boolean _unique;
   int    _position;
   boolean _isPK;

   public boolean isPK()
   { return _isPK; }
   
   /**
    * 
    * @return name of col
    */
   public String getColName()
   { return _colName; }
   
   /**
    * Create a column that is not backed by a database index
    * @param pos
    * @param oname
    * @param name
    */
   public CGCIndexCol(int pos, 
                          String oname, 
                          String name)
   {
      _ownerName = oname;
      _colName = name;
      _constraintName = null;
      // Columns built here are never unique and never PK.
      _unique    = false;
      _position  = pos;
      _isPK      = false;
   }

   /**
    * Create by viewing an index/pk defined resultset
    * @param rs see CGCIndexesWith/WithoutFloatsQuery
    */
   public CGCIndexCol(ResultSet rs) 
   {
      try
      {
         _ownerName = rs.getString(1);
         _colName = rs.getString(2);
         _constraintName = rs.getString(3);
         // A null uniqueness value throws; the exception is logged and the rest of the fields stay
         // at their defaults.
         _unique    = rs.getString(4).startsWith("Y");
         _position  = rs.getInt(5);
         // The query's sixth column is 0 for a primary key, as decode 'P' gives 0.
         _isPK      = rs.getInt(6) == 0;
      } 
      catch( Exception ex )
      {
         Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      }
   }

   public void dump()
   {
      System.out.println(_position + ": " + _ownerName   + "(" 
                                             + _colName + ")");
   }
}
