/*
 * Modal dialog that lists the current design's parts, and the subviews of its logical and
 * relational parts, in a three-column table where the user ticks what to export. buildExpLists
 * fills two lists. expObjects holds one row per part or subview in display order, and designParts
 * holds only the parts. Ticking a subview row also adds it to its parent part's subViews list, so
 * the caller reads everything through getDesignParts after showDialog returns true. The panel is
 * hosted in a JDialog that getDialog creates lazily and close disposes.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * dialog for selecting the design parts and subviews to export.
 */
public class SelectExportDialog extends CustomDialog {
	private JDialog dialog;
	private String title;
	private Design design;
	private JPanel generalPanel;
	/**
	 * Only OK sets it to false. Cancel, Escape and the window's close button leave it true, so
	 * showDialog then reports the export as not confirmed.
	 */
	private boolean cancelled = true;
	/**
	 * Table rows in display order; the row index used by ExportModel and ExportRenderer indexes
	 * this list.
	 */
	private List expObjects = new ArrayList();
	/**
	 * Holds only the design-part entries, the same objects as in expObjects, so their selected
	 * flags and subViews lists are shared.
	 */
	private List designParts = new ArrayList();
	private JTable designTable;

	public SelectExportDialog(ApplicationView appView, String title) {
		super(appView);
		this.design = appView.getCurrentDesign();
		this.title = title;
		generalPanel = new JPanel(new BorderLayout());
		init();
		add(generalPanel, BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
	}

	private void init(){
		buildExpLists();
		designTable = new JTable( new ExportModel() );
		// Registered for Object, this renderer covers columns 1 and 2, whose class is String;
		// column 0 reports Boolean and keeps the table's checkbox renderer.
		designTable.setDefaultRenderer(Object.class, new ExportRenderer());
		TableColumn column = designTable.getColumnModel().getColumn( 0 );
		//set column specific attributes for the selection column
		column.setPreferredWidth( 50 );
		column.setMaxWidth( 60 );
		column.setMinWidth( 50 );
		column = designTable.getColumnModel().getColumn( 1 );
		//set column specific attributes for the model type column
		column.setPreferredWidth( 90 );
		column.setMaxWidth( 100 );
		column.setMinWidth( 50 );
		JScrollPane pane = new JScrollPane(designTable);
		pane.setPreferredSize(new Dimension(500, 410));
		generalPanel.add(pane);
	}
	
	@Override
	protected void close() {
		getDialog().dispose();		
	}

	@Override
	protected Window getDialog() {
		// Built on the first call only; this panel is added once, and later calls return the same
		// window.
		if (dialog == null){
			dialog = new JDialog(getApplicationView().getFrame(), title);
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			dialog.setResizable(true);
			// Modal, so setVisible in showDialog blocks until close disposes the window.
			dialog.setModal(true);
			setDefaultActions(dialog);
			dialog.pack();
		}
		return dialog;
	}

	@Override
	protected String getHelpIndex() {
		return "";
	}

	private JPanel getButtonPanel(){
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOK = new JButton(Messages.getString("SelectExportDialog.OK"));
		btnOK.setMnemonic('O');
		btnOK.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						cancelled = false;
						close();
					}
				}
		);
		JButton btnCancel = new JButton(Messages.getString("SelectExportDialog.Cancel"));
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						cancelled = true;
						close();
					}
				}
		);
		btnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		pnlButtons.add(btnOK);
		pnlButtons.add(btnCancel);
		return pnlButtons;
	}

	/**
	 * Returns true only when OK was pressed. The selection is read afterwards through
	 * getDesignParts().
	 */
	public boolean showDialog(){
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
		return !cancelled;
	}
	
	/**
	 * for somewhat tricky display structure: design parts with optional subviews
	 */
	private void buildExpLists(){
		// Clearing first lets a repeated call rebuild the rows without duplicates.
		expObjects.clear();
		designParts.clear();
		// Row order, for example with one relational model holding two subviews: logical part, its
		// subviews, relational part, its two subviews, data types, process model, each
		// multidimensional model, business info.
		ExpObject exp = new ExpObject(design.getLogicalDesign());
		expObjects.add(exp);
		designParts.add(exp);
		addSVtoList(exp, design.getLogicalDesign());
		Iterator rels = design.getRelationalDesigns().iterator();
		while (rels.hasNext()){
			RelationalDesign rel = (RelationalDesign) rels.next();
			ExpObject relExp = new ExpObject(rel);
			expObjects.add(relExp);
			designParts.add(relExp);
			addSVtoList(relExp, rel);
		}
		exp =  new ExpObject(design.getDataTypesDesign());
		expObjects.add(exp);
		designParts.add(exp);
		exp = new ExpObject(design.getProcessModel());
		expObjects.add(exp);
		designParts.add(exp);
		Iterator mls = design.getMultidimensionalDesigns().iterator();
		while(mls.hasNext()){
			MultidimensionalDesign ml = (MultidimensionalDesign) mls.next();
			ExpObject mlExp =new ExpObject(ml);
			expObjects.add(mlExp);
			designParts.add(mlExp);
		}
		exp = new ExpObject(design.getBusinessInfoDesign());
		expObjects.add(exp);
		designParts.add(exp);
	}
	
	/**
	 * Subview rows go only into expObjects, with parent set; the parent's subViews list stays
	 * empty until the user ticks them in the table.
	 */
	private void addSVtoList(ExpObject dp, DesignPart design){
		Iterator svs = design.getDesignSubviews().iterator();
		while(svs.hasNext()){
			DesignPartViewPlaceHolder sv = (DesignPartViewPlaceHolder) svs.next();
			ExpObject svExp = new ExpObject(sv);
			svExp.parent = dp;
			expObjects.add(svExp);
		}		
	}


	/**
	 * export objects distinguishes between design parts and subviews with a parent
	 * relationship between them. It allows to control the export of subviews for each parent
	 * design part.
	 *
	 */
	public class ExpObject {
		public boolean selected = false;
		/**
		 * Fixed at construction from the object's runtime type; getType, the table and the
		 * renderer use it to tell parts from subviews.
		 */
		private boolean isDesignPart = false;
		ModelIDObject object;
		/**
		 * Filled by ExportModel.setValueAt with this part's ticked subview rows, never holding the
		 * same row twice.
		 */
		List subViews = new ArrayList();
		/**
		 * Set only for subview rows by addSVtoList; it stays null for design parts.
		 */
		ExpObject parent;
		String type;
		
		ExpObject(ModelIDObject object){
			this.object = object;
			if( object instanceof DesignPart )isDesignPart = true;
		}

		public boolean isDesignPart() {
			return isDesignPart;
		}

		/**
		 * get the display type string
		 * @param object
		 * @return string
		 */
		String getDesignPartType(ModelIDObject object){
			if (object instanceof LogicalDesign)
				return Messages.getString("SelectExportDialog.Logical");
			if (object instanceof RelationalDesign)
				return Messages.getString("SelectExportDialog.Relational");
			if (object instanceof DataTypesDesign)
				return Messages.getString("SelectExportDialog.DataTypes");
			if (object instanceof MultidimensionalDesign)
				return Messages.getString("SelectExportDialog.MultiDimensional");
			if (object instanceof ProcessModel)
				return Messages.getString("SelectExportDialog.Process");
			if (object instanceof BusinessInfoDesign)
				return Messages.getString("SelectExportDialog.BusinessInfo");
			// Any other part type gets a single space, so the cell looks blank.
			return " ";
		}
		
		String getType(){
			if (isDesignPart()){
				return getDesignPartType(object);
			}
			if (object instanceof DesignPartViewPlaceHolder){
				DesignPartViewPlaceHolder sv =(DesignPartViewPlaceHolder)object ;
				DesignPart parent = sv.getDesignPart();
				// A subview of a relational part, for example, shows the relational label followed
				// by "/SV".
				return getDesignPartType(parent)+"/SV";
			}
			// Objects that are neither design parts nor subview placeholders show only the suffix.
			return "/SV";
		}

		public List getSubViews() {
			return subViews;
		}

		public String toString(){
			return object.getName();
		}

		public ModelIDObject getObject() {
			return object;
		}
		
		
	}
	
	/**
	 * data model to edit selection of objects
	 *
	 */
	private class ExportModel extends AbstractTableModel{
		final String[] COL_NAMES = new String[] {Messages.getString("SelectExportDialog.Selected"),
				Messages.getString("SelectExportDialog.ModelType"), 
				Messages.getString("SelectExportDialog.ModelSubview")};

		@Override
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		@Override
		public int getRowCount() {
			return expObjects.size();
		}

		public String getColumnName( int col ) {
			return COL_NAMES[col] ;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the checkbox column can be edited.
			if(columnIndex>0){
				return false;
			}
			return true;
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if (columnIndex ==0)
				return Boolean.class;
			return String.class;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex == 0){
				ExpObject exp=(ExpObject) expObjects.get(rowIndex);
				if (aValue instanceof Boolean){
					exp.selected=((Boolean)aValue).booleanValue();
					// Keeps the parent's subViews matching the ticked subview rows: ticking adds
					// the row once and unticking removes it. Ticking a subview does not tick its
					// parent part.
					if (exp.parent!=null){
						if (exp.selected){
							if (!exp.parent.subViews.contains(exp))
							exp.parent.subViews.add(exp);
						}else exp.parent.subViews.remove(exp);
					}
				}
			}
		}

		public Object getValueAt( int rowIndex, int columnIndex ) {
			ExpObject exp=(ExpObject) expObjects.get(rowIndex);
			if (columnIndex == 1){
				return exp.getType();
			}
			if(columnIndex==2){
				if (exp.isDesignPart())
					return exp.object.getName();
				// Five leading spaces indent subview names under their part.
				return "     "+exp.object.getName();
			}
			if(columnIndex==0){
				// Autoboxed to Boolean, matching getColumnClass for the checkbox column.
				return exp.selected;
			}
			return new Integer(rowIndex * (columnIndex)) ;
		}
	}
	
	public class ExportRenderer extends DefaultTableCellRenderer{
		Color color= new Color(204,255,255);
		@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				ExpObject exp = (ExpObject)expObjects.get(row) ;
				Component c = super.getTableCellRendererComponent( table,
						value, isSelected, hasFocus, row, column );
				Color bg ;
				Color fg ;
				// Name cells of design-part rows get a light gray background with white text as a
				// group header. Every other cell is reset to white and black because the renderer
				// component is reused from cell to cell, and this also replaces the selection
				// highlight.
				if( column == 2  && exp.isDesignPart() ) {
					bg = Color.LIGHT_GRAY;
					fg = Color.WHITE;
				} else  {
					bg = Color.WHITE;
					fg = Color.BLACK;
				}
				c.setBackground( bg ) ;
				c.setForeground( fg ) ;
				return c ;
			}
	}
	
	/**
	 * Gets the export objects of all design parts - selected
	 * subviews are bundled with their parent design part.
	 * @return list of ExpObject
	 */
	public List getDesignParts(){
		// Returns the list itself, which includes unticked parts, so callers check each entry's
		// selected flag before exporting.
		return this.designParts;
	}



}
