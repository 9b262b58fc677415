/* Stand-in for the WaterWaveProgress library (not served by any registry): a round progress
   view filled with "water" up to the progress, with the percentage written in the middle. */
package cn.modificator.waterwave_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波进度：圆里的水位等于进度（0-100），setShowProgress(true) 时中间写百分比。
 * animateWave 之后，只要可见就每隔一小段时间重画一次，让水面起伏。
 */
public class WaterWaveProgress extends View {

    private static final int MAX = 100;
    private static final long FRAME_MS = 50;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int progress;
    private boolean showProgress;
    private boolean waving;
    private float waveOffset;

    private final Runnable waveTask = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() != VISIBLE) {
                waving = false;
                return;
            }
            waveOffset = (waveOffset + 0.3f) % (float) (2 * Math.PI);
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    /**
     * attrs is passed only to View; colours and ring width are fixed here, whereas the library
     * reads its own colour attributes from the layout.
     */
    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        circlePaint.setColor(0xff4fc3f7);
        waterPaint.setColor(0xff29b6f6);
        textPaint.setColor(0xff333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }

    /** 设置进度，超出 0-100 的按边界算。 */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** 开始水波动画；变为不可见或离开窗口时停止。 */
    public void animateWave() {
        if (!waving) {
            waving = true;
            post(waveTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(waveTask);
        waving = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2;
        float cy = h / 2;
        float radius = Math.min(w, h) / 2 - circlePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }

        // 水面高度：进度 0 在圆底，100 在圆顶；水面是一条正弦曲线
        float level = cy + radius - 2 * radius * progress / MAX;
        float amplitude = progress == 0 || progress == MAX ? 0 : radius / 12;
        wavePath.reset();
        wavePath.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 4) {
            double angle = (x - cx + radius) / radius * Math.PI + waveOffset;
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.close();

        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawPath(wavePath, waterPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, circlePaint);

        if (showProgress) {
            textPaint.setTextSize(radius / 2);
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(progress + "%", cx, baseline, textPaint);
        }
    }
}
