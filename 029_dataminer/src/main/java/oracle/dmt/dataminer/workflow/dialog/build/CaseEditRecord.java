/*
 * Holds a private copy of a node's case attributes that an editor can change without altering the
 * source object. The constructor copies each attribute's alias, data type, name and status into
 * new objects. getCaseAttributes returns that copy itself, not a further copy.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.util.List;

import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;

public class CaseEditRecord {
  private CaseAttributes caseAttrs;
  
  public CaseEditRecord(CaseAttributes attributes) {
    this.caseAttrs = copyCaseAttributes(attributes);
  }
  
  private CaseAttributes copyCaseAttributes(CaseAttributes attributes) {
    CaseAttributes caseAttrs = new CaseAttributes();
    List<AttributeType> attrs  = caseAttrs.getAttribute();
    for(AttributeType attr: attributes.getAttribute()) {
      AttributeType cattr = new AttributeType();
      cattr.setAlias(attr.getAlias());
      cattr.setDataType(attr.getDataType());
      cattr.setName(attr.getName());
      // Rebuilds the status from its value; a null status on any source attribute throws
      // NullPointerException here.
      cattr.setStatus(AttributeStatus.fromValue(attr.getStatus().value()));
      attrs.add(cattr);
    }
    return caseAttrs;
  }
  
  public CaseAttributes getCaseAttributes() {
    return caseAttrs;
  }
}
