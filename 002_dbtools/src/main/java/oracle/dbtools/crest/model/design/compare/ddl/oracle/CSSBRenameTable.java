/*
 * Generates Oracle DDL for a table whose comparison selection is flagged as a rename or
 * rename-only change, writing into a caller's StringBuffer. doAppend resolves the old table, its
 * Oracle proxy and the new table, and sets the storageDesign field that every helper uses to
 * format names, so the helpers and the public unload methods need a prior doAppend. A rename-only
 * change becomes one ALTER TABLE ... RENAME TO. Otherwise dependent constraints, indexes and
 * triggers are dropped, and the data is backed up per the correspondent's option. The table is
 * then dropped where that option requires, and a CSSBCreateRenameTable recreates it.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.FKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * 
 * Handle Table Rename
 * 
 */
public class CSSBRenameTable extends AbstractCSSBOracle
{

    /**
     * Set by doAppend from the old table's design and selected RDBMS site; every helper formats
     * names through it, so it is null until a doAppend call has resolved a table.
     */
    private StorageDesignOracle storageDesign;
    /**
     * Maps the object ID of each dropped foreign key's index association to the table proxy being
     * renamed; the constructor replaces the TreeMap default with its argument, so entries land in
     * the caller's map.
     */
    private Map                 fkList          = new TreeMap();
    /**
     * Generates the CREATE TABLE part for every non-rename-only item; the same instance is reused
     * across items.
     */
    private CSSBCreateRenameTable createTable = new CSSBCreateRenameTable();

 
    /**
     * Keeps a reference to the caller's map rather than building a new one, so the caller sees the
     * foreign keys recorded by appendDropFK.
     */
    public CSSBRenameTable(Map fkList)
    {
        this.fkList = fkList;
    }


    protected void doAppend(StringBuffer sb, Object diffItem, boolean whithNewline)
    {
        if ( diffItem == null )
        {
            return;
        }

        StringBuffer syntax = new StringBuffer();

        TableProxyOracle tableProxy = null;
        Table newTable = null;
        Table oldTable = null;
        // t is the new-side selection, whose child columns drive the unload select list; oldt is
        // its correspondent, whose backup and script-execution options steer the flow below.
        TableSelection t = (TableSelection)diffItem;
        TableSelection oldt = (TableSelection)((CompareObjectSelection)diffItem)
            .getCorrespondentNode();

        // The selection may wrap either a Table or its Oracle table proxy; in both cases the old
        // table and proxy come from the correspondent node and the new table from the selection
        // itself. If the object is neither, the three locals stay null.
        if ( ((CompareObjectSelection)diffItem)
            .getObject() instanceof Table )
        {
            oldTable = (Table)((CompareObjectSelection)diffItem)
                .getCorrespondentNode().getObject();
            storageDesign = (StorageDesignOracle)oldTable.getDesign()
                .getStorageDesign(oldTable.getSelectedRDBMSSite(), oldTable);
            tableProxy = (TableProxyOracle)storageDesign.getTableProxySet()
                .getProxy(oldTable.getObjectID());
            newTable = (Table)((CompareObjectSelection)diffItem)
                .getObject();
        } 
        else
        if ( ((CompareObjectSelection)diffItem)
            .getObject() instanceof TableProxyOracle )
        {
            tableProxy = (TableProxyOracle)((CompareObjectSelection)diffItem)
                .getCorrespondentNode().getObject();
        	oldTable = (Table)tableProxy.getObject();
            storageDesign = (StorageDesignOracle)oldTable.getDesign().getStorageDesign(oldTable.getSelectedRDBMSSite(), oldTable);
            newTable = (Table )((TableProxyOracle)((CompareObjectSelection)diffItem).getObject()).getObject();
        }

        // Rename-only changes need a single ALTER TABLE ... RENAME TO statement and none of the
        // drop, backup or recreate steps below.
        if (((CompareObjectSelection)diffItem)
            .canBeRenameOnly())
        {
            appendRenameTableOnly(oldTable, newTable, sb, whithNewline);
            return;
        }
        // With STOP_BEFORE_BACKUP the script execution hook is emitted before anything is dropped,
        // but only when a backup by rename, unload or per-partition unload will be taken.
        if (oldt.getScriptExecuteOption()
            .equals(TableSelection.STOP_BEFORE_BACKUP))
        {
            String backupOption = oldt.getBackupOption();
            if (TableSelection.BACKUP_RENAME.equals(backupOption)
                || (TableSelection.BACKUP_UNLOAD.equals(backupOption))
                || (TableSelection.BACKUP_UNLOAD_PARTITION.equals(backupOption)))
            {
                appendScriptExecution(sb, storageDesign.getFormatedName(oldt
                    .getName()));
            }
        }

        appendNewLine(syntax, whithNewline, 0);
        // Dependent objects are dropped in this fixed order before any backup or table drop; each
        // helper writes straight into sb.
        appendDropFK(tableProxy, (CompareObjectSelection)diffItem, sb, whithNewline);
        appendDropPK(tableProxy, sb, whithNewline);
        appendDropUK(tableProxy, sb, whithNewline);
        appendDropConstraint(tableProxy, sb, whithNewline);
        appendDropCoilumnConstraints(tableProxy, sb, whithNewline);
        appendDropIndex(tableProxy, sb, whithNewline);
        appendDropTriggers(tableProxy, sb, whithNewline);
        // The cast requires the proxy to be a TableProxyOraclev9i, the type that supplies the
        // bitmap join indexes.
        appendDropBitmapJoinIndexes((TableProxyOraclev9i)tableProxy, sb, whithNewline);
        
        // BACKUP_RENAME keeps the data by renaming the table, which frees the old name, so no DROP
        // TABLE follows in this branch.
        if (TableSelection.BACKUP_RENAME.equals(oldt.getBackupOption()))
        {
            appendRenameTable(tableProxy, sb, whithNewline);
            if (oldt.getScriptExecuteOption()
                    .equals(TableSelection.STOP_AFTER_BACKUP))
            {
                appendScriptExecution(sb, storageDesign.getFormatedName(oldt
                    .getName()));
            }
        } 
        else if (TableSelection.BACKUP_UNLOAD.equals(oldt.getBackupOption()))
        {
            // An empty unload directory on the selection falls back to the design-wide one; a null
            // value is not replaced.
            String directory = oldt.getUnloadDirectory();
            if ("".equals(directory))
            {
                directory = oldTable.getDesign().getUnloadDirectory(); 
            }
            addUnloadExecution(sb, t, tableProxy, directory);
            if (oldt.getScriptExecuteOption()
                    .equals(TableSelection.STOP_AFTER_BACKUP))
            {
                appendScriptExecution(sb, storageDesign.getFormatedName(oldt
                    .getName()));
            }
            appendDropTable(sb, tableProxy, whithNewline);
        }
        else if (TableSelection.BACKUP_UNLOAD_PARTITION.equals(oldt.getBackupOption()))
        {
            String directory = oldt.getUnloadDirectory();
            if ("".equals(directory))
            {
                directory = oldTable.getDesign().getUnloadDirectory(); 
            }
            addUnloadPerPartitionExecution(sb, t, tableProxy, directory);
            if ( oldt.getScriptExecuteOption() .equals(TableSelection.STOP_AFTER_BACKUP))
            {
                appendScriptExecution(sb, storageDesign.getFormatedName(oldt
                    .getName()));
            }
            appendDropTable(sb, tableProxy, whithNewline);
        }
        else if (TableSelection.NONE.equals(oldt.getBackupOption()))
        {
            // NONE drops the table with no backup; a backup option other than the four tested here
            // emits neither a backup nor a drop before the create.
            appendDropTable(sb, tableProxy, whithNewline);
        }
        // Recreation runs for every non-rename-only item, whichever backup branch was taken.
        appendCreateTable(diffItem, sb, whithNewline);
    }

    /**
     * Emits DROP TABLE for the proxy's formatted long name and bumps CDDLFileMaker's drop-table
     * counter.
     */
    private void appendDropTable(StringBuffer sb, TableProxyOracle tableProxy, boolean newLine)
    {
        StringBuffer syntax = new StringBuffer();
        appendNewLine(sb, newLine, 0);
        appendStringWithSpace(syntax, "DROP");
        appendStringWithSpace(syntax, "TABLE");
        appendStringWithSpace(syntax, storageDesign.getFormatedName(tableProxy.getLongName()));
        appendToBuffer(sb, syntax, syntax.toString());
        appendNewLine(sb, newLine, 0);
        appendLineFinisher(syntax, newLine);
        appendToBuffer(sb, syntax, syntax.toString());
        CDDLFileMaker.incrementDropTable();
    }

    private void appendCreateTable(Object diffItem, StringBuffer sb, boolean newLine)
    {
        // The renamed flag is set on the shared instance each time before it generates.
        createTable.setRenamed(true);
    	createTable.doAppend(sb, diffItem, newLine);
    }

    /**
     * Renames the table to a backup name made of bcp_ plus the proxy's short name, cut to 30
     * characters, and bumps the alter-table counter.
     */
    private void appendRenameTable(TableProxyOracle tableProxy, StringBuffer sb, boolean newLine)
    {
        StringBuffer syntax = new StringBuffer();
        appendBeforeAlterScript(sb, newLine, (ContainerObject)tableProxy.getObject());
        appendStringWithSpace(syntax, "ALTER");
        appendStringWithSpace(syntax, "TABLE");
        appendStringWithSpace(syntax, storageDesign.getFormatedName(tableProxy.getLongName()));
        appendStringWithSpace(syntax, "RENAME");
        appendStringWithSpace(syntax, "TO");
        // Example: a 28-character name gives 32 characters with the prefix, so the last two
        // characters of the name are cut and the result is exactly 30; names of 26 characters or
        // fewer are kept whole.
        String newName = "bcp_" + tableProxy.getName();
        if ( newName.length() > 30 )
        {
            newName = newName.substring(0, 30);
        }
        appendStringWithSpace(syntax, storageDesign.getFormatedName(newName));
        // previous holds the statement body before the line finisher is added; both appendToBuffer
        // calls receive that same text.
        String previous = syntax.toString();
        appendToBuffer(sb, syntax, previous);
        appendNewLine(syntax, newLine, 0);
        appendLineFinisher(syntax, newLine);
        appendToBuffer(sb, syntax, previous);
        appendAfterAlterScript(sb, newLine, (ContainerObject)tableProxy.getObject());
        CDDLFileMaker.incrementAlterTable();
    }

    /**
     * Emits ALTER TABLE old RENAME TO new using the old table's long name and the new table's
     * plain name, inside the old table's before and after alter scripts.
     */
    private void appendRenameTableOnly(Table oldTable, Table newTable, StringBuffer sb, boolean newLine)
    {
        StringBuffer syntax = new StringBuffer();
        appendBeforeAlterScript(sb, newLine, oldTable);
        appendStringWithSpace(syntax, "ALTER");
        appendStringWithSpace(syntax, "TABLE");
        appendStringWithSpace(syntax, storageDesign.getFormatedName(oldTable.getLongName()));
        appendStringWithSpace(syntax, "RENAME");
        appendStringWithSpace(syntax, "TO");
        appendStringWithSpace(syntax, storageDesign.getFormatedName(newTable.getName()));
        String previous = syntax.toString();
        appendToBuffer(sb, syntax, previous);
        appendNewLine(syntax, newLine, 0);
        appendLineFinisher(syntax, newLine);
        appendToBuffer(sb, syntax, previous);
        appendAfterAlterScript(sb, newLine, oldTable);
        CDDLFileMaker.incrementAlterTable();
    }

    /**
     * Drops each check constraint of the underlying Table through appendDropObject, so each
     * statement carries CASCADE.
     */
    private void appendDropConstraint(TableProxyOracle tableProxy, StringBuffer sb, boolean newLine)
    {
        for (Iterator i = ((Table)tableProxy.getObject()).getCheckConstraints()
            .iterator(); i.hasNext();)
        {
            TableLevelConstraint c = (TableLevelConstraint)i.next();
            appendDropObject(tableProxy, storageDesign.getFormatedName(c.getName()), sb, newLine);
        }
    }
    
    /**
     * Drops each index by its formatted user-qualified name; unlike the ALTER helpers this does
     * not touch the alter-table counter.
     */
    private void appendDropIndex(TableProxyOracle tableProxy, StringBuffer sb, boolean newLine)
    {
        StringBuffer syntax = new StringBuffer();
        for (Iterator i = tableProxy.getIndexes()
            .iterator(); i.hasNext();)
        {
            IndexProxyOraclev9i ip = (IndexProxyOraclev9i)i.next();
            // syntax is declared outside the loop, so every iteration appends into the same
            // StringBuffer; one index's statement text is captured in previous before the finisher
            // is added.
            appendStringWithSpace(syntax, "DROP");
            appendStringWithSpace(syntax, "INDEX");
            appendStringWithSpace(syntax, storageDesign.getFormatedName(ip.getUserNameAndName()));
            String previous = syntax.toString();
            appendToBuffer(sb, syntax, previous);
            appendNewLine(syntax, newLine, 0);
            appendLineFinisher(syntax, newLine);
            appendToBuffer(sb, syntax, previous);
        }
    }

    /**
     * Drops each unique key of the proxy by its formatted name, with CASCADE.
     */
    private void appendDropUK(TableProxyOracle tableProxy, StringBuffer sb, boolean newLine)
    {
        for (Iterator i = tableProxy.getUniqueKeys()
            .iterator(); i.hasNext();)
        {
            UniqueOraclev9i ukProxy = (UniqueOraclev9i)i.next();
            appendDropObject(tableProxy, storageDesign.getFormatedName(ukProxy.getName()), sb, newLine);
        }
    }

    private void appendDropPK(TableProxyOracle tableProxy, StringBuffer sb, boolean newLine)
    {
        // An empty PK name means the table has no primary key constraint to drop, so no statement
        // is written.
        if (!tableProxy.getPKName()
            .equals(""))
        {
            appendDropObject(tableProxy, storageDesign.getFormatedName(tableProxy.getPKName()), sb, newLine);
        }
    }

    /**
     * Builds ALTER TABLE t DROP CONSTRAINT name CASCADE; the caller formats objectName, and
     * tableProxy decides both the table named and the object whose before and after alter scripts
     * surround the statement.
     */
    private void appendDropObject(TableProxyOracle tableProxy, String objectName, StringBuffer sb, boolean newLine)
    {
        StringBuffer syntax = new StringBuffer();
        appendNewLine(sb, newLine, 0);
        appendBeforeAlterScript(sb, newLine, (ContainerObject)tableProxy.getObject());
        appendStringWithSpace(syntax, "ALTER");
        appendStringWithSpace(syntax, "TABLE");
        appendStringWithSpace(syntax, storageDesign.getFormatedName(tableProxy.getLongName()));
        appendStringWithSpace(syntax, "DROP");
        appendStringWithSpace(syntax, "CONSTRAINT");
        appendStringWithSpace(syntax, objectName);
        // previous is taken before CASCADE is added, so the text passed as previous lacks that
        // keyword.
        String previous = syntax.toString();
        appendStringWithSpace(syntax, "CASCADE");
        appendToBuffer(sb, syntax, previous);
        appendLineFinisher(syntax, newLine);
        appendToBuffer(sb, syntax, previous);
        appendAfterAlterScript(sb, newLine, (ContainerObject)tableProxy.getObject());
        CDDLFileMaker.incrementAlterTable();
    }

    /**
     * Scans every foreign key proxy in the storage design, not only those of tableProxy, and keeps
     * those whose FK table is the very same object, by reference, as the old table.
     */
    private void appendDropFK(TableProxyOracle tableProxy,
        CompareObjectSelection tableDiff, StringBuffer sb, boolean newLine)
    {
        for (Iterator i = storageDesign.getFKProxySet()
            .iterator(); i.hasNext();)
        {
            FKProxyOraclev9i fkp = (FKProxyOraclev9i)i.next();
            if (fkp.getFKTable() == tableProxy.getObject())
            {
                // The ALTER TABLE is issued against the foreign key's own table proxy, which can
                // differ from the table being renamed.
                appendDropObject((TableProxyOracle)fkp.getTableProxy(), storageDesign.getFormatedName(fkp.getName()), sb, newLine);
                FKIndexAssociation fkassoc = fkp.getIndex()
                    .getFKAssociation();
                // The key's index association ID is recorded against the renamed table's proxy; an
                // existing entry under the same ID is overwritten.
                fkList.put(fkassoc.getObjectID(), tableProxy);
            }
        }
    }


    /**
     * Accepts an item only when its correspondent node wraps a Table and the item is flagged as a
     * rename or rename-only change.
     */
    public boolean canHandle(Object diffItem)
    {
        if (((CompareObjectSelection)diffItem)
            .getCorrespondentNode().getObject() instanceof Table
            && (((CompareObjectSelection)diffItem)
                .canBeRename() || ((CompareObjectSelection)diffItem)
                .canBeRenameOnly()))
        {
            return true;
        }
        return false;
    }

    /**
     * Writes a PL/SQL block that builds a select over the table's kept columns and passes the
     * query text to cwd_query_to_file, targeting directory/tableName.txt; storageDesign must
     * already be set by doAppend.
     */
    public void addUnloadExecution(StringBuffer script, TableSelection t,
        TableProxy tableProxy, String directory)
    {
        StringBuffer syntax = new StringBuffer();
        String tableName = tableProxy.getName();
        appendUnloadHeader(script, syntax, storageDesign.getFormatedName(tableName), "");
        script.append(newline())
            .append(newTab());
        script.append("query:=   '");
        script.append(newline())
            .append(newTab());

        script.append("  select ");
        addColumns(script, tableProxy, t);
        script.append(newline()).append(newTab());

        // The file name uses the raw proxy name, not the formatted one; with a null directory
        // java.io.File treats the name as a relative path.
        File destination = new File(directory, tableName + ".txt");

        script.append("  from ").append(storageDesign.getFormatedName(tableProxy.getLongName()));
        script.append(newline());
        script.append("  ';");
        script.append(newline());
        // The absolute path is quoted into the generated call, followed by CDDLFileMaker's replace
        // option.
        script
            .append("    cwd_query_to_file( query ,'" + destination.getAbsolutePath() + "'," + CDDLFileMaker.getReplaceOption() + ");");
        script.append(newline());
        // The closing end if; is written only when CDDLFileMaker has an advanced generator set.
        if ( CDDLFileMaker.getddlAdvancedGenenerator() != null )
        {
            script.append("   end if;");
            script.append(newline());
        }
        script.append("  end;");
        script.append(newline());
        script.append("/");
        script.append(newline());
        script.append(newline());
    }

    /**
     * Appends the select list for an unload query from the new-side selection's first group of
     * child selections, aliasing each emitted column col1, col2 and so on.
     */
    private void addColumns(StringBuffer script, TableProxy tableProxy, TableSelection d)
    {
        List columns = d.getChildObjects(0);
        String columnVariable = "col";
        int count = 1;
        Design design = tableProxy .getDesign();
        if (columns.size() > 0)
        {
            boolean first = true;
            for (Iterator i = columns.iterator(); i.hasNext();)
            {
                CompareObjectSelection columnDiff = (CompareObjectSelection)i
                    .next();
                // && binds tighter than ||, so a column marked for creation is always skipped,
                // while one marked for drop is skipped only when it is selected.
                if (columnDiff.canBeCreate()
                    || columnDiff.canBeDrop()
                    && columnDiff.isSelected())
                {
                    continue;
                }
                CompareObjectSelection sourceColumnDiff = (CompareObjectSelection)columnDiff
                    .getCorrespondentNode();
                // isVirtualColumn returns false in this class, so no column is skipped on that
                // ground here.
                if ( isVirtualColumn(sourceColumnDiff))
                {
                    continue;
                }
                String finalName = storageDesign  .getFormatedName(sourceColumnDiff
                    .getChoosedPropertyValue(PropertiesComparator.NAME));
                String dataType = sourceColumnDiff
                    .getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                Column sourceColumn = (Column)sourceColumnDiff.getObject();
                // When the correspondent column object is present, its datatype string for the
                // storage design's RDBMS type replaces the chosen DATA_TYPE property.
                if ( sourceColumn != null )
                {
                    dataType = sourceColumn.getDatatypeString(tableProxy.getStorageDesign().getRDBMSType().getName());
                }
                // A comma precedes every emitted column but the first, so skipped columns never
                // leave a stray comma.
                if ( first )
                {
                    first = false;
                }
                else
                {
                    script.append(",");
                }
                script.append(newline()).append(newTab()).append(newTab());
                // NUMBER, DATE and TIMESTAMP types, matched by prefix so TIMESTAMP WITH TIME ZONE
                // is included, are wrapped in to_char around the presentation from
                // CSSBRenameTableOraclev10g; other types are selected as they are.
                if ( dataType.startsWith("NUMBER") || dataType.startsWith("DATE") || dataType.startsWith("TIMESTAMP"))
                {
                    script.append("to_char(" + 
                        CSSBRenameTableOraclev10g.getColumnPresentation(finalName, dataType, design) + 
                        ") ").append(columnVariable + count);
                }
                else
                {
                    script.append(finalName + " ").append(columnVariable + count);
                }
                // count advances only for emitted columns: if the second of three columns is
                // skipped, the third gets the alias col2.
                count++;
            }
        }
    }

    public String newline()
    {
        return SQLStatementBuilder.NEWLINE;
    }

    /**
     * Indentation unit for the generated PL/SQL: four spaces.
     */
    public String newTab()
    {
        return "    ";
    }

    /**
     * Same block as addUnloadExecution but one per partition of the Oracle proxy, each with a
     * PARTITION(name) clause and its own file tableName_partition.txt; with no partitions nothing
     * is written, and doAppend still issues its DROP TABLE afterwards.
     */
    public void addUnloadPerPartitionExecution(StringBuffer script, TableSelection t,
        TableProxy tableProxy, String directory)
    {
        StringBuffer syntax = new StringBuffer();
        String tableName = tableProxy.getName();
        // The cast requires the proxy to be a TableProxyOracle, which supplies the partitions.
        for ( Iterator i = ((TableProxyOracle)tableProxy).getPartitions().iterator(); i.hasNext(); )
        {
            PartitionOracle pt = (PartitionOracle)i.next();
            appendUnloadHeader(script, syntax, storageDesign.getFormatedName(tableName), storageDesign.getFormatedName(pt.getName()));
            script.append(newline())
                .append(newTab());
            script.append("query:=   '");
            script.append(newline())
                .append(newTab());

            script.append("  select ");
            addColumns(script, tableProxy, t);
            script.append(newline()).append(newTab());

            File destination = new File(directory, tableName + "_" + pt.getName() + ".txt");
            script.append("    from ").append(storageDesign.getFormatedName(tableProxy.getLongName()))
                .append(' ');
            script.append("PARTITION").append('(').append(storageDesign.getFormatedName(pt.getName())).append(')');
            script.append(newline());
            script.append("  ';");
            script.append(newline());
            script
                .append("    cwd_query_to_file( query ,'" + destination.getAbsolutePath() + "'," + CDDLFileMaker.getReplaceOption() + ");");
            script.append(newline());
            if ( CDDLFileMaker.getddlAdvancedGenenerator() != null )
            {
                script.append("   end if;");
                script.append(newline());
            }
            script.append("  end;");
            script.append(newline());
            script.append("/");
            script.append(newline());
            script.append(newline());
        }
    }

    /**
     * For each column proxy, drops the column's named constraint and, when the column is NOT NULL
     * and short-form NOT NULL generation is off, its named not-null constraint, both without
     * CASCADE.
     */
    private void appendDropCoilumnConstraints(TableProxyOracle tableProxy, StringBuffer sb, boolean newLine)
    {
        ColumnProxy[] cps = tableProxy.getColumnProxies();
        for ( int i = 0; i < cps.length; i++ )
        {
            ColumnProxyOracle cpo = (ColumnProxyOracle)cps[i];
            Column c = cpo.getColumn();
            String name = c.getConstraintName();
            if (name != null && !"".equals(name))
            {
                appendDropConstraintsNoCascade(tableProxy, name, sb, newLine);
            }
            
            if ( ! c.getNullsAllowed() 
                    && ! tableProxy.getDesign().getAppView()
                            .getSettings().notNullShortFormGeneration() )
            {
                // The proxy's own not-null constraint name wins when it has been changed;
                // otherwise the column's name is used, and a null or empty name produces no
                // statement.
                String nncName = cpo.isNotNullConstraintNameChanged()? cpo.getNncName() : cpo.getColumn().getNotNullConstraintName();
                if (nncName != null && !"".equals(nncName))
                {
                    appendDropConstraintsNoCascade(tableProxy, nncName, sb, newLine);
                }                
            }
        }
    }

    /**
     * Same statement as appendDropObject but without CASCADE, and it formats constraintName
     * itself, so callers pass the raw name.
     */
    private void appendDropConstraintsNoCascade(TableProxyOracle tableProxy,
            String constraintName, StringBuffer sb, boolean newLine)
    {
        StringBuffer syntax = new StringBuffer();
        appendNewLine(syntax, newLine, 0);
        appendBeforeAlterScript(sb, newLine, (ContainerObject)tableProxy.getObject());
        appendStringWithSpace(syntax, "ALTER");
        appendStringWithSpace(syntax, "TABLE");
        appendStringWithSpace(syntax, storageDesign.getFormatedName(tableProxy.getLongName()));
        appendStringWithSpace(syntax, "DROP");
        appendStringWithSpace(syntax, "CONSTRAINT");
        appendStringWithSpace(syntax, storageDesign.getFormatedName(constraintName));
        String previous = syntax.toString();
        appendToBuffer(sb, syntax, previous);
        appendLineFinisher(syntax, newLine);
        appendToBuffer(sb, syntax, previous);
        appendAfterAlterScript(sb, newLine, (ContainerObject)tableProxy.getObject());
        CDDLFileMaker.incrementAlterTable();
    }


    /**
     * Drops each trigger on the proxy by its formatted long name; the alter-table counter is left
     * unchanged.
     */
    private void appendDropTriggers(TableProxyOracle tableProxy, StringBuffer sb, boolean newLine)
    {
        StringBuffer syntax = new StringBuffer();
        for (Iterator i = tableProxy.getTriggers()
            .iterator(); i.hasNext();)
        {
            TriggerOracle tp = (TriggerOracle)i.next();
            appendStringWithSpace(syntax, "DROP");
            appendStringWithSpace(syntax, "TRIGGER");
            appendStringWithSpace(syntax, storageDesign.getFormatedName(tp.getLongName()));
            String previous = syntax.toString();
            appendToBuffer(sb, syntax, previous);
            appendNewLine(syntax, newLine, 0);
            appendLineFinisher(syntax, newLine);
            appendToBuffer(sb, syntax, previous);
        }
    }

    /**
     * Drops each bitmap join index on the proxy by its formatted long name, appending every
     * iteration into one syntax buffer.
     */
    private void appendDropBitmapJoinIndexes(TableProxyOraclev9i tableProxy, StringBuffer sb,  boolean newLine)
    {
        StringBuffer syntax = new StringBuffer();
        for (Iterator i = tableProxy.getBjIndexes()
            .iterator(); i.hasNext();)
        {
            BitmapJoinIndexOracle biip = (BitmapJoinIndexOracle)i.next();
            appendStringWithSpace(syntax, "DROP");
            appendStringWithSpace(syntax, "INDEX");
            appendStringWithSpace(syntax, storageDesign.getFormatedName(biip.getLongName()));
            String previous = syntax.toString();
            appendToBuffer(sb, syntax, previous);
            appendNewLine(syntax, newLine, 0);
            appendLineFinisher(syntax, newLine);
            appendToBuffer(sb, syntax, previous);
        }
    }


	/**
	 * Hook for skipping columns from the unload select list; this class never skips one.
	 */
	protected boolean isVirtualColumn(CompareObjectSelection selection) {
		return false;
	}
}
