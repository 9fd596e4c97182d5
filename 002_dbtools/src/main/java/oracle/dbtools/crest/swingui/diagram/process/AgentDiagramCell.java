/*
 * Handles an external agent's cell in a data flow diagram. A double-click or the Properties item
 * opens the process object's property dialog. The popup menu is built once and then cached. When
 * the cell is editable, the menu also offers copy, delete, format and send-to-back. Deleting is
 * refused, with a message naming the process, when the diagram belongs to a process and the parent
 * design is absent or has a flow between that process and this agent in either direction.
 * Otherwise the deletion is logged and the agent's top view is removed.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.process.TVAgent;
import oracle.ide.Ide;

public class AgentDiagramCell extends DFDiagramCell {
    /**
     * Built on the first getPopupMenu call, so isEditable() is read only once. A later change in
     * editability does not alter the items of the cached menu.
     */
    private JPopupMenu menu;

    public AgentDiagramCell(AbstractProcessObject processObject) {
        super(processObject);
    }

    public AgentDiagramCell(AbstractProcessObject processObject, Map attributes) {
        super(processObject, attributes);
    }

    private void showProperty() {
        getProcessObject().showPropertyDialog();
    }

    public void doubleClick() {
        showProperty();
    }

    public void showPopupMenu(Point point) {
        getPopupMenu().show(getDiagram(), point.x, point.y);
    }
    
    public JPopupMenu getPopupMenu() {
        if (menu == null) {
            menu = new JPopupMenu();
            if (isEditable()) {
                menu.add(new AbstractAction(COPY) {
                    public void actionPerformed(ActionEvent ev) {
                        // The copied set is cleared first, so Copy replaces any earlier copy
                        // rather than adding to it.
                        getProcessObject().getAppView().clearCopiedObjects();
                        selectedObjects = getTopView().getDesignPartView()
                                .getSelectedObjects();
                        for (int i = 0; i < selectedObjects.length; i++) {
                            // Only external agents, processes and info stores are copied; other
                            // selected objects are skipped.
                            if ((selectedObjects[i] instanceof ExternalAgent)                              
                                    || (selectedObjects[i] instanceof oracle.dbtools.crest.model.design.process.Process)
                                    || (selectedObjects[i] instanceof InfoStore))
                                getProcessObject().getAppView()
                                        .addCopiedObject(
                                                (DesignObject) selectedObjects[i]);
                        }
                    }
                });
                menu.addSeparator();
                menu.add(new AbstractAction(DELETE) {
                    public void actionPerformed(ActionEvent ev) {
                        deleteAgent();
                    }
                });
                menu.addSeparator();
                menu.add(new AbstractAction(FORMAT) {
                    public void actionPerformed(ActionEvent ev) {
                        format();
                    }
                });
                menu.addSeparator();
                menu.add(new AbstractAction(SEND_TO_BACK) {
                    public void actionPerformed(ActionEvent ev) {
                        getTopView().sendToBack();
                    }
                });
                menu.addSeparator();
            }
            // Added whatever the editability, so a non-editable cell's menu holds only this item.
            menu.add(new AbstractAction(PROPERTIES) {
                public void actionPerformed(ActionEvent ev) {
                    showProperty();
                }
            });
        }
        return menu;
    }

    public void deleteAgent() {
        // Assumes the current design part is a DataFlowDesign; any other kind fails the cast.
        DataFlowDesign df = ((DataFlowDesign) ((DataFlowDesign) getDiagram()
                .getAppView().getCurrentDPV().getDesignPart()));
        oracle.dbtools.crest.model.design.process.Process process = df.getProcess();
        // Assumes this cell's process object is an ExternalAgent.
        ExternalAgent agent = (ExternalAgent) getProcessObject();
        DataFlowDesign p_df = df.getParentDataFlowdesign();
        // For a top-level diagram, process is null and deletion always goes ahead. For a
        // sub-diagram, it is blocked when there is no parent design or when the parent has a flow
        // from the process to the agent or from the agent to the process.
        if (process != null
                && (p_df == null || p_df.getFirstFlowBetween(process,
                        agent) != null || p_df.getFirstFlowBetween(agent,
                        process) != null)) {
            JOptionPane
                    .showMessageDialog(
                            Ide.getMainWindow(),
                            MessageFormat
                                    .format(
                                            Messages
                                                    .getString("AgentDiagramCell.ConnectedUpperLevel"), process.getName()));
        } else {
            // The deletion is logged before the top view, cast to TVAgent, is removed with true.
            ApplicationView.log(MessageFormat.format(Messages
                    .getString("AgentDiagramCell.DeleteExternalAgent"), agent
                    .getName()));
            ((TVAgent)getTopView()).remove(true);
        }
    }

    /**
     * Keyboard or bulk deletion goes through the same connection check as the menu item.
     */
    public void deleteSelected() {
        deleteAgent();
    }


}
