/*
 * Drives the whole game through its screens from inside MicroEmulator. Each test first calls
 * phone, which returns true outside and false inside: the outer run boots the MIDlet and calls the
 * same method again through the MIDlet's loader, then returns. The inner run stops the game loop
 * and moves the game itself with frames, key presses and pointer calls. It reads and sets private
 * state by reflection. newPhone wipes the record-store files before each test, and a test that
 * calls phone twice boots twice over the same files: the first boot saves state and the second
 * checks that it was kept.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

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
    /**
     * The default properties given to Headless as the jad; smsToABadAddressFails passes its own
     * file instead.
     */
    static final String MANIFEST = "target/classes/META-INF/MANIFEST.MF";

    @Before
    public void newPhone() {
        // Record stores live as files under this directory, so deleting it means each test starts
        // with none, e.g. loadBytes("EggSave") is null until the game saves.
        delete(new File("target/phone"));
    }

    /**
     * Children are deleted before the directory itself, since a directory that still holds files
     * is not removed; listFiles gives null for a plain file or a missing path, which the loop
     * guard allows for.
     */
    static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /** Outside the phone: starts the game and runs the test in it, then true. Inside: false. */
    static boolean phone(String test, String jad) throws Throwable {
        // Inside, GameTest was loaded by a MIDletClassLoader, so this check tells the two runs
        // apart and keeps the inner call from booting another emulator.
        if (GameTest.class.getClassLoader().getClass().getName().equals(MIDletClassLoader.class.getName())) {
            return false;
        }
        Headless.main(new String[] { "--quiet", "--rms", "file", "--propertiesjad", jad, "CMidlet" });
        // A fresh copy of GameTest is loaded through the MIDlet's own loader, so its static
        // references to GameCanvas, EggGame and the rest resolve to the classes the running MIDlet
        // uses.
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        Class inside = loader.loadClass("GameTest");
        try {
            inside.getMethod(test).invoke(inside.newInstance());
        } catch (InvocationTargetException e) {
            // The reflective wrapper is unwrapped so that an assertion failing inside is reported
            // as itself.
            throw e.getCause();
        } finally {
            // The inner GameCanvas is stopped whether the test passed or failed, so its loop does
            // not keep running after the test.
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
        // Created once and sized to the canvas; every later frame paints into this offscreen
        // image.
        if (screen == null) {
            screen = Image.createImage(GameCanvas.width, GameCanvas.height).getGraphics();
        }
        for (int i = 0; i < n; i++) {
            // currentScreen is read again each frame, so a screen change made by one update is
            // painted and updated from the next frame on.
            GameCanvas.currentScreen.update();
            GameCanvas.instance.paint(screen);
        }
    }

    static void key(int code) {
        // The key is held for exactly one update before it is released.
        GameCanvas.instance.keyPressed(code);
        frames(1);
        GameCanvas.instance.keyReleased(code);
    }

    static void keys(int code, int times) {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    /**
     * The keypad codes are the character codes of the digits 5, 4, 6, 2 and 8 and of '*'.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = 53, LEFT = 52, RIGHT = 54, UP = 50, DOWN = 56, STAR = 42;

    static void waitFor(String what, Condition condition) throws Exception {
        // The condition is polled every 20 ms up to 500 times, about ten seconds, and then
        // asserted, so one that is never met fails with the message what instead of hanging.
        for (int i = 0; i < 500 && !condition.met(); i++) {
            Thread.sleep(20);
        }
        assertTrue(what, condition.met());
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /** SEND or PLAY, once the first screen shows. */
    static void choose(Command command) throws Exception {
        waitFor("the first screen", new Condition() {
            public boolean met() {
                return GameDisplay.instance.isShown();
            }
        });
        // The command is sent straight to the form's listener, without going through the
        // emulator's soft keys.
        GameDisplay.instance.commandAction(command, GameDisplay.instance);
    }

    /** PLAY on the first screen; the game loop is then stopped and frames are run by the test. */
    static void play() throws Exception {
        choose(GameDisplay.instance.play);
        // The canvas's own loop is stopped, and the sleep gives it time to end, so from here on
        // only frames() moves the game.
        GameCanvas.stop();
        Thread.sleep(100);
    }

    /** From the first screen to the main menu, its intro played, with the sound on or off. */
    static void toMenu(boolean sound) throws Exception {
        play();
        // Fifty frames reach the sound prompt, where the left soft key turns the sound on and the
        // right one leaves it off; then 300 frames play out the menu intro.
        frames(50);
        key(sound ? SOFT_LEFT : SOFT_RIGHT);
        frames(300);
    }

    static EggGame game() {
        // blockGrid, itemGrid and score are read from EggGame.class as static fields, while
        // cannonX, shot and the like are read from this instance.
        return GameCanvas.gameScreen;
    }

    /** NEW GAME, then STRAIGHT (mode 0) or SLANTING (mode 1), from the main menu. */
    static void newGame(int mode) {
        key(FIRE);
        keys(DOWN, mode);
        key(FIRE);
    }

    /** Pause, then MAIN MENU, which saves the game. */
    static void pauseToMainMenu() {
        // STAR opens the pause menu on its first item, resume, so DOWN then FIRE picks MAIN MENU.
        key(STAR);
        key(DOWN);
        key(FIRE);
    }

    /** A board that scrolls slowly: rows 0 to lastRow of colour 1, the rest empty. */
    static int[][] board(int lastRow) throws Exception {
        // Both grids are private and static; every cell of rows 0 to lastRow gets colour 1 and all
        // items are cleared.
        int[][] grid = (int[][]) get(EggGame.class, "blockGrid");
        byte[][] items = (byte[][]) get(EggGame.class, "itemGrid");
        for (int r = 0; r < grid.length; r++) {
            for (int c = 0; c < grid[r].length; c++) {
                grid[r][c] = r <= lastRow ? 1 : 0;
                items[r][c] = 0;
            }
        }
        set(EggGame.class, "scrollY", new Integer(-120));
        // The live array is returned, so the callers edit the board in place.
        return grid;
    }

    /** The egg of the colour lands at the cell: EggGame.shootBlock. */
    static void land(int colour, int row, int col) throws Exception {
        ((Ball) get(game(), "shot")).block = colour;
        // The private shootBlock is called by reflection, so a landing is tested without flying a
        // shot; the shot's colour is set just before it.
        Method shootBlock = EggGame.class.getDeclaredMethod("shootBlock", new Class[] { int.class, int.class });
        shootBlock.setAccessible(true);
        shootBlock.invoke(game(), new Object[] { new Integer(row), new Integer(col) });
    }

    static int score() throws Exception {
        return number(EggGame.class, "score");
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    static int number(Object owner, String name) throws Exception {
        return ((Integer) get(owner, name)).intValue();
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    static Field field(Object owner, String name) throws Exception {
        // A Class owner gives its static field and any other owner its instance field;
        // getDeclaredField sees only the class's own fields, and setAccessible opens private ones.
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
        choose(GameDisplay.instance.play);
        // Checked at once after PLAY, before any frame has run.
        assertTrue(GameCanvas.currentScreen instanceof SplashScreen);
        waitFor("the sound prompt", new Condition() {
            public boolean met() {
                // The null check matters because both values may still be null before the prompt
                // is made.
                return GameCanvas.currentScreen == GameCanvas.promptScreen && GameCanvas.promptScreen != null;
            }
        });
        assertEquals(Strings.yesLabel, GameCanvas.promptScreen.leftLabel);
        // The game loop is still running here, so it handles the key itself; it is stopped only
        // once the menu shows.
        GameCanvas.instance.keyPressed(SOFT_LEFT);
        waitFor("the main menu", new Condition() {
            public boolean met() {
                return GameCanvas.currentScreen == GameCanvas.menuScreen;
            }
        });
        assertFalse(CMidlet.soundMuted);
        GameCanvas.stop();
        Thread.sleep(100);
        // The intro is still playing on arrival and has ended after 300 frames.
        assertEquals(Boolean.TRUE, get(GameCanvas.menuScreen, "introPlaying"));
        frames(300);
        assertEquals(Boolean.FALSE, get(GameCanvas.menuScreen, "introPlaying"));
    }

    @Test
    public void smsSentStartsTheGame() throws Throwable {
        if (phone("smsSentStartsTheGame")) {
            return;
        }
        choose(GameDisplay.instance.send);
        waitFor("the SMS sent", new Condition() {
            public boolean met() {
                return GameDisplay.smsStatus == 5;
            }
        });
        // Either screen is accepted, because the game may have moved past the splash by the time
        // the status reads 5.
        assertTrue(GameCanvas.currentScreen instanceof SplashScreen || GameCanvas.promptScreen != null);
    }

    @Test
    public void newGameBreaksScoresAndDrops() throws Throwable {
        if (phone("newGameBreaksScoresAndDrops")) {
            return;
        }
        toMenu(false);
        newGame(0);
        assertSame(game(), GameCanvas.currentScreen);
        frames(30);
        int[][] grid = (int[][]) get(EggGame.class, "blockGrid");
        // Thirty frames bring rows in from the top, so row 9 is filled before board() replaces the
        // grid.
        assertTrue("rows scrolled in", grid[9][0] > 0);
        board(11);
        // The shot of colour 2 lands below this pair, making three of a colour that break.
        grid[12][4] = grid[13][4] = 2;
        grid[12][5] = 3; // joined to the top
        grid[14][5] = 3; // hangs from the pair
        set(game(), "heldBlock", new Integer(2));
        key(RIGHT);
        // RIGHT moves the cannon to x 68 and LEFT moves it back, so the shot leaves from the
        // starting column.
        assertEquals(68, number(game(), "cannonX"));
        key(LEFT);
        key(FIRE);
        frames(20);
        // Three eggs break and the colour-3 egg at (14, 5) falls with them, for a score of 9; the
        // colour-3 egg at (12, 5) stays because it is joined to the top.
        assertEquals(9, score());
        assertEquals(0, grid[12][4] + grid[13][4] + grid[14][4]);
        assertEquals(0, grid[14][5]);
        assertEquals(3, grid[12][5]);
    }

    @Test
    public void pauseResumesAndSavesToMainMenu() throws Throwable {
        if (phone("pauseResumesAndSavesToMainMenu")) {
            return;
        }
        toMenu(false);
        newGame(0);
        frames(10);
        key(STAR);
        assertSame(GameCanvas.menuScreen, GameCanvas.currentScreen);
        key(FIRE);
        assertSame(game(), GameCanvas.currentScreen);
        // The left soft key leaves the game for the menu without saving, so there is no save yet.
        key(SOFT_LEFT);
        assertSame(GameCanvas.menuScreen, GameCanvas.currentScreen);
        assertNull(Assets.loadBytes("EggSave"));
        key(DOWN);
        key(FIRE);
        assertSame(GameCanvas.menuScreen, GameCanvas.currentScreen);
        // MAIN MENU from the pause menu writes the save and shows the main menu.
        assertNotNull(Assets.loadBytes("EggSave"));
        assertEquals(Strings.MAIN_MENU, number(GameCanvas.menuScreen, "currentMenu"));
    }

    @Test
    public void loadGameContinuesAfterRestart() throws Throwable {
        // The first boot finds no save, plays a slanting game, sets the score to 1234 and saves by
        // pausing to the main menu; the second boot loads it.
        if (phone("loadGameContinuesAfterRestart") && phone("loadGameContinuesAfterRestart")) {
            return;
        }
        toMenu(false);
        byte[] saved = Assets.loadBytes("EggSave");
        if (saved == null) {
            newGame(1);
            frames(40);
            set(EggGame.class, "score", new Integer(1234));
            pauseToMainMenu();
            return;
        }
        // With a save present, LOAD GAME is listed, so one DOWN reaches it.
        key(DOWN);
        key(FIRE);
        assertSame(game(), GameCanvas.currentScreen);
        assertEquals(1234, score());
        game().saveGame();
        // Saving the loaded game again gives the same bytes, so loading restores everything the
        // save holds.
        assertArrayEquals(saved, Assets.loadBytes("EggSave"));
    }

    @Test
    public void highScoreAtGameOverIsKept() throws Throwable {
        if (phone("highScoreAtGameOverIsKept") && phone("highScoreAtGameOverIsKept")) {
            return;
        }
        toMenu(false);
        // First boot: rows to 18 end the game with score 77, which takes place 0 on an empty
        // table. Second boot: the table has kept it.
        if (Assets.loadBytes("EggHS") == null) {
            newGame(0);
            frames(5);
            board(18);
            set(EggGame.class, "score", new Integer(77));
            frames(120);
            assertSame(GameCanvas.highScoreScreen, GameCanvas.currentScreen);
            assertEquals(0, number(GameCanvas.highScoreScreen, "highlightScore"));
            key(SOFT_RIGHT);
            assertSame(GameCanvas.menuScreen, GameCanvas.currentScreen);
            return;
        }
        keys(DOWN, 1); // LOAD GAME is passed over: there is no save
        key(FIRE);
        assertSame(GameCanvas.highScoreScreen, GameCanvas.currentScreen);
        assertEquals(77, ((int[]) get(GameCanvas.highScoreScreen, "scores"))[0]);
    }

    @Test
    public void settingsSwitchLanguageAndKeepIt() throws Throwable {
        if (phone("settingsSwitchLanguageAndKeepIt") && phone("settingsSwitchLanguageAndKeepIt")) {
            return;
        }
        toMenu(true);
        if (Assets.loadBytes("EggCfg") == null) {
            // The game starts in language 1; the second boot finds language 0 kept in EggCfg.
            assertEquals(1, Strings.language);
            // With no save, the cursor skips LOAD GAME, so two DOWNs reach item 3, SETTINGS.
            keys(DOWN, 2);
            key(FIRE);
            assertEquals("C\u1ea4U H\u00ccNH", Strings.menuItems[Strings.MAIN_MENU][3]);
            key(FIRE); // VOLUME
            // With the sound on from toMenu(true), the first FIRE on VOLUME mutes it and the
            // second turns it back on.
            assertTrue(CMidlet.soundMuted);
            key(FIRE);
            assertFalse(CMidlet.soundMuted);
            key(DOWN);
            key(FIRE); // LANGUAGE
            // Switching language renames the menus and also the labels of the prompt and game
            // screens.
            assertEquals("SETTINGS", Strings.menuItems[Strings.MAIN_MENU][3]);
            assertEquals("YES", GameCanvas.promptScreen.leftLabel);
            assertEquals("MENU", game().leftLabel);
            key(DOWN);
            key(FIRE); // BACK
            assertEquals(Strings.MAIN_MENU, number(GameCanvas.menuScreen, "currentMenu"));
            return;
        }
        assertEquals(0, Strings.language);
        assertEquals("HELP", Strings.menuItems[Strings.MAIN_MENU][4]);
    }

    @Test
    public void helpPagesAndBack() throws Throwable {
        if (phone("helpPagesAndBack")) {
            return;
        }
        toMenu(false);
        keys(DOWN, 3);
        key(FIRE);
        assertSame(GameCanvas.helpScreen, GameCanvas.currentScreen);
        key(SOFT_LEFT);
        // Each left soft key moves the page by two and wraps: 0, then 2, then 0.
        assertEquals(2, number(GameCanvas.helpScreen, "page"));
        key(SOFT_LEFT);
        assertEquals(0, number(GameCanvas.helpScreen, "page"));
        key(SOFT_RIGHT);
        assertSame(GameCanvas.menuScreen, GameCanvas.currentScreen);
    }

    /**
     * Set by the listener in the outer copy of this class, which the outer run polls after the
     * inner run ends.
     */
    static String requested;

    @Test
    public void moreGamesAsksThePhoneToOpenThePage() throws Throwable {
        if (requested == null && !GameTest.class.getClassLoader().getClass().getName().endsWith("MIDletClassLoader")) {
            // The listener is added once, outside the phone, and records the text of the message
            // the emulator shows when the MIDlet asks it to open a page.
            org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
                public void showMessage(int level, String title, String text, Throwable throwable) {
                    requested = text;
                }
            });
        }
        if (phone("moreGamesAsksThePhoneToOpenThePage")) {
            // Polls for up to about two seconds.
            for (int i = 0; i < 100 && requested == null; i++) {
                Thread.sleep(20);
            }
            assertTrue(requested, requested.endsWith("http://wap.bluefield.example/"));
            return;
        }
        toMenu(false);
        keys(DOWN, 4);
        key(FIRE);
    }

    @Test
    public void exitAsksThenEnds() throws Throwable {
        if (phone("exitAsksThenEnds")) {
            // After the exit is confirmed, the emulator's current MIDlet is no longer CMidlet.
            assertNotEquals("CMidlet", MIDletBridge.getCurrentMIDlet().getClass().getName());
            return;
        }
        toMenu(false);
        keys(DOWN, 5);
        key(FIRE);
        assertSame(GameCanvas.promptScreen, GameCanvas.currentScreen);
        // The right soft key backs out of the prompt; FIRE opens it again and the left soft key
        // confirms.
        key(SOFT_RIGHT);
        assertSame(GameCanvas.menuScreen, GameCanvas.currentScreen);
        key(FIRE);
        key(SOFT_LEFT);
    }

    @Test
    public void musicPlaysOnlyWithTheSoundOn() throws Throwable {
        if (phone("musicPlaysOnlyWithTheSoundOn")) {
            return;
        }
        toMenu(false);
        Player player = (Player) get(CMidlet.class, "player");
        // With the sound off, track 0 is selected but not playing; turning the sound on starts it,
        // and a new game switches to track 1.
        assertEquals(0, number(CMidlet.class, "currentTrack"));
        assertTrue(player.getState() != Player.STARTED);
        keys(DOWN, 2);
        key(FIRE);
        key(FIRE); // VOLUME on
        assertEquals(Player.STARTED, player.getState());
        keys(DOWN, 2);
        key(FIRE); // BACK, to SETTINGS
        keys(UP, 2);
        newGame(0);
        assertEquals(1, number(CMidlet.class, "currentTrack"));
        assertEquals(Player.STARTED, ((Player) get(CMidlet.class, "player")).getState());
    }

    // ---- the rules the jobs rest on

    @Test
    public void honeycombNeighboursAndGroupsOfThree() throws Throwable {
        if (phone("honeycombNeighboursAndGroupsOfThree")) {
            return;
        }
        toMenu(false);
        newGame(0);
        // an even row's diagonal neighbours are in columns c - 1 and c, an odd row's in c and c + 1
        assertTrue(breaks(14, 4, new int[] { 13, 3, 12, 3 }));
        assertFalse(breaks(14, 4, new int[] { 13, 5, 12, 5 }));
        // (13, 4) is on an odd row, so it touches (12, 4) and (12, 5), and (12, 6) sits beside
        // (12, 5); (12, 3) touches neither.
        assertTrue(breaks(13, 4, new int[] { 12, 5, 12, 6 }));
        assertFalse(breaks(13, 4, new int[] { 12, 3, 12, 2 }));
        // two of a colour stay
        assertFalse(breaks(13, 4, new int[] { 12, 4 }));
    }

    /** Whether an egg of colour 2 landing at the cell breaks, beside eggs of colour 2 at the cells given. */
    static boolean breaks(int row, int col, int[] cells) throws Exception {
        int[][] grid = board(11);
        for (int i = 0; i < cells.length; i += 2) {
            grid[cells[i]][cells[i + 1]] = 2;
        }
        land(2, row, col);
        // A cleared landing cell means the group broke.
        return grid[row][col] == 0;
    }

    @Test
    public void specialEggsMultiplyTheScore() throws Throwable {
        if (phone("specialEggsMultiplyTheScore")) {
            return;
        }
        toMenu(false);
        newGame(0);
        int[] powerUps = { 2, 4, 3 };
        // Three eggs break each time for 9, and each item's factor multiplies with those before
        // it: 9 × 2 = 18, then 9 × 2 × 4 = 72, then 9 × 2 × 4 × 3 = 216.
        int[] added = { 9 * 2, 9 * 2 * 4, 9 * 2 * 4 * 3 };
        for (int i = 0; i < powerUps.length; i++) {
            int[][] grid = board(11);
            grid[12][4] = grid[12][5] = 2;
            ((byte[][]) get(EggGame.class, "itemGrid"))[12][4] = (byte) powerUps[i];
            int before = score();
            land(2, 13, 4);
            assertEquals(added[i], score() - before);
        }
    }

    @Test
    public void gameOverOnlyPastTheRedLine() throws Throwable {
        if (phone("gameOverOnlyPastTheRedLine")) {
            return;
        }
        toMenu(false);
        newGame(0);
        frames(5);
        // Rows filled to 17 leave the game running for 120 frames; rows filled to 18 end it and
        // open the high-score screen.
        board(17);
        frames(120);
        assertTrue(EggGame.running);
        board(18);
        frames(120);
        assertFalse(EggGame.running);
        assertSame(GameCanvas.highScoreScreen, GameCanvas.currentScreen);
    }

    @Test
    public void addScoreTakesItsPlace() throws Throwable {
        if (phone("addScoreTakesItsPlace")) {
            return;
        }
        toMenu(false);
        HighScoreScreen highScores = GameCanvas.highScoreScreen;
        int[] scores = (int[]) get(highScores, "scores");
        System.arraycopy(new int[] { 50, 40, 30, 20, 10 }, 0, scores, 0, 5);
        // Scores stay in falling order and the lowest is dropped; highlightScore is the new
        // score's place, or -1 when the score is too low to enter, as with 25.
        highScores.addScore(60);
        assertArrayEquals(new int[] { 60, 50, 40, 30, 20 }, scores);
        assertEquals(0, number(highScores, "highlightScore"));
        highScores.addScore(35);
        assertArrayEquals(new int[] { 60, 50, 40, 35, 30 }, scores);
        assertEquals(3, number(highScores, "highlightScore"));
        highScores.addScore(25);
        assertArrayEquals(new int[] { 60, 50, 40, 35, 30 }, scores);
        assertEquals(-1, number(highScores, "highlightScore"));
        byte[] kept = Assets.loadBytes("EggHS");
        // Five scores at four bytes each; byte 15 is the low byte of the fourth score, 35, so each
        // score is written high byte first.
        assertEquals(20, kept.length);
        assertEquals(35, kept[15]); // the fourth score, as written last
        // a score line of the SCORE menu: the mode, then the score in three bytes, high to low
        byte[] line = new byte[97];
        line[93] = 0x01;
        // 0x01 × 65536 + 0x86 × 256 + 0xa0 = 65536 + 34304 + 160 = 100000; the mode byte is left
        // at 0, which gives the first PLAY_MENU label.
        line[94] = (byte) 0x86;
        line[95] = (byte) 0xa0;
        Assets.saveBytes(line, "line0");
        GameCanvas.menuScreen.openMenu(Strings.SCORE_MENU, 0);
        assertEquals(Strings.menuItems[Strings.PLAY_MENU][0] + ": 100000", Strings.menuItems[Strings.SCORE_MENU][0]);
    }

    @Test
    public void straightShotAfterSlantingGoesStraightUp() throws Throwable {
        if (phone("straightShotAfterSlantingGoesStraightUp")) {
            return;
        }
        toMenu(false);
        newGame(1);
        frames(10);
        keys(LEFT, 3);
        key(FIRE);
        frames(1);
        // The Ball read here in the slanting game is checked again after the straight shot, so the
        // test covers state carried from one game to the next.
        Ball shot = (Ball) get(game(), "shot");
        assertTrue(shot.dx < 0);
        frames(30);
        pauseToMainMenu();
        newGame(0);
        frames(10);
        key(FIRE);
        frames(1);
        assertEquals(0, shot.dx);
        assertEquals(0, ((Ball) get(game(), "previewShot")).dx);
    }

    @Test
    public void touchMovesAimsAndFires() throws Throwable {
        if (phone("touchMovesAimsAndFires")) {
            return;
        }
        toMenu(false);
        newGame(0);
        frames(10);
        GameCanvas.instance.pointerPressed(100, 150);
        frames(1);
        // The cannon's x follows the touch: 100 - 20 - 11 = 69; releasing at 50 fires, and the
        // shot starts at 50 - 20 - 11 = 19.
        assertEquals(100 - 20 - 11, number(game(), "cannonX"));
        GameCanvas.instance.pointerReleased(50, 150);
        frames(8);
        assertEquals(50 - 20 - 11, ((Ball) get(game(), "shot")).x);
        pauseToMainMenu();
        newGame(1);
        // The touch is 50 pixels left of and above the cannon, so angle(-50, -50) gives 225.
        GameCanvas.instance.pointerPressed(41, 141); // 50 left of and 50 above the cannon
        frames(1);
        assertEquals(225, number(game(), "aimAngle"));
    }

    @Test
    public void theDropperCanBeShotDown() throws Throwable {
        if (phone("theDropperCanBeShotDown")) {
            return;
        }
        toMenu(false);
        newGame(0);
        frames(5);
        board(11);
        set(game(), "chargeTimer", new Integer(1000));
        frames(1);
        Ball dropper = (Ball) get(game(), "dropper");
        assertTrue(dropper.block > 0);
        Ball shot = (Ball) get(game(), "shot");
        shot.block = 2;
        shot.x = dropper.x;
        shot.y = dropper.y;
        // The shot is placed on the dropper and left still, so the next frame's check hits it,
        // clears its egg and counts one combo.
        shot.dx = shot.dy = 0;
        frames(1);
        assertEquals(0, dropper.block);
        assertEquals(1, number(game(), "combo"));
    }

    @Test
    public void smsToABadAddressFails() throws Throwable {
        File jad = File.createTempFile("bad", ".jad");
        jad.deleteOnExit();
        java.io.FileWriter writer = new java.io.FileWriter(jad);
        // Only the SMS properties are given, so the send fails with status 6, while the form stays
        // shown and PLAY still works.
        writer.write("SMS-Address: 5550100\nSMS-Text: HI\n");
        writer.close();
        if (phone("smsToABadAddressFails", jad.getPath())) {
            return;
        }
        choose(GameDisplay.instance.send);
        waitFor("the form saying so", new Condition() {
            public boolean met() {
                return "SMS NOT SENT".equals(((StringItem) GameDisplay.instance.get(0)).getText());
            }
        });
        assertEquals(6, GameDisplay.smsStatus);
        assertTrue(GameDisplay.instance.isShown());
        play();
        assertTrue(GameCanvas.currentScreen instanceof SplashScreen);
    }

    @Test
    public void ballBouncesAtBothWalls() {
        // Runs outside the emulator; dx is in 1/1024 pixel units, so -5 << 10 moves 5 pixels.
        Ball.maxX = 120;
        Ball ball = new Ball();
        ball.x = 2;
        ball.dx = -5 << 10;
        ball.move();
        // 2 - 5 = -3 mirrors off the left wall to 3, and dx flips; at the right wall, 118 + 5 =
        // 123 mirrors about 120 to 117.
        assertEquals(3, ball.x);
        assertEquals(5 << 10, ball.dx);
        ball.x = 118;
        ball.move();
        assertEquals(117, ball.x);
        assertEquals(-5 << 10, ball.dx);
    }

    @Test
    public void angleMatchesCosAndSin() {
        // With y pointing down, 270 degrees points up: cos 0, sin -1024.
        assertEquals(0, Assets.cos(270));
        assertEquals(-1024, Assets.sin(270));
        int[] angles = { 0, 45, 90, 180, 210, 270, 330 };
        for (int i = 0; i < angles.length; i++) {
            // angle picks the degree with the largest dot product, so the scaled cos and sin of
            // each listed angle come back to it exactly.
            assertEquals(angles[i], Assets.angle(Assets.cos(angles[i]), Assets.sin(angles[i])));
        }
        assertEquals(225, Assets.angle(-50, -50));
    }

    @Test
    public void fontAnchorsAndLineBreaks() throws Throwable {
        if (phone("fontAnchorsAndLineBreaks")) {
            return;
        }
        // Fonts load inside the phone, where the image resources are found.
        Assets.loadAll();
        // The small font's glyphs are 4 wide, so each letter advances 5: A covers 4 to 7 and B
        // covers 9 to 12.
        assertEquals("....####.####.................", row("AB", 4, 0, 0, 0));
        // Right anchor at 26 starts 2 × 5 = 10 to the left, at 16; centre at 15 starts 10 / 2 = 5
        // to the left, at 10.
        assertEquals("................####.####.....", row("AB", 26, 1, 0, 0));
        assertEquals("..........####.####...........", row("AB", 15, 2, 0, 0));
        // A spacing of 1 makes the advance 6, so B starts at 10; a space draws nothing but still
        // advances, putting B at 14.
        assertEquals("....####..####................", row("AB", 4, 0, 1, 0));
        assertEquals("....####......####............", row("A B", 4, 0, 0, 0));
        assertEquals("....####......................", row("A\nB", 4, 0, 0, 0));
        // '\n' ends the line and starts the next one at the left edge, 9 + 1 = 10 rows lower, so
        // row 9 is blank and row 10 shows B.
        assertEquals("..............................", row("A\nB", 4, 0, 0, 9));
        assertEquals("....####......................", row("A\nB", 4, 0, 0, 10));
    }

    /** One row of pixels of the text drawn in the small font: '#' where a glyph is. */
    static String row(String text, int x, int anchor, int spacing, int y) {
        // Text is drawn on a black 30 × 20 image, and one row is read back; any pixel that is not
        // black counts as drawn.
        Image image = Image.createImage(30, 20);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 30, 20);
        Assets.smallFont.drawText(text, x, 0, anchor, spacing, g);
        int[] pixels = new int[30];
        image.getRGB(pixels, 0, 30, 0, y, 30, 1);
        StringBuffer row = new StringBuffer();
        for (int i = 0; i < pixels.length; i++) {
            row.append((pixels[i] & 0xffffff) == 0 ? '.' : '#');
        }
        return row.toString();
    }
}
