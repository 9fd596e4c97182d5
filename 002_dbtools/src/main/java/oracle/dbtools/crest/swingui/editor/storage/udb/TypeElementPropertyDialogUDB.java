/*
 * Edits one type element of a storage design through the shared property dialog. The constructor
 * casts the storage object and builds the comments view. It sizes, packs and centers the window,
 * then loads current values with initProperties. setProperties writes back only the name text and
 * the comments text.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.TypeElementProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Editor dialog for the properties of a {@link TypeElementProxyUDB}.
 * The datatype is shown read-only; name and comment can be edited.
 */
public class TypeElementPropertyDialogUDB extends AbstractUDBPropertyDialog {

    private TypeElementProxyUDB typeElement;

    private JTextField tfDatatype;

    public TypeElementPropertyDialogUDB(ApplicationView view, StorageDesign storageDesign,
        StorageObject storageObject) {
        super(view, storageDesign, storageObject);

        // The cast expects a TypeElementProxyUDB; any other storage object fails here with a
        // ClassCastException.
        typeElement = (TypeElementProxyUDB)storageObject;

        setHeight(120);
        initCommentsView();

        pack();

        oracle.dbtools.crest.util.gui.swing.CommonUtil.centerOnScreen(this);

        // Runs last, since it fills tfName, tfDatatype and the comments list, which must already
        // exist.
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("TypeElementPropertyDialogUDB.TypeElementProperties"); //$NON-NLS-1$
    }

    protected void initGeneralView() {
        super.initGeneralView();
        // Appends the datatype label and field after whatever the base class already put in
        // general.
        initDatatype();
    }

    private void initDatatype() {
        JLabel l_field = new JLabel(Messages.getString("TypeElementPropertyDialogUDB.Datatype")); //$NON-NLS-1$
        general.add(l_field);

        tfDatatype = new JTextField("", 26); //$NON-NLS-1$
        tfDatatype.setEnabled(false);
        general.add(tfDatatype);

        setLabelConstraints(l_field, 50);
        setObjectConstraints(tfDatatype, 50);
    }

    public void initProperties() {
        initCaption(typeElement.getName());
        tfName.setText(typeElement.getName());
        // The datatype text is asked for with this fixed target string rather than taken from the
        // design.
        tfDatatype.setText(typeElement.getDatatype("DB2/UDB 7.1")); //$NON-NLS-1$
        getCommentsList().insert(typeElement.getComment(), 0);
    }

    protected void setProperties() {
        // With a null element nothing is written; the datatype field is never copied back.
        if (typeElement != null) {
            typeElement.setName(tfName.getText());
            typeElement.setComment(getCommentsList().getText());
        }
    }

}
