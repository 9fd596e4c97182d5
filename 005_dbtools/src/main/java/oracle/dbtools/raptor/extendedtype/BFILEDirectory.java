package oracle.dbtools.raptor.extendedtype;

/**
 * A database directory object a BFILE can point into: its alias and the server path it names.
 * The alias is the text form, as written into the BFILENAME call.
 */
public class BFILEDirectory
{
    private final String alias;
    private final String path;

    public BFILEDirectory(String alias, String path)
    {
        this.alias = alias;
        this.path = path;
    }

    public String getPath()
    {
        return this.path;
    }

    /**
     * This gives the alias only, so code that turns the object into text gets the directory name
     * and never the path.
     */
    @Override
    public String toString()
    {
        return this.alias;
    }
}
