/*
 * Main game screen: each frame it turns a touch into world coordinates, advances the Engine, then
 * may push a GameOverState or PauseState on top of itself. It hands itself to that overlay so the
 * overlay can draw it. The constructor marks a game in progress by clearing aGameHasEnded and
 * showing the banner.
 */
package com.ralbelix.blockpuzzlefarm.States;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;
import com.ralbelix.blockpuzzlefarm.Sprites.Button;
import com.ralbelix.blockpuzzlefarm.Sprites.Engine;

public class PlayState extends State {



    private Button pauseButton;

    private Engine engine;

    protected PlayState(GameStateManager gsm) {
        super(gsm);
        cam.setToOrtho(false, BlockPuzzleFarm.deviceWidth, BlockPuzzleFarm.deviceHeight);
        cam.position.x = 810f;
        cam.position.y = 1280f;
        cam.zoom = BlockPuzzleFarm.finalRatio;
        cam.update();

        pauseButton = new Button(0,BlockPuzzleFarm.buttonsImages[6],BlockPuzzleFarm.buttonsImages[7],1137,2141,false);

        engine = new Engine();

        BlockPuzzleFarm.aGameHasEnded = false;

        BlockPuzzleFarm.canShowBanner = true;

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

        engine.update(dt);

        // gameOverFlag is cleared before the push, so one game over pushes one overlay.
        if(BlockPuzzleFarm.gameOverFlag){
            BlockPuzzleFarm.gameOverFlag = false;
            gsm.push(new GameOverState(gsm, this));
        }

        // The released flag is read before pauseButton.update, so a release recorded in one frame
        // is acted on in the next.
        if (pauseButton.released){
            pauseButton.released = false;
            gsm.push(new PauseState(gsm, this));
        }

        pauseButton.update(dt);

    }

    @Override
    public void render(SpriteBatch sb) {

        sb.setProjectionMatrix(cam.combined);

        sb.begin();

        // Draw order is back to front: background, board image at MATRIX_X and MATRIX_Y, pause
        // button, then the engine's drawing on top.
        sb.draw(BlockPuzzleFarm.commonImages[1],0,0);

        sb.draw(BlockPuzzleFarm.commonImages[2],BlockPuzzleFarm.MATRIX_X,BlockPuzzleFarm.MATRIX_Y);

        pauseButton.draw(sb);

        engine.draw(sb);

        sb.end();

    }

    @Override
    public void dispose() {

    }
}
