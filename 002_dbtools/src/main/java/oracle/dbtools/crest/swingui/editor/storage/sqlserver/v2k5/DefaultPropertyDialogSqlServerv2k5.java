/*
 * Edits a SQL Server 2005 default object in a property dialog. The constructor casts the storage
 * object to DefaultSqlServer, sizes and centres the window, then calls initProperties to copy the
 * model into the widgets. initGeneralView adds database, schema and constant rows beneath the
 * inherited name row, and initProperties depends on those widgets already existing. setProperties
 * copies widget values back into the model. allowName checks a candidate name qualified by the
 * chosen schema.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DefaultPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {

    /**
     * Model object being edited: the constructor's storage object, cast once so the
     * default-specific getters and setters can be used.
     */
    private DefaultSqlServer defaultSqlServer;
    private JComboBox cbDatabase;
    private JComboBox cbOwner;
    private JTextField tfConstant;

    public DefaultPropertyDialogSqlServerv2k5(ApplicationView parent, StorageDesign storageDesign, StorageObject storageObject) {
        super(parent, storageDesign, storageObject);
        defaultSqlServer = (DefaultSqlServer)storageObject;
        setHeight(180);
        initCommentsView(55);
        initCommentsInRDBMS(55);
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    @Override
    public String getCaption() {
        String caption = Messages.getString("DefaultPropertyDialogSqlServerv2k5.DefaultsProperties");
        return caption;
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initDatabase();
        initOwner();
        initConstant();
    }

    @Override
    public void initProperties() {
        initCaption(defaultSqlServer.getName());
        tfName.setText(defaultSqlServer.getName());
        cbDatabase.setSelectedItem(defaultSqlServer.getDataBase());
        // The schema list depends on the database, so it is emptied and rebuilt from that
        // database's schemas on each call; with no database the list stays empty.
        cbOwner.removeAllItems();
        if (null != defaultSqlServer.getDataBase()) {
            fillComboItems(((DataBaseSqlServerv2k5)defaultSqlServer.getDataBase()).getSchemas().toArray(), cbOwner);
        }
        // For a non-editable JComboBox, a schema not found in the list is ignored, while a null
        // schema clears the selection.
        cbOwner.setSelectedItem(defaultSqlServer.getSchema());
        tfConstant.setText(defaultSqlServer.getConstant());
        getCommentsList().insert(defaultSqlServer.getComment(), 0);
        taCommentsInRDBMS.insert(defaultSqlServer.getCommentInRDBMS(), 0);


    }

    @Override
    protected void setProperties() {
        if (null != this.defaultSqlServer) {
            // Selections are cast to the model types; an empty schema combo yields null, which the
            // cast passes through unchanged.
            defaultSqlServer.setSchema((SchemaSqlServer)cbOwner.getSelectedItem());
            defaultSqlServer.setName(tfName.getText());
            // The database combo is disabled, so this normally writes back the database shown by
            // initProperties.
            defaultSqlServer.setDataBase((DataBaseSqlServer)cbDatabase.getSelectedItem());
            defaultSqlServer.setConstant(tfConstant.getText());
            defaultSqlServer.setComment(getCommentsList().getText());
            defaultSqlServer.setCommentInRDBMS(this.taCommentsInRDBMS.getText());
        }
    }

    @Override
    protected boolean allowName(String name) {
        // names are checked qualified with the selected schema
        Object selItem = cbOwner.getSelectedItem();
        if (selItem instanceof SchemaSqlServer) {
            // For example, with schema dbo selected and name D1 the checked name is dbo.D1; any
            // other selection leaves the bare name.
            name = ((SchemaSqlServer)selItem).getName() + '.' + name;
        }
        return getStorageObject().allowName(name, true);
    }

    private void initDatabase() {
        JLabel label = new JLabel(Messages.getString("DefaultPropertyDialogSqlServerv2k5.Database"));
        general.add(label);
        cbDatabase = new JComboBox(getStorageDesign().getDataBaseSet().toArray());
        setBG(cbDatabase);
        cbDatabase.setPreferredSize(tfName.getPreferredSize());
        // Read-only: the database is shown but cannot be changed here, which keeps the schema list
        // built in initProperties consistent with it.
        cbDatabase.setEnabled(false);
        general.add(cbDatabase);
        // Row offsets step by 30 (50 for database, 80 for schema, 110 for constant), so a new
        // field needs the next free value.
        setLabelConstraints(label, 50);
        setObjectConstraints(cbDatabase, 50);
    }

    private void initOwner() {
        JLabel label = new JLabel(Messages.getString("DefaultPropertyDialogSqlServerv2k5.Schema"));
        general.add(label);
        // Created empty; initProperties fills it from the selected database's schemas.
        cbOwner = new JComboBox();
        setBG(cbOwner);
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbOwner, 80);
    }

    private void initConstant() {
        JLabel label = new JLabel(Messages.getString("DefaultPropertyDialogSqlServerv2k5.Constant"));
        general.add(label);
        tfConstant = new JTextField("", 26);
        general.add(tfConstant);
        setLabelConstraints(label, 110);
        setObjectConstraints(tfConstant, 110);
    }

}
