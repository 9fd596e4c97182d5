/*
 * Callback for change events reported against a top view.
 */
package oracle.dbtools.crest.swingui;

import oracle.dbtools.crest.model.ObjectChangeEvent;

public interface TopViewListener {

  void changed( TopView topView, ObjectChangeEvent event );
}
