package app.melnetix.dk.visitcarlsberg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Image helpers for the round profile photos.
 */
public class VCImageUtil {

    /**
     * Crops the middle square of the bitmap, scales it to the circle inscribed in width by height
     * and sets it on the view cut to that circle.
     */
    public static void createCircleView(ImageView imageView, Bitmap bitmap, int width, int height) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int diameter = Math.min(width, height);
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, diameter, diameter, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.translate((width - diameter) / 2f, (height - diameter) / 2f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        imageView.setImageBitmap(output);
    }

    public static void setBlackAndWhite(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
