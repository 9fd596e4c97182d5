/*
 * Builds domains in the design from the column datatypes found in CREATE TABLE statements.
 * createDomains walks the statement list, and getColumns cuts the column-definition text of each
 * matching statement into one string per column. createOneDomain then reads each column's
 * datatype, precision, scale and size through SHColumnElements and passes them to the shared
 * DomainFactory. The design given to the constructor and both factories are held in fields and
 * reused for every column of every statement.
 */
package oracle.dbtools.crest.imports.ddl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.db2.SHColumnElements;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;

/**
 * DomainFactory from the datatypes
 **/
 public class DomainHandlerReadDDL implements StatementsConstants, SectionConstants {
    private DomainFactory factory = new DomainFactory();
    private Design design;
    private LogicalDatatypeFactory factoryLogical;


    public DomainHandlerReadDDL(Design design) {
        this.design = design;
        factoryLogical = new LogicalDatatypeFactory();
    }


    public void createDomains(LinkedList list){
        ListIterator li = list.listIterator(); // we have to parse every create table statement
        while (li.hasNext()){
            String sqlStatement = (String)li.next();

            // The test is case-insensitive and matches anywhere in the statement, but it needs the
            // space after TABLE. Other statements are skipped, and columns are handled in the
            // order getColumns returns them.
            if (sqlStatement.toLowerCase().indexOf("create table ") != -1) {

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

        String colsPart = Token.getValBetweenBrackets(createSQLStatement, 1);  // Columns

        // Table constraints follow the column definitions inside the parentheses; cut them off
        Matcher constraintMatcher = Pattern.compile("(^|,)\\s*CONSTRAINT").matcher(colsPart);
        // Only the first match counts, and the search is case-sensitive, so a lowercase
        // 'constraint' is not cut. For 'ID NUMBER(5), NAME VARCHAR2(20), CONSTRAINT PK PRIMARY KEY
        // (ID)' the match starts at the comma before CONSTRAINT, which leaves 'ID NUMBER(5), NAME
        // VARCHAR2(20)'.
        int constraintIndex = constraintMatcher.find() ? constraintMatcher.start() : -1;
        if (constraintIndex > -1) {
            colsPart = colsPart.substring(0, constraintIndex).trim();
            if (colsPart.endsWith(","))
                colsPart = colsPart.substring(0, colsPart.length() - 1).trim();
            }

        // Otherwise cut off an inline PRIMARY KEY (...) or UNIQUE (...) clause
        else {
            // This runs only when no CONSTRAINT clause was found, and the UNIQUE check below runs
            // only when the text holds no 'PRIMARY' at all. Both searches are case-sensitive.
            int primaryIndex  = colsPart.indexOf("PRIMARY");
            if (primaryIndex != -1) {
                String primaryPart = Token.cutTokenFromFront(colsPart.substring(primaryIndex), "PRIMARY KEY");
                // A '(' right after PRIMARY KEY marks a key column list, so it is cut. An inline
                // column constraint such as 'ID NUMBER PRIMARY KEY' is followed by something else
                // and stays in the column text.
                if (primaryPart.indexOf("(") == 0){
                    colsPart = colsPart.substring(0, primaryIndex).trim();
                    if (colsPart.substring(colsPart.length()-1).equals(","))
                        colsPart = colsPart.substring(0, colsPart.length()-1);
                }
            } else {
                int uniqueIndex  = colsPart.indexOf("UNIQUE");
                if (uniqueIndex != -1) {
                    String uniquePart = Token.cutTokenFromFront(colsPart.substring(uniqueIndex), "UNIQUE");
                    if (uniquePart.indexOf("(") == 0){
                        colsPart = colsPart.substring(0, uniqueIndex).trim();
                        if (colsPart.substring(colsPart.length()-1).equals(","))
                            colsPart = colsPart.substring(0, colsPart.length()-1);
                    }
                }
            }

        }

        // StringTokenizer drops empty tokens, so consecutive commas yield no empty column.
        // Splitting on commas also breaks datatypes with a comma inside the parentheses: 'AMT
        // NUMBER(10,2)' gives 'AMT NUMBER(10' and '2)', which the loop below joins back as 'AMT
        // NUMBER(10, 2)'.
        StringTokenizer stComma = new StringTokenizer(colsPart,",");
        while (stComma.hasMoreTokens()) {
            String token = stComma.nextToken().trim();
            if (Token.hasOpenBracketNoClose(token)) {
                StringBuffer sb = new StringBuffer(token);
                // rejoin pieces split on commas inside parentheses
                while(Token.hasOpenBracketNoClose(token) && stComma.hasMoreTokens()){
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

        String  dataTypeName     = (String) nameElements.get(NameElements.COL_DATATYPE);
        String  precision     = (String) nameElements.get(NameElements.COL_PRECISION);
        String  scale               = (String) nameElements.get(NameElements.COL_SCALE);
        String  length        = (String) nameElements.get(NameElements.COL_SIZE);

        // Order matters: precision, scale, then size, as handed to DomainFactory.getInstance. Any
        // of them is null when the parsed map has no such entry.
        String[] types = {
                precision, scale, length
        };

        // see if already a domain
        LogicalDatatype log = null;
        // Columns without a datatype create nothing. The name is first mapped to a logical
        // datatype name and then looked up in the design, and the return value of getInstance is
        // not kept.
        if (dataTypeName != null) { // there is a datatype definition
            // look if there is a match
            dataTypeName = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(dataTypeName);
            log = factoryLogical.searchLogicalDatatype(design, dataTypeName);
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
