package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps other_xml: a list of info elements followed by a single outline_data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "info",
    "outlineData"
})
@XmlRootElement(name = "other_xml")
public class OtherXml {

    // Null until getInfo is called; use the getter so that an empty list is returned instead of
    // null.
    @XmlElement(required = true)
    protected List<Info> info;
    @XmlElement(name = "outline_data", required = true)
    protected OutlineData outlineData;

    /**
     * Gets the value of the info property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the info property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Info }
     * 
     * 
     */
    public List<Info> getInfo() {
        // The list is made on demand and returned live; additions change what gets marshalled.
        if (info == null) {
            info = new ArrayList<Info>();
        }
        return this.info;
    }

    /**
     * Gets the value of the outlineData property.
     * 
     * @return
     *     possible object is
     *     {@link OutlineData }
     *     
     */
    public OutlineData getOutlineData() {
        return outlineData;
    }

    /**
     * Sets the value of the outlineData property.
     * 
     * @param value
     *     allowed object is
     *     {@link OutlineData }
     *     
     */
    public void setOutlineData(OutlineData value) {
        this.outlineData = value;
    }

}
