// Stand-in for CubeMapGroup of an outside library that is not served.
package oracle.AWXML;

public class CubeMapGroup
{
}
