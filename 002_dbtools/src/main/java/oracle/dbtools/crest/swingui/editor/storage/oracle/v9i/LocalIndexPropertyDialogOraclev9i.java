/*
 * Shows and edits the storage settings of one LocalIndexProperties entry, which pairs a single
 * partition object with a single index-like object: a plain index, bitmap join index, unique key
 * or primary key. The constructor sorts its two arguments into typed fields, looks up the matching
 * entry, builds the general controls, and then copies the entry's values into them through
 * initProperties. setProperties writes the controls back and marks the entry dirty. A second tab
 * moves hash subpartition tablespaces between an available list and a selected list, and they are
 * stored as a '|'-joined string of tablespace object IDs. Hash partitions get a smaller form with
 * no logging, segment or spatial controls.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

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
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class LocalIndexPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

	/**
	 * At most one of these four is non-null, set by the constructor's instanceof chain. getCaption
	 * and getPropsForIndex test them in this same order.
	 */
	private IndexProxyOraclev9i index = null;
	private BitmapJoinIndexOraclev9i bji = null;
	private UniqueOraclev9i unique = null;
	private PKProxyOraclev9i pk = null;
	
	/**
	 * At most one partition field is set. A non-null hashPartition drops the logging, segment and
	 * spatial controls. partition is the only kind checked for the "COMPOSITE BY HASH" type that
	 * enables the subpartition tablespace tab.
	 */
	private PartitionOraclev9i partition = null;
	private ListPartitionOraclev9i listPartition = null;
	private HashPartitionOraclev9i hashPartition = null;
	private ListStorageTemplatePartitionOraclev9i listTemplate = null;
	
	private JComboBox cbIndexTableSpace;
	private JComboBox cbIndexLogging;
	private JComboBox cbIndexSegment;
	
	/**
	 * Panel of the hash subpartition tablespace tab, created in addTabs. initProperties looks it
	 * up in the tab pane to enable or disable it, so it must exist before initProperties runs.
	 */
	private JPanel indexHashSubPartTS;
	private JButton bnAddIndexHashSubPartTS;
	private JButton bnRemoveIndexHashSubPartTS;
	
	private JList allIndexHashSubPartTSList;
	private JList selectedIndexHashSubPartTSList;
	/**
	 * Each tablespace sits in one of these two models. initProperties sorts every tablespace into
	 * one side, and the add and remove listeners move items across only when the target model
	 * lacks them, so neither model gets duplicates.
	 */
	private DefaultListModel allIndexHashSubPartTSModel;
	private DefaultListModel selectedIndexHashSubPartTSModel;
	/**
	 * IDs parsed from the stored '|' string. initProperties compares them with each tablespace's
	 * object ID to decide which list it starts in.
	 */
	private InlineList indexHashPTSSet;
	private JTextField tfPartitionName;

	/**
	 * Entry being edited. It is null when getPropsForIndex matched no partition/index pair, and
	 * then initProperties and setProperties do nothing.
	 */
	private LocalIndexProperties lip;
	//spatial index
	private JComboBox cbSpLayerType;
	/**
	 * Stays empty and disabled unless the entry is a spatial index. In that case initProperties
	 * fills it with the design's tablespaces.
	 */
	private JComboBox cbSpWorkTablespace;
	public LocalIndexPropertyDialogOraclev9i(ApplicationView view, StorageDesign self, StorageObject localObject, StorageObject indexObject) {
		super(view, self, localObject);
		if (localObject instanceof PartitionOraclev9i) {
			this.partition = (PartitionOraclev9i)localObject;
		} else if(localObject instanceof ListPartitionOraclev9i){
			this.listPartition = (ListPartitionOraclev9i)localObject;
		} else if(localObject instanceof HashPartitionOraclev9i){
			this.hashPartition = (HashPartitionOraclev9i)localObject;
		} else if(localObject instanceof ListStorageTemplatePartitionOraclev9i){
			this.listTemplate = (ListStorageTemplatePartitionOraclev9i)localObject;
		}
		
		if (indexObject instanceof IndexProxyOraclev9i) {
			this.index = (IndexProxyOraclev9i)indexObject;
		} else if (indexObject instanceof BitmapJoinIndexOraclev9i) {
			this.bji = (BitmapJoinIndexOraclev9i)indexObject;
		} else if (indexObject instanceof UniqueOraclev9i) {
			this.unique = (UniqueOraclev9i)indexObject;
		} else if (indexObject instanceof PKProxyOraclev9i) {
			this.pk = (PKProxyOraclev9i)indexObject;
		}

		// getPropsForIndex and getCaption both read the typed fields, so the fields must be
		// assigned before these two calls.
		lip = getPropsForIndex();

		setTitle(getCaption());

		setHeight(310);

		// Controls are built, packed and centered before initProperties loads values into them.
		// Loading first would dereference combos that do not exist yet.
		initLocalIndexes();			
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	protected void initGeneralView(){
		
		super.initGeneralView();
	}
	
	/**
	 * Partition name and tablespace rows are built for every partition kind. For a hash partition,
	 * cbIndexLogging, cbIndexSegment and both spatial combos stay null, which is why
	 * initProperties and setProperties repeat the hashPartition == null test before touching them.
	 * The tablespace row must come before logging and segment, because those copy its preferred
	 * size.
	 */
	public void initLocalIndexes() {
		initLocIndexPartitionName();
		initLocIndexTableSpace();
		if(hashPartition == null){
			initLocIndexLogging();
			initIndexSegment();
			initSpatialIndex();
		}
	}

	/**
	 * Both combos start disabled, and the work tablespace combo starts with no items.
	 * initProperties enables and fills them when the entry reports a spatial index. The two rows
	 * sit at offsets 10 and 40 inside the titled panel, and the panel is placed at 170, after the
	 * last general row at 140.
	 */
	private void initSpatialIndex() {
		JPanel panel = new JPanel(new SpringLayout());
		panel.setPreferredSize(new Dimension(general.getWidth()-20,90));
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("LocalIndexPropertyDialogOracle.SpatialIndex")));
		
		JLabel lb = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.ConstrainToLayerType"));
		panel.add(lb);
		cbSpLayerType = new JComboBox(Index.getConstrainLayerTypeChoices());
		cbSpLayerType.setEnabled(false);
		cbSpLayerType.setPreferredSize(tfName.getPreferredSize());
		panel.add(cbSpLayerType);
		setLabelConstraints((SpringLayout)panel.getLayout(), lb, 10);
		setObjectConstraints((SpringLayout)panel.getLayout(), cbSpLayerType, 10);
		
		lb = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.WorkTablespace"));
		panel.add(lb);
		
		cbSpWorkTablespace = new JComboBox();
		cbSpWorkTablespace.setEnabled(false);
		cbSpWorkTablespace.setPreferredSize(tfName.getPreferredSize());
		panel.add(cbSpWorkTablespace);
		setLabelConstraints((SpringLayout)panel.getLayout(), lb, 40);
		setObjectConstraints((SpringLayout)panel.getLayout(), cbSpWorkTablespace, 40);
		
		general.add(panel);
		setObjectConstraints(panel, 10, 170);
	}
	
	/**
	 * General rows use offsets 50, 80, 110 and 140, 30 apart. A new row needs its own slot in this
	 * sequence to avoid overlapping.
	 */
	private void initLocIndexPartitionName() {
		JLabel lb = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.PartitionName"));
		general.add(lb);
		tfPartitionName = new JTextField();
		tfPartitionName.setPreferredSize(tfName.getPreferredSize());
		general.add(tfPartitionName);
		setLabelConstraints(lb, 50);
		setObjectConstraints(tfPartitionName, 50);
	}
	
	/**
	 * With no storage design the combo stays empty. Its width is copied from tfName so the rows
	 * line up.
	 */
	private void initLocIndexTableSpace() {
		JLabel lb = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.IndexTableSpace"));
		general.add(lb);
		cbIndexTableSpace = new JComboBox();
		setBG(cbIndexTableSpace);
		if(getStorageDesign()!=null){
		fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbIndexTableSpace);
		}
		cbIndexTableSpace.setPreferredSize(tfName.getPreferredSize());		
		general.add(cbIndexTableSpace);
		setLabelConstraints(lb, 80);
		setObjectConstraints(cbIndexTableSpace, 80);
	}
	
	private void initLocIndexLogging() {
		JLabel lb = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.IndexLogging"));
		general.add(lb);
		cbIndexLogging = new JComboBox(EMPTY_YES_NO);
		setBG(cbIndexLogging);
		cbIndexLogging.setPreferredSize(cbIndexTableSpace.getPreferredSize());
		general.add(cbIndexLogging);
		setLabelConstraints(lb, 110);
		setObjectConstraints(cbIndexLogging, 110);
	}
	
	private void initIndexSegment() {
		JLabel lb = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.IndexSegment"));
		general.add(lb);
		cbIndexSegment = new JComboBox();
		setBG(cbIndexSegment);
		if(getStorageDesign()!=null){
		fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbIndexSegment);
		}
		cbIndexSegment.setPreferredSize(cbIndexTableSpace.getPreferredSize());
		general.add(cbIndexSegment);
		setLabelConstraints(lb, 140);
		setObjectConstraints(cbIndexSegment, 140);
	}
	/**
	 * Picks the message for the first non-null index kind and fills in that object's name. It
	 * returns an empty title when none is set.
	 */
	public String getCaption(){
		if(index!=null){
			return MessageFormat.format(Messages.getString("LocalIndexPropertyDialogOracle.LocalIndex"), new Object[]{index.getName()});
		}else if(bji!=null){
			return MessageFormat.format(Messages.getString("LocalIndexPropertyDialogOracle.BitmapJoinIndex"), new Object[]{bji.getName()});
		}else if(unique!=null){
			return MessageFormat.format(Messages.getString("LocalIndexPropertyDialogOracle.UniqueKey"), new Object[]{unique.getName()});
		}else if(pk!=null){
			return MessageFormat.format(Messages.getString("LocalIndexPropertyDialogOracle.PrimaryKey"), new Object[]{pk.getName()});
		}else{
			return "";
		}
	}
	protected SpringLayout getIndexHashSubPartTSLayout() {
		return (SpringLayout)indexHashSubPartTS.getLayout();
	}

	/**
	 * Hook from the base dialog for adding extra tabs. Here it builds the hash subpartition
	 * tablespace tab that initProperties later enables or disables.
	 */
	protected void addTabs() {	
		initIndexHashSubPartTSView();
	}
	
	private void initIndexHashSubPartTSView() {
		indexHashSubPartTS = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("LocalIndexPropertyDialogOracle.IndexHashSubPartTableSpaces"), indexHashSubPartTS);
		initIndexHashSubPartTS();
	}

	private void initIndexHashSubPartTS() {
		initAllIndexHashSubPartTSList();
		initSelectedIndexHashSubPartTSList();
		initIndexHashSubPartTSButtons();
	}
	
	private void initAllIndexHashSubPartTSList() {
		JLabel lb = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.AllTableSpaces"));
		indexHashSubPartTS.add(lb);
		
		allIndexHashSubPartTSModel = new DefaultListModel();
		allIndexHashSubPartTSList = new JList(allIndexHashSubPartTSModel);
		allIndexHashSubPartTSList.getSelectionModel().addListSelectionListener(new AllIndexHashSubPartTSListSelectionHandler());
		JScrollPane allScroller = new JScrollPane(allIndexHashSubPartTSList);
		allScroller.setPreferredSize(new Dimension(144, 230));
		allScroller.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		indexHashSubPartTS.add(allScroller);

		setLabelConstraints(getIndexHashSubPartTSLayout(), lb, 8, 12);
		setObjectConstraints(getIndexHashSubPartTSLayout(), allScroller, 6, 32);
	}
	
	private void initSelectedIndexHashSubPartTSList() {
		JLabel lb = new JLabel(Messages.getString("LocalIndexPropertyDialogOracle.SelectedTableSpaces"));
		indexHashSubPartTS.add(lb);
		
		selectedIndexHashSubPartTSModel = new DefaultListModel();
		selectedIndexHashSubPartTSList = new JList(selectedIndexHashSubPartTSModel);
		selectedIndexHashSubPartTSList.getSelectionModel().addListSelectionListener(new SelectedIndexHashSubPartTSListSelectionHandler());
		JScrollPane selectedScroller = new JScrollPane(selectedIndexHashSubPartTSList);
		selectedScroller.setPreferredSize(new Dimension(145, 230));
		selectedScroller.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		indexHashSubPartTS.add(selectedScroller);

		// The available list sits at the left edge (8 for the label, 6 for the scroller). This one
		// starts at 326 - 34 = 292 for the label and 324 - 34 = 290 for the scroller, leaving the
		// column at 160 free for the buttons.
		setLabelConstraints(getIndexHashSubPartTSLayout(), lb, (326 - 34), 12);
		setObjectConstraints(getIndexHashSubPartTSLayout(), selectedScroller, (324 - 34), 32);
	}
	
	private void initIndexHashSubPartTSButtons() {
		bnAddIndexHashSubPartTS = new JButton(Messages.getString("LocalIndexPropertyDialogOracle.Add"));
		bnAddIndexHashSubPartTS.addActionListener(new AddIndexHashSubPartTSActionListener());
		bnAddIndexHashSubPartTS.setEnabled(false);
		indexHashSubPartTS.add(bnAddIndexHashSubPartTS);
		// Both buttons start disabled. The selection handlers enable each one only while its
		// source list has a selected item.
		setObjectConstraints(getIndexHashSubPartTSLayout(), bnAddIndexHashSubPartTS, 160, 110);

		bnRemoveIndexHashSubPartTS = new JButton(Messages.getString("LocalIndexPropertyDialogOracle.Remove"));
		bnRemoveIndexHashSubPartTS.setEnabled(false);
		bnRemoveIndexHashSubPartTS.addActionListener(new RemoveIndexHashSubPartTSActionListener());
		indexHashSubPartTS.add(bnRemoveIndexHashSubPartTS);
		setObjectConstraints(getIndexHashSubPartTSLayout(), bnRemoveIndexHashSubPartTS, 160, 140);

		equalizeButtonSizes(bnAddIndexHashSubPartTS, bnRemoveIndexHashSubPartTS);
	}

	public void initProperties() {
		
		// The index name is shown read-only. This dialog edits only the local storage settings.
		tfName.setEnabled(false);
		
		if (lip != null) {
			tfName.setText(lip.getIndex().getName());
			tfPartitionName.setText(lip.getPartitionName());
			cbIndexTableSpace.setSelectedItem(lip.getTableSpace());
			if(hashPartition == null){
				// The stored logging value is translated to its display form. setProperties
				// applies the reverse translation when saving.
				cbIndexLogging.setSelectedItem(translateYesNoForDisplay(lip.getLogging()));
				cbIndexSegment.setSelectedItem(lip.getSegment());
				// Only a spatial index enables these two combos. For other entries they stay
				// disabled, and setProperties skips them too.
				if(lip.isSpatialIndex()){
					cbSpLayerType.setEnabled(true);
					cbSpLayerType.setSelectedItem(lip.getLayerType());
					cbSpWorkTablespace.setEnabled(true);
					fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbSpWorkTablespace);
					cbSpWorkTablespace.setSelectedItem(lip.getWorkTablespace());
				}
			}
			
			// The subpartition tab applies only to a range-style PartitionOraclev9i whose
			// partition list type equals "COMPOSITE BY HASH", ignoring case. List, list template
			// and hash partitions always fall through to the disabled-tab branch.
			boolean isHashPartition = false;            
			if(partition != null){
				isHashPartition = partition.getPartitionList().getPartitionType().equalsIgnoreCase("COMPOSITE BY HASH");
			}
			
			if (isHashPartition) {

				// Rebuilds the ID set before the loop below uses it, so the split into the two
				// lists reflects the stored string.
				recreateIndexHashPTSSet(lip.getHashSubPartitionsTableSpaces());
			
				allIndexHashSubPartTSList.setEnabled(isHashPartition);
				selectedIndexHashSubPartTSList.setEnabled(isHashPartition);
				// Each button is enabled only if its list already has a selection. Otherwise it
				// waits for the selection handlers.
				bnAddIndexHashSubPartTS.setEnabled(isHashPartition && allIndexHashSubPartTSList.getSelectedIndex() != -1);
				bnRemoveIndexHashSubPartTS.setEnabled(isHashPartition && selectedIndexHashSubPartTSList.getSelectedIndex() != -1);
								
				// Every design tablespace lands in exactly one list: the selected list if its
				// object ID is in the stored set, the available list otherwise. For example, with
				// stored "A|B" and tablespaces A, B and C, A and B go to the selected list and C
				// to the available one.
				TableSpaceOracle[] allTableSpaceArr = (TableSpaceOracle[]) getStorageDesign().getTableSpaceSet().toArray();
				for (int x = 0; x < allTableSpaceArr.length; x++) {
					TableSpaceOracle tsOracle = allTableSpaceArr[x];
					if (getIndexHashPTSSet().contains(tsOracle.getObjectID())) {
						selectedIndexHashSubPartTSModel.addElement(tsOracle);
					} else {
						allIndexHashSubPartTSModel.addElement(tsOracle);
					}
				}								
			} else {
				// The tab stays visible but cannot be opened, so its lists keep whatever the
				// dialog built.
				getPane().setEnabledAt(getPane().indexOfComponent(indexHashSubPartTS), false);	
			}
			
			// The stored comment is put at the start of the comments text.
			getCommentsList().insert(lip.getComment(), 0);
		}
	}

	protected void setProperties() {
		if (lip != null) {
			lip.setPartitionName(tfPartitionName.getText());
			lip.setTableSpace((TableSpaceOraclev9i)cbIndexTableSpace.getSelectedItem());
			// This mirrors the guard in initProperties. For hash partitions these combos were
			// never created.
			if(hashPartition == null){
				lip.setLogging(translateYesNoForStorage((String)cbIndexLogging.getSelectedItem()));
				lip.setSegment((SegmentOraclev9i)cbIndexSegment.getSelectedItem());
				if(lip.isSpatialIndex()){
					lip.setLayerType((String)cbSpLayerType.getSelectedItem());
					lip.setWorkTablespace((TableSpaceOracle)cbSpWorkTablespace.getSelectedItem());
				}
			}
			
			// The tablespace set is rebuilt only for a "COMPOSITE BY HASH" range partition. Other
			// kinds keep their stored value untouched.
			boolean isHashPartition = false;            
			if(partition != null){
				isHashPartition = partition.getPartitionList().getPartitionType().equalsIgnoreCase("COMPOSITE BY HASH");
			
			if (isHashPartition) {
				// The stored set is cleared first, and then each remaining selected tablespace is
				// passed in by object ID. Items the user moved back to the available list are
				// therefore dropped.
				lip.clearHashSubPartTSSet();
				Object[] allTableSpaceArr = selectedIndexHashSubPartTSModel.toArray();
				for (int x = 0; x < allTableSpaceArr.length; x++) {
					Object obj = allTableSpaceArr[x];
					// Entries that are not TableSpaceOraclev9i are skipped and not written.
					if (obj instanceof TableSpaceOraclev9i) {
						TableSpaceOraclev9i tsOracle = (TableSpaceOraclev9i)obj;
						lip.setHashSubPartitionsTableSpaces(tsOracle.getObjectID());
					}
				}
			}
			}
			lip.setComment(getCommentsList().getText());
			// The entry is marked dirty on every save, whether or not any value changed.
			lip.setDirty(true);
		}		
	}

	/**
	 * Splits on commas and returns the first token trimmed. For "USERS , DATA" it returns "USERS".
	 * Leading commas are skipped by the tokenizer, so ",X" gives "X". An empty or comma-only line
	 * has no token and yields "", the trim of the " " default.
	 */
	public static String getFirstToken(String line) {

		StringTokenizer st = new StringTokenizer(line, ",");
		String toReturn = " ";
		
		if (st.hasMoreTokens()) {
			toReturn = st.nextToken();
		}
		
		return toReturn.trim();
	}

	
	/**
	 * Takes the single non-null partition field and the single non-null index field and asks the
	 * design's local index properties set for their pair's entry. It returns null when no field is
	 * set, and the dialog then has nothing to show or save.
	 */
	private LocalIndexProperties getPropsForIndex(){
		if(partition != null){
			if(index!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, index);
			}else if(bji!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, bji);
			}else if(unique!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, unique);
			}else if(pk!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, pk);
			}
		}else if(listPartition != null){
			if(index!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listPartition, index);
			}else if(bji!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listPartition, bji);
			}else if(unique!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listPartition, unique);
			}else if(pk!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listPartition, pk);
			}
		}else if(listTemplate != null){
			if(index!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listTemplate, index);
			}else if(bji!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listTemplate, bji);
			}else if(unique!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listTemplate, unique);
			}else if(pk!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(listTemplate, pk);
			}
		}else if(hashPartition != null){
			if(index!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hashPartition, index);
			}else if(bji!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hashPartition, bji);
			}else if(unique!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hashPartition, unique);
			}else if(pk!= null){
				return getStorageDesign().getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hashPartition, pk);
			}
		}
			
		return null;
	}
	
	/**
	 * Replaces the ID set with the '|'-separated, trimmed tokens of tsSetStr. For example, "A | B"
	 * gives [A, B], and an empty string gives an empty set. This is the reverse of
	 * InlineList.toString.
	 */
	private void recreateIndexHashPTSSet(String tsSetStr) {
		StringTokenizer st = new StringTokenizer(tsSetStr, "|");
		
		indexHashPTSSet = new InlineList();

		while (st.hasMoreTokens()) {
			String currTSName = st.nextToken();
			getIndexHashPTSSet().add(currTSName.trim());
		}
	}
	
	/**
	 * Creates the set lazily, so callers get an empty list before recreateIndexHashPTSSet has run.
	 */
	public InlineList getIndexHashPTSSet() {
		if (indexHashPTSSet == null) {
			indexHashPTSSet = new InlineList();
		}
		return indexHashPTSSet;
	}
	
	/**
	 * Moves each selected item from the selected list back to the available list. Items already in
	 * the available list stay where they are, which keeps a tablespace from appearing twice.
	 */
	private class RemoveIndexHashSubPartTSActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {			
			if (!selectedIndexHashSubPartTSModel.isEmpty()) {
				Object[] selected = selectedIndexHashSubPartTSList.getSelectedValues();
				for (int x = 0; x < selected.length; x++) {
					Object element = selected[x];
					if (!allIndexHashSubPartTSModel.contains(element)) {
						allIndexHashSubPartTSModel.addElement(element);
						selectedIndexHashSubPartTSModel.removeElement(element);											
					}
				}
			}
		}				
	}
	
	/**
	 * Mirror of the remove listener: moves selected items from the available list to the selected
	 * list, skipping any already present there.
	 */
	private class AddIndexHashSubPartTSActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {			
			if (!allIndexHashSubPartTSModel.isEmpty()) {
				Object[] selected = allIndexHashSubPartTSList.getSelectedValues();
				for (int x = 0; x < selected.length; x++) {
					Object element = selected[x];
					if (!selectedIndexHashSubPartTSModel.contains(element)) {
						selectedIndexHashSubPartTSModel.addElement(element);
						allIndexHashSubPartTSModel.removeElement(element);											
					}
				}
			}
		}				
	}
	
	/**
	 * Skips intermediate events while a selection is still changing, then enables Add exactly when
	 * the available list has a selection.
	 */
	private class AllIndexHashSubPartTSListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {				
				if (allIndexHashSubPartTSList.getSelectedIndex() == -1) {
					// no selection made, so disable the command
					bnAddIndexHashSubPartTS.setEnabled(false);
				} else {
					// Selection made. Enable the command
					bnAddIndexHashSubPartTS.setEnabled(true);
				}
			}
		}		
	}
	
	/**
	 * Same pattern for the selected list, driving the Remove button.
	 */
	private class SelectedIndexHashSubPartTSListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {				
				if (selectedIndexHashSubPartTSList.getSelectedIndex() == -1) {
					// no selection made, so disable the command
					bnRemoveIndexHashSubPartTS.setEnabled(false);
				} else {
					// Selection made. Enable the command
					bnRemoveIndexHashSubPartTS.setEnabled(true);
				}
			}
		}		
	}
	
	/**
	 * Vector of strings whose toString joins elements with '|' and no spaces, so [A, B] prints as
	 * "A|B" and an empty list as "". Each element is cast to String, so only strings may be added.
	 */
	public class InlineList extends Vector {
		public String toString() {
			
			StringBuffer sb = new StringBuffer();
			Iterator it = this.iterator();
			boolean first = true;
			
			while (it.hasNext()) {
				if (!first) {
					sb.append("|");
				} else {
					first = false;
				}
				sb.append((String)it.next());				
			}		
			
			return sb.toString();			
		}
	}
}
