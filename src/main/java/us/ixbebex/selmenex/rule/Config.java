package us.ixbebex.selmenex.rule;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class Config {

    public static class Video {

        /**
         * The incident's video: an absolute, writable path in the camera folder.
         */
        public static String getFilename(String guid) {
            // The same guid always gives the same path.
            return new File(getFolder(), guid + ".mp4").getAbsolutePath();
        }

        /**
         * The incident's audio recording, beside its video.
         */
        public static String getAudioFilename(String guid) {
            return new File(getFolder(), guid + ".m4a").getAbsolutePath();
        }

        private static File getFolder() {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            // The result is ignored: it is false also when the folder exists, and a real failure
            // shows only once the file is written.
            folder.mkdirs();
            return folder;
        }
    }
}
