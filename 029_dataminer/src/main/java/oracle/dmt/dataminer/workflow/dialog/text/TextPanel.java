/*
 * Lists the text columns that a build text reference node's text data transforms, one per
 * transformed source key, beside a tab pane. Picking a column retitles the first tab and refreshes
 * both detail panels with that column. The panel is built either for a dialog from a given node or
 * for the property inspector from its selection, and updatePI rebuilds it when the inspector moves
 * to another reference node. doWork accepts at once because nothing is edited.
 */
package oracle.dmt.dataminer.workflow.dialog.text;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.buildText.BuildTextOutputPanel;
import oracle.dmt.dataminer.workflow.dialog.buildText.BuildTextTokenPanel;
import oracle.dmt.dataminer.workflow.dialog.buildText.DialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.ide.Context;

/**
 * Shows what a build text reference node takes over from its build text node: the text columns it
 * transforms and, for the column selected, its tokens or themes and, once the node has run, its
 * output. The reference itself has nothing to edit here.
 */
public class TextPanel extends AbstractDialogPanel
{
    /**
     * Backs the column list. Only initUI fills it, and updatePI empties it before a rebuild.
     */
    private final DefaultListModel<TextTransformationOutputAttributeType> _columns =
        new DefaultListModel<TextTransformationOutputAttributeType>();
    private final JList<TextTransformationOutputAttributeType> _columnList =
        new JList<TextTransformationOutputAttributeType>(_columns);
    private final JTabbedPane _tabs = new JTabbedPane();
    private BuildTextOutputPanel _outputPanel;
    private BuildTextTokenPanel _tokensPanel;
    /**
     * Set by showColumn on each settled selection change; it stays null until a column is shown,
     * or when there are no columns.
     */
    private TextTransformationOutputAttributeType _selected;

    public TextPanel(JEWTDialog dialog, Context context, BuildTextNodeRef node)
    {
        super(context, node);
        initRes();
        initUI();
    }

    /**
     * Inspector mode: the context and the node come from the first selection of the property model.
     */
    public TextPanel(PropertyModel model)
    {
        super(null, null);
        // The base class was given null for both, so the context and node are set here before
        // initUI, which reads _data.
        _context = ((WorkflowNodePropertyProxyModel)model).getSelectionContext();
        _data = getTargetNode(_context);
        initRes();
        initUI();
    }

    /**
     * Points the panel at the node now selected in the inspector and shows its columns again.
     */
    public void updatePI(PropertyModel model)
    {
        Context context = ((WorkflowNodePropertyProxyModel)model).getSelectionContext();
        BuildTextNodeRef node = getTargetNode(context);
        // A selection that is not a build text reference, or the same node again, leaves the panel
        // as it is.
        if (node == null || node == _data)
            return;
        _context = context;
        _data = node;
        _columns.clear();
        // Everything initUI adds is dropped first, so the rebuild does not stack a second split
        // pane or tab set. The second detail panel is cleared because the new node may not have
        // run.
        removeAll();
        _tabs.removeAll();
        _tokensPanel = null;
        initUI();
        revalidate();
    }

    private static BuildTextNodeRef getTargetNode(Context context)
    {
        // Only the first selected element counts, and it must be a workflow node inspector element
        // or the cast fails.
        Object node = ((WorkflowNodeInspectorElement)context.getSelection()[0].getData()).getNode();
        return node instanceof BuildTextNodeRef ? (BuildTextNodeRef)node : null;
    }

    public void initRes()
    {
    }

    public void initUI()
    {
        TextNodeType data = (TextNodeType)_data.getData();
        for (MapTextTransformedSourceType source : data.getTransformedAttributes().getMapTextTransformedSource())
            _columns.addElement(source.getKey());
        _columnList.setCellRenderer(new javax.swing.DefaultListCellRenderer()
        {
            public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,
                                                                   boolean isSelected, boolean hasFocus)
            {
                return super.getListCellRendererComponent(list, ((TextTransformationOutputAttributeType)value).getName(),
                                                          index, isSelected, hasFocus);
            }
        });
        _columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _outputPanel = new BuildTextOutputPanel(_context, (BuildTextNodeRef)_data, data);
        // This panel is always tab 0, the tab that showColumn retitles.
        _tabs.add(DialogsLrb.get("BUILDTEXT_TOKENS_TAB"), _outputPanel);
        // The output tab needs the node's run.
        if (NodeStatusType.COMPLETE.equals(data.getStatus()) || NodeStatusType.WARNING.equals(data.getStatus()))
        {
            // Created only when the node's status is COMPLETE or WARNING; otherwise _tokensPanel
            // stays null and showColumn skips it.
            _tokensPanel = new BuildTextTokenPanel(_context, (BuildTextNodeRef)_data);
            _tabs.add(DialogsLrb.get("BUILDTEXT_OUTPUT_TAB"), _tokensPanel);
        }
        _columnList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Ignores events while the selection is still adjusting, so each settled change
                // reaches showColumn once.
                if (!e.getValueIsAdjusting())
                    showColumn(_columnList.getSelectedValue());
            }
        });
        setLayout(new BorderLayout());
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_columnList), _tabs), BorderLayout.CENTER);
        // Selecting row 0 fires the listener, so the first column's details show at once. With no
        // columns, nothing is selected and the detail panels are never refreshed.
        if (!_columns.isEmpty())
            _columnList.setSelectedIndex(0);
    }

    private void showColumn(TextTransformationOutputAttributeType column)
    {
        _selected = column;
        // The first tab is titled as themes when the column's transformation element has a theme,
        // and as tokens otherwise, including for a null column.
        boolean themes = column != null && column.getTransformationElement().getTheme() != null;
        _tabs.setTitleAt(0, DialogsLrb.get(themes ? "BUILDTEXT_THEMES_TAB" : "BUILDTEXT_TOKENS_TAB"));
        _outputPanel.refreshUI(this, column);
        if (_tokensPanel != null)
            _tokensPanel.refreshUI(this, column);
    }

    public TextTransformationOutputAttributeType getSelectedTextTransformationOutputAttribute()
    {
        return _selected;
    }

    /**
     * Nothing is edited, so closing always succeeds.
     */
    public boolean doWork()
    {
        return true;
    }
}
