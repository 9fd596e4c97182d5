package oracle.dbtools.parser.plsql;

import java.net.URL;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.controls.ViewerOpener;
import oracle.ide.net.URLFactory;

/**
 * Follows an identifier to where it is defined: the object named by a navigator URL is opened in
 * its viewer through the viewer opener the object viewer registers.
 */
public class IdentifierDefinitionLookup {

	private static ViewerOpener viewerOpener;

	public static void registerViewerOpener(ViewerOpener opener) {
		viewerOpener = opener;
	}

	/**
	 * @param later true queues the open on the event thread, false opens at once
	 */
	public static void goTo(String url, boolean later) {
		// The field is read once, so a registration made meanwhile cannot swap the opener between
		// the null check and the open.
		final ViewerOpener opener = viewerOpener;
		if (opener == null || url == null)
			return;
		final URL u = URLFactory.newURL(url);
		if (later) {
			// Here the open runs on the event thread after this call returns; otherwise it runs on
			// the caller's thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					opener.open(u);
				}
			});
		} else {
			opener.open(u);
		}
	}

	/**
	 * @param later true queues the open on the event thread, false opens at once
	 */
	public static void goTo(URL url, boolean later) {
		goTo(url != null ? url.toString() : null, later);
	}
}
