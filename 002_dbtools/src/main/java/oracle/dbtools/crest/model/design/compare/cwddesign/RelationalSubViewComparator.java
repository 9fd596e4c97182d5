/*
 * Compares two subview placeholders by name, comments and notes, builds display labels for both
 * sides and reports the source's object ID. As in the other comparators here, the constructor
 * stores both sides and builds the property list at once. copySelectedProperties does the
 * inherited copy before the subview step. The compare-tree node set through setLeftSelectionObject
 * is only held for callers.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;

public class RelationalSubViewComparator extends PropertiesComparator
{
  private DesignPartViewPlaceHolder source;
  private DesignPartViewPlaceHolder target;
  private CompareCWDDesigns selectionObject;

  public RelationalSubViewComparator(DesignPartViewPlaceHolder source, DesignPartViewPlaceHolder target)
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
    copyPropertiesFromSubViewToSubView();
  }

  private void copyPropertiesFromSubViewToSubView() {
    if ((this.source != null) && (this.target != null)) {
      for (EngPropertyHolder holder : (List<EngPropertyHolder>) this.propertiesList)
        if (holder.isSelected());
    }
  }

  public CompareCWDDesigns getSelectionObject()
  {
    return this.selectionObject;
  }

  public void setLeftSelectionObject(CompareCWDDesigns selectionObject)
  {
    this.selectionObject = selectionObject;
  }

  public String getLeftName()
  {
    // A null source yields an empty string; otherwise the source name fills the subview message
    // pattern looked up by key.
    return this.source != null ? MessageFormat.format(Messages.getString("RelationalSubViewComparator.SourceSubview"), new Object[] { this.source.getName() }) : "";
  }

  public String getRightName()
  {
    return this.target != null ? MessageFormat.format(Messages.getString("RelationalSubViewComparator.TargetSubview"), new Object[] { this.target.getName() }) : "";
  }

  /**
   * The ID comes from the source side only, even when a target exists.
   */
  public String getID()
  {
    if (this.source != null) {
      return this.source.getObjectID();
    }

    // With no source the literal text "null" is returned, not a null reference, so callers always
    // receive a string.
    return "null";
  }
}
