/*
 * A compare-tree selection node whose visible children can be narrowed by a Filter of status
 * codes. setFilter rebuilds filterChilds from childs, keeping each child that is filtered or has
 * filtered descendants, and pushes the same filter down into FilteredSelection children. The child
 * queries read filterChilds while a filter is set whose list lacks NO_FILTER_STATUS, and childs
 * otherwise.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObject;

public class FilteredSelection extends CompareObjectSelection 
	         
{
	private Filter filter;
	private List filterChilds = new ArrayList();
	/**
	 * A filter list holding this -1 value turns filtering off, and all children show.
	 */
	private static Integer NO_FILTER_STATUS = new Integer(-1);
	
	/**
	 * @param a_object ModelIDObject
	 */
	public FilteredSelection(ModelIDObject a_object)
	{
		super(a_object);
	}

	/**
	 * @param a_name String
	 */
	public FilteredSelection(String a_name)
	{
		super(a_name);
	}

	/**
	 * filterChilds stays empty until setFilter runs, so with an active filter this node reports no
	 * children.
	 */
	public FilteredSelection(String a_name, Filter filter)
	{
		super(a_name);
		this.filter = filter;
	}

	public int getNumberOfChildren() 
	{
		if (filter != null && !filter.getFilterList().contains(NO_FILTER_STATUS)) // the filter list contains values 
			return filterChilds.size();
		else
			return childs.size();
	}

	public ModelObject getChild(int i) 
	{
		// An empty childs list also takes this branch, which returns null when filterChilds is
		// empty instead of indexing an empty list.
		if (filter != null && !filter.getFilterList().contains(NO_FILTER_STATUS) || childs.size() <= 0) // filter active or no children
		{
			if (filterChilds.size() > 0)
				return (ModelObject)filterChilds.get(i);
			else 
				return null;
		}
		return (ModelObject)childs.get(i);
	}

	public Object getChildPlain(int i) 
	{
		return getChild(i);
	}

	public int getIndexForChild(ModelObject mo) 
	{
		if (filter != null && !filter.getFilterList().contains(NO_FILTER_STATUS) || childs.size() <= 0) // filter active or no children
		{
			if (filterChilds.size() > 0)
				return filterChilds.indexOf(mo);
			else 
				return -1;
		}
		return childs.indexOf(mo);
	}

	public int getIndexForChild(Object child) 
	{
		if (filter != null && !filter.getFilterList().contains(NO_FILTER_STATUS) || childs.size() <= 0) // filter active or no children
		{
			if (filterChilds.size() > 0)
				return filterChilds.indexOf(child);
			else 
				return -1;
		}
		return childs.indexOf(child);
	}

	public boolean isLeaf() 
	{
		return getNumberOfChildren() == 0;
	}
	
	public void setFilter(Filter filter) {
		// A fresh list on each call drops earlier results; passing null leaves it empty and
		// restores the unfiltered view.
		filterChilds = new ArrayList();
		this.filter = filter;
		if (filter != null) {
			for (int i =0; i < childs.size();i++) {
				ModelIdObjectSelection mios = (ModelIdObjectSelection) childs.get(i);
				
				if(mios.isFiltered(filter.getFilterList())  || mios.hasFilteredChilds(filter.getFilterList())) {
					filterChilds.add(mios);
				}
				// Recursion passes the filter down so that nested selections build their own
				// filterChilds.
				if (mios.getObject() != null && mios instanceof FilteredSelection) {
					((FilteredSelection)mios).setFilter(filter);
				}
			}
		} 
	}
}
