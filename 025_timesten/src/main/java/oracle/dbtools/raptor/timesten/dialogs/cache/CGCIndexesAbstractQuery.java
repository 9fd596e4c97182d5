/*
 * Shared runner for index queries: a subclass supplies the SQL, and executeQuery binds a node's
 * owner and table names, turns each row into a CGCIndexCol and stores the array on the node. A
 * subclass's select list must follow the order CGCIndexCol reads: owner, column, name, unique
 * flag, position and a PK indicator where 0 means primary key.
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
 * Get indexes and assign to table node
 */
public abstract class CGCIndexesAbstractQuery extends PreparedQuery
{
   public CGCIndexesAbstractQuery(DBObject dbObject, String query)
   { 
      super(dbObject, query); 
   }

   public void executeQuery(CGCTableTreeNode n)
   {
      DialogBase.LOUD("CGCIndexesAbstractQuery for " + n);
      try
      {
         _p3m.setup();

         // Just do a simple pass, matching on the node's real owner and table names.
         _stmt.setString(1, n.getRealOwnerName());
         _stmt.setString(2, n.getRealTableName());

         DialogBase.LOUD("  CGCIndexesAbstractQuery executeQuery");
         ResultSet rs = _stmt.executeQuery();
         DialogBase.LOUD("  ...CGCIndexesAbstractQuery executeQuery done");
    
         ArrayList indexesL = new ArrayList();
        
         while (rs.next())
         {
            DialogBase.LOUD("  CGCIndexesAbstractQuery adding to collection");
            indexesL.add(new CGCIndexCol(rs));
         }

         rs.close();
        
         CGCIndexCol[] cols = (CGCIndexCol[])indexesL.toArray(new CGCIndexCol[indexesL.size()]);
         
         DialogBase.LOUD("  CGCIndexesAbstractQuery setIndex");
         // The runtime class picks the node slot: a CGCIndexesWithoutFloatsQuery fills the
         // without-float indexes, and every other subclass fills the with-float ones.
         if (this instanceof CGCIndexesWithoutFloatsQuery) 
         {
        	 n.setIndexWithoutFloat(cols);
         } 
         else
         {
        	 n.setIndexWithFloat(cols);
         }
         DialogBase.LOUD("  ...CGCIndexesAbstractQuery setIndex done");
      }
      
      catch( Exception ex )
      {
         Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      }
      
      // Restoring happens after the catch, so it runs even when the query failed; errors from
      // restoring are ignored.
      try { _p3m.restore(); } catch(Exception ex){}
      DialogBase.LOUD("... CGCIndexesAbstractQuery for " + n + " done");
   }

}
