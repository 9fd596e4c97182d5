// Stand-in for the host IDE's database object model: a builder whose property builders (methods marked @PropertyBuilder) fill in an object's details.
package oracle.javatools.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class AbstractDBObjectBuilder<T extends SchemaObject> implements DBObjectBuilder
{
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface PropertyBuilder
  {
    String[] value();
  }

  private final String _type;
  private final java.util.Set<SchemaObject> _registered =
    java.util.Collections.newSetFromMap(new java.util.WeakHashMap<SchemaObject, Boolean>());

  protected AbstractDBObjectBuilder(String type)
  {
    _type = type;
  }

  public String getType()
  {
    return _type;
  }

  // Records an object this builder made or found while building another.
  protected void registerObject(SchemaObject object)
  {
    _registered.add(object);
  }

  public abstract T createObject(String name, Schema schema, DBObjectID id);

  // Runs every property builder of this builder that takes the object.
  protected void fillInObject(AbstractBuildableObject object) throws DBException
  {
    for (Method m : getClass().getMethods())
    {
      if (m.getAnnotation(PropertyBuilder.class) == null || m.getParameterCount() != 1 ||
        !m.getParameterTypes()[0].isInstance(object))
        continue;
      try
      {
        m.invoke(this, object);
      }
      catch (InvocationTargetException e)
      {
        if (e.getCause() instanceof DBException)
          throw (DBException) e.getCause();
        throw new DBException(e.getCause());
      }
      catch (IllegalAccessException e)
      {
        throw new DBException(e);
      }
    }
  }
}
