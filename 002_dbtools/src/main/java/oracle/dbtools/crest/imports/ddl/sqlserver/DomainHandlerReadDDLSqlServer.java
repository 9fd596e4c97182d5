/*
 * Pre-scans SQL Server DDL statements so that user-defined types and column datatypes exist as
 * domains before the main import. Type statements ("exec sp_addtype" or "create type") go to the
 * matching add-data-type handler, and all of them share one logical datatype factory. Statements
 * that parse without an exception are then taken out of the caller's list. For "create table"
 * statements, each column definition gets a domain for its datatype through the domain factory.
 * Parse failures are only logged, and those statements stay in the list.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.sqlserver.v2k5.SHAddDataTypeSqlServerv2k5;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

public class DomainHandlerReadDDLSqlServer implements StatementsConstants{

	private DomainFactory factory = new oracle.dbtools.crest.model.design.DomainFactory();
	private Design design;
	private LogicalDatatypeFactory factoryLogical;

	private static final Logger LOGGER = new Logger(DomainHandlerReadDDLSqlServer.class);
	
	public DomainHandlerReadDDLSqlServer (Design design) {
		this.design = design;
		factoryLogical = new LogicalDatatypeFactory();
	}

	/**
	 * Successful type statements are gathered and removed only after the loop, because removing
	 * them while iterating would make the iterator fail. removeAll also drops any duplicate
	 * entries equal to a successful statement.
	 */
	public void createDomains(LinkedList lStatements) {
		List dataTypes = new ArrayList();
		Iterator it = lStatements.iterator();
		while(it.hasNext()){
			Object current = it.next();
			String statement = DDLStatementHandler.clearCR((String)current);
			if(Token.startsWithString(statement, "exec sp_addtype")){
				SHAddDataTypeSqlServer h = new SHAddDataTypeSqlServer(design, factoryLogical);
				try {
					h.addDataType(statement);
					// The original string is recorded, not the cleaned copy, so that removeAll can
					// match it against the list entries.
					dataTypes.add(current);
				} catch (Exception e) {
					LOGGER.error("Parsing "+statement+" for SQL Server failed!",e);				
				}
			} else if (Token.startsWithString(statement, "create type")) {
				SHAddDataTypeSqlServerv2k5 h = new SHAddDataTypeSqlServerv2k5(design, factoryLogical);
				try {
					h.addDataType(statement);
					dataTypes.add(current);
				} catch (Exception e) {
					LOGGER.error("Parsing "+statement+" for SQL Server failed!",e);
				}
			} else if(Token.startsWithString(statement, "create table")){
				ArrayList columns = getColumns(statement);
				for(Iterator i = columns.iterator(); i.hasNext();){
					createOneDomain((String)i.next());
				}
			}
		}
		lStatements.removeAll(dataTypes);
	}

	/**
	 * The bracketed part is split on commas, and the pieces are rejoined while the joined text
	 * still reports an open bracket. For example, "amt decimal(10" and "2)" become "amt
	 * decimal(10, 2)".
	 */
	private ArrayList getColumns(String statement) {
		ArrayList columns = new ArrayList();
        String columnsPart = Token.getValBetweenBrackets(statement, 1);
		StringTokenizer st = new StringTokenizer(columnsPart, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if(Token.hasOpenBracket(token)){
				StringBuffer tokenBuf = new StringBuffer(token);
				while(Token.hasOpenBracket(token) && st.hasMoreTokens()){
					tokenBuf.append(", ");
					tokenBuf.append(st.nextToken().trim());
					token = tokenBuf.toString();
				}
			}
			columns.add(token.trim());
		}
		return columns;
	}

	/**
	 * Creates a domain for the datatype of the given column definition.
	 */
	private void createOneDomain(String string) {
		Map columnMap = new SHColumnElementsSqlServer(design).getElementsColumn(string);
		
		// Columns whose parsed name is empty are skipped. "".equalsIgnoreCase(null) is false, so a
		// missing name is not skipped.
		if(!"".equalsIgnoreCase((String)columnMap.get("columnname"))){
			String dataType = (String)columnMap.get("datatype");
			String precision = (String)columnMap.get("precision");
			String scale = (String)columnMap.get("scale");
			String size = (String)columnMap.get("size");
			String[] parameters = new String[] {precision, scale, size};
			
			if (dataType != null) {
				String dataTypename = StandardDatatypeNames
						.getUsedDatatypeName(dataType);
	
				LogicalDatatype logical = MappingDatatypeNameLogicalDataType
						.getLogicalDatatype(
								StorageDesignSqlServerv2k.RDBMS_TYPE,
								dataTypename);
	
				factory.getInstance(design, logical, null,
						2, parameters, null);
			}
		}
	}
}
