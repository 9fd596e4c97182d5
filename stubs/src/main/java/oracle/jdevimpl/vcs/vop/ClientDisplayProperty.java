// Stand-in for the host IDE's version control dialogs: a file list column a client defines (name, icon, alignment, width).
package oracle.jdevimpl.vcs.vop;

import javax.swing.Icon;

import oracle.jdeveloper.vcs.vop.DisplayProperty;

/**
 * The icon, alignment, tool tip and width only dress the column; the plain table leaves them to Swing.
 */
public class ClientDisplayProperty extends DisplayProperty
{
  public ClientDisplayProperty(String name, Icon icon, int alignment, Object prototypeValue, String toolTip,
                               Class<?> type, int width)
  {
    super(name, type, prototypeValue);
  }
}
