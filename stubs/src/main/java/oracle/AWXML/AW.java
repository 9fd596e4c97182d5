// Stand-in for a multidimensional workspace definition of an outside multidimensional-definition library that is not served.
package oracle.AWXML;

import java.util.Vector;

public class AW extends BaseObject
{
    public Cube createCube()
    {
        return add(new Cube());
    }

    public Dimension createDimension()
    {
        return add(new Dimension());
    }

    public MeasureFolder createMeasureFolder()
    {
        return add(new MeasureFolder());
    }

    public Cube findCube(String name)
    {
        return find(Cube.class, name);
    }

    public Vector getDimensions()
    {
        return children(Dimension.class);
    }

    public Vector getMeasureFolders()
    {
        return children(MeasureFolder.class);
    }

    public void removeMeasureFolder(MeasureFolder o)
    {
        remove(o);
    }

    private static AW s_cur;

    /** Attaches the named workspace in the given mode and makes it current. */
    public static AW readAWDefinitions(AWConnection conn, String name, String mode)
    {
        AW aw = new AW();
        aw.setName(name);
        aw.set("AttachMode", mode);
        aw.execute(conn, "Attach");
        setCurAW(aw);
        return aw;
    }

    public static void setCurAW(AW aw)
    {
        s_cur = aw;
    }

    public void Commit(AWConnection conn)
    {
        execute(conn, "Commit");
    }

    public void Detach(AWConnection conn)
    {
        execute(conn, "Detach");
        if (s_cur == this)
            s_cur = null;
    }
}
