/*
 * Builds a side-by-side property list for two logical entities, with the left one as source and
 * the right one as target, and copies selected values from left to right. The constructor fills
 * the list at once: first the inherited name and comment holders, then one holder each for scope,
 * type, volumes, growth and normalization. presetAttributesOrder refreshes the attribute-order
 * holder, either from the compare tree node stored by setLeftSelectionObject or from the two
 * entities' element arrays. copySelectedProperties runs the inherited copy first and then writes
 * the entity-specific selections onto the target.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;

public class EntityComparator extends PropertiesComparator
{
  /**
   * Left-hand entity whose values are copied; may be null, in which case its column shows empty
   * strings.
   */
  private final Entity          entity;
  /**
   * Right-hand entity that receives copied values; may be null.
   */
  private final Entity          table;

  /**
   * Compare tree node for this entity, whose children supply the attribute order when a left
   * selection object is present.
   */
  private CompareCWDDesigns     selectionObject;

  public EntityComparator(Entity entity, Entity table)
  {
    super(entity, table);
    // Both fields are assigned before initPropertiesList, because building the list reads them.
    this.entity = entity;
    this.table = table;
    initPropertiesList();
  }

  /**
   * Every holder added here follows one pattern: an absent side shows an empty string, and
   * modified plus selected are set only when both entities exist and their values differ. So an
   * object present on one side only gets nothing preselected by these holders.
   */
  protected void initPropertiesList()
  {
    initNameProperty();
    initCommentsAndNotes();    // Adding Comments, Description and Notes
    //adding scope
    EngPropertyHolder nextPropertyHolder = new PropertyHolder(TEMP_TABLE_SCOPE);
    nextPropertyHolder.setLeftValue(entity != null ? entity.getScope() : "");
    nextPropertyHolder.setRightValue(table != null ? table.getScope() : "");
    if (entity != null && table != null && !entity.getScope().equals(table.getScope())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    // adding type
    nextPropertyHolder = new PropertyHolder(TABLE_TYPE);
    // The type is displayed as the classification name looked up in each side's own design
    // settings but compared by type ID, so equal-looking names still count as different when the
    // IDs differ.
    nextPropertyHolder.setLeftValue(entity != null ? entity.getDesign().getDLSettings().getClassificationTypeNameByID(entity.getTypeID()) : "");
    nextPropertyHolder.setRightValue(table != null ? table.getDesign().getDLSettings().getClassificationTypeNameByID(table.getTypeID()) : "");
    if (entity != null && table != null && !entity.getTypeID().equals(table.getTypeID())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    // adding min volumes
    nextPropertyHolder = new PropertyHolder(MIN_VOLUMES);
    nextPropertyHolder.setLeftValue(entity != null ? entity.getMinVolumes() : "");
    nextPropertyHolder.setRightValue(table != null ? table.getMinVolumes() : "");
    if (entity != null && table != null && !entity.getMinVolumes().equals(table.getMinVolumes())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    // adding expected volumes
    nextPropertyHolder = new PropertyHolder(EXPECTED_VOLUMES);
    nextPropertyHolder.setLeftValue(entity != null ? entity.getExpectedVolumes() : "");
    nextPropertyHolder.setRightValue(table != null ? table.getExpectedVolumes() : "");
    if (entity != null && table != null && !entity.getExpectedVolumes().equals(table.getExpectedVolumes())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    // adding max volumes
    nextPropertyHolder = new PropertyHolder(MAX_VOLUMES);
    nextPropertyHolder.setLeftValue(entity != null ? entity.getMaxVolumes() : "");
    nextPropertyHolder.setRightValue(table != null ? table.getMaxVolumes() : "");
    if (entity != null && table != null && !entity.getMaxVolumes().equals(table.getMaxVolumes())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    // adding growth percent
    nextPropertyHolder = new PropertyHolder(GROWTH_PERCENT);
    nextPropertyHolder.setLeftValue(entity != null ? entity.getGrowthPercent() : "");
    nextPropertyHolder.setRightValue(table != null ? table.getGrowthPercent() : "");
    if (entity != null && table != null && !entity.getGrowthPercent().equals(table.getGrowthPercent())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    // adding growth type
    nextPropertyHolder = new PropertyHolder(GROWTH_TYPE);
    nextPropertyHolder.setLeftValue(entity != null ? entity.getGrowthType() : "");
    nextPropertyHolder.setRightValue(table != null ? table.getGrowthType() : "");
    if (entity != null && table != null && !entity.getGrowthType().equals(table.getGrowthType())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    // adding normal form
    nextPropertyHolder = new PropertyHolder(NORMAL_FORM);
    nextPropertyHolder.setLeftValue(entity != null ? entity.getNormalForm() : "");
    nextPropertyHolder.setRightValue(table != null ? table.getNormalForm() : "");
    if (entity != null && table != null && !entity.getNormalForm().equals(table.getNormalForm())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    // adding adequately normalized
    nextPropertyHolder = new PropertyHolder(ADEQUATELY_NORMALIZED);
    nextPropertyHolder.setLeftValue(entity != null ? entity.getAdequatelyNormalized() : "");
    nextPropertyHolder.setRightValue(table != null ? table.getAdequatelyNormalized() : "");
    if (entity != null && table != null && !entity.getAdequatelyNormalized().equals(table.getAdequatelyNormalized())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
  }

  /**
   * The inherited left-to-right copy runs first, then a second pass over the same holders writes
   * the entity-specific values this class recognizes.
   */
  @Override
  public void copySelectedProperties()
  {
    copyPropertiesFromLeftToRight();
    copyPropertiesFromEntityToEntity();
  }

  /**
   * Acts only when both entities exist; for each selected holder matched by name, the source
   * entity's current value, not the holder's display text, is set on the target, and unmatched
   * names are left alone.
   */
  private void copyPropertiesFromEntityToEntity()
  {
    if (entity != null && table != null) {
      for (EngPropertyHolder propertyHolder : (List<EngPropertyHolder>) propertiesList) {
        if (propertyHolder.isSelected()) {
          if (propertyHolder.getName().equals(TEMP_TABLE_SCOPE)) {
            table.setScope(entity.getScope());
          } else if (propertyHolder.getName().equals(TABLE_TYPE)) {
            // The type ID is copied, not the displayed classification name.
            table.setTypeID(entity.getTypeID());
          } else if (propertyHolder.getName().equals(STRUCTURED_TYPE)) {
            table.setBasedOnStructuredType(entity.getBasedOnStructuredType());
          } else if (propertyHolder.getName().equals(MIN_VOLUMES)) {
            table.setMinVolumes(entity.getMinVolumes());
          } else if (propertyHolder.getName().equals(EXPECTED_VOLUMES)) {
            table.setExpectedVolumes(entity.getExpectedVolumes());
          } else if (propertyHolder.getName().equals(MAX_VOLUMES)) {
            table.setMaxVolumes(entity.getMaxVolumes());
          } else if (propertyHolder.getName().equals(GROWTH_PERCENT)) {
            table.setGrowthPercent(entity.getGrowthPercent());
          } else if (propertyHolder.getName().equals(GROWTH_TYPE)) {
            table.setGrowthType(entity.getGrowthType());
          } else if (propertyHolder.getName().equals(NORMAL_FORM)) {
            table.setNormalForm(entity.getNormalForm());
          } else if (propertyHolder.getName().equals(ADEQUATELY_NORMALIZED)) {
            table.setAdequatelyNormalized(entity.getAdequatelyNormalized());
          }
        }

      }
    }
  }

  /**
   * Updates the attribute-order holder, and does nothing if the list has none. With a tree node,
   * the left value lists the tree's attribute nodes without deleted or unselected new ones, and
   * the right value lists the target's attributes; without a node, both sides list the entities'
   * own attributes.
   */
  public void presetAttributesOrder() 
  {
    EngPropertyHolder propertyHolder = getPropertyHolderByName(COLUMNS_ORDER);
    if (propertyHolder != null) {
      if (getLeftSelectionObject() != null) {
        propertyHolder.setRightValue(table != null ? getElementsToString(table) : "");
        CompareCWDDesigns[] childNodes = getAttributeNodes(getSelectionObject());
        propertyHolder.setLeftValue(entity != null ? getElementsToString(childNodes) : "");
        // In this branch the flags are set both ways, so a repeated call after selections change
        // clears an earlier mark.
        if (!equalAttributesOrderNew(entity, table)) {
          propertyHolder.setSelected(true);
          propertyHolder.setModified(true);
        } else {
          propertyHolder.setSelected(false);
          propertyHolder.setModified(false);
        }
      } else {
        propertyHolder.setLeftValue(entity != null ? getElementsToString(entity) : "");
        propertyHolder.setRightValue(table != null ? getElementsToString(table) : "");
        // Here the flags are only raised, never cleared.
        if (!equalAttributesOrderNew(entity, table)) {
          propertyHolder.setSelected(true);
          propertyHolder.setModified(true);
        }
      }
      // With useColumnsOrder off, the holder may still show as modified but ends up deselected
      // whatever the comparison found.
      if (!useColumnsOrder) {
        propertyHolder.setSelected(false);
      }
    }
  }

  /**
   * Reports whether any node after parcurssIndex is unchanged; for statuses [NEW, MODIFIED,
   * UNCHANGED], starting at 0 gives true and starting at 2 gives false.
   */
  private boolean isBeforeUnchangedAttribute(int parcurssIndex, CompareCWDDesigns[] childNodes)
  {
    for (int i = parcurssIndex + 1; i < childNodes.length; ++i) {
      if (childNodes[i].getStatus() == ModelIdObjectSelection.STATE_UNCHANGED) {
        return true;
      }
    }
    return false;
  }

  /**
   * With a tree node, the order is equal only if no new attribute precedes a later unchanged one
   * and every unchanged or modified node sits at its matched attribute's index. For example,
   * [UNCHANGED with index 0, NEW] is equal because the addition comes last, while [NEW, UNCHANGED]
   * is not. Without a node, the positional entity check decides.
   */
  private boolean equalAttributesOrderNew(Entity designEntity, Entity diagramEntity)
  {
    if (getLeftSelectionObject() != null) {
      CompareCWDDesigns[] childNodes = getAttributeNodes(getSelectionObject());
      for (int i = 0; i < childNodes.length; ++i) {
        CompareCWDDesigns node = childNodes[i];
        if (node.getStatus() == ModelIdObjectSelection.STATE_NEW && isBeforeUnchangedAttribute(i, childNodes)) {
          return false;
        }
        if (node.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED || node.getStatus() == ModelIdObjectSelection.STATE_MODIFIED) {
          // A node whose correspondent carries no object is skipped rather than counted as out of
          // place.
          Attribute attribute = (Attribute) node.getCorrespondentNode().getObject();
          if (attribute != null) {
            if (i != attribute.getIndex()) {
              return false;
            }
          }
        }
      }
      // compare all attributes
      return true;
    } else {
      return equalAttributesOrder(designEntity, diagramEntity);
    }
  }

  /**
   * Pairs attributes by position and treats the order as equal when either entity is null. A pair
   * matches when the diagram attribute's imported ID equals the design attribute's object ID, or
   * when their names agree. Differing names pass only if the data types read the same and the
   * design attribute's container has no element with the diagram name. Example: design [ID NUMBER,
   * NAME VARCHAR] against diagram [NAME VARCHAR, ID NUMBER] fails at position 0, because the types
   * differ.
   */
  private boolean equalAttributesOrder(Entity designEntity, Entity diagramEntity)
  {
    if (designEntity != null && diagramEntity != null) {
      ContainedObject[] designAttributes = designEntity.getElements();
      ContainedObject[] diagramAttributes = diagramEntity.getElements();
      for (int i = 0; i < designAttributes.length; ++i) {
        // Design attributes beyond the diagram's count are not compared, and extra diagram
        // attributes are never reached.
        if (i > diagramAttributes.length - 1) {
          return true;
        }
        Attribute designAttribute = (Attribute) designAttributes[i];
        Attribute diagrAttribute = (Attribute) diagramAttributes[i];
        // if unique id is the same
        if (diagrAttribute.getImportedId() != null && designAttribute.getObjectID().equals(diagrAttribute.getImportedId())) {
          continue;
        } else {
          if (!diagrAttribute.getName().equals(designAttribute.getName())) {
            if (!diagrAttribute.getDataType().toString().equals(designAttribute.getDataType().toString())
                || designAttribute.getContainer().getElementByName(diagrAttribute.getName()) != null) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * Expects the entity node's first child to hold one node per attribute, and keeps them in tree
   * order. Deleted nodes are dropped, and new ones are kept only when selected, so unselected
   * additions do not affect the order.
   */
  private CompareCWDDesigns[] getAttributeNodes(CompareCWDDesigns entity)
  {
    List<CompareCWDDesigns> nodes = new ArrayList<CompareCWDDesigns>();
    CompareCWDDesigns entityAttributes = (CompareCWDDesigns) entity.getChild(0);
    int n = entityAttributes.getNumberOfChildren();
    for (int i = 0; i < n; i++) {
      CompareCWDDesigns attributeNode = (CompareCWDDesigns) (entityAttributes.getChild(i));
      // add all except 'Deleted' attributes
      if (attributeNode.getStatus() != ModelIdObjectSelection.STATE_DELETED) {
        if ((attributeNode.isSelected() && attributeNode.getStatus() == ModelIdObjectSelection.STATE_NEW)
            || attributeNode.getStatus() != ModelIdObjectSelection.STATE_NEW) {
          nodes.add(attributeNode);
        }
      }
    }
    return nodes.toArray(new CompareCWDDesigns[0]);
  }
  
  /**
   * Joins element names with "; ", so elements ID and NAME give "ID; NAME"; an entity with no
   * elements gives an empty string.
   */
  private String getElementsToString(Entity nextEntity)
  {
    StringBuffer sb = new StringBuffer();
    ArrayList lst = new ArrayList(Arrays.asList(nextEntity.getElements()));
    boolean isFirst = true;
    for (Iterator iterator = lst.iterator(); iterator.hasNext();) {
      ContainedObject ds = (ContainedObject) iterator.next();            
      if (isFirst) {
        sb.append(ds.getName());
        isFirst = false;
      } else {
        sb.append("; ").append(ds.getName());
      }
    }    
    return sb.toString();
  }
  
  /**
   * Same format for tree nodes, taking each node's object as a ContainedObject for its name.
   */
  private String getElementsToString(CompareCWDDesigns[] nodes)
  {
    StringBuffer sb = new StringBuffer();
    boolean isFirst = true;
    for (int i = 0; i < nodes.length; ++i) {
      ContainedObject ds = (ContainedObject) nodes[i].getObject();
      if (isFirst) {
        sb.append(ds.getName());
        isFirst = false;
      } else {
        sb.append("; ").append(ds.getName());
      }
    }
    return sb.toString();
  }

  public CompareCWDDesigns getSelectionObject()
  {
    return selectionObject;
  }

  /**
   * Stores the node that presetAttributesOrder and equalAttributesOrderNew read through
   * getSelectionObject.
   */
  public void setLeftSelectionObject(CompareCWDDesigns selectionObject)
  {
    this.selectionObject = selectionObject;
  }

  @Override
  public String getLeftName()
  {
    // Localized header filled with the entity name; empty when the left side is absent.
    return entity != null ? MessageFormat.format(Messages.getString("EntityComparator.SourceEntity"), entity.getName()) : ""; //$NON-NLS-1$
  }
  
  @Override
  public String getRightName()
  {
    return table != null ? MessageFormat.format(Messages.getString("EntityComparator.TargetEntity"), table.getName()) : ""; //$NON-NLS-1$
  }
  
}
