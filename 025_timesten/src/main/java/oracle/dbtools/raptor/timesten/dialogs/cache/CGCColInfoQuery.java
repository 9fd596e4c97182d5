/*
 * Reads the column list of one table from the data dictionary and hands it to a tree node as an
 * array of column objects in column-id order. executeQuery sets up the statement, binds the node's
 * owner and table names, runs it, then restores the setup. The same array is kept in _cols for
 * getCols and dump. For the root table, the shared dialog's aging controls are refreshed
 * afterward.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.PreparedQuery;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Get columns and their types
 */
public final class CGCColInfoQuery extends PreparedQuery
{
   /**
    * Both binds are uppercased in SQL, so a node name of emp still matches table EMP; rows come
    * back ordered by column_id.
    */
   protected static String      q =
        "select COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, " +
        "DEFAULT_LENGTH, DATA_DEFAULT, NULLABLE, CHAR_USED, CHAR_LENGTH, COLUMN_ID from sys.all_tab_columns " + 
        " where owner = upper(:v1) and  table_name = upper(:v2) order by column_id ";
   public       CGCColInfo[] getCols()
   { return _cols; }
   CGCColInfo[]       _cols;

   public CGCColInfoQuery(DBObject dbObject)
   { 
      super(dbObject, q); 
   }

   public void executeQuery(CGCTableTreeNode n)
   {
      try
      {
         _p3m.setup();

         _stmt.setString(1, n.getRealOwnerName());
         _stmt.setString(2, n.getRealTableName());

         DialogBase.LOUD("CGCColInfoQuery executeQuery");
         ResultSet rs = _stmt.executeQuery();
         DialogBase.LOUD("CGCColInfoQuery fetching results");
    
         ArrayList colsL = new ArrayList();
        
         while (rs.next())
         {
            colsL.add(new CGCColInfo(rs, _dbObject));
         }

         rs.close();
        
         // If an exception occurs before this point, _cols keeps its previous value (null if no
         // run has succeeded) and the node is not updated.
         _cols = (CGCColInfo[])colsL.toArray(new CGCColInfo[colsL.size()]);
         n.setCols(_cols);
        
         if (n.isRootTable())
         {
            // the root table's columns drive the aging options of the dialog
            CGCPanel cfg = CGCPanel.theDialog;
            cfg.fixMenuAgingTB();
            DialogBase.LOUD("CGCColInfoQuery fixMenuAgingTB done");
            
            cfg.fixupAgingOptions();
            DialogBase.LOUD("CGCColInfoQuery fixupAgingOptions done");
         }
      }
      
      catch( Exception ex )
      {
         Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      }
      
      // This sits after the catch, so the statement setup is restored whether or not the query
      // succeeded; errors from restoring are ignored.
      try 
      { 
         _p3m.restore(); 
      } 
      catch(Exception ex){ }
   }

   public void dump()
   {
      for (int i=0; i < _cols.length; i++)
      {
         System.out.println("-- " + i + " --");
         _cols[i].dump();
      }
   }
}
