package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.RedoLogGroupPropertyDialogOraclev9i;

/**
 * Redo log group object.
 */
public abstract class RedoLogGroupOracle extends AbstractStorageObjectOracle {

        /**
         * Defaults are an empty file name, size 0, reuse YES and the second entry of the unit
         * choices.
         */
        private String fileName = "";
	private int size = 0;
	private String reuse = "YES";
	private String measureUnit = ConstantsOracle.UNITS_CHOICES[1];
	private DataBaseOracle dataBase = null;

	public static final String TYPE_NAME = "RLGrp";
	/**
	 * Older type name, still returned so designs saved under it can be recognised.
	 */
	public static final String OLD_TYPE_NAME = "RedoLogGroup";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #getIDPrefix()
	 */
	public String getIDPrefix() {
		// The ID prefix is "RLG", not the type name "RLGrp".
		return "RLG";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #getOldObjectTypeName()
	 */
	public String getOldObjectTypeName() {
		return OLD_TYPE_NAME;
	}

        public String getFileName() {
                return fileName;
        }

        public void setFileName(String fileName) {
                this.fileName = fileName;

                fireDataFieldChange();
        }

	/** Gets the redo log group size. */
	public int getSize() {
		return size;
	}

	/** Sets the redo log group size. */
	public void setSize(int size) {
		// The size is stored as given, with no range check.
		this.size = size;

		fireDataFieldChange();
	}

	/**
	 * Used to overwrite existing log info:
	 * <UL>
	 * <LI>YES (default)
	 * <LI>NO
	 * </UL>
	 */
	public void setReuse(String reuse) {
		// Values that fail the YES/NO check are ignored, leaving the old value and firing no
		// change.
		if (ConstantsOracle.checkYesNo(reuse)) {
			this.reuse = reuse;
			fireDataFieldChange();
		}
	}

	/** Gets the reuse value. */
	public String getReuse() {
		return reuse;
	}

	/**
	 * Sets the units used during space allocations.
	 */
	public void setMeasureUnit(String units) {
		// Units not accepted by checkUnit are ignored, with no change event.
		if (ConstantsOracle.checkUnit(units)) {
			this.measureUnit = units;
			fireDataFieldChange();
		}
	}

	/** Gets the measure unit. */
	public String getMeasureUnit() {
		return this.measureUnit;
	}

	/** Gets the list of possible measures units. */
	public static List getMeasureUnitValues() {
		return Arrays.asList(ConstantsOracle.UNITS_CHOICES);
	}

	/** sets the associated database object. */
	public void setDataBase(DataBaseOracle dataBase) {
		if (this.dataBase != dataBase) {
			this.dataBase = dataBase;
			// The database is also registered through setPAC_Element, besides being stored here.
			setPAC_Element(dataBase);
			fireDataFieldChange();
		}
	}

	/** Gets the associated database object. */
	public DataBaseOracle getDataBase() {
		return dataBase;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #showPropertyDialog()
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			RedoLogGroupPropertyDialogOraclev9i rlgd = new RedoLogGroupPropertyDialogOraclev9i(
					getDesign().getAppView(), getStorageDesign(), this);
			rlgd.show();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #getIcon()
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("GROUP_ICON",
				16);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #isTopLevelObject()
	 */
	public boolean isTopLevelObject() {
		return false;

	}
}
