/*
 * Builds domains in the design from a DB2 DDL script, handling CREATE DISTINCT TYPE and CREATE
 * TABLE statements. createDomains cleans each statement and dispatches it, and getColumns splits a
 * table's column text into one string per column. createOneDomain maps each column's datatype to a
 * logical datatype for DB2 and passes it, with precision, scale and size, to the shared
 * DomainFactory. Unlike the generic handler, table constraints are not cut off before splitting.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;

/**
 * DomainFactory from the datatypes
 **/
 public class DomainHandlerReadDDLDB2 implements StatementsConstants {
    private DomainFactory factory = new DomainFactory();
    private Design design;
    private LogicalDatatypeFactory factoryLogical;


    public DomainHandlerReadDDLDB2(Design design) {
        this.design = design;
        factoryLogical = new LogicalDatatypeFactory();
    }


    public void createDomains(LinkedList list){
        ListIterator li = list.listIterator(); // we have to parse every distinct type and create table statement
        while (li.hasNext()){

            // Line breaks are cleared through DDLStatementHandler.clearCR and all double quotes
            // are removed, so a quoted identifier such as "MY TAB" is matched as plain text by the
            // prefix checks below.
            String sqlStatement = DDLStatementHandler.clearCR((String)li.next());
            sqlStatement = sqlStatement.replaceAll("\"", "");

            // The two checks are independent. Statements are handled in list order, so a distinct
            // type is parsed by SHCreateDistinctTypeDB2, with this design and logical datatype
            // factory, before any later table that uses it is reached.
            if (Token.startsWithString(sqlStatement, "create distinct type"))
                new SHCreateDistinctTypeDB2(design,factoryLogical).parseDistinctType(sqlStatement);

            if (Token.startsWithString(sqlStatement, "create table")) {


                ArrayList arrCol = getColumns(sqlStatement);
                Iterator iter = arrCol.iterator();
                while (iter.hasNext()) {
                    String col = (String) iter.next();
                    createOneDomain(col);
                }
            }
        }
    }

    /**
     * @param createSQLStatement
     * @return ArrayList with the columns of this table in a String
     */
    private ArrayList getColumns(String createSQLStatement) {

		ArrayList alCol = new ArrayList();
        String colsPart = Token.getValBetweenBrackets(createSQLStatement,1);
		StringTokenizer stComma = new StringTokenizer(colsPart,",");
		while (stComma.hasMoreTokens()) {
			String token = stComma.nextToken().trim();
            // The rejoin test here is Token.hasOpenBracket, applied to the accumulated text,
            // rather than the unclosed-bracket test used by the generic handler.
            if (Token.hasOpenBracket(token)) {
                StringBuffer sb = new StringBuffer(token);
                // rejoin pieces split on commas inside parentheses
                while(Token.hasOpenBracket(token) && stComma.hasMoreTokens()){
                    sb.append(", ").append(stComma.nextToken().trim());
                    token = sb.toString();
                }
            }
			alCol.add(token.trim());
		}
		return alCol;
    }

    private void createOneDomain(String column){
        Map nameElements  = new SHColumnElements().getElementsColumn(column);

        // Columns whose parsed name is an empty string are skipped; a null name is not, since
        // equalsIgnoreCase(null) returns false.
        if (!"".equalsIgnoreCase((String)nameElements.get(NameElements.COL_NAME))) {
            String  dataTypeName     = (String) nameElements.get(NameElements.COL_DATATYPE);
            String  precision     = (String) nameElements.get(NameElements.COL_PRECISION);
            String  scale               = (String) nameElements.get(NameElements.COL_SCALE);
            String  length        = (String) nameElements.get(NameElements.COL_SIZE);

            String[] types = {
                    precision, scale, length
            };

            // see if already a domain
            LogicalDatatype log = null;
            if (dataTypeName != null) { // there is a datatype definition
                // look if there is a match
                dataTypeName = StandardDatatypeNames.getUsedDatatypeName(dataTypeName);
                log = MappingDatatypeNameLogicalDataType.getLogicalDatatype(StorageDesignDB2v70.RDBMS_TYPE, dataTypeName);
                factory.getInstance(
                        design,
                        log,
                        null,
                        2,
                        types,
                        null);
                }
        }
    }

}
