/*
 * Properties dialog for a ragged hierarchy link. It edits the link's name, comments, notes,
 * description, responsible parties, documents and dynamic properties, plus an ordered list of
 * child-to-parent attributes. initTree builds the pages and creates the attribute buffer aList.
 * initProperties then loads the link into the controls, and setProperties writes everything back,
 * replacing the link's attribute list and its dynamic properties as a whole. Attribute edits
 * change only aList, which a one-column table shows, until setProperties copies it to the link.
 * The child and parent level buttons open those levels' own property dialogs.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.SelectAttributesDialog;
import oracle.ide.Ide;

public class RaggedHLinkPropertiesDialogEx extends MultidimensionalObjectPropertiesDialog {
    /**
     * Set only by initProperties when it receives a RaggedHLink. The button handlers and
     * setProperties dereference it.
     */
    private RaggedHLink theLink;
    
    private JButton bnChildLevel;
    private JButton bnParentLevel;
    private JTable aTable;
    /**
     * Edit buffer of Attribute objects. Table row i shows aList element i, and Add, Remove and
     * setProperties all work on this list rather than on the link.
     */
    private List aList; 
    private JPanel pnAttributes;
    
    public RaggedHLinkPropertiesDialogEx(ApplicationView av, DesignObject design) {
        super(av, design);
        
        // Adds the child and parent level rows to the general page after the superclass
        // constructor has run.
        initGeneral();
    }

    private void initGeneral(){
        JLabel label = new JLabel(LB_CHILD_LEVEL);
        label.setPreferredSize(getDefaultSize());

        bnChildLevel = new JButton();
        bnChildLevel.setPreferredSize(getDefaultSize());
        bnChildLevel.setHorizontalAlignment(SwingConstants.CENTER);
        // Opens the child level's property dialog, and does nothing when the link has no child
        // level.
        bnChildLevel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(theLink.getChildLevel() != null){
                    theLink.getChildLevel().showPropertyDialog();
                }
            }
        });

        addRowToGeneralPanel(createRow(label, bnChildLevel));
        
        label = new JLabel(LB_PARENT_LEVEL);
        label.setPreferredSize(getDefaultSize());

        bnParentLevel = new JButton();
        bnParentLevel.setPreferredSize(getDefaultSize());
        bnParentLevel.setHorizontalAlignment(SwingConstants.CENTER);
        bnParentLevel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(theLink.getParentLevel() != null){
                    theLink.getParentLevel().showPropertyDialog();
                }
            }
        });
        
        addRowToGeneralPanel(createRow(label, bnParentLevel));
    }
    
    public String getCaption() {
        return Messages.getString("RaggedHLinkPropertiesDialogEx.RaggedLinkProperties");   //$NON-NLS-1$
    }
    
    protected String getHelpIndex(){
        return "RAGGED_LINK_PROPERTIES_DIALOG";
    }

    public void initProperties(DesignObject dObject) {
        // Objects that are not a RaggedHLink are ignored, and the controls stay as they are.
        if (dObject instanceof RaggedHLink) {
            theLink = (RaggedHLink)dObject;
            initDefaults(false);

            taDescription.setText(theLink.getDescription());
            
            // The button shows the level's name, or the localized NONE text when the link has no
            // such level.
            String label = theLink.getChildLevel() != null ? theLink.getChildLevel().getName() : Messages.getString("RaggedHLinkPropertiesDialogEx.NONE"); //$NON-NLS-1$
            
            bnChildLevel.setText(label);
            
            label = theLink.getParentLevel() != null ? theLink.getParentLevel().getName() : Messages.getString("RaggedHLinkPropertiesDialogEx.NONE");   //$NON-NLS-1$
            
            bnParentLevel.setText(label);

            // Copies the link's attributes into the buffer. aList must already exist, which
            // requires initTree to have run first.
            aList.addAll(theLink.getChildToParentAttributes());
            
            initResponsibleParties();
            initDocuments();

            // Rebuilds the dynamic property rows from the link's name/value pairs, one
            // DynamicProperty per property name.
            dynamicPropertiesList.clear();
            Iterator iterator = theLink.getPropertyNames();
            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                String value = theLink.getProperty(name);
                DynamicProperty property = new DynamicProperty(name, value);
                dynamicPropertiesList.add(property);
            }            
            
            dynamicPropertiesTable.updateUI();
        }
    }
    
    protected void initTree(DefaultMutableTreeNode root) {
        // The buffer is created here, before any page is built, so the table model and
        // initProperties find a list to read and append to.
        aList = new ArrayList();
        
        // The pages are added to the navigation tree in this order.
        addToTree(root, getGeneralPanel());
        addToTree(root, getAttributesPanel());
        addToTree(root, getCommentsPanel());
        addToTree(root, getNotesPanel());
        addToTree(root, getDescriptionPanel());
        addToTree(root, getResPartiesPanel());
        addToTree(root, getDocumentsPanel());
        addToTree(root, getDynamicPropertiesPanel());
        addToTree(root, getSummaryPanel());
    }
    
    protected void setProperties() {
        theLink.setName(tfName.getText());
        theLink.setComment(taComments.getText());
        theLink.setNotes(taNotes.getText());
        theLink.setDescription(taDescription.getText());

        // Replaces the link's attributes with aList in its current order. For example, a link
        // holding [A, B, C] with aList edited to [C, A] ends up with [C, A].
        theLink.getChildToParentAttributes().clear();
        
        Iterator iterator = aList.iterator();
        while(iterator.hasNext()){
            Attribute aAttribute = (Attribute)iterator.next();
            theLink.addChildToParentAttribute(aAttribute);
        }
        
        // A link without a child level has no view to repaint.
        TopView view = theLink.getChildLevel() != null ? theLink.getChildLevel().getTopView() : null;
        // Repaints the diagram of the child level's view so the changes show. Each step of the
        // chain is checked for null, and a link with no child level skips the repaint.
        if(view != null && view.getCellView() != null && view.getCellView().getDiagram() != null){
            view.getCellView().getDiagram().repaint();
        }
        
        setResponsibleParties();
        setDocuments();
        
        // Stops any edit still open in the dynamic properties table so the typed value reaches
        // dynamicPropertiesList before it is copied.
        stopCellEditing(dynamicPropertiesTable);
        // Clears the link's properties first, so properties removed in the dialog disappear from
        // the link instead of surviving the copy.
        theLink.clearProperties();
        iterator = dynamicPropertiesList.iterator();
        while (iterator.hasNext()) {
            DynamicProperty dp = (DynamicProperty)iterator.next();
            theLink.setProperty(dp.getName(), dp.getValue());
        }
    }

    protected JPanel getAttributesPanel(){
        if (pnAttributes == null) {
            pnAttributes = createPage(Messages.getString("RaggedHLinkPropertiesDialogEx.ChildToParentAttributes"));   //$NON-NLS-1$
            
            aTable = new JTable(new AttributeModel());
            // Single selection makes getSelectedRow identify exactly one aList element for the
            // Properties and Remove actions.
            aTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            aTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if(e.getClickCount() == 2){
                        int selIndex = aTable.getSelectedRow();
                        // The index is checked against aList because the selected row may not
                        // correspond to a current element.
                        if(selIndex > -1 && aList.size() > 0 && selIndex < aList.size()){
                            Attribute aAttribute = (Attribute)aList.get(selIndex);
                            aAttribute.showPropertyDialog();
                        }
                    }
                }
            });

            JScrollPane scrollPane = new JScrollPane(aTable);
            
            JPanel panel = new JPanel(new GridLayout(1, 2));
            
            GUIConfiguration guiConf = GUIConfiguration.getInstance();
            JButton bnProperties = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize()));
            bnProperties.setToolTipText(BTN_PROPERTIES);
            bnProperties.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int selIndex = aTable.getSelectedRow();
                    if(selIndex > -1 && aList.size() > 0 && selIndex < aList.size()){
                        Attribute aAttribute = (Attribute)aList.get(selIndex);
                        aAttribute.showPropertyDialog();
                    }
                }
            });
            
            JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.add(bnProperties);

            // Add and Remove appear only when the dialog is editable. Viewing an attribute's
            // properties is always available.
            if (isEditable()) {
                JButton bnAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize()));
                bnAdd.setToolTipText(BTN_ADD);
                bnAdd.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The attributes are chosen from the child level's entity. Three checks
                        // run in order: the child entity must be set, the parent entity must be
                        // set, and the two must differ. Each failure shows an error titled with
                        // the link name and adds nothing.
                        ContainerObject co = theLink.getChildLevel().getLevelEntity();
                        
                        if (co == null) {
                            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                    Messages.getString("RaggedHLinkPropertiesDialogEx.LevelEntityNotSetForChildLevel") + theLink.getChildLevel().getName(), theLink.getName(), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                            
                            return;
                        } else if (theLink.getParentLevel().getLevelEntity() == null) {
                            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                    Messages.getString("RaggedHLinkPropertiesDialogEx.LevelEntityNotSetForParentLevel") + theLink.getParentLevel().getName(), theLink.getName(), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

                            return;
                        } else if (theLink.getChildLevel().getLevelEntity() == theLink.getParentLevel().getLevelEntity()) {
                            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                    Messages.getString("RaggedHLinkPropertiesDialogEx.ChildParentLevelsDefinedSameEntity"),  theLink.getName(), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

                            return;
                        }
                        
                        (new SelectAttributesDialog(getAppView(), aList, co)).show();
                        
                        aTable.updateUI();
                    }
                });
                
                JButton bnDelete = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize()));
                bnDelete.setToolTipText(BTN_REMOVE);
                bnDelete.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int selIndex = aTable.getSelectedRow();
                        if (selIndex != -1 && aList.size() > 0 && selIndex < aList.size()){
                            // Removes by row index, which works because table rows map one to one
                            // onto aList positions.
                            aList.remove(selIndex);
                            
                            aTable.updateUI();
                        }
                    }
                });
            
                toolBar.addSeparator();
                toolBar.add(bnAdd);
                toolBar.add(bnDelete);
            }
            
            panel.add(toolBar);

            JPanel wPanel = new JPanel(new BorderLayout());
            wPanel.add(panel, BorderLayout.NORTH);
            wPanel.add(scrollPane);
            
            pnAttributes.add(wPanel);
        }
        
        return pnAttributes;
    }

    /**
     * Commits a value still being edited in the table. JTable reports -1 for the editing row and
     * column when no edit is open, in which case nothing is done.
     */
    private static void stopCellEditing(JTable table) {
        int col = table.getEditingColumn();
        int row = table.getEditingRow();
        if (col > -1 && row > -1) {
            TableCellEditor tce = table.getCellEditor(row, col);
            tce.stopCellEditing();
        }
    }

    /**
     * Read-only table model that reads aList on every call, so updateUI after a change to aList is
     * enough to show it. Its single column shows each attribute's long name.
     */
    private class AttributeModel extends AbstractTableModel {
        public int getColumnCount() {
            return 1;
        }
        
        public int getRowCount() {
            return aList.size();
        }
        
        public String getColumnName(int column) {
            String name = "";   //$NON-NLS-1$
            
            switch(column) {
                case 0: {
                    name = Messages.getString("RaggedHLinkPropertiesDialogEx.Attributes");  //$NON-NLS-1$
                    
                    break;
                }
            }
                
            return name;
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            
            return false;
        }
        
        public Class getColumnClass(int columnIndex) {
            // The column class is taken from the value in row 0, which is whatever getLongName
            // returns.
            return getValueAt(0, columnIndex).getClass();
        }
        
        /**
         * With a column count of 1, the table asks only for column 0, which maps to the
         * attribute's long name.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object obj = null;
            
            Attribute aAttribute = (Attribute)aList.get(rowIndex);
                
            switch(columnIndex) {
                case 0:{
                        obj = aAttribute.getLongName();

                        break;
                    }
                default: {
                    obj = new Integer(rowIndex * columnIndex);
                    break;
                }
            }
            
            return obj;
        }
    }
}
