/*
 * Presents a LogicalDesign as a fixed tree node with three child folders: entities, candidate keys
 * and relations. The constructor fills each folder once with placeholder objects that wrap the
 * design's members. Entities become recursive container placeholders and the others plain
 * placeholders. getNumberOfChildren, getChild and getIndexForChild together define the folder
 * order that a tree model walks. setShouldEngineer sets the flag on this node and pushes it down
 * to the folders' members.
 */
package oracle.dbtools.crest.swingui.engineering;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolderRecursive;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;

public class StaticLogicalDesign extends DesignObject {
   /**
    * Source design; every placeholder is built with it as its design.
    */
   LogicalDesign design;
   DesignObjectCollection entities;
   DesignObjectCollection relations;
   DesignObjectCollection inheritances;
   DesignObjectCollection candkeys;
   
   public StaticLogicalDesign(LogicalDesign design) {
      super(design);
      setDesign(design.getDesign());
      setName(Messages.getString("StaticLogicalDesign.LogicalModel"));
      // Assigned before the load calls because loadElements and loadContainerElements read it for
      // each placeholder; the reverse order would hand them null.
      this.design = design;
      loadEntities();
      loadRelations();
      loadCandkeys();
   }
   
   private void loadElements(DesignObjectCollection collection, Iterator iterator) {
      while (iterator.hasNext()) {
         DesignObject object = (DesignObject) iterator.next();
         collection.add(new DesignObjectPlaceHolder(design, object));
      }
   }
   
   private void loadContainerElements(DesignObjectCollection collection, Iterator iterator) {
      while (iterator.hasNext()) {
         DesignObject object = (DesignObject) iterator.next();
         collection.add(new ContainerObjectPlaceHolderRecursive(design, object,
                                                                true));
      }
   }
   
   private void loadEntities() {
      entities = new DesignObjectCollection();
      entities.setName(Messages.getString("StaticLogicalDesign.Entities"));
      entities.setParent(this);
      entities.setElementDescriptor(Entity.class);
      loadContainerElements(entities, design.getEntitySet().iterator());
   }
   
   private void loadRelations() {
      relations = new DesignObjectCollection();
      relations.setName(Messages.getString("StaticLogicalDesign.Relations"));
      relations.setParent(this);
      relations.setElementDescriptor(Relation.class);
      loadElements(relations, design.getRelationSet().iterator());
   }
   
   private void loadCandkeys() {
      candkeys = new DesignObjectCollection();
      candkeys.setName(Messages.getString("StaticLogicalDesign.CandidateKeys"));
      candkeys.setParent(this);
      candkeys.setElementDescriptor(CandidateKey.class);
      loadElements(candkeys, design.getGlobalCandidateKeySet().iterator());
   }
   
   /**
    * Must match the cases in getChild; propagateShouldEngineer and tree traversal use it as their
    * loop bound.
    */
   public int getNumberOfChildren() {
      return 3;
   }
   
   public void setShouldEngineer(boolean shouldEngineer) {
      super.setShouldEngineer(shouldEngineer);
      propagateShouldEngineer(shouldEngineer);
   }
   
   /**
    * Each child is tested first as a DesignObject and otherwise iterated as a collection, setting
    * the flag on every DesignObject element; elements of other types are passed over.
    */
   public void propagateShouldEngineer(boolean shouldEngineer) {
      int count = getNumberOfChildren();
      for (int i = 0; i < count; i++) {
         ModelObject child = getChild(i);
         if (child instanceof DesignObject)
             ((DesignObject)child).setShouldEngineer(shouldEngineer);
         else if (child instanceof DesignObjectCollection) {
            for (Iterator iter = ((DesignObjectCollection)child).iterator(); iter.hasNext();) {
               Object o = (Object) iter.next();
               if (o instanceof DesignObject)
                   ((DesignObject)o).setShouldEngineer(shouldEngineer);
            }
         }
      }
   }
   
   public ModelObject getChild(int index) {
      // Display order differs from load order: candidate keys come second and relations third.
      switch (index) {
      case 0:
         return entities;
      case 1:
         return candkeys;
      case 2:
         return relations;
      }
      // Any index outside 0 to 2 yields null rather than an exception.
      return null;
   }
   
   /**
    * Compares by identity, so only the three folder instances held here get 0, 1 or 2; anything
    * else, including an equal but distinct collection, gets -1.
    */
   public int getIndexForChild(ModelObject modelObject) {
      if (modelObject == entities)
         return 0;
      if (modelObject == candkeys)
         return 1;
      if (modelObject == relations)
         return 2;
      return -1;
   }

    @Override
    public boolean isLeaf() {
        // Always reported as a branch, so a tree shows the node as expandable even when all three
        // folders are empty.
        return false;
    }

    @Override
    public String getObjectTypeName() {
        return null;
    }

    @Override
    public boolean isDesignLevelAccessibleObject() {
        return false;
    }

    @Override
    public String getIDPrefix() {
        return null;
    }

    /**
     * Does nothing, so asking for properties on this node has no effect.
     */
    @Override
    public void showPropertyDialog() {
    }
}
