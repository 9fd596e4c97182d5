/*
 * Edits a stored procedure storage object through a property dialog. The constructor casts the
 * object to StoredProcedureUDB, builds both comment views, packs and centers the window, and then
 * calls initProperties to copy name, specific name, schema, body and both comment texts into the
 * widgets. setProperties writes those values back and takes the owner from the selected schema. A
 * listener on the schema combo copies that schema's owner into a read-only owner field. allowName
 * checks a name qualified with the selected schema's name.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class StoredProcedurePropertyDialogUDB extends AbstractUDBPropertyDialog {

    private JComboBox cbScheme;
    private JTextField tfOwner;
    private JTextArea bodyArea;
    private JTextField tfSpecificName;
    
    private StoredProcedureUDB proc;
    
    public StoredProcedurePropertyDialogUDB(ApplicationView av, StorageDesign storage, 
            StorageObject obj) {
        super(av, storage, obj);
        // The cast throws ClassCastException for any other object type. proc must be set before
        // initProperties reads from it.
        proc = (StoredProcedureUDB) obj;
        
        setHeight(350);
        
        initCommentsView(105);
        initCommentsInRDBMS(105);
        
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs last because it writes into tfSpecificName, cbScheme and bodyArea, so those widgets
        // must already exist.
        initProperties();
    }
    
    @Override
    public String getCaption() {
        return Messages.getString("StoredProcedurePropertyDialogUDB.StoredProcedureProperties"); //$NON-NLS-1$
    }

    protected void initGeneralView() {
        super.initGeneralView();

        // Each helper passes its own second argument to the constraint setters (50, 80, 110, 140),
        // which gives each label and control its own row.
        initSpecificName();
        initScheme();
        initOwner();
        initBody();
    }

    private void initSpecificName() {
        JLabel lbSpecificName = new JLabel(Messages.getString("StoredProcedurePropertyDialogUDB.SpecificName")); //$NON-NLS-1$
        general.add(lbSpecificName);

        tfSpecificName = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfSpecificName);

        setLabelConstraints(lbSpecificName, 50);
        setObjectConstraints(tfSpecificName, 50);
    }

    private void initScheme() {
        JLabel lbScheme = new JLabel(Messages.getString("StoredProcedurePropertyDialogUDB.Scheme")); //$NON-NLS-1$
        general.add(lbScheme);

        cbScheme = new JComboBox();
        setBG(cbScheme);
        if (getStorageDesign()!=null) {
            // Without a storage design the combo stays empty, so its selection is null and
            // setProperties clears both schema and owner.
            fillComboItems(getStorageDesign().getSchemaSet().toArray(), cbScheme);
        }
        cbScheme.addActionListener(new SchemeListener());
        
        cbScheme.setPreferredSize(tfName.getPreferredSize());
        general.add(cbScheme);

        setLabelConstraints(lbScheme, 80);
        setObjectConstraints(cbScheme, 80);
    }

    private void initOwner() {
        JLabel lbOwner = new JLabel(Messages.getString("StoredProcedurePropertyDialogUDB.Owner")); //$NON-NLS-1$
        general.add(lbOwner);
        
        tfOwner = new JTextField("", 26); //$NON-NLS-1$
        setBG(tfOwner);
        // Display only. Its text is set only by SchemeListener and is never read back.
        tfOwner.setEditable(false);
        tfOwner.setEnabled(false);
        tfOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(tfOwner);

        setLabelConstraints(lbOwner, 110);
        setObjectConstraints(tfOwner, 110);
    }
    
    private void initBody() {
        JLabel label = new JLabel(Messages.getString("StoredProcedurePropertyDialogUDB.Body")); //$NON-NLS-1$
        general.add(label);
        setLabelConstraints(label, 140);

        bodyArea = new JTextArea();
        JScrollPane scrollPane = new JScrollPane(bodyArea);
        // Gives the body editor a fixed 395 by 160 viewport. Line wrapping below avoids horizontal
        // scrolling.
        scrollPane.setPreferredSize(new Dimension(395, 160));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        bodyArea.setLineWrap(true);
        general.add(scrollPane);
        setObjectConstraints(scrollPane, 10, 160);
    }

    @Override
    public void initProperties() {
        initCaption(proc.getName());
        tfName.setText(proc.getName());
        tfSpecificName.setText(proc.getSpecificName());
        // JComboBox fires an ActionEvent on setSelectedItem, so this also runs SchemeListener and
        // fills the owner field.
        cbScheme.setSelectedItem(proc.getSchema());
        bodyArea.setText(proc.getBody());
        // Inserts at offset 0, ahead of any text the comments view already holds.
        getCommentsList().insert(proc.getComment(), 0);
        getCommentsInRDBMSList().insert(proc.getCommentInRDBMS(), 0);
    }

    @Override
    protected void setProperties() {
        if (proc != null) {
            
            Object selectedItem = cbScheme.getSelectedItem();
            if (selectedItem instanceof SchemaUDB) {
                // The owner comes from the schema object, not from tfOwner. Any selection that is
                // not a SchemaUDB, including null, clears both owner and schema.
                proc.setOwner(((SchemaUDB)selectedItem).getOwner());
                proc.setSchema((SchemaUDB) selectedItem);
            } else {
                proc.setOwner(null);
                proc.setSchema(null);
            }
            
            proc.setName(tfName.getText());
            proc.setSpecificName(tfSpecificName.getText());
            proc.setBody(bodyArea.getText());
            proc.setComment(getCommentsList().getText());
            proc.setCommentInRDBMS(getCommentsInRDBMSList().getText());
        }
    }

    @Override
    protected boolean allowName(String name) {
        
        Object selectedItem = cbScheme.getSelectedItem();
        if (selectedItem instanceof SchemaUDB) {
            // Example: with schema "S1" selected and name "PROC", the name checked is "S1.PROC".
            // Without a schema the bare name is checked.
            name = ((SchemaUDB) selectedItem).getName() + '.' + name;
        }
        return getStorageObject().allowName(name, true);
    }

    private class SchemeListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Assumes every combo item is a SchemaUDB. The catch covers a schema whose getOwner()
            // returns null, which leaves the field blank.
            SchemaUDB selectedItem = (SchemaUDB) cbScheme.getSelectedItem();
            try {
                if (selectedItem != null) {
                    tfOwner.setText(selectedItem.getOwner().toString());
                } else {
                    tfOwner.setText(""); //$NON-NLS-1$
                }
            } catch (NullPointerException npe) {
                tfOwner.setText(""); //$NON-NLS-1$
            }
        }
    }
    
}
