// Stand-in for the host IDE framework: the page format, the print factory of each view class and what is printed next.
package oracle.ide.print;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.HashMap;
import java.util.Map;

public class PrintManager
{
  private static final PrintManager s_instance = new PrintManager();

  private final PageFormat _pageFormat = new PageFormat();
  private final Map<Class, Class> _factories = new HashMap<Class, Class>();
  private Pageable _pageable;

  public static PrintManager getPrintManager()
  {
    return s_instance;
  }

  public PageFormat getPageFormat()
  {
    return _pageFormat;
  }

  public void registerDocumentPrintFactory(Class viewClass, Class factoryClass)
  {
    _factories.put(viewClass, factoryClass);
  }

  public void setPageable(Pageable pageable)
  {
    _pageable = pageable;
  }

  /** The object if it is pageable; a one page book for a printable or a component. */
  public Pageable createPageableForObject(Object object)
  {
    if (object instanceof Pageable)
      return (Pageable) object;
    Printable printable;
    if (object instanceof Printable)
      printable = (Printable) object;
    else
    {
      Component c = (Component) object;
      printable = (g, format, page) -> {
        if (page > 0)
          return Printable.NO_SUCH_PAGE;
        g.translate((int) format.getImageableX(), (int) format.getImageableY());
        c.printAll((Graphics2D) g);
        return Printable.PAGE_EXISTS;
      };
    }
    Book book = new Book();
    book.append(printable, _pageFormat);
    return book;
  }
}
