/*
 * Presents a TableViewSet as a checklist: column 0 is a Boolean checkbox per row, held in a list
 * parallel to the set, and column 1 shows each element's name. Every row starts checked when the
 * model is built. getValueAt and setValueAt choose their behaviour by the column's class in
 * columnTypes, not by index. Swapping that array through its setter therefore changes which column
 * reads the checkbox list. getElementAt returns the set element for a row, which lines up by index
 * with that row's checkbox state.
 */
package oracle.dbtools.crest.swingui.wizards;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.TableViewSet;

class CustomTableModel extends AbstractTableModel {
    /**
     * Boolean makes a JTable render and edit the column as a checkbox, and getValueAt dispatches
     * on these classes.
     */
    private Class[] columnTypes = new Class[] { Boolean.class, Object.class };
    private boolean[] columnEditable = new boolean[] { true, false };
    private String[] columnNames = new String[] { Messages.getString("Table2ViewDialog.Selected"), Messages.getString("View2TableDialog.Views") };

    private TableViewSet mdlData = null;
    /**
     * Entry i holds the check state of element i of mdlData; it stays null when the set is null.
     */
    private ArrayList checkedState = null;

    public CustomTableModel( TableViewSet tbmodel ) {
        mdlData = tbmodel;
        initCheckedState();
    }

    
    /**
     * Adds one true per element, so a set of 3 views yields [true, true, true].
     */
    private void initCheckedState() {
        if ( mdlData != null ) {
            int size = mdlData.size();
            checkedState = new ArrayList( size );
            for ( int i = 0; i < size; ++i ) {
                checkedState.add( i, new Boolean( true ) );
            }
        }
        
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     *
     * @param columnIndex
     * @return
     */
    public Class getColumnClass( int columnIndex ) {
        // A column index past the array's length throws ArrayIndexOutOfBoundsException; the same
        // holds for isCellEditable and getColumnName.
        return columnTypes[ columnIndex ];
    }

    /**
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     *
     * @param rowIndex
     * @param columnIndex
     * @return
     */
    public boolean isCellEditable( int rowIndex, int columnIndex ) {
        return columnEditable[ columnIndex ];
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     *
     * @param col
     * @return
     */
    public String getColumnName( int col ) {
        return columnNames[ col ];
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     *
     * @return
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     *
     * @return
     */
    public int getRowCount() {
        // Returns -1 rather than 0 when the model was built with a null set.
        return mdlData != null ? mdlData.size() : -1;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     *
     * @param rowIndex
     * @param columnIndex
     * @return
     */
    public Object getValueAt( int rowIndex, int columnIndex ) {
        if ( getColumnClass( columnIndex ).equals( Boolean.class ) ) {
            return checkedState.get( rowIndex );
        }
        else if ( getColumnClass( columnIndex ).equals( Object.class ) ) {
            // The element must be a TableView, otherwise the cast throws ClassCastException.
            return ((TableView)mdlData.getElement(rowIndex)).getName();
        }
        else {
            //Should not happen
            return new String( "Unexpected class at: " + rowIndex + " " + columnIndex );
        }

    }

    /**
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     *
     * @param aValue
     * @param rowIndex
     * @param columnIndex
     */
    public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
        // Stores a value only when the column is both editable and Boolean, which with the default
        // arrays is column 0 alone. No fireTableCellUpdated call is made.
        if ( isCellEditable( rowIndex, columnIndex ) && getColumnClass( columnIndex ).equals( Boolean.class ) ) {
            checkedState.set( rowIndex, aValue );
        }
    }

    /**
     * columnIndex is ignored; the raw set element for the row is returned.
     */
    public Object getElementAt( int rowIndex, int columnIndex ) {
        return mdlData.getElement( rowIndex );
    }


    /**
     * @return Returns the columnEditable.
     */
    public boolean[] getColumnEditable() {
        return columnEditable;
    }

    /**
     * @param comparator The columnEditable to set.
     */
    public void setColumnEditable( boolean[] comparator ) {
        // Replacing this or the other arrays fires no table-change event, so a JTable already
        // showing the model keeps its current columns.
        columnEditable = comparator;
    }

    /**
     * @return Returns the columnNames.
     */
    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * @param comparator The columnNames to set.
     */
    public void setColumnNames( String[] comparator ) {
        columnNames = comparator;
    }

    /**
     * @return Returns the columnTypes.
     */
    public Class[] getColumnTypes() {
        return columnTypes;
    }

    /**
     * @param comparator The columnTypes to set.
     */
    public void setColumnTypes( Class[] comparator ) {
        columnTypes = comparator;
    }

    /**
     * @return Returns the mdlData.
     */
    public TableViewSet getMdlData() {
        return mdlData;
    }

}
