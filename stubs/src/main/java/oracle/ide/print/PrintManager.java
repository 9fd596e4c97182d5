// Stand-in for the host IDE framework: the page format, the print factory of each view class and what is printed next;
// printing draws each page of the current editor into a PDF file (iText's Graphics2D) as a printer would be asked to draw it.
package oracle.ide.print;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.view.View;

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

  /** File > Print...: the current editor into a PDF file the user picks. */
  public void printCurrentEditor()
  {
    Editor editor = EditorManager.getEditorManager().getCurrentEditor();
    JFileChooser chooser = new JFileChooser();
    chooser.setSelectedFile(new File("print.pdf"));
    if (editor == null || chooser.showSaveDialog(Ide.getMainWindow()) != JFileChooser.APPROVE_OPTION)
      return;
    try
    {
      print(Context.newIdeContext(editor), chooser.getSelectedFile());
    }
    catch (Exception e)
    {
      javax.swing.JOptionPane.showMessageDialog(Ide.getMainWindow(), e.getMessage(), "Print", javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Prints the context's view, as the factory registered for its class makes it, into the PDF file. */
  public void print(Context context, File file) throws Exception
  {
    View view = context.getView();
    Class factory = null;
    for (Class c = view.getClass(); c != null && factory == null; c = c.getSuperclass())
      factory = _factories.get(c);
    ((DocumentPrintFactory) (factory != null ? factory : DocumentPrintFactory.class).getDeclaredConstructor().newInstance()).create(context);
    Document document = new Document(new Rectangle((float) _pageFormat.getWidth(), (float) _pageFormat.getHeight()));
    try (OutputStream out = new FileOutputStream(file))
    {
      PdfWriter writer = PdfWriter.getInstance(document, out);
      document.open();
      for (int i = 0; i < _pageable.getNumberOfPages(); i++)
      {
        PageFormat format = _pageable.getPageFormat(i);
        document.setPageSize(new Rectangle((float) format.getWidth(), (float) format.getHeight()));
        document.newPage();
        Graphics2D g = writer.getDirectContent().createGraphics((float) format.getWidth(), (float) format.getHeight());
        _pageable.getPrintable(i).print(g, format, i);
        g.dispose();
      }
      document.close();
    }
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
        c.printAll(g);
        return Printable.PAGE_EXISTS;
      };
    }
    Book book = new Book();
    book.append(printable, _pageFormat);
    return book;
  }
}
