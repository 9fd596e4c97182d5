/*
 * Lets the user copy chosen property values from a propagator onto chosen model objects. The
 * constructor builds two check-box tables. The upper one lists the propagator's PropertyWrapper
 * entries, and the lower one wraps each given ModelIDObject in an ObjectItem with its own
 * selection flag. Both table models read and write those flags through the outer lists, and the
 * select and deselect buttons and popup items flip every flag in a list and redraw the table.
 * Nothing changes until OK, which calls setValue on each selected wrapper for each selected object
 * and then disposes the lazily built modal dialog; Cancel and the window's close button only
 * dispose it.
 */
package oracle.dbtools.crest.swingui.editor.storage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class PropertiesPropagationDialog extends CustomDialog {
    
    /**
     * Created on the first call to getDialog and reused afterwards, so showDialog, close and the
     * default actions all act on the same window.
     */
    private javax.swing.JDialog dialog;
    
    private javax.swing.JPanel generalPanel;
    
    private javax.swing.JTable tbProps;
    private javax.swing.JTable tbObjects;
    
    
    /**
     * Holds PropertyWrapper entries copied from the propagator when the properties panel is built;
     * its order is the row order of tbProps.
     */
    private java.util.List propsList;
    /**
     * Holds one ObjectItem per constructor list element, in tbObjects row order; it is first
     * assigned in getObjectsPanel, not here.
     */
    private java.util.List objectsList;
    
    /**
     * Source of the wrappers shown in the properties table; it is read once, while that panel is
     * built.
     */
    private oracle.dbtools.crest.util.propertymap.PropertiesPropagator propagator;
    
    
    
    /** Creates a new instance of PropertiesPropagationDialog */
    public PropertiesPropagationDialog(ApplicationView applicationView, 
            oracle.dbtools.crest.util.propertymap.PropertiesPropagator propagator, java.util.List objectsList) {
        super(applicationView);
        
        this.propagator = propagator;
        
        generalPanel = new JPanel(new BorderLayout());
        
        // Fixed preferred size; since the dialog is packed and not resizable, this plus the button
        // row sets the window size.
        generalPanel.setPreferredSize(new Dimension(450,550));
        
        // Init components
        init();
        
        // Must run after init, because init builds the objects panel, which is where objectsList
        // is first assigned; swapping the two calls would dereference a null list.
        addObjects(objectsList);
        
        // Adding components
        add(generalPanel, BorderLayout.CENTER);
        
        add(getButtonPanel(), BorderLayout.SOUTH);
        
    }
    
    
    private void init() {
        
        // Adding components to the generalPanel
        generalPanel.add(getPropertiesPanel(), BorderLayout.NORTH);
        generalPanel.add(getObjectsPanel(), BorderLayout.CENTER);
    }
    
    
    private void addObjects(java.util.List objectsList){
        // Each element is cast to ModelIDObject, so any other element type throws
        // ClassCastException while the dialog is still being built; an empty list just gives an
        // empty objects table.
        for( java.util.Iterator i = objectsList.iterator(); i.hasNext(); ) {
            this.objectsList.add(new ObjectItem((oracle.dbtools.crest.model.ModelIDObject)i.next()));
        }
    }
    
    
    private JPanel getPropertiesPanel() {
        
        JPanel result = new JPanel(new BorderLayout());
        
        result.setBorder(BorderFactory.createTitledBorder(Messages.getString("PropertiesPropagationDialog.Properties")));

        // The table reads this new list rather than the propagator's, but the wrappers themselves
        // are shared, so their selection flags are what applyTo later checks.
        propsList = new ArrayList();
        propsList.addAll(propagator.getPropertyWrapperList());
        
        // The model reads propsList on every call, so the list must be filled before the table is
        // created and first asks for rows.
        tbProps = new JTable(new PropertiesModel());
        
        tbProps.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tbProps.setFont(tbProps.getFont().deriveFont(Font.BOLD));
        tbProps.setForeground(Color.BLUE);
        // Keeps the check box column narrow and gives the name column most of the starting width;
        // the value column keeps the default.
        tbProps.getColumnModel().getColumn(0).setPreferredWidth(5);
        tbProps.getColumnModel().getColumn(1).setPreferredWidth(70);

        
        // The table is not inside a JScrollPane, which is what normally shows a JTable header, so
        // the header is placed above it by hand; all rows are shown without scrolling.
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(tbProps.getTableHeader(), BorderLayout.NORTH);
        tablePanel.add(tbProps, BorderLayout.CENTER);
        
        result.add(tablePanel);
        
        // The popup repeats the two buttons below the table; both routes run the same loop.
        final JPopupMenu popup = new JPopupMenu();
        
        JMenuItem jmi = new JMenuItem(Messages.getString("PropertiesPropagationDialog.SelectAll")); //$NON-NLS-1$
        jmi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Flags are set on the wrappers directly, bypassing setValueAt and firing no model
                // event, so updateUI is what makes the table redraw the new check box states.
                for( Iterator i = propsList.iterator(); i.hasNext(); ) {
                
                    ((PropertyWrapper)i.next()).setSelected(true);
                }
                tbProps.updateUI();
            }
        });
        popup.add(jmi);
        jmi = new JMenuItem(Messages.getString("PropertiesPropagationDialog.DeselectAll")); //$NON-NLS-1$
        jmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for( Iterator i = propsList.iterator(); i.hasNext(); ) {
                
                    ((PropertyWrapper)i.next()).setSelected(false);
                }
                tbProps.updateUI();
            }
        });
        popup.add(jmi);
        
        // The trigger is checked on both press and release because Swing reports the popup trigger
        // on press on some platforms and on release on others.
        tbProps.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if(e.isPopupTrigger()) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
            public void mouseReleased(MouseEvent e) {
                if(e.isPopupTrigger()) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        JButton btSelectAll = new JButton(Messages.getString("PropertiesPropagationDialog.SelectAll")); //$NON-NLS-1$
        btSelectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btSelectAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                for( Iterator i = propsList.iterator(); i.hasNext(); ) {
                
                    ((PropertyWrapper)i.next()).setSelected(true);
                }
                tbProps.updateUI();
            }
        });
        
        JButton btDeselectAll = new JButton(Messages.getString("PropertiesPropagationDialog.DeselectAll")); //$NON-NLS-1$
        btDeselectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btDeselectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for( Iterator i = propsList.iterator(); i.hasNext(); ) {
                
                    ((PropertyWrapper)i.next()).setSelected(false);
                }
                tbProps.updateUI();
            }
        });
        
        buttonPanel.add(btSelectAll);
        buttonPanel.add(btDeselectAll);
        
        result.add(buttonPanel, BorderLayout.SOUTH);
        
        return result;
        
    }
    
    
    
    private JPanel getObjectsPanel() {
        
        JPanel result = new JPanel(new BorderLayout());
        
        result.setBorder(BorderFactory.createTitledBorder(Messages.getString("PropertiesPropagationDialog.Objects")));
        
        // First assignment of objectsList; addObjects relies on this having already run.
        objectsList = new ArrayList();
        
        // Unlike tbProps, this table sits in a scroll pane, so a long object list scrolls and its
        // header appears without extra code.
        tbObjects = new JTable(new ObjectModel());
        
        tbObjects.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tbObjects.setFont(tbObjects.getFont().deriveFont(Font.BOLD));
        tbObjects.getColumnModel().getColumn(0).setPreferredWidth(5);
        tbObjects.getColumnModel().getColumn(1).setPreferredWidth(235);

        result.add(new JScrollPane(tbObjects));
        
        final JPopupMenu popup = new JPopupMenu();
        
        JMenuItem jmi = new JMenuItem(Messages.getString("PropertiesPropagationDialog.SelectAll")); //$NON-NLS-1$
        jmi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Same pattern as the property loops but on ObjectItem flags; no model event is
                // fired, so updateUI is needed for the table to show the change.
                for( Iterator i = objectsList.iterator(); i.hasNext(); ) {
                
                    ((ObjectItem)i.next()).setSelected(true);
                }
                tbObjects.updateUI();
            }
        });
        popup.add(jmi);
        jmi = new JMenuItem(Messages.getString("PropertiesPropagationDialog.DeselectAll")); //$NON-NLS-1$
        jmi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for( Iterator i = objectsList.iterator(); i.hasNext(); ) {
                
                    ((ObjectItem)i.next()).setSelected(false);
                }
                tbObjects.updateUI();
            }
        });
        popup.add(jmi);
        
        tbObjects.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if(e.isPopupTrigger()) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
            public void mouseReleased(MouseEvent e) {
                if(e.isPopupTrigger()) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        JButton btSelectAll = new JButton(Messages.getString("PropertiesPropagationDialog.SelectAll")); //$NON-NLS-1$
        btSelectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btSelectAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                for( Iterator i = objectsList.iterator(); i.hasNext(); ) {
                
                    ((ObjectItem)i.next()).setSelected(true);
                }
                tbObjects.updateUI();
            }
        });
        
        JButton btDeselectAll = new JButton(Messages.getString("PropertiesPropagationDialog.DeselectAll")); //$NON-NLS-1$
        btDeselectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btDeselectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for( Iterator i = objectsList.iterator(); i.hasNext(); ) {
                
                    ((ObjectItem)i.next()).setSelected(false);
                }
                tbObjects.updateUI();
            }
        });
        
        buttonPanel.add(btSelectAll);
        buttonPanel.add(btDeselectAll);
        
        result.add(buttonPanel, BorderLayout.SOUTH);
        
        return result;
        
    }
    
    
    
    /**
     * Disposes the dialog without applying anything; only the OK handler calls setProperties
     * first.
     */
    protected void close() {
        this.getDialog().dispose();
    }
    
    
    
    public void showDialog() {
         
        // Centering uses the packed size, so getDialog must have built and packed the window
        // before this, which the call itself ensures.
        CommonUtil.centerOnScreen(this.getDialog());
        // Because the dialog is modal, show blocks the caller until close or the window's close
        // button disposes it.
        this.getDialog().show();
        
    }
    
    
    
    protected Window getDialog() {
        
        // Built lazily so this panel is placed into a dialog only once; later calls return the
        // same window.
        if(dialog == null) {
            
            // Creating the dialog
            dialog = new javax.swing.JDialog(getApplicationView().getFrame(), 
                    Messages.getString("PropertiesPropagationDialog.PropertiesPropagation"));
            
            // Closing the window disposes it just as Cancel does, without calling setProperties.
            dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
            
            // Adding the panel to the dialog
            dialog.getContentPane().add(this);
            
            // Setting the dialog to modal and not resizable.
            dialog.setModal(true);
            dialog.setResizable(false);
            
            // Setting default actions
            setDefaultActions(dialog);
            
            // Sizes the window to the preferred sizes of its content, which generalPanel fixes at
            // 450 by 550 plus the button row.
            dialog.pack();
        }
        return dialog;
    }
    
    
    
    protected String getHelpIndex() {
        return "";
    }
    
    
    
    private JPanel getButtonPanel() {
        
        JPanel result = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        JButton ok = new JButton(Messages.getString("PropertiesPropagationDialog.OK")); //$NON-NLS-1$
        ok.setMnemonic(KeyEvent.VK_O);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Values are applied first and the dialog is disposed afterwards, so every change
                // is made while the dialog is still open.
                setProperties();
                close();
            }
        });
        
        JButton cancel = new JButton(Messages.getString("PropertiesPropagationDialog.Cancel")); //$NON-NLS-1$
        cancel.setMnemonic(KeyEvent.VK_C);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        
        
        ok.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        cancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        
        result.add(ok);
        result.add(cancel);
        
        return result;
    }
    
    
    private void setProperties(){
        
        // Outer loop over objects, inner loop over properties. With two properties ticked and
        // three objects of which two are ticked, this makes four setValue calls: both properties
        // for the first ticked object, then both for the second. Unticked objects are skipped
        // entirely.
        for( Iterator i = objectsList.iterator(); i.hasNext(); ) {
            ObjectItem item = (ObjectItem)i.next();
            
            if(item.isSelected()) {
                applyTo(item.getObject());
            }
        }
    }
    
    
    private void applyTo(Object objectToApply){
        
        for( Iterator i = propsList.iterator(); i.hasNext(); ) {
            PropertyWrapper wrapper = (PropertyWrapper)i.next();
            // Unticked wrappers are skipped; if no property is ticked, nothing is written to this
            // object.
            if(wrapper.isSelected()) {
                wrapper.setValue(objectToApply);
            }
        }
    }
    
    
    
    /**
     * Pairs a model object with the check box state shown in its row. The flag starts false, so an
     * object is changed only after the user ticks it or uses select all.
     */
    private class ObjectItem {
        
        private oracle.dbtools.crest.model.ModelIDObject object;
        private boolean selected = false;
        
        public ObjectItem(oracle.dbtools.crest.model.ModelIDObject object) {
            this.object = object;
        }
        
        public boolean isSelected() {
            return selected;
        }
        
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
        
        public String getName(){
            return object.getName();
        }
        
        public oracle.dbtools.crest.model.ModelIDObject getObject(){
            return object;
        }
        
    }
    
    
    
    
    /** Table model of the target objects: a selection check box and the object name. */
    public class ObjectModel extends AbstractTableModel {
        public int getColumnCount() {
            return 2;
        }
        public int getRowCount() {
            // Reads the outer list on each call, so the row count follows objectsList without any
            // model event.
            return PropertiesPropagationDialog.this.objectsList.size();
        }
        public String getColumnName(int column) {
            if(column == 0)
                return Messages.getString("PropertiesPropagationDialog.Selected"); //$NON-NLS-1$
            else if(column == 1)
                return Messages.getString("PropertiesPropagationDialog.Name");
            else
                return "";
        }
        
        public boolean isCellEditable(int row, int column) {
            if(column == 0)
                return true;
            else
                return false;
        }
        
        public Class getColumnClass(int column) {
            // Derives the type from row 0. Column 0 yields Boolean, which makes JTable draw and
            // edit it as a check box, and column 1 yields the String from ObjectItem.getName.
            return getValueAt(0, column).getClass();
        }
        
        
        public Object getValueAt(int row, int column) {
            
            ObjectItem item = (ObjectItem)PropertiesPropagationDialog.this.objectsList.get(row);
            
            // Columns past 1 are never requested since getColumnCount returns 2; the fallback
            // returns the product of the indexes, for example 6 for row 2 and column 3.
            if(column == 0)
                return Boolean.valueOf(item.isSelected());
            else if(column == 1)
                return item.getName();
            else
                return new Integer(row * column);
        }
        
        
        /**
         * Only column 0 is editable, and the check box editor picked for a Boolean column supplies
         * a Boolean, which the cast relies on; calls for other columns change nothing.
         */
        public void setValueAt(Object aValue, int row, int column) {
            
            ObjectItem item = (ObjectItem)PropertiesPropagationDialog.this.objectsList.get(row);
            
            if(column == 0) {
                Boolean value = (Boolean)aValue;
                item.setSelected(value.booleanValue());
            }
            
        }
    }
    
    
    
    /** Table model of the propagated properties: a selection check box, the name and the value. */
    public class PropertiesModel extends AbstractTableModel {
        
        
        
        public int getColumnCount() {
            return 3;
        }
        public int getRowCount() {
            // Reads propsList on each call, so the row count always matches the list the select
            // loops walk.
            return PropertiesPropagationDialog.this.propsList.size();
        }
        public String getColumnName(int column) {
            if(column == 0)
                return Messages.getString("PropertiesPropagationDialog.Selected"); //$NON-NLS-1$
            else if(column == 1)
                return Messages.getString("PropertiesPropagationDialog.Name");
            else if(column == 2)
                return Messages.getString("PropertiesPropagationDialog.Value");
            else
                return "";
        }
        
        public boolean isCellEditable(int row, int column) {
            if(column == 0)
                return true;
            else
                return false;
        }
        
        public Class getColumnClass(int column) {
            // As in ObjectModel, the class comes from row 0. Column 0 becomes a check box, and
            // columns 1 and 2 are rendered by the type that getName and getValueString return.
            return getValueAt(0, column).getClass();
        }
        
        public Object getValueAt(int row, int column) {
            
            PropertyWrapper wrapper = (PropertyWrapper)PropertiesPropagationDialog.this.propsList.get(row);
            
            // Columns past 2 are never requested since getColumnCount returns 3; the fallback
            // product gives, for example, 4 for row 1 and column 4.
            if(column == 0)
                return Boolean.valueOf(wrapper.isSelected());
            else if(column == 1)
                return wrapper.getName();
            else if(column == 2)
                return wrapper.getValueString();
            else
                return new Integer(row * column);
        }
        
        
        /**
         * Writes the tick straight into the shared wrapper, which is the flag applyTo later reads
         * when OK is pressed.
         */
        public void setValueAt(Object aValue, int row, int column) {
            
            PropertyWrapper wrapper = (PropertyWrapper)PropertiesPropagationDialog.this.propsList.get(row);
            
            if(column == 0) {
                Boolean value = (Boolean)aValue;
                wrapper.setSelected(value.booleanValue());
            }
        }
    }
    
    
}
