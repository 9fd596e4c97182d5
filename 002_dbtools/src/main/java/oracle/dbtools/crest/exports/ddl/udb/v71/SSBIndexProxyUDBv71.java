/*
 * Builds UDB DDL text for one index in a StringBuffer. The main statement is CREATE [UNIQUE] INDEX
 * with its ON table list of expression and sorted columns, then INCLUDE, CLUSTER, PCTFREE,
 * MINPCTUSED and reverse-scan clauses. It can be followed by COMMENT ON INDEX and GRANT CONTROL
 * statements. doAppend accepts either a relational Index or its IndexProxyUDBv71, resolves the
 * other from it, and stores the storage design in a field that the name-formatting helpers read,
 * so that field must be set before any helper runs. appendIndexForConstraint separately writes
 * CREATE INDEX statements for constraint-backed indexes, checks their names against an
 * 18-character limit and reports problems through DDLFileMaker counters.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.IndexProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIndexProxyUDBv71 extends AbstractSSBUDB {

    /**
     * Shared state between calls: doAppend and appendIndexForConstraint assign it, and every
     * helper that formats a name reads it, so calling a helper on a fresh instance before either
     * of those would throw a NullPointerException.
     */
    private StorageDesignUDBv71 storageDesign;
    private static final String PCTFREE = "PCTFREE";
    private static final String MINPCTUSED = "MINPCTUSED";
    private static final String REVERSE_SCAN = "REVERSE SCANS";
    private static final String CLUSTER = "CLUSTER";
    private static final String UNIQUE = "UNIQUE";
    private static final String INCLUDE = "INCLUDE";

    /**
     *
     * @param typeString object to check
     * @return true if handle type
     */
    public boolean canHandle(Object typeString) {
        // Only an Index or IndexProxyUDBv71 marked for generation is accepted; any other object,
        // including null, fails both instanceof tests and returns false.
        if (typeString instanceof Index) {
            if (((Index) typeString).isMarkedGenerate())
                return true;
        }
        if (typeString instanceof IndexProxyUDBv71) {
            if (((IndexProxyUDBv71) typeString).isMarkedGenerate())
                return true;
        }
        return false;
    }

    protected void doAppend(StringBuffer buff, Object classType, boolean isFormatting) {
        // If comment has been changed, then we need to force the regeneration of the comment

        Index index = null;
        IndexProxyUDBv71 indexProxy = null;
        // Given a relational Index, the matching proxy is looked up by object ID in the storage
        // design's index proxy set; given a proxy, the Index is taken from it, so both branches
        // end with the same pair.
        if (classType instanceof Index) {
            index = (Index) classType;
            storageDesign = (StorageDesignUDBv71) getStorageDesign(classType);
            indexProxy = (IndexProxyUDBv71) storageDesign.getIndexProxySet().getProxy(index.getObjectID());
        } else if (classType instanceof IndexProxyUDBv71) {
            indexProxy = (IndexProxyUDBv71) classType;
            index = (Index) indexProxy.getObject();
            storageDesign = (StorageDesignUDBv71) getStorageDesign(classType);
        }
        // With a proxy, the full CREATE INDEX statement is written, and the append calls run in
        // the clause order of the statement; changing the order changes the emitted DDL.
        if (indexProxy != null) {
            // The proxy's comment wins only when it was changed on the proxy; otherwise the
            // relational index's comment is used.
            if (indexProxy.isCommentChanged())
                appendComment(buff, indexProxy);
            else
                appendComment(buff, indexProxy.getObject());
            appendCreate(buff, indexProxy);
            appendOnTable(buff, indexProxy, isFormatting);
            appendInclude(buff, indexProxy, isFormatting);
            appendCluster(buff, indexProxy, isFormatting);
            appendPctfree(buff, indexProxy, isFormatting);
            appendMinPctfree(buff, indexProxy, isFormatting);
            appendReverseScan(buff, indexProxy, isFormatting);
            appendNewLine(buff, isFormatting,0);
            appendLineFinisher(buff, isFormatting);

            // The counter is bumped once for each CREATE INDEX written here, and not for the
            // comment-only path below.
            DDLFileMaker.incrementCreateIndex();

            if (index.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                appendIndexComment(buff, index, indexProxy, isFormatting);
            }

            appendPrivileges(buff, indexProxy, isFormatting);
        } else {
            // With no proxy found, only a COMMENT ON INDEX can be written, taken from the Index;
            // if classType was neither type, both are null and nothing is appended.
            if (index != null) {
                if (index.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                    appendIndexComment(buff, index, indexProxy, isFormatting);
                }
            }
        }
    }

    private void appendIndexComment(StringBuffer buff, Index index, IndexProxyUDBv71 indexProxy, boolean isFormatting) {
        // The proxy's RDBMS comment is used when it was changed on the proxy, and is then named by
        // the proxy's long name. Otherwise the index's comment is used, and it is skipped when it
        // is empty after trimming, so whitespace-only comments produce no statement.
        if (indexProxy != null && indexProxy.isCommentInRDBMSChanged()) {
            appendNewLine(buff, isFormatting,0);
            appendStringWithSpace(buff, "COMMENT ON");
            appendStringWithSpace(buff, "INDEX");
            appendStringWithSpace(buff, storageDesign.getFormatedName(indexProxy.getLongName()));
            appendStringWithSpace(buff, "IS");
            appendString(buff, '\'');
            // The comment text goes through replaceSingleQuote before being placed between the two
            // quote characters of the literal.
            appendString(buff, replaceSingleQuote(indexProxy.getCommentInRDBMS()));
            appendStringWithSpace(buff, '\'');
            appendNewLine(buff, isFormatting,0);
            appendLineFinisher(buff, isFormatting);
        } else if (index != null && !"".equalsIgnoreCase(index.getCommentInRDBMS().trim())) {
            appendNewLine(buff, isFormatting,0);
            appendStringWithSpace(buff, "COMMENT ON");
            appendStringWithSpace(buff, "INDEX");
            appendStringWithSpace(buff, storageDesign.getFormatedName(index.getLongName()));
            appendStringWithSpace(buff, "IS");
            appendString(buff, '\'');
            appendString(buff, replaceSingleQuote(index.getCommentInRDBMS()));
            appendStringWithSpace(buff, '\'');
            appendNewLine(buff, isFormatting,0);
            appendLineFinisher(buff, isFormatting);
        }
    }

    /**
     * Writes CREATE, then UNIQUE only for unique proxies, then INDEX and the formatted long name;
     * no space follows the name because appendOnTable starts with a new line.
     */
    protected void appendCreate(StringBuffer buff, IndexProxyUDBv71 indexProxy) {
        appendCreate(buff);     
        if (indexProxy.isUnique()) {
            appendStringWithSpace(buff, UNIQUE);
        }
        appendStringWithSpace(buff, "INDEX");
        appendString(buff, storageDesign.getFormatedName(indexProxy.getLongName()));
    }


    /**
     * Index on Table definition like below
     *  ON TABLE_NAME
     *       (
     *       COLUMN_NAME ASC
     *       )
     * @param buff StringBuffer to append to
     * @param indexProxy IndexProxyUDB IndexProxy object
     * @param isFormatting whether to append new line or not
     */
    protected void appendOnTable(StringBuffer buff, IndexProxyUDBv71 indexProxy, boolean isFormatting) {
        // ON TABLE_NAME (COLUMN_NAME ASC)
        appendNewLine(buff, isFormatting,1);
        appendStringWithSpace(buff, "ON");
        // The table is named through the proxy's table proxy long name, formatted by the shared
        // storage design.
        appendStringWithSpace(buff, storageDesign.getFormatedName(indexProxy.getTableProxy().getLongName()));

        appendNewLine(buff, isFormatting,1);
        appendStringWithSpace(buff, '(');
        appendNewLine(buff, isFormatting,0);
        // An index expression, when present, is written first inside the parentheses, and the loop
        // then puts ",\n" before the first column to separate them.
        if (indexProxy.getIndex().hasIndexExpression()) {
            appendString(buff, "     ");
            appendString(buff, indexProxy.getIndex().getIndexExpression());
        }
        /* columns */
        ColumnProxy colProxies[] = indexProxy.getColumnProxies();
        // A null or empty column array leaves only the expression, if any, between the
        // parentheses. For expression e and columns A ASC and B DESC, the text is "     e,\n     A
        // ASC ,\n     B DESC ", and these "\n" breaks are written whatever isFormatting says.
        if (colProxies != null) {
            for (int i = 0; i < colProxies.length; i++) {
                /*
                 * COLUMN ASC , COLUMN DESC
                 */
                if (i == 0 && indexProxy.getIndex().hasIndexExpression()) {
                    appendString(buff, ",\n");
                }
                appendString(buff, "     ");                
                appendString(buff, storageDesign.getFormatedName(colProxies[i].getName()));
                appendString(buff, " ");
                // The sort order is looked up on the relational index using the underlying column
                // of each proxy.
                appendString(buff, indexProxy.getIndex().getColumnSortOrder(colProxies[i].getColumn()));
                appendString(buff, " ");
                if ((i) < (colProxies.length - 1)) {
                    appendString(buff, ",\n");
                }
            }

        }
        appendNewLine(buff, isFormatting,1);
        appendStringWithSpace(buff, ')');
    }


    /**
     *
     * @param buff StringBuffer to append to
     * @param indexProxy IndexProxyUDB IndexProxy object
     * @param isFormatting whether to append new line or not
     */
    protected void appendInclude(StringBuffer buff, IndexProxyUDBv71 indexProxy, boolean isFormatting) {
        // INCLUDE is written only for unique indexes whose column list text is non-empty; that
        // text is inserted as is, without name formatting.
        if (indexProxy.isUnique()) {
            if (!indexProxy.getColumnList().equalsIgnoreCase("")) {
                //INCLUDE (PROJECTS, SCANNED)
                appendNewLine(buff, isFormatting,1);
                appendStringWithSpace(buff, INCLUDE);
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, indexProxy.getColumnList());
                appendStringWithSpace(buff, ')');
            }

        }
    }


    /**
     *
     * @param buff StringBuffer to append to
     * @param indexProxy IndexProxyUDB IndexProxy object
     * @param isFormatting whether to append new line or not
     */
    protected void appendCluster(StringBuffer buff, IndexProxyUDBv71 indexProxy, boolean isFormatting) {
        // CLUSTER is a bare keyword written only when the proxy's cluster flag is set.
        if (indexProxy.getCluster()) {
            appendNewLine(buff, isFormatting,1);
            appendStringWithSpace(buff, CLUSTER);
        }
    }


    /**
     * PCTFREE integer
     * @param buff StringBuffer to append to
     * @param indexProxy IndexProxyUDB IndexProxy object
     * @param isFormatting whether to append new line or not
     */
    protected void appendPctfree(StringBuffer buff, IndexProxyUDBv71 indexProxy, boolean isFormatting) {
        // A value of 0 or below omits the PCTFREE clause entirely; for example 10 yields PCTFREE
        // 10.
        if (indexProxy.getPercentageFree() > 0) {
            appendNewLine(buff, isFormatting,1);
            appendStringWithSpace(buff, PCTFREE);
            appendStringWithSpace(buff, indexProxy.getPercentageFree());
        }
    }

    /**
     * MINPCTUSED integer
     * @param buff StringBuffer to append to
     * @param indexProxy IndexProxyUDB IndexProxy object
     * @param isFormatting whether to append new line or not
     */
    protected void appendMinPctfree(StringBuffer buff, IndexProxyUDBv71 indexProxy, boolean isFormatting) {
        // Writes the MINPCTUSED clause from the minimum percentage used; 0 or below omits it.
        if (indexProxy.getMinimumPercentageUsed() > 0) {
            appendNewLine(buff, isFormatting,1);
            appendStringWithSpace(buff, MINPCTUSED);
            appendStringWithSpace(buff, indexProxy.getMinimumPercentageUsed());
        }
    }

    /**
     *  ALLOW/DISALLOW REVERSE SCANS
     * @param buff StringBuffer to append to
     * @param indexProxy IndexProxyUDB IndexProxy object
     * @param isFormatting whether to append new line or not
     */
    protected void appendReverseScan(StringBuffer buff, IndexProxyUDBv71 indexProxy, boolean isFormatting) {
        // Unlike the clauses above, this one is always written; the ALLOW or DISALLOW word is
        // produced by appendAllowDisallowWithSpace from the proxy's reverse-scan setting.
        appendNewLine(buff, isFormatting,1);
        appendAllowDisallowWithSpace(buff, indexProxy.getReverseScanSupport());
        appendStringWithSpace(buff, REVERSE_SCAN);

    }

    private void appendPrivileges(StringBuffer buff, IndexProxyUDB indexProxy, boolean isFormatting) {
        // A GRANT CONTROL ON INDEX statement is written only when the users or groups text is
        // non-empty; the index is named by the proxy's name, not its long name.
        if (!indexProxy.getUsers().equalsIgnoreCase("") || !indexProxy.getGroups().equalsIgnoreCase("")) {
            appendNewLine(buff, isFormatting,0);
            appendStringWithSpace(buff, "GRANT");
            appendStringWithSpace(buff, "CONTROL");
            appendStringWithSpace(buff, "ON");
            appendStringWithSpace(buff, "INDEX");
            appendStringWithSpace(buff, storageDesign.getFormatedName(indexProxy.getName()));
            appendNewLine(buff, isFormatting,1);
            appendStringWithSpace(buff, "TO");

            // Users come first, each prefixed by USER unless it is PUBLIC (trimmed, any case).
            // Groups then follow, each with a leading comma because users precede them. For users
            // PUBLIC and U1 with group G1, the grantee list reads PUBLIC, USER U1, GROUP G1.
            if (!indexProxy.getUsers().equalsIgnoreCase("")) {
                for (int i = 0; i < indexProxy.getUserSet().size(); i++) {
                    if (i > 0) appendComma(buff);

                    if (!((String) indexProxy.getUserSet().elementAt(i)).trim().equalsIgnoreCase("PUBLIC")) {
                        appendStringWithSpace(buff, "USER");
                    }
                    appendStringWithSpace(buff, indexProxy.getUserSet().elementAt(i));

                }
                if (!indexProxy.getGroups().equalsIgnoreCase("")) {
                    for (int i = 0; i < indexProxy.getUserGroupSet().size(); i++) {
                        appendComma(buff);
                        appendStringWithSpace(buff, "GROUP");
                        appendStringWithSpace(buff, indexProxy.getUserGroupSet().elementAt(i));
                    }
                }

            } else {
                // With only groups present, the comma goes between groups and not before the first
                // one.
                for (int i = 0; i < indexProxy.getUserGroupSet().size(); i++) {
                    if (i > 0) appendComma(buff);
                    appendStringWithSpace(buff, "GROUP");
                    appendStringWithSpace(buff, indexProxy.getUserGroupSet().elementAt(i));
                }
            }
            appendNewLine(buff, isFormatting,0);
            appendLineFinisher(buff, isFormatting);
            appendNewLine(buff, isFormatting,0);

        }

    }


    /**
     * Writes a CREATE INDEX for an index backing a constraint; OID-key indexes and indexes not
     * marked for generation produce no output.
     */
    public void appendIndexForConstraint(StringBuffer buff, Index index, TableProxy tableProxy, boolean isFormatting) {

        StringBuffer appendableBuffer = new StringBuffer();
        String header = "";

        IndexProxy indexProxyConstraint = null;

        Index idx = index;
        StorageDesignUDB sd = (StorageDesignUDB) getStorageDesign(index);

        // For foreign-key indexes, the FK proxy is looked up by object ID; for others it stays
        // null and the index's own generate mark decides.
        if (idx.isFK()) {
            indexProxyConstraint = (IndexProxy) sd.getFKProxySet().getProxy(idx.getObjectID());
        }

        if (idx == null) {
            return;
        }
        if (idx.isOidKey()) {
            return;
        }

        // The field is replaced with the table proxy's storage design, because appendTable and
        // appendConstraintElementList read it.
        this.storageDesign = (StorageDesignUDBv71) tableProxy.getStorageDesign();
        // When an FK proxy exists, its mark decides; otherwise the index's mark decides.
        if ((indexProxyConstraint != null && indexProxyConstraint.isMarkedGenerate()) || indexProxyConstraint == null && idx.isMarkedGenerate()) {
            // An index with no elements yields an error comment line and an error count instead of
            // a statement.
            if (idx.getElements().length > 0) {

                // comment check
                if ((indexProxyConstraint != null) && indexProxyConstraint.isCommentChanged()) {
                    appendComment(buff, indexProxyConstraint);
                } else {
                    appendComment(buff, idx);
                }

                // The length check uses the index name, but the emitted name is the proxy's long
                // name when an FK proxy exists. Names shorter than 18 get an "X" appended:
                // "PK_ORDERS" (9) becomes "PK_ORDERSX" (10), and a 17-character name becomes
                // exactly 18.
                String indexName = idx.getName();
                String indexName2 = indexName;
                if (indexProxyConstraint != null) {
                    indexName2 = indexProxyConstraint.getLongName();
                }
                if (indexName.length() < 18) {
                    indexName += "X";
                    indexName2 += "X";
                }
                // A name of 19 or more characters gets the error comment and error count, but the
                // statement below is still generated.
                if (indexName.length() > 18) {
                    appendNewLine(buff, isFormatting,0);
                    appendStringWithSpace(buff, "--  ERROR: Index name length exceeds maximum allowed length(18)");
                    appendNewLine(buff, isFormatting,0);
                    DDLFileMaker.incrementErrors();
                }

                appendStringWithSpace(appendableBuffer, "CREATE");
                // UNIQUE is added only when the index state string is exactly "Primary Constraint"
                // or "Unique Constraint".
                if ("Primary Constraint".equals(idx.getIndexState()) || "Unique Constraint".equals(idx.getIndexState()))
                    appendStringWithSpace(appendableBuffer, UNIQUE);
                appendStringWithSpace(appendableBuffer, "INDEX");
                appendStringWithSpace(appendableBuffer, sd.getFormatedName(indexName2));
                // The header holds the text up to the index name and is captured before the ON and
                // column clauses are added; it is passed along with the full statement to
                // appendToBuffer.
                header = appendableBuffer.toString();
                // The table and column clauses are always built with formatting on, whatever
                // isFormatting says; only the final new line and finisher follow the caller's
                // flag.
                appendTable(appendableBuffer, idx, true);
                appendConstraintElementList(appendableBuffer, idx, tableProxy, true);
                appendNewLine(appendableBuffer, isFormatting,0);
                appendLineFinisher(appendableBuffer, isFormatting);
                appendToBuffer(buff, appendableBuffer, header);
                DDLFileMaker.incrementCreateIndex();
            } else {
                appendNewLine(buff, isFormatting,0);
                buff.append("-- Error - Index ");
                buff.append(sd.getFormatedName(idx.getName()));
                buff.append(" has no columns");
                appendNewLine(buff, isFormatting,0);
                DDLFileMaker.incrementErrors();
            }
        }

    }

    /**
     * Maps each index column to the table's column proxy by object ID; columns with no proxy in
     * this table are dropped from the list.
     */
    private void appendConstraintElementList(StringBuffer buff, Index idx, TableProxy tablePx, boolean isFormatting) {
        Collection cols = new ArrayList();
        Collection colsFrom = idx.getElementsCollectionImmutable();
        Iterator it = colsFrom.iterator();
        while (it.hasNext()) {
            Column oracleTableColumn = (Column) it.next();
            ColumnProxy temp = tablePx.getColumnProxy(oracleTableColumn.getObjectID());
            if (temp != null)
                cols.add(temp);
        }
        Object[] columns = cols.toArray();

        appendNewLine(buff, isFormatting,1);
        // When no columns remain, a "-- No Columns" line precedes an empty pair of parentheses, so
        // the statement is still written.
        if (columns.length < 1) {
            appendStringWithSpace(buff, "-- No Columns");
            appendNewLine(buff, isFormatting,1);
        }
        appendStringWithSpace(buff, '(');
        for (int i = 0; i < columns.length; i++) {
            // A comma goes before every column but the first, each on its own indented line
            // followed by its sort order.
            if (i != 0)
                appendStringWithSpace(buff, ',');
            ColumnProxy oracleTableColumn = (ColumnProxy) columns[i];

            appendNewLine(buff, isFormatting,1);
            appendString(buff, ' ');
            appendStringWithSpace(buff, storageDesign.getFormatedName(oracleTableColumn.getName()));
            appendStringWithSpace(buff, idx.getColumnSortOrder(oracleTableColumn));
        }
        appendNewLine(buff, isFormatting,1);
        appendStringWithSpace(buff, ')');

    }

    protected void appendTable(StringBuffer buff, Index index, boolean isFormatting) {
        // The index's top-level container is cast to Table to find its table proxy by object ID.
        Table topLevelContainer = (Table) index.getTopLevelContainer();
        TableProxy tableProxy = (TableProxy) storageDesign.getTableProxySet().getProxy(topLevelContainer.getObjectID());
        appendNewLine(buff, isFormatting,1);
        // Without a table proxy only the new line is written and the ON clause is left out.
        if (tableProxy != null) {
            appendStringWithSpace(buff, "ON");
            appendStringWithSpace(buff, storageDesign.getFormatedName(tableProxy.getLongName()));
        }
    }



}
