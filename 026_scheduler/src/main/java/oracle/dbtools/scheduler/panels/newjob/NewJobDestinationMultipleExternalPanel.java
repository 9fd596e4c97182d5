/*
 * Lets the user pick a credential group and an external destination group for a job that runs on
 * multiple external destinations. Unlike the local panel, it builds its components and fills them
 * from the model as soon as it is constructed. Each combo box sends the user's pick to its own
 * controller setter, or null when nothing is selected. refresh sets the inherited refreshing flag
 * while it refills both boxes, so its own changes are not sent back. Property change events
 * carrying a new credential group list or destination group list replace only the matching box's
 * items.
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
 *The secondary panel to define the job location.
 *
 *
 */
public class NewJobDestinationMultipleExternalPanel extends NewJobParentPanel {
    
    private JLabel destinationLabel;
    private JComboBox credentialComboBox;
    private JLabel credentialLabel;
    private JComboBox destinationComboBox;
    private JLabel headerLabel;
    /**
     * Inner grid panel holding the header, labels and combo boxes; it is placed in the center of
     * this panel.
     */
    private JPanel multipleExternalPanel;
    
    public NewJobDestinationMultipleExternalPanel(PanelType panelType, NewJobPropertyPanelModel model, NewJobPropertyPanelController controller) {
        super(panelType, model, controller);
        // Components must exist before refresh, which dereferences both combo boxes.
        initComponents();
        refresh();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        multipleExternalPanel = new javax.swing.JPanel();
        credentialLabel = new javax.swing.JLabel();
        credentialComboBox = new javax.swing.JComboBox();
        destinationLabel = new javax.swing.JLabel();
        destinationComboBox = new javax.swing.JComboBox();
        headerLabel = new javax.swing.JLabel();

        credentialLabel.setText("Credentials Group");

        // These items are replaced from the model by the refresh call in the constructor.
        credentialComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        credentialComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                credentialComboBoxActionPerformed(evt);
            }
        });

        destinationLabel.setText("External Destination Group ");

        destinationComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        destinationComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                destinationComboBoxActionPerformed(evt);
            }
        });

        headerLabel.setText("Select a Credential Group and an External Destination Group");
        credentialComboBox.setName("credentialComboBox"); // NOI18N
        
        multipleExternalPanel.setLayout(new GridBagLayout());
        // The header spans two columns above the rows; labels sit in column 0 and combo boxes in
        // column 1, filling and growing horizontally. The glue in row 3 takes the spare space so
        // the rows stay packed at the top.
        multipleExternalPanel.add(headerLabel, LayoutControl.GBC.gbc(0, 0, 2, 1, LayoutControl.GBC.Inset.FIRST_LINE_START_COMP));
        multipleExternalPanel.add(credentialLabel, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));
        multipleExternalPanel.add(credentialComboBox, LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
        multipleExternalPanel.add(destinationLabel, LayoutControl.GBC.gbc(0, 2, 1, 1,LayoutControl.GBC.Inset.LINE_START_COMP ));
        multipleExternalPanel.add(destinationComboBox, LayoutControl.GBC.gbc(1, 2, 2, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
        multipleExternalPanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));
        
        setLayout(new BorderLayout());
        this.add(multipleExternalPanel, BorderLayout.CENTER);
        
    }
    /**
     * Action listener for the combo box for credential actions.
     * @param evt 
     */
    private void credentialComboBoxActionPerformed(java.awt.event.ActionEvent evt) {

        if (model == null || controller == null)
            return;
        // Under the model lock, the refreshing check drops events fired while refresh rewrites the
        // box.
        synchronized (model) {
            if (refreshing)
                return;
            try {
                //  Update the credential
                if (credentialComboBox.getSelectedIndex() == -1) {
                    controller.setMultipleCredentialSelection(null);
                } else {
                    String sel = (String)credentialComboBox.getSelectedItem();
                    controller.setMultipleCredentialSelection(sel);
                }
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    /**
     * Action listener for the combo box for destination actions.
     * @param evt 
     */
    private void destinationComboBoxActionPerformed(java.awt.event.ActionEvent evt) {

        if (model == null || controller == null)
            return;
        synchronized (model) {
            // Same guard as the credential box: events fired while refresh runs stop here.
            if (refreshing)
                return;
            try {
                //  Update the external destination
                if (destinationComboBox.getSelectedIndex() == -1) {
                    controller.setMultipleExternalDestinationSelection(null);
                } else {
                    String sel = (String)destinationComboBox.getSelectedItem();
                    controller.setMultipleExternalDestinationSelection(sel);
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
            // Events whose old and new values are both null carry nothing and are skipped.
            if (evt.getOldValue() == null && evt.getNewValue() == null)
                return;

            // Each list event touches only its own box; the other box keeps its items and
            // selection.
            if (evt.getPropertyName().equals("jobWheresMultipleCred")) {

                //  Credential Code
                List<String> types = (List<String>)evt.getNewValue();

                if (types != null) {
                    // Clearing fires action events. As in refresh, they do not reach the
                    // controller, and the model's credential is selected again.
                    replaceItems(credentialComboBox, types, model.getCredentialName());

                }
            }
            else if (evt.getPropertyName().equals("jobWheresMultipleExternalDest")) {

                //  External destination code
                List<String> types = (List<String>)evt.getNewValue();

                if (types != null) {
                    // The destination list is paired with the model's destination name, while the
                    // credential list above uses its credential name.
                    replaceItems(destinationComboBox, types, model.getDestinationName());

                }

            }
        } catch (Throwable e) {
            // Failures while handling an event are logged at SEVERE under the NewJobPropertyPanel
            // logger name, not thrown back to whoever fired it.
            Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void refresh() {

        // Without a model both boxes are only emptied.
        if (model == null) {

            credentialComboBox.removeAllItems();
            destinationComboBox.removeAllItems();
             
        } else {
            synchronized (model) {
                refreshing = true;
                try {


                    // removeAllItems fires action events; with refreshing set, the handlers return
                    // before reaching the controller.
                    credentialComboBox.removeAllItems();
                    List<String> cred = model.getMultipleCredentialList();
                    if (cred != null) {
                        // A null list keeps the emptied model, so that box shows nothing.
                        DefaultComboBoxModel jlistModel = new DefaultComboBoxModel(cred.toArray());
                        credentialComboBox.setModel(jlistModel);
                    }

                    // The credential box selects the model's credential name, the same value the
                    // local panel selects.
                    credentialComboBox.setSelectedItem(model.getCredentialName());
                    
                    destinationComboBox.removeAllItems();
                    List<String> dest = model.getMultipleExternalDestinationList();
                    if (dest != null) {
                        DefaultComboBoxModel jlistModel = new DefaultComboBoxModel(dest.toArray());
                        destinationComboBox.setModel(jlistModel);
                    }

                    // Example: a destination list of D1 and D2 with destination name D2 leaves D2
                    // selected. A name not in the list keeps D1, which the new model starts on. In
                    // either case the controller hears nothing.
                    destinationComboBox.setSelectedItem(model.getDestinationName());
                    

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reset in finally so that an exception while filling cannot leave the
                    // handlers ignoring the user.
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
        // Empties the panel, then lays it out and redraws it at once.
        panel.removeAll();
        panel.validate();
        panel.repaint();
    }

    /**
     * Revalidate the supplied panel.
     * @param panel 
     */
    private void revalidatePanel(JPanel panel) {
        // Queues a new layout for changed children and redraws the panel.
        panel.revalidate();
        panel.repaint();
    }
    
}
