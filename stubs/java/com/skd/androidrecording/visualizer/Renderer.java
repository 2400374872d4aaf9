// Stands in for the audio visualizer library's Renderer: draws one audio buffer into a rectangle.
package com.skd.androidrecording.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class Renderer {
    public abstract void render(Canvas canvas, byte[] data, Rect rect);
}
