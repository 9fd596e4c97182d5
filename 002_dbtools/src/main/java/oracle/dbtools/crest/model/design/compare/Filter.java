/*
 * Holds a list of Integer status codes for filtering compare-tree children; getFilterList returns
 * the live list, not a copy.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.List;

public class Filter {

	private List filteredList = new ArrayList();

	public void addFilter(Integer intFilterStatus){
		filteredList.add(intFilterStatus);
	}
	
	public List getFilterList() {
		return filteredList;
	}
	
	public void clearFilters() {
		filteredList.clear();
	}
}
