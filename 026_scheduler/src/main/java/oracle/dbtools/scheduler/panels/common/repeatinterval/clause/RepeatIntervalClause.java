/*
 * Contract for one repeat-interval clause: a Swing editing panel, optionally shaped by Properties,
 * plus its clause type, its element-typed model and a syntax handler.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.util.Properties;

import javax.swing.JPanel;

import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;

public interface RepeatIntervalClause<E> {
	public JPanel getPanel();
	public JPanel getPanel(Properties properties);
	public ClauseType getClauseType();
	public ClauseModel<E> getClauseModel();
	public ClauseSyntaxHandler getSyntaxHandler();
	
}
