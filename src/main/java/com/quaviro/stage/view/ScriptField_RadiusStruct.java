package com.quaviro.stage.view;

import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;

/**
 * Java side of the "RadiusStruct" struct of the stackblur script: { int radius; int div; int
 * divsum; }. The field order of the element matches the order in which ScriptC_StackBlur packs an
 * Item.
 */
public class ScriptField_RadiusStruct {

    public static class Item {
        public int radius;
        public int div;
        public int divsum;

        public Item() {
        }
    }

    public static Element createElement(RenderScript rs) {
        Element.Builder eb = new Element.Builder(rs);
        eb.add(Element.I32(rs), "radius");
        eb.add(Element.I32(rs), "div");
        eb.add(Element.I32(rs), "divsum");
        return eb.create();
    }
}
