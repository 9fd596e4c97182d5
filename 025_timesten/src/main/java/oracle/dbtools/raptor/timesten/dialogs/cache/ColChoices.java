package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.util.ArrayList;
import java.util.List;

/*
 * ColChoices
 * The child columns chosen as foreign key, one per parent primary key column. Entries look like
 * NAME(TYPE); a child column can be chosen for a parent column of the same type, and once only.
 * "" means no choice yet.
 */
class ColChoices {

    String[] _candidates;      // the child's columns that can be foreign key columns
    String[] _parentPKCols;
    String[] _choices;         // per parent PK column
    CGCFKTableModel _tm;

    ColChoices(String[] candidates, String[] parentPKCols, CGCFKTableModel tm) {
        // Null arrays are taken as empty, so a parent without key columns gives no choices.
        _candidates = candidates == null ? new String[0] : candidates;
        _parentPKCols = parentPKCols == null ? new String[0] : parentPKCols;
        _tm = tm;
        _choices = new String[_parentPKCols.length];
        for (int i = 0; i < _choices.length; i++)
            _choices[i] = "";
    }

    void setChoice(int row, String choice) {
        // Null is stored as "", and every change is reported to the table model.
        _choices[row] = choice == null ? "" : choice;
        _tm.choiceChanged();
    }

    String getChoice(int row) {
        return _choices[row];
    }

    // All the candidate columns
    String[] getChoices() {
        return _candidates;
    }

    String[] getChoicesMade() {
        // This is a copy, so callers can change choices only through setChoice.
        return _choices.clone();
    }

    // The choices for a row: no choice, its own, and every candidate of the parent column's type
    // not chosen in another row.
    String[] getChoices(int row) {
        List<String> l = new ArrayList<String>();
        l.add("");
        String type = typeOf(_parentPKCols[row]);
        for (String c : _candidates) {
            boolean taken = false;
            for (int i = 0; i < _choices.length; i++) {
                // The row's own choice is not counted as taken, so it stays in that row's list.
                if (i != row && c.equals(_choices[i]))
                    taken = true;
            }
            if (!taken && typeOf(c).equals(type))
                l.add(c);
        }
        return l.toArray(new String[l.size()]);
    }

    private static String typeOf(String col) {
        int i = col.indexOf('(');
        // The type is the text from '(' on, so "ID(NUMBER)" gives "(NUMBER)". A name without '('
        // has type "" and matches only other such names.
        return i < 0 ? "" : col.substring(i);
    }
}
