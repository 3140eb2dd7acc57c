/*
 * Static helpers for the voice file layout and for moving files. Paths are built by string
 * concatenation under <root>/audio/record/ and <root>/audio/download/, and each file is named
 * <voiceId>.wav. copyFile validates the source and target, deletes any existing target, creates
 * the target's parent, streams the data through writeStream and then removes the source. Failures
 * come back as false return values, not exceptions.
 */
package gsdk.impl.asr.DEFAULT;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import timber.log.Timber;

public class VoiceFileUtils {
    private static final String TAG = VoiceFileUtils.class.getSimpleName();

    /**
     * The private constructor throws, so the class cannot be instantiated even through reflection.
     */
    private VoiceFileUtils() {
        throw new IllegalArgumentException("you can't instantiate me");
    }

    /**
     * The returned absolute path has no trailing slash, because File normalizes it away, unlike
     * the string from recordDirPath. A mkdirs call that returns false is not reported, and the
     * path is returned anyway.
     */
    public static String ensureRecordDir(String absolutePath) {
        File file = new File(absolutePath + "/audio/record/");
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception exp) {
                Timber.tag(TAG).e(exp.toString());
            }
        }

        return file.getAbsolutePath();
    }

    public static String recordDirPath(String absolutePath) {
        return absolutePath + "/audio/record/";
    }

    public static File downloadFile(String absolutePath, String voiceId) {
        return new File(absolutePath + "/audio/download/" + voiceId + ".wav");
    }

    public static String downloadDirPath(String absolutePath) {
        return absolutePath + ("/audio/download/");
    }

    public static String wavFileName(String voiceId) {
        return voiceId + ".wav";
    }

    public static File recordFile(String absolutePath, String voiceId) {
        return new File(absolutePath + "/audio/record/" + voiceId + ".wav");
    }

    /**
     * Ids take the form voice_ followed by a random UUID string, so they fit directly into the
     * .wav file names above.
     */
    public static String newVoiceId() {
        return "voice_" + UUID.randomUUID().toString();
    }

    /**
     * Null gives false. An existing path counts only if it is a directory, so an existing plain
     * file gives false. Otherwise the result of mkdirs decides.
     */
    public static boolean ensureDirectory(File targetDir) {
        if (targetDir == null) {
            return false;
        } else {
            return targetDir.exists() ? targetDir.isDirectory() : targetDir.mkdirs();
        }
    }

    // Copies src to target and then deletes src.
    public static boolean copyFile(File src, File target) {
        return copyFileInternal(src, target, true);
    }

    /**
     * Runs the same sequence as copyFileInternal without the source checks or the final deletion:
     * delete any existing target, make sure the parent exists, then stream the bytes.
     */
    public static boolean writeStreamToFile(InputStream src, File target) {
        return target.exists() && !target.delete() ? false : (!ensureDirectory(target.getParentFile()) ? false : writeStream(target, src));
    }

    private static boolean copyFileInternal(File src, File target, boolean isMoved) {
        if (src != null && target != null) {
            // Equal paths are refused first, because otherwise deleting the target would destroy
            // the source before it is read.
            if (src.equals(target)) {
                return false;
            } else if (!src.exists()) {
                return false;
            } else if (!src.isFile()) {
                return false;
            } else if (target.exists() && !target.delete()) {
                return false;
            } else if (!ensureDirectory(target.getParentFile())) {
                return false;
            } else {
                try {
                    if (writeStream(target, new FileInputStream(src))) {
                        // With isMoved false, success only needs the write to succeed. With
                        // isMoved true, success also depends on deleting src.
                        return !isMoved || deleteFileIfExists(src);
                    } else {
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * A missing path counts as success, and an existing plain file returns false without being
     * deleted. Children are deleted depth first, and the first failure stops the walk, leaving the
     * remaining entries and the directory in place.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        } else if (!file.exists()) {
            return true;
        } else if (!file.isDirectory()) {
            return false;
        } else {
            File[] fileArr = file.listFiles();
            if (fileArr != null && fileArr.length != 0) {
                int count = fileArr.length;

                for(int index = 0; index < count; ++index) {
                    File curFile = fileArr[index];
                    if (curFile.isFile()) {
                        if (!curFile.delete()) {
                            return false;
                        }
                    } else if (curFile.isDirectory() && !deleteRecursively(curFile)) {
                        return false;
                    }
                }
            }

            return file.delete();
        }
    }

    public static boolean deleteFileIfExists(File target) {
        // True when target is absent, or when it is a plain file that was deleted. False for null
        // and for directories.
        return target != null && (!target.exists() || target.isFile() && target.delete());
    }

    private static boolean writeStream(File target, InputStream src) {
        BufferedOutputStream out = null;

        boolean result;
        try {
            out = new BufferedOutputStream(new FileOutputStream(target));
            // Each read returns at most 8192 bytes, so a 20000-byte file needs at least three
            // writes, for example 8192, 8192 and 3616, before read returns -1.
            byte[] bytes = new byte[8192];

            while(true) {
                int count = src.read(bytes, 0, bytes.length);
                if (count == -1) {
                    // Closed here, so a failed final flush gives false and the source is kept.
                    out.close();
                    return true;
                }

                out.write(bytes, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Both streams are closed on every exit, including success, so the InputStream passed
            // in is consumed and closed by this call.
            closeQuietly(src);
            closeQuietly(out);
        }

        return result;
    }

    /**
     * Null is ignored and close errors are only printed, so this never throws IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
