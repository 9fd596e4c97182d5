/*
 * Shows a row filter node's filter expression in a read-only text pane with add, remove and find
 * controls, and lets the user replace the expression through the expression builder or clear it.
 * Whether a property model is present decides the mode. With a model, each add or remove is
 * written straight to the node by updateNode. Without one, the new text lives only in _filter, and
 * the owning editor reads it back through getFilter and isDirty. init loads the filter, builds the
 * layout in initComponents and then wires the controls in initUI. updatePI later rebinds the same
 * panel to another selected node and runs initUI again.
 */
package oracle.dmt.dataminer.workflow.dialog.rowFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.expressionbuilder.ExpressionBuilderDialog;
import oracle.dmt.dataminer.expressionbuilder.Filter2DContext;
import oracle.dmt.dataminer.teditor.sql.SQLEditorLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.rowFilter.RowFilterNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.rowFilter.RowFilterPIPropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.rowFilter.WorkflowRowFilterNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.RowFilterNode;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterNodeType;
import oracle.ide.Context;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.search.TextComponentSearchSupport;

public class FilterPanel extends AbstractDialogPanel {

    /**
     * Stays null in dialog mode. Every write-through to the node is guarded on this field being
     * non-null.
     */
    private WorkflowRowFilterNodePropertyProxyModel _propertyModel;
    /**
     * Set only by the dialog constructor. init falls back to it for the filter text when no
     * property model was given.
     */
    private RowFilterEditorPanel _parent;
    /**
     * The expression currently shown. It may be null after a remove, and that null clears the text
     * pane.
     */
    protected String _filter;
    protected JButton _removeBtn;
    protected JButton _addBtn;

    /**
     * Becomes true on add, remove or a changed text comparison. It is reset only by init, updatePI
     * or setDirty.
     */
    protected boolean _dirty = false;
    protected SearchField _jFilterCtl = new SearchField();
    protected Component _findPane;
    protected TextComponentSearchSupport _textSearchComponent;
    /**
     * Guards against adding a second listener to the shared search field when initUI runs again.
     */
    private boolean _searchListenerAdded = false;

    public FilterPanel(Context context, AbstractNode node) {
        super(context, node);
    }

    /**
     * Inspector mode: the context and node are taken from the model's selection. If the model is
     * not the row filter proxy type, both resolve to null.
     */
    public FilterPanel(PropertyModel model) {
        super(null, null);
        assert model != null : "PropertyModel for join node is null.";
        _context = getContext(model);
        _data = getTargetNode(model);
        setMinimumSize(new Dimension(200, 400));
        init((RowFilterNode) _data, model);
    }

    /**
     * Dialog mode: the parent supplies the property model, which may be null, and the filter text.
     */
    public FilterPanel(Context context, RowFilterNode node, RowFilterEditorPanel parent) {
        super(context, node);
        assert context != null : "Context must not be null.";
        assert node != null : "Join node must not be null.";
        assert node instanceof RowFilterNode : "Must be an instance of join node.";
        _parent = parent;
        init(node, _parent.getModel());
    }

    private void init(RowFilterNode node, PropertyModel propertyModel) {
        _propertyModel = (WorkflowRowFilterNodePropertyProxyModel) propertyModel;
        _dirty = false;
        RowFilterNodeType rfNodeType = (RowFilterNodeType) node.getData();
        // A model means the node is the source of truth. Otherwise the parent editor's working
        // copy is used, so unsaved dialog edits survive.
        if (_propertyModel != null) {
            _filter = rfNodeType.getFilter();
        } else {
            _filter = _parent.getFilter();
        }
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Records the change as a "rowFilter" complex property holding both the new text and the
     * node's current text. It then hands this to the property model as a one-item list under the
     * filter row index, labelled with a localized change description.
     */
    private void updateNode() {
        RowFilterNodeType rfNodeType = (RowFilterNodeType) ((RowFilterNode) getData()).getData();
        ComplexProperty cp = new ComplexProperty("rowFilter", _filter);
        cp.setOldData(rfNodeType.getFilter());
        List<Property> propertyList = new ArrayList<Property>();
        Property p = new Property(String.valueOf(RowFilterNodePropertyModel.RowIndex.ROWFILTER_FILTER), null, cp, null, null);
        propertyList.add(p);
        _propertyModel.setValueAt(RowFilterPIPropertyLrb.get("PI_ROW_FILTER_GROUP_SETTING_FILTER_CHANGED"), getData(), propertyList);
    }

    @Override
    public void initRes() {

    }

    @Override
    public void initUI() {
        // initUI also runs again from updatePI, so each call builds a new control bar and search
        // support; the search listener is added to the one shared search field only once.
        _textSearchComponent = new TextComponentSearchSupport(_filterTextArea);
        // The remove button starts disabled. enableControls at the end of this method sets its
        // real state from the text and writability.
        ControlBar bar = new ControlBar();
        _addBtn = new JButton(InspectorArb.getIcon(24));
        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.setEnabled(false);
        bar.add(_addBtn);
        bar.add(_removeBtn);
        _findPane = createFindPane();
        bar.add(_findPane);

        _jFilterCtl.setStyle(SearchField.Style.FIND);
        _jFilterCtl.setPrompt(SQLEditorLrb.get("SQL_VIEWER_FIND"));

        if (!_searchListenerAdded) {
        _searchListenerAdded = true;
        _jFilterCtl.addSearchListener(new SearchListener() {
            @Override
            public void searchCategoryChanged(SearchEvent searchEvent) {
            }

            @Override
            public void searchPerformed(SearchEvent searchEvent) {
                SearchEvent.Direction direction = searchEvent.getDirection();
                String searchText = searchEvent.getSearchText();
                // Searches the text pane held in the current _textSearchComponent field. After
                // initUI runs again, the search therefore follows the newly created support
                // object.
                _textSearchComponent.search(direction, searchText);
            }
        });
        }
        // The pane is never editable, so updateContent only sees a change when code has set new
        // text.
        _filterTextArea.setText(_filter);
        _filterTextArea.setEditable(false);
        JScrollPane filterScrollPanel = new JScrollPane(_filterTextArea);

        filterComponentWithTitlebar.setComponent(filterScrollPanel);
        filterComponentWithTitlebar.setControlBar(bar);
        // The title reads differently in inspector mode and in dialog mode.
        if (_propertyModel != null) {
            filterComponentWithTitlebar.setLabel(new JLabel(DialogsLrb.get(DialogsLrb.ROWFILTER_FILTER_DEFINITION_PI)));
        } else {
            filterComponentWithTitlebar.setLabel(new JLabel(DialogsLrb.get(DialogsLrb.ROWFILTER_FILTER_DEFINITION)));
        }
        _addBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                processAdd();
            }
        });
        _addBtn.setToolTipText(DialogsLrb.get(DialogsLrb.ROWFILTER_FILTER_EXPRESSION_BUILDER));
        _removeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                processRemove();
            }
        });
        _removeBtn.setToolTipText(DialogsLrb.get(DialogsLrb.ROWFILTER_FILTER_REMOVE_EXPRESSION));
        enableControls();

    }

    /**
     * Compares the pane's text with _filter and adopts the pane's text only if they differ. For
     * example, _filter "A > 1" and pane "A > 2" give a nonzero compareTo, so _dirty becomes true
     * and _filter becomes "A > 2".
     */
    protected void updateContent() {
        String newFilter = _filterTextArea.getText();
        if ((_filter == null) && (newFilter != null)) {
            _dirty = true;
        } else if ((_filter != null) && (newFilter == null)) {
            _dirty = true;
        } else {
            int ret = _filter.compareTo(newFilter);
            if (ret != 0) {
                _dirty = true;
            }
        }
        if (_dirty) {
            _filter = newFilter;
        }
    }

    /**
     * Add needs only write access. Remove also needs non-empty text, so an empty filter such as ""
     * leaves remove disabled.
     */
    private void enableControls() {
        _addBtn.setEnabled(isWritable());
        _removeBtn.setEnabled(isWritable() && _filterTextArea.getText() != null && _filterTextArea.getText().length() > 0);
    }

    /**
     * Checks only for non-empty text, not writability, unlike enableControls.
     */
    protected void enableRemove() {
        _removeBtn.setEnabled((_filterTextArea.getText() != null) && (_filterTextArea.getText().length() > 0));
    }

    protected void processAdd() {
        RowFilterNode data = (RowFilterNode) getData();
        // invoke the Expression Builder
        Filter2DContext ctx = null;

        // The builder gets the node's input SQL, its parent node, the node itself and the current
        // filter as the starting expression.
        ctx = new Filter2DContext(data.getInputSQL(false), data.findParentNode(), data, _filter);

        ExpressionBuilderDialog dialog = new ExpressionBuilderDialog();
        // The result is taken only when invoke returns true. Otherwise _filter and _dirty are left
        // as they were, though the buttons are still refreshed.
        if (dialog.invoke(getContext(), ctx)) {
            _filter = dialog.getExpression();
            _filterTextArea.setText(_filter);
            _dirty = true;
            if (_propertyModel != null) {
                updateNode();
            }
        }
        enableControls();
    }

    private void processRemove() {
        _filter = null;
        // Setting null text empties the pane, so enableControls below disables the remove button.
        _filterTextArea.setText(_filter);
        _dirty = true;
        if (_propertyModel != null) {
            updateNode();
        }
        enableControls();
    }

    /**
     * Rebinds the panel to the node behind the first selected inspector element. It reloads that
     * node's stored filter, clears _dirty and rebuilds the controls.
     */
    public void updatePI(PropertyModel propertyModel) {
        Context ctx = ((WorkflowRowFilterNodePropertyProxyModel) propertyModel).getSelectionContext();
        RowFilterNode node = (RowFilterNode) ((WorkflowNodeInspectorElement) ctx.getSelection()[0].getData()).getNode();
        // With no node the method returns before changing anything, so the panel keeps showing the
        // previous node.
        if (node == null) {
            return;
        }
        _propertyModel = (WorkflowRowFilterNodePropertyProxyModel) propertyModel;
        _context = ctx;
        _data = node;
        _dirty = false;
        RowFilterNodeType rfNodeType = (RowFilterNodeType) ((RowFilterNode) _data).getData();
        _filter = rfNodeType.getFilter();
        initUI();
    }

    /**
     * Returns null unless the model is the row filter proxy type. It reads nothing from the model
     * beyond its selection context.
     */
    private Context getContext(PropertyModel propertyModel) {
        if (propertyModel == null) {
            return null;
        }
        if (!(propertyModel instanceof WorkflowRowFilterNodePropertyProxyModel)) {
            return null;
        }
        Context ctx = ((WorkflowRowFilterNodePropertyProxyModel) propertyModel).getSelectionContext();
        return ctx;
    }

    /**
     * Looks only at the first selected element. It returns that element's node only when the
     * node's data is a RowFilterNodeType, and null otherwise.
     */
    private RowFilterNode getTargetNode(PropertyModel propertyModel) {
        if (propertyModel == null) {
            return null;
        }
        if (!(propertyModel instanceof WorkflowRowFilterNodePropertyProxyModel)) {
            return null;
        }
        Context ctx = ((WorkflowRowFilterNodePropertyProxyModel) propertyModel).getSelectionContext();
        WorkflowNodeInspectorElement e = (WorkflowNodeInspectorElement) ctx.getSelection()[0].getData();
        Object data = e.getNode().getData();
        if (data instanceof RowFilterNodeType) {
            RowFilterNode node = (RowFilterNode) e.getNode();
            return node;
        }
        return null;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        filterTransparentPanel = new TransparentPanel();
        filterComponentWithTitlebar = new oracle.javatools.ui.ComponentWithTitlebar();

        filterTransparentPanel.setName("filterTransparentPanel"); // NOI18N

        filterComponentWithTitlebar.setName("filterComponentWithTitlebar"); // NOI18N

        javax.swing.GroupLayout filterTransparentPanelLayout = new javax.swing.GroupLayout(filterTransparentPanel);
        filterTransparentPanel.setLayout(filterTransparentPanelLayout);
        // In GroupLayout addComponent the arguments are min, preferred and max. The titled
        // component prefers 795 by 354 inside its panel and can grow without limit.
        filterTransparentPanelLayout.setHorizontalGroup(
                filterTransparentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(filterComponentWithTitlebar, javax.swing.GroupLayout.DEFAULT_SIZE, 795, Short.MAX_VALUE));
        filterTransparentPanelLayout.setVerticalGroup(
                filterTransparentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(filterComponentWithTitlebar, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 815, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(filterTransparentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addContainerGap())));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 376, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(filterTransparentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addContainerGap())));
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ComponentWithTitlebar<JComponent> filterComponentWithTitlebar;
    private TransparentPanel filterTransparentPanel;

    // End of variables declaration//GEN-END:variables
    protected JTextPane _filterTextArea = new JTextPane();

    /**
     * Callers in dialog mode check this to decide whether the filter from getFilter should be
     * applied.
     */
    public boolean isDirty() {
        return _dirty;
    }

    public void setDirty(boolean b) {
        _dirty = b;
    }

    public String getFilter() {
        return _filter;
    }

    protected void loadComponents() {
        initComponents();
    }

    /**
     * Wraps the shared search field in a padded horizontal box. The box keeps the field's natural
     * height and gets a fixed width range.
     */
    protected Component createFindPane() {

        // Let's create a new box and add the non-toolbar Find components
        Box box = new Box(BoxLayout.LINE_AXIS);
        box.setName("Find");
        box.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

        box.add(_jFilterCtl);

        // Set the new box's sizes based on the find component's size
        Dimension findSize = box.getPreferredSize();
        // For example, a natural size of 220 by 24 gives a maximum and preferred size of 150 by 24
        // and a minimum size of 100 by 24.
        Dimension maxFindSize = derive(findSize, 150);
        Dimension minFindSize = derive(findSize, 100);

        box.setPreferredSize(maxFindSize);
        box.setMaximumSize(maxFindSize);
        box.setMinimumSize(minFindSize);

        return box;
    }

    /**
     * Keeps the height and replaces only the width.
     */
    private Dimension derive(Dimension size, int width) {
        return new Dimension(width, size.height);
    }

    /**
     * Replaces the title label that initUI chose from the mode.
     */
    protected void setTitle(String title) {
        filterComponentWithTitlebar.setLabel(new JLabel(title));
    }
}
