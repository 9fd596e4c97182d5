/*
 * Scans DDL statements for CREATE TABLE and CREATE GLOBAL TEMPORARY TABLE and registers one domain
 * in the design for each column definition that has a name and a datatype. createDomains drives
 * the loop over statements. getColumns splits the first bracketed block into entries, rejoining
 * pieces that a plain comma split breaks inside brackets. createOneDomain maps the Oracle datatype
 * to a logical datatype and hands it, with precision, scale and size, to the shared DomainFactory.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.ArrayList;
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
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;

public class DomainHandlerReadDDLOraclev9i implements StatementsConstants,SectionConstants {

    /**
     * One factory instance serves every createOneDomain call, and all domains go into the design
     * given to the constructor.
     */
    private DomainFactory factory = new DomainFactory();
    private Design design;

    public DomainHandlerReadDDLOraclev9i(Design design) {
        this.design = design;
    }

    public void createDomains(LinkedList statementList) {
        for (java.util.Iterator it = statementList.iterator(); it.hasNext();) {
            String statement = DDLStatementHandler.clearCR((String) it.next());

            // Any other statement in the list is skipped without effect.
            if (Token.startsWithString(statement, "create table")
                    || Token.startsWithString(statement,
                            "create global temporary table")) {
                ArrayList columns = getColumns(statement);

                for (java.util.Iterator dit = columns.iterator(); dit
                        .hasNext();) {
                    String col = (String) dit.next();

                    //create domains in model
                    createOneDomain(col);
                }
            }

        }
    }

    private ArrayList getColumns(String statement) {
        ArrayList columns = new ArrayList();
        // The block holds constraint clauses as well as columns, so each entry is passed to the
        // column parser, and createOneDomain drops those that yield an empty column name.
        String block = Token.getValBetweenBrackets(statement, 1); //contains columns + constraints
        StringTokenizer st = new StringTokenizer(block, ",");

        while (st.hasMoreTokens()) {
            String s = st.nextToken().trim();

            if (Token.hasOpenBracket(s)) {
                StringBuffer sb = new StringBuffer(s);

                // Pieces are rejoined while the text still has an open bracket, for example
                // "AMOUNT NUMBER(10" and "2)" become "AMOUNT NUMBER(10, 2)". If the tokens run out
                // first, the partial text is kept as one entry.
                while (Token.hasOpenBracket(s) && st.hasMoreTokens()) { //needed for NUMBER(1,2) or FUNKTION(NUMBER,NUMBER)
                    sb.append(", ").append(st.nextToken().trim());
                    s = sb.toString();
                }
            }

            columns.add(s.trim());
        }

        return columns;
    }

    private void createOneDomain(String col) {
        SHColumnElementsOraclev9i test = new SHColumnElementsOraclev9i();
        Map columns = test.getElementsColumn(col);

        // Entries whose parsed column name is the empty string, such as constraint lines, create
        // no domain.
        if (!"".equalsIgnoreCase((String) columns.get("columnname"))) {
            String datatype = (String) columns.get("datatype");
            // The order precision, scale, size is the order in which getInstance receives the
            // values.
            String[] lenPrecScale = {(String) columns.get("precision"),
                    (String) columns.get("scale"), (String) columns.get("size")};

            if (datatype != null) {
                // find StandardDatatypeName from Oracle RDBMSDatatype
                String newDatatype = StandardDatatypeNames.getUsedDatatypeName(datatype);
                newDatatype = StandardDatatypeNames.getTransformedDatatypeName(newDatatype,
                        StorageDesignOraclev9i.RDBMS_TYPE);

                LogicalDatatype newLD = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
                        StorageDesignOraclev9i.RDBMS_TYPE, newDatatype);
                factory.getInstance(design, newLD,null,
                        2, lenPrecScale,null);
            }
        }
    }
}
