/*
 * Hosts one child panel for the multiple-destination step and replaces it whenever the model
 * reports a "jobWhatSelectionsEvent". updatePanel reads the job type and destination selections
 * under the model's lock. It then removes the current child and adds either the external panel,
 * for an executable job with multiple destinations, or the group panel, both built over the same
 * model and controller. refresh does nothing, so the panel stays empty until the first such event
 * arrives.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.beans.PropertyChangeEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import oracle.dbtools.scheduler.panels.PanelType;

public class NewJobDestinationMultiplePanel extends NewJobParentPanel {

  private JPanel multiplePanel;

  /**
   * Copies of the constructor arguments, handed to every child panel that updatePanel creates.
   */
  NewJobPropertyPanelModel model1 = null;
  NewJobPropertyPanelController controller1 = null;
    
    
  public NewJobDestinationMultiplePanel(PanelType type, NewJobPropertyPanelModel model, NewJobPropertyPanelController controller) {
    super(type, model, controller);
    model1 = model;
    controller1 = controller;

    // BorderLayout lets each child fill the whole panel through the CENTER slot.
    setLayout(new java.awt.BorderLayout());
  }

  @Override
   protected void serviceProperty(final PropertyChangeEvent evt) {
        System.out.println("NewJobDestinationRemotePanel.serviceProperty ...enter.");

    try 
    {
      System.out.println("NewJobDestinationRemotePanel.serviceProperty:evt.getPropertyName()=" + evt.getPropertyName());

      if (ignoreNotificationList.contains(evt.getPropertyName())) 
      {
         System.out.println("serviceProperty:ignoreList.evt.getPropertyName()=" + evt.getPropertyName());
        
        return;
      }

       if (evt.getOldValue() == null && evt.getNewValue() == null) {
        return;
      }

      // when a panel displays depends on what job type is picked.  Update when this occurs.      
      if (evt.getPropertyName().equals("jobWhatSelectionsEvent"))
      {
          // A new job-type choice can change which child applies, so the child is rebuilt here.
          updatePanel();
      }
      
    } 
    catch (Throwable e) 
    {
      Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, e.getLocalizedMessage(), e);
    }
    
    System.out.println("NewJobDestinationRemotePanel.serviceProperty ...exit.");
  }

    @Override
    protected void refresh()
    {
     }
    
    public void updatePanel()
    {
        if (model == null || controller == null) {
            return;
        }

        
        synchronized(model)
        {
            String jobTypeSelection = model.getJobTypeSelection();    
            String jobDestinationSelection = model.getDestinationSelection();

            System.out.println("**<MULTIPLE> jobTypeSelection=" + jobTypeSelection + ", jobWhereSelection=" + jobDestinationSelection);

            // Both conditions must hold to get the external panel; for example, a non-executable
            // job with multiple destinations gets the group panel.
            if(model.getJobTypeSelection().equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE) &&
               model.getDestinationSelection().equals(NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE))
            {
                // Removing the old child first keeps exactly one child in the CENTER slot.
                clearPanel(this);
                this.add(new oracle.dbtools.scheduler.panels.newjob.NewJobDestinationMultipleExternalPanel(null, model1, controller1), java.awt.BorderLayout.CENTER);
            }
            else
            {
                clearPanel(this);
                // The new group panel runs its own refresh in its constructor, so it starts filled
                // from the shared model.
                this.add(new oracle.dbtools.scheduler.panels.newjob.NewJobDestinationMultipleGroupPanel(null, model1, controller1), java.awt.BorderLayout.CENTER);
            }
        }
    }
    
  private void clearPanel(JPanel p)
  {
    p.removeAll();
    p.validate();
    p.repaint();
  }

  private void revalidatePanel(JPanel p)
  {
    p.revalidate();
    p.repaint();
  }

}
