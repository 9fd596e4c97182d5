package oracle.dbtools.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree table as an HTML table: a header of the column names, then one row for each appended
 * node, its first cell indented by the node's depth and led by the node's image (found in an
 * "images" folder beside the page). A spanned row shows only its label, across all columns.
 */
public class HtmlTreeTableWidget {
    /**
     * Set before render; value rows get one cell per name.
     */
    public String[] columnNames = new String[0];

    /**
     * Rows keep the given values array itself, so later changes to it show in render.
     */
    private final List<Row> m_rows = new ArrayList<Row>();

    private static class Row {
        String label;
        String[] values;
        int depth;
        String imageName;
    }

    /**
     * @param spannedLabel the label of a row spanning all columns, or null for a row of values
     */
    public void append(String spannedLabel, String[] values, int depth, String imageName) {
        Row row = new Row();
        row.label = spannedLabel;
        row.values = values;
        row.depth = depth;
        row.imageName = imageName;
        m_rows.add(row);
    }

    public String render() {
        StringBuilder html = new StringBuilder();
        html.append("<TABLE border=1 cellpadding=2 cellspacing=0>\n<tr>"); //$NON-NLS-1$
        for (String name : columnNames) {
            html.append("<th>").append(escape(name)).append("</th>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        html.append("</tr>\n"); //$NON-NLS-1$
        for (Row row : m_rows) {
            html.append("<tr>"); //$NON-NLS-1$
            if (row.label != null) {
                // At least 1, so with no columns a spanned row still has a cell; value rows then
                // have none.
                html.append("<td colspan=").append(Math.max(1, columnNames.length)).append('>'); //$NON-NLS-1$
                appendTreeCell(html, row, row.label);
                html.append("</td>"); //$NON-NLS-1$
            } else {
                for (int i = 0; i < columnNames.length; i++) {
                    // Short or null values leave empty cells; values past the last column are not
                    // shown.
                    String value = row.values != null && i < row.values.length ? row.values[i] : null;
                    html.append("<td>"); //$NON-NLS-1$
                    // Only the first column is indented and carries the image.
                    if (i == 0) {
                        appendTreeCell(html, row, value);
                    } else {
                        html.append(value != null ? escape(value) : "&nbsp;"); //$NON-NLS-1$
                    }
                    html.append("</td>"); //$NON-NLS-1$
                }
            }
            html.append("</tr>\n"); //$NON-NLS-1$
        }
        html.append("</TABLE>\n"); //$NON-NLS-1$
        return html.toString();
    }

    private static void appendTreeCell(StringBuilder html, Row row, String text) {
        // 16 pixels per level: depth 3 gives padding-left:48px.
        html.append("<span style=\"padding-left:").append(row.depth * 16).append("px\">"); //$NON-NLS-1$ //$NON-NLS-2$
        if (row.imageName != null) {
            html.append("<img src=\"images/").append(escape(row.imageName)).append("\"> "); //$NON-NLS-1$ //$NON-NLS-2$
        }
        html.append(text != null ? escape(text) : "&nbsp;").append("</span>"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static String escape(String s) {
        // & goes first; done later it would escape the & of the entities already written.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
    }
}
