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
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}sql_text"/>
 *         &lt;element ref="{}parsing_schema"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}sql_id use="required""/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sqlText",
    "parsingSchema"
})
@XmlRootElement(name = "sql")
public class Sql {

    // Bound by field access, so unmarshalling writes this field directly and never calls the
    // setter. SQL text is kept exactly as written, with no whitespace collapsing.
    @XmlElement(name = "sql_text", required = true)
    protected String sqlText;
    // CollapsedStringAdapter trims the schema name and turns each inner run of whitespace into a
    // single space.
    @XmlElement(name = "parsing_schema", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String parsingSchema;
    // sql_id is an attribute of the sql element, not a child element. Without schema validation, a
    // missing attribute leaves this field null.
    @XmlAttribute(name = "sql_id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String sqlId;

    /**
     * Gets the value of the sqlText property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSqlText() {
        return sqlText;
    }

    /**
     * Sets the value of the sqlText property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSqlText(String value) {
        this.sqlText = value;
    }

    /**
     * Gets the value of the parsingSchema property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getParsingSchema() {
        return parsingSchema;
    }

    /**
     * Sets the value of the parsingSchema property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setParsingSchema(String value) {
        this.parsingSchema = value;
    }

    /**
     * Gets the value of the sqlId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSqlId() {
        return sqlId;
    }

    /**
     * Sets the value of the sqlId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSqlId(String value) {
        this.sqlId = value;
    }

}
