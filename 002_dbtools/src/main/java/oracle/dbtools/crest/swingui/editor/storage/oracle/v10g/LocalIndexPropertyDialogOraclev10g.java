/*
 * Builds a Swing dialog that edits the storage properties one local index keeps for one partition
 * in an Oracle storage design. The constructor sorts its two model objects by type into at most
 * one partition field and at most one index field. It then uses that pair to look up the
 * LocalIndexProperties record that every later step reads and writes. Controls are built first,
 * filled from that record by initProperties, and written back by setProperties. Hash partitions
 * get fewer controls. A second tab lets the user move tablespaces between two lists, whose chosen
 * object IDs are kept as a '|'-joined string.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Holds the edited partition and index, the properties record and every control, so the build,
 * load and save methods all work on the same state.
 */
public class LocalIndexPropertyDialogOraclev10g extends AbstractOraclePropertyDialog
{
  /**
   *
   * One and only one of these can be set by our constructor.
   */
  private IndexProxyOraclev10g              index                = null;

  /**
   * Set only when the index object is a bitmap join index; getCaption and getPropsForIndex then
   * take their bitmap join branch.
   */
  private BitmapJoinIndexOraclev10g         bji                  = null;

  /**
   * Set only when the index object is a unique key; selects the unique key caption and lookup
   * branch.
   */
  private UniqueOraclev10g                  unique               = null;

  /**
   * Set only when the index object is a primary key; selects the primary key caption and lookup
   * branch.
   */
  private PKProxyOraclev10g                 pk                   = null;

  /**
   *
   * One and only one of these can be set by our constructor.
   */
  private PartitionOraclev10g               partition            = null;

  private ListPartitionOraclev10g           listPartition        = null;

  /**
   * Besides selecting the lookup branch, a non-null hash partition suppresses the logging, segment
   * and spatial controls, and every later use of those controls tests this field first.
   */
  private HashPartitionOraclev10g           hashPartition        = null;

  /**
   * Used only by getPropsForIndex; initProperties and setProperties derive no partition list from
   * it, so with a list template the hash tablespace tab is disabled.
   */
  private ListStorageTemplatePartitionOraclev10g listTemplate    = null;

  /**
   * The record being edited; null when the constructor found no usable partition and index pair,
   * in which case initProperties and setProperties do nothing.
   */
  private LocalIndexProperties              lip;

  private JComboBox                         cbIndexTableSpace;

  /**
   * Created only when hashPartition is null and left null otherwise, which is why each use is
   * guarded by the same test.
   */
  private JComboBox                         cbIndexLogging;

  /**
   * Like cbIndexLogging, this combo exists only for non-hash partitions.
   */
  private JComboBox                         cbIndexSegment;

  private JIntegerField ifKeyCompression;

  private JPanel                            indexHashSubPartTS;

  private JButton                           bnAddIndexHashSubPartTS;

  private JButton                           bnRemoveIndexHashSubPartTS;

  private JList                             allIndexHashSubPartTSList;

  private JList                             selectedIndexHashSubPartTSList;

  /**
   * Available tablespaces; initProperties puts each design tablespace into exactly one of this
   * model and the selected model, and the Add and Remove listeners move items between them.
   */
  private DefaultListModel                  allIndexHashSubPartTSModel;

  private DefaultListModel                  selectedIndexHashSubPartTSModel;

  /**
   * Object IDs parsed from the stored '|'-separated string; initProperties uses it to decide which
   * list each tablespace starts in.
   */
  private InlineList                        indexHashPTSSet;

  private JTextField                        tfPartitionName;

  /**
   * Disabled unless the record is a spatial index.
   */
  private JComboBox                         cbSpLayerType;

  /**
   * Stays empty and disabled unless the record is a spatial index.
   */
  private JComboBox                         cbSpWorkTablespace;

  public LocalIndexPropertyDialogOraclev10g(ApplicationView iFrame, StorageDesign storageDesign, StorageObject partitionObject, StorageObject indexObject)
  {
    super(iFrame, storageDesign, partitionObject);
    // The instanceof tests are exclusive, so at most one partition field is set; an object of none
    // of these four types leaves all of them null.
    if (partitionObject instanceof PartitionOraclev10g)
    {
      partition = (PartitionOraclev10g) partitionObject;
    }
    else
      if (partitionObject instanceof ListPartitionOraclev10g)
      {
        listPartition = (ListPartitionOraclev10g) partitionObject;
      }
      else
        if (partitionObject instanceof HashPartitionOraclev10g)
        {
          hashPartition = (HashPartitionOraclev10g) partitionObject;
        }
        else
          if (partitionObject instanceof ListStorageTemplatePartitionOraclev10g)
          {
            listTemplate = (ListStorageTemplatePartitionOraclev10g) partitionObject;
          }
    // Same pattern for the index object: at most one of the four index fields is set.
    if (indexObject instanceof IndexProxyOraclev10g)
    {
      index = (IndexProxyOraclev10g) indexObject;
    }
    else
      if (indexObject instanceof BitmapJoinIndexOraclev10g)
      {
        bji = (BitmapJoinIndexOraclev10g) indexObject;
      }
      else
        if (indexObject instanceof UniqueOraclev10g)
        {
          unique = (UniqueOraclev10g) indexObject;
        }
        else
          if (indexObject instanceof PKProxyOraclev10g)
          {
            pk = (PKProxyOraclev10g) indexObject;
          }
    // The type fields must be set before this lookup, and lip must exist before initProperties
    // reads it at the end of the constructor.
    lip = getPropsForIndex();
    setTitle(getCaption());
    setHeight(340);
    // hashPartition is already known here, and it decides whether the logging, segment and spatial
    // controls are created at all.
    initLocalIndexes();
    initCommentsView();
    pack();
    CommonUtil.centerOnScreen(this);
    // Loading runs last, after every control it fills has been created.
    initProperties();
  }

  protected void initGeneralView()
  {
    super.initGeneralView();
  }

  /**
   * The table space combo must be built before the logging and segment combos, because both copy
   * its preferred size; reversing the order would fail with a null pointer.
   */
  public void initLocalIndexes()
  {
    initLocIndexPartitionName();
    initLocIndexTableSpace();
    initKeyCompression();
    if (hashPartition == null)
    {
      initLocIndexLogging();
      initIndexSegment();
      // Create the Spatial Index panel:
      initSpatialIndex();
    }
  }

  /**
   * Both spatial combos start disabled, and the work tablespace combo starts empty; initProperties
   * enables and fills them only for a spatial index, so other indexes just show them inactive.
   */
  private void initSpatialIndex()
  {
    JPanel spatialPanel = new JPanel(new SpringLayout());
    // The width is derived from the general panel's current width minus 20.
    spatialPanel.setPreferredSize(new Dimension(general.getWidth() - 20, 90));
    spatialPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("LocalIndexPropertyDialogOracle.SpatialIndex")));
    JLabel lbSpLayerType = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.ConstrainToLayerType"));
    spatialPanel.add(lbSpLayerType);
    this.cbSpLayerType = new JComboBox<>(Index.getConstrainLayerTypeChoices());
    cbSpLayerType.setEnabled(false);
    cbSpLayerType.setPreferredSize(tfName.getPreferredSize());
    spatialPanel.add(cbSpLayerType);
    // These offsets are relative to the spatial panel's own SpringLayout, not to the general
    // panel.
    setLabelConstraints((SpringLayout) spatialPanel.getLayout(), lbSpLayerType, 10);
    setObjectConstraints((SpringLayout) spatialPanel.getLayout(), cbSpLayerType, 10);
    JLabel lbSpWorkTablespace = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.WorkTablespace"));
    spatialPanel.add(lbSpWorkTablespace);
    this.cbSpWorkTablespace = new JComboBox<String>();
    cbSpWorkTablespace.setEnabled(false);
    cbSpWorkTablespace.setPreferredSize(tfName.getPreferredSize());
    spatialPanel.add(cbSpWorkTablespace);
    setLabelConstraints((SpringLayout) spatialPanel.getLayout(), lbSpWorkTablespace, 40);
    setObjectConstraints((SpringLayout) spatialPanel.getLayout(), cbSpWorkTablespace, 40);
    general.add(spatialPanel);
    // The offset continues the 30-unit steps of the rows above (50, 80, 110, 140, 170), so the
    // panel follows the segment row.
    setObjectConstraints(spatialPanel, 10, 200);
  }

  private void initLocIndexPartitionName()
  {
    JLabel lbIndexPartName = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.PartitionName"));
    general.add(lbIndexPartName);
    tfPartitionName = new JTextField();
    tfPartitionName.setPreferredSize(tfName.getPreferredSize());
    general.add(tfPartitionName);
    // Rows use offsets 50, 80, 110, 140 and 170 in the general panel; inserting a row means
    // shifting the later offsets.
    setLabelConstraints(lbIndexPartName, 50);
    setObjectConstraints(tfPartitionName, 50);
  }

  private void initLocIndexTableSpace()
  {
    JLabel lbTableSpace = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.IndexTableSpace"));
    general.add(lbTableSpace);
    cbIndexTableSpace = new JComboBox();
    setBG(cbIndexTableSpace);
    if (getStorageDesign() != null)
    {
      // Without a storage design the combo stays empty, so no table space can be chosen.
      fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbIndexTableSpace);
    }
    cbIndexTableSpace.setPreferredSize(tfName.getPreferredSize());
    general.add(cbIndexTableSpace);
    setLabelConstraints(lbTableSpace, 80);
    setObjectConstraints(cbIndexTableSpace, 80);
  }

  private void initKeyCompression()
  {
    JLabel lbKeyCompression = new JLabel(Messages.getString("LocalIndexPropertyDialogOraclev10g.KeyCompression"));
    general.add(lbKeyCompression);
    ifKeyCompression = new JIntegerField(0, 26);
    general.add(ifKeyCompression);
    setLabelConstraints(lbKeyCompression, 110);
    setObjectConstraints(ifKeyCompression, 110);
  }

  private void initLocIndexLogging()
  {
    JLabel lbLogging = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.IndexLogging"));
    general.add(lbLogging);
    cbIndexLogging = new JComboBox(EMPTY_YES_NO);
    setBG(cbIndexLogging);
    // Copies the table space combo's size, so initLocIndexTableSpace must already have run.
    cbIndexLogging.setPreferredSize(cbIndexTableSpace.getPreferredSize());
    general.add(cbIndexLogging);
    setLabelConstraints(lbLogging, 140);
    setObjectConstraints(cbIndexLogging, 140);
  }

  private void initIndexSegment()
  {
    JLabel lbIndexSegment = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.IndexSegment"));
    general.add(lbIndexSegment);
    cbIndexSegment = new JComboBox();
    setBG(cbIndexSegment);
    if (getStorageDesign() != null)
    {
      fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbIndexSegment);
    }
    cbIndexSegment.setPreferredSize(cbIndexTableSpace.getPreferredSize());
    general.add(cbIndexSegment);
    setLabelConstraints(lbIndexSegment, 170);
    setObjectConstraints(cbIndexSegment, 170);
  }

  /**
   * Chooses the message pattern for whichever index field is set and formats it with that index's
   * name as the single argument; if no index field is set, the title is the empty string.
   */
  public String getCaption()
  {
    if (index != null)
    {
      return MessageFormat.format(Messages.getString("LocalIndexPropertyDialogOracle.LocalIndex"), new Object[] { index.getName() });
    }
    else
      if (bji != null)
      {
        return MessageFormat.format(Messages.getString("LocalIndexPropertyDialogOracle.BitmapJoinIndex"), new Object[] { bji.getName() });
      }
      else
        if (unique != null)
        {
          return MessageFormat.format(Messages.getString("LocalIndexPropertyDialogOracle.UniqueKey"), new Object[] { unique.getName() });
        }
        else
          if (pk != null)
          {
            return MessageFormat.format(Messages.getString("LocalIndexPropertyDialogOracle.PrimaryKey"), new Object[] { pk.getName() });
          }
    return "";
  }

  /**
   * The cast holds because initIndexHashSubPartTSView creates the panel with a SpringLayout;
   * calling this before the panel exists throws a NullPointerException.
   */
  protected SpringLayout getIndexHashSubPartTSLayout()
  {
    return (SpringLayout) indexHashSubPartTS.getLayout();
  }

  /**
   * Adds the hash subpartition tablespace tab; initProperties later disables it when the partition
   * list is not hash-subpartitioned.
   */
  protected void addTabs()
  {
    initIndexHashSubPartTSView();
  }

  private void initIndexHashSubPartTSView()
  {
    indexHashSubPartTS = new JPanel(new SpringLayout());
    getPane().addTab(Messages.getString("LocalIndexPropertyDialogOracle.IndexHashSubPartTableSpaces"), indexHashSubPartTS);
    initIndexHashSubPartTS();
  }

  /**
   * The list selection handlers refer to the buttons that are built last; this works only because
   * no selection event fires before the buttons exist.
   */
  private void initIndexHashSubPartTS()
  {
    initAllIndexHashSubPartTSList();
    initSelectedIndexHashSubPartTSList();
    initIndexHashSubPartTSButtons();
  }

  private void initAllIndexHashSubPartTSList()
  {
    JLabel lbAllTableSpacesList = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.AllTableSpaces"));
    indexHashSubPartTS.add(lbAllTableSpacesList);
    allIndexHashSubPartTSModel = new DefaultListModel();
    allIndexHashSubPartTSList = new JList(allIndexHashSubPartTSModel);
    allIndexHashSubPartTSList.getSelectionModel().addListSelectionListener(new AllIndexHashSubPartTSListSelectionHandler());
    JScrollPane allTableSpacesListScroll = new JScrollPane(allIndexHashSubPartTSList);
    allTableSpacesListScroll.setPreferredSize(new Dimension(144, 260));
    allTableSpacesListScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    indexHashSubPartTS.add(allTableSpacesListScroll);
    setLabelConstraints(getIndexHashSubPartTSLayout(), lbAllTableSpacesList, 8, 12);
    setObjectConstraints(getIndexHashSubPartTSLayout(), allTableSpacesListScroll, 6, 32);
  }

  private void initSelectedIndexHashSubPartTSList()
  {
    JLabel lbSelectedTableSpacesList = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.SelectedTableSpaces"));
    indexHashSubPartTS.add(lbSelectedTableSpacesList);
    selectedIndexHashSubPartTSModel = new DefaultListModel();
    selectedIndexHashSubPartTSList = new JList(selectedIndexHashSubPartTSModel);
    selectedIndexHashSubPartTSList.getSelectionModel().addListSelectionListener(new SelectedIndexHashSubPartTSListSelectionHandler());
    JScrollPane selectedTableSpacesListScroll = new JScrollPane(selectedIndexHashSubPartTSList);
    selectedTableSpacesListScroll.setPreferredSize(new Dimension(145, 260));
    selectedTableSpacesListScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    indexHashSubPartTS.add(selectedTableSpacesListScroll);
    setLabelConstraints(getIndexHashSubPartTSLayout(), lbSelectedTableSpacesList, 292, 12);
    setObjectConstraints(getIndexHashSubPartTSLayout(), selectedTableSpacesListScroll, 290, 32);
  }

  private void initIndexHashSubPartTSButtons()
  {
    bnAddIndexHashSubPartTS = new JButton(Messages.getString("LocalIndexPropertyDialogOracle.Add"));
    bnAddIndexHashSubPartTS.addActionListener(new AddIndexHashSubPartTSActionListener());
    // Both buttons start disabled; the selection handlers enable each one only while its source
    // list has a selection.
    bnAddIndexHashSubPartTS.setEnabled(false);
    indexHashSubPartTS.add(bnAddIndexHashSubPartTS);
    setObjectConstraints(getIndexHashSubPartTSLayout(), bnAddIndexHashSubPartTS, 160, 120);
    bnRemoveIndexHashSubPartTS = new JButton(Messages.getString("LocalIndexPropertyDialogOracle.Remove"));
    bnRemoveIndexHashSubPartTS.setEnabled(false);
    bnRemoveIndexHashSubPartTS.addActionListener(new RemoveIndexHashSubPartTSActionListener());
    indexHashSubPartTS.add(bnRemoveIndexHashSubPartTS);
    setObjectConstraints(getIndexHashSubPartTSLayout(), bnRemoveIndexHashSubPartTS, 160, 150);
    equalizeButtonSizes(bnAddIndexHashSubPartTS, bnRemoveIndexHashSubPartTS);
  }

  /**
   * Moves each selected tablespace from the selected list back to the available list. The
   * selection is read into an array before the loop, so removing items from the model does not
   * disturb the iteration. An item already present in the available list stays in the selected
   * list, so neither list gains a duplicate.
   */
  private class RemoveIndexHashSubPartTSActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent ae)
    {
      if (!selectedIndexHashSubPartTSModel.isEmpty())
      {
        Object[] selectedTableSpaces = selectedIndexHashSubPartTSList.getSelectedValues();
        for (int i = 0; i < selectedTableSpaces.length; i++)
        {
          Object selectedTableSpace = selectedTableSpaces[i];
          if (!allIndexHashSubPartTSModel.contains(selectedTableSpace))
          {
            allIndexHashSubPartTSModel.addElement(selectedTableSpace);
            selectedIndexHashSubPartTSModel.removeElement(selectedTableSpace);
          }
        }
      }
    }
  }

  /**
   * Mirror of the remove listener: moves each highlighted available tablespace into the selected
   * list, skipping any the selected list already holds.
   */
  private class AddIndexHashSubPartTSActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent ae)
    {
      if (!allIndexHashSubPartTSModel.isEmpty())
      {
        Object[] allTableSpaces = allIndexHashSubPartTSList.getSelectedValues();
        for (int i = 0; i < allTableSpaces.length; i++)
        {
          Object allTableSpace = allTableSpaces[i];
          if (!selectedIndexHashSubPartTSModel.contains(allTableSpace))
          {
            selectedIndexHashSubPartTSModel.addElement(allTableSpace);
            allIndexHashSubPartTSModel.removeElement(allTableSpace);
          }
        }
      }
    }
  }

  /**
   * Ignores events sent while the selection is still changing, then enables Add exactly when the
   * list has a selection (index -1 means none).
   */
  private class AllIndexHashSubPartTSListSelectionHandler implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent lse)
    {
      if (!lse.getValueIsAdjusting())
      {

        if (allIndexHashSubPartTSList.getSelectedIndex() == -1)
        {
          bnAddIndexHashSubPartTS.setEnabled(false);
        }
        else
        {
          bnAddIndexHashSubPartTS.setEnabled(true);
        }
      }
    }
  }

  /**
   * Same rule for Remove and the selected list.
   */
  private class SelectedIndexHashSubPartTSListSelectionHandler implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent lse)
    {
      if (!lse.getValueIsAdjusting())
      {
        if (selectedIndexHashSubPartTSList.getSelectedIndex() == -1)
        {
          bnRemoveIndexHashSubPartTS.setEnabled(false);
        }
        else
        {
          bnRemoveIndexHashSubPartTS.setEnabled(true);
        }
      }
    }
  }

  /**
   *
   * Put up the properties from the repository.
   */
  public void initProperties()
  {
    // The name field only shows the index name; setProperties never reads it back.
    tfName.setEditable(false);
    // With a null record nothing is filled, and the hash tab is left enabled because its disabling
    // happens inside this block.
    if (lip != null)
    {
      tfName.setText(lip.getIndex().getName());
      tfPartitionName.setText(lip.getPartitionName());
      cbIndexTableSpace.setSelectedItem(lip.getTableSpace());
      ifKeyCompression.setValue(lip.getKeyCompression());
      if (hashPartition == null)
      {
        // The stored logging value is translated into one of the EMPTY_YES_NO choices;
        // setProperties applies the reverse translation on save.
        cbIndexLogging.setSelectedItem(translateYesNoForDisplay(lip.getLogging()));
        cbIndexSegment.setSelectedItem(lip.getSegment());
        if (lip.isSpatialIndex())
        {
          cbSpLayerType.setEnabled(true);
          cbSpLayerType.setSelectedItem(lip.getLayerType());
          cbSpWorkTablespace.setEnabled(true);
          // The work tablespace combo is filled only here, so it lists the design's tablespaces
          // only for spatial indexes; unlike the build methods, this line does not check the
          // storage design for null.
          fillComboItems((getStorageDesign().getTableSpaceSet().toArray()), cbSpWorkTablespace);
          cbSpWorkTablespace.setSelectedItem(lip.getWorkTablespace());
        }
      }
      // The partition list comes from whichever of these three partition fields is set; a list
      // template has no branch here, so pl stays null and isHash stays false.
      PartitionListOracle pl = null;
      if (partition != null)
      {
        pl = partition.getPartitionList();
      }
      else
        if (listPartition != null)
        {
          pl = listPartition.getPartitionList();
        }
        else
          if (hashPartition != null)
          {
            pl = hashPartition.getPartitionList();
          }
      boolean isHash = false;
      if (pl != null)
      {
        // Only a subpartition type equal to HASH ignoring case, such as "hash", enables the
        // tablespace tab.
        isHash = pl.getSubpartitionType().equalsIgnoreCase("HASH");
      }
      if (isHash)
      {
        // Parses the stored string before the loop below, which tests membership against it.
        recreateIndexHashPTSSet(lip.getHashSubPartitionsTableSpaces());
        allIndexHashSubPartTSList.setEnabled(isHash);
        selectedIndexHashSubPartTSList.setEnabled(isHash);
        bnAddIndexHashSubPartTS.setEnabled(isHash && (allIndexHashSubPartTSList.getSelectedIndex() != -1));
        bnRemoveIndexHashSubPartTS.setEnabled(isHash && (selectedIndexHashSubPartTSList.getSelectedIndex() != -1));
        // Each design tablespace lands in exactly one list: the selected list when its object ID
        // is among the parsed IDs, otherwise the available list. For a stored value "A|B", a
        // tablespace with ID "B" goes to the selected list and one with ID "C" goes to the
        // available list.
        TableSpaceOracle[] allTSArray = ((TableSpaceOracle[]) getStorageDesign().getTableSpaceSet().toArray());
        for (int i = 0; i < allTSArray.length; i++)
        {
          TableSpaceOracle atsto = allTSArray[i];
          if (getIndexHashPTSSet().contains(atsto.getObjectID()))
          {
            selectedIndexHashSubPartTSModel.addElement(atsto);
          }
          else
          {
            allIndexHashSubPartTSModel.addElement(atsto);
          }
        }
      }
      else
      {
        // Leaves the tab visible but unusable when the partition list is not hash-subpartitioned.
        getPane().setEnabledAt(getPane().indexOfComponent(indexHashSubPartTS), false);
      }
      getCommentsList().insert(lip.getComment(), 0);
    }
  }

  /**
   * Copies control values back into lip and mirrors initProperties. Logging and segment are
   * written only for non-hash partitions, and the spatial fields only for spatial indexes, because
   * those controls are null or unused otherwise.
   */
  protected void setProperties()
  {
    if (lip != null)
    {
      lip.setPartitionName(tfPartitionName.getText());
      // Combo items are the design's TableSpaceOracle objects, so the cast holds; with no
      // selection the stored table space becomes null.
      lip.setTableSpace((TableSpaceOracle) cbIndexTableSpace.getSelectedItem());
      lip.setKeyCompression(ifKeyCompression.getIntValue());
      if (hashPartition == null)
      {
        lip.setLogging(translateYesNoForStorage((String) cbIndexLogging.getSelectedItem()));
        lip.setSegment((SegmentOracle) cbIndexSegment.getSelectedItem());
        if (lip.isSpatialIndex())
        {
          lip.setLayerType((String) cbSpLayerType.getSelectedItem());
          lip.setWorkTablespace((TableSpaceOracle) cbSpWorkTablespace.getSelectedItem());
        }
      }
      PartitionListOracle pl = null;
      if (partition != null)
      {
        pl = partition.getPartitionList();
      }
      else
        if (listPartition != null)
        {
          pl = listPartition.getPartitionList();
        }
        else
          if (hashPartition != null)
          {
            pl = hashPartition.getPartitionList();
          }
      boolean isHash = false;
      if (pl != null)
      {
        isHash = pl.getSubpartitionType().equalsIgnoreCase("HASH");
      }
      if (isHash)
      {
        // The stored set is cleared and rebuilt in the selected list's current order; only
        // TableSpaceOraclev10g items contribute their object IDs, and any other element is
        // skipped.
        Object[] hashTablespaces = selectedIndexHashSubPartTSModel.toArray();
        lip.clearHashSubPartTSSet();
        for (int i = 0; i < hashTablespaces.length; i++)
        {
          Object obj = hashTablespaces[i];
          if (obj instanceof TableSpaceOraclev10g)
          {
            lip.setHashSubPartitionsTableSpaces(((TableSpaceOraclev10g) obj).getObjectID());
          }
        }
      }
      lip.setComment(getCommentsList().getText());
      // The record is marked dirty on every save, even when no value changed.
      lip.setDirty(true);
    }
  }

  /**
   * Returns the first comma-separated token, trimmed: " a , b" gives "a". A value with no tokens,
   * such as "" or ",,", falls back to " ", which the final trim turns into the empty string.
   */
  public static String getFirstToken(String value)
  {
    StringTokenizer st = new StringTokenizer(value, ",");
    String defaultValue = " ";
    if (st.hasMoreTokens())
    {
      defaultValue = st.nextToken().trim();
    }
    return defaultValue.trim();
  }

  /**
   * Picks the partition field first (range, list, list template, then hash) and then the index
   * field, and asks the design's local index properties set for the record of that pair. It
   * returns null when no partition field is set, or when a partition field is set but no index
   * field is.
   */
  private LocalIndexProperties getPropsForIndex()
  {
    if (partition != null)
    {
      if (index != null)
      {
        return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, index);
      }
      else
        if (bji != null)
        {
          return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, bji);
        }
        else
          if (unique != null)
          {
            return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, unique);
          }
          else
            if (pk != null)
            {
              return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, pk);
            }
    }
    else
      if (listPartition != null)
      {
        if (index != null)
        {
          return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listPartition, index);
        }
        else
          if (bji != null)
          {
            return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listPartition, bji);
          }
          else
            if (unique != null)
            {
              return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listPartition, unique);
            }
            else
              if (pk != null)
              {
                return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listPartition, pk);
              }
      }
      else
        if (listTemplate != null)
        {
          if (index != null)
          {
            return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listTemplate, index);
          }
          else
            if (bji != null)
            {
              return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listTemplate, bji);
            }
            else
              if (unique != null)
              {
                return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listTemplate, unique);
              }
              else
                if (pk != null)
                {
                  return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listTemplate, pk);
                }
        }
        else
          if (hashPartition != null)
          {
            if (index != null)
            {
              return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hashPartition, index);
            }
            else
              if (bji != null)
              {
                return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hashPartition, bji);
              }
              else
                if (unique != null)
                {
                  return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hashPartition, unique);
                }
                else
                  if (pk != null)
                  {
                    return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hashPartition, pk);
                  }
          }
    return null;
  }

  /**
   * Replaces the set with a new one holding each '|'-separated token trimmed, so "A | B" gives
   * ["A", "B"] and an empty string gives an empty set; InlineList.toString joins with the same
   * separator.
   */
  private void recreateIndexHashPTSSet(String pValue)
  {
    StringTokenizer st = new StringTokenizer(pValue, "|");
    indexHashPTSSet = new InlineList();
    while (st.hasMoreTokens())
    {
      getIndexHashPTSSet().add(st.nextToken().trim());
    }
  }

  /**
   * Creates the set lazily, so callers never see null even before recreateIndexHashPTSSet has run.
   */
  public InlineList getIndexHashPTSSet()
  {
    if (indexHashPTSSet == null)
    {
      indexHashPTSSet = new InlineList();
    }
    return indexHashPTSSet;
  }

  /**
   * A Vector whose toString joins its elements with '|' and no spaces, the form
   * recreateIndexHashPTSSet parses; every element must be a String, since each is cast on output.
   */
  public class InlineList extends Vector
  {
    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      Iterator iter = iterator();
      // Despite its name, first becomes true after the first element and then means a separator is
      // due; ["A", "B"] yields "A|B", and an empty list yields "".
      boolean first = false;
      while (iter.hasNext())
      {
        if (first)
        {
          sb.append("|");
        }
        else
        {
          first = true;
        }
        String text = (String) iter.next();
        sb.append(text);
      }
      return sb.toString();
    }
  }

}
