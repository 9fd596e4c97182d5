/*
 * Imports bitmap join indexes from the Oracle data dictionary into the storage design. generate
 * walks the storage design's table proxies and runs one prepared query per table against
 * dba_indexes or all_indexes, chosen by dbaUser. It builds a BitmapJoinIndexOraclev10g for each
 * matching row, then calls initIndexColumns and initJoinColumns to fill it from two more
 * dictionary queries. Those two helpers prepare their statements on first use and keep them in
 * shared fields, so generate must reset those fields before its loop and close them after. A join
 * row is kept only when the outer table has a key on exactly the joined column, found by
 * getUniqueIndexForColumnNames and isIndexForColumnNames.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v10g;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHBitmapIndexesv10g	extends AbstractMOHandler
{
	// Static
	public static final	String	OBJECT_TYPE = "BITMAP JOIN";

	private static final Logger LOGGER = new Logger(MOHBitmapIndexesv10g.class);	

	// DBA compatibility.
	protected	boolean	dbaUser;
	
	// Keep references to following statements to ease closing resources
	PreparedStatement col_statement 		= null; 			// index columns retrieval
	/**
	 * Both helper statements are prepared lazily by the first initIndexColumns or initJoinColumns
	 * call and stay open for the rest of one generate call, which reuses them for every index.
	 */
	PreparedStatement jcol_statement 		= null; 			// join index columns

	
  	/**
  	 * With dbaUser false, every query reads the all_* dictionary views rather than the dba_* ones.
  	 */
  	public MOHBitmapIndexesv10g(AbstractDBMExtractionHandler	handler, 
								ApplicationView				view)
  	{
		super(handler, view);
		
		// Initialisations
		dbaUser	=	false;
	}

  	
  	/**
  	 * Passing true for flag makes every query read the dba_* views instead of the all_* views.
  	 */
  	public MOHBitmapIndexesv10g(AbstractDBMExtractionHandler	handler, 
					ApplicationView				view, 
					boolean 					flag)
	{
  		super(handler, view);
  		
  		// Initialisations
  		dbaUser	=	flag;
	}

	
	public String getType() 
	{
		return OBJECT_TYPE;
	}

	/**
	 * Method: generate<br>
	 * <br>
	 * @param connection DB connection
	 * @param toImport list of object from the associated type
	 * @param logger associated Logger to log errors
	 */
	public void generate(Connection connection,
						 List toImport, 
						 ImportLogger	logger)
       
		throws Exception
	{
		// Statement variable
		col_statement 		= null;
		// Resetting both fields makes the helpers prepare new statements on this connection;
		// otherwise a second generate call would reuse statements already closed at the end of the
		// previous call.
		jcol_statement 		= null;
		
		//	Resultset variable 
		ResultSet	rs = null;
		
		//	Table proxies of the storage design
		Iterator	iter = (getStorageDesign().getTableProxySet()).iterator();

		// Built once and reused for every table; the text ends as "... FROM all_indexes WHERE
		// TABLE_OWNER = ? AND TABLE_NAME = ? AND JOIN_INDEX='YES'", with the two placeholders
		// bound per table proxy. Only five of the selected columns are read below.
		StringBuffer	sb = new StringBuffer();
		sb.append("SELECT").append(' ');
		sb.append("OWNER").append(',');
		sb.append("INDEX_NAME").append(',');
		sb.append("INDEX_TYPE").append(',');
		sb.append("TABLE_OWNER").append(',');
		sb.append("TABLE_NAME").append(',');
		sb.append("TABLE_TYPE").append(',');
		sb.append("UNIQUENESS").append(',');
		sb.append("COMPRESSION").append(',');
		sb.append("TABLESPACE_NAME").append(',');
		sb.append("INI_TRANS").append(',');
		sb.append("MAX_TRANS").append(',');
		sb.append("INITIAL_EXTENT").append(',');
		sb.append("NEXT_EXTENT").append(',');
		sb.append("MIN_EXTENTS").append(',');
		sb.append("MAX_EXTENTS").append(',');
		sb.append("PCT_INCREASE").append(',');
		sb.append("INCLUDE_COLUMN").append(',');
		sb.append("FREELISTS").append(',');
		sb.append("FREELIST_GROUPS").append(',');
		sb.append("PCT_FREE").append(',');
		sb.append("LOGGING").append(',');
		sb.append("DEGREE").append(',');
		sb.append("PARTITIONED").append(',');
		sb.append("TEMPORARY").append(',');
		sb.append("GENERATED").append(',');
		sb.append("SECONDARY").append(',');
		sb.append("BUFFER_POOL").append(' ');
		
		sb.append("FROM").append(' ');
		// dbaUser picks the view here, as it does in both helper queries.
		sb.append((dbaUser) ? "dba_indexes" : 
							  "all_indexes").append(' ');

		sb.append("WHERE").append(' ');
		sb.append("TABLE_OWNER").append(' ');
		sb.append('=').append(' ');
		sb.append('?').append(' ');

		sb.append("AND").append(' ');
		sb.append("TABLE_NAME").append(' ');
		sb.append('=').append(' ');
		sb.append('?').append(' ');

		sb.append("AND").append(' ');
		sb.append("JOIN_INDEX").append('=').append('\'').append("YES").append('\'');
		
		String	query = sb.toString();
		PreparedStatement	stmt = null;

		// The statement is prepared on the first pass, so nothing is opened when the storage
		// design has no table proxies.
		while (iter.hasNext())
		{
			// Create statement if necessary
			if (stmt == null)
				stmt = connection.prepareStatement(query);
			
			// Every proxy in the set is cast to the v10g type, and any other type raises a
			// ClassCastException out of generate.
			TableProxyOraclev10g tableProxy = (TableProxyOraclev10g)iter.next();
			// Clearing rs means a failed execute leaves it null, so this table is skipped instead
			// of reading the previous table's result set again.
			rs = null;
			
				try 
				{
					// The owner comes from the relational Table behind the proxy, while the table
					// name comes from the proxy itself.
					stmt.setString(1, ((Table)tableProxy.getObject()).getSchema());
					stmt.setString(2, tableProxy.getName());
					
					// Execute the query
					rs	=	stmt.executeQuery();
				}
				catch (Exception ex)
				{
					// A failure here is printed and logged, and the loop goes on with the next
					// table.
					System.out.println("MOHBitmapIndexesv10g.generate(): " + ex.getMessage());
					LOGGER.error("MOHBitmapIndexesv10g.generate(): ", ex);
				}
	
				// Create a bitmap join index in the model for each index found in the DB
				if (rs != null)
				{
					while (rs.next())
					{
						// Retrieve index properties
						String name  		=	 rs.getString("INDEX_NAME");
						// TABLE_OWNER is used for the user lookup, for stamping, and as the
						// INDEX_OWNER bind value in both helper queries.
						String	user_id		= rs.getString("TABLE_OWNER");
						String	partitioned	= rs.getString("PARTITIONED");
						String	tbs_name 	= rs.getString("TABLESPACE_NAME");
						String	logging		= rs.getString("LOGGING");
						
						// new index
						BitmapJoinIndexOraclev10g index = (BitmapJoinIndexOraclev10g)
								((StorageDesignOraclev10g)getStorageDesign()).getBitmapJoinIndexSet().createBitmapJoinIndex();
	
						// Retrieve user reference from model
						UserOraclev10g user = (UserOraclev10g)((StorageDesignOraclev10g)getStorageDesign())
										.getUserSet().getByName(user_id);
						
						// init of Index properties 
						index.setName(name);
						index.setUser(user);
						index.setTable(tableProxy);
						index.setLocalPartitioning(partitioned);
						index.setTablespace(tbs_name);
						index.setLogging(logging);
						
						// stamp of model element with properties extracted from DB
						stampModelObject(index, user_id, name);
						
						// Both helpers bind index.getName(), so the name must be set first. Index
						// columns are filled before join columns.
						initIndexColumns(connection, index, user_id, logger);
						initJoinColumns(connection, index, user_id, logger);
					}

	 				// Close resultset (Statement is closed during the whole iteration)
	 				rs.close();
				}
		}
		
		// Close the prepared statement
		if (stmt != null)
		  stmt.close();
			
		// Close other statements used in this generate method.
		if (col_statement != null)
		  col_statement.close(); 

		if (jcol_statement != null)
		  jcol_statement.close(); 
						
	}

	/**
	 * Binds the owner and index name to jcol_statement, preparing it on first use, and looks up
	 * the inner and outer tables and their columns in the relational design by name only. Each
	 * accepted row appends two join columns and two dimension keys. Any exception during execution
	 * is caught and logged, so only preparing the statement can throw SQLException out of here.
	 */
	private void initJoinColumns(Connection connection,
								 BitmapJoinIndexOracle index, 
								 String indexOwner,								 
								 ImportLogger logger) throws SQLException 
   {
		// Create columns statement if necessary
		if (jcol_statement == null)
		{
		   StringBuffer sb = new StringBuffer();
	       sb.append("SELECT").append(' ');
	       sb.append("INNER_TABLE_OWNER").append(',');
	       sb.append("INNER_TABLE_NAME").append(',');
	       sb.append("INNER_TABLE_COLUMN").append(',');
	       sb.append("OUTER_TABLE_OWNER").append(',');
	       sb.append("OUTER_TABLE_NAME").append(',');
	       sb.append("OUTER_TABLE_COLUMN").append(' ');
   
	       sb.append("FROM").append(' ');
			sb.append((dbaUser) ? "dba_join_ind_columns" : 
								  "all_join_ind_columns").append(' ');

			sb.append("WHERE").append(' ');
			sb.append("INDEX_OWNER").append(' ');
			sb.append('=').append(' ');
			sb.append('?').append(' ');
			sb.append("AND").append(' ');
			sb.append("INDEX_NAME").append(' ');
			sb.append('=').append(' ');
			sb.append('?').append(' ');
			
			jcol_statement	=	connection.prepareStatement(sb.toString());
		}
		
		ResultSet	rs	=	null;

		try 
		{
			// Init parameters and execute
			jcol_statement.setString(1, indexOwner);
			jcol_statement.setString(2, index.getName());
			
			rs	=	jcol_statement.executeQuery();
			
			if (rs != null)
			{
				while (rs.next())
				{
					// The owner columns are selected but not read, so tables are matched on name
					// alone.
					String inner_table_name		=  rs.getString("INNER_TABLE_NAME");
					String inner_column_name 	=  rs.getString("INNER_TABLE_COLUMN");
					String outer_table_name 	=  rs.getString("OUTER_TABLE_NAME");
					String outer_column_name 	=  rs.getString("OUTER_TABLE_COLUMN");
					
					// Find corresponding inner table
					Table inner_table =  (Table)getDesign().getRelationalDesign().getTableSet().getByName(inner_table_name);
					
					// Find corresponding outer table
					Table outer_table = (Table)getDesign().getRelationalDesign().getTableSet().getByName(outer_table_name);
					// Rows whose tables or columns are not in the model are skipped without a
					// warning, unlike in initIndexColumns.
					if ((inner_table == null) || (outer_table == null))
						continue;
						
					Column inner_column =	(Column)inner_table.getElementByName(inner_column_name);
					Column outer_column =	(Column)outer_table.getElementByName(outer_column_name);
					if ((inner_column == null) || (outer_column == null))
						continue;
						
					// A one-element list means only a key made of exactly this single column can
					// match.
					List columns = new ArrayList();
					columns.add(outer_column.getName());

					Index dim_key_index = getUniqueIndexForColumnNames(outer_table,columns);
					// getUniqueIndexForColumnNames returns null when the outer table has neither a
					// primary key nor a unique constraint on exactly this one column; such a row
					// is skipped so that join columns and dimension keys stay paired.
					if (dim_key_index == null)
						continue;

					// Join columns grow in pairs of outer then inner column id; for example, the
					// second accepted row fills positions 2 and 3. Dimension keys grow in step, as
					// the outer table id followed by the id of its key index.
					index.setJoinColumns(outer_column.getObjectID());
					index.setJoinColumns(inner_column.getObjectID());

					index.setDimensionKeys(outer_table.getObjectID());					
					index.setDimensionKeys(dim_key_index.getObjectID());					
	 			}
			}
		}
		catch (Exception e)
		{
			// Cannot init the join columns
			LOGGER.error("MOHBitmapIndexesv10g.initJoinColumns():",e);			
		}

	}


	/**
	 * Runs col_statement, preparing it on first use, with ORDER BY COLUMN_POSITION so columns
	 * arrive in index order. Each resolved column appends its object id followed by its DESCEND
	 * value, so the index column list alternates id and direction. Execution errors are caught and
	 * logged rather than thrown.
	 */
	private void initIndexColumns(Connection connection,
								 BitmapJoinIndexOracle index, 
								 String indexOwner, 
								 ImportLogger logger) throws SQLException 
   {
		// Create columns statement if necessary
		if (col_statement == null)
		{
	       StringBuffer sb = new StringBuffer();
	       sb.append("SELECT").append(' ');
	       sb.append("TABLE_OWNER").append(',');
	       sb.append("TABLE_NAME").append(',');
	       sb.append("COLUMN_NAME").append(',');
	       sb.append("COLUMN_POSITION").append(',');
	       sb.append("DESCEND").append(' ');
   
	       sb.append("FROM").append(' ');
			sb.append((dbaUser) ? "dba_ind_columns" : 
								  "all_ind_columns").append(' ');

			sb.append("WHERE").append(' ');
			sb.append("INDEX_OWNER").append(' ');
			sb.append('=').append(' ');
			sb.append('?').append(' ');
			sb.append("AND").append(' ');
			sb.append("INDEX_NAME").append(' ');
			sb.append('=').append(' ');
			sb.append('?').append(' ');
			sb.append("ORDER BY").append(' ');
			sb.append("COLUMN_POSITION");
			
			col_statement	=	connection.prepareStatement(sb.toString());
		}
		
		ResultSet	rs	=	null;

		try 
		{
			// Init parameters and execute
			col_statement.setString(1, indexOwner);
			col_statement.setString(2, index.getName());
			
			rs	=	col_statement.executeQuery();
			
			if (rs != null)
			{
				while (rs.next())
				{
					String name 		=  rs.getString("COLUMN_NAME");
					// The table is taken from each row rather than from the index's table, so the
					// lookup is by that row's table name.
					String tableName 	=  rs.getString("TABLE_NAME");
					
					// Find corresponding relational table
					Table table =  (Table)getDesign().getRelationalDesign().getTableSet().getByName(tableName);
					
					// A missing table or column adds a warning to the import logger and skips only
					// that row.
					if (table == null)
					{
						logger.addWarning("Table " + tableName + " is not imported");
						continue;
					}
					Column column =	(Column)table.getElementByName(name);
					String descend = rs.getString("DESCEND");					

					if (column == null)
					{
						logger.addWarning("Column " + name + " is not imported");
						continue;
					}
						
					index.setIndexColumns(column.getObjectID());
					index.setIndexColumns(descend);
					
	 			}
			}
		}
		catch (Exception e)
		{
			// Cannot init the index columns
			LOGGER.error("MOHBitmapIndexesv10g.initIndexColumns():",e);			
		}

	}
	
	/**
	 * Returns true when the index has as many columns as there are names and every name matches
	 * one of its columns, ignoring case. Matched names are removed from a copy, so the caller's
	 * list is not changed. For example, columns [ID] and names ["id"] leave the copy empty and
	 * return true, while columns [ID, CODE] and names ["ID"] fail the length check.
	 */
	private boolean isIndexForColumnNames(Index index,List columnNames) {
		List cloneOfColumnNames = new ArrayList();
		cloneOfColumnNames.addAll(columnNames);
		Column[] columns = (Column[])index.getElements();
		if (columns.length!=columnNames.size()) {
			return false;
		}
		for (int i=0;i<columns.length;i++) {
			for (int j=0;j<columnNames.size();j++) {
				if (columns[i].getName().equalsIgnoreCase((String)columnNames.get(j))) {
					cloneOfColumnNames.remove(columnNames.get(j));
				}
			}
		}
		// An empty copy means every requested name was found among the index columns.
		if (cloneOfColumnNames.size()==0) {
			return true;		
		}
		return false;
	}

	/**
	 * The primary key is tried first. After that, only keys whose index state equals "Unique
	 * Constraint", ignoring case, are checked, and the first match in getKeys order is returned.
	 */
	private Index getUniqueIndexForColumnNames(Table table, List columnNames) {
		Index index = (Index)table.getPK();	
		if (index!=null) {
			if (isIndexForColumnNames(index,columnNames)) {
				return index;
			}
		}
		Index[] allIndexes = (Index[])table.getKeys();
		for (int i=0;i<allIndexes.length;i++) {
			// Keys with any other index state are skipped, even when their columns match.
			if (allIndexes[i].getIndexState().equalsIgnoreCase("Unique Constraint")) {
				if (isIndexForColumnNames(allIndexes[i],columnNames)) {
					return allIndexes[i];
				}
			}
		}
		return null;
	}
	
}
