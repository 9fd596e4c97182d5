/*
 * Builds two parallel selection trees for forward engineering a logical design into one relational
 * design: this object is the logical root and relationalRoot is the relational one. The
 * constructor collects the entities, relations and entity views in scope, which is all of them for
 * the main view and otherwise only those drawn in the given view. It then calls
 * addFromLogicalModel, which fills folders for multi-mapped entities, plain entities, entity
 * views, subviews, hierarchies and relations. Each logical node is linked to a relational partner
 * by setCorrespondentNode, and each pair shares one properties comparator kept in comparatorsMap.
 * Pairs get NEW or DELETED status where the extended map shows a missing or removed mapping.
 * multiMapped must be filled before the plain and hierarchy folders are built, and callers read
 * the results through the four public getters.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;

/**
 * The instance itself is the logical-side root node; relationalRoot is its relational twin, and
 * each node added under one side gets a partner under the other.
 */
public class FE_LogicalToRelational extends EngineeringObjectSelection {
	/**
	 * Label text put into a RelationMapping's newStrings list, once per foreign key the relation
	 * would need; addRelation turns each label into a relational node with status NEW.
	 */
	private static String NEW_FK = Messages.getString("FE_LogicalToRelational.NewFK");
	private RelationalDesign phdes;
	private LogicalDesign ldes;
	private EngineeringObjectSelection relationalRoot;
	/**
	 * Every comparator built for a node pair, keyed by comparator ID. A later comparator with the
	 * same ID replaces the earlier one, and the TreeMap needs the IDs to be mutually comparable.
	 */
	private Map comparatorsMap=new TreeMap();
	/**
	 * Logical-side nodes that stand for mappings to be removed: deleted attributes, keys,
	 * entities, views, subviews and relation mappings.
	 */
	private List deletedMappings=new ArrayList();
	private ExtendedMap xmap;
	private String targetDesPartID;
	/**
	 * Entities, relations and entity views in scope, filled by the constructor either from the
	 * whole design or only from the elements shown in the chosen view.
	 */
	private List entitylist = new ArrayList();
	private List relations = new ArrayList();
	private List entViewList = new ArrayList();
	/**
	 * The view the run started from; getRoots reads it to find which hierarchy members have a
	 * graphic there.
	 */
	DesignPartView dpv;
	/**
	 * Hierarchy entities that head a visible subtree, set by addFromLogicalModel through getRoots.
	 */
	private List roots;
	/**
	 * Object ID to entity for non-hierarchical entities with more than one mapping into this
	 * relational design. getEntitiesWitnMultiMappings fills it, and later steps read it to keep
	 * these entities out of the other folders.
	 */
	private Map multiMapped = new TreeMap();
	/**
	 * True when the run covers the main view, so subview folders are built; false for a single
	 * view.
	 */
	private boolean entireLogical = true;
	
	/*  
	 * we pass here the whole logical design even when
	 * we are processing only a single view:
	 *  - for the entire model we should take all hierarchy roots
	 *  - in case of a view we must travel up from the class and get
	 *    the first hierarchy parent existing in the view
	 * */
	public FE_LogicalToRelational( LogicalDesign ldes, RelationalDesign relational, DesignPartView olddpv) {
		// The name goes to the superclass and is then set again through setName.
		super(ldes.getName());
		this.setDesign(ldes.getDesign());
		this.phdes = relational;
		this.ldes= ldes;
		this.dpv = olddpv;
		// Mappings are looked up by this ID, so only mappings into this relational design count.
		targetDesPartID = phdes.getObjectID();
		xmap = ldes.getDesign().getExtendedMap();
		this.setName(ldes.getName());
		// The relational root starts as a bare named node; it and this object become each other's
		// correspondents before any children are added.
		relationalRoot=new EngineeringObjectSelection(phdes.getName());
		relationalRoot.setName(phdes.getName());
		this.setCorrespondentNode(relationalRoot);
		relationalRoot.setCorrespondentNode(this);
		// The roots have no object to compare, so both get empty comparators.
		setEmptyComparator(this);
		setEmptyComparator(relationalRoot);


		// Identity test: only the logical design's own main view counts as the whole model. Any
		// other view takes the filtered path, even one that shows every entity.
		if (olddpv == ldes.getMainView()) {
			ldes.getEntitySet().addAllElementsTo(entitylist);
			ldes.getRelationSet().addAllElementsTo(relations);
			ldes.getEntityViewSet().addAllElementsTo(entViewList);
			entireLogical = true;
		} else {
			entireLogical = false;
			// An element is in scope only when getFirstViewForDPV finds a graphic for it in the
			// chosen view.
			for(Iterator it=ldes.getEntitySet().iterator(); it.hasNext();) {
				Entity e = ((Entity)it.next());
				if (e.getFirstViewForDPV(olddpv) != null) {
					entitylist.add(e);
				}
			}


			for(Iterator it=ldes.getRelationSet().iterator(); it.hasNext();) {
				Relation e = ((Relation)it.next());
				if (e.getFirstViewForDPV(olddpv) != null) {
					relations.add(e);
				}
			}
			
			for(Iterator it=ldes.getEntityViewSet().iterator(); it.hasNext();) {
				EntityView e = ((EntityView)it.next());
				if (e.getFirstViewForDPV(olddpv) != null) {
					entViewList.add(e);
				}
			}
		}
		// Runs last because it reads the three lists and dpv filled above.
		this.addFromLogicalModel();
	}
	
	
	private void setEmptyComparator(EngineeringObjectSelection object){
		// The comparator holds null on both sides, and these comparators are never put into
		// comparatorsMap.
		object.setPropertiesComparator(new EngEmptyPropertiesComparator(null, null));

	}

	/**
	 * Adds one node pair per Table mapping of the entity into this relational design, or one NEW
	 * pair when there is no mapping. The pos==0 test makes the loop run once even for an empty
	 * list, with mapping and mappedO null. Example: no mappings runs pos 0 only; two mappings run
	 * pos 0 and 1. If every mapping points at something other than a Table, each pass continues
	 * and the entity gets no node.
	 */
	private void addEntity(Entity e, EngineeringObjectSelection targetEntity, EngineeringObjectSelection targetTable) {
		XtdMapping mapping=null;
		List l=ldes.getDesign().getExtendedMap().getMappingsForDesignPart(e,phdes.getObjectID());
		
		for(int pos=0;pos<l.size() || pos==0;pos++) {
			DesignObject mappedO=null;
			if(pos<l.size()){
				mapping=(XtdMapping)l.get(pos);
				mappedO=mapping.getObjectMappedTo(e);		
				if(!(mappedO instanceof Table)) 
					continue;
			}
			// Unmapped entity. It is left out only when it is not to be engineered and the design
			// hides such objects from the tree. Otherwise it gets a NEW pair whose table node
			// carries the transformed name and a Table descriptor. Because mappedO is null here,
			// the comparator gets a null table.
			if(l.size()==0){
				// This will be reached when the entity is not mapped to any relational table
				if(!e.shouldBeEngineered() && e.getDesign().getExcludeFromTree())
					continue;
				else{
					EngineeringObjectSelection ent=new EngineeringObjectSelection(e,mapping);
					ent.setSelected(e.getShouldEngineer());
					Table tab=(Table)mappedO;
					EngineeringObjectSelection table=null;
					table=new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(e));
					table.setElementDescriptor(Table.class);
					if(e.getDeletedMapping(phdes.getObjectID())!=null&& !getDesign().isApplyNameStandardization()){
					}
					// One comparator is shared by both nodes, so both sides show the same property
					// differences.
					EntityTableComparator comparator=new EntityTableComparator(e, tab,e.getDesign().getEntTablePropertyList()); 
					table.setPropertiesComparator(comparator);
					ent.setPropertiesComparator(comparator);
					comparatorsMap.put(comparator.getID(),comparator);
					
					ent.setStatus(ModelIdObjectSelection.STATE_NEW);
					table.setStatus(ModelIdObjectSelection.STATE_NEW);
					ent.setCorrespondentNode(table);
					table.setCorrespondentNode(ent);
					boolean main=true;
					// Passing main=true lets setEditableStatus add the entity's columns, keys and
					// subtypes under this pair.
					setEditableStatus(e,ent,tab,table,mapping,main);
					if(e.isHierarchicalEntityType() && !main )
						ent.setEditable(false);
					
					// The table node goes under the relational folder and the entity node under
					// the logical folder, which keeps both trees parallel.
					targetTable.addChild(table);
					targetEntity.addChild(ent);
				}
			}else if(mapping!=null && (mapping.isFwEngineer() || !e.getDesign().getExcludeFromTree())){
				EngineeringObjectSelection ent=new EngineeringObjectSelection(e,mapping);
				ent.setSelected(e.getShouldEngineer());
				Table tab=(Table)mappedO;
				EngineeringObjectSelection table=new EngineeringObjectSelection(tab);
				EntityTableComparator comparator=new EntityTableComparator(e, tab,e.getDesign().getEntTablePropertyList()); 
				table.setPropertiesComparator(comparator);
				ent.setPropertiesComparator(comparator);
				table.setSelected(e.getShouldEngineer());
				
				comparatorsMap.put(comparator.getID(),comparator);
				
				ent.setCorrespondentNode(table);
				table.setCorrespondentNode(ent);
				// for hierarchies only the last mapping gets the details
				boolean main= !e.isHierarchicalEntityType() || 
				e.isHierarchicalEntityType() && pos+1>=l.size();
				setEditableStatus(e,ent,tab,table,mapping,main);
				if(e.isHierarchicalEntityType() && !main )
					ent.setEditable(false);
				
				targetTable.addChild(table);
				targetEntity.addChild(ent);
			}
			if(pos>=l.size())
				break;
		}
	}
	
	// For multi mappings: Mapped Entities
	private void addEntityMulti(Entity e, EngineeringObjectSelection targetEntity,EngineeringObjectSelection targetTab) {
		// Unlike addEntity, each Table mapping gets a full pair with details because main is
		// always true. The table node is preselected only when its comparator reports a
		// difference.
		List l=ldes.getDesign().getExtendedMap().getMappingsForDesignPart(e,phdes.getObjectID());
		Iterator it=l.iterator();
		while(it.hasNext()){
			XtdMapping mapping=(XtdMapping)it.next();
			//Make sure that this is a Table
			DesignObject mappedO=mapping.getObjectMappedTo(e);
			// Mappings to anything other than a Table, or to nothing, are skipped.
			if(!(mappedO instanceof Table)) 
				continue;
			
			EngineeringObjectSelection ent=new EngineeringObjectSelection(e,mapping);
			Table tab=(Table)mappedO;
			EngineeringObjectSelection table=null;
			if(tab != null){
				table=new EngineeringObjectSelection(tab,mapping);
				EntityTableComparator comparator=new EntityTableComparator(e, tab,e.getDesign().getEntTablePropertyList()); 
				table.setPropertiesComparator(comparator);
				ent.setPropertiesComparator(comparator);
				table.setSelected(comparator.isModified());
				
				comparatorsMap.put(comparator.getID(),comparator);
			}
			else{
				table=new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(e));
				table.setElementDescriptor(Table.class);
				if(e.getDeletedMapping(phdes.getObjectID())!=null&& !getDesign().isApplyNameStandardization()){
				}
				EntityTableComparator comparator=new EntityTableComparator(e, tab,e.getDesign().getEntTablePropertyList()); 
				table.setPropertiesComparator(comparator);
				ent.setPropertiesComparator(comparator);
				comparatorsMap.put(comparator.getID(),comparator);
				
				ent.setStatus(ModelIdObjectSelection.STATE_NEW);
				table.setStatus(ModelIdObjectSelection.STATE_NEW);
			}
			
			ent.setCorrespondentNode(table);
			table.setCorrespondentNode(ent);
			boolean main=true;
			setEditableStatus(e,ent,tab,table,mapping,main);
			targetTab.addChild(table);
			targetEntity.addChild(ent);
		}
	}
	
	/**
	 * Pairs an entity view with the table view engineered from it in this relational design. If
	 * such a table view exists, the result is a compare pair. If not, it is a NEW pair named from
	 * the transformed entity view name. Nothing is added when the entity view is not to be
	 * engineered and the design hides such objects.
	 */
	private void addEntityView(EntityView entview, EngineeringObjectSelection targetEntityView, EngineeringObjectSelection targetView) {
		EngineeringObjectSelection ent=new EngineeringObjectSelection(entview);
		ent.setSelected(entview.getShouldEngineer());
		TableView tab=entview.getEngTableView(phdes);
		EngineeringObjectSelection view=null;
		
		if(tab != null && (entview.shouldBeEngineered() || !entview.getDesign().getExcludeFromTree())){ // view compare
			view=new EngineeringObjectSelection(tab);
			EntViewTableViewComparator comparator=new EntViewTableViewComparator(entview, tab,entview.getDesign().getViewPropertyList()); 
			view.setPropertiesComparator(comparator);
			ent.setPropertiesComparator(comparator);
			// Preselected only when the comparator finds property differences.
			view.setSelected(comparator.isModified());
			
			comparatorsMap.put(comparator.getID(),comparator);  
			
			ent.setCorrespondentNode(view);
			view.setCorrespondentNode(ent);
			targetView.addChild(view);
			targetEntityView.addChild(ent);
		}else if (tab == null && (entview.shouldBeEngineered() || !entview.getDesign().getExcludeFromTree())){ 

			view=new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(entview));
			view.setElementDescriptor(TableView.class);
			if(entview.getDeletedMapping(phdes.getObjectID())!=null ){
			}
			EntViewTableViewComparator comparator=new EntViewTableViewComparator(entview, tab,entview.getDesign().getViewPropertyList()); 
			view.setPropertiesComparator(comparator);
			ent.setPropertiesComparator(comparator);
			comparatorsMap.put(comparator.getID(),comparator);
			
			ent.setStatus(ModelIdObjectSelection.STATE_NEW);
			view.setStatus(ModelIdObjectSelection.STATE_NEW);
			ent.setCorrespondentNode(view);
			view.setCorrespondentNode(ent);
			targetView.addChild(view);
			targetEntityView.addChild(ent);
		}
	}

	/**
	 * Sets the status, editability and naming of a pair from the entity's hierarchy strategy,
	 * matched by exact strategy-name string, and adds details when replace is true. Each strategy
	 * checks the mapping's inheritance type number; where it does not fit, both nodes are marked
	 * DELETED. A hierarchy entity whose strategy name matches none of the three strings gets no
	 * details.
	 */
	private void setEditableStatus(Entity entity, EngineeringObjectSelection ent, Table referencedTab, EngineeringObjectSelection table,XtdMapping mapping,boolean replace) {
		if(entity.isHierarchicalEntityType()){
			// Single Table: only the root has a real table, and each child is generated into it.
			if("Single Table".equals(entity.getFwdEngineeringStrategyName())){
				if(!entity.isHierarchicalRoot()){   // children nodes should not be editable
					
					ent.setEditable(false);
					// if referencing to table exists, check the mapping
					if(referencedTab != null){
						// A child already mapped to its own table is marked DELETED unless the
						// mapping's inheritance type is 1.
						if(1 != mapping.getInheritanceType()){
							table.setStatus(ModelIdObjectSelection.STATE_DELETED);
							ent.setStatus(ModelIdObjectSelection.STATE_DELETED);
						}
					}else{
						// A child without a table shows as UNCHANGED, and its table node is named
						// with the localized GenerateInto pattern around the hierarchy root's
						// name. When no root is found, it gets NO_GENERATION instead.
						table.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
						Entity t=entity.getHierarchicalRoot();
						if(t!=null)
							table.setName(MessageFormat.format(Messages.getString("FE_LogicalToRelational.GenerateInto"), t.getName()));
						else
							table.setName(NO_GENERATION);
						ent.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);					
					}
					// add children
					if(replace){
						// onlyHierarchy=true: a Single Table child adds only its subtypes folder,
						// with no columns or keys.
						addEntityDetails(entity, ent, referencedTab, table, true, mapping);
					}
				}else{
					if(referencedTab != null){
						// A root mapped with inheritance type 2 is marked DELETED.
						if(2 == mapping.getInheritanceType()){
							table.setStatus(ModelIdObjectSelection.STATE_DELETED);
							ent.setStatus(ModelIdObjectSelection.STATE_DELETED);
						}
					}
					// add children
					if(replace){
						addEntityDetails(entity, ent, referencedTab, table, false, mapping);
					}
				}
			}else if("Table per child".equals(entity.getFwdEngineeringStrategyName())){
				// Table per child: entities that still have subtypes get no table of their own;
				// leaves keep full detail.
				if(entity.getHierarchicalChildrenCount() > 0){   // parent nodes should not be editable
					
					ent.setEditable(false);
					
					// if referencing to table exists, check the mapping
					if(referencedTab != null){
						// A parent already mapped with inheritance type 1 is marked DELETED.
						if(1 == mapping.getInheritanceType()){
							table.setStatus(ModelIdObjectSelection.STATE_DELETED);
							ent.setStatus(ModelIdObjectSelection.STATE_DELETED);
						}
					}else{
						// A parent without a table shows as UNCHANGED under the NO_GENERATION
						// name.
						table.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
						table.setName(NO_GENERATION);
						ent.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);			
					}
					// add children
					if(replace){
						addEntityDetails(entity, ent, referencedTab,table, false, mapping);
					}
				}else if(replace)
					addEntityDetails(entity, ent, referencedTab, table, false, mapping);
			}else if("Table for each entity".equals(entity.getFwdEngineeringStrategyName())){
				// Table for each entity: children are read-only. A child already mapped with
				// inheritance type 1 shows as NEW, and its table node takes the entity's name.
				if(!entity.isHierarchicalRoot()){   // children nodes should not be editable
					ent.setEditable(false);
					if(referencedTab != null){
						if(1 == mapping.getInheritanceType()){
							table.setStatus(ModelIdObjectSelection.STATE_NEW);
							ent.setStatus(ModelIdObjectSelection.STATE_NEW);
							table.setName(entity.getName());
							
						}
					}
				}
				// add children
				if(replace)
					addEntityDetails(entity, ent, referencedTab,table, false, mapping);
				
			}
			
			// hierarchy roots stay editable
			if(entity.isHierarchicalRoot()){
				// This runs after the strategy branches, so a root ends up editable whatever they
				// set.
				ent.setEditable(true);
			}
						
		}else if(replace)
			addEntityDetails(entity, ent, referencedTab, table, false, mapping);
		
	}		
	
	/**
	 * Reads each element of the mapped table as a Column. For each column that holds a deleted
	 * mapping to this entity, it adds a DELETED pair. The logical node takes the name recorded in
	 * that mapping, is left unselected and is listed in deletedMappings. It is called only when
	 * referencedTab is non-null.
	 */
	private void addDeletedAttributes(Entity entity,
			EngineeringObjectSelection targetEntity,
			Table referencedTab,
			EngineeringObjectSelection targetTab){
		
		Collection existingObjList=referencedTab.getElementsCollection();
		Iterator it=existingObjList.iterator(); 
		while(it.hasNext()){
			Column column=(Column) it.next();
			XtdMapping dmapping=column.getDeletedMapping(entity);
			if(dmapping!=null && dmapping.getDeletedID()!=null){
				// Name of the removed logical object, read from the mapping through its deleted
				// ID.
				String deletedN=dmapping.getNameFor(dmapping.getDeletedID());
				EngineeringObjectSelection delTable=new EngineeringObjectSelection(deletedN);
				deletedMappings.add(delTable);
				delTable.setSelected(false);
				EngineeringObjectSelection table=new EngineeringObjectSelection(column);
				
				delTable.setElementDescriptor(Attribute.class);
				setEmptyComparator(delTable);
				setEmptyComparator(table);
				delTable.setStatus(ModelIdObjectSelection.STATE_DELETED);
				table.setStatus(ModelIdObjectSelection.STATE_DELETED);
				
				table.setCorrespondentNode(delTable);
				delTable.setCorrespondentNode(table);
				targetTab.addChild(table);
				targetEntity.addChild(delTable);
			}
		}
	}
	
	/**
	 * Works like addDeletedAttributes, but over the table's key set, with each key read as an
	 * Index.
	 */
	private void addDeletedKeys(Entity entity,
			EngineeringObjectSelection targetEntity,
			Table referencedTab,
			EngineeringObjectSelection targetTab){
		Collection c=referencedTab.getKeySet();
		Iterator it=c.iterator(); 
		while(it.hasNext()){
			Index key=(Index) it.next();
			XtdMapping dmapping=key.getDeletedMapping(entity);
			if(dmapping!=null && dmapping.getDeletedID()!=null){
				String deletedN=dmapping.getNameFor(dmapping.getDeletedID());
				EngineeringObjectSelection delTable=new EngineeringObjectSelection(deletedN);
				deletedMappings.add(delTable);
				delTable.setSelected(false);
				EngineeringObjectSelection table=new EngineeringObjectSelection(key);
				
				delTable.setElementDescriptor(Attribute.class);
				setEmptyComparator(delTable);
				setEmptyComparator(table);
				delTable.setStatus(ModelIdObjectSelection.STATE_DELETED);
				table.setStatus(ModelIdObjectSelection.STATE_DELETED);
				
				table.setCorrespondentNode(delTable);
				delTable.setCorrespondentNode(table);
				targetTab.addChild(table);
				targetEntity.addChild(delTable);
			}
		}
	}
	
	
	/**
	 * Scans every table of the relational design, not only those in the chosen view, and adds a
	 * DELETED pair for each table whose deleted mapping has a deleted ID.
	 */
	private void addDeletedEntities(EngineeringObjectSelection targetEntity,EngineeringObjectSelection targetTab){
		Collection c=phdes.getTableSet();
		Iterator it=c.iterator();
		while(it.hasNext()){
			Table table=(Table)it.next();
			XtdMapping dmapping=table.getDeletedMapping();
			if(dmapping!=null && dmapping.getDeletedID()!=null){
				String deletedN=dmapping.getNameFor(dmapping.getDeletedID());
				EngineeringObjectSelection delEntity=new EngineeringObjectSelection(deletedN);
				deletedMappings.add(delEntity);
				delEntity.setSelected(false);
				EngineeringObjectSelection tab=new EngineeringObjectSelection(table);
				
				delEntity.setElementDescriptor(Entity.class);
				setEmptyComparator(delEntity);
				setEmptyComparator(tab);
				delEntity.setStatus(ModelIdObjectSelection.STATE_DELETED);
				tab.setStatus(ModelIdObjectSelection.STATE_DELETED);
				
				tab.setCorrespondentNode(delEntity);
				delEntity.setCorrespondentNode(tab);
				targetTab.addChild(tab);
				targetEntity.addChild(delEntity);
			}
		}
	}
	
	/**
	 * The FK association set is read as DesignObjects. FK associations and tables are both checked
	 * for a deleted mapping; any other object keeps dmapping null and is skipped.
	 */
	private void addDeletedRelations(EngFilteredSelection targetRelation,EngFilteredSelection targetTab){
		List l=new ArrayList();
		phdes.getFKIndexAssociationSet().addAllElementsTo(l);
		Iterator it=l.iterator();
		while(it.hasNext()){
			XtdMapping dmapping = null; 
			DesignObject obj = (DesignObject) it.next();
			if(obj instanceof FKIndexAssociation)
				dmapping=((FKIndexAssociation)obj).getDeletedMapping();
			else if(obj instanceof Table)
				dmapping=((Table)obj).getDeletedMapping();
			
			if(dmapping!=null && dmapping.getDeletedID()!=null){
				String deletedN=dmapping.getNameFor(dmapping.getDeletedID());
				EngineeringObjectSelection delRel=new EngineeringObjectSelection(deletedN);
				deletedMappings.add(delRel);
				
				delRel.setSelected(false);
				EngineeringObjectSelection table=new EngineeringObjectSelection(obj);
				
				delRel.setElementDescriptor(Attribute.class);
				setEmptyComparator(delRel);
				setEmptyComparator(table);
				delRel.setStatus(ModelIdObjectSelection.STATE_DELETED);
				table.setStatus(ModelIdObjectSelection.STATE_DELETED);
				
				table.setCorrespondentNode(delRel);
				delRel.setCorrespondentNode(table);
				targetTab.addChild(table);
				targetRelation.addChild(delRel);
			}
		}
	}

	/**
	 * Scans every table view of the relational design and adds a DELETED pair for each one whose
	 * deleted mapping has a deleted ID.
	 */
	private void addDeletedEntityViews(EngineeringObjectSelection targetEntView,EngineeringObjectSelection targetView){
		Collection c=phdes.getTableViewSet();
		Iterator it=c.iterator();
		while(it.hasNext()){
			TableView display=(TableView)it.next();
			XtdMapping dmapping=display.getDeletedMapping();
			if(dmapping!=null && dmapping.getDeletedID()!=null){
				String deletedN=dmapping.getNameFor(dmapping.getDeletedID());
				EngineeringObjectSelection delEnt=new EngineeringObjectSelection(deletedN);
				deletedMappings.add(delEnt);
				delEnt.setSelected(false);
				EngineeringObjectSelection view=new EngineeringObjectSelection(display);
				
				delEnt.setElementDescriptor(Attribute.class);
				setEmptyComparator(delEnt);
				setEmptyComparator(view);
				delEnt.setStatus(ModelIdObjectSelection.STATE_DELETED);
				view.setStatus(ModelIdObjectSelection.STATE_DELETED);
				
				view.setCorrespondentNode(delEnt);
				delEnt.setCorrespondentNode(view);
				targetView.addChild(view);
				targetEntView.addChild(delEnt);
			}
		}
	}
		
	/**
	 * Relies on multiMapped having been filled by getEntitiesWitnMultiMappings, which
	 * addFromLogicalModel calls first.
	 */
	private List getNoneHierarchiesEntities() {
		List l = new ArrayList();
		for(Object e : entitylist) {
			if (multiMapped.get(((Entity)e).getObjectID()) == null 
					&& !((Entity)e).isHierarchicalEntityType())
				l.add(e);
		}
		return l;
	}
	
	/**
	 * Collects hierarchy roots, plus each hierarchy entity that itself or through an ancestor has
	 * a graphic in dpv. It then drops any entry whose ancestor is also listed, which leaves the
	 * top of each visible subtree.
	 */
	private List getRoots() {
		List l = new ArrayList();
		for(Object o : entitylist) {
			Entity e = (Entity) o;
			// multi mapped entities are handled separately
			if (multiMapped.get(e.getObjectID()) != null)
				continue;
			
			if (e.isHierarchicalRoot())
				l.add(e);
			else if (e.isHierarchicalEntityType()) {
				// The entity itself is added, not its visible parent; the pruning below keeps only
				// the topmost entries.
				if (getHighestVisibleParent(e,dpv) != null && !l.contains(e))
						l.add(e);
			}
		}
		
		//check that only roots are here:
		Entity [] arr = (Entity [])l.toArray(new Entity[0]);
		for(int ii=0; ii<arr.length; ii++) 
			for(int iii=0; iii<arr.length; iii++)
				if (ii != iii) 
					if (arr[ii].isHierarchicalAncestorOf(arr[iii]))
						l.remove(arr[iii]);
		return l;
	}
	
	/**
	 * Recurses to the top of the chain first. It returns the farthest ancestor that has a graphic
	 * in current, else e itself if e has one, else null. Example: chain R, A, C with only A shown;
	 * for C the call on R gives null, A is shown, so A is returned.
	 */
	private Entity getHighestVisibleParent(Entity e,DesignPartView current) {
		Entity parent = e.getHierarchicalParent();
		if (parent != null) {
			Entity candidate = getHighestVisibleParent(parent,current);
			if (candidate != null)
				return candidate;
		}
		if (e.getFirstViewForDPV(current) != null)
			return e;
		return null;
	}
	
	/**
	 * Builds the trees in a set order. Multi-mapped entities come first, which fills multiMapped.
	 * Then come plain entities, entity views, subviews for the whole model, and deleted tables.
	 * After that come the hierarchies from getRoots, then relations, and last the view and subview
	 * folders with their deleted entries. Each logical folder is added to this node while its
	 * linked twin goes under relationalRoot.
	 */
	private void addFromLogicalModel() {
	List multiEntities=getEntitiesWitnMultiMappings();
	// for multi mappings
		if(multiEntities.size()>0){

			// This Tables folder holds only multi-mapped entities; a separate Tables folder
			// follows for the rest.
			EngFilteredSelection table=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Tables"));
			table.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
			EngFilteredSelection ent=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.EntitiesWithMultipleMappings"));
			ent.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));
			setEmptyComparator(ent);
			setEmptyComparator(table);
			table.setCorrespondentNode(ent);
			ent.setCorrespondentNode(table);
			for(Iterator it=multiEntities.iterator(); it.hasNext();){
				Entity e=(Entity)it.next();
				this.addEntityMulti(e,ent,table);
			}
			relationalRoot.addChild(table);
			this.addChild(ent);
		}
		
		Iterator nohierEntities=getNoneHierarchiesEntities().iterator();
		EngFilteredSelection table=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Tables"));
		table.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
		EngFilteredSelection view=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Views"));
		view.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));
		EngFilteredSelection subview=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Subviews"));
		subview.setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON"));
		EngFilteredSelection entity=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Entities"));
		entity.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));
		
		EngFilteredSelection Eview=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Views"));
		Eview.setIcon(GUIConfiguration.getInstance().getIcon("VIEW_FOLDER_ICON"));
		// Subview folders exist only for the whole model. Otherwise Esubview stays null, and each
		// use of it below is guarded by entireLogical.
		EngFilteredSelection Esubview = null;
		if (entireLogical) {
			Esubview=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Subviews"));
			Esubview.setIcon(GUIConfiguration.getInstance().getIcon("SUBVIEW_ICON"));
			subview.setCorrespondentNode(Esubview);
			Esubview.setCorrespondentNode(subview);
			setEmptyComparator(Esubview);
		}

		entity.setCorrespondentNode(table);
		table.setCorrespondentNode(entity);

		Eview.setCorrespondentNode(view);
		view.setCorrespondentNode(Eview);

		setEmptyComparator(entity);
		setEmptyComparator(Eview);
		table.setSelected(false);
		view.setSelected(false);
		subview.setSelected(false);
		setEmptyComparator(table);
		setEmptyComparator(view);
		setEmptyComparator(subview);

		while(nohierEntities.hasNext())
			this.addEntity((Entity)nohierEntities.next(),entity,table);

		// Entity views are taken from the design's whole set, so a single-view run still lists
		// views drawn outside that view.
		Iterator iterator = ldes.getEntityViewSet().iterator();
		while( iterator.hasNext() ) {
			EntityView ev = (EntityView)iterator.next();
			this.addEntityView(ev,Eview,view);
		}
		
		if (entireLogical) {
			for(Iterator it=ldes.getLogicalDesignSubviews().iterator(); it.hasNext();) {
				DesignPartViewPlaceHolder subv=(DesignPartViewPlaceHolder)it.next();
				this.addEntitySubView((DPVLogicalSubView)subv.getDesignPartView(),Esubview,subview);
			}
		}
		// Deleted tables are appended after the entity pairs, in the same pair of folders.
		addDeletedEntities(entity,table);
		relationalRoot.addChild(table);
		this.addChild(entity);


		// Must run after getEntitiesWitnMultiMappings so that multi-mapped entities are skipped.
		roots=getRoots();
		Iterator hiEntities=roots.iterator();
		EngFilteredSelection hetable=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.TablesMappedToHierarchies"));
		hetable.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
		EngFilteredSelection heentity=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.EntityHierarchies"));
		heentity.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));

		

		hetable.setCorrespondentNode(heentity);
		heentity.setCorrespondentNode(hetable);	
		setEmptyComparator(heentity);

		hetable.setSelected(false);
		setEmptyComparator(hetable);
		while(hiEntities.hasNext())
			this.addEntity((Entity)hiEntities.next(),heentity,hetable);

		relationalRoot.addChild(hetable);
		this.addChild(heentity);

		// Relations are added after the hierarchies, so their folders follow the hierarchy folders
		// in both trees.
		this.addRelationsToTables();

		// The view folder is attached before the deleted views are added to it; they still appear,
		// because the same folder object receives them.
		relationalRoot.addChild(view);
		addDeletedEntityViews(Eview,view);
		this.addChild(Eview);
		if (entireLogical) {
			relationalRoot.addChild(subview);
			addDeletedEntitySubViews(Esubview,subview);
			this.addChild(Esubview);
		}}
	
	// true if any entity of the processed list is a descendant of the given entity
	private boolean hasChildsInDPV(Entity entity) {
		// Used by addEntityDetails to keep a subtype that is out of scope but has a descendant in
		// scope, so the path down to that descendant remains in the tree.
		for(Object e : entitylist)
			if (entity.isHierarchicalAncestorOf((Entity)e))
				return true;
		return false;
	}

	
	/**
	 * Pairs the relational folder targetRel with the logical folder relation. Each in-scope
	 * relation adds its mapping nodes, and then deleted FK associations and tables from the whole
	 * relational design are appended before both folders are attached.
	 */
	private void addRelationsToTables(){
		
			EngFilteredSelection targetRel=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.ObjectsMappedToRelations"));
			targetRel.setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));
			EngFilteredSelection relation=new EngFilteredSelection(Messages.getString("FE_LogicalToRelational.Relations"));
			relation.setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));
			
			targetRel.setCorrespondentNode(relation);
			relation.setCorrespondentNode(targetRel);
			setEmptyComparator(relation);
			targetRel.setSelected(false);
			setEmptyComparator(targetRel);
			Iterator itt=relations.iterator();
			while(itt.hasNext()){
				Relation child=(Relation)itt.next();
				this.addRelation(child,relation,targetRel);
			}
			this.addDeletedRelations(relation,targetRel);
			relationalRoot.addChild(targetRel);
			this.addChild(relation);
		
	}
	
/**
 * Uses the same loop shape as addEntity: one pass per Column mapping of the attribute into tab, or
 * a single pass with mapping null when there is none. An existing column gets a compare pair
 * selected by the attribute's engineer flag. Otherwise a NEW column node is named from the
 * transformed attribute name. mapTab, the entity's table mapping, is handed to the attribute node.
 */
private void addAttribute(Attribute attr,Table tab,EngineeringObjectSelection trgAttr,EngineeringObjectSelection trgTab,XtdMapping mapTab){
	List l=attr.getMappingsFor(phdes,tab);
	XtdMapping mapping=null;
	for(int pos=0;pos<l.size() || pos==0;pos++){
	DesignObject mappedO=null;
	if(pos<l.size()){
	  mapping=(XtdMapping)l.get(pos);
	  mappedO=mapping.getObjectMappedTo(attr);
	  if(!(mappedO instanceof Column)) 
		continue;
	}
	EngineeringObjectSelection attribute=new EngineeringObjectSelection(attr,mapping,mapTab);
	Column obj=null;
	EngineeringObjectSelection col=null;
	// With tab null, any mapping is ignored and the attribute is treated as new.
	if(tab!=null && mapping!=null){
	  obj=(Column)mappedO;
	      
	  if(obj!=null){
		col=new EngineeringObjectSelection(obj);
		AttributeColumnComparator comparator=new AttributeColumnComparator(attr, obj,attr.getDesign().getAttrColPropertyList()); 
		col.setPropertiesComparator(comparator);
		attribute.setPropertiesComparator(comparator);
		col.setSelected(attr.getShouldEngineer());
		comparatorsMap.put(comparator.getID(),comparator);
	  }
	}
	
	if(obj==null){
		col=new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(attr));
		col.setElementDescriptor(Column.class);
		if(tab!=null &&!getDesign().isApplyNameStandardization() && attr.getDeletedMapping(tab)!=null){
		}
		AttributeColumnComparator comparator=new AttributeColumnComparator(attr, obj,attr.getDesign().getAttrColPropertyList()); 
		col.setPropertiesComparator(comparator);
		attribute.setPropertiesComparator(comparator);
		comparatorsMap.put(comparator.getID(),comparator);
		attribute.setStatus(ModelIdObjectSelection.STATE_NEW);
		col.setStatus(ModelIdObjectSelection.STATE_NEW);
		attribute.setSelected(attr.getShouldEngineer());
	}
	col.setCorrespondentNode(attribute);
	attribute.setCorrespondentNode(col);
	trgTab.addChild(col);
	trgAttr.addChild(attribute);
	if(pos>=l.size())
		  break;
	}    

}
	
	/**
	 * Expands the relation into one RelationMapping per source and target pair. It then adds,
	 * under relation0 and relation1, one child pair per existing, deleted and new target.
	 * relation0 and relation1 join the folders only when the first child is added, tracked by
	 * stat, so a relation with no entries adds nothing.
	 */
	private void addRelation(Relation relation,EngineeringObjectSelection rel,EngineeringObjectSelection attr){
		// process relation

		List pros=new ArrayList();
		Map targetDxos = new TreeMap();
		this.processRelation(relation, pros);
		int stat=0;
		EngineeringObjectSelection relation0=new EngineeringObjectSelection(relation);//Logical
		relation0.setSelected(relation.getShouldEngineer());
		EngineeringObjectSelection relation1=new EngineeringObjectSelection(MessageFormat.format(Messages.getString("FE_LogicalToRelational.MappedTo"), relation.getName()));
		relation1.setIcon(GUIConfiguration.getInstance().getIcon("M_TO_N_RELATION_ICON"));
		relation1.setCorrespondentNode(relation0);
		relation0.setCorrespondentNode(relation1);
		setEmptyComparator(relation1);
		setEmptyComparator(relation0);
		for(Iterator it=pros.iterator(); it.hasNext();){
			RelationMapping prim=(RelationMapping)it.next();
			for(int exis=0;exis<prim.existing.size();exis++){
				// Existing targets are hidden when the relation is not to be engineered and the
				// design hides such objects; the deleted targets below are shown in any case.
				if(relation.getShouldEngineer() || !relation.getDesign().getExcludeFromTree()){
				DesignObject obj=(DesignObject)prim.existing.get(exis);
				EngineeringObjectSelection relation2=new EngineeringObjectSelection(relation);//Logical
				EngineeringObjectSelection relation3=new EngineeringObjectSelection(obj);
				// set fk name from the transformed logical name
				relation3.setName(getDesign().transformNameFromLogicalToRelational(relation));
				relation3.setCorrespondentNode(relation2);
				relation2.setCorrespondentNode(relation3);
				
				EngPropertiesComparator comparator;
				// FK associations get the relation-to-FK comparator; any other target, such as a
				// table for a many-to-many relation, gets the generic comparator.
				if (obj instanceof FKIndexAssociation) {
					comparator=new RelationFKComparator(relation, (FKIndexAssociation)obj,relation.getDesign().getRelFKPropertyList());

				} else {
					comparator=new DesignObjectComparator(relation, obj,relation.getDesign().getRelFKPropertyList());
				}
				relation3.setPropertiesComparator(comparator);
				relation2.setPropertiesComparator(comparator);
				comparatorsMap.put(comparator.getID(),comparator);
				
				// The logical child is named "source : target", for example "A : B", which tells
				// apart the pairs produced by a hierarchy expansion.
				if(prim.sourceEntity!=null && prim.targetEntity!=null){
					String name=prim.sourceEntity.getName()+" : "+prim.targetEntity.getName();
					relation2.setName(name);
				}
			    relation2.setEditable(false);
			    relation0.addChild(relation2);
				relation1.addChild(relation3);
					if(stat==0){
						rel.addChild(relation0);
						attr.addChild(relation1);
						stat=1;
					}
				}
			}
			for(int del=0;del<prim.deleted.size();del++){
				DesignObject obj=(DesignObject)prim.deleted.get(del);
				// The same object can appear as deleted in every pair, since
				// addPreviousThatWillBeDeleted checks against the whole expanded lists; targetDxos
				// keeps one node per object ID.
				if(targetDxos.get(obj.getObjectID()) != null)
					continue;
				EngineeringObjectSelection relation2=new EngineeringObjectSelection(relation);//Logical
				EngineeringObjectSelection relation3=new EngineeringObjectSelection(obj);
				relation3.setCorrespondentNode(relation2);
				relation2.setCorrespondentNode(relation3);
				
				
				DesignObjectComparator comparator=new DesignObjectComparator(relation,obj ,relation.getDesign().getRelFKPropertyList());
				relation3.setPropertiesComparator(comparator);
				relation2.setPropertiesComparator(comparator);
				comparatorsMap.put(comparator.getID(),comparator);
				if(prim.sourceEntity!=null && prim.targetEntity!=null){
					String name=prim.sourceEntity.getName()+" : "+prim.targetEntity.getName();
					relation2.setName(name);
				}
				relation2.setStatus(STATE_DELETED);
				relation3.setStatus(STATE_DELETED);
				relation2.setEditable(false);
				relation0.addChild(relation2);
				relation1.addChild(relation3);
				deletedMappings.add(relation2);
				// Deleted pairs are preselected and recorded in deletedMappings.
				relation2.setSelected(true);
				targetDxos.put(obj.getObjectID(), obj);
				if(stat==0){
					rel.addChild(relation0);
					attr.addChild(relation1);
					stat=1;
				}
				
			}
			// Each label in newStrings (NEW_FK or NEW_TABLE text) becomes a NEW pair whose
			// relational node takes the transformed relation name. These pairs have no object to
			// compare, so they get empty comparators.
			if(prim.newStrings.size() >0 ){
				for(int nw=0;nw<prim.newStrings.size();nw++){
					String obj=(String)prim.newStrings.get(nw);
				if(relation.getShouldEngineer() || !relation.getDesign().getExcludeFromTree()){
					EngineeringObjectSelection relation2=new EngineeringObjectSelection(relation);//Logical
					EngineeringObjectSelection relation3=new EngineeringObjectSelection(obj);
					// set relation name from logical and transform
					relation3.setName(getDesign().transformNameFromLogicalToRelational(relation));
					relation3.setCorrespondentNode(relation2);
					relation2.setCorrespondentNode(relation3);
					setEmptyComparator(relation3);
					setEmptyComparator(relation2);
					if(prim.sourceEntity!=null && prim.targetEntity!=null){
						String name=prim.sourceEntity.getName()+" : "+prim.targetEntity.getName();
						relation2.setName(name);
					}
					
					relation2.setStatus(STATE_NEW);
					relation3.setStatus(STATE_NEW);
					relation2.setEditable(false);
					relation0.addChild(relation2);
					relation1.addChild(relation3);
					if(stat==0){
						rel.addChild(relation0);
						attr.addChild(relation1);
						stat=1;
					}
				 }
				}
			}
		}
	}
	
	/**
	 * Adds the folders under an entity pair: columns and keys unless onlyHierarchy is set, then a
	 * subtypes folder for a hierarchy entity. The subtypes folder is filled by calling addEntity
	 * on each child, which recurses down the hierarchy through setEditableStatus.
	 */
	private void addEntityDetails(Entity entity,EngineeringObjectSelection targetEntity, Table referencedTab,EngineeringObjectSelection targetTab,boolean onlyHierarchy,XtdMapping mapping){
		
		if(!onlyHierarchy){
			// atts carries the Columns label and goes under the table side; cols carries the
			// Attributes label and goes under the entity side.
			EngineeringObjectSelection atts=new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.Columns"));
			atts.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON"));
			EngineeringObjectSelection cols=new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.Attributes"));
			cols.setIcon(GUIConfiguration.getInstance().getIcon("ATTRIBUTE_FOLDER_ICON"));
			
			atts.setCorrespondentNode(cols);
			cols.setCorrespondentNode(atts);
			setEmptyComparator(atts);
			setEmptyComparator(cols);
			atts.setSelected(false);
			Collection childList=entity.getElementsCollection();
			Iterator ini=childList.iterator(); 
			while(ini.hasNext()){
				Attribute attr=(Attribute) ini.next();
				this.addAttribute(attr, referencedTab, cols, atts, mapping);
			}
			 // Deleted columns are looked for only when the entity has a table.
			 if(referencedTab!=null)
			   this.addDeletedAttributes(entity, cols, referencedTab, atts);
			targetTab.addChild(atts);
			targetEntity.addChild(cols);
			
			// collect keys
			EngineeringObjectSelection keys=new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.PKAndUKConstraints"));
			keys.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));
			EngineeringObjectSelection indexes=new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.CandidateKeys"));
			indexes.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON"));
			
			keys.setCorrespondentNode(indexes);
			indexes.setCorrespondentNode(keys);	
			setEmptyComparator(keys);
			setEmptyComparator(indexes);
			
			Collection c=entity.getKeySet();
			Iterator inj=c.iterator(); 
			while(inj.hasNext()){
				CandidateKey key=(CandidateKey) inj.next();
				this.addKey(key, referencedTab, indexes, keys, mapping);
			}
			  if(referencedTab!=null)
			    this.addDeletedKeys(entity, indexes, referencedTab, keys);
			targetTab.addChild(keys);
			targetEntity.addChild(indexes);
                
		}
		
				if(entity.isHierarchicalEntityType()){
					EngineeringObjectSelection entity3=new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.TablesMappedToSubtypes"));
					entity3.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON"));
					EngineeringObjectSelection entity2=new EngineeringObjectSelection(Messages.getString("FE_LogicalToRelational.Subtypes"));
					entity2.setIcon(GUIConfiguration.getInstance().getIcon("ENTITY_FOLDER_ICON"));
					
					entity3.setCorrespondentNode(entity2);
					entity2.setCorrespondentNode(entity3);
					setEmptyComparator(entity2);
					entity2.setEditable(false);
					setEmptyComparator(entity3);
					int childrenCount=entity.getHierarchicalChildrenCount();
					for(int sub=0;sub<childrenCount;sub++){
						Entity child=entity.getHierarchicalChild(sub);
						// A subtype is skipped only when neither it nor any of its descendants is
						// in scope; in a whole-model run every entity is in scope.
						if(!entitylist.contains(child) && !hasChildsInDPV(child))
							continue;
						this.addEntity(child,entity2,entity3);
					}
					
					targetTab.addChild(entity3);
					targetEntity.addChild(entity2);
					
					
				}
	}
	
	/**
	 * Pairs a candidate key with the index its mapping points to in table. Here keys is the
	 * logical folder and indexes the relational one. An existing index gives a compare pair named
	 * after the index and preselected when modified. Otherwise a NEW node is named from the
	 * transformed key name and selected by the key's engineer flag.
	 */
	private void addKey(CandidateKey key,Table table,EngineeringObjectSelection keys,EngineeringObjectSelection indexes, XtdMapping mapping){
		XtdMapping km=key.getMappingFor(table);
		EngineeringObjectSelection targetKey=new EngineeringObjectSelection(key,km,mapping);
		EngineeringObjectSelection targetIndex=null;
		Index realtarget=null;
		if(table!=null && km!=null){
			// The mapped object is cast to Index.
			realtarget=(Index)km.getObjectMappedTo(key);
			if(realtarget!=null){
				boolean pkReadOnly = false;
				String cnam=realtarget.getName();
				targetIndex=new EngineeringObjectSelection(cnam);
				KeyIndexComparator comparator=new KeyIndexComparator(key, realtarget,key.getDesign().getKeyIdxPropertyList());
				targetIndex.setPropertiesComparator(comparator);
				targetKey.setPropertiesComparator(comparator);
				if(pkReadOnly) {
					targetKey.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
					targetIndex.setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
					targetKey.setSelected(false);
					targetKey.setEditable(false);
					comparator.setReadOnly(true);
				}else{
					targetIndex.setSelected(comparator.isModified());
				}
				comparatorsMap.put(comparator.getID(),comparator);
			}
		}
		if(realtarget==null){
			targetIndex=new EngineeringObjectSelection(getDesign().transformNameFromLogicalToRelational(key));
            targetIndex.setElementDescriptor(CandidateKey.class);
			if(table!=null &&(key.getDeletedMapping(table)!=null )){
			}
			KeyIndexComparator comparator=new KeyIndexComparator(key,realtarget,key.getDesign().getKeyIdxPropertyList());
			targetIndex.setPropertiesComparator(comparator);
			targetKey.setPropertiesComparator(comparator);
			comparatorsMap.put(comparator.getID(),comparator);

			targetIndex.setStatus(ModelIdObjectSelection.STATE_NEW);
			targetKey.setStatus(ModelIdObjectSelection.STATE_NEW);
			targetKey.setSelected(key.getShouldEngineer());
		}
		targetIndex.setCorrespondentNode(targetKey);
		targetKey.setCorrespondentNode(targetIndex);
		keys.addChild(targetKey);
		indexes.addChild(targetIndex);
		
	}
	
	public EngineeringObjectSelection getRelationalRoot() {
		return relationalRoot;
	}
	
	/**
	 * The logical root is this object itself.
	 */
	public EngineeringObjectSelection getLogicalRoot() {
		return this;
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public Map getComparatorsMap() {
		return comparatorsMap;
	}
	
	public List getDeletedMappings() {
		return deletedMappings;
	}
	
	/**
	 * Result for one source and target entity pair of a relation: existing holds mapped relational
	 * objects to compare, deleted holds those to drop, and newStrings holds one label per object
	 * to create.
	 */
	class RelationMapping {
		Entity sourceEntity;
		Entity targetEntity;
		/**
		 * Overwritten by processRelation with the number of PK provider end points.
		 */
		int pkNumber=1;
		int status=ModelIdObjectSelection.STATE_UNCHANGED;
		List deleted=new ArrayList();
		List newStrings=new ArrayList();
		List existing=new ArrayList();
		boolean many=false;
		
		RelationMapping(Entity source,Entity target){
			sourceEntity=source;
			targetEntity=target;
		}
	}
	
	/**
	 * Expands each relation end by its hierarchy strategy. Table per child uses all leaves, Single
	 * Table uses the root, Table for each entity uses the entity itself, and a non-hierarchy end
	 * is used as is. A hierarchy end with any other strategy name adds nothing, so the relation
	 * yields no pairs. Example: a source with two leaves under Table per child and a plain target
	 * give two mappings.
	 */
	void processRelation(Relation relation,List result){
		List sourceList=new ArrayList();
		List targetList=new ArrayList();
		Entity source=relation.getSourceEntity();
		Entity target=relation.getTargetEntity();
		if(source.isHierarchicalEntityType()){
			//check hierarchy strategy
			if("Table per child".equals(source.getFwdEngineeringStrategyName())){
				sourceList.addAll(source.getHierarchicalLeaves());
			}else if("Single Table".equals(source.getFwdEngineeringStrategyName())){
				sourceList.add(source.getHierarchicalRoot());
			}else if("Table for each entity".equals(source.getFwdEngineeringStrategyName())){
				sourceList.add(source);
			}
		}else
			sourceList.add(source);
		
		if(target.isHierarchicalEntityType()){
			//check hierarchy strategy
			if("Table per child".equals(target.getFwdEngineeringStrategyName())){
				targetList.addAll(target.getHierarchicalLeaves());
			}else if("Single Table".equals(target.getFwdEngineeringStrategyName())){
				targetList.add(target.getHierarchicalRoot());
			}else if("Table for each entity".equals(target.getFwdEngineeringStrategyName())){
				targetList.add(target);
			}
		}else
			targetList.add(target);
		
		
		// Fetched once and shared by every pair for the deletion check.
		List cleared = xmap.getMappingsForDesignPart(relation, targetDesPartID);
		for(int sour=0;sour<sourceList.size();sour++){
			Entity obj1=(Entity)sourceList.get(sour);
			for(int tar=0;tar<targetList.size(); tar++){
				Entity obj2=(Entity)targetList.get(tar);
				RelationMapping rela=new RelationMapping(obj1,obj2);
				
				this.processRelation(relation,obj1,obj2,rela);
				addPreviousThatWillBeDeleted(relation,cleared,sourceList,targetList,rela);
				
				result.add(rela);
			}
		}
	}

	/**
	 * Marks as deleted each mapped object whose mapping has a nonzero inheritance type and records
	 * a real source or target entity that is no longer among the expanded ends. It checks against
	 * the whole lists, not the current pair, so the same object is added for every pair, and
	 * addRelation drops the repeats.
	 */
	private void addPreviousThatWillBeDeleted(Relation relation, List cleared,
			List sourceList, List targetList, RelationMapping rela) {
		for(Iterator it=cleared.iterator(); it.hasNext();) {
			XtdMapping map = (XtdMapping)it.next();
			DesignObject obj = map.getObjectMappedTo(relation);
			if (obj != null && 0 != map.getInheritanceType()) {
				if (!containsDesObject(sourceList,map.getRealSourceEntityID()) ||
						!containsDesObject(targetList,map.getRealTargetEntityID())  ) {
					if (shouldDelete(obj))
						rela.deleted.add(obj);
				}
			}
		}
	}
	
	/**
	 * Linear search by object ID; a null objectID never matches.
	 */
	private boolean containsDesObject(List desList,String objectID) {
		for(Iterator it=desList.iterator(); it.hasNext();) {
			DesignObject e = (DesignObject)it.next();
			if (e.getObjectID().equals(objectID))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns true for every object, so each candidate the callers find is recorded as deleted.
	 */
	boolean shouldDelete(DesignObject obj) {
		return true;
	}
	
	/**
	 * Sorts the relation's existing mappings for one source and target pair into existing, deleted
	 * and new entries in prim. When both entities have tables, it compares the mappings against
	 * the relation's PK provider end points. When either table is missing, it only requests new
	 * objects.
	 */
	private void processRelation(Relation relation,Entity source,Entity target,RelationMapping prim){
		List existingList=xmap.getMappingsForDesignPart(relation, targetDesPartID);
		// The relation's own ends, compared by identity below with provider entities; source and
		// target may instead be hierarchy leaves or roots.
		Entity ps=relation.getSourceEntity();
		Entity pt=relation.getTargetEntity();

		// find mappings between relation and selected targetDesPartID
		List foundMap= this.getRelationMappingsFor(existingList, source,target);
		Table sourceTable=source.getEngTable(phdes);
		Table targetTable=target.getEngTable(phdes);
		prim.pkNumber=relation.getPKProviderEndPoint().length;

		if(sourceTable!=null && targetTable!=null){
			int [] providerIndexes = relation.getPKProviderEndPoint();
			// Many-to-many: more than one mapping is all deleted, and a single mapping is kept
			// only if it points at a Table. With no mapping left, a new table is requested.
			if(relation.isManyToMany()){
				prim.many=true;
				if(foundMap.size()>1){
					for(Iterator it=foundMap.iterator(); it.hasNext();) {
						DesignObject mappedTo = ((XtdMapping)it.next()).getObjectMappedTo(relation);
						if (mappedTo != null) {
							prim.status=ModelIdObjectSelection.STATE_DELETED;
							prim.deleted.add(mappedTo);
						}
					}
					// Emptied so that the check below requests a new table.
					foundMap.clear();
				}else if(foundMap.size()==1){
					DesignObject mappedTo = ((XtdMapping)foundMap.get(0)).getObjectMappedTo(relation);
					if (mappedTo != null && !(mappedTo instanceof Table)) {
						if (shouldDelete(mappedTo)) {
							prim.status=ModelIdObjectSelection.STATE_DELETED;
							prim.deleted.add(mappedTo);
						}
						foundMap.clear();
					} else if (mappedTo instanceof Table) {
						prim.existing.add(mappedTo);
					}
				}
				if(foundMap.size()==0){
					prim.status=ModelIdObjectSelection.STATE_NEW;
					prim.newStrings.add(NEW_TABLE);
				}
			}else{
				// a relation previously mapped to a table is now mapped to a FK
				if(foundMap.size()==1){
					// If the single mapping points at a Table, that table goes to deleted and the
					// list is emptied, so new FKs are requested below.
					DesignObject objE=((XtdMapping)foundMap.get(0)).getObjectMappedTo(relation);
					if(objE instanceof Table){
                        prim.status=ModelIdObjectSelection.STATE_DELETED;
                        prim.many=true;
						prim.deleted.add(objE);
						foundMap.clear();
					}
				}
				
				// With no provider end points, each mapped object left is deleted, and the FK loop
				// below adds nothing because the provider count is zero. Counts that none of the
				// branches below covers, such as three mappings with one provider, leave prim
				// unchanged.
				if(foundMap.size()>0 && providerIndexes.length == 0){
					List toProcess = new ArrayList(foundMap);
 					for(Iterator it=toProcess.iterator(); it.hasNext();) {
						XtdMapping mapping = (XtdMapping)it.next();
						DesignObject mappedTo = mapping.getObjectMappedTo(relation);
						if (mappedTo != null && shouldDelete(mappedTo)) {
							prim.status=ModelIdObjectSelection.STATE_DELETED;
							prim.deleted.add(mappedTo);
							foundMap.remove(mappedTo);
						}
					}
				}else if(foundMap.size()==2 && providerIndexes.length == 1) {
					// Two mappings, one provider: the provider end is resolved to its table. The
					// FK whose remote table differs is deleted, and the one that matches is kept.
					Entity relPKPTable = relation.getEntity(providerIndexes[0]);
					Table providerTable=null;
					if (relPKPTable==ps) {
						providerTable = sourceTable;
					} else if (relPKPTable==pt) {
						providerTable = targetTable;
					}					
					for(int i=0;i<foundMap.size();i++) {
						DesignObject mappedTo = ((XtdMapping)foundMap.get(i)).getObjectMappedTo(relation);
						if (mappedTo instanceof FKIndexAssociation) {
							FKIndexAssociation fkIndex = (FKIndexAssociation)mappedTo;
							if (fkIndex.getRemoteTable() != providerTable) {								
								if (shouldDelete(fkIndex)){
									prim.status=ModelIdObjectSelection.STATE_DELETED;
									prim.deleted.add(mappedTo);
								}
							} else
							    prim.existing.add(mappedTo);
						}
					}
				} else if(foundMap.size()==1 && providerIndexes.length == 2) {
					// One mapping, two providers: each provider whose table is not the FK's remote
					// table requests a new FK. Example: the FK's remote table is the source table
					// and the providers are source and target; the source pass adds the FK to
					// existing, and the target pass adds one NEW_FK.
					DesignObject mappedTo = ((XtdMapping)foundMap.get(0)).getObjectMappedTo(relation);
					if (mappedTo instanceof FKIndexAssociation) {
						Table remote = ((FKIndexAssociation)mappedTo).getRemoteTable();
						for(int i=0;i<providerIndexes.length;i++) {
							Entity relPKPTable = relation.getEntity(providerIndexes[i]);
							Table tableInPK = null;
							if (relPKPTable == ps)
								tableInPK = sourceTable;
							else if (relPKPTable == pt)
								tableInPK = targetTable;
							if (remote != tableInPK) {
								prim.newStrings.add(NEW_FK);
							} else
							    prim.existing.add(mappedTo);
						}
					}
				} else if(foundMap.size()==1 && providerIndexes.length == 1) {
					// One mapping, one provider: the FK is kept if it references the provider's
					// table, otherwise it is deleted without changing prim.status.
					Entity relPKPTable = relation.getEntity(providerIndexes[0]);
					Table providerTable=null;
					if (relPKPTable==ps) {
						providerTable = sourceTable;
					} else if (relPKPTable==pt) {
						providerTable = targetTable;
					}
					DesignObject mappedTo = ((XtdMapping)foundMap.get(0)).getObjectMappedTo(relation);
					if (mappedTo instanceof FKIndexAssociation) {
						FKIndexAssociation fkIndex = (FKIndexAssociation)mappedTo;
						if (fkIndex.getRemoteTable() != providerTable) {																
							if (shouldDelete(fkIndex))
								prim.deleted.add(mappedTo);
						} else
						    prim.existing.add(mappedTo);								
					}
				}
				
				// nothing mapped yet: one new FK per PK provider end point
				if(foundMap.size()==0){
					for(int i=0;i<providerIndexes.length;i++) {
						prim.newStrings.add(NEW_FK);
					}
				}		
			}
		}else if(relation.isManyToMany()){
			// A table is missing and the relation is many-to-many, so one new table is requested.
			prim.newStrings.add(NEW_TABLE);
		}else{
			// A table is missing, so one new FK is requested per PK provider end point.
			int [] providerIndexes = relation.getPKProviderEndPoint();
			for(int i=0;i<providerIndexes.length;i++) {
				prim.newStrings.add(NEW_FK);
			}
		}
	}
	
	
	/**
	 * Returns the mappings recorded for exactly this source and target pair. If none match, it
	 * falls back to mappings that record no source or target, but only when every mapping is of
	 * that kind; a mix gives an empty list. Example: three mappings, two without entity IDs and
	 * one for another pair; the fallback finds two, which is not three, so the result is empty.
	 */
	private List getRelationMappingsFor(List allMappings, Entity ps, Entity pt) {
		List resultList = new ArrayList();
		
		for(Iterator idx=allMappings.iterator(); idx.hasNext();) {
			XtdMapping mapIdx = (XtdMapping)idx.next();
			// source and target entities must equal ps and pt
			if(!ps.getObjectID().equals(mapIdx.getRealSourceEntityID())) 
				continue;
			if(!pt.getObjectID().equals(mapIdx.getRealTargetEntityID())) 
				continue;
			
			resultList.add(mapIdx);
		}
		if(resultList.size() == 0) {
			for(Iterator idx=allMappings.iterator(); idx.hasNext();) {
				XtdMapping mapIdx = (XtdMapping)idx.next();
				// take only mappings without source and target entities
				if(mapIdx.getRealSourceEntityID() != null)
					continue;
				if(mapIdx.getRealTargetEntityID() != null)
					continue;
				
				resultList.add(mapIdx);
			}
			if(resultList.size() != allMappings.size() )
				resultList.clear();
		}			
		
		return resultList;
	}

	/**
	 * Pairs a logical subview's place holder with the relational subview engineered from it. An
	 * existing relational subview is shown only when the subview is to be engineered or the design
	 * does not hide such objects. A missing one gives a NEW node named From_LM_ followed by the
	 * place holder's string form.
	 */
	private void addEntitySubView(DPVLogicalSubView subv, EngineeringObjectSelection targetEntitySubView, EngineeringObjectSelection targetSubView) {
		EngineeringObjectSelection ent=new EngineeringObjectSelection(subv.getPlaceHolder());
		ent.setSelected(subv.getPlaceHolder().getShouldEngineer());
		DPVRelationalSubView tab=((DesignPartViewPlaceHolder)subv.getPlaceHolder()).getEngTabSubView(phdes);
		EngineeringObjectSelection view=null;
		if(tab != null){
			if(subv.getPlaceHolder().shouldBeEngineered() || !subv.getDesign().getExcludeFromTree()){
				view=new EngineeringObjectSelection(tab.getPlaceHolder());
				EntitySubViewTableSubViewComparator comparator=new EntitySubViewTableSubViewComparator((DesignPartViewPlaceHolder)subv.getPlaceHolder(),
						(DesignPartViewPlaceHolder)tab.getPlaceHolder());
				view.setPropertiesComparator(comparator);
				ent.setPropertiesComparator(comparator);
				view.setSelected(comparator.isModified());
				
				comparatorsMap.put(comparator.getID(),comparator);
				
				ent.setCorrespondentNode(view);
				view.setCorrespondentNode(ent);
				targetSubView.addChild(view);
				targetEntitySubView.addChild(ent);
			}
		}else if(subv.getPlaceHolder().shouldBeEngineered() || !subv.getDesign().getExcludeFromTree()){
			view=new EngineeringObjectSelection("From_LM_"+subv.getPlaceHolder());
			view.setElementDescriptor(DesignPartViewPlaceHolder.class);
			if(((DesignPartViewPlaceHolder)subv.getPlaceHolder()).getDeletedMapping(phdes.getObjectID())!=null && !getDesign().isApplyNameStandardization()){
			}
			EntitySubViewTableSubViewComparator comparator=new EntitySubViewTableSubViewComparator((DesignPartViewPlaceHolder)subv.getPlaceHolder(),
					null);
			view.setPropertiesComparator(comparator);
			ent.setPropertiesComparator(comparator);
			comparatorsMap.put(comparator.getID(),comparator);
			
			ent.setStatus(ModelIdObjectSelection.STATE_NEW);
			view.setStatus(ModelIdObjectSelection.STATE_NEW);
			ent.setCorrespondentNode(view);
			view.setCorrespondentNode(ent);
			targetSubView.addChild(view);
			targetEntitySubView.addChild(ent);
		}
	}

	/**
	 * Lists as DELETED pairs the relational subviews whose deleted mapping, looked up by the
	 * logical design's ID, has a deleted ID.
	 */
	private void addDeletedEntitySubViews(EngineeringObjectSelection targetEntSubView,EngineeringObjectSelection targetSubView){
		Iterator it=phdes.getPhysicalDesignSubviews().iterator();
		String logicalID=ldes.getObjectID();
		while(it.hasNext()){
			DesignPartViewPlaceHolder holder=(DesignPartViewPlaceHolder)it.next();
			XtdMapping dmapping=holder.getDeletedMapping(logicalID);
			if(dmapping!=null && dmapping.getDeletedID()!=null){
				String deletedN=dmapping.getNameFor(dmapping.getDeletedID());
				EngineeringObjectSelection delEnt=new EngineeringObjectSelection(deletedN);
				deletedMappings.add(delEnt);
				delEnt.setSelected(false);
				EngineeringObjectSelection view=new EngineeringObjectSelection(holder);
				
				delEnt.setElementDescriptor(DPVLogicalSubView.class);
				setEmptyComparator(delEnt);
				setEmptyComparator(view);
				delEnt.setStatus(ModelIdObjectSelection.STATE_DELETED);
				view.setStatus(ModelIdObjectSelection.STATE_DELETED);
				
				view.setCorrespondentNode(delEnt);
				delEnt.setCorrespondentNode(view);
				targetSubView.addChild(view);
				targetEntSubView.addChild(delEnt);
			}
		}
	}

	// non hierarchical entities with more than one mapping to the relational design
	private List getEntitiesWitnMultiMappings() {
		List l = new ArrayList();
		for(Object e : entitylist) {
			if (!((Entity)e).isHierarchicalEntityType())
				l.add(e);
		}
		ExtendedMap map=ldes.getDesign().getExtendedMap();
		String relationalID=phdes.getObjectID();
		List result = new ArrayList();
		for(Object o : l) {
			Entity e = (Entity) o;
			// Counts every mapping into this relational design, whatever it points to. So an
			// entity with one Table mapping and one other mapping counts as multi-mapped, though
			// addEntityMulti shows only the Table one. As a side effect, the entity is recorded in
			// multiMapped, which later steps read.
			if (map.getMappingsForDesignPart(e, relationalID).size() > 1) {
				result.add(e);
				multiMapped.put(e.getObjectID(), e);
			}
		}
		return result;
	}

	/**
	 * Static, so it is set when the class loads, before any constructor reads it, even though it
	 * is declared last. It names table nodes for which no table is generated.
	 */
	private static String NO_GENERATION = "no generation";
}
