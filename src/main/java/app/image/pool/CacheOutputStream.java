package app.image.pool;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that writes bytes to a cache.
 */
public class CacheOutputStream extends OutputStream {
    /**
     * Writes a byte to this stream.
     *
     * @param oneByte A byte to be written.
     */
    @Override
    public void write(int oneByte) {
    }

    /**
     * Writes an array of bytes to this stream.
     *
     * @param buffer Byte array buffer that is to be written.
     * @param offset Index of the first byte to be written.
     * @param count Number of bytes to write.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
    }

    /**
     * Closes this stream once all bytes were read and written to it.
     */
    @Override
    public void close() throws IOException {
    }

    /**
     * Commits the written contents.
     */
    public void commit() throws IOException {
    }
}
