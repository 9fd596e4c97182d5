package oracle.dbtools.raptor.plsql.folding;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.dbtools.raptor.plsql.ParserEventListener;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.folding.CodeFoldingModel;

/**
 * The folds of a PL/SQL editor: each package, subprogram, block, exception handler section and
 * cursor of the background parser's latest parse that spans more than one line. A fold collapsed
 * stays collapsed in the next parse while it starts at the same place.
 */
public class PlSqlFoldingModel extends CodeFoldingModel implements ParserEventListener {
    /** the grammar symbols whose nodes fold */
    static final String[] FOLDED = { "package_spec", "package_body", "subprg_definition", "anonymous_block",
            "body", "handlers", "full_cursor_body" };

    private final BackgroundParser m_parser;
    private final Map<Fold, Integer> m_kinds = new HashMap<Fold, Integer>();

    public PlSqlFoldingModel(BasicDocument document, BackgroundParser parser) {
        super(document);
        m_parser = parser;
        // Listen first, then fold a parse that is already there, so the folds need not wait for
        // the next reparse.
        parser.addParserEventListener(this);
        if (parser.output != null) {
            parsed(parser);
        }
    }

    /**
     * The fold kind of a node, the index in FOLDED of its first folded symbol, -1 if it does not
     * fold.
     */
    static int kindOf(ParseNode node) {
        // The first match wins, so a node holding several folded symbols takes the lowest index; a
        // symbol the grammar lacks (-1) is skipped.
        SqlEarley earley = SqlEarley.getInstance();
        for (int i = 0; i < FOLDED.length; i++) {
            int symbol = earley.getSymbol(FOLDED[i]);
            if (symbol != -1 && node.contains(symbol)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Synchronized with collapseKind, so the folds and m_kinds are not read while they are
     * rebuilt.
     */
    public synchronized void parsed(BackgroundParser parser) {
        ParseNode root = parser.output;
        List<LexerToken> src = parser.src;
        String text = parser.text;
        if (root == null || src == null || text == null) {
            return; // the folds of the last parse stay until the text parses again
        }
        // Collapsed state is kept by start offset alone: a fold that moved, even by one character,
        // comes back expanded, and folds starting at the same offset share it.
        Set<Integer> collapsed = new HashSet<Integer>();
        for (Fold fold : getFolds()) {
            if (fold.isCollapsed()) {
                collapsed.add(fold.getStartOffset());
            }
        }
        removeAllFolds();
        m_kinds.clear();
        for (ParseNode node : root.descendants()) {
            int kind = kindOf(node);
            // node.to is exclusive; empty spans and spans past the token list are skipped so
            // src.get cannot throw.
            if (kind == -1 || node.to <= node.from || node.to > src.size()) {
                continue;
            }
            // From the first token's begin to the last token's end, e.g. from = 3, to = 8 spans
            // src[3].begin to src[7].end.
            int start = src.get(node.from).begin;
            int end = src.get(node.to - 1).end;
            // A construct on one line has nothing to fold.
            if (text.substring(start, end).indexOf('\n') < 0) {
                continue;
            }
            Fold fold = new Fold(start, end);
            setCollapsed(fold, collapsed.contains(start));
            addFold(fold);
            // Kinds are looked up by the Fold object itself, so only folds added here have one.
            m_kinds.put(fold, kind);
        }
    }

    public BackgroundParser getParser() {
        return m_parser;
    }

    /** Collapses or expands every fold. */
    public void setAllCollapsed(boolean collapsed) {
        for (Fold fold : getFolds()) {
            setCollapsed(fold, collapsed);
        }
    }

    /** Collapses every fold of a kind (an index in FOLDED). */
    public synchronized void collapseKind(int kind) {
        for (Fold fold : getFolds()) {
            Integer k = m_kinds.get(fold);
            if (k != null && k == kind) {
                setCollapsed(fold, true);
            }
        }
    }
}
