/*
 * Builds the properties dialog for a business-information email. It adds address and type fields
 * to the general page and a read-only contacts page, and moves values between those controls and
 * the BIEmail. initProperties fills the fields, the contact list and the dynamic-property rows
 * from the email; setProperties writes the name, comment, address, type and property rows back.
 * cList is created only when getContactsPanel first runs, so the page tree from initTree must
 * exist before initProperties appends the contacts.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

/**
 * This class is used for creating the property window of the BIEmail object.
 */

public class EmailPropertiesDialogEx extends AbstractPropertiesDialog {

    /**
     * Set by initProperties when it is given a BIEmail; setProperties writes to it, so a save
     * needs that call first.
     */
    private BIEmail email;
    private JTextField tfEmailAddress, tfEmailType;
    private JPanel pnContacts;
    /**
     * Contacts listed in the contacts table, in row order; created in getContactsPanel and filled
     * by initProperties.
     */
    private List cList;
    private JTable cTable;

    public EmailPropertiesDialogEx(ApplicationView view, DesignObject object) {

        super(view, object);
        initGeneral();
    }

    /**
     * Unlike the document dialog, this constructor takes no caller table, so nothing outside this
     * dialog is redrawn after a save.
     */
    public EmailPropertiesDialogEx(Dialog dialog, ApplicationView view,
            DesignObject object) {
        super(dialog, view, object);
        initGeneral();
    }

    /**
     * Adds the address and type rows to the general page; both fields can be edited only when
     * isEditable() is true.
     */
    private void initGeneral() {
        JLabel jl = new JLabel(LB_EMAIL_ADDRESS);
        jl.setPreferredSize(getDefaultSize());
        tfEmailAddress = new JTextField();
        tfEmailAddress.setPreferredSize(getDefaultSize());

        tfEmailAddress.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(jl, tfEmailAddress));

        jl = new JLabel(LB_EMAIL_TYPE);
        jl.setPreferredSize(getDefaultSize());
        tfEmailType = new JTextField();
        tfEmailType.setPreferredSize(getDefaultSize());

        tfEmailType.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(jl, tfEmailType));
    }

    @Override
    public String getCaption() {
    	return Messages.getString("EmailPropertiesDialogEx.EmailProperties");
    }

    @Override
    public void initProperties(DesignObject object) {

        if (object instanceof BIEmail) {
            email = (BIEmail) object;
            tfName.setText(email.getName());
            tfEmailAddress.setText(email.getEmailAddress());
            tfEmailType.setText(email.getType());

            cList.addAll(email.getContacts());
            taComments.setText(email.getComment());
            tfObjectID.setText(email.getObjectID());
            tfCreationTime.setText(email.getCreationTime());

            tfCreator.setText(email.getCreator().getName());
            tfDesign.setText(email.getOwnerDesignName());
            // An email with no generator shows the NONE label instead of a generator name.
            if (email.getGenerator() != null) {
                tfGeneratorName.setText(email.getGeneratorLongName());
            } else {
                tfGeneratorName.setText(NONE);
            }
            tfLastChangedBy.setText(email.getChanger().getName());
            tfLastChangedTime.setText(email.getChangeTime());

            // Rebuilds one name and value row for each property of the email, then redraws the
            // table.
            dynamicPropertiesList.clear();
            Iterator iter = email.getPropertyNames();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                String value = email.getProperty(name);
                DynamicProperty dp = new DynamicProperty(name, value);
                dynamicPropertiesList.add(dp);
            }
            dynamicPropertiesTable.updateUI();
        }
    }

    /**
     * Writes the text fields back first, then the property rows. The contact list is shown here
     * but never written back.
     */
    protected void setProperties() {
        email.setName(tfName.getText());
        email.setComment(taComments.getText());
        email.setEmailAddress(tfEmailAddress.getText());
        email.setType(tfEmailType.getText());

        // Ends any cell edit in progress so its value reaches dynamicPropertiesList before the
        // copy below.
        stopCellEditing(dynamicPropertiesTable);

        // Clearing first means that the rows removed in the table are removed from the email too.
        email.clearProperties();
        Iterator iter = dynamicPropertiesList.iterator();
        while (iter.hasNext()) {
            DynamicProperty dp = (DynamicProperty) iter.next();
            email.setProperty(dp.getName(), dp.getValue());
        }
    }

    /**
     * getContactsPanel runs here and creates cList, which initProperties then fills.
     */
    protected void initTree(DefaultMutableTreeNode top) {
        addToTree(top, getGeneralPanel());
        addToTree(top, getContactsPanel());
        addToTree(top, getCommentsPanel());
        addToTree(top, getDynamicPropertiesPanel());
        addToTree(top, getSummaryPanel());
    }

    protected String getHelpIndex() {
        return "EMAIL_PROPERTIES_DIALOG";
    }

    /**
     * Creates the contacts page only on the first call and returns the cached panel afterwards.
     */
    private JPanel getContactsPanel() {
        if (pnContacts == null) {
            pnContacts = createPage(Messages.getString("EmailPropertiesDialogEx.Contacts"));
            cList = new ArrayList();

            cTable = new JTable(new ContactTableModel());
            cTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // A double-click opens the property dialog of the contact in the selected row.
            cTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int row = cTable.getSelectedRow();
                        // Ignores the click when no row is selected or when the row lies past the
                        // end of cList.
                        if (row != -1 && cList.size() > 0 && row < cList.size()) {
                            DesignObject obj = (DesignObject) cList.get(row);
                            obj.showPropertyDialog();
                        }
                    }
                }
            });
            JScrollPane sp = new JScrollPane(cTable);
            JPanel aux = new JPanel(new GridLayout(1, 2));
            aux.setPreferredSize(new Dimension(325, 30));
            JButton btn;
            GUIConfiguration config = GUIConfiguration.getInstance();
            btn = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize()));
            btn.setToolTipText(Messages.getString("EmailPropertiesDialogEx.Properties"));

            // The edit button opens the same dialog as a double-click, for the selected row.
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int row = cTable.getSelectedRow();
                    if (row != -1 && cList.size() > 0 && row < cList.size()) {
                        DesignObject obj = (DesignObject) cList.get(row);
                        obj.showPropertyDialog();
                    }
                }
            });

            JToolBar tb;

            tb = new JToolBar(SwingConstants.HORIZONTAL);
            tb.setFloatable(false);
            tb.add(btn);
            aux.add(tb);
            sp.setPreferredSize(new Dimension(325, 180));

            JPanel pNorth = new JPanel(new BorderLayout());
            pNorth.add(aux, BorderLayout.NORTH);
            pNorth.add(sp);
            pnContacts.add(pNorth);
        }
        return pnContacts;
    }

    /**
     * Read-only one-column model: row i shows the name of the i-th contact in cList.
     */
    private class ContactTableModel extends AbstractTableModel {
        ContactTableModel() {

        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return cList.size();
        }

        public String getColumnName(int index) {
            if (index == 0) {
                return Messages
                        .getString("EmailPropertiesDialogEx.Contacts");
            }
            return "";
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * The column class comes from the first row's value, which is a contact name.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }

        public Object getValueAt(int row, int col) {
            DesignObject obj = (DesignObject) cList.get(row);
            if (col == 0) {
                return obj.getName();
            } else {
                return new Integer(row * col);
            }
        }
    }

    /**
     * Commits the cell being edited, if any, so its value reaches the table data; -1 means no cell
     * is being edited.
     */
    private static void stopCellEditing(JTable table) {
        int col = table.getEditingColumn();
        int row = table.getEditingRow();
        if ((col > -1) && (row > -1)) {
            table.getCellEditor(row, col).stopCellEditing();
        }
    }
}
