/*
 * Provides a Swing panel with two tables for viewing and editing a text node's stoplists and the
 * stop words in each one. init keeps a snapshot of the node's stoplists in _existStoplists and
 * builds _filterStoplists, a working list without the Default/Basic entries; both table models
 * read and write that working list by row index. Selecting exactly one stoplist rebuilds the lower
 * table over that list's tokens. The add and remove buttons exist only in editable mode, and every
 * change they make sets _dirty. When the panel is dirty and editable, doWork puts the
 * Default/Basic entries back and saves the result, either through the property proxy model or
 * straight into the TextNodeType.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.applyText.WorkflowApplyTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextPIPropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.buildText.WorkflowBuildTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.text.WorkflowTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeRefType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationTokenType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

public class StoplistPanel extends AbstractDialogPanel
{
  private JPanel _parent = null;
  private TextNodeType _textNodeType = null;
  /**
   * Snapshot of the node's stoplists taken in init, before any editing and including the
   * Default/Basic entries. updateNode uses it as the old value and as the source of the entries it
   * restores.
   */
  private TextNodeType.Stoplists _existStoplists = null;
  /**
   * Working list that both tables edit in place. Row indices from the stoplist table's model index
   * straight into it, so its order must match the rows.
   */
  private TextNodeType.Stoplists _filterStoplists = null;
  private PropertyModel _propertyModel = null;
  /**
   * Stays true unless a constructor sees an editable source. While it is true, no toolbar buttons
   * or cell editors are created and doWork skips updateNode.
   */
  private boolean _isReadOnly = true;
  /**
   * Set by every add, remove or rename, including those done inside the two table models. doWork
   * checks it, and only then does anything get written back.
   */
  private boolean _dirty = false;
  private boolean _isAdjusting = false;
  private StoplistTableModel _stoplistModels = null;
  private StopwordTableModel _stopwordModels = null;
  private NiceTableWithToolbar _stoplistTableWithToolbar = null;
  private NiceTableWithToolbar _stopwordTableWithToolbar = null;
  /**
   * The four buttons are created only when the panel is editable and stay null otherwise, which is
   * why enableControls checks _isReadOnly before it touches them.
   */
  private JButton _stoplistRemoveBtn = null;
  private JButton _stoplistAddBtn = null;
  private JButton _stopwordRemoveBtn = null;
  private JButton _stopwordAddBtn = null;
  /**
   * The icons are static, so every instance shares them, and initRes loads them again each time it
   * runs. They must be loaded before the install methods build the buttons.
   */
  private static Icon _removeIcon = null;
  private static Icon _addIcon = null;
  
  /**
   * Property-inspector mode: the context and target node come from the property model. The panel
   * is editable only when that model is a build-text proxy, so it is read-only for apply-text or
   * generic text proxies.
   */
  public StoplistPanel(PropertyModel propertyModel, JPanel parent)
  {
    super(null, null);
    assert (null != propertyModel) : "PropertyModel for BuildTextNode node is null.";
    _context = getContext(propertyModel);
    _data =getTargetNode(propertyModel);
    _parent = parent;
	_isReadOnly = !(propertyModel instanceof WorkflowBuildTextNodePropertyProxyModel);
    // _data must hold a TextNodeType here. getTargetNode returns null when it does not, and this
    // line would then fail.
    init((TextNodeType)_data.getData(), propertyModel);
  }
  
  /**
   * Dialog mode with no property model, so isPIMode is false and updateNode writes straight into
   * textNodeType. Only a BuildTextNode makes the panel editable.
   */
  public StoplistPanel(Context context, AbstractTextNode node, TextNodeType textNodeType, JPanel parent)
  {
    super(context, node);
    assert (null != context) : "Context must not be null.";
    assert (null != node) : "BuildTextNode node must not be null.";
    assert (node instanceof AbstractTextNode) : "Must be an instance of AbstractTextNode node.";
    _parent = parent;
	_isReadOnly = !(node instanceof BuildTextNode);
    init(textNodeType, null);
  }

  /**
   * Always read-only. The node reference is passed as the TextNodeType that init reads the
   * stoplists from, and no node is kept.
   */
  public StoplistPanel(Context context, BuildTextNodeRefType nodeRefType, JPanel parent)
  {
    super(context, null);
    assert (null != context) : "Context must not be null.";
    assert (null != nodeRefType) : "BuildTextNodeRefType must not be null.";
    _parent = parent;
	_isReadOnly = true;
    init(nodeRefType, null);
  }

  /**
   * Returns a new Stoplists holding every entry except those named "Default" with type "Basic",
   * each passed through MetaDataHelper.copyMetadataObject. For example, entries named
   * Default/Basic, A and B leave A and B. The hidden entries are put back in updateNode.
   */
  private TextNodeType.Stoplists FilterStoplists(TextNodeType.Stoplists orgStoplists)
  {
    TextNodeType.Stoplists filterStoplists = new TextNodeType.Stoplists();
                
    for(StoplistType type : orgStoplists.getStoplist())
    {
      if((type.getName().equals("Default")) && (type.getType().equals("Basic")))
      {
        // skip it
      }else
      {
        filterStoplists.getStoplist().add((StoplistType)MetaDataHelper.copyMetadataObject(type));
      }
    }
    return filterStoplists;
  }
        
  /**
   * The order matters. The stoplist fields must be filled before initUI builds table models that
   * read _filterStoplists, initComponents must create the titlebar components that initUI wraps,
   * and initRes must load the icons before initUI creates the buttons.
   */
  private void init(TextNodeType  textNodeType, PropertyModel propertyModel)
  {
	_propertyModel = propertyModel;
    _textNodeType = textNodeType;
    _dirty = false;
    _existStoplists = new TextNodeType.Stoplists();
    // Both the snapshot and the filtered list are built from the same source, so until the user
    // edits, _filterStoplists equals _existStoplists minus the Default/Basic entries.
    for(StoplistType type : textNodeType.getStoplists().getStoplist())
    {
      _existStoplists.getStoplist().add((StoplistType)MetaDataHelper.copyMetadataObject(type));
    }
    _filterStoplists = FilterStoplists(textNodeType.getStoplists());

    
    initComponents();
    initRes();
    initUI();
  }
    
  
  @Override
  public void initRes()
  {
    // Icons are looked up relative to the PIComponentPanel class, not this one, with resource keys
    // taken from PropertyLrb.
    Class thisCls = PIComponentPanel.class;
    _removeIcon = UIResourceHelper.getImageIcon(thisCls, PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_REMOVE_ICON"));
    _addIcon = UIResourceHelper.getImageIcon(thisCls, PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_ICON"));
  }
  
  @Override
  public void initUI()
  {
    _isAdjusting = true;
    //set the help topic ID
    HelpUtils.setHelpID(this, "stoplist");   
	
	// The stoplist model reads its row count live from _filterStoplists, so after any change to
	// that list the code builds a new model and passes it to resetNiceTableModel so the table sees
	// the new size.
	_stoplistModels = new StoplistTableModel(_isReadOnly);
	ControlBar cb = new ControlBar();
	if(!_isReadOnly)
	{
	  this.installStoplistItemFilterActions(cb);
	}
	_stoplistTableWithToolbar = new NiceTableWithToolbar(StoplistComponentWithTitlebar, cb, _stoplistColumnNames, _stoplistModels);
	_stoplistTableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("STOPLIST_STOPLIST_TABLE_TITLE")));
	_stoplistTableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	_stoplistTableWithToolbar.getNiceTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	_stoplistTableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
	_stoplistTableWithToolbar.getNiceTable().setShowToolTips(true);
	_stoplistTableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
	_stoplistTableWithToolbar.getNiceTable().setRowSelectionAllowed(true);
	_stoplistTableWithToolbar.getNiceTable().setSortColumn(0, true);
	if(!_isReadOnly)
	{
	  // Only the name column gets an editor, and it is a DBObjectNameEditor. This matches
	  // isCellEditable, which allows editing of column 0 only.
	  _stoplistTableWithToolbar.getNiceTable().getColumnModel().getColumn(0).setCellEditor(new DBObjectNameEditor());
	}

	// The widths are applied by position, so _stoplistColumnWidths must have no more entries than
	// the table has columns (two here).
	int index = 0;
	for(int size : _stoplistColumnWidths)
	{
	  _stoplistTableWithToolbar.getNiceTable().getColumnModel().getColumn(index++).setPreferredWidth(size);
	}
	// Refreshes the buttons and the lower table once a selection change settles. Events fired
	// while the selection is still adjusting are ignored, so a drag causes one rebuild rather than
	// many.
	_stoplistTableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	  public void valueChanged(final ListSelectionEvent event) {
		final DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) event.getSource();
		if (selectionModel != null) {
		  if (selectionModel.getValueIsAdjusting()) {
			return;
		  }
		}
		enableControls();
		// Model indices keep the lookup into _filterStoplists correct after the table has been
		// sorted by name.
		int[] rows = _stoplistTableWithToolbar.getNiceTable().getSelectedRowsInModel();
		if(rows.length == 1)
		{
		  // With exactly one stoplist selected, the stopword table works on the StopTokens object
		  // returned by that list, so edits and removals there change that list's tokens. With
		  // zero or several selected, a model with null tokens shows no rows.
		  StoplistType singleListType = _filterStoplists.getStoplist().get(rows[0]);
		  _stopwordModels = new StopwordTableModel(singleListType.getStopTokens(), _isReadOnly);
		  _stopwordTableWithToolbar.resetNiceTableModel(_stopwordModels);
		}else
		{
		  _stopwordModels = new StopwordTableModel(null, _isReadOnly);
		  _stopwordTableWithToolbar.resetNiceTableModel(_stopwordModels);
		}
	  }
	});
	
	// Initial empty stopword model, used until a single stoplist is selected. This listener runs
	// only after initUI has finished, so _stopwordTableWithToolbar already exists when it first
	// fires.
	_stopwordModels = new StopwordTableModel(null, _isReadOnly);
	ControlBar stopwordCB = new ControlBar();
	if(!_isReadOnly)
	{
	  this.installStopwordItemFilterActions(stopwordCB);
	}
	_stopwordTableWithToolbar = new NiceTableWithToolbar(StopwordComponentWithTitlebar, stopwordCB, _stopwordColumnNames, _stopwordModels);
	_stopwordTableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("STOPLIST_STOPWORD_TABLE_TITLE")));
	_stopwordTableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	_stopwordTableWithToolbar.getNiceTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	_stopwordTableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
	_stopwordTableWithToolbar.getNiceTable().setShowToolTips(true);
	_stopwordTableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
	_stopwordTableWithToolbar.getNiceTable().setRowSelectionAllowed(true);
	_stopwordTableWithToolbar.getNiceTable().setSortColumn(0, true);
	if(!_isReadOnly)
	{
	  TableColumn tc = _stopwordTableWithToolbar.getNiceTable().getColumnModel().getColumn(0);
	  StopwordEditor editor = new StopwordEditor();
	  // Limits stop word text to 4000 characters in the editor, using the project's TextFieldLimit
	  // document.
	  editor.setDocument(new TextFieldLimit(4000));
	  tc.setCellEditor(editor);
    }

	int index2 = 0;
	for(int size : _stopwordColumnWidths)
	{
	  _stopwordTableWithToolbar.getNiceTable().getColumnModel().getColumn(index2++).setPreferredWidth(size);
	}
	// The stopword selection only affects whether the stopword remove button is enabled, so this
	// listener just calls enableControls.
	_stopwordTableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	  public void valueChanged(final ListSelectionEvent event) {
		final DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) event.getSource();
		if (selectionModel != null) {
		  if (selectionModel.getValueIsAdjusting()) {
			return;
		  }
		}
		enableControls();
	  }
	});
	_isAdjusting = false;
	enableControls();
  }
  
  /**
   * Adds a stoplist made by the wizard. Its id is computed from _existStoplists, the state from
   * before editing, together with the filtered list. The table model is rebuilt so that the row
   * count picks up the new entry.
   */
  private void processAddStoplist()
  {
	// The cast holds because the add button exists only in editable mode, and in dialog mode that
	// requires a BuildTextNode.
	BuildTextNode textNode = (BuildTextNode)_data;
	StoplistWizard stoplistWizard = new StoplistWizard();

	if (stoplistWizard.runWizard(this, _propertyModel, _context, textNode, null))
	{
	  StoplistType stoplist = stoplistWizard.getModel().getStoplist();
	  // The new id is computed over the snapshot and the working list together, so an id already
	  // used by a hidden Default/Basic entry or by a list added earlier in this session is taken
	  // into account.
	  TextNodeType.Stoplists allStoplists = new TextNodeType.Stoplists();
	  allStoplists.getStoplist().addAll(_existStoplists.getStoplist());
	  allStoplists.getStoplist().addAll(_filterStoplists.getStoplist());
	  stoplist.setId(AbstractTextNode.getStoplistNextId(allStoplists) + "");
	  _filterStoplists.getStoplist().add(stoplist);
	  // A new model is built rather than firing a row insert, because the row count is read from
	  // _filterStoplists, which has just grown by one.
	  _stoplistModels = new StoplistTableModel(_isReadOnly);
	  _stoplistTableWithToolbar.resetNiceTableModel(_stoplistModels);
	  _dirty = true;
	  enableControls();
	}
  }
  
  private void installStoplistItemFilterActions(final ControlBar cb)
  {
    _stoplistRemoveBtn = new JButton(_removeIcon);
    _stoplistRemoveBtn.setToolTipText(DialogsLrb.get("STOPLIST_DELETE_STOPLIST_TOOLTIP"));
    _stoplistRemoveBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
		// Several rows can be removed at once because the table allows multiple-interval
		// selection. removeSelectedRows marks the panel dirty, and the model is reset to show the
		// new size.
		int[] rows = _stoplistTableWithToolbar.getSelectedRowsInModel();
		if(rows.length > 0)
		{
		  _stoplistModels.removeSelectedRows(rows);
		  _stoplistTableWithToolbar.resetNiceTableModel(_stoplistModels);
		  enableControls();
		}
      }
    });
    cb.add(_stoplistRemoveBtn);
    
    _stoplistAddBtn = new JButton(_addIcon);
    _stoplistAddBtn.setToolTipText(DialogsLrb.get("STOPLIST_ADD_STOPLIST_TOOLTIP"));
    _stoplistAddBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent event)
      {
        processAddStoplist();
      }
    });
    cb.add(_stoplistAddBtn);
  }
  
  /**
   * Depends on enableControls, which enables the add-stopword button only when exactly one
   * stoplist row is selected, so rows[0] is that stoplist's model index.
   */
  private void processAddStopwords()
  {
    AddStopwordsDialog dialog = new AddStopwordsDialog();
    int[] rows = _stoplistTableWithToolbar.getSelectedRowsInModel();
	StoplistType stoplistType = _filterStoplists.getStoplist().get(rows[0]);
	if (dialog.invoke(_context, null, this, stoplistType))
	{
	  AddStopwordsPanel dialogPanel = (AddStopwordsPanel)dialog.getPanel();
	  // A confirmed dialog with no changes is ignored. Otherwise the panel's edited stoplist
	  // replaces the entry at the same index, and the lower table is rebuilt over its tokens.
	  if(dialogPanel.isDirty())
	  {
        stoplistType = dialogPanel.getStoplist();
		StoplistPanel.this._filterStoplists.getStoplist().set(rows[0], stoplistType);
		StoplistPanel.this._stopwordModels = new StopwordTableModel(stoplistType.getStopTokens(), _isReadOnly);
        _stopwordTableWithToolbar.resetNiceTableModel(_stopwordModels);
	  
        _dirty = true;
        enableControls();
	  }
	}
  }
  
  private void installStopwordItemFilterActions(final ControlBar cb)
  {
    _stopwordRemoveBtn = new JButton(_removeIcon);
    _stopwordRemoveBtn.setToolTipText(DialogsLrb.get("STOPLIST_DELETE_STOPWORD_TOOLTIP"));
    _stopwordRemoveBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
		int[] rows = _stopwordTableWithToolbar.getSelectedRowsInModel();
		if(rows.length > 0)
		{
		  _stopwordModels.removeSelectedRows(rows);
		  _stopwordTableWithToolbar.resetNiceTableModel(_stopwordModels);
		}
      }
    });
    cb.add(_stopwordRemoveBtn);
    
    _stopwordAddBtn = new JButton(_addIcon);
    _stopwordAddBtn.setToolTipText(DialogsLrb.get("STOPLIST_ADD_STOPWORD_TOOLTIP"));
    _stopwordAddBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent event)
      {
        processAddStopwords();
      }
    });
    cb.add(_stopwordAddBtn);
  }
  
  /**
   * Runs after every selection change and every add or remove. Adding a stoplist is always
   * allowed, removal needs at least one selected row, and adding stop words needs exactly one
   * stoplist selected.
   */
  private void enableControls()
  {
    if(!_isReadOnly)
	{
      int[] rows = _stoplistTableWithToolbar.getSelectedRowsInModel();
      _stoplistRemoveBtn.setEnabled(rows.length > 0);
      _stoplistAddBtn.setEnabled(true);
      _stopwordAddBtn.setEnabled(rows.length == 1);
  
      rows = _stopwordTableWithToolbar.getSelectedRowsInModel();
      _stopwordRemoveBtn.setEnabled(rows.length > 0);
    }
  }
  
  private boolean isPIMode()
  {
    // True only for the property-inspector constructor, the only path that passes a non-null model
    // to init. It chooses how updateNode saves.
    return _propertyModel != null;
  }
  
  /**
   * Returns the selection context only for a build-text proxy. Other proxies give null, which goes
   * with the read-only setting the same constructor applies.
   */
  private Context getContext(PropertyModel propertyModel)
  {
	  if (null == propertyModel)
		  return null;
	  
	  if(propertyModel instanceof WorkflowBuildTextNodePropertyProxyModel)
	  {
          return ((WorkflowBuildTextNodePropertyProxyModel)propertyModel).getSelectionContext();
	  }else
	  {
          return null;
	  }
  }
  
  /**
   * Reads the selection context from whichever of the three proxy types the model is, and takes
   * the node from the first selected inspector element. It returns the node only when that node's
   * data is a TextNodeType, and null otherwise.
   */
  private AbstractTextNode getTargetNode(PropertyModel propertyModel)
  {
	  if (null == propertyModel)
		  return null;
	  
	  Context context = null;
	  if(propertyModel instanceof WorkflowBuildTextNodePropertyProxyModel)
	  {
          context = ((WorkflowBuildTextNodePropertyProxyModel)propertyModel).getSelectionContext();
	  }else if(propertyModel instanceof WorkflowApplyTextNodePropertyProxyModel)
	  {
          context = ((WorkflowApplyTextNodePropertyProxyModel)propertyModel).getSelectionContext();
	  }else if(propertyModel instanceof WorkflowTextNodePropertyProxyModel)
	  {
          context = ((WorkflowTextNodePropertyProxyModel)propertyModel).getSelectionContext();
	  }
	  
      // When the model is none of the three proxy types, context is still null at this point and
      // this call throws.
      WorkflowNodeInspectorElement inspect = (WorkflowNodeInspectorElement) (context.getSelection())[0].getData();
      
	  if(inspect.getNode().getData() instanceof TextNodeType)
	  {
	    return (AbstractTextNode)inspect.getNode();
	  }else
	  {
	    return null;
	  }
  }
  
  /**
   * Called only through doWork when the panel is dirty and editable. Editable in inspector mode
   * means the model is a build-text proxy, which is why the cast further down holds.
   */
  private void updateNode()
  {
    BuildTextNode textNode = (BuildTextNode)getData(); 
    
    // Puts each hidden Default/Basic entry back at the front of the working list, so the saved
    // stoplists contain them again ahead of the entries the user edited.
    for(StoplistType type : _existStoplists.getStoplist())
    {
      if((type.getName().equals("Default")) && (type.getType().equals("Basic")))
	  {
	    _filterStoplists.getStoplist().add(0, type);
      }
    }
    if(isPIMode())
    {
      // In inspector mode the change is sent as one ComplexProperty that carries both the new list
      // and the snapshot as its old data, with the edit-stoplists row index as the key.
      List<Property> new_ps = new ArrayList();
      ComplexProperty valueProperty = new ComplexProperty("editStoplists", _filterStoplists);
      valueProperty.setOldData(_existStoplists);
      new_ps.add(new Property(String.valueOf(BuildTextNodePropertyModel.RowIndex.EDIT_STOPLISTS), null, 
                                             valueProperty, null, null));
      ((WorkflowBuildTextNodePropertyProxyModel)_propertyModel).setValueAt(BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_STOPLIST"), 
                                                                           textNode, new_ps);
    }else
    {
      // In dialog mode the working list itself becomes the node's Stoplists, so later changes to
      // _filterStoplists also change the node.
      _textNodeType.setStoplists(_filterStoplists);
      
      //Reset MapTextTransform's stopList properties to null if 
      //1. that properties existed before edit stoplist and 
      //2. the stoplist has been deleted
      Map<String, Boolean> exitStoplist = new HashMap();
      // Builds a set of stoplist ids that still exist. A transformed source whose stoplist id is
      // missing from it gets that id cleared, while a null id is skipped.
      for(StoplistType type : _filterStoplists.getStoplist())
      {
        exitStoplist.put(type.getId(), true);
      }
      TransformedAttributesType attrType = _textNodeType.getTransformedAttributes();
      if(null != attrType)
      {
        List<MapTextTransformedSourceType> sourceTypes = attrType.getMapTextTransformedSource();
        if((null != sourceTypes) && !sourceTypes.isEmpty())
        {
          for(MapTextTransformedSourceType type1 : sourceTypes)
          {
            // Reads the token element first and falls back to the theme element when there is no
            // token. Both are then treated as TransformationTokenType to reach the stoplist id.
            Object transformType = type1.getKey().getTransformationElement().getToken();
            if(transformType == null)
            {
              transformType = type1.getKey().getTransformationElement().getTheme();
            }
            String stoplistId = ((TransformationTokenType)transformType).getToken().getStoplistId();
            if((null == stoplistId) || exitStoplist.containsKey(stoplistId))
            {
              continue;
            }
            ((TransformationTokenType)transformType).getToken().setStoplistId(null);
          }
        }
      }      
    }
  }
  
  public boolean isDirty()
  {
    return _dirty;
  }

  public void setDirty(boolean isDirty)
  {
    _dirty = isDirty;
  }

  /**
   * Always returns true. Nothing is written unless the panel is dirty and editable, so a read-only
   * or untouched panel leaves the node unchanged.
   */
  public boolean doWork()
  {
    boolean isOK = true;  
    if (_dirty && !_isReadOnly)
    {
      updateNode();
    }
    return isOK;
  }

  private void initComponents()
  {
        // Builds the static layout: a vertical split with the stoplist table on top and the
        // stopword table below. The two ComponentWithTitlebar fields created here are filled with
        // tables later by initUI.
        jSplitPane = new JSplitPane();
        jStoplistPanel = new JPanel();
        StoplistComponentWithTitlebar = new ComponentWithTitlebar();
        jStopwordPanel = new JPanel();
        StopwordComponentWithTitlebar = new ComponentWithTitlebar();

        jSplitPane.setDividerLocation(215);
        jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 0.5 gives each pane half of any extra height when the panel grows.
        // 215 is only the starting divider position.
        jSplitPane.setResizeWeight(0.5);

        GroupLayout jStoplistPanelLayout = new GroupLayout(jStoplistPanel);
        jStoplistPanel.setLayout(jStoplistPanelLayout);
        jStoplistPanelLayout.setHorizontalGroup(
            jStoplistPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jStoplistPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(StoplistComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
                .addContainerGap())
        );
        jStoplistPanelLayout.setVerticalGroup(
            jStoplistPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jStoplistPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(StoplistComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane.setTopComponent(jStoplistPanel);

        GroupLayout jStopwordPanelLayout = new GroupLayout(jStopwordPanel);
        jStopwordPanel.setLayout(jStopwordPanelLayout);
        jStopwordPanelLayout.setHorizontalGroup(
            jStopwordPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jStopwordPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(StopwordComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
                .addContainerGap())
        );
        jStopwordPanelLayout.setVerticalGroup(
            jStopwordPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jStopwordPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(StopwordComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                .addContainerGap())
        );

        // On a vertical split the right component is shown at the bottom.
        jSplitPane.setRightComponent(jStopwordPanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 505, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
        );
    }

    // Variables declaration - do not modify
    private ComponentWithTitlebar<JComponent> StoplistComponentWithTitlebar;
    private ComponentWithTitlebar<JComponent> StopwordComponentWithTitlebar;
    private JSplitPane jSplitPane;
    private JPanel jStoplistPanel;
    private JPanel jStopwordPanel;
    // End of variables declaration
  
  private String[] _stoplistColumnNames =
  {
    DialogsLrb.get("STOPLIST_COLUMN_NAME"),             // STOPLIST_NAME = 0;
    DialogsLrb.get("STOPLIST_COLUMN_LANGUAGE")          // STOPLIST_LANGUAGE = 1;
  };
  
  /**
   * Preferred pixel widths for the name and language columns, in column order.
   */
  private int[] _stoplistColumnWidths =
  {
    180,
    100
  };
  
  private static final int STOPLIST_NAME = 0;
  private static final int STOPLIST_LANGUAGE = 1;
  /**
   * Column indices used by the stoplist model's switch statements. The count must match the number
   * of entries in _stoplistColumnNames.
   */
  private static final int STOPLIST_COLUMN_COUNT = 2;
  
  /**
   * Before doWork this list lacks the Default/Basic entries. After updateNode has run, it also
   * holds them at the front.
   */
  public TextNodeType.Stoplists getStoplists()
  {
    return _filterStoplists;
  }
  
  /**
   * Table model over _filterStoplists. It has no row storage of its own: the row count and every
   * cell are read from the list, and only the name column can be edited.
   */
  private class StoplistTableModel extends GenericBaseTableModel
  {
	private boolean _readOnly = false;
	public StoplistTableModel()
    {
      super();
      setColumnIdentifiers(_stoplistColumnNames);
      // setRowCount is given the live list size, so the base model's row count starts out matching
      // _filterStoplists.
      setRowCount(getRowCount());
      setColumnCount(STOPLIST_COLUMN_COUNT);
    }

    public StoplistTableModel(boolean isReadonly)
    {
      super();
      setColumnIdentifiers(_stoplistColumnNames);
      setRowCount(getRowCount());
      setColumnCount(STOPLIST_COLUMN_COUNT);
	  _readOnly = isReadonly;
    }
    
    @Override
    public int getRowCount()
    {
      return _filterStoplists.getStoplist().size();
    }
    
    @Override
    public boolean isCellEditable(int row, int col)
    {
	  if(_readOnly)
	  {
	    return false;
	  }
      switch(col)
      {
        case STOPLIST_NAME:
         {
            return true;
         }
        default:
          return false;
      }
    }
    
    /**
     * Collects the selected entries first and removes them afterwards. Removing by index one at a
     * time would shift later indices, so that for rows {1, 3} the second removal would hit the
     * wrong entry.
     */
    public void removeSelectedRows(int[] rows)
    {
      Vector<StoplistType> removedStoplistItems = new Vector<StoplistType>();

      StoplistType removedStoplistItem = null;
      for (int i = 0; i < rows.length; i++)
      {
        removedStoplistItem = _filterStoplists.getStoplist().get(rows[i]);
        removedStoplistItems.add(removedStoplistItem);
      }
      _filterStoplists.getStoplist().removeAll(removedStoplistItems);
      setRowCount(_filterStoplists.getStoplist().size());
      _dirty = true;
    }
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
    {
      String value = null;

      assert(rowIndex >= 0 && rowIndex < getRowCount()) : "row out of bounds!"; 
      assert(columnIndex >= 0 && columnIndex < getColumnCount()) : "column out of bounds"; 
      // Only reached when a row is requested from an empty list. getRowCount is 0 then, so a table
      // does not normally ask.
      if(_filterStoplists.getStoplist().size() == 0)
	  {
        return "Loading...";
	  }else
	  {
        StoplistType stoplist = _filterStoplists.getStoplist().get(rowIndex);
        switch(columnIndex) 
        {
          case STOPLIST_NAME:
          {
            value = stoplist.getName();
            break;
          }
          case STOPLIST_LANGUAGE:
          {
            // Basic stoplists show their own language. Any other type is shown as the human form
            // of "Multi".
            if(stoplist.getType().equals("Basic"))
            {
              value = ServerConstants.StoplistLanguage.toHuman(stoplist.getLanguage());
            }else
            {
              value = ServerConstants.StoplistLanguage.toHuman("Multi");
            }
            
            break;
          }
          default:
          {
            assert(false) : "Out of bounds column"; 
          }
        }      
      }
      return value;
    }
  
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
      assert(rowIndex >= 0 && rowIndex < getRowCount()) : "row out of bounds!"; 
      assert(columnIndex >= 0 && columnIndex < getColumnCount()) : "column out of bounds"; 
      StoplistType stoplist = _filterStoplists.getStoplist().get(rowIndex);
      switch(columnIndex) 
      {
        case STOPLIST_NAME:
        {
          // Renaming works like this: the value is trimmed, an unquoted name is upper-cased, and a
          // quoted name keeps its case and is compared with the old name in quoted form. For
          // example, " mylist " becomes "MYLIST". The name is stored after
          // StringUtils.trimDoubleQuotes.
          String theNewName = null;
          String oldName = stoplist.getName();
          if(null != value)
          {
            theNewName = ((String) value).trim();
          }
          if (null != oldName && StringUtils.isDoubleQuotedString(theNewName)) 
		  {
		    oldName = StringUtils.addDoubleQuotes(oldName);
		  }
		  if((theNewName.length() !=0) && (!StringUtils.isDoubleQuotedString(theNewName)))
		  {
		      theNewName = theNewName.toUpperCase();
		  }
		  
          // A name that fails validation is rejected after its error dialog is shown, and the old
          // name stays.
          if(!validateStoplistName(rowIndex, theNewName, _filterStoplists.getStoplist()))
          {
            return;
          }
          
          // Unchanged names return here, so renaming a list to its current name does not set
          // _dirty.
          if (null != oldName && oldName.compareTo(theNewName) == 0)
          {
            return;
          }
          stoplist.setName(StringUtils.trimDoubleQuotes(theNewName));
          _dirty = true;
          break;
        }
		case STOPLIST_LANGUAGE:
        default:
          break;
      }
    }
    
    /**
     * Checks run in this order and stop at the first failure, each with its own error dialog:
     * empty name, duplicate in another row, then the database name-length check that uses
     * _context.
     */
    private boolean validateStoplistName(final int index, String listName, List<StoplistType> stoplists)
	{
      boolean ok = true;

      if ((listName == null)|| (listName.length() == 0))
      {
	    MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_WIZ_NAME_EMPTY"), 
                            DialogsLrb.get("ERROR_TITLE"), null);
        return false;
      }
       
      // check whether it is listName is duplication
      if (ok)
      {
        ok = isNameUnique(index, listName, stoplists);
      }

      if (ok)
      {
        if (!AttributeNameValidator.isNameLengthValidInDB(_context, listName, false))
        {
          MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_WIZ_NAME_TOO_LONG"), 
                              DialogsLrb.get("ERROR_TITLE"), null);
          return false;
        }
      }
      return ok;
    }
    /**
     * The row counter lets the edited row match its own current name. A duplicate found in any
     * other row is rejected, and the comparison is case-sensitive.
     */
    private boolean isNameUnique(final int index, String name, List<StoplistType> lists)
    {
      int row = 0;
      if(null == lists)
	  {
	    return true;
      }
      
	  for(StoplistType item : lists)
	  {
	    if((index != row) && (item.getName().compareTo(name) == 0))
	    {
          MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_ERROR_DUPLICATE_STOPLIST"), 
                              DialogsLrb.get("ERROR_TITLE"), null);
          return false;
	    }
	    row++;
	  }
      
      return true;
    }
  }
  
  private String[] _stopwordColumnNames =
  {
    DialogsLrb.get("STOPLIST_COLUMN_NAME"),             // STOPWORD_NAME = 0;
    DialogsLrb.get("STOPLIST_COLUMN_TYPE"),             // STOPWORD_TYPE = 1;
    DialogsLrb.get("STOPLIST_COLUMN_LANGUAGE"),         // STOPWORD_LANGUAGE = 2;
  };
  
  /**
   * Preferred pixel widths for the stop word name, type and language columns, in column order.
   */
  private int[] _stopwordColumnWidths =
  {
    180,
    100,
    100
  };
  
  private static final int STOPWORD_NAME = 0;
  private static final int STOPWORD_TYPE = 1;
  private static final int STOPWORD_LANGUAGE = 2;
  private static final int STOPWORD_COLUMN_COUNT = 3;
  
  /**
   * Table model over one stoplist's StopTokens. Null tokens give zero rows, which is how the table
   * shows nothing when zero or several stoplists are selected.
   */
  private class StopwordTableModel extends GenericBaseTableModel
  {
    private StoplistType.StopTokens _tokens = null;
	private boolean _readOnly = false;
  
	public StopwordTableModel(StoplistType.StopTokens tokens)
    {
	  super();
	  _tokens = tokens;
	  setColumnIdentifiers(_stopwordColumnNames);
	  setRowCount(getRowCount());
	  setColumnCount(STOPWORD_COLUMN_COUNT);
    }

    public StopwordTableModel(StoplistType.StopTokens tokens, boolean isReadonly)
    {
	  super();
	  _tokens = tokens;
	  setColumnIdentifiers(_stopwordColumnNames);
	  setRowCount(getRowCount());
	  setColumnCount(STOPWORD_COLUMN_COUNT);
	  _readOnly = isReadonly;
    }
    
    @Override
    public int getRowCount()
    {
	  return (null == _tokens)?0:_tokens.getToken().size();
    }
    
    @Override
    public boolean isCellEditable(int row, int col)
    {
	  if(_readOnly)
	  {
	    return false;
	  }
      switch(col)
      {
        case STOPWORD_NAME:
         {
            return true;
         }
        default:
          return false;
      }
    }
	
	/**
	 * Like the stoplist removal, it gathers the selected tokens first and then removes them
	 * together, so indices stay valid, and it marks the panel dirty.
	 */
	public void removeSelectedRows(int[] rows)
    {
      Vector<StoplistType.StopTokens.Token> removedTokens = new Vector<StoplistType.StopTokens.Token>();

      StoplistType.StopTokens.Token removedToken = null;
      for (int i = 0; i < rows.length; i++)
      {
        removedToken = _tokens.getToken().get(rows[i]);
        removedTokens.add(removedToken);
      }
      _tokens.getToken().removeAll(removedTokens);
      setRowCount(_tokens.getToken().size());
      _dirty = true;
    }
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
    {
      String value = null;

      assert(rowIndex >= 0 && rowIndex < getRowCount()) : "row out of bounds!"; 
      assert(columnIndex >= 0 && columnIndex < getColumnCount()) : "column out of bounds"; 
	  if((null == _tokens) || (_tokens.getToken().size() == 0))
	  {
        return null;
	  }else
	  {
        StoplistType.StopTokens.Token token = _tokens.getToken().get(rowIndex);
        switch(columnIndex) 
        {
          case STOPWORD_NAME:
          {
            value = token.getItem();
            break;
          }
          case STOPWORD_TYPE:
          {
            value = ServerConstants.StopTokenType.toHuman(token.getType());
            break;
          }
          case STOPWORD_LANGUAGE:
          {
            value = ServerConstants.StoplistLanguage.toHuman(token.getLanguage());
            break;
          }
          default:
          {
            assert(false) : "Out of bounds column"; 
          }
        }      
      }
      return value;
    }
	
	@Override
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
      assert(rowIndex >= 0 && rowIndex < getRowCount()) : "row out of bounds!"; 
      assert(columnIndex >= 0 && columnIndex < getColumnCount()) : "column out of bounds"; 
	  
	  StoplistType.StopTokens.Token token = _tokens.getToken().get(rowIndex);
      switch(columnIndex) 
      {
        case STOPWORD_NAME:
        {
          String theNewName = null;
          if(null != value)
          {
            theNewName = ((String) value).trim();
          }
          
          // The token keeps its own language. Only its text changes, and its type is worked out
          // again from the new text, so adding a space turns a Word into a Theme.
          if(!validateStopwords(rowIndex, theNewName, token.getLanguage(), _tokens.getToken()))
          {
            return;
          }
		  
          _dirty = true;
          token.setItem(theNewName);
          token.setType(ServerConstants.StopTokenType.toSchema(getType(theNewName)));
          _dirty = true;
          break;
        }
        default:
          break;
      }
    }
    
    /**
     * Any text with a space counts as a theme. For example, "the" gives "Word" and "stock market"
     * gives "Theme".
     */
    private String getType(String item)
	{
      String itemType; 		
      if(item.indexOf(' ') == -1)
	  {
        itemType = "Word";
	  }else
	  {
        itemType = "Theme";
	  }
		return itemType;
	}
	
	/**
	 * A stop word counts as a duplicate when text, derived type and language together match
	 * another row. For example, "bank" as a Word in language L clashes with an existing
	 * "bank"/Word/L but not with a Theme. The check skips the row being edited, and an empty value
	 * is rejected first.
	 */
	private boolean validateStopwords(final int index, String stopword, String stoplistLanguage, List<StoplistType.StopTokens.Token> allToken)
	{
      boolean ok = true;
	  int row = 0;

      if ((stopword == null) || (stopword.length() == 0))
      {
	    MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_ERROR_STOPWORD_EMPTY"), 
                            DialogsLrb.get("ERROR_TITLE"), null);
        return false;
      }
       
      for(StoplistType.StopTokens.Token item : allToken)
	  {
	    // The new entry's key joins the text, the type name from getType and the stoplist language
	    // passed in. Each existing token's key is built from its stored type value.
	    String newName = stopword.trim() + getType(stopword.trim()) + stoplistLanguage;
		String curName = item.getItem() + item.getType() + item.getLanguage();
	    if((index != row) && (newName.compareTo(curName) == 0))
	    {
          MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_ERROR_DUPLICATE_STOPWORD"), 
                              DialogsLrb.get("ERROR_TITLE"), null);
          return false;
	    }
	    row++;
	  }

      return true;
    }
	public StoplistType.StopTokens getTokens()
	{
	  return _tokens;
	}
 }
  
  /**
   * Single text-field editor for stop word names. Pressing Enter ends the edit, and the field's
   * text becomes the value passed to setValueAt.
   */
  private class StopwordEditor extends AbstractCellEditor implements TableCellEditor
  {
    private JTextField _textField = new JTextField();


  	@Override
  	public Component getTableCellEditorComponent(JTable table, Object object,
  			boolean isSelected, int row, int column)
    {
      // A null cell starts empty. A value that is neither a String nor null leaves the field
      // showing its previous text.
      if (object instanceof String)
      {
        String str = (String) object;
        _textField.setText(str);
      }
      else if (object == null)
      {
        _textField.setText("");
      }

  		return _textField;
    }
	 
    public StopwordEditor()
    {
      _textField.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          fireEditingStopped();
        }
      });
    }
    
    /**
     * Replaces the field's document. initUI uses this to set the 4000-character limit.
     */
    public void setDocument(Document doc)
    {
      _textField.setDocument(doc);
    }

    @Override
    public Object getCellEditorValue()
    {
      return _textField.getText();
    }
  }
}
