package oracle.dbtools.rt.util;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.utils.Closeables;

/**
 * Keeps track of open resources, per thread.
 */
public abstract class ResourceTracker
{
  public static interface TrackedResource
  {
    public long id();
  }


  /**
   * Dump any leaks 
   * 
   * @throws IOException
   */
  public static void dumpLeaks() throws IOException
  {
    dumpLeaks(System.err);
  }
  

  /**
   * Dump resources that haven't been closed 
   * 
   * @param out
   */
  public static void dumpLeaks(final PrintStream out) throws IOException
  {
    // Only the calling thread's resources are reported; leaks opened on other threads are not
    // visible here.
    if (!getRESOURCES().isEmpty())
    {
      out.println(getRESOURCES().size() + " resources not closed in thread: " + Thread.currentThread());
      
      // The entries are copied first because Closeables.close may call release on the same map
      // while the loop runs.
      for (final Map.Entry<Object, Resources.Resource> e : new HashSet<Map.Entry<Object, Resources.Resource>>(getRESOURCES().entrySet()))
      {
        final Object o = e.getKey();
        out.println("Resource:\n\t" + o);
        out.println("Id:\n\t" + e.getValue().first());
        out.println("Created at:\n");
        for (final StackTraceElement t : e.getValue().second())
        {
          out.print("\t");
          out.println(t);
        }
        // Each reported leak is closed after it is dumped.
        Closeables.close(o);
      }
    }
  }
  

  /**
   * Return the object's id otherwise -1
   * 
   * @param o
   * @return
   */
  public static long id(final Object o)
  {
    // Wrappers answer with the id of the stream they wrap. Untracked objects get -1.
    return o instanceof TrackedResource ? ((TrackedResource) o).id() : getRESOURCES().id(o);
  }
  

  /**
   * Release the specified object from the resource tracker
   * 
   * @param o
   */
  public static void release(final Object o)
  {
    // Release only affects the current thread's map, so it must be called on the thread that did
    // the tracking.
    getRESOURCES().remove(o);
  }
  

  /**
   * Reset the resource tracker - the tracker will remove all objects it is currently tracking
   */
  public static void reset()
  {
    getRESOURCES().clear();
  }
  

  /**
   * Track the specified input stream
   * 
   * @param is
   * @return the InputStream - usually wrapped by the tracking object
   */
  public static InputStream track(final InputStream is)
  {
    return new TrackedInputStream(is);
  }
  

  /**
   * Mark an object as yet to be released. If the object is closed, it must be released.
   * 
   * @param resource
   */
  public static void track(final Object resource)
  {
    // Tracking the same object again replaces its entry with a new id and stack trace.
    getRESOURCES().put(resource, Thread.currentThread().getStackTrace());
  }
  
  
  /**
   * Track the specified output stream
   * 
   * @param os
   * @return the OutputStream - usually wrapped by the tracking object
   */
  public static OutputStream track(final OutputStream os)
  {
    return new TrackedOuputStream(os);
  }
  
  
  private static Resources getRESOURCES()
  {
    return RESOURCES.get();
  }
  
  
  /**
   * Each thread gets its own table, so no locking is needed, and ids count per thread.
   */
  private static final ThreadLocal<Resources> RESOURCES = new ThreadLocal<Resources>()
  {
    @Override
    protected Resources initialValue()
    {
      return new Resources();
    }
  };


  static final class Resources
  {

    void put(final Object o, final StackTraceElement[] stackTrace)
    {
      // Ids start at 1 and go up in put order; -1 is kept free to mean untracked.
      this.resources.put(o, new Resource(++this.id, stackTrace));
    }


    public boolean isEmpty()
    {
      return this.size() == 0;
    }


    public int size()
    {
      return this.resources.size();
    }


    /**
     * @param o
     */
    public void remove(final Object o)
    {
      this.resources.remove(o);
    }


    public void clear()
    {
      this.resources.clear();
    }


    /**
     * @param o
     * @return
     */
    public long id(final Object o)
    {
      final Resource r = this.resources.get(o);
      return r == null ? -1L : r.first();
    }
    
    
    public Set<Map.Entry<Object, Resource>> entrySet()
    {
      return this.resources.entrySet();
    }


    static final class Resource extends Pair<Long, StackTraceElement[]>
    {
      Resource(final long id, final StackTraceElement[] stackTrace)
      {
        super(id, stackTrace);
      }
    }


    private long id = 0;
    /**
     * Identity keys mean objects that are equal but distinct are tracked apart, and a resource's
     * equals is never called.
     */
    private final Map<Object, Resource> resources = new IdentityHashMap<Object, Resources.Resource>();
  }


  private static class TrackedInputStream extends FilterInputStream implements TrackedResource
  {
    protected TrackedInputStream(final InputStream in)
    {
      super(in);
      // The inner stream is registered rather than the wrapper, so id and release both use the
      // inner stream.
      track((Object) in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long id()
    {
      return ResourceTracker.id(this.in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException
    {
      // Release happens before closing, so the entry is removed even if close throws.
      release(this.in);
      super.close();
    }
  }
  

  private static class TrackedOuputStream extends FilterOutputStream implements TrackedResource
  {
    TrackedOuputStream(final OutputStream out)
    {
      super(out);
      track((Object) out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long id()
    {
      return ResourceTracker.id(this.out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException
    {
      release(this.out);
      super.close();
    }
  }
}
