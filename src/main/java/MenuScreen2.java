/*
 * Runs the menu system. The constructor loads the saved settings and strings, tiles the shared
 * background, picks the egg sprite sheet for the screen width and opens the main menu. paint plays
 * a falling-title intro, then draws the current menu while sliding its items into place and
 * drifting eggs upward. These animations advance inside paint, once per drawn frame. update moves
 * the cursor from keys or touch and calls activate, which opens submenus or hands control to the
 * game, high-score, help or prompt screens.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen2 extends Screen
{

    public MenuScreen2() 
    {
        font = Assets.font;
        itemSpacing = 24;
        // One egg per 4000 px of screen area, at most 9. A 240 by 320 screen gives 19, capped to
        // 9; 128 by 160 gives 5.
        int count = GameCanvas.width * GameCanvas.height / 4000;
        eggFragmentsX = new int[count < 9 ? count : 9];
        eggFragmentsY = new int[eggFragmentsX.length];
        eggFragmentsSpeed = new int[eggFragmentsX.length];
        for (int i = 0; i < eggFragmentsX.length; i++)
        {
            eggFragmentsX[i] = EggGame.randomIndex(GameCanvas.width);
            eggFragmentsY[i] = EggGame.randomIndex(GameCanvas.height);
            eggFragmentsSpeed[i] = 10 + EggGame.randomIndex(30);
        }
        byte settings[] = Assets.loadBytes("EggCfg");
        // A missing or wrongly sized EggCfg record means music flag on and language 1. Otherwise
        // byte 1 is the music flag and byte 3 the language, the same layout activate writes.
        if(settings == null || settings.length != 5)
        {
            CMidlet.musicLoaded = true;
            Strings.language = 1;
        } else
        {
            CMidlet.musicLoaded = settings[1] != 0;
            Strings.language = settings[3];
        }
        Strings.loadLanguage();
        openMenu(Strings.MAIN_MENU, 0);
        titleImage = Assets.loadImage("crazy");
        cursorImage = Assets.loadImage("select");
        titleX = GameCanvas.width - titleImage.getWidth() >> 1;
        // Starts the title 150 px above centre, so the intro drops it onto its resting line.
        titleY = (GameCanvas.height - titleImage.getHeight() >> 1) - 150;
        slideX = GameCanvas.width;
        EggGame.background = Image.createImage(GameCanvas.width, GameCanvas.height);
        Image image = Assets.loadImage("bg");
        for(int i = 0; i < GameCanvas.height; i += 32)
        {
            for(int j = 0; j < GameCanvas.width; j += 32)
                EggGame.background.getGraphics().drawImage(image, j, i, 0);

        }

        // Frame size follows the screen width: 240 px and up uses 22 by 25, 176 px and up uses 15
        // by 17, and narrower screens use 10 by 11.
        if(GameCanvas.width >= 240)
            EggGame.sprites = new SpriteSheet(Assets.loadImage("eggs"), 22, 25);
        else
        if(GameCanvas.width >= 176)
            EggGame.sprites = new SpriteSheet(Assets.loadImage("eggs2"), 15, 17);
        else
            EggGame.sprites = new SpriteSheet(Assets.loadImage("eggs3"), 10, 11);
    }

    private void back()
    {
        // openMenu stores the menu being left as previousMenu, and setting -1 first makes that
        // value -1. So back climbs one level, and a second back does nothing until another menu
        // opens.
        if(previousMenu != -1)
        {
            currentMenu = -1;
            openMenu(previousMenu, previousCursor);
        }
    }

    public final void openMenu(int menuId, int selectedItem)
    {
    
        // The save record is re-read on each menu change, so whether LOAD GAME can be reached
        // follows the current save.
        saveData = Assets.loadBytes("EggSave");
        previousMenu = currentMenu;
        previousCursor = cursor;
        currentMenu = menuId;
        cursor = selectedItem;
        centerX = GameCanvas.width >> 1;
        // Centres the list: a height of 320 with 7 items of 24 px gives (320 - 168) / 2 = 76.
        // Every item starts here and paint slides it down.
        firstItemY = GameCanvas.height - itemSpacing * Strings.menuItems[currentMenu].length >> 1;
        itemY = new int[Strings.menuItems[currentMenu].length];
        for(int i = 0; i < Strings.menuItems[currentMenu].length; i++)
            itemY[i] = firstItemY;

        // The first Assets.lineCount rows are rebuilt from records line0, line1 and so on. A
        // 97-byte record becomes a PLAY_MENU name picked by byte 96, then a 24-bit big-endian
        // score from bytes 93 to 95; bytes 0, 1, 2 give 258. Any other record shows "...".
        if(currentMenu == Strings.SCORE_MENU || currentMenu == Strings.HELP_MENU)
            for(int i = 0; i < Assets.lineCount; i++)
            {
                byte line[] = Assets.loadBytes("line" + i);
                if(line == null || line.length != 97)
                    Strings.menuItems[currentMenu][i] = "...";
                else
                    Strings.menuItems[currentMenu][i] = Strings.menuItems[Strings.PLAY_MENU][line[96]] + ": " + ((line[93] & 0xff) << 16 | (line[94] & 0xff) << 8 | line[95] & 0xff);
            }

    }

    public final void paint(Graphics g)
    {
        g.drawImage(EggGame.background, 0, 0, 0);
        g.setColor(0xab57df);
        // Each egg rises speed >> 3 px per frame, so a speed of 24 moves 3 px. Once it is fully
        // above the top, it re-enters below the bottom edge.
        for(int i = 0; i < eggFragmentsX.length; i++)
        {
            EggGame.sprites.drawFrame(i, eggFragmentsX[i], eggFragmentsY[i], 0, g);
            eggFragmentsY[i] -= eggFragmentsSpeed[i] >> 3;
            if(eggFragmentsY[i] + eggFragmentsSpeed[i] < 0)
                eggFragmentsY[i] += GameCanvas.height + eggFragmentsSpeed[i];
        }

        if(introPlaying)
        {
            if(introTimer > 0)
                g.drawImage(Assets.bannerFlashImage, GameCanvas.width / 2 - 60, GameCanvas.height / 2 - 60, 0);
            else
                g.drawImage(Assets.bannerImage, GameCanvas.width / 2 - 60, GameCanvas.height / 2 - 60, 0);
            g.drawImage(titleImage, titleX, titleY, 0);
            g.drawImage(Assets.logoPlateImage, slideX, GameCanvas.height / 2 - 20, 0);
            // Gravity is 3 px per frame per frame. At the resting line the title bounces back at
            // four fifths of its speed, truncated toward zero, so 30 becomes -24.
            titleSpeed += 3;
            titleY += titleSpeed;
            if(titleY >= GameCanvas.height - 30 >> 1)
            {
                titleY = GameCanvas.height - 30 >> 1;
                titleSpeed = (-titleSpeed << 2) / 5;
                // When a bounce leaves speed 0, a 100-frame countdown starts and the flash banner
                // shows. Each frame at rest moves the logo plate a quarter of the way to width / 2
                // + 15, and the intro ends when the count reaches 10.
                if(titleSpeed == 0 && introTimer == 0)
                    introTimer = 100;
                if(introTimer > 0)
                {
                    introTimer--;
                    slideX += GameCanvas.width / 2 + 15 - slideX >> 2;
                }
                if(introTimer == 10)
                    introPlaying = false;
            }
            return;
        }
        g.setColor(Assets.highlightColor);
        // Anchor 17 is HCENTER | TOP; a cursor of -1 draws no cursor image.
        if(cursor > -1)
            g.drawImage(cursorImage, GameCanvas.width >> 1, itemY[cursor], 17);
        // The settings menu appends the sound state to item 0 and the language name to item 2, and
        // skips the blank item 1.
        if(currentMenu != Strings.SETTINGS_MENU)
        {
            for(int i = 0; i < Strings.menuItems[currentMenu].length; i++)
                font.drawText(Strings.menuItems[currentMenu][i], centerX, itemY[i], 2, g);

        } else
        {
            font.drawText(Strings.menuItems[currentMenu][0] + (CMidlet.soundMuted ? "OFF" : "ON"), centerX, itemY[0], 2, g);
            font.drawText(Strings.menuItems[currentMenu][2] + Strings.languageNames[Strings.language], centerX, itemY[2], 2, g);
            font.drawText(Strings.menuItems[currentMenu][3], centerX, itemY[3], 2, g);
        }
        int y = firstItemY;
        // Moves each item toward its slot, firstItemY + i * itemSpacing, by a quarter of the gap
        // and at least 1 px; a 48 px gap closes by 12. Items only move down.
        for(int i = 0; i < Strings.menuItems[currentMenu].length; i++)
        {
            int delta = y - itemY[i];
            if(delta >= 4)
                delta >>= 2;
            else if(delta > 0)
                delta = 1;
            itemY[i] += delta;
            y += itemSpacing;
        }

    }

    public final void update()
    {
        // Input is ignored during the intro, and key slots are not cleared meanwhile.
        if(introPlaying)
            return;
        if(Screen.keys[0] || Screen.up)
        {
            // Skips one blank row and, on the main menu without a save, the LOAD GAME row at index
            // 1, then clamps at 0. Moving down does the same and clamps at the last item.
            if(cursor > 0)
            {
                cursor--;
                if(Strings.menuItems[currentMenu][cursor] == "")
                    cursor--;
                if(cursor == 1 && saveData == null && currentMenu == Strings.MAIN_MENU)
                    cursor--;
                if(cursor < 0)
                    cursor = 0;
            }
            Screen.up = false;
        }
        if(keys[1] || down)
        {
            if(cursor < Strings.menuItems[currentMenu].length - 1)
            {
                cursor++;
                if(Strings.menuItems[currentMenu][cursor] == "")
                    cursor++;
                if(cursor == 1 && saveData == null && currentMenu == Strings.MAIN_MENU)
                    cursor++;
                if(cursor >= Strings.menuItems[currentMenu].length - 1)
                    cursor = Strings.menuItems[currentMenu].length - 1;
            }
            Screen.down = false;
        }
        // All slots are cleared every frame, so each press acts once. The up and down flags are
        // cleared separately because they are not slots.
        if(keys[4])
            activate();
        clearKeys();
        // Picks the row from the final slot positions, not the animated ones: firstItemY 76 and
        // touchY 130 give row 2. A row past the end or a blank row selects nothing.
        if(touchState == 1)
        {
            cursor = -1;
            if(touchY > firstItemY)
            {
                cursor = (touchY - firstItemY) / itemSpacing;
                if(cursor >= Strings.menuItems[currentMenu].length)
                    cursor = -1;
                else if(Strings.menuItems[currentMenu][cursor] == "")
                    cursor = -1;
            }
            touchState = 2;
        }
        if(touchState == 3)
        {
            // A tap activates the row chosen while the finger was down.
            if(cursor != -1)
                activate();
            touchState = 0;
        }
    }

    /**
     * Dispatches on currentMenu and cursor; combinations without a case do nothing.
     */
    private void activate()
    {
        if(currentMenu == Strings.MAIN_MENU)
            switch(cursor)
            {
            case 0:
                openMenu(Strings.PLAY_MENU, 0);
                return;

            case 1:
                // After a successful load, EggGame.running decides between choosing a mode and
                // resuming the loaded game.
                if(GameCanvas.gameScreen.loadGame())
                    if(!EggGame.running)
                    {
                        openMenu(Strings.PLAY_MENU, 0);
                        return;
                    } else
                    {
                        GameCanvas.gameScreen.show();
                        GameCanvas.gameScreen.resume();
                        return;
                    }
                break;

            case 2:
                GameCanvas.highScoreScreen.show();
                return;

            case 3:
                openMenu(Strings.SETTINGS_MENU, 0);
                return;

            case 4:
                GameCanvas.helpScreen.show();
                return;

            case 5:
                try
                {
                    CMidlet.instance.platformRequest("http://wap.bluefield.example/");
                }
                catch(ConnectionNotFoundException e) { }
                break;

            case 6:
                GameCanvas.promptScreen.setText(Strings.exitPrompt);
                break;
            }
        else
        if(currentMenu == Strings.PLAY_MENU)
            switch(cursor)
            {
            // Modes 0 and 1 match the first two play entries.
            case 0:
                GameCanvas.gameScreen.show();
                GameCanvas.gameScreen.startGame(0);
                return;

            case 1:
                GameCanvas.gameScreen.show();
                GameCanvas.gameScreen.startGame(1);
                return;

            case 2:
                return;

            case 3:
                back();
                break;
            }
        else
        if(currentMenu == Strings.SETTINGS_MENU)
            switch(cursor)
            {
            case 0:
                CMidlet.stopMusic();
                CMidlet.soundMuted = !CMidlet.soundMuted;
                CMidlet.startMusic();
                return;

            case 1:
                CMidlet.musicLoaded = !CMidlet.musicLoaded;
                return;

            // Toggles between languages 0 and 1 and reloads the strings. Each screen copied its
            // labels earlier, so every label is reassigned here.
            case 2:
                Strings.language = 1 - Strings.language;
                Strings.loadLanguage();
                GameCanvas.gameScreen.leftLabel = Strings.menuLabel;
                GameCanvas.gameScreen.rightLabel = Strings.emptyLabel;
                GameCanvas.promptScreen.leftLabel = Strings.yesLabel;
                GameCanvas.promptScreen.rightLabel = Strings.noLabel;
                GameCanvas.helpScreen.leftLabel = Strings.nextLabel;
                GameCanvas.helpScreen.rightLabel = Strings.backLabel;
                GameCanvas.highScoreScreen.leftLabel = Strings.nextLabel;
                GameCanvas.highScoreScreen.rightLabel = Strings.backLabel;
                return;

            case 3:
            {
                // Writes the record the constructor reads back: byte 1 is the music flag, byte 3
                // the language, and the other bytes are 0.
                byte settingsData[] = new byte[5];
                settingsData[1] = (byte)(CMidlet.musicLoaded ? 1 : 0);
                settingsData[3] = (byte)Strings.language;
                Assets.saveBytes(settingsData, "EggCfg");
                back();
                break;
            }
            }
        else
        if(currentMenu == Strings.PAUSE_MENU)
            switch(cursor)
            {
            case 0:
                GameCanvas.gameScreen.show();
                return;

            case 1:
                // Menu music restarts only when sound is not muted.
                GameCanvas.gameScreen.saveGame();
                openMenu(Strings.MAIN_MENU, 0);
                if(!CMidlet.soundMuted)
                {
                    CMidlet.playTrack(0);
                    CMidlet.startMusic();
                }
                break;
            }
    }

    public final void show()
    {
        CMidlet.playTrack(0);
        CMidlet.startMusic();
        super.show();
    }

    private int currentMenu;
    /**
     * Selected item index; -1 when a touch hits no item.
     */
    private int cursor;
    /**
     * Menu that back returns to; -1 when there is none.
     */
    private int previousMenu;
    private int previousCursor;
    private int centerX;
    private int firstItemY;
    private ItemSprites font;
    private int itemY[];
    private final int itemSpacing;
    private final int eggFragmentsX[];
    private final int eggFragmentsY[];
    private final int eggFragmentsSpeed[];
    private final Image titleImage;
    private final Image cursorImage;
    private int titleSpeed;
    private int titleY;
    private final int titleX;
    private int slideX;
    private int introTimer;
    private boolean introPlaying = true;
    /**
     * Loaded by the field initializer, before the constructor calls openMenu. Null means no save,
     * which hides LOAD GAME from navigation.
     */
    private byte saveData[] = Assets.loadBytes("EggSave");
}
