/*
 * Builds one fixed SQL text over the Oracle data dictionary views and passes it to
 * CGCIndexesAbstractQuery through the constructor. Both branches of the union filter on owner :v1
 * and table :v2 and return six columns in the same order: owner, column name, constraint or index
 * name, a Y/N uniqueness flag, the column's position, and a sort group. Constraint columns always
 * carry Y, while index columns take Y only when the index is UNIQUE. The sort group is 0 for the
 * primary key and 1 for everything else.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * Returns the columns of the supplied table's primary key, unique constraints
 * and indexes that don't contain columns of a float data type. Indexes that
 * contain all columns of the table's primary key or of a unique constraint
 * are left out.
 * 
 * @see CGCIndexesAbstractQuery
 */
final public class CGCIndexesWithoutFloatsQuery extends CGCIndexesAbstractQuery {
	/**
	 * A constraint or index is dropped as a whole when any of its columns has data type DOUBLE
	 * PRECISION or FLOAT. The last NOT EXISTS skips an index when its column count lies between a
	 * P or U constraint's column count and the number of that constraint's columns found in the
	 * index. The shared count can't exceed the constraint count, so this means the same size with
	 * every constraint column present. For example, key (A,B) with index (B,A) gives 2 between 2
	 * and 2, so the index is skipped. Index (A,B,C) gives 3 between 2 and 2, so it stays.
	 */
	final protected static String q = 
		"select"                                                                           + 
		" acc1.owner"                                                                      + 
		" , acc1.column_name"                                                              +
		" , acc1.constraint_name"                                                          +
		" , 'Y'"                                                                           +
		" , acc1.position"                                                                 +
		" , decode(con.constraint_type, 'P', 0, 1)"                                        +
		" from"                                                                            + 
		" sys.all_cons_columns acc1"                                                       +
		", sys.all_constraints con"                                                        + 
		" where"                                                                           + 
		" acc1.owner = :v1"                                                                +
		" and acc1.table_name =  :v2"                                                      +
		" and acc1.owner = con.owner"                                                      +
		" and acc1.constraint_name =  con.constraint_name"                                 +
//-- Primary key or unique constraint.
		" and con.constraint_type in ('P', 'U')"                                           + 
		" and not exists ("                                                                + 
		"select 1 from sys.all_cons_columns acc2, sys.all_tab_columns atc1 where"          + 
		" acc2.owner = acc1.owner"                                                         +
		" and acc2.constraint_name = acc1.constraint_name"                                 +
		" and acc2.table_name = acc1.table_name"                                           +
		" and acc2.owner = atc1.owner"                                                     +
		" and acc2.table_name = atc1.table_name"                                           +
		" and acc2.column_name = atc1.column_name"                                         +
		" and atc1.data_type in ('DOUBLE PRECISION', 'FLOAT'))"                            +
		" union"                                                                           + 
		" select"                                                                          + 
		" aic1.index_owner"                                                                +      
		" , aic1.column_name"                                                              +
		" , aic1.index_name"                                                               +
		" , decode(ai.uniqueness, 'UNIQUE', 'Y', 'N')"                                     +
		" , aic1.column_position"                                                          +
		" , 1"                                                                             +
		" from"                                                                            + 
		" sys.all_ind_columns aic1"                                                        +
		", sys.all_indexes ai"                                                               +
		" where"                                                                           + 
		" aic1.table_owner = :v1"                                                          +
		" and aic1.table_name =  :v2"                                                      +
		" and aic1.index_owner = ai.owner"                                                   +
		" and aic1.index_name =  ai.index_name"                                            + 
//-- No float columns in the indexes.
		" and not exists ("                                                                + 
		"select 1 from sys.all_ind_columns aic2, sys.all_tab_columns atc where"            + 
		" aic2.index_owner = aic1.index_owner"                                             +
		" and aic2.index_name = aic1.index_name"                                           +
		" and aic2.table_owner = aic1.table_owner"                                         +
		" and aic2.table_name = aic1.table_name"                                           +
		" and aic2.table_owner = atc.owner"                                                +
		" and aic2.table_name = atc.table_name"                                            +
		" and aic2.column_name = atc.column_name"                                          +   
		" and atc.data_type in ('DOUBLE PRECISION', 'FLOAT'))"                             + 
//-- Skip indexes that contain all columns of the table's primary key or a unique constraint.
		" and not exists ("                                                                + 
		"select 1 from sys.all_constraints con2 where"                                       +
		" con2.owner = aic1.table_owner"                                                 +
		" and con2.table_name = aic1.table_name "                                          +
//-- Primary key or unique constraint.
		" and con2.constraint_type in ('P', 'U')"                                          +  
		" and (select count(*) from sys.all_ind_columns aic3 where aic3.index_owner= aic1.index_owner " + 
		" and aic3.index_name = aic1.index_name )"                                         + 
		"  between (select count(*) from sys.all_cons_columns acc3 where acc3.owner= con2.owner" + 
		" and acc3.constraint_name = con2.constraint_name )  "                             +
		" and (select count(*) from sys.all_cons_columns acc4, " +  
		" sys.all_ind_columns aic4 where acc4.owner= con2.owner" +
		" and acc4.constraint_name = con2.constraint_name "                                + 
		" and aic4.index_owner= aic1.index_owner " +
		" and aic4.index_name = aic1.index_name " +
		" and aic4.column_name = acc4.column_name ) )" +
		" order by 6, 1, 5, 2";

	/**
	 * Standard constructor for the object
	 * 
	 * @param dbObject
	 *            input parent database object
	 */
	public CGCIndexesWithoutFloatsQuery(DBObject dbObject) {
		// All instances use the same static SQL text and differ only in the database object passed
		// to the superclass. UNION removes duplicate rows. The rows then sort by group, owner,
		// position and column name, so the primary key rows come first.
		super(dbObject, q);
	}
}
