package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.storage.MethodParamProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.oracle.MethodParamPropertyDialogOracle;

public class MethodParamProxyOracle extends MethodParamProxy {

  /**
   * Defaults to "IN"; index 0 is the empty choice.
   */
  protected String directionType = DIRECTION_TYPE_CHOICES[1];
  protected String copyArgument = "YES";

  /**
   * The empty string is an accepted value, so setDirectionType("") is allowed.
   */
  public static final String[] DIRECTION_TYPE_CHOICES = {
    "",
    "IN",
    "OUT",
    "IN OUT"
  };

  private static Set directionTypeSet = null;

  /**
   * Constructor.
   */
  public MethodParamProxyOracle(MethodParam mp,
      StorageDesign storageDesign) {
    super(mp, storageDesign);
  }

  public MethodParamProxyOracle(Design design,
      String          objectID,
      String          name,
      StorageDesign   storageDesign) {
     super(design, objectID, name, storageDesign);
  }

  /**
   * Returns flag of the copy argument if IN OUT parameter
   *
   * @return copyArgument
   */
  public String getCopyArgument() {
    return this.copyArgument;
  }

  /**
   * Sets flag of the copy argument if IN OUT parameter
   *
   * @param argument copyArgument value
   */
  public void setCopyArgument(String argument) {
    // Values rejected by checkYesNo are ignored, and no change event fires.
    if (ConstantsOracle.checkYesNo(argument)) {
      this.copyArgument = argument;
      this.fireDataFieldChange();
    }
  }

  /**
   * Return the "direction" in which this parameter is passed.
   *
   * @return  o Direction as one of: "IN", "OUT", "IN OUT"
   */
  public String getDirectionType() {
    return this.directionType;
  }

  /**
   * Sets the "direction" in which this parameter is passed.
   *
   * @param  typ Direction as one of: "IN", "OUT", "IN OUT"
   */
  public void setDirectionType(String typ) {
    if (checkDirectionType(typ)) {
      this.directionType = typ;
      this.fireDataFieldChange();
    }
  }

  protected boolean checkDirectionType(String typ) {
    // Built lazily on first use. The initialization is not synchronized.
    if (directionTypeSet == null){
      directionTypeSet = new HashSet();
      directionTypeSet.addAll(Arrays.asList(DIRECTION_TYPE_CHOICES));
    }
    // Matching is exact and case-sensitive, so "in" is rejected. A rejected value leaves the
    // direction unchanged.
    return directionTypeSet.contains(typ);
  }


    /**
   * Display the Method Parameter Editor dialog box.
   */
  public void showPropertyDialog() {
    // Skips opening a second dialog when one is already visible.
    if (!isDialogVisible()) {
      new MethodParamPropertyDialogOracle(
        getDesign().getAppView(), getStorageDesign(), this).show();
    }
  }

  public boolean isTopLevelObject() {
    return false;
  }

}
