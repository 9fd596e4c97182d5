/*
 * Edits the DB2 storage properties of a view in a Swing dialog. The constructor casts the storage
 * object to the view proxy, builds the two comment tabs, sizes and centers the window, and then
 * loads the proxy's values into the widgets. initProperties copies values from the proxy into the
 * widgets, and setProperties writes the edited values back. Both comment texts are compared
 * against the underlying TableView's comments, and only a non-empty text that differs is kept as
 * an override. A single permissions dialog is created on first use and reused after that.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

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
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

public class TableViewPropertyDialogDB2 extends AbstractDB2PropertyDialog {
	/**
	 * Proxy being edited; it is both the source read by initProperties and the target written by
	 * setProperties.
	 */
	private TableViewProxyDB2 view;
	private JComboBox cbOwner;
	private JComboBox cbCheckOption;
	private JComboBox cbCheckOptionScope;
	private JTextArea definitionArea;
	private JTextField tfLabelOn;
	/**
	 * Comments of the underlying TableView, captured in initProperties and used as the baseline
	 * for change detection in setProperties.
	 */
	private String comment;
	private String commentInRDBMS;
	private JButton bnPermissions;
	private PermissionsPropertyDialogDB2 dialog;

	public TableViewPropertyDialogDB2(ApplicationView appView, StorageDesign storageDesign, StorageObject storageObject) {
		super(appView, storageDesign, storageObject);

		// The cast throws ClassCastException if the dialog is opened for any other kind of storage
		// object.
		this.view = (TableViewProxyDB2) storageObject;

		setHeight(440);
		// comments
		initCommentsView(180);
		initCommentsInRDBMS(180);

		// Packing after every component is added, and before centering, lets the window be
		// centered at its final size.
		pack();
		CommonUtil.centerOnScreen(this);

		// Init properties
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("TableViewPropertyDialogDB2.ViewProperties"); //$NON-NLS-1$
	}

	@Override
	protected void initGeneralView() {
		// Runs before the helpers below, which size their combo boxes from the inherited tfName
		// field.
		super.initGeneralView();

		initOwner();
		initCheckOption();
		initCheckOptionScope();
		initDefinition();
		initLabelOn();

		// permissions
		initPermissionsButton();
	}

	private void initOwner() {
		JLabel lbOwner = new JLabel(Messages.getString("TableViewPropertyDialogDB2.Owner")); //$NON-NLS-1$
		general.add(lbOwner);

		cbOwner = new JComboBox();
		setBG(cbOwner);
		if (getStorageDesign() != null) {
			// Without a storage design the owner list stays empty, so the owner selected in
			// initProperties cannot match any entry.
			fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
			// PUBLIC is removed from the list so it cannot be picked as a view owner.
			cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC")); //$NON-NLS-1$
		}
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);

		setLabelConstraints(lbOwner, 50);
		setObjectConstraints(cbOwner, 50);
	}

	private void initCheckOption() {
		JLabel lbCheckOption = new JLabel(Messages.getString("TableViewPropertyDialogDB2.CheckOption")); //$NON-NLS-1$
		general.add(lbCheckOption);

		// Index 0 of YES_NO is read as true and index 1 as false, both in initProperties and in
		// setProperties.
		cbCheckOption = new JComboBox(YES_NO);
		setBG(cbCheckOption);
		cbCheckOption.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCheckOption);

		setLabelConstraints(lbCheckOption, 80);
		setObjectConstraints(cbCheckOption, 80);
	}

	private void initCheckOptionScope() {
		JLabel lbCheckScope = new JLabel(Messages.getString("TableViewPropertyDialogDB2.CheckScope")); //$NON-NLS-1$
		general.add(lbCheckScope);

		// Choices come from the proxy's fixed list of scopes; a stored scope that is not in this
		// list cannot be selected.
		cbCheckOptionScope = new JComboBox(TableViewProxyDB2.getAvailableCheckOptionScopes());
		setBG(cbCheckOptionScope);
		cbCheckOptionScope.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCheckOptionScope);

		setLabelConstraints(lbCheckScope, 110);
		setObjectConstraints(cbCheckOptionScope, 110);
	}

	private void initDefinition() {
		JLabel lbDefinition = new JLabel(Messages.getString("TableViewPropertyDialogDB2.Definition")); //$NON-NLS-1$
		general.add(lbDefinition);
		setLabelConstraints(lbDefinition, 140);

		definitionArea = new JTextArea();
		JScrollPane pane = new JScrollPane(definitionArea);
		pane.setPreferredSize(new Dimension(395, 170));
		pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		// Wrapping keeps long SQL definitions inside the fixed 395-pixel width of the pane.
		definitionArea.setLineWrap(true);
		general.add(pane);
		setObjectConstraints(pane, 10, 160);
	}

	private void initLabelOn() {
		JLabel lbLabelOn = new JLabel(Messages.getString("TableViewPropertyDialogDB2.LabelOn")); //$NON-NLS-1$
		general.add(lbLabelOn);

		tfLabelOn = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfLabelOn);

		setLabelConstraints(lbLabelOn, 340);
		setObjectConstraints(tfLabelOn, 340);
	}

	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("TableViewPropertyDialogDB2.Permissions")); //$NON-NLS-1$
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16)); //$NON-NLS-1$
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);

		setObjectConstraints(bnPermissions, 270, 380);
	}

	@Override
	public void initProperties() {
		initCaption(view.getName());
		// general
		tfName.setText(view.getName());
		// Selection matches by equality against the owner-set entries; if no entry matches, the
		// current selection is left unchanged.
		cbOwner.setSelectedItem(view.getOwner());
		if (view.getCheckOption()) {
			cbCheckOption.setSelectedItem(YES_NO[0]);
		} else {
			cbCheckOption.setSelectedItem(YES_NO[1]);
		}
		cbCheckOptionScope.setSelectedItem(view.getCheckOptionScope());
		definitionArea.setText(view.getDefinition());
		tfLabelOn.setText(view.getLabelOn());
		comment = ((TableView) view.getObject()).getComment();
		commentInRDBMS = ((TableView) view.getObject()).getCommentInRDBMS();
		// comments
		if (view.isCommentChanged()) {
			// The proxy's own comment is shown only when it was marked as changed; otherwise the
			// TableView comment is shown.
			getCommentsList().insert(view.getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}
		// comments in RDBMS
		if (view.isCommentInRDBMSChanged()) {
			taCommentsInRDBMS.insert(view.getCommentInRDBMS(), 0);
		} else {
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}
	}

	@Override
	protected void setProperties() {
		if (view != null) {
			// general
			view.setName(tfName.getText());
			view.setOwner((Owner) cbOwner.getSelectedItem());
			// Any selection other than the "yes" label, compared ignoring case, stores false.
			if (((String) cbCheckOption.getSelectedItem()).equalsIgnoreCase(YES_NO[0])) {
				view.setCheckOption(true);
			} else {
				view.setCheckOption(false);
			}
			view.setCheckOptionScope((String) cbCheckOptionScope.getSelectedItem());
			view.setDefinition(definitionArea.getText());
			view.setLabelOn(tfLabelOn.getText());
			// comments
			String viewComment = getCommentsList().getText();
			// An override is kept only when the text is non-empty and differs ignoring case. For
			// example, base "Orders" and text "orders" count as unchanged, so the proxy comment is
			// cleared to "" and the flag is reset.
			if (StringUtilities.isNotEmpty(viewComment) && !comment.equalsIgnoreCase(viewComment)) {
				view.setComment(viewComment);
				view.setCommentChanged(true);
			} else {
				view.setComment(""); //$NON-NLS-1$
				view.setCommentChanged(false);
			}
			// comments in RDBMS
			String viewCommentInRDBMS = taCommentsInRDBMS.getText();
			// Same rule as for the plain comment, applied to the RDBMS comment and its changed
			// flag.
			if (StringUtilities.isNotEmpty(viewCommentInRDBMS) && !commentInRDBMS.equalsIgnoreCase(viewCommentInRDBMS)) {
				view.setCommentInRDBMS(viewCommentInRDBMS);
				view.setCommentInRDBMSChanged(true);
			} else {
				view.setCommentInRDBMS(""); //$NON-NLS-1$
				view.setCommentInRDBMSChanged(false);
			}
		}
	}

	/**
	 * Opens permissions for the same proxy and storage design that this dialog edits.
	 */
	private class PermissionsListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog is built on the first click and reused on later clicks, so it keeps its
			// state between openings.
			if (dialog == null) {
				dialog = new PermissionsPropertyDialogDB2(getAppView(), getStorageDesign(), view);
			}
			dialog.show();
		}

	}

}
