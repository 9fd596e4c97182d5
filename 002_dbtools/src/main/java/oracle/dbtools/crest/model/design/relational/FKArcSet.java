package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * This class represents a collection of {@link FKArc} objects.
 * It also provides domain specific logic.
 */
public class FKArcSet extends DesignObjectSet
{
  private static final Object[] PROTO_ARRAY = new FKArc[0];

  /**
   * Creates a new empty FKArcSet object.
   * @param designPart
   */
  public FKArcSet(DesignPart designPart)
  {
    super(designPart);
  }

  /**
   * Creates a new FKArc object and gives it the provided objectID.
   * The FkArc object is added to the set of FkArc objects, to the Design's object hash and
   * then it is returned.
   * 
   * @param objectID the String to set as the objectId of the new FkArc object.
   * @return the newly created FkArc object.
   */
  public FKArc createArc(String objectID)
  {
    // Registers the arc in the design's object table before adding it to the set, so the given ID
    // can be looked up.
    FKArc arc = new FKArc(getDesignPart());
    arc.setObjectID(objectID);
    arc.setDesign(getDesign());
    arc.setParent(this);

    getDesign().addDesignObject(arc);

    add(arc);

    return arc;
  }

  /**
   * Returns the String "FKArc" to be used internally when creating new instances
   * of this type.
   * 
   * @return the String "FKArc".
   */
  protected String getDefaultNamePrefix()
  {
    return FKArc.TYPE_NAME;
  }

  /**
   * Returns this FkArcSet objects and its subtypes prototype array.
   * 
   * @return an array of FkArc objects.
   */
  protected Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }
}
