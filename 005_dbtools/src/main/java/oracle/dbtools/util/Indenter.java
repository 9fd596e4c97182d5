package oracle.dbtools.util;

/**
 * Indents lines of a tree: a line at level n gets the filler once for each outer level, then the
 * lead; level 0 is not indented. With "|--" and "+--", level 2 gives "|--+--".
 */
public class Indenter {
    private String m_filler = "  "; //$NON-NLS-1$
    private String m_lead = "  "; //$NON-NLS-1$

    public void setIndentStrings(String filler, String lead) {
        m_filler = filler;
        m_lead = lead;
    }

    public String getIndent(int level) {
        StringBuilder sb = new StringBuilder();
        // Starts at 1: the innermost level takes the lead instead, so level 1 gives just the lead.
        for (int i = 1; i < level; i++) {
            sb.append(m_filler);
        }
        // Levels 0 and below get no indent.
        if (level > 0) {
            sb.append(m_lead);
        }
        return sb.toString();
    }
}
