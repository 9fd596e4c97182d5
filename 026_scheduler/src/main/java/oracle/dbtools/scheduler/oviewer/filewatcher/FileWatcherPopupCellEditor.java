/*
 * Popup editor for one file watcher grid row: setRowData builds the editing component through an
 * inner FileWatcherCellEditor and places it under an optional description label. The label text
 * comes from the row's column 5, read as a SchedulerArb key. getValue and isNULL ask the inner
 * editor, while setValue only records the value. setRowData must run before getDefaultComponent,
 * because until then it returns null.
 */
package oracle.dbtools.scheduler.oviewer.filewatcher;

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

public class FileWatcherPopupCellEditor extends AbstractPopupCellEditor {
    
    /**
     * Inner editor that builds the popup's component and answers getValue and isNULL for it.
     */
    transient FileWatcherCellEditor cellEditor = new FileWatcherCellEditor(true);
    
    /**
     * Stays null until setRowData builds it, and is replaced on each later call.
     */
    transient JComponent editorComponent = null;
    transient Object cellValue = null;
    
    private transient String helpTopicId = null;


    public FileWatcherPopupCellEditor() {
        super();

        setLayout(new GridBagLayout());
    }
    
    @Override
    public Object getValue() {
        return cellEditor.getValue();
    }
    
    @Override
    public void setValue(Object value) {
        // The value is only stored here. What the popup reports comes from cellEditor, and the
        // displayed value comes from the row in setRowData.
        cellValue = value;
    }
    
    @Override
    public boolean isNULL() {
        // The popup counts as NULL when the inner editor reports no value; a missing editor would
        // also count as NULL.
        return (cellEditor == null ? null : cellEditor.getValue()) == null;
    }
    
    @Override
    public JComponent getDefaultComponent() {
        return editorComponent;
    }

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
    
    @Override
    public String validateValue() {
        return null;
    }
    
    @Override
    public void setPopupDialog(JEWTDialog val) {
        
    }
    
    @Override
    public void setRowData(RaptorGridRowModel rowData) {
        // Grid row for the editor component. It becomes 1 when a description label takes row 0.
        int row = 0;
        super.setRowData(rowData);
       
        // The component is built from column 1's cell data and the row index, with no table and
        // column fixed to 1.
        editorComponent = cellEditor.getComponent(null, (((RaptorGridCell)getRowData().getRow().get(1)).getCellData()), 
                                                  getRowData().getRowIndex(), 1);
        
        // Clears the label and editor added by an earlier setRowData call, so they do not pile up
        // in the panel.
        removeAll();
        
        // Column 5 holds a resource key, which is swapped for its translated text. The label is
        // added only when that text is non-empty.
        String tempText = (((RaptorGridCell)getRowData().getRow().get(5)).getCellData()).toString();
        if (tempText != null && tempText.length() > 0)
            tempText = SchedulerArb.get(tempText);
        if (tempText != null && tempText.length() > 0) {
            JLabel descriptionLabel = new JLabel(tempText);
            row++;
            add(descriptionLabel, 
                new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        }
        
        // Every row uses the same help topic, so F1 help is only available after setRowData.
        helpTopicId = "f1_extendeddataedit_html";
        
        // With a description label the editor sits at grid row 1; without one it sits at row 0. In
        // both cases it fills the cell.
        add(editorComponent,
                             new GridBagConstraints(0, row, 1, 1, 1, 1,
                                                    GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    }
}
