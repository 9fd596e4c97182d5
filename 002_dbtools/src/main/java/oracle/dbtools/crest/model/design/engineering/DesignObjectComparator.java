/*
 * Compares two design objects of any kind on name, comments and notes only, and copies the
 * selected ones from left to right unless the comparator is read-only.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;

/** 
 * This class construct the comparator and sincronizer between design objects
 */
public class DesignObjectComparator extends EngPropertiesComparator {

  public DesignObjectComparator(DesignObject left, DesignObject right) {
    super(left, right);
    initPropertiesList();
  }
  
  public DesignObjectComparator(DesignObject left, DesignObject right, List selProps) {
    this(left, right);
    applyCompareFilter(selProps, left.getDesign().getShowSelPropsOnly());
  }


  /* (non-Javadoc)
   * @see oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator#copySelectedProperties()
   */
  public void copySelectedProperties() {
    if(!isReadOnly()){
      copyPropertiesFromLeftToRight();
    }
  }
  
  /**
   * Does not call the inherited list builder, so only the entries added by these two calls are
   * compared.
   */
  protected void initPropertiesList(){
    initNameProperty();
    initCommentsAndNotes();
  }
  
  /**
   * Always false for plain design objects, so name translation stays off.
   */
  protected boolean shouldApplyNametranslation(){
    return false;
  }

}
