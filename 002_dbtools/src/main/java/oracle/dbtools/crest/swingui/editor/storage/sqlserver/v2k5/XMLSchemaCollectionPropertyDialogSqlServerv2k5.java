/*
 * Edits a SQL Server 2005 XML schema collection in a property dialog. The general tab gets a
 * schema combo, a read-only database field and a scrollable definition text area, added under the
 * name field that the parent dialog supplies. The constructor casts the storage object, sizes and
 * centres the window, then calls initProperties, which copies the name, schema, database,
 * definition and comment from the model into the widgets. setProperties copies them back the other
 * way, except the database, which is only shown. allowName checks the new name qualified by the
 * chosen schema.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.XMLSchemaCollectionSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class XMLSchemaCollectionPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {

    /**
     * The edited object: the same instance passed to the constructor, cast once so the model
     * accessors can be used without repeated casts.
     */
    private XMLSchemaCollectionSqlServerv2k5 xmlType;

    private JComboBox cbSchema;
    private JTextField tfDatabase;
    private JTextArea taSchemaDefinition;
    private JScrollPane spSchemaDefinition;

    public XMLSchemaCollectionPropertyDialogSqlServerv2k5(ApplicationView av, StorageDesign sd, StorageObject so) {
        super(av, sd, so);
        // The cast throws ClassCastException if the dialog is opened for any other kind of storage
        // object.
        xmlType = (XMLSchemaCollectionSqlServerv2k5) so;

        setHeight(350);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // initProperties writes into cbSchema, tfDatabase and taSchemaDefinition, so
        // initGeneralView must already have built those widgets before this call.
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("XMLSchemaCollectionPropertyDialogSqlServerv2k5.XMLSchemaCollectionProperties");
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        // The widgets are added to the general panel in this order: schema, then database, then
        // definition.
        initSchema();
        initDatabase();
        initSchemaDefinition();
    }
    
    private void initDatabase() {
        JLabel lb = new JLabel(Messages.getString("XMLSchemaCollectionPropertyDialogSqlServerv2k5.Database"));
        general.add(lb);
        tfDatabase = new JTextField();
        setBG(tfDatabase);
        // Takes the name field's preferred size so this field lines up with it.
        tfDatabase.setPreferredSize(tfName.getPreferredSize());
        // Disabled because the database is only displayed here; setProperties never writes it back
        // to the model.
        tfDatabase.setEnabled(false);
        general.add(tfDatabase);
        setLabelConstraints(lb, 50);
        setObjectConstraints(tfDatabase, 50);
    }
    
    private void initSchema() {
        JLabel lb = new JLabel(Messages.getString("XMLSchemaCollectionPropertyDialogSqlServerv2k5.Schema"));
        general.add(lb);
        // Created empty; initProperties fills it from the schemas of the owning database.
        cbSchema = new JComboBox<>();
        setBG(cbSchema);
        cbSchema.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSchema);
        setLabelConstraints(lb, 80);
        setObjectConstraints(cbSchema, 80);
    }

    private void initSchemaDefinition() {
        JLabel lb = new JLabel(Messages.getString("XMLSchemaCollectionPropertyDialogSqlServerv2k5.SchemaDefinition"));
        general.add(lb);
        taSchemaDefinition = new JTextArea();
        spSchemaDefinition = new JScrollPane(taSchemaDefinition);
        spSchemaDefinition.setPreferredSize(new Dimension(392, 170));
        spSchemaDefinition.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        setBG(taSchemaDefinition);
        general.add(spSchemaDefinition);
        setLabelConstraints(lb, 110);
        setObjectConstraints(getGeneralLayout(), spSchemaDefinition, 10, 140);
    }

    @Override
    public void initProperties() {
        initCaption(xmlType.getName());
        tfName.setText(xmlType.getName());
        
        if (xmlType != null) {
            // Lists every schema of the owning database; the cast assumes that database is a
            // DataBaseSqlServerv2k5.
            fillComboItems(((DataBaseSqlServerv2k5) xmlType.getDatabase()).getSchemas().toArray(), cbSchema);
        }
        // Must follow the fill above so that the model's current schema is already in the list
        // when it is selected.
        cbSchema.setSelectedItem(xmlType.getSchema());
        
        // Shown through toString, so the field holds whatever text the database object renders.
        tfDatabase.setText(xmlType.getDatabase().toString());
        
        taSchemaDefinition.setText(xmlType.getSchemaDefinition());
        
        // Puts the stored comment at offset 0 of the comments text.
        getCommentsList().insert(xmlType.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (xmlType != null) {
            // A null selection passes through the cast and sets the schema to null.
            xmlType.setSchema((SchemaSqlServer) cbSchema.getSelectedItem());
            
            xmlType.setName(tfName.getText());
            
            xmlType.setSchemaDefinition(taSchemaDefinition.getText());
            
            xmlType.setComment(getCommentsList().getText());
        }
    }
    
    @Override
    protected boolean allowName(String newName) {
        // Qualifies the name with the selected schema, so schema sales with name Orders is checked
        // as sales.Orders; if no SchemaSqlServer is selected, the bare name is checked.
        Object item = cbSchema.getSelectedItem();
        String nameForCheck = newName;
        if (item instanceof SchemaSqlServer) {
            nameForCheck = ((SchemaSqlServer) item).getName() + '.' + newName;
        }
        return getStorageObject().allowName(nameForCheck, true);
    }

}
