package oracle.dbtools.raptor.controls.validators;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the validator a prompt names by its class name, one instance per class.
 */
public class ValidatorRegistry {
  /**
   * Guarded by the class lock that getValidator holds.
   */
  private static final Map<String, IValidator> s_validators = new HashMap<String, IValidator>();

  /**
   * @throws IllegalArgumentException when the class cannot be made a validator
   */
  public static synchronized IValidator getValidator(String className) {
    IValidator validator = s_validators.get(className);
    if (validator == null) {
      try {
        // The class needs an accessible no-argument constructor and must implement IValidator. Any
        // failure ends in IllegalArgumentException with nothing cached, so the next call tries
        // again.
        validator = (IValidator)Class.forName(className).getDeclaredConstructor().newInstance();
      } catch (Exception e) {
        throw new IllegalArgumentException(className, e);
      }
      s_validators.put(className, validator);
    }
    return validator;
  }
}
