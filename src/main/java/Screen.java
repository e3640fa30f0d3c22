/*
 * Base for every screen the loop drives. Subclasses paint and update each frame and share static
 * input state written by GameCanvas callbacks.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen
{

    public Screen()
    {
    }

    public abstract void paint(Graphics graphics);

    public void onKey(int key)
    {
    }

    public void update()
    {
    }

    static void clearKeys()
    {
        for(int i = 0; i < keys.length; i++)
            keys[i] = false;

    }

    public void show()
    {
        GameCanvas.currentScreen = this;
    }

    public static boolean keys[];
    static int touchX;
    static int touchY;
    /**
     * 0 idle, 1 pressed or dragged, 2 press handled, 3 released as a tap.
     */
    static int touchState;
    public String leftLabel;
    public String rightLabel;
    public static boolean up = false;
    public static boolean down = false;
    public static boolean left = false;
    public static boolean right = false;
}
