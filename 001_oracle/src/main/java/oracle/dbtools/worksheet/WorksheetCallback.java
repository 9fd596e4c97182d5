/*
 * Callback a worksheet uses to show and focus result panels and to enable or disable itself. It
 * also receives status messages through IStatusMessageConsumer.
 */
package oracle.dbtools.worksheet;

import oracle.dbtools.logging.IStatusMessageConsumer;

public abstract interface WorksheetCallback
  extends IStatusMessageConsumer
{
  public abstract void showResultPanel(WorksheetResultPanel panel);
  
  public abstract void setEnabled(boolean enabled);
  
  public abstract void focusPanel(WorksheetResultPanel panel);
}
