package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Registry that JAXB reads to find the element declarations for this package; all QNames use the
 * empty namespace.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName must match its XmlElementDecl name exactly, or the JAXBElement built below is
     * written under the wrong tag.
     */
    private final static QName _Bytes_QNAME = new QName("", "bytes");
    private final static QName _Benefit_QNAME = new QName("", "benefit");
    private final static QName _IsRecommendation_QNAME = new QName("", "is_recommendation");
    private final static QName _IoCost_QNAME = new QName("", "io_cost");
    private final static QName _CpuCost_QNAME = new QName("", "cpu_cost");
    private final static QName _Hint_QNAME = new QName("", "hint");
    private final static QName _Type_QNAME = new QName("", "type");
    private final static QName _Cost_QNAME = new QName("", "cost");
    private final static QName _ObjectAlias_QNAME = new QName("", "object_alias");
    private final static QName _Message_QNAME = new QName("", "message");
    private final static QName _Project_QNAME = new QName("", "project");
    private final static QName _Time_QNAME = new QName("", "time");
    private final static QName _Command_QNAME = new QName("", "command");
    private final static QName _ParsingSchema_QNAME = new QName("", "parsing_schema");
    private final static QName _SqlText_QNAME = new QName("", "sql_text");
    private final static QName _Card_QNAME = new QName("", "card");
    private final static QName _Qblock_QNAME = new QName("", "qblock");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: 
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Rationale }
     * 
     */
    public Rationale createRationale() {
        return new Rationale();
    }

    /**
     * Create an instance of {@link Plan }
     * 
     */
    public Plan createPlan() {
        return new Plan();
    }

    /**
     * Create an instance of {@link RationaleGroup }
     * 
     */
    public RationaleGroup createRationaleGroup() {
        return new RationaleGroup();
    }

    /**
     * Create an instance of {@link ActionGroup }
     * 
     */
    public ActionGroup createActionGroup() {
        return new ActionGroup();
    }

    /**
     * Create an instance of {@link Report }
     * 
     */
    public Report createReport() {
        return new Report();
    }

    /**
     * Create an instance of {@link Sql }
     * 
     */
    public Sql createSql() {
        return new Sql();
    }

    /**
     * Create an instance of {@link Operation }
     * 
     */
    public Operation createOperation() {
        return new Operation();
    }

    /**
     * Create an instance of {@link Object }
     * 
     */
    public Object createObject() {
        return new Object();
    }

    /**
     * Create an instance of {@link FindingDetails }
     * 
     */
    public FindingDetails createFindingDetails() {
        return new FindingDetails();
    }

    /**
     * Create an instance of {@link Info }
     * 
     */
    public Info createInfo() {
        return new Info();
    }

    /**
     * Create an instance of {@link Plans }
     * 
     */
    public Plans createPlans() {
        return new Plans();
    }

    /**
     * Create an instance of {@link FindingGroup }
     * 
     */
    public FindingGroup createFindingGroup() {
        return new FindingGroup();
    }

    /**
     * Create an instance of {@link Action }
     * 
     */
    public Action createAction() {
        return new Action();
    }

    /**
     * Create an instance of {@link OtherXml }
     * 
     */
    public OtherXml createOtherXml() {
        return new OtherXml();
    }

    /**
     * Create an instance of {@link OutlineData }
     * 
     */
    public OutlineData createOutlineData() {
        return new OutlineData();
    }

    /**
     * Create an instance of {@link Finding }
     * 
     */
    public Finding createFinding() {
        return new Finding();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "bytes")
    public JAXBElement<BigInteger> createBytes(BigInteger value) {
        // The declared type, BigInteger.class, must agree with the generic type; a null scope
        // makes it a global element.
        return new JAXBElement<BigInteger>(_Bytes_QNAME, BigInteger.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigDecimal }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "benefit")
    public JAXBElement<BigDecimal> createBenefit(BigDecimal value) {
        return new JAXBElement<BigDecimal>(_Benefit_QNAME, BigDecimal.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "is_recommendation")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createIsRecommendation(String value) {
        // Uses the same whitespace collapsing as FindingDetails.isRecommendation, so standalone
        // and nested values are read the same way.
        return new JAXBElement<String>(_IsRecommendation_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "io_cost")
    public JAXBElement<BigInteger> createIoCost(BigInteger value) {
        return new JAXBElement<BigInteger>(_IoCost_QNAME, BigInteger.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "cpu_cost")
    public JAXBElement<BigInteger> createCpuCost(BigInteger value) {
        return new JAXBElement<BigInteger>(_CpuCost_QNAME, BigInteger.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "hint")
    public JAXBElement<String> createHint(String value) {
        return new JAXBElement<String>(_Hint_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "type")
    public JAXBElement<String> createType(String value) {
        return new JAXBElement<String>(_Type_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "cost")
    public JAXBElement<BigInteger> createCost(BigInteger value) {
        return new JAXBElement<BigInteger>(_Cost_QNAME, BigInteger.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "object_alias")
    public JAXBElement<String> createObjectAlias(String value) {
        return new JAXBElement<String>(_ObjectAlias_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "message")
    public JAXBElement<String> createMessage(String value) {
        return new JAXBElement<String>(_Message_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "project")
    public JAXBElement<String> createProject(String value) {
        return new JAXBElement<String>(_Project_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "time")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createTime(String value) {
        // Collapsed like Operation.time, so both paths trim the value in the same way.
        return new JAXBElement<String>(_Time_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "command")
    public JAXBElement<String> createCommand(String value) {
        return new JAXBElement<String>(_Command_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "parsing_schema")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createParsingSchema(String value) {
        // Collapsed, so surrounding whitespace is dropped from the schema name.
        return new JAXBElement<String>(_ParsingSchema_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "sql_text")
    public JAXBElement<String> createSqlText(String value) {
        return new JAXBElement<String>(_SqlText_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "card")
    public JAXBElement<BigInteger> createCard(BigInteger value) {
        return new JAXBElement<BigInteger>(_Card_QNAME, BigInteger.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "qblock")
    public JAXBElement<String> createQblock(String value) {
        return new JAXBElement<String>(_Qblock_QNAME, String.class, null, value);
    }

}
