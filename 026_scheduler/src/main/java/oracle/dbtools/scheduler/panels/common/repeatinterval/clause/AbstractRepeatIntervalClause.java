package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.util.Properties;

import javax.swing.JPanel;

import oracle.dbtools.scheduler.panels.common.repeatinterval.model.AbstractClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;

/**
 * Base class for repeat interval clause implementations
 */
public abstract class AbstractRepeatIntervalClause<E, M extends AbstractClauseModel<E>> implements RepeatIntervalClause<E> {
	
	/**
	 * Base class for clause syntax handler implementations.
	 */
	protected abstract class AbstractSyntaxHandler implements ClauseSyntaxHandler {

		public abstract void initialise(String value);

		/**
		 * Append the text for the represented clause to the supplied
		 * {@link StringBuilder}
		 */
		public StringBuilder buildClause(StringBuilder builder, String pad) {
			clauseModel.buildClause(builder, pad);
			return builder;
		}

	}
	
	protected final M clauseModel;

	/**
	 * Equality that allows null: two nulls are equal, and one null is never equal to a non-null
	 * value.
	 */
	protected static boolean areEqual(Object o1, Object o2) {
		return (o1 == o2) || (o1 != null && o2 != null && o1.equals(o2));
	}
	
	/**
	 * Return the {@link RepeatIntervalModel} instance this clause belongs to.
	 */
	public RepeatIntervalModel getRepeatIntervalModel() {
		return this.clauseModel.getRepeatIntervalModel();
	}

	/**
	 * Return the clause type of this clause. 
	 */
	public ClauseType getClauseType() {
		return this.clauseModel.getClauseType();
	}

	/**
	 * Return the element type for this clause.
	 */	
	public Class<E> getElementClass() {
		return this.clauseModel.getElementClass();
	}
	
	/**
	 * Return the clause model instance for this clause.
	 */
	public M getClauseModel() {
		return this.clauseModel;
	}
	
	/**
	 * Return the {@link ClauseSyntaxHandler} for this clause.
	 */
	public abstract ClauseSyntaxHandler getSyntaxHandler();

	/**
	 * Get the panel that represents the clause.
	 * 
	 * @param properties - a set of <code>String</code> properties that configure the behaviour of the panel 
	 */
	public JPanel getPanel(Properties properties) {
		// The properties are ignored here; subclasses override this to use them.
		return getPanel();
	}
	
	/**
	 * Get the panel that represents the clause.
	 */
	public abstract JPanel getPanel(); 			
	
	/**
	 * Get the {@link ClauseComplexity} for this clause. 
	 */
	public ClauseComplexity getClauseComplexity() {
		return ClauseComplexity.ADVANCED;
	}

	/**
	 * Initialise the clause and register its model with the overall repeat interval model.
	 * 
	 * @param clauseModel - the model used to represent the clause contents.
	 */
	@SuppressWarnings("unchecked")
	public AbstractRepeatIntervalClause(M clauseModel) {
		this.clauseModel = clauseModel;
		// The constructor has a side effect: it adds the clause model to the shared repeat
		// interval model, so building a clause is enough to attach it.
		this.clauseModel.getRepeatIntervalModel().registerClauseModel(clauseModel);
	}
	
}
