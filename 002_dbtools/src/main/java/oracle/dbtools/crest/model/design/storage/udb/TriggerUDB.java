/*
 * Models a UDB trigger: its timing, row or statement scope, the columns it watches, aliases for
 * old and new values and tables, a condition, an order number, and schema and owner links. The
 * scope setter checks values against a static list and ignores anything else. Most setters fire a
 * data-field change so listeners see edits. Column names live in an inner Vector, and the columns
 * string keeps its joined text.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.TriggerPropertyDialogUDB;

public class TriggerUDB extends Trigger {

	protected TableProxyUDB table;

	public static final String[] TRIGGER_TIMES = new String[] {"NO CASCADE BEFORE", "AFTER" };
	/**
	 * Built on the first check from getTriggerTimes and then shared by all instances; scopeSet
	 * works the same way for the scope types.
	 */
	private static Set triggerTimeSet = null;

	public static final String[] SCOPE_TYPES = new String[] {"FOR EACH ROW", "FOR EACH STATEMENT"};
	private static Set scopeSet = null;

	private String columns = "";
	private ColumnSet columnSet = null;

	protected String scope = SCOPE_TYPES[0]; // default

	protected String ref_OLD_AS = "";
	protected String ref_NEW_AS = "";

	protected String OLD_TABLE_AS = "";
	protected String NEW_TABLE_AS = "";

	protected String condition = "";

	protected OwnerUDB owner;
	protected int order = 1;
	private SchemaUDB schema;

	/**
	 * A new trigger starts with the first trigger time, "NO CASCADE BEFORE", and the first scope,
	 * "FOR EACH ROW".
	 */
	public TriggerUDB(StorageDesign design) {
		super(design);
		setTriggerTime(TRIGGER_TIMES[0]);
	}

	public TableProxyUDB getTable() {
		return table;
	}

	/**
	 * A null table is ignored, so the current table stays and no change is fired.
	 */
	public void setTable(TableProxyUDB tableProxy) {
		if (tableProxy != null) {
			this.table = tableProxy;
			fireDataFieldChange();
		}
	}

	public String[] getTriggerTimes() {
		return TRIGGER_TIMES;
	}

	protected boolean checkTriggerTime(String key) {
		if (triggerTimeSet == null) {
			triggerTimeSet = new HashSet();
			triggerTimeSet.addAll(Arrays.asList(getTriggerTimes()));
		}
		return triggerTimeSet.contains(key);
	}

	public static String[] getScopeTypes() {
		return SCOPE_TYPES;
	}

	protected boolean checkScope(String key) {
		if (scopeSet == null) {
			scopeSet = new HashSet();
			scopeSet.addAll(Arrays.asList(getScopeTypes()));
		}
		return scopeSet.contains(key);
	}

	/**
	 * Keeps only the text after the last dot, so "T1.COL_A" adds "COL_A" and a plain "COL_A" stays
	 * as it is; a name already in the list is not added twice.
	 */
	private void addColumn(String key) {
		String columnName = key.substring(key.lastIndexOf('.') + 1, key.length());
		if (!getColumnSet().contains(columnName)) {
			getColumnSet().add(columnName);
		}
	}

	/**
	 * Replaces the whole list from a comma-separated string and trims each piece, so "A, B ,C"
	 * gives A, B and C; consecutive commas produce no empty token.
	 */
	protected void recreateColumnSet(String key) {
		getColumnSet().clear();
		StringTokenizer tokenizer = new StringTokenizer(key, ",");
		String token = null;
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken().trim();
			getColumnSet().add(token);
		}
	}

	/**
	 * While the design loads, the argument is the saved comma-separated list and it rebuilds the
	 * set; otherwise it is one column name, maybe qualified, which is appended. Either way columns
	 * is refreshed from the set's text, such as "A, B".
	 */
	public void setColumns(String key) {
		if (getStorageDesign().isLoading()) {
			recreateColumnSet(key);
		} else {
			addColumn(key);
		}
		columns = getColumnSet().toString();
		fireDataFieldChange();
	}

	public String getColumns() {
		return columns;
	}

	public ColumnSet getColumnSet() {
		if (columnSet == null)
			columnSet = new ColumnSet();

		return columnSet;
	}

	/**
	 * Empties the column list and its cached text without firing a change.
	 */
	public void clear() {
		getColumnSet().removeAllElements();
		columns = "";
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
		fireDataFieldChange();
	}

	public String getNEW_TABLE_AS() {
		return NEW_TABLE_AS;
	}

	public void setNEW_TABLE_AS(String newString) {
		NEW_TABLE_AS = newString;
	}

	public String getOLD_TABLE_AS() {
		return OLD_TABLE_AS;
	}

	public void setOLD_TABLE_AS(String oldString) {
		OLD_TABLE_AS = oldString;
		fireDataFieldChange();
	}

	public OwnerUDB getOwner() {
		return owner;
	}

	public void setOwner(OwnerUDB owner) {
		this.owner = owner;
		fireChange(ObjectChangeEvent.NAME_CHANGED);
	}

	public void setSchema(SchemaUDB schema) {
		this.schema = schema;
		fireDataFieldChange();
	}

	public SchemaUDB getSchema() {
		return schema;
	}

	public String getRef_NEW_AS() {
		return ref_NEW_AS;
	}

	public void setRef_NEW_AS(String ref_NEW_AS) {
		this.ref_NEW_AS = ref_NEW_AS;
		fireDataFieldChange();
	}

	public String getRef_OLD_AS() {
		return ref_OLD_AS;
	}

	public void setRef_OLD_AS(String ref_OLD_AS) {
		this.ref_OLD_AS = ref_OLD_AS;
		fireDataFieldChange();
	}

	/**
	 * Values outside SCOPE_TYPES are ignored, so this setter can only store one of those two
	 * strings.
	 */
	public void setScope(String scope) {
		if (checkScope(scope)) {
			this.scope = scope;
			fireDataFieldChange();
		}
	}

	public String getScope() {
		return scope;
	}

	/**
	 * Compares without regard to case, unlike the exact check in setScope.
	 */
	public boolean isScopeForEachRow() {
		return getScope().equalsIgnoreCase(SCOPE_TYPES[0]);
	}

	/**
	 * Vector of column names whose toString joins them with ", " and gives "" when it is empty;
	 * setColumns stores that text in columns.
	 */
	public class ColumnSet extends Vector {

		public String toString() {
			StringBuffer buffer = new StringBuffer();
			Iterator it = iterator();
			String columnName = null;
			boolean comma = false;
			while (it.hasNext()) {
				if (comma) {
					buffer.append(", ");
				} else {
					comma = true;
				}
				columnName = (String) it.next();
				buffer.append(columnName);
			}
			return buffer.toString();
		}

	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new TriggerPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	/**
	 * Puts the schema's plain name in front, not its long name, as in "S1.TRG1"; with no schema
	 * the inherited long name is used.
	 */
	public String getLongName() {
		if (getSchema() != null) {
			return new StringBuffer(getSchema().getName()).append('.').append(getName()).toString();
		}
		return super.getLongName();
	}

	/**
	 * Outside loading, a name is allowed unless another member of the owning set already has that
	 * long name. An unqualified name first gets the schema name in front, so "TRG1" is checked as
	 * "S1.TRG1". When there is no set, every name is accepted.
	 */
	public boolean allowName(String name, boolean fullyQualified) {
        // any name is accepted while the design is loading
        if (getStorageDesign()!=null && getStorageDesign().isLoading()) {
          return true;
        }
        ModelObjectSet set = getObjectSet();
		if (set == null)
			return true;
		if (!fullyQualified && getSchema() != null) {
			name = getSchema().getName() + '.' + name;
		}
		return !set.containsLongName(this, name);
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("TRIGGER_ICON", 16);
	}
}
