/*
 * Holds one WHERE condition as a left operand string, an int condition code and a right operand
 * string, each replaceable through its setter.
 */
package oracle.dmt.dataminer.server.model;

/**
 * This class stores one WHERE condition.  For example, QUANTITY_SOLD LIKE 5
 *
 *
 */
public class WhereSpec
{
  /**
   * Stores the three parts as given; the condition is not checked against LIKE or NOT_LIKE, so any
   * int is kept.
   */
  public WhereSpec( String leftSideObject,
                    int condition,
                    String rightSideObject )
  {
    _leftSideObject = leftSideObject;
    _condition = condition;
    _rightSideObject = rightSideObject;
  }

  public void setLeftSideObject( String leftSideObject )
  {
    _leftSideObject = leftSideObject;
  }

  public String getLeftSideObject()
  {
    return _leftSideObject;
  }

  public void setCondition( int condition )
  {
    _condition = condition;
  }

  public int getCondition()
  {
    return _condition;
  }

  public void setRightSideObject( String rightSideObject )
  {
    _rightSideObject = rightSideObject;
  }

  public String getRightSideObject()
  {
    return _rightSideObject;
  }

  /** LIKE comparison condition. */
  public static final int LIKE = 1;
  /** NOT LIKE comparison condition. */
  public static final int NOT_LIKE = 2;

  private String _leftSideObject;
  /**
   * Condition code; the two constants above define the values 1 and 2.
   */
  private int _condition;
  private String _rightSideObject;
}
