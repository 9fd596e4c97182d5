package oracle.dbtools.raptor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DBConfigTest {

    @Test
    public void unsetValuesReadAsDefaultsAndTypedTextAsNumbers() {
        DBConfig cfg = DBConfig.getInstance();
        assertEquals(Integer.valueOf(50), cfg.getInt("ARRAYFETCHSIZE"));
        assertFalse(cfg.getBoolean("DBConfigTest.UNSET"));

        // the preferences page stores the fetch size as the text typed
        cfg.putString("ARRAYFETCHSIZE", "200");
        assertEquals(Integer.valueOf(200), cfg.getInt("ARRAYFETCHSIZE"));
        cfg.putString("ARRAYFETCHSIZE", "50");
    }
}
