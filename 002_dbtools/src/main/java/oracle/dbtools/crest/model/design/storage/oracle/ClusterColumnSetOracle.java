/*
 * Collection for Oracle cluster columns. Its creation methods delegate to createElement and cast
 * the result to ClusterColumnOracle. New names use the prefix "CC", and the set shows a
 * column-folder icon.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class ClusterColumnSetOracle extends StorageObjectSet implements StorageObjectSetOracle
{
    private static final Object[] PROTO_ARRAY = new ClusterColumnOracle[]
    {};

    public ClusterColumnOracle createClusterColumn()
    {
        return createClusterColumn(null);
    }

    public ClusterColumnOracle createClusterColumn(String id)
    {
        return (ClusterColumnOracle)createElement(id);
    }

    @Override
    public String getDefaultNamePrefix()
    {
        return "CC";
    }

    @Override
    public Object[] getProtoTypeArray()
    {
        return PROTO_ARRAY;
    }

    @Override
    public Icon getIcon()
    {
        return GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON", 16);
    }
}
