/*
 * Models one data file in the storage design: its file name, size, measure unit, reuse flag,
 * autoextend state, next block size and maximum size, plus an owner that is either a database or a
 * tablespace. Each setter stores its value and then calls fireDataFieldChange. The reuse, unit and
 * autoextend setters first check the value against an allowed list and drop anything else without
 * firing a change. Setting a non-null database clears the tablespace, and setting a non-null
 * tablespace clears the database; either call also makes that owner the PAC element.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.DataFilePropertyDialogOraclev9i;

public class DataFileOracle extends AbstractStorageObjectOracle {

	// attributes
	protected String fileName = "";

	protected long size = 0;

	/**
	 * Defaults to the second entry of ConstantsOracle.UNITS_CHOICES, and setMeasureUnit accepts
	 * only units that pass ConstantsOracle.checkUnit.
	 */
	protected String measureUnit = ConstantsOracle.UNITS_CHOICES[1];

	protected String reuse = "YES";

	private static final String[] SWITCH_STATES = { "UNDEFINED", "ON", "OFF" };

	/**
	 * Static and built on first use by checkSwitch, so all instances share one set built from
	 * SWITCH_STATES.
	 */
	protected static Set switchSet = null;

	/**
	 * Starts as "UNDEFINED", and setAutoextend accepts only the exact, case-sensitive strings in
	 * SWITCH_STATES.
	 */
	protected String autoextend = SWITCH_STATES[0];

	protected int nextBlockSize = 1;

	protected String maxSize = "UNLIMITED";

	protected DataBaseOracle dataBase = null;

	protected TableSpaceOracle tableSpace = null;

	public static final String TYPE_NAME = "DataFile"; //$NON-NLS-1$

	// constructors

	public DataFileOracle() {
		super();
	}

	// implementation of abstract methods
	public String getIDPrefix() {
		return TYPE_NAME;
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	// methods

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;

		fireDataFieldChange();
	}

	/**
	 * A value that fails ConstantsOracle.checkYesNo is ignored, and no change event is fired.
	 */
	public void setReuse(String aReuse) {
		if (ConstantsOracle.checkYesNo(aReuse)) {
			reuse = aReuse;
			fireDataFieldChange();
		}
	}

	public String getReuse() {
		return reuse;
	}

	public static String[] getSwitchChoices() {
		return SWITCH_STATES;
	}

	/**
	 * Membership uses String equality, so "on" is rejected while "ON" is accepted, and null is
	 * rejected.
	 */
	protected boolean checkSwitch(String str) {
		if (switchSet == null) {
			switchSet = new HashSet();
			switchSet.addAll(Arrays.asList(getSwitchChoices()));
		}
		return switchSet.contains(str);
	}

	public void setMeasureUnit(String unit) {
		if (ConstantsOracle.checkUnit(unit)) {
			measureUnit = unit;

			fireDataFieldChange();
		}
	}

	public String getMeasureUnit() {
		return measureUnit;
	}

	public void setAutoextend(String aAutoextend) {
		if (checkSwitch(aAutoextend)) {
			autoextend = aAutoextend;
			fireDataFieldChange();
		}
	}

	public String getAutoextend() {
		return autoextend;
	}

	public int getNextBlockSize() {
		return nextBlockSize;
	}

	public void setNextBlockSize(int aNextBlockSize) {
		nextBlockSize = aNextBlockSize;
		fireDataFieldChange();
	}

	public String getMaxSize() {
		return maxSize;
	}

	/**
	 * The argument must not be null, because indexOf runs before the try. Any fraction is cut off
	 * and only a positive whole number is kept. For example, "250.7" stores "250", while "0",
	 * "-5", "abc" or a number too big for a long all store "UNLIMITED".
	 */
	public void setMaxSize(String aMaxSize) {
		int idx = aMaxSize.indexOf('.');
		String rel = aMaxSize;
		if (idx > -1) {
			rel = aMaxSize.substring(0, idx);
		}
		try {
			long tmpLong = Long.parseLong(rel);
			if (tmpLong > 0) {
				maxSize = rel;
			} else {
				maxSize = "UNLIMITED";
			}
		} catch (Exception e) {
			maxSize = "UNLIMITED";
		}
		fireDataFieldChange();
	}

	public static List getMeasureUnitValues() {
		return Arrays.asList(ConstantsOracle.UNITS_CHOICES);
	}

	/**
	 * Passing null clears only dataBase and keeps any current tablespace. A non-null database
	 * replaces the tablespace as owner.
	 */
	public void setDataBase(DataBaseOracle dataBase) {
		this.dataBase = dataBase;

		if (dataBase != null) {
			setPAC_Element(dataBase);

			tableSpace = null;
		}

		fireDataFieldChange();
	}

	public DataBaseOracle getDataBase() {
		return dataBase;
	}

	/**
	 * Mirrors setDataBase: a non-null tablespace becomes the PAC element and clears dataBase,
	 * while null leaves dataBase as it is.
	 */
	public void setTableSpace(TableSpaceOracle tableSpace) {
		this.tableSpace = tableSpace;

		if (tableSpace != null) {
			setPAC_Element(tableSpace);

			dataBase = null;
		}

		fireDataFieldChange();
	}

	public TableSpaceOracle getTableSpace() {
		return tableSpace;
	}

	public boolean isTopLevelObject() {
		return false;
	}

	// dialogs

	public void showPropertyDialog() {
		// Opens the dialog only when none is already visible, so one object never gets two dialogs
		// at once.
		if (!isDialogVisible()) {
			new DataFilePropertyDialogOraclev9i(this.getDesign().getAppView(),
					this.getStorageDesign(), this).show();
		}
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String file_name) {
		fileName = file_name;
		fireDataFieldChange();
	}

	/**
	 * Returns the icon to use for this class of object throughout the designer.
	 * 
	 * @return the icon for this class of object.
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DATAFILE_ICON",
				16);
	}

}
