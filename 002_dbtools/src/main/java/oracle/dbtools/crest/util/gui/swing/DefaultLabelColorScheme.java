/*
 * Holds the colours a tree uses for selected and unselected text, backgrounds and the selection
 * border, read from the UIManager under the look and feel's Tree keys. The constructor reads them
 * once; updateUI must be called again after a look-and-feel change or the old colours stay. A
 * colour the look and feel lacks is null.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The colours a tree's cells are drawn in by the current look and feel, read again on updateUI.
 */
public class DefaultLabelColorScheme implements LabelColorScheme
{
	private Color _textSelectionColor;
	private Color _textNonSelectionColor;
	private Color _backgroundSelectionColor;
	private Color _backgroundNonSelectionColor;
	private Color _borderSelectionColor;

	public DefaultLabelColorScheme()
	{
		updateUI();
	}

	public Color getTextSelectionColor()
	{
		return _textSelectionColor;
	}

	public Color getTextNonSelectionColor()
	{
		return _textNonSelectionColor;
	}

	public Color getBackgroundSelectionColor()
	{
		return _backgroundSelectionColor;
	}

	public Color getBackgroundNonSelectionColor()
	{
		return _backgroundNonSelectionColor;
	}

	public Color getBorderSelectionColor()
	{
		return _borderSelectionColor;
	}

	public void updateUI()
	{
		_textSelectionColor = UIManager.getColor("Tree.selectionForeground");
		_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
		_backgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
		_backgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");
		_borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");
	}
}
