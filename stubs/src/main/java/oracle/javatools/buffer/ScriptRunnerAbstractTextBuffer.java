// Stand-in for the host IDE's text buffer library: a base for text buffers.
package oracle.javatools.buffer;

public class ScriptRunnerAbstractTextBuffer implements TextBuffer
{
}
