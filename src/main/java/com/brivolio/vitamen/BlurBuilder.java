/*
 * Shrinks a bitmap and blurs it with the RenderScript blur intrinsic, and separately draws a View
 * into a new ARGB_8888 bitmap. The two static helpers share no state, so either can be called on
 * its own.
 */
package com.brivolio.vitamen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurBuilder {
    /**
     * Blurring the 0.4-scaled copy widens the blur relative to the source: radius 15 on the small
     * bitmap spans about 15 / 0.4 = 37.5 source pixels.
     */
    private static final float BITMAP_SCALE = 0.4f;
    private static final float BLUR_RADIUS = 15f;

    public static Bitmap blur(Context context, Bitmap image) {
        // Scale the image
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        // Example: a 1080 x 1920 image becomes 432 x 768, and the returned bitmap keeps this
        // reduced size.
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // The output starts as a copy of the scaled input, so it has the same size and config;
        // copyTo later overwrites its pixels.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // Create the RenderScript and blur intrinsic script
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // Allocate the input and output from the bitmap
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        // Blur the output bitmap with the saved input allocation in and output out allocations
        blurIntrinsic.setRadius(BLUR_RADIUS);
        blurIntrinsic.setInput(tmpIn);
        blurIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // The pixels are copied out into outputBitmap before the allocations and the RenderScript
        // context are destroyed.
        tmpIn.destroy();
        tmpOut.destroy();
        blurIntrinsic.destroy();
        rs.destroy();

        // Return the blurred bitmap
        return outputBitmap;
    }

    public static Bitmap getScreenshot(final View viewToCapture) {
        Bitmap capturedView = null;
        // A view that has not been laid out has zero width or height; the method then returns null
        // instead of a bitmap.
        if (viewToCapture.getWidth() > 0 && viewToCapture.getHeight() > 0) {
            Bitmap.Config bitmapFormat = Bitmap.Config.ARGB_8888;
            capturedView = Bitmap.createBitmap(viewToCapture.getWidth(), viewToCapture.getHeight(), bitmapFormat);
            Canvas canvas = new Canvas(capturedView);
            viewToCapture.draw(canvas);
        }
        return capturedView;
    }
}
