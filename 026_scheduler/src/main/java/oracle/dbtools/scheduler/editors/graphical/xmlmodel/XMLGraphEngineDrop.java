/*
 * Describes a drop rule: the type id of the source that may be dropped, and the action to run.
 * canAccept allows a drop only for exactly one non-null type whose id equals that source id.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDrop;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineType;

public class XMLGraphEngineDrop implements GraphEngineDrop {
  private String dropSourceTypeId;
  private GraphEngineAction action;
  private XMLGraphEngineType type;
  public XMLGraphEngineDrop(XMLGraphEngineType type) {
    this.type = type;
  }
  public void setDropSourceTypeId(String dropSourceTypeId) {
    this.dropSourceTypeId = dropSourceTypeId;
  }
  @Override
  public String getDropSourceTypeId() {
    return dropSourceTypeId;
  }
  public void setAction(GraphEngineAction action) {
    this.action = action;
  }
  @Override
  public GraphEngineAction getAction() {
    return action;
  }
  public void setType(XMLGraphEngineType type) {
    this.type = type;
  }
  public XMLGraphEngineType getType() {
    return type;
  }
  @Override
  public boolean canAccept(GraphEngineType... types) {
    if (types == null || types.length!=1 || types[0] == null) {
      return false;
    }
    return types[0].getTypeId().equals(getDropSourceTypeId());
  }
}
