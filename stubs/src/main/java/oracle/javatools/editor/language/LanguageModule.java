// Stand-in for the host IDE's code editor: language support chosen by file type; the plain editor has no language-specific support, so the file type is all it keeps.
package oracle.javatools.editor.language;

public class LanguageModule
{
  private final String _fileType;

  private LanguageModule(String fileType)
  {
    _fileType = fileType;
  }

  public static LanguageModule createSupportForFileType(String fileType)
  {
    return new LanguageModule(fileType);
  }

  public String toString()
  {
    return _fileType;
  }
}
