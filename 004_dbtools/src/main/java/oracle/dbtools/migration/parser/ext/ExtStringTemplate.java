package oracle.dbtools.migration.parser.ext;

import org.antlr.stringtemplate.StringTemplate;

/**
 * A template of the translators' output.
 */
public class ExtStringTemplate extends StringTemplate
{
}
