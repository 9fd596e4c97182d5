package oracle.dbtools.raptor.ddl;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.sftp.SftpParms;
import oracle.ide.panels.TraversableContext;

/**
 * Where generated DDL or exported data goes: one file (save-as type 0), one file per object (1),
 * one file per object type (2), one directory per object type (3), a worksheet (4) or the clipboard
 * (5); its encoding, whether it is zipped, and the controlling script that runs the files.
 */
public class TargetFormat {
    public static final int SINGLE_FILE = 0;
    public static final int SEPARATE_FILES = 1;
    public static final int TYPE_FILES = 2;
    public static final int TYPE_DIRECTORIES = 3;
    public static final int WORKSHEET = 4;
    public static final int CLIPBOARD = 5;

    /** the keys of the save-as types' names, in the order of their numbers */
    public static final String[] SAVE_AS_TYPES = { DDLResources.SAVE_AS_SINGLE, DDLResources.SAVE_AS_MULTIPLE_FILES,
                                                    DDLResources.SAVE_AS_BY_TYPE, DDLResources.SAVE_AS_SEP_DIRS,
                                                    DDLResources.SAVE_AS_WORKSHEET, DDLResources.SAVE_AS_CLIPBOARD };

    /**
     * The kind of file written (1: a SQL script) and what the target is for: 1 export, 2 schema
     * diff, 3 and 4 a cart, 5 a cart's deployment.
     */
    private int _fileType;
    private int _usage;
    private int _saveAsType = SINGLE_FILE;
    private String _saveAs;
    /**
     * The platform's default charset, until a saved or set encoding replaces it.
     */
    private String _encoding = Charset.defaultCharset().name();
    /**
     * The extension of data files. getDefaultSaveAs does not use it; it picks the extension from
     * the file type.
     */
    private String _dataFormatExtension = "sql";
    private String _controllingBaseName;
    private String _validationMessage;
    private boolean _compressed = false;
    private boolean _genScript = true;
    private boolean _openTarget = true;
    private boolean _excutableControlFile = true;
    private boolean _sftp = false;
    private SftpParms _sftpParms;
    private boolean _showEncoding = true;
    private boolean _showCompression = true;
    private boolean _showSaveAsType = true;

    /**
     * Starts from what was saved last for the same use.
     */
    public TargetFormat(int fileType, int usage) {
        _fileType = fileType;
        _usage = usage;
        DBConfig config = DBConfig.getInstance();
        // With nothing saved the defaults stay: one file, no target, the default charset.
        Integer type = config.getInt(key("SAVE_AS_TYPE"));
        if (type != null) {
            _saveAsType = type;
        }
        if (config.getString(key("SAVE_AS")) != null) {
            _saveAs = config.getString(key("SAVE_AS"));
        }
        if (config.getString(key("ENCODING")) != null) {
            _encoding = config.getString(key("ENCODING"));
        }
    }

    /**
     * Keeps the save-as type, target and encoding for the next target of the same use.
     */
    public void saveFormat(TraversableContext context) {
        // Written to the configuration of the given context. The constructor reads
        // DBConfig.getInstance() without one.
        DBConfig config = DBConfig.getInstance(context);
        config.putInt(key("SAVE_AS_TYPE"), _saveAsType);
        // A null target is not stored, so the last saved target stays.
        if (_saveAs != null) {
            config.putString(key("SAVE_AS"), _saveAs);
        }
        config.putString(key("ENCODING"), _encoding);
    }

    /**
     * E.g. usage 2 and SAVE_AS give TARGET_2_SAVE_AS. Each use keeps its own settings, and the
     * file type has no part in the key.
     */
    private String key(String name) {
        return "TARGET_" + _usage + "_" + name;
    }

    public int getSaveAsType() {
        return _saveAsType;
    }

    public void setSaveAsType(int saveAsType) {
        _saveAsType = saveAsType;
    }

    /**
     * The save-as type must be 0 to 5, since it indexes SAVE_AS_TYPES. Any other value, even one
     * loaded from the configuration, throws.
     */
    public String getSaveAsTypeString() {
        return DDLResources.getString(SAVE_AS_TYPES[_saveAsType]);
    }

    public String getSaveAs() {
        return _saveAs;
    }

    public void setSaveAs(String saveAs) {
        _saveAs = saveAs;
    }

    public String getEncoding() {
        return _encoding;
    }

    public String getDataFormatExtension() {
        return _dataFormatExtension;
    }

    public void setDataFormatExtension(String ext) {
        _dataFormatExtension = ext;
    }

    public boolean isCompressed() {
        return _compressed;
    }

    public void isCompressed(boolean compressed) {
        _compressed = compressed;
    }

    public boolean isGenScript() {
        return _genScript;
    }

    public void isGenScript(boolean genScript) {
        _genScript = genScript;
    }

    public boolean isOpenTarget() {
        return _openTarget;
    }

    public void isOpenTarget(boolean openTarget) {
        _openTarget = openTarget;
    }

    public boolean isExcutableControlFile() {
        return _excutableControlFile;
    }

    public void isExcutableControlFile(boolean executable) {
        _excutableControlFile = executable;
    }

    public boolean isSftp() {
        return _sftp;
    }

    public void isSftp(boolean sftp) {
        _sftp = sftp;
    }

    public SftpParms getSftpParms() {
        return _sftpParms;
    }

    public void setSftpParms(SftpParms parms) {
        _sftpParms = parms;
    }

    public void setEncoding(String encoding) {
        _encoding = encoding;
    }

    public boolean isShowEncoding() {
        return _showEncoding;
    }

    public void setShowEncoding(boolean show) {
        _showEncoding = show;
    }

    public boolean isShowCompression() {
        return _showCompression;
    }

    public void setShowCompression(boolean show) {
        _showCompression = show;
    }

    public boolean isShowSaveAsType() {
        return _showSaveAsType;
    }

    public void setShowSaveAsType(boolean show) {
        _showSaveAsType = show;
    }

    public void setControllingBaseName(String name) {
        _controllingBaseName = name;
    }

    /**
     * The script that runs the files written, beside them in the target directory (in a zip, its
     * entry name).
     */
    public String getControllingFile() {
        // E.g. base run.sql: a single file /out/ddl.sql gives /out/run.sql, a directory /out gives
        // /out/run.sql, and a zip gives run.sql.
        String dir = _saveAs == null ? "" : _saveAs;
        if (_saveAsType == SINGLE_FILE && !_compressed) {
            dir = new File(dir).getParent() == null ? "" : new File(dir).getParent();
        }
        // The base name must be set first. With a directory, a null base name makes new File
        // throw; otherwise null is returned.
        return dir.length() == 0 || _compressed ? _controllingBaseName : new File(dir, _controllingBaseName).getPath();
    }

    public URL getURL(String fileName) {
        try {
            // A relative name resolves against the working directory. The URL is formed whether or
            // not the file exists.
            return new File(fileName).toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * The directory set for exports, else the scripts' directory.
     */
    public String getDefaultDirectory() {
        String dir = DBConfig.getInstance().getString("EXPORT_DIR");
        // An empty setting counts as unset.
        if (dir == null || dir.length() == 0) {
            dir = new File(DBConfig.getInstance().getScriptDirectory().getPath()).getPath();
        }
        return dir;
    }

    /**
     * The default directory and, for a single file or a zip, the default file name of the target's
     * use.
     */
    public String getDefaultSaveAs() {
        // Several files without a zip: the default is a directory with no file name.
        if (_saveAsType != SINGLE_FILE && !_compressed) {
            return getDefaultDirectory();
        }
        // Usage 5 takes the deployment name, 3 and 4 the cart name, and any other usage the export
        // name.
        String name = DDLResources.getString(_usage == 5 ? DDLResources.DEFAULT_DEPLOY_FILENAME
                                             : _usage == 3 || _usage == 4 ? DDLResources.DEFAULT_CART_FILENAME
                                             : DDLResources.DEFAULT_EXPORT_FILENAME);
        // Zipped gives name.zip, file type 1 unzipped gives name.sql, and other types get no
        // extension.
        return new File(getDefaultDirectory(), name + (_compressed ? ".zip" : _fileType == 1 ? ".sql" : "")).getPath();
    }

    public String getValidationMessage() {
        return _validationMessage;
    }

    /**
     * Checks the target: 0 when it may be written, 1 when it may not (getValidationMessage tells
     * why), 2 when the user declined to overwrite or create it.
     */
    public int validateSaveAs(Component parent) {
        // Reset on every check, so a message from an earlier check is not shown.
        _validationMessage = null;
        // A target of only spaces counts as no target.
        if (_saveAs == null || _saveAs.trim().length() == 0) {
            _validationMessage = DDLResources.getString(DDLResources.NO_SAVE_AS);
            return 1;
        }
        // A zip is one file, even for the per-object and per-type save-as types.
        if (_saveAsType == SINGLE_FILE || _compressed) {
            return validateSaveAsFile(parent);
        }
        File dir = new File(_saveAs);
        // An existing file where a directory is wanted is refused before the user is asked
        // anything.
        if (dir.isFile()) {
            _validationMessage = DDLResources.getString(DDLResources.DIR_REQUIRED);
            return 1;
        }
        if (!dir.exists()) {
            if (!confirm(parent, DDLResources.CONFIRM_CREATE_DIR)) {
                return 2;
            }
            // mkdirs creates missing parents too. False can mean some of them were created.
            if (!dir.mkdirs()) {
                _validationMessage = DDLResources.getString(DDLResources.NOT_WRITABLE);
                return 1;
            }
        } else if (!dir.canWrite()) {
            _validationMessage = DDLResources.getString(DDLResources.NOT_WRITABLE);
            return 1;
        }
        return 0;
    }

    /**
     * Checks the target file (a folder of files as validateSaveAs does): 0 when it may be written, 1
     * when it cannot (with a message), 2 when the user declined to overwrite it.
     */
    public int validateSaveAsFile(Component parent) {
        // The two checks hand over to each other only in opposite cases, so they never call each
        // other in a loop.
        if (_saveAsType != SINGLE_FILE && !_compressed) {
            return validateSaveAs(parent);
        }
        _validationMessage = null;
        File file = new File(_saveAs == null ? "" : _saveAs);
        // A directory, or a path with no file name such as a root, is refused.
        if (file.isDirectory() || file.getName().length() == 0) {
            _validationMessage = DDLResources.getString(DDLResources.INVALID_FILE);
            return 1;
        }
        // Made absolute first, so a bare file name gets the working directory as its parent
        // instead of null.
        File dir = file.getAbsoluteFile().getParentFile();
        // An existing read-only file is refused before any overwrite question.
        if (dir == null || !dir.isDirectory() || !dir.canWrite() || (file.exists() && !file.canWrite())) {
            _validationMessage = DDLResources.getString(DDLResources.NOT_WRITABLE);
            return 1;
        }
        // The overwrite question is asked only for an existing file. No gives 2.
        return !file.exists() || confirm(parent, DDLResources.FILE_FOUND) ? 0 : 2;
    }

    private static boolean confirm(Component parent, String key) {
        // Only Yes counts. No, or closing the dialog, counts as declined.
        return JOptionPane.showConfirmDialog(parent, DDLResources.getString(key), DDLResources.getString(DDLResources.SAVE_AS),
                                             JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
