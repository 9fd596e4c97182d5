/*
 * Swing panel for choosing a named schedule for a new job from a single combo box. The constructor
 * builds the widgets and then calls refresh, which fills the combo from the model's named schedule
 * list and selects the model's current named schedule. A user's selection goes to the controller
 * as setNamedSchedule, unless the panel is refreshing. serviceProperty applies incoming property
 * change events: it selects a schedule by name or swaps in a new list. Events named in the
 * inherited ignoreNotificationList are skipped.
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

public class NewJobWhenNamedSchedulePropertyPanel extends NewJobParentPanel {

  private JComboBox namedScheduleComboBox;
  private JLabel namedScheduleLabel;
  private JPanel whenNamedSchedulePanel;

  public NewJobWhenNamedSchedulePropertyPanel(PanelType type, NewJobPropertyPanelModel model,
                                              NewJobPropertyPanelController controller){
        // This uses the parent constructor that takes no connection, since this panel opens no
        // dialogs that need one.
        super(type, model, controller);
        try{
          initComponents();
          } catch (Exception e) {
          }
        refresh();
  }


  private void initComponents() {
    this.whenNamedSchedulePanel = new JPanel();
    this.namedScheduleComboBox = new JComboBox();
    this.namedScheduleLabel = new JLabel();

    // These entries are always cleared, because refresh calls removeAllItems first in both of its
    // branches.
    this.namedScheduleComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    this.namedScheduleComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        namedScheduleComboBoxActionPerformed(evt);
      }
    });

    this.namedScheduleLabel.setText("Select Named Program");

    this.namedScheduleComboBox.setName("namedProgramComboBox"); // NOI18N
    this.namedScheduleLabel.setName("namedProgramLabel"); // NOI18N

    this.whenNamedSchedulePanel.setLayout(new GridBagLayout());

    this.whenNamedSchedulePanel.add(this.namedScheduleLabel,oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.LINE_START) );
    this.whenNamedSchedulePanel.add(this.namedScheduleComboBox, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_START, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X) );
    this.whenNamedSchedulePanel.add(Box.createGlue(),    oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY) );
    this.setLayout(new BorderLayout());
    this.add(whenNamedSchedulePanel,BorderLayout.CENTER);
  }

  public JPanel getPanel() {
    return this;
  }

  /**
   * Index -1 means nothing is selected, for example after refresh found a null list. That case
   * clears the named schedule in the controller. Selections made by refresh itself are skipped
   * because refreshing is true, so refresh never sends the model's value back to the controller.
   */
  private void namedScheduleComboBoxActionPerformed(ActionEvent evt) {
    if( model != null && controller != null ) {
        synchronized(model) {
          if(!refreshing) {
            try{
                 if(namedScheduleComboBox.getSelectedIndex() == -1 ) {
                 controller.setNamedSchedule(null);
               }else{
                  String name = (String) namedScheduleComboBox.getSelectedItem();
                 controller.setNamedSchedule(name);
                 }
               }
            catch (Throwable e) {
               throw e;
               }
          }
        }
      }
  }
    

public void refresh() {
    if(model == null) {
      namedScheduleComboBox.removeAllItems();
    }
    else
    {
      synchronized (model) {
        refreshing = true;
        try {
          namedScheduleComboBox.removeAllItems();
          // A null list leaves the combo box empty after removeAllItems.
          List namedSchedulesList = model.getNamedSchedulesList();

          if (namedSchedulesList != null) {
            DefaultComboBoxModel defaultComboBoxModel =
              new DefaultComboBoxModel(namedSchedulesList.toArray());
            namedScheduleComboBox.setModel(defaultComboBoxModel);
          }
          namedScheduleComboBox.setSelectedItem(model.getNamedSchedule());
        } catch (Exception e) {
        } finally {
          refreshing = false;
        }
      }
    }
  }

  protected void serviceProperty(PropertyChangeEvent evt) {
    try {
      // Every incoming property name is printed to standard output before the ignore check.
      System.out.println("serviceProperty:evt.getPropertyName()=" + evt.getPropertyName());
      if (ignoreNotificationList.contains(evt.getPropertyName())) {
        System.out.println("serviceProperty:ignoreList.evt.getPropertyName()=" +
          evt.getPropertyName());
        return;
      }

      // An event whose old and new values are both null is dropped.
      if ((evt.getOldValue() == null) && (evt.getNewValue() == null))
        return;
      if (evt.getPropertyName().equals("setNamedScheduleEvent")) {
        // A new value that is not a String causes a ClassCastException. The catch below logs it.
        namedScheduleComboBox.setSelectedItem((String) evt.getNewValue());
      } else if (evt.getPropertyName().equals("jobWhenNamedSchedules")) {
        // The current named schedule from the model is passed along with the new list, so the
        // inherited replaceItems can work with the existing selection.
        replaceItems(namedScheduleComboBox, (List) evt.getNewValue(), model.getNamedSchedule());
      }
    } catch (Throwable e) {
      // Any failure is logged at SEVERE through the logger named after NewJobPropertyPanel. It is
      // not propagated to the code that fired the event.
      Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE,
                                                                e.getLocalizedMessage(),
                                                                e); // NOI18N
    }
  }
}
