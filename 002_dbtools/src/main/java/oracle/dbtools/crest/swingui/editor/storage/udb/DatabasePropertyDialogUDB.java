/*
 * Shows a dialog for editing the settings of a DB2-style database storage object and writes the
 * edits back to it. The constructor casts the edited object to DataBaseUDB, builds the comments
 * view, sizes and centres the window, then fills the widgets through initProperties.
 * initGeneralView adds one labelled row per setting below the name field it inherits. Three combo
 * boxes list the table spaces of the storage design. setProperties copies every widget value back
 * onto the same database object.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class DatabasePropertyDialogUDB extends AbstractUDBPropertyDialog {

	/**
	 * The object being edited. It is set from the constructor argument, so passing anything other
	 * than a DataBaseUDB fails the cast at construction.
	 */
	private DataBaseUDB database;
	private JTextField tfOnPath;
	private JTextField tfAlias;
	private JTextField tfCodeSet;
	private JTextField tfTerritory;
	private JComboBox cbCollatingSeq;
	private JIntegerField ifNumSegs;
	private JIntegerField ifDefExtentSize;
	private JComboBox cbCatalogTS;
	private JComboBox cbUserTS;
	private JComboBox cbTempTS;

	/**
	 * Order matters here: the comments view must exist before pack sizes the window, and
	 * initProperties must come last because it writes into every widget and into the comments
	 * list.
	 */
	public DatabasePropertyDialogUDB(ApplicationView view, StorageDesign storage, StorageObject object) {
		super(view, storage, object);
		database = (DataBaseUDB) object;

		setHeight(380);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("DatabasePropertyDialogUDB.DatabaseProperties"); //$NON-NLS-1$
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initOnPath();
		initAlias();
		initCodeSet();
		initTerritory();
		initCollatingSeq();
		initNumSegs();
		initDiffExtentSize();
		initCatalogTableSpace();
		initUserTableSpace();
		initTempTableSpace();
	}

	private void initOnPath() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDB.OnPath")); //$NON-NLS-1$
		general.add(label);
		tfOnPath = new JTextField("", 26);
		general.add(tfOnPath);
		// Each row's second argument is 30 more than the row above (50, 80, 110 … 320), keeping
		// label and field on the same step. A new row inserted here means shifting every later
		// value by 30.
		setLabelConstraints(label, 50);
		setObjectConstraints(tfOnPath, 50);
	}

	private void initAlias() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDB.Alias")); //$NON-NLS-1$
		general.add(label);
		tfAlias = new JTextField("", 26);
		general.add(tfAlias);
		setLabelConstraints(label, 80);
		setObjectConstraints(tfAlias, 80);
	}

	private void initCodeSet() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDB.CodeSet")); //$NON-NLS-1$
		general.add(label);
		tfCodeSet = new JTextField("", 26);
		general.add(tfCodeSet);
		setLabelConstraints(label, 110);
		setObjectConstraints(tfCodeSet, 110);
	}

	private void initTerritory() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDB.Territory")); //$NON-NLS-1$
		general.add(label);
		tfTerritory = new JTextField("", 26);
		general.add(tfTerritory);
		setLabelConstraints(label, 140);
		setObjectConstraints(tfTerritory, 140);
	}

	private void initCollatingSeq() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDB.CollatingSequence")); //$NON-NLS-1$
		general.add(label);
		// The choices come from a fixed list on the model class. A stored value that is not in
		// that list leaves the combo's selection where it was, because the combo is not editable.
		cbCollatingSeq = new JComboBox(DataBaseUDB.getAvailableCollatingSequences());
		setBG(cbCollatingSeq);
		// Copies the name field's preferred size so the combo lines up with the text fields.
		cbCollatingSeq.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCollatingSeq);
		setLabelConstraints(label, 170);
		setObjectConstraints(cbCollatingSeq, 170);
	}

	private void initNumSegs() {
		// This label is a literal rather than a Messages lookup, so it reads the same in every
		// locale.
		JLabel label = new JLabel("NUMSEGS:"); //$NON-NLS-1$
		general.add(label);
		ifNumSegs = new JIntegerField(0, 26);
		general.add(ifNumSegs);
		setLabelConstraints(label, 200);
		setObjectConstraints(ifNumSegs, 200);
	}

	private void initDiffExtentSize() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDB.DftExtentSize")); //$NON-NLS-1$
		general.add(label);
		ifDefExtentSize = new JIntegerField(0, 26);
		general.add(ifDefExtentSize);
		setLabelConstraints(label, 230);
		setObjectConstraints(ifDefExtentSize, 230);
	}

	private void initCatalogTableSpace() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDB.CtlgTableSpace")); //$NON-NLS-1$
		general.add(label);
		cbCatalogTS = new JComboBox();
		setBG(cbCatalogTS);
		StorageDesignUDB design = getStorageDesign();
		// With no storage design the combo stays empty. Saving then clears the catalog table
		// space, since nothing can be selected.
		if (design != null) {
			fillComboItems(design.getTableSpaceSet().toArray(), cbCatalogTS);
		}
		cbCatalogTS.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCatalogTS);
		setLabelConstraints(label, 260);
		setObjectConstraints(cbCatalogTS, 260);
	}

	private void initUserTableSpace() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDB.UserTableSpace")); //$NON-NLS-1$
		general.add(label);
		cbUserTS = new JComboBox();
		setBG(cbUserTS);
		StorageDesignUDB design = getStorageDesign();
		if (design != null) {
			fillComboItems(design.getTableSpaceSet().toArray(), cbUserTS);
		}
		cbUserTS.setPreferredSize(tfName.getPreferredSize());
		general.add(cbUserTS);
		setLabelConstraints(label, 290);
		setObjectConstraints(cbUserTS, 290);
	}

	private void initTempTableSpace() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDB.TempTableSpace")); //$NON-NLS-1$
		general.add(label);
		cbTempTS = new JComboBox();
		setBG(cbTempTS);
		StorageDesignUDB design = getStorageDesign();
		if (design != null) {
			fillComboItems(design.getTableSpaceSet().toArray(), cbTempTS);
		}
		cbTempTS.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTempTS);
		setLabelConstraints(label, 320);
		setObjectConstraints(cbTempTS, 320);
	}

	@Override
	public void initProperties() {
		initCaption(database.getName());
		tfName.setText(database.getName());
		tfOnPath.setText(database.getOnPath());
		tfAlias.setText(database.getAlias());
		tfCodeSet.setText(database.getCodeSet());
		tfTerritory.setText(database.getTerritory());
		cbCollatingSeq.setSelectedItem(database.getCollatingSequence());
		ifNumSegs.setValue(database.getSegmentNumber());
		ifDefExtentSize.setValue(database.getDefaultExtentSize());
		cbCatalogTS.setSelectedItem(database.getCatalogTableSpace());
		cbUserTS.setSelectedItem(database.getUserTableSpace());
		cbTempTS.setSelectedItem(database.getTemporaryTableSpace());
		// The stored comment is inserted at position 0 of the comments list.
		getCommentsList().insert(database.getComment(), 0);
	}

	@Override
	protected void setProperties() {
		if (database != null) {
			database.setName(tfName.getText());
			database.setOnPath(tfOnPath.getText());
			database.setAlias(tfAlias.getText());
			database.setCodeSet(tfCodeSet.getText());
			database.setTerritory(tfTerritory.getText());
			// The collating choices are cast to String on save.
			database.setCollatingSequence((String) cbCollatingSeq.getSelectedItem());
			database.setSegmentNumber(ifNumSegs.getIntValue());
			database.setDefaultExtentSize(ifDefExtentSize.getIntValue());
			// Any selection that is not a TableSpaceUDB, including no selection at all, clears the
			// reference to null rather than keeping the old one. The same rule applies to the user
			// and temporary table spaces below.
			Object item = cbCatalogTS.getSelectedItem();
			if (item instanceof TableSpaceUDB) {
				database.setCatalogTableSpace((TableSpaceUDB) item);
			} else {
				database.setCatalogTableSpace(null);
			}
			item = cbUserTS.getSelectedItem();
			if (item instanceof TableSpaceUDB) {
				database.setUserTableSpace((TableSpaceUDB) item);
			} else {
				database.setUserTableSpace(null);
			}
			item = cbTempTS.getSelectedItem();
			if (item instanceof TableSpaceUDB) {
				database.setTemporaryTableSpace((TableSpaceUDB) item);
			} else {
				database.setTemporaryTableSpace(null);
			}
			// The comment is saved from the whole text of the comments list.
			database.setComment(getCommentsList().getText());
		}
	}

}
