// Stand-in for the host IDE's code editor: language support by file type.
package oracle.javatools.editor.language;

public class LanguageModule
{
}
