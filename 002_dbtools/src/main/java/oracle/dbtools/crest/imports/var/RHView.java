/*
 * Imports view rows from a var file into the relational design, and builds each view's column list
 * from rows that other handlers only collect. read() keeps VIEW and VIEWS rows in the shared
 * selected list, and handle() passes them to createView(). createView() resolves the dependency
 * rows to tables, columns and views that were already created, and drops the new view if a
 * reference is missing or no column was added. A completed view gets its name, user-defined SQL,
 * comment, DB2 proxy settings and a diagram view. It is then registered under its general_id so
 * that later rows can look it up.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.util.logging.Logger;

public class RHView extends RowHandler {
	// object type in var file
	public final static String OBJECT_TYPE = "VIEW";
	/**
	 * Second accepted row type; read() and handle() compare both type names to the row type
	 * ignoring case.
	 */
	public final static String OBJECT_TYPE_COOL = "VIEWS";

	/**
	 * Codes compared with VIEW_DEPENDENT_TYPE to tell what kind of object a dependency row names;
	 * determineType() sets them from Fields.typeVar, and a field that no branch there assigns
	 * stays 0.
	 */
	private int tableKey;
	private int viewKey;
	private int tableColumnKey;
	private int viewColumnKey;
	/**
	 * is the boolean for check if object is create completely 
	 */
	private boolean found;

	private static final Logger LOGGER = new Logger(RHView.class);
	
	public RHView(Design design, Fields f, List selectedLines,
			Map createdObjects, List ownLines, List deletedLines, 
			Map fieldConstants, List handlers, List allVarLines) {
		super(design, f, selectedLines, createdObjects, ownLines, deletedLines,  fieldConstants,  handlers, allVarLines);
	}

	/**
	 * Claims VIEW and VIEWS rows by adding them to the selected list; every other row type is
	 * passed along the handler chain.
	 */
	public void read(VarFileLine line) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE) ||
			line.getType().equalsIgnoreCase(OBJECT_TYPE_COOL))
			addSelectedLine(line);
		else
			nextRead(line);
	}

	public List getAllTypes() {
		List list = new ArrayList();
		list.add(OBJECT_TYPE);
		list.add(OBJECT_TYPE_COOL);
		return list;
	}

	/**
	 * Only rows of this handler's two types reach createView(); other rows go to the next handler
	 * with the same round flag.
	 */
	public void handle(VarFileLine line, boolean isNextRound) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE) ||
			line.getType().equalsIgnoreCase(OBJECT_TYPE_COOL))
			createView(line);
		else
			nextHandler(line, isNextRound);
	}

	/**
	 * Starts with found set to true and lets each failing step clear it, so one final check
	 * decides whether the new view is kept or removed. A kept view's row is removed from the
	 * selected list; otherwise the row stays selected and the partly built view is removed.
	 */
	public void createView(VarFileLine line) {
		found = true;
		TableView tableView = null;
		// A row without general_id never becomes a view, because the created object would have no
		// key to be registered under.
		String key = getField(line, "general_id");

		if (key != null) {
			String name = getField(line, "VIEW_NAME");
			// A name that already exists in the physical design skips the row, so duplicate view
			// rows yield only one view.
			if (getPhysicalDesign().getTableViewSet().getByName(name) == null) {
				tableView = getPhysicalDesign().getTableViewSet().createTableView(null);
				if (tableView != null) {
					// all versions except COOL add columns/tables through the view dependent entries
					if(!Fields.typeVar.equalsIgnoreCase("Sterling COOL:DBA V2.1"))
					{
						// Two-step lookup: link rows give the keys of VIEWDEPENDENT rows, and each
						// of those rows names one table, column or view to take columns from.
						List viewDependentKeys = getViewDependentKey(key);
						if (viewDependentKeys.size() > 0)
						{
							for (Iterator iterator = viewDependentKeys.iterator(); iterator.hasNext();) {
								String dependentKey = (String) iterator.next();
								addColumnsToView(tableView, dependentKey);
						}
					}
					
					}else{//just for COOL versions
						// COOL link rows carry the created-object id of a column directly, so each
						// key adds at most one column.
						List view2Keys = getView2Key(key);
						if (view2Keys.size() > 0)
						{
							for (Iterator iterator = view2Keys.iterator(); iterator.hasNext();) {
								String dependentKey = (String) iterator.next();
								addColumnsToViewForCool(tableView, dependentKey);
							}
						}
					}
				} else {// no view was created
					found = false;
				}	
			} else { // there is an existing TableView with the same name
				found = false;
			}
		} else {// the key attribute is null
			found = false;
		}
		// Can the view be created completely
		if (found && tableView.getElements().length > 0) {
			// The name is set before addDefinition() because the generated CREATE VIEW text is
			// built from tableView.getName().
			tableView.setName(getField(line, "VIEW_NAME"));
			addDefinition(line, tableView);

			fillElements(line, tableView);
			// create the diagram view if there is none yet
			if(tableView.getTopView() == null)
			{
				// A view is added to the main relational diagram only when the object has no top
				// view yet.
				getDesign()
					.getRelationalDesign()
					.getMainView()
					.createViewFor(tableView);
			}
			
				// Registering the view under general_id lets other rows resolve it, e.g. a
				// VIEWDEPENDENT row whose VIEW_DEPENDENT_VIEW holds this id.
				addCreatedObject(getField(line, "general_id"), tableView);
			removeSelectedLine(line);
		}

		else if (tableView != null)
			tableView.remove();
	}

	/**
	 * Returns VIEW_VIEW_DEPENDENT_VIEWDEPENDENTKEY from every VIEWSVIEW_DEPENDEN row whose
	 * VIEW_VIEW_DEPENDENT_VIEWSKEY equals key, ignoring case; duplicates are kept, and an empty
	 * list means no link row exists.
	 */
	private List getViewDependentKey(String key) {
		List list = new ArrayList();
		List lines = getAllSelectedLines();

		for (Iterator iter = lines.iterator(); iter.hasNext();) {
			VarFileLine line = (VarFileLine) iter.next();

			if (line.getType().equalsIgnoreCase(RHViewViewDependent.OBJECT_TYPE)){
				if (getField(line, "VIEW_VIEW_DEPENDENT_VIEWSKEY")
						.equalsIgnoreCase(key)){
					list.add(getField(line, "VIEW_VIEW_DEPENDENT_VIEWDEPENDENTKEY"));
				}
			}
		}
		return list;
	}

	/**
	 * COOL counterpart of getViewDependentKey(): returns VIEW_VIEW_DEPENDENT2_KEY from every
	 * VIEWDEPENDE2 row whose views key equals key, ignoring case.
	 */
	private List getView2Key(String key) {
		List list = new ArrayList();
		List lines = getAllSelectedLines();

		for (Iterator iter = lines.iterator(); iter.hasNext();) {
			VarFileLine line = (VarFileLine) iter.next();

			if (line.getType().equalsIgnoreCase(RHViewViewDependent2.OBJECT_TYPE)){
				if (getField(line, "VIEW_VIEW_DEPENDENT2_VIEWSKEY")
						.equalsIgnoreCase(key)){
					list.add(getField(line, "VIEW_VIEW_DEPENDENT2_KEY"));
				}
			}
		}
		return list;
		
	}

	/**
	 * Scans every selected line for the VIEWDEPENDENT row whose general_id equals dependentKey,
	 * then adds columns according to its VIEW_DEPENDENT_TYPE. Any referenced object that has not
	 * been created yet clears found, which makes createView() discard the view.
	 */
	private void addColumnsToView(TableView tableView, String dependentKey) {

		List list = getAllSelectedLines();

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			VarFileLine line = (VarFileLine) iterator.next();
			if (line.getType().equalsIgnoreCase(RHViewDependent.OBJECT_TYPE) 
			&& getField(line, "general_id").equalsIgnoreCase(dependentKey)) {
				
				// A non-numeric VIEW_DEPENDENT_TYPE throws NumberFormatException, which neither
				// this method nor createView() catches.
				int dType = Integer.parseInt(getField(line, "VIEW_DEPENDENT_TYPE"));
				if (tableView != null) {
					// The codes are recomputed for each matching row from the static var type; a
					// type code that matches none of the branches below adds nothing and leaves
					// found as it is.
					determineType();
					// A table dependency copies every element of the created table, cast to
					// Column, in the table's order.
					if (dType == tableKey) {// it is a table
						Table table = (Table) getCreatedObject(getField(line, "VIEW_DEPENDENT_TABLE"));
						if (table != null) {
							ContainedObject[] elements = table.getElements();
							for (int i = 0; i < elements.length; i++) {
								Column column = (Column) elements[i];
								if (column != null)
									tableView.add(column);
								else
									found = false;
							}
						} else
							found = false;
					} else if (dType == tableColumnKey) {
						Column tcolumn = (Column) getCreatedObject(getField(line, "VIEW_DEPENDENT_TABLE_COLUMN"));
						if (tcolumn != null)
							tableView.add(tcolumn);
						else
							found = false;
					} else if (dType == viewColumnKey) {
						Column vcolumn = (Column) getCreatedObject(getField(line, "VIEW_DEPENDENT_VIEW_COLUMN"));
						if (vcolumn != null)
							tableView.add(vcolumn);
						else
							found = false;
					} else if (dType == viewKey) {
						// A view dependency copies the columns of a view that was already created,
						// so an inner view must be handled before the view that uses it.
						TableView subTableView = (TableView) getCreatedObject(getField(line, "VIEW_DEPENDENT_VIEW"));
						if (subTableView != null) {
							ContainedObject[] elements = subTableView.getElements();
							for (int i = 0; i < elements.length; i++) {
								Column column = (Column) elements[i];
								if (column != null)
									tableView.add(column);
								else
									found = false;
							}
						}
						else
							found = false;
					}
				}
			}
		}
	}

	/**
	 * Adds the created object for column2key only when it is a Column; any other object, or no
	 * object, adds nothing and leaves found as it is.
	 */
	private void addColumnsToViewForCool(TableView tableView, String column2key) {
		ModelIDObject objectByMigratingModelId = getCreatedObject(column2key);
		if(objectByMigratingModelId instanceof Column){
					if (objectByMigratingModelId != null)
						tableView.add((Column) objectByMigratingModelId);
					else
						found = false;
			} 
		}

	/**
	 * The two BACHMAN DB2 types set all four codes, while the CAYENNE type sets only the table and
	 * table-column codes. For example, under CAYENNE a row of type 2055 counts as a table column,
	 * but under BACHMAN 2055 is a view column.
	 */
	private void determineType() {
		if (Fields.typeVar.equals("BACHMAN DB2 V6.1")
				|| Fields.typeVar.equals("BACHMAN DB2 V7.1")) {

			tableColumnKey = 2053;
			tableKey = 2054;
			viewColumnKey = 2055;
			viewKey = 2061;
		} else if (Fields.typeVar.equals("CAYENNE DB2 V7.1")) {

			tableColumnKey = 2055;
			tableKey=2054;
		}
	}

	/**
	 * Sets the comment, then the DB2 settings on the view's proxy in the selected site's storage
	 * design, which is cast to StorageDesignDB2v70; if there is no proxy, only the comment is set.
	 */
	private void fillElements(VarFileLine line, TableView tableView) {
		tableView.setComment(getComment(line));
		RDBMSSite site = getDesign().getSelectedRDBMSSite();

		StorageDesignDB2v70 sd = (StorageDesignDB2v70) getDesign().getStorageDesign(site);
		TableViewProxyDB2 proxy = (TableViewProxyDB2) sd.getTableViewProxySet()
				.getProxy(tableView.getObjectID());

		if (proxy != null) {

			// The owner is resolved through the created objects, so an owner row that has not been
			// handled yet leaves the proxy's owner unset.
			Owner owner = (Owner) getCreatedObject(getField(line, "VIEW_OWNER"));
			if (owner != null)
				proxy.setOwner(owner);
			try {

				// A VIEW_CHECK_OPTIONS value of 1 turns the check option on, and 0 or any other
				// number turns it off; a non-numeric value is logged and leaves the option as it
				// was.
				int check = Integer.parseInt(getField(line, "VIEW_CHECK_OPTIONS"));

				switch (check) {
				case(0):{
					proxy.setCheckOption(false);
				}
					break;
				case(1):{
					proxy.setCheckOption(true);
				}
					break;
				default:
					proxy.setCheckOption(false);
				break;
				}
			} catch (NumberFormatException e) {
				StringBuffer sb = new StringBuffer("wrong Format in RHView.fillElements (Set CheckOption) : ");
				sb.append(line.getLine());
				
				
				LOGGER.error(sb.toString(), e);
				importLog.addError("Wrong CHECK OPTION format in " + line);
			}
			proxy.setLabelOn(getField(line, "VIEW_LABEL_ON"));
			fillDefinition(line, proxy); //get the view definition
		}
	}

	/**
	 * Reads the TEXT row named by VIEW_TEXT_ID and stores only the condition after the first WHERE
	 * as the proxy definition, e.g. 'SELECT A FROM T where A > 1' gives 'A > 1'. Text without
	 * WHERE sets nothing, an id of 0 or less is skipped, and a non-numeric id is logged.
	 */
	private void fillDefinition(VarFileLine line, TableViewProxyDB2 proxy) {
		int id = 0;
		StringBuffer exceptionMsg = new StringBuffer(1024);
		try {
			id = Integer.parseInt(getField(line, "VIEW_TEXT_ID"));
			if (id > 0) {
				String definition = null;
				VarFileLine commentLine = getCommentLine(String.valueOf(id),
						"TEXT");
				if (commentLine != null) {
					definition = getField(commentLine, "text_comment");
					removeSelectedLine(commentLine);
				}
				if (definition != null) {
					// keep only the condition after WHERE
					int whereIndex = definition.toUpperCase().indexOf("WHERE");
					if (whereIndex > -1)
						proxy.setDefinition(definition.substring(
								whereIndex + 5).trim());
				}
			}
		} catch (NumberFormatException e) {
			exceptionMsg.append("wrong Format in RHView.fillDefinition : ").append(line.getLine());
			
			LOGGER.error(exceptionMsg.toString(), e);
			importLog.addError("Unknown view body near " + line);
		}

	}

	/**
	 * A VIEW_COMMENT_ID of "0" gives an empty comment; any other id gives the TEXT row's
	 * text_comment, or null when no such row is found.
	 */
	private String getComment(VarFileLine line) {
		String comment = null;
		if (!getField(line, "VIEW_COMMENT_ID").equalsIgnoreCase("0")) {
			VarFileLine commentLine = getCommentLine(
					getField(line, "VIEW_COMMENT_ID"), "TEXT");
			if (commentLine != null) {
				comment = getField(commentLine, "text_comment");
			}
		} else {
			comment = "";
		}
		return comment;
	}

	/**
	 * Marks the view as user-defined and stores 'CREATE VIEW <name>', a newline and the TEXT row's
	 * definition as its SQL, then removes the TEXT row from the selected list. Unlike
	 * fillDefinition(), a non-numeric VIEW_TEXT_ID throws NumberFormatException here.
	 */
	private void addDefinition(VarFileLine line, TableView tableView) {
		int id = Integer.parseInt(getField(line, "VIEW_TEXT_ID"));
		if (id > 0) {
			String definition = null;
			VarFileLine commentLine = getCommentLine(String.valueOf(id),
					"TEXT");
			if (commentLine != null) {
				definition = getDefinitionField(commentLine, "text_comment");
				removeSelectedLine(commentLine);
			}
			if (definition != null) {
				tableView.setUserDefined(true);
				StringBuffer sb = new StringBuffer();
				sb.append("CREATE VIEW ")
						.append(tableView.getName()).append('\n')
						.append(definition);
				tableView.setUserDefinedSQL(sb.toString());
			}
		}
	}
}
