/*
 * Shows a DB2 volumes object's name and comment, plus one tab listing the storage groups that use
 * it. Groups are found by searching each storage group's volumes string for this object's name.
 * Double-clicking a group opens its property dialog when none is already visible, and
 * setProperties copies the edited name and comment back onto the volumes object.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.VolumesDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class VolumesPropertyDialogDB2 extends AbstractDB2PropertyDialog{
	/**
	 * The object being edited, cast from the constructor's StorageObject; its name drives the
	 * storage group search in initProperties.
	 */
	private VolumesDB2 volumes;


	// Storage Groups
	private JPanel storageGroups;
	private DefaultListModel sgListModel;
	private JList sgList;
	private JScrollPane spSG;


	public VolumesPropertyDialogDB2(ApplicationView av, StorageDesign sd,StorageObject o) {
		super(av,sd,o);
		this.volumes = (VolumesDB2)o;
		setHeight(250);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Called after the tab and comments view exist, because it fills sgListModel and inserts
		// into the comments list.
		initProperties();
	}


	public String getCaption(){
		return Messages.getString("VolumesPropertyDialogDB2.VolumesProperties");
	}

	protected void addTabs(){
		// Storage Groups
		initStorageGroupsView();
	}


	// Storage Groups	
	private void initStorageGroupsView(){
		storageGroups = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("VolumesPropertyDialogDB2.StorageGroups"),storageGroups);
		initStorageGroups();
	}


	private void initStorageGroups(){
		sgListModel = new DefaultListModel();
		sgList = new JList(sgListModel);
		sgList.addMouseListener(new listMouseListenerSG());
		spSG = new JScrollPane(sgList);
		spSG.setPreferredSize(new Dimension(395, 200));
		spSG.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		storageGroups.add(spSG);
		// Same constraint values as the other DB2 list dialogs, with the pane preferred 200 high
		// instead of 180.
		setObjectConstraints(getSGLayout(),spSG,10,12);
	}


	private SpringLayout getSGLayout(){
		return((SpringLayout)storageGroups.getLayout());
	}


	private class listMouseListenerSG extends MouseAdapter{
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				StorageGroupDB2 sg = (StorageGroupDB2)sgList.getSelectedValue();
				// Double-clicking a selected group opens its dialog unless that group's dialog is
				// already visible; an empty selection does nothing.
				if(sg != null && !sg.isDialogVisible())new StorageGroupPropertyDialogDB2(volumes.getDesign().getAppView(),getStorageDesign(),sg).show();

			}
		}
	}

	public void initProperties(){
		initCaption(volumes.getName());
		tfName.setText(volumes.getName());
		getCommentsList().insert(volumes.getComment(),0);
		Object[] os = getStorageDesign().getStorageGroupSet().toArray();
		StorageGroupDB2[] dbs = (StorageGroupDB2[])os;
		for(int i =0; i< dbs.length; i++){
			StorageGroupDB2 db = dbs[i];
			String spaceNames = db.getVolumes();
			// The match is a substring test on the group's volumes string. For example, a string
			// "VOL1,VOL2" matches a volumes object named "VOL2" because indexOf returns 5; groups
			// with a null volumes string are skipped.
			if(spaceNames != null && spaceNames.indexOf(volumes.getName()) > -1){
				sgListModel.addElement(db);
			}
		}
	}
	
	/**
	 * Skipped when volumes is null; otherwise the name field and full comments text are written
	 * back.
	 */
	protected void setProperties(){
		if(volumes != null){
			volumes.setName(tfName.getText());
			volumes.setComment(getCommentsList().getText());
		}
	}	
}
