/*
 * Contract for a panel that supplies its selected clause element of type E and its ClauseModel.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.component;

import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseModel;

public abstract interface ClausePanel<E>
{
  public abstract E getSelectedClauseElement();
  
  public abstract ClauseModel<E> getClauseModel();
}
