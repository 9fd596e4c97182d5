/*
 * Swing property dialog for an Oracle cluster index storage object. The constructor sizes, centers
 * and loads the dialog. The overridden initGeneralView adds one labelled widget per index
 * attribute below the superclass's name field. initProperties copies the index's values into those
 * widgets, and setProperties writes them back into the same index. Yes/no attributes pass through
 * the superclass translate helpers in both directions. initProperties reads every combo box
 * created in initGeneralView, so the general view must already be built when the constructor
 * reaches it.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class ClusterIndexPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	/**
	 * The storage object passed to the constructor, cast, so any other object type fails with a
	 * ClassCastException there.
	 */
	private ClusterIndexOracle index;
	
	private JComboBox cbUser;
	private JComboBox cbTableSpace;
	private JComboBox cbLogging;
	private JComboBox cbSegment;
	private JIntegerField ifCompress;
	private JComboBox cbParallel;
	private JTextField tfDegree;
	private JComboBox cbReverse;
	private JComboBox cbComputeStats;
	private JComboBox cbOnline;

	public ClusterIndexPropertyDialogOraclev9i(ApplicationView owner, StorageDesign design, StorageObject object) {
		super(owner, design, object);
		this.index = (ClusterIndexOracle)object;
		
		// Fixed height sized for the ten rows added below the name field, the last of which uses
		// 320 in its constraints.
		setHeight(380);
		
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last so that the dialog's widgets exist before values are copied into them.
		initProperties();
	}
	
	@Override
	public String getCaption() {
		return Messages.getString("ClusterIndexPropertyDialogOracle.ClusterIndexProperties"); //$NON-NLS-1$
	}
	
	@Override
	protected void initGeneralView() {
		// The superclass call must come first because every row below copies the preferred size of
		// tfName, which must exist by then.
		super.initGeneralView();
		
		// The order here only fixes insertion order; placement comes from the second constraint
		// argument, which rises by 30 per row from 50 (user) to 320 (online). A new row needs its
		// own value in that sequence and possibly a larger dialog height.
		initUser();
		initTableSpace();
		initLogging();
		initSegment();
		initCompress();
		initParallel();
		initDegree();
		initReverse();
		initComputeStats();
		initOnline();
	}

	private void initUser() {
		JLabel label = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.User")); //$NON-NLS-1$
		general.add(label);
		
		cbUser = new JComboBox();
		setBG(cbUser);
		// Without a storage design the combo stays empty, so selectObject later finds nothing to
		// select.
		if(getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getUserSet().toArray(), cbUser);
			// The user named PUBLIC is taken out of the choices after filling, so it cannot be
			// picked as the index owner.
			cbUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));
		}
		cbUser.setPreferredSize(tfName.getPreferredSize());
		general.add(cbUser);
		
		setLabelConstraints(label, 50);
    	setObjectConstraints(cbUser, 50);
	}
	
	private void initTableSpace() {
		JLabel label = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.TableSpace")); //$NON-NLS-1$
		general.add(label);
		
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if(getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		
		setLabelConstraints(label, 80);
    	setObjectConstraints(cbTableSpace, 80);
	}
	
	private void initLogging() {
		JLabel label = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Logging")); //$NON-NLS-1$
		general.add(label);
		
		// Logging offers an empty choice besides yes and no, unlike the other yes/no rows, which
		// use YES_NO.
		cbLogging = new JComboBox(EMPTY_YES_NO);
		setBG(cbLogging);
		cbLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLogging);
		
		setLabelConstraints(label, 110);
    	setObjectConstraints(cbLogging, 110);
	}
	
	private void initSegment() {
		JLabel label = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Segment")); //$NON-NLS-1$
		general.add(label);
		
		cbSegment = new JComboBox();
		setBG(cbSegment);
		if(getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
		}
		cbSegment.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSegment);
		
		setLabelConstraints(label, 140);
    	setObjectConstraints(cbSegment, 140);
	}
	
	private void initCompress() {
		JLabel label = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Compress")); //$NON-NLS-1$
		general.add(label);
		
		// Unlike the combo rows, this field gets no preferred size copied from tfName.
		ifCompress = new JIntegerField(0, 26); 
		
		general.add(ifCompress);
		
		setLabelConstraints(label, 170);
    	setObjectConstraints(ifCompress, 170);
	}
	
	private void initParallel() {
		JLabel label = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Parallel")); //$NON-NLS-1$
		general.add(label);
		
		cbParallel = new JComboBox(YES_NO);
		setBG(cbParallel);
		cbParallel.setPreferredSize(tfName.getPreferredSize());
		general.add(cbParallel);
		
		setLabelConstraints(label, 200);
    	setObjectConstraints(cbParallel, 200);
	}
	
	private void initDegree() {
		JLabel label = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Degree")); //$NON-NLS-1$
		general.add(label);
		
		tfDegree = new JTextField();
		tfDegree.setPreferredSize(tfName.getPreferredSize());
		general.add(tfDegree);
		
		setLabelConstraints(label, 230);
    	setObjectConstraints(tfDegree, 230);
	}
	
	private void initReverse() {
		JLabel label = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Reverse")); //$NON-NLS-1$
		general.add(label);
		
		cbReverse = new JComboBox(YES_NO);
		setBG(cbReverse);
		cbReverse.setPreferredSize(tfName.getPreferredSize());
		general.add(cbReverse);
		
		setLabelConstraints(label, 260);
    	setObjectConstraints(cbReverse, 260);
	}
	
	private void initComputeStats() {
		JLabel label = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.ComputeStats")); //$NON-NLS-1$
		general.add(label);
		
		cbComputeStats = new JComboBox(YES_NO);
		setBG(cbComputeStats);
		cbComputeStats.setPreferredSize(tfName.getPreferredSize());
		general.add(cbComputeStats);
		
		setLabelConstraints(label, 290);
    	setObjectConstraints(cbComputeStats, 290);
	}
	
	private void initOnline() {
		JLabel label = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Online")); //$NON-NLS-1$
		general.add(label);
		
		cbOnline = new JComboBox(YES_NO);
		setBG(cbOnline);
		cbOnline.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOnline);
		
		setLabelConstraints(label, 320);
    	setObjectConstraints(cbOnline, 320);
	}
	
	@Override
	public void initProperties() {
		initCaption(index.getName());
		tfName.setText(index.getName());
		
		selectObject(cbUser, index.getUser());
		selectObject(cbTableSpace, index.getTableSpace());
		// The stored value is mapped to a display item. A non-editable JComboBox ignores
		// setSelectedItem for a value not in its list, leaving the previous selection.
		cbLogging.setSelectedItem(translateYesNoForDisplay(index.getLogging()));
		selectObject(cbSegment, index.getSegment());
		ifCompress.setValue(index.getCompress());
		cbParallel.setSelectedItem(translateYesNoForDisplay(index.getParallel()));
		tfDegree.setText(index.getDegree());
		cbReverse.setSelectedItem(translateYesNoForDisplay(index.getReverse()));
		cbComputeStats.setSelectedItem(translateYesNoForDisplay(index.getComputeStatistics()));
		cbOnline.setSelectedItem(translateYesNoForDisplay(index.getOnline()));
		
		// The stored comment is put at the start of the comments list; setProperties reads the
		// list's whole text back.
		getCommentsList().insert(index.getComment(), 0);
	}
	
	@Override
	protected void setProperties() {
		// A null index leaves the dialog's edits unsaved without error.
		if(index != null) {
			Object object = cbUser.getSelectedItem();
			// The instanceof test also catches a null selection, so an empty choice clears the
			// user rather than failing. The tablespace and segment checks below work the same way.
			if(object instanceof UserOracle) {
				index.setUser((UserOracle)object);
			}
			else {
				index.setUser(null);
			}
			index.setName(tfName.getText());
			object = cbTableSpace.getSelectedItem();
			if(object instanceof TableSpaceOracle) {
				index.setTableSpace((TableSpaceOracle)object);
			}
			else {
				index.setTableSpace(null);
			}
			// The cast holds because cbLogging is filled only from EMPTY_YES_NO, and the same
			// holds for the YES_NO combos below.
			index.setLogging(translateYesNoForStorage((String)cbLogging.getSelectedItem()));
			object = cbSegment.getSelectedItem();
			if(object instanceof SegmentOracle) {
				index.setSegment((SegmentOracle)object);
			}
			else {
				index.setSegment(null);
			}
			// Writes the field's current integer value back to the index.
			index.setCompress(ifCompress.getIntValue());
			index.setParallel(translateYesNoForStorage((String)cbParallel.getSelectedItem()));
			index.setDegree(tfDegree.getText());
			index.setReverse(translateYesNoForStorage((String)cbReverse.getSelectedItem()));
			index.setComputeStatistics(translateYesNoForStorage((String)cbComputeStats.getSelectedItem()));
			index.setOnline(translateYesNoForStorage((String)cbOnline.getSelectedItem()));
			
			index.setComment(getCommentsList().getText());
		}
	}
	
	@Override
	protected boolean allowName(String name) {
		// The name is qualified with the selected owner before the check. For example, user SCOTT
		// and name IDX1 are checked as SCOTT.IDX1, while with no user selected, IDX1 is checked as
		// is.
		Object object = cbUser.getSelectedItem();
		if(object instanceof UserOracle) {
			name = ((UserOracle)object).getName() + '.' + name;
		}
		return getStorageObject().allowName(name, true);
	}
}
