package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps finding_group: a list of finding elements followed by one finding_details.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "finding",
    "findingDetails"
})
@XmlRootElement(name = "finding_group")
public class FindingGroup {

    // Left null until getFinding is first called; code should go through the getter and never read
    // this field directly.
    @XmlElement(required = true)
    protected List<Finding> finding;
    @XmlElement(name = "finding_details", required = true)
    protected FindingDetails findingDetails;

    /**
     * Gets the value of the finding property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the finding property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFinding().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Finding }
     * 
     * 
     */
    public List<Finding> getFinding() {
        // Lazy creation means an empty group and a group that was never touched both show as an
        // empty list.
        if (finding == null) {
            finding = new ArrayList<Finding>();
        }
        return this.finding;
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

}
