package com.valbeto.pickphotos.pickphotos.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valbeto.pickphotos.pickphotos.crop.frame.edge.Edge;
import com.valbeto.pickphotos.pickphotos.crop.frame.edge.EdgePair;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. The frame's sides are the Edge
 * positions, in view coordinates: a corner drags its two edges, a side drags one, the inside moves
 * the whole frame, always within the picture. getCroppedImage() cuts the framed part out of the
 * bitmap.
 */
public class CropImageView extends View {
    private Bitmap bitmap;
    /** Where the bitmap is drawn. */
    private RectF imageRect = new RectF();
    private Paint shadePaint = new Paint();
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchRadius;
    private float snapRadius;
    /** The edges a press on a corner or side drags; null when nothing or the inside is pressed. */
    private EdgePair pressedEdges;
    private boolean movingFrame;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        snapRadius = 6 * density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
        invalidate();
    }

    /**
     * The part of the bitmap inside the frame, at the bitmap's own resolution.
     */
    public Bitmap getCroppedImage() {
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((Edge.LEFT.getPosition() - imageRect.left) * scale));
        int top = Math.max(0, Math.round((Edge.TOP.getPosition() - imageRect.top) * scale));
        int right = Math.min(bitmap.getWidth(), Math.round((Edge.RIGHT.getPosition() - imageRect.left) * scale));
        int bottom = Math.min(bitmap.getHeight(), Math.round((Edge.BOTTOM.getPosition() - imageRect.top) * scale));
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    /**
     * Fits the bitmap into the view, centred and with its proportions kept, and puts the frame
     * round all of it. Waits for the view's size when it has none yet.
     */
    private void resetFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        for (Edge edge : Edge.values()) {
            edge.snapTo(imageRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, null, imageRect, null);
        float left = Edge.LEFT.getPosition();
        float top = Edge.TOP.getPosition();
        float right = Edge.RIGHT.getPosition();
        float bottom = Edge.BOTTOM.getPosition();
        // darken the picture outside the frame
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, shadePaint);
        canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, top, left, bottom, shadePaint);
        canvas.drawRect(right, top, imageRect.right, bottom, shadePaint);
        canvas.drawRect(left, top, right, bottom, framePaint);
        float handle = touchRadius / 4;
        canvas.drawCircle(left, top, handle, framePaint);
        canvas.drawCircle(right, top, handle, framePaint);
        canvas.drawCircle(left, bottom, handle, framePaint);
        canvas.drawCircle(right, bottom, handle, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedEdges = findPressedEdges(x, y);
                movingFrame = pressedEdges == null && x > Edge.LEFT.getPosition() && x < Edge.RIGHT.getPosition()
                        && y > Edge.TOP.getPosition() && y < Edge.BOTTOM.getPosition();
                lastX = x;
                lastY = y;
                return pressedEdges != null || movingFrame;
            case MotionEvent.ACTION_MOVE:
                if (pressedEdges != null) {
                    pressedEdges.first.moveWithin(x, y, imageRect, snapRadius, 1f);
                    if (pressedEdges.second != null) {
                        pressedEdges.second.moveWithin(x, y, imageRect, snapRadius, 1f);
                    }
                } else if (movingFrame) {
                    moveFrame(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedEdges = null;
                movingFrame = false;
                return true;
        }
        return false;
    }

    /**
     * A corner gives its vertical and horizontal edge, a side its own edge, anything else null.
     */
    private EdgePair findPressedEdges(float x, float y) {
        Edge sideX = Math.abs(x - Edge.LEFT.getPosition()) < Math.abs(x - Edge.RIGHT.getPosition()) ? Edge.LEFT : Edge.RIGHT;
        Edge sideY = Math.abs(y - Edge.TOP.getPosition()) < Math.abs(y - Edge.BOTTOM.getPosition()) ? Edge.TOP : Edge.BOTTOM;
        boolean nearX = Math.abs(x - sideX.getPosition()) <= touchRadius;
        boolean nearY = Math.abs(y - sideY.getPosition()) <= touchRadius;
        boolean withinX = x > Edge.LEFT.getPosition() - touchRadius && x < Edge.RIGHT.getPosition() + touchRadius;
        boolean withinY = y > Edge.TOP.getPosition() - touchRadius && y < Edge.BOTTOM.getPosition() + touchRadius;
        if (nearX && nearY) return new EdgePair(sideX, sideY);
        if (nearX && withinY) return new EdgePair(sideX, null);
        if (nearY && withinX) return new EdgePair(sideY, null);
        return null;
    }

    /**
     * Moves the whole frame by dx, dy, stopping at the sides of the picture.
     */
    private void moveFrame(float dx, float dy) {
        dx = Math.max(Edge.LEFT.distanceTo(imageRect), Math.min(dx, Edge.RIGHT.distanceTo(imageRect)));
        dy = Math.max(Edge.TOP.distanceTo(imageRect), Math.min(dy, Edge.BOTTOM.distanceTo(imageRect)));
        Edge.LEFT.offsetPosition(dx);
        Edge.RIGHT.offsetPosition(dx);
        Edge.TOP.offsetPosition(dy);
        Edge.BOTTOM.offsetPosition(dy);
    }
}
