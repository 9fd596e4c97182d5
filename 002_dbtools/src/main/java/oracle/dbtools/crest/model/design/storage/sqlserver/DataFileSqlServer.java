package oracle.dbtools.crest.model.design.storage.sqlserver;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.editor.storage.sqlserver.DataFilePropertyDialogSqlServer;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * A data file of a SQL Server database: its operating system file name, its initial and maximum
 * size in megabytes (or unlimited), how it grows ("By Percent" or "In MegaBytes") and by how much,
 * and the file group that holds it.
 */
public class DataFileSqlServer extends AbstractStorageObjectSqlServer {

	public static final String TYPE_NAME = "DataFile";
	public static final String BY_PERCENT = "By Percent";
	public static final String IN_MEGABYTES = "In MegaBytes";
	private static final String[] GROWTH_CHOICES = { BY_PERCENT, IN_MEGABYTES };

	private String fileName = "";
	private int initialSize;
	private String growthMethod = BY_PERCENT;
	/**
	 * Read as a percentage or as megabytes, according to growthMethod.
	 */
	private int growthValue;
	private boolean isUnlimited = false;
	private int maxSize;
	/**
	 * Null until the file is assigned to a group.
	 */
	private FileGroupSqlServer fileGroup = null;
	private DataBaseSqlServer dataBase = null;

	public void showPropertyDialog() {
		// Opens at most one property dialog per data file. A second request while one is showing
		// does nothing.
		if (!isDialogVisible()) {
			new DataFilePropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getIDPrefix() {
		return "DF";
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
		// Each setter fires a data field change, so listeners such as file groups and open dialogs
		// see the edit.
		fireDataFieldChange();
	}

	public int getInitialSize() {
		return initialSize;
	}

	public void setInitialSize(int initialSize) {
		this.initialSize = initialSize;
		fireDataFieldChange();
	}

	public static String[] getGrowthChoices() {
		// Returns the shared array itself. Changing an entry changes the choices for every caller.
		return GROWTH_CHOICES;
	}

	public String getGrowthMethod() {
		return growthMethod;
	}

	public void setGrowthMethod(String growthMethod) {
		this.growthMethod = growthMethod;
		fireDataFieldChange();
	}

	public int getGrowthValue() {
		return growthValue;
	}

	public void setGrowthValue(int growthValue) {
		this.growthValue = growthValue;
		fireDataFieldChange();
	}

	public boolean getIsUnlimited() {
		return isUnlimited;
	}

	public void setIsUnlimited(boolean isUnlimited) {
		this.isUnlimited = isUnlimited;
		fireDataFieldChange();
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
		fireDataFieldChange();
	}

	public FileGroupSqlServer getFileGroup() {
		return fileGroup;
	}

	/**
	 * File groups listen to the data files and take a file into their collection when its group
	 * is set to them.
	 */
	public void setFileGroup(FileGroupSqlServer fileGroup) {
		this.fileGroup = fileGroup;
		fireDataFieldChange();
	}

	public DataBaseSqlServer getDataBase() {
		return dataBase;
	}

	/**
	 * The database also becomes the PAC element, as for file groups.
	 */
	public void setDataBase(DataBaseSqlServer dataBase) {
		this.dataBase = dataBase;
		this.setPAC_Element(dataBase);
		fireDataFieldChange();
	}

	public DataBaseSqlServer getDatabase() {
		// Differently capitalised alias of getDataBase. Both names reach the same field.
		return getDataBase();
	}

	public void setDatabase(DataBaseSqlServer database) {
		setDataBase(database);
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DATAFILE_ICON", 16);
	}
}
