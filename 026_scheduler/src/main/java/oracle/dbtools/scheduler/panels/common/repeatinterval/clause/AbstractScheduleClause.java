package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import oracle.dbtools.scheduler.panels.common.repeatinterval.model.NaryClauseModel;

/**
 * Base class for repeat interval schedule clause implementations.
 */
public abstract class AbstractScheduleClause<E, M extends NaryClauseModel<E>> extends AbstractDateModifierClause<E, M> {

	/**
	 * Base class for clauses backed by an n-ary model.
	 */
	public AbstractScheduleClause(M clauseModel) {
		super(clauseModel);
	}
	
}
