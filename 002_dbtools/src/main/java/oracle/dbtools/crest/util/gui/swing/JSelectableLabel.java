/*
 * Label that draws its own selection fill and focus border, tree-cell style, with colours taken
 * from a LabelColorScheme. setSelected and setEnabled recolour the label at once, while
 * setHasFocus only changes what the next paint draws. A height adjustment adds space above the
 * text, and the fill and border leave that space out.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class JSelectableLabel extends JLabel
{
	protected boolean _hasFocus;
	protected boolean _isSelected;
	protected LabelColorScheme _colorScheme;
	private int _heightAdj;

	public JSelectableLabel()
	{
		this("");
	}

	public JSelectableLabel(String s)
	{
		this(s, new DefaultLabelColorScheme());
	}

	public JSelectableLabel(String s, LabelColorScheme colorScheme)
	{
		super(s);
		_colorScheme = colorScheme;
		setHasFocus(false);
		setSelected(false);
		setBorder(new EmptyBorder(0, 3, 0, 3));
	}

	public boolean getHasFocus()
	{
		return _hasFocus;
	}

	public void setHasFocus(boolean hasFocus)
	{
		_hasFocus = hasFocus;
	}

	public void setHeightAdjustment(int adjustment)
	{
		_heightAdj = adjustment;
		// A non-zero adjustment pushes the text to the bottom, so it sits below the extra space
		// added in getPreferredSize.
		setVerticalAlignment(_heightAdj == 0 ? CENTER : BOTTOM);
	}

	public boolean isSelected()
	{
		return _isSelected;
	}

	public void setSelected(boolean isSelected)
	{
		_isSelected = isSelected;
		_updateColors();
	}

	protected void _updateColors()
	{
		if (isSelected()) {
			setForeground(_colorScheme.getTextSelectionColor());
			setBackground(_colorScheme.getBackgroundSelectionColor());
		} else if (!isEnabled()) {
			setForeground(Color.gray);
			setBackground(_colorScheme.getBackgroundNonSelectionColor());
		} else {
			setForeground(_colorScheme.getTextNonSelectionColor());
			setBackground(_colorScheme.getBackgroundNonSelectionColor());
		}
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		d.height += _heightAdj;
		return d;
	}

	public void paint(Graphics g)
	{
		int labelStart = getLabelStart();
		boolean selected = isEnabled();

		if (_isSelected) {
			g.setColor(getBackground());
			// The fill starts after the icon and below the adjustment, so neither the icon nor the
			// extra space is highlighted.
			g.fillRect(labelStart, _heightAdj, getWidth() - 1 - labelStart, getHeight() - _heightAdj);
		}

		if (_hasFocus) {
			Border b = UIManager.getBorder("Tree.focusBorder");
			if (b != null) {
				g.setColor(getForeground());
				b.paintBorder(this, g, labelStart, _heightAdj, getWidth() - labelStart, getHeight() - _heightAdj);
			} else {
				// Without a look-and-feel focus border, the rectangle uses the selection
				// background colour when the label is disabled and the border selection colour
				// when it is enabled.
				if (!selected) {
					g.setColor(_colorScheme.getBackgroundSelectionColor());
				} else {
					g.setColor(_colorScheme.getBorderSelectionColor());
				}
				g.drawRect(labelStart, _heightAdj, getWidth() - 1 - labelStart, getHeight() - 1 - _heightAdj);
			}
		}
		super.paint(g);
	}

	private int getLabelStart()
	{
		Icon currentI = getIcon();
		if (currentI != null && getText() != null) {
			// For example, a 16-pixel icon with JLabel's default gap of 4 gives 16 + max(8, 3) - 1
			// = 23.
			return currentI.getIconWidth() + Math.max(8, getIconTextGap() - 1) - 1;
		}
		return 0;
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_updateColors();
	}

	public void updateUI()
	{
		super.updateUI();
		// JLabel's constructor calls updateUI before _colorScheme is assigned, so it is still null
		// on that first call.
		if (_colorScheme != null) {
			_colorScheme.updateUI();
		}
	}
}
