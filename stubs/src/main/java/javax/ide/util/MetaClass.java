// Stand-in for the host IDE: MetaClass.
package javax.ide.util;

public class MetaClass
{
}
