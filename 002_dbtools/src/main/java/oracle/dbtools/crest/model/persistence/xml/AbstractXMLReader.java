/*
 * Rebuilds design objects and their diagram layout from XML files that the persistence manager
 * supplies. Readers form a singly linked chain through a successor field: the handleRecreate
 * methods set the current design on the application view, pick the first reader in the chain that
 * accepts the id, and that reader opens the file, parses it into a DOM document and passes it to a
 * subclass's abstract recreateObject or recreateDesign. The protected helpers walk that DOM and
 * write into DesignPartView, TopView and DesignObject instances. They cover sub views, displays,
 * object views, connectors, diagram views, naming options, colours, fonts and created/changed
 * records. canWrite always answers false, so a reader never takes part in writing.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.MDUserFactory;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.ObjectChange;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.DTRelation;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.placeholder.PlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TVDiagramView;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *         Code for reading XML documents into the Meta Data design
 */

public abstract class AbstractXMLReader extends AbstractXMLHandler {

	/**
	 * Next reader in the chain; null marks the end, where getReaderFor stops searching and getLast
	 * returns this reader.
	 */
	private AbstractXMLReader successor;

	private static final Logger LOGGER = new Logger(AbstractXMLReader.class);

	/**
	 * Constructor for AbstractXMLReader.
	 */
	public AbstractXMLReader(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);

	}

	/**
	 * @see oracle.dbtools.crest.model.persistence.xml.AbstractXMLHandler#canWrite(Object)
	 */
	@Override
	public final boolean canWrite(Object designObject) {
		// Final so that no reader subclass can claim write support; every reader answers false for
		// every object.
		return false;
	}

	/**
	 * @see oracle.dbtools.crest.model.persistence.xml.AbstractXMLHandler#canRead(String)
	 */
	@Override
	public boolean canRead(String id) {
		// Accepts the id only when the persistence manager reports a stored file at this reader's
		// relative path for that id.
		return getPersistenceManager().exists(getRelativePath(id), id);
	}

	/**
	 * Subclass hook that builds the object from an already parsed document; recreateObject(Object,
	 * Design, boolean) calls it after parsing and passes isFromDB through unchanged.
	 */
	abstract public Object recreateObject(Document rootDocument,
			Design design, boolean isFromDB);

	/**
	 * Subclass hook for design parts, called by recreateDesign(Object, DesignPart, boolean) with
	 * the parsed document and the unchanged designPart and isFromDB.
	 */
	abstract public Object recreateDesign(Document rootDocument,
			DesignPart designPart, boolean isFromDB);
	
	/**
	 * The progress-dialog variant yields null unless a subclass overrides it, so the
	 * progress-dialog path in handleRecreateObject returns null for readers that keep this
	 * default.
	 */
	public Object recreateObject(Document doc, Design design, ProgressDialog p) {
		return null;
	}

	/**
	 * Entry point on the chain head: the current design is set before dispatch, so design must be
	 * non-null and have an application view. The first reader in the chain that accepts the id
	 * does the work. The result is null when no reader matches, and getReaderFor has already
	 * logged that case.
	 */
	public final Object handleRecreateObject(Object id, Design design,
			boolean isFromDB) {
		// Make sure that current Design is correctly set
		design.getAppView().setCurrentDesign(design);

		AbstractXMLReader reader = getReaderFor(id);
		return (reader != null) ? reader.recreateObject(id, design, isFromDB)
				: null;
	}

	/**
	 * Same dispatch as the boolean variant, but the chosen reader runs the progress-dialog path,
	 * which has no missing-file hook.
	 */
	public final Object handleRecreateObject(Object id, Design design,
			ProgressDialog p) {
		// Make sure that current Design is correctly set
		design.getAppView().setCurrentDesign(design);

		AbstractXMLReader reader = getReaderFor(id);
		return (reader != null) ? reader.recreateObject(id, design, p) : null;
	}

	/**
	 * Opens the stream, parses it and hands the document to the subclass. parse returns null
	 * rather than throwing on bad XML, so in that case the subclass receives a null document.
	 * Anything thrown by the subclass, Errors included since Throwable is caught, marks the open
	 * as failed, is logged with the id and gives a null result.
	 */
	public Object recreateObject(Object id, Design design, boolean isFromDB) {
		design.getAppView().setCurrentDesign(design);
		InputStream in = getInputStreamFor(id);
		if (in != null) {
			try {
				Document doc = parse(in, getFilename(id), design);
				return recreateObject(doc, design, isFromDB);
			} catch (Throwable t) {
				Design.openFailed();
				LOGGER.error("Error recreating object from XML: " + id + " \n" + t.toString());
			}

		} else {
			// Subclasses may react to a missing file
			handleNoFile(design);
		}

		return null;
	}

	/**
	 * Does nothing by default; subclasses override it to react when no file exists for the id.
	 */
	protected void handleNoFile(Design design) {
		
	}

	/**
	 * Mirrors recreateObject(Object, Design, boolean) but calls the progress-dialog hook, logs
	 * only the id on failure and ignores a missing file apart from the stream's own log entry.
	 */
	public Object recreateObject(Object id, Design design, ProgressDialog p) {
		design.getAppView().setCurrentDesign(design);
		InputStream in = getInputStreamFor(id);
		if (in != null) {
			try {
				Document doc = parse(in, getFilename(id), design);
				return recreateObject(doc, design, p);
			} catch (Throwable t) {
				Design.openFailed();
				LOGGER.error("Error recreating object from XML: " + id);
			}
		}

		return null;
	}

	/**
	 * designPart may be null: the current design is then left as it was, and the chosen reader
	 * receives null.
	 */
	public final Object handleRecreateDesign(Object id, DesignPart designPart,
			boolean isFromDB) {

		if (designPart != null) {
			designPart.getAppView().setCurrentDesign(designPart.getDesign());
		}
		AbstractXMLReader reader = getReaderFor(id);
		return (reader != null) ? reader.recreateDesign(id, designPart,
				isFromDB) : null;
	}

	/**
	 * With a null designPart, parse receives a null design and therefore decodes the file as
	 * UTF-8.
	 */
	public Object recreateDesign(Object id, DesignPart designPart,
			boolean isFromDB) {
		// Make sure that current Design is correctly set
		if (designPart != null) {
			designPart.getAppView().setCurrentDesign(designPart.getDesign());
		}
		InputStream in = getInputStreamFor(id);
		if (in != null) {
			try {
				Design design = (designPart != null) ? designPart.getDesign()
						: null;
				Document doc = parse(in, getFilename(id), design);
				return recreateDesign(doc, designPart, isFromDB);
			} catch (Throwable t) {
				Design.openFailed();
				LOGGER.error("Error recreating Design from XML: " + id + "\n"+ t.toString());
			}
		}
		return null;
	}

	/**
	 * Resolves the id to a relative path and file name through the handler methods. A missing
	 * stream is logged except for the "defaultdomains" id, whose absence stays silent, and null is
	 * returned to the caller.
	 */
	public InputStream getInputStreamFor(Object id) {
		String path = getRelativePath(id);
		InputStream inputStream = getPersistenceManager().getInputStreamFor(path, getFilename(id));
		if (inputStream == null && !"defaultdomains".equals(id)) {
			LOGGER.error("Data inputstream is null (path: " +path + " name: " + getFilename(id) + ")");
		}
		return inputStream;
	}

	/**
	 * Chooses the character set from the design's loaded version: 2.2 or lower reads with the
	 * platform default charset, while a newer or null design reads UTF-8. For example, version 2.2
	 * takes the default charset and version 3.0 takes UTF-8. Any exception marks the open as
	 * failed, is logged and gives null, so callers must expect a null document rather than an
	 * exception.
	 */
	public static Document parse(InputStream inputStream,String id, Design design) {

		if (inputStream != null) {
			try {
				InputStreamReader inputStreamReader;
                if ((design != null) && (design.getLoadedVersion() <= 2.2F)){
                    inputStreamReader = new InputStreamReader(inputStream);
              } else {
                    inputStreamReader = new InputStreamReader(inputStream, "UTF-8"); //$NON-NLS-1$
                }

				InputSource inputSource = new InputSource(inputStreamReader);

				Document rootDocument = DOCUMENT_BUILDER.parse(inputSource);
				// Closing the reader also closes the underlying stream; this happens only when
				// parsing succeeds.
				inputStreamReader.close();
				return rootDocument;

			} catch (Exception ex) {
				Design.openFailed();
				LOGGER.error("problem parsing document for:" + id + "\n AbstractXMLReader.parse: ", ex);
			}
		} else {
			LOGGER.error("InputStream is null, Can not parse XML for: " + id);

		}
		return null;
	}

	/**
	 * Links the next reader; whatever chain followed this reader before is replaced, not merged.
	 */
	public void setSuccessor(AbstractXMLReader reader) {
		successor = reader;
	}

	public AbstractXMLReader getSuccessor() {
		return successor;
	}

	public AbstractXMLReader getLast() {
		// Follows successors recursively and returns the reader whose successor is null; a single
		// reader returns itself.
		return (getSuccessor() == null) ? this : getSuccessor().getLast();
	}

	/**
	 * Chain-of-responsibility lookup: this reader answers if it accepts the id, otherwise the
	 * request passes down the chain. Only the last reader logs a miss, once per lookup.
	 */
	public AbstractXMLReader getReaderFor(Object id) {
		if (canRead(id))
			return this;

		AbstractXMLReader reader = getSuccessor();
		if (reader != null)
			return reader.getReaderFor(id);

		String logId = String.valueOf(id);
		// An id whose string form is empty is logged by its class name instead, so the entry still
		// identifies what was requested.
		if (logId.equals(""))
			logId = id.getClass().getName();
		// As in getInputStreamFor, a miss for "defaultdomains" is not logged but still yields
		// null.
		if (!"defaultdomains".equals(id)) {
			LOGGER.error("No reader for: " + logId);
		}
		return null;
	}

	/**
	 * Class-based lookup along the same chain; it matches only readers that override
	 * isReaderForClass, because the base version rejects every class.
	 */
	public AbstractXMLReader getReaderFor(Class objectClass) {
		if (isReaderForClass(objectClass))
			return this;

		AbstractXMLReader reader = getSuccessor();
		if (reader != null)
			return reader.getReaderFor(objectClass);

		String logId = String.valueOf(objectClass);
		if (logId.equals(""))
			logId = objectClass.getName();
		LOGGER.error("No reader for: " + logId);
		return null;
	}

	public boolean isReaderForClass(Class objectClass) {
		// Base readers claim no class, so getReaderFor(Class) passes over them.
		return false;
	}

	public String getIdStartSequence() {
		// Base readers have an empty id prefix; subclasses may override it.
		return "";
	}

	/**
	 * Collects every "parameter" element below the first child named elementName into a map sorted
	 * by name, with values passed through decodeAttributeValue. getElementsByTagName also returns
	 * nested descendants, and a repeated name keeps the later value. A missing container gives an
	 * empty map, never null.
	 */
	protected Map getProperties(Element graphElement, String elementName) {
		Map props = new TreeMap();

		Element propsElement = getFirstChildByTagName(graphElement, elementName);
		if (propsElement != null) {
			NodeList propsList = propsElement.getElementsByTagName("parameter");
			int size = propsList.getLength();
			for (int index = 0; index < size; index++) {
				Element propElement = (Element) propsList.item(index);
				String pName = propElement.getAttribute("name");
				String pValue = propElement.getAttribute("value");
                Object decode = decodeAttributeValue(pValue);
                props.put(pName, decode);
			}
		}

		return props;
	}

	/**
	 * Rebuilds each saved sub view of the design part. Steps: create it, name it and apply its
	 * display attributes. Then hide it, restore its ids, read its main and subordinate displays,
	 * and record the saved visibility. Last come the comment, notes, tab title and workspace
	 * settings.
	 */
	protected void readSubViews(Element root, DesignPart designPart) {

		ApplicationView.log(MessageFormat.format(Messages.getString("AbstractXMLReader.ReadSubViewsFor"),  //$NON-NLS-1$
		designPart.getName()) ); 

		Element subviewsE = getFirstChildByTagName(root,
				"sub_views_collection");
		if (subviewsE != null) {
			NodeList subviewList = subviewsE.getElementsByTagName("sub_view");
			int size = subviewList.getLength();
			for (int j = 0; j < size; j++) {

				Element element = (Element) subviewList.item(j);

				// getElementsByTagName returns descendants at any depth, so only direct children
				// of sub_views_collection are treated as sub views.
				if (element.getParentNode() == subviewsE) {

					String name = element.getAttribute("subview_name");
					String dpv_id = element.getAttribute("id");
					String generatorID = element
							.getAttribute("generator");

					// create subView
					DesignPartView designPartView = designPart
							.createDesignPartSubView();
					designPartView.setName(StringUtilities.decodeAttributeValue(name));

					readDisplayProperties(element, designPartView);
					// The view starts hidden; the saved "visible" flag is only recorded later
					// through setMustBeVisible.
					designPartView.setVisible(false);
					String visible = element.getAttribute("visible");

					// An id that is empty or "null" in any case is skipped, so the view keeps the
					// id it was created with.
					if (dpv_id != null && !"".equalsIgnoreCase(dpv_id)
							&& !"null".equalsIgnoreCase(dpv_id)) {
						designPartView.setDPVId(dpv_id);
					}
					if (generatorID != null && !"".equalsIgnoreCase(generatorID)
							&& !"null".equalsIgnoreCase(generatorID)) {
						designPartView.setGeneratorId(generatorID);
					}

					// The main display is read before the subordinate displays, and
					// readSubordinateDisplays ends by applying this sub_view element's display
					// attributes again.
					readMainDisplay(element, designPartView);
					readSubordinateDisplays(element, designPartView);

					// Only "true", ignoring case, gives true; a missing attribute reads as "" and
					// gives false.
					designPartView
							.setMustBeVisible((visible.equalsIgnoreCase("true")) ? true
									: false);

					String sComment = element
							.getAttribute("comment");
					designPartView.getPlaceHolder().setComment(StringUtilities.decodeAttributeValue(sComment));
					String sNotes = element
							.getAttribute("notes");
					designPartView.getPlaceHolder().setNotes(StringUtilities.decodeAttributeValue(sNotes));
					designPartView.getTabbedPane().setName(
							designPartView.getName());
					
					designPartView.getWorkSpace().updateSettings();
					
					// Each pass selects the newly built view, so after the loop the selection
					// rests on the last sub view read.
					designPartView.getTabbedPane().setSelectedComponent(
							designPartView);

				}
			}
		}
	}

	/**
	 * Adds one subordinate view for each direct-child subordinate_display, restores its name and
	 * id, and reads its contents with Note handling off. Then it applies that element's display
	 * attributes and refreshes the workspace.
	 */
	protected void readSubordinateDisplays(Element root,
			DesignPartView subView) {

		ApplicationView.log(MessageFormat.format( Messages.getString("AbstractXMLReader.ReadSubordinateDispalysFor"),  //$NON-NLS-1$
		subView.getName()) ); 

		Element subordinateDisplays = getFirstChildByTagName(root,
				"subordinate_displays");
		if (subordinateDisplays != null) {
			NodeList subordinateDisplayList = subordinateDisplays
					.getElementsByTagName("subordinate_display");
			int size = subordinateDisplayList.getLength();
			for (int j = 0; j < size; j++) {
				Element element = (Element) subordinateDisplayList.item(j);
				// The parent check skips subordinate_display elements nested deeper than one
				// level.
				if (element.getParentNode() == subordinateDisplays) {
					String displayName = element.getAttribute("name");
					String dpvId = element
							.getAttribute("objectid");
					DesignPartView subordinateDisplay = subView
							.addSubordinateView();
					subordinateDisplay
							.setName(StringUtilities.decodeAttributeValue(displayName));
					if (dpvId != null
							&& !"".equalsIgnoreCase(dpvId)
							&& !"null"
									.equalsIgnoreCase(dpvId)) {
						subordinateDisplay.setDPVId(dpvId);
					}
					readSubordinateDisplay(element, subordinateDisplay, false);
					readDisplayProperties(element, subordinateDisplay);

					subordinateDisplay.getWorkSpace().updateSettings();
				}
			}
		}
		// Runs after readMainDisplay, so attributes on the sub_view element override those read
		// from main_display. Comment and notes are overwritten here even when the attribute is
		// absent.
		readDisplayProperties(root, subView);
	}

	/**
	 * Reads the main_display child into the view itself with Note handling on; without that child
	 * nothing is read and the workspace is not refreshed.
	 */
	protected void readMainDisplay(Element root, DesignPartView designPartView) {

		ApplicationView.log(MessageFormat.format(
		Messages.getString("AbstractXMLReader.ReadMainDispalyFor"),  //$NON-NLS-1$
		designPartView.getName()) );

		Element mainDisplay = getFirstChildByTagName(root, "main_display");
		if (mainDisplay != null) {
			readSubordinateDisplay(mainDisplay, designPartView, true);
			readDisplayProperties(mainDisplay, designPartView);

			designPartView.getWorkSpace().updateSettings();
		}
	}

	// isMainDisplay enables the handling of Note place holders

	protected void readSubordinateDisplay(Element root,
			DesignPartView dispayView, boolean isMainDisplay) {

		// Runs two passes over every objectid descendant. Elements without viewid_source are
		// object views and are restored first. Elements with it are connectors, deferred until all
		// object views exist, because connectors look up their end views by view ID on this
		// display.
		ApplicationView.log(MessageFormat.format(
		Messages.getString("AbstractXMLReader.ReadDisplay"),  //$NON-NLS-1$
		dispayView.getName()) );

		NodeList nodeList = root.getElementsByTagName("objectid");
		Design design = dispayView.getDesignPart().getDesign();

		// Re-create Diagram objects in this loop
		List tvConnectorsList = new ArrayList();
		int size = nodeList.getLength();
		for (int j = 0; j < size; j++) {
			Element element = (Element) nodeList.item(j);
			String viewIdSource = element.getAttribute("viewid_source");

			if (viewIdSource == null || "".equals(viewIdSource)) {
				String idRef = StringUtilities.decodeAttributeValue(element
						.getAttribute("oid"));
				String viewId = StringUtilities.decodeAttributeValue(element
						.getAttribute("viewid"));
				String generatorID = StringUtilities
						.decodeAttributeValue(element
								.getAttribute("tv_generator_id"));
				String viewType = StringUtilities.decodeAttributeValue(element
						.getAttribute("type"));
				String viewNumberE = element.getAttribute("viewnumber");
				// A missing or non-numeric viewnumber stays 0; the parse error is swallowed.
				int viewNumber = 0;
				if (!"".equalsIgnoreCase(viewNumberE)) {
					try {
						viewNumber = Integer.parseInt(viewNumberE);
					} catch (Exception e) {
						// ignore
					}
				}

				// On the main display, a Note shown outside the main diagram
				// loses its TopView
				if (isMainDisplay
						&& viewType.equalsIgnoreCase("Note")) {
					Note note=null;
					// Outside database mode the Note is read through the persistence manager; in
					// database mode it is looked up in the design already loaded.
					if (!getPersistenceManager().isXML_FromDataBase()){
						note = (Note) getPersistenceManager().read(idRef,design.getDesign(), true);
					} else {
						note = (Note) design.getDesignObject(idRef);
					}
					if (note != null) {
						if (!dispayView.isMainDiagram())
							((TVNote) note.getTopView()).remove(false);

					}
				}

				// An object id that is not in the design is skipped silently, and no view is
				// created for it.
				DesignObject d = design.getDesignObject(idRef);
				if (d != null) {
					// Check if there is already a TopView for this designPart
					// If not create it.
					TopView topView = d.getTopViewByID(dispayView, viewId, viewNumber);
					if (topView == null)
						topView = dispayView.createTopViewFor(d);
					if (topView != null) {
						topView.setViewID(viewId);
						// Generator ids that are empty or "null" in any case are ignored.
						if (generatorID != null
								&& !"".equalsIgnoreCase(generatorID)
								&& !"null"
										.equalsIgnoreCase(generatorID)) {
							topView.setGeneratorID(generatorID);
						}
						// Set the positions of the TopView
						readGraphInfo(element, topView);
					}
				}

			} else {
				// Connector elements wait for the second pass.
				tvConnectorsList.add(element);
			}
		}
		// Re-create the Connectors in this display
		size = tvConnectorsList.size();
		for (int j = 0; j < size; j++) {
			Element element = (Element) tvConnectorsList.get(j);
			readTVConnector(element, dispayView);
		}

		DesignPart dPart = dispayView.getDesignPart();
		// Reset DiagramViews
		NodeList diagramViewNList = root.getElementsByTagName("diagram_view");
		size = diagramViewNList.getLength();
		for (int j = 0; j < size; j++) {
			Element dViewElement = (Element) diagramViewNList.item(j);

			String oid = StringUtilities.decodeAttributeValue(dViewElement
					.getAttribute("objectid"));
			String dpvID = StringUtilities.decodeAttributeValue(dViewElement
					.getAttribute("dpv_id"));
			String dpvName = StringUtilities.decodeAttributeValue(dViewElement
					.getAttribute("dpv_name"));
			String compositeViewS = dViewElement
					.getAttribute("composite");

			DiagramView dView = dPart.recreateDiagramView(oid);
			dView.setDpvID(dpvID);
			dView.setDpvName(dpvName);
			dView.setCompositeView(Boolean.valueOf(compositeViewS));
			TVDiagramView topView = null;
			if (dPart.getMainView() == dispayView) {
				topView = (TVDiagramView) dView.getFirstViewForDPV(dispayView);
			} else {
				topView = (TVDiagramView) dispayView.createTopViewFor(dView);
			}
			readGraphInfo(dViewElement, topView);
		}

	}

	/**
	 * Each "graphical" descendant, not only the first, yields a fresh map of raw, undecoded
	 * parameter strings that is handed to the application view, so later elements are applied
	 * after earlier ones. Nothing is read when the design has no application view.
	 */
	protected void readGraphInfo(Element root, TopView topView) {

		Design design = topView.getModel().getDesign();
		View appView = design.getAppView();
		if (appView != null) {
			String elementName = "graphical";
			NodeList propsList = root.getElementsByTagName(elementName);
			Map props = null;
			int size2 = propsList.getLength();
			for (int index2 = 0; index2 < size2; index2++) {
				Element propElement = (Element) propsList.item(index2);
				props = new HashMap();
				NodeList propsList2 = propElement.getElementsByTagName("parameter");
				int size3 = propsList2.getLength();
				for (int index3 = 0; index3 < size3; index3++) {
					Element propElement2 = (Element) propsList2.item(index3);
					String pName = propElement2.getAttribute("name");
					String pValue = propElement2.getAttribute("value");
					props.put(pName, pValue);
				}
				appView.setGraphicalPropsFor(topView, props);

			}
		}
	}

	/**
	 * Has two stages. On the main view of a data types design, the relation object is created
	 * first, from inheritance or reference, wired to its type element or target type and
	 * registered under the saved oid. Then any design object with that oid that is a connection
	 * gets its end views, bend points, labels and line style restored.
	 */
	private void readTVConnector(Element root, DesignPartView designPartView) {

		Design design = designPartView.getDesignPart().getDesign();
		DesignPart dPart = designPartView.getDesignPart();
		String oid = root.getAttribute("oid");

		// Relations of a data types design are recreated on its main view
		if (dPart instanceof DataTypesDesign
				&& dPart.getMainView() == designPartView) {
			DataTypesDesign dTD = (DataTypesDesign) dPart;
			DTRelation dTRelation = null;
			String type = StringUtilities.decodeAttributeValue(root
					.getAttribute("type"));
			// "DTInheritance" in any case gives an inheritance; any other value, including a
			// missing type, gives a reference.
			if (type.equalsIgnoreCase("DTInheritance")) {
				dTRelation = dTD.createDTInheritance();
			} else {
				dTRelation = dTD.createDTReference();
			}

			if (dTRelation != null) {
				if (dTRelation instanceof DTReference) {

					String tEID = root.getAttribute("stelement");

					// The literal "null" means no type element; a missing attribute reads as ""
					// and is still looked up.
					if (!tEID.equals("null")) {

						TypeElement tE = (TypeElement) ((DataTypesDesign) dPart)
								.getTypeElementSet().getObjectByID(tEID);
						if (tE != null) {
							((DTReference) dTRelation).setTypeElement(tE);
							tE.setReferenceRelation((DTReference) dTRelation);

						}
					}

				} else if (dTRelation instanceof DTInheritance) {

					String sTargetID = root.getAttribute("target");
					if (sTargetID != null && !sTargetID.equals("null")) {

						StructuredType sT = (StructuredType) design.getDesign()
								.getDesignObject(sTargetID);
						if (sT != null) {
							sT.setInheritanceRelation((DTInheritance) dTRelation);

						}
					}

				}
				String sSourceID = root.getAttribute("source");
				String sTargetID = root.getAttribute("target");

				// Source and target are attached only when both ids are present and both resolve
				// in the design.
				if (!sSourceID.equals("null")
						&& !sTargetID.equals("null")) {
					AbstractDTObject sourceDTO = (AbstractDTObject) design
							.getDesign().getDesignObject(sSourceID);
					AbstractDTObject targetDTO = (AbstractDTObject) design
							.getDesign().getDesignObject(sTargetID);

					if (sourceDTO != null && targetDTO != null) {
						dTRelation.setSourceDTObject(sourceDTO);
						dTRelation.setTargetDTObject(targetDTO);
					}

				}

				// The relation takes the saved oid before it is added, so the lookup that follows
				// finds it and its connector view is restored in the same call.
				dTRelation.setObjectID(oid);
				design.getDesign().addDesignObject(dTRelation);

			}

		}
		DesignObject d = design.getDesignObject(oid);
		if (d != null && d instanceof ConnectionInterface) {

			ConnectionInterface ci = (ConnectionInterface) d;
			if (ci != null) {

				String viewIdSource = root.getAttribute("viewid_source");
				String viewIdTarget = root.getAttribute("viewid_target");

				// Each end view is looked up by its saved view ID within this display, and a miss
				// leaves that end unchanged.
				if (!viewIdSource.equals("null")) {
					TopView sourceTopView = ci.getSourceObject()
							.getTopViewByID(designPartView, viewIdSource);
					if (sourceTopView != null)
						ci.setSourceTopView(sourceTopView);
				}
				if (!viewIdTarget.equals("null")) {
					TopView targetTopView = ci.getTargetObject()
							.getTopViewByID(designPartView, viewIdTarget);
					if (targetTopView != null)
						ci.setTargetTopView(targetTopView);
				}

				// Bend points are read from the "points" child, which this code expects to be
				// present.
				NodeList pats = getFirstChildByTagName(root, "points")
						.getElementsByTagName("point");
				int size = pats.getLength();

				ci.getSourceTopView(designPartView);
				ci.getTargetTopView(designPartView);

				TVConnector tvConnector = (TVConnector) ci
						.getViewFor(designPartView);

				if (tvConnector != null) {
					Element element;
					for (int j = 0; j < size; j++) {
						element = (Element) pats.item(j);

						String x = element.getAttribute("x_coordinate");
						String y = element.getAttribute("y_coordinate");
						// Points are appended, in document order, to the connector's existing edge
						// list, parsed as doubles.
						tvConnector.getEdgePoints().add(
								DiagramConstants.createPoint(Double
										.parseDouble(x), Double
										.parseDouble(y)));
					}
					// Read the labels if present
					Element labelsE = getFirstChildByTagName(root, "labels");
					if (labelsE != null) {
						Element stE = getFirstChildByTagName(labelsE,
								"source");
						if (stE != null) {
							String x = stE.getAttribute("x_coordinate");
							String y = stE.getAttribute("y_coordinate");
							String width = stE.getAttribute("width");
							String height = stE.getAttribute("height");
							// A missing width or height becomes -1. For example, x="10.7", y="20"
							// and no width or height give Rectangle(10, 20, -1, -1), because the
							// casts truncate toward zero.
							if (width == null || "".equalsIgnoreCase(width)) {
								width = "-1";
							}
							if (height == null || "".equalsIgnoreCase(height)) {
								height = "-1";
							}
							tvConnector
									.setSourceLabelBounds(new Rectangle(
											(int) Double.parseDouble(x),
											(int) Double.parseDouble(y), (int) Double
													.parseDouble(width),
											(int) Double.parseDouble(height)));
							// temp source label
							Label tempSourcelabel = tvConnector
									.getTempSourceLabel();

							// Colour and font details are applied only when the connector supplies
							// a temporary label object.
							if (tempSourcelabel != null) {
								readColorInfo(stE, tempSourcelabel);
								readFontsInfo(stE, tempSourcelabel);
							}

						}
						stE = getFirstChildByTagName(labelsE, "target");
						if (stE != null) {
							String x = stE.getAttribute("x_coordinate");
							String y = stE.getAttribute("y_coordinate");
							String width = stE.getAttribute("width");
							String height = stE.getAttribute("height");
							if (width == null || "".equalsIgnoreCase(width)) {
								width = "-1";
							}
							if (height == null || "".equalsIgnoreCase(height)) {
								height = "-1";
							}
							tvConnector
									.setTargetLabelBounds(new Rectangle(
											(int) Double.parseDouble(x),
											(int) Double.parseDouble(y), (int) Double
													.parseDouble(width),
											(int) Double.parseDouble(height)));
							// temp target label
							Label tempTargetlabel = tvConnector
									.getTempTargetLabel();

							if (tempTargetlabel != null) {
								readColorInfo(stE, tempTargetlabel);
								readFontsInfo(stE, tempTargetlabel);
							}

						}

						stE = getFirstChildByTagName(labelsE,
								"main_label");
						if (stE != null) {
							String x = stE.getAttribute("x_coordinate");
							String y = stE.getAttribute("y_coordinate");
							String width = stE.getAttribute("width");
							String height = stE.getAttribute("height");
							// The main label is applied only when x_coordinate is present; the
							// source and target labels have no such guard.
							if (x != null && !"".equals(x)) {
								if (width == null || "".equalsIgnoreCase(width)) {
									width = "-1";
								}
								if (height == null
										|| "".equalsIgnoreCase(height)) {
									height = "-1";
								}
								tvConnector.setLabelBounds(
										new Rectangle((int) Double
												.parseDouble(x), (int) Double
												.parseDouble(y),
												(int) Double.parseDouble(width),
												(int) Double
														.parseDouble(height)));
								// temp center label
								Label tempCentertlabel = tvConnector
										.getTempCenterLabel();

								if (tempCentertlabel != null) {
									readColorInfo(stE, tempCentertlabel);
									readFontsInfo(stE, tempCentertlabel);
								}
							}

						}

					}
					// Read settings for indivdual ConnectorView
					Element graphicalE = getFirstChildByTagName(root,
							"graphical");
					if (graphicalE != null) {
						NodeList propsList2 = graphicalE
								.getElementsByTagName("parameter");
						Map props = new HashMap();
						int size2 = propsList2.getLength();
						for (int index2 = 0; index2 < size2; index2++) {
							Element propElement2 = (Element) propsList2
									.item(index2);
							String pName = propElement2.getAttribute("name");
							String pValue = propElement2.getAttribute("value");
							props.put(pName, pValue);

						}

						// A missing use_default_color keeps the default colour. When present, only
						// "true" in any case keeps it, and any other text switches to the saved
						// colour and width.
						Object e = props.get("use_default_color");
						boolean useDefaultColor = true; // Value expected if
														// useDefaultColor has a
														// null value
						if (e != null) {
							useDefaultColor = Boolean.valueOf((String) e)
									.booleanValue();
						}
						tvConnector.setUseDefaultColor(useDefaultColor);

						if (!useDefaultColor) {

							e = props.get("color");
							if (e != null
									&& !"null".equalsIgnoreCase(e
											.toString())) {

								// The colour is a decimal int, and Color(int) takes its low 24
								// bits as opaque RGB. For example, "-65536" is 0xFFFF0000, which
								// gives red 255, green 0 and blue 0.
								int colorInt = Integer.parseInt(((String) e));
								Color color = new Color(colorInt);
								tvConnector.setBackgroundColor(color);

							}
							e = props.get("width");
							if (e != null
									&& !"null".equalsIgnoreCase(e
											.toString())) {
								int width = Integer.parseInt(((String) e));
								tvConnector.setLineWidth(width);

							}

						}
					}
				}

			}
		}
	}

	/**
	 * Applies each saved display flag only when its attribute is non-empty, so absent attributes
	 * keep the view's current settings. Boolean.valueOf makes any text other than "true", ignoring
	 * case, false.
	 */
	protected void readDisplayProperties(Element display,
			DesignPartView designPartView) {

		String notation = display.getAttribute("notation");
		if (notation != null && !"".equals(notation)) {
			// Integer.decode accepts decimal, "0x" hex and leading-zero octal, so "010" sets
			// notation 8.
			Integer n = Integer.decode(notation);
			designPartView.setNotation(n.intValue());
		}

		String autoRoute = display.getAttribute("auto_route");
		if (autoRoute != null && !"".equals(autoRoute)) {
			Boolean b = Boolean.valueOf(autoRoute);
			designPartView.setAutoRoute(b.booleanValue());
		}

		String boxInBox = display.getAttribute("box_in_box");
		if (boxInBox != null && !"".equals(boxInBox)) {
			Boolean b = Boolean.valueOf(boxInBox);
			designPartView.setBoxInBox(b.booleanValue());
		}

		String showAllDetails = display.getAttribute("show_all_details");
		if (showAllDetails != null && !"".equals(showAllDetails)) {
			Boolean b = Boolean.valueOf(showAllDetails);
			designPartView.setShowAllDetails(b.booleanValue());
		}

		String showNamesOnly = display.getAttribute("show_names_only");
		if (showNamesOnly != null && !"".equals(showNamesOnly)) {
			Boolean b = Boolean.valueOf(showNamesOnly);
			designPartView.setShowNamesOnly(b.booleanValue());
		}
		String showElements = display.getAttribute("show_elements");
		if (showElements != null && !"".equals(showElements)) {
			Boolean b = Boolean.valueOf(showElements);
			designPartView.setShowElements(b.booleanValue());
		}
		String showDatatype = display.getAttribute("show_datatype");
		if (showDatatype != null && !"".equals(showDatatype)) {
			Boolean b = Boolean.valueOf(showDatatype);
			designPartView.setShowDatatype(b.booleanValue());
		}
		String showKeys = display.getAttribute("show_keys");
		if (showKeys != null && !"".equals(showKeys)) {
			Boolean b = Boolean.valueOf(showKeys);
			designPartView.setShowKeys(b.booleanValue());
		}

		
		PlaceHolder pH = designPartView.getPlaceHolder();
		
		// Comment and notes are overwritten whenever a placeholder exists, even when the
		// attributes are missing, and the alter records of this element are read into it.
		if (pH != null) {
			pH.setComment(StringUtilities.decodeAttributeValue(display.getAttribute("comment")));
			pH.setNotes(StringUtilities.decodeAttributeValue(display.getAttribute("notes")));
			updateCreateChange(display,pH);
		}
	}

	/**
	 * Unlike the DesignPartView overload, attribute values are used raw, without decoding. Each
	 * view is also registered with the design, and graphical settings are read only when the main
	 * view already holds a view of that diagram.
	 */
	public void readDiagramViews(Element root, DesignPart designPart) {

		Element dVE = getFirstChildByTagName(root, "diagram_views");
		if (dVE != null) {
			NodeList dViewNList = dVE.getElementsByTagName("diagram_view");
			int size = dViewNList.getLength();
			Element dViewE;
			String oid;
			String dpvID;
			String dpvName;
			String compositeViewS;
			TopView tView;
			for (int j = 0; j < size; j++) {
				dViewE = (Element) dViewNList.item(j);
				oid = dViewE.getAttribute("objectid");
				dpvID = dViewE.getAttribute("dpv_id");
				dpvName = dViewE.getAttribute("dpv_name");
				compositeViewS = dViewE.getAttribute("composite");

				DiagramView dView = designPart.recreateDiagramView(oid);
				dView.setDpvID(dpvID);
				dView.setDpvName(dpvName);
				dView.setCompositeView(Boolean.valueOf(compositeViewS));

				designPart.getDesign().addDiagramView(dView);
				tView = dView.getFirstViewForDPV(designPart.getMainView());
				if (tView != null)
					readGraphInfo(dViewE, tView);

			}

		}
	}

	/**
	 * Decodes each attribute value and does not register the view with the design. Graphical
	 * settings go to the first view that the given display holds for each diagram, if any.
	 */
	public void readDiagramViews(Element root, DesignPartView designPartView) {

		DesignPart designPart = designPartView.getDesignPart();
		Element dVE = getFirstChildByTagName(root, "diagram_views");
		if (dVE != null) {
			NodeList dViewNList = dVE.getElementsByTagName("diagram_view");
			int size = dViewNList.getLength();
			Element dViewE;
			String oid;
			String dpvID;
			String dpvName;
			String compositeViewS;
			TopView tView;
			for (int j = 0; j < size; j++) {
				dViewE = (Element) dViewNList.item(j);
				oid = StringUtilities.decodeAttributeValue(dViewE
						.getAttribute("objectid"));
				dpvID = StringUtilities.decodeAttributeValue(dViewE
						.getAttribute("dpv_id"));
				dpvName = StringUtilities.decodeAttributeValue(dViewE
						.getAttribute("dpv_name"));
				compositeViewS = dViewE
						.getAttribute("composite");
				DiagramView dView = designPart.recreateDiagramView(oid);
				dView.setDpvID(dpvID);
				dView.setDpvName(dpvName);
				dView.setCompositeView(Boolean.valueOf(compositeViewS));
				tView = dView.getFirstViewForDPV(designPartView);
				if (tView != null)
					readGraphInfo(dViewE, tView);

			}

		}
	}

	/**
	 * For each naming_option, the holder for class_name is fetched and overwritten. A missing or
	 * non-numeric max_name_length or case_type throws NumberFormatException out of this method,
	 * leaving earlier options applied.
	 */
	public void readNamingOptions(Element root, DesignPart designPart) {
		Element namingOptionsRoot = getFirstChildByTagName(root, "naming_options");
		if (namingOptionsRoot != null) {

			NodeList dViewNList = namingOptionsRoot.getElementsByTagName("naming_option");
			int size = dViewNList.getLength();
			Element dViewE;
			String className;
			String maxNameLength;
			String isValid;
			String validChars;
			String caseType;
			NamingOptionsHolder namingOptionsHolder;
			for (int j = 0; j < size; j++) {
				dViewE = (Element) dViewNList.item(j);
				className = dViewE.getAttribute("class_name");
				maxNameLength = dViewE.getAttribute("max_name_length");
				caseType = dViewE.getAttribute("case_type");
				validChars = dViewE.getAttribute("valid_characters");
				isValid = dViewE.getAttribute("all_valid");

				namingOptionsHolder = designPart.getNamingOptionsHolderFor(className);
				namingOptionsHolder.setMaxNameLength(Integer.valueOf(maxNameLength));
				namingOptionsHolder.setCaseType(Integer.valueOf(caseType));
				namingOptionsHolder.setValidChars(validChars);
				namingOptionsHolder.setIsValid(Boolean.valueOf(isValid));

			}
		}
	}

	// Read colour information for DesignObject

	protected void readColorInfo(Element graphE, DesignObject designObject) {
		// Each attribute is applied only when it is non-empty and not "null"; colours are decimal
		// ints read as opaque RGB.
		String useDefaultColor = graphE.getAttribute("use_default_color");
		if (useDefaultColor != null && !"".equals(useDefaultColor)
				&& !"null".equalsIgnoreCase(useDefaultColor)) {
			Boolean b = Boolean.valueOf(useDefaultColor);
			designObject.setUseDefaultColor(b);
		}
		String bk = graphE.getAttribute("background_color");
		if (bk != null && !"".equals(bk)
				&& !"null".equalsIgnoreCase(bk)) {
			designObject.setBackgroundColor(new Color(Integer.parseInt(bk)));
		}
		String fg = graphE.getAttribute("foreground_color");
		if (fg != null && !"".equals(fg)
				&& !"null".equalsIgnoreCase(fg)) {
			designObject.setForegroundColor(new Color(Integer.parseInt(fg)));
		}
	}

	/**
	 * Only objects that implement EditableFonts are touched. Each font_object rebuilds a Font and
	 * its colour from its parameters and then replaces or adds the font entry of the same fo_type.
	 */
	protected void readFontsInfo(Element element, DesignObject designObject) {
		if (designObject instanceof EditableFonts) {
			EditableFonts eFs = (EditableFonts) designObject; // editable font
																// objects
			Element fonts = getFirstChildByTagName(element, "fonts");
			if (fonts != null) {
				NodeList fontList = fonts.getElementsByTagName("font_object");
				for (int j = 0; j < fontList.getLength(); j++) {

					Element fontE = (Element) fontList.item(j);
					Element fontP;

					Map props = new TreeMap();

					NodeList propsList = fontE.getElementsByTagName("parameter");

					int size2 = propsList.getLength();
					for (int index2 = 0; index2 < size2; index2++) {
						fontP = (Element) propsList.item(index2);
						String pName = fontP.getAttribute("name");
						String pValue = fontP.getAttribute("value");
						props.put(pName, pValue);

					}
					// Parameters are stored raw. A missing font_style, font_size or font_color
					// makes parseInt throw, and that ends the loop.
					String fOType = (String) props.get("fo_type");
					String fontType = (String) props.get("font_name");
					String fontStyle = (String) props.get("font_style");
					String fontSize = (String) props.get("font_size");
					String fontColor = (String) props.get("font_color");
					// reCreate Font object
					Font font = new Font(fontType, Integer.parseInt(fontStyle),
							Integer.parseInt(fontSize));
					FontObject fObject = new FontObject(fOType, font, new Color(
							Integer.parseInt(fontColor)));
					// An existing font of the same type is replaced at its old index, keeping the
					// list order; an unknown type is appended at the end.
					FontObject oldFontObj = eFs.getFontObject(fOType);
					if (oldFontObj != null) {
						int index = eFs.getEditableFonts().indexOf(
								oldFontObj);
						eFs.getEditableFonts().remove(oldFontObj);
						eFs.getEditableFonts().add(index, fObject);
					} else {
						eFs.getEditableFonts().add(fObject);
					}
				}
			}
		}
	}
	/**
	 * Only alter elements that are direct children of this element are applied, so records
	 * belonging to nested objects are not mixed in.
	 */
	protected void updateCreateChange(Element conielement,ModelIDObject to) {
		NodeList objLst = conielement.getElementsByTagName("alter");
		Element el;
		int size = objLst.getLength();
		for (int j = 0; j < size; j++) {
			el = (Element) objLst.item(j);
			if (el.getParentNode().equals(conielement)) {
				readChange(el,to,el.getAttribute("type"));
			}
		}	
	}
	/**
	 * "created" fills the creation record and "changed" fills the change record; any other type is
	 * ignored. Both the user and timestamp child elements must be present with text, and the user
	 * name is resolved through the shared user factory.
	 */
	protected void readChange(Element ael,ModelIDObject to, String type) {
		ObjectChange oc = null;
		if ("created".equals(type)) {
			oc = to.getCreation();
		} else if ("changed".equals(type)) {
			oc = to.getChange();
		} else {
			return;
		}
		Element ue = this.getFirstChildByTagName(ael, "user");
        oc.setUser(MDUserFactory.getInstance().getUser(ue.getFirstChild().getNodeValue()));
		Element te = this.getFirstChildByTagName(ael, "timestamp");
		oc.setTimeString(te.getFirstChild().getNodeValue());
	}
	/**
	 * True when the current design was loaded from a version below 3.2; for example, 3.1 gives
	 * true and 3.2 gives false. Without an application view the answer is false, but with one the
	 * current design must be set.
	 */
	protected boolean isOldDesign(){
		if (getPersistenceManager().getAppView() !=null){
			return (getPersistenceManager().getAppView().getCurrentDesign().getLoadedVersion() < 3.2f);
		}else{
			return false;
		}
	}
}
