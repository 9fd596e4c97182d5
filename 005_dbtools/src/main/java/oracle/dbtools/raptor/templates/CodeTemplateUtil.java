/*
 * Expands code templates in an editor and persists the template table. insertTemplate takes the
 * selection or the word before the caret. It expands that text directly when it names a registered
 * #variable#; otherwise it looks the text up in the template map and resolves each #name#
 * placeholder through the handlers before replacing the text. The map is a static cache built on
 * first use by loadFiles, and save rewrites it together with the user's XML file.
 */
package oracle.dbtools.raptor.templates;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.Ide;
import oracle.ide.util.IdeUtil;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CodeTemplateUtil {

	/**
	 * A backslash before a placeholder keeps it literal; expansion deletes only the backslash.
	 */
	private static final char VARIABLE_ESCAPE_CHAR = '\\';
	/**
	 * Lists extra template files, split on ';' on Windows and ':' elsewhere; later files override
	 * earlier keys.
	 */
	private static final String VM_ARG_KEY = "raptor.user.codeTemplates";
	private static final String ROWS_NODE = "rows";
	private static final String ROW_NODE = "row";
	private static final String VALUE_NODE = "value";
	private static final String KEY_NODE = "key";
	private static final String CODE_TEMPLATE_XML = "CodeTemplate.xml";

	private final static String TEMPLATE_FILE_PATH = Ide.getUserSettingsDirectory() + CODE_TEMPLATE_XML;

	/**
	 * Cache shared by getTemplate and save; null until the first getModel call.
	 */
	private static Map<String, String> _templateModel;
	/**
	 * In "x #date# y" this matches "#date#".
	 */
	private static Pattern _tmpVariablePattern = Pattern.compile("#[^#]+#");

	/**
	 * Insert template at the caret position in the editor. If there is a
	 * selection, it replaces it. Otherwise, if the word at the caret position
	 * is a template, it replace it; otherwise nothing is inserted.
	 * 
	 * @param editor
	 */
	public static void insertTemplate(BasicEditorPane editor) {
		BasicDocument doc = (BasicDocument) editor.getDocument();
		TextBuffer buffer = doc.getTextBuffer();

		int start = 0;
		int end = 0;
		String tmp = "";
		// No selection: scan left to the nearest '(', space or newline. For "begin sel" with the
		// caret at 9, the scan stops at the space at 5, giving key "sel" over offsets 6 to 9.
		if (editor.getSelectedText() == null) {
			int position = editor.getCaretPosition();
			// find the start of the word before the caret
			int pos = position - 1;
			while (pos >= 0) {
				char c = buffer.getChar(pos);
				if (c == '(' || c == ' ' || c == '\n') {
					break;
				}
				--pos;
			}
			start = pos + 1;
			end = position;
			tmp = buffer.getString(start, end - start);
		} else {
			start = editor.getSelectionStart();
			end = editor.getSelectionEnd();
			// A selection starting with "select", in any case, becomes #for# so the loop handler
			// wraps it; any other selection is used as the key.
			if (editor.getSelectedText().toLowerCase().startsWith("select")) {
				tmp = "#for#";
			} else {
				tmp = editor.getSelectedText();
			}
		}

		if (end == 0) {
			return;
		}

		// If the cursor its placed ont the end of a variable, return that
		// variable
		final String templateOrVar = tmp;
		String template = templateOrVar;
		// A registered variable such as "#date#" is expanded directly; anything else is a template
		// key that falls back to itself.
		if (!isVariable(templateOrVar)) {
			// Not a variable
			// Get the template
			template = getTemplate(templateOrVar);
			StringBuffer templateSb = new StringBuffer(template);

			// Matches come from the unchanged template, but each is located in the edited buffer
			// from index onward, so inserted text is not rescanned.
			Matcher matcher = _tmpVariablePattern.matcher(template);
			int index = 0;
			while (matcher.find()) {
				String var = matcher.group();
				index = templateSb.indexOf(var, index);
				if (index >= 0) {
					// Escaped, e.g. \#date#: the backslash is dropped and the placeholder text is
					// kept.
					if (index > 0 && templateSb.charAt(index - 1) == VARIABLE_ESCAPE_CHAR) {
						templateSb.deleteCharAt(index - 1);
					} else {
						// An IllegalArgumentException from a handler is not caught here, so it
						// propagates out of insertTemplate.
						String computed = computeVariable(editor, var);
						if (computed != null && !computed.equals(var)) {
							templateSb.replace(index, index + var.length(), computed);
							index += computed.length();
						}
					}
				} else {
					break;
				}
			}
			template = templateSb.toString();
		} else {
			// this is a variable,
			// get it and insert it
			try {
				// A handler rejection via IllegalArgumentException is shown in an error dialog
				// titled with the variable, and nothing is inserted.
				template = computeVariable(editor, templateOrVar);
			} catch (IllegalArgumentException e) {
				MessageDialog.error(editor, e.getMessage(), templateOrVar, null);
				return;
			}
		}
		// Replace text in the editor
		if (templateOrVar != null && !templateOrVar.equals(template)) {
			int newEnd = start;
			try {
				doc.remove(start, end - start);
				doc.insertString(newEnd, template, null);
			} catch (BadLocationException e) {
				Logger.getLogger(CodeTemplateUtil.class.getName()).warning("Exception occurred in completion: " + e);
			}
			editor.setCaretPosition(start + template.length());
		}
	}

	/*
	 * Compute the variable. If the variable does not resolve to an object
	 * return it unmodified.
	 */
	private static String computeVariable(BasicEditorPane editor, String var) {
		// Returns var unchanged when no handler exists or the handler fails;
		// IllegalArgumentException is rethrown for callers to report, and anything else is logged.
		String computed = var;
		try {
			TemplateVariableHandler handler = TemplateVariableHandler.getHandler(var);
			if (handler != null) {
				computed = handler.computeVariable(editor);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			Logger.getLogger(CodeTemplateUtil.class.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		}
		return computed;
	}

	/**
	 * Checks if the passed word is a recognized variable.
	 * 
	 * @param temp
	 * @return
	 */
	private static boolean isVariable(String temp) {
		String marker = String.valueOf(TemplateVariableHandler.VARIABLE_MARKER);
		// Needs both the '#' wrapping and a registered handler; "#foo#" without a handler is
		// treated as a template key.
		if (temp.startsWith(marker) && temp.endsWith(marker)) {
			if (TemplateVariableHandler.getHandler(temp) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Falls back to the key itself; the lookup ignores case when the model is the map loadFile
	 * builds.
	 */
	public static String getTemplate(String templateKey) {
		Map<String, String> templateModel = getModel();
		String temp = templateModel.get(templateKey);
		return temp != null ? temp : templateKey;
	}

	/**
	 * @return - parsed the table data
	 */
	public static Map<String, String> getModel() {
		// Loaded once; every later call returns the same map object, so the changes save makes are
		// seen by all callers.
		if (_templateModel == null) {
			_templateModel = loadFiles();
		}
		return _templateModel;
	}

	private static Map<String, String> loadFile(File f) {
		// Keys compare ignoring case, so "SEL" and "sel" share one entry and the later value wins.
		Map<String, String> aModel = new TreeMap<String, String>(
				new Comparator<String>() {
					public int compare(String t, String t1) {
						if ( t != null )
						{
							return t.compareToIgnoreCase(t1);
						}
						else if ( t1 != null )
						{
							return t1.compareToIgnoreCase(t);
						}
						return 0;
					}
				});
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(f);
			// Expects <row> elements holding <key> and <value>, as save writes them; rows are
			// found at any depth, and a repeated key keeps the last value.
			NodeList rows = doc.getElementsByTagName(ROW_NODE);
			for (int i = 0; i < rows.getLength(); i++) {
				Node c = rows.item(i);
				if (c.getNodeName().equals(ROW_NODE)) {
					Node key = XMLHelper.getChildNode(c, KEY_NODE);
					Node value = XMLHelper.getChildNode(c, VALUE_NODE);
					aModel.put(key.getTextContent(), value.getTextContent());
				}
			}
		} catch (Exception e) {
			// Any failure is logged, and the rows added before it are returned, possibly none.
			Logger.getLogger(CodeTemplateUtil.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		return aModel;
	}

	public static Map<String,String> loadFiles() {
		File f = new File(TEMPLATE_FILE_PATH);
		// First run seeds the user file from the bundled CodeTemplate.xml resource; if that fails,
		// an empty map is returned and no extra files are read.
		if (!f.exists()) {
			// Initialize from default values
			try {
				copyDefaultTemplates(CODE_TEMPLATE_XML, f);
			} catch (IOException e) {
				Logger.getLogger(CodeTemplateUtil.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),
						e);
				return new HashMap<String,String>();
			}
		}

		// Load user templates
		Map<String, String> model = loadFile(f);

		// check for profile settings, use specified code templates file
		if (System.getProperty(VM_ARG_KEY) != null) {
			// Load the file properties from a VM argument, it takes precedence
			// on the
			// standard definition. To avoid ambiguity, the last override the
			// formers.
			// various files are separated by semicolon (;), or colon (:) (Unix
			// style)
			char separator = ':';
			String os = System.getProperty("os.name");
			// E.g. "a.xml;b.xml" on Windows, "a.xml:b.xml" elsewhere: existing files merge in
			// order over the user templates, so b.xml wins, and missing paths are skipped.
			if (os.startsWith("Windows")) {
				separator = ';';
			}
			String[] sources = System.getProperty(VM_ARG_KEY).split("[" + separator + "]");
			for (int i = 0; i < sources.length; i++) {
				File file = new File(sources[i]);
				if (file.exists()) {
					// Put in model
					model.putAll(loadFile(file));
				}
			}
		}

		return model;
	}

	/**
	 * Copies line by line, so line endings become the platform's and the resource is decoded with
	 * the default charset.
	 */
	private static boolean copyDefaultTemplates(String resource, File f) throws IOException {
		InputStream is = CodeTemplateUtil.class.getResourceAsStream(resource);
		BufferedWriter writer = new BufferedWriter(new FileWriter(f));
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		// Write to app data.
		String line;
		while ((line = reader.readLine()) != null) {
			writer.write(line);
			writer.newLine();
		}
		writer.close();
		is.close();
		return true;
	}

	/**
	 * Saves the data in the specified table model into an XML file
	 * 
	 * @param model
	 */
	public static void save(TableModel model) {
		// Rebuilds the cached model and the user XML file from the table: column 0 is the key and
		// column 1 the value.
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			DOMImplementation domImpl = docBuilder.getDOMImplementation();
			Document doc = domImpl.createDocument(null, null, null);
			Element rows = doc.createElement(ROWS_NODE);
			doc.appendChild(rows);
			// Save it in the code Template
			Map<String, String> aModel = CodeTemplateUtil.getModel();
			// Clearing the shared cache first drops templates absent from the table; rows with
			// blank keys go into neither the map nor the file.
			aModel.clear();

			for (int i = 0; i < model.getRowCount(); i++) {
				String key = (String) model.getValueAt(i, 0);
				String value = (String) model.getValueAt(i, 1);
				if (key == null || key.trim().length() == 0) {
					continue;
				}
				aModel.put(key, value);

				Element row = doc.createElement(ROW_NODE);
				Element n = doc.createElement(KEY_NODE);
				n.setTextContent(key);
				row.appendChild(n);
				n = doc.createElement(VALUE_NODE);
				n.setTextContent(value);
				row.appendChild(n);
				rows.appendChild(row);

			}

			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");

			// Write it
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(TEMPLATE_FILE_PATH), IdeUtil.getIdeEncoding()));
			StreamResult result = new StreamResult(writer);
			xformer.transform(new DOMSource(doc), result);
			writer.flush();
			writer.close();

		} catch (Exception e) {
			Logger.getLogger(CodeTemplateUtil.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}
}
