/**
 * Moves a ball in 10-bit fixed point, bouncing it off x = 0 and x = maxX. It also tests box
 * overlap with another ball, using a fixed 22 by 25 pixel size for both.
 */
public final class Ball {
    private static int ballWidth = 22;
    private static int ballHeight = 25;
    public static int maxX;
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int block;
    private int fracX;
    private int fracY;

    public final void reset() {
        fracX = fracY = 0;
    }

    public final void move() {
        // dx and dy are in 1/1024 px: with fracX at 0, a dx of 1536 moves x by 1 and leaves fracX
        // at 512.
        fracX += dx;
        x += fracX >> 10;
        fracX &= 1023;
        fracY += dy;
        y += fracY >> 10;
        fracY &= 1023;
        if (x < 0) {
            x = -x;
            fracX = -fracX;
            dx = -dx;
        }
        if (x > maxX) {
            // Mirrors the overshoot back inside the range: maxX 200 and x 205 give x 195. y is
            // never bounded.
            x = (maxX << 1) - x;
            fracX = -fracX;
            dx = -dx;
        }
    }

    public final boolean collidesWith(Ball other) {
        if (x + ballWidth > other.x && x < other.x + ballWidth &&
            y + ballHeight > other.y && y < other.y + ballHeight) {
            return true;
        }
        return false;
    }
}
