/*
 * Generates Oracle DDL that rebuilds a table whose change needs a rename, writing every statement
 * into the caller's StringBuffer. doAppend either emits a single ALTER TABLE ... RENAME TO, or
 * runs the full sequence: drop the foreign keys touching the table, then its own constraints,
 * indexes, triggers and bitmap join indexes. Next comes the chosen backup (rename to a bcp_ name,
 * unload to text files, unload per partition, or none), then delegation to a create builder for
 * the new table. The storageDesign field is set at the start of doAppend and read by every helper,
 * so the helpers only work after doAppend has set it. The foreign key map comes from the
 * constructor, so one constraint is dropped once across every builder that shares that map.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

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
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TriggerOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Builds the rename-and-rebuild script for a table selection; canHandle decides which compare
 * nodes reach doAppend.
 */
public class CSSBRenameTableOraclev10g extends AbstractCSSBOracle {

    /**
     * Storage design of the table being processed, assigned in doAppend and used by every helper
     * for name formatting and foreign key lookup.
     */
    private StorageDesignOraclev10g storageDesign;
    
    // foreign keys already dropped, keyed by object id
    private Map fkList = new TreeMap();

	/**
	 * Create builder made on the first appendCreateTable call and reused for later tables.
	 */
	private CSSBCreateRenameTableOraclev10g createTable = null;
    
    /**
     * The given map replaces the field's initial empty TreeMap, so entries added by appendDropFK
     * are seen by every other holder of the same map.
     */
    public CSSBRenameTableOraclev10g(Map fkList){
        this.fkList = fkList;
    }

    /**
     * The correspondent node holds the existing table and the node holds the updated one. For a
     * rename-only selection, the correspondent table is renamed to the node table's name.
     */
    @Override
    protected void doAppend(StringBuffer buf, Object node, boolean isWSprocedure) {
        if(node == null)
            return;
        StringBuffer sb = new StringBuffer();
        Table table = null;
        // The node is cast to TableSelection without a check, so canHandle must only let table
        // selections through.
        TableSelection tableSelection = (TableSelection) node;
        final TableSelection tableSelection2 = (TableSelection) ((CompareObjectSelection)node).getCorrespondentNode();
        TableProxyOraclev10g tableProxy = null;
        Table updatedTable= null;
        // The node may wrap either a Table or its storage proxy; both branches resolve the
        // existing table, its storage design and proxy, and the updated table.
        if(((CompareObjectSelection) node).getObject() instanceof Table){
            table = (Table) ((CompareObjectSelection) node).getCorrespondentNode().getObject();
            storageDesign = (StorageDesignOraclev10g) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
            tableProxy = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(table.getObjectID());
            updatedTable = (Table) ((CompareObjectSelection) node).getObject();
        } else if(((CompareObjectSelection) node).getObject() instanceof TableProxyOraclev10g){
            tableProxy = (TableProxyOraclev10g) ((CompareObjectSelection) node).getCorrespondentNode().getObject();
            table = (Table)tableProxy.getObject();
            storageDesign = (StorageDesignOraclev10g) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
            updatedTable = (Table) ((TableProxyOraclev10g) ((CompareObjectSelection) node).getObject()).getObject();
        }
        
        // Rename-only needs no drops, backup or re-create, so nothing after this point runs.
        if(((CompareObjectSelection) node).canBeRenameOnly()){
            appendRenameTableOnly(table, updatedTable, buf, isWSprocedure);
            return;
        }
        
        // The stop-before-backup marker is written only when a backup is actually produced, which
        // is for rename, unload or per-partition unload.
        if(tableSelection2.getScriptExecuteOption().equals(TableSelection.STOP_BEFORE_BACKUP)){
            String backupOption = tableSelection2.getBackupOption();
            if(TableSelection.BACKUP_RENAME.equals(backupOption) || TableSelection.BACKUP_UNLOAD.equals(backupOption)||TableSelection.BACKUP_UNLOAD_PARTITION.equals(backupOption))
                appendScriptExecution(buf,
                        storageDesign.getFormatedName(tableSelection2.getName()));
        }
        appendNewLine(sb, isWSprocedure, 0);
        // Foreign keys go first because they can point at this table's primary or unique keys. The
        // table's own constraints and indexes are dropped before any rename, so their names are
        // free for the re-created table.
        appendDropFK(tableProxy, (CompareObjectSelection) node, buf, isWSprocedure);
        appendDropPK(tableProxy, buf, isWSprocedure);
        appendDropUK(tableProxy, buf, isWSprocedure);
        appendDropConstraint(tableProxy, buf, isWSprocedure);
        appendDropCoilumnConstraints(tableProxy, buf, isWSprocedure);
        appendDropIndex(tableProxy, buf, isWSprocedure);
        appendDropTriggers(tableProxy, buf, isWSprocedure);
        appendDropBitmapJoinIndexes(tableProxy, buf, isWSprocedure);
        
        // Only the rename backup keeps the old table, as its bcp_ copy. Both unload options and
        // NONE drop it after any unload.
        if(TableSelection.BACKUP_RENAME.equals(tableSelection2.getBackupOption())){
            appendRenameTable(tableProxy, buf, isWSprocedure);
            
            if(tableSelection2.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_BACKUP))
                appendScriptExecution(buf,
                        storageDesign.getFormatedName(tableSelection2.getName()));
        } else if(TableSelection.BACKUP_UNLOAD.equals(tableSelection2.getBackupOption())){
            String unloadDirectory = tableSelection2.getUnloadDirectory();
            // An empty unload directory on the selection falls back to the design's default
            // directory.
            if("".equals(unloadDirectory))
                unloadDirectory = table.getDesign().getUnloadDirectory();
            addUnloadExecution(buf, tableSelection, tableProxy, unloadDirectory);
            
            if(tableSelection2.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_BACKUP))
                appendScriptExecution(buf,
                        storageDesign.getFormatedName(tableSelection2.getName()));
            
            appendDropTable(buf, tableProxy, isWSprocedure);
        } else if(TableSelection.BACKUP_UNLOAD_PARTITION.equals(tableSelection2.getBackupOption())){
            String unloadDirectory = tableSelection2.getUnloadDirectory();
            if("".equals(unloadDirectory))
                unloadDirectory = table.getDesign().getUnloadDirectory();
            addUnloadPerPartitionExecution(buf, tableSelection, tableProxy, unloadDirectory);
            
            if(tableSelection2.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_BACKUP))
                appendScriptExecution(buf,
                        storageDesign.getFormatedName(tableSelection2.getName()));
            
            appendDropTable(buf, tableProxy, isWSprocedure);
        } else if(TableSelection.NONE.equals(tableSelection2.getBackupOption())){
            appendDropTable(buf, tableProxy, isWSprocedure);
        }
        // Runs for every backup option, including one matching none of the branches above.
        appendCreateTable(node, buf, isWSprocedure);
    }
    
    /**
     * Marks the builder as renamed on each call before it appends the CREATE statements for the
     * node.
     */
    protected void appendCreateTable(Object node, StringBuffer buf, boolean write2Logics){
    	if (createTable == null) {
    		createTable = new CSSBCreateRenameTableOraclev10g();
    		
    	}
    	createTable.setRenamed(true);
    	createTable.doAppend(buf, node, write2Logics);
    }
    
    /**
     * Renames the existing table to a backup name so its data survives the drop-and-create that
     * follows.
     */
    private void appendRenameTable(TableProxyOraclev10g tableProxy, StringBuffer buf, boolean write2Logics){
        StringBuffer sb = new StringBuffer();
        
        appendBeforeAlterScript(buf, write2Logics, (ContainerObject) tableProxy.getObject());
        
        appendStringWithSpace(sb, "ALTER");
        appendStringWithSpace(sb, "TABLE");
        appendStringWithSpace(sb, storageDesign
                .getFormatedName(tableProxy.getLongName()));
        appendStringWithSpace(sb, "RENAME");        
        appendStringWithSpace(sb, "TO");
        // backup name is limited to 30 characters
        String name = "bcp_" + tableProxy.getName();
        if(name.length() > 30)
            name = name.substring(0, 30);
        appendStringWithSpace(sb, storageDesign
                .getFormatedName(name));
        // line captures the statement before the newline and finisher are added to sb, and the
        // same text goes to both appendToBuffer calls.
        String line = sb.toString();
        appendToBuffer(buf, sb, line);
        
        appendNewLine(sb, write2Logics, 0);
        appendLineFinisher(sb, write2Logics);        
        appendToBuffer(buf, sb, line);
        
        appendAfterAlterScript(buf, write2Logics, (ContainerObject) tableProxy.getObject());
        // Each rename is counted as an ALTER TABLE in the file maker's statistics.
        CDDLFileMaker.incrementAlterTable();
    }
    
    /**
     * The source is the old table's long name and the target is the updated table's short name,
     * both passed through the storage design's formatter.
     */
    private void appendRenameTableOnly(Table table, Table updatedTable, StringBuffer buf, boolean write2Logics){
        StringBuffer sb = new StringBuffer();
        appendBeforeAlterScript(buf, write2Logics, table);

        appendStringWithSpace(sb, "ALTER");
        appendStringWithSpace(sb, "TABLE");
        appendStringWithSpace(sb, storageDesign
                .getFormatedName(table.getLongName()));
        appendStringWithSpace(sb, "RENAME");        
        appendStringWithSpace(sb, "TO");
        appendStringWithSpace(sb, storageDesign
                .getFormatedName(updatedTable.getName()));
        String line = sb.toString();
        appendToBuffer(buf, sb, line);
        
        appendNewLine(sb, write2Logics, 0);
        appendLineFinisher(sb, write2Logics);
        
        appendToBuffer(buf, sb, line);
        
        appendAfterAlterScript(buf, write2Logics, table);
        CDDLFileMaker.incrementAlterTable();
    }    
    
    
    /**
     * Drops every check constraint defined on the proxy's table, one ALTER TABLE ... DROP
     * CONSTRAINT ... CASCADE per constraint.
     */
    private void appendDropConstraint(TableProxyOraclev10g tableProxy, StringBuffer buf,
            boolean write2Logics){
        Table table = (Table) tableProxy.getObject();
        List checks = table.getCheckConstraints();

        for (Iterator iter = checks.iterator(); iter.hasNext();) {
            TableLevelConstraint constraint = (TableLevelConstraint) iter.next();
            String name = storageDesign.getFormatedName(constraint.getName());
            appendDropObject(tableProxy, name, buf, write2Logics);
        }       
    }

    /**
     * Issues DROP INDEX for each index of the proxy, naming it by its user-qualified name, and
     * counts each one as a dropped index.
     */
    private void appendDropIndex(TableProxyOraclev10g tableProxy, StringBuffer buf,
            boolean write2Logics){
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = tableProxy.getIndexes().iterator(); iter.hasNext();) {
            IndexProxyOraclev10g idx = (IndexProxyOraclev10g) iter.next();
            appendStringWithSpace(sb, "DROP");
            appendStringWithSpace(sb, "INDEX");
            appendStringWithSpace(sb, storageDesign
                    .getFormatedName(idx.getUserNameAndName()));            
            String line = sb.toString();
            appendToBuffer(buf, sb, line);
            
            appendNewLine(sb, write2Logics, 0);
            appendLineFinisher(sb, write2Logics);
            
            appendToBuffer(buf, sb, line);
            CDDLFileMaker.incrementDropIndex();
        }
    }

    /**
     * Drops each unique key of the proxy as a constraint, with CASCADE.
     */
    private void appendDropUK(TableProxyOraclev10g tableProxy, StringBuffer buf,
            boolean write2Logics){
        for (Iterator iter = tableProxy.getUniqueKeys().iterator(); iter.hasNext();) {
            UniqueOraclev10g uk = (UniqueOraclev10g) iter.next();
            appendDropObject(tableProxy, storageDesign
                    .getFormatedName(uk.getName()), buf, write2Logics);
        }
    }

    private void appendDropPK(TableProxyOraclev10g tableProxy, StringBuffer buf,
            boolean write2Logics){
        // An empty primary key name means the table has no primary key, so no statement is
        // written.
        if(!tableProxy.getPKName().equals(""))
            appendDropObject(tableProxy, storageDesign.getFormatedName(tableProxy.getPKName()), buf, write2Logics);
    }
    
    /**
     * Shared by the primary key, unique key, check constraint and foreign key drops.
     */
    private void appendDropObject(TableProxyOraclev10g tableProxy, String name,
            StringBuffer buf, boolean write2Logics){
        StringBuffer sb = new StringBuffer();
        appendNewLine(sb, write2Logics, 0);
        appendBeforeAlterScript(buf, write2Logics, (ContainerObject)tableProxy.getObject());
        
        appendStringWithSpace(sb, "ALTER");
        appendStringWithSpace(sb, "TABLE");
        appendStringWithSpace(sb, storageDesign.getFormatedName(
                tableProxy.getLongName()));
        appendStringWithSpace(sb, "DROP");
        appendStringWithSpace(sb, "CONSTRAINT");
        appendStringWithSpace(sb, name);
        // line is taken before CASCADE is appended, so that text lacks CASCADE while sb contains
        // it.
        String line = sb.toString();
        appendStringWithSpace(sb, "CASCADE");
        appendToBuffer(buf, sb, line);
        
        appendLineFinisher(sb, write2Logics);
        
        appendToBuffer(buf, sb, line);
        
        appendAfterAlterScript(buf, write2Logics, (ContainerObject)tableProxy.getObject());
        
        CDDLFileMaker.incrementAlterTable();
    }

    /**
     * Scans every foreign key in the storage design, not only those of this table, because a key
     * on another table that references this one must also go.
     */
    private void appendDropFK(TableProxyOraclev10g tableProxy,
            CompareObjectSelection node, StringBuffer buf, boolean write2Logics){
        for (Iterator iter = storageDesign.getFKProxySet().iterator(); iter.hasNext();) {
            FKProxyOraclev10g fkProxy = (FKProxyOraclev10g) iter.next();
            FKIndexAssociation fkIdxAssoc = fkProxy.getIndex().getFKAssociation();
            // Skips keys already dropped, whether recorded by their index association id or by
            // their own id, so a key linking two rebuilt tables is dropped once.
            if(fkList.get(fkIdxAssoc.getObjectID()) != null || fkList.get(fkProxy.getObjectID()) != null) 
                continue;
            // Matches when this table is either of the two tables the foreign key links.
            if(fkProxy.getFKTable() == tableProxy.getObject() ||
                    fkProxy.getTable() == tableProxy.getObject() ){
                // The drop is written against the table that owns the constraint, which can differ
                // from the table being rebuilt.
                appendDropObject((TableProxyOraclev10g)fkProxy.getTableProxy(), 
                        storageDesign.getFormatedName(fkProxy.getName()), buf, write2Logics);
                // Records the drop under the index association id, which the check above looks up
                // first.
                fkList.put(fkIdxAssoc.getObjectID(), tableProxy);
            }
        }
    }
    
    /**
     * Emits DROP TRIGGER for each trigger of the proxy, using its long name; unlike the index
     * drops, nothing is counted.
     */
    private void appendDropTriggers(TableProxyOracle tableProxy, StringBuffer buf,
            boolean write2Logics){
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = tableProxy.getTriggers().iterator(); iter.hasNext();) {
            TriggerOraclev10g trigger = (TriggerOraclev10g) iter.next();
            appendStringWithSpace(sb, "DROP");
            appendStringWithSpace(sb, "TRIGGER");
            appendStringWithSpace(sb, storageDesign
                    .getFormatedName(trigger.getLongName()));   
            String line = sb.toString();
            appendToBuffer(buf, sb, line);
            
            appendNewLine(sb, write2Logics, 0);
            appendLineFinisher(sb, write2Logics);
            
            appendToBuffer(buf, sb, line);
        }
    }

    /**
     * Bitmap join indexes are dropped separately from ordinary indexes, by long name, and are
     * counted as dropped indexes.
     */
    private void appendDropBitmapJoinIndexes(TableProxyOraclev10g tableProxy, StringBuffer buf,
            boolean write2Logics){
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = tableProxy.getBjIndexes().iterator(); iter.hasNext();) {
            BitmapJoinIndexOraclev10g bjIndex = (BitmapJoinIndexOraclev10g) iter.next();
            appendStringWithSpace(sb, "DROP");
            appendStringWithSpace(sb, "INDEX");
            appendStringWithSpace(sb, storageDesign
                    .getFormatedName(bjIndex.getLongName()));  
            String line = sb.toString();
            appendToBuffer(buf, sb, line);
            
            appendNewLine(sb, write2Logics, 0);
            appendLineFinisher(sb, write2Logics);
            
            appendToBuffer(buf, sb, line);
            CDDLFileMaker.incrementDropIndex();
        }
    }

    @Override
    public boolean canHandle(Object node) {
        // Accepts only nodes whose correspondent object is a Table and whose selection is marked
        // for rename or rename-only.
        if(((CompareObjectSelection) node).getCorrespondentNode().getObject() instanceof Table &&
                (((CompareObjectSelection) node).canBeRename() || ((CompareObjectSelection) node).canBeRenameOnly()))
            return true;
        return false;
    }
    /**
     * Unlike the other drops, the newlines go straight into buf while the statement text and its
     * finisher go through sb.
     */
    private void appendDropTable(StringBuffer buf, TableProxyOracle tableProxy, boolean write2Logics){
        StringBuffer sb = new StringBuffer();
        appendNewLine(buf, write2Logics, 0);
        appendStringWithSpace(sb, "DROP");
        appendStringWithSpace(sb, "TABLE");
        appendStringWithSpace(sb, storageDesign
                .getFormatedName(tableProxy.getLongName()));
        appendToBuffer(buf, sb, sb.toString())   ;   
        appendNewLine(buf, write2Logics, 0);
        appendLineFinisher(sb, write2Logics);
        appendToBuffer(buf, sb, sb.toString());
        
        CDDLFileMaker.incrementDropTable();
    }

    /**
     * Writes a PL/SQL block that builds a SELECT over the table as a quoted string and passes it
     * to cwd_query_to_file, with the target path and the replace option.
     */
    public void addUnloadExecution(StringBuffer buf, TableSelection tableSelection, TableProxy tProxy, String directory){
        StringBuffer sb = new StringBuffer();
        String table = tProxy.getName();
        // The header is written with an empty partition name, marking a whole-table unload.
        appendUnloadHeader(buf, sb, storageDesign.getFormatedName(table), "");
        StringBuffer buffer = buf;
        buffer.append(newline()).append(newTab());
        buffer.append("query:=   '");
        buffer.append(newline()).append(newTab());
        buffer.append("  select ");
        // The SELECT text sits inside the single-quoted query literal, so addColumns must double
        // any quotes it writes.
        addColumns(buffer, tProxy, tableSelection);
        buffer.append(newline()).append(newTab());
        // Uses the unformatted table name. Example: directory /tmp/u and table EMP give
        // /tmp/u/EMP.txt; a relative directory is resolved against the working directory by
        // getAbsolutePath.
        File fileName = new File(directory, table + ".txt");
        
        buffer.append("  from ").append(storageDesign
                .getFormatedName(tProxy.getLongName()));
        buffer.append(newline());
        buffer.append("  ';").append(newline());   
        buffer.append("    cwd_query_to_file( query ," + "'" + fileName.getAbsolutePath() + "'"+","+CDDLFileMaker.getReplaceOption()+");").append(newline());
        // The end if; line is added only when an advanced DDL generator is set on the file maker.
        if (CDDLFileMaker.getddlAdvancedGenenerator() != null) {
        	buffer.append("   end if;").append(newline());
        }
        buffer.append("  end;").append(newline());
        // The slash ends the PL/SQL block so the script runner executes it.
        buffer.append("/").append(newline()) ;
        buffer.append(newline()) ;
        
    }
    
    /**
     * Appends the select list for the unload, giving the columns consecutive aliases col1, col2
     * and so on.
     */
    private void addColumns(StringBuffer buf, TableProxy tProxy, TableSelection tableSelection){
        List childNodes = tableSelection.getChildObjects(0);
        String colName = "col";
        int i = 1;
        StringBuffer sb = buf;
        Design design = tProxy.getDesign();
        if(childNodes.size() >0){
            boolean isFirst = true;
            for (Iterator iter = childNodes.iterator(); iter.hasNext();) {
                CompareObjectSelection prop = (CompareObjectSelection) iter.next();
                // Columns that are only to be created, or are selected to be dropped, are skipped,
                // so the select list keeps only columns present on both sides.
                if(prop.canBeCreate() || (prop.canBeDrop() && prop.isSelected()))
                    continue;
                // Name and type are read from the correspondent node.
                CompareObjectSelection prop2 = prop.getCorrespondentNode();
                if (isVirtualColumn(prop2))
                        continue;
                String name =storageDesign.getFormatedName(prop2.getChoosedPropertyValue(PropertiesComparator.NAME));
                String type = prop2.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                                              
                Column col = (Column) prop2.getObject();
                // When a Column object is present, its datatype string for the storage design's
                // RDBMS type replaces the compared type property.
                if(col != null)
                	type = col.getDatatypeString(tProxy.getStorageDesign().getRDBMSType().getName());

                // Every column except the first is preceded by a comma.
                if(isFirst)
                    isFirst = false;
                else 
                    sb.append(","); 
                sb.append(newline()).append(newTab()).append(newTab());
	            // Numbers, dates and timestamps go through to_char so the text file holds a fixed
	            // textual form. Example: HIRED of type DATE, first in the list, becomes
	            // to_char(HIRED , ''fmt'') col1, where fmt is the design's date format.
	            if (type.startsWith("NUMBER")
	                    || type.startsWith("DATE") || type.startsWith("TIMESTAMP") )
                    sb.append("to_char(" + getColumnPresentation(name, type, design) + ") ").append(colName + i);
	            else sb.append(name + " ").append(colName + i);
	            // The counter only advances for written columns, so skipped columns leave no gaps
	            // in the aliases.
	            i++;  
            }
        }
        
    }
    
  /**
   * Returns the to_char argument list for a column; the doubled quotes become single quotes once
   * the surrounding query literal is evaluated.
   */
  public static String getColumnPresentation(String name, String type, Design design) {
        type = type.toUpperCase();
        // The type is upper-cased first and DATE is tested before TIMESTAMP; both checks match
        // anywhere in the type string.
        if (type.indexOf("DATE") > -1) {
            return name + " , ''" + design.getEngDateFormat() + "''";
        } else if (type.indexOf("TIMESTAMP") > -1) {
            // TIMESTAMP and TIMESTAMP WITH LOCAL TIME ZONE take the plain timestamp format; only a
            // type containing ZONE without LOCAL takes the time-zone format.
            if (type.indexOf("ZONE") == -1	|| type.indexOf("LOCAL") > -1	){
            	return name + " , ''" + design.getEngTimestampFormat() + "''";
            }
            else 
            	return name + " , ''" + design.getEngTimestampWTZFormat() + "''";
        } else  {
            // Numbers and any other type are returned unchanged, so for NUMBER the caller writes
            // to_char(name) without a format.
            return name;
        }
    }
    
    public String newline(){
        return SQLStatementBuilder.NEWLINE;
    }
    
    /**
     * Indentation unit for the generated PL/SQL: four spaces.
     */
    public String newTab(){
        return "    ";
    }
    /**
     * Writes one unload block per partition, each with its own header and file; an empty partition
     * list writes nothing.
     */
    public void addUnloadPerPartitionExecution(StringBuffer buf, TableSelection tableSelection, TableProxy tProxy, String directory){
        StringBuffer sb = new StringBuffer();
        String table = tProxy.getName();
        List partitions = ((TableProxyOracle) tProxy).getPartitions();
        for (Iterator iter = partitions.iterator(); iter.hasNext();) {
            PartitionOracle partition = (PartitionOracle) iter.next();
        appendUnloadHeader(buf, sb, storageDesign.getFormatedName(table), storageDesign.getFormatedName(partition.getName()));
        StringBuffer buffer = buf;
        buffer.append(newline()).append(newTab());
        buffer.append("query:=   '");
        buffer.append(newline()).append(newTab());

        buffer.append("  select ");
        addColumns(buffer, tProxy, tableSelection);
        buffer.append(newline()).append(newTab());

        // The file name joins the unformatted table and partition names. Example: EMP and P1 give
        // EMP_P1.txt in the directory.
        File fileName = new File(directory, table +"_"+partition.getName()+ ".txt");
        buffer.append("    from ").append(
                storageDesign.getFormatedName(tProxy.getLongName())).append(' ');
        // The PARTITION(...) clause limits each query to a single partition.
        buffer.append("PARTITION").append('(').append(
            storageDesign.getFormatedName(partition.getName())).append(')');

        buffer.append(newline());
        buffer.append("  ';").append(newline());  
        buffer.append("    cwd_query_to_file( query  ," + "'" + fileName.getAbsolutePath() + "'"+","+CDDLFileMaker.getReplaceOption()+");").append(newline());

        if (CDDLFileMaker.getddlAdvancedGenenerator() != null) {
        	buffer.append("   end if;").append(newline());
        }

        buffer.append("  end;").append(newline());
        buffer.append("/").append(newline());
        buffer.append(newline());
        }
    }
    
    /**
     * Drops the named constraints declared on columns, without CASCADE.
     */
    private void appendDropCoilumnConstraints(TableProxyOracle tableProxy, StringBuffer buf,
            boolean write2Logics){
        ColumnProxy[] cols = tableProxy.getColumnProxies();
        for (int i = 0; i < cols.length; i++) {
            ColumnProxyOracle col = (ColumnProxyOracle) cols[i];
            Column column = col.getColumn();
            String cName = column.getConstraintName();
            // A null or empty constraint name means the column has no named constraint to drop.
            if(cName != null && !"".equals(cName))
                appendDropConstraintsNoCascade(tableProxy, cName, buf, write2Logics);
            // A named NOT NULL constraint is dropped only when the column is not nullable and
            // short-form not-null generation is off.
            if(!column.getNullsAllowed() &&
                    !tableProxy.getDesign().getAppView().getSettings().notNullShortFormGeneration()){
                // A not-null name changed on the proxy takes precedence over the name stored on
                // the column.
                String newCName = col.isNotNullConstraintNameChanged() ? col.getNncName() : col.getColumn().getNotNullConstraintName();
                if(newCName != null && !"".equals(newCName))
                    appendDropConstraintsNoCascade(tableProxy, newCName, buf, write2Logics);
            }
        }       
    }
    
    /**
     * Same statement as appendDropObject without CASCADE, and the constraint name is formatted
     * here rather than by the caller.
     */
    private void appendDropConstraintsNoCascade(TableProxyOracle tableProxy, String newCName,
            StringBuffer buf, boolean write2Logics){
        StringBuffer sb = new StringBuffer();
        appendNewLine(sb, write2Logics, 0);
        appendBeforeAlterScript(buf, write2Logics, (ContainerObject)tableProxy.getObject());
        
        appendStringWithSpace(sb, "ALTER");
        appendStringWithSpace(sb, "TABLE");
        appendStringWithSpace(sb, storageDesign.getFormatedName(
                tableProxy.getLongName()));
        appendStringWithSpace(sb, "DROP");        
        appendStringWithSpace(sb, "CONSTRAINT");
        appendStringWithSpace(sb, storageDesign.getFormatedName(newCName));
        String line = sb.toString();
        appendToBuffer(buf, sb, line);
        
        appendLineFinisher(sb, write2Logics);
        
        appendToBuffer(buf, sb, line);
        
        appendAfterAlterScript(buf, write2Logics, (ContainerObject)tableProxy.getObject());
        
        CDDLFileMaker.incrementAlterTable();
    }


    /**
     * Returns false here, so every column that passes the create and drop filter is unloaded;
     * subclasses can override this to skip columns.
     */
    protected boolean isVirtualColumn(CompareObjectSelection prop2) {
        return false;
    }
 
}
