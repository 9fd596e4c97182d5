package oracle.dbtools.raptor.controls.validators;

/**
 * Checks a value entered in a prompt of an object action.
 */
public interface IValidator {
  /**
   * value carries the entered text and what is known of it; see ValidatableObject for its keys.
   */
  boolean isValid(String conn, ValidatableObject value);

  /**
   * @return the message shown for a value found invalid; {0} stands for the value
   */
  String getMessage();
}
