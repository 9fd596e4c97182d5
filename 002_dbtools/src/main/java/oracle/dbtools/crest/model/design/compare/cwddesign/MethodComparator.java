/*
 * Compares two Method objects on the inherited name, comment and notes holders and copies selected
 * ones from source to target through the inherited copy. Headers are the plain method names, empty
 * for a missing side, and selectionObject only stores a compare tree node for callers.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.Method;

public class MethodComparator extends PropertiesComparator
{
  private Method source;
  private Method target;

  private CompareCWDDesigns selectionObject;

  public MethodComparator(Method source, Method target)
  {
    super(source, target);
    this.source = source;
    // Fields are set before initPropertiesList runs.
    this.target = target;
    initPropertiesList();
  }

  @Override
  public void copySelectedProperties()
  {
    copyPropertiesFromLeftToRight();
    copyPropertiesFromMethodToMethod();
  }

  protected void initPropertiesList()
  {
    initNameProperty();
    initCommentsAndNotes();
  }

  private void copyPropertiesFromMethodToMethod()
  {

  }
  
  @Override
  public String getLeftName()
  {
    return source != null ? source.getName() : ""; //$NON-NLS-1$
  }
  
  @Override
  public String getRightName()
  {
    return target != null ? target.getName() : ""; //$NON-NLS-1$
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
