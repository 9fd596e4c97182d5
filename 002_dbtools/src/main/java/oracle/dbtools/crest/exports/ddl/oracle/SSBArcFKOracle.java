package oracle.dbtools.crest.exports.ddl.oracle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * 
 * <b>Title</b>: SSBArcFKOracle<BR/>
 * <b>Description</b>: SSBArcFKOracle class is implemented for creating triggers which enforce ARC constraints on foreign keys <BR/>
 */

public class SSBArcFKOracle extends AbstractSSBOracle {

	/**
	 * storage design
	 */
	private StorageDesign storageDesign;

	/**
	 * One-based position of the current arc in its table's arc list; it makes the trigger names
	 * unique among several arcs on one table.
	 */
	int arc_index = 0;

	/**
	 * The storage design is fixed at construction and used for all proxy lookups and name
	 * formatting.
	 */
	public SSBArcFKOracle(StorageDesign sd) {
		super();
		storageDesign = sd;
	}

	/**
	 * Method for checking whether this SQLStatementBuilder construct DDL
	 * statement for specified context object or not.<br>
	 * This instance of this class will handle
	 * {@link oracle.dbtools.crest.model.design.relational.FKArc} objects. <p>
	 * 
	 * @param context
	 *            the context object
	 */
	@Override
	public boolean canHandle(Object context) {
		return context instanceof FKArc;
	}

	/**
	 * Method for appending to given <code>StringBuffer</code> buffer SQL
	 * statement(s) depending on context.<BR/>
	 * 
	 * @param buffer
	 *            the buffer
	 * @param context
	 *            context object.
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object context, boolean format) {
		FKArc arc = (FKArc)context;
		if( !(arc.isMarkedGenerate() && arc.getDesign().getAppView().getSettings().isGenerateFKArcTriggers())){
			return;
		}
		Table table = arc.getTable();
		List columns = getColumnsInArc(arc);

		// An arc with only one foreign key, or whose keys contribute no columns, has nothing to
		// make mutually exclusive, so no triggers are generated.
		if( !(table != null && arc.getFkeys().size() > 1 && columns.size() > 0 )){
			return;
		}

		TableProxy tableProxy = (TableProxy)storageDesign.getTableProxySet().getProxy(table.getObjectID());
		if( !(tableProxy != null && tableProxy.isMarkedGenerate() )){
			return ;
		}
		// indexOf returns -1 if the arc is not in the table's list, which would give index 0.
		arc_index = table.getArcs().indexOf(arc)+1;
		appendComment(buffer, arc);

		// The same buffer is reused for the INSERT and the UPDATE trigger without being cleared in
		// this method.
		StringBuffer triggerDefinition = new StringBuffer();
		String tablename = storageDesign.getFormatedName(tableProxy.getLongName());

		String label = "create Arc constraint INSERT trigger for table " + tablename;
		appendArcInsertTrigger(triggerDefinition, arc, tableProxy, columns, true );
		appendBlockDefinitionToBuffer(buffer, triggerDefinition, label, "/");
		appendNewLine(buffer, format, 0);
		appendNewLine(buffer, format, 0);
		DDLFileMaker.incrementCreateTrigger();

		label = "create Arc constraint UPDATE trigger for table " + tablename;
		appendArcUpdateTrigger(triggerDefinition, arc, tableProxy, columns, true );
		appendBlockDefinitionToBuffer(buffer, triggerDefinition, label, "/");
		appendNewLine(buffer, format, 0);
		appendNewLine(buffer, format, 0);
		DDLFileMaker.incrementCreateTrigger();
	}

	/**
	 * The method returns columns in Arc as list .
	 * @param arc - <code>FKArc</code> instance
	 * @return List of columns
	 */
	private List getColumnsInArc(FKArc arc){
		// Columns from every foreign key's local index are collected in iteration order; a column
		// shared by two keys appears twice and is counted twice in the triggers.
		List<Column> columns = new ArrayList<Column>();
		Collection fks = arc.getFkeys();

		Iterator itr = fks.iterator();
		while( itr.hasNext()){
			FKIndexAssociation fkia = (FKIndexAssociation)itr.next();
			Collection coll = fkia.getLocalFKIndex().getElementsCollection();
			for(Iterator itr1=coll.iterator(); itr1.hasNext();){
				columns.add((Column)itr1.next());
			}
		}		
		return columns;
	}

	/**
	 * The method appends trigger for implementation of Arc constraint for inserts operations
	 * @param buffer - <code>StringBuffer</code> to append trigger definition
	 * @param arc - <code>FKArc</code> instance for appending trigger for
	 * @param tableProxy - <code>TableProxy</code> instance
	 * @param columns - list of columns in Arc
	 * @param format - format option
	 */
	private void appendArcInsertTrigger(StringBuffer buffer, FKArc arc, TableProxy tableProxy, List columns, boolean format ){
		// For example, arc 2 gives prefix "ARCI2_" (6 chars), leaving 24 chars of the table name
		// under the 30-char limit.
		String prefix = "ARCI"+arc_index+"_";
		//Restriction on name length is 30 chars
		String triggerName = storageDesign.getFormatedName(prefix + getStringWithMaxLength(tableProxy.getName(), 30 - prefix.length()));


		// The schema qualifier is added after truncation, so it does not count against the 30-char
		// name limit.
		if( tableProxy.getUserSchema() != null){
			String schemaName = storageDesign.getFormatedName(tableProxy.getUserSchema().getName());
			triggerName = schemaName + '.' + triggerName;
		}
		appendStringWithSpace(buffer, "CREATE OR REPLACE TRIGGER " + triggerName);
		appendNewLine(buffer, format, 0);

		String tableName = storageDesign.getFormatedName(tableProxy.getLongName());

		appendStringWithSpace(buffer, "BEFORE INSERT ON " + tableName);
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, "FOR EACH ROW");
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, " DECLARE i NUMBER;");  
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, "BEGIN"); 
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, " i:=0;");
		appendNewLine(buffer, format, 0);

		String columnName;
		// Each non-null arc column adds 1 to i, so i ends as the number of foreign keys filled in
		// on the new row.
		for(Iterator itr = columns.iterator(); itr.hasNext();){
			Column col = (Column)itr.next();
			columnName = storageDesign.getFormatedName(col.getName());
			appendStringWithSpace(buffer, " IF :new." + columnName + " IS NOT NULL THEN");
			appendNewLine(buffer, format, 0);
			appendStringWithSpace(buffer, "  i:= i+1;");
			appendNewLine(buffer, format, 0);
			appendStringWithSpace(buffer, " END IF;");
			appendNewLine(buffer, format, 0);
		}
		// More than one populated column breaks the arc; for example, two set FK columns give i=2
		// and raise -20223.
		appendStringWithSpace(buffer, " IF (i>1) THEN");
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, "  raise_application_error(-20223,' Arc constraint on table "+ tableName +" is violated - one value is permitted in FKs');");
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, " END IF;");
		appendNewLine(buffer, format, 0);
		// Mandatory arcs also reject a row where no arc column is set (i=0), using -20224.
		if(arc.isMandatory()){
			appendStringWithSpace(buffer, " IF (i=0) THEN");
			appendNewLine(buffer, format, 0);
			appendStringWithSpace(buffer, "  raise_application_error(-20224,' Mandatory Arc constraint on table "+ tableName +" is violated - one value should be set in FKs');");
			appendNewLine(buffer, format, 0);
			appendStringWithSpace(buffer, " END IF;");
			appendNewLine(buffer, format, 0);		    
		}
		appendStringWithSpace(buffer, "END;");
	}

	/**
	 * The method appends trigger for implementation of Arc constraint for update operations
	 * @param buffer - <code>StringBuffer</code> to append trigger definition
	 * @param arc - <code>FKArc</code> instance for appending trigger for
	 * @param tableProxy - <code>TableProxy</code> instance
	 * @param columns - list of columns in Arc
	 * @param format -format option
	 */
	private void appendArcUpdateTrigger(StringBuffer buffer, FKArc arc, TableProxy tableProxy, List columns, boolean format){
		// "ARCU" differs from the insert prefix, so both triggers for the same arc and table get
		// distinct names.
		String prefix = "ARCU"+arc_index+"_";
		//Restriction on name length is 30 chars
		String triggerName = storageDesign.getFormatedName(prefix + getStringWithMaxLength(tableProxy.getName(), 30 - prefix.length()));

		if( tableProxy.getUserSchema() != null){
			String schemaName = storageDesign.getFormatedName(tableProxy.getUserSchema().getName());
			triggerName = schemaName + '.' + triggerName;
		}

		// For example, columns A and B give "A,B" in the BEFORE UPDATE OF list, so the trigger
		// fires only when an arc column is updated.
		String fields = "";
		boolean isFirst = true;
		String columnName;
		for(Iterator itr = columns.iterator(); itr.hasNext();){
			Column col = (Column)itr.next();
			if( isFirst){
				fields = storageDesign.getFormatedName(col.getName());
				isFirst = false;
			} else {
				fields = fields +","+ storageDesign.getFormatedName(col.getName());
			}
		}

		appendStringWithSpace(buffer, "CREATE OR REPLACE TRIGGER " + triggerName);
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, "BEFORE UPDATE OF "+fields);
		appendNewLine(buffer, format, 0);

		String tableName = storageDesign.getFormatedName(tableProxy.getLongName());
		appendStringWithSpace(buffer, "ON " + tableName);
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, "FOR EACH ROW");
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, " DECLARE i NUMBER;");  
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, "BEGIN"); 
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, " i:=0;");
		appendNewLine(buffer, format, 0);

		// The counting and checks match the INSERT trigger, so updates are held to the same
		// one-value rule.
		for(Iterator itr = columns.iterator(); itr.hasNext();){
			Column col = (Column)itr.next();
			columnName = storageDesign.getFormatedName(col.getName());
			appendStringWithSpace(buffer, " IF :new." + columnName + " IS NOT NULL THEN");
			appendNewLine(buffer, format, 0);
			appendStringWithSpace(buffer, "  i:= i+1;");
			appendNewLine(buffer, format, 0);
			appendStringWithSpace(buffer, " END IF;");
			appendNewLine(buffer, format, 0);
		}
		appendStringWithSpace(buffer, " IF (i>1) THEN");
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, "  raise_application_error(-20223,' Arc constraint on table "+ tableName +" is violated - one value is permitted in FKs');");
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, " END IF;");
		appendNewLine(buffer, format, 0);
		if(arc.isMandatory()){
			appendStringWithSpace(buffer, " IF (i=0) THEN");
			appendNewLine(buffer, format, 0);
			appendStringWithSpace(buffer, "  raise_application_error(-20224,' Mandatory Arc constraint on table "+ tableName +" is violated - one value should be set in FKs');");
			appendNewLine(buffer, format, 0);
			appendStringWithSpace(buffer, " END IF;");
			appendNewLine(buffer, format, 0);		    
		}
		appendStringWithSpace(buffer, "END;");
	}

}
