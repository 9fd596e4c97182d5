package oracle.dbtools.raptor.refactor;

import java.util.Locale;

import oracle.javatools.editor.BasicEditorPane;

/**
 * Changes the case of an editor's selected text, or of all its text when nothing is selected:
 * text that is all upper case becomes lower case, any other becomes upper case.
 */
public class CaseConverter
{
    public static void convert(BasicEditorPane editor)
    {
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        // No selection means the whole document.
        if (start == end)
        {
            start = 0;
            end = editor.getDocument().getLength();
        }
        String text = editor.getText().substring(start, end);
        String upper = text.toUpperCase(Locale.ROOT);
        // Mixed and lower case both become upper, e.g. Select gives SELECT, then select;
        // Locale.ROOT keeps the result independent of the user's locale.
        String converted = text.equals(upper) ? text.toLowerCase(Locale.ROOT) : upper;
        editor.select(start, end);
        editor.replaceSelection(converted);
        // The converted text may differ in length, so the new selection is measured on it;
        // toggling again works on the same text.
        editor.select(start, start + converted.length());
    }
}
