/*
 * Shows the credential chooser for a job that runs locally, but only while the model's job type is
 * executable and its destination is local; otherwise the panel stays empty. Components are not
 * built in the constructor. updatePanel, called by the destination card panel or on a job-type
 * event, clears the inner panel, creates fresh components, fills them from the model through
 * refresh and lays the panel out again. A user's pick in the combo box goes to the controller as
 * the local credential. refresh sets the inherited refreshing flag so that its own repopulation is
 * not taken for a user choice. Credential list events replace the combo box items in place.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;

/**
 * The main panel where job is to run local
 * 
 */
public class NewJobDestinationLocalPanel extends NewJobParentPanel {

    private JLabel commentLabel;
    private JLabel commentLabel2;
    private JLabel credentialLabel;
    /**
     * Built once and reused; each updatePanel empties it and fills it with newly created
     * components.
     */
    private JPanel localPanel = new javax.swing.JPanel();
    private JComboBox localComboBox;

    /**
     * Creator.
     *
     * @param panelType
     * @param model
     * @param controller
     */
    public NewJobDestinationLocalPanel(PanelType panelType, NewJobPropertyPanelModel model, NewJobPropertyPanelController controller) {
        // No components are created here, so localComboBox stays null until the first updatePanel
        // that builds the panel.
        super(panelType, model, controller);
        
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        commentLabel = new javax.swing.JLabel();
        credentialLabel = new javax.swing.JLabel();
        localComboBox = new javax.swing.JComboBox();
        commentLabel.setText("Select Credential For Executable Reference Program ");
        credentialLabel.setText("Credentials");
        localComboBox
                .setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        localComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                localComboBoxActionPerformed(evt);
            }
        });
        localComboBox.setName("localComboBox"); // NOI18N

        // Column 0 holds the labels and column 1 the combo box, which fills and grows
        // horizontally; the glue in row 2 takes the spare space both ways so the rows stay at the
        // top left.
        localPanel.setLayout(new GridBagLayout());
        localPanel.add(commentLabel, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START_COMP));
        localPanel.add(credentialLabel, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));
        localPanel.add(localComboBox, LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
        localPanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));
        
        // Each rebuild re-adds localPanel; Container.add first removes a child from its current
        // parent, so the panel is moved, not duplicated.
        setLayout(new BorderLayout());
        this.add(localPanel, BorderLayout.CENTER);
        
    }

    private void localComboBoxActionPerformed(java.awt.event.ActionEvent evt) {

        if (model == null || controller == null)
            return;
        // The model is the shared lock; refreshing is checked under it so that events fired while
        // refresh repopulates the box are not sent to the controller.
        synchronized (model) {
            if (refreshing)
                return;
            try {
                //  Update the local credential
                if (localComboBox.getSelectedIndex() == -1) {
                    controller.setLocalCredentialSelection(null);
                } else {
                    String sel = (String)localComboBox.getSelectedItem();
                    controller.setLocalCredentialSelection(sel);
                }
            } catch (Throwable t) {
                throw t;
            }
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void serviceProperty(PropertyChangeEvent evt) {
        try {

            if (ignoreNotificationList.contains(evt.getPropertyName()))
                return;
            if (evt.getOldValue() == null && evt.getNewValue() == null)
                return;

            if (evt.getPropertyName().equals("jobWheresLocalCred")) {

                //  Credential Code
                List<String> localCred = (List<String>) evt.getNewValue();

                if (localCred != null) {
                    // Before the first build the combo box does not exist, so the list is not
                    // applied here; refresh reads the model's list once the panel is built.
                    if (localComboBox == null) return;
                    replaceItems(localComboBox, localCred, model.getCredentialName());
                    
                }
            }
            else if (evt.getPropertyName().equals("jobWhatSelectionsEvent")) {
                 //  Based on the what selection we decide whether to display local / remote panel
                //   EXECUTABLE with local / remote 
                updatePanel();
                
            }
        } catch (Throwable e) {
            Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Get the relevant panel when job is to run local
     */
    public void updatePanel() {
        
        if (model == null || controller == null) return;
        synchronized(model) {
             
            String jobTypeSel = model.getJobTypeSelection();
            String destinationSel = model.getDestinationSelection();
            
            // Example: job type JOB_TYPE_EXECUTABLE with destination JOB_WHERE_LOCAL rebuilds the
            // chooser, while executable with JOB_WHERE_REMOTE, or any other job type, leaves
            // localPanel empty. Both getters must return non-null because equals is called on
            // them.
            if (model.getJobTypeSelection().equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE) && model.getDestinationSelection().equals(NewJobPropertyPanelModel.JOB_WHERE_LOCAL)) {
                clearPanel(localPanel);
                // Order matters: refresh reads localComboBox, so initComponents must come first,
                // and revalidatePanel comes last so the layout sees the new children.
                initComponents();
                refresh();
                revalidatePanel(localPanel);
            }
            else {
                clearPanel(localPanel);
             
            }
        }
        
    }
    
    @Override
    protected void refresh() {

        // With no model the items are only emptied; this dereferences localComboBox, so refresh
        // must not run before initComponents.
        if (model == null) {
            localComboBox.removeAllItems();
        } else {
            synchronized (model) {
                refreshing = true;
                try {

                    
                    // Removing items fires action events; the refreshing flag set above keeps them
                    // from reaching the controller.
                    localComboBox.removeAllItems();
                    List<String> localCred = model.getLocalCredentialList();
                    if (localCred != null) {
                        // With a null list the emptied old model is kept and the box stays empty.
                        DefaultComboBoxModel jlistModel = new DefaultComboBoxModel(localCred.toArray());
                        localComboBox.setModel(jlistModel);
                    }
                    // Example: a list of A and B with credential name B gives both items with B
                    // selected, and the controller is not called. A name not in the list leaves A
                    // selected, because a new DefaultComboBoxModel starts on its first item and a
                    // non-editable JComboBox only selects items its model holds.
                    localComboBox.setSelectedItem(model.getCredentialName());
                    
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally so that a failure while filling does not leave later user
                    // selections ignored.
                    refreshing = false;
                }


            }
        }
    }

    /**
     * Clear the supplied panel.
     * @param panel 
     */
    private void clearPanel(JPanel panel) {
        // Empties the panel and lays it out and redraws it at once.
        panel.removeAll();
        panel.validate();
        panel.repaint();
    }

    /**
     * Revalidate the supplied panel.
     * @param panel 
     */
    private void revalidatePanel(JPanel panel) {
        // Queues a layout pass for the new children and redraws them.
        panel.revalidate();
        panel.repaint();
    }
    
}
