package oracle.dbtools.crest.model.design.relational;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;

/**
 * The DenormalizerSplitTable class is used in combination with the
 * {@link AbstractDenormalizer} class to perform a
 * denormalization on {@link Table} objects.
 * A new table is created to be split off the original table.
 * The split table gets a foreign key to the primary key of the
 * original table, which also serves as its own primary key.
 */
public class DenormalizerSplitTable
   extends AbstractDenormalizer {
   
   /**
    * Creates a new split table denormalizer.
    */
   public DenormalizerSplitTable()
   {
      super();
   }
   
   /**
    * Sets the source table for the denormalization.
    * @param table The source table.
    */
   public void setOriginalTable(Table table) {
      setBaseTable(table);
   }
   
   /**
    * Sets the target table for the denormalization.
    * @param table The target table.
    */
   public void setSplitTable(Table table) {
      setDerivedTable(table);
   }
   
   /**
    * Returns the possible splits of the original table.
    * @return List of possible splits.
    */
   public List getPossibleSplits() {
      return getBaseTable().getPossibleSplits();
   }
   
   /**
    * Returns the predefined source table to be used in the splitting operation.
    * @return table
    */
   public Table getOriginalTable() {
      return getBaseTable();
   }
   
   /**
    * Returns the predefined target table to be used in the splitting operation.
    * @return table
    */
   public Table getSplitTable() {
      return getDerivedTable();
   }
   
   /**
    * Creates a new Table given its name
    * and copies the primary key of the original table into it.
    * @param name the name of the split table
    */
   public void makeSplitTable(String name) {
      // Does nothing when no original table is set; the new table inherits generator, schema and a
      // back-reference to the original's object ID.
      if (canSplit()) {
         Table table = (Table)getTableSet().createTable(null);
         table.setName(name);
         table.setGeneratorID(getOriginalTable().getGeneratorID());
         table.setSplittedTableID(((Table)getOriginalTable()).getObjectID());
		 table.setSchemaObject(getOriginalTable().getSchemaObject());
         setSplitTable(table);
         copyPK();
      }
   }
   
   /**
    * Returns if the source table exists.
    * @return <code>true</code> if a table is defined 
    * for splitting, or <code>false</code> otherwise.
    */
   public boolean canSplit() {
      return (getOriginalTable() != null);
   }

   /**
    * Takes the primary key of the original table and creates
    * a copy of it in the split off table.
    */
   public void copyPK() {
	   Index idx = (Index)getOriginalTable().getPK();
       KeyObject  ko;
       // Skipped when the original has no primary key or the split table already has a foreign key
       // to it, so a repeated call adds no duplicate key.
       if (idx != null && !getSplitTable().hasFKAssociationFor(idx)) {
          DesignPart designPart = getSplitTable().getDesignPart();
          // The new foreign key's local columns become the split table's primary key, giving a
          // one-to-one link back to the original.
          ko = (getSplitTable().addFK(idx)).getLocalFKIndex();
          Index newPKIndex = getSplitTable().createIndex();
		  Iterator it = ko.getElementsCollection().iterator();
		  while (it.hasNext()) {
			  newPKIndex.getElementsCollection().add(it.next());
		  }
          newPKIndex.makePK();
          newPKIndex.setOidKey(idx.isOidKey());
          newPKIndex.setName(ApplyNamingStandards.createPK_Name(getSplitTable().getName(), designPart.getDesign().getDLSettings().getNamingStandardRule(), designPart.getName(), null));
	  }
   }

	/**
	 * Returns the TableSet of the Design the original table belongs to.
	 *
	 * @see oracle.dbtools.crest.model.design.relational.AbstractDenormalizer#getTableSet()
	 */
	public TableSet getTableSet() {
		return ((RelationalDesign) getOriginalTable().getDesignPart())
				.getTableSet();
	}
}
