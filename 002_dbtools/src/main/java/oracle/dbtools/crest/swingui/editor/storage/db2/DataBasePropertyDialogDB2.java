/*
 * Builds and runs a Swing dialog that edits one DB2 database storage object across a general tab
 * and a privileges tab. initProperties copies the model's values into the widgets, and
 * setProperties writes the edited values back into the same object. The selected type controls the
 * member and CCSID fields through enableMember and enableCCSID: for a given type, exactly one of
 * the two is enabled. On the privileges tab, choosing an owner loads that owner's PrivilegesDB2
 * record for this database. The record's values are split between an "all" list and a "selected"
 * list, Add and Remove move values between them, and setProperties rebuilds the record from the
 * selected list.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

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
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.PrivilegesDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DataBasePropertyDialogDB2 extends AbstractDB2PropertyDialog {
    
    /**
     * The model object being edited, cast from the constructor argument. setProperties writes into
     * it, and getPrivileges matches privilege records against it by reference identity.
     */
    private DataBaseDB2 database;
  
    /**
     * Filled from the design's buffer pool set, as is cbIndexBP. setProperties stores null unless
     * an actual BufferPoolDB2 is selected.
     */
    private JComboBox   cbBufferPool;
    private JComboBox   cbIndexBP;
    /**
     * Its action listener re-runs enableCCSID and enableMember, so both fields track the chosen
     * type.
     */
    private JComboBox   cbType;
    // editable only for WORKFILE and TEMP databases
    private JTextField  tfMember;
    private JComboBox   cbStorageGroup;
    
    /**
     * Disabled for the WORKFILE and TEMP types and enabled for every other type, the reverse of
     * tfMember.
     */
    private JComboBox   cbCCSID;
    
    // privileges
    private JPanel           privs;
    /**
     * Lists the design's owners. Each selection change reloads both privilege lists through
     * UserListener.
     */
    private JComboBox        cbUser;
    private JComboBox        cbGrantOption;
    /**
     * After UserListener runs, every known privilege value sits in exactly one of these two
     * models. Add and Remove preserve that split, and setProperties reads only selectedPrivsModel.
     */
    private DefaultListModel allPrivsModel;
    private DefaultListModel selectedPrivsModel;
    private JList            allPrivsList;
    private JList            selectedPrivsList;
    private JButton          bnPrivsAdd;
    private JButton          bnPrivsRemove;

    /**
     * The cast fails with ClassCastException if the object is not a DataBaseDB2. initProperties
     * runs last because it reads the database field assigned here and fills the already built
     * widgets.
     */
    public DataBasePropertyDialogDB2(ApplicationView app, StorageDesign design, StorageObject object) {
        super(app, design, object);
        database = (DataBaseDB2)object;
        setHeight(260);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("DataBasePropertyDialogDB2.DatabaseProperties"); //$NLS-1$
    }
    
    /**
     * The only extra tab this dialog contributes is the privileges tab.
     */
    @Override
    protected void addTabs() {
        initPrivilegesView();
    }
    
    private void initPrivilegesView() {
        // getPrivsLayout casts this panel's layout back to SpringLayout, so the panel must keep
        // that layout.
        privs = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("DataBasePropertyDialogDB2.Privileges"), privs);//NON-NLS-N
        initPrivileges();
    }

    /**
     * Each row is placed by fixed offsets inside the privileges panel: the user row at 20, grant
     * option at 50, the lists from 84 and 102, and the buttons between the lists.
     */
    private void initPrivileges() {
        initUser();
        initGrantOption();
        initAllPrivsList();
        initSelectedPrivsList();
        initPrivsButtons();
    }

    protected SpringLayout getPrivsLayout() {
        return (SpringLayout)privs.getLayout();
    }
    
    private void initUser() {
        JLabel label = new JLabel(Messages.getString("DataBasePropertyDialogDB2.User"));//NON-NLS-N
        privs.add(label);
        cbUser = new JComboBox();
        setBG(cbUser);
        cbUser.addActionListener(new UserListener());
        // Borrows the name field's preferred size so every combo lines up with it; the same
        // pattern recurs for the other combos.
        cbUser.setPreferredSize(tfName.getPreferredSize());
        privs.add(cbUser);
        setLabelConstraints(getPrivsLayout(), label, 20);
        setObjectConstraints(getPrivsLayout(), cbUser, 20);    
    }
    
    private void initGrantOption() {
        JLabel label = new JLabel(Messages.getString("DataBasePropertyDialogDB2.GrantOption"));//NON-NLS-N
        privs.add(label);
        cbGrantOption = new JComboBox(YES_NO);
        setBG(cbGrantOption);
        cbGrantOption.setPreferredSize(tfName.getPreferredSize());
        privs.add(cbGrantOption);
        setLabelConstraints(getPrivsLayout(), label, 50);
        setObjectConstraints(getPrivsLayout(), cbGrantOption, 50);    
    }
 
    private void initAllPrivsList() {
        JLabel label = new JLabel(Messages.getString("DataBasePropertyDialogDB2.AllPrivileges"));//NON-NLS-N
        privs.add(label);        
        allPrivsModel = new DefaultListModel();
        allPrivsList = new JList(allPrivsModel);
        allPrivsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
        JScrollPane scroll = new JScrollPane(allPrivsList);
        // The left list sits at x 10 and the right list at x 290, which leaves room at x 175 for
        // the Add and Remove buttons.
        scroll.setPreferredSize(new Dimension(144, 120));
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        privs.add(scroll);
        setLabelConstraints(getPrivsLayout(), label, 12, 84);
        setObjectConstraints(getPrivsLayout(), scroll, 10, 102);        
    }    
    
    private void initSelectedPrivsList() {
        JLabel label = new JLabel(Messages.getString("DataBasePropertyDialogDB2.SelectedPrivileges"));//NON-NLS-N
        privs.add(label);
        selectedPrivsModel = new DefaultListModel();
        selectedPrivsList = new JList(selectedPrivsModel);
        selectedPrivsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane scroll = new JScrollPane(selectedPrivsList);
        scroll.setPreferredSize(new Dimension(145, 120));
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        privs.add(scroll);
        setLabelConstraints(getPrivsLayout(), label, 292, 84);
        setObjectConstraints(getPrivsLayout(), scroll, 290, 102);        
    }    
   
    private void initPrivsButtons() {
        bnPrivsAdd = new JButton(Messages.getString("DataBasePropertyDialogDB2.Add"));
        bnPrivsAdd.addActionListener(new AddPrivsActionListener());
        // AllListSelectionHandler turns this button on once the dialog is editable and a value is
        // selected.
        bnPrivsAdd.setEnabled(false);//solo quando si selezionan privilegi nella all priv view
        privs.add(bnPrivsAdd);
        setObjectConstraints(getPrivsLayout(), bnPrivsAdd, 175, 135); 
        bnPrivsRemove = new JButton(Messages.getString("DataBasePropertyDialogDB2.Remove"));
        // SelectedListSelectionHandler enables this button under the same conditions for the
        // right-hand list.
        bnPrivsRemove.setEnabled(false);
        bnPrivsRemove.addActionListener(new RemovePrivsActionListener());
        privs.add(bnPrivsRemove);
        setObjectConstraints(getPrivsLayout(),bnPrivsRemove, 175, 165);
        // Gives both buttons the same size so they stack neatly at y 135 and y 165.
        equalizeButtonSizes(bnPrivsAdd, bnPrivsRemove);
    } 
        

    @Override
    protected void initGeneralView() {
        // The base general view comes first; the rows added here continue downward at 30-pixel
        // steps from y 50 to y 200.
        super.initGeneralView();
        initBufferPool();
        initIndexBP();
        initType();
        initMember();
        initStorageGroup();
        initCCSID();
    }
    
    private void initBufferPool() {
        JLabel label = new JLabel(Messages.getString("DataBasePropertyDialogDB2.BufferPool"));//NON-NLS-N
        general.add(label);
        cbBufferPool = new JComboBox();
        setBG(cbBufferPool);
        // Without a storage design the combo stays empty, and selectObject later finds nothing to
        // select.
        if (getStorageDesign()!= null){
            fillComboItems(getStorageDesign().getBufferPoolSet().toArray(), cbBufferPool);
        }
        cbBufferPool.setPreferredSize(tfName.getPreferredSize());
        general.add(cbBufferPool);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbBufferPool, 50);  
    }
 
    private void initIndexBP() {
        JLabel label = new JLabel(Messages.getString("DataBasePropertyDialogDB2.IndexBP"));//NON-NLS-N
        general.add(label);
        cbIndexBP = new JComboBox();
        setBG(cbIndexBP);
        if (getStorageDesign()!= null){
            fillComboItems(getStorageDesign().getBufferPoolSet().toArray(), cbIndexBP);
        }
        cbIndexBP.setPreferredSize(tfName.getPreferredSize());
        general.add(cbIndexBP);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbIndexBP, 80);  
    }
    
    private void initType() {
        JLabel label = new JLabel(Messages.getString("DataBasePropertyDialogDB2.Type"));//NON-NLS-N
        general.add(label);
        cbType = new JComboBox(DataBaseDB2.getTypesChoices());
        setBG(cbType);
        cbType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbType);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbType, 110);  
        // Fires on every type change, including the setSelectedItem call in initProperties, so the
        // enabling follows the model's type as well as the user's choice.
        cbType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                enableCCSID();
                enableMember();
            }            
        });
    }
  
    private void initMember() {
        JLabel label = new JLabel(Messages.getString("DataBasePropertyDialogDB2.Member"));//NON-NLS-N
        general.add(label);
        // Starts empty with 26 columns; initProperties replaces the text with the model's member
        // value.
        tfMember = new JTextField("", 26); //$NLS-1$
        general.add(tfMember);
        setLabelConstraints(label, 140);
        setObjectConstraints(tfMember, 140);
    }
 
   private  void initStorageGroup() {
        JLabel label = new JLabel(Messages.getString("DataBasePropertyDialogDB2.StorageGroup"));//NON-NLS-N
        general.add(label);
        cbStorageGroup = new JComboBox();
        setBG(cbStorageGroup);
        if (getStorageDesign()!= null){
            fillComboItems(getStorageDesign().getStorageGroupSet().toArray(), cbStorageGroup);
        }
        cbStorageGroup.setPreferredSize(tfName.getPreferredSize());
        general.add(cbStorageGroup);
        setLabelConstraints(label, 170);
        setObjectConstraints(cbStorageGroup, 170);  
    }
    
   private  void initCCSID() {
        JLabel label = new JLabel("CCSID");//NON-NLS-N
        general.add(label);
        cbCCSID = new JComboBox(DataBaseDB2.getCcsidChoices());
        setBG(cbCCSID);
        cbCCSID.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCCSID);
        setLabelConstraints(label, 200);
        setObjectConstraints(cbCCSID, 200);  
    }
      
    
  /**
   * Scans the design's privilege set in order and returns the first record whose user and database
   * are the same instances as the arguments. If none matches, for example when the owner has
   * privileges only on another database, it asks the set for a new record and binds it to this
   * database and that owner.
   */
  private PrivilegesDB2 getPrivileges(Object user) {
    for (Iterator i = getStorageDesign().getPrivilegesSet().iterator(); i.hasNext();) {
      PrivilegesDB2 aux = (PrivilegesDB2)i.next();
      if (aux.getUser() == user && aux.getDb() == database)
        return aux;      
    }    
    //it is a new item for the named db
    PrivilegesDB2 ret = getStorageDesign().getPrivilegesSet().createPriv();
    ret.setDb(database);
    ret.setUser((Owner)user); 
    return ret;
  } 
  
  @Override
    public void initProperties() {
        initCaption(database.getName());
        tfName.setText(database.getName());
        selectObject(cbBufferPool, database.getBufferPool());
        selectObject(cbIndexBP, database.getIndexBufferPool());
        cbType.setSelectedItem(database.getType());
        tfMember.setText(database.getMember());        
        selectObject(cbStorageGroup, database.getStorageGroup());
        cbCCSID.setSelectedItem(database.getCcsid());
        
        // A null-instance database gets every general field disabled. Otherwise only the
        // type-dependent enabling applies, so name, pools and storage group stay editable.
        if (database.isNullInstance()){
            tfName.setEnabled(false);
            cbBufferPool.setEnabled(false);
            cbIndexBP.setEnabled(false);
            cbType.setEnabled(false);
            tfMember.setEnabled(false);
            cbStorageGroup.setEnabled(false);
            cbCCSID.setEnabled(false);            
        } else {     
            enableCCSID();
            enableMember();
        }
        // The owner combo is filled last, passing the owner named "[Implicit]" as the third
        // argument.
        fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbUser, 
                getStorageDesign().getOwnerSet().getByName("[Implicit]"));
        // The stored comment is inserted at position 0 of the comments view.
        getCommentsList().insert(database.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        // Pool and storage group combos fall back to null when their selection is not the expected
        // model type, but type and CCSID keep their old model values unless a String is selected.
        if (database != null) {
          database.setName(tfName.getText());
          
          Object ob = cbBufferPool.getSelectedItem();
          if (ob instanceof BufferPoolDB2)
            database.setBufferPool((BufferPoolDB2)ob);
          else
            database.setBufferPool(null);
          
          Object ob1 = cbIndexBP.getSelectedItem();
          if (ob1 instanceof BufferPoolDB2)
            database.setIndexBufferPool((BufferPoolDB2)ob1);
          else
            database.setIndexBufferPool(null);
          
          Object ob2 = cbType.getSelectedItem();
          if (ob2 instanceof String)
            database.setType((String)ob2);
          
          database.setMember(tfMember.getText());
          
          Object ob3 = cbStorageGroup.getSelectedItem();
          if (ob3 instanceof StorageGroupDB2) 
            database.setStorageGroup((StorageGroupDB2)ob3);
          else
            database.setStorageGroup(null);
          
          Object ob4 = cbCCSID.getSelectedItem();
          if (ob4 instanceof String)
            database.setCcsid((String)ob4);
          
          // The current owner's record is cleared and refilled value by value from the selected
          // list, so a value moved back to the "all" list is dropped from the record.
          PrivilegesDB2 priv = getPrivileges(cbUser.getSelectedItem());
          priv.clear();
          Object[] selected = selectedPrivsModel.toArray();
          for (int i = 0; i < selected.length; i++) {
            String sel = (String)selected[i];
            priv.setSystemPrivileges(sel);
          }
          // The grant option's display text is converted to its stored form before saving.
          priv.setGrantOption(translateYesNoForStorage((String)cbGrantOption.getSelectedItem())); 
          
          database.setComment(getCommentsList().getText());
        }
    }
  

  /**
   * Moves every highlighted value from the "all" list to the "selected" list. A value already in
   * the target list is skipped and stays where it is, so no duplicates can arise.
   */
  private class AddPrivsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // With an empty source list, nothing can be highlighted, so the move is skipped.
      if (!allPrivsModel.isEmpty()) {
          Object[] selected = allPrivsList.getSelectedValues();
          for (int i = 0; i < selected.length; i++) {
            Object sel = selected[i];
            
            if (!selectedPrivsModel.contains(sel)) {
              selectedPrivsModel.addElement(sel);
              allPrivsModel.removeElement(sel);
            }            
          }
      }
    }
  }
  
  /**
   * Mirror of AddPrivsActionListener: it moves highlighted values from the "selected" list back to
   * the "all" list and skips values already present there.
   */
  private class RemovePrivsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (!selectedPrivsModel.isEmpty()) {
          Object[] selected = selectedPrivsList.getSelectedValues();
          for (int i = 0; i < selected.length; i++) {
            Object sel = selected[i];
            
            if (!allPrivsModel.contains(sel)) {
              allPrivsModel.addElement(sel);            
              selectedPrivsModel.removeElement(sel);
            }
          }
      }      
    }
  }  
  
  /**
   * Rebuilds both lists for the newly chosen owner. It walks the full list of privilege values in
   * its own order, placing each value in "selected" if the owner's record holds it and in "all"
   * otherwise, so both lists keep the master order.
   */
  private class UserListener implements ActionListener {  
    public void actionPerformed(ActionEvent e) {      
       if (cbUser.getSelectedItem() != null) {
        Object  user = cbUser.getSelectedItem();        
        PrivilegesDB2 priv = getPrivileges(user);
        
        allPrivsModel.removeAllElements();        
        selectedPrivsModel.removeAllElements(); 
        // The grant option combo shows the record's stored value translated for display; an owner
        // without a record gets the defaults of a fresh record from getPrivileges.
        cbGrantOption.setSelectedItem(AbstractPropertyDialog.translateYesNoForDisplay(priv.getGrantOption()));
        String[] allPrivs = PrivilegesDB2.getPrivilegesValues().toArray(new String[0]);        
        for (int i = 0; i < allPrivs.length; i++) {
          if (priv.getSystemPrivilegesSet().contains(allPrivs[i]))
            selectedPrivsModel.addElement(allPrivs[i]);
          else
            allPrivsModel.addElement(allPrivs[i]);
        }
      } else {
        // When no owner is selected, both lists are emptied so that no stale privileges remain on
        // screen.
        allPrivsModel.removeAllElements();        
        selectedPrivsModel.removeAllElements();
      }
    }
  }
  
  private class AllListSelectionHandler implements ListSelectionListener {    
    public void valueChanged(ListSelectionEvent e) {
      // Events fired while the selection is still adjusting are ignored, so the button toggles
      // once per finished change. When the dialog is not editable, the button keeps the disabled
      // state it was given at creation.
      if (isEditable() && !e.getValueIsAdjusting()) {
        if (allPrivsList.getSelectedIndex() == -1) 
          bnPrivsAdd.setEnabled(false);        
        else 
          bnPrivsAdd.setEnabled(true);        
      }
    }
  }
  
  private class SelectedListSelectionHandler implements ListSelectionListener {    
    public void valueChanged(ListSelectionEvent e) {
      if (isEditable() && !e.getValueIsAdjusting()) {
        if (selectedPrivsList.getSelectedIndex() == -1)
          bnPrivsRemove.setEnabled(false);        
        else 
          bnPrivsRemove.setEnabled(true);        
      }
    }
  }
  
  /**
   * Compares case-insensitively, so "temp" or "Workfile" also disable CCSID; any other type
   * enables it.
   */
  private void enableCCSID(){
      String type = (String)cbType.getSelectedItem();      
    if (!type.equalsIgnoreCase("WORKFILE") && !type.equalsIgnoreCase("TEMP"))             //NON-NLS-NON-NLS-1                          
      cbCCSID.setEnabled(true);
    else 
      cbCCSID.setEnabled(false);                    
  }
  
  /**
   * Uses the same test as enableCCSID with the branches reversed, so the member field is editable
   * only for WORKFILE and TEMP.
   */
  private void enableMember(){
      String type = (String)cbType.getSelectedItem();      
    if (!type.equalsIgnoreCase("WORKFILE") && !type.equalsIgnoreCase("TEMP"))  //NON-NLS-1                  
      tfMember.setEnabled(false);
    else 
      tfMember.setEnabled(true);                    
  }
}
