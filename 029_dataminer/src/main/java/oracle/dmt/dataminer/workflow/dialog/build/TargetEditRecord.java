/*
 * Mutable holder for a single target attribute, which stays null until setTargetAttribute is
 * called.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;

/**
 * Records for Target property table
 */
public class TargetEditRecord {
  private AttributeType targetAttr;

  public void setTargetAttribute(AttributeType targetAttr) {
    this.targetAttr = targetAttr;
  }

  public AttributeType getTargetAttribute() {
    return targetAttr;
  }
}
