// Stand-in for the host IDE framework: the registry of which inspectable (and property model) class
// serves which element class; makes the inspectable for a selected element.
package oracle.ide.inspector;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.ide.Context;

public class InspectorFactory
{
  private static final InspectorFactory s_instance = new InspectorFactory();

  private final Map<Class<?>, Class<?>> _inspectables = new LinkedHashMap<Class<?>, Class<?>>();
  private final Map<Class<?>, Class<?>> _propertyModels = new LinkedHashMap<Class<?>, Class<?>>();

  public static InspectorFactory getInstance()
  {
    return s_instance;
  }

  public synchronized void registerInspectable(Class<?> elementClass, Class<?> inspectableClass)
  {
    _inspectables.put(elementClass, inspectableClass);
  }

  public synchronized void registerPropertyModel(Class<?> elementClass, Class<?> propertyModelClass)
  {
    _propertyModels.put(elementClass, propertyModelClass);
  }

  synchronized Class<?> getPropertyModelClass(Class<?> elementClass)
  {
    return lookup(_propertyModels, elementClass);
  }

  private static Class<?> lookup(Map<Class<?>, Class<?>> map, Class<?> elementClass)
  {
    Class<?> found = map.get(elementClass);
    if (found != null)
      return found;
    for (Map.Entry<Class<?>, Class<?>> e : map.entrySet())
    {
      if (e.getKey().isAssignableFrom(elementClass))
        return e.getValue();
    }
    return null;
  }

  /**
   * The inspectable registered for the element's class, made with a constructor taking (context, element),
   * (element) or nothing; null when none is registered or none of these fits.
   */
  public Inspectable getInspectable(Context context, Object element)
  {
    if (element == null)
      return null;
    Class<?> cls;
    synchronized (this)
    {
      cls = lookup(_inspectables, element.getClass());
    }
    if (cls == null)
      return null;
    for (Constructor<?> c : cls.getConstructors())
    {
      Class<?>[] p = c.getParameterTypes();
      try
      {
        if (p.length == 2 && p[0].isInstance(context) && p[1].isInstance(element))
          return (Inspectable) c.newInstance(context, element);
        if (p.length == 1 && p[0].isInstance(element))
          return (Inspectable) c.newInstance(element);
      }
      catch (ReflectiveOperationException e)
      {
        return null;
      }
    }
    try
    {
      Inspectable inspectable = (Inspectable) cls.getConstructor().newInstance();
      if (inspectable instanceof LayoutInspectable)
        ((LayoutInspectable) inspectable).setContext(context);
      if (inspectable instanceof oracle.diagram.framework.inspector.InspectorElementInspectable)
        ((oracle.diagram.framework.inspector.InspectorElementInspectable) inspectable).setTarget(element);
      return inspectable;
    }
    catch (ReflectiveOperationException e)
    {
      return null;
    }
  }
}
