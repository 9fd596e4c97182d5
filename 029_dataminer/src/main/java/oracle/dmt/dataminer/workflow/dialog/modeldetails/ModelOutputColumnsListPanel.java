/*
 * Shows the output columns of a model details node in a table, inside a dialog of its own. The
 * constructor converts the output attributes into plain attribute records. It then builds the
 * titled container, sets its label, creates the table model and places the table in the container.
 * invokeDialog puts the panel in a resizable dialog with the OK button disabled, runs that dialog
 * and returns its result.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.controls.ControlsLrb;
import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;

public class ModelOutputColumnsListPanel extends AbstractDialogPanel {
    /**
     * Built in initUI from _outputColumns, with both the displayModelName and the displayAlgorithm
     * flags passed as false.
     */
    private AttributeTableModel _outputColumnsTableModel;
    private GenericTable _jOutputColumnsTable = new GenericTable();
    /**
     * Attribute records converted once in the constructor; the table model is built from this
     * list.
     */
    private List<AttributeType> _outputColumns;
    private JEWTDialog _dlg;
    private ComponentWithTitlebar<JComponent> _jOutputComponentWithTitlebar1;

    public ModelOutputColumnsListPanel(Context context, List<OutputAttributeType> outputAttributes, ModelDetailsDataNode data) {
        super(context, data);
        // The conversion has to happen before initUI, which hands this list to the table model.
        _outputColumns = OutputAttributeType.convertAttributes(outputAttributes).getAttribute();

        // initComponents creates the titled container that initRes and initUI then use, so it has
        // to run first.
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents() {
        _jOutputComponentWithTitlebar1 = new ComponentWithTitlebar();

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The outer gaps give the panel a preferred size of 509 by 300 pixels. Inside the
        // container gaps, the titled container prefers 489 by 278 pixels and stretches with the
        // panel.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 509, Short.MAX_VALUE)
                                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addGroup(layout.createSequentialGroup().addContainerGap()
                .addComponent(_jOutputComponentWithTitlebar1, -1, 489, 32767)
                .addContainerGap()))
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap()
                .addComponent(_jOutputComponentWithTitlebar1, -1, 278, 32767)
                .addContainerGap()))
        );
    }

    public void initRes() {
        _jOutputComponentWithTitlebar1.setLabel(new JLabel(ModelDetailsLrb.get("ATTRIBUTE_TABLE")));

    }

    public void initUI() {
        _outputColumnsTableModel = new AttributeTableModel(this.getContext(), _outputColumns, (ModelDetailsDataNode) this.getData(), false, false);
        setupModelsTable(_outputColumnsTableModel); //Set up the table
        JScrollPane imScroll = new JScrollPane(_jOutputColumnsTable);
        _jOutputComponentWithTitlebar1.setComponent(imScroll);
    }

    private void setupModelsTable(AttributeTableModel theModel) {
        _jOutputColumnsTable.setModel(theModel);
        // Hide the second column
        _jOutputColumnsTable.setHiddenColumns(new int[]{1});
        // Dragging headers is turned off, so the columns keep the order the table model gives
        // them.
        _jOutputColumnsTable.getTableHeader().setReorderingAllowed(false);
    }

    public boolean invokeDialog(Point location) {
        boolean status = false;
        try {
            IdeMainWindow mainWindow = Ide.getMainWindow();
            this._dlg = new JEWTDialog(mainWindow, ModelDetailsLrb.get("OUTPUT_COLUMN_DISPLAY"), 16);
            this._dlg.setContent(this);
            this._dlg.setTitle(ModelDetailsLrb.get("OUTPUT_COLUMN_DISPLAY"));
            this._dlg.setResizable(true);
            // The OK button starts disabled, and nothing in this class enables it.
            this._dlg.setOKButtonEnabled(false);
            this._dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
                }
            });
            if (this._dlg != null) {
                // status is the value runDialog returns. A failure while building or running the
                // dialog is shown with the table chooser messages and leaves status false.
                status = WizardLauncher.runDialog(this._dlg);
            }
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, ControlsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"), ControlsLrb.get("TABLE_CHOOSER_FAILURE_MESSAGE"),
                                                null);
        }
        return status;
    }

}
