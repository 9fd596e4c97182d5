/*
 * Offers a context-menu action that replaces the whole worksheet editor text with the SQL
 * formatter's output.
 */
package oracle.dbtools.worksheet.commands;

import oracle.dbtools.proformatter.SQLFormatCommand;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;

public class FormatActionProvider implements ActionProvider<Object> 
{

    public static final String FORMAT_CMD = "Worksheet.Format";
  
  public FormatActionProvider() 
  {
    super();
  }
  
  @Override
  public WorksheetAction getActionAt(int arg0) {
    // Builds a new action object on each call and ignores the index, so every index yields the
    // same single format action.
    return WorksheetAction.createWorksheetAction(FORMAT_CMD,WorksheetAction.ActionType.CONTEXT_MENU_ONLY, 
    3,0);
  }

  @Override
  public boolean checkActionEnabled(String arg0, WorksheetContext arg1) {
  	
    return true;
  }

  @Override
  public int getActionsCount() {
    
    return 1;
  }

  @Override
  public WorksheetTaskWrapper<Object> doAction(String command, WorksheetContext context) 
  {
  	
    // The command string is not checked. Any request formats the full editor text, not a
    // selection, and writes it back. There is no task to track, so the method returns null.
    SQLFormatCommand formatter = new SQLFormatCommand();
    String cur = context.getEditor().getText();
    String formatted = formatter.formatScript(cur);
    context.getEditor().setText(formatted);
    return null;
  }

  @Override
  public WorksheetResultPanel getPanelAt(int arg0) {
   
    return null;
  }

  @Override
  public int getPanelCount() {
   
    return 0;
  }
}
