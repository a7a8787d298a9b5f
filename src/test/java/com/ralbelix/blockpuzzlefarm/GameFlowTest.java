/*
 * Drives the game through GameHarness with taps and drags in layout coordinates and checks the
 * results in BlockPuzzleFarm's static fields and on the state stack. Each test starts from a fresh
 * install at the menu. seedGame then fixes the board, score and tray, so the cleared lines and
 * scores are known in advance. Shapes are {width, height, colour} blocks, and board cells are
 * indexed [x][y].
 */
package com.ralbelix.blockpuzzlefarm;

import com.ralbelix.blockpuzzlefarm.States.GameOverState;
import com.ralbelix.blockpuzzlefarm.States.LogoState;
import com.ralbelix.blockpuzzlefarm.States.MenuState;
import com.ralbelix.blockpuzzlefarm.States.PauseState;
import com.ralbelix.blockpuzzlefarm.States.PlayState;
import com.ralbelix.blockpuzzlefarm.States.State;
import com.ralbelix.blockpuzzlefarm.desktop.DesktopAdHandler;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameFlowTest {

    /**
     * A single cell of colour 6, while BIG_SQUARE is a 3x3 block of colour 4.
     */
    static final int[] CUBE = {1, 1, 6};
    static final int[] BIG_SQUARE = {3, 3, 4};

    GameHarness harness;

    @Before
    public void startGame() {
        harness = new GameHarness();
        harness.start();
    }

    /** Full but for cell (9,0). */
    static int[][] boardFullButCorner() {
        int[][] board = new int[10][10];
        // Cells get colours 1 to 6 so none reads as empty; only (9,0) is 0.
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 10; y++)
                board[x][y] = x == 9 && y == 0 ? 0 : 1 + (x + y) % 6;
        return board;
    }

    @Test
    public void logoGivesWayToTheMenu() throws Exception {
        // A new game is built because start has already taken the harness past the logo; here each
        // frame is checked on its own.
        harness.game = new BlockPuzzleFarm(new DesktopAdHandler());
        harness.game.create();
        harness.frame();
        assertTrue(harness.top() instanceof LogoState);
        harness.frame();
        assertTrue(harness.top() instanceof MenuState);
    }

    @Test
    public void starButtonOpensTheStorePageAndTheGameCarriesOn() throws Exception {
        harness.tap(663, 977);
        // The harness's Net fake records each opened URI instead of opening it.
        assertEquals(1, harness.openedUris.size());
        assertTrue(harness.openedUris.get(0).contains("id=com.ralbelix.blockpuzzlefarm"));
        harness.play();
        assertTrue(harness.top() instanceof PlayState);
    }

    @Test
    public void playShowsAnEmptyBoardAndThreeShapes() throws Exception {
        harness.play();
        assertTrue(harness.top() instanceof PlayState);
        for (int x = 0; x < 10; x++)
            assertArrayEquals(new int[10], BlockPuzzleFarm.matrixColorsToTransfer[x]);
        for (int i = 0; i < 3; i++) {
            boolean hasCube = false;
            // Slot i of the tray takes columns i*5 to i*5+4 of the shapes array, five rows each.
            for (int col = 0; col < 5; col++)
                for (int row = 0; row < 5; row++)
                    hasCube |= BlockPuzzleFarm.shapesColorsToTransfer[i * 5 + col][row] > 0;
            assertTrue("shape " + i, hasCube);
        }
    }

    @Test
    public void aShapeIsPlacedOnFreeCellsAndGoesBackWhenDroppedElsewhere() {
        GameHarness.seedGame(new int[10][10], 0, BIG_SQUARE, CUBE, CUBE);
        harness.play();

        // dropped above the board: back to the tray, still to be placed
        harness.drag(331, 540, 800, 2300);
        for (int x = 0; x < 10; x++)
            assertArrayEquals(new int[10], BlockPuzzleFarm.matrixColorsToTransfer[x]);
        // The shape's colour is still in its slot, so it can still be placed.
        assertEquals(4, BlockPuzzleFarm.shapesColorsToTransfer[0][0]);

        // its bottom-left cube dropped on cell (2,3)
        harness.drag(331, 540, 212 + 2 * 120 + 177.5f, 813 + 3 * 120 - 150);
        // The drag ends at (629.5, 1023), so the square covers x 2 to 4 and y 3 to 5.
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 10; y++)
                assertEquals(x + "," + y, x >= 2 && x <= 4 && y >= 3 && y <= 5 ? 4 : 0,
                        BlockPuzzleFarm.matrixColorsToTransfer[x][y]);
        // The slot now reads 7, the value threeNewShapesComeOnceTheTrayIsUsed expects to be gone
        // after a refill.
        assertEquals(7, BlockPuzzleFarm.shapesColorsToTransfer[0][0]);
        assertEquals(2, BlockPuzzleFarm.numberOfShapesToTransfer);

        // a shape cannot go onto taken cells
        harness.dropCube(1, 3, 4);
        // Cell (3,4) lies inside the square, so the cube is refused and the count stays at 2.
        assertEquals(4, BlockPuzzleFarm.matrixColorsToTransfer[3][4]);
        assertEquals(2, BlockPuzzleFarm.numberOfShapesToTransfer);
    }

    @Test
    public void fullRowsAndColumnsPopAndScore() {
        int[][] board = new int[10][10];
        // Row 2 is filled for x 0 to 8 and column 5 for y 1 to 9; (5,2) belongs to both.
        for (int i = 0; i < 9; i++) {
            board[i][2] = 1;
            board[5][i + 1] = 2;
        }
        GameHarness.seedGame(board, 10, CUBE, CUBE, CUBE);
        harness.play();

        // (9,2) fills row 2 only, which crosses column 5: 10 cells, 5 points each
        harness.dropCube(0, 9, 2);
        // The seeded 10 plus 10 cells at 5 points each.
        assertEquals(60, BlockPuzzleFarm.scoreToTransfer);
        for (int x = 0; x < 10; x++)
            assertEquals(0, BlockPuzzleFarm.matrixColorsToTransfer[x][2]);

        // (5,2) then (5,0) fill column 5 once row 2 is gone
        harness.dropCube(1, 5, 2);
        harness.dropCube(2, 5, 0);
        // 60 plus another 10 cells at 5 points each; (5,2) had to be filled again because clearing
        // row 2 emptied it.
        assertEquals(110, BlockPuzzleFarm.scoreToTransfer);
        assertArrayEquals(new int[10], BlockPuzzleFarm.matrixColorsToTransfer[5]);
    }

    @Test
    public void threeNewShapesComeOnceTheTrayIsUsed() {
        GameHarness.seedGame(new int[10][10], 0, CUBE, CUBE, CUBE);
        harness.play();
        harness.dropCube(0, 0, 0);
        harness.dropCube(1, 1, 0);
        // The count falls by one for each placed shape.
        assertEquals(1, BlockPuzzleFarm.numberOfShapesToTransfer);
        harness.dropCube(2, 2, 0);

        // Once the last slot is used, the tray is refilled to three.
        assertEquals(3, BlockPuzzleFarm.numberOfShapesToTransfer);
        for (int i = 0; i < 15; i++)
            for (int row = 0; row < 5; row++)
                assertNotEquals(7, BlockPuzzleFarm.shapesColorsToTransfer[i][row]);
    }

    @Test
    public void pausePanelResumesReplaysOrGoesToTheMenu() throws Exception {
        GameHarness.seedGame(new int[10][10], 40, CUBE, CUBE, CUBE);
        harness.play();
        harness.dropCube(0, 4, 4);
        State play = harness.top();

        harness.pause();
        assertTrue(harness.top() instanceof PauseState);
        // (1060, 1280) resumes, and the very same PlayState is back on top.
        harness.tap(1060, 1280);
        assertSame(play, harness.top());
        harness.dropCube(1, 5, 4);
        assertEquals(6, BlockPuzzleFarm.matrixColorsToTransfer[4][4]);
        assertEquals(6, BlockPuzzleFarm.matrixColorsToTransfer[5][4]);

        harness.pause();
        // (810, 1280) replays: a fresh PlayState replaces the whole stack, with score and board
        // reset.
        harness.tap(810, 1280);
        // The extra frame lets the new state take over before the checks.
        harness.frame();
        assertTrue(harness.top() instanceof PlayState);
        assertNotSame(play, harness.top());
        assertEquals(1, harness.states().size());
        assertEquals(0, BlockPuzzleFarm.scoreToTransfer);
        assertEquals(0, BlockPuzzleFarm.matrixColorsToTransfer[4][4]);

        harness.pause();
        // (560, 1280) leaves for the menu.
        harness.tap(560, 1280);
        assertTrue(harness.top() instanceof MenuState);
        assertEquals(1, harness.states().size());
    }

    @Test
    public void gameOverPanelComesWhenNoShapeFitsAndReplayStartsANewGame() throws Exception {
        GameHarness.seedGame(boardFullButCorner(), 20, BIG_SQUARE, CUBE, BIG_SQUARE);
        harness.play();
        // Slot 1 holds the only cube; once it fills (9,0) and clears row 0 and column 9, no 3x3
        // space is left for either big square.
        harness.dropCube(1, 9, 0);
        assertTrue(harness.top() instanceof GameOverState);

        harness.frames(120);
        // (685, 1280) on the game-over panel replays.
        harness.tap(685, 1280);
        harness.frame();
        assertTrue(harness.top() instanceof PlayState);
        assertEquals(1, harness.states().size());
        assertEquals(0, BlockPuzzleFarm.scoreToTransfer);
        assertEquals(0, BlockPuzzleFarm.matrixColorsToTransfer[0][5]);
    }
}
