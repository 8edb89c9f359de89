/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript.Allocation),
 * which comes with the build tools together with native libraries that can't be had here. No
 * allocation can be made without a RenderScript context; only the member the app reads.
 */
package android.support.v8.renderscript;

public class Allocation {
    private final Type mType;

    Allocation(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }
}
