/*
 * Swing panel for a new-job dialog that shows the executable's name in a disabled text field above
 * an editable Position/Value table of job arguments. refresh and serviceProperty copy the
 * executable from the shared model into the text field. Cell edits go to the controller by row
 * index and column. Add appends an empty row and asks the controller for an empty argument. Delete
 * removes the selected row and the model argument at the same index, so row N of the table must
 * keep matching argument N.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;

public class NewJobProgramArgumentExecutablePanel extends NewJobParentPanel implements LayoutControl {

    private static final boolean DEBUG = false;

    private JButton addButton;
    private JScrollPane argsPositionScrollPane;
    private JTable argsPositionTable;
    private JLabel argumentsLabel;
    private JButton deleteButton;
    private JPanel jobArgPositionPanel;
    private JLabel nameLabel;
    private JTextField programTextField;
    private JPanel topExecPanel;

    /**
     * Kept from the constructors; the shown code does not read connectionName or version again.
     */
    String connectionName = null;
    String version = null;
    int serialNumber = 0;

    /**
     * Builds the widgets only; with no model or controller passed, refresh is not called here.
     */
    public NewJobProgramArgumentExecutablePanel(final String connectionName, final String version) {
        super();
        this.connectionName = connectionName;
        this.version = version;

        initComponents();
    }

    public NewJobProgramArgumentExecutablePanel(final PanelType panelType, final NewJobPropertyPanelModel _model, final NewJobPropertyPanelController _controller,
            final String connectionName, final String version) {
        super(panelType, _model, _controller);
        this.connectionName = connectionName;
        this.version = version;
        // initComponents must run before refresh, because refresh writes into programTextField.
        initComponents();
        refresh();
    }

    private void initComponents() {

        topExecPanel = new JPanel();
        nameLabel = new JLabel();
        programTextField = new JTextField();
        argumentsLabel = new JLabel();
        jobArgPositionPanel = new JPanel();
        argsPositionScrollPane = new JScrollPane();
        argsPositionTable = new JTable();
        deleteButton = new JButton();
        addButton = new JButton();

        nameLabel.setText("Name"); //$NON-NLS-1$

        programTextField.setName("programTextField"); //$NON-NLS-1$

        argumentsLabel.setText("Arguments"); //$NON-NLS-1$

        jobArgPositionPanel.add(argsPositionScrollPane);

        JobArgumentPositionTableModel jobArgPositionTableModel = new JobArgumentPositionTableModel();
        // Every model change reaches the handler, including the row inserts and deletes fired by
        // the Add and Delete buttons.
        jobArgPositionTableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent evt) {
                jobArgsPositionTableModelTableChanged(evt);
            }
        });
        argsPositionTable.setModel(jobArgPositionTableModel);
        // Makes the table commit an in-progress cell edit when focus leaves it, so the typed text
        // reaches the model and then the controller.
        argsPositionTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
        argsPositionTable.setName("argsPositionTable"); // NOI18N
        argsPositionScrollPane.setViewportView(argsPositionTable);
        deleteButton.setText("Delete"); //$NON-NLS-1$
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        addButton.setText("Add"); //$NON-NLS-1$

        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        deleteButton.setName("deleteButton");
        addButton.setName("addButton");

        topExecPanel.setLayout(new GridBagLayout());

        topExecPanel.add(nameLabel, GBC.gbc(0, 0, 1, 1, GBC.Inset.FIRST_LINE_START_COMP));
        topExecPanel.add(programTextField, GBC.gbc(1, 0, 1, 1, GBC.Inset.FIRST_LINE_LABEL2CONTROL_COMP, GBC.Fill.X));
        topExecPanel.add(argumentsLabel, GBC.gbc(0, 1, 1, 1, GBC.Inset.LINE_START_COMP));
        // A Swing component has only one parent, so adding the scroll pane here takes it out of
        // jobArgPositionPanel. The table spans both columns and is the only cell that grows on
        // both axes.
        topExecPanel.add(argsPositionScrollPane, GBC.gbc(0, 2, 2, 1, GBC.Inset.LINE_START_COMP, GBC.Fill.XY, GBC.Spring.XY));
        topExecPanel.add(addButton, GBC.gbc(0, 3, 1, 1, GBC.Inset.LINE_START_COMP));
        topExecPanel.add(deleteButton, GBC.gbc(1, 3, 1, 1, GBC.Inset.LINE_CONTROL2CONTROL_COMP));

        setLayout(new GridBagLayout());

        add(topExecPanel, GBC.DIALOG_MAIN_PANEL);

    }

    @Override
    public void refresh() {

        System.out.println("NewJobProgramArgument.refresh() Enter ..");

        // With no model, the name field is cleared and its enabled state is left unchanged.
        if (model == null) {
            programTextField.setText("");
        } else {
            synchronized (model) {
                // refreshing is true only while fields are written from the model, and the finally
                // block clears it even when an exception is thrown.
                refreshing = true;
                try {
                    // With no job type selected, the field keeps its current text and state.
                    if ((model.getJobTypeSelection() != null)) {
                        // the executable name is only shown, never edited here
                        if (model.getJobTypeSelection().equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)) {
                            programTextField.setEnabled(true);
                            programTextField.setText(model.getExecutable());
                            programTextField.setEnabled(false);
                        } else programTextField.setEnabled(false);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    refreshing = false;
                }
            }
        }
        System.out.println("NewJobProgramArgument.refresh() Exit ..");
    }

    @Override
    protected void serviceProperty(PropertyChangeEvent evt) {

        try {
            System.out.println("NewJobProgramArgumentExecutablePanel.serviceProperty(Enter):evt.getPropertyName()=" + evt.getPropertyName());
            // Properties listed in ignoreNotificationList, and events whose old and new values are
            // both null, end the method early, so no exit line is printed.
            if (ignoreNotificationList.contains(evt.getPropertyName())) {
                return;
            }
            if ((evt.getOldValue() == null) && (evt.getNewValue() == null)) {
                return;
            }

            // This property always reloads the name. Any other property reloads it only when the
            // job type is executable.
            if (evt.getPropertyName().equals("set_job_arguments_executable")) {
                programTextField.setText(model.getExecutable());
                programTextField.setEnabled(false);
            } else if (model.getJobTypeSelection().equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)) {
                programTextField.setEnabled(true);
                programTextField.setText(model.getExecutable());
                programTextField.setEnabled(false);
            }

        } catch (Throwable t) {
            // Any Throwable, including one from a null job type in the comparison above, is logged
            // at SEVERE, and the exit line is still printed.
            Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, t.getLocalizedMessage(), t);
        }

        System.out.println("NewJobProgramArgumentExecutablePanel.serviceProperty(Exit):evt.getPropertyName()=" + evt.getPropertyName());
    }

    private void jobArgsPositionTableModelTableChanged(TableModelEvent evt) {

        int column = evt.getColumn();
        int row = evt.getFirstRow();
        System.out.println("jobArgsPositionTableModelTableChanged.Table Column changed = " + column);
        System.out.println("jobArgsPositionTableModelTableChanged.Table Row changed = " + row);
        // Insert and delete events carry column -1 (all columns), so only single-cell updates pass
        // this check and reach the controller.
        if ((column > -1) && (row > -1)) {
            // Cells are read as String. Add inserts "" and the table's default editor stores text.
            String value = (String) ((DefaultTableModel) argsPositionTable.getModel()).getValueAt(row, column);
            System.out.println("Table Column changed@(row=" + row + "col=" + column + ") = " + value);
            if (column == 0) {
                // The position text must parse as an int, or NumberFormatException is thrown. For
                // example, typing "2" in row 0 calls updateJobArgumentAt_ForPosition(0, 2).
                int position = Integer.parseInt(value);
                System.out.println("serialNumber (position) => " + serialNumber + ", col=" + column);
                controller.updateJobArgumentAt_ForPosition(row, position);
            }
            // A value edit passes the raw text. Typing "abc" in row 1 calls
            // updateJobArgumentAt_ForValue(1, "abc").
            if (column == 1) {
                System.out.println("serialNumber (value)=> " + serialNumber + ", col=" + column);
                controller.updateJobArgumentAt_ForValue(row, value);
            }
        }
    }

    /**
     * Table model with fixed Position and Value headers, and no arguments loaded from the model.
     */
    class JobArgumentPositionTableModel extends DefaultTableModel {
        String[] columnHeaders = {
            "Position", "Value"
        };

        public JobArgumentPositionTableModel() {
            super();
            setColumnIdentifiers(columnHeaders);
        }

        /**
         * setColumnIdentifiers resizes the model to the two headers, so the column count becomes 2
         * whatever col was passed. For example, (3, 5) gives 3 rows by 2 columns.
         */
        public JobArgumentPositionTableModel(int row, int col) {
            super(row, col);
            setColumnIdentifiers(columnHeaders);
        }

    }

    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // getSelectedRow returns -1 when nothing is selected, so Delete does nothing then. Only
        // the first selected row is removed, and its argument with it, so the row index and the
        // argument index stay aligned.
        int selectrow = argsPositionTable.getSelectedRow();
        if (selectrow >= 0) {
            ((DefaultTableModel) argsPositionTable.getModel()).removeRow(selectrow);
            model.getJobArguments().remove(selectrow);
        }
    }

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // A new row starts with empty position and value. Nothing reaches the controller's update
        // methods until a cell is edited.
        Object[] record = { "", "" }; //$NON-NLS-1$ //$NON-NLS-2$
        ((DefaultTableModel) argsPositionTable.getModel()).addRow(record);
        // The row and the argument are appended together, so the new row's index equals the new
        // argument's index, as Delete and the edit handler expect.
        controller.createEmptyJobArgument();

    }

}
