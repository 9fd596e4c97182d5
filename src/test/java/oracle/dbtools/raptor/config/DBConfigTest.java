package oracle.dbtools.raptor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DBConfigTest {

    @Test
    public void unsetValuesReadAsDefaultsAndTypedTextAsNumbers() {
        // getInstance returns one shared config, so a value put here is seen by every later test.
        DBConfig cfg = DBConfig.getInstance();
        assertEquals(Integer.valueOf(50), cfg.getInt("ARRAYFETCHSIZE"));
        assertFalse(cfg.getBoolean("DBConfigTest.UNSET"));
        // a DDL option never set is left to DDLFormat's own default (pretty printing on)
        assertEquals(null, cfg.getBoolean("DDL_PRETTY"));
        assertEquals(true, new oracle.dbtools.raptor.ddl.DDLFormat().getPretty());

        // the preferences page stores the fetch size as the text typed
        cfg.putString("ARRAYFETCHSIZE", "200");
        assertEquals(Integer.valueOf(200), cfg.getInt("ARRAYFETCHSIZE"));
        // Put back to 50 so later tests read the default fetch size again.
        cfg.putString("ARRAYFETCHSIZE", "50");
    }
}
