package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxySetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {
    private boolean isRenamed = false;

    private void appendElementList(
            StringBuffer stringBuffer,
            CompareObjectSelection selection,
            boolean isMultiline,
            List virtualColumnsTmp) {
        TableComparator propertiesComparator = (TableComparator)selection.getPropertiesComparator();
        Table sourceTable = propertiesComparator.getSourceTable();
        TableProxyOraclev10g sourceProxy = (TableProxyOraclev10g)propertiesComparator.getSourceTableProxy();
        TableProxyOraclev10g targetProxy = (TableProxyOraclev10g)propertiesComparator.getTargetTableProxy();        
        Column column;
        ColumnProxyOraclev10g columnProxy;
        Column sourceColumn;
        String name;
        List children = selection.getChildObjects(0);
        CompareObjectSelection columnSelection = null;
        boolean first = true;

        this.appendNewLine(stringBuffer, isMultiline, 1);
        // A table based on a structured type is emitted as an object table ("OF type") and its
        // column list is never written, even when column selections exist.
        if (sourceTable.getBasedOnStructuredType() != null) {
            StructuredType type = sourceTable.getBasedOnStructuredType();
            this.appendStringWithSpace(stringBuffer, "OF");
            String typeName = type.getName();
            StructuredTypeProxyOracle proxy;
            // The proxy's owner and name win over the model type name, so the emitted type is
            // schema-qualified whenever the storage design knows an owner.
            if (sourceProxy != null && (proxy = (StructuredTypeProxyOracle)sourceProxy.getStorageDesign().getProxy(type)) != null) {
                if (proxy.getOwner() != null) {
                    this.appendString(stringBuffer, storageDesign.getFormatedName(proxy.getOwner().getName()));
                    this.appendString(stringBuffer, '.');
                }
                typeName = proxy.getName();
            }
            this.appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(typeName));
            // XMLTYPE is matched on the resolved name, so a proxy that renames the type changes
            // which branch runs.
            if(typeName.equalsIgnoreCase("XMLTYPE")){
            	this.appendObjectTypeColProperties(stringBuffer, sourceTable, sourceProxy, isMultiline);
                if(sourceProxy!=null){
                	String schemaURL = "";
                	String element = "";
                	boolean isBinaryXML = false;
                	
                		this.appendNewLine(stringBuffer, isMultiline, 1);
                	    this.appendStringWithSpace(stringBuffer, "XMLTYPE");
                	    this.appendStringWithSpace(stringBuffer, "STORE AS");
                	    
                	    /**
                         * <XML TYPE CLAUSE> ::= <OBJECT RELATIONAL XML TYPE> | <CLOB XML TYPE> | <BINARY XML TYPE>
                         */                	    
                    	if(sourceProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")){
                    		/**
                    		 * <OBJECT RELATIONAL XML TYPE> ::=
							 *		OBJECT RELATIONAL
							 *		[ XMLSCHEMA ... [ ELEMENT ... ]]
							 *		[ <TABLE PROPERTIES CLAUSE> ...]
                    		 */
                    		this.appendStringWithSpace(stringBuffer, "OBJECT RELATIONAL");
                    	}else{
                    		/**
                    		 * <CLOB XML TYPE> ::=
							 *		LOB ( ... ) STORE AS [ SECUREFILE | BASICFILE ] [(...)]
							 *	<BINARY XML TYPE> ::=
							 *		LOB ( ... ) STORE AS BINARY XML [(...)]
                    		 */                    		
                    		if(sourceProxy instanceof TableProxyOraclev11g){
                    			if(((TableProxyOraclev11g)sourceProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")){
                    				this.appendStringWithSpace(stringBuffer, "SECUREFILE");
                    			}else if(((TableProxyOraclev11g)sourceProxy).getLobStorageType().equalsIgnoreCase("BASICFILE")){
                    				this.appendStringWithSpace(stringBuffer, "BASICFILE"); 
                    			}
                    			schemaURL = ((TableProxyOraclev11g)sourceProxy).getAllowAnySchema();
                    			element = ((TableProxyOraclev11g)sourceProxy).getAllowNonSchema();  
                    			isBinaryXML = sourceProxy.getStoreAs().equalsIgnoreCase("BINARY XML");
                    		}
                    		
                    		if(isBinaryXML){
                    			this.appendStringWithSpace(stringBuffer, "BINARY XML");
                    		}else{
                    			this.appendStringWithSpace(stringBuffer, "CLOB");
                    		}
                    		String lobSegName = sourceProxy.getLobSegmentName(); 
                    		if(lobSegName != null && lobSegName.length() > 0){
                    			this.appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(lobSegName));
                    		}
                    		
                    		//Append -- (
                            this.appendNewLine(stringBuffer, isMultiline, 1);
                            this.appendStringWithSpace(stringBuffer, '(');
                            this.appendNewLine(stringBuffer, isMultiline, 2);
                            		                            	                            	    	                            	    	
                            //TABLESPACE appended
                            if(sourceProxy.getXmlTypeTableSpace() != null){
                            	this.appendStringWithSpace(stringBuffer, "TABLESPACE");
                            	this.appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(sourceProxy.getXmlTypeTableSpace().getName()));                                                       	
                            	this.appendNewLine(stringBuffer, isMultiline, 2);
                            }                            
                            //CHUNK
                            if(sourceProxy.getChunk() > 0){
                            	this.appendStringWithSpace(stringBuffer, "CHUNK");
                            	this.appendStringWithSpace(stringBuffer, sourceProxy.getChunk());                            	
                            	this.appendNewLine(stringBuffer, isMultiline, 2);
                            }
                            //Retention
                            if(sourceProxy.getOldVersions().equalsIgnoreCase("RETENTION")){
                            	this.appendStringWithSpace(stringBuffer, "RETENTION");                                                         	
                            }else{
                            	this.appendStringWithSpace(stringBuffer, "PCTVERSION");
                            	this.appendStringWithSpace(stringBuffer, sourceProxy.getPCTVersion());                            	
                            }
                            //Freepool
                            if(sourceProxy.getFreepools() > 0){
                            	this.appendNewLine(stringBuffer, isMultiline, 2);
                            	this.appendStringWithSpace(stringBuffer, "FREEPOOLS");
                            	this.appendStringWithSpace(stringBuffer, sourceProxy.getFreepools());                            	
                            }
                            
                            //Storage IN ROW
                            this.appendNewLine(stringBuffer, isMultiline, 2);
                            if("ENABLE".equalsIgnoreCase(sourceProxy.getStorageInRow())){
                            	this.appendStringWithSpace(stringBuffer, "ENABLE");                                                        	
                            }else{
                            	this.appendStringWithSpace(stringBuffer, "DISABLE");
                            }  
                            // Appended raw rather than through appendStringWithSpace, so the space
                            // before it must come from the preceding ENABLE/DISABLE call.
                            stringBuffer.append("STORAGE IN ROW");                            
                            //Cache
                            this.appendNewLine(stringBuffer, isMultiline, 2);
                            this.appendStringWithSpace(stringBuffer, sourceProxy.getXmlTypeCache());                            
                            // This cast is evaluated only when the logging value is
                            // FILESYSTEM_LIKE_LOGGING, so a v10g proxy reaches it only with that
                            // value; then it throws ClassCastException instead of falling back to
                            // LOGGING/NOLOGGING.
                            if("FILESYSTEM_LIKE_LOGGING".equalsIgnoreCase(sourceProxy.getXmlTypeLogging()) 
                            		&& ((TableProxyOraclev11g)sourceProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")){
                            	this.appendStringWithSpace(stringBuffer, "FILESYSTEM_LIKE_LOGGING");
                            }else if(!"CACHE".equalsIgnoreCase(sourceProxy.getXmlTypeCache())){
                            	if("YES".equalsIgnoreCase(sourceProxy.getXmlTypeLogging())){
                                    this.appendStringWithSpace(stringBuffer, "LOGGING");
                                }                                  
                                else if("NO".equalsIgnoreCase(sourceProxy.getXmlTypeLogging())){
                                    this.appendStringWithSpace(stringBuffer, "NOLOGGING");
                                }                            	
                            }
                            
                            //Append ")"
                            this.appendNewLine(stringBuffer, isMultiline, 1);
                            this.appendStringWithSpace(stringBuffer, ')');
                    	}
                        // Called for both store-as branches, so the XMLSCHEMA/ELEMENT part always
                        // follows the storage clause; schemaURL and element stay "" unless a v11g
                        // proxy filled them.
                        this.appendXMLSchemaSpec(stringBuffer, sourceProxy.getXmlSchemaUrl(),sourceProxy.getXmlSchemaElement(), isBinaryXML, schemaURL, element, isMultiline);
                }
            }
            else {
            	// Substitutability applies only to non-XMLTYPE object tables.
            	if(!sourceTable.isSubstitutable()){
            		this.appendNewLine(stringBuffer, isMultiline, 1);
            		this.appendStringWithSpace(stringBuffer, "NOT");
            		this.appendStringWithSpace(stringBuffer, "SUBSTITUTABLE");
            		this.appendStringWithSpace(stringBuffer, "AT");
            		this.appendStringWithSpace(stringBuffer, "ALL");
            		this.appendStringWithSpace(stringBuffer, "LEVELS");            		
            	}
            	this.appendObjectTypeColProperties(stringBuffer, sourceTable, sourceProxy, isMultiline);
            }
        }        
        else if (children.size() > 0) {
        	int i = 1;
        	int realI = 0;
            Iterator ite = children.iterator();
            while (ite.hasNext()) {
                Object o;
                // Reset per column; realI == 1 marks a column taken from the target side.
                realI = 0;
                columnSelection = (CompareObjectSelection)ite.next();
                column = null;
                sourceColumn = null;
                columnProxy = null;
                boolean selected = columnSelection.isSelected();

                if (columnSelection.getObject() != null &&
                        columnSelection.isSelected()) {
                    sourceColumn = (Column)columnSelection.getObject();
                    // Assumes sourceProxy is non-null here; the later null check on both proxies
                    // happens only after this lookup.
                    columnProxy = (ColumnProxyOraclev10g) sourceProxy.getColumnProxy(sourceColumn.getObjectID());
                    column = sourceColumn;
                } else {
                    realI = 1;
                    o = columnSelection.getCorrespondentNode().getObject();
                    if (o != null) {
                        sourceColumn = (Column) o;
                        columnProxy = (ColumnProxyOraclev10g) targetProxy.getColumnProxy(sourceColumn.getObjectID());
                        column = sourceColumn;
                    } else {
                        // A column with no object on either side is skipped without writing a
                        // separator.
                        continue;
                    }
                }
                // Allow renamed column to generate
                if ((selected || this.isRenamed()) && !sourceColumn.isOid() && (!columnSelection.canBeCreate() || columnSelection.isSelected()) && (!columnSelection.canBeDrop() || !columnSelection.isSelected())) {
                    // The first written column opens the list; later ones are preceded by a comma,
                    // so skipped columns never leave a stray separator.
                    if (first) {
                        this.appendStringWithSpace(stringBuffer, '(');
                        first = false;
                    } else {
                        this.appendStringWithSpace(stringBuffer, ',');
                    }
                    this.appendNewLine(stringBuffer, isMultiline, 1);
                    if (realI == 1) {
                        name = columnProxy.getName();
                    } else {
                        name = (String)columnSelection.getChoosedPropertyValue(PropertiesComparator.NAME);
                    }
                    // An over-long name is still written but preceded by an error comment line and
                    // counted, so the script is produced and the error is reported.
                    if (name.length() > columnProxy.getMaxNameLength()) {
                        this.appendNewLine(stringBuffer, isMultiline, 0);
                        this.appendStringWithSpace(stringBuffer, "--  ERROR: Column name length exceeds maximum allowed length(" + columnProxy.getMaxNameLength() + ")");
                        this.appendNewLine(stringBuffer, isMultiline, 0);
                        CDDLFileMaker.incrementErrors();
                    }
                    // A changed proxy comment takes precedence over the model comment; empty
                    // comments are never written.
                    if (columnProxy.isCommentChanged() && !"".equalsIgnoreCase(columnProxy.getComment())) {
                        this.appendComment(stringBuffer, columnProxy);
                    } else if (!"".equalsIgnoreCase(columnProxy.getObject().getComment())) {
                        this.appendComment(stringBuffer, columnProxy.getObject());
                    }
                    this.appendString(stringBuffer, ' ');
                    this.appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(name));
                    // Target-side columns derive their datatype string for the target RDBMS type;
                    // selected columns use the chosen value from the comparison.
                    if (realI == 1 && columnProxy != null) {
                        o = sourceColumn.getDatatypeString(columnProxy.getStorageDesign().getRDBMSType().getName());
                    } else {
                        o = (String)columnSelection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                    }
                    this.appendDatatype(stringBuffer, (String)o, columnSelection, isMultiline);
                    // Column options and constraints are written only when at least one table
                    // proxy exists.
                    if (sourceProxy != null || targetProxy != null) {
                        this.appendColumnOptions(stringBuffer, sourceColumn, columnProxy, isMultiline, columnSelection, selected);
                        this.appendInlineRefConstraint(stringBuffer, sourceColumn, columnProxy, isMultiline);
                        this.appendColumnConstraints(stringBuffer, sourceColumn, columnProxy, isMultiline, columnSelection);
                    }
                }
            }
            // Index-organized tables need the primary key inline in the create statement.
            if ("INDEX".equalsIgnoreCase(sourceProxy.getOrganization())) {
            	this.appendPKDefinitionConstraint(stringBuffer, sourceProxy, isMultiline);
            }
            // No-op here; kept as an overridable hook so subclasses can add a reference-partition
            // foreign key before the list closes.
            this.appendRefPartitionFK(stringBuffer, sourceProxy, isMultiline);
            //Supplemental logging
            this.appendSupplementalLoggings(stringBuffer, sourceProxy, isMultiline);
            
            // The closing parenthesis is written even when no column passed the filter, in which
            // case no opening parenthesis was written.
            this.appendNewLine(stringBuffer, isMultiline, 1);
            this.appendStringWithSpace(stringBuffer, ')');
        } else {
        		// Column list cannot be empty in any Oracle table
        		this.appendNewLine(stringBuffer, isMultiline, 1);
        		this.appendStringWithSpace(stringBuffer, "--  ERROR: No Columns");
        		this.appendNewLine(stringBuffer, isMultiline, 1);
        		// Increment Errors
        		CDDLFileMaker.incrementErrors();
        }
        
    }

    /**
     * Intentionally empty for this version; subclasses override.
     */
    protected void appendRefPartitionFK(StringBuffer stringBuffer,TableProxyOracle sourceProxy2, boolean isMultiline) {
		
	}

	protected void appendDatatype(StringBuffer buffer, String datatype, CompareObjectSelection selection, boolean isMultiline) {
        this.appendStringWithSpace(buffer, datatype);
        // An UNKNOWN datatype is still written, followed by an error comment line, and the error
        // counter is bumped.
        if (datatype.equalsIgnoreCase("unknown")) {
            this.appendNewLine(buffer, isMultiline, 0);
            this.appendStringWithSpace(buffer, "--  ERROR: Datatype UNKNOWN is not allowed");
            this.appendNewLine(buffer, isMultiline, 5);
          // Increment Errors
          CDDLFileMaker.incrementErrors();
        }
        
    }

    /**
     * Returns true only when every column is marked not to be merged; with a rename pending it is
     * always false. An empty array gives true since 0 == 0.
     */
    private boolean hasNoMergeColumns(ContainedObject[] objectArray) {
        if (isRenamed()){
            return false;
        }
        int noMergeCounter = 0;
        int i = 0;
        while (i < objectArray.length) {
            if (!((Column)objectArray[i]).shouldBeMerge()) {
                noMergeCounter++;
            }
            i++;
        }
        if (objectArray.length == noMergeCounter) {
            return true;
        }
        return false;
    }

    protected void appendColumnOptions(StringBuffer buffer, Column object, ColumnProxyOraclev10g target, boolean isMultiline, CompareObjectSelection selection, boolean bl2) {
        this.appendWithDefaultDefinition(buffer, target, selection, bl2);
        // NOT NULL is written only when MANDATORY was chosen; the source proxy is used when the
        // model column disallows nulls, otherwise the comparator's target proxy if one exists.
        if (Boolean.valueOf(selection.getChoosedPropertyValue(PropertiesComparator.MANDATORY)).booleanValue()) {
            ColumnProxy createTarget;
            ColumnComparator columnComparator = (ColumnComparator)selection.getPropertiesComparator();
            createTarget = columnComparator.getTargetColumnProxy();
            if (!object.getNullsAllowed()) {
                this.appendNotNullDefinition(buffer, target, isMultiline);
            } else if (createTarget != null) {
                this.appendNotNullDefinition(buffer, (ColumnProxyOraclev10g)createTarget, isMultiline);
            }
        }		
    }

    protected void appendWithDefaultDefinition(StringBuffer buffer, ColumnProxyOraclev10g columnProxy, CompareObjectSelection selection, boolean selected) {
        // USES_DEFUALT_VALUE is used as the constant is named.
        String s = selection.getChoosedPropertyValue(PropertiesComparator.USES_DEFUALT_VALUE);
        if (Boolean.parseBoolean(s)) {
            String defaultValue;
            // Selected columns take the default chosen in the comparison; otherwise the proxy's
            // stored default. Null or empty defaults write nothing.
            if (selected) {
                defaultValue = (String)selection.getChoosedPropertyValue(PropertiesComparator.DEFAULT_VALUE);
            } else {
                defaultValue = columnProxy.getDefaultValue();
            }
            if (defaultValue != null && !"".equalsIgnoreCase(defaultValue)) {
                String dataType = (String)selection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                this.appendStringWithSpace(buffer, "DEFAULT");
                // Quoting depends on the chosen datatype, so a datatype change also changes how
                // the default is quoted.
                this.appendStringWithSpace(buffer, this.addQuotesToDefault(dataType, defaultValue));
            }
        }
        
    }

    /**
     * Writes the inline CHECK constraint for a column. The constraint text and name come from the
     * target column unless a check, range or LOV filter is selected, in which case source values
     * are kept.
     */
    public static void appendColumnConstraints(
            StringBuffer stringBuffer,
            Column sourceColumn,
            ColumnProxyOracle targetColumnProxy,
            boolean isMultiline,
            CompareObjectSelection selection) {
        ColumnProxyOracle columnProxy = targetColumnProxy;
        Column column = sourceColumn;
        String constraintNameFiltered;
        String constraintNameFromTarget;
        String constraintNameFromSource;

        ColumnComparator columnComparator =
                (ColumnComparator)selection.getPropertiesComparator();
        ColumnProxyOracle targetProxy = (ColumnProxyOracle)columnComparator.getTargetColumnProxy();
        Column targetColumn = null;
        boolean isApplyFilter = false;
        constraintNameFromSource = sourceColumn.getConstraintName();
        constraintNameFromTarget = "";
        constraintNameFiltered = "";
        /**
         * When checking if constraint name is present,
         * check for the target/filter constraint name
         * only when target present.
         */
        if (targetProxy != null) {
            targetColumn = (Column)targetProxy.getColumn();
            constraintNameFromTarget = targetColumn.getConstraintName();
        }
        // Start from the source name; the target name replaces it only below when no constraint
        // filter is selected and the target name is neither empty nor system-generated.
        constraintNameFiltered = constraintNameFromSource;

        // An unselected selection whose target is the same column falls back to the comparator's
        // source column name when that is non-empty.
        if (!selection.isSelected() &&
                targetColumn == sourceColumn) {
            Column sourceColumn1 = columnComparator.getSourceColumn();
            if (!"".equals(sourceColumn1.getConstraintName())) {
                constraintNameFiltered = sourceColumn1.getConstraintName();
            }
        }

        EngPropertyHolder engPropertyHolder =
                columnComparator.getPropertyHolderByName(EngPropertiesComparator.CHECK_CONSTRAINT);
        // Any one of the three filters being selected is enough; later lookups are skipped once
        // one is found.
        if (engPropertyHolder != null) {
            isApplyFilter |= engPropertyHolder.isSelected();
        }
        if (!isApplyFilter) {
            engPropertyHolder =
                    columnComparator.getPropertyHolderByName(EngPropertiesComparator.RANGE_CONSTRAINT);
            if (engPropertyHolder != null) {
                isApplyFilter |= engPropertyHolder.isSelected();
            }
        }
        if (!isApplyFilter) {
            engPropertyHolder =
                    columnComparator.getPropertyHolderByName(EngPropertiesComparator.LOV_CONSTRAINT);
            if (engPropertyHolder != null) {
                isApplyFilter |= engPropertyHolder.isSelected();
            }
        }

        if (!isApplyFilter) {
            if (targetProxy != null) {
                columnProxy = targetProxy;
                column = (Column)targetProxy.getColumn();
                if (!"".equals(constraintNameFromTarget) &&
                        !constraintNameFromTarget.toUpperCase().startsWith(
                                "SYS_")) {
                    constraintNameFiltered = constraintNameFromTarget;
                }
            }
        }

        if (column.hasConstraintsDefined()) {            
            String constraintsText = column.getConstraintsText(
                    targetColumnProxy.getStorageDesign().getFormatedName(columnProxy.getName()));
            if (!"".equals(constraintsText)) {
                // Names starting with SYS_ are treated as system-generated and dropped so the
                // database can generate a new one.
                if (constraintNameFiltered.toUpperCase().startsWith("SYS_")) {
                    constraintNameFiltered = "";
                }
                // Names of 31 characters or more are dropped and the constraint is written
                // unnamed; for example a 30-character name is kept, a 31-character one is not.
                if (!"".equals(constraintNameFiltered) &&
                		constraintNameFiltered.length() < 31) {
                    appendStringWithSpace(stringBuffer, "CONSTRAINT");
                    appendStringWithSpace(stringBuffer, targetColumnProxy.getStorageDesign().getFormatedName(constraintNameFiltered));
                }
                appendStringWithSpace(stringBuffer, "CHECK");
                appendStringWithSpace(stringBuffer, '(');
                appendString(stringBuffer, constraintsText);
                appendStringWithSpace(stringBuffer, ')');
                appendConstraintState(stringBuffer, columnProxy, isMultiline);
            }
        }
    }

    /**
     * Method used to identify when column constraint filter selected
     *
     * @param selection
     * @return true if selected, false otherwise
     */
    public static boolean isApplyColumnConstraint(CompareObjectSelection selection) {
        boolean result = false;
        ColumnComparator columnComparator =
                (ColumnComparator)selection.getPropertiesComparator();
        EngPropertyHolder engPropertyHolder =
                columnComparator.getPropertyHolderByName(EngPropertiesComparator.CHECK_CONSTRAINT);
        if (engPropertyHolder != null) {
            result = engPropertyHolder.isSelected();
            if (result) {
                return result;
            }
        }

        engPropertyHolder =
                columnComparator.getPropertyHolderByName(EngPropertiesComparator.RANGE_CONSTRAINT);
        if (engPropertyHolder != null) {
            result = engPropertyHolder.isSelected();
            if (result) {
                return result;
            }
        }

        engPropertyHolder =
                columnComparator.getPropertyHolderByName(EngPropertiesComparator.LOV_CONSTRAINT);
        if (engPropertyHolder != null) {
            result = engPropertyHolder.isSelected();
            if (result) {
                return result;
            }
        }

        engPropertyHolder =
                columnComparator.getPropertyHolderByName(EngPropertiesComparator.CHECK_CONSTRAINT_NAME);
        if (engPropertyHolder != null) {
            result = engPropertyHolder.isSelected();
        }

        return result;
    }

    private static void appendConstraintState(StringBuffer stringBuffer, ColumnProxyOracle columnProxy, boolean isMultiline) {
        // Any deferrable value other than NO writes DEFERRABLE; INITIALLY DEFERRED is added only
        // for DEFERRED.
        if (!"NO".equalsIgnoreCase(columnProxy.getDeferrable())) {
            appendNewLine(stringBuffer, isMultiline, 2);
            appendStringWithSpace(stringBuffer, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(columnProxy.getInitially())) {
            	appendStringWithSpace(stringBuffer, "INITIALLY");
            	appendStringWithSpace(stringBuffer, "DEFERRED");
            }
        }
        // A disabled constraint may be written as DISABLE VALIDATE; a validate value of NO adds
        // NOVALIDATE on its own line independently of the enable state.
        if ("NO".equalsIgnoreCase(columnProxy.getEnable())) {
            appendNewLine(stringBuffer, isMultiline, 2);
            appendStringWithSpace(stringBuffer, "DISABLE");
            if ("YES".equalsIgnoreCase(columnProxy.getValidate())) {
            	appendStringWithSpace(stringBuffer, "VALIDATE");
            }
        }
        if ("NO".equalsIgnoreCase(columnProxy.getValidate())) {
            appendNewLine(stringBuffer, isMultiline, 2);
            appendStringWithSpace(stringBuffer, "NOVALIDATE");
        }
        if (columnProxy.getExceptionsTable() != null) {
            appendNewLine(stringBuffer, isMultiline, 2);
            appendStringWithSpace(stringBuffer, "EXCEPTIONS");
            appendStringWithSpace(stringBuffer, "INTO");
            appendStringWithSpace(stringBuffer, columnProxy.getStorageDesign().getFormatedName(columnProxy.getExceptionsTable().getName()));
        }
    }

    
    /**
     * Linear search for the primary key proxy whose table equals the source proxy's object;
     * returns null when the set is missing or no key matches.
     */
    private PKProxyOraclev10g getPKProxy(TableProxyOraclev10g sourceProxy) {
        PKProxySetOraclev10g pkProxySet =
            (PKProxySetOraclev10g)((StorageDesignOraclev10g)(sourceProxy.getStorageDesign())).getPKProxySet();
        if (pkProxySet != null) {
            for (Iterator iterator = pkProxySet.iterator();
                 iterator.hasNext(); ) {
                PKProxyOraclev10g proxy = (PKProxyOraclev10g)iterator.next();
                if (proxy.getTable().equals(sourceProxy.getObject())) {
                    return proxy;
                }
            }
        }
        return null;
    }
    
}
