/*
 * Edits a SQL Server schema: its name, its owning user, the database it lives in (shown disabled)
 * and the relational schema object it implements, with a design comment and an RDBMS comment. The
 * implemented-schema choices are loaded while the general view is built, and the owner choices are
 * loaded in initProperties from the users of the schema's database. setProperties writes name,
 * owner, implemented schema and both comments back to the schema, storing no owner when the owner
 * selection is not a user.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SchemaPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {
    private SchemaSqlServer schema;
    private JComboBox cbOwner;
    private JComboBox cbSchemaObject;
    private JTextField tfDatabase;

    public SchemaPropertyDialogSqlServerv2k5(ApplicationView aview,
            StorageDesign design, StorageObject object) {
        super(aview, design, object);
        // The storage object must be a SchemaSqlServer or this cast throws.
        schema = (SchemaSqlServer) object;
        setHeight(210);
        initCommentsView(70);
        // Both the comment and the RDBMS-comment views are built with the same argument, 70.
        initCommentsInRDBMS(70);
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("SchemaPropertyDialogSqlServerv2k5.SchemaProperties"); //$NON-NLS-1$
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initOwner();
        initDatabase();
        initSchema();
    }

    private void initDatabase() {
        JLabel label = new JLabel(Messages.getString("SchemaPropertyDialogSqlServerv2k5.Database")); //$NON-NLS-1$
        general.add(label);
        tfDatabase = new JTextField();
        setBG(tfDatabase);
        tfDatabase.setPreferredSize(tfName.getPreferredSize());
        // The database is only displayed; it cannot be changed from this dialog.
        tfDatabase.setEnabled(false);
        general.add(tfDatabase);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfDatabase, 50);
    }

    /**
     * initialize Owner panel
     */
    private void initOwner() {
        JLabel label = new JLabel(Messages.getString("SchemaPropertyDialogSqlServerv2k5.User")); //$NON-NLS-1$
        general.add(label);
        cbOwner = new JComboBox();
        setBG(cbOwner);
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbOwner, 80);
    }

    /**
     * initialize Schema panel
     */
    private void initSchema() {
        JLabel label = new JLabel(Messages.getString("SchemaPropertyDialogSqlServerv2k5.ImplementsSchema")); //$NON-NLS-1$
        general.add(label);
        cbSchemaObject = new JComboBox();
        setBG(cbSchemaObject);
        // Without a storage design the implemented-schema combo stays empty.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getPhysicalDesign().getSchemaObjectSet().toArray(),cbSchemaObject);
        }
        cbSchemaObject.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSchemaObject);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbSchemaObject, 110);
    }
    
    @Override
    public void initProperties() {
        initCaption(schema.getName());
        tfName.setText(schema.getName());
        if (schema != null) {
            // The owner list comes from the database's users, so the cast requires the schema to
            // belong to a DataBaseSqlServerv2k5; any other database class throws here.
            fillComboItems(((DataBaseSqlServerv2k5)schema.getDatabase()).getUsers().toArray(),cbOwner);
        }
        cbOwner.setSelectedItem(schema.getOwner());
        // The database field shows the database's toString text.
        tfDatabase.setText(schema.getDatabase().toString());
        // These comments are edited through the plain text areas rather than the comments list
        // used by the other dialogs.
        taComments.setText(schema.getComment());
        taCommentsInRDBMS.setText(schema.getCommentInRDBMS());
        cbSchemaObject.setSelectedItem(schema.getSchemaObject());
    }

    @Override
    protected void setProperties() {
        if (schema != null) {
            schema.setSchemaObject((SchemaObject)cbSchemaObject.getSelectedItem());
            schema.setName(tfName.getText());
            Object selectedItem = cbOwner.getSelectedItem();
            // A null or non-user selection clears the owner instead of leaving the old one in
            // place.
            if (selectedItem instanceof UserSqlServer) {
                schema.setOwner((UserSqlServer)selectedItem);
            }
            else {
                schema.setOwner(null);
            }
            schema.setComment(taComments.getText());
            schema.setCommentInRDBMS(taCommentsInRDBMS.getText());
         }
    }
    
}
