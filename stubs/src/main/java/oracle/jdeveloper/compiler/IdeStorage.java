// Stand-in for the host IDE: IdeStorage.
package oracle.jdeveloper.compiler;

public class IdeStorage
{
}
