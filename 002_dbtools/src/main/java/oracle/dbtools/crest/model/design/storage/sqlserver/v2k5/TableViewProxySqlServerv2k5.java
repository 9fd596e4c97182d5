/*
 * Keeps the synonym folder of a SQL Server 2005 view proxy in step with the storage design's
 * synonym set, and copies the proxy into another storage design. Copying carries the view's
 * indexes, triggers, synonyms, database, schema and settings. The first constructor builds the
 * folder, listens to the synonym set and scans it once. After that, set events and object change
 * events from each synonym add it to the folder or remove it, depending on whether its view is
 * this proxy. The folder is the last tree child, after the superclass's children. getLongName
 * qualifies the name with the first schema it can resolve.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SynonymSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.ViewPropertyDialogSqlServerv2k5;

public class TableViewProxySqlServerv2k5 extends TableViewProxySqlServer {
	public TableViewProxySqlServerv2k5(TableView v, StorageDesign sd) {
		super(v,sd);
		
		// The folder wraps the design's synonym set, so sd must be a StorageDesignSqlServerv2k5 or
		// the cast throws ClassCastException.
		synonyms = new StorageObjectCollection(((StorageDesignSqlServerv2k5)sd).getSynonymSet());
		synonyms.setParent(this);
		synonyms.setName(Messages.getString("StorageDesignOracle.Synonyms")); //$NON-NLS-1$
		synonyms.setClassForParent(TableViewProxySqlServer.class);
		synonyms.setSetMethod("setView"); //$NON-NLS-1$
		synonyms.setIcon(GUIConfiguration.getInstance().getIcon("SYNONYM_FOLDER_ICON", 16)); //$NON-NLS-1$

		((StorageDesignSqlServerv2k5)sd).getSynonymSet().addSetListener(this);
		
		// The set listener is registered just before this scan. Synonyms added later then arrive
		// through changed(...), and the scan picks up those already in the set.
		addSynonymsFromDesign( ((StorageDesignSqlServerv2k5)sd).getSynonymSet() );
	}

	/**
	 * Only passes its arguments on; this constructor does not build the synonym folder, register a
	 * listener or scan synonyms.
	 */
	public TableViewProxySqlServerv2k5(Design design, String typeID, String objectID, StorageDesign storageDesign) {
		super(design,typeID,objectID,storageDesign);
	}

	/**
	 * The visibility check keeps a second dialog from opening for the same proxy.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible() ) {
			new ViewPropertyDialogSqlServerv2k5(getDesign().getAppView(),getStorageDesign(),this).show();
		}
	}
	
	/**
	 * Rebuilds membership from the whole set: a synonym whose view is this proxy is reparented and
	 * added, any other one is removed. Every synonym is listened to, so a later change of its view
	 * moves it.
	 */
	private void addSynonymsFromDesign(StorageObjectSet synons) {
		Iterator it = synons.iterator();	
		while( it.hasNext() ){
			SynonymSqlServer iv = (SynonymSqlServer)it.next();
			iv.addObjectListener(this);
			// Identity comparison, so only this exact proxy instance claims a synonym, not an
			// equal-looking one.
			if( iv.getView() == this ){
				iv.setParent(synonyms);
				synonyms.add(iv);
			}
			else{
				synonyms.remove(iv);
			}			
		}
	}
	
	//------------------------------------------------------
	// Public List Methods
	//------------------------------------------------------

	public StorageObjectCollection getSynonyms() {
		return synonyms;
	}
	
	/**
	 * Returns null when the folder has no backing set; otherwise it creates an element with a null
	 * object ID through the folder.
	 */
	public SynonymSqlServer createSynonym() {
		if( synonyms.getStorageObjectSet() != null ){
			return (SynonymSqlServer)synonyms.createElement(null);
		}
		return null;
	}

	//------------------------------------------------------
	// GenericTreeNode interface
	//------------------------------------------------------

	public int getNumberOfChildren() {
		// The synonym folder counts as one extra child, e.g. 3 superclass children make 4, with
		// the folder at index 3.
		return super.getNumberOfChildren() + 1;
	}

	public ModelObject getChild( int index ) {
		// The last index maps to the folder and all lower ones go to the superclass. With 4
		// children, index 3 returns the folder and 0 to 2 are delegated.
		int n = getNumberOfChildren();
		if( index == n-1 )
			return synonyms;
		else
			return super.getChild(index);
	}

	/**
	 * Goes through getChild so the same index mapping holds for plain access.
	 */
	public Object getChildPlain( int index ){
		return getChild(index);
	}
		
	/**
	 * The folder is matched by identity and reported at the last index, the reverse of getChild.
	 */
	public int getIndexForChild( ModelObject child ) {
		if( child == synonyms )
			return getNumberOfChildren() - 1;	
		else
			return super.getIndexForChild( child );
	}

	/**
	 * The Object overload mirrors the ModelObject one, so both lookups agree on the folder's
	 * index.
	 */
	public int getIndexForChild(Object child) {
		if (child == synonyms)
			return getNumberOfChildren() - 1;
		else
			return super.getIndexForChild(child);
	}

	/**
	 * Clears the superclass's children, then empties the folder; the folder object itself stays
	 * attached to this proxy.
	 */
	public void clearChildren() {
		super.clearChildren();
		synonyms.removeAll();
	}

	// ------------------------------------------------------
	// Events from RelationalObjectProxySet
	// ------------------------------------------------------

	public void changed(RelationalObjectProxySet set,
			ModelObjectSetEvent event) {
		// appended.
		if (event.isType(1)) {
			// Events for other object types are ignored. The object listener is added before the
			// view check, so a later change of this synonym's view reaches changed(StorageObject,
			// ...).
			if (event.getAffected() instanceof SynonymSqlServer) {
				SynonymSqlServer s = (SynonymSqlServer) event.getAffected();
				s.addObjectListener(this);

				if (s.getView() == this) {
					s.setParent(synonyms);
					synonyms.add(s);
				} else {
					synonyms.remove(s);
				}
			}
		}
		// deleted.
		else if (event.isType(0)) {
			if (event.getAffected() instanceof SynonymSqlServer) {
				SynonymSqlServer s = (SynonymSqlServer) event.getAffected();

				// A deleted synonym leaves the folder and is no longer listened to, so it stops
				// driving this proxy.
				synonyms.remove(s);

				s.removeObjectListener(this);
			}
		}
	}
	
	// ----------------------------------------------------------
	// Events from changed storage objects
	// ----------------------------------------------------------
	
	public void changed(StorageObject object, ObjectChangeEvent event) {
		// Superclass handling runs first, then the synonym membership is checked again. A synonym
		// moved to another view is removed here, and one moved to this proxy is reparented and
		// added.
		super.changed(object, event);
		if (event.getAffected() instanceof SynonymSqlServer ) {
			SynonymSqlServer s = (SynonymSqlServer) event.getAffected();

			if (s.getView() == this) {
				s.setParent(synonyms);
				synonyms.add(s);
			} else {
				synonyms.remove(s);
			}
		}
	}	
	
	// ----------------------------------------------------------
	// Events from ModelObjectSet
	// ----------------------------------------------------------
	
	public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
		super.changed(set, event);
		// Any event carrying a synonym, other than a delete, re-runs the membership check and adds a
		// listener; a delete removes the synonym from the folder and drops the listener.
		if( !event.isType(0) && event.getAffected() instanceof SynonymSqlServer ){
			SynonymSqlServer s = (SynonymSqlServer)event.getAffected();
			s.addObjectListener(this);

			if (s.getView() == this) {
				s.setParent(synonyms);
				synonyms.add(s);
			} else {
				synonyms.remove(s);
			}
		} else if (event.isType(0)) {
			if( event.getAffected() instanceof SynonymSqlServer ){
				SynonymSqlServer s = (SynonymSqlServer)event.getAffected();

				synonyms.remove(s);

				s.removeObjectListener(this);
			}
		}			
	}

	/**
	 * This method implements copying from model to storage design.
	 * 
	 * @param storageDesign
	 *            storage design.
	 */
	public void copy(StorageDesign storageDesign) {
		// copy the view.
		TableView physicalObject = (TableView) storageDesign.getPhysicalDesign()
				.getTableViewSet().getByName(getObject().getName());
		// Stays null when there is no matching physical view, no proxy for it or this proxy is
		// raw, and then nothing is copied.
		TableViewProxySqlServerv2k5 tableCopy = null;

		// The physical view is matched by the name of this proxy's relational object, and its
		// proxy by that view's object ID. storageDesign must be a StorageDesignSqlServerv2k5 for
		// the proxy lookup.
		RelationalObjectProxy proxy = physicalObject == null ? null : ((StorageDesignSqlServerv2k5) storageDesign)
				.getTableViewProxySet().getProxy(physicalObject.getObjectID());
		if (proxy != null && !isRawObject()) {

			tableCopy = (TableViewProxySqlServerv2k5) proxy;
		}

		if (tableCopy != null) {
			// The proxy name is copied as well, since the physical view was matched on the
			// relational object's name, not this proxy's.
			tableCopy.setName(getName());

			// copy the indexes.
			Iterator it = getIndexesOnView().iterator();
			// Each index of this view reuses a same-named index in the target or gets a new raw
			// placeholder. It is pointed at the copy, then the whole index set is rescanned into
			// the copy. With n indexes, that means n full rescans.
			while (it.hasNext()) {
				IndexOnViewSqlServerv2k5 ind = (IndexOnViewSqlServerv2k5) it.next();

				IndexOnViewSqlServerv2k5 indexCopy = (IndexOnViewSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
						.getIndexOnViewSet().getByName(ind.getName());
				if (indexCopy == null) {
					indexCopy = (IndexOnViewSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
							.getIndexOnViewSet().createIndexOnView();
					indexCopy.setName(ind.getName());
					indexCopy.setRawObject(true);
					indexCopy.setView(tableCopy);

					tableCopy
							.addIndexesFromDesign(((StorageDesignSqlServerv2k5) storageDesign)
									.getIndexOnViewSet());
				} else {
					indexCopy.setView(tableCopy);

					tableCopy
							.addIndexesFromDesign(((StorageDesignSqlServerv2k5) storageDesign)
									.getIndexOnViewSet());
				}
			}

			// copy the triggers.
			it = getTriggers().iterator();
			// Triggers follow the same pattern as indexes: match by name or create a raw
			// placeholder, repoint it to the copy, then rescan the trigger set.
			while (it.hasNext()) {
				TriggerSqlServerv2k5 tr = (TriggerSqlServerv2k5) it.next();

				TriggerSqlServerv2k5 trCopy = (TriggerSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
						.getTriggerSet().getByName(tr.getName());
				if (trCopy == null) {
					trCopy = (TriggerSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
							.getTriggerSet().createTrigger();
					trCopy.setName(tr.getName());
					trCopy.setRawObject(true);
					trCopy.setView(tableCopy);

					tableCopy
							.addTriggersFromDesign(((StorageDesignSqlServerv2k5) storageDesign)
									.getTriggerSet());
				} else {
					trCopy.setView(tableCopy);

					tableCopy
							.addTriggersFromDesign(((StorageDesignSqlServerv2k5) storageDesign)
									.getTriggerSet());
				}
			}

			// copy the synonyms.
			it = synonyms.iterator();
			// Synonyms follow the same pattern. Each rescan runs addSynonymsFromDesign on the
			// copy, which reparents every synonym whose view is now the copy.
			while (it.hasNext()) {
				SynonymSqlServer syn = (SynonymSqlServer) it.next();

				SynonymSqlServer synCopy = (SynonymSqlServer) ((StorageDesignSqlServerv2k5) storageDesign)
						.getSynonymSet().getByName(syn.getName());
				if (synCopy == null) {
					synCopy = ((StorageDesignSqlServerv2k5) storageDesign)
							.getSynonymSet().createSynonym();
					synCopy.setName(syn.getName());
					synCopy.setRawObject(true);
					synCopy.setView(tableCopy);

					tableCopy
							.addSynonymsFromDesign(((StorageDesignSqlServerv2k5) storageDesign)
									.getSynonymSet());
				} else {
					synCopy.setView(tableCopy);

					tableCopy
							.addSynonymsFromDesign(((StorageDesignSqlServerv2k5) storageDesign)
									.getSynonymSet());
				}
			}

			// copy the database.
			if (getDataBase() != null) {
				// The database is matched by name or created as a raw one with the same name. If
				// this proxy has no database, the copy keeps whatever it had.
				DataBaseSqlServerv2k5 dbCopy = (DataBaseSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
						.getDataBaseSet().getByName(getDataBase().getName());
				if (dbCopy == null) {
					dbCopy = (DataBaseSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
							.getDataBaseSet().createDataBase();
					dbCopy.setName(getDataBase().getName());
					dbCopy.setRawObject(true);

					tableCopy.setDataBase(dbCopy);
				} else
					tableCopy.setDataBase(dbCopy);
			}

			// copy the schema.
			if (getSchema() != null) {
				// The schema is resolved the same way as the database: by name, or else as a new
				// raw schema with this schema's name.
				SchemaSqlServerv2k5 schCopy = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
						.getSchemaSet().getByName(getSchema().getName());
				if (schCopy == null) {
					schCopy = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign)
							.getSchemaSet().createSchema();
					schCopy.setName(getSchema().getName());
					schCopy.setRawObject(true);

					tableCopy.setSchema(schCopy);
				} else
					tableCopy.setSchema(schCopy);
			}

			// copy the view information.
			tableCopy.setCheckOption(getCheckOption());
			tableCopy.setEncryption(getEncryption());
			tableCopy.setSchemaBinding(getSchemaBinding());
			tableCopy.setViewMetaData(getViewMetaData());
			tableCopy.setDefinition(getDefinition());
			// Extended properties move through their string form and are rebuilt in the copy, not
			// shared with this proxy.
			tableCopy.recreateExtPropertiesSet(getExtPropsSet().toString());
			tableCopy.setComment(getComment());
			tableCopy.setCommentInRDBMS(getCommentInRDBMS());
			// The copy's raw flag is cleared only after every field is set.
			tableCopy.setRawObject(false);
		}
	}
	
	/**
	 * The schema is tried in this order: the proxy's own schema, then the schema proxy for the
	 * relational schema, then the relational schema itself while the storage design is not open.
	 * Otherwise the superclass decides. A schema long name "dbo" and view name "V1" give "dbo.V1".
	 */
	public String getLongName() {
		if (getSchema() != null) {
			return new StringBuffer(getSchema().getLongName()).append('.')
					.append(getName()).toString();
		}
		// The wrapped object must be a ContainerObject, or this cast throws.
		SchemaObject schObj = ((ContainerObject) getObject()).getSchemaObject();
		if (schObj != null) {
			StorageObject schemaProxy = ((StorageDesignSqlServer) getStorageDesign())
					.getSchemaSet().getBySchemaObject(schObj);
			if (schemaProxy != null) {
				return new StringBuffer(schemaProxy.getLongName()).append('.')
						.append(getName()).toString();
			}

			// With the design open and no schema proxy found, this branch is skipped and the
			// superclass's long name is used.
			if (!getStorageDesign().isOpen()) {
				return new StringBuffer(schObj.getLongName()).append('.')
						.append(getName()).toString();
			} 
		}
		return super.getLongName();
	}
	
}
