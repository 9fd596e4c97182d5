// Stand-in for the host IDE's text buffer library: makes text buffers.
package oracle.javatools.buffer;

public class TextBufferFactory
{
}
