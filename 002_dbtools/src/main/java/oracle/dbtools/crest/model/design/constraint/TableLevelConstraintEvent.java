/*
 * Event kinds for table check constraints being added or removed. The two shared constants carry
 * localized descriptions. The affected object is stored on those shared instances, so each new
 * event overwrites the last, and clearEvents resets both to null.
 */
package oracle.dbtools.crest.model.design.constraint;

import oracle.dbtools.crest.model.Messages;

public class TableLevelConstraintEvent
{
  public static final TableLevelConstraintEvent TABLE_CHECK_CONSTRAINT_ADDED = new TableLevelConstraintEvent(Messages.getString("TableLevelConstraintEvent.TableCheckConstraintAdded"));
  public static final TableLevelConstraintEvent TABLE_CHECK_CONSTRAINT_REMOVED = new TableLevelConstraintEvent(Messages.getString("TableLevelConstraintEvent.TableCheckConstraintRemoved"));
  private String description = "";
  /**
   * Mutable even on the shared constants.
   */
  private Object affected;
  
  public TableLevelConstraintEvent(String description)
  {
    this.description = description;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public String toString()
  {
    return getDescription();
  }
  
  public void setAffected(Object affected)
  {
    this.affected = affected;
  }
  
  public Object getAffected()
  {
    return this.affected;
  }
  
  /**
   * equals is not overridden here, so this is an identity check against the shared constants.
   */
  public boolean isType(TableLevelConstraintEvent type)
  {
    return equals(type);
  }
  
  public static void clearEvents()
  {
    TABLE_CHECK_CONSTRAINT_ADDED.setAffected(null);
    TABLE_CHECK_CONSTRAINT_REMOVED.setAffected(null);
  }
}
