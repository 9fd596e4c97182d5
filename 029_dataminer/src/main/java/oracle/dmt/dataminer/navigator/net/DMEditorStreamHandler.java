package oracle.dmt.dataminer.navigator.net;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handles "dm" URLs, which name navigator nodes rather than fetchable resources; paths are kept
 * with '/' on every platform.
 */
public class DMEditorStreamHandler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL url) {
		// No connection is ever opened for these URLs, so callers must not expect a stream.
		return null;
	}

	@Override
	protected void parseURL(URL url, String spec, int start, int limit) {
		// Read the new file name.
		String protocol = url.getProtocol();
		String file = url.getFile();

		if (file != null) {
			// Backslashes are normalised first so the last-slash search below also works on paths
			// stored with Windows separators.
			file = file.replace('\\', '/');
		}

		spec = spec.replace('\\', '/');
		String newFile = null;

		// An absolute spec replaces the whole path; a relative one is resolved against the
		// directory of the current file.
		if (spec.charAt(start) == '/') {
			newFile = spec.substring(start, limit);
		} else if (spec.charAt(start) == '#') {
			// A fragment-only spec leaves the URL unchanged.
			return;
		} else if ((file != null) && (file.length() > 0)) {
			int lastslash = file.lastIndexOf("/");

			if (lastslash < 0) {
				// With no slash in the current file, the relative spec is resolved from the root.
				file = "/";
			} else {
				file = file.substring(0, lastslash + 1);
			}

			newFile = file + spec.substring(start, limit);
		} else {
			newFile = spec.substring(start, limit);
		}

		// Paths keep '/' on every platform: the recognizer and the navigator split them on it.
		if (newFile == null || newFile.length() == 0) {
			// An empty result becomes the root separator, so the path is never empty.
			newFile = "/";
		}

		// Host is always set to empty and port to -1, so these URLs never carry an authority.
		setURL(url, protocol, "", -1, null, null, newFile, null, url.getRef());
	}

	@Override
	protected String toExternalForm(URL url) {

		StringBuffer buf = new StringBuffer(url.getProtocol());
		buf.append(":");

		if (url.getAuthority() != null && url.getAuthority().length() > 0) {
			buf.append("//");
			buf.append(url.getAuthority());
		}

		String path = url.getFile();

		if (path != null) {
			// Any backslash is written as '/' so the external form is the same on every
			// platform.
			buf.append(path.replace('\\', '/'));
		}

		if (url.getRef() != null) {
			buf.append("#");
			buf.append(url.getRef());
		}

		return buf.toString();
	}
}
