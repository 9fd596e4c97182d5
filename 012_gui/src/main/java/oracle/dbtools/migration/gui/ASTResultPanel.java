/*
 * Shows one view in the worksheet's result area. An ANTLR 2 AST or an ANTLR 3 CommonTree is copied
 * into Swing tree nodes, each labelled by its node's text, and shown in a scrolling JTree; a
 * ready-made panel is shown as it is. Each public constructor reaches the private one, which adds
 * the view to the inherited results panel. The tab label defaults to "AST" and is also the
 * tooltip, and the panel has no connection, SQL or output text.
 */
package oracle.dbtools.migration.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import antlr.collections.AST;

import oracle.dbtools.worksheet.AbstractWorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetState;

import org.antlr.runtime.tree.CommonTree;

/**
 * A result tab of the source worksheet showing the parse tree of the last translation: an ANTLR 2
 * AST or an ANTLR 3 tree as a tree view, or the panel a parser made itself.
 */
public class ASTResultPanel extends AbstractWorksheetResultPanel
{
    private String m_id;
    private String m_label = "AST"; //$NON-NLS-1$
    private WorksheetState m_state;

    public ASTResultPanel(AST ast, String id)
    {
        // The tree is copied once, so later changes to the AST do not show.
        this(new JScrollPane(new JTree(toTreeNode(ast))), id);
    }

    public ASTResultPanel(CommonTree ast, String id)
    {
        this(new JScrollPane(new JTree(toTreeNode(ast))), id);
    }

    public ASTResultPanel(JPanel panel, String id)
    {
        // The cast selects the private JComponent constructor; without it, the call would resolve
        // to this constructor itself.
        this((JComponent)panel, id);
    }

    private ASTResultPanel(JComponent view, String id)
    {
        super();
        m_id = id;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        // Fill BOTH with weights of 1 lets the view take all the free space as the tab resizes.
        _resultsPanel.add(view, gbc);
    }

    /**
     * Siblings follow the first child, as ANTLR 2 links them.
     */
    private static DefaultMutableTreeNode toTreeNode(AST ast)
    {
        // Recurses through the first child and its siblings, so a tree for (+ 1 2) becomes a "+"
        // node with the children "1" and "2" in order.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(ast.getText());
        for (AST child = ast.getFirstChild(); child != null; child = child.getNextSibling())
        {
            node.add(toTreeNode(child));
        }
        return node;
    }

    private static DefaultMutableTreeNode toTreeNode(CommonTree ast)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(ast.getText());
        for (int i = 0; i < ast.getChildCount(); i++)
        {
            // Each child is taken as a CommonTree and copied in index order.
            node.add(toTreeNode((CommonTree)ast.getChild(i)));
        }
        return node;
    }

    protected void initCommands()
    {
        // Nothing to save, print or clear: the tree is redrawn by the next translation.
        SAVE_CMD_ID = NULL_CMD_ID;
        CLEAR_CMD_ID = NULL_CMD_ID;
    }

    public void clear()
    {
    }

    public String getConnectionName()
    {
        return null;
    }

    public String getSQL()
    {
        return null;
    }

    public String getOutputText()
    {
        return null;
    }

    public String getTabLabel()
    {
        return m_label;
    }

    public void setTabLabel(String tabLabel)
    {
        m_label = tabLabel;
    }

    public String getTabToolTip()
    {
        return m_label;
    }

    public Icon getTabIcon()
    {
        return null;
    }

    public JComponent getGUI()
    {
        // The panel itself is the component the worksheet places in the tab.
        return this;
    }

    public WorksheetState getState()
    {
        return m_state;
    }

    public void setState(WorksheetState state)
    {
        m_state = state;
    }

    public boolean isCloseable()
    {
        // Users may close the tab, and closing it needs no cleanup.
        return true;
    }

    public void tabClosed()
    {
    }

    public String getID()
    {
        return m_id;
    }
}
