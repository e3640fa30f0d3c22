import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Each test runs in MicroEmulator as the phone runs the game: Headless starts CMidlet with the manifest's
 * properties and record stores in files under target/phone, and the test's body runs in a copy of this class
 * that the MIDlet's own class loader loads, so that it sees the game's classes as the phone runs them.
 */
public class GameTest {
    static final String MANIFEST = "target/classes/META-INF/MANIFEST.MF";

    @Before
    public void newPhone() {
        delete(new File("target/phone"));
    }

    static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /** Outside the phone: starts the game and runs the test in it, then true. Inside: false. */
    static boolean phone(String test, String jad) throws Throwable {
        if (GameTest.class.getClassLoader().getClass().getName().equals(MIDletClassLoader.class.getName())) {
            return false;
        }
        Headless.main(new String[] { "--quiet", "--rms", "file", "--propertiesjad", jad, "CMidlet" });
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        Class inside = loader.loadClass("GameTest");
        try {
            inside.getMethod(test).invoke(inside.newInstance());
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            loader.loadClass("GameCanvas").getMethod("stop").invoke(null);
        }
        return true;
    }

    static boolean phone(String test) throws Throwable {
        return phone(test, MANIFEST);
    }

    // ---- playing, inside the phone

    private static Graphics screen;

    /** The game loop's work for n frames: update, then paint. */
    static void frames(int n) {
        if (screen == null) {
            screen = Image.createImage(GameCanvas.width, GameCanvas.height).getGraphics();
        }
        for (int i = 0; i < n; i++) {
            GameCanvas.currentScreen.update();
            GameCanvas.instance.paint(screen);
        }
    }

    static void key(int code) {
        GameCanvas.instance.keyPressed(code);
        frames(1);
        GameCanvas.instance.keyReleased(code);
    }

    static void keys(int code, int times) {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = 53, LEFT = 52, RIGHT = 54, DOWN = 56, STAR = 42;

    static void waitFor(String what, Condition condition) throws Exception {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            Thread.sleep(20);
        }
        assertTrue(what, condition.met());
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /** PLAY on the first screen; the game loop is then stopped and frames are run by the test. */
    static void play() throws Exception {
        waitFor("the first screen", new Condition() {
            public boolean met() {
                return GameDisplay.instance.isShown();
            }
        });
        GameDisplay.instance.commandAction(GameDisplay.instance.play, GameDisplay.instance);
        GameCanvas.stop();
        Thread.sleep(100);
    }

    /** From the first screen to the main menu, its intro played, with the sound on or off. */
    static void toMenu(boolean sound) throws Exception {
        play();
        frames(50);
        key(sound ? SOFT_LEFT : SOFT_RIGHT);
        frames(300);
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    static Field field(Object owner, String name) throws Exception {
        Field field = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // ---- the jobs

    @Test
    public void startShowsSplashSoundPromptAndMainMenu() throws Throwable {
        if (phone("startShowsSplashSoundPromptAndMainMenu")) {
            return;
        }
        waitFor("the first screen", new Condition() {
            public boolean met() {
                return GameDisplay.instance.isShown();
            }
        });
        GameDisplay.instance.commandAction(GameDisplay.instance.play, GameDisplay.instance);
        assertTrue(GameCanvas.currentScreen instanceof SplashScreen);
        waitFor("the sound prompt", new Condition() {
            public boolean met() {
                return GameCanvas.currentScreen == GameCanvas.splashScreen && GameCanvas.splashScreen != null;
            }
        });
        assertEquals(Strings.yesLabel, GameCanvas.splashScreen.leftLabel);
        GameCanvas.instance.keyPressed(SOFT_LEFT);
        waitFor("the main menu", new Condition() {
            public boolean met() {
                return GameCanvas.currentScreen == GameCanvas.menuScreen;
            }
        });
        assertFalse(CMidlet.soundMuted);
        GameCanvas.stop();
        Thread.sleep(100);
        assertEquals(Boolean.TRUE, get(GameCanvas.menuScreen, "introPlaying"));
        frames(300);
        assertEquals(Boolean.FALSE, get(GameCanvas.menuScreen, "introPlaying"));
    }
}
