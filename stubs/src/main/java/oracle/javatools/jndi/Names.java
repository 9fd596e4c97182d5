// Stand-in for the host IDE's naming library: one naming context shared in the process, where managers bind themselves under a name for others to look up.
package oracle.javatools.jndi;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

public class Names
{
  private static final Map<String, Object> s_bindings = new HashMap<String, Object>();

  // A context over the process-wide bindings.
  public static Context newInitialContext()
  {
    return (Context) java.lang.reflect.Proxy.newProxyInstance(Names.class.getClassLoader(), new Class<?>[] { Context.class },
      (proxy, method, args) -> {
        String name = args != null && args.length > 0 ? String.valueOf(args[0]) : null;
        synchronized (s_bindings)
        {
          switch (method.getName())
          {
            case "lookup":
              if (!s_bindings.containsKey(name))
                throw new NameNotFoundException(name);
              return s_bindings.get(name);
            // A bind on a name that is already bound quietly replaces the old value here, just as
            // rebind does, whereas the javax.naming.Context contract has bind throw
            // NameAlreadyBoundException in that case.
            case "bind":
            case "rebind":
              s_bindings.put(name, args[1]);
              return null;
            case "unbind":
              s_bindings.remove(name);
              return null;
            case "close":
              return null;
            case "getEnvironment":
              return new Hashtable<Object, Object>();
            case "toString":
              return "Names context";
            case "hashCode":
              return System.identityHashCode(proxy);
            case "equals":
              return proxy == args[0];
            default:
              throw new OperationNotSupportedException(method.getName());
          }
        }
      });
  }

  // The object bound under name, null when nothing is.
  public static Object lookup(Context context, String name)
  {
    try
    {
      return context.lookup(name);
    }
    catch (NamingException e)
    {
      return null;
    }
  }

  public static void bind(Context context, String name, Object value)
  {
    try
    {
      context.rebind(name, value);
    }
    catch (NamingException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
