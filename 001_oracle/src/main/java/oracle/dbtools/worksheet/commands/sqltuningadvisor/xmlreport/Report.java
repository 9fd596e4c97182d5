package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Root report element; its children are written in the order object, finding_group, plans.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "object",
    "findingGroup",
    "plans"
})
@XmlRootElement(name = "report")
public class Report {

    // The report's own Object type, not java.lang.Object, because of the same-package class.
    @XmlElement(required = true)
    protected Object object;
    // The XML name is finding_group; every child element is required, yet each may be null after
    // unmarshalling.
    @XmlElement(name = "finding_group", required = true)
    protected FindingGroup findingGroup;
    @XmlElement(required = true)
    protected Plans plans;
    // Attribute db_version, collapsed and kept as text; nothing here parses or compares it.
    @XmlAttribute(name = "db_version", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String dbVersion;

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
     * Gets the value of the findingGroup property.
     * 
     * @return
     *     possible object is
     *     {@link FindingGroup }
     *     
     */
    public FindingGroup getFindingGroup() {
        return findingGroup;
    }

    /**
     * Sets the value of the findingGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link FindingGroup }
     *     
     */
    public void setFindingGroup(FindingGroup value) {
        this.findingGroup = value;
    }

    /**
     * Gets the value of the plans property.
     * 
     * @return
     *     possible object is
     *     {@link Plans }
     *     
     */
    public Plans getPlans() {
        return plans;
    }

    /**
     * Sets the value of the plans property.
     * 
     * @param value
     *     allowed object is
     *     {@link Plans }
     *     
     */
    public void setPlans(Plans value) {
        this.plans = value;
    }

    /**
     * Gets the value of the dbVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDbVersion() {
        return dbVersion;
    }

    /**
     * Sets the value of the dbVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDbVersion(String value) {
        this.dbVersion = value;
    }

}
