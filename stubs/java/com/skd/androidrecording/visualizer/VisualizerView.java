// Stands in for the audio visualizer library's VisualizerView: draws the latest audio buffer with
// each added renderer over the view's bounds.
package com.skd.androidrecording.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VisualizerView extends View {
    private final List<Renderer> renderers = new ArrayList<>();
    private byte[] buffer;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
    }

    public void updateVisualizer(byte[] buffer) {
        this.buffer = buffer;
        invalidate();
    }

    public void release() {
        renderers.clear();
        buffer = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buffer == null) {
            return;
        }
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            renderer.render(canvas, buffer, rect);
        }
    }
}
