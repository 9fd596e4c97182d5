/*
 * Pre-scans a list of DB2 8.0 DDL statements to create domains before the statements are imported.
 * Each statement is cleared of line breaks and double quotes. CREATE DISTINCT TYPE statements then
 * go to SHCreateDistinctTypeDB2v80, and for each CREATE TABLE that is not defined by a query,
 * every comma-separated column entry is turned into a domain from its datatype, precision, scale
 * and size. One DomainFactory and one LogicalDatatypeFactory are built per handler and shared by
 * all statements.
 */
package oracle.dbtools.crest.imports.ddl.db2.v80;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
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
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;

public class DomainHandlerReadDDLDB2v80 implements StatementsConstants, SectionConstants{
	
	private DomainFactory factory;
	private Design design;
	private LogicalDatatypeFactory factoryLogical;
		
	public DomainHandlerReadDDLDB2v80(Design design) {
		this.factory = new DomainFactory();
		this.design = design;
		this.factoryLogical = new LogicalDatatypeFactory();
	}
	
	/**
	 * Elements are read through toString, so the list may hold any objects; an empty list creates
	 * nothing.
	 */
	public void createDomains(LinkedList statements) {
		ListIterator it = statements.listIterator();
		
		String statementD;
		while(it.hasNext()) {
			statementD = it.next().toString();
			statementD = DDLStatementHandler.clearCR(statementD);
			
			statementD = statementD.replaceAll("\"","");
			if (Token.startsWithString(statementD, "create distinct type")) {
				//create domain for new type
				SHCreateDistinctTypeDB2v80 shCreateDistinctType = new SHCreateDistinctTypeDB2v80(design,factoryLogical);
				shCreateDistinctType.parseDistinctType(statementD);
			}
			boolean isViewTable = false;
			// Only the uppercase forms "AS ( SELECT" and "AS (SELECT", with exactly these
			// spacings, mark a table built from a query.
			if (statementD.indexOf("AS ( SELECT") > -1 || statementD.indexOf("AS (SELECT") > -1) {
				//means that the creat table statement has the select clause
				isViewTable = true;
			}
			if (Token.startsWithString(statementD, "create table") && !isViewTable ) {
				//get columns attributes
				ArrayList columns = getColumns(statementD);
				Iterator itc = columns.iterator();
				while (itc.hasNext()) {
					String column = itc.next().toString();
					//create the new domain for each column
					createOneDomain(column);
				}
			}
		}
		
		
	}
	
	/**
	 * Splitting on commas would break a type like DECIMAL(9, 2), so pieces are glued back while an
	 * open bracket lacks its close: "SALARY DECIMAL(9" and "2)" become "SALARY DECIMAL(9, 2)".
	 * Table-level entries such as PRIMARY KEY (ID) are returned as well.
	 */
	private ArrayList getColumns(String statementTable) {
		ArrayList columns = new ArrayList();
		String stm = Token.getValBetweenBrackets(statementTable, 1);
	    StringTokenizer toks = new StringTokenizer(stm,",");
	    String column;
	    while (toks.hasMoreTokens()) {
	    	column = toks.nextToken().trim();
	        if(Token.hasOpenBracketNoClose(column)) {
	        	StringBuffer sb = new StringBuffer(column);
	        	// The loop stops at the last token even if the bracket never closes.
	        	while(Token.hasOpenBracketNoClose(column) && toks.hasMoreTokens()) {
	        		sb.append(", ").append(toks.nextToken().trim());
	        		column = sb.toString();
	        	}
	        }
	        columns.add(column.trim());
	    }
		return columns;
		
	}
	private void createOneDomain(String column) {
		SHColumnElementsDB2v80 shColumnElements = new SHColumnElementsDB2v80();
		boolean view = false;
		// The view flag is set when the entry holds both the AS and the SELECT tokens.
		if (Token.hasToken(column, "AS") && Token.hasToken(column, "SELECT")) {
			view = true;
		}
		Map colatt = shColumnElements.getElementsColumn(column,view);
		String datatype = (String)colatt.get("datatype");
		String precision = (String)colatt.get("precision");
		String scale = (String)colatt.get("scale");
		String size = (String)colatt.get("size");
		int length = 2;
		String[] attributes = new String[] {precision,scale,size};
		// An entry with no datatype found, such as a constraint entry, creates no domain.
		if (datatype != null) {
			datatype = StandardDatatypeNames.getUsedDatatypeName(datatype);
			LogicalDatatype dataType = null;
			// The name is first normalised to its standard spelling and then mapped to a DB2
			// logical datatype.
			dataType = MappingDatatypeNameLogicalDataType.getLogicalDatatype(StorageDesignDB2v80.RDBMS_TYPE, datatype);
			// Length is always passed as 2, and the attributes go in the order precision, scale,
			// size.
			factory.getInstance(design, dataType, null, length, attributes, null);
			
		}
		
	}

	
}
