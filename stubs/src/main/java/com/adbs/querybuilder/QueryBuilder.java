// Stand-in for the visual query builder component of an outside library that is not served: keeps a parsed query, shows it as a diagram and a grid, writes it back as SQL.
package com.adbs.querybuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.adbs.ast.BaseSQLContext;
import com.adbs.ast.MetadataContainer;
import com.adbs.ast.MetadataFilter;
import com.adbs.ast.MetadataObject;
import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.syntax.BaseSyntaxProvider;
import com.adbs.syntax.OracleSyntaxProvider;

public class QueryBuilder extends JPanel
{
    private final BaseSQLContext m_context = new BaseSQLContext(new BaseSyntaxProvider());
    private final MetadataContainer m_metadata = new MetadataContainer(m_context);
    private SubQuery m_query = new SubQuery(this);
    private final List<EventListener> m_listeners = new ArrayList<EventListener>();
    private final AddObjectDialogOptions m_addObjectOptions = new AddObjectDialogOptions();
    private final CriteriaListOptions m_criteriaOptions = new CriteriaListOptions();
    private final FieldListOptions m_fieldListOptions = new FieldListOptions();
    private final MetadataTreeOptions m_treeOptions = new MetadataTreeOptions();
    private final QueryStructureTreeOptions m_structureOptions = new QueryStructureTreeOptions();
    private final MetadataTree m_tree = new MetadataTree(m_metadata);
    private final JScrollPane m_treePane = new JScrollPane(m_tree);
    private DropTarget m_diagramDropTarget;
    private boolean m_offline;
    private boolean m_useAltNames;
    private QueryPart m_filterPart = QueryPart.Query;
    private int m_updating;
    private boolean m_dirty;

    private final boolean m_headless;

    public QueryBuilder()
    {
        this(false);
    }

    /** A headless builder only keeps and writes the query; it builds no diagram or grid. */
    public QueryBuilder(boolean headless)
    {
        super(new BorderLayout());
        m_headless = headless;
        Runnable layout = new Runnable()
        {
            public void run()
            {
                rebuild();
            }
        };
        m_treeOptions.setOnChange(layout);
        m_criteriaOptions.setOnChange(layout);
        rebuild();
    }

    private void rebuild()
    {
        if (m_headless)
            return;
        removeAll();
        UnionSubQueryPanel panel = new UnionSubQueryPanel(this, m_query.getActiveUnionSubquery());
        if (m_diagramDropTarget != null)
            panel.getDiagramPane().setDropTarget(m_diagramDropTarget);
        panel.getBottomComponent().setVisible(m_criteriaOptions.isCriteriaListVisible());
        final CriteriaListControl grid = m_query.getActiveUnionSubquery().getCriteriaList().getCriteriaListControl();
        for (java.awt.event.MouseListener l : grid.getMouseListeners())
        {
            if (l instanceof ExpressionEditor)
                grid.removeMouseListener(l);
        }
        grid.addMouseListener(new ExpressionEditor(grid));
        if (m_treeOptions.isTreeVisible())
        {
            m_tree.reloadNodes(true);
            add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_treePane, panel), BorderLayout.CENTER);
        }
        else
            add(panel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /** A double click on an expression cell asks the listeners for an edited text. */
    private class ExpressionEditor extends MouseAdapter
    {
        private final CriteriaListControl m_grid;

        ExpressionEditor(CriteriaListControl grid)
        {
            m_grid = grid;
        }

        public void mouseClicked(MouseEvent e)
        {
            int row = m_grid.rowAtPoint(e.getPoint()), col = m_grid.columnAtPoint(e.getPoint());
            if (e.getClickCount() != 2 || row < 0 || col != 1
                || !m_criteriaOptions.getUseCustomExpressionBuilderFor().contains(CustomExpressionBuilderColumns.Expression))
                return;
            CustomExpressionBuilderEvent event = new CustomExpressionBuilderEvent(QueryBuilder.this);
            event.value = (String) m_grid.getValueAt(row, col);
            for (EventListener l : listeners())
            {
                if (l instanceof CustomExpressionBuilderEventListener)
                    ((CustomExpressionBuilderEventListener) l).customExpressionBuilderEventOccurred(event);
            }
            m_grid.setValueAt(event.value, row, col);
        }
    }

    private List<EventListener> listeners()
    {
        return new ArrayList<EventListener>(m_listeners);
    }

    void queryChanged()
    {
        if (m_updating > 0)
        {
            m_dirty = true;
            return;
        }
        m_dirty = false;
        if (m_query.getActiveUnionSubquery().getControlsCount() == 0)
            rebuild();
        else if (m_query.getActiveUnionSubquery().getControl(0) instanceof UnionSubQueryPanel)
            ((UnionSubQueryPanel) m_query.getActiveUnionSubquery().getControl(0)).getDiagramPane().repaint();
        else
            repaint();
        SQLUpdatedEvent event = new SQLUpdatedEvent(this);
        for (EventListener l : listeners())
        {
            if (l instanceof SQLUpdatedEventListener)
                ((SQLUpdatedEventListener) l).sqlUpdatedEventOccurred(event);
        }
    }

    void fireGetDiagramObjectWidth(GetDiagramObjectWidthEvent event)
    {
        for (EventListener l : listeners())
        {
            if (l instanceof GetDiagramObjectWidthEventListener)
                ((GetDiagramObjectWidthEventListener) l).getDiagramObjectWidthEventOccurred(event);
        }
    }

    void fireValidatePopupMenu(ValidatePopupMenuEvent event)
    {
        for (EventListener l : listeners())
        {
            if (l instanceof ValidatePopupMenuEventListener)
                ((ValidatePopupMenuEventListener) l).validatePopupMenuEventOccurred(event);
        }
    }

    public void beginUpdate()
    {
        m_updating++;
    }

    public void endUpdate()
    {
        if (m_updating > 0 && --m_updating == 0 && m_dirty)
            queryChanged();
    }

    public void clear()
    {
        m_query = new SubQuery(this);
        rebuild();
        queryChanged();
    }

    public void setSQL(String sql)
    {
        m_query.setSQL(sql);
        rebuild();
        for (EventListener l : listeners())
        {
            if (l instanceof ActiveSubQueryChangedEventListener)
                ((ActiveSubQueryChangedEventListener) l).activeSubQueryChangedEventOccurred(new ActiveSubQueryChangedEvent(this));
            if (l instanceof ActiveUnionSubQueryChangedEventListener)
                ((ActiveUnionSubQueryChangedEventListener) l).activeUnionSubQueryChangedEventOccurred(new ActiveUnionSubQueryChangedEvent(this));
        }
    }

    public String getSQL()
    {
        return m_query.getSQL();
    }

    public SubQuery getQuery()
    {
        return m_query;
    }

    public SubQuery getActiveSubquery()
    {
        return m_query;
    }

    public SubQuery getResultQueryAST()
    {
        return m_query;
    }

    /** Every SELECT of the main query and of the queries nested in it. */
    public List<UnionSubQuery> getUnionSubQueryList()
    {
        List<UnionSubQuery> l = new ArrayList<UnionSubQuery>();
        collect(m_query, l);
        return l;
    }

    private static void collect(SubQuery q, List<UnionSubQuery> l)
    {
        q.unionSubQueries(l);
        for (SubQuery s : q.subQueries)
            collect(s, l);
    }

    public QueryStatistics getQueryStatistics()
    {
        return new QueryStatistics(m_query);
    }

    public MetadataContainer getMetadataContainer()
    {
        return m_metadata;
    }

    public MetadataTree getMetadataTree()
    {
        return m_tree;
    }

    public BaseSQLContext getSQLContext()
    {
        return m_context;
    }

    public BaseSyntaxProvider getSyntaxProvider()
    {
        return m_context.getSyntaxProvider();
    }

    public void setSyntaxProvider(BaseSyntaxProvider syntax)
    {
        m_context.setSyntaxProvider(syntax);
    }

    boolean isCreateWhereJoins()
    {
        return getSyntaxProvider() instanceof OracleSyntaxProvider && ((OracleSyntaxProvider) getSyntaxProvider()).isCreateWhereJoinsByDefault();
    }

    public void setMetadataProvider(JdbcMetadataProvider provider)
    {
        m_context.setMetadataProvider(provider);
    }

    public void setOfflineMode(boolean offline)
    {
        m_offline = offline;
    }

    public boolean isUseAltNames()
    {
        return m_useAltNames;
    }

    public void setUseAltNames(boolean useAltNames)
    {
        m_useAltNames = useAltNames;
    }

    /** Online, reads the default schema's tables again; then the sources pick up their metadata anew. */
    public void refreshMetadata()
    {
        if (!m_offline && m_context.getMetadataProvider() != null)
        {
            m_metadata.clear();
            com.adbs.ast.SQLIdentifiersCollection schemas = new com.adbs.ast.SQLIdentifiersCollection(m_context);
            getSyntaxProvider().getDefaultSchemaNames(m_context, schemas);
            MetadataFilter filter = new MetadataFilter();
            filter.add().setSchemaMask(schemas.getCount() > 0 ? schemas.get(0).getToken() : null);
            m_metadata.loadMetadataByFilter(filter, null);
        }
        for (UnionSubQuery u : getUnionSubQueryList())
        {
            for (DataSource ds : u.dataSources())
            {
                MetadataObject mo = m_metadata.findObjectByFullName(ds.getDatasourceAST().getName().replace("\"", ""));
                if (mo != null)
                    ds.getDatasourceAST().setMetadataObject(mo);
                ds.refreshMetadata();
            }
        }
        m_tree.reloadNodes(true);
    }

    public void setFilterTabsByActiveQueryPart(QueryPart part)
    {
        m_filterPart = part;
    }

    public void setCustomDiagramPaneDropTarget(DropTarget target)
    {
        m_diagramDropTarget = target;
        rebuild();
    }

    public AddObjectDialogOptions getAddObjectDialogOptions()
    {
        return m_addObjectOptions;
    }

    public CriteriaListOptions getCriteriaListOptions()
    {
        return m_criteriaOptions;
    }

    public FieldListOptions getFieldListOptions()
    {
        return m_fieldListOptions;
    }

    public MetadataTreeOptions getMetadataTreeOptions()
    {
        return m_treeOptions;
    }

    public QueryStructureTreeOptions getQueryStructureTreeOptions()
    {
        return m_structureOptions;
    }

    /** The diagram layout as XML: per sub-query and SELECT, each source's place. */
    public String getLayoutSQL()
    {
        StringBuilder sb = new StringBuilder("<QueryBuilderLayout><SubQueries>");
        layout(m_query, sb);
        return sb.append("</SubQueries></QueryBuilderLayout>").toString();
    }

    private static void layout(SubQuery q, StringBuilder sb)
    {
        sb.append("<SubQuery>");
        List<UnionSubQuery> parts = new ArrayList<UnionSubQuery>();
        q.unionSubQueries(parts);
        for (UnionSubQuery u : parts)
        {
            sb.append("<UnionSubQuery>");
            for (DataSource ds : u.dataSources())
            {
                java.awt.Rectangle r = ds.getBounds();
                sb.append("<DataSource left=\"").append(r.x).append("\" top=\"").append(r.y).append("\" width=\"").append(r.width)
                  .append("\" height=\"").append(r.height).append("\"/>");
            }
            sb.append("</UnionSubQuery>");
        }
        sb.append("</SubQuery>");
        for (SubQuery s : q.subQueries)
            layout(s, sb);
    }

    /** Puts the sources where a saved layout had them, by position in the query. */
    public void setLayoutSQL(String layout)
    {
        if (layout == null || layout.length() == 0)
            return;
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(layout)));
            NodeList unions = doc.getElementsByTagName("UnionSubQuery");
            List<UnionSubQuery> parts = getUnionSubQueryList();
            for (int i = 0; i < unions.getLength() && i < parts.size(); i++)
            {
                NodeList sources = ((Element) unions.item(i)).getElementsByTagName("DataSource");
                List<DataSource> ds = parts.get(i).dataSources();
                for (int j = 0; j < sources.getLength() && j < ds.size(); j++)
                {
                    Element e = (Element) sources.item(j);
                    ds.get(j).setLeft(Integer.parseInt(e.getAttribute("left")));
                    ds.get(j).setTop(Integer.parseInt(e.getAttribute("top")));
                    ds.get(j).setWidth(Integer.parseInt(e.getAttribute("width")));
                    ds.get(j).setHeight(Integer.parseInt(e.getAttribute("height")));
                }
            }
            repaint();
        }
        catch (Exception e)
        {
            throw new QueryBuilderException("bad layout: " + e.getMessage());
        }
    }

    /** Shows the container's tables and views in a dialog. */
    public static void editMetadataContainer(Component owner, MetadataContainer container, boolean modal, Object provider)
    {
        Window w = owner == null ? null : SwingUtilities.getWindowAncestor(owner) != null ? SwingUtilities.getWindowAncestor(owner) : owner instanceof Window ? (Window) owner : null;
        JDialog d = new JDialog(w, "Metadata");
        d.setModal(modal);
        d.getContentPane().add(new JScrollPane(new MetadataTree(container)));
        d.setSize(400, 500);
        d.setLocationRelativeTo(owner);
        d.setVisible(true);
    }

    public void addSQLUpdatedEventListener(SQLUpdatedEventListener l)
    {
        m_listeners.add(l);
    }

    public void removeSQLUpdatedEventListener(SQLUpdatedEventListener l)
    {
        m_listeners.remove(l);
    }

    public void addActiveSubQueryChangedEventListener(ActiveSubQueryChangedEventListener l)
    {
        m_listeners.add(l);
    }

    public void addActiveUnionSubQueryChangedEventListener(ActiveUnionSubQueryChangedEventListener l)
    {
        m_listeners.add(l);
    }

    public void addCustomExpressionBuilderEventListener(CustomExpressionBuilderEventListener l)
    {
        m_listeners.add(l);
    }

    public void addGetDiagramObjectWidthEventListener(GetDiagramObjectWidthEventListener l)
    {
        m_listeners.add(l);
    }

    public void removeGetDiagramObjectWidthEventListener(GetDiagramObjectWidthEventListener l)
    {
        m_listeners.remove(l);
    }

    public void addValidatePopupMenuEventListener(ValidatePopupMenuEventListener l)
    {
        m_listeners.add(l);
    }

    public void removeValidatePopupMenuEventListener(ValidatePopupMenuEventListener l)
    {
        m_listeners.remove(l);
    }
}
