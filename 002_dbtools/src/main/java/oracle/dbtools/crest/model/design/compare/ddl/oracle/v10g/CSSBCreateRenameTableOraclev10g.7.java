package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {
    private boolean isRenamed = false;
    private TableSelection tableObj;

    /**
     * Adds the physical attributes after the column list: ORGANIZATION INDEX, then either a
     * segment clause or a tablespace plus logging clause, then IOT options or table compression,
     * then row movement for partitioned tables.
     */
    private void appendOrganization(StringBuffer ddlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
            appendNewLine(ddlBuffer, formatted, 1);
            appendStringWithSpace(ddlBuffer, "ORGANIZATION");
            appendStringWithSpace(ddlBuffer, "INDEX");
        }
        // When a segment is present it carries the tablespace and logging itself, so the separate
        // TABLESPACE/LOGGING branch below is skipped.
        if (tableProxy.getSegment() != null) {
            appendSegment(ddlBuffer, (SegmentOraclev10g) tableProxy.getSegment(), true, formatted,
                    tableProxy.getTableSpace(), tableProxy.getLogging());
        } else {
            TableSpaceOracle tableSpace = tableProxy.getTableSpace();
            if (tableSpace != null) {
                // "[NONE]" marks that no tablespace is set, so no TABLESPACE clause is written.
                if (!"[NONE]".equalsIgnoreCase(tableSpace.getName())) {
                    appendStringWithSpace(ddlBuffer, "TABLESPACE");
                    appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(tableSpace.getName()));
                    appendNewLine(ddlBuffer, formatted, 1);
                }
            }
            // LOGGING/NOLOGGING is written only while the storage design is open; any value other
            // than "YES" or "NO" gives neither keyword.
            if (storageDesign.isOpen()) {
                if ("YES".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendStringWithSpace(ddlBuffer, "LOGGING");
                } else if ("NO".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendStringWithSpace(ddlBuffer, "NOLOGGING");
                }
            }
        }
        if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
            if (tableProxy.getIOTMappingTable().equalsIgnoreCase("YES")) {
                appendNewLine(ddlBuffer, formatted, 1);
                appendStringWithSpace(ddlBuffer, "MAPPING TABLE");
            }
            if (tableProxy.getIotPctThreshold() > 0) {
                appendNewLine(ddlBuffer, formatted, 1);
                appendStringWithSpace(ddlBuffer, "PCTTHRESHOLD");
                appendStringWithSpace(ddlBuffer, tableProxy.getIotPctThreshold());
            }
            if (tableProxy.getIotCompress() > 0) {
                appendNewLine(ddlBuffer, formatted, 1);
                appendStringWithSpace(ddlBuffer, "COMPRESS");
                appendStringWithSpace(ddlBuffer, tableProxy.getIotCompress());
            }
            SegmentOraclev10g iotOverflowSegment = (SegmentOraclev10g) tableProxy.getIotOverflowSegment();
            // An INCLUDING column alone is enough to start an OVERFLOW clause, even with no
            // overflow segment.
            if (iotOverflowSegment != null || tableProxy.getIotIncluding() != null) {
                appendNewLine(ddlBuffer, formatted, 1);
                if (tableProxy.getIotIncluding() != null) {
                    appendStringWithSpace(ddlBuffer, "INCLUDING");
                    appendStringWithSpace(ddlBuffer,
                            storageDesign.getFormatedName(tableProxy.getIotIncluding().getName()));
                    appendNewLine(ddlBuffer, formatted, 1);
                }
                appendStringWithSpace(ddlBuffer, "OVERFLOW");
                if (iotOverflowSegment != null) {
                    TableSpaceOracle tableSpace = iotOverflowSegment.getTableSpace();
                    // An overflow segment without its own tablespace falls back to the table's
                    // tablespace.
                    if (tableSpace == null) {
                        tableSpace = tableProxy.getTableSpace();
                    }
                    appendSegment(ddlBuffer, iotOverflowSegment, true, formatted, tableSpace, tableProxy.getLogging());
                }
            }
        } else if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) {
            appendNewLine(ddlBuffer, formatted, 1);
            appendStringWithSpace(ddlBuffer, "COMPRESS");
        }

        if ("YES".equalsIgnoreCase(tableProxy.getPartitioned())) {
            appendNewLine(ddlBuffer, formatted, 1);
            // Any value other than "ENABLE", including null, gives DISABLE ROW MOVEMENT.
            if ("ENABLE".equalsIgnoreCase(tableProxy.getParttitionedRowMovement())) {
                appendStringWithSpace(ddlBuffer, "ENABLE");
            } else {
                appendStringWithSpace(ddlBuffer, "DISABLE");
            }
            appendStringWithSpace(ddlBuffer, "ROW MOVEMENT");
        }
    }

    /**
     * A clustered table gets only the CLUSTER clause; organization, segment and LOB storage are
     * written only for tables outside a cluster.
     */
    private void appendCluster(StringBuffer ddlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        ClusterOraclev10g cluster = (ClusterOraclev10g) tableProxy.getCluster();
        if (cluster != null) {
            appendNewLine(ddlBuffer, formatted, 1);
            appendStringWithSpace(ddlBuffer, "CLUSTER");
            appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(cluster.getLongName()));
            // The column list is written only when the cluster columns text is not empty.
            if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) {
                appendStringWithSpace(ddlBuffer, '(');
                appendStringWithSpace(ddlBuffer, storageDesign.getFormattedNameList(tableProxy.getAllClusterColumns()));
                appendStringWithSpace(ddlBuffer, ')');
            }
        } else {
            appendOrganization(ddlBuffer, tableProxy, formatted);
            // spatial tables get no LOB storage clauses
            if (!((Table) this.tableObj.getObject()).isSpatialTable()) {
                for (int i = 0; i < tableProxy.getLobStorages().size(); i++) {
                    appendLobStorage(ddlBuffer, (LobStorageOraclev10g) tableProxy.getLobStorages().getElement(i),
                            formatted);
                }
            }
        }
    }

    /**
     * Writes the comment and then an ALTER TABLE ... ADD CONSTRAINT ... UNIQUE statement for one
     * unique key into ddlBuffer; uniqueColsb must already hold the formatted column list.
     */
    private void appendUniqueDefinition(StringBuffer ddlBuffer, TableProxyOracle tableProxy, UniqueOraclev10g unique,
            boolean formatted, StringBuffer uniqueColsb) {
        StringBuffer uniqueBuffer = new StringBuffer();
        // append comment.
        appendNewLine(ddlBuffer, formatted, 0);
        // A changed, non-empty comment on the proxy wins; otherwise the comment of the underlying
        // model object is used, if it is not empty.
        if (unique.isCommentChanged() && !"".equalsIgnoreCase(unique.getComment())) {
            appendComment(ddlBuffer, unique);
        } else {
            if (!"".equalsIgnoreCase(unique.getObject().getComment())) {
                appendComment(ddlBuffer, unique.getObject());
            }
        }
        // append name.
        String uniqueName = unique.getName();
        // A name longer than the proxy's limit does not stop generation: an error comment is
        // written ahead of the statement, the error counter is bumped, and the over-long name is
        // still used in the ALTER TABLE.
        if (uniqueName.length() > tableProxy.getMaxNameLength()) {
            appendNewLine(ddlBuffer, formatted, 0);
            appendStringWithSpace(ddlBuffer,
                    "--  ERROR: UK name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
            appendNewLine(ddlBuffer, formatted, 0);
            CDDLFileMaker.incrementErrors();
        }
        appendStringWithSpace(uniqueBuffer, "ALTER");
        appendStringWithSpace(uniqueBuffer, "TABLE");
        appendStringWithSpace(uniqueBuffer, getTableName(this.tableObj));
        appendNewLine(uniqueBuffer, formatted, 1);
        appendStringWithSpace(uniqueBuffer, "ADD");
        appendStringWithSpace(uniqueBuffer, "CONSTRAINT");
        appendStringWithSpace(uniqueBuffer, storageDesign.getFormatedName(uniqueName));

        // Snapshot taken before the UNIQUE rule is added, so the action-item label holds only
        // "ALTER TABLE <table> ADD CONSTRAINT <name>" and never the column list or clauses.
        String sourcePart = uniqueBuffer.toString();

        // append rule.

        appendStringWithSpace(uniqueBuffer, "UNIQUE");
        appendStringWithSpace(uniqueBuffer, '(');
        appendString(uniqueBuffer, uniqueColsb);
        appendStringWithSpace(uniqueBuffer, ')');

        // append DEFERRABLE clause.
        // (if deferrable is set, then relay on initially value,
        // any case the @initially is ignore in case of not deferrable)
        // if "NO".eq(@deferrable) then no deferrable clause.
        if (!"NO".equalsIgnoreCase(unique.getDeferrable())) {
            appendStringWithSpace(uniqueBuffer, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(unique.getInitially())) {
                appendStringWithSpace(uniqueBuffer, "INITIALLY");
                appendStringWithSpace(uniqueBuffer, "DEFERRED");
            }
        }

        // append enable state
        if (!"YES".equalsIgnoreCase(unique.getEnable())) {
            appendStringWithSpace(uniqueBuffer, "DISABLE");
            if ("YES".equalsIgnoreCase(unique.getValidate())) {
                appendStringWithSpace(uniqueBuffer, "VALIDATE");
            }
        }

        // This runs whatever the enable state, so a disabled constraint without validate becomes
        // DISABLE NOVALIDATE, and an enabled one becomes plain NOVALIDATE.
        if (!"YES".equalsIgnoreCase(unique.getValidate())) {
            appendStringWithSpace(uniqueBuffer, "NOVALIDATE");
        }
        // Only an explicit "NO" drops the USING INDEX part; null or any other value keeps it.
        if (!"NO".equalsIgnoreCase(unique.getUsingIndex())) {
            appendUniqueUsingIndex(uniqueBuffer, unique, tableProxy, formatted);
        }

        // Name of the action item
        appendToBuffer(ddlBuffer, uniqueBuffer, sourcePart);
        appendLineFinisher(uniqueBuffer, formatted);

        appendNewLine(uniqueBuffer, formatted, 0);

        // DDL

        appendToBuffer(ddlBuffer, uniqueBuffer, sourcePart);
        // Each unique constraint counts as one ALTER TABLE in the file totals.
        CDDLFileMaker.incrementAlterTable();
    }

    /**
     * Writes GRANT statements for every permission set of the storage design that points at this
     * table: table privileges, privileges with grant option, and one statement per granted column.
     */
    private void appendPermissions(StringBuffer ddlBuffer, TableProxyOracle tableProxy, boolean formatted) {
        StringBuffer permissionBuffer = new StringBuffer();
        String sourcePart = "";
        // pkgCode is never set to false here, so the DROP PACKAGE step at the end does not run.
        boolean pkgCode = true;

        for (Iterator i = ((StorageDesignOracle) tableProxy.getStorageDesign()).getPermissionsSet().iterator(); i
                .hasNext();) {
            PermissionsOraclev10g perms = (PermissionsOraclev10g) i.next();

            // A permission set can hold both plain and grant-option privileges, so it may produce
            // two separate GRANT statements.
            if ((perms.getTable() != null) && perms.getTable().equals(tableProxy)
                    && !perms.getPrivileges().equalsIgnoreCase("")) {
                appendNewLine(ddlBuffer, formatted, 0);
                appendNewLine(ddlBuffer, formatted, 0);
                appendComment(ddlBuffer, perms);

                appendStringWithSpace(permissionBuffer, "GRANT");
                appendPrivileges(permissionBuffer, perms);
                appendObject(permissionBuffer, perms, formatted);
                appendTo(permissionBuffer, perms);

                appendHierrarchyOption(permissionBuffer, perms, formatted);

                // The action-item label names the object and grantee only, not the privileges;
                // empty text is used where no user or role is set.
                sourcePart = "GRANT ON " + getPermissionsON(perms) + " TO " + getPermissionsTO(perms);

                appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);
                appendNewLine(permissionBuffer, formatted, 0);
                permissionBuffer.append(';');
                appendNewLine(permissionBuffer, formatted, 0);

                // Name of the action item
                appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);
            }

            if ((perms.getTable() != null) && perms.getTable().equals(tableProxy)
                    && !perms.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
                appendNewLine(ddlBuffer, formatted, 0);
                appendNewLine(ddlBuffer, formatted, 0);
                appendComment(ddlBuffer, perms);

                appendStringWithSpace(permissionBuffer, "GRANT");
                appendPrivilegesWithGrantOption(permissionBuffer, perms);
                appendObject(permissionBuffer, perms, formatted);
                appendTo(permissionBuffer, perms);
                appendGrantOption(permissionBuffer, perms);

                appendHierrarchyOption(permissionBuffer, perms, formatted);

                sourcePart = "GRANT ON " + getPermissionsON(perms) + " TO " + getPermissionsTO(perms);

                appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);
                appendNewLine(permissionBuffer, formatted, 0);
                permissionBuffer.append(';');
                appendNewLine(permissionBuffer, formatted, 0);

                // Name of the action item
                appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);
            }

            // columns permissions
            if ((perms.getColumnsTable() != null) && perms.getColumnsTable().equals(tableProxy)
                    && !perms.getColumns().isEmpty()) {
                ArrayList columns = perms.getColumns();
                for (int cols = 0; cols < columns.size(); cols++) {

                    appendNewLine(ddlBuffer, formatted, 0);
                    appendNewLine(ddlBuffer, formatted, 0);
                    appendComment(ddlBuffer, perms);

                    appendStringWithSpace(permissionBuffer, "GRANT");
                    // Each column has its own privilege list, so each column gets its own GRANT
                    // statement.
                    appendStringWithSpace(permissionBuffer, perms.getPrivs((String) columns.get(cols)).trim());
                    appendStringWithSpace(permissionBuffer, '(');
                    appendStringWithSpace(permissionBuffer,
                            storageDesign.getFormatedName(columns.get(cols).toString()));
                    appendStringWithSpace(permissionBuffer, ')');
                    // appendObject writes ON only when the table field is set, so a column-only
                    // permission gets no ON clause.
                    appendObject(permissionBuffer, perms, formatted);
                    appendTo(permissionBuffer, perms);
                    appendGrantOption(permissionBuffer, perms);

                    appendHierrarchyOption(permissionBuffer, perms, formatted);

                    sourcePart = "GRANT ON " + getPermissionsON(perms) + " TO " + getPermissionsTO(perms);

                    appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);
                    appendNewLine(permissionBuffer, formatted, 0);
                    permissionBuffer.append(';');
                    appendNewLine(permissionBuffer, formatted, 0);

                    // Name of the action item
                    appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);

                }
            }

        }

        // Runs only if pkgCode has been set to false; in this method it stays true.
        if (pkgCode == false) {
            appendDropPackage(ddlBuffer, storageDesign.getFormatedName(tableProxy.getUser().getName()), formatted);
        }
    }

    /**
     * Grantee name for the action-item label; the user wins over the role, and empty text is
     * returned when neither is set.
     */
    private String getPermissionsTO(PermissionsOraclev10g perms) {
        if (perms.getUser() != null) {
            return perms.getUser().getLongName();
        }
        if (perms.getRole() != null) {
            return perms.getRole().getLongName();
        }

        return "";
    }

    /**
     * Returns the long name of the first non-null target in this fixed order, or empty text when
     * none is set.
     */
    private String getPermissionsON(PermissionsOraclev10g perm) {
        if (perm.getTable() != null) {
            return perm.getTable().getLongName();
        }
        if (perm.getView() != null) {
            return perm.getView().getLongName();
        }
        if (perm.getSequence() != null) {
            return perm.getSequence().getLongName();
        }
        if (perm.getSnapshot() != null) {
            return perm.getSnapshot().getLongName();
        }
        if (perm.getProc() != null) {
            return perm.getProc().getLongName();
        }
        if (perm.getDirectoryOracle() != null) {
            return perm.getDirectoryOracle().getLongName();
        }
        if (perm.getStructuredTypeOracle() != null) {
            return perm.getStructuredTypeOracle().getLongName();
        }
        if (perm.getCollectionTypeOracle() != null) {
            return perm.getCollectionTypeOracle().getLongName();
        }
        if (perm.getExternalTableOracle() != null) {
            return perm.getExternalTableOracle().getLongName();
        }
        return "";
    }

    private void appendPrivileges(StringBuffer ddlBuffer, PermissionsOraclev10g perms) {
        ddlBuffer.append(perms.getPrivileges());
    }

    private void appendPrivilegesWithGrantOption(StringBuffer ddlBuffer, PermissionsOraclev10g perms) {
        ddlBuffer.append(perms.getPrivilegesWithGrantOption());
    }

    private void appendObject(StringBuffer ddlBuffer, PermissionsOraclev10g perms, boolean formatted) {
        if (perms.getTable() != null) {
            appendNewLine(ddlBuffer, formatted, 1);
            appendStringWithSpace(ddlBuffer, "ON");
            appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(getTableName(this.tableObj)));
        }
    }

    /**
     * PUBLIC overrides user and role; otherwise the user and the role are both written when both
     * are set.
     */
    private void appendTo(StringBuffer ddlBuffer, PermissionsOraclev10g perms) {
        appendStringWithSpace(ddlBuffer, "TO");

        if ("YES".equalsIgnoreCase(perms.getPublic())) {
            appendStringWithSpace(ddlBuffer, "PUBLIC");
        } else {
            if (perms.getUser() != null) {
                appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(perms.getUser().getName()));
            }
            if (perms.getRole() != null) {
                appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(perms.getRole().getName()));
            }
        }
    }

    /**
     * WITH GRANT OPTION is added only when no role is the grantee.
     */
    private void appendGrantOption(StringBuffer ddlBuffer, PermissionsOraclev10g perms) {
        if (perms.getRole() == null) {
            appendStringWithSpace(ddlBuffer, "WITH GRANT OPTION");
        }
    }

    private void appendHierrarchyOption(StringBuffer ddlBuffer, PermissionsOraclev10g perms, boolean formatted) {
        if ("YES".equalsIgnoreCase(perms.getHierarchyOption())) {
            appendNewLine(ddlBuffer, formatted, 1);
            appendStringWithSpace(ddlBuffer, "WITH HIERARCHY OPTION");
        }
    }

    private void appendDropPackage(StringBuffer ddlBuffer, String name, boolean formatted) {
        StringBuffer dropPkgBuffer = new StringBuffer();

        appendNewLine(ddlBuffer, formatted, 1);
        appendNewLine(ddlBuffer, formatted, 1);
        dropPkgBuffer.append("DROP PACKAGE ").append(name).append(".perm_manager;");

        appendToBuffer(ddlBuffer, dropPkgBuffer, dropPkgBuffer.toString());
    }

    /**
     * Indexes are written before the primary and unique keys.
     */
    private void appendIndexes(StringBuffer ddlBuffer, TableProxyOracle tableProxy, CompareObjectSelection indexes,
            boolean formatted) {
        appendIndexes(ddlBuffer, indexes, formatted);
        appendPKAndUK(ddlBuffer, indexes, formatted);
    }

    /**
     * Child group 4 of the table selection holds the table-level constraints. An unselected node
     * is swapped for its counterpart and read against the target table; a selected one is read
     * against the source table.
     */
    private void appendTableLevelCheckConstraints(StringBuffer ddlBuffer, TableSelection tSel, boolean formatted) {
        StringBuffer constraintBuffer = new StringBuffer();
        for (CompareObjectSelection cos : (List<CompareObjectSelection>) (tSel.getChildObjects(4))) {
            TableComparator comparator = (TableComparator) tSel.getPropertiesComparator();
            TableProxyOracle table;
            if (!cos.isSelected()) {
                cos = cos.getCorrespondentNode();
                table = (TableProxyOracle) comparator.getTargetTableProxy();

            } else {
                table = (TableProxyOracle) comparator.getSourceTableProxy();
            }

            TableLevelConstraint tlc = (TableLevelConstraint) cos.getObject();

            // Constraints with no rule, and nodes with no object or table, produce no statement.
            if ((tlc == null) || (table == null) || "".equals(tlc.getRule())) {
                continue;
            }

            TableCheckConstraintOracle cns = table.getTableConstraint(tlc);

            if (cns != null) {

                String constraintName = cns.getName();
                // system generated constraint names are left out
                if (constraintName.toUpperCase().startsWith("SYS_")) {
                    constraintName = "";
                }
                appendNewLine(constraintBuffer, formatted, 0);
                appendNewLine(constraintBuffer, formatted, 0);
                if (constraintName.length() > cns.getMaxNameLength()) {
                    appendNewLine(ddlBuffer, formatted, 0);
                    appendStringWithSpace(ddlBuffer, "--  ERROR: Table constraint name length exceeds maximum"
                            + " allowed length(" + cns.getMaxNameLength() + ")");
                    appendNewLine(ddlBuffer, formatted, 0);
                    CDDLFileMaker.incrementErrors();
                }
                String constraintQuotedName = storageDesign.getFormatedName(constraintName);
                String tableQuotedName = storageDesign.getFormatedName(getTableName(tSel));

                appendStringWithSpace(constraintBuffer, "ALTER");
                appendStringWithSpace(constraintBuffer, "TABLE");
                appendStringWithSpace(constraintBuffer, tableQuotedName);
                appendNewLine(constraintBuffer, formatted, 1);
                appendStringWithSpace(constraintBuffer, "ADD");
                if (!"".equals(constraintName)) {
                    appendStringWithSpace(constraintBuffer, "CONSTRAINT");
                    appendStringWithSpace(constraintBuffer, constraintQuotedName);
                    appendNewLine(constraintBuffer, formatted, 1);
                }
                appendStringWithSpace(constraintBuffer, "CHECK");
                appendString(constraintBuffer, '(');

                appendString(constraintBuffer, cns.getTableConstraint().getRule());
                appendString(constraintBuffer, ')');
                appendTableConstraintState(constraintBuffer, cns, formatted);
                // The statement is handed over before the terminator is added and again after it,
                // with an empty label the second time.
                appendToBuffer(ddlBuffer, constraintBuffer, "Alter Table " + tableQuotedName + " Add Constraint "
                        + constraintQuotedName);
                appendNewLine(constraintBuffer, formatted, 0);
                constraintBuffer.append(';');
                appendNewLine(constraintBuffer, formatted, 0);
                appendToBuffer(ddlBuffer, constraintBuffer, "");
                CDDLFileMaker.incrementAlterTable();
            }
        }
    }

    /**
     * Builds the column list of an index in the index's own column order, using only columns that
     * still exist after the change; selected columns use the chosen name, unselected ones the
     * counterpart's name. For columns A, B the result is "A , B" with a new line after each comma
     * when formatted.
     */
    private StringBuffer getColumnsForRestore(CompareObjectSelection selection, Index currentTableObject,
            boolean formatted, boolean sortOrder) {

        StringBuffer columnsBuilder = new StringBuffer();

        boolean addSeparator = false;

        List columnsSelections = selection.getChildObjects(0);

        for (Column c : (Collection<Column>) currentTableObject.getElementsCollection()) {
            for (CompareObjectSelection columnSelection : (List<CompareObjectSelection>) columnsSelections) {
                ModelIDObject cso = columnSelection.getObject();

                if (cso != null && cso.equals(c)) {
                    // columns that will not exist after the change are skipped
                    if ((columnSelection.canBeCreate() && !columnSelection.isSelected())
                            || (columnSelection.canBeDrop() && columnSelection.getCorrespondentNode().isSelected())) {
                        break;
                    } else {
                        if (addSeparator) {
                            columnsBuilder.append(',');
                            appendNewLine(columnsBuilder, formatted, 1);
                            columnsBuilder.append(' ');
                        }
                        String columnName = null;
                        if (columnSelection.isSelected()) {
                            columnName = columnSelection
                                    .getChoosedPropertyValue(PropertiesComparator.NAME);
                        } else {
                            columnName = columnSelection.getCorrespondentNode()
                                    .getObject().getName();
                        }
                        appendStringWithSpace(columnsBuilder, storageDesign.getFormatedName(columnName));

                        // The sort order comes from the index and is written right after the
                        // column name.
                        if (sortOrder) {
                            String order = currentTableObject
                                    .getColumnSortOrder(columnSelection.getObject());
                            appendStringWithSpace(columnsBuilder, order);
                        }

                        addSeparator = true;
                        break;

                    }
                }
            }
        }
        return columnsBuilder;
    }

    public boolean isRenamed() {
        return isRenamed;
    }

    public void setRenamed(boolean isRenamed) {
        this.isRenamed = isRenamed;
    }
}
