/*
 * Compares two structured types and decides whether the target's element order would change.
 * presetTypeElemsOrder fills the STRUCTURED_TYPE property with "; "-joined element names for both
 * sides and sets that property's selected and modified flags from the order check.
 * TypeElementSelection calls it whenever an element node's selection changes. When
 * getLeftSelectionObject is non-null, the left text and the order check use the element nodes
 * under getSelectionObject; otherwise both come from the types' own element arrays.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class StructuredTypeComparator extends PropertiesComparator
{
  private StructuredType sourceType;
  private StructuredType targetType;
  private CompareCWDDesigns selectionObject;

  public StructuredTypeComparator(StructuredType leftType, StructuredType rightType)
  {
    super(leftType, rightType);
    this.sourceType = leftType;
    this.targetType = rightType;

    initPropertiesList();
  }

  protected void initPropertiesList()
  {
    initNameProperty();

    initCommentsAndNotes();
  }

  public void copySelectedProperties()
  {
    copyPropertiesFromLeftToRight();

    copyPropertiesFromStrTypeToStrType();
  }

  private void copyPropertiesFromStrTypeToStrType()
  {
    if ((this.sourceType != null) && (this.targetType != null)) {
      for (EngPropertyHolder holder : (List<EngPropertyHolder>) this.propertiesList)
        if (holder.isSelected());
    }
  }

  public void presetTypeElemsOrder()
  {
    // If the comparator has no STRUCTURED_TYPE holder, nothing is preset.
    EngPropertyHolder holder = getPropertyHolderByName(STRUCTURED_TYPE);
    if (holder != null) {
      // In tree mode the left text lists only the nodes kept by getTypeElemNodes, so it follows
      // the current checkbox choices rather than the source type's full element list.
      if (getLeftSelectionObject() != null) {
        holder.setRightValue(this.targetType != null ? getElementsToString(this.targetType) : "");
        CompareCWDDesigns[] typeElemNodes = getTypeElemNodes(getSelectionObject());
        holder.setLeftValue(this.sourceType != null ? getElementsToString(typeElemNodes) : "");
        // This branch both sets and clears the flags, so unselecting a new element can reset the
        // property to unmodified.
        if (!equalElementsOrderNew(this.sourceType, this.targetType)) {
          holder.setSelected(true);
          holder.setModified(true); } else {
          holder.setSelected(false);
          holder.setModified(false);
        }
      } else {
        holder.setLeftValue(this.sourceType != null ? getElementsToString(this.sourceType) : "");
        holder.setRightValue(this.targetType != null ? getElementsToString(this.targetType) : "");
        if (!equalElementsOrderNew(this.sourceType, this.targetType)) {
          holder.setSelected(true);
          holder.setModified(true);
        }
      }
    }
  }

  /**
   * Returns true when any node after index is unchanged. For example, statuses [NEW, UNCHANGED] at
   * index 0 give true; [UNCHANGED, NEW] at index 1 give false because nothing follows.
   */
  private boolean isBeforeUnchangedElement(int index, CompareCWDDesigns[] nodes) {
    for (int i = index + 1; i < nodes.length; i++) {
      if (nodes[i].getStatus() == ModelIdObjectSelection.STATE_UNCHANGED) {
        return true;
      }
    }
    return false;
  }

  /**
   * In tree mode the order counts as changed only when a new element sits ahead of some unchanged
   * one, so new elements placed after every unchanged element leave the order equal; the two type
   * arguments are not used in that branch.
   */
  private boolean equalElementsOrderNew(StructuredType leftType, StructuredType rightType)
  {
    if (getLeftSelectionObject() != null) {
      CompareCWDDesigns[] typeElemNodes = getTypeElemNodes(getSelectionObject());
      for (int i = 0; i < typeElemNodes.length; i++) {
        CompareCWDDesigns node = typeElemNodes[i];
        if ((node.getStatus() == ModelIdObjectSelection.STATE_NEW) && 
          (isBeforeUnchangedElement(i, typeElemNodes))) {
          return false;
        }
        if ((node.getStatus() != ModelIdObjectSelection.STATE_UNCHANGED) && 
          (node.getStatus() == ModelIdObjectSelection.STATE_MODIFIED));
      }

      return true;
    }
    // Without a tree node the check falls back to the position-by-position comparison.
    return equalElementsOrder(leftType, rightType);
  }

  /**
   * A null type on either side counts as equal order.
   */
  private boolean equalElementsOrder(StructuredType leftType, StructuredType rightType) {
    if ((leftType == null) || (rightType == null)) {
      return true;
    }
    TypeElement[] arrayOfTypeElement1 = leftType.getElements();
    TypeElement[] arrayOfTypeElement2 = rightType.getElements();
    // Once i passes the end of the right array the method returns true, so extra right elements
    // are never compared. For example, left [a, b, c] with right [a] matches at 0 and returns true
    // at 1.
    for (int i = 0; i < arrayOfTypeElement1.length; i++) {
      if (i <= arrayOfTypeElement2.length - 1) {
        TypeElement elem1 = arrayOfTypeElement1[i];
        TypeElement elem2 = arrayOfTypeElement2[i];
        // A right element imported from the left element at the same position counts as a match,
        // even if it has been renamed.
        if ((elem2.getImportedId() != null) && (elem1.getObjectID().equals(elem2.getImportedId()))) {
          continue;
        }
        // an element counts as unchanged when either its name or its data type still matches
        if ((elem2.getName().equals(elem1.getName())) || 
                      (elem2.getDataType().toString().equals(elem1.getDataType().toString()))) {
          continue;
        }
        return false;
      } 
      return true;
    }
    return true;
  }

  /**
   * Expects the first child of selectionNode to hold the element nodes. For example, children
   * [UNCHANGED, NEW unselected, DELETED, NEW selected] keep only the first and the fourth.
   */
  private CompareCWDDesigns[] getTypeElemNodes(CompareCWDDesigns selectionNode) {
    ArrayList list = new ArrayList();
    CompareCWDDesigns parentNode = (CompareCWDDesigns)selectionNode.getChild(0);
    int count = parentNode.getNumberOfChildren();
    for (int j = 0; j < count; j++) {
      CompareCWDDesigns child = (CompareCWDDesigns)parentNode.getChild(j);
      // skip deleted elements and new elements that are not selected
      if ((child.getStatus() != ModelIdObjectSelection.STATE_DELETED)
          && ((child.isSelected() && child.getStatus() == ModelIdObjectSelection.STATE_NEW)
              || child.getStatus() != ModelIdObjectSelection.STATE_NEW)) {
        list.add(child);
      }
    }
    return (CompareCWDDesigns[])list.toArray(new CompareCWDDesigns[0]);
  }

  /**
   * Elements a, b and c give "a; b; c"; a type with no elements gives an empty string.
   */
  private String getElementsToString(StructuredType type) {
    StringBuffer buffer = new StringBuffer();
    boolean first = true;
    Iterator iterator = Arrays.asList(type.getElements()).iterator();
    while (iterator.hasNext()) {
      TypeElement element = (TypeElement)iterator.next();
      if (first) {
        first = false;
        buffer.append(element.getName());
      } else {
        buffer.append("; ").append(element.getName());
      }
    }
    return buffer.toString();
  }

  /**
   * Same format as above, but each node's object must be a TypeElement or the cast fails.
   */
  private String getElementsToString(CompareCWDDesigns[] nodes) {
    StringBuffer buffer = new StringBuffer();
    boolean first = true;
    for (int i = 0; i < nodes.length; i++) {
      TypeElement element = (TypeElement)nodes[i].getObject();
      if (first) {
        first = false;
        buffer.append(element.getName());
      } else {
        buffer.append("; ").append(element.getName());
      }
    }
    return buffer.toString();
  }

  public CompareCWDDesigns getSelectionObject()
  {
    return this.selectionObject;
  }

  public void setLeftSelectionObject(CompareCWDDesigns selectionObject)
  {
    this.selectionObject = selectionObject;
  }

  /**
   * The source label is empty for a null source and for a type named SDO_GEOMETRY in any letter
   * case; the target label has no such exclusion.
   */
  public String getLeftName()
  {
    if (this.sourceType != null && !this.sourceType.getName().equalsIgnoreCase("SDO_GEOMETRY")) {
      return MessageFormat.format(Messages.getString("StructuredTypeComparator.SourceStructureType"), new Object[] { this.sourceType.getName() });
    }

    return "";
  }

  public String getRightName()
  {
    return this.targetType != null ? MessageFormat.format(Messages.getString("StructuredTypeComparator.TargetStructureType"), new Object[] { this.targetType.getName() }) : "";
  }
}
