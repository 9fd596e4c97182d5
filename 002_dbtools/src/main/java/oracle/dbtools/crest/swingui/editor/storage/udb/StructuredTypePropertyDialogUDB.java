/*
 * Edits a DB2-style structured type proxy through a property dialog. The constructor builds the
 * comments view, packs and centers the window, fills the widgets through initProperties, and then
 * snapshots the proxy's current data type into tempDTO. The reference-type button opens
 * SelectDataTypeDialog on a fresh copy of tempDTO. A confirmed choice that passes checkDatatype
 * replaces tempDTO. Any other outcome resets the button label to tempDTO's type. setProperties
 * copies tempDTO's type back into the proxy along with name, schema, cast functions, inline
 * length, function access and comment. The supertype, final and instantiable fields are shown only
 * and never written back.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.dbtools.crest.model.design.datatypes.DataTypeObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TempDataTypeObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.datatypes.SelectDataTypeDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class StructuredTypePropertyDialogUDB extends AbstractUDBPropertyDialog {

    /**
     * checkDatatype compares these names case-insensitively after removing any parenthesised
     * length.
     */
    private static final String[] INVALID_DATATYPES = {"LONG VARCHAR", "LONG VARGRAPHIC", "BLOB", "CLOB", "DBCLOB", "DATALINK"};
    
    private StructuredTypeProxyUDB structuredType;

    private JComboBox cbScheme;
    private JTextField tfOwner;
    private JTextField tfSuperType;
    private JTextField tfFinal;
    private JTextField tfInstantiable;
    private JButton bnDataType;
    private SelectDataTypeDialog datatypeDialog = null;
    /**
     * Buffers the chosen reference type, so the proxy itself is only changed when setProperties
     * copies this back.
     */
    private TempDataTypeObject tempDTO;
    private JTextField tfRef2RefType;
    private JTextField tfRefType2Ref;
    private JTextField tfInlineLength;
    private JComboBox cbWithFunctionAccess;
    
    public StructuredTypePropertyDialogUDB(ApplicationView av, StorageDesign rd, StorageObject o) {
        super(av, rd, o);
        structuredType = (StructuredTypeProxyUDB) o;
        
        setHeight(400);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
        // Created after initProperties has already set the button label straight from the proxy.
        // copyDataType copies from the receiver into its argument, so this loads the proxy's type
        // into the buffer.
        tempDTO = new TempDataTypeObject(structuredType.getDesign());
        structuredType.copyDataType(tempDTO);
    }

    @Override
    public String getCaption() {
        return Messages.getString("StructuredTypePropertyDialogUDB.StructuredTypeProperties"); //$NON-NLS-1$
    }

    protected void initGeneralView() {
        super.initGeneralView();

        // Moves the name field to row 20 so the schema row can start at 50.
        setObjectConstraints(tfName, 20);
        initScheme();
        initOwner();
        initSuperType();
        initFinal();
        initInstantiable();
        initUsingType();
        initRef2RefType();
        initRefType2Ref();
        initInlineLength();
        initWithFunctionAccess();
    }

    private void initScheme() {
        JLabel lbScheme = new JLabel(Messages.getString("StructuredTypePropertyDialogUDB.Scheme")); //$NON-NLS-1$
        general.add(lbScheme);

        cbScheme = new JComboBox();
        setBG(cbScheme);
        if (getStorageDesign()!=null) {
            fillComboItems(getStorageDesign().getSchemaSet().toArray(), cbScheme);
        }
        cbScheme.addActionListener(new SchemeListener());
        
        cbScheme.setPreferredSize(tfName.getPreferredSize());
        general.add(cbScheme);

        setLabelConstraints(lbScheme, 50);
        setObjectConstraints(cbScheme, 50);
    }
    
    private void initOwner() {
        JLabel lbOwner = new JLabel(Messages.getString("StructuredTypePropertyDialogUDB.Owner")); //$NON-NLS-1$
        general.add(lbOwner);
        
        tfOwner = new JTextField("", 26); //$NON-NLS-1$
        setBG(tfOwner);
        tfOwner.setPreferredSize(tfName.getPreferredSize());
        tfOwner.setEditable(false);
        tfOwner.setEnabled(false);
        general.add(tfOwner);

        setLabelConstraints(lbOwner, 80);
        setObjectConstraints(tfOwner, 80);
    }

    private void initSuperType() {
        JLabel lbSuperType = new JLabel(Messages.getString("StructuredTypePropertyDialogUDB.SuperType")); //$NON-NLS-1$
        general.add(lbSuperType);

        tfSuperType = new JTextField("", 26); //$NON-NLS-1$
        // Not editable. initProperties fills it with the parent type's name or the localized
        // "none" text.
        tfSuperType.setEditable(false);
        general.add(tfSuperType);

        setLabelConstraints(lbSuperType, 110);
        setObjectConstraints(tfSuperType, 110);
    }
    
    private void initFinal() {
        JLabel lbFinal = new JLabel(Messages.getString("StructuredTypePropertyDialogUDB.Final")); //$NON-NLS-1$
        general.add(lbFinal);

        tfFinal = new JTextField("", 26); //$NON-NLS-1$
        tfFinal.setEditable(false);
        general.add(tfFinal);

        setLabelConstraints(lbFinal, 140);
        setObjectConstraints(tfFinal, 140);
    }
    
    private void initInstantiable() {
        JLabel lbInstantiable = new JLabel(Messages.getString("StructuredTypePropertyDialogUDB.Instantiable")); //$NON-NLS-1$
        general.add(lbInstantiable);

        tfInstantiable = new JTextField("", 26); //$NON-NLS-1$
        tfInstantiable.setEditable(false);
        general.add(tfInstantiable);

        setLabelConstraints(lbInstantiable, 170);
        setObjectConstraints(tfInstantiable, 170);
    }

    private void initUsingType() {
        JLabel lbUsingType = new JLabel(Messages.getString("StructuredTypePropertyDialogUDB.RefUsingType")); //$NON-NLS-1$
        general.add(lbUsingType);

        bnDataType = new JButton();
        bnDataType.setFont(new Font(bnDataType.getFont().getName(), Font.PLAIN, bnDataType.getFont().getSize()));
        bnDataType.setHorizontalAlignment(SwingConstants.CENTER);
        bnDataType.setPreferredSize(tfName.getPreferredSize());
        // Sets only the starting state. initProperties narrows it further for types that have a
        // parent.
        bnDataType.setEnabled(isEditable());
        bnDataType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selection dialog works on a throwaway copy, so tempDTO changes only when a
                // confirmed choice passes checkDatatype.
                TempDataTypeObject headerDTO = new TempDataTypeObject(structuredType.getDesign());
                tempDTO.copyDataType(headerDTO);
                datatypeDialog = new SelectDataTypeDialog(getAppView(), headerDTO, bnDataType);
                datatypeDialog.initProperties(false);
                int option = datatypeDialog.showDialog();
                // 1 means the data type dialog was confirmed
                if (option == 1) {
                    if (checkDatatype(headerDTO)) {
                        headerDTO.copyDataType(tempDTO);
                    } else {
                        // Puts the label back to the buffered type so the button matches what
                        // setProperties will save.
                        bnDataType.setText(tempDTO.getDataType());
                    }
                } else {
                    bnDataType.setText(tempDTO.getDataType());
                }
            }
        });
        general.add(bnDataType);

        setLabelConstraints(lbUsingType, 200);
        setObjectConstraints(bnDataType, 200);
    }

    private void initRef2RefType() {
        JLabel lbRef2RefType = new JLabel(Messages.getString("StructuredTypePropertyDialogUDB.RefToRefTypeCastFunction")); //$NON-NLS-1$
        general.add(lbRef2RefType);

        tfRef2RefType = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfRef2RefType);

        setLabelConstraints(lbRef2RefType, 230);
        setObjectConstraints(tfRef2RefType, 230);
    }

    private void initRefType2Ref() {
        JLabel lbRefType2Ref = new JLabel(Messages.getString("StructuredTypePropertyDialogUDB.RefTypeToRefTypeCastFunction")); //$NON-NLS-1$
        general.add(lbRefType2Ref);

        tfRefType2Ref = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfRefType2Ref);

        setLabelConstraints(lbRefType2Ref, 260);
        setObjectConstraints(tfRefType2Ref, 260);
    }

    private void initInlineLength() {
        JLabel lbInlineLength = new JLabel(Messages.getString("StructuredTypePropertyDialogUDB.InlineLength")); //$NON-NLS-1$
        general.add(lbInlineLength);

        tfInlineLength = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfInlineLength);

        setLabelConstraints(lbInlineLength, 290);
        setObjectConstraints(tfInlineLength, 290);
    }

    private void initWithFunctionAccess() {
        JLabel lbWithFunctionAccess = new JLabel(Messages.getString("StructuredTypePropertyDialogUDB.WithFunctionAccess")); //$NON-NLS-1$
        general.add(lbWithFunctionAccess);

        // setProperties reads the selection back with a String cast, so the YES_NO items are
        // expected to be strings.
        cbWithFunctionAccess = new JComboBox(StructuredTypeProxyUDB.YES_NO);
        setBG(cbWithFunctionAccess);
        cbWithFunctionAccess.setPreferredSize(tfName.getPreferredSize());
        general.add(cbWithFunctionAccess);

        setLabelConstraints(lbWithFunctionAccess, 320);
        setObjectConstraints(cbWithFunctionAccess, 320);
    }

    private boolean checkDatatype(DataTypeObject header) {
        // Structured types are rejected before any name check, with an error message shown.
        if (header.getType() instanceof StructuredType) {
            JOptionPane.showMessageDialog(this, Messages
                    .getString("StructuredTypePropertyDialogUDB.PropertyCantBeStructuredType"), Messages.getString("StructuredTypePropertyDialogUDB.Error"), //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        String typeName = header.getDataType();
        if (typeName.indexOf('(') > -1) {
            // Example: "LONG VARCHAR (10)" becomes "LONG VARCHAR" and "blob(2K)" becomes "blob".
            // The second then matches "BLOB" ignoring case and is rejected.
            typeName = typeName.substring(0, typeName.indexOf('(')).trim();
        }

        for (int i = 0; i < INVALID_DATATYPES.length; i++) {
            if (typeName.equalsIgnoreCase(INVALID_DATATYPES[i])) {
                JOptionPane.showMessageDialog(this,
                        MessageFormat.format(Messages.getString("StructuredTypePropertyDialogUDB.PropertyCantBeDatatype"), INVALID_DATATYPES[i]), //$NON-NLS-1$
                        Messages.getString("StructuredTypePropertyDialogUDB.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                return false;
            }
        }

        // Reached only when the type is neither structured nor in the blocked list.
        return true;
    }

    @Override
    public void initProperties() {
        // Assumes the proxy wraps a StructuredType. Otherwise the cast throws ClassCastException.
        StructuredType st = (StructuredType) structuredType.getObject();
        initCaption(structuredType.getName());
        tfName.setText(structuredType.getName());
        cbScheme.setSelectedItem(structuredType.getSchema());
        tfSuperType.setText(structuredType.hasParentType() ? structuredType.getParentType().getName() : Messages.getString("StructuredTypePropertyDialogUDB.NONE")); //$NON-NLS-1$
        tfFinal.setText(st.isFinal() ? "YES" : "NO"); //$NON-NLS-1$ //$NON-NLS-2$
        tfInstantiable.setText(st.isInstantiable() ? "YES" : "NO"); //$NON-NLS-1$ //$NON-NLS-2$
        bnDataType.setText(structuredType.getDataType());
        // The reference type can only be changed on editable types that have no parent type.
        bnDataType.setEnabled(isEditable() && st.getParentType() == null);
        tfRef2RefType.setText(structuredType.getRef2RefTypeCastFunction());
        tfRefType2Ref.setText(structuredType.getRefType2RefCastFunction());
        tfInlineLength.setText(structuredType.getInlineLength());
        cbWithFunctionAccess.setSelectedItem(structuredType.getWithFunctionAccess());
        getCommentsList().insert(structuredType.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (structuredType != null) {
            structuredType.setName(tfName.getText());
            // Writes the buffered type back, so a cancelled or rejected selection leaves the
            // proxy's type as it was.
            tempDTO.copyDataType(structuredType);
            Object selectedItem=cbScheme.getSelectedItem();
            if (selectedItem instanceof SchemaUDB) {
                // When a schema is chosen the owner is left untouched. It is cleared only when no
                // schema is selected.
                structuredType.setSchema(((SchemaUDB)cbScheme.getSelectedItem()));
            } else {
                structuredType.setSchema(null);
                structuredType.setOwner(null);
            }
            structuredType.setRef2RefTypeCastFunction(tfRef2RefType.getText());
            structuredType.setRefType2RefCastFunction(tfRefType2Ref.getText());
            structuredType.setInlineLength(tfInlineLength.getText());
            structuredType.setWithFunctionAccess((String) cbWithFunctionAccess.getSelectedItem());
            structuredType.setComment(getCommentsList().getText());
        }
    }
    
    private class SchemeListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // A null selection leaves the owner text unchanged. Only a schema with a null owner,
            // caught as a NullPointerException, blanks the field.
            SchemaUDB selectedItem = (SchemaUDB) cbScheme.getSelectedItem();
            try {
                if (selectedItem != null) {
                    tfOwner.setText(selectedItem.getOwner().toString());
                }
            } catch (NullPointerException npe) {
                tfOwner.setText(""); //$NON-NLS-1$
            }
        }
    }
}
