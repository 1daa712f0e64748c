/*
 * Reads and writes UTF-8 strings in the app's private internal files, and copies an input stream
 * into a file. Both the string read and the file transfer go through the private copy loop, which
 * drains the input into the output and closes both streams when it ends, so callers must not use
 * either stream afterwards. Failures come back as null or false, and every I/O error except a
 * missing file also prints its stack trace.
 */
package us.ixbebex.selmenex.shared.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Strings kept in the app's internal files, and stream copies.
 */
public class FileUtils {

    /**
     * Returns null when the file does not exist or cannot be read.
     */
    public static String openInternalString(Context context, String filename) {
        try {
            // A missing file throws FileNotFoundException here, before copy runs, and is caught
            // below to return null without a stack trace.
            InputStream in = context.openFileInput(filename);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Decodes with UTF-8, the same encoding saveInternalString writes with.
            return out.toString("UTF-8");
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveInternalString(Context context, String content, String filename) {
        try {
            // MODE_PRIVATE replaces any existing content of the file instead of appending to it.
            OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into the file and closes both; returns false when the copy failed.
     */
    public static boolean copyFileForTransfer(InputStream inputStream, File toFile) {
        try {
            // Failing to open the target file or any read or write error ends in the catch and
            // returns false.
            copy(inputStream, new FileOutputStream(toFile));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Writes only the bytes just read, because the last read may fill the buffer only
                // partly.
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
