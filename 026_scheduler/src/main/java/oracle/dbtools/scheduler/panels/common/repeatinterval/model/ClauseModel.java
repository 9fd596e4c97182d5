package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * A 'clause' for the repeat interval model
 * 
 * @param <E>
 */
public interface ClauseModel<E> {
	/**
	 * @return all the elements of the clause
	 */
	E[] getAll();

	/**
	 * Checks if the clause contains the element specified.
	 * 
	 * @param element
	 * @return boolean
	 */
	boolean contains(E element);

	/**
	 * Clears the clause of all elements
	 */
	void clear();

	/**
	 * @return true if the clause has no elements attached to it.
	 */
	boolean isClear();
	
	/**
	 * @return the number of elements which will be used in the clause
	 */
	int size();

	/**
     * Informs listeners on this model as having changed.
     */
    void fireRefresh();
    
	/**
	 * @return the repeat interval model that owns this clause.
	 */
	public RepeatIntervalModel getRepeatIntervalModel();

	/**
	 * @return the type of clause this represents
	 */
	ClauseType getClauseType();

	/**
	 * @return the element class
	 */
	Class<E> getElementClass();

	/**
	 * Allow listeners to listen for model changed events.
	 * 
	 * @param listener
	 */
	void addRepeatIntervalModelListener(RepeatIntervalModelListener listener);

	/**
	 * Allow listeners to stop listening for model changed events.
	 * 
	 * @param listener
	 */
	void removeRepeatIntervalModelListener(RepeatIntervalModelListener listener);

	/**
	 * Writes the clause into sb, with sep placed between the elements.
	 */
	StringBuilder buildClause(StringBuilder sb, String sep);
}
