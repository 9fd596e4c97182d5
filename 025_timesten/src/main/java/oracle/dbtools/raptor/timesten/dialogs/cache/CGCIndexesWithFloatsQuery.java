/*
 * Supplies the index SQL for CGCIndexesAbstractQuery, combining primary-key and unique constraint
 * columns with the columns of other indexes on the same table.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * Get indexes and include those that might have floats
*/
public final class CGCIndexesWithFloatsQuery extends CGCIndexesAbstractQuery
{
   /**
    * The first branch lists constraint columns as unique, with indicator 0 for a primary key. The
    * second lists index columns unless some primary-key or unique constraint has exactly the same
    * column set; the count check enforces this because matched columns can't exceed either count.
    * For constraint (A,B), index (B,A) gives 2 between 2 and 2 and is dropped, while index (A,B,C)
    * gives 3 between 2 and 2 and is kept. Ordering puts primary-key rows first.
    */
   protected final static String      q = 
   "select t1.owner , t1.column_name , t1.constraint_name , 'Y' " + 
   ", t1.position , decode (t2.constraint_type, 'P', 0, 1) " + 
   "from sys.all_cons_columns t1, sys.all_constraints t2 " + 
   "where t1.owner = :v1 and t1.table_name =  :v2 and t1.owner = t2.owner " + 
   "and t1.constraint_name =  t2.constraint_name and t2.constraint_type in ('P', 'U') union " + 

   "select t1.index_owner , t1.column_name , t1.index_name , decode(t2.uniqueness,'UNIQUE', 'Y', 'N') " + 
   ", t1.column_position , 1 " + 
   "from sys.all_ind_columns t1, sys.all_indexes t2 " + 
   "where t1.table_owner = :v1 and t1.table_name =  :v2 " + 
   "and t1.index_owner = t2.owner and t1.index_name =  t2.index_name " + 
   "and not exists (select 1 from sys.all_constraints con2 where con2.owner = t1.table_owner " + 
   "and con2.table_name = t1.table_name and con2.constraint_type in ('P', 'U') " + 
   "and (select count(*) " + 
   "from sys.all_ind_columns aic3 " + 
   "where aic3.index_owner= t1.index_owner " + 
   " and aic3.index_name = t1.index_name ) " + 
   " between " + 
   " (select count(*) from sys.all_cons_columns acc3 " + 
   " where acc3.owner= con2.owner " + 
   " and acc3.constraint_name = con2.constraint_name ) " + 
   "   and " + 
   " (select count(*) from sys.all_cons_columns acc4, " + 
   " sys.all_ind_columns aic4 where acc4.owner= con2.owner " + 
   " and acc4.constraint_name = con2.constraint_name " + 
   " and aic4.index_owner= t1.index_owner " + 
   " and aic4.index_name = t1.index_name " + 
   " and aic4.column_name = acc4.column_name " + 
   ") ) " + 
   "order by 6, 1, 5, 2";


   public CGCIndexesWithFloatsQuery(DBObject dbObject)
   { super(dbObject, q); }

}
