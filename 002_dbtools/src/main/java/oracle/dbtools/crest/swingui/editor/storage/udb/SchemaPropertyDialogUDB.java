/*
 * Edits one storage-design SchemaUDB: its name, owner, implemented schema object, comments and
 * per-user or per-group system privileges, and it lists the table, view and index proxies that
 * belong to it. The constructor casts the storage object to SchemaUDB, then initProperties copies
 * model values into the widgets that initGeneralView and addTabs built, and setProperties writes
 * them back. Privilege entries live in the design's privileges set and are matched by schema and
 * by user or group. The User combo drives UserListener, which splits all known privilege values
 * between the All and Selected lists; Add and Remove only move items between those lists, so
 * nothing reaches the model until setProperties. Double-clicking a table, view or index opens that
 * object's own property dialog.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * The general panel, tfName, the tab pane, the comment views, YES_NO and the layout helpers come
 * from the parent dialog; this class adds the schema fields and four tabs.
 */
public class SchemaPropertyDialogUDB extends AbstractUDBPropertyDialog {
  /**
   * Same reference as the storage object given to the constructor; proxies and privilege entries
   * are matched to it by identity, not by name.
   */
  private SchemaUDB schema;
  private JComboBox cbOwner;
  private JComboBox cbSchemaObject;
  
  private JPanel tables;
  private DefaultListModel tableListModel;
  private JList tableList;
  private JPanel views;
  private DefaultListModel viewListModel;
  private JList viewList;
  private JPanel indexes;
  private DefaultListModel indexListModel;
  private JList indexList;
  
  private JPanel privs;
  private JComboBox cbUser;
  private JComboBox cbGrantOption;
  /**
   * allPrivsModel holds the privilege values not granted to the chosen user or group, and
   * selectedPrivsModel holds those granted; the contains checks in Add and Remove keep a value in
   * only one of them.
   */
  private DefaultListModel allPrivsModel, selectedPrivsModel;
  private JList allPrivsList, selectedPrivsList;
  private JButton bnPrivsAdd, bnPrivsRemove;

  public SchemaPropertyDialogUDB(ApplicationView appView, StorageDesign design, StorageObject object) {
    super(appView, design, object);
    // Assigned only after super returns, so nothing the parent constructor runs may read schema;
    // initProperties below depends on it.
    schema = (SchemaUDB)object;

    setHeight(210);
    initCommentsView(70);
    initCommentsInRDBMS(70);

    // Packing before centering makes the centred position use the dialog's final size.
    pack();
    CommonUtil.centerOnScreen(this);

    // Runs last because it fills widgets created during construction and reads schema.
    initProperties();
  }
  
  public String getCaption() {
    return Messages.getString("SchemaPropertyDialogUDB.SchemaProperties");
  }
  
  protected void initGeneralView() {
    super.initGeneralView();
    initOwner();
    initSchemaObject();
  }
  
  private void initOwner() {
    JLabel label = new JLabel(Messages.getString("SchemaPropertyDialogUDB.Owner"));
    general.add(label);
    
    cbOwner = new JComboBox();
    setBG(cbOwner);
    if (getStorageDesign() != null) {
      fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
    }
    // PUBLIC is dropped from the owner choices only; initProperties still offers it in the User
    // combo for privileges.
    cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC"));  // remove Public
    cbOwner.setPreferredSize(tfName.getPreferredSize());
    general.add(cbOwner);
    
    setLabelConstraints(label, 50);
    setObjectConstraints(cbOwner, 50);
  }
  
  private void initSchemaObject() {
    JLabel label = new JLabel(Messages.getString("SchemaPropertyDialogUDB.ImplementsSchema"));
    general.add(label);
    
    cbSchemaObject = new JComboBox();
    setBG(cbSchemaObject);
    if (getStorageDesign() != null) {
      fillComboItems(getStorageDesign().getPhysicalDesign().getSchemaObjectSet().toArray(), cbSchemaObject);
    }
    cbSchemaObject.setPreferredSize(tfName.getPreferredSize());
    general.add(cbSchemaObject);
    
    setLabelConstraints(label, 80);
    setObjectConstraints(cbSchemaObject, 80);
  }

  protected void addTabs() {
    initPrivilegesView();
    initTablesView();
    initViewsView();
    initIndexesView();
  }
  
  private void initPrivilegesView() { 
    // Each tab panel gets its own SpringLayout, which the get…Layout methods cast back from the
    // panel.
    privs = new JPanel(new SpringLayout());
    getPane().addTab(Messages.getString("SchemaPropertyDialogUDB.Privileges"), privs);
    initPrivileges();
  }
  
  private void initPrivileges() { 
    initUser();
    initGrantOption();
    initAllPrivsList();
    initSelectedPrivsList();
    initPrivsButtons();
  }
  
  protected SpringLayout getPrivsLayout() {
    return((SpringLayout)privs.getLayout());
  }
  
  private void initUser() {
    SpringLayout layout = getPrivsLayout();
    
    JLabel label = new JLabel(Messages.getString("SchemaPropertyDialogUDB.User"));
    privs.add(label);
    
    cbUser = new JComboBox();
    setBG(cbUser);
    cbUser.addActionListener(new UserListener());
    cbUser.setPreferredSize(tfName.getPreferredSize());
    privs.add(cbUser);
    
    setLabelConstraints(layout, label, 20);
    setObjectConstraints(layout, cbUser, 20);
  }
  
  private void initGrantOption() {
    SpringLayout layout = getPrivsLayout();
    
    JLabel label = new JLabel(Messages.getString("SchemaPropertyDialogUDB.GrantOption"));
    privs.add(label);
    
    // Holds display strings; translateYesNoForDisplay and translateYesNoForStorage convert to and
    // from the stored grant option.
    cbGrantOption = new JComboBox(YES_NO);
    setBG(cbGrantOption);
    cbGrantOption.setPreferredSize(tfName.getPreferredSize());
    privs.add(cbGrantOption);
    
    setLabelConstraints(layout, label, 50);
    setObjectConstraints(layout, cbGrantOption, 50);
  }
  
  private void initAllPrivsList() {
    SpringLayout layout = getPrivsLayout();
    
    JLabel label = new JLabel(Messages.getString("SchemaPropertyDialogUDB.AllPrivileges"));
    privs.add(label);
    
    allPrivsModel = new DefaultListModel();
    allPrivsList = new JList(allPrivsModel);
    // The selection handlers below turn the Add and Remove buttons on and off.
    allPrivsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
    JScrollPane pane = new JScrollPane(allPrivsList);
    pane.setPreferredSize(new Dimension(144, 70));
    pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    privs.add(pane);
    
    setLabelConstraints(layout, label, 12, 84);
    setObjectConstraints(layout, pane, 10, 102);
  }
  
  private void initSelectedPrivsList() {
    SpringLayout layout = getPrivsLayout();
    
    JLabel label = new JLabel(Messages.getString("SchemaPropertyDialogUDB.SelectedPrivileges"));
    privs.add(label);
    
    selectedPrivsModel = new DefaultListModel();
    selectedPrivsList = new JList(selectedPrivsModel);
    selectedPrivsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
    JScrollPane pane = new JScrollPane(selectedPrivsList);
    pane.setPreferredSize(new Dimension(145, 70));
    pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    privs.add(pane);
    
    setLabelConstraints(layout, label, 292, 84);
    setObjectConstraints(layout, pane, 290, 102);
  }
  
  private void initPrivsButtons() {
    SpringLayout layout = getPrivsLayout();
    
    bnPrivsAdd = new JButton(Messages.getString("SchemaPropertyDialogUDB.Add"));
    bnPrivsAdd.addActionListener(new AddPrivsActionListener());
    // Both buttons start disabled, and only the selection handlers enable them, and only while the
    // dialog is editable, so a read-only dialog cannot move privileges.
    bnPrivsAdd.setEnabled(false);
    privs.add(bnPrivsAdd);
    
    setObjectConstraints(layout, bnPrivsAdd, 175, 110);
    
    bnPrivsRemove = new JButton(Messages.getString("SchemaPropertyDialogUDB.Remove"));
    bnPrivsRemove.setEnabled(false);
    bnPrivsRemove.addActionListener(new RemovePrivsActionListener());
    privs.add(bnPrivsRemove);
    
    setObjectConstraints(layout, bnPrivsRemove, 175, 140);
    
    equalizeButtonSizes(bnPrivsAdd, bnPrivsRemove);
  }

  private void initTablesView() { 
    tables = new JPanel(new SpringLayout());
    getPane().addTab(Messages.getString("SchemaPropertyDialogUDB.Tables"), tables);
    initTables();
  }
  
  private void initTables() {
    SpringLayout layout = getTableLayout();
    
    tableListModel = new DefaultListModel();
    tableList= new JList(tableListModel);
    // A double-click on an entry opens its property dialog through TableListMouseListener.
    tableList.addMouseListener(new TableListMouseListener());

    JScrollPane pane = new JScrollPane(tableList);
    pane.setPreferredSize(new Dimension(395, 160));
    pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    tables.add(pane);

    setObjectConstraints(layout, pane, 10, 12);
  }

  protected SpringLayout getTableLayout() {
    return((SpringLayout)tables.getLayout());
  }
  
  private void initViewsView() { 
    views = new JPanel(new SpringLayout());
    getPane().addTab(Messages.getString("SchemaPropertyDialogUDB.Views"), views);
    initViews();
  }
  
  private void initViews() {
    SpringLayout layout = getViewLayout();
    
    viewListModel = new DefaultListModel();
    viewList= new JList(viewListModel);
    viewList.addMouseListener(new ViewListMouseListener());
    JScrollPane pane = new JScrollPane(viewList);
    pane.setPreferredSize(new Dimension(395, 160));
    pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    views.add(pane);
    
    setObjectConstraints(layout, pane, 10, 12);
  }

  protected SpringLayout getViewLayout() {
    return((SpringLayout)views.getLayout());
  }

  private void initIndexesView() { 
    indexes = new JPanel(new SpringLayout());
    getPane().addTab(Messages.getString("SchemaPropertyDialogUDB.Indexes"), indexes);
    initIndexes();
  }
  
  private void initIndexes() {
    SpringLayout layout = getIndexLayout();
    
    indexListModel = new DefaultListModel();
    indexList= new JList(indexListModel);
    indexList.addMouseListener(new IndexListMouseListener());
    JScrollPane pane = new JScrollPane(indexList);
    pane.setPreferredSize(new Dimension(395, 160));
    pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    indexes.add(pane);
    
    setObjectConstraints(layout, pane, 10, 12);
  }

  protected SpringLayout getIndexLayout() {
    return((SpringLayout)indexes.getLayout());
  }

  /**
   * Finds this schema's privileges entry whose user or group is the given object, by identity. If
   * none exists, a new entry is created in the design's privileges set, bound to this schema, so
   * callers always get a non-null result. Passing null or an object that is neither OwnerUDB nor
   * UserGroupUDB still creates an entry, with neither user nor group set.
   */
  private PrivilegesUDB getPrivileges(Object user) {
    // Linear scan over every privilege entry in the design, so the first match in the set's
    // iteration order wins.
    for (Iterator it = getStorageDesign().getPrivilegesSet().iterator(); it.hasNext(); ) {
      PrivilegesUDB temp = (PrivilegesUDB)it.next();
      // Only an entry bound to this schema is returned and edited here.
      if (temp.getSchema() == schema && (temp.getUser() == user || temp.getGroup() == user)) {
        return(temp);
      }
    }
    
    PrivilegesUDB temp = getStorageDesign().getPrivilegesSet().createPriv();
    temp.setSchema(schema);
    if (user instanceof OwnerUDB) {
      temp.setUser((OwnerUDB)user);
    }
    else if (user instanceof UserGroupUDB) {
      temp.setGroup((UserGroupUDB)user);
    }
    
    return(temp);
  }

  public void initProperties() {
    initCaption(schema.getName());

    tfName.setText(schema.getName());
    cbOwner.setSelectedItem(schema.getOwner());
    
    // Owners come first, then groups. Adding the first item to the empty combo makes it the
    // selection, which fires UserListener and may create a privilege entry for that item.
    for(int i=0; i<getStorageDesign().getOwnerSet().toArray().length;i++){
    	cbUser.addItem(getStorageDesign().getOwnerSet().toArray()[i]);
    }
    for(int i=0; i<getStorageDesign().getUserGroupSet().toArray().length;i++){
    	cbUser.addItem(getStorageDesign().getUserGroupSet().toArray()[i]);
    }
    // Only the first entry for this schema sets the starting user. setSelectedItem fires
    // UserListener again, which reloads the lists and the grant option for that user; a null from
    // getUserPriv clears the selection and empties both lists.
    PrivilegesUDB temp = getPrivilegesForSchema(schema);
    if (temp != null) {
      cbUser.setSelectedItem(getUserPriv(temp));
    }
    
    // Each proxy set is filtered by the identity of its schema reference, so the lists show only
    // objects placed in this schema, in set order.
    Object[] objs = getStorageDesign().getTableProxySet().toArray();
    for (int i = 0; i < objs.length; i++) {
      if (((TableProxyUDB)objs[i]).getSchema() == schema) {
        tableListModel.addElement(objs[i]);
      }
    }
    objs = getStorageDesign().getTableViewProxySet().toArray();
    for (int i = 0; i < objs.length; i++) {
      if (((TableViewProxyUDB)objs[i]).getSchema() == schema) {
        viewListModel.addElement(objs[i]);
      }
    }
    objs = getStorageDesign().getIndexProxySet().toArray();
    for (int i = 0; i < objs.length; i++) {
      if (((IndexProxyUDB)objs[i]).getSchema() == schema) {
        indexListModel.addElement(objs[i]);
      }
    }
    
    cbSchemaObject.setSelectedItem(schema.getSchemaObject());
    getCommentsList().insert(schema.getComment(), 0);
    getCommentsInRDBMSList().insert(schema.getCommentInRDBMS(), 0);
  }
  
  /**
   * A user takes precedence over a group on the same entry; the result is null when the entry has
   * neither.
   */
  private Object getUserPriv(PrivilegesUDB privs) {
    if (privs.getUser() != null) {
      return(privs.getUser());
    }
    else if (privs.getGroup() != null) {
      return(privs.getGroup());
    }
    else {
      return(null);
    }
  }
  
  /**
   * Returns the first entry bound to the given schema, or null. The parameter shadows the field
   * but receives the same object from initProperties.
   */
  private PrivilegesUDB getPrivilegesForSchema(SchemaUDB schema) {
    for (Iterator it = getStorageDesign().getPrivilegesSet().iterator(); it.hasNext(); ) {
      PrivilegesUDB temp = (PrivilegesUDB)it.next();
      if (temp.getSchema() == schema) {
        return(temp);
      }
    }
    
    return(null);
  }
  
  protected void setProperties() {
    if (schema != null) {
      schema.setName(tfName.getText());
      Object obj = cbOwner.getSelectedItem();
      // Any selection that is not an OwnerUDB, including no selection, clears the owner.
      if (obj instanceof OwnerUDB)
    	  schema.setOwner((OwnerUDB)obj);
      else
      {
    	  schema.setOwner(null);
      }
      
      // Only the user or group selected at save time is written. List edits made for another user
      // before switching were discarded when UserListener reloaded the lists. A null selection
      // yields an entry with neither user nor group.
      PrivilegesUDB temp = getPrivileges(cbUser.getSelectedItem());
      
      // Clearing before the loop rebuilds the entry from the Selected list, so a value moved back
      // to All Privileges is not carried over; each remaining string is then passed to
      // setSystemPrivileges in turn.
      temp.clear();
      Object[] objs = selectedPrivsModel.toArray();
      for (int i = 0; i < objs.length; i++) {
        temp.setSystemPrivileges((String)objs[i]);
      }
      temp.setGrantOption(translateYesNoForStorage((String)cbGrantOption.getSelectedItem()));
      
      // With nothing selected this passes null, unlinking the schema object.
      schema.setSchemaObject((SchemaObject)cbSchemaObject.getSelectedItem());
      schema.setComment(getCommentsList().getText());
      schema.setCommentInRDBMS(getCommentsInRDBMSList().getText());
    }
  }
  
  /**
   * Runs on every selection change, including the programmatic ones in initProperties. Because it
   * calls getPrivileges, merely selecting a user or group that has no entry adds an empty entry to
   * the design.
   */
  private class UserListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (cbUser.getSelectedItem() != null) {
        Object obj = cbUser.getSelectedItem();
        PrivilegesUDB temp = getPrivileges(obj);
        
        allPrivsModel.removeAllElements();
        selectedPrivsModel.removeAllElements();
        cbGrantOption.setSelectedItem(translateYesNoForDisplay(temp.getGrantOption()));
        // Each known privilege value goes to Selected if the entry holds it and to All otherwise,
        // so both lists keep the order of getPrivilegesValues. For example, known values A, B, C
        // with the entry holding B give All = A, C and Selected = B.
        Object[] objs = (String[])PrivilegesUDB.getPrivilegesValues().toArray(new String[0]);
        for (int i = 0; i < objs.length; i++) {
          if (temp.getSystemPrivilegesSet().contains(objs[i])) {
            selectedPrivsModel.addElement(objs[i]);
          }
          else {
            allPrivsModel.addElement(objs[i]);
          }
        }
      }
      else {
        allPrivsModel.removeAllElements();
        selectedPrivsModel.removeAllElements();
      }
    }
  }
  
  /**
   * Moves every highlighted value from All to Selected; the contains check stops a value from
   * being listed twice.
   */
  private class AddPrivsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (!allPrivsModel.isEmpty()) {
        Object[] objs = allPrivsList.getSelectedValues();
        for (int i = 0; i < objs.length; i++) {
          Object obj = objs[i];
          if (!selectedPrivsModel.contains(obj)) {
            selectedPrivsModel.addElement(obj);
            allPrivsModel.removeElement(obj);
          }
        }
      }
    }
  }
  
  /**
   * Mirror of AddPrivsActionListener, moving highlighted values from Selected back to All.
   */
  private class RemovePrivsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (!selectedPrivsModel.isEmpty()) {
        Object[] objs = selectedPrivsList.getSelectedValues();
        for (int i = 0; i < objs.length; i++) {
          Object obj = objs[i];
          if (!allPrivsModel.contains(obj)) {
            allPrivsModel.addElement(obj);
            selectedPrivsModel.removeElement(obj);
          }
        }
      }
    }
  }
  
  private class AllListSelectionHandler implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      // Adjusting events are ignored, so the button state changes once a selection settles; while
      // the dialog is not editable the button is left untouched.
      if (isEditable() && !e.getValueIsAdjusting()) {
        if (allPrivsList.getSelectedIndex() == -1) {
            bnPrivsAdd.setEnabled(false);
        }
        else {
          bnPrivsAdd.setEnabled(true);
        }
      }
    }
  }
  
  private class SelectedListSelectionHandler implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      if (isEditable() && !e.getValueIsAdjusting()) {
        if (selectedPrivsList.getSelectedIndex() == -1) {
          bnPrivsRemove.setEnabled(false);
        }
        else {
          bnPrivsRemove.setEnabled(true);
        }
      }
    }
  }
  
  /**
   * On a double-click, opens a table dialog for the selected proxy. The isDialogVisible check
   * keeps a second dialog from opening for a proxy whose dialog is already shown, and the app view
   * is taken from the schema's design.
   */
  private class TableListMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
        TableProxyUDB tProxy = (TableProxyUDB)tableList.getSelectedValue();
        // A double-click on empty space can leave the selection null, which is skipped.
        if (tProxy != null && !tProxy.isDialogVisible()) {
          TablePropertyDialogUDB dialog = new TablePropertyDialogUDB(schema.getDesign().getAppView(), getStorageDesign(), tProxy);
          dialog.show();
        }
      }
    }
  }
  
  /**
   * Same double-click rule as the table list, for view proxies.
   */
  private class ViewListMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
        TableViewProxyUDB tProxy = (TableViewProxyUDB)viewList.getSelectedValue();
        if (tProxy != null && !tProxy.isDialogVisible()) {
          TableViewPropertyDialogUDB dialog = new TableViewPropertyDialogUDB(schema.getDesign().getAppView(), getStorageDesign(), tProxy);
          dialog.show();
        }
      }
    }
  }
  
  /**
   * Same double-click rule as the table list, for index proxies.
   */
  private class IndexListMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
        IndexProxyUDB iProxy = (IndexProxyUDB)indexList.getSelectedValue();
        if (iProxy != null && !iProxy.isDialogVisible()) {
          IndexPropertyDialogUDB dialog = new IndexPropertyDialogUDB(schema.getDesign().getAppView(), getStorageDesign(), iProxy);
          dialog.show();
        }
      }
    }
  }
}
