// Stand-in for the host IDE framework: drags several transferables together.
package oracle.ide.util.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collection;

public class TransferablesList extends ArrayList<Object> implements Transferable
{
  public static final DataFlavor TRANSFERABLE_LIST_FLAVOR = new DataFlavor(TransferablesList.class, "Transferables");

  public TransferablesList(Collection<?> list)
  {
    super(list);
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] { TRANSFERABLE_LIST_FLAVOR };
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return TRANSFERABLE_LIST_FLAVOR.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor)
  {
    return isDataFlavorSupported(flavor) ? this : null;
  }
}
