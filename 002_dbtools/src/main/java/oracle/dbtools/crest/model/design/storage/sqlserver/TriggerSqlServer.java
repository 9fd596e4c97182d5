package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.TriggerPropertyDialogSqlServer;

/**
 * Class TriggerSqlServer.
 */
public class TriggerSqlServer extends Trigger {

	/**
	 * Holds the table for the trigger
	 */
	private TableProxySqlServer table;

	/**
	 * Holds the view for the trigger 
	 */
	private TableViewProxySqlServer view;
	
	/**
	 * Holds the value of owner.
	 */
	protected UserSqlServer owner;

	/**
	 * Holds the value of encription.
	 */
	protected String encription="NO";

	/**
	 * Holds the value of isForReplication.
	 */
	protected String forReplication="YES";

	/**
	 * Holds the value of executionOrder.
	 */
	protected String executionOrder="NONE";
	
	/**
	 * Holds the value of schema.
	 */
	private SchemaSqlServer schema;
	
	/**
	 * trigger time execution values
	 * 
	 */
	public final static String[] TRIGGER_TIMES = new String[] { "AFTER",
			"INSTEAD OF" };

	/**
	 * This list accepts "FOR" in addition to TRIGGER_TIMES, so checkTriggerTime allows "FOR",
	 * "AFTER" and "INSTEAD OF". The match is case-sensitive.
	 */
	private static List triggerTimeList = java.util.Arrays.asList(new String[] {
			"FOR", "AFTER",
			"INSTEAD OF" });

	/**
	 * trigger execution order values
	 */
	public static final String[] EXECUTION_ORDERS = new String[] { "NONE",
			"FIRST", "LAST" };

	/**
	 * The set is built lazily on first use. This lazy setup is not synchronized.
	 */
	private static Set executionOrderSet = null;
	
	/**
	 * Constructor TriggerSqlServer.
	 *
	 * @param design
	 */
	public TriggerSqlServer(StorageDesign design) {
		super(design);
		// Every new trigger starts as an AFTER trigger.
		setTriggerTime("AFTER");
	}

	/**
	 * Return the value of the table attribute.
	 *
	 * @return TableProxySqlServer
	 */
	public TableProxySqlServer getTable() {
		return table;
	}

	/**
	 * Set the value of the table attribute.
	 *
	 * @param table
	 *            The new value of the attribute.
	 */
	public void setTable(TableProxySqlServer table) {
		this.table = table;
		fireDataFieldChange();
	}

	/**
	 * Return the value of the view attribute.
	 *
	 * @return TableViewProxySqlServer
	 */
	public TableViewProxySqlServer getView() {
		return view;
	}

	/**
	 * Set the value of the view attribute.
	 *
	 * @param view
	 *            The new value of the attribute.
	 */
	public void setView(TableViewProxySqlServer view) {
		this.view = view;
		fireDataFieldChange();
	}
	
	public static String[] getTriggerTimes() {
		return TRIGGER_TIMES;
	}

	public static List getTriggerValues() {
		return triggerTimeList;
	}

	/**
	 * Method checkTriggerTime.
	 *
	 * @param time
	 * @return boolean
	 */
	protected boolean checkTriggerTime(String time) {
		return triggerTimeList.contains(time);
	}

	/**
	 * Return the value of the owner attribute.
	 *
	 * @return UserSqlServer
	 */
	public UserSqlServer getOwner() {
		return owner;
	}

	/**
	 * Set the value of the owner attribute.
	 *
	 * @param owner
	 *            The new value of the attribute.
	 */
	public void setOwner(UserSqlServer owner) {
		this.owner = owner;
		fireChange(ObjectChangeEvent.NAME_CHANGED);
	}

	public static String[] getExecitionOrders() {
		return EXECUTION_ORDERS;
	}

	protected boolean checkExecutionOrder(String executionOrder) {
		if (executionOrderSet == null) {
			executionOrderSet = new HashSet();
			executionOrderSet.addAll(Arrays.asList(getExecitionOrders()));
		}
		// Comparison is case-insensitive because the value is upper-cased against upper-case
		// constants. A null value throws, and the setter guards against that.
		return executionOrderSet.contains(executionOrder.toUpperCase());
	}

	/**
	 * Return the value of the executionOrder attribute.
	 *
	 * @return String
	 */
	public String getExecutionOrder() {
		return executionOrder;
	}

	/**
	 * Set the value of the executionOrder attribute.
	 *
	 * @param executionOrder
	 *            The new value of the attribute.
	 */
	public void setExecutionOrder(String executionOrder) {
		if (executionOrder != null) {
			if (checkExecutionOrder(executionOrder)) {
				// The value is stored upper-cased, so "first" becomes "FIRST". Invalid or null
				// values are ignored silently and fire no event.
				this.executionOrder = executionOrder.toUpperCase();
				fireDataFieldChange();
			}
		}
	}

	/**
	 * Show the property dialog of the trigger
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new TriggerPropertyDialogSqlServer(getDesign().getAppView(),
					getStorageDesign(), this).show();
		}
	}
	
	/**
	 * Return the value of the encription attribute.
	 * @return String
	 */
	public String getEncription() {
		return encription;
	}

	/**
	 * Set the value of the encription attribute.
	 * @param isEncription The new value of the attribute.
	 */
	public void setEncription(String isEncription) {
		// Invalid values are dropped and fire nothing, unlike the view setters, which fire anyway.
		if (ConstantsSqlServer.checkYesNo(isEncription)) {
			this.encription = isEncription;
			fireDataFieldChange();
		}
	}

	/**
	 * Return the value of the forReplication attribute.
	 * @return String
	 */
	public String getForReplication() {
		return forReplication;
	}

	/**
	 * Set the value of the forReplication attribute.
	 * @param isForReplication The new value of the attribute.
	 */
	public void setForReplication(String isForReplication) {
		if (ConstantsSqlServer.checkYesNo(isForReplication)) {
			this.forReplication = isForReplication;
			fireDataFieldChange();
		}
	}
	
	/**
	 * check if this there is an existing trigger for the same event
	 * @return boolean
	 */
	public boolean existInsteadOfTrigger(String action) {
		// A trigger attached to a view is checked against the view's triggers at child 1.
		// Otherwise table must be non-null, and its triggers are read from child 3.
		if (view != null) {
			Iterator iter = ((StorageObjectCollection) view.getChild(1))
					.iterator();
			while (iter.hasNext()) {
				TriggerSqlServer iot = (TriggerSqlServer) iter.next();
				// Only other INSTEAD OF triggers count, since this trigger is skipped. Each
				// trigger must have a non-null trigger time.
				if (iot != this
						&& iot.getActionSet().contains(action)
						&& iot.getTriggerTime().equalsIgnoreCase("INSTEAD OF")) {
					return true;
				}
			}
			return false;
		} else {
			Iterator iter = ((StorageObjectCollection) table.getChild(3))
					.iterator();
			while (iter.hasNext()) {
				TriggerSqlServer iot = (TriggerSqlServer) iter.next();
				if (iot != this
						&& iot.getActionSet().contains(action)
						&& iot.getTriggerTime().equalsIgnoreCase("INSTEAD OF")) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * check if this there is an existing trigger for the same event
	 * @return boolean
	 */
	public boolean existFirstTrigger(String action) {
		// This uses the same view-then-table lookup as existInsteadOfTrigger, looking for another
		// trigger marked FIRST that covers the action.
		if (view != null) {
			Iterator iter = ((StorageObjectCollection) view.getChild(1))
					.iterator();
			while (iter.hasNext()) {
				TriggerSqlServer iot = (TriggerSqlServer) iter.next();
				if (iot != this
						&& iot.getActionSet().contains(action)
						&& iot.getExecutionOrder().equalsIgnoreCase("FIRST")) {
					return true;
				}
			}
			return false;
		} else {
			Iterator iter = ((StorageObjectCollection) table.getChild(3))
				.iterator();
			while (iter.hasNext()) {
				TriggerSqlServer iot = (TriggerSqlServer) iter.next();
				if (iot != this
						&& iot.getActionSet().contains(action)
						&& iot.getExecutionOrder().equalsIgnoreCase("FIRST")) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * check if this there is an existing trigger for the same event
	 * @return boolean
	 */
	public boolean existLastTrigger(String action) {
		// This uses the same lookup again, looking for another trigger marked LAST that covers the
		// action.
		if (view != null) {
			Iterator iter = ((StorageObjectCollection) view.getChild(1))
					.iterator();
			while (iter.hasNext()) {
				TriggerSqlServer iot = (TriggerSqlServer) iter.next();
				if (iot != this
						&& iot.getActionSet().contains(action)
						&& iot.getExecutionOrder().equalsIgnoreCase("LAST")) {
					return true;
				}
			}
			return false;
		} else {
			Iterator iter = ((StorageObjectCollection) table.getChild(3))
				.iterator();
			while (iter.hasNext()) {
				TriggerSqlServer iot = (TriggerSqlServer) iter.next();
				if (iot != this
						&& iot.getActionSet().contains(action)
						&& iot.getExecutionOrder().equalsIgnoreCase("LAST")) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Return the value of the schema attribute.
	 * @return SchemaSqlServer
	 */
	public SchemaSqlServer getSchema() {
		return schema;
	}

	/**
	 * Set the value of the schema attribute.
	 * @param schema The new value of the attribute.
	 */
	public void setSchema(SchemaSqlServer schema) {
		this.schema = schema;
	}

	@Override
	public String getFullyQualifiedName() {
		// The schema prefix is used only when the schema is real. For example, "dbo" and "t1" give
		// "dbo.t1".
		if (getSchema() != null && !getSchema().isNullInstance()) {
			StringBuffer sb = new StringBuffer();
			sb.append(getSchema().getName());
			sb.append('.');
			sb.append(getName());
			return sb.toString();
		} 
		
		return getName();
	}
	
	
	/**
	 * Return the icon of the trigger.
	 *
	 * @return Icon
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("TRIGGER_ICON",
				16);
	}	
	
}
