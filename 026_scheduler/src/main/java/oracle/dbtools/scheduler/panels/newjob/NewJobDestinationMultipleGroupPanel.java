/*
 * Shows a credential-group combo box and a database-destination-group combo box, keeps them in
 * step with the shared job model, and passes the user's picks to the controller. The constructor
 * builds the widgets and then calls refresh. refresh reloads both lists and selections from the
 * model while the inherited refreshing flag is set, so the selection events that the reload fires
 * are not sent back to the controller. serviceProperty swaps in new lists when the model announces
 * "jobWheresMultipleCred" or "jobWheresMultipleDest". Every model read and controller call here
 * happens while holding the model's monitor.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class NewJobDestinationMultipleGroupPanel extends NewJobParentPanel {

  private JLabel destinationLabel;
  private JComboBox credentialComboBox;
  private JLabel credentialLabel;
  private JComboBox destinationComboBox;
  private JLabel headerLabel;
  private JPanel multipleGroupPanel;

  /**
   * initComponents must run before refresh, because refresh dereferences both combo boxes; the
   * listeners are therefore already attached when refresh first fills the boxes, which is why
   * refresh relies on the refreshing guard.
   */
  public NewJobDestinationMultipleGroupPanel(PanelType type, NewJobPropertyPanelModel model, NewJobPropertyPanelController controller) {
    super(type, model, controller);
    initComponents();   
    refresh();
  }

    private void initComponents() {
        
    multipleGroupPanel = new JPanel();
    credentialLabel = new JLabel();
    credentialComboBox = new JComboBox();
    destinationLabel = new JLabel();
    destinationComboBox = new JComboBox();
    headerLabel = new JLabel();

    credentialLabel.setText("Credentials Group");

    // These four entries do not survive construction: refresh, run from the constructor, calls
    // removeAllItems on both boxes whether or not a model is present.
    credentialComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    credentialComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        credentialComboBoxActionPerformed(evt);
      }
    });

    destinationLabel.setText("Database Destination Group");

    destinationComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    destinationComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        destinationComboBoxActionPerformed(evt);
      }
    });

    headerLabel.setText("Select a Credential Group and a Database Destination Group");        
        
    credentialComboBox.setName("credentialComboBox");
    credentialComboBox.setName("credentialComboBox");
    destinationComboBox.setName("destinationComboBox");
    // Two-column grid: the header spans both columns in row 0, labels sit in column 0 and the
    // combo boxes in column 1 of rows 1 and 2, and the combo boxes stretch horizontally.
    multipleGroupPanel.setLayout(new GridBagLayout());
    multipleGroupPanel.add(headerLabel, LayoutControl.GBC.gbc(0, 0, 2, 1, LayoutControl.GBC.Inset.FIRST_LINE_START_COMP));
    multipleGroupPanel.add(credentialLabel, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));
    multipleGroupPanel.add(credentialComboBox, LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
    multipleGroupPanel.add(destinationLabel, LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));
    multipleGroupPanel.add(destinationComboBox, LayoutControl.GBC.gbc(1, 2, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
    // Glue in row 3 takes up the leftover space in both directions, so the form rows above stay
    // packed together.
    multipleGroupPanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

    this.setLayout(new java.awt.BorderLayout());
    this.add(multipleGroupPanel, java.awt.BorderLayout.CENTER);
        
    }

  /**
   * Forwards the chosen credential group to the controller; without a model or controller it
   * returns early, since the lock below needs a non-null model.
   */
  private void credentialComboBoxActionPerformed(java.awt.event.ActionEvent evt) {

    if (model == null || controller == null) {
      return;
    }

    // Shares the model's monitor with refresh and serviceProperty; monitors are reentrant, so an
    // event fired synchronously from inside refresh still gets in and is then stopped by the
    // refreshing check.
    synchronized(model)
    {
      if(refreshing) return;

      try
      {
        // credential
        if (credentialComboBox.getSelectedIndex() == -1)
        {
          // An index of -1 means the box has no selection, so the controller is told to clear its
          // stored choice instead of keeping a stale one.
          controller.setMultipleCredentialSelection(null);
        }
        else
        {
          String credentialSelection = (String) credentialComboBox.getSelectedItem();
          controller.setMultipleCredentialSelection(credentialSelection);
        }
      }
      finally
      {  
      }            
    }  
  }  

  /**
   * Same flow as the credential handler, but the chosen destination group goes to
   * setMultipleDestinationSelection.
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
            controller.setMultipleDestinationSelection(null);
        }
        else
        {
          destinationSelection = (String) destinationComboBox.getSelectedItem();
          controller.setMultipleDestinationSelection(destinationSelection);
        }
      }
      finally
      {  
      }            
    }
  }
  
  
  /**
   * Reloads one combo box per model notification; names on the ignore list and events whose old
   * and new values are both null are dropped first.
   */
  @Override
   protected void serviceProperty(final PropertyChangeEvent evt) {
    try 
    {
      if (ignoreNotificationList.contains(evt.getPropertyName())) 
      {
        return;
      }

       if (evt.getOldValue() == null && evt.getNewValue() == null) {
        return;
      }

      if (evt.getPropertyName().equals("jobWheresMultipleCred"))
      { 
        // A new value that is not a List fails this cast and ends in the catch below.
        List<String> theList = (List<String>)evt.getNewValue();
        
        if (theList != null) 
        {  
          replaceItems(credentialComboBox, theList, model.getCredentialName());
        }
      }
      
      else if (evt.getPropertyName().equals("jobWheresMultipleDest"))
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
      // Any failure, including runtime errors, is logged at SEVERE under the NewJobPropertyPanel
      // logger name and is not passed back to the notifier.
      Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, e.getLocalizedMessage(), e);
    }
  }

 /**
  * Rebuilds each box in three steps: clear it, install a fresh model from the list if there is
  * one, then select the model's current name. With a null model the method can only clear the
  * boxes.
  */
 @Override
   protected void refresh()
    {

        if(this.model == null)
        {
            credentialComboBox.removeAllItems();
            destinationComboBox.removeAllItems();
        }
        else
        {
            synchronized (model)
            {
                // Set before any combo-box change so that both handlers ignore the action events
                // fired by removeAllItems, setModel and setSelectedItem.
                refreshing = true;
                try
                {
                    credentialComboBox.removeAllItems();
                    List<String> theList = this.model.getMultipleCredentialList();
                    // With no list from the model, the box stays empty after removeAllItems.
                    if (theList != null)
                    {
                      DefaultComboBoxModel defaultCredentialComboBoxModel = new DefaultComboBoxModel(theList.toArray());
                      credentialComboBox.setModel(defaultCredentialComboBoxModel);
                    }
                    // A non-editable JComboBox ignores a name that is not among its items and
                    // clears its selection for null.
                    credentialComboBox.setSelectedItem(this.model.getCredentialName());
                    
                    destinationComboBox.removeAllItems();
                    List<String> theDestinationList = this.model.getMultipleDestinationList();
                    if (theDestinationList != null)
                    {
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
                    // Reset in finally so that an exception cannot leave both handlers muted for
                    // good.
                    refreshing = false;;  
                }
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
