/*
 * Rebuilds a fully expanded tree from the wizard's shared context each time the page is entered.
 * It shows the source connection's display name, then the DDL and data summaries for whichever
 * parts are enabled, then the target's file type, save-as path and encoding. The model must be
 * stored under EXTRACT_LIST_MODEL; the target under TARGETFORMAT may be absent, and its branch is
 * then left out.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

/**
 * The export wizard's last page: what will be exported from which connection, in which format,
 * to where.
 */
public class ExportWizSummaryPanel extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;

    public ExportWizSummaryPanel() {
        setLayout(new BorderLayout());
    }

    @Override
    public void onEntry(TraversableContext context) {
        // A missing model fails with a NullPointerException on the following lines.
        ExtractListModel listModel = (ExtractListModel)context.get("EXTRACT_LIST_MODEL");
        TargetFormat target = (TargetFormat)context.get("TARGETFORMAT");
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(ExportWizArb.getString("EXPORT_SUMMARY"));
        root.add(new DefaultMutableTreeNode(ExportWizArb.getString("CON_LABEL") + " " + Connections.getDisplayName(listModel.getSourceConnName())));
        if (listModel.getDDLFormat() != null && listModel.getDDLFormat().isExtractEnabled()) {
            root.add(listModel.getDDLFormat().getSummaryNode());
        }
        if (listModel.getDataFormat() != null && listModel.getDataFormat().isExportEnabled()) {
            root.add(listModel.getDataFormat().getSummaryNode(listModel));
        }
        if (target != null) {
            DefaultMutableTreeNode targetNode = new DefaultMutableTreeNode(ExportWizArb.getString("FILE_TYPE") + " " + target.getSaveAsTypeString());
            targetNode.add(new DefaultMutableTreeNode(target.getSaveAs()));
            targetNode.add(new DefaultMutableTreeNode(ExportWizArb.getString("ENCODING") + " " + target.getEncoding()));
            root.add(targetNode);
        }
        JTree tree = new JTree(root);
        // The DDL options' nodes hold a JLabel each: draw its text and its tick or cross.
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
                Object o = ((DefaultMutableTreeNode)value).getUserObject();
                // The renderer is given the label's text instead of the node, so the label itself
                // is never drawn; its icon is copied across after.
                super.getTreeCellRendererComponent(t, o instanceof JLabel ? ((JLabel)o).getText() : value, sel, expanded, leaf, row, focus);
                if (o instanceof JLabel) {
                    setIcon(((JLabel)o).getIcon());
                }
                return this;
            }
        });
        // getRowCount grows as rows expand, so this loop also reaches and expands the nested rows.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        // Entering the page again replaces the previous tree instead of adding a second one.
        removeAll();
        add(new JScrollPane(tree), BorderLayout.CENTER);
        revalidate();
    }
}
