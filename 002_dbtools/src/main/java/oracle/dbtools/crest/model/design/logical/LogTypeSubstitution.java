/*
 * Logical-model type substitution that adds nothing to TypeSubstitution. One constructor pairs a
 * domain with its substitute; the other takes only the design part.
 */
package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignPart;

public class LogTypeSubstitution extends TypeSubstitution {

  public LogTypeSubstitution(DesignPart part, ContainerObject domain, ContainerObject substitute) {
    super(part, domain, substitute);
  }

  public LogTypeSubstitution(DesignPart designPart) {
    super(designPart);
  }
  
}
