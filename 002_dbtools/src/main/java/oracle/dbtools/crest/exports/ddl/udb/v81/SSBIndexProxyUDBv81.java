package oracle.dbtools.crest.exports.ddl.udb.v81;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.IndexProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * The SSB for the Index Proxy in the DB2 UDBv81 storage design.
 */
public class SSBIndexProxyUDBv81 extends AbstractSSBUDB {
    private static final String PCTFREE = "PCTFREE";
    private static final String MINPCTUSED = "MINPCTUSED";
    private static final String REVERSE_SCAN = "REVERSE SCANS";
    private static final String CLUSTER = "CLUSTER";
    private static final String UNIQUE = "UNIQUE";
    private static final String INCLUDE = "INCLUDE";
    private static final String COLLECT = "COLLECT";
    private static final String BASIC = "BASIC";
    private static final String STATISTICS = "STATISTICS";

    private StorageDesignUDBv81 storageDesign;

    /**
     * Answers whether the nominated object can be displayed using this SSB.
     *
     * @param object  IndexProxyUDBv81 or Index object to test.
     * @return <tt>true</tt> if the object is marked to be generated, <tt>false</tt> if not.
     */
    @Override
    public boolean canHandle(Object object) {
        if (object instanceof Index) {
            Index index = (Index) object;
            if (index.isMarkedGenerate()) {
                return true;
            }
        }
        if (object instanceof IndexProxyUDBv81) {
            IndexProxyUDBv81 indexProxy = (IndexProxyUDBv81) object;
            if (indexProxy.isMarkedGenerate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the nominated object into the supplied buffer using this SSB representation.
     *
     * @param buffer   StringBuffer to write to.
     * @param object   the Object to write.
     * @param pretty   whether formatting is required.
     */
    @Override
    protected void doAppend(StringBuffer buffer, Object object, boolean pretty) {
        Index index = null;
        IndexProxyUDBv81 indexProxy = null;
        if (object instanceof Index) {
            index = (Index) object;
            // The storage design is kept in a field because every helper below formats names
            // through it; it must be set before any of them run.
            this.storageDesign = (StorageDesignUDBv81)this.getStorageDesign(object);
            // The proxy is looked up by the index's object ID and may be null, in which case only
            // the RDBMS comment can be written.
            indexProxy = (IndexProxyUDBv81) storageDesign.getIndexProxySet().getProxy(index.getObjectID());
        } else if (object instanceof IndexProxyUDBv81) {
            indexProxy = (IndexProxyUDBv81) object;
            index = (Index) indexProxy.getObject();

            // Get the storagedesign
            this.storageDesign = (StorageDesignUDBv81)this.getStorageDesign(object);
        }

        // Without a proxy no CREATE INDEX is produced, so the create-index counter is not
        // incremented on that path.
        if (indexProxy != null) {
            // A comment edited on the proxy takes precedence over the comment on the logical
            // index.
            if (indexProxy.isCommentChanged()) {
                appendComment(buffer, indexProxy);
            }
            else {
                appendComment(buffer, indexProxy.getObject());
            }

            // The clause order here is the order written into the CREATE INDEX statement; each
            // optional clause decides for itself whether it appears.
            appendCreate(buffer, indexProxy);
            appendOnTable(buffer, indexProxy, pretty);
            appendInclude(buffer, indexProxy, pretty);
            appendCluster(buffer, indexProxy, pretty);
            appendPctfree(buffer, indexProxy, pretty);
            appendMinPctfree(buffer, indexProxy, pretty);
            appendReverseScan(buffer, indexProxy, pretty);
            appendCollectStatistics(buffer, indexProxy, pretty);
            appendNewLine(buffer, pretty, 0);
            appendLineFinisher(buffer, pretty);

            // The counter is raised once per generated CREATE INDEX, before any comment or grant
            // is added.
            DDLFileMaker.incrementCreateIndex();

            // Index comment is appended whenever "Generate Comments in RDBMS" is selected.
            if(index.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                appendIndexComment(buffer, index, indexProxy, pretty);
            }

            // Append privileges.
            appendPrivileges(buffer, indexProxy, pretty);
        }
        else {
            // With no proxy, the RDBMS comment falls back to the logical index's name and text.
            if (index!=null && index.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                appendIndexComment(buffer, index, indexProxy, pretty);
            }
        }
    }

    /**
     * Method to append Index Comment to the buffer.
     *
     * @param buffer StringBuffer to append comment to.
     * @param index Index object.
     * @param indexProxy IndexProxyUDBv81 Object.
     * @param pretty whether formatting is required.
     */
    private void appendIndexComment(StringBuffer buffer, Index index, IndexProxyUDBv81 indexProxy, boolean pretty) {

        // The proxy's comment is used only when it was changed on the proxy; otherwise the index's
        // own comment is used, under the index's long name.
        if (indexProxy != null && indexProxy.isCommentInRDBMSChanged()) {
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer, "COMMENT ON");
            appendStringWithSpace(buffer, "INDEX");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(indexProxy.getLongName()));
            appendStringWithSpace(buffer, "IS");
            // The comment text is placed between single quotes, with any quote it contains
            // doubled.
            appendString(buffer, '\'');
            appendString(buffer, replaceSingleQuote(indexProxy.getCommentInRDBMS()));
            appendStringWithSpace(buffer, '\'');
            appendNewLine(buffer, pretty, 0);
            appendLineFinisher(buffer, pretty);
        }
        else {
            // A comment that is empty or only whitespace produces no COMMENT ON statement.
            if (index != null && !("".equalsIgnoreCase(index.getCommentInRDBMS().trim()))){
                appendNewLine(buffer, pretty, 0);
                appendStringWithSpace(buffer, "COMMENT ON");
                appendStringWithSpace(buffer, "INDEX");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(index.getLongName()));
                appendStringWithSpace(buffer, "IS");
                appendString(buffer, '\'');
                appendString(buffer, replaceSingleQuote(index.getCommentInRDBMS()));
                appendStringWithSpace(buffer, '\'');
                appendNewLine(buffer, pretty, 0);
                appendLineFinisher(buffer, pretty);
            }
        }
    }

    /**
     * Appends the create section to the buffer for the nominated IndexProxyUDBv81 object.
     *
     * @param buffer      StringBuffer to append to.
     * @param indexProxy  the IndexProxyUDBv81 object to use.
     */
    protected void appendCreate(StringBuffer buffer, IndexProxyUDBv81 indexProxy) {
        appendCreate(buffer);
        if (indexProxy.isUnique()) {
            appendStringWithSpace(buffer, UNIQUE);
        }
        appendStringWithSpace(buffer, "INDEX");

        appendString(buffer, storageDesign.getFormatedName(indexProxy.getLongName()));
    }

    /**
     * Appends the on table clause to the buffer for the nominated IndexProxyUDBv81 object.
     *
     * @param buffer      StringBuffer to append to.
     * @param indexProxy  the IndexProxyUDBv81 object to use.
     * @param pretty      whether formatting is required.
     */
    protected void appendOnTable(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean pretty) {
        appendNewLine(buffer, pretty, 1);
        appendStringWithSpace(buffer, "ON");
        appendStringWithSpace(buffer,
            storageDesign.getFormatedName(indexProxy.getTableProxy().getLongName()));

        appendNewLine(buffer, pretty, 1);
        appendStringWithSpace(buffer, '(');
        appendNewLine(buffer, pretty, 0);

        // When the index has an expression, it is written ahead of the columns, separated from a
        // following column list by a comma.
        if(indexProxy.getIndex().hasIndexExpression()){
            appendString(buffer, "     ");
            appendString(buffer, indexProxy.getIndex().getIndexExpression());
        }

        // Emitted columns come from the proxy's column proxies; a null array emits no columns,
        // leaving an empty pair of parentheses unless an index expression was written above.
        ColumnProxy[] columns = indexProxy.getColumnProxies();
        if (columns != null) {
            for (int cnt = 0; cnt < columns.length; cnt++) {
                if (cnt == 0 && indexProxy.getIndex().hasIndexExpression()) {
                    appendString(buffer, ",\n");
                }
                appendString(buffer, "     ");
                appendString(buffer, storageDesign.getFormatedName(columns[cnt].getName()));
                appendString(buffer, " ");
                appendString(buffer, indexProxy.getIndex().getColumnSortOrder(columns[cnt].getColumn()));
                appendString(buffer, " ");
	            // The separator is a literal newline, not appendNewLine, so columns break onto
	            // separate lines even when pretty is false, and the last column gets no trailing
	            // comma.
	            if (cnt < columns.length-1) {
	        		appendString(buffer, ",\n");
	        	}
            }
        }
        appendNewLine(buffer, pretty, 1);
        appendStringWithSpace(buffer, ')');
    }

    /**
     * Appends the include clause to the buffer for the nominated IndexProxyUDBv81 object.
     *
     * @param buffer      StringBuffer to append to.
     * @param indexProxy  the IndexProxyUDBv81 object to use.
     * @param pretty      whether formatting is required.
     */
    protected void appendInclude(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean pretty) {
        // INCLUDE is written only for unique indexes that have a non-empty column list; the list
        // is inserted as one preformatted string.
        if (indexProxy.isUnique() && !indexProxy.getColumnList().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, INCLUDE);
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, indexProxy.getColumnList());
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * Appends the cluster clause to the buffer for the nominated IndexProxyUDBv81 object.
     *
     * @param buffer      StringBuffer to append to.
     * @param indexProxy  the IndexProxyUDBv81 object to use.
     * @param pretty      whether formatting is required.
     */
    protected void appendCluster(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean pretty) {
        if (indexProxy.getCluster()) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, CLUSTER);
        }
    }

    /**
     * Appends the pctfree clause to the buffer for the nominated IndexProxyUDBv81 object.
     *
     * @param buffer      StringBuffer to append to.
     * @param indexProxy  the IndexProxyUDBv81 object to use.
     * @param pretty      whether formatting is required.
     */
    protected void appendPctfree(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean pretty) {
        // Zero or a negative value means no PCTFREE clause, so the server default applies.
        if (indexProxy.getPercentageFree() > 0) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, PCTFREE);
            appendStringWithSpace(buffer, indexProxy.getPercentageFree());
        }
    }

    /**
     * Appends the minpctused clause to the buffer for the nominated IndexProxyUDBv81 object.
     *
     * @param buffer      StringBuffer to append to.
     * @param indexProxy  the IndexProxyUDBv81 object to use.
     * @param pretty      whether formatting is required.
     */
    protected void appendMinPctfree(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean pretty) {
        // Same rule as PCTFREE: only a positive minimum percentage used is written.
        if (indexProxy.getMinimumPercentageUsed() > 0) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, MINPCTUSED);
            appendStringWithSpace(buffer, indexProxy.getMinimumPercentageUsed());
        }
    }

    /**
     * Appends the reverse scan clause to the buffer for the nominated IndexProxyUDBv81 object.
     *
     * @param buffer      StringBuffer to append to.
     * @param indexProxy  the IndexProxyUDBv81 object to use.
     * @param pretty      whether formatting is required.
     */
    protected void appendReverseScan(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean pretty) {
        // This clause is always written, as either the allow or the disallow form, whichever
        // getReverseScanSupport selects.
        appendNewLine(buffer, pretty, 1);
        appendAllowDisallowWithSpace(buffer, indexProxy.getReverseScanSupport());
        appendStringWithSpace(buffer, REVERSE_SCAN);
    }

    /**
     * Appends the statistics clause to the buffer for the nominated IndexProxyUDBv81 object.
     *
     * @param buffer      StringBuffer to append to.
     * @param indexProxy  the IndexProxyUDBv81 object to use.
     * @param pretty      whether formatting is required.
     */
    protected void appendCollectStatistics(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean pretty) {
        // "NONE" suppresses the clause; "BASIC" gives plain COLLECT STATISTICS; any other value,
        // e.g. "DETAILED", is inserted between COLLECT and STATISTICS.
        if (! ("NONE".equalsIgnoreCase(indexProxy.getCollectStatistics()))) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, COLLECT);
            if (! (BASIC.equalsIgnoreCase(indexProxy.getCollectStatistics()))) {
                appendStringWithSpace(buffer, indexProxy.getCollectStatistics());
            }
            appendStringWithSpace(buffer, STATISTICS);
        }
    }

    /**
     * Appends the privileges to the buffer for the nominated IndexProxyUDBv81 object.
     *
     * @param buffer      StringBuffer to append to.
     * @param udb         the IndexProxyUDB object to use.
     * @param pretty      whether formatting is required.
     */
    private void appendPrivileges(StringBuffer buffer, IndexProxyUDB udb, boolean pretty) {

        // A GRANT is written only when at least one user or group is listed; both lists feed a
        // single TO clause.
        if (!udb.getUsers().equalsIgnoreCase("") || !udb.getGroups().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer, "GRANT");
            appendStringWithSpace(buffer, "CONTROL");
            appendStringWithSpace(buffer, "ON");
            appendStringWithSpace(buffer, "INDEX");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(udb.getLongName()));

            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, "TO");

            if (!udb.getUsers().equalsIgnoreCase("")) {
                for (int cnt = 0; cnt < udb.getUserSet().size(); cnt++) {
                    if (cnt > 0) {
                        appendComma(buffer);
                    }
                    // PUBLIC is written bare; every other grantee gets the USER keyword.
                    if (!((String) udb.getUserSet().elementAt(cnt)).trim().equalsIgnoreCase("PUBLIC")){
                        appendStringWithSpace(buffer, "USER");
                    }
                    appendStringWithSpace(buffer, (Object) udb.getUserSet().elementAt(cnt));
                }

                if (!udb.getGroups().equalsIgnoreCase("")) {
                    for (int cnt = 0; cnt < udb.getUserGroupSet().size(); cnt++) {
                        // Groups follow the users here, so every group is preceded by a comma,
                        // including the first.
                        appendComma(buffer);
                        appendStringWithSpace(buffer, "GROUP");
                        appendStringWithSpace(buffer, (Object) udb.getUserGroupSet().elementAt(cnt));
                    }
                }
            }
            else {
                for (int cnt = 0; cnt < udb.getUserGroupSet().size(); cnt++) {
                    // With no users, the first group opens the list and takes no comma.
                    if (cnt > 0) {
                        appendComma(buffer);
                    }

                    appendStringWithSpace(buffer, "GROUP");
                    appendStringWithSpace(buffer, (Object) udb.getUserGroupSet().elementAt(cnt));
                }
            }
            appendNewLine(buffer, pretty, 0);
            appendLineFinisher(buffer, pretty);
            appendNewLine(buffer, pretty, 0);
        }
    }


    /**
     * Method to append Index for Constraint to the buffer.
     *
     * @param buffer StringBuffer to append to.
     * @param index Index object for current constraint
     * @param proxy TableProxy for current table
     * @param pretty whether formatting is required.
     */
    public void appendIndexForConstraint(StringBuffer buffer, Index index, TableProxy proxy, boolean pretty) {
        StringBuffer constraintBuffer = new StringBuffer();
        String constraintName = "";
        Object indexObj = null;
        IndexProxy fkProxy = null;
        Index currentIndex = index;
        // The FK proxy is looked up in the general UDB storage design, before the field is
        // switched to the table proxy's design below.
        StorageDesignUDB sd = (StorageDesignUDB) getStorageDesign(index);

        if(currentIndex.isFK()){
            fkProxy = (IndexProxy) sd.getFKProxySet().getProxy(currentIndex.getObjectID());
        }
        if (currentIndex != null && !currentIndex.isOidKey()) {
            this.storageDesign = (StorageDesignUDBv81)proxy.getStorageDesign();
            // With an FK proxy, its own generate flag decides; without one, the index's flag
            // decides.
            if (fkProxy != null && fkProxy.isMarkedGenerate()
                || (fkProxy==null && currentIndex.isMarkedGenerate())) {
                if (currentIndex.getElements().length > 0) {
                    if(fkProxy != null && fkProxy.isCommentChanged()) {
                        appendComment(buffer, fkProxy);
                    }
                    else {
                        appendComment(buffer, currentIndex);
                    }
                    String name = currentIndex.getName();
                    String longName = name;
                    if (fkProxy!=null) {
                        longName = fkProxy.getLongName();
                    }
                    // Names shorter than 18 characters get an "X" suffix; longer ones are reported as errors.
                    if (name.length() < 18) {
                        name += "X";
                        longName += "X";
                    }
                    // A name that was already 18 gets no suffix and passes; only names over 18 get
                    // the error comment, and the statement is still generated afterwards.
                    if (name.length() > 18) {
                        appendNewLine(buffer, pretty, 0);
                        appendStringWithSpace(buffer, "--  ERROR: Index name length exceeds maximum allowed length(18)");
                        appendNewLine(buffer, pretty, 0);
                        DDLFileMaker.incrementErrors();
                    }
                    appendStringWithSpace(constraintBuffer, "CREATE");
                    // UNIQUE is added only for index states exactly equal to these two strings,
                    // compared case-sensitively.
                    if ("Primary Constraint".equals(currentIndex.getIndexState())
                        || "Unique Constraint".equals(currentIndex.getIndexState())) {
                        appendStringWithSpace(constraintBuffer, "UNIQUE");
                    }
                    appendStringWithSpace(constraintBuffer, "INDEX");
                    appendStringWithSpace(constraintBuffer, storageDesign.getFormatedName(longName));

                    // The text up to the index name is saved so appendToBuffer can receive it
                    // along with the full statement.
                    String originalValue = constraintBuffer.toString();
                    // Formatting is forced on for the table and column parts regardless of pretty.
                    appendTable(constraintBuffer, currentIndex, true);
                    appendConstraintElementList(constraintBuffer, currentIndex, proxy, true);
                    appendNewLine(constraintBuffer, pretty, 0);
                    appendLineFinisher(constraintBuffer, pretty);
                    appendToBuffer(buffer, constraintBuffer, originalValue);
                    DDLFileMaker.incrementCreateIndex();
                }
                else {
                    appendNewLine(buffer, pretty, 0);
                    buffer.append("-- Error - Index ");
                    buffer.append(storageDesign.getFormatedName(currentIndex.getName()));
                    buffer.append(" has no columns");
                    appendNewLine(buffer, pretty, 0);
                    DDLFileMaker.incrementErrors();
                }
            }
        }
    }

    /**
     * Method to append Column List to the buffer.
     *
     * @param buffer StringBuffer to append to.
     * @param index Index object to be used.
     * @param proxy TableProxy Object.
     * @param pretty whether formatting is required.
     */
    private void appendConstraintElementList(StringBuffer buffer, Index index, TableProxy proxy, boolean pretty) {
        Object[] elements = null;
        List colList = new ArrayList();
        Collection columns = index.getElementsCollectionImmutable();

        // Convert the collection of logical columns to an array of physical columnProxy objects.
        for (Iterator columnsItr = columns.iterator(); columnsItr.hasNext();) {
            Column column = (Column) columnsItr.next();
            // Logical columns with no physical proxy in this table are skipped, so the list can be
            // shorter than the index's element count.
            ColumnProxy columnProxy = proxy.getColumnProxy(column.getObjectID());
            if (columnProxy != null) {
                colList.add(columnProxy);
            }
        }
        elements = colList.toArray();
        appendNewLine(buffer, pretty, 1);
        // If no columns resolve, a marker comment is written and the parentheses are still emitted
        // empty.
        if (elements.length < 1) {
            appendStringWithSpace(buffer, "-- No Columns");
            appendNewLine(buffer, pretty, 1);
        }
        appendStringWithSpace(buffer, '(');
        for (int i = 0; i < elements.length; i++) {
            if (i != 0) {
                appendStringWithSpace(buffer, ',');
            }
            ColumnProxy column = (ColumnProxy) elements[i];
            appendNewLine(buffer, pretty, 1);
            appendString(buffer, ' ');
            appendStringWithSpace(buffer, storageDesign.getFormatedName(column.getName()));
            appendStringWithSpace(buffer, index.getColumnSortOrder(column));
        }
        appendNewLine(buffer, pretty, 1);
        appendStringWithSpace(buffer, ')');
    }

    /**
     * Appends the on table clause to the buffer for the nominated Index object.
     *
     * @param buffer      StringBuffer to append to.
     * @param index       Index object to use.
     * @param pretty      whether formatting is required.
     */
    protected void appendTable(StringBuffer buffer, Index index, boolean pretty) {
        TableProxy tableProxy;
        Table table = (Table) index.getTopLevelContainer();
        tableProxy = (TableProxy) storageDesign.getTableProxySet().getProxy(table.getObjectID());
        appendNewLine(buffer, pretty, 1);
        // If the table has no proxy, the ON clause is left out and only the line break is written.
        if (tableProxy != null) {
            appendStringWithSpace(buffer, "ON");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(tableProxy.getLongName()));
        }
    }
}
