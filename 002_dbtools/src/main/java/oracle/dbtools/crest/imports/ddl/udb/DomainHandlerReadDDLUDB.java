/*
 * Scans DDL statements and registers domains in the design from the types they use. Statements
 * that start with "create distinct type" go to a SHCreateDistinctTypeUDB handler. For each "create
 * table" that is not built from a query, the column list is split into single column definitions,
 * and each definition is parsed into name, datatype, precision, scale and size. The datatype is
 * then mapped to a logical datatype for the UDB RDBMS type and passed to the domain factory. One
 * DomainFactory and one LogicalDatatypeFactory are shared by all statements this handler reads.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;

/**
 * Discover domains from DDL create statements: can be in on type instance
 * or individual columns matching same data/dtype/len - convert to domains
 * @see oracle.dbtools.crest.model.design.DomainFactory DomainFactory
 */
public class DomainHandlerReadDDLUDB implements StatementsConstants {

	private DomainFactory factory = new DomainFactory();

	private Design design;

	private LogicalDatatypeFactory factoryLogical;


	public DomainHandlerReadDDLUDB(Design design) {
		this.design = design;
		// Created once, so every distinct-type handler made in createDomains uses the same logical
		// datatype factory.
		factoryLogical = new LogicalDatatypeFactory();
	}

	/**
	 * Find domain statements
	 * @param statemensList
	 */
	public void createDomains(LinkedList statemensList) {
		for (Iterator iterator = statemensList.iterator(); iterator.hasNext();) {

			String statement = (String)iterator.next();

			// The statement is normalised by clearCR before the prefix and substring checks below
			// run.
			statement = DDLStatementHandler.clearCR(statement);
			if (Token.startsWithString(statement, "create distinct type")) {
				SHCreateDistinctTypeUDB stmntHandler = new SHCreateDistinctTypeUDB(design, factoryLogical);
				stmntHandler.parseDistinctType(statement);
			}
			boolean tableQuery = false;
			// This match is case-sensitive, so only the exact uppercase forms "AS ( SELECT" and
			// "AS (SELECT" mark a query-built table.
			if(statement.indexOf("AS ( SELECT")>-1||statement.indexOf("AS (SELECT")>-1){
				// table created from a query has no column definitions to read
				tableQuery = true;
			}
			if (Token.startsWithString(statement, "create table") && !tableQuery) {

				for (Iterator iterator2 = getColumns(statement).iterator(); iterator2.hasNext();) {
					String element = (String)iterator2.next();
					createOneDomain(element);
				}
			}
		}
	}

	/**
	 * Extract a table's columns
	 * @param statement
	 * @return
	 */
	private ArrayList getColumns(String statement) {
		ArrayList columns = new ArrayList();
		// The bracket content that Token.getValBetweenBrackets returns for index 1 is taken as the
		// column list and split on commas.
		String sVal= Token.getValBetweenBrackets(statement,1);
		StringTokenizer tokens = new StringTokenizer(sVal,",");
		String tokenStr;
		while (tokens.hasMoreTokens()) {
			tokenStr = tokens.nextToken().trim();
			// Splitting on commas also splits types such as DECIMAL(10,2). While hasOpenBracket
			// reports an open bracket, the following pieces are appended with ", " between them.
			// For example, "AMT DECIMAL(10" and "2)" are joined back into "AMT DECIMAL(10, 2)".
			if (Token.hasOpenBracket(tokenStr)) {
				StringBuffer buff = new StringBuffer(tokenStr);
				while(Token.hasOpenBracket(tokenStr)) {
					if (tokens.hasMoreTokens()) {
						buff.append(", ").append(tokens.nextToken().trim());
						tokenStr = buff.toString();
						continue;
					}
					// When the tokens run out, the text gathered so far is kept as the column even
					// though the bracket was never closed.
					tokenStr = buff.toString();
					break;
				}
			}
			columns.add(tokenStr.trim());
		}
		return columns;
	}

	/**
	 * Instantiate new domain
	 * @param column
	 */
	private void createOneDomain(String column) {
		SHColumnElementsUDB handler = new SHColumnElementsUDB();
		String startToken = "AS";
		String endToken = "SELECT";
		boolean parseTable = false;
		// A column whose text has both an AS token and a SELECT token is parsed with parseTable
		// set to true.
		if (Token.hasToken(column, startToken)
				&& Token.hasToken(column, endToken))
			parseTable = true;
		Map map = handler.getElementsColumn(column, parseTable);
		// No domain is made for a column whose parsed name is an empty string.
		if (!("".equalsIgnoreCase((String)map.get("columnname")))) {
			String data_type = (String)map.get("datatype");
			// The custom type values are passed to the factory in the order precision, scale,
			// size.
			String[] custom_types = new String[3];
			custom_types[0] = (String)map.get("precision");
			custom_types[1] = (String)map.get("scale");
			custom_types[2] = (String)map.get("size");
			if (data_type != null) {
				// The datatype name is normalised to its standard name before the logical type
				// lookup; when the parsed datatype is null, no domain is made.
				data_type = StandardDatatypeNames.getUsedDatatypeName(data_type);
				LogicalDatatype logical = MappingDatatypeNameLogicalDataType.getLogicalDatatype(StorageDesignUDBv71.RDBMS_TYPE, data_type);

				factory.getInstance(design, logical, null, 2, custom_types, null);
			}
		}
	}
}
