/*
 * Supplies the dm URL stream handler to Java's URL machinery and returns null for every other
 * protocol.
 */
package oracle.dmt.dataminer.navigator.net;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class DMStreamHandlerFactory implements URLStreamHandlerFactory {
	public URLStreamHandler createURLStreamHandler(String string) {
		// The test is startsWith, not equals, so any protocol name beginning with "dm" gets this
		// handler.
		if (string.startsWith("dm")) {
			return new DMEditorStreamHandler();
		}
		return null;
	}
}
