/*
 * Shows and edits the filter expression of a join node, either inside a property inspector (built
 * from a property model) or inside the join editor (built with a parent editor panel). The text
 * area only displays the filter. The add button opens an expression builder seeded with the join's
 * input data nodes, and the remove button clears the filter after a confirmation. When a property
 * model is held, each accepted change is pushed straight into the node through that model;
 * otherwise the new value stays in _filter and _dirty, which getFilter and isDirty expose. init
 * loads the filter, builds the components and then wires the buttons; updatePI repeats the load
 * and wiring for a newly selected node.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.expressionbuilder.ExpressionBuilderDialog;
import oracle.dmt.dataminer.expressionbuilder.FilterJoinContext;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.JoinNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowJoinNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.xmlschema.JoinKeyColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinSourceNodesType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

public class FilterPanel extends AbstractDialogPanel{

  /**
   * A non-null model means the filter is read from the node data at init, join inputs are taken
   * from the node data, and each change is written immediately through updateNode.
   */
  private WorkflowJoinNodePropertyProxyModel _propertyModel;
  /**
   * Set only by the editor constructor; when present, processAdd temporarily copies the key and
   * output tabs' current values into the node before opening the builder.
   */
  private JoinEditorPanel _parent;
  /**
   * Current filter text shown in the text area; null after a removal.
   */
  private String _filter;
  private JButton _removeBtn;
  private JButton _addBtn;
  /**
   * Set to true by an accepted builder result or a removal, reset by init and updatePI.
   */
  private boolean _dirty;

  /**
   * The base class receives nulls, so the context and join node are resolved here from the model's
   * current selection before init runs.
   */
  public FilterPanel( PropertyModel model ) {
    super( null, null );

    assert (model != null) : "PropertyModel for join node is null.";
    _context = getContext( model );
    _data = getTargetNode( model );

    this.setMinimumSize(new Dimension(200, 400));

    init( (JoinNode) _data, model );
  }

  /**
   * parent must not be null, because init reads the property model from it.
   */
  public FilterPanel( Context context, JoinNode node, JoinEditorPanel parent ) {
    super( context, node );

    assert (context != null) : "Context must not be null.";
    assert (node != null) : "Join node must not be null.";
    assert (node instanceof JoinNode) : "Must be an instance of join node.";

    this._parent = parent;

    init( node, _parent.getModel() );
  }

  private void init( JoinNode node, PropertyModel model ) {

    // A model of another type throws ClassCastException here; a null model passes and selects the
    // parent-panel paths below.
    _propertyModel = (WorkflowJoinNodePropertyProxyModel) model;

    _dirty = false;

    // in the property inspector the filter comes from the node, in the editor from the parent panel
    JoinNodeType data = (JoinNodeType) node.getData();
    if (_propertyModel != null)
      _filter = data.getFilter();
    else
      _filter = _parent.getFilter();


    // The components must exist before initUI sets their text and attaches the scroller.
    initComponents();
    initRes();
    initUI();

  }

  /**
   * Records the change as a ComplexProperty whose old value is read from the node before the
   * update, wraps it in a one-element list keyed by the string form of the JOIN_FILTER row index,
   * and hands it with a localized change label to the proxy model's setValueAt.
   */
  private void updateNode() {
    JoinNode node = (JoinNode)getData();
    JoinNodeType data = (JoinNodeType) node.getData();
    ComplexProperty property = new ComplexProperty("joinFilter", _filter);
    property.setOldData(data.getFilter());
    List l = new ArrayList();
    l.add( new Property( String.valueOf( JoinNodePropertyModel.RowIndex.JOIN_FILTER ), null, property, null, null ) );
    ( (WorkflowJoinNodePropertyProxyModel) _propertyModel ).setValueAt( PropertyLrb.get( "PI_JOIN_GROUP_FILTER_CHANGED" ),
            getData(), l );

  }

  @Override
  public void initRes() {

  }

  /**
   * Builds a new control bar and new buttons on every call (updatePI calls it again), refreshes
   * the read-only text area from _filter and installs both into the titled component, so the
   * filter changes only through the builder or the remove button.
   */
  @Override
  public void initUI() {
    ControlBar cb = new ControlBar();

    _addBtn = new JButton( InspectorArb.getIcon( 24 ) );
    _removeBtn = new JButton( OracleIcons.getIcon( "delete.png" ) );

    // Only a starting state; enableControls at the end sets the real one.
    _removeBtn.setEnabled(false );

    cb.add( _addBtn );
    cb.add( _removeBtn );

    _filterTextArea.setText( _filter );
    _filterTextArea.setEditable( false );


    _filterTextArea.setColumns( 20 );
    _filterTextArea.setRows( 5 );
    JScrollPane scroller = new JScrollPane( _filterTextArea );

    filterComponentWithTitlebar.setComponent( scroller );
    filterComponentWithTitlebar.setControlBar( cb );

    if(_propertyModel != null)
      this.filterComponentWithTitlebar.setLabel( new JLabel( DialogsLrb.get( "JOIN_FILTER_DEFINITION_PI" ) ) );
    else
      this.filterComponentWithTitlebar.setLabel(new JLabel(DialogsLrb.get( "JOIN_FILTER_DEFINITION" ) ));

    _addBtn.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        processAdd();
      }
    } );
    _addBtn.setToolTipText( DialogsLrb.get( "JOIN_FILTER_EXPRESSION_BUILDER" ) );
    _removeBtn.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        // Removal goes ahead only when the user confirms the warning; otherwise the filter is left
        // untouched.
        if( !MessageDialog.confirm( Ide.getMainWindow(), DialogsLrb.get( "JOIN_FILTER_REMOVE_WHERE" ), DialogsLrb.get( "WARNING_TITLE" ), null, true ) ) return;
        processRemove();
      }
    } );

    _removeBtn.setToolTipText(DialogsLrb.get( "JOIN_FILTER_REMOVE_EXPRESSION" ) );

    enableControls();
  }

  /**
   * Add needs a writable panel, and remove also needs non-empty text. For example, the text "X >
   * 1" enables remove, and after processRemove the area is empty, so remove is disabled.
   */
  private void enableControls() {
    _addBtn.setEnabled( isWritable() );
    _removeBtn.setEnabled( isWritable() && (_filterTextArea.getText() != null && _filterTextArea.getText().length() > 0) );
  }

  private void processAdd() {
    JoinNode node = ( JoinNode ) getData();
    JoinNodeType nodetype = (JoinNodeType) node.getData();

    //backuping the values which will be changed
    JoinSourceNodesType sourceBackup0 = nodetype.getSourceNodes();
    JoinKeyColumnsType keyBackup0 = nodetype.getKeyColumns();
    JoinOutputColumnsType outputBackup0 = nodetype.getOutputColumns();
    String filterBack0 = nodetype.getFilter();
    String sqlBackup0 = nodetype.getSQLExpression();

    // Input SQL before any tab values are applied; it stays in use if re-reading it below throws.
    String xml0 = node.getInputSQL();

    if(_parent != null) {
      //applying the data on the currently edited tab
      OutputColumnPanel ocp = _parent.getDataPanel();
      JoinColumnPanel jcp = _parent.getKeyPanel();
      JoinOutputColumnsType outputColumns = ocp.getOutputColumns();
      JoinKeyColumnsType keyColumns = jcp.getKeyColumns();



      nodetype.setSourceNodes( jcp.getKeyNodes() );
      nodetype.setKeyColumns( keyColumns );
      nodetype.setOutputColumns( outputColumns );
      // The SQL expression is regenerated from the tab values and is restored with the other values
      // afterwards.
      nodetype.setSQLExpression( node.generateSQLExpression() );

      // Re-read after the tab values were applied, so the builder sees the join as it is currently
      // edited; on failure the earlier xml0 is kept.
      try {
        xml0 = node.getInputSQL();
      } catch( Exception ignore ) {}
    }


    List<AbstractNode> nodesToExclude = new ArrayList<AbstractNode>();
    List<String> sqls = new ArrayList<String>();
    FilterJoinContext fContext = null;


    List<AbstractNode> ofInputs = null; //outter for inputs (list of those which are inputs)
    // A cartesian join uses the source node list to find its inputs, any other join uses the key
    // columns. With a property model these come from the node data (already patched when a parent
    // is set); otherwise they come from the parent's key panel.
    if(_propertyModel != null) {

      if(((JoinNodeType) node.getData()).isUseCartesian()) {
        ofInputs = JoinNode.findDataNodesUsedInJoins( node, nodetype.getSourceNodes() );

      } else {
        ofInputs = JoinNode.findDataNodesUsedInJoins( node, nodetype.getKeyColumns() );
      }
    } else {
      if(_parent.getKeyPanel().isCartesianJoin()) {
        ofInputs = JoinNode.findDataNodesUsedInJoins( node, _parent.getKeyPanel().getKeyNodes() );
      } else {
        ofInputs = JoinNode.findDataNodesUsedInJoins( node, _parent.getKeyPanel().getKeyColumns() );
      }
    }

    AbstractDataNode n;
    // Only data nodes are kept, and nodesToExclude and sqls grow together, so index i of each list
    // refers to the same input.
    for ( AbstractNode tmp : ofInputs ) {
      if ( tmp instanceof AbstractDataNode ) {
        n = ( AbstractDataNode ) tmp;
        nodesToExclude.add( tmp );
        sqls.add( n.getInputSQL() );
      }
    }

    fContext = new FilterJoinContext( ( AbstractNode[] ) nodesToExclude.toArray( new AbstractNode[nodesToExclude.size()] ), ( String[] ) sqls.toArray( new String[sqls.size()] ), node, xml0, _filter );

    ExpressionBuilderDialog dialog = new ExpressionBuilderDialog();

    // Only an accepted dialog changes the filter; cancelling leaves _filter as it was.
    if ( dialog.invoke( getContext(), fContext ) ) {
      _filter = dialog.getExpression();
      _filterTextArea.setText( _filter );
      _dirty = true;
    }

    //if we worked with _parent's structures, we rollback all the changes
    // we made in them
    if(_parent != null) {
      // Runs whatever the dialog returned, so all five backed-up values, including the filter, are
      // back in the node before updateNode pushes the new filter.
      nodetype.setSourceNodes( sourceBackup0 );
      nodetype.setKeyColumns( keyBackup0 );
      nodetype.setOutputColumns( outputBackup0 );
      nodetype.setFilter( filterBack0 );
      nodetype.setSQLExpression( sqlBackup0 );
    }

    // _dirty may already be true from an earlier change; in that case the current filter is pushed
    // again even when this dialog was cancelled.
    if ( _dirty && _propertyModel != null ) {
      updateNode();
    }

    enableControls();
  }

  /**
   * JTextArea.setText(null) empties the area. Without a property model, only _filter and _dirty
   * change.
   */
  private void processRemove() {

    _filter = null;
    _filterTextArea.setText( _filter );

    _dirty = true;

    if ( _propertyModel != null ) {
      updateNode();
    }

    enableControls();
  }

  /**
   * Retargets this panel to the join node selected in the given inspector model. It returns before
   * changing anything when the selection has no node; otherwise it replaces the model, context and
   * node, discards the dirty flag, reloads the filter from the node and rebuilds the controls.
   */
  public void updatePI( PropertyModel pm ) {
    Context context = ( ( WorkflowJoinNodePropertyProxyModel ) pm ).getSelectionContext();

    WorkflowNodeInspectorElement target = ( WorkflowNodeInspectorElement ) context.getSelection()[0].getData();

    JoinNode node = ( JoinNode ) target.getNode();

    if ( node == null ) return;

    _propertyModel = ( WorkflowJoinNodePropertyProxyModel ) pm;
    _context = context;
    _data = node;

    _dirty = false;

    _filter = ( ( JoinNodeType ) node.getData() ).getFilter();

    initUI();
  }

  /**
   * Returns null for a null model or for a model that is not the join proxy type.
   */
  private Context getContext( PropertyModel model ) {
    if ( model == null ) return null;

    if ( !( model instanceof WorkflowJoinNodePropertyProxyModel ) ) return null;

    return ( ( WorkflowJoinNodePropertyProxyModel ) model ).getSelectionContext();
  }

  /**
   * Same null rules as getContext, and also returns null when the first selected node's data is
   * not join node data.
   */
  private JoinNode getTargetNode( PropertyModel model ) {
    if ( model == null ) return null;

    if ( !( model instanceof WorkflowJoinNodePropertyProxyModel ) ) return null;

    WorkflowNodeInspectorElement target = ( WorkflowNodeInspectorElement ) ( ( WorkflowJoinNodePropertyProxyModel ) model ).getSelectionContext().getSelection()[0].getData();

    if ( !( target.getNode().getData() instanceof JoinNodeType ) ) return null;

    return ( JoinNode ) target.getNode();
  }

  /**
   * Nests the titled filter component in a transparent panel, each filling its parent through
   * GroupLayout; the numbers are preferred sizes, and Short.MAX_VALUE as the maximum lets them
   * stretch.
   */
  private void initComponents() {
        filterTransparentPanel = new TransparentPanel();
        filterComponentWithTitlebar = new ComponentWithTitlebar();
        
        filterTransparentPanel.setName("filterTransparentPanel"); // NOI18N
        filterComponentWithTitlebar.setName("filterComponentWithTitlebar"); // NOI18N
        
        GroupLayout filterTransparentPanelLayout = new GroupLayout(filterTransparentPanel);
        filterTransparentPanel.setLayout(filterTransparentPanelLayout);
        filterTransparentPanelLayout.setHorizontalGroup(
            filterTransparentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(filterComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 795, Short.MAX_VALUE)
        );
        filterTransparentPanelLayout.setVerticalGroup(
            filterTransparentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(filterComponentWithTitlebar, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
        );
        
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 815, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(filterTransparentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 376, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(filterTransparentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()))
        );
    }

  /**
   * Created by the field initializer, which runs before any constructor body, so init can already
   * use it.
   */
  JTextArea _filterTextArea = new JTextArea();
  private ComponentWithTitlebar filterComponentWithTitlebar;
  private TransparentPanel filterTransparentPanel;

  public boolean isDirty() {
    return _dirty;
  }

  public void setDirty( boolean dirty ) {
    this._dirty = dirty;
  }

  public String getFilter() {
    return _filter;
  }
}
