// Stand-in for IlvFontPropertyEditor of an outside library that is not served.
package ilog.views.util.beans.editor;

public class IlvFontPropertyEditor
{
}
