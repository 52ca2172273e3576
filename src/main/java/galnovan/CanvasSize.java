/*
 * Immutable width and height pair that DrawActivity stores in CanvasPresets as a canvas size.
 */
package galnovan;

public class CanvasSize {
    private final int width, height;

    public CanvasSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
