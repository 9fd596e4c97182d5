/*
 * Swing list model that keeps every added element plus a filtered view that the list actually
 * shows, updated by search events. A search sets the match text and category. The view is rebuilt
 * only when the text changes, or when the category changes while text is set. Added elements are
 * tested against the current filter, and matches are appended to the view with an interval-added
 * event.
 */
package oracle.dbtools.raptor.schemabrowser.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

import oracle.ide.model.Displayable;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.util.ModelUtil;

public class SearchableListModel<T extends Displayable> extends AbstractListModel implements SBListModel<T>,
                                                                                             SearchListener {
  private List<T> m_data = new ArrayList<T>();
  private List<T> m_filteredData = new ArrayList<T>();
  /**
   * Null means no filter; empty search text is stored as null, so every element is shown.
   */
  private String m_match;
  private SBSearchCategory m_category;

  // SearchListener Implementation

  public void searchCategoryChanged(SearchEvent ev) {
    SBSearchCategory newCategory = (SBSearchCategory) ev.getSearchCategory();
    if (newCategory != m_category) {
      m_category = newCategory;

      // With no match text the view already holds all data, so a category switch needs no rebuild.
      if (m_match != null) {
        updateFilter();
      }
    }
  }

  public void searchPerformed(SearchEvent ev) {
    String originalMatch = m_match;
    if (ev.isFromClear()) {
      m_match = null;
    } else {
      String searchText = ev.getSearchText();
      if (!ModelUtil.hasLength(searchText)) {
        searchText = null;
      }

      m_match = searchText;
      m_category = (SBSearchCategory) ev.getSearchCategory();
    }

    // Only the text is compared, so a new category sent with unchanged text is stored but does not
    // rebuild the view here.
    if (ModelUtil.areDifferent(m_match, originalMatch)) {
      updateFilter();
    }
  }

  // ListModel implementation

  public Object getElementAt(int index) {
    return m_filteredData.get(index);
  }

  public int getSize() {
    return m_filteredData.size();
  }

  // SBListModel Implementation

  public void addElements(Collection<T> elements) {
    m_data.addAll(elements);
    int previousSize = m_filteredData.size();

    // Keep track of how many entries were added to the
    // filtered data. Note we special case for no filter
    // to do a single addAll call, rather than doing an
    // add call for each matching element.

    int numAdded = 0;
    if (m_match == null) {
      numAdded = elements.size();
      m_filteredData.addAll(elements);
    } else {
      for (T element : elements) {
        if (m_category.match(m_match, element)) {
          m_filteredData.add(element);
          ++numAdded;
        }
      }
    }

    if (numAdded > 0) {
      // With 3 visible rows and 2 new matches, the event covers rows 3 to 4.
      fireIntervalAdded(this, previousSize, previousSize + numAdded - 1);
    }
  }

  public void clear() {
    m_data.clear();
    // Holds the last index, so an empty view gives -1 and no removal event is sent.
    int oldSize = m_filteredData.size() - 1;
    m_filteredData.clear();

    if (oldSize >= 0) {
      fireIntervalRemoved(this, 0, oldSize);
    }
  }

  private void updateFilter() {
    m_filteredData.clear();

    // If either the text or the category is missing, the whole data list is shown.
    if (m_match == null || m_category == null) {
      m_filteredData.addAll(m_data);
    } else {
      for (T element : m_data) {
        if (m_category.match(m_match, element)) {
          m_filteredData.add(element);
        }
      }
    }

    // The whole view is reported as changed because rows may both vanish and appear.
    fireContentsChanged(this, 0, m_filteredData.size() - 1);
  }
}
