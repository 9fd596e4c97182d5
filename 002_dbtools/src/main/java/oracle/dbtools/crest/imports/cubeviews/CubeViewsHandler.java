/*
 * Imports a Cube Views XML file into the current design. parse checks the file, builds a DOM
 * parser with external entity and DTD loading turned off, and verifies the root element with
 * checkForCV. It then picks the 8.1 or 8.2 importer from the version attribute and, after the
 * import, lays out the logical tables in a grid with rearrangeTables and getTableSize. The layout
 * cursor fields are shared state between those two steps, and tree updates are switched off for
 * the whole import.
 */
package oracle.dbtools.crest.imports.cubeviews;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.multidimensional.DPVMultidimensional;
import oracle.ide.Ide;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Main importer class for CubeViews importer.
 */
public class CubeViewsHandler {
	/**
	 * design is read once in the constructor, so it stays the design that was current when the
	 * handler was created. appView is used after the import to clear the tree.
	 */
	private ApplicationView appView = null;
	private Design design;
	/**
	 * Layout cursor for rearrangeTables: left and top are the next table's corner, width is the
	 * last table's width, height is the tallest table in the current row, and count is the number
	 * of tables placed in that row. rearrangeTables does not reset these at its start, so they
	 * carry over between calls on the same handler.
	 */
	private int left = 20;
	private int top = 20;
	private int width = 35;
	private int height = 25;
	private int count = 0;

	public CubeViewsHandler(ApplicationView view) {
		appView = view;
		design = view.getCurrentDesign();
	}

	/**
	 * Imports a Cube Views XML file into the current design. A path that is not a regular file
	 * does nothing. Parse or IO failures are reported to the user in an error dialog.
	 */
	public void parse(File file) {
		// A directory or a path that does not exist skips the import with no message.
		if (file.isFile()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				InputSource source = new InputSource(new InputStreamReader(fis, "UTF-8"));

				DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities or DTDs from the imported file
				try {
					domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				} catch (ParserConfigurationException e) {
					// parser does not support these features
				}
				domFactory.setXIncludeAware(false);
				DocumentBuilder builder = null;
				try {
					builder = domFactory.newDocumentBuilder();
				} catch (ParserConfigurationException e) {

				}
				// If the builder could not be created, the exception above is swallowed and
				// nothing is imported or reported.
				if (builder != null) {
					try {
						// Tree updates stay off during the bulk import. They are turned back on
						// when the import ends.
						design.setDisableTreeUpdate(true);
						String name = file.getName();
						// Assumes the name contains ".xml". Otherwise indexOf returns -1 and
						// substring throws, which the outer catch reports. "sales.xml" gives the
						// model name "sales".
						String model = name.substring(0, name.indexOf(".xml"));
						Document document = builder.parse(source);
						// The design is renamed after the file only when the import does not go
						// into the current design.
						if (!isImportToCurrent()) {
							design.setName(model);
							design.setFileName(model);
						}
						Element rootElement = document.getDocumentElement();
						if (rootElement != null) {
							String version = rootElement.getAttribute("version");

							if (checkForCV(version, rootElement.getTagName(), rootElement.getAttribute("xmlns:olap"))) {
								// A non-empty multidimensional design is kept, and a new one named
								// after the file becomes current. An empty one is reused and only
								// renamed.
								if (!(design.getMultidimensionalDesign().isEmpty())) {
									MultidimensionalDesign mDesign = design.addMultidimensionalDesign(model);
									design.setMultidimensionalDesign(mDesign);
								} else {
									design.getMultidimensionalDesign().setName(model);
								}

								// checkForCV has already limited the version to the 8.1 or 8.2
								// prefixes, so exactly one importer runs.
								if (version != null && version.startsWith("8.1")) {
									new CubeViewsImporter_8_1(design).parseXMLDocument(document);
								} else if (version != null && version.startsWith("8.2")) {
									new CubeViewsImporter_8_2(design).parseXMLDocument(document);
								}
								// The logical tables are laid out in a grid first, and then the
								// multidimensional diagram is rearranged.
								rearrangeTables();
								((DPVMultidimensional) design.getMultidimensionalDesign().getMainView())
										.rearrangeDiagram(true);
								// Hierarchy normalization runs only for 8.2 files, after the
								// layout steps.
								if (version != null && version.startsWith("8.2")) {
									design.getMultidimensionalDesign().normalizeHierarchies();
								}
								// Tree updates are re-enabled here, before the tree is cleared and
								// the compact diagram is generated. The finally block re-enables
								// them again when parsing throws.
								design.setDisableTreeUpdate(false);
								appView.clearTree();
								design.getMultidimensionalDesign().getCompactDiagram().generateDiagram();
								design.getMultidimensionalDesign().setMainViewVisible(true);
							} else {
								JOptionPane.showMessageDialog(Ide.getMainWindow(),
										Messages.getString("CubeViewsHandler.ThisIsNotCubeViewsMetadataFile"),
										Messages.getString("CubeViewsHandler.Error"), JOptionPane.ERROR_MESSAGE);
							}
						} else {
							JOptionPane.showMessageDialog(Ide.getMainWindow(),
									Messages.getString("CubeViewsHandler.ThisIsNotCubeViewsMetadataFile"),
									Messages.getString("CubeViewsHandler.Error"), JOptionPane.ERROR_MESSAGE);
						}
					} catch (SAXException e) {
						showError(e);
					} catch (IOException e) {
						showError(e);
					} finally {
						design.setDisableTreeUpdate(false);
					}
				}
			} catch (Exception e) {
				// Catches every other failure, including a file that cannot be opened and the
				// substring exception for names without .xml.
				showError(e);
			}
		}
	}

	private void showError(Exception e) {
		JOptionPane.showMessageDialog(Ide.getMainWindow(), e.toString(),
				Messages.getString("CubeViewsHandler.Error"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns true only when the version starts with 8.1 or 8.2, the root tag equals olap:metadata
	 * ignoring case, and the xmlns:olap attribute equals the namespace in the code ignoring case.
	 * Every other case, including a null argument, returns false.
	 */
	boolean checkForCV(String version, String tagName, String attribute) {
		if (version != null && (version.startsWith("8.1") || version.startsWith("8.2"))) {
			if ((tagName != null && tagName.equalsIgnoreCase("olap:metadata"))) {
				if (attribute != null && attribute.equalsIgnoreCase("http://www.ibm.com/olap"))
					return true;
			} else
				return false;

		} else
			return false;
		return false;
	}

	/**
	 * Places each logical entity that has a top view from left to right with a 50-pixel gap,
	 * wrapping after rows tables. The next row starts 50 below the tallest table of the row just
	 * finished.
	 */
	private void rearrangeTables() {
		EntitySet entitySet = design.getLogicalDesign().getEntitySet();
		int rows = 0;
		if (entitySet.size() > 0) {
			Iterator propertyIter = entitySet.iterator();
			// Tables per row is the floor of sqrt(size), plus one when m differs from root, plus
			// one more. For 9 entities, root is 3.0 and m equals it, so rows is 4.
			float root = (float) Math.sqrt(entitySet.size());
			rows = (int) root;
			double m = Math.sqrt(root * root);
			if (m != root)
				rows = rows + 1;
			rows = rows + 1;

			while (propertyIter.hasNext()) {

				ContainerWithKeyObject logicalObject = (ContainerWithKeyObject) propertyIter.next();
				TopView topView = logicalObject.getTopView();
				// Entities without a top view are skipped and do not count toward the row.
				if (topView != null) {
					count++;
					Dimension size = getTableSize(logicalObject);
					width = size.width;
					height = Math.max(size.height, height);
					// With a cell view the bounds go through setNewBounds; otherwise they are set
					// on the top view directly.
					if (topView.getCellView() != null) {
						topView.getCellView().setNewBounds(new Rectangle(new Point(left, top), size));
					} else {
						topView.setBounds(new Rectangle(new Point(left, top), size));
					}
					left = left + width + 50;

					if (count == rows) {
						count = 0;
						left = 20;
						top = top + height + 50;
						height = 25;
					}
				}
			}
		}
	}

	/**
	 * Estimates a table box from its text. The height is 25 plus 14 per column, plus 4 and 14 per
	 * non-FK key when any key is not an FK. The width is 35 plus 7 times the longest column name
	 * and 7 times the longest datatype string. Example: two columns with names of length 2 and 4,
	 * datatype strings of length 6 and 8, and one primary key give a height of 25+28+4+14 = 71 and
	 * a width of 35+28+56 = 119.
	 */
	private Dimension getTableSize(ContainerWithKeyObject table) {
		int wid = 35;
		int hei = 25;
		int s = table.getElements().length;
		hei = hei + s * 14;

		if (table.getKeys().length > 0) {
			if (!allKeysAreFK(table.getKeys())) {
				hei = hei + 4;
				for (int k = 0; k < table.getKeys().length; k++) {
					if (!table.getKeys()[k].isFK()) {
						hei = hei + 14;
					}

				}
			}
		}

		int maxCWidth = 1;
		int maxDWidth = 1;

		for (int i = 0; i < s; i++) {
			ContainedObjectWithDomain column = (ContainedObjectWithDomain) table.getElement(i);
			int cWidth = column.getName().length() * 7;
			int dWidth = column.getDataType().toString().length() * 7;
			maxCWidth = Math.max(cWidth, maxCWidth);
			maxDWidth = Math.max(dWidth, maxDWidth);

		}
		// A table with no columns leaves maxCWidth at 1, so the table name sets the width and
		// maxDWidth adds 1.
		if (maxCWidth == 1) {
			maxCWidth = table.getName().length() * 7;
		}

		wid = wid + maxCWidth + maxDWidth;

		return new Dimension(wid, hei);
	}

	/**
	 * Stops at the first non-FK key. An empty array returns true.
	 */
	private boolean allKeysAreFK(KeyObject[] keys) {
		boolean ret = true;
		for (int k = 0; k < keys.length; k++) {
			if (!keys[k].isFK()) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	private boolean isImportToCurrent() {
		return (design.isImportToCurrent());
	}

}
