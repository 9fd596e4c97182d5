package oracle.dbtools.crest.util.gui.swing;

/**
 * Text field that holds one character at most (a separator, a delimiter).
 */
public class JCharField extends JTextFieldLimited
{
	public JCharField()
	{
		// A limit of one character.
		super(1);
	}

	public JCharField(String s)
	{
		super(1, s);
	}
}
