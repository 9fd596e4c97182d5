/*
 * Holds a list of comparison status codes and accepts a node whose status equals any of them. An
 * empty list accepts nothing, and duplicate codes are harmless.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DDLFilter {
	
	private List filteredList = new ArrayList();
	
	public DDLFilter() {	
	}
	
	public void addFilter(int filterStatus) {
		filteredList.add(new Integer(filterStatus));
	}
	
	public List getFilterList() {
		return filteredList;
	}
	
	/**
	 * Linear scan over the codes, returning true on the first match.
	 */
	public boolean pass(CompareRelationalModels compareObject) {
		Iterator it = filteredList.iterator();
		while (it.hasNext()) {
			Integer filterElement = (Integer) it.next();
			if (filterElement.intValue() == compareObject.getStatus()) {
				return true;
			}
		}
		return false;
	}

}
