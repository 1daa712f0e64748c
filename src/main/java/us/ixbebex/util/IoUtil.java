/*
 * Resolves a cache directory for temporary file URIs and reads or writes whole files, assets and
 * streams as strings or bytes. Asset and stream reads all go through readBuffer, which drains an
 * InputStream into memory in 16 KiB chunks. The asset path opens and closes its own stream, while
 * readString leaves closing to its caller.
 */
package us.ixbebex.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Scanner;

public class IoUtil {

    public static Uri generateTemporaryFileUri(String filename, Context context) {
        // The result names a file in the directory from getAvailableTempPath; the file itself
        // isn't created here.
        File file = new File(getAvailableTempPath(context) + '/' + filename);
        return Uri.fromFile(file);
    }

    public static String getAvailableTempPath(Context context) {
        File cache;
        // The external cache is used only while external storage is mounted; otherwise the app's
        // internal cache is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = context.getExternalCacheDir();
        } else {
            cache = context.getCacheDir();
        }
        return cache == null ? null : cache.getAbsolutePath();
    }

    public static boolean exists(Uri uri) {
        File file = new File(uri.getPath());
        return file.exists();
    }

    public static String readFile(String filename) throws FileNotFoundException {
        Scanner scanner = new Scanner(new File(filename));
        try {
            // The \\A delimiter matches only the start of input, so the single token is the whole
            // file; an empty file has no token and next throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        } finally {
            scanner.close();
        }
    }

    public static void writeFile(String filename, String data) throws FileNotFoundException {
        // Opening creates the file or truncates an existing one.
        PrintWriter writer = new PrintWriter(filename);
        writer.write(data);
        writer.close();
    }

    /*
     * reads assets
     */

    public static String readAsset(String asset, Context mContext) throws IOException {
        byte[] bytes = readAssetBytes(asset, mContext);
        return new String(bytes);
    }

    private static byte[] readAssetBytes(String asset, Context mContext) throws IOException {
        InputStream is = mContext.getAssets().open(asset);
        try {
            return readBytes(is);
        } finally {
            is.close();
        }
    }

    public static String readString(InputStream input) throws IOException {
        return readBuffer(input).toString();
    }

    private static byte[] readBytes(InputStream input) throws IOException {
        return readBuffer(input).toByteArray();
    }

    private static ByteArrayOutputStream readBuffer(InputStream input) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int r;
        while ((r = input.read(buf, 0, buf.length)) != -1) {
            baos.write(buf, 0, r);
        }
        baos.flush();
        return baos;
    }
}
