package br.com.bratavex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class Utils {

    /**
     * A solid rectangle of the given colour whose corners have the given radius in pixels.
     */
    public static Drawable createRoundedBackground(int radius, Context context, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(radius);
        background.setColor(color);
        return background;
    }

    /**
     * Example: 60 dp at density 2.0 gives 120 px.
     */
    public static int dpToPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
