/*
 * Dialog for viewing and editing the properties of an Oracle LOB storage object. The constructor
 * keeps the storage object, lays out the comments view, sizes and centres the window, and then
 * copies the model's values into the widgets with initProperties. initGeneralView stacks one
 * labelled row per property, and setProperties writes the widgets back into the same
 * LobStorageOracle. A listener on the old-versions combo enables or disables the PCT version field
 * to match the selection.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class LobStoragePropertyDialogOracle extends AbstractOraclePropertyDialog {

	/**
	 * The storage object being edited; it is the constructor's storageObject cast to
	 * LobStorageOracle, so any other StorageObject type fails with a ClassCastException.
	 */
	protected LobStorageOracle lobStorage;

	private JTextField tfColumn;
	private JTextField tfLobSegmentName;
	private JComboBox cbTableSpace;
	private JComboBox cbStorageInRow;
	/**
	 * Protected, unlike the other widgets, so subclasses that override initLogging can build or
	 * read the logging combo themselves.
	 */
	protected JComboBox cbLogging;
	private JComboBox cbCache;
	private JIntegerField ifChunk;
	private JComboBox cbOldVersions;
	private JIntegerField ifPctVersion;
	private JIntegerField ifFreePools;
	private JIntegerField ifSCInitialExtent;
	private JIntegerField ifSCNextExtent;
	private JIntegerField ifSCMinExtents;
	private JTextField tfSCMaxExtents;
	private JIntegerField ifSCPctIncrease;
	private JComboBox cbSCBufferPool;
	private JIntegerField ifSCFreeLists;
	private JIntegerField ifSCFreeListsGroups;

	public LobStoragePropertyDialogOracle(ApplicationView applicationView, StorageDesign storageDesign, StorageObject storageObject) {
		super(applicationView, storageDesign, storageObject);
		// The cast and assignment must come before initProperties, which reads every value from
		// lobStorage.
		lobStorage = (LobStorageOracle) storageObject;
		setHeight(620);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last because it fills widgets that must already exist; calling it earlier would hit
		// null fields.
		initProperties();
	}

	protected int getDialogWidth() {
		return 500;
	}

	public String getCaption() { 
		return Messages.getString("LobStoragePropertyDialogOracle.LobStorageProperties");
	}

	/**
	 * Each helper takes the current top offset and returns the height it used, so every row sits
	 * directly below the previous one. Starting at 50, the column row lands at 50, the storage
	 * type adds 0, the segment name lands at 80 and the tablespace at 110, with each following row
	 * 30 lower.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		int y = 50;
		// Rows must be added in this order because each offset depends on the heights returned by
		// the rows above it.
		y += initLobColumn(y);
		y += initLobStorageType(y);
		y += initLobSegmentName(y);
		y += initTableSpace(y);
		y += initStorageInRow(y);
		y += initLogging(y);
		y += initCache(y);
		y += initChunk(y);
		y += initOldVersions(y);
		y += initPctVersion(y);
		y += initFreePools(y);
		y += initSCInitialExtent(y);
		y += initSCNextExtent(y);
		y += initSCMinExtents(y);
		y += initSCMaxExtents(y);
		y += initSCPctIncrease(y);
		y += initSCBufferPool(y);
		y += initSCFreeLists(y);
		y += initSCFreeListsGroups(y);
	}

	private int initLobColumn(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.LobColumn"));
		general.add(label);
		tfColumn = new JTextField("", 26);
		// The field is given the name field's preferred size so its width matches tfName; the
		// combos below do the same.
		tfColumn.setPreferredSize(tfName.getPreferredSize());
		general.add(tfColumn);
		setLabelConstraints(label, y);
		setObjectConstraints(tfColumn, y);
		return 30;
	}
	
	/**
	 * Returns 0 so that no row is reserved for a storage type. A subclass can override it to add a
	 * row and return that row's height, which pushes every later row down.
	 */
	protected int initLobStorageType(int y) {
		// Do nothing
		return 0;
	}

	private int initLobSegmentName(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.LobSegmentName"));
		general.add(label);
		tfLobSegmentName = new JTextField("", 26);
		general.add(tfLobSegmentName);
		setLabelConstraints(label, y);
		setObjectConstraints(tfLobSegmentName, y);
		return 30;
	}

	private int initTableSpace(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.TableSpace"));
		general.add(label);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		// Without a storage design the combo stays empty, and setProperties then stores a null
		// tablespace because nothing selected is a TableSpaceOracle.
		if (getStorageDesign()!= null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);			
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		setLabelConstraints(label, y);
		setObjectConstraints(cbTableSpace, y);
		return 30;
	}

	private int initStorageInRow(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.StorageInRow"));
		general.add(label);
		cbStorageInRow = new JComboBox(LobStorageOracle.getStorageInRowChoices());
		setBG(cbStorageInRow);
		cbStorageInRow.setPreferredSize(tfName.getPreferredSize());
		general.add(cbStorageInRow);
		setLabelConstraints(label, y);
		setObjectConstraints(cbStorageInRow, y);
		return 30;
	}

	protected int initLogging(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.Logging"));
		general.add(label);
		// The logging choices come from EMPTY_YES_NO, and the selected item is converted to and
		// from the model's form by translateYesNoForDisplay and translateYesNoForStorage.
		cbLogging = new JComboBox(EMPTY_YES_NO);
		setBG(cbLogging);
		cbLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLogging);
		setLabelConstraints(label, y);
		setObjectConstraints(cbLogging, y);
		return 30;
	}

	private int initCache(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.Cache"));
		general.add(label);
		cbCache = new JComboBox(LobStorageOracle.getCacheChoices());
		setBG(cbCache);
		cbCache.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCache);
		setLabelConstraints(label, y);
		setObjectConstraints(cbCache, y);
		return 30;
	}

	private int initChunk(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.Chunk"));
		general.add(label);
		ifChunk = new JIntegerField(0, 26);
		general.add(ifChunk);
		setLabelConstraints(label, y);
		setObjectConstraints(ifChunk, y);
		return 30;
	}

	private int initOldVersions(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.OldVersions"));
		general.add(label);
		cbOldVersions = new JComboBox(LobStorageOracle.getOldVersionChoices());
		// The listener is attached before the initial selection is made in initProperties, so
		// loading the model's value also sets whether the PCT version field is enabled.
		cbOldVersions.addActionListener(new VersionListener());
		setBG(cbOldVersions);
		cbOldVersions.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOldVersions);
		setLabelConstraints(label, y);
		setObjectConstraints(cbOldVersions, y);
		return 30;
	}

	private int initPctVersion(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.PCTVersion"));
		general.add(label);
		ifPctVersion = new JIntegerField(0, 26);
		general.add(ifPctVersion);
		setLabelConstraints(label, y);
		setObjectConstraints(ifPctVersion, y);
		return 30;
	}

	private int initFreePools(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.FreePools"));
		general.add(label);
		ifFreePools = new JIntegerField(0, 26);
		general.add(ifFreePools);
		setLabelConstraints(label, y);
		setObjectConstraints(ifFreePools, y);
		return 30;
	}

	private int initSCInitialExtent(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.SCInitialExtent"));
		general.add(label);
		ifSCInitialExtent = new JIntegerField(0, 26);
		general.add(ifSCInitialExtent);
		setLabelConstraints(label, y);
		setObjectConstraints(ifSCInitialExtent, y);
		return 30;
	}

	private int initSCNextExtent(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.SCNextExtent"));
		general.add(label);
		ifSCNextExtent = new JIntegerField(0, 26);
		general.add(ifSCNextExtent);
		setLabelConstraints(label, y);
		setObjectConstraints(ifSCNextExtent, y);
		return 30;
	}

	private int initSCMinExtents(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.SCMinExtents"));
		general.add(label);
		ifSCMinExtents = new JIntegerField(0, 26);
		general.add(ifSCMinExtents);
		setLabelConstraints(label, y);
		setObjectConstraints(ifSCMinExtents, y);
		return 30;
	}

	private int initSCMaxExtents(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.SCMaxExtents"));
		general.add(label);
		// Max extents uses a text field rather than an integer field, so it can hold a word as
		// well as a number; "UNLIMITED" is shown until initProperties replaces it.
		tfSCMaxExtents = new JTextField("UNLIMITED", 26);
		general.add(tfSCMaxExtents);
		setLabelConstraints(label, y);
		setObjectConstraints(tfSCMaxExtents, y);
		return 30;
	}

	private int initSCPctIncrease(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.SCPCTIncrease"));
		general.add(label);
		ifSCPctIncrease = new JIntegerField(0, 26);
		general.add(ifSCPctIncrease);
		setLabelConstraints(label, y);
		setObjectConstraints(ifSCPctIncrease, y);
		return 30;
	}

	private int initSCBufferPool(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.SCBufferPool"));
		general.add(label);
		cbSCBufferPool = new JComboBox(LobStorageOracle.getSCBufferPoolValues());
		setBG(cbSCBufferPool);
		cbSCBufferPool.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSCBufferPool);
		setLabelConstraints(label, y);
		setObjectConstraints(cbSCBufferPool, y);
		return 30;
	}

	private int initSCFreeLists(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.SCFreeLists"));
		general.add(label);
		ifSCFreeLists = new JIntegerField(0, 26);
		general.add(ifSCFreeLists);
		setLabelConstraints(label, y);
		setObjectConstraints(ifSCFreeLists, y);
		return 30;
	}

	private int initSCFreeListsGroups(int y) {
		JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.SCFreeListsGrps"));
		general.add(label);
		ifSCFreeListsGroups = new JIntegerField(0, 26);
		general.add(ifSCFreeListsGroups);
		setLabelConstraints(label, y);
		setObjectConstraints(ifSCFreeListsGroups, y);
		return 30;
	}

	/**
	 * Copies every property from lobStorage into its widget. The tablespace goes through
	 * selectObject, and logging is converted for display before it is selected. The stored comment
	 * is inserted at the start of the comments list.
	 */
	public void initProperties() {
		initCaption(lobStorage.getName());
		tfName.setText(lobStorage.getName());
		tfColumn.setText(lobStorage.getColumn());
		tfLobSegmentName.setText(lobStorage.getLobSegmentName());
		selectObject(cbTableSpace, lobStorage.getTableSpace());
		cbStorageInRow.setSelectedItem(lobStorage.getStorageInRow());
		// The model's logging value is turned into the display form that EMPTY_YES_NO contains
		// before it is selected; the reverse happens in setProperties.
		cbLogging.setSelectedItem(translateYesNoForDisplay(lobStorage.getLogging()));
		cbCache.setSelectedItem(lobStorage.getCache());
		ifChunk.setValue(lobStorage.getChunk());
		cbOldVersions.setSelectedItem(lobStorage.getOldVersions());
		ifFreePools.setValue(lobStorage.getFreepools());
		ifPctVersion.setValue(lobStorage.getPCTVersion());
		ifSCInitialExtent.setValue(lobStorage.getSCInitialExtent());
		ifSCNextExtent.setValue(lobStorage.getSCNextExtent());
		ifSCMinExtents.setValue(lobStorage.getSCMinExtents());
		tfSCMaxExtents.setText(lobStorage.getSCMaxExtents());
		ifSCPctIncrease.setValue(lobStorage.getSCPctIncrease());
		cbSCBufferPool.setSelectedItem(lobStorage.getSCBufferPool());
		ifSCFreeLists.setValue(lobStorage.getSCFreeLists());
		ifSCFreeListsGroups.setValue(lobStorage.getSCFreelistGroups());
		getCommentsList().insert(lobStorage.getComment(), 0);
	}

	/**
	 * Writes each widget back into lobStorage, and does nothing if no storage object is set. Combo
	 * selections are cast to String, and integer fields are read with getIntValue.
	 */
	protected void setProperties() {
		if (lobStorage != null) {
			lobStorage.setName(tfName.getText());
			lobStorage.setColumn(tfColumn.getText());
			lobStorage.setLobSegmentName(tfLobSegmentName.getText());
			Object obj = cbTableSpace.getSelectedItem();
			// Any selection that is not a TableSpaceOracle, including no selection, clears the
			// model's tablespace to null.
			if (obj instanceof TableSpaceOracle) {
				lobStorage.setTableSpace((TableSpaceOracle) obj);				
			} else {
				lobStorage.setTableSpace((TableSpaceOracle) null);				
			}
			lobStorage.setStorageInRow((String) cbStorageInRow.getSelectedItem());
			lobStorage.setLogging(translateYesNoForStorage((String) cbLogging.getSelectedItem()));
			lobStorage.setCache((String) cbCache.getSelectedItem());
			lobStorage.setChunk(ifChunk.getIntValue());
			lobStorage.setOldVersions((String) cbOldVersions.getSelectedItem());
			lobStorage.setFreepools(ifFreePools.getIntValue());
			lobStorage.setPCTVersion(ifPctVersion.getIntValue());
			lobStorage.setSCInitialExtent(ifSCInitialExtent.getIntValue());
			lobStorage.setSCNextExtent(ifSCNextExtent.getIntValue());
			lobStorage.setSCMinExtents(ifSCMinExtents.getIntValue());
			lobStorage.setSCMaxExtents(tfSCMaxExtents.getText());
			// Reloads the text from the model right after setting it, so the field shows the
			// max-extents value in the form the model holds.
			tfSCMaxExtents.setText(lobStorage.getSCMaxExtents());
			lobStorage.setSCPctIncrease(ifSCPctIncrease.getIntValue());
			lobStorage.setSCBufferPool((String) cbSCBufferPool.getSelectedItem());
			lobStorage.setSCFreeLists(ifSCFreeLists.getIntValue());
			lobStorage.setSCFreelistGroups(ifSCFreeListsGroups.getIntValue());
			lobStorage.setComment(getCommentsList().getText());
		} 
	}

	/**
	 * Disables the PCT version field when the first old-version choice is selected, compared
	 * case-insensitively, and enables it for any other choice.
	 */
	private class VersionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String selSetting = (String) cbOldVersions.getSelectedItem();
			if (selSetting.equalsIgnoreCase(LobStorageOracle.getOldVersionChoices()[0])) {
				ifPctVersion.setEnabled(false);
			} else {
				ifPctVersion.setEnabled(true);
			}
		}
	}
}
