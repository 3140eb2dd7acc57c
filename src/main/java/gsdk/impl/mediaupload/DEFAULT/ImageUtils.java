/*
 * Static helpers for image files and URIs: guessing an image type from its first bytes, file size
 * in kilobytes, existence, aspect ratio, and MIME type and extension. getImageExtension turns a
 * header read by readFileHeaderHex and bytesToHex into a hex string and matches it against the
 * signature table filled once in the static block. Most failures become empty strings, false or
 * sentinel values, but getFileSizeKb rethrows I/O errors.
 */
package gsdk.impl.mediaupload.DEFAULT;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Set;

public class ImageUtils {
    private static HashMap<String, String> SIGNATURE_TO_EXTENSION = new HashMap<>();

    static {
        SIGNATURE_TO_EXTENSION.put("ffd8ffe000104a464946", "jpg");  //jpg
        SIGNATURE_TO_EXTENSION.put("89504e470d0a1a0a0000", "png");  //png
        SIGNATURE_TO_EXTENSION.put("52494646", "webp");  //webp
        SIGNATURE_TO_EXTENSION.put("49492a00227105008037", "tif");  //tif
        SIGNATURE_TO_EXTENSION.put("424d228c010000000000", "bmp");  //bmp
        SIGNATURE_TO_EXTENSION.put("424d8240090000000000", "bmp");  //bmp
        SIGNATURE_TO_EXTENSION.put("424d8e1b030000000000", "bmp");  //bmp
        SIGNATURE_TO_EXTENSION.put("424d", "bmp");  //bmp
    }

    public static String getImageExtension(String filePath) {
        String fileHeaderHex = readFileHeaderHex(filePath);
        if (fileHeaderHex.isEmpty()) return "";
        String ext = "";
        Set<String> keys = SIGNATURE_TO_EXTENSION.keySet();
        // A key hits when either string is a prefix of the other, so the six-character header
        // matches longer keys that start with it and shorter keys it starts with; HashMap
        // iteration order is unspecified, so when several keys hit, which extension wins is not
        // fixed.
        for (String key : keys) {
            if (key.toLowerCase().startsWith(fileHeaderHex.toLowerCase()) ||
                    fileHeaderHex.toLowerCase().startsWith(key.toLowerCase())) {
                ext = SIGNATURE_TO_EXTENSION.get(key);
                break;
            }
        }
        if (!TextUtils.isEmpty(ext)) {
            return ext;
        } else {
            return "";
        }
    }

    /**
     * bmp 0x42 0x4D
     * png 0x89 0x50
     * gif 0x47 0x49
     * jpg 0xFF 0xD8
     * doc/xls/ppt 0xD0 0xCF
     * docx/xlsx/pptx/zip 0x50 0x4B
     * rar 0x52 0x61
     * txt 由于文件格式比较灵活，不好判断
     * 所以校验文件头获取头部3个字节来判断文件类型的方法，就不适合文本文件。
     */
    public static String readFileHeaderHex(String filePath) {
        FileInputStream inputStream = null;
        // Three bytes give a six-character hex string; bytes a short file does not fill stay 0 and
        // encode as "00".
        byte[] b = new byte[3];
        // Stays "" if opening or reading throws.
        String hex = "";
        try {
            inputStream = new FileInputStream(filePath);
            inputStream.read(b, 0, b.length);
            hex = bytesToHex(b);

        } catch (Exception e) {

        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return hex;

    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null || bytes.length <= 0) {
            return null;
        } else {
            for (int i = 0; i < bytes.length; i++) {
                // Masking to 0..255 avoids sign extension, so (byte)-1 gives "FF"; values below 16
                // get a leading 0, so 0x0A gives "0A".
                int v = bytes[i] & 0xFF;
                String hv = Integer.toHexString(v).toUpperCase();
                if (hv.length() < 2) {
                    sb.append(0);
                }
                sb.append(hv);
            }
            return sb.toString();
        }

    }

    public static long getFileSizeKb(File file) {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            FileChannel fc = inputStream.getChannel();
            // Integer division truncates: 1500 bytes gives 1, and anything under 1024 bytes gives
            // 0.
            return fc.size() / 1024;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static boolean fileExists(String path) {
        // Any exception, such as from a null path, gives false.
        try {
            File file = new File(path);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * 获取图片的长宽比，必然大于等于1
     */
    public static double getImageAspectRatio(String localImagePath) {
        double adjustRatio = Double.MAX_VALUE;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(localImagePath, opts);
        int height = opts.outHeight;
        int width = opts.outWidth;
        // A zero side returns the Double.MAX_VALUE sentinel.
        if (height == 0 || width == 0) {
            return adjustRatio;
        }
        // Longer side over shorter, so the result is at least 1: 1080 wide by 1920 high gives
        // about 1.78.
        if (height >= width) {
            adjustRatio = height * 1.0 / width;
        } else {
            adjustRatio = width * 1.0 / height;
        }

        return adjustRatio;
    }


    public static String getMimeType(Context context, Uri uri) {
        String mimeType;
        if (uri == null) {
            mimeType = "image/*";
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(
                    uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public static String getFileExtension(Context context, Uri uri) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getExtensionFromMimeType(getMimeType(context, uri));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original exception is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
