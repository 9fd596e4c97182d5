/*
 * Lets the com.sleepycat.persist store save oracle.sql.NUMBER values by keeping their raw bytes
 * and building a new NUMBER from them on load.
 */
package oracle.dbtools.raptor.controls.grid;

import com.sleepycat.persist.model.Persistent;
import com.sleepycat.persist.model.PersistentProxy;

import oracle.sql.NUMBER;

@Persistent(proxyFor = NUMBER.class)
public class NUMBERProxy implements PersistentProxy<NUMBER> {
	private byte[] bytes = null;
	@Override
	public NUMBER convertProxy() {
		return new NUMBER(bytes);
	}

	@Override
	public void initializeProxy(NUMBER object) {
		bytes = object.getBytes();
	}

}
