package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps a finding element; propOrder fixes the child order written on marshalling, so reordering
 * this list changes the output XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "type",
    "message",
    "findingDetails"
})
@XmlRootElement(name = "finding")
public class Finding {

    // Marked required but never checked here; a report without type still unmarshals and leaves
    // this null.
    @XmlElement(required = true)
    protected String type;
    @XmlElement(required = true)
    protected String message;
    // Optional child under the name finding_details; when it is absent this field stays null, so
    // callers must check before descending.
    @XmlElement(name = "finding_details")
    protected FindingDetails findingDetails;
    // Written as an XML attribute, not a child element; BigInteger accepts any integer size
    // without overflow.
    @XmlAttribute(required = true)
    protected BigInteger id;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Gets the value of the findingDetails property.
     * 
     * @return
     *     possible object is
     *     {@link FindingDetails }
     *     
     */
    public FindingDetails getFindingDetails() {
        return findingDetails;
    }

    /**
     * Sets the value of the findingDetails property.
     * 
     * @param value
     *     allowed object is
     *     {@link FindingDetails }
     *     
     */
    public void setFindingDetails(FindingDetails value) {
        this.findingDetails = value;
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

}
