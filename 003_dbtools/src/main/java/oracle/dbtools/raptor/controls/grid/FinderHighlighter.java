package oracle.dbtools.raptor.controls.grid;

import java.awt.Color;
import java.awt.GridLayout;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Find/Highlight dialog of a grid: the text to find and how it matches; the cells (or rows) matching
 * it are highlighted, the first is selected and the number of matches is reported.
 */
public class FinderHighlighter extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Colors handed to successive highlights. */
    private static final Color[] COLORS = { Color.YELLOW, Color.CYAN, Color.PINK, Color.GREEN, Color.ORANGE };

    private final JTextField _searchText = new JTextField(20);
    private final JCheckBox _ignoreCase = new JCheckBox(Messages.getString("FinderHighlighter.1"), true); //$NON-NLS-1$
    private final JCheckBox _wholeWord = new JCheckBox(Messages.getString("FinderHighlighter.2")); //$NON-NLS-1$
    private final JCheckBox _startsWith = new JCheckBox(Messages.getString("FinderHighlighter.3")); //$NON-NLS-1$
    private final JCheckBox _highlightRow = new JCheckBox(Messages.getString("FinderHighlighter.4")); //$NON-NLS-1$
    private final JCheckBox _persist = new JCheckBox(Messages.getString("FinderHighlighter.5")); //$NON-NLS-1$

    private FinderHighlighter() {
        super(new GridLayout(0, 1));
        add(new JLabel(Messages.getString("FinderHighlighter.0"))); //$NON-NLS-1$
        add(_searchText);
        add(_ignoreCase);
        add(_wholeWord);
        add(_startsWith);
        add(_highlightRow);
        add(_persist);
    }

    public static void showDialog(RaptorGridTable table) {
        FinderHighlighter panel = new FinderHighlighter();
        int answer = JOptionPane.showConfirmDialog(table, panel, Messages.getString("FinderHighlighter.6"), //$NON-NLS-1$
                                                   JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel or empty text adds no highlight and reports nothing; text of only spaces still
        // searches.
        if (answer == JOptionPane.OK_OPTION && panel._searchText.getText().length() > 0) {
            int matches = highlight(table, panel._searchText.getText(), panel._ignoreCase.isSelected(), panel._wholeWord.isSelected(),
                                    panel._startsWith.isSelected(), panel._highlightRow.isSelected(), panel._persist.isSelected());
            JOptionPane.showMessageDialog(table, MessageFormat.format(Messages.getString("FinderHighlighter.7"), matches)); //$NON-NLS-1$
        }
    }

    /**
     * Adds a highlight of the text to the grid and selects its first match.
     *
     * @return the number of matching cells among the loaded rows
     */
    static int highlight(RaptorGridTable table, String text, boolean ignoreCase, boolean wholeWord, boolean startsWith,
                         boolean highlightRow, boolean persist) {
        // Each call adds a new highlight; earlier ones stay on the grid.
        RaptorGridSearchParameter search = new RaptorGridSearchParameter(text, null);
        search.setIgnoreCase(ignoreCase);
        search.setWholeWord(wholeWord);
        search.setStartsWith(startsWith);
        search.setPersist(persist);
        // The color comes from the number of highlights before this one is added, so successive
        // finds cycle through COLORS.
        search.setColor(COLORS[table.getSearchParams(false).size() % COLORS.length]);
        // Counted before the parameter is added to the table; the count covers loaded rows only.
        int matches = search.getMatchCount(table);
        search.setHighlightRow(highlightRow);
        table.addHighLightParam(search);
        // Selects the first match in row order, then column order, and stops there; rows not
        // loaded yet are not searched.
        for (int row = 0; row < table.getLoadedRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                if (search.matches(table, row, col)) {
                    table.changeSelection(row, col, false, false);
                    table.repaint();
                    return matches;
                }
            }
        }
        table.repaint();
        return matches;
    }
}
