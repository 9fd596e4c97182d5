package oracle.dbtools.raptor.datatypes;

/**
 * The context in which data types are instantiated: the factory which builds them and the provider of the
 * connection with which their values are retrieved and rendered.
 */
public interface DataTypeContext
{
    /**
     * The factory and the connection provider come together, so a type built here can reach both.
     */
    public DataTypeFactory getDataTypeFactory();

    public DataTypeConnectionProvider getDataTypeConnectionProvider();
}
