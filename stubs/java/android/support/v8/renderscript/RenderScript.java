/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript.RenderScript),
 * which comes with the build tools together with native libraries that can't be had here.
 * RenderScript.create always throws RSRuntimeException: no RenderScript context can be made
 * without the native runtime, so callers take their non-RenderScript path.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    static final String NOT_AVAILABLE = "RenderScript is not available";

    public static RenderScript create(Context context) {
        throw new RSRuntimeException(NOT_AVAILABLE);
    }

    public final Context getApplicationContext() {
        throw new RSRuntimeException(NOT_AVAILABLE);
    }
}
