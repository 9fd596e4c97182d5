package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Maps one operation of a plan; the XML attributes depth, id, name, options and pos are kept apart
 * from the ordered child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "object",
    "card",
    "bytes",
    "cost",
    "ioCost",
    "cpuCost",
    "time",
    "project",
    "qblock",
    "objectAlias",
    "otherXml"
})
@XmlRootElement(name = "operation")
public class Operation {

    // Has no annotation, so it is an optional element named object; null when absent.
    protected Object object;
    // Required but not enforced; a missing card unmarshals as null, so arithmetic on it needs a
    // null check.
    @XmlElement(required = true)
    protected BigInteger card;
    // Optional, so it is null whenever the element is absent; callers must not take that as zero.
    protected BigInteger bytes;
    @XmlElement(required = true)
    protected BigInteger cost;
    // The XML name io_cost differs from the field name; the annotation keeps the mapping when the
    // field is renamed.
    @XmlElement(name = "io_cost", required = true)
    protected BigInteger ioCost;
    @XmlElement(name = "cpu_cost")
    protected BigInteger cpuCost;
    // Collapsed string rather than a number, so the value stays text with its whitespace trimmed
    // and no parsing is done.
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String time;
    // Plain strings with no adapter keep their whitespace as it appears in the XML.
    protected String project;
    protected String qblock;
    @XmlElement(name = "object_alias")
    protected String objectAlias;
    // Optional nested other_xml holding info entries and outline_data.
    @XmlElement(name = "other_xml")
    protected OtherXml otherXml;
    // Required attributes, like the required elements, are not validated; any of them may be null
    // after a lax unmarshal.
    @XmlAttribute(required = true)
    protected BigInteger depth;
    @XmlAttribute(required = true)
    protected BigInteger id;
    @XmlAttribute(required = true)
    protected String name;
    // The only optional attribute here; it is null when absent.
    @XmlAttribute
    protected String options;
    @XmlAttribute(required = true)
    protected BigInteger pos;

    /**
     * Gets the value of the object property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getObject() {
        return object;
    }

    /**
     * Sets the value of the object property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setObject(Object value) {
        this.object = value;
    }

    /**
     * Gets the value of the card property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCard() {
        return card;
    }

    /**
     * Sets the value of the card property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCard(BigInteger value) {
        this.card = value;
    }

    /**
     * Gets the value of the bytes property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getBytes() {
        return bytes;
    }

    /**
     * Sets the value of the bytes property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setBytes(BigInteger value) {
        this.bytes = value;
    }

    /**
     * Gets the value of the cost property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCost() {
        return cost;
    }

    /**
     * Sets the value of the cost property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCost(BigInteger value) {
        this.cost = value;
    }

    /**
     * Gets the value of the ioCost property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getIoCost() {
        return ioCost;
    }

    /**
     * Sets the value of the ioCost property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setIoCost(BigInteger value) {
        this.ioCost = value;
    }

    /**
     * Gets the value of the cpuCost property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCpuCost() {
        return cpuCost;
    }

    /**
     * Sets the value of the cpuCost property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCpuCost(BigInteger value) {
        this.cpuCost = value;
    }

    /**
     * Gets the value of the time property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTime(String value) {
        this.time = value;
    }

    /**
     * Gets the value of the project property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProject() {
        return project;
    }

    /**
     * Sets the value of the project property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProject(String value) {
        this.project = value;
    }

    /**
     * Gets the value of the qblock property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQblock() {
        return qblock;
    }

    /**
     * Sets the value of the qblock property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQblock(String value) {
        this.qblock = value;
    }

    /**
     * Gets the value of the objectAlias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectAlias() {
        return objectAlias;
    }

    /**
     * Sets the value of the objectAlias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectAlias(String value) {
        this.objectAlias = value;
    }

    /**
     * Gets the value of the otherXml property.
     * 
     * @return
     *     possible object is
     *     {@link OtherXml }
     *     
     */
    public OtherXml getOtherXml() {
        return otherXml;
    }

    /**
     * Sets the value of the otherXml property.
     * 
     * @param value
     *     allowed object is
     *     {@link OtherXml }
     *     
     */
    public void setOtherXml(OtherXml value) {
        this.otherXml = value;
    }

    /**
     * Gets the value of the depth property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDepth() {
        return depth;
    }

    /**
     * Sets the value of the depth property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDepth(BigInteger value) {
        this.depth = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setId(BigInteger value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the options property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOptions(String value) {
        this.options = value;
    }

    /**
     * Gets the value of the pos property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPos() {
        return pos;
    }

    /**
     * Sets the value of the pos property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPos(BigInteger value) {
        this.pos = value;
    }

}
