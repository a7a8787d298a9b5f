/*
 * Checks that the move which ends the game still clears its full lines and counts its points, both
 * when the game-over panel opens and after the player continues from it with the button at (935,
 * 1280).
 */
package com.ralbelix.blockpuzzlefarm;

import com.ralbelix.blockpuzzlefarm.States.GameOverState;
import org.junit.Test;

import static com.ralbelix.blockpuzzlefarm.GameFlowTest.BIG_SQUARE;
import static com.ralbelix.blockpuzzlefarm.GameFlowTest.CUBE;
import static com.ralbelix.blockpuzzlefarm.GameFlowTest.boardFullButCorner;
import static org.junit.Assert.*;

public class EngineGameOverTest {

    /**
     * After the corner move, exactly the cells with x == 9 or y == 0 are empty, and the score is
     * the seeded 20 plus 100.
     */
    static void assertFinalBoard() {
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 10; y++)
                assertEquals(x + "," + y, x == 9 || y == 0, BlockPuzzleFarm.matrixColorsToTransfer[x][y] == 0);
        assertEquals(120, BlockPuzzleFarm.scoreToTransfer);
    }

    @Test
    public void theLastMoveCountsAtGameOverAndAfterAContinue() throws Exception {
        GameHarness harness = new GameHarness();
        harness.start();
        GameHarness.seedGame(boardFullButCorner(), 20, CUBE, BIG_SQUARE, BIG_SQUARE);
        harness.play();

        // the cube on (9,0) clears row 0 and column 9, and neither square fits then
        harness.dropCube(0, 9, 0);
        assertTrue(harness.top() instanceof GameOverState);
        assertEquals(120, BlockPuzzleFarm.highScoresToTransfer);
        assertFinalBoard();

        // Waits for the panel's buttons before tapping.
        harness.frames(120);
        harness.tap(935, 1280);
        harness.frames(2);
        assertFinalBoard();
    }
}
