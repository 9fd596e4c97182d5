/*
 * Displays the messages held in a workflow node's data in a resizable dialog with a one-column
 * table. invoke builds the dialog through buildDialog and attaches a close-veto listener tied to
 * the panel's doWork. It then hands the dialog to WizardLauncher.runDialog; any exception shows an
 * exception dialog, and an unsuccessful run calls the cancel hook. The panel installs a
 * ValidationsTableModel whose single column holds each MessageType object itself.
 * MessageCellRenderer turns that object into localized, parameter-filled text, plus a warning icon
 * for incomplete or warning messages.
 */
package oracle.dmt.dataminer.workflow.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.controls.JLabelTableCellRenderer;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.model.NodeMessagesLrb;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class ShowMessagesDialog
{
  /**
   * Holds the dialog from the most recent invoke, assigned before the dialog is run.
   */
  protected JEWTDialog _dlg;
  /**
   * Passed as the name argument of the JEWTDialog created in buildDialog.
   */
  protected String wizName = "showValidations";
  Node selectedNode;

  public ShowMessagesDialog(Node node)
  {
   this.selectedNode = node;
  }

  /**
   * Wraps the node's message list in a ValidationErrorsPanel and places it in a dialog owned by
   * the IDE main window, with its title taken from WorkflowDialogLrb; invoke relies on the content
   * being that panel type.
   */
  protected JEWTDialog buildDialog()
  {
    ValidationErrorsPanel validationErrorsPanel = new ValidationErrorsPanel(selectedNode.getData().getMessages().getMessage());
    IdeMainWindow mainWindow = Ide.getMainWindow ();
    JEWTDialog dlg = new JEWTDialog(mainWindow, wizName, 20);
    dlg.setContent (validationErrorsPanel);
    dlg.setTitle(WorkflowDialogLrb.get("DIALOG_TITLE"));
    return dlg;
  }

  /**
   * Returns true only when WizardLauncher.runDialog reports success; an exception while building
   * or running leaves it false, so the finally block calls cancel.
   */
  public boolean invoke()
  {
    boolean success = false;
    try
    {
      JEWTDialog dlg = buildDialog();
      dlg.setResizable(true);

      // The cast holds because buildDialog sets a ValidationErrorsPanel as content; an override
      // supplying other content would fail here with a ClassCastException, which the catch below
      // reports.
      final ValidationErrorsPanel panel = (ValidationErrorsPanel) dlg.getContent();
      dlg.addVetoableChangeListener
                        (new VetoableChangeListener()
                        {
                          @Override
                          public void vetoableChange(PropertyChangeEvent propertyChangeEvent) throws PropertyVetoException
                          {
                            String name = propertyChangeEvent.getPropertyName();
                            Object val = propertyChangeEvent.getNewValue();
                            // Only a change of "closed" to TRUE is checked; throwing the veto
                            // keeps the dialog open when the panel reports that its work did not
                            // succeed.
                            if (name.equals("closed") && Boolean.TRUE.equals(val)
                                && !panel.doWork())
                            {
                              throw new PropertyVetoException("panel", propertyChangeEvent);
                            }
                          }
                        });
      _dlg = dlg;
      if (dlg != null)
        success = WizardLauncher.runDialog(dlg);
    } catch (Exception exp)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exp,
                                          BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                          BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"), null);
    } finally
    {
      // Runs both when runDialog returns false and after an exception.
      if (!success)
        cancel();
    }
    return success;
  }

  /**
   * Empty hook called whenever the dialog did not finish successfully; subclasses can override it
   * to undo their work.
   */
  protected void cancel()
  {
  }

  /**
   * Header text for the one column of ValidationsTableModel, read from the resource bundle once,
   * when the class is initialized.
   */
  private static String[] columns = new String[]{WorkflowDialogLrb.get("MESSAGE_COLUMN_TITLE")};

  /**
   * JPanel for a UI dialog which lists the validation messages of a node.
   */
  class ValidationErrorsPanel extends JPanel
  {
    /**
     * The same list the dialog was built from; initUI makes it the row source of the table model.
     */
    private transient List<MessageType> messages;
    private GenericTable messageTable;
    private JScrollPane scrollPane;

    /**
     * Creates new form ValidationErrorsPanel
     */
    public ValidationErrorsPanel(List<MessageType> messages)
    {
      this.messages=messages;
      // Order matters: initUI replaces the table model created in initComponents and sets a
      // renderer on its column, so the components must exist first.
      initComponents();
      initRes();
      initUI();
    }

    /**
     * This method is called from within the constructor to initialize the dialog.
     */
    private void initComponents()
    {

      scrollPane = new JScrollPane();
      messageTable = new GenericTable();

      // Placeholder model of four empty, read-only rows; initUI swaps it for a
      // ValidationsTableModel.
      messageTable.setModel(new DefaultTableModel(
        new Object[][]{
          {null},
          {null},
          {null},
          {null}
        },
        new String[]{"Validation Error"}){
      boolean[] canEdit = new boolean[]{
        false
      };

      @Override
      public boolean isCellEditable(int rowIndex, int colIndex)
      {
        return canEdit[colIndex];
      }
    });
      messageTable.getTableHeader().setReorderingAllowed(false);
      scrollPane.setViewportView(messageTable);

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      // The scroll pane prefers 418 by 131 pixels and may stretch to fill the panel in both
      // directions.
      layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
      );
      layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
      );
    }

    /**
     * Other resource file initialization
     */
    public void initRes()
    {
      initHelp();
    }

    /**
     * sets help topic
     */
    private void initHelp()
    {
      HelpUtils.setHelpID(this, "showValidationErrors");
    }

    /**
     * Installs the real model over the message list and attaches MessageCellRenderer; sorting is
     * turned on, and the selection is kept in step when the rows are re-sorted.
     */
    public void initUI()
    {
      ValidationsTableModel model = new ValidationsTableModel(messages, columns);
      messageTable.setModel(model);
      messageTable.setSorted(true);
      messageTable.setColumnSelectorAvailable(false);

      messageTable.setUpdateSelectionOnSort(true);
      scrollPane.setColumnHeader(null);

      // Set after setModel so that it targets the column of the new model; the renderer expects
      // MessageType values, which this model returns for column 0.
      messageTable.getColumnModel().getColumn(0).setCellRenderer(new MessageCellRenderer());
    }

    /**
     * Checked by the close listener in invoke; returning false here would keep the dialog open.
     */
    public boolean doWork()
    {
      return true;
    }
  }
  /**
   * A table cell render for a validation message.
   */
  class MessageCellRenderer extends JLabelTableCellRenderer
  {

    @Override
    protected Icon getCellIcon(JTable table, Object value,
                               boolean isSelected, boolean hasFocus,
                               int row,
                               int col)
    {
      // value is the MessageType returned by ValidationsTableModel.getValueAt for this cell.
      return getMessageIcon((MessageType) value);
    }

    @Override
    protected String getLabelText(JTable table, Object value,
                                  boolean isSelected, boolean hasFocus,
                                  int row,
                                  int col)
    {
      return getMessageText((MessageType) value);
    }

    /**
     * Looks up the pattern for the resource id in NodeMessagesLrb and, when parameters exist,
     * fills them in order: a pattern "{0} has no input" with one value "NODE1" yields "NODE1 has
     * no input". Without parameters, the looked-up text is returned unchanged.
     */
    private String getMessageText(MessageType mt)
    {
      MessageType.Resource r = mt.getResource();
      String message = NodeMessagesLrb.get(r.getId());
      if (r.getParameters() != null)
      {
        List<MessageType.Resource.Parameters.Value> vals=r.getParameters().getValue();
        String [] args=new String[vals.size()];
        for(int i=0;i<vals.size();i++)
          args[i]=vals.get(i).getValue();
        message=MessageFormat.format(message,args);
      }
      return message;
    }

    /**
     * Only INCOMPLETE and WARNING messages get the warning image; any other type, or an image
     * missing from the class path, yields null, so the cell shows text alone.
     */
    private Icon getMessageIcon(MessageType mt)
    {
      URL url = null;
      ClassLoader loader = getClass().getClassLoader();
      ImageIcon icon = null;
      if (mt.getType().equals(MessageEnumType.INCOMPLETE) || mt.getType().equals(MessageEnumType.WARNING))
      {
        url = loader.getResource("oracle/dmt/dataminer/workflow/res/images" +
                                 "/warning_status.png");
      }
      if (url != null)
      {
        icon = new ImageIcon(url);
      }
      return icon;
    }

  }
  /**
   * Table model for Validations table.
   */
  class ValidationsTableModel extends GenericBaseTableModel
  {
    /**
     * Backing list, one entry per row; messagesList must be non-null, since its size sets the row
     * count.
     */
    private transient List<MessageType> _data;
    public static final int MESSAGE = 0;
    /** Number of columns in the table */
    private static final int COLUMN_COUNT = 1;

    /**Constructor to setup Validation table model.

     * @param messagesList  list of message types
     * @param columns     the column identifiers
     */
    public ValidationsTableModel(List<MessageType> messagesList, String[] columns)
    {
      _data = messagesList;
      setColumnIdentifiers(columns);
      setRowCount(_data.size());
      setColumnCount(COLUMN_COUNT);
    }

    /***
     * Returns the java class of the column object
     *
     * @param columnIndex the column to get the class for
     * @return  the class of the column object .
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
      // Column 0 is declared as MessageType so the table hands the whole object to the renderer;
      // other indexes report String.
      if (columnIndex == 0)
        return MessageType.class;
      else
        return String.class;
    }

  /**
   * This method returns true if a cell is editable, and false if it isn't. All the cells in this table
   * are non editable.
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Makes every cell read-only, whatever its column.
    return false;
  }
    /***
     *   Returns value object specified by row and column
     *
     * @param row   the row index of the value to be returned
     * @param col   the column  index of the value to be returned
     */
    @Override
    public Object getValueAt(int row, int col)
    {
      // Returns the MessageType itself rather than a string, letting the renderer pick both the
      // icon and the text; any column other than MESSAGE trips the assertion when assertions are
      // enabled, and otherwise returns null.
      MessageType mt = _data.get(row);
      MessageType ret = null;
      switch (col)
      {
        case MESSAGE:
          ret = mt;
          break;
        default:
          assert false : "Out of bounds column";
      }
      return ret;
    }

    /**
     * Exposes the backing list itself, not a copy.
     */
    public List<MessageType> getDataList()
    {
      return _data;
    }
  }
}
