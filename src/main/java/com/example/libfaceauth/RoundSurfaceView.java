/*
 * A SurfaceView that clips its drawing to a rounded rectangle, with a corner radius read from XML.
 * It uses a fixed size when both preview dimensions are set and shrinks the clip to a centred
 * rectangle when both clip dimensions are set.
 */
package com.example.libfaceauth;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class RoundSurfaceView extends SurfaceView {

    private float radius = 0;
    private int previewWidth = 0;
    private int previewHeight = 0;
    public RoundSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);


        TypedArray t= context.obtainStyledAttributes(attrs,R.styleable.roundedSurfaceView);
        // getDimension returns pixels, and 4 is the value used when the attribute is absent.
        radius=t.getDimension(R.styleable.roundedSurfaceView_surfaceViewRadius,4);
        t.recycle();
    }
    private int clipWidth = 0;
    private int clipHeight = 0;

    public int getPreViewHeight(){
        return previewHeight;
    }

    public int getPreViewWidth(){
        return previewWidth;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both preview dimensions must be non-zero to override the parent's measure specs.
        if(previewWidth!=0&&previewHeight!=0){
            setMeasuredDimension(previewWidth,previewHeight);

        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }

    @Override
    public void draw(Canvas canvas) {
        // clip to a rounded rectangle, centered when a clip size is set, otherwise the whole view
        Path path = new Path();
        RectF rect;
        if(clipWidth!=0&&clipHeight!=0) {
            // Integer division centres the rectangle. In a 1080x1920 view with an 800x800 clip, it
            // spans 140,560 to 940,1360.
            rect = new RectF((getWidth()-clipWidth)/2, (getHeight()-clipHeight)/2, (getWidth()-clipWidth)/2+clipWidth, (getHeight()-clipHeight)/2+clipHeight);
        }else{
            rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        }

        path.addRoundRect(rect, this.radius, this.radius, Path.Direction.CCW);
        // INTERSECT limits everything super.draw paints to the rounded path.
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.draw(canvas);
    }
}
