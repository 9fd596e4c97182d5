/*
 * Edits an external table column: its name, datatype, size, units, precision, scale and comment.
 * The datatype combo offers the Oracle9i datatypes except the long, LOB, URI and XML types listed
 * in initDatatype. DatatypeListener enables only the size, units, precision and scale inputs that
 * the column allows for the chosen type. initProperties copies the column into the fields, and
 * setProperties writes every field back.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableColumnOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Dialog for an external column
 */
public class ExternalColumnOraclePropertyDialogv9i extends
		AbstractOraclePropertyDialog {

	private ExternalTableColumnOracle col;

	protected JComboBox cbDatatype;
	protected JIntegerField ifSize;
	/**
	 * Holds the precision input, read and written in initProperties and setProperties.
	 */
	protected JIntegerField ifPreciosion;
	protected JIntegerField ifScale;
	protected JComboBox cbUnits;

	public ExternalColumnOraclePropertyDialogv9i(ApplicationView app,
			StorageDesign design, StorageObject obj) {
		super(app, design, obj);
		col = (ExternalTableColumnOracle) obj;
		setHeight(230);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("ExternalColumnOraclePropertyDialog.ExternalColumnProperties");
	}

	protected void initGeneralView() {
		super.initGeneralView();
		initDatatype();
		initSize();
		initUnits();
		initPrecision();
		initScale();
	}

	private void initDatatype() {
		JLabel lbDatatype = new JLabel(Messages.getString("ExternalColumnOraclePropertyDialog.DataType"));
		general.add(lbDatatype);
		cbDatatype = new JComboBox();
		// Any datatype name in this list is left out of the choices that fillComboItems adds to
		// cbDatatype.
		ArrayList exclude = new ArrayList();
		exclude.add("LONG");
		exclude.add("LONG RAW");
		exclude.add("BLOB");
		exclude.add("BFILE");
		exclude.add("CLOB");
		exclude.add("NCLOB");
		exclude.add("URITYPE");
		exclude.add("HTTPURITYPE");
		exclude.add("XDBURITYPE");
		exclude.add("DBURITYPE");
		exclude.add("XMLTYPE");
		fillComboItems(
				StandardDatatypeNames.getAllPossibleDatatypes("Oracle9i"),
				cbDatatype,
				exclude);
		// The listener is attached after the combo is filled, so filling it does not trigger the
		// listener. setSelectedItem in initProperties later fires an action event, which sets the
		// enabled fields to match the loaded datatype.
		cbDatatype.addActionListener(new DatatypeListener());
		setBG(cbDatatype);
        cbDatatype.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDatatype);
		// Rows sit 30 pixels apart: datatype at y 50, then size 80, units 110, precision 140 and
		// scale 170.
		setLabelConstraints(lbDatatype, 50 );
		setObjectConstraints(cbDatatype, 50);
	}

	private void initSize() {
		JLabel lbSize = new JLabel(Messages.getString("ExternalColumnOraclePropertyDialog.Size"));
		general.add(lbSize);
		ifSize = new JIntegerField(0,26);
		general.add(ifSize);		
		setLabelConstraints(lbSize, 80);
		setObjectConstraints(ifSize, 80);
	}

	private void initUnits() {
		JLabel lbUnits = new JLabel(Messages.getString("ExternalColumnOraclePropertyDialog.Units"));
		general.add(lbUnits);
		// The unit choices come straight from the column class's UNITS array.
		cbUnits = new JComboBox(ExternalTableColumnOracle.UNITS);
		cbUnits.setPreferredSize(tfName.getPreferredSize());
		general.add(cbUnits);
		setLabelConstraints(lbUnits, 110);
		setObjectConstraints(cbUnits, 110);
	}

	private void initPrecision() {
		JLabel lbPrec = new JLabel(Messages.getString("ExternalColumnOraclePropertyDialog.Precision"));
		general.add(lbPrec);
		ifPreciosion = new JIntegerField(0,26);
		general.add(ifPreciosion);		
		setLabelConstraints(lbPrec, 140);
		setObjectConstraints(ifPreciosion, 140);
	}

	private void initScale() {
		JLabel lbScale = new JLabel(Messages.getString("ExternalColumnOraclePropertyDialog.Scale"));
		general.add(lbScale);
		ifScale = new JIntegerField(0,26);
		general.add(ifScale);		
		setLabelConstraints(lbScale, 170);
		setObjectConstraints(ifScale, 170);
	}

	public void initProperties() {
		initCaption(col.getName());
		tfName.setText(col.getName());
		// If the stored datatype is not among the offered items, for example one from the excluded
		// list, the combo keeps its current selection.
		cbDatatype.setSelectedItem(col.getDatatype());
		ifSize.setValue(col.getSize());
		cbUnits.setSelectedItem(col.getUnits());
		ifPreciosion.setValue(col.getPrecision());
		ifScale.setValue(col.getScale());
		getCommentsList().insert(col.getComment(), 0);
	}

	protected void setProperties() {
		if (col != null) {
			col.setName(tfName.getText());
			// Size, precision and scale are saved whether or not their inputs are enabled, so a
			// disabled field still writes its current value.
			col.setSize(ifSize.getIntValue());
			col.setUnits((String) cbUnits.getSelectedItem());
			col.setPrecision(ifPreciosion.getIntValue());
			col.setScale(ifScale.getIntValue());
			col.setDatatype((String) cbDatatype.getSelectedItem());
            col.setComment(getCommentsList().getText());			
		}
	}

	private class DatatypeListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			String datatype = (String)cbDatatype.getSelectedItem();
			// Each input follows the column's own rule for the selected type. For example, a type
			// for which isScaleAllowed returns false leaves ifScale disabled.
			ifSize.setEnabled(col.isSizeAllowed(datatype));
			cbUnits.setEnabled(col.isUnitsAllowed(datatype));
			ifPreciosion.setEnabled(col.isPrecisionAllowed(datatype));
			ifScale.setEnabled(col.isScaleAllowed(datatype));
		}
	}
}
