package oracle.dbtools.crest.model.design.relational;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.relational.FKArcPropertiesDialogEx;

/**
 * An FKArc represents an arc that is used to signal the associated FK indexes are mutually
 * exclusive.
 */
public class FKArc extends ContainerObject
  implements ObjectListener
{
  private Table table;
  private List fkeys;

  private int sizeIndex;

  private List fkIDs = new ArrayList();

  private boolean mandatory = false;

  public static final String TYPE_NAME = "FKArc";

  /**
   * Creates a new FKArc object.
   * 
   * @param designPart
   */
  public FKArc(DesignPart designPart)
  {
    super(designPart);

    this.fkeys = new ArrayList();
  }

  /**
   * Returns the type name of this object.
   * 
   * @return the type name of this object.
   */
  public String getObjectTypeName()
  {
    return "FKArc";
  }

  /**
   * Returns the prefix "FKArc" to be used as prefix for the ID of this object.
   * 
   * @return "FKArc" as prefix for a FKArc object.
   */
  public String getIDPrefix()
  {
    return "FKArc";
  }

  /**
   * Notifies this fk arc object that one of its fk associations has changed.
   * When the fk association is removed, it is dropped from this arc, and the arc
   * itself is removed if at most one fk association remains.
   * 
   * @param designObject the changed object.
   * @param changeEvent an event describing the kind of change.
   */
  public void changed(DesignObject designObject, ObjectChangeEvent changeEvent)
  {
    if (designObject instanceof FKIndexAssociation && 
        changeEvent == ObjectChangeEvent.OBJECT_REMOVED)
    {
      removeFkey((FKIndexAssociation)designObject);
      
      // An arc needs at least two foreign keys to express exclusivity, so it removes itself once
      // one or none remain.
      if (fkeys.size() <= 1)
        remove();
    }
  }

  /**
   * Removes this object from its container.
   */
  public void remove()
  {
    // Copies to an array first because removeFkey changes the list while it is being walked.
    Object[] fkComps = fkeys.toArray();

    for (int i = fkComps.length - 1; i >= 0; i--)
      removeFkey((FKIndexAssociation)fkComps[i]);

    super.remove();
  }

  /**
   * Shows the properties dialog of this arc.
   */
  public void showPropertyDialog()
  {
    if (!isDialogVisible())
    {
      FKArcPropertiesDialogEx dialog = new FKArcPropertiesDialogEx(getDesign().getAppView(),
          this);
      dialog.initProperties(this);
      dialog.show();
    }
  }

  /**
   * Checks if this FKArc object isDesignLevelAccessibleObject.
   * 
   * @return <code>true</code>.
   */
  public boolean isDesignLevelAccessibleObject()
  {
    return true;
  }

  /**
   * Returns the container table of this arc.
   * 
   * @return the container table of this arc.
   */
  public Table getTable()
  {
    return this.table;
  }

  /**
   * Sets the table container of this arc.
   * 
   * @param table the table container of this arc.
   */
  public void setTable(Table table)
  {
    this.table = table;

    // The check keeps the table and this arc linked in both directions without adding the arc
    // twice.
    if (table != null && !table.arcExists(this))
      table.addArc(this);
  }

  /**
   * Returns a list of all the fk indexes of this arc
   * 
   * @return List of all the fk indexes of this arc
   */
  public List getFkeys()
  {
    // Foreign keys known only by ID are resolved lazily on read, since they may not exist in the
    // design yet when the arc is loaded.
    if (fkIDs.size() > 0)
      updateFKs();

    return this.fkeys;
  }

  /**
   * Checks if a given fk is contained in this arc's collection.
   * 
   * @param fk the fk index to look for.
   * @return <code>true</code> if the given fk object if contained in this arc's
   * collection, <code>false</code> otherwise.
   */
  public boolean containsFKey(FKIndexAssociation fk)
  {
    return this.fkeys.contains(fk);
  }

  /**
   * Adds a fk object to this arc's fk collection.
   * 
   * @param fkIndex the fk object to add to the collection.
   */
  public void addFkey(FKIndexAssociation fkIndex)
  {
    // Duplicates are ignored; adding registers this arc as a listener, so its removal event
    // reaches changed().
    if (!fkeys.contains(fkIndex))
    {
      fkeys.add(fkIndex);
      fkIndex.addObjectListener(this);
      fkIndex.setArc(this);
    }
  }

  /**
   * Removes the given fk object from this arc's fk collection.
   * 
   * @param fkIndex the fk index to remove from this arc's collection.
   */
  public void removeFkey(FKIndexAssociation fkIndex)
  {
    fkeys.remove(fkIndex);
    fkIndex.removeObjectListener(this);
    fkIndex.setArc(null);
  }

  /**
   * Removes all fk from this arc's collection.
   */
  public void clearFkeys()
  {
    fkeys.clear();
  }
  
  public int getSizeIndex()
  {
    return sizeIndex;
  }
  
  public void setSizeIndex(int index)
  {
    sizeIndex = index;
  }

  /**
   * Empty undefined method.
   */
  protected void clearStructure()
  {
  }

  /**
   * Empty undefined method.
   */
  public ContainedObject createContainedObject(String typeName)
  {
    return null;
  }

  /**
   * Empty undefined method.
   */
  public DesignObjectSet getContainedSet()
  {
    return null;
  }

  /**
   * Empty undefined method.
   */
  protected void updateStructure()
  {
  }

  public void addFKid(String fkID)
  {
    if (!fkIDs.contains(fkID))
    {
      fkIDs.add(fkID);
    }
  }

  // Resolves pending fk ids to their fk associations once they exist in the design
  private void updateFKs()
  {
    // Walks backwards so that removing a resolved ID does not skip the next entry; unresolved IDs
    // stay for a later attempt.
    for (int i = fkIDs.size() - 1; i >= 0; i--)
    {
      String fkID = (String)fkIDs.get(i);
      FKIndexAssociation fkObject =
        (FKIndexAssociation)getDesign().getDesignObject(fkID);
      if (fkObject != null)
      {
        addFkey(fkObject);
        fkIDs.remove(i);
      }
    }
  }

  public boolean isMandatory()
  {
    return mandatory;
  }

  public void setMandatory(boolean flag)
  {
    if (mandatory != flag)
      mandatory = flag;
  }

  public String getStorageName()
  {
    try
    {
      // Returns null when the canonical path cannot be resolved.
      return new File(getDesignPart().getStoragePath(), "arc/"+getObjectID()+".xml").getCanonicalPath();
    } catch (IOException e)
    {
      return null;
    }
  }

}
