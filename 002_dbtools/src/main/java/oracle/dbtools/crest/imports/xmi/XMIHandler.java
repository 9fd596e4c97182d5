package oracle.dbtools.crest.imports.xmi;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * Handles the parsing of an XMI file into a design
 * 
 */
public class XMIHandler {

	/**
	 * Maps XMI type names, with and without the "P-" prefix, to design type names; both forms of a
	 * name must map to the same target.
	 */
	private static final Map DATATYPE_MAP = new HashMap();

	private static final String XMI_DATATYPE_P_INTEGER = "P-INTEGER";
	private static final String XMI_DATATYPE_P_SMALLINT = "P-SMALLINT";
	private static final String XMI_DATATYPE_P_BYTE = "P-BYTE";
	private static final String XMI_DATATYPE_P_DOUBLE = "P-DOUBLE";
	private static final String XMI_DATATYPE_P_FLOAT = "P-FLOAT";
	private static final String XMI_DATATYPE_P_NUMERIC = "P-NUMERIC";
	private static final String XMI_DATATYPE_P_REAL = "P-REAL";
	private static final String XMI_DATATYPE_P_DECIMAL = "P-DECIMAL";
	private static final String XMI_DATATYPE_P_TIMESTAMP = "P-TIMESTAMP";
	private static final String XMI_DATATYPE_P_VARCHAR = "P-VARCHAR";
	private static final String XMI_DATATYPE_P_TEXT = "P-TEXT";
	private static final String XMI_DATATYPE_P_CHARACTER = "P-CHARACTER";
	private static final String XMI_DATATYPE_P_CURRENCY = "P-CURRENCY";
	private static final String XMI_DATATYPE_P_DATE = "P-DATE";
	private static final String XMI_DATATYPE_P_TIME = "P-TIME";
	private static final String XMI_DATATYPE_P_DATETIME = "P-DATETIME";
	private static final String XMI_DATATYPE_P_BINARY = "P-BINARY";
	private static final String XMI_DATATYPE_P_STRING = "P-STRING";
	private static final String XMI_DATATYPE_INTEGER = "INTEGER";
	private static final String XMI_DATATYPE_INT = "INT";
	private static final String XMI_DATATYPE_SMALLINT = "SMALLINT";
	private static final String XMI_DATATYPE_BYTE = "BYTE";
	private static final String XMI_DATATYPE_DOUBLE = "DOUBLE";
	private static final String XMI_DATATYPE_FLOAT = "FLOAT";
	private static final String XMI_DATATYPE_NUMERIC = "NUMERIC";
	private static final String XMI_DATATYPE_REAL = "REAL";
	private static final String XMI_DATATYPE_DECIMAL = "DECIMAL";
	private static final String XMI_DATATYPE_TIMESTAMP = "TIMESTAMP";
	private static final String XMI_DATATYPE_VARCHAR = "VARCHAR";
	private static final String XMI_DATATYPE_TEXT = "TEXT";
	private static final String XMI_DATATYPE_CHARACTER = "CHARACTER";
	private static final String XMI_DATATYPE_CURRENCY = "CURRENCY";
	private static final String XMI_DATATYPE_DATE = "DATE";
	private static final String XMI_DATATYPE_TIME = "TIME";
	private static final String XMI_DATATYPE_DATETIME = "DATETIME";
	private static final String XMI_DATATYPE_BINARY = "BINARY";
	private static final String XMI_DATATYPE_STRING = "STRING";
	private static final String XMI_DATATYPE_BOOLEAN = "BOOLEAN";
	private static final String XMI_DATATYPE_CHAR = "CHAR";
	private static final String XMI_DATATYPE_BLOB = "BLOB";
	private static final String XMI_DATATYPE_CLOB = "CLOB";
	private static final String XMI_DATATYPE_ROWID = "ROWID";

	private static final String INTEGER = "INTEGER";
	private static final String DATE_TIME = "datetime";
	private static final String ALPHANUMERIC = "alphanumeric";
	private static final String BIGINT = "BIGINT";
	private static final String DOUBLE = "Double";
	private static final String FLOAT = "Float";
	private static final String DECIMAL = "Decimal";
	private static final String NUMERIC = "Numeric";
	private static final String TEXT = "Text";
	private static final String REAL = "real";
	private static final String TIMESTAMP = "timestamp";
	private static final String DATE = "Date";
	private static final String BINARY = "Binary";
	private static final String LONG_ALPHANUMERIC = "long alphanumeric";
	private static final String BOOLEAN = "boolean";
	private static final String BLOB = "Blob";
	private static final String CLOB = "Clob";
	private static final String ROWID = "ROWID";

	private ApplicationView appView;
	private String designName;
	private Design design;
	private ProgressDialog monitor;
	/**
	 * Layout cursor shared by the three rearrange methods; each resets it first, so they must not
	 * run at the same time.
	 */
	private int left = 20;
	private int top = 20;
	private int width = 35;
	private int height = 25;
	private int count = 0;
	private static Logger LOGGER = new Logger(XMIHandler.class);
	private ImportLogger importLog;

	static {
		DATATYPE_MAP.put(XMI_DATATYPE_P_INTEGER, BIGINT);
		DATATYPE_MAP.put(XMI_DATATYPE_P_SMALLINT, INTEGER);
		DATATYPE_MAP.put(XMI_DATATYPE_P_BYTE, INTEGER);
		DATATYPE_MAP.put(XMI_DATATYPE_P_DOUBLE, DOUBLE);
		DATATYPE_MAP.put(XMI_DATATYPE_P_FLOAT, FLOAT);
		DATATYPE_MAP.put(XMI_DATATYPE_P_NUMERIC, NUMERIC);
		DATATYPE_MAP.put(XMI_DATATYPE_P_REAL, REAL);
		DATATYPE_MAP.put(XMI_DATATYPE_P_DECIMAL, DECIMAL);
		DATATYPE_MAP.put(XMI_DATATYPE_P_TIMESTAMP, TIMESTAMP);
		DATATYPE_MAP.put(XMI_DATATYPE_P_VARCHAR, ALPHANUMERIC);
		DATATYPE_MAP.put(XMI_DATATYPE_P_TEXT, TEXT);
		DATATYPE_MAP.put(XMI_DATATYPE_P_CHARACTER, ALPHANUMERIC);
		DATATYPE_MAP.put(XMI_DATATYPE_P_CURRENCY, DECIMAL);
		DATATYPE_MAP.put(XMI_DATATYPE_P_DATE, DATE);
		DATATYPE_MAP.put(XMI_DATATYPE_P_TIME, DATE_TIME);
		DATATYPE_MAP.put(XMI_DATATYPE_P_DATETIME, DATE_TIME);
		DATATYPE_MAP.put(XMI_DATATYPE_P_BINARY, BINARY);
		DATATYPE_MAP.put(XMI_DATATYPE_P_STRING, LONG_ALPHANUMERIC);

		DATATYPE_MAP.put(XMI_DATATYPE_INTEGER, BIGINT);
		DATATYPE_MAP.put(XMI_DATATYPE_INT, BIGINT);
		DATATYPE_MAP.put(XMI_DATATYPE_SMALLINT, INTEGER);
		DATATYPE_MAP.put(XMI_DATATYPE_BYTE, INTEGER);
		DATATYPE_MAP.put(XMI_DATATYPE_DOUBLE, DOUBLE);
		DATATYPE_MAP.put(XMI_DATATYPE_FLOAT, FLOAT);
		DATATYPE_MAP.put(XMI_DATATYPE_NUMERIC, NUMERIC);
		DATATYPE_MAP.put(XMI_DATATYPE_REAL, REAL);
		DATATYPE_MAP.put(XMI_DATATYPE_DECIMAL, DECIMAL);
		DATATYPE_MAP.put(XMI_DATATYPE_TIMESTAMP, TIMESTAMP);
		DATATYPE_MAP.put(XMI_DATATYPE_VARCHAR, ALPHANUMERIC);
		DATATYPE_MAP.put(XMI_DATATYPE_TEXT, TEXT);
		DATATYPE_MAP.put(XMI_DATATYPE_CHARACTER, ALPHANUMERIC);
		DATATYPE_MAP.put(XMI_DATATYPE_CURRENCY, DECIMAL);
		DATATYPE_MAP.put(XMI_DATATYPE_DATE, DATE);
		DATATYPE_MAP.put(XMI_DATATYPE_TIME, DATE_TIME);
		DATATYPE_MAP.put(XMI_DATATYPE_DATETIME, DATE_TIME);
		DATATYPE_MAP.put(XMI_DATATYPE_BINARY, BINARY);
		DATATYPE_MAP.put(XMI_DATATYPE_STRING, LONG_ALPHANUMERIC);
		DATATYPE_MAP.put(XMI_DATATYPE_BOOLEAN, BOOLEAN);
		// CHAR maps to TEXT here, while CHARACTER and P-CHARACTER map to alphanumeric.
		DATATYPE_MAP.put(XMI_DATATYPE_CHAR, TEXT);
		DATATYPE_MAP.put(XMI_DATATYPE_BLOB, BLOB);
		DATATYPE_MAP.put(XMI_DATATYPE_CLOB, CLOB);
		DATATYPE_MAP.put(XMI_DATATYPE_ROWID, ROWID);
	}

	Map typeMap = new HashMap();

	public XMIHandler(ApplicationView appView) {
		this.appView = appView;
	}

	/**
	 * Starts importing the given file into a new design of the given name
	 * 
	 * @param file
	 * @param outputName
	 */
	public void parse(File file, String outputName) {

		try {

			// The design path is read before anything changes so it can be put back when no name
			// is given.
			String path = this.appView.getCurrentDesign().getDesignPath();
			this.designName = outputName;

			// A null name means the import was cancelled, so the path is put back and no thread
			// starts.
			if (this.designName != null) {

				//temporarily set to another directory while loading
				this.appView.getCurrentDesign().setDesignPath(ApplicationView.TEMP_DIR);

				//if the design name already exists, delete it
				if (this.appView.designExists(designName)) {
					// Deletes any design with the same name, so the import replaces it instead of
					// merging into it.
					this.appView.deleteDesign(this.designName);
				}

				// Switching the design name replaces the current design, so the design must be
				// read again after this call and not before.
				this.appView.setDesignName(this.designName);
				this.design = this.appView.getCurrentDesign();
				this.design.setFileName(designName);
				//do in a background thread
				new Thread(new Runner(file.getAbsolutePath())).start();
			} else {
				//dont parse - restore the design path
				this.appView.getCurrentDesign().setDesignPath(path);
			}

		} catch (Exception ex) {
			LOGGER.error("Error parsing file: " + file.getAbsolutePath(), ex);

		}
	}

	/**
	 * Runs on the background thread between the 10% and 80% progress marks; it currently does
	 * nothing.
	 */
	private void parseFile(String file) {
		
	}

	/**
	 * Lays out the entities of the logical design in a grid
	 */
	private void rearrangeEntities() {

		left = 20;
		top = 20;
		width = 35;
		height = 25;
		count = 0;

		if (this.design != null) {

			EntitySet eset = this.design.getLogicalDesign().getEntitySet();
			if (eset.size() > 0) {
				Iterator it = eset.iterator();
				//get a rough estimate of how many entities to add to each row
				float maxColsFloat = (float) Math.sqrt(eset.size());
				// Columns per row come from the square root of the count, rounded up and then
				// raised by one more. Example: 10 entities gives sqrt 3.16, then 4, then 5 per
				// row.
				long maxCols = (int) maxColsFloat;
				// The square root of a square brings back the float itself, so this test does not
				// detect a whole root; maxCols is raised here anyway.
				if (Math.sqrt(maxColsFloat * maxColsFloat) != maxColsFloat) {
					maxCols++;
				}
				maxCols++; //always round up

				while (it.hasNext()) {
					Entity e = (Entity) it.next();
					TopView top = e.getTopView();
					if (top != null) {
						// Only entities that have a view are counted, so rows fill by placed
						// boxes, not by position in the set.
						count++;

						//make sure the entity is big enough to display its name and attributes
						Dimension tSize = getEntitySize(e);
						width = tSize.width;
						// Height keeps the tallest box in the current row, so the next row starts
						// below all of them.
						height = Math.max(tSize.height, height);

						//if editor is open, resize while were at it
						if (top.getCellView() != null) {
							top.getCellView().setNewBounds(new Rectangle(new Point(this.left, this.top), tSize));
						} else {
							top.setBounds(new Rectangle(new Point(this.left, this.top), tSize));
						}

						//adjust position
						this.left += width + 50;

						//if we have filled up enough columns, start again on a new row 
						if (count == maxCols) {
							count = 0;
							this.left = 20;
							this.top += height + 50;
							height = 25;
						}

					}
				}
			}
		}
	}

	/**
	 * 
	 * @param entity
	 * @return Dimension
	 */
	private Dimension getEntitySize(Entity entity) {
		int minimumWidth = 35;
		int minimumHeight = 25;

		//calculate the entity box height required
		int nElements = entity.getElements().length;
		// Each element row adds 14 pixels. Example: 3 elements gives 25 + 42 = 67.
		int height = minimumHeight + nElements * 14;

		//extra space for each key that is not a foreign key
		if (entity.getKeys().length > 0) {
			// If every key is a foreign key, nothing is added; otherwise 4 pixels for a separator
			// plus 14 for each key that is not foreign. Example: one primary key and one foreign
			// key adds 4 + 14 = 18.
			if (!allKeysAreFK(entity.getKeys())) {
				height += 4;
				for (int i = 0; i < entity.getKeys().length; i++) {
					if (!entity.getKeys()[i].isFK()) {
						height += 14;
					}
				}
			}
		}

		//calculate the entity box width required
		int maxColWidth = 1;
		int maxTypeWidth = 1;
		for (int i = 0; i < nElements; i++) {
			ContainedObjectWithDomain col = (ContainedObjectWithDomain) entity.getElement(i);
			// Width allows about 7 pixels a character for the longest name plus the longest type
			// name.
			int colWidth = col.getName().length() * 7;
			int typeWidth = col.getDataType().toString().length() * 7;
			maxColWidth = Math.max(colWidth, maxColWidth);
			maxTypeWidth = Math.max(typeWidth, maxTypeWidth);
		}
		// maxColWidth stays at 1 only when there are no elements, so the box is sized to the name
		// instead.
		if (maxColWidth == 1) { //if theres no columns
			maxColWidth = entity.getName().length() * 7;
		}

		// With no elements, maxTypeWidth stays at 1, so the width is 36 plus the name width.
		Dimension size = new Dimension(minimumWidth + maxColWidth + maxTypeWidth, height);
		return size;
	}

	/**
	 * Lays out the tables of the relational design in a grid
	 */
	private void rearrangeTables() {

		left = 20;
		top = 20;
		width = 35;
		height = 25;
		count = 0;

		if (this.design != null) {

			//recalculate table size and layout for tables contained in this design
			TableSet tset = this.design.getRelationalDesign().getTableSet();
			if (tset.size() > 0) {
				Iterator it = tset.iterator();
				//get a rough estimate of how many tables to add to each row
				float maxColsFloat = (float) Math.sqrt(tset.size());
				// Same column estimate as for entities. Example: 4 tables gives a root of 2,
				// raised to 3, then to 4 per row.
				long maxCols = (int) maxColsFloat;
				if (Math.sqrt(maxColsFloat * maxColsFloat) != maxColsFloat) {
					maxCols++;
				}
				maxCols++; //always round up

				while (it.hasNext()) {
					Table t = (Table) it.next();
					TopView top = t.getTopView();
					if (top != null) {
						count++;

						//make sure the table is big enough to display its name and columns
						Dimension tSize = getTableSize(t);
						width = tSize.width;
						height = Math.max(tSize.height, height);

						//if editor is open, resize while were at it
						if (top.getCellView() != null) {
							top.getCellView().setNewBounds(new Rectangle(new Point(this.left, this.top), tSize));
						} else {
							top.setBounds(new Rectangle(new Point(this.left, this.top), tSize));
						}
						//adjust position
						this.left += width + 50;

						//if we have filled up enough columns, start again on a new row 
						if (count == maxCols) {
							count = 0;
							this.left = 20;
							this.top += height + 50;
							height = 25;
						}
					}
				}
			}

		}
	}

	/**
	 * Lays out the structured types of the data types design in a grid
	 */
	private void rearrangeTypes() {

		left = 20;
		top = 20;
		width = 35;
		height = 25;
		count = 0;

		if (this.design != null) {

			//recalculate type size and layout  contained in this design
			StructuredTypeSet set = this.design.getDataTypesDesign().getStructuredTypeSet();
			if (set.size() > 0) {
				Iterator it = set.iterator();
				//get a rough estimate of how many types to add to each row
				float maxColsFloat = (float) Math.sqrt(set.size());
				long maxCols = (int) maxColsFloat;
				if (Math.sqrt(maxColsFloat * maxColsFloat) != maxColsFloat) {
					maxCols++;
				}
				maxCols++; //always round up

				while (it.hasNext()) {
					StructuredType t = (StructuredType) it.next();
					TopView top = t.getTopView();
					if (top != null) {
						count++;

						//make sure the type is big enough to display its name and attributes
						Dimension tSize = this.design.getDataTypesDesign().getTypeSize(t);
						width = tSize.width;
						height = Math.max(tSize.height, height);

						//if editor is open, resize while were at it
						if (top.getCellView() != null) {
							top.getCellView().setNewBounds(new Rectangle(new Point(this.left, this.top), tSize));
						} else {
							top.setBounds(new Rectangle(new Point(this.left, this.top), tSize));
						}

						//adjust position
						this.left += width + 50;

						//if we have filled up enough columns, start again on a new row 
						if (count == maxCols) {
							count = 0;
							this.left = 20;
							this.top += height + 50;
							height = 25;
						}
					}
				}
			}

		}
	}

	/**
	 * 
	 * @param table
	 * @return Dimension
	 */
	private Dimension getTableSize(Table table) {
		int minimumWidth = 35;
		int minimumHeight = 25;

		//calculate the table box height required
		int nColumns = table.getElements().length;
		// Same sizing rules as getEntitySize: 14 pixels per column and extra space only for keys
		// that are not foreign.
		int height = minimumHeight + nColumns * 14;

		//extra space for each key that is not a foreign key
		if (table.getKeys().length > 0) {
			if (!allKeysAreFK(table.getKeys())) {
				height += 4;
				for (int i = 0; i < table.getKeys().length; i++) {
					if (!table.getKeys()[i].isFK()) {
						height += 14;
					}
				}
			}
		}

		//calculate the table box width required
		int maxColWidth = 1;
		int maxTypeWidth = 1;
		for (int i = 0; i < nColumns; i++) {
			ContainedObjectWithDomain col = (ContainedObjectWithDomain) table.getElement(i);
			int colWidth = col.getName().length() * 7;
			int typeWidth = col.getDataType().toString().length() * 7;
			maxColWidth = Math.max(colWidth, maxColWidth);
			maxTypeWidth = Math.max(typeWidth, maxTypeWidth);
		}
		if (maxColWidth == 1) { //if theres no columns
			maxColWidth = table.getName().length() * 7;
		}

		Dimension size = new Dimension(minimumWidth + maxColWidth + maxTypeWidth, height);
		return size;
	}

	/**
	 * 
	 * @param keys
	 * @return true if every key is a foreign key
	 */
	private boolean allKeysAreFK(KeyObject[] keys) {
		// An empty array returns true; callers check the length first anyway.
		boolean allFK = true;
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].isFK()) {
				allFK = false;
				break;
			}
		}
		return allFK;
	}

	/**
	 * Imports the file in the background and lays out the resulting diagrams
	 */
	private class Runner implements Runnable {
		private String file;

		public Runner(String file) {
			this.file = file;
		}

		public void run() {
			try {

				// All three diagrams are hidden during import so the views do not redraw for every
				// object added.
				design.getLogicalDesign().setMainViewVisible(false);
				design.getRelationalDesign().setMainViewVisible(false);
				design.getDataTypesDesign().setMainViewVisible(false);

				importLog = new ImportLogger();
				try {
					// The progress dialog runs from 0 to 100; the steps are set by hand at 10, 80
					// and 100.
					monitor = new ProgressDialog(appView, "", 0, 100);
					try {
						try {

							monitor.setNote(Messages.getString("XMIHandler.ParseFile")); //$NON-NLS-1$
							monitor.setProgress(10);
							parseFile(file);

							monitor.setNote(Messages.getString("XMIHandler.RearrangeLayout")); //$NON-NLS-1$
							monitor.setProgress(80);
							//do layouts of diagrams
							try {
								// Layout errors are logged and do not fail the import, so the
								// design is kept even if the layout is only partly done.
								rearrangeTypes();
								rearrangeEntities();
								rearrangeTables();
								// The data types view is shown only after a successful layout; the
								// other two are shown in the finally block below.
								design.getDataTypesDesign().setMainViewVisible(true);
							} catch (Exception ex) {
								LOGGER.error("Unable to rearrange Layout", ex); //$NON-NLS-1$
							}

							monitor.setProgress(100);
							// Clears the temporary path that parse set, so the imported design has
							// no saved location.
							appView.getCurrentDesign().setDesignPath(""); //$NON-NLS-1$
							appView.synchronizeTitle();
							System.gc();
						} finally {
							appView.setImporting(false);
						}
					} finally {
						monitor.close();
					}
				} finally {
					// Runs even after a failure, so the loading flag and the views are always
					// restored before the catch below destroys the design.
					ApplicationView.loading = false;
	
					//show diagrams
					design.getLogicalDesign().setMainViewVisible(true);
					design.getRelationalDesign().setMainViewVisible(true);

					// The relational diagram is chosen when there are tables; otherwise the
					// logical one.
					if (design.getRelationalDesign().getTableSet().size() > 0) {
						appView.setCurrentDPV(design.getRelationalDesign().getMainView());
					} else {
						appView.setCurrentDPV(design.getLogicalDesign().getMainView());
					}
				}
				
				LogReport report = new LogReport(appView);
				report.setLog(importLog.generateReport(appView));
				if (appView.getSettings().showImportLog()) {
					report.showDialog(new Dimension(750, 550));
				}
			} catch (Exception ex) {
				//discard the partially imported design
				design.destroyAll(false);
				design = null;
				LOGGER.error("Error Parsing File: " + file, ex); //$NON-NLS-1$
				// Runs on the background thread and blocks it until the dialog is closed.
				JOptionPane.showMessageDialog(Ide.getMainWindow(),
						Messages.getString("XMIHandler.UnableToImportTheFile"), //$NON-NLS-1$
						Messages.getString("XMIHandler.ErrorImportingFile"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
			}

		}
	}

}
