/*
 * Builds the properties dialog for a business-information document. It adds reference, type and
 * parent-document rows to the general page and a read-only elements page, then moves values
 * between those controls and the BIDocument. initProperties copies the document's fields,
 * elements, candidate parents and dynamic properties into the controls, and setProperties writes
 * the edited text, chosen parent and property rows back. elmList is created only when
 * getElementsPanel first runs, so the elements page must be built through initTree before
 * initProperties appends to it. The parent choices leave out the document itself and every
 * document below it in the parent chain.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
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

import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

/**
 * This class is used for creating the property window of the BIDocument object.
 */

public class DocumentPropertiesDialogEx extends AbstractPropertiesDialog {
    /**
     * Set by initProperties when it is given a BIDocument, then read by setProperties and by the
     * ancestor check; until then it is null.
     */
    private BIDocument document;
    private JTextField tfReference, tfType;
    private JComboBox cbParent;
    private JPanel pnElements;
    /**
     * Rows of the elements table, in table-row order; created lazily in getElementsPanel and
     * filled in initProperties.
     */
    private List elmList;
    private JTable elmTable;
    /**
     * Table belonging to the calling dialog; only the four-argument constructor sets it, and
     * setProperties refreshes it after saving so it shows the new name, type and parent.
     */
    private JTable refTable = null;

    public DocumentPropertiesDialogEx(ApplicationView view, DesignObject object) {
        super(view, object);
        initGeneral();
    }

    /**
     * Use this form when the dialog is opened from another dialog whose table lists documents and
     * must be redrawn after a save.
     */
    public DocumentPropertiesDialogEx(Dialog dialog, ApplicationView view,
            DesignObject object, JTable table) {
        super(dialog, view, object);
        refTable = table;
        initGeneral();
    }

    /**
     * Appends three label and control rows to the general page. The two text fields follow
     * isEditable(), while the parent combo box stays enabled.
     */
    private void initGeneral() {
        JLabel jl = new JLabel(LB_REFERENCE);
        jl.setPreferredSize(getDefaultSize());
        tfReference = new JTextField();
        tfReference.setPreferredSize(getDefaultSize());

        tfReference.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(jl, tfReference));

        jl = new JLabel(LB_TYPE);
        jl.setPreferredSize(getDefaultSize());
        tfType = new JTextField();
        tfType.setPreferredSize(getDefaultSize());

        tfType.setEnabled(isEditable());
        addRowToGeneralPanel(createRow(jl, tfType));

        jl = new JLabel(LB_PARENT_DOCUMENT);
        jl.setPreferredSize(getDefaultSize());
        cbParent = new JComboBox();
        // Only the style changes to plain; the font family and size are kept.
        cbParent.setFont(cbParent.getFont().deriveFont(Font.PLAIN));
        cbParent.setPreferredSize(getDefaultSize());

        addRowToGeneralPanel(createRow(jl, cbParent));
    }

    @Override
    public String getCaption() {
    	return Messages.getString("DocumentPropertiesDialogEx.DocumentProperties");
    }

    @Override
    public void initProperties(DesignObject object) {
        if (object instanceof BIDocument) {
            document = (BIDocument) object;
            tfName.setText(document.getName());
            taComments.setText(document.getComment());
            tfObjectID.setText(document.getObjectID());
            tfCreationTime.setText(document.getCreationTime());

            tfCreator.setText(document.getCreator().getName());
            tfDesign.setText(document.getOwnerDesignName());
            // A document with no generator shows the NONE label instead of a generator name.
            if (document.getGenerator() != null) {
                tfGeneratorName.setText(document.getGeneratorLongName());
            } else {
                tfGeneratorName.setText(NONE);
            }
            tfLastChangedBy.setText(document.getChanger().getName());
            tfLastChangedTime.setText(document.getChangeTime());

            elmList.addAll(document.getElements());

            tfReference.setText(document.getReference());
            tfType.setText(document.getType());

            // Collects the candidate parents. Any document that is this one, or that has this one
            // somewhere above it, is left out, so a save cannot make a document its own ancestor.
            List list = new ArrayList();
            for (Iterator it = document.getDesign().getBusinessInfoDesign()
                    .getDocumentSet().iterator(); it.hasNext();) {
                BIDocument doc = (BIDocument) it.next();
                if (doc != document && !hasThisDocumentAsAncestor(doc)) {
                    list.add(doc);
                }
            }

            fillComboItems(list.toArray(), cbParent, true);
            // Selects the current parent among the items just filled in, so the combo box opens on
            // the stored value.
            cbParent.setSelectedItem(document.getParentDocument());

            // Rebuilds the name and value rows from the document's current properties, then
            // redraws the table to show them.
            dynamicPropertiesList.clear();
            Iterator iter = document.getPropertyNames();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                String value = document.getProperty(name);
                DynamicProperty dp = new DynamicProperty(name, value);
                dynamicPropertiesList.add(dp);
            }
            dynamicPropertiesTable.updateUI();
        }
    }

    /**
     * Walks up the parent chain of doc one level per call and returns true as soon as a parent is
     * the edited document. Example: if A is the parent of B and B is the parent of C, then while
     * editing A the walk for C goes C to B to A and returns true.
     */
    private boolean hasThisDocumentAsAncestor(BIDocument doc) {
        BIDocument parentDoc = doc.getParentDocument();
        if (parentDoc == null) {
            return false;
        } else {
            if (parentDoc == document) {
                return true;
            } else {
                return hasThisDocumentAsAncestor(parentDoc);
            }
        }
    }

    /**
     * Writes the edited values back to the document. The parent is taken from the combo box
     * selection as a BIDocument.
     */
    protected void setProperties() {
        document.setName(tfName.getText());
        document.setComment(taComments.getText());
        document.setReference(tfReference.getText());
        document.setType(tfType.getText());
        document.setParentDocument((BIDocument) cbParent.getSelectedItem());
        if (refTable != null) {
            refTable.updateUI();
        }

        // Ends any cell edit in progress so the typed value reaches dynamicPropertiesList before
        // the list is copied.
        stopCellEditing(dynamicPropertiesTable);
        // Clears the properties and then writes every row back, so rows deleted in the table also
        // disappear from the document.
        document.clearProperties();
        Iterator iter = dynamicPropertiesList.iterator();
        while (iter.hasNext()) {
            DynamicProperty dp = (DynamicProperty) iter.next();
            document.setProperty(dp.getName(), dp.getValue());
        }
    }

    /**
     * Pages are added in this order, and getElementsPanel runs here, creating elmList before
     * initProperties fills it.
     */
    protected void initTree(DefaultMutableTreeNode top) {
        addToTree(top, getGeneralPanel());
        addToTree(top, getElementsPanel());
        addToTree(top, getCommentsPanel());
        addToTree(top, getDynamicPropertiesPanel());
        addToTree(top, getSummaryPanel());
    }

    protected String getHelpIndex() {
        return "DOCUMENT_PROPERTIES_DIALOG";
    }

    /**
     * Builds the page once; later calls return the same panel.
     */
    private JPanel getElementsPanel() {
        if (pnElements == null) {
            pnElements = createPage(Messages.getString("DocumentPropertiesDialogEx.Elements"));
            elmList = new ArrayList();

            elmTable = new JTable(new ElementTableModel());
            elmTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // A double-click opens the property dialog of the element in the selected row.
            elmTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int row = elmTable.getSelectedRow();
                        // Ignores the click when no row is selected or when the row lies past the
                        // end of the list.
                        if (row != -1 && elmList.size() > 0 && row < elmList.size()) {
                            DesignObject obj = (DesignObject) elmList.get(row);
                            obj.showPropertyDialog();
                        }
                    }
                }
            });
            JScrollPane sp = new JScrollPane(elmTable);
            // The toolbar with the edit button is the only component placed in this grid.
            JPanel aux = new JPanel(new GridLayout(1, 2));
            aux.setPreferredSize(new Dimension(325, 30));
            JButton btn;
            GUIConfiguration config = GUIConfiguration.getInstance();
            btn = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize()));
            btn.setToolTipText(Messages.getString("DocumentPropertiesDialogEx.Properties"));

            // The edit button does the same as a double-click, for the selected row.
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int row = elmTable.getSelectedRow();
                    if (row != -1 && elmList.size() > 0 && row < elmList.size()) {
                        DesignObject obj = (DesignObject) elmList.get(row);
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
            pnElements.add(pNorth);
        }
        return pnElements;
    }

    /**
     * Read-only table model with a single column: row i shows the name of the i-th entry in
     * elmList.
     */
    private class ElementTableModel extends AbstractTableModel {
        ElementTableModel() {

        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return elmList.size();
        }

        public String getColumnName(int index) {
            if (index == 0) {
                return Messages
                        .getString("DocumentPropertiesDialogEx.Elements");
            }
            return "";
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Class getColumnClass(int col) {
            // The column class comes from the value in the first row, which is the element's name.
            return getValueAt(0, col).getClass();
        }

        public Object getValueAt(int row, int col) {
            DesignObject obj = (DesignObject) elmList.get(row);
            if (col == 0) {
                return obj.getName();
            } else {
                return new Integer(row * col);
            }
        }
    }

    /**
     * Commits the value of the cell being edited, if any. getEditingRow and getEditingColumn
     * return -1 when no cell is being edited.
     */
    private static void stopCellEditing(JTable table) {
        int col = table.getEditingColumn();
        int row = table.getEditingRow();
        if ((col > -1) && (row > -1)) {
            table.getCellEditor(row, col).stopCellEditing();
        }
    }
}
