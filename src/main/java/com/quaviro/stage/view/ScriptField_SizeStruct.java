package com.quaviro.stage.view;

import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;

/**
 * Java side of the "SizeStruct" struct of the stackblur script: { int width; int height; }. The
 * field order of the element matches the order in which ScriptC_StackBlur packs an Item.
 */
public class ScriptField_SizeStruct {

    public static class Item {
        public int width;
        public int height;

        public Item() {
        }
    }

    public static Element createElement(RenderScript rs) {
        Element.Builder eb = new Element.Builder(rs);
        eb.add(Element.I32(rs), "width");
        eb.add(Element.I32(rs), "height");
        return eb.create();
    }
}
