/*
 * Decodes bitmaps from an arbitrary InputStream. The stream is held in a RecordingInputStream so
 * the same bytes can be read again by a later decode. onDone() rewinds the recorder after each
 * decode. It also stops recording unless the decode was canceled. Region decoding and full
 * decoding read from the same stream, and finalization closes it.
 */
package app.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

class StreamBitmapSource extends BitmapSource {
    private RecordingInputStream stream;

    public StreamBitmapSource(InputStream inputStream) {
        super();

        RecordingInputStream recordNew;
        // Same rule as RecordingInputStream.wrap: a completed recorder is wrapped again rather
        // than reused.
        if (! (inputStream instanceof RecordingInputStream))
            recordNew = new RecordingInputStream(inputStream);
        else {
            recordNew = (RecordingInputStream) inputStream;
            if (recordNew.isComplete())
                recordNew = new RecordingInputStream(inputStream);
        }

        this.stream = recordNew;
    }

    @Override
    @TargetApi(10)
    protected BitmapRegionDecoder createRegionDecoder() {
        try {
            return BitmapRegionDecoder.newInstance(stream, false);
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    protected Bitmap decodeBitmap(BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (Throwable ex) {
            // Any decoding failure, including errors, yields null after changing how close()
            // finalizes the cache stream.
            stream.setCommitOnClose(false);
            return null;
        }
    }

    @Override
    protected void onDone(boolean decodingCanceled) {
        // Only a finished decode stops recording; a canceled one keeps recording so a retry can
        // read further.
        if (! decodingCanceled)
            stream.markComplete();

        stream.rewind();
    }

    @Override
    protected InputStream openStream() {
        return stream;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            stream.close();
        } finally {
            super.finalize();
        }
    }
}
