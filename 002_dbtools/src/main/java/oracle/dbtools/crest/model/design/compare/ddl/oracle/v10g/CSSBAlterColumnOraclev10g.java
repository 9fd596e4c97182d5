/*
 * Generates Oracle ALTER TABLE DDL for one column node of a design comparison. doAppend resolves
 * the column's table and that table's storage design into the shared storageDesign field. If the
 * node can be created, it emits an ADD of the whole column. Otherwise it gathers the selected
 * changed properties into a map, which decides whether a rename, a column comment, a MODIFY clause
 * and column-constraint statements are written. The sourceColumn and sourceTable fields are set by
 * doAppend and read by the helpers, so the helpers only make sense after it has run. Each ALTER
 * statement written also bumps CDDLFileMaker's alter-table counter.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Accepts compare nodes whose object is a Column; the fields below are overwritten on every
 * doAppend call, so they describe only the node currently being processed.
 */
public class CSSBAlterColumnOraclev10g extends AbstractCSSBOraclev10g {
    // applier for altering column of oracle 10g version
    private Column sourceColumn; //column present in the source design
    /**
     * Container of sourceColumn, cast to Table; when it is null doAppend writes nothing for the
     * node.
     */
    private oracle.dbtools.crest.model.design.relational.Table sourceTable;
    /**
     * Created on the first auto-increment column that is added, then reused for later columns
     * handled by this instance.
     */
    private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;

    @Override
    protected void doAppend(StringBuffer sb, Object node, boolean withFormating) {        
        // The node passed in is the source side; its correspondent carries the target-side column,
        // used for old names and existing constraint state.
        CompareObjectSelection sourceCompareObject = (CompareObjectSelection)node;
        CompareObjectSelection targetCompareObject = sourceCompareObject.getCorrespondentNode();
        sourceColumn = (Column)sourceCompareObject.getObject();
        sourceTable = (oracle.dbtools.crest.model.design.relational.Table) sourceColumn.getContainer();
        if (sourceTable != null){
            // Must run before either appender, since every helper formats names and looks up
            // proxies through storageDesign.
            storageDesign = (StorageDesignOraclev10g)sourceTable.getDesign().getStorageDesign(sourceTable.getSelectedRDBMSSite(), sourceTable);
            // A node that can be created means the column is missing on the target, so the full
            // column definition is added instead of altered.
            if(sourceCompareObject.canBeCreate()){
                //appender for Add_Column
                appendAddColumn(sb, sourceColumn, sourceTable, withFormating);
            }else{
                //appender for other modification_in_columns
                appendModifyColumn(sb, sourceCompareObject, targetCompareObject, withFormating);
            }
        }     
    }

    /**
     * Alter Column
     */
    private void appendModifyColumn(StringBuffer sb, CompareObjectSelection cos, CompareObjectSelection targetCos, boolean withFormating) {
        // Without a table proxy, or with no selected changed properties, nothing at all is
        // written, including the constraint statements at the end.
        TableProxyOraclev10g sourceTableProxy = (TableProxyOraclev10g)storageDesign.getTableProxySet().getProxy(sourceTable.getObjectID());
        Map propertiesChangedMap = getPropertiesMap(cos);
        if(sourceTableProxy != null && !propertiesChangedMap.isEmpty()){
            String tableFullName  = getTableName(targetCos);
            StringBuffer sbTabName = new StringBuffer();
            // sColumn is the design column behind the source proxy; tColumn is the target-side
            // column, whose not-null and constraint names are what the generated DROP statements
            // refer to.
            ColumnProxyOraclev10g sourceColumnProxy = (ColumnProxyOraclev10g)sourceTableProxy.getColumnProxy(sourceColumn.getObjectID());
            Column sColumn = sourceColumnProxy.getColumn();
            Column tColumn = (Column)targetCos.getObject();
            // The rename comes before any MODIFY, because the later statements name the column by
            // the source proxy's name, which is the new name.
            if(propertiesChangedMap.containsKey(PropertiesComparator.NAME)){
                appendBeforeAlterScript(sb, withFormating, (ContainerObject) sourceTableProxy.getObject());
                appendRenameColumn(sb,  (String)propertiesChangedMap.get(PropertiesComparator.NAME), targetCos, withFormating);
            }
            // A comment is written only when the comment property was selected and the application
            // settings ask for comments in the RDBMS.
            if (propertiesChangedMap.containsKey(PropertiesComparator.COMMENT_IN_RDBMS) && 
                    sourceColumnProxy.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
                appendCommentOnColumn(sb, sourceTableProxy, sourceColumnProxy, withFormating);
            }  
            // a virtual column whose formula or computed flag changed is redefined as a whole
            boolean requiredVirtualCheck = sourceColumnProxy.isVirtual() && 
                                           (propertiesChangedMap.containsKey(PropertiesComparator.FORMULA_DESC) ||
                                            propertiesChangedMap.containsKey(PropertiesComparator.COMPUTED));
            
            // One MODIFY statement covers any mix of datatype, nullability, not-null constraint
            // name, default value and virtual-column changes.
            if (requiredVirtualCheck ||
                propertiesChangedMap.containsKey(PropertiesComparator.DATA_TYPE) || 
                propertiesChangedMap.containsKey(PropertiesComparator.MANDATORY) ||
                propertiesChangedMap.containsKey(PropertiesComparator.NNC_NAME) ||
                propertiesChangedMap.containsKey(PropertiesComparator.DEFAULT_VALUE)) { // **Start** ALTER ...

                appendBeforeAlterScript(sb, withFormating, (ContainerObject) sourceTableProxy.getObject());
                // a renamed not null constraint is dropped first
                if(propertiesChangedMap.get(PropertiesComparator.NNC_NAME) != null &&
                   !propertiesChangedMap.containsKey(PropertiesComparator.MANDATORY)){
                    if(sColumn.isMandatory() && tColumn.isMandatory()){
                        String notNullConstraintName = tColumn.getNotNullConstraintName(); 
                        if(notNullConstraintName != null && !"".equals(notNullConstraintName)){
                            appendStringWithSpace(sbTabName,"ALTER");
                            appendStringWithSpace(sbTabName,"TABLE");
                            appendStringWithSpace(sbTabName, tableFullName);
                            // The key string is the one-line text of the statement, with plain
                            // spaces (char 32) instead of the formatting newline that the buffer
                            // version gets.
                            String constraintName = sbTabName.toString();
                            constraintName += "DROP";
                            constraintName += (char)32;
                            constraintName +="CONSTRAINT";
                            constraintName += (char)32;
                            constraintName += storageDesign.getFormatedName(notNullConstraintName);
                            
                            appendNewLine(sbTabName, withFormating, 1);
                            appendStringWithSpace(sbTabName, "DROP");
                            appendStringWithSpace(sbTabName, "CONSTRAINT");
                            appendStringWithSpace(sbTabName, storageDesign.getFormatedName(notNullConstraintName));
                            
                            // appendToBuffer is called once before and once after the line
                            // finisher is added, each time with the same one-line key.
                            appendToBuffer(sb, sbTabName, constraintName);
                            appendNewLine(sbTabName, withFormating, 0);
                            appendLineFinisher(sbTabName, withFormating);
                            appendNewLine(sbTabName, withFormating, 0);

                            appendToBuffer(sb, sbTabName, constraintName);
                            CDDLFileMaker.incrementAlterTable();
                        }else if (!tColumn.isPKElement()){
                            // the column is made nullable only if it is not a primary key element
                            appendStringWithSpace(sbTabName,"ALTER");
                            appendStringWithSpace(sbTabName,"TABLE");
                            appendStringWithSpace(sbTabName, tableFullName);
                            String constraintToModifyName = sbTabName.toString();
                            constraintToModifyName += "MODIFY";
                            constraintToModifyName += (char)32;
                            constraintToModifyName += storageDesign.getFormatedName(sourceColumnProxy.getName());
                            
                            appendNewLine(sbTabName, withFormating, 1);
                            appendStringWithSpace(sbTabName, "MODIFY");
                            // Chars 40 and 41 are the parentheses around the MODIFY column clause.
                            appendStringWithSpace(sbTabName,(char)40);
                            appendStringWithSpace(sbTabName, storageDesign.getFormatedName(sourceColumnProxy.getName()));
                            appendStringWithSpace(sbTabName, "NULL");
                            appendStringWithSpace(sbTabName,(char)41);
                            
                            appendToBuffer(sb, sbTabName, constraintToModifyName);
                            appendNewLine(sbTabName, withFormating, 0);
                            appendLineFinisher(sbTabName, withFormating);
                            appendNewLine(sbTabName, withFormating, 0);

                            appendToBuffer(sb, sbTabName, constraintToModifyName);
                            CDDLFileMaker.incrementAlterTable();
                        }
                    }
                    
                }
                appendStringWithSpace(sbTabName,"ALTER");
                appendStringWithSpace(sbTabName,"TABLE");
                appendStringWithSpace(sbTabName, tableFullName);
                // Same key-string pattern as the DROP above: table prefix plus MODIFY and the
                // formatted column name.
                String constraintName = sbTabName.toString();
                constraintName += "MODIFY";
                constraintName += (char)32;
                constraintName += storageDesign.getFormatedName(sourceColumnProxy.getName());
                
                appendNewLine(sbTabName, withFormating, 1);
                appendStringWithSpace(sbTabName, "MODIFY");
                appendStringWithSpace(sbTabName,(char)40);
                appendStringWithSpace(sbTabName, storageDesign.getFormatedName(sourceColumnProxy.getName()));
                if (requiredVirtualCheck) {
                    // The source proxy is cast to the 11g column proxy type for the virtual-column
                    // helper.
                    appendVirtualColumnDefinition(sbTabName, sourceTableProxy, (ColumnProxyOraclev11g)sourceColumnProxy, withFormating);
                } else {
                    // The datatype text is the source-side value stored by getPropertiesMap,
                    // appended verbatim.
                    if (propertiesChangedMap.get(PropertiesComparator.DATA_TYPE) != null) {
                        appendStringWithSpace(sbTabName, propertiesChangedMap.get(PropertiesComparator.DATA_TYPE));
                    }

                    // Only the presence of a default-value change is checked here; the default
                    // text itself is taken from the column proxy, not from the map.
                    if (propertiesChangedMap.get(PropertiesComparator.DEFAULT_VALUE) != null) {
                        appendWithDefaultDefinition(sbTabName, sourceColumnProxy);
                    }
                }
                
                // The map holds "NULL" or "NOT NULL". When the source column disallows nulls,
                // appendNotNullDefinition writes the clause. Otherwise the literal is used: a
                // source-nullable column over a mandatory target yields MODIFY ( COL NULL ).
                if(propertiesChangedMap.get(PropertiesComparator.MANDATORY) != null){
                    if(!sColumn.getNullsAllowed()) {
                        appendNotNullDefinition(sbTabName, sourceColumnProxy, withFormating);
                    } else {
                        appendStringWithSpace(sbTabName, propertiesChangedMap.get(PropertiesComparator.MANDATORY));
                    }
                }else if(propertiesChangedMap.get(PropertiesComparator.NNC_NAME) != null){
                    if(sColumn.isMandatory()){
                        appendNotNullDefinition(sbTabName, sourceColumnProxy, withFormating);
                    }else{
                        appendStringWithSpace(sbTabName, propertiesChangedMap.get(PropertiesComparator.MANDATORY));
                    }
                }

                appendStringWithSpace(sbTabName,(char)41);

                appendToBuffer(sb, sbTabName, constraintName);
                appendNewLine(sbTabName, withFormating, 0);
                appendLineFinisher(sbTabName, withFormating);
                appendNewLine(sbTabName, withFormating, 0);

                appendToBuffer(sb, sbTabName, constraintName);
                
                CDDLFileMaker.incrementAlterTable();
            }// **END** ALTER ...
            // Runs whenever the guard above passed, even if no MODIFY was written, so
            // constraint-only changes still reach it.
            appendColumnConstraint(sb, sColumn, tColumn, tableFullName, sourceColumnProxy, cos, withFormating);
        }
    }

    /**
     * Writes COMMENT ON COLUMN table.column IS 'text'. The text comes from the proxy when the
     * comment was changed there, and from the design column otherwise. Blank text writes nothing.
     */
    private void appendCommentOnColumn(StringBuffer sb, TableProxyOracle sourceTableProxy, ColumnProxyOracle sourceColumnProxy, boolean withFormating) {
        String commentInRDBMS = "";
        if(sourceColumnProxy.isCommentInRDBMSChanged()){
            commentInRDBMS = sourceColumnProxy.getCommentInRDBMS();
        }else {
            // otherwise take the value from the design column
            commentInRDBMS = sourceColumnProxy.getColumn().getCommentInRDBMS();
        }
        if(commentInRDBMS.trim().length() > 0){
            appendNewLine(sb, withFormating, 0);
            appendStringWithSpace(sb, "COMMENT ON");
            appendStringWithSpace(sb, "COLUMN");
            // Table long name and column name are formatted separately and joined with a dot.
            appendStringWithSpace(sb, storageDesign.getFormatedName(sourceTableProxy.getLongName()) + "." + storageDesign.getFormatedName(sourceColumnProxy.getName()));
            appendStringWithSpace(sb, "IS");
            appendString(sb, '\'');            
            // The comment text passes through replaceSingleQuote before it is placed between the
            // quote characters.
            appendString(sb, replaceSingleQuote(commentInRDBMS));
            appendString(sb, '\'');
            appendNewLine(sb, withFormating, 0);
            appendLineFinisher(sb, withFormating);
            appendNewLine(sb, withFormating, 0);
        }
    }
    
    /**
     * Replaces the column constraint. Any constraint named on the target is dropped first, then an
     * ADD carries the source column's constraints. Nothing happens unless isApplyColumnConstraint
     * accepts the node.
     */
    private void appendColumnConstraint(StringBuffer sb, Column sColumn, Column tColumn, String tableFullName, ColumnProxyOracle sourceColumnProxy, CompareObjectSelection cos, boolean withFormating){
        // constraints are dropped or added only if the constraints flag has been set
        if(CSSBCreateRenameTableOraclev10g.isApplyColumnConstraint(cos)) {
            // An empty target constraint name skips the DROP; the ADD below is still written.
            if(!"".equals(tColumn.getConstraintName())){
                //drop the old constraint
                String constraintName = storageDesign.getFormatedName(tColumn.getConstraintName());
                StringBuffer sbTabName = new StringBuffer();
                // Built as one string, so this DROP never gets a formatting newline.
                appendStringWithSpace(sbTabName,"ALTER TABLE " + tableFullName + " DROP CONSTRAINT " + constraintName);
                appendToBuffer(sb, sbTabName, sbTabName.toString());
                appendLineFinisher(sbTabName, withFormating);
                appendToBuffer(sb, sbTabName, sbTabName.toString());
                appendNewLine(sb, withFormating, 0);
                CDDLFileMaker.incrementAlterTable();
            }

            //ADD COLUMN CONSTRAINT
            StringBuffer sbTabName = new StringBuffer();
            appendStringWithSpace(sbTabName,"ALTER");
            appendStringWithSpace(sbTabName,"TABLE");
            appendStringWithSpace(sbTabName, tableFullName);
            appendNewLine(sbTabName, withFormating, 1);
            appendStringWithSpace(sbTabName, "ADD ");
            // The constraint text comes from CSSBCreateRenameTableOraclev10g, the same helper
            // family used for table creation.
            CSSBCreateRenameTableOraclev10g.appendColumnConstraints(sbTabName, sColumn, sourceColumnProxy, withFormating, cos);
            appendToBuffer(sb, sbTabName, sbTabName.toString());
            appendLineFinisher(sbTabName, withFormating);
            appendToBuffer(sb, sbTabName, sbTabName.toString());
            appendNewLine(sb, withFormating, 0);
            CDDLFileMaker.incrementAlterTable(); 
        }
    }
    
    /**
     * 
     * @param cos a compareObjectSelection
     * @return a Map contain the properties that has been changed by compare window
     */
    private Map getPropertiesMap(CompareObjectSelection cos){
        // A TreeMap keyed by property name. It keeps only entries selected in the compare window,
        // and each value is the left (source) side. Property names not listed below are ignored.
        Map propertiesChangedMap = new TreeMap();
        PropertiesComparator propertyComparator = cos.getPropertiesComparator();
        List<EngPropertyHolder> propList = propertyComparator.getPropertiesList(); 
        for(EngPropertyHolder entry : propList){
            if(entry.isSelected()){
                if(entry.getName().equals(PropertiesComparator.NAME)){
                    propertiesChangedMap.put(PropertiesComparator.NAME, (String) entry.getLeftValue());
                }else if (entry.getName().equals(PropertiesComparator.DATA_TYPE)){
                    propertiesChangedMap.put(PropertiesComparator.DATA_TYPE, (String) entry.getLeftValue());
                }else if (entry.getName().equals(PropertiesComparator.MANDATORY)){
                    // Converts the boolean left value into SQL text. "true" gives "NOT NULL";
                    // anything Boolean.parseBoolean does not read as true gives "NULL".
                    if(!Boolean.parseBoolean(entry.getLeftValue())){
                        propertiesChangedMap.put(PropertiesComparator.MANDATORY, "NULL");
                    }else{
                        propertiesChangedMap.put(PropertiesComparator.MANDATORY, "NOT NULL");
                    }
                }else if (entry.getName().equals(PropertiesComparator.NNC_NAME)){
                    propertiesChangedMap.put(PropertiesComparator.NNC_NAME, (String) entry.getLeftValue());
                }else if (entry.getName().equals(PropertiesComparator.DEFAULT_VALUE)){
                    String leftDefaultValue = (String)entry.getLeftValue();
                    // A blank left default is stored as "NULL", so the entry still counts as a
                    // non-null change in appendModifyColumn.
                    if("".equals(leftDefaultValue.trim())){
                        propertiesChangedMap.put(PropertiesComparator.DEFAULT_VALUE, "NULL");
                    }else{
                        propertiesChangedMap.put(PropertiesComparator.DEFAULT_VALUE, leftDefaultValue);
                    }
                }else if (entry.getName().equals(PropertiesComparator.COMMENT_IN_RDBMS)){
                    propertiesChangedMap.put(PropertiesComparator.COMMENT_IN_RDBMS, (String) entry.getLeftValue());
                }
                else if (entry.getName().equals(EngPropertiesComparator.CHECK_CONSTRAINT_NAME)){
                    // The constraint entries are not read by key in this class. They matter only
                    // in making the map non-empty, which lets appendColumnConstraint run.
                    propertiesChangedMap.put(EngPropertiesComparator.CHECK_CONSTRAINT_NAME, (String) entry.getLeftValue());
                }
                else if (entry.getName().equals(EngPropertiesComparator.CHECK_CONSTRAINT)){
                    propertiesChangedMap.put(EngPropertiesComparator.CHECK_CONSTRAINT, (String) entry.getLeftValue());
                }
                else if (entry.getName().equals(EngPropertiesComparator.RANGE_CONSTRAINT)){
                    propertiesChangedMap.put(EngPropertiesComparator.RANGE_CONSTRAINT, (String) entry.getLeftValue());
                }
                else if (entry.getName().equals(EngPropertiesComparator.LOV_CONSTRAINT)){
                    propertiesChangedMap.put(EngPropertiesComparator.LOV_CONSTRAINT, (String) entry.getLeftValue());
                }
                else if (entry.getName().equals(PropertiesComparator.COMPUTED)){
                    // COMPUTED and FORMULA_DESC feed requiredVirtualCheck in appendModifyColumn.
                    propertiesChangedMap.put(PropertiesComparator.COMPUTED, (String)entry.getLeftValue());
                }
                else if (entry.getName().equals(PropertiesComparator.FORMULA_DESC)){
                    propertiesChangedMap.put(PropertiesComparator.FORMULA_DESC, (String)entry.getLeftValue());
                }
            }
        }
        return propertiesChangedMap;
    }
    
    /**
     * The body is empty here, so a redefined virtual column gets nothing after its name. Being
     * protected, the method can be overridden.
     */
    protected void appendVirtualColumnDefinition(StringBuffer sb, TableProxyOraclev10g sourceTableProxy, ColumnProxyOraclev11g propertyColumnProxy,
                                               boolean withFormating) {
    }
    
    /**
     * The old name is the target object's name, formatted by storageDesign; newName is inserted
     * exactly as given. The table is named by the proxy's long name, not by getTableName.
     */
    private void appendRenameColumn(StringBuffer sb, String newName, CompareObjectSelection cos, boolean withFormating){
        TableProxyOraclev10g sourceTableProxy = (TableProxyOraclev10g)storageDesign.getTableProxySet().getProxy(sourceTable.getObjectID());
        if(sourceTableProxy != null){
            StringBuffer sbTabName = new StringBuffer();
            appendStringWithSpace(sbTabName,"ALTER");
            appendStringWithSpace(sbTabName,"TABLE");
            appendStringWithSpace(sbTabName, storageDesign.getFormatedName(sourceTableProxy.getLongName()));
            appendNewLine(sbTabName, withFormating, 1);              
            appendStringWithSpace(sbTabName, "RENAME");
            appendStringWithSpace(sbTabName, "COLUMN");
            appendStringWithSpace(sbTabName, storageDesign.getFormatedName(cos.getObject().getName()));
            appendStringWithSpace(sbTabName, "TO");
            appendStringWithSpace(sbTabName, newName);
            appendToBuffer(sb, sbTabName, sbTabName.toString());
            appendLineFinisher(sbTabName, withFormating);
            appendToBuffer(sb, sbTabName, sbTabName.toString());
            appendNewLine(sb, withFormating, 0);
            CDDLFileMaker.incrementAlterTable();
        }        
    }
    
    /**
     * ALTER TABLE # ADD ( column definition )
     */
    private void appendAddColumn(StringBuffer sb, Column sourceColumn, Table sourceTable, boolean withFormating){
        TableProxyOraclev10g sourceTableProxy = (TableProxyOraclev10g)storageDesign.getTableProxySet().getProxy(sourceTable.getObjectID());
        if(sourceTableProxy != null){
            ColumnProxyOraclev10g sourceColumnProxy = (ColumnProxyOraclev10g)sourceTableProxy.getColumnProxy(sourceColumn.getObjectID());
            StringBuffer sbTabName = new StringBuffer();
            appendBeforeAlterScript(sb, withFormating, sourceTable);
            appendStringWithSpace(sbTabName,"ALTER");
            appendStringWithSpace(sbTabName,"TABLE");
            appendStringWithSpace(sbTabName, storageDesign.getFormatedName(sourceTableProxy.getLongName()));
            appendStringWithSpace(sbTabName, "ADD");
            // The key string is the one-line prefix plus the column's formatted name.
            String sbTabNameAlter = sbTabName.toString();
            sbTabNameAlter += storageDesign.getFormatedName(sourceColumn.getName());
            appendNewLine(sbTabName, withFormating, 1);              
            appendStringWithSpace(sbTabName,(char)40);
            appendNewLine(sbTabName, withFormating, 1);              
            appendSpace(sbTabName);
            appendStringWithSpace(sbTabName, storageDesign.getFormatedName(sourceColumnProxy.getName()));
            String datatypeName = "";
            Datatype dataType = sourceColumn.getDataType();
            // For object and collection types, the storage proxy's long name is used when one
            // exists. A reference to a structured type becomes "REF " plus that name.
            if(dataType instanceof StructuredType || dataType instanceof CollectionType){
                // try to find the name of the object type in the storage design
                RelationalObjectProxy sourceOTProxy = storageDesign.getProxy(dataType);
                if(sourceOTProxy != null){
                    datatypeName = storageDesign.getFormatedName(((RelationalObjectProxy)sourceOTProxy).getLongName());
                    if(sourceColumn.isReference() && (dataType instanceof StructuredType)){
                        datatypeName = "REF " + datatypeName;
                    }
                }
            }
            // Falls back to the column's own datatype string for Oracle Database 10g when no proxy
            // name was found.
            if (datatypeName.equals("")){
                datatypeName = sourceColumn.getDatatypeString("Oracle Database 10g");
            }
            appendDatatype(sbTabName, datatypeName, sourceColumnProxy, withFormating);
            if(sourceTableProxy != null){
                appendColumnOptions(sbTabName, sourceTableProxy, sourceColumn, sourceColumnProxy, withFormating);
                appendInlineRefConstraint(sbTabName, sourceColumn, sourceColumnProxy, withFormating);
                CSSBCreateTableOraclev10g.appendColumnConstraints(sbTabName, sourceColumn, sourceColumnProxy, true, withFormating);
            }
            appendNewLine(sbTabName, withFormating, 1);              
            appendStringWithSpace(sbTabName,(char)41);            
            // Clauses that belong after the closing parenthesis: XMLTYPE storage, VARRAY or
            // nested-table storage for collections, and the substitutable clause for structured
            // types.
            if(dataType.toString().equals("XMLTYPE")){
                appendXMLTypeColumnProps(sbTabName, sourceColumnProxy, withFormating);
            }else if(dataType instanceof CollectionType){
                if(((CollectionType)dataType).isArrayType()){
                    appendVarrayColumnProp(sbTabName, sourceColumnProxy, withFormating);
                }else{
                    appendNestedTableColumnProp(sbTabName, sourceColumnProxy, withFormating);
                }               
            }else if(dataType instanceof StructuredType){
                appendSubstitutableColumnClause(sbTabName, sourceColumnProxy, withFormating, true);
            }
            appendToBuffer(sb, sbTabName, sbTabNameAlter);
            appendNewLine(sbTabName, withFormating, 0);
            appendLineFinisher(sbTabName, withFormating);
            appendNewLine(sbTabName, withFormating, 0);
            appendToBuffer(sb, sbTabName, sbTabNameAlter);
            CDDLFileMaker.incrementAlterTable();
            appendAfterAlterScript(sb, withFormating, sourceTable);
            // Comments are written after the after-alter script and only when the settings enable
            // RDBMS comments.
            if(sourceColumnProxy.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
                appendCommentOnColumn(sb, sourceTableProxy, sourceColumnProxy, withFormating);
            }

            if (sourceColumn.isAutoIncrementColumn()){
                // The current advanced generator is saved and CDDLFileMaker's generator installed
                // for the sequence and trigger output; the finally block restores it even when
                // generation throws.
                DDLAdvancedGenerator ddlAdvGen = DDLFileMaker.getddlAdvancedGenenerator();
                try{
                    DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
                    if (ssbAutoIncCol == null){
                        ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
                     }
                    ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(sb, sourceColumn, withFormating);
                } finally{
                    DDLFileMaker.setddlAdvancedGenenerator(ddlAdvGen);
                }
            }
        }        
    }

    /**
     * The argument must be a CompareObjectSelection, otherwise the cast throws ClassCastException.
     */
    @Override
    public boolean canHandle(Object cos) {
        if(((CompareObjectSelection)cos).getObject() instanceof Column){
            return true;
        }
        return false;
    }

    /**
     * 
     * @param cos the CompareObject that contain the table object to analyze 
     * @return the table name including the schema if necessary
     */
    public String getTableName(CompareObjectSelection cos){
        // Builds the table name from the table node's chosen property values. With schema HR and
        // table EMP, the result is the formatted HR, a dot, then the formatted EMP. An empty
        // schema gives only the formatted table name, and a missing table node gives "".
        CompareObjectSelection tableNode = cos.getTableNode();
        if(tableNode!=null){
            String schemaName = tableNode.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
            if("".equals(schemaName)) {
                schemaName = tableNode.getChoosedPropertyValue(PropertiesComparator.NAME);
                return  storageDesign.getFormatedName(schemaName);
            }
            return storageDesign.getFormatedName(schemaName) + "." + storageDesign.getFormatedName(tableNode.getChoosedPropertyValue(PropertiesComparator.NAME));
        }
        return "";
    }

}
