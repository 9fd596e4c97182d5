package oracle.dbtools.raptor.dbdiff;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import oracle.dbtools.raptor.dbdiff.editor.DbDiffEditor;
import oracle.dbtools.raptor.dbdiff.editor.DbDiffEditorNode;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Recognizer;

import org.junit.Test;

public class DbDiffAddinTest
{
  /** The schema diff's addin, started as the program starts it, opens diff files as diff nodes in the diff editor. */
  @Test
  public void diffFilesOpenInTheDiffEditor() throws Exception
  {
    new DbDiffAddin().initialize();
    assertEquals(DbDiffEditorNode.class, Recognizer.recognizeURL(new URL("file:/tmp/schemas.dbdiff")));
    assertEquals(DbDiffEditor.class, EditorManager.getEditorManager().getBestEditorAddin(new DbDiffEditorNode()).getEditorClass());
  }
}
