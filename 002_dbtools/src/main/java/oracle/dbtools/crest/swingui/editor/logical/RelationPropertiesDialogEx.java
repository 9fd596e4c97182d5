/*
 * Swing properties dialog for a logical relation: it shows the relation's entities, cardinalities,
 * optionality, dominant role, identifying flag, delete rule, generated attributes, impact tree and
 * dynamic properties on pages listed in a navigation tree. initTree builds every page and creates
 * the widgets, and initProperties then fills them from the relation, so the pages must exist
 * before initProperties runs. Listeners on the cardinality, dominant role and identifying widgets
 * keep the enabled and checked states consistent with each other. On OK, setProperties writes the
 * widgets back to the relation, replacing the relation with a new one when either end entity
 * changed. On cancel, onCancel removes an object that showForFirstTime() reports as new.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.impact.ImpA_Relation;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.logical.Relation.Cardinality;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RelationPropertiesDialogEx extends LogicalObjectPropertiesDialog
{
  // The relation being edited; setProperties may swap it for a new relation when an end entity
  // changes.
  private Relation relation;
  private JTextField tfLongName;
  private JPanel pnCardinality;

  private JTextField tfNameOnSource;
  private JComboBox cbSourceEntity;
  private JComboBox cbSourceCardinality;
  private JCheckBox chSourceOptional;
  private JComboBox cbSourceEntitySynonym;
  // Source entity as loaded, or as set by the last entity change; setProperties compares it with
  // the source combo to decide whether the relation must be rebuilt.
  private Entity oldSource;

  private JTextField tfNameOnTarget;
  private JComboBox cbTargetEntity;
  private JComboBox cbTargetCardinality;
  private JCheckBox chTargetOptional;
  private JComboBox cbTargetEntitySynonym;
  // Target entity counterpart of oldSource, used the same way by setProperties.
  private Entity oldTarget;

  private JComboBox cbDominantRole;
  private JComboBox cbDeleteRule;
  private JCheckBox chIdentifying;

  private JTree tree;
  // Placeholder entry in the dominant role combo; setProperties turns its selection into a null
  // dominant role, and isIdentifyingVisible treats it as "no dominant role".
  private Entity noneEntity;

  private JPanel pnAttributes;
  // Rows of the attributes table; AttributesModel reads this list directly, so it must be refilled
  // (initAttributes) before the table is shown.
  private List<Attribute> attributesList;

  // The object given to the constructor, kept so that onCancel can remove it.
  private DesignObject obj;

  // Compared with the selected page's panel name in the tree listener; getAttributesPanel creates
  // its page with the same message key.
  private final static String ATTRIBUTES_TAB_NAME = Messages
    .getString("RelationPropertiesDialogEx.Attributes"); //$NON-NLS-1$

  private static final Logger LOGGER = new Logger(RelationPropertiesDialogEx.class);

  public RelationPropertiesDialogEx(ApplicationView view, DesignObject obj)
  {
    super(view, obj);
    this.obj = obj;
  }

  // Caption of the dialog
  public String getCaption()
  {
    return Messages.getString("RelationPropertiesDialogEx.RelationProperties"); //$NON-NLS-1$
  }

  protected int getMinimumWidth()
  {
    return 800;
  }

  protected int getMinimumHeight()
  {
    return 480;
  }

  // Initialization and filling all the values of the dialog by relation values
  public void initProperties(DesignObject object)
  {
    // Any other object type leaves the dialog unfilled. Combos are filled and given their initial
    // selection before their listeners are added, so loading the values does not run the handlers.
    if (object instanceof Relation)
    {
      relation = (Relation)object;

      // Fetched before the combos are filled because the dominant role combo falls back to it when
      // the relation has no dominant role.
      noneEntity = relation.getNONEEntity();
      initDefaults();

      oldSource = relation.getSourceEntity();
      oldTarget = relation.getTargetEntity();

      tfLongName.setText(relation.toString());
      tfNameOnSource.setText(relation.getNameOnSource());

      fillComboItems(Relation.getCardinalityChoices(), cbTargetCardinality, false);
      cbTargetCardinality.setSelectedItem(relation.getTargetCardinality());
      chSourceOptional.setSelected(relation.isOptionalSource());
      cbTargetCardinality.addActionListener(setDominantRoleState());


      fillComboItems(Relation.getCardinalityChoices(), cbSourceCardinality, false);
      cbSourceCardinality.setSelectedItem(relation.getSourceCardinality());
      cbSourceCardinality.addActionListener(setDominantRoleState());

      tfNameOnTarget.setText(relation.getNameOnTarget());
      chTargetOptional.setSelected(relation.isOptionalTarget());

      // Both entity combos list every entity of the logical design, so the user can move either
      // end of the relation to another entity.
      fillComboItems(getDesignObject().getDesign().getLogicalDesign().getEntitySet().toArray(), cbSourceEntity, false);
      cbSourceEntity.setSelectedItem(oldSource);
      cbSourceEntity.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent arg0)
        {
          // Changing the entity empties its view combo first; if the new entity has no views in
          // the current diagram, the combo then stays empty.
          cbSourceEntitySynonym.removeAllItems();
          fillSourceSynonymComboBox();
        }
      });

      fillComboItems(getDesignObject().getDesign().getLogicalDesign().getEntitySet().toArray(), cbTargetEntity, false);
      cbTargetEntity.setSelectedItem(oldTarget);
      cbTargetEntity.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent arg0)
        {
          cbTargetEntitySynonym.removeAllItems();
          fillTargetSynonymComboBox();
        }
      });

      DesignPartView currentDPV = getAppView().getCurrentDPV();
      if (relation.getSourceEntity().getDesignPart() != currentDPV.getDesignPart())
      {
        @SuppressWarnings("unused")
        DesignPartView anotherDPV = relation.getSourceEntity().getDesignPart().getMainView();
      }

      fillSourceSynonymComboBox();

      DesignPartView targetCurrentDPV = getAppView().getCurrentDPV();
      if (relation.getTargetEntity().getDesignPart() != targetCurrentDPV.getDesignPart())
      {
        @SuppressWarnings("unused")
        DesignPartView anotherDPV = relation.getTargetEntity().getDesignPart().getMainView();
      }

      fillTargetSynonymComboBox();

      fillComboItems(relation.initDominatRole(), cbDominantRole, false);
      if (relation.getDominantRole() != null)
      {
        cbDominantRole.setSelectedItem(relation.getDominantRole());
      }
      else
      {
        cbDominantRole.setSelectedItem(noneEntity);
      }
      // Unlike the other fields, the dominant role is written to the relation as soon as it is
      // picked, before OK, and the identifying and optionality states are recomputed from it.
      cbDominantRole.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          relation.setDominantRole((Entity)cbDominantRole.getSelectedItem());
          setIdentifyingVisible(isIdentifyingVisible());
          enableOptionality();
        }
      });

      chIdentifying.setSelected(relation.isIdentifying());
      chIdentifying.setEnabled(isIdentifyingVisible());
      chIdentifying.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          enableOptionality();
        }
      });

      // Applied once after the initial values are set so the optionality checkboxes start with the
      // same enabled state the listeners would give them.
      enableOptionality();

      setDomainRoleVisible(isDominantRoleVisible());

      fillComboItems(FKIndexAssociation.OPTIONAL_CHILD_DELETE_RULES, cbDeleteRule, false);
      cbDeleteRule.setSelectedItem(relation.getDeleteRule());

      initAttributes();
      initMeasurements();
      initChangeRequests();
      initResponsibleParties();
      initDocuments();

      // The dynamic properties table is rebuilt from the relation's current name/value pairs;
      // updateUI repaints it after the list has been replaced.
      dynamicPropertiesList.clear();
      Iterator propertyNames = relation.getPropertyNames();
      while (propertyNames.hasNext())
      {
        String propertyName = (String)propertyNames.next();
        String property = relation.getProperty(propertyName);
        DynamicProperty dynamicProperty = new DynamicProperty(propertyName, property);
        dynamicPropertiesList.add(dynamicProperty);
      } 
      dynamicPropertiesTable.updateUI();
    }
  }

  // Action on click OK
  // Set properties of relation from dialog to relation
  protected void setProperties()
  {
    // An identifying relation is checked first: source and target are worked out from the
    // cardinalities (value 0 on the source side swaps the two combos, value 0 on the target side
    // keeps them, otherwise the dominant role is the source). If that gives the same entity, or
    // the source already has a relation path to the target, a warning is shown and the identifying
    // box is cleared, so the save below stores the relation as non-identifying.
    if (this.chIdentifying.isSelected())
    {
      Cardinality selectedItem = (Cardinality)this.cbSourceCardinality.getSelectedItem();
      Cardinality targetCardinality = (Cardinality)this.cbTargetCardinality.getSelectedItem();

       Entity source = null;
       Entity target = null;

      if (selectedItem.getValue() == 0) {
        source = (Entity)this.cbTargetEntity.getSelectedItem();
        target = (Entity)this.cbSourceEntity.getSelectedItem();
      } else if (targetCardinality.getValue() == 0) {
        source = (Entity)this.cbSourceEntity.getSelectedItem();
        target = (Entity)this.cbTargetEntity.getSelectedItem();
      } else {
        source = (Entity)this.cbDominantRole.getSelectedItem();
        target = (Entity)this.cbTargetEntity.getSelectedItem();
        // With equal cardinalities the dominant role may be the target entity; the other end is
        // then taken from the source combo so the pair is not the same entity.
        if (source == target) {
          target = (Entity)this.cbSourceEntity.getSelectedItem();
        }
      }

      String message = null;

      if (source == target) {
        message = Messages.getString("RelationPropertiesDialogEx.RecursiveRelationship");
        JOptionPane.showMessageDialog(Ide.getMainWindow(), message, Messages.getString("RelationPropertiesDialogEx.RelationChange"), 2);

        this.chIdentifying.setSelected(false);
        this.chTargetOptional.setEnabled(true);
        this.chSourceOptional.setEnabled(true);
      } else if (source.hasRelPathTo(target)) {
        message = Messages.getString("RelationPropertiesDialogEx.CiclicReferenceCreated");
        JOptionPane.showMessageDialog(Ide.getMainWindow(), message, Messages.getString("RelationPropertiesDialogEx.RelationChange"), 2);

        this.chIdentifying.setSelected(false);
        this.chTargetOptional.setEnabled(true);
        this.chSourceOptional.setEnabled(true);
      }
    }
    // When either entity combo differs from the stored ends, a new relation is built, the old one
    // is removed and the dialog is pointed at the new one; rel and relation refer to the same
    // object from here on.
    Relation rel = relation;
    if (!(oldSource.equals(cbSourceEntity.getSelectedItem())) || 
       (!(oldTarget.equals(cbTargetEntity.getSelectedItem())))) {
    	// A synonym combo is empty when its entity has no view in the current diagram, so
    	// createRelation takes the entities from the entity combos.
    	rel = createRelation((TVEntity)cbSourceEntitySynonym.getSelectedItem(), (TVEntity)cbTargetEntitySynonym.getSelectedItem());
      relation.remove(); 
    	// The new ends become the baseline, so a second OK without further entity changes does not
    	// rebuild the relation again.
    	oldSource = rel.getSourceEntity();
    	oldTarget = rel.getTargetEntity();
      
      setDesignObject(rel);
      // copy(rel) is called on the old object before the field is switched, so later code in this
      // method and in other pages works on the new relation.
      relation.copy(rel);
      relation = rel;
    }

    try {
      rel.setName(tfName.getText());
      rel.setComment(taComments.getText());
      rel.setCommentInRDBMS(taCommentsInRDBMS.getText());
      rel.setNotes(taNotes.getText());
      rel.setNameOnSource(tfNameOnSource.getText());

      // Cardinality-change firing is off while the other fields are set and back on just before
      // the target cardinality, so that setter is the only one made with firing enabled.
      rel.setFireCardinalityChange(false);

      rel.setOptionalSource(chSourceOptional.isSelected());

      rel.setSourceCardinality(cbSourceCardinality.getSelectedItem());
      rel.setNameOnTarget(tfNameOnTarget.getText());

      rel.setOptionalTarget(chTargetOptional.isSelected());
      // relation and rel are the same object here, so either may be used; the placeholder entity
      // is stored as null.
      if (cbDominantRole.getSelectedItem().equals(noneEntity))
      {
        relation.setDominantRole(null);
      }
      else
      {
        relation.setDominantRole((Entity)cbDominantRole.getSelectedItem());
      }

      rel.setIdentifying(chIdentifying.isSelected());
      rel.setDeleteRule((String) cbDeleteRule.getSelectedItem());

      rel.setFireCardinalityChange(true);

      rel.setTargetCardinality(cbTargetCardinality.getSelectedItem());

      rel.setSourceTV((TVEntity) cbSourceEntitySynonym.getSelectedItem());
      rel.setTargetTV((TVEntity) cbTargetEntitySynonym.getSelectedItem());
      
      setEngineering();

      setMeasurements();
      setChangeRequests();
      setResponsibleParties();
      setDocuments();
      
      tfLongName.setText(relation.toString());

      // Every diagram view of the relation recomputes its edge and redraws its labels so the new
      // names and cardinalities show up.
      List<TVRelation> allTVRelations = rel.getAllTVRelations();
      for (Iterator iterator = allTVRelations.iterator(); iterator.hasNext();)
      {
        TVRelation tvRelation = (TVRelation)iterator.next();
        tvRelation.resetEdgeParams();
        tvRelation.displayLabels();
      }

    } catch (Exception e) {
      LOGGER.error("Error setting Relation's properties!", e);  //$NON-NLS-1$
    }
    
    // An open cell editor is stopped first so a value still being typed is in
    // dynamicPropertiesList before it is copied; the relation's properties are cleared so rows
    // deleted in the table are dropped.
    stopCellEditing(dynamicPropertiesTable);
    relation.clearProperties();
    for (DynamicProperty dynamicProperty : dynamicPropertiesList)
    {
      relation.setProperty(dynamicProperty.getName(), dynamicProperty.getValue());
    }
  }

  protected void initTree(DefaultMutableTreeNode root)
  {
    // The order of these calls is the order of the pages in the navigation tree.
    addToTree(root, getCardinalityPanel());
    addToTree(root, getEngineeringPanel());
    addToTree(root, getCommentsPanel());
    addToTree(root, getCommentsInRDBMSPanel());
    addToTree(root, getNotesPanel());
    addToTree(root, getAttributesPanel());

    addToTree(root, getImpactAnalysisPanel());
    addToTree(root, getMeasurementsPanel());
    addToTree(root, getChangeRequestsPanel());
    addToTree(root, getResPartiesPanel());
    addToTree(root, getDocumentsPanel());
    addToTree(root, getDynamicPropertiesPanel());
    addToTree(root, getSummaryPanel());

    getTree().addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        // When the attributes page is selected after another page, its rows are recomputed, so
        // attributes generated since the dialog opened appear. With no previous selection (the
        // first selection) this refresh is skipped.
        if ((e.getOldLeadSelectionPath() != null) &&
          (((JPanel)((DefaultMutableTreeNode)e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject()).
          getName().equals(ATTRIBUTES_TAB_NAME)))
        {
          initAttributes();
        }
      }
    });
  }

  protected String getHelpIndex()
  {
    return "RELATION_PROPERTIES_DIALOG";
  }

  protected JPanel getCardinalityPanel()
  {
    // Built once and cached; later calls return the same page and widgets.
    if (pnCardinality == null)
    {
      pnCardinality = createPage(Messages.getString("RelationPropertiesDialogEx.General"));

      JPanel top = new JPanel(new BorderLayout());

      JPanel panelTop_1 = new JPanel(new GridLayout(2, 1, 10, 10));

      JLabel label = new JLabel(LB_NAME);
      label.setPreferredSize(getDefaultSize());
      tfName = new JTextField();
      tfName.setPreferredSize(getDefaultSize());
      tfName.setEnabled(isEditable());

      JLabel label_2 = new JLabel(LB_LONG_NAME);
      label_2.setPreferredSize(getDefaultSize());
      tfLongName = new JTextField();
      tfLongName.setPreferredSize(getDefaultSize());
      tfLongName.setEditable(false);

      JPanel panel = new JPanel(new BorderLayout());
      panel.add(label, BorderLayout.WEST);
      panel.add(tfName, BorderLayout.CENTER);
      panelTop_1.add(panel);

      JPanel panel_6 = new JPanel(new BorderLayout());
      panel_6.add(label_2, BorderLayout.WEST);
      panel_6.add(tfLongName, BorderLayout.CENTER);
      panelTop_1.add(panel_6);
      top.add(panelTop_1, BorderLayout.NORTH);

      JPanel center = new JPanel(new BorderLayout());
      center.setBorder(BorderFactory.createEmptyBorder(5, 0, 3, 0));

      JPanel panelTop = new JPanel(new BorderLayout());

      JPanel panel_1 = new JPanel(new GridLayout(1, 2));

      JPanel panelLeft = new JPanel(new GridLayout(0, 1, 10, 10));
      panelLeft.setBorder(BorderFactory.createTitledBorder(Messages.
        getString("RelationPropertiesDialogEx.SourceCardinality")));

      JPanel panelRight = new JPanel(new GridLayout(0, 1, 10, 10));
      panelRight.setBorder(BorderFactory.createTitledBorder(Messages.
        getString("RelationPropertiesDialogEx.TargetCardinality")));

      // The left box, titled for the source, holds the source entity with the target cardinality
      // and the source optional flag; the right box holds the target entity with the source
      // cardinality and the target optional flag.
      initLeftPanel(panelLeft);
      initRightPanel(panelRight);

      panel_1.add(panelLeft);
      panel_1.add(panelRight);
      panelTop.add(panel_1, BorderLayout.NORTH);

      JPanel panelCenter = new JPanel(new BorderLayout());

      // Three rows of two cells; the empty panel in each row's second cell keeps the labelled
      // control to half the width.
      JPanel panelCenter_1 = new JPanel(new GridLayout(3, 3, 10, 10));

      JLabel lbDominant = new JLabel(LB_DOMINANT);
      lbDominant.setPreferredSize(getDefaultSize());
      cbDominantRole = new JComboBox();
      cbDominantRole.setPreferredSize(getDefaultSize());

      JPanel panel_5 = new JPanel(new BorderLayout());
      panel_5.add(lbDominant, BorderLayout.WEST);
      panel_5.add(cbDominantRole, BorderLayout.CENTER);
      panelCenter_1.add(panel_5);
      panelCenter_1.add(new JPanel());

      JLabel lbIdentifying = new JLabel(LB_IDENTIFYING);
      lbIdentifying.setPreferredSize(getDefaultSize());
      chIdentifying = new JCheckBox();
      chIdentifying.setPreferredSize(getDefaultSize());

      JPanel panel_2 = new JPanel(new BorderLayout());
      panel_2.add(lbIdentifying, BorderLayout.WEST);
      panel_2.add(chIdentifying, BorderLayout.CENTER);
      panelCenter_1.add(panel_2);
      panelCenter_1.add(new JPanel());

      JLabel lbDeleteRule = new JLabel(LB_DELETE_RULE);
      lbDeleteRule.setPreferredSize(getDefaultSize());
      cbDeleteRule = new JComboBox();
      cbDeleteRule.setPreferredSize(getDefaultSize());
      lbDeleteRule.setToolTipText(DELETE_RULE_TIP);
      cbDeleteRule.setToolTipText(DELETE_RULE_TIP);

      JPanel panel_3 = new JPanel(new BorderLayout());
      panel_3.add(lbDeleteRule, BorderLayout.WEST);
      panel_3.add(cbDeleteRule, BorderLayout.CENTER);
      panelCenter_1.add(panel_3);
      panelCenter_1.add(new JPanel());
      panelCenter.add(panelCenter_1);

      center.add(panelTop, BorderLayout.NORTH);

      JPanel bottom = new JPanel(new BorderLayout());
      bottom.setBorder(BorderFactory.createEmptyBorder(5, 0, 3, 0));
      bottom.add(panelCenter, BorderLayout.NORTH);
      center.add(bottom, BorderLayout.CENTER);

      top.add(center, BorderLayout.CENTER);
      pnCardinality.add(top);
    }
    return pnCardinality;
  }

  private void initLeftPanel(JPanel panelLeft)
  {
    JLabel lbSource = new JLabel(LB_SOURCE);
    lbSource.setPreferredSize(getDefaultSize());
    cbSourceEntity = new JComboBox();
    cbSourceEntity.setPreferredSize(getDefaultSize());
    cbSourceEntity.setEnabled(true);
    panelLeft.add(createRow(lbSource, cbSourceEntity));

    JLabel lbNameOnSource = new JLabel(LB_NAME_ON_SOURCE);
    lbNameOnSource.setPreferredSize(getDefaultSize());
    tfNameOnSource = new JTextField();
    tfNameOnSource.setPreferredSize(getDefaultSize());
    panelLeft.add(createRow(lbNameOnSource, tfNameOnSource));

    JLabel lbSourceSnm = new JLabel(LB_SOURCE_ENTITY_SYNONYM);
    lbSourceSnm.setPreferredSize(getDefaultSize());
    cbSourceEntitySynonym = new JComboBox();
    cbSourceEntitySynonym.setPreferredSize(getDefaultSize());
    panelLeft.add(createRow(lbSourceSnm, cbSourceEntitySynonym));

    JLabel lbTargetCarity = new JLabel(LB_TARGET_CARDINALITY);
    lbTargetCarity.setPreferredSize(getDefaultSize());
    lbTargetCarity.setToolTipText(Messages.
      getString("RelationPropertiesDialogEx.DefinesTargetSingleMultiple"));
    cbTargetCardinality = new JComboBox();
    cbTargetCardinality.setPreferredSize(getDefaultSize());
    cbTargetCardinality.setToolTipText(lbTargetCarity.getToolTipText());
    panelLeft.add(createRow(lbTargetCarity, cbTargetCardinality));

    JLabel lbSourceOptional = new JLabel(LB_SOURCE_OPTIONAL);
    lbSourceOptional.setPreferredSize(getDefaultSize());
    lbSourceOptional.setToolTipText(Messages.
      getString("RelationPropertiesDialogEx.DefinesSourceOptionalMandatory"));
    chSourceOptional = new JCheckBox();
    chSourceOptional.setPreferredSize(getDefaultSize());
    chSourceOptional.setToolTipText(lbSourceOptional.getToolTipText());
    panelLeft.add(createRow(lbSourceOptional, chSourceOptional));
  }

  // Each returned listener recomputes the dominant role enablement, then identifying enablement,
  // then optionality; identifying depends on the dominant role state, so this order is kept.
  private ActionListener setDominantRoleState()
  {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setDomainRoleVisible(isDominantRoleVisible());
        setIdentifyingVisible(isIdentifyingVisible());
        enableOptionality();
      }
    };
  }

  // True only for equal cardinalities whose value is not 0 and different source and target
  // entities; e.g. value 1 on both sides between two entities gives true, while the same
  // cardinalities on a recursive relation give false.
  public boolean isDominantRoleVisible() {
    Cardinality selectedItem = (Cardinality)cbSourceCardinality.getSelectedItem();
    Cardinality targetCardinality = (Cardinality)cbTargetCardinality.getSelectedItem();
    if (selectedItem.equals(targetCardinality)) {
      if (selectedItem.getValue() == 0) {
        return false;
      }
      if (cbSourceEntity.getSelectedItem() == cbTargetEntity.getSelectedItem())
      {
        return false;
      }
      return true;
    }
    return false;
  }

  public void setDomainRoleVisible(boolean enable) {
    cbDominantRole.setEnabled(enable);
  }

  // Besides answering, this clears the identifying box whenever it returns false.
  private boolean isIdentifyingVisible() {
    Cardinality selectedItem = (Cardinality)cbSourceCardinality.getSelectedItem();
    Cardinality targetCardinality = (Cardinality)cbTargetCardinality.getSelectedItem();

    // The branch is entered when both cardinalities are equal and either their value is 0, no
    // dominant role is chosen, or the dominant role is disabled; any other case, including unequal
    // cardinalities, returns true.
    if ((selectedItem.equals(targetCardinality)) && ((!selectedItem.equals(targetCardinality)) || (selectedItem.getValue() == 0) || (cbDominantRole.getSelectedItem().equals(noneEntity)) || (!isDominantRoleVisible())))
    {
      // Inside that branch identifying is still allowed for value 1 on both sides with exactly one
      // end optional; e.g. source optional checked and target optional unchecked gives true.
      if (((selectedItem.getValue() == 1) && (targetCardinality.getValue() == 1)) && 
        (chSourceOptional.isSelected() != chTargetOptional.isSelected()))
      {
        return true;
      }
      chIdentifying.setSelected(false); return false;
    }
    return true;
  }

  private void setIdentifyingVisible(boolean enable)
  {
    chIdentifying.setEnabled(enable);
  }

  private void initRightPanel(JPanel panelRight)
  {
    JLabel lbTarget = new JLabel(LB_TARGET);
    lbTarget.setPreferredSize(getDefaultSize());
    cbTargetEntity = new JComboBox();
    cbTargetEntity.setPreferredSize(getDefaultSize());
    cbTargetEntity.setEnabled(true);
    panelRight.add(createRow(lbTarget, cbTargetEntity));

    JLabel lbNameOnTarget = new JLabel(LB_NAME_ON_TARGET);
    lbNameOnTarget.setPreferredSize(getDefaultSize());
    tfNameOnTarget = new JTextField();
    tfNameOnTarget.setPreferredSize(getDefaultSize());
    panelRight.add(createRow(lbNameOnTarget, tfNameOnTarget));

    JLabel lbTargetSnm = new JLabel(LB_TARGET_ENTITY_SYNONYM);
    lbTargetSnm.setPreferredSize(getDefaultSize());
    cbTargetEntitySynonym = new JComboBox();
    cbTargetEntitySynonym.setPreferredSize(getDefaultSize());
    panelRight.add(createRow(lbTargetSnm, cbTargetEntitySynonym));

    JLabel lbSourceCarity = new JLabel(LB_SOURCE_CARDINALITY);
    lbSourceCarity.setPreferredSize(getDefaultSize());
    lbSourceCarity.setToolTipText(Messages.
      getString("RelationPropertiesDialogEx.DefinesSourceSingleMultiple"));
    cbSourceCardinality = new JComboBox();
    cbSourceCardinality.setPreferredSize(getDefaultSize());
    cbSourceCardinality.setToolTipText(lbSourceCarity.getToolTipText());
    panelRight.add(createRow(lbSourceCarity, cbSourceCardinality));

    JLabel lbTargetOptional = new JLabel(LB_TARGET_OPTIONAL);
    lbTargetOptional.setPreferredSize(getDefaultSize());
    lbTargetOptional.setToolTipText(Messages.
      getString("RelationPropertiesDialogEx.DefinesTargetOptionalMandatory"));
    chTargetOptional = new JCheckBox();
    chTargetOptional.setPreferredSize(getDefaultSize());
    chTargetOptional.setToolTipText(lbTargetOptional.getToolTipText());
    panelRight.add(createRow(lbTargetOptional, chTargetOptional));
  }

  // A non-identifying relation leaves both optional boxes free. An identifying one forces one end
  // to mandatory: with unequal cardinalities the end whose cardinality value is 0 decides which
  // box is locked, and with equal cardinalities the dominant role decides.
  private void enableOptionality() {
    if (!this.chIdentifying.isSelected()) {
      this.chTargetOptional.setEnabled(true);
      this.chSourceOptional.setEnabled(true);
    } else {
      Cardinality source = (Cardinality)this.cbSourceCardinality.getSelectedItem();
      Cardinality target = (Cardinality)this.cbTargetCardinality.getSelectedItem();
      // E.g. source cardinality value 0 and target value 1 locks and clears the source optional
      // box; any other unequal pair locks and clears the target box.
      if (!source.equals(target)) {
        if (source.getValue() == 0) {
          this.chSourceOptional.setEnabled(false);
          this.chSourceOptional.setSelected(false);
        } else {
          this.chTargetOptional.setEnabled(false);
          this.chTargetOptional.setSelected(false);
        }
      } else if ((Entity)this.cbDominantRole.getSelectedItem() == this.relation.getTargetEntity()) {
        this.chSourceOptional.setEnabled(false);
        this.chSourceOptional.setSelected(false);
        this.chTargetOptional.setEnabled(true);
      } else {
        this.chTargetOptional.setEnabled(false);
        this.chTargetOptional.setSelected(false);
        this.chSourceOptional.setEnabled(true);
      }
    }
  }
  
  // Only AbstractButton components take part; a button is selected when its action has exactly the
  // same class as the given action, so at most buttons of that one action class stay selected.
  protected void updateToolbar(MDBAction action){
    Component[] components = getAppView().getDPVLogical().getController().getJToolBar().getComponents();
    for (int i = 0; i < components.length; i++) {
      Component component = components[i];
      if(component instanceof AbstractButton){
        AbstractButton button = (AbstractButton)component;
        if(action.getClass() == button.getAction().getClass()){
          button.setSelected(true);
       }else{
         button.setSelected(false);
       }
      }
    }
  }

  // The new relation gets its entities from the entity combos, is added to every diagram, and its
  // top view is connected. A null view, for an entity not shown in the current diagram, is skipped.
  private Relation createRelation(TVEntity source, TVEntity target)
  {
    // The entity combos, not the views, define the ends, so the relation is valid even when both
    // view arguments are null.
    Relation newRelation = this.getDesignObject().getDesign().getLogicalDesign().createRelation(0);

    newRelation.setSourceEntity((Entity)cbSourceEntity.getSelectedItem());
    newRelation.setTargetEntity((Entity)cbTargetEntity.getSelectedItem());
    newRelation.setSourceTV(source);
    newRelation.setTargetTV(target);
    newRelation.addToAllDPVs();
    ((TVRelation)newRelation.getTopView()).addConnection();
    return newRelation;
  }

  // Lists the selected source entity's views in the current diagram and then selects the
  // relation's source view there; when getViewsForDPV returns null the combo is not refilled.
  private void fillSourceSynonymComboBox() {
    DesignPartView dpv = getAppView().getCurrentDPV();
    Entity entity = (Entity)cbSourceEntity.getSelectedItem();
    List list = new ArrayList();
    if (entity.getViewsForDPV(dpv) != null) {
      list.addAll(entity.getViewsForDPV(dpv));
      fillComboItems(list.toArray(), cbSourceEntitySynonym, false);
    }

    cbSourceEntitySynonym.setSelectedItem(relation.getSourceTV(dpv));
  }

  // Target counterpart of fillSourceSynonymComboBox, working the same way on the target combos.
  private void fillTargetSynonymComboBox() {
  	DesignPartView currentDPV = getAppView().getCurrentDPV();
    Entity targetEntity = (Entity)cbTargetEntity.getSelectedItem();
    List targetLst = new ArrayList();
    if (targetEntity.getViewsForDPV(currentDPV) != null) {
      targetLst.addAll(targetEntity.getViewsForDPV(currentDPV));
      fillComboItems(targetLst.toArray(), cbTargetEntitySynonym, false);
    }
    cbTargetEntitySynonym.setSelectedItem(relation.getTargetTV(currentDPV));
  }

  // A new page and tree are made on each call; the tree field keeps the latest tree for
  // initImpactAnalysisTreeModel.
  private JPanel getImpactAnalysisPanel()
  {
    JPanel pnImpact = createPage(IMPACT_ANALYSIS);
    tree = new JTree();
    //disable expand/collapse except for pressing [+] icon
    tree.setToggleClickCount(50);
    tree.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          if (e.getClickCount() == 2) {
            TreePath tp = tree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y);
            Object object = tp.getLastPathComponent();

            // Only ModelIdObjectSelection nodes react to a double-click: one that carries an
            // object opens that object's properties dialog, and one without an object is expanded
            // or collapsed by hand instead.
            if (object instanceof ModelIdObjectSelection) {
              ModelIdObjectSelection selectedNode = (ModelIdObjectSelection)object;

              ModelIDObject node = selectedNode.getObject();

              if (node != null) {
                e.consume();
                node.showPropertyDialog();
              } else {
                if (tree.isCollapsed(tp))
                  tree.expandPath(tp);
                else {
                  tree.collapsePath(tp);
                }
                e.consume();
              }
            }
          }
        }
    });
    pnImpact.add(new JScrollPane(tree), BorderLayout.CENTER);
    return pnImpact;
  }

  // The tree shows the impact of the current relation; it must already exist, so
  // getImpactAnalysisPanel has to run first, and the dialog itself is registered to be told before
  // nodes expand.
  protected JTree initImpactAnalysisTreeModel()
  {
    tree.addTreeWillExpandListener(this);
    CompareTreeNavigationDesign model = new CompareTreeNavigationDesign(new ImpA_Relation(relation, null, true), false);

    ImpactTreeRenderer renderer = new ImpactTreeRenderer();
    tree.setModel(model);
    tree.setCellRenderer(renderer);
    return tree;
  }

  // Built once; the list is created here, so initAttributes can only run after this page exists.
  protected JPanel getAttributesPanel() {
    if (pnAttributes == null) {
      pnAttributes = createPage(Messages.
        getString("RelationPropertiesDialogEx.Attributes"));

      attributesList = new ArrayList();
      JTable table = new JTable(new AttributesModel());
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      JPanel tablePanel = new JPanel(new BorderLayout());
      tablePanel.add(new JScrollPane(table));
      pnAttributes.add(tablePanel);
    }
    return pnAttributes;
  }

  // Collects the attributes that the target entity and then the source entity report as generated
  // by this relation; either end may be null and is then skipped.
  private void initAttributes()
  {
    ContainedObject[] attrs;
    attributesList.clear();

    Entity entity = relation.getTargetEntity();
    if (entity != null) {
      attrs = entity.getAllElementsGeneratedBy(relation.getObjectID());
      for (int i = 0; i < attrs.length; i++) {
        attributesList.add((Attribute)attrs[i]);
      }
    }

    Entity source = relation.getSourceEntity();
    if (source != null) {
      // For a recursive relation the source is the same entity as the target, so it is not read
      // twice and no attribute is listed twice.
      if (entity != source) {
        attrs = source.getAllElementsGeneratedBy(relation.getObjectID());
        for (int i = 0; i < attrs.length; i++)
          attributesList.add((Attribute)attrs[i]);
      }
    }
  }

  // Does nothing when no cell is being edited; the editing row and column are -1 in that case.
  private static void stopCellEditing(JTable table) {
    int columnIndex = table.getEditingColumn();
    int rowIndex = table.getEditingRow();

    if ((columnIndex > -1) && (rowIndex > -1)) {
      TableCellEditor cellEditor = table.getCellEditor(rowIndex, columnIndex);
      cellEditor.stopCellEditing();
    }
  }

  // Cancel removes the object only when showForFirstTime() reports true; a failure during removal
  // is logged and the dialog still closes through the base class.
  protected void onCancel() { if (obj.showForFirstTime()) {
      try {
        obj.remove();
      } catch (Exception e) {
        LOGGER.error("Error when removing relation!", e);  //$NON-NLS-1$
      }
    }
  }

  // Read-only table model over attributesList: column 0 shows each attribute's parent and column 1
  // its name.
  public class AttributesModel extends AbstractTableModel
  {
    public AttributesModel()
    {
    }

    public int getColumnCount()
    {
      return 2;
    }

    public int getRowCount()
    {
      return attributesList.size();
    }

    public String getColumnName(int columnIndex)
    {
      if (columnIndex == 0) {
        return Messages.getString("RelationPropertiesDialogEx.Entity");
      }
      if (columnIndex == 1) {
        return Messages.getString("RelationPropertiesDialogEx.Attribute");
      }

      return "";
    }

    public boolean isCellEditable(int rowIndex, int colIndex) {
      return false;
    }

    /**
     * The column class is taken from the first row's value, so it follows whatever type
     * getParent() and getName() return.
     */
    public Class getColumnClass(int c)
    {
      return getValueAt(0, c).getClass();
    }

    /**
     * Any column index other than 0 returns the attribute name.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      if (columnIndex == 0) {
        return ((Attribute)attributesList.get(rowIndex)).
          getParent();
      }

      return ((Attribute)attributesList.get(rowIndex)).getName();
    }
  }
}
