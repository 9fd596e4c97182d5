/*
 * For every auto-increment column of a table, or of an Oracle table proxy, that is marked for
 * generation, writes CREATE SEQUENCE DDL and a CREATE OR REPLACE TRIGGER that fills the column
 * from the sequence on insert. appendAutoIncrementSequenceAndTrigger reuses a sequence already
 * present in the storage design and skips a trigger that already exists there. Otherwise it builds
 * names through generateAutoIncrementObjectName. That method uses, in order, the explicit name,
 * the settings template, or a TABLE_COLUMN_SUFFIX default, then truncates and schema-qualifies the
 * result. Each emitted statement increments a DDLFileMaker counter.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import java.util.Collection;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * SQL Statement Builder for the sequences and triggers of auto increment columns.
 */
public class SSBAutoIncrementColumnOracle extends AbstractSSBOracle {
    /**
     * The limit applies to the generated name before the schema prefix is added, so a qualified
     * name can be longer.
     */
    private static final int MAX_OBJECT_LENGTH = 30;
    private static final String TRIGGER_SUFFIX = "TRG";
    private static final String SEQUENCE_SUFFIX = "SEQ";
    
    /**
     * Storage Design for build proxy object name 
     */ 
    private StorageDesignOracle storageDesign; 
    
    /**
     * Constructor.
     * @param storageDesign storage design for build proxy object names
     */
    public SSBAutoIncrementColumnOracle(StorageDesignOracle storageDesign) {
        this.storageDesign = storageDesign;
    }
    
    /**
     *  Does this builder know how to handle the given object ?
     */
    @Override
    public boolean canHandle(Object object) {
        return  object instanceof TableProxyOracle ||
                object instanceof Table;
    }
    
    /**
     * Appends the sequence and trigger DDL for all auto increment columns of the table to the given Buffer.
     */
    @Override
    protected void doAppend(StringBuffer out, Object object, boolean fullFormatting) {
        // Because && binds tighter than ||, each instanceof test is paired with its own
        // isMarkedGenerate check.
        if ((object instanceof TableProxyOracle) && ((TableProxyOracle)object).isMarkedGenerate() ||
            (object instanceof Table) && ((Table)object).isMarkedGenerate()) {

            // For a proxy, the columns are read from the relational Table it wraps.
            for (Column col : (Collection<Column>)((object instanceof Table) ? (Table)object : (Table)((TableProxyOracle)object).getObject()).getElementsCollection()) {
                if (col.isAutoIncrementColumn()) {
                    appendAutoIncrementSequenceAndTrigger(out, col, fullFormatting);
                }
            }
        }
    } 
    
    /**
     * Appends Oracle sequence and trigger DDL for the auto increment column
     * to the given Buffer, unless they already exist in the storage design.
     * @param column Column
     * @param out buffer
     * @param fullFormatting Flag to set full formatting.
     */
    public void appendAutoIncrementSequenceAndTrigger(StringBuffer out,
            Column column, boolean fullFormatting) {
        
        Settings settings = column.getDesign().getAppView().getSettings();
        String sequenceName = column.getAutoIncrementSequenceName();
        String triggerName = column.getAutoIncrementTriggerName();
        // An empty or null sequence name gives a null seq, so a new sequence is always generated
        // in that case.
        SequenceOracle seq = StringUtilities.isNotEmpty(sequenceName) ? 
                             (SequenceOracle) storageDesign.getSequenceSet().getByName(sequenceName) :
                             null; 
        
        if (seq == null) {
            sequenceName = generateAutoIncrementObjectName(sequenceName, 
                    settings.getDefaultOracleSequenceName(), SEQUENCE_SUFFIX, column);
            appendAutoIncrementSequence(sequenceName, column, out, fullFormatting);
        }
        else {
            // An existing sequence produces no DDL; only its long name is passed on for the
            // trigger body.
            sequenceName = seq.getLongName();
        }
        
        // A trigger is written only when the column asks for one and either no trigger name is set
        // or the named trigger is not in the storage design's trigger set.
        if (column.isAutoIncrementGenerateTrigger() && 
                (!StringUtilities.isNotEmpty(triggerName) ||
                  storageDesign.getTriggerSet().getByName(triggerName) == null)
            ) {
            triggerName = generateAutoIncrementObjectName(triggerName, 
                    settings.getDefaultOracleTriggerName(), TRIGGER_SUFFIX, column);
            appendAutoIncrementTrigger(triggerName, sequenceName, column,  out, fullFormatting);
        }
    }
    
    /**
     * Generates a Auto Increment sequence or trigger name.<br>
     * The sequence or trigger name is constructed from the specified template
     * @param specifiedName explicitly specified object name
     * @param nameTmpl object name template
     * @param suffix defaul name suffix
     * @param column Column
     * @return generated name
     * @see Settings#getDefaultOracleSequenceName() Settings.getDefaultOracleSequenceName()
     * @see Settings#getDefaultOracleTriggerName() Settings.getDefaultOracleTriggerName()
     */
    private String generateAutoIncrementObjectName(String specifiedName, 
            String nameTmpl, String suffix, Column column) {
        Table table = (Table)column.getParent(); 
        String tableName = table.getName();
        String tableAbbr = table.getAbbreviation();
        String colName = column.getName();
        String colAbbr = column.getAbbreviation();
        String colSchema = table.getSchema();
        // When a table proxy exists, its names replace the relational names, and a column proxy
        // can also supply the schema.
        TableProxyOracle tableProxy = (TableProxyOracle)this.storageDesign.getTableProxySet().getProxy(table.getObjectID());
        if (tableProxy != null) {
            tableName  = tableProxy.getName();
            ColumnProxyOracle colProxy = (ColumnProxyOracle)tableProxy.getColumnProxy(column.getObjectID());
            if (colProxy != null) {    
                colName = colProxy.getName();
                UserOracle schema = colProxy.getAutoIncrementUser();
                if (schema != null) {
                    colSchema = schema.getName();
                } 
                else {
                    String tableLongName = tableProxy.getLongName();
                    // Derives the schema from the qualified long name. Long name "HR.EMP" with
                    // name "EMP" gives 6 - 3 - 1 = 2 and schema "HR". An unqualified long name
                    // gives -1, so the table's schema is kept.
                    int schemaNameLen = tableLongName.length() - tableName.length() - 1;
                    if (schemaNameLen > 0) {
                        colSchema = tableLongName.substring(0, schemaNameLen);
                    }
                }
            }
        }
        
        String tmpName;
        if (StringUtilities.isNotEmpty(specifiedName)) {
            // use specified name
            tmpName = specifiedName;
        }
        else if (!StringUtilities.isNotEmpty(nameTmpl)) {
            // use default name template - [TABLE]_[COLUMN]_[SUFFIX]
            tmpName = StringUtilities.isNotEmpty(tableAbbr) ? tableAbbr : tableName; 
            tmpName += '_';
            tmpName += StringUtilities.isNotEmpty(colAbbr) ? colAbbr : colName;
            // The suffix is added only if it fits. "EMPLOYEES_EMPLOYEE_ID" (21 chars) + 1 + 3 = 25
            // <= 30 gives "EMPLOYEES_EMPLOYEE_ID_SEQ". A 27-character base gives 31, so it stays
            // without the suffix.
            if (tmpName.length() + suffix.length() + 1 <= MAX_OBJECT_LENGTH) {
                tmpName = tmpName + '_' + suffix;
            }
        }
        else {
            // use templated name
            tmpName = nameTmpl;
            // Placeholders are matched case-sensitively, and any other text in the template is
            // kept as written.
            tmpName = tmpName.replace("{table}", tableName);
            tmpName = tmpName.replace("{table abbr}",
                    StringUtilities.isNotEmpty(tableAbbr) ? tableAbbr : tableName);
            tmpName = tmpName.replace("{column}", colName);
            tmpName = tmpName.replace("{column abbr}", 
                StringUtilities.isNotEmpty(colAbbr) ? colAbbr : colName);
        }
        
        // The name is truncated to MAX_OBJECT_LENGTH before formatting; an explicit name is
        // subject to the same truncation.
        tmpName = storageDesign.getFormatedName(
                getStringWithMaxLength(tmpName, MAX_OBJECT_LENGTH));
        
        // The schema prefix is formatted separately and joined with a dot.
        if (StringUtilities.isNotEmpty(colSchema)) {
            tmpName = storageDesign.getFormatedName(colSchema) + '.' + tmpName;
        }
        
        return tmpName;
    }

    /**
     * Appends Oracle sequence DDL to the given Buffer.
     * @param sequenceName Sequence name
     * @param column Column
     * @param out buffer
     * @param fullFormatting Flag to set full formatting.
     */
    private void appendAutoIncrementSequence(String sequenceName,
            Column column, StringBuffer out, boolean fullFormatting) {
        
        StringBuffer tempOut = new StringBuffer();
        String startWith =  column.getAutoIncrementStartWith();
        Integer incrementBy =  column.getAutoIncrementIncrementBy();
        String maxValue =  column.getAutoIncrementMaxValue();
        String minValue =  column.getAutoIncrementMinValue();
        Integer cache =  column.getAutoIncrementCache();
        
        appendStringWithSpace(tempOut, "CREATE");
        appendStringWithSpace(tempOut, "SEQUENCE");
        appendStringWithSpace(tempOut, sequenceName);
        
        // The label is taken before any options are added, so it is just the CREATE SEQUENCE
        // clause with the name.
        String labelString = tempOut.toString();
        
        
        // START WITH is written only for a non-null value other than "1", and INCREMENT BY only
        // for a value other than 1, since Oracle uses 1 for both by default.
        if (startWith != null && !"1".equals(startWith)) {
            appendNewLine(tempOut, fullFormatting, 0);
            appendStringWithSpace(tempOut, "START");
            appendStringWithSpace(tempOut, "WITH");
            appendStringWithSpace(tempOut, startWith);
        }
        
        if (incrementBy != null && incrementBy.intValue() != 1) {
            appendNewLine(tempOut, fullFormatting, 1);
            appendStringWithSpace(tempOut, "INCREMENT");
            appendStringWithSpace(tempOut, "BY");
            appendStringWithSpace(tempOut, incrementBy);
        }
        
        if (minValue != null) {
            appendNewLine(tempOut, fullFormatting, 1);
            appendStringWithSpace(tempOut, "MINVALUE");
            appendStringWithSpace(tempOut, minValue);
        }
        
        if (maxValue != null) {
            appendNewLine(tempOut, fullFormatting, 1);
            appendStringWithSpace(tempOut, "MAXVALUE");
            appendStringWithSpace(tempOut, maxValue);
        }
        
        if (column.isAutoIncrementCycle()) {
            appendNewLine(tempOut, fullFormatting, 1);
            appendStringWithSpace(tempOut, "CYCLE");
        }
        
        // NOCACHE takes precedence: when it is set, a configured cache size is not written.
        if (column.isAutoIncrementDisableCache()) {
            appendNewLine(tempOut, fullFormatting, 1);
            appendStringWithSpace(tempOut, "NOCACHE");
        }
        else if (cache != null) {
            appendNewLine(tempOut, fullFormatting, 1);
            appendStringWithSpace(tempOut, "CACHE");
            appendStringWithSpace(tempOut, cache);
        }
        
        if (column.isAutoIncrementOrder()) {
            appendNewLine(tempOut, fullFormatting, 1);
            appendStringWithSpace(tempOut, "ORDER");
        }
        
        appendToBuffer(out, tempOut, labelString);
        appendLineFinisher(tempOut, fullFormatting);
        
        appendToBuffer(out, tempOut, labelString);
        appendNewLine(out, fullFormatting, 0);
        
        // Increment the Oracle create sequence statement count
        DDLFileMaker.incrementCreateSequence();
    }
    
    /**
     * Writes nothing, and counts nothing, unless both the table proxy and the column proxy are
     * found. The sequence may still have been written by the caller.
     */
    private void appendAutoIncrementTrigger(String triggerName,
            String sequenceName,
            Column column,
            StringBuffer out, boolean fullFormatting) {
        Table table = (Table) column.getParent();
        TableProxyOracle tableProxy = (TableProxyOracle) this.storageDesign.getTableProxySet().getProxy(table.getObjectID());
        
        if (tableProxy != null) {
            ColumnProxyOracle colProxy =(ColumnProxyOracle)tableProxy.getColumnProxy(column.getObjectID());
            
            if (colProxy != null) { 
                StringBuffer tempOut = new StringBuffer();
                String tableFullName = storageDesign.getFormatedName(tableProxy.getLongName());
                String colName = storageDesign.getFormatedName(colProxy.getName());
               
                appendStringWithSpace(tempOut, "CREATE");
                appendStringWithSpace(tempOut, "OR");
                appendStringWithSpace(tempOut, "REPLACE");
                appendStringWithSpace(tempOut, "TRIGGER");
                appendStringWithSpace(tempOut, triggerName);
                
                String labelString = tempOut.toString();

                
                appendNewLine(tempOut, fullFormatting, 0);
                appendStringWithSpace(tempOut, "BEFORE INSERT ON " + tableFullName);
                appendNewLine(tempOut, fullFormatting, 0);
                appendStringWithSpace(tempOut, "FOR EACH ROW");
                appendNewLine(tempOut, fullFormatting, 0);
                // Without "generate always", the WHEN clause limits the trigger to inserts that
                // leave the column NULL, so explicit values are kept. With it, every insert takes
                // the next sequence value.
                if (!column.isAutoIncrementGenerateAlways()) {
                    appendStringWithSpace(tempOut, "WHEN (NEW." + colName + " IS NULL)");
                }
                appendNewLine(tempOut, fullFormatting, 0);
                appendStringWithSpace(tempOut, "BEGIN");
                appendNewLine(tempOut, fullFormatting, 1);
                // sequenceName is used as received, which is already formatted and
                // schema-qualified when it was generated here.
                appendStringWithSpace(tempOut, "SELECT " + sequenceName + ".NEXTVAL " + 
                                            "INTO :NEW." + colName + " " +
                                            "FROM DUAL;");
                appendNewLine(tempOut, fullFormatting, 0);
                appendString(tempOut, "END");
                appendLineFinisher(tempOut, fullFormatting);
                // The slash after END terminates the PL/SQL trigger block in a SQL*Plus-style
                // script.
                tempOut.append("/");
                
                appendToBuffer(out, tempOut, labelString, true);
                appendNewLine(out, fullFormatting, 0);
                appendNewLine(out, fullFormatting, 0);
                
                // Increment the Oracle trigger statement count
                DDLFileMaker.incrementCreateTrigger();
            }
        }
    }
}
