/*
 * Main menu: draws the background and three buttons, steps them each frame after turning a touch
 * into world coordinates, and reacts to their released flags. Play replaces the menu with a new
 * PlayState. The star button opens an external page through the platform net API. The music button
 * flips BlockPuzzleFarm.musicIsOn and requests that it be written.
 */
package com.ralbelix.blockpuzzlefarm.States;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;
import com.ralbelix.blockpuzzlefarm.Sprites.Button;

public class MenuState extends State {

    private Button playButton;
    private Button starButton;
    private Button musicButton;


    protected MenuState(GameStateManager gsm) {
        super(gsm);
        cam.setToOrtho(false, BlockPuzzleFarm.deviceWidth, BlockPuzzleFarm.deviceHeight);
        cam.position.x = 810f;
        cam.position.y = 1280f;
        cam.zoom = BlockPuzzleFarm.finalRatio;
        cam.update();
        
        playButton = new Button(0,BlockPuzzleFarm.buttonsImages[0],BlockPuzzleFarm.buttonsImages[1],663,1183,true);
        starButton = new Button(0,BlockPuzzleFarm.buttonsImages[2],BlockPuzzleFarm.buttonsImages[3],563,877,false);
        musicButton = new Button(1,BlockPuzzleFarm.buttonsImages[4],BlockPuzzleFarm.buttonsImages[5],863,877,false);

        // isOn holds the inverse of musicIsOn, so with music on the button starts with isOn false.
        musicButton.isOn = !BlockPuzzleFarm.musicIsOn;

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

        playButton.update(dt);
        starButton.update(dt);
        musicButton.update(dt);

        // Each released flag is cleared before acting, so one release triggers once.
        if (playButton.released){
            playButton.released = false;
            gsm.set(new PlayState(gsm));
        }

        if (starButton.released){
            starButton.released = false;
            Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.ralbelix.blockpuzzlefarm");
        }

        if (musicButton.released){
            musicButton.released = false;
            // Flipping the shared setting and raising writeMusicStatus leaves the saving to the
            // code that reads that flag.
            BlockPuzzleFarm.musicIsOn = !BlockPuzzleFarm.musicIsOn;
            BlockPuzzleFarm.writeMusicStatus = true;
        }

    }

    @Override
    public void render(SpriteBatch sb) {

        sb.setProjectionMatrix(cam.combined);

        sb.begin();

        sb.draw(BlockPuzzleFarm.commonImages[0],0,0);

        playButton.draw(sb);
        starButton.draw(sb);
        musicButton.draw(sb);

        sb.end();

    }

    @Override
    public void dispose() {

    }
}
