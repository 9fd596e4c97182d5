/*
 * Merges the objects flagged for merging from a source design into a target design. Data types go
 * first, then the logical model, then each selected relational model, and last the extended
 * mappings between objects. A static objectsMap records, for every source object ID, the target
 * object that now stands for it; each step fills it and later steps read it to re-point
 * references, so the order of steps matters. Objects that already have a counterpart are updated
 * through the comparator stored in comparatorsMap under the source ID joined to the target ID;
 * missing ones are created and their properties copied. New diagram objects either take their
 * source bounds or are placed in a grid by a layout cursor that resetAllObjects clears between
 * phases, and each diagram's top views, connectors and subviews are then copied.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareModelToModel;
import oracle.dbtools.crest.model.design.compare.MergingModels;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Keeps the layout cursor and the type-scan lists as per-instance state, while objectsMap is
 * static and so shared by every instance and by every call to execute or processDataTypesDesign.
 */
public class MergingCWDDesigns
{
  private static final Logger LOGGER = new Logger(MergingCWDDesigns.class);
  /**
   * Comparison results from the comparison step, looked up with the source object ID concatenated
   * with the target object ID; subviews are looked up by their placeholder ID alone. A missing
   * entry means the matched pair is left unchanged.
   */
  protected Map comparatorsMap;
  /**
   * Source object ID (or source diagram view ID for subviews) to the target object created for or
   * matched with it; every process step reads it to find parents, generators and referenced
   * objects, and writes each object it creates.
   */
  protected static Map objectsMap = new TreeMap();
  /**
   * Foreign keys of the relational model being merged, refilled before processTables and consumed
   * by processForeignKeys once tables, columns and indexes are all mapped.
   */
  private List fkeys = new ArrayList();
  double shift = 0.0D;

  /**
   * Grid layout cursor used by the moveGraphical variants: left and top give where the next new
   * object goes, width is the last placed width, and height is the tallest object in the current
   * row (at least 25).
   */
  private int left = 20;
  private int top = 20;
  private int width = 35;
  private int height = 25;
  /**
   * Objects placed since the layout started or since the last full row; zero also marks that the
   * next object starts a new row, and the process methods read it to fix notEmpty only at the
   * first new object.
   */
  private int count = 0;
  /**
   * Objects per grid row, recomputed by each moveGraphical call from the number of objects of that
   * kind in the source design.
   */
  private int maxTablePerRow;
  /**
   * Chosen at the first new object of a phase: true when the target already had objects of that
   * kind, so new ones are laid out in the grid below the existing diagram; false means new objects
   * keep their source bounds.
   */
  private boolean notEmpty = false;

  /**
   * Dedup maps for the type scan, keyed by object ID so each distinct, structured and collection
   * type is collected once; scanLogicalDesign and scanRelationalModel key structured types by the
   * entity or table ID instead.
   */
  Map dtMap = new TreeMap();
  Map stMap = new TreeMap();
  Map ctMap = new TreeMap();
  /**
   * Types found by the scan in discovery order; the process methods for each type kind walk these
   * lists rather than the whole source data types design.
   */
  List dtList = new ArrayList();
  List ctList = new ArrayList();
  List stList = new ArrayList();
  /**
   * Worklist of collection and structured types still to be scanned for the types they use; it
   * grows while scanForUsedTypes walks it.
   */
  List types = new ArrayList();
  /**
   * Source type ID to the empty target type that createIncompleteTypes made up front; the process
   * methods fill these in instead of creating a second object.
   */
  Map incompleteTypes = new TreeMap();

  /**
   * Runs the whole merge. The handler supplies source and target designs, whether the logical
   * model is selected and which relational models to merge; the dialog shows progress, reaching 10
   * after data types and 50 after the last relational model.
   */
  public void execute(DesignHandler handler, Map comparatorsMap, Map objectsMap, ProgressDialog dialog)
  {
    // Stored before anything runs, because every helper reads these two maps; assigning the static
    // objectsMap here replaces whatever an earlier call left in it.
    this.comparatorsMap = comparatorsMap;
    MergingCWDDesigns.objectsMap = objectsMap;

    // Primary-key change propagation on the source design is switched off for the whole merge and
    // switched back on in the finally block, even when a step throws.
    handler.getSourceDesign().setPropagatePKChahges(false);
    try {
      resetAllObjects();

      if (handler.getSourceDataTypesDesign() != null) {
		resetAllObjects();
		// Collects every type used by the flagged objects, then makes empty target types for the
		// unmapped ones so that types referring to each other resolve whatever their order in the
		// lists.
		scanForUsedTypes(handler, handler.getSourceDesign());
		createIncompleteTypes(handler.getTargetDataTypesDesign());
		processDistinctTypes(handler.getSourceDataTypesDesign(), handler.getTargetDataTypesDesign());

		// New structured types are laid out below the data types diagram; when the diagram has no
		// bounds, top keeps the 20 set by resetAllObjects.
		Rectangle2D box = (handler.getTargetDataTypesDesign().getMainView().getWorkSpace().getDiagramBounds());
		if(box!= null)
			top = (int)box.getHeight();
		processStructuredTypes(handler.getSourceDataTypesDesign(), handler.getTargetDataTypesDesign());
		processCollectionTypes(handler.getSourceDataTypesDesign(), handler.getTargetDataTypesDesign());
		processNotes(handler.getSourceDataTypesDesign(), handler.getTargetDataTypesDesign());

		DesignPartView sView = handler.getSourceDataTypesDesign().getMainView();
		DesignPartView tView = handler.getTargetDataTypesDesign().getMainView();

		// Top views are only copied when createIncompleteTypes left notEmpty false; otherwise new
		// types keep the grid positions given by moveGraphical.
		DesignPartView.copyDisplayDrawingProperties(sView, tView);
		if (!this.notEmpty)
		  copyDisplayTopViews(sView, tView);
      }

      dialog.setNote(Messages.getString("MergingCWDDesigns.ProcessingLogicalModel"));
      dialog.setProgress(10);
      // Logical objects are merged in dependency order: entities, with their attributes and keys,
      // before relations and inheritances that need both ends mapped, and those before entity
      // views, notes and subviews.
      if (handler.isLogicalIsSelected()) {
        resetAllObjects();
        processEntities(handler.getSourceLogicalDesign(), handler.getTargetLogicalDesign());
        processRelations(handler.getSourceLogicalDesign(), handler.getTargetLogicalDesign());
        processInheritances(handler.getSourceLogicalDesign(), handler.getTargetLogicalDesign());

        processEntityViews(handler.getSourceLogicalDesign(), handler.getTargetLogicalDesign());

        processNotes(handler.getSourceLogicalDesign(), handler.getTargetLogicalDesign());

        DesignPartView srcLogicalDPV = handler.getSourceLogicalDesign().getMainView();
        DesignPartView targLogicalDPV = handler.getTargetLogicalDesign().getMainView();

        DesignPartView.copyDisplayDrawingProperties(srcLogicalDPV, targLogicalDPV);
        copyDisplayTopViews(srcLogicalDPV, targLogicalDPV);

        // For each subordinate view of the source main view, a missing counterpart is created in
        // the target main view and filled; unlike the relational loop below, a counterpart that
        // already exists is not updated here.
        for (Iterator it = srcLogicalDPV.getSubordinateViews().iterator(); it.hasNext(); )
        {
          DesignPartView oLogSubView = (DesignPartView)it.next();
          DesignPartView corespLogSubView = getCorrespondingSubordinateView(targLogicalDPV, oLogSubView.getDPVId());
          if (corespLogSubView == null) {
            corespLogSubView = targLogicalDPV.addSubordinateView();
            corespLogSubView.setImportedId(oLogSubView.getDPVId());
            copyPropertiesFromSubViewToSubView(oLogSubView, corespLogSubView);
            DesignPartView.copyDisplayDrawingProperties(oLogSubView, corespLogSubView);
            copyDisplayTopViews(oLogSubView, corespLogSubView);
          }
        }

        processLogSubViews(handler.getSourceLogicalDesign(), handler.getTargetLogicalDesign());
      }

      // Spreads 40 points of progress over the relational models; with 4 models each adds 10, so
      // the bar shows 20, 30, 40 and 50. An empty list skips the loop, so the zero divisor is
      // never used.
      double value = 10.0; int lungime = handler.getSourceRelationalModels().size();
      for(String relModelID : (List<String>)handler.getSourceRelationalModels())
      {
        value += 40.0 / lungime;
        dialog.setNote(Messages.getString("MergingCWDDesigns.ProcessingRelationalModels"));

        dialog.setProgress((int)value);

        // A source model whose target counterpart is not found in either design is skipped without
        // touching the map.
        String corespRelModelID = handler.getTargetRelationalModelID(relModelID);
        RelationalDesign relaModel = (RelationalDesign)handler.getSourceDesign().getRelationalDesigns().getById(relModelID);
        RelationalDesign corespRelaModel = (RelationalDesign)handler.getTargetDesign().getRelationalDesigns().getById(corespRelModelID);
        if ((relaModel == null) || (corespRelaModel == null))
          continue;
        // The model pair is mapped so later lookups by the source model ID find the target model.
        objectsMap.put(relaModel.getObjectID(), corespRelaModel);

        // Each relational model starts its layout afresh; schema objects come first because
        // tables, indexes and views attach to their target schema objects.
        resetAllObjects();
        processSchemaObjects(relaModel, corespRelaModel);
        // Foreign keys are gathered before tables are merged and processed only after, because an
        // FK needs both tables, the remote index and the key columns already in objectsMap.
        this.fkeys.clear();
        relaModel.getFKIndexAssociationSet().addAllElementsTo(this.fkeys);
        processTables(relaModel, corespRelaModel);
        processForeignKeys();
        processTableViews(relaModel, corespRelaModel);
        processNotes(relaModel, corespRelaModel);
        DesignPartView srcRelaDPV = relaModel.getMainView();
        DesignPartView tgetRelaDPV = corespRelaModel.getMainView();
        DesignPartView.copyDisplayDrawingProperties(srcRelaDPV, tgetRelaDPV);
        copyDisplayTopViews(srcRelaDPV, tgetRelaDPV);
        // For relational models an existing subordinate view is matched by view ID or imported ID
        // and refreshed as well, so its name, visibility, drawing properties and top views follow
        // the source.
        for (Iterator relaSubViewsIt = srcRelaDPV.getSubordinateViews().iterator(); relaSubViewsIt.hasNext(); ) {
          DesignPartView oRelaSubView = (DesignPartView)relaSubViewsIt.next();
          DesignPartView corespRelaSubView = getCorrespondingSubordinateView(tgetRelaDPV, oRelaSubView.getDPVId());
          if (corespRelaSubView == null) {
            corespRelaSubView = tgetRelaDPV.addSubordinateView();
            corespRelaSubView.setImportedId(oRelaSubView.getDPVId());
          }
          copyPropertiesFromSubViewToSubView(oRelaSubView, corespRelaSubView);
          DesignPartView.copyDisplayDrawingProperties(oRelaSubView, corespRelaSubView);
          copyDisplayTopViews(oRelaSubView, corespRelaSubView);
        }

        processRelSubViews(relaModel, corespRelaModel);
      }

      // Mappings are imported last because both ends of each mapping must already have target
      // counterparts in objectsMap.
      ExtendedMap targetMap = handler.getTargetDesign().getExtendedMap();
      importMappings(handler.getSourceLogicalDesign(), targetMap);
    }
    catch (RuntimeException ex) {
      LOGGER.error("MergingCWDDesigns.execute()", ex);
    }
    finally {
      handler.getSourceDesign().setPropagatePKChahges(true);
    }
  }

  /**
   * Puts the layout cursor back to its starting state; called before each phase so one diagram's
   * layout does not carry into the next.
   */
  private void resetAllObjects() {
    this.left = 20;
    this.top = 20;
    this.width = 35;
    this.height = 25;
    this.notEmpty = false;
    this.count = 0;
  }

  /**
   * notEmpty is set when the target model already has schema objects and no object of this phase
   * has been laid out yet.
   */
  private void processSchemaObjects(RelationalDesign srcRelModel, RelationalDesign targetRelModel)
  {
    if ((targetRelModel.getSchemaObjectSet().size() > 0) && (this.count == 0))
      this.notEmpty = true;
    Iterator schemaObjectsIt;
    for (schemaObjectsIt = srcRelModel.getSchemaObjectSet().iterator(); schemaObjectsIt.hasNext(); ) {
      SchemaObject oSchemaObject = (SchemaObject)schemaObjectsIt.next();
      processSchemaObject(targetRelModel, oSchemaObject);
    }
  }

  /**
   * Looks for the counterpart first in objectsMap, then by name in the target model, and only then
   * creates one, so a schema object of the same name is reused rather than duplicated.
   */
  private void processSchemaObject(RelationalDesign relaModel, SchemaObject oSchemaObject) {
    SchemaObject schemaObject = (SchemaObject)objectsMap.get(oSchemaObject.getObjectID());
    if (schemaObject == null) {
      schemaObject = (SchemaObject)relaModel.getSchemaObjectSet().getByName(oSchemaObject.getName());
      if (schemaObject == null) {
	    schemaObject = (SchemaObject)relaModel.createSchemaObject(oSchemaObject.getName());
      }
      // Both a reused and a new schema object record the source ID and are mapped, so tables and
      // indexes merged later find them.
      schemaObject.setImportedId(oSchemaObject.getObjectID());
      objectsMap.put(oSchemaObject.getObjectID(), schemaObject);
    }
  }

  /**
   * Merges notes of one design part; if either side has no note set, nothing is done.
   */
  private void processNotes(DesignPart oDesignPart, DesignPart targetDesignPart) {
    if ((oDesignPart.getNoteSet() == null) || (targetDesignPart.getNoteSet() == null)) {
      return;
    }

    for (Iterator it = oDesignPart.getNoteSet().iterator(); it.hasNext(); ) {
      Note oNote = (Note)it.next();

      if (!oNote.shouldBeMerge()) continue;
      Note newNote = (Note)objectsMap.get(oNote.getObjectID());
      if (newNote == null) {
        // A new note gets the source text and is mapped; a note already mapped is updated only
        // through its comparator, if one was stored.
        newNote = (Note)targetDesignPart.getNoteSet().createNote(null);
        newNote.setImportedId(oNote.getObjectID());
        newNote.setText(oNote.getText());

        objectsMap.put(oNote.getObjectID(), newNote);
      } else {
        PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(oNote.getObjectID() + newNote.getObjectID());
        if (pc != null)
          pc.copySelectedProperties();
      }
    }
  }

  /**
   * Walks the source entities; attributes are handled even for entities not flagged, since each
   * attribute carries its own merge flag, but are skipped for entities based on a structured type.
   * Keys are processed for every entity and are dropped inside processKeys when the entity has no
   * counterpart.
   */
  private void processEntities(LogicalDesign logicalDesign, LogicalDesign logicalDesign1) {
    for (Iterator entit = logicalDesign.getEntitySet().iterator(); entit.hasNext(); ) {
      Entity entity = (Entity)entit.next();
      if (entity.shouldBeMerge()) {
        processEntity(entity, logicalDesign, logicalDesign1);
      }
      if (entity.getBasedOnStructuredType() == null)
        processAttributes(entity);
      processKeys(entity);
    }
    // Referred attributes are fixed in a second pass because the referred attribute can belong to
    // an entity later in the iteration and would not be in objectsMap yet.
    processAttributeProps(logicalDesign, logicalDesign1);
  }

  /**
   * For attributes of flagged entities that refer to another attribute, points the target
   * attribute at the target counterpart of the referred one; attributes with no referral, no
   * counterpart or an unmapped referral are left unchanged.
   */
  private void processAttributeProps(LogicalDesign logicalDesign, LogicalDesign logicalDesign1) {
    for (Iterator entit = logicalDesign.getEntitySet().iterator(); entit.hasNext(); ) {
      Entity entity = (Entity)entit.next();
      if (entity.shouldBeMerge())
        for (ContainedObject attributeIt_ : entity.getElements())
        {
          Attribute attr = (Attribute)attributeIt_;

          String oReferedAttributeID = attr.getReferedAttribute();
          if (oReferedAttributeID == null)
            continue;
          // When the attribute was not mapped during this merge, the target design is searched by
          // the same object ID, which finds an attribute that already shares the source ID.
          Attribute targetAttr = (Attribute)objectsMap.get(attr.getObjectID());
          if (targetAttr == null)
          {
            targetAttr = (Attribute)logicalDesign1.getDesign().getDesignObject(attr.getObjectID());
          }
          if (targetAttr == null) {
            continue;
          }
          Attribute referedAttribute = (Attribute)objectsMap.get(oReferedAttributeID);
          if (referedAttribute != null)
            targetAttr.setReferedAttribute(referedAttribute.getObjectID());
        }
    }
  }

  /**
   * Returns the first subordinate view of the given view whose own view ID or imported ID equals
   * subViewID, so views copied in an earlier merge are found again; null when none matches.
   */
  public DesignPartView getCorrespondingSubordinateView(DesignPartView destDesignPartView, String subViewID) {
    for (Iterator it = destDesignPartView.getSubordinateViews().iterator(); it.hasNext(); ) {
      DesignPartView subDesView = (DesignPartView)it.next();
      if ((!subViewID.equals(subDesView.getDPVId())) && (!subViewID.equals(subDesView.getImportedId()))) continue;
      return subDesView;
    }
    return null;
  }

  // Lays new objects out in rows below the existing diagram content.
  private void moveGraphical(LogicalDesign sourceLogicalDesign, LogicalDesign targetLogicalDesign, DesignObject targetDO, DesignObject sourceDO)
  {
    // Objects per row is the whole square root of the number of source entities, plus one more
    // when the float round trip does not return tempS, plus one; with 9 entities tempS is 3.0, 3.0
    // squared and rooted gives 3.0 back, so 4 objects go in each row.
    float tempS = (float)Math.sqrt(sourceLogicalDesign.getEntitySet().size());

    this.maxTablePerRow = ((int)tempS);

    if (Math.sqrt(tempS * tempS) != tempS) {
      this.maxTablePerRow += 1;
    }

    this.maxTablePerRow += 1;

    // The diagram bounds are read on every call, so the first object of each row is placed from
    // the diagram height as it stands at that moment.
    Rectangle2D box = (targetLogicalDesign.getMainView().getWorkSpace().getDiagramBounds());
    TopView tView = targetDO.getTopView();
    if ((tView.getCellView() != null)) {
      Dimension size = sourceDO.getTopView().getSize();

      // At count zero, which is the first placement and each placement after a full row, top
      // becomes the diagram height plus the object's height, e.g. 400 + 60 = 460, and left goes
      // back to 20.
      if (this.count == 0) {
        this.top = ((int)((int)box.getHeight() + size.getHeight()));
        this.left = 20;
      }
      this.count += 1;
      this.width = ((int)size.getWidth());
      // Row height keeps the tallest object of the row, used to step down once the row is full; it
      // starts each row at 25.
      this.height = ((int)Math.max(size.getHeight(), this.height));
      tView.getCellView().setNewBounds(new Rectangle(new Point(this.left, this.top), sourceDO.getTopView().getSize()));
    }

    // The cursor moves right by the last width plus a 50 gap even when the target has no cell
    // view, e.g. left 20 with width 120 gives 190.
    this.left += this.width + 50;

    // After maxTablePerRow placements the row is closed: count back to zero, left to 20, top moved
    // down by the row height plus 50, and the row height back to 25.
    if (this.count == this.maxTablePerRow) {
      this.count = 0;
      this.left = 20;
      this.top = (this.top + this.height + 50);
      this.height = 25;
    }
  }

  /**
   * Creates a target entity for a flagged source entity that has no counterpart, copies its
   * properties and places it; an entity already mapped is only updated through its comparator.
   */
  private void processEntity(Entity sourceEntity, LogicalDesign sourceLogicalDesign, LogicalDesign targetLogicalDesign)
  {
    Entity destEntity = (Entity)objectsMap.get(sourceEntity.getObjectID());

    if (destEntity == null) {
      // notEmpty is only decided while count is zero; after the first new entity on an empty
      // target count is 1, so later entities keep copying source bounds.
      if ((targetLogicalDesign.getEntitySet().size() > 0) && (this.count == 0))
        this.notEmpty = true;
      destEntity = targetLogicalDesign.createEntity(sourceEntity.getName());
      destEntity.setImportedId(sourceEntity.getObjectID());
      // The entity is mapped before its properties are copied, so later lookups by its ID during
      // this merge already find it.
      objectsMap.put(sourceEntity.getObjectID(), destEntity);

      copyPropertiesFromEntityToEntity(sourceEntity, destEntity, targetLogicalDesign);

      // On a target that already had entities the new one goes into the grid; otherwise it takes
      // the source bounds and count is raised, which keeps notEmpty from being set later in this
      // phase.
      if (this.notEmpty) {
        moveGraphical(sourceLogicalDesign, targetLogicalDesign, destEntity, sourceEntity);
      } else {
        this.count += 1;

        setObjectBounds(sourceEntity, destEntity);
      }
    } else {
      PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(sourceEntity.getObjectID() + destEntity.getObjectID());
      if (pc != null)
        pc.copySelectedProperties();
    }
  }

  /**
   * Merges each flagged table with its columns, structured-type columns, indexes and check
   * constraints, in that order, since indexes and constraints look up columns and the table in
   * objectsMap.
   */
  private void processTables(RelationalDesign sourceRelModel, RelationalDesign targetRelModel) {
    for (Iterator tabIt = sourceRelModel.getTableSet().iterator(); tabIt.hasNext(); ) {
      Table sourceTable = (Table)tabIt.next();
      Table t;
      if (sourceTable.shouldBeMerge()) {
        // processTable never returns null: it gives either the mapped counterpart or a newly
        // created table.
        Table destTable = processTable(sourceTable, sourceRelModel, targetRelModel);
        processColumns(sourceTable);
        if (sourceTable.getBasedOnStructuredType() != null)
          processST_Columns(sourceTable);
        processIndexes(sourceTable);
        processConstraints(sourceTable);

        // Spatial definitions and column groups are replaced wholesale: the target lists are
        // cleared and rebuilt from the source, with objectsMap passed to each copy.
        destTable.setSpatialTable(sourceTable.isSpatialTable());
        destTable.getSpatialDefinitions().clear();
        for (SpatialColumnDefObject o : (List<SpatialColumnDefObject>)sourceTable.getSpatialDefinitions()) {
          SpatialColumnDefObject newOne = new SpatialColumnDefObject(destTable);
          o.copyTo(newOne, objectsMap);
          destTable.addSpatialDefinition(newOne);
        }
        destTable.setBeforeDrop(sourceTable.getBeforeDrop());
        destTable.setBeforeCreate(sourceTable.getBeforeCreate());
        destTable.setAfterCreate(sourceTable.getAfterCreate());
        destTable.setEndOfScript(sourceTable.getEndOfScript());
        destTable.setShouldGenerateScript(sourceTable.getShouldGenerateScript());

        destTable.getColumnGroupsSet().clear();
        for (Table.ColumnGroup o : (List<Table.ColumnGroup>)sourceTable.getColumnGroupsSet()) {
          Table.ColumnGroup newOne = destTable.createColumnGroup(o.getName(), null);
          destTable.getColumnGroupsSet().add(newOne);
          o.copy(newOne, objectsMap);
        }
      }
      else {
        // A table not flagged for merging marks its mapped counterpart as not to be merged as
        // well.
        t = (Table)objectsMap.get(sourceTable.getObjectID());
        if (t != null)
          t.setShouldMerge(false);
      }
    }
  }
  /**
   * For a table based on a structured type, maps each source column built from a type attribute to
   * the target column built from the same attribute, so indexes and foreign keys can reach those
   * columns through objectsMap.
   */
  private void processST_Columns(Table sourceTable) {
    Table destTable = (Table)objectsMap.get(sourceTable.getObjectID());
    if (destTable != null)
      for (Column column : (Collection<Column>)sourceTable.getElementsCollectionImmutable()) {
        String structAttributeId = column.getStructAttributeID();
        if (structAttributeId != null) {
          // The attribute ID is first translated to its target counterpart's ID; when none is
          // mapped, the source attribute ID itself is used.
          ModelIDObject theParent = (ModelIDObject)objectsMap.get(structAttributeId);
          String theParentID = structAttributeId;
          if (theParent != null) {
            theParentID = theParent.getObjectID();
          }
          if (theParentID != null) {
            Column destColumn = (Column)destTable.getElementByStructAttributeID(theParentID);
            // When no target column matches the translated ID, the source attribute ID is tried,
            // which covers a target table whose columns still carry the source attribute ID.
            if (destColumn == null) destColumn = (Column)destTable.getElementByStructAttributeID(structAttributeId);
            if (destColumn != null) {
              objectsMap.put(column.getObjectID(), destColumn);
            }
          }
        }
      }
  }

  /**
   * Creates or updates the table's indexes; a table without a counterpart is skipped.
   */
  private void processIndexes(Table sourceTable)
  {
    Table destTable = (Table)objectsMap.get(sourceTable.getObjectID());

    if (destTable == null) {
      return;
    }
    for (KeyObject sourceKey : sourceTable.getKeys())
    {
      // Foreign-key indexes are left to processForeignKeys, which creates them together with their
      // association.
      if ((sourceKey.isFK()) || (!sourceKey.shouldBeMerge()))
        continue;
      Index destKey2 = (Index)objectsMap.get(sourceKey.getObjectID());
      if (destKey2 == null) {
        Index indx = destTable.createIndex();
        indx.setImportedId(sourceKey.getObjectID());

        // The schema object is only set when the source index has one and it was mapped by
        // processSchemaObjects.
        SchemaObject sourceSchemaObject = sourceKey.getSchemaObject();
        if (sourceSchemaObject != null)
        {
          SchemaObject destSchemaObject = (SchemaObject)objectsMap.get(sourceSchemaObject.getObjectID());
          if (destSchemaObject != null)
            indx.setSchemaObject(destSchemaObject);
        }
        indx.setName(sourceKey.getName());
        objectsMap.put(sourceKey.getObjectID(), indx);
        // The new index is mapped before copying, and its columns are looked up in objectsMap, so
        // processColumns must already have run for this table.
        copyPropertiesFromIndexToIndex((Index)sourceKey, indx);
      }
      else {
        PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(sourceKey.getObjectID() + destKey2.getObjectID());
        if (pc != null)
          pc.copySelectedProperties();
      }
    }
  }

  /**
   * Creates or updates the candidate keys of a mapped entity; flagged non-FK keys only, like
   * processIndexes for tables.
   */
  private void processKeys(Entity sourceEntity)
  {
    Entity destEntity = (Entity)objectsMap.get(sourceEntity.getObjectID());

    if (destEntity == null) {
      return;
    }
    CandidateKey destKey;
    for (KeyObject sourceKey : sourceEntity.getKeys())
    {
      if ((sourceKey.isFK()) || (!sourceKey.shouldBeMerge()))
        continue;
      destKey = (CandidateKey)objectsMap.get(sourceKey.getObjectID());
      if (destKey == null) {
        CandidateKey candKey = destEntity.createCandidateKey();
        candKey.setImportedId(sourceKey.getObjectID());
        candKey.setName(sourceKey.getName());
        objectsMap.put(sourceKey.getObjectID(), candKey);
        // Properties are copied after the key is mapped, so the key's generator and attributes can
        // be resolved through objectsMap.
        copyPropertiesFromKeyToKey((CandidateKey)sourceKey, candKey);
      }
      else {
        PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(sourceKey.getObjectID() + destKey.getObjectID());
        if (pc != null)
          pc.copySelectedProperties();
      }
    }
  }

  /**
   * Copies a candidate key onto its new counterpart: generator, comment, notes, member attributes
   * and the primary-key flag.
   */
  private void copyPropertiesFromKeyToKey(CandidateKey sourceKey, CandidateKey destKey)
  {
    // A generator is carried over only when it is not user-made and its counterpart is an Index;
    // any other generator leaves the target key without one.
    if ((sourceKey.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceKey.getGeneratorID()))) {
      DesignObject theParent = (DesignObject)objectsMap.get(sourceKey.getGeneratorID());
      if ((theParent != null) && ((theParent instanceof Index)))
        destKey.setGeneratorID(theParent.getObjectID());
    }
    destKey.setComment(sourceKey.getComment());
    destKey.setNotes(sourceKey.getNotes());
    // Only attributes whose counterpart lies in the same entity as the target key are added;
    // unmapped attributes and attributes mapped into another entity are skipped.
    for (ContainedObject destElement_ : sourceKey.getElements()) {
      Attribute destCol = (Attribute)objectsMap.get(destElement_.getObjectID());
      if ((destCol == null) || (destCol.getContainer() != destKey.getContainerObject()))
        continue;
      destKey.add(destCol);
    }

    // The key becomes primary after its attributes are added, so makePK acts on the full attribute
    // list.
    if (sourceKey.isPK())
      destKey.makePK();
  }

  /**
   * Copies an index onto its new counterpart, including columns with their sort order and the
   * spatial settings.
   */
  private void copyPropertiesFromIndexToIndex(Index sourceIdx, Index index)
  {
    // The generator is kept only when its counterpart is a CandidateKey.
    if ((sourceIdx.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceIdx.getGeneratorID()))) {
      DesignObject theParent = (DesignObject)objectsMap.get(sourceIdx.getGeneratorID());
      if ((theParent != null) && ((theParent instanceof CandidateKey)))
        index.setGeneratorID(theParent.getObjectID());
    }
    index.setCommentInRDBMS(sourceIdx.getCommentInRDBMS());

    index.setComment(sourceIdx.getComment());
    index.setNotes(sourceIdx.getNotes());

    // Each source column is replaced by its mapped column, and only when that column sits in the
    // same table as the target index; the sort order is read from the source column and set on the
    // target one.
    for (ContainedObject destElement_ : sourceIdx.getElements()) {
      Column destCol = (Column)objectsMap.get(destElement_.getObjectID());
      if ((destCol == null) || (destCol.getContainer() != index.getContainerObject()))
        continue;
      String sortOrder = sourceIdx.getColumnSortOrder(destElement_);
      index.add(destCol);
      index.setColumnSortOrder(destCol, sortOrder);
    }
    index.setIndexState(sourceIdx.getIndexState());
    index.setIndexExpression(sourceIdx.getIndexExpression());
    index.setSpatialIndex(sourceIdx.isSpatialIndex());
    index.setLayerType(sourceIdx.getLayerType());
    index.setDimensionsNumber(sourceIdx.getDimensionsNumber());
    index.setGeodetic(sourceIdx.getGeodetic());
  }

  /**
   * Creates or updates each flagged column of a table; unflagged columns are left untouched.
   */
  private void processColumns(Table sourceTable)
  {
    for (ContainedObject o : sourceTable.getElements()) {
      Column sourceColumn = (Column)o;
      Column destColumn;
      if (sourceColumn.shouldBeMerge()) {
        destColumn = (Column)objectsMap.get(sourceColumn.getObjectID());

        // Without a table counterpart no new column can be created, so the column is skipped.
        Table t = (Table)objectsMap.get(sourceTable.getObjectID());
        if (destColumn == null)
        {
          if (t != null) {
            Column newColumn = t.createColumn(sourceColumn.getName());
            newColumn.setImportedId(sourceColumn.getObjectID());
            // The new column is moved to the source position so the target table keeps the source
            // column order.
            newColumn.moveToIndex(sourceColumn.getIndex());
            objectsMap.put(sourceColumn.getObjectID(), newColumn);
            MergingModels.copyPropertiesFromColumnToColumn(sourceColumn, newColumn);
          }
        }
        else {
          // An existing column is updated and repositioned only when a comparator was stored for
          // the pair.
          ColumnComparator cc = (ColumnComparator)this.comparatorsMap.get(sourceColumn.getObjectID() + destColumn.getObjectID());
          if (cc != null) {
            cc.copySelectedProperties();
            destColumn.moveToIndex(sourceColumn.getIndex());
          }
        }
      }
    }
  }

  /**
   * Creates or updates the flagged check constraints of a mapped table, using the source name and
   * rule for new ones.
   */
  private void processConstraints(Table sourceTable)
  {
    Table destTable = (Table)objectsMap.get(sourceTable.getObjectID());
    if (destTable == null) {
      return;
    }
    for (Iterator it = sourceTable.getCheckConstraints().iterator(); it.hasNext(); ) {
      TableLevelConstraint sourceConstraint = (TableLevelConstraint)it.next();
      if (sourceConstraint.shouldBeMerge()) {
        TableLevelConstraint destConstraint = (TableLevelConstraint)objectsMap.get(sourceConstraint.getObjectID());
        if (destConstraint == null) {
          TableLevelConstraint newConstraint = destTable.createCheckConstraint(sourceConstraint.getName(), sourceConstraint.getRule());
          newConstraint.setImportedId(sourceConstraint.getObjectID());
          destTable.addCheckConstraint(newConstraint);

          objectsMap.put(sourceConstraint.getObjectID(), newConstraint);
        }
        else {
          PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(sourceConstraint.getObjectID() + destConstraint.getObjectID());
          if (pc != null)
            pc.copySelectedProperties();
        }
      }
    }
  }

  /**
   * Creates or updates the flagged attributes of an entity in source order, then copies each new
   * attribute's properties.
   */
  private void processAttributes(Entity sourceEntity) {
    for (ContainedObject o : sourceEntity.getElements()) {
      Attribute sourceAttribute = (Attribute)o;
      Attribute destAttribute;
      if (sourceAttribute.shouldBeMerge()) {
        destAttribute = (Attribute)objectsMap.get(sourceAttribute.getObjectID());
        // The target entity is looked up per attribute; when the entity has no counterpart, new
        // attributes are skipped.
        Entity destEntity = (Entity)objectsMap.get(sourceEntity.getObjectID());

        if (destAttribute == null)
        {
          if (destEntity != null) {
            destAttribute = destEntity.createAttribute(sourceAttribute.getName());
            destAttribute.setImportedId(sourceAttribute.getObjectID());
            destAttribute.moveToIndex(sourceAttribute.getIndex());

            objectsMap.put(sourceAttribute.getObjectID(), destAttribute);
            copyPropertiesFromAttributeToAttribute(sourceAttribute, destAttribute);
          }
        }
        else {
          // An existing attribute is updated and moved to the source position only when a
          // comparator was stored for the pair.
          AttributeComparator ac = (AttributeComparator)this.comparatorsMap.get(sourceAttribute.getObjectID() + destAttribute.getObjectID());
          if (ac != null) {
            ac.copySelectedProperties();
            destAttribute.moveToIndex(sourceAttribute.getIndex());
          }
        }
      }
      else if (sourceEntity.shouldBeMerge()) {
        // Unflagged attributes of a flagged entity are not changed but are still moved to their
        // source position, so the target order matches the source.
        destAttribute = (Attribute)objectsMap.get(sourceAttribute.getObjectID());
        if (destAttribute != null)
          destAttribute.moveToIndex(sourceAttribute.getIndex());
      }
    }
  }

  /**
   * Copies attribute properties while the target attribute is temporarily writeable, and turns
   * that off again at the end.
   */
  private void copyPropertiesFromAttributeToAttribute(Attribute sourceAttribute, Attribute destAttribute)
  {
    destAttribute.setTemporaryWriteable(true);

    // A generator is kept only when its counterpart is a Column or a Relation.
    if ((sourceAttribute.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceAttribute.getGeneratorID()))) {
      DesignObject theParent = (DesignObject)objectsMap.get(sourceAttribute.getGeneratorID());
      if ((theParent != null) && (((theParent instanceof Column)) || ((theParent instanceof Relation))))
        destAttribute.setGeneratorID(theParent.getObjectID());
    }
    // The shared copy in MergingModels receives objectsMap so domains, types and other references
    // can be taken from the target side.
    MergingModels.copyPropertiesFromCOWD_To_COWD(sourceAttribute, destAttribute, objectsMap);

    destAttribute.setSource(sourceAttribute.getSource());
    destAttribute.setSynonym(sourceAttribute.getSynonym());
    destAttribute.setPreferredAbbreviation(sourceAttribute.getPreferredAbbreviation());

    destAttribute.setImportedId(sourceAttribute.getObjectID());
    destAttribute.setTemporaryWriteable(false);
  }

  /**
   * Returns the target table for a source table, creating, naming and placing it when it has no
   * counterpart, or updating it through its comparator when it has one.
   */
  private Table processTable(Table sourceTable, RelationalDesign sourceModel, RelationalDesign targetModel) {
    Table destTable = (Table)objectsMap.get(sourceTable.getObjectID());

    if (destTable == null) {
      // notEmpty is decided at the first new table of the phase, from whether the target model
      // already had tables.
      if ((targetModel.getTableSet().size() > 0) && (this.count == 0))
        this.notEmpty = true;
      destTable = targetModel.createTable();
      destTable.setImportedId(sourceTable.getObjectID());

      SchemaObject sourceSchemaObject = sourceTable.getSchemaObject();
      if (sourceSchemaObject != null)
      {
        SchemaObject destSchemaObject = (SchemaObject)objectsMap.get(sourceSchemaObject.getObjectID());
        if (destSchemaObject != null)
          destTable.setSchemaObject(destSchemaObject);
      }
      destTable.setName(sourceTable.getName());
      // Mapped before properties are copied, so columns, indexes and foreign keys processed next
      // find the table.
      objectsMap.put(sourceTable.getObjectID(), destTable);

      copyPropertiesFromTableToTable(sourceTable, destTable);

      if (this.notEmpty) {
        moveGraphical(sourceModel, targetModel, destTable, sourceTable);
      } else {
        this.count += 1;

        setObjectBounds(sourceTable, destTable);
      }
    } else {
      PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(sourceTable.getObjectID() + destTable.getObjectID());
      if (pc != null)
        pc.copySelectedProperties();
    }
    return destTable;
  }

  /**
   * Gives the target object the source object's bounds; skipped when the target has no cell view
   * or the source has no bounds.
   */
  private void setObjectBounds(DesignObject sourceObject, DesignObject destObject)
  {
    if ((destObject.getTopView().getCellView() == null) || (sourceObject.getTopView().getBounds() == null)) {
      return;
    }
    destObject.getTopView().getCellView().setNewBounds(sourceObject.getTopView().getBounds());
  }

  /**
   * Relational form of the grid layout: identical steps, with objects per row derived from the
   * source table count.
   */
  private void moveGraphical(RelationalDesign sourceModel, RelationalDesign targetModel, DesignObject targetDO, DesignObject sourceDO)
  {
    // With 16 source tables tempS is 4.0, the round trip returns 4.0, and rows hold 5 objects.
    float tempS = (float)Math.sqrt(sourceModel.getTableSet().size());

    this.maxTablePerRow = ((int)tempS);

    if (Math.sqrt(tempS * tempS) != tempS) {
      this.maxTablePerRow += 1;
    }

    this.maxTablePerRow += 1;

    // Read on each call; only the first object of a row uses it.
    Rectangle2D box = (targetModel.getMainView().getWorkSpace().getDiagramBounds());
    TopView tView = targetDO.getTopView();
    if ((tView.getCellView() != null)) {
      Dimension size = sourceDO.getTopView().getSize();

      if (this.count == 0) {
        this.top = ((int)((int)box.getHeight() + size.getHeight()));
        this.left = 20;
      }
      this.count += 1;
      this.width = ((int)size.getWidth());
      this.height = ((int)Math.max(size.getHeight(), this.height));
      tView.getCellView().setNewBounds(new Rectangle(new Point(this.left, this.top), sourceDO.getTopView().getSize()));
    }
    this.left += this.width + 50;

    if (this.count == this.maxTablePerRow) {
      this.count = 0;
      this.left = 20;
      this.top = (this.top + this.height + 50);
      this.height = 25;
    }
  }

  /**
   * Copies table settings, structured type and comments onto a new table.
   */
  private void copyPropertiesFromTableToTable(Table sourceTable, Table destTable)
  {
    // The generator is kept only when its counterpart is an Entity.
    if ((sourceTable.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceTable.getGeneratorID()))) {
      DesignObject theParent = (DesignObject)objectsMap.get(sourceTable.getGeneratorID());
      if ((theParent != null) && ((theParent instanceof Entity)))
        destTable.setGeneratorID(theParent.getObjectID());
    }
    destTable.setMinVolumes(sourceTable.getMinVolumes());
    destTable.setExpectedVolumes(sourceTable.getExpectedVolumes());
    destTable.setMaxVolumes(sourceTable.getMaxVolumes());
    destTable.setGrowthPercent(sourceTable.getGrowthPercent());
    destTable.setGrowthType(sourceTable.getGrowthType());
    destTable.setNormalForm(sourceTable.getNormalForm());
    destTable.setAdequatelyNormalized(sourceTable.getAdequatelyNormalized());
    destTable.setTypeID(sourceTable.getTypeID());

    destTable.setScope(sourceTable.getScope());

    // The structured type is resolved in the target design's structured type set through
    // CompareModelToModel; a table without one has the target's type cleared.
    StructuredType sourceStructuredType = sourceTable.getBasedOnStructuredType();
    if (sourceStructuredType != null)
    {
      StructuredType destStructuredType = (StructuredType)CompareModelToModel.getCorrespondingObject(destTable.getDesign().getDataTypesDesign().getStructuredTypeSet(), sourceStructuredType);

      destTable.setBasedOnStructuredType(destStructuredType);
    }
    else {
      destTable.setBasedOnStructuredType(null);
    }
    destTable.setAllowTypeSubstitution(sourceTable.isAllowTypeSubstitution());

    destTable.setComment(sourceTable.getComment());
    destTable.setCommentInRDBMS(sourceTable.getCommentInRDBMS());
    destTable.setNotes(sourceTable.getNotes());
  }

  /**
   * Copies entity settings onto a new entity; the structured type reference is set from the source
   * entity as it is, not through objectsMap.
   */
  private void copyPropertiesFromEntityToEntity(Entity sourceEntity, Entity destEntity, LogicalDesign targetLogicalDesign)
  {
    // The generator is kept only when its counterpart is a Table.
    if ((sourceEntity.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceEntity.getGeneratorID()))) {
      DesignObject theParent = (DesignObject)objectsMap.get(sourceEntity.getGeneratorID());
      if ((theParent != null) && ((theParent instanceof Table)))
        destEntity.setGeneratorID(theParent.getObjectID());
    }
    destEntity.setOwner(sourceEntity.getOwner());
    destEntity.setSynonym(sourceEntity.getSynonym());
    destEntity.setFwdEngineeringStrategyName(sourceEntity.getFwdEngineeringStrategyName());

    destEntity.setSource(sourceEntity.getSource());

    destEntity.setTypeID(sourceEntity.getTypeID());
    destEntity.setScope(sourceEntity.getScope());
    destEntity.setBasedOnStructuredType(sourceEntity.getBasedOnStructuredType());
    destEntity.setMinVolumes(sourceEntity.getMinVolumes());
    destEntity.setExpectedVolumes(sourceEntity.getExpectedVolumes());
    destEntity.setMaxVolumes(sourceEntity.getMaxVolumes());
    destEntity.setGrowthPercent(sourceEntity.getGrowthPercent());
    destEntity.setGrowthType(sourceEntity.getGrowthType());
    destEntity.setNormalForm(sourceEntity.getNormalForm());
    destEntity.setAdequatelyNormalized(sourceEntity.getAdequatelyNormalized());
    destEntity.setComment(sourceEntity.getComment());
    destEntity.setCommentInRDBMS(sourceEntity.getCommentInRDBMS());
    destEntity.setNotes(sourceEntity.getNotes());
    destEntity.setSynonym(sourceEntity.getSynonym());
    destEntity.setSynonymToDisplay(sourceEntity.getSynonymToDisplay());
    destEntity.setPreferredAbbreviation(sourceEntity.getPreferredAbbreviation());
    destEntity.setImportedId(sourceEntity.getObjectID());
    destEntity.setShortName(sourceEntity.getShortName());
  }

  /**
   * Creates or updates relations; a new relation needs both of its entities already mapped, so
   * processEntities must run first.
   */
  private void processRelations(LogicalDesign sourceLogicalDesign, LogicalDesign destLogicalDesign) {
    for (Iterator itRel = sourceLogicalDesign.getRelationSet().iterator(); itRel.hasNext(); ) {
      Relation sourceRelation = (Relation)itRel.next();
      Relation destRelation = (Relation)objectsMap.get(sourceRelation.getObjectID());
      // objectsMap is read before the flag is checked, so both branches below see the same lookup
      // result.
      if (!sourceRelation.shouldBeMerge()) continue;
      if (destRelation == null) {
        Entity sourceSourceEntity = sourceRelation.getSourceEntity();
        Entity sourceTargetEntity = sourceRelation.getTargetEntity();

        Entity destSourceEntity = (Entity)objectsMap.get(sourceSourceEntity.getObjectID());
        Entity destTargetEntity = (Entity)objectsMap.get(sourceTargetEntity.getObjectID());
        // When either entity has no counterpart the relation is not created and not mapped.
        if ((destSourceEntity == null) || (destTargetEntity == null))
        {
          continue;
        }

        destRelation = destLogicalDesign.createRelation(sourceRelation.getName());

        // Both target entities and their top views are attached before the relation is mapped.
        destRelation.setTargetEntity(destTargetEntity);
        destRelation.setSourceEntity(destSourceEntity);
        destRelation.setSourceTV((TVEntity)destSourceEntity.getTopView());
        destRelation.setTargetTV((TVEntity)destTargetEntity.getTopView());

        objectsMap.put(sourceRelation.getObjectID(), destRelation);

        // The generator is kept only when its counterpart is an FKIndexAssociation or a Table.
        if ((sourceRelation.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceRelation.getGeneratorID()))) {
          DesignObject theParent = (DesignObject)objectsMap.get(sourceRelation.getGeneratorID());
          if ((theParent != null) && (((theParent instanceof FKIndexAssociation)) || ((theParent instanceof Table))))
            destRelation.setGeneratorID(theParent.getObjectID());
        }
        // For each attribute the source relation generated in its target entity, the target
        // attribute of the same name is linked to the new relation and, when possible, to the
        // target attribute of the same name as the one it refers to in the source entity.
        ContainedObject[] destAttrs = sourceRelation.getTargetEntity().getAllElementsGeneratedBy(sourceRelation);
        for (int i = 0; i < destAttrs.length; i++) {
          Attribute sAttribute = (Attribute)sourceRelation.getTargetEntity().getAllElementsGeneratedBy(sourceRelation)[i];
          Attribute destAttribute = (Attribute)destTargetEntity.getElementByName(sAttribute.getName());
          if (destAttribute == null) {
            continue;
          }
          String sourceAttributeID = sAttribute.getReferedAttribute();
          Attribute sourceRefAttribute = (Attribute)sourceRelation.getSourceEntity().getElementByID(sourceAttributeID);
          // Without a referred source attribute only the generator link is set.
          if (sourceRefAttribute == null) {
            destAttribute.setGeneratorID(destRelation.getObjectID());
            continue;
          }
          Attribute destRefAttribute = (Attribute)destSourceEntity.getElementByName(sourceRefAttribute.getName());
          if (destRefAttribute != null)
            destAttribute.setReferedAttribute(destRefAttribute.getObjectID());
          destAttribute.setGeneratorID(destRelation.getObjectID());
        }
        // Cardinality change firing is switched off while the identifying flag, dominant role,
        // optionality and source cardinality are set, and switched on again before the target
        // cardinality.
        destRelation.setFireCardinalityChange(false);

        // Only a true identifying flag is copied; a false flag leaves the new relation's default.
        if (sourceRelation.isIdentifying()) {
          destRelation.setIdentifying(sourceRelation.isIdentifying());
        }
        // The dominant role is copied only when it is a real entity and not the relation's NONE
        // entity, and only when its counterpart is an Entity.
        Entity sourceDominantEntity = sourceRelation.getDominantRole();
        if ((sourceDominantEntity != null) && (sourceDominantEntity != sourceRelation.getNONEEntity())) {
          DesignObject destDominantEntity = (DesignObject)objectsMap.get(sourceDominantEntity.getObjectID());
          if ((destDominantEntity != null) && ((destDominantEntity instanceof Entity))) {
            destRelation.setDominantRole((Entity)destDominantEntity);
          }
        }

        destRelation.setOptionalSource(sourceRelation.isOptionalSource());
        destRelation.setOptionalTarget(sourceRelation.isOptionalTarget());
        destRelation.setSourceCardinality(sourceRelation.getSourceCardinality());
        destRelation.setFireCardinalityChange(true);

        destRelation.setTargetCardinality(sourceRelation.getTargetCardinality());
        destRelation.setBelongsToSourcePK(sourceRelation.belongsToSourcePK());
        destRelation.setBelongsToTargetPK(sourceRelation.belongsToTargetPK());

        destRelation.setImportedId(sourceRelation.getObjectID());
      } else {
        PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(sourceRelation.getObjectID() + destRelation.getObjectID());
        if (pc != null)
          pc.copySelectedProperties();
      }
      // Edge parameters of every diagram view of the relation are reset, for new and existing
      // relations alike.
      if (destRelation != null) {
        for (TVRelation tvr : (List<TVRelation>)destRelation.getAllTVRelations())
        {
          tvr.resetEdgeParams();
        }
      }
    }
  }

  /**
   * Creates inheritances by giving the target child entity its target parent, then names and maps
   * the inheritance relation that the target entity then reports.
   */
  private void processInheritances(LogicalDesign sourceLogicalDesign, LogicalDesign destLogicalDesign) {
    for (Iterator inheritIt = sourceLogicalDesign.getInheritanceRelationSet().iterator(); inheritIt.hasNext(); ) {
      InheritanceRelation oInhRel = (InheritanceRelation)inheritIt.next();
      if (!oInhRel.shouldBeMerge()) continue;
      InheritanceRelation inhRel = (InheritanceRelation)objectsMap.get(oInhRel.getObjectID());
      if (inhRel == null) {
        // An inheritance missing either end, or whose ends have no counterparts, is skipped
        // without being mapped.
        Entity ownerEntity = oInhRel.getSourceEntity();
        Entity entity = oInhRel.getTargetEntity();
        if ((ownerEntity == null) || (entity == null))
        {
          continue;
        }

        Entity destOwnerEntity = (Entity)objectsMap.get(ownerEntity.getObjectID());
        Entity destEntity = (Entity)objectsMap.get(entity.getObjectID());
        if ((destOwnerEntity == null) || (destEntity == null))
        {
          continue;
        }

        destEntity.setHierarchicalParent(destOwnerEntity);
        // When the entity reports no inheritance relation after the parent is set, nothing is
        // copied or mapped.
        InheritanceRelation newInhRel = (InheritanceRelation)destEntity.getInheritanceRelation();
        if (newInhRel != null) {
          newInhRel.setName(oInhRel.getName());
          newInhRel.setImportedId(oInhRel.getObjectID());
          newInhRel.setComment(oInhRel.getComment());
          newInhRel.setCommentInRDBMS(oInhRel.getCommentInRDBMS());
          newInhRel.setNotes(oInhRel.getNotes());

          objectsMap.put(oInhRel.getObjectID(), newInhRel);
        }
      }
      else {
        PropertiesComparator cp = (PropertiesComparator)this.comparatorsMap.get(oInhRel.getObjectID() + inhRel.getObjectID());
        if (cp != null)
          cp.copySelectedProperties();
      }
    }
  }

  /**
   * Walks the foreign keys gathered from the source model: flagged ones with no counterpart are
   * created, mapped ones are updated and get their columns synchronized.
   */
  private void processForeignKeys()
  {
    for (int i = 0; i < this.fkeys.size(); i++) {
      FKIndexAssociation fk = (FKIndexAssociation)this.fkeys.get(i);
      FKIndexAssociation destFk = (FKIndexAssociation)objectsMap.get(fk.getObjectID());
      if (fk.shouldBeMerge()) {
        if (destFk == null) {
          // A new foreign key is only created when its local index is flagged for merging too.
          if (fk.getLocalFKIndex().shouldBeMerge())
          {
            processFK(fk);
          }
        }
        else {
          // Column synchronization runs only when a comparator was stored, right after it updates
          // the foreign key.
          PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(fk.getObjectID() + destFk.getObjectID());
          if (pc != null)
          {
            pc.copySelectedProperties();
            synchronizeFKColumns(fk, destFk);
          }
        }
      }
    }
  }

  /**
   * Creates a target foreign key for a source one. The local and remote tables and the remote
   * index must all be mapped; otherwise nothing is created.
   */
  public void processFK(FKIndexAssociation sourceFK) {
    Table remotetable = sourceFK.getRemoteTable();
    Table localTable = (Table)sourceFK.getContainerWithKeyObject();
    Table destRemoteTable = (Table)objectsMap.get(remotetable.getObjectID());
    Table destlocalTable = (Table)objectsMap.get(localTable.getObjectID());
    if ((destRemoteTable == null) || (destlocalTable == null))
    {
      return;
    }

    Index sourceIndex = sourceFK.getRemoteIndex();
    KeyObject destIndex = (KeyObject)objectsMap.get(sourceIndex.getObjectID());
    if (destIndex == null) return;

    // The new foreign key is added on the target local table against the target remote index, then
    // its settings are copied.
    FKIndexAssociation newFK = destlocalTable.addFK(destIndex);
    newFK.setImportedId(sourceFK.getObjectID());

    sourceFK.copy(newFK);
    newFK.setName(sourceFK.getName());

    // Mapped before its generator and columns are set, so later lookups by the source FK ID find
    // it.
    objectsMap.put(sourceFK.getObjectID(), newFK);

    // The generator is kept only when its counterpart is a Table.
    if ((sourceFK.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceFK.getGeneratorID()))) {
      DesignObject theParent = (DesignObject)objectsMap.get(sourceFK.getGeneratorID());
      if ((theParent != null) && ((theParent instanceof Table))) {
        newFK.setGeneratorID(theParent.getObjectID());
      }
    }
    synchronizeFKColumns(sourceFK, newFK);
    newFK.setDeleteRule(sourceFK.getDeleteRule());
    newFK.setComment(sourceFK.getComment());
    newFK.setCommentInRDBMS(sourceFK.getCommentInRDBMS());
    newFK.setNotes(sourceFK.getNotes());

    newFK.setMandatory(sourceFK.isMandatory());
    newFK.setTransferable(sourceFK.isTransferable());

    // Edge parameters are reset last, after both ends and columns are in place.
    newFK.resetEdgeParams();
  }

  /**
   * Makes the target FK's local columns match the source: for each column of the referenced key,
   * the matching source FK column is mapped to a target column, or a target FK column is created,
   * and the local index is reordered to match. A foreign key with no referenced key is left
   * unchanged.
   */
  public void synchronizeFKColumns(FKIndexAssociation sourceFK, FKIndexAssociation destFK) {
    KeyObject remoteIndex = sourceFK.getKeyObject();
    if (remoteIndex != null) {
      Column[] c_ = (Column[])remoteIndex.getElements();
      Table sourceRawEntity = (Table)sourceFK.getContainerWithKeyObject();
      Table destRawEntity = (Table)destFK.getContainerWithKeyObject();

      List destFKColumns = new ArrayList();
      for (int i = 0; i < c_.length; i++) {
        // Key columns with no local FK column in the source table are skipped.
        Column sourceFKColumn = sourceRawEntity.getFKColumn(sourceFK, c_[i]);
        if (sourceFKColumn == null) continue;
        Column destCol = (Column)objectsMap.get(sourceFKColumn.getObjectID());
        Column destPKColumn;
        // An existing target column is tied to the target key column only when that key column is
        // mapped; the target column is then added to the local FK index.
        if (destCol != null) {
          destPKColumn = (Column)objectsMap.get(c_[i].getObjectID());
          if (destPKColumn != null) {
            destCol.addFKAssociation(destPKColumn, destFK);
            destFK.getLocalFKIndex().add(destCol);
            destFKColumns.add(destCol);
          }
        } else {
          // With no counterpart, a new FK column is created in the target local table against the
          // target key column, named as in the source, its properties copied.
          destPKColumn = (Column)objectsMap.get(c_[i].getObjectID());
          if (destPKColumn != null) {
            destCol = destRawEntity.createColumnFK(destPKColumn, destFK);
            destCol.setName(sourceFKColumn.getName());
            MergingModels.copyPropertiesFromColumnToColumn(sourceFKColumn, destCol);
            destFK.getLocalFKIndex().add(destCol);
            destFKColumns.add(destCol);
          }
        }
      }

      // The collected columns are moved to positions 0, 1, 2 in key order, e.g. key columns A then
      // B give A at 0 and B at 1 in the local FK index.
      for (int i = 0; i < destFKColumns.size(); i++)
        destFK.getLocalFKIndex().moveToIndex((ContainedObject)destFKColumns.get(i), i);
    }
  }

  /**
   * Merges each flagged source table view through processTableView.
   */
  private void processTableViews(RelationalDesign sourceModel, RelationalDesign destModel)
  {
    for (Iterator tabViewIt = sourceModel.getTableViewSet().iterator(); tabViewIt.hasNext(); ) {
      TableView view = (TableView)tabViewIt.next();
      if (view.shouldBeMerge()) {
        processTableView(view, sourceModel, destModel);
      }
    }
  }

  /**
   * Creates or updates one table view, with the same layout choice as tables.
   */
  private void processTableView(TableView sourceTabView, RelationalDesign sourceModel, RelationalDesign destModel)
  {
    TableView destView = (TableView)objectsMap.get(sourceTabView.getObjectID());
    if (destView == null) {
      // notEmpty is decided at the first new view of the phase from whether the target model
      // already had views.
      if ((destModel.getTableViewSet().size() > 0) && (this.count == 0))
        this.notEmpty = true;
      destView = destModel.createTableView(sourceTabView.getName());
      destView.setImportedId(sourceTabView.getObjectID());
      // Mapped before its schema object and properties are handled.
      objectsMap.put(sourceTabView.getObjectID(), destView);

      SchemaObject sourceSchemaObject = sourceTabView.getSchemaObject();
      if (sourceSchemaObject != null)
      {
        SchemaObject destSchemaObject = (SchemaObject)objectsMap.get(sourceSchemaObject.getObjectID());
        if (destSchemaObject != null)
          destView.setSchemaObject(destSchemaObject);
      }
      copyPropertiesFromTableViewToTableView(sourceTabView, destView, sourceModel);

      if (this.notEmpty) {
        moveGraphical(sourceModel, destModel, destView, sourceTabView);
      } else {
        this.count += 1;

        setObjectBounds(sourceTabView, destView);
      }
    }
    else {
      PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(sourceTabView.getObjectID() + destView.getObjectID());
      if (pc != null)
        pc.copySelectedProperties();
    }
  }

  /**
   * Copies a table view's SQL parts, its tables, its order-by and select columns, and its group-by
   * list onto a new view.
   */
  private void copyPropertiesFromTableViewToTableView(TableView sourceView, TableView destView, RelationalDesign sourceModel)
  {
    // The generator is kept only when its counterpart is an EntityView.
    if ((sourceView.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceView.getGeneratorID()))) {
      DesignObject theParent = (DesignObject)objectsMap.get(sourceView.getGeneratorID());
      if ((theParent != null) && ((theParent instanceof EntityView)))
        destView.setGeneratorID(theParent.getObjectID());
    }
    destView.setSyntaxProvider(sourceView.getSyntaxProvider());
    destView.setComment(sourceView.getComment());
    destView.setCommentInRDBMS(sourceView.getCommentInRDBMS());
    destView.setNotes(sourceView.getNotes());
    destView.setWhere(sourceView.getWhere());
    destView.setGroupBy(sourceView.getGroupBy());
    destView.setHaving(sourceView.getHaving());
    destView.setUserDefined(sourceView.getUserDefined());
    destView.setUserDefinedSQL(sourceView.getUserDefinedSQL());
    StructuredType sourceStructuredType = sourceView.getBasedOnStructuredType();
    if (sourceStructuredType != null)
    {
      StructuredType destStructuredType = (StructuredType)objectsMap.get(sourceStructuredType.getObjectID());

      if (destStructuredType != null)
        destView.setBasedOnStructuredType(destStructuredType);
    }
    else {
      destView.setBasedOnStructuredType(null);
    }
    // Each container key is resolved through getContainerID to a source table, whose target
    // counterpart is added under the same key; unresolved or unmapped tables are dropped.
    for (String containerID : (Set<String>)sourceView.getContainerMap().keySet()) {
      String containerAlias = sourceView.getContainerID(containerID);
      Table sourceTable = (Table)sourceModel.getTableSet().getObjectByID(containerAlias);
      if (sourceTable != null) {
        Table destTable = (Table)objectsMap.get(sourceTable.getObjectID());
        if (destTable != null)
          destView.addToContainers(destTable, containerID);
      }
    }
    // Order-by columns are built as new column views copied from the source and mapped, each added
    // with the value the source order-by map holds for it.
    for (String orderByAlias : (Set<String>)sourceView.getOrderByMap().keySet()) {
      ColumnView oColView = (ColumnView)sourceView.getObjectByID(sourceView.getOrderByList(), orderByAlias);
      if (oColView != null) {
        ColumnView newColView = new ColumnView(destView.getDesignPart());
        newColView.setDesign(destView.getDesign());
        copyColumnToColumn(oColView, newColView);
        newColView.setView(destView);
        destView.addToOrderBy(newColView, (String)sourceView.getOrderByMap().get(orderByAlias));
        objectsMap.put(oColView.getObjectID(), newColView);
      } else {
        System.out.println("MergingCWDDesigns.copyPropertiesFromTableViewToTableView: Unable to find ColumnView: " + orderByAlias);
      }

    }

    // Unless the view reports isBST, every source column view gets a new copy in the target view,
    // which is also mapped.
    if (!sourceView.isBST())
      for (int i = 0; i < sourceView.getElements().length; i++) {
        ColumnView oColView = (ColumnView)sourceView.getElements()[i];
        ColumnView newColView = new ColumnView(destView.getDesignPart());
        newColView.setDesign(destView.getDesign());
        copyColumnToColumn(oColView, newColView);
        newColView.setView(destView);
        newColView.setContainer(destView);
        destView.add(newColView);
        objectsMap.put(oColView.getObjectID(), newColView);
      }
    Object map;
    // The group-by list runs after the order-by and select loops, because it only takes column
    // views those loops put into objectsMap.
    for (int i = 0; i < sourceView.getGroupByList().size(); i++) {
      ColumnView oColView = (ColumnView)sourceView.getGroupByList().get(i);
      map = (ColumnView)objectsMap.get(oColView.getObjectID());
      if (map != null)
        destView.addGroupByList((ColumnView)map);
    }
  }

  /**
   * Copies a view column's settings onto a new column; referenced column and table are re-pointed
   * to their target counterparts through objectsMap.
   */
  public void copyColumnToColumn(ColumnView sourceColumn, ColumnView destColumn)
  {
    // The generator is kept only when its counterpart is an AttributeView.
    if ((sourceColumn.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceColumn.getGeneratorID()))) {
      DesignObject theParent = (DesignObject)objectsMap.get(sourceColumn.getGeneratorID());
      if ((theParent != null) && ((theParent instanceof AttributeView)))
        destColumn.setGeneratorID(theParent.getObjectID());
    }
    sourceColumn.copyDefaults(destColumn);
    destColumn.setTableAlias(sourceColumn.getTableAlias());
    destColumn.setAlias(sourceColumn.getAlias());
    destColumn.setExpression(sourceColumn.getExpression());
    destColumn.setDataType(sourceColumn.getDataType());
    if (sourceColumn.getReferencedColumn() != null)
    {
      // When the referenced column has no counterpart, the lookup gives null and that is what the
      // new column receives; the same holds for the table below.
      destColumn.setReferencedColumn((Column)objectsMap.get(sourceColumn.getReferencedColumn().getObjectID()));
    }
    if (sourceColumn.getTable() != null)
    {
      destColumn.setTable((Table)objectsMap.get(sourceColumn.getTable().getObjectID()));
    }
    destColumn.setScopeId(sourceColumn.getScopeId());
    destColumn.setReference(sourceColumn.isReference());
    destColumn.setStructuredType(sourceColumn.getStructuredType());
  }

  /**
   * Merges each flagged entity view through processEntityView.
   */
  private void processEntityViews(LogicalDesign sourceLogicalDesign, LogicalDesign destLogicalDesign) {
    for (Iterator entViewIt = sourceLogicalDesign.getEntityViewSet().iterator(); entViewIt.hasNext(); ) {
      EntityView sourceEntView = (EntityView)entViewIt.next();
      if (sourceEntView.shouldBeMerge()) {
        processEntityView(sourceEntView, sourceLogicalDesign, destLogicalDesign);
      }
    }
  }

  /**
   * Creates or updates one entity view, with the same layout choice as entities.
   */
  private void processEntityView(EntityView sourceEntView, LogicalDesign sourceLogicalDesign, LogicalDesign targetLogicalDesign) {
    EntityView destEntView = (EntityView)objectsMap.get(sourceEntView.getObjectID());
    if (destEntView == null) {
      if ((targetLogicalDesign.getEntityViewSet().size() > 0) && (this.count == 0))
        this.notEmpty = true;
      destEntView = targetLogicalDesign.createEntityView(sourceEntView.getName());
      destEntView.setImportedId(sourceEntView.getObjectID());
      objectsMap.put(sourceEntView.getObjectID(), destEntView);

      copyPropertiesFromEntityViewToEntityView(sourceEntView, destEntView, sourceLogicalDesign);

      if (this.notEmpty) {
        moveGraphical(sourceLogicalDesign, targetLogicalDesign, destEntView, sourceEntView);
      } else {
        this.count += 1;

        setObjectBounds(sourceEntView, destEntView);
      }
    }
    else {
      PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(sourceEntView.getObjectID() + destEntView.getObjectID());
      if (pc != null)
        pc.copySelectedProperties();
    }
  }

  /**
   * Logical form of the table view copy: containers are entities, columns are attribute views.
   */
  private void copyPropertiesFromEntityViewToEntityView(EntityView sourceView, EntityView destView, LogicalDesign sourceModel)
  {
    // The generator is kept only when its counterpart is a TableView.
    if ((sourceView.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceView.getGeneratorID()))) {
      DesignObject theParent = (DesignObject)objectsMap.get(sourceView.getGeneratorID());
      if ((theParent != null) && ((theParent instanceof TableView)))
        destView.setGeneratorID(theParent.getObjectID());
    }
    destView.setComment(sourceView.getComment());
    destView.setCommentInRDBMS(sourceView.getCommentInRDBMS());
    destView.setNotes(sourceView.getNotes());
    destView.setWhere(sourceView.getWhere());
    destView.setGroupBy(sourceView.getGroupBy());
    destView.setHaving(sourceView.getHaving());
    destView.setUserDefined(sourceView.getUserDefined());
    destView.setUserDefinedSQL(sourceView.getUserDefinedSQL());

    // The structured type is set from the source view as it is.
    destView.setBasedOnStructuredType(sourceView.getBasedOnStructuredType());

    // Each container key resolves to a source entity; only entities mapped in objectsMap are
    // added.
    for (String containerID : (Set<String>)sourceView.getContainerMap().keySet()) {
      String containerAlias = sourceView.getContainerID(containerID);
      Entity sourceEntity = (Entity)sourceModel.getEntitySet().getObjectByID(containerAlias);
      if (sourceEntity != null) {
        Entity destEntity = (Entity)objectsMap.get(sourceEntity.getObjectID());
        if (destEntity != null)
          destView.addToContainers(destEntity, containerID);
      }
    }
    for (String orderByAlias : (Set<String>)sourceView.getOrderByMap().keySet()) {
      AttributeView oColView = (AttributeView)sourceView.getObjectByID(sourceView.getOrderByList(), orderByAlias);
      if (oColView != null) {
        AttributeView newColView = new AttributeView(destView.getDesignPart());
        newColView.setDesign(destView.getDesign());
        copyAttributeToAttribute(oColView, newColView);
        newColView.setView(destView);
        destView.addToOrderBy(newColView, (String)sourceView.getOrderByMap().get(orderByAlias));
        objectsMap.put(oColView.getObjectID(), newColView);
      } else {
        System.out.println("MergingCWDDesigns.copyPropertiesFromTableViewToTableView: Unable to find ColumnView: " + orderByAlias);
      }

    }

    // Unless the view reports isBST, each source attribute view gets a new mapped copy in the
    // target view.
    if (!sourceView.isBST())
      for (int i = 0; i < sourceView.getElements().length; i++) {
        AttributeView oColView = (AttributeView)sourceView.getElements()[i];
        AttributeView newColView = new AttributeView(destView.getDesignPart());
        newColView.setDesign(destView.getDesign());
        copyAttributeToAttribute(oColView, newColView);
        newColView.setView(destView);
        newColView.setContainer(destView);
        destView.add(newColView);
        objectsMap.put(oColView.getObjectID(), newColView);
      }
    Object map;
    // Group-by entries are taken from objectsMap, so they must come after the loops that map the
    // attribute views.
    for (int i = 0; i < sourceView.getGroupByList().size(); i++) {
      AttributeView oColView = (AttributeView)sourceView.getGroupByList().get(i);
      map = (AttributeView)objectsMap.get(oColView.getObjectID());
      if (map != null)
        destView.addGroupByList((AttributeView)map);
    }
  }

  /**
   * Copies an attribute view's settings; referenced attribute and entity are re-pointed through
   * objectsMap.
   */
  public void copyAttributeToAttribute(AttributeView sourceColumn, AttributeView destColumn)
  {
    // The generator is kept only when its counterpart is a ColumnView.
    if ((sourceColumn.getGeneratorID() != null) && (!ModelIDObject.USER_GENERATED.equals(sourceColumn.getGeneratorID()))) {
      DesignObject theParent = (DesignObject)objectsMap.get(sourceColumn.getGeneratorID());
      if ((theParent != null) && ((theParent instanceof ColumnView)))
        destColumn.setGeneratorID(theParent.getObjectID());
    }
    sourceColumn.copyDefaults(destColumn);
    destColumn.setTableAlias(sourceColumn.getTableAlias());
    destColumn.setAlias(sourceColumn.getAlias());
    destColumn.setExpression(sourceColumn.getExpression());
    destColumn.setDataType(sourceColumn.getDataType());
    if (sourceColumn.getReferencedColumn() != null)
    {
      destColumn.setReferencedAttribute((Attribute)objectsMap.get(sourceColumn.getReferencedAttribute().getObjectID()));
    }
    if (sourceColumn.getEntity() != null)
    {
      destColumn.setEntity((Entity)objectsMap.get(sourceColumn.getEntity().getObjectID()));
    }
    destColumn.setScopeId(sourceColumn.getScopeId());
    destColumn.setReference(sourceColumn.isReference());
    destColumn.setStructuredType(sourceColumn.getStructuredType());
  }

  /**
   * Merges each flagged logical subview placeholder through processLogicalSubView.
   */
  private void processLogSubViews(LogicalDesign srcLogicalDesign, LogicalDesign targetLogicalDesign)
  {
    for (Iterator it = srcLogicalDesign.getLogicalDesignSubviews().iterator(); it.hasNext(); ) {
      DesignPartViewPlaceHolder subViewPH = (DesignPartViewPlaceHolder)it.next();
      if (subViewPH.shouldBeMerge()) {
        processLogicalSubView(subViewPH.getDesignPartView(), srcLogicalDesign, targetLogicalDesign);
      }
    }
  }

  /**
   * A new subview is created, mapped by its view ID, filled and given its own subordinate views;
   * an existing one is only updated by the comparator stored under its placeholder ID.
   */
  private void processLogicalSubView(DesignPartView oLogicalSubView, LogicalDesign srcLogicalDesign, LogicalDesign targetLogicalDesign)
  {
    DesignPartView newLogicalSubView = (DesignPartView)objectsMap.get(oLogicalSubView.getDPVId());
    if (newLogicalSubView == null) {
      newLogicalSubView = targetLogicalDesign.createDesignPartSubView();
      newLogicalSubView.setImportedId(oLogicalSubView.getDPVId());
      objectsMap.put(oLogicalSubView.getDPVId(), newLogicalSubView);
      copyPropertiesFromSubViewToSubView(oLogicalSubView, newLogicalSubView);

      DesignPartView.copyDisplayDrawingProperties(oLogicalSubView, newLogicalSubView);
      copyDisplayTopViews(oLogicalSubView, newLogicalSubView);

      // Raises the layout count even though subviews are not placed in the grid.
      this.count += 1;

      for (Iterator logsubviewit = oLogicalSubView.getSubordinateViews().iterator(); logsubviewit.hasNext(); ) {
        DesignPartView oLogSubView = (DesignPartView)logsubviewit.next();
        DesignPartView corespLogSubView = getCorrespondingSubordinateView(newLogicalSubView, oLogSubView.getDPVId());
        if (corespLogSubView == null) {
          corespLogSubView = newLogicalSubView.addSubordinateView();
          corespLogSubView.setImportedId(oLogSubView.getDPVId());
          copyPropertiesFromSubViewToSubView(oLogSubView, corespLogSubView);
          DesignPartView.copyDisplayDrawingProperties(oLogSubView, corespLogSubView);
          copyDisplayTopViews(oLogSubView, corespLogSubView);
        }
      }
    } else {
      PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(oLogicalSubView.getPlaceHolder().getObjectID());
      if (pc != null)
        pc.copySelectedProperties();
    }
  }

  /**
   * Recreates a source diagram's top views in the target diagram in two passes: objects first,
   * building a map from source view ID to new view, then connectors re-attached to the new ends.
   * Objects not flagged or not mapped are left out.
   */
  private void copyDisplayTopViews(DesignPartView oDPV, DesignPartView newDPV)
  {
    ApplicationView appView = oDPV.getApplicationView();
    Map oViewToNewViewMapping = new TreeMap();

    // Connections are skipped in the first pass because their ends must exist in the view map
    // first.
    for (TopView oView : (List<TopView>)oDPV.getTopviewsList()) {
      if (oView.isConnection()) continue;
      DesignObject oDO = oView.getModel();

      if ((oDO instanceof Note));
      if (!oDO.shouldBeMerge()) continue;
      DesignObject targetDesignObject = (DesignObject)objectsMap.get(oDO.getObjectID());
      if (targetDesignObject == null)
      {
        continue;
      }
      // A target object with no view in the new diagram gets one; one that already has one gets an
      // extra view only for a second source view of the same object on a main diagram, or a
      // synonym view in a subview when this source view is not mapped yet.
      TopView newView = targetDesignObject.getFirstViewForDPV(newDPV);
      if (newView == null)
      {
        newView = newDPV.createTopViewFor(targetDesignObject);
      }
      else if (oDPV.isMainDiagram()) {
        TopView oSimilarlyView = oDO.getFirstViewForDPV(oDPV);
        if (oSimilarlyView != oView) {
          newView = newDPV.createTopViewFor(targetDesignObject);
        }
      } else if (oViewToNewViewMapping.get(oView.getViewID()) == null) {
        newView = newView.createViewSynonim(newDPV);
      }

      // Graphical properties are copied from each source view to its new view, and the pair is
      // recorded for the connector pass.
      appView.setGraphicalPropsFor(newView, appView.getGraphicalPropsFor(oView));
      oViewToNewViewMapping.put(oView.getViewID(), newView);
    }

    // Second pass: only connector views whose model is flagged and maps to a ConnectionInterface
    // are re-attached.
    for (Iterator it = oDPV.getTopviewsList().iterator(); it.hasNext(); ) {
      TopView oView = (TopView)it.next();
      if ((!oView.isConnection()) || (!(oView instanceof TVConnector))) continue;
      DesignObject oDO = oView.getModel();
      if (!oDO.shouldBeMerge()) continue;
      DesignObject targetDesignObject = (DesignObject)objectsMap.get(oDO.getObjectID());
      if ((targetDesignObject == null) || (!(targetDesignObject instanceof ConnectionInterface)))
      {
        continue;
      }
      ConnectionInterface newConnection = (ConnectionInterface)targetDesignObject;

      TopView oSourceView = ((ConnectionInterface)oDO).getSourceTopView(oDPV);
      TopView oTargetView = ((ConnectionInterface)oDO).getTargetTopView(oDPV);
      if ((oSourceView == null) || (oTargetView == null)) {
        continue;
      }
      // A connector whose ends were not recreated in the first pass is skipped.
      TopView newSourceView = (TopView)oViewToNewViewMapping.get(oSourceView.getViewID());
      TopView newTargetView = (TopView)oViewToNewViewMapping.get(oTargetView.getViewID());
      if ((newSourceView == null) || (newTargetView == null)) {
        continue;
      }
      newConnection.setSourceTopView(newSourceView);
      newConnection.setTargetTopView(newTargetView);

      // When the source diagram does not route automatically, the connection points are copied so
      // the connector keeps its hand-drawn path.
      if (!oDPV.isAutoRoute())
      {
        TVConnector oTChild = (TVConnector)newConnection.getViewFor(newDPV);

        TVConnector oConn = (TVConnector)oView;
        DesignPartView.copyConnectionPoints(oConn, oTChild);
      }
    }
  }

  /**
   * Merges each flagged relational subview placeholder through processRelationalSubView.
   */
  private void processRelSubViews(RelationalDesign srcRelaModel, RelationalDesign targetRelaModel)
  {
    for (Iterator it = srcRelaModel.getPhysicalDesignSubviews().iterator(); it.hasNext(); ) {
      DesignPartViewPlaceHolder subViewPH = (DesignPartViewPlaceHolder)it.next();
      if (subViewPH.shouldBeMerge())
        processRelationalSubView(subViewPH.getDesignPartView(), srcRelaModel, targetRelaModel);
    }
  }

  /**
   * Relational form of processLogicalSubView: create, map by view ID and fill, or update through
   * the placeholder's comparator.
   */
  private void processRelationalSubView(DesignPartView sRelaSubView, RelationalDesign srcRelaModel, RelationalDesign targetRelaModel)
  {
    DesignPartView newRelSubView = (DesignPartView)objectsMap.get(sRelaSubView.getDPVId());
    if (newRelSubView == null) {
      newRelSubView = targetRelaModel.createDesignPartSubView();
      newRelSubView.setImportedId(sRelaSubView.getDPVId());
      objectsMap.put(sRelaSubView.getDPVId(), newRelSubView);
      copyPropertiesFromSubViewToSubView(sRelaSubView, newRelSubView);

      DesignPartView.copyDisplayDrawingProperties(sRelaSubView, newRelSubView);
      copyDisplayTopViews(sRelaSubView, newRelSubView);

      this.count += 1;

      for (Iterator it = sRelaSubView.getSubordinateViews().iterator(); it.hasNext(); ) {
        DesignPartView sRSW = (DesignPartView)it.next();
        DesignPartView nRSW = getCorrespondingSubordinateView(newRelSubView, sRSW.getDPVId());
        if (nRSW == null) {
          nRSW = newRelSubView.addSubordinateView();
          nRSW.setImportedId(sRSW.getDPVId());
          copyPropertiesFromSubViewToSubView(sRSW, nRSW);
          DesignPartView.copyDisplayDrawingProperties(sRSW, nRSW);
          copyDisplayTopViews(sRSW, nRSW);
        }
      }
    } else {
      PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(((DesignPartViewPlaceHolder)sRelaSubView.getPlaceHolder()).getObjectID());
      if (pc != null)
        pc.copySelectedProperties();
    }
  }

  /**
   * Links the new subview to the source placeholder through its generator ID and copies name,
   * visibility and placeholder comment.
   */
  private void copyPropertiesFromSubViewToSubView(DesignPartView oSubView, DesignPartView newSubView) {
    newSubView.setGeneratorId(oSubView.getPlaceHolder().getObjectID());
    newSubView.setName(oSubView.getName());
    newSubView.setMustBeVisible(oSubView.mustBeVisible());
    newSubView.getPlaceHolder().setComment(oSubView.getPlaceHolder().getComment());
  }

  /**
   * Only distinct types collected by the scan are merged, in the order they were found.
   */
  private void processDistinctTypes(DataTypesDesign oSDesign, DataTypesDesign oDesign) {
    for (Iterator itDistTypes = this.dtList.iterator(); itDistTypes.hasNext(); ) {
      DistinctType dt = (DistinctType)itDistTypes.next();
      processDistinctType(dt, oSDesign, oDesign);
    }
  }

  /**
   * A type pre-created by createIncompleteTypes is filled in; otherwise it is created and filled
   * when unmapped, or updated through its comparator when mapped.
   */
  private void processDistinctType(DistinctType oDistinctType, DataTypesDesign oSDesign, DataTypesDesign oDesign)
  {
    DistinctType newDistinctType = (DistinctType)this.incompleteTypes.get(oDistinctType.getObjectID());
    if (newDistinctType != null)
    {
      copyPropertiesFromDistTypeToDistType(oDistinctType, newDistinctType);
      this.count += 1;
    } else {
      newDistinctType = (DistinctType)objectsMap.get(oDistinctType.getObjectID());
      if (newDistinctType == null) {
        newDistinctType = oDesign.createDistinctType();
        newDistinctType.setImportedId(oDistinctType.getObjectID());
        objectsMap.put(oDistinctType.getObjectID(), newDistinctType);

        copyPropertiesFromDistTypeToDistType(oDistinctType, newDistinctType);

        this.count += 1;
      } else {
        PropertiesComparator dtComp = (PropertiesComparator)this.comparatorsMap.get(oDistinctType.getObjectID() + newDistinctType.getObjectID());
        if (dtComp != null)
          dtComp.copySelectedProperties();
      }
    }
  }

  /**
   * The generator ID is set to the source type's ID, and the logical datatype is found by name in
   * the target design.
   */
  private void copyPropertiesFromDistTypeToDistType(DistinctType oDistinctType, DistinctType newDistinctType) {
    newDistinctType.setGeneratorID(oDistinctType.getObjectID());
    newDistinctType.setName(oDistinctType.getName());

    newDistinctType.setLogicalDataType((LogicalDatatype)newDistinctType.getDesign().getLogicalDatatypeSet().getByName(oDistinctType.getLogicalDataType().getName()));

    newDistinctType.setSize(oDistinctType.getSize());
    newDistinctType.setPrecision(oDistinctType.getPrecision());
    newDistinctType.setScale(oDistinctType.getScale());

    newDistinctType.setComment(oDistinctType.getComment());
    newDistinctType.setCommentInRDBMS(oDistinctType.getCommentInRDBMS());
    newDistinctType.setNotes(oDistinctType.getNotes());
  }

  /**
   * Each collected structured type is merged, then its elements, then its methods, so elements and
   * methods find the mapped type.
   */
  private void processStructuredTypes(DataTypesDesign oSDesign, DataTypesDesign oDesign) {
    for (Iterator itStr = this.stList.iterator(); itStr.hasNext(); ) {
      StructuredType str = (StructuredType)itStr.next();
      processStructuredType(str, oSDesign, oDesign);
      processElementType(str);
      processMethod(str);
    }
  }

  /**
   * A pre-created type is filled and placed in the grid when notEmpty; otherwise it follows the
   * create-or-compare pattern of the other types.
   */
  private void processStructuredType(StructuredType oSourceStructuredType, DataTypesDesign oSDesign, DataTypesDesign oDesign) {
    StructuredType oTS = (StructuredType)this.incompleteTypes.get(oSourceStructuredType.getObjectID());
    if (oTS != null)
    {
      copyPropertiesFromStrTypeToStrType(oSourceStructuredType, oTS);

      if ((this.notEmpty) && (oSourceStructuredType != null))
        moveGraphical(oSDesign, oDesign, oTS, oSourceStructuredType);
      else
        this.count += 1;
    }
    else {
      oTS = (StructuredType)objectsMap.get(oSourceStructuredType.getObjectID());
      if (oTS == null) {
        oTS = oDesign.createStructuredType();
        oTS.setImportedId(oSourceStructuredType.getObjectID());
        objectsMap.put(oSourceStructuredType.getObjectID(), oTS);

        copyPropertiesFromStrTypeToStrType(oSourceStructuredType, oTS);

        if (this.notEmpty) {
          moveGraphical(oSDesign, oDesign, oTS, oSourceStructuredType);
        }
        else
          this.count += 1;
      }
      else {
        PropertiesComparator pc = (PropertiesComparator)this.comparatorsMap.get(oSourceStructuredType.getObjectID() + oTS.getObjectID());
        if (pc != null)
          pc.copySelectedProperties();
      }
    }
  }

  /**
   * Copies name, parent, flags and comments; the parent comes from objectsMap, which
   * createIncompleteTypes filled in advance for collected types.
   */
  private void copyPropertiesFromStrTypeToStrType(StructuredType oSourceStructuredType, StructuredType oTS) {
    oTS.setName(oSourceStructuredType.getName());

    StructuredType parentType = oSourceStructuredType.getParentType();
    if (parentType != null) {
      // When a parent is set, the inheritance relations of source and target are mapped, so
      // diagram connectors for them can be copied later.
      oTS.setParentType((StructuredType)objectsMap.get(parentType.getObjectID()), false);
      DTInheritance newDTInheritance = oTS.getInheritanceRelation();
      if (newDTInheritance != null) {
        DTInheritance oldDTInheritance = oSourceStructuredType.getInheritanceRelation();
        if (oldDTInheritance != null) {
          objectsMap.put(oldDTInheritance.getObjectID(), newDTInheritance);
        }
      }
    }
    oTS.setPredefined(oSourceStructuredType.isPredefined());
    oTS.setFinal(oSourceStructuredType.isFinal());
    oTS.setInstantiable(oSourceStructuredType.isInstantiable());

    oTS.setComment(oSourceStructuredType.getComment());
    oTS.setNotes(oSourceStructuredType.getNotes());
  }

  /**
   * Creates or updates flagged type elements of a structured type; a new element needs the type's
   * counterpart.
   */
  private void processElementType(StructuredType oSourceStructuredType) {
    for (TypeElement te : oSourceStructuredType.getElements()) {
      TypeElement oTypeElement = te;
      TypeElement nTypeElement;
      if (oTypeElement.shouldBeMerge()) {
        nTypeElement = (TypeElement)objectsMap.get(oTypeElement.getObjectID());

        StructuredType oTS = (StructuredType)objectsMap.get(oSourceStructuredType.getObjectID());
        if ((nTypeElement == null) && (oTS != null)) {
          nTypeElement = oTS.createTypeElement(oTypeElement.getName());
          nTypeElement.setImportedId(oTypeElement.getObjectID());
          objectsMap.put(oTypeElement.getObjectID(), nTypeElement);

          copyPropertiesFromTypeElemToTypeElem(oTypeElement, nTypeElement);
        }
        else if (nTypeElement != null) {
          TypeElementComparator tec = (TypeElementComparator)this.comparatorsMap.get(oTypeElement.getObjectID() + nTypeElement.getObjectID());
          if (tec != null)
            tec.copySelectedProperties();
        }
      }
    }
  }

  /**
   * Copies a type element; its type is resolved in the target design by kind: logical datatypes by
   * name, distinct, collection and structured types through CompareModelToModel. Any other kind
   * leaves the type null.
   */
  private void copyPropertiesFromTypeElemToTypeElem(TypeElement oTypeElement, TypeElement nTypeElement) {
    nTypeElement.setGeneratorID(oTypeElement.getObjectID());
    nTypeElement.setName(oTypeElement.getName());

    DesignObject diagram = oTypeElement.getType();
    DesignObject targetDesignObject = null;
    if ((diagram instanceof LogicalDatatype))
      targetDesignObject = nTypeElement.getDesign().getLogicalDatatypeSet().getByName(oTypeElement.getType().getName());
    else if ((oTypeElement.getType() instanceof DistinctType))
    {
      targetDesignObject = CompareModelToModel.getCorrespondingObject(nTypeElement.getDesign().getDataTypesDesign().getDistinctTypeSet(), diagram);
    }
    else if ((oTypeElement.getType() instanceof CollectionType))
    {
      targetDesignObject = CompareModelToModel.getCorrespondingObject(nTypeElement.getDesign().getDataTypesDesign().getCollectionTypeSet(), diagram);
    }
    else if ((oTypeElement.getType() instanceof StructuredType))
    {
      targetDesignObject = CompareModelToModel.getCorrespondingObject(nTypeElement.getDesign().getDataTypesDesign().getStructuredTypeSet(), diagram);
    }

    nTypeElement.setType(targetDesignObject);
    nTypeElement.setSize(oTypeElement.getSize());
    nTypeElement.setPrecision(oTypeElement.getPrecision());
    nTypeElement.setScale(oTypeElement.getScale());
    nTypeElement.setReference(oTypeElement.isReference());
    nTypeElement.setMandatory(oTypeElement.isMandatory());
    nTypeElement.setComment(oTypeElement.getComment());
    nTypeElement.setNotes(oTypeElement.getNotes());

    // After the type is set the reference relation is refreshed, and the source and target
    // reference relations are mapped when both exist.
    nTypeElement.updateReferenceNew();
    DTReference newTypeElementReference = nTypeElement.getReferenceRelation();
    if (newTypeElementReference != null) {
      DTReference TypeElemRef = oTypeElement.getReferenceRelation();
      if (TypeElemRef != null) {
        objectsMap.put(TypeElemRef.getObjectID(), newTypeElementReference);
      }
    }
  }

  /**
   * Creates or updates flagged methods of a mapped structured type; an unmapped type is skipped.
   */
  private void processMethod(StructuredType oTypeElement) {
    StructuredType oTS = (StructuredType)objectsMap.get(oTypeElement.getObjectID());
    if (oTS == null) {
      return;
    }

    for (Method m : oTypeElement.getMethods())
    {
      Method om = m;
      if (om.shouldBeMerge()) {
        Method nm = (Method)objectsMap.get(om.getObjectID());
        if (nm == null) {
          nm = oTS.createMethod(om.getName());
          nm.setImportedId(om.getObjectID());
          objectsMap.put(om.getObjectID(), nm);
          copyPropertiesFromMethodToMethod(om, nm);
        }
        else {
          PropertiesComparator cp = (PropertiesComparator)this.comparatorsMap.get(om.getObjectID() + nm.getObjectID());
          if (cp != null)
            cp.copySelectedProperties();
        }
      }
    }
  }

  /**
   * Copies a method with its return value and parameters; each new parameter is mapped by the
   * source parameter ID.
   */
  private void copyPropertiesFromMethodToMethod(Method om, Method nm) {
    nm.setGeneratorID(om.getObjectID());
    nm.setName(om.getName());
    nm.setConstructor(om.isConstructor());
    nm.setOverriding(om.isOverriding());
    // The overridden method is looked up by name in the target method set, so a name missing there
    // leaves null.
    if (om.getOverridedMethod() != null) {
      nm.setOverridedMethod((Method)nm.getDesign().getDataTypesDesign().getMethodSet().getByName(om.getOverridedMethod().getName()));
    }
    if (om.getReturnValue() != null)
    {
      MethodParam mpReturn = new MethodParam(nm.getDesignPart());
      om.getReturnValue().copyDataType(mpReturn);
      nm.setReturnValue(mpReturn);
    }
    for (Iterator it1 = om.getParameters().iterator(); it1.hasNext(); ) {
      MethodParam mp = (MethodParam)it1.next();
      MethodParam newParam = new MethodParam(nm.getDesignPart());
      mp.copy(newParam);
      mp.copyDataType(newParam);
      nm.addParameter(newParam);

      objectsMap.put(mp.getObjectID(), newParam);
    }
    nm.setBody(om.getBody());

    nm.setComment(om.getComment());
    nm.setNotes(om.getNotes());
  }

  /**
   * Only collection types collected by the scan are merged.
   */
  private void processCollectionTypes(DataTypesDesign oSDesign, DataTypesDesign oDesign) {
    for (Iterator itCollTypes = this.ctList.iterator(); itCollTypes.hasNext(); ) {
      CollectionType ct = (CollectionType)itCollTypes.next();
      processCollectionType(ct, oSDesign, oDesign);
    }
  }

  /**
   * Same three cases as for distinct types: fill a pre-created type, create an unmapped one, or
   * update through the comparator.
   */
  private void processCollectionType(CollectionType oCollectionType, DataTypesDesign oSDesign, DataTypesDesign oDesign) {
    CollectionType nCollectionType = (CollectionType)this.incompleteTypes.get(oCollectionType.getObjectID());
    if (nCollectionType != null)
    {
      copyPropertiesFromCollTypeToCollType(oCollectionType, nCollectionType);
      this.count += 1;
    } else {
      nCollectionType = (CollectionType)objectsMap.get(oCollectionType.getObjectID());
      if (nCollectionType == null) {
        nCollectionType = oDesign.createCollectionType();
        nCollectionType.setImportedId(oCollectionType.getObjectID());
        objectsMap.put(oCollectionType.getObjectID(), nCollectionType);

        copyPropertiesFromCollTypeToCollType(oCollectionType, nCollectionType);

        this.count += 1;
      } else {
        PropertiesComparator cp = (PropertiesComparator)this.comparatorsMap.get(oCollectionType.getObjectID() + nCollectionType.getObjectID());
        if (cp != null)
          cp.copySelectedProperties();
      }
    }
  }

  /**
   * Copies a collection type; its element datatype is copied first, then the element type is
   * re-pointed to target objects where needed.
   */
  private void copyPropertiesFromCollTypeToCollType(CollectionType oCollectionType, CollectionType nCollectionType) {
    nCollectionType.setGeneratorID(oCollectionType.getObjectID());
    nCollectionType.setName(oCollectionType.getName());

    nCollectionType.setType(oCollectionType.getType());

    nCollectionType.setMaxElement(oCollectionType.getMaxElement());

    oCollectionType.getElementType().copyDataType(nCollectionType.getElementType());
    DesignObject et = oCollectionType.getDataType();

    // A domain element type uses the matching target domain, or a new target domain copied from
    // the source one with its logical datatype resolved in the target design and marked dirty.
    if ((et != null) && ((et instanceof Domain))) {
      Domain dom = oCollectionType.getElementType().getDomain();
      Domain nDom = (Domain)CompareModelToModel.getCorrespondingObject(nCollectionType.getDesign().getDomainSet(), dom);

      if (nDom != null) {
        nCollectionType.getElementType().setType(nDom);
      }
      else {
        nDom = nCollectionType.getDesign().getDomainSet().createDomain();
        nDom.setDesign(nCollectionType.getDesign());
        nDom.setOwnerDesign(nCollectionType.getDesign());
        dom.copyTo(nDom);
        LogicalDatatype nLDT = (LogicalDatatype)CompareModelToModel.getCorrespondingObject(nCollectionType.getDesign().getLogicalDatatypeSet(), dom.getLogicalDatatype());

        if (nLDT != null)
          nDom.setLogicalDatatype(nLDT);
        nDom.setFileName(dom.getFileName());
        nDom.setDirty(true);
        nCollectionType.getElementType().setType(nDom);
      }
    }
    else if ((et != null) && (!(et instanceof LogicalDatatype))) {
      // Other non-logical element types are taken from objectsMap; logical datatypes keep what
      // copyDataType set.
      DesignObject theParent = (DesignObject)objectsMap.get(et.getObjectID());
      nCollectionType.getElementType().setType(theParent);
    }

    nCollectionType.setComment(oCollectionType.getComment());
    nCollectionType.setNotes(oCollectionType.getNotes());
  }

  /**
   * Data types form of the grid layout: objects per row come from the source structured type
   * count, and the first object of a row moves top down by its own height instead of using the
   * diagram bounds.
   */
  private void moveGraphical(DataTypesDesign sDesign, DataTypesDesign dDesign, DesignObject targetDO, DesignObject sourceDO) {
    float tempS = (float)Math.sqrt(sDesign.getStructuredTypeSet().size());
    this.maxTablePerRow = ((int)tempS);
    if (Math.sqrt(tempS * tempS) != tempS)
      this.maxTablePerRow += 1;
    this.maxTablePerRow += 1;

    TopView tView = targetDO.getTopView();
    if ((tView.getCellView() != null) && (sourceDO.getTopView() != null)) {
      Dimension size = sourceDO.getTopView().getSize();
      if (this.count == 0) {
        // top starts from the data types diagram height set in execute or processDataTypesDesign,
        // e.g. 300 + 40 = 340 for a type 40 high.
        this.top += (int)size.getHeight();
        this.left = 20;
      }

      this.count += 1;
      this.width = ((int)size.getWidth());
      this.height = ((int)Math.max(size.getHeight(), this.height));
      tView.getCellView().setNewBounds(new Rectangle(new Point(this.left, this.top), sourceDO.getTopView().getSize()));
    }
    this.left += this.width + 50;
    if (this.count == this.maxTablePerRow) {
      this.count = 0;
      this.left = 20;
      this.top = (this.top + this.height + 50);
      this.height = 25;
    }
  }

  /**
   * Copies extended mappings of flagged entities, their attributes and keys, relations and entity
   * views into the target map.
   */
  private void importMappings(LogicalDesign sourceLogicalDesign, ExtendedMap targetExtendedMap)
  {
    ExtendedMap sourceExtendedMap = sourceLogicalDesign.getDesign().getExtendedMap();
    for (Iterator it = sourceLogicalDesign.getEntitySet().iterator(); it.hasNext(); ) {
      Entity e_ = (Entity)it.next();
      // An entity's attributes and keys are only processed when importMapping returned true for
      // the entity itself.
      if ((!e_.shouldBeMerge()) || 
        (!importMapping(e_, sourceExtendedMap, targetExtendedMap)))
      {
        continue;
      }
      Collection<DesignObject> elems = (Collection<DesignObject>)e_.getElementsCollection();
      for (DesignObject element : elems)
        importMapping(element, sourceExtendedMap, targetExtendedMap);
      KeyObject[] keys = e_.getKeys();
      for (int i = 0; i < keys.length; i++) {
        importMapping(keys[i], sourceExtendedMap, targetExtendedMap);
      }
    }
    for (Iterator it = sourceLogicalDesign.getRelationSet().iterator(); it.hasNext(); ) {
      Relation r_ = (Relation)it.next();
      if (r_.shouldBeMerge()) {
        importMapping(r_, sourceExtendedMap, targetExtendedMap);
      }
    }
    for (Iterator it = sourceLogicalDesign.getEntityViewSet().iterator(); it.hasNext(); ) {
      EntityView ev_ = (EntityView)it.next();
      if (ev_.shouldBeMerge()) {
        importMapping(ev_, sourceExtendedMap, targetExtendedMap);
      }
    }
  }

  /**
   * Recreates the source object's mappings between the target counterparts of both ends; returns
   * whether at least one was resolved, or false when an unloaded design part stopped the loop.
   */
  private boolean importMapping(DesignObject o_, ExtendedMap sourceExtendedMap, ExtendedMap targetExtendedMap) {
    boolean b_ = false;

    String oid_ = o_.getObjectID();
    DesignObject targetDesignObject = (DesignObject)objectsMap.get(oid_);
    // For an FK attribute the counterpart is fetched again from the target design by its ID, so
    // the object held by the design is used.
    if ((targetDesignObject != null) && (o_ instanceof Attribute) && (((Attribute)o_).isFKAttribute()))
    {
      targetDesignObject = targetExtendedMap.getDesign().getDesignObject(targetDesignObject.getObjectID());
    }
    if (targetDesignObject == null) return b_;

    List mappings = sourceExtendedMap.getOrCreateCollector(o_).getAllMappings();
    for (Iterator m_ = mappings.iterator(); m_.hasNext(); ) {
      XtdMapping map_ = (XtdMapping)m_.next();
      if (map_.isDeleted()) {
        continue;
      }
      // A mapping into a design part that is not loaded cancels the whole import
      if ((!map_.isOwnerDesignPartLoaded()) || (!map_.isTargetDesignPartLoaded()))
      {
        b_ = false;
        break;
      }

      // The other end is found by its ID in objectsMap; for an FK attribute with no entry, the
      // target design is searched by that ID.
      String id_ = map_.getOtherID(oid_);

      DesignObject mo_ = map_.getObjectMappedTo(o_);

      DesignObject targetDesignObject2 = (DesignObject)objectsMap.get(id_);

      if ((targetDesignObject2 == null) && (mo_ != null) && ((mo_ instanceof Attribute)) && (((Attribute)mo_).isFKAttribute()))
      {
        targetDesignObject2 = targetExtendedMap.getDesign().getDesignObject(id_);
      }
      // A mapping is created only when the target pair has none, so running the import twice does
      // not duplicate mappings.
      if (targetDesignObject2 != null) {
        XtdMapping targetMapping_ = targetExtendedMap.getMapping(targetDesignObject, targetDesignObject2);
        b_ = true;

        if (targetMapping_ == null) {
          targetExtendedMap.createMapping(targetDesignObject, targetDesignObject2);
        }
      }
    }
    return b_;
  }

  /**
   * Clears the scan state and collects types used by flagged objects of the selected logical model
   * and relational models, plus those of the data types design, then follows type references
   * transitively.
   */
  private void scanForUsedTypes(DesignHandler handler, Design design)
  {
    this.dtMap.clear();
    this.ctMap.clear();
    this.stMap.clear();
    this.dtList.clear();
    this.ctList.clear();
    this.stList.clear();
    this.types.clear();

    if(handler.isLogicalIsSelected())
    	scanLogicalDesign(design.getLogicalDesign());
    for(String id : (List<String>)handler.getSourceRelationalModels())
    	scanRelationalModel((RelationalDesign)handler.getSourceDesign().getRelationalDesigns().getById(id));
    scanDataTypesModel(design.getDataTypesDesign());

    this.types.addAll(this.ctList);
    this.types.addAll(this.stList);
    // Indexed on purpose: scanning appends newly found types to types, and the growing size keeps
    // the loop running until no new type turns up.
    for (int i = 0; i < this.types.size(); i++) {
      DesignObject object = (DesignObject)this.types.get(i);
      if ((object instanceof CollectionType)) {
        scanCollectionType((CollectionType)object);
      } else if ((object instanceof StructuredType)) {
        scanStructuredType((StructuredType)object);
      }
    }
  }

  /**
   * Same scan limited to one relational model and the design's data types.
   */
  private void scanForUsedTypes(RelationalDesign rm, Design design)
  {
    this.dtMap.clear();
    this.ctMap.clear();
    this.stMap.clear();
    this.dtList.clear();
    this.ctList.clear();
    this.stList.clear();
    this.types.clear();

    scanRelationalModel(rm);
    scanDataTypesModel(design.getDataTypesDesign());

    this.types.addAll(this.ctList);
    this.types.addAll(this.stList);
    for (int i = 0; i < this.types.size(); i++) {
      DesignObject object = (DesignObject)this.types.get(i);
      if ((object instanceof CollectionType)) {
        scanCollectionType((CollectionType)object);
      } else if ((object instanceof StructuredType)) {
        scanStructuredType((StructuredType)object);
      }
    }
  }

  /**
   * Pre-creates an empty target type for every collected type with no counterpart, maps it and
   * records it in incompleteTypes, so all type references resolve before properties are copied.
   */
  private void createIncompleteTypes(DataTypesDesign sourceDataTypesDesign)
  {
    // More than one structured type already in the design switches new structured types to grid
    // layout.
    if (sourceDataTypesDesign.getStructuredTypeSet().size() > 1) {
      this.notEmpty = true;
    }
    DesignObject newType;
    this.incompleteTypes.clear();
    for (Iterator it = this.dtList.iterator(); it.hasNext(); ) {
      DistinctType oSourceDistType = (DistinctType)it.next();
      newType = (DesignObject)objectsMap.get(oSourceDistType.getObjectID());
      if (newType == null) {
        newType = sourceDataTypesDesign.createDistinctType();
        newType.setImportedId(oSourceDistType.getObjectID());
        objectsMap.put(oSourceDistType.getObjectID(), newType);
        this.incompleteTypes.put(oSourceDistType.getObjectID(), newType);
      }
    }
    for (Iterator it = this.ctList.iterator(); it.hasNext(); ) {
      CollectionType oSourceCollType = (CollectionType)it.next();
      newType = (DesignObject)objectsMap.get(oSourceCollType.getObjectID());
      if (newType == null) {
        newType = sourceDataTypesDesign.createCollectionType();
        newType.setImportedId(oSourceCollType.getObjectID());
        objectsMap.put(oSourceCollType.getObjectID(), newType);
        this.incompleteTypes.put(oSourceCollType.getObjectID(), newType);
      }
    }
    for (Iterator it = this.stList.iterator(); it.hasNext(); ) {
      StructuredType oSourceStrType = (StructuredType)it.next();
      newType = null;

      // A structured type named SDO_GEOMETRY, in any case, is mapped to the existing type of that
      // name when there is one, and is filled in later like a pre-created type.
      if (oSourceStrType.getName().equalsIgnoreCase("SDO_GEOMETRY")) {
        DesignObject oTS = sourceDataTypesDesign.getStructuredTypeSet().getByName("SDO_GEOMETRY");
        if (oTS != null) {
          objectsMap.put(oSourceStrType.getObjectID(), oTS);
          this.incompleteTypes.put(oSourceStrType.getObjectID(), oTS);
          newType = oTS;
        }
      }
      else {
        newType = (DesignObject)objectsMap.get(oSourceStrType.getObjectID());
      }
      if (newType == null) {
        newType = sourceDataTypesDesign.createStructuredType();
        newType.setImportedId(oSourceStrType.getObjectID());
        objectsMap.put(oSourceStrType.getObjectID(), newType);
        this.incompleteTypes.put(oSourceStrType.getObjectID(), newType);
      }
    }
  }

  /**
   * Queues the element type of a collection for scanning.
   */
  private void scanCollectionType(CollectionType oCollType)
  {
    processDataType(oCollType.getElementType().getType());
  }

  /**
   * Queues the parent type, then the types of its attributes and of its method parameters and
   * return values.
   */
  private void scanStructuredType(StructuredType oStrType) {
    StructuredType inherited = oStrType.getParentType();
    if ((inherited != null) && 
      (!this.stMap.containsKey(inherited.getObjectID()))) {
      this.stMap.put(inherited.getObjectID(), inherited);
      this.stList.add(inherited);
      this.types.add(inherited);
    }
    scanST_Attributes(oStrType);

    scanST_Methods(oStrType);
  }

  /**
   * Adds an unseen collection or structured type to its list and to the worklist; other kinds,
   * including distinct types, are ignored here.
   */
  private void processDataType(DesignObject object) {
    if ((object instanceof CollectionType)) {
      if (!this.ctMap.containsKey(object.getObjectID())) {
        this.ctMap.put(object.getObjectID(), object);
        this.ctList.add(object);
        this.types.add(object);
      }
    } else if (((object instanceof StructuredType)) && 
      (!this.stMap.containsKey(object.getObjectID()))) {
      this.stMap.put(object.getObjectID(), object);
      this.stList.add(object);
      this.types.add(object);
    }
  }

  private void scanST_Attributes(StructuredType oStrType)
  {
    for (TypeElement elem : oStrType.getElements())
      processDataType(elem.getType());
  }

  /**
   * A method without a return value only contributes its parameter types.
   */
  private void scanST_Methods(StructuredType oStrType)
  {
    for (Method elem_ : oStrType.getMethods())
    {
      for (MethodParam cp_ : (List<MethodParam>)elem_.getParameters()) {
        DesignObject type_ = cp_.getType();
        processDataType(type_);
      }
      MethodParam rp_ = elem_.getReturnValue();
      if (rp_ == null) continue; processDataType(rp_.getType());
    }
  }

  /**
   * For flagged entities, a structured type basis is collected directly; other entities have their
   * attributes scanned.
   */
  private void scanLogicalDesign(LogicalDesign oLDM) {
    for (Iterator iterEnt = oLDM.getEntitySet().iterator(); iterEnt.hasNext(); ) {
      Entity oEnt = (Entity)iterEnt.next();
      if (oEnt.shouldBeMerge())
        if (oEnt.getBasedOnStructuredType() != null) {
          StructuredType str = oEnt.getBasedOnStructuredType();
          // The key is the entity ID, so the same structured type can be listed once for each
          // entity based on it.
          if (!this.stMap.containsKey(oEnt.getObjectID())) {
            this.stMap.put(oEnt.getObjectID(), str);
            this.stList.add(str);
          }
        }
        else
          scanContainedElements(oEnt);
    }
  }

  /**
   * Reads an element's type by its use value: 3 takes its structured type, 4 its collection type,
   * 2 its distinct type; other values add nothing.
   */
  private void scanContainedElements(ContainerWithKeyObject containerWithKeyObject)
  {
    for (ContainedObjectWithDomain co : (Collection<ContainedObjectWithDomain>)containerWithKeyObject.getElementsCollection())
      if (co.getUse() == 3) {
        StructuredType str = co.getStructuredType();
        if ((str != null) && 
          (!this.stMap.containsKey(str.getObjectID()))) {
          this.stMap.put(str.getObjectID(), str);
          this.stList.add(str);
        }
      }
      else if (co.getUse() == 4) {
        CollectionType col = co.getCollectionType();
        if ((col != null) && 
          (!this.ctMap.containsKey(col.getObjectID()))) {
          this.ctMap.put(col.getObjectID(), col);
          this.ctList.add(col);
        }
      }
      else if (co.getUse() == 2) {
        DistinctType dist = co.getDistinctType();
        if ((dist != null) && 
          (!this.dtMap.containsKey(dist.getObjectID()))) {
          this.dtMap.put(dist.getObjectID(), dist);
          this.dtList.add(dist);
        }
      }
  }

  /**
   * For flagged tables, a structured type basis is collected keyed by the table ID; other tables
   * have their columns scanned.
   */
  private void scanRelationalModel(RelationalDesign rModel) {
    for (Iterator iter = rModel.getTableSet().iterator(); iter.hasNext(); ) {
      Table tab = (Table)iter.next();
      if (tab.shouldBeMerge())
        if (tab.getBasedOnStructuredType() != null) {
          StructuredType str = tab.getBasedOnStructuredType();
          if ((str != null) && (!this.stMap.containsKey(tab.getObjectID()))) {
            this.stMap.put(tab.getObjectID(), str);
            this.stList.add(str);
          }
        }
        else
          scanContainedElements(tab);
    }
  }

  /**
   * Distinct and collection types are collected only when flagged, while every structured type of
   * the data types design is collected.
   */
  private void scanDataTypesModel(DataTypesDesign oDTMod) {
    for (Iterator iter = oDTMod.getDistinctTypeSet().iterator(); iter.hasNext(); ) {
      DistinctType disTyp = (DistinctType)iter.next();
      if ((disTyp != null) && (disTyp.shouldBeMerge()) && (!this.dtMap.containsKey(disTyp.getObjectID()))) {
        this.dtMap.put(disTyp.getObjectID(), disTyp);
        this.dtList.add(disTyp);
      }
    }
    for (Iterator iter = oDTMod.getCollectionTypeSet().iterator(); iter.hasNext(); ) {
      CollectionType collTyp = (CollectionType)iter.next();
      if ((collTyp != null) && (collTyp.shouldBeMerge()) && (!this.ctMap.containsKey(collTyp.getObjectID()))) {
        this.ctMap.put(collTyp.getObjectID(), collTyp);
        this.ctList.add(collTyp);

        if ((collTyp.getElementType().getType() instanceof StructuredType));
      }
    }

    for (Iterator iter = oDTMod.getStructuredTypeSet().iterator(); iter.hasNext(); ) {
      StructuredType strTyp = (StructuredType)iter.next();
      if ((strTyp != null) && (!this.stMap.containsKey(strTyp.getObjectID()))) {
        this.stMap.put(strTyp.getObjectID(), strTyp);
        this.stList.add(strTyp);
      }
    }
  }

  /**
   * Merges only the data types used by one relational model, for callers outside execute; it sets
   * both maps first, as execute does.
   */
  public void processDataTypesDesign(RelationalDesign srcRelationalDesign, RelationalDesign rm, Map comparatorsMap, Map objectsMap)
  {
    this.comparatorsMap = comparatorsMap;
    MergingCWDDesigns.objectsMap = objectsMap;

    resetAllObjects();
    Design sourceModel2 = srcRelationalDesign.getDesign();
    Design targetModel2 = rm.getDesign();
    DataTypesDesign destDataTypesDesign = targetModel2.getDataTypesDesign();
    DataTypesDesign sourceDataTypesDesign = sourceModel2.getDataTypesDesign();

    // Collection types are merged before structured types here, while execute uses the opposite
    // order.
    scanForUsedTypes(srcRelationalDesign, srcRelationalDesign.getDesign());
    createIncompleteTypes(targetModel2.getDataTypesDesign());

    processDistinctTypes(sourceModel2.getDataTypesDesign(), targetModel2.getDataTypesDesign());

    // New types are placed below the current data types diagram when it has bounds.
    Rectangle2D box = (destDataTypesDesign.getMainView().getWorkSpace().getDiagramBounds());
    if (box != null)
      this.top = ((int)box.getHeight());
    processCollectionTypes(sourceDataTypesDesign, destDataTypesDesign);
    processStructuredTypes(sourceDataTypesDesign, destDataTypesDesign);
    processNotes(sourceDataTypesDesign, destDataTypesDesign);

    DesignPartView srcDPV = sourceDataTypesDesign.getMainView();
    DesignPartView tgetDPV = destDataTypesDesign.getMainView();

    DesignPartView.copyDisplayDrawingProperties(srcDPV, tgetDPV);
    // Top views are only copied when no grid layout was chosen.
    if (!this.notEmpty)
      copyDisplayTopViews(srcDPV, tgetDPV);
  }
}
