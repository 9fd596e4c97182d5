/*
 * Adapts a workflow link, held as a JAXB LinkType, to the diagram engine's link interfaces.
 * Endpoints are kept as AbstractNode references and mirrored into the JAXB data as metadata IDs
 * each time they are set. A link is built either around existing JAXB data, with a label made from
 * the node names, or from a tag alone, in which case initInstance creates the JAXB object by
 * reflection. The engine sees status, label, tooltip and XML metadata properties, and the link
 * reports no parent or children.
 */
package oracle.dmt.dataminer.workflow.model;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.model.IlvMutableSDMLink;
import ilog.views.sdm.model.IlvMutableSDMNode;
import ilog.views.sdm.model.IlvSDMLink;
import ilog.views.sdm.model.IlvSDMNode;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.xmlschema.ConnectorGraphicsInfo;
import oracle.dmt.dataminer.workflow.xmlschema.Coordinates;
import oracle.dmt.dataminer.workflow.xmlschema.LinkType;
import oracle.ide.Context;

public final class GeneralLink extends AbstractObject implements IlvSDMLink, IlvMutableSDMLink, Link {

    /**
     * Backs every property of the link; for tag-only links it is null until initInstance runs.
     */
    private LinkType _jaxbData; 
    private AbstractNode _from;
    private AbstractNode _to;

    public static final String LINK_TO   = LinkLrb.get("LINK_TO");
    public static final String LINK_FROM = LinkLrb.get("LINK_FROM");
    public static final String SPACE = " ";
    public static final String QUOTE = "\"";
    /**
     * A single space, used as the label of a newly created link.
     */
    public static final String EMPTY_LABEL = SPACE;

    public GeneralLink(String tag, LinkType jaxb,Context context) {
        super(tag,context);
        _jaxbData = jaxb;
    }

    private static GeneralLink createLink(String tag, LinkType jaxb, Context context) throws Exception {
        GeneralLink l = null;
        l = new GeneralLink(tag, jaxb,context);
        // Only tag-only links get fresh JAXB data; supplied data is kept as is, including its
        // coordinates.
        if (jaxb == null) {
            l.initInstance();
        }
        return l;
    }

    public static GeneralLink createLink(LinkType jaxb, AbstractNode from, AbstractNode to, Context context) throws Exception {
        GeneralLink l =
            createLink(NodeTypeMappingUtils.getNodeClassForDataClass(jaxb.getClass()).getSimpleName(),
                       jaxb, context);
            
        l.setTo(from);
        l.setFrom(to);
        
        jaxb.setLabel(generateLinkName(to.getData().getName(), from.getData().getName()));

        return l;
    }

    public static GeneralLink createLink(String tag, Context context)throws Exception {
        return createLink(tag,null,context);
    }

    /**
     * Initializes properties for new instances of the GeneralLink class
     */
    protected void initInstance() {
        try {
            // Derives the JAXB class from the tag: tag "Foo" gives LinkType's package plus
            // ".FooType". That class must be a LinkType with a public no-argument constructor;
            // otherwise the stack trace is printed.
            String className = LinkType.class.getPackage().getName() + "." + getTag() + "Type";
            Class cl = Class.forName(className);
            _jaxbData = (LinkType)cl.newInstance();
            _jaxbData.setLabel(EMPTY_LABEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Default connector geometry is one coordinate at the origin.
        ConnectorGraphicsInfo coordsList = new ConnectorGraphicsInfo();
        Coordinates coords = new Coordinates();
        coords.setXCoordinate(0.0);
        coords.setYCoordinate(0.0);
        coordsList.getCoordinates().add(coords);
        _jaxbData.setConnectorGraphicsInfo(coordsList);
    }

    /**
     * This method generates a name for a link 
     * @param from Name of the source node this link links from
     * @param to Name of the destination node this link links to
     * @return a String to use as link name
     */
    public static String generateLinkName(String from, String to) {
        // For nodes "A" and "B", the result is LINK_FROM, a space, "A" in quotes, a space,
        // LINK_TO, a space, then "B" in quotes. The two words come from the resource bundle.
        return LINK_FROM + SPACE + QUOTE + from + QUOTE + SPACE + LINK_TO + SPACE + QUOTE + to +
        QUOTE;
    }

    /**
     * This method generates a name for a link 
     * @param from source node this link links from
     * @param to destination node this link links to
     * @return a String to use as link name
     */
    public static String generateLinkName(IlvSDMNode from, IlvSDMNode to) {
        // These asserts are checked only when assertions are enabled; otherwise a non-Node
        // argument fails at the casts with ClassCastException.
        assert from instanceof Node;
        assert to instanceof Node;
                
        Node fromNode = (Node)from;
        Node toNode = (Node)to;
        
        return generateLinkName(fromNode.getData().getName(), toNode.getData().getName());
    }

    public IlvSDMNode getFrom() {
        return _from;
    }

    public void setFrom(IlvSDMNode from) {
        // The argument must be an AbstractNode. The JAXB from field is updated at once, so
        // marshalled metadata matches the endpoint.
        this._from = (AbstractNode)from;
        _jaxbData.setFrom(_from.getMetadataId());
    }

    public void setTo(IlvSDMNode to) {
        this._to = (AbstractNode)to;
        _jaxbData.setTo(_to.getMetadataId());
    }

    public IlvSDMNode getTo() {
        return _to;
    }

    public WorkflowModel getModel() {
        // The context's node must be a WorkflowNode. An IOException from getEngine is printed and
        // treated like a missing engine, so null is returned.
        WorkflowNode node = (WorkflowNode)getContext().getNode();
        IlvSDMEngine engine = null;
        try {
            engine = node.getEngine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (engine == null) {
            return null;
        }
        return WorkflowUtils.getFilteredModel((SDMUndoFilter)engine.getModel ());
    }

    public String getProperty(String propertyName) {
        try {
            // Status is "NotRunning" only when both endpoints are in the run chain, otherwise
            // IDLE. Tooltip repeats the label, and unknown names or any exception give null.
            if (propertyName.equals(STATUS)) {
                AbstractNode toNode = (AbstractNode)getTo();
                AbstractNode fromNode = (AbstractNode)getFrom();
                if (isInRunChain(fromNode,toNode))
                    return "NotRunning";
                else
                    return IDLE;
            } else if (propertyName.equals(LABEL)) {
                return getData().getLabel();
            } else if (propertyName.equals(TOOLTIP)) {
                return getProperty(LABEL);
            } else if (propertyName.equals(METADATA)) {
                return metadataToXML();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setProperty(String propertyName, Object value) {
        try {
            if (propertyName.equals(LABEL)) {
                getData().setLabel((String)value);
            } else if (propertyName.equals(METADATA)) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String[] getDependentProperties(String propertyName) {
        String[] properties = new String[0];
        // Reports that the tooltip depends on the label, matching how getProperty derives it.
        if (propertyName.equals(TOOLTIP)) {
            properties = new String[] { LABEL };
        }
        return properties;
    }

    private boolean isInRunChain(AbstractNode startNode, AbstractNode endNode) {
        if (startNode.isInRunChain() && endNode.isInRunChain())
            return true;
        return false;
    }    
    
    public String[] getPropertyNames() {
        // Only METADATA is listed, although getProperty also answers status, label and tooltip.
        return new String[] { METADATA };
    }

    public Enumeration getChildren() {
        // Links have no hierarchy here: children and parent are null and the mutators do nothing.
        return null;
    }

    public void addChild(IlvMutableSDMNode parent, IlvMutableSDMNode child) {
    }

    public void removeChild(IlvMutableSDMNode child) {
    }

    public IlvSDMNode getParent() {
        return null;
    }

    public void setParent(IlvMutableSDMNode parent) {
    }

    public LinkType getData() {
        return _jaxbData;
    }

    public void setMetadataId(String s) {
        getData().setId(s);
    }

    public String getMetadataId() {
        return getData().getId();
    }

    public String getDefaultName() {
        return WorkflowEditorLrb.get("DEFAULT_LINK_NAME");
    }

    /**
     * This method generates the valid XML metadata (JAXB) for the current link
     * @return the (valid) metadata XML that this link represents.
     */
    public String metadataToXML() {
        String xml = null;
        try {
            StringWriter sw = new StringWriter();
            Marshaller m = Workflow.createMarshaller();
            // With JAXB_FRAGMENT false, the marshaller writes a full document including the XML
            // declaration. The root element is named "local" with no namespace, and null is
            // returned if marshalling fails.
            m.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.FALSE);
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(new JAXBElement(new QName("", "local"), LinkType.class, _jaxbData),
                      sw);
            xml = sw.getBuffer().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * This method unmarshalls the input XML to generate a LinkType object (JAXB) 
     * @return the metadata object (JAXB) that this link represents.
     */
    public LinkType metadataFromXML(String xml) {
        // Parses the XML with the workflow unmarshaller and returns the LinkType value; the link's
        // own data is not replaced.
        StringReader reader = new StringReader(xml);
        JAXBElement element = null;
        try {
            element = (JAXBElement)Workflow.createUnmarshaller().unmarshal(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (LinkType)element.getValue();
    }

}
