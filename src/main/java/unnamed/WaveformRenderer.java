package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.skd.androidrecording.visualizer.Renderer;

/**
 * Draws a recording buffer (16-bit little-endian PCM) as bars across the rect: one bar per
 * {@code divisions} samples, as high as the sample's amplitude, from the top or the bottom edge.
 */
public class WaveformRenderer extends Renderer {

  private final int divisions;
  private final Paint paint;
  private final boolean top;

  public WaveformRenderer(int divisions, Paint paint, boolean top) {
    this.divisions = divisions;
    this.paint = paint;
    this.top = top;
  }

  @Override
  public void render(Canvas canvas, byte[] data, Rect rect) {
    int samples = data.length / 2;
    for (int index = 0; index < samples; index += divisions) {
      short sample = (short) ((data[2 * index] & 0xff) | (data[2 * index + 1] << 8));
      float x = rect.left + rect.width() * index / (float) samples;
      float height = Math.abs(sample) / 32768f * rect.height();
      if (top) {
        canvas.drawLine(x, rect.top, x, rect.top + height, paint);
      } else {
        canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
      }
    }
  }
}
