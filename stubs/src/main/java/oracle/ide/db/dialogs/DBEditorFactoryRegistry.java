// Stand-in for the host IDE framework: which editor factory serves the objects of which kind of provider.
package oracle.ide.db.dialogs;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public class DBEditorFactoryRegistry
{
  private static final Map<Class<?>, DBEditorFactory> s_factories = new LinkedHashMap<Class<?>, DBEditorFactory>();

  public static synchronized void registerDBEditorFactory(Class<?> providerClass, DBEditorFactory factory)
  {
    s_factories.put(providerClass, factory);
  }

  private static synchronized DBEditorFactory find(DBObjectProvider provider, String type)
  {
    if (provider == null)
      return null;
    for (Map.Entry<Class<?>, DBEditorFactory> e : s_factories.entrySet())
    {
      if (e.getKey().isInstance(provider))
      {
        DBEditorFactory f = e.getValue();
        if (!(f instanceof BaseDBEditorFactory) || ((BaseDBEditorFactory) f).hasLibrary(type))
          return f;
      }
    }
    return null;
  }

  /** The factory that creates objects of the type for the provider, or null. */
  public static DBEditorFactory getCreateFactory(DBObjectProvider provider, String type)
  {
    return find(provider, type);
  }

  /** The factory that edits the object for the provider, or null. */
  public static DBEditorFactory getEditFactory(DBObject object, DBObjectProvider provider)
  {
    return object == null ? null : find(provider, object.getType());
  }
}
