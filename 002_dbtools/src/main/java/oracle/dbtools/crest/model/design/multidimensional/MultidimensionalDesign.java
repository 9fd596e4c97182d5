/*
 * Holds one dimensional model of a Design: it lazily creates and owns typed sets of cubes,
 * dimensions, hierarchies, levels, measures, links, slices, notes and related objects, listens to
 * them, and forwards their add and remove events as its own. When links between dimensions and
 * levels are added or removed, it rebuilds the affected hierarchies by walking level-to-level
 * links depth first. It also serves the model tree (fixed child order), persistence (type order,
 * storage paths, factory by type name, version-control folder mapping), and the main and compact
 * diagram views. Loading must register the part with its Design before reading, and dirty flags
 * are cleared last.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.TreePathHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNObjectHelper;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignPartListener;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.NoteSet;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.multidimensional.MultidimensionalModelPropertiesDialog;
import oracle.dbtools.crest.swingui.multidimensional.AbstractMDTV;
import oracle.dbtools.crest.swingui.multidimensional.DPVCompactMultidimentional;
import oracle.dbtools.crest.swingui.multidimensional.DPVMultidimensional;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;

public class MultidimensionalDesign extends DesignPart
  implements ModelObjectSetListener, ObjectListener, DesignPartListener
{
  public static final String OBJECT_TYPE_NAME = "Dimensional Model";
  public static final String OLD_OBJECT_TYPE_NAME = "Multidimensional Diagram";
  /**
   * These set names match the literal labels that initObjectDetails puts into version-control tree
   * paths; the set getters below name their sets with localized Messages strings instead.
   */
  public static final String SEL_CRITERIA_SET_NAME = "Selection Criterias";
  public static final String LEVEL_SET_NAME = "Levels";
  public static final String ROLLUPLINK_SET_NAME = "RollupLinks";
  public static final String RAGGEDHLINK_SET_NAME = "Ragged Hierarchy Links";
  public static final String DIMENSION_SET_NAME = "Dimensions";
  public static final String MEASURE_SET_NAME = "Measures";
  public static final String SLICE_SET_NAME = "Slices";
  public static final String FE_JOINS_SET_NAME = "Fact Entities Joins";
  public static final String CUBE_SET_NAME = "Cubes";
  public static final String LINK_SET_NAME = "Links";
  public static final String HIERARCHY_SET_NAME = "Hierarchies";
  public static final String MEASUREFOLDER_SET_NAME = "MeasureFolders";
  public static final String SQLTOAW_SET_NAME = "SQLAccessToAWs";
  public static final String NOTE_SET_NAME = "Notes";
  public static final String DIAGRAM_SET_NAME = "Diagrams";
  /**
   * Each set field stays null until its getter first runs; all access goes through those getters
   * so wiring (design, name, parent, listener) happens exactly once.
   */
  private CubeSet cubeSet;
  private DimensionSet dimensionSet;
  private HierarchySet hierarchySet;
  private LevelSet levelSet;
  private MeasureSet measureSet;
  private LinkSet linkSet;
  private RaggedHLinkSet raggedHLinkSet;
  private RollupLinkSet rollupLinkSet;
  private SliceSet sliceSet;
  private SQLAccessToAWSet sqlAccessToAWSet;
  private NoteSet noteSet;
  private SelectionCriteriaSet scSet;
  private FactEntitiesJoinSet factEntitiesJoinSet;
  private MeasureFolderSet measureFolderSet;
  /**
   * Holds only measure folders that have no parent folder; it is the tree child at index 4 in
   * place of the full MeasureFolderSet, and it is not registered as a set listener.
   */
  private MeasureFolderCollection measureFolderCollection;
  /**
   * The compact diagram and its placeholder are created together by createDesignPartSubView; the
   * placeholder is null until then.
   */
  private DPVCompactMultidimentional compactDiagram;
  private DesignPartViewPlaceHolder compactDiagramPH;

  /**
   * Only records the owning Design; every set and view is built on demand by its getter.
   */
  public MultidimensionalDesign(Design parent)
  {
    setDesign(parent);
  }

  /**
   * Returns a fresh list filled from cubes, levels, dimensions, links, ragged hierarchy links,
   * notes and diagram views, in that order; hierarchies, measures, slices and rollup links are
   * left out.
   */
  public Collection getAllTopLevelObjects()
  {
    ArrayList localArrayList = new ArrayList();
    getCubeSet().addAllElementsTo(localArrayList);
    getLevelSet().addAllElementsTo(localArrayList);
    getDimensionSet().addAllElementsTo(localArrayList);
    getLinkSet().addAllElementsTo(localArrayList);
    getRaggedHLinkSet().addAllElementsTo(localArrayList);
    getNoteSet().addAllElementsTo(localArrayList);
    getDiagramViewSet().addAllElementsTo(localArrayList);
    return localArrayList; 
  }

  /**
   * Empties each listed set through its removeAll, then resets documents, responsible parties,
   * comment, notes, top-level measure folders and repository ids.
   */
  public void clearAll() {
    getCubeSet().removeAll();
    getDimensionSet().removeAll();
    getHierarchySet().removeAll();
    getLevelSet().removeAll();
    getMeasureSet().removeAll();
    getLinkSet().removeAll();
    getRollupLinkSet().removeAll();
    getSliceSet().removeAll();
    getNoteSet().removeAll();
    getDiagramViewSet().removeAll();
    getSelectionCriteriaSet().removeAll();
    clearDocuments();
    clearResponsibleParties();
    setComment("");
    setNotes("");
    getMeasureFolderSet().removeAll();
    getMeasureFolderCollection().removeAll();
    setRepositoryOID(null);
    setRepositoryOVID(null);
  }

  /**
   * Every call builds a new compact view, wraps it in a placeholder parented to subViews and adds
   * it there, replacing any earlier compactDiagramPH reference; createCompactDiagram guards
   * against repeat calls.
   */
  protected DesignPartView createDesignPartSubView(String name)
  {
    DesignPartView newSubView = new DPVCompactMultidimentional(getDesign().getAppView(), this);
    newSubView.setName(name);
    this.compactDiagramPH = new DesignPartViewPlaceHolder(this, newSubView);
    this.compactDiagramPH.setParent(this.subViews);
    this.subViews.add(this.compactDiagramPH);
    return newSubView;
  }

  /**
   * Idempotent: only the first call builds the compact diagram. The view and its tabbed pane are
   * named from the current part name plus the localized suffix, given a fresh DPV id, and the view
   * is added into its own tabbed pane.
   */
  public void createCompactDiagram()
  {
    if (this.compactDiagram == null) {
      this.compactDiagram = ((DPVCompactMultidimentional)createDesignPartSubView(getName() + Messages.getString("MultidimensionalDesign.CompactDiagram")));
      this.compactDiagram.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
      this.compactDiagram.getTabbedPane().setName(getName() + Messages.getString("MultidimensionalDesign.CompactDiagram"));
      this.compactDiagram.getTabbedPane().add(this.compactDiagram); 
    }
  }

  /**
   * When super accepts the name, the compact diagram is created if still missing and its
   * placeholder renamed to the new name plus the localized suffix, keeping the two names in step.
   * The method returns true whatever super returned.
   */
  public boolean setName(String newName)
  {
    if (super.setName(newName)) {
      if (this.compactDiagram == null) {
        createCompactDiagram();
      }
      this.compactDiagramPH.setName(newName + Messages.getString("MultidimensionalDesign.CompactDiagram"));
    }
    return true;
  }

  /**
   * Reads compactDiagramPH before getCompactDiagram runs, so the compact diagram must already
   * exist (for example after a rename or a load); both the placeholder and the view receive the
   * same visibility.
   */
  public void showCompactDiagram(boolean state)
  {
    this.compactDiagramPH.setVisible(state);
    getCompactDiagram().setVisible(state);
  }

  /**
   * Visibility is taken from the placeholder, which needs the compact diagram to have been
   * created.
   */
  public boolean isCompactDiagramVisible() {
    return this.compactDiagramPH.getVisible();
  }

  /**
   * Lazily creates the compact diagram on first access, so callers never get null here.
   */
  public DPVCompactMultidimentional getCompactDiagram() {
    if (this.compactDiagram == null) {
      createCompactDiagram();
    }
    return this.compactDiagram;
  }

  public DesignPartViewPlaceHolder getCompactDiagramPlaceHolder() {
    return this.compactDiagramPH;
  }

  /**
   * Creates the main multidimensional view on first use with a new id from the application's ID
   * generator; later calls return the same instance.
   */
  public DesignPartView getMainView()
  {
    if (this.mainView == null) {
      this.mainView = new DPVMultidimensional(getDesign().getAppView(), this);
      this.mainView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
    }
    return this.mainView;
  }

  /**
   * True only when every listed set has no elements; a single element in any of them makes the
   * part non-empty.
   */
  public boolean isEmpty()
  {
    return (getCubeSet().size() <= 0) && (getDimensionSet().size() <= 0) && (getHierarchySet().size() <= 0) && (getLevelSet().size() <= 0) && (getMeasureSet().size() <= 0) && (getLinkSet().size() <= 0) && (getRollupLinkSet().size() <= 0) && (getSliceSet().size() <= 0) && (getNoteSet().size() <= 0) && (getDiagramViewSet().size() <= 0) && (getSelectionCriteriaSet().size() <= 0) && (getMeasureFolderSet().size() <= 0);
  }

  public String getObjectTypeName()
  {
    return OBJECT_TYPE_NAME;
  }

  /**
   * Prefix used for ids of this design part.
   */
  public String getIDPrefix() {
    return "MDD";
  }

  public boolean isLeaf() {
    return false;
  }

  /**
   * Lazy getter pattern shared by the set getters below: construct with this part as owner, attach
   * the Design, give a localized name, make this the tree parent, and register this as set
   * listener so changed(DesignObjectSet, SetEvent) sees every add and remove.
   */
  public CubeSet getCubeSet() {
    if (this.cubeSet == null) {
      this.cubeSet = new CubeSet(this);
      this.cubeSet.setDesign(getDesign());
      this.cubeSet.setName(Messages.getString("MultidimensionalDesign.Cubes"));
      this.cubeSet.setParent(this);
      this.cubeSet.addSetListener(this);
    }
    return this.cubeSet;
  }

  public DimensionSet getDimensionSet() {
    if (this.dimensionSet == null) {
      this.dimensionSet = new DimensionSet(this);
      this.dimensionSet.setDesign(getDesign());
      this.dimensionSet.setName(Messages.getString("MultidimensionalDesign.Dimensions"));
      this.dimensionSet.setParent(this);
      this.dimensionSet.addSetListener(this);
    }
    return this.dimensionSet;
  }

  public FactEntitiesJoinSet getFactEntitiesJoinSet() {
    if (this.factEntitiesJoinSet == null) {
      this.factEntitiesJoinSet = new FactEntitiesJoinSet(this);
      this.factEntitiesJoinSet.setDesign(getDesign());
      this.factEntitiesJoinSet.setName(Messages.getString("MultidimensionalDesign.JoinsFactEntities"));
      this.factEntitiesJoinSet.setParent(this);
      this.factEntitiesJoinSet.addSetListener(this);
    }
    return this.factEntitiesJoinSet;
  }

  public HierarchySet getHierarchySet() {
    if (this.hierarchySet == null) {
      this.hierarchySet = new HierarchySet(this);
      this.hierarchySet.setDesign(getDesign());
      this.hierarchySet.setName(Messages.getString("MultidimensionalDesign.Hierarchies"));
      this.hierarchySet.setParent(this);
      this.hierarchySet.addSetListener(this);
    }
    return this.hierarchySet;
  }

  public LevelSet getLevelSet() {
    if (this.levelSet == null) {
      this.levelSet = new LevelSet(this);
      this.levelSet.setDesign(getDesign());
      this.levelSet.setName(Messages.getString("MultidimensionalDesign.Levels"));
      this.levelSet.setParent(this);
      this.levelSet.addSetListener(this);
    }
    return this.levelSet;
  }

  /**
   * Every measure folder is held here; the top-level subset is mirrored into the private
   * measureFolderCollection by the set-listener callback.
   */
  public MeasureFolderSet getMeasureFolderSet() {
    if (this.measureFolderSet == null) {
      this.measureFolderSet = new MeasureFolderSet(this);
      this.measureFolderSet.setDesign(getDesign());
      this.measureFolderSet.setName(Messages.getString("MultidimensionalDesign.MeasureFolders"));
      this.measureFolderSet.setParent(this);
      this.measureFolderSet.addSetListener(this);
    }
    return this.measureFolderSet;
  }

  /**
   * Private because it only serves the model tree and the listener bookkeeping; it is filled by
   * changed(DesignObjectSet, SetEvent) rather than by callers.
   */
  private MeasureFolderCollection getMeasureFolderCollection() {
    if (this.measureFolderCollection == null) {
      this.measureFolderCollection = new MeasureFolderCollection();
      this.measureFolderCollection.setDesign(getDesign());
      this.measureFolderCollection.setParent(this);
      this.measureFolderCollection.setName(Messages.getString("MultidimensionalDesign.MeasureFolders"));
    }
    return this.measureFolderCollection;
  }

  public MeasureSet getMeasureSet() {
    if (this.measureSet == null) {
      this.measureSet = new MeasureSet(this);
      this.measureSet.setDesign(getDesign());
      this.measureSet.setName(Messages.getString("MultidimensionalDesign.Measures"));
      this.measureSet.setParent(this);
      this.measureSet.addSetListener(this);
    }
    return this.measureSet;
  }

  /**
   * Notes use the shared NoteSet class but are wired the same way as the multidimensional sets.
   */
  public NoteSet getNoteSet()
  {
    if (this.noteSet == null) {
      this.noteSet = new NoteSet(this);
      this.noteSet.setDesign(getDesign());
      this.noteSet.setName(Messages.getString("MultidimensionalDesign.Notes"));
      this.noteSet.setParent(this);
      this.noteSet.addSetListener(this);
    }
    return this.noteSet;
  }

  public RollupLinkSet getRollupLinkSet() {
    if (this.rollupLinkSet == null) {
      this.rollupLinkSet = new RollupLinkSet(this);
      this.rollupLinkSet.setDesign(getDesign());
      this.rollupLinkSet.setName(Messages.getString("MultidimensionalDesign.RollupLinks"));
      this.rollupLinkSet.setParent(this);
      this.rollupLinkSet.addSetListener(this);
    }
    return this.rollupLinkSet;
  }

  public LinkSet getLinkSet() {
    if (this.linkSet == null) {
      this.linkSet = new LinkSet(this);
      this.linkSet.setDesign(getDesign());
      this.linkSet.setName(Messages.getString("MultidimensionalDesign.Links"));
      this.linkSet.setParent(this);
      this.linkSet.addSetListener(this);
    }
    return this.linkSet;
  }

  public RaggedHLinkSet getRaggedHLinkSet() {
    if (this.raggedHLinkSet == null) {
      this.raggedHLinkSet = new RaggedHLinkSet(this);
      this.raggedHLinkSet.setDesign(getDesign());
      this.raggedHLinkSet.setName(Messages.getString("MultidimensionalDesign.RaggedHierarchyLinks"));
      this.raggedHLinkSet.setParent(this);
      this.raggedHLinkSet.addSetListener(this);
    }
    return this.raggedHLinkSet;
  }

  public SliceSet getSliceSet() {
    if (this.sliceSet == null) {
      this.sliceSet = new SliceSet(this);
      this.sliceSet.setDesign(getDesign());
      this.sliceSet.setName(Messages.getString("MultidimensionalDesign.Slices"));
      this.sliceSet.setParent(this);
      this.sliceSet.addSetListener(this);
    }
    return this.sliceSet;
  }

  public SQLAccessToAWSet getSQLAccessToAWSet() {
    if (this.sqlAccessToAWSet == null) {
      this.sqlAccessToAWSet = new SQLAccessToAWSet(this);
      this.sqlAccessToAWSet.setDesign(getDesign());
      this.sqlAccessToAWSet.setName(Messages.getString("MultidimensionalDesign.ViewDefinitionsForOracleAW"));
      this.sqlAccessToAWSet.setParent(this);
      this.sqlAccessToAWSet.addSetListener(this);
    }
    return this.sqlAccessToAWSet;
  }

  public SelectionCriteriaSet getSelectionCriteriaSet()
  {
    if (this.scSet == null) {
      this.scSet = new SelectionCriteriaSet(this);
      this.scSet.setDesign(getDesign());
      this.scSet.setName(Messages.getString("MultidimensionalDesign.SelectionCriterias"));
      this.scSet.setParent(this);
      this.scSet.addSetListener(this);
    }
    return this.scSet;
  }

  /**
   * The create methods pass a null id to the owning set; createObject passes a stored id instead
   * when rebuilding from persisted data.
   */
  public Cube createCube()
  {
    return getCubeSet().createCube(null);
  }

  public Dimension createDimension()
  {
    return getDimensionSet().createDimension(null);
  }

  public Hierarchy createHierarchy() {
    return getHierarchySet().createHierarchy(null);
  }

  public FactEntitiesJoin createFactEntitiesJoin() {
    return getFactEntitiesJoinSet().createFactEntitiesJoin(null);
  }

  public Level createLevel() {
    return getLevelSet().createLevel(null);
  }

  public Measure createMeasure() {
    return getMeasureSet().createMeasure(null);
  }

  public RollupLink createRollupLink() {
    return getRollupLinkSet().createRollupLink(null);
  }

  public Link createLink() {
    return getLinkSet().createLink(null);
  }

  /**
   * Creates a ragged hierarchy link between two given levels, again with a null id.
   */
  public RaggedHLink createRaggedHLink(Level fromLevel, Level toLevel)
  {
    return getRaggedHLinkSet().createRaggedHLink(null, fromLevel, toLevel);
  }

  public RaggedHLink createRaggedHLink() {
    return getRaggedHLinkSet().createRaggedHLink(null);
  }

  public Slice createSlice() {
    return getSliceSet().createSlice(null);
  }

  public SelectionCriteria createSelectionCriteria() {
    return getSelectionCriteriaSet().createSC(null);
  }

  public MeasureFolder createMeasureFolder() {
    return getMeasureFolderSet().createMeasureFolder(null);
  }

  public SQLAccessToAW createSQLAccessToAW() {
    return getSQLAccessToAWSet().createSQLAccessToAW(null);
  }

  public Note createNote() {
    return getNoteSet().createNote(null);
  }

  /**
   * Same as createNote but with a caller-supplied id, for recreating a note that already has one.
   */
  public Note recreateNote(String id) {
    return getNoteSet().createNote(id);
  }

  /**
   * Builds a new list of the sets handed out as storable collections, in the fixed order level,
   * ragged link, dimension, slice, cube, rollup link, hierarchy, note, measure folder, SQL access.
   */
  public List getStorableSets()
  {
    List storableSets = new ArrayList();
    storableSets.add(getLevelSet());
    storableSets.add(getRaggedHLinkSet());
    storableSets.add(getDimensionSet());
    storableSets.add(getSliceSet());
    storableSets.add(getCubeSet());
    storableSets.add(getRollupLinkSet());
    storableSets.add(getHierarchySet());
    storableSets.add(getNoteSet());
    storableSets.add(getMeasureFolderSet());
    storableSets.add(getSQLAccessToAWSet());
    return storableSets;
  }

  /**
   * Sorts each listed set in place; doAfterExternalLoad calls this as its last step.
   */
  public void sortCollections()
  {
    getCubeSet().sort();
    getDimensionSet().sort();
    getHierarchySet().sort();
    getLevelSet().sort();
    getMeasureSet().sort();
    getLinkSet().sort();
    getRollupLinkSet().sort();
    getSliceSet().sort();
    getSelectionCriteriaSet().sort();
    getMeasureFolderSet().sort();
  }

  /**
   * Deliberately empty override: change events on the part itself are not fired from here.
   */
  protected void fireChange(ObjectChangeEvent anEvent)
  {
  }

  /**
   * Called by every set this part listens to. On add, a measure folder without a parent folder is
   * reparented to the top-level collection, added there, and watched through changed(DesignObject,
   * ObjectChangeEvent) so it can be dropped once it gets a parent folder. On remove, folders leave
   * the collection and a removed cube also pulls its measures and precalculated slices out of
   * their sets. The event is then re-fired for the part's own listeners.
   */
  public void changed(DesignObjectSet set, SetEvent type)
  {
    if (type == SetEvent.OBJECT_ADDED) {
      if ((set instanceof MeasureFolderSet)) {
        MeasureFolder mf = (MeasureFolder)type.getAffected();
        if (mf.getParentFolder() == null) {
          mf.setParent(getMeasureFolderCollection());
          getMeasureFolderCollection().add(mf);
          mf.addObjectListener(this);
        }
      }
      // Fired for every added object, not only measure folders.
      fireAdded((DesignObject)type.getAffected());
    } else if (type == SetEvent.OBJECT_REMOVED) {
      if ((set instanceof MeasureFolderSet)) {
        MeasureFolder mf = (MeasureFolder)type.getAffected();
        this.measureFolderCollection.remove(mf);
      }
      // Cascade: a cube's measures and precalculated slices are removed from the measure and slice
      // sets so no orphans remain, before the cube's removal is announced.
      if ((set instanceof CubeSet)) {
        Cube cb = (Cube)type.getAffected();
        Iterator iter = cb.getMeasures().iterator();
        while (iter.hasNext()) {
          getMeasureSet().remove((DesignObject)iter.next());
        }
        iter = cb.getPrecalculatedSlices().iterator();
        while (iter.hasNext()) {
          getSliceSet().remove((DesignObject)iter.next());
        }
      }
      fireRemoved((DesignObject)type.getAffected());
    }
  }

  /**
   * Eight tree children exist only once the part is loaded; before that the tree shows it as
   * having none, even though isLeaf is false.
   */
  public int getNumberOfChildren()
  {
    if (isLoaded()) {
      return 8;
    }
    return 0;
  }

  /**
   * Fixed tree order: 0 cubes, 1 levels, 2 dimensions, 3 hierarchies, 4 top-level measure folders,
   * 5 rollup links, 6 ragged hierarchy links, 7 slices; any other index gives null.
   * getIndexForChild must stay its exact inverse.
   */
  public ModelObject getChild(int ndx)
  {
    switch (ndx) {
    case 0:
      return getCubeSet();
    case 1:
      return getLevelSet();
    case 2:
      return getDimensionSet();
    case 3:
      return getHierarchySet();
    case 4:
      return getMeasureFolderCollection();
    case 5:
      return getRollupLinkSet();
    case 6:
      return getRaggedHLinkSet();
    case 7:
      return getSliceSet();
    }
    return null;
  }

  /**
   * Compares by identity against each getter, which may create the set as a side effect; returns
   * -1 for anything that is not one of the eight tree children.
   */
  public int getIndexForChild(ModelObject c)
  {
    if (c == getCubeSet())
      return 0;
    if (c == getLevelSet())
      return 1;
    if (c == getDimensionSet())
      return 2;
    if (c == getHierarchySet())
      return 3;
    if (c == getMeasureFolderCollection())
      return 4;
    if (c == getRollupLinkSet())
      return 5;
    if (c == getRaggedHLinkSet())
      return 6;
    if (c == getSliceSet()) {
      return 7;
    }
    return -1;
  }

  /**
   * Finishes a load whose objects were already read elsewhere: registers with the Design, builds
   * the files map, marks loaded, then clears dirty flags on the main placeholder, main view,
   * compact diagram and part, resets the object-list-changed flag and checks the ID generator.
   */
  public void doAfterLoad()
  {
    getDesign().setMultidimensionalDesign(this);
    createFilesMap();
    setLoaded(true);
    // Dirty flags are cleared only after the views exist, since getMainView and getCompactDiagram
    // may create them here; the part then starts out unmodified.
    getMainDPVPlaceHolder().setDirty(false);
    getMainView().setDirty(false);
    getCompactDiagram().setDirty(false);
    setDirty(false);
    setObjectListChanged(false);
    checkAndSetIDGenerator();
  }

  /**
   * Registers with the Design before reading so the reader works against the registered part; if
   * the persistence manager offers no reader, nothing is read but the part is still marked loaded
   * and clean.
   */
  public void load() {
    getDesign().setMultidimensionalDesign(this);
    AbstractXMLReader reader = getDesign().getAppView().getPersistenceManager().getDesignPartReader(this);
    if (reader != null) {
      // The part's own object id selects what is read into this part; the final argument is passed
      // as false.
      reader.recreateDesign(getObjectID(), this, false);
    }
    createFilesMap();
    setLoaded(true);
    getMainDPVPlaceHolder().setDirty(false);
    getMainView().setDirty(false);
    getCompactDiagram().setDirty(false);
    setDirty(false);
    checkAndSetIDGenerator();
  }

  /**
   * Listener for generic model object sets: events of type 1 go to fireAdded and type 0 to
   * fireRemoved, only when the affected object is a DesignObject; all other events are ignored.
   */
  public void changed(ModelObjectSet set, ModelObjectSetEvent aCevent)
  {
    if (aCevent.getType() == 1) {
      if ((aCevent.getAffected() instanceof DesignObject))
        fireAdded((DesignObject)aCevent.getAffected());
    }
    else if ((aCevent.getType() == 0) && 
      ((aCevent.getAffected() instanceof DesignObject)))
      fireRemoved((DesignObject)aCevent.getAffected());
  }

  /**
   * Only two link shapes trigger hierarchy work: dimension to level starts new hierarchies, level
   * to level extends existing ones; any other source and target pair leaves hierarchies untouched.
   */
  public void processNewLink(Link link)
  {
    AbstractMDObject source = link.getSourceMDObject();
    AbstractMDObject target = link.getTargetMDObject();
    if (((source instanceof Dimension)) && ((target instanceof Level)))
      makeNewHiearchies((Dimension)source, (Level)target, link);
    else if (((source instanceof Level)) && ((target instanceof Level)))
      makeAndUpdateHiearchies((Level)source, (Level)target, link);
  }

  /**
   * Builds one hierarchy per complete path that starts at fromLevel, each tied to the dimension
   * and to the linking Link. Levels are added in path order, each followed by the rollup link of
   * the Link that leaves it; the last level has no following link because a rollup path is always
   * one shorter than its level path. Example: paths [A,B,C] with links [ab,bc] and [A,D] with [ad]
   * give two hierarchies, A-ab-B-bc-C and A-ad-D.
   */
  private void makeNewHiearchies(Dimension dimension, Level fromLevel, Link link)
  {
    List paths = new ArrayList();
    List rollupPaths = new ArrayList();
    makePaths(fromLevel, new ArrayList(), new ArrayList(), paths, rollupPaths);
    for (int i = 0; i < paths.size(); i++) {
      List path = (List)paths.get(i);
      List rollupPath = (List)rollupPaths.get(i);
      Hierarchy hierarchy = createHierarchy();
      hierarchy.setDimension(dimension);
      hierarchy.setLinkToDimension(link);
      for (int j = 0; j < path.size(); j++) {
        hierarchy.addLevel((Level)path.get(j));
        if (j < rollupPath.size()) {
          hierarchy.addLink(((Link)rollupPath.get(j)).getRollupLink());
        }
      }
      dimension.addHierarchy(hierarchy);
    }
  }

  // Collects every complete level path (and the links along it) that starts at the given level.
  private void makePaths(Level level, List path, List rollupPath, List paths, List rollupPaths)
  {
    path.add(level);
    List outLinks = level.getOutgoingLinks();
    Iterator linksIT = outLinks.iterator();
    while (linksIT.hasNext()) {
      Link link = (Link)linksIT.next();
      if ((link.getTargetMDObject() instanceof Level)) {
        Level currLevel = (Level)link.getTargetMDObject();
        List currLevelPathList = new ArrayList();
        List currRollupLinkPathList = new ArrayList();
        currLevelPathList.addAll(path);
        currRollupLinkPathList.addAll(rollupPath);
        // The link is appended to the copy for this branch, keeping rollupPath exactly one shorter
        // than the level path passed down.
        currRollupLinkPathList.add(link);
        makePaths(currLevel, currLevelPathList, currRollupLinkPathList, paths, rollupPaths);
      }
    }
    // Tests outLinks.size(), not the number of level targets, to decide whether this level ends a
    // path.
    if (outLinks.size() == 0) {
      paths.add(path);
      rollupPaths.add(rollupPath);
    }
  }

  /**
   * First drops every hierarchy whose link to its dimension is the removed link. For a
   * level-to-level link it then compares hierarchies holding start against those holding end
   * together with the link's rollup link, and either deletes or trims them so no hierarchy keeps
   * the removed segment.
   */
  public void removeAndUpdateHierarchies(Link removedLink, AbstractMDObject start, AbstractMDObject end)
  {
    // Iterates over an array snapshot rather than the live set, since hierarchies are removed
    // inside the loop.
    Hierarchy[] hiers = (Hierarchy[])getHierarchySet().toArray();
    for (int i = 0; i < hiers.length; i++) {
      if (hiers[i].getLinkToDimension() == removedLink) {
        hiers[i].remove();
        hiers[i].getDimension().removeHierarchy(hiers[i]);
      }
    }
    RollupLink rl = removedLink.getRollupLink();
    if (((end instanceof Level)) && ((start instanceof Level)))
    {
      List endLevelHiers = getHierarchiesContaining((Level)end, rl);
      List startLevelHiers = getHierarchiesContaining((Level)start);
      // Case where start belongs to more hierarchies than end-plus-rollup: those also holding end
      // and the rollup link are deleted outright, the rest are trimmed at the removed link.
      if (startLevelHiers.size() > endLevelHiers.size()) {
        Iterator hiersIT = startLevelHiers.iterator();
        while (hiersIT.hasNext()) {
          Hierarchy hier = (Hierarchy)hiersIT.next();
          if (endLevelHiers.contains(hier)) {
            hier.remove();
            hier.getDimension().removeHierarchy(hier);
          }
          else {
            hier.removePartFromLink(removedLink);
          }
        }
      }
      else {
        List startRollupHiers = getHierarchiesContaining((Level)start, rl);
        for (int i = 0; i < startRollupHiers.size(); i++) {
          ((Hierarchy)startRollupHiers.get(i)).removePartFromLink(removedLink);
        }

        List allStartHiers = getHierarchiesContaining((Level)start);
        List otherStartHiers = getHierarchiesWithDifferentPathTo((Level)start);
        // Deletion only happens when some start hierarchies share a path with one already kept;
        // when all are distinct nothing is removed.
        if (otherStartHiers.size() < allStartHiers.size()) {
          for (int j = 0; j < allStartHiers.size(); j++) {
            Hierarchy hier = (Hierarchy)allStartHiers.get(j);
            if (!otherStartHiers.contains(hier)) {
              hier.remove();
              hier.getDimension().removeHierarchy(hier);
            }
          }
        }
      }
    }
  }

  /**
   * Extends each hierarchy that has a distinct path to fromLevel with every path starting at
   * toLevel. A hierarchy where fromLevel is not last is first cut into a partial clone at
   * fromLevel so the original stays as is. The first downstream path extends that hierarchy; each
   * further path goes into a fresh partial clone of the original. Example: two downstream paths
   * [T,U] and [T,V] give hier-T-U and a new clone-T-V.
   */
  private void makeAndUpdateHiearchies(Level fromLevel, Level toLevel, Link link) {
    List paths = new ArrayList();
    List rollupPaths = new ArrayList();
    makePaths(toLevel, new ArrayList(), new ArrayList(), paths, rollupPaths);
    List affectedHiers = getHierarchiesWithDifferentPathTo(fromLevel);
    Iterator hiersIT = affectedHiers.iterator();
    while (hiersIT.hasNext()) {
      Hierarchy all = (Hierarchy)hiersIT.next();
      Hierarchy hier = all;
      if (!hier.isLast(fromLevel)) {
        hier = all.clonePartial(fromLevel);
      }
      // Makes sure the link has a rollup link before it is added to any hierarchy; later clones
      // reuse the same one.
      if (link.getRollupLink() == null) {
        link.addRollupLink();
      }
      hier.addLink(link.getRollupLink());
      for (int i = 0; i < paths.size(); i++) {
        // Each path after the first needs its own hierarchy, so a new partial clone is cut at
        // fromLevel and given the connecting rollup link before its levels are appended.
        if (i > 0) {
          hier = all.clonePartial(fromLevel);
          hier.addLink(link.getRollupLink());
        }
        List path = (List)paths.get(i);
        List rollupPath = (List)rollupPaths.get(i);
        for (int j = 0; j < path.size(); j++) {
          hier.addLevel((Level)path.get(j));
          if (j < rollupPath.size())
            hier.addLink(((Link)rollupPath.get(j)).getRollupLink());
        }
      }
    }
  }

  /**
   * Linear scan of the hierarchy set keeping those that contain both the level and the given
   * rollup link, in set order.
   */
  private List getHierarchiesContaining(Level level, RollupLink rl)
  {
    List hiers = new ArrayList();
    Iterator hiersIT = getHierarchySet().iterator();
    while (hiersIT.hasNext()) {
      Hierarchy hier = (Hierarchy)hiersIT.next();
      if ((hier.contains(level)) && (hier.contains(rl))) {
        hiers.add(hier);
      }
    }
    return hiers;
  }

  /**
   * Linear scan keeping every hierarchy that contains the level, in set order.
   */
  private List getHierarchiesContaining(Level level)
  {
    List hiers = new ArrayList();
    Iterator hiersIT = getHierarchySet().iterator();
    while (hiersIT.hasNext()) {
      Hierarchy hier = (Hierarchy)hiersIT.next();
      if (hier.contains(level)) {
        hiers.add(hier);
      }
    }
    return hiers;
  }

  /**
   * Returns the first hierarchy whose level list matches the given list, or null when none does.
   */
  public Hierarchy getHierarchyDefinedByLevels(List levels)
  {
    Iterator hiersIT = getHierarchySet().iterator();
    while (hiersIT.hasNext()) {
      Hierarchy hier = (Hierarchy)hiersIT.next();
      if (hier.isEqualToLevelList(levels)) {
        return hier;
      }
    }
    return null;
  }

  /**
   * Returns the first hierarchy, in set order, whose link to its dimension is this exact Link
   * object, or null.
   */
  public Hierarchy getFirstHierarchyDefinedByLinkToDimension(Link link) {
    Iterator hiersIT = getHierarchySet().iterator();
    while (hiersIT.hasNext()) {
      Hierarchy hier = (Hierarchy)hiersIT.next();
      if (hier.getLinkToDimension() == link) {
        return hier;
      }
    }
    return null;
  }

  /**
   * Keeps one representative per distinct path to the target level: each hierarchy containing it
   * is kept only if its path differs from those already kept, so the first hierarchy in set order
   * wins for each path.
   */
  private List getHierarchiesWithDifferentPathTo(Level targetLevel) {
    List existingHiers = new ArrayList();
    Iterator hiersIT = getHierarchiesContaining(targetLevel).iterator();
    while (hiersIT.hasNext()) {
      Hierarchy hier = (Hierarchy)hiersIT.next();
      if (hier.hasDifferentPathToLevel(targetLevel, existingHiers))
        existingHiers.add(hier);
    }
    return existingHiers;
  }

  /**
   * For each dimension, finds the level matching the dimension entity's primary key and, when one
   * exists, relinks all other hierarchy roots below it.
   */
  public void normalizeHierarchies()
  {
    Iterator iterator = getDimensionSet().iterator();
    while (iterator.hasNext()) {
      Dimension dimension = (Dimension)iterator.next();
      Level lowestLevel = findLowestLevel(dimension);
      if (lowestLevel != null)
        reconnectFirstLevels(dimension, lowestLevel);
    }
  }

  /**
   * Two passes over the dimension's hierarchies, each reading the first level, so every hierarchy
   * must have at least one level. Pass one takes the entity of the first such level that has one.
   * Pass two returns the first root level whose level key equals that entity's primary key
   * elements; it returns null when the entity is not an Entity, has no primary key, or no key
   * matches.
   */
  private Level findLowestLevel(Dimension dimension) {
    ContainerObject entity = null;
    Iterator hierIT = dimension.getHierarchies().iterator();
    while (hierIT.hasNext()) {
      Hierarchy h = (Hierarchy)hierIT.next();
      Level l = (Level)h.getLevels().get(0);
      if (l.getLevelEntity() != null) {
        entity = l.getLevelEntity();
        break;
      }
    }
    if (entity != null) {
      hierIT = dimension.getHierarchies().iterator();
      while (hierIT.hasNext()) {
        Hierarchy h = (Hierarchy)hierIT.next();
        Level l = (Level)h.getLevels().get(0);
        if (((entity instanceof Entity)) && (((Entity)entity).getPK() != null) && (l.getLevelKey().equals(((Entity)entity).getPK().getElementsCollection()))) {
          return l;
        }
      }
    }

    return null;
  }

  /**
   * Walks a snapshot of the hierarchies from last to first. Each hierarchy whose first level is
   * not the lowest level has the dimension's first link to that level removed and, when both
   * diagram views exist, a new link drawn from the lowest level to it; the hierarchy then last in
   * the dimension's list takes the name saved before the relink.
   */
  private void reconnectFirstLevels(Dimension dimension, Level lowestLevel)
  {
    int size = dimension.getHierarchies().size();
    Object[] tmp = dimension.getHierarchies().toArray();
    for (int i = size - 1; i > -1; i--) {
      Hierarchy h = (Hierarchy)tmp[i];
      // Name saved before the link is removed, so it can be reapplied afterwards.
      String hName = h.getName();
      Level l = (Level)h.getLevels().get(0);
      if (l != lowestLevel) {
        Link firstLink = dimension.getFirstLinkToTarget(l);
        if (firstLink != null) {
          firstLink.remove();
          AbstractMDTV sourceTV = (AbstractMDTV)lowestLevel.getTopView();
          AbstractMDTV targetTV = (AbstractMDTV)l.getTopView();
          // Without both top views no replacement link is made, but the old dimension link is
          // still removed.
          if ((sourceTV != null) && (targetTV != null)) {
            Link notNormalizedLink = createLink();
            notNormalizedLink.setSourceTV(sourceTV);
            notNormalizedLink.setTargetTV(targetTV);
            ((TVLink)notNormalizedLink.getTopView()).addConnection();
          }

          // An empty hierarchy list gives index -1, and no renaming happens.
          int index = dimension.getHierarchies().size() - 1;
          if (index > -1) {
            ((Hierarchy)dimension.getHierarchies().getElement(index)).setName(hName);
          }
        }
      }
    }
  }

  /**
   * Lets the user pick a relational and an Oracle storage design, then engineers this model into
   * them; nothing happens if the dialog is cancelled or either design is missing.
   */
  public void engineerToOracleSD()
  {
    RelationalDesign physicalDesign = null;
    StorageDesignOracle storageDesign = null;
    if ((physicalDesign == null) || (storageDesign == null)) {
      OracleModelSelector modelSelector = new OracleModelSelector();
      if (modelSelector.showDialog(getAppView())) {
        physicalDesign = modelSelector.getPhysicalDesign();
        storageDesign = (StorageDesignOracle)modelSelector.getStorageDesign();
      }
    }
    if ((physicalDesign != null) && (storageDesign != null)) {
      EngineerToOracle etoop = new EngineerToOracle(this, physicalDesign, storageDesign);
      etoop.engineer();
    }
  }

  /**
   * Lets the user pick source designs and options, engineers this model from them, then rearranges
   * the main diagram and regenerates the compact diagram. The default of 3 minimum dimensions is
   * replaced by the dialog's value whenever the dialog is confirmed.
   */
  public void engineerFromOracleSD() {
    RelationalDesign physicalDesign = null;
    StorageDesignOracle storageDesign = null;
    int minDimensions = 3;
    if ((physicalDesign == null) || (storageDesign == null)) {
      FromOracleModelSelector modelSelector = new FromOracleModelSelector();
      if (modelSelector.showDialog(getAppView())) {
        physicalDesign = modelSelector.getPhysicalDesign();
        storageDesign = (StorageDesignOracle)modelSelector.getStorageDesign();
        minDimensions = modelSelector.getMinDimensions();
        if ((physicalDesign != null) && (storageDesign != null)) {
          EngineerFromOracle efoop = new EngineerFromOracle(this, physicalDesign, storageDesign, minDimensions, modelSelector.isUseFactTablesOnly(), modelSelector.getSearchMethod());
          efoop.engineer();
          ((DPVMultidimensional)getMainView()).rearrangeDiagram(true);
          getCompactDiagram().generateDiagram();
        }
      }
    }
  }

  /**
   * Removes slices and measures that belong to no cube, then invalid rollup links. Indices run
   * from the end so that a removal does not shift elements not yet visited.
   */
  public void clearUnusedObjects() {
    for (int i = getSliceSet().size() - 1; i >= 0; i--) {
      Slice slice = (Slice)getSliceSet().getElement(i);
      if (slice.getCube() == null) {
        slice.remove();
      }
    }
    for (int i = getMeasureSet().size() - 1; i >= 0; i--) {
      Measure measure = (Measure)getMeasureSet().getElement(i);
      if (measure.getCube() == null) {
        measure.remove();
      }
    }
    removeInvalidLinks();
  }

  /**
   * Returns the first cube whose fact entity is the given entity by identity, or null.
   */
  public Cube getCubeOnEntity(Entity entity) {
    Iterator cubeIT = getCubeSet().iterator();
    while (cubeIT.hasNext()) {
      Cube cube = (Cube)cubeIT.next();
      if (cube.getFactEntity() == entity) {
        return cube;
      }
    }
    return null;
  }

  /**
   * Object listener attached to top-level measure folders: once a folder has a parent folder it is
   * removed from the top-level collection, keeping that collection limited to root folders.
   */
  public void changed(DesignObject anObject, ObjectChangeEvent anEvent)
  {
    if ((anObject instanceof MeasureFolder)) {
      MeasureFolder mf = (MeasureFolder)anObject;
      if (mf.getParentFolder() != null)
        this.measureFolderCollection.remove(mf);
    }
  }

  public void objectAdded(DesignPart designPart, DesignObject anObject)
  {
  }

  /**
   * Reacts to deletions in other design parts: a deleted attribute is reported to every level,
   * cube, link and ragged hierarchy link, a deleted entity to every level and cube, and the main
   * workspace is repainted afterwards.
   */
  public void objectRemoved(DesignPart source, DesignObject anObject)
  {
    if ((anObject instanceof Attribute)) {
      Attribute attr = (Attribute)anObject;
      Iterator levelIT = getLevelSet().iterator();
      while (levelIT.hasNext()) {
        Level l = (Level)levelIT.next();
        l.attributeIsDeleted(attr);
      }
      Iterator cubeIT = getCubeSet().iterator();
      while (cubeIT.hasNext()) {
        Cube c = (Cube)cubeIT.next();
        c.attributeIsDeleted(attr);
      }
      Iterator linkIT = getLinkSet().iterator();
      while (linkIT.hasNext()) {
        Link l = (Link)linkIT.next();
        l.attributeIsDeleted(attr);
      }
      linkIT = getRaggedHLinkSet().iterator();
      while (linkIT.hasNext()) {
        RaggedHLink l = (RaggedHLink)linkIT.next();
        l.attributeIsDeleted(attr);
      }
      getMainView().getWorkSpace().repaint();
    } else if ((anObject instanceof Entity)) {
      Entity e = (Entity)anObject;
      Iterator levelIT = getLevelSet().iterator();
      while (levelIT.hasNext()) {
        Level l = (Level)levelIT.next();
        l.entityIsDeleted(e);
      }
      Iterator cubeIT = getCubeSet().iterator();
      while (cubeIT.hasNext()) {
        Cube c = (Cube)cubeIT.next();
        c.entityIsDeleted(e);
      } 
    }
    getMainView().getWorkSpace().repaint();
  }

  /**
   * With on true, cubes, dimensions, levels, notes and labels reset to default fonts and colors,
   * and links of all three kinds lose their own background color. With on false, a link without a
   * background color first receives its view's default line color so its look is kept when default
   * colors stop applying.
   */
  public void updateFontsAndColors(boolean on)
  {
    Iterator objIT = null;

    objIT = getCubeSet().iterator();
    while (objIT.hasNext()) {
      EditableFonts obj = (EditableFonts)objIT.next();
      obj.resetFontsAndColors(on);
    }

    objIT = getDimensionSet().iterator();
    while (objIT.hasNext()) {
      EditableFonts obj = (EditableFonts)objIT.next();
      obj.resetFontsAndColors(on);
    }

    objIT = getLevelSet().iterator();
    while (objIT.hasNext()) {
      EditableFonts obj = (EditableFonts)objIT.next();
      obj.resetFontsAndColors(on);
    }
    objIT = getNoteSet().iterator();
    while (objIT.hasNext()) {
      EditableFonts obj = (EditableFonts)objIT.next();
      obj.resetFontsAndColors(on);
    }

    objIT = getLinkSet().iterator();
    while (objIT.hasNext()) {
      DesignObject obj = (DesignObject)objIT.next();
      if (on) {
        obj.setBackgroundColor(null);
      } else if (obj.getBackgroundColor() == null) {
        obj.setBackgroundColor(obj.getTopView().getDefaultLineColor());
      }
      obj.setUseDefaultColor(on);
    }

    objIT = getRaggedHLinkSet().iterator();
    while (objIT.hasNext()) {
      DesignObject obj = (DesignObject)objIT.next();
      if (on) {
        obj.setBackgroundColor(null);
      } else if (obj.getBackgroundColor() == null) {
        obj.setBackgroundColor(obj.getTopView().getDefaultLineColor());
      }
      obj.setUseDefaultColor(on);
    }

    objIT = getRollupLinkSet().iterator();
    while (objIT.hasNext()) {
      DesignObject obj = (DesignObject)objIT.next();
      if (on) {
        obj.setBackgroundColor(null);
      } else if (obj.getBackgroundColor() == null) {
        obj.setBackgroundColor(obj.getTopView().getDefaultLineColor());
      }
      obj.setUseDefaultColor(on);
    }

    objIT = getLabelSet().iterator();
    while (objIT.hasNext()) {
      EditableFonts obj = (EditableFonts)objIT.next();
      obj.resetFontsAndColors(on);
    }
  }

  /**
   * Opens the properties dialog only when no dialog is already visible, so repeated requests do
   * not stack dialogs.
   */
  public void showPropertyDialog()
  {
    if (!isDialogVisible()) {
      MultidimensionalModelPropertiesDialog dialog = new MultidimensionalModelPropertiesDialog(getDesign().getAppView(), this);
      dialog.initProperties(this);
      dialog.show();
    }
  }

  /**
   * Type names here are the same strings createObject accepts, plus MainView and SubView;
   * selection criteria and levels come first and links, hierarchies, folders and views later.
   */
  protected List createTypeOrder()
  {
    List order = new ArrayList();
    order.add("SelectionCriteria");
    order.add("Level");
    order.add("RaggedHLink");
    order.add("Dimension");
    order.add("Measure");
    order.add("Slice");
    order.add("FactEntitiesJoin");
    order.add("Cube");
    order.add("RollupLink");
    order.add("Link");
    order.add("Hierarchy");
    order.add("MeasureFolder");
    order.add("SQLAccessToAW");
    order.add("Note");
    order.add("MainView");
    order.add("SubView");
    return order;
  }

  /**
   * Directory for this part under the design's storage path, as multidimensional/ plus the object
   * id, in canonical form. Returns null when the design has no storage path or canonicalization
   * throws.
   */
  public String getStoragePath()
  {
    String dName = getDesign().getStoragePath();
    if ((dName != null) && (dName.length() > 0))
      try {
        return new File(dName, "multidimensional/" + getObjectID()).getCanonicalPath();
      }
      catch (IOException localIOException)
      {
      }
    return null;
  }

  /**
   * Same location as getStoragePath with a .xml suffix, giving the part's own file; null under the
   * same conditions.
   */
  public String getStorageName()
  {
    String dName = getDesign().getStoragePath();
    if ((dName != null) && (dName.length() > 0))
      try {
        return new File(dName, "multidimensional/" + getObjectID() + ".xml").getCanonicalPath();
      }
      catch (IOException localIOException)
      {
      }
    return null;
  }

  /**
   * Factory used when rebuilding from storage: the type is matched case-insensitively and the
   * object is created in its set with the stored id. An unknown type, including MainView and
   * SubView, returns null. The name is applied only when it is non-null and non-empty.
   */
  public StorableObject createObject(String type, String id, String name)
  {
    DesignObject obj = null;
    if ("SelectionCriteria".equalsIgnoreCase(type)) {
      obj = getSelectionCriteriaSet().createSC(id);
    }
    else if ("Level".equalsIgnoreCase(type)) {
      obj = getLevelSet().createLevel(id);
    }
    else if ("RollupLink".equalsIgnoreCase(type)) {
      obj = getRollupLinkSet().createRollupLink(id);
    }
    else if ("RaggedHLink".equalsIgnoreCase(type)) {
      obj = getRaggedHLinkSet().createRaggedHLink(id);
    }
    else if ("Dimension".equalsIgnoreCase(type)) {
      obj = getDimensionSet().createDimension(id);
    }
    else if ("Measure".equalsIgnoreCase(type)) {
      obj = getMeasureSet().createMeasure(id);
    }
    else if ("Slice".equalsIgnoreCase(type)) {
      obj = getSliceSet().createSlice(id);
    }
    else if ("FactEntitiesJoin".equalsIgnoreCase(type)) {
      obj = getFactEntitiesJoinSet().createFactEntitiesJoin(id);
    }
    else if ("Cube".equalsIgnoreCase(type)) {
      obj = getCubeSet().createCube(id);
    }
    else if ("Link".equalsIgnoreCase(type)) {
      obj = getLinkSet().createLink(id);
    }
    else if ("Hierarchy".equalsIgnoreCase(type)) {
      obj = getHierarchySet().createHierarchy(id);
    }
    else if ("MeasureFolder".equalsIgnoreCase(type)) {
      obj = getMeasureFolderSet().createMeasureFolder(id);
    }
    else if ("SQLAccessToAW".equalsIgnoreCase(type)) {
      obj = getSQLAccessToAWSet().createSQLAccessToAW(id);
    }
    else if ("Note".equalsIgnoreCase(type)) {
      obj = getNoteSet().createNote(id);
    } if ((obj != null) && (name != null) && (name.length() > 0)) {
      obj.setName(name);
    }
    return obj;
  }

  /**
   * Built once and cached in f2tMap; a LinkedHashMap keeps the folder-to-type pairs in insertion
   * order, level first and note last.
   */
  public Map getFolderToTypeMap()
  {
    if (this.f2tMap == null) {
      this.f2tMap = new LinkedHashMap();
      this.f2tMap.put("level", "Level");
      this.f2tMap.put("rhlink", "RaggedHLink");
      this.f2tMap.put("dimension", "Dimension");
      this.f2tMap.put("slice", "Slice");
      this.f2tMap.put("cube", "Cube");
      this.f2tMap.put("rolluplink", "RollupLink");
      this.f2tMap.put("hierarchy", "Hierarchy");
      this.f2tMap.put("measurefolder", "MeasureFolder");
      this.f2tMap.put("sqltoaw", "SQLAccessToAW");
      this.f2tMap.put("note", "Note");
    }

    return this.f2tMap;
  }

  /**
   * Fills statusHelper for a file under version control. The tree path starts with the design-set
   * node (from the file's grandparent directory), then the design part node: taken from
   * statusHelper.designPart when loaded, otherwise from the SVN helper map by following the
   * object's entry to its parent entry. A matching folder name then sets the object class, type
   * and set node, and for a loaded part also the object set and the object found by id.
   */
  public static void initObjectDetails(Design diagram, File currFile, String folderName, StorableObjectStatusHelper statusHelper, String objectId)
  {
    statusHelper.treePath.add(new TreePathHelper(Design.getMultidimensionalDesignSetName(), currFile.getParentFile().getParentFile(), MultidimensionalDesignSet.class));
    if (statusHelper.designPart != null)
      statusHelper.treePath.add(new TreePathHelper(statusHelper.designPart.getName(), currFile.getParentFile(), MultidimensionalDesign.class));
    else {
      // Two lookups: the object's own entry gives its parentID, whose entry names the design part;
      // if either is missing, no part node is added.
      SVNObjectHelper rootObjHelper = (SVNObjectHelper)SVNClientHelper.svnOHMap.get(objectId);
      if (rootObjHelper != null) {
        rootObjHelper = (SVNObjectHelper)SVNClientHelper.svnOHMap.get(rootObjHelper.parentID);
        if (rootObjHelper != null) {
          statusHelper.treePath.add(new TreePathHelper(rootObjHelper.propName, new File(rootObjHelper.fileName), MultidimensionalDesign.class));
        }
      }
    }
    if ("selcriteria".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = SelectionCriteria.class;
      statusHelper.objectType = "SelectionCriteria";
      statusHelper.treePath.add(new TreePathHelper("Selection Criterias", currFile.getParentFile(), SelectionCriteriaSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getSelectionCriteriaSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getSelectionCriteriaSet().getObjectByID(objectId);
      }
    } else if ("level".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = Level.class;
      statusHelper.objectType = "Level";
      statusHelper.treePath.add(new TreePathHelper("Levels", currFile.getParentFile(), LevelSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getLevelSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getLevelSet().getObjectByID(objectId);
      }
    } else if ("rolluplink".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = RollupLink.class;
      statusHelper.objectType = "RollupLink";
      statusHelper.treePath.add(new TreePathHelper("RollupLinks", currFile.getParentFile(), RollupLinkSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getRollupLinkSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getRollupLinkSet().getObjectByID(objectId);
      }
    } else if ("rhlink".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = RaggedHLink.class;
      statusHelper.objectType = "RaggedHLink";
      statusHelper.treePath.add(new TreePathHelper("Ragged Hierarchy Links", currFile.getParentFile(), RaggedHLinkSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getRaggedHLinkSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getRaggedHLinkSet().getObjectByID(objectId);
      }
    } else if ("dimension".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = Dimension.class;
      statusHelper.objectType = "Dimension";
      statusHelper.treePath.add(new TreePathHelper("Dimensions", currFile.getParentFile(), DimensionSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getDimensionSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getDimensionSet().getObjectByID(objectId);
      }
    } else if ("measure".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = Measure.class;
      statusHelper.objectType = "Measure";
      statusHelper.treePath.add(new TreePathHelper("Measures", currFile.getParentFile(), MeasureSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getMeasureSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getMeasureSet().getObjectByID(objectId);
      }
    } else if ("slice".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = Slice.class;
      statusHelper.objectType = "Slice";
      statusHelper.treePath.add(new TreePathHelper("Slices", currFile.getParentFile(), SliceSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getSliceSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getSliceSet().getObjectByID(objectId);
      }
    } else if ("fejoins".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = FactEntitiesJoin.class;
      statusHelper.objectType = "FactEntitiesJoin";
      statusHelper.treePath.add(new TreePathHelper("Fact Entities Joins", currFile.getParentFile(), FactEntitiesJoinSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getFactEntitiesJoinSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getFactEntitiesJoinSet().getObjectByID(objectId);
      }
    } else if ("cube".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = Cube.class;
      statusHelper.objectType = "Cube";
      statusHelper.treePath.add(new TreePathHelper("Cubes", currFile.getParentFile(), CubeSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getCubeSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getCubeSet().getObjectByID(objectId);
      }
    } else if ("link".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = Link.class;
      statusHelper.objectType = "Link";
      statusHelper.treePath.add(new TreePathHelper("Links", currFile.getParentFile(), LinkSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getLinkSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getLinkSet().getObjectByID(objectId);
      }
    } else if ("hierarchy".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = Hierarchy.class;
      statusHelper.objectType = "Hierarchy";
      statusHelper.treePath.add(new TreePathHelper("Hierarchies", currFile.getParentFile(), HierarchySet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getHierarchySet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getHierarchySet().getObjectByID(objectId);
      }
    } else if ("measurefolder".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = MeasureFolder.class;
      statusHelper.objectType = "MeasureFolder";
      statusHelper.treePath.add(new TreePathHelper("MeasureFolders", currFile.getParentFile(), MeasureFolderSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getMeasureFolderSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getMeasureFolderSet().getObjectByID(objectId);
      }
    } else if ("sqltoaw".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = SQLAccessToAW.class;
      statusHelper.objectType = "SQLAccessToAW";
      statusHelper.treePath.add(new TreePathHelper("SQLAccessToAWs", currFile.getParentFile(), SQLAccessToAWSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getSQLAccessToAWSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getSQLAccessToAWSet().getObjectByID(objectId);
      }
    } else if ("note".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = Note.class;
      statusHelper.objectType = "Note";
      statusHelper.treePath.add(new TreePathHelper("Notes", currFile.getParentFile(), NoteSet.class));
      if (statusHelper.designPart != null) {
        statusHelper.objectSet = ((MultidimensionalDesign)statusHelper.designPart).getNoteSet();
        statusHelper.storableObject = ((MultidimensionalDesign)statusHelper.designPart).getNoteSet().getObjectByID(objectId);
      }
    } else if ("subviews".equalsIgnoreCase(folderName)) {
      statusHelper.objectClass = DPVMultidimensional.class;
      statusHelper.treePath.add(new TreePathHelper("Diagrams", currFile.getParentFile(), DPVMultidimensional.class));
      if (statusHelper.designPart != null) {
        MultidimensionalDesign md = (MultidimensionalDesign)statusHelper.designPart;
        statusHelper.storableObject = ((md.getMainView().getDPVId().equals(objectId)) ? md.getMainView() : md.getSubViewByID(objectId));
      }
    }
  }

  /**
   * Works over an array snapshot because removal happens inside the loop. A rollup link is removed
   * when it has neither child nor parent level, or when it has no owning Link.
   */
  public void removeInvalidLinks()
  {
    Object[] rollups = getRollupLinkSet().toArray();
    for (int i = 0; i < rollups.length; i++) {
      RollupLink rl = (RollupLink)rollups[i];
      if ((rl.getChildLevel() == null) && (rl.getParentLevel() == null))
        rl.remove();
      else if (rl.getLink() == null)
        rl.remove();
    }
  }

  /**
   * External loads also need the workspace settings refreshed, orphaned slices, measures and
   * rollup links cleared, and the sets sorted; doAfterLoad runs first so the part is registered
   * and marked loaded before the cleanup.
   */
  public void doAfterExternalLoad()
  {
    doAfterLoad();
    if (getMainView() != null) {
      getMainView().getWorkSpace().updateSettings();
    }
    clearUnusedObjects();
    sortCollections();
  }

  /**
   * Collects, set by set, every object with at least one measurement, in a fixed order from cubes
   * through measure folders; measures themselves are not scanned.
   */
  public List<Object> getObjectsWithMeasurements() {
    List list = new ArrayList();
    Iterator iter = getCubeSet().iterator();
    while (iter.hasNext()) {
      Cube object = (Cube)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getDimensionSet().iterator();
    while (iter.hasNext()) {
      Dimension object = (Dimension)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getHierarchySet().iterator();
    while (iter.hasNext()) {
      Hierarchy object = (Hierarchy)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getLevelSet().iterator();
    while (iter.hasNext()) {
      Level object = (Level)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getLinkSet().iterator();
    while (iter.hasNext()) {
      Link object = (Link)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getRaggedHLinkSet().iterator();
    while (iter.hasNext()) {
      RaggedHLink object = (RaggedHLink)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getRollupLinkSet().iterator();
    while (iter.hasNext()) {
      RollupLink object = (RollupLink)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getSliceSet().iterator();
    while (iter.hasNext()) {
      Slice object = (Slice)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getSQLAccessToAWSet().iterator();
    while (iter.hasNext()) {
      SQLAccessToAW object = (SQLAccessToAW)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getNoteSet().iterator();
    while (iter.hasNext()) {
      Note object = (Note)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getSelectionCriteriaSet().iterator();
    while (iter.hasNext()) {
      SelectionCriteria object = (SelectionCriteria)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getFactEntitiesJoinSet().iterator();
    while (iter.hasNext()) {
      FactEntitiesJoin object = (FactEntitiesJoin)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    iter = getMeasureFolderSet().iterator();
    while (iter.hasNext()) {
      MeasureFolder object = (MeasureFolder)iter.next();
      if (object.getMeasurements().size() > 0) {
        list.add(object);
      }
    }
    return list;
  }
}
