/*
 * A property dialog for a SQL Server user-defined type based on a domain, with a domain combo, a
 * null-setting combo and a comment area. The constructor builds the combos, then initProperties
 * fills them. The type keeps only the domain's name, so loading looks up the Domain object by that
 * name in the design's domain set, and saving writes back the selected domain's name.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class UserDefinedTypesPropertyDialog extends AbstractSqlServerPropertyDialog {

	/**
	 * The edited model object, cast from the storage object in the constructor.
	 */
	private UserDefinedTypeSqlServer baseOnDomain;
	private JComboBox cbDomain;
	private JComboBox cbNullSettings;

	public UserDefinedTypesPropertyDialog(ApplicationView applicationView,
			StorageDesign storageDesign, StorageObject storageObject) {
		super(applicationView, storageDesign, storageObject);
		baseOnDomain = (UserDefinedTypeSqlServer)storageObject;
		// The combos must exist before initProperties selects values in them.
		initGeneral();
		setHeight(150);
		initCommentsView(100);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	private void initGeneral() {
		initDomain();
		initNullSettings();
	}

	@Override
	public void initProperties() {
		tfName.setText(baseOnDomain.getName());
		// Turns the stored domain name into the Domain object, so it can match an item filled into
		// cbDomain.
		Domain byName = (Domain)(storageDesign.getDesign().getDomainSet().getByName(baseOnDomain.getDomain()));
		cbDomain.setSelectedItem(byName);
		cbNullSettings.setSelectedItem(baseOnDomain.getNullType());
		getCommentsList().insert(baseOnDomain.getComment(), 0);
	}

	@Override
	protected void setProperties() {
		baseOnDomain.setName(tfName.getText());
		// With no domain selected, the stored domain name is left as it was.
		if(cbDomain.getSelectedItem() != null) {
			baseOnDomain.setDomain(((Domain)cbDomain.getSelectedItem()).getName());
		}
		baseOnDomain.setNullType((String)cbNullSettings.getSelectedItem());
		// The comment is always overwritten with the area's text, even when it is empty.
		baseOnDomain.setComment(getCommentsList().getText());
	}

	private void initDomain() {
		JLabel label = new JLabel(Messages.getString("UserDefinedTypesPropertyDialog.Domain"));
		label.setPreferredSize(tfName.getPreferredSize());
		general.add(label);
		cbDomain = new JComboBox();
		fillComboItems(getStorageDesign().getDesign().getDomainSet().toArray(),cbDomain);
		cbDomain.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDomain);
		setBG(cbDomain);
		cbDomain.setPreferredSize(tfName.getPreferredSize());
		// The open list shows at most 8 domains before scrolling.
		cbDomain.setMaximumRowCount(8);
		setLabelConstraints(label, 50);
		setObjectConstraints(cbDomain, 50);
	}

	private void initNullSettings() {
		JLabel label = new JLabel(Messages.getString("UserDefinedTypesPropertyDialog.NullSettings"));
		general.add(label);
		cbNullSettings = new JComboBox();
		// The choices are the fixed NULL_STATES list, and the selected string is stored as is.
		fillComboItems(UserDefinedTypeSqlServer.NULL_STATES,cbNullSettings);
		cbNullSettings.setPreferredSize(tfName.getPreferredSize());
		general.add(cbNullSettings);
		setLabelConstraints(label, 80);
		setObjectConstraints(cbNullSettings, 80);
	}

}
