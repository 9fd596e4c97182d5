/*
 * Edits the properties of a relational design: name, comments, notes, visibility, target database
 * type and site, and naming options for tables, columns, views, indexes and constraints. The page
 * getters build the widgets lazily, and getTree links them to card-layout pages. initProperties
 * loads model values into those widgets, and setProperties validates the name and writes the
 * values back. setProperties also rebuilds the design's naming-options list from the five option
 * panels. Changing the type combo refills the site combo and pushes per-type name-length limits
 * into the option panels, so the type must be set before a site can be picked.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.imports.DDLFileStamp;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.NamingOptionsHolderPanel;
import oracle.dbtools.crest.util.exceptions.EmptyFieldException;

public class RelationalModelDialogEx extends ModelPropertiesDialogEx implements DefaultMaxNameLength{

    /**
     * Each page panel stays null until its getter first runs, and is then cached so the tree and
     * card layout keep the same instance.
     */
    private JPanel pnTable;
    private JPanel pnColumn;
    private JPanel pnView;
    private JPanel pnIndex;
    private JPanel pnConstraint;
    private JPanel pnGeneral;
    private JPanel pnGeneralGrid;
    /**
     * Card-layout container that holds the pages; the tree selection decides which card is shown.
     */
    private JPanel pane;
    private JTree tree;
    private JComboBox cbRDBMSType;
    private JComboBox cbRDBMSSite;
    /**
     * The five naming-option panels exist only after their page getters run. initProperties,
     * setProperties and setMaxNameLength all use them, so those getters must be called first.
     */
    private NamingOptionsHolderPanel tblOptionsPanel;
    private NamingOptionsHolderPanel clmOptionsPanel;
    private NamingOptionsHolderPanel viewOptionsPanel;
    private NamingOptionsHolderPanel indexOptionsPanel;
    private NamingOptionsHolderPanel constraintOptionsPanel;

    public RelationalModelDialogEx(ApplicationView app, ModelIDObject p_model) {
        super (app,p_model);
    }

    protected String getHelpIndex() {
        return "RELATIONAL_MODEL_PROPERTIES_DIALOG";
    }

    protected int getMinimumWidth() {
        return 960;
    }

    public void initProperties(ModelIDObject p_model) {
        model = p_model;
        tfName.setText(model.getName());
        taComments.setText(model.getComment());
        taNotes.setText(model.getNotes());
        tfObjectID.setText(model.getObjectID());
        tfCreationTime.setText(model.getCreationTime());
        tfCreator.setText(model.getCreator().getName());
        tfLastChangedBy.setText(model.getChanger().getName());
        tfLastChangedTime.setText(model.getChangeTime());
        // The combo is cleared before refilling, so calling this again does not list each type
        // twice.
        cbRDBMSType.removeAllItems();
        Iterator rdbmsTypes = (model.getDesign().getDefaultRDBMSTypeSet()).iterator();
        while ( rdbmsTypes.hasNext() ) {
            RDBMSType type = (RDBMSType)rdbmsTypes.next();
            cbRDBMSType.addItem(type);
       }
        // On a JComboBox, setSelectedItem fires the action listener. That listener refills
        // cbRDBMSSite with the sites of this type and resets name lengths, so the site selection
        // on the next line only works after this call.
        cbRDBMSType.setSelectedItem(model.getSelectedRDBMSType());
        cbRDBMSSite.setSelectedItem(((RelationalDesign)model).getSelectedRDBMSSite());
        // The panels are initialised after the type selection, so init runs after the name-length
        // defaults that the type listener just applied.
        tblOptionsPanel.init();
        clmOptionsPanel.init();
        viewOptionsPanel.init();
        indexOptionsPanel.init();
        constraintOptionsPanel.init();

        // Only a design part with a main view gets visibility, responsible parties and documents.
        // A placeholder whose view is the master only gets visibility. Every other model leaves
        // the checkbox disabled.
        if (model instanceof DesignPart && ((DesignPart)model).getMainView() != null) {
            chbVisible.setSelected(((DesignPart)model).isMainViewVisible());
            initResponsibleParties();
            initDocuments();
        }
        else if (model instanceof DesignPartViewPlaceHolder && ((DesignPartViewPlaceHolder)model).getDesignPartView() != null && ((DesignPartViewPlaceHolder)model).getDesignPartView().isMasterDPV()) {
            chbVisible.setSelected(((DesignPartViewPlaceHolder)model).getVisible());
        }
        else
            chbVisible.setEnabled(false);
        
        initSummaryExtras();
   }

   /**
    * Rebuilds the import-history rows at the end of the summary grid. It does this only when the
    * model is a RelationalDesign; otherwise the grid is left untouched.
    */
   protected void initSummaryExtras() {
       RelationalDesign design;
       if (model instanceof RelationalDesign) {
           design = (RelationalDesign)model;

           // Removes extra components from the end, keeping the first summaryCount. With 7
           // components and summaryCount 5, it removes index 6, then index 5, so repeated calls do
           // not stack rows.
           for (int i = pnSummaryGrid.getComponentCount(); i > summaryCount; i--)
               pnSummaryGrid.remove(i-1);

           // One connection stamp shows as a single text field. Two or more are listed as entries
           // of a combo box.
           if (!design.getImportConnectionStamps().isEmpty()) {
               if (design.getImportConnectionStamps().size() == 1) {
                   //the main item
                   pnSummaryGrid.add(pnDataDictConnection);

                   DBConnectionStamp connStamp = (DBConnectionStamp)design.getImportConnectionStamp(0);
                   // The localized pattern is filled with connection name, URL and display type,
                   // in that order.
                   String connDetails = MessageFormat.format(oracle.dbtools.crest.swingui.editor.Messages.getString("AbstractPropertiesDialog.DBConnectionDetails"),
                                                             new Object[]{connStamp.getConnName(), connStamp.getConnUrl(), connStamp.getConnTypeDisplay()});

                   tfDataDictConnection.setText(connDetails);

               }
               else {
                   pnSummaryGrid.add(pnDataDictConnections);

                   // Old entries are cleared so a reload does not duplicate connections.
                   cbDataDictConnections.removeAllItems();
                   
                   Iterator connStamps = design.getImportConnectionStamps().iterator();
                   while (connStamps.hasNext()) {
                       DBConnectionStamp connStamp = (DBConnectionStamp)connStamps.next();
                       String connDetails = MessageFormat.format(oracle.dbtools.crest.swingui.editor.Messages.getString("AbstractPropertiesDialog.DBConnectionDetails"),
                                                                 new Object[]{connStamp.getConnName(), connStamp.getConnUrl(), connStamp.getConnTypeDisplay()});

                       cbDataDictConnections.addItem(connDetails);
                   }
               }
           }
               
           // DDL file stamps follow the same rule: one shows in a text field, several fill a
           // combo. The pattern takes file name, path and database type display.
           if (!design.getImportDDLFileStamps().isEmpty()) {
               if (design.getImportDDLFileStamps().size() == 1) {
                   //the main item
                   pnSummaryGrid.add(pnDDLFileName);

                   DDLFileStamp ddlFileStamp = (DDLFileStamp)design.getImportDDLFileStamp(0);
                   String ddlFileDetails = MessageFormat.format(oracle.dbtools.crest.swingui.editor.Messages.getString("AbstractPropertiesDialog.DDLFileDetails"),
                                                             new Object[]{ddlFileStamp.getFileName(), ddlFileStamp.getPathName(), ddlFileStamp.getDBTypeDisplay()});

                   tfDDLFileName.setText(ddlFileDetails);
               }
               else {
                   pnSummaryGrid.add(pnDDLFileNames);

                   // Old entries are cleared so a reload does not duplicate file entries.
                   cbDDLFileNames.removeAllItems();
                   
                   Iterator ddlFileStamps = design.getImportDDLFileStamps().iterator();
                   while (ddlFileStamps.hasNext()) {
                       DDLFileStamp ddlFileStamp = (DDLFileStamp)ddlFileStamps.next();
                       String ddlFileDetails = MessageFormat.format(oracle.dbtools.crest.swingui.editor.Messages.getString("AbstractPropertiesDialog.DDLFileDetails"),
                                                                 new Object[]{ddlFileStamp.getFileName(), ddlFileStamp.getPathName(), ddlFileStamp.getDBTypeDisplay()});

                       cbDDLFileNames.addItem(ddlFileDetails);
                   }
               }
           }
           
           // Re-lays out the grid after rows were removed and added.
           pnSummaryGrid.validate();
       }
       
   }
    
   /**
    * Writes widget values back to the model. An empty name throws EmptyFieldException before
    * anything is changed.
    */
   protected void setProperties() throws EmptyFieldException{
        if(!readonlyName){
            // Only an exactly empty string is rejected; a name made only of blanks passes this
            // test.
            if("".equalsIgnoreCase(tfName.getText()))	{
                tfName.requestFocus();
                throw new EmptyFieldException(Messages.getString("RelationalModelDialogEx.NameCanNotBeEmpty")); //$NON-NLS-1$
            }
            checkNameExists(tfName.getText());
            model.setName(tfName.getText());
        }
        model.setComment(taComments.getText());
        model.setNotes(taNotes.getText());
        // Uses the same branch conditions as initProperties, so visibility is written only where
        // it was loaded.
        if (model instanceof DesignPart && ((DesignPart)model).getMainView() != null ) {
            ((DesignPart)model).setMainViewVisible(chbVisible.isSelected());
            setResponsibleParties();
            setDocuments();
        }
        else if (model instanceof DesignPartViewPlaceHolder && ((DesignPartViewPlaceHolder)model).getDesignPartView() != null  && ((DesignPartViewPlaceHolder)model).getDesignPartView().isMasterDPV())
            ((DesignPartViewPlaceHolder)model).setVisible(chbVisible.isSelected());

        ((RelationalDesign)model).getNamingOptionsHolderList().clear();
        // After the list is cleared, each panel first moves its widget values into its own holder.
        // Its holder is then appended through copy() below.
        tblOptionsPanel.setHolderValues();
        clmOptionsPanel.setHolderValues();
        viewOptionsPanel.setHolderValues();
        indexOptionsPanel.setHolderValues();
        constraintOptionsPanel.setHolderValues();
        
        // Holders are appended in the fixed order table, column, view, index, constraint.
        List optionsList = ((RelationalDesign)model).getNamingOptionsHolderList();
        optionsList.add(tblOptionsPanel.getNamingOptionsHolder().copy());
        optionsList.add(clmOptionsPanel.getNamingOptionsHolder().copy());
        optionsList.add(viewOptionsPanel.getNamingOptionsHolder().copy());
        optionsList.add(indexOptionsPanel.getNamingOptionsHolder().copy());
        optionsList.add(constraintOptionsPanel.getNamingOptionsHolder().copy());
        ((RelationalDesign)model).setSelectedRDBMSSite((RDBMSSite)cbRDBMSSite.getSelectedItem());
        
        // The workspace is repainted only when the main view is visible, so the diagram picks up
        // the new settings.
        if (model instanceof DesignPart && ((DesignPart)model).getMainView() != null 
                && ((DesignPart)model).getMainView().isVisible())
            ((DesignPart)model).getMainView().getWorkSpace().repaint();
    }

    /**
     * Built once. The grid has one column and 10-pixel gaps, and each row pairs a label with its
     * input. The inputs are enabled only when isEditable() is true.
     */
    protected JPanel getGeneralPanel() {
        if (pnGeneral == null) {
            pnGeneral = createPage(Messages.getString("RelationalModelDialogEx.General")); //$NON-NLS-1$
            JPanel panel = new JPanel(new BorderLayout());
            pnGeneralGrid = new JPanel(new GridLayout(0,1,10,10));
            JLabel lbName = new JLabel(LB_NAME);
            lbName.setPreferredSize(getDefaultSize());
            tfName = new JTextField();
            tfName.setPreferredSize(getDefaultSize());
            tfName.setEnabled(isEditable());
            pnGeneralGrid.add(createRow(lbName, tfName));
            JLabel lbVisible = new JLabel(LB_VISIBLE);
            lbVisible.setPreferredSize(getDefaultSize());
            chbVisible = new JCheckBox();
            chbVisible.setPreferredSize(getDefaultSize());
            chbVisible.setEnabled(isEditable());
            pnGeneralGrid.add(createRow(lbVisible, chbVisible));
            JLabel lbRDBMSType = new JLabel(Messages.getString("RelationalModelDialogEx.RDBMSType")); //$NON-NLS-1$
            lbRDBMSType.setPreferredSize(getDefaultSize());
            cbRDBMSType = new JComboBox();
            cbRDBMSType.setPreferredSize(getDefaultSize());
            cbRDBMSType.setMaximumRowCount(20);
            cbRDBMSType.setEnabled(isEditable());
            // Fires on user picks and on the programmatic selection in initProperties. The site
            // list is refreshed before the name lengths are reset.
            cbRDBMSType.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        updateSites();
                        setDefaultValues();
                    }
                }
            );
            pnGeneralGrid.add(createRow(lbRDBMSType, cbRDBMSType));
            JLabel lbRDBMSSite = new JLabel(Messages.getString("RelationalModelDialogEx.RDBMSSite")); //$NON-NLS-1$
            lbRDBMSSite.setPreferredSize(getDefaultSize());
            cbRDBMSSite = new JComboBox();
            cbRDBMSSite.setPreferredSize(getDefaultSize());
            cbRDBMSSite.setMaximumRowCount(20);
            cbRDBMSSite.setEnabled(isEditable());
            pnGeneralGrid.add(createRow(lbRDBMSSite, cbRDBMSSite));
            panel.add(pnGeneralGrid, BorderLayout.NORTH);
            pnGeneral.add(panel, BorderLayout.CENTER);
        }
        return pnGeneral;

    }

    public JPanel getPane() {
        if (pane == null) {
            // Uses the inherited cardLayout, so TreeListener can switch pages by component name.
            pane = new JPanel(cardLayout);
            pane.setMinimumSize(new Dimension(400, 0));
        }
        return pane;
    }
    /**
     * The table page holds a panel built from a copy of the design's table naming options. Edits
     * stay in the panel until setProperties stores them.
     */
    private JPanel getTblOptionsPanel() {
        if (pnTable == null) {
            pnTable = super.createPage(Messages.getString("RelationalModelDialogEx.Table")); //$NON-NLS-1$
            tblOptionsPanel = new NamingOptionsHolderPanel(getNamingOptionsHolderFor(Table.class), false);
            pnTable.add(tblOptionsPanel, BorderLayout.WEST);
        }

        return pnTable;
    }

    /**
     * Same pattern as the table page, for column naming options.
     */
    private JPanel getClmOptionsPanel() {
        if (pnColumn == null) {
            pnColumn = super.createPage(Messages.getString("RelationalModelDialogEx.Column")); //$NON-NLS-1$
            clmOptionsPanel = new NamingOptionsHolderPanel(getNamingOptionsHolderFor(Column.class), false);
            pnColumn.add(clmOptionsPanel, BorderLayout.WEST);
        }

        return pnColumn;
    }

    /**
     * Same pattern, for view naming options, keyed by TableView.class.
     */
    private JPanel getViewOptionsPanel() {
        if (pnView == null) {
            pnView = super.createPage(Messages.getString("RelationalModelDialogEx.View")); //$NON-NLS-1$
            viewOptionsPanel = new NamingOptionsHolderPanel(getNamingOptionsHolderFor(TableView.class), false);
            pnView.add(viewOptionsPanel, BorderLayout.WEST);
        }

        return pnView;
    }

    /**
     * Same pattern, for index naming options.
     */
    private JPanel getIndexOptionsPanel() {
        if (pnIndex == null) {
            pnIndex = super.createPage(Messages.getString("RelationalModelDialogEx.Index")); //$NON-NLS-1$
            indexOptionsPanel = new NamingOptionsHolderPanel(getNamingOptionsHolderFor(Index.class), false);
            pnIndex.add(indexOptionsPanel, BorderLayout.WEST);
        }

        return pnIndex;
    }

    /**
     * Same pattern, for constraint naming options, keyed by TableLevelConstraint.class.
     */
    private JPanel getConstraintOptionsPanel() {
        if (pnConstraint == null) {
            pnConstraint = super.createPage(Messages.getString("RelationalModelDialogEx.Constraint")); //$NON-NLS-1$
            constraintOptionsPanel = new NamingOptionsHolderPanel(getNamingOptionsHolderFor(TableLevelConstraint.class), false);
            pnConstraint.add(constraintOptionsPanel, BorderLayout.WEST);
        }

        return pnConstraint;
    }
    
    protected int getMinimumTreeWidth() {
        return 160;
    }
    
    /**
     * Built once. The hidden root holds General, a naming-options group with five pages, Comments,
     * Notes, and Summary. Parties and Documents are added only for a design part with a main view.
     */
    public JTree getTree() {
        if (tree == null) {
            DefaultMutableTreeNode top = new DefaultMutableTreeNode(""); //$NON-NLS-1$

            tree = new JTree(top);
            tree.setCellRenderer(new ModelPropertiesDialogEx.TreeRenderer());
            tree.addTreeSelectionListener(new TreeListener());
            tree.getSelectionModel().setSelectionMode(
                                                      TreeSelectionModel.SINGLE_TREE_SELECTION);
            // This call creates chbVisible, which the branch below relies on.
            addToTree(top, getGeneralPanel());
            DefaultMutableTreeNode optionsNode = new DefaultMutableTreeNode(Messages.getString("RelationalModelDialogEx.NamingOptions")); //$NON-NLS-1$
            addToTree(optionsNode, getTblOptionsPanel());
            addToTree(optionsNode, getClmOptionsPanel());
            addToTree(optionsNode, getViewOptionsPanel());
            addToTree(optionsNode, getIndexOptionsPanel());
            addToTree(optionsNode, getConstraintOptionsPanel());
            top.add(optionsNode);
            
            addToTree(top, getCommentsPanel());
            addToTree(top, getNotesPanel());
            
            if (model instanceof DesignPart && ((DesignPart)model).getMainView() != null) {
                chbVisible.setSelected(((DesignPart)model).isMainViewVisible());
                addToTree(top, getResPartiesPanel());
                addToTree(top, getDocumentsPanel());
            }
            addToTree(top, getSummaryPanel());

            // Row 0 is expanded before the root is hidden so its children are shown. Once the root
            // is hidden, row 0 is the General page. Selecting it fires TreeListener, which shows
            // that card.
            tree.expandRow(0);
            tree.setRootVisible(false);
            tree.setSelectionRow(0);
            tree.setShowsRootHandles(true);
        }

        return tree;
    }

    /**
     * Does a linear search of the design's holder list for the first holder whose class matches
     * and returns its copy(). If none matches, it returns a new holder for that class.
     */
    private NamingOptionsHolder getNamingOptionsHolderFor(Class p_clazz) {
        NamingOptionsHolder optionsHolder;
        
        Iterator it = ((RelationalDesign)model).getNamingOptionsHolderList().iterator();
        while(it.hasNext()) {
            optionsHolder = (NamingOptionsHolder)it.next();
            if (optionsHolder.getClassName().equals(p_clazz))
                return (NamingOptionsHolder)optionsHolder.copy();            
        }
        
        return new NamingOptionsHolder(p_clazz);
    }
    
    /**
     * Returns the display text of the selected type.
     */
    public String getSelectedRDBMSType() {
        return cbRDBMSType.getSelectedItem().toString();
    }
    
      /**
       * Appends the items in array order without clearing the combo first.
       */
      public void fillComboItems(Object[] p_items, JComboBox p_combo) {
          for (int i = 0; i < p_items.length; i++) {
              p_combo.addItem(p_items[i]);
          }
      }

      
    /**
     * Maps a tree selection to a card. A leaf page shows itself. A group node, such as the
     * naming-options node, shows the page of its first leaf, which is the table page.
     */
    private class TreeListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
                .getLastSelectedPathComponent();

            // A null node means the selection was cleared, so the current card stays.
            if (node == null) {
                return;
            }

            Object nodeInfo = node.getUserObject();
            if (nodeInfo instanceof Component) {
                cardLayout.show(getMainPanel(), ((Component)nodeInfo).getName());
            } else {
                if (node.getFirstLeaf() != null) {
                    nodeInfo = node.getFirstLeaf().getUserObject();
                    if (nodeInfo instanceof Component) {
                        cardLayout.show(getMainPanel(), ((Component)nodeInfo).getName());
                    }
                }
            }
        }
    }

    /**
     * Refills cbRDBMSSite with every site of the design whose type equals the selected type. Sites
     * with a null type are skipped. With no type selected, for example while the combo is being
     * emptied, the site list is left as it was.
     */
    private void updateSites() {
        if ( cbRDBMSType.getSelectedItem() != null ) {
                RDBMSSite[] sites = model.getDesign().getRDBMSSiteSet().toSiteArray();
                cbRDBMSSite.removeAllItems();
            for (int i = 0; i < sites.length; i++) {
                RDBMSSite site = sites[i];
                if (site.getType() != null && site.getType().equals(cbRDBMSType.getSelectedItem()) ) {
                    cbRDBMSSite.addItem(site);
                }
            }
        }
        
    }

    /**
     * Each known type constant sets fixed limits, in the order table, column, view, index,
     * constraint. For example, the second branch gives 128, 30, 128, 30, 30. A type matching no
     * branch leaves the panels' lengths as they were.
     */
    private void setDefaultValues() {
        RDBMSType rdbmsType = (RDBMSType)cbRDBMSType.getSelectedItem();
        if (rdbmsType != null) {            
            if ( rdbmsType.equals(StorageDesignDB2v70.RDBMS_TYPE) )  {
                setMaxNameLength(18,18,18,18,18);                
            } 
            else if ( rdbmsType.equals(StorageDesignDB2v80.RDBMS_TYPE) ) {
                setMaxNameLength(128,30,128,30,30);
            } 
            else if ( rdbmsType.equals(StorageDesignOraclev9i.RDBMS_TYPE) ) {
                setMaxNameLength(30,30,30,30,30);
            } 
            else if ( rdbmsType.equals(StorageDesignOraclev10g.RDBMS_TYPE) ) {
                setMaxNameLength(30,30,30,30,30);
            } 
            else if ( rdbmsType.equals(StorageDesignOraclev11g.RDBMS_TYPE) ) {
                setMaxNameLength(30,30,30,30,30);
            } 
            else if ( rdbmsType.equals(StorageDesignSqlServerv2k.RDBMS_TYPE) ) {
                setMaxNameLength(128,128,128,128,128);
            } 
            else if ( rdbmsType.equals(StorageDesignSqlServerv2k5.RDBMS_TYPE) ) {
                setMaxNameLength(128,128,128,128,128);
            } 
            else if ( rdbmsType.equals(StorageDesignUDBv71.RDBMS_TYPE) ) {
                setMaxNameLength(128,30,128,128,128);
            } 
            else if ( rdbmsType.equals(StorageDesignUDBv81.RDBMS_TYPE) ) {
                setMaxNameLength(128,128,128,128,128);
            } 
        }
    }

    /**
     * Arguments map one-to-one to the option panels. Each panel must already exist, or the call
     * fails.
     */
    private void setMaxNameLength(int tableLength, int columnLength, 
                                    int viewLength, int indexLength, int constraintLength) {        
        tblOptionsPanel.setNameLength(tableLength);
        clmOptionsPanel.setNameLength(columnLength);
        viewOptionsPanel.setNameLength(viewLength);
        indexOptionsPanel.setNameLength(indexLength);
        constraintOptionsPanel.setNameLength(constraintLength);
    }
}
