/*
 * Java binding for a RenderScript stack-blur script loaded from the raw resource "stackblur".
 * Exported script globals 0 to 5 are written through set_ and bind_ methods; the getters return
 * the last value cached on the Java side, not a value read back from the script. Three kernels,
 * initializeDv, blurHorizontal and blurVertical, are launched through forEach_ methods that first
 * check the allocation's element type. The Element objects used for packing and type checks are
 * created once in the constructor.
 */
package com.quaviro.stage.view;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_StackBlur extends ScriptC {
    /**
     * Resource name looked up under "raw" in the application package by the one-argument
     * constructor.
     */
    private static final String __rs_resource_name = "stackblur";

    private Allocation mExportVar_bitmap;
    private Allocation mExportVar_rgb;
    private Allocation mExportVar_dv;
    private int mExportVar_initializeDv_divsum;
    private ScriptField_SizeStruct.Item mExportVar_sizeStruct;
    private ScriptField_RadiusStruct.Item mExportVar_radiusStruct;

    /**
     * Slot indices must match the order of globals in the compiled script, or values land in the
     * wrong variable.
     */
    private final static int mExportVarIdx_sizeStruct = 0;
    public synchronized void set_sizeStruct(ScriptField_SizeStruct.Item v) {
        mExportVar_sizeStruct = v;
        // Packs width and height as two 32-bit ints into 8 bytes, then sends them as one struct
        // element.
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(v.width);
        fp.addI32(v.height);
        int[] __dimArr = new int[] {1};
        setVar(mExportVarIdx_sizeStruct, fp, __ScriptField_SizeStruct, __dimArr);
    }

    /**
     * Returns the cached item passed to the last set_sizeStruct call, or null if it was never set.
     */
    public ScriptField_SizeStruct.Item get_sizeStruct() {
        return mExportVar_sizeStruct;
    }

    public FieldID getFieldID_sizeStruct() {
        return createFieldID(mExportVarIdx_sizeStruct, null);
    }

    private final static int mExportVarIdx_radiusStruct = 1;
    public synchronized void set_radiusStruct(ScriptField_RadiusStruct.Item v) {
        mExportVar_radiusStruct = v;
        // Three 32-bit ints (radius, div, divsum) take 12 bytes, in the field order the script
        // struct declares.
        FieldPacker fp = new FieldPacker(12);
        fp.addI32(v.radius);
        fp.addI32(v.div);
        fp.addI32(v.divsum);
        int[] __dimArr = new int[] {1};
        setVar(mExportVarIdx_radiusStruct, fp, __ScriptField_RadiusStruct, __dimArr);
    }

    public ScriptField_RadiusStruct.Item get_radiusStruct() {
        return mExportVar_radiusStruct;
    }

    public FieldID getFieldID_radiusStruct() {
        return createFieldID(mExportVarIdx_radiusStruct, null);
    }

    private final static int mExportVarIdx_bitmap = 2;
    /**
     * Binds the allocation to pointer global 2. Null is passed through to unbind it, and the
     * cached field follows either way.
     */
    public void bind_bitmap(Allocation v) {
        mExportVar_bitmap = v;
        if (v == null) bindAllocation(null, mExportVarIdx_bitmap);
        else bindAllocation(v, mExportVarIdx_bitmap);
    }

    public Allocation get_bitmap() {
        return mExportVar_bitmap;
    }

    private final static int mExportVarIdx_rgb = 3;
    public void bind_rgb(Allocation v) {
        mExportVar_rgb = v;
        if (v == null) bindAllocation(null, mExportVarIdx_rgb);
        else bindAllocation(v, mExportVarIdx_rgb);
    }

    public Allocation get_rgb() {
        return mExportVar_rgb;
    }

    private final static int mExportVarIdx_dv = 4;
    public void bind_dv(Allocation v) {
        mExportVar_dv = v;
        if (v == null) bindAllocation(null, mExportVarIdx_dv);
        else bindAllocation(v, mExportVarIdx_dv);
    }

    public Allocation get_dv() {
        return mExportVar_dv;
    }

    private final static int mExportVarIdx_initializeDv_divsum = 5;
    /**
     * Writes the script variable before updating the cache, so the getter reflects only values
     * that were sent.
     */
    public synchronized void set_initializeDv_divsum(int v) {
        setVar(mExportVarIdx_initializeDv_divsum, v);
        mExportVar_initializeDv_divsum = v;
    }

    public int get_initializeDv_divsum() {
        return mExportVar_initializeDv_divsum;
    }

    public FieldID getFieldID_initializeDv_divsum() {
        return createFieldID(mExportVarIdx_initializeDv_divsum, null);
    }

    private final static int mExportForEachIdx_initializeDv = 1;
    /**
     * Signature 2 marks a kernel with an output allocation and no input.
     */
    public KernelID getKernelID_initializeDv() {
        return createKernelID(mExportForEachIdx_initializeDv, 2, null, null);
    }

    public void forEach_initializeDv(Allocation aout) {
        forEach_initializeDv(aout, null);
    }

    /**
     * Rejects an output whose elements are not unsigned 8-bit before launch, throwing
     * RSRuntimeException.
     */
    public void forEach_initializeDv(Allocation aout, LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(mExportForEachIdx_initializeDv, (Allocation) null, aout, null, sc);
    }

    private final static int mExportForEachIdx_blurHorizontal = 2;
    public KernelID getKernelID_blurHorizontal() {
        // Signature 1 marks a kernel that takes only an input allocation, and both blur passes use
        // it.
        return createKernelID(mExportForEachIdx_blurHorizontal, 1, null, null);
    }

    public void forEach_blurHorizontal(Allocation ain) {
        forEach_blurHorizontal(ain, null);
    }

    /**
     * The input must hold 4-byte RGBA elements; any other element type throws before the kernel
     * runs.
     */
    public void forEach_blurHorizontal(Allocation ain, LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(mExportForEachIdx_blurHorizontal, ain, null, null, sc);
    }

    private final static int mExportForEachIdx_blurVertical = 3;
    public KernelID getKernelID_blurVertical() {
        return createKernelID(mExportForEachIdx_blurVertical, 1, null, null);
    }

    public void forEach_blurVertical(Allocation ain) {
        forEach_blurVertical(ain, null);
    }

    public void forEach_blurVertical(Allocation ain, LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(mExportForEachIdx_blurVertical, ain, null, null, sc);
    }

    private Element __ScriptField_SizeStruct;
    private Element __ScriptField_RadiusStruct;
    private Element __I32;
    private Element __U8;
    private Element __U8_4;

    private FieldPacker __rs_fp_ScriptField_SizeStruct;
    private FieldPacker __rs_fp_ScriptField_RadiusStruct;
    private FieldPacker __rs_fp_I32;

    /**
     * Resolves the script's raw resource ID by name from the RenderScript context's application
     * package.
     */
    public ScriptC_StackBlur(RenderScript rs) {
        this(rs,
             rs.getApplicationContext().getResources(),
             rs.getApplicationContext().getResources().getIdentifier(
                     __rs_resource_name, "raw",
                     rs.getApplicationContext().getPackageName()));
    }

    /**
     * Builds the struct and scalar Elements once, so the setters and type checks can reuse them on
     * every call.
     */
    public ScriptC_StackBlur(RenderScript rs, Resources resources, int resourceID) {
        super(rs, resources, resourceID);
        __ScriptField_SizeStruct = ScriptField_SizeStruct.createElement(rs);
        __ScriptField_RadiusStruct = ScriptField_RadiusStruct.createElement(rs);
        __I32 = Element.I32(rs);
        __U8 = Element.U8(rs);
        __U8_4 = Element.U8_4(rs);
    }

}
