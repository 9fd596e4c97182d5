package oracle.dbtools.raptor.controls;

/**
 * Why objects dropped into a code editor gave no text.
 */
public class RaptorCodeEditorDnDHandlerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message is the cause's toString, as Exception(Throwable) gives it.
     */
    public RaptorCodeEditorDnDHandlerException(Throwable cause) {
        super(cause);
    }
}
