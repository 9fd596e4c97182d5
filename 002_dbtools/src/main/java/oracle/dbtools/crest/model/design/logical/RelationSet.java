/*
 * Keeps a design part's relations in a sorted DesignObjectSet and answers which relations touch
 * given entities. Most queries scan every element and compare endpoints by identity, so two
 * distinct Entity objects with the same name never match. Only getByNameSourceAndTarget compares
 * names, and it ignores case. Bulk removal asks each relation to remove itself before the set is
 * cleared.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class RelationSet extends DesignObjectSet {

  private static final Object[] PROTO_RELATION = new Relation[0];

  public RelationSet(DesignPart designPart) {
    super(designPart);
    // Flag inherited from DesignObjectSet, set to true for every relation set.
    requireSort = true;
  }
  
  protected Object[] getProtoTypeArray() { return PROTO_RELATION; }
  protected String getDefaultNamePrefix() 
    { return getPreference("default relation name"); }
  
  
  /**
   * Registers the new relation with the design and adds it here, but unlike the inheritance
   * subclass it does not set the relation's design object set.
   */
  public Relation createRelation(String objectID) {
    Relation newRelation = new Relation(getDesignPart());
    newRelation.setObjectID(objectID);
    newRelation.setDesign(getDesign());
    getDesign().addDesignObject(newRelation);
    add(newRelation);
    return newRelation;
  }
  
  public List getRelationsTo(Entity entity) {
    List list = new ArrayList();
    Iterator iter = this.iterator();
    while (iter.hasNext()) {
      Relation r = (Relation) iter.next();
      // A relation that links the entity to itself is added once, because both end checks share
      // one condition.
      if (r.getSourceEntity () == entity || r.getTargetEntity () == entity) {
        list.add(r);
      }
    }
    return list;
  }

  public Collection getRelationsToSource(Entity entity) {
    Collection c = new ArrayList();
    Iterator iter = this.iterator();
    while (iter.hasNext()) {
      Relation r = (Relation) iter.next();
      if (r.getSourceEntity () == entity) {
        c.add(r);
      }
    }
    return c;
  }
  
  public Collection getRelationsToTarget(Entity entity) {
    Collection c = new ArrayList();
    Iterator iter = this.iterator();
    while (iter.hasNext()) {
      Relation r = (Relation) iter.next();
      if (r.getTargetEntity () == entity) {
        c.add(r);
      }
    }
    return c;
  }

  public Collection getRelationsToSandT(Entity source, Entity target) {
    Collection c = new ArrayList();
    Iterator iter = this.iterator();
    while (iter.hasNext()) {
      Relation r = (Relation) iter.next();
      // Directed: a relation from target to source is not included. getRelationsToSandTAll accepts
      // both directions.
      if (r.getSourceEntity() == source  && r.getTargetEntity () == target) {
        c.add(r);
      }      
    }
    return c;
  }
    
  public Collection getRelationsToSandTAll(Entity source, Entity target) {
    Collection c = new ArrayList();
    Iterator iter = this.iterator();
    while (iter.hasNext()) {
      Relation r = (Relation) iter.next();
      if ((r.getSourceEntity() == source  && r.getTargetEntity () == target) || (r.getTargetEntity() == source  && r.getSourceEntity () == target)) {
        c.add(r);
      }      
    }
    return c;
  }
  
  /**
   * Returns the first relation in iteration order that joins the two entities in either direction,
   * or null.
   */
  public Relation getRelationBetween(Entity entity1, Entity entity2) {
    Relation r1 = null;
    Iterator itr = this.iterator();
    while (itr.hasNext()) {
      Relation r = (Relation) itr.next();
      if(r.getSourceEntity() == entity1 && r.getTargetEntity()== entity2) {
        return r;
      } else if(r.getSourceEntity() == entity2 && r.getTargetEntity()== entity1) {
        return r;
      }
    }
    return null;
  }
  
  public Relation getByNameSourceAndTarget(String name, String sourceEntityName, String targetEntityName) {
    for (Relation r : (List<Relation>)elements) {
      // Every relation scanned must have a name and both entities with names, since each is
      // dereferenced before the match is known.
      if (r.getName().equalsIgnoreCase(name) && r.getSourceEntity().getName().equalsIgnoreCase(sourceEntityName) 
          && r.getTargetEntity().getName().equalsIgnoreCase(targetEntityName)) {
        return r;
      }
    }
    return null;
  }
  
  public void removeAll() {
    // Works on an array snapshot walked from the end, so removals that change the live set do not
    // disturb the loop. super.removeAll then clears whatever remains.
    Object[] os = toArray();
    for (int i = os.length - 1; i >= 0; i--) {
      DesignObject dob = (DesignObject) os[i];
      dob.remove();
    }
    super.removeAll();
  }
}
