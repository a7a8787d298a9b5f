/*
 * Game-over overlay pushed by the play state: it redraws that state dimmed and draws a box of
 * buttons over it. Each update turns a touch into world coordinates through the shared mouse
 * vector. It then steps the replay button plus the menu or video button that fits
 * BlockPuzzleFarm.numberOfRemainingVideos, and acts on released flags. Replay and menu reset the
 * video count to 3 and replace the game. A video button only raises canShowRewardedVideo, and play
 * resumes once videoOverRewardThePlayer becomes true.
 */
package com.ralbelix.blockpuzzlefarm.States;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;
import com.ralbelix.blockpuzzlefarm.Sprites.Button;

public class GameOverState extends State {

    private Button replayButton;
    private Button gameOverButtonsBox;
    private Button gameOverVideoButtonsBox;
    private Button menuButton;
    private Button rewardedVideo1Button;
    private Button rewardedVideo2Button;
    private Button rewardedVideo3Button;

    private State playState;

    protected GameOverState(GameStateManager gsm, State playState) {
        super(gsm);
        cam.setToOrtho(false, BlockPuzzleFarm.deviceWidth, BlockPuzzleFarm.deviceHeight);
        cam.position.x = 810f;
        cam.position.y = 1280f;
        cam.zoom = BlockPuzzleFarm.finalRatio;
        cam.update();

        BlockPuzzleFarm.gameOverFlag = false;

        // aGameHasEnded and writeAGameHasEnded mark the game as ended and request that this be
        // written; the banner stays hidden while the overlay shows.
        BlockPuzzleFarm.aGameHasEnded = true;
        BlockPuzzleFarm.writeAGameHasEnded = true;

        BlockPuzzleFarm.canShowBanner = false;

        this.playState = playState;

        replayButton = new Button(0,BlockPuzzleFarm.buttonsImages[10],BlockPuzzleFarm.buttonsImages[11],585,-235,false);
        gameOverButtonsBox = new Button(0,BlockPuzzleFarm.buttonsImages[15],BlockPuzzleFarm.buttonsImages[15],560,-260,false);
        gameOverVideoButtonsBox = new Button(0,BlockPuzzleFarm.buttonsImages[16],BlockPuzzleFarm.buttonsImages[16],560,-260,false);
        menuButton = new Button(0,BlockPuzzleFarm.buttonsImages[12],BlockPuzzleFarm.buttonsImages[13],835,-210,false);
        rewardedVideo1Button = new Button(0,BlockPuzzleFarm.buttonsImages[17],BlockPuzzleFarm.buttonsImages[18],835,-235,false);
        rewardedVideo2Button = new Button(0,BlockPuzzleFarm.buttonsImages[19],BlockPuzzleFarm.buttonsImages[20],835,-235,false);
        rewardedVideo3Button = new Button(0,BlockPuzzleFarm.buttonsImages[21],BlockPuzzleFarm.buttonsImages[22],835,-235,false);

        replayButton.moveTo(585,1180);

        menuButton     .moveTo(835,1180);
        rewardedVideo1Button.moveTo(835,1180);
        rewardedVideo2Button.moveTo(835,1180);
        rewardedVideo3Button.moveTo(835,1180);

        // Both boxes share one spot, 25 units left of and below the replay button at 585,1180.
        gameOverButtonsBox     .moveTo(560,1155);
        gameOverVideoButtonsBox.moveTo(560,1155);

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
        replayButton.update(dt);

        // At most one branch matches a given count: 0 steps the menu button and plain box, while
        // 1, 2, or 3 and above step the matching video button and the video box, so a count of 2
        // steps rewardedVideo2Button alone.
        if (BlockPuzzleFarm.numberOfRemainingVideos == 0){
            menuButton.update(dt);
            gameOverButtonsBox     .update(dt);
        }
        if (BlockPuzzleFarm.numberOfRemainingVideos == 1){
            rewardedVideo1Button.update(dt);
            gameOverVideoButtonsBox.update(dt);
        }
        if (BlockPuzzleFarm.numberOfRemainingVideos == 2){
            rewardedVideo2Button.update(dt);
            gameOverVideoButtonsBox.update(dt);
        }
        if (BlockPuzzleFarm.numberOfRemainingVideos >= 3){
            rewardedVideo3Button.update(dt);
            gameOverVideoButtonsBox.update(dt);
        }

        if (replayButton.released){
            replayButton.released = false;

            // Starting over restores all three videos and raises their write request;
            // canShowInterstitial is set after the game is replaced.
            BlockPuzzleFarm.numberOfRemainingVideos = 3;
            BlockPuzzleFarm.writeNumberOfRemainingVideos = true;
            gsm.pop();
            gsm.set(new PlayState(gsm));
            BlockPuzzleFarm.canShowInterstitial = true;
        }

        if (menuButton.released){
            menuButton.released = false;

            BlockPuzzleFarm.numberOfRemainingVideos = 3;
            BlockPuzzleFarm.writeNumberOfRemainingVideos = true;
            gsm.pop();
            gsm.set(new MenuState(gsm));
            BlockPuzzleFarm.canShowInterstitial = true;
        }

        // The non-short-circuit | reads all three flags, and all three are cleared so one release
        // raises canShowRewardedVideo once.
        if (rewardedVideo1Button.released | rewardedVideo2Button.released | rewardedVideo3Button.released){
            rewardedVideo1Button.released = false;
            rewardedVideo2Button.released = false;
            rewardedVideo3Button.released = false;
            BlockPuzzleFarm.canShowRewardedVideo = true;
        }

        // A watched video resumes play. aGameHasEnded is cleared and one video is used up before
        // a new PlayState takes the place of this overlay and the finished one.
        if (BlockPuzzleFarm.videoOverRewardThePlayer){

            BlockPuzzleFarm.aGameHasEnded = false;

            // A count of 3 becomes 2, so the next game over steps rewardedVideo2Button; a count of
            // 1 becomes 0 and the menu button takes its place.
            BlockPuzzleFarm.numberOfRemainingVideos--;
            BlockPuzzleFarm.writeNumberOfRemainingVideos = true;
            gsm.pop();
            gsm.set(new PlayState(gsm));
        }

    }

    @Override
    public void render(SpriteBatch sb) {

        // A 0.5 grey tint dims the play state, which opens and closes the batch itself; the tint
        // is reset before this overlay's own pass.
        sb.setColor(0.5f,0.5f,0.5f,1f);
        playState.render(sb);
        sb.setColor(1f,1f,1f,1f);

        sb.setProjectionMatrix(cam.combined);
        sb.begin();

        gameOverButtonsBox.draw(sb);
        gameOverVideoButtonsBox.draw(sb);

        rewardedVideo1Button.draw(sb);
        rewardedVideo2Button.draw(sb);
        rewardedVideo3Button.draw(sb);
        replayButton.draw(sb);
        menuButton.draw(sb);

        sb.end();

    }

    @Override
    public void dispose() {

    }
}
