/*
 * Base for the DDL import handlers: each subclass supplies getType and generate, and extract
 * defaults to an empty list. The handler keeps the design that was current at construction and a
 * list of objects to import. It also keeps layout cursor state (left, top, width, height, count),
 * which successive moveGraphical calls share to place imported objects in rows below the existing
 * diagram. resetAllObjects puts that cursor back to its start. canImport and getPrefix read the
 * rename strategy setting: 0 means no import on a name clash, 1 means the design name plus "_",
 * and any other value means the custom prefix.
 */
package oracle.dbtools.crest.imports.ddl;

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

public abstract class AbstractDDLObjectHandler {

	protected DDLExtractionHandler ddlExtractionHandler;
	protected ApplicationView view;
	private List importList = new ArrayList();
	/**
	 * Layout cursor: the position of the next object, the last width, and the tallest height in
	 * the current row (25 at minimum).
	 */
	private int left = 20;
	private int top = 20;
	private int width = 35;
	private int height = 25;
	/**
	 * Number of objects placed in the current row; 0 means the next call starts a row.
	 */
	protected int count = 0;
	/**
	 * Recomputed on every moveGraphical call from the size of the source table or entity set.
	 */
	private int maxTablePerRow;
	protected boolean notEmpty = false;
	private Design design;

	public AbstractDDLObjectHandler(DDLExtractionHandler ddlExtractionHandler, ApplicationView view) {
		this.ddlExtractionHandler = ddlExtractionHandler;
		this.view = view;
		// The design is captured once, so a later change of the current design in the view is not
		// seen by this handler.
		this.design = view.getCurrentDesign();
	}

	public abstract String getType();

	public abstract void generate(List objects, ImportLogger importLog) throws Exception;

	public List extract(List objects) throws Exception {
		return new ArrayList();
	}

	public Design getDesign() {
		return design;
	}

	public StorageDesign getStorageDesign() {
		return getDesign().getRelationalDesign().getStorageDesign();
	}

	public ApplicationView getView() {
		return view;
	}

	public DDLExtractionHandler getDdlExtractionHandler() {
		return ddlExtractionHandler;
	}

	public Design getOldDesign() {
		return getDdlExtractionHandler().getOldDesign();
	}

	public boolean canImport() {
		// Rename strategy 0 disables importing objects whose names clash.
		return !(view.getSettings().getRenameStrategy() == 0);
	}

	public String getPrefix() {
		// Strategy 1 builds the prefix from the design name, so "Sales" gives "Sales_".
		if (view.getSettings().getRenameStrategy() == 1)
			return getDesign().getName() + "_";
		return view.getSettings().getCustomPrefix();
	}
	
	public List getImportList() {
		return importList;
	}
	
	public void addToImportList(Object object){
		importList.add(object);
	}
	
	public void clearImportList(){
		importList.clear();
	}
	/**
	 * maxTablePerRow is not reset here because each moveGraphical call recomputes it.
	 */
	protected void resetAllObjects() {
		left = 20;
		top = 20;
		width = 35;
		height = 25;
		notEmpty = false;
		count = 0;
	}

	protected void moveGraphical(RelationalDesign relationalDesign, RelationalDesign newRelationalDesign, DesignObject oldObjet, DesignObject newobject) {

		// Row length is the square root of the table count, rounded up, plus one. With 9 tables, f
		// is 3.0 and the check passes, so each row holds 4 objects; with 0 tables, a row holds 1.
		float f = (float) Math.sqrt(relationalDesign.getTableSet().size());
		maxTablePerRow = (int) f;
		if (Math.sqrt(f * f) != f)
			maxTablePerRow = maxTablePerRow + 1;
		maxTablePerRow = maxTablePerRow + 1;

		Rectangle2D rec = newRelationalDesign.getMainView().getWorkSpace().getDiagramBounds();

		TopView oldView = oldObjet.getTopView();
		Dimension insetDimension = newobject.getTopView().getSize();
		// Whenever a row starts, top is recomputed as the current diagram height plus the height
		// of the new object, and left returns to 20.
		if (count == 0) {
			top = (int) ((int) rec.getHeight() + insetDimension.getHeight());
			left = 20;
		}
		count++;
		width = (int) (insetDimension.getWidth());
		// Row height grows to the tallest object placed in the row so far.
		height = (int) Math.max(insetDimension.getHeight(), height);
		// The position is written onto the old object's view, sized to the new object's view, and
		// goes through the cell view when there is one.
		if (oldView.getCellView() != null) {
			oldView.getCellView().setNewBounds(new Rectangle(new Point(left, top), newobject.getTopView().getSize()));
		} else {
			oldView.setBounds(new Rectangle(new Point(left, top), newobject.getTopView().getSize()));
		}
		// Leaves a 50-pixel gap, so an object 100 wide placed at left 20 moves the cursor to 170.
		left += width + 50;
		// When the row is full, the cursor drops by the row height plus 50 and the row height goes
		// back to 25.
		if (count == maxTablePerRow) {
			count = 0;
			left = 20;
			top += height + 50;
			height = 25;
		}
	}

	/**
	 * Same grid layout as the relational version, with the row length taken from the entity count.
	 */
	protected void moveGraphical(LogicalDesign logicalDesign, LogicalDesign newLogicalDesign, DesignObject oldObjet, DesignObject newobject) {

		float f = (float) Math.sqrt(logicalDesign.getEntitySet().size());
		maxTablePerRow = (int) f;
		if (Math.sqrt(f * f) != f)
			maxTablePerRow = maxTablePerRow + 1;
		maxTablePerRow = maxTablePerRow + 1;

		Rectangle2D rec = newLogicalDesign.getMainView().getWorkSpace().getDiagramBounds();

		TopView oldView = oldObjet.getTopView();
		Dimension insetDimension = newobject.getTopView().getSize();
		if (count == 0) {
			top = (int) ((int) rec.getHeight() + insetDimension.getHeight());
			left = 20;
		}
		count++;
		width = (int) (insetDimension.getWidth());
		height = (int) Math.max(insetDimension.getHeight(), height);
		if (oldView.getCellView() != null) {
			oldView.getCellView().setNewBounds(new Rectangle(new Point(left, top), newobject.getTopView().getSize()));
		} else {
			oldView.setBounds(new Rectangle(new Point(left, top), newobject.getTopView().getSize()));
		}
		left += width + 50;
		if (count == maxTablePerRow) {
			count = 0;
			left = 20;
			top += height + 50;
			height = 25;
		}
	}

	/**
	 * Copies the old object's bounds onto the new one through its cell view when there is one;
	 * nothing changes when the old bounds are null.
	 */
	protected void setObjectBounds(DesignObject old, DesignObject newObject) {
		if (newObject.getTopView().getCellView() != null && old.getTopView().getBounds() != null)
			newObject.getTopView().getCellView().setNewBounds(old.getTopView().getBounds());
		else if (newObject.getTopView() != null && old.getTopView().getBounds() != null)
			newObject.getTopView().setBounds(old.getTopView().getBounds());
	}

}
