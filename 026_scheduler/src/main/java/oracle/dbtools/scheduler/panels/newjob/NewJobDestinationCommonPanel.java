/*
 * Hosts three destination sub-panels (local, remote and multiple) in a card layout and keeps the
 * visible card in line with the destination selection held in the shared model. Construction
 * builds each sub-panel on the same model and controller, shows the local card and reports that
 * choice to the controller. When the user picks another card, the listener hands the choice to the
 * controller. It then reads the model's destination selection back, shows the matching card and
 * asks that sub-panel to rebuild itself through updatePanel. The model object is the lock around
 * these controller calls and model reads.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.dbtools.scheduler.panels.PanelType;

/**
 * The common top level panel for the Destination Remote / Local panel
 *
 */
public class NewJobDestinationCommonPanel extends NewJobParentPanel implements LayoutControl {
    
    /**
     * Card panel keyed by the destination constants; its selected item is the key of the visible
     * sub-panel.
     */
    private CardLayoutPanel whereJobPanel;       //  Card layout to control the location where the job is to run
    /**
     * Maps each destination constant to its sub-panel; getRelevantPanel casts entries back to the
     * concrete classes put here, so each key must stay paired with its class. As a Hashtable it
     * rejects null keys and values, so the three constants must be non-null.
     */
    Map<String, JPanel> jobDestinationPanelMap ;
    
    /**
     *   Common top level panel for the Destination Remote / Local Panel constructor
     *
     * @param panelType the type of panel
     * @param model the property panel model
     * @param controller the property panel controller
     */
    public NewJobDestinationCommonPanel(PanelType panelType, NewJobPropertyPanelModel model,  NewJobPropertyPanelController controller) {
        super(panelType, model, controller);
        try {
            jbInit();
        }
        catch (Exception e) {
        }
        
        refresh();
    }

    private void jbInit() throws Exception {

       jobDestinationPanelMap = new Hashtable<String, JPanel>();
       jobDestinationPanelMap.put(NewJobPropertyPanelModel.JOB_WHERE_LOCAL,new NewJobDestinationLocalPanel(null,model,controller));
       jobDestinationPanelMap.put(NewJobPropertyPanelModel.JOB_WHERE_REMOTE, new NewJobDestinationRemotePanel(null,model,controller));
       jobDestinationPanelMap.put(NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE, new NewJobDestinationMultiplePanel(null,model,controller));

       //  Set the default card to local
       whereJobPanel = new CardLayoutPanel(jobDestinationPanelMap, "", CardLayoutPanel.Type.PLAIN);
        // The default is selected before the item listener is added, so no listener call reaches
        // the controller; the next line reports the default card explicitly instead.
        whereJobPanel.setSelectedItem(NewJobPropertyPanelModel.JOB_WHERE_LOCAL);
        controller.setWhereJobSelection((String)whereJobPanel.getSelectedItem());
        
        //  Card Layout Panel
        whereJobPanel.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events act; the DESELECTED event for the old card is ignored, so
                // each switch updates the controller once.
                if (ItemEvent.SELECTED == e.getStateChange()) {
                    // Show the associated panel
                    String newPanel = e.getItem().toString();
                    synchronized(model) {
                        controller.setWhereJobSelection(newPanel);
                    }
                    // The card shown then follows the model's destination selection after the
                    // controller call, not the raw item, so the value the controller stores
                    // decides the card.
                    getRelevantPanel();
                }
            }
        });
       
       
        setLayout(new BorderLayout());
        this.add(whereJobPanel, BorderLayout.CENTER);
    

    }
    
    @Override
    protected void serviceProperty(PropertyChangeEvent evt) {
        try {
            if (ignoreNotificationList.contains(evt.getPropertyName()))
                return;
            // Events with neither an old nor a new value carry nothing to apply and are dropped.
            if (evt.getOldValue() == null && evt.getNewValue() == null)
                return;

            // This event only echoes the new selection; card switching is driven by the item
            // listener.
            if (evt.getPropertyName().equals("setWhereSelectionEvent")) {
                String sel = (String)evt.getNewValue();
                System.out.println("NewJobDestinationCommonPanel.ServiceProperty => " + sel);

                
            }
        } catch (Throwable e) {
            // Any Throwable is logged at SEVERE under the NewJobPropertyPanel logger name rather
            // than escaping to the event source.
            Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void refresh() {
    }

    /**
     * Get the relevant panel where job is to run.
     */
    private void getRelevantPanel() {
        
        if (model == null || controller == null) return;
        synchronized(model) {
             
            // The selection is compared with equals, so it must be non-null; a value matching none
            // of the three constants leaves the current card and updates no sub-panel.
            String destinationSelect = model.getDestinationSelection();
            System.out.println("getRelevantPanel=" + destinationSelect);
            
            // Example: a selection equal to JOB_WHERE_REMOTE skips this branch, selects the remote
            // card at the next check and calls only NewJobDestinationRemotePanel.updatePanel.
            if (destinationSelect.equals(NewJobPropertyPanelModel.JOB_WHERE_LOCAL)) {
                whereJobPanel.setSelectedItem(NewJobPropertyPanelModel.JOB_WHERE_LOCAL);
                ((NewJobDestinationLocalPanel)jobDestinationPanelMap.get((NewJobPropertyPanelModel.JOB_WHERE_LOCAL))).updatePanel();
            }

            if (destinationSelect.equals(NewJobPropertyPanelModel.JOB_WHERE_REMOTE)) {
                whereJobPanel.setSelectedItem(NewJobPropertyPanelModel.JOB_WHERE_REMOTE);
                ((NewJobDestinationRemotePanel)jobDestinationPanelMap.get((NewJobPropertyPanelModel.JOB_WHERE_REMOTE))).updatePanel();
            }

            if (destinationSelect.equals(NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE)) {
                whereJobPanel.setSelectedItem(NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE);
                ((NewJobDestinationMultiplePanel)jobDestinationPanelMap.get((NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE))).updatePanel();
            }
            
        }
        
    }

    /**
     * Clear the supplied panel.
     * @param panel 
     */
    private void clearPanel(JPanel panel) {
        // removeAll followed by validate and repaint makes the emptied panel lay out and redraw at
        // once.
        panel.removeAll();
        panel.validate();
        panel.repaint();
    }

    /**
     * Revalidate the supplied panel.
     * @param panel 
     */
    private void revalidatePanel(JPanel panel) {
        // revalidate queues a layout pass for the changed children; repaint redraws them.
        panel.revalidate();
        panel.repaint();
    }

    
}
