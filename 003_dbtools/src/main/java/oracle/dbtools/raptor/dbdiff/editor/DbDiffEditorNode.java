package oracle.dbtools.raptor.dbdiff.editor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.raptor.dbdiff.models.DbDiffObject;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.ide.model.Node;

/**
 * The node the schema diff editor opens: the differences found between the source and the
 * destination, one per compared object. Its file names the source and destination connections
 * and the object types compared; the objects are compared when the node is opened.
 */
public class DbDiffEditorNode extends Node {
    public static final String SOURCE = "source"; //$NON-NLS-1$
    public static final String DESTINATION = "destination"; //$NON-NLS-1$
    public static final String TYPES = "types"; //$NON-NLS-1$

    private LinkedList<DbDiffObject> _diffObjects = new LinkedList<DbDiffObject>();
    private DDLFormat _ddlFormat;

    public DbDiffEditorNode() {
    }

    public DbDiffEditorNode(URL url) {
        super(url);
    }

    public LinkedList<DbDiffObject> getDiffObjects() {
        // A node made without a URL has no diff file to read, so the list stays as it is, empty at
        // first.
        if (getURL() != null) {
            ensureOpen();
        }
        return _diffObjects;
    }

    /**
     * The DDL and comparison options of the diff; without them the stored diff options are used.
     */
    public void setDDLFormat(DDLFormat format) {
        _ddlFormat = format;
    }

    @Override
    protected void openImpl() throws IOException {
        Properties diff = new Properties();
        try (InputStream in = getURL().openStream()) {
            diff.load(in);
        }
        // The format passed to setDDLFormat is changed in place: switching extraction on here also
        // changes the caller's object.
        DDLFormat format = _ddlFormat != null ? _ddlFormat : new DDLFormat(DDLFormat.DIFF);
        // the objects' definitions are what is compared
        format.isExtractEnabled(true);
        // The types are a comma-separated list. With no types entry, only tables are compared. An
        // empty entry splits to one empty name and enables no type.
        List<String> types = Arrays.asList(diff.getProperty(TYPES, DDLTypes.TABLE).split(","));
        DDLTypes ddlTypes = new DDLTypes();
        ddlTypes.setEnable(false);
        ddlTypes.setTable(types.contains(DDLTypes.TABLE));
        ddlTypes.setView(types.contains(DDLTypes.VIEW));
        ddlTypes.setIndex(types.contains(DDLTypes.INDEX));
        ddlTypes.setSequence(types.contains(DDLTypes.SEQUENCE));

        ExtractListModel model = new ExtractListModel();
        model.setSourceConnName(diff.getProperty(SOURCE));
        model.setDestConnName(diff.getProperty(DESTINATION));
        model.setDDLFormat(format);
        model.setDDLTypes(ddlTypes);
        // the source's objects of the types, each marked with whether the destination has it
        model.startProcess();
        model.reconcileDestFromSource();
        // Opening again replaces the earlier differences instead of adding to them.
        _diffObjects.clear();
        // Only list 0 of the model becomes differences. Each is built with the same two connection
        // names and format.
        for (ExtractObject object : model.getList(0)) {
            DbDiffObject diffObject = new DbDiffObject(object, model.getSourceConnName(), model.getDestConnName(), format);
            diffObject.initialize();
            _diffObjects.add(diffObject);
        }
    }
}
