// Stand-in for Apache Commons IO's FileUtils: no served commons-io has removeExtension(String) or
// deleteDirectory(String) in these forms, so only the two calls OfflineVideos makes are here.
package org.apache.commons.io;

import java.io.File;
import java.io.IOException;

/**
 * File-name and directory helpers for OfflineVideos.
 */
public class FileUtils {

    /**
     * Drops the last extension of the path's file name: "/a/b.c/v.enc" gives "/a/b.c/v"; a name
     * without a dot comes back unchanged.
     */
    public static String removeExtension(String filename) {
        int dot = filename.lastIndexOf('.');
        int separator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        if (dot <= separator) {
            return filename;
        }
        return filename.substring(0, dot);
    }

    /**
     * Deletes the directory and everything in it; a directory that does not exist is left alone.
     */
    public static void deleteDirectory(String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("Unable to list directory " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirectory(file.getPath());
            } else if (!file.delete()) {
                throw new IOException("Unable to delete file " + file);
            }
        }
        if (!dir.delete()) {
            throw new IOException("Unable to delete directory " + dir);
        }
    }
}
