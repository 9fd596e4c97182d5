/*
 * Builds a filter-style search field with three categories (column name, transformation, source
 * column) and forwards every search or category change to a FilterProcessor. Before each forward
 * it maps the selected category's label to 0, 1 or 2, so the processor can read
 * getCurrentSearchCategory and getSearchText to learn what to filter on. createFindPane must be
 * called before getSearchText, since it creates the field.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

import oracle.dmt.dataminer.workflow.inspect.transformations.TransformationPIPropertyLrb;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

public class SearchHelper {
    private SearchField _searchField;
    private FilterProcessor filterProcessor;
    /**
     * 0 is column name, 1 transformation, 2 source column; it is also reset to 0 when the field is
     * set up.
     */
    private int _currentSearchCategory = 0;

    /**
     * Kept as a field so the same instance can be added and then selected as the default.
     */
    private SearchCategory _defaultSearchCategory = new SearchCategory(TransformationPIPropertyLrb.get("SEARCH_CRITERIA_COLUMN_NAME"));

    public SearchHelper(FilterProcessor processor) {
        filterProcessor =processor;
    }

    private void setupFilterCtl(SearchField filterCtl) {

        _currentSearchCategory = 0;

        filterCtl.addCategory(_defaultSearchCategory);
        
        filterCtl.addCategory(new SearchCategory(TransformationPIPropertyLrb.get("SEARCH_CRITERIA_TRANSFORMATION")));
        filterCtl.addCategory(new SearchCategory(TransformationPIPropertyLrb.get("SEARCH_CRITERIA_SOURCE_COLUMN")));

        filterCtl.setSelectedCategory(_defaultSearchCategory);
    }

    /**
     * Matches by localized label text fetched with the same keys used in setupFilterCtl; an
     * unknown label leaves the previous value, apart from the assertion when assertions are
     * enabled.
     */
    private synchronized void translateSearchCategoryToConstant(SearchCategory category) {

        if (category.getLabel().equals(TransformationPIPropertyLrb.get("SEARCH_CRITERIA_COLUMN_NAME"))) {
            _currentSearchCategory = 0;
        } else if (category.getLabel().equals(TransformationPIPropertyLrb.get("SEARCH_CRITERIA_TRANSFORMATION"))) {
            _currentSearchCategory = 1;
        } else if (category.getLabel().equals(TransformationPIPropertyLrb.get("SEARCH_CRITERIA_SOURCE_COLUMN"))) {
            _currentSearchCategory = 2;
        } else {
            assert false: "Invalid Search Category Code";
        }
    }

    private SearchField searchField() {

        final SearchField searchField = new SearchField();
        searchField.setStyle(SearchField.Style.FILTER);

        searchField.setAutoFind(true);

        searchField.setPrompt(InspectorArb.getString(34));
        
        searchField.setNotifyOnEmptySearch( true );

        searchField.addSearchListener(new SearchListener() {
                public void searchPerformed(SearchEvent event) {
                    
                    String searchString = event.getSearchText();
                    SearchCategory cat = searchField.getSelectedCategory();
                    // Updated before processFilter so the processor sees the category that goes
                    // with this text.
                    translateSearchCategoryToConstant(cat);

                    filterProcessor.processFilter(searchString);
                }

                public void searchCategoryChanged(SearchEvent event) {
                    // A category switch re-runs the filter with the current text, so results
                    // follow the new category at once.
                    translateSearchCategoryToConstant(event.getSearchCategory());

                    String searchString = event.getSearchText();

                    filterProcessor.processFilter(searchString);
               }
        });
        return searchField;
    }

    /**
     * Keeps the height and replaces the width; a 300 by 24 preferred size gives 250 by 24 here and
     * 120 by 24 for the minimum.
     */
    private static Dimension derive(Dimension basedim, int width) {
        return new Dimension(width, basedim.height);
    }


    public Component createFindPane() {

        // Automatically creates a "containing" box:
        JComponent box = new Box(BoxLayout.LINE_AXIS);
        this._searchField = searchField();
       
        setupFilterCtl(this._searchField);


        box.setName("Find");

        box.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        box.add(this._searchField); // A search textfield :
 
        // Slightly nicer sizing:
        Dimension pref = box.getPreferredSize();
        Dimension prefwidth = derive(pref, 250);
        Dimension minwidth = derive(pref, 120);

        // Preferred and maximum share the 250 width, so a layout honoring maximum size will not
        // widen the box past it.
        box.setPreferredSize(prefwidth);
        box.setMaximumSize(prefwidth);

        box.setMinimumSize(minwidth);

        return box;
    }


    public int getCurrentSearchCategory() {
        return _currentSearchCategory;
    }
    
    /**
     * Throws NullPointerException if createFindPane has not yet created the field.
     */
    public String getSearchText() {
        return this._searchField.getText();
    }    

}
