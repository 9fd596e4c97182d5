/*
 * Builds the properties dialog for a business-information phone: number and type text fields go on
 * the inherited general page, and a read-only table lists the phone's contacts. initProperties
 * loads the phone's fields, contacts and dynamic properties into the widgets, and setProperties
 * writes the text and dynamic properties back. The contacts list exists only once initTree has
 * built the contacts page, so initTree has to run before initProperties. Double-clicking a
 * contact, or pressing the edit button, opens that contact's own property dialog.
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class PhonePropertiesDialogEx extends AbstractPropertiesDialog {

    private JTextField tfNumber;
    private JTextField tfType;
    /**
     * Assigned only when initProperties receives a BIPhone; setProperties writes into it.
     */
    private BIPhone phone;


    /* Contacts */

    private JTable cTable;
    /**
     * Contacts shown by ContactTableModel; null until getContactsPanel creates it.
     */
    private List cList;

    private JPanel pnContacts;


    /**
     * Both constructors let the superclass build the dialog and then append the phone rows to the
     * general page.
     */
    public PhonePropertiesDialogEx(ApplicationView owner, DesignObject source) {
        super(owner, source);
        initGeneral();
    }

    public PhonePropertiesDialogEx(Dialog owner, ApplicationView app, DesignObject source) {
        super(owner, app, source);
        initGeneral();
    }

    /**
     * Adds two label-and-field rows, number then type; each field is disabled when the dialog is
     * not editable.
     */
    private void initGeneral() {
        String str;
        JLabel label;

        str = LB_PHONE_NUMBER;
        label = new JLabel(str);
        label.setPreferredSize(getDefaultSize());
        tfNumber = new JTextField();
        tfNumber.setPreferredSize(getDefaultSize());
        tfNumber.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(label, tfNumber));

        str = LB_PHONE_TYPE;
        label = new JLabel(str);
        label.setPreferredSize(getDefaultSize());
        tfType = new JTextField();
        tfType.setPreferredSize(getDefaultSize());
        tfType.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(label, tfType));
    }


    public String getCaption() {
        return Messages.getString("PhonePropertiesDialogEx.TelephoneProperties");
    }


    /**
     * Only a BIPhone is loaded; anything else leaves the widgets as they are. Fields come from the
     * phone's getters, contacts are added to cList, and the dynamic-property rows are rebuilt from
     * the phone's name/value pairs.
     */
    public void initProperties(DesignObject designObject) {
        if (designObject instanceof BIPhone) {
            String name;
            String value;
            DynamicProperty dp;

            phone = (BIPhone) designObject;

            tfName.setText(phone.getName());
            tfNumber.setText(phone.getPhoneNumber());
            tfType.setText(phone.getPhoneType());

            // Appends to the list that getContactsPanel created.
            cList.addAll(phone.getContacts());

            taComments.setText(phone.getComment());

            /* Summary tab */

            tfObjectID.setText(phone.getObjectID());
            tfCreationTime.setText(phone.getCreationTime());
            tfCreator.setText(phone.getCreator().getName());
            tfDesign.setText(phone.getOwnerDesignName());
            // With no generator the field shows the shared NONE text.
            if (phone.getGenerator() != null) {
                tfGeneratorName.setText(phone.getGeneratorLongName());
            } else {
                tfGeneratorName.setText(NONE);
            }
            tfLastChangedBy.setText(phone.getChanger().getName());
            tfLastChangedTime.setText(phone.getChangeTime());

            /* Dynamic Properties tab */

            dynamicPropertiesList.clear();
            Iterator it = phone.getPropertyNames();
            while (it.hasNext()) {
                name = (String) it.next();
                value = phone.getProperty(name);
                dp = new DynamicProperty(name, value);
                dynamicPropertiesList.add(dp);
            }
            dynamicPropertiesTable.updateUI();
        }
    }


    /**
     * Writes name, comment, number and type back to the phone. The active cell edit is committed
     * before the list is read so a value still being typed is included. Clearing the phone's
     * properties before rewriting them means rows deleted in the table are removed from the phone
     * too.
     */
    protected void setProperties() {
        phone.setName(tfName.getText());
        phone.setComment(taComments.getText());
        phone.setPhoneNumber(tfNumber.getText());
        phone.setPhoneType(tfType.getText());

        /* Stop editing in the properties table. */

        stopCellEditing(dynamicPropertiesTable);

        /* Dynamic Properties */

        phone.clearProperties();
        for (DynamicProperty dynamicProperty : dynamicPropertiesList) {
            phone.setProperty(dynamicProperty.getName(), dynamicProperty.getValue());
        }
    }


    /**
     * Tree page order: general, contacts, comments, dynamic properties, summary; getContactsPanel
     * is first called here and creates cList.
     */
    protected void initTree(DefaultMutableTreeNode root) {
        addToTree(root, getGeneralPanel());
        addToTree(root, getContactsPanel());
        addToTree(root, getCommentsPanel());
        addToTree(root, getDynamicPropertiesPanel());
        addToTree(root, getSummaryPanel());
    }


    protected String getHelpIndex() {
        return "TELEPHONE_PROPERTIES_DIALOG";
    }

    /**
     * Builds the contacts page on first call and caches it: a single-selection table over cList
     * with a one-button toolbar above. Both double-click and the button open the selected
     * contact's property dialog, but only when a row is selected and lies within the list.
     */
    private JPanel getContactsPanel() {
        if (pnContacts == null) {
            pnContacts = createPage(Messages.getString("PhonePropertiesDialogEx.Contacts"));

            /* Table */

            cList = new ArrayList();
            cTable = new JTable(new ContactTableModel());
            cTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            cTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int r = cTable.getSelectedRow();
                        if (r != -1 && cList.size() > 0 && r < cList.size()) {
                            DesignObject designObject = (DesignObject) cList.get(r);
                            designObject.showPropertyDialog();
                        }
                    }
                }
            });
            JScrollPane cpTable = new JScrollPane(cTable);

            JPanel pnToolBar = new JPanel(new GridLayout(1, 2));
            pnToolBar.setPreferredSize(new Dimension(325, 30));
            GUIConfiguration gui = GUIConfiguration.getInstance();
            JButton btn = new JButton(gui.getIcon("EDIT_ICON", getPreferredIconSize()));
            btn.setToolTipText(Messages.getString("PhonePropertiesDialogEx.Properties"));
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    int r = cTable.getSelectedRow();
                    if (r != -1 && cList.size() > 0 && r < cList.size()) {
                        DesignObject designObject = (DesignObject) cList.get(r);
                        designObject.showPropertyDialog();
                    }
                }
            });
            JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
            tb.setFloatable(false);
            tb.add(btn);
            pnToolBar.add(tb);

            cpTable.setPreferredSize(new Dimension(325, 180));
            JPanel container = new JPanel(new BorderLayout());
            container.add(pnToolBar, BorderLayout.NORTH);
            container.add(cpTable);
            pnContacts.add(container);
        }
        return pnContacts;
    }

    /**
     * Does nothing unless a cell is being edited, which the table signals with a row and column
     * both above -1; otherwise the editor is told to stop so its value is stored.
     */
    private static void stopCellEditing(JTable table) {
        int column = table.getEditingColumn();
        int row = table.getEditingRow();
        if (column > -1 && row > -1) {
            TableCellEditor editor = table.getCellEditor(row, column);
            editor.stopCellEditing();
        }
    }

    /**
     * Read-only one-column model over cList showing each contact's name; its row count is the list
     * size.
     */
    private class ContactTableModel extends AbstractTableModel {

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return cList.size();
        }

        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("PhonePropertiesDialogEx.Contacts");
            }
            return "";
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Uses the class of the row 0 value, so at least one contact must be present.
         */
        public Class getColumnClass(int column) {
            return getValueAt(0, column).getClass();
        }

        public Object getValueAt(int row, int column) {
            DesignObject designObject = (DesignObject) cList.get(row);
            if (column == 0) {
                return designObject.getName();
            }
            return new Integer(row * column);
        }
    }

}
