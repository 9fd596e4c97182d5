/*
 * Holds the settings of an Oracle temporary tablespace: data file name, size and uniform size with
 * their units, reuse, autoextend, next block size and maximum size. The setters for reuse, the
 * units and autoextend accept only listed values and fire a data field change. The size, file
 * name, block size and max size setters store their value without an event. showPropertyDialog
 * opens the editing dialog for this object.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.TemporaryTablespacePropertyDialogOracle;

/*
* class extending AbstractStorageObjectOracle
*/
public class TemporaryTablespaceOracle extends AbstractStorageObjectOracle
{
  private String filename = "";
  private long size = 0;
  /**
   * Both units start at the second entry of ConstantsOracle.UNITS_CHOICES, and their setters
   * accept only values that checkUnit passes.
   */
  private String measureUnitSize = ConstantsOracle.UNITS_CHOICES[1];
  private String measureUnitUniformSize = ConstantsOracle.UNITS_CHOICES[1];
  private String reuse = "NO";

  private static Set switchSet = null;
  /**
   * Starts as "ON". SWITCH_STATES is static, so it is initialised before this instance field even
   * though it is declared below it.
   */
  private String autoextend = SWITCH_STATES[0];

  private int nextBlockSize = 1;

  /**
   * Holds either a positive integer as text or "UNLIMITED"; see setMaxSize.
   */
  private String maxSize = "UNLIMITED";

  public static final String UNLIMITED = "UNLIMITED";

  private long uniformSize = 0;

  private static final String[] SWITCH_STATES = { "ON", "OFF" };

  public static final String TYPE_NAME = "TmpTSpace";

  public static final String OLD_TYPE_NAME = "TemporaryTablespace";

  /**
   * Does nothing when isDialogVisible reports that a dialog is already open.
   */
  public void showPropertyDialog()
  {
    if (isDialogVisible()) return;
    new TemporaryTablespacePropertyDialogOracle(getDesign().getAppView(), 
        getStorageDesign(), 
        this).show();
  }

  public String getObjectTypeName()
  {
    return "TmpTSpace";
  }

  public String getOldObjectTypeName()
  {
    return "TemporaryTablespace";
  }

  public String getIDPrefix()
  {
    return "TempTS";
  }

  public long getSize()
  {
    return this.size;
  }

  public void setSize(long size)
  {
    this.size = size;
  }

  public void setReuse(String reuse)
  {
    if (ConstantsOracle.checkYesNo(reuse)) {
      this.reuse = reuse;
      fireDataFieldChange();
    }
  }

  public String getReuse() {
    return this.reuse;
  }

  public static String[] getSwitchChoices() {
    return SWITCH_STATES;
  }

  /**
   * The switch set is built lazily from SWITCH_STATES on the first call. Null and any other value
   * fail the check, so setAutoextend keeps the old value.
   */
  protected boolean checkSwitch(String state) {
    if (switchSet == null) {
      switchSet = new HashSet();
      switchSet.addAll(Arrays.asList(getSwitchChoices()));
    }
    return switchSet.contains(state);
  }

  public void setMeasureUnitSize(String measureUnitSize)
  {
    if (ConstantsOracle.checkUnit(measureUnitSize)) {
      this.measureUnitSize = measureUnitSize;
      fireDataFieldChange();
    }
  }

  public String getMeasureUnitSize()
  {
    return this.measureUnitSize;
  }

  public String getMeasureUnitUniformSize() {
    return this.measureUnitUniformSize;
  }

  public void setMeasureUnitUniformSize(String measureUnitUniformSize) {
    if (ConstantsOracle.checkUnit(measureUnitUniformSize)) {
      this.measureUnitUniformSize = measureUnitUniformSize;
      fireDataFieldChange();
    }
  }

  public void setAutoextend(String autoextend) {
    if (checkSwitch(autoextend)) {
      this.autoextend = autoextend;
      fireDataFieldChange();
    }
  }

  public String getAutoextend() {
    return this.autoextend;
  }

  public int getNextBlockSize()
  {
    return this.nextBlockSize;
  }

  public void setNextBlockSize(int nextBlockSize) {
    this.nextBlockSize = nextBlockSize;
  }

  public String getMaxSize()
  {
    return this.maxSize;
  }

  /**
   * Keeps the text only when it parses as an int above zero. For example, "500" is kept, while
   * "0", "-5", "abc", null and text beyond int range such as "3000000000" all become "UNLIMITED".
   */
  public void setMaxSize(String maxSize)
  {
    try {
      if (Integer.parseInt(maxSize) > 0)
        this.maxSize = maxSize;
      else
        this.maxSize = "UNLIMITED";
    }
    catch (NumberFormatException e) {
      this.maxSize = "UNLIMITED";
    }
  }

  public static List getMeasureUnitValues() {
    return Arrays.asList(ConstantsOracle.UNITS_CHOICES);
  }

  public String getFilename() {
    return this.filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public long getUniformSize() {
    return this.uniformSize;
  }

  public void setUniformSize(long uniformSize) {
    this.uniformSize = uniformSize;
  }

  public Icon getIcon() {
    return GUIConfiguration.getInstance().getIcon("TABLESPACE_ICON", 16);
  }
}
