/*
 * Splash screen that draws a logo and asks for shared preference setup through
 * initializeSharedPref, first clearing the flags that report its end and any pending reward or
 * save. Render sets startCounting each frame. The next update then sleeps three seconds and moves
 * to MenuState only if finishedInitializingSharedPref has been set meanwhile; otherwise it waits
 * for the next render to try again.
 */
package com.ralbelix.blockpuzzlefarm.States;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;

public class LogoState extends State {

    public LogoState(GameStateManager gsm) {
        super(gsm);
        cam.setToOrtho(false, BlockPuzzleFarm.deviceWidth, BlockPuzzleFarm.deviceHeight);
        cam.position.x = 810f;
        cam.position.y = 1280f;
        cam.zoom = BlockPuzzleFarm.finalRatio;
        cam.update();
        BlockPuzzleFarm.finishedInitializingSharedPref = false;
        BlockPuzzleFarm.videoOverRewardThePlayer = false;
        BlockPuzzleFarm.saveAllPlayStateData = false;
        BlockPuzzleFarm.initializeSharedPref = true;
    }

    @Override
    protected void handleInput() {

    }

    @Override
    public void update(float dt) {
        if (BlockPuzzleFarm.startCounting){
            try
            {
                // Blocks the calling thread for 3000 ms; an interrupt just ends the wait early.
                Thread.sleep(3000);
            }
            catch(InterruptedException ie){}
            BlockPuzzleFarm.startCounting = false;
            if (BlockPuzzleFarm.finishedInitializingSharedPref){
                BlockPuzzleFarm.finishedInitializingSharedPref = false;
                gsm.set(new MenuState(gsm));
            }


        }

    }

    @Override
    public void render(SpriteBatch sb) {

        sb.setProjectionMatrix(cam.combined);

        sb.begin();

        sb.draw(BlockPuzzleFarm.commonImages[3],0,0);

        BlockPuzzleFarm.startCounting = true;

        sb.end();

    }

    @Override
    public void dispose() {

    }
}
