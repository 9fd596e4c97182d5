// Stand-in for the host IDE framework: makes what the print manager prints for a view; by default the view's GUI.
package oracle.ide.print;

import java.awt.print.Pageable;

import oracle.ide.Context;

public class DocumentPrintFactory
{
  protected PrintManager _printManager = PrintManager.getPrintManager();
  protected Pageable _pageable;

  public void create(Context context)
  {
    _pageable = _printManager.createPageableForObject(context.getView().getGUI());
    _printManager.setPageable(_pageable);
  }
}
