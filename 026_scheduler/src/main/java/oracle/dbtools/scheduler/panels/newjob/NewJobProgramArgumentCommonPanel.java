/*
 * Hosts a program-argument editor and swaps it to match the job type held in the model. Executable
 * jobs get NewJobProgramArgumentExecutablePanel, and named programs and stored procedures get
 * NewJobProgramArgumentPanel. Any other type leaves the area empty. The swap happens when a
 * "jobWhatSelectionsEvent" property change arrives through the parent's listener. Each new child
 * is built with the same model, controller, connection name and version.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;

public class NewJobProgramArgumentCommonPanel extends NewJobParentPanel implements LayoutControl {

    private static final boolean DEBUG = false;
    /**
     * Set only by the five-argument constructor, to the same model the parent listens to; child
     * editors are built on it.
     */
    NewJobPropertyPanelModel argumentModel;
    NewJobPropertyPanelController argumentController;

    JPanel topCommonPanel;

    PanelType argumentPanelType;

    String connectionName = null;
    String version = null;

    /**
     *
     * @param connectionName
     * @param version
     */
    public NewJobProgramArgumentCommonPanel(String connectionName, String version)  {
        // This form sets no model and no controller, so no listener is registered and the panel
        // stays empty.
        super();
        topCommonPanel = new JPanel();
        this.setLayout(new BorderLayout());
        this.add(topCommonPanel, BorderLayout.CENTER);
        this.connectionName = connectionName;
        this.version = version;
    }

    /**
     *
     * @param panelType
     * @param model
     * @param controller
     */
    public NewJobProgramArgumentCommonPanel(PanelType panelType, NewJobPropertyPanelModel model,
            NewJobPropertyPanelController controller, String connectionName, String version)  {
        // The parent constructor registers the model listener before the fields below are
        // assigned.
        super(panelType, model, controller);
        this.argumentModel = model;
        this.argumentController = controller;
        argumentPanelType = panelType;
        topCommonPanel = new JPanel();
        this.setLayout(new BorderLayout());
        this.add(topCommonPanel, BorderLayout.CENTER);
        this.connectionName = connectionName;
        this.version = version;
        initComponent();
    }

    private void initComponent() {

        // The first editor is the argument panel whatever the current job type is, until the first
        // job-type event replaces it.
        NewJobProgramArgumentPanel argumentPanel = new NewJobProgramArgumentPanel(null, argumentModel, argumentController, connectionName, version);
        topCommonPanel.add(argumentPanel, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START,
                LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

        setEnabled(true);
    }

    @Override
    public void refresh() {

    }
    
  
    /**
     *
     * @param evt
     */
    @Override
    protected void serviceProperty(PropertyChangeEvent evt) {
        try {
            System.out.println("NewJobProgramArgumentCommonPanel.serviceProperty (ENTER) :evt.getPropertyName()=" + evt.getPropertyName());
            
            // Ignored property names, and events where both old and new values are null, end here
            // without touching the panel.
            if (ignoreNotificationList.contains(evt.getPropertyName())) {
                return;
            }
            if (evt.getOldValue() == null && evt.getNewValue() == null) {
                return;
            }
                      
            // Only this property rebuilds the editor; every other event is only logged.
            if (evt.getPropertyName().equals("jobWhatSelectionsEvent")) {

                    final String jobTypeSelectionFinal = model.getJobTypeSelection();
                    model.getDestinationSelection();
                    System.out.println("NewJobProgramArgumentCommonPanel.serviceProperty.jobTypeSelection=" + jobTypeSelectionFinal);
                    // If the job type is null, the equals call throws before clearPanel runs; the
                    // catch below logs it and the current editor stays.
                    if (model.getJobTypeSelection().equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)) {
                      setEnabled(true);
                      // The old child is removed first, so only one editor is shown; a fresh panel
                      // is built on every event.
                      clearPanel(topCommonPanel);
                    NewJobProgramArgumentExecutablePanel argumentPanel = new NewJobProgramArgumentExecutablePanel(null, argumentModel, argumentController, connectionName, version);
                                topCommonPanel.add(argumentPanel, BorderLayout.CENTER);
                        
                } else  if (model.getJobTypeSelection().equals(NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM) ||
                            (model.getJobTypeSelection().equals(NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE)) ) {
                    setEnabled(true);
                    clearPanel(topCommonPanel);

                NewJobProgramArgumentPanel argumentPanel = new NewJobProgramArgumentPanel(null, argumentModel, argumentController, connectionName, version);
                 topCommonPanel.add(argumentPanel, BorderLayout.CENTER);
               } else { // defaults
                   setEnabled(true);
                   clearPanel(topCommonPanel);
                }
                // Revalidation after the add makes the layout pick up the new child; clearPanel
                // only validated the emptied panel.
                revalidatePanel(topCommonPanel);
            }
        } catch (Throwable ex) {
            // Any failure is logged at SEVERE and the method returns normally, so the exit line
            // still prints.
            Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        System.out.println("NewJobProgramArgumentCommonPanel.serviceProperty (EXIT)  :evt.getPropertyName()=" + evt.getPropertyName());

    }

  
    /**
     * validate lays out the emptied panel at once, whereas revalidatePanel queues the layout.
     */
    private void clearPanel(JPanel panel) {
        panel.removeAll();
        panel.validate();
        panel.repaint();
    }

    private void revalidatePanel(JPanel panel) {
        panel.revalidate();
        panel.repaint();
    }

 
}
