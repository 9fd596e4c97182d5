/*
 * Keeps one dockable tree whose top-level entries are the members PlsqlStructureParser finds in
 * the text of a code editor's focused pane. refresh remembers the editor, parses its text again,
 * rebuilds the children of a hidden root and reloads the tree model. A double click on an entry
 * then calls gotoOffset on that remembered editor. The window is its own DockableFactory and
 * returns itself for any view id.
 */
package oracle.dbtools.raptor.plsql.structure;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.raptor.navigator.plsql.Member;
import oracle.dbtools.raptor.navigator.plsql.PlSqlArguments;
import oracle.dbtools.raptor.navigator.plsql.PlsqlStructureParser;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockableWindow;
import oracle.ide.layout.ViewId;

/**
 * The outline of the PL/SQL in a code editor: its subprograms and declarations in source order.
 * Double-clicking an entry moves the editor's caret to it.
 */
public class OutlineWindow extends DockableWindow implements DockableFactory {
    private static OutlineWindow s_instance;

    /**
     * The root is hidden by setRootVisible(false), so the members appear as the top level; refresh
     * clears and refills its children.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final JTree tree = new JTree(new DefaultTreeModel(root));
    private final JScrollPane scroller = new JScrollPane(tree);
    /**
     * Editor of the last refresh; double clicks act on it, and do nothing while it is null.
     */
    private CodeEditor editor;

    private OutlineWindow() {
        super("OutlineWindow"); //$NON-NLS-1$
        tree.setRootVisible(false);
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // getPathForLocation returns null when the click is not on a row, and the check
                // below skips that case.
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (e.getClickCount() == 2 && path != null && editor != null) {
                    Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                    if (o instanceof Entry) {
                        Member m = ((Entry) o).member;
                        // Passes the member's code offset and the length of its name; for example,
                        // a member named RUN at offset 120 passes 120 and 3.
                        editor.gotoOffset(m.codeOffset, m.name.length());
                    }
                }
            }
        });
    }

    public static synchronized OutlineWindow getInstance() {
        if (s_instance == null)
            s_instance = new OutlineWindow();
        return s_instance;
    }

    public void install() {
    }

    public Dockable getDockable(ViewId viewId) {
        return this;
    }

    public Component getGUI() {
        return scroller;
    }

    public String getTitleName() {
        return Messages.getString("OutlineWindow.title"); //$NON-NLS-1$
    }

    /** Shows the outline of the editor's text as it is now. */
    public void refresh(CodeEditor editor) {
        this.editor = editor;
        // Old entries are removed even when the editor is null or has no focused pane, which
        // leaves the outline empty.
        root.removeAllChildren();
        if (editor != null && editor.getFocusedEditorPane() != null) {
            PlsqlStructureParser parser = new PlsqlStructureParser();
            // The pane's current text is lexed on every refresh, so the outline includes unsaved
            // edits.
            parser.parse(LexerToken.parse(editor.getFocusedEditorPane().getText()), PlSqlArguments.sort);
            for (Member m : parser.children)
                root.add(new DefaultMutableTreeNode(new Entry(m)));
        }
        ((DefaultTreeModel) tree.getModel()).reload();
    }

    /**
     * Shows a member as its type and name, for example FUNCTION GET_TOTAL, and keeps the member
     * for navigation.
     */
    private static class Entry {
        final Member member;

        Entry(Member member) {
            this.member = member;
        }

        public String toString() {
            return member.type + " " + member.name; //$NON-NLS-1$
        }
    }
}
