import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Shared images and fonts, held in static fields that stay null until loadAll has run.
 */
public final class Assets {
    // Fonts: menus, small and large texts, the new high score, the score
    static ItemSprites font;
    static ItemSprites smallFont;
    static ItemSprites largeFont;
    static ItemSprites highlightFont;
    static ItemSprites scoreFont;

    static int textColor = 0xffffff;
    static int highlightColor = 0xffcc00;

    // Main menu intro, falling power-up, cannon
    static Image bannerImage;
    static Image bannerFlashImage;
    static Image logoPlateImage;
    static Image dropImage;
    static Image shooterImage;
    static Image cannonImage;

    static SpriteSheet itemIcons;  // 5 power-up icons shown in special eggs
    static SpriteSheet sparkSheet; // dropper spark, dropper spark, hit spark
    static SpriteSheet powerSheet; // 5 active power-ups

    // Text lines of the SCORE and HELP menus
    static int lineCount = 6;

    /**
     * Loads every resource in order; the first missing image throws from loadImage, which leaves
     * the fields after it null.
     */
    public static void loadAll() {
        font = new ItemSprites(new SpriteSheet(loadImage("font"), 7, 11));
        smallFont = new ItemSprites(new SpriteSheet(loadImage("font_small"), 4, 9));
        largeFont = new ItemSprites(new SpriteSheet(loadImage("font_large"), 8, 12));
        highlightFont = new ItemSprites(new SpriteSheet(loadImage("font_highlight"), 4, 9));
        scoreFont = new ItemSprites(new SpriteSheet(loadImage("font_score"), 7, 11));

        bannerImage = loadImage("banner");
        bannerFlashImage = loadImage("banner_flash");
        logoPlateImage = loadImage("plate");
        dropImage = loadImage("drop");
        shooterImage = loadImage("shooter");
        cannonImage = loadImage("cannon");

        itemIcons = new SpriteSheet(loadImage("items"), 10, 10);
        sparkSheet = new SpriteSheet(loadImage("sparks"), 40, 40);
        powerSheet = new SpriteSheet(loadImage("powers"), 12, 12);
    }

    /**
     * Loads the image resource "/name.png"
     */
    public static Image loadImage(String name) {
        try {
            // The leading slash names the resource at the root of the JAR rather than beside a
            // class.
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            // An unchecked exception, so callers need no try block; the IOException itself is
            // dropped.
            throw new RuntimeException("no image " + name);
        }
    }

    /**
     * Returns the one record of the record store, or null when there is none
     */
    public static byte[] loadBytes(String store) {
        try {
            // With false a missing store is not created; it throws, and the catch turns that into
            // null.
            RecordStore recordStore = RecordStore.openRecordStore(store, false);
            try {
                // Record IDs start at 1, and saveBytes keeps its data as record 1. Closing in
                // finally also runs when getRecord throws.
                return recordStore.getRecord(1);
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            // A missing store, a missing record 1 or any other failure all read as no data.
            return null;
        }
    }

    /**
     * Keeps the data as the one record of the record store
     */
    public static void saveBytes(byte[] data, String store) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore(store, true);
            try {
                // The first save adds the record, which gets ID 1; later saves overwrite it, so
                // the store never holds more than one record.
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(data, 0, data.length);
                } else {
                    recordStore.setRecord(1, data, 0, data.length);
                }
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            // Failures, including null data, are only printed; the caller is not told and the data
            // is not kept.
            e.printStackTrace();
        }
    }

    /**
     * cos and sin of the angle in degrees, scaled by 1024 (y points down, 270 is up)
     */
    public static int cos(int degrees) {
        // The cast truncates toward zero, so sin(45) is 724 (0.7071 * 1024 = 724.08) and cos(120)
        // is -511 rather than -512.
        return (int) (Math.cos(Math.toRadians(degrees)) * 1024);
    }

    public static int sin(int degrees) {
        return (int) (Math.sin(Math.toRadians(degrees)) * 1024);
    }

    /**
     * The angle in degrees whose cos and sin point along (dx, dy)
     */
    public static int angle(int dx, int dy) {
        int best = 0;
        int bestDot = dx * cos(0) + dy * sin(0);
        for (int degrees = 1; degrees < 360; degrees++) {
            int dot = dx * cos(degrees) + dy * sin(degrees);
            if (dot > bestDot) {
                best = degrees;
                bestDot = dot;
            }
        }
        return best;
    }
}
