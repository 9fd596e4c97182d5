// Stand-in for the host IDE's database adapter: the context wrapper running database work on the calling thread.
package oracle.jdevimpl.db.adapter;

public class DefaultContextWrapper
{
  private static final DefaultContextWrapper s_instance = new DefaultContextWrapper();

  public static DefaultContextWrapper getInstance()
  {
    return s_instance;
  }
}
