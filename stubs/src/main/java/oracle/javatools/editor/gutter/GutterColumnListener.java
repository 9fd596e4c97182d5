// Stand-in for the host IDE's code editor: told, as an action whose source is the gutter plugin, when a mark of its gutter column is clicked.
package oracle.javatools.editor.gutter;

import java.awt.event.ActionListener;

public interface GutterColumnListener extends ActionListener
{
}
