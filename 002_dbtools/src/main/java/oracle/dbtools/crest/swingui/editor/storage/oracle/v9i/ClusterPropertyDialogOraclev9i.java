/*
 * Edits an Oracle 9i cluster through a dialog with a general tab of labelled rows, plus Tables and
 * Snapshots tabs listing the design's tables and snapshots that belong to this cluster.
 * initProperties copies the cluster's values into the widgets, and setProperties writes the widget
 * values back to the same cluster object. Yes/no flags are translated to display text on the way
 * in and back to stored form on the way out. The constructor calls initProperties last, because it
 * reads every combo box, field and list model the init methods create. Double-clicking a listed
 * table or snapshot opens that object's own property dialog.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SnapshotOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class ClusterPropertyDialogOraclev9i extends AbstractOraclePropertyDialog{
	/**
	 * The edited model object, cast from the constructor's StorageObject; both initProperties and
	 * setProperties read and write it.
	 */
	private ClusterOraclev9i cluster;
    private JComboBox cbUser;
	private JIntegerField ifSize;
	private JComboBox cbMeasureUnit;
	private JComboBox cbTableSpace;
	private JComboBox cbSegment;
	private JComboBox cbIndexed;
	private JComboBox cbSingleTable;
	private JIntegerField ifHashKeys;
	private JTextField tfHashExpression;
	private JComboBox cbParallel;
	private JComboBox cbCache;
    private JComboBox cbRowDependency;
	
	private JPanel tables;
	private DefaultListModel tableListModel;
	private JList tableList;
	
	private JPanel snapshots;
	private DefaultListModel snapshotListModel;
	private JList snapshotList;

	/**
	 * Sets the height, builds the comments and notes views and packs the dialog before
	 * initProperties runs, so the widgets are populated only after the layout is sized and
	 * centred.
	 */
	public ClusterPropertyDialogOraclev9i(ApplicationView view, StorageDesign design, StorageObject object) {
		super(view, design, object);
		
		cluster = (ClusterOraclev9i)object;
        
        setHeight(410);
        
        // Both comment views get the same argument, 170, so they are built the same way.
        initCommentsView(170);
        initCommentsInRDBMS(170);
        initNotesView();

		pack();
		
		CommonUtil.centerOnScreen(this);
		
		initProperties();
	}
	
	public String getCaption() {
		return Messages.getString("ClusterPropertyDialogOraclev9i.ClusterProperties");
	}
	
	/**
	 * Each init call adds one label and widget pair to the general panel. The rows are placed at
	 * vertical offsets 50, 80, 110 and so on, 30 apart, so a new row needs its own offset and may
	 * need a new dialog height.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
        
        initUser();
		initTableSpace();
		initSize();
		initSegment();
		initIndexed();
		initSingleTable();
		initHashKeys();
		initHashExpression();
		initParallel();
		initCache();
        initRowDependency();
	}
	
	private void initUser() {
        JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.User")); //NOT L10N
        general.add(label);
        
        cbUser = new JComboBox();
        setBG(cbUser);
        if (getStorageDesign() != null)
            fillComboItems(getStorageDesign().getUserSet().toArray(), cbUser);
        
        // Takes the user named PUBLIC out of the owner choices, so it can never be picked as the
        // cluster's user.
        cbUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC")); //NOT L10N
        
        cbUser.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUser);
        
        setLabelConstraints(label, 50);
        setObjectConstraints(cbUser, 50);
    }
	
	private void initTableSpace() {
		JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.TableSpace")); //NOT L10N
		general.add(label);
		
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
        if (getStorageDesign() != null)
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		
		setLabelConstraints(label, 80);
		setObjectConstraints(cbTableSpace, 80);
	}
	
	private void initSize() {
		JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.Size")); //NOT L10N
		general.add(label);
		
		ifSize = new JIntegerField(0, 16);
		general.add(ifSize);
		
		setLabelConstraints(label, 110);
		// The size field uses the three-argument constraint, with a value derived from the dialog
		// width minus 15 minus the name field's width. This leaves room for the unit combo box in
		// the same row.
		setObjectConstraints(ifSize, getDialogWidth() - 15 - tfName.getPreferredSize().width, 110);
		
		// The unit choices come from ClusterOracle rather than the design, so they are the same
		// for every cluster.
		cbMeasureUnit = new JComboBox(ClusterOracle.getMeasureUnitValues().toArray());
		general.add(cbMeasureUnit);
		
		// A fixed width of 50 with the name field's height keeps the unit box level with the size
		// field at offset 110.
		cbMeasureUnit.setPreferredSize(new Dimension(50, tfName.getPreferredSize().height));
		setObjectConstraints(cbMeasureUnit, 110);
	}
	
	private void initSegment() {
		JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.Segment")); //NOT L10N
		general.add(label);
		
		cbSegment = new JComboBox();
		setBG(cbSegment);
        if (getStorageDesign() != null)
            fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
		cbSegment.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSegment);
		
		setLabelConstraints(label, 140);
		setObjectConstraints(cbSegment, 140);		
	}
	
	private void initIndexed() {
		JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.Indexed")); //NOT L10N
		general.add(label);
		
		// YES_NO supplies display strings. setProperties casts the selection back to String and
		// converts it with translateYesNoForStorage.
		cbIndexed = new JComboBox(YES_NO);
		setBG(cbIndexed);
		cbIndexed.setPreferredSize(tfName.getPreferredSize());
		general.add(cbIndexed);
		
		setLabelConstraints(label, 170);
		setObjectConstraints(cbIndexed, 170);
	}
	
	private void initSingleTable() {
		JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.SingleTable")); //NOT L10N
		general.add(label);
		
		cbSingleTable = new JComboBox(YES_NO);
		setBG(cbSingleTable);
		cbSingleTable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSingleTable);
		
		setLabelConstraints(label, 200);
		setObjectConstraints(cbSingleTable, 200);
	}
	
	private void initHashKeys() {
		JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.HashKeys")); //NOT L10N
		general.add(label);
		
		ifHashKeys = new JIntegerField(0, 26);
		general.add(ifHashKeys);
		
		setLabelConstraints(label, 230);
		setObjectConstraints(ifHashKeys, 230);
	}
	
	private void initHashExpression() {
		JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.HashExpression")); //NOT L10N
		general.add(label);
		
		tfHashExpression = new JTextField("", 26); //NOT L10N
		general.add(tfHashExpression);
		
		setLabelConstraints(label, 260);
		setObjectConstraints(tfHashExpression, 260);
	}
	
	private void initParallel() {
		JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.Parallel")); //NOT L10N
		general.add(label);
		
		cbParallel = new JComboBox(YES_NO);
		setBG(cbParallel);
		cbParallel.setPreferredSize(tfName.getPreferredSize());
		general.add(cbParallel);
		
		setLabelConstraints(label, 290);
		setObjectConstraints(cbParallel, 290);
	}
	
	private void initCache() {
		JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.Cache")); //NOT L10N
		general.add(label);
		
		cbCache = new JComboBox(YES_NO);
		setBG(cbCache);
		cbCache.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCache);
		
		setLabelConstraints(label, 320);
		setObjectConstraints(cbCache, 320);
	}
	
	private void initRowDependency() {
		JLabel label = new JLabel(Messages.getString("ClusterPropertyDialogOraclev9i.ROWDEPENDENCY")); //NOT L10N
		general.add(label);
		
		cbRowDependency = new JComboBox(YES_NO);
		setBG(cbRowDependency);
		cbRowDependency.setPreferredSize(tfName.getPreferredSize());
		general.add(cbRowDependency);
		
		setLabelConstraints(label, 350);
		setObjectConstraints(cbRowDependency, 350);
	}
	
	/**
	 * Adds the two list tabs. Their list models are filled later, in initProperties.
	 */
	protected void addTabs() {
		initTablesView();
		initSnapshotsView();
	}
	
	private void initTablesView() {
		tables = new JPanel(new SpringLayout());
		
		getPane().addTab(Messages.getString("ClusterPropertyDialogOraclev9i.Tables"), tables); //NOT L10N
		
		initTables();
	}
	
	private void initTables() {
		
		tableListModel = new DefaultListModel();
		tableList = new JList(tableListModel);
		// The mouse listener reads tableList directly, so it must be attached after the list
		// exists.
		tableList.addMouseListener(new TableListMouseListener());
		
		JScrollPane scrollPane = new JScrollPane(tableList);
		scrollPane.setPreferredSize(new Dimension(395, 360));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		tables.add(scrollPane);
		
		// getTableLayout casts the panel's layout to SpringLayout, which holds because
		// initTablesView creates the panel with one.
		setObjectConstraints(getTableLayout(), scrollPane, 10, 12);
	}
	
	protected SpringLayout getTableLayout() {
		return (SpringLayout)tables.getLayout();
	}	
	
	private void initSnapshotsView() {
		snapshots = new JPanel(new SpringLayout());
		
		getPane().addTab(Messages.getString("ClusterPropertyDialogOraclev9i.Snapshots"), snapshots); //NOT L10N
		
		this.initSnapshots();
	}
		
	private void initSnapshots() {
		
		snapshotListModel = new DefaultListModel();
		snapshotList = new JList(snapshotListModel);
		snapshotList.addMouseListener(new SnapshotListMouseListener());
		
		JScrollPane scrollPane = new JScrollPane(snapshotList);
		scrollPane.setPreferredSize(new Dimension(395, 360));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		snapshots.add(scrollPane);
		
		setObjectConstraints(getSnapshotLayout(), scrollPane, 10, 12);
	}
	
	protected SpringLayout getSnapshotLayout() {
		return (SpringLayout)snapshots.getLayout();
	}
	
	/**
	 * Copies model values into widgets. It also appends matching tables and snapshots to the list
	 * models, so calling it again would list them twice.
	 */
	public void initProperties() {
		
		initCaption(cluster.getName());
		
		tfName.setText(cluster.getName());
        // selectObject is used for the design-object combos, while plain setSelectedItem is used
        // for the unit and yes/no strings.
        selectObject(cbUser, cluster.getUser());
		ifSize.setValue(cluster.getSize());
		cbMeasureUnit.setSelectedItem(cluster.getMeasureUnit());
		
        selectObject(cbTableSpace, cluster.getTableSpace());
		selectObject(cbSegment, cluster.getSegment());
		
		cbIndexed.setSelectedItem(translateYesNoForDisplay(cluster.getIndexed()));
		cbSingleTable.setSelectedItem(translateYesNoForDisplay(cluster.getSingleTable()));
		
		ifHashKeys.setValue(cluster.getHashKeys());
		tfHashExpression.setText(cluster.getHashExpression());
		cbParallel.setSelectedItem(translateYesNoForDisplay(cluster.getParallel()));
		cbCache.setSelectedItem(translateYesNoForDisplay(cluster.getCache()));
        cbRowDependency.setSelectedItem(translateYesNoForDisplay(cluster.getRowDependency()));
		
        // Membership is tested by reference (==) against this cluster, so only proxies holding
        // this exact cluster object are listed.
        Object[] tList = getStorageDesign().getTableProxySet().toArray();
		for (int i=0; i < tList.length; i++)
			if ((((TableProxyOracle)tList[i]).getCluster()) == cluster)
				tableListModel.addElement(tList[i]);
		
		Object[] sList = getStorageDesign().getSnapshotSet().toArray();
		for (int i=0; i < sList.length; i++)
			if ((((SnapshotOracle)sList[i]).getCluster()) == cluster)
				snapshotListModel.addElement(sList[i]);
		
		// The cluster comment is inserted at position 0 of the comments list.
		getCommentsList().insert(cluster.getComment(), 0); 
		taCommentsInRDBMS.setText(cluster.getCommentInRDBMS());

		taNotes.setText(cluster.getNotes());
		
	}
	
	/**
	 * Does nothing when no cluster is set. Otherwise each combo selection that is not the expected
	 * model type is stored as null. For example, an empty user combo returns null from
	 * getSelectedItem, which fails the instanceof test and clears the user.
	 */
	protected void setProperties() {
		if (cluster != null) {
			Object o = cbUser.getSelectedItem(); 
            if (o instanceof UserOracle)
                cluster.setUser((UserOracle)o);
            else
                cluster.setUser(null);

            cluster.setName(tfName.getText());
			cluster.setSize(ifSize.getIntValue());
			cluster.setMeasureUnit((String)cbMeasureUnit.getSelectedItem());
			
            o = cbTableSpace.getSelectedItem();
            if (o instanceof TableSpaceOracle)
                cluster.setTableSpace((TableSpaceOracle)o);
            else
                cluster.setTableSpace(null);
            
            o = cbSegment.getSelectedItem();
            if (o instanceof SegmentOracle)
                cluster.setSegment((SegmentOracle)o);
            else
                cluster.setSegment(null);
            
			cluster.setIndexed(translateYesNoForStorage((String)cbIndexed.getSelectedItem()));
			cluster.setSingleTable(translateYesNoForStorage((String)cbSingleTable.getSelectedItem()));
			
			cluster.setHashKeys(ifHashKeys.getIntValue());
			cluster.setHashExpression(tfHashExpression.getText());
			cluster.setParallel(translateYesNoForStorage((String)cbParallel.getSelectedItem()));
			cluster.setCache(translateYesNoForStorage((String)cbCache.getSelectedItem()));
            cluster.setRowDependency(translateYesNoForStorage((String)cbRowDependency.getSelectedItem()));
			cluster.setComment(getCommentsList().getText());
			cluster.setCommentInRDBMS(taCommentsInRDBMS.getText());
			cluster.setNotes(taNotes.getText());
		}		
	}
	
    /**
     * Qualifies the candidate name with the selected user before asking the storage object to
     * check it. For example, user SCOTT and name C1 are checked as SCOTT.C1. With no UserOracle
     * selected, the bare name is checked.
     */
    protected boolean allowName(String name) {
        Object o = cbUser.getSelectedItem();
        if (o instanceof UserOracle)
            name = ((UserOracle)o).getName() + '.' + name; //NOT L10N
        return getStorageObject().allowName(name, true);
    }
    
	
	
	/**
	 * A double-click opens a table dialog for the selected entry. Nothing happens when nothing is
	 * selected or the table reports its dialog is already visible, which stops one table getting
	 * two open dialogs.
	 */
	private class TableListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
	        if (e.getClickCount() == 2){
	        	TableProxyOraclev9i table = (TableProxyOraclev9i)tableList.getSelectedValue();
	        	if (table != null && !table.isDialogVisible())
	    			new TablePropertyDialogOraclev9i(cluster.getDesign().getAppView(), getStorageDesign(), table).show();
	        }
	    }
	}
	
	/**
	 * Same rule as the table listener, applied to the snapshot list.
	 */
	private class SnapshotListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
	        if (e.getClickCount() == 2){
	        	SnapshotOraclev9i snapshot = (SnapshotOraclev9i)snapshotList.getSelectedValue();
	        	if (snapshot != null && !snapshot.isDialogVisible())
	    			new SnapshotPropertyDialogOraclev9i(cluster.getDesign().getAppView(), getStorageDesign(), snapshot).show();
	        }
	    }
	}
	
}
