/*
 * Base for the handlers that copy one kind of design part from the current design into the old
 * design held by the extraction handler. Subclasses supply getType and generate; extract by
 * default returns an empty list. The class keeps a shared list of objects to import and the naming
 * rules taken from the view's rename settings. It also keeps a layout cursor that the
 * moveGraphical overloads advance to place copied objects in rows below the existing diagram;
 * resetAllObjects returns that cursor to its start.
 */
package oracle.dbtools.crest.imports.cwddesigner;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.logging.ImportLogger;

public abstract class AbstractObjectHandler {

	protected CWDExtractionHandler cwdExtractionHandler;
	protected ApplicationView       view;
	/**
	 * Filled and cleared only through the accessor methods below; the base class never reads it.
	 */
	private  List importList = new ArrayList();
	/**
	 * Layout cursor for moveGraphical. count is the number of objects in the current row, and zero
	 * means the next object starts a new block below the existing diagram.
	 */
	private int left = 20;
	private int top = 20;
	private int width = 35;
	private int height = 25;
	protected int count = 0;
	private   int maxTablePerRow;
	protected boolean notEmpty = false;
	private Design design;


	public AbstractObjectHandler(CWDExtractionHandler cwdExtractionHandler, ApplicationView view) {
		this.cwdExtractionHandler = cwdExtractionHandler;
		this.view      = view;
		// The design is fixed to the view's current design at construction time.
		design = view.getCurrentDesign();
	}


	public abstract String getType();
	public abstract void   generate(List worklist, ImportLogger logger) throws Exception;

	public List extract(List worklist) throws Exception {
		return new ArrayList();
	}



	public Design getDesign() {
		return  design;
	}

	public StorageDesign getStorageDesign() {
		return getDesign().getRelationalDesign().getStorageDesign();
	}

	public ApplicationView getView() {
		return view;
	}

	public CWDExtractionHandler getCwdExtractionHandler() {
		return cwdExtractionHandler;
	}

	public Design getOldDesign() {
		return getCwdExtractionHandler().getOldDesign();
	}

	/**
	 * A rename strategy of 0 disables import; any other value allows it.
	 */
	public boolean canImport(){
		return view.getSettings().getRenameStrategy() != 0;
	}

	/**
	 * Strategy 1 prefixes with the design name and an underscore, so a design named HR gives HR_.
	 * Any other strategy uses the custom prefix from the settings.
	 */
	public String getPrefix(){
		if (view.getSettings().getRenameStrategy() == 1){
			return getDesign().getName() + "_";
		}

		return view.getSettings().getCustomPrefix();
	}

	public List getImportList(){
		return importList;
	}

	public void addToImportList(Object object){
		importList.add(object);
	}

	public void clearImportList() {
		importList.clear();
	}


	/**
	 * Must be called before a new placement run; otherwise moveGraphical continues from the
	 * previous cursor and row count.
	 */
	protected void resetAllObjects() {

		left 		= 20;
		top 		= 20;
		width 		= 35;
		height 		= 25;
		notEmpty 	= false;
		count 		= 0;

	}

	/**
	 * Places oldObject's view at the cursor using newObject's size. The number of objects per row
	 * is derived on every call from the table count: floor of sqrt, plus one when m differs from
	 * rows, plus one, so 9 tables give 4 per row.
	 */
	protected void moveGraphical(RelationalDesign oldDesign, RelationalDesign newDesign, DesignObject oldObject, DesignObject newObject) {
		float  rows = (float)Math.sqrt(oldDesign.getTableSet().size());
		maxTablePerRow = (int)rows;
		double m = Math.sqrt(rows * rows);
		if(m != rows)
			maxTablePerRow++;
		maxTablePerRow++;

		// New Table placed after old drawn ones - retrieve these bounds
		Rectangle2D oldBounds = newDesign.getMainView().getWorkSpace().getDiagramBounds();

		TopView oldView  = oldObject.getTopView();
		Dimension bounds = newObject.getTopView().getSize();

		// At the start of a row block, top moves below the diagram's current height plus this
		// object's height.
		if(count == 0) {
			top =  (int)((int)oldBounds.getHeight() + bounds.getHeight());
			left = 20;
		}

		count++;
		width = (int)bounds.getWidth();
		height = (int)Math.max(bounds.getHeight(), height);

		if (oldView.getCellView() != null) {
			oldView.getCellView().setNewBounds(new Rectangle(new Point(left,top), newObject.getTopView().getSize()));
		} else {
			oldView.setBounds(new Rectangle(new Point(left,top), newObject.getTopView().getSize()));
		}

		left = left + width + 50;

		if(count == maxTablePerRow) {
			count = 0;
			left = 20;
			top = top + height + 50;
			height = 25;
		}
	}


	/**
	 * Same placement as the relational overload, with the row length taken from the entity count.
	 */
	protected void moveGraphical(LogicalDesign oldDesign, LogicalDesign newDesign, DesignObject oldObject, DesignObject newObject) {
		float  rows = (float)Math.sqrt(oldDesign.getEntitySet().size());
		maxTablePerRow = (int)rows;
		double m = Math.sqrt(rows * rows);
		if(m != rows)
			maxTablePerRow++;
		maxTablePerRow++;

		// New Table placed after old drawn ones - retrieve these bounds
		Rectangle2D oldBounds = newDesign.getMainView().getWorkSpace().getDiagramBounds();

		TopView oldView  = oldObject.getTopView();
		Dimension bounds = newObject.getTopView().getSize();

		if(count == 0) {
			top =  (int)((int)oldBounds.getHeight() + bounds.getHeight());
			left = 20;
		}

		count++;
		width = (int)bounds.getWidth();
		height = (int)Math.max(bounds.getHeight(), height);

		if (oldView.getCellView() != null) {
			oldView.getCellView().setNewBounds(new Rectangle(new Point(left,top), newObject.getTopView().getSize()));
		} else {
			oldView.setBounds(new Rectangle(new Point(left,top), newObject.getTopView().getSize()));
		}

		left = left + width + 50;

		if(count == maxTablePerRow) {
			count = 0;
			left = 20;
			top = top + height + 50;
			height = 25;
		}
	}

	/**
	 * Copies the old object's bounds onto the new object, through the cell view when there is one.
	 * Nothing happens when the old bounds are null.
	 */
	protected void setObjectBounds(DesignObject oldObject, DesignObject newObject) {
		if (newObject.getTopView().getCellView() != null && oldObject.getTopView().getBounds() != null) {
			newObject.getTopView().getCellView().setNewBounds(oldObject.getTopView().getBounds());
		}
		else if (newObject.getTopView() != null && oldObject.getTopView().getBounds() != null) {
			newObject.getTopView().setBounds(oldObject.getTopView().getBounds());
		}

	}



}
