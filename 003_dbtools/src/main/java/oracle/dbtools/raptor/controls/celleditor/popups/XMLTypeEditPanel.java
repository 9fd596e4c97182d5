package oracle.dbtools.raptor.controls.celleditor.popups;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Edits an XMLType value as its text; a value that is not well formed XML is refused.
 */
public class XMLTypeEditPanel extends LongCharEditPanel {

    private static final long serialVersionUID = 1L;

    @Override
    public String validateValue() {
        if (isNULL()) {
            return null;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            builder.parse(new InputSource(new StringReader(_text.getText())));
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
