/*
 * Properties dialog for a record structure. It assembles the shared property pages and adds a Data
 * Elements page that lists the structure's ExternalData items. initProperties copies the
 * structure's values, data elements and name/value pairs into the page controls and into working
 * lists. The name, notes, comment, element list and properties are written back to the structure
 * only in setProperties. Data element edits are made on edList, and setProperties then reconciles
 * the structure's own list against it.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.RecordStructure;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

/**
 * GUI for viewing and editing the properties of a record structure, including
 * its data elements and user defined name/value pairs.
 */
public class RecordStructurePropertiesDialogEx extends AbstractPropertiesDialog {

    /** Data Element List */
    private List edList;
    /** Record Structure Object */
    private RecordStructure recordStructure;

    /**
     * Rows are positions in edList. Add and Remove change edList and then refresh this table.
     */
    private JTable edTable;

    /** Data Elements Tab Page */
    private JPanel pnDataElements;

    /**
     * newExtDatas holds newly created ExternalDatas
     */
    private List newExtDatas = new ArrayList();

    public RecordStructurePropertiesDialogEx( ApplicationView anOwner, DesignObject anObject ) {
        super( anOwner, anObject );
    }

    /**
     * @return The caption for this dialog
     */
    public String getCaption() {
        return Messages.getString("RecordStructurePropertiesDialogEx.RecordStructureProperties"); //$NON-NLS-1$
    }

    /**
     * Initialize the dialog with the specified object
     * @param anObject The object whose properties are to be displayed.
     */
    public void initProperties( DesignObject anObject ) {
        // Any other kind of object is ignored, and the dialog keeps its defaults.
        if( anObject instanceof RecordStructure ) {
            recordStructure = (RecordStructure) anObject;
            initDefaults( false );
            // edList is created only by getDataElementsPanel, which initTree calls, so the pages
            // must be built before this runs. Working on a copy lets the user edit the list
            // without touching the structure's own list until setProperties.
            edList.addAll( recordStructure.getExtDatas() );
            initMeasurements();
            initChangeRequests();
            initResponsibleParties();
            initDocuments();
            // Cleared first so that a second initialisation does not duplicate rows. Each
            // name/value pair then becomes one DynamicProperty row.
            dynamicPropertiesList.clear();
            // load dynamic properties
            Iterator iter = recordStructure.getPropertyNames();
            while( iter.hasNext() ) {
                String propName = (String) iter.next();
                String propVal = recordStructure.getProperty( propName );
                DynamicProperty property = new DynamicProperty( propName, propVal );
                dynamicPropertiesList.add( property );
            }
            // Refreshes the table after the list behind it has been refilled.
            dynamicPropertiesTable.updateUI();
        }

    }

    /**
     * Apply the changes to the source object
     */
    protected void setProperties() {
        recordStructure.setName( tfName.getText() );
        recordStructure.setNotes( taNotes.getText() );
        recordStructure.setComment( taComments.getText() );
        // Elements that the structure holds but the user dropped from edList have remove() called
        // on them. Elements still in edList are left alone.
        for( Iterator it = recordStructure.getExtDatas().iterator(); it.hasNext(); ) {
            ExternalData element = (ExternalData) it.next();
            if( !edList.contains( element ) ) {
                element.remove();
            }
        }
        // The structure's list is then rebuilt in edList order. For example, a structure holding
        // [A,B,C] with edList [C,A,D] ends up as [C,A,D], and B is removed.
        recordStructure.getExtDatas().clear();
        for( Iterator it = edList.iterator(); it.hasNext(); ) {
            ExternalData element = (ExternalData) it.next();
            recordStructure.addExtData( element );
        }
        newExtDatas.clear();
        setMeasurements();
        setChangeRequests();
        setResponsibleParties();
        setDocuments();
        // Commits a cell that is still being edited, so that its typed value is in
        // dynamicPropertiesList before the list is copied.
        stopCellEditing( dynamicPropertiesTable );
        // Properties are replaced wholesale, so a name deleted in the table disappears from the
        // structure.
        recordStructure.clearProperties();
        for( DynamicProperty property : dynamicPropertiesList ) {
            recordStructure.setProperty( property.getName(), property.getValue() );
        }
    }

    /**
     * Dynamically build navigation tree
     * @param root The root node for the tree
     */
    protected void initTree( DefaultMutableTreeNode root ) {
        // The order of these calls sets the order of the pages in the navigation tree.
        addToTree( root, getGeneralPanel() );
        addToTree( root, getDataElementsPanel() );
        addToTree( root, getCommentsPanel() );
        addToTree( root, getNotesPanel() );
        addToTree( root, getMeasurementsPanel() );
        addToTree( root, getChangeRequestsPanel() );
        addToTree( root, getResPartiesPanel() );
        addToTree( root, getDocumentsPanel() );
        addToTree( root, getDynamicPropertiesPanel() );
        addToTree( root, getSummaryPanel() );
    }

    protected String getHelpIndex() {
        return "RECORD_STRUCTURE_PROPERTIES_DIALOG";
    }

    /**
     * Data Elements Panel
     */
    private JPanel getDataElementsPanel() {
        // The page is built on the first call, and later calls return the same page, so edList is
        // created only once.
        if( pnDataElements == null ) {
            pnDataElements = createPage( Messages.getString("RecordStructurePropertiesDialogEx.DataElements") ); //$NON-NLS-1$

            edList = new ArrayList();

            edTable = new JTable( new ExternalDataModel() );
            edTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            edTable.addMouseListener( new MouseAdapter() {
                public void mouseClicked( MouseEvent e ) {
                    // A double-click opens the selected element's own property dialog, just as the
                    // Edit button does. The row is checked against edList's size before use.
                    if( e.getClickCount() == 2 ) {
                        int row = edTable.getSelectedRow();
                        if( row > -1 ) {
                            if( edList.size() > 0 && row < edList.size() ) {
                                ExternalData ed = (ExternalData) edList.get( row );
                                // The element's dialog is modal when recordStructure.showModal is
                                // set or when showForFirstTime() returns true.
                                ed.showModal = recordStructure.showModal || recordStructure.showForFirstTime();
                                ed.showPropertyDialog();
                            }
                        }
                    }
                }
            } );
            JScrollPane scrollpane = new JScrollPane( edTable );
            JPanel northPanel = new JPanel( new GridLayout( 1, 2 ) );
            northPanel.setPreferredSize( new Dimension( 325, 35 ) );
            GUIConfiguration gCfg = GUIConfiguration.getInstance();

            JButton btnProperty = new JButton( gCfg.getIcon( "EDIT_ICON", getPreferredIconSize() ) );
            btnProperty.setToolTipText( BTN_PROPERTIES );

            btnProperty.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    int row = edTable.getSelectedRow();
                    if( ( row > -1 ) ) {
                        if( ( edList.size() > 0 ) && ( row < edList.size() ) ) {
                            ExternalData ed = (ExternalData) edList.get( row );
                            ed.showModal = recordStructure.showModal || recordStructure.showForFirstTime();
                            ed.showPropertyDialog();
                        }
                    }
                }
            } );
            JToolBar tbBtns = new JToolBar( JToolBar.HORIZONTAL );
            tbBtns.setFloatable( false );
            tbBtns.add( btnProperty );
            // Add and Remove exist only when the dialog is editable. The Edit button is always
            // present.
            if( isEditable() ) {
                JButton btnAdd = new JButton( gCfg.getIcon( "ADD_ICON", getPreferredIconSize() ) );
                btnAdd.setToolTipText( BTN_ADD );
                btnAdd.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        // A new element is created in the process model at once, typed from the
                        // design's default domain and owned by this structure. It is then listed
                        // in both newExtDatas and edList.
                        ExternalData ed = recordStructure.getDesign().getProcessModel().createExternalData();
                        ed.setType( recordStructure.getDesign().getDomainSet().getDefaultDomain().getLogicalDatatype() );
                        ed.setOwner( recordStructure );
                        newExtDatas.add( ed );
                        edList.add( ed );
                        edTable.updateUI();
                    }
                } );

                JButton btnRemove = new JButton( gCfg.getIcon( "REMOVE_ICON", getPreferredIconSize() ) );
                btnRemove.setToolTipText( BTN_REMOVE );
                btnRemove.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        int row = edTable.getSelectedRow();
                        // Remove only drops the row from edList. If the element was one of the
                        // structure's elements, setProperties calls remove() on it later.
                        if( row != -1 ) {
                            if( edList.size() > 0 && row < edList.size() ) {
                                edList.remove( row );
                                edTable.updateUI();
                            }
                        }
                    }
                } );
                tbBtns.addSeparator();
                tbBtns.add( btnAdd );
                tbBtns.add( btnRemove );
            }
            northPanel.add( tbBtns );
            scrollpane.setPreferredSize( new Dimension( 325, 175 ) );
            JPanel panel = new JPanel( new BorderLayout() );
            panel.add( northPanel, BorderLayout.NORTH );
            panel.add( scrollpane );
            pnDataElements.add( panel );
        }
        return pnDataElements;
    }

    /**
     * Does nothing unless a cell is being edited, meaning both row and column are above -1.
     * Otherwise it tells that cell's editor to commit its value.
     */
    private static void stopCellEditing( JTable table ) {
        int col = table.getEditingColumn();
        int row = table.getEditingRow();
        if( col > -1 && row > -1 ) {
            TableCellEditor editor = table.getCellEditor( row, col );
            editor.stopCellEditing();
        }
    }

    /**
     * Read-only three-column view over edList, showing the name, the type and the starting
     * position.
     */
    private class ExternalDataModel extends AbstractTableModel {
        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return edList.size();
        }

        public String getColumnName( int col ) {
            switch( col ) {
            case 0:
                return Messages.getString("RecordStructurePropertiesDialogEx.ExternalDatas"); //$NON-NLS-1$
            case 1:
                return Messages.getString("RecordStructurePropertiesDialogEx.Type"); //$NON-NLS-1$
            case 2:
                return Messages.getString("RecordStructurePropertiesDialogEx.StartingPosition"); //$NON-NLS-1$
            default:
                return ""; //$NON-NLS-1$
            }
        }

        public boolean isCellEditable( int row, int col ) {
            return false;
        }

        public Class getColumnClass( int columnIndex ) {
            return getValueAt( 0, columnIndex ).getClass();
        }

        public Object getValueAt( int row, int col ) {
            ExternalData ed = (ExternalData) edList.get( row );
            switch( col ) {
            case 0:
                return ed.getName();
            case 1:
                // Structured elements show their record structure's name, or an empty string when
                // they have none. Other elements show their plain type.
                if( ed.isStructured() ) {
                    return ed.getRecordStructure() != null ? ed.getRecordStructure().getName() : "";
                } else {
                    return ed.getType();
                }
            case 2:
                // The starting position is returned as a String, not as a number.
                return Integer.toString( ed.getStartingPos() );
            default:
                return new Integer( row * col );
            }
        }
    }

}
