import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font: one glyph a frame of the sheet, in the order of GLYPHS
 */
public final class ItemSprites {
    // '\n' breaks the line and ' ' only moves on; the sheet holds the glyphs that follow them
    private static final String GLYPHS = "\n 0123456789+-:.,?()ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "\u00c0\u00c1\u00c2\u00ca\u00cc\u00cd\u00d3\u00d4\u00d9\u00da\u00dd\u0102\u0110\u0168\u01a0\u01af"
            + "\u1ea0\u1ea2\u1ea4\u1ea6\u1eaa\u1eac\u1eae\u1eb2\u1eb6\u1ebe\u1ec0\u1ec2\u1ec6\u1ed0\u1eda\u1ede"
            + "\u1ee2\u1ee4\u1ee8\u1eee";

    private final SpriteSheet glyphs;

    public ItemSprites(SpriteSheet glyphs) {
        this.glyphs = glyphs;
    }

    public final int getHeight() {
        return glyphs.frameHeight;
    }

    /**
     * Text to glyph indices
     */
    public final byte[] loadText(String text) {
        byte[] data = new byte[text.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) GLYPHS.indexOf(text.charAt(i));
        }
        return data;
    }

    public final void drawText(String text, int x, int y, int anchor, Graphics g) {
        drawText(loadText(text), x, y, anchor, 0, g);
    }

    public final void drawText(byte[] text, int x, int y, int anchor, Graphics g) {
        drawText(text, x, y, anchor, 0, g);
    }

    /**
     * Anchor 0: x is the left edge, 1: the right edge, 2: the centre; spacing adds pixels between letters
     */
    public final void drawText(String text, int x, int y, int anchor, int spacing, Graphics g) {
        drawText(loadText(text), x, y, anchor, spacing, g);
    }

    private void drawText(byte[] text, int x, int y, int anchor, int spacing, Graphics g) {
        int advance = glyphs.frameWidth + 1 + spacing;
        int end;
        for (int start = 0; start < text.length; start = end + 1) {
            end = start;
            while (end < text.length && text[end] != 0) {
                end++;
            }
            int left = x;
            if (anchor == 1) {
                left -= (end - start) * advance;
            } else if (anchor == 2) {
                left -= (end - start) * advance / 2;
            }
            for (int i = start; i < end; i++, left += advance) {
                glyphs.drawFrame(text[i] - 2, left, y, 0, g);
            }
            y += getHeight() + 1;
        }
    }
}
