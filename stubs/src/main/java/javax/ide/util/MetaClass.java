// Stand-in for the host IDE's extension API: a class named in a manifest, loaded only when first used.
package javax.ide.util;

public final class MetaClass
{
  private final ClassLoader _loader;
  private final String _className;

  public MetaClass(ClassLoader loader, String className)
  {
    _loader = loader;
    _className = className;
  }

  public String getClassName()
  {
    return _className;
  }

  public Class<?> toClass() throws ClassNotFoundException
  {
    return Class.forName(_className, true, _loader != null ? _loader : MetaClass.class.getClassLoader());
  }
}
