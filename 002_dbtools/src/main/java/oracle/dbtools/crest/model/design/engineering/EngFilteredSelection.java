/*
 * Selection node that exposes either all its children or only those kept by an EngFilter.
 * setFilter builds filterChilds from childs once, keeping each child that is itself filtered or
 * has filtered children for the filter's status list. The count, lookup and index methods read
 * childs when there is no filter or its list contains -1, and read filterChilds otherwise. The
 * filtered list is not rebuilt when childs changes; only a new setFilter call refreshes it.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;

public class EngFilteredSelection extends EngineeringObjectSelection {
    private EngFilter filter;
    private List filterChilds = new ArrayList();
    /**
     * List.contains uses equals, so this matches EngFilter.NO_FILTER by value even though they are
     * different Integer objects.
     */
    private static Integer NO_FILTER_STATUS = new Integer(-1);

    public EngFilteredSelection(String name) {
        super(name);
    }
    public EngFilteredSelection(ModelIDObject obj) {
        super(obj,null,null);
    }
    public EngFilteredSelection(String name, EngFilter filter) {
        super(name);
        this.filter = filter;
    }
    public int getNumberOfChildren() {
        if (filter == null || filter.getFilterList().contains(NO_FILTER_STATUS)) {
            return childs.size();
        }
        return filterChilds.size();
    }
    public ModelObject getChild(int i) {
        // With an empty childs list the call falls through to filterChilds, and an empty list
        // there yields null instead of an index error.
        if ((filter == null || filter.getFilterList().contains(NO_FILTER_STATUS)) && childs.size() > 0) {
            return (ModelObject)childs.get(i);
        }
        return filterChilds.size() > 0 ? (ModelObject)filterChilds.get(i) : null;
    }
    
    public Object getChildPlain(int i) {
        return getChild(i);
    }
    public int getIndexForChild(ModelObject child) {
        if ((filter == null || filter.getFilterList().contains(NO_FILTER_STATUS)) && childs.size() > 0) {
            return  childs.indexOf(child);
        }
        // Gives -1 both when the child is absent and when filterChilds is empty.
        return  filterChilds.size() > 0 ? filterChilds.indexOf(child) : -1;
    }
    public int getIndexForChild(Object child) {
        if ((filter == null || filter.getFilterList().contains(NO_FILTER_STATUS)) && childs.size() > 0) {
            return  childs.indexOf(child);
        }
        return  filterChilds.size() > 0? filterChilds.indexOf(child) : -1;
    }

    public boolean isLeaf() {
        return (this.getNumberOfChildren() == 0);
    }
  
    /**
     * Replaces filterChilds with a fresh list on every call. A null filter leaves it empty and
     * makes the node show all of childs; each child is cast to EngineeringObjectSelection.
     */
    public void setFilter(EngFilter filter) {
        this.filterChilds = new ArrayList();
        this.filter = filter;
        if (filter != null) {
            for (int i = 0,n = childs.size();i < n;i++) {
                EngineeringObjectSelection obj =
                    (EngineeringObjectSelection)childs.get(i);
                if (obj.isFiltered(filter.getFilterList()) ||
                    obj.hasFilteredChilds(filter.getFilterList())) {
                    filterChilds.add(obj);
                }
            }
        }
    }
}
