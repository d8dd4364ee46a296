package com.talveto.app.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body of a file upload that reports how much of the file has been written. The listener
 * is called on OkHttp's writing thread, so callers post to the UI thread themselves.
 */
public class UploadFileRequestBody extends RequestBody {

    public interface ProgressListener {
        /**
         * @param percent 0-100 of this file
         * @param tag     the tag given to the constructor
         */
        void onProgress(int percent, String tag);

        /**
         * @param written bytes of this file written so far
         * @param total   contentLength() of this file
         * @param tag     the tag given to the constructor
         */
        void onDetailProgress(long written, long total, String tag);
    }

    private static final int BUFFER_SIZE = 8 * 1024;

    private final File mFile;
    private final ProgressListener mListener;
    private final String mTag;

    public UploadFileRequestBody(File file, ProgressListener listener, String tag) {
        mFile = file;
        mListener = listener;
        mTag = tag;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        // Read again on every call. The file must not change between this and writeTo, or the
        // declared length no longer matches the bytes sent.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // OkHttp may call writeTo more than once, for example on a retry, so progress can start
        // again from 0.
        long total = contentLength();
        long written = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        // The stream is closed even when a sink write throws.
        try (InputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                if (mListener != null) {
                    mListener.onDetailProgress(written, total, mTag);
                    // The product is taken as a long before the cast. For example, 3,145,728
                    // written of 8,388,608 gives 37. The guard avoids dividing by zero when the
                    // file was empty at the time contentLength was read.
                    mListener.onProgress(total > 0 ? (int) (written * 100 / total) : 100, mTag);
                }
            }
        }
    }
}
