package oracle.dmt.dataminer.workflow.model;

/**
 * The value of a property of one part of a node (e.g. one model of a build node), named by the
 * part's id; a complex property carries it so the change and its undo reach that part alone.
 */
public class SubNodeProperty {
  private String _id;
  private Object _value;

  /**
   * Held as given; neither field changes after construction.
   */
  public SubNodeProperty(String id, Object value) {
    _id = id;
    _value = value;
  }

  public String getId() {
    return _id;
  }

  public Object getValue() {
    return _value;
  }
}
