// Stand-in for the host IDE's UI toolkit: a search in a search field, with its text, category and direction.
package oracle.javatools.ui.search;

import java.util.EventObject;

public class SearchEvent extends EventObject
{
  public enum Direction
  {
    FORWARD, BACKWARD
  }

  private final String _text;
  private final SearchCategory _category;
  private final Direction _direction;
  private final boolean _fromClear;

  public SearchEvent(SearchField source)
  {
    this(source, source.getText(), source.getSelectedCategory(), Direction.FORWARD, false);
  }

  public SearchEvent(SearchField source, String text, SearchCategory category, Direction direction, boolean fromClear)
  {
    super(source);
    _text = text;
    _category = category;
    _direction = direction;
    _fromClear = fromClear;
  }

  public String getSearchText()
  {
    return _text;
  }

  public SearchCategory getSearchCategory()
  {
    return _category;
  }

  public Direction getDirection()
  {
    return _direction;
  }

  // Whether the search came from clearing the field.
  public boolean isFromClear()
  {
    return _fromClear;
  }
}
