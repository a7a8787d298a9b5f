/*
 * Serves the game's numbered requests on the desktop by moving BlockPuzzleFarm's static fields to
 * and from libGDX Preferences and passing ad requests to AdNetwork. Each code in LOAD_CODES loads
 * one field, falling back to a starting value when nothing is saved, while codes 2, 6, 8, 10, 12,
 * 14, 16 and 20 each write one field and flush at once. Code 0 runs all the loads and then raises
 * finishedInitializingSharedPref. Code 19 writes the board, tray, score and shape count together.
 * Codes 3, 4, 5 and 18 are ad requests.
 */
package com.ralbelix.blockpuzzlefarm.desktop;

import adnetwork.AdNetwork;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.ralbelix.blockpuzzlefarm.AdHandler;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;

/**
 * Answers every request code of BlockPuzzleFarm on the desktop: the game's data is kept in libGDX
 * Preferences, and the ad requests go to the ad network stand-in.
 */
public class DesktopAdHandler implements AdHandler {

    public static final String PREFERENCES_NAME = "BlockPuzzleFarm";

    // the load codes that code 0 runs, each falling back to the field's starting value
    private static final int[] LOAD_CODES = {1, 7, 9, 11, 13, 15, 17, 21};

    private AdNetwork adNetwork = new AdNetwork();
    private Preferences prefs;

    @Override
    public void active(int action) {
        // Looked up on the first request, not at construction, because DesktopLauncher builds this
        // handler before the Lwjgl3Application that sets Gdx.app.
        if (prefs == null)
            prefs = Gdx.app.getPreferences(PREFERENCES_NAME);

        switch (action) {
            case 0:
                // Each listed code runs through this same switch, so a load code reaches code 0
                // only if it is listed in LOAD_CODES.
                for (int code : LOAD_CODES)
                    active(code);
                // Raised only after every load has overwritten its field, so a reader of the flag
                // finds all saved values in place.
                BlockPuzzleFarm.finishedInitializingSharedPref = true;
                break;
            case 1:
                BlockPuzzleFarm.highScoresToTransfer = prefs.getInteger("highScore", 0);
                break;
            case 2:
                prefs.putInteger("highScore", BlockPuzzleFarm.highScoresToTransfer).flush();
                break;
            case 3:
                adNetwork.showInterstitial();
                break;
            case 4:
            case 5:
                // Code 5 asks for the banner and 4 hides it; AdNetwork prints only when the state
                // changes.
                adNetwork.setBannerShown(action == 5);
                break;
            case 6:
                prefs.putBoolean("musicIsOn", BlockPuzzleFarm.musicIsOn).flush();
                break;
            case 7:
                BlockPuzzleFarm.musicIsOn = prefs.getBoolean("musicIsOn", false);
                break;
            case 8:
                writeGrid("matrixColors", BlockPuzzleFarm.matrixColorsToTransfer);
                break;
            case 9:
                loadGrid("matrixColors", BlockPuzzleFarm.matrixColorsToTransfer);
                break;
            case 10:
                writeGrid("shapesColors", BlockPuzzleFarm.shapesColorsToTransfer);
                break;
            case 11:
                loadGrid("shapesColors", BlockPuzzleFarm.shapesColorsToTransfer);
                break;
            case 12:
                prefs.putInteger("score", BlockPuzzleFarm.scoreToTransfer).flush();
                break;
            case 13:
                BlockPuzzleFarm.scoreToTransfer = prefs.getInteger("score", 0);
                break;
            case 14:
                prefs.putInteger("numberOfShapes", BlockPuzzleFarm.numberOfShapesToTransfer).flush();
                break;
            case 15:
                BlockPuzzleFarm.numberOfShapesToTransfer = prefs.getInteger("numberOfShapes", BlockPuzzleFarm.NUMBER_OF_SHAPES);
                break;
            case 16:
                prefs.putBoolean("aGameHasEnded", BlockPuzzleFarm.aGameHasEnded).flush();
                break;
            case 17:
                // With nothing saved the game counts as ended, which SavedDataTest expects on a
                // fresh install.
                BlockPuzzleFarm.aGameHasEnded = prefs.getBoolean("aGameHasEnded", true);
                break;
            case 18:
                adNetwork.showRewardedVideo(() -> BlockPuzzleFarm.videoOverRewardThePlayer = true);
                break;
            case 19:
                // Each write flushes on its own, so the four are stored one after another rather
                // than as one unit.
                active(8);
                active(10);
                active(12);
                active(14);
                break;
            case 20:
                prefs.putInteger("numberOfRemainingVideos", BlockPuzzleFarm.numberOfRemainingVideos).flush();
                break;
            case 21:
                BlockPuzzleFarm.numberOfRemainingVideos = prefs.getInteger("numberOfRemainingVideos", 3);
                break;
        }
    }

    // a grid is kept as one string of its values, row after row
    private void writeGrid(String key, int[][] grid) {
        // For a 2x2 grid {{1,2},{3,4}} this builds "1,2,3,4,"; the trailing comma does no harm
        // because String.split drops trailing empty strings.
        StringBuilder values = new StringBuilder();
        for (int[] line : grid)
            for (int value : line)
                values.append(value).append(',');
        prefs.putString(key, values.toString()).flush();
    }

    private void loadGrid(String key, int[][] grid) {
        String[] values = prefs.getString(key, "").split(",");
        // nothing saved yet: the grid keeps its starting values
        if (values.length < grid.length * grid[0].length)
            return;
        // Values are read row by row in the order writeGrid wrote them: in a 10-wide grid cell
        // [2][3] takes value 23, and the arrays are filled in place, not replaced.
        for (int i = 0; i < grid.length; i++)
            for (int k = 0; k < grid[i].length; k++)
                grid[i][k] = Integer.parseInt(values[i * grid[i].length + k]);
    }
}
