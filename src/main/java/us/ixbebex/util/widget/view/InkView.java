package us.ixbebex.util.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: finger strokes are kept as one path and drawn in black.
 */
public class InkView extends View {

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mSigned;

    public InkView(Context context) {
        this(context, null);
    }

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 3 dp scaled by density, e.g. 9 px at density 3.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * The ink is a path, so no canvas has to be sized; this redraws it once the page is laid out.
     */
    public void initializeCanvas() {
        invalidate();
    }

    public void clear() {
        mPath.reset();
        mSigned = false;
        invalidate();
    }

    public boolean isSigned() {
        return mSigned;
    }

    /**
     * The ink over the given background, at least one pixel square before the view is laid out.
     */
    public Bitmap getBitmap(int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first, because the path alone leaves the rest transparent.
        canvas.drawColor(backgroundColor);
        canvas.drawPath(mPath, mPaint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each down starts a new stroke in the same path, with no line joining it to the last
            // stroke.
            mPath.moveTo(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mPath.lineTo(event.getX(), event.getY());
            // Only movement marks the view signed; a tap alone draws nothing and leaves isSigned
            // false.
            mSigned = true;
        }
        invalidate();
        // Consuming every event, including the down, keeps the following moves coming to this
        // view.
        return true;
    }
}
