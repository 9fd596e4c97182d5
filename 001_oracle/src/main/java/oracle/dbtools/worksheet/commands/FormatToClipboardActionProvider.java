/*
 * Offers a context-menu action that formats the whole worksheet editor text and puts the result on
 * the clipboard, leaving the editor unchanged.
 */
package oracle.dbtools.worksheet.commands;

import oracle.dbtools.proformatter.SQLFormatCommand;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;

public class FormatToClipboardActionProvider implements ActionProvider<Object> {
  public static final String FORMAT_CMD = "Worksheet.FormatToClipboard";
  
  public FormatToClipboardActionProvider() 
  {
    super();
  }
  
  @Override
  public WorksheetAction getActionAt(int arg0) {
    // Creates a new action on each call and does not check the index, so any index returns the
    // format-to-clipboard action.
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
  public WorksheetTaskWrapper<Object> doAction(String arg0, WorksheetContext worksheetContext) 
  {
    // Runs whatever the command string is. The formatted copy goes only to the clipboard, and the
    // editor keeps its unformatted text.
    SQLFormatCommand formatter = new SQLFormatCommand();
    String cur = worksheetContext.getEditor().getText();
    String formatted = formatter.formatScript(cur);
    UIUtils.setClipboard(formatted);
    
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
