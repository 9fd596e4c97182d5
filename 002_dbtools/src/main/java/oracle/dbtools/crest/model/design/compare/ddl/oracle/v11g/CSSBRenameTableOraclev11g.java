package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import java.util.Map;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBRenameTableOraclev10g;

/**
 * SQL Syntax Builder for Oracle ORCLv11g Specific Hacks:
 * Table Create Specific changes:
 * 1. Table will have VIRTUAL column specification changes.
 */
public class CSSBRenameTableOraclev11g extends CSSBRenameTableOraclev10g {
    /**
     * Created on first use and then reused for every rename this builder handles.
     */
    private CSSBCreateRenameTableOraclev11g createTable = null;

    /**
     * Constructor
     *
     * @param parameters parameter settings of the delta task.
     */
    public CSSBRenameTableOraclev11g(Map parameters) {
        super(parameters);
    }

    /**
     * generates the create table part of the rename operation.
     *
     * @param referenceEntity the entity represented by this table
     * @param buffer          string buffer to populate
     * @param pretty          pretty print
     */
    @Override
    protected void appendCreateTable(Object referenceEntity, StringBuffer buffer, boolean pretty) {
        // The builder is shared, so the renamed flag is set again before each append.
        if (createTable == null) {
            createTable = new CSSBCreateRenameTableOraclev11g();
        }
        createTable.setRenamed(true);
        createTable.doAppend(buffer, referenceEntity, pretty);
    }

    /**
     * Analysis compare tree find columns for derived value info
     * Specific to 11g
     *
     * @param compareObjectSelection to analyze
     */
    @Override
    protected boolean isVirtualColumn(CompareObjectSelection compareObjectSelection) {
        // Delegates to the same check the create-rename builder uses, so both treat virtual
        // columns alike.
        return CSSBCreateRenameTableOraclev11g.checkIsVirtualColumn(compareObjectSelection);
    }
}
