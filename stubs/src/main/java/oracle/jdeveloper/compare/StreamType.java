// Stand-in for the host IDE: StreamType.
package oracle.jdeveloper.compare;

public class StreamType
{
}
