/*
 * Shows a dialog for one method parameter that edits its name, a yes/no "as locator" flag and its
 * comment. The constructor casts the object, builds the comments view, sizes and centres the
 * window, then fills the widgets. The flag is shown with the inherited YES_NO choices, where index
 * 0 means true, and setProperties writes the same mapping back.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.MethodParamProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class MethodParamPropertyDialogUDB extends AbstractUDBPropertyDialog {

	private MethodParamProxyUDB methodParam;
	private JComboBox cbAsLocator;

	public MethodParamPropertyDialogUDB(ApplicationView view, StorageDesign storage, StorageObject object) {
		super(view, storage, object);
		methodParam = (MethodParamProxyUDB) object;
		setHeight(120);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("MethodParamPropertyDialogUDB.MethodParamProperties"); //$NON-NLS-1$
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initAsLocator();
	}

	private void initAsLocator() {
		JLabel label = new JLabel(Messages.getString("MethodParamPropertyDialogUDB.AsLocator")); //$NON-NLS-1$
		general.add(label);
		// The combo offers the inherited YES_NO entries. Their order carries the meaning used when
		// loading and saving.
		cbAsLocator = new JComboBox(YES_NO);
		setBG(cbAsLocator);
		cbAsLocator.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAsLocator);
		setLabelConstraints(label, 50);
		setObjectConstraints(cbAsLocator, 50);
	}

	@Override
	public void initProperties() {
		initCaption(methodParam.getName());
		tfName.setText(methodParam.getName());
		// True selects YES_NO[0] and false selects YES_NO[1], matching the index test in
		// setProperties.
		cbAsLocator.setSelectedItem(methodParam.isAsLocator() ? YES_NO[0] : YES_NO[1]);
		getCommentsList().insert(methodParam.getComment(), 0);
	}

	@Override
	protected void setProperties() {
		if (methodParam != null) {
			methodParam.setName(tfName.getText());
			// Only the first entry counts as true. Any other index, or no selection (index -1),
			// saves false.
			methodParam.setAsLocator(cbAsLocator.getSelectedIndex() == 0);
			methodParam.setComment(getCommentsList().getText());
		}
	}

}
