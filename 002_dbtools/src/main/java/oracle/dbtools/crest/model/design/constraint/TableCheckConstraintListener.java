package oracle.dbtools.crest.model.design.constraint;

/**
 * Told when a table level (check) constraint of a table is added, removed or changed.
 */
public interface TableCheckConstraintListener {

	/**
	 * The event tells whether the given constraint was added, removed or changed.
	 */
	void changed(TableLevelConstraint constraint, TableLevelConstraintEvent event);

}
