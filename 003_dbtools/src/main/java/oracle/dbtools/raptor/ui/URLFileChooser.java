package oracle.dbtools.raptor.ui;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;

import javax.swing.filechooser.FileFilter;

import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFilter;

/**
 * The product's file chooser: the host's URL chooser that also speaks in files, starts in a given
 * directory, and has a title of its own when the caller gives none.
 */
public class URLFileChooser extends URLChooser
{
  /** Lets every file be chosen. */
  public static final URLFilter ALL_FILES_FILTER = new URLFilter()
  {
    public boolean accept(URL url)
    {
      return true;
    }

    @Override
    public String toString()
    {
      return UiResources.getString("ALL_FILES"); //$NON-NLS-1$
    }
  };

  private String _title;
  private String _name;

  public URLFileChooser()
  {
  }

  /**
   * @param start the directory or file the chooser starts at
   */
  public URLFileChooser(URL start)
  {
    setSelectedURL(start);
  }

  public void setCurrentDirectory(File dir)
  {
    // A null directory leaves the current selection unchanged.
    if (dir != null)
      setSelectedURL(URLFactory.newDirURL(dir.getPath()));
  }

  public File getSelectedFile()
  {
    URL url = getSelectedURL();
    // Null when nothing is selected. Otherwise the URL is turned into a platform path.
    return url == null ? null : new File(URLFileSystem.getPlatformPathName(url));
  }

  public void setFileFilter(final FileFilter filter)
  {
    setURLFilter(new URLFilter()
    {
      public boolean accept(URL url)
      {
        // Each URL is turned into a File so that a Swing FileFilter can judge it. The filter's
        // description becomes the name shown for it.
        return filter.accept(new File(URLFileSystem.getPlatformPathName(url)));
      }

      @Override
      public String toString()
      {
        return filter.getDescription();
      }
    });
  }

  /**
   * The title used when a dialog is shown without one.
   */
  public void setDefaultTitle(String title)
  {
    _title = title;
  }

  /**
   * Names the chooser, as a component is named, for finding it in tests and logs.
   */
  public void setName(String name)
  {
    _name = name;
  }

  @Override
  public String toString()
  {
    return _name != null ? _name : super.toString();
  }

  /**
   * The chooser asks for no encoding; the chosen file is read and written in the platform's
   * encoding whatever is asked here.
   */
  public void showEncodings(boolean show)
  {
  }

  /**
   * The encoding to read or write the chosen file in.
   */
  public String getEncoding()
  {
    // This is the JVM default charset, which matches showEncodings asking for nothing.
    return Charset.defaultCharset().name();
  }

  @Override
  public int showOpenDialog(Component parent)
  {
    // The title is read once and cleared for the duration of the call. The finally block restores
    // it even if the dialog throws, so the default title stays for the next show.
    String title = _title;
    if (title == null)
      return super.showOpenDialog(parent);
    // the titled form comes back here; it must then show the dialog, not title it again
    _title = null;
    try
    {
      return super.showOpenDialog(parent, title);
    }
    finally
    {
      _title = title;
    }
  }

  @Override
  public int showSaveDialog(Component parent)
  {
    String title = _title;
    if (title == null)
      return super.showSaveDialog(parent);
    // Cleared for the same reason as in showOpenDialog.
    _title = null;
    try
    {
      return super.showSaveDialog(parent, title);
    }
    finally
    {
      _title = title;
    }
  }
}
