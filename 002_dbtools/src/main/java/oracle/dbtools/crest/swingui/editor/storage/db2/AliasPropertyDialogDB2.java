/*
 * Property dialog for a DB2 alias: owner, view, table and another-alias combo boxes are filled
 * from the DB2 storage design when the general view is built. initProperties copies the alias's
 * name, owner, target and comments into those widgets, and setProperties writes the widget values
 * back into the alias. A shared listener keeps at most one of the view, table and another-alias
 * boxes on a real object by resetting the other two. allowName qualifies the typed name with the
 * selected owner's schema before asking the storage object whether the name is allowed.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * The property dialog window for an alias object.
 */
public class AliasPropertyDialogDB2 extends AbstractDB2PropertyDialog {
	/**
	 * The edited object, kept as the alias type so its DB2-specific getters and setters can be
	 * called without casting each time.
	 */
	private AliasDB2 alias;

	private JComboBox cbOwner;
	private JComboBox cbView;
	private JComboBox cbTable;
	private JComboBox cbAnotherAlias;

	public AliasPropertyDialogDB2(final ApplicationView sdiApplicationView, final StorageDesign storageDesign, final StorageObject storageObject) {
		super(sdiApplicationView, storageDesign, storageObject);
		// Throws ClassCastException unless the dialog is opened on an AliasDB2.
		alias = (AliasDB2)storageObject;
		setHeight(200);
		initCommentsView(65);
		initCommentsInRDBMS(65);
		pack();
		CommonUtil.centerOnScreen(this);
		// Loads values only after the window has been packed and centred, so the combo boxes
		// already exist and are filled when selectObject runs.
		initProperties();
	}

	/**
	 * @see oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog#initProperties()
	 */
	@Override
	public void initProperties() {
		initCaption(alias.getName());
		tfName.setText(alias.getName());
		selectObject(cbOwner, alias.getOwner());
		selectObject(cbView, alias.getView());
		selectObject(cbTable, alias.getTable());
		// Takes the edited alias out of its own target list, so it cannot be chosen as the alias
		// it points to.
		cbAnotherAlias.removeItem(alias);
		selectObject(cbAnotherAlias, alias.getAnotherAlias());
		// initialize comment
		getCommentsList().insert(alias.getComment(), 0);
		// initialize comment in RDBMS
		getCommentsInRDBMSList().insert(alias.getCommentInRDBMS(), 0);
	}

	/**
	 * @see oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog#setProperties()
	 */
	@Override
	protected void setProperties() {
		if (alias != null) {
			Object owner = cbOwner.getSelectedItem();
			if (owner instanceof Owner) {
				alias.setOwner((Owner)owner);
			} else {
				alias.setOwner(null);
			}
			alias.setName(tfName.getText());
			Object view = cbView.getSelectedItem();
			// The targets are checked in a fixed order, view first, then table, then another
			// alias, and only the first one holding a StorageObject is stored.
			if (view instanceof StorageObject) {
				alias.setView((TableViewProxyDB2)view);
			} else {
				Object table = cbTable.getSelectedItem();
				if (table instanceof StorageObject) {
					alias.setTable((TableProxyDB2)table);
				} else {
					Object anotherAlias = cbAnotherAlias.getSelectedItem();
					if (anotherAlias instanceof StorageObject) {
						alias.setAnotherAlias((AliasDB2)anotherAlias);
					}
				}
			}
			// set comment
			alias.setComment(getCommentsList().getText());
			// set comment in RDBMS
			alias.setCommentInRDBMS(getCommentsInRDBMSList().getText());
		}
	}

	/**
	 * @see oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog#getCaption()
	 */
	@Override
	public String getCaption() {
		return Messages.getString("AliasPropertyDialogDB2.AliasProperties");//$NON-NLS-1$
	}

	/**
	 * @see oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog#initGeneralView()
	 */
	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initOwner();
		initView();
		initTable();
		initAnotherAlias();
	}

	/**
	 * Initialize the Owner panel.
	 */
	private void initOwner() {
		final JLabel openLabel = new JLabel(Messages.getString("AliasPropertyDialogDB2.Owner"));//$NON-NLS-1$
		general.add(openLabel);
		cbOwner = new JComboBox<>();
		setBG(cbOwner);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
			// Removes the owner named PUBLIC from the choices, so an alias cannot be given that
			// owner here.
			cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC"));
		}
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		setLabelConstraints(openLabel, 50);
		setObjectConstraints(cbOwner, 50);
	}

	/**
	 * Initialize View.
	 */
	private void initView() {
		final JLabel openLabel = new JLabel(Messages.getString("AliasPropertyDialogDB2.View"));//$NON-NLS-1$
		general.add(openLabel);
		cbView = new JComboBox<>();
		setBG(cbView);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableViewProxySet().toArray(), cbView);
		}
		cbView.setPreferredSize(tfName.getPreferredSize());
		cbView.addActionListener(new ComboListener());
		general.add(cbView);
		// Label and combo box get the same value (50, 80, 110 and 140 across the four rows), so
		// each pair stays aligned with the others.
		setLabelConstraints(openLabel, 80);
		setObjectConstraints(cbView, 80);
	}

	/**
	 * Initialize Table.
	 */
	private void initTable() {
		final JLabel openLabel = new JLabel(Messages.getString("AliasPropertyDialogDB2.Table"));//$NON-NLS-1$
		general.add(openLabel);
		cbTable = new JComboBox<>();
		setBG(cbTable);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableProxySet().toArray(), cbTable);
		}
		cbTable.setPreferredSize(tfName.getPreferredSize());
		cbTable.addActionListener(new ComboListener());
		general.add(cbTable);
		setLabelConstraints(openLabel, 110);
		setObjectConstraints(cbTable, 110);
	}

	/**
	 * Initialize another Alias.
	 */
	private void initAnotherAlias() {
		final JLabel openLabel = new JLabel(Messages.getString("AliasPropertyDialogDB2.AnotherAlias"));//$NON-NLS-1$
		general.add(openLabel);
		cbAnotherAlias = new JComboBox<>();
		setBG(cbAnotherAlias);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getAliasSet().toArray(), cbAnotherAlias);
		}
		cbAnotherAlias.setPreferredSize(tfName.getPreferredSize());
		cbAnotherAlias.addActionListener(new ComboListener());
		general.add(cbAnotherAlias);
		setLabelConstraints(openLabel, 140);
		setObjectConstraints(cbAnotherAlias, 140);
	}

	/**
	 * Qualifies the name with the selected owner before checking it.
	 */
	@Override
	protected boolean allowName(String name) {
		// An unselected box, or a selection that is not an Owner, leaves the name unqualified.
		Object owner = cbOwner.getSelectedItem();
		if (owner instanceof Owner) {
			if (!((Owner)owner).isNullInstance()) {
				// The schema object's name takes precedence over the owner's own name; for
				// example, an owner tied to schema S and the name A are checked as "S.A".
				if (((Owner)owner).getSchemaObject() != null) {
					name = ((Owner)owner).getSchemaObject().getName() + '.' + name;
				} else {
					name = ((Owner)owner).getName() + '.' + name;
				}
			}
		}
		// The true argument is passed unchanged to the storage object's own name check.
		return getStorageObject().allowName(name, true);
	}

	/**
	 * Listener on the list of the combo boxes items.
	 */
	class ComboListener implements ActionListener {

		/**
		 * Handle an action performed event.
		 * 
		 * @param event
		 *            the action event.
		 */
		@Override
		public void actionPerformed(final ActionEvent event) {
			JComboBox combo = (JComboBox)event.getSource();
			// Only a real StorageObject selection triggers the reset, so resetting a box to a
			// first entry that is not a StorageObject fires an event that stops here instead of
			// cascading.
			if (combo.getSelectedItem() instanceof StorageObject) {
				if (cbView.equals(combo)) {
					cbTable.setSelectedIndex(0);
					cbAnotherAlias.setSelectedIndex(0);
				} else if (cbTable.equals(combo)) {
					cbView.setSelectedIndex(0);
					cbAnotherAlias.setSelectedIndex(0);
				} else if (cbAnotherAlias.equals(combo)) {
					cbView.setSelectedIndex(0);
					cbTable.setSelectedIndex(0);
				}
			}
		}
	}

}
