// Stand-in for the host IDE's controls library: supplies and applies the completions of a completion text field.
package oracle.javatools.controls.completionfield;

import javax.swing.ListCellRenderer;
import javax.swing.text.Document;

public interface FieldInsightProvider
{
  boolean handlesInsight(Document document, int offset);

  Object[] getInsightData(Document document, int offset);

  void completeInsight(Document document, int offset, Object item);

  ListCellRenderer getCellRenderer();

  boolean isAutoPopupChar(char c);
}
