/*
 * Controller for the Data Miner navigator window. The constructor adds it to command 51 and to the
 * import and export actions, and relabels those two for workflows. handleEvent and update act only
 * when the current view is the navigator window and return false otherwise. Commands they do not
 * handle are passed to the parent controller.
 */
package oracle.dmt.dataminer.navigator;

import oracle.dmt.dataminer.PreferencesLrb;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;
import oracle.ideimpl.importexport.ImportExportAddin;

public class DataminerNavigatorController implements Controller {
    
    /**
     * Receives every event and update this controller leaves unhandled.
     */
    private Controller _parent = null;
    
    public DataminerNavigatorController(Controller parent) {
        super();
        _parent = parent;
        // Each action is joined only if the IDE defines it, so a missing action is skipped.
        IdeAction refreshAction = IdeAction.find(51);
        if (refreshAction != null)
            refreshAction.addController(this);
        IdeAction importAction = IdeAction.find(ImportExportAddin.IMPORT_CMD_ID);
        if (importAction != null) {
            importAction.addController(this);
            importAction.setName(PreferencesLrb.get("WORKFLOW_IMPORT"));
        }
        IdeAction exportAction = IdeAction.find(ImportExportAddin.EXPORT_CMD_ID);
        if (exportAction != null) {
            exportAction.addController(this);
            exportAction.setName(PreferencesLrb.get("WORKFLOW_EXPORT"));
        }
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
        // Only events from the Data Miner navigator window are handled here.
        if (!(context.getView() instanceof DataminerNavigatorWindow)) {
            return false;
        }
        boolean handled = false;
        int commandId = ideAction.getCommandId();
        Element[] selectedElements = context.getSelection();
        if (commandId == 20) {
            handled = true;
            Element[] theElements = context.getSelection();
            // Only the first selected element decides the branch. A ConnectionFolder first means
            // the connections are removed; anything else means the objects are deleted.
            if (theElements.length != 0 && theElements[0] instanceof ConnectionFolder) {
                NavigatorController.removeConnections(context);
            } else {
                NavigatorController.deleteObjects(context);
            }
          } else if (commandId == 51) {
              Element selectedNode;
              // A structure change is fired on the root of each selected DataMinerNode. For
              // example, two selected nodes under the same root fire it twice.
              for (Element element : selectedElements) {
                  selectedNode = element;
                  if (selectedNode instanceof DataMinerNode) {
                      UpdateMessage.fireStructureChanged(((DataMinerNode)selectedNode).getRootTreeNode(context));
                  }
              }
              handled = true;
          } else if (commandId == ImportExportAddin.EXPORT_CMD_ID) {
              NavigatorController.exportWorkflow(context);
              handled = true;
          } else if (commandId == ImportExportAddin.IMPORT_CMD_ID) {
              NavigatorController.importWorkflow(context);
              handled = true;
          }
        // Because of the short-circuit, the parent is asked only when no branch above handled the
        // command.
        return (handled || _parent.handleEvent(ideAction, context));
    }

    public boolean update(IdeAction ideAction, Context context) {
        if (!(context.getView() instanceof DataminerNavigatorWindow)) {
            return false;
        }
        int commandId = 0;
        commandId = ideAction.getCommandId();
        boolean enabled = false;
        Element[] selection = context.getSelection();

        // Enabled only when the selection is non-empty and every element is deletable; one
        // non-deletable element disables the action. Each element is cast to BaseTreeNode.
        if (commandId == 20) {
            if (selection != null && selection.length > 0) {
                for (Element element : selection) {
                    BaseTreeNode node = (BaseTreeNode)element;
                    if (!node.isDeleteable()) {
                        enabled = false;
                        ideAction.setEnabled(enabled);
                        return true;
                    }
                }
                enabled = true;
                ideAction.setEnabled(enabled);
                return true;
            }
            ideAction.setEnabled(enabled);
            return true;
        } else if (commandId == 51) {
            // With exactly one element selected the action is enabled here. Any other selection is
            // not handled here and falls through to the parent's update.
            if (selection != null && selection.length == 1) {
                enabled = true;
                ideAction.setEnabled(enabled);
                return true;
            }
        } else if (commandId == ImportExportAddin.IMPORT_CMD_ID) {
            if (selection != null && selection.length == 1) {
                // Import needs a single selection inside a project folder.
                enabled = ProjectFolder.getProjectFolder(context) != null;
                ideAction.setEnabled(enabled);
                return true;
            }
            ideAction.setEnabled(enabled);
            return true;
        } else if (commandId == ImportExportAddin.EXPORT_CMD_ID) {
            if (selection != null && selection.length == 1) {
                // Export is enabled only for a single selected WorkflowNode.
                enabled = selection[0] instanceof WorkflowNode;
                ideAction.setEnabled(enabled);
                return true;
            }
            ideAction.setEnabled(enabled);
            return true;
        }
        
        // Everything else is left to the parent controller.
        return _parent.update(ideAction, context);
    }

}
