// Stand-in for the host IDE's compare tool: one request to compare two contributors, and what kind of text they hold.
package oracle.jdevimpl.compare;

import oracle.jdeveloper.compare.StreamType;

public class CompareInvocation
{
  private final StreamType _type;

  CompareInvocation(StreamType type)
  {
    _type = type;
  }

  public StreamType getStreamType()
  {
    return _type;
  }
}
