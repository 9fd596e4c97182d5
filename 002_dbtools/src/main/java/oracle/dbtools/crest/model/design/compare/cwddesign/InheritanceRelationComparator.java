/*
 * Compares two inheritance relations on name, comments and notes only, using the holders that the
 * inherited helpers add. copySelectedProperties performs the inherited left-to-right copy and then
 * a relation-specific pass over the selected holders. getLeftName and getRightName build localized
 * headers that are empty for a missing side. selectionObject just stores a compare tree node for
 * callers.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;

public class InheritanceRelationComparator extends PropertiesComparator
{
  private InheritanceRelation source;
  private InheritanceRelation target;

  /**
   * Set and read only through the accessors below.
   */
  private CompareCWDDesigns    selectionObject;

  public InheritanceRelationComparator(InheritanceRelation source, InheritanceRelation target)
  {
    super(source, target);
    this.source = source;
    // Fields are assigned before initPropertiesList runs.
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
    copyPropertiesFromRelationToRelation();   
  }
  
  private void copyPropertiesFromRelationToRelation()
  {
    if (source != null && target != null) {
      for (EngPropertyHolder propertyHolder : (List<EngPropertyHolder>) propertiesList) {
        if (propertyHolder.isSelected()) {
          
        }
      }
    }
  }
  
  @Override
  public String getLeftName()
  {
    return source != null ? MessageFormat.format(Messages.getString("InheritanceRelationComparator.SourceInheritance"), source.getName()) : ""; //$NON-NLS-1$
  }
  
  @Override
  public String getRightName()
  {
    return target != null ? MessageFormat.format(Messages.getString("InheritanceRelationComparator.TargetInheritance"), target.getName()) : ""; //$NON-NLS-1$
  }
  
  public CompareCWDDesigns getSelectionObject()
  {
    return selectionObject;
  }
  
  public void setLeftSelectionObject(CompareCWDDesigns selectionObject)
  {
    this.selectionObject = selectionObject;
  }
}
