/*
 * Holds a list of status codes and lets a comparison node through when its status equals any of
 * them.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CWDFilter{
    private List filteredList;
    
    public CWDFilter() {
        filteredList = new ArrayList();    
    }
    
    public void addFilter(Integer status) {
        filteredList.add(status);
    }
    
    public List getFilterList() {
        return filteredList;
    }
    
    /**
     * An empty list passes no node. Each entry must be an Integer, or the cast fails.
     */
    public boolean pass(CompareCWDDesigns nodeObj) {
        Iterator iter = filteredList.iterator();
        while (iter.hasNext()) {
            int filter = ((Integer)iter.next()).intValue();
            if (filter == nodeObj.getStatus()) {
                return true;
            }    
        }
        return false;
    }


}
