package oracle.dbtools.crest.model.designrules;

/**
 * Node in rules hierarchical structure.
 */
public interface RuleNode {
	
	/**
	 * Gets number of child rules. 
	 */
    int size();
    
    /**
     * Gets child rule with specified position. 
     * 
     * @param position
     *            position of a child rule
     */
    Object getElement(int position);
	
    /**
     * Gets position of a specified child rule. 
     * 
     * @param element
     *            child rule which position to compute 
     */
	int getIndexFor(Object element);

}
