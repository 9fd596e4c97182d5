/*
 * A Swing file filter that also reports a default file extension.
 */
package oracle.dbtools.crest.swingui.printing;

import javax.swing.filechooser.FileFilter;

public abstract class AbstractFileFilter extends FileFilter {
	public abstract String getDefaultExtension();
}
