/**
 * Holds all user-facing text for two languages as static fields. loadLanguage overwrites the
 * fields for the current index, with 0 for English and 1 for the second language. Any other index
 * leaves them unchanged, and they stay null if no valid index was ever loaded. Menus and screens
 * read these fields directly, so a reload is visible wherever a field is read again.
 */
public final class Strings {
    // Language options
    public static int language = 0;
    // Menu identifiers
    public static int MAIN_MENU = 0;
    /**
     * Menu ids double as indexes into menuItems.
     */
    public static int PLAY_MENU = 1;
    public static int PAUSE_MENU = 2;
    public static int SETTINGS_MENU = 3;
    public static int HELP_MENU = 4;
    public static int SCORE_MENU = 5;
    // Menu items
    public static String[][] menuItems = new String[6][];
    // Dialog labels
    public static String yesLabel;
    public static String noLabel;
    public static String soundPrompt;
    public static String exitPrompt;
    // Language names
    public static String[] languageNames = { "ENG", "VI\u1ec6T" };
    // Help texts  
    public static String[] helpTexts;
    // Softkey labels
    public static String nextLabel;
    public static String backLabel;
    public static String menuLabel;
    public static String emptyLabel;

    /**
     * Loads strings for the selected language
     */
    public static void loadLanguage() {
        // Each call builds new menu arrays, so score rows filled in by MenuScreen2 are reset.
        // Holders of an older label string must reassign it.
        switch (language) {
            case 0:
                yesLabel = "YES";
                noLabel = "NO";
                soundPrompt = "ENABLE SOUND?";
                exitPrompt = "DO YOU WANT TO EXIT?";
                // Both branches must keep the same item counts and order because menus act by
                // position. Main-menu index 1 is the load row hidden without a save, and index 6
                // shows the exit prompt.
                menuItems[MAIN_MENU] = new String[] { "NEW GAME", "LOAD GAME", "HIGH SCORE",
                                                      "SETTINGS", "HELP", "MORE GAMES", "EXIT" };
                // Empty strings are blank rows that cursor movement and touch skip. Play entries
                // also name the game mode in score rows, chosen by a saved byte.
                menuItems[PLAY_MENU] = new String[] { "STRAIGHT", "SLANTING", "", "BACK" };
                menuItems[PAUSE_MENU] = new String[] { "RESUME", "MAIN MENU" };
                // Items 0 and 2 end with a separator because the menu appends the sound state and
                // language name.
                menuItems[SETTINGS_MENU] = new String[] { "VOLUME: ", "", "LANGUAGE: ", "BACK" };
                // Six slots filled at run time from saved score records, with the back item last.
                menuItems[HELP_MENU] = new String[] { "", "", "", "", "", "", "BACK" };
                menuItems[SCORE_MENU] = new String[] { "", "", "", "", "", "", "BACK" };
                nextLabel = "NEXT";
                backLabel = "BACK";
                menuLabel = "MENU";
                emptyLabel = "";
                // Title and body pairs: HelpScreen pages through them two at a time, and bodies
                // break lines with \n.
                helpTexts = new String[] {
                        "HELP",
                        "USE D-PAD AND KEY 5 TO\nSHOOT DOWN EGGS.\nCOLLECT TOOL FROM SPECIAL\nEGGS TO GET REWARDS.",
                        "ABOUT",
                        "PRODUCE BY BLUEFIELD GAMES.\nYEAR 2008\nGO TO WWW.BLUEFIELD.EXAMPLE\nFOR MORE INFOMATIONS" };
                break;

            // Same layout as language 0, item for item.
            case 1:
                yesLabel = "C\u00d3";
                noLabel = "KH\u00d4NG";
                soundPrompt = "B\u1eacT \u00c2M THANH?";
                exitPrompt = "B\u1ea0N C\u00d3 MU\u1ed0N THO\u00c1T GAME?";
                menuItems[MAIN_MENU] = new String[] { "CH\u01a0I M\u1edaI", "CH\u01a0I TI\u1ebeP",
                                                      "\u0110I\u1ec2M CAO", "C\u1ea4U H\u00ccNH",
                                                      "H\u01af\u1edaNG D\u1eaaN", "GAME KH\u00c1C",
                                                      "THO\u00c1T" };
                menuItems[PLAY_MENU] = new String[] { "B\u1eaeN TH\u1eb2NG", "B\u1eaeN XI\u00caN",
                                                      "", "TR\u1ede V\u1ec0" };
                menuItems[PAUSE_MENU] = new String[] { "TI\u1ebeP T\u1ee4C", "MENU CH\u00cdNH" };
                menuItems[SETTINGS_MENU] = new String[] { "\u00c2M L\u01af\u1ee2NG: ", "",
                                                          "NG\u00d4N NG\u1eee: ", "TR\u1ede V\u1ec0" };
                menuItems[HELP_MENU] = new String[] { "", "", "", "", "", "", "TR\u1ede V\u1ec0" };
                menuItems[SCORE_MENU] = new String[] { "", "", "", "", "", "", "TR\u1ede V\u1ec0" };
                nextLabel = "TI\u1ebeP T\u1ee4C";
                backLabel = "TR\u1ede V\u1ec0";
                menuLabel = "MENU";
                emptyLabel = "";
                helpTexts = new String[] {
                        "H\u01af\u1edaNG D\u1eaaN",
                        "D\u00d9NG C\u00c1C PH\u00cdM M\u0168I T\u00caN HO\u1eb6C \n(4 - TR\u00c1I, 6 - PH\u1ea2I) \u0110\u1ec2 DI CHUY\u1ec2N V\u00c0\nPH\u00cdM 5 \u0110\u1ec2 B\u1eaeN TR\u1ee8NG\nCH\u00da \u00dd NH\u1eeeNG QU\u1ea2 TR\u1ee8NG\n\u0110\u1eb6T BI\u1ec6T C\u00d3 CH\u1ee8A PH\u1ea6N\nTH\u01af\u1edeNG.\n",
                        "V\u1ec0 CH\u01af\u01a0NG TR\u00ccNH",
                        "S\u1ea2N XU\u1ea4T B\u1edeI BLUEFIELD GAMES\nN\u0102M 2008\nTRUY C\u1eacP WWW.BLUEFIELD.EXAMPLE\n\u0110\u1ec2 BI\u1ebeT TH\u00caM TH\u00d4NG TIN" };
                break;
        }
    }
}
