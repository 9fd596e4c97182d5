package oracle.dbtools.migration.convert;

/**
 * The base of the platforms' converters.
 */
public abstract class AbstractConverter implements Converter
{
}
