package oracle.dbtools.crest.swingui.wizards;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;

/**
 * Table model for a check-box column plus a table-name column, backed by a TableSet. Each row
 * starts checked.
 */
class CustomTBModel extends AbstractTableModel {
    /**
     * The types, editability and names arrays are indexed by column. Setters must supply arrays of
     * the same length, or the lookups below throw.
     */
    private Class[] columnTypes = new Class[] { Boolean.class, Object.class };
    //only the first column is editable
    private boolean[] columnEditable = new boolean[] { true, false };
    private String[] columnNames = new String[] { Messages.getString("Table2ViewDialog.Selected"), Messages.getString("Table2ViewDialog.Tables") };
    //Set containing all tables
    private TableSet mdlData = null;
    //ArrayList containing the Check-Box status for the table
    private ArrayList checkedState = null;
    
    /**
     * Constructor
     * @param tbmodel
     */
    public CustomTBModel( TableSet tbmodel ) {
        mdlData = tbmodel;
        initCheckedState();
    }
    
    /**
     * Reset the check box values, all tables are checked by default
     */
    private void initCheckedState() {
        // With a null set, checkedState stays null, and any getValueAt on the check column would
        // throw.
        if ( mdlData != null ) {
            int size = mdlData.size();
            checkedState = new ArrayList( size );
            for ( int i = 0; i < size; ++i ) {
                // The check states are kept by row position. They are built once here and not
                // rebuilt, so they go out of step if the set's size changes later.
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
        // Gives -1 rather than 0 when there is no data set.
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
        // The column is chosen by its declared class, not its index. If the types array is
        // replaced, a Boolean.class column reads check state and an Object.class column reads
        // table names.
        if ( getColumnClass( columnIndex ).equals( Boolean.class ) ) {
            return checkedState.get( rowIndex );
        }
        else if ( getColumnClass( columnIndex ).equals( Object.class ) ) {
            // Assumes every element in the set is a Table; anything else raises
            // ClassCastException.
            return ((Table)mdlData.getElement(rowIndex)).getName();
        }
        else {
            //Should not happen 
            return new String( "Unexpected class at: " + rowIndex + " " + columnIndex ); //$NON-NLS-1$ //$NON-NLS-2$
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
        //only check box is editable
        //set value in checkBox Array
        if ( isCellEditable( rowIndex, columnIndex ) && getColumnClass( columnIndex ).equals( Boolean.class ) ) {
            // The value is stored as given, without any type check. Editors of a Boolean column
            // supply a Boolean.
            checkedState.set( rowIndex, aValue );
        }
    }
    
    /**
     * @param rowIndex
     * @param columnIndex
     * @return
     */
    public Object getElementAt( int rowIndex, int columnIndex ) {
        // The column index is ignored; the whole element for the row is returned.
        return mdlData.getElement( rowIndex );
    }
    
    /**
     * Getter
     * @return
     */
    public boolean[] getColumnEditable() {
        return columnEditable;
    }

    /**
     * Setter
     * @param bComparator
     */
    public void setColumnEditable( boolean[] bComparator ) {
        columnEditable = bComparator;
    }

    /**
     * Getter
     * @return
     */
    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * Setter
     * @param aStringComparator
     */
    public void setColumnNames( String[] aStringComparator ) {
        columnNames = aStringComparator;
    }

    /**
     * Getter
     * @return
     */
    public Class[] getColumnTypes() {
        return columnTypes;
    }

    /**
     * Setter
     * @param aClassComparator
     */
    public void setColumnTypes( Class[] aClassComparator ) {
        columnTypes = aClassComparator;
    }

    /**
     * Getter
     * @return
     */
    public TableSet getMdlData() {
        return mdlData;
    }
    
}
