// Stand-in for the host IDE framework: a context (its selection) dragged from a view.
package oracle.ide.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import oracle.ide.Context;

public class TransferableContext implements Transferable
{
  public static final DataFlavor contextFlavor =
    new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TransferableContext.class.getName(), "Context");

  private final Context _context;

  public TransferableContext(Context context)
  {
    _context = context;
  }

  public Context getContext()
  {
    return _context;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] { contextFlavor };
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return contextFlavor.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return this;
  }
}
