package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.TriggerPropertyDialogDB2;

/**
 * Implementation of DB2 trigger. 
 */
public class TriggerDB2 extends Trigger
{

	/**
	 * Set and read only through the accessors below; shouldBeDroppedIndirectly dereferences it
	 * without a null check, so a trigger with no table must not reach that call.
	 */
	protected TableProxyDB2 table;

	protected Owner owner;
	
	private String columns = "";
	private ColumnSet columnSet = null;
	/**
	 * Defaults to "FOR EACH ROW"; setScope keeps this value unless the new one is an exact,
	 * case-sensitive entry of SCOPE_TYPES.
	 */
	protected String scope = SCOPE_TYPES[0];
	protected String ref_OLD_AS = "";
	protected String ref_NEW_AS = "";
	protected String OLD_TABLE_AS = "";
	protected String NEW_TABLE_AS = "";
	protected String condition = "";
	/**
	 * Stored as given; setOrder does no range check, so zero or negative values are kept.
	 */
	protected int order = 1;
	
	/**
	 * Possible values recognized by the database for trigger times. 
	 */
	public static final String[] TRIGGER_TIMES = { "NO CASCADE BEFORE", 
	   "AFTER" };

	/**
	 * Fixed-size view backed by TRIGGER_TIMES, so writing an element through this list also
	 * changes the array.
	 */
	private static List triggerTimeList = Arrays.asList(TRIGGER_TIMES);
	
	/**
	 * Built lazily on the first checkTriggerTime call; not synchronized, so two threads may each
	 * build it, which is harmless since both copies hold the same values.
	 */
	private static Set triggerTimeSet = null;

	public static final String[] SCOPE_TYPES = { "FOR EACH ROW", "FOR EACH STATEMENT" };

	private static List scopeList = Arrays.asList(SCOPE_TYPES);

	private static Set scopeSet = null;

	/**
	 * Constructor. Trigger time is set to the first element of TRIGGER_TIMES. 
	 * @param design 
	 */
	public TriggerDB2(StorageDesign design)
	{
		super(design);
		// Runs after the superclass constructor, so any trigger-time default set there is replaced
		// by "NO CASCADE BEFORE".
		setTriggerTime(TRIGGER_TIMES[0]);
	}

	/**
	 * Get the table the trigger is applied to. 
	 * @return Table object
	 */
	public TableProxyDB2 getTable()
	{
		return table;
	}

	/**
	 * Set the table to which the trigger is applied. 
	 * @param newTable Table object
	 */
	public void setTable(TableProxyDB2 newTable)
	{
        this.table = newTable;
		fireDataFieldChange();
	}



	/**
	 * Get a list of possible trigger times. 
	 * @return String array of possible trigger times
	 */
	public static String[] getTriggerTimes()
	{
		return TRIGGER_TIMES;
	}

	/**
	 * Get a list of all possible values for trigger time. 
	 * @return List of possible triggering times
	 */
	public static List getTriggerValues()
	{
		return triggerTimeList;
	}

	/**
	 * Exact, case-sensitive match against TRIGGER_TIMES; null or different casing yields false.
	 */
	protected boolean checkTriggerTime(String triggerTime)
	{
		if (triggerTimeSet == null) {
	    	triggerTimeSet = new HashSet();
	    	triggerTimeSet.addAll(Arrays.asList(getTriggerTimes()));
		}
		return triggerTimeSet.contains(triggerTime);
	}


	/**
	 * Get a list of possible scope types. 
	 * @return String array of possible scope types
	 */
	public static String[] getScopeTypes()
	{
		return SCOPE_TYPES;
	}

	/**
	 * Get a list of all possible values for scope. 
	 * @return List of possible scope types
	 */
	public static List getScopeValues()
	{
		return scopeList;
	}

	protected boolean checkScope(String scopeType)
	{
		if (scopeSet == null) {
	    	scopeSet = new HashSet();
	    	scopeSet.addAll(Arrays.asList(getScopeTypes()));
		}
		return scopeSet.contains(scopeType);
	}

 	/**
 	 * Keeps only the text after the last dot, so "SCHEMA.TAB.COL" adds "COL"; a name with no dot
 	 * is kept whole. Duplicates are skipped.
 	 */
 	private void addColumn(String colName) {
		 int pos = colName.lastIndexOf('.');
		 String name = colName.substring(pos + 1, colName.length());
		 if (!getColumnSet().contains(name)) {
			 getColumnSet().add(name);
		 }
	}

	/**
	 * Replaces the whole set from a comma list: " A, B ,C" becomes [A, B, C]. Empty tokens are
	 * dropped by the tokenizer, but duplicates and dotted prefixes are kept as given.
	 */
	protected void recreateColumnSet(String new_names) {
		getColumnSet().clear();
		StringTokenizer st = new StringTokenizer(new_names, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			getColumnSet().add(token);
		}
		this.columns = getColumnSet().toString();
	}

	/**
	 * Set the columns. 
	 * @param _columns columns
	 */
	public void setColumns(String _columns) {
		// While the design loads, the argument is the full saved list and replaces the set; in
		// interactive use it is a single, possibly qualified, column name that is appended. The
		// columns string is then rebuilt from the set, so it is ", "-separated whatever the input
		// used.
		if (getStorageDesign().isLoading()) {
			recreateColumnSet(_columns);
		} else {
			addColumn(_columns);
		}
		this.columns = getColumnSet().toString();
		fireDataFieldChange();
	}

	/**
	 * Get the columns. 
	 *
	 * @return a <code>String</code> value
	 */
	public String getColumns() {
		return columns;
	}

	public ColumnSet getColumnSet() {
		if (columnSet == null) {
			columnSet = new ColumnSet();
		}
		return columnSet;
	}

	/**
	 * Unlike the setters, this fires no change event.
	 */
	public void clear() {
		getColumnSet().removeAllElements();
		this.columns = "";
	}

	public String getCondition()
	{
		return condition;
	}

    /**
     * Set the trigger condition. 
     * @param condition the trigger condition
     */
	public void setCondition(String condition)
	{
		this.condition = condition;
		fireDataFieldChange();
	}

	/**
	 * @return Returns the nEW_TABLE_AS.
	 */
	public String getNEW_TABLE_AS() {
		return NEW_TABLE_AS;
	}
	/**
	 * @param nEW_TABLE_AS The nEW_TABLE_AS to set.
	 */
	public void setNEW_TABLE_AS(String nEW_TABLE_AS) {
		NEW_TABLE_AS = nEW_TABLE_AS;
		fireDataFieldChange();
	}
	/**
	 * @return Returns the oLD_TABLE_AS.
	 */
	public String getOLD_TABLE_AS() {
		return OLD_TABLE_AS;
	}
	/**
	 * @param oLD_TABLE_AS The oLD_TABLE_AS to set.
	 */
	public void setOLD_TABLE_AS(String oLD_TABLE_AS) {
		OLD_TABLE_AS = oLD_TABLE_AS;
		fireDataFieldChange();
	}

	/**
	 * @return Returns the owner.
	 */
	public Owner getOwner() {
		return owner;
	}
	/**
	 * @param owner The owner to set.
	 */
	public void setOwner(Owner owner) {
		this.owner = owner;
        fireChange(ObjectChangeEvent.NAME_CHANGED);
	}
	/**
	 * @return Returns the rEF_NEW_AS.
	 */
	public String getRef_NEW_AS() {
		return ref_NEW_AS;
	}
	/**
	 * @param ref_NEW_AS The rEF_NEW_AS to set.
	 */
	public void setRef_NEW_AS(String ref_NEW_AS) {
		this.ref_NEW_AS = ref_NEW_AS;
		fireDataFieldChange();
	}
	/**
	 * @return Returns the rEF_OLD_AS.
	 */
	public String getRef_OLD_AS() {
		return ref_OLD_AS;
	}
	/**
	 * @param ref_OLD_AS The rEF_OLD_AS to set.
	 */
	public void setRef_OLD_AS(String ref_OLD_AS) {
		this.ref_OLD_AS = ref_OLD_AS;
		fireDataFieldChange();
	}
	/**
	 * @return Returns the scope.
	 */
	public String getScope() {
		return scope;
	}
	/**
	 * @param scope The scope to set.
	 */
	public void setScope(String scope) {
		// Invalid or null scopes are ignored silently, leaving the previous scope and firing no
		// event.
		if (checkScope(scope)) {
			this.scope = scope;
			fireDataFieldChange();
		}
	}
	/**
	 * return true if scope is 'FOR EACH ROW'
	 * @return true if scope is 'FOR EACH ROW'
	 */
	public boolean isScopeForEachRow() {
		// Throws if scope is null; setScope never stores null, so only a subclass writing the
		// field directly can cause this.
		return getScope().equalsIgnoreCase(SCOPE_TYPES[0]);
	}
	/**
	 * @return Returns the order.
	 */
	public int getOrder() {
		return order;
	}
	/**
	 * @param order The order to set.
	 */
	public void setOrder(int order) {
		this.order = order;
		fireDataFieldChange();
	}

	public void showPropertyDialog()
	{
		if (!isDialogVisible()) {
		  // Guard against opening a second dialog for the same trigger.
		  new TriggerPropertyDialogDB2(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}


	public class ColumnSet extends Vector
	{
		/**
		 * Get the column names separated by commas. 
		 * 
		 * @return the comma separated column names
		 */
		public String toString()
		{
			StringBuffer buffer = new StringBuffer();
			// Despite its name, this flag is true once the first name has been written; each later
			// name gets a ", " before it, e.g. [A, B] gives "A, B".
			boolean first = false;
			for (Iterator iterator = this.iterator(); iterator.hasNext();) {
				String name = (String) iterator.next();
				if (first) {
					buffer.append(", ");
				} else {
					first = true;
				}
				buffer.append(name);
			}
		    return buffer.toString();
		}
	}

	public boolean shouldBeDroppedIndirectly() {
		// With drop dependency turned off, triggers are never dropped because of their table.
		if (Design.USE_DROP_DEPENDENCY) {
			return getTable().isDropEnabled() || getTable().shouldBeDroppedIndirectly();
		}
		return false;
	}

	@Override
	public Icon getIcon(){
		return GUIConfiguration.getInstance().getIcon("TRIGGER_ICON", 16);
	}

}
