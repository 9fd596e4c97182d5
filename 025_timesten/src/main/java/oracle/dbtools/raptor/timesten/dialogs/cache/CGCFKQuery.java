/*
 * Finds the foreign-key columns that link a given child table to a given parent table and stores
 * them on the child tree node. executeQuery binds the parent and child owner and table names and
 * reads one CGCFKCol per row. It sets isRelated when at least one row comes back, and it restores
 * the statement setup afterward in every case.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.PreparedQuery;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * For a given combo of parent and child, get the collection of cols that 
 * relate them in a FK
 */
public final class CGCFKQuery extends PreparedQuery
{
   /**
    * Only referential constraints are read, and child and parent columns are joined on equal
    * position, so each row pairs a child column with the parent column it references; for example,
    * a two-column key yields positions 1 and 2. Names are compared as given, not uppercased.
    */
   protected final static String      q = 
            "select distinct const.constraint_name, c_tbl.position, const.owner, " + 
            "  const.table_name, c_tbl.column_name, const.r_owner, p_tbl.table_name, p_tbl.column_name, const.delete_rule " + 
            "from sys.all_constraints const, sys.all_cons_columns c_tbl, sys.all_cons_columns p_tbl " + 
            "where const.constraint_type='R' " + 
            "and const.owner   = c_tbl.owner " + 
            "and const.r_owner = p_tbl.owner " + 
            "and const.constraint_name  =c_tbl.constraint_name " + 
            "and const.r_constraint_name=p_tbl.constraint_name " + 
            "and p_tbl.owner=:v1 " + 
            "and p_tbl.table_name=:v2 " + 
            "and c_tbl.owner=:v3 " + 
            "and c_tbl.table_name=:v4 " + 
            "and c_tbl.position=p_tbl.position " + 
            "order by const.owner,const.table_name,const.constraint_name,c_tbl.position ";
   
   boolean     _related;

   public boolean isRelated()
   { return _related; }

   public CGCFKQuery(DBObject dbObject)
   { super(dbObject, q); }

   /**
    * See if parent & child are related and 
    * if so get the FK cols.
    * @param p
    * @param c
    */
   public void executeQuery(CGCTableTreeNode p, CGCTableTreeNode c)
   {
      ArrayList colsL;
      // Reset first so that a previous call's result never carries into this one.
      _related = false;

      try
      {
         _p3m.setup();
      
         _stmt.setString(1, p.getRealOwnerName());
         _stmt.setString(2, p.getRealTableName());
         _stmt.setString(3, c.getRealOwnerName());
         _stmt.setString(4, c.getRealTableName());
         
         ResultSet rs = _stmt.executeQuery();
         colsL = new ArrayList();
        
         while (rs.next())
         {
            _related = true;
            colsL.add(new CGCFKCol(rs));
         }

         rs.close();
         
         // With no rows, the child node's existing FK columns are left untouched rather than
         // cleared.
         if( _related )
         {
            CGCFKCol[] fkCols = (CGCFKCol[])colsL.toArray(new CGCFKCol[colsL.size()]);
            c.setFKCols(fkCols);
         }
      }
      
      catch( Exception ex )
      {
         Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      }
      
      try { _p3m.restore(); } catch(Exception ex){}
   }
}
