/*
 * Hosts the game on a full-screen canvas. start shares the key array with Screen, shows a splash
 * screen and runs the loop on a new thread. Each frame the loop updates and synchronously repaints
 * the current Screen, with a frame length of at least 40 ms. Key and pointer callbacks turn device
 * input into the shared key slots, direction flags and touch fields that screens poll in update.
 * paint draws the current screen, then its two soft-key labels along the bottom edge.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Set by start; initScreens reads the display size through it, so start must run before
     * initScreens.
     */
    static GameCanvas instance;
    private static boolean running;
    private static boolean started;
    static int width;
    static int height;
    private static int FRAME_DELAY = 40;
    /**
     * Shared as Screen.keys. Slots are 0 up, 1 down, 2 left, 3 right, 4 fire, 5 key 0, 6 left soft
     * key and 7 right soft key; slot 8 is never written here.
     */
    private static boolean[] keyStates = new boolean[9];
    /**
     * The screen that run updates and paint draws; Screen.show replaces it. Nothing is drawn or
     * updated while it is null.
     */
    static Screen currentScreen;
    static EggGame gameScreen;
    static MenuScreen2 menuScreen;
    static HighScoreScreen highScoreScreen;
    static MenuScreen promptScreen;
    static HelpScreen helpScreen;
    private long startTime;
    private long frameTime;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    /**
     * Assets.loadAll runs before any screen is built because the constructors use loaded assets.
     * MenuScreen2 is built first and creates EggGame.background and EggGame.sprites.
     */
    public static void initScreens() {
        width = instance.getWidth();
        height = instance.getHeight();
        Assets.loadAll();
        menuScreen = new MenuScreen2();
        gameScreen = new EggGame();
        highScoreScreen = new HighScoreScreen();
        promptScreen = new MenuScreen();
        helpScreen = new HelpScreen();
    }

    public final void paint(Graphics graphics) {
        if (currentScreen != null) {
            currentScreen.paint(graphics);
            // Clears any translation the screen left on the Graphics, so the labels land in
            // absolute coordinates.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            // Labels sit 16 px above the bottom and 8 px in from each side. Screens 240 px or
            // wider use the large font, narrower ones the small font. A null label is skipped.
            if (width >= 240) {
                if (currentScreen.leftLabel != null) {
                    Assets.largeFont.drawText(currentScreen.leftLabel, 8, height - 16, 0,
                                              graphics);
                }
                if (currentScreen.rightLabel != null) {
                    Assets.largeFont.drawText(currentScreen.rightLabel, width - 8, height - 16, 1,
                                              graphics);
                }
            } else {
                if (currentScreen.leftLabel != null) {
                    Assets.smallFont.drawText(currentScreen.leftLabel, 8, height - 16, 0,
                                              graphics);
                }
                if (currentScreen.rightLabel != null) {
                    Assets.smallFont.drawText(currentScreen.rightLabel, width - 8, height - 16, 1,
                                              graphics);
                }
            }
        }
    }

    public final void run() {
        frameTime = 0L;
        while (running) {
            try {
                // The time measured after painting sets the sleep: 15 ms of work leaves a 25 ms
                // sleep, and 40 ms or more skips it.
                startTime = System.currentTimeMillis();
                Thread.yield();
                if (currentScreen != null) {
                    currentScreen.update();
                    repaint();
                    // Waits for the repaint to finish, so the measured frame time includes
                    // painting.
                    serviceRepaints();
                }
                frameTime = System.currentTimeMillis() - startTime;
                if (frameTime < FRAME_DELAY) {
                    try {
                        Thread.sleep(FRAME_DELAY - frameTime);
                    } catch (InterruptedException ignored) {}
                }
            } catch (Exception ex) {
                // An exception in one frame is printed and the loop goes on.
                ex.printStackTrace();
            }
        }
    }

    /**
     * run finishes its current frame and then exits.
     */
    public static void stop() {
        GameCanvas.running = false;
    }

    /**
     * Digits 2, 4, 6 and 8 and the letters E, S, F and X (either case) set a slot plus the
     * matching Screen direction flag. keyReleased never clears those flags, so screens reset them.
     * Digit 5 and D act as fire. Other codes go through getGameAction, and only codes with no game
     * action reach the soft-key checks and onKey.
     */
    protected final void keyPressed(int keyCode) {
        /*
         * Handle keys which cannot be determined by getGameAction()
         from custom keyCode */
        switch (keyCode) {
            case KEY_NUM0: keyStates[5] = true;
                           break;
            case KEY_NUM2:
            case 69:  // 'E'
            case 101: // 'e'
                              keyStates[0] = true;
                              Screen.up = true;
                              break;
            case KEY_NUM4:
            case 83:  // 'S'
            case 115: // 's'
                              keyStates[2] = true;
                              Screen.left = true;
                              break;
            case KEY_NUM5:
            case 68:  // 'D'
            case 100: // 'd'
                              keyStates[4] = true;
                              break;
            case KEY_NUM6:
            case 70:  // 'F'
            case 102: // 'f'
                              keyStates[3] = true;
                              Screen.right = true;
                              break;
            case KEY_NUM8:
            case 88:  // 'X'
            case 120: // 'x'
                              keyStates[1] = true;
                              Screen.down = true;
                              break;

            default:
                switch (getGameAction(keyCode)) {
                    case Canvas.UP:
                        keyStates[0] = true;
                        Screen.up = true;
                        break;
                    case Canvas.LEFT:
                        keyStates[2] = true;
                        Screen.left = true;
                        break;
                    case Canvas.DOWN:
                        keyStates[1] = true;
                        Screen.down = true;
                        break;
                    case Canvas.RIGHT:
                        keyStates[3] = true;
                        Screen.right = true;
                        break;
                    case Canvas.FIRE:
                        keyStates[4] = true;
                        break;

                    default: {
                        // soft keys
                        switch (keyCode) {
                            // Soft keys arrive as negative codes: -6 and -21 set slot 6, while -7
                            // and -22 set slot 7.
                            case -22:
                            case -7:
                                Screen.keys[7] = true;
                                break;
                            case -21:
                            case -6:
                                Screen.keys[6] = true;
                                break;
                            case KEY_NUM0:
                                Screen.keys[5] = true;
                                break;

                            default:
                                break;
                        }
                    }
                    // Needs a non-null currentScreen.
                    currentScreen.onKey(keyCode);
                }
                break;
        }
    }

    /**
     * Clears only the key slots; the direction flags stay set, and onKey is not called on release.
     */
    protected final void keyReleased(int keyCode) {
        /*
         * Handle keys which cannot be determined by getGameAction()
         from custom keyCode */
        switch (keyCode) {
            case KEY_NUM0: keyStates[5] = false;
                           break;
            case KEY_NUM2:
            case 69:  // 'E'
            case 101: // 'e'
                              keyStates[0] = false;
                              break;
            case KEY_NUM4:
            case 83:  // 'S'
            case 115: // 's'
                              keyStates[2] = false;
                              break;
            case KEY_NUM5:
            case 68:  // 'D'
            case 100: // 'd'
                              keyStates[4] = false;
                              break;
            case KEY_NUM6:
            case 70:  // 'F'
            case 102: // 'f'
                              keyStates[3] = false;
                              break;
            case KEY_NUM8:
            case 88:  // 'X'
            case 120: // 'x'
                              keyStates[1] = false;
                              break;
            default: {
                switch (getGameAction(keyCode)) {
                    case Canvas.UP:
                        keyStates[0] = false;
                        break;
                    case Canvas.LEFT:
                        keyStates[2] = false;
                        break;
                    case Canvas.DOWN:
                        keyStates[1] = false;
                        break;
                    case Canvas.RIGHT:
                        keyStates[3] = false;
                        break;
                    case Canvas.FIRE:
                        keyStates[4] = false;
                        break;

                    default: {
                        // soft keys
                        switch (keyCode) {
                            case -22:
                            case -7:
                                Screen.keys[7] = false;
                                break;
                            case -21:
                            case -6:
                                Screen.keys[6] = false;
                                break;
                            case KEY_NUM0:
                                Screen.keys[5] = false;
                                break;
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Methods to process touch events
     */
    protected final void pointerPressed(int x, int y) {
        // State 1 means a finger is down at touchX, touchY. A screen marks it handled with 2, and
        // a drag re-arms 1 at the new position.
        Screen.touchX = x;
        Screen.touchY = y;
        Screen.touchState = 1;
    }

    protected final void pointerDragged(int x, int y) {
        Screen.touchX = x;
        Screen.touchY = y;
        Screen.touchState = 1;
    }

    protected final void pointerReleased(int x, int y) {
        // A release in the bottom 16 px strip acts as a soft key and cancels the touch. The
        // leftmost 32 px set slot 6 and the rightmost 32 px set slot 7. On a 240 px wide screen, x
        // 220 sets slot 7 and x 100 sets neither.
        if (y > height - 16) {
            if (x < 32) {
                Screen.keys[6] = true;
            }
            if (x > width - 32) {
                Screen.keys[7] = true;
            }
            Screen.touchState = 0;
            return;
        }
        // Any other release is reported as state 3, a tap at this point.
        Screen.touchX = x;
        Screen.touchY = y;
        Screen.touchState = 3;
    }

    protected final void sizeChanged(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
    }

    public final void start() {
        // Callbacks and screens now write and read one array.
        Screen.keys = keyStates;
        instance = this;
        running = true;
        started = false;
        new SplashScreen().show();
        new Thread(this).start();
    }
}
