// Stand-in for the host IDE's compare tool: what kind of content two compared streams hold.
package oracle.jdeveloper.compare;

public enum StreamType
{
  XML,
  OTHER
}
