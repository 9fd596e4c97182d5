// Stand-in for the host class loader's kinds of code source configuration.
package oracle.classloader;

/**
 * Where a code source added to a {@link PolicyClassLoader} was configured.
 */
public enum ConfigurationType
{
  MAIN_CLASS_PATH_ELEMENT
}
