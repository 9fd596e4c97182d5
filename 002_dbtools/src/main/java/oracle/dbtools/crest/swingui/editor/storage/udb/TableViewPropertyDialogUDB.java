/*
 * Edits the storage properties of a DB2/UDB view through a Swing dialog: owner, schema, check
 * option and scope, OID column settings, super view, SQL definition and two comment fields. The
 * constructor builds the widgets and then calls initProperties to copy the view proxy's values
 * into them. setProperties writes the widget values back into the same proxy. Comments are saved
 * only when they differ from the underlying TableView's own comment. A schema listener keeps the
 * read-only owner field in step with the selected schema, and a button opens a permissions dialog
 * that is created once and reused.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

/** DB2/UDB View Property Dialog
 *
 */
public class TableViewPropertyDialogUDB extends AbstractUDBPropertyDialog {

    /**
     * Same object that is passed to the superclass, kept here with its UDB proxy type so that the
     * view-specific getters and setters can be called.
     */
    private TableViewProxyUDB view;
    private JComboBox cbSchema;
    private JComboBox cbCheckOption;
    private JComboBox cbCheckOptionScope;
    private JTextArea definitionArea;
    /**
     * The model TableView's comment, captured in initProperties. setProperties compares the edited
     * text with it to decide whether the comment counts as changed.
     */
    private String comment;
    /**
     * The model TableView's RDBMS comment. It is used in setProperties as the baseline for change
     * detection, in the same way as the comment field.
     */
    private String commentInRDBMS;
    private JTextField tfOidColumnName;
    private JCheckBox chbOidColumnUniqueness;
    private JTextField tfSuperView;
    private JTextField tfOwner;
    private JButton bnPermissions;
    /**
     * Created on the first click of the permissions button and reused after that, so permission
     * edits stay in one dialog instance.
     */
    private PermissionsPropertyDialogUDB dialog;

    /**
     * Create a view property dialog.
     *
     * @param appView the application view.
     * @param design the design object.
     * @param view view to edit.
     */
    public TableViewPropertyDialogUDB(ApplicationView appView,
            StorageDesign design, StorageObject view) {
        super(appView, design, view);
        this.view = (TableViewProxyUDB) view;
        // The height and the 245 offsets passed to the comment initializers size the dialog before
        // pack() and centering.
        setHeight(570);
        initCommentsView(245);
        initCommentsInRDBMS(245);
        this.pack();
        CommonUtil.centerOnScreen(this);
        // Runs last because it fills widgets such as cbSchema and definitionArea, which must
        // already exist. Setting the schema here fires SchemeListener, and that fills the owner
        // field.
        initProperties();
    }
    
    public String getCaption() {
        return Messages.getString("TableViewPropertyDialogUDB.ViewProperties");
    }
    
    /**
     * Each row is placed at a y offset 30 pixels below the one before it (50, 80, 110 and so on
     * down to 230). The definition area and the permissions button use their own coordinates below
     * these rows.
     */
    protected void initGeneralView() {
        super.initGeneralView();
        initOwner();
        initSchema();
        initCheckOption();
        initCheckOptionScope();
        initOidColumnName();
        initOidColumnUniqueness();
        initSuperViewName();
        initDefinition();
        initPermissionsButton();
    }
    
    private void initOwner() {
        JLabel label = new JLabel(Messages.getString("TableViewPropertyDialogUDB.Owner")); //$NON-NLS-1$
        general.add(label);
        // The owner is never typed in. SchemeListener derives it from the selected schema.
        tfOwner = new JTextField("", 26); //$NON-NLS-1$
        setBG(tfOwner);
        tfOwner.setEditable(false);
        tfOwner.setEnabled(false);
        tfOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(tfOwner);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfOwner, 50);
    }

    private void initSchema() {
        JLabel label = new JLabel(Messages.getString("TableViewPropertyDialogUDB.Schema")); //$NON-NLS-1$
        general.add(label);
        cbSchema = new JComboBox();
        setBG(cbSchema);
        // With no storage design the combo stays empty, so no schema can be chosen.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSchemaSet().toArray(),
                    cbSchema);
        }
        // The listener is attached after the items are filled, so any selection made while filling
        // does not update the owner. The first owner update comes from initProperties.
        cbSchema.addActionListener(new SchemeListener());
        cbSchema.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSchema);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbSchema, 80);
    }
    
    private void initCheckOption() {
        JLabel label = new JLabel(
                Messages.getString("TableViewPropertyDialogUDB.CheckOption"));
        general.add(label);
        // YES_NO[0] stands for true and YES_NO[1] for false. Both initProperties and setProperties
        // depend on this order.
        cbCheckOption = new JComboBox(YES_NO);
        setBG(cbCheckOption);
        cbCheckOption.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCheckOption);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbCheckOption, 110);
    }
    
    private void initCheckOptionScope() {
        JLabel label = new JLabel(
                Messages.getString("TableViewPropertyDialogUDB.CheckScope"));
        general.add(label);
        cbCheckOptionScope = new JComboBox(TableViewProxyUDB
                .getAvailableCheckOptionScopes());
        setBG(cbCheckOptionScope);
        cbCheckOptionScope.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCheckOptionScope);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbCheckOptionScope, 140);
    }
    
    private void initOidColumnName() {
        JLabel label = new JLabel(
                Messages.getString("TableViewPropertyDialogUDB.OidColumnName"));
        general.add(label);
        tfOidColumnName = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfOidColumnName);
        setLabelConstraints(label, 170);
        setObjectConstraints(tfOidColumnName, 170);
    }
    
    private void initOidColumnUniqueness() {
        JLabel label = new JLabel(Messages
                .getString("TableViewPropertyDialogUDB.OidUniqueness"));
        general.add(label);
        chbOidColumnUniqueness = new JCheckBox(""); //$NON-NLS-1$
        chbOidColumnUniqueness.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            }
        });
        general.add(chbOidColumnUniqueness);
        setLabelConstraints(label, 200);
        setObjectConstraints(chbOidColumnUniqueness, 200);
    }
    
    private void initSuperViewName() {
        JLabel label = new JLabel(
                Messages.getString("TableViewPropertyDialogUDB.SuperView"));
        general.add(label);
        tfSuperView = new JTextField("", 26); //$NON-NLS-1$
        // The super view name is only shown. setProperties never writes it back.
        tfSuperView.setEnabled(false);
        general.add(tfSuperView);
        setLabelConstraints(label, 230);
        setObjectConstraints(tfSuperView, 230);
    }
    
    private void initDefinition() {
        JLabel label = new JLabel(
                Messages.getString("TableViewPropertyDialogUDB.Definition"));
        general.add(label);
        setLabelConstraints(label, 260);
        definitionArea = new JTextArea();
        JScrollPane jsp = new JScrollPane(definitionArea);
        // The definition editor is placed below the single-row fields, at y=280, and spans a wider
        // area; the permissions button sits on the label row, at y=254.
        jsp.setPreferredSize(new Dimension(395, 250));
        jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        definitionArea.setLineWrap(true);
        general.add(jsp);
        setObjectConstraints(jsp, 10, 280);
    }
    
    private void initPermissionsButton() {
        bnPermissions = new JButton(
                Messages.getString("TableViewPropertyDialogUDB.Permissions"));
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon(
                "PERMISSIONS_ICON", 16)); //$NON-NLS-1$
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        // It sits at x=270 on the same band as the Definition label, to the right of it.
        setObjectConstraints(bnPermissions, 270, 254);
    }

    private class SchemeListener implements ActionListener {

        /**
         * Shows the selected schema's owner, or an empty string when no schema is selected. If
         * getOwner() returns null, toString() throws a NullPointerException, which is caught here
         * and also leaves the field blank.
         */
        public void actionPerformed(ActionEvent ae) {
            SchemaUDB schema = (SchemaUDB) cbSchema.getSelectedItem();
            try {
                if (schema != null) {
                    tfOwner.setText(schema.getOwner().toString());
                } else {
                    tfOwner.setText(""); //$NON-NLS-1$
                }
            } catch (NullPointerException ex) {
                tfOwner.setText(""); //$NON-NLS-1$
            }
        }
    }
    
    private class PermissionsListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // Lazy creation, so later clicks show the same dialog with its state kept.
            if (dialog == null) {
                dialog = new PermissionsPropertyDialogUDB(getAppView(),
                        getStorageDesign(), view);
            }
            dialog.setVisible(true);
        }
    }

    /**
     * Initialize properties.
     */
    public void initProperties() {
        initCaption(view.getName());
        tfName.setText(view.getName());
        cbSchema.setSelectedItem(view.getSchema());
        // Maps the proxy's boolean onto the combo's strings. For example, true selects YES_NO[0].
        if (view.getCheckOption()) {
            cbCheckOption.setSelectedItem(YES_NO[0]);
        } else {
            cbCheckOption.setSelectedItem(YES_NO[1]);
        }
        cbCheckOptionScope.setSelectedItem(view.getCheckOptionScope());
        // OID settings apply only to views based on a structured type. For other views the two
        // fields are disabled and left at their defaults.
        if (view.isBasedOnStructuredType()) {
            tfOidColumnName.setText(view.getOidColumnName());
            chbOidColumnUniqueness.setSelected(view.isOidColumnUniqueness());
        } else {
            tfOidColumnName.setEnabled(false);
            chbOidColumnUniqueness.setEnabled(false);
        }
        tfSuperView.setText(view.getSuperViewName());
        definitionArea.setText(view.getDefinition());
        comment = ((TableView)view.getObject()).getComment();
        commentInRDBMS = ((TableView)view.getObject()).getCommentInRDBMS();
        // If an edited comment is still pending on the proxy, that comment is shown. Otherwise the
        // model's own comment is shown.
        if (view.isCommentChanged()) {
            getCommentsList().insert(view.getComment(), 0);
        } else {
            getCommentsList().insert(comment, 0);
        }
        // Same choice as for the comment: the pending RDBMS comment on the proxy if it is flagged
        // as changed, otherwise the model's RDBMS comment.
        if (view.isCommentInRDBMSChanged()) {
            taCommentsInRDBMS.insert(view.getCommentInRDBMS(), 0);
        } else {
            taCommentsInRDBMS.insert(commentInRDBMS, 0);
        }
    }
    
    protected void setProperties() {
        if (this.view != null) {
            view.setName(tfName.getText());
            view.setSchema((SchemaUDB) cbSchema.getSelectedItem());
            // The comparison ignores case, so the selected string is matched against YES_NO[0] to
            // set true and anything else sets false.
            if (((String) cbCheckOption.getSelectedItem()).equalsIgnoreCase(YES_NO[0])) {
                view.setCheckOption(true);
            } else {
                view.setCheckOption(false);
            }
            view.setCheckOptionScope((String) cbCheckOptionScope.getSelectedItem());
            // Mirrors initProperties. For a view not based on a structured type, the disabled OID
            // fields are not written back.
            if (view.isBasedOnStructuredType()) {
                view.setOidColumnName(tfOidColumnName.getText());
                view.setOidColumnUniqueness(chbOidColumnUniqueness.isSelected());
            }
            view.setDefinition(definitionArea.getText());
            String tempComment = getCommentsList().getText();
            // The comment is kept only when it is non-empty and differs from the model's comment,
            // ignoring case. For example, with a model comment of "Sales", the text "sales" counts
            // as unchanged: the proxy comment is cleared and its flag set to false, so
            // initProperties will show the model's comment next time.
            if ((StringUtilities.isNotEmpty(tempComment)) && (!comment.equalsIgnoreCase(tempComment))) {
                view.setComment(tempComment);
                view.setCommentChanged(true);
            } else {
                view.setComment(""); //$NON-NLS-1$
                view.setCommentChanged(false);
            }
            tempComment = taCommentsInRDBMS.getText();
            // The same rule is applied to the RDBMS comment against the baseline captured in
            // commentInRDBMS.
            if ((StringUtilities.isNotEmpty(tempComment)) && (!commentInRDBMS.equalsIgnoreCase(tempComment))) {
                view.setCommentInRDBMS(tempComment);
                view.setCommentInRDBMSChanged(true);
            } else {
                view.setCommentInRDBMS(""); //$NON-NLS-1$
                view.setCommentInRDBMSChanged(false);
            }
        }
    }

}
