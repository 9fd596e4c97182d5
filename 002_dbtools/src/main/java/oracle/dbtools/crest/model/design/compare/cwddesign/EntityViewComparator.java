/*
 * Compares two entity views and copies selected differences from source to target. The constructor
 * builds the holder list: the inherited name and comment holders, then the based-on structured
 * type, the where and having clauses, and user-defined SQL, each shown as empty text for an absent
 * side. A holder starts modified and selected only when both views exist and their values differ.
 * copySelectedProperties runs the inherited copy first and then applies the selected view-specific
 * holders.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.EntityView;

public class EntityViewComparator extends PropertiesComparator
{

  private EntityView source;
  private EntityView target;

  /**
   * Package-private, so only code in this package creates it; fields are set before
   * initPropertiesList reads them.
   */
  EntityViewComparator(EntityView source, EntityView target)
  {
    super(source, target);
    this.source = source;
    this.target = target;
    initPropertiesList();
  }
 
  @Override
  public void copySelectedProperties()
  {
    copyPropertiesFromLeftToRight();
    copyPropertiesFromViewToView();
  }

  protected void initPropertiesList()
  {
    initNameProperty();
    initCommentsAndNotes();    // Adding Comments, Description and Notes
    // The structured type is shown by name but compared by reference, so two distinct type objects
    // with the same name still count as different; an unset type shows as empty text.
    PropertyHolder nextPropertyHolder = new PropertyHolder(STRUCTURED_TYPE);
    if(source!=null && source.getBasedOnStructuredType()!=null){
      nextPropertyHolder.setLeftValue(source.getBasedOnStructuredType().getName());
    }else{
      nextPropertyHolder.setLeftValue(""); //$NON-NLS-1$
    }
    if(target!=null && target.getBasedOnStructuredType()!=null){
      nextPropertyHolder.setRightValue(target.getBasedOnStructuredType().getName());
    }else{
      nextPropertyHolder.setRightValue(""); //$NON-NLS-1$
    }
    if (source != null && target != null && source.getBasedOnStructuredType() != target.getBasedOnStructuredType()) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    nextPropertyHolder = new PropertyHolder(WHERE_PROPERTY);
    nextPropertyHolder.setLeftValue(source != null ? source.getWhere() : ""); //$NON-NLS-1$
    nextPropertyHolder.setRightValue(target != null ? target.getWhere() : ""); //$NON-NLS-1$
    if (source != null && target != null && !source.getWhere().equals(target.getWhere())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    
    nextPropertyHolder = new PropertyHolder(HAVING_PROPERTY);
    nextPropertyHolder.setLeftValue(source != null ? source.getHaving() : ""); //$NON-NLS-1$
    nextPropertyHolder.setRightValue(target != null ? target.getHaving() : ""); //$NON-NLS-1$
    if (source != null && target != null && !source.getHaving().equals(target.getHaving())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
    
    nextPropertyHolder = new PropertyHolder(USER_DEFINED_DQL);
    nextPropertyHolder.setLeftValue(source != null ? source.getUserDefinedSQL() : ""); //$NON-NLS-1$
    nextPropertyHolder.setRightValue(target != null ? target.getUserDefinedSQL() : ""); //$NON-NLS-1$
    if (source != null && target != null && !source.getUserDefinedSQL().equals(target.getUserDefinedSQL())) {
      nextPropertyHolder.setModified(true);
      nextPropertyHolder.setSelected(true);
    }
    propertiesList.add(nextPropertyHolder);
  }

  /**
   * Acts only when both views exist, copying the source's current value for each selected holder
   * whose name matches; other names are left alone.
   */
  private void copyPropertiesFromViewToView()
  {
    if (source != null && target != null) {
      for (EngPropertyHolder propertyHolder : (List<EngPropertyHolder>) propertiesList) {
        if (propertyHolder.isSelected()) {
          if (propertyHolder.getName().equals(STRUCTURED_TYPE)) {
            target.setBasedOnStructuredType(source.getBasedOnStructuredType());
          } else if (propertyHolder.getName().equals(WHERE_PROPERTY)) {
            target.setWhere(source.getWhere());
          } else if (propertyHolder.getName().equals(HAVING_PROPERTY)) {
            target.setHaving(source.getHaving());
          } else if (propertyHolder.getName().equals(USER_DEFINED_DQL)) {
            target.setUserDefinedSQL(source.getUserDefinedSQL());
          }
        }
      }
    }
  }
  
  @Override
  public String getLeftName()
  {
    // Empty when the source is absent; otherwise the localized pattern filled with the view name.
    return source != null ? MessageFormat.format(Messages.getString("EntityViewComparator.SourceView"), source.getName()) : ""; //$NON-NLS-1$
  }
  
  @Override
  public String getRightName()
  {
    // Same pattern for the target view's header.
    return target != null ? MessageFormat.format(Messages.getString("EntityViewComparator.TargetView"), target.getName()) : ""; //$NON-NLS-1$
  }
}
