/*
 * Edits one buffer pool object: its size, the free-text "nodes with different size" value, page
 * size, extended-storage flag, node-group scope and comment. The constructor builds the dialog and
 * then calls initProperties, which copies the pool's values into the widgets and list models;
 * setProperties later writes the widget values back to the same object. The Scope tab moves node
 * groups between an "all" list and a "selected" list, and only the selected list decides the saved
 * scope. The Table Spaces tab is read-only: it lists the tablespaces that reference this pool and
 * opens a tablespace's own dialog on double-click.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class BufferPoolPropertyDialogUDB extends AbstractUDBPropertyDialog 
{
    /**
     * The storage object given to the constructor, cast once; every read in initProperties and
     * every write in setProperties goes to this instance.
     */
    private BufferPoolUDB bufferPool;
    private JIntegerField ifSize;
    private JTextField tfNodesWithDiffSize; 
    private JComboBox cbPageSize;
    private JComboBox cbExtendedStorage; 
    private JPanel    scope;
    /**
     * Together with selectedNodesModel, this splits the design's node groups by whether their
     * names are in the pool's scope; the Add and Remove actions move entries between the two
     * models, and only the selected model is read on save.
     */
    private DefaultListModel allNodesModel;
    private DefaultListModel selectedNodesModel;
    private JList    allNodesList;
    private JList    selectedNodesList;
    private JButton  bnAdd;
    private JButton  bnRemove;
    private JPanel    tableSpaces;
    /**
     * Filled once in initProperties and never read back, so changes to tablespaces happen only
     * through their own dialogs.
     */
    private DefaultListModel tsListModel;
    private JList    tsList;
    
    public BufferPoolPropertyDialogUDB(ApplicationView applicationView, StorageDesign storageDesign, StorageObject storageObject)
    {
        super(applicationView, storageDesign, storageObject);
        // Throws ClassCastException if the storage object is not a BufferPoolUDB.
        bufferPool = (BufferPoolUDB)storageObject;
        setHeight(200);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs last because it fills widgets and list models that must already exist; it adds to
        // the models without clearing them, so a second call would list every node group and
        // tablespace twice.
        initProperties();
    }

    public String getCaption()
    {
        return Messages.getString("BufferPoolPropertyDialogUDB.BufferPoolProperties");
    }

   public void initProperties()
    {
        initCaption(bufferPool.getName());
        tfName.setText(bufferPool.getName());
        ifSize.setValue(bufferPool.getSize());
        tfNodesWithDiffSize.setText(bufferPool.getNodesWithDiffSize());
        // The combo is matched by an Integer equal to the pool's page size; a non-editable
        // JComboBox ignores a value that is not in its item list, so the selection is left
        // unchanged.
        cbPageSize.setSelectedItem(new Integer(bufferPool.getPageSize()));
        if (bufferPool.getExtendedStorage())
            cbExtendedStorage.setSelectedItem(YES);
        else
            cbExtendedStorage.setSelectedItem(NO);
        // Each node group lands in exactly one list: if the scope set holds the names A and C and
        // the design has groups A, B and C, then A and C go to the selected list and B goes to the
        // all list.
        for (NodeGroupUDB udb: (NodeGroupUDB[])getStorageDesign().getNodeGroupSet().toArray())
            if (bufferPool.getScopeSet().contains(udb.getName()))
                selectedNodesModel.addElement(udb);
            else
                allNodesModel.addElement(udb);
        for (TableSpaceUDB udb: (TableSpaceUDB[])getStorageDesign().getTableSpaceSet().toArray())
            if (udb.getBufferPool() == bufferPool)
                tsListModel.addElement(udb);
        getCommentsList().insert(bufferPool.getComment(), 0);
    }

    protected void setProperties() 
    {
        // With no pool, nothing is written and the widgets' values are dropped.
        if (bufferPool != null) 
        {
            bufferPool.setSize(ifSize.getIntValue());
            bufferPool.setNodesWithDiffSize(tfNodesWithDiffSize.getText());
            Object obj = cbPageSize.getSelectedItem();
            // Any selection that is not an Integer leaves the stored page size unchanged.
            if (obj instanceof Integer)
                bufferPool.setPageSize(((Integer)obj).intValue());
            // The flag is true only when the selected item's text matches the first YES_NO entry,
            // ignoring case.
            boolean b = String.valueOf(cbExtendedStorage.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            bufferPool.setExtendedStorage(b);
           
            Object[] objValues = selectedNodesModel.toArray();
            // The scope is rebuilt rather than merged: after clearing, only the names still in the
            // selected list are added, so with A and C selected the scope becomes exactly {A, C},
            // and a group moved back to the all list drops out.
            bufferPool.clear();
            for(int i=0; i<objValues.length; i++)
            {
                obj = objValues[i];
                if (obj instanceof NodeGroupUDB)
                    bufferPool.setScope(((NodeGroupUDB)obj).getName());
            }
            bufferPool.setComment(getCommentsList().getText());
        }
    }

    protected void initGeneralView()
    {
        super.initGeneralView();
        // Read-only because setProperties never writes a name back.
        tfName.setEditable(false);
        initSize();
        initNodesWithDiffSize();
        initPageSize();
        initExtendedStorage();
    }

    private void initSize()
    {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogUDB.Size"));
        general.add(label);
        ifSize = new JIntegerField(0, 26);
        general.add(ifSize);
        // The general rows sit at y offsets 50, 80, 110 and 140, 30 pixels apart; a new row needs
        // its own offset to avoid overlapping these.
        setLabelConstraints(label, 50);
        setObjectConstraints(ifSize, 50);
    }

    private void initNodesWithDiffSize()
    {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogUDB.DiffSizeNodes")); 
        general.add(label);
        tfNodesWithDiffSize = new JTextField("", 26); 
        general.add(tfNodesWithDiffSize);
        setLabelConstraints(label, 80);
        setObjectConstraints(tfNodesWithDiffSize, 80);
    }

    private void initPageSize()
    {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogUDB.PageSize"));
        general.add(label);
        // setProperties only applies the page size when the selected item is an Integer, so these
        // entries must be Integers for a page-size change to be saved.
        cbPageSize = new JComboBox<>(BufferPoolUDB.getAvailablePageSizes());
        setBG(cbPageSize);
        // Sized like the name field so the combo lines up with the text fields above it.
        cbPageSize.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPageSize);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbPageSize, 110);
    }

    private void initExtendedStorage()
    {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogUDB.ExtendedStorage"));
        general.add(label);
        cbExtendedStorage = new JComboBox<>(YES_NO);
        setBG(cbExtendedStorage);
        cbExtendedStorage.setPreferredSize(tfName.getPreferredSize());
        general.add(cbExtendedStorage);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbExtendedStorage, 140);
    }

    protected void addTabs()
    {
        initScopeView();
        initTableSpacesView();
    }

    private void initScopeView()
    {
        scope = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("BufferPoolPropertyDialogUDB.Scope"), scope);
        initScope();
    }
    
    private void initScope() 
    {
        initAllVolumesList();
        initSelectedVolumesList();
        initButtons();
    }

    protected SpringLayout getScopeLayout()
    {
        return (SpringLayout)scope.getLayout();
    }
    
    private void initAllVolumesList()
    {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogUDB.AllNodes"));
        scope.add(label);
        allNodesModel = new DefaultListModel<>();
        allNodesList = new JList<>(allNodesModel);
        allNodesList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
        JScrollPane scrollPane = new JScrollPane(allNodesList);
        scrollPane.setPreferredSize(new Dimension(144, 140)); 
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        scope.add(scrollPane);
        setLabelConstraints(getScopeLayout(), label, 12, 4);
        // The two lists sit at x 10 and x 290, leaving room for the Add and Remove buttons at x
        // 175 between them.
        setObjectConstraints(getScopeLayout(), scrollPane, 10, 22);
    }
    
    private void initSelectedVolumesList()
    {
        JLabel label = new JLabel(Messages.getString("BufferPoolPropertyDialogUDB.SelectedNodes")); 
        scope.add(label);
        selectedNodesModel = new DefaultListModel<>();
        selectedNodesList = new JList<>(selectedNodesModel);
        selectedNodesList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane scrollPane = new JScrollPane(selectedNodesList);
        scrollPane.setPreferredSize(new Dimension(145, 140));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        scope.add(scrollPane);    
        setLabelConstraints(getScopeLayout(), label, 292, 4);
        setObjectConstraints(getScopeLayout(), scrollPane, 290, 22);
    }
    
    private void initButtons()
    {
        bnAdd = new JButton(Messages.getString("BufferPoolPropertyDialogUDB.Add"));
        bnAdd.addActionListener(new AddNodesActionListener());
        // Both buttons start disabled; only the selection handlers enable them, and only when the
        // dialog is editable.
        bnAdd.setEnabled(false);
        scope.add(bnAdd);
        setObjectConstraints(getScopeLayout(), bnAdd, 175, 60);
        bnRemove = new JButton(Messages.getString("BufferPoolPropertyDialogUDB.Remove"));
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveNodesActionListener());
        scope.add(bnRemove);
        setObjectConstraints(getScopeLayout(), bnRemove, 175, 90);
        equalizeButtonSizes(bnAdd, bnRemove);
    }
    
    private class AddNodesActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
             // Moves each highlighted node group from the all list to the selected list; the
             // contains check keeps a group from appearing twice in the selected list.
             if ( !allNodesModel.isEmpty() )
             {
                 Object[] objValues = allNodesList.getSelectedValues();
                 for(int i=0; i<objValues.length; i++)
                 {
                     Object obj = objValues[i];
                     if ( !selectedNodesModel.contains(obj) )
                     {
                         selectedNodesModel.addElement(obj);
                         allNodesModel.removeElement(obj);
                     }
                 }        
             }
        }
    }
    
    private class RemoveNodesActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if ( !selectedNodesModel.isEmpty() )
            {
                // Mirror of the Add action: highlighted groups go from the selected list back to
                // the all list.
                Object[] objValues = selectedNodesList.getSelectedValues();
                for(int i=0; i<objValues.length; i++)
                {
                    Object obj = objValues[i];
                    if ( !allNodesModel.contains(obj))
                    {
                        allNodesModel.addElement(obj);        
                        selectedNodesModel.removeElement(obj);
                    }
                }
            }
        }
    }
    
    private class AllListSelectionHandler implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // In a read-only dialog this handler never enables Add, so the scope lists cannot be
            // changed.
            if (isEditable())
            {
                // Waits until the selection settles, then enables Add only while an item is
                // selected (index -1 means none).
                if ( !e.getValueIsAdjusting() )
                {
                    if (allNodesList.getSelectedIndex() == -1)
                        bnAdd.setEnabled(false);
                    else 
                        bnAdd.setEnabled(true);
                }
            }
        }
    }
    
    private class SelectedListSelectionHandler implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            if (isEditable())
            {
                if ( !e.getValueIsAdjusting() )
                {
                    // Same rule as the all-list handler, applied to the Remove button.
                    if (selectedNodesList.getSelectedIndex() == -1)
                        bnRemove.setEnabled(false);
                    else
                        bnRemove.setEnabled(true); 
                }
            }
        }
    }
    
    private void initTableSpacesView()
    {
        tableSpaces = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("BufferPoolPropertyDialogUDB.TableSpaces"), tableSpaces);
        initTableSpaces();
    }

    private void initTableSpaces()
    {
        tsListModel = new DefaultListModel<>();
        tsList = new JList<>(tsListModel);
        tsList.addMouseListener(new ListMouseListenerTS());
        JScrollPane scrollPane = new JScrollPane(tsList);
        scrollPane.setPreferredSize(new Dimension(395, 150));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        tableSpaces.add(scrollPane);
        setObjectConstraints(getTSLayout(), scrollPane, 10, 12);
    }
    
    protected SpringLayout getTSLayout()
    {
        return (SpringLayout)tableSpaces.getLayout();
    }

    private class ListMouseListenerTS extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() == 2) 
            {
                // Uses the list's current selection, which is null when nothing is selected.
                TableSpaceUDB ts = (TableSpaceUDB)tsList.getSelectedValue();
                // Skips opening a dialog for a tablespace whose dialog is already visible, so one
                // tablespace never gets two open dialogs.
                if (ts != null && !ts.isDialogVisible())
                {
                    TableSpacePropertyDialogUDB d = new TableSpacePropertyDialogUDB(bufferPool.getDesign().getAppView(), getStorageDesign(), ts);
                    d.show();
                }
            }
        }
    }
}
