package oracle.dbtools.raptor.plsql.folding;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingMargin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingProvider;

/**
 * Code folding of a PL/SQL node's editor, from the node's background parser. The parser itself is
 * installed in the editor by whoever installs this plugin.
 */
public class PlSqlFoldingPlugin extends AbstractCodeFoldingPlugin implements CodeFoldingProvider {
    private final PlSqlNode m_node;

    public PlSqlFoldingPlugin(PlSqlNode node) {
        m_node = node;
    }

    @Override
    protected boolean isMarginEnabled() {
        return true;
    }

    @Override
    protected CodeFoldingProvider createProvider() {
        // The plugin is its own provider: it creates the model and serves the margin and menu.
        return this;
    }

    public CodeFoldingModel createModel(BasicEditorPane pane) {
        // Each model made here listens to the node's parser and folds its latest parse.
        return new PlSqlFoldingModel((BasicDocument) pane.getDocument(), m_node.getParser());
    }

    public CodeFoldingMargin getCodeFoldingMargin() {
        return getMargin();
    }

    public void insertUpdate(CodeFoldingModel model, int offset, int length) {
        // the model takes the new folds from the parse of the changed text
    }

    public void removeUpdate(CodeFoldingModel model, int offset, int length) {
        // the model takes the new folds from the parse of the changed text
    }

    public JPopupMenu getPopupMenu() {
        // Kinds come from the parser's latest output, which may be null; then the menu has only
        // expand and collapse all.
        return generateMenu((PlSqlFoldingModel) getModel(), m_node.getParser().output);
    }

    /**
     * The folding menu: expand all, collapse all, and collapse each kind of fold the parse tree
     * holds.
     */
    public static JPopupMenu generateMenu(final PlSqlFoldingModel model, ParseNode root) {
        JPopupMenu menu = new JPopupMenu();
        // Without a model the menu is empty.
        if (model == null) {
            return menu;
        }
        JMenuItem expand = new JMenuItem(Messages.getString("Folding.ExpandAll")); //$NON-NLS-1$
        expand.addActionListener(e -> model.setAllCollapsed(false));
        menu.add(expand);
        JMenuItem collapse = new JMenuItem(Messages.getString("Folding.CollapseAll")); //$NON-NLS-1$
        collapse.addActionListener(e -> model.setAllCollapsed(true));
        menu.add(collapse);
        if (root != null) {
            // A TreeSet keeps each kind once and in FOLDED order, however many nodes share it.
            Set<Integer> kinds = new TreeSet<Integer>();
            for (ParseNode node : root.descendants()) {
                int kind = PlSqlFoldingModel.kindOf(node);
                if (kind != -1) {
                    // Single-line nodes count here too, so an item may name a kind with no fold
                    // and then change nothing.
                    kinds.add(kind);
                }
            }
            if (!kinds.isEmpty()) {
                menu.addSeparator();
            }
            for (final int kind : kinds) {
                // The label key is Folding.Collapse. and the symbol, e.g.
                // Folding.Collapse.handlers; each FOLDED entry needs one.
                JMenuItem item = new JMenuItem(
                        Messages.getString("Folding.Collapse." + PlSqlFoldingModel.FOLDED[kind])); //$NON-NLS-1$
                item.addActionListener(e -> model.collapseKind(kind));
                menu.add(item);
            }
        }
        return menu;
    }
}
