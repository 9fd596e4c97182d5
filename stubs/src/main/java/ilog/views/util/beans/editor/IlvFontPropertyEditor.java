// Stand-in for the font property editor of an outside diagramming library that is not served: fonts as "name-style-size" text.
package ilog.views.util.beans.editor;

import java.awt.Font;
import java.beans.PropertyEditorSupport;

public class IlvFontPropertyEditor extends PropertyEditorSupport
{
    public void setAsText(String text)
    {
        setValue(Font.decode(text));
    }

    public String getAsText()
    {
        Font f = (Font) getValue();
        if (f == null)
            return null;
        String style = f.isBold() ? (f.isItalic() ? "BOLDITALIC" : "BOLD") : f.isItalic() ? "ITALIC" : "PLAIN";
        return f.getName() + "-" + style + "-" + f.getSize();
    }
}
