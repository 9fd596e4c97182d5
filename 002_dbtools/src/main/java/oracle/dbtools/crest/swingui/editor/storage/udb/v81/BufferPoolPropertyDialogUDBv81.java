/*
 * Edits a DB2 v8.1 buffer pool: create-immediate, size, partitions with a different size, page
 * size, extended storage, the partition groups in its scope, and its comment. initGeneralView
 * builds the general-tab fields and addTabs adds a Scope tab with two lists and Add/Remove
 * buttons, plus a read-only Table Spaces tab. The constructor then calls initProperties, which
 * relies on all those widgets already existing. initProperties fills the widgets from the
 * BufferPoolUDBv81, and setProperties writes them back. The scope is exchanged with the model as
 * partition group names, while the two list models hold the group objects themselves.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.BufferPoolUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.DBPartitionGroupUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class BufferPoolPropertyDialogUDBv81 extends AbstractUDBPropertyDialog {
    
    /**
     * Set by the constructor cast; it is the object both initProperties and setProperties work on,
     * and the table space list is filtered against it.
     */
    private BufferPoolUDBv81 bufferPool;
    private JIntegerField ifSize;
    private JTextField tfDBPartitionsWithDiffSize;
    private JComboBox cbCreateImmediate;
    private JComboBox cbPageSize;
    private JComboBox cbExtendedStorage;
    
    // Scope
    private JPanel scope;
    /**
     * Partition groups not in the pool's scope. Add and Remove move objects between this model and
     * selectedDBPartitionsModel, so a group sits in only one of the two.
     */
    private DefaultListModel allDBPartitionsModel;
    /**
     * Partition groups in the pool's scope; setProperties rebuilds the scope from this model
     * alone.
     */
    private DefaultListModel selectedDBPartitionsModel;
    private JList allDBPartitionsList;
    private JList selectedDBPartitionsList;
    private JButton bnAdd;
    private JButton bnRemove;
    
    // Table spaces
    private JPanel tableSpaces;
    /**
     * Table spaces whose buffer pool is this pool; this list is only displayed and is never
     * written back.
     */
    private DefaultListModel tsListModel;
    private JList tsList;
    
    public BufferPoolPropertyDialogUDBv81( ApplicationView appView,
            StorageDesign storageDesign, StorageObject storageObject) {
        
        super(appView, storageDesign, storageObject);
        
        // Throws ClassCastException if the storage object is not a v8.1 buffer pool.
        bufferPool = (BufferPoolUDBv81)storageObject;

        setHeight(230);
        initCommentsView();
        
        pack();
        CommonUtil.centerOnScreen(this);
        
        initProperties();
    }

    public String getCaption() {
    
        return Messages.getString("BufferPoolPropertyDialogUDBv81.BufferPoolProperties");
    }

    public void initProperties() {

        initCaption(bufferPool.getName());

        tfName.setText(bufferPool.getName());

        // The stored create-immediate value goes through translateYesNoForDisplay to become a
        // combo entry; setProperties applies the reverse translation.
        cbCreateImmediate.setSelectedItem(translateYesNoForDisplay(bufferPool
                .getCreateImmediate()));
        
        ifSize.setValue(bufferPool.getSize());
        
        tfDBPartitionsWithDiffSize.setText(bufferPool.getNodesWithDiffSize());
        
        // For a non-editable combo box, Swing changes the selection only when an equal item is in
        // the list, so a stored page size missing from the available sizes leaves the current
        // selection unchanged.
        cbPageSize.setSelectedItem(new Integer(bufferPool.getPageSize()));
        
        if(bufferPool.getExtendedStorage()) {
            cbExtendedStorage.setSelectedItem(YES);
        } else {
            cbExtendedStorage.setSelectedItem(NO);
        }

        // initialize lists of available and selected db partition groups
        Object[] nodeGroups = getStorageDesign().getNodeGroupSet().toArray();
        // Each partition group in the design goes into exactly one list: the selected list if its
        // name is in the pool's scope set, otherwise the available list. For example, with groups
        // A, B and C and a scope of {B}, the available list gets A and C and the selected list
        // gets B.
        for(int i=0; i<nodeGroups.length; i++) {
            DBPartitionGroupUDBv81 dbPartitionGroup = (DBPartitionGroupUDBv81)nodeGroups[i];
            if(bufferPool.getScopeSet().contains(dbPartitionGroup.getName())) {
                selectedDBPartitionsModel.addElement(dbPartitionGroup);
            } else {
                allDBPartitionsModel.addElement(dbPartitionGroup);
            }
        }
        
        // initialize list of table spaces
        Object[] tsArray = getStorageDesign().getTableSpaceSet().toArray();
        for(int i=0; i<tsArray.length; i++) {
            TableSpaceUDBv81 ts = (TableSpaceUDBv81)tsArray[i];
            // Compares by reference, so only table spaces holding this exact pool object are
            // listed.
            if(ts.getBufferPool() == bufferPool) tsListModel.addElement(tsArray[i]);
        }
        
        // Puts the pool's stored comment at the start of the comments text.
        getCommentsList().insert(bufferPool.getComment(), 0);
    }

    protected void setProperties() {
        
        if (bufferPool != null) {
            
            bufferPool.setCreateImmediate(translateYesNoForStorage((String) cbCreateImmediate
                    .getSelectedItem()));
        
            // The size is taken from the integer field; the partitions-with-different-size text is
            // stored as typed, without parsing.
            bufferPool.setSize(ifSize.getIntValue());
            bufferPool.setNodesWithDiffSize(tfDBPartitionsWithDiffSize.getText());
            
            Object obj =(Object) cbPageSize.getSelectedItem();
            // The page size is written only when the selection is an Integer; otherwise the pool
            // keeps its previous page size.
            if(obj instanceof Integer) {
                bufferPool.setPageSize(((Integer)obj).intValue());
            }

            // String.valueOf keeps a null selection from throwing. The match against the first
            // YES_NO entry ignores case, and anything else is stored as false.
            boolean extended = String.valueOf(cbExtendedStorage.getSelectedItem()).
            equalsIgnoreCase(YES_NO[0]);
            bufferPool.setExtendedStorage(extended);
            
            Object[] selectedArray = selectedDBPartitionsModel.toArray();
            // Clears the pool first, then passes each group left in the selected list to setScope
            // by name. This is the same name-based membership that initProperties tests, so
            // reopening the dialog puts the same groups back in the selected list.
            bufferPool.clear();
            for(int i=0; i<selectedArray.length; i++) {
                obj = selectedArray[i];
                if(obj instanceof DBPartitionGroupUDBv81){
                    bufferPool.setScope(((DBPartitionGroupUDBv81)obj).getName());
                }
            }
            
            bufferPool.setComment(getCommentsList().getText());
        }
    }
    
    protected void initGeneralView() {
        
        super.initGeneralView();
        // The name is shown but cannot be changed here, and setProperties never writes it back.
        tfName.setEditable(false);

        initCreateImmediate();
        initSize();
        initDBPartitionsWithDiffSize();
        initPageSize();
        initExtendedStorage();
    }

    private void initCreateImmediate() {
    
        JLabel lCreateImmediate = new JLabel(Messages.getString("BufferPoolPropertyDialogUDBv81.CreateImmediate"));
        general.add(lCreateImmediate);

        // Uses the YES_NO entries so the selection can be translated for storage in setProperties.
        cbCreateImmediate = new JComboBox(YES_NO);
        setBG(cbCreateImmediate);
        cbCreateImmediate.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCreateImmediate);

        // Each row passes the same value to its label and its field, and the rows step by 30 from
        // 50 down to 170.
        setLabelConstraints(lCreateImmediate, 50);
        setObjectConstraints(cbCreateImmediate, 50);
    }

    private void initSize() {
        
        JLabel lSize = new JLabel(Messages.getString("BufferPoolPropertyDialogUDBv81.Size"));
        general.add(lSize);
        
        // Starts at 0 until initProperties loads the pool's size.
        ifSize = new JIntegerField(0, 26);
        
        general.add(ifSize);
        
        setLabelConstraints(lSize, 80);
        setObjectConstraints(ifSize, 80);
    }
    
    private void initDBPartitionsWithDiffSize() {
        
        JLabel lDBPartitionsWithDiffSize = new JLabel(Messages.getString("BufferPoolPropertyDialogUDBv81.DiffSizePartitions"));
        general.add(lDBPartitionsWithDiffSize);
        
        tfDBPartitionsWithDiffSize = new JTextField("", 26);

        general.add(tfDBPartitionsWithDiffSize);
        
        setLabelConstraints(lDBPartitionsWithDiffSize, 110);
        setObjectConstraints(tfDBPartitionsWithDiffSize, 110);
    }
    
    private void initPageSize() {
        
        JLabel lPageSize = new JLabel(Messages.getString("BufferPoolPropertyDialogUDBv81.PageSize"));
        general.add(lPageSize);
        
        // The choices come from BufferPoolUDB.getAvailablePageSizes; only an Integer choice is
        // stored by setProperties.
        cbPageSize = new JComboBox(BufferPoolUDB.getAvailablePageSizes());
        setBG(cbPageSize);

        cbPageSize.setPreferredSize(tfName.getPreferredSize());
        
        general.add(cbPageSize);
        
        setLabelConstraints(lPageSize, 140);
        setObjectConstraints(cbPageSize, 140);
    }
    
    private void initExtendedStorage() {
        
        JLabel lExtendedStorage = new JLabel(Messages.getString("BufferPoolPropertyDialogUDBv81.ExtendedStorage"));
        general.add(lExtendedStorage);
        
        cbExtendedStorage = new JComboBox(YES_NO);
        setBG(cbExtendedStorage);

        cbExtendedStorage.setPreferredSize(tfName.getPreferredSize());
        
        general.add(cbExtendedStorage);
        
        setLabelConstraints(lExtendedStorage, 170);
        setObjectConstraints(cbExtendedStorage, 170);
    }
    
    protected void addTabs() {
        
        // The Scope tab is added before the Table Spaces tab, which fixes their order in the pane.
        initScopeView();
        initTableSpacesView();
    }

    private void initScopeView() {
        
        scope = new JPanel(new SpringLayout());

        getPane().addTab(Messages.getString("BufferPoolPropertyDialogUDBv81.Scope"), scope);

        initScope();
    }

    private void initScope() {

        initAllVolumesList();
        initSelectedVolumesList();
        
        initButtons();
    }

    /**
     *  Helper method for getting the scope layout
     *  @return the layout
     */
    protected SpringLayout getScopeLayout() {
    
        // The cast holds because initScopeView creates the scope panel with a SpringLayout;
        // calling this before that panel exists throws NullPointerException.
        return (SpringLayout) scope.getLayout();
    }
    
    private void initAllVolumesList() {

        JLabel lAllDBPartitions = new JLabel(Messages.getString("BufferPoolPropertyDialogUDBv81.AllDBPartitions"));
        scope.add(lAllDBPartitions);

        allDBPartitionsModel = new DefaultListModel();
        allDBPartitionsList = new JList(allDBPartitionsModel);
        // The listener enables Add only while an item in this list is selected.
        allDBPartitionsList.getSelectionModel().addListSelectionListener(
                new AllListSelectionHandler());
        
        JScrollPane sp = new JScrollPane(allDBPartitionsList);
        sp.setPreferredSize(new Dimension(144, 170));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        scope.add(sp);

        setLabelConstraints(getScopeLayout(), lAllDBPartitions, 12, 4);
        setObjectConstraints(getScopeLayout(), sp, 10, 22);
    }
    
    private void initSelectedVolumesList() {

        JLabel lSelectedDBPartitions = new JLabel(Messages.getString("BufferPoolPropertyDialogUDBv81.SelectedDBPartitions"));
        scope.add(lSelectedDBPartitions);

        selectedDBPartitionsModel = new DefaultListModel();
        selectedDBPartitionsList = new JList(selectedDBPartitionsModel);
        // The listener enables Remove only while an item in the selected list is selected.
        selectedDBPartitionsList.getSelectionModel().addListSelectionListener(
                new SelectedListSelectionHandler());
        
        JScrollPane sp = new JScrollPane(selectedDBPartitionsList);
        sp.setPreferredSize(new Dimension(145, 170));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        scope.add(sp);

        setLabelConstraints(getScopeLayout(), lSelectedDBPartitions, 292, 4);
        setObjectConstraints(getScopeLayout(), sp, 290, 22);
    }
    
    private void initButtons() {

        // 'Add' button
        bnAdd = new JButton(Messages.getString("BufferPoolPropertyDialogUDBv81.Add"));
        bnAdd.addActionListener(new AddNodesActionListener());
        // Both buttons start disabled and are enabled only by the selection handlers, which do
        // nothing when the dialog is not editable.
        bnAdd.setEnabled(false);
        scope.add(bnAdd);
        setObjectConstraints(getScopeLayout(), bnAdd, 175, 80);
        
        // 'Remove' button
        bnRemove = new JButton(Messages.getString("BufferPoolPropertyDialogUDBv81.Remove"));
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveNodesActionListener());
        scope.add(bnRemove);
        setObjectConstraints(getScopeLayout(), bnRemove, 175, 110);
        
        // Gives Add and Remove the same size so they line up between the two lists.
        equalizeButtonSizes(bnAdd, bnRemove);
    }
    
    private void initTableSpacesView() {
        
        tableSpaces = new JPanel(new SpringLayout());

        getPane().addTab(Messages.getString("BufferPoolPropertyDialogUDBv81.TableSpaces"), tableSpaces);
            
        initTableSpaces();
    }

    private void initTableSpaces() {

        tsListModel = new DefaultListModel();
        tsList = new JList(tsListModel);
        // Double-clicking an entry opens that table space's own property dialog.
        tsList.addMouseListener(new ListMouseListenerTS());
        
        JScrollPane sp = new JScrollPane(tsList);
        sp.setPreferredSize(new Dimension(395, 180)); 
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        tableSpaces.add(sp);

        setObjectConstraints(getTSLayout(), sp, 10, 12);
    }
    
    protected SpringLayout getTSLayout() {
        
        // Valid only after initTableSpacesView has created the panel with a SpringLayout.
        return (SpringLayout) tableSpaces.getLayout();
    }
    
    
// Event Handlers  
    private class SelectedListSelectionHandler implements ListSelectionListener {
        
        public void valueChanged(ListSelectionEvent e) {
            
            // A read-only dialog never enables Remove, so the scope cannot be changed through this
            // list.
            if (!isEditable()) return;
            
            // Ignores intermediate events while the selection is still changing, and acts only on
            // the final state.
            if (e.getValueIsAdjusting() == false) {
                if(selectedDBPartitionsList.getSelectedIndex() == -1) {
                    bnRemove.setEnabled(false);
                } else {
                    bnRemove.setEnabled(true);
                }
            }
        }
    }
    
    private class AllListSelectionHandler implements ListSelectionListener {
        
        public void valueChanged(ListSelectionEvent e) {
            
            // Same rule as the selected-list handler: Add stays disabled when the dialog is not
            // editable.
            if (!isEditable()) return;
            
            if (e.getValueIsAdjusting() == false) {
                if(allDBPartitionsList.getSelectedIndex() == -1) {
                    bnAdd.setEnabled(false);
                } else {
                    bnAdd.setEnabled(true);
                }
            }
        }
    }
    
    /**
     * Handler for the 'Add' button.
    */
   private class AddNodesActionListener implements ActionListener {
       
       public void actionPerformed(ActionEvent e) {
           
           // Moves every highlighted group to the selected list; the contains check skips a group
           // already there, so no group appears twice.
           if (!allDBPartitionsModel.isEmpty()) {
               Object[] selectedNodes = allDBPartitionsList
                       .getSelectedValues();
               for (int i = 0; i < selectedNodes.length; i++) {
                   Object obj = selectedNodes[i];
                   if (!selectedDBPartitionsModel.contains(obj)) {
                       selectedDBPartitionsModel.addElement(obj);
                       allDBPartitionsModel.removeElement(obj);
                   }
               }
           }
       }
   }

   /**
    * Handler for the 'Remove' button.
    */
   private class RemoveNodesActionListener implements ActionListener {
       
       public void actionPerformed(ActionEvent e) {
           
           // The mirror of Add: highlighted groups go back to the available list, and any already
           // present there are skipped.
           if (!selectedDBPartitionsModel.isEmpty()) {
               Object[] selectedNodes = selectedDBPartitionsList
                       .getSelectedValues();
               for (int i = 0; i < selectedNodes.length; i++) {
                   Object obj = selectedNodes[i];
                   if (!allDBPartitionsModel.contains(obj)) {
                       allDBPartitionsModel.addElement(obj);
                       selectedDBPartitionsModel.removeElement(obj);
                   }
               }
           }
       }
   }
   
   /**
    * Handles double-click on the table space list
    */
   private class ListMouseListenerTS extends MouseAdapter {
       public void mouseClicked(MouseEvent e) {
           // If double click and something is selected
           if (e.getClickCount() == 2 ) {
               Object obj = tsList.getSelectedValue();
               if(obj != null) {
                   // Skips opening when that table space already has a dialog visible, so a double
                   // click does not create a second dialog for it.
                   if(!((TableSpaceUDBv81)obj).isDialogVisible()) {
                       new TableSpacePropertyDialogUDBv81(bufferPool.getDesign().getAppView(), 
                               getStorageDesign(), (TableSpaceUDBv81)obj).show();
                   }
               }
           }
       }
   }
}
