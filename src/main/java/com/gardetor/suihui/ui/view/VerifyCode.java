/*
 * Keeps only a random seed and redraws the whole picture from it. Each onDraw makes a fresh Random
 * from that seed and consumes it in a fixed order: a colour and a character per position, then the
 * coordinates and colour of three lines.
 */
package com.gardetor.suihui.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Local picture code: four random letters or digits in random colours over a light background
 * with noise lines. refresh() draws a new code. Give it a fixed size in the layout.
 */
public class VerifyCode extends View {
    // 去掉易混淆的 0/O、1/I
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    // 同一个种子画出同一张图，重绘时不变
    private long mSeed;

    public VerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void refresh() {
        mSeed = mRandom.nextLong();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Random random = new Random(mSeed);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.rgb(238, 238, 238));
        // Text is 60% of the view height; at 200×60 each of the four 50-pixel cells starts its
        // character 10 pixels in, with a baseline between 42 and 53.
        mPaint.setTextSize(height * 0.6f);
        mPaint.setFakeBoldText(true);
        float step = width / (float) LENGTH;
        for (int i = 0; i < LENGTH; i++) {
            mPaint.setColor(randomColor(random));
            String c = String.valueOf(CHARS.charAt(random.nextInt(CHARS.length())));
            // Math.max(1, ...) keeps nextInt's bound positive when the height is under 5.
            canvas.drawText(c, step * i + step * 0.2f, height * 0.7f + random.nextInt(Math.max(1, height / 5)), mPaint);
        }
        mPaint.setStrokeWidth(2);
        for (int i = 0; i < 3; i++) {
            mPaint.setColor(randomColor(random));
            // The +1 keeps nextInt's bound positive even when the view has zero size.
            canvas.drawLine(random.nextInt(width + 1), random.nextInt(height + 1),
                    random.nextInt(width + 1), random.nextInt(height + 1), mPaint);
        }
    }

    private static int randomColor(Random random) {
        // Each channel stays below 160, keeping text and lines darker than the light gray
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
