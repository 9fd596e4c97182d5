// Stand-in for the host IDE's text buffer library: an offset mark kept in a circular list of the buffer's marks. A left-binding mark stays before text inserted at its offset.
package oracle.javatools.buffer;

class LinkedOffsetMark implements OffsetMark
{
  private int _offset;
  private final boolean _leftBinding;
  private LinkedOffsetMark _next = this;
  private LinkedOffsetMark _prev = this;

  LinkedOffsetMark(int offset, boolean leftBinding)
  {
    _offset = offset;
    _leftBinding = leftBinding;
  }

  public int getOffset()
  {
    return _offset;
  }

  // Makes this mark the head of an empty list.
  void initializeHead()
  {
    _next = this;
    _prev = this;
  }

  // The next mark in the list; the list head (offset -1) comes back round at the end.
  LinkedOffsetMark nextMark()
  {
    return _next;
  }

  void attachBefore(LinkedOffsetMark mark)
  {
    _next = mark;
    _prev = mark._prev;
    mark._prev._next = this;
    mark._prev = this;
  }

  void detach()
  {
    _prev._next = _next;
    _next._prev = _prev;
    _next = this;
    _prev = this;
  }

  void insertUpdate(int offset, int length)
  {
    if (offset < _offset || (offset == _offset && !_leftBinding))
      _offset += length;
  }

  void removeUpdate(int offset, int length)
  {
    if (offset + length <= _offset)
      _offset -= length;
    else if (offset < _offset)
      _offset = offset;
  }
}
