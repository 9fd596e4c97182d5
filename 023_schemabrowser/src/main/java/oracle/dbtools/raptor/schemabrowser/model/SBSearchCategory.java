/*
 * Defines three text-match modes for the search field: contains, begins with and ends with. Each
 * mode is a fixed anonymous subclass that compares the search text against an item's short label,
 * ignoring case. The private constructor keeps the set closed to these three, and getCategories
 * returns them in that order.
 */
package oracle.dbtools.raptor.schemabrowser.model;

import oracle.dbtools.raptor.schemabrowser.SchemaBrowserResources;
import oracle.ide.model.Displayable;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.util.ModelUtil;

public abstract class SBSearchCategory extends SearchCategory {
  private static final SBSearchCategory CONTAINS_CATEGORY = new SBSearchCategory(SchemaBrowserResources.getString(
                                                                                                                 "FILTER_CONTAINS_LABEL")) {
    public boolean match(String text, Displayable item) {
      String toTest = item.getShortLabel();
      // Empty or null search text matches every item; otherwise both strings are lowercased, so
      // "emp" matches "EMPLOYEES".
      return !ModelUtil.hasLength(text) || toTest.toLowerCase().contains(text.toLowerCase());
    }
  };
  private static final SBSearchCategory BEGINS_CATEGORY = new SBSearchCategory(SchemaBrowserResources.getString(
                                                                                                                "FILTER_BEGINS_LABEL")) {
    public boolean match(String text, Displayable item) {
      String toTest = item.getShortLabel();
      return !ModelUtil.hasLength(text) || toTest.toLowerCase().startsWith(text.toLowerCase());
    }
  };
  private static final SBSearchCategory ENDS_CATEGORY = new SBSearchCategory(SchemaBrowserResources.getString("FILTER_ENDS_LABEL")) {
    public boolean match(String text, Displayable item) {
      String toTest = item.getShortLabel();
      return !ModelUtil.hasLength(text) || toTest.toLowerCase().endsWith(text.toLowerCase());
    }
  };

  public static final SBSearchCategory[] getCategories() {
    // A new array is built on each call, so a caller changing its copy cannot reorder the shared
    // set.
    return new SBSearchCategory[] { CONTAINS_CATEGORY, BEGINS_CATEGORY, ENDS_CATEGORY };
  }

  public abstract boolean match(String text, Displayable item);

  private SBSearchCategory(String name) {
    super(name);
  }
}
