/*
 * Placeholder for a view attribute, built around an existing design object or from a name alone.
 * Both constructors pass straight through to DesignObjectPlaceHolder.
 */
package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignPart;

public class ViewAttributePlaceHolder extends DesignObjectPlaceHolder {

  public ViewAttributePlaceHolder(DesignPart designPart, DesignObject model) {
    super(designPart, model);
  }
  public ViewAttributePlaceHolder(DesignPart dp, String name) {
    super(dp, name);
  }

}
