/*
 * Edits a DB2 8.1 view proxy: name, schema with its read-only owner, federated and check flags,
 * check scope, OID column settings, super view, definition text and two comments. A permissions
 * dialog opens from a button. The constructor builds the comment areas, packs and centres, then
 * calls initProperties to load the model. initProperties also records the object's original
 * comments, which setProperties later compares with the edited text to decide whether each comment
 * counts as changed. SchemeListener keeps the owner field in step with the selected schema.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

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

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableViewProxyUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.swingui.editor.storage.udb.PermissionsPropertyDialogUDB;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Title:        Table View Properties
 */

public class TableViewPropertyDialogUDBv81 extends AbstractUDBPropertyDialog {

	private TableViewProxyUDBv81 view;
	private JComboBox cbSchema;
	private JComboBox cbFederated;
	private JComboBox cbCheckOption;
	private JComboBox cbCheckOptionScope;
	private JTextArea definitionArea;
	/**
	 * Baseline comments read from the underlying object in initProperties; setProperties compares
	 * the edited text against them.
	 */
	private String comment;
	private String commentInRDBMS;
	private JButton bnPermissions;
	/**
	 * Created on the first Permissions click and reused on every later click.
	 */
	private PermissionsPropertyDialogUDB dialog;
	private JTextField tfOwner;
	private JTextField tfOidColumnName;
	private JCheckBox chbOidColumnUniqueness;
	private JTextField tfSuperView;

	public TableViewPropertyDialogUDBv81(ApplicationView av, StorageDesign nd, StorageObject no) {
		super(av, nd, no);
		this.view = (TableViewProxyUDBv81) no;
		setHeight(600);
		initCommentsView(260);
		initCommentsInRDBMS(260);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("TableViewPropertyDialogUDBv81.ViewProperties");
	}

	protected void initGeneralView() {
		super.initGeneralView();
		initOwner();
		initSchema();
		initFederated();
		initCheckOption();
		initCheckOptionScope();
		initOidColumnName();
		initOidColumnUniqueness();
		initSuperViewName();
		initDefinition();
		initPermissionsButton();
	}

	private void initOwner() {
		JLabel l = new JLabel(Messages.getString("TableViewPropertyDialogUDBv81.Owner"));
		general.add(l);
		tfOwner = new JTextField("", 26);
		setBG(tfOwner);
		tfOwner.setEditable(false);
		tfOwner.setEnabled(false);
		// Shares the name field's preferred size so the general panel's fields line up.
		tfOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(tfOwner);
		setLabelConstraints(l, 80);
		setObjectConstraints(tfOwner, 80);
	}

	private void initSchema() {
		JLabel l = new JLabel(Messages.getString("TableViewPropertyDialogUDBv81.Schema"));
		general.add(l);
		cbSchema = new JComboBox();
		setBG(cbSchema);
		if (getStorageDesign() != null)
			fillComboItems(getStorageDesign().getSchemaSet().toArray(), cbSchema);
		// The listener is added after the combo is filled, so filling does not change the owner
		// field. The owner is set when initProperties selects the view's schema and on each later
		// user choice.
		cbSchema.addActionListener(new SchemeListener());
		cbSchema.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSchema);
		setLabelConstraints(l, 50);
		setObjectConstraints(cbSchema, 50);
	}

	private void initFederated() {
		JLabel l = new JLabel(Messages.getString("TableViewPropertyDialogUDBv81.Federated"));
		general.add(l);
		cbFederated = new JComboBox(YES_NO);
		setBG(cbFederated);
		cbFederated.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFederated);
		setLabelConstraints(l, 110);
		setObjectConstraints(cbFederated, 110);
	}

	private void initCheckOption() {
		JLabel l = new JLabel(Messages.getString("TableViewPropertyDialogUDBv81.CheckOption"));
		general.add(l);
		cbCheckOption = new JComboBox(YES_NO);
		setBG(cbCheckOption);
		cbCheckOption.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCheckOption);
		setLabelConstraints(l, 140);
		setObjectConstraints(cbCheckOption, 140);
	}

	private void initCheckOptionScope() {
		JLabel l = new JLabel(Messages.getString("TableViewPropertyDialogUDBv81.CheckScope"));
		general.add(l);
		// Scope choices come from the base UDB view proxy, so a stored scope outside this list
		// leaves the selection unchanged.
		cbCheckOptionScope = new JComboBox(TableViewProxyUDB.getAvailableCheckOptionScopes());
		setBG(cbCheckOptionScope);
		cbCheckOptionScope.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCheckOptionScope);
		setLabelConstraints(l, 170);
		setObjectConstraints(cbCheckOptionScope, 170);
	}

	private void initOidColumnName() {
		JLabel l = new JLabel(Messages.getString("TableViewPropertyDialogUDBv81.OidColumnName"));
		general.add(l);
		tfOidColumnName = new JTextField("", 26);
		general.add(tfOidColumnName);
		setLabelConstraints(l, 200);
		setObjectConstraints(tfOidColumnName, 200);

	}

	private void initOidColumnUniqueness() {
		JLabel l = new JLabel(Messages.getString("TableViewPropertyDialogUDBv81.OidUniqueness"));
		general.add(l);
		chbOidColumnUniqueness = new JCheckBox("");
		chbOidColumnUniqueness.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				// nothing to do on toggle
			}
		});
		general.add(chbOidColumnUniqueness);
		setLabelConstraints(l, 230);
		setObjectConstraints(chbOidColumnUniqueness, 230);
	}

	private void initSuperViewName() {
		JLabel l = new JLabel(Messages.getString("TableViewPropertyDialogUDBv81.SuperView"));
		general.add(l);
		tfSuperView = new JTextField("", 26);
		// The super view name is displayed disabled and never written back in setProperties.
		tfSuperView.setEnabled(false);
		general.add(tfSuperView);
		setLabelConstraints(l, 260);
		setObjectConstraints(tfSuperView, 260);
	}

	private void initDefinition() {
		JLabel l = new JLabel(Messages.getString("TableViewPropertyDialogUDBv81.Definition"));
		general.add(l);
		setLabelConstraints(l, 290);
		definitionArea = new JTextArea();
		JScrollPane sp = new JScrollPane(definitionArea);
		sp.setPreferredSize(new Dimension(395, 250));
		sp.setBorder(BorderFactory.createEtchedBorder(0));
		definitionArea.setLineWrap(true);
		general.add(sp);
		setObjectConstraints(sp, 10, 310);
	}

	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("TableViewPropertyDialogUDBv81.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		// Explicit x and y offsets place the button beside the definition label row instead of in
		// the field column.
		setObjectConstraints(bnPermissions, 270, 284);
	}

	public void initProperties() {
		initCaption(view.getName());
		tfName.setText(view.getName());
		cbSchema.setSelectedItem(view.getSchema());
		// The model's federated value goes through the shared yes/no translation; setProperties
		// reverses it with translateYesNoForStorage.
		cbFederated.setSelectedItem(translateYesNoForDisplay(view.getFederated()));
		// A true check option maps to YES_NO[0] and false to YES_NO[1], and setProperties decodes
		// it by the same index.
		if (view.getCheckOption())
			cbCheckOption.setSelectedItem(YES_NO[0]);
		else
			cbCheckOption.setSelectedItem(YES_NO[1]);
		cbCheckOptionScope.setSelectedItem(view.getCheckOptionScope());

		// OID settings apply only to views on a structured type. Otherwise both widgets are
		// disabled and left blank, and setProperties skips them under the same test.
		if (view.isBasedOnStructuredType()
		) {
			tfOidColumnName.setText(view.getOidColumnName());
			chbOidColumnUniqueness.setSelected(view.isOidColumnUniqueness());
		} else {
			tfOidColumnName.setEnabled(false);
			chbOidColumnUniqueness.setEnabled(false);
		}

		tfSuperView.setText(view.getSuperViewName());
		definitionArea.setText(view.getDefinition());
		comment = view.getObject().getComment();
		commentInRDBMS = view.getObject().getCommentInRDBMS();
		// A comment already edited in this view, flagged by isCommentChanged, is shown in place of
		// the object's own comment. The RDBMS comment below follows the same rule.
		if (view.isCommentChanged()) {
			getCommentsList().insert(view.getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}

		if (view.isCommentInRDBMSChanged()) {
			taCommentsInRDBMS.insert(view.getCommentInRDBMS(), 0);
		} else {
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}
	}

	protected void setProperties() {
		if (view != null) {
			view.setName(tfName.getText());
			view.setSchema((SchemaUDBv81) cbSchema.getSelectedItem());
			view.setFederated(translateYesNoForStorage((String) cbFederated.getSelectedItem()));
			// The check option is matched against YES_NO[0] ignoring case; any other selection
			// stores false.
			if (((String) cbCheckOption.getSelectedItem()).equalsIgnoreCase(YES_NO[0]))
				view.setCheckOption(true);
			else
				view.setCheckOption(false);
			view.setCheckOptionScope((String) cbCheckOptionScope.getSelectedItem());
			if (view.isBasedOnStructuredType()) {
				view.setOidColumnName(tfOidColumnName.getText());
				view.setOidColumnUniqueness(chbOidColumnUniqueness.isSelected());
			}
			view.setDefinition(definitionArea.getText());

			String text = getCommentsList().getText();
			// A comment is kept only if it is non-empty and differs from the baseline ignoring
			// case. For example, with baseline "Sales", the text "SALES" counts as unchanged, so
			// the view's comment is cleared to "" and the changed flag is reset.
			if (StringUtilities.isNotEmpty(text) && !comment.equalsIgnoreCase(text)) {
				view.setComment(text);
				view.setCommentChanged(true);
			} else {
				view.setComment("");
				view.setCommentChanged(false);
			}
			String textInRDBMS = taCommentsInRDBMS.getText();
			// The RDBMS comment follows the same rule against its own baseline, so blank or
			// case-only edits clear it and reset its flag.
			if (StringUtilities.isNotEmpty(textInRDBMS) && !commentInRDBMS.equalsIgnoreCase(textInRDBMS)) {
				view.setCommentInRDBMS(textInRDBMS);
				view.setCommentInRDBMSChanged(true);
			} else {
				view.setCommentInRDBMS("");
				view.setCommentInRDBMSChanged(false);
			}
		}
	}

	private class SchemeListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The owner text follows the chosen schema. With no selection, the field is blanked.
			SchemaUDB sc = (SchemaUDB) cbSchema.getSelectedItem();
			try {
				if (sc != null)
					tfOwner.setText(sc.getOwner().toString());
				else
					tfOwner.setText("");
			} catch (NullPointerException npe) {
				tfOwner.setText("");
			}
		}
	}

	private class PermissionsListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The permissions dialog is built lazily for the current view and design, then the
			// same instance is shown again on later clicks.
			if (dialog == null)
				dialog = new PermissionsPropertyDialogUDB(getAppView(), getStorageDesign(), view);
			dialog.setVisible(true);
		}
	}

}
