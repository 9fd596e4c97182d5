/*
 * Shows a credential combo box and a remote database-destination combo box for one remote target,
 * mirrors the model's lists in them and reports user choices to the controller. The constructor
 * lays out the widgets and then calls refresh. refresh clears both boxes, refills them from the
 * model's remote credential and destination lists and reselects the model's current names. It does
 * this with the inherited refreshing flag set, so the action handlers stay silent. serviceProperty
 * reacts to "jobWheresRemoteCred" and "jobWheresRemoteDest" by handing the new list to
 * replaceItems. Tracing of entry, exit and list sizes goes to standard output.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;

public class NewJobDestinationRemoteDatabasePanel extends NewJobParentPanel {
  private javax.swing.JLabel Destinations;
  private javax.swing.JComboBox credentialComboBox;
  private javax.swing.JLabel credentialLabel;
  private javax.swing.JLabel destinationLabel;
  private javax.swing.JComboBox destinationComboBox;
  private javax.swing.JLabel headerLabel;

  private javax.swing.JPanel remoteDatabasePanel;


  /**
   * Layout must come first because refresh uses both combo boxes; the listeners then exist when
   * refresh first fills the boxes, which is why refresh sets the refreshing flag.
   */
  public NewJobDestinationRemoteDatabasePanel(PanelType type, NewJobPropertyPanelModel model, NewJobPropertyPanelController controller) {
    super(type, model, controller);
    initRemoteDatabaseComponents(); 
    refresh();
  }

    private void initRemoteDatabaseComponents() {

    remoteDatabasePanel = new javax.swing.JPanel();
    credentialLabel = new javax.swing.JLabel();
    credentialComboBox = new javax.swing.JComboBox();
    destinationLabel = new javax.swing.JLabel();
    destinationComboBox = new javax.swing.JComboBox();
    headerLabel = new javax.swing.JLabel();

    credentialLabel.setText("Credentials");

    // refresh, called from the constructor, removes these entries whether or not a model exists.
    credentialComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    credentialComboBox.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        credentialComboBoxActionPerformed(evt);
      }
    });

    destinationLabel.setText("Database Destination");

    destinationComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    destinationComboBox.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        destinationComboBoxActionPerformed(evt);
      }
    });

    headerLabel.setText("Select a Credential and a Database Destination");        
    
    credentialComboBox.setName("credentialComboBox");
    destinationComboBox.setName("destinationComboBox");
    // The header spans both grid columns in row 0; rows 1 and 2 pair a label in column 0 with a
    // combo box in column 1 that widens with the panel.
    remoteDatabasePanel.setLayout(new GridBagLayout());
    remoteDatabasePanel.add(headerLabel, LayoutControl.GBC.gbc(0, 0, 2, 1, LayoutControl.GBC.Inset.FIRST_LINE_START_COMP));
    remoteDatabasePanel.add(credentialLabel, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));
    remoteDatabasePanel.add(credentialComboBox, LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
    remoteDatabasePanel.add(destinationLabel, LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));
    remoteDatabasePanel.add(destinationComboBox, LayoutControl.GBC.gbc(1, 2, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
    // The glue in row 3 absorbs the spare height and width so the rows above stay together.
    remoteDatabasePanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

    this.setLayout(new java.awt.BorderLayout());
    this.add(remoteDatabasePanel, java.awt.BorderLayout.CENTER);
        
    }

  /**
   * Sends the picked credential to setRemoteCredentialSelection; it returns at once if the model
   * or controller is missing, since the lock below cannot be taken on null.
   */
  private void credentialComboBoxActionPerformed(java.awt.event.ActionEvent evt) {

    if (model == null || controller == null) {
      return;
    }

    // Same monitor as refresh, and reentrant, so action events fired while refresh runs on this
    // thread reach the refreshing check and stop there.
    synchronized(model)
    {
      if(refreshing) return;

      try
      {
        // credential
        if (credentialComboBox.getSelectedIndex() == -1)
        {
          // -1 means nothing is selected, so the controller's remote credential choice is cleared
          // to null.
          controller.setRemoteCredentialSelection(null);
        }
        else
        {
          String credentialSelection = (String) credentialComboBox.getSelectedItem();
          controller.setRemoteCredentialSelection(credentialSelection);
        }
      }
      finally
      {  
      }            
    }  
  }  

  /**
   * Mirrors the credential handler but reports to setRemoteDestinationSelection.
   */
  private void destinationComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
     if (model == null || controller == null) {
      return;
     }

   synchronized(model)
    {
      if(refreshing) return;

      try
      {
        String destinationSelection = null;
        
        if (destinationComboBox.getSelectedIndex() == -1)
        {
            controller.setRemoteDestinationSelection(null);
        }
        else
        {
          destinationSelection = (String) destinationComboBox.getSelectedItem();
          controller.setRemoteDestinationSelection(destinationSelection);
        }
      }
      finally
      {  
      }            
    }
  }
  
  
  /**
   * Notifications on the ignore list and those carrying null for both old and new value are
   * skipped before the property name is matched.
   */
  @Override
   protected void serviceProperty(final PropertyChangeEvent evt) {
        System.out.println("NewJobDestinationRemoteDatabasePanel.serviceProperty ...enter.");

    try 
    {
      System.out.println("NewJobDestinationRemoteDatabasePanel.serviceProperty:evt.getPropertyName()=" + evt.getPropertyName());

      if (ignoreNotificationList.contains(evt.getPropertyName())) 
      {
         System.out.println("serviceProperty:ignoreList.evt.getPropertyName()=" + evt.getPropertyName());
        
        return;
      }

       if (evt.getOldValue() == null && evt.getNewValue() == null) {
        return;
      }

      if (evt.getPropertyName().equals("jobWheresRemoteCred"))
      { 
        List<String> theList = (List<String>)evt.getNewValue();
        
        if (theList != null) 
        {  
          // The model's current credential name goes to replaceItems along with the new list.
          replaceItems(credentialComboBox, theList, model.getCredentialName());
        }
      }
      
      else if (evt.getPropertyName().equals("jobWheresRemoteDest"))
      { 
        List<String> theList = (List<String>)evt.getNewValue();
        if (theList != null) 
        {
          replaceItems(destinationComboBox, theList, model.getDestinationName());
        }
      }
      
    } 
    catch (Throwable e) 
    {
      // Errors of any kind, including a new value that is not a List, are logged at SEVERE and not
      // thrown back to the caller.
      Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, e.getLocalizedMessage(), e);
    }
    
    System.out.println("NewJobDestinationRemoteDatabasePanel.serviceProperty ...exit.");

  }

 /**
  * With no model the boxes are only emptied; otherwise each box is cleared, given a new combo
  * model when the model supplies a list, and set to the model's current name.
  */
 @Override
   protected void refresh()
    {
        System.out.println("DestinationRemotePanel.refresh() Enter ..");

        if(this.model == null)
        {
            credentialComboBox.removeAllItems();
            destinationComboBox.removeAllItems();
        }
        else
        {
            System.out.println("DestinationRemotePanel.refresh() model != null");
            synchronized (model)
            {
                // Raised before the first change so that events from removeAllItems, setModel and
                // setSelectedItem do not reach the controller.
                refreshing = true;
                try
                {
                    credentialComboBox.removeAllItems();
                    List<String> theList = this.model.getRemoteCredentialList();
                    if (theList != null)
                    {
                      DefaultComboBoxModel defaultCredentialComboBoxModel = new DefaultComboBoxModel(theList.toArray());
                      credentialComboBox.setModel(defaultCredentialComboBoxModel);
                    }
                    // A name missing from the list leaves the non-editable box without a
                    // selection; a null name clears it.
                    credentialComboBox.setSelectedItem(this.model.getCredentialName());
                    
                    destinationComboBox.removeAllItems();
                    System.out.println("NewJobDestinationRemoteDatabasePanel.DestinationRemotePanel.before getting destination names");
                    List<String> theDestinationList = this.model.getRemoteDestinationList();
                    System.out.println("NewJobDestinationRemoteDatabasePanel.DestinationRemotePanel.after getting destination names");
                    if (theDestinationList != null)
                    {
                        System.out.println("DestinationRemotePanel.names.size()="+theDestinationList.size());
                        DefaultComboBoxModel defaultDestinationComboBoxModel = new DefaultComboBoxModel(theDestinationList.toArray());
                        destinationComboBox.setModel(defaultDestinationComboBoxModel);
                    }
                    destinationComboBox.setSelectedItem(this.model.getDestinationName());
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Cleared even when reloading throws, so later user selections still reach the
                    // controller.
                    refreshing = false;;  
                }
            }  
        }
        System.out.println("DestinationRemotePanel.refresh() Exit ..");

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
