// Stand-in for the host IDE framework: holds the value a converter reads or writes.
package oracle.ide.marshal.xml;

public class ObjectWrapper
{
  private Object _object;

  public ObjectWrapper(Object object)
  {
    _object = object;
  }

  public Object getObject()
  {
    return _object;
  }

  public void setObject(Object object)
  {
    _object = object;
  }
}
