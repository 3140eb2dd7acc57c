package gsdk.impl.asr.DEFAULT;

import com.ss.ttuploader.MediaDataReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Hands the uploader the bytes of one voice file. */
public class VoiceDataReader implements MediaDataReader {
    private final String path;

    public VoiceDataReader(String path) {
        this.path = path;
    }

    @Override
    public InputStream open() throws IOException {
        return new FileInputStream(path);
    }
}
