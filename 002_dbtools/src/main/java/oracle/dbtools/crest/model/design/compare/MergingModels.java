/*
 * Merges a source relational design into the design's own relational design. It copies import
 * stamps and data types, then schema objects, optionally Oracle snapshots, sequences and storage,
 * then tables with their columns, indexes and check constraints, then foreign keys, column order
 * and table views. The shared objectsMap links each source object ID to its target counterpart.
 * Each step fills it as it creates objects, and later steps read from it, so schema objects must
 * come before tables, tables before foreign keys, and columns before indexes and views. For
 * objects that already exist on the target, only the selected properties of the matching
 * comparator in comparatorsMap are copied. New tables and views are placed on the diagram by
 * layout counters that are reset at the start of each run.
 */
package oracle.dbtools.crest.model.design.compare;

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

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.cwddesign.MergingCWDDesigns;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.EngCOPropertiesComparator;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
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
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.compare.ModelChooserDialog;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Works on the design, comparatorsMap, objectsMap and targetDesPartID that come from
 * AbstractMerging. objectsMap is read from static methods here, so it is a static field shared by
 * every instance and by any caller of the public static helpers.
 */
public class MergingModels extends AbstractMerging {
  
  private static final Logger LOGGER = new Logger(MergingModels.class);

  /**
   * Holds the source foreign-key associations. It is refilled in execute before tables are merged
   * and walked by processForeignKeys only after every table and column has a target counterpart.
   */
  private List fkeys = new ArrayList();
  private RelationalDesign sourceDesignPart;
  private RelationalDesign targetDesignPart;
  /**
   * Static map handed out by getAllObject.
   */
  private static Map allObject;
  double shift = 0;
  /**
   * Layout cursor for grid placement: left and top are the pixel origin of the next object placed
   * by moveGraphical, and resetAllObjects restores these starting values.
   */
  private int left = 20;
  private int top = 20;
  /**
   * Width of the last placed object, used to step left; height is the tallest object in the
   * current row, never below 25.
   */
  private int width = 35;
  private int height = 25;
  /**
   * Counts objects placed in the current grid row. A value of zero is also read as "nothing placed
   * yet in this run" when deciding whether the target already had content.
   */
  private int count = 0;
  /**
   * Recomputed from the source table count on every moveGraphical call.
   */
  private int maxTablePerRow;
  /**
   * Once set, new tables and views are laid out in a grid below the existing diagram instead of
   * taking their source bounds. It stays set until resetAllObjects runs.
   */
  private boolean notEmpty = false;
  
  public MergingModels(Design design) {
    super(design);
  }
  
  @Override
  public void execute(Map destinations) {
    // Calls the full overload with a null design part and a null correspondence map.
    execute(null, destinations, null);
  }

  /**
   * Runs the whole merge of one source relational design. The merging flag, the correspondence map
   * and the disabled primary-key propagation are active only for the length of this call, because
   * the finally block undoes all three.
   */
  public void execute(DesignPart dessignPart, Map map, Map correspondenceMap) {
    comparatorsMap = map;
    objectsMap = correspondenceMap;
    // Primary-key change propagation is off for the whole merge, so intermediate edits to keys and
    // columns do not cascade while objects are still half-copied.
    design.setPropagatePKChahges(false);

    try {
      // The single-argument execute passes a null dessignPart; its failure here is caught and
      // logged like any other, and the finally block still turns propagation back on.
      targetDesPartID = dessignPart.getObjectID();
      // The target is always the design's relational design. The source must be a
      // RelationalDesign; any other type fails the cast and ends in the logging catch below.
      targetDesignPart = design.getRelationalDesign();
      sourceDesignPart = (RelationalDesign) dessignPart;

      design.setMerging(true);
      design.setCorrespondenceMap(correspondenceMap);

      // Import connection stamps and DDL file stamps of the source are appended one by one, in
      // source order.
      for (int i = 0; i < sourceDesignPart.getImportConnectionStamps().size(); i++) {
        targetDesignPart.addImportConnectionStamp(sourceDesignPart.getImportConnectionStamp(i));
      }

      for (int i = 0; i < sourceDesignPart.getImportDDLFileStamps().size(); i++) {
        targetDesignPart.addImportDDLFileStamp(sourceDesignPart.getImportDDLFileStamp(i));
      }

      // Data types are merged before any table. Table and column copies later look up structured,
      // collection and distinct types on the target side.
      new MergingCWDDesigns().processDataTypesDesign(sourceDesignPart, targetDesignPart, comparatorsMap, objectsMap);
      // Clearing first keeps associations from an earlier run of the same instance out of
      // processForeignKeys.
      fkeys.clear();
      sourceDesignPart.getFKIndexAssociationSet().addAllElementsTo(fkeys);
      // Layout counters must be reset before processSchemaObjects, which reads count to decide
      // notEmpty.
      resetAllObjects();
      processSchemaObjects();
      
      // Snapshots and sequences are merged only when the chooser's database option is set, and
      // they are merged before the tables.
      if (ModelChooserDialog.isSelectedDatabase) { 
        proccessSnapshots();
        proccessSequence();
      }
      
      // Order matters here. Foreign keys need the target tables and columns, and reorderColumns
      // runs last because synchronizeFKColumns may insert new FK columns that shift positions.
      processTables();
      processForeignKeys();
      reorderColumns();
      
      // Views come after tables and columns because their containers, referenced columns and
      // tables are resolved through objectsMap.
      processTableViews();

      if (ModelChooserDialog.isSelectedDatabase) {
        // The loading flag stays raised while storage is cloned and is lowered only in the finally
        // block.
        ApplicationView.loading = true;
        
        StorageDesign sourceStorageDesign = sourceDesignPart.getStorageDesign();
        StorageDesign targetStorageDesing = targetDesignPart.getStorageDesign();
        // Storage definitions are cloned into the target storage design, with the correspondence
        // map passed along.
        sourceStorageDesign.cloneFromMemoryToAnotherSD_MD(targetStorageDesing, correspondenceMap, true);

        targetDesignPart.getStorageDesign().setOpen(true);
        targetDesignPart.getStorageDesign().setTempModel(false);
        // Sorts the collections of the storage design for the target's selected RDBMS site.
        targetDesignPart.getStorageDesign(targetDesignPart.getSelectedRDBMSSite()).sortCollections();
      }
      
    } catch (RuntimeException re) {
      LOGGER.error("MergingModels.execute()", re);
    } finally {
      ApplicationView.loading = false;
      design.setPropagatePKChahges(true);
      design.setMerging(false);
      design.setCorrespondenceMap(null);
    }
  }

  /**
   * For each source table marked for merge, creates or updates its target, then copies columns,
   * structured-type columns, indexes, check constraints, spatial definitions and, unless DDL_ONLY,
   * scripts and column groups. Source tables not marked for merge only flag an existing
   * counterpart as not merged and never create one.
   */
  private void processTables() {
    Iterator iterator = sourceDesignPart.getTableSet().iterator();
    while (iterator.hasNext()) {
      Table sourceTable = (Table) iterator.next();
      if (sourceTable.shouldBeMerge()) {
        Table targetTable = (Table) objectsMap.get(sourceTable.getObjectID());
        // Whether the table is new must be noted before processTable, because processTable
        // registers the new table in objectsMap.
        boolean wasCreated = false;
        if (targetTable == null) {
          wasCreated = true;
        }
        targetTable = processTable(sourceTable, targetTable);
        copySourceStamp(sourceTable, targetTable);
        // processColumns, processIndexes and processConstraints each look the target table up in
        // objectsMap, so they must follow processTable, which guarantees an entry.
        processColumns(sourceTable);
          // Column mappings for structured-type attributes are only needed when the table is based
          // on a structured type.
          if (sourceTable.getBasedOnStructuredType() != null) {
              processST_Columns(sourceTable);
          }
        processIndexes(sourceTable);
        processConstraints(sourceTable);
        targetTable.setSpatialTable(sourceTable.isSpatialTable());
        
        // Spatial definitions are replaced wholesale. Each source definition is copied onto a new
        // object owned by the target table, with objectsMap passed so that its references can be
        // remapped.
        targetTable.getSpatialDefinitions().clear();
        List<SpatialColumnDefObject> spatialDefinitions = (List<SpatialColumnDefObject>) sourceTable.getSpatialDefinitions();
        for (SpatialColumnDefObject spatialColumnDefObject : spatialDefinitions) {
          SpatialColumnDefObject sc = new SpatialColumnDefObject(targetTable);
          spatialColumnDefObject.copyTo(sc, objectsMap);
          targetTable.addSpatialDefinition(sc);
        }
        
        // Script hooks and the generate flag are copied only onto newly created tables, and never
        // in DDL_ONLY mode. Existing target tables keep their own scripts.
        if (!PropertiesComparator.DDL_ONLY && wasCreated) {
          targetTable.setBeforeDrop(sourceTable.getBeforeDrop());
          targetTable.setBeforeCreate(sourceTable.getBeforeCreate());
          targetTable.setAfterCreate(sourceTable.getAfterCreate());
          targetTable.setEndOfScript(sourceTable.getEndOfScript());
          targetTable.setShouldGenerateScript(sourceTable.getShouldGenerateScript());
        }
        
        if (!PropertiesComparator.DDL_ONLY) {
          
          // Column groups are rebuilt from nothing. Each group is created by name on the target
          // and then filled by copy, with objectsMap used to find the target columns.
          targetTable.getColumnGroupsSet().clear();
          List<Table.ColumnGroup> columnGroups = sourceTable.getColumnGroupsSet();
          for (Iterator iterator2 = columnGroups.iterator(); iterator2.hasNext();) {
            Table.ColumnGroup columnGroup = (Table.ColumnGroup) iterator2.next();
            Table.ColumnGroup columnGroup2 = targetTable.createColumnGroup(columnGroup.getName(), null);
            targetTable.getColumnGroupsSet().add(columnGroup2);
            columnGroup.copy(columnGroup2, objectsMap);
          }
        }
      } else {
        // A table not selected for merge leaves its existing counterpart in place, flagged as not
        // merged.
        Table targetTable = (Table) objectsMap.get(sourceTable.getObjectID());
        if (targetTable != null) {
          targetTable.setShouldMerge(false);
        }
      }
    }
  }
  
  /**
   * Second ordering pass, run after foreign keys. Each merged column that has a counterpart is
   * moved to its source position, so the target order ends up following the source order after new
   * FK columns have been inserted.
   */
  private void reorderColumns() {
    Iterator iterator = sourceDesignPart.getTableSet().iterator();
    while (iterator.hasNext()) {
      Table sourceTable = (Table) iterator.next();
      if (sourceTable.shouldBeMerge()) {
        ContainedObject[] elements = sourceTable.getElements();
        for (int i = 0; i < elements.length; i++) {
          // Every element of a table is cast to Column here.
          Column sourceColumn = (Column) elements[i];
          if (sourceColumn.shouldBeMerge()) {
            Column targetMergedColumn = (Column) objectsMap.get(sourceColumn.getObjectID());
            if (targetMergedColumn != null) {
              targetMergedColumn.moveToIndex(sourceColumn.getIndex());
            }
          }
        }
      }
    }
  }

  /**
   * Returns the target table for a source table. If none is mapped, it creates, names, registers
   * and places a new one; otherwise it applies the stored comparator, and with no comparator the
   * existing table is left unchanged.
   */
  private Table processTable(Table sourceTable, Table targetTable) {
    if (targetTable == null) {
      // The target counts as non-empty only if it already holds tables before anything has been
      // placed in this run (count is zero). Later calls cannot clear the flag.
      if (targetDesignPart.getTableSet().size() > 0 && count == 0) {
        notEmpty = true;
      } 
      targetTable = targetDesignPart.createTable();
      // The imported ID keeps the source object ID on the new target table.
      targetTable.setImportedId(sourceTable.getObjectID());

      SchemaObject schemaObject = sourceTable.getSchemaObject();
      if (schemaObject != null) {
        // Schema objects were mapped earlier by processSchemaObjects, so a schema that has a
        // counterpart is found here.
        SchemaObject ontarget = (SchemaObject) objectsMap.get(schemaObject.getObjectID());
        if (ontarget != null) {
          targetTable.setSchemaObject(ontarget);
        }
      }

      targetTable.setName(sourceTable.getName());
      // Registered before its properties and columns are copied. processColumns and the later
      // steps find the table through this entry.
      objectsMap.put(sourceTable.getObjectID(), targetTable);
      copyPropertiesFromTableToTable(sourceTable, targetTable);
      // For a non-empty target, the table goes into the grid below the existing diagram. For an
      // empty target, it takes the source's bounds and count only records that something has been
      // placed.
      if (notEmpty) {
        moveGraphical(sourceDesignPart, targetDesignPart, targetTable, sourceTable);
      } else {
        count += 1;
        setObjectBounds(sourceTable, targetTable);
      }
    } else {
      // Comparator keys are the source ID followed directly by the target ID; for example, source
      // "S1" and target "T9" give the key "S1T9".
      PropertiesComparator comparator = (PropertiesComparator) comparatorsMap.get(sourceTable.getObjectID() + targetTable.getObjectID());
      if (comparator != null) {
        comparator.copySelectedProperties();
      }
    }
    return targetTable;
  }
  
  /**
   * Copies the source's diagram bounds onto the target's cell view. Nothing happens when the
   * target has no cell view or the source has no bounds.
   */
  private void setObjectBounds(DesignObject source, DesignObject target) {
    if (target.getTopView().getCellView() != null && source.getTopView().getBounds() != null) {
      target.getTopView().getCellView().setNewBounds(source.getTopView().getBounds());
    }
  }
  
  // Places new objects in a grid below the existing diagram content
  private void moveGraphical(RelationalDesign sourceMod, RelationalDesign target, DesignObject targetTable, DesignObject sourceTable) {

    // Row width comes from the source table count, not the number of objects actually placed. For
    // example, 9 tables give sqrt 3.0; 3.0 squared is 9, whose root equals 3.0, so there is no
    // first increment, and the final +1 gives 4 per row.
    float sqrt = (float) Math.sqrt(sourceMod.getTableSet().size());
    maxTablePerRow = (int) sqrt;
    if (Math.sqrt(sqrt *sqrt) != sqrt) {
      maxTablePerRow = maxTablePerRow + 1;
    } 
    maxTablePerRow = maxTablePerRow + 1;
    // Diagram bounds are read from the target's main view on every call, so they include objects
    // placed earlier in this run.
    final Rectangle2D diagramBounds = target.getMainView().getWorkSpace().getDiagramBounds();
    TopView tv = targetTable.getTopView();
    // Without a cell view nothing is placed and count does not grow, but left still advances below
    // by the previous width.
    if (tv.getCellView() != null) {
      Dimension  preferredSize = sourceTable.getTopView().getSize();
      // Whenever count is zero (the first grid placement and the start of every new row), top is
      // recomputed as the current diagram height plus this object's height, and left returns to
      // 20. For example, a height of 400 and an object height of 60 give a top of 460.
      if (count == 0) {
        top = (int) ((int)diagramBounds.getHeight() + preferredSize.getHeight());
        left = 20;
      }
      count+=1;
      width = (int) preferredSize.getWidth();
      // Keeps the tallest height seen in the current row. The next row uses it to step down.
      height = (int) Math.max(preferredSize.getHeight(), height);
      tv.getCellView().setNewBounds(new Rectangle(new Point(left, top), sourceTable.getTopView().getSize()));
    }
    // Objects are spaced 50 pixels apart; for example, left 20 with width 120 moves the next
    // object to left 190.
    left = left + width + 50;
    // When the row is full, the counters return to a fresh row 50 pixels below the tallest object,
    // and the height baseline goes back to 25.
    if (count == maxTablePerRow) {
      count = 0;
      left = 20;
      top = top + height + 50;
      height = 25;
    }
  }
  
  /**
   * Puts the layout cursor and the notEmpty flag back to their starting values. execute calls it
   * before processing schema objects.
   */
  private void resetAllObjects() {
    left = 20;
    top = 20;
    width = 35;
    height = 25;
    notEmpty = false;
    count = 0;
  }

  /**
   * Copies the source's origin stamps onto the target only where the source has one and the
   * target's is exactly "". Existing target stamps are never overwritten, and a null target value
   * does not equal "", so it also blocks the copy.
   */
  private static void copySourceStamp(ModelObject sourceObject, ModelObject targetObject) {
    if (sourceObject != null && targetObject != null) {
      // The connection name, object name and object schema move together, gated only by the
      // connection name.
      if ("".equals(sourceObject.getSourceConnName()) == false && "".equals(targetObject.getSourceConnName())) {
        targetObject.setSourceConnName(sourceObject.getSourceConnName());
        targetObject.setSourceObjName(sourceObject.getSourceObjName());
        targetObject.setSourceObjSchema(sourceObject.getSourceObjSchema());
      }
      
      if ("".equals(sourceObject.getSourceDDLFile()) == false && "".equals(targetObject.getSourceDDLFile())) {
        targetObject.setSourceDDLFile(sourceObject.getSourceDDLFile());
      }
    }
  }
  
  /**
   * Copies the descriptive properties of a newly created table. The generator link is kept only
   * when the generator maps to an Entity on the target; null and USER_GENERATED generators are
   * skipped.
   */
  private void copyPropertiesFromTableToTable(Table sourceTable, Table targetTable) {
    if ((sourceTable.getGeneratorID() != null) && (!(ModelIDObject.USER_GENERATED.equals(sourceTable.getGeneratorID())))) {
      DesignObject generator = (DesignObject) objectsMap.get(sourceTable.getGeneratorID());
      if ((generator != null) && (generator instanceof Entity)) {
        targetTable.setGeneratorID(generator.getObjectID());
      }
    }
    targetTable.setMinVolumes(sourceTable.getMinVolumes());
    targetTable.setExpectedVolumes(sourceTable.getExpectedVolumes());
    targetTable.setMaxVolumes(sourceTable.getMaxVolumes());
    targetTable.setGrowthPercent(sourceTable.getGrowthPercent());
    targetTable.setGrowthType(sourceTable.getGrowthType());
    targetTable.setNormalForm(sourceTable.getNormalForm());
    targetTable.setAdequatelyNormalized(sourceTable.getAdequatelyNormalized());
    targetTable.setTypeID(sourceTable.getTypeID());
    targetTable.setScope(sourceTable.getScope());
    StructuredType sourceST = sourceTable.getBasedOnStructuredType();
    // If the source has a structured type without a mapped counterpart, the target's current type
    // is left unchanged. If the source has no type, the target's type is cleared.
    if (sourceST != null) {
      StructuredType targetST = (StructuredType) objectsMap.get(sourceST.getObjectID());
      if (targetST != null) {
        // The loading flag is raised only around the structured-type assignment, and the finally
        // block lowers it even if the setter throws.
        ApplicationView.loading = true;
        try {
          targetTable.setBasedOnStructuredType(targetST);
        } finally {
          ApplicationView.loading = false;
        }
      }
    } else {
      targetTable.setBasedOnStructuredType(null);
    }
    targetTable.setComment(sourceTable.getComment());
    targetTable.setCommentInRDBMS(sourceTable.getCommentInRDBMS());
    targetTable.setNotes(sourceTable.getNotes());
  }
  
  /**
   * Handles three cases for each column of a merged table. An unmapped column is created,
   * positioned, registered and filled. A mapped column gets its comparator's selected properties
   * and its source position, but only when a comparator exists. A column not selected for merge
   * keeps its counterpart, which is repositioned and flagged as not merged.
   */
  private void processColumns(Table sourceTable) {
    ContainedObject[] sourceColumns = sourceTable.getElements();
    for (int i = 0; i < sourceColumns.length; i++) {
      Column sourceColumn = (Column) sourceColumns[i];
      if (sourceColumn.shouldBeMerge()) {
        Column targetColumn = (Column) objectsMap.get(sourceColumn.getObjectID());
        Table targetTable = (Table) objectsMap.get(sourceTable.getObjectID());
        if ((targetColumn == null) && (targetTable != null)) {
          // The column is created with the source name, and the imported ID records the source
          // object ID.
          targetColumn = targetTable.createColumn(sourceColumn.getName());
          targetColumn.setImportedId(sourceColumn.getObjectID());
          // The column is positioned before its properties are copied. reorderColumns applies the
          // source positions again at the end.
          targetColumn.moveToIndex(sourceColumn.getIndex());
          // Registered before copyPropertiesFromColumnToColumn, which resolves references through
          // the same map.
          objectsMap.put(sourceColumn.getObjectID(), targetColumn);
          copyPropertiesFromColumnToColumn(sourceColumn, targetColumn);
          copySourceStamp(sourceColumn, targetColumn);
        } else if (targetColumn != null) {
          ColumnComparator column = (ColumnComparator) comparatorsMap.get(sourceColumn.getObjectID() + targetColumn.getObjectID());
          if (column != null) {
            column.copySelectedProperties();
            targetColumn.moveToIndex(sourceColumn.getIndex());
          }
        }
        if (targetColumn != null) {
          // Every mapped or newly created counterpart of a merged column is flagged as merged,
          // whether or not a comparator existed.
          targetColumn.setShouldMerge(true);
        }
      } else if (sourceTable.shouldBeMerge()) {
        Column targetColumn = (Column) objectsMap.get(sourceColumn.getObjectID());
        if (targetColumn != null) {
          targetColumn.moveToIndex(sourceColumn.getIndex());
          targetColumn.setShouldMerge(false);
        }
      }
    }
  }
  

    /**
     * Links the source columns that carry a structured-attribute ID to the target column with the
     * same attribute. The attribute ID is first translated through objectsMap if it has a mapping,
     * and the raw ID is tried next. Because this runs after processColumns, these entries replace
     * whatever column mapping processColumns stored for the same source column.
     */
    private void processST_Columns(Table sourceTable) {
        Table target = (Table) objectsMap.get(sourceTable.getObjectID());

        if(target != null) {
            final Collection<Column> columns = sourceTable.getElementsCollectionImmutable();
            for (Column column : columns) {
                final String structAttributeID = column.getStructAttributeID();

                if (structAttributeID != null) {
                    // If the attribute ID itself is a source ID in objectsMap, the mapped object's
                    // ID is the target-side attribute ID to search for.
                    ModelIDObject sourceAttIdObj = (ModelIDObject) objectsMap.get(structAttributeID);

                    String sourceAttributeID = structAttributeID;

                    if(sourceAttIdObj != null) {
                        sourceAttributeID = sourceAttIdObj.getObjectID();
                    }

                    if(sourceAttributeID != null) {
                        Column ce = (Column) target.getElementByStructAttributeID(sourceAttributeID);
                        // Falls back to the untranslated ID, which matches target columns whose
                        // attribute was not remapped.
                        if(ce == null) {
                            ce = (Column) target.getElementByStructAttributeID(structAttributeID);
                        }

                        if (ce != null) {
                            objectsMap.put(column.getObjectID(), ce);
                        }
                    }
                }
            }
        }
    }

  /**
   * Copies every property of a column onto a target column inside a writable window. The nested
   * helpers also switch writability on and off themselves; the finally block here leaves the
   * column read-only even when one of them throws.
   */
  public static void copyPropertiesFromColumnToColumn(Column sourceColumn, Column targetColumn) {
    try {
      targetColumn.setTemporaryWriteable(true);
      // The generator link is kept only when the source generator maps to an Attribute; null and
      // USER_GENERATED generators are skipped.
      if ((sourceColumn.getGeneratorID() != null) && (!(ModelIDObject.USER_GENERATED.equals(sourceColumn.getGeneratorID())))) {
        DesignObject object = (DesignObject) objectsMap.get(sourceColumn.getGeneratorID());
        if ((object != null) && (object instanceof Attribute)) {
          targetColumn.setGeneratorID(object.getObjectID());
        }
      }
      // The shared static objectsMap is passed as the correspondence map for scope resolution.
      copyPropertiesFromCOWD_To_COWD(sourceColumn, targetColumn, objectsMap);
      copyColumnSpecificProperties(sourceColumn, targetColumn);
    } finally {
      targetColumn.setTemporaryWriteable(false);
    }
  }

  /**
   * Sets how the target's data type is defined. The use code picks the branch: 0 resolves a
   * domain, 1 a logical datatype by name, 2 a distinct type, 3 a structured type with its
   * reference flag and subtypes, and 4 a collection type. After any branch, size, precision, scale
   * and the other parameters are copied.
   */
  public static void copyDataTypeFromCOWD_To_COWD(ContainedObjectWithDomain sourceObject, ContainedObjectWithDomain targetObject, boolean copyDomain) {
    // The use code is copied first. The domain branch may later change it to 1.
    targetObject.setUse(sourceObject.getUse());
    if (sourceObject.getUse() == 0) {
      if (sourceObject.getDomain() != null) {
        Domain domain = ((ContainedObjectWithDomain) sourceObject).getDomain();
        // Looks up the domain's counterpart in the target design's domain set.
        Domain targetDomain = (Domain) CompareModelToModel.getCorrespondingObject(targetObject.getDesign().getDomainSet(), domain);
        if (targetDomain != null) {
          targetObject.setDomain(targetDomain);
        } else {
          // With copyDomain set, a missing domain is created in the target design, copied from the
          // source and marked dirty. Its logical datatype is swapped for the target's matching one
          // when one exists.
          if (copyDomain == true) {
            targetDomain = targetObject.getDesign().getDomainSet().createDomain();
            targetDomain.setDesign(targetObject.getDesign());
            targetDomain.setOwnerDesign(targetObject.getDesign());
            domain.copyTo(targetDomain);

            LogicalDatatype ld = (LogicalDatatype) domain.getLogicalDatatype();
            ld = (LogicalDatatype) CompareModelToModel.getCorrespondingObject(targetObject.getDesign().getLogicalDatatypeSet(), ld);
            if (ld != null) {
              targetDomain.setLogicalDatatype(ld);
            }
            targetDomain.setFileName(domain.getFileName());

            targetDomain.setDirty(true);
            targetObject.setDomain(targetDomain);
          } else {
            // Without copyDomain, the column falls back to the source's logical datatype, found by
            // name in the target, and its use becomes 1. If no such type exists, use stays 0 with
            // no domain set.
            LogicalDatatype sld = sourceObject.getLogicalDatatype();
            if (sld != null) {
              LogicalDatatype tld = (LogicalDatatype) targetObject.getDesign().getLogicalDatatypeSet().getByName(sld.getName());
              if (tld != null) {
                targetObject.setLogicalDatatype(tld);
                targetObject.setUse((short) 1);
              }
            }
          }
        }
      }
    } else if (sourceObject.getUse() == 1) {
      // Logical datatypes are matched by name. With no match, the target keeps its previous
      // logical datatype.
      LogicalDatatype sourceLogicalDatatype = sourceObject.getLogicalDatatype();
      if (sourceLogicalDatatype != null) {
        LogicalDatatype targetLogicalDatatype = (LogicalDatatype) targetObject.getDesign().getLogicalDatatypeSet().getByName(sourceLogicalDatatype.getName());
        if (targetLogicalDatatype != null) {
          targetObject.setLogicalDatatype(targetLogicalDatatype);
        }

      }
    } else if (sourceObject.getUse() == 3) {
      StructuredType sst = sourceObject.getStructuredType();
      // A structured type with no counterpart leaves the target's current type unchanged, but the
      // reference flag below is copied regardless.
      StructuredType st = (StructuredType) CompareModelToModel.getCorrespondingObject(targetObject.getDesign().getDataTypesDesign().getStructuredTypeSet(), sst);
      if(st != null) {
        targetObject.setStructuredType(st);
      }

      targetObject.setReference(sourceObject.isReference());

      Iterator psts = sourceObject.getPermittedSubTypes().iterator();
      List npst = targetObject.getPermittedSubTypes();
      // Permitted subtypes are rebuilt from nothing. Subtypes without a target counterpart are
      // dropped, so the list can shrink.
      npst.clear();
      while(psts.hasNext()) {
        StructuredType pst = (StructuredType) psts.next();
        st = (StructuredType) CompareModelToModel.getCorrespondingObject(targetObject.getDesign().getDataTypesDesign().getStructuredTypeSet(), pst);
        if(st != null) {
          npst.add(st);
        }
      }

    } else if (sourceObject.getUse() == 4) {
      CollectionType cst = sourceObject.getCollectionType();
      CollectionType ct = (CollectionType) CompareModelToModel.getCorrespondingObject(targetObject.getDesign().getDataTypesDesign().getCollectionTypeSet(), cst);
      if(ct != null) {
        targetObject.setCollectionType(ct);
      }
    } else if (sourceObject.getUse() == 2) {
      DistinctType cst = sourceObject.getDistinctType();
      DistinctType ct = (DistinctType) CompareModelToModel.getCorrespondingObject(targetObject.getDesign().getDataTypesDesign().getDistinctTypeSet(), cst);
      if(ct != null) {
        targetObject.setDistinctType(ct);
      }
    }

    // Size, precision and scale are copied under these parameter names whatever the use code,
    // before the general parameter copy.
    targetObject.setDataTypeParameter("size", sourceObject.getSize());
    targetObject.setDataTypeParameter("precision", sourceObject.getPrecision());
    targetObject.setDataTypeParameter("scale", sourceObject.getScale());

    targetObject.copyParametersFrom(sourceObject);
    copySourceStamp(sourceObject, targetObject);
  }

  /**
   * Copies data type, scope, nullability, defaults, comments and constraints. Domains are always
   * copied when missing, because true is passed for copyDomain.
   */
  public static void copyPropertiesFromCOWD_To_COWD(ContainedObjectWithDomain sourceColumn, ContainedObjectWithDomain targetColumn, Map correspondenceMap) {
    targetColumn.setTemporaryWriteable(true);
    copyDataTypeFromCOWD_To_COWD(sourceColumn, targetColumn, true);

    // The scope is resolved first through the given map and then by searching the target's tables
    // or entities for a corresponding object. If neither finds one, or the source has no scope,
    // the target's scope is cleared.
    if (sourceColumn.getScope() != null) {
      DesignObject element = sourceColumn.getScope();
      DesignObject answer = (DesignObject) correspondenceMap.get(element.getObjectID());
      if (answer == null) {
        if (element instanceof Table) {
          answer = CompareModelToModel.getCorrespondingObject(targetColumn.getDesign().getRelationalDesign().getTableSet(), element);
        } else if (element instanceof Entity) {
          answer = CompareModelToModel.getCorrespondingObject(targetColumn.getDesign().getLogicalDesign().getEntitySet(), element);
        }
      }
      if (answer != null) {
        targetColumn.setScopeId(answer.getObjectID());
      } else {
        targetColumn.setScopeId(null);
      }
    } else {
      targetColumn.setScopeId(null);
    }

    targetColumn.setAllowSubtypeSubstitution(sourceColumn.isAllowSubtypeSubstitution());
    targetColumn.setNullsAllowed(sourceColumn.getNullsAllowed());
    targetColumn.setConstraintName(sourceColumn.getConstraintName());
    targetColumn.setDefaultValue(sourceColumn.getDefaultValue());
    targetColumn.setUsesDefaultValue(sourceColumn.getUsesDefaultValue());
    targetColumn.setCommentInRDBMS(sourceColumn.getCommentInRDBMS());
    targetColumn.setComment(sourceColumn.getComment());
    targetColumn.setNotes(sourceColumn.getNotes());
    targetColumn.setSourceType(sourceColumn.getSourceType());
    targetColumn.setFormulaDesc(sourceColumn.getFormulaDesc());
    // Writability ends here, before the domain-constraint flag and the constraint copies that
    // follow.
    targetColumn.setTemporaryWriteable(false);
    targetColumn.setUseDomainConstraints(sourceColumn.getUseDomainConstraints());
    // Check, range and list-of-values constraints are copied only when the column does not use its
    // domain's constraints.
    if (!(sourceColumn.getUseDomainConstraints())) {
      EngCOPropertiesComparator.copyCheckConstraint(sourceColumn,  targetColumn);
      EngCOPropertiesComparator.copyRangeConstraint(sourceColumn,  targetColumn);
      EngCOPropertiesComparator.copyLOVConstraint(sourceColumn,  targetColumn);
    }
  }
  
  /**
   * Copies the column-only settings verbatim inside its own writable window: abbreviation,
   * computed flag, form and report defaults, sensitivity flags, and identity and auto-increment
   * options.
   */
  private static void copyColumnSpecificProperties(Column sourceColumn, Column targetColumn) {
    targetColumn.setTemporaryWriteable(true);
    targetColumn.setAbbreviation(sourceColumn.getAbbreviation());
    targetColumn.setComputed(sourceColumn.isComputed());
    targetColumn.setNotNullConstraintName(sourceColumn.getNotNullConstraintName());
    targetColumn.setDefaultLabel(sourceColumn.getDefaultLabel());
    targetColumn.setDefaultFormatMask(sourceColumn.getDefaultFormatMask());
    targetColumn.setDefaultFormDisplayWidth(sourceColumn.getDefaultFormDisplayWidth());
    targetColumn.setDefaultFormMaximumWidth(sourceColumn.getDefaultFormMaximumWidth());
    targetColumn.setDefaultFormHeight(sourceColumn.getDefaultFormHeight());
    targetColumn.setDefaultHelpText(sourceColumn.getDefaultHelpText());
    targetColumn.setDefaultReadOnly(sourceColumn.isDefaultReadOnly());
    targetColumn.setDefaultDisplayedOnReports(sourceColumn.isDefaultDisplayedOnReports());
    targetColumn.setDefaultDisplayedOnForms(sourceColumn.isDefaultDisplayedOnForms());
    targetColumn.setDefaultDisplayAs(sourceColumn.getDefaultDisplayAs());
    targetColumn.setOid(sourceColumn.isOid());
    targetColumn.setContainsPII(sourceColumn.isContainsPII());
    targetColumn.setContainsSensitiveInformation(sourceColumn.isContainsSensitiveInformation());
    targetColumn.setMaskData(sourceColumn.isMaskData());
    targetColumn.setAutoIncrementColumn(sourceColumn.isAutoIncrementColumn());

    targetColumn.setIdentityColumn(sourceColumn.isIdentityColumn());

    targetColumn.setAutoIncrementGenerateAlways(sourceColumn.isAutoIncrementGenerateAlways());
    targetColumn.setAutoIncrementStartWith(sourceColumn.getAutoIncrementStartWith());
    targetColumn.setAutoIncrementIncrementBy(sourceColumn.getAutoIncrementIncrementBy());
    targetColumn.setAutoIncrementMinValue(sourceColumn.getAutoIncrementMinValue());
    targetColumn.setAutoIncrementMaxValue(sourceColumn.getAutoIncrementMaxValue());
    targetColumn.setAutoIncrementCycle(sourceColumn.isAutoIncrementCycle());
    targetColumn.setAutoIncrementDisableCache(sourceColumn.isAutoIncrementDisableCache());
    targetColumn.setAutoIncrementCache(sourceColumn.getAutoIncrementCache());
    targetColumn.setAutoIncrementOrder(sourceColumn.isAutoIncrementOrder());
    targetColumn.setAutoIncrementSequenceName(sourceColumn.getAutoIncrementSequenceName());
    targetColumn.setAutoIncrementTriggerName(sourceColumn.getAutoIncrementTriggerName());
    targetColumn.setAutoIncrementGenerateTrigger(sourceColumn.isAutoIncrementGenerateTrigger());
    targetColumn.setTemporaryWriteable(false);
  }
  
  /**
   * Merges the table's non-foreign-key keys as indexes: it creates the unmapped ones, applies
   * comparators to the mapped ones and sets merge flags. Foreign-key indexes are skipped because
   * processFK creates them through addFK.
   */
  private void processIndexes(Table sourceTable) {
    Table targetTable = (Table) objectsMap.get(sourceTable.getObjectID());
    if (targetTable != null) {
      KeyObject[] sourceKeys = sourceTable.getKeys();
      for (int i = 0; i < sourceKeys.length; i++) {
        KeyObject sourceKey = (KeyObject) sourceKeys[i];
        if (!(sourceKey.isFK())) {
          Index targetKey = (Index) objectsMap.get(sourceKey.getObjectID());
          if (sourceKey.shouldBeMerge()) {
            if (targetKey == null) {
              // Each key reaching this point is cast to Index. The new index gets the source's
              // schema, name and imported ID, and is registered before its columns are copied.
              targetKey = targetTable.createIndex();
              targetKey.setImportedId(sourceKey.getObjectID());
              
              SchemaObject schemaObject = sourceKey.getSchemaObject();
              if (schemaObject != null) {
                SchemaObject ontarget = (SchemaObject) objectsMap.get(schemaObject.getObjectID());
                if (ontarget != null) {
                  targetKey.setSchemaObject(ontarget);
                }
              }
              
              targetKey.setName(sourceKey.getName());
              objectsMap.put(sourceKey.getObjectID(), targetKey);
              copyPropertiesFromIndexToIndex((Index) sourceKey, targetKey);
              copySourceStamp(sourceKey, targetKey);
            } else {
              PropertiesComparator indexComparator = (PropertiesComparator) comparatorsMap.get(sourceKey.getObjectID() + targetKey.getObjectID());
              if (indexComparator != null) {
                indexComparator.copySelectedProperties();
              }
            }
            // Set on both new and existing counterparts of a merged key.
            targetKey.setShouldMerge(true);
          } else {
            if (targetKey != null) {
              targetKey.setShouldMerge(false);
            }
          }
        }
      }
    }
  }
  
  /**
   * Copies comments and the index-state, expression and spatial settings. The generator link is
   * kept only when it maps to a CandidateKey.
   */
  private void copyPropertiesFromIndexToIndex(Index sourceIndex, Index targetIndex) {
    if ((sourceIndex.getGeneratorID() != null) && (!(ModelIDObject.USER_GENERATED.equals(sourceIndex.getGeneratorID())))) {
      DesignObject generator = (DesignObject) objectsMap.get(sourceIndex.getGeneratorID());
      if ((generator != null) && (generator instanceof CandidateKey)) {
        targetIndex.setGeneratorID(generator.getObjectID());
      }
    }
    targetIndex.setCommentInRDBMS(sourceIndex.getCommentInRDBMS());
    targetIndex.setComment(sourceIndex.getComment());
    targetIndex.setNotes(sourceIndex.getNotes());
    ContainedObject[] sourceColumns = sourceIndex.getElements();
    for (int i = 0; i < sourceColumns.length; i++) {
      ContainedObject sourceColumn = sourceColumns[i];
      String sortOrderString = sourceIndex.getColumnSortOrder(sourceColumn);
      Column targetColumn = (Column) objectsMap.get(sourceColumn.getObjectID());
      // A column is added only when its counterpart belongs to the same table as the target index.
      // Unmapped columns are left out of the index, together with their sort order.
      if ((targetColumn != null) && (targetColumn.getContainer() == targetIndex.getContainerObject())) {
        targetIndex.add(targetColumn);
        targetIndex.setColumnSortOrder(targetColumn, sortOrderString);
      }
    }
    targetIndex.setIndexState(sourceIndex.getIndexState());
    targetIndex.setIndexExpression(sourceIndex.getIndexExpression());
    targetIndex.setSpatialIndex(sourceIndex.isSpatialIndex());
    targetIndex.setLayerType(sourceIndex.getLayerType());
    targetIndex.setDimensionsNumber(sourceIndex.getDimensionsNumber());
    targetIndex.setGeodetic(sourceIndex.getGeodetic());
  }
  
  /**
   * Makes the target index's columns follow the source's mapped columns. It adds each mapped
   * column with its sort order, removes target columns outside that set, then moves each one to
   * its source position. For example, a merged list A', B' moves A' to position 0 and B' to 1.
   * Source columns with no counterpart are skipped.
   */
  public static void synchronizeColumnsFromIndexToKey(Index sourceIndex, Index targetIndex) {
    ContainedObject[] currentColumns = sourceIndex.getElements();
    List mergedColumnsList = new ArrayList();
    for (int i = 0; i < currentColumns.length; i++) {
      Column sourceColumn = (Column) currentColumns[i];
      Column targetColumn = getTargetColumn(sourceColumn);
      if (targetColumn != null) {
        mergedColumnsList.add(targetColumn);
        targetIndex.add(targetColumn);
        targetIndex.setColumnSortOrder(targetColumn, sourceIndex.getColumnSortOrder(sourceColumn));
      }
    }
    ContainedObject[] columns = targetIndex.getElements();
    for (int i = 0; i < columns.length; i++) {
      if (!mergedColumnsList.contains(columns[i])) {
        targetIndex.remove(columns[i]);
      }
    }
    for (int i = 0; i < mergedColumnsList.size(); i++) {
      targetIndex.moveToIndex((ContainedObject) mergedColumnsList.get(i), i);
    }
  }
  
  /**
   * Returns null when the source column has no counterpart in objectsMap.
   */
  private static  Column getTargetColumn(Column sourceColumn) {
    return (Column) objectsMap.get(sourceColumn.getObjectID());
  }
  
  /**
   * Merges table-level check constraints. A new one is created from the source's name and rule,
   * added to the target table and registered; an existing one gets its comparator. The merge flags
   * are set the same way as for indexes.
   */
  private void processConstraints(Table sourceTable) {
    Table targetTable = (Table) objectsMap.get(sourceTable.getObjectID());
    if (targetTable != null) {
      List checkConstraints = sourceTable.getCheckConstraints();
      for (Iterator iterator = checkConstraints.iterator(); iterator.hasNext();) {
        TableLevelConstraint sourceConstraint = (TableLevelConstraint) iterator.next();
        TableLevelConstraint targetConstraint = (TableLevelConstraint) objectsMap.get(sourceConstraint.getObjectID());
        if (sourceConstraint.shouldBeMerge()) {
          if (targetConstraint == null) {
            targetConstraint = targetTable.createCheckConstraint(sourceConstraint.getName(), sourceConstraint.getRule());
            targetConstraint.setImportedId(sourceConstraint.getObjectID());
            targetTable.addCheckConstraint(targetConstraint);
            objectsMap.put(sourceConstraint.getObjectID(), targetConstraint);
            copySourceStamp(sourceConstraint, targetConstraint);
          } else {
            PropertiesComparator comparator = (PropertiesComparator) comparatorsMap.get(sourceConstraint.getObjectID() + targetConstraint.getObjectID());
            if (comparator != null) {
              comparator.copySelectedProperties();
            }
          }
          targetConstraint.setShouldMerge(true);
        } else {
          if (targetConstraint != null) {
            targetConstraint.setShouldMerge(false);
          }
        }
      }
    }
  }
  
  /**
   * Walks the associations captured in execute. An association is merged only when both its local
   * table and the association itself are selected; otherwise its existing counterpart and that
   * counterpart's local FK index are flagged as not merged.
   */
  private void processForeignKeys() {
    for (int i = 0; i < fkeys.size(); i++) {
      FKIndexAssociation sourceAssociation = (FKIndexAssociation) fkeys.get(i);
      FKIndexAssociation targetAssociation = (FKIndexAssociation) objectsMap.get(sourceAssociation.getObjectID());
      if (sourceAssociation.getContainerWithKeyObject().shouldBeMerge()) {
        if (sourceAssociation.shouldBeMerge()) {
          if (targetAssociation == null) {
            // With no counterpart, processFK builds one. Its failure to find tables or indexes is
            // silent.
            processFK(sourceAssociation);
          } else {
            PropertiesComparator comparator = (PropertiesComparator) comparatorsMap.get(sourceAssociation.getObjectID() + targetAssociation.getObjectID());
            if (comparator != null) {
              comparator.copySelectedProperties();
              // For an existing association, columns are synchronized only when a comparator
              // exists. The edge reset follows, so the diagram line matches the new columns.
              synchronizeFKColumns(sourceAssociation, targetAssociation);
              targetAssociation.resetEdgeParams();
            }
          }
          if (targetAssociation != null) {
            targetAssociation.setShouldMerge(true);
            targetAssociation.getLocalFKIndex().setShouldMerge(true);
          }
        } else {
          if (targetAssociation != null) {
            targetAssociation.setShouldMerge(false);
            targetAssociation.getLocalFKIndex().setShouldMerge(false);
          }
        }
      } else {
        if (targetAssociation != null) {
          targetAssociation.setShouldMerge(false);
          targetAssociation.getLocalFKIndex().setShouldMerge(false);
        }
      }
    }
  }
  
  /**
   * Builds a target foreign key for a source association. It resolves the local and remote target
   * tables and the remote index, and does nothing if any of them cannot be found. The new
   * association and its local FK index are registered before synchronizeFKColumns so that later
   * lookups see them.
   */
  public void processFK(FKIndexAssociation sourceAssociation) {
    Table sourceRemoteTable = (Table) sourceAssociation.getRemoteTable();
    Table sourceLocalTable = (Table) sourceAssociation.getContainerWithKeyObject();
    Table targetRemoteTable = (Table) objectsMap.get(sourceRemoteTable.getObjectID());
    Table targetLocalTable = (Table) objectsMap.get(sourceLocalTable.getObjectID());
    if (targetRemoteTable == null) {
      if (targetLocalTable != null) {
        // Falls back to an object with the same ID in the target's design. This finds tables that
        // already sit in the target without a mapping.
        targetRemoteTable = (Table) targetLocalTable.getDesign().getDesignObject(sourceRemoteTable.getObjectID());
      }
    }
    if ((targetRemoteTable != null) && (targetLocalTable != null)) {
      Index sourceIndex = sourceAssociation.getRemoteIndex();
      KeyObject targetIndex = (KeyObject) objectsMap.get(sourceIndex.getObjectID());
      if (targetIndex == null) {
        // The remote index uses the same two-step lookup: objectsMap first, then the design by
        // source ID.
        targetIndex = (KeyObject) targetLocalTable.getDesign().getDesignObject(sourceIndex.getObjectID());
      }
      if (targetIndex != null) {
        FKIndexAssociation targetAssociation = targetLocalTable.addFK(targetIndex);
        objectsMap.put(sourceAssociation.getObjectID(), targetAssociation);
        objectsMap.put(sourceAssociation.getLocalFKIndex().getObjectID(), targetAssociation.getLocalFKIndex());
        // The generator link is kept only when it maps to a Relation.
        if ((sourceAssociation.getGeneratorID() != null) && (!(ModelIDObject.USER_GENERATED.equals(sourceAssociation.getGeneratorID())))) {
          DesignObject generator = (DesignObject) objectsMap.get(sourceAssociation.getGeneratorID());
          if ((generator != null) && (generator instanceof Relation)) {
            targetAssociation.setGeneratorID(generator.getObjectID());
          }
        }
        targetAssociation.setImportedId(sourceAssociation.getObjectID());
        targetAssociation.setName(sourceAssociation.getName());
        copySourceStamp(sourceAssociation, targetAssociation);
        synchronizeFKColumns(sourceAssociation, targetAssociation);
        targetAssociation.setDeleteRule(sourceAssociation.getDeleteRule());
        targetAssociation.setComment(sourceAssociation.getComment());
        targetAssociation.setCommentInRDBMS(sourceAssociation.getCommentInRDBMS());
        targetAssociation.setNotes(sourceAssociation.getNotes());
        targetAssociation.setMandatory(sourceAssociation.isMandatory());
        targetAssociation.setTransferable(sourceAssociation.isTransferable());
        // Edge parameters are reset after the columns are set, so the diagram connection is
        // recomputed.
        targetAssociation.resetEdgeParams();
      }
    }
  }
  
  /**
   * Creates or updates the target of each view selected for merge and copies its stamps. Views not
   * selected are left untouched, and their counterparts' merge flags are not changed.
   */
  private void processTableViews() {
    Iterator iterator = sourceDesignPart.getTableViewSet().iterator();
    while (iterator.hasNext()) {
      TableView sourceView = (TableView) iterator.next();
      if (sourceView.shouldBeMerge()) {
        TableView targetView = processTableView(sourceView);
        copySourceStamp(sourceView, targetView);
      }
    }
  }
  
  /**
   * Mirrors processTable for views. It sets notEmpty from the target's existing views, creates,
   * registers and places a new view, or applies the comparator to an existing one.
   */
  private TableView processTableView(TableView sourceView) {
    TableView targetView = (TableView) objectsMap.get(sourceView.getObjectID());
    if (targetView == null) {
      if (targetDesignPart.getTableViewSet().size() > 0 && count == 0) {
        notEmpty = true;
      } 
      // The new view is registered before its properties are copied, and the property copy
      // registers the view's column views too.
      targetView = targetDesignPart.createTableView(sourceView.getName());
      targetView.setImportedId(sourceView.getObjectID());
      objectsMap.put(sourceView.getObjectID(), targetView);
      SchemaObject schemaObject = sourceView.getSchemaObject();
      if (schemaObject != null) {
        SchemaObject ontarget = (SchemaObject) objectsMap.get(schemaObject.getObjectID());
        if (ontarget != null) {
          targetView.setSchemaObject(ontarget);
        }
      }
      copyPropertiesFromTableViewToTableView(sourceView, targetView);
      if (notEmpty) {
        moveGraphical(sourceDesignPart, targetDesignPart, targetView, sourceView);
      } else {
        count += 1;
        setObjectBounds(sourceView, targetView);
      }
    } else {
      PropertiesComparator comparator = (PropertiesComparator) comparatorsMap.get(sourceView.getObjectID() + targetView.getObjectID());
      if (comparator != null) {
        comparator.copySelectedProperties();
      }
    }
    return targetView;
  }
  
  /**
   * Only an Oracle storage design holds snapshots; any other source storage design contributes
   * none.
   */
  private void proccessSnapshots() {
    StorageDesign  std = sourceDesignPart.getStorageDesign();
    if (std instanceof StorageDesignOracle) {
      StorageDesignOracle snapshotStorageDesign = (StorageDesignOracle) std;
      Iterator iterator = snapshotStorageDesign.getSnapshotSet().iterator();
      while (iterator.hasNext()) {
        SnapshotOracle sourceSnapshot = (SnapshotOracle) iterator.next();
        if (sourceSnapshot.shouldBeMerge()) {
          copySourceStamp(sourceSnapshot, processSnapshot(sourceSnapshot));
        }
      }
    }
  }
  
  /**
   * Creates a snapshot copied from the source, or applies the comparator and marks the existing
   * one dirty. The target storage is cast to Oracle.
   */
  private SnapshotOracle processSnapshot(SnapshotOracle sourceSnapshot) {
    StorageDesignOracle targetStorage = (StorageDesignOracle) targetDesignPart.getStorageDesign();
    SnapshotOracle targetSnapshot = (SnapshotOracle) objectsMap.get(sourceSnapshot.getObjectID());
    if (targetSnapshot == null) {
      targetSnapshot = targetStorage.getSnapshotSet().createSnapshot();
      objectsMap.put(sourceSnapshot.getObjectID(), targetSnapshot);
      sourceSnapshot.copy(targetSnapshot);
    } else {
      PropertiesComparator comparator = (PropertiesComparator) comparatorsMap.get(sourceSnapshot.getObjectID()+ targetSnapshot.getObjectID());
      if (comparator != null) {
        comparator.copySelectedProperties();
        targetSnapshot.setDirty(true);
      }
    }
    return targetSnapshot;
  }
  
  /**
   * Same pattern as snapshots, for sequences of an Oracle source storage design.
   */
  private void proccessSequence() {
    StorageDesign  std = sourceDesignPart.getStorageDesign();
    if (std instanceof StorageDesignOracle) {
      StorageDesignOracle sequenceStorageDesign = (StorageDesignOracle) std;
      Iterator iterator = sequenceStorageDesign.getSequenceSet().iterator();
      while (iterator.hasNext()) {
        SequenceOracle sourceSequence = (SequenceOracle) iterator.next();
        if (sourceSequence.shouldBeMerge()) {
          copySourceStamp(sourceSequence, proccessSequence(sourceSequence));
        }
      }
    }
  }
  
  /**
   * A new sequence is registered before the source copies itself into it. An existing one is
   * marked dirty only when a comparator was applied.
   */
  private SequenceOracle proccessSequence(SequenceOracle sourceSequence) {
    StorageDesignOracle targetStorage = (StorageDesignOracle) targetDesignPart.getStorageDesign();
    SequenceOracle targetSequence = (SequenceOracle) objectsMap.get(sourceSequence.getObjectID());
    if (targetSequence == null) {
      targetSequence = targetStorage.getSequenceSet().createSequence();
      objectsMap.put(sourceSequence.getObjectID(), targetSequence);
      sourceSequence.copy(targetSequence);
    } else {
      PropertiesComparator comparator = (PropertiesComparator) comparatorsMap.get(sourceSequence.getObjectID() + targetSequence.getObjectID());
      if (comparator != null) {
        comparator.copySelectedProperties();
        targetSequence.setDirty(true);
      }
    }
    return targetSequence;
  }
  
  /**
   * Fills a new target view: generator link (only for an EntityView), comments, structured type,
   * query clauses, containers, order-by columns, element columns and group-by.
   */
  private void copyPropertiesFromTableViewToTableView(TableView sourceView, TableView targetView) {
    if ((sourceView.getGeneratorID() != null) && (!(ModelIDObject.USER_GENERATED.equals(sourceView.getGeneratorID())))) {
      DesignObject designObject = (DesignObject) objectsMap.get(sourceView.getGeneratorID());
      if ((designObject != null) && (designObject instanceof EntityView)) {
        targetView.setGeneratorID(designObject.getObjectID());
      }
    }
    targetView.setComment(sourceView.getComment());
    targetView.setCommentInRDBMS(sourceView.getCommentInRDBMS());
    targetView.setNotes(sourceView.getNotes());
    StructuredType sourceST = sourceView.getBasedOnStructuredType();
    if (sourceST != null) {
      StructuredType targetST = (StructuredType) objectsMap.get(sourceST.getObjectID());
      if (targetST != null) {
        try {
          targetView.setBasedOnStructuredType(targetST);
        } finally {
          ApplicationView.loading = false;
        }
      }
    } else {
      targetView.setBasedOnStructuredType(null);
    }
    targetView.setSyntaxProvider(sourceView.getSyntaxProvider());
    targetView.setWhere(sourceView.getWhere());
    targetView.setGroupBy(sourceView.getGroupBy());
    targetView.setHaving(sourceView.getHaving());
    targetView.setUserDefined(sourceView.getUserDefined());
    targetView.setUserDefinedSQL(sourceView.getUserDefinedSQL());
    // Each container key is kept as is, but a container is added only if it is a source table with
    // a merged counterpart.
    Set containers = sourceView.getContainerMap().keySet();
    for (Iterator iterator = containers.iterator(); iterator.hasNext();) {
      String key = (String) iterator.next();
      String sourceContainerID = (String) sourceView.getContainerID(key);
      Table sourceTable = (Table) sourceDesignPart.getTableSet().getObjectByID(sourceContainerID);
      if (sourceTable != null) {
        Table targetTable = (Table) objectsMap.get(sourceTable.getObjectID());
        if (targetTable != null) {
          targetView.addToContainers((ContainerObject) targetTable, key);
        }
      }
    }
    containers = sourceView.getOrderByMap().keySet();
    for (Iterator iterator = containers.iterator(); iterator.hasNext();) {
      String key = (String) iterator.next();
      // Each order-by entry becomes a new column view, copied from the source and registered. An
      // entry missing from the order-by list is reported on standard output and skipped.
      ColumnView sourceOrderBy = (ColumnView) sourceView.getObjectByID(sourceView.getOrderByList(), key);
      if(sourceOrderBy != null) {
        ColumnView targetColumn = new ColumnView(targetView.getDesignPart());
        targetColumn.setDesign(targetView.getDesign());
        copyColumnToColumn(sourceOrderBy, targetColumn);
        targetColumn.setView(targetView);
        targetView.addToOrderBy(targetColumn, ((String) sourceView.getOrderByMap().get(key)));
        objectsMap.put(sourceOrderBy.getObjectID(), targetColumn);
      } else {
        System.out.println("MergingModels.copyPropertiesFromTableViewToTableView: Unable to find ColumnView: " + key);
      }
    }
    // Only views for which isBST is false get fresh copies of their element columns. Each copy is
    // registered so that group-by can find it.
    if (!(sourceView.isBST())) {
      for (int i = 0; i < sourceView.getElements().length; i++) {
        ColumnView sourceColumn = (ColumnView) sourceView.getElements()[i];
        ColumnView targetColumn = new ColumnView(targetView.getDesignPart());
        targetColumn.setDesign(targetView.getDesign());
        copyColumnToColumn(sourceColumn, targetColumn);
        targetColumn.setView(targetView);
        targetColumn.setContainer(targetView);
        targetView.add(targetColumn);
        objectsMap.put(sourceColumn.getObjectID(), targetColumn);
      }
    }
    // Group-by must follow the element copies, because it finds its target columns through the
    // mappings made there. Unmapped entries are dropped.
    for (int i = 0; i < sourceView.getGroupByList().size(); i++) {
      ColumnView sourceColumn = (ColumnView) sourceView.getGroupByList().get(i);
      ColumnView targetColumn = (ColumnView) objectsMap.get(sourceColumn.getObjectID());
      if (targetColumn != null) {
        targetView.addGroupByList(targetColumn);
      }
    }
  }
  
  /**
   * Copies a view column's defaults, alias, expression and data type. The referenced column and
   * table are mapped through objectsMap and become null when they have no counterpart. The scope
   * ID and structured type are copied as they are, not remapped.
   */
  public static void copyColumnToColumn(ColumnView sourceColumn, ColumnView targetColumn) {
    if ((sourceColumn.getGeneratorID() != null) && (!(ModelIDObject.USER_GENERATED.equals(sourceColumn.getGeneratorID())))) {
      DesignObject generator = (DesignObject) objectsMap.get(sourceColumn.getGeneratorID());
      if ((generator != null) && (generator instanceof AttributeView)) {
        targetColumn.setGeneratorID(generator.getObjectID());
      }
    }
    sourceColumn.copyDefaults(targetColumn);
    targetColumn.setTableAlias(sourceColumn.getTableAlias());
    targetColumn.setAlias(sourceColumn.getAlias());
    targetColumn.setExpression(sourceColumn.getExpression());
    targetColumn.setDataType(sourceColumn.getDataType());
    if (sourceColumn.getReferencedColumn() != null) {
      Column column = (Column) objectsMap.get(sourceColumn.getReferencedColumn().getObjectID());
      targetColumn.setReferencedColumn(column);
    }
    if (sourceColumn.getTable() != null) {
      Table table = (Table) objectsMap.get(sourceColumn.getTable().getObjectID());
      targetColumn.setTable(table);
    }
    targetColumn.setScopeId(sourceColumn.getScopeId());
    targetColumn.setReference(sourceColumn.isReference());
    targetColumn.setStructuredType(sourceColumn.getStructuredType());
  }
  
  /**
   * Returns true only when both indexes have the same number of columns and, position by position,
   * the target column is the mapped counterpart and the sort orders match. Order counts: source A,
   * B against target B', A' fails at position 0.
   */
  public static boolean haveIdenticalColumnsAndSortType(Index sourceIndex, Index targetIndex, Map correspondenceMap) {
    if (sourceIndex.getElementsCollection().size() != targetIndex.getElementsCollection().size()) {
      return false;
    }
    ContainedObject[] columnSet1 = sourceIndex.getElements();
    for (int i = 0; i < columnSet1.length; i++) {
      Column column1 = (Column) columnSet1[i];
      Column column2 = (Column) targetIndex.getElement(i);
      if (!(column2.equals(correspondenceMap.get(column1.getObjectID())))) {
        return false;
      }
      if (!(sourceIndex.getColumnSortOrder(column1).equals(targetIndex.getColumnSortOrder(column2)))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Gives static access to allObject.
   */
  public static Map getAllObject() {
    return allObject;
  }
  
  /**
   * Sets the target's scope to the mapped table. If there is no scope or no mapping, the target's
   * scope is left as it was.
   */
  public static void setColumnScope(Column sourceColumn, Column targetColumn) {
    Table scope = (Table) sourceColumn.getScope();
    if (scope != null) {
      Table table = (Table) objectsMap.get(scope.getObjectID());
      if (table != null) {
        targetColumn.setScopeId(table.getObjectID());
      }
    }
  }

  /**
   * Aligns the target association's local FK columns with the source. Each source FK column is
   * paired with a remote key column, then linked if a counterpart exists or created if the remote
   * column is mapped. The columns are then ordered in the local FK index to follow the remote key.
   * For example, remote key columns ID1, ID2 put their FK columns at positions 0 and 1.
   */
  public void synchronizeFKColumns(FKIndexAssociation sourceAsso, FKIndexAssociation targetAsso) {
    KeyObject keyObject = sourceAsso.getKeyObject();
    if (keyObject != null) {
      Column[] remoteColumns = (Column[]) keyObject.getElements();
      Table sourceLocalTable = (Table) sourceAsso.getContainerWithKeyObject();
      Table targetLocalTable = (Table) targetAsso.getContainerWithKeyObject();

      List mergedColumns = new ArrayList();
      for (int i = 0; i < remoteColumns.length; i++) {
        // Finds the source local column that the association ties to this remote column. Remote
        // columns without one are skipped.
        Column sourceFKColumn = (Column) sourceLocalTable.getFKColumn(sourceAsso, remoteColumns[i]);

        if (sourceFKColumn != null) {
          Column targetFKColumn = (Column) objectsMap.get(sourceFKColumn.getObjectID());
          Column targetReferColumn = null;
          if (targetFKColumn != null) {
            String id = remoteColumns[i].getObjectID();
            // For an existing FK column, the remote counterpart can also be found in the design by
            // its source ID. The creation path below uses only objectsMap.
            targetReferColumn = (Column) objectsMap.get(id);
            if (targetReferColumn == null) {
              targetReferColumn = (Column) targetLocalTable.getDesign().getDesignObject(id);
            }
            if (targetReferColumn != null) {
              targetFKColumn.addFKAssociation(targetReferColumn, targetAsso);
              targetAsso.getLocalFKIndex().add(targetFKColumn);
              mergedColumns.add(targetFKColumn);
            }
          } else {
            targetReferColumn = (Column) objectsMap.get(remoteColumns[i].getObjectID());

            if (targetReferColumn != null) {
              // A new FK column is created against the remote counterpart, then named, filled,
              // stamped, positioned and registered so that reorderColumns and views can find it.
              targetFKColumn = targetLocalTable.createColumnFK(targetReferColumn, targetAsso);
              targetFKColumn.setName(sourceFKColumn.getName());
              copyPropertiesFromColumnToColumn(sourceFKColumn, targetFKColumn);
              copySourceStamp(sourceFKColumn, targetFKColumn);
              targetFKColumn.moveToIndex(sourceFKColumn.getIndex());
              targetAsso.getLocalFKIndex().add(targetFKColumn);
              mergedColumns.add(targetFKColumn);
              objectsMap.put(sourceFKColumn.getObjectID(), targetFKColumn);
            }
          }
        }
      }
      // Only the columns handled in this call are positioned. Any other column in the index keeps
      // its place after them.
      for (int i = 0; i < mergedColumns.size(); i++) {
        targetAsso.getLocalFKIndex().moveToIndex((ContainedObject) mergedColumns.get(i), i);
      }
    }
  }

  /**
   * Rebuilds an existing target view's structure from the source. It clears and refills the
   * containers, element columns, order-by and group-by. Unlike
   * copyPropertiesFromTableViewToTableView, any mapped ContainerObject can become a container, not
   * only tables.
   */
  public static void synchronizeColumnsView(TableView sourceView, TableView targetView) {
    targetView.removeAllFromElements();
    Set containers = sourceView.getContainerMap().keySet();
    for (Iterator iterator = containers.iterator(); iterator.hasNext();) {
      String key = (String) iterator.next();
      String sourceContainerID = (String) sourceView.getContainerID(key);
      // The container is found through the source view's design, then translated through
      // objectsMap.
      DesignObject designObject = sourceView.getDesign().getDesignObject(sourceContainerID);
      if (designObject != null) {
        designObject = (DesignObject) objectsMap.get(designObject.getObjectID());
        if ((designObject != null) && (designObject instanceof ContainerObject)) {
          targetView.addToContainers((ContainerObject) designObject, key);
        }
      }
    }
    // Elements and group-by are cleared before the rebuild so stale column views do not remain.
    targetView.removeAllElements();
    targetView.removeAllGroupByList();
    containers = sourceView.getOrderByMap().keySet();
    for (Iterator iterator = containers.iterator(); iterator.hasNext();) {
      String key = (String) iterator.next();
      ColumnView sourceOrderBy = (ColumnView) sourceView.getObjectByID(sourceView.getOrderByList(), key);
      if(sourceOrderBy != null) {
        ColumnView targetColumn = new ColumnView(targetView.getDesignPart());
        targetColumn.setDesign(targetView.getDesign());
        copyColumnToColumn(sourceOrderBy, targetColumn);
        targetColumn.setView(targetView);
        targetView.addToOrderBy(targetColumn, ((String) sourceView.getOrderByMap().get(key)));
        objectsMap.put(sourceOrderBy.getObjectID(), targetColumn);
      } else {
        System.out.println("MergingModels.copyPropertiesFromTableViewToTableView: Unable to find ColumnView: " + key);
      }
    }
    if (!(sourceView.isBST())) {
      for (int i = 0; i < sourceView.getElements().length; i++) {
        ColumnView sourceColumn = (ColumnView) sourceView.getElements()[i];
        ColumnView targetColumn = new ColumnView(targetView.getDesignPart());
        targetColumn.setDesign(targetView.getDesign());
        copyColumnToColumn(sourceColumn, targetColumn);
        targetColumn.setView(targetView);
        targetColumn.setContainer(targetView);
        targetView.add(targetColumn);
        objectsMap.put(sourceColumn.getObjectID(), targetColumn);
      }
    }
    targetView.removeAllFromOrderBy();
    for (int i = 0; i < sourceView.getGroupByList().size(); i++) {
      ColumnView sourceColumn = (ColumnView) sourceView.getGroupByList().get(i);
      ColumnView targetColumn = (ColumnView) objectsMap.get(sourceColumn.getObjectID());
      if (targetColumn != null) {
        targetView.addGroupByList(targetColumn);
      }
    }
  }

  /**
   * Treats the target as non-empty if it already has schema objects and nothing has been placed
   * yet. The flag then steers grid placement of the tables and views that follow.
   */
  private void processSchemaObjects() {
    if (targetDesignPart.getSchemaObjectSet().size() > 0 && count == 0) {
      notEmpty = true;
    } 
    Iterator iterator = sourceDesignPart.getSchemaObjectSet().iterator();
    while (iterator.hasNext()) {
      SchemaObject s = (SchemaObject) iterator.next();
      processSchemaObject(s);
    }
  }
  
  /**
   * A source schema that is already mapped is left alone. Otherwise a target schema with the same
   * name is reused, or created if there is none, and in both cases it is tagged with the source ID
   * and registered. For example, an unmapped source schema "HR" reuses an existing target "HR".
   */
  private void processSchemaObject(SchemaObject source) {
    SchemaObject target = (SchemaObject) objectsMap.get(source.getObjectID());
    if (target == null) {
      target = (SchemaObject) targetDesignPart.getSchemaObjectSet().getByName(source.getName());
      if (target == null) {
        target = targetDesignPart.createSchemaObject(source.getName());
      }
      target.setImportedId(source.getObjectID());
      objectsMap.put(source.getObjectID(), target); 
    }
  }
}
