/*
 * setBaseDocName loads the source and target texts of every trans-unit of the matching XLIFF
 * resource into a map, replacing what an earlier call loaded; getTranslation looks texts up in
 * that map.
 */
package oracle.dbtools.raptor.utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Translates the texts of an XML definition file (report names, prompts...) with the XLIFF file
 * beside it for the current language: for "a/b.xml" that is "a/b_fr.xlf" (then "a/b.xlf"). A
 * text without translation is returned as it is.
 */
public class XLIFFHelper
{
    private Map<String, String> m_translations = new HashMap<String, String>();

    public void setBaseDocName(String name)
    {
        m_translations.clear();
        // The extension is cut only when its dot comes after the last slash, e.g. "r/q.xml" gives
        // "r/q" but "x.d/q" stays as it is; the leading slash added below makes the resource be
        // looked up from the classpath root.
        String base = name.lastIndexOf('.') > name.lastIndexOf('/') ? name.substring(0, name.lastIndexOf('.')) : name;
        if (!base.startsWith("/"))
        {
            base = "/" + base;
        }
        InputStream in = XLIFFHelper.class.getResourceAsStream(base + "_" + Locale.getDefault().getLanguage() + ".xlf");
        if (in == null)
        {
            in = XLIFFHelper.class.getResourceAsStream(base + ".xlf");
        }
        if (in == null)
        {
            return;
        }
        try
        {
            NodeList units = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("trans-unit");
            for (int i = 0; i < units.getLength(); i++)
            {
                Element unit = (Element) units.item(i);
                NodeList source = unit.getElementsByTagName("source");
                NodeList target = unit.getElementsByTagName("target");
                // Units lacking a source or a target are skipped; when two units share a source,
                // the later one wins.
                if (source.getLength() > 0 && target.getLength() > 0)
                {
                    m_translations.put(source.item(0).getTextContent(), target.item(0).getTextContent());
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            // A failure is only logged and no exception reaches the caller; texts that were not
            // loaded come back untranslated.
            Logger.getLogger(XLIFFHelper.class.getName()).log(Level.WARNING, e.getMessage(), e);
        }
    }

    public String getTranslation(String text)
    {
        // A null text gives null.
        String translation = text != null ? m_translations.get(text) : null;
        return translation != null ? translation : text;
    }
}
