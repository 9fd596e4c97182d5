/*
 * Callbacks an MDBAction calls just before and just after its doActionPerformed runs.
 */
package oracle.dbtools.crest.swingui;

import java.awt.event.ActionEvent;

public interface MDBActionListener {
  public void beforeAction(MDBAction action, ActionEvent ae);

  public void afterAction(MDBAction action, ActionEvent ae);
}
