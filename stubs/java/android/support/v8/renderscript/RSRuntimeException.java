/*
 * Stand-in for the RenderScript support library
 * (android.support.v8.renderscript.RSRuntimeException), which comes with the build tools together
 * with native libraries that can't be had here.
 */
package android.support.v8.renderscript;

public class RSRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RSRuntimeException(String string) {
        super(string);
    }
}
