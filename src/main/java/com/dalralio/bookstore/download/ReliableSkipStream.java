/*
 * Wraps a stream so that skip(n) keeps going until n bytes are passed or the stream ends, reading
 * single bytes whenever the wrapped stream skips none.
 */
package com.dalralio.bookstore.download;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class ReliableSkipStream extends FilterInputStream {

    public ReliableSkipStream(InputStream in) {
        super(in);
    }

    @Override
    public final long skip(long n) throws IOException {

        long currentSkipped = 0;
        long neededToSkip = n;

        // Example: n = 5 and the wrapped stream skips 3, then 0, then 1. The zero pass reads one
        // byte instead, so the total reaches 5. A zero or negative n returns 0.
        while (currentSkipped < n) {
            long skipped = in.skip(neededToSkip);
            if (skipped == 0) {
                // underlying stream skipped nothing: read one byte to make progress
                if (read() < 0) {
                    break;
                }
                else {
                    skipped = 1;
                }
            }
            neededToSkip -= skipped;
            currentSkipped += skipped;
        }

        return currentSkipped;
    }
}
