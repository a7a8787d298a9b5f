package com.ralbelix.blockpuzzlefarm.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;

/**
 * Starts the game in a portrait window a third of the 1620x2560 layout.
 */
public class DesktopLauncher {

    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(BlockPuzzleFarm.TITLE);
        config.setWindowedMode(540, 854);
        config.setResizable(false);
        new Lwjgl3Application(new BlockPuzzleFarm(new DesktopAdHandler()), config);
    }
}
