package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Central location for application storage directories.
 *
 * <p>Ensures that required directories exist and abstracts file system
 * locations used for caching and working files.</p>
 */
public class AppPaths {

    /**
     * Root of external storage.
     */
    public static File externalRoot = Environment.getExternalStorageDirectory();

    /**
     * Application working directory.
     */
    public static File appFolder = new File(externalRoot, "Video Editor");

    /**
     * Cache directory for all temporary files.
     */
    public static final File tempFolder = new File(appFolder, ".temp");

    /**
     * Cache directory for temporary video processing.
     */
    public static final File tempVideoFolder = new File(tempFolder, ".temp_vid");

    /*
     * Ensure cache directories exist.
     */
    static {
        // This static block runs once, on first use of the class. Without it, later file writes
        // into these folders would fail.
        if (!tempFolder.exists()) {
            // mkdirs also creates appFolder as a missing parent.
            tempFolder.mkdirs();
        }
        if (!tempVideoFolder.exists()) {
            // tempVideoFolder is nested in tempFolder, so this call would create both even on its
            // own.
            tempVideoFolder.mkdirs();
        }
    }

    /**
     * Returns the FFmpeg executable name.
     *
     * @param context application context
     * @return FFmpeg binary name
     */
    public static String getFfmpegName(Context context) {
        // Always returns "ffmpeg", and context is not used.
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg");
        return sb.toString();
    }
}
