package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.ViewPropertyDialogSqlServer;

/**
 * Class TableViewProxySqlServer.
 */
public class TableViewProxySqlServer extends TableViewProxy implements
		ModelObjectSetListener, StorageObjectListener {

	/**
	 * SQL Server specific propertyList
	 */
	/* properties for table view */
	private String props = "";

	/**
	 * A container for properties. Simulates real property list
	 */
	private InlineList extPropsSet = null;

	/**
	 * Holds the value of owner user.
	 */
	private UserSqlServer user = null;

	/**
	 * Holds the value of encryption option.
	 */
	private String encryption = "NO";

	/**
	 * Holds the value of schemaBinding option.
	 */
	private String schemaBinding = "NO";

	/**
	 * Holds the value of view meta data option.
	 */
	private String viewMetaData = "NO";

	private SchemaSqlServer schema;

	/**
	 * Holds indexes on the view
	 */
	private StorageObjectCollection indexesOnView;

	/**
	 * Holds triggers for the view
	 */
	private StorageObjectCollection triggers;

	/**
	 * Holds synonyms
	 */
	protected StorageObjectCollection synonyms;

	/**
	 * Holds the value of dataBase.
	 */
	private DataBaseSqlServer dataBase;

	/**
	 * Constructor TableViewProxySqlServer.
	 *
	 * @param object
	 * @param design
	 */
	public TableViewProxySqlServer(TableView object, StorageDesign design) {
		super(object, design);
		indexesOnView = new StorageObjectCollection(
				((StorageDesignSqlServer) design).getIndexOnViewSet());
		indexesOnView.setParent(this);
		indexesOnView.setName(Messages.getString("TableProxy.Indexes"));
		indexesOnView.setClassForParent(TableViewProxySqlServer.class);
		indexesOnView.setSetMethod("setView");
		indexesOnView.setIcon(GUIConfiguration.getInstance().getIcon(
				"INDEX_FOLDER_ICON", 16));
		((StorageDesignSqlServer) design).getIndexOnViewSet()
				.addSetListener(this);
		// Indexes already in the design are attached before disableIndexes runs, and
		// disableIndexes then empties the collection again. A view starts with no indexes whatever
		// the design holds.
		addIndexesFromDesign(((StorageDesignSqlServer) design)
				.getIndexOnViewSet());
		// if schemabinding is yes, then enable indexes
		if (schemaBinding.equalsIgnoreCase("YES")) {
			enableIndexes();
		} else { // disable indexes
			disableIndexes();
		}

		triggers = new StorageObjectCollection(
				((StorageDesignSqlServer) design).getTriggerSet());
		triggers.setParent(this);
		triggers.setName(Messages.getString("TableProxyOracle.Triggers"));
		triggers.setClassForParent(TableViewProxySqlServer.class);
		triggers.setSetMethod("setView");
		triggers.setIcon(GUIConfiguration.getInstance().getIcon(
				"TRIGGER_FOLDER_ICON", 16));
		((StorageDesignSqlServer) design).getTriggerSet().addSetListener(this);
		// Triggers are attached after the index setup, and disableIndexes never touches them, so
		// existing triggers on this view survive construction.
		addTriggersFromDesign(((StorageDesignSqlServer) design)
				.getTriggerSet());
		
		// A null argument makes setDataBase pick the set's null instance when one exists.
		setDataBase(null);
	}

	/**
	 * Constructor TableViewProxySqlServer.
	 *
	 * @param design
	 * @param id
	 * @param name
	 * @param storageDesign
	 */
	public TableViewProxySqlServer(Design design, String id, String name,
			StorageDesign storageDesign) {
		super(design, id, name, storageDesign);
		
		indexesOnView = new StorageObjectCollection(
				((StorageDesignSqlServer) storageDesign)
						.getIndexOnViewSet());
		indexesOnView.setParent(this);
		indexesOnView.setName(Messages.getString("TableProxy.Indexes"));
		indexesOnView.setClassForParent(TableViewProxySqlServer.class);
		indexesOnView.setSetMethod("setView");
		indexesOnView.setIcon(GUIConfiguration.getInstance().getIcon(
				"INDEX_FOLDER_ICON", 16));
		((StorageDesignSqlServer) storageDesign).getIndexOnViewSet()
				.addSetListener(this);
		addIndexesFromDesign(((StorageDesignSqlServer) storageDesign).getIndexOnViewSet());
		// if schemabinding is yes, then enable indexes
		if (schemaBinding.equalsIgnoreCase("YES")) {
			enableIndexes();
		} else { // disable indexes
			disableIndexes();
		}

		triggers = new StorageObjectCollection(
				((StorageDesignSqlServer) storageDesign).getTriggerSet());
		triggers.setParent(this);
		triggers.setName(Messages.getString("TableProxyOracle.Triggers"));
		triggers.setClassForParent(TableViewProxySqlServer.class);
		triggers.setSetMethod("setView");
		triggers.setIcon(GUIConfiguration.getInstance().getIcon(
				"TRIGGER_FOLDER_ICON", 16));
		((StorageDesignSqlServer) storageDesign).getTriggerSet().addSetListener(this);
		addTriggersFromDesign(((StorageDesignSqlServer) storageDesign).getTriggerSet());
		
		setDataBase(null);
	}

	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new ViewPropertyDialogSqlServer(getDesign().getAppView(),
					getStorageDesign(), this).show();
		}
	}

	/**
	 * Method getNumberOfChildren.
	 *
	 * @return int
	 */
	public int getNumberOfChildren() {
		// There are exactly two children, and their order must match getChild and
		// getIndexForChild: 0 is indexes, 1 is triggers. TriggerSqlServer reads triggers through
		// getChild(1).
		return 2;
	}

	/**
	 * Method getChild.
	 *
	 * @param i
	 * @return ModelObject
	 */
	public ModelObject getChild(int i) {
		switch (i) {
		case 0:
			return indexesOnView;
		case 1:
			return triggers;
		default:
			return null;
		}

	}

	@Override
	public Object getChildPlain(int index) {
		return getChild(index);
	}

	/**
	 * Method getIndexForChild.
	 *
	 * @param child
	 * @return int
	 */
	public int getIndexForChild(ModelObject child) {
		if (child == indexesOnView) {
			return 0;
		} else if (child == triggers) {
			return 1;
		}
		// Matching is by identity, so an equal but distinct collection gives -1.
		return -1;
	}

	@Override
	public int getIndexForChild(Object child) {
		if (child == indexesOnView) {
			return 0;
		} else if (child == triggers) {
			return 1;
		}
		return -1;
	}

	/**
	 * Method isLeaf.
	 *
	 * @return boolean
	 */
	public boolean isLeaf() {
		return false;
	}

	/**
	 * Method clearChildren.
	 */
	public void clearChildren() {
		indexesOnView.removeAll();
		triggers.removeAll();
	}

	/**
	 * Method changed.
	 *
	 * @param set
	 * @param event
	 */
	public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
		// element added to the set
		if (event.isType(1)) {
			// Type 1 is treated as "added". The affected index listens to this view even when it
			// belongs to another view, so a later setView can move it here through
			// changed(StorageObject, ...).
			if (event.getAffected() instanceof IndexOnViewSqlServer) {
				IndexOnViewSqlServer index = (IndexOnViewSqlServer) event
						.getAffected();
				index.addObjectListener(this);
				if (index.getView() == this) {
					index.setParent(indexesOnView);
					indexesOnView.add(index);
				} else {
					indexesOnView.remove(index);
				}
			} else if (event.getAffected() instanceof TriggerSqlServer) {
				TriggerSqlServer trg = (TriggerSqlServer) event.getAffected();
				trg.addObjectListener(this);
				if (trg.getView() == this) {
					trg.setParent(triggers);
					triggers.add(trg);
				} else {
					triggers.remove(trg);
				}
			}
		// element removed from the set
		} else if (event.isType(0)) {
			if (event.getAffected() instanceof IndexOnViewSqlServer) {
				IndexOnViewSqlServer index = (IndexOnViewSqlServer) event
						.getAffected();
				indexesOnView.remove(index);
				index.removeObjectListener(this);
			} else if (event.getAffected() instanceof TriggerSqlServer) {
				TriggerSqlServer trg = (TriggerSqlServer) event.getAffected();
				triggers.remove(trg);
				trg.removeObjectListener(this);
			}
		}
	}

	/**
	 * Method changed.
	 *
	 * @param object
	 * @param event
	 */
	public void changed(StorageObject object, ObjectChangeEvent event) {
		if (event.getAffected() instanceof IndexOnViewSqlServer) {
			IndexOnViewSqlServer index = (IndexOnViewSqlServer) event
					.getAffected();
			// Membership is decided on every object change of a listened index. A view switch
			// removes the index here, and a switch back re-adds it.
			if (index.getView() == this) {
				index.setParent(indexesOnView);
				indexesOnView.add(index);
				// make clustered if it is the first index on the view
				if(indexesOnView.size() == 1) {
					index.setClustered("YES");
					index.setUnique("YES");
				}
			} else {
				indexesOnView.remove(index);
			}
		} else if (event.getAffected() instanceof TriggerSqlServer) {
			TriggerSqlServer trigger = (TriggerSqlServer) event.getAffected();
			if (trigger.getView() == this) {
				trigger.setParent(triggers);
				triggers.add(trigger);
			} else {
				triggers.remove(trigger);
			}
		}
	}

	/**
	 * Return the value of the user attribute.
	 *
	 * @return UserSqlServer
	 */
	public UserSqlServer getUser() {
		return user;
	}

	/**
	 * Set the value of the user attribute.
	 *
	 * @param user
	 *            The new value of the attribute.
	 */
	public void setUser(UserSqlServer user) {
		// The change is fired only when the reference differs. It is fired as NAME_CHANGED,
		// presumably because the owner affects the displayed name.
		if (this.user != user) {
			this.user = user;
			fireChange(ObjectChangeEvent.NAME_CHANGED);
		}
	}

	/**
	 * Return the value of the encryption attribute.
	 *
	 * @return String
	 */
	public String getEncryption() {
		return encryption;
	}

	/**
	 * Set the value of the encryption attribute.
	 *
	 * @param encryption
	 *            The new value of the attribute.
	 */
	public void setEncryption(String encryption) {
		// Values rejected by checkYesNo are ignored, but listeners are still notified.
		if (ConstantsSqlServer.checkYesNo(encryption)) {
			this.encryption = encryption;
		}
		fireDataFieldChange();
	}

	/**
	 * Return the value of the schemaBinding attribute.
	 *
	 * @return String
	 */
	public String getSchemaBinding() {
		return schemaBinding;
	}

	/**
	 * Set the value of the schemaBinding attribute.
	 *
	 * @param schemaBinding
	 *            The new value of the attribute.
	 */
	public void setSchemaBinding(String schemaBinding) {
		// Only accepted values switch the index state. Setting "NO" removes every index from the
		// collection, not just new ones, so turning schema binding off discards existing indexes
		// on the view.
		if (ConstantsSqlServer.checkYesNo(schemaBinding)) {
			this.schemaBinding = schemaBinding;
			if (schemaBinding.equalsIgnoreCase("YES")) {
				enableIndexes();
			} else {
				// disable creating indexes
				// disable indexes
				disableIndexes();
			}
		}
		fireDataFieldChange();
	}

	/**
	 * Return the value of the viewMetaData attribute.
	 *
	 * @return String
	 */
	public String getViewMetaData() {
		return viewMetaData;
	}

	/**
	 * Set the value of the viewMetaData attribute.
	 *
	 * @param viewMetaData
	 *            The new value of the attribute.
	 */
	public void setViewMetaData(String viewMetaData) {
		if (ConstantsSqlServer.checkYesNo(viewMetaData)) {
			this.viewMetaData = viewMetaData;
		}
		fireDataFieldChange();
	}

	/**
	 * Set the value of the dataBase attribute.
	 *
	 * @param dataBase
	 *            The new value of the attribute.
	 */
	public void setDataBase(DataBaseSqlServer dataBase) {
		// Null maps to the set's null instance only when the set has one; otherwise the field
		// really becomes null.
		if (dataBase == null && (((StorageDesignSqlServer) getStorageDesign())
				.getDataBaseSet().hasNullInstance())) {
			this.dataBase = (DataBaseSqlServer) ((StorageDesignSqlServer) getStorageDesign())
					.getDataBaseSet().getNullInstance();
		} else {
			this.dataBase = dataBase;
		}
		fireDataFieldChange();
	}
	
	/**
	 * Return the value of the database attribute.
	 * @return DataBaseSqlServer
	 */
	public DataBaseSqlServer getDataBase() {
		return dataBase;
	}


	/**
	 * Method addIndexesFromDesign.
	 *
	 * @param indexSet
	 */
	protected void addIndexesFromDesign(StorageObjectSet indexSet) {
		// Each element is assumed to be an IndexOnViewSqlServer. A listener is added even for
		// indexes of other views, so they can later move here.
		for (Iterator iter = indexSet.iterator(); iter.hasNext();) {
			IndexOnViewSqlServer index = (IndexOnViewSqlServer) iter.next();
			index.addObjectListener(this);
			if (index.getView() == this) {
				index.setParent(indexesOnView);
				indexesOnView.add(index);
			} else {
				indexesOnView.remove(index);
			}
		}
	}

	/**
	 * Method addTriggersFromDesign.
	 *
	 * @param triggerSet
	 */
	protected void addTriggersFromDesign(StorageObjectSet triggerSet) {
		for (Iterator iter = triggerSet.iterator(); iter.hasNext();) {
			TriggerSqlServer trg = (TriggerSqlServer) iter.next();
			trg.addObjectListener(this);
			if (trg.getView() == this) {
				trg.setParent(triggers);
				triggers.add(trg);
			} else {
				triggers.remove(trg);
			}
		}
	}

	/**
	 * Return column proxy by its name
	 * 
	 * @param colName
	 * @return ColumnProxySqlServer
	 */
	public ColumnProxySqlServer getColumnProxyByName(String colName) {
		ColumnProxy[] ret = getColumnProxies();
		for (int i = 0; i < ret.length; i++) {
			ColumnProxySqlServer cp = (ColumnProxySqlServer) ret[i];
			// The match is case-sensitive, unlike TableViewProxySetSqlServer.getByName. A null
			// colName throws NullPointerException.
			if (colName.equals(cp.getName())) {
				return cp;
			}
		}
		return null;
	}

	/**
	 * Method enableIndexes.
	 */
	private void enableIndexes() {
		// This only re-allows creation. Indexes removed by an earlier disable are not restored.
		indexesOnView.setForbiddenCreateElement(false);
	}

	/**
	 * Method disableIndexes.
	 */
	private void disableIndexes() {
		indexesOnView.setForbiddenCreateElement(true);
		indexesOnView.removeAll();
	}

	/**
	 * Return the value of the props attribute.
	 *
	 * @return String
	 */
	public String getProps() {
		return props;
	}

	/**
	 * Set the value of the props attribute.
	 *
	 * @param props
	 *            The new value of the attribute.
	 */
	public void setProps(String props) {
		// While loading, the whole comma-separated string replaces the list. Otherwise the
		// argument is appended as one element, even if it contains commas.
		if (getStorageDesign().isLoading()) {
			recreateExtPropertiesSet(props);
		} else {
			addExtProperty(props);
		}
		// props always holds the list rendered with ", " separators. For example, loading "a,b"
		// yields the list [a, b] and props "a, b".
		this.props = getExtPropsSet().toString();
		fireDataFieldChange();
	}

	/**
	 * Method addExtProperty.
	 * 
	 * @param prop
	 */
	private void addExtProperty(String prop) {
		getExtPropsSet().add(prop);
	}

	/**
	 * Method recreateExtPropertiesSet.
	 * 
	 * @param props
	 */
	protected void recreateExtPropertiesSet(String props) {
		getExtPropsSet().clear();
		// Empty tokens are skipped by StringTokenizer, so ",," adds nothing, while " x " is
		// trimmed to "x".
		StringTokenizer st = new StringTokenizer(props, ",");
		// The list cleared on the line before is replaced by a fresh list, so the later add calls
		// go to the new list.
		extPropsSet = new InlineList();
		while (st.hasMoreTokens()) {
			getExtPropsSet().add(st.nextToken().trim());
		}
		this.props = getExtPropsSet().toString();
	}


	/**
	 * Method getExtPropsSet.
	 * 
	 * @return InlineList
	 */
	 public InlineList getExtPropsSet() {
		if (extPropsSet == null) {
			extPropsSet = new InlineList();
		}
		return extPropsSet;
	}

	/**
	 * Method clear.
	 */
	public void clear() {
		getExtPropsSet().removeAllElements();
		props = "";
	}

	/**
	 * Inner class represents modified vector.
	 */
	public class InlineList extends Vector {
		/**
		 * @return String
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			Iterator iter = this.iterator();
			boolean first = false;
			while (iter.hasNext()) {
				// The first element gets no separator and each later element is preceded by ", ".
				// An empty list gives "". Every element must be a String, or the cast throws.
				if (first != false) {
					sb.append(", ");
				} else {
					first = true;
				}
				sb.append((String) (iter.next()));
			}
			return sb.toString();
		}

	}

	/**
	 * Get the indexes on the view
	 * 
	 * @return StorageObjectCollection
	 */
	public StorageObjectCollection getIndexesOnView() {
		return indexesOnView;
	}

	/**
	 * Create new index to this view
	 * 
	 * @return IndexOnViewSqlServer
	 */
	public IndexOnViewSqlServer createIndexOnView() {
		// Returns null when the collection has no backing set. Creation may still be refused while
		// indexes are disabled.
		if (indexesOnView.getStorageObjectSet() != null) {
			return (IndexOnViewSqlServer) indexesOnView.createElement(null);
		}
		return null;
	}

	/**
	 * Get the triggers for the view
	 * @return StorageObjectCollection
	 */
	public StorageObjectCollection getTriggers() {
		return triggers;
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
	public int getMaxNameLength() {
		return 128;
	}

	@Override
	public String getFullyQualifiedName() {
		// A schema prefix is added only for a real schema. For example, schema "dbo" and name "v1"
		// give "dbo.v1". A null schema or the null instance gives just the name.
		if (getSchema() != null && !getSchema().isNullInstance()) {
			StringBuffer sb = new StringBuffer();
			sb.append(getSchema().getName());
			sb.append('.');
			sb.append(getName());
			return sb.toString();
		} 
		
		return getName();
	}
	
	@Override
	public boolean shouldBeDroppedIndirectly() {
		if(Design.USE_DROP_DEPENDENCY){
			// The view is dropped along with its database when dropping is enabled on that
			// database, or when the database itself is dropped indirectly; no database means no
			// indirect drop.
			return getDataBase() != null && (getDataBase().isDropEnabled() || getDataBase().shouldBeDroppedIndirectly());
		}
		return false;
	}
	
	/**
	 * Return the icon of the view.
	 *
	 * @return Icon
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("VIEW_ICON",
				16);
	}
	
	/**
	 * Method clearMergableStructure.
	 * 
	 * Clear structure in merge
	 * 
	 * @param mergeIds
	 */
	@SuppressWarnings("unchecked")
	public void clearMergableStructure(Map mergeIds) {
		if (mergeIds != null) {
			List removes = new ArrayList();
			triggers.addAllElementsTo(removes);
			// Synonyms may be null because no constructor shown here creates that collection.
			if (synonyms != null) {
			synonyms.addAllElementsTo(removes);
			}
			indexesOnView.addAllElementsTo(removes);
			for (StorageObject delete: (List<StorageObject>)removes) {
				// Children whose object ID is absent from mergeIds are removed. They are first
				// copied into a list so removal does not disturb the collections being walked.
				if (mergeIds.get(delete.getObjectID()) == null) {
					delete.remove(true);
				}
			}
		}
	}
}
