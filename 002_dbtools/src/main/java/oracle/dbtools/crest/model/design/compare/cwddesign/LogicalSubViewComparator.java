/*
 * Compares two logical subviews, held as design placeholders, on name, comments and notes.
 * Selected values are copied left to right by the inherited copy, followed by a subview-specific
 * pass. Headers are localized patterns filled with each placeholder's name, and getID identifies
 * the comparison by the source placeholder's object ID.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;

public class LogicalSubViewComparator extends PropertiesComparator
{
  private DesignPartViewPlaceHolder source;
  private DesignPartViewPlaceHolder target;

  /**
   * Tree node held for callers through the accessors.
   */
  private CompareCWDDesigns selectionObject;

  public LogicalSubViewComparator(DesignPartViewPlaceHolder source, DesignPartViewPlaceHolder target)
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

  @Override
  public void copySelectedProperties()
  {
    copyPropertiesFromLeftToRight();
    copyPropertiesFromSubViewToSubView();
  }

  private void copyPropertiesFromSubViewToSubView()
  {
    if (source != null && target != null) {
      for (EngPropertyHolder propertyHolder : (List<EngPropertyHolder>) propertiesList) {
        if (propertyHolder.isSelected()) {
          
        }
      }
    }
  }

  public CompareCWDDesigns getSelectionObject()
  {
    return selectionObject;
  }

  public void setLeftSelectionObject(CompareCWDDesigns selectionObject)
  {
    this.selectionObject = selectionObject;
  }
  
  @Override
  public String getLeftName()
  {
    return source != null ? MessageFormat.format(Messages.getString("LogicalSubViewComparator.SourceSubview"), source.getName()) : ""; //$NON-NLS-1$
  }
  
  @Override
  public String getRightName()
  {
    return target != null ? MessageFormat.format(Messages.getString("LogicalSubViewComparator.TargetSubview"), target.getName()) : ""; //$NON-NLS-1$
  }
  
  @Override
  public String getID()
  {
    // With no source, the literal text "null" is returned, so every instance of this class without
    // a source yields the same ID.
    if (source != null) {
      return source.getObjectID();
    } else {
      return "null";
    }
  }
  
}
