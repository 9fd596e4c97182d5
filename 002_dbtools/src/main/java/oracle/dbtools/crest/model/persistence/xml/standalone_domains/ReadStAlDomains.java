/*
 * Reads domain definitions from a standalone XML file and turns them into Domain objects held in a
 * domain set bound to the target design. readDomains parses the file and checks the root element.
 * A legacy "domain" root is walked by hand through recreateDomain and its read helpers. A
 * "DomainFile" root is handed to the application's XML transformation manager through a
 * DomainFileWrapper. The domain set is built lazily by getDomainSet and seeded with an "Unknown"
 * domain, while a separate scratch Design from the constructor carries the selected RDBMS site and
 * the ID generator.
 */
package oracle.dbtools.crest.model.persistence.xml.standalone_domains;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.model.MDUserFactory;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChange;
import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFileWrapper;
import oracle.dbtools.crest.model.design.DomainSet;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.persistence.xml.XMLConstants;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements XMLConstants to get constants such as VALUE_TRUE without qualification.
 */
public class ReadStAlDomains implements XMLConstants {

    private final static Logger LOGGER = new Logger(ReadStAlDomains.class);

    /** Name of XML root node. */
    private static final String domainFileRootNodeName = "DomainFile";
    /**
     * The legacy root name; recreateDomains tests the same literal again to choose the
     * hand-written parsing path.
     */
    private static final String oldDomainFileRootNodeName = "domain";

    /**
     * Reused across calls: readDomains clears and refills this same instance and returns it, so a
     * list returned earlier changes when readDomains runs again.
     */
    private List domainList = new ArrayList();
    /**
     * Created on first use by getDomainSet; keep access through that getter, except in
     * recreateDomains, which reads the field after the getter has run.
     */
    private DomainSet domainSet;
    /**
     * Scratch design built in the constructor; it supplies the ID generator in
     * checkAndSetIDGenerator and is passed to recreateDomain.
     */
    private Design design;
    /**
     * Design that owns the domain set and resolves logical datatypes and the domain file name.
     */
    private Design targetDesgn;

    /**
     * A null rdbmsSite leaves the scratch design's relational design with its default site.
     */
    public ReadStAlDomains(ApplicationView app, RDBMSSite rdbmsSite, Design targetDesgn) {
        design = new Design(app);
        this.targetDesgn = targetDesgn;
        if (rdbmsSite != null) {
            design.getRelationalDesign().setSelectedRDBMSSite(rdbmsSite);
        }
     }

    /**
     * A missing file returns the cleared, empty list. Every parse or I/O failure is swallowed, so
     * the caller gets whatever domains were added before the failure, possibly none.
     */
    public List readDomains(File file) {
        BufferedReader reader = null;
        domainList.clear();
        if (file.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                // UTF-8 is forced here, and because the InputSource wraps a character stream, the
                // parser does not use the encoding named in the XML declaration.
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                InputSource inputSource = new InputSource(reader);
                Document document;
                DocumentBuilder builder;
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException ex) {}
                // If a feature cannot be set, that failure is ignored and parsing goes on with the
                // factory defaults. If no builder can be created, builder stays null, nothing is
                // parsed and the empty list is returned.
                builder = null;
                try {
                    builder = factory.newDocumentBuilder();
                } catch (ParserConfigurationException ex) {}
                if (builder != null) {
                    try {
                        document = builder.parse(inputSource);
                        final Element xmlPersRootElement = document.getDocumentElement();
                        // Any other root name leaves the list empty without raising an error.
                        if (xmlPersRootElement.getNodeName().equals(domainFileRootNodeName) || xmlPersRootElement.getNodeName().equals(oldDomainFileRootNodeName)) {
                            recreateDomains(document, design, false);
                        }
                    } catch (SAXException ex) {
                    } catch (IOException ex) {}
                }
            } catch (final Exception ex) {
            } finally {
                // Closing the buffered reader also closes the wrapped file stream, on both the
                // success and the failure path.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {}
                }
            }
        }
        return domainList;
    }


    /**
     * Make sure ID Generator counter is set after pers.
     * @param designObjectList objects whose IDs are checked
     */
      public void checkAndSetIDGenerator(List designObjectList) {
        // Only IDs containing '@' count; DesignPart.getCounter extracts their numeric counter.
        // Example: highest counter 57 and start counter 10, and 57 exceeds the generator's last
        // index, so the counter is set to 57 - 10 + 1 = 48. Otherwise the generator is left alone.
        // Every element of the list must be a ModelIDObject, or the cast fails.
        long idMax = 0;
        long idCur = 0;
        Iterator it = designObjectList.iterator();
        while (it.hasNext()) {
            ModelIDObject obj = (ModelIDObject) it.next();
            String id = obj.getObjectID();
            if (id.indexOf('@') > -1) {
                idCur = DesignPart.getCounter(id);
                if (idCur > idMax) {
                    idMax = idCur;
                }
            }
        }
        long startCount = design.getAppView().getIDGenerator().getStartCounter();
        if (idMax > design.getAppView().getIDGenerator().getLastIDIndex()) {
            design.getAppView().getIDGenerator().setCounter(
                    idMax - startCount + 1);
        }
    }

 
    private void recreateDomains(Document document, Design design, boolean ignoreIDError) {
        // Legacy format: domains are read element by element, and the ignoreIDError flag is only
        // passed down to the helpers.
        if (document.getDocumentElement().getTagName().equals("domain")) {
            // Search for domains.
            NodeList objectNodes = document.getDocumentElement().getElementsByTagName("object");
            Domain domain = null;
            String type = null;
            int counter = objectNodes.getLength();
            for (int i = 0; i < counter; i++) {
                Element elem = (Element) objectNodes.item(i);
                type = elem.getAttribute("type");
                // Objects of any other type are skipped.
                if ("Domain".equals(type)) {
                    domain = recreateDomain(elem, design, ignoreIDError);
                    domainList.add(domain);
                }
            }
        } else {
            // The wrapper receives the target design, its file name and the lazily created domain
            // set, so the transformation creates its domains in the same set.
            DomainFileWrapper domainFileWrapper = new DomainFileWrapper(targetDesgn, targetDesgn.getFileName(), getDomainSet());
            ApplicationView.getInstance().getXMLTransformationManager().transformFromXMLToObject(domainFileWrapper, document);
            domainList.addAll(domainFileWrapper.getDomains());  
        }   
        // The set holds the seeded "Unknown" domain beside the domains read. Example: Unknown plus
        // 3 read gives 4 > 3, and Unknown is removed. A file with no domains gives 1 > 0, so
        // Unknown is removed as well.
        if (domainSet.size() > domainList.size()) {
            domainSet.remove(domainSet.getByName("Unknown"));
        }
    }

    /**
     * Creates the domain in the domain set under the element's id, then fills in basic info,
     * synonym and dimension, value ranges, constraints, datatype parameters, logical type and file
     * name, in that order.
     */
    public Domain recreateDomain(Element elem, Design design, boolean ignoreIDError) {
        final String id = elem.getAttribute("id");
        Domain d = null;
        if (d == null) {
            d = (Domain) instantiateDesignObject(id);
        }

        // DOM getAttribute returns an empty string for a missing attribute, so the empty check is
        // what skips absent imported ids.
        String importedId = elem.getAttribute("imported_id");
        if (importedId != null && !"".equalsIgnoreCase(importedId)) {
            d.setImportedId(importedId);
        }

        this.readBasicObjectInfo(elem, d, ignoreIDError);
        readObjectInfo(elem, d, ignoreIDError);
        this.readAVT(elem, d);
        this.readConstraint(elem, d);

        LogicalDatatype logicalDatatype = null;

        // Read the logical type.
        Element logicaltype = getFirstChildByTagName(elem, "logicaltype");
        // A "logicaltype" child element is required. The datatype is looked up in the target
        // design by both name and oid.
        String ogOrLdt_id = logicaltype.getAttribute("oid");
        String name = logicaltype.getAttribute("name");
        logicalDatatype = LogicalDatatype.getLogicalDatatype(getTargetDesgn(), name, ogOrLdt_id);

       // Read parameters for this DataType (ex: length:80)
        readDataTypeParameters(elem, d);
        d.setLogicalDatatype(logicalDatatype);
 
        
         // Read file name
        String fileName = elem.getAttribute("file");
        // An absent "file" attribute leaves the domain's file name unchanged.
        if (fileName != null && !"".equals(fileName)) {
            d.setFileName(fileName);
        }

        return d;
    }

    /**
     * Engineering flags come from the first "engineering" element found anywhere below elm. If the
     * object's design part is a LogicalDesign, one flag is set per "relational_design" id.
     * Otherwise a single should-engineer flag is set. dobj must be a DesignObject for the cast.
     */
    protected void readBasicObjectInfo(Element elm, ModelIDObject dobj, boolean ignoreIDError) {
        readBasicObjectInfo_0(elm, dobj, ignoreIDError);
        NodeList engineerFlagList = elm.getElementsByTagName("engineering");
        if (engineerFlagList.getLength() > 0) {
            Element engineerFlagElem = (Element) engineerFlagList.item(0);
            if (((DesignObject) dobj).getDesignPart() instanceof LogicalDesign) {
                NodeList shouldEngineerNodes = elm.getElementsByTagName("relational_design");
                for (int i = 0; i < shouldEngineerNodes.getLength(); i++) {
                    Element shouldEngineerElem = (Element) shouldEngineerNodes.item(i);
                    String id = shouldEngineerElem.getAttribute("id");
                    // Boolean.valueOf gives true only for "true", in any letter case, so a missing
                    // or other value sets false for that relational design.
                    boolean shouldEng = Boolean.valueOf(shouldEngineerElem.getAttribute("should")).booleanValue();
                    ((DesignObject) dobj).setEngineerTo(id, shouldEng);
                }
            } else {
                String shouldEngineerAttrValue = engineerFlagElem.getAttribute("should");
                // Here the match against VALUE_TRUE is exact and case-sensitive. A missing
                // attribute yields an empty string and therefore false.
                if (shouldEngineerAttrValue != null && shouldEngineerAttrValue.equals(VALUE_TRUE)) {
                    dobj.setShouldEngineer(true);
                } else {
                    dobj.setShouldEngineer(false);
                }
            }
        }
    }

    /**
     * Reads name, created/changed records, comment, notes, generator id and loaded version, then
     * the domain attributes through readObjectInfo.
     */
    protected void readBasicObjectInfo_0(Element elm, ModelIDObject dobj, boolean ignoreIDError) {
        // Read name
        Element nameElem = getFirstChildByTagName(elm, "name");
        if (nameElem != null && nameElem.getFirstChild() != null) {
            // Only the first child node's value is used, so text split over several nodes is cut
            // to its first part.
            dobj.setName(decodeAttributeValue(nameElem.getFirstChild().getNodeValue()));
        }
        NodeList alterList = elm.getElementsByTagName("alter");
        int count = alterList.getLength();
        for (int i = 0; i < count; ++i) {
            Element creationElem = (Element) alterList.item(i);
            // getElementsByTagName also returns nested "alter" elements, so this keeps only those
            // that are direct children of elm.
            if (creationElem.getParentNode().equals(elm)) {
                readChange(creationElem, dobj, creationElem.getAttribute("type"));
            }
        }
        // Read comments
        Element commentElem = getFirstChildByTagName(elm, "comment");
        if (commentElem != null) {
            Node node = commentElem.getFirstChild();
            if (node != null) {
                String comments = node.getNodeValue();
                if (comments != null) {
                    dobj.setComment(decodeAttributeValue(comments));
                }
            }
        }

        // Read Notes
        Element notesElem = getFirstChildByTagName(elm, "notes");
        if (notesElem != null) {
            Node node = notesElem.getFirstChild();
            if (node != null) {
                String notes = node.getNodeValue();
                if (notes != null) {
                    dobj.setNotes(decodeAttributeValue(notes));
                }
            }
        }

        // Read generator ID
        Element genElem = getFirstChildByTagName(elm, "generator");
        if (genElem != null) {
            Node node = genElem.getFirstChild();
            if (node != null) {
                String genId = node.getNodeValue();
                if (genId != null) {
                    // Unlike name, comment and notes, the generator id is stored without decoding.
                    dobj.setGeneratorID(genId);
                }
            }
        }

        if (dobj instanceof DesignObject) {
            // Read the version the object is loaded with from
            NodeList versionList = elm.getElementsByTagName("des_obj_version");
            if (versionList != null && versionList.getLength() > 0) {
                Element versElm = (Element) versionList.item(0);
                if (versElm != null) {
                    String strVersion = versElm.getAttribute("version");
                    if (strVersion != null) {
                        try {
                            // A present element with no "version" attribute gives an empty string,
                            // and Float.parseFloat("") throws, so the loaded version becomes 0.
                            // The same happens for non-numeric text.
                            float objectVersion = Float.parseFloat(strVersion);
                            ((DesignObject) dobj).setLoadedVersion(objectVersion);
                        } catch (NumberFormatException e) {
                            ((DesignObject) dobj).setLoadedVersion(0);
                        }
                    }
                }
            }
         }
        readObjectInfo(elm, dobj, ignoreIDError);
    }

        /**
         * Only "created" and "changed" records are applied; any other type returns without change.
         * Both "user" and "timestamp" children with text must exist. The user name is resolved
         * through MDUserFactory.
         */
        protected void readChange(Element creationElem, ModelIDObject dobj, String type) {
        ObjectChange change = null;
        if ("created".equals(type)) {           // NOI18N
            change = dobj.getCreation();
        } else if ("changed".equals(type)) {    // NOI18N
            change = dobj.getChange();
        } else {
            return;
        }
        Element userElem = getFirstChildByTagName(creationElem, "user");
        change.setUser(MDUserFactory.getInstance().getUser(userElem.getFirstChild().getNodeValue()));
        change.setTimeString(getFirstChildByTagName(creationElem, "timestamp").getFirstChild().getNodeValue());
    }

    /**
     * Applies only to Domain objects. Because getAttribute returns an empty string rather than
     * null, synonym and dimension are always set, to an empty value when the attribute is absent.
     */
    protected void readObjectInfo(Element elm, ModelIDObject dobj, boolean ignoreIDError) {
        if (dobj instanceof Domain) {
            Domain domain = (Domain) dobj;
            String synonym = elm.getAttribute("synonym");
            if (synonym != null) {
                domain.setSynonym(decodeAttributeValue(synonym));
            }

            String dimension = elm.getAttribute("dimension");
            if (dimension != null) {
                domain.setDimension(decodeAttributeValue(dimension));
            }
        }
    }

    /**
     * A direct "parameters" child has to exist, but the "parameter" elements are then collected
     * from the whole domain element, not only from inside it. Each one sets a name/value pair,
     * with the value decoded. A repeated name is passed to the setter again.
     */
    protected void readDataTypeParameters(Element datatypeElement, Domain p) {
        Element parmsElem = getFirstChildByTagName(datatypeElement, "parameters");
        if (parmsElem != null) {

            // Get the list of parameter elements
            NodeList nList = datatypeElement.getElementsByTagName("parameter");

            int count = nList.getLength();
            for (int i = 0; i < count; i++) {
                Element elem = (Element) nList.item(i);
                p.setDataTypeParameter(elem.getAttribute("name"),
                        decodeAttributeValue(elem.getAttribute("value")));
            }
        }
    }

    /**
     * Goes through getDomainSet, so the first domain read also creates the set and its Unknown
     * domain.
     */
    protected DesignObject instantiateDesignObject(String id) {
            return getDomainSet().createDomain(id);
    }

    /**
     * Reads at most the first two "constraint" elements found anywhere below the domain. Each
     * constraint is created by the design's constraint set from its type string. Types are
     * compared case-insensitively. Only check constraints and enumerated strings are attached to
     * the domain, and a second constraint of the same kind replaces the first.
     */
    protected void readConstraint(Element domainElem, Domain p) {
        NodeList nList = domainElem.getElementsByTagName("constraint");
        if (nList.getLength() > 0) {
            Element constraintElem = (Element) nList.item(0);
            String constraintType = constraintElem.getAttribute("type");

            // The constraint is created on the domain's own design, not on the scratch design.
            Constraint constraint = p.getDesign().getConstraintSet().createConstraint(constraintType);
            readConstraintInfo(constraintElem, constraint);
            readPropertiesListLocateRoot(constraintElem, constraint);

            if (constraintType.equalsIgnoreCase("check constraint")) {
                readPropertiesListLocateRoot(constraintElem, constraint);
                CheckConstraint cc = (CheckConstraint) constraint;
                p.setCheck(cc);
            } else if (constraintType.equalsIgnoreCase("enumerated String")) {
                readConstraintEnumerationList(constraintElem, (ConstraintEnumeration) constraint);
                p.setValueList((ConstraintEnumeration) constraint);
            }
            if (nList.getLength() > 1) {
                constraintElem = (Element) nList.item(1);
                constraintType = constraintElem.getAttribute("type");
                constraint = p.getDesign().getConstraintSet().createConstraint(constraintType);
                readConstraintInfo(constraintElem, constraint);
                readPropertiesListLocateRoot(constraintElem, constraint);
                if (constraintType.equalsIgnoreCase("check constraint")) {
                    CheckConstraint cc = (CheckConstraint) constraint;
                    p.setCheck(cc);
                } else if (constraintType.equalsIgnoreCase("enumerated String")) {
                    readConstraintEnumerationList(constraintElem, (ConstraintEnumeration) constraint);
                    p.setValueList((ConstraintEnumeration) constraint);
                }
            }
        }
    }

        /**
         * Only the first "properties" element below the constraint is read; with none, the
         * constraint keeps its current properties.
         */
        protected void readPropertiesListLocateRoot(Element constrEl, PropertyMap constraint) {
        NodeList propList = constrEl.getElementsByTagName("properties");
        Element prop;
        if (propList.getLength() > 0) {
            prop = (Element) propList.item(0);
            readPropertiesList(prop, constraint);
        }
    }

    /**
     * Each "parameter" element at any depth becomes one property, and its value is decoded first.
     */
    protected void readPropertiesList(Element propEl, PropertyMap map) {
        NodeList param = propEl.getElementsByTagName("parameter");
        Element par;
        int count = param.getLength();
        for (int i = 0; i < count; ++i) {
            par = (Element) param.item(i);
            doReadPropertyFromParameterElement(par, map);
        }
    }

    private void doReadPropertyFromParameterElement(Element paramElem, PropertyMap map) {
        map.setProperty(paramElem.getAttribute("name"), decodeAttributeValue(paramElem.getAttribute("value")));
    }

    /**
     * Shared decoding step for names, comments, notes and attribute values; it is public and
     * static, so other readers can use it.
     */
    public static String decodeAttributeValue(String attrValue) {
        return StringUtilities.decodeAttributeValue(attrValue);
    }

    /**
     * Fills the enumeration from the first "properties" element only; with none, the enumeration
     * stays empty.
     */
    private void readConstraintEnumerationList(Element constraintElement, ConstraintEnumeration constraint) {
        NodeList propList = constraintElement.getElementsByTagName("properties");
        Element prop;
        if (propList.getLength() > 0) {
            prop = (Element) propList.item(0);
            readConstraintEnumeration(prop, constraint);
        }
    }

    /**
     * Values and descriptions are added as stored, without the decoding applied to property
     * values.
     */
    private void readConstraintEnumeration(Element propEl, ConstraintEnumeration constraint) {
        NodeList param = propEl.getElementsByTagName("parameter");
        Element par;
        int count = param.getLength();
        for (int i = 0; i < count; ++i) {
            par = (Element) param.item(i);
            constraint.add(par.getAttribute("value"), par.getAttribute("desc"));
        }
    }

        /**
         * Any exception while reading the name is logged as a warning and swallowed, so the
         * constraint is still used without a name.
         */
        protected void readConstraintInfo(Element constraintElem, Constraint p) {
        try {
            Element nameElem = getFirstChildByTagName(constraintElem, "name");
            if (nameElem != null && nameElem.getFirstChild() != null) {
                p.setName(nameElem.getFirstChild().getNodeValue());
            }
        } catch (Exception ex) {
            LOGGER.warn(ex.getMessage(), ex);
        }
    }

        /**
         * Every "avt" element at any depth becomes one AVT, as long as at least one of begin
         * value, end value or description has text. Parts that are missing are empty strings.
         * Example: only an endvalue of "10" gives AVT("", "10", ""). An element with no parts adds
         * nothing.
         */
        protected void readAVT(Element elm, Domain p) {
        AVT avt = null;
        String value;
        NodeList avtList = elm.getElementsByTagName("avt");
        int count = avtList.getLength();
        if (count > 0) {
            Element avtElem;
            Element beginValueElem;
            Element endValueElem;
            Element descriptionElem;
            for (int i=0; i<count; i++) {
                // The reset is needed so that one element's parts do not merge into the previous
                // AVT.
                avt = null;
                avtElem = (Element) avtList.item(i);
                beginValueElem = getFirstChildByTagName(avtElem, "beginvalue");
                if (beginValueElem != null && beginValueElem.getFirstChild() != null) {
                    value = beginValueElem.getFirstChild().getNodeValue();
                    if (value != null) {
                        avt = new AVT(decodeAttributeValue(value), "", "");
                    }
                }
                endValueElem = getFirstChildByTagName(avtElem, "endvalue");
                if (endValueElem != null && endValueElem.getFirstChild() != null) {
                    value = endValueElem.getFirstChild().getNodeValue();
                    if (value != null) {
                        if (avt != null) {
                            avt.setEndValue(decodeAttributeValue(value));
                        } else {
                            avt = new AVT("", decodeAttributeValue(value), "");
                        }
                    }
                }
                descriptionElem = getFirstChildByTagName(avtElem, "description");
                if (descriptionElem != null && descriptionElem.getFirstChild() != null) {
                    value = descriptionElem.getFirstChild().getNodeValue();
                    if (value != null) {
                        if (avt != null) {
                            avt.setDescription(decodeAttributeValue(value));
                        } else {
                            avt = new AVT("", "", decodeAttributeValue(value));
                        }
                    }
                }
                if (avt != null) {
                    p.addAVT(avt);
                }
            }
        }
    }

    /**
     * Searches direct children only and returns the first element whose tag matches exactly,
     * case-sensitively. Returns null when none matches, so callers that do not check for null need
     * the child to be present.
     */
    public static Element getFirstChildByTagName(Element parent, String tagName) {
        NodeList children = parent.getChildNodes();
        int count = children.getLength();
        Element elem;
        for (int i = 0; i < count; ++i) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && (elem = (Element) node) != null && elem.getTagName().equals(tagName)) {
                return elem;
            }
        }
        return null;
    }

    public static void main(String[] args) {
    }


    /**
     * Created on first call: it is bound to the target design's logical design, named "Domains"
     * and seeded with the Unknown domain that recreateDomains may later remove. targetDesgn must
     * be non-null by then.
     */
    public DomainSet getDomainSet() {
        if (domainSet == null) {
            domainSet = new DomainSet(targetDesgn.getLogicalDesign());
            domainSet.setDesign(targetDesgn);
            domainSet.setName("Domains");
            domainSet.createUnknownDomain();
        }
        return domainSet;
    }
    
    public Design getDesign() {
        return design;
    }
    
    public Design getTargetDesgn() {
        return targetDesgn;
    }

}
