/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript.Element), which
 * comes with the build tools together with native libraries that can't be had here. Describes the
 * kind of one allocation cell and compares kinds as the real class does.
 */
package android.support.v8.renderscript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Element {
    private final String mKind;
    private final int mVectorSize;
    private final Element[] mSubElements;
    private final String[] mSubElementNames;

    private Element(String kind, int vectorSize, Element[] subElements, String[] subElementNames) {
        mKind = kind;
        mVectorSize = vectorSize;
        mSubElements = subElements;
        mSubElementNames = subElementNames;
    }

    public static Element I32(RenderScript rs) {
        return new Element("I32", 1, null, null);
    }

    public static Element U8(RenderScript rs) {
        return new Element("U8", 1, null, null);
    }

    public static Element U8_4(RenderScript rs) {
        return new Element("U8", 4, null, null);
    }

    /**
     * Two elements are compatible when they are the same element or have the same data kind and
     * vector size (for structs: the same fields).
     */
    public boolean isCompatible(Element e) {
        if (this == e) {
            return true;
        }
        if (e == null || !mKind.equals(e.mKind) || mVectorSize != e.mVectorSize) {
            return false;
        }
        return Arrays.equals(mSubElements, e.mSubElements) && Arrays.equals(mSubElementNames, e.mSubElementNames);
    }

    /**
     * Builds a struct element from named fields, as the generated ScriptField_* classes do.
     */
    public static class Builder {
        private final List<Element> mElements = new ArrayList<Element>();
        private final List<String> mNames = new ArrayList<String>();

        public Builder(RenderScript rs) {
        }

        public Builder add(Element element, String name) {
            mElements.add(element);
            mNames.add(name);
            return this;
        }

        public Element create() {
            return new Element("STRUCT", 1, mElements.toArray(new Element[mElements.size()]),
                    mNames.toArray(new String[mNames.size()]));
        }
    }
}
