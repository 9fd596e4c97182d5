// Stand-in for the host IDE's UI toolkit: a text field that reports a search on Enter and as
// its text changes.
package oracle.javatools.ui.search;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchField extends JTextField
{
  private final List<SearchListener> _listeners = new ArrayList<SearchListener>();

  public SearchField()
  {
    super(15);
    addActionListener(e -> fireSearch());
    getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e)
      {
        fireSearch();
      }

      public void removeUpdate(DocumentEvent e)
      {
        fireSearch();
      }

      public void changedUpdate(DocumentEvent e)
      {
      }
    });
  }

  public void addSearchListener(SearchListener l)
  {
    _listeners.add(l);
  }

  public void removeSearchListener(SearchListener l)
  {
    _listeners.remove(l);
  }

  private void fireSearch()
  {
    SearchEvent event = new SearchEvent(this);
    for (SearchListener l : new ArrayList<SearchListener>(_listeners))
      l.searchPerformed(event);
  }
}
