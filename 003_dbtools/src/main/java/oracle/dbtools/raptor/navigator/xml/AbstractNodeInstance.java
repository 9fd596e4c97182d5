package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;

/**
 * A database object listed in a folder. A definition may name its own subclass for an object
 * type; that class lists the object's children through the instance the definition describes,
 * unless it lists them itself.
 */
public abstract class AbstractNodeInstance extends AbstractChildInstance implements DBObjectInstance
{
  /**
   * Null when the definition describes no instance for this type.
   */
  private XmlNodeInstance m_delegate;

  public AbstractNodeInstance(ObjectFactory factory)
  {
    super(factory);
  }

  void setInstanceDelegate(XmlNodeInstance delegate)
  {
    m_delegate = delegate;
  }

  /**
   * The children of the kind as the definition lists them, queried with this object's properties.
   */
  public List<DBChildInstance> listChildren(String childType) throws AbortException, SQLException
  {
    // With no delegate, the object has no children of any kind.
    if (m_delegate == null)
      return Collections.emptyList();
    // Copies this object's properties into the delegate first, so its child queries bind this
    // object's values.
    XmlObjectFactory.updateFromParent(m_delegate, this);
    return m_delegate.listChildren(childType);
  }
}
