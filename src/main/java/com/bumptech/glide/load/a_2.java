/*
 * Determines an image's type or its orientation by asking a list of header parsers in order,
 * reading from an InputStream, a ByteBuffer or a ParcelFileDescriptorRewinder. Each public method
 * wraps its source in a one-parser callback (h_2 for type, g_2 for orientation) that calls the
 * parser and then puts the source back at its starting position. The loops h and d run that
 * callback over the parsers and return the first real answer. Restoring the position after every
 * parser matters because each parser must read the header from the same starting point.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.ByteArrayPool;

import stream.PooledBufferedInputStream;

import util.ByteBufferUtils;

public final class a_2 {
    @NonNull
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull final ByteArrayPool byteArrayPool) throws IOException {
        // A null stream returns UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream toUse = is;
        // Streams without mark support are wrapped in a pooled buffered stream, so the mark and
        // reset calls below work.
        if (!is.markSupported()) {
            toUse = new PooledBufferedInputStream(is, byteArrayPool);
        }
        final InputStream toUse2 = toUse;
        // The mark is set once, before any parser reads. The limit of 5242880 bytes (5 MiB) bounds
        // how far a parser may read and still be reset back to this point.
        toUse.mark(5242880);
        return h(parsers, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(toUse2);
                } finally {
                    // Resetting in finally returns the stream to the mark whether the parser
                    // returns or throws, so the next parser and the caller both start from the
                    // same bytes.
                    toUse2.reset();
                }
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(parsers, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(byteBuffer);
                } finally {
                    // Rewinding after each parser lets the next parser read the buffer's bytes
                    // again from the start.
                    ByteBufferUtils.rewind(byteBuffer);
                }
            }
        });
    }

    public static int b(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ByteArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            // -1 is the same "no orientation" value that d treats as no answer.
            return -1;
        }
        InputStream toUse = is;
        if (!is.markSupported()) {
            toUse = new PooledBufferedInputStream(is, byteArrayPool);
        }
        final InputStream toUse2 = toUse;
        toUse.mark(5242880);
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(toUse2, byteArrayPool);
                } finally {
                    toUse2.reset();
                }
            }
        });
    }

    public static int c(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer byteBuffer, @NonNull final ByteArrayPool byteArrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(byteBuffer, byteArrayPool);
                } finally {
                    ByteBufferUtils.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * File descriptors get a fresh PooledBufferedInputStream over a FileInputStream for each
     * parser, opened on a descriptor that rewindAndGet has just rewound.
     */
    @NonNull
    @RequiresApi(api = 21)
    public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ByteArrayPool byteArrayPool) throws IOException {
        return h(parsers, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                PooledBufferedInputStream is = null;
                try {
                    is = new PooledBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        // The buffered stream is released in finally, so this happens even when
                        // the parser throws.
                        is.release();
                    }
                    // Rewinding again after the parser leaves the descriptor at its start for the
                    // next parser or for the caller.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    @RequiresApi(api = 21)
    public static int a(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ByteArrayPool byteArrayPool) throws IOException {
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                PooledBufferedInputStream is = null;
                try {
                    is = new PooledBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Stops at the first parser whose result is not UNKNOWN. For example, with [p0 → UNKNOWN, p1 →
     * JPEG, p2], p2 is never called. An empty list gives UNKNOWN.
     */
    @NonNull
    private static ImageHeaderParser.ImageType h(@NonNull List<ImageHeaderParser> parsers, h_2 parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = parser.a(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Same first-answer-wins loop as h, using -1 as the "no answer" value. An empty list gives -1.
     */
    private static int d(@NonNull List<ImageHeaderParser> parsers, g_2 parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int orientation = parser.a(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Applies one parser to the source captured by the enclosing method and returns an
     * orientation.
     */
    private interface g_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
