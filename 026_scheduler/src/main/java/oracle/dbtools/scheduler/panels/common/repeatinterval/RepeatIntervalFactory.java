package oracle.dbtools.scheduler.panels.common.repeatinterval;

import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.RepeatIntervalClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;

/**
 * Builds the model, controller and clauses for one context. The controller asks for its clauses
 * through the context's factory.
 */
public interface RepeatIntervalFactory {

	/***
	 * Returns the context used by this factory.
	 * @return Context 
	 */
	public RepeatIntervalContext getContext();
	
	/***
	 * Provides a default model 
	 * @return a default model that is attached to the context.
	 */
	public RepeatIntervalModel getRepeatIntervalModel();
	
	/***
	 * Provides a controller for the specified model
	 * @param model
	 * @return controller
	 */
	public RepeatIntervalController getRepeatIntervalController(RepeatIntervalModel model);
	
	/***
	 * Provides a set of clauses for the specific pairing of model and context
	 * @param model
	 * @return clauses
	 */
	public RepeatIntervalClause[] getRepeatIntervalClauses(RepeatIntervalModel model);
	
}
