/*
 * Draws single frames from a strip of equal frames stacked vertically in one image, with frame i
 * starting i * frameHeight px down.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    public int frameWidth;
    public int frameHeight;
    private int frameCount;
    private Image image;
    private int[] frameOffsets;
    private int imageHeight;

    public SpriteSheet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        imageHeight = image.getHeight();
        // Rows that don't fill a whole frame are dropped: an image 100 px high with 25 px frames
        // gives 4 frames.
        frameCount = imageHeight / frameHeight;
        frameOffsets = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frameOffsets[i] = i * frameHeight;
        }
    }

    /**
     * Indexes outside 0 to frameCount - 1 draw nothing.
     */
    public final void drawFrame(int frame, int x, int y, int anchor, Graphics graphics) {
        if (frame >= 0 && frame < frameCount) {
            graphics.drawRegion(image, 0, frameOffsets[frame], frameWidth, frameHeight, 0, x, y, anchor);
        }
    }
}
