// Stand-in for IlvAttachmentLocationBottomCenter of an outside library that is not served.
package ilog.views.graphic.composite.layout.internal;

public class IlvAttachmentLocationBottomCenter
{
}
