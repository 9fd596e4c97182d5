/*
 * Keeps the storage-side proxy of a relational table for the SQL Server 2005 storage model, adding
 * a synonyms folder and partitioning settings to what the base SQL Server table proxy holds. The
 * proxy listens to the design's synonym set and to each synonym, and every add, change or removal
 * event places the synonym in or out of its folder by checking whether the synonym's table is this
 * proxy. The folder is inserted into the tree children at a fixed offset from the end, so getChild
 * and both getIndexForChild overloads must use the same offset. copy pushes this proxy's settings
 * into another storage design, creating raw placeholder objects by name where the target lacks
 * them.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SynonymSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.TablePropertyDialogSqlServerv2k5;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class TableProxySqlServerv2k5 extends TableProxySqlServer {
	
	/**
	 * Partition scheme chosen for the table; copy matches it by name in the target design.
	 */
	private PartitionSchemeSqlServerv2k5 partitionScheme;
	/**
	 * Column the table is partitioned on; it is cleared when a type 0 set event reports this
	 * column.
	 */
	private ColumnProxy partitioningColumn;
	/**
	 * Built lazily on the first getPropertyWrapperList call and reused after that.
	 */
	private List propertyWrapperList = null;
	
	public TableProxySqlServerv2k5(Table object, StorageDesign storageDesign)
	{
		super(object, storageDesign);
		// The listener is registered before the existing synonyms are scanned, so synonyms added
		// later to the set also reach this proxy through changed.
		synonyms = new StorageObjectCollection(((StorageDesignSqlServerv2k5)storageDesign).getSynonymSet());
		synonyms.setParent(this);
		synonyms.setName(Messages.getString("StorageDesignOracle.Synonyms"));
		synonyms.setClassForParent(TableProxySqlServer.class);
		synonyms.setSetMethod("setTable");
		synonyms.setIcon(GUIConfiguration.getInstance().getIcon("SYNONYM_FOLDER_ICON", 16));
		((StorageDesignSqlServerv2k5)storageDesign).getSynonymSet().addSetListener(this);
		addSynonymsFromDesign(((StorageDesignSqlServerv2k5)storageDesign).getSynonymSet());
	}

	/**
	 * Unlike the Table constructor, this one does not build the synonyms folder or register any
	 * listeners here.
	 */
	public TableProxySqlServerv2k5(Design design, String name, String longName, StorageDesign storageDesign) {
		super(design, name, longName, storageDesign);
	}

	@Override
	public void showPropertyDialog() {
		// An open dialog for this proxy blocks a second one.
		if (!isDialogVisible())
		{
			TablePropertyDialogSqlServerv2k5 dlg = new TablePropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(), this);
			dlg.show();
		}
	}
	/**
	 * Keeps the folder in step with the set: synonyms whose table is this proxy are added, and
	 * every other synonym is removed in case it used to point here. Every synonym is listened to,
	 * so a later change of its table moves it.
	 */
	private void addSynonymsFromDesign(StorageObjectSet synonymset)
	{
		for (Iterator iterator = synonymset.iterator(); iterator.hasNext();) {
			SynonymSqlServer element = (SynonymSqlServer) iterator.next();
			element.addObjectListener(this);
			if (element.getTable() == this)
			{
				element.setParent(synonyms);
				synonyms.add(element);
			}
			else
			{
				synonyms.remove(element);
			}
		}
	}

	public StorageObjectCollection getSynonyms()
	{
		return synonyms;
	}
	public SynonymSqlServer createSynonym() {
		// Returns null when the folder has no backing set to create the synonym in.
		if (synonyms.getStorageObjectSet() != null)
		{
			return (SynonymSqlServer)synonyms.createElement(null);
		}
		return null;
	}

	@Override
	public int getNumberOfChildren() { // one extra child for the synonyms folder
		return super.getNumberOfChildren()+1; 
	}

	@Override
	public ModelObject getChild(int index) {
		// the synonyms folder sits five places before the last child
		if (index == getNumberOfChildren()-5)
		{
			return synonyms;
		}
		else
		{
			// Every other index goes to the superclass. With 10 children, index 5 never reaches
			// it, so the folder takes the place that index held there.
			return super.getChild(index);
		}
	}

	@Override
	public int getIndexForChild(ModelObject modelObject) {
		// Must return the same offset that getChild uses, or tree lookups and index lookups for
		// the folder would disagree.
		if (modelObject == synonyms)
		{
			return getNumberOfChildren()-5;
		}
		else
		{
			return super.getIndexForChild(modelObject);
		}
	}
	@Override
	public int getIndexForChild(Object obj) {
		// The Object overload repeats the ModelObject one, so callers holding an untyped reference
		// get the same folder index.
		if (obj == synonyms)
		{
			return getNumberOfChildren()-5;
		}
		else
		{
			return super.getIndexForChild(obj);
		}
	}

	@Override
	public void changed(RelationalObjectProxySet set, ModelObjectSetEvent e) {
		super.changed(set, e);
		// On a type 1 event the new synonym is listened to first, so a later retargeting of its
		// table is seen, and it is then filed by its table.
		if (e.isType(1))
		{
			if (e.getAffected() instanceof SynonymSqlServer) {
				SynonymSqlServer synonym = (SynonymSqlServer)e.getAffected();
				synonym.addObjectListener(this);
				// Move Synonym into Synonyms folder
				if (synonym.getTable() == this)
				{
					synonym.setParent(synonyms);
					synonyms.add(synonym);
				}
				else
				{
					synonyms.remove(synonym);
				}
			}
		}
		else if (e.isType(0))
		{
			// On a type 0 event the synonym leaves the folder and stops being listened to. A
			// removed column that was the partitioning column is also cleared, so no stale column
			// is left in the setting.
			if (e.getAffected() instanceof SynonymSqlServer) {
				SynonymSqlServer synonym = (SynonymSqlServer)e.getAffected();
				synonyms.remove(synonym);
				synonym.removeObjectListener(this);
			}
			if (e.getAffected() instanceof ColumnProxySqlServerv2k5) {
				ColumnProxySqlServerv2k5 column = (ColumnProxySqlServerv2k5)e.getAffected();
				if (this.getPartitioningColumn() == column) {
					this.setPartitioningColumn(null);
				}
			}
		}
	}
	@Override
	public void changed(StorageObject so, ObjectChangeEvent e) {
		super.changed(so, e);
		// Move Synonym into Synonyms folder
		if (e.getAffected() instanceof SynonymSqlServer) {
			SynonymSqlServer synonym = (SynonymSqlServer)e.getAffected();
			if (synonym.getTable() == this)
			{
				synonym.setParent(synonyms);
				synonyms.add(synonym);
			}
			else
			{
				synonyms.remove(synonym);
			}
		}
	}
	@Override
	public void changed(ModelObjectSet set, ModelObjectSetEvent e) {
		super.changed(set, e);
		// Move Synonym into Synonyms folder
		if (e.isType(1) && e.getAffected() instanceof SynonymSqlServer) {
			SynonymSqlServer synonym = (SynonymSqlServer)e.getAffected();
			synonym.addObjectListener(this);
			if (synonym.getTable() == this)
			{
				synonym.setParent(synonyms);
				synonyms.add(synonym);
			}
			else
			{
				synonyms.remove(synonym);
			}
		}
		else if (e.isType(0))
		{
			if (e.getAffected() instanceof SynonymSqlServer) {
				SynonymSqlServer synonym = (SynonymSqlServer)e.getAffected();
				synonyms.remove(synonym);
				synonym.removeObjectListener(this);
			}
		}
	}

	public ColumnProxy getPartitioningColumn() {
		return partitioningColumn;
	}

	public void setPartitioningColumn(ColumnProxy partitioningColumn) {
		this.partitioningColumn = partitioningColumn;
	}

	public PartitionSchemeSqlServerv2k5 getPartitionScheme() {
		return partitionScheme;
	}

	public void setPartitionScheme(PartitionSchemeSqlServerv2k5 partitionScheme) {
		this.partitionScheme = partitionScheme;
	}
	
	public String getLongName()
	{
		// The schema is resolved in this order: the proxy's own schema, then the schema proxy
		// mapped from the relational schema object, then, only while the storage design is not
		// open, the relational schema's own name. For example, schema "dbo" and table "T1" give
		// "dbo.T1". If none of these applies, the superclass long name is used.
		if (getSchema() != null) {
			return new StringBuffer(getSchema().getLongName()).append('.').append(getName()).toString();
		} else {
			SchemaObject schemaObject = ((ContainerObject)getObject()).getSchemaObject();
			if (schemaObject != null) {
				StorageObject schema = ((StorageDesignSqlServer)getStorageDesign()).getSchemaSet().getBySchemaObject(schemaObject);
				if (schema != null) {
					return new StringBuffer(schema.getLongName()).append('.').append(getName()).toString();
				}
				if (!getStorageDesign().isOpen())
				{
					return new StringBuffer(schemaObject.getLongName()).append('.').append(getName()).toString();
				}
			}
		}
		return super.getLongName();
	}
	
	public List getPropertyWrapperList()
	{
		// Each entry pairs a label with the names of a getter and setter on this proxy and the
		// value's type. The six entries cover the database, schema, filegroup, partition scheme,
		// partition column and TEXTIMAGE filegroup.
		if (propertyWrapperList == null) {
			propertyWrapperList = new ArrayList();
			propertyWrapperList.add(new PropertyWrapper("Database", this, "getDatabase", "setDatabase", DataBaseSqlServer.class));  //$NON-NLS-1$ //$NON-NLS-2$
			propertyWrapperList.add(new PropertyWrapper("Schema", this, "getSchema", "setSchema", SchemaSqlServer.class));
			propertyWrapperList.add(new PropertyWrapper("Filegroup", this, "getFilegroup", "setFilegroup", FileGroupSqlServer.class));
			propertyWrapperList.add(new PropertyWrapper("Partition Scheme", this, "getPartitionScheme", "setPartitionScheme", PartitionSchemeSqlServerv2k5.class));
			propertyWrapperList.add(new PropertyWrapper("Partition Column", this, "getPartitioningColumn", "setPartitioningColumn", ColumnProxy.class));	
			propertyWrapperList.add(new PropertyWrapper("TEXTIMAGE group", this, "getTextImageFG", "setTextImageFG", FileGroupSqlServer.class));			
		}
		return propertyWrapperList;		
	}

	
	/**
	 * Copies this proxy's settings onto the matching proxy in the target design, found by the
	 * relational table's name and then its object ID. Nothing is copied for raw objects or when no
	 * proxy matches. If the table name is not in the target, nothing is copied.
	 */
	@Override
	public void copy(StorageDesign storageDesign) {
		// The target table is looked up by the relational table's name, and its proxy by that
		// table's object ID.
		Table nt = (Table)storageDesign.getPhysicalDesign().getTableSet().getByName(this.getObject().getName());
		if (nt == null) {
			return;
		}
		TableProxySqlServerv2k5 tp = null;
		RelationalObjectProxy pr = ((StorageDesignSqlServerv2k5)storageDesign).getTableProxySet().getProxy(nt.getObjectID());
		if (pr != null){
			if (!this.isRawObject()) tp = (TableProxySqlServerv2k5)pr;
		}
		if (tp != null) {
			tp.setName(this.getName());
			// Each synonym is matched by name in the target's synonym set. A missing one is
			// created as a raw object pointing at tp. Either way, tp rescans the whole set so its
			// folder reflects the target's synonyms.
			for (Iterator iter = this.synonyms.iterator(); iter.hasNext();) {
				SynonymSqlServer item = (SynonymSqlServer) iter.next();
				SynonymSqlServer sp = (SynonymSqlServer) ((StorageDesignSqlServerv2k5)storageDesign).getSynonymSet().getByName(item.getName());
				if (sp == null) {
					sp = (SynonymSqlServer) ((StorageDesignSqlServerv2k5)storageDesign).getSynonymSet().createSynonym();
					sp.setName(item.getName());
					sp.setRawObject(true);
					sp.setTable(tp);
					tp.addSynonymsFromDesign(((StorageDesignSqlServerv2k5)storageDesign).getSynonymSet());
				} else {
					tp.addSynonymsFromDesign(((StorageDesignSqlServerv2k5)storageDesign).getSynonymSet());
				}
			}

			// Triggers follow the same name-match-or-create-raw pattern as synonyms, and tp
			// rescans the target's trigger set after each one.
			for (Iterator iter = this.getTriggers().iterator(); iter.hasNext();) {
				TriggerSqlServerv2k5 item = (TriggerSqlServerv2k5) iter.next();
				TriggerSqlServerv2k5 sp = (TriggerSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getTriggerSet().getByName(item.getName());
				if (sp == null) {
					sp = (TriggerSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getTriggerSet().createTrigger();
					sp.setName(item.getName());
					sp.setRawObject(true);
					sp.setTable(tp);
					tp.addTriggersFromDesign(((StorageDesignSqlServerv2k5)storageDesign).getTriggerSet());
				} else {
					tp.addTriggersFromDesign(((StorageDesignSqlServerv2k5)storageDesign).getTriggerSet());
				}
			}
			
			// Each referenced storage object below is matched by name in the target design. When
			// it is missing, a raw placeholder with that name is created and assigned.
			if (this.getDatabase() != null) {
				DataBaseSqlServerv2k5 dp = (DataBaseSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getDataBaseSet().getByName(this.getDatabase().getName());
				if (dp == null) {
					dp = (DataBaseSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getDataBaseSet().createDataBase();
					dp.setName(this.getDatabase().getName());
					dp.setRawObject(true);					
					tp.setDatabase(dp);
				} else {
					tp.setDatabase(dp);
				}
			}	
			
			if (this.getSchema() != null) {
				SchemaSqlServerv2k5 sp = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getSchemaSet().getByName(this.getSchema().getName());
				if (sp == null) {
					sp = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getSchemaSet().createSchema();
					sp.setName(this.getSchema().getName());
					sp.setRawObject(true);					
					tp.setSchema(sp);
				} else {
					tp.setSchema(sp);
				}
			}
			
			if (this.getFilegroup() != null) {
				FileGroupSqlServerv2k5 fp = (FileGroupSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getFileGroupSet().getByName(this.getFilegroup().getName());
				if (fp == null) {
					fp = (FileGroupSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getFileGroupSet().createFileGroup();
					fp.setName(this.getFilegroup().getName());
					fp.setRawObject(true);					
					tp.setFilegroup(fp);
				} else {
					tp.setFilegroup(fp);
				}
			}
			
			if (this.getPartitionScheme() != null) {
				PartitionSchemeSqlServerv2k5 ps = this.getPartitionScheme();
				PartitionSchemeSqlServerv2k5 sp = (PartitionSchemeSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getPartitionSchemeSet().getByName(ps.getName());
				if (sp == null) {
					sp = (PartitionSchemeSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getPartitionSchemeSet().createPartitionScheme();
					sp.setName(ps.getName());
					sp.setRawObject(true);					
					tp.setPartitionScheme(sp);
				} else {
					tp.setPartitionScheme(sp);
				}
			}

			if (this.getPartitioningColumn() != null) {
				ColumnProxy pc = this.getPartitioningColumn();
				// The partitioning column is matched by name only, across the target's whole
				// column proxy set. A new proxy is built for the same relational column object.
				ColumnProxySqlServerv2k5 sp = (ColumnProxySqlServerv2k5) ((ColumnProxySetSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getColumnProxySet()).getByName(pc.getName());
				if (sp == null) {
					sp = (ColumnProxySqlServerv2k5) ((ColumnProxySetSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getColumnProxySet()).createProxy(pc.getObject());
					sp.setName(pc.getName());
					sp.setRawObject(true);					
					tp.setPartitioningColumn(sp);
				} else {
					tp.setPartitioningColumn(sp);
				}
			}

			//textimagefg
			if (this.getTextImageFG() != null) {
				FileGroupSqlServerv2k5 fp = (FileGroupSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getFileGroupSet().getByName(this.getTextImageFG().getName());
				if (fp == null) {
					fp = (FileGroupSqlServerv2k5) ((StorageDesignSqlServerv2k5)storageDesign).getFileGroupSet().createFileGroup();
					fp.setName(this.getTextImageFG().getName());
					fp.setRawObject(true);					
					tp.setTextImageFG(fp);
				} else {
					tp.setTextImageFG(fp);
				}
			}	
			
			//copy check constraints 
			for (TableLevelConstraint tc : (List<TableLevelConstraint>) ((Table)this.getObject()).getCheckConstraints()) {
				
				Table ntp = (Table) tp.getObject();
				TableLevelConstraint ck = ntp.createCheckConstraint(tc.getName(), tc.getRule());
				ntp.getCheckConstraints().add(ck);
			}

			// Extended properties pass through their string form and are rebuilt on tp.
			tp.recreateExtPropertiesSet(this.getExtPropsSet().toString());
			tp.setComment(this.getComment());
			tp.setCommentInRDBMS(this.getCommentInRDBMS());
			// tp is marked non-raw only after all settings are in place.
			tp.setRawObject(false);
		}
	}
	
	@Override
	public StorageObject getUserSchema()
	{
		// The user schema of a table proxy is its schema proxy.
		return getSchema();
	}
}
