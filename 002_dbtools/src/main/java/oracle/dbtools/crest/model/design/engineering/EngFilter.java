/*
 * Holds a list of status codes and passes a selection whose status equals any code in it, so an
 * empty list passes nothing. The three state constants wrap ModelIdObjectSelection's new, deleted
 * and modified states, and NO_FILTER holds -1.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIdObjectSelection;

public class EngFilter {
  public static Integer STATE_NEW_FILTER = new Integer(ModelIdObjectSelection.STATE_NEW);
  public static Integer STATE_DELETED_FILTER = new Integer(ModelIdObjectSelection.STATE_DELETED);
  public static Integer STATE_MODIFIED_FILTER =
      new Integer(ModelIdObjectSelection.STATE_MODIFIED);
  /**
   * EngFilteredSelection treats -1 in the list as showing all children.
   */
  public static Integer NO_FILTER = new Integer(-1); 
  
  private List filteredList = new ArrayList();

  public void addFilter(Integer filterType){
    filteredList.add(filterType);
  }
  
  public List getFilterList(){
    return filteredList;
  }
  
  public boolean pass(EngineeringObjectSelection obj){
    for(Iterator it = filteredList.iterator();it.hasNext();){
      // Compares by int value, so separate Integer instances with the same value still match.
      if(((Integer)it.next()).intValue() == obj.getStatus()){
        return true;
      }
    }
    return false;
  }
  
  public void clearFilters(){
    filteredList.clear();
  }
}
