// Stand-in for the host IDE framework: several transferables dragged together, answering for the first that has the flavor.
package oracle.ideimpl.explorer.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MultiTransferable implements Transferable
{
  private final List<Transferable> _transferables;

  public MultiTransferable(List<Transferable> transferables)
  {
    _transferables = transferables;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    Set<DataFlavor> flavors = new LinkedHashSet<DataFlavor>();
    for (Transferable t : _transferables)
    {
      for (DataFlavor f : t.getTransferDataFlavors())
        flavors.add(f);
    }
    return flavors.toArray(new DataFlavor[0]);
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    for (Transferable t : _transferables)
    {
      if (t.isDataFlavorSupported(flavor))
        return true;
    }
    return false;
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    for (Transferable t : _transferables)
    {
      if (t.isDataFlavorSupported(flavor))
        return t.getTransferData(flavor);
    }
    throw new UnsupportedFlavorException(flavor);
  }
}
