/*
 * Type substitution set whose factory makes each new entry a LogTypeSubstitution bound to this
 * set's design part.
 */
package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.TypeSubstitutionSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class LogTypeSubstitutionSet extends TypeSubstitutionSet {

  public LogTypeSubstitutionSet(DesignPart designPart) {
    super(designPart);
  }

  protected TypeSubstitution createTypeSubstitutionInstance() {
    return new LogTypeSubstitution(getDesignPart());
  }
  
}
