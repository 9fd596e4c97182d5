package oracle.dbtools.worksheet.commands.scriptrunner.api;

import oracle.dbtools.worksheet.WorksheetTaskResultPanel;

/**
 * Receives script output line by line from a consumer thread.
 */
public interface IScriptConsumer
{
  
  /**
   * if there is a special panel used with your results data
   */
  WorksheetTaskResultPanel getPanel();
  
  /**
   * The flag is true only for the last line of the input.
   */
  public void consumerItermediateResult(String t, boolean finished);

  public void finish();

  public void restart();
  
}
