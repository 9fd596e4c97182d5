package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import java.math.BigDecimal;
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
 * Maps finding_details; a change to propOrder changes the child order on output and must stay in
 * line with the schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "isRecommendation",
    "benefit",
    "type",
    "actionGroup",
    "rationaleGroup"
})
@XmlRootElement(name = "finding_details")
public class FindingDetails {

    // CollapsedStringAdapter trims the value and folds inner whitespace runs to one space, so " Y
    // \n" is read as "Y".
    @XmlElement(name = "is_recommendation", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String isRecommendation;
    // Has no annotation but is still bound as an optional element named benefit, because of FIELD
    // access; it is null when absent.
    protected BigDecimal benefit;
    protected String type;
    // Required in the schema but not checked, so a finding_details without an action_group gives
    // null here.
    @XmlElement(name = "action_group", required = true)
    protected ActionGroup actionGroup;
    // Optional; absent rationale_group leaves this null.
    @XmlElement(name = "rationale_group")
    protected RationaleGroup rationaleGroup;
    // Attribute id, kept apart from Finding.id; the two values are not linked by this code.
    @XmlAttribute(required = true)
    protected BigInteger id;

    /**
     * Gets the value of the isRecommendation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIsRecommendation() {
        return isRecommendation;
    }

    /**
     * Sets the value of the isRecommendation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIsRecommendation(String value) {
        this.isRecommendation = value;
    }

    /**
     * Gets the value of the benefit property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getBenefit() {
        return benefit;
    }

    /**
     * Sets the value of the benefit property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setBenefit(BigDecimal value) {
        this.benefit = value;
    }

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
     * Gets the value of the actionGroup property.
     * 
     * @return
     *     possible object is
     *     {@link ActionGroup }
     *     
     */
    public ActionGroup getActionGroup() {
        return actionGroup;
    }

    /**
     * Sets the value of the actionGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link ActionGroup }
     *     
     */
    public void setActionGroup(ActionGroup value) {
        this.actionGroup = value;
    }

    /**
     * Gets the value of the rationaleGroup property.
     * 
     * @return
     *     possible object is
     *     {@link RationaleGroup }
     *     
     */
    public RationaleGroup getRationaleGroup() {
        return rationaleGroup;
    }

    /**
     * Sets the value of the rationaleGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link RationaleGroup }
     *     
     */
    public void setRationaleGroup(RationaleGroup value) {
        this.rationaleGroup = value;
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
