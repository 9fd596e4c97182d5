/*
 * Compares two type elements by name, comments and notes, with the property list built in the
 * constructor so it is ready before any copy. Labels are the bare element names rather than
 * formatted messages, and a missing side gives an empty string. The compare-tree node stored by
 * setLeftSelectionObject is returned unchanged by getSelectionObject.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;

public class TypeElementComparator extends PropertiesComparator
{
  private TypeElement source;
  private TypeElement target;
  private CompareCWDDesigns selectionObject;

  public TypeElementComparator(TypeElement source, TypeElement target)
  {
    super(source, target);
    this.source = source;
    this.target = target;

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

    copyScopeFromTypeElemToTypeElem();
  }

  private void copyScopeFromTypeElemToTypeElem()
  {
  }

  public String getLeftName()
  {
    return this.source != null ? this.source.getName() : "";
  }

  public String getRightName()
  {
    return this.target != null ? this.target.getName() : "";
  }

  public CompareCWDDesigns getSelectionObject()
  {
    return this.selectionObject;
  }

  public void setLeftSelectionObject(CompareCWDDesigns selectionObject)
  {
    this.selectionObject = selectionObject;
  }
}
