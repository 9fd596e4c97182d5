/*
 * Holds one column pair of a foreign key: the child column, the parent column it points to, its
 * position in the key and whether deletes cascade. An instance is built either from one row of
 * CGCFKQuery's result, whose select list fixes the read order used here, or from a parent key
 * column plus child names when a key is added in the tree.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A FKey column object.
 */
public final class CGCFKCol 
{
   String _constraintName;
   int    _colPosition;
   String _cOwnerName;
   String _cTableName;
   String _cColName;
   String _pOwnerName;
   String _pTableName;
   String _pColName;
   boolean _cascadeDelete;

   public boolean getCascadeDelete()
   { return _cascadeDelete; }
   
   public String getColName()
   { return _cColName; }
   
   public String getTableName()
   { return _cTableName; }
   
   public String getOwnerName()
   { return _cOwnerName; }
   
   public String getPColName()
   { return _pColName; }

   public String getPTableName()
   { return _pTableName; }

   public String getPOwnerName()
   { return _pOwnerName; }

   public int getColPosition()
   { return _colPosition; }

   /**
    * Used when a PK is added in the tree 
    * @param pColObj
    * @param pTableName
    * @param cOwnerName
    * @param cTableName
    * @param cColName
    */
   public CGCFKCol(CGCIndexCol pColObj, 
                   String pTableName, 
                   String cOwnerName,
                   String cTableName,
                   String cColName)
   {
      // A key added in the tree has no constraint name, so the name is empty and cascade is off;
      // the position and parent owner come from the parent key column.
      _constraintName = "";
      _colPosition = pColObj._position;
      _cOwnerName  = cOwnerName;
      _cTableName  = cTableName;
      _cColName    = cColName;
      _pOwnerName  = pColObj._ownerName;
      _pTableName  = pTableName;
      _pColName    = pColObj._colName;
      _cascadeDelete = false;
   }

   public CGCFKCol(ResultSet rs) 
   {
      try
      {
         _constraintName = rs.getString(1);
         _colPosition    = rs.getInt(2);
         _cOwnerName     = rs.getString(3);
         _cTableName     = rs.getString(4);
         _cColName       = rs.getString(5);
         _pOwnerName     = rs.getString(6);
         _pTableName     = rs.getString(7);
         _pColName       = rs.getString(8);
         // A delete_rule such as CASCADE sets this, while NO ACTION leaves it false.
         _cascadeDelete  = rs.getString(9).startsWith("C");
      } 
      catch( Exception ex )
      {
         // Fields read before the failure keep their values, and the rest stay null, zero or
         // false.
         Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      }
   }

   public void dump()
   {
      // An example line is 1: HR.EMP(DEPT_ID)*--->HR.DEPT(ID), where the star marks cascade delete
      // and a space marks its absence.
      System.out.println(_colPosition + ": " + _cOwnerName   + "." 
                                             + _cTableName + "(" + _cColName + ")"
                                             + ((_cascadeDelete)?"*":" ")   
                                             + "--->" 
                                             + _pOwnerName + "." 
                                             + _pTableName + "(" + _pColName + ")");
   }
}
