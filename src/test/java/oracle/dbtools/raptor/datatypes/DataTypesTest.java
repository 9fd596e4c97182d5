/*
 * Tests the Oracle data type layer on a JDBC connection opened once for the class. Every type is
 * obtained from one factory chain by passing only a DATA_TYPE attribute and a context that pairs
 * that factory with a connection provider. Tests convert values to JDBC form, to display strings,
 * to files and between XML bytes and characters, sometimes writing and reading back through the
 * database. One test builds an offline context, and one checks binding by parameter name inside a
 * callable statement.
 */
package oracle.dbtools.raptor.datatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.datatypes.TypeMetadata.Attribute;
import oracle.dbtools.raptor.datatypes.impl.BindContextImpl;
import oracle.dbtools.raptor.datatypes.impl.DataParameterImpl;
import oracle.dbtools.raptor.datatypes.impl.DataTypeConnectionProviderImpl;
import oracle.dbtools.raptor.datatypes.oracle.plsql.OraclePLSQLDataTypeFactory;
import oracle.dbtools.raptor.datatypes.oracle.sql.OracleSQLDataTypeFactory;
import oracle.dbtools.raptor.utils.DataTypesUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Oracle data types bind, fetch and show values, over the database stand-in.
 */
public class DataTypesTest {

    /**
     * Set once in connect and shared by every test; close ends the connection after the last test.
     */
    private static Connection conn;
    private static DataTypeFactory factory;
    private static DataTypeContext context;

    @BeforeClass
    public static void connect() throws Exception {
        System.setProperty("backend.h2.database", "mem:datatypes");
        Class.forName("oracle.jdbc.OracleDriver");
        conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:xe", "sa", "");
        // The PL/SQL factory wraps the SQL one, and the outer DataTypeFactory is the single entry
        // point that type uses.
        factory = new DataTypeFactory(new OraclePLSQLDataTypeFactory(new OracleSQLDataTypeFactory(null)));
        context = context(new DataTypeConnectionProviderImpl<Connection>(Connection.class, conn));
    }

    /**
     * Pairs the shared factory with the given provider, so the same type names can be resolved
     * either online or offline.
     */
    private static DataTypeContext context(final DataTypeConnectionProvider provider) {
        return new DataTypeContext() {
            public DataTypeFactory getDataTypeFactory() {
                return factory;
            }

            public DataTypeConnectionProvider getDataTypeConnectionProvider() {
                return provider;
            }
        };
    }

    @AfterClass
    public static void close() throws Exception {
        conn.close();
    }

    private static DataType type(String dataType) {
        return type(context, dataType);
    }

    private static DataType type(DataTypeContext context, String dataType) {
        // Only DATA_TYPE is set, so length, precision and similar attributes are left to the
        // factory's defaults.
        Map<Attribute, Object> attributes = new HashMap<Attribute, Object>();
        attributes.put(Attribute.DATA_TYPE, dataType);
        return factory.getDataType(context, factory.getTypeMetadata(attributes));
    }

    /**
     * Binds the value in its JDBC form, fetches it back and shows it.
     */
    private static String roundTrip(DataType type, String column, Object value) throws Exception {
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE T_" + column + " (V " + type.getDataTypeString() + ")");
        }
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO T_" + column + " VALUES (?)")) {
            // Binds the value in JDBC form with the type's matching SQL type code rather than
            // leaving the driver to infer it.
            ps.setObject(1, type.getDataValue(value).getTypedValue(ValueType.JDBC), type.getSqlDataType(ValueType.JDBC));
            ps.executeUpdate();
        }
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT V FROM T_" + column)) {
            assertTrue(rs.next());
            // The fetched object is wrapped again and shown in its GENERIC string form, which is
            // what the callers compare.
            return type.getDataValue(rs.getObject(1)).getStringValue(StringType.GENERIC).toString();
        }
    }

    @Test
    public void bindFetchShow() throws Exception {
        DataType number = type("NUMBER");
        assertTrue(number.isSupported());
        // The string 12.5 goes in as NUMBER and must show back unchanged as 12.5, with no added
        // zeros or exponent.
        assertEquals("12.5", roundTrip(number, "N", "12.5"));
        assertEquals("abc", roundTrip(type("VARCHAR2"), "V", "abc"));
        // Only the leading date part is compared, leaving the time portion of the shown value
        // unchecked.
        assertTrue(roundTrip(type("DATE"), "D", java.sql.Timestamp.valueOf("2024-01-31 10:20:30")).startsWith("2024-01-31"));
        assertEquals("long text", roundTrip(type("CLOB"), "C", "long text"));
    }

    @Test
    public void localTimeZoneTimestampStaysATimestampWithNoConnection() {
        // The provider has no connection, so the type must convert without one; the timestamp must
        // come back equal as its DEFAULT typed value.
        DataTypeContext offline = context(new DataTypeConnectionProviderImpl<Connection>(Connection.class));
        java.sql.Timestamp timestamp = java.sql.Timestamp.valueOf("2024-01-31 10:20:30");
        assertEquals(timestamp, type(offline, "TIMESTAMP WITH LOCAL TIME ZONE").getDataValue(timestamp).getTypedValue(ValueType.DEFAULT));
    }

    @Test
    public void bindByName() throws Exception {
        DataType varchar = type("VARCHAR2");
        assertTrue(varchar.isSupported());
        BindContext bindContext = new BindContextImpl(context.getDataTypeConnectionProvider());
        // An IN binding for a VARCHAR2 parameter named P_NAME, whose token is used both in the
        // generated call and in the statement below.
        CallableBinding<DataParameter> binding = varchar.getBind(bindContext, new DataParameterImpl("P_NAME", varchar, BindingMode.IN));
        String token = binding.getBindToken(BindingMode.IN);
        // the binding passes its parameter by name in the generated call
        assertTrue(binding.getBuilder().generateSql().contains("P_NAME => " + token));
        try (CallableStatement cs = conn.prepareCall("SELECT UPPER(" + token + ") FROM DUAL")) {
            // The binding sets abc at its own token, and UPPER returns ABC only if the value
            // reached that position.
            binding.bind(cs, varchar.getDataValue("abc"));
            try (ResultSet rs = cs.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("ABC", rs.getString(1));
            }
        }
    }

    @Test
    public void providerKeepsAConnectionOnlyItHolds() throws Exception {
        // The connection is held only by the provider, so the forced collection checks that the
        // provider still returns it afterwards.
        DataTypeConnectionProvider<Connection> own = new DataTypeConnectionProviderImpl<Connection>(Connection.class,
            DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:xe", "sa", ""));
        System.gc();
        Connection held = own.getDataTypeConnection();
        assertNotNull(held);
        held.close();
    }

    @Test
    public void binaryNumbersShowTheirOwnText() {
        assertEquals("Infinity", type("BINARY_DOUBLE").getDataValue("Infinity").getStringValue(StringType.GENERIC).toString());
        assertEquals("NaN", type("BINARY_FLOAT").getDataValue("NaN").getStringValue(StringType.GENERIC).toString());
        // 0.1 must show as 0.1, not as the longer digits its float value widens to.
        assertEquals("0.1", type("BINARY_FLOAT").getDataValue("0.1").getStringValue(StringType.GENERIC).toString());
    }

    @Test
    public void exportsBinaryToFile() throws Exception {
        File file = File.createTempFile("longraw", ".bin");
        // 0xFF is included so that a byte with its high bit set must also be written unchanged.
        byte[] bytes = { 1, 2, 3, (byte) 0xFF };
        type("LONG RAW").getDataValue(bytes).getTypedValue(file);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void typeMetadataChain() {
        // DEC is an alias of DECIMAL, which takes NUMBER's implementation
        DataType dec = type("DEC");
        assertEquals("DECIMAL", dec.getBaseDataTypeString());
        assertEquals("DECIMAL", dec.getTypeMetadata().get_impl_data_type());
        // an unknown type is still a type, but not a supported one
        assertFalse(type("NO_SUCH_TYPE").isSupported());
    }

    @Test
    public void xmlOfAnySizeOrWithAUtf16MarkConvertsWhole() throws Exception {
        // A document well over 5000 characters checks that conversion keeps the whole text, not
        // only a first buffer's worth.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a>");
        for (int i = 0; i < 5000; i++) {
            xml.append('x');
        }
        xml.append("</a>");
        assertEquals(xml.toString(), new String(DataTypesUtil.getXMLAsBytes(new StringReader(xml.toString())).readAllBytes(), "UTF-8"));
        // FE FF is the UTF-16 big-endian byte order mark, put ahead of UTF-16BE text so that the
        // reader must detect the encoding from it and leave the mark out.
        byte[] text = "<a>x</a>".getBytes("UTF-16BE");
        byte[] marked = new byte[text.length + 2];
        marked[0] = (byte) 0xFE;
        marked[1] = (byte) 0xFF;
        System.arraycopy(text, 0, marked, 2, text.length);
        StringWriter chars = new StringWriter();
        assertTrue(DataTypesUtil.getXMLAsCharacters(new ByteArrayInputStream(marked), chars));
        assertEquals("<a>x</a>", chars.toString());
    }

    @Test(expected = DataTypeIllegalArgumentException.class)
    public void illegalValue() {
        // A plain Object is not a value BINARY_INTEGER can convert, so getDataValue must throw
        // DataTypeIllegalArgumentException.
        type("BINARY_INTEGER").getDataValue(new Object());
    }
}
