/*
 * Generates Oracle ALTER TABLE DDL for one column in a model comparison, either adding a column
 * that exists only on one side or altering an existing one from the selected property differences.
 * doAppend is the entry point: it records the column and its table in fields and sets the
 * inherited storageDesign from the table's design, and every other method here reads that shared
 * state, so they rely on doAppend having run first for the same column. The add path writes the
 * column definition, type-specific storage clauses, comment and auto-increment objects. The modify
 * path emits rename, comment, MODIFY and constraint statements in that order, and each statement
 * emitted bumps the CDDLFileMaker alter-table counter.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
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
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class CSSBAlterColumn extends AbstractCSSBOraclev9i {

	/**
	 * Column and table of the current comparison node, overwritten on every doAppend call and read
	 * by the helper methods.
	 */
	private Column sourceColumn;
	private Table sourceTable;
    /**
     * Created on the first auto-increment column added, then reused for later ones while keeping
     * the storage design it was built with.
     */
    private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;

	@Override
	protected void doAppend(StringBuffer strBuf, Object object,
			boolean isPreetyPrint) {
		// The first node holds the column being processed; its correspondent node is the matching
		// object on the other side of the comparison.
		CompareObjectSelection compObjSel1 = (CompareObjectSelection) object;
		CompareObjectSelection compObjSel2 = compObjSel1.getCorrespondentNode();

		sourceColumn = (Column) compObjSel1.getObject();
		sourceTable = (Table) sourceColumn.getContainer();
		
		// With no owning table nothing is written and storageDesign is left as it was.
		if(sourceTable != null)
		{
			// The storage design is chosen for the table's selected RDBMS site, and the cast
			// requires it to be the Oracle v9i storage design.
			storageDesign = (StorageDesignOraclev9i) sourceTable.getDesign().getStorageDesign(
					sourceTable.getSelectedRDBMSSite(), sourceTable);
			
			// A column that can be created is added whole; otherwise only its selected differences
			// are altered.
			if(compObjSel1.canBeCreate())
				appendAddColumn(strBuf, compObjSel1, isPreetyPrint);
			else
				appendModifyColumn(strBuf, compObjSel1, compObjSel2, isPreetyPrint);
		}
	}

	/**
	 * Builds the ALTER statements for a column present on both sides, driven only by the property
	 * holders the user selected. Nothing is written when the table has no storage proxy or no
	 * property is selected. Names come from the correspondent node's table (getTableName) and from
	 * the column's storage proxy.
	 */
	private void appendModifyColumn(StringBuffer mainBuffer, CompareObjectSelection compObjSel1, CompareObjectSelection compObjSel2, boolean isPreetyPrint) {
		TableProxyOraclev9i tableProxy = (TableProxyOraclev9i) 
					storageDesign.getTableProxySet().getProxy(sourceTable.getObjectID());

		Map selProp = getPropertiesMap(compObjSel1);
		if(tableProxy == null || selProp.isEmpty())
			return;
		
		String objectTName = getTableName(compObjSel2);
		StringBuffer strBuf = new StringBuffer();
		ColumnProxyOraclev9i oraColPRoxy = (ColumnProxyOraclev9i)  tableProxy.getColumnProxy(sourceColumn.getObjectID());
		Column origCol = oraColPRoxy.getColumn();
		Column targetCol = (Column)compObjSel2.getObject();

		// A selected name difference is emitted first as a RENAME COLUMN statement whose new name
		// is the selected value.
		if(((Map) selProp).containsKey(PropertiesComparator.NAME))
		{
			appendBeforeAlterScript(mainBuffer, isPreetyPrint, (ContainerObject)tableProxy.getObject());
			appendRenameColumn(mainBuffer, (String) selProp.get(PropertiesComparator.NAME), compObjSel2, isPreetyPrint);
		}
		
		// A comment statement is written only when the comment changed and the design settings ask
		// for comments in the RDBMS.
		if(((Map) selProp).containsKey(PropertiesComparator.COMMENT_IN_RDBMS)
				&&oraColPRoxy.getDesign().getAppView()
				.getSettings().isGenerateCommentsInRDBMS())
		{
			appendCommentOnColumn(mainBuffer, tableProxy, oraColPRoxy, isPreetyPrint);
		}
		
		// Any change to data type, mandatory flag, not-null constraint name or default value is
		// folded into a single MODIFY statement below.
		if (((Map) selProp).containsKey(PropertiesComparator.DATA_TYPE)
				|| ((Map) selProp).containsKey(PropertiesComparator.MANDATORY)
				|| ((Map) selProp).containsKey(PropertiesComparator.NNC_NAME)
				|| ((Map) selProp).containsKey(PropertiesComparator.DEFAULT_VALUE)) {
			appendBeforeAlterScript(mainBuffer, isPreetyPrint, (ContainerObject)tableProxy.getObject());
			
			String ncName = null;
			// Covers the case where only the not-null constraint name changed while the column
			// stays mandatory on both sides: the existing not-null rule is removed first so the
			// MODIFY below can re-add it under the new name.
			if( selProp.get(PropertiesComparator.NNC_NAME) != null 
					&& !selProp.containsKey(PropertiesComparator.MANDATORY) 
					&& origCol.isMandatory() && targetCol.isMandatory())
			{
				ncName =targetCol.getNotNullConstraintName();
				// With no constraint name on the target column the not-null is removed by making
				// the column NULL, which is skipped for primary key columns.
				if(ncName == null || "".equals(ncName))
				{
					if (!targetCol.isPKElement()) {
						appendStringWithSpace(strBuf, "ALTER");
						appendStringWithSpace(strBuf, "TABLE");
						appendStringWithSpace(strBuf, objectTName);
						// Captured before the newline, so it holds the statement head on one line,
						// for example ALTER TABLE T MODIFY C.
						String constrainName = strBuf.toString() +
								"MODIFY" +
								" " + 
								storageDesign.getFormatedName(oraColPRoxy.getName());
	
						appendNewLine(strBuf, isPreetyPrint, 1);
						appendStringWithSpace(strBuf, "MODIFY");
						appendStringWithSpace(strBuf, '(');
						appendStringWithSpace(strBuf, storageDesign.getFormatedName(oraColPRoxy.getName()));
						appendStringWithSpace(strBuf, "NULL");
						appendStringWithSpace(strBuf, ')');
						appendToBuffer(mainBuffer, strBuf, constrainName);
						appendNewLine(strBuf, isPreetyPrint, 0);
						appendLineFinisher(strBuf, isPreetyPrint);
						appendNewLine(strBuf, isPreetyPrint, 0);
						appendToBuffer(mainBuffer, strBuf, constrainName);
						CDDLFileMaker.incrementAlterTable();				
					}
				}else {
					appendStringWithSpace(strBuf, "ALTER");
					appendStringWithSpace(strBuf, "TABLE");
					appendStringWithSpace(strBuf, objectTName);
					String constrainName = strBuf.toString() +
					"DROP" +
					" " + 
					"CONSTRAINT" + " " +
					storageDesign.getFormatedName(ncName);

					appendNewLine(strBuf, isPreetyPrint, 1);
					appendStringWithSpace(strBuf, "DROP");
					appendStringWithSpace(strBuf, "CONSTRAINT");
					appendStringWithSpace(strBuf, storageDesign.getFormatedName(ncName));
					appendToBuffer(mainBuffer, strBuf, constrainName);
					appendNewLine(strBuf, isPreetyPrint, 0);
					appendLineFinisher(strBuf, isPreetyPrint);
					appendNewLine(strBuf, isPreetyPrint, 0);
					appendToBuffer(mainBuffer, strBuf, constrainName);
					CDDLFileMaker.incrementAlterTable();
				}
				
			}
			
			// The main MODIFY statement, for example ALTER TABLE T MODIFY ( C VARCHAR2(20) NOT
			// NULL ), with each part added only when its property was selected.
			appendStringWithSpace(strBuf, "ALTER");
			appendStringWithSpace(strBuf, "TABLE");
			appendStringWithSpace(strBuf, objectTName);
			String constrainName = strBuf.toString() +
					"MODIFY" +
					" " + 
					storageDesign.getFormatedName(oraColPRoxy.getName());

			appendNewLine(strBuf, isPreetyPrint, 1);
			appendStringWithSpace(strBuf, "MODIFY");
			appendStringWithSpace(strBuf, '(');
			appendStringWithSpace(strBuf, storageDesign.getFormatedName(oraColPRoxy.getName()));

			// The data type text is the selected property's value as stored by getPropertiesMap.
			if (((Map) selProp).get(PropertiesComparator.DATA_TYPE) != null) {
				appendStringWithSpace(strBuf, ((Map) selProp)
						.get(PropertiesComparator.DATA_TYPE));
			}
			if (((Map) selProp).get(PropertiesComparator.DEFAULT_VALUE) != null) {
				appendWithDefaultDefinition(strBuf, oraColPRoxy);
			}

			// When the mandatory flag changed, a column that does not allow nulls gets the full
			// not-null definition, including any constraint name; otherwise the mapped NULL or NOT
			// NULL text is written.
			if (((Map) selProp).get(PropertiesComparator.MANDATORY) != null) {
				// Mandatory property modified.
				if (!origCol.getNullsAllowed()) {
					// New Column property is mandatory.
					appendNotNullDefinition(strBuf, oraColPRoxy, isPreetyPrint);
				} else {
					// New Column property is optional.
					appendStringWithSpace(strBuf, ((Map) selProp)
							.get(PropertiesComparator.MANDATORY));
				}
			} else if (((Map) selProp).get(PropertiesComparator.NNC_NAME) != null) {
				// Mandatory remains the same. Only NNCName property modified
				if(origCol.isMandatory()) {
					// Re-adds the not-null rule, now with the new constraint name from the column
					// proxy.
					appendNotNullDefinition(strBuf, oraColPRoxy, isPreetyPrint);
				} else {
					// Nulls are allowed.
					appendStringWithSpace(strBuf, ((Map) selProp)
							.get(PropertiesComparator.MANDATORY));
				}
			}

			appendStringWithSpace(strBuf, ')');
			appendToBuffer(mainBuffer, strBuf, constrainName);
			appendNewLine(strBuf, isPreetyPrint, 0);
			appendLineFinisher(strBuf, isPreetyPrint);
			appendNewLine(strBuf, isPreetyPrint, 0);
			appendToBuffer(mainBuffer, strBuf, constrainName);
			CDDLFileMaker.incrementAlterTable();
		}
		// Column constraints are handled after the MODIFY, whether or not any of the properties
		// above changed.
		appendColumnConstraint(mainBuffer, sourceColumn, targetCol, 
				objectTName, oraColPRoxy, compObjSel1, isPreetyPrint);
	}

	/**
	 * Writes COMMENT ON COLUMN table.column IS '...' using the proxy's comment when it was changed
	 * there, else the column's own comment. A blank or whitespace-only comment writes nothing, and
	 * single quotes are passed through replaceSingleQuote before the text is wrapped in quotes.
	 */
	private void appendCommentOnColumn(StringBuffer buffer, TableProxyOracle tapo, ColumnProxyOracle colProxy, boolean isPretty) {
		String commentInRDBMS = colProxy.isCommentInRDBMSChanged() ? colProxy.getCommentInRDBMS() : colProxy.getColumn().getCommentInRDBMS();
		if (commentInRDBMS.trim().length() > 0) {
			appendNewLine(buffer, isPretty, 0);
			appendStringWithSpace(buffer, "COMMENT ON");
			appendStringWithSpace(buffer, "COLUMN");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(tapo.getLongName()) +
					'.' +
					storageDesign.getFormatedName(colProxy.getName()));
			appendStringWithSpace(buffer, "IS");
			appendString(buffer, '\'');
			appendString(buffer, replaceSingleQuote(commentInRDBMS));
			appendString(buffer, '\'');
			appendNewLine(buffer, isPretty, 0);
			appendLineFinisher(buffer, isPretty);
			appendNewLine(buffer, isPretty, 0);
		}
	}

	/**
	 * Runs only when CSSBCreateRenameTableOraclev10g reports that column constraints apply to this
	 * node. Any constraint name the target column has, anything other than the empty string, is
	 * dropped first, then the source column's constraints are added back in a separate ALTER TABLE
	 * ... ADD statement.
	 */
	private void appendColumnConstraint(StringBuffer buffer,
			Column sourceColumn, Column targetColumn, String objectTName,
			ColumnProxyOracle oraColPRoxy, CompareObjectSelection compObjSel1,
			boolean isPreetyPrint) {
		if (CSSBCreateRenameTableOraclev10g.isApplyColumnConstraint(compObjSel1)) {
			if (!"".equals(targetColumn.getConstraintName())) {
				String cnstrName = storageDesign.getFormatedName(targetColumn.getConstraintName());
				StringBuffer strBuf = new StringBuffer();
				appendStringWithSpace(strBuf, "ALTER TABLE " + objectTName + " DROP CONSTRAINT " + cnstrName);
				appendToBuffer(buffer, strBuf, strBuf.toString());
				appendLineFinisher(strBuf, isPreetyPrint);
				appendToBuffer(buffer, strBuf, strBuf.toString());
				appendNewLine(buffer, isPreetyPrint, 0);
				CDDLFileMaker.incrementAlterTable();
			}
			StringBuffer strBuf = new StringBuffer();
			appendStringWithSpace(strBuf, "ALTER");
			appendStringWithSpace(strBuf, "TABLE");
			appendStringWithSpace(strBuf, objectTName);
			appendNewLine(strBuf, isPreetyPrint, 1);
			appendStringWithSpace(strBuf, "ADD ");
			CSSBCreateRenameTableOraclev10g.appendColumnConstraints(strBuf, sourceColumn, oraColPRoxy, isPreetyPrint, compObjSel1);			
			appendToBuffer(buffer, strBuf, strBuf.toString());
			appendLineFinisher(strBuf, isPreetyPrint);
			appendToBuffer(buffer, strBuf, strBuf.toString());
			appendNewLine(buffer, isPreetyPrint, 0);
			CDDLFileMaker.incrementAlterTable();
		}
	}

	/**
	 * Collects the selected property holders into a map keyed by property name, keeping each
	 * holder's left value; unselected holders and property names not listed below are left out.
	 */
	private Map getPropertiesMap(CompareObjectSelection compObjSel1) {
		Map retVal = new TreeMap();
		Iterator itr = compObjSel1.getPropertiesComparator().getPropertiesList().iterator();
		while(itr.hasNext())
		{
			EngPropertyHolder propHolder = (EngPropertyHolder) itr.next();
			if(propHolder.isSelected())
			{
				if(propHolder.getName().equals(PropertiesComparator.NAME))
				{
					retVal.put(PropertiesComparator.NAME, propHolder.getLeftValue());
				}
				else if(propHolder.getName().equals(PropertiesComparator.DATA_TYPE))
				{
					retVal.put(PropertiesComparator.DATA_TYPE, propHolder.getLeftValue());
				}
				else if(propHolder.getName().equals(PropertiesComparator.MANDATORY))
				{
					// parseBoolean is true only for the text true in any letter case, so true maps
					// to NOT NULL and any other value, including null, maps to NULL.
					Boolean bol = Boolean.parseBoolean(propHolder.getLeftValue());
					if(bol.booleanValue() == false)
						retVal.put(PropertiesComparator.MANDATORY, "NULL");
					else
						retVal.put(PropertiesComparator.MANDATORY, "NOT NULL");
				}
				else if(propHolder.getName().equals(PropertiesComparator.NNC_NAME))
				{
					retVal.put(PropertiesComparator.NNC_NAME, propHolder.getLeftValue());
				}
				else if(propHolder.getName().equals(PropertiesComparator.DEFAULT_VALUE))
				{
					String defaultValue = propHolder.getLeftValue();
					// A blank default value is turned into the keyword NULL so the MODIFY
					// statement clears the default.
					if("".equals(defaultValue.trim()))
						retVal.put(PropertiesComparator.DEFAULT_VALUE, "NULL");
					else
						retVal.put(PropertiesComparator.DEFAULT_VALUE, defaultValue);
				}
				else if(propHolder.getName().equals(PropertiesComparator.COMMENT_IN_RDBMS))
				{
					retVal.put(PropertiesComparator.COMMENT_IN_RDBMS, propHolder.getLeftValue());
				}
				else if(propHolder.getName().equals(EngPropertiesComparator.CHECK_CONSTRAINT_NAME))
				{
					retVal.put(EngPropertiesComparator.CHECK_CONSTRAINT_NAME, propHolder.getLeftValue());
				}
				else if(propHolder.getName().equals(EngPropertiesComparator.CHECK_CONSTRAINT))
				{
					retVal.put(EngPropertiesComparator.CHECK_CONSTRAINT, propHolder.getLeftValue());
				}
				else if(propHolder.getName().equals(EngPropertiesComparator.RANGE_CONSTRAINT))
				{
					retVal.put(EngPropertiesComparator.RANGE_CONSTRAINT, propHolder.getLeftValue());
				}
				else if(propHolder.getName().equals(EngPropertiesComparator.LOV_CONSTRAINT))
				{
					retVal.put(EngPropertiesComparator.LOV_CONSTRAINT, propHolder.getLeftValue());
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Writes ALTER TABLE t RENAME COLUMN old TO new, where old is the formatted name of the
	 * correspondent node's column and new is the selected name value used as given, without
	 * formatting. Nothing is written when the table has no storage proxy.
	 */
	private void appendRenameColumn(StringBuffer mainBuffer, String newColumName, CompareObjectSelection compObjSel2, boolean isPreetyPrint)
	{
		TableProxyOraclev9i tableProxy = (TableProxyOraclev9i) storageDesign.getTableProxySet().getProxy(sourceTable.getObjectID());
		if(tableProxy == null)
			return;

		StringBuffer strBuf = new StringBuffer();
		appendStringWithSpace(strBuf, "ALTER");
		appendStringWithSpace(strBuf, "TABLE");
		appendStringWithSpace(strBuf, getTableName(compObjSel2));
		
		appendNewLine(strBuf, isPreetyPrint, 1);
		appendStringWithSpace(strBuf, "RENAME");
		appendStringWithSpace(strBuf, "COLUMN");
		appendStringWithSpace(strBuf, storageDesign.getFormatedName(compObjSel2.getObject().getName()));
		appendStringWithSpace(strBuf, "TO");
		appendStringWithSpace(strBuf, newColumName);
		appendToBuffer(mainBuffer, strBuf, strBuf.toString());
		appendLineFinisher(strBuf, isPreetyPrint);
		appendToBuffer(mainBuffer, strBuf, strBuf.toString());
		appendNewLine(mainBuffer, isPreetyPrint, 0);
		CDDLFileMaker.incrementAlterTable();
	}
	
	/**
	 * Writes the full ADD statement for a new column, for example ALTER TABLE T ADD ( C NUMBER ...
	 * ), wrapped in the table's before and after alter scripts. After it come the column comment,
	 * when the settings ask for one, and for auto-increment columns the sequence and trigger.
	 */
	private void appendAddColumn(StringBuffer strBuf, CompareObjectSelection compObjSel1, boolean isPreetyPrint)
	{
		Column column = (Column)compObjSel1.getObject();
		Table table = (Table) column.getContainer();
		
		TableProxyOraclev9i tableProxy = (TableProxyOraclev9i) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		if(tableProxy == null)
			return;
		
		ColumnProxyOraclev9i columnProxy = (ColumnProxyOraclev9i) tableProxy.getColumnProxy(column.getObjectID());		
		StringBuffer colConsBuf = new StringBuffer();

		appendBeforeAlterScript(strBuf, isPreetyPrint, table);
		
		appendStringWithSpace(colConsBuf, "ALTER");
		appendStringWithSpace(colConsBuf, "TABLE");
		appendStringWithSpace(colConsBuf, getTableName(compObjSel1));
		appendStringWithSpace(colConsBuf, "ADD");
		// The one-line head, such as ALTER TABLE T ADD C, captured before any newline is added.
		String constrainName = colConsBuf.toString()
							+ storageDesign.getFormatedName(column.getName());

		appendNewLine(colConsBuf, isPreetyPrint, 1);		
		appendStringWithSpace(colConsBuf, '(');
		appendNewLine(colConsBuf, isPreetyPrint, 1);
		appendSpace(colConsBuf);			
		appendStringWithSpace(colConsBuf, storageDesign.getFormatedName(columnProxy.getName()));			

		String type = "";
		Datatype datatype = column.getDataType();			
		// Object and collection types use the formatted long name of their storage proxy, with REF
		// in front for reference columns of a structured type.
		if ((datatype instanceof StructuredType) || (datatype instanceof CollectionType))
		{
			RelationalObjectProxy dtProxy = storageDesign.getProxy(datatype);
			if (dtProxy != null){										
				type = storageDesign.getFormatedName(dtProxy.getLongName());
				if (column.isReference() && (datatype instanceof StructuredType))
					type = "REF " + type;
			}
		}
		// Built-in types, or user types without a proxy, fall back to the datatype text for the
		// storage design's RDBMS type.
		if (type.equals(""))
			type = column.getDatatypeString(storageDesign.getRDBMSType().getName());			
		appendStringWithSpace(colConsBuf, type);			
						
		if (tableProxy != null) {					
			appendColumnOptions(colConsBuf, column, columnProxy, isPreetyPrint);
			appendInlineRefConstraint(colConsBuf, column, columnProxy, isPreetyPrint);
			CSSBCreateTableOraclev10g.appendColumnConstraints(colConsBuf, column, columnProxy, true, isPreetyPrint);								
		}						
						
		appendNewLine(colConsBuf, isPreetyPrint, 1);
		appendStringWithSpace(colConsBuf, ')');
			
		// Storage clauses after the closing parenthesis depend on the type: XMLTYPE options,
		// VARRAY or nested table properties for collections, or the substitutable clause for
		// structured types.
		if (datatype.toString().equals("XMLTYPE"))
		{
			appendXMLTypeColumnProps(colConsBuf, columnProxy, isPreetyPrint);
		}				
		else if(datatype instanceof CollectionType)
		{
			if(((CollectionType) datatype).isArrayType())
			{
				appendVarrayColumnProp(colConsBuf, columnProxy, isPreetyPrint);						
			}
			else
			{							
				appendNestedTableColumnProp(colConsBuf, columnProxy, isPreetyPrint);
			}		
		}
		else if(datatype instanceof StructuredType)
		{
			appendSubstitutableColumnClause(colConsBuf, columnProxy, isPreetyPrint, true);
		}	
			
		appendToBuffer(strBuf, colConsBuf, constrainName);
		appendNewLine(colConsBuf, isPreetyPrint, 0);
		appendLineFinisher(colConsBuf, isPreetyPrint);
		appendNewLine(colConsBuf, isPreetyPrint, 0);
		appendToBuffer(strBuf, colConsBuf, constrainName);
		CDDLFileMaker.incrementAlterTable();
		
		appendAfterAlterScript(strBuf, isPreetyPrint, table);
		
		if(table.getDesign().getAppView()
				.getSettings().isGenerateCommentsInRDBMS())
		{
			appendCommentOnColumn(strBuf, tableProxy, columnProxy, isPreetyPrint);
		}
		if (column.isAutoIncrementColumn()) {
            // The shared DDLFileMaker generator is swapped for the compare generator while the
            // sequence and trigger are written; the finally block restores the old one even if
            // generation throws.
            DDLAdvancedGenerator oldGenerator = DDLFileMaker.getddlAdvancedGenenerator();
            try {
                DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
                if (ssbAutoIncCol == null)
                    ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);

                ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(strBuf, column, isPreetyPrint);
            } finally {
                DDLFileMaker.setddlAdvancedGenenerator(oldGenerator);
            }
		}
	}
	
	@Override
	public boolean canHandle(Object object) {
		// Any argument that is not a CompareObjectSelection raises ClassCastException; otherwise
		// only nodes whose object is a Column are accepted.
		CompareObjectSelection compObjSel1 = (CompareObjectSelection) object;
		if(compObjSel1.getObject() instanceof Column)
			return true;
		return false;
	}
	
	/**
	 * Returns the formatted table name from the chosen property values of the node's table
	 * ancestor, for example HR.EMP when the chosen schema is HR and the chosen name is EMP, or
	 * just EMP when the schema is the empty string. With no table ancestor the result is an empty
	 * string.
	 */
	public String getTableName(CompareObjectSelection compObjSel2)
	{
		CompareObjectSelection ancestorNode = compObjSel2.getTableNode();
		String retVal = "";
		if(ancestorNode != null)
		{
			String previousowner = ancestorNode
					.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
			if("".equals(previousowner))
			{
				retVal =  storageDesign
						.getFormatedName(ancestorNode.getChoosedPropertyValue(PropertiesComparator.NAME));
			}
			else
			{
				retVal  =  storageDesign.getFormatedName(previousowner)
						+ "." 
						+ storageDesign
						.getFormatedName(ancestorNode.getChoosedPropertyValue(PropertiesComparator.NAME));
			}
		}
		return  retVal;
	}
}
