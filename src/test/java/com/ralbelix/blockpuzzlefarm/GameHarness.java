package com.ralbelix.blockpuzzlefarm;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.ralbelix.blockpuzzlefarm.States.GameStateManager;
import com.ralbelix.blockpuzzlefarm.States.State;
import com.ralbelix.blockpuzzlefarm.desktop.DesktopAdHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Runs the game as the desktop launcher joins it, under the headless backend: a do-nothing GL20,
 * a 540x854 screen, a fake touch, and preferences kept apart from the player's.
 */
public class GameHarness {

    public static final String PREFERENCES_DIRECTORY = ".prefs/blockpuzzlefarm-tests/";
    private static final float RATIO = 2560f / 854f;

    public BlockPuzzleFarm game;
    public final List<String> openedUris = new ArrayList<>();
    public final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private boolean touched;
    private int touchX, touchY;

    /** A fresh install: no saved data. */
    public GameHarness() {
        startApplication();
        Gdx.app.getPreferences(DesktopAdHandler.PREFERENCES_NAME).clear();
        Gdx.app.getPreferences(DesktopAdHandler.PREFERENCES_NAME).flush();
        System.setOut(new PrintStream(console, true));
    }

    /**
     * Starts the game as the launcher does and runs it through the logo to the menu. Called again,
     * it quits and starts anew: the saved data is read back from disk.
     */
    public void start() {
        startApplication();
        // as in a new JVM, where the static flag starts off
        BlockPuzzleFarm.canShowBanner = false;
        game = new BlockPuzzleFarm(new DesktopAdHandler());
        game.create();
        frame();
        frame();
    }

    private void startApplication() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        config.preferencesDirectory = PREFERENCES_DIRECTORY;
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        Gdx.gl = Gdx.gl20 = fake(GL20.class, (name, args) -> {
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                ((IntBuffer) args[2]).put(0, (int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
            return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : null;
        });
        Gdx.graphics = fake(Graphics.class, (name, args) -> {
            switch (name) {
                case "getWidth": case "getBackBufferWidth": return 540;
                case "getHeight": case "getBackBufferHeight": return 854;
                case "getDeltaTime": return 1 / 60f;
                default: return null;
            }
        });
        Gdx.input = fake(Input.class, (name, args) -> {
            switch (name) {
                case "isTouched": return touched;
                case "getX": return touchX;
                case "getY": return touchY;
                default: return null;
            }
        });
        Gdx.net = fake(Net.class, (name, args) -> name.equals("openURI") && openedUris.add((String) args[0]));
    }

    /** How many times the console has reported the text. */
    public int reported(String text) {
        return console.toString().split(text, -1).length - 1;
    }

    public void frame() {
        game.render();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** Puts the finger down at a point of the 1620x2560 layout, or moves it there. */
    public void touch(float x, float y) {
        touched = true;
        touchX = Math.round((x - 810) / RATIO + 270);
        touchY = Math.round(427 - (y - 1280) / RATIO);
        frame();
    }

    public void release() {
        touched = false;
        frame();
    }

    public void tap(float x, float y) {
        frame();
        touch(x, y);
        release();
        frame();
    }

    /** Taps the menu's Play button. */
    public void play() {
        tap(810, 1330);
    }

    /** Taps the pause button and waits for the panel's buttons to slide in. */
    public void pause() {
        tap(1237, 2241);
        frames(120);
    }

    /** Drags from (fromX, fromY) to (toX, toY) and lets go, then lets the board settle. */
    public void drag(float fromX, float fromY, float toX, float toY) {
        touch(fromX, fromY);
        touch((fromX + toX) / 2, (fromY + toY) / 2);
        touch(toX, toY);
        release();
        frames(120);
    }

    /** Drops the single cube of a tray slot on cell (x, y). */
    public void dropCube(int slot, int x, int y) {
        drag(331 + slot * 478, 540, 269.5f + x * 120, 663 + y * 120);
    }

    @SuppressWarnings("unchecked")
    public Stack<State> states() throws ReflectiveOperationException {
        Field gsm = BlockPuzzleFarm.class.getDeclaredField("gsm");
        gsm.setAccessible(true);
        Field states = GameStateManager.class.getDeclaredField("states");
        states.setAccessible(true);
        return (Stack<State>) states.get(gsm.get(game));
    }

    public State top() throws ReflectiveOperationException {
        return states().peek();
    }

    /**
     * A game in progress, as the menu's Play button finds it: a board, a score and three shapes,
     * each a filled {width, height, colour} block.
     */
    public static void seedGame(int[][] board, int score, int[]... shapes) {
        for (int x = 0; x < 10; x++)
            BlockPuzzleFarm.matrixColorsToTransfer[x] = board[x].clone();
        for (int i = 0; i < 3; i++)
            for (int col = 0; col < 5; col++)
                for (int row = 0; row < 5; row++)
                    BlockPuzzleFarm.shapesColorsToTransfer[i * 5 + col][row] =
                            col < shapes[i][0] && row < shapes[i][1] ? shapes[i][2] : 0;
        BlockPuzzleFarm.scoreToTransfer = score;
        BlockPuzzleFarm.numberOfShapesToTransfer = 3;
        BlockPuzzleFarm.aGameHasEnded = false;
    }

    interface Answer {
        Object answer(String name, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object result = answer.answer(method.getName(), args);
            Class<?> returned = method.getReturnType();
            if (result == null && returned.isPrimitive() && returned != void.class)
                return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(returned, 1), 0);
            return result;
        });
    }
}
