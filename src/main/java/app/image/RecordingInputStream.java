/*
 * Wraps a source stream and records the bytes read from it in a growable array, so that reset() or
 * rewind() can replay them. Reads are served from the array at readPosition first. Bytes past the
 * recorded ones come from the source and are appended to the array while the stream is growable.
 * markComplete() stops recording. After that, a bulk read past the recorded bytes discards the
 * array, and later reads go straight to the source. Bytes fetched through readFromSource or the
 * direct single-byte path are also mirrored to an optional cache stream, which is closed when the
 * source reports end of input.
 */
package app.image;

import app.image.pool.CacheOutputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Records all the bytes that were read from this InputStream and allows
 * rewinding and re-reading those bytes.
 */
public class RecordingInputStream extends InputStream {
    private InputStream source;
    private CacheOutputStream cacheStream;

    /**
     * Recorded bytes live in indices 0 to count-1; a null value means recording was abandoned and
     * all reads go to the source.
     */
    private byte[] buffer = new byte[1024];
    private int count = 0;
    private int markPosition = 0;
    /**
     * Index of the next recorded byte to hand out; it equals count when the reader has caught up
     * with the recording.
     */
    private int readPosition;
    private boolean growable = true;
    /**
     * Set only by markComplete(); wrap() and the constructor of StreamBitmapSource treat a stream
     * with this flag as used up and wrap it again.
     */
    private boolean sourceExhausted = false;
    private boolean commitOnClose;

    public RecordingInputStream(InputStream src) {
        super();

        this.source = src;
    }

    /**
     * Ensures that the internal byte buffer is big enough to fit extraLen
     * additional bytes. When it isn't, the buffer grows to twice the required
     * length.
     * 
     * @param extraLen
     *            Extra length to grow the byte buffer.
     */
    private void ensureCapacity(int extraLen) {
        // Example: count 1000 and extraLen 100 give newLen 1100, which exceeds 1024, so a
        // 2200-byte array is allocated and the first 1000 bytes are copied into it.
        int newLen = count + extraLen;
        if (newLen > buffer.length) {
            byte[] buf = new byte[newLen * 2];
            System.arraycopy(this.buffer, 0, buf, 0, count);
            this.buffer = buf;
        }
    }

    /**
     * Wraps another input stream if it isn't already a RecordingInputStream.
     * 
     * @param input An input stream.
     * @return A RecordingInputStream.
     */
    public static RecordingInputStream wrap(InputStream input) {
        if (! (input instanceof RecordingInputStream))
            return new RecordingInputStream(input);

        RecordingInputStream ris = (RecordingInputStream) input;
        // A completed stream no longer records new bytes, so the caller gets a fresh recorder
        // layered on top of it instead.
        if (ris.isComplete()) {
            return new RecordingInputStream(input);
        }

        return ris;
    }

    /**
     * Returns the source's result unchanged. Bytes actually read are copied to the cache stream.
     * On -1 the cache stream is closed, and if that close fails the reference is dropped so later
     * reads skip caching.
     */
    private int readFromSource(byte[] buffer, int offset, int length) throws IOException {
        int bytesRead = source.read(buffer, offset, length);

        if (cacheStream != null) {
            if (bytesRead != -1)
                cacheStream.write(buffer, offset, bytesRead);
            else {
                // everything has been read, close the stream
                try {
                    cacheStream.close();
                } catch (IOException ex) {
                    cacheStream = null;
                }
            }
        }

        return bytesRead;
    }

    public void setCommitOnClose(boolean commit) {
        this.commitOnClose = commit;
    }

    /**
     * Stops recording newly read bytes and flags this stream as complete.
     */
    public void markComplete() {
        this.growable = false;
        this.sourceExhausted = true;
    }

    @Override
    public void close() throws IOException {
        // When a cache stream exists, the source is closed only if closing or committing the cache
        // stream throws.
        if (cacheStream != null) {
            try {
                if (commitOnClose)
                    cacheStream.close();
                else
                    cacheStream.commit();
            } catch (IOException ex) {
                cacheStream = null;
                source.close();
                return;
            }
        } else
            source.close();
    }

    @Override
    public void mark(int readlimit) {
        markPosition = readPosition;

        // Example: count 500, readPosition 100 and readlimit 1000 give 1100 > 500, so recording
        // resumes and reset() can return to the mark.
        if (sourceExhausted && (markPosition + readlimit) > count) {
            // make this stream growable again
            this.growable = true;

            // The array was discarded by a bulk read. Recording restarts at index 0 from the
            // source's current position.
            if (this.buffer == null) {
                // start over with a new buffer
                this.buffer = new byte[1024];
                this.count = readPosition = markPosition = 0;
            }
        }
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    public boolean isComplete() {
        return sourceExhausted;
    }

    @Override
    public int read() throws IOException {
        if (buffer != null) {
            if (readPosition < count) {
                // read cached byte
                return buffer[readPosition++] & 0xFF;
            }

            // Appends the fetched byte and keeps readPosition equal to count, so a later reset()
            // can replay it.
            if (growable) {
                int ret = source.read();
                if (ret >= 0) {
                    ensureCapacity(1);
                    buffer[count++] = (byte) ret;
                    readPosition = count;
                }

                return ret;
            }
        }

        // Reached when the array is gone or recording has stopped; the byte is mirrored to the
        // cache stream.
        int ret = source.read();

        if (cacheStream != null) {
            if (ret != -1)
                cacheStream.write(ret);
            else {
                try {
                    cacheStream.close();
                } catch (IOException ex) {
                    cacheStream = null;
                }
            }
        }

        return ret;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (buffer == null)
            return readFromSource(b, off, len);

        int bytesRead = 0;

        if (readPosition < count) {
            // Example: count 10, readPosition 6 and len 8 copy 4 recorded bytes, leaving 4 to be
            // fetched from the source.
            int availableOrRequired = Math.min(count - readPosition, len);
            System.arraycopy(buffer, readPosition, b, off, availableOrRequired);
            readPosition += availableOrRequired;

            off += availableOrRequired;
            len -= availableOrRequired;
            bytesRead += availableOrRequired;
        }

        if (len > 0) {
            int read = readFromSource(b, off, len);
            // Returns -1 only if the recorded bytes supplied nothing; otherwise it reports the
            // partial count.
            if (read == -1)
                return bytesRead == 0 ? -1 : bytesRead;

            if (growable) {
                ensureCapacity(read);
                System.arraycopy(b, off, buffer, count, read);
                readPosition = count += read;
            } else {
                // Once recording has stopped, reading past the recorded bytes drops the array, so
                // reset() and rewind() can no longer replay anything.
                buffer = null;

                if (sourceExhausted)
                    growable = false;
            }

            bytesRead += read;
        }

        return bytesRead;
    }

    @Override
    public void reset() {
        readPosition = markPosition;
    }

    public void rewind() {
        // Moves both the read position and the mark back to the first recorded byte.
        readPosition = markPosition = 0;
    }
}
