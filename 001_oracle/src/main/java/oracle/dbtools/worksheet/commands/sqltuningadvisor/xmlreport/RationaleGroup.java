package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps rationale_group, which holds a single rationale.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rationale"
})
@XmlRootElement(name = "rationale_group")
public class RationaleGroup {

    // Required but not checked; a missing element gives null here.
    @XmlElement(required = true)
    protected Rationale rationale;

    /**
     * Gets the value of the rationale property.
     * 
     * @return
     *     possible object is
     *     {@link Rationale }
     *     
     */
    public Rationale getRationale() {
        return rationale;
    }

    /**
     * Sets the value of the rationale property.
     * 
     * @param value
     *     allowed object is
     *     {@link Rationale }
     *     
     */
    public void setRationale(Rationale value) {
        this.rationale = value;
    }

}
