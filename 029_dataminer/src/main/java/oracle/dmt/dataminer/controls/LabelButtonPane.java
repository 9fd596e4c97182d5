package oracle.dmt.dataminer.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A white panel that shows an indented label on the left and a "..." button on the right.
 */
public class LabelButtonPane  extends JPanel
{

  // private data members

  // The string to hold the text label
  private String _labelText = null; 

  // the text to display if label text is not specicfied
  public String _defaultDisplayText = "";

  // The number of spaces to indent
  private int _numberOfSpaces = 0;;

  // The button 
  private JButton _jButton ;

  // The label
  private JLabel _jLabel ;


  /**
   * A null labelText shows the default display text after the indent.
   */
  public LabelButtonPane(String labelText, int numberOfSpaces)
  {
    _labelText = labelText;
    _numberOfSpaces = numberOfSpaces;

    // The components must exist before initUI, because updateText writes to the label.
    initComponents();
    initUI();
  } // LabelButtonPane constructor

  private void initComponents()
  {
    _jLabel = new JLabel(); 
    _jButton = new JButton();

    // The override of setBackground checks for a null label, because this call runs before the
    // label is added to the panel.
    setBackground(new Color(255, 255, 255));
    setAlignmentX(0.0F);
    setAlignmentY(0.0F);
    _jLabel.setBackground(new Color(255, 255, 255));
    // This placeholder text is replaced as soon as initUI calls updateText.
    _jLabel.setText("Select Table"); // NOI18N
    _jLabel.setAlignmentY(0.0F);
    _jLabel.setOpaque(true);
    _jButton.setBackground(new Color(255, 255, 255));
    _jButton.setText("..."); // NOI18N
    _jButton.setBorder(BorderFactory.createEtchedBorder());
    _jButton.setFocusPainted(true);
    _jButton.setMargin(new Insets(0, 0, 0, 0));
    setLayout(new BorderLayout());
    add(_jLabel, BorderLayout.WEST);
    add(_jButton, BorderLayout.EAST);
  }

    /**
   * Initialize the UI
   */
  public void initUI()
  {
    setBackground(new Color(255, 255, 255));
    
    // Update the text of the label
    updateText();
  } // initUI

  /**
   * Update to display the new label text
   */
  private void updateText()
  {
    // The string to hold the spaces to indent
    String text = "";

    for (int i=0; i<_numberOfSpaces; i++)
    {
      text +=" ";
    } // for

    // With a null label and an empty default, only the indent spaces are shown; for example, 2
    // spaces and "Tbl" give "  Tbl".
    if (_labelText == null)
    {
      text +=_defaultDisplayText;
    }
    else
    {
      text +=_labelText;
    }

    _jLabel.setText(text);
  } // updateText

  /**
   * Set whether enabled or disabled
   * @param enabled
   */
  public void setEnabled(boolean enabled)
  {
    // The panel's own enabled state is left unchanged; only the label and the button are switched.
    _jLabel.setEnabled(enabled);
    _jButton.setEnabled(enabled);
  } // setEnabled

  /**
   * Set the background color
   * @param color  the requested color
   */
  public void setBackground(Color color)
  {
    super.setBackground(color);

    // Unlike the label, the button keeps its own white background.
    if (_jLabel != null)
    {
      _jLabel.setBackground(color);
    }
  } // setBackground

  /**
   * Set the foregound color
   * @param color  the requested color
   */
  public void setForeground(Color color)
  {
    super.setForeground(color);

    if (_jLabel != null)
    {
      _jLabel.setForeground(color);
    }
  } // setForeground

  /**
   * Sets the text string of the text label
   * @param labelText  the string containing the text label
   */
  public void setLabelText(String labelText)
  {
    _labelText = labelText;
    
    // update the Label with the new text
    updateText();
  } // setLabelText

  /**
   * Return the button object
   */
  public JButton getButton()
  {
    return _jButton;
  } // getButton

  /**
   * Return the JLabel Object
   */
  public JLabel getLabel()
  {
     return _jLabel;
   } // getLabel

  /**
   * Set the number of spaces to indent.
   * @param numberOfSpaces  the number of spaces to indent
   */
  public void setNumberofSpaces(int numberOfSpaces)
  {
    // The label is not refreshed here; the change only shows after the next setLabelText or
    // setDefaultDisplayText.
    _numberOfSpaces =  numberOfSpaces;
  } // setNumberofSpaces

  /**
   * Sets the default display text when the label is not specified
   * @param defaultDisplaytext the string to display for default
   */
  public void setDefaultDisplayText(String defaultDisplaytext)
  {
    // The new default is seen only while the label text is null.
    _defaultDisplayText = defaultDisplaytext;
    updateText();
  } //setDefaultDisplayText

} // LabelButtonPane
