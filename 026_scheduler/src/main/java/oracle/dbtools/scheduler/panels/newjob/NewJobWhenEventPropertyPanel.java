/*
 * Builds the Swing panel where a new scheduler job's event trigger and timing are entered. The
 * user picks an agent name and an advanced queue, types an event condition, and sets the start
 * date, end date and repeat interval by typing or with a "Cal" button that opens an editor dialog.
 * Listener callbacks pass each edit to the controller's setters. Model values come back into the
 * widgets through refresh(), which rebuilds both combo boxes from the model's lists, and through
 * serviceProperty(), which reacts to named property change events. Handlers that touch the model
 * lock on it and return while the inherited refreshing flag is set, so widget changes made by
 * refresh() are not sent back to the controller.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.TimestampEditorDialog;
import oracle.dbtools.scheduler.panels.common.repeatinterval.RepeatIntervalEditorDialog;
import oracle.dbtools.scheduler.panels.common.repeatinterval.RepeatIntervalParseException;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Uses these inherited fields as shown here: model, controller, connection, the refreshing flag
 * and ignoreNotificationList; the handlers and refresh() need both model and controller to act.
 */
public class NewJobWhenEventPropertyPanel extends NewJobParentPanel
{

  private static boolean TEST_DEBUG = true;
  private JComboBox advancedQueueComboBox;
  private JLabel advancedQueueNameLabel;
  private JPanel advancedQueuePanel;
  private JComboBox agentNameComboBox;
  private JLabel agentNameLabel;
  private JPanel agentNamePanel;
  private JButton endDateButton;
  private JLabel endDateLabel;
  private JPanel endDatePanel;
  private JTextField endDateTextField;
  private JLabel eventConditionLabel;
  private JPanel eventConditionPanel;
  private JTextField eventConditionTextField;
  private JPanel eventPanel;
  private JButton repeatIntervalButton;
  private JLabel repeatIntervalLabel;
  private JPanel repeatIntervalPanel;
  private JTextField repeatIntervalTextField;
  private JButton startDateButton;
  private JLabel startDateLabel;
  private JPanel startDatePanel;
  private JTextField startDateTextField;
  private JPanel timePanel;
  private JPanel whatTypePlsqlBlockPanel;

  /**
   * Calls super first, then builds the widgets, then runs refresh() so the combo boxes show the
   * model's lists and current values; if initComponents throws, the exception is dropped and
   * construction still goes on to refresh().
   */
  public NewJobWhenEventPropertyPanel(PanelType panelType,
                                 NewJobPropertyPanelModel model,
                                 NewJobPropertyPanelController controller,
                                 Connection conn)
  {
    super(panelType, model, controller, conn);
    try
    {
      initComponents();
    }
    catch (Exception e)
    {
    }
    // Must follow initComponents, because refresh() calls removeAllItems on both combo boxes and
    // those fields are null until initComponents assigns them.
    refresh();
  }

  /**
   * Delegates with a null connection, so the timestamp and repeat interval dialogs opened later
   * receive null as their connection.
   */
  public NewJobWhenEventPropertyPanel(PanelType panelType, 
                                 NewJobPropertyPanelModel model,
                                 NewJobPropertyPanelController controller)
  {

    this(panelType, model, controller, null);

  }

  /**
   * Stacks two titled sub-panels in whatTypePlsqlBlockPanel, event information in row 0 and
   * temporal information in row 1, and places that container in the centre of this panel.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    whatTypePlsqlBlockPanel = new JPanel();
    timePanel = new JPanel();
    startDateButton = new JButton();
    repeatIntervalButton = new JButton();
    startDateLabel = new JLabel();
    startDateTextField = new JTextField();
    endDateTextField = new JTextField();
    endDateLabel = new JLabel();
    endDateButton = new JButton();
    repeatIntervalLabel = new JLabel();
    repeatIntervalTextField = new JTextField();
    eventPanel = new JPanel();
    agentNameComboBox = new JComboBox();
    agentNameLabel = new JLabel();
    advancedQueueNameLabel = new JLabel();
    advancedQueueComboBox = new JComboBox();
    eventConditionLabel = new JLabel();
    eventConditionTextField = new JTextField();

    // BorderLayout lets whatTypePlsqlBlockPanel, added at CENTER, take all of this panel's space.
    setLayout(new BorderLayout());

     //======== timePanel ========
        timePanel.setBorder(BorderFactory.createTitledBorder("Temporal Information"));
        startDateButton.setText("Cal");
        startDateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startDateButtonActionPerformed(e);
            }
        });
        repeatIntervalButton.setText("Cal");
        repeatIntervalButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                repeatIntervalButtonActionPerformed(e);
            }
        });
        startDateLabel.setText("Start Date");
        startDateTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startDateTextFieldActionPerformed(e);
            }
        });
        endDateTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                endDateTextFieldActionPerformed(e);
            }
        });
        endDateLabel.setText("End Date");
        endDateButton.setText("Cal");
        endDateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                endDateButtonActionPerformed(e);
            }
        });
        repeatIntervalLabel.setText("Repeat Interval");
        repeatIntervalTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                repeatIntervalTextFieldActionPerformed(e);
            }
        });

        startDateButton.setName("startDateButton");
        repeatIntervalButton.setName("repeatIntervalButton");
        startDateTextField.setName("startDateTextField");
        endDateTextField.setName("endDateTextField");
        endDateButton.setName("endDateButton");
        repeatIntervalTextField.setName("repeatIntervalTextField");

        timePanel.setLayout(new GridBagLayout());
        // Each row of the grid has a label in column 0, a text field in column 1 that fills and
        // stretches horizontally, and a "Cal" button in column 2.
        timePanel.add(startDateLabel, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
        timePanel.add(startDateTextField, LayoutControl.GBC.gbc(1, 0, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
        timePanel.add(startDateButton, LayoutControl.GBC.gbc(2, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_END_CONTROL2BUTTON));
        timePanel.add(endDateLabel, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
        timePanel.add(endDateTextField, LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
        timePanel.add(endDateButton, LayoutControl.GBC.gbc(2, 1, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_END_CONTROL2BUTTON));
        timePanel.add(repeatIntervalLabel, LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
        timePanel.add(repeatIntervalTextField, LayoutControl.GBC.gbc(1, 2, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
        timePanel.add(repeatIntervalButton, LayoutControl.GBC.gbc(2, 2, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_END_CONTROL2BUTTON));
        // The glue in row 3 fills and springs in both directions, so it takes up any leftover
        // space and keeps the three date rows packed at the top.
        timePanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));
          //======== eventPanel ========
        eventPanel.setBorder(BorderFactory.createTitledBorder("Event Information"));

        // These four entries only last until refresh(): it empties the box and then installs a
        // model built from getAgentList() when that list is not null; with a null model the box is
        // simply emptied.
        agentNameComboBox.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        agentNameComboBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    agentNameComboBoxActionPerformed(e);
                }
            });

            agentNameLabel.setText("Agent Name");
            advancedQueueNameLabel.setText("Advanced Queue");

            advancedQueueComboBox.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
            advancedQueueComboBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    advancedQueueComboBoxActionPerformed(e);
                }
            });

            eventConditionLabel.setText("Event Condition");
            // The event condition is sent to the controller on three triggers (mouse exit, Enter
            // and focus loss), so the controller can receive the same text several times in a row.
            eventConditionTextField.addMouseListener(new MouseAdapter()
            {
                public void mouseExited(MouseEvent e)
                {
                    eventConditionTextFieldMouseExited(e);
                }
            });
            eventConditionTextField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    eventConditionTextFieldActionPerformed(e);
                }
            });
            eventConditionTextField.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent e)
                {
                    eventConditionTextFieldFocusLost(e);
                }
            });

            agentNameComboBox.setName("agentNameComboBox");
            advancedQueueComboBox.setName("advancedQueueComboBox");
            eventConditionTextField.setName("eventConditionTextField");

            eventPanel.setLayout(new GridBagLayout());
            eventPanel.add(agentNameLabel, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
            eventPanel.add(agentNameComboBox, LayoutControl.GBC.gbc(1, 0, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
            eventPanel.add(advancedQueueNameLabel, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
            eventPanel.add(advancedQueueComboBox, LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
            eventPanel.add(eventConditionLabel, LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
            eventPanel.add(eventConditionTextField, LayoutControl.GBC.gbc(1, 2, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
            eventPanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

          //======== whatTypePlsqlBlockPanel ========
            whatTypePlsqlBlockPanel.setLayout(new GridBagLayout());
            whatTypePlsqlBlockPanel.add(eventPanel, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.PAGE_START_FULL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
            whatTypePlsqlBlockPanel.add(timePanel, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.PAGE_END_FULL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
            // Row 2 of this grid is left empty; the glue in row 3 takes up the extra vertical
            // space below the two sub-panels.
            whatTypePlsqlBlockPanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

        add(whatTypePlsqlBlockPanel, BorderLayout.CENTER);
  }//GEN-END:initComponents

  /**
   * Returns this panel itself, so callers embed the same component the constructor built.
   */
  public JPanel getPanel()
  {
    return this;
  }

  /**
   * Runs when Enter is pressed in the start date field. Text that is empty or only whitespace
   * becomes null, which clears the start date; any other text is passed on untrimmed, so " x "
   * reaches setStartDate with its spaces.
   */
  private void startDateTextFieldActionPerformed(ActionEvent e)//GEN-FIRST:event_startDateTextFieldActionPerformed
  {//GEN-HEADEREND:event_startDateTextFieldActionPerformed
    // The panel can exist without a model or controller, and in that case edits are ignored.
    if (model == null || controller == null)
      return;
    // refresh() holds the same lock, and Java monitors are reentrant, so a handler fired during
    // refresh on the same thread enters the lock and then meets the refreshing check.
    synchronized (model)
    {
      // True only while refresh() is loading values into widgets; returning here keeps those loads
      // from being sent back to the controller.
      if (refreshing)
        return;
      try
      {
        if (startDateTextField.getText().trim().isEmpty())
          controller.setStartDate(null);
        else
        {
          String s = startDateTextField.getText();
          controller.setStartDate(s);
        }

      }
      catch (Throwable ex)
      {

        // Rethrows unchanged, so an error from the controller reaches the Swing event dispatch as
        // before.
        throw ex;
      }
    }

  }//GEN-LAST:event_startDateTextFieldActionPerformed

  /**
   * Opens the timestamp dialog seeded with the field's current text. If the dialog is accepted,
   * its timestamp string replaces the text. setStartDate is called in both cases with the field
   * text, so Cancel sends the old text again, and an empty field is sent as "" rather than the
   * null the Enter path uses.
   */
  private void startDateButtonActionPerformed(ActionEvent e)//GEN-FIRST:event_startDateButtonActionPerformed
  {//GEN-HEADEREND:event_startDateButtonActionPerformed
    TimestampEditorDialog ted;
    ted =
new TimestampEditorDialog(Ide.getMainWindow(), "f1_TimestampEditor_html", "Start Date", null, connection,
                          startDateTextField.getText());
    if (ted.runDialog())
       startDateTextField.setText(ted.getTimestampString());
    controller.setStartDate(startDateTextField.getText());
        
  }//GEN-LAST:event_startDateButtonActionPerformed

  private void endDateTextFieldActionPerformed(ActionEvent e)//GEN-FIRST:event_endDateTextFieldActionPerformed
  {//GEN-HEADEREND:event_endDateTextFieldActionPerformed
    if (model == null || controller == null)
      return;
    synchronized (model)
    {
      if (refreshing)
        return;
      try
      {
        if (endDateTextField.getText().trim().isEmpty())
          controller.setEndDate(null);
        else
        {
          String s = endDateTextField.getText();
          controller.setEndDate(s);
        }

      }
      catch (Throwable ex)
      {

        throw ex;
      }
    }

  }//GEN-LAST:event_endDateTextFieldActionPerformed

  /**
   * Works like the start date button, but for the end date: the field text goes to setEndDate
   * after the dialog closes, whether it was accepted or not, and an empty field is sent as "".
   */
  private void endDateButtonActionPerformed(ActionEvent e)//GEN-FIRST:event_endDateButtonActionPerformed
  {//GEN-HEADEREND:event_endDateButtonActionPerformed
    TimestampEditorDialog ted;
    // The dialog is seeded from the end date field's text.
    ted =
new TimestampEditorDialog(Ide.getMainWindow(), "f1_TimestampEditor_html", "End Date", null, connection,
                          endDateTextField.getText());
    if (ted.runDialog())
       endDateTextField.setText(ted.getTimestampString());
    controller.setEndDate(endDateTextField.getText());
  }//GEN-LAST:event_endDateButtonActionPerformed

  /**
   * Same rule as the start date field, for the repeat interval: blank text becomes null, and any
   * other text is passed on untrimmed.
   */
  private void repeatIntervalTextFieldActionPerformed(ActionEvent e)//GEN-FIRST:event_repeatIntervalTextFieldActionPerformed
  {//GEN-HEADEREND:event_repeatIntervalTextFieldActionPerformed
    if (model == null || controller == null)
      return;
    synchronized (model)
    {
      if (refreshing)
        return;
      try
      {
        if (repeatIntervalTextField.getText().trim().isEmpty())
          controller.setRepeatInterval(null);
        else
        {
          String s = repeatIntervalTextField.getText();
          controller.setRepeatInterval(s);
        }

      }
      catch (Throwable ex)
      {

        throw ex;
      }
    }

  }//GEN-LAST:event_repeatIntervalTextFieldActionPerformed

  /**
   * Opens the repeat interval editor seeded with the field text and, when it is accepted, puts the
   * interval it returns into the field. The field text is then sent to setRepeatInterval in either
   * case. A RepeatIntervalParseException from any call in the try block skips the remaining steps,
   * leaves the field as it was, and is reported instead.
   */
  private void repeatIntervalButtonActionPerformed(ActionEvent e)//GEN-FIRST:event_repeatIntervalButtonActionPerformed
  {//GEN-HEADEREND:event_repeatIntervalButtonActionPerformed
    RepeatIntervalEditorDialog ted;
    try
    {
      ted =
 new RepeatIntervalEditorDialog(Ide.getMainWindow(), "f1_TimestampEditor_html", "Repeat Interval", null, connection,
                                repeatIntervalTextField.getText());
      if (ted.runDialog())
        repeatIntervalTextField.setText(ted.getRepeatInterval());
      controller.setRepeatInterval(repeatIntervalTextField.getText());
    }
    catch (RepeatIntervalParseException riex)
    {
      // Logs at WARNING with the exception attached, then shows the same localized message in an
      // error dialog placed relative to timePanel.
      Logger.getLogger(NewJobWhenCalendarRepeatPropertyPanel.class.getName()).log(Level.WARNING, riex.getLocalizedMessage(), riex);
      MessageDialog.error(this.timePanel, riex.getLocalizedMessage(), UiResources.getString("ERROR_TITLE"), null);
    }
  }//GEN-LAST:event_repeatIntervalButtonActionPerformed

  /**
   * Unlike the combo box and date field handlers, the three event condition handlers take no model
   * lock and make no refreshing or null check; they forward the raw text, empty string included.
   */
  private void eventConditionTextFieldFocusLost(FocusEvent e)//GEN-FIRST:event_eventConditionTextFieldFocusLost
  {//GEN-HEADEREND:event_eventConditionTextFieldFocusLost
    String s = eventConditionTextField.getText();
    controller.setEventCondition(s);
  }//GEN-LAST:event_eventConditionTextFieldFocusLost

  private void eventConditionTextFieldActionPerformed(ActionEvent e)//GEN-FIRST:event_eventConditionTextFieldActionPerformed
  {//GEN-HEADEREND:event_eventConditionTextFieldActionPerformed
    String s = eventConditionTextField.getText();
    controller.setEventCondition(s);
  }//GEN-LAST:event_eventConditionTextFieldActionPerformed

  private void eventConditionTextFieldMouseExited(MouseEvent e)//GEN-FIRST:event_eventConditionTextFieldMouseExited
  {//GEN-HEADEREND:event_eventConditionTextFieldMouseExited
    String s = eventConditionTextField.getText();
    controller.setEventCondition(s);
  }//GEN-LAST:event_eventConditionTextFieldMouseExited

  /**
   * A selected index of -1 means nothing is selected, which clears the queue with null. Otherwise
   * the selected item is cast to String, so every entry in the model's queue list must be a String
   * or a ClassCastException is thrown and rethrown.
   */
  private void advancedQueueComboBoxActionPerformed(ActionEvent e)//GEN-FIRST:event_advancedQueueComboBoxActionPerformed
  {//GEN-HEADEREND:event_advancedQueueComboBoxActionPerformed
    if (model == null || controller == null)
      return;
    synchronized (model)
    {
      if (refreshing)
        return;
      try
      {
        if (advancedQueueComboBox.getSelectedIndex() == -1)
          controller.setAdvancedQueue(null);
        else
        {
          String o = (String)advancedQueueComboBox.getSelectedItem();
          controller.setAdvancedQueue(o);
        }
      }
      catch (Throwable ex)
      {
        throw ex;
      }
    }
  }//GEN-LAST:event_advancedQueueComboBoxActionPerformed

  /**
   * Same logic as the advanced queue handler, but for the agent: no selection sends null, and any
   * other selection is cast to String and passed to setAgent.
   */
  private void agentNameComboBoxActionPerformed(ActionEvent e)//GEN-FIRST:event_agentNameComboBoxActionPerformed
  {//GEN-HEADEREND:event_agentNameComboBoxActionPerformed
    if (model == null || controller == null)
      return;
    synchronized (model)
    {
      if (refreshing)
        return;
      try
      {
        if (agentNameComboBox.getSelectedIndex() == -1)
          controller.setAgent(null);
        else
        {
          String o = (String)agentNameComboBox.getSelectedItem();
          controller.setAgent(o);
        }
      }
      catch (Throwable ex)
      {
        throw ex;
      }
    }
  }//GEN-LAST:event_agentNameComboBoxActionPerformed

  /**
   * Reloads both combo boxes from the model. With no model, both are emptied and nothing else
   * changes. Otherwise the model is locked and refreshing is set, so the action events fired by
   * removeAllItems, setModel and setSelectedItem are ignored by the handlers.
   */
  @Override
  public void refresh()
  {
    if (model == null)
    {
             advancedQueueComboBox.removeAllItems();
    agentNameComboBox.removeAllItems();
      return;
    }
    synchronized (model)
    {
      // Must be set before any widget change below, since each change can fire the combo boxes'
      // action listeners at once on this thread.
      refreshing = true;
      try
      {
           
      
      advancedQueueComboBox.removeAllItems();
      // When the list is null, the box stays empty after removeAllItems, and the current value is
      // still passed to setSelectedItem.
      List leList = model.getAdvancedQueueList();
      if (leList != null)
      {
        DefaultComboBoxModel lagcbbm = new DefaultComboBoxModel(leList.toArray());
        advancedQueueComboBox.setModel(lagcbbm);
      }
      // Selects the model's current queue in the list just installed; it must come after setModel,
      // because a new model would not carry an earlier selection.
      advancedQueueComboBox.setSelectedItem(model.getAdvancedQueue());
      agentNameComboBox.removeAllItems();
      leList = model.getAgentList();
      if (leList != null)
      {
        DefaultComboBoxModel lagcbbm = new DefaultComboBoxModel(leList.toArray());
        agentNameComboBox.setModel(lagcbbm);
      }
      agentNameComboBox.setSelectedItem(model.getAgent());
        } catch (Exception ex)
        {
            
            }
        finally
      {
         

        // Clearing the flag in finally keeps the handlers working after a failed refresh; if it
        // stayed true, every later edit would be dropped.
        refreshing = false;
      }
    }

  }

  /**
   * Updates a widget when one of three job-when-event properties changes. Each event name is
   * printed to standard output. Names in ignoreNotificationList are skipped, and so are events
   * whose old and new values are both null. Any other property name has no effect here. Any
   * Throwable, such as a ClassCastException from a non-String new value, is logged at SEVERE and
   * not rethrown.
   */
  @Override
  protected void serviceProperty(PropertyChangeEvent evt)
  {
    try
    {
      System.out.println("serviceProperty:EVENT.evt.getPropertyName()=" + evt.getPropertyName()); // NOI18N
      if (ignoreNotificationList.contains(evt.getPropertyName()))
      {
        System.out.println("serviceProperty:ignoreList.evt.getPropertyName()=" + evt.getPropertyName()); // NOI18N
        return;
      }

      // A change from a value to null still gets through, so eventConditionTextField.setText(null)
      // empties the field and setSelectedItem(null) clears the combo box selection.
      if (evt.getOldValue() == null && evt.getNewValue() == null)
        return;
      if (evt.getPropertyName().equals("jobWhenEventConditionEvent"))
      {
        // setText does not fire the field's action listeners, so this update is not sent back to
        // setEventCondition.
        eventConditionTextField.setText(((String)evt.getNewValue()));
        return;
      }
        if (evt.getPropertyName().equals("jobWhenEventAdvancedQueueEvent"))
        {
          // This runs without setting refreshing, so if it changes the selection, the combo box's
          // action listener can send that value back to setAdvancedQueue.
          advancedQueueComboBox.setSelectedItem(((String)evt.getNewValue()));
          return;
        }        
        if (evt.getPropertyName().equals("jobWhenEventAgentEvent"))
        {
          // As with the queue, a changed selection here can fire agentNameComboBoxActionPerformed,
          // which passes it back to setAgent unless refreshing is already set.
          agentNameComboBox.setSelectedItem(((String)evt.getNewValue()));
          return;
        }        
    }
    catch (Throwable t)
    {
      Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, t.getLocalizedMessage(), t);
    }
  }
}
