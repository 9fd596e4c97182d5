/*
 * Edits a binary value in the desktop's own application. The value's bytes, taken from its load
 * URL if it has one and otherwise from its binary stream, go to a temporary file. The file's
 * extension comes from the MIME parser, or "bin" if the parser finds none. The work runs as a
 * background task. It opens the file, then blocks on a message dialog until the user closes it. If
 * the file's time or size has changed by then, the file becomes the value's load URL and the
 * modified flag is set, and callers read that flag once the listener is told the task is over.
 */
package oracle.dbtools.raptor.mimeeditor;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.datatypes.blob.BlobMimeXmlParser;
import oracle.dbtools.raptor.extendedtype.ExtendedType;

/**
 * Edits a binary value in the desktop's own application for its kind: the value is written to a
 * temporary file named with the extension its first bytes tell, the file is opened, and once the
 * user is done a changed file becomes the value's content (its load URL). The listener is told
 * when the edit is over; isFileModified then says whether the file was changed.
 */
public class ExternalBlobEditor {
    private static final Logger LOGGER = Logger.getLogger(ExternalBlobEditor.class.getName());

    /**
     * Volatile because the background task writes it while the caller reads it on another thread.
     */
    private volatile boolean m_fileModified = false;

    public boolean isFileModified() {
        return m_fileModified;
    }

    public void startExternalBlobEditor(final Object value, RaptorTaskAdapter listener) {
        // Reset before the type check, so a value that cannot be edited still reads as unmodified
        // and no task or listener call follows.
        m_fileModified = false;
        if (!(value instanceof ExtendedType)) {
            return;
        }
        final ExtendedType type = (ExtendedType) value;
        RaptorTask<Void> task = new RaptorTask<Void>(Messages.getString("ExternalBlobEditor.task")) { //$NON-NLS-1$
            protected Void doWork() throws TaskException {
                try {
                    edit(type);
                } catch (Exception e) {
                    throw new TaskException(e);
                }
                return null;
            }
        };
        if (listener != null) {
            task.getDescriptor().addListener(listener);
        }
        RaptorTaskManager.getInstance().addTask(task);
    }

    private void edit(ExtendedType type) throws Exception {
        File file = writeTempFile(type);
        // Time and size are taken after the write and before opening, so the value's own copy does
        // not count as a change.
        long written = file.lastModified();
        long length = file.length();
        Desktop.getDesktop().open(file);
        waitForUser(file);
        // A change in either one counts. The value is then given the temporary file as its source,
        // so its new content is read from there.
        if (file.lastModified() != written || file.length() != length) {
            m_fileModified = true;
            type.setLoadFromURL(file.toURI().toURL());
        }
    }

    private static File writeTempFile(ExtendedType type) throws Exception {
        URL from = type.getLoadFromURL();
        String extension = null;
        InputStream data = from != null ? from.openStream() : type.getBinaryStream();
        File file;
        // With neither a load URL nor a binary stream, an empty stream is used, so the editor
        // opens an empty file.
        try (InputStream in = new BufferedInputStream(data != null ? data : new ByteArrayInputStream(new byte[0]))) {
            try {
                BlobMimeXmlParser mime = new BlobMimeXmlParser(in);
                if (mime.isMimeTypeSupported()) {
                    extension = mime.getExtension();
                }
            } catch (IOException e) {
                // A failure to read the MIME header is only logged, and the extension falls back
                // to "bin".
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }
            if (extension == null || extension.length() == 0) {
                extension = "bin"; //$NON-NLS-1$
            }
            // A dot is added when the extension has none, so "pdf" and ".pdf" both give a name
            // ending in ".pdf".
            file = File.createTempFile("blob", extension.startsWith(".") ? extension : "." + extension); //$NON-NLS-1$ //$NON-NLS-2$
            // The temporary file stays while the application runs, because the value may load from
            // it, and is deleted at exit.
            file.deleteOnExit();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static void waitForUser(final File file) throws InterruptedException, InvocationTargetException {
        // invokeAndWait shows the dialog on the event thread and holds the task thread until it is
        // closed. Closing it is how the user says the external edit is finished.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(null, Messages.getString("ExternalBlobEditor.wait") + "\n" + file.getPath(), //$NON-NLS-1$ //$NON-NLS-2$
                        Messages.getString("ExternalBlobEditor.task"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
            }
        });
    }
}
