/*
 * Models a column of an Oracle cluster with a data type drawn from a fixed list, an optional
 * length or precision, a scale and a position. Changing the data type clears the length and scale
 * when the new type does not allow them. The class also supplies the type choices, an icon and a
 * property dialog.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ClusterColumnPropertyDialogOracle;

public abstract class ClusterColumnOracle extends AbstractStorageObjectOracle
{
    private static final String DATA_TYPES[] =
    {
            "UNKNOWN",
            "BINARY_DOUBLE",
            "BINARY_FLOAT",
            "CHAR",
            "DATE",
            "DEC",
            "DECIMAL",
            "DOUBLE PRECISION",
            "FLOAT",
            "INT",
            "INTEGER",
            "INTERVAL DAY TO SECOND",
            "INTERVAL YEAR TO MONTH",
            "NCHAR",
            "NUMBER",
            "NUMERIC",
            "NVARCHAR2",
            "RAW",
            "REAL",
            "ROWID",
            "SMALLINT",
            "TIMESTAMP",
            "TIMESTAMP WITH TIME ZONE",
            "TIMESTAMP WITH LOCAL TIME ZONE",
            "UROWID",
            "VARCHAR",
            "VARCHAR2"
    };

    /**
     * List view backed by DATA_TYPES, so it has the same order and contents.
     */
    private static List dataTypesList = Arrays.asList(DATA_TYPES);

    /**
     * Filled lazily from the type choices on the first checkDataType call.
     */
    private static Set dataTypesSet = null;

    private ClusterOracle cluster = null;

    /**
     * New columns start with "UNKNOWN", the first choice.
     */
    private String dataType = DATA_TYPES[0];

    private String lengthPrecision = "";

    private int scale = 0;

    private int position = 1;

    /**
     * the object dependent type names
     */
    public static final String TYPE_NAME = "ClColumn";

    public static final String OLD_TYPE_NAME = "ClusterColumn";

    @Override
    public String getIDPrefix()
    {
        return "CC";
    }

    @Override
    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }

    @Override
    public String getOldObjectTypeName()
    {
        return OLD_TYPE_NAME;
    }

    public ClusterOracle getCluster()
    {
        return cluster;
    }

    public void setCluster(ClusterOracle cluster)
    {
        this.cluster = cluster;
        setPAC_Element(cluster);
        fireDataFieldChange();
    }

    public static String[] getDataTypesChoices()
    {
        return DATA_TYPES;
    }

    protected boolean checkDataType(String type)
    {
        if (dataTypesSet == null)
        {
            dataTypesSet = new HashSet();
            dataTypesSet.addAll(Arrays.asList(getDataTypesChoices()));
        }
        return dataTypesSet.contains(type);
    }

    /**
     * An unchanged or unlisted type is ignored. Switching from NUMBER to DATE clears
     * lengthPrecision to "" and resets scale to 0, because DATE allows neither.
     */
    public void setDataType(String dataType)
    {
        if (this.dataType.equals(dataType) == false
                && checkDataType(dataType))
        {
            this.dataType = dataType;
            if (isLengthPrecAllowed(this.dataType) == false)
            {
                this.lengthPrecision = "";
            }
            if (isScaleAllowed(this.dataType) == false)
            {
                this.scale = 0;
            }
            fireDataFieldChange();
        }
    }

    public String getDataType()
    {
        return dataType;
    }

    public String getLengthPrecision()
    {
        return lengthPrecision;
    }

    public void setLengthPrecision(String lengthPrecision)
    {
        this.lengthPrecision = lengthPrecision;
        fireDataFieldChange();
    }

    public int getScale()
    {
        return scale;
    }

    /**
     * Unlike the other setters, setScale and setPosition fire no change event.
     */
    public void setScale(int scale)
    {
        this.scale = scale;
    }

    public boolean isLengthPrecAllowed(final String dataType)
    {
        // Matches by substring or prefix. "NVARCHAR2" passes because it contains CHAR, "DECIMAL"
        // passes through DEC, while "DATE" and "INTEGER" fail.
        return dataType.contains("CHAR")
                || dataType.equals("RAW")
                || dataType.equals("UROWID")
                || dataType.startsWith("DEC")
                || dataType.equals("FLOAT")
                || dataType.startsWith("NUM")
                || dataType.startsWith("TIMESTAMP")
                || dataType.startsWith("INTERVAL");
    }

    public boolean isScaleAllowed(final String dataType)
    {
        // Only the DEC and NUM families and "INTERVAL DAY TO SECOND" take a scale.
        return dataType.startsWith("DEC")
                || dataType.startsWith("NUM")
                || dataType.equals("INTERVAL DAY TO SECOND");
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public static List getDataTypesValues()
    {
        return dataTypesList;
    }

    @Override
    public void showPropertyDialog()
    {
        // A new dialog is opened only when none is already visible for this column.
        if (isDialogVisible() == false)
        {
            new ClusterColumnPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    @Override
    public Icon getIcon()
    {
        return GUIConfiguration.getInstance().getIcon("COLUMN_ICON", 16);
    }

    @Override
    public boolean isTopLevelObject()
    {
        // Cluster columns are reported as not top-level.
        return false;
    }
}
