/*
 * Builds the properties dialog for a business-information location: six text fields for type,
 * address, city, post code, area and country are added to the inherited general page, and a
 * read-only table lists the location's contacts. initProperties copies the location's values,
 * contacts and dynamic properties into the widgets, and setProperties writes the edited text and
 * dynamic properties back. The contacts list is created only when initTree builds the contacts
 * page, so initTree has to run before initProperties. Double-clicking a contact, or pressing the
 * edit button, opens that contact's own property dialog.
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

import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class LocationPropertiesDialogEx extends AbstractPropertiesDialog {

    /**
     * Each field is filled from the location in initProperties and read back in setProperties, and
     * is enabled only when the dialog is editable.
     */
    private JTextField tfType;
    private JTextField tfAddress;
    private JTextField tfCity;
    private JTextField tfPostCode;
    private JTextField tfArea;
    private JTextField tfCountry;
    /**
     * Assigned only when initProperties receives a BILocation; setProperties writes into it, so it
     * expects that call to have happened first.
     */
    private BILocation location;


    /* Contacts */

    private JTable cTable;
    /**
     * Contact design objects that back ContactTableModel; null until getContactsPanel builds the
     * page, after which initProperties appends to it.
     */
    private List cList;

    /**
     * Built once and then reused by getContactsPanel.
     */
    private JPanel pnContacts;


    /**
     * Both constructors let the superclass set up the dialog first and then append the location
     * rows to its general page.
     */
    public LocationPropertiesDialogEx(ApplicationView owner, DesignObject source) {
        super(owner, source);
        initGeneral();
    }

    public LocationPropertiesDialogEx(Dialog owner, ApplicationView app, DesignObject source) {
        super(owner, app, source);
        initGeneral();
    }

    /**
     * Appends one label-and-field row per address part, in display order; every label and field
     * gets the same default size.
     */
    private void initGeneral() {
        String str;
        JLabel label;

        str = LB_LOCATION_TYPE;
        label = new JLabel(str);
        label.setPreferredSize(getDefaultSize());
        tfType = new JTextField();
        tfType.setPreferredSize(getDefaultSize());
        tfType.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(label, tfType));

        str = LB_ADDRESS;
        label = new JLabel(str);
        label.setPreferredSize(getDefaultSize());
        tfAddress = new JTextField();
        tfAddress.setPreferredSize(getDefaultSize());
        tfAddress.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(label, tfAddress));

        str = LB_CITY;
        label = new JLabel(str);
        label.setPreferredSize(getDefaultSize());
        tfCity = new JTextField();
        tfCity.setPreferredSize(getDefaultSize());
        tfCity.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(label, tfCity));

        str = LB_POST_CODE;
        label = new JLabel(str);
        label.setPreferredSize(getDefaultSize());
        tfPostCode = new JTextField();
        tfPostCode.setPreferredSize(getDefaultSize());
        tfPostCode.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(label, tfPostCode));

        str = LB_AREA;
        label = new JLabel(str);
        label.setPreferredSize(getDefaultSize());
        tfArea = new JTextField();
        tfArea.setPreferredSize(getDefaultSize());
        tfArea.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(label, tfArea));

        str = LB_COUNTRY;
        label = new JLabel(str);
        label.setPreferredSize(getDefaultSize());
        tfCountry = new JTextField();
        tfCountry.setPreferredSize(getDefaultSize());
        tfCountry.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(label, tfCountry));

    }


    public String getCaption() {
        return Messages.getString("LocationPropertiesDialogEx.LocationProperties");
    }


    /**
     * Any object that is not a BILocation is ignored. Text fields take the location's getter
     * values directly, contacts are added to cList, and the dynamic-property rows are rebuilt from
     * the location's name/value pairs before the table is refreshed.
     */
    public void initProperties(DesignObject designObject) {
        if (designObject instanceof BILocation) {
            String name;
            String value;
            DynamicProperty dp;

            location = (BILocation) designObject;

            tfName.setText(location.getName());
            tfType.setText(location.getLocationType());
            tfAddress.setText(location.getAddress());
            tfCity.setText(location.getCity());
            tfPostCode.setText(location.getPostCode());
            tfArea.setText(location.getArea());
            tfCountry.setText(location.getCountry());

            // Adds to the list rather than replacing it, and needs the list that getContactsPanel
            // created.
            cList.addAll(location.getContacts());

            taComments.setText(location.getComment());

            /* Summary tab */

            tfObjectID.setText(location.getObjectID());
            tfCreationTime.setText(location.getCreationTime());
            tfCreator.setText(location.getCreator().getName());
            tfDesign.setText(location.getOwnerDesignName());
            // With no generator the field shows the shared NONE text instead of a long name.
            if (location.getGenerator() != null) {
                tfGeneratorName.setText(location.getGeneratorLongName());
            } else {
                tfGeneratorName.setText(NONE);
            }
            tfLastChangedBy.setText(location.getChanger().getName());
            tfLastChangedTime.setText(location.getChangeTime());

            /* Dynamic Properties tab */

            dynamicPropertiesList.clear();
            Iterator it = location.getPropertyNames();
            while (it.hasNext()) {
                name = (String) it.next();
                value = location.getProperty(name);
                dp = new DynamicProperty(name, value);
                dynamicPropertiesList.add(dp);
            }
            // Refreshes the table so it shows the rebuilt list.
            dynamicPropertiesTable.updateUI();
        }
    }


    /**
     * Copies every text field into the location. A cell still being edited is committed before the
     * list is read, because a typed but unconfirmed value would otherwise be lost. The location's
     * properties are then cleared and rewritten from the list, so a row removed in the table is
     * also removed from the model.
     */
    protected void setProperties() {
        location.setName(tfName.getText());
        location.setComment(taComments.getText());
        location.setLocationType(tfType.getText());
        location.setAddress(tfAddress.getText());
        location.setCity(tfCity.getText());
        location.setPostCode(tfPostCode.getText());
        location.setArea(tfArea.getText());
        location.setCountry(tfCountry.getText());

        /* Stop editing in the properties table. */

        stopCellEditing(dynamicPropertiesTable);

        /* Dynamic Properties */

        location.clearProperties();
        for (DynamicProperty dynamicProperty : dynamicPropertiesList) {
            location.setProperty(dynamicProperty.getName(), dynamicProperty.getValue());
        }
    }


    /**
     * Sets the page order in the navigation tree: general, contacts, comments, dynamic properties,
     * summary; the getContactsPanel call here is what creates cList.
     */
    protected void initTree(DefaultMutableTreeNode root) {
        addToTree(root, getGeneralPanel());
        addToTree(root, getContactsPanel());
        addToTree(root, getCommentsPanel());
        addToTree(root, getDynamicPropertiesPanel());
        addToTree(root, getSummaryPanel());
    }


    protected String getHelpIndex() {
        return "LOCATION_PROPERTIES_DIALOG";
    }

    /**
     * Builds the contacts page on first call: a single-selection table over cList in a scroll
     * pane, with a toolbar holding one edit button above it. Both the double-click and the button
     * open the selected contact's property dialog, and both do nothing when no row is selected or
     * the row lies past the end of the list.
     */
    private JPanel getContactsPanel() {
        if (pnContacts == null) {
            pnContacts = createPage(Messages.getString("LocationPropertiesDialogEx.Contacts"));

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

            // A one-row grid holds the non-floating toolbar at the top of the page.
            JPanel pnToolBar = new JPanel(new GridLayout(1, 2));
            pnToolBar.setPreferredSize(new Dimension(325, 30));
            GUIConfiguration gui = GUIConfiguration.getInstance();
            JButton btn = new JButton(gui.getIcon("EDIT_ICON", getPreferredIconSize()));
            btn.setToolTipText(Messages.getString("LocationPropertiesDialogEx.Properties"));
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

            cpTable.setPreferredSize(new Dimension(325, 210));
            JPanel container = new JPanel(new BorderLayout());
            container.add(pnToolBar, BorderLayout.NORTH);
            container.add(cpTable);
            pnContacts.add(container);
        }
        return pnContacts;
    }

    /**
     * Commits the active cell edit, if there is one; the table reports -1 for the editing row and
     * column when no cell is being edited, and then nothing is done.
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
     * Read-only one-column view of cList that shows each contact's name; the row count follows
     * cList.size(), so contacts added to the list appear when the table next reads the model.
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
                return Messages.getString("LocationPropertiesDialogEx.Contacts");
            }
            return "";
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Takes the column type from the value in row 0, so it relies on the list holding at least
         * one contact.
         */
        public Class getColumnClass(int column) {
            return getValueAt(0, column).getClass();
        }

        /**
         * Column 0 yields the contact's name; since getColumnCount returns 1, only this branch is
         * reached.
         */
        public Object getValueAt(int row, int column) {
            DesignObject designObject = (DesignObject) cList.get(row);
            if (column == 0) {
                return designObject.getName();
            }
            return new Integer(row * column);
        }
    }

}
