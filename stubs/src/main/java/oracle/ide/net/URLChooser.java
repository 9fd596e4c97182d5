// Stand-in for the host IDE framework: a file chooser that works in URLs (a JFileChooser underneath).
package oracle.ide.net;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import oracle.ide.dialogs.URLChooserShortcut;

/**
 * Wraps one Swing JFileChooser and turns its settings, filters and chosen files into URLs. Each
 * URLFilter is wrapped in a FileFilter that lets every directory through and asks the URLFilter
 * about the file's URL. The filter's description is the filter's string form. Chosen files come
 * back through URLFactory, and the Swing dialog result becomes APPROVE_OPTION or CANCEL_OPTION of
 * this class. A title given to a show method stays set for later dialogs.
 */
public class URLChooser
{
  public static final int SINGLE_SELECTION = 0;
  public static final int MULTI_SELECTION = 1;
  public static final int FILES_ONLY = 0;
  public static final int DIRECTORIES_ONLY = 1;
  public static final int FILES_AND_DIRECTORIES = 2;
  public static final int APPROVE_OPTION = 0;
  public static final int CANCEL_OPTION = 1;

  private final JFileChooser _chooser = new JFileChooser();
  private final List<URLChooserShortcut> _shortcuts = new ArrayList<URLChooserShortcut>();

  public void setSelectionMode(int mode)
  {
    _chooser.setMultiSelectionEnabled(mode == MULTI_SELECTION);
  }

  public void setSelectionScope(int scope)
  {
    _chooser.setFileSelectionMode(scope == DIRECTORIES_ONLY ? JFileChooser.DIRECTORIES_ONLY
        : scope == FILES_AND_DIRECTORIES ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
  }

  public void setShowJarsAsDirs(boolean show)
  {
  }

  public void clearChooseableURLFilters()
  {
    _chooser.resetChoosableFileFilters();
  }

  public void addChooseableURLFilter(URLFilter filter)
  {
    _chooser.addChoosableFileFilter(toFileFilter(filter));
  }

  public void setURLFilter(URLFilter filter)
  {
    _chooser.setFileFilter(toFileFilter(filter));
  }

  /** The filter the user has chosen, or null. */
  public URLFilter getSelectedFilter()
  {
    FileFilter f = _chooser.getFileFilter();
    return f instanceof URLFileFilter ? ((URLFileFilter) f)._filter : null;
  }

  private static FileFilter toFileFilter(URLFilter filter)
  {
    return new URLFileFilter(filter);
  }

  private static class URLFileFilter extends FileFilter
  {
    private final URLFilter _filter;

    URLFileFilter(URLFilter filter)
    {
      _filter = filter;
    }

      public boolean accept(File f)
      {
        return f.isDirectory() || _filter.accept(URLFactory.newFileURL(f.getPath()));
      }

      public String getDescription()
      {
        return String.valueOf(_filter);
      }
  }

  public void setSelectedURL(URL url)
  {
    if (url == null)
      return;
    File f = new File(URLFileSystem.getPlatformPathName(url));
    if (f.isDirectory())
      _chooser.setCurrentDirectory(f);
    else
      _chooser.setSelectedFile(f);
  }

  /** Sets the file name offered, in the chooser's current directory. */
  public void setFileNameURL(URL url)
  {
    if (url != null)
      _chooser.setSelectedFile(new File(_chooser.getCurrentDirectory(), URLFileSystem.getFileName(url)));
  }

  /** Sets the file name offered, in the chooser's current directory; an empty name leaves the selection as it is. */
  public void setFileNameURL(String name)
  {
    if (name != null && name.length() > 0)
      _chooser.setSelectedFile(new File(_chooser.getCurrentDirectory(), name));
  }

  public URL getSelectedURL()
  {
    File f = _chooser.getSelectedFile();
    return f == null ? null : f.isDirectory() ? URLFactory.newDirURL(f.getPath()) : URLFactory.newFileURL(f.getPath());
  }

  public URL[] getSelectedURLs()
  {
    File[] files = _chooser.getSelectedFiles();
    if (files.length == 0 && _chooser.getSelectedFile() != null)
      files = new File[] { _chooser.getSelectedFile() };
    URL[] urls = new URL[files.length];
    for (int i = 0; i < files.length; i++)
      urls[i] = URLFactory.newFileURL(files[i].getPath());
    return urls;
  }

  public void addShortcuts(Collection<URLChooserShortcut> shortcuts)
  {
    if (shortcuts != null)
      _shortcuts.addAll(shortcuts);
  }

  public int showOpenDialog(Component parent)
  {
    return _chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? APPROVE_OPTION : CANCEL_OPTION;
  }

  public int showOpenDialog(Component parent, String title)
  {
    _chooser.setDialogTitle(title);
    return showOpenDialog(parent);
  }

  public int showSaveDialog(Component parent)
  {
    return _chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? APPROVE_OPTION : CANCEL_OPTION;
  }

  public int showSaveDialog(Component parent, String title)
  {
    _chooser.setDialogTitle(title);
    return showSaveDialog(parent);
  }
}
