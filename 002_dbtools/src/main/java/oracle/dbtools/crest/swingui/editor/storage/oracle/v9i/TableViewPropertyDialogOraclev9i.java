/*
 * Builds a property dialog for an Oracle 9i view storage object and copies values between its
 * widgets and that object. The constructor keeps the object as a typed proxy, sizes and centres
 * the window, adds the comment panels and then loads current values through initProperties. The
 * initGeneralView override places owner, check option, force, read-only, check-option name,
 * use-OID, OID-attribute and definition fields plus a permissions button on the general panel at
 * fixed offsets. setProperties writes the widget values back to the proxy, and records a comment
 * as changed only when it is non-empty and differs from the one captured at load time.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableViewProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

public class TableViewPropertyDialogOraclev9i extends AbstractOraclePropertyDialog
{
    /**
     * Same object passed to the superclass, cast to the 9i proxy so the view-specific getters and
     * setters can be used.
     */
    private TableViewProxyOraclev9i view;

    private JComboBox cbOwner;
    private JComboBox cbForce;
    private JComboBox cbReadOnly;
    private JComboBox cbCheckOption;
    private JComboBox cbUseOid;
    /**
     * Free-text field, not a combo box, holding the check option name.
     */
    private JTextField cbCheckOptionName;
    private JTextField tfOidAttributes;
    private JTextArea taDefinition;
    /**
     * Comments read from the underlying object in initProperties; setProperties compares the
     * edited text against them to decide whether a change is recorded.
     */
    private String commentInRDBMS;
    private String comment;
    private JButton bnPermissions;
    private ObjectPermissionsDialogOracle dialog;

    public TableViewPropertyDialogOraclev9i(ApplicationView appView, StorageDesign sd, StorageObject obj)
    {
        super(appView, sd, obj);

        // A storage object of any other type fails here with a ClassCastException.
        view = (TableViewProxyOraclev9i) obj;

        setHeight(510);
        initCommentsView(220);
        initCommentsInRDBMS(220);

        pack();
        CommonUtil.centerOnScreen(this);

        // initProperties dereferences the widgets built in initGeneralView, so it must run after
        // they exist.
        initProperties();
    }

    protected void initGeneralView()
    {
        super.initGeneralView();

        // Screen position comes from the offsets passed to the constraint helpers, not call order:
        // check option name is added fifth but sits at 230, below use OID (170) and OID attributes
        // (200).
        initOwner();
        initCheckOption();
        initForce();
        initReadOnly();
        initCheckOptionName();
        initUseOID();
        initOIDAttributes();
        initDefinition();

        initPermissionsButton();
    }

    private void initOwner()
    {
        JLabel lab = new JLabel(Messages.getString("TableViewPropertyDialogOraclev9i.User")); //$NON-NLS-1$
        general.add(lab);

        cbOwner = new JComboBox();
        // Without a storage design the owner list stays empty, so the later setSelectedItem for
        // the view's user has nothing to match.
        if (getStorageDesign() != null)
        {
            fillComboItems(getStorageDesign().getUserSet().toArray(), cbOwner);
            // The PUBLIC user is dropped so it cannot be chosen as the view owner.
            cbOwner.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC")); //$NON-NLS-1$
        }
        setBG(cbOwner);
        // Every field copies the name field's preferred size, so the rows line up at one width.
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);

        setLabelConstraints(lab, 50);
        setObjectConstraints(cbOwner, 50);
    }



    private void initCheckOption()
    {
        JLabel lab = new JLabel(Messages.getString("TableViewPropertyDialogOraclev9i.CheckOption")); //$NON-NLS-1$
        general.add(lab);

        cbCheckOption = new JComboBox(YES_NO);
        setBG(cbCheckOption);
        cbCheckOption.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCheckOption);

        setLabelConstraints(lab, 80);
        setObjectConstraints(cbCheckOption, 80);
    }

    private void initForce()
    {
        JLabel lab = new JLabel(Messages.getString("TableViewPropertyDialogOraclev9i.Force")); //$NON-NLS-1$
        general.add(lab);

        cbForce = new JComboBox(YES_NO);
        setBG(cbForce);
        cbForce.setPreferredSize(tfName.getPreferredSize());
        general.add(cbForce);

        setLabelConstraints(lab, 110);
        setObjectConstraints(cbForce, 110);
    }

    private void initReadOnly()
    {
        JLabel lab = new JLabel(Messages.getString("TableViewPropertyDialogOraclev9i.ReadOnly")); //$NON-NLS-1$
        general.add(lab);

        cbReadOnly = new JComboBox(YES_NO);
        setBG(cbReadOnly);
        cbReadOnly.setPreferredSize(tfName.getPreferredSize());
        general.add(cbReadOnly);

        setLabelConstraints(lab, 140);
        setObjectConstraints(cbReadOnly, 140);
    }

    private void initUseOID()
    {
        JLabel lab = new JLabel(Messages.getString("TableViewPropertyDialogOraclev9i.UseOID")); //$NON-NLS-1$
        general.add(lab);

        cbUseOid = new JComboBox(TableViewProxyOracle.USE_OID_CHOICES);
        setBG(cbUseOid);
        cbUseOid.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUseOid);

        setLabelConstraints(lab, 170);
        setObjectConstraints(cbUseOid, 170);
    }

    private void initOIDAttributes()
    {
        JLabel lab = new JLabel(Messages.getString("TableViewPropertyDialogOraclev9i.OIDAttributes")); //$NON-NLS-1$
        general.add(lab);

        tfOidAttributes = new JTextField();
        setBG(tfOidAttributes);
        tfOidAttributes.setPreferredSize(tfName.getPreferredSize());
        general.add(tfOidAttributes);

        setLabelConstraints(lab, 200);
        setObjectConstraints(tfOidAttributes, 200);
    }

    private void initCheckOptionName()
    {
        JLabel lab = new JLabel(Messages.getString("TableViewPropertyDialogOraclev9i.CheckOptionName")); //$NON-NLS-1$
        general.add(lab);

        cbCheckOptionName = new JTextField();
        setBG(cbCheckOptionName);
        cbCheckOptionName.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCheckOptionName);

        setLabelConstraints(lab, 230);
        setObjectConstraints(cbCheckOptionName, 230);
    }

    private void initDefinition()
    {
        JLabel lab = new JLabel(Messages.getString("TableViewPropertyDialogOraclev9i.Definition")); //$NON-NLS-1$
        general.add(lab);
        // The label sits at 260 and the scroll pane below it at 280, with a fixed 395 by 150
        // preferred size; line wrapping avoids horizontal scrolling of long definitions.
        setLabelConstraints(lab, 260);

        taDefinition = new JTextArea();
        JScrollPane scrollPane = new JScrollPane(taDefinition);
        scrollPane.setPreferredSize(new Dimension(395, 150));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        taDefinition.setLineWrap(true);
        general.add(scrollPane);
        setObjectConstraints(scrollPane, 10, 280);
    }

    private void initPermissionsButton() {
        this.bnPermissions = new JButton(Messages.getString("TableViewPropertyDialogOraclev9i.Permissions")); //$NON-NLS-1$
        this.bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
        // Each click builds a fresh permissions dialog through PermissionsListener.
        this.bnPermissions.addActionListener(new PermissionsListener());
        this.general.add(this.bnPermissions);
        setObjectConstraints(this.bnPermissions, 270, 450);
    }

    public void initProperties()
    {
        initCaption(view.getName());

        tfName.setText(view.getName());
        cbOwner.setSelectedItem(view.getUser());
        // Stored force and read-only values are mapped to display items; setProperties maps them
        // back with translateYesNoForStorage.
        cbForce.setSelectedItem(translateYesNoForDisplay(view.getForce()));
        cbReadOnly.setSelectedItem(translateYesNoForDisplay(view.getReadOnly()));
        cbCheckOptionName.setText(view.getCheckOptionName());

        // The boolean check option is shown as the YES or NO item of the same YES_NO list the
        // combo was built from.
        if (view.getCheckOption())
            cbCheckOption.setSelectedItem(YES);
        else
            cbCheckOption.setSelectedItem(NO);

        taDefinition.setText(view.getDefinition());
        this.comment = view.getObject().getComment();
        this.commentInRDBMS = view.getObject().getCommentInRDBMS();

        // A comment already edited and marked changed on the proxy takes precedence over the
        // object's stored comment, so reopening the dialog shows the pending edit.
        if (view.isCommentChanged())
        {
            getCommentsList().insert(view.getComment(), 0);
        }
        else
        {
            getCommentsList().insert(this.comment, 0);
        }

        // Same precedence rule as above, applied to the RDBMS comment.
        if (view.isCommentInRDBMSChanged())
            taCommentsInRDBMS.insert(view.getCommentInRDBMS(), 0);
        else
            taCommentsInRDBMS.insert(this.commentInRDBMS, 0);
    }

    protected void setProperties()
    {
        if (view != null)
        {
            view.setName(tfName.getText());
            view.setUser((UserOraclev9i) cbOwner.getSelectedItem());
            view.setForce(translateYesNoForStorage((String) cbForce.getSelectedItem()));
            view.setReadOnly(translateYesNoForStorage((String) cbReadOnly.getSelectedItem()));
            view.setCheckOptionName(cbCheckOptionName.getText());

            // The combo only offers YES_NO items, so any selection other than YES, compared
            // case-insensitively, stores false.
            if (((String) cbCheckOption.getSelectedItem()).equalsIgnoreCase(YES))
                view.setCheckOption(true);
            else
                view.setCheckOption(false);

            view.setDefinition(taDefinition.getText());


            String newCommentValue = getCommentsList().getText();

            // Example: the loaded comment is "Orders"; typing "Orders v2" stores it and marks it
            // changed, while leaving "Orders" or clearing the box stores an empty comment with the
            // flag false, so an emptied box is not recorded as a change.
            if( StringUtilities.isNotEmpty(newCommentValue) && !this.comment.equals(newCommentValue))
            {
                view.setComment(newCommentValue);
                view.setCommentChanged(true);
            }
            else
            {
                view.setComment("");
                view.setCommentChanged(false);
            }


            String newCommentValueInRDBMS = taCommentsInRDBMS.getText();

            // Same rule for the RDBMS comment, compared against the value captured in
            // initProperties.
            if(StringUtilities.isNotEmpty(newCommentValueInRDBMS) && !this.commentInRDBMS.equals(newCommentValueInRDBMS))
            {
                view.setCommentInRDBMS(newCommentValueInRDBMS);
                view.setCommentInRDBMSChanged(true);
            }
            else
            {
                view.setCommentInRDBMS("");
                view.setCommentInRDBMSChanged(false);
            }
        }
    }
    
    /**
     * Opens the object permissions dialog for this view, using the dialog's application view and
     * storage design.
     */
    private class PermissionsListener implements ActionListener
    {
      public void actionPerformed(ActionEvent ae)
      {
        // The new dialog replaces any earlier reference held in the dialog field.
        TableViewPropertyDialogOraclev9i.this.dialog = new ObjectPermissionsDialogOracle(TableViewPropertyDialogOraclev9i.this.getAppView(), TableViewPropertyDialogOraclev9i.this.getStorageDesign(), TableViewPropertyDialogOraclev9i.this.view);
        TableViewPropertyDialogOraclev9i.this.dialog.showDialog();
      }
    }
}
