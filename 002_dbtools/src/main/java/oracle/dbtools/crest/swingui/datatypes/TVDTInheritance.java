/*
 * Diagram connector for a data type inheritance relation: it is drawn in red through the shared
 * relation behavior, reports no attraction to other views, and reads its default line color and
 * width from the "Datatype Inheritance" line settings.
 */
package oracle.dbtools.crest.swingui.datatypes;

import java.awt.Color;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

public class TVDTInheritance extends TVDTRelation {

  public TVDTInheritance(ApplicationView appView, DesignPartView dpv) {
    super(appView, dpv);
  }

  public Color getColor() {
    return Color.RED;
  }

  public float getAttractionTo(TopView tv) {
    return 0;
  }
  @Override
  public Color getDefaultLineColor() {
    return getDesign().getDLSettings().getDefaultLWCObject("Datatype Inheritance").getColor(); //$NON-NLS-1$
  }

  @Override
  public int getDefaultLineWidth() {
    return getDesign().getDLSettings().getDefaultLWCObject("Datatype Inheritance").getWidth(); //$NON-NLS-1$
  }

}
