/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript.Type), which
 * comes with the build tools together with native libraries that can't be had here. Only the
 * member the app reads.
 */
package android.support.v8.renderscript;

public class Type {
    private final Element mElement;

    Type(Element element) {
        mElement = element;
    }

    public Element getElement() {
        return mElement;
    }
}
