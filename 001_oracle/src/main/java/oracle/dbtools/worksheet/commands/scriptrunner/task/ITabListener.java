/*
 * Callback interface notified when a worksheet result tab closes.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import oracle.dbtools.worksheet.WorksheetResultPanel;

public interface ITabListener {
  
	 public void tabClosed(WorksheetResultPanel  tab);
}
