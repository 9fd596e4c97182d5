/*
 * Clustering model bound to an owner and name, with an enum of rule result options that each carry
 * an integer code.
 */
package oracle.dmt.dataminer.server.model;

public class Clustering extends Model {

  public Clustering(String modelOwner, String modelName)
  {
    super(modelOwner, modelName);
  }


  /*
   * An enumeration of the rule result options.
   */
  public static enum RuleResultType {
    NO_RESULT(0),
    RULE_SUMMARIES(1),
    RULE_DETAILS(2);
    
    private final int _value;

    private RuleResultType(int value) {
        this._value = value;
    }
    
    @Override
    public String toString() {
        // Returns the numeric code, not the constant name, so RULE_DETAILS prints as 2.
        return this._value + "";
    }

    public int getValue() {
        return this._value;
    }
  }
}
