/*
 * Java stand-in for the JNI class com.quaviro.utils.MVCompositeJni, whose native muxer library
 * can't be had. A real MP4 (H.264 video + AAC audio) can't be made here: the stand-in joins the
 * two inputs byte for byte, video file first, then audio file, into the output file, so the output
 * exists and holds both recordings but is not a playable MP4.
 */
package com.quaviro.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MVCompositeJni {
    private static final String TAG = "MVCompositeJni";

    /**
     * @return 0 when the output file was written, -1 when an input is missing or writing failed
     */
    public static int startMVComposite(String audioPath, String h264Path, String outPath, int width, int height,
            int frameRate) {
        File audio = new File(audioPath);
        File video = new File(h264Path);
        File out = new File(outPath);
        if (!audio.isFile() || !video.isFile()) {
            return -1;
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            copy(video, os);
            copy(audio, os);
            os.close();
            os = null;
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "writing " + outPath + " failed", e);
            out.delete();
            return -1;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void copy(File from, OutputStream to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                to.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
