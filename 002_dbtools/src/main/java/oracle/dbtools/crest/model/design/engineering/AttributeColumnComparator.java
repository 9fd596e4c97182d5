/*
 * Compares an attribute with a column and copies selected differences from the attribute to the
 * column, including which table the column belongs to. The constructor fills the property list
 * through initPropertiesList, which adds a scope entry to the inherited ones, and the optional
 * filter runs afterwards on the finished list. copySelectedProperties first copies the inherited
 * properties from left to right. It then moves the column to the attribute's engineered table when
 * the scope entry is selected.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

/** 
 * This class construct the comparator and sincronizer between the attribute and it's table column
 */
public class AttributeColumnComparator extends EngCOPropertiesComparator {
  private Attribute attribute;
  private Column column;
  
  public AttributeColumnComparator(Attribute attr, Column col) {
    super(attr, col);
    this.attribute = attr;
    this.column = col;
    
    // Runs only after the fields are set, because the override below reads attribute and column.
    initPropertiesList();
  }
  
  
  public AttributeColumnComparator(Attribute attr, Column col, List selProps) {
    this(attr, col);
    applyCompareFilter(selProps, attr.getDesign().getShowSelPropsOnly());
  }
  
  /**
   * Copies the selected properties
   */
  public void copySelectedProperties(){
    if(!isReadOnly()){
      copyPropertiesFromLeftToRight();
      copyScopeFromAttributeToColumn();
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
    Table engTab = null;
    // Scope is flagged and preselected when the table engineered from the attribute's entity in
    // the column's relational design is not the column's table; if the entity has no engineered
    // table there, a column that has a table is flagged.
    if((column != null) && (attribute != null) && (attribute.getScope() != null)){
      par.setLeftValue(attribute.getScope().getName());
      engTab =( (Entity)attribute.getScope() ).getEngTable((RelationalDesign)column.getDesignPart());
    }else
      par.setLeftValue("");
    if((column != null) && (column.getScope() != null))
      par.setRightValue(column.getScope().getName());
    else
      par.setRightValue("");
    if(attribute != null && column != null && engTab != column.getScope()){
      par.setModified(true);
      par.setSelected(true);
    }
    propertiesList.add(par);
    
  }

  
  private void copyScopeFromAttributeToColumn(){
    
    if((attribute != null) && (column != null)){
      // Write access is opened only for the scope update and closed afterwards.
      column.setTemporaryWriteable(true);
      for (Iterator iter = propertiesList.iterator(); iter.hasNext();){
        EngPropertyHolder property = (EngPropertyHolder) iter.next();
        if(property.isSelected()){
          if(property.getName().equals(SCOPE)){
            if(attribute.getScope()!= null){
              Table engTable = ((Entity)attribute.getScope()).getEngTable((RelationalDesign)column.getDesignPart());
              // With no engineered table in the column's design, the column's table is cleared.
              if(engTable != null)
                column.setScopeId(engTable.getObjectID());
              else
                column.setScopeId(null);
            }
            else
              column.setScopeId(null);
          }
          
        }
      }
     column.setTemporaryWriteable(false);
    }
  }
  
  
  // Methods to be rewriten for each type of comparators
  public String getLeftName(){
    // Qualified as entity and attribute name, such as "ORDER.ID"; empty when no attribute is set.
    return attribute != null ? attribute.getContainerWithKeyObject().getName()+"."+attribute.getName() : "";
  }
  
  public String getRightName(){
    return column != null ? column.getContainerWithKeyObject().getName()+"."+column.getName() : "";
  }
  
}
