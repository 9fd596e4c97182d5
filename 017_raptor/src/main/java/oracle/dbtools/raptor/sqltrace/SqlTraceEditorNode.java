/*
 * Node for a .trc file that parses its trace on first request and keeps the parsed TraceFile for
 * later calls.
 */
package oracle.dbtools.raptor.sqltrace;

import java.io.File;

import oracle.dbtools.raptor.sqltrace.parser.TraceFile;
import oracle.ide.model.TextNode;

public class SqlTraceEditorNode extends TextNode
{
  private TraceFile _traceFile;

  public TraceFile getTraceFile()
  {
    // Built and shredded once per node, from the file part of the node's URL.
    if ( _traceFile == null )
    {
      String path = getURL().getFile();
      File file = new File(path);
      _traceFile = new TraceFile(file);
      _traceFile.shred();
    }

    return _traceFile;
  }

}
