/*
 * Compares two candidate keys on the inherited name, comment and notes holders, and copies
 * selected ones from source to target through the inherited copy. Headers are the keys' long names
 * without a localized pattern, empty for a missing side, and selectionObject only stores a compare
 * tree node.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.logical.CandidateKey;

public class KeyComparator extends PropertiesComparator
{
  private CandidateKey source;
  private CandidateKey target;

  /**
   * Set and read only through its accessors.
   */
  private CompareCWDDesigns    selectionObject;

  public KeyComparator(CandidateKey source, CandidateKey target)
  {
    super(source, target);
    this.source = source;
    this.target = target;
    initPropertiesList();
  }

  @Override
  public void copySelectedProperties()
  {
    copyPropertiesFromLeftToRight();
    copyPropertiesFromKeyToKey();
  }

  protected void initPropertiesList()
  {
    initNameProperty();
    initCommentsAndNotes();
  }

  private void copyPropertiesFromKeyToKey()
  {

  }
  
  @Override
  public String getLeftName()
  {
    return source != null ? source.getLongName() : ""; //$NON-NLS-1$
  }
  
  @Override
  public String getRightName()
  {
    return target != null ? target.getLongName() : ""; //$NON-NLS-1$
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
