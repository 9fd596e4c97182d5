package oracle.dbtools.raptor.ddl;

import java.io.Writer;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * The one generator the tools ask for an object's DDL. It hands each object to the generator
 * DDLRegistry holds for the object's key, with the formatting options set last.
 */
public class DDLGenerator {
    /**
     * Created lazily under the class lock. The format and writer are shared by every caller of the
     * one instance.
     */
    private static DDLGenerator s_instance;

    private DDLFormat _format;
    private Writer _writer;

    private DDLGenerator() {
    }

    public static synchronized DDLGenerator getInstance() {
        if (s_instance == null) {
            s_instance = new DDLGenerator();
        }
        return s_instance;
    }

    public DDLFormat getFormating() {
        // Created on first use, so this never returns null. After setFormating(null), the next
        // call makes a fresh default.
        if (_format == null) {
            _format = new DDLFormat();
        }
        return _format;
    }

    public void setFormating(DDLFormat format) {
        _format = format;
    }

    /**
     * Where generators that produce much text, such as a table's rows, write it; null writes into
     * the returned text.
     */
    public Writer getWriter() {
        return _writer;
    }

    public void setWriter(Writer writer) {
        _writer = writer;
    }

    public String getDDL(DBObject dbo) throws Exception {
        return getDDL(dbo, null);
    }

    public String getDDL(DBObject dbo, String c) throws Exception {
        IObjectDDL handler = getHandler(dbo.getKey());
        // Null when no generator is registered under the key, as given or with underscores.
        return handler != null ? handler.getDDL(dbo, c) : null;
    }

    public String getCopyDDL(DBObject dbo) throws Exception {
        IObjectDDL handler = getHandler(dbo.getKey());
        return handler != null ? handler.getCopyDDL(dbo) : null;
    }

    public String getScriptDDL(DBObject dbo) throws Exception {
        IObjectDDL handler = getHandler(dbo.getKey());
        return handler != null ? handler.getScriptDDL(dbo) : null;
    }

    public String getGrants(DBObject dbo) throws Exception {
        IObjectDDL handler = getHandler(dbo.getKey());
        return handler != null ? handler.getGrantsDDL(dbo) : null;
    }

    /**
     * The objects of a type in a schema, listed by the generator registered under key; null when
     * none is or the listing fails.
     */
    public List<DBObject> getSchemaObjects(Connection conn, String schema, String type, String key) {
        IObjectDDL handler = getHandler(key);
        if (handler == null) {
            return null;
        }
        try {
            // The generator takes the type before the schema, the reverse of this method's order.
            return handler.getSchemaObjects(conn, type, schema);
        } catch (Exception e) {
            // A failure is logged as a warning and gives null, the same as having no generator.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Types whose names hold a space are registered with an underscore.
     */
    private IObjectDDL getHandler(String key) {
        IObjectDDL handler = DDLRegistry.getInstanceFor(key);
        if (handler == null && key != null) {
            // The exact key is tried first. Then every space is replaced, e.g. "A B C" is tried as
            // "A_B_C". A null key is looked up only once.
            handler = DDLRegistry.getInstanceFor(key.replace(" ", "_"));
        }
        return handler;
    }
}
