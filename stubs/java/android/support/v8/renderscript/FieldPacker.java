/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript.FieldPacker),
 * which comes with the build tools together with native libraries that can't be had here. Packs
 * script variables into bytes (little-endian, as RenderScript lays them out).
 */
package android.support.v8.renderscript;

public class FieldPacker {
    private final byte[] mData;
    private int mPos;

    public FieldPacker(int len) {
        mData = new byte[len];
    }

    public void addI32(int v) {
        mData[mPos++] = (byte) (v & 0xff);
        mData[mPos++] = (byte) ((v >> 8) & 0xff);
        mData[mPos++] = (byte) ((v >> 16) & 0xff);
        mData[mPos++] = (byte) ((v >> 24) & 0xff);
    }
}
