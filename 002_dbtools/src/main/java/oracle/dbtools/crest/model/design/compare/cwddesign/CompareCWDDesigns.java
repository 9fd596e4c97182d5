/*
 * Builds two parallel trees that show how a source design differs from a target design. The left
 * tree, rooted at the node made by the handler constructor, holds source objects. The right tree,
 * reached through getRightRoot, holds their matches, placeholders for source-only objects, and
 * target objects that no source object matched. Paired object nodes point at each other and
 * usually share one properties comparator, which is also stored in comparatorsMap by its ID. For
 * most kinds, construction adds source objects first, recording each match or null in objectsMap,
 * then lists target objects absent from its values as to be dropped; resetModifiedStatus and
 * applySelectionTo later walk the finished tree.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.NoteSet;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.EmptyPropertiesComparator;
import oracle.dbtools.crest.model.design.compare.FKComparator;
import oracle.dbtools.crest.model.design.compare.IndexComparator;
import oracle.dbtools.crest.model.design.compare.NoteComparator;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableConstraintComparator;
import oracle.dbtools.crest.model.design.compare.TableViewComparator;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.compare.CompareMapping;
import oracle.dbtools.crest.util.compare.CompareMappingObject;

/**
 * A node of a comparison tree that wraps either a design object or only a display label, such as a
 * folder name or a placeholder for an object missing on one side. The same class serves as left
 * root, right root, folder and leaf. Only the root built from a DesignHandler has the handler,
 * objectsMap and the right tree. Every add method runs on that root, so comparatorsMap, objectsMap
 * and deletedMappings collect the whole comparison in one place.
 */
public class CompareCWDDesigns extends ModelIdObjectSelection {

	
	/**
	 * Labels for right-side placeholder nodes that stand for source objects with no target match.
	 * The other NEW_ labels, TO_DROP and the STATE_ constants used below are inherited.
	 */
	public static final String NEW_ENTITY = Messages.getString("CompareCWDDesigns.NewEntity"); //$NON-NLS-1$
	public static final String NEW_ATTRIBUTE = Messages.getString("CompareCWDDesigns.NewAttribute"); //$NON-NLS-1$
	public static final String NEW_DISTINCT_TYPE = Messages.getString("CompareCWDDesigns.NewDistinctType"); //$NON-NLS-1$
	public static final String NEW_STRUCTURED_TYPE = Messages.getString("CompareCWDDesigns.NewStructuredType"); //$NON-NLS-1$
	public static final String NEW_METHOD = Messages.getString("CompareCWDDesigns.NewMethod"); //$NON-NLS-1$
	public static final String NEW_COLLECTION_TYPE = Messages.getString("CompareCWDDesigns.NewCollectionType"); //$NON-NLS-1$
	public static final String NEW_SUBVIEW = Messages.getString("CompareCWDDesigns.NewSubview");//$NON-NLS-1$
	/**
	 * Decides whether this node counts as modified. Paired object nodes usually share one
	 * instance, while roots and folders each get their own EmptyPropertiesComparator.
	 */
	private PropertiesComparator propertiesComparator;
	/**
	 * The node at the matching position in the other tree; it is always set on both nodes of a
	 * pair, so either side can reach the other.
	 */
	private CompareCWDDesigns correspondentNode;
	/**
	 * Component whose updateUI is called by setSelected when this node's check state really
	 * changes.
	 */
	private JComponent dependentComponent;
	/**
	 * The add methods for contained items (columns, indexes, keys, attributes, constraints, type
	 * elements, methods) set this to the comparator's modified flag, so an unchanged matched item
	 * ends up non-editable.
	 */
	private boolean editable = true;
	
	/**
	 * Every comparator the add methods create, keyed by its getID(). The TreeMap keeps the keys
	 * sorted, and a later comparator with an equal ID replaces the earlier one.
	 */
	private Map comparatorsMap = new TreeMap();
	
	/**
	 * Left-side TO_DROP nodes, one for each target object that no source object was matched to, in
	 * the order the deleted passes found them.
	 */
	private List deletedMappings = new ArrayList();
	
	/**
	 * Supplies both designs and the mapping between relational models; only the root built from a
	 * handler has it.
	 */
	private DesignHandler designHandler;
	
	/**
	 * Maps a source object ID (a DPV ID for subviews) to the matched target object, or to null
	 * when there was none. The deleted passes depend on its values, since a target object that is
	 * not a value here is listed for dropping. checkIndexes and checkKeys also read it to
	 * translate source columns and attributes into target ones, so those must be added before
	 * indexes and keys.
	 */
	private Map objectsMap;
	
	/**
	 * Root of the right tree; its top-level folders are added in step with this root's own
	 * children.
	 */
	private CompareCWDDesigns rightRoot;
	/**
	 * Name given through setName; when not null it overrides the wrapped object's name in getName.
	 */
	private String rname;
	

	/**
	 * Builds a label-only node for folders and placeholders; it has no handler, objectsMap or
	 * right root.
	 */
	public CompareCWDDesigns(String name) {
		super(name);
	}
	
	/**
	 * Builds a node for one design object; getName and applySelectionTo then work through that
	 * object.
	 */
	public CompareCWDDesigns(ModelIDObject obj) {
		super(obj);
	}
	
	/**
	 * Builds the whole comparison. The fields must be set in this order because initSourceDesign
	 * fills objectsMap, reads designHandler and adds children under rightRoot. The two roots are
	 * paired and given empty comparators, so neither reports itself as modified.
	 */
	public CompareCWDDesigns(DesignHandler handler) {
		super(handler.getSourceName());
		objectsMap = new TreeMap();
		designHandler = handler;
		rightRoot = new CompareCWDDesigns(handler.getTargetName());
		setCorrespondentNode(rightRoot);
		rightRoot.setCorrespondentNode(this);
		setEmptyComparator(this);
		setEmptyComparator(rightRoot);
		initSourceDesign();
	}

	/**
	 * Because MODIFIED never replaces NEW or DELETED, resetModifiedStatus can mark parents as
	 * changed without hiding that a leaf pair is an addition or a drop; every other status is
	 * stored unchanged.
	 */
	public void setStatus(int status) {
		if(status == STATE_MODIFIED) {
			// New and deleted nodes keep their state
			if(this.status != STATE_NEW && this.status != STATE_DELETED) {
				this.status = status;
			}
		} else {
			this.status = status;
		}
	}
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public CompareCWDDesigns getCorrespondentNode() {
		return correspondentNode;
	}

	public void setCorrespondentNode(CompareCWDDesigns corrNode) {
		this.correspondentNode = corrNode;
	}

	public PropertiesComparator getPropertiesComparator() {
		return propertiesComparator;
	}

	public void setPropertiesComparator(PropertiesComparator comparator) {
		this.propertiesComparator = comparator;
	}

	/**
	 * Gives a node an EmptyPropertiesComparator built with no object on either side, so code that
	 * reads getPropertiesComparator on a root or folder still gets a comparator.
	 */
	private void setEmptyComparator(CompareCWDDesigns node) {
		node.setPropertiesComparator(new EmptyPropertiesComparator(null, null));
	}
	
	
	/**
	 * Collects the notes of the view's design part that appear on the master view or on any of the
	 * master's subordinate views. A subordinate view is first swapped for its master, so every
	 * view of one design part gives the same list. When the design part has no note set, the
	 * result is empty.
	 */
	private List getNotesForDPVandDisplays(DesignPartView dpv) {
		List res = new ArrayList();
		 NoteSet noteSet = dpv.getDesignPart().getNoteSet();
		 if(noteSet != null) {
			 if(!dpv.isMasterDPV()) {
				 dpv = dpv.getMasterDPV();
			 }
			 List dpvNode = new ArrayList();
			 dpvNode.add(dpv);
				dpvNode.addAll(dpv.getSubordinateViews());							 
				for (Iterator it = noteSet.iterator(); it.hasNext();) {
					Note note = (Note) it.next();
					for (int i = 0; i < dpvNode.size(); i++) {
						// A note shown only on one subordinate view still counts. The break stops
						// at the first view that shows it, so each note is added at most once.
						if(note.getAllViews((DesignPartView) dpvNode.get(i)).size() > 0) {
							res.add(note);
							break;
						}
					}
				}				
		 }	
		 return res;
	}
	
	/**
	 * Adds a Notes folder pair under the given parents and one node pair for each note on the
	 * left. Target notes are searched only among the target view's notes. With no target view that
	 * list stays empty and every note is marked new. Notes have no deleted pass, so notes that
	 * exist only in the target do not appear.
	 */
	private void addNotes(DesignPartView dpvLeft, CWDFilteredSelection parentLeft, DesignPartView dpvRight, CWDFilteredSelection parentRight) {
		List notes = new ArrayList();
		notes = getNotesForDPVandDisplays(dpvLeft);
		List dpvRepresentationTo = new ArrayList();
		if(dpvRight != null) {
			dpvRepresentationTo = getNotesForDPVandDisplays(dpvRight);	
		}	
		CWDFilteredSelection selectionFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Notes")); //$NON-NLS-1$
		CWDFilteredSelection selectionTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Notes")); //$NON-NLS-1$
		selectionFrom.setCorrespondentNode(selectionTo);				
		selectionTo.setCorrespondentNode(selectionFrom);
		setEmptyComparator(selectionFrom);
		setEmptyComparator(selectionTo);
		parentLeft.addChild(selectionFrom);
		parentRight.addChild(selectionTo);	
		selectionTo.setSelected(false);
		for (Iterator it = notes.iterator(); it.hasNext();) {
			Note note = (Note) it.next();
			CompareCWDDesigns child = new CompareCWDDesigns(note);
			CompareCWDDesigns childCorr = null;
			// Resolves to the List overload, which matches only by object ID or imported ID and
			// returns null instead of trying names.
			Note noteTo = (Note) getCorrespondingObject(dpvRepresentationTo, note);
			if(noteTo != null) {
				childCorr = new CompareCWDDesigns(noteTo);
				NoteComparator comp = new NoteComparator(note, noteTo);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
				// A matched note starts checked only when its comparator finds a difference.
				child.setSelected(comp.isModified());
				objectsMap.put(note.getObjectID(), noteTo);
			} else {	
				// An unmatched note gets a NEW_NOTE placeholder on the right. Both nodes are NEW,
				// and the left one starts checked, so the note is merged unless the user clears
				// it.
				childCorr = new CompareCWDDesigns(NEW_NOTE);
				child.setStatus(STATE_NEW);
				childCorr.setStatus(STATE_NEW);
				childCorr.setElementDescriptor(Note.class);		
				NoteComparator comp = new NoteComparator(note, noteTo);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);				
				child.setSelected(true);
			}
			childCorr.setCorrespondentNode(child);
			child.setCorrespondentNode(childCorr);			
			selectionFrom.addChild(child);
			selectionTo.addChild(childCorr);			
		}						
	}
	
	/**
	 * Builds both trees from the top down. First comes a Logical Model folder with entity,
	 * relation, inheritance, view and subview folders and the main view's notes. Next is a
	 * Relational Models folder with one subtree for each pair of relational models that maps to
	 * each other. Last comes a Data Types folder with distinct, structured and collection types.
	 */
	private void initSourceDesign() {
		LogicalDesign logicalFrom = designHandler.getSourceLogicalDesign();
		LogicalDesign logicalTo = designHandler.getTargetLogicalDesign();
		// Logical Model
		CWDFilteredSelection logicalFromSel = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.LogicalModel")); //$NON-NLS-1$
		CWDFilteredSelection logicalToSel = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.LogicalModel")); //$NON-NLS-1$
		logicalFromSel.setCorrespondentNode(logicalToSel);
		logicalToSel.setCorrespondentNode(logicalFromSel);
		setEmptyComparator(logicalFromSel);
		setEmptyComparator(logicalToSel);
		addChild(logicalFromSel);
		rightRoot.addChild(logicalToSel);	
		// Right-side folders are created unchecked; the left folder keeps its default selection.
		logicalToSel.setSelected(false);
		// Entities
		CWDFilteredSelection entitiesFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Entities")); //$NON-NLS-1$
		CWDFilteredSelection entitiesTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Entities")); //$NON-NLS-1$
		entitiesFrom.setCorrespondentNode(entitiesTo);				
		entitiesTo.setCorrespondentNode(entitiesFrom);
		setEmptyComparator(entitiesFrom);
		setEmptyComparator(entitiesTo);
		logicalFromSel.addChild(entitiesFrom);
		logicalToSel.addChild(entitiesTo);
		entitiesTo.setSelected(false);		
		//Relations
		CWDFilteredSelection relationsFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Relations")); //$NON-NLS-1$
		CWDFilteredSelection relationsTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Relations")); //$NON-NLS-1$
		relationsFrom.setCorrespondentNode(relationsTo);				
		relationsTo.setCorrespondentNode(relationsFrom);
		setEmptyComparator(relationsFrom);
		setEmptyComparator(relationsTo);
		logicalFromSel.addChild(relationsFrom);
		logicalToSel.addChild(relationsTo);
		relationsTo.setSelected(false);		
		//Inheritance relationships
		CWDFilteredSelection inheritanceFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Inheritances")); //$NON-NLS-1$
		CWDFilteredSelection inheritanceTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Inheritances")); //$NON-NLS-1$
		inheritanceFrom.setCorrespondentNode(inheritanceTo);				
		inheritanceTo.setCorrespondentNode(inheritanceFrom);
		setEmptyComparator(inheritanceFrom);
		setEmptyComparator(inheritanceTo);
		logicalFromSel.addChild(inheritanceFrom);
		logicalToSel.addChild(inheritanceTo);
		inheritanceTo.setSelected(false);		
		
		CWDFilteredSelection viewsFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Views"));
		CWDFilteredSelection viewsTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Views"));
		viewsFrom.setCorrespondentNode(viewsTo);				
		viewsTo.setCorrespondentNode(viewsFrom);
		setEmptyComparator(viewsFrom);
		setEmptyComparator(viewsTo);
		logicalFromSel.addChild(viewsFrom);
		logicalToSel.addChild(viewsTo);
		viewsTo.setSelected(false);
		
		// The logical main views' notes are placed straight under the Logical Model folders, next
		// to the other folders.
		addNotes(logicalFrom.getMainView(), logicalFromSel, logicalTo.getMainView(), logicalToSel);
		
		CWDFilteredSelection subviewsFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Subviews"));
		CWDFilteredSelection subviewsTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Subviews"));
		subviewsFrom.setCorrespondentNode(subviewsTo);				
		subviewsTo.setCorrespondentNode(subviewsFrom);
		setEmptyComparator(subviewsFrom);
		setEmptyComparator(subviewsTo);
		logicalFromSel.addChild(subviewsFrom);
		logicalToSel.addChild(subviewsTo);
		subviewsTo.setSelected(false);
		// add design parts		
		for (Iterator it = designHandler.getSourceLogicalDesign().getEntitySet().iterator(); it.hasNext();) {
			Entity entity = (Entity) it.next();		 					
			addEntity(entity, entitiesFrom, entitiesTo);
		}			
		addDeletedEntities(entitiesFrom, entitiesTo);	
		for (Iterator iterator = designHandler.getSourceLogicalDesign().getRelationSet().iterator(); iterator.hasNext();) {
			Relation relation = (Relation) iterator.next();		 					
			addRelation(relation, relationsFrom, relationsTo);
		}	
		addDeletedRelationss(relationsFrom, relationsTo);
		for (Iterator iterator = designHandler.getSourceLogicalDesign().getInheritanceRelationSet().iterator(); iterator.hasNext();) {
			InheritanceRelation inheritance = (InheritanceRelation) iterator.next();		 					
			addInheritanceRelation(inheritance, inheritanceFrom, inheritanceTo);
		}	
		addDeletedInheritanceRelationss(inheritanceFrom, inheritanceTo);
		
		// Logical entity views follow the same order: first pairing, then the deleted pass.
		for (Iterator iterator = designHandler.getSourceLogicalDesign().getEntityViewSet().iterator(); iterator.hasNext();) {
			EntityView view = (EntityView) iterator.next();		 					
			addEntityView(view, viewsFrom, viewsTo);
		}	
		addDeletedEntityViews(viewsFrom, viewsTo);			
		// Logical subviews are matched by DPV IDs and stored in objectsMap under the DPV ID, not
		// under an object ID.
		for (Iterator iterator = designHandler.getSourceLogicalDesign().getLogicalDesignSubviews().iterator(); iterator.hasNext();) {
			DesignPartViewPlaceHolder holder = (DesignPartViewPlaceHolder) iterator.next();		 					
			addLogicalSubview(holder, subviewsFrom, subviewsTo);
		}
		addDeletedLogicalSubviews(subviewsFrom, subviewsTo);
		// Relational model
		CWDFilteredSelection rmFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.RelationalModels")); //$NON-NLS-1$
		CWDFilteredSelection rmTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.RelationalModels")); //$NON-NLS-1$
		rmFrom.setCorrespondentNode(rmTo);
		rmTo.setCorrespondentNode(rmFrom);
		setEmptyComparator(rmFrom);
		setEmptyComparator(rmTo);
		addChild(rmFrom);
		rightRoot.addChild(rmTo);
		
		// Iterates the source relational model IDs. The handler supplies the target ID mapped to
		// each. A model is compared only when both designs are found by ID; otherwise it is left
		// out of both trees.
		for (Iterator iterator = designHandler.getSourceRelationalModels().iterator(); iterator.hasNext();) {
			String sid = (String) iterator.next();
			String tid = (String) designHandler.getTargetRelationalModelID(sid);
			RelationalDesign rdSource = (RelationalDesign) designHandler.getSourceDesign().getRelationalDesigns().getById(sid);
			RelationalDesign rdTarget = (RelationalDesign) designHandler.getTargetDesign().getRelationalDesigns().getById(tid);
			if(rdSource != null && rdTarget != null) {
				CWDFilteredSelection rmRootFrom = new CWDFilteredSelection(rdSource.getName());
				CWDFilteredSelection rmRootTo = new CWDFilteredSelection(rdTarget.getName());
				rmRootFrom.setCorrespondentNode(rmRootTo);
				rmRootTo.setCorrespondentNode(rmRootFrom);
				setEmptyComparator(rmRootFrom);
				setEmptyComparator(rmRootTo);
				rmFrom.addChild(rmRootFrom);
				rmTo.addChild(rmRootTo);									
				
				CWDFilteredSelection tablesFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Tables")); //$NON-NLS-1$
				CWDFilteredSelection tablesTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Tables")); //$NON-NLS-1$
				tablesFrom.setCorrespondentNode(tablesTo);
				tablesTo.setCorrespondentNode(tablesFrom);
				setEmptyComparator(tablesTo);
				setEmptyComparator(tablesFrom);
				tablesTo.setSelected(false);
				rmRootFrom.addChild(tablesFrom);
				rmRootTo.addChild(tablesTo);				
				
				CWDFilteredSelection viewsFromSub = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Views"));
				CWDFilteredSelection viewsToSub = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Views"));
				viewsFromSub.setCorrespondentNode(viewsToSub);
				viewsToSub.setCorrespondentNode(viewsFromSub);
				setEmptyComparator(viewsToSub);
				setEmptyComparator(viewsFromSub);
				viewsToSub.setSelected(false);
				rmRootFrom.addChild(viewsFromSub);
				rmRootTo.addChild(viewsToSub);
				
				// Each relational model's main-view notes go directly under that model's node,
				// after its Tables and Views folders.
				addNotes(rdSource.getMainView(), rmRootFrom, rdTarget.getMainView(), rmRootTo);
				
				// Subviews sub Nodes
				CWDFilteredSelection subFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Subviews")); //$NON-NLS-1$
				CWDFilteredSelection subTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.Subviews")); //$NON-NLS-1$
				subFrom.setCorrespondentNode(subTo);
				subTo.setCorrespondentNode(subFrom);
				setEmptyComparator(subFrom);
				setEmptyComparator(subTo);
				subTo.setSelected(false);
				rmRootFrom.addChild(subFrom);
				rmRootTo.addChild(subTo);
				Iterator iteratorTables;
				// With Oracle storage, tables come from the storage's table proxies rather than
				// from the table set. addDeletedTables makes the same choice for the target, so
				// both sides enumerate tables the same way.
				if(rdSource.getStorageDesign() instanceof StorageDesignOracle) {
					iteratorTables = getTables((StorageDesignOracle) rdSource.getStorageDesign()).iterator();
				} else {
					iteratorTables = rdSource.getTableSet().iterator();
				}
				for (; iteratorTables.hasNext();) {
					Table table = (Table) iteratorTables.next();		 					
					addTable(table, tablesFrom, tablesTo, rdSource, rdTarget);
				}
				// Runs after every source table and its details are added. Columns, indexes,
				// constraints and FKs of matched tables get their own deleted passes inside
				// addTableDetails.
				addDeletedTables(tablesFrom, tablesTo, rdTarget);	
				for (Iterator iter = rdSource.getTableViewSet().iterator(); iter.hasNext();) {
					TableView tableView = (TableView) iter.next();		 					
					addTableView(tableView, viewsFromSub, viewsToSub, rdSource, rdTarget);
				}	
				addDeletedTableViews(viewsFromSub, viewsToSub, rdTarget);
				// add relational subviews				
				for (Iterator iterator1 = rdSource.getPhysicalDesignSubviews().iterator(); iterator1.hasNext();) {
					DesignPartViewPlaceHolder holder = (DesignPartViewPlaceHolder) iterator1.next();		 					
					addRelationalSubView(holder, subFrom, subTo, rdTarget);
				}
				addDeletedRelationalSubViews(subFrom, subTo, rdTarget);
			}
		}
		// DataTypes
		CWDFilteredSelection datatypesFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.DataTypesModel")); //$NON-NLS-1$
		CWDFilteredSelection datatypesTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.DataTypesModel")); //$NON-NLS-1$
		datatypesFrom.setCorrespondentNode(datatypesTo);
		datatypesTo.setCorrespondentNode(datatypesFrom);
		setEmptyComparator(datatypesFrom);
		setEmptyComparator(datatypesTo);
		addChild(datatypesFrom);
		rightRoot.addChild(datatypesTo);
		//Distinct Types
		CWDFilteredSelection distinctFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.DistinctTypes")); //$NON-NLS-1$
		CWDFilteredSelection distinctTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.DistinctTypes")); //$NON-NLS-1$
		distinctFrom.setCorrespondentNode(distinctTo);
		distinctTo.setCorrespondentNode(distinctFrom);
		setEmptyComparator(distinctFrom);
		setEmptyComparator(distinctTo);
		datatypesFrom.addChild(distinctFrom);
		datatypesTo.addChild(distinctTo);
		distinctTo.setSelected(false);
		//Structured Types
		CWDFilteredSelection structuredFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.StructureTypes")); //$NON-NLS-1$
		CWDFilteredSelection structuredTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.StructureTypes")); //$NON-NLS-1$
		structuredFrom.setCorrespondentNode(structuredTo);
		structuredTo.setCorrespondentNode(structuredFrom);
		setEmptyComparator(structuredFrom);
		setEmptyComparator(structuredTo);
		datatypesFrom.addChild(structuredFrom);
		datatypesTo.addChild(structuredTo);
		structuredTo.setSelected(false);
		//CollectionTypes Types
		CWDFilteredSelection collectionFrom = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.CollectionTypes")); //$NON-NLS-1$
		CWDFilteredSelection collectionTo = new CWDFilteredSelection(Messages.getString("CompareCWDDesigns.CollectionTypes")); //$NON-NLS-1$
		collectionFrom.setCorrespondentNode(collectionTo);
		collectionTo.setCorrespondentNode(collectionFrom);
		setEmptyComparator(collectionFrom);
		setEmptyComparator(collectionTo);
		datatypesFrom.addChild(collectionFrom);
		datatypesTo.addChild(collectionTo);
		collectionTo.setSelected(false);
		
		// Data types use the same pattern: source objects paired first, then a deleted pass for
		// each kind.
		for (Iterator iterator = designHandler.getSourceDataTypesDesign().getDistinctTypeSet().iterator(); iterator.hasNext();) {
			DistinctType type = (DistinctType) iterator.next();		 					
			addDistinctType(type, distinctFrom, distinctTo);
		}
		addDeletedDistinctTypes(distinctFrom, distinctTo);	
		for (Iterator iterator = designHandler.getSourceDataTypesDesign().getStructuredTypeSet().iterator(); iterator.hasNext();) {
			StructuredType type = (StructuredType) iterator.next();
			// SDO_GEOMETRY is skipped regardless of case, and addDeletedStructuredTypes skips it
			// too, so it appears on neither side.
			if(!type.getName().equalsIgnoreCase("SDO_GEOMETRY")) { // skip this type  //$NON-NLS-1$
				addStructuredType(type, structuredFrom, structuredTo);
			}					
		}
		addDeletedStructuredTypes(structuredFrom, structuredTo);	
		for (Iterator iterator = designHandler.getSourceDataTypesDesign().getCollectionTypeSet().iterator(); iterator.hasNext();) {
			CollectionType type = (CollectionType) iterator.next();		 					
			addCollectionType(type, collectionFrom, collectionTo);
		}
		addDeletedCollectionTypes(collectionFrom, collectionTo);	
	}


	/**
	 * Pairs a relational view with its target match and gives the comparator both storage proxies.
	 * The source proxy is looked up by the view's ID in the source storage design. The target
	 * proxy stays null when there is no match.
	 */
	private void addTableView(TableView view, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo, RelationalDesign designFrom, RelationalDesign designTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(view);
		TableViewProxy tableViewProxySource = (TableViewProxy) designFrom.getStorageDesign().getTableViewProxySet().getProxy(view.getObjectID());
		TableViewProxy tableViewProxyTarget = null;
		TableView tableViewTo = (TableView) getCorrespondingObject(designTo.getTableViewSet(), view);
		CompareCWDDesigns childCorr = null;
		if(tableViewTo != null) {
			childCorr = new CompareCWDDesigns(tableViewTo);
			tableViewProxyTarget = (TableViewProxy) designTo.getStorageDesign().getTableViewProxySet().getProxy(tableViewTo.getObjectID());
			TableViewComparator comp = new TableViewComparator(view, tableViewTo, tableViewProxySource, tableViewProxyTarget);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			objectsMap.put(view.getObjectID(), tableViewTo);
		} else {	
			child.setSelected(true);
			childCorr = new CompareCWDDesigns(NEW_VIEW);
			TableViewComparator comp = new TableViewComparator(view, tableViewTo, tableViewProxySource, tableViewProxyTarget);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			childCorr.setElementDescriptor(TableView.class);
			comparatorsMap.put(comp.getID(), comp);
			objectsMap.put(view.getObjectID(), tableViewTo);	
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);	
		}					
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}	

	/**
	 * Walks the target tables, through proxies for Oracle storage, and adds a TO_DROP left node
	 * with the real table on the right for each table no source table matched. The left node
	 * starts unchecked, so a drop happens only if the user selects it. The shared comparator has
	 * only the target side and its proxy.
	 */
	private void addDeletedTables(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo, RelationalDesign designTo) {	
		Iterator iteratorTables;
		if(designTo.getStorageDesign() instanceof StorageDesignOracle) {
			iteratorTables = getTables((StorageDesignOracle) designTo.getStorageDesign()).iterator();
		} else {
			iteratorTables = designTo.getTableSet().iterator();
		}
		for (; iteratorTables.hasNext();) {
			Table table = (Table) iteratorTables.next();
			if(!objectsMap.containsValue(table)) {
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(table);
				child.setElementDescriptor(Table.class);
				TableProxy tableProxy = (TableProxy) designTo.getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
				TableComparator tableCompTo = new TableComparator(null, table, null,tableProxy);
				comparatorsMap.put(tableCompTo.getID(), tableCompTo);
				child.setPropertiesComparator(tableCompTo);
				childCorr.setPropertiesComparator(tableCompTo);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);	
			}
		}
	}	
	
	/**
	 * Returns the table behind each table proxy, in the proxy set's order.
	 */
	private List getTables(StorageDesignOracle storage) {
		List res = new ArrayList();
		for(Iterator it = storage.getTableProxySet().iterator(); it.hasNext();) {
			TableProxyOracle tableProxyOracle = (TableProxyOracle) it.next();
			res.add(tableProxyOracle.getObject());		
		}
		return res;
	}
	
	/**
	 * Pairs a table with its target match using a CWDTableComparator and both storage proxies. It
	 * then builds the detail folders under both nodes before attaching them to the parents.
	 */
	private void addTable(Table table, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo, RelationalDesign designFrom,
			RelationalDesign designTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(table);
		TableProxy tableProxySource = null;
		tableProxySource = (TableProxy) designFrom.getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
		TableProxy tableProxyTarget;
		CompareCWDDesigns childCorr = null;
		Table tableTo = null;
		tableTo = (Table) getCorrespondingObject(designTo.getTableSet(), table);
		tableProxyTarget = null;
		if(tableTo != null) {
			tableProxyTarget = (TableProxy) designTo.getStorageDesign().getTableProxySet().getProxy(tableTo.getObjectID());				
			childCorr = new CompareCWDDesigns(tableTo);
			CWDTableComparator comp = new CWDTableComparator(table, tableTo, tableProxySource, tableProxyTarget);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			comp.setLeftSelectionObject(child);
			// A matched table starts checked only when the comparator finds a difference. The left
			// node is handed to the comparator as well.
			objectsMap.put(table.getObjectID(), tableTo);	
		} else {	
			childCorr = new CompareCWDDesigns(NEW_TABLE);
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(Table.class);		
			// Storing null under the source ID records the table as handled even though it has no
			// target.
			objectsMap.put(table.getObjectID(), tableTo);	
			CWDTableComparator comp = new CWDTableComparator(table, tableTo, tableProxySource, tableProxyTarget);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);		
			child.setSelected(true);
		}		
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		// addTableDetails casts the left node's comparator to CWDTableComparator, which both
		// branches above set.
		addTableDetails(table, child, tableTo, childCorr, designFrom, designTo);			
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}	
	
	/**
	 * Adds five folder pairs under a table: columns, indexes, PK and UK constraints, foreign keys
	 * and check constraints. Deleted passes run only when the table has a target match. Columns
	 * come first because matching indexes by structure translates source columns into target ones
	 * through objectsMap.
	 */
	private void addTableDetails(Table table, CompareCWDDesigns parentFrom, Table tableTo, 
			CompareCWDDesigns parentTo, RelationalDesign designFrom, RelationalDesign designTo) {
		CompareCWDDesigns columnsFrom = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.Columns")); //$NON-NLS-1$
		CompareCWDDesigns columnsTo = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.Columns")); //$NON-NLS-1$
		columnsFrom.setCorrespondentNode(columnsTo);
		columnsTo.setCorrespondentNode(columnsFrom);
		setEmptyComparator(columnsFrom);
		setEmptyComparator(columnsTo);
		columnsTo.setSelected(false);
		
		Collection coll = table.getElementsCollection();
		for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
			Column column = (Column) iterator.next();		 					
			addColumn(column, tableTo, columnsFrom, columnsTo, designFrom, designTo);
		}		
		if(tableTo != null) {
			addDeletedColumns(table, columnsFrom, tableTo, columnsTo);
		}
		// presetColumnsOrder runs on the table comparator only after every column pair, including
		// dropped ones, has been added.
		parentFrom.addChild(columnsFrom);
		parentTo.addChild(columnsTo);	
		((CWDTableComparator) parentFrom.getPropertiesComparator()).presetColumnsOrder();
		
		CompareCWDDesigns indexesFrom = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.Indexes")); //$NON-NLS-1$
		CompareCWDDesigns indexesTo = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.Indexes")); //$NON-NLS-1$
		indexesFrom.setCorrespondentNode(indexesTo);
		indexesTo.setCorrespondentNode(indexesFrom);
		setEmptyComparator(indexesFrom);
		setEmptyComparator(indexesTo);
		indexesTo.setSelected(false);
		
		
		// Refills the shared scratch lists pkInd and indexes from this source table's keys. They
		// are rebuilt for every table, so they must be read before the next table is processed.
		initIndexes(table);
		for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
			Index index = (Index) iterator.next();		 					
			addIndex(index, tableTo, indexesFrom, indexesTo);
		}
		if(tableTo != null) {
			// Passing false limits the drop pass to plain indexes. PK and unique keys get their
			// own pass under the next folder.
			addDeletedIndexes(tableTo, indexesFrom, indexesTo, false);
		}
		parentFrom.addChild(indexesFrom);
		parentTo.addChild(indexesTo);	
		
		CompareCWDDesigns pkUkFrom = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.PKAndUKConstraints")); //$NON-NLS-1$
		CompareCWDDesigns pkUkTo = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.PKAndUKConstraints")); //$NON-NLS-1$
		pkUkFrom.setCorrespondentNode(pkUkTo);
		pkUkTo.setCorrespondentNode(pkUkFrom);
		setEmptyComparator(pkUkFrom);
		setEmptyComparator(pkUkTo);
		pkUkTo.setSelected(false);
		
		// PK and unique keys use the same addIndex path, including the structural fallback, but
		// appear in their own folder.
		for (Iterator iterator = pkInd.iterator(); iterator.hasNext();) {
			Index index = (Index) iterator.next();		 					
			addIndex(index, tableTo, pkUkFrom, pkUkTo);
		}	
		if(tableTo != null) {
			// Passing true limits this pass to the target's PK and unique keys.
			addDeletedIndexes(tableTo, pkUkFrom, pkUkTo, true);
		}
		parentFrom.addChild(pkUkFrom);
		parentTo.addChild(pkUkTo);	
		CompareCWDDesigns fksFrom = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.ForeignKeys")); //$NON-NLS-1$
		CompareCWDDesigns fksTo = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.ForeignKeys")); //$NON-NLS-1$
		fksFrom.setCorrespondentNode(fksTo);
		fksTo.setCorrespondentNode(fksFrom);
		setEmptyComparator(fksFrom);
		setEmptyComparator(fksTo);
		fksTo.setSelected(false);
				
		// FK associations are matched across the whole target relational design, not only within
		// tableTo, so addFK runs even when the table itself is new.
		for (Iterator iterator = Arrays.asList(table.getFKAssociations()).iterator(); iterator.hasNext();) {
			FKIndexAssociation fkAssoc = (FKIndexAssociation) iterator.next();
			addFK(fkAssoc, fksFrom, fksTo, designTo);
		}
		
		// Target FKs are listed for dropping only when the table has a target match, because the
		// pass walks tableTo's associations.
		if(tableTo != null) {
			addDeletedFKAssociation(tableTo, fksFrom, fksTo);
		}
		parentFrom.addChild(fksFrom);
		parentTo.addChild(fksTo);
		CompareCWDDesigns checksFrom = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.TableCheckConstraints")); //$NON-NLS-1$
		CompareCWDDesigns checksTo = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.TableCheckConstraints")); //$NON-NLS-1$
		checksFrom.setCorrespondentNode(checksTo);
		checksTo.setCorrespondentNode(checksFrom);
		setEmptyComparator(checksFrom);
		setEmptyComparator(checksTo);
		checksTo.setSelected(false);
		
		// Check constraints are matched within tableTo only; an unmatched one gets a
		// NEW_CONSTRAINT placeholder.
		for (Iterator iterator = table.getCheckConstraints().iterator(); iterator.hasNext();) {
			TableLevelConstraint constraint = (TableLevelConstraint) iterator.next();
			addCheckConstraint(constraint, tableTo, checksFrom, checksTo);
		}
		if(tableTo != null) {
			addDeletedCheckConstraints(tableTo, checksFrom, checksTo);
		}
		parentFrom.addChild(checksFrom);
		parentTo.addChild(checksTo);
	
	}
	

	
	
	/**
	 * Adds a TO_DROP pair for each target view that no source view was matched to. The left node
	 * starts unchecked, and the comparator carries only the target view and its proxy.
	 */
	private void addDeletedTableViews(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo, RelationalDesign designTo) {
		for (Iterator iterator = designTo.getTableViewSet().iterator(); iterator.hasNext();) {
			TableView view = (TableView) iterator.next();
			if(!objectsMap.containsValue(view)) {
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(view);
				child.setElementDescriptor(TableView.class);
				TableViewProxy tableViewProxy = (TableViewProxy) designTo.getStorageDesign().getProxy(view.getObjectID());
				TableViewComparator tableViewCompTo = new TableViewComparator(null, view, null, tableViewProxy);
				comparatorsMap.put(tableViewCompTo.getID(), tableViewCompTo);
				child.setPropertiesComparator(tableViewCompTo);
				childCorr.setPropertiesComparator(tableViewCompTo);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);	
			}
		}
	}
	
	/**
	 * Lists target FKs of a matched table that no source FK was matched to. Here the left TO_DROP
	 * node gets an empty comparator, while the right node carries the FK comparator and is renamed
	 * with the same label format as in addFK.
	 */
	private void addDeletedFKAssociation(Table tableTo, CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
		for (Iterator iterator = Arrays.asList(tableTo.getFKAssociations()).iterator(); iterator.hasNext();) {
			FKIndexAssociation fkAssoc = (FKIndexAssociation) iterator.next();
			if(!objectsMap.containsValue(fkAssoc)) {
				
				String label = fkAssoc.getName() + " (" + fkAssoc.getContainerWithKeyObject().getName() + " : " + fkAssoc.getRemoteTable().getName() + " )";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(fkAssoc);
				childCorr.setElementDescriptor(FKIndexAssociation.class);
				child.setElementDescriptor(FKIndexAssociation.class);
				setEmptyComparator(child);
				FKComparator fkComp = new FKComparator(null, fkAssoc);
				comparatorsMap.put(fkComp.getID(), fkComp);
				childCorr.setPropertiesComparator(fkComp);
				childCorr.setName(label);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);	
			}
		}
	}

	/**
	 * Finds a target object in two steps. First, any target whose imported ID equals the source
	 * object's ID wins; the reverse direction is not checked here. Otherwise, with byname set,
	 * indexes and FK associations are tried by very long name and then every object by long name.
	 * Without byname only the plain name is tried. The result may be null.
	 */
	public DesignObject getCorrespondingObject(DesignObjectSet objectSet, DesignObject object, boolean byname) {
		for (Iterator iterator = objectSet.iterator(); iterator.hasNext();) {
			DesignObject obj = (DesignObject) iterator.next();
			if(obj.getImportedId() != null && obj.getImportedId().equals(object.getObjectID())) {
				return obj;
			}		
		}
		if(byname) {
			if(object instanceof Index || object instanceof FKIndexAssociation) {
				DesignObject obj = objectSet.getByVeryLongdName(((DesignObject) object).getVeryLongName());
				if(obj != null) {
					return obj;
				}
			} 
			// Also reached by indexes and FK associations whose very long name found nothing.
			return objectSet.getByLongName(((DesignObject) object).getLongName());		
		} else {
			return objectSet.getByName(((DesignObject) object).getName());
		}
	}	
	
	/**
	 * Pairs a source FK association with one from the whole target relational design, matched by
	 * imported ID or by name. The match holds only if the target FK's remote table has a key
	 * matching the source FK's key object. Otherwise the source FK is shown as new.
	 */
	private void addFK(FKIndexAssociation fkAssoc,
			CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo, RelationalDesign designTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(fkAssoc);
		// For example, an FK named F with key container T1 and remote table T2 is labelled "F (T1
		// : T2 )".
		String label = fkAssoc.getName() + " (" + fkAssoc.getContainerWithKeyObject().getName() + " : " + fkAssoc.getRemoteTable().getName() + " )";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		child.setName(label);
		child.setSelected(true);
		FKIndexAssociation fkAssocTo = null;
		fkAssocTo = (FKIndexAssociation) getCorrespondingObject(designTo.getFKIndexAssociationSet(), fkAssoc, true);
		CompareCWDDesigns childCorr = null;
		if(fkAssocTo != null) {
			childCorr = new CompareCWDDesigns(fkAssocTo);
			Table table = fkAssocTo.getRemoteTable();
			if(table != null) {
				// Looks for a key corresponding to the source FK's key, by ID rules or by name,
				// among the keys of the target FK's remote table.
				KeyObject key = (KeyObject) getCorrespondingObject(table.getKeySet(), ((FKIndexAssociation)fkAssoc).getKeyObject());
				if(key == null) {
					// The target FK was found by name, but its remote table does not hold a
					// matching key, so the FK is offered as new.
					child.setSelected(true); // (remote table doesn't match with the corresponding table )
					childCorr = new CompareCWDDesigns(NEW_RELATION);
					child.setStatus(STATE_NEW);
					childCorr.setStatus(STATE_NEW);
					childCorr.setElementDescriptor(FKIndexAssociation.class);	
					FKComparator fkCompSame = new FKComparator(fkAssoc,null);
					child.setPropertiesComparator(fkCompSame);
					childCorr.setPropertiesComparator(fkCompSame);
					comparatorsMap.put(fkCompSame.getID(), fkCompSame);	
					// Storing null keeps the target FK found by name out of objectsMap's values,
					// so addDeletedFKAssociation can still list it for the matched table.
					objectsMap.put(fkAssoc.getObjectID(), null);
				} else {	
					FKComparator fkCompSame = new FKComparator(fkAssoc, fkAssocTo);
					child.setPropertiesComparator(fkCompSame);
					childCorr.setPropertiesComparator(fkCompSame);
					// Both nodes of a confirmed pair start checked only when the comparator finds
					// a difference.
					childCorr.setSelected(fkCompSame.isModified());
					child.setSelected(fkCompSame.isModified());
					Table parent = (Table) fkAssocTo.getContainerWithKeyObject();
					Table remote = fkAssocTo.getRemoteTable();	
					if(parent != null && remote != null) {
						// The right label uses the target FK's own tables, and, unlike the left
						// label, has no space before the closing parenthesis.
						label = fkAssocTo.getName() + " (" + parent.getName() + " : " + remote.getName() + ")";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
						childCorr.setName(label);
					}
					comparatorsMap.put(fkCompSame.getID(), fkCompSame);
					child.setSelected(fkCompSame.isModified());
					objectsMap.put(fkAssoc.getObjectID(), fkAssocTo);
				}
			}
		} else {	
			child.setSelected(true);
			childCorr = new CompareCWDDesigns(NEW_RELATION);
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(FKIndexAssociation.class);	
			FKComparator fkComp = new FKComparator(fkAssoc, null);
			child.setPropertiesComparator(fkComp);
			childCorr.setPropertiesComparator(fkComp);
			comparatorsMap.put(fkComp.getID(), fkComp);
			objectsMap.put(fkAssoc.getObjectID(), fkAssocTo);
		}		
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
		
	}
		
	/**
	 * onlyPk picks the group to list: true lists PK and unique keys, false lists the other
	 * indexes, and FK keys are never listed. For example, a target unique key with onlyPk false
	 * gives add = (false == true), which is false, so it is skipped.
	 */
	private void addDeletedIndexes(Table tableTo, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo, boolean onlyPk) {
			for (Iterator iterator = tableTo.getKeySet().iterator(); iterator.hasNext();) {
				Index index = (Index) iterator.next();
				boolean add = onlyPk == (index.isPK() || index.isUnique());
				if(!index.isFK() && add) {
					if(!objectsMap.containsValue(index)) {
						CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
						deletedMappings.add(child);
						child.setSelected(false);
						CompareCWDDesigns childCorr = new CompareCWDDesigns(index);
						child.setElementDescriptor(Index.class);
						IndexComparator indexCompTo = new IndexComparator(null, index, objectsMap );
						comparatorsMap.put(indexCompTo.getID(), indexCompTo);
						childCorr.setPropertiesComparator(indexCompTo);
						child.setPropertiesComparator(indexCompTo);
						child.setStatus(STATE_DELETED);
						childCorr.setStatus(STATE_DELETED);	
						childCorr.setCorrespondentNode(child);
						child.setCorrespondentNode(childCorr);
						parentFrom.addChild(child);
						parentTo.addChild(childCorr);
					}
				}
			}		
	}
	


	/**
	 * Pairs a source index or key with a target key of tableTo. It first tries ID rules or name,
	 * then equal structure. A matched pair is editable only when modified. With no target table or
	 * no match, the right side is a NEW_INDEX placeholder and null is stored.
	 */
	private void addIndex(Index index, Table tableTo, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(index);
		child.setSelected(true);
		Index indexTo = null;
		CompareCWDDesigns childCorr = null;
		if(tableTo != null) {
			indexTo = (Index) getCorrespondingObject(tableTo.getKeySet(), index);
			if(indexTo == null) {
				// Structural fallback: for example, a PK renamed in the target still pairs up when
				// its columns map to the same target columns in the same order.
				indexTo = checkForEqualStructure(index, tableTo, parentFrom);
			}
			
			if(indexTo != null) {
				childCorr = new CompareCWDDesigns(indexTo);
				CWDIndexComparator indexComp = new CWDIndexComparator(index, indexTo, objectsMap);
				child.setPropertiesComparator(indexComp);
				childCorr.setPropertiesComparator(indexComp);
				comparatorsMap.put(indexComp.getID(), indexComp);
				child.setSelected(indexComp.isModified());
				child.setEditable(indexComp.isModified());
				indexComp.setLeftSelectionObject(child);
				objectsMap.put(index.getObjectID(), indexTo);
			}
		}
		if(indexTo == null) {
			child.setSelected(true);
			childCorr = new CompareCWDDesigns(NEW_INDEX);		
			childCorr.setStatus(STATE_NEW);
			child.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(Index.class);		
			CWDIndexComparator indexComp = new CWDIndexComparator(index, indexTo, objectsMap);
			child.setPropertiesComparator(indexComp);
			childCorr.setPropertiesComparator(indexComp);		
			comparatorsMap.put(indexComp.getID(), indexComp);	
			objectsMap.put(index.getObjectID(), indexTo);
		}		
		child.setCorrespondentNode(childCorr);
		childCorr.setCorrespondentNode(child);
		parentTo.addChild(childCorr);
		parentFrom.addChild(child);
	}

	/**
	 * Finds a target key with the same column structure as the source key. A PK is compared with
	 * the target PK only. A unique key is compared with the target's unique keys. Any other key
	 * that is not an FK is compared with the target's general indexes. FK keys always return null.
	 */
	private Index checkForEqualStructure(Index ind, Table targetTable, CompareCWDDesigns parentFrom) {
		Index res = null;
		Table table = (Table) ind.getContainerObject();
		if(ind.isPK()) {
			Index pk = (Index) targetTable.getPK();
			if(pk != null) {
				if(checkIndexes(ind, pk)) {
					return pk;
				}
			}
		} else if(ind.isUnique()) {
			for (Iterator iterator = targetTable.getUKeys().iterator(); iterator.hasNext();) {
				Index index = (Index) iterator.next();
				if(checkIndexes(ind, index)) {
					// A target unique key whose name a source unique key also has is skipped,
					// leaving it for that key's own name match.
					if(table.getUKeys().getByName(index.getName()) == null) {
						return index;
					}
				}
			}
		} else if(!ind.isFK()){ // general indexes
			// General indexes are reached through placeholders, and the same name-reservation rule
			// applies as for unique keys.
			for (Iterator iterator = targetTable.getIndexes().iterator(); iterator.hasNext();) {
				ContainerObjectPlaceHolder holder = (ContainerObjectPlaceHolder) iterator.next();
				Index index = (Index) holder.getObject();
				if(checkIndexes(ind, index)) {
					if(table.getIndexes().getByName(index.getName()) == null) {
						return index;
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Two indexes match when they have the same number of columns and each source column's mapped
	 * target column has the same name as the target index column at that position. For example,
	 * source columns A and B mapped to A2 and B2 match a target index on A2, B2 but not one on B2,
	 * A2. A source column with no mapping fails the test.
	 */
	private boolean checkIndexes(Index lindex, Index rindex) {
	
		ContainedObject[] elemL = lindex.getElements();
		ContainedObject[] elemR = rindex.getElements();
		if(elemL.length != elemR.length)
			return false;
		for(int i=0; i<elemL.length; i++) {
			Column attrL = (Column)elemL[i];
			Column attrR = (Column) objectsMap.get(attrL.getObjectID());
			if(attrR == null) {
				return false;
			} else	if(!attrR.getName().equals(((Column)elemR[i]).getName())) {
				return false;
			}
		}	
		return true;
	}	
	
	/**
	 * Sorts the source table's keys: PK or unique keys go to pkInd, other keys that are not FKs go
	 * to indexes, and FK keys go to neither.
	 */
	private void initIndexes(Table tableFrom) {
		clearIndexList();	
		for (Iterator iterator = tableFrom.getKeySet().iterator(); iterator.hasNext();) {
			KeyObject ind = (KeyObject) iterator.next();
			if(ind.isPK() || ind.isUnique()) {
				pkInd.add(ind);
			} else if(!ind.isFK()) {
				indexes.add(ind);
			}
		}
	}	
	
	/**
	 * Scratch lists for the table being processed, reset by clearIndexList each time initIndexes
	 * runs.
	 */
	private List pkInd = new ArrayList();
	private List fkInd = new ArrayList();
	private List indexes = new ArrayList();
	
	private void clearIndexList() {
		pkInd.clear();
		fkInd.clear();
		indexes.clear();
	}
	
	/**
	 * Lists target check constraints of a matched table that no source constraint was matched to.
	 * Each gets a TO_DROP left node, unchecked, with a comparator that has only the target side.
	 */
	private void addDeletedCheckConstraints(Table tableTo,
			CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
			for (Iterator iterator = tableTo.getCheckConstraints().iterator(); iterator.hasNext();) {
							TableLevelConstraint constraint = (TableLevelConstraint) iterator.next();
							if(!objectsMap.containsValue(constraint)) {
								CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
								deletedMappings.add(child);
								child.setSelected(false);
								child.setElementDescriptor(TableLevelConstraint.class);	
								
								CompareCWDDesigns childCorr = new CompareCWDDesigns(constraint);
								childCorr.setElementDescriptor(TableLevelConstraint.class);
								TableConstraintComparator comp = new TableConstraintComparator(null, constraint);
								comparatorsMap.put(comp.getID(), comp);
								childCorr.setPropertiesComparator(comp);
								child.setPropertiesComparator(comp);						
								child.setStatus(STATE_DELETED);
								childCorr.setStatus(STATE_DELETED);	
								childCorr.setCorrespondentNode(child);
								child.setCorrespondentNode(childCorr);
								parentFrom.addChild(child);
								parentTo.addChild(childCorr);
							}
				
			}
	}

	/**
	 * Pairs a table-level check constraint with a target one in tableTo. A matched pair is
	 * editable and checked only when modified. Otherwise the right side is a NEW_CONSTRAINT
	 * placeholder and null is stored under the source ID.
	 */
	private void addCheckConstraint(TableLevelConstraint constraint,
			Table tableTo, CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(constraint);
		CompareCWDDesigns childCorr = null;
		TableLevelConstraint constToComp = null;
		if(tableTo != null) {
			constToComp = (TableLevelConstraint) getCorrespondingObject(tableTo.getCheckConstraints(), constraint);
			if(constToComp != null) {
				childCorr = new CompareCWDDesigns(constToComp);
				TableConstraintComparator comp = new TableConstraintComparator(constraint, constToComp);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
				child.setSelected(comp.isModified());
				child.setEditable(comp.isModified());
				objectsMap.put(constraint.getObjectID(), constToComp);
			}
		}
		if(constToComp == null) {
			child.setSelected(true);
			childCorr = new CompareCWDDesigns(NEW_CONSTRAINT);
			childCorr.setStatus(STATE_NEW);
			child.setStatus(STATE_NEW);
			TableConstraintComparator comp = new TableConstraintComparator(constraint, constToComp);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			objectsMap.put(constraint.getObjectID(), constToComp);
		}
		childCorr.setElementDescriptor(TableLevelConstraint.class);
		child.setCorrespondentNode(childCorr);
		childCorr.setCorrespondentNode(child);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}

	
	
	/**
	 * Lists target columns that no source column was matched to, each as an unchecked TO_DROP node
	 * with a target-only comparator.
	 */
	private void addDeletedColumns(Table tableFrom, CompareCWDDesigns parentFrom,
			Table tableTo, CompareCWDDesigns parentTo) {
			Collection coll = tableTo.getElementsCollection();
			for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
							Column column = (Column) iterator.next();
							if(!objectsMap.containsValue(column)) {
								CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
								deletedMappings.add(child);
								child.setSelected(false);
								child.setElementDescriptor(Column.class);	
								
								CompareCWDDesigns childCorr = new CompareCWDDesigns(column);
								childCorr.setElementDescriptor(Column.class);
								ColumnComparator comp = new ColumnComparator(null, column);
								comparatorsMap.put(comp.getID(), comp);
								childCorr.setPropertiesComparator(comp);
								child.setPropertiesComparator(comp);						
								child.setStatus(STATE_DELETED);
								childCorr.setStatus(STATE_DELETED);	
								childCorr.setCorrespondentNode(child);
								child.setCorrespondentNode(childCorr);
								parentFrom.addChild(child);
								parentTo.addChild(childCorr);
							}
				
			}
	}


	/**
	 * Pairs a source column, shown through a CWDColumnSelection, with a column of tableTo and
	 * gives the comparator both storage proxies. Without a match, the right side is a NEW_COLUMN
	 * placeholder and the target proxy is null.
	 */
	private void addColumn(Column column, Table tableTo, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo, RelationalDesign designFrom, RelationalDesign designTo) {
		CompareCWDDesigns child = new CWDColumnSelection(column);
		CompareCWDDesigns childCorr = null;
		ColumnProxy columnProxySource = (ColumnProxy) designFrom.getStorageDesign().getColumnProxySet().getProxy(column.getObjectID());
		ColumnProxy columnProxyTarget;
		Column columnTo = null;
		if(tableTo != null) {
			// Uses the array overload, which tries the imported ID and then the name. A renamed
			// column without such a link shows as one new column plus one dropped column.
			columnTo = (Column) getCorrespondingObject(tableTo.getElements(), column);
			if(columnTo != null) {
				childCorr = new CompareCWDDesigns(columnTo);
				columnProxyTarget = (ColumnProxy) designTo.getStorageDesign().getColumnProxySet().getProxy(columnTo.getObjectID());	
				ColumnComparator comp = new ColumnComparator(column, columnTo, columnProxySource, columnProxyTarget);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
				child.setSelected(comp.isModified());
				child.setEditable(comp.isModified());
				objectsMap.put(column.getObjectID(), columnTo);
			}
		}
		if(columnTo == null) {
			child.setSelected(true);
			childCorr = new CompareCWDDesigns(NEW_COLUMN);
			childCorr.setStatus(STATE_NEW);
			child.setStatus(STATE_NEW);
			ColumnComparator comp = new ColumnComparator(column, columnTo, columnProxySource, null);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			objectsMap.put(column.getObjectID(), columnTo);
		}
		childCorr.setElementDescriptor(Column.class);
		child.setCorrespondentNode(childCorr);
		childCorr.setCorrespondentNode(child);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
		// Read back from the right node, which holds the column comparator in both branches.
		ColumnComparator comp = (ColumnComparator) childCorr.getPropertiesComparator();
		if(comp.isDataTypeChanged()) {
			columnsWithChangedDataType.add(childCorr);
		}
	}

	/**
	 * Right-side nodes of columns whose comparator reports a changed data type.
	 */
	private List columnsWithChangedDataType = new ArrayList(); 
	
	/**
	 * Pairs a relational subview with one of the target model's subviews. A matched pair uses the
	 * target's placeholder and a RelationalSubViewComparator. Otherwise the right side is a
	 * NEW_SUBVIEW placeholder. The subview's notes are then nested under the pair.
	 */
	private void addRelationalSubView(DesignPartViewPlaceHolder subview, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo, RelationalDesign rdTarget) {
		CWDFilteredSelection child = new CWDFilteredSelection(subview);
		CWDFilteredSelection childCorr = null;
		SubViewObjectSet dpSubview = rdTarget.getPhysicalDesignSubviews();
		DesignPartView dpSubviewTo = null;
		dpSubviewTo = (DesignPartView) getCorrespondingObject(dpSubview, subview.getDesignPartView());
		
		if(dpSubviewTo != null) {
			DesignPartViewPlaceHolder holder = (DesignPartViewPlaceHolder) dpSubviewTo.getPlaceHolder();			
			childCorr = new CWDFilteredSelection(holder);
			RelationalSubViewComparator comp = new RelationalSubViewComparator(subview, holder);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			comp.setLeftSelectionObject(child);
			// Keyed by DPV ID, with the target DPV as value, which is what
			// addDeletedRelationalSubViews tests for.
			objectsMap.put(subview.getDesignPartView().getDPVId(), dpSubviewTo);
		}
		if(dpSubviewTo == null) {
			childCorr = new CWDFilteredSelection(NEW_SUBVIEW);
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(DesignPartViewPlaceHolder.class);		
			objectsMap.put(subview.getDesignPartView().getDPVId(), dpSubviewTo);
			RelationalSubViewComparator comp = new RelationalSubViewComparator(subview, null);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);	
			child.setSelected(true);
		}
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
		// With a null target view, every note of the subview is marked new.
		addNotes(subview.getDesignPartView(), child, dpSubviewTo, childCorr);
	}

	/**
	 * Lists the target model's subviews whose view was never stored as a value in objectsMap, each
	 * as an unchecked TO_DROP pair.
	 */
	private void addDeletedRelationalSubViews(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo, RelationalDesign rdTarget) {
		for (Iterator iterator = rdTarget.getPhysicalDesignSubviews().iterator(); iterator.hasNext();) {
			DesignPartViewPlaceHolder holder = (DesignPartViewPlaceHolder) iterator.next();		 					
			if(!objectsMap.containsValue(holder.getDesignPartView())) {
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(holder);
				childCorr.setElementDescriptor(DesignPartViewPlaceHolder.class);
				RelationalSubViewComparator comp = new RelationalSubViewComparator(null, holder);
				comparatorsMap.put(comp.getID(), comp);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);
			}
		}
	}
	
	
	/**
	 * Lists target entities that no source entity was matched to, each with a target-only
	 * EntityComparator and an unchecked TO_DROP left node.
	 */
	private void addDeletedEntities(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
		for (Iterator iterator = designHandler.getTargetLogicalDesign().getEntitySet().iterator(); iterator.hasNext();) {
			Entity entity = (Entity) iterator.next();
			if(!objectsMap.containsValue(entity)) {
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(entity);
				child.setElementDescriptor(Entity.class);
				EntityComparator entityCompTo = new EntityComparator(null, entity);
				comparatorsMap.put(entityCompTo.getID(), entityCompTo);
				child.setPropertiesComparator(entityCompTo);
				childCorr.setPropertiesComparator(entityCompTo);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);
			}
		}
	}

	/**
	 * Same pass for target entity views, with a target-only EntityViewComparator.
	 */
	private void addDeletedEntityViews(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
		for (Iterator iterator = designHandler.getTargetLogicalDesign().getEntityViewSet().iterator(); iterator.hasNext();) {
			EntityView view = (EntityView) iterator.next();
			if(!objectsMap.containsValue(view)) {
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(view);
				child.setElementDescriptor(EntityView.class);
				EntityViewComparator viewCompTo = new EntityViewComparator(null, view);
				comparatorsMap.put(viewCompTo.getID(), viewCompTo);
				child.setPropertiesComparator(viewCompTo);
				childCorr.setPropertiesComparator(viewCompTo);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);
			}
		}
	}
	
	/**
	 * Same pass for target relations, with a target-only RelationComparator.
	 */
	private void addDeletedRelationss(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
		for (Iterator iterator = designHandler.getTargetLogicalDesign().getRelationSet().iterator(); iterator.hasNext();) {
			Relation rel = (Relation) iterator.next();
			if(!objectsMap.containsValue(rel)) {
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(rel);
				child.setElementDescriptor(Relation.class);
				RelationComparator viewCompTo = new RelationComparator(null, rel);
				comparatorsMap.put(viewCompTo.getID(), viewCompTo);
				child.setPropertiesComparator(viewCompTo);
				childCorr.setPropertiesComparator(viewCompTo);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);
			}
		}
	}
	
	
	/**
	 * Same pass for target inheritance relations. The shared comparator here is a
	 * RelationComparator with only the target side.
	 */
	private void addDeletedInheritanceRelationss(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
		for (Iterator iterator = designHandler.getTargetLogicalDesign().getInheritanceRelationSet().iterator(); iterator.hasNext();) {
			InheritanceRelation rel = (InheritanceRelation) iterator.next();
			if(!objectsMap.containsValue(rel)) {
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(rel);
				child.setElementDescriptor(InheritanceRelation.class);
				RelationComparator viewCompTo = new RelationComparator(null, rel);
				comparatorsMap.put(viewCompTo.getID(), viewCompTo);
				child.setPropertiesComparator(viewCompTo);
				childCorr.setPropertiesComparator(viewCompTo);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);
			}
		}
	}
	
	/**
	 * A target matches when any of four ID rules holds: same object ID; the target's imported ID
	 * is the source's ID; the source's imported ID is the target's ID; or both imported IDs are
	 * equal. For example, a source object imported from target object X has an imported ID equal
	 * to X's ID and matches by the third rule.
	 */
	public DesignObject getCorrespondingObject(DesignObjectSet objectSet, DesignObject object) {
		for (Iterator iterator = objectSet.iterator(); iterator.hasNext();) {
			DesignObject obj = (DesignObject) iterator.next();
			if(object.getObjectID().equals(obj.getObjectID())
			|| (obj.getImportedId() != null && obj.getImportedId().equals(object.getObjectID()))
			|| (object.getImportedId() != null && object.getImportedId().equals(obj.getObjectID()))
			|| (obj.getImportedId() != null && object.getImportedId() != null && object.getImportedId().equals(obj.getImportedId()))) {
				return obj;	
			}	
		}
		// Without an ID match it falls back to the set's name lookup, which may return null.
		return objectSet.getByName(object.getName());
	}
	
	/**
	 * Applies the same four ID rules to a plain list and returns null instead of trying names.
	 */
	public DesignObject getCorrespondingObject(List coll, DesignObject object) {
		for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
			DesignObject obj = (DesignObject) iterator.next();
			if(object.getObjectID().equals(obj.getObjectID())
			|| (obj.getImportedId() != null && obj.getImportedId().equals(object.getObjectID()))
			|| (object.getImportedId() != null && object.getImportedId().equals(obj.getObjectID()))
			|| (obj.getImportedId() != null && object.getImportedId() != null && object.getImportedId().equals(obj.getImportedId()))) {
				return obj;	
			}	
		}
		return null;
	}
	
	/**
	 * Applies the ID rules first, then falls back to the first method with the same name that is
	 * not already a value in objectsMap. For example, two source methods named calc with no ID
	 * links pair up in order: the first takes the first target calc, which is then stored, so the
	 * second takes the next one.
	 */
	private Method getCorrespondingObject(List coll, Method object) {
		for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
			Method obj = (Method) iterator.next();
			if(object.getObjectID().equals(obj.getObjectID())
			|| (obj.getImportedId() != null && obj.getImportedId().equals(object.getObjectID()))
			|| (object.getImportedId() != null && object.getImportedId().equals(obj.getObjectID()))
			|| (obj.getImportedId() != null && object.getImportedId() != null && object.getImportedId().equals(obj.getImportedId()))) {
				return obj;	
			}	
		}
		DesignObject od = (DesignObject) object;
		String name = od.getName();
		for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
			Method obj = (Method) iterator.next();
			if(obj.getName().equals(name) && !objectsMap.containsValue(obj)) {
				return obj;
			}
		}
		return null;
	}
	
	
	/**
	 * Applies the ID rules to DPV IDs of the target subviews, then falls back to a subview with
	 * the same name.
	 */
	public DesignPartView getCorrespondingObject(SubViewObjectSet objectSet, DesignPartView object) {
		for (Iterator iterator = objectSet.iterator(); iterator.hasNext();) {
			DesignPartViewPlaceHolder placeHolder = (DesignPartViewPlaceHolder) iterator.next();
			DesignPartView obj = (DesignPartView) placeHolder.getDesignPartView();
			if((obj.getImportedId() != null && obj.getImportedId().equals(object.getDPVId())) 
			|| (object.getImportedId() !=  null && object.getImportedId().equals(obj.getDPVId()))
			||  (object.getDPVId().equals(obj.getDPVId())) 
			|| (obj.getImportedId() != null && object.getImportedId() != null && object.getImportedId().equals(obj.getImportedId()))) {
				return obj;
			}	
		}
		return  objectSet.getSubViewByName(object.getName());
	}
	
	
	/**
	 * Pairs an entity with a target entity by ID rules or name. Both branches install an
	 * EntityComparator, which addEntityDetails relies on. The attribute and key folders are built
	 * before the entity nodes are attached to their parents.
	 */
	private void addEntity(Entity entity, CompareCWDDesigns parentFrom,
							CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(entity);
		Entity entityTo = null;
		entityTo = (Entity) getCorrespondingObject(designHandler.getTargetLogicalDesign().getEntitySet(), entity);
		CompareCWDDesigns childCorr = null;
		if(entityTo != null) {
			childCorr = new CompareCWDDesigns(entityTo);
			EntityComparator comp = new EntityComparator(entity, entityTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			comp.setLeftSelectionObject(child);
			objectsMap.put(entity.getObjectID(), entityTo);
		} else {	
			childCorr = new CompareCWDDesigns(NEW_ENTITY);
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(Entity.class);		
			objectsMap.put(entity.getObjectID(), entityTo);
			EntityComparator comp = new EntityComparator(entity, entityTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);		
			child.setSelected(true);
		}		
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		addEntityDetails(entity, child, entityTo, childCorr);			
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}

	/**
	 * Pairs an entity view with a target one. An unmatched view starts checked, gets a NEW_VIEW
	 * placeholder typed as EntityView, and is stored with a null value.
	 */
	private void addEntityView(EntityView view, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(view);
		EntityView viewTo = null;
		viewTo = (EntityView) getCorrespondingObject(designHandler.getTargetLogicalDesign().getEntityViewSet(), view);
		CompareCWDDesigns childCorr = null;
		if(viewTo != null) {
			childCorr = new CompareCWDDesigns(viewTo);
			EntityViewComparator comp = new EntityViewComparator(view, viewTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			objectsMap.put(view.getObjectID(), viewTo);
		} else {	
			child.setSelected(true);
			childCorr = new CompareCWDDesigns(NEW_VIEW);
			EntityViewComparator comp = new EntityViewComparator(view, null);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			childCorr.setElementDescriptor(EntityView.class);
			comparatorsMap.put(comp.getID(), comp);
			objectsMap.put(view.getObjectID(), null);	
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);	
		}					
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
		
	}
	
	/**
	 * Pairs a relation with a target relation by ID rules or name. A match starts checked only
	 * when modified; a new one gets a NEW_RELATION placeholder and starts checked.
	 */
	private void addRelation(Relation relation, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(relation);
		Relation relationTo = null;
		relationTo = (Relation) getCorrespondingObject(designHandler.getTargetLogicalDesign().getRelationSet(), relation);
		CompareCWDDesigns childCorr = null;
		if(relationTo != null) {
			childCorr = new CompareCWDDesigns(relationTo);
			RelationComparator comp = new RelationComparator(relation, relationTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			comp.setLeftSelectionObject(child);
			objectsMap.put(relation.getObjectID(), relationTo);
		} else {	
			childCorr = new CompareCWDDesigns(NEW_RELATION);
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(Relation.class);		
			objectsMap.put(relation.getObjectID(), relationTo);
			RelationComparator comp = new RelationComparator(relation, relationTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);		
			child.setSelected(true);
		}		
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}

	/**
	 * Pairs an inheritance relation the same way, using InheritanceRelationComparator and a
	 * NEW_INHERITANCE placeholder.
	 */
	private void addInheritanceRelation(InheritanceRelation inheritance, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(inheritance);
		InheritanceRelation relationTo = null;
		relationTo = (InheritanceRelation) getCorrespondingObject(designHandler.getTargetLogicalDesign().getInheritanceRelationSet(), inheritance);
		CompareCWDDesigns childCorr = null;
		if(relationTo != null) {
			childCorr = new CompareCWDDesigns(relationTo);
			InheritanceRelationComparator comp = new InheritanceRelationComparator(inheritance, relationTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			comp.setLeftSelectionObject(child);
			objectsMap.put(inheritance.getObjectID(), relationTo);
		} else {	
			childCorr = new CompareCWDDesigns(NEW_INHERITANCE);
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(InheritanceRelation.class);	
			objectsMap.put(inheritance.getObjectID(), relationTo);
			InheritanceRelationComparator comp = new InheritanceRelationComparator(inheritance, relationTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);		
			child.setSelected(true);
		}		
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}
	
	
	/**
	 * Adds attribute and candidate-key folder pairs under an entity. Attributes come first so
	 * checkKeys can translate them through objectsMap. Deleted passes run only when the entity has
	 * a target match.
	 */
	private void addEntityDetails(Entity entity, CompareCWDDesigns parentFrom, Entity entityTo, 
															CompareCWDDesigns parentTo) {
		CompareCWDDesigns attrsFrom = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.Attributes")); //$NON-NLS-1$
		CompareCWDDesigns attrsTo = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.Attributes")); //$NON-NLS-1$
		attrsFrom.setCorrespondentNode(attrsTo);
		attrsTo.setCorrespondentNode(attrsFrom);
		setEmptyComparator(attrsFrom);
		setEmptyComparator(attrsTo);
		attrsTo.setSelected(false);
		
		Collection coll = entity.getElementsCollection();
		for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
			Attribute attr = (Attribute) iterator.next();		 					
			addAttribute(attr, entityTo, attrsFrom, attrsTo);
		}		
		if(entityTo != null) {
			addDeletedAttributes( entity, attrsFrom, entityTo, attrsTo);
		}
		// presetAttributesOrder on the entity comparator runs only after every attribute pair,
		// including dropped ones, exists.
		parentFrom.addChild(attrsFrom);
		parentTo.addChild(attrsTo);	
		((EntityComparator) parentFrom.getPropertiesComparator()).presetAttributesOrder();
		
		CompareCWDDesigns keysFrom = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.CandidateKeys")); //$NON-NLS-1$
		CompareCWDDesigns keysTo = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.CandidateKeys")); //$NON-NLS-1$
		keysFrom.setCorrespondentNode(keysTo);
		keysTo.setCorrespondentNode(keysFrom);
		setEmptyComparator(keysFrom);
		setEmptyComparator(keysTo);
		keysTo.setSelected(false);
		
		// Every key returned by getKeys is cast to CandidateKey.
		KeyObject[] keys = entity.getKeys();
		for (int i=0; i<keys.length; i++) {
			CandidateKey key = (CandidateKey) keys[i];		 					
			addKey(key, entityTo, keysFrom, keysTo);
		}
		if(entityTo != null) {
			addDeletedKeys(entityTo, keysFrom, keysTo);
		}		
		parentFrom.addChild(keysFrom);
		parentTo.addChild(keysTo);
		
	}
	
	/**
	 * Pairs a candidate key with a target key by ID rules or name, then by structure for PK and
	 * unique keys. A matched pair is editable only when modified. Otherwise the right side is a
	 * NEW_KEY placeholder and null is stored.
	 */
	private void addKey(CandidateKey key, Entity entityTo, CompareCWDDesigns parentFrom,
																	CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(key);
		child.setSelected(true);
		CandidateKey keyTo = null;
		CompareCWDDesigns childCorr = null;
		if(entityTo != null) {
			keyTo = (CandidateKey) getCorrespondingObject(entityTo.getKeySet(), key);
			if(keyTo == null) {
				keyTo = checkForEqualStructure(key, entityTo, parentFrom);
			}
			if(keyTo != null) {
				childCorr = new CompareCWDDesigns(keyTo);
				KeyComparator keyComp = new KeyComparator(key, keyTo);
				child.setPropertiesComparator(keyComp);
				childCorr.setPropertiesComparator(keyComp);
				comparatorsMap.put(keyComp.getID(), keyComp);
				child.setSelected(keyComp.isModified());
				child.setEditable(keyComp.isModified());
				keyComp.setLeftSelectionObject(child);
				objectsMap.put(key.getObjectID(), keyTo);
			}
		}
		if(keyTo == null) {
			child.setSelected(true);
			childCorr = new CompareCWDDesigns(NEW_KEY);
			childCorr.setStatus(STATE_NEW);
			child.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(CandidateKey.class);		
			KeyComparator keyComp = new KeyComparator(key, keyTo);
			child.setPropertiesComparator(keyComp);
			childCorr.setPropertiesComparator(keyComp);		
			comparatorsMap.put(keyComp.getID(), keyComp);	
			objectsMap.put(key.getObjectID(), keyTo);
		}		
		child.setCorrespondentNode(childCorr);
		childCorr.setCorrespondentNode(child);
		parentTo.addChild(childCorr);
		parentFrom.addChild(child);
	}
	
	/**
	 * Lists target keys that are not FKs and that no source key was matched to, each with a
	 * target-only KeyComparator and an unchecked TO_DROP node.
	 */
	private void addDeletedKeys(Entity entityTo, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
			for (Iterator iterator = entityTo.getKeySet().iterator(); iterator.hasNext();) {
				CandidateKey key = (CandidateKey) iterator.next();
				if(!key.isFK()) {
					if(!objectsMap.containsValue(key)) {
						CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
						deletedMappings.add(child);
						child.setSelected(false);
						CompareCWDDesigns childCorr = new CompareCWDDesigns(key);
						child.setElementDescriptor(CandidateKey.class);
						KeyComparator compTo = new KeyComparator(null, key);
						comparatorsMap.put(compTo.getID(), compTo);
						childCorr.setPropertiesComparator(compTo);
						child.setPropertiesComparator(compTo);
						child.setStatus(STATE_DELETED);
						childCorr.setStatus(STATE_DELETED);	
						childCorr.setCorrespondentNode(child);
						child.setCorrespondentNode(childCorr);
						parentFrom.addChild(child);
						parentTo.addChild(childCorr);
					}
				}	
			}
	}	
	
	/**
	 * Finds a target key with the same attribute structure. A PK is compared with the target PK. A
	 * unique key is compared with the target's unique keys whose names no source key of the entity
	 * already uses. Any other key returns null.
	 */
	private CandidateKey checkForEqualStructure(CandidateKey key, Entity entityTo, CompareCWDDesigns parentFrom) {
		CandidateKey res = null;
		Entity entity = (Entity) key.getContainerObject();
		if(key.isPK()) {
			CandidateKey pk = (CandidateKey) entityTo.getPK();
			if(pk != null) {
				if(checkKeys(key, pk)) {
					return pk;
				}
			}
		} else if(key.isUnique()) {
			for (Iterator iterator = entityTo.getKeySet().iterator(); iterator.hasNext();) {
				CandidateKey ck = (CandidateKey) iterator.next();
				if(ck.isUnique()) {
					if(checkKeys(key, ck)) {
						if(entity.getKeySet().getByName(ck.getName()) == null) {
							return ck;
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Two keys match when they have the same number of attributes and each source attribute's
	 * mapped target attribute has the same name as the target key's attribute at that position.
	 * For example, source (X, Y) mapped to (X2, Y2) matches target (X2, Y2) but not (Y2, X2).
	 */
	private boolean checkKeys(CandidateKey lkey, CandidateKey rkey) {
		
		ContainedObject[] elemL = lkey.getElements();
		ContainedObject[] elemR = rkey.getElements();
		if(elemL.length != elemR.length)
			return false;
		for(int i=0; i<elemL.length; i++) {
			Attribute attrL = (Attribute)elemL[i];
			Attribute attrR = (Attribute) objectsMap.get(attrL.getObjectID());
			if(attrR == null) {
				return false;
			} else	if(!attrR.getName().equals(((Attribute)elemR[i]).getName())) {
				return false;
			}
		}	
		return true;
	}
	
	/**
	 * Pairs a source attribute, shown through an AttributeSelection, with one of entityTo's
	 * attributes. Matching goes by imported ID, name, position or the compare mapping, through the
	 * array overload. A match is checked and editable only when modified; otherwise the right side
	 * is a NEW_ATTRIBUTE placeholder.
	 */
	private void addAttribute(Attribute attr, Entity entityTo, CompareCWDDesigns parentFrom,
												CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new AttributeSelection(attr);
		CompareCWDDesigns childCorr = null;
		Attribute attrTo = null;
		if(entityTo != null) {
			attrTo = (Attribute) getCorrespondingObject(entityTo.getElements(), attr);
			if(attrTo != null) {
				childCorr = new CompareCWDDesigns(attrTo);
				AttributeComparator comp = new AttributeComparator(attr, attrTo);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
				child.setSelected(comp.isModified());
				child.setEditable(comp.isModified());
				objectsMap.put(attr.getObjectID(), attrTo);
			}
		}
		if(attrTo == null) {
			child.setSelected(true);
			childCorr = new CompareCWDDesigns(NEW_ATTRIBUTE);
			childCorr.setStatus(STATE_NEW);
			child.setStatus(STATE_NEW);
			AttributeComparator comp = new AttributeComparator(attr, attrTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			objectsMap.put(attr.getObjectID(), attrTo);
		}
		childCorr.setElementDescriptor(Attribute.class);
		child.setCorrespondentNode(childCorr);
		childCorr.setCorrespondentNode(child);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
		// Read back from the right node, which holds the attribute comparator in both branches.
		AttributeComparator comp = (AttributeComparator) childCorr.getPropertiesComparator();
		if(comp.isDataTypeChanged()) {
			attributesWithChangedDataType.add(childCorr);
		}
				
	}
	
	/**
	 * Right-side nodes of attributes whose comparator reports a changed data type.
	 */
	private List attributesWithChangedDataType = new ArrayList(); 
	
	/**
	 * Returns the live map, not a copy, so callers see and share every comparator.
	 */
	public Map getComparatorsMap() {
		return comparatorsMap;
	}

	public Map getObjectsMap() {
		return objectsMap;
	}

	public CompareCWDDesigns getRightRoot() {
		return rightRoot;
	}
	
	/**
	 * Returns this node itself, which is the tree's root only when called on the handler-built
	 * left root.
	 */
	public CompareCWDDesigns getRoot() {
		return this;
	}
	
	/**
	 * A node with no comparator is never modified; roots and folders get empty comparators, so
	 * their answer comes from those.
	 */
	public boolean isModified() {
		if(propertiesComparator != null) {
			return  propertiesComparator.isModified();
		}
		return false;
	}

	
	/**
	 * The first loop looks at direct children only. The second recurses into each child, so a
	 * change found near the top returns before deeper subtrees are walked.
	 */
	public boolean hasChildsWithChangeStatus() {
		for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
			CompareCWDDesigns child = (CompareCWDDesigns) iterator.next();
			if(child.isModified() || status != STATE_UNCHANGED) {
				return true;
			}	
		}
		for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
			CompareCWDDesigns child = (CompareCWDDesigns) iterator.next();
			if(child.hasChildsWithChangeStatus()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Works bottom-up: each child is reset before its status is read, so a change deep in the tree
	 * marks every ancestor as MODIFIED. For example, a NEW column makes its Columns folder, its
	 * table node and the folders above MODIFIED, while the column stays NEW.
	 */
	public void resetModifiedStatus() {
		for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
			CompareCWDDesigns child = (CompareCWDDesigns) iterator.next();
			child.resetModifiedStatus();
			if(child.getStatus() != STATE_UNCHANGED) {
				setStatus(STATE_MODIFIED);
			}
		}
		if(isModified() || hasChildsWithChangeStatus()) {
			setStatus(STATE_MODIFIED);
		}
	}

	public JComponent getDependentComponent() {
		return dependentComponent;
	}

	public void setDependentComponent(JComponent dependentComponent) {
		this.dependentComponent = dependentComponent;
	}
	
	/**
	 * When false, setSelected changes state without repainting dependentComponent; setSelected
	 * with two arguments switches it only for one call.
	 */
	private boolean updateDependent = true;
	
	/**
	 * Repaints the dependent component only on a real change, read from the selected field before
	 * the superclass sets it.
	 */
	@Override
	public void setSelected(boolean selected) {
		boolean oldSelected = this.selected;
		super.setSelected(selected);
		if(oldSelected != selected && updateDependent) {
			if(dependentComponent != null) {
				dependentComponent.updateUI();
			}
		}
	}

	/**
	 * Saves the flag, sets it for this one call and restores it, so a batch of updates can skip
	 * repaints without changing the node's default.
	 */
	public void setSelected(boolean selected, boolean updateDependent) {
		boolean updateDependentFlag = this.updateDependent;
		this.updateDependent = updateDependent;
		setSelected(selected);
		this.updateDependent = updateDependentFlag;
	}
	
	/**
	 * Walks the target elements in order and returns the first one that passes any test: its
	 * imported ID is the source's ID; it has the same name; or, for attributes, it sits at the
	 * same index with the same data-type text while the source entity has no attribute named like
	 * it. So an earlier positional match beats a later name match. For example, if target element
	 * 0 matches by position and element 3 by name, element 0 is returned.
	 */
	private DesignObject getCorrespondingObject(ContainedObject[] arr, DesignObject object) {
		CompareMapping map = designHandler.getSourceDesign().getDLSettings().getCompareMapping();
		for (int i = 0; i < arr.length; i++) {
			DesignObject obj = (DesignObject) arr[i];
			if(obj.getImportedId() != null && obj.getImportedId().equals(object.getObjectID())) {
				return obj;	
			}	
			if(obj.getName().equals(((DesignObject)object).getName())) {
				return obj;
			}	
			// check for positional equality
			if(obj instanceof Attribute && object instanceof Attribute) {
				Attribute attr = (Attribute) obj;
				Attribute attrTo = (Attribute) object;
				if(attr.getIndex() == ((Attribute)object).getIndex()
				   && attr.getDataType().toString().equals(attrTo.getDataType().toString())
				   && attrTo.getContainer().getElementByName(attr.getName()) == null) {
					return obj;
				}
			}
		}
		// The compare mapping is looked up by the source attribute's plain name. Only attributes
		// consult the mapping; columns skip it.
		if(object instanceof Attribute && map.getCompareMap().containsKey(object.getName())) {
			Entity entityFrom = (Entity) ((Attribute) object).getContainer();
			CompareMappingObject mappingObj = (CompareMappingObject) map.getCompareMap().get(object.getName());
			// The mapping entry is used only when it is selected and names the source attribute's
			// entity as its source parent. The result is the named attribute of the named target
			// entity; when the entity or attribute is missing, the result is null.
			if(mappingObj != null && mappingObj.isSelected()) {
				if (entityFrom.getName().equals(mappingObj.getSourceParentName())) {
					Entity entityTo = (Entity) designHandler.getTargetLogicalDesign().getEntitySet().getByName(mappingObj
							.getTargetParentName());
					if (entityTo != null) {
						Attribute ca = (Attribute) (entityTo.getElementByName(mappingObj.getTargetObjectName()));
						return ca;
					}
				} 
			}
		}
		return null;
	}
	
	/**
	 * Pre-order walk that copies each node's check state onto its object's merge flag. Label-only
	 * nodes with no object are skipped but their children are still visited.
	 */
	public void applySelectionTo() {
		if(getObject() != null) {
			getObject().setShouldMerge(isSelected());
		}	
		int nb = getNumberOfChildren();
		for (int i=0; i<nb; i++) {
			CompareCWDDesigns childNode = (CompareCWDDesigns) getChild(i);
			childNode.applySelectionTo();
		}
		
	}

	/**
	 * Lists target attributes that no source attribute was matched to, each with a target-only
	 * AttributeComparator and an unchecked TO_DROP node.
	 */
	private void addDeletedAttributes(Entity entityFrom,
			CompareCWDDesigns parentFrom, Entity entityTo,
			CompareCWDDesigns parentTo) {
			Collection coll = entityTo.getElementsCollection();
			for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
							Attribute attr = (Attribute) iterator.next();
							if(!objectsMap.containsValue(attr)) {
								CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
								deletedMappings.add(child);
								child.setSelected(false);
								child.setElementDescriptor(Attribute.class);	
								
								CompareCWDDesigns childCorr = new CompareCWDDesigns(attr);
								childCorr.setElementDescriptor(Attribute.class);
								AttributeComparator comp = new AttributeComparator(null, attr);
								comparatorsMap.put(comp.getID(), comp);
								childCorr.setPropertiesComparator(comp);
								child.setPropertiesComparator(comp);						
								child.setStatus(STATE_DELETED);
								childCorr.setStatus(STATE_DELETED);	
								childCorr.setCorrespondentNode(child);
								child.setCorrespondentNode(childCorr);
								parentFrom.addChild(child);
								parentTo.addChild(childCorr);
							}
				
			}
	}

	/**
	 * A name set through setName always wins. Otherwise a PK key gets a prefix: for example, a key
	 * named PK_ORD shows as "(PK) PK_ORD". Label-only nodes fall back to the superclass name.
	 */
	@Override
	public String getName() {
		ModelIDObject obj = getObject();
		if(obj != null) {
			if(rname != null) {
				return rname;
			}
			if(obj instanceof KeyObject && ((KeyObject)obj).isPK()) {
				return "(PK) " + obj.getName();  //$NON-NLS-1$
			} else {
				return obj.getName();
			}
		} else {
			if(rname != null) {
				return rname;
			}
			return super.getName();
		}
	}

	/**
	 * Keeps the name locally so getName prefers it over the wrapped object's name, and always
	 * returns true.
	 */
	@Override
	public boolean setName(String name) {
		rname = name;
		super.setName(name);
		return true;
	}

	/**
	 * Returns the live list of left TO_DROP nodes gathered by all deleted passes.
	 */
	public List getDeletedMappings() {
		return deletedMappings;
	}
	
	/**
	 * Pairs a logical subview with a target logical subview using the DPV ID rules, then name.
	 * Otherwise the right side is a NEW_SUBVIEW placeholder. The subview's notes are nested under
	 * the pair afterwards.
	 */
	private void addLogicalSubview(DesignPartViewPlaceHolder subview, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
		CWDFilteredSelection child = new CWDFilteredSelection(subview);
		CWDFilteredSelection childCorr = null;
		SubViewObjectSet dpSubview = designHandler.getTargetLogicalDesign().getLogicalDesignSubviews();
		DesignPartView dpSubviewTo = null;
		dpSubviewTo = (DesignPartView) getCorrespondingObject(dpSubview, subview.getDesignPartView());
		
		if(dpSubviewTo != null) {
			DesignPartViewPlaceHolder holder = (DesignPartViewPlaceHolder) dpSubviewTo.getPlaceHolder();			
			childCorr = new CWDFilteredSelection(holder);
			LogicalSubViewComparator comp = new LogicalSubViewComparator(subview, holder);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			comp.setLeftSelectionObject(child);
			objectsMap.put(subview.getDesignPartView().getDPVId(), dpSubviewTo);
		}
		if(dpSubviewTo == null) {
			childCorr = new CWDFilteredSelection(NEW_SUBVIEW);
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(DesignPartViewPlaceHolder.class);		
			objectsMap.put(subview.getDesignPartView().getDPVId(), dpSubviewTo);
			LogicalSubViewComparator comp = new LogicalSubViewComparator(subview, null);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);	
			child.setSelected(true);
		}
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
		addNotes(subview.getDesignPartView(), child, dpSubviewTo, childCorr);
	}

	/**
	 * Lists target logical subviews whose view was never stored as a value in objectsMap, each as
	 * an unchecked TO_DROP pair.
	 */
	private void addDeletedLogicalSubviews(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
		for (Iterator iterator = designHandler.getTargetLogicalDesign().getLogicalDesignSubviews().iterator(); iterator.hasNext();) {
			DesignPartViewPlaceHolder holder = (DesignPartViewPlaceHolder) iterator.next();		 					
			if(!objectsMap.containsValue(holder.getDesignPartView())) {
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(holder);
				childCorr.setElementDescriptor(DesignPartViewPlaceHolder.class);
				LogicalSubViewComparator comp = new LogicalSubViewComparator(null, holder);
				comparatorsMap.put(comp.getID(), comp);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);
			}
		}
	}
	
	/**
	 * Pairs a distinct type with a target one by ID rules or name; an unmatched type gets a
	 * NEW_DISTINCT_TYPE placeholder and starts checked.
	 */
	private void addDistinctType(DistinctType type, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(type);
		DistinctType typeTo = null;
		typeTo = (DistinctType) getCorrespondingObject(designHandler.getTargetDataTypesDesign().getDistinctTypeSet(), type);
		CompareCWDDesigns childCorr = null;
		if(typeTo != null) {
			childCorr = new CompareCWDDesigns(typeTo);
			DistinctTypeComparator comp = new DistinctTypeComparator(type, typeTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			comp.setLeftSelectionObject(child);
			objectsMap.put(type.getObjectID(), typeTo);
		} else {	
			childCorr = new CompareCWDDesigns(NEW_DISTINCT_TYPE);
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(DistinctType.class);		
			objectsMap.put(type.getObjectID(), typeTo);
			DistinctTypeComparator comp = new DistinctTypeComparator(type, typeTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);		
			child.setSelected(true);
		}		
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}
	
	/**
	 * Lists target distinct types that no source type was matched to, each with an unchecked
	 * TO_DROP node.
	 */
	private void addDeletedDistinctTypes(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
		for (Iterator iterator = designHandler.getTargetDataTypesDesign().getDistinctTypeSet().iterator(); iterator.hasNext();) {
			DistinctType type = (DistinctType) iterator.next();		 					
			if(!objectsMap.containsValue(type)) {
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(type);
				child.setElementDescriptor(DistinctType.class);
				DistinctTypeComparator comp = new DistinctTypeComparator(null, type);
				comparatorsMap.put(comp.getID(), comp);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);
			}
		}
	}
	
	/**
	 * Pairs a structured type with a target one. Both branches install a StructuredTypeComparator,
	 * which addStructuredTypeDetails casts to. The element and method folders are built before the
	 * type nodes are attached.
	 */
	private void addStructuredType(StructuredType type, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(type);
		StructuredType typeTo = null;
		typeTo = (StructuredType) getCorrespondingObject(designHandler.getTargetDataTypesDesign().getStructuredTypeSet(), type);
		CompareCWDDesigns childCorr = null;
		if(typeTo != null) {
			childCorr = new CompareCWDDesigns(typeTo);
			StructuredTypeComparator comp = new StructuredTypeComparator(type, typeTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			comp.setLeftSelectionObject(child);
			objectsMap.put(type.getObjectID(), typeTo);
		} else {	
			childCorr = new CompareCWDDesigns(NEW_STRUCTURED_TYPE);
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(StructuredType.class);		
			objectsMap.put(type.getObjectID(), typeTo);
			StructuredTypeComparator comp = new StructuredTypeComparator(type, typeTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);		
			child.setSelected(true);
		}		
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		
		addStructuredTypeDetails(type, child, typeTo, childCorr);
		
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}
	
	
	/**
	 * Lists target structured types other than SDO_GEOMETRY that no source type was matched to.
	 */
	private void addDeletedStructuredTypes(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
		for (Iterator iterator = designHandler.getTargetDataTypesDesign().getStructuredTypeSet().iterator(); iterator.hasNext();) {
			StructuredType type = (StructuredType) iterator.next();		 					
			if(!type.getName().equalsIgnoreCase("SDO_GEOMETRY")) {  //$NON-NLS-1$
				if(!objectsMap.containsValue(type)) {
					CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
					deletedMappings.add(child);
					child.setSelected(false);
					CompareCWDDesigns childCorr = new CompareCWDDesigns(type);
					child.setElementDescriptor(StructuredType.class);
					StructuredTypeComparator comp = new StructuredTypeComparator(null, type);
					comparatorsMap.put(comp.getID(), comp);
					child.setPropertiesComparator(comp);
					childCorr.setPropertiesComparator(comp);
					child.setStatus(STATE_DELETED);
					childCorr.setStatus(STATE_DELETED);	
					childCorr.setCorrespondentNode(child);
					child.setCorrespondentNode(childCorr);
					parentFrom.addChild(child);
					parentTo.addChild(childCorr);
				}
			}
		}
	}
	
	/**
	 * Adds element and method folder pairs under a structured type; deleted passes run only when
	 * the type has a target match.
	 */
	private void addStructuredTypeDetails(StructuredType type, CompareCWDDesigns parentFrom, 
			StructuredType typeTo, CompareCWDDesigns parentTo) {
		CompareCWDDesigns attrsFrom = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.Attributes")); //$NON-NLS-1$
		CompareCWDDesigns attrsTo = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.Attributes")); //$NON-NLS-1$
		attrsFrom.setCorrespondentNode(attrsTo);
		attrsTo.setCorrespondentNode(attrsFrom);
		setEmptyComparator(attrsFrom);
		setEmptyComparator(attrsTo);
		attrsTo.setSelected(false);
		
		TypeElement[] typeElems = type.getElements();
		for (int i = 0; i < typeElems.length; i++) {
			TypeElement typeElement = typeElems[i];		 					
			addTypeElement(typeElement, typeTo, attrsFrom, attrsTo);
		}		
		if(typeTo != null) {
			addDeletedTypeElements( typeTo, attrsFrom, attrsTo);
		}
		// presetTypeElemsOrder runs on the type comparator only after every element pair,
		// including dropped ones, exists.
		parentFrom.addChild(attrsFrom);
		parentTo.addChild(attrsTo);	
		((StructuredTypeComparator) parentFrom.getPropertiesComparator()).presetTypeElemsOrder();
		
		CompareCWDDesigns methodsFrom = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.Methods")); //$NON-NLS-1$
		CompareCWDDesigns methodsTo = new CompareCWDDesigns(Messages.getString("CompareCWDDesigns.Methods")); //$NON-NLS-1$
		methodsFrom.setCorrespondentNode(methodsTo);
		methodsTo.setCorrespondentNode(methodsFrom);
		setEmptyComparator(methodsFrom);
		setEmptyComparator(methodsTo);
		methodsTo.setSelected(false);
		
		Method[] methods = type.getMethods();
		for (int i=0; i<methods.length; i++) {
			Method method = methods[i];		 					
			addMethod(method, typeTo, methodsFrom, methodsTo);
		}
		if(typeTo != null) {
			addDeletedMethods( typeTo, methodsFrom, methodsTo);
		}		
		parentFrom.addChild(methodsFrom);
		parentTo.addChild(methodsTo);		
	}
	
	/**
	 * Pairs a type element with one of typeTo's elements by imported ID and then long name,
	 * because byname is true.
	 */
	private void addTypeElement(TypeElement typeElement, StructuredType typeTo, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new TypeElementSelection(typeElement);
		CompareCWDDesigns childCorr = null;
		TypeElement typeElementTo = null;
		if(typeTo != null) {
			typeElementTo = (TypeElement) getCorrespondingObject(typeTo.getTypeElementSet(), typeElement, true);
			if(typeElementTo != null) {
				childCorr = new CompareCWDDesigns(typeElementTo);
				TypeElementComparator comp = new TypeElementComparator(typeElement, typeElementTo);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
				child.setSelected(comp.isModified());
				child.setEditable(comp.isModified());
				objectsMap.put(typeElement.getObjectID(), typeElementTo);
			}
		}
		if(typeElementTo == null) {
			child.setSelected(true);
			// New type elements reuse the NEW_ATTRIBUTE placeholder label.
			childCorr = new CompareCWDDesigns(NEW_ATTRIBUTE);
			childCorr.setStatus(STATE_NEW);
			child.setStatus(STATE_NEW);
			TypeElementComparator comp = new TypeElementComparator(typeElement, typeElementTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			objectsMap.put(typeElement.getObjectID(), typeElementTo);
		}
		childCorr.setElementDescriptor(TypeElement.class);
		child.setCorrespondentNode(childCorr);
		childCorr.setCorrespondentNode(child);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}	
	
	/**
	 * Lists target type elements that no source element was matched to, each with an unchecked
	 * TO_DROP node.
	 */
	private void addDeletedTypeElements( StructuredType typeTo,
			CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
			TypeElement[] typeElems = typeTo.getElements();
			for (int i=0; i<typeElems.length; i++) {
							TypeElement typeElement = typeElems[i];
							if(!objectsMap.containsValue(typeElement)) {
								CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
								deletedMappings.add(child);
								child.setSelected(false);
								child.setElementDescriptor(TypeElement.class);	
								
								CompareCWDDesigns childCorr = new CompareCWDDesigns(typeElement);
								childCorr.setElementDescriptor(TypeElement.class);
								TypeElementComparator comp = new TypeElementComparator(null, typeElement);
								comparatorsMap.put(comp.getID(), comp);
								childCorr.setPropertiesComparator(comp);
								child.setPropertiesComparator(comp);						
								child.setStatus(STATE_DELETED);
								childCorr.setStatus(STATE_DELETED);	
								childCorr.setCorrespondentNode(child);
								child.setCorrespondentNode(childCorr);
								parentFrom.addChild(child);
								parentTo.addChild(childCorr);
							}
				
			}
	}

	/**
	 * Pairs a method with one of typeTo's methods. A match is checked and editable only when
	 * modified; otherwise the right side is a NEW_METHOD placeholder.
	 */
	private void addMethod(Method method, StructuredType typeTo, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(method);
		CompareCWDDesigns childCorr = null;
		Method methodTo = null;
		if(typeTo != null) {
			// Uses the Method overload, whose name fallback skips target methods already matched,
			// so overloaded methods pair up one by one.
			methodTo = getCorrespondingObject(typeTo.getMethodsList(), method);
			if(methodTo != null) {
				childCorr = new CompareCWDDesigns(methodTo);
				MethodComparator comp = new MethodComparator(method, methodTo);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				comparatorsMap.put(comp.getID(), comp);
				child.setSelected(comp.isModified());
				child.setEditable(comp.isModified());
				comp.setLeftSelectionObject(child);
				objectsMap.put(method.getObjectID(), methodTo);
			}
		}
		if(methodTo == null) {
			child.setSelected(true);
			childCorr = new CompareCWDDesigns(NEW_METHOD);
			childCorr.setStatus(STATE_NEW);
			child.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(Method.class);		
			MethodComparator comp = new MethodComparator(method, methodTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);		
			comparatorsMap.put(comp.getID(), comp);	
			objectsMap.put(method.getObjectID(), methodTo);
		}		
		child.setCorrespondentNode(childCorr);
		childCorr.setCorrespondentNode(child);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}

	/**
	 * Lists target methods that no source method was matched to, each with a target-only
	 * MethodComparator and an unchecked TO_DROP node.
	 */
	private void addDeletedMethods(StructuredType typeTo, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
			Method[] methods = typeTo.getMethods();
			for (int i=0; i<methods.length; i++) {
							Method method = methods[i];		 					
							if(!objectsMap.containsValue(method)) {
								CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
								deletedMappings.add(child);
								child.setSelected(false);
								child.setElementDescriptor(Method.class);	
								
								CompareCWDDesigns childCorr = new CompareCWDDesigns(method);
								childCorr.setElementDescriptor(Method.class);
								MethodComparator comp = new MethodComparator(null, method);
								comparatorsMap.put(comp.getID(), comp);
								childCorr.setPropertiesComparator(comp);
								child.setPropertiesComparator(comp);						
								child.setStatus(STATE_DELETED);
								childCorr.setStatus(STATE_DELETED);	
								childCorr.setCorrespondentNode(child);
								child.setCorrespondentNode(childCorr);
								parentFrom.addChild(child);
								parentTo.addChild(childCorr);
							}
				
			}
	}	
	
	/**
	 * Pairs a collection type with a target one by ID rules or name; an unmatched type gets a
	 * NEW_COLLECTION_TYPE placeholder and starts checked.
	 */
	private void addCollectionType(CollectionType type, CompareCWDDesigns parentFrom,
			CompareCWDDesigns parentTo) {
		CompareCWDDesigns child = new CompareCWDDesigns(type);
		CollectionType typeTo = null;
		typeTo = (CollectionType) getCorrespondingObject(designHandler.getTargetDataTypesDesign().getCollectionTypeSet(), type);
		CompareCWDDesigns childCorr = null;
		if(typeTo != null) {
			childCorr = new CompareCWDDesigns(typeTo);
			CollectionTypeComparator comp = new CollectionTypeComparator(type, typeTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);
			child.setSelected(comp.isModified());
			comp.setLeftSelectionObject(child);
			objectsMap.put(type.getObjectID(), typeTo);
		} else {	
			childCorr = new CompareCWDDesigns(NEW_COLLECTION_TYPE);
			child.setStatus(STATE_NEW);
			childCorr.setStatus(STATE_NEW);
			childCorr.setElementDescriptor(CollectionType.class);		
			objectsMap.put(type.getObjectID(), typeTo);
			CollectionTypeComparator comp = new CollectionTypeComparator(type, typeTo);
			child.setPropertiesComparator(comp);
			childCorr.setPropertiesComparator(comp);
			comparatorsMap.put(comp.getID(), comp);		
			child.setSelected(true);
		}		
		childCorr.setCorrespondentNode(child);
		child.setCorrespondentNode(childCorr);
		parentFrom.addChild(child);
		parentTo.addChild(childCorr);
	}
	
	/**
	 * Lists target collection types that no source type was matched to, each with an unchecked
	 * TO_DROP node and a target-only comparator.
	 */
	private void addDeletedCollectionTypes(CompareCWDDesigns parentFrom, CompareCWDDesigns parentTo) {
		for (Iterator iterator = designHandler.getTargetDataTypesDesign().getCollectionTypeSet().iterator(); iterator.hasNext();) {
			CollectionType type = (CollectionType) iterator.next();		 					
			if(!objectsMap.containsValue(type)) {
				CompareCWDDesigns child = new CompareCWDDesigns(TO_DROP);
				deletedMappings.add(child);
				child.setSelected(false);
				CompareCWDDesigns childCorr = new CompareCWDDesigns(type);
				child.setElementDescriptor(CollectionType.class);
				CollectionTypeComparator comp = new CollectionTypeComparator(null, type);
				comparatorsMap.put(comp.getID(), comp);
				child.setPropertiesComparator(comp);
				childCorr.setPropertiesComparator(comp);
				child.setStatus(STATE_DELETED);
				childCorr.setStatus(STATE_DELETED);	
				childCorr.setCorrespondentNode(child);
				child.setCorrespondentNode(childCorr);
				parentFrom.addChild(child);
				parentTo.addChild(childCorr);
			}
		}
	}	
}
