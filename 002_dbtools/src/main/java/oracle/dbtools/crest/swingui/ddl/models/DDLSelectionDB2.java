/*
 * Builds a tree of DB2 design objects that can be picked for DDL output. Each node is a
 * ModelIdObjectSelection that wraps either one design object or a group label from Messages. When
 * the storage design is open, the tree follows its physical layout: databases with their tables,
 * auxiliary tables and tablespaces, then schema-owned objects, distinct types and storage groups.
 * Otherwise the tree comes from the relational design's tables and views, or from a chosen
 * sub-view. While the tree is built, nodes of several kinds are also appended to flat lists that
 * are created lazily and returned by the getters at the end.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationSet;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SequenceDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceSetUDB;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.Messages;

/**
 * The instance is itself the root of the tree, and every builder method attaches its groups to it
 * through addChild. The root keeps the storage design's name unless a constructor renames it for
 * the relational or sub-view path.
 */
public class DDLSelectionDB2 extends ModelIdObjectSelection  implements DDLSelectionLists {
	
	/**
	 * The design being presented. Most helpers cast it to AbstractStorageDesignDB2, so a storage
	 * design of any other type fails with a ClassCastException once the open-design path runs.
	 */
	private StorageDesign stordes;
	/**
	 * Relational design of the storage design. It is used only when the storage design is closed
	 * and no sub-view narrows the selection.
	 */
	private RelationalDesign phdes;
	/**
	 * The lists below hold the same node objects that sit in the tree, so a caller can reach every
	 * node of one kind without walking the tree. Each list stays null until its getter is first
	 * called.
	 */
	private List tableList;
	private List constraintList;
	private List indexList;
	private List fkList;
	private List viewList;
	private List aliasList;
	private List auxTableList;
	private List storedProcedureList;
	/**
	 * When this is non-null, table and view proxies are read from the sub-view sets of the storage
	 * design instead of the full sets.
	 */
	private DesignPartView selectedSubView = null;
	
	/**
	 * With a closed storage design, the root takes the relational design's name and lists every
	 * relational table and view. No sub-view narrowing is applied on this path.
	 */
	public DDLSelectionDB2(StorageDesign stordes) {
		super(stordes.getName());
		this.stordes = stordes;
		this.phdes = this.stordes.getPhysicalDesign();
		if (this.stordes.isOpen()) {
			setElementDescriptor(stordes.getClass());
			addFromStorageDesign();
		} else {
			setName(phdes.getName());
			addFromRelationalModel();
		}
	}
	
	/**
	 * Here selectedSubView must be assigned before addFromStorageDesign runs, because the table
	 * and view lookups check it to choose the sub-view sets. If the design is closed and
	 * selectedSubView is null, neither branch runs and the root stays empty.
	 */
	public DDLSelectionDB2(StorageDesign stordes, DesignPartView selectedSubView) {
		super(stordes.getName());
		this.stordes = stordes;
		this.selectedSubView = selectedSubView;
		this.phdes = this.stordes.getPhysicalDesign();
		if (this.stordes.isOpen()) {
			setElementDescriptor(stordes.getClass());
			addFromStorageDesign();
		} else if (selectedSubView != null) {
			setName(selectedSubView.getName());
			addFromSelectedSubView();
		}
	}
	
	/**
	 * The order of these calls sets the order of the top-level groups: databases, then
	 * schema-dependent objects, then distinct types, then storage groups.
	 */
	private void addFromStorageDesign() {
		addDatabases();
		addSchemaDependent();
        addDistinctTypes();   
        addStorageGroups();
	}
	
	/**
	 * On this path the Tables and Views groups are always attached to the root, even when they are
	 * empty. Only the Views group gets an element descriptor.
	 */
	private void addFromRelationalModel() {
		Iterator it = phdes.getTableSet().iterator();
		ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Tables")); //$NON-NLS-1$
		while (it.hasNext()) {
			Table tbl = (Table)it.next();
			ModelIdObjectSelection tblsel = new ModelIdObjectSelection(tbl);
			addTableDetails(tbl, tblsel);
			table.addChild(tblsel);
			getTableList().add(tblsel);
		}
		addChild(table);
		
		it = phdes.getTableViewSet().iterator();
		table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Views")); //$NON-NLS-1$
		table.setElementDescriptor(TableViewSet.class);
		while (it.hasNext()) {
			TableView view = (TableView)it.next();
			ModelIdObjectSelection viewsel = new ModelIdObjectSelection(view);
			table.addChild(viewsel);
			getViewList().add(viewsel);
		}
		addChild(table);
	}
	
	/**
	 * Children of the sub-view are told apart only by comparing their names with the localized
	 * Tables and Views labels. A child with any other name is still iterated, but it adds nothing.
	 */
	private void addFromSelectedSubView() {
		ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Tables")); //$NON-NLS-1$ 
		ModelIdObjectSelection table2 = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Views")); //$NON-NLS-1$
		if (selectedSubView != null) {
			for (int i = 0; i < selectedSubView.getComponentCount(); i++) {
				String s = selectedSubView.getChild(i).getName();
				// Each child of the sub-view is cast to DesignObjectCollection, and each of its
				// elements to DesignObjectPlaceHolder, so a child of another type throws.
				Iterator it = ((DesignObjectCollection)selectedSubView.getChild(i)).getElementsList().iterator();
				while (it.hasNext()) {
				    Object obj = it.next();
					if (s.equals(Messages.getString("DDLSelectionDB2.Tables"))) { //$NON-NLS-1$
						Table tbl = (Table)((DesignObjectPlaceHolder)obj).getDesignObject();
						ModelIdObjectSelection tblsel = new ModelIdObjectSelection(tbl);
						addTableDetails(tbl, tblsel);
						table.addChild(tblsel);
						getTableList().add(tblsel);
					}
					if (s.equals(Messages.getString("DDLSelectionDB2.Views"))) { //$NON-NLS-1$
						TableView view = (TableView)((DesignObjectPlaceHolder)obj).getDesignObject();
						ModelIdObjectSelection viewsel = new ModelIdObjectSelection(view);
						table2.addChild(viewsel);
						getViewList().add(viewsel);
					}
				}
			}
		// Both groups are attached even when no child of the sub-view matched their label.
		addChild(table);
		addChild(table2);
		}
	}
	
	/**
	 * Adds an Indexes group and a Foreign Keys group under a relational table's node. Each group
	 * is added only when it has at least one entry. Index nodes go to indexList and foreign-key
	 * nodes go to fkList.
	 */
	private void addTableDetails(Table tbl, ModelIdObjectSelection tbldet) {
		
		if (tbl.getIndexes().size()>0) {
			ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Indexes")); //$NON-NLS-1$
			table.setElementDescriptor(IndexSet.class);
	        Iterator it = tbl.getIndexes().iterator();
	        while(it.hasNext()) {
	            ContainerObjectPlaceHolder index = (ContainerObjectPlaceHolder)it.next();
	            Index idx = (Index) index.getDesignObject();
	            ModelIdObjectSelection idxsel = new ModelIdObjectSelection(idx);
	            table.addChild(idxsel);
	            getIndexList().add(idxsel);
	        }
	        tbldet.addChild(table);
		}
        FKIndexAssociation[] associations = tbl.getFKAssociations();
        if (associations.length > 0) {
			ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.ForeignKeys")); //$NON-NLS-1$
			table.setElementDescriptor(FKIndexAssociationSet.class);
	        for (int i = 0; i < associations.length; i++) {
	            FKIndexAssociation ia = associations[i];
	            ModelIdObjectSelection iasel = new ModelIdObjectSelection(ia);
	            table.addChild(iasel);
	            getFkList().add(iasel);
	        }
	        tbldet.addChild(table);
        }

	}
	
	/**
	 * Adds per-table groups under a DB2 table proxy's node. Integrity indexes are recorded in
	 * constraintList and ordinary indexes in indexList. Foreign keys are recorded in fkList.
	 * Synonym and trigger nodes are placed in the tree only and are not recorded in any list.
	 */
	private void addTableProxyDetails(TableProxyDB2 tbl, ModelIdObjectSelection tbldet) {
		// This relational table can be null. In that case a design that is not v80 shows no
		// foreign keys for the table.
		Table t = (Table)tbl.getObject();
		
		if (tbl.getIntIndexes().size()> 0 ) {
			ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.IntegrityIndexes"));
			table.setElementDescriptor(IndexSet.class);
	        Iterator it = tbl.getIntIndexes().iterator();
	        while(it.hasNext()) {
	            IndexProxy index = (IndexProxy)it.next();
	            ModelIdObjectSelection idxsel = new ModelIdObjectSelection(index);
	            table.addChild(idxsel);
	            getConstraintList().add(idxsel);
	        }
	        tbldet.addChild(table);
		}
		
		if(tbl.getIndexes().size() > 0) {
			ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Indexes")); //$NON-NLS-1$
			table.setElementDescriptor(IndexSet.class);
			Iterator it = tbl.getIndexes().iterator();
			while(it.hasNext()) {
				IndexProxy idx  = (IndexProxy)it.next();
				ModelIdObjectSelection idxsel = new ModelIdObjectSelection(idx);
				table.addChild(idxsel);
				getIndexList().add(idxsel); 
			}
			tbldet.addChild(table);
		}
		
		// Foreign keys come from the relational table, except for v8 designs which keep them on the proxy
		if (t!=null && !(stordes instanceof StorageDesignDB2v80)) {
			FKIndexAssociation[] associations = t.getFKAssociations();
			if(associations.length > 0) {
				ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.ForeignKeys")); //$NON-NLS-1$
				table.setElementDescriptor(FKIndexAssociationSet.class);
				for (int i=0; i < associations.length; i++) {
					FKIndexAssociation ia = associations[i];
					ModelIdObjectSelection iasel = new ModelIdObjectSelection(ia);
					table.addChild(iasel);
					getFkList().add(iasel);
				}
				tbldet.addChild(table);
			}
		} else if (stordes instanceof StorageDesignDB2v80 && ((TableProxyDB2v80)tbl).getFkeys().size() > 0 )  {
			ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.ForeignKeys")); //$NON-NLS-1$
			table.setElementDescriptor(FKIndexAssociationSet.class);
			
			Iterator it = ((TableProxyDB2v80)tbl).getFkeys().iterator();
			while(it.hasNext()) {
				IndexProxy fk  = (IndexProxy)it.next();
				ModelIdObjectSelection fksel = new ModelIdObjectSelection(fk);
				table.addChild(fksel);
				getFkList().add(fksel); 
			}
			tbldet.addChild(table);
		}
		
		
        if (tbl.getSynonyms().size()>0) {
			ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Synonyms")); //$NON-NLS-1$
			table.setElementDescriptor(SynonymSetDB2.class);
	        Iterator sn = tbl.getSynonyms().iterator();
	        while(sn.hasNext()) {
	            SynonymDB2 synonyms = (SynonymDB2)sn.next();
	            ModelIdObjectSelection snsel = new ModelIdObjectSelection(synonyms);
	            table.addChild(snsel);
	        }
	        tbldet.addChild(table);
		}

        if (tbl.getTriggers().size()>0) {
			ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Triggers")); //$NON-NLS-1$
			table.setElementDescriptor(TriggerSetDB2.class);
	        Iterator it = tbl.getTriggers().iterator();
	        while(it.hasNext()) {
	        	Trigger tr = (Trigger) it.next();
	            ModelIdObjectSelection trsel = new ModelIdObjectSelection(tr);
	            table.addChild(trsel);
	        }
	        tbldet.addChild(table);
		}		
	}
	
	/**
	 * The group is attached only when the design has at least one distinct type. The outer hasNext
	 * check exists for that reason, and the loop alone would behave the same way.
	 */
	private void addDistinctTypes() {
		ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.DistinctTypes")); //$NON-NLS-1$
		table.setElementDescriptor(DistinctTypeDB2.class);
		Iterator it = ((AbstractStorageDesignDB2) stordes).getDistinctTypeSet().iterator();
		if (it.hasNext()) {
			while(it.hasNext()) {
				DistinctTypeDB2 disttyp = (DistinctTypeDB2) it.next();
				ModelIdObjectSelection distsel = new ModelIdObjectSelection(disttyp);
				table.addChild(distsel);
			}
			this.addChild(table);
		}
	}
	
	/**
	 * Follows the same pattern as addDistinctTypes: the group is attached only if at least one
	 * storage group exists.
	 */
	private void addStorageGroups() {
		ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.StorageGroups")); //$NON-NLS-1$
		table.setElementDescriptor(StorageGroupDB2.class);
		Iterator it = ((AbstractStorageDesignDB2) stordes).getStorageGroupSet().iterator();
		if (it.hasNext()) {
			while(it.hasNext()) {
				StorageGroupDB2 stotyp = (StorageGroupDB2) it.next();
				ModelIdObjectSelection stogsel = new ModelIdObjectSelection(stotyp);
				table.addChild(stogsel);
			}
			this.addChild(table);
		}
	}
	
	/**
	 * Collects aliases, views, stored procedures and sequences, grouped by owner, under a single
	 * Schema Dependent group.
	 */
	private void addSchemaDependent() {
		ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.SchemaDependent")); //$NON-NLS-1$
		table.setElementDescriptor(SchemaObjectSet.class);
		Iterator it = getSchemasWithObjects().iterator();
		// The flag records whether any owner was found. When one was, the group was already
		// attached to the root above, so it must not be attached a second time below.
		boolean added = it.hasNext();
		if (it.hasNext()) {
			while (it.hasNext()) {
				Owner o = (Owner) it.next();
				addObjectsForSchema(o,table);
			}
			// The group is attached as soon as an owner exists, whether or not addObjectsForSchema
			// placed a node under it.
			this.addChild(table);
		}
		// Objects without a schema are attached to the same group node, but only after the group
		// was added. If no schema owns anything, the group is added afterwards only when unowned
		// objects were placed under it.
		addObjectsWithoutSchema(table);
		if (!added && table.getChilds().size() > 0)
			this.addChild(table);
	}
	
	/**
	 * The owner's node is built fully before it is attached, and it is attached only if at least
	 * one subgroup was added. An owner with no matching objects therefore leaves no trace in the
	 * tree.
	 */
	private void addObjectsForSchema(Owner o, ModelIdObjectSelection table) {
		ModelIdObjectSelection schselOwner = new ModelIdObjectSelection(o);
		// Aliases
		List aliasesFor = getAliasesFor(o);
		if (aliasesFor.size() > 0) {
			ModelIdObjectSelection schselAlias = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Aliases")); //$NON-NLS-1$
			schselAlias.setElementDescriptor(AliasDB2.class);
			Iterator it2 = aliasesFor.iterator();
			while (it2.hasNext()) {
				AliasDB2 alias = (AliasDB2) it2.next();
				ModelIdObjectSelection schselOEntity = new ModelIdObjectSelection(alias);
				schselAlias.addChild(schselOEntity);
				getAliasList().add(schselOEntity);
			}
			schselOwner.addChild(schselAlias);
		}
		
		// Views
		List viewsFor = getViewsFor(o);
		if (viewsFor.size() > 0) {
			ModelIdObjectSelection schselAlias = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Views")); //$NON-NLS-1$
			schselAlias.setElementDescriptor(TableViewSet.class);
			Iterator it3 = viewsFor.iterator();
			while (it3.hasNext()) {
				TableViewProxyDB2 viw = (TableViewProxyDB2) it3.next();
				ModelIdObjectSelection schselViews = new ModelIdObjectSelection(viw);
				schselAlias.addChild(schselViews);
				getViewList().add(schselViews);
			}
			schselOwner.addChild(schselAlias);
		}

		// StoredProcedures
		List spFor = getStoredProceduresFor(o);
		if (spFor.size() > 0) {
			ModelIdObjectSelection schselSP = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.StoredProcedures"));
			schselSP.setElementDescriptor(StoredProcedureSetDB2.class);
			Iterator it4 = spFor.iterator();
			while (it4.hasNext()) {
				StoredProcedureDB2 stp = (StoredProcedureDB2) it4.next();
				ModelIdObjectSelection schselStProdur = new ModelIdObjectSelection(stp);
				getStoredProcedureList().add(schselStProdur);
				schselSP.addChild(schselStProdur);
			}
			schselOwner.addChild(schselSP);
		}

		// Sequences
		if (stordes instanceof StorageDesignDB2v80) {
			List sequencesFor = getSequencesFor(o);
			if (sequencesFor.size() > 0) {
				ModelIdObjectSelection schseqs = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Sequences"));
				schseqs.setElementDescriptor(SequenceDB2.class);
				Iterator it5 = sequencesFor.iterator();
				while (it5.hasNext()) {
					SequenceDB2 sequenc = (SequenceDB2) it5.next();
					ModelIdObjectSelection schselSequence = new ModelIdObjectSelection(sequenc);
					schseqs.addChild(schselSequence);
				}
				schselOwner.addChild(schseqs);
			}
		}

		if (schselOwner.getChilds().size() > 0)
			table.addChild(schselOwner);
	}
	
	/**
	 * Builds a Not Assigned To Schema node holding aliases, views, stored procedures and sequences
	 * whose owner is null. It mirrors addObjectsForSchema, but the node is attached to the given
	 * group only when something was found.
	 */
	private void addObjectsWithoutSchema(ModelIdObjectSelection table) {
		ModelIdObjectSelection tabselEntities = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.NotAssignedToSchema")); //$NON-NLS-1$
		tabselEntities.setElementDescriptor(SchemaSetUDB.class);
		// Aliases
		List aliasesWithoutOwner = getAliasesWithoutOwner();
		if (aliasesWithoutOwner.size() > 0 ) {
			ModelIdObjectSelection tabselEntities2 = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Aliases")); //$NON-NLS-1$
			tabselEntities2.setElementDescriptor(AliasDB2.class);
			Iterator ali = aliasesWithoutOwner.iterator();
			while (ali.hasNext()) {
				AliasDB2 alias = (AliasDB2) ali.next();
				ModelIdObjectSelection selected = new ModelIdObjectSelection(alias);
				tabselEntities2.addChild(selected);
				getAliasList().add(selected);
			}
			tabselEntities.addChild(tabselEntities2);
		}
		
		// Views
		List viewsWithoutOwner = getViewsWithoutOwner();
		if (viewsWithoutOwner.size() > 0 ) {
			ModelIdObjectSelection tabselEntities2 = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Views")); //$NON-NLS-1$
			tabselEntities2.setElementDescriptor(TableViewSet.class);
			Iterator view = viewsWithoutOwner.iterator();
			while (view.hasNext()) {
				TableViewProxyDB2 viewWO = (TableViewProxyDB2) view.next();
				ModelIdObjectSelection selected = new ModelIdObjectSelection(viewWO);
				tabselEntities2.addChild(selected);
				getViewList().add(selected);
			}
			tabselEntities.addChild(tabselEntities2);
		}
		
		// StoredProcedures
		List storedProceduresWithoutOwner = getStoredProceduresWithoutOwner();
		if (storedProceduresWithoutOwner.size() > 0) {
			ModelIdObjectSelection storedProc = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.StoredProcedures"));
			storedProc.setElementDescriptor(StoredProcedureSetDB2.class);
			Iterator stp = storedProceduresWithoutOwner.iterator();
			while (stp.hasNext()) {
				StoredProcedureDB2 proc = (StoredProcedureDB2) stp.next();
				ModelIdObjectSelection selected = new ModelIdObjectSelection(proc);
				getStoredProcedureList().add(selected);
				storedProc.addChild(selected);
			}
			tabselEntities.addChild(storedProc);
		}
		
		// Sequences
		if (stordes instanceof StorageDesignDB2v80) {
			List sequencesWithoutOwner = getSequencesWithoutOwner();
			if (sequencesWithoutOwner.size() > 0) {
				ModelIdObjectSelection storedProc = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Sequences"));
				storedProc.setElementDescriptor(SequenceDB2.class);
				Iterator seq = sequencesWithoutOwner.iterator();
				while (seq.hasNext()) {
					SequenceDB2 proc = (SequenceDB2) seq.next();
					ModelIdObjectSelection selected = new ModelIdObjectSelection(proc);
					storedProc.addChild(selected);
				}
				tabselEntities.addChild(storedProc);

			}
		}
		
		if (tabselEntities.getChilds().size() >0 )
			table.addChild(tabselEntities);
	}
	
	/**
	 * Builds the Database Dependent group. Each database contributes its own node, and then one
	 * Not Assigned To Database node collects objects that are not linked to any database. The
	 * group is attached to the root only if it ends up with a child.
	 */
	private void addDatabases() {
		ModelIdObjectSelection table = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.DatabaseDependent")); //$NON-NLS-1$
		table.setElementDescriptor(DataBaseDB2.class);
		Iterator it = getDatabaseSet().iterator();
		while (it.hasNext()) {
			DataBaseDB2 db =  (DataBaseDB2) it.next();
			addDatabase(table, db);
		}
		
		// add entities without DataBase
		List tablesWithoutDB = getTablesWithoutDB();
		List auxTablesWithoutDB = getAuxTablesWithoutDB();
		List tablespacesWithoutDB = getTablespacesWithoutDB();
		if ((tablesWithoutDB.size() > 0) || (auxTablesWithoutDB.size() > 0) || (tablespacesWithoutDB.size() > 0)) {
			ModelIdObjectSelection ta3 = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.NotAssignedToDatabase"));
			ta3.setElementDescriptor(TableSpaceSetUDB.WithoutDatabase.class);
			//Entities
			if (tablesWithoutDB.size() > 0) {
				// Owned tables are grouped under one node per owner, in the order each owner is
				// first seen, and tables with no owner follow in their own node. For example,
				// tables A(X), B(null), C(Y), D(X) give nodes X[A, D], Y[C], then Not Assigned[B].
				List owners = getOwners(tablesWithoutDB);
				ModelIdObjectSelection tabsel = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Tables")); //$NON-NLS-1$ 
				tabsel.setElementDescriptor(TableSet.class);
				Iterator it1 = owners.iterator();
				while (it1.hasNext()) {
					Owner owner = (Owner) it1.next();
					addTables(owner,tabsel, tablesWithoutDB);
				}
				addTablesWithoutOwner(tabsel, tablesWithoutDB);
				ta3.addChild(tabsel);
			}
			//AUX Entities
			if (auxTablesWithoutDB.size() > 0) {
				ModelIdObjectSelection tabsel = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.AUXTables")); //$NON-NLS-1$
				tabsel.setElementDescriptor(TableSet.class);
				List auxowners = getOwnersForAuxTables(auxTablesWithoutDB);
				Iterator it1 = auxowners.iterator();
				while (it1.hasNext()) {
					Owner owner = (Owner) it1.next();
					addAUXTables(owner,tabsel, auxTablesWithoutDB);
				}
				addAUXTablesWithoutOwner(tabsel, auxTablesWithoutDB);
				ta3.addChild(tabsel);
			}
			// TABLESPACE Entities
			if(tablespacesWithoutDB.size() > 0) {
				ModelIdObjectSelection tabspace = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Tablespaces"));
				tabspace.setElementDescriptor(TableSpaceDB2.class);
				Iterator it2 = tablespacesWithoutDB.iterator();
				while(it2.hasNext()) {
					TableSpaceDB2 t = (TableSpaceDB2) it2.next();
					ModelIdObjectSelection tab = new ModelIdObjectSelection(t);
					tabspace.addChild(tab);
				}
				ta3.addChild(tabspace);
			}
			table.addChild(ta3);
		}
		if (table.getChilds().size() > 0) {
			addChild(table);
		}
	}
	
	/**
	 * A database's node gets groups for tables, auxiliary tables and tablespaces, each only when
	 * it is non-empty. The node itself is attached only if at least one group was added.
	 */
	private void addDatabase(ModelIdObjectSelection table, DataBaseDB2 db) {
		List tablesFor = getTablesFor(db);
		List auxTablesFor = getAuxTablesFor(db);
		ModelIdObjectSelection ta2 = new ModelIdObjectSelection(db); 
		if (tablesFor.size() > 0) {
			List owners = getOwners(tablesFor);
			ModelIdObjectSelection tabsel = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Tables")); //$NON-NLS-1$ 
			tabsel.setElementDescriptor(TableSet.class);
			Iterator it1 = owners.iterator();
			while (it1.hasNext()) {
				Owner owner = (Owner) it1.next();
				addTables(owner,tabsel, tablesFor);
			}
			addTablesWithoutOwner(tabsel, tablesFor);
			ta2.addChild(tabsel);
		}
		
		if (auxTablesFor.size() > 0) {
			ModelIdObjectSelection tabsel = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.AUXTables")); //$NON-NLS-1$
			tabsel.setElementDescriptor(TableSet.class);
			List auxowners = getOwnersForAuxTables(auxTablesFor);
			Iterator it1 = auxowners.iterator();
			while (it1.hasNext()) {
				Owner owner = (Owner) it1.next();
				addAUXTables(owner,tabsel, auxTablesFor);
			}
			addAUXTablesWithoutOwner(tabsel, auxTablesFor);
			ta2.addChild(tabsel);
		}
		
		// Tablespaces are always read from the full tablespace set, even when a sub-view restricts
		// the tables.
		List tablespacesFor = getTablespacesFor(db);
		if(tablespacesFor.size() > 0) {
			ModelIdObjectSelection tabspace = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.Tablespaces"));
			tabspace.setElementDescriptor(TableSpaceDB2.class);
			Iterator it = tablespacesFor.iterator();
			while(it.hasNext()) {
				TableSpaceDB2 t = (TableSpaceDB2) it.next();
				ModelIdObjectSelection tab = new ModelIdObjectSelection(t);
				tabspace.addChild(tab);
			}
			ta2.addChild(tabspace);
		}
		
		if (ta2.getChilds().size() > 0)
			table.addChild(ta2);
	}
	
	/**
	 * Keeps the proxies whose owner is the same object as the given one, compared by reference. If
	 * any match, it adds one owner node holding them. getOwners dedupes with contains, which uses
	 * equals, so the two comparisons can differ when Owner overrides equals.
	 */
	private void addTables(Owner owner, ModelIdObjectSelection table, List list) {
		List newList = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			TableProxyDB2 tablProxy = (TableProxyDB2) it.next();
			if (tablProxy.getOwner() == owner)
				newList.add(tablProxy);
		}
		if (newList.size() > 0) {
			ModelIdObjectSelection schema = new ModelIdObjectSelection(owner); 
			schema.setElementDescriptor(Owner.class);
			addTables(schema, newList);
			table.addChild(schema);
		}
	} 
	
	/**
	 * Does the same work as the table version, but for auxiliary tables. These nodes get no
	 * per-table detail groups.
	 */
	private void addAUXTables(Owner owner, ModelIdObjectSelection table, List list) {
		List newList = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			AUXTableDB2 tablProxy = (AUXTableDB2) it.next();
			if (tablProxy.getOwner() == owner)
				newList.add(tablProxy);
		}
		if (newList.size() > 0) {
			ModelIdObjectSelection schema = new ModelIdObjectSelection(owner); 
			schema.setElementDescriptor(Owner.class);
			addAUXTables(schema, newList);
			table.addChild(schema);
		}
	} 
	
	private void addTables(ModelIdObjectSelection table, List list) {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			TableProxyDB2 tble = (TableProxyDB2) it.next();
			addTable(table, tble);
		}
	}

	private void addAUXTables(ModelIdObjectSelection table, List list) {
		Iterator it = list.iterator();
		while (it.hasNext()) {
			AUXTableDB2 tble = (AUXTableDB2) it.next();
			addAUXTable(table, tble);
		}
	}
	
	/**
	 * Each table proxy node receives its index, foreign-key, synonym and trigger subgroups before
	 * it is attached, and the same node object is recorded in tableList.
	 */
	private void addTable(ModelIdObjectSelection table, TableProxyDB2 tble) {
		ModelIdObjectSelection tab = new ModelIdObjectSelection(tble);
		addTableProxyDetails(tble, tab);
		table.addChild(tab);
		getTableList().add(tab);
	}

	private void addAUXTable(ModelIdObjectSelection table, AUXTableDB2 tble) {
		ModelIdObjectSelection tab = new ModelIdObjectSelection(tble);
		getAuxTableList().add(tab);
		table.addChild(tab);
	} 
	
	/**
	 * This keeps only the proxies with a null owner and puts them under a Not Assigned To Schema
	 * node. The inner size check always passes here, since each proxy in newList adds one child.
	 */
	private void addTablesWithoutOwner(ModelIdObjectSelection table, List list) {
		List newList = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			TableProxyDB2 tablProxy = (TableProxyDB2) it.next();
			if (tablProxy.getOwner() == null)
				newList.add(tablProxy);
		}
		if (newList.size() > 0) {
			ModelIdObjectSelection schema = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.NotAssignedToSchema")); //$NON-NLS-1$
			schema.setElementDescriptor(SchemaSetUDB.class);
			addTables(schema, newList);
			if(schema.getChilds().size() > 0) {
				table.addChild(schema);
			}
		}
	}
	
	/**
	 * This node is built without an element descriptor, unlike the one that addTablesWithoutOwner
	 * builds.
	 */
	private void addAUXTablesWithoutOwner(ModelIdObjectSelection table, List list) {
		List newList = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			AUXTableDB2 tablProxy = (AUXTableDB2) it.next();
			if (tablProxy.getOwner() == null)
				newList.add(tablProxy);
		}
		if (newList.size() > 0) {
			ModelIdObjectSelection schema = new ModelIdObjectSelection(Messages.getString("DDLSelectionDB2.NotAssignedToSchema")); //$NON-NLS-1$
			addAUXTables(schema, newList);
			table.addChild(schema);
		}
	}
	
	/**
	 * Returns the distinct non-null owners of the given table proxies, in the order each is first
	 * met. An empty input gives an empty list.
	 */
	private List getOwners(List list) {
		List ret = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			TableProxyDB2 table = (TableProxyDB2) it.next();
			if (table.getOwner() != null && !ret.contains(table.getOwner())) {
				ret.add(table.getOwner());
			}
		}
		return ret;
		
	}
	
	private List getOwnersForAuxTables(List list) {
		List ret = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			AUXTableDB2 table = (AUXTableDB2) it.next();
			if (table.getOwner() != null && !ret.contains(table.getOwner())) {
				ret.add(table.getOwner());
			}
		}
		return ret;
		
	}
	
	/**
	 * Reads the sub-view's table proxies when selectedSubView is set, and every table proxy in the
	 * design otherwise.
	 */
	private List getTablesWithoutDB() {
		List ret = new ArrayList();
		Iterator it;
		if (selectedSubView != null)
			it = stordes.getSubViewTableProxySet().iterator();
		else
			it = stordes.getTableProxySet().iterator();
		while (it.hasNext()) {
			TableProxyDB2 tab = (TableProxyDB2) it.next();
			if (tab.getTableSpace() == null) {
				ret.add(tab);
			} else if (tab.getTableSpace() != null){
				if (tab.getTableSpace().getDataBase() == null)
					ret.add(tab);
			}
		}
		return ret;
	}

	/**
	 * A table belongs to a database only through its tablespace. Proxies without a tablespace are
	 * never returned here; they appear only in getTablesWithoutDB.
	 */
	private List getTablesFor(DataBaseDB2 db) {
		List ret = new ArrayList();
		Iterator it;
		if (selectedSubView != null)
			it = stordes.getSubViewTableProxySet().iterator();
		else
			it = stordes.getTableProxySet().iterator();
		while (it.hasNext()) {
			TableProxyDB2 tab = (TableProxyDB2) it.next();
			if (tab.getTableSpace() != null) {
				if (tab.getTableSpace().getDataBase() == db)
					ret.add(tab);
			}
		}
		return ret;
	}
	
	private List getTablespacesFor(DataBaseDB2 db) {
		List ret = new ArrayList();
		Iterator it = ((AbstractStorageDesignDB2) stordes).getTableSpaceSet().iterator();
		while (it.hasNext()) {
			TableSpaceDB2 tab = (TableSpaceDB2) it.next();
				if (tab.getDataBase() == db)
					ret.add(tab);
		}
		return ret;
	}

	private List getTablespacesWithoutDB() {
		List ret = new ArrayList();
		Iterator it = ((AbstractStorageDesignDB2) stordes).getTableSpaceSet().iterator();
		while (it.hasNext()) {
			TableSpaceDB2 tab = (TableSpaceDB2) it.next();
				if (tab.getDataBase() == null)
					ret.add(tab);
		}
		return ret;
	}
	
	/**
	 * Auxiliary tables are always read from the full set, with no sub-view filter, and are matched
	 * to a database by reference through their tablespace.
	 */
	private List getAuxTablesFor(DataBaseDB2 db) {
		List ret = new ArrayList();
		Iterator it = ((AbstractStorageDesignDB2) stordes).getAUXTableSet().iterator();
		while (it.hasNext()) {
			AUXTableDB2 tab = (AUXTableDB2) it.next();
			if (tab.getTableSpace() != null) {
				if (tab.getTableSpace().getDataBase() == db)
					ret.add(tab);
			}
		}
		return ret;
	}
	
	private List getAuxTablesWithoutDB() {
		List ret = new ArrayList();
		Iterator it = ((AbstractStorageDesignDB2) stordes).getAUXTableSet().iterator();
		while (it.hasNext()) {
			AUXTableDB2 tab = (AUXTableDB2) it.next();
			if (tab.getTableSpace() == null) {
				ret.add(tab);
			} else if (tab.getTableSpace() != null) {
				if (tab.getTableSpace().getDataBase() == null)
					ret.add(tab);
			}
		}
		return ret;
	}
	
	private DataBaseSetDB2 getDatabaseSet() {
		return ((AbstractStorageDesignDB2) stordes).getDataBaseSet();
	}

	/**
	 * Returns each distinct non-null owner, in first-seen order, of aliases, view proxies, stored
	 * procedures and, for v80 designs only, sequences. Views are read here from the full view
	 * proxy set, while getViewsFor reads the sub-view set when one is selected, so an owner listed
	 * here can end up with no view node.
	 */
	private List getSchemasWithObjects() {
		List ret = new ArrayList();
		Iterator ali = ((AbstractStorageDesignDB2) stordes).getAliasSet().iterator();
		while (ali.hasNext()) {
			AliasDB2 alias = (AliasDB2) ali.next();
			Owner owner = alias.getOwner();
			if (owner != null && !ret.contains(owner))
				ret.add(owner);
		}
		ali = ((AbstractStorageDesignDB2) stordes).getTableViewProxySet().iterator();
		while (ali.hasNext()) {
			TableViewProxyDB2 view = (TableViewProxyDB2) ali.next();
			Owner owner = view.getOwner();
			if (owner != null && !ret.contains(owner))
				ret.add(owner);
		}
		// StoredProcedures
		ali = ((AbstractStorageDesignDB2) stordes).getStoredProcedureSet().iterator();
		while (ali.hasNext()) {
			StoredProcedureDB2 stp = (StoredProcedureDB2) ali.next();
			Owner owner = stp.getOwner();
			if (owner != null && !ret.contains(owner))
				ret.add(owner);
		}
		
		// Sequences 
		if (stordes instanceof StorageDesignDB2v80) {
			ali = ((StorageDesignDB2v80)stordes).getSequenceSet().iterator();
			while (ali.hasNext()) {
				SequenceDB2 seq = (SequenceDB2) ali.next();
				Owner owner = seq.getOwner();
				if (owner != null && !ret.contains(owner))
					ret.add(owner);
			}
		}
		return ret;
	}
	
	/**
	 * Owners are matched by reference. Calling this with null returns the aliases that have no
	 * owner, the same result as getAliasesWithoutOwner.
	 */
	private List getAliasesFor(Owner owner) {
		List ret = new ArrayList();
		Iterator ali = ((AbstractStorageDesignDB2) stordes).getAliasSet().iterator();
		while (ali.hasNext()) {
			AliasDB2 alias = (AliasDB2) ali.next();
			if (alias.getOwner() == owner)
				ret.add(alias);
		}
		return ret;
	}
	
	private List getAliasesWithoutOwner() {
		List ret = new ArrayList();
		Iterator ali = ((AbstractStorageDesignDB2) stordes).getAliasSet().iterator();
		while (ali.hasNext()) {
			AliasDB2 alias = (AliasDB2) ali.next();
			if (alias.getOwner() == null)
				ret.add(alias);
		}
		return ret;
	}
	
	/**
	 * When selectedSubView is set, only the views in the sub-view are considered for the owner.
	 */
	private List getViewsFor(Owner owner) {
		List ret = new ArrayList();
		Iterator ali;
		if (selectedSubView != null)
			ali = ((AbstractStorageDesignDB2) stordes).getSubViewTableViewProxySet().iterator();
		else
			ali = ((AbstractStorageDesignDB2) stordes).getTableViewProxySet().iterator();
		while (ali.hasNext()) {
			TableViewProxyDB2 view = (TableViewProxyDB2) ali.next();
			if (view.getOwner() == owner)
				ret.add(view);
		}
		return ret;
	}
	
	private List getViewsWithoutOwner() {
		List ret = new ArrayList();
		Iterator ali;
		if (selectedSubView != null)
			ali = ((AbstractStorageDesignDB2) stordes).getSubViewTableViewProxySet().iterator();
		else
			ali = ((AbstractStorageDesignDB2) stordes).getTableViewProxySet().iterator();
		while (ali.hasNext()) {
			TableViewProxyDB2 view = (TableViewProxyDB2) ali.next();
			if (view.getOwner() == null)
				ret.add(view);
		}
		return ret;
	}
	
	/**
	 * Stored procedures are always read from the full set of the design.
	 */
	private List getStoredProceduresFor(Owner owner) {
		List ret = new ArrayList();
		Iterator ali = ((AbstractStorageDesignDB2) stordes).getStoredProcedureSet().iterator();
		while (ali.hasNext()) {
			StoredProcedureDB2 stp = (StoredProcedureDB2) ali.next();
			if (stp.getOwner() == owner)
				ret.add(stp);
		}
		return ret;
	}

	private List getStoredProceduresWithoutOwner() {
		List ret = new ArrayList();
		Iterator ali = ((AbstractStorageDesignDB2) stordes).getStoredProcedureSet().iterator();
		while (ali.hasNext()) {
			StoredProcedureDB2 stp = (StoredProcedureDB2) ali.next();
			if (stp.getOwner() == null)
				ret.add(stp);
		}
		return ret;
	}

	/**
	 * For any design that is not v80, this returns an empty list without looking at the design at
	 * all.
	 */
	private List getSequencesFor(Owner owner) {
		List ret = new ArrayList();

		if (stordes instanceof StorageDesignDB2v80) {
			Iterator ali = ((StorageDesignDB2v80)stordes).getSequenceSet().iterator();
			while (ali.hasNext()) {
				SequenceDB2 seq = (SequenceDB2) ali.next();
				if (seq.getOwner() == owner) {
					ret.add(seq);
				}
			}
		}
		return ret;
	}

	private List getSequencesWithoutOwner() {
		List ret = new ArrayList();

		if (stordes instanceof StorageDesignDB2v80) {
			Iterator ali = ((StorageDesignDB2v80)stordes).getSequenceSet().iterator();
			while (ali.hasNext()) {
				SequenceDB2 seq = (SequenceDB2) ali.next();
				if (seq.getOwner() == null)
					ret.add(seq);
			}
		}
		return ret;
	}

	/**
	 * These getters create each list on first use, so they never return null. Any node added while
	 * the tree was built is already in the list, because the constructors fill the lists through
	 * these same getters.
	 */
	@Override
	public List getTableList() {
		if (tableList == null)
			tableList = new ArrayList();
		return tableList;
	}

	@Override
	public List getConstraintList() {
		if (constraintList == null)
			constraintList =  new ArrayList();
		return constraintList;
	}

	@Override
	public List getIndexList() {
		if (indexList == null)
			indexList =  new ArrayList();
		return indexList;
	}

	@Override
	public List getFkList() {
		if (fkList == null)
			fkList =  new ArrayList();
		return fkList;
	}

	@Override
	public List getViewList() {
		if (viewList == null)
			viewList =  new ArrayList();
		return viewList;
	}

	/**
	 * Collects alias nodes from both the per-owner groups and the unowned group.
	 */
	public List getAliasList() {
		if (aliasList == null)
			aliasList =  new ArrayList();
		return aliasList;
	}
	
	/**
	 * Collects auxiliary table nodes that sit under databases and under the Not Assigned To
	 * Database node.
	 */
	public List getAuxTableList() {
		if (auxTableList == null)
			auxTableList = new ArrayList();
		return auxTableList;
	}
	
	/**
	 * Collects stored procedure nodes in the same order they are attached: first per owner, then
	 * the unowned ones.
	 */
	public List getStoredProcedureList() {
		if (storedProcedureList == null)
			storedProcedureList = new ArrayList();
		return storedProcedureList;
	}

}
