/*
 * Storage-side proxy for a relational table or view that adds schema and owner links, object
 * identifier column settings, a check option scope and a trigger collection. Its names come from
 * the model object it wraps: getLongName puts the resolved schema in front, and the two super view
 * methods follow the model's type substitution to the parent container. After a merge,
 * clearMergableStructure drops triggers the merge did not handle.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.swingui.editor.storage.udb.TableViewPropertyDialogUDB;

public class TableViewProxyUDB extends TableViewProxy {
	private OwnerUDB owner = null;
	private SchemaUDB schema = null;
	private String oidColumnName = "Oid";
	private boolean oidColumnUniqueness = true;
	public static final String CASCADED_CHECK_OPTIONS = "CASCADED";
	public static final String LOCAL_CHECK_OPTIONS = "LOCAL";
	/**
	 * Choices offered for checkOptionScope, which starts at CASCADED.
	 */
	public static String[] availableCheckOptionScopes = { CASCADED_CHECK_OPTIONS, LOCAL_CHECK_OPTIONS };
	protected String checkOptionScope = CASCADED_CHECK_OPTIONS;
	protected StorageObjectCollection triggers;

	public TableViewProxyUDB(TableView tableOrView, StorageDesign design) {
		super(tableOrView, design);
	}

	public TableViewProxyUDB(Design design, String name, String comment, StorageDesign designStorage) {
		super(design, name, comment, designStorage);
	}

	public void setOwner(OwnerUDB owner) {
		this.owner = owner;
		fireChange(ObjectChangeEvent.NAME_CHANGED);
	}

	public OwnerUDB getOwner() {
		return owner;
	}

	public void setSchema(SchemaUDB schema) {
		this.schema = schema;
		fireDataFieldChange();
	}

	public SchemaUDB getSchema() {
		return schema;
	}

	/**
	 * Resolves the qualifier in this order: an explicitly set storage schema, then the storage
	 * schema mapped from the model object's schema, then the model schema itself but only while
	 * the storage design is not open, and otherwise the inherited long name. For a schema long
	 * name "S1" and a name "V1" the result is "S1.V1".
	 */
	public String getLongName() {
		if (getSchema() != null) {
			return new StringBuffer(getSchema().getLongName()).append('.').append(getName()).toString();
		}
		SchemaObject modelSchema = ((ContainerObject) getObject()).getSchemaObject();
		if (modelSchema != null) {
			StorageObject schema = ((StorageDesignUDB) getStorageDesign()).getSchemaSet().getBySchemaObject(modelSchema);
			if (schema != null) {
				return new StringBuffer(schema.getLongName()).append('.').append(getName()).toString();
			} else {
				if (!getStorageDesign().isOpen()) {
					return new StringBuffer(modelSchema.getLongName()).append('.').append(getName()).toString();
				}
			}
		}
		return super.getLongName();
	}

	/**
	 * Only a non-root view with a type substitution has a super view. Its proxy is found through
	 * the parent container's object ID, and the empty string comes back when there is no such view
	 * or no proxy for it.
	 */
	public String getLongSuperViewName() {
		TableView tableView = (TableView) getObject();

		if (!tableView.isRoot() && tableView.getTypeSubstitution() != null) {
			TableViewProxyUDB superTableView = (TableViewProxyUDB) getStorageDesign().getTableViewProxySet()
					.getProxy(tableView.getTypeSubstitution().getParentContainerObject().getObjectID());
			if (superTableView != null) {
				return superTableView.getLongName();
			}
		}

		return "";
	}

	public static String[] getAvailableCheckOptionScopes() {
		return availableCheckOptionScopes;
	}

	public void setCheckOptionScope(String checkOptionScope) {
		this.checkOptionScope = checkOptionScope;
	}

	public String getCheckOptionScope() {
		return checkOptionScope;
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new TableViewPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	public String getOidColumnName() {
		return oidColumnName;
	}

	public void setOidColumnName(String s) {
		oidColumnName = s;
	}

	public boolean isOidColumnUniqueness() {
		return oidColumnUniqueness;
	}

	public void setOidColumnUniqueness(boolean b) {
		oidColumnUniqueness = b;
	}

	/**
	 * Follows the same rule as getLongSuperViewName but gives the parent's plain model name with
	 * no schema in front, or the empty string.
	 */
	public String getSuperViewName() {
		TableView tableView = (TableView) getObject();

		if (!tableView.isRoot() && tableView.getTypeSubstitution() != null) {
			return tableView.getTypeSubstitution().getParentContainerObject().getName();
		}

		return "";
	}

	public boolean isBasedOnStructuredType() {
		return ((TableView) getObject()).isBST();
	}

	/**
	 * Prefers the schema and falls back to the owner, so it returns null when neither is set.
	 */
	public StorageObject getUserSchema() {
		if (getSchema() != null) {
			return getSchema();
		} else {
			return getOwner();
		}
	}

  /**
   * Copies the triggers into a list first, so removing one does not change the collection while it
   * is being iterated. Each trigger whose object ID has no entry in mergeIds is removed, and a
   * null map removes nothing.
   */
  @Override
  public void clearMergableStructure(Map mergeIds) {
    if(mergeIds==null) {
      return;
    }
    List<StorageObject> list = new ArrayList();
    if(triggers!=null) {
      triggers.addAllElementsTo(list);
    }
    for (StorageObject storageObject : list) {
      Object idObject = mergeIds.get(storageObject.getObjectID());
      //not handled need to remove
      if(idObject==null) {
        storageObject.remove(true);
      }      
    }
  }
}
