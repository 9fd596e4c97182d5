/*
 * Edits one Oracle role from a storage design in a dialog. The general tab holds the
 * identification, authentication type, password, schema and package fields plus a permissions
 * button, and two more tabs cover Roles and System Privileges. initProperties copies the role's
 * values into the widgets and splits the design's roles and the known privilege names between an
 * available list and a granted table, matching them against the role's comma-separated grant
 * strings. setProperties writes the widgets back after clearing the role. On each tab a JList
 * backed by a DefaultListModel is paired with a JTable whose model reads an ArrayList of Role or
 * SystemPrivilege wrappers; arrow buttons move entries between the two, and the Admin checkbox
 * decides which grant list an entry is saved to.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RoleOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class RolePropertyDialogOracle extends AbstractOraclePropertyDialog {
   private static final long serialVersionUID = 6223251914507648749L;

   /**
    * The edited object, cast from the constructor's StorageObject; initProperties reads from it,
    * setProperties writes into it, and the password listener and permissions dialog also use it.
    */
   private RoleOraclev9i role;

   private JComboBox cbIdentified;
   private JComboBox cbIdentType;
   private JPasswordField tfPassword;
   private JTextField tfSchema;
   private JTextField tfPackage;

   private JPanel panelRoles;
   private JPanel panelSystemPrivileges;

   private JList allPrivilegesList;
   /**
    * Holds privilege name strings not yet granted, while the granted table's list holds
    * SystemPrivilege wrappers around such strings.
    */
   private DefaultListModel allPrivilegesModel;
   private JButton bnAddPrivileges;
   private JButton bnRemovePrivileges;
   private JList allRolesList;
   private JTable selectedRolesTable;
   private JTable selectedSystemPrivilegesTable;
   /**
    * Backing list of SelectedRolessModel; the table reads rows from it by index, so after any
    * change the table is refreshed with updateUI.
    */
   private List<Role> selectedRolesList;
   private List<SystemPrivilege> selectedSystemPrivilegesList;
   /**
    * Holds the design's role objects themselves, not Role wrappers, kept sorted by their toString
    * text; moving one into the table wraps it, and moving it back unwraps it through getObject.
    */
   private DefaultListModel allRolesModel;
   private JButton bnAddRoles;
   private JButton bnRemoveRoles;

   private JButton bnPermissions;
   /**
    * Built on the first Permissions click and kept, so later clicks reopen the same dialog for
    * this role.
    */
   private UserAndRolePermissionsDialogOracle dialog;


   /** RolePropertyDialogOracle constructor.
    */
   public RolePropertyDialogOracle(ApplicationView view, StorageDesign design, StorageObject object) {
      super(view, design, object);

      // The cast requires the dialog to be opened only for RoleOraclev9i objects; any other
      // StorageObject fails here with ClassCastException.
      this.role = (RoleOraclev9i) object;
      setHeight(330);
      initCommentsView();

      pack();
      setResizable(false);
      CommonUtil.centerOnScreen(this);

      // Runs last because it needs role, assigned above, and fills widgets and list models that
      // the init methods create.
      initProperties();
   }

   /**
    * Title text comes from the message bundle by key.
    */
   public String getCaption() {
      return Messages.getString("RolePropertyDialogOracle.RoleProperties"); //$NON-NLS-1$
   }

   /**
    * Adds the role-specific rows after the base class's general rows; the identification-type
    * listener uses tfPassword, which initPassword creates two steps later, so no selection event
    * may fire between those steps.
    */
   protected void initGeneralView() {
      super.initGeneralView();
      initIdentified();
      initIdentType();
      initPassword();
      initSchema();
      initPackage();
      initPermissionsButton();
   }

   private void initIdentified() {
      JLabel label = new JLabel(Messages.getString("RolePropertyDialogOracle.Identified")); //$NON-NLS-1$
      general.add(label);
      // Offers the YES_NO display values; the stored value is converted by
      // translateYesNoForDisplay on load and translateYesNoForStorage on save.
      cbIdentified = new JComboBox<>(YES_NO);
      setBG(cbIdentified);
      // Sized like the name field so the combo lines up with the text fields.
      cbIdentified.setPreferredSize(tfName.getPreferredSize());
      general.add(cbIdentified);
      // Rows on the general tab use offsets 50, 80, 110, 140 and 170, thirty apart; a new row
      // needs an offset that does not overlap these.
      setLabelConstraints(label, 50);
      setObjectConstraints(cbIdentified, 50);
   }

   private void initIdentType() {
      JLabel label = new JLabel(Messages.getString("RolePropertyDialogOracle.IdentificationType")); //$NON-NLS-1$
      general.add(label);
      cbIdentType = new JComboBox<>(RoleOraclev9i.getAuthTypes());
      setBG(cbIdentType);
      cbIdentType.setPreferredSize(tfName.getPreferredSize());
      // Choosing BY_PASSWORD, compared ignoring case, makes the password editable and reloads the
      // decoded stored password; any other type empties and locks the field, so a save then
      // encodes an empty string.
      cbIdentType.addActionListener(new ActionListener()
                                          {
                                             public void actionPerformed(ActionEvent e)
                                             {
                                                // With no selection the password field is left as it
                                                // is.
                                                if (cbIdentType.getSelectedItem() != null)
                                                {
                                                   if (((String) cbIdentType.getSelectedItem()).equalsIgnoreCase("BY_PASSWORD")) //$NON-NLS-1$
                                                   {
                                                      tfPassword.setEditable(true);
                                                      tfPassword.setText(role.decodePassword());
                                                   }
                                                   else
                                                   {
                                                      tfPassword.setEditable(false);
                                                      tfPassword.setText(""); //$NON-NLS-1$
                                                   }
                                             }
                                          }
                                          });
                                          general.add(cbIdentType);
                                          setLabelConstraints(label, 80);
                                          setObjectConstraints(cbIdentType, 80);
   }

   private void initPassword() {
      JLabel label = new JLabel(Messages.getString("RolePropertyDialogOracle.Password")); //$NON-NLS-1$
      general.add(label);
      // Filled from role.decodePassword in initProperties and read back as a char array in
      // setProperties.
      tfPassword = new JPasswordField("", 26); //$NON-NLS-1$
      general.add(tfPassword);
      setLabelConstraints(label, 110);
      setObjectConstraints(tfPassword, 110);
   }

   private void initSchema() {
      JLabel label = new JLabel(Messages.getString("RolePropertyDialogOracle.Schema")); //$NON-NLS-1$
      general.add(label);
      tfSchema = new JTextField("", 26); //$NON-NLS-1$
      general.add(tfSchema);
      setLabelConstraints(label, 140);
      setObjectConstraints(tfSchema, 140);
   }

   private void initPackage() {
      JLabel label = new JLabel(Messages.getString("RolePropertyDialogOracle.Package")); //$NON-NLS-1$
      general.add(label);
      tfPackage = new JTextField("", 26); //$NON-NLS-1$
      general.add(tfPackage);
      setLabelConstraints(label, 170);
      setObjectConstraints(tfPackage, 170);
   }

   private void initPermissionsButton() {
      bnPermissions = new JButton(Messages.getString("RolePropertyDialogOracle.Permissions")); //$NON-NLS-1$
      // Icon is looked up by key at 16 pixels from the application configuration.
      bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON",16)); //$NON-NLS-1$
      bnPermissions.addActionListener(new PermissionsListener());
      general.add(bnPermissions);
      setObjectConstraints(bnPermissions, 270, 270);
   }

   /**
    * Adds the Roles tab before the System Privileges tab, which fixes their order in the pane.
    */
   protected void addTabs() {
      initRolesView();
      initSystemPrivilegesView();
   }

   private void initRolesView() {
      // Created with SpringLayout so getRolesLayout can cast the panel's layout back; another
      // layout would make that cast fail.
      panelRoles = new JPanel(new SpringLayout());
      getPane().addTab(Messages.getString("RolePropertyDialogOracle.Roles"), panelRoles); //$NON-NLS-1$
      initRoles();
   }

   private void initSystemPrivilegesView() {
      panelSystemPrivileges = new JPanel(new SpringLayout());
      getPane().addTab(Messages.getString("RolePropertyDialogOracle.SystemPrivileges"), panelSystemPrivileges); //$NON-NLS-1$
      initPrivileges();
   }

   /**
    * The selection listeners added in the first two steps use the buttons made in the third; this
    * works because no selection happens before initProperties runs.
    */
   private void initPrivileges() {
      initAllPrivilegesList();
      initSelectedPrivilegesList();
      initPrivilegesButtons();
   }

   private void initAllPrivilegesList() {
      allPrivilegesModel = new DefaultListModel();
      allPrivilegesList = new JList(allPrivilegesModel);
      // Changes to this list's selection set whether the add button is enabled, through
      // AllPrivilegesListSelectionHandler.
      allPrivilegesList.getSelectionModel().addListSelectionListener(new AllPrivilegesListSelectionHandler());

      JScrollPane pane = new JScrollPane(allPrivilegesList);
      // Both panes on this tab are 430 by 125; the table's two columns, 355 and 40 wide, fit
      // inside that width.
      pane.setPreferredSize(new Dimension(430, 125));
      pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
      panelSystemPrivileges.add(pane);
      setObjectConstraints(getSystemPrivilegesLayout(), pane, 10, 10);
   }

   private void initSelectedPrivilegesList() {
      // Starts empty; initProperties fills it and the table model reads it by index.
      selectedSystemPrivilegesList = new ArrayList<SystemPrivilege>();
      selectedSystemPrivilegesTable = new JTable(new SelectedSystemPrivilegesModel());
      // Single selection means the remove listener sees at most one selected row.
      selectedSystemPrivilegesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // One renderer instance paints every cell of the Admin column.
      ColumnAdminRenderer renderer = new ColumnAdminRenderer();

      TableColumn column;
      // Column 0 shows the privilege, column 1 the Admin flag drawn as a checkbox.
      column = selectedSystemPrivilegesTable.getColumnModel().getColumn(0);
      column.setWidth(355);
      column.setMaxWidth(355);

      column = selectedSystemPrivilegesTable.getColumnModel().getColumn(1);
      column.setWidth(40);
      column.setMaxWidth(40);
      column.setCellRenderer(renderer);

      selectedSystemPrivilegesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
                                                               {
                                                                  public void valueChanged(ListSelectionEvent e)
                                                                  {
                                                                     // The remove button follows the table selection:
                                                                     // enabled while a row is selected, disabled when
                                                                     // none is, for example after the remove listener's
                                                                     // clearSelection.
                                                                     if (selectedSystemPrivilegesTable.getSelectedRow() == -1)
                                                                     {
                                                                        bnRemovePrivileges.setEnabled(false);
                                                                     }
                                                                     else
                                                                     {
                                                                        bnRemovePrivileges.setEnabled(true);
                                                                     }
                                                                  }
                                                               });

      JScrollPane pane = new JScrollPane(selectedSystemPrivilegesTable);
      pane.setPreferredSize(new Dimension(430, 125));
      pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
      panelSystemPrivileges.add(pane);
      setObjectConstraints(getSystemPrivilegesLayout(), pane, 10, 170);
   }

   private void initPrivilegesButtons() {
      // The down arrow moves the selected list items into the table; the up arrow below moves the
      // selected table row back.
      bnAddPrivileges = new JButton(getAppView().getConfiguration().getIcon("MOVE_DOWN_ICON",16)); //$NON-NLS-1$
      bnAddPrivileges.addActionListener(new AddPrivilegesActionListener());
      // Starts disabled; only the list selection handler turns it on.
      bnAddPrivileges.setEnabled(false);
      panelSystemPrivileges.add(bnAddPrivileges);
      setObjectConstraints(getSystemPrivilegesLayout(), 
                           bnAddPrivileges,
                           170,
                           137);
      bnRemovePrivileges = new JButton(getAppView().getConfiguration().getIcon("MOVE_UP_ICON",16)); //$NON-NLS-1$
      bnRemovePrivileges.setPreferredSize(new Dimension(32, 32));
      // Starts disabled until a table row is selected.
      bnRemovePrivileges.setEnabled(false);
      bnRemovePrivileges.addActionListener(new RemovePrivilegesActionListener());
      panelSystemPrivileges.add(bnRemovePrivileges);
      setObjectConstraints(getSystemPrivilegesLayout(), 
                           bnRemovePrivileges,
                           225,
                           137);

      equalizeButtonSizes(bnAddPrivileges, bnRemovePrivileges);
   }

   private void initRoles() {
      initAllRolesList();
      initSelectedRolesList();
      initRolesButtons();
   }

   private void initAllRolesList() {
      allRolesModel = new DefaultListModel();
      allRolesList = new JList(allRolesModel);
      // Drives whether the add-roles button is enabled, through AllRolesListSelectionHandler.
      allRolesList.getSelectionModel().addListSelectionListener(new AllRolesListSelectionHandler());

      JScrollPane pane = new JScrollPane(allRolesList);
      pane.setPreferredSize(new Dimension(430, 125));
      pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
      panelRoles.add(pane);
      setObjectConstraints(getRolesLayout(), pane, 10, 10);
   }

   private void initSelectedRolesList() {
      // Starts empty; initProperties fills it with Role wrappers for the roles already granted.
      selectedRolesList = new ArrayList<Role>();
      selectedRolesTable = new JTable(new SelectedRolessModel());
      selectedRolesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      ColumnAdminRenderer renderer = new ColumnAdminRenderer();

      TableColumn column;
      column = selectedRolesTable.getColumnModel().getColumn(0);
      column.setWidth(355);
      column.setMaxWidth(355);

      // Admin column for roles, drawn with the shared checkbox renderer.
      column = selectedRolesTable.getColumnModel().getColumn(1);
      column.setWidth(40);
      column.setMaxWidth(40);
      column.setCellRenderer(renderer);

      selectedRolesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
                                                               {
                                                                  public void valueChanged(ListSelectionEvent e)
                                                                  {
                                                                     // Same rule as the privileges table: the remove
                                                                     // button is enabled only while a row is selected.
                                                                     if (selectedRolesTable.getSelectedRow() == -1)
                                                                     {
                                                                        bnRemoveRoles.setEnabled(false);
                                                                     }
                                                                     else
                                                                     {
                                                                        bnRemoveRoles.setEnabled(true);
                                                                     }
                                                                  }
                                                               });

      JScrollPane pane = new JScrollPane(selectedRolesTable);
      pane.setPreferredSize(new Dimension(430, 125));
      pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
      panelRoles.add(pane);
      setObjectConstraints(getRolesLayout(), pane, 10, 170);
   }

   private void initRolesButtons() {
      // Starts disabled; the roles list handler enables it once a role is selected in an editable
      // dialog.
      bnAddRoles = new JButton(getAppView().getConfiguration().getIcon("MOVE_DOWN_ICON",16)); //$NON-NLS-1$
      bnAddRoles.addActionListener(new AddRolesActionListener());
      bnAddRoles.setEnabled(false);
      panelRoles.add(bnAddRoles);
      setObjectConstraints(getRolesLayout(), 
                           bnAddRoles,
                           170,
                           137);
      bnRemoveRoles = new JButton(getAppView().getConfiguration().getIcon("MOVE_UP_ICON",16)); //$NON-NLS-1$
      bnRemoveRoles.setPreferredSize(new Dimension(32, 32));
      bnRemoveRoles.setEnabled(false);
      bnRemoveRoles.addActionListener(new RemoveRolesActionListener());
      panelRoles.add(bnRemoveRoles);
      setObjectConstraints(getRolesLayout(), 
                           bnRemoveRoles,
                           225,
                           137);

      equalizeButtonSizes(bnAddRoles, bnRemoveRoles);
   }

   /**
    * The casts hold because initSystemPrivilegesView and initRolesView build these panels with
    * SpringLayout; those views must exist before either getter is called.
    */
   protected SpringLayout getSystemPrivilegesLayout() {
      return (SpringLayout) panelSystemPrivileges.getLayout();
   }

   protected SpringLayout getRolesLayout() {
      return (SpringLayout) panelRoles.getLayout();
   }

   public void initProperties() {
      initCaption(role.getName());
      tfName.setText(role.getName());
      // The stored value is turned into YES_NO display text before it is selected.
      cbIdentified.setSelectedItem(translateYesNoForDisplay(role.getIdentified()));
      // Selecting the type fires the combo's action listener, which sets the password field's
      // editability and text; the next line then sets the decoded password text again whatever the
      // type.
      cbIdentType.setSelectedItem(role.getAuthType());
      tfPassword.setText(role.decodePassword());
      tfSchema.setText(role.getSchema());
      tfPackage.setText(role.getPack());

      // Every role in the design is examined, this role included; the loop keeps this role out of
      // the available list.
      Object allRoles[] = getStorageDesign().getRoleSet().toArray();      
     
      // Roles granted to this role go into the selected roles table,
      // all other roles (except this role itself) go into the list of all roles.
      Role aRole = null;
      for (int i = 0; i < allRoles.length; i++){
        // Tokenizers are rebuilt for each role because reading a StringTokenizer uses it up. Grant
        // strings are comma-separated object IDs, trimmed and compared ignoring case, so "a1, B2"
        // matches a role whose ID is "b2".
        StringTokenizer roles       = new StringTokenizer(role.getRoles(),",");
        StringTokenizer rolesWithAO = new StringTokenizer(role.getRolesWithAdminOption(),",");           
        // The wrapper keeps the design object for display and its object ID for matching and
        // saving; its admin flag starts false.
        aRole = new Role(allRoles[i]);
        aRole.setObjectID(((RoleOracle)(allRoles[i])).getObjectID());
        boolean put = false;
        while(roles.hasMoreTokens()){
          String currentRoleObjectID = roles.nextToken().trim();
          if (aRole.getObjectID().equalsIgnoreCase(currentRoleObjectID)){
            selectedRolesList.add(aRole);
            put = true;
            break;
          }                
        }
        // A role found in the admin-option string is flagged and added with its Admin box checked.
        while(rolesWithAO.hasMoreTokens()){
          String currentRoleObjectID = rolesWithAO.nextToken().trim();
          if (aRole.getObjectID().equalsIgnoreCase(currentRoleObjectID)){
            aRole.setAdminOption(true);
            selectedRolesList.add(aRole);
            put = true;
            break;
          }                
        }
        // Roles found in neither grant string are offered in the available list.
        if (!put){
          // Add Role to this list only if it is not the Role itself
          if (!role.getObjectID().equalsIgnoreCase(((RoleOracle)(aRole.getObject())).getObjectID())){
            allRolesModel.addElement(aRole.getObject());        
          } 
        }             
      }
      // Sorted by toString text, in case-sensitive String order.
      sort(allRolesModel);     

      // Preselecting the first available role fires the list handler, which in an editable dialog
      // enables the add button; if nothing is available, the first granted row is selected
      // instead, which enables the remove button.
      if (allRolesModel.getSize() > 0) {
          allRolesList.getSelectionModel().setSelectionInterval(0, 0);
      } else if (selectedRolesList.size() > 0) {
          selectedRolesTable.getSelectionModel().setSelectionInterval(0, 0);
      }

      // Every known privilege name; each ends up either in the granted table or in the available
      // list.
      String privileges[] = role.getPrivilegesValues();

      // Privileges granted to this role go into the selected privileges table,
      // all other privileges go into the list of all privileges.
      String privilege = null;
      for (int i = 0; i < privileges.length; i++){
        // Same scheme as the roles loop: with getPrivileges() returning "CREATE SESSION, ALTER
        // USER", the name "alter user" matches the trimmed second token.
        StringTokenizer priv     = new StringTokenizer(role.getPrivileges(),",");
        StringTokenizer privWAO  = new StringTokenizer(role.getPrivilegesWithAdminOption(),",");             
        privilege = privileges[i];
        Object o   = null;
        boolean put = false;
        while(priv.hasMoreTokens()){
          String currentPrivilege = priv.nextToken().trim();
          if ( privilege.equalsIgnoreCase(currentPrivilege)){
            // The wrapper holds the token text from the role's grant string, not the entry from
            // privileges[].
            SystemPrivilege sp = new SystemPrivilege((Object)currentPrivilege.trim());
            sp.setName(currentPrivilege);            
            selectedSystemPrivilegesList.add(sp);
            put = true;
            break;
          } 
        }        
        while(privWAO.hasMoreTokens()){
          String currentPrivilege = privWAO.nextToken().trim();
          if ( privilege.equalsIgnoreCase(currentPrivilege)){
            SystemPrivilege sp = new SystemPrivilege((Object)currentPrivilege.trim());
            sp.setName(currentPrivilege);
            sp.setAdminOption(true);
            selectedSystemPrivilegesList.add(sp);
            put = true;
            break;
          } 
        }
                       
	    // Names that match neither string stay available.
	    if (!put){
          allPrivilegesModel.addElement(privilege);          
        }
      }
     
      sort(allPrivilegesModel);

      // Same preselection rule as for roles, enabling the matching move button.
      if (allPrivilegesModel.getSize() > 0) {
          allPrivilegesList.getSelectionModel().setSelectionInterval(0, 0);
      } else if (selectedSystemPrivilegesList.size() > 0) {
          selectedSystemPrivilegesTable.getSelectionModel().setSelectionInterval(0, 0);
      }

      // The comment text is inserted at offset 0 of the comments area.
      getCommentsList().insert(role.getComment(), 0);
   }

   /**
    * Rebuilds the role from the widgets. clear() runs before every setter, and grants are handed
    * over one entry per call from the two tables.
    */
   protected void setProperties() {
      // A null role makes the save do nothing.
      if (role != null) {
         role.clear();
         role.setName(tfName.getText());
         role.setIdentified(translateYesNoForStorage((String) cbIdentified.getSelectedItem()));
         role.setAuthType((String) cbIdentType.getSelectedItem());
         // The password chars are made into a String and encoded by the role; an empty field gives
         // an empty string.
         role.encodePassword(String.valueOf(tfPassword.getPassword()));
         role.setSchema(tfSchema.getText());
         role.setPack(tfPackage.getText());
         Object[] o = selectedRolesList.toArray();         
         // Each granted role goes to the admin-option setter or the plain setter depending on its
         // Admin checkbox, passing the object ID that initProperties matched against.
         for (int i = 0; i < o.length; i++) {
             Role r = (Role) o[i];             
             if (r.getAdminOption()){
               role.setRolesWithAdminOption(r.getObjectID());
             }else{
               role.setRoles(r.getObjectID());                
             }
         }
         o = selectedSystemPrivilegesList.toArray();
         for (int i = 0; i < o.length; i++) {
            Object tmp = o[i];
            if (tmp instanceof SystemPrivilege) {
               SystemPrivilege sp = (SystemPrivilege) tmp;
               if (sp.getAdminOption()){
                 // getObject() holds the privilege name string, which is saved as text.
                 role.setPrivilegesWithAdminOption(sp.getObject().toString());
               }else{
                 role.setPrivileges(sp.getObject().toString());                  
               }
            }
         }
         // Reads back the same comments area that initProperties filled.
         role.setComment(getCommentsList().getText());
      }
   }

   /**
    * Bubble sort done in place on the list model, ordered by toString text; it returns the same
    * model. needNextPass is reset to true at the start of each pass and set false on any swap, so
    * a pass with no swap ends the sort early. Example: for ["b","a","c"] the first pass swaps "a"
    * and "b", and the second pass finds no swap and breaks.
    */
   public DefaultListModel sort( DefaultListModel m )
   {
     boolean needNextPass = true;

     // Models with fewer than two entries skip the loop and come back unchanged; after pass i the
     // last i+1 entries are in place, so the inner loop stops at size - i.
     for (int i = 0; i < m.size() - 1; i++)
     {
       needNextPass = true;

       for (int j = 1; j < m.size() - i; j++)
       {
         if (m.get(j).toString().compareTo( m.get(j-1).toString() ) < 0)
         {
           // The swap uses remove and add: a copy of element j-1 goes into slot j, the original
           // j-1 is removed, and temp is inserted at j-1, so the two are exchanged. Each call
           // fires list model events, so the JList updates during the sort.
           Object temp = m.get(j);

           m.remove(j);
           m.add(j, m.get(j-1));
           m.remove(j-1);
           m.add(j-1, temp);

           needNextPass = false;
         }
       }

       if (needNextPass) {
         break;
       }
     }

     return m;
   }

   /**
    * Paints the Admin column as a centred checkbox; the cell value must be a Boolean, which both
    * table models return for column 1. One instance is returned for every cell and reset on each
    * call.
    */
   public class ColumnAdminRenderer
   extends JCheckBox
   implements TableCellRenderer
   {
     private static final long serialVersionUID = -215127161678321822L;

    public Component getTableCellRendererComponent
     (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
     {
       boolean checked = ((Boolean) value).booleanValue();

       setOpaque(false);
       setEnabled(true);
       setSelected(checked);

       // Background follows whether the row is selected.
       if (isSelected)
       {
         setBackground(table.getSelectionBackground());
       }
       else
       {
         setBackground(table.getBackground());
       }

       setHorizontalAlignment(JCheckBox.CENTER);

       return this;
     }
   }

   ////////////////////////////////////////////////////////////////////////
   //// inner class for SelectedRolesTable TableModel ////////////////////
   ///////////////////////////////////////////////////////////////////////
   private class SelectedRolessModel extends AbstractTableModel {
      private static final long serialVersionUID = -1999134389475107666L;
      /**
       * Column 0 shows the wrapped design object, column 1 the Admin flag; rows are read from
       * selectedRolesList as the table asks for them.
       */
      final String[] COL_NAMES = {Messages.getString("RolePropertyDialogOracle.Role"), Messages.getString("RolePropertyDialogOracle.Admin")}; //$NON-NLS-1$ //$NON-NLS-2$

      public int getColumnCount() {
         return COL_NAMES.length;
      }

      public int getRowCount() {
         return selectedRolesList.size();
      }

      public String getColumnName(int column) {
         return COL_NAMES[column];
      }

      /**
       * Only the Admin column is editable, and its edits arrive in setValueAt.
       */
      public boolean isCellEditable(int nRow, int nCol) {
         if (nCol == 1) {
            return true;
         } else {
            return false;
         }
      }

      /**
       * The column class comes from the first row: Boolean for the Admin column, which gives
       * JTable's checkbox editor, so a click passes setValueAt a Boolean.
       */
      public Class getColumnClass(int col) {
         return getValueAt(0, col).getClass();
      }

      /**
       * Only a Boolean written to column 1 changes anything; it sets the row's admin flag, which
       * setProperties later uses to choose the grant list.
       */
      public void setValueAt(Object value, int row, int col) {
         Role r = (Role) selectedRolesList.get(row);
         if (value instanceof Boolean){
           if (col == 1){
             r.setAdminOption(((Boolean)(value)).booleanValue());
           }
         }
      }


      public Object getValueAt(int rowIndex, int columnIndex) {
         Role r = (Role) selectedRolesList.get(rowIndex);
         Object o = null;
         if (columnIndex == 0){
            o = r.getObject();
         }else if (columnIndex == 1){
            // Autoboxed to Boolean, which the renderer's cast expects.
            o =  r.getAdminOption();
         }else{
            // Any other column index gives an empty string.
            o =  "";
         }
         return o;
      }
   }

   ////////////////////////////////////////////////////////////////////////
   //// inner class for SelectedSystemPrivilegesTable TableModel /////////
   ///////////////////////////////////////////////////////////////////////
   private class SelectedSystemPrivilegesModel extends AbstractTableModel {
      private static final long serialVersionUID = 7290076584038675384L;
      /**
       * Column 0 shows the privilege name, column 1 its Admin flag.
       */
      final String[] COL_NAMES = {Messages.getString("RolePropertyDialogOracle.Privilege"), Messages.getString("RolePropertyDialogOracle.Admin")}; //$NON-NLS-1$ //$NON-NLS-2$

      public int getColumnCount() {
         return COL_NAMES.length;
      }

      public int getRowCount() {
         return selectedSystemPrivilegesList.size();
      }

      public String getColumnName(int column) {
         return COL_NAMES[column];
      }

      public boolean isCellEditable(int nRow, int nCol) {
         if (nCol == 1) {
            return true;
         } else {
            return false;
         }
      }

      /**
       * As in the roles model, the first row supplies the class, so the Admin column gets a
       * checkbox editor.
       */
      public Class getColumnClass(int c) {
         return getValueAt(0, c).getClass();
      }

      /**
       * A Boolean in column 1 sets the privilege's admin flag, which decides its grant list on
       * save.
       */
      public void setValueAt(Object value, int row, int col) {
         SystemPrivilege sp = (SystemPrivilege) selectedSystemPrivilegesList.get(row);
         if (value instanceof Boolean){
           if (col == 1){
             sp.setAdminOption(((Boolean)(value)).booleanValue());
           }
         }
      }

      public Object getValueAt(int rowIndex, int columnIndex) {
         SystemPrivilege sp = (SystemPrivilege) selectedSystemPrivilegesList.get(rowIndex);
         Object o = null;
         if (columnIndex == 0){
            o = sp.getObject();
         }else if (columnIndex == 1){
            o =  sp.getAdminOption();
         }else{
            o =  "";
         }
         return o;

      }
   }

   ////////////////////////////////////////////////////////////////////////
   //// inner class for 'Remove Roles' button ///////////////////////////
   ///////////////////////////////////////////////////////////////////////
   private class RemoveRolesActionListener implements ActionListener {
      /**
       * Moves the selected table row back to the available list unless that object is already
       * there, re-sorting after the move. It then clears the table selection and selects, and
       * scrolls to, the moved object in the list.
       */
      public void actionPerformed(ActionEvent e) {
         
          Object lastAddedObj = null;
         // Single selection gives at most one index; with none, the loop is skipped and
         // lastAddedObj stays null.
         int[] selectedIndices = selectedRolesTable.getSelectedRows();
         for (int i = 0; i < selectedIndices.length; i++) {
            Role r = (Role) selectedRolesList.get(selectedIndices[i]);
            lastAddedObj =  r.getObject();
            if (!allRolesModel.contains(lastAddedObj)){
              selectedRolesList.remove(r);
              allRolesModel.addElement(r.getObject());
              sort(allRolesModel);
            }
         }
         // No table model event is fired for the list change; updateUI is what makes the table
         // show the new rows.
         selectedRolesTable.updateUI();
         selectedRolesTable.clearSelection();
         allRolesList.setSelectedValue(lastAddedObj, true);        
      }
   }

   ////////////////////////////////////////////////////////////////////////
   //// inner class for 'Add Roles' button ///////////////////////////////
   ///////////////////////////////////////////////////////////////////////
   private class AddRolesActionListener implements ActionListener {
      /**
       * Wraps each selected design role in a new Role, taking its name from toString and its
       * object ID from the RoleOracle, with admin off. Each is appended to the table list and
       * removed from the available list, then the table's last row is selected.
       */
      public void actionPerformed(ActionEvent e) {

          Object lastObjToBeAdded = null;
         if (!allRolesModel.isEmpty()) {
            // getSelectedValues returns every selected item, so several selected roles move in one
            // click.
            Object[] o = allRolesList.getSelectedValues();
            for (int i = 0; i < o.length; i++) {
               if (!selectedRolesList.contains(o[i])) {
                  Role r = new Role(o[i]);
                  r.setName(o[i].toString());
                  // The cast requires the list to hold RoleOracle objects, which is all that
                  // initProperties and the remove listener put there.
                  r.setObjectID(((RoleOracle)(o[i])).getObjectID());
                  selectedRolesList.add(r);
                  allRolesModel.removeElement(o[i]);

               }
            }
         }
         selectedRolesTable.updateUI();
         // Selecting the just-appended last row also enables the remove button through the table's
         // selection listener.
         selectedRolesTable.getSelectionModel().setSelectionInterval(selectedRolesTable.getRowCount() - 1, selectedRolesTable.getRowCount() - 1);
      }
   }

   ////////////////////////////////////////////////////////////////////////
   /////////// inner class for Roles ListSelectionHandler /////////////////
   ////////////////////////////////////////////////////////////////////////
   private class AllRolesListSelectionHandler implements ListSelectionListener {
      /**
       * Only in an editable dialog, and only on the final event of a selection gesture, does the
       * add button follow the list selection; otherwise it keeps its current state.
       */
      public void valueChanged(ListSelectionEvent e) {
         if (isEditable()) {
            if (!e.getValueIsAdjusting()) {
               if (allRolesList.getSelectedIndex() == -1) {
                  bnAddRoles.setEnabled(false);
               } else {
                  bnAddRoles.setEnabled(true);
               }
            }
         }
      }
   }

   ////////////////////////////////////////////////////////////////////////
   /////// inner class for Privileges ListSelectionHandler ///////////////
   ////////////////////////////////////////////////////////////////////////
   private class AllPrivilegesListSelectionHandler implements ListSelectionListener {
      /**
       * Same rule as for roles, applied to the privileges list and its add button.
       */
      public void valueChanged(ListSelectionEvent e) {
         if (isEditable()) {
            if (!e.getValueIsAdjusting()) {
               if (allPrivilegesList.getSelectedIndex() == -1) {
                  bnAddPrivileges.setEnabled(false);
               } else {
                  bnAddPrivileges.setEnabled(true);
               }
            }
         }
      }
   }

   ////////////////////////////////////////////////////////////////////////
   //// inner class for 'Remove Privileges' button //////////////////////
   ///////////////////////////////////////////////////////////////////////
   private class RemovePrivilegesActionListener implements ActionListener {
      /**
       * Moves the selected privilege back to the available list unless the name is already there,
       * then clears the table selection and selects and scrolls to that name in the list.
       */
      public void actionPerformed(ActionEvent e) {
         int[]  selectedIndices = selectedSystemPrivilegesTable.getSelectedRows();
         Object lastObjToBeAdded  = null;
         for (int i = 0; i < selectedIndices.length; i++) {
           SystemPrivilege sp = (SystemPrivilege) selectedSystemPrivilegesList.get(selectedIndices[i]);            
           // Remembered so the list can select and show the moved name after the loop.
           lastObjToBeAdded =  sp.getObject();
           if (!allPrivilegesModel.contains(lastObjToBeAdded)){         
             allPrivilegesModel.addElement(sp.getObject());
             selectedSystemPrivilegesList.remove(sp);
             sort(allPrivilegesModel);
           }
         }
         selectedSystemPrivilegesTable.updateUI();
         selectedSystemPrivilegesTable.clearSelection();
         allPrivilegesList.setSelectedValue(lastObjToBeAdded, true);
      }
   }

   ////////////////////////////////////////////////////////////////////////
   //// inner class for 'Add Privileges' button /////////////////////////
   ///////////////////////////////////////////////////////////////////////
   private class AddPrivilegesActionListener implements ActionListener {
      /**
       * Wraps each selected name in a new SystemPrivilege, appends it to the granted list, removes
       * the name from the available list and then selects the table's last row.
       */
      public void actionPerformed(ActionEvent e) {
         Object lastObjToBeAdded = null;
         if (!allPrivilegesModel.isEmpty()) {
            Object[] o = allPrivilegesList.getSelectedValues();
            for (int i = 0; i < o.length; i++) {
              if (!selectedSystemPrivilegesList.contains(o[i])){
                // The wrapper holds the name string itself; its admin flag starts false.
                SystemPrivilege sp = new SystemPrivilege((Object)o[i]);
                sp.setName(o[i].toString());
                selectedSystemPrivilegesList.add(sp);
                allPrivilegesModel.removeElement(o[i]);
              }
            }
         }
         selectedSystemPrivilegesTable.updateUI();
         selectedSystemPrivilegesTable.getSelectionModel().setSelectionInterval(selectedSystemPrivilegesTable.getRowCount() - 1, selectedSystemPrivilegesTable.getRowCount() - 1);                 
      }
   }
   
   /**
    * Row wrapper for the roles table: obj is the design's role object shown in column 0, objectID
    * is used for matching on load and for saving, and adminOption backs the Admin column.
    */
   class Role
   {
     Object  obj      = null;
     String  name     = "";
     /**
      * Empty until setObjectID; initProperties and AddRolesActionListener both set it from the
      * RoleOracle.
      */
     String  objectID = "";
     boolean adminOption = false;

     Role(Object obj) {
       this.obj = obj;
     }
     Object getObject(){
       return obj;        
     }

     void setName(String name){
       this.name = name;      
     }     
     String getName(){
       return name;        
     }

     void setObjectID(String objectID){
       this.objectID = objectID;      
     }

     String getObjectID(){
       return objectID;        
     }

     void setAdminOption(boolean adminOption){
       this.adminOption = adminOption;      
     }          

     boolean getAdminOption(){
       return adminOption;        
     }

   }
  
   /**
    * Row wrapper for the privileges table: obj is the privilege name string, shown in column 0 and
    * saved through toString, and adminOption backs the Admin column.
    */
   class SystemPrivilege
   {
     Object obj = null;
     String name = "";
     boolean adminOption = false;

     SystemPrivilege(Object obj) {
       this.obj = obj;
     }

     Object getObject(){
       return obj;        
     }

     void setName(String name){
       this.name = name;      
     }     
     String getName(){
       return name;        
     }

     void setAdminOption(boolean adminOption){
       this.adminOption = adminOption;      
     }          

     boolean getAdminOption(){
       return adminOption;        
     }

   }

   ////////////////////////////////////////////////////////////////////////
   ///////////// inner class to handle Permission Events //////////////////
   ////////////////////////////////////////////////////////////////////////
   private class PermissionsListener implements ActionListener {
      /**
       * Opens the permissions dialog for this role; the first click builds it with the application
       * view and design, and later clicks reuse it.
       */
      public void actionPerformed(ActionEvent e) {
         if (dialog == null) {
            dialog = new UserAndRolePermissionsDialogOracle(getAppView(), getStorageDesign(), role);
         }
         dialog.showDialog();
      }
   }
}
