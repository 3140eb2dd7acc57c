/*
 * Checks ImageUtils under Robolectric on files written into a temporary folder and on parsed URIs.
 * It covers the image type, kilobyte size and aspect ratio of a path, then the MIME type and
 * extension looked up through the application Context.
 */
package gsdk.impl.mediaupload.DEFAULT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a blank RGB image and returns its path; the ImageIO format is the name after its
     * first two characters, so names must look like "a.jpg".
     */
    private String image(String name, int width, int height) throws IOException {
        File file = tmp.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.substring(2), file);
        return file.getPath();
    }

    @Test
    public void typeSizeAndRatioOfFilesMadeHere() throws Exception {
        // 2500 bytes starting with "RIFF" and zeros after; the test only types and sizes this
        // file, it never decodes it.
        File webp = tmp.newFile("c.webp");
        byte[] bytes = new byte[2500];
        System.arraycopy("RIFF".getBytes(), 0, bytes, 0, 4);
        Files.write(webp.toPath(), bytes);
        String jpg = image("a.jpg", 300, 100);
        String png = image("b.png", 100, 400);

        assertEquals("jpg", ImageUtils.getImageExtension(jpg));
        assertEquals("png", ImageUtils.getImageExtension(png));
        assertEquals("webp", ImageUtils.getImageExtension(webp.getPath()));
        assertEquals("", ImageUtils.getImageExtension(tmp.getRoot() + "/missing.png"));
        assertEquals("", ImageUtils.getImageExtension(tmp.newFile("empty").getPath()));
        // 2500 / 1024 = 2.44, so the size is rounded down; a missing file throws IOException.
        assertEquals(2, ImageUtils.getFileSizeKb(webp));
        assertThrows(IOException.class, () -> ImageUtils.getFileSizeKb(new File(tmp.getRoot(), "missing")));
        // 300 x 100 gives 3.0 and 100 x 400 gives 4.0; in both cases that is the longer side over
        // the shorter.
        assertEquals(3.0, ImageUtils.getImageAspectRatio(jpg), 1e-9);
        assertEquals(4.0, ImageUtils.getImageAspectRatio(png), 1e-9);
    }

    @Test
    public void mimeTypeAndExtensionOfAUri() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("image/jpeg", ImageUtils.getMimeType(app, Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("jpg", ImageUtils.getFileExtension(app, Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("image/*", ImageUtils.getMimeType(app, null));
        assertNull(ImageUtils.getFileExtension(app, null));
        assertNull(ImageUtils.getMimeType(app, Uri.parse("file:///sdcard/a.unknown")));
    }
}
