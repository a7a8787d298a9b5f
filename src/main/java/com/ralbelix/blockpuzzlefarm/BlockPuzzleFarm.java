/*
 * Runs the libGDX application. create loads textures and sounds into public static fields,
 * measures the screen, and starts the GameStateManager with LogoState. render then updates and
 * draws the current state on each frame. Game states reach the AdHandler only through static
 * request flags. After drawing, render checks these flags in a fixed order; for each flag that is
 * set, it calls handler.active with that flag's numeric code and clears the flag, so the request
 * goes out once. The banner is the exception and is reported on every frame as code 5 or 4.
 */
package com.ralbelix.blockpuzzlefarm;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.ralbelix.blockpuzzlefarm.States.GameStateManager;
import com.ralbelix.blockpuzzlefarm.States.LogoState;

public class BlockPuzzleFarm extends ApplicationAdapter{

	public static final String TITLE = "Block Puzzle Glow";
	/**
	 * Every layout constant below uses this emulated 1620x2560 space, and create derives
	 * finalRatio from it and the real screen size.
	 */
	public static final int WIDTH = 1620;   //emular la resolucion 1620x2560 para que
	public static final int HEIGHT = 2560;      //el juego se vea igual en todos los
										 //dispositivos independientemente de
										 //las diferentes pantallas
	public static final float SHRINKING_SPEED = 40f;
	/**
	 * With 115-pixel cubes, the 10x10 grid spans x 212 to 1362 and y 813 to 1963 in emulated
	 * coordinates.
	 */
	public static final int MATRIX_X = 212; //coordenadas de la matriz de cuadros en
	public static final int MATRIX_Y = 813; //la pantalla emulada.
	public static final int CUBE_WIDTH = 115;
	public static final int CUBE_HEIGHT = 115;
	public static final int SHAPE_SIZE = 5; //el tamaño de la mayor forma que hay
	public static final int NUMBER_OF_SHAPES = 3;
	public static final int NUMBER_OF_ROWS = 10;
	public static final int NUMBER_OF_COLUMNS = 10;
	public static final int NUMBER_OF_COLORS = 6;
	public static final int Y_DISTANCE_FROM_FINGER = 150; //Separación entre el dedo y la forma
	                                                     //cuando el usuario desplaza una forma.


	private SpriteBatch batch;
	private GameStateManager gsm;
	/**
	 * create fills this with 4 entries in order: menu background, play-screen background, grey
	 * cube matrix, logo.
	 */
	public static Texture[] commonImages; //background, logo de carga
	/**
	 * Holds eight cube textures; index 7 loads the same file as index 0 but is a separate Texture,
	 * and dispose frees both.
	 */
	public static Texture[] shapesCubesImages;
	/**
	 * Indices 0 to 9 hold score digits and 10 to 19 hold high-score digits, so digit d sits at d
	 * or at 10 + d.
	 */
	public static Texture[] numbersImages;
	/**
	 * Most entries are unpressed/pressed pairs (0-1, 2-3, 6-7, 8-9, 10-11, 12-13, 17-18, 19-20,
	 * 21-22); 4 and 5 are music on and off, and 14 to 16 are box images.
	 */
	public static Texture[] buttonsImages;

	/**
	 * Emulated start points for the three offered shapes, set in create at x 393, 808 and 1233.
	 */
	public static Vector3[] SHAPES_START_POSITIONS;
	public static Vector3 mouse;

	/**
	 * Allocated in create as a 10x10 grid, NUMBER_OF_ROWS by NUMBER_OF_COLUMNS.
	 */
	public static int[][] matrixColorsToTransfer;
	public static int[][] shapesColorsToTransfer;
 	public static Music music;
 	public static Sound popSound;
	/**
	 * Created at class load; create sizes it to the screen only to read the device dimensions from
	 * its viewport.
	 */
	private static OrthographicCamera cam = new OrthographicCamera();

	/**
	 * These defaults hold only until create overwrites them with the camera viewport size.
	 */
	public static int deviceWidth = 1080;
	public static int deviceHeight = 1920;
	/**
	 * create stores whichever of WIDTH/deviceWidth and HEIGHT/deviceHeight is smaller; the worked
	 * example is at the aspect check there.
	 */
	public static float finalRatio = 1; //WIDTH/deviceWidth

	public static int scoreToTransfer;

	public static boolean finishedInitializingSharedPref = false;
	/**
	 * Starts true, so the first render frame sends action 0 once and then clears it.
	 */
	public static boolean initializeSharedPref = true;
	public static boolean saveAllPlayStateData = false;

	public static boolean startCounting = false;
	public static boolean gameOverFlag = false;

	public static boolean loadHighScore = false;
	public static boolean writeHighScore = false;
	public static int highScoresToTransfer;

	public static boolean loadScore = false;
	public static boolean writeScore = false;

	public static boolean loadMusicStatus = false;
	public static boolean writeMusicStatus = false;
	public static boolean musicIsOn = false;

	public static boolean canShowInterstitial = false;
    /**
     * Unlike the other request flags, render never clears this one: it sends 5 while the flag is
     * true and 4 while it is false, on every frame.
     */
    public static boolean canShowBanner = false;

	public static int numberOfShapesToTransfer = NUMBER_OF_SHAPES;

	public static boolean writeMatrixColors = false;
	public static boolean loadMatrixColors = false;

	public static boolean writeShapesColors = false;
	public static boolean loadShapesColors = false;

	public static boolean writeNumberOfShapes = false;
	public static boolean loadNumberOfShapes = false;

	public static boolean writeAGameHasEnded = false;
	public static boolean loadAGameHasEnded = false;
	public static boolean aGameHasEnded = true;

	public static boolean canShowRewardedVideo = false;
	public static boolean videoOverRewardThePlayer = false;
	public static int numberOfRemainingVideos = 3;

	public static boolean loadNumberOfRemainingVideos = false;
	public static boolean writeNumberOfRemainingVideos = false;

	private AdHandler handler;

	/**
	 * The handler must not be null, because render calls it on every frame through updateBanner.
	 */
	public BlockPuzzleFarm(AdHandler handler){
		this.handler = handler;
	}

	@Override
	public void create () {
		batch = new SpriteBatch();
		gsm = new GameStateManager();
		// With yDown false, the camera takes the current backbuffer size as its viewport, and that
		// size is all this class reads from it.
		cam.setToOrtho(false); //use is as top coord in y and right coord in x
		deviceWidth = (int)cam.viewportWidth;
		deviceHeight = (int)cam.viewportHeight;
		// Clears to red, which shows wherever the current state draws nothing.
		Gdx.gl.glClearColor(1, 0, 0, 1);
		mouse = new Vector3(0, 0, 0);
		commonImages = new Texture[4];
		shapesCubesImages = new Texture[8];
		numbersImages = new Texture[20];
		buttonsImages = new Texture[23];
		SHAPES_START_POSITIONS = new Vector3[NUMBER_OF_SHAPES];
		matrixColorsToTransfer = new int[NUMBER_OF_ROWS][NUMBER_OF_COLUMNS];
		shapesColorsToTransfer = new int[15][SHAPE_SIZE]; //se usa la mayor cantidad de cuadros de
														//una forma (5) multiplicado por el
														//maximo numero de formas que aparece (3)
														//3*5 = 15

		SHAPES_START_POSITIONS[0] = new Vector3(393, 539, 0); //coordenadas de origen de la forma
		SHAPES_START_POSITIONS[1] = new Vector3(808, 539, 0);
		SHAPES_START_POSITIONS[2] = new Vector3(1233, 539, 0);

		music = Gdx.audio.newMusic(Gdx.files.internal("BackgroundMusic.mp3"));
		music.setLooping(true);
		music.setVolume(0.1f);

		popSound = Gdx.audio.newSound(Gdx.files.internal("CubePop.mp3"));

		// Comparing aspect ratios picks the smaller scale. For a 1080x1920 screen, 0.5625 is not
		// above 0.6328, so finalRatio = 2560/1920 ≈ 1.333; a 1536x2048 screen (0.75) gives
		// 1620/1536 ≈ 1.055.
		if (((float)deviceWidth/deviceHeight) > ((float)WIDTH/HEIGHT))
			finalRatio = (float)WIDTH/deviceWidth;
		else
			finalRatio = (float)HEIGHT/deviceHeight;

		commonImages[0] = new Texture("MenuBackground.jpg");
		commonImages[1] = new Texture("PlayScreenBackground.jpg");
		commonImages[2] = new Texture("GreyCubesMatrix.png");
		commonImages[3] = new Texture("Logo.jpg");

		shapesCubesImages[0] = new Texture("ShapeCube0.png");
		shapesCubesImages[1] = new Texture("ShapeCube1.png");
		shapesCubesImages[2] = new Texture("ShapeCube2.png");
		shapesCubesImages[3] = new Texture("ShapeCube3.png");
		shapesCubesImages[4] = new Texture("ShapeCube4.png");
		shapesCubesImages[5] = new Texture("ShapeCube5.png");
		shapesCubesImages[6] = new Texture("ShapeCube6.png");
		shapesCubesImages[7] = new Texture("ShapeCube0.png");

		numbersImages[0] = new Texture("Score0.png");
		numbersImages[1] = new Texture("Score1.png");
		numbersImages[2] = new Texture("Score2.png");
		numbersImages[3] = new Texture("Score3.png");
		numbersImages[4] = new Texture("Score4.png");
		numbersImages[5] = new Texture("Score5.png");
		numbersImages[6] = new Texture("Score6.png");
		numbersImages[7] = new Texture("Score7.png");
		numbersImages[8] = new Texture("Score8.png");
		numbersImages[9] = new Texture("Score9.png");
		numbersImages[10] = new Texture("HighScore0.png");
		numbersImages[11] = new Texture("HighScore1.png");
		numbersImages[12] = new Texture("HighScore2.png");
		numbersImages[13] = new Texture("HighScore3.png");
		numbersImages[14] = new Texture("HighScore4.png");
		numbersImages[15] = new Texture("HighScore5.png");
		numbersImages[16] = new Texture("HighScore6.png");
		numbersImages[17] = new Texture("HighScore7.png");
		numbersImages[18] = new Texture("HighScore8.png");
		numbersImages[19] = new Texture("HighScore9.png");

		buttonsImages[0] = new Texture("MenuPlayButtonUnpressed.png");
		buttonsImages[1] = new Texture("MenuPlayButtonPressed.png");
        buttonsImages[2] = new Texture("MenuStarButtonUnpressed.png");
        buttonsImages[3] = new Texture("MenuStarButtonPressed.png");
        buttonsImages[4] = new Texture("MenuMusicButtonOn.png");
        buttonsImages[5] = new Texture("MenuMusicButtonOff.png");
        buttonsImages[6] = new Texture("PlayPauseButtonUnpressed.png");
        buttonsImages[7] = new Texture("PlayPauseButtonPressed.png");
        buttonsImages[8] = new Texture("PausePlayButtonUnpressed.png");
        buttonsImages[9] = new Texture("PausePlayButtonPressed.png");
        buttonsImages[10] = new Texture("PauseReplayButtonUnpressed.png");
        buttonsImages[11] = new Texture("PauseReplayButtonPressed.png");
		buttonsImages[12] = new Texture("PauseMenuButtonUnpressed.png");
        buttonsImages[13] = new Texture("PauseMenuButtonPressed.png");
		buttonsImages[14] = new Texture("PauseButtonsBox.png");
		buttonsImages[15] = new Texture("GameOverButtonsBox.png");
		buttonsImages[16] = new Texture("GameOverVideoButtonsBox.png");
		buttonsImages[17] = new Texture("RewardButton1Unpressed.png");
	 	buttonsImages[18] = new Texture("RewardButton1Pressed.png");
		buttonsImages[19] = new Texture("RewardButton2Unpressed.png");
		buttonsImages[20] = new Texture("RewardButton2Pressed.png");
		buttonsImages[21] = new Texture("RewardButton3Unpressed.png");
		buttonsImages[22] = new Texture("RewardButton3Pressed.png");

		// Pushed last, after every texture and sound exists, so the first state can use the static
		// assets.
		gsm.push(new LogoState(gsm));
	}

	@Override
	public void render () {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Flags set during this update are serviced below in the same frame.
		gsm.update(Gdx.graphics.getDeltaTime());
		gsm.render(batch);

		// Order matters when several flags are set in one frame. Initialization (0) and save-all
		// (19) go before banner, interstitial and the write/load pairs. Each write is sent before
		// its load, except remaining videos, which loads (21) before it writes (20).
		initializeSharedPref();

		saveAllPlayStateData();

		updateBanner();
		updateInterstitial();

		writeHighScore();
		loadHighScore();

		writeMatrixColors();
		loadMatrixColors();

        writeMusicStatus();
		loadMusicStatus();

		writeShapesColors();
		loadShapesColors();

		writeScore();
		loadScore();

		writeNumberOfShapes();
		loadNumberOfShapes();

		writeAGameHasEnded();
		loadAGameHasEnded();

		updateRewardedVideo();

		loadNumberOfRemainingVideos();
		writeNumberOfRemainingVideos();

        // Re-checked on every frame, so a change to musicIsOn takes effect on the next frame; stop
        // also rewinds the track, so switching music back on restarts it from the beginning.
        if (musicIsOn)
            music.play();
        else
            music.stop();
	}

	@Override
	public void dispose () {
		batch.dispose();
		// create fills every slot in these four arrays, so the loop meets no null.
		for (Texture[] images : new Texture[][]{commonImages, shapesCubesImages, numbersImages, buttonsImages})
			for (Texture image : images)
				image.dispose();
		music.dispose();
		popSound.dispose();
	}

	/**
	 * Runs first among the requests, so initialization is sent before any write or load requested
	 * in the same frame.
	 */
	private void initializeSharedPref(){
		if (initializeSharedPref){
			handler.active(0);
			initializeSharedPref = false;
		}
	}

	/**
	 * Not a one-shot request: the current banner choice is sent again on every frame.
	 */
	private void updateBanner(){
		if(canShowBanner)
			handler.active(5);
		else
			handler.active(4);
	}

	/**
	 * Code 3 is sent at most once per request, because the flag is cleared right after the call.
	 */
	private void updateInterstitial(){
		if(canShowInterstitial){
			handler.active(3);
			canShowInterstitial = false;
		}
	}

	private void writeHighScore(){
		if(writeHighScore){
			handler.active(2);
			writeHighScore = false;
		}
	}

	private void loadHighScore(){
		if(loadHighScore){
			handler.active(1);
			loadHighScore = false;
		}
	}

	private void writeMusicStatus(){
		if(writeMusicStatus){
			handler.active(6);
			writeMusicStatus = false;
		}
	}

	private void loadMusicStatus(){
		if(loadMusicStatus){
			handler.active(7);
			loadMusicStatus = false;
		}
	}

	private void writeMatrixColors(){
		if(writeMatrixColors){
			handler.active(8);
			writeMatrixColors = false;
		}
	}

	private void loadMatrixColors(){
		if(loadMatrixColors){
			handler.active(9);
			loadMatrixColors = false;
		}
	}

	private void writeShapesColors(){
		if(writeShapesColors){
			handler.active(10);
			writeShapesColors = false;
		}
	}

	private void loadShapesColors(){
		if(loadShapesColors){
			handler.active(11);
			loadShapesColors = false;
		}
	}

	private void writeScore(){
		if(writeScore){
			handler.active(12);
			writeScore = false;
		}
	}

	private void loadScore(){
		if(loadScore){
			handler.active(13);
			loadScore = false;
		}
	}

	private void writeNumberOfShapes(){
		if(writeNumberOfShapes){
			handler.active(14);
			writeNumberOfShapes = false;
		}
	}

	private void loadNumberOfShapes(){
		if(loadNumberOfShapes){
			handler.active(15);
			loadNumberOfShapes = false;
		}
	}

	private void writeAGameHasEnded(){
		if(writeAGameHasEnded){
			handler.active(16);
			writeAGameHasEnded = false;
		}
	}

	private void loadAGameHasEnded(){
		if(loadAGameHasEnded){
			handler.active(17);
			loadAGameHasEnded = false;
		}
	}

	/**
	 * Code 18 goes out once and the flag is cleared; videoOverRewardThePlayer is not touched here.
	 */
	private void updateRewardedVideo(){
			if(canShowRewardedVideo){
				handler.active(18);
				canShowRewardedVideo = false;
			}
	}


	/**
	 * Called second in render, so code 19 precedes any individual write requested in the same
	 * frame.
	 */
	private void saveAllPlayStateData(){
			if(saveAllPlayStateData){
				handler.active(19);
				saveAllPlayStateData = false;
			}
	}

	/**
	 * render calls this after loadNumberOfRemainingVideos, the reverse of the other write/load
	 * pairs.
	 */
	private void writeNumberOfRemainingVideos(){
		if(writeNumberOfRemainingVideos){
			handler.active(20);
			writeNumberOfRemainingVideos = false;
		}
	}

	private void loadNumberOfRemainingVideos(){
		if(loadNumberOfRemainingVideos){
			handler.active(21);
			loadNumberOfRemainingVideos = false;
		}
	}
}
