/*
 * Gathers every diagram view of a design into one ordered list and writes one DMRS_Diagrams row
 * per view, then hands each view to RSDiagramElements. The list is built in a fixed order: the
 * logical main view, its displays and its subviews with their displays; each multidimensional main
 * view; each relational main view, its displays and its subviews with their displays; the
 * datatypes views in the same shape; each dataflow main view; and each transformation task main
 * view. Visibility is forced on with an ensure call and restored with the matching reset call
 * around each view that is gathered, so the two must stay paired. When withPDF is set,
 * showDisplays cycles tab selection first, and generatePDF renders each view into one shared
 * temporary diagram.pdf. That file is copied into a session-duration temporary BLOB and removed by
 * clearPDF at the end.
 */
package oracle.dbtools.crest.exports.reports;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.RepaintManager;

import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.printing.PDFDocument;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.swingui.process.DPVTransformation;
import oracle.sql.BLOB;

import org.apache.batik.transcoder.TranscoderOutput;

/**
 * Extends RSGeneral, which is where the unqualified getOrCreateOVID calls below resolve.
 */
public class RSDiagrams extends RSGeneral {

    /**
     * Exports Diagrams into DMRS_DIAGRAMS repository table
     * @param design
     * @param referenceMap
     * @param crSConn
     * @param withPDF
     * @throws Exception
     */
    public static void export(oracle.dbtools.crest.model.design.Design design, Map referenceMap, final Connection crSConn, boolean withPDF) throws Exception {

        // There are 29 placeholders in column order, and each setString index in the loop below
        // must match its column's position in this list.
        PreparedStatement stmt = crSConn.prepareStatement(
                "INSERT INTO DMRS_Diagrams (Diagram_Name, Object_ID, OVID, Diagram_Type, Is_Display, Visible, Master_Diagram_ID, Master_Diagram_OVID, " +
                "Model_ID, Model_OVID, Model_Name, Notation, Show_All_Details, Show_Names_Only, Show_Elements, Show_Datatype, Show_Keys, Autoroute, " +
                "Box_In_box, Master_Diagram_Name, Diagram_SVG, Diagram_PDF, Subview_ID, Subview_OVID, Subview_Name, Display_ID, Display_OVID, Display_Name, Design_OVID) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // The order in which views are added here is the order in which rows are inserted and
        // element exports run.
        List<DesignPartView> designPartViews = new ArrayList<DesignPartView>();
        boolean tempMainViewVisible;
        boolean tempDisplayViewVisible;

        // ****************************LOGICAL***********************************
        tempMainViewVisible = ensureMainViewVisible(design.getLogicalDesign());
        // Tab selection is only cycled when a PDF will be rendered; a plain export leaves the UI
        // selection alone.
        if (withPDF) {
            showDisplays(design.getLogicalDesign().getMainView());
        }
        designPartViews.add(design.getLogicalDesign().getMainView());
        // Displays follow their master view, so a display row is always written after the row it
        // points to through Master_Diagram_ID.
        designPartViews.addAll(getDisplays(design.getLogicalDesign().getMainView()));
        for (Object object : design.getLogicalDesign().getLogicalDesignSubviews()) {
            DesignPartViewPlaceHolder designPartViewPlaceHolder = (DesignPartViewPlaceHolder) object;
            // Remember the placeholder's previous visibility so the reset call can put it back
            // after the subview and its displays have been collected.
            tempDisplayViewVisible = ensureDisplayViewVisible(designPartViewPlaceHolder);
            if (withPDF) {
                showDisplays(designPartViewPlaceHolder.getDesignPartView());
            }
            designPartViews.add(designPartViewPlaceHolder.getDesignPartView());
            designPartViews.addAll(getDisplays(designPartViewPlaceHolder.getDesignPartView()));
            // Visibility is restored here, before any row is written, so the insert loop sees the
            // restored state and not the forced one.
            resetDisplayViewVisible(designPartViewPlaceHolder, tempDisplayViewVisible);
        }
        resetMainViewVisible(design.getLogicalDesign(), tempMainViewVisible);

        // ****************************MULTIDIMENSIONAL**************************
        for (Object object : design.getMultidimensionalDesigns()) {
            oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign multidimensionalDesign = (oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign) object;
            tempMainViewVisible = ensureMainViewVisible(multidimensionalDesign);
            if (withPDF) {
        		showDisplays(multidimensionalDesign.getMainView());
            }

            // Only the main view is taken for a multidimensional design; getDisplays is not
            // called, so its displays get no row.
            designPartViews.add(multidimensionalDesign.getMainView());
            resetMainViewVisible(multidimensionalDesign, tempMainViewVisible);
        }

        // *******************************RELATIONAL*****************************
        for (Object object : design.getRelationalDesigns()) {
            oracle.dbtools.crest.model.design.relational.RelationalDesign relationalDesign = (oracle.dbtools.crest.model.design.relational.RelationalDesign) object;
            tempMainViewVisible = ensureMainViewVisible(relationalDesign);
            if (withPDF) {
                showDisplays(relationalDesign.getMainView());
            }
            designPartViews.add(relationalDesign.getMainView());
            designPartViews.addAll(getDisplays(relationalDesign.getMainView()));
            for (Object placeHolderObject : relationalDesign.getDesignSubviews()) {
                DesignPartViewPlaceHolder designPartViewPlaceHolder = (DesignPartViewPlaceHolder) placeHolderObject;
                tempDisplayViewVisible = ensureDisplayViewVisible(designPartViewPlaceHolder);
                if (withPDF) {
                    showDisplays(designPartViewPlaceHolder.getDesignPartView());
                }
                designPartViews.add(designPartViewPlaceHolder.getDesignPartView());
                designPartViews.addAll(getDisplays(designPartViewPlaceHolder.getDesignPartView()));
                resetDisplayViewVisible(designPartViewPlaceHolder, tempDisplayViewVisible);
            }
            resetMainViewVisible(relationalDesign, tempMainViewVisible);
        }

        // ******************************DATATYPES*******************************
        tempMainViewVisible = ensureMainViewVisible(design.getDataTypesDesign());
        if (withPDF) {
            showDisplays(design.getDataTypesDesign().getMainView());
        }
        designPartViews.add(design.getDataTypesDesign().getMainView());
        designPartViews.addAll(getDisplays(design.getDataTypesDesign().getMainView()));
        for (Object object : design.getDataTypesDesign().getDesignSubviews()) {
            DesignPartViewPlaceHolder designPartViewPlaceHolder = (DesignPartViewPlaceHolder) object;
            tempDisplayViewVisible = ensureDisplayViewVisible(designPartViewPlaceHolder);
            if (withPDF) {
                showDisplays(designPartViewPlaceHolder.getDesignPartView());
            }
            designPartViews.add(designPartViewPlaceHolder.getDesignPartView());
            designPartViews.addAll(getDisplays(designPartViewPlaceHolder.getDesignPartView()));
            resetDisplayViewVisible(designPartViewPlaceHolder, tempDisplayViewVisible);
        }
        resetMainViewVisible(design.getDataTypesDesign(), tempMainViewVisible);

        // ***********************DATAFLOW DESIGNS*****************************
        for (Object object : design.getProcessModel().getDataFlowDesigns()) {
            oracle.dbtools.crest.model.design.process.DataFlowDesign dataFlowDesign = (oracle.dbtools.crest.model.design.process.DataFlowDesign) object;
            tempMainViewVisible = ensureMainViewVisible(dataFlowDesign);

            designPartViews.add(dataFlowDesign.getMainView());
            // Notes and comments for a dataflow design are written during collection, which is
            // before its diagram row is inserted.
            RSObjectNotes.export(referenceMap, crSConn, dataFlowDesign);
            RSComments.export(referenceMap, crSConn, dataFlowDesign);
            resetMainViewVisible(dataFlowDesign, tempMainViewVisible);
        }

        // **********************TRANSFORMATION TASKS********************************
        for (Object object : design.getProcessModel().getTransformationPackageSet()) {
            oracle.dbtools.crest.model.design.process.TransformationPackage transformationPackage = (oracle.dbtools.crest.model.design.process.TransformationPackage) object;
            for (Object object2 : transformationPackage.getTransformationTaskSet()) {
                oracle.dbtools.crest.model.design.process.TransformationTask transformationTask = (oracle.dbtools.crest.model.design.process.TransformationTask) object2;
                tempMainViewVisible = ensureMainViewVisible(transformationTask);

                // Transformation tasks contribute only their main view; there is no subview or
                // display walk and no showDisplays call.
                designPartViews.add(transformationTask.getMainView());
                resetMainViewVisible(transformationTask, tempMainViewVisible);
            }
        }

        // One INSERT per collected view, executed immediately without batching, because each row
        // may carry a freshly built BLOB.
        for (DesignPartView designPartView : designPartViews) {
            // Process and transformation diagrams are identified by their design part
            if (designPartView instanceof DPVProcess || designPartView instanceof DPVTransformation) {
                stmt.setString(1, getDiagramName(designPartView));
                stmt.setString(2, designPartView.getDesignPart().getObjectID());
                stmt.setString(3, getOrCreateOVID(referenceMap, designPartView.getDesignPart().getObjectID()));
            } else {
                stmt.setString(1, getDiagramName(designPartView));
                stmt.setString(2, designPartView.getDPVId());
                stmt.setString(3, getOrCreateOVID(referenceMap, designPartView.getDPVId()));
            }

            // Diagram_Type is "MainView" only when isMainDiagram is true; every other view,
            // including a display, is labelled "Subview".
            stmt.setString(4, designPartView.isMainDiagram() ? "MainView" : "Subview");
            stmt.setString(5, designPartView.isDisplay() ? "Y" : "N");
            stmt.setString(6, designPartView.isVisible() ? "Y" : "N");
            // Columns 7 and 8 identify the master view only for displays; for every other view
            // they are bound as null.
            stmt.setString(7, designPartView.isDisplay() ? designPartView.getMasterDPV().getDPVId() : null);
            stmt.setString(8, designPartView.isDisplay() ? getOrCreateOVID(referenceMap, designPartView.getMasterDPV().getDPVId()) : null);

            // Process and transformation views report the process model as their model, while
            // other views report the design part they belong to.
            if (designPartView instanceof DPVProcess || designPartView instanceof DPVTransformation) {
                stmt.setString(9, design.getProcessModel().getObjectID());
                // This is a plain Map.get, so an object id that is missing from referenceMap binds
                // a null Model_OVID.
                stmt.setString(10, (String) referenceMap.get(design.getProcessModel().getObjectID()));
                stmt.setString(11, design.getProcessModel().getName());
            } else {
                stmt.setString(9, designPartView.getDesignPart().getObjectID());
                stmt.setString(10, (String) referenceMap.get(designPartView.getDesignPart().getObjectID()));
                stmt.setString(11, designPartView.getDesignPart().getName());
            }

            // A notation value of 0 maps to "Bachman"; every other value, for example 1, maps to
            // "Barker".
            stmt.setString(12, designPartView.getNotation() == 0 ? "Bachman" : "Barker");
            stmt.setString(13, designPartView.showAllDetails() ? "Y" : "N");
            stmt.setString(14, designPartView.isShowNamesOnly() ? "Y" : "N");
            stmt.setString(15, designPartView.showElements() ? "Y" : "N");
            stmt.setString(16, designPartView.showDatatype() ? "Y" : "N");
            stmt.setString(17, designPartView.showKeys() ? "Y" : "N");
            stmt.setString(18, designPartView.isAutoRoute() ? "Y" : "N");
            stmt.setString(19, designPartView.isBoxInBox() ? "Y" : "N");
            stmt.setString(20, designPartView.isDisplay() ? getDiagramName(designPartView.getMasterDPV()) : null);

            String SVG = null;
            // Diagram_SVG is always bound as null in this method.
            stmt.setObject(21, SVG);

            BLOB blob = null;
            if (withPDF) {
                // generatePDF overwrites the same temp file for each view, so its bytes must be
                // copied into the BLOB before the next view is rendered.
                File xmlFile = generatePDF(designPartView);
                if (xmlFile != null) {
                    FileInputStream fis = new FileInputStream(xmlFile);
                    // The temporary BLOB lives for the session, and its stream starts at position
                    // 1 because BLOB offsets are 1-based in JDBC.
                    blob = BLOB.createTemporary(crSConn, false, BLOB.DURATION_SESSION);
                    blob.open(BLOB.MODE_READWRITE);
                    OutputStream blobOut = blob.setBinaryStream(1);
                    int b;
                    byte[] bucket = new byte[1024];
                    // Copies the file in chunks of up to 1024 bytes; read returns -1 at end of
                    // file, which ends the loop.
                    while ((b = fis.read(bucket)) > 0) {
                        blobOut.write(bucket, 0, b);
                    }
                    fis.close();
                    blobOut.flush();
                    blobOut.close();
                    blob.close();
                    stmt.setBlob(22, blob);
                } else {
                    stmt.setObject(22, null);
                }
            } else {
                stmt.setObject(22, null);
            }

            // Subview columns stay null for main diagrams; any view that is not a main diagram
            // fills them with its own id, OVID and name.
            stmt.setString(23, designPartView.isMainDiagram() ? null : designPartView.getDPVId());
            stmt.setString(24, designPartView.isMainDiagram() ? null : getOrCreateOVID(referenceMap, designPartView.getDPVId()));
            stmt.setString(25, designPartView.isMainDiagram() ? null : getDiagramName(designPartView));
            // Display columns repeat the view's own id, OVID and name only when it is a display.
            stmt.setString(26, designPartView.isDisplay() ? designPartView.getDPVId() : null);
            stmt.setString(27, designPartView.isDisplay() ? getOrCreateOVID(referenceMap, designPartView.getDPVId()) : null);
            stmt.setString(28, designPartView.isDisplay() ? getDiagramName(designPartView) : null);
            // Design_OVID is the same lookup of the design's object id for every row.
            stmt.setString(29, (String) referenceMap.get(design.getObjectID()));

            stmt.executeUpdate();

            // The temporary BLOB is freed only after executeUpdate, because the insert still needs
            // its contents until then.
            if (blob != null) {
                blob.freeTemporary();
            }

            // Element rows for a view are exported right after its diagram row, inside the same
            // loop iteration.
            RSDiagramElements.export(referenceMap, crSConn, designPartView);
        }

        stmt.close(); stmt = null;
        // Deletes the last rendered diagram.pdf; earlier ones were already overwritten by later
        // views.
        if (withPDF) {
        	clearPDF();
        }
    }

    /**
     * Resolves a display name through fallbacks: for process or transformation views the design
     * part name, and otherwise the view name and then the design part name, with the object type
     * name as the last resort when a step is null or "". For example, a subview with an empty name
     * inside a design part named "HR" yields "HR".
     */
    public static String getDiagramName(DesignPartView designPartView) {
        String diagramName = "";
        if (designPartView instanceof DPVProcess || designPartView instanceof DPVTransformation) {
            diagramName = designPartView.getDesignPart().getName();

            if (diagramName == null || "".equals(diagramName)) {
                diagramName = designPartView.getDesignPart().getObjectTypeName();
            }
        } else {
            diagramName = designPartView.getName();

            if (diagramName == null || "".equals(diagramName)) {
                diagramName = designPartView.getDesignPart().getName();

                if (diagramName == null || "".equals(diagramName)) {
                    diagramName = designPartView.getDesignPart().getObjectTypeName();
                }
            }
        }

        return diagramName;
    }

    /**
     * Returns the previous main-view visibility flag and forces it true only when the design part
     * is both loaded and visible; otherwise the flag is left as it was.
     */
    private static boolean ensureMainViewVisible(oracle.dbtools.crest.model.design.DesignPart designPart) {
        boolean tempMainViewVisible = designPart.isMainViewVisible();
        if (designPart.isLoaded() && designPart.isVisible()) {
            designPart.setMainViewVisible(true);
        }
        return tempMainViewVisible;
    }

    /**
     * Only a flag that was false beforehand is switched back, so a main view that was already
     * visible is never hidden by the reset.
     */
    private static void resetMainViewVisible(oracle.dbtools.crest.model.design.DesignPart designPart, boolean tempMainViewVisible) {
        if (!tempMainViewVisible) {
            designPart.setMainViewVisible(false);
        }
    }

    /**
     * Same pairing as ensureMainViewVisible, but for a subview placeholder: it is forced visible
     * only when its view reports mustBeVisible.
     */
    private static boolean ensureDisplayViewVisible(DesignPartViewPlaceHolder designPartViewPlaceHolder) {
        boolean tempVisible = designPartViewPlaceHolder.getVisible();
        if (designPartViewPlaceHolder.getDesignPartView().mustBeVisible()) {
            designPartViewPlaceHolder.setVisible(true);
        }
        return tempVisible;
    }

    /**
     * Restores the placeholder only when it was hidden before ensureDisplayViewVisible ran.
     */
    private static void resetDisplayViewVisible(DesignPartViewPlaceHolder designPartViewPlaceHolder, boolean tempVisible) {
        if (!tempVisible) {
            designPartViewPlaceHolder.setVisible(false);
        }
    }

    /**
     * GEts all displays in designPartView.
     *
     * @param designPartView
     * @return list of displays.
     */
    protected static List getDisplays(DesignPartView designPartView) {
        // Unwraps each display placeholder into its DesignPartView, keeping iteration order; a
        // view without displays gives an empty list.
        List displays = new ArrayList();
        Iterator iterator = designPartView.getDisplays().iterator();
        while (iterator.hasNext()) {
            DesignPartViewPlaceHolder designPartViewPlaceHolder = (DesignPartViewPlaceHolder)iterator.next();
            displays.add(designPartViewPlaceHolder.getDesignPartView());
        }

        return displays;
    }

    /**
     * Uses the same file name and temp directory as generatePDF, so it removes exactly the file
     * that method writes.
     */
    protected static void clearPDF() {
        File xmlWithSDTFile = new File(System.getProperty("java.io.tmpdir"), "diagram.pdf");
        if (xmlWithSDTFile.exists()) {
        	xmlWithSDTFile.delete();
        }
    }
    
    /**
     * Deletes any earlier diagram.pdf, renders the view's work space at actual size into that
     * file, and returns it, or null when the file does not exist afterwards. Exceptions from the
     * transcoder propagate to export.
     */
    protected static File generatePDF(DesignPartView designPartView) throws Exception {
        File xmlWithSDTFile = new File(System.getProperty("java.io.tmpdir"), "diagram.pdf");
        if (xmlWithSDTFile.exists()) {
            xmlWithSDTFile.delete();
        }

        // The diagram component is reached through the view's work space, and the scale saved from
        // it is restored in the finally block.
        Diagram diagram = designPartView.getWorkSpace();
        
    	// capture current state of diagram
        double scale = diagram.getScale();
    	// get the diagram in full size
    	diagram.actualSize();
    	
    	// disable double buffering in RepaintManager for this diagram while transcoding
        RepaintManager rm = RepaintManager.currentManager(diagram);
        rm.setDoubleBufferingEnabled(false);
        // The finally block re-enables double buffering and restores the saved scale even when
        // transcoding throws.
        try {
        	PDFDocument doc = new PDFDocument();
        	// The page dimensions are taken after actualSize, so the PDF page matches the diagram
        	// at full scale and not at the user's zoom level.
        	Dimension size = diagram.getPreferredScrollableViewportSize();
        	OutputStream xmlWithSDTOut = new FileOutputStream(xmlWithSDTFile);
        	doc.transcode(diagram, new TranscoderOutput(xmlWithSDTOut), (float)size.getWidth(), (float)size.getHeight());
        	xmlWithSDTOut.flush();
        	xmlWithSDTOut.close();
        } finally {
            rm.setDoubleBufferingEnabled(true);
            // revert to the user  set scale
            diagram.setScale(scale);
        }
        if (xmlWithSDTFile.exists()) {
            return xmlWithSDTFile;
        }
        
    	return null;
    }
    
    /**
     * Selects the view's tab, then each of its displays that is also a tab, and finally reselects
     * whatever was selected before. It does nothing when the view is null or is not itself one of
     * the tabbed pane's components.
     */
    private static void showDisplays(DesignPartView designPartView) {
    	if (designPartView != null) {
    		DesignPartView.NamedTabbedPane tabbedPane = designPartView.getTabbedPane();
    		// Maps the DPV id of each tab component to its view; if two tabs share an id, the
    		// later one wins.
    		Map ids2Tabs = new TreeMap();
    		Component[] components = tabbedPane.getComponents();
    		for (int i = 0; i < components.length; i++) {
    			if (components[i] instanceof DesignPartView) {
    				String oid = ((DesignPartView) components[i]).getDPVId(); 
    				ids2Tabs.put(oid, ((DesignPartView) components[i]));
    			}
			}
    		if (ids2Tabs.containsKey(designPartView.getDPVId())) {
    			Component component = tabbedPane.getSelectedComponent();
    			tabbedPane.setSelectedComponent(designPartView);
		        for (Iterator iterator = designPartView.getDisplays().iterator(); iterator.hasNext();) {
		            DesignPartViewPlaceHolder designPartViewPlaceHolder = (DesignPartViewPlaceHolder)iterator.next();
		            DesignPartView display = designPartViewPlaceHolder.getDesignPartView();
		            String dpvId = display.getDPVId();
					if (ids2Tabs.containsKey(dpvId)) {
						DesignPartView tab = ((DesignPartView) ids2Tabs.get(dpvId));
						tabbedPane.setSelectedComponent(tab);
					}
		        }
		        // Puts the user's original tab selection back after the displays have been cycled.
		        tabbedPane.setSelectedComponent(component);
    		}
    	}
    }
}
