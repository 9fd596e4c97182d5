/*
 * Handles DB2 LABEL ON statements as one link in a chain of DDL statement handlers, passing any
 * statement that does not start with "label on" to nextHandler. A matching statement has its
 * double quotes removed and is parsed. The quoted label is then stored on the DB2 storage proxy of
 * the named table, column or view, looked up by object ID in the storage design of the currently
 * selected RDBMS site. A success increments the import log's imported count, and any exception
 * records the statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;

/**
 * 
 * <P>
 * <B>Syntax: </B>
 * 
 * <PRE>
 *  LABEL ON
 *      ( TABLE table-name | table-view-name | view-name |   
 *        COLUMN table-name.column-name | column-name  
 *      )
 *    IS 'label-string' 
 * </PRE>
 * 
 * </P>
 */

public class SHLabelOn extends DDLStatementHandler {

	
	//Constructor
	public SHLabelOn(Design design) {
		super(design);
	}

	@Override
	public void handle(String statement) {
		String stmnt = DDLStatementHandler.clearCR(statement);
		//check the statement syntax
		if (Token.startsWithString(stmnt, "label on")) {
			try {
				// Double quotes are stripped so a quoted identifier such as "EMP" is looked up as
				// EMP.
				parseLabelOn(stmnt.replaceAll("\"",""));
				importLog.incrementImportedStatements();
			}catch (Exception exc) {
				// The failed-statement log and the next handler get the original text, not the
				// cleared one.
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		}else {
			nextHandler(statement);
		}
	}
	
	/**
	 * Parsing the Label ON Statement: assign the (new) label to the corresponding object 
	 * @param stmnt
	 */
	public void parseLabelOn(String stmnt) {
		// The statement is stored in the inherited field that the Token lookups below read.
		statement = stmnt;
		// The word after ON picks the branch: TABLE, COLUMN, or anything else, which is taken as a
		// view name; for example, LABEL ON EMPVIEW IS 'Staff' labels the view EMPVIEW.
		String table_view_column = Token.getTokenAfter(statement, "ON").trim();
		String table_view_column_name = getNameOnly(table_view_column);
		String labelStr = Token.getStringAfter(statement, "IS").trim();
		String label = Token.getValBetweenQuotationMarks(labelStr);
		if (table_view_column_name.trim().equalsIgnoreCase("TABLE")) {
			String table_name = Token.getTokenAfter(statement, "TABLE").trim();
			table_name = getNameOnly(table_name);
			// An unknown table changes nothing, but handle still counts the statement as imported.
			Table table = (Table) design.getRelationalDesign().getTableSet().getByName(table_name);
			if (table != null) {
				RDBMSSite site = design.getSelectedRDBMSSite();
				// The cast assumes the selected site's storage design is a DB2 one; otherwise the
				// exception reaches handle and the statement is logged as failed.
				TableProxyDB2 tableProxy =  (TableProxyDB2) ((AbstractStorageDesignDB2)design.getStorageDesign(site)).getTableProxySet().getProxy(table.getObjectID());
				if (tableProxy != null) {
					tableProxy.setLabel(label);
				}
			}
		}else if(table_view_column_name.trim().equalsIgnoreCase("COLUMN")){
			String column_name = Token.getTokenAfter(statement, "COLUMN").trim();
			StringTokenizer toks = new StringTokenizer(column_name,".");
			Column column;
			if (toks.countTokens() == 2) {
				// A two-part name is table.column, e.g. "EMP.NAME", and the column is looked up
				// in that table only. Other names are looked up by column name alone, and names
				// with three or more parts stay unchanged.
				Table table = (Table) design.getRelationalDesign().getTableSet().getByName(toks.nextToken());
				column = table == null ? null : (Column) table.getElementByName(toks.nextToken());
			} else {
				column = (Column) design.getRelationalDesign().getColumnSet().getByName(column_name);
			}
			if (column != null) {
				RDBMSSite site = design.getSelectedRDBMSSite();
				ColumnProxyDB2 colProxy =  (ColumnProxyDB2) ((AbstractStorageDesignDB2)design.getStorageDesign(site)).getColumnProxySet().getProxy(column.getObjectID());
				
				if (colProxy != null) {
					colProxy.setLabel(label);
				}
			}
		
		}else {
			TableView view = (TableView) design.getRelationalDesign().getTableViewSet().getByName(table_view_column_name);
			if (view != null) {
				RDBMSSite site = design.getSelectedRDBMSSite();
				TableViewProxyDB2 tableViewProxy =  (TableViewProxyDB2) ((AbstractStorageDesignDB2)design.getStorageDesign(site)).getTableViewProxySet().getProxy(view.getObjectID());
				if (tableViewProxy != null) {
					// View proxies take the label through setLabelOn, not setLabel.
					tableViewProxy.setLabelOn(label);
				}
			}
		
		}
		
	}
}
