package oracle.dbtools.raptor.controls.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import oracle.javatools.controls.completionfield.CompletionTextField;

/**
 * The filter field of a grid: the text typed is a WHERE condition, applied to the grid on Enter and
 * remembered for that grid (most recent first) so that insight can offer it again, together with the
 * column names.
 */
public class GridFilterField extends CompletionTextField {

    private static final long serialVersionUID = 1L;

    /** How many filters are remembered for a grid. */
    private static final int MAX_FILTERS = 20;
    /**
     * Separates remembered filters in the single preference value, so a filter may not hold one
     * itself.
     */
    private static final String SEPARATOR = "\n"; //$NON-NLS-1$

    private final RaptorGridTable _grid;

    public GridFilterField(RaptorGridTable grid) {
        _grid = grid;
        getPopupHandler().registerInsightProvider(new GridFilterInsightProvider(this));
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyFilter();
            }
        });
    }

    /**
     * Filters the grid by the text; an empty text removes the filter.
     */
    void applyFilter() {
        String filter = getText().trim();
        // Remembered before it is applied; empty text is not remembered but still clears the
        // grid's filter.
        persistFilters();
        _grid.setFilterClause(filter.length() > 0 ? filter : null);
    }

    /**
     * Remembers the text as the grid's most recent filter.
     */
    public void persistFilters() {
        String filter = getText().trim();
        if (filter.length() > 0) {
            List<String> filters = getPersistedFilters();
            // Removing it first keeps each filter once and moves a reused one to the front.
            filters.remove(filter);
            filters.add(0, filter);
            // Drops the oldest ones beyond MAX_FILTERS.
            while (filters.size() > MAX_FILTERS) {
                filters.remove(filters.size() - 1);
            }
            storeFilters(filters);
        }
    }

    /**
     * @return the names of the columns the grid shows
     */
    List<String> getColumnNames() {
        List<String> names = new ArrayList<String>();
        AbstractRaptorGridModel model = _grid.getGridModel();
        List<? extends GridColumn> columns = model != null ? model.getGridColumns() : null;
        if (columns != null) {
            for (GridColumn column : columns) {
                if (!column.isSkipped()) {
                    // Original names, not aliases; hidden columns are listed too, only skipped
                    // ones are left out.
                    names.add(column.getOriginal());
                }
            }
        }
        return names;
    }

    /**
     * @return the filters used on this grid, most recent first
     */
    List<String> getPersistedFilters() {
        // With no unique name there are no preferences, and the list is empty.
        String stored = getPreferences() != null ? getPreferences().get(getKey(), "") : ""; //$NON-NLS-1$ //$NON-NLS-2$
        List<String> filters = new ArrayList<String>();
        if (stored.length() > 0) {
            // A new list each time, which persistFilters can change before storing.
            filters.addAll(Arrays.asList(stored.split(SEPARATOR)));
        }
        return filters;
    }

    public void deletePersistedFilters() {
        if (getPreferences() != null) {
            getPreferences().remove(getKey());
        }
    }

    private void storeFilters(List<String> filters) {
        StringBuilder sb = new StringBuilder();
        for (String filter : filters) {
            // A filter that would take the value past Preferences.MAX_VALUE_LENGTH is left out.
            // Later, shorter filters may still fit.
            if (sb.length() + filter.length() + 1 < Preferences.MAX_VALUE_LENGTH) {
                // Newlines inside a filter become spaces so that splitting on SEPARATOR returns
                // the same entries.
                sb.append(sb.length() > 0 ? SEPARATOR : "").append(filter.replace(SEPARATOR, " ")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        if (getPreferences() != null) {
            getPreferences().put(getKey(), sb.toString());
        }
    }

    private Preferences getPreferences() {
        // Null when the grid has no unique name, so nothing is read, stored or deleted for it.
        return _grid.getGridUniqueName() != null ? Preferences.userNodeForPackage(GridFilterField.class).node("filters") : null; //$NON-NLS-1$
    }

    /**
     * Grids are told apart as their settings are: by the hash of their unique name.
     */
    private String getKey() {
        // Called only after getPreferences returned non-null, so the unique name is set here.
        return String.valueOf(_grid.getGridUniqueName().hashCode());
    }
}
