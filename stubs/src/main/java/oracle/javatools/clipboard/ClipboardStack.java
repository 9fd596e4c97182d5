// Stand-in for the host IDE's clipboard history: keeps what was on the system clipboard.
package oracle.javatools.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.util.ArrayDeque;
import java.util.Deque;

public class ClipboardStack
{
  private static final Deque<Transferable> s_stack = new ArrayDeque<Transferable>();

  public static synchronized void pushCurrentClipboard()
  {
    Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
    if (t != null)
      s_stack.push(t);
  }

  // Puts the last pushed contents back on the system clipboard; false when there is none.
  public static synchronized boolean adjustCurrentClipboard()
  {
    Transferable t = s_stack.peek();
    if (t == null)
      return false;
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
    return true;
  }
}
