/*
 * Report folder value holding a name, description and tooltip. It is built from an XML node,
 * optionally translated through an XLIFF helper, and written back as XML with the same three
 * elements. clone round-trips through that XML: the toXML output is parsed and the resulting node
 * is fed to the node constructor, so a copy carries exactly what toXML writes. The tooltip uses
 * the literal string "null" as its absent marker, and getTooltip replaces that marker with the
 * name.
 */
package oracle.dbtools.raptor.report.navigatorV2;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class Folder implements Cloneable {
    private String name;
    private String description;
    private String tooltip;

    private XLIFFHelper _xliff;
    
    public Folder() {
        // Delegates to the Node constructor with null, which leaves every field null.
        this(null);
    }
    
    public Folder(String name, String desc) {
        this.name = name;
        this.description = desc;
    }

    public Folder(Node n) {
        if (n != null) {
            name = XMLHelper.getNodeValue(n,"name");
            description = XMLHelper.getNodeValue(n,"description");
            tooltip = XMLHelper.getNodeValue(n,"tooltip");
            // A missing tooltip element is stored as the text "null" so that it survives toXML and
            // clone; getTooltip and the XLIFF constructor both test for this text.
            if (tooltip==null) tooltip = "null";
        }
    }

    public Folder(Node n, XLIFFHelper xliff) {
        this(n);
        if (xliff!=null) {
            _xliff = xliff;
            name = _xliff.getTranslation(name);
            description = _xliff.getTranslation(description);
            // Relies on the Node constructor having set tooltip, so n must be non-null whenever
            // xliff is given; the "null" marker is left untranslated.
            if (!tooltip.equals("null")) {
                tooltip = _xliff.getTranslation(tooltip);
            }
        }
    }

    public String getName() {
        // Only a slash after the first character triggers trimming, and the trim changes the field
        // itself. For "a/b/c" the field becomes "c", while "/x" gives indexOf 0 and keeps its
        // name. Afterwards <#> is turned into /, so "x<#>y" reads as "x/y".
        if (name.indexOf("/")>0) {
            name = name.substring(name.lastIndexOf("/")+1);
        }
        return name.replace("<#>", "/");
    }

    public String getDescription() {
        // Returns a single space instead of null.
        if (description == null) return " ";
        else return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    public void settooltip(String tooltip) {
        this.tooltip = tooltip;
    }
    
    public String getTooltip() {
        return (tooltip!=null && !tooltip.equals("null"))?tooltip:getName();
    }
 
    public String toString() {
        return toXML(false);
    }

    public String toXML(boolean notroot) {
        StringBuilder xml = new StringBuilder();
        if (!notroot) xml.append("\t<folder>\n");
        // Fields are written raw inside CDATA, so a null field appears as the text null.
        xml.append("\t\t<name><![CDATA[" +  name + "]]></name>\n");
        xml.append("\t\t<description><![CDATA[" + description + "]]></description>\n");
        xml.append("\t\t<tooltip><![CDATA[" + tooltip + "]]></tooltip>\n");
        if (!notroot) xml.append("\t</folder>\n");
        return xml.toString();
    }
    
    @Override
    public Folder clone() {
        Folder result = null;
        Node n = null;
        DOMParser xmlReader = new DOMParser();
        xmlReader.setPreserveWhitespace(false);
        StringReader sr = null;
        try {
            sr = new StringReader(toXML(false));
            xmlReader.parse(sr);
        } catch (XMLParseException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
        } catch (SAXException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
        } finally {
            if (sr!=null) {
                try {
                    sr.close();
                } catch (Exception e) {
                }
            }
        }
        
        Document doc = xmlReader.getDocument();
        // Takes the document's first child, which is the folder element when parsing succeeded.
        n = doc.getFirstChild();

        // The copy is built without the XLIFF helper, so it holds the already translated strings
        // as toXML wrote them.
        result = new Folder(n);
        return result;
    }

}
