/*
 * Hosts one destination sub-panel and swaps it whenever the job-type or destination choice
 * changes. On a jobWhatSelectionsEvent, updatePanel reads both selections from the shared model
 * under its lock and removes the current child. It then adds a fresh external-destination panel
 * when the job is an executable run remotely, and a remote database panel otherwise. Nothing is
 * shown until the first such event, since the constructor adds no child and refresh is empty.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import oracle.dbtools.scheduler.panels.PanelType;

/**
 * Container for the remote destination panel; shows the external panel for remote executable jobs and the database
 * panel otherwise.
 */
public class NewJobDestinationRemotePanel extends NewJobParentPanel {

    private JPanel remotePanel;

    /**
     * Copies of the constructor arguments, handed to each child panel that updatePanel creates.
     */
    NewJobPropertyPanelModel panelModel = null;
    NewJobPropertyPanelController panelController = null;

    /**
     * Create new <code>NewJobDestinationRemotePanel</code>.
     */
    public NewJobDestinationRemotePanel(PanelType panelType, NewJobPropertyPanelModel propModel, NewJobPropertyPanelController controller) {
        super(panelType, propModel, controller);
        this.panelModel = propModel;
        this.panelController = controller;
        remotePanel = new JPanel();
        // BorderLayout lets the single child placed at the center fill the whole area.
        setLayout(new BorderLayout());
    }

    @Override
    protected void serviceProperty(PropertyChangeEvent evt) {
        System.out.println("NewJobDestinationRemotePanel.serviceProperty ...enter.");
        try {
            System.out.println("NewJobDestinationRemotePanel.serviceProperty:evt.getPropertyName()=" + evt.getPropertyName());

            // Ignored names return before the null check and the dispatch.
            if (ignoreNotificationList.contains(evt.getPropertyName())) {
                System.out.println("serviceProperty:ignoreList.evt.getPropertyName()=" + evt.getPropertyName());
                return;
            }

            if (evt.getOldValue() == null && evt.getNewValue() == null) {
                return;
            }

            // Only this event rebuilds the panel; other property names pass through without
            // effect.
            if (evt.getPropertyName().equals("jobWhatSelectionsEvent")) {
                updatePanel();
            }

        } catch (Throwable t) {
            Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, t.getLocalizedMessage(), t);
        } finally {

        }
        System.out.println("NewJobDestinationRemotePanel.serviceProperty ...exit.");
    }

    /**
     * Nothing to refresh here, because each child panel is built from the model when updatePanel
     * creates it.
     */
    @Override
    protected void refresh() {

    }

    public void updatePanel() {
        if (model == null || controller == null) {
            return;
        }

        synchronized (model) {
            String jobTypeSelection = model.getJobTypeSelection();
            String jobWhereSelection = model.getDestinationSelection();
            System.out.println("** jobTypeSelection=" + jobTypeSelection + ", jobWhereSelection=" + jobWhereSelection);

            // Example: an executable job with a remote destination gets the external panel. An
            // executable job with any other destination, or any job that is not an executable,
            // gets the database panel.
            if (model.getJobTypeSelection().equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE) &&
                    model.getDestinationSelection().equals(NewJobPropertyPanelModel.JOB_WHERE_REMOTE)) {
                System.out.println("COME HERE >>>>");
                // Removing the old child first keeps a single sub-panel in the center. Each call
                // builds a new child, which fills its own lists from the model in its constructor.
                clearPanel(this);
                add(new NewJobDestinationRemoteExternalPanel(null, panelModel, panelController), BorderLayout.CENTER);
            } else {
                clearPanel(this);
                add(new NewJobDestinationRemoteDatabasePanel(null, panelModel, panelController), BorderLayout.CENTER);
            }
            // Revalidating after the swap makes the layout recompute so the new child appears.
            revalidatePanel(this);

        }
    }

    private void clearPanel(JPanel panel) {
        panel.removeAll();
        panel.validate();
        panel.repaint();
    }

    @SuppressWarnings("unused")
    private void revalidatePanel(JPanel panel) {
        panel.revalidate();
        panel.repaint();
    }

}
