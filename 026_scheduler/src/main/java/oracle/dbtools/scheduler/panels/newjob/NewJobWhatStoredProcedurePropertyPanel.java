/*
 * Lets the user pick a stored procedure for a new job from a combo box, keeping the box in step
 * with the shared model. The constructor builds the components and then calls refresh, which fills
 * the box from the model's stored procedure list and selects the model's current stored procedure.
 * While refresh runs, the inherited refreshing flag is raised, so the selection events it triggers
 * are not sent back to the controller. A user's choice goes through the action handler, which
 * passes the chosen name, or null when nothing is selected, to the controller while holding the
 * model's lock. Model change events arrive in serviceProperty, which moves the selection or
 * replaces the listed items.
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;

public class NewJobWhatStoredProcedurePropertyPanel extends NewJobParentPanel {
  private JComboBox storedProcedureComboBox;
  private JLabel storedProcedureLabel;
  private JPanel whatTypeStoredProcedurePanel;

  public NewJobWhatStoredProcedurePropertyPanel(PanelType panelType, NewJobPropertyPanelModel model,
                                                NewJobPropertyPanelController controller) {
    super(panelType, model, controller);
    try {
      // The components must exist before refresh runs, because refresh reads and fills the combo
      // box.
      initComponents();
    } catch (Exception exc) {
    }
    refresh();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {

    whatTypeStoredProcedurePanel = new JPanel();
    storedProcedureComboBox = new JComboBox();
    storedProcedureLabel = new JLabel();

    // These initial items never survive construction, because refresh clears the box before
    // loading the model's list.
    storedProcedureComboBox.setModel(new DefaultComboBoxModel(new String[]{ "Item 1", "Item 2", "Item 3", "Item 4" }));
    storedProcedureComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        storedProcedureComboBoxActionPerformed(e);
      }
    });

    storedProcedureLabel.setText("Select Stored Procedure");

    storedProcedureComboBox.setName("storedProcedureComboBox");
    storedProcedureLabel.setName("storedProcedureLabel");

    whatTypeStoredProcedurePanel.setLayout(new GridBagLayout());

    // The label sits in row 0 and the combo box in row 1, stretching horizontally; the glue in row
    // 2 takes all spare space so both controls stay at the top.
    whatTypeStoredProcedurePanel.add(storedProcedureLabel, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));
    whatTypeStoredProcedurePanel.add(storedProcedureComboBox, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP,
                                                                      LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
    whatTypeStoredProcedurePanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.NONE,
                                                                      LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));


    setLayout(new BorderLayout());
    // With no constraint, BorderLayout puts the inner panel in CENTER, so it fills this panel.
    add(whatTypeStoredProcedurePanel);
  }

  public JPanel getPanel() {
    return(this);
  }

  private void storedProcedureComboBoxActionPerformed(ActionEvent e) {
    // Locking the model keeps this handler from running in the middle of a refresh on the same
    // model. The refreshing check drops the events that refresh itself fires when it clears and
    // reloads the box.
    if (model != null && controller != null) {
      synchronized (model) {
        if (refreshing == false) {
          {
            String selectedItem;

            try {
              // An index of -1 means nothing is selected, for example after the box is emptied;
              // the controller then receives null rather than a stale name.
              if (storedProcedureComboBox.getSelectedIndex() == -1) {
                controller.setStoredProcedure(null);
              }
              else {
                selectedItem = (String)storedProcedureComboBox.getSelectedItem();
                controller.setStoredProcedure(selectedItem);
              }
            }
            finally {
            }
          }
        }
      }
    }
  }

  /**
   * With no model the box is only emptied. Otherwise, a list of P1 and P2 with stored procedure P2
   * gives a box showing both names with P2 selected. Because the box is not editable, a name that
   * is not in the list leaves the selection unchanged.
   */
  public void refresh() {
    if (model == null) {
      storedProcedureComboBox.removeAllItems();
    }
    else {
      synchronized (model) {
        refreshing = true;
        try {
          storedProcedureComboBox.removeAllItems();

          List storedProceduresList = model.getStoredProceduresList();
          if (storedProceduresList != null) {
            DefaultComboBoxModel defaultComboBoxModel;
            // Copying the list into an array gives the box its own model, so later changes to the
            // model's list do not show up until the next refresh.
            defaultComboBoxModel = new DefaultComboBoxModel(storedProceduresList.toArray());
            storedProcedureComboBox.setModel(defaultComboBoxModel);
          }

          // Select the stored procedure
          String storedProcedure = model.getStoredProcedure();
          storedProcedureComboBox.setSelectedItem(storedProcedure);
        }
        catch (Exception exc)
        {
        }
        finally {
          // Clearing the flag in finally, even if loading fails, lets later user selections reach
          // the controller again.
          refreshing = false;
        }
      }
    }

  }


  /**
   * Service the specified property addToChangeNotificationList.
   *
   * @param evt The property change event.
   */
  @Override
  protected void serviceProperty(final PropertyChangeEvent evt) {
    // Handles model change events. Names on the ignore list are dropped, as are events whose old
    // and new values are both null. refreshing is set only while the list is rebuilt, so the
    // selection change for setStoredProcedureEvent reaches the action handler.
    try
    {
      // Writes every incoming event name to standard output, including names on the ignore list.
      System.out.println("NewJobWhatStoredProcedurePropertyPanel.serviceProperty:evt.getPropertyName()=" + evt.getPropertyName());
      boolean ignore = ignoreNotificationList.contains(evt.getPropertyName());
      if (ignore == true)
      {
        return;
      }

      if (evt.getOldValue() == null && evt.getNewValue() == null)
      {
        return;
      }

      if (evt.getPropertyName().equals("setStoredProcedureEvent"))
      {
        // The cast requires a String new value; any other type throws, and the catch below logs
        // it.
        storedProcedureComboBox.setSelectedItem((String)evt.getNewValue());
      }
      else if (evt.getPropertyName().equals("jobWhatStoredProcedures"))
      {
        // Passes the event's new list and the model's current stored procedure to the inherited
        // replaceItems.
        replaceItems(storedProcedureComboBox, (List)evt.getNewValue(), model.getStoredProcedure());
      }
        }
    catch (Throwable exc)
    {
      // Any throwable is logged at SEVERE under NewJobPropertyPanel's logger name instead of
      // reaching the code that fired the event.
      Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, exc.getLocalizedMessage(), exc);
    }
  }

}
