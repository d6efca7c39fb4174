/*
 * Draws the ImageView's normal content into an offscreen ARGB bitmap, erases a circle centred at
 * mid-height on the left or right edge, and then copies that bitmap onto the view's canvas. The
 * bitmap is held through a weak reference and rebuilt when it has been collected, recycled or
 * dropped by invalidate. setRound calls invalidate and setLeftOrRight does not.
 */
package com.gartevan.repairrent.view.banner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

@SuppressLint("AppCompatCustomView")
public class RoundAngleImageView extends ImageView {

    private Paint bitmapPaint;
    private Paint clearPaint;
    /**
     * Fraction of the view width, not pixels; drawRoundMask multiplies it by the width.
     */
    private float roundRadius = 0;
    private boolean alignLeft = false;
    /**
     * Weak, so the bitmap may be collected; onDraw then builds a new one at the current size.
     */
    private WeakReference<Bitmap> cachedBitmap;

    public RoundAngleImageView(Context context) {
        super(context);
        initPaints(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);
        // DST_OUT with a white opaque paint makes the drawn circle fully transparent in the
        // bitmap.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//清除DST中与绘制图形重叠的部分

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Bitmap cache = (cachedBitmap == null)? null: cachedBitmap.get();
        if(cache == null || cache.isRecycled()){
            // With no drawable no bitmap is made, and nothing is drawn on this pass.
            if(getDrawable() != null){
                //新建缓存位图
                cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas saveCanvas = new Canvas(cache);
                super.onDraw(saveCanvas);
                drawRoundMask(saveCanvas);
                canvas.drawBitmap(cache, 0, 0, bitmapPaint);
                cachedBitmap = new WeakReference<>(cache);
            }
        }
        // Repaints the content and the mask into the reused bitmap, so drawable changes still
        // reach the screen while the cache is alive.
        if(cache != null){
            Canvas saveCanvas = new Canvas(cache);
            super.onDraw(saveCanvas);
            drawRoundMask(saveCanvas);
            canvas.drawBitmap(cache, 0, 0, bitmapPaint);
        }
    }

    private void drawRoundMask(Canvas canvas) {
        Path clipPath = new Path();
        if(alignLeft){
            // Radius is roundRadius × width × 1.1; for example, round 0.5 on a 200 px wide view
            // erases a circle of radius 110 px centred at x = 0.
            clipPath.addCircle(0, getHeight()/2, roundRadius*getWidth()*1.1f, Path.Direction.CW);
        }else{
            clipPath.addCircle(getWidth(), getHeight()/2, roundRadius*getWidth()*1.1f, Path.Direction.CW);
        }
        canvas.drawPath(clipPath, clearPaint);
    }

    public void setRound(float round) {
        this.roundRadius = round;
        //圆角半径改变后要重新绘制
        invalidate();
    }

    /**
     * Applies on the next draw only; unlike setRound, it does not call invalidate.
     */
    public void setLeftOrRight(boolean alignLeft) {
        this.alignLeft = alignLeft;
    }

    @Override
    public void invalidate() {
        // Dropping the reference forces onDraw to allocate a fresh bitmap at the current width and
        // height.
        cachedBitmap = null;
        super.invalidate();
    }
}
