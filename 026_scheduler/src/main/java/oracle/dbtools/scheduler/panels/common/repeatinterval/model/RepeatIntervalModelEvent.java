/*
 * Carries one change of the repeat interval model: its event type, an optional element index, and
 * the old and new values. The source is normally the ClauseModel that changed, and the clause type
 * and the owning model are derived from it.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.util.EventObject;

public class RepeatIntervalModelEvent extends EventObject {
  public enum EventType { CHANGE, CREATE, UPDATE, DELETE, CLEAR, REFRESH, PROPERTY_CHANGE };

  protected final transient EventType eventType;
  protected final transient int index;
  protected final transient Object oldValue;
  protected final transient Object newValue;

  public static final int NON_INDEX = -1;

  /**
   * Default event: CHANGE with no values and index -1, the NON_INDEX marker.
   */
  public RepeatIntervalModelEvent(Object source) {
    super(source);
    this.eventType = EventType.CHANGE;
    this.newValue = this.oldValue = null;
    this.index = -1;
  }
  public RepeatIntervalModelEvent(Object source, EventType eventType, Object oldValue, Object newValue) {
    this(source,eventType,-1, oldValue, newValue);
  }

  public RepeatIntervalModelEvent(Object source, EventType eventType, int index, Object oldValue, Object newValue) {
    super(source);
    this.eventType = eventType;
    this.newValue = newValue;
    this.oldValue = oldValue;
    this.index = index;
  }

  public EventType getEventType() {
    return eventType;
  }

  /**
   * Only a ClauseModel source has a clause type; any other source, such as the model itself, gives
   * null.
   */
  public ClauseType getClauseType() {
    Object source = getSource();
    if (source instanceof ClauseModel) {
      return ((ClauseModel)source).getClauseType();
    }
    return null;
  }

  public Object getOldValue() {
    return oldValue;
  }
  public Object getNewValue() {
    return newValue;
  }

  public Integer getIndex() {
    return index;
  }

  /**
   * Likewise returns null unless the source is a ClauseModel.
   */
  public RepeatIntervalModel getSourceRepeatIntervalModel() {
    Object source = getSource();
    if (source instanceof ClauseModel) {
      return ((ClauseModel)source).getRepeatIntervalModel();
    }
    return null;
  }
}
