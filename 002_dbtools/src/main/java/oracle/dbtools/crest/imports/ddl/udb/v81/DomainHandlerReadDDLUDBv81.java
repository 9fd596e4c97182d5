/*
 * Builds domains in a design from a list of DDL statements. Each "create distinct type" statement
 * goes to SHCreateDistinctTypeUDB. Each create table statement that is not a create-as-select has
 * its column list split by getColumns, and each column becomes a domain in createOneDomain. There,
 * SHColumnElementsUDBv81 breaks the column text into parts, and its datatype is mapped to a UDB
 * logical datatype before DomainFactory creates the domain. The two factories are built once per
 * handler and reused for every statement.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateDistinctTypeUDB;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;

public class DomainHandlerReadDDLUDBv81 implements StatementsConstants {
	private DomainFactory factory;
	private Design design;
	private LogicalDatatypeFactory factoryLogical;

	public DomainHandlerReadDDLUDBv81(Design design) {
		this.factory = new DomainFactory();
		this.design = design;
		this.factoryLogical = new LogicalDatatypeFactory();
	}

	/**
	 * Creates domains from distinct type statements and from the columns of
	 * create table statements
	 * @param statements DDL statements
	 */
	public void createDomains(LinkedList statements) {
		 Iterator it = statements.iterator();
		  while (it.hasNext()) {
		   String line = (String) it.next();
		   line = DDLStatementHandler.clearCR(line);
		   String ddlline = line;
		   if (Token.startsWithString(ddlline, "create distinct type")) {
		    SHCreateDistinctTypeUDB sd = new SHCreateDistinctTypeUDB(
		      this.design, factoryLogical);
		    sd.parseDistinctType(ddlline);
		   }
		   
		   // t is 1 for a create-as-select table. The check is case-sensitive and matches only the
		   // upper-case forms "AS ( SELECT" and "AS (SELECT", so such tables yield no domains.
		   int t = 0;
		   if( ( ddlline.indexOf("AS ( SELECT")>  -1)||( ddlline.indexOf("AS (SELECT")>  -1)   ) t = 1; 
		   if (Token.startsWithString(ddlline, "create table") && t==0) {
		    Iterator it1 = getColumns(ddlline).iterator();
		    while (it1.hasNext()) {
		     String colDefinition = (String) it1.next();
		     createOneDomain(colDefinition);
		    }
		   }
		  }	
	}
	 /**
	  * Splits the text inside the first bracket pair on commas. A piece with an open bracket has
	  * the following pieces joined back with ", " while Token.hasOpenBracket still reports one.
	  * For "a DECIMAL(10, 2), b INT" the pieces "a DECIMAL(10" and "2)" become "a DECIMAL(10, 2)",
	  * then "b INT".
	  */
	 private ArrayList getColumns(String line) {
		  // keep string within first matching brackets
		  ArrayList col = new ArrayList();
		  String strWithinBrackets = Token.getValBetweenBrackets(line, 1);

		  StringTokenizer st = new StringTokenizer(strWithinBrackets, ",");
		  while (st.hasMoreTokens()) {
		   String colname = st.nextToken();
		   colname = colname.trim();
		   if (Token.hasOpenBracket(colname)) {
		    StringBuffer cl = new StringBuffer(colname);
		    while (Token.hasOpenBracket(colname) && st.hasMoreTokens()) {
		     cl.append(", ");
		     cl.append(st.nextToken().trim());
		     colname = cl.toString();
		    }
		   }
		   col.add(colname.trim());
		  }
		  return col;
		 }
	private void createOneDomain(String colDefinition) {
	    SHColumnElementsUDBv81 handler = new SHColumnElementsUDBv81();
	    boolean expression= false;
	    // The expression flag needs both AS and SELECT as tokens, which marks a generated column
	    // for the element parser.
	    if(Token.hasToken(colDefinition, "AS") && Token.hasToken(colDefinition, "SELECT")){
	    	expression = true;
	    }
	    Map elements = handler.getElementsColumn(colDefinition,expression);
	    
	    // Skips definitions that parse to an empty column name. A null name goes on, since
	    // "".equalsIgnoreCase(null) is false.
	    if("".equalsIgnoreCase((String)elements.get("columnname")))
	    {
	    	return;
	    }
	    
	    String datatypeName = (String) elements.get("datatype");
	    // The argument order is precision, scale, size; any of them may be null when the column
	    // gives no value.
	    String[] args = new String[3];
	    args[0] = (String) elements.get("precision");
	    args[1] = (String) elements.get("scale");
	    args[2] = (String) elements.get("size");
	    // Columns whose datatype could not be parsed create no domain.
	    if (datatypeName != null) {
	     datatypeName = StandardDatatypeNames
	       .getUsedDatatypeName(datatypeName);
	     LogicalDatatype ld = MappingDatatypeNameLogicalDataType
	       .getLogicalDatatype(StorageDesignUDBv81.RDBMS_TYPE,
	         datatypeName);
	     factory.getInstance(design, ld, null, 2, args, null);
	    }
	   }
}
