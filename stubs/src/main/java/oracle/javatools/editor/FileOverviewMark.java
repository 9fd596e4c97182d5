// Stand-in for the host IDE's code editor: a mark in the file overview margin.
package oracle.javatools.editor;

import java.awt.event.MouseEvent;

public interface FileOverviewMark
{
  int getSelectionStart();

  int getSelectionLength();

  int getSeverity();

  String getToolTipText(MouseEvent event);
}
