/*
 * Streams a file as an OkHttp request body and reports upload progress as a percentage to an
 * optional listener after each chunk is written. The file length is read once in the constructor
 * and used both for contentLength and as the divisor of the percentage.
 */
package cn.lanvevia.stu.upyun;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {

    private MediaType contentType;
    private File file;
    private long totalCount;
    /**
     * Running total of bytes written by writeTo; nothing resets it.
     */
    private long transferredCount;
    private boolean finished;

    private OnProgressChangeListener listener;

    private ProgressRequestBody(MediaType contentType, File file, OnProgressChangeListener listener) {
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;
        totalCount = this.file.length();
        finished = false;
    }

    public static ProgressRequestBody create(MediaType contentType, File file, OnProgressChangeListener listener) {
        return new ProgressRequestBody(contentType, file, listener);
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        return totalCount;
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        Source source = Okio.source(file);
        int len;
        // Files under 100 MiB get a 4 KiB buffer, larger ones 1 MiB: a 50 MiB file gives 524288 /
        // chunk test below 1048576, so 4096; a 200 MiB file gives 2 MiB, so 1 MiB.
        byte[] buff = new byte[totalCount / 100 < 1024 * 1024 ? 4096 : 1024 * 1024];

        BufferedSource bufferedSource = Okio.buffer(source);
        while ((len = bufferedSource.read(buff)) != -1) {
            transferredCount += len;
            bufferedSink.write(buff, 0, len);
            if (listener != null) {
                // finished is still false inside the loop, so listeners get false here; it turns
                // true only after the last chunk.
                listener.onProgressChanged(getProgress(), finished);
            }
        }
        finished = true;
    }

    public float getProgress() {
        // Gives 0 to 100, e.g. 2048 of 8192 bytes gives 25.0; a zero-length file gives NaN from
        // the float division.
        return transferredCount * 100.0f / totalCount;
    }

    public interface OnProgressChangeListener {
        public void onProgressChanged(float progress, boolean finish);
    }
}
