package oracle.dbtools.raptor.format;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The result formats on offer, by type name. The formats of this package are there from the start;
 * addins register more. getFormatter hands out a new instance each time, since a formatter keeps
 * the state of one export, with its default delimiter (where it has one) set so that it is ready to print.
 */
public class FormatRegistry {
    /**
     * Insertion order is kept, so getTypes lists the built-in formats first, in the order
     * registered below. Registering a type again replaces its class but keeps its place.
     */
    private static Map<String, Class<? extends IResultFormatter>> s_formats = new LinkedHashMap<String, Class<? extends IResultFormatter>>();

    static {
        registerFormater(new InsertFormatter());
        registerFormater(new CSVFormatter());
        registerFormater(new TxtFormatter());
        registerFormater(new XMLFormatter());
        registerFormater(new LoaderFormatter());
        registerFormater(new SQLPLUSFormatter());
        registerFormater(new PDFFormatter());
    }

    private FormatRegistry() {
    }

    public static synchronized void registerFormater(IResultFormatter formatter) {
        // Only the class is kept and the given instance is dropped. getFormatter then needs an
        // accessible no-argument constructor on that class.
        s_formats.put(formatter.getType(), formatter.getClass());
    }

    public static synchronized List<String> getTypes() {
        return new ArrayList<String>(s_formats.keySet());
    }

    /**
     * @return a new formatter of the type, or null for a type not registered
     */
    public static synchronized IResultFormatter getFormatter(String type) {
        Class<? extends IResultFormatter> cls = s_formats.get(type);
        if (cls == null) {
            return null;
        }
        try {
            IResultFormatter formatter = cls.getDeclaredConstructor().newInstance();
            if (formatter instanceof ResultsFormatter && ((ResultsFormatter) formatter).getDefaultDelimiter().length() > 0) {
                ((ResultsFormatter) formatter).setDelimiter(((ResultsFormatter) formatter).getDefaultDelimiter());
            }
            return formatter;
        } catch (Exception e) {
            Logger.getLogger(FormatRegistry.class.getName()).log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }
}
