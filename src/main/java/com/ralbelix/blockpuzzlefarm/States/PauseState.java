/*
 * Pause overlay pushed by the play state: it redraws that state dimmed under a box with menu,
 * replay and resume buttons. Update turns a touch into world coordinates, steps all four buttons,
 * then acts on whichever reported a release. Menu and replay pop the overlay and replace the
 * paused game. Resume only pops it, so the same play state and its engine carry on.
 */
package com.ralbelix.blockpuzzlefarm.States;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;
import com.ralbelix.blockpuzzlefarm.Sprites.Button;

public class PauseState extends State {

    /**
     * Kept only to draw it beneath the overlay.
     */
    private State playState;

    private Button menuButton;
    private Button replayButton;
    private Button resumeButton;
    private Button pauseButtonsBox;

    protected PauseState(GameStateManager gsm, State playState) {
        super(gsm);
        cam.setToOrtho(false, BlockPuzzleFarm.deviceWidth, BlockPuzzleFarm.deviceHeight);
        cam.position.x = 810f;
        cam.position.y = 1280f;
        cam.zoom = BlockPuzzleFarm.finalRatio;
        cam.update();

        this.playState = playState;

        menuButton = new Button(0,BlockPuzzleFarm.buttonsImages[12],BlockPuzzleFarm.buttonsImages[13],460,-235,false);
        replayButton = new Button(0,BlockPuzzleFarm.buttonsImages[10],BlockPuzzleFarm.buttonsImages[11],710,-235,false);
        resumeButton = new Button(0,BlockPuzzleFarm.buttonsImages[8],BlockPuzzleFarm.buttonsImages[9],960,-235,false);
        pauseButtonsBox = new Button(0,BlockPuzzleFarm.buttonsImages[14],BlockPuzzleFarm.buttonsImages[14],435,-260,false);

        menuButton.moveTo(460,1180);
        replayButton.moveTo(710,1180);
        resumeButton.moveTo(960,1180);
        pauseButtonsBox.moveTo(435,1155);

        BlockPuzzleFarm.canShowBanner = false;

    }

    @Override
    protected void handleInput() {

    }

    @Override
    public void update(float dt) {
        if (Gdx.input.isTouched()) {
            BlockPuzzleFarm.mouse.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            cam.unproject(BlockPuzzleFarm.mouse);
        }

        menuButton.update(dt);
        replayButton.update(dt);
        resumeButton.update(dt);
        pauseButtonsBox.update(dt);

        if (menuButton.released){
            menuButton.released = false;
            gsm.pop();
            gsm.set(new MenuState(gsm));
        }

        if (replayButton.released){
            replayButton.released = false;

            // A replay ends the current game, so its score first becomes the high score if
            // strictly greater: a score of 120 over 100 stores 120 and asks for a write, while a
            // tie changes nothing.
            if(BlockPuzzleFarm.scoreToTransfer > BlockPuzzleFarm.highScoresToTransfer){
                BlockPuzzleFarm.highScoresToTransfer = BlockPuzzleFarm.scoreToTransfer;
                BlockPuzzleFarm.writeHighScore = true;
            }

            // aGameHasEnded is set before the switch; the new PlayState's constructor clears it
            // again.
            BlockPuzzleFarm.aGameHasEnded = true;
            BlockPuzzleFarm.numberOfRemainingVideos = 3;
            BlockPuzzleFarm.writeNumberOfRemainingVideos = true;
            gsm.pop();
            gsm.set(new PlayState(gsm));
            BlockPuzzleFarm.canShowInterstitial = true;
        }

        if (resumeButton.released){
            resumeButton.released = false;
            // The banner hidden by the constructor is shown again before returning to play.
            BlockPuzzleFarm.canShowBanner = true;
            gsm.pop();
        }
    }

    @Override
    public void render(SpriteBatch sb) {

        // A grey tint dims the play state; it is reset to white before the buttons are drawn.
        sb.setColor(0.5f,0.5f,0.5f,1f);
        playState.render(sb);
        sb.setColor(1f,1f,1f,1f);

        sb.setProjectionMatrix(cam.combined);
        sb.begin();

        pauseButtonsBox.draw(sb);

        menuButton.draw(sb);
        replayButton.draw(sb);
        resumeButton.draw(sb);

        sb.end();

    }

    @Override
    public void dispose() {

    }
}
