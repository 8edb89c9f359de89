/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript.FieldPacker),
 * which comes with the build tools together with native libraries that can't be had here. Script
 * variables are never set without a RenderScript context, so nothing is packed.
 */
package android.support.v8.renderscript;

public class FieldPacker {

    public FieldPacker(int len) {
    }

    public void addI32(int v) {
    }
}
