/*
 * Compares a column with an attribute and copies selected differences from the column to the
 * attribute, including which entity the attribute belongs to. The constructor builds the property
 * list after setting the fields and adds a scope entry to the inherited ones. Any filter from the
 * three-argument constructor runs on the finished list. copySelectedProperties copies the
 * inherited properties first and then reassigns the attribute's entity when the scope entry is
 * selected.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;

/** 
 * This class construct the comparator and sincronizer between the table columns and its entity attributes
 */
public class ColumnAttributeComparator extends EngCOPropertiesComparator {
  private Attribute attribute;
  private Column column;
  
  public ColumnAttributeComparator(Column col, Attribute attr) {
    super(col,attr);
    this.attribute = attr;
    this.column = col;
    
    initPropertiesList();    
  }
  
  public ColumnAttributeComparator(Column col, Attribute attr, List selProps) {
    this(col, attr);
    applyCompareFilter(selProps, col.getDesign().getShowSelPropsOnly());
  }
  
  
  /**
   * Copies the selected properties
   */
  public void copySelectedProperties(){
    if(!isReadOnly()){
      copyPropertiesFromLeftToRight();
      copyScopeFromColumnToAttribute();
    }
  }
  
  public Attribute getAttribute() {
    return attribute;
  }

  public Column getColumn() {
    return column;
  }
  
  protected void initPropertiesList(){
    super.initPropertiesList();
    EngPropertyHolder par = new EngPropertyHolder(SCOPE);
    Entity engEntity = null;
    if((attribute != null) && (attribute.getScope() != null))
      par.setRightValue(attribute.getScope().getName());
    else
      par.setRightValue("");
    if((column != null) && (column.getScope() != null)){
      par.setLeftValue(column.getScope().getName());
      engEntity =( (Table)column.getScope() ).getEngEntity();
    }else
      par.setLeftValue("");
    // Scope is flagged and preselected when the entity the column's table was engineered from is
    // not the attribute's entity; a column without a table gives a null entity, so an attribute
    // that has an entity is then flagged.
    if(column != null && attribute != null && engEntity != attribute.getScope()){
      par.setModified(true);
      par.setSelected(true);
    }
    propertiesList.add(par);
    
  }

  private void copyScopeFromColumnToAttribute(){
    if((column != null) && (attribute != null)){
        // Write access is opened only for the scope update and closed afterwards.
        attribute.setTemporaryWriteable(true);
        for (Iterator iter = propertiesList.iterator(); iter.hasNext();){
          EngPropertyHolder property = (EngPropertyHolder) iter.next();
          if(property.isSelected()){
            if(property.getName().equals(SCOPE)){
              // The attribute moves to the table's engineered entity, or loses its entity when the
              // column has no table or the table has no entity.
              if((column.getScope()!= null) && (((Table)column.getScope()).getEngEntity() != null))
                attribute.setScopeId(((Table)column.getScope()).getEngEntity().getObjectID());
              else
                attribute.setScopeId(null);
            }
            
          }
        }
       attribute.setTemporaryWriteable(false);
      }
  }
  
  // Methods to be rewriten for each type of comparators
  public String getLeftName(){
    // Qualified as table and column name; empty when no column is set.
    return column != null ? column.getContainerWithKeyObject().getName()+"."+column.getName() : "";
  }
  
  public String getRightName(){
    return attribute != null ? attribute.getContainerWithKeyObject().getName()+"."+attribute.getName() : "";
  }
  
 
}
