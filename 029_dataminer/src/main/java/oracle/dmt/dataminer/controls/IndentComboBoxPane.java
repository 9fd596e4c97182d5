package oracle.dmt.dataminer.controls;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * This is a helper class to indent a Combo Box. It simply puts a blank label to the left
 * of the Combo Box and lets the caller specify the number of characters to indent
 */
public class IndentComboBoxPane  extends JPanel
{

  // private data members

  // Number the number of spaces to indent
  private int _numberOfSpaces = 4;

  // The combo box component to display
  private JComboBox _comboBox = null;

  // The label to display to get the indentation
  private JLabel _jLabel = new JLabel();

  /**
   * contructor
   *
   * @param box the combo box component to display
   */
  public IndentComboBoxPane(JComboBox box)
  {
    // Passing null keeps the default indent of four spaces.
    this(box, null);
  } // IndentComboBoxPane constructor

  /**
   * constructor
   *
   * @param box             the combo box component to display
   * @param numberOfSpaces  the number of spaces to indent
   */
  public IndentComboBoxPane(JComboBox box, Integer numberOfSpaces)
  {
    _comboBox = box;

    // A null count leaves the default of four; a zero or negative count yields no indent, since
    // the loop below never runs.
    if (numberOfSpaces !=null)
    {
      _numberOfSpaces = numberOfSpaces.intValue();
    } // if (numberOfSpaces !=null)

    // The combo box must be assigned before this call, because initUI adds it to the panel and
    // setBackground colours it.
    initUI();
  } // IndentComboBoxPane constructor

  /**
   * Initialize the UI
   */
  public void initUI()
  {
    setLayout(new BorderLayout());
    // This runs through the overridden setBackground, so the label and combo box turn white too.
    setBackground(new Color(255, 255, 255));

    add(_jLabel, BorderLayout.WEST);

    add(_comboBox, BorderLayout.CENTER);

    updateText();

  } // initUI

  /**
   * Update to display the new label text
   */
  private void updateText()
  {
    // The string to hold the spaces to indent
    String text = "";

    // The indent width comes from the label's text, so four spaces give a label four space
    // characters wide in its font.
    for (int i=0; i<_numberOfSpaces; i++)
    {
      text +=" ";
    } // for

     _jLabel.setText(text);
  } // updateText

  /**
   * Set whether enabled or disabled
   * @param enabled
   */
  public void setEnabled(boolean enabled)
  {
    // The panel's own enabled state is left unchanged; only the two children are switched.
    _jLabel.setEnabled(enabled);
    _comboBox.setEnabled(enabled);
  } // setEnabled

  /**
   * Set the background color
   * @param color  the requested color
   */
  public void setBackground(Color color)
  {
    super.setBackground(color);

    // Swing can call setBackground during JPanel construction, before the field initializers have
    // run, so both children may still be null here.
    if (_jLabel != null)
    {
      _jLabel.setBackground(color);
    }

    if (_comboBox != null)
    {
      _comboBox.setBackground(color);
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

    if (_comboBox != null)
    {
      _comboBox.setForeground(color);
    }
  } // setForeground

  /**
   * Return the Combo Box Object
   */
  public JComboBox getComboBox()
  {
     return _comboBox;
  } // getComboBox

  /**
   * Sets the number of spaces to indent
   * @param numberOfSpaces the requested number of spaces to indent
   */
  public void setNumberofSpaces(int numberOfSpaces)
  {
    // The label is not refreshed here; the new count only shows after updateText runs again, which
    // only initUI does.
    _numberOfSpaces = numberOfSpaces;
  } // setNumberofSpaces
} // IndentComboBoxPane
