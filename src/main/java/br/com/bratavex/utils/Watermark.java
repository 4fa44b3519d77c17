/*
 * Returns a copy of a bitmap with text or another image drawn over it, leaving the source bitmap
 * untouched. Each method creates a new bitmap of the source's size and config, draws the source
 * first, then the mark. Text is drawn twice, as a 3-pixel white outline and then the fill in the
 * caller's colour and alpha, so it stays readable on any background. Image marks come from a file
 * path or from the app's assets.
 */
package br.com.bratavex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.InputStream;

public class Watermark {
    /**
     * position is the start of the text baseline, not its top-left corner.
     */
    public static Bitmap applyText(Bitmap src, String text, Point position, int color, int alpha, int size, boolean underline) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create("gotham_regular", Typeface.BOLD));
        paint.setUnderlineText(underline);

        Paint strokePaint = new Paint();
        strokePaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        strokePaint.setTextSize(size);
        strokePaint.setAntiAlias(true);
        strokePaint.setTypeface(Typeface.create("gotham_regular", Typeface.BOLD));
        strokePaint.setUnderlineText(underline);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);

        // The outline is drawn first so the fill covers its inner half.
        canvas.drawText(text, position.x, position.y, strokePaint);
        canvas.drawText(text, position.x, position.y, paint);
        return result;
    }

    /**
     * The text is first drawn into its own small bitmap turned 90 degrees, then placed with
     * position as that bitmap's top-left corner.
     */
    public static Bitmap applyTextRotation(Bitmap src, String text, Point position, int color, int alpha, int size) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create("gotham_regular", Typeface.BOLD));
        paint.setUnderlineText(false);

        Paint strokePaint = new Paint();
        strokePaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        strokePaint.setTextSize(size);
        strokePaint.setAntiAlias(true);
        strokePaint.setTypeface(Typeface.create("gotham_regular", Typeface.BOLD));
        strokePaint.setUnderlineText(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);

        Rect bounds = new Rect();
        strokePaint.getTextBounds(text, 0, text.length(), bounds);
        // Width and height are swapped for the rotation, each with 8 pixels added: text bounds of
        // 200 by 40 give a bitmap 48 wide and 208 tall.
        Bitmap raw = Bitmap.createBitmap(bounds.height() + 8, bounds.width() + 8, src.getConfig());

        Canvas canvasRaw = new Canvas(raw);
        // After the 90-degree rotation about the origin the text runs downward from the top-left
        // corner, with glyphs above the baseline landing at positive x.
        canvasRaw.rotate(90,0, 0);
        canvasRaw.drawText(text, 0, 0, strokePaint);
        canvasRaw.drawText(text, 0, 0, paint);

        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvasFinal = new Canvas(result);
        canvasFinal.drawBitmap(src, 0, 0, null);
        canvasFinal.drawBitmap(raw, position.x, position.y, null);
        return result;
    }

    public static Bitmap applyImage(Bitmap src, Point position, String watermarkPath) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        // The mark is read from a file path and drawn at full size with its top-left corner at
        // position.
        Bitmap watermark = BitmapFactory.decodeFile(watermarkPath);
        canvas.drawBitmap(watermark, position.x, position.y, null);
        return result;

    }

    /**
     * On any exception, including a missing asset, the input bitmap itself is returned instead of
     * a copy.
     */
    public static Bitmap applyAssetImage(Context appContext, Bitmap peaceOfWork, Point position, String watermarkFile) {
        try {
            int w = peaceOfWork.getWidth();
            int h = peaceOfWork.getHeight();

            InputStream marca = appContext.getAssets().open(watermarkFile);
            Bitmap watermark = BitmapFactory.decodeStream(marca);
            // The stream is closed once decoding is done, before any drawing.
            marca.close();

            Bitmap result = Bitmap.createBitmap(w, h, peaceOfWork.getConfig());

            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(peaceOfWork, 0, 0, null);

            canvas.drawBitmap(watermark, position.x, position.y, null);
            return result;
        }catch (Exception e){
            return peaceOfWork;
        }
    }
}
