package oracle.dbtools.raptor.ui.controls;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.ui.UiResources;

/**
 * A size: a number and its unit (bytes, K, M, G, T, P or E, each 1024 of the one before).
 * A size starts in the largest unit that holds it whole, e.g. 2097152 bytes as 2 M.
 *
 */
public class FileSizeActionControlPanel extends JPanel
{
  private static final String[] UNIT_KEYS = { "SIZE_BYTE", "SIZE_KILO_BYTE", "SIZE_MEGA_BYTE", "SIZE_GIGA_BYTE",
      "SIZE_TERA_BYTE", "SIZE_PETA_BYTE", "SIZE_EXA_BYTE" };
  /** The letter of each unit in a size clause; bytes have none. */
  private static final String[] UNIT_LETTERS = { "", "K", "M", "G", "T", "P", "E" };

  private JSpinner _number;
  /**
   * Items follow UNIT_KEYS, so the selected index is also the UNIT_LETTERS index and the power of
   * 1024.
   */
  private JComboBox<String> _unit = new JComboBox<String>();

  public FileSizeActionControlPanel(long sizeBytes)
  {
    super(new BorderLayout(5, 0));
    for (String key : UNIT_KEYS)
      _unit.addItem(UiResources.getString(key));
    // Whole numbers from 0 upward in steps of 1; a negative number cannot be entered.
    _number = new JSpinner(new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1)));
    setSizeBytes(sizeBytes);
    add(_number, BorderLayout.CENTER);
    add(_unit, BorderLayout.EAST);
  }

  public void setSizeBytes(long sizeBytes)
  {
    int unit = 0;
    // A negative size is shown as 0 bytes.
    long number = Math.max(sizeBytes, 0);
    // Divides while the number stays whole, up to E. For example, 3145728 becomes 3072 K and then
    // 3 M. 1536 stays 1536 bytes because 1536 % 1024 is 512. 0 stays 0 bytes.
    while (number != 0 && number % 1024 == 0 && unit < UNIT_KEYS.length - 1)
    {
      number /= 1024;
      unit++;
    }
    _number.setValue(Long.valueOf(number));
    _unit.setSelectedIndex(unit);
  }

  public long getSizeBytes()
  {
    // Each unit is 10 bits: 3 in M (index 2) gives 3 << 20 = 3145728.
    return ((Number)_number.getValue()).longValue() << (10 * _unit.getSelectedIndex());
  }

  /**
   * The size as the database writes it: the number and the unit's letter, e.g. "100M".
   */
  public String getSizeClause()
  {
    // Bytes add no letter, e.g. "512"; 100 in M gives "100M".
    return _number.getValue() + UNIT_LETTERS[_unit.getSelectedIndex()];
  }

  /**
   * Tells the listener of each change of the number or the unit.
   */
  public void addChangeListener(final ChangeListener listener)
  {
    _number.addChangeListener(listener);
    // The unit box sends action events, not change events, so they are passed on as a change event
    // whose source is this panel.
    _unit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        listener.stateChanged(new ChangeEvent(FileSizeActionControlPanel.this));
      }
    });
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    _number.setEnabled(enabled);
    _unit.setEnabled(enabled);
  }
}
