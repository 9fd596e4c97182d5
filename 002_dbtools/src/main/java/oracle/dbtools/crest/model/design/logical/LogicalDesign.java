/*
 * Holds the logical model of a design and owns its object sets: entities, attributes, relations,
 * inheritance relations, arcs, notes, measurements, type substitutions, attribute views, entity
 * views and logical datatypes. Each set is built lazily on first access with this part as parent
 * and set listener, and add/remove events from any set are forwarded through fireAdded and
 * fireRemoved. On top of the sets it provides tree navigation, a grid layout of entity and view
 * boxes, arc editing from a diagram selection, detection of overlapping foreign-key attributes and
 * storage path mapping. After loading it rebuilds entity hierarchies from inheritance relations,
 * and it can turn model names into a glossary using optional abbreviation and plural CSV files.
 */
package oracle.dbtools.crest.model.design.logical;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.TreePathHelper;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.TypeSubstitutionSet;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.design.MeasurementSet;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.NoteSet;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.glossary.GlossaryWord;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.editor.logical.LogicalModelDialogEx;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.swingui.glossary.GlossaryDialog;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.logical.TVInheritanceRelation;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * Two changed overloads handle set events: one for DesignObjectSet/SetEvent, one for
 * ModelObjectSet/ModelObjectSetEvent; both only forward additions and removals.
 */
public class LogicalDesign extends DesignPart implements ModelObjectSetListener {
    public static final String OBJECT_TYPE_NAME = "LogicalDesign";
    /**
     * Localized names given to the sets by their getters; several also label tree path entries in
     * initObjectDetails.
     */
    public static final String ENTITY_SET_NAME = Messages.getString("LogicalDesign.Entities");
    public static final String ATTRIBUTE_SET_NAME = Messages.getString("LogicalDesign.Attributes");
    public static final String RELATION_SET_NAME = Messages.getString("LogicalDesign.Relations");
    public static final String INHERITANCE_RELATION_SET_NAME = Messages.getString("LogicalDesign.Inheritances");
    public static final String ARC_SET_NAME = Messages.getString("LogicalDesign.Arcs");
    public static final String NOTE_SET_NAME = Messages.getString("LogicalDesign.Notes");
    public static final String MEASUREMENT_SET_NAME = Messages.getString("LogicalDesign.Measurement");
    public static final String ATTRIBUTE_VIEW_SET_NAME = Messages.getString("LogicalDesign.AttributeViews");
    public static final String VIEW_SET_NAME = Messages.getString("LogicalDesign.Views");
    /**
     * Unlike the names above, this label is a fixed string; it names the tree path entry for
     * subview files in initObjectDetails.
     */
    public static final String DIAGRAM_SET_NAME = "Diagrams";
    /**
     * Each set is null until its lazy getter first runs, and the rest of the class reaches these
     * fields only through those getters.
     */
    private EntitySet entitySet;
    private AttributeSet attributeSet;
    private RelationSet relationSet;
    private RelationSet inheritanceRelationSet;
    private ArcSet arcSet;
    private LogicalDatatypeSet logicalTypeSet;
    private NoteSet noteSet;
    private MeasurementSet measurementSet;
    private TypeSubstitutionSet typeSubstitutionSet;
    private AttributeViewSet attributeViewSet;
    private EntityViewSet viewSet;
    
    /**
     * Layout cursor shared by rearrangeEntities and rearrangeViews: left/top are where the next
     * box goes, height is the tallest box in the current row and count is the boxes already placed
     * in that row.
     */
    private int left = 20;
    private int top = 20;
    private int width = 35;
    private int height = 25;
    private int count = 0;
    
    /**
     * Relationship kind codes read by createRelation(int); any other value leaves the
     * cardinalities as the relation set created them.
     */
    public static int MANY_TO_MANY = 0;
    public static int ONE_TO_MANY = 1;
    public static int ONE_TO_MANY_IDENTIFYING = 2;
    public static int ONE_TO_ONE = 3;
    public static int ONE_TO_ONE_IDENTIFYING = 4;
    
    /**
     * EntHolder list rebuilt by checkForEntitiesWuthOverlappingKeys and handed out as-is by
     * getEntitiesWuthOverlappingKeys.
     */
    private List overlappingEntities = new ArrayList();
    private List namingOptionsHolderList;
    /**
     * Stored and returned by its accessors only; nothing else in this class reads it.
     */
    private boolean subviewToNewDesign = false;
    
    
	private static final Logger LOGGER = new Logger(LogicalDesign.class);

    /**
     * The name comes from configuration, not from a field; setName below ignores its argument, so
     * this is the only source of the name.
     */
    public String getName() {
        return getConfiguration("nameLogDesign");
    }

    public String toString() {
        return Messages.getString("Design.LogicalModel");
    }

    /**
     * The unknown type is created right after the set is built, so any caller already sees it.
     */
    public LogicalDatatypeSet getLogicalTypeSet() {
        if (logicalTypeSet == null) {
            logicalTypeSet = new LogicalDatatypeSet(this);
            logicalTypeSet.addSetListener(this);
            logicalTypeSet.createUnknownType();
        }        
        return logicalTypeSet;
    }
    
    /**
     * Besides the usual wiring this also attaches the global candidate key set to the design and
     * to this part, so any call to getGlobalCandidateKeySet forces the entity set into existence.
     */
    public EntitySet getEntitySet() {
        if (entitySet == null) {
            entitySet = new EntitySet(this);
            entitySet.setDesign(getDesign());
            entitySet.setName(ENTITY_SET_NAME);
            entitySet.setParent(this);
            entitySet.addSetListener(this);
            
            entitySet.getGlobalCandidateKeySet().setDesign(getDesign());
            entitySet.getGlobalCandidateKeySet().setParent(this);
        }
        return entitySet;
    }

    /**
     * Same lazy pattern as the other getters: created once, named, parented to this part and
     * registered with it as listener so its add/remove events reach changed.
     */
    public AttributeSet getAttributeSet() {
        if (attributeSet == null) {
            attributeSet = new AttributeSet(this);
            attributeSet.setDesign(getDesign());
            attributeSet.setName(ATTRIBUTE_SET_NAME);
            attributeSet.setParent(this);
            attributeSet.addSetListener(this);
        }
        return attributeSet;
    }

    public RelationSet getRelationSet() {
        if (relationSet == null) {
            relationSet = new RelationSet(this);
            relationSet.setDesign(getDesign());
            relationSet.setName(RELATION_SET_NAME);
            relationSet.setParent(this);
            relationSet.addSetListener(this);
        }
        return relationSet;
    }

    /**
     * The field is typed RelationSet but always holds an InheritanceRelationSet; the casts in
     * createInheritanceRelation, createNewInheritanceRelation and recreateInheritanceRelation rely
     * on this.
     */
    public RelationSet getInheritanceRelationSet() {
        if (inheritanceRelationSet == null) {
            inheritanceRelationSet = new InheritanceRelationSet(this);
            inheritanceRelationSet.setDesign(getDesign());
            inheritanceRelationSet.setParent(this);
            inheritanceRelationSet.setName(INHERITANCE_RELATION_SET_NAME);
            inheritanceRelationSet.addSetListener(this);
        }
        return inheritanceRelationSet;
    }
    
    /**
     * Goes through getEntitySet, so the entity set is created if needed.
     */
    public GlobalCandidateKeySet getGlobalCandidateKeySet() {
        return getEntitySet().getGlobalCandidateKeySet();
    }

    public ArcSet getArcSet() {
        if (arcSet == null) {
            arcSet = new ArcSet(this);
            arcSet.setDesign(getDesign());
            arcSet.setName(ARC_SET_NAME);
            arcSet.setParent(this);
            arcSet.addSetListener(this);
        }        
        return arcSet;
    }

    public NoteSet getNoteSet() {
        if(noteSet==null) {
            noteSet = new NoteSet(this);
            noteSet.setDesign(getDesign());
            noteSet.setName(NOTE_SET_NAME);
            noteSet.setParent(this);
            noteSet.addSetListener(this);
        }
        return noteSet;
    }
    
    public MeasurementSet getMeasurementSet() {
        if(measurementSet==null) {
            measurementSet = new MeasurementSet(this);
            measurementSet.setDesign(getDesign());
            measurementSet.setName(MEASUREMENT_SET_NAME);
            measurementSet.setParent(this);
            measurementSet.addSetListener(this);
        }
        return measurementSet;
    }
    public AttributeViewSet getAttributeViewSet() {
        if (attributeViewSet == null) {
            attributeViewSet = new AttributeViewSet(this);
            attributeViewSet.setDesign(getDesign());
            attributeViewSet.setName(ATTRIBUTE_VIEW_SET_NAME);
            attributeViewSet.setParent(this);
            attributeViewSet.addSetListener(this);
        }
        return attributeViewSet;
    }

    public EntityViewSet getEntityViewSet() {
        if (viewSet == null) {
            viewSet = new EntityViewSet(this);
            viewSet.setDesign(getDesign());
            viewSet.setParent(this);
            viewSet.addSetListener(this);
            viewSet.setName(VIEW_SET_NAME);
            
        }
        return viewSet;
    }

	/**
	 * Events are compared by identity with the SetEvent constants; any event other than
	 * OBJECT_ADDED or OBJECT_REMOVED is ignored.
	 */
	public void changed(DesignObjectSet set, SetEvent evt) {
        if (evt == SetEvent.OBJECT_ADDED) {
            fireAdded(evt.getAffected());
        } else if (evt == SetEvent.OBJECT_REMOVED) {
            fireRemoved(evt.getAffected());
        }
    }

    /**
     * The create methods pass null as id to the set, while the recreate methods pass through the
     * id they are given.
     */
    public Entity createEntity() {
        return getEntitySet().createEntity(null);
    }
    public EntityView createEntityView() {
        return getEntityViewSet().createEntityView(null);
    }
    
    /**
     * The argument becomes the entity's name, not its object ID; recreateEntity is the variant
     * that takes an ID.
     */
    public Entity createEntity(String id) {
        Entity e = getEntitySet().createEntity(null);
        e.setName(id);
        return e;
    }
    public EntityView createEntityView(String id) {
        EntityView e = getEntityViewSet().createEntityView(null);
        e.setName(id);
        return e;
    }
    public Arc createArc() {
    	return getArcSet().createArc(null);
    }
    public Arc createArc(String newArcName) {
        Arc arc = getArcSet().createArc(null);
        arc.setName(newArcName);
        return arc;
    }
    
    /**
     * Keeps the given id, unlike createArc(String) which treats its argument as a name.
     */
    public Arc recreateArc(String id) {
        return getArcSet().createArc(id);
    }
    public Entity recreateEntity(String id) {
        return getEntitySet().createEntity(id);
    }
    public EntityView recreateEntityView(String id) {
        return getEntityViewSet().createEntityView(id);
    }
    /**
     * Source and target optionality are taken from the application settings at creation time.
     */
    public Relation createRelation() {
        Relation r = getRelationSet().createRelation(null);
        r.setOptionalSource(getAppView().getSettings().isSourceOptional());
        r.setOptionalTarget(getAppView().getSettings().isTargetOptional());
        return r;
    }
    
    /**
     * Cardinality is chosen from CARDINALITY_CHOICES: MANY_TO_MANY sets index 0 on both ends, the
     * ONE_TO_MANY kinds set index 1 on the source and 0 on the target, and the ONE_TO_ONE kinds
     * set index 1 on both. For example, ONE_TO_ONE_IDENTIFYING (4) gives both ends index 1 and
     * marks the relation identifying.
     */
    public Relation createRelation(int type) {
        Relation r = getRelationSet().createRelation(null);
        r.setOptionalSource(getAppView().getSettings().isSourceOptional());
        r.setOptionalTarget(getAppView().getSettings().isTargetOptional());
        
        if(type == MANY_TO_MANY) {
            r.setSourceCardinality(Relation.CARDINALITY_CHOICES[0]);
            r.setTargetCardinality(Relation.CARDINALITY_CHOICES[0]);
        } else if(type == ONE_TO_MANY){
            r.setSourceCardinality(Relation.CARDINALITY_CHOICES[1]);          
            r.setTargetCardinality(Relation.CARDINALITY_CHOICES[0]);            
        } else if(type == ONE_TO_MANY_IDENTIFYING){
            r.setSourceCardinality(Relation.CARDINALITY_CHOICES[1]);          
            r.setTargetCardinality(Relation.CARDINALITY_CHOICES[0]);   
            r.setIdentifying(true);
        } else if(type == ONE_TO_ONE){
            r.setSourceCardinality(Relation.CARDINALITY_CHOICES[1]);          
            r.setTargetCardinality(Relation.CARDINALITY_CHOICES[1]);            
        } else if(type == ONE_TO_ONE_IDENTIFYING){
            r.setSourceCardinality(Relation.CARDINALITY_CHOICES[1]);          
            r.setTargetCardinality(Relation.CARDINALITY_CHOICES[1]);            
            r.setIdentifying(true);
        }       
        return r;
    }
    /**
     * Creates through the generic createRelation and applies the optionality settings;
     * createNewInheritanceRelation below uses the set's own factory method and sets no
     * optionality.
     */
    public InheritanceRelation createInheritanceRelation() {
        InheritanceRelation r = (InheritanceRelation)getInheritanceRelationSet().createRelation(null);
        r.setOptionalSource(getAppView().getSettings().isSourceOptional());
        r.setOptionalTarget(getAppView().getSettings().isTargetOptional());
        return r;
    }
    public InheritanceRelation createNewInheritanceRelation() {
        return ((InheritanceRelationSet)getInheritanceRelationSet()).createInheritanceRelation();
    }
    
    /**
     * As in createEntity(String), the argument is used as the name.
     */
    public Relation createRelation(String id) {
        Relation r = getRelationSet().createRelation(null);
        r.setName(id);
        r.setOptionalSource(getAppView().getSettings().isSourceOptional());
        r.setOptionalTarget(getAppView().getSettings().isTargetOptional());
        return r;
    }
    
    public Note createNote() {
    	return getNoteSet().createNote(null);
    }
    public Note recreateNote(String id) {
        return getNoteSet().createNote(id);
    }
    /**
     * Used by createObject when rebuilding stored relations with their existing IDs.
     */
    public Relation recreateRelation(String id) {
        return getRelationSet().createRelation(id);
    }
    public InheritanceRelation recreateInheritanceRelation(String id) {
        return (InheritanceRelation) getInheritanceRelationSet().createRelation(id);
    }

	/**
	 * Collects entities, entity views, relations, inheritance relations, arcs, notes and diagrams
	 * in that order; attributes, attribute views and type substitutions are not included.
	 */
	public Collection getAllTopLevelObjects() {
        ArrayList result = new ArrayList();
        getEntitySet().addAllElementsTo(result);
        getEntityViewSet().addAllElementsTo(result);
        getRelationSet().addAllElementsTo(result);
        getInheritanceRelationSet().addAllElementsTo(result);
        getArcSet().addAllElementsTo(result);
        getNoteSet().addAllElementsTo(result);
        getDiagramViewSet().addAllElementsTo(result);
        return result;
	}

	/**
	 * Empties the sets, then resets documents, comment, notes, repository identifiers and
	 * check-out state, and drops the view placeholder. The measurement and logical datatype sets
	 * are left as they are.
	 */
	public void clearAll() {
		getTypeSubstitutionSet().removeAll();
        getEntityViewSet().removeAll();
        getAttributeSet().removeAll();
        getRelationSet().removeAll();
        getInheritanceRelationSet().removeAll();
        getEntitySet().removeAll();
        getAttributeViewSet().removeAll();
        getArcSet().removeAll();
        getNoteSet().removeAll();
        getDiagramViewSet().removeAll();
        clearDocuments();
        clearResponsibleParties();
        setComment("");
        setNotes("");
        setRepositoryOID(null);
        setRepositoryOVID(null);
        dpvPlaceHolder=null;
        setCheckedOut(false);
        setCheckedOutByMe(false);
        setCheckedOutBy("");
	}

	/**
	 * Sorts every set shown in the tree, then asks each subview to sort its own collections; every
	 * entry in subViews must be a DesignPartViewPlaceHolder whose view is a DesignPartView, or the
	 * casts fail.
	 */
	public void sortCollections() {
		getAttributeSet().sort();
        getRelationSet().sort();
        getInheritanceRelationSet().sort();
        getEntitySet().sort();
        getAttributeViewSet().sort();
        getEntityViewSet().sort();
        getGlobalCandidateKeySet().sortByLongName();
        for (Iterator i = getLogicalDesignSubviews().iterator(); i.hasNext(); ) {
        	DesignPartViewPlaceHolder dpv = (DesignPartViewPlaceHolder) i.next();
        	DesignPartView view = (DesignPartView) dpv.getDesignPartView();
        	view.sortCollections();
        }
	}

	/**
	 * Must stay consistent with getChild and getIndexForChild: index 5, the displays node, exists
	 * only when the main view can create displays.
	 */
	public int getNumberOfChildren() {
		if (getMainView().canCreateDisplays()) {
			return 6;
		}
		return 5;
	}

	/**
	 * Tree order is entities, relations, inheritances, entity views, subviews, displays; any other
	 * index gives null.
	 */
	public ModelObject getChild(int index) {
		switch(index) {
		case 0: return getEntitySet();
		case 1: return getRelationSet();
		case 2: return getInheritanceRelationSet();
		case 3: return getEntityViewSet();
		case 4: return subViews;
		case 5: return getMainView().getDisplays();
		default:
			return null;
		}
	}


	/**
	 * Returns -1 for anything that is not one of the tree children, including attribute, arc and
	 * note sets.
	 */
	public int getIndexForChild(ModelObject child) {
		if (child == getEntitySet()) return 0;
		if (child == getRelationSet()) return 1;
		if (child == getInheritanceRelationSet()) return 2;
		if (child == getEntityViewSet()) return 3;
		if (child == subViews) return 4;
		if (child == getMainView().getDisplays()) return 5;
		return -1;
	}

	public boolean isLeaf() {
		return false;
	}

	public Object getParent() {
		return getDesign();
	}
	
	/**
	 * The name is passed through getNameVersion against existing subviews, and the view is wrapped
	 * in a placeholder parented to subViews before being added.
	 */
	protected DesignPartView createDesignPartSubView(String name) {
        DesignPartView dpv = new DPVLogicalSubView(getAppView(), this);
        dpv.setName(getNameVersion(subViews,name));
        DesignPartViewPlaceHolder subviewPlaceHolder = new DesignPartViewPlaceHolder(this, dpv);
        subviewPlaceHolder.setParent(subViews);
        subViews.add(subviewPlaceHolder);
        return dpv;
	}

    public SubViewObjectSet getLogicalDesignSubviews() {
    	return subViews;
    }

	/**
	 * The main view is created once with a fresh ID from the application's ID generator;
	 * initObjectDetails matches that ID to tell the main view from subviews.
	 */
	public DesignPartView getMainView() {
		if (mainView == null) {
			mainView = new DPVLogical(getAppView(), this);
			mainView.setDPVId(getAppView().getIDGenerator().createNewID());
		}
		return mainView;
	}
    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }
    public String getIDPrefix() { return "LogDes"; } //$NON-NLS-1$
    /**
     * Left empty, so change events passed to this part have no effect here.
     */
    protected void fireChange(ObjectChangeEvent evt) {
    }
    
    /**
     * The six sets listed here are the ones handed out as storable; attribute, attribute view,
     * type substitution and measurement sets are not.
     */
    public List getStorableSets() {
        List resultList = new ArrayList();
        resultList.add(getEntitySet());
        resultList.add(getEntityViewSet());
        resultList.add(getRelationSet());
        resultList.add(getInheritanceRelationSet());
        resultList.add(getArcSet());
        resultList.add(getNoteSet());
        return resultList;
    }

    /**
     * Calling this creates any set that does not exist yet; arcs, type substitutions and
     * measurements are not checked.
     */
    public boolean isEmpty() {
        if (getEntitySet().size() != 0) return false;
        if (getEntityViewSet().size() != 0) return false;
        if (getAttributeSet().size() != 0) return false;
        if (getAttributeViewSet().size() != 0) return false;
        if (getRelationSet().size() != 0) return false;
        if (getInheritanceRelationSet().size() != 0) return false;
        if (getNoteSet().size() != 0) return false;
        if (getDiagramViewSet().size() != 0) return false;
        return true;
    }

    /**
     * Only affected objects that are DesignObjects are forwarded; other payloads are dropped.
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent evt) {
        if (evt.getAffected() instanceof DesignObject) {
            if (evt.isAdded()) {
                fireAdded((DesignObject) evt.getAffected());                
            } else if (evt.isRemoved()) {
                fireRemoved((DesignObject) evt.getAffected());            
            }
        }
    }
    
    /**
     * Returns early while a dialog is visible, so repeated calls open at most one.
     */
    public void showPropertyDialog() {
        if (isDialogVisible()) return;
        LogicalModelDialogEx dlg = new LogicalModelDialogEx(getAppView(),this);
        dlg.initProperties(this);
        dlg.show();
    }

    public TypeSubstitutionSet getTypeSubstitutionSet() {
        if (typeSubstitutionSet == null) {
            typeSubstitutionSet = new LogTypeSubstitutionSet(this);
            typeSubstitutionSet.setDesign(getDesign());
            typeSubstitutionSet.setName(Messages.getString("LogicalDesign.TypeSubstitutions"));
            typeSubstitutionSet.setParent(this);
            typeSubstitutionSet.addSetListener(this);
        }
        return typeSubstitutionSet;
    }

    public TypeSubstitution createTypeSubstitution() {
        return getTypeSubstitutionSet().createTypeSubstitution(null);
    }

    public TypeSubstitution createTypeSubstitution(String id) {
        return getTypeSubstitutionSet().createTypeSubstitution(id);
    }

    /**
     * Lays entities out in rows. The per-row count is rows, which is columns plus one. With 9
     * entities, size is 3.0, columns is 3, sqrt(9.0) equals size so there is no increment, and
     * rows is 4; boxes wrap after every fourth placed entity.
     */
    public void rearrangeEntities() {
    	// Restarting the cursor here means rearrangeViews, which reuses it, must run after this
    	// method to place views below the entities.
    	left = 20;
    	top = 20;
    	width = 35;
    	height = 25;
    	count = 0;
        EntitySet es = getEntitySet();
        if (es.size() > 0) {
            Iterator it = es.iterator();
            float size = (float) Math.sqrt(es.size());
            long columns  = (int) size;
            double ceil = Math.sqrt((size * size));
        	if (ceil != size) {
    		columns++;
        	}
        	long rows = columns;
        	rows ++;
            while(it.hasNext()) { 
                Entity e = (Entity) it.next();
                TopView tv = e.getTopView();
                // Entities without a top view are skipped and do not advance the row count.
                if (tv != null) {
                	count++;
                	Dimension dim = getEntitySize(e);
                	width = dim.width;
                	height = Math.max(dim.height, height);
                	// A box that already has a cell view is moved through the cell view; otherwise
                	// the bounds are stored on the top view.
                	if (tv.getCellView() != null) {
                    	tv.getCellView().setNewBounds(new Rectangle(new Point(left, top), dim));
                	} else {
                    	tv.setBounds(new Rectangle(new Point(left, top), dim));
                	}
                    // Each box is followed by a 50-pixel gap. On a wrap, top moves down by the
                    // tallest box in the row plus 150, and height is reset to 25 for the next row.
                    left += width + 50;
                    if (count == rows) {
                    	count = 0;
                    	left = 20;
                    	top += height + 150;
                    	height = 25;
                    }
                }
            }
        }       
    }
    
    /**
     * Estimates a box size from text lengths. Height is 25 plus 14 per element, plus 4 and 14 per
     * non-FK key when any key is not FK. Width is 35 plus the widest name and widest datatype.
     * Example: entity ORDER with ID (NUMBER) and CUSTOMER_NAME (VARCHAR) and one non-FK key gives
     * height 25+28+4+14=71; the name width is max(5*6, 2*7, 13*7)=91, the datatype width is
     * max(6*7+20, 7*7+20)=69, so the width is 35+91+69=195.
     */
    private Dimension getEntitySize(Entity e) {
    	int width = 35;
    	int rowHeight = 14;
    	int height = 25;
    	int entityElements = 0;
    	StructuredType st = null;
    	// An entity based on a structured type is measured by that type's elements; if no type is
    	// found, zero elements are counted.
    	if (e.isBST() && e.getTypeSubstitution() != null) {
    		st = e.getBasedOnStructuredType();
    		if (st != null) {
    			entityElements = st.getElements().length;
    		}
    	} else {
    		entityElements = e.getElements().length;
    	}
    	height += entityElements * rowHeight;
    	// Keys that are all foreign keys add no height at all.
    	if (e.getKeys().length > 0 && !allKeysAreFK(e.getKeys())) {
    		height += 4;
        	for (int i=0; i<e.getKeys().length; i++) {
    			if (!e.getKeys()[i].isFK()) {
    				height += rowHeight;
    			}
    		}
    	}

    	int colPixelWidth = 6;
    	int pixelWidth = 7;
    	int maxNameWidth = 1;
    	int maxDomainWidth = 1;
    	
    	// The entity name is measured at 6 pixels per character, element names at 7, so a long
    	// entity name can set the width by itself.
    	maxNameWidth = e.getName().length()*colPixelWidth;
    	for (int i=0; i<entityElements; i++) {
    		if (st != null) {
    			TypeElement att = st.getElements()[i];
    			int nameWidth = att.getName().length() * pixelWidth;
    			int dataWidth = att.getDataType().length() * pixelWidth;
    			maxNameWidth = Math.max(nameWidth, maxNameWidth);
    			maxDomainWidth = Math.max(dataWidth, maxDomainWidth);
    		} else {
    			// Non-structured elements must be ContainedObjectWithDomain; their datatype width
    			// gets 20 extra pixels.
    			ContainedObjectWithDomain att = (ContainedObjectWithDomain) e.getElement(i);
    			int nameWidth = att.getName().length() * pixelWidth;
    			int dataWidth = att.getDataType().toString().length() * pixelWidth + 20;
    			maxNameWidth = Math.max(nameWidth, maxNameWidth);
    			maxDomainWidth = Math.max(dataWidth, maxDomainWidth);
    		}
    	}
    	  
    	if (maxNameWidth == 1) {
    		maxNameWidth = e.getName().length() * pixelWidth;
    	}
    	width = width + maxNameWidth + maxDomainWidth;
    	return new Dimension(width, height);
    }

	/**
	 * Stops at the first non-FK key; an empty array gives true, but the only caller checks the
	 * length first.
	 */
	private boolean allKeysAreFK(KeyObject[] keys) {
		boolean r = true;
		for (int i=0; i<keys.length; i++) {
			if (!keys[i].isFK()) {
				r = false;
				break;
			}
		}
		return r;
	}


    
    public void rearrangeViews() {
    	if (left > 20) {
        	left = 20;
        	top += height + 50;
    	}
    	width = 35;
    	height = 25;
        EntityViewSet es = getEntityViewSet();
        if (es.size() > 0) {
            Iterator it = es.iterator();
            float size = (float) Math.sqrt(es.size());
            long columns  = (int) size;
            double ceil = Math.sqrt((size * size));
        	if (ceil != size) {
    		columns++;
        	}
            while(it.hasNext()) { 
                EntityView e = (EntityView) it.next();
                TopView tv = e.getTopView();
                if (tv != null) {
                	count++;
                	Dimension dim = getEntityViewSize(e);
                	width = dim.width;
                	height = Math.max(dim.height, height);
                	if (tv.getCellView() != null) {
                    	tv.getCellView().setNewBounds(new Rectangle(new Point(left, top), dim));
                	} else {
                    	tv.setBounds(new Rectangle(new Point(left, top), dim));
                	}
                    left += width + 50;
                    if (count == columns) {
                    	count = 0;
                    	left = 20;
                    	top += height + 150;
                    }
                }
            }
        }       
    }
    
    /**
     * Like getEntitySize but with a base width of 25, no key rows, a 10-pixel datatype margin and
     * the name width capped at 250 pixels.
     */
    private Dimension getEntityViewSize(EntityView e) {
    	int width = 25;
    	int rowHeight = 14;
    	int height = 25;
    	int entityElements = 0;
    	StructuredType st = null;
    	if (e.isBST() && e.getTypeSubstitution() != null) {
    		st = e.getBasedOnStructuredType();
    		if (st != null) {
    			entityElements = st.getElements().length;
    		}
    	} else {
    		entityElements = e.getElements().length;
    	}
    	height += entityElements * rowHeight;

    	int colPixelWidth = 6;
    	int pixelWidth = 7;
    	int maxNameWidth = 1;
    	int maxDomainWidth = 1;
    	
    	maxNameWidth = e.getName().length()*colPixelWidth;
    	for (int i=0; i<entityElements; i++) {
    		if (st != null) {
    			TypeElement att = st.getElements()[i];
    			int nameWidth = att.getName().length() * pixelWidth;
    			int dataWidth = att.getDataType().length() * pixelWidth;
    			maxNameWidth = Math.max(nameWidth, maxNameWidth);
    			maxDomainWidth = Math.max(dataWidth, maxDomainWidth);
    		} else {
    			if (e.getElements()[i] instanceof AttributeView) {
    			AttributeView att = (AttributeView) e.getElements()[i];
    			String s = att.getAlias();
    			// An empty alias falls back to the attribute name, so aliased columns are measured
    			// by their alias.
    			if ("".equalsIgnoreCase(s)) {
    				s = att.getName();
    			}
    			int nameWidth = s.length() * pixelWidth;
    			int dataWidth = att.getDataType().length() * pixelWidth + 10;
    			maxNameWidth = Math.max(nameWidth, maxNameWidth);
    			maxDomainWidth = Math.max(dataWidth, maxDomainWidth);
    			} else {
    				int nameWidth = e.getElements()[i].getName().length() * pixelWidth;
    				maxNameWidth = Math.max(nameWidth, maxNameWidth);
    			}
    		}
    	}
    	  
    	if (maxNameWidth > 250) {
    		maxNameWidth = 250;
    	}
    	width = width + maxNameWidth + maxDomainWidth;
    	return new Dimension(width, height);
    }

	public boolean canCreateDPSubview() {
        return true;
    }

    /**
     * Resets edge parameters of every diagram view of every relation; the overload below limits
     * this to one diagram.
     */
    public void updateRelationViews() {
        for (Iterator i = getRelationSet().iterator(); i.hasNext(); ) {
            Relation r = (Relation) i.next();
            List views = r.getAllTVRelations();
            for (Iterator j = views.iterator(); j.hasNext(); ) {
                ((TVRelation) j.next()).resetEdgeParams(false);
            }
        }
    }

    /**
     * Relations with no view in the given diagram are skipped.
     */
    public void updateRelationViews(DesignPartView currentDPV) {
        for (Iterator i = getRelationSet().iterator(); i.hasNext(); ) {
            Relation r = (Relation) i.next();
            TVRelation tvRelation = (TVRelation) r.getViewFor(currentDPV);
            if (tvRelation != null) {
                tvRelation.resetEdgeParams(false);
            }
        }
    }

    /**
     * With remove true each inheritance view drops its connection and then updates its parents;
     * otherwise the connection is added back.
     */
    public void updateInheritances(boolean remove) {
        for (Iterator i = getInheritanceRelationSet().iterator(); i.hasNext(); ) {
            InheritanceRelation r = (InheritanceRelation) i.next();
            List views = r.getAllTVRelations();
            for (Iterator j = views.iterator(); j.hasNext(); ) {
                TVInheritanceRelation tvRelation = (TVInheritanceRelation) j.next();
                if (remove) {
                	tvRelation.removeConnection();
                    tvRelation.updateParents();
                } else {
                	tvRelation.addConnection();
                }
            }
        }
    }

    /**
     * True only when exactly one entity is selected, more than one selected relation touches it,
     * and none of those relations is already in an arc of that entity. Example: entity E with
     * selected relations R1 and R2, both free, gives true; with only R1 selected it gives false.
     */
    public boolean canCreateArc(Object[] selected) {
        List allNodes = getSelectedEntities(selected);
   		if (allNodes.size() == 1) {
   			Entity entityNode = (Entity) allNodes.get(0);
   			List allConnections = getSelectedRelations(selected, entityNode);
   			if (allConnections.size() > 1) {
                for (Iterator k = allConnections.iterator(); k.hasNext(); ) {
                    Relation connection = (Relation) k.next();
                    if (entityNode.inArc(connection)) {
                    	return false;
                    } 
                }
                return true;
   			}
   		}
        return false;
    }

    /**
     * True when exactly one arc is selected and at least one selected relation touching its entity
     * is already in that arc.
     */
    public boolean canRemoveFromArc(Object[] selected) {
        List allCells = getSelectedArcs(selected);
        if (allCells.size() == 1 ) {
        	Arc a = (Arc) allCells.get(0);
        	List allConnections = getSelectedRelations(selected, a.getEntity());
            for (Iterator j = allConnections.iterator(); j.hasNext(); ) {
                Relation r   = (Relation) j.next();
                if (a.containsRelation(r)) {
                	return true;
                }
            }
        }
        return false;
    }

    /**
     * True when exactly one arc is selected and at least one selected relation touching its entity
     * is in none of that entity's arcs.
     */
    public boolean canAddToArc(Object[] selected) {
        List allCells = getSelectedArcs(selected);
        if (allCells.size() == 1 ) {
        	Arc a = (Arc) allCells.get(0);
        	List allConnections = getSelectedRelations(selected, a.getEntity());
            for (Iterator j = allConnections.iterator(); j.hasNext(); ) {
                Relation r   = (Relation) j.next();
                if (!a.getEntity().inArc(r)) {
                	return true;
                }
            }
        }
        return false;
    }

    private List getSelectedEntities(Object[] selected) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < selected.length; i++) {
            Object o = selected[i];
            if (o instanceof Entity) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Keeps selected relations whose source or target is the given entity, compared by identity.
     */
    private List getSelectedRelations(Object[] selected, Entity e) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof Relation) {
            	Relation r = (Relation) selected[i];
            	if (r.getSourceEntity() == e || r.getTargetEntity() == e) {
            		result.add(r);
            	}
            }
        }
        return result;
    }

    private List getSelectedArcs(Object[] selected) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < selected.length; i++) {
            Object o = selected[i];
            if (o instanceof Arc) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Only the single-entity condition is checked here; the relation count and membership rules
     * live in canCreateArc. The new arc is attached to the entity before the selected relations
     * are added, and null is returned when the selection holds zero or several entities.
     */
    public Arc createArc(Object[] selected) {
        ApplicationView.log(Messages.getString("LogicalDesign.CreateArc"));
        List allNodes = getSelectedEntities(selected);
        if (allNodes.size() == 1) {
        	Entity entityNode = (Entity) allNodes.get(0);
        	List allConnections = getSelectedRelations(selected, entityNode);
            Arc arc = createArc();
            entityNode.addArc(arc);
            for (Iterator j = allConnections.iterator(); j.hasNext(); ) {
                Relation connection = (Relation) j.next();
                arc.addRelation(connection);
            }
            return arc;
        }
        return null;
    }

    /**
     * Relations already in any arc of the entity are skipped. The arc is marked dirty and the main
     * workspace is refreshed even when nothing was added.
     */
    public void addToArc(Object[] selected) {
        List allCells = getSelectedArcs(selected);
        if (allCells.size() == 1) {
            Arc a = (Arc) allCells.get(0);
        	List allConnections = getSelectedRelations(selected, a.getEntity());
            for (Iterator j = allConnections.iterator(); j.hasNext(); ) {
                Relation r = (Relation) j.next();
                if (!a.getEntity().inArc(r)) {
                	a.addRelation(r);
                }
            }
            a.setDirty(true);
            getMainView().getWorkSpace().updateUI();
        }
    }

    /**
     * Removes the selected relations that belong to the arc; once one or no relation is left, the
     * arc itself is removed.
     */
    public void removeFromArc(Object[] selected) {
        List allCells = getSelectedArcs(selected); 
        if (allCells.size() == 1) {
            Arc a = (Arc) allCells.get(0);
        	List allConnections = getSelectedRelations(selected, a.getEntity());
            for (Iterator j = allConnections.iterator(); j.hasNext(); ) {
                Relation r = (Relation) j.next();
                if (a.containsRelation(r)) {
                	a.removeRelation(r);
                }
            }
            a.setDirty(true);
            if (a.getRelations().size() <= 1) {
            	a.remove();
            }
            getMainView().getWorkSpace().updateUI();
        }
    }

    /**
     * Compares every pair of relations attached to the entity, i before k. With three relations
     * the pairs are (0,1), (0,2) and (1,2). Relations whose other end is the entity itself are
     * skipped. All findings go into one EntHolder for this entity, so the first list entry is the
     * whole result; null means no overlap.
     */
    public EntHolder getOverlappingKeys_EntHolder(Entity anEnt) {
        ArrayList overlapping = new ArrayList();
        List relations = getRelationSet().getRelationsTo(anEnt);
        if (relations.size() > 1) {
            for (int i = 0; i < relations.size()-1; i++) {
                Relation relation1 = (Relation) relations.get(i);
                Entity otherEnt1 = relation1.getOtherEntity(anEnt); 
                // When relation1 is self-referencing, the whole inner loop is skipped for it.
                if (otherEnt1 != anEnt) {
                	for (int k = i+1; k < relations.size(); k++) {
                        Relation relation2 = (Relation) relations.get(k);
                        Entity otherEnt2 = relation2.getOtherEntity(anEnt); 
                        if (otherEnt2 != anEnt) {
                            checkOverlappingKeys(anEnt, relation1, relation2, overlapping);
                        }
                	}
                }
            }        
        }
        if (overlapping.size() > 0) {
        	return (EntHolder) overlapping.get(0);
        }
        return null;
    }

    /**
     * Same pair scan as getOverlappingKeys_EntHolder but over all entities, collecting into
     * overlappingEntities after clearing it.
     */
    private void checkForEntitiesWuthOverlappingKeys() {
    	overlappingEntities.clear();
        for (Iterator i = getEntitySet().iterator(); i.hasNext(); ) {
            Entity anEnt = (Entity) i.next();
            List relations = getRelationSet().getRelationsTo(anEnt);
            if (relations.size() > 1) {
                for (int k1 = 0; k1 < relations.size()-1; k1++) {
                    Relation relation1 = (Relation) relations.get(k1);
                    Entity otherEnt1 = relation1.getOtherEntity(anEnt); 
                    if (otherEnt1 != anEnt) {
	                	for (int k = k1+1; k < relations.size(); k++) {
	                        Relation relation2 = (Relation) relations.get(k);
	                        Entity otherEnt2 = relation2.getOtherEntity(anEnt); 
	                        if (otherEnt2 != anEnt) {
	                            checkOverlappingKeys(anEnt, relation1, relation2, overlappingEntities);
	                        }
	                	}
                    }
                }        
            }
        }
    }

    /**
     * Finds attributes of ent1 produced by two relations whose delegate lists share any element
     * and records each such pair as an AttrHolder. Holders that match in the same row i are linked
     * to each other, then linked through shared columns k, forming groups. An existing EntHolder
     * for the entity in result is reused; a new one is added only if it found pairs.
     */
    private void checkOverlappingKeys(Entity ent1, Relation relation1, Relation relation2, List result) {
    	// Elements are looked up by the relation's object ID; the cast needs the returned array to
    	// be an Attribute[] at runtime.
    	Attribute[] allElements1 = (Attribute[]) (Attribute[]) ent1.getAllElementsGeneratedBy(relation1.getObjectID());
    	Attribute[] allElements2 = (Attribute[]) (Attribute[]) ent1.getAllElementsGeneratedBy(relation2.getObjectID());
        List allDelegates1 = new ArrayList();
        List allDelegates2 = new ArrayList();
        for (int i = 0; i < allElements1.length; i++) {
            allDelegates1.add(allElements1[i].getAlldelegates());
        }  
        for (int i = 0; i < allElements2.length; i++) {
            allDelegates2.add(allElements2[i].getAlldelegates());
        }  
        AttrHolder attHolders[][] = new AttrHolder[allElements1.length][allElements2.length]; 
        
        EntHolder entHolder = (EntHolder) getHolderFor(ent1, result);
        boolean newEntHolder = false;
        if (entHolder == null) {
            entHolder = new EntHolder();
            entHolder.ent = ent1;
            newEntHolder = true;
        }
        KeyObject pk1 = ent1.getPK();
        for (int i = 0; i < allElements1.length; i++) {
        	List ah = new ArrayList();
            for (int k = 0; k < allElements2.length; k++) {
            	if (hasCommonElement((List)allDelegates1.get(i), (List) allDelegates2.get(k))) {
            		AttrHolder ah1 = new AttrHolder();
            		Attribute att1 = allElements1[i];
            		Attribute att2 = allElements2[k];
            		// Ordering rule: a PK element goes into attr1. Otherwise, when one name
            		// contains the other (case-insensitive), the contained one goes into attr1.
            		// Example: CUSTOMER_ID and ID give attr1 ID and attr2 CUSTOMER_ID.
            		if (att1.isPKElement()) {
            			ah1.attr1 = att1;
            			ah1.attr2 = att2;
            		} else if (att2.isPKElement()) {
            			ah1.attr1 = att2;
            			ah1.attr2 = att1;
            		} else if (att1.getName().toUpperCase().indexOf(att2.getName().toUpperCase()) > -1) {
            			ah1.attr1 = att2;
            			ah1.attr2 = att1;
            		} else if (att2.getName().toUpperCase().indexOf(att1.getName().toUpperCase()) > -1) {
            			ah1.attr1 = att1;
            			ah1.attr2 = att2;
            		} else {
            			ah1.attr1 = att1;
            			ah1.attr2 = att2;
            		}
            		// inpk is set when the entity's primary key contains either attribute; with no
            		// primary key it stays false.
            		if (pk1 != null) {
            			if (pk1.contains(att1) || pk1.contains(att2)) {
            				ah1.inpk = true;
            			}
            		}
            		entHolder.attrHolders.add(ah1);
            		ah.add(ah1);
            		attHolders[i][k] = ah1;
            	}
            }
            // Every holder from this row gets the whole row list in relatedHolders, itself
            // included.
            Iterator iter = ah.iterator();
            while (iter.hasNext()) {
            	((AttrHolder)iter.next()).relatedHolders.addAll(ah);
            }
        }

        // Second pass: for a holder at [i][k], every holder in column k is added, without
        // duplicates, to the related list of each holder already related to it. Rows that share a
        // column thus end up in one group.
        if (entHolder.attrHolders.size() > 0) {
            for (int i = 0; i < allElements1.length; i++) {
                for (int k = 0; k < allElements2.length; k++) {
                	AttrHolder one = attHolders[i][k];
                	if (one != null) {
                        for (int i2 = 0; i2 < allElements1.length; i2++) {
                        	AttrHolder two = attHolders[i2][k];
                        	if (two != null) {
                        		AttrHolder ah[] = (AttrHolder[]) one.relatedHolders.toArray(new AttrHolder[0]);
                        		for (int k2 = 0; k2<ah.length; k2++) {
                        			if (!ah[k2].relatedHolders.contains(two)) {ah[k2].relatedHolders.add(two);}
                        		}
                        	}
                        }
                	}

                }

            }
          
            if (newEntHolder) {
                result.add(entHolder);
            }
        }
    }

    /**
     * Linear identity search; the list must contain only EntHolders.
     */
    private EntHolder getHolderFor(Entity ent, List holders) {
    	Iterator iter = holders.iterator();
    	while (iter.hasNext()) {
    		EntHolder eh = (EntHolder) iter.next();
    		if (eh.ent == ent) {
    			return eh;
    		}
    	}
    	return null;
	}

    /**
     * Per-inheritance bookkeeping for updateParentChildEntities: processed stops a relation from
     * being handled twice, and todelete marks relations lacking a source or target.
     */
    class InheritanceHelper {
    	InheritanceRelation inh;
    	Entity source;
    	Entity target;
    	boolean processed = false;
    	boolean todelete = false;
    }
    
    /**
     * Uses List.contains, so matching is by equals; it returns on the first shared element.
     */
    private boolean hasCommonElement(List list1, List list2) {
        for (int i = 0; i < list1.size(); i++) {
            if (list2.contains(list1.get(i))) {
            	return true;
            }
        }
        return false;
	}

	/**
	 * With false, the last computed list is returned as-is; it is empty until a check has run.
	 */
	public List getEntitiesWuthOverlappingKeys(boolean checkOverlappingKeys) {
    	if (checkOverlappingKeys) {
    		checkForEntitiesWuthOverlappingKeys();
    	}
    	return overlappingEntities;
    }

    public void resetIdentifyingRelationships() {
    	
    }

    /**
     * Runs only when the setting to keep FK names synchronized is on. Each non-FK attribute of
     * every candidate key pushes its current name to the FK attributes derived from it. Key
     * elements are cast to Attribute.
     */
    public void synchronizeFKAttributesName() {
    	if (getAppView().getSettings().isKeepFKNamesSynchronized()) {
            for (Iterator i = getGlobalCandidateKeySet().iterator(); i.hasNext(); ) {
            	CandidateKey pk = (CandidateKey) i.next(); 

            	ContainedObject[] olds = pk.getElements();
            	for (int k=0; k<olds.length; k++) {
            		Attribute att = (Attribute) olds[k];
            		if (!att.isFKAttribute()) {
            			att.propagateNameToFKAttributes(att.getName());
            		}
            	}
            }
    	}
    }


	/**
	 * Entities, views, notes and labels reset through EditableFonts. For relations and
	 * inheritances, reset clears the background and turns on the default color. Otherwise a
	 * missing background is filled from the top view's default line color and the default flag is
	 * turned off, which needs a top view.
	 */
	public void updateFontsAndColors(boolean reset) {
        for (Iterator i = getEntitySet().iterator(); i.hasNext(); ) {
        	EditableFonts fc = (EditableFonts) i.next();
        	fc.resetFontsAndColors(reset);
        }
        for (Iterator i = getEntityViewSet().iterator(); i.hasNext(); ) {
        	EditableFonts fc = (EditableFonts) i.next();
        	fc.resetFontsAndColors(reset);
        }
        
        for (Iterator i = getNoteSet().iterator(); i.hasNext(); ) {
        	EditableFonts fc = (EditableFonts) i.next();
        	fc.resetFontsAndColors(reset);
        }
        
        for (Iterator i = getRelationSet().iterator(); i.hasNext(); ) {
        	DesignObject o = (DesignObject) i.next();
        	if (reset) {
        		o.setBackgroundColor(null);
        	} else {
        		if (o.getBackgroundColor() == null) {
        			o.setBackgroundColor(o.getTopView().getDefaultLineColor());
        		}
        	}
        	o.setUseDefaultColor(reset);
        }
        
        for (Iterator i = getInheritanceRelationSet().iterator(); i.hasNext(); ) {
        	DesignObject o = (DesignObject) i.next();
        	if (reset) {
        		o.setBackgroundColor(null);
        	} else {
        		if (o.getBackgroundColor() == null) {
        			o.setBackgroundColor(o.getTopView().getDefaultLineColor());
        		}
        	}
        	o.setUseDefaultColor(reset);
        }
        
        for (Iterator i = getLabelSet().iterator(); i.hasNext();) {
			EditableFonts fc = (EditableFonts) i.next();
			fc.resetFontsAndColors(reset);
		}
	}
	
	/**
	 * One per entity, holding every attribute pairing found across all its relation pairs.
	 */
	public class EntHolder {
		public Entity ent;
		public List attrHolders = new ArrayList();
	}
	/**
	 * One overlapping attribute pair: attr1 is the preferred side chosen in checkOverlappingKeys,
	 * and relatedHolders is the group it belongs to.
	 */
	public class AttrHolder {
		public Attribute attr1;
		public Attribute attr2;
		public boolean inpk = false;
		public boolean overlap = false;
		public boolean overlapped = false;
		public boolean readOnly = false;
		public List relatedHolders = new ArrayList();
		public String toString() {
			// Prints an empty string until both attributes are set.
			if (attr1 == null || attr2 == null) {
				return "";
			} else {
				return attr1.getName() + " - " + attr2.getName();
			}
		}
	}

	/**
	 * Non-FK attributes are shown by their long name; FK attributes and other objects use the
	 * superclass text.
	 */
	public class AttributePlaceHolder extends DesignObjectPlaceHolder {
		public AttributePlaceHolder(DesignObject deo) {
			super(deo);
		}
		
		@Override
		public String toString() {
	        if (getDesignObject() instanceof Attribute && !((Attribute) getDesignObject()).isFKAttribute()) {
	        	return getDesignObject().getLongName();
	        } else {
	        	return super.toString();
	        }
		}
	}

	/**
	 * Built once with entries for entities, attributes and entity views, each created with the
	 * value 254.
	 */
	public List getNamingOptionsHolderList() {
		if (namingOptionsHolderList == null) {
			namingOptionsHolderList = new ArrayList();
			namingOptionsHolderList.add(new NamingOptionsHolder(Entity.class, 254));
			namingOptionsHolderList.add(new NamingOptionsHolder(Attribute.class, 254));
			namingOptionsHolderList.add(new NamingOptionsHolder(EntityView.class, 254));
		}
		return namingOptionsHolderList;
	}

	public void setMainViewVisible(boolean state, boolean complete) {
		super.setMainViewVisible(state, complete);
    	// After the superclass shows the view, box-in-box diagrams get their z-order fixed.
    	if (state && getMainView().isBoxInBox()) {
    		fixBoxInBox(getMainView()); // z-order - parent on bottom
    	}
	}

	/**
	 * First, every hierarchical root that has a cell in this diagram updates its parent cell. Then
	 * the cells of entities that are not hierarchical entity types are brought to the front in one
	 * call. Only the first view of each entity in the diagram is used.
	 */
	public void fixBoxInBox(DesignPartView dpv) {
        for (Iterator i=getEntitySet().iterator(); i.hasNext(); ) {
        	Entity e = (Entity) i.next();
        	if (e.isHierarchicalRoot()) {
            	TopView tv = e.getFirstViewForDPV(dpv);
            	if (tv != null) {
            		AbstractCellView acv = tv.getCellView();
            		if (acv != null) {
            			((oracle.dbtools.crest.swingui.diagram.logical.EntityView) acv).updateParent();
            		}
            	}
        	}
        }
        //Put all children after parents
        List children = new ArrayList();
        for (Iterator i=getEntitySet().iterator(); i.hasNext(); ) {
        	Entity e = (Entity) i.next();
        	if (!e.isHierarchicalEntityType()) {
            	TopView tv = e.getFirstViewForDPV(dpv);
            	if (tv != null) {
            		AbstractCellView acv = tv.getCellView();
            		if (acv != null) {
            			children.add(acv.getCell());
            		}
            	}
        	}
        }
        if (children.size() > 0) {
        	dpv.getWorkSpace().getDiagramLayoutCache().toFront(children.toArray());
        }
	}

	public boolean isSubviewToNewDesign() {
		return subviewToNewDesign;
	}

	public void setSubviewToNewDesign(boolean subviewToNewDesign) {
		this.subviewToNewDesign = subviewToNewDesign;
	}

    /**
     * Type names here match those accepted by createObject and the values in getFolderToTypeMap,
     * plus MainView and SubView.
     */
    protected List createTypeOrder() {
    	List order = new ArrayList();
        order.add("Entity");
        order.add("Relation");
        order.add("Hierarchy relation");
        order.add("EntityView");
        order.add("Arc");
        order.add("Note");
        order.add("MainView");
        order.add("SubView");
    	
    	return order;
    }
    
    /**
     * Resolves to the logical folder under the design's storage path; null when the design has no
     * path or the path cannot be made canonical.
     */
    public String getStoragePath() {
    	String repPath = getDesign().getStoragePath();
    	if (repPath != null && repPath.length() > 0) {
    		try {
				return (new File(repPath, "logical").getCanonicalPath());
			} catch (IOException e) {
				return null;
			}
    	}
		return null;
    }
    
    /**
     * Gives a path of the form design path plus logical/ plus the configured name and .xml.
     * Example: with a design path of /work/d1 and the name Logical, it gives
     * /work/d1/logical/Logical.xml.
     */
    public String getStorageName() {
    	String repPath = getDesign().getStoragePath();
    	if (repPath != null && repPath.length() > 0) {
    		try {
				return (new File(repPath, "logical/" + this.getName() + ".xml").getCanonicalPath());
			} catch (IOException e) {
				return null;
			}
    	}
    	return null;
    }
    
	/**
	 * Renaming is ignored; the name always comes from configuration.
	 */
	public boolean setName(String newName) {
		return true;
	}

	/**
	 * The type match is case-insensitive and View is accepted as an alias of EntityView. A
	 * non-empty secId becomes the object's name, and an unknown type gives null.
	 */
	public StorableObject createObject(String objectType, String id, String secId) {
		DesignObject result = null;
		if ("Entity".equalsIgnoreCase(objectType)) {
			result = getEntitySet().createEntity(id);
		} else if ("EntityView".equalsIgnoreCase(objectType) || "View".equalsIgnoreCase(objectType)) {
			result = getEntityViewSet().createEntityView(id);
		} else if ("Relation".equalsIgnoreCase(objectType)) {
			result = recreateRelation(id);
		} else if ("Hierarchy relation".equalsIgnoreCase(objectType)) {
			result = recreateInheritanceRelation(id);
		} else if ("Arc".equalsIgnoreCase(objectType)) {
			result = getArcSet().createArc(id);
		} else if ("Note".equalsIgnoreCase(objectType)) {
			result = getNoteSet().createNote(id);
		}
		if (result != null && secId != null && secId.length() > 0) {
			result.setName(secId);
		}
		return result;
	}

	/**
	 * A LinkedHashMap keeps folders in insertion order; the map is built once into the inherited
	 * field.
	 */
	public Map getFolderToTypeMap() {
		if (f2tMap == null) {
			f2tMap = new LinkedHashMap();
			f2tMap.put("entity", "Entity");
			f2tMap.put("relation", "Relation");
			f2tMap.put("inheritance", "Hierarchy relation");
			f2tMap.put("view", "View");
			f2tMap.put("arc", "Arc");
			f2tMap.put("note", "Note");
		}
		return f2tMap;
	}

	/**
	 * Fills the helper for one stored file. A tree path entry for the logical design always comes
	 * first. The folder name then selects the object class, type and a second tree path entry for
	 * the set, rooted at the file's parent directory. When the helper already has a design part,
	 * it must be a LogicalDesign, and the set and object are looked up by ID. An unknown folder
	 * adds only the first entry.
	 */
	public static void initObjectDetails(Design d, File f, String folderName, StorableObjectStatusHelper storableObjectHelper, String dpObjectId) {
		storableObjectHelper.treePath.add(new TreePathHelper(MDConfiguration.getDefaultInstance().get("nameLogDesign"), new File(d.getLogicalDesign().getStorageName()), LogicalDesign.class));
		if ("entity".equalsIgnoreCase(folderName)) {
			storableObjectHelper.objectClass = Entity.class;
			storableObjectHelper.objectType = "Entity";
			storableObjectHelper.treePath.add(new TreePathHelper(ENTITY_SET_NAME, f.getParentFile(), EntitySet.class));
			if (storableObjectHelper.designPart != null) {
				storableObjectHelper.objectSet = ((LogicalDesign)storableObjectHelper.designPart).getEntitySet();
				storableObjectHelper.storableObject = ((LogicalDesign)storableObjectHelper.designPart).getEntitySet().getObjectByID(dpObjectId);
			}
	    } else if ("view".equalsIgnoreCase(folderName)) {
			storableObjectHelper.objectClass = EntityView.class;
			storableObjectHelper.objectType = "View";
			storableObjectHelper.treePath.add(new TreePathHelper(VIEW_SET_NAME, f.getParentFile(), EntityViewSet.class));
			if (storableObjectHelper.designPart != null) {
				storableObjectHelper.objectSet = ((LogicalDesign)storableObjectHelper.designPart).getEntityViewSet();
				storableObjectHelper.storableObject = ((LogicalDesign)storableObjectHelper.designPart).getEntityViewSet().getObjectByID(dpObjectId);
			}
	    } else if ("relation".equalsIgnoreCase(folderName)) {
			storableObjectHelper.objectClass = Relation.class;
			storableObjectHelper.objectType = "Relation";
			storableObjectHelper.treePath.add(new TreePathHelper(RELATION_SET_NAME, f.getParentFile(), RelationSet.class));
			if (storableObjectHelper.designPart != null) {
				storableObjectHelper.objectSet = ((LogicalDesign)storableObjectHelper.designPart).getRelationSet();
				storableObjectHelper.storableObject = ((LogicalDesign)storableObjectHelper.designPart).getRelationSet().getObjectByID(dpObjectId);
			}
	    } else if ("inheritance".equalsIgnoreCase(folderName)) {
			storableObjectHelper.objectClass = InheritanceRelation.class;
			storableObjectHelper.objectType = "Hierarchy relation";
			storableObjectHelper.treePath.add(new TreePathHelper(INHERITANCE_RELATION_SET_NAME, f.getParentFile(), InheritanceRelationSet.class));
			if (storableObjectHelper.designPart != null) {
				storableObjectHelper.objectSet = ((LogicalDesign)storableObjectHelper.designPart).getInheritanceRelationSet();
				storableObjectHelper.storableObject = ((LogicalDesign)storableObjectHelper.designPart).getInheritanceRelationSet().getObjectByID(dpObjectId);
			}
	    } else if ("arc".equalsIgnoreCase(folderName)) {
			storableObjectHelper.objectClass = Arc.class;
			storableObjectHelper.objectType = "Arc";
			storableObjectHelper.treePath.add(new TreePathHelper(ARC_SET_NAME, f.getParentFile(), ArcSet.class));
			if (storableObjectHelper.designPart != null) {
				storableObjectHelper.objectSet = ((LogicalDesign)storableObjectHelper.designPart).getArcSet();
				storableObjectHelper.storableObject = ((LogicalDesign)storableObjectHelper.designPart).getArcSet().getObjectByID(dpObjectId);
			}
	    } else if ("note".equalsIgnoreCase(folderName)) {
			storableObjectHelper.objectClass = Note.class;
			storableObjectHelper.objectType = "Note";
			storableObjectHelper.treePath.add(new TreePathHelper(NOTE_SET_NAME, f.getParentFile(), NoteSet.class));
			if (storableObjectHelper.designPart != null) {
				storableObjectHelper.objectSet = ((LogicalDesign)storableObjectHelper.designPart).getNoteSet();
				storableObjectHelper.storableObject = ((LogicalDesign)storableObjectHelper.designPart).getNoteSet().getObjectByID(dpObjectId);
			}
	    } else if ("subviews".equalsIgnoreCase(folderName)) { //subviews
			storableObjectHelper.objectClass = DPVLogicalSubView.class;
			storableObjectHelper.treePath.add(new TreePathHelper(DIAGRAM_SET_NAME, f.getParentFile(), DPVLogicalSubView.class));
	    	if (storableObjectHelper.designPart != null) {
	    		LogicalDesign dp = (LogicalDesign) storableObjectHelper.designPart;
	    		storableObjectHelper.storableObject = (dp.getMainView().getDPVId().equals(dpObjectId)) ? dp.getMainView() : dp.getSubViewByID(dpObjectId);
	    	} 
	    }
	}

	/**
	 * Rebuilds each child's hierarchical parent from the inheritance relations, where the source
	 * is the parent and the target the child. Before a relation is applied, the relations that
	 * give its source a parent are handled first, so chains are linked top-down. Example: with r1
	 * B to C and r2 A to B, handling r1 first links B under A and then C under B.
	 */
	public void updateParentChildEntities() {
		List allInh = new ArrayList();
        for (Iterator i = getInheritanceRelationSet().iterator(); i.hasNext(); ) {
        	InheritanceRelation ir = (InheritanceRelation) i.next();
        	InheritanceHelper ih = new InheritanceHelper();
        	ih.inh = ir;
        	ih.source = ir.getSourceEntity();
        	ih.target = ir.getTargetEntity();
        	allInh.add(ih);
        }
        for (int i=0; i<allInh.size(); i++) {
        	InheritanceHelper ih = (InheritanceHelper) allInh.get(i);
        	if (!ih.processed) {
        		if (ih.source != null && ih.target != null) {
            		updateForParent(ih.source, allInh);
        			if (ih.target.getHierarchicalParent() != ih.source) {
        				// A failure on one relation is logged and the loop goes on with the rest.
        				try {
    	        			ih.target.setHierarchicalParent(ih.source, ih.inh);
        				} catch (Exception e) {
        					LOGGER.error("Error in reseting parent entities - inheritance " + ih.inh.getName(), e);
        				}
        			}
        		} else {
        			ih.todelete = true;
        		}
        		ih.processed = true;
        	}
        }
        // Relations lacking an end are removed only after the scan, so the inheritance set is not
        // changed while its snapshot is being walked.
        for (int i=0; i<allInh.size(); i++) {
        	InheritanceHelper ih = (InheritanceHelper) allInh.get(i);
        	if (ih.todelete) {
        		ih.inh.remove();
        	}
        }
	}

	/**
	 * Handles each unprocessed relation whose target is the given parent, recursing on that
	 * relation's source first so higher levels are set before lower ones.
	 */
	private void updateForParent(Entity parent, List allInh) {
		for (int i=0; i<allInh.size(); i++) {
        	InheritanceHelper ih = (InheritanceHelper) allInh.get(i);
        	if (!ih.processed && ih.target == parent && ih.source != null) {
            	if (ih.source != null && ih.target != null) {
            		updateForParent(ih.source, allInh);
        			if (ih.target.getHierarchicalParent() != ih.source) {
        				try {
        					ih.target.setHierarchicalParent(ih.source, ih.inh);
        				} catch (Exception e) {
        					LOGGER.error("Error in reseting parent entities - inheritance " + ih.inh.getName(), e);
        				}
        			}
            	} else {
            		ih.todelete = true;
            	}
            	ih.processed = true;
        	}
        }
	}

	/**
	 * Unless the design uses the old repository type, candidate keys refresh their contained
	 * objects and element collections first. Hierarchy rebuild and view listener setup follow, and
	 * the superclass step runs last.
	 */
	public void doAfterLoad() {
		if (!getDesign().isOldRepositoryType()) {
			for (Iterator i=getGlobalCandidateKeySet().iterator(); i.hasNext();) {
				CandidateKey ck = (CandidateKey) i.next();
				ck.updateContainedObjects();
				ck.updateElementsCollection();
			}
		}
		updateParentChildEntities();
		setViewListeners();
		super.doAfterLoad();
	}

	/**
	 * Gathers the distinct words of entity, non-FK attribute and key names, split on the naming
	 * standard's logical separator. Title case uses a space instead. Words are sorted by the
	 * TreeMap, matched with optional abbreviation and plural CSV files from the templates folder,
	 * and put into a new glossary. The glossary is named after the design and shown in a dialog
	 * before it is returned.
	 */
	public Glossary createGlossaryFromModel() {
		TreeMap dbWords = new TreeMap(); 
		TreeMap upperToWords = new TreeMap();
		Glossary glossary = new Glossary(null);
		NamingStandardRule nsr = getDesign().getNamingStandardRule();
		char uglySepChar = nsr.getLogicalSeparatorChar();
		String sep = "" + uglySepChar;
		boolean titleCase = "Title Case".equalsIgnoreCase(nsr.getLogicalSep());
		if ("".equals(sep) || titleCase) {
			sep = " ";
		}
		Iterator entitiesIterator = getEntitySet().iterator();
		while (entitiesIterator.hasNext()) {
			Entity e = (Entity) entitiesIterator.next();
            processObjectName(e, dbWords, upperToWords, sep);
            ContainedObject[] attributes = e.getElements();
            for (int i=0; i<attributes.length; i++) {
            	if (!attributes[i].isFKElement()) {
            		processObjectName(attributes[i], dbWords, upperToWords, sep);
            	}
            }
            KeyObject[] keys = e.getKeys();
            for (int i=0; i<keys.length; i++) {
            	processObjectName(keys[i], dbWords, upperToWords, sep);
            }
		}
		
        ApplicationView av = getAppView();
        String path = av.basePath + "/templates/ABBREVS_SAMPLE.csv";
        TreeMap abbreviations = new TreeMap();
        File f = new File(path);
        // A missing template file leaves its map empty, so the words simply get no abbreviation or
        // plural.
        if (f.exists()) {
        	loadAbbreviations(abbreviations, f);
        }
        av = getAppView();
        path = av.basePath + "/templates/plurals.csv";
        TreeMap plurales = new TreeMap();
        f = new File(path);
        if (f.exists()) {
        	loadPlurals(plurales, f);
        }

        addWords(dbWords, abbreviations, plurales, glossary);
        glossary.setDirty(true);
        glossary.setName(getDesign().getName());
        glossary.setDescription("generated from logical model of design " + getDesign().getName());
        new GlossaryDialog(getAppView(), glossary).showDialog();
		return glossary;
	}
	
    /**
     * upperToWords maps each upper-cased word to its first seen spelling, so Order and ORDER
     * produce one glossary entry. With separator _ the name ORDER_ITEM gives ORDER and ITEM.
     */
    private void processObjectName(DesignObject deo, Map dbWords, Map upperToWords, String sep) {
		String name = deo.getName();
        // String.split treats sep as a regular expression.
        String[] wrds = name.split(sep);
        for (int i = 0; i < wrds.length; i++) {
        	String word = wrds[i];
        	String trimmed = word.toUpperCase();
        	String word1 = (String) upperToWords.get(trimmed);
        	if (word1 == null) {
            	dbWords.put(wrds[i], "");
            	upperToWords.put(trimmed, wrds[i]);
        	}
		}
	}

	/**
	 * Abbreviations and plurals are looked up by the upper-cased word; a plural is stored
	 * upper-cased, an abbreviation as read.
	 */
	private void addWords(Map words, Map abbreviations, Map plurales, Glossary glossary) {
    	Iterator it = words.keySet().iterator();
    	while(it.hasNext()) {
    		String wrd = (String) it.next();
    		String ukey = wrd.toUpperCase();
    		String abbr = (String) abbreviations.get(ukey);
    		String plur = (String) plurales.get(ukey);
            if (wrd != null) {
                GlossaryWord gw = glossary.createGlossaryWordWithID();
                gw.setName(wrd);
                if (abbr != null) {
                    gw.setAbbreviation(abbr);
                }
                if (plur != null) {
                    gw.setPlural(plur.toUpperCase());
                }
            }
        }
    }


	/**
	 * Each line is split at its first comma and both sides are trimmed. Lines without a comma or
	 * with an empty side are skipped, and later duplicates overwrite earlier ones. Example: the
	 * line cust , CST stores CUST mapped to CST. Per-line errors are logged and reading continues,
	 * and the reader is closed in finally.
	 */
	private void loadAbbreviations(Map abbreviations, File f) {
    	try {
	    	char splitChar = ',';
	    	BufferedReader in = new BufferedReader(new FileReader(f.getAbsolutePath()));
	    	try {
	        	String line = in.readLine();
	        	int lineNumber = 0;
	        	while (line != null) {
	        		lineNumber++;
	       			try {
	        			int pos = line.indexOf(splitChar);
		        		if (pos > -1) {
		        			String key = line.substring(0, pos).trim();
		        			String value = line.substring(pos+1, line.length()).trim();
		        			if (!"".equals(key) && !"".equals(value)) {
		        				abbreviations.put(key.toUpperCase(), value);
		        			}
			    		}
	       			} catch (Exception ex) {
	       				LOGGER.error("Error in processing file with abbreviations", ex);
	       			}
		        	line = in.readLine();
	        	}
			} catch (IOException e) {
				LOGGER.error("Error in loading file with abbreviations", e);
			} finally {
	            try {
					in.close();
				} catch (IOException e) {
					StringBuffer errorMsg = new StringBuffer("Cannot close file with abbreviations "); //$NON-NLS-1$
		        	errorMsg.append(f.getAbsolutePath());
		        	LOGGER.error(errorMsg.toString());
				}
			}
    	} catch (FileNotFoundException ex) {
            StringBuffer errorMsg = new StringBuffer("Can not open file with abbreviations "); //$NON-NLS-1$
        	errorMsg.append(f.getAbsolutePath());
			LOGGER.error(errorMsg.toString(), ex);
    	}
	}


	/**
	 * Same format and error handling as loadAbbreviations. Example: Person,People stores PERSON
	 * mapped to People, which addWords later upper-cases to PEOPLE.
	 */
	private void loadPlurals(Map plurales, File f) {
    	try {
	    	char splitChar = ',';
	    	BufferedReader in = new BufferedReader(new FileReader(f.getAbsolutePath()));
	    	try {
	        	String line = in.readLine();
	        	int lineNumber = 0;
	        	while (line != null) {
	        		lineNumber++;
	       			try {
	        			int pos = line.indexOf(splitChar);
		        		if (pos > -1) {
		        			String key = line.substring(0, pos).trim();
		        			String value = line.substring(pos+1, line.length()).trim();
		        			if (!"".equals(key) && !"".equals(value)) {
		        				plurales.put(key.toUpperCase(), value);
		        			}
			    		}
	       			} catch (Exception ex) {
	       				LOGGER.error("Error in processing file with plurals", ex);
	       			}
		        	line = in.readLine();
	        	}
			} catch (IOException e) {
				LOGGER.error("Error in loading file with plurals", e);
			} finally {
	            try {
					in.close();
				} catch (IOException e) {
					StringBuffer errorMsg = new StringBuffer("Cannot close file with plurals "); //$NON-NLS-1$
		        	errorMsg.append(f.getAbsolutePath());
		        	LOGGER.error(errorMsg.toString());
				}
			}
    	} catch (FileNotFoundException ex) {
            StringBuffer errorMsg = new StringBuffer("Can not open file with plurals "); //$NON-NLS-1$
        	errorMsg.append(f.getAbsolutePath());
			LOGGER.error(errorMsg.toString(), ex);
    	}
	}

	
	/**
	 * Runs the normal post-load steps, then refreshes the main workspace settings and sorts all
	 * collections.
	 */
	public void doAfterExternalLoad() {
		doAfterLoad();
        if (getMainView() != null) {
        	getMainView().getWorkSpace().updateSettings();
        }
		sortCollections();
	}

	/**
	 * Loads through the XML transformation manager only once; if loading throws, the loaded flag
	 * stays false.
	 */
	public void openLogicalModel() {
		if (!isLoaded()) {
			getAppView().getXMLTransformationManager().openDesignPart(this);
			setLoaded(true);
		}
	}

	/**
	 * Collects objects with at least one measurement in this order: entities, each followed by its
	 * attributes, then entity views with their elements, relations, inheritances, arcs, notes and
	 * type substitutions. The element arrays are cast to Attribute[], which they must be at
	 * runtime.
	 */
	public List getObjectsWithMeasurements() {
		List objects = new ArrayList();
        for (Iterator i = getEntitySet().iterator(); i.hasNext(); ) {
        	Entity e = (Entity) i.next();
        	if (e.getMeasurements().size() > 0) {
        		objects.add(e);
        	}
        	for (Attribute a: Arrays.asList((Attribute[]) e.getElements())) {
                if (a.getMeasurements().size() > 0) {
                	objects.add(a);
                }
        	}
        }
        for (Iterator i = getEntityViewSet().iterator(); i.hasNext(); ) {
        	EntityView e = (EntityView) i.next();
        	if (e.getMeasurements().size() > 0) {
        		objects.add(e);
        	}
        	for (Attribute a: Arrays.asList((Attribute[]) e.getElements())) {
                if (a.getMeasurements().size() > 0) {
                	objects.add(a);
                }
        	}
        }
        for (Iterator i = getRelationSet().iterator(); i.hasNext(); ) {
        	Relation r = (Relation) i.next();
        	if (r.getMeasurements().size() > 0) {
        		objects.add(r);
        	}
        }
        for (Iterator i = getInheritanceRelationSet().iterator(); i.hasNext(); ) {
        	InheritanceRelation ir = (InheritanceRelation) i.next();
        	if (ir.getMeasurements().size() > 0) {
        		objects.add(ir);
        	}
        }
        for (Iterator i = getArcSet().iterator(); i.hasNext(); ) {
        	Arc a = (Arc) i.next();
        	if (a.getMeasurements().size() > 0) {
        		objects.add(a);
        	}
        }
        for (Iterator i = getNoteSet().iterator(); i.hasNext(); ) {
        	Note n = (Note) i.next();
        	if (n.getMeasurements().size() > 0) {
        		objects.add(n);
        	}
        }
        for (Iterator i = getTypeSubstitutionSet().iterator(); i.hasNext(); ) {
        	TypeSubstitution ts = (TypeSubstitution) i.next();
        	if (ts.getMeasurements().size() > 0) {
        		objects.add(ts);
        	}
        }
		return objects;
	}
	
	/**
	 * For every parsed entity view, each SQL name is resolved by ID in the design, and the view
	 * registers as object listener on each object found; names with no matching object are
	 * skipped.
	 */
	private void setViewListeners() {
        for (Iterator i = getEntityViewSet().iterator(); i.hasNext(); ) {
        	EntityView ev = (EntityView) i.next();
        	if (ev.isParsed()) {
        		List names = ev.getSQLNames();
            	for (Iterator j = names.iterator(); j.hasNext(); ) {
                	SQLNameHelper o = (SQLNameHelper) j.next();
                	DesignObject obj = getDesign().getDesignObject(o.getID());
                	if (obj != null) {
                		obj.addObjectListener(ev);
                	}
            	}        		
        	}
        }
	
	}
}
