// Stand-in for the host IDE's database adapter: holds the context wrapper database work runs in.
package oracle.jdeveloper.db.adapter;

import oracle.jdevimpl.db.adapter.DefaultContextWrapper;

public class DatabaseContextManager
{
  private static volatile DefaultContextWrapper s_wrapper = DefaultContextWrapper.getInstance();

  public static void setContextWrapper(DefaultContextWrapper wrapper)
  {
    s_wrapper = wrapper;
  }
}
