/*
 * Callback for model changes; fireRepeatIntervalModelEvent notifies listeners in reverse
 * registration order.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.util.EventListener;

public interface RepeatIntervalModelListener extends EventListener {
  void repeatIntervalChanged(RepeatIntervalModelEvent repeatIntervalModelEvent);
}
