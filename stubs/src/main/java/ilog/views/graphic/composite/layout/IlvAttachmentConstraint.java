// Stand-in for IlvAttachmentConstraint of an outside library that is not served.
package ilog.views.graphic.composite.layout;

public class IlvAttachmentConstraint
{
}
