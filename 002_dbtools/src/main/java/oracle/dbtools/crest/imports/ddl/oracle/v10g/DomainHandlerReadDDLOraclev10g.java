/*
 * Walks a list of DDL statements, keeps only the CREATE TABLE and CREATE GLOBAL TEMPORARY TABLE
 * ones, splits their column list into single column definitions, and asks the domain factory to
 * build a domain for each column that has a data type. createDomains drives the loop, getColumns
 * does the splitting, and createOneDomain maps each column's type to a logical data type before
 * calling the factory. The factory and the design are fields shared by every call.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

/**
 * this class creates the SCDomain model folder content for OracleV10g from DDL
 */
public class DomainHandlerReadDDLOraclev10g
         implements StatementsConstants, SectionConstants
{
	private DomainFactory     factory;
	private Design      design;
	
	public DomainHandlerReadDDLOraclev10g (Design design) {
		factory = new DomainFactory ();
		this.design = design;
	}
	
	/**
	 * create the domains from the columns of the create table statements
	 * @param imports list of DDL statements
	 * @param rdbmsType the rdbmsType
	 */
	public void createDomains (LinkedList imports, RDBMSType rdbmsType) {
		// Each element must be a String, since it is cast without a check; any other element type
		// throws ClassCastException.
		Iterator it = imports.iterator();
		while (it.hasNext()) {
			String statement = (String) it.next();
			statement = DDLStatementHandler.clearCR(statement);
			if ((   Token.startsWithString(statement, "create table")) ||
			    (   Token.startsWithString(statement, "create global temporary table"))     ) {
				// Statements whose prefix is neither create form are skipped without any log
				// entry.
				Iterator columns = ((ArrayList) getColumns (statement)).iterator();
				while (columns.hasNext()) {
					String column = (String) columns.next();
					createOneDomain (column, rdbmsType);
				}
			}
		}
	}
	
	private ArrayList getColumns (String statement) {
		ArrayList columns = new ArrayList ();
		String cols = Token.getValBetweenBrackets(statement, 1);
		// Splitting on plain commas cuts NUMBER(10,2) into "amount NUMBER(10" and "2)"; while the
		// joined text still reports an open bracket, the following pieces are appended with ", "
		// until the check clears or the pieces run out. StringTokenizer drops empty pieces, so
		// ",," adds no empty column.
		StringTokenizer strTok = new StringTokenizer (cols, ",");
		while (strTok.hasMoreTokens()) {
			String col = strTok.nextToken().trim();
			if (Token.hasOpenBracket(col)) {
				StringBuffer sb = new StringBuffer (col);
				while (Token.hasOpenBracket(col) && strTok.hasMoreTokens()) {
					String nextToken = strTok.nextToken().trim();
					sb.append(", ").append(nextToken);
					col = sb.toString();
				}
			}
			columns.add(col.trim());
		}
		return columns;
	}
	
	private void createOneDomain (String column, RDBMSType rdbmsType) {
		Map elementsColumn = (new SHColumnElementsOraclev10g ()).getElementsColumn(column, rdbmsType);
		// A column whose parsed name is empty is skipped; a null name is not, because
		// "".equalsIgnoreCase(null) is false.
		if (!"".equalsIgnoreCase((String)elementsColumn.get("columnname"))) {
			String datatype = (String) elementsColumn.get("datatype");
			// Array order is precision, scale, size, and any entry may be null when the column
			// gives no such value.
			String sizes[] = {(String) elementsColumn.get("precision"),
			                           (String) elementsColumn.get("scale"),
			                           (String) elementsColumn.get("size") };
			if (datatype != null) {
				LogicalDatatype logicalDT = MappingDatatypeNameLogicalDataType.getLogicalDatatype 
					(rdbmsType,StandardDatatypeNames.getTransformedDatatypeName 
					(StandardDatatypeNames.getUsedDatatypeName(datatype),rdbmsType));
                factory.getInstance(design, logicalDT, null, 2, sizes, null );
			}
		}
	}
}
