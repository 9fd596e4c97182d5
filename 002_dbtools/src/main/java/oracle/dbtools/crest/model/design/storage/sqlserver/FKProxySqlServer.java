/*
 * Wraps one relational foreign-key index as a SQL Server storage object. It adds the ON DELETE, ON
 * UPDATE and FOR REPLICATION options, plus the referenced table, owner and columns read from the
 * index's FK association. Setters store a value only when it passes its check, and then fire a
 * data-field change; a rejected value is dropped without notice. Object change events received as
 * a listener are passed on through fireChange. The name comes from the association unless the
 * proxy's name was changed.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.FKPropertyDialogSqlServer;

public class FKProxySqlServer extends IndexProxy implements StorageObjectListener {

	/**
	 * Allowed values for onDelete and onUpdate; checkOn builds its lookup set from this array.
	 */
	public static final String ON_CHOICES[] = { "NO ACTION", "CASCADE" };
	private static List onList = Arrays.asList(ON_CHOICES);
	/**
	 * Built lazily on the first checkOn call and shared by all instances.
	 */
	private static Set onSet = null;
	private String onDelete = "NO ACTION";
	private String onUpdate = "NO ACTION";
	private String forReplication = "YES";

	public FKProxySqlServer(Index index, StorageDesign designContainer) {
		super(index, designContainer);
	}

	public FKProxySqlServer(Design myContainer, String namePattern, String sequenceNumber, StorageDesign designContainer) {
		super(myContainer, namePattern, sequenceNumber, designContainer);
	}

	public static final String TYPE_NAME = "FKey";


	public void changed(StorageObject source, ObjectChangeEvent e) {
		fireChange(e);
	}
	
	
	
	/**
	 * Joins the names of the column proxies with ", ". For example, columns A and B give "A, B",
	 * and no columns give "".
	 */
	public String getColumns() {
		ColumnProxy[] proxies = getColumnProxies();
		// The flag becomes true once the first name is written, so the separator goes before every
		// later name.
		boolean firstOne = false;
		StringBuffer result = new StringBuffer();
		for (int i=0; i < proxies.length; i++) {
			if (firstOne) {
				result.append(", ");
			} else {
				firstOne = true;
			}
			result.append(proxies[i].getName());
		}
		return result.toString();
	}
	public String getReferenceColumns() {
		boolean firstOne2 = false;
		// Reads the columns of the remote index on the FK association, in that index's element
		// order. This needs getFKAssociation to be non-null.
		Column[] proxies2 = (Column[])getIndex().getFKAssociation().getRemoteIndex().getElements();
		StringBuffer result2 = new StringBuffer();
		for (int j=0; j< proxies2.length; j++) {
			if (firstOne2) {
				result2.append(", ");
			} else {
				firstOne2 = true;
			}
			result2.append(proxies2[j].getName());
		}
		return result2.toString();
	}
	
	public Column[] getRefColumns(){
		return (Column[])getIndex().getFKAssociation().getRemoteIndex().getElements();
	}

	private Table getRemoteTable() {
		return getIndex().getFKAssociation().getRemoteTable();
	}

	public String getReferenceTable() {
		// Looks up the referenced table's proxy in the storage design by its object ID and returns
		// its long name.
		return ((TableProxySqlServer)getStorageDesign().getTableProxySet().getProxy(getRemoteTable().getObjectID())).getLongName();
	}
	
	public String getReferenceOwner() {
		TableProxySqlServer tmp = (TableProxySqlServer)getStorageDesign().getTableProxySet().getProxy(getRemoteTable().getObjectID());
		// Returns an empty string when the referenced table proxy has no user.
		return tmp.getUser() != null ? tmp.getUser().getName() : "";
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getOldObjectTypeName() {
		return "ForeignKey";
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new FKPropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	public static List getOnValues() {
		return onList;
	}

	/**
	 * The HashSet lookup is case-sensitive, so "cascade" in lower case is rejected while "CASCADE"
	 * is accepted.
	 */
	protected boolean checkOn(String on) {
		if (null == onSet) {
			onSet = new HashSet();
			onSet.addAll(Arrays.asList(getOnChoices()));
		}
		return onSet.contains(on);
	}

    public static String[] getOnChoices() {
		return ON_CHOICES;
	}

	public String getTableName(){
		return getTable().getName();
	}

	public String getTableUser(){
		return ((TableProxySqlServer)getTableProxy()).getUser() != null ? ((TableProxySqlServer)getTableProxy()).getUser().getName() : "";
	}

	public String getTableSchema(){
		return ((TableProxySqlServer)getTableProxy()).getSchema() != null ? ((TableProxySqlServer)getTableProxy()).getSchema().getName() : "";
	}

	public String getForReplication() {
		return forReplication;
	}
	public void setForReplication(String forReplication) {
		// Checked with ConstantsSqlServer.checkYesNo; a rejected value leaves the field and the
		// listeners untouched.
		if (ConstantsSqlServer.checkYesNo(forReplication)) {
			this.forReplication = forReplication;
			fireDataFieldChange();
		}
	}
	public String getOnDelete() {
		return onDelete;
	}
	public void setOnDelete(String onDelete) {
		if (checkOn(onDelete)) {
			this.onDelete = onDelete;
			fireDataFieldChange();
		}
	}
	public String getOnUpdate() {
		return onUpdate;
	}
	public void setOnUpdate(String onUpdate) {
		if (checkOn(onUpdate)) {
			this.onUpdate = onUpdate;
			fireDataFieldChange();
		}
	}
	
	/**
	 * Maximum name length for these proxies: 128, the SQL Server identifier limit.
	 */
	public int getMaxNameLength() {
		return 128;
	}

	public String getName() {
		// A name set on the proxy wins. Otherwise the FK association's name is used when the index
		// is an FK that has one, else the index's own name, and the result goes through the base
		// name substitution.
		if (isNameChanged()) {
			return super.getName();
		}
		String result = null;
		Index index = (Index)getObject();
		if (index.isFK() && index.getFKAssociation() != null) {
			result = index.getFKAssociation().getName();
		} else {
			result = index.getName();
		}
		return super.applyNameSubstitution(result);
	}

}
