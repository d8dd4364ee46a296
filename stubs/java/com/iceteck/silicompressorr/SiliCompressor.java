// Stand-in for SiliCompressor (com.iceteck.silicompressorr), not served here: no video transcoder
// is rebuilt, so compressVideo hands back the source path and the video is used as picked.
package com.iceteck.silicompressorr;

import android.content.Context;

public class SiliCompressor {
    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /** Returns the path of the video to upload: here always the source, untouched. */
    public String compressVideo(String videoFilePath, String destinationDir) {
        // Ignores destinationDir, where the library writes its output.
        return videoFilePath;
    }
}
