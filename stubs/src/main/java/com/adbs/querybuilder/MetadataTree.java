// Stand-in for the metadata tree of an outside visual query builder library that is not served: lists the stored tables and views by schema.
package com.adbs.querybuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.adbs.ast.MetadataContainer;
import com.adbs.ast.MetadataObject;

public class MetadataTree extends JTree
{
    private final MetadataContainer m_container;

    MetadataTree(MetadataContainer container)
    {
        super(new DefaultTreeModel(new DefaultMutableTreeNode("Database")));
        m_container = container;
        reloadNodes(true);
    }

    /** Builds the nodes again from the container; visible objects only. */
    public void reloadNodes(boolean withFields)
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Database");
        Map<String, DefaultMutableTreeNode> schemas = new LinkedHashMap<String, DefaultMutableTreeNode>();
        for (MetadataObject o : m_container.getObjects())
        {
            if (!o.isVisible())
                continue;
            String s = o.getSchemaStrNotQuoted() == null ? "" : o.getSchemaStrNotQuoted();
            DefaultMutableTreeNode schema = schemas.get(s);
            if (schema == null)
            {
                schema = new DefaultMutableTreeNode(s);
                schemas.put(s, schema);
                root.add(schema);
            }
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(o);
            for (int i = 0; withFields && i < o.getFields().getCount(); i++)
                node.add(new DefaultMutableTreeNode(o.getFields().get(i)));
            schema.add(node);
        }
        ((DefaultTreeModel) getModel()).setRoot(root);
    }
}
