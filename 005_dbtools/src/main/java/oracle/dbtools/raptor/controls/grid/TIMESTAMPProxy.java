/*
 * Lets Berkeley DB Java Edition store an oracle.sql.TIMESTAMP by keeping its byte form:
 * initializeProxy copies the bytes out, and convertProxy builds a new TIMESTAMP from them.
 */
package oracle.dbtools.raptor.controls.grid;

import com.sleepycat.persist.model.Persistent;
import com.sleepycat.persist.model.PersistentProxy;

import oracle.sql.TIMESTAMP;

@Persistent(proxyFor=TIMESTAMP.class)
public class TIMESTAMPProxy implements PersistentProxy<TIMESTAMP> {
        /**
         * Null until initializeProxy runs or the store fills it in.
         */
        private byte[] bytes =null;

        public TIMESTAMPProxy() {
                
        }
        public TIMESTAMP convertProxy() {
                return new TIMESTAMP(bytes);
        }

        public void initializeProxy(TIMESTAMP real) {
                bytes = real.getBytes();
        }
        
}
