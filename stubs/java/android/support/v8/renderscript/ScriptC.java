/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript.ScriptC), which
 * comes with the build tools together with native libraries that can't be had here. A script can
 * only be loaded by the native runtime, so the constructor throws RSRuntimeException.
 */
package android.support.v8.renderscript;

import android.content.res.Resources;

public class ScriptC extends Script {

    protected ScriptC(RenderScript rs, Resources resources, int resourceID) {
        throw new RSRuntimeException(RenderScript.NOT_AVAILABLE);
    }
}
