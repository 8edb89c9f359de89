/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript.Script), which
 * comes with the build tools together with native libraries that can't be had here. Without the
 * native runtime no script can run, so every call into one throws RSRuntimeException.
 */
package android.support.v8.renderscript;

public class Script {

    public static final class KernelID {
        private KernelID() {
        }
    }

    public static final class FieldID {
        private FieldID() {
        }
    }

    public static final class LaunchOptions {
    }

    Script() {
    }

    protected KernelID createKernelID(int slot, int sig, Element ein, Element eout) {
        throw new RSRuntimeException(RenderScript.NOT_AVAILABLE);
    }

    protected FieldID createFieldID(int slot, Element e) {
        throw new RSRuntimeException(RenderScript.NOT_AVAILABLE);
    }

    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, LaunchOptions sc) {
        throw new RSRuntimeException(RenderScript.NOT_AVAILABLE);
    }

    public void bindAllocation(Allocation va, int slot) {
        throw new RSRuntimeException(RenderScript.NOT_AVAILABLE);
    }

    public void setVar(int index, int v) {
        throw new RSRuntimeException(RenderScript.NOT_AVAILABLE);
    }

    public void setVar(int index, FieldPacker v, Element e, int[] dims) {
        throw new RSRuntimeException(RenderScript.NOT_AVAILABLE);
    }
}
