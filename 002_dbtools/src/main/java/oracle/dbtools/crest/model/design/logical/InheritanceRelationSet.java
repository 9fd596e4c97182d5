/*
 * Holds a design part's inheritance relations and creates them, registering each with the design
 * and this set and labelling its ends Super Type and Sub Type. While the design is loading, a
 * relation may be created from an ID alone. At other times, the three-argument createRelation is
 * used, which also links the entities and connects the diagram element. Lookups compare entities
 * by identity and return the first match or null.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.IDGenerator;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.logical.TVRelation;

public class InheritanceRelationSet extends RelationSet {

  public final static Object[] PROTOTYPE_ARRAY = new InheritanceRelation[0];
  /**
   * Own ID generator, created with the set and exposed through getPseudoGenerator.
   */
  private IDGenerator pseudoGenerator;

  public InheritanceRelationSet(DesignPart designPart) {
    super(designPart);
    pseudoGenerator = new IDGenerator();
  }
  
  protected String getDefaultNamePrefix() 
    { return getPreference("default inheritance relation name"); }

  public Relation createRelation(String objectID) {
    // Allowed only while the design is loading. At any other time it throws
    // IllegalArgumentException naming the entity-taking overload.
    if (getDesign().isLoading()) {
      Relation newRelation = new InheritanceRelation(getDesignPart());
      newRelation.setObjectID(objectID);
      newRelation.setDesign(getDesign());
      newRelation.setDesignObjectSet(this);
      getDesign().addDesignObject(newRelation);
      add(newRelation);
      newRelation.setNameOnTarget("Sub Type");
      newRelation.setNameOnSource("Super Type");
      return newRelation;
    } else {
      throw new IllegalArgumentException(
        "InheritanceRelations should be created using createRelation(String, Entity, Entity)");
    }
  }
  /**
   * Builds a relation with no object ID and no entities, and registers it the same way as the
   * loading path.
   */
  public InheritanceRelation createInheritanceRelation() {
    InheritanceRelation newRelation = new InheritanceRelation(getDesignPart());
    newRelation.setDesign(getDesign());
    newRelation.setDesignObjectSet(this);
    getDesign().addDesignObject(newRelation);
    add(newRelation);
    newRelation.setNameOnTarget("Sub Type");
    newRelation.setNameOnSource("Super Type");
    return newRelation;
  }  
  public Relation createRelation
    (String objectID, Entity entity1, Entity entity2) {
    Relation newRelation = new InheritanceRelation(getDesignPart());
    newRelation.setObjectID(objectID);
    newRelation.setDesign(getDesign());
    newRelation.setDesignObjectSet(this);
    getDesign().addDesignObject(newRelation);
    add(newRelation);
    newRelation.setTargetEntity(entity2);
    newRelation.setSourceEntity(entity1);
    newRelation.setNameOnTarget("Sub Type");
    newRelation.setNameOnSource("Super Type");    
    ((TVRelation) newRelation.getTopView()).addConnection();
    newRelation.setSourceTV(newRelation.getSourceTVEntity());
    newRelation.setTargetTV(newRelation.getTargetTVEntity());

    return newRelation;
  }
  protected Object[] getProtoTypeArray() { return PROTOTYPE_ARRAY; }
  
  public IDGenerator getPseudoGenerator() { return pseudoGenerator; }
  /**
   * Directed lookup: the source must be entity1 and the target entity2. getInheritanceRelationFor
   * below also accepts the reverse pair.
   */
  public InheritanceRelation getInheritanceRelation
    (Entity entity1, Entity entity2) {
    Iterator itr = iterator();
    while(itr.hasNext()) {
      InheritanceRelation r = (InheritanceRelation) itr.next();
      if(r.getSourceEntity() == entity1 && r.getTargetEntity()== entity2) {
        return r;
      }
    }
    return null;
  }
  public InheritanceRelation getInheritanceRelationFor
    (Entity entity1, Entity entity2) {
    Iterator itr = iterator();
    while(itr.hasNext()) {
      InheritanceRelation r = (InheritanceRelation) itr.next();
      if((r.getSourceEntity() == entity1 && r.getTargetEntity()== entity2)||
         (r.getSourceEntity() == entity2 && r.getTargetEntity()== entity1)){
        return r;
      }
    }
    return null;
  }

  /**
   * Returns relations, not entities, whose source is the given entity. The list is empty when none
   * match.
   */
  public List getSubtypesOf(Entity editedEntity) {
    List list = new ArrayList();
    Iterator iter = iterator();
    while (iter.hasNext()) {
      InheritanceRelation r = (InheritanceRelation) iter.next();
      if(r.getSourceEntity() == editedEntity) {
        list.add(r);
      }
    }
    return list;
  }
}
