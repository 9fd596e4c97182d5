/*
 * Models an Oracle undo tablespace with a file type, a retention mode and an Oracle-managed-files
 * flag. Each setter checks its value first, stores it and fires a data-field change only when the
 * value is accepted, and otherwise leaves the field as it was. The allowed file types and
 * retention modes come from fixed arrays and are turned into static sets on first use.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class UndoTablespaceOracle
    extends AbstractStorageObjectOracle
{
  protected static Set fileTypeSet = null;
  /**
   * The empty entry is the default and stands for no file type being chosen.
   */
  protected static final String[] FILE_TYPES = { "", "BIGFILE", "SMALLFILE" };
  protected String fileType = FILE_TYPES[0];
  protected static Set retentionSet = null;
  protected static final String[] RETENTION_TYPES = { "NOGUARANTEE", "GUARANTEE" };
  /**
   * Defaults to NOGUARANTEE.
   */
  protected String retention = RETENTION_TYPES[0];
  protected String oracleManagesFiles = "NO";

  public static final String TYPE_NAME = "UTSpace";
  /**
   * An older type name, returned by getOldObjectTypeName next to the current "UTSpace".
   */
  public static final String OLD_TYPE_NAME = "UndoTablespace";
  public UndoTablespaceOracle(final StorageDesign storageDesign)
  {
    // The storage design is set through setStorageDesign rather than passed to a superclass
    // constructor.
    setStorageDesign(storageDesign);
  }                                  // UndoTablespaceOracle

  public void showPropertyDialog()
  {
	  // does nothing
  }

  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }                                  // getObjectTypeName
  
  public String getOldObjectTypeName() {
	  return OLD_TYPE_NAME;
  }

    /**
     * Get the prefix of the id
     */
    public String getIDPrefix() {
        return "UndoTS";
    }
  public String getFileType()
  {
    return fileType;
  }                                  // getFileType

  public void setFileType(final String fileType)
  {
    // A value outside FILE_TYPES, including null, is ignored with no change event.
    if (checkFileType(fileType))
    {
      this.fileType = fileType;
      fireDataFieldChange();
    }
  }                                  // setFileType

  protected boolean checkFileType(final String fileType)
  {
    if (fileTypeSet == null)
    {
      // Built on first use and shared by all instances.
      fileTypeSet = new HashSet();
      fileTypeSet.addAll(Arrays.asList(getFileTypes()));
    }
    return fileTypeSet.contains(fileType);
  }                                  // checkFileType

  public static String[] getFileTypes()
  {
    return FILE_TYPES;
  }                                  // getFileTypes

  public String getRetention()
  {
    return retention;
  }                                  // getRetention

  public void setRetention(final String retention)
  {
    // Only "NOGUARANTEE" or "GUARANTEE" is stored; anything else is ignored.
    if (checkRetention(retention))
    {
      this.retention = retention;
      fireDataFieldChange();
    }
  }                                  // setRetention

  private boolean checkRetention(final String retention)
  {
    if (retentionSet == null)
    {
      retentionSet = new HashSet();
      retentionSet.addAll(Arrays.asList(getRetentionChoices()));
    }
    return retentionSet.contains(retention);
  }                                  // checkRetention

  public static String[] getRetentionChoices()
  {
    return RETENTION_TYPES;
  }                                  // getRetentionChoices

  public String getOracleManagesFiles()
  {
    return oracleManagesFiles;
  }                                  // getOracleManagesFiles

  public void setOracleManagesFiles(final String manage)
  {
    // The value is stored only if ConstantsOracle.checkYesNo accepts it.
    if (ConstantsOracle.checkYesNo(manage))
    {
      this.oracleManagesFiles = manage;
      fireDataFieldChange();
    }
  }                                  // setOracleManagesFiles

  public Icon getIcon()
  {
    // Uses the general tablespace icon.
    return GUIConfiguration.getInstance().getIcon("TABLESPACE_ICON",16);
  }                                  // getIcon
}                                      // class UndoTablespaceOracle
