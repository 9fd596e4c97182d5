/*
 * Shows a modal dialog for editing the object-level permissions that SQL Server users and roles
 * hold on one table or view proxy, and writes them back to the storage design's permission set.
 * Two tabbed JTables, users first and roles second, have one row per user or role. Each row holds
 * the grantee object, then one JButton per permission name, then an "as role" cell. A button's
 * text encodes the cell state and cell editors cycle it on click. The constructor builds the
 * tables and then loads current state with initProperties; OK and Apply read the button texts back
 * in setProperties.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class PermissionsPropertiesDialogSqlServer extends JDialog
  implements AbstractEditorConstants
{
  /**
   * Button texts are the only record of a cell's state: EMPTY_VALUE means not granted, CHECKED
   * granted, CHECKED_WITH_GRANT_OPTION granted with grant option, and COLUMN_CHECKED means only
   * column-level privileges exist for that permission. setProperties and hasSelected*Privileges
   * compare against these exact strings.
   */
  private static String EMPTY_VALUE = "";
  private static String CHECKED = "v";
  private static String CHECKED_WITH_GRANT_OPTION = "v->";
  /**
   * Action command that the button cell editors set on each edited button, so their
   * actionPerformed can tell a user click from other events.
   */
  protected static final String EDIT = Messages.getString("PermissionsPropertiesDialogSqlServer.Edit");

  private static String COLUMN_CHECKED = "c";

  /**
   * The table or view proxy being edited; whether it is a TableProxySqlServer decides which
   * permission list supplies the columns and whether the Columns button appears.
   */
  private StorageObject storageObject;

  /**
   * Reassigned by each init*Table call, so after addTabs it holds the panel of the tab built last,
   * the roles tab.
   */
  private JPanel objectsPanel;

  private UserSetSqlServer usersSet;

  private RoleSetSqlServer rolesSet;

  private ApplicationView appView;

  private StorageDesignSqlServer storageDesign;

  private JButton bnCancel;
  private JTabbedPane tpane;
  private JPanel jpanel;
  /**
   * Column permissions dialog kept between clicks of the Columns button and reused while the same
   * user or role stays selected.
   */
  private ColumnsPermissionsDialogSqlServer dialog;

  /**
   * Bound to Escape in the constructor; clicking Cancel runs CancelAction, so Escape closes the
   * dialog the same way the button does.
   */
  private Action escape = new AbstractAction()
  {
    public void actionPerformed(ActionEvent e) {
      bnCancel.doClick();
    }
  };

  private UsersTable usersTable;

  private RolesTable rolesTable;

  public PermissionsPropertiesDialogSqlServer(ApplicationView appView, StorageDesign storageDesign,
    StorageObject storageObject)
  {
    // The application frame is the dialog's owner. The storage design is cast to the SQL Server
    // subtype at once, so any other design type fails here with a ClassCastException.
    super(appView.getFrame());
    this.appView = appView;
    this.storageDesign = ((StorageDesignSqlServer)storageDesign);
    this.storageObject = storageObject;

    // Registers this dialog on the storage object; the windowClosed listener below clears it
    // again. That listener only fires because the close operation is DISPOSE_ON_CLOSE.
    this.storageObject.setDialogVisible(true, this);

    setResizable(false);

    addWindowListener(new WindowAdapter()
    {
      public void windowClosed(WindowEvent e) {
        storageObject.setDialogVisible(false, null);
      }
    });
    this.jpanel = new JPanel(new BorderLayout());
    // The tabbed pane is created lazily by getTabbedPane with a fixed preferred size, so pack()
    // below can size the dialog before any tab is added.
    this.jpanel.add(getTabbedPane(), "Center");

    setTitle(getCaption());
    setDefaultCloseOperation(2);

    JPanel bnPanel = new JPanel();
    // In read-only mode only a Close button is created, and the table models also refuse edits, so
    // nothing can reach setProperties.
    if (isEditable())
    {
      // Column-level permissions exist only for tables, so the Columns button is offered only when
      // the object is a TableProxySqlServer.
      if ((this.storageObject instanceof TableProxySqlServer)) {
        JButton btColumns = new JButton(Messages.getString("PermissionsPropertiesDialogSqlServer.Columns"));
        btColumns.addActionListener(new ColumnsPermissionsListener(this));
        btColumns.setCursor(Cursor.getPredefinedCursor(12));
        btColumns.setMnemonic('O');
        bnPanel.add(btColumns, "Before");
      }
      JButton bnOk = new JButton(Messages.getString("PermissionsPropertiesDialogSqlServer.OK"));
      bnOk.addActionListener(new OKAction());
      bnOk.setMnemonic('O');
      bnPanel.add(bnOk);
      getRootPane().setDefaultButton(bnOk);
      JButton bnApply = new JButton(Messages.getString("PermissionsPropertiesDialogSqlServer.Apply"));
      bnApply.addActionListener(new ApplyAction());
      bnApply.setMnemonic('A');
      bnPanel.add(bnApply);

      bnOk.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    }

    this.bnCancel = new JButton(isEditable() ? Messages.getString("PermissionsPropertiesDialogSqlServer.Cancel") : Messages.getString("PermissionsPropertiesDialogSqlServer.Close"));
    this.bnCancel.setMnemonic('C');
    this.bnCancel.addActionListener(new CancelAction());
    this.bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

    // 1 is JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape works while focus is anywhere
    // inside the content pane, including inside a table.
    final int noModifier = 1;

    JComponent getRootPane = (JComponent)getContentPane();
    getRootPane.getInputMap(noModifier).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
    getRootPane.getActionMap().put("ESCAPE", this.escape);

    bnPanel.add(this.bnCancel);

    this.jpanel.add(bnPanel, "South");
    getContentPane().add(this.jpanel);
    // pack() runs before the tabs exist. The size therefore comes from the tabbed pane's fixed
    // 820x320 preferred size plus the button row, and the tab contents are sized to fit inside it.
    pack();

    CommonUtil.centerOnScreen(this);
    // The order is required: addTabs creates usersTable and rolesTable and fills their rows, and
    // initProperties dereferences both tables to set button texts from existing permissions.
    addTabs();
    initProperties();

    setModal(true);
  }

  /**
   * False in viewer or logical-model-only mode. Both table models consult this in isCellEditable,
   * and the constructor uses it to choose between OK/Apply/Cancel and a lone Close button.
   */
  protected boolean isEditable()
  {
    return (!ApplicationView.IS_VIEWER) && (!ApplicationView.LOGICAL_MODEL_ONLY);
  }

  /**
   * Sets each permission button's text from the permission object that getPermission finds for
   * that row's user or role and this storage object. For a user the precedence is plain privilege
   * ("v"), then grant option ("v->"), then column privilege ("c"), else empty. With no permission
   * object every button is empty and the last column is left as built.
   */
  public void initProperties()
  {
    UserSqlServer user;
    JButton button;

    for (int i = 0; i < this.usersTable.getRowCount(); i++) {
      // Column 0 holds the UserSqlServer object itself, as placed there by initUsersTable.
      user = (UserSqlServer)this.usersTable.getValueAt(i, 0);
      for (int j = 0; j < this.usersTable.getColumnCount(); j++)
        if ((this.usersTable.getValueAt(i, j) instanceof JButton)) {
          button = (JButton)this.usersTable.getValueAt(i, j);
          if ((getPermission(user, this.storageObject) == null)) {
        	  button.setText(EMPTY_VALUE);
        	  button.updateUI();
          } else if (getPermission(user, this.storageObject).getPrivileges().indexOf(this.usersTable.getColumnName(j)) > -1) {
        	  button.setText(CHECKED);
        	  button.updateUI();
          } else if (getPermission(user, this.storageObject).getPrivilegesWithGrantOption().indexOf(this.usersTable.getColumnName(j)) > -1) {
        	  button.setText(CHECKED_WITH_GRANT_OPTION);
        	  button.updateUI();
          } else if (getPermission(user, this.storageObject).hasColPrivilege(this.usersTable.getColumnName(j))) {
            button.setText(COLUMN_CHECKED);
            button.updateUI();
          } else {
            button.setText(EMPTY_VALUE);
            button.updateUI();
          }
        } else if (j == this.usersTable.getColumnCount() - 1 && getPermission(user, this.storageObject) != null) {
          if(getPermission(user, this.storageObject).getAsRole() != null) {
            this.usersTable.setValueAt(getPermission(user, this.storageObject).getAsRole(), i, j);
          } else {
            this.usersTable.setValueAt("", i, j);
          }
        }
    }

    // Same pass for roles, except that grant option is not checked here, so a role's button shows
    // only "v", "c" or empty.
    RoleSqlServer role;
    for (int i = 0; i < this.rolesTable.getRowCount(); i++) {
      role = (RoleSqlServer)this.rolesTable.getValueAt(i, 0);
      for (int j = 0; j < this.rolesTable.getColumnCount(); j++)
        if ((this.rolesTable.getValueAt(i, j) instanceof JButton)) {
          button = (JButton)this.rolesTable.getValueAt(i, j);
          if ((getPermission(role, this.storageObject) == null)) {
        	  button.setText(EMPTY_VALUE);
        	  button.updateUI();
          }
          else if (getPermission(role, this.storageObject).getPrivileges().indexOf(this.rolesTable.getColumnName(j)) > -1) {
        	  button.setText(CHECKED);
        	  button.updateUI();
          } else if (getPermission(role, this.storageObject).hasColPrivilege(this.rolesTable.getColumnName(j))) {
            button.setText(COLUMN_CHECKED);
            button.updateUI();
          } else {
            button.setText(EMPTY_VALUE);
            button.updateUI();
          }
        } else if (j == this.rolesTable.getColumnCount() - 1 && getPermission(role, this.storageObject) != null) {
          if(getPermission(role, this.storageObject).getAsRole() != null) {
            this.rolesTable.setValueAt(getPermission(role, this.storageObject).getAsRole(), i, j);
          } else {
            this.rolesTable.setValueAt("", i, j);
          }
        }
    }
  }

  protected void addTabs()
  {
    initUsersTable();
    initRolesTable();
  }

  /**
   * Builds the Roles tab, which becomes tab index 1 because initUsersTable runs first. Each row is
   * the role followed by one fresh JButton per permission name for a table or a view. Example:
   * with three permission names a row is [role, b1, b2, b3], and the model's fifth column,
   * as-role, is not filled here.
   */
  private void initRolesTable()
  {
    this.rolesSet = this.storageDesign.getRoleSet();

    // The table must be created after rolesSet is read, but its model's column count depends only
    // on the storage object type.
    this.rolesTable = new PermissionsPropertiesDialogSqlServer.RolesTable();
    this.rolesTable.setSelectionMode(0);
    JScrollPane scroll = new JScrollPane(this.rolesTable);
    scroll.setPreferredSize(new Dimension(800, 280));
    scroll.setHorizontalScrollBar(new JScrollBar());
    scroll.setHorizontalScrollBarPolicy(30);
    this.objectsPanel = new JPanel();
    this.objectsPanel.add(scroll);
    getTabbedPane().addTab(Messages.getString("PermissionsPropertiesDialogSqlServer.Roles"), this.objectsPanel);
    this.rolesTable.updateUI();
    // The cast holds because RolesTable's constructor installs a RolesModel as its model.
    PermissionsPropertiesDialogSqlServer.RolesModel rolesDataModel = (RolesModel)rolesTable.getModel();

    int i = 0;
    // Iterates by index over the design's role set. An empty set gives an empty roles tab.
    for (int n = this.rolesSet.size(); i < n; i++) {
      RoleSqlServer role = (RoleSqlServer)this.rolesSet.getElement(i);

      String[] privileges;
      if ((this.storageObject instanceof TableProxySqlServer)) {
        privileges = (String[])PermissionsSqlServer.getTablePermissionsValues().toArray(new String[0]);
      }
      else {
        privileges = (String[])PermissionsSqlServer.getViewPermissionsValues().toArray(new String[0]);
      }

      Vector v = new Vector();
      v.addElement(role);

      for (int j = 0; j < privileges.length; j++) {
    	  JButton button = new JButton();
    	  v.addElement(button);
      }
      rolesDataModel.addRow(v.toArray());
    }
  }

  /**
   * Creates the tabbed pane on first use and returns the same instance afterwards. Tabs sit at the
   * bottom (placement 3 is JTabbedPane.BOTTOM).
   */
  private JTabbedPane getTabbedPane() {
    if (this.tpane == null) {
      this.tpane = new JTabbedPane();
      this.tpane.setPreferredSize(new Dimension(820, 320));
      this.tpane.setTabPlacement(3);
    }
    return this.tpane;
  }

  /**
   * Builds the Users tab, which becomes tab index 0; ColumnsPermissionsListener relies on that
   * index to tell the users tab from the roles tab.
   */
  private void initUsersTable() {
    this.usersSet = this.storageDesign.getUserSet();

    // The table's or view's owning user is removed from the set returned by getUserSet before rows
    // are built, so the owner gets no row.
    if ((this.storageObject instanceof TableProxySqlServer)) {
      if (((TableProxySqlServer)this.storageObject).getUser() != null)
        this.usersSet.remove(((TableProxySqlServer)this.storageObject).getUser());
    }
    else if (((this.storageObject instanceof TableViewProxySqlServer)) && 
      (((TableViewProxySqlServer)this.storageObject).getUser() != null)) {
      this.usersSet.remove(((TableViewProxySqlServer)this.storageObject).getUser());
    }

    this.usersTable = new PermissionsPropertiesDialogSqlServer.UsersTable();
    // Single-row selection (mode 0), so the Columns button acts on at most one selected grantee.
    this.usersTable.setSelectionMode(0);
    JScrollPane scroll = new JScrollPane(this.usersTable);
    scroll.setPreferredSize(new Dimension(800, 280));
    scroll.setHorizontalScrollBar(new JScrollBar());
    // 30 is HORIZONTAL_SCROLLBAR_AS_NEEDED, for when the permission columns are wider than the
    // 800-pixel viewport.
    scroll.setHorizontalScrollBarPolicy(30);
    this.objectsPanel = new JPanel();
    this.objectsPanel.add(scroll);
    getTabbedPane().addTab(Messages.getString("PermissionsPropertiesDialogSqlServer.Users"), this.objectsPanel);
    this.usersTable.updateUI();
    PermissionsPropertiesDialogSqlServer.UsersModel usersDataModel = (UsersModel)usersTable.getModel();

    int i = 0;
    for (int n = this.usersSet.size(); i < n; i++) {
      UserSqlServer user = (UserSqlServer)this.usersSet.getElement(i);

      String[] privileges;
      if ((this.storageObject instanceof TableProxySqlServer)) {
        privileges = (String[])PermissionsSqlServer.getTablePermissionsValues().toArray(new String[0]);
      }
      else {
        privileges = (String[])PermissionsSqlServer.getViewPermissionsValues().toArray(new String[0]);
      }

      Vector v = new Vector();
      v.addElement(user);

      for (int j = 0; j < privileges.length; j++) {
    	  JButton button = new JButton();
    	  v.addElement(button);
      }
      usersDataModel.addRow(v.toArray());
    }
  }

  /**
   * Writes the button states back into the design's permission set, first for users and then for
   * roles. A row with any "v", "v->" or "c" button keeps or gains a permission object, which is
   * cleared and refilled from the buttons. A row with none has its existing permission object
   * removed. OK and Apply both call this.
   */
  protected void setProperties()
  {
    for (int i = 0; i < this.usersTable.getRowCount(); i++) {
      UserSqlServer user = (UserSqlServer)this.usersTable.getValueAt(i, 0);
      PermissionsSqlServer permissions = getPermission(user, this.storageObject);
      // A row with only "c" buttons counts as selected, so its permission object is kept even
      // though no object-level privilege is added back after clear().
      if (hasSelectedUserPrivileges(i)) {
        if (permissions == null) {
          // A new permission object is linked to the user and to either the table or the view,
          // matching the fields that getPermission compares.
          permissions = this.storageDesign.getPermissionsSet().createPermissions();
          permissions.setUser(user);
          if ((this.storageObject instanceof TableProxySqlServer))
            permissions.setTable((TableProxySqlServer)this.storageObject);
          else if ((this.storageObject instanceof TableViewProxySqlServer)) {
            permissions.setView((TableViewProxySqlServer)this.storageObject);
          }
        }

        // Clearing first makes the permission reflect exactly the current button texts; buttons
        // showing "c" or empty add nothing back.
        permissions.clear();
        JButton button;

        for (int j = 0; j < this.usersTable.getColumnCount(); j++) {

          if((this.usersTable.getValueAt(i, j) instanceof JButton)) {
            button = (JButton)this.usersTable.getValueAt(i, j);
            if (button.getText().equals(CHECKED)) {
              permissions.setPrivileges(this.usersTable.getColumnName(j));
            } else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
              permissions.setPrivilegesWithGrantOption(this.usersTable.getColumnName(j));
            }
          } else if(this.usersTable.getValueAt(i, j) instanceof RoleSqlServer && getPermission(user, this.storageObject) != null) {
            RoleSqlServer asRole = (RoleSqlServer)this.usersTable.getValueAt(i, j);
            getPermission(user, this.storageObject).setAsRole(asRole);
          }
        }
      }
      else if (permissions != null)
        this.storageDesign.getPermissionsSet().remove(permissions);
    }
    RoleSqlServer role;
    PermissionsSqlServer permissions;
    JButton button;
    // Role rows follow the same rule as user rows, with setRole instead of setUser.
    for (int i = 0; i < this.rolesTable.getRowCount(); i++) {
      role = (RoleSqlServer)this.rolesTable.getValueAt(i, 0);
      permissions = getPermission(role, this.storageObject);
      if (hasSelectedRolePrivileges(i)) {
        if (permissions == null) {
          permissions = this.storageDesign.getPermissionsSet().createPermissions();
          permissions.setRole(role);
          if ((this.storageObject instanceof TableProxySqlServer))
            permissions.setTable((TableProxySqlServer)this.storageObject);
          else if ((this.storageObject instanceof TableViewProxySqlServer)) {
            permissions.setView((TableViewProxySqlServer)this.storageObject);
          }
        }

        permissions.clear();

        for (int j = 0; j < this.rolesTable.getColumnCount(); j++) {
          if((this.rolesTable.getValueAt(i, j) instanceof JButton)) {
            button = (JButton)this.rolesTable.getValueAt(i, j);
            if (button.getText().equals(CHECKED)) {
              permissions.setPrivileges(this.rolesTable.getColumnName(j));
            } else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
              permissions.setPrivilegesWithGrantOption(this.rolesTable.getColumnName(j));
            }
          } else if(this.rolesTable.getValueAt(i, j) instanceof RoleSqlServer && getPermission(role, this.storageObject) != null) {
            RoleSqlServer asRole = (RoleSqlServer)this.rolesTable.getValueAt(i, j);
            getPermission(role, this.storageObject).setAsRole(asRole);
          }
        }
      }
      else if (permissions != null)
        this.storageDesign.getPermissionsSet().remove(permissions);
    }
  }

  /**
   * Dialog title, also used by the constructor's setTitle call.
   */
  public String getCaption()
  {
    return Messages.getString("PermissionsPropertiesDialogSqlServer.Permissions");
  }

  /**
   * Returns the user set as left by initUsersTable, so it is null before the tables are built.
   */
  public UserSetSqlServer getUsersSet()
  {
    return this.usersSet;
  }

  /**
   * Linear scan of the design's permission set. It returns the first entry whose user or role is
   * the given object by identity, and whose table or view is the given storage object by identity.
   * Equal but distinct objects do not match. Returns null when nothing matches.
   */
  private PermissionsSqlServer getPermission(StorageObject user, StorageObject storageObject)
  {
    PermissionsSqlServer permissions = null;
    Iterator iter = this.storageDesign.getPermissionsSet().iterator();
    while (iter.hasNext()) {
      permissions = (PermissionsSqlServer)iter.next();
      if (((permissions.getUser() == user) || (permissions.getRole() == user)) && (
        ((permissions.getTable() == storageObject) || (permissions.getView() == storageObject)))) {
        return permissions;
      }
    }

    return null;
  }

  /**
   * Scans from column 1 because column 0 holds the user; non-button cells such as the as-role
   * column are skipped. True as soon as one button shows "v", "v->" or "c".
   */
  private boolean hasSelectedUserPrivileges(int row)
  {
    JButton button;
    for (int i = 1; i < this.usersTable.getColumnCount(); i++) {
      if((this.usersTable.getValueAt(row, i) instanceof JButton)) {
        button = (JButton)this.usersTable.getValueAt(row, i);
        if ((button.getText().equals(CHECKED)) || (button.getText().equals(CHECKED_WITH_GRANT_OPTION)))
          return true;
        if(button.getText().equals(COLUMN_CHECKED)) {
          return true;
        }
      }
    }
    return false;
  }
  /**
   * Role counterpart of hasSelectedUserPrivileges with the same rules.
   */
  private boolean hasSelectedRolePrivileges(int row)
  {
    JButton button;
    for (int i = 1; i < this.rolesTable.getColumnCount(); i++) {
      if((this.rolesTable.getValueAt(row, i) instanceof JButton)) {
        button = (JButton)this.rolesTable.getValueAt(row, i);
        if ((button.getText().equals(CHECKED)) || (button.getText().equals(CHECKED_WITH_GRANT_OPTION)))
          return true;
        if(button.getText().equals(COLUMN_CHECKED)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Marks the cell for one user or role and one permission name as "c". The row is found by
   * identity in column 0; if the object is absent, row stays 0 and the first row's cell is
   * changed. The permission column is matched case-insensitively against the model's column names,
   * so "select" matches "SELECT".
   */
  public void setColumnPermissions(StorageObject object, String columnName)
  {
    JButton button;
    int row = 0;
    if ((object instanceof UserSqlServer)) {
      for (int i = 0; i < this.usersTable.getRowCount(); i++) {
        if (this.usersTable.getValueAt(i, 0) == object) {
          row = i;
          break;
        }
      }
      for (int i = 1; i < this.usersTable.getColumnCount(); i++) {
        if(((UsersModel)usersTable.getModel()).getColumnName(i).equalsIgnoreCase(columnName)) {
          button = (JButton)this.usersTable.getValueAt(row, i);
          button.setText(COLUMN_CHECKED);
          // updateUI repaints the table, since the button was changed directly rather than through
          // the model.
          this.usersTable.updateUI();
        }
      }
    } else if((object instanceof RoleSqlServer)) {
      for (int i = 0; i < this.rolesTable.getRowCount(); i++) {
        if (this.rolesTable.getValueAt(i, 0) == object) {
          row = i;
          break;
        }
      }
      for (int i = 1; i < this.rolesTable.getColumnCount(); i++) {
        if(((RolesModel)rolesTable.getModel()).getColumnName(i).equalsIgnoreCase(columnName)) {
          button = (JButton)this.rolesTable.getValueAt(row, i);
          button.setText(COLUMN_CHECKED);
          this.rolesTable.updateUI();
        }
      }
    }

  }

  /**
   * Reverse of setColumnPermissions, using the same row and column lookup. It only resets a button
   * that shows "c", so a "v" or "v->" on the same cell is kept. No repaint is requested here.
   */
  public void clearColumnPermissions(StorageObject object, String columnName)
  {
    JButton button;
    int row = 0;

    if((object instanceof UserSqlServer)) {
      for (int i = 0; i < this.usersTable.getRowCount(); i++) {
        if (this.usersTable.getValueAt(i, 0) == object) {
          row = i;
          break;
        }
      }
      for (int i = 1; i < this.usersTable.getColumnCount(); i++) {
        if(((UsersModel)usersTable.getModel()).getColumnName(i).equalsIgnoreCase(columnName)) {
          button = (JButton)this.usersTable.getValueAt(row, i);
          if(button.getText().equalsIgnoreCase(COLUMN_CHECKED)) {
            button.setText(EMPTY_VALUE);
          }
        }
      }
    } else if((object instanceof RoleSqlServer)) {
      for (int i = 0; i < this.rolesTable.getRowCount(); i++) {
        if (this.rolesTable.getValueAt(i, 0) == object) {
          row = i;
          break;
        }
      }
      for (int i = 1; i < this.rolesTable.getColumnCount(); i++) {
        if(((RolesModel)rolesTable.getModel()).getColumnName(i).equalsIgnoreCase(columnName)) {
          button = (JButton)this.rolesTable.getValueAt(row, i);
          if(button.getText().equalsIgnoreCase(COLUMN_CHECKED)) {
            button.setText(EMPTY_VALUE);
          }
        }
      }
    }
  }

  /**
   * Editor for role permission buttons. A click toggles between empty and "v"; a "c" button is
   * left unchanged by a click. The editor value is the same JButton, so the table stores the
   * button object back and only its text changes.
   */
  class ButtonRoleTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
  {
    JButton button;

    ButtonRoleTableCellEditor()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      if (EDIT.equals(e.getActionCommand())) {
        JButton button = (JButton)e.getSource();
        if (button.getText() == null) {
          button.setText(EMPTY_VALUE);
        } else if (button.getText().equals(CHECKED)) {
          button.setText(EMPTY_VALUE);
        } else if (button.getText().equals(EMPTY_VALUE)) {
          button.setText(CHECKED);
        }
      } else {
          // Events with another action command rewrite the button's current text unchanged.
          button.setText(button.getText().toString());
      }
    }

    public Object getCellEditorValue()
    {
      return this.button;
    }

    /**
     * Called by JTable when editing starts; the cell value must be the row's JButton. A fresh
     * editor is returned by RolesTable.getCellEditor for each edit, so earlier editors of this
     * class are detached from the button before this one is added; otherwise one click would be
     * handled once per past edit.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      this.button = ((JButton)value);
      if (this.button != null) {
        this.button.setOpaque(true);
        this.button.setBackground(table.getBackground());
        this.button.setActionCommand(EDIT);
        CommonUtil.removeActionListeners(this.button, ButtonRoleTableCellEditor.class);
        this.button.addActionListener(this);
        this.button.setBorderPainted(true);

        return this.button;
      }
      return null;
    }
  }

  /**
   * Editor for user permission buttons. A click cycles empty → "v" → "v->" → empty, which is how a
   * user gains the grant option. A "c" button is not changed by a click.
   */
  class ButtonUserTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
  {
    JButton button;

    ButtonUserTableCellEditor() {
    }

    public void actionPerformed(ActionEvent e) {
      if (EDIT.equals(e.getActionCommand()))
      {
        JButton button = (JButton)e.getSource();
        if((button.getText() == null)) {
          button.setText(EMPTY_VALUE);
        } else if (button.getText().equals(CHECKED)) {
          button.setText(CHECKED_WITH_GRANT_OPTION);
        } else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
          button.setText(EMPTY_VALUE);
        } else if((button.getText().equals(EMPTY_VALUE))) {
          button.setText(CHECKED);
        }
      } else {
          button.setText(button.getText().toString());
      }
    }

    public Object getCellEditorValue() {
      return this.button;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      this.button = ((JButton)value);
      if (this.button != null) {
        this.button.setOpaque(true);
        this.button.setBackground(table.getBackground());
        this.button.setActionCommand(EDIT);
        CommonUtil.removeActionListeners(this.button, ButtonUserTableCellEditor.class);
        this.button.addActionListener(this);
        this.button.setBorderPainted(true);

        return this.button;
      }
      return null;
    }
  }

  /**
   * Paints a permission cell as a button whose label is the cell JButton's text with two leading
   * spaces, in the selection or normal table background. The table creates a new renderer on every
   * getCellRenderer call.
   */
  class ButtonTableCellRenderer extends JButton
    implements TableCellRenderer
  {
    ButtonTableCellRenderer()
    {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      setOpaque(true);
      if (isSelected)
        setBackground(table.getSelectionBackground());
      else {
        setBackground(table.getBackground());
      }

      setText(value == null ? "" : "  " + ((JButton)value).getText());

      return this;
    }
  }

  /**
   * Renders the grantee column and the as-role column through the value's toString, left-aligned
   * with two leading spaces. Null renders as blank.
   */
  class LabelTableCellRenderer extends JLabel
    implements TableCellRenderer
  {
    LabelTableCellRenderer()
    {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      setOpaque(true);
      if (isSelected)
        setBackground(table.getSelectionBackground());
      else {
        setBackground(table.getBackground());
      }

      this.setHorizontalAlignment(SwingConstants.LEFT);

      setText(value == null ? "" : "  " + value.toString());

      return this;
    }
  }

  /**
   * Closes without writing anything back; button changes made since the last Apply are discarded.
   * Escape reaches this through bnCancel.doClick.
   */
  private class CancelAction
    implements ActionListener
  {
    private CancelAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      PermissionsPropertiesDialogSqlServer.this.dispose();
    }
  }

  /**
   * Writes the table state into the permission set and marks the storage object dirty, keeping the
   * dialog open.
   */
  private class ApplyAction
    implements ActionListener
  {
    private ApplyAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      PermissionsPropertiesDialogSqlServer.this.setProperties();
      PermissionsPropertiesDialogSqlServer.this.storageObject.setDirty(true);
    }
  }

  /**
   * Same as Apply, then disposes the dialog, which fires windowClosed and clears the dialog
   * registration on the storage object.
   */
  private class OKAction
    implements ActionListener
  {
    private OKAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      PermissionsPropertiesDialogSqlServer.this.setProperties();
      PermissionsPropertiesDialogSqlServer.this.storageObject.setDirty(true);
      PermissionsPropertiesDialogSqlServer.this.dispose();
    }
  }

  /**
   * Opens the column permissions dialog for the grantee selected on the visible tab; index 0 is
   * the users tab. A new dialog is built only when the selected grantee differs from the cached
   * one. If nothing is selected but an earlier dialog exists, that earlier dialog is shown again.
   */
  private class ColumnsPermissionsListener
    implements ActionListener
  {
    PermissionsPropertiesDialogSqlServer permDialog;

    public ColumnsPermissionsListener(PermissionsPropertiesDialogSqlServer permDialog)
    {
      this.permDialog = permDialog;
    }

    public void actionPerformed(ActionEvent e)
    {
      StorageObject selectedObject = null;

      if (PermissionsPropertiesDialogSqlServer.this.tpane.getSelectedIndex() == 0) {
        if (PermissionsPropertiesDialogSqlServer.this.usersTable.getSelectedRow() > -1)
          selectedObject = (StorageObject)PermissionsPropertiesDialogSqlServer.this.usersTable.getValueAt(PermissionsPropertiesDialogSqlServer.this.usersTable.getSelectedRow(), 0);
      }
      else if (PermissionsPropertiesDialogSqlServer.this.rolesTable.getSelectedRow() > -1) {
        selectedObject = (StorageObject)PermissionsPropertiesDialogSqlServer.this.rolesTable.getValueAt(PermissionsPropertiesDialogSqlServer.this.rolesTable.getSelectedRow(), 0);
      }

      if ((selectedObject != null) && (
        (PermissionsPropertiesDialogSqlServer.this.dialog == null) || (PermissionsPropertiesDialogSqlServer.this.dialog.getUser() != selectedObject))) {
        // This dialog is passed along so the column dialog can reach back to it, for example
        // through setColumnPermissions or clearColumnPermissions.
        PermissionsPropertiesDialogSqlServer.this.dialog = new ColumnsPermissionsDialogSqlServer(PermissionsPropertiesDialogSqlServer.this.appView, PermissionsPropertiesDialogSqlServer.this.storageDesign, PermissionsPropertiesDialogSqlServer.this.storageObject, selectedObject, this.permDialog);
      }

      if (PermissionsPropertiesDialogSqlServer.this.dialog != null)
        PermissionsPropertiesDialogSqlServer.this.dialog.show();
    }
  }

  /**
   * Model for the roles table. Its columns are the role, one column per permission name and the
   * as-role column, so the count is the number of values plus two. Rows live in
   * DefaultTableModel's dataVector.
   */
  public class RolesModel extends DefaultTableModel
  {
    public RolesModel()
    {
    }

    public int getColumnCount()
    {
      String[] privilegesValues ;
      // Table objects use the table privilege list and any other object uses the view list.
      if ((PermissionsPropertiesDialogSqlServer.this.storageObject instanceof TableProxySqlServer))
        privilegesValues = PermissionsSqlServer.getTablePrivilegesValues();
      else {
        privilegesValues = PermissionsSqlServer.getViewPrivilegesValues();
      }

      return privilegesValues.length + 2;
    }

    public int getRowCount()
    {
      if (this.dataVector == null) {
        return 0;
      }

      return this.dataVector.size();
    }

    /**
     * Maps a column index to its header. Column 0 is "Role", the last column is "As Role", and
     * column i in between is permission value i-1. Example: with three values there are five
     * columns, and column 2 is the second value. These names are also what setProperties stores as
     * privileges.
     */
    public String getColumnName(int column)
    {
      Object[] privileges;
      int i;
      if ((PermissionsPropertiesDialogSqlServer.this.storageObject instanceof TableProxySqlServer))
        privileges = PermissionsSqlServer.getTablePermissionsValues().toArray();
      else {
        privileges = PermissionsSqlServer.getViewPermissionsValues().toArray();
      }
      if (column == 0)
        return Messages.getString("PermissionsPropertiesDialogSqlServer.Role");
      if (column == getColumnCount() - 1)
        return Messages.getString("PermissionsPropertiesDialogSqlServer.AsRole");


      for (i = 1; i < getColumnCount()-1; i++) {
        if (column == i)
          return privileges[(i - 1)].toString();
      }
      return "";
    }

    /**
     * Column 0, the grantee, is never editable, and nothing is editable in read-only mode.
     */
    public boolean isCellEditable(int row, int column)
    {
      if (!PermissionsPropertiesDialogSqlServer.this.isEditable()) {
        return false;
      }
      return column > 0;
    }

    public Vector getData()
    {
      return this.dataVector;
    }

    public void setData(Vector data) {
      this.dataVector = data;
    }

    /**
     * The class is taken from the value in row 0, so this requires at least one row with a
     * non-null value in column c.
     */
    public Class getColumnClass(int c)
    {
      return getValueAt(0, c).getClass();
    }
  }

  /**
   * JTable for the roles tab that picks the renderer and editor per column: labels and a role
   * combo box for the first and last columns, and buttons in between.
   */
  class RolesTable extends JTable
  {
    PermissionsPropertiesDialogSqlServer.RolesModel dataModel;

    public RolesTable()
    {
      this.dataModel = new PermissionsPropertiesDialogSqlServer.RolesModel();
      setModel(this.dataModel);
    }

    public void clearTable() {
      for (int i = this.dataModel.getRowCount() - 1; i > -1; i--)
        this.dataModel.removeRow(i);
    }

    public JTableHeader getHeader()
    {
      return this.tableHeader;
    }

    public TableCellRenderer getCellRenderer(int row, int column)
    {
      // Every column except the grantee and the as-role column is a permission button.
      if ((column != 0) && (column != getColumnCount()-1)){
        return new PermissionsPropertiesDialogSqlServer.ButtonTableCellRenderer();
      }

      return new PermissionsPropertiesDialogSqlServer.LabelTableCellRenderer();
    }

    public TableCellEditor getCellEditor(int row, int column)
    {
      if ((column == 0)) {
        return super.getCellEditor();
      }

      // The as-role editor offers an empty entry followed by every role in the design except one
      // named PUBLIC (case-insensitive). The list is rebuilt on each edit, so it follows the
      // current role set.
      if (column == getColumnCount()-1) {
    	RoleSetSqlServer roleSet = PermissionsPropertiesDialogSqlServer.this.storageDesign.getRoleSet();
        Vector options = new Vector();
        options.addElement("");
        for(int i=0; i<roleSet.size(); i++) {
          if(!((RoleSqlServer)roleSet.getElement(i)).getName().equalsIgnoreCase("PUBLIC")) {
            options.addElement(roleSet.getElement(i));
          }
        }
        JComboBox comboBox = new JComboBox();
        comboBox.setModel(new DefaultComboBoxModel(options));
        return new DefaultCellEditor(comboBox);
      }

      return new PermissionsPropertiesDialogSqlServer.ButtonRoleTableCellEditor();
    }
  }

  /**
   * JTable for the users tab. It has the same layout as RolesTable, except that permission cells
   * use the user editor, which also offers the grant option.
   */
  class UsersTable extends JTable
  {
    PermissionsPropertiesDialogSqlServer.UsersModel dataModel;

    public UsersTable()
    {
      this.dataModel = new PermissionsPropertiesDialogSqlServer.UsersModel();
      setModel(this.dataModel);
    }

    public void clearTable() {
      for (int i = this.dataModel.getRowCount() - 1; i > -1; i--)
        this.dataModel.removeRow(i);
    }

    public JTableHeader getHeader()
    {
      return this.tableHeader;
    }

    public TableCellRenderer getCellRenderer(int row, int column)
    {
      if ((column != 0) && (column != getColumnCount()-1)){
        return new PermissionsPropertiesDialogSqlServer.ButtonTableCellRenderer();
      }

      return new PermissionsPropertiesDialogSqlServer.LabelTableCellRenderer();
    }

      /**
       * Column 0 is never edited because the model refuses it; the last column gets the same role
       * combo box as the roles table.
       */
      public TableCellEditor getCellEditor(int row, int column)
    {
      if ((column == 0)) {
        return super.getCellEditor();
      }

      if (column == getColumnCount()-1) {
    	    RoleSetSqlServer roleSet = PermissionsPropertiesDialogSqlServer.this.storageDesign.getRoleSet();
    	        Vector options = new Vector();
    	        options.addElement("");
    	        for(int i=0; i<roleSet.size(); i++) {
    	          if(!((RoleSqlServer)roleSet.getElement(i)).getName().equalsIgnoreCase("PUBLIC")) {
    	            options.addElement(roleSet.getElement(i));
    	          }
    	        }
    	        JComboBox comboBox = new JComboBox();
    	        comboBox.setModel(new DefaultComboBoxModel(options));
    	        return new DefaultCellEditor(comboBox);
      }

      return new PermissionsPropertiesDialogSqlServer.ButtonUserTableCellEditor();
    }
  }

  /**
   * Model for the users table. Its column count and names come from the same permission list as
   * its column names: the user, one column per permission value, then as-role.
   */
  public class UsersModel extends DefaultTableModel
  {
    public UsersModel()
    {
    }

    public int getColumnCount()
    {
      Object[] privileges;
      if ((PermissionsPropertiesDialogSqlServer.this.storageObject instanceof TableProxySqlServer))
        privileges = PermissionsSqlServer.getTablePermissionsValues().toArray();
      else {
        privileges = PermissionsSqlServer.getViewPermissionsValues().toArray();
      }

      return privileges.length + 2;
    }

    public int getRowCount()
    {
      if (this.dataVector == null) {
        return 0;
      }

      return this.dataVector.size();
    }

    public String getColumnName(int column)
    {
      Object[] privileges;
      int i;
      if ((PermissionsPropertiesDialogSqlServer.this.storageObject instanceof TableProxySqlServer))
        privileges = PermissionsSqlServer.getTablePermissionsValues().toArray();
      else {
        privileges = PermissionsSqlServer.getViewPermissionsValues().toArray();
      }
      // Column 0 is "User" and the last column is "As Role"; the rest map to permission values by
      // index minus one, as in RolesModel.
      if (column == 0)
        return Messages.getString("PermissionsPropertiesDialogSqlServer.User");
      if (column == getColumnCount() - 1)
        return Messages.getString("PermissionsPropertiesDialogSqlServer.AsRole");


      for (i = 1; i < getColumnCount()-1; i++) {
        if (column == i)
          return privileges[(i - 1)].toString();
      }

      return "";
    }

    public boolean isCellEditable(int row, int column)
    {
      if (!PermissionsPropertiesDialogSqlServer.this.isEditable()) {
        return false;
      }
      return column > 0;
    }

    public Vector getData()
    {
      return this.dataVector;
    }

    public void setData(Vector data) {
      this.dataVector = data;
    }

    /**
     * Like RolesModel, the class comes from row 0, which requires at least one row with a non-null
     * value in column c.
     */
    public Class getColumnClass(int c)
    {
      return getValueAt(0, c).getClass();
    }
  }
}
