/*
 * Stacks components one per GridBagLayout row and counts the rows itself, so each add lands below
 * the last one.
 */
package oracle.dbtools.raptor.controls;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.ide.controls.JWrappedLabel;

/**
 * A panel of rows; a single text fills a row of its own.
 */
public class PropertyPanel extends JPanel implements LayoutControl {
  private int _rows;

  public PropertyPanel() {
    super(new GridBagLayout());
  }

  @Override
  public void removeAll() {
    super.removeAll();
    // Resetting the counter puts the next component added after clearing back at row 0.
    _rows = 0;
  }

  public void addSingleComp(String text) {
    addSingleComp(new JWrappedLabel(text));
  }

  public void addSingleComp(JComponent comp) {
    add(comp, GBC.gbc(0, _rows++, 1, 1, GBC.Inset.LINE_START_COMP, GBC.Fill.X, GBC.Spring.X));
  }
}
