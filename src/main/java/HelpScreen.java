/*
 * Shows help a page at a time over the shared background. helpTexts holds title and body pairs,
 * with page indexing the title. The left soft key pages forward and the right soft key returns to
 * the menu.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen {
    private int page;
    private final int x;
    private final int y;

    public HelpScreen() {
        // Top-left corner of a centred 120 px square; a height of 320 gives y 100, since
        // subtraction binds before the shift.
        y = GameCanvas.height - 120 >> 1;
        x = GameCanvas.width - 120 >> 1;
        leftLabel = Strings.nextLabel;
        rightLabel = Strings.backLabel;
    }

    public final void paint(Graphics g) {
        g.drawImage(EggGame.background, 0, 0, 0);
        g.setColor(Assets.textColor);
        Assets.largeFont.drawText(Strings.helpTexts[page], GameCanvas.width >> 1, y, 2, 1, g);
        Assets.smallFont.drawText(Strings.helpTexts[page + 1], x, y + 20, 0, g);
    }

    public final void show() {
        super.show();
        page = 0;
    }

    public final void update() {
        if (keys[6]) {
            // Steps two entries and wraps to 0 after the last pair. Each slot is cleared once
            // handled.
            if (page < Strings.helpTexts.length - 2) {
                page += 2;
            } else {
                page = 0;
            }
            keys[6] = false;
        }
        if (keys[7]) {
            GameCanvas.menuScreen.show();
            keys[7] = false;
        }
    }
}
