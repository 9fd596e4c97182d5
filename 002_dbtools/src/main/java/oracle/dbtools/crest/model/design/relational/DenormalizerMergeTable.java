package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.dbtools.crest.model.design.KeyObject;

/**
 * The DenormalizerMergeTable class is used in combination with the
 * {@link AbstractDenormalizer} class to perform a denormalization
 * 'Merge Table'. The source of this operation is a {@link Table};
 * the target of this operation is a Table that is connected with an
 * {@link FKIndexAssociation} with the source Table. <p>
 * The merging adds all columns of the source table to its target table.</p><p>
 * If no target table is assigned, all FKIndexAssociations between the source table
 * and all its targetable tables are removed and the columns are
 * added subsequently.</p><p>
 * The source table is removed at the end of the operation.</p>
 */
public class DenormalizerMergeTable extends AbstractDenormalizer {

   private FKIndexAssociation mergeThisAssociation = null;
   
   /**
    * Creates a new merge table denormalizer.
    */
   public DenormalizerMergeTable() {
      super();
   }
   
   /**
    * Returns a Collection of {@link Table} objects
    * that are all the child tables of the current source
    * being the parent table in the relationship.
    */   
   public Collection getTargetableTables() {
      Table source = (Table)getSource();
      return ((RelationalDesign)source.getDesignPart())
             .getFKIndexAssociationSet().getChildTables(source);
   }
   
   /**
    * Sets the target table for the denormalization.
    * @param target The target table, may be <code>null</code>.
    */
   public void setTarget(Table target) {
      setBaseTable(target);
   }
   
   /**
    * Sets the source table for the denormalization.
    * @param table The source table, may be <code>null</code>.
    */
   public void setSource(Table table) {
      setDerivedTable(table);
   }
   
   /**
    * Returns the table which has been
    * set as a target for the denormalization.
    * @return target The target table, may be <code>null</code>.
    */
   public Table getTarget() {
      return (Table)getBaseTable();
   }
   
   /**
    * Returns the table which has been
    * set as the source for the denormalization.
    * @return source The source table.
    */
   public Table getSource() {
      return (Table)getDerivedTable();
   }
   
   /**
    * Returns an array of targetable tables that may be
    * used in case no target was set prior to performing 
    * the denormalization.
    * @return array of tables.
    */
   public Table[] getAllTablesWithSourceAssociation() {
      Collection c = getTargetableTables();
      return (Table[])c.toArray(new Table[c.size()]);
   }
   
   /**
    * Returns an array of the associations within
    * the given target table that reference the source table.
    * @param target Table in which the merge should be done.
    * @return Array of FKIndexAssociations
    */
   public FKIndexAssociation[] getSourceAssociationsIn(Table target) {
      FKIndexAssociation[] assocs = (FKIndexAssociation[])target.getFKAssociations();
      List sourceAssocs = new ArrayList();
      for (int i = 0; i < assocs.length; i++) {
         FKIndexAssociation association = assocs[i];
         if (getSource().equals(association.getRemoteTable())) {
            sourceAssocs.add(association);
         }
      }
      return (FKIndexAssociation[])sourceAssocs.toArray(
         new FKIndexAssociation[sourceAssocs.size()]);
   }

   /**
    * Performs the actual denormalization operation using one
    * of the given target tables, or all possible tables
    * from its set of attributes.
    */
   public void merge() {
      // A pending single association takes priority over the target and is cleared once used; in
      // every branch the source table is removed afterwards.
      if (mergeThisAssociation != null) {
         merge(mergeThisAssociation);
         mergeThisAssociation = null;
      }
      else if (getTarget() != null) {
         merge(getTarget()); 
      } else {
         mergeAll();
      }
      getSource().remove();
   }

   /**
    * Merges the source table into the table given as parameter.
    * The matching FKIndexAssociations are removed.
    * @param t the target table
    */
   public void merge(Table t) {
      // First drops the target's foreign keys to the source, then the source's key to the target
      // (together with the source's primary key) and its self-references, before its columns are
      // moved.
      FKIndexAssociation[] assocs = getSourceAssociationsIn(t);
      for (int i = 0; i < assocs.length; i++)
          assocs[i].remove();
      assocs = getSource().getFKAssociations();
      for (int i = 0; i < assocs.length; i++) {
          if (t.equals(assocs[i].getRemoteTable())) {
              KeyObject ko = getSource().getPK();
              if (ko != null)
                  ko.remove();
              assocs[i].remove();
          } else if (getSource().equals(assocs[i].getRemoteTable())) {
              assocs[i].remove();
          }
      }
      changeColumns((Column[])getSource().getElements(), t, false);
   }
   
   /**
    * Merges the source table into all tables
    * having an association with the source table.
    */
   public void mergeAll() {
      Table[] tables = getAllTablesWithSourceAssociation();
      for (int i = 0; i < tables.length; i++) {
         merge(tables[i]);
      }
   }
   
   /**
    * Merges the source table into the table that is
    * referenced in the given association.
    * @param association FKIndexAssociation
    */
   public void merge(FKIndexAssociation association) {
      // Temporarily retargets to the association's key-owning table and restores the previous
      // target afterwards, so the caller's target setting is kept.
      Table target = (Table)getTarget();
      setTarget((Table)association.getContainerWithKeyObject());
      association.remove();
      changeColumns((Column[])getSource().getElements(), (Table)getTarget(), false);
      setTarget(target);
   }

   /**
    * Merges the tables using the already given source and target
    * settings.
    */
   public void mergeTables() {
      changeColumns((Column[])getSource().getElements(), getTarget(), false);
   }
   
   /**
    * Returns if a source table is set and the target table
    * is either not set or targetable.
    * @return <code>true</code> if the merge can be performed,
    * or <code>false</code> otherwise.
    */
   public boolean canMerge() {
      return (getSource() != null && (getTarget() == null 
              || isTargetable(getTarget())));
   }
   
   /**
    * Checks if a table is allowed to be used as a 
    * target for the denormalization operation.
    * @return <code>true</code> if a table is allowed to be used as a 
    * target for the denormalization operation, or
    * <code>false</code> otherwise.
    */
   public boolean isTargetable(Table table) {
      // Every table is accepted, so findMainTarget always drops the first table of each pair.
      return true;
   }
   
   /**
    * Returns the common parent table of the given tables.
    * @param tables the candidate tables
    * @return Table The common parent.
    */
   public Table findMainTarget(Table[] tables) {
       List l = new ArrayList();
       l.addAll(Arrays.asList(tables));
       return findMainTarget(l);
   }

   /**
    * Reduces the given list pairwise until one table remains.
    * @param tables List of Tables (for recursive invocation)
    * @return Table The common parent (or null)
    */
   protected Table findMainTarget(List tables) {
       // Each pass keeps whichever of the first two tables can be a target of the other and drops
       // the other one, or drops both; this recursion changes the source and empties the caller's
       // list. An empty list gives null.
       int size = tables.size();
       
       if (size > 1) {
           
           Table t1 = (Table)tables.get(0);
           Table t2 = (Table)tables.get(1);
           setSource(t1);
           
           if (isTargetable(t2)) {
               tables.remove(t1);
           } else {
               setSource(t2);
               if (isTargetable(t1)) {
                   tables.remove(t2);
               } else {
                   tables.remove(t1);
                   tables.remove(t2);
               }
           }
           
           return findMainTarget(tables);
       
       } else if (size == 1) {
           return (Table)tables.get(0);
       }

       return null;
   }
   
   /**
    * Returns the TableSet of the Design the current
    * source Table belongs to.
    * @see oracle.dbtools.crest.model.design.relational.AbstractDenormalizer#getTableSet()
    */
   public TableSet getTableSet() {
      return ((RelationalDesign)getSource().
                getDesignPart()).getTableSet();
   }

}
