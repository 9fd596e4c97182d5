/*
 * Hosts a JobClassCellEditor in popup mode inside a GridBagLayout panel. setRowData must run
 * first: it builds the inner component from the row's cell 1 value and row index. It also adds an
 * optional label above, translated from the resource key in cell 4. getValue and isNULL delegate
 * to the inner editor, while setValue only stores what it receives.
 */
package oracle.dbtools.scheduler.oviewer.jobclass;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.celleditor.popups.AbstractPopupCellEditor;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.scheduler.SchedulerArb;

/**
 * A class to handle popup cell editing for a DB job class attribute.
 *
 */
public class JobClassPopupCellEditor extends AbstractPopupCellEditor {
    /**
     * Popup mode means combos never stop table editing, which allows the null table passed in
     * setRowData.
     */
    transient JobClassCellEditor cellEditor = new JobClassCellEditor(true);
    transient JComponent editorComponent = null;
    /**
     * Holds what setValue receives; the displayed value comes from the row data instead.
     */
    transient Object cellValue = null;
    private String helpTopicId = null;


    /**
     * Constructor.
     */
    public JobClassPopupCellEditor() {
        super();
        // The GridBagConstraints added in setRowData require this layout.
        setLayout(new GridBagLayout());
    }

    @Override
    public Object getValue() {
        return cellEditor.getValue();
    }

    @Override
    public void setValue(Object value) {
        cellValue = value;
    }

    @Override
    public boolean isNULL() {
        // True whenever the inner editor returns null, which includes a combo still showing its
        // "null" entry.
        return (cellEditor == null? null : cellEditor.getValue()) == null;
    }

    @Override
    public JComponent getDefaultComponent() {
        // Null until setRowData has built the inner component.
        return editorComponent;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void dismissPopupEditor() {

    }

    @Override
    public String getHelpTopicId() {
        return helpTopicId;
    }


    /**
     * A null result means any value is accepted.
     */
    public String validateValue() {
        return null;
    }

    @Override
    public void setPopupDialog(JEWTDialog popupDlg) {
    }

    @Override
    public void setRowData(RaptorGridRowModel rowData) {
        super.setRowData(rowData);
        // The row index picks the kind of component, as in JobClassCellEditor.getComponent; column
        // 1 is passed, and the table is null.
        editorComponent =
                cellEditor.getComponent(null, ((RaptorGridCell) getRowData().getRow().get(1)).getCellData(),
                                        getRowData().getRowIndex(), 1);
        // Clears the panel so that repeated setRowData calls replace the previous label and
        // component rather than adding more.
        removeAll();
        // Cell 4 holds a resource key, which is translated only when it is non-empty.
        Object comment = ((RaptorGridCell) getRowData().getRow().get(4)).getCellData();
        String descriptionKey = comment == null? null : comment.toString();
        if (descriptionKey != null && descriptionKey.length() > 0) {
            // translate the description key
            descriptionKey = SchedulerArb.get(descriptionKey);
        }
        // The editor sits at grid row 0 with no label, or row 1 under the label.
        int ypos = 0;
        if (descriptionKey != null && descriptionKey.length() > 0) {
            ypos++;
            add(new JLabel(descriptionKey), new GridBagConstraints(0, 0,
                                                                   1, 1, 1.0, 1.0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.NONE,
                                                                   new Insets(4, 4, 4, 4), 0, 0));
        }
        helpTopicId = "f1_extendeddataedit_html";
        // Filling BOTH lets the editor stretch to the popup's size, unlike the label, which keeps
        // its natural size.
        add(editorComponent, new GridBagConstraints(0, ypos,
                                                    1, 1, 1.0, 1.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(4, 4, 4, 4), 0, 0));

    }

}
