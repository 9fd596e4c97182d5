/*
 * A tree node that can show a subset of its children. setFilter snapshots the children that pass
 * the filter into filterChilds. Counting, lookup and indexing then use the full childs list when
 * there is no filter or the filter contains -1, and filterChilds otherwise. Children added after
 * setFilter are not in the snapshot until setFilter is called again.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;

public class DDLFilteredSelection extends CompareRelationalModels {
	
	private DDLFilter filter;
	private List filterChilds = new ArrayList();
	
	public DDLFilteredSelection(String name) {
		super(name);
	}   
	
	public DDLFilteredSelection(ModelIDObject modelIDObject) {
		super(modelIDObject);
	}
	
	public DDLFilteredSelection(String name, DDLFilter filter) {
		super(name);
		this.filter = filter;
	}
	
    public int getNumberOfChildren() {
    	// A -1 code in the filter means "show all", so the unfiltered count is returned.
    	if ((filter != null) && !filter.getFilterList().contains(new Integer(-1))) {
    		return filterChilds.size();
    	} else {
    		return childs.size();
    	}
    }
    
    public ModelObject getChild(int index) {
    	// The full list is also used only when childs is non-empty. Otherwise the filtered list is
    	// used, and null is returned when that is empty too.
    	if ((filter == null || filter.getFilterList().contains(new Integer(-1))) && (childs.size() > 0)){
    		return (ModelObject) childs.get(index);
    	} else {
    		if (filterChilds.size() > 0) {
    			return (ModelObject) filterChilds.get(index);
    		} else {
    			return null;
    		}
    	}
    }
    
    public Object getChildPlain(int index) {
    	return getChild(index);
    }
    
    public int getIndexForChild(ModelObject changed) {
    	// Index lookup uses the same list choice as getChild, so the positions returned match it;
    	// -1 is returned when the chosen list is empty or lacks the child.
    	if ((filter == null || filter.getFilterList().contains(new Integer(-1))) && (childs.size() > 0)) {
    		return childs.indexOf(changed);
    	} else {
    		if (filterChilds.size() > 0) {
    			return filterChilds.indexOf(changed);
    		} else {
    			return -1;
    		}
    	}
    }    
    
    public int getIndexForChild(Object changed) {
    	// Same selection logic as the ModelObject overload, for callers holding a plain Object.
    	if ((filter == null || filter.getFilterList().contains(new Integer(-1))) && (childs.size() > 0)) {
    		return childs.indexOf(changed);
    	} else {
    		if (filterChilds.size() > 0) {
    			return filterChilds.indexOf(changed);
    		} else {
    			return -1;
    		}
    	}
    } 
    
    public boolean isLeaf() {
    	// Leaf status follows the filtered count, so a node whose children all fail the filter
    	// appears as a leaf.
    	return (getNumberOfChildren() == 0);
    }
    
    /**
     * Rebuilds the snapshot from scratch each time. Passing null clears it, and the full children
     * list is used again.
     */
    public void setFilter(DDLFilter filter) {
    	//Remove all elements from filterChilds (if any)
    	filterChilds = new ArrayList();
    	this.filter = filter;
    	//Include in filterChilds all the elements in childs which are included in filter
    	if (filter != null) {
	    	// Each child is cast to CompareRelationalModels so that pass can read its status.
	    	for (int i = 0; i < childs.size(); i++) {
	    		if (filter.pass((CompareRelationalModels)childs.get(i))) {
	    			filterChilds.add(childs.get(i));
	    		}
	    	}
    	}
    }
 
}
