/*
 * Collects a converted object and the objects derived from it as the converter adds them, keeping
 * the order of adding; getDerivedObjects hands them out as a new array on each call.
 */
package oracle.dbtools.migration.convert;

import java.util.ArrayList;

import oracle.dbtools.metadata.persistence.PersistableObject;

/**
 * A converted object with the derived objects added to it one by one.
 */
public class ConvertResultImpl implements ConvertResult
{
  private PersistableObject m_original;
  private ArrayList<PersistableObject> m_derived = new ArrayList<PersistableObject>();
  /**
   * False until setMaintainOrder is called.
   */
  private boolean m_maintainOrder;

  public ConvertResultImpl( PersistableObject original )
  {
    m_original = original;
  }

  public void addNewDerivedObject( PersistableObject obj )
  {
    m_derived.add( obj );
  }

  public void setMaintainOrder( boolean maintainOrder )
  {
    m_maintainOrder = maintainOrder;
  }

  public PersistableObject getOriginal()
  {
    return m_original;
  }

  public PersistableObject[] getDerivedObjects()
  {
    return m_derived.toArray( new PersistableObject[ m_derived.size() ] );
  }

  public boolean maintainOrder()
  {
    return m_maintainOrder;
  }
}
