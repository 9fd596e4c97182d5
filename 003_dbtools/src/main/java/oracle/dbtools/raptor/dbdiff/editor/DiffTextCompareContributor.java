package oracle.dbtools.raptor.dbdiff.editor;

import java.io.IOException;
import java.io.StringReader;

import oracle.ide.net.URLFactory;
import oracle.jdeveloper.merge.TextMergeNode;
import oracle.jdeveloper.merge.TextMergeNodeContributor;

/**
 * One side of the diff editor's compare: an object's DDL, read only.
 */
public class DiffTextCompareContributor extends TextMergeNodeContributor {

    public DiffTextCompareContributor(String ddl) {
        super(new TextMergeNode(URLFactory.newFileURL("ddl.sql")), "ddl.sql");
        try {
            // A null DDL shows as an empty side of the compare.
            getTextBuffer().read(new StringReader(ddl == null ? "" : ddl));
        } catch (IOException e) {
            // a string reader does not fail
        }
    }

    /**
     * Read only, so neither side of the compare can be edited.
     */
    public boolean isEditable() {
        return false;
    }

    public String getType() {
        return "sql";
    }
}
