package com.ralbelix.blockpuzzlefarm;

import com.ralbelix.blockpuzzlefarm.States.GameOverState;
import com.ralbelix.blockpuzzlefarm.States.MenuState;
import com.ralbelix.blockpuzzlefarm.States.PlayState;
import org.junit.Before;
import org.junit.Test;

import static com.ralbelix.blockpuzzlefarm.GameFlowTest.BIG_SQUARE;
import static com.ralbelix.blockpuzzlefarm.GameFlowTest.CUBE;
import static com.ralbelix.blockpuzzlefarm.GameFlowTest.boardFullButCorner;
import static org.junit.Assert.*;

public class SavedDataTest {

    GameHarness harness;

    @Before
    public void startGame() {
        harness = new GameHarness();
        harness.start();
    }

    /** From the menu, plays the seeded last move into a game over. */
    void playIntoGameOver() throws Exception {
        // Same seeding as the game-over test in GameFlowTest: the cube in slot 1 fills (9,0) and
        // the score ends at 120, and the frames let the panel's buttons arrive.
        GameHarness.seedGame(boardFullButCorner(), 20, BIG_SQUARE, CUBE, BIG_SQUARE);
        harness.play();
        harness.dropCube(1, 9, 0);
        assertTrue(harness.top() instanceof GameOverState);
        harness.frames(120);
    }

    @Test
    public void aFreshInstallStartsWithTheFieldsStartingValues() {
        // These match the fallbacks DesktopAdHandler uses when a key is absent.
        assertTrue(BlockPuzzleFarm.aGameHasEnded);
        assertFalse(BlockPuzzleFarm.musicIsOn);
        assertEquals(0, BlockPuzzleFarm.highScoresToTransfer);
        assertEquals(3, BlockPuzzleFarm.numberOfShapesToTransfer);
        assertEquals(3, BlockPuzzleFarm.numberOfRemainingVideos);
    }

    @Test
    public void musicSwitchedOnIsStillOnAfterARestart() {
        // (963, 977) on the menu switches music on.
        harness.tap(963, 977);
        assertTrue(BlockPuzzleFarm.musicIsOn);
        harness.start();
        assertTrue(BlockPuzzleFarm.musicIsOn);
    }

    @Test
    public void aGameLeftMidwayComesBackAfterARestart() throws Exception {
        GameHarness.seedGame(new int[10][10], 30, CUBE, BIG_SQUARE, CUBE);
        harness.play();
        harness.dropCube(0, 4, 4);

        harness.start();
        assertFalse(BlockPuzzleFarm.aGameHasEnded);
        harness.play();
        harness.frames(2);
        assertTrue(harness.top() instanceof PlayState);
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 10; y++)
                assertEquals(x == 4 && y == 4 ? 6 : 0, BlockPuzzleFarm.matrixColorsToTransfer[x][y]);
        // Slot 0 reads 7 after its cube was placed, [7][2] is inside the big square of slot 1, and
        // [10][0] is the cube of slot 2.
        assertEquals(7, BlockPuzzleFarm.shapesColorsToTransfer[0][0]);
        assertEquals(4, BlockPuzzleFarm.shapesColorsToTransfer[7][2]);
        assertEquals(6, BlockPuzzleFarm.shapesColorsToTransfer[10][0]);
        assertEquals(30, BlockPuzzleFarm.scoreToTransfer);
        assertEquals(2, BlockPuzzleFarm.numberOfShapesToTransfer);
    }

    @Test
    public void aNewHighScoreIsKeptForTheNextGameAfterARestart() throws Exception {
        playIntoGameOver();
        harness.start();
        // The 120 reached at game over was stored and read back.
        assertEquals(120, BlockPuzzleFarm.highScoresToTransfer);
        assertTrue(BlockPuzzleFarm.aGameHasEnded);
    }

    @Test
    public void eachRewardedVideoContinuesWithThreeCubesUntilThreeAreWatched() throws Exception {
        // Each pass plays into game over and continues at (935, 1280), which spends one video and
        // gives three cubes of colour 6.
        for (int videos = 3; videos > 0; videos--) {
            playIntoGameOver();
            harness.tap(935, 1280);
            harness.frames(2);
            assertTrue(harness.top() instanceof PlayState);
            assertEquals(1, harness.states().size());
            assertEquals(videos - 1, BlockPuzzleFarm.numberOfRemainingVideos);
            for (int i = 0; i < 3; i++)
                assertEquals(6, BlockPuzzleFarm.shapesColorsToTransfer[i * 5][0]);

            // Leaves for the menu through the pause panel, so the next pass starts from the menu
            // again.
            harness.pause();
            harness.tap(560, 1280);
        }
        playIntoGameOver();
        harness.tap(935, 1280);
        // With no videos left, the same tap goes to the menu, and only three videos were reported.
        assertTrue(harness.top() instanceof MenuState);
        assertEquals(1, harness.states().size());
        assertEquals(3, harness.reported("rewarded video watched"));
    }

    @Test
    public void replayFromPauseOrGameOverReportsAnInterstitial() throws Exception {
        harness.play();
        harness.pause();
        harness.tap(810, 1280);
        // A replay from the pause panel reports one interstitial, and a replay from game over
        // reports the second.
        assertEquals(1, harness.reported("interstitial"));

        harness.pause();
        harness.tap(560, 1280);
        playIntoGameOver();
        harness.tap(685, 1280);
        assertEquals(2, harness.reported("interstitial"));
    }

    @Test
    public void theBannerIsOnWhilePlayingOnly() throws Exception {
        harness.play();
        harness.pause();
        harness.tap(1060, 1280);
        harness.pause();
        harness.tap(560, 1280);
        playIntoGameOver();
        // Play turns the banner on, pause turns it off, resume turns it on, pause turns it off
        // again before the menu, the next game turns it on and game over turns it off.
        assertEquals("on off on off on off", harness.console.toString()
                .replace("Ad stand-in: banner ", "").trim().replace(System.lineSeparator(), " "));
    }
}
