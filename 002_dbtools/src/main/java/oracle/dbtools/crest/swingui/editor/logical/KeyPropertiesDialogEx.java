/*
 * Edits one candidate key of a logical entity in a properties dialog. It loads the key's name,
 * synonym, state and ordered element list into Swing controls. The user moves attributes and
 * relations between an "available" list and an ordered "selected" list, and setProperties writes
 * them back to the key. initProperties fills the selected model from the key and then derives the
 * available list through updateAllattributes. That method iterates attributesList, so
 * setAttributesList must supply a list first, and it reads the lazily built list models that exist
 * only once getAttributesPanel has run. canExit refuses to close while the selected list is empty.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.impact.ImpA_KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.ide.Ide;

public class KeyPropertiesDialogEx extends LogicalObjectPropertiesDialog {

	/**
	 * Used both as the page name passed to createPage and as the value the tree listener in
	 * initTree compares panel names against.
	 */
	private static final String ATTRIBUTES_AND_RELATIONS_TAB_NAME = Messages.getString("KeyPropertiesDialogEx.AttributesAndRelations");
	/**
	 * Key being edited; assigned in initProperties and read by the listeners, the renderer and
	 * setProperties.
	 */
	private CandidateKey key;
	/**
	 * Candidate attributes supplied from outside through setAttributesList; used to rebuild the
	 * available list and to filter it by datatype.
	 */
	private List<Attribute> attributesList;
  private JTextField tfSynonym;
  private JTextField tfLongName;
  private JComboBox cbState;
  private JPanel pnAttributes;

  private JButton btnAddAttributes;
  private JButton btnRemoveAttributes;

  /**
   * Available items: attributes and relations not yet in the key, rebuilt by updateAllattributes
   * and trimmed by filter.
   */
  private AllAttributesModel allAttributesModel;
  /**
   * Chosen items in key order; setProperties copies this order into the key element by element.
   */
  private DefaultListModel selectedAttributesModel;

	private JPanel panelAttributes;

  private JList selectedAttributesList;

  private JList allAttributesList;
	private JButton btnUp;
	private JButton btnDown;
	private JTree tree;

  /**
   * Both constructors let the superclass build the dialog, then add the synonym, long name and
   * state rows.
   */
  public KeyPropertiesDialogEx(ApplicationView appView, DesignObject delegatedObject) {
        super(appView, delegatedObject);
        initGeneral();
    }

  public KeyPropertiesDialogEx(Dialog dialog, ApplicationView appView, DesignObject delegatedObject) {
		super(dialog, appView, delegatedObject);
		initGeneral();
	}

    public String getCaption() {
        return Messages.getString("KeyPropertiesDialogEx.KeyProperties");
    }

    @Override
    protected int getMinimumWidth() {
        return 630;
    }

    @Override
    public void initProperties(DesignObject delegatedObject) {
        // Objects other than a CandidateKey are ignored, leaving the dialog fields as they were.
        if (delegatedObject instanceof CandidateKey) {
            key = (CandidateKey) delegatedObject;

            initDefaults(false);
            tfSynonym.setText(key.getSynonym());
            tfLongName.setText(key.getLongName());
            // translate maps the key's internal state value to its display string. setSelectedItem
            // also notifies the combo's ActionListener from initGeneral, which rebuilds the
            // available list.
            cbState.setSelectedItem(translate(key.getKeyState(), KEY_STATES_INTERNAL, KEY_STATES_DISPLAY));

            Entity containerObject = (Entity) key.getContainerObject();
            if (containerObject != null) {
                // Relations from getPKProviderRelations; a relation element of the key is shown as
                // itself only if it is in this list.
                List relationsList = containerObject.getPKProviderRelations();
                Object [] keyContents = key.getNewElementsCollection().toArray();
                for (int i = 0; i < keyContents.length; i++) {
                    if (keyContents[i] instanceof Relation && relationsList.contains(keyContents[i])) {
                      if(!selectedAttributesModel.contains(keyContents[i])){
                        selectedAttributesModel.addElement(keyContents[i]);
                      }
                    }else{
                          // For an FK attribute generated by a relation, the duplicate check uses
                          // that relation, but the attribute itself is what gets added. Example:
                          // elements [R, A], where R generates A, give R added and A skipped
                          // because R is already present.
                          Object obj = keyContents[i];
                          if (obj instanceof Attribute){
                          Attribute attr = (Attribute) obj;
                          if (attr.isFKAttribute()) {
                                  DesignObject generator = attr.getGenerator();
                                  if (generator != null && generator instanceof Relation) {
                                    obj = generator;
                                  }
                              }
                           }
                      if(!selectedAttributesModel.contains(obj)){
                        selectedAttributesModel.addElement(keyContents[i]);
                      }
                    }
                }
								// Runs after the selected list is filled so items already in the
								// key are left out of the available list.
								updateAllattributes(relationsList);

                // The state is locked when the entity's PK holds an FK attribute whose relation is
                // identifying.
                cbState.setEnabled(!isIdentifying(containerObject));
                // A subtype entity, one with a hierarchical parent, is forced to a unique key and
                // the choice is locked; this selection again rebuilds the available list through
                // the combo listener.
                if (containerObject.getHierarchicalParent() != null) {
                    cbState.setSelectedItem(UNIQUE_KEY);
                    cbState.setEnabled(false);
                }
            }
            initMeasurements();
            initChangeRequests();
            initResponsibleParties();
            initDocuments();

            // Dynamic properties are rebuilt from the key each time, so rows from an earlier load
            // do not linger.
            dynamicPropertiesList.clear();

            for (Iterator iter = key.getPropertyNames(); iter.hasNext();) {
                String name = (String) iter.next();
                String value = key.getProperty(name);
                DynamicProperty prop = new DynamicProperty(name, value);
                dynamicPropertiesList.add(prop);
            }
            dynamicPropertiesTable.updateUI();
        }
    }

	/**
	 * Clears and refills the available list. Attributes qualify when they are not selected and not
	 * FK attributes. In the primary key state they must also disallow nulls. Relations come
	 * afterwards.
	 */
	private void updateAllattributes(List relationsList) {
		Object selectedItem = cbState.getSelectedItem();
		boolean equals = false;
		// The state is read from the combo, not the key, so switching the combo immediately
		// narrows or widens the candidates.
		if(PRIMARY_KEY.equals(selectedItem)){
			equals = true;
		}
		allAttributesModel.removeAllElements();
		for (Attribute attribute : attributesList) {
			  if(!selectedAttributesModel.contains(attribute)){
					if(equals){
						if(!attribute.getNullsAllowed() && !attribute.isFKAttribute()){
							allAttributesModel.addElement(attribute);
						}
					}else{
						if(!attribute.isFKAttribute()){
							allAttributesModel.addElement(attribute);
						}
					}
				}
		}
		// A relation is offered only if it is in neither list. For each PK provider end point it
		// is added unless that end's entity is the key's container and the relation is not
		// self-referencing. A self-referencing relation on the key's entity therefore passes.
		for (int i = 0; i < relationsList.size(); i++) {
			Relation relation = (Relation)relationsList.get(i);
			if(!selectedAttributesModel.contains(relation) && !allAttributesModel.contains(relation)){
				int[] pkEnds = relation.getPKProviderEndPoint();
				for (int j = 0; j < pkEnds.length; j++) {
					if(!(relation.getEntity(pkEnds[j]) == key.getContainerWithKeyObject() && relation.getSourceEntity() != relation.getTargetEntity())){
						allAttributesModel.addElement(relation);
					}
				}
			}
		}
	}

    /**
     * Returns false when the entity has no PK or its PK has no FK attribute. Otherwise it reports
     * whether the relation behind that FK attribute is identifying.
     */
    public boolean isIdentifying(Entity entity) {
        if (!entity.hasPK() || !entity.getPK().hasFKAttribute()) {
            return false;
        }
        return entity.getPK().getFKAttribute().getRelation().isIdentifying();
    }


  @Override
  protected void setProperties() {
    // Snapshot of the elements before any edit, compared afterwards to decide whether
    // updateElementsCollection is needed.
    ArrayList currentContents = new ArrayList(key.getNewElementsCollection());
    key.setName(tfName.getText());
    key.setComment(taComments.getText());
    key.setNotes(taNotes.getText());
    key.setSynonym(tfSynonym.getText());
    Object[] columns = selectedAttributesModel.toArray();
    key.setColumnsState(false);
    // Elements to drop are the current key elements minus everything still in the selected list.
    List deletedElements = new ArrayList();
    deletedElements.addAll(key.getNewElementsCollection());
    for (int i = 0; i < columns.length; i++) {
      deletedElements.remove(columns[i]);
    }
    // remove
    for (Iterator iterator = deletedElements.iterator(); iterator.hasNext();) {
      Object object = (Object) iterator.next();
      if (object instanceof DesignObject) {
        key.removeElement((DesignObject)object);
      }
    }
    // add new
    for (int i = 0; i < columns.length; i++) {
      Object column = columns[i];
      if (column instanceof DesignObject) {
        key.addElement((DesignObject)column);
      }
    }
    // set ordering
    for (int i = 0; i < columns.length; i++) {
      Object column = columns[i];
      if (column instanceof DesignObject) {
        key.moveElementToIndex((DesignObject)column, i);
      }
    }
    // Converts the displayed state back to the internal value stored on the key.
    key.setKeyState(translate((String)cbState.getSelectedItem(), KEY_STATES_DISPLAY, KEY_STATES_INTERNAL));
    // ArrayList.equals compares another List element by element in order, so a pure reordering
    // also counts as a change here.
    if(!currentContents.equals(key.getNewElementsCollection())){
      key.updateElementsCollection();
    }
    setEngineering();
    setMeasurements();
    setChangeRequests();
    setResponsibleParties();
    setDocuments();
    // The long name field is read-only and is refreshed from the key after the updates above.
    tfLongName.setText(key.getLongName());
  
    // Commits a cell still being typed in so its value reaches dynamicPropertiesList before it is
    // copied.
    stopCellEditing(dynamicPropertiesTable);
    // Clearing first ensures rows deleted in the table are also removed from the key.
    key.clearProperties();
    for (DynamicProperty property : dynamicPropertiesList) {
      key.setProperty(property.getName(), property.getValue());
    }
    repaintCurrentDiagram();
  }

	public void setAttributesList(List attributesList) {
		this.attributesList = attributesList;
	}

	public List getAttributesList() {
		return attributesList;
	}

	/**
	 * The order of addToTree calls is the order of pages in the navigation tree.
	 * getImpactAnalysisPanel also creates the tree that initImpactAnalysisTreeModel later uses.
	 */
	protected void initTree(DefaultMutableTreeNode root) {
    addToTree(root, getGeneralPanel());
    addToTree(root, getAttributesPanel());
    addToTree(root, getEngineeringPanel());
    addToTree(root, getCommentsPanel());
    addToTree(root, getNotesPanel());
    addToTree(root, getImpactAnalysisPanel());
    addToTree(root, getMeasurementsPanel());
    addToTree(root, getChangeRequestsPanel());
    addToTree(root, getResPartiesPanel());
    addToTree(root, getDocumentsPanel());
    addToTree(root, getDynamicPropertiesPanel());
    addToTree(root, getSummaryPanel());
    getTree().addTreeSelectionListener(new TreeSelectionListener() {

      public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path != null) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
          JPanel panel =(JPanel)node.getUserObject();
          // Selecting the attributes page re-applies the datatype filter. filter only removes
          // entries, so attributes dropped by it are not restored here.
          if(panel.getName().equals(ATTRIBUTES_AND_RELATIONS_TAB_NAME)){
            allAttributesModel.filter();
          }
        }
      }});
  }

  @Override
  protected String getHelpIndex() {
    return "KEY_PROPERTIES_DIALOG";
  }

  /**
   * Adds the synonym, long name and state rows to the general page. The long name field is
   * display-only.
   */
  private void initGeneral() {

    JLabel lb = new JLabel(LB_SYNOMYM);
    lb.setPreferredSize(getDefaultSize());
    tfSynonym = new JTextField();
    tfSynonym.setPreferredSize(getDefaultSize());
    JPanel pnGeneralRow = createRow(lb, tfSynonym);
    addRowToGeneralPanel(pnGeneralRow);

    lb = new JLabel(LB_LONG_NAME);
    lb.setPreferredSize(getDefaultSize());
		tfLongName = new JTextField();
		tfLongName.setPreferredSize(getDefaultSize());
		tfLongName.setEditable(false);
    pnGeneralRow = createRow(lb, tfLongName);
    addRowToGeneralPanel(pnGeneralRow);

    lb = new JLabel(LB_STATE);
    lb.setPreferredSize(getDefaultSize());
    cbState = new JComboBox(KEY_STATES_DISPLAY);
    cbState.setPreferredSize(getDefaultSize());
    cbState.setMaximumRowCount(8);
		// Any state change rebuilds the available list, because the primary key state admits only
		// mandatory attributes. The rebuild is skipped when the key has no container entity.
		cbState.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Entity containerObject = (Entity) key.getContainerObject();
				if (containerObject != null) {
					List relationsList = containerObject.getPKProviderRelations();
					updateAllattributes(relationsList);
				}
			}
		});
    pnGeneralRow = createRow(lb, cbState);
    addRowToGeneralPanel(pnGeneralRow);
  }


  /**
   * Built once on first call. The three init calls run in left-to-right order along the horizontal
   * BoxLayout: available list, buttons, selected list.
   */
  protected JPanel getAttributesPanel() {
    if (pnAttributes == null) {
      pnAttributes = createPage(ATTRIBUTES_AND_RELATIONS_TAB_NAME);
			panelAttributes = new JPanel();
			BoxLayout bcAttributes = new BoxLayout(panelAttributes, BoxLayout.LINE_AXIS);
			panelAttributes.setLayout(bcAttributes);
      pnAttributes.add(panelAttributes);
      initAllAttributesList();
      initAttributesButtons();
      initSelectedAttributesList();
    }

    return pnAttributes;
  }

  private void initAllAttributesList() {
    JPanel allAttrPanel = new JPanel(new BorderLayout());
    allAttributesModel = new AllAttributesModel();
    allAttributesList = new JList(allAttributesModel);
    allAttributesList.setCellRenderer(new AllAttributesRelationsRenderer());
    allAttributesList.getSelectionModel().addListSelectionListener(new AllColumnsListSelectionHandler());
    JScrollPane scrollFullList = new JScrollPane(allAttributesList);
    scrollFullList.setPreferredSize(new Dimension(145, 220));
    allAttrPanel.add(scrollFullList);
		panelAttributes.add(allAttrPanel);
  }

  private void initSelectedAttributesList() {
    JPanel pnSelectedAttrList = new JPanel(new BorderLayout());

    selectedAttributesModel = new DefaultListModel();
    selectedAttributesList = new JList(selectedAttributesModel);
    selectedAttributesList.getSelectionModel().addListSelectionListener(new SelectedColumnsListSelectionHandler());
    JScrollPane scrollSelectedList = new JScrollPane(selectedAttributesList);
    scrollSelectedList.setPreferredSize(new Dimension(145, 220));

    pnSelectedAttrList.add(scrollSelectedList);

		panelAttributes.add(pnSelectedAttrList);
  }


	/**
	 * All four buttons start disabled; the two selection handlers enable them once an item is
	 * selected in the matching list.
	 */
	private void initAttributesButtons() {
		JPanel pnAttributesButtons = new JPanel();
		JToolBar bar = new JToolBar(SwingConstants.VERTICAL);
		bar.setFloatable(false);
		GUIConfiguration conf = GUIConfiguration.getInstance();
		btnAddAttributes = new JButton(conf.getIcon("MOVE_RIGHT_ICON", getPreferredIconSize()));
		btnAddAttributes.addActionListener(new AddColumnsActionListener());
		btnAddAttributes.setEnabled(false);
		btnAddAttributes.setToolTipText(BTN_ADD);

		btnRemoveAttributes = new JButton(conf.getIcon("MOVE_LEFT_ICON", getPreferredIconSize()));
		btnRemoveAttributes.setEnabled(false);
		btnRemoveAttributes.addActionListener(new RemoveColumnsActionListener());
		btnRemoveAttributes.setToolTipText(BTN_REMOVE);

		btnUp = new JButton(conf.getIcon("MOVE_UP_ICON", getPreferredIconSize()));
		btnUp.setToolTipText(Messages.getString("KeyPropertiesDialogEx.MoveUp"));
		btnUp.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				int[] selectedIndices = selectedAttributesList.getSelectedIndices();
				// The move runs only when the topmost selected item is not already first.
				// Ascending order lets each item take the slot just vacated. Example: [A,B,C,D]
				// with C,D selected gives [A,C,D,B] and selection 1,2.
				if(selectedIndices.length > 0 && selectedIndices[0] > 0){
					for (int i = 0; i < selectedIndices.length; i++) {
						int newIndex = selectedIndices[i];
						Object object = selectedAttributesModel.get(newIndex);
						moveToIndex(object, newIndex - 1);
						selectedIndices[i] = newIndex - 1;
					}
					selectedAttributesList.setSelectedIndices(selectedIndices);
					selectedAttributesList.updateUI();
				}

			}
		});
		btnDown = new JButton(conf.getIcon("MOVE_DOWN_ICON", getPreferredIconSize()));
		btnDown.setToolTipText(Messages.getString("KeyPropertiesDialogEx.MoveDown"));

		btnDown.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				int[] selectedIndices = selectedAttributesList.getSelectedIndices();
				// Mirrors the up move. Runs only when the lowest selected item is not last,
				// processing from the bottom up. Example: [A,B,C,D] with A,B selected gives
				// [C,A,B,D] and selection 1,2.
				if(selectedIndices.length > 0 && selectedIndices[selectedIndices.length - 1] < selectedAttributesModel.size() - 1){
					for (int i = selectedIndices.length - 1; i > -1 ; i--) {
						int newIndex = selectedIndices[i] ;
						Object object = selectedAttributesModel.get(newIndex);
						moveToIndex(object, newIndex + 1);
						selectedIndices[i] = newIndex + 1;
					}
					selectedAttributesList.setSelectedIndices(selectedIndices);
					selectedAttributesList.updateUI();
				}

			}
		});
		btnUp.setEnabled(false);
		btnDown.setEnabled(false);
		bar.add(btnAddAttributes);
		bar.add(btnRemoveAttributes);
		bar.add(btnUp);
		bar.add(btnDown);
		pnAttributesButtons.add(bar);

		panelAttributes.add(pnAttributesButtons);
	}
  /**
   * Returns false when the item is not in the selected list or the index lies outside 0..size-1.
   * Because the index is below the old size, inserting after the removal stays in range.
   */
  public boolean moveToIndex(Object logical, int index) {
      if (!selectedAttributesModel.contains(logical)) {
          return false;
      }
      if(selectedAttributesModel.size() <= index || index < 0){
    	  return false;
      }else{
          selectedAttributesModel.removeElement(logical);
    	  selectedAttributesModel.add(index, logical);
    	  return true;
      }
  }
  private class AllAttributesModel extends DefaultListModel {
    /**
     * Removes attributes whose datatype fails canBeUsed; relations and attributes absent from the
     * model are unaffected.
     */
    public void filter() {
      for (Attribute attribute : (List<Attribute>)getAttributesList()) {
        if(!canBeUsed(attribute)){
          super.removeElement(attribute);
        }
      }
    }
  }
	/**
	 * Renders the available list using the selected list's colours. When the key is the primary
	 * key, relations that couldBeCyclic reports are drawn in red whether or not they are selected.
	 */
	class AllAttributesRelationsRenderer extends JLabel implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			setText(value.toString());

			setOpaque(true);
			if (isSelected) {
      	setBackground(selectedAttributesList.getSelectionBackground());
      	if(value instanceof Relation){
      		if(key.isPK() && couldBeCyclic((Relation)value)){
      			setForeground(Color.RED);
      		} else {
      			setForeground(Color.WHITE);
      		}
      	}else{
      		setForeground(Color.WHITE);
      	}
      } else {
      	setBackground(selectedAttributesList.getBackground());
      	if(value instanceof Relation){
      		if(key.isPK() && couldBeCyclic((Relation)value)){
      			setForeground(Color.RED);
      		} else {
      			setForeground(selectedAttributesList.getForeground());
      		}
      	}else{
      		setForeground(selectedAttributesList.getForeground());
      	}
      }

			return this;

			}

	}
  /**
   * Moves each selected item back to the available list unless it is already there; the state and
   * datatype rules are not re-applied to it.
   */
  private class RemoveColumnsActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      if (!selectedAttributesModel.isEmpty()) {
        Object[] selectedTables = selectedAttributesList.getSelectedValues();
        for (int i = 0; i < selectedTables.length; i++) {
          Object col = selectedTables[i];
          if (!allAttributesModel.contains(col)) {
            allAttributesModel.addElement(col);
            selectedAttributesModel.removeElement(col);
          }
        }
      }
    }
  }

  /**
   * Moves each selected available item to the end of the key list. The Add button is disabled for
   * cyclic relations on a primary key, so those cannot arrive here.
   */
  private class AddColumnsActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      if (!allAttributesModel.isEmpty()) {
        Object[] selectedTables = allAttributesList.getSelectedValues();
        for (int i = 0; i < selectedTables.length; i++) {
          Object column = selectedTables[i];
          if (!selectedAttributesModel.contains(column)) {
            selectedAttributesModel.addElement(column);
            allAttributesModel.removeElement(column);
          }
        }
      }
    }
  }

  private class SelectedColumnsListSelectionHandler implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
      // Read-only dialogs and intermediate drag events are ignored; any selection enables Remove,
      // Up and Down together.
      if (!isEditable() || e.getValueIsAdjusting()) {
        return;
      }
      if (selectedAttributesList.getSelectedIndex() == -1) {
        btnRemoveAttributes.setEnabled(false);
        btnUp.setEnabled(false);
        btnDown.setEnabled(false);
      } else {
        btnRemoveAttributes.setEnabled(true);
        btnUp.setEnabled(true);
        btnDown.setEnabled(true);
      }
    }
  }

    private class AllColumnsListSelectionHandler implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
        if (!isEditable()) {
            return;
        }
        Object selectedObject = allAttributesList.getSelectedValue();
			if (!e.getValueIsAdjusting()) {
      if (allAttributesList.getSelectedIndex() == -1) {
        btnAddAttributes.setEnabled(false);
      } else {
      	// This condition reduces to: the item is a Relation, the key is the primary key, and
      	// couldBeCyclic is true. Only then is adding disabled.
      	if (selectedObject instanceof Relation
      			&& (!key.isPK() || !(selectedObject instanceof Relation) || couldBeCyclic((Relation) selectedObject))
      			&& key.isPK()) {
      		btnAddAttributes.setEnabled(false);
      	} else {
      		btnAddAttributes.setEnabled(true);
      	}
      }
      }
    }
  }
  /**
   * A self-relation is always treated as cyclic. Otherwise it checks for an FK path back toward
   * the key's side. Example: if the key's container is the source, it asks whether the target
   * already reaches the source.
   */
  private boolean couldBeCyclic(Relation rel){
    if (rel.getSourceEntity() == rel.getTargetEntity()){
      return true;
	  } else if(key.getContainerWithKeyObject() == rel.getSourceEntity()){
		    return rel.getTargetEntity().hasFK_Rel_PathTo(rel.getSourceEntity());
		  }else{
		    return rel.getSourceEntity().hasFK_Rel_PathTo(rel.getTargetEntity());
		  }
      }

  private JPanel getImpactAnalysisPanel() {
		JPanel impactAnalysisPanel = createPage(IMPACT_ANALYSIS);
		tree = new JTree();
		// A toggle count of 50 stops ordinary double-clicks from expanding nodes, so the handler
		// below decides what a double-click does.
		tree.setToggleClickCount(50);
		tree.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					TreePath closestPathForLocation = tree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y);
					Object lastPathComponent = closestPathForLocation.getLastPathComponent();
					// Double-clicking a node that wraps a model object opens that object's
					// property dialog. A node without an object is expanded or collapsed instead.
					if (lastPathComponent instanceof ModelIdObjectSelection) {
						ModelIDObject object = ((ModelIdObjectSelection)lastPathComponent).getObject();
						if (object != null) {
							e.consume();
							object.showPropertyDialog();
						} else {
							if (tree.isCollapsed(closestPathForLocation)) {
								tree.expandPath(closestPathForLocation);
							} else {
								tree.collapsePath(closestPathForLocation);
							}
							e.consume();
						}
					}
				}
			}
		});
		impactAnalysisPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
		return impactAnalysisPanel;
	}

  @Override
	protected JTree initImpactAnalysisTreeModel() {
		tree.addTreeWillExpandListener(this);
		CompareTreeNavigationDesign treeModelAdapter = new CompareTreeNavigationDesign(new ImpA_KeyObject(
				this.key, null, true), false);
		ImpactTreeRenderer impactTreeRenderer = new ImpactTreeRenderer();
		tree.setModel(treeModelAdapter);
		tree.setCellRenderer(impactTreeRenderer);
		return tree;
	}

  @Override
	protected boolean canExit() {
    if (super.canExit()) {
      return checkRequiredProperties();
    }
    return false;
  }
  protected boolean checkRequiredProperties() {
    // An empty key shows an error naming the key, and closing the dialog is refused.
    if (selectedAttributesModel.isEmpty()) {
      JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                    MessageFormat.format(Messages.getString("EntityPropertiesDialogEx.IncompleteUIDdefinition"), key.getName()),
                                    Messages.getString("EntityPropertiesDialogEx.UIDColumnsAssignment"),
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    } else {
      return true;
    }
  }
  /**
   * Structured and collection types are rejected outright. Any other datatype is accepted only if
   * LogicalDatatype.canBeUsedForPK approves its name.
   */
  protected boolean canBeUsed(Attribute attr) {
    Datatype dt = attr.getDataType();
    String dataTypeName = dt.getName();
    return !(dt instanceof StructuredType) && !(dt instanceof CollectionType)
        && LogicalDatatype.canBeUsedForPK(dataTypeName);
  }
  /**
   * Acts only while a cell is being edited, which is when both the editing row and column are
   * non-negative.
   */
  private static void stopCellEditing(JTable table) {
    int col = table.getEditingColumn();
    int row = table.getEditingRow();
    if(col > -1 && row > -1){
      TableCellEditor cellEditor = table.getCellEditor(row, col);
      cellEditor.stopCellEditing();
    }
  }
}
