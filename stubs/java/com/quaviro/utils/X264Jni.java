/*
 * Java stand-in for the JNI class com.quaviro.utils.X264Jni, whose native x264 encoder library
 * can't be had. A real H.264 encoding can't be made here: the stand-in keeps the encoder's state
 * and, on its encoder thread, writes the camera frames it gets unchanged (raw preview bytes, one
 * after another) to the file named in openMVEncoder. When a stopped recording has been written
 * out, it announces the end of encoding with the BaseFragmentActivity.ENCODE_ACTION broadcast,
 * which RecordVideoActivity waits for; a cancelled recording's file is deleted and not announced.
 */
package com.quaviro.utils;

import android.content.Intent;
import android.util.Log;

import com.quaviro.stage.StageApp;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class X264Jni {
    private static final String TAG = "X264Jni";
    /** Queued after the last frame: the encoder thread closes the file when it takes it. */
    private static final byte[] END = new byte[0];

    private static Encoder sEncoder;
    private static volatile int sCurrentFrame;

    private static class Encoder {
        final File file;
        final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();
        volatile boolean cancelled;
        boolean threadStarted;
        boolean ended;

        Encoder(File file) {
            this.file = file;
        }
    }

    /**
     * Opens a new recording into h264Path. The frame size and rate are the ones the encoder would
     * be set up with; frames are written as they come.
     */
    public static synchronized void openMVEncoder(int width, int height, int frameRate, String h264Path) {
        if (sEncoder != null && !sEncoder.ended) {
            end(sEncoder, true);
        }
        sCurrentFrame = 0;
        sEncoder = new Encoder(new File(h264Path));
    }

    /** Starts the encoder thread of the open recording. */
    public static synchronized void startThread() {
        final Encoder encoder = sEncoder;
        if (encoder == null || encoder.threadStarted || encoder.ended) {
            return;
        }
        encoder.threadStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                encode(encoder);
            }
        }, TAG).start();
    }

    /**
     * Hands one camera preview frame to the encoder.
     *
     * @param front 1 front camera, 2 back camera
     */
    public static synchronized void savePictures(byte[] data, int length, int width, int height, int front) {
        if (sEncoder == null || sEncoder.ended || data == null) {
            return;
        }
        // The camera may reuse its buffer, so the frame is copied before it is queued.
        sEncoder.frames.offer(Arrays.copyOf(data, Math.min(length, data.length)));
    }

    /** Frames written to the file so far in the current recording. */
    public static int getCurrentFrame() {
        return sCurrentFrame;
    }

    /** Ends the recording: the queued frames are still written, then ENCODE_ACTION is sent. */
    public static synchronized void stopRecoder() {
        if (sEncoder != null && !sEncoder.ended) {
            end(sEncoder, false);
        }
    }

    /** Drops the recording and deletes its file. */
    public static synchronized void cancelRecoder() {
        if (sEncoder != null && !sEncoder.ended) {
            end(sEncoder, true);
        }
    }

    private static void end(Encoder encoder, boolean cancel) {
        encoder.ended = true;
        encoder.cancelled = cancel;
        if (cancel) {
            encoder.frames.clear();
        }
        encoder.frames.offer(END);
        if (!encoder.threadStarted) {
            encoder.threadStarted = true;
            encode(encoder);
        }
    }

    private static void encode(Encoder encoder) {
        boolean written = false;
        OutputStream out = null;
        try {
            File parent = encoder.file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new BufferedOutputStream(new FileOutputStream(encoder.file));
            while (true) {
                byte[] frame = encoder.frames.take();
                if (frame == END || encoder.cancelled) {
                    break;
                }
                out.write(frame);
                if (sEncoder == encoder) {
                    sCurrentFrame++;
                }
            }
            out.close();
            out = null;
            written = true;
        } catch (IOException e) {
            Log.e(TAG, "writing " + encoder.file + " failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        if (encoder.cancelled) {
            encoder.file.delete();
        } else if (written) {
            StageApp app = StageApp.getMyApplication();
            if (app != null) {
                Intent intent = new Intent(BaseFragmentActivity.ENCODE_ACTION);
                intent.setPackage(app.getPackageName());
                app.sendBroadcast(intent);
            }
        }
    }
}
