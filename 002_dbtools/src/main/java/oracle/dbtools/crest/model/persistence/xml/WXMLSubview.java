/*
 * Writes diagram views of design parts (DesignPartView) to their own files and lists them in the
 * owning design part's XML. getRelativePath(Object) picks a folder from the kind of design part,
 * and getFilenameFor names the file by the view's DPV id. appendExtSubViews writes the main view
 * and then each sub-view through write, stores each one's ".dmd" path on its placeholder and
 * clears dirty flags, then adds a "sub_view" element for each. appendObjectInfo writes the shared
 * object header and sets the object's file path from the no-argument relative path.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML file writer for a CRest sub-view object.
 * 
 */
public class WXMLSubview extends AbstractXMLWriter {

	/**
	 * Constructor.
	 */
	public WXMLSubview(XMLPersistenceManager pm) {
		super(pm);
	}

	/**
	 * Can we write the DesignPartView?
	 * 
	 * @param obj the object to check
	 * 
	 * @return if it is a DesignPartView object?
	 */
	@Override
	public boolean canWrite(Object obj) {

		return obj instanceof DesignPartView;
	}

	/**
	 * Returns the object location.
	 * 
	 * @return location
	 */
	@Override
	public String getRelativePath() {

		StringBuffer buffer = new StringBuffer();

        // Without an app view the path is empty rather than failing.
        if (getPersistenceManager().getAppView() != null) {
            buffer.append(getPersistenceManager().getAppView().getDesignName())
                    .append('/').append("subviews");
        }
		return buffer.toString();
	}

	/**
	 * Returns the object location.
	 * 
	 * @param obj the object to check
	 * 
	 * @return location
	 */
	@Override
	public String getRelativePath(Object obj) {
		
		// Views get a folder per design part kind; anything else falls back to the generic
		// "<design>/subviews" path.
		if (obj instanceof DesignPartView) {
			DesignPartView dpv = (DesignPartView) obj;
			DesignPart dp = dpv.getDesignPart();
			StringBuffer buffer = new StringBuffer();
	        if (getPersistenceManager().getAppView() != null) {
				String name = getPersistenceManager().getAppView().getDesignName();
				String id = dp.getObjectID();
				String subView = "";
				// Relational views use the path ID instead of the object ID as an extra folder.
				// Example: design "D" gives "D/rel/1/subviews" for path ID "1",
				// "D/logical/subviews" for logical, and "D//subviews" for an unlisted kind.
				if (dp instanceof RelationalDesign) {
					subView = "rel";
					id = dp.getPathIDString();
				} else if (dp instanceof LogicalDesign) {
					subView = "logical";
				} else if (dp instanceof DataTypesDesign) {
					subView = "datatypes"; 
				}
				buffer.append(name).append('/').append(subView);
				if (dp instanceof RelationalDesign) {
					buffer.append('/').append(StringUtilities.encodeAttributeValue(id));
				}
				buffer.append('/').append("subviews");
	        }
			return buffer.toString();
		} else {
			return getRelativePath();
		}
	}

	/**
	 * Get the default filename of a DesignPartView object.
	 * 
	 * @param obj the object to get name from
	 * 
	 * @return the object name
	 */
	@Override
	public String getFilenameFor(Object obj) {

		if (obj instanceof DesignPartView) {
			// Non-view objects get a null file name.
			return ((DesignPartView) obj).getDPVId();
		}
		return null;
	}

	/**
	 * 
	 * Writes the sub-view in XML format.
	 * 
	 * @param obj the <TT>oracle.dbtools.crest.swingui.DesignPartView</TT> object
	 *      to write
	 * 
	 * @return the <TT>org.w3c.dom.Document</TT> for the sub-view
	 */
	@Override
	public Document writeDocument(Object obj) {
		Document document = createDocument();

		if (obj instanceof DesignPartView) {
			DesignPartView dpv = (DesignPartView) obj;
			appendSubView(document.getDocumentElement(),
					(DesignPartViewPlaceHolder) dpv.getPlaceHolder(), dpv);
		}
		return document;
	}

	public void appendExtSubViews(Element parent, DesignPart dp) {

		// <ext_sub_views_collection>
		Element subViewsNode = parent.getOwnerDocument().createElement("ext_sub_views_collection");

		DesignPartViewPlaceHolder theMainDPVPH = dp.getMainDPVPlaceHolder();

        // Views are written to files only when the XML is not being generated from the database;
        // otherwise the existing placeholders are just listed.
        boolean isForceGeneration = (!getPersistenceManager().isXML_FromDataBase());
		if (isForceGeneration && (null != theMainDPVPH)) {
			// With dirty checking off every view is rewritten; with it on, only views whose
			// placeholder is dirty.
			boolean isWrite = (!getPersistenceManager().isCheckDirty() || theMainDPVPH.isDirty());
			// write dirty children first
			if (isWrite) {
				DesignPartView theMainDPV = theMainDPVPH.getDesignPartView();
				write(theMainDPV);

				// Set the child file path
				StringBuffer buffer = new StringBuffer();

				if (getPersistenceManager().getAppView() != null) {
					buffer.append(getPersistenceManager().getAppView()
							.getCurrentDesign().getDesignPath()).append('/');
				}

				// Example: design path "/m", design "D", logical main view "V1" gives
				// "/m/D/logical/subviews/V1.dmd".
				buffer.append(getRelativePath(theMainDPV))
					.append('/')
					.append(theMainDPV.getDPVId())
					.append(".dmd");
				theMainDPVPH.setFilePath(buffer.toString());
				
				// Both the placeholder and the view are cleared, so a later save with dirty
				// checking skips them until they change again.
				theMainDPVPH.setDirty(false);
				theMainDPV.setDirty(false);
			}
		}

		// The main view element is appended only when the design part has a main placeholder.
		if (null != theMainDPVPH) {
			// Listed ahead of all sub-views, whether or not it was rewritten in this pass.
			appendSubViewElement(subViewsNode, theMainDPVPH);
		}

		// Sub-views follow in the iteration order of getDesignSubviews, using the same write, path
		// and dirty-clearing steps as the main view.
		Iterator i = dp.getDesignSubviews().iterator();
		while (i.hasNext()) {
			DesignPartViewPlaceHolder dpvph = (DesignPartViewPlaceHolder) i
					.next();

            // A null placeholder skips both writing and appendSubViewElement.
            if (isForceGeneration && (null != dpvph)) {
				boolean isWrite = (!getPersistenceManager().isCheckDirty() || dpvph.isDirty());
				if (isWrite) {
					DesignPartView dpv = dpvph.getDesignPartView();
					write(dpv);

					// Set the child file path
					StringBuffer buffer = new StringBuffer();

                    if (getPersistenceManager().getAppView() != null) {
						buffer.append(getPersistenceManager().getAppView()
								.getCurrentDesign().getDesignPath()).append('/');
					}

					buffer.append(getRelativePath(dpv))
						.append('/')
						.append(dpv.getDPVId())
						.append(".dmd");
					dpvph.setFilePath(buffer.toString());
					dpvph.setDirty(false);
					dpv.setDirty(false);
				}
			}
			if (null != dpvph) {
				appendSubViewElement(subViewsNode, dpvph);
			}
		}
		// The collection element is attached even when it ends up with no children.
		parent.appendChild(subViewsNode);
	}
	
	
	/**
	 * Writes the common object header and sets the object's file path.
	 * 
	 */
	protected Element appendObjectInfo(Document document, Element parentNode,
			ModelIDObject mObj, String type) {

		// The object is marked persisted before any element is built.
		mObj.setPersisted(true);
		
		Element elementObject = document
				.createElement("object");
		elementObject.setAttribute("type",
				StringUtilities.encodeAttributeValue(type));

		elementObject.setAttribute("id", StringUtilities
				.encodeAttributeValue((mObj).getObjectID()));
		// An owner design is assigned only when none is set and the object is writeable.
		if(!mObj.hasOwnerDesignName()){
			if(mObj.isWriteable()){
				mObj.setOwnerDesign();
			}
		}

		Element name = document.createElement("name");
		name
				.appendChild(document.createTextNode(StringUtilities
						.encodeAttributeValue(((ModelIDObject) mObj)
								.getName())));
		elementObject.appendChild(name);
		
		String comment = mObj.getComment();
		if (comment != null) {
			Element commentElement = document
					.createElement("comment");
			commentElement
					.appendChild(document.createTextNode(StringUtilities
							.encodeAttributeValue(comment)));
			elementObject.appendChild(commentElement);
		}

		String notes = mObj.getNotes();
		if (notes != null) {
			Element notesElement = document.createElement("notes");
			notesElement.appendChild(document.createTextNode(StringUtilities
					.encodeAttributeValue(notes)));
			elementObject.appendChild(notesElement);
		}

		appendChange(elementObject, (mObj).getCreation(),
				"created");

		appendChange(elementObject, (mObj).getChange(), "changed");
		
		String generatorID = ((ModelIDObject) mObj)
                .getGeneratorID();
		
		// The comparison ignores case.
		if (!ModelIDObject.USER_GENERATED.equalsIgnoreCase(generatorID)) {
			// Don't need to write this if not auto-generated
			Element generatorNode = document.createElement("generator");
			
			generatorNode.appendChild(document
					.createTextNode(generatorID));
			
			elementObject.appendChild(generatorNode);
		}
		
		parentNode.appendChild(elementObject);

		// derive and set the file path.
		StringBuffer buffer = new StringBuffer();

		if (getPersistenceManager().getAppView() != null) {
			buffer.append(getPersistenceManager().getAppView()
				.getCurrentDesign()
				.getDesignPath()).append('/');
		}

		// Uses the no-argument relative path, "<design>/subviews", not the per-kind folder used
		// for views in appendExtSubViews; e.g. "/m/D/subviews/<encoded id>.dmd".
		buffer.append(getRelativePath())
			.append('/')
			.append(StringUtilities.encodeAttributeValue(((ModelIDObject) mObj).getObjectID()))
			.append(".dmd");
		((ModelIDObject) mObj).setFilePath(buffer.toString());
		return elementObject;
	}
	
	
	
	protected void appendSubViewElement(Element parent,
	                                    DesignPartViewPlaceHolder dpvph) {
		DesignPartView dpv = dpvph.getDesignPartView();
		String svname = dpv.getName();
		String dpvid = dpv.getDPVId();
		String roid = dpv.getRepositoryOID();
		String rovid = dpv.getRepositoryOVID();
		String co = String.valueOf(dpv.isCheckedOut());
		String coby = dpv.getCheckedOutBy();
		String visible = "false";
		String svtype = "sub_view";
			
		// Identity comparison: only the exact instance held as the design part's main view gets
		// "main_view".
		if (dpv == dpv.getDesignPart().getMainView()) {
			svtype = "main_view";
		}
		
		// Visibility comes from the placeholder, not from the view itself.
		if(dpvph.getVisible()) {
			visible = "true";
		}

		// Generate child
		Element subViewElement = parent.getOwnerDocument().createElement(
				"sub_view");

		subViewElement.setAttribute("subview_name",
				StringUtilities.encodeAttributeValue(svname));
		subViewElement.setAttribute("id", dpvid);
		subViewElement.setAttribute("sv_type", svtype);
		subViewElement.setAttribute("visible", visible);

		// Repository IDs and checkout details are copied as the view returns them, without
		// encoding, unlike the encoded sub-view name.
		subViewElement.setAttribute("rep_oid", roid);
		subViewElement.setAttribute("rep_ovid", rovid);
		subViewElement.setAttribute("is_checkedout", co);
		subViewElement.setAttribute("checkedout_by", coby);
		parent.appendChild(subViewElement);

	}	
}
