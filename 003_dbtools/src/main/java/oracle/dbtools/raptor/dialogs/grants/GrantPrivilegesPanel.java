/*
 * Grants privileges on one database object to a user or role, or revokes them. The constructor
 * lays out a user combo, two privilege lists with move buttons and a grant-option box, then init
 * fills the combo by query and the first list from privileges.properties for the object's type.
 * When the dialog's OK reaches actionPerformed, getSql joins the chosen privileges into a single
 * GRANT or REVOKE statement. It runs on the object's connection while that connection is locked,
 * followed by the post action. setRevoke switches to the REVOKE form and disables the grant
 * option.
 */
package oracle.dbtools.raptor.dialogs.grants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.Logger;
import oracle.dbtools.util.Resource;

/**
 * Grant/Revoke Privileges Panel: the privileges of the object's type are moved from the
 * available list to the chosen one; OK grants them to (or revokes them from) the user picked,
 * then the post action refreshes the views.
 */
public class GrantPrivilegesPanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;

    /**
     * init makes the combo editable, so the selected item may be typed text as well as a listed
     * name.
     */
    protected JComboBox cbxUsers = new JComboBox();
    protected JCheckBox chkAdmin = new JCheckBox(CreateDialogArb.getString("GrantPrivilegesPanel.GRANT_OPTION"));
    /**
     * mdlPrivFrom holds the privileges not chosen and mdlPrivTo the chosen ones; move takes a
     * value out of one model and puts it in the other, never copying it.
     */
    protected DefaultListModel mdlPrivFrom = new DefaultListModel();
    protected DefaultListModel mdlPrivTo = new DefaultListModel();

    private final DBObject m_dbObject;
    private final ObjectActionController.ObjectActionPostProcess m_postAction;
    private boolean m_revoke;

    public GrantPrivilegesPanel(DBObject dbObject, ObjectActionController.ObjectActionPostProcess postAction) {
        super(new GridBagLayout());
        m_dbObject = dbObject;
        m_postAction = postAction;
        // Declared final so the button listeners below can reach the lists whose selections they
        // move.
        final JList from = new JList(mdlPrivFrom);
        final JList to = new JList(mdlPrivTo);
        JButton add = new JButton(">");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(from, mdlPrivFrom, mdlPrivTo);
            }
        });
        JButton remove = new JButton("<");
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(to, mdlPrivTo, mdlPrivFrom);
            }
        });
        // Row 0 holds the user label and the combo spanning columns 1–2. In rows 1–2 the lists sit
        // in columns 0 and 2, each spanning both rows. The ">" button is anchored south in row 1
        // and "<" north in row 2, so the two meet in the middle. Row 3 holds the checkbox across
        // all three columns.
        Insets insets = new Insets(4, 4, 4, 4);
        add(new JLabel(CreateDialogArb.getString("GrantPrivilegesPanel.USER")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(cbxUsers, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(new JScrollPane(from), new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));
        add(add, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.SOUTH, GridBagConstraints.NONE, insets, 0, 0));
        add(remove, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.NONE, insets, 0, 0));
        add(new JScrollPane(to), new GridBagConstraints(2, 1, 1, 2, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));
        add(chkAdmin, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        // init runs last because it reads m_dbObject, which must already be set.
        init();
    }

    private static void move(JList list, DefaultListModel from, DefaultListModel to) {
        // getSelectedValuesList returns a separate list, so removing from the model inside the
        // loop does not disturb the iteration.
        for (Object value : list.getSelectedValuesList()) {
            from.removeElement(value);
            to.addElement(value);
        }
    }

    public DBObject getDBObject() {
        return m_dbObject;
    }

    /**
     * Revoking has no grant option to give.
     */
    public void setRevoke(boolean revoke) {
        m_revoke = revoke;
        // getSql ignores the box when revoking, so disabling it only keeps the dialog consistent.
        chkAdmin.setEnabled(!revoke);
    }

    /**
     * Lists the users and roles to grant to, and the privileges of the object's type.
     */
    protected void init() {
        Connection conn = m_dbObject.getConnection();
        List<String> binds = new ArrayList<String>();
        binds.add(m_dbObject.getSchemaName());
        // :SCHEMA is bound to the object's schema name, so the owner is left out of the list;
        // 'PUBLIC' is added by the union and sorted in with the user names.
        cbxUsers.setModel(new SQLComboxModel(conn, "select 'PUBLIC' from dual union all select username from all_users where username <> :SCHEMA order by 1", //$NON-NLS-1$
                                             binds, null));
        cbxUsers.setEditable(true);
        try {
            // The list is cleared first, so calling init again does not duplicate entries.
            mdlPrivFrom.removeAllElements();
            for (String priv : getAvailablePrivileges()) {
                mdlPrivFrom.addElement(priv);
            }
        } catch (IOException e) {
            // If the file cannot be read, the warning is logged and the available list stays
            // empty.
            Logger.warn(getClass(), e);
        }
    }

    /**
     * The privileges listed for the object's type (spaces in it read as underscores), none for a
     * type not listed.
     */
    protected String[] getAvailablePrivileges() throws IOException {
        Properties props = new Properties();
        props.load(Resource.getResourceAsStream(GrantPrivilegesPanel.class, "privileges.properties")); //$NON-NLS-1$
        // A type such as "MATERIALIZED VIEW" is looked up as key "MATERIALIZED_VIEW"; a value
        // "SELECT,INSERT" gives two entries.
        String privs = props.getProperty(m_dbObject.getObjectType().replace(' ', '_'));
        return privs != null ? privs.split(",") : new String[0];
    }

    /**
     * OK of the dialog: grants or revokes the chosen privileges, runs the post action and closes
     * the dialog; an error is shown and the dialog stays open.
     */
    public void actionPerformed(ActionEvent e) {
        Object user = cbxUsers.getSelectedItem();
        // With no user or no chosen privilege the call returns at once: nothing runs and the
        // dialog stays open.
        if (user == null || mdlPrivTo.isEmpty()) {
            return;
        }
        String sql = getSql(user.toString().trim());
        Connection conn = m_dbObject.getConnection();
        // When the connection cannot be locked nothing runs and the dialog stays open.
        if (!Connections.getInstance().lock(conn)) {
            return;
        }
        try (Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
            if (m_postAction != null) {
                // The post action runs only after the statement succeeded.
                m_postAction.run();
            }
            // The dialog is closed only on success; on an SQLException the error dialog shows the
            // statement and this dialog stays open.
            if (e.getSource() instanceof JEWTDialog) {
                ((JEWTDialog) e.getSource()).closeDialog(true);
            }
        } catch (SQLException ex) {
            SQLErrorDialog.showErrorDialog(m_dbObject.getConnectionName(), this, CreateDialogArb.getString("GrantPrivilegesPanel.ERROR"), ex, sql, 0);
        } finally {
            // The lock taken above is released on every path once it was obtained.
            Connections.getInstance().unlock(conn);
        }
    }

    private String getSql(String user) {
        StringBuilder privs = new StringBuilder();
        // Example: SELECT and INSERT chosen on HR.EMP for SCOTT with the box ticked gives GRANT
        // SELECT, INSERT ON "HR"."EMP" TO "SCOTT" WITH GRANT OPTION.
        for (int i = 0; i < mdlPrivTo.size(); i++) {
            privs.append(i > 0 ? ", " : "").append(mdlPrivTo.get(i));
        }
        String object = quote(m_dbObject.getSchemaName()) + "." + quote(m_dbObject.getObjectName()); //$NON-NLS-1$
        // PUBLIC in any letter case is written bare; every other name is quoted, so it keeps the
        // case it was entered in.
        String grantee = "PUBLIC".equalsIgnoreCase(user) ? "PUBLIC" : quote(user); //$NON-NLS-1$ //$NON-NLS-2$
        if (m_revoke) {
            return "REVOKE " + privs + " ON " + object + " FROM " + grantee; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return "GRANT " + privs + " ON " + object + " TO " + grantee + (chkAdmin.isSelected() ? " WITH GRANT OPTION" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }

    private static String quote(String name) {
        // Embedded double quotes are doubled inside the quotes: a"b becomes "a""b".
        return '"' + name.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
