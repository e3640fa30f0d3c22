/*
 * Runs a bubble-shooter style egg game on a nine-column, 22-row staggered grid whose rows scroll
 * down the screen. update advances one tick: scroll speed, the game-over countdown, grid shifts,
 * the flying shot, the cannon, the dropper, timers, the reload and input. paint draws everything
 * from the same state and also moves the visual effects. A shot lands when blockAt finds a filled
 * cell; shootBlock then places it in the last empty cell blockAt recorded, clears a matching group
 * of three or more, drops blocks cut off from row 0, and scores. The grids, score, scroll and
 * power-up state are static, and update does nothing until startGame, resume or loadGame sets
 * running.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EggGame extends Screen {
    /**
     * Pixel size of one grid cell, chosen by screen width in the constructor: 22, 15 or 10.
     */
    private static int cellWidth;
    private static int rowHeight;

    /**
     * Shared generator behind randomIndex and randomSigned.
     */
    private static Random random = new Random();
    private int mode; // Aiming mode (0 = straight up, 1 = angled)

    // Board Dimensions
    private static final int COLUMNS = 9;
    /**
     * Rows 0 to 6 lie above the visible board: paint starts drawing at row 7, and shootBlock
     * fences those rows off from matching.
     */
    private static final int ROWS = 22;

    // Game Grid Arrays
    private static byte[][] itemGrid = new byte[ROWS][COLUMNS];   // positive = power-up id, negative = shaking bonus egg
    /**
     * Zero means empty; the sprite frame drawn for a block is its id minus one.
     */
    private static int[][] blockGrid = new int[ROWS][COLUMNS];    // positive = block color id
    private static int[][] visitedGrid = new int[ROWS][COLUMNS];  // 0 = unvisited, -1 = added to clear list, -2 = hidden row excluded from matching

    // Animation and Sprites
    static SpriteSheet sprites;
    /**
     * Each burst is drawn as four white fragments spreading around one back shell.
     */
    private static Image eggBackImage;
    private static Image eggWhiteImage;
    static Image background;
    private static Image wallImage;
    private static Image gameOverImage;

    // Game Logic State
    private static int score;
    /**
     * Y of the red game-over line; the countdown runs while the bottom of the stack lies below it.
     */
    private static int topLineY;
    /**
     * Counts ticks while the stack is past the line: at 50 the visible blocks fall away, above 70
     * the banner shows, at 100 play ends.
     */
    private static int gameOverTimer;
    /**
     * update returns at once while this is false.
     */
    static boolean running;

    // Power-Up Timers (index = power-up ID - 1)
    private static int[] powerTimers = new int[5];

    // Vertical Scrolling / Board Position
    private static int scrollY;
    /**
     * Horizontal offset of the board; paint translates by it and touch input subtracts it.
     */
    private static int leftMargin;
    /**
     * Seven hidden rows above the board; update keeps scrollY between this bound minus two rows
     * and just under it by shifting the grid two rows at a time.
     */
    private static int minScrollY;
    /**
     * Scroll rate in 1/1024 pixel per tick on a 320-pixel-high screen; update scales it by the
     * real height, and a negative value moves the board back up.
     */
    private static int scrollSpeed = 256;
    private static int spawnX = 200; // The dropper spawns at half this X

    private int speedAccum; // Accumulator for smooth sub-pixel scrolling

    // Gameplay Objects
    private final Ball shot = new Ball();        // The block currently fired by the player
    private final Ball previewShot = new Ball(); // A dummy ball used to calculate trajectory preview

    private int cannonX;            // Physical horizontal position of the cannon
    private int cannonY;            // Physical vertical position of the cannon (bottom of screen)
    private int heldBlock;          // The block type currently loaded in the cannon
    private int aimAngle;           // Current aiming angle (in degrees, 0-360)
    private int shooterDrawX;       // Smoothed horizontal position for drawing the cannon mount (slides slightly)
    private int shooterDrawY;       // Drawing Y position of the cannon

    private int spawnBudget = 3;    // Number of color IDs that can be generated (grows when a dropper escapes)

    // Burst/Particle Effects for broken eggs
    private final int[] burstX = new int[100];
    /**
     * Burst and falling lists each hold at most 100 entries; adds beyond that are skipped.
     */
    private final int[] burstY = new int[100];
    private int burstCount = 0;

    // Falling Blocks after explosion (gravity effect)
    private final int[] fallX = new int[100];
    private final int[] fallY = new int[100];
    private final int[] fallType = new int[100];
    private int fallCount = 0;

    /**
     * Shared fall step, raised by 10 each frame while anything is falling and reset when the list
     * is empty, so all pieces accelerate together.
     */
    private int fallSpeedBase;
    /**
     * Same shared growth for bursts, 5 per frame.
     */
    private int burstSpeed;

    private int targetRow;          // Row index where shot landed
    private int targetCol;          // Column index where shot landed
    private int topRowY;            // Y just below the lowest filled row

    private boolean reversed;       // Used to apply screen shake effect when scroll speed goes reverse/negative
    private boolean fireRequested;  // Flag to queue a firing action when the cannon finishes moving

    // Floating Score Popup Text
    private String popupText;
    private int popupX;
    private int popupY;
    /**
     * Frames the score popup stays on screen.
     */
    private int popupTimer;

    private int chargeTimer;        // Ticks up to 1000. When reaches 1000, triggers a spawn "dropper"
    private final int[] powerAngles = new int[5]; // Orbital rotation angles for the power-up fx sprites

    private int shooterBlockX;      // X where the next block is drawn

    private int bobOffset;          // Floating up/down bobbing animation offset of the cannon
    /**
     * Sign of the bob step; paint flips it at 0 and at 7.
     */
    private int bobDirection = 1;

    private int nextBlock;          // Block type that will load after empty cannon
    /**
     * X of the right wall image, five pixels past nine cells: 22 * 9 + 5 = 203 on the widest
     * layout.
     */
    private int wallRight;

    /**
     * Hop heights for the reload animation, indexed by rotateStep; its length of 10 also sets how
     * many ticks a reload takes.
     */
    private final int[] bounceTable = {-4, -10, -15, -18, -20, -20, -18, -15, -10, -4};
    private int rotateStep;         // Reloading animation counter (interp for loading blocks)

    private final Ball dropper = new Ball(); // Bonus block that flies across the board
    private int combo;              // Droppers hit in a row; speeds up the next dropper

    // Debris and Sparks
    private int animFrame;
    private int sparkX;
    private int sparkY;
    /**
     * Spark vertical speed; paint adds 2 per frame as gravity.
     */
    private int sparkVy;

    /**
     * Picks the layout by screen width, derives the ball limit, scroll bound and wall position
     * from the cell size, loads shell images matching the layout and starts the aim-assist timer.
     */
    public EggGame() {
        // ตรวจสอบขนาดจอ
        if (GameCanvas.width >= 240) {
            this.cannonY = 220;
            topLineY = 200;
            cellWidth = 22;
            rowHeight = 22;
        } else if (GameCanvas.width >= 176) {
            this.cannonY = 180;
            topLineY = 160;
            cellWidth = 15;
            rowHeight = 15;
        } else {
            this.cannonY = 140;
            topLineY = 128;
            cellWidth = 10;
            rowHeight = 10;
        }

        // Right edge for moving balls
        Ball.maxX = cellWidth * (COLUMNS - 1);
        // With 22-pixel rows this is -154.
        minScrollY = -rowHeight * 7;
        wallRight = cellWidth * COLUMNS + 5;
        leftMargin = 20;

        // Shell images follow the same width steps as the cell size.
        if (GameCanvas.width >= 240) {
            eggBackImage = Assets.loadImage("eggbk");
            eggWhiteImage = Assets.loadImage("eggwhite");
        } else if (GameCanvas.width >= 176) {
            eggBackImage = Assets.loadImage("eggbk2");
            eggWhiteImage = Assets.loadImage("eggwhite2");
        } else {
            eggBackImage = Assets.loadImage("eggbk3");
            eggWhiteImage = Assets.loadImage("eggwhite2");
        }

        wallImage = Assets.loadImage("wall1");

        // The aim-assist preview runs for the first 1000 ticks.
        applyPowerUp(1);
    }

    /**
     * Maps a board-space point to a cell and returns its block id, or 0 when it is empty or off
     * the grid. Even rows round x to the nearest column and odd rows floor it: with 22-pixel
     * cells, x 35 gives column 2 on an even row and column 1 on an odd one. Every empty result
     * also stores the cell in targetRow and targetCol, so once a probe meets a block those fields
     * hold the last empty cell probed.
     */
    private int blockAt(int x, int y) {
        // Integer division truncates toward zero, so a y between -rowHeight and 0 still maps to
        // row 0.
        int rowIndex = y / rowHeight;
        int colIndex;
        if (rowIndex % 2 == 0) {
            colIndex = (x + (cellWidth / 2)) / cellWidth;
        } else {
            colIndex = x / cellWidth;
        }

        int result = 0;
        if (rowIndex >= 0 && rowIndex < blockGrid.length && colIndex >= 0 && colIndex < blockGrid[0].length) {
            result = blockGrid[rowIndex][colIndex];
        }

        if (result == 0) {
            targetRow = rowIndex;
            targetCol = colIndex;
        }

        return result;
    }

    /**
     * Depth-first count of the cells of targetType connected to (r, c), marking each counted cell
     * -1 so shootBlock can find the group afterwards. Any cell already marked, including the -2
     * hidden rows, ends that branch. Beyond the four straight neighbours, even rows also reach
     * up-left and down-left and odd rows up-right and down-right, giving the six neighbours of a
     * staggered layout.
     */
    private int countMatching(int r, int c, int targetType) {
        if (visitedGrid[r][c] != 0 || blockGrid[r][c] != targetType) {
            return 0;
        } else {
            int count = 1;
            // Marking before recursing stops the walk from returning to this cell and bounds the
            // recursion by the grid size.
            visitedGrid[r][c] = -1;

            if (r > 0) {
                count += countMatching(r - 1, c, targetType);
            }
            if (r < blockGrid.length - 1) {
                count += countMatching(r + 1, c, targetType);
            }
            if (c > 0) {
                count += countMatching(r, c - 1, targetType);
            }
            if (c < blockGrid[0].length - 1) {
                count += countMatching(r, c + 1, targetType);
            }

            if (r % 2 == 0) {
                if (r > 0 && c > 0) {
                    count += countMatching(r - 1, c - 1, targetType);
                }
                if (r < blockGrid.length - 1 && c > 0) {
                    count += countMatching(r + 1, c - 1, targetType);
                }
            } else {
                if (r > 0 && c < blockGrid[0].length - 1) {
                    count += countMatching(r - 1, c + 1, targetType);
                }
                if (r < blockGrid.length - 1 && c < blockGrid[0].length - 1) {
                    count += countMatching(r + 1, c + 1, targetType);
                }
            }

            return count;
        }
    }

    /**
     * Marks -1 on every filled cell reachable from (r, c) through the same six neighbours,
     * whatever its color. Unlike countMatching it passes through -2 cells, so the hidden rows
     * connect the board to row 0; shootBlock seeds it from every column of row 0 and treats filled
     * cells left unmarked as unsupported.
     */
    private void floodClear(int r, int c) {
        if (visitedGrid[r][c] != -1 && blockGrid[r][c] != 0) {
            visitedGrid[r][c] = -1;

            if (r > 0) {
                floodClear(r - 1, c);
            }
            if (r < blockGrid.length - 1) {
                floodClear(r + 1, c);
            }
            if (c > 0) {
                floodClear(r, c - 1);
            }
            if (c < blockGrid[0].length - 1) {
                floodClear(r, c + 1);
            }

            if (r % 2 == 0) {
                if (r > 0 && c > 0) {
                    floodClear(r - 1, c - 1);
                }
                if (r < blockGrid.length - 1 && c > 0) {
                    floodClear(r + 1, c - 1);
                }
            } else {
                if (r > 0 && c < blockGrid[0].length - 1) {
                    floodClear(r - 1, c + 1);
                }
                if (r < blockGrid.length - 1 && c < blockGrid[0].length - 1) {
                    floodClear(r + 1, c + 1);
                }
            }
        }
    }

    /**
     * Queues a burst at the ball's current position; skipped when 100 bursts are live.
     */
    private void addBurst(Ball ball) {
        if (burstCount < burstX.length) {
            burstX[burstCount] = ball.x;
            burstY[burstCount] = ball.y;
            burstCount++;
        }
    }

    /**
     * Copies cell (r, c) into the falling list at its drawn position, half a cell right on odd
     * rows and offset by scrollY, taking the color before the caller clears the cell. With
     * 22-pixel cells, row 9 column 2 starts at x 55 and y 198 plus scrollY.
     */
    private void addFallingBlock(int r, int c) {
        if (fallCount < fallX.length) {
            fallX[fallCount] = c * cellWidth;
            if (r % 2 == 1) {
                fallX[fallCount] += cellWidth >> 1;
            }
            fallY[fallCount] = r * rowHeight + scrollY;
            fallType[fallCount] = blockGrid[r][c];
            fallCount++;
        }
    }

    /**
     * Starts a power-up: ids 1 to 4 set their timer to 1000 ticks, and id 5 sets a height-scaled
     * timer and a negative scroll speed, which update keeps until the stack's bottom edge reaches
     * the screen top. Other ids do nothing.
     */
    private static void applyPowerUp(int itemType) {
        switch (itemType) {
            case 1:
                powerTimers[0] = 1000;
                break;
            case 2:
                powerTimers[1] = 1000;
                break;
            case 3:
                powerTimers[2] = 1000;
                break;
            case 4:
                powerTimers[3] = 1000;
                break;
            case 5:
                // At 320 pixels high this is 100 ticks; at 240 it is 75.
                powerTimers[4] = 100 * GameCanvas.height / 320;
                scrollSpeed = -1024 * GameCanvas.height / 320;
            default:
                break;
        }
    }

    /**
     * Places the shot's block at (row, col) and resolves it; returns false only when the cell is
     * off the grid, and then nothing changes. The steps run in a fixed order, each reading the
     * marks the last one left: visitedGrid is reset with hidden rows fenced off, countMatching
     * marks the group, a group of at least three is cleared and scored, floodClear marks
     * everything still linked to row 0, and every filled visible cell left unmarked falls.
     */
    private boolean shootBlock(int row, int col) {
        int block = shot.block;
        boolean success = row >= 0 && row < blockGrid.length && col >= 0 && col < blockGrid[0].length;
        if (success) {
            blockGrid[row][col] = block;
        }
        int j;
        if (success) {
            for (int i = 0; i < blockGrid.length; ++i) {
                for (j = 0; j < blockGrid[0].length; ++j) {
                    // -2 stops countMatching at rows 0 to 6, so only the visible board counts
                    // toward a match.
                    visitedGrid[i][j] = i < 7 ? -2 : 0;
                }
            }

            int matchCount = countMatching(row, col, shot.block);
            // A group below three stays put and the shot simply sticks; the method still returns
            // true.
            if (matchCount >= 3) {
                System.out.println("block=" + matchCount);

                int clearedBlocks = 0;
                int avgRow = 0;
                int avgCol = 0;
                int i;
                for (i = 0; i < blockGrid.length; ++i) {
                    for (j = 0; j < blockGrid[0].length; ++j) {
                        // Each cell the match walk marked -1 is emptied here, and its row and
                        // column feed the popup's average position.
                        if (visitedGrid[i][j] == -1) {
                            avgRow += i;
                            avgCol += j;
                            ++clearedBlocks;
                            blockGrid[i][j] = 0;
                            visitedGrid[i][j] = 0;
                            // A shaking bonus egg drops as a bonus image and puts a random
                            // power-up, id 1 to 5, on a random cell of row 6, the last hidden row,
                            // which the downward grid shifts later carry into view.
                            if (itemGrid[i][j] < 0) {
                                addFallingBlock(i, j);
                                // -1 tells paint to draw Assets.dropImage and let this entry fall
                                // at a tenth of the shared speed.
                                fallType[fallCount - 1] = -1;

                                System.out.println("add item");

                                itemGrid[6][randomIndex(blockGrid[0].length)] = (byte) (randomIndex(5) + 1);
                            } else {
                                // Burst at the cleared cell
                                if (burstCount < burstX.length) {
                                    burstX[burstCount] = j * cellWidth;
                                    if (i % 2 == 1) {
                                        burstX[burstCount] += cellWidth >> 1;
                                    }
                                    burstY[burstCount] = i * rowHeight + scrollY;
                                    burstCount++;
                                }
                            }

                            // A power-up inside a cleared egg takes effect at once.
                            if (itemGrid[i][j] > 0) {
                                applyPowerUp(itemGrid[i][j]);
                            }

                            itemGrid[i][j] = 0;
                        }
                    }
                }

                // Points grow with the square of the group: 4 eggs give 16, and with the x2, x3
                // and x4 timers all active 16 * 2 * 3 * 4 = 384.
                int points = clearedBlocks * clearedBlocks;
                if (powerTimers[1] > 0) {
                    points <<= 1;
                }
                if (powerTimers[2] > 0) {
                    points *= 3;
                }
                if (powerTimers[3] > 0) {
                    points <<= 2;
                }

                score += points;
                popupText = "+" + points;
                // Average cell of the group by integer division: rows 9, 9 and 10 sum to 28 and
                // average to row 9.
                popupX = avgCol / clearedBlocks * cellWidth + cellWidth / 2 + leftMargin;
                popupY = avgRow / clearedBlocks * rowHeight + rowHeight / 2 + scrollY;
                popupTimer = 30;
                System.out.println("break=" + burstCount);

                // Every filled cell connected to row 0 gets marked -1, including paths through the
                // hidden rows.
                for (j = 0; j < blockGrid[0].length; ++j) {
                    floodClear(0, j);
                }

                for (i = 0; i < blockGrid.length; ++i) {
                    for (j = 0; j < blockGrid[0].length; ++j) {
                        // A mark still at 0 means no path to row 0, so the block detaches and
                        // falls.
                        if (visitedGrid[i][j] == 0 && blockGrid[i][j] > 0) {
                            addFallingBlock(i, j);
                            blockGrid[i][j] = 0;
                            visitedGrid[i][j] = 0;
                        }
                    }
                }

                System.out.println("drop=" + fallCount);

                // Scanning from row 10 down, each plain filled cell has about a one-in-ten chance
                // to become a shaking bonus egg; the first success returns, so at most one appears
                // per clearing shot.
                for (i = 10; i < blockGrid.length; ++i) {
                    for (j = 0; j < blockGrid[0].length; ++j) {
                        if (blockGrid[i][j] > 0 && itemGrid[i][j] == 0 && randomSigned(10) == 0) {
                            // paint adds one to this each frame, so the egg shakes for 128 frames
                            // and then turns plain.
                            itemGrid[i][j] = -128;
                            return true;
                        }
                    }
                }
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Advances the game by one tick. Input is read at the end, so a fire request queued here
     * launches during the next call's cannon step.
     */
    public final void update() {
        if (!running) {
            return;
        }

        int highestFilledRow;
        // Scans from the bottom row up for the first row holding a positive block; an empty board
        // leaves -1, making topRowY equal to scrollY.
        for (highestFilledRow = blockGrid.length - 1; highestFilledRow >= 0; --highestFilledRow) {
            int c;
            for (c = 0; c < blockGrid[0].length && blockGrid[highestFilledRow][c] <= 0; ++c) {
            }

            if (c < blockGrid[0].length) {
                break;
            }
        }

        topRowY = (highestFilledRow + 1) * rowHeight + scrollY;
        // The nearer the stack's bottom edge is to the screen top, the faster new rows come: at
        // 320 pixels high, a bottom under 45 pixels scrolls 3 pixels a tick, and past a third of
        // the height only 1 pixel every 16 ticks.
        if (scrollSpeed >= 0) {
            if (topRowY < GameCanvas.height / 7) {
                scrollSpeed = 3072;
            } else if (topRowY < GameCanvas.height / 4) {
                scrollSpeed = 2048;
            } else if (topRowY < GameCanvas.height / 3) {
                scrollSpeed = 1024;
            } else {
                scrollSpeed = 64;
            }
        } else if (topRowY <= 0) {
            // A reverse scroll lasts until the stack's bottom reaches the screen top; forward
            // scrolling then resumes at 1024.
            scrollSpeed = 1024;
        }

        int row;
        int col;
        // Before the timer passes 50, bringing the stack back above the line cancels the
        // countdown; after that it always runs to the end, with scrolling stopped.
        if (topRowY <= topLineY && gameOverTimer <= 50) {
            gameOverTimer = 0;
        } else {
            scrollSpeed = 0;
            if (gameOverTimer < 100) {
                // At tick 50 every visible block is sent falling; the hidden rows stay.
                if (gameOverTimer == 50) {
                    for (row = 7; row < blockGrid.length; ++row) {
                        for (col = 0; col < blockGrid[0].length; ++col) {
                            if (blockGrid[row][col] != 0) {
                                addFallingBlock(row, col);
                                blockGrid[row][col] = 0;
                            }
                        }
                    }
                }

                ++gameOverTimer;
            } else {
                // After 100 ticks the score goes to the high-score list and that screen replaces
                // this one.
                running = false;
                GameCanvas.highScoreScreen.addScore(score);
                GameCanvas.currentScreen = GameCanvas.highScoreScreen;
            }

            System.out.println("game over=" + gameOverTimer);
        }

        reversed = scrollSpeed < 0;
        // scrollY moves by whole pixels only: the shift by 10 rounds toward negative infinity and
        // the mask keeps the remainder in 0 to 1023, so an accumulator of -300 moves by -1 and
        // carries 724.
        speedAccum += (scrollSpeed * GameCanvas.height) / 320;
        scrollY += speedAccum >> 10;
        speedAccum &= 1023; // the remainder that >> 10 left, also below zero
        // Reaching the bound shifts every row down two and fills rows 0 and 1 with random colors
        // while scrollY drops two rows, so the drawn board does not jump. A new game at scrollY 0
        // with 22-pixel rows shifts on four ticks running, 0 to -176, filling eight rows.
        if (scrollY >= minScrollY) {
            scrollY -= 2 * rowHeight;

            // Rows are copied bottom first so each source row is read before it is overwritten;
            // the two bottom rows drop off.
            for (row = blockGrid.length - 1; row > 1; --row) {
                for (col = 0; col < blockGrid[0].length; ++col) {
                    blockGrid[row][col] = blockGrid[row - 2][col];
                    itemGrid[row][col] = itemGrid[row - 2][col];
                }
            }

            for (row = 0; row < 2; ++row) {
                for (col = 0; col < blockGrid[0].length; ++col) {
                    // Odd rows get one block fewer, leaving the last column empty; paint draws
                    // those rows half a cell to the right.
                    if (row % 2 == 0 || col < blockGrid[0].length - 1) {
                        blockGrid[row][col] = randomIndex(spawnBudget) + 1;
                    }
                }
            }
        } else if (scrollY < minScrollY - 2 * rowHeight) {
            // During a reverse scroll, passing two rows beyond the bound shifts rows up two and
            // adds two rows back to scrollY.
            scrollY += 2 * rowHeight;

            for (row = 0; row < blockGrid.length - 2; ++row) {
                for (col = 0; col < blockGrid[0].length; ++col) {
                    blockGrid[row][col] = blockGrid[row + 2][col];
                    itemGrid[row][col] = itemGrid[row + 2][col];
                    blockGrid[row + 2][col] = 0; // the bottom two rows end empty
                    itemGrid[row + 2][col] = 0;
                }
            }
        }

        // Two probe-and-move steps per tick; each probe converts screen y to board y by
        // subtracting scrollY.
        for (int step = 0; step < 2; ++step) {
            if (shot.block > 0) {
                // A hit places the block in the last empty cell probed; launchShot set that to -1,
                // so a hit on the very first probe is rejected by shootBlock and the shot is
                // dropped.
                if (blockAt(shot.x, shot.y - scrollY) > 0) {
                    shootBlock(targetRow, targetCol);
                    shot.block = 0;
                }

                shot.move();
            } else {
                shot.block = 0;
            }
        }

        // ----------------------------------------------------------------
        // [CANNON CONTROL] Update logic based on selected Aiming Mode
        // ----------------------------------------------------------------
        if (mode == 0) {
            // --- Mode 0: Linear Horizontal Joystick ---
            // Smoothly animate the shooter mount spring toward the actual cannonX target.
            if (Math.abs(cannonX - shooterDrawX) <= 1) {
                // Within a pixel the mount snaps to the cannon, and only then does a queued shot
                // fire.
                shooterDrawX = cannonX;
                if (fireRequested) {
                    launchShot();
                    fireRequested = false;
                }
            } else {
                // Closes half the gap per tick: from 0 toward 88 it goes 44, 66, 77, 82, 85, 86,
                // 87, then snaps to 88.
                shooterDrawX += cannonX - shooterDrawX >> 1; // Spring interpolation
            }
            shooterDrawY = cannonY;
        } else if (mode == 1) {
            // --- Mode 1: Orbital Angle Aim ---
            shooterDrawX = cannonX - (Assets.cos(aimAngle) * 10 >> 10);
            shooterDrawY = cannonY - (Assets.sin(aimAngle) * 10 >> 10);
            // This mode fires as soon as a shot is queued, without waiting for the mount.
            if (fireRequested) {
                launchShot();
                fireRequested = false;
            }
        }

        // ----------------------------------------------------------------
        // [DROPPER CONTROL] Spawns a bonus dropper whenever the charge timer fills
        // ----------------------------------------------------------------
        if (chargeTimer < 1000) {
            ++this.chargeTimer;
        } else {
            this.chargeTimer = 0; // Reset charge
            // Droppers stop once ten colors are in play, though the charge still resets every 1000
            // ticks.
            if (this.spawnBudget < 10) {
                dropper.block = (spawnBudget + 1);              // Spawn higher color types
                dropper.y = topLineY;
                // x 100 with the default spawnX.
                dropper.x = spawnX / 2;
                // randomSigned(2) returns -1, 0 or 1 and gives 0 about half the time, so either
                // direction is about equally likely.
                if (randomSigned(2) == 0) {
                    dropper.dx = (3 + combo) << 10;                    // Speed increases with combo score streak
                } else {
                    dropper.dx = -(3 + combo) << 10;
                }
                // Always upward, in the same 1024 scale: at combo 0, dy is -1024 against dx of
                // ±3072.
                dropper.dy = -(2 + combo) << 9;
            }
        }

        // Move the dropper
        if (dropper.block > 0) {
            dropper.move();
            // Escaping over the top adds this color to the pool that new rows and reloads draw
            // from.
            if (dropper.y < -rowHeight) {
                dropper.block = 0;
                ++spawnBudget;    // Increase max difficulty
                combo = 0;     // Lose combo if dropper leaves over the top of the screen
            }

            // Handle collision of player shot hitting the enemy dropper block (knock off)
            if (shot.block > 0 && dropper.block > 0 && shot.collidesWith(dropper)) {
                addBurst(shot);          // Show egg cracking animation burst
                addBurst(dropper);  // Show dropper egg breaking animation
                this.dropper.block = 0;             // Remove the dropper
                shot.block = 0;            // Eat the player's shot too
                this.sparkX = this.dropper.x - 12;  // Position sparks at impact site
                this.sparkY = this.dropper.y - 30;
                this.sparkVy = -10;
                if (combo < 100) {
                    ++combo;         // Count the combo streak
                }
            }
        }

        // Countdown active power-up durations
        for (int i = 0; i < powerTimers.length; ++i) {
            // Each active power-up loses one tick.
            if (powerTimers[i] > 0) {
                --powerTimers[i];
            }
        }

        // Cannon Reload spring bounce recovery animation
        if (rotateStep > 0) {
            // rotateStep runs from 1, set by launchShot, up to 10 over nine ticks; then the
            // waiting block loads and a new one is drawn from the current color pool.
            ++rotateStep;
            if (rotateStep == bounceTable.length) {
                rotateStep = 0;
                heldBlock = nextBlock; // swap next block into shooter
                nextBlock = randomIndex(spawnBudget) + 1;
            }
        }

        // ----------------------------------------------------------------
        // [INPUT] Keyboard & Touchscreen polling bindings
        // ----------------------------------------------------------------
        if (mode == 0) {
            // Keypad/Touchscreen Left Move
            if (keys[2] || left) {
                // keys[2] is not cleared here, so it moves the cannon on every tick it stays set,
                // while left is cleared after one step. The position stays within 0 to cellWidth *
                // 8, the same span as Ball.maxX.
                if (cannonX > 8) {
                    cannonX -= 8;
                } else {
                    cannonX = 0;
                }
                left = false;
            }
            // Keypad/Touchscreen Right Move
            if (keys[3] || right) {
                if (cannonX < cellWidth * 8 - 8) {
                    cannonX += 8;
                } else {
                    cannonX = cellWidth * 8;
                }
                right = false;
            }
        }

        if (mode == 1) {
            // Rotate aim angle left-right
            if (keys[2] || left) {
                // Steps of 5 from the starting 270 keep key aiming between 210 and 330.
                if (aimAngle > 210) {
                    aimAngle -= 5;
                }
                left = false;
            }
            if (keys[3] || right) {
                if (aimAngle < 330) {
                    aimAngle += 5;
                }
                right = false;
            }
        }

        // Fire button requested
        if (keys[4]) {
            // Clearing keys[4] makes one press queue one shot.
            fireRequested = true;
            keys[4] = false;
        }

        // __MOBILE TOUCH CONTROLS__
        // touchState 1: Move or aim the cannon toward the touch.
        if (touchState == 1) {
            // Touch x becomes cannon x after removing the board margin and 11 pixels; touches
            // outside 1 to cellWidth * 8 are ignored.
            if (mode == 0 && touchX - leftMargin - 11 > 0 && touchX - leftMargin - 11 <= cellWidth * 8) {
                cannonX = touchX - leftMargin - 11;
            }
            if (mode == 1 && touchX - leftMargin - 11 > 0 && touchX - leftMargin - 11 < 200) {
                // Aims from the cannon toward the touch point; unlike the keys, this takes any
                // angle Assets.angle returns.
                aimAngle = Assets.angle(touchX - leftMargin - cannonX - 11, touchY - cannonY - 11);
            }
            touchState = 0;
        }

        // touchState 3: Move or aim, then shoot.
        if (touchState == 3) {
            if (mode == 0 && touchX - leftMargin - 11 > 0 && touchX - leftMargin - 11 <= cellWidth * 8) {
                cannonX = touchX - leftMargin - 11;
                // The shot is queued only when the touch falls inside the accepted range.
                fireRequested = true;
            }
            if (mode == 1 && touchX - leftMargin - 11 > 0 && touchX - leftMargin - 11 < 200) {
                aimAngle = Assets.angle(touchX - leftMargin - cannonX - 11, touchY - cannonY - 11);
                fireRequested = true;
            }
            touchState = 0;
        }
    }

    /**
     * Fires heldBlock from the cannon unless a shot is already flying, starts the reload, and
     * resets the landing target that blockAt fills in during flight.
     */
    private void launchShot() {
        if (shot.block > 0) {
            return;
        }

        shot.y = cannonY;
        shot.x = cannonX;
        shot.block = heldBlock;  // Fire the block currently loaded
        heldBlock = 0;           // Clear shooter mount
        rotateStep = 1;          // Start reload animation
        targetRow = -1;
        targetCol = -1;

        // Speed scales with screen height: 320 pixels gives 11, the speed the aim-assist preview
        // assumes.
        int shotSpeed = GameCanvas.height / 29;// Shot projectile speed

        if (mode == 0) {
            shot.dx = 0;
            // Unary minus binds first: at 320 pixels high this is -11 << 10 = -11264.
            shot.dy = -shotSpeed << 10;// Shoot straight up
        }
        if (mode == 1) {
            shot.dx = Assets.cos(aimAngle) * shotSpeed;
            shot.dy = Assets.sin(aimAngle) * shotSpeed;
        }
    }

    /**
     * Draws one frame and also advances visual-only state: bursts and falling blocks move and
     * expire here, bonus eggs count down their shake, the bob and orbit angles turn, and the popup
     * rises. The board is drawn inside a translation by leftMargin, plus a random shake during a
     * reverse scroll, and the HUD after the translation is reset to zero. The aim preview reuses
     * blockAt and so rewrites targetRow and targetCol; it runs only while no shot flies, and
     * launchShot resets both before each flight.
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        // --- DRAW MAIN BACKGROUND ---
        g.drawImage(background, 0, 0, 0);

        // --- SCREEN SHAKE WHILE SCROLLING BACK ---
        if (reversed) {
            int shake = 3;
            // randomSigned(3) gives offsets of -2 to 2 pixels each way per frame.
            g.translate(randomSigned(shake), randomSigned(shake));
        }

        // --- DRAW ALL STATIC GRID BLOCKS ---
        g.translate(leftMargin, 0);
        int drawRow;
        int drawColumn;
        for (drawRow = 7; drawRow < ROWS; drawRow++) { // Skip hidden rows above drawable view area
            for (drawColumn = 0; drawColumn < COLUMNS; drawColumn++) {
                if (blockGrid[drawRow][drawColumn] > 0) {
                    int drawX = drawColumn * cellWidth;
                    int drawY = drawRow * rowHeight + scrollY;

                    // Offset rows to perform classic honeycomb nesting interleaving
                    if (drawRow % 2 == 1) {
                        drawX += cellWidth / 2;
                    }

                    // Bonus egg shaking animation
                    if (itemGrid[drawRow][drawColumn] < 0) {
                        // A jitter of -1, 0 or 1 pixels per frame.
                        drawX += randomSigned(2);
                        drawY += randomSigned(2);
                        itemGrid[drawRow][drawColumn]++;
                    }

                    // Color ids start at 1, sprite frames at 0.
                    sprites.drawFrame(blockGrid[drawRow][drawColumn] - 1, drawX, drawY, 0, g);

                    // Paint float power up icon sitting neatly inside egg shell
                    if (itemGrid[drawRow][drawColumn] > 0) {
                        Assets.itemIcons.drawFrame(itemGrid[drawRow][drawColumn] - 1, drawX + 2, drawY + 2, 0, g);
                    }
                }
            }
        }

        // Draw broken shell burst particles
        if (burstCount > 0) {
            // All bursts share one speed that grows while any is alive, so a new burst starts fast
            // when older ones are still falling.
            burstSpeed += 5;
        } else {
            burstSpeed = 0;
        }
        for (int i = burstCount - 1; i >= 0; i--) {
            // Four white fragments spread diagonally by burstSpeed, the upper pair lifted by half
            // that, around a back shell at the burst point.
            g.drawImage(eggWhiteImage, burstX[i] - burstSpeed, burstY[i] - (burstSpeed / 2), 0);
            g.drawImage(eggWhiteImage, burstX[i] - burstSpeed, burstY[i] + burstSpeed, 0);
            g.drawImage(eggWhiteImage, burstX[i] + burstSpeed, burstY[i] - (burstSpeed / 2), 0);
            g.drawImage(eggWhiteImage, burstX[i] + burstSpeed, burstY[i] + burstSpeed, 0);
            g.drawImage(eggBackImage, burstX[i], burstY[i], 0);
            burstY[i] += burstSpeed; // Falling particle physics

            // Removal copies the last entry into this slot; because the loop runs from the end,
            // that entry was already drawn and moved this frame.
            if (burstY[i] > GameCanvas.height) {
                burstY[i] = burstY[burstCount - 1]; // Compact loop ordering
                burstX[i] = burstX[burstCount - 1];
                burstCount--;
            }
        }

        // Draw gravity loose debris/isolated blocks fall animation
        if (fallCount > 0) {
            fallSpeedBase += 10;
        } else {
            fallSpeedBase = 0;
        }
        for (int i = fallCount - 1; i >= 0; i--) {
            // Bonus-egg entries fall at a tenth of the shared speed.
            if (fallType[i] == -1) {
                g.drawImage(Assets.dropImage, fallX[i], fallY[i], 0);
                fallY[i] += fallSpeedBase / 10;
            } else {
                sprites.drawFrame(fallType[i] - 1, fallX[i], fallY[i], 0, g);
                fallY[i] += fallSpeedBase;
            }
            if (fallY[i] > GameCanvas.height) {
                fallY[i] = fallY[fallCount - 1];
                fallX[i] = fallX[fallCount - 1];
                fallType[i] = fallType[fallCount - 1];
                fallCount--;
            }
        }

        g.setColor(0xff0000);
        // Red game-over line at topLineY.
        g.drawLine(0, topLineY, GameCanvas.width, topLineY);

        // Draw the aiming arrow
        if (mode == 1) {
            // The arrow starts at the cannon cell's centre: the tip lies 100 pixels along the aim
            // and the shoulders 80 pixels out at ±7 and ±10 degrees, joined by six lines into an
            // outline.
            int originX = cannonX + (cellWidth >> 1);
            int originY = cannonY + (rowHeight >> 1);

            // Arrow tip and head spread bounds
            int vanishX = originX + (Assets.cos(aimAngle) * 100 >> 10);
            int vanishY = originY + (Assets.sin(aimAngle) * 100 >> 10);

            int leftInnerX = originX + (Assets.cos(aimAngle + 10) * 80 >> 10);
            int leftInnerY = originY + (Assets.sin(aimAngle + 10) * 80 >> 10);
            int rightInnerX = originX + (Assets.cos(aimAngle - 10) * 80 >> 10);
            int rightInnerY = originY + (Assets.sin(aimAngle - 10) * 80 >> 10);

            int leftOuterX = originX + (Assets.cos(aimAngle + 7) * 80 >> 10);
            int leftOuterY = originY + (Assets.sin(aimAngle + 7) * 80 >> 10);
            int rightOuterX = originX + (Assets.cos(aimAngle - 7) * 80 >> 10);
            int rightOuterY = originY + (Assets.sin(aimAngle - 7) * 80 >> 10);

            g.setColor(0x00ff00);
            g.drawLine(originX, originY, leftOuterX, leftOuterY);
            g.drawLine(originX, originY, rightOuterX, rightOuterY);
            g.drawLine(leftInnerX, leftInnerY, leftOuterX, leftOuterY);
            g.drawLine(rightInnerX, rightInnerY, rightOuterX, rightOuterY);
            g.drawLine(leftInnerX, leftInnerY, vanishX, vanishY);
            g.drawLine(rightInnerX, rightInnerY, vanishX, vanishY);
        }

        // Draw Shooter Egg mounted inside the launcher cradle
        if (heldBlock > 0) {
            sprites.drawFrame(heldBlock - 1, shooterDrawX, shooterDrawY, 0, g);
        }

        // Draw Egg currently mid-flight in physical coordinates
        if (shot.block > 0) {
            sprites.drawFrame(shot.block - 1, shot.x, shot.y, 0, g);
        }

        // Aim-assist power-up: circle where the shot would land
        if (powerTimers[0] > 0) {
            // Between shots, the landing spot is found by re-running the flight from the cannon
            // for up to 50 steps.
            if (shot.block <= 0) {
                previewShot.reset();
                previewShot.y = cannonY;
                previewShot.x = cannonX;

                targetRow = -1;
                targetCol = -1;

                if (mode == 0) {
                    previewShot.dx = 0;
                    // -11 << 10, the straight-up speed launchShot uses on a 320-pixel-high screen.
                    previewShot.dy = -11264;
                }
                if (mode == 1) {
                    previewShot.dx = Assets.cos(aimAngle) * 11;
                    previewShot.dy = Assets.sin(aimAngle) * 11;
                }

                g.setColor(0xffffff);

                for (int i = 0; i < 50; i++) {
                    // Stops at the screen top or at the first filled cell, when blockAt has left
                    // the last empty cell in targetRow and targetCol.
                    if (previewShot.y <= 0 || blockAt(previewShot.x, previewShot.y - scrollY) > 0) {
                        break;
                    }

                    previewShot.move();
                }

                if (targetRow % 2 == 0) {
                    g.drawArc(targetCol * cellWidth, scrollY + targetRow * rowHeight, sprites.frameWidth, sprites.frameHeight, 0, 360);
                } else {
                    g.drawArc(targetCol * cellWidth + cellWidth / 2, scrollY + targetRow * rowHeight, sprites.frameWidth, sprites.frameHeight, 0, 360);
                }
            }
        }

        // --- DRAW SIDE WALLS ---
        for (int i = 0; i < GameCanvas.height; i = i + 64) {
            // The wall tile repeats every 64 pixels down each side.
            g.drawImage(wallImage, -42, i, 0); // เส้นซ้าย
            g.drawImage(wallImage, wallRight, i, 0); // เส้นขวา
        }

        // --- DRAW CANNON MOUNT ---
        g.drawImage(Assets.shooterImage, shooterDrawX, shooterDrawY, 0);

        // Floating char bounce tracking wave physics
        if (bobOffset <= 0) bobDirection = 1;
        // The bob offset ping-pongs between 0 and 7, one pixel per frame.
        if (bobOffset >= 7) bobDirection = -1;
        bobOffset += bobDirection;

        // The next block sits at 1/8 of the cannon's X
        shooterBlockX = shooterDrawX >> 3;

        // --- DRAW MOUNTED CANNON BARREL + RELOADING LEVER ---
        if (rotateStep == 0) {
            // Static loaded state rendering
            if (nextBlock > 0) {
                // With the mount at x 88 the waiting block sits at x 11.
                sprites.drawFrame(nextBlock - 1, shooterBlockX, cannonY - bobOffset, 0, g);
            }
            g.drawImage(Assets.cannonImage, shooterBlockX - 30, cannonY - bobOffset - 30, 0);
        } else {
            // Next block hops over to the cannon
            if (nextBlock > 0) {
                // During a reload the waiting block moves in tenths from its spot to the cannon,
                // its height following bounceTable: at step 5 it is halfway across and 20 pixels
                // up.
                sprites.drawFrame(nextBlock - 1, shooterBlockX + (cannonX - shooterBlockX) * rotateStep / bounceTable.length, cannonY + bounceTable[rotateStep], 0, g);
            }
            g.drawImage(Assets.cannonImage, shooterBlockX - 30, cannonY - bobOffset - 30 - bounceTable[rotateStep], 0);
        }

        // --- DRAW AUTOMATIC DROPPING BLOCKS + SIDE SPARKS ---
        if (dropper.block > 0) {
            // Dropper pose and spark alternate every three frames, the egg dipping one pixel in
            // the second pose.
            animFrame = (animFrame + 1) % 6;
            if (animFrame < 3) {
                Assets.sparkSheet.drawFrame(0, dropper.x - 14, dropper.y - 26, 0, g);
                sprites.drawFrame(dropper.block - 1, dropper.x, dropper.y, 0, g);
            } else {
                Assets.sparkSheet.drawFrame(1, dropper.x - 14, dropper.y - 26, 0, g);
                sprites.drawFrame(dropper.block - 1, dropper.x, dropper.y + 1, 0, g);
            }
        }

        // Physics bouncing sparkles on interception hits
        if (sparkY < GameCanvas.height) {
            // Launched at -10 and gaining 2 per frame, the spark rises for five frames, then falls
            // until it is below the screen.
            sparkY += sparkVy;
            sparkVy += 2;
            Assets.sparkSheet.drawFrame(2, sparkX, sparkY, 0, g);
        }

        // --- DRAW HUD GRAPHICS UI ---
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Charging thermometer scale hud
        g.setColor(0x0);
        // Charge gauge: a black 8 by 40 frame with a red bar up to 36 pixels tall growing up from
        // y 46; at chargeTimer 500 it is 18 pixels tall starting at y 28.
        g.fillRect(8, 8, 8, 40);
        g.setColor(0xff0000);
        g.fillRect(10, 46 - 36 * chargeTimer / 1000, 4, 36 * chargeTimer / 1000);

        // Floating orbiting power up helper satellite glyphs
        for (int i = 0; i < powerTimers.length; i++) {
            if (powerTimers[i] > 0) {
                // Each active power-up icon circles at radius 30 around (0, 50), 10 degrees a
                // frame, one turn every 36 frames.
                Assets.powerSheet.drawFrame(i, Assets.cos(powerAngles[i]) * 30 >> 10, (Assets.sin(powerAngles[i]) * 30 >> 10) + 50, 0, g);
                powerAngles[i] += 10;
                if (powerAngles[i] >= 360) {
                    powerAngles[i] = 0;
                }
            }
        }

        // Draw the score
        Assets.scoreFont.drawText(String.valueOf(score), GameCanvas.width - 4, 10, 1, g);
        // The popup rises one pixel per frame while its 30-frame timer runs.
        if (popupTimer > 0) {
            popupTimer--;
            Assets.scoreFont.drawText(popupText, popupX, popupY--, 2, g);
        }

        // Game over banner
        if (gameOverTimer > 70) {
            // The banner loads the first time it is needed and, being static, stays loaded for
            // later games.
            if (gameOverImage == null) {
                gameOverImage = Assets.loadImage("gameover");
            }
            // Anchor 3 combines HCENTER and VCENTER, centring the banner on the screen.
            g.drawImage(gameOverImage, GameCanvas.width >> 1, GameCanvas.height >> 1, 3);
        }
    }


    // =====================================================================
    // MAIN EVENT LISTENERS & SETUP MANAGERS
    // =====================================================================
    public final void onKey(int key) {
        if (key == -11) {
            return;
        }
        // -6 and the star key open the pause menu; other keys do nothing here.
        switch (key) {
            // Key -6 or '*' opens the pause menu
            case -6:
            case Canvas.KEY_STAR:
                GameCanvas.menuScreen.openMenu(Strings.PAUSE_MENU, 0);
                GameCanvas.menuScreen.show();
                break;
        }

    }

    /**
     * Returns a random integer from 0 to max - 1
     */
    public static int randomIndex(int max) {
        // nextInt() % max lies strictly between -max and max, and negating a negative result gives
        // 0 to max - 1; a max of 0 throws ArithmeticException.
        int val = random.nextInt() % max;
        if (val < 0) {
            return -val;
        }
        return val;
    }

    /**
     * Returns a random integer between -max and +max, exclusive
     */
    private static int randomSigned(int max) {
        return random.nextInt() % max;
    }

    /**
     * Starts a new game in the given aiming mode
     */
    public final void startGame(int mode) {
        // Leaving scrollY at 0 makes the following updates shift in fresh random rows until
        // scrollY passes minScrollY.
        running = true;
        gameOverTimer = 0;
        cannonX = 4 * cellWidth;
        aimAngle = 270;
        this.mode = mode;
        spawnBudget = 3;
        // Both cannon blocks come from the three starting colors.
        heldBlock = randomIndex(spawnBudget) + 1; // Load initial shooter mount
        nextBlock = randomIndex(spawnBudget) + 1;
        for (int i = 0; i < ROWS; ++i) {
            for (int j = 0; j < COLUMNS; ++j) {
                blockGrid[i][j] = 0;
                itemGrid[i][j] = 0;
            }
        }
        for (int i = 0; i < powerTimers.length; ++i) {
            powerTimers[i] = 0;
        }
        applyPowerUp(1); // each game starts as the first: with the aim assist
        dropper.block = 0;
        shot.block = 0;
        combo = 0;
        score = 0;
        chargeTimer = 0;
        scrollY = 0;
        // Only a starting value: update sets it from the stack height on every tick.
        scrollSpeed = 0;
    }

    public final void resume() {
        running = true;
        // The board is kept; only the cannon is recentred and aimed straight up.
        cannonX = 4 * cellWidth;
        aimAngle = 270;
    }


    /**
     * Saves only while a game runs, in the fixed order loadGame reads back: 22 * 9 = 198 grid
     * bytes, five bytes for heldBlock, nextBlock, mode, spawnBudget and combo, then four ints, 219
     * bytes in all.
     */
    public final void saveGame() {
        if (running) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            try {
                int i;
                for (i = 0; i < ROWS; ++i) {
                    for (int j = 0; j < COLUMNS; ++j) {
                        // writeByte keeps the low 8 bits, which hold color ids up to 10 and a
                        // combo capped at 100.
                        d.writeByte(blockGrid[i][j]);
                    }
                }
                d.writeByte(heldBlock);
                d.writeByte(nextBlock);
                d.writeByte(mode);
                d.writeByte(spawnBudget);
                d.writeByte(combo);
                d.writeInt(score);
                d.writeInt(chargeTimer);
                d.writeInt(scrollY);
                d.writeInt(scrollSpeed);

                // Stored under the key EggSave, the same key loadGame reads.
                Assets.saveBytes(b.toByteArray(), "EggSave");

                d.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            System.out.println("SAVE GAME");
        }
    }

    public final boolean loadGame() {
        // Returns false when no record exists or reading fails; readByte sign-extends, and every
        // byte field written holds a small non-negative value.
        byte[] data = Assets.loadBytes("EggSave");
        if (data == null) {
            return false;
        } else {
            ByteArrayInputStream b = new ByteArrayInputStream(data);
            DataInputStream d = new DataInputStream(b);
            try {
                int i;
                for (i = 0; i < ROWS; ++i) {
                    for (int j = 0; j < COLUMNS; ++j) {
                        blockGrid[i][j] = d.readByte();
                    }
                }
                heldBlock = d.readByte();
                nextBlock = d.readByte();
                mode = d.readByte();
                spawnBudget = d.readByte();
                combo = d.readByte();
                score = d.readInt();
                chargeTimer = d.readInt();
                scrollY = d.readInt();
                scrollSpeed = d.readInt();
                running = true; // a loaded game goes on, also after a restart

                d.close();
            } catch (IOException e) {
                // A record shorter than 219 bytes ends in EOFException, a kind of IOException, so
                // loading reports failure.
                return false;
            }
            System.out.println("LOAD GAME");
            return true;
        }
    }

    /**
     * Shows the screen and starts music track 1 through CMidlet.
     */
    public final void show() {
        super.show();
        CMidlet.playTrack(1);
        CMidlet.startMusic();
    }

}
