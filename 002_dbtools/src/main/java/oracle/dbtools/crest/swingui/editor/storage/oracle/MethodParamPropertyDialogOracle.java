/*
 * Dialog for editing an Oracle method parameter held as a MethodParamProxyOracle. The constructor
 * lays out the name row from the base dialog plus rows for datatype, direction and copy argument
 * at fixed offsets, then loads values with initProperties. setProperties writes back the name,
 * direction, copy argument and comment, but leaves the datatype unchanged.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.MethodParamProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class MethodParamPropertyDialogOracle extends AbstractOraclePropertyDialog {

	private MethodParamProxyOracle param;

	private JTextField tfDatatype;
	private JComboBox cbDirectionType;
	private JComboBox cbCopyArg;

	public MethodParamPropertyDialogOracle(ApplicationView applicationView,
			StorageDesign storageDesign, StorageObject storageObject) {
		super(applicationView, storageDesign, storageObject);
		// The parameter must be stored before initProperties runs at the end of the constructor,
		// because that method reads all of its values from param.
		this.param = (MethodParamProxyOracle) storageObject;
		setHeight(170);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("MethodParamPropertyDialogOracle.MethodParamProperties");
	}

	/**
	 * Rows sit at fixed offsets of 50, 80 and 110 below the base dialog's name row, so a new row
	 * needs its own offset and the height set in the constructor may need to grow.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		initDatatype();
		initDirectionType();
		initCopyClause();
	}

	private void initDatatype() {
		JLabel label = new JLabel(Messages.getString("MethodParamPropertyDialogOracle.Datatype"));
		general.add(label);
		tfDatatype = new JTextField("", 26);
		// The field is disabled because it only displays the datatype; setProperties never writes
		// it back.
		tfDatatype.setEnabled(false);
		general.add(tfDatatype);
		setLabelConstraints(label, 50);
		setObjectConstraints(tfDatatype, 50);
	}
	
	private void initDirectionType() {
		JLabel label = new JLabel(Messages.getString("MethodParamPropertyDialogOracle.DirectionType"));
		general.add(label);
		cbDirectionType = new JComboBox(MethodParamProxyOracle.DIRECTION_TYPE_CHOICES);
		setBG(cbDirectionType);
		cbDirectionType.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDirectionType);
		setLabelConstraints(label, 80);
		setObjectConstraints(cbDirectionType, 80);
	}
	
	private void initCopyClause() {
		JLabel label = new JLabel(Messages.getString("MethodParamPropertyDialogOracle.CopyArgument"));
		general.add(label);
		// The copy argument offers YES_NO, and the value passes through translateYesNoForDisplay
		// on load and translateYesNoForStorage on save.
		cbCopyArg = new JComboBox(YES_NO);
		setBG(cbCopyArg);
		cbCopyArg.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCopyArg);
		setLabelConstraints(label, 110);
		setObjectConstraints(cbCopyArg, 110);
	}

	public void initProperties() {
		initCaption(param.getName());
		tfName.setText(param.getName());
		// The datatype is read from the wrapped object, which must be a MethodParam or the cast
		// throws.
		tfDatatype.setText(((MethodParam) param.getObject()).getDataType());
		cbDirectionType.setSelectedItem(param.getDirectionType());
		cbCopyArg.setSelectedItem(translateYesNoForDisplay(param.getCopyArgument()));
		getCommentsList().insert(param.getComment(), 0);
	}

	/**
	 * Does nothing if no parameter is set; otherwise it copies the name, direction, translated
	 * copy argument and comment text back into the proxy.
	 */
	protected void setProperties() {
		if (param != null) {
			param.setName(tfName.getText());
			param.setDirectionType((String) cbDirectionType.getSelectedItem());
			param.setCopyArgument(translateYesNoForStorage((String) cbCopyArg.getSelectedItem()));
			param.setComment(getCommentsList().getText());
		} 
	}

}
