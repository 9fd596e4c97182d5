package oracle.dbtools.crest.model.persistence.xml;

import java.io.InputStream;
import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * RXMLSubview instantiates (recreates) DesignPartView(s) from xml files.
 * Recreation of DesignPartView's from xml is performed statically at startup time, or dynamically through a promise.
 * Creation of actual object types is performed by the child reader classes, invoked by RXMLSubview.
 *
 */
public class RXMLSubview extends AbstractXMLReader {
    /**
     * A shareable reference to a Logger instance.
     */
    private static final Logger LOGGER = new Logger(RXMLSubview.class);

    /**
     * Constructor
     * @param pManager
     *          persistence manager instance
     */
    public RXMLSubview(XMLPersistenceManager pManager) {
        super(pManager);
    }


    /**
     * Returns the relative path for all DesignPartView xml files 
     * @return the relative path
     * @see oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader#getRelativePath()
     */
    @Override
    public String getRelativePath() {
        // Without an application view the result is empty; otherwise it is the design name
        // followed by "subviews", e.g. "Sales/subviews" for a design named Sales.
        StringBuffer buffy = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            buffy.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("subviews");
        }
        return buffy.toString();
    }

    /**
     * NOT USED
     * @param pDesignDocument
     * @param pDesign
     * @param pRekey
     * @return null
     */
    @Override
    public Object recreateDesign(Document pDesignDocument, DesignPart pDesign, boolean pRekey) {
        // Designs are not read by this class; the result is always null.
        return null;
    }

    /**
     * Returns the relative path for DesignPartView pDesignPart
     * @param pDesignPart
     *            the part whose DesignPartView's are to be read
     * @return the relative path
     * @see oracle.dbtools.crest.model.IDesignPersistentReader#getRelativePath()
     */
    @Override
    public String getRelativePath(Object pDesignPart) {
        // Anything that is not a DesignPart, including null, falls back to the design-wide path
        // from getRelativePath().
        String str = null;
        String decoded = null;

        if (pDesignPart instanceof DesignPart) {
            DesignPart designpart = (DesignPart) pDesignPart;

            StringBuffer buffy = new StringBuffer();

            if (getPersistenceManager().getAppView() != null) {

                str = StringUtilities.decodeAttributeValue(getPersistenceManager().getAppView().getDesignName());
                // The decoded object id is used as a directory only for relational parts of old
                // designs; new relational designs replace it below.
                decoded = StringUtilities.decodeAttributeValue(designpart.getObjectID());

                // Stays empty for part types other than the three checked here.
                String part = "";

                // Determine if we are processing logical or relational design
                if (designpart instanceof RelationalDesign) {
                    // NOTE - the relational design directory is "rel"
                    if (isOldDesign()) {
                        part = "relational";
                    } else {
                        // for new design overwrite the decoded which is the old way
                        decoded = designpart.getPathIDString();
                        part = "rel";
                    }
                } else if (designpart instanceof LogicalDesign) {
                    part = "logical";
                } else if (designpart instanceof DataTypesDesign) {
                    part = "datatypes";
                }

                // Logical relative path
                buffy.append(str).append('/').append(part);
                if (designpart instanceof RelationalDesign) {
                    buffy.append('/').append(decoded);
                }
                buffy.append('/').append("subviews");
            }
            // Empty when there is no application view, as in getRelativePath().
            return buffy.toString();
        } else {
            return getRelativePath();
        }
    }

    /**
     * Recreate the Object from the XML definition and recreate the Model Object structure and state and returns it, if it is not null;
     * else null.
     * 
     * @param pObject
     *            the Object which definition will be reread in order to create the Model Objects and restore them to the stored state.
     * @param pDesign
     *            the Design to which the object is associated with
     * @param pRekey
     *            flag for teling if the designobjects created by the this method are to be rekeyed (get a new ID)
     * @return the recreated Model Object
     */
    public Object recreateObject(Object pObject, DesignPart pDesign, boolean pRekey) {
        // pObject only supplies the file name inside the part's subviews directory; when no stream
        // can be opened the result is null.
        InputStream istream = getInputStreamFor(pDesign, pObject);

        Object lObject = null;

        if (istream != null) {
            try {
                // Ignore rekey since it does not apply here
                Design design = (pDesign != null) ? pDesign.getDesign() : null;
                lObject = recreateObject(parse(istream, getFilename(pObject), design), pDesign, pRekey);
            } catch (Throwable e) {
                // Any failure, including a parse error or a missing sub_view element, marks the
                // open as failed, is logged and leaves the result null.
                Design.openFailed();
                LOGGER.error("RXMLSubview - Error recreating object from XML: " + pObject + " \n" + e.toString());
            }
        }

        return lObject;
    }

    /**
     * Opens the input stream of the xml file stored for the given object of the design part.
     * 
     * @param pDesign
     *            the design part whose subviews directory is used
     * @param pObject
     *            the object whose file name is used
     * @return the input stream, or null if it could not be opened
     */
    public InputStream getInputStreamFor(DesignPart pDesign, Object pObject) {
        // The path depends on the part type and on whether the design uses the old layout; see
        // getRelativePath(Object).
        String relpath = getRelativePath(pDesign);
        InputStream istream = getPersistenceManager().getInputStreamFor(relpath, getFilename(pObject));
        // A missing file is only logged; callers must handle the null stream.
        if (istream == null) {
            LOGGER.error("Data inputstream is null (path: " + relpath + " name: " + getFilename(pObject) + ")");
        }

        return istream;
    }

    /**
     * Recreate the Object from the XML definition and restore it to the stored state; if it is not null, else null.
     * 
     * @param pDocument
     *            the XML document in which we look up for this Object's object definition, using its type and id, if it is not null; null is
     *            returned otherwise.
     * @param pDesign
     *            the Design to which the document is associated with
     * @param pRekey
     *            flag to tell the designobjects created by the this method are to be rekeyed
     * @return the recreated Model Object
     */
    public Object recreateObject(Document pDocument, DesignPart pDesign, boolean pRekey) {
        Element subviewroot = null;
        // A null document, and any NullPointerException raised while rebuilding the subview,
        // is logged and yields null instead of propagating.
        try {
            subviewroot = pDocument.getDocumentElement();
            return recreateObject(subviewroot, pDesign, pRekey);
        } catch (NullPointerException ex) {
            LOGGER.warn(ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Recreate the Object from the XML definition and restore it to the stored state; if it is not null, else null.
     * 
     * @param pSubviewElement
     *            the XML element in which we look up for this Object's stored values, if it is not null; null is returned otherwise.
     * @param pDesign
     *            the Design to which the object is associated with
     * @param pRekey
     *            flag to tell the designobjects created by the this method are to be rekeyed
     * @return the recreated Model Object
     */
    public Object recreateObject(Element pSubviewElement, DesignPart pDesign, boolean pRekey) {
        // The element must have a sub_view child; without one the next line throws
        // NullPointerException.
        Element subviewelement = getFirstChildByTagName(pSubviewElement, "sub_view");
        String eltName = subviewelement.getAttribute("subview_name");
        String dpvid = subviewelement.getAttribute("id");
        String generatorid = subviewelement.getAttribute("generator");

        DesignPartView subview;

        // Decide if we create a new MainDesignPartView
        // or if we set the mainview placeholder
        // and set the info subview_id and placeholder in mainviewplaceholder

        if ("main_view".equalsIgnoreCase(subviewelement.getAttribute("sv_type"))) {

            // A main_view entry reuses the part's existing main view and registers it with the
            // main placeholder instead of creating a new subview.
            subview = pDesign.getMainView();
            pDesign.getMainDPVPlaceHolder().setDesignPartView(subview);
        } else {
            subview = pDesign.createDesignPartSubView();
        }
        subview.setName(StringUtilities.decodeAttributeValue(eltName));
        DesignPartView lObject;

        readDisplayProperties(subviewelement, subview);
        // The subview stays hidden while it is rebuilt; the stored "visible" flag is only recorded
        // through setMustBeVisible after the displays are read.
        subview.setVisible(false);
        String vis = subviewelement.getAttribute("visible");
        // DOM getAttribute returns an empty string for a missing attribute; both that and the
        // literal "null" leave the id unset.
        if (dpvid != null && !"".equalsIgnoreCase(dpvid) && !"null".equalsIgnoreCase(dpvid)) {
            subview.setDPVId(dpvid);
        }
        if (generatorid != null && !"".equalsIgnoreCase(generatorid) && !"null".equalsIgnoreCase(generatorid)) {
            subview.setGeneratorId(generatorid);
        }
        String repositoryOID = subviewelement.getAttribute("rep_oid");
        if (!"".equalsIgnoreCase(repositoryOID) && !"null".equalsIgnoreCase(repositoryOID)) {
            subview.setRepositoryOID(repositoryOID);
        }
        String repositoryOVID = subviewelement.getAttribute("rep_ovid");
        if (!"".equalsIgnoreCase(repositoryOVID) && !"null".equalsIgnoreCase(repositoryOVID)) {
            subview.setRepositoryOVID(repositoryOVID);
        }
        String checkedout = subviewelement.getAttribute("is_checkedout");
        // Boolean.valueOf treats every value other than "true", ignoring case, as false; an empty
        // attribute leaves the flag unchanged.
        if (!"".equalsIgnoreCase(checkedout)) {
            subview.setCheckedOut(Boolean.valueOf(checkedout));
        }
        subview.setCheckedOutBy(subviewelement.getAttribute("checkedout_by"));
        readMainDisplay(subviewelement, subview);
        // if we added the main_view we added it to the tabbed pane 
        // of the place holder set up when the design part was created
        // Do not add new main view to the tabbed pane if it has been added already
        if (subview.getTabbedPane().indexOfComponent(subview) < 0) {
            subview.getTabbedPane().setName(subview.getName());
            subview.getTabbedPane().add(subview);
        }
        readSubordinateDisplays(subviewelement, subview);

        subview.setMustBeVisible("true".equalsIgnoreCase(vis));
        String comment = subviewelement.getAttribute("comment");
        ((DesignPartViewPlaceHolder) subview.getPlaceHolder()).setComment(StringUtilities.decodeAttributeValue(comment));

        String notes = subviewelement.getAttribute("notes");
        ((DesignPartViewPlaceHolder) subview.getPlaceHolder()).setNotes(StringUtilities.decodeAttributeValue(notes));

        // After loading, the subview's tab becomes the selected one in its pane.
        subview.getTabbedPane().setSelectedComponent(subview);
        subview.getWorkSpace().updateSettings();

        // Only master subviews get a file path: design path, relative path of the part, DPV id and
        // ".dmd", e.g. design path D, a logical part of design Sales and DPV id 12 give
        // "D/Sales/logical/subviews/12.dmd".
        if (subview.isMasterDPV()) {
            DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder) subview.getPlaceHolder();

            if (placeholder != null) {

                StringBuffer buffy = new StringBuffer();
                // Without an application view the path starts at the relative path.
                if (getPersistenceManager().getAppView() != null) {
                    buffy.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
                }
                buffy.append(getRelativePath(pDesign)).append('/').append(subview.getDPVId()).append(".dmd");

                placeholder.setFilePath(buffy.toString());
            }

        }
        lObject = subview;

        return lObject;
    }

    /**
     * Recreate the Object from the XML definition and restore it to the stored state; if it is not null, else null.
     * 
     * @param pDesignDocument
     *            the XML document in which we look up for this Object's object definition, using its type and id, if it is not null; null is
     *            returned otherwise.
     * @param pDesign
     *            the Design to which the document is associated with
     * @param pRekey
     *            flag to tell the designobjects created by the this method are to be rekeyed NOT IMPLEMENTED.
     * @return the recreated Model Object
     */
    @Override
    public Object recreateObject(Document pDesignDocument, Design pDesign, boolean pRekey) {
        return null;
    }

    /**
     * Read the external subview(s) for a Design Part (RelationalDesign or LogicalDesign).
     * 
     * @param pStorageRoot
     *            the XML element containing the external subviews collection
     * @param pDesignPart
     *            the Design Part
     */
    public void readExtSubViews(Element pStorageRoot, DesignPart pDesignPart) {
        ApplicationView.log(MessageFormat.format(Messages.getString("RXMLSubview.ReadSubViewsFor"), pDesignPart.getName()));
        // Parts without an ext_sub_views_collection element have no external subviews and are left
        // unchanged.
        Element xescollection = getFirstChildByTagName(pStorageRoot, "ext_sub_views_collection");
        if (xescollection != null) {
            // Get all children
            NodeList children = xescollection.getElementsByTagName("sub_view");
            // Process just the direct children
            for (int i = 0, n = children.getLength(); i < n; i++) {
                // List contains all the nested sv_type nodes
                Element child = (Element) children.item(i);
                // Process the child if it is the child of the collection
                if (child.getParentNode() == xescollection) {
                    String dpvid = child.getAttribute("id");

                    // The stored id serves as the object whose file name is looked up; a file that
                    // cannot be read gives null and is skipped.
                    Object o = recreateObject(dpvid, pDesignPart, false);
                    if (o instanceof DesignPartView) {
                        DesignPartView temp = (DesignPartView) o;
                        // The collection entry's visible flag is applied after loading, so it
                        // overrides the one read from the subview file.
                        temp.setVisible(false);
                        temp.setMustBeVisible(child.getAttribute("visible").equalsIgnoreCase("true"));
                        // Marks the freshly loaded subview as unmodified.
                        temp.setDirty(false);
                    }
                }
            }
        }
    }
}
