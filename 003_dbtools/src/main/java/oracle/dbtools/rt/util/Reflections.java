package oracle.dbtools.rt.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class Reflections
{

  /**
   * Return all annotations for the given class type
   * 
   * @param type
   * @return
   */
  public static Iterable<Annotation> annotations(Class<?> type)
  {
    return java.util.Arrays.asList(type.getAnnotations());
  }

  
  /**
   * Return all annotations for the given field
   * 
   * @param f
   * @return
   */
  public static Iterable<Annotation> annotations(Field f)
  {
    return java.util.Arrays.asList(f.getAnnotations());
  }

  /**
   * The current list of declared methods
   * 
   * @param type
   * @return
   */
  public static Iterable<Method> declaredMethods(Class<?> type)
  {
    return java.util.Arrays.asList(type.getDeclaredMethods());
  }

  
  /**
   * @param type
   * @return
   */
  public static Iterable<Field> fields(Class<?> type)
  {
    final List<Field> result = new ArrayList<Field>();
    // The walk climbs superclasses and stops before Object, so inherited fields are included.
    // Subclass fields come first.
    for (Class<?> current = type; current != null && !current.equals(Object.class); current = current.getSuperclass())
    {
      final Field[] fields = current.getDeclaredFields();
      for (Field f : fields)
      {
        result.add(f);
      }
    }

    return result;
  }

  
  /**
   * Only include fields that have annotations
   * 
   * @return
   */
  public static Selector<Field> hasAnnotations()
  {
    return new Selector<Field>()
    {
      public Boolean apply(final Field f)
      {
        // Only runtime-visible annotations are counted, so fields carrying only source-level
        // annotations are excluded.
        return f.getAnnotations().length > 0;
      }
    };
  }
  
  
  /**
   * @param type
   * @return
   */
  public static <T> T newInstance(final Class<T> type)
  {
    try
    {
      // Class.newInstance needs an accessible no-arg constructor. Any failure is rethrown
      // unchecked.
      return type.newInstance();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  
  /**
   * The value of a field that is not visible
   * 
   * @param o
   * @param field
   * @return
   */
  public static Object value(Object o, final Field field)
  {
    // A null target gives null without touching the field. Static fields are therefore never read
    // here.
    if (o != null)
    {
      // Access checks are switched off on the shared Field object, and this lasts beyond this
      // call.
      field.setAccessible(true);

      try
      {
        return field.get(o);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    }
    return null;
  }

}
