package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;

/**
 * Foreign key proxy for a DB2 storage design
 */
public class FKProxyDB2 extends IndexProxy implements StorageObjectListener {
	/**
	 * Constructor for index
	 * 
	 * @param index
	 *            the index
	 * @param design
	 *            a storage design
	 */
	public FKProxyDB2(Index index, StorageDesign design) {
		super(index, design);
	}

	/**
	 * Constructor for a proxy identified by id and name
	 * 
	 * @param design
	 *            the design
	 * @param id
	 *            the Id
	 * @param name
	 *            the name
	 * @param storageDesign
	 *            the storage design
	 */
	public FKProxyDB2(Design design, String id, String name, StorageDesign storageDesign) {
		super(design, id, name, storageDesign);
	}

	@Override
	public void changed(StorageObject object, ObjectChangeEvent event) {
		// Any change reported by a watched storage object is passed on unchanged to this proxy's
		// own listeners.
		fireChange(event);
	}

	/**
	 * Joins the proxy column names with ", " in proxy order, so two columns give "A, B". No
	 * columns gives an empty string.
	 */
	public String getColumns() {
		ColumnProxy[] proxies = getColumnProxies();
		StringBuffer sb = new StringBuffer();
		boolean addComma = false;
		for (int i = 0; i < proxies.length; i++) {
			if (addComma) {
				sb.append(", ");
			} else {
				addComma = true;
			}
			sb.append(proxies[i].getName());
		}

		return sb.toString();
	}

	public String getReferenceColumns() {

		// The referenced columns come from the remote index of the foreign key association, in
		// that index's element order.
		Column[] columns = (Column[]) getIndex().getFKAssociation().getRemoteIndex().getElements();

		StringBuffer sb = new StringBuffer();
		boolean addComma = false;
		for (int i = 0; i < columns.length; i++) {
			if (addComma) {
				sb.append(", ");
			} else {
				addComma = true;
			}
			sb.append(columns[i].getName());
		}

		return sb.toString();
	}

	public Column[] getRefColumns() {

		Column[] columns = (Column[]) getIndex().getFKAssociation().getRemoteIndex().getElements();
		return columns;
	}

	public Table getRemoteTable() {
		return getIndex().getFKAssociation().getRemoteTable();
	}

	public String getReferenceTable() {
		Table table = getIndex().getFKAssociation().getRemoteTable();
		// The referenced table is looked up by object id in this storage design's table proxy set,
		// so the name returned is the DB2 long name and not the relational table name.
		TableProxyDB2 tableProxy = (TableProxyDB2) getStorageDesign().getTableProxySet().getProxy(table.getObjectID());

		return tableProxy.getLongName();
	}

	public String getTableName() {
		return getTable().getName();
	}

	public KeyObject getKey() {
		return getIndex().getFKAssociation().getKeyObject();
	}

	@Override
	public String getObjectTypeName() {
		return "ForeignKey";
	}

	/**
	 * Returns an array of the choices for the deleteRule attribute. This array
	 * will always return the same objects each time it is called. The Strings
	 * can be compared by == if needed.
	 * 
	 * @return the deleteRule choices
	 */
	public static String[] getDeleteRuleChoices() {
		return DELETE_RULE_STATES;
	}

	/**
	 * The lookup set is built once on first use and shared by all instances, so choices are
	 * matched by string equality against DELETE_RULE_STATES.
	 */
	protected boolean checkDeleteRule(String newState) {
		if (deleteRuleSet == null) {
			deleteRuleSet = new HashSet();
			deleteRuleSet.addAll(Arrays.asList(getDeleteRuleChoices()));
		}
		return deleteRuleSet.contains(newState);
	}

	/**
	 * Returns an array of the choices for the enforced attribute. This array
	 * will always return the same objects each time it is called. The Strings
	 * can be compared by == if needed.
	 * 
	 * @return the enforced choices
	 */
	public static String[] getYesNoChoices() {
		return YES_NO_STATES;
	}

	/**
	 * Built lazily and shared like the delete rule set. Only "YES" and "NO" pass.
	 */
	protected boolean checkYesNo(String newState) {
		if (yesNoSet == null) {
			yesNoSet = new HashSet();
			yesNoSet.addAll(Arrays.asList(getYesNoChoices()));
		}
		return yesNoSet.contains(newState);
	}

	/**
	 * Returns the value of deleteRule.
	 * 
	 * @return the deleteRule
	 */
	public String getDeleteRule() {
		return deleteRule;
	}

	/**
	 * Sets the value of deleteRule.
	 * 
	 * @param deleteRule
	 *            the deleteRule to set
	 */
	public void setDeleteRule(String deleteRule) {
		// A value outside the allowed choices, including null, is ignored silently and no change
		// event is fired.
		if (checkDeleteRule(deleteRule)) {
			this.deleteRule = deleteRule;
			fireDataFieldChange();
		}
	}

	public String getEnforced() {
		return enforced;
	}

	public void setEnforced(String enforced) {
		// Values other than "YES" or "NO" leave the current setting unchanged.
		if (checkYesNo(enforced)) {
			this.enforced = enforced;
			fireDataFieldChange();
		}
	}

	/**
	 * Returns the value of name. If the name attribute has been explicitly
	 * changed, this method returns the changed name. If the name has not been
	 * changed, this method calls the parent object and does an appropriate name
	 * substitution.
	 * 
	 * @return the name of the object.
	 */
	@Override
	public String getName() {
		if (isNameChanged())
			return super.getName();

		Index index = (Index) getObject();
		String ref;
		// A foreign key index with an association takes its base name from the association. Any
		// other index falls back to its own name before substitution.
		if (index.isFK() && index.getFKAssociation() != null) {
			ref = index.getFKAssociation().getName();
		} else {
			ref = index.getName();
		}

		return applyNameSubstitution(ref);
	}

	/**
	 * Defaults to the first choice, "RESTRICT". New proxies start with that rule.
	 */
	protected String deleteRule = DELETE_RULE_STATES[0];

	/**
	 * Defaults to "YES".
	 */
	protected String enforced = YES_NO_STATES[0];

	public static final String[] DELETE_RULE_STATES = new String[] { "RESTRICT", "NO ACTION", "CASCADE", "SET NULL" };

	private static Set deleteRuleSet = null;

	public static final String[] YES_NO_STATES = new String[] { "YES", "NO" };

	private static Set yesNoSet = null;

}
