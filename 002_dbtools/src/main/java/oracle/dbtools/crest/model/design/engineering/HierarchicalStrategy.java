/*
 * Holds the hierarchy forward-engineering strategy names. The internal names are compared against
 * an entity's strategy name, and the localized display names are listed in the same order, so
 * index i of each array refers to the same strategy.
 */
package oracle.dbtools.crest.model.design.engineering;

import oracle.dbtools.crest.model.Messages;

public interface HierarchicalStrategy {
	
	public static final String [] STRATEGY_NAMES_DISPLAY = new String [] {
        Messages.getString("HierarchicalStrategy.SingleTable"),
        Messages.getString("HierarchicalStrategy.TablePerChild"),
        Messages.getString("HierarchicalStrategy.TableForEachEntity")};                                                                 //$NON-NLS-3$
	
	public static final String SINGLE_TABLE = "Single Table";
	public static final String TABLE_PER_CHILD = "Table per child";
	public static final String TABLE_EACH = "Table for each entity";
	
	public static final String [] STRATEGY_NAMES_INTERNAL = new String [] {
		SINGLE_TABLE, TABLE_PER_CHILD, TABLE_EACH};    
  

}
