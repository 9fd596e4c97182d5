/*
 * Static helpers that build dm URLs from a path and read the connection name from a dm URL, which
 * is the first '/'-separated path segment.
 */
package oracle.dmt.dataminer.navigator.net;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import oracle.ide.net.URLFactory;

public class DMURLFormatHelper {
	public DMURLFormatHelper() {
	}

	public static URL getURL(String fileName) {
		return URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), fileName);
	}

	public static String getConnectionName(URL url) {
		String name = null;
		String path = url.getPath();
		int index = path.indexOf("/");

		// An empty path gives null, "conn" gives "conn", and "conn/proj" gives "conn".
		if (index == -1 && path.isEmpty()) {
			return null;
		}

		if (index == -1) {
			name = path;
		} else {
			name = path.substring(0, index);
		}

		return name;
	}

	public static boolean isSameConnection(URL url1, URL url2) {
		String name1 = getConnectionName(url1);
		String name2 = getConnectionName(url2);

		// name1 is null when url1 has an empty path, so both URLs need non-empty paths.
		return name1.equals(name2);
	}

	private static String encode(String value) {
		String tmp = value;

		try {
			tmp = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException ignore) {
		}

		return tmp;
	}
}
