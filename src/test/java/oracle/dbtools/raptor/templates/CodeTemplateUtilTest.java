/*
 * Points the IDE user directory at a new temporary directory, then checks that default templates
 * come back by key and through the model, and that CodeTemplate.xml is written into that
 * directory.
 */
package oracle.dbtools.raptor.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class CodeTemplateUtilTest
{
  private static File s_settings;

  @BeforeClass
  public static void settingsInTempDir() throws Exception
  {
    s_settings = Files.createTempDirectory("templates").toFile();
    // Set before either lookup runs, so the template file the test checks for is created in this
    // directory.
    System.setProperty("ide.user.dir", s_settings.getPath());
  }

  @Test
  public void defaultTemplatesAreCopiedToTheSettingsAndLoaded()
  {
    assertEquals("SELECT * FROM ", CodeTemplateUtil.getTemplate("ssf"));
    assertEquals("SELECT COUNT(*) FROM ", CodeTemplateUtil.getModel().get("SC"));
    assertTrue(new File(s_settings, "CodeTemplate.xml").isFile());
  }
}
