package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * <b>Title</b>: SSBAlterTableScope<BR/>
 * <b>Description</b>: SSBAlterTableScope class is implemented for adding SCOPE to a column during <BR/>
 * Table creation in Oracle storage designs <BR/>
 */
public class SSBAlterTableScope extends AbstractSSBOracle {

	/**
	 * Reassigned on every doAppend call from the table being processed, so it only holds the
	 * design for the current context.
	 */
	private StorageDesignOracle storageDesign;

	/**
	 * Method for appending to given <code>StringBuffer</code> buffer SQL
	 * statement(s) depending on context.<BR/>
	 * @param buffer
	 *            the output of this <code>SQLStatementBuilder</code>.
	 * @param context
	 *            context object.
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object context, boolean format) {
		// define Table Proxy instance
		Object item2 = null;
		Table table;
		// check if context supplied in valid object class
		// get table object from proxy object and retrieve storage design
		if (context instanceof Table) {
			table = (Table)context;
			// The storage design is chosen by the table's selected RDBMS site, so the same table
			// can resolve to different proxies per site.
			storageDesign = (StorageDesignOracle)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
			// retrieve table proxy for the table
			item2 = storageDesign.getTableProxySet().getProxy(table.getObjectID());
		} else {
			// check if context is a storage object
			// get table from storage object and retrieve storage design
			if (context instanceof TableProxyOracle) {
				item2 = context;
				table = (Table)((TableProxyOracle)item2).getObject();
				storageDesign = (StorageDesignOracle)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
			} else {
				// context is not usable - return!
				return;
			}
		}
		// step through table, checking for collection reference
		Column[] columnArray = (Column[])(Column[])table.getElements();
		Column column = null;
		ContainerObject scope;
		// check each column for STRUCTURE data type
		for (int i = 0; i < columnArray.length; ++i) {
			column = columnArray[i];
			scope = column.getScope();
			// Only non-FK reference columns of a structured type scoped to a table get a SCOPE
			// clause; FK columns are excluded.
			if (scope instanceof Table && column.getDataType() instanceof StructuredType && column.isReference() == true
					&& column.isFKColumn() == false) {
				// alter table add scope
				StringBuffer sb = new StringBuffer();

				appendStringWithSpace(sb, "ALTER");
				appendStringWithSpace(sb, "TABLE");

				if (item2 != null) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(((TableProxyOracle)item2).getLongName()));
				} else {
					appendStringWithSpace(sb, storageDesign.getFormatedName(table.getLongName()));
				}

				// Captures only the "ALTER TABLE name" prefix before the clause is added; it is
				// passed to appendToBuffer with each chunk.
				String statement = sb.toString();

				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "ADD");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, "SCOPE");
				appendStringWithSpace(sb, "FOR");
				appendStringWithSpace(sb, '(');

				String columnName = column.getName();
				// if we found the storage (proxy) object for the columns
				if (item2 != null) {
					// The column proxy is looked up by object ID; when absent the model column
					// name is kept.
					Object prxcol = ((TableProxyOracle)item2).getColumnProxy(column.getObjectID());
					// check if we found the column proxy object
					if (prxcol != null) {
						// if yes, we will use the physical name to generate
						// the definition clause
						columnName = ((ColumnProxyOracle)prxcol).getName();
					}

				}

				appendStringWithSpace(sb, storageDesign.getFormatedName(columnName));
				appendStringWithSpace(sb, ')');
				appendStringWithSpace(sb, "IS");

				// obtain scope object
				String scopeName = scope.getLongName();
				// check if scope exists and supply alias to statement
				Object sprx = storageDesign.getTableProxySet().getProxy(scope.getObjectID());
				// if we found the storage (proxy) object for the scope table
				if (sprx != null) {
					scopeName = ((TableProxyOracle)sprx).getLongName();
				}

				appendStringWithSpace(sb, storageDesign.getFormatedName(scopeName));
				appendStringWithSpace(sb, ')');

				// appending the column add-scope statement into the buffer
				appendToBuffer(buffer, sb, statement);
				// appending a NEW LINE
				appendNewLine(sb, format, 0);
				// appending finisher (semi-colon)
				appendLineFinisher(sb, format);
				// appending the finished statement into the buffer
				appendToBuffer(buffer, sb, statement);
				// appending a NEW LINE
				appendNewLine(buffer, format, 0);
				// Counted once per scoped column, since each one produces its own ALTER TABLE
				// statement.
				DDLFileMaker.incrementAlterTable();
			}
		}
	}

	/**
	 * Method for checking whether this SQLStatementBuilder construct DDL
	 * statement for specified context object or not.<br>
	 * This instance of this class will handle {@link Table} objects and
	 * Oracle proxy storages {@link TableProxyOracle}
	 * <p>
	 * 
	 * @param context
	 *            the context object
	 * @return boolean true if handler can construct DDL statement, false in
	 *         other case
	 */
	@Override
	public boolean canHandle(Object context) {
		if (context instanceof Table && ((Table)context).isMarkedGenerate()) {
			return true;
		}

		// proxies with a snapshot are not handled
		return context instanceof TableProxyOracle && ((TableProxyOracle)context).isMarkedGenerate() && ((TableProxyOracle)context).getSnapshot() == null;
	}

}
