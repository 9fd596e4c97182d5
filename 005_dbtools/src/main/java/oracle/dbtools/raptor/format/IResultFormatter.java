package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * A format results can be written in (text, XML, loader, PDF...): what it is called, the file
 * extension and encodings it uses, and the writing itself, from a data provider to a writer or
 * stream.
 */
public interface IResultFormatter extends IExportFormatOptions {
    String getType();

    String getExt();

    String getFilter();

    boolean isColumnListFilterable();

    boolean isTextEditorReadable();

    boolean isStandardEncodings();

    String[] getEncodings();

    String getEncode();

    void setEncode(String enc);

    Boolean getPromptForTable();

    void setPromptForTable(Boolean prompt);

    void setTableName(String tableName);

    /**
     * Despite its name, this sets rather than reads whether a header is written.
     */
    void isHeader(boolean flag);

    void setDataProvider(ResultsFormatterWrapper wrapper);

    void setOutWriter(Writer out);

    void setOutputStream(OutputStream out);

    /**
     * Implementations rely on this order: start once, then for each row startRow, printColumn for
     * each column from 0, and endRow, then end once.
     */
    void start() throws IOException;

    void startRow() throws IOException;

    void printColumn(Object value, int type, int column) throws IOException;

    void endRow() throws IOException;

    void end() throws IOException;

    /**
     * @return the number of rows written
     */
    int print();

    void printWithDialog();

    void log(String message);
}
