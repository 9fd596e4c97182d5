/*
 * Produces the complete logical types XML document, rooted at logtypes. writeTypesToDocument
 * creates the document, then addTypesToElement appends each logical datatype through a WXMLTypes
 * delegate. It then adds two trailing sections: native-to-logical mappings for the current
 * design's default RDBMS types, and user-defined native types per RDBMS type. Documents come from
 * one static DocumentBuilder shared by all instances. getRelativePath(Object) sets the isSystem
 * flag that getRelativePath() reads to choose between a design-relative folder and the configured
 * system types folder.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLTypesFile extends AbstractXMLWriter {
	private static final Logger LOGGER = new Logger(AbstractXMLHandler.class);
    /**
     * Created once in the static block. If parser configuration fails, the error is logged and the
     * field stays null; createDocument then logs the resulting exception and returns null.
     */
    public static final DocumentBuilder DOCUMENT_BUILDER;
    static
    {
        DocumentBuilder dBuilder = null;
        try {
            dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
        	LOGGER.error("Can not instantiate XML parser in WXMLTypesFile (DOCUMENT_BUILDER) " + e);
        }
        DOCUMENT_BUILDER = dBuilder;
    }

	private WXMLTypes delegate;
	/**
	 * Set only by getRelativePath(Object) and read by getRelativePath(), so the flag from the last
	 * call persists; it starts false.
	 */
	private boolean isSystem;

	public WXMLTypesFile(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
		delegate = new WXMLTypes(persistenceManager);
	}

	@Override
	public boolean canWrite(Object o) {
		// Only the first element is checked, so a list that starts with a LogicalDatatype is
		// accepted whatever follows; an empty list is refused.
		if (o instanceof List) {
			List list = (List) o;
			return list.size() > 0 && list.get(0) instanceof LogicalDatatype;
		} else {
			return false;
		}
	}

	@Override
	public Document writeDocument(Object object) {
		if (object instanceof List) {
			List list = (List) object;
			if (list.size() > 0 && list.get(0) instanceof LogicalDatatype) {
				return writeTypesToDocument(list);
			}
		}
		// Any other input yields an empty document holding just the logtypes root.
		return createDocument("logtypes");
	}

	public Document writeTypesToDocument(List logicaltypes) {
		Document d = createDocument("logtypes");
		addTypesToElement(d.getDocumentElement(), logicaltypes);
		return d;
	}

	/**
	 * Copies the set into a list so it goes through the same list-based writer.
	 */
	public Document writeTypesToDocument(LogicalDatatypeSet types) {
		ArrayList arrayList = new ArrayList();
		types.addAllElementsTo(arrayList);
		return writeTypesToDocument(arrayList);
	}

	/**
	 * Types are appended first and the two mapping sections after them, so both sections always
	 * follow all logicaltype elements; the sections are added even for an empty list.
	 */
	public void addTypesToElement(Element rootNode, List types) {
		Iterator typesIter = types.iterator();
		while (typesIter.hasNext()) {
			LogicalDatatype currentTypes = (LogicalDatatype) typesIter.next();
			delegate.appendTypeInfo(rootNode, currentTypes);
		}
		appendNativeToLogicalMappings(rootNode);
		appendUD_NativeDBTypes(rootNode);
	}

	private void appendNativeToLogicalMappings(Element rootNode) {

		Document doc = rootNode.getOwnerDocument();

		Element native_to_logical_mappingsNode = doc.createElement("native_to_logical_mappings");

		// Only the current design's default RDBMS types are covered, and a type with no mapping
		// table gets no section.
		RDBMSType[] rdbms_types = getPersistenceManager().getAppView().getCurrentDesign().getDefaultRDBMSTypeSet()
				.toTypeArray();
		
		for(int i =0; i<rdbms_types.length; i++) {
			RDBMSType current_rdbms_type = rdbms_types[i];
		    Map nativeToLogicalMapping = MappingDatatypeNameLogicalDataType
					.getMappingsForRDBMSType(current_rdbms_type);
		    
			if (nativeToLogicalMapping != null) {
				Element mappingsForRDBMSTypeNode = doc.createElement("mappings_for_RDBMS_type");
				mappingsForRDBMSTypeNode.setAttribute("rdbms_type", encodeAttributeValue(current_rdbms_type.getLongName()));
                Set<String> sSet = nativeToLogicalMapping.keySet();
            	for (String ntype : sSet) {
            			
            		LogicalDatatype ldt = (LogicalDatatype) nativeToLogicalMapping.get(ntype);
            		// Null and UNKNOWN logical types are left out, but the mappings_for_RDBMS_type
            		// element is still appended when every entry was skipped.
            		if (ldt != null && !"UNKNOWN".equalsIgnoreCase(ldt.getName())) {
	            	    Element mappingN = doc.createElement("mapping");
	            	    mappingN.setAttribute("native_type", encodeAttributeValue(ntype));
	            	    mappingN.setAttribute("logicaltype",
	            				StringUtilities.encodeAttributeValue(encodeAttributeValue(ldt.getName())));
	            		mappingN.setAttribute("log_type_id",
	            				StringUtilities.encodeAttributeValue(encodeAttributeValue(ldt.getObjectID())));
	            		mappingsForRDBMSTypeNode.appendChild(mappingN);
            		}
            	}
            	native_to_logical_mappingsNode.appendChild(mappingsForRDBMSTypeNode);
			}
		}
		
		rootNode.appendChild(native_to_logical_mappingsNode);		

	}

	private void appendUD_NativeDBTypes(Element rootNode) {
		Document doc = rootNode.getOwnerDocument();

		Element uD_NativeDBTypesNode = doc.createElement("ud_native_db_types");
		Map ud_nativeMap = StandardDatatypeNames.getUd_nativeMap();
        Set<RDBMSType> sSet = ud_nativeMap.keySet();
        for (RDBMSType nativeDB : sSet) {
        	Map nativeTypeMap = (Map) ud_nativeMap.get(nativeDB);
			// RDBMS types with an empty user-defined map are skipped entirely.
			if (nativeTypeMap.size() > 0) {
				Element mappingsForRDBMSTypeNode = doc.createElement("ud_native_for_db_type");
				mappingsForRDBMSTypeNode.setAttribute("rdbms_type", encodeAttributeValue(nativeDB.getLongName()));
                Collection<NativeDBType> sCollection = nativeTypeMap.values();
                for (NativeDBType ntype : sCollection) {
        		    Element mappingN = doc.createElement("ud_db_type");
        		    mappingN.setAttribute("native_type", encodeAttributeValue(ntype.getName()));
        			LogicalDatatype ldt = ntype.getLogicalDatatype();
        			if ( ldt != null) {
        		       mappingN.setAttribute("logicaltype",
         					StringUtilities.encodeAttributeValue(encodeAttributeValue(ldt.getName())));
           			   mappingN.setAttribute("log_type_id",
        					StringUtilities.encodeAttributeValue(encodeAttributeValue(ldt.getObjectID())));
        		   }
        			// Size and precision are exclusive in the output: a type with a size writes
        			// only has_size, and has_scale appears only alongside has_precision. For
        			// example, a type with both size and precision set gets just has_size.
        			if (ntype.isHasSize()) {
        				mappingN.setAttribute("has_size", String.valueOf(true));
            		} else {
						if (ntype.isHasPrecision()) {
							mappingN.setAttribute("has_precision", String.valueOf(true));
							if (ntype.isHasScale()) {
								mappingN.setAttribute("has_scale", String.valueOf(true));
							}
						}
					}

                    // ud_native_kind is left out when the kind is the empty string.
                    if (!"".equals(ntype.getTypeKind())) {
						mappingN.setAttribute("ud_native_kind", ntype.getTypeKind());
					}
        		    mappingsForRDBMSTypeNode.appendChild(mappingN);
                }
                uD_NativeDBTypesNode.appendChild(mappingsForRDBMSTypeNode);
        	}
        }
		rootNode.appendChild(uD_NativeDBTypesNode);		
	}
	
	@Override
	protected Document createDocument(String rootNodeName) {
        Document doc = null;
        try
        {
            // Builds an empty document whose only node is a root element named rootNodeName; on
            // any failure the exception is logged and null is returned.
            doc = DOCUMENT_BUILDER.newDocument();
            doc.getDocumentElement();
            Element e = doc.createElement(rootNodeName);
            doc.appendChild(e);
        }
        catch (Exception ex)
        {
        	LOGGER.error("problem creating document. WXMLTypesFile.createDocument(): ", ex);
        }
        return doc;
	}

	@Override
	public String getFilenameFor(Object o) {
		// Uses the file name of the first list element; a non-list gives null.
		List list = null;
		if (o instanceof List) {
			list = (List) o;
			LogicalDatatype log = (LogicalDatatype) list.get(0);
			return log.getFileName();
		} else {
			return null;
		}
	}

	@Override
	public String getRelativePath(Object o) {
		// A list whose first datatype's file name equals types ignoring case, or such a string,
		// marks the system file; any other object leaves isSystem unchanged.
		String sysRelPath = null;
		if (o instanceof List) {
			List list = (List) o;
			LogicalDatatype log = (LogicalDatatype) list.get(0);
			isSystem = "types".equalsIgnoreCase(log.getFileName());
		} else if (o instanceof String) {
			String s = (String) o;
			isSystem = "types".equalsIgnoreCase(s);
		}
		sysRelPath = getRelativePath();

		return sysRelPath;
	}

	@Override
	public String getRelativePath() {
		// Non-system files go under the design name plus logtypePath, for example D/lt; the system
		// types file uses the configured typesPath alone.
		if (!isSystem) {
			StringBuffer tmp = new StringBuffer();
			tmp.append(getPersistenceManager().getAppView().getDesignName()).append('/').append(getConfiguration().get("logtypePath"));
			return tmp.toString();
		} else {
			return getConfiguration().get("typesPath");
		}
	}

}
