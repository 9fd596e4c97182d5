package oracle.dbtools.raptor.controls.sqldialog;

import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * Told after an object action has run, so views showing the object can follow the change.
 */
public interface IObjectActionListener {
  void reload(String conn, ObjectAction oa, Map<String, Object> binds, List<String> values, DBObject dbObject);

  void reloadParent(String conn, ObjectAction oa, Map<String, Object> binds, List<String> values, DBObject dbObject);

  void removedFromParent(String conn, ObjectAction oa, Map<String, Object> binds, List<String> values, DBObject dbObject);

  /**
   * Empty by default, so an implementation overrides it only if it needs to hear of the action.
   */
  default void notify(String conn, ObjectAction oa, Map<String, Object> binds, List<String> values, DBObject dbObject) {
  }
}
