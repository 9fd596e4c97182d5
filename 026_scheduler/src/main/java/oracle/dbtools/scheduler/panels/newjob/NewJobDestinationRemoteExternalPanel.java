/*
 * Shows two combo boxes for picking a credential and an external destination for a remotely run
 * job, and keeps them in step with the shared property model in both directions. refresh fills
 * both lists and their current selections from the model. Property-change events named
 * jobWheresRemoteCred and jobWheresRemoteExternalDest replace a list when a new value arrives.
 * User selections are handed to the controller, and a refreshing flag, set only inside refresh
 * while the model's lock is held, keeps list changes made in code from being echoed back to the
 * controller.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;

/**
 * Panel for choosing the credential and the external destination of a job that runs remotely.
 */
public class NewJobDestinationRemoteExternalPanel extends NewJobParentPanel {
    private JLabel credentialLabel;
    private JLabel destinationLabel;
    private JLabel headerLabel;
    private JComboBox credentialComboBox;
    private JComboBox destinationComboBox;
    private JPanel remoteExternalPanel;

    /**
     * Constructor
     */
    public NewJobDestinationRemoteExternalPanel(PanelType panelType, NewJobPropertyPanelModel propModel,
            NewJobPropertyPanelController controller) {
        super(panelType, propModel, controller);
        initComponents();
        // refresh must run after initComponents because it works on the combo boxes created there;
        // it also removes the placeholder items.
        refresh();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        remoteExternalPanel = new JPanel();
        credentialLabel = new JLabel();
        credentialComboBox = new JComboBox<>();
        destinationLabel = new JLabel();
        destinationComboBox = new JComboBox<>();
        headerLabel = new JLabel();

        credentialLabel.setText("Credentials");
        // These four placeholder entries never survive construction, because the refresh call in
        // the constructor removes all items from both boxes whether or not a model exists.
        credentialComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Fires for user choices and also for selection changes made in code; the handler filters
        // out the latter through the refreshing flag.
        credentialComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                credentialComboBoxActionPerformed(e);
            }
        });
        destinationLabel.setText("External Destination");
        destinationComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        destinationComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                destinationComboBoxActionPerformed(e);
            }
        });
        headerLabel.setText("Select a Credential and a External Destination");

        credentialComboBox.setName("credentialComboBox");
        remoteExternalPanel.setLayout(new GridBagLayout());
        // The header spans both columns of row 0. Labels sit in column 0 and the combo boxes in
        // column 1, which stretch horizontally in rows 1 and 2.
        remoteExternalPanel.add(headerLabel, LayoutControl.GBC.gbc(0, 0, 2, 1, LayoutControl.GBC.Inset.FIRST_LINE_START_COMP));
        remoteExternalPanel.add(credentialLabel, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));
        remoteExternalPanel.add(credentialComboBox, LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
        remoteExternalPanel.add(destinationLabel, LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));
        remoteExternalPanel.add(destinationComboBox, LayoutControl.GBC.gbc(1, 2, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
        // The glue in row 3 takes the spare space in both directions, pushing the rows to the
        // top-left instead of centering them.
        remoteExternalPanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

        setLayout(new BorderLayout());
        add(remoteExternalPanel, BorderLayout.CENTER);
    }

    /**
     * Passes the selected remote credential to the controller.
     * 
     * @param evt
     */
    private void credentialComboBoxActionPerformed(ActionEvent evt) {
        // Without a model or controller there is nothing to report to, so the selection is dropped
        // silently.
        if (model == null || controller == null) {
            return;
        }

        // Locks on the model so the refreshing check and the controller call cannot interleave
        // with a refresh holding the same lock on another thread.
        synchronized (model) {
            // While refresh replaces items and restores the selection, each change fires this
            // listener; skipping it keeps the model's own values from being written back through
            // the controller.
            if (!refreshing) {
                try {
                    // Index -1 means no list entry is selected, for example after removeAllItems
                    // or when the model's credential name is not among the items, and it is passed
                    // on as null.
                    if (credentialComboBox.getSelectedIndex() == -1) {
                        controller.setRemoteCredentialSelection(null);
                    } else {
                        String option = (String) credentialComboBox.getSelectedItem();
                        controller.setRemoteCredentialSelection(option);
                    }
                } finally {

                }
            }
        }
    }

    /**
     * Passes the selected remote external destination to the controller.
     * 
     * @param evt
     */
    private void destinationComboBoxActionPerformed(ActionEvent evt) {
        // Same flow as the credential handler, applied to the destination box and
        // setRemoteExternalDestinationSelection.
        if (model == null || controller == null) {
            return;
        }

        synchronized (model) {
            if (!refreshing) {
                try {
                    if (destinationComboBox.getSelectedIndex() == -1) {
                        controller.setRemoteExternalDestinationSelection(null);
                    } else {
                        String option = (String) destinationComboBox.getSelectedItem();
                        controller.setRemoteExternalDestinationSelection(option);
                    }
                } finally {

                }
            }
        }
    }

    @Override
    protected void serviceProperty(PropertyChangeEvent evt) {
        try {
            // Names in the inherited ignore list are skipped before any other check.
            if (ignoreNotificationList.contains(evt.getPropertyName())) {
                return;
            }

            // An event whose old and new values are both null carries nothing to apply.
            if (evt.getOldValue() == null && evt.getNewValue() == null) {
                return;
            }

            if (evt.getPropertyName().equals("jobWheresRemoteCred")) {
                // A value that is not a List throws ClassCastException here, which the catch at
                // the end logs.
                List<String> threeLetterTimeZone = (List<String>) evt.getNewValue();
                if (threeLetterTimeZone != null) {
                    // Replacing the model discards the previous selection, so the model's
                    // credential name is restored as in refresh.
                    replaceItems(credentialComboBox, threeLetterTimeZone, model.getCredentialName());
                }
            } else if (evt.getPropertyName().equals("jobWheresRemoteExternalDest")) {
                List<String> intervalList = (List<String>) evt.getNewValue();
                if (intervalList != null) {
                    // Same treatment for destinations, restoring the model's destination name
                    // after the list is replaced.
                    replaceItems(destinationComboBox, intervalList, model.getDestinationName());
                }
            }
        } catch (Throwable t) {
            // Any failure, including one from replaceItems, is logged at SEVERE instead of
            // propagating to whoever fired the event.
            Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, t.getLocalizedMessage(), t);
        } finally {

        }
    }

    @Override
    protected void refresh() {
        // With no model, both boxes are only emptied, leaving nothing selectable.
        if (this.model == null) {
            credentialComboBox.removeAllItems();
            destinationComboBox.removeAllItems();
            return;
        }

        synchronized (this.model) {
            // Set before the lists are touched and cleared in finally, so the listeners become
            // active again even after an exception.
            this.refreshing = true;
            try {

                // Clearing first means a null list from the model leaves the box empty rather than
                // showing stale or placeholder items.
                credentialComboBox.removeAllItems();
                List<String> credentialList = this.model.getRemoteCredentialList();
                if (credentialList != null) {
                    // Example: a list of two credential names yields a two-entry model. The
                    // selection below then picks the model's credential name, or leaves index -1
                    // if that name is not one of the two.
                    ComboBoxModel combobox = new DefaultComboBoxModel<>(credentialList.toArray());
                    credentialComboBox.setModel(combobox);
                }
                credentialComboBox.setSelectedItem(this.model.getCredentialName());
                destinationComboBox.removeAllItems();
                List<String> destinationList = this.model.getRemoteExternalDestinationList();
                if (destinationList != null) {
                    ComboBoxModel combobox = new DefaultComboBoxModel<>(destinationList.toArray());
                    destinationComboBox.setModel(combobox);
                }
                destinationComboBox.setSelectedItem(this.model.getDestinationName());
            } catch (Exception e) {
                // Errors are printed, not rethrown, so a failed refresh leaves whatever was filled
                // in so far.
                e.printStackTrace();
            } finally {
                this.refreshing = false;
            }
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
