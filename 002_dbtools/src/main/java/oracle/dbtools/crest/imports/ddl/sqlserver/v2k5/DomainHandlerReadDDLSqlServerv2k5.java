/*
 * Pre-scans SQL Server DDL statements to build domains before the main import runs. createDomains
 * walks the list once. An "exec sp_addtype" statement is parsed by SHAddDataTypeSqlServer and, if
 * no exception is thrown, is removed from the caller's list at the end. Each "create table"
 * statement is split into column definitions, and each column with a name and a datatype produces
 * one domain through the shared DomainFactory. The domain's logical datatype comes from the SQL
 * Server 2005 name mapping.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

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
import oracle.dbtools.crest.imports.ddl.sqlserver.DomainHandlerReadDDLSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHAddDataTypeSqlServer;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class DomainHandlerReadDDLSqlServerv2k5 implements StatementsConstants{
		
	private DomainFactory factory = new DomainFactory();
	private Design design;
	private LogicalDatatypeFactory factoryLogical;
	private static final Logger LOGGER = new Logger(DomainHandlerReadDDLSqlServer.class);
	
	public DomainHandlerReadDDLSqlServerv2k5(Design design){	
		this.design = design;		
		factoryLogical = new LogicalDatatypeFactory();
	}
	
	/**
	 * The list is changed in place: only the sp_addtype statements that parsed without an
	 * exception are removed, and "create table" statements stay for later handlers.
	 */
	public void createDomains(LinkedList list){			
		List importedList = new ArrayList();
		Iterator it = list.iterator();
		while(it.hasNext()){			
			Object next = it.next();
			String statement = DDLStatementHandler.clearCR((String)next);					
			if(Token.startsWithString(statement, "exec sp_addtype")){					 
				SHAddDataTypeSqlServer newHandler2 = new SHAddDataTypeSqlServer(design, factoryLogical);
				try {
					newHandler2.addDataType(statement);
					// The original list element is recorded, not the cleaned text, because
					// removeAll needs the same objects that the list holds.
					importedList.add(next);
				} catch (Exception exception) {
					LOGGER.error("Parsing "+statement+ " for SQL Server failed!",exception);
				} 	
			}
			if(Token.startsWithString(statement, "create table")){
				ArrayList res = getColumns(statement);
				for(String columnStatement:(ArrayList<String>)res){
					createOneDomain(columnStatement);
				}
			}			
		}
		// The removal is done after the loop because removing through the list while the iterator
		// is active would break the iteration.
		list.removeAll(importedList);
	}	
	
	/**
	 * Splits the text inside the first bracket pair at commas. A piece that has an open bracket is
	 * joined with the following pieces, using ", ", while Token.hasOpenBracket still holds and
	 * tokens remain. For example, with "a INT, b DECIMAL(10,2)" the pieces "b DECIMAL(10" and "2)"
	 * are rejoined into one column entry.
	 */
	private ArrayList getColumns(String statement) {
		ArrayList res = new ArrayList();
		String valBetweenBrackets = Token.getValBetweenBrackets(statement, 1);
		StringTokenizer st = new StringTokenizer(valBetweenBrackets, ",");
		while (st.hasMoreTokens()) {
			String next = st.nextToken().trim();
			if(Token.hasOpenBracket(next)){
				StringBuffer sb = new StringBuffer(next);
				while(Token.hasOpenBracket(next) && st.hasMoreTokens()){
					sb.append(", ").append(st.nextToken().trim());
					next = sb.toString();
				}				
			}
			res.add(next.trim());
		}		
		return res;
	}

	/**
	 * Builds one domain from a single column definition. Column elements are parsed by
	 * SHColumnElementsSqlServerv2k5. A column with an empty name is skipped, and so is one whose
	 * datatype is missing. Dimensions go to the factory in the order precision, scale, size.
	 */
	private void createOneDomain(String columnStatement){
		Map param = new SHColumnElementsSqlServerv2k5(design).getElementsColumn(columnStatement);
		if(!"".equalsIgnoreCase((String)param.get("columnname"))){
			String typeName = (String)param.get("datatype");				
			String[] dimension = new String[]{(String)param.get("precision"), (String)param.get("scale"), (String)param.get("size")};
			LogicalDatatype logicalDataType = null;
			if(typeName!=null){
				String usedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(typeName);
				logicalDataType = MappingDatatypeNameLogicalDataType.getLogicalDatatype(StorageDesignSqlServerv2k5.RDBMS_TYPE, usedDatatypeName);										
				factory.getInstance(design, logicalDataType, null, 2, dimension, null);				
			}								
		}	
		
	}	
	
}
