/*
 * Adds two items to the explorer's context menu for workflow explorer nodes and handles their
 * default action (double-click). menuWillShow leaves every other element's menu alone; for a
 * workflow node it fetches two IDE actions by command id and wires one to open the default editor
 * for the menu's context and the other to show the inspector's last view. handleDefaultAction runs
 * the same inspector step and claims the action only when an inspector manager exists.
 */
package oracle.dmt.dataminer.workflow.structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.inspector.InspectorManager;

/**
 *  Overrides the default behaviour of double-click in the explorer
 *  to open the inspector instead of an editor
 */
public class ExplorerMenuListener implements ContextMenuListener
{

  /**
   * Command ids are created once, when the class loads, and are shared by every listener instance
   * and every menu shown.
   */
  private static int GOTO_WORKFLOW_ACTION_ID =
    Ide.createCmdID("dataminer.structure.goto.workflow");
  private static int GOTO_PROPERTIES_ACTION_ID =
    Ide.createCmdID("dataminer.structure.goto.properties");
  

  public ExplorerMenuListener()
  {
    super();
  }
  
  
  public void menuWillShow(ContextMenu contextMenu)
  {
    Object obj = contextMenu.getContext().getElement();
    if (!(obj instanceof WorkflowExplorerNode))
      return;

    // Held as final so the anonymous listeners below can still use, at click time, the context the
    // menu was opened for.
    final Context context = contextMenu.getContext();
    
    IdeAction gotoWorkflowAction = 
      IdeAction.get(GOTO_WORKFLOW_ACTION_ID, null, 
                    WorkflowEditorLrb.get("GOTO_WF"));
    IdeAction gotoPropertiesAction = 
      IdeAction.get(GOTO_PROPERTIES_ACTION_ID, null, 
                    WorkflowEditorLrb.get("GOTO_DETAIL"));
    
    JMenuItem gotoWFItem = contextMenu.createMenuItem(gotoWorkflowAction, 1.0F);
    gotoWFItem.addActionListener(new ActionListener() 
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       // Opens the default editor in a frame for the captured
                                       // context.
                                       EditorManager.getEditorManager().
                                                     openDefaultEditorInFrame(context);
                                     }
                                   }
                            );
    contextMenu.add(gotoWFItem);

    
    JMenuItem  gotoPropertiesItem = contextMenu.createMenuItem(gotoPropertiesAction, 1.0F);
    gotoPropertiesItem.addActionListener(new ActionListener() 
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       // With no inspector manager the click does nothing instead
                                       // of throwing.
                                       if (InspectorManager.getInspectorManager() != null)
                                       {
                                         InspectorManager.getInspectorManager().
                                                          showLastView(null);
                                       }
                                     }
                                   }
                            );
    contextMenu.add(gotoPropertiesItem);
  
  }

  public void menuWillHide(ContextMenu contextMenu)
  { 
  }
  

  public boolean handleDefaultAction(Context context) 
  {
    //returning false enables the default action to be handled further down the chain
    if (!(context.getElement() instanceof WorkflowExplorerNode))
      return false;
    
    
    // Returns true only when the inspector could be shown, so without an inspector manager the
    // default action still goes on down the chain.
    if (InspectorManager.getInspectorManager() != null)
    {
        InspectorManager.getInspectorManager().showLastView(null);
        return true;
    }
    else 
      return false;
  }

}
