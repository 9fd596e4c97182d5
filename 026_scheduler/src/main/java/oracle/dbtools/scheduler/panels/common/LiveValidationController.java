package oracle.dbtools.scheduler.panels.common;

import java.awt.Color;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 *A utility class to provide live validation of text entry for any text component (or
 *derivative classes.)
 */
public class LiveValidationController {

  /**
   * The listener is attached for the controller's whole life; hidePopup and showError only detach
   * it briefly.
   */
  private JComponent          m_comp;
  private Popup               m_pup;
  private int                 m_xOffset     = 10;
  private int                 m_yOffset     = 2;

  //using this to keep  componants colours from degrading on each call
  private Color m_compBackgroundColour;
  /**
   * Records every outside background change so hidePopup restores the latest colour the user set,
   * not the error colour.
   */
  private ColourPropertyListener colourPropertyListener = new ColourPropertyListener();

  /**
   *  Constructs a new live validation controller.
   *  @param comp the component for which live validation errors will be attached.
   */
  public LiveValidationController(JComponent comp) {
    m_comp = comp;
    m_comp.addPropertyChangeListener(colourPropertyListener);
    // Captured after the listener is attached; later background changes update it through the
    // listener.
    m_compBackgroundColour = m_comp.getBackground();
  }

  /**
   *  Sets the offset to use for the x coordinate of the popup.
   *  @param xOffset the x offset to use for the error popup box.
   */
  public void setXOffset(int xOffset) {
    m_xOffset = xOffset;
  }

  /**
   *  Sets the offset to use for the y coordinate of the popup.
   *  @param yOffset the y offset to use for the error popup box.
   */
  public void setyOffset(int yOffset) {
    m_yOffset = yOffset;
  }

  /**
   *  Hides the current visible live validation popup window.
   */
  public void hidePopup() {
    // Any live validation error state will have changed m_comp's original colour.
    // We must put it back.
    m_comp.removePropertyChangeListener(colourPropertyListener);
    m_comp.setBackground(m_compBackgroundColour);
    m_comp.addPropertyChangeListener(colourPropertyListener);
    // Clears the description that showError set, so screen readers stop reading the old error.
    m_comp.getAccessibleContext().setAccessibleDescription(null);
    if (m_pup != null) {
        m_pup.hide();
        m_pup = null;
    }
  }

  /**
   *  Shows an error popup at m_comp position
   *  @param s the error message to display.
   */
  public void showError(String s) {
    // A null or empty message counts as "no error" and hides the popup.
    if (s != null && s.length() > 0) {
      Color errorColor = new Color(255,175,175);
      //disable listener so we can change colour of component without it resetting Backgroundcolour
      m_comp.removePropertyChangeListener(colourPropertyListener);
      m_comp.setBackground(errorColor);
      m_comp.addPropertyChangeListener(colourPropertyListener);
      try {
        /**
         * The JToolTip is used here and not the Oracle ToolTip since ToolTip are shown when the
         * Component has focus and the isFocusable() option is false, i.e. the ToolTIp will only
         * appear if the component is focused. Since focus is en route to the Component when validation
         * occurs, ToolTip will fail to appear at the correct time. The JToolTip by contrast will
         * appear without requiring focus and this is more appropriate for validation.
         */
        JToolTip tt = new JToolTip();
        tt.setComponent(m_comp);
        tt.setTipText(s);
        tt.setVisible(true);
        tt.setBackground(errorColor);
        tt.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        // getLocationOnScreen throws when the component is not showing, which the catch below
        // turns into no popup.
        Point p = m_comp.getLocationOnScreen();
        // Popup sits to the right of the component: screen x plus width plus m_xOffset, e.g. 100 +
        // 200 + 10 = 310.
        int x = (int)(p.getX() + m_comp.getBounds().getWidth()) + m_xOffset;
        int y = (int)(p.getY()) + m_yOffset;
        // Any earlier popup is hidden first so that only one error popup is on screen.
        if (m_pup != null) {
          m_pup.hide();
        }
        m_pup = PopupFactory.getSharedInstance().getPopup(m_comp, tt, x, y);
        /**
         *Screenreaders like JAWS, read the AccesibleDescription.
         * Since we don't want to interfere with AccesibleDescription set by the user we set the AccesibleDescription to text of s,
         * and then clear it when no longer error
         */
         m_comp.getAccessibleContext().setAccessibleDescription(s);
        m_pup.show();
      } catch (Exception e) {
        // the popup is skipped, e.g. when the component is not on screen
      }
    } else {
      hidePopup();
    }
  }
  /**
   * We add this to the text field so we can track it's background colour.
   * We then know the correct colour to restore to the component in question without
   * degrading our own LiveValidationController
   */
  private class ColourPropertyListener implements PropertyChangeListener {
	  /**
	   * The property name is compared against a literal, so a null name from a generic change
	   * event would throw here.
	   */
	  public void propertyChange(PropertyChangeEvent evt) {
		  // We only care about the 'background' property
		  if (evt.getPropertyName().equals("background")) {
			  // new value is now our private member to keep record for if needed.
			  m_compBackgroundColour = (Color) evt.getNewValue();
		  }
	  }
  }
}
