/*
 * Builds the property dialog for a DB2 VCat: four tabs, each listing objects from the shared
 * storage design whose storage template refers to this VCat. addTabs creates each tab's panel,
 * list model and double-click listener. initProperties then loads the name and comment and scans
 * the design's table space, index proxy, partition and auxiliary table index sets to fill those
 * models. Double-clicking a listed item opens that item's own property dialog, and setProperties
 * writes the edited name and comment back to the VCat.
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
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class VCatPropertyDialogDB2 extends AbstractDB2PropertyDialog{
	/**
	 * The object being edited, cast from the constructor's StorageObject; the list filters in
	 * initProperties compare each template's VCat against it by reference, not by name.
	 */
	private VCatDB2 vcat;


	// TableSpaces
	private JPanel tableSpaces;
	private DefaultListModel tsListModel;
	private JList tsList;
	private JScrollPane spTS;
	// Indexes
	private JPanel indexes;
	private DefaultListModel indexesListModel;
	private JList indexesList;
	private JScrollPane spIndexes;
	// TableSpace Partitions
	private JPanel tsPartitions;
	private DefaultListModel tsPartListModel;
	private JList tsPartList;
	private JScrollPane spTSPart;
	// AUXTableIndexes
	private JPanel auxTableIndexes;
	private DefaultListModel auxTableIndexesListModel;
	private JList auxTableIndexesList;
	private JScrollPane spAUXTableIndexes;


	public VCatPropertyDialogDB2(ApplicationView av, StorageDesign sd,StorageObject o) {
		super(av,sd,o);
		// The cast throws ClassCastException if the passed storage object is not a VCatDB2.
		this.vcat = (VCatDB2)o;
		setHeight(250);
		initCommentsView(180);
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last because it appends to the list models built by the addTabs helpers and inserts
		// into the comments view set up above, so both must already exist.
		initProperties();
	}
	
	
	public String getCaption(){
		return Messages.getString("VCatPropertyDialogDB2.VCatProperties");
	}
	
	/**
	 * The tabs appear in the order of these calls. Each helper creates a SpringLayout panel,
	 * registers it as a tab and then builds the scrolled list inside it.
	 */
	protected void addTabs(){
		// TableSpaces
		initTSView();
		// TableSpace Partitions
		initTSPartitionsView();
		// Indexes
		initIndexesView();
		// AUXTableIndex
		initAUXTableIndexesView();
	}

	
	// AUXTableIndexes
	private void initAUXTableIndexesView(){
		auxTableIndexes = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("VCatPropertyDialogDB2.AUXTableIndexes"),auxTableIndexes);
		initAUXTableIndexes();
	}


	/**
	 * The model is kept in a field so initProperties can append matches later; the JList reads
	 * from it, so rows show up as elements are added.
	 */
	private void initAUXTableIndexes(){
		auxTableIndexesListModel = new DefaultListModel();
		auxTableIndexesList = new JList(auxTableIndexesListModel);
		auxTableIndexesList.addMouseListener(new listMouseListenerAUXTableIndexes());
		spAUXTableIndexes = new JScrollPane(auxTableIndexesList);
		spAUXTableIndexes.setPreferredSize(new Dimension(395, 180));
		spAUXTableIndexes.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		auxTableIndexes.add(spAUXTableIndexes);
		// All four list panes use the same 10 and 12 constraint values, so they sit in the same
		// place within their SpringLayout panels.
		setObjectConstraints(getAUXTableIndexesLayout(),spAUXTableIndexes,10,12);
	}


	/**
	 * The cast holds because the panel was constructed with a SpringLayout in
	 * initAUXTableIndexesView.
	 */
	private SpringLayout getAUXTableIndexesLayout(){
		return((SpringLayout)auxTableIndexes.getLayout());
	}


	private class listMouseListenerAUXTableIndexes extends MouseAdapter{
		public void mouseClicked(MouseEvent e) {
			// Only double clicks act. The selected value is cast to the type that initProperties
			// put into this list's model.
			if (e.getClickCount() == 2) {
				AUXTableIndexDB2 o = (AUXTableIndexDB2)auxTableIndexesList.getSelectedValue();
				// A null selection means nothing is chosen, and the isDialogVisible check stops a
				// second dialog opening for an item whose dialog is already showing.
				if(o != null && !o.isDialogVisible())new AUXTableIndexPropertyDialogDB2(vcat.getDesign().getAppView(),getStorageDesign(),o).show();

			}
		}
	}	
	
	
	// TableSpace Partitions	
	private void initTSPartitionsView(){
		tsPartitions = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("VCatPropertyDialogDB2.TableSpacePartitions"),tsPartitions);
		initTSPartitions();
	}

	
	private void initTSPartitions(){
		tsPartListModel = new DefaultListModel();
		tsPartList = new JList(tsPartListModel);
		tsPartList.addMouseListener(new listMouseListenerTSPart());
		spTSPart = new JScrollPane(tsPartList);
		spTSPart.setPreferredSize(new Dimension(395, 180));
		spTSPart.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		tsPartitions.add(spTSPart);
		setObjectConstraints(getTSPartLayout(),spTSPart,10,12);
	}
	

	private SpringLayout getTSPartLayout(){
		return((SpringLayout)tsPartitions.getLayout());
	}





	private class listMouseListenerTSPart extends MouseAdapter{
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				PartitionDB2 p = (PartitionDB2)tsPartList.getSelectedValue();
				// Same double-click rule as the other lists, opening a partition dialog with this
				// VCat's application view and the shared storage design.
				if(p != null && !p.isDialogVisible())new TSPartitionPropertyDialogDB2(vcat.getDesign().getAppView(),getStorageDesign(),p).show();

			}
		}
	}


	// Indexes
	private void initIndexesView(){
		indexes = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("VCatPropertyDialogDB2.Indexes"),indexes);
		initIndexes();
	}


	private void initIndexes(){
		indexesListModel = new DefaultListModel();
		indexesList = new JList(indexesListModel);
		indexesList.addMouseListener(new listMouseListenerIndex());
		spIndexes = new JScrollPane(indexesList);
		spIndexes.setPreferredSize(new Dimension(395, 180));
		spIndexes.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		indexes.add(spIndexes);
		setObjectConstraints(getIndexesLayout(),spIndexes,10,12);
	}


	private SpringLayout getIndexesLayout(){
		return((SpringLayout)indexes.getLayout());
	}



	private class listMouseListenerIndex extends MouseAdapter{
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				IndexProxyDB2 p = (IndexProxyDB2)indexesList.getSelectedValue();
				// Same double-click rule as the other lists, opening an index dialog for the
				// selected index proxy.
				if(p != null && !p.isDialogVisible())new IndexPropertyDialogDB2(vcat.getDesign().getAppView(),getStorageDesign(),p).show();

			}
		}
	}


	// TableSpace
	private void initTSView(){
		tableSpaces = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("VCatPropertyDialogDB2.TableSpaces"),tableSpaces);
		initTableSpaces();
	}


	private void initTableSpaces(){
		tsListModel = new DefaultListModel();
		tsList = new JList(tsListModel);
		tsList.addMouseListener(new listMouseListenerTS());
		spTS = new JScrollPane(tsList);
		spTS.setPreferredSize(new Dimension(395, 180));
		spTS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		tableSpaces.add(spTS);
		setObjectConstraints(getTSLayout(),spTS,10,12);
	}


	protected SpringLayout getTSLayout(){
		return((SpringLayout)tableSpaces.getLayout());
	}


	private class listMouseListenerTS extends MouseAdapter{
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TableSpaceDB2 ts = (TableSpaceDB2)tsList.getSelectedValue();
				// Same double-click rule as the other lists, opening a table space dialog for the
				// selected table space.
				if(ts != null && !ts.isDialogVisible())new TableSpacePropertyDialogDB2(vcat.getDesign().getAppView(),getStorageDesign(),ts).show();

			}
		}
	}


	public void initProperties(){
		initCaption(vcat.getName());
		tfName.setText(vcat.getName());
		getCommentsList().insert(vcat.getComment(),0);
		// For a null instance the name and comments become read-only, but the lists below are
		// still filled.
		if(vcat.isNullInstance()){
			tfName.setEditable(false);
			getCommentsList().setEditable(false);
		}
		// TableSpaces
		Object[] os = getStorageDesign().getTableSpaceSet().toArray();
		TableSpaceDB2[] dbs = (TableSpaceDB2[])os;
		for(int i =0; i< dbs.length; i++){
			TableSpaceDB2 db = dbs[i];
			// Lists only items that have a template and whose template points at this exact VCat
			// object; items without a template are skipped.
			if(db.getStorageTemplate() != null && db.getStorageTemplate().getVCat() == vcat){
				tsListModel.addElement(db);
			}
		}

		// Indexes
		os = getStorageDesign().getIndexProxySet().toArray();
		for(int i =0; i< os.length; i++){
			// Unlike the other three sets, the index proxy set is filtered by type here, so
			// entries that are not IndexProxyDB2 are ignored rather than cast.
			if(os[i] instanceof IndexProxyDB2){
				IndexProxyDB2 db = (IndexProxyDB2)os[i];
				if(db.getStorageTemplate() != null && db.getStorageTemplate().getVCat() == vcat)indexesListModel.addElement(db);
			}
		}

		// TableSpace Partitions
		os = getStorageDesign().getPartitionSet().toArray();
		PartitionDB2[] pdb = (PartitionDB2[])os;
		for(int i =0; i< pdb.length; i++){
			PartitionDB2 db = pdb[i];
			if(db.getStorageTemplate() != null && db.getStorageTemplate().getVCat() == vcat){
				tsPartListModel.addElement(db);
			}
		}
		
		// AUXTableIndexes
		Object[] auxobs = getStorageDesign().getAUXTableIndexSet().toArray();
		// The same template filter as for table spaces, applied to auxiliary table indexes.
		AUXTableIndexDB2[] auxdbs = (AUXTableIndexDB2[])auxobs;
		for(int i =0; i< auxdbs.length; i++){
			AUXTableIndexDB2 db = auxdbs[i];
			if(db.getStorageTemplate() != null && db.getStorageTemplate().getVCat() == vcat){
				auxTableIndexesListModel.addElement(db);
			}
		}		
		
	}
	

	/**
	 * Skipped when vcat is null; otherwise the name field and the whole comments text are copied
	 * onto the model object.
	 */
	protected void setProperties(){
		if(vcat != null){
			vcat.setName(tfName.getText());
			vcat.setComment(getCommentsList().getText());
		}
	}	
}
