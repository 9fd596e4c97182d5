package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps outline_data as an ordered list of hint strings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "hint"
})
@XmlRootElement(name = "outline_data")
public class OutlineData {

    // Order is kept from the document; a null field and an absent hint both read as an empty list
    // through the getter.
    @XmlElement(required = true)
    protected List<String> hint;

    /**
     * Gets the value of the hint property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the hint property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHint().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getHint() {
        // Create the list before the first add, so callers can append without a null check.
        if (hint == null) {
            hint = new ArrayList<String>();
        }
        return this.hint;
    }

}
