/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript.Element), which
 * comes with the build tools together with native libraries that can't be had here. No
 * RenderScript context can be made (RenderScript.create throws), so no element is ever used.
 */
package android.support.v8.renderscript;

public class Element {

    public static Element I32(RenderScript rs) {
        return new Element();
    }

    public static Element U8(RenderScript rs) {
        return new Element();
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }

    public boolean isCompatible(Element e) {
        return this == e;
    }

    public static class Builder {

        public Builder(RenderScript rs) {
        }

        public Builder add(Element element, String name) {
            return this;
        }

        public Element create() {
            return new Element();
        }
    }
}
