/*
 * Holds the DB2 identity-column settings plus an ORDER flag that may only be "YES" or "NO", and
 * copies them into another storage design. The copy method looks up an identity with the same name
 * in the destination's identity set. If one exists, it is reused only when this object is not raw;
 * if none exists, a new one is created. It then writes every setting across and marks the target
 * as not raw.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentityDB2;

public class ColumnIdentityDB2v80 extends ColumnIdentityDB2
{
  private static final String[] YES_NO_STATES = {"YES", "NO"};

  /**
   * Built on the first checkYesNo call and then shared by every instance of this class.
   */
  private static Set yesNoSet = null;
  protected String order;

  public ColumnIdentityDB2v80() {
    // A new identity starts with ORDER set to "NO".
    this.order = YES_NO_STATES[1];
  }

  protected boolean checkYesNo(String colorBy)
  {
    if (yesNoSet == null) {
      yesNoSet = new HashSet();
      yesNoSet.addAll(Arrays.asList(YES_NO_STATES));
    }
    return yesNoSet.contains(colorBy);
  }

  public String getOrder() {
    return this.order;
  }

  /**
   * A value other than exactly "YES" or "NO" is dropped silently: nothing is stored and no change
   * event fires.
   */
  public void setOrder(String order) {
    if (checkYesNo(order)) {
      this.order = order;
      fireDataFieldChange();
    }
  }

  public void copy(StorageDesign destinationDesign)
  {
    ColumnIdentityDB2v80 identityTarget = null;
    StorageObject identityFound = (StorageObject)(
      (StorageDesignDB2v80)destinationDesign)
      .getColumnIdentitySet().getByName(getName());

    // When a same-named identity exists but this object is raw, the target stays null and nothing
    // is copied.
    if (identityFound != null) {
      if (!(isRawObject()))
        identityTarget = (ColumnIdentityDB2v80)identityFound;
    }
    else {
      identityTarget = (ColumnIdentityDB2v80)(
        (StorageDesignDB2v80)destinationDesign)
        .getColumnIdentitySet().createColumnIdentity();
    }
    if (identityTarget != null) {
      identityTarget.setName(getName());
      identityTarget.setGenerate(getGenerate());
      identityTarget.setStartWith(getStartWith());
      identityTarget.setIncrementBy(getIncrementBy());
      identityTarget.setCache(getCache());
      identityTarget.setCycle(isCycle());
      identityTarget.setMinValue(getMinValue());
      identityTarget.setMaxValue(getMaxValue());
      identityTarget.setOrder(getOrder());
      // Cleared last, so the target counts as non-raw only after every value above has been set.
      identityTarget.setRawObject(false);
    }
  }
}
