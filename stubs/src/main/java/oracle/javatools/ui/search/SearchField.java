// Stand-in for the host IDE's UI toolkit: a text field that reports a search on Enter and, with auto find, as its text changes; it may offer categories to search in.
package oracle.javatools.ui.search;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchField extends JTextField
{
  public enum Style
  {
    FIND, FILTER
  }

  private final List<SearchListener> _listeners = new ArrayList<SearchListener>();
  private final List<SearchCategory> _categories = new ArrayList<SearchCategory>();
  private SearchCategory _selectedCategory;
  private Style _style = Style.FIND;
  private boolean _autoFind = true;
  private boolean _notifyOnEmptySearch = true;

  public SearchField()
  {
    super(15);
    addActionListener(e -> fireSearch(false));
    getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e)
      {
        if (_autoFind)
          fireSearch(false);
      }

      public void removeUpdate(DocumentEvent e)
      {
        if (_autoFind)
          fireSearch(getDocument().getLength() == 0);
      }

      public void changedUpdate(DocumentEvent e)
      {
      }
    });
  }

  public SearchField(Style style)
  {
    this();
    setStyle(style);
  }

  public void setStyle(Style style)
  {
    _style = style;
  }

  public Style getStyle()
  {
    return _style;
  }

  // The hint shown while the field is empty.
  public void setPrompt(String prompt)
  {
    // This stub only sets the tooltip, so no hint is drawn inside the empty field, unlike the
    // toolkit's field, which shows the prompt there.
    setToolTipText(prompt);
  }

  public void setAutoFind(boolean autoFind)
  {
    _autoFind = autoFind;
  }

  public void setNotifyOnEmptySearch(boolean notify)
  {
    _notifyOnEmptySearch = notify;
  }

  public void addCategory(SearchCategory category)
  {
    _categories.add(category);
    if (_selectedCategory == null)
      _selectedCategory = category;
  }

  public void clearCategories()
  {
    _categories.clear();
    _selectedCategory = null;
  }

  public SearchCategory getSelectedCategory()
  {
    return _selectedCategory;
  }

  public void setSelectedCategory(SearchCategory category)
  {
    if (category == _selectedCategory)
      return;
    _selectedCategory = category;
    SearchEvent event = new SearchEvent(this);
    for (SearchListener l : new ArrayList<SearchListener>(_listeners))
      l.searchCategoryChanged(event);
  }

  public void addSearchListener(SearchListener l)
  {
    _listeners.add(l);
  }

  public void removeSearchListener(SearchListener l)
  {
    _listeners.remove(l);
  }

  private void fireSearch(boolean fromClear)
  {
    if (getText().isEmpty() && !_notifyOnEmptySearch)
      return;
    SearchEvent event = new SearchEvent(this, getText(), _selectedCategory, SearchEvent.Direction.FORWARD, fromClear);
    for (SearchListener l : new ArrayList<SearchListener>(_listeners))
      l.searchPerformed(event);
  }
}
