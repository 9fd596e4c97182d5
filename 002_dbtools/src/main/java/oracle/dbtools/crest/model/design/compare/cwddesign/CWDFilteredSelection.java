/*
 * Comparison tree node that can show only the children matching a status filter. setFilter takes a
 * snapshot of the matching children into filterChilds. While a filter is active, the count, lookup
 * and index methods read that snapshot; otherwise they use the full childs list.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObject;

public class CWDFilteredSelection extends CompareCWDDesigns{
    
    private CWDFilter filter;
    private List filterChilds = new ArrayList();
    /**
     * A filter list that contains this value turns filtering off, so every child is shown.
     */
    private static Integer NO_FILTER_STATUS = new Integer(-1);
   
    public CWDFilteredSelection(String name) {
        super(name);
    }

    
    public CWDFilteredSelection(ModelIDObject nodeObj) {
        super(nodeObj);
    }
    
    public CWDFilteredSelection(String name, CWDFilter filter) {
        super(name);
        this.filter = filter;
    }

    /**
     * With an active filter the count is the snapshot size. With no filter, or with the no-filter
     * marker, the full child count is used.
     */
    public int getNumberOfChildren( ) {
        if (filter != null && !filter.getFilterList().contains(NO_FILTER_STATUS)) {
            return filterChilds.size();
        }
        return childs.size();
    }
    
    /**
     * The snapshot is also used when childs is empty. An empty snapshot then yields null rather
     * than an index error.
     */
    public ModelObject getChild(int index) {
        if ((filter != null && !filter.getFilterList().contains(NO_FILTER_STATUS))  ||
            childs.size() <= 0) {
            if (filterChilds.size() > 0) {
                return (ModelObject)filterChilds.get(index);
            } else {
                return null;
            }
        } else {
            return (ModelObject)childs.get(index);    
        }
        
    }

    
    public Object getChildPlain(int index) {
        return getChild(index);
    }


    /**
     * Picks the list the same way getChild does. Returns -1 when the chosen snapshot is empty or
     * does not contain the node.
     */
    public int getIndexForChild(ModelObject nodeObj) {
        if ((filter != null && !filter.getFilterList().contains(NO_FILTER_STATUS))  ||
            childs.size() <= 0) {
            if (filterChilds.size() > 0) {
                return filterChilds.indexOf(nodeObj);
            }else {
                return -1;
            }
        } else {
            return childs.indexOf(nodeObj);    
        }
    }
    
    
    /**
     * This overload has the same logic; which overload runs depends on the argument's static type.
     */
    public int getIndexForChild(Object nodeObj) {
        if ((filter != null && !filter.getFilterList().contains(NO_FILTER_STATUS))  ||
            childs.size() <= 0) {
            if (filterChilds.size() > 0) {
                return filterChilds.indexOf(nodeObj);
            }else {
                return -1;
            }
        } else {
            return childs.indexOf(nodeObj);    
        }
    }

    public boolean isLeaf() {
        return getNumberOfChildren() == 0;
    }

    /**
     * Rebuilds the snapshot from childs as they stand now, keeping each child that matches or has
     * a matching descendant. Children added later appear only after another call. A null filter
     * leaves the snapshot empty.
     */
    public void setFilter(CWDFilter f) {
        filterChilds = new ArrayList();
        filter = f;
        if (filter != null) {
            for (int i = 0; i < childs.size(); i++) {
                ModelIdObjectSelection child = (ModelIdObjectSelection)childs.get(i);
                if (child.isFiltered(filter.getFilterList()) || 
                    child.hasFilteredChilds(filter.getFilterList())) {
                    filterChilds.add(child);    
                }
            }
        }
    }
}
