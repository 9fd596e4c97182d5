/*
 * Supplies a scrollable text area as the editor for table cells so long text can be read in place.
 * One text area and scroll pane, built in the constructor, serve every edit, and editing starts
 * only from a mouse click on a cell holding a String.
 */
package oracle.dbtools.raptor.sqltrace.ui.renderer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * render multiple line text in table cell.
 * simulation behavior of text area with editable cell.
 */
public class MultiLineTextCellEditor  implements TableCellEditor {
    JScrollPane _sp = null;
    JTextArea _textArea = null;

    public MultiLineTextCellEditor() {
        _textArea = new JTextArea();
        _sp = new JScrollPane(_textArea);
    }


    public Object getCellEditorValue() {
        return _textArea.getText();
    }

    /**
     * The value must be non-null because toString is called on it; the text is loaded and the area
     * is left non-editable, so getCellEditorValue returns the cell's text unchanged.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        _textArea.setEditable(true);
        _textArea.setText(value.toString());
        _textArea.setEditable(false);

        return _sp;
    }

    public void addCellEditorListener(CellEditorListener listener) {
    }

    /**
     * Asks for scrolling toward the origin with an empty rectangle and notifies nobody, as the add
     * and remove methods keep no listeners.
     */
    public void cancelCellEditing() {
        _sp.scrollRectToVisible(new Rectangle());
    }

    /**
     * Editing is allowed only for a mouse event whose source is the JTable and whose point lies on
     * a cell holding a String; keyboard and other events never start it.
     */
    public boolean isCellEditable(EventObject eventObject) {
        boolean isCellEditable = false;

        MouseEvent event = (eventObject instanceof MouseEvent) ? (MouseEvent) eventObject : null;
        if ((event!=null) && (eventObject.getSource()!=null)) {
            JTable table = (JTable)eventObject.getSource();
            Object value = table.getValueAt(table.rowAtPoint(event.getPoint()),table.columnAtPoint(event.getPoint()));
            isCellEditable = (value instanceof String);
        } else { //it's from a keyboard event
            isCellEditable = false;
        }

        return isCellEditable;
    }

    public void removeCellEditorListener(CellEditorListener listener) {
    }

    public boolean shouldSelectCell(EventObject eventObject) {
        return false;
    }

    public boolean stopCellEditing() {
        _sp.scrollRectToVisible(new Rectangle());
        return true;
    }
}
