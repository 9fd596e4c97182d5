// Stand-in for IlvLabelInterface of an outside library that is not served.
package ilog.views;

public interface IlvLabelInterface
{
}
