/*
 * Picks the navigator node class for a URL by delegating to DMURLFileSystemHelper's dm path
 * classification.
 */
package oracle.dmt.dataminer.navigator.net;

import java.net.URL;

import oracle.ide.model.Node;
import oracle.ide.model.Recognizer;

public final class DMRecognizer extends Recognizer {
	@Override
	public Class<? extends Node> recognize(URL url) {
		return new DMURLFileSystemHelper().getDmURLClass(url);
	}
}
