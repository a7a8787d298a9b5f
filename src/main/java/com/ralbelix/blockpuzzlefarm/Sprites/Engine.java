package com.ralbelix.blockpuzzlefarm.Sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;

/**
 * Here is the complete engine for the game.
 * It controls all the tasks and calculations necessary for the game to run.
 * It also creates and draws all the Sprites of the game.
 * */
public class Engine {
    //region Boolean and state management
    //save all the data states of the game so user can return back later and continue were he was
    private boolean saveData;
    //set if waiting for a user action
    private boolean waitingForClick;
    //set if program is moving a shape while player keeps the shape tapped
    private boolean movingShape;
    //set if program is updating the occupied cubes for a dropped shape
    private boolean updateMatrixColorsAfterShapeDropped;
    //set if the program need to pop cubes in a column or row
    private boolean popTheCubes;
    //set if the program need to refill 3 new shapes to the canvas
    private boolean refillTheShapes;
    //set if the game need to run checks if the game have reach and end
    private boolean checkIfGameOver;
    //set if program is moving the 3 new shapes to place after refill
    private boolean moveNewShapesToPlace;
    //if turned true the game flags a game over
    private boolean gameOver;
    //endregion

    //region Support variables
    //this is number of the shape 0,1,2 to move when its moving
    private int shapeNumberToMove;
    //Use to keep on mind dropped positions
    private int droppedX, droppedY;
    //Use as a counter for the remaining shape, if reach 0 refill shapes
    private int numberOfRemainingShapes;
    //Use as a counter for the amount of cubes to pop in every shape drop
    private int numberOfCubesToPop;
    private int numberOfNeighbors;
    //Use as a counter for number of rows and columns to pop in every shape drop
    private int numberOfRowsToPop, numberOfColumnsToPop;
    //Use as counters in the popping process
    private int rowNumberToPop, columnNumberToPop, cubeNumberToPop;
    //Use as a counter for the number of shapes that can't fit in the matrix
    private int numberOfUnfittedShapes, nonZeroCubesCounter;
    private float secondsCounterBetweenAnimations;
    //endregion

    //region Arrays
    //All the complete matrix with the colors of the cubes
    private int[][] cubesColors;
    //The 3 shapes that are generated
    private Shape[] shapes;
    //The x & y positions for the 3 shapes we keep
    private Vector3[] shapesPositions;
    //The 3 boxes of the shapes we keep to calculate the contain and click areas for the shapes
    private Rectangle[] shapesBoxes;
    private Vector3[] cubesToPop;
    //Use this vector to multiply and animate the cubes when popping
    private Vector3 velocity;
    //keep a value of size multiplier for every cube to draw it popping on a different animation stage
    private float[][] cubesSizeMultiplier;
    //keep on mind the x destination position to move the new shapes to place
    private int[] shapesXDestination;
    //set an int for the direction to moves the shapes to place, default is -1 to move left
    private int[] shapesMovingDirection;
    //keep for every shape the vector velocity to keep the position updated
    private Vector3[] shapesVelocity;
    //endregion

    //region Data from GamePlay State
    //Score Object to keep on mind the current score
    public Score score;
    //Score Object to keep on mind the high score
    private Score highScore;
    //Use this array to know what rows to pop when a shape is the dropped
    private boolean[] rowsToPop;
    //Use this array to know what columns to pop when a shape is the dropped
    private boolean[] columnsToPop;
    private Vector3 cubeToAnimate;
    //Keep a sound object for the popping sound
    private Sound cubePopSound;
    //endregion

    public Engine(){
        saveData = true;
        waitingForClick = false;
        movingShape = false;
        updateMatrixColorsAfterShapeDropped = false;
        popTheCubes = false;
        refillTheShapes = false;
        checkIfGameOver = false;
        moveNewShapesToPlace = false;
        gameOver = false;

        shapeNumberToMove = 0;
        droppedX = 0;
        droppedY = 0;
        numberOfRemainingShapes = BlockPuzzleFarm.NUMBER_OF_SHAPES;
        numberOfCubesToPop = 0;
        numberOfNeighbors = 0;
        numberOfRowsToPop = 0;
        numberOfColumnsToPop = 0;
        rowNumberToPop = 0;
        columnNumberToPop = 0;
        cubeNumberToPop = 0;
        numberOfUnfittedShapes = 0;
        nonZeroCubesCounter = 0;
        secondsCounterBetweenAnimations = 0;

        cubesColors = new int[BlockPuzzleFarm.NUMBER_OF_COLUMNS][BlockPuzzleFarm.NUMBER_OF_ROWS];
        shapes = new Shape[BlockPuzzleFarm.NUMBER_OF_SHAPES];
        shapesPositions = new Vector3[BlockPuzzleFarm.NUMBER_OF_SHAPES];
        shapesBoxes = new Rectangle[BlockPuzzleFarm.NUMBER_OF_SHAPES];
        cubesToPop = new Vector3[100];
        velocity = new Vector3(0,0,0);
        cubesSizeMultiplier = new float[BlockPuzzleFarm.NUMBER_OF_COLUMNS][BlockPuzzleFarm.NUMBER_OF_ROWS];
        shapesXDestination = new int[BlockPuzzleFarm.NUMBER_OF_SHAPES];
        shapesMovingDirection = new int[BlockPuzzleFarm.NUMBER_OF_SHAPES];
        shapesVelocity = new Vector3[BlockPuzzleFarm.NUMBER_OF_SHAPES];

        score = new Score(false, 378, 2203);
        highScore = new Score(true, 452, 2128);
        highScore.set(BlockPuzzleFarm.highScoresToTransfer);

        rowsToPop = new boolean[BlockPuzzleFarm.NUMBER_OF_ROWS];
        columnsToPop = new boolean[BlockPuzzleFarm.NUMBER_OF_COLUMNS];
        cubeToAnimate = new Vector3(0,0,0);
        cubePopSound = BlockPuzzleFarm.popSound;

        //if the last game ended start fresh, otherwise load the saved score and shapes count
        if (BlockPuzzleFarm.aGameHasEnded){
            // A new game starts with score 0, three shapes, and remaining videos reset to 3 with a
            // write request.
            score.set(0);
            numberOfRemainingShapes = BlockPuzzleFarm.NUMBER_OF_SHAPES;
            BlockPuzzleFarm.numberOfRemainingVideos = 3;
            BlockPuzzleFarm.writeNumberOfRemainingVideos = true;
        }else{
            score.set(BlockPuzzleFarm.scoreToTransfer);
            numberOfRemainingShapes = BlockPuzzleFarm.numberOfShapesToTransfer;
        }
        for (int x=0;x<BlockPuzzleFarm.NUMBER_OF_COLUMNS;x++){
            for (int y=0;y<BlockPuzzleFarm.NUMBER_OF_ROWS;y++){
                //if there was no last game to load
                if (BlockPuzzleFarm.aGameHasEnded){
                    cubesColors[x][y] = 0;
                }else{
                    //build the last time matrix colors for every cube
                    cubesColors[x][y] = BlockPuzzleFarm.matrixColorsToTransfer[x][y];
                }
                //set all cubes to unpopped size
                cubesSizeMultiplier[x][y] = 0f;
            }
        }
        //calculates and set all 3 shapes boxes in all positions
        for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
            //building the 3 boxes on bottom for the 0,1,2 shapes
            shapesBoxes[i] = new Rectangle(162+(i*478), 380, 339, 339);

            shapesPositions[i] = new Vector3(BlockPuzzleFarm.SHAPES_START_POSITIONS[i].x, BlockPuzzleFarm.SHAPES_START_POSITIONS[i].y,0);
            shapesMovingDirection[i] = -1;
            shapesVelocity[i] = new Vector3(0,0,0);

            shapes[i] = new Shape((int)BlockPuzzleFarm.SHAPES_START_POSITIONS[i].x, (int)BlockPuzzleFarm.SHAPES_START_POSITIONS[i].y);

            //if no last game to load, generate new shapes
            if (BlockPuzzleFarm.aGameHasEnded){
                shapes[i].generate();
            }else{
                //else, build the last time shapes
                for (int col=0;col<BlockPuzzleFarm.SHAPE_SIZE;col++) {
                    for (int row = 0; row < BlockPuzzleFarm.SHAPE_SIZE; row++) {
                        // Shape i occupies rows i*5 to i*5+4 of the saved shape grid; for example,
                        // shape 2 column 3 is row 13.
                        shapes[i].setColor(col, row, BlockPuzzleFarm.shapesColorsToTransfer[(i*BlockPuzzleFarm.SHAPE_SIZE)+col][row]);
                    }
                }
                //update the widths and heights after the shape colors build from saved data
                shapes[i].updateWidthAndHeight();
            }

            //update the vector positions of all the new/old shapes in place
            shapesPositions[i].set(calculateMiddleShape(i,4,BlockPuzzleFarm.SHAPES_START_POSITIONS[i].x, BlockPuzzleFarm.SHAPES_START_POSITIONS[i].y));
            //Update the shape Sprite to draw on canvas in proper position and width, height
            shapes[i].update((int)shapesPositions[i].x, (int)shapesPositions[i].y,0.5f);
        }
        for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_ROWS;i++){
            rowsToPop[i] = false;
        }
        for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_COLUMNS;i++){
            columnsToPop[i] = false;
        }

        //if the engine is called again after video is over reward the player
        if (BlockPuzzleFarm.videoOverRewardThePlayer){
            // The reward overrides whatever was loaded above, giving three single cubes of color 6
            // and a count of 3. The flag is cleared so the reward is paid only once.
            numberOfRemainingShapes = BlockPuzzleFarm.NUMBER_OF_SHAPES;

            //generate a new shape set
            for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
                //clear all the colors
                shapes[i].resetShapeColors();
                //set one cube of the shape back
                shapes[i].setColor(0,0,6);
                shapes[i].updateWidthAndHeight();
                //update the position of the new shape set
                shapesPositions[i].set(calculateMiddleShape(i,4,BlockPuzzleFarm.SHAPES_START_POSITIONS[i].x, BlockPuzzleFarm.SHAPES_START_POSITIONS[i].y));
                //update the Sprite of new shapes
                shapes[i].update((int)shapesPositions[i].x, (int)shapesPositions[i].y,0.5f);
            }

            BlockPuzzleFarm.videoOverRewardThePlayer = false;
        }

        // Marks the saved game as in progress, so the next Engine loads this state instead of
        // starting fresh until aGameHasEnded is set true again.
        BlockPuzzleFarm.aGameHasEnded = false;
        BlockPuzzleFarm.writeAGameHasEnded = true;
    }

    public void update(float dt){
        if (waitingForClick){
            //update the shapes to draw based on their positions
            for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
                shapes[i].update((int)shapesPositions[i].x, (int)shapesPositions[i].y, 0.5f);
            }
            for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
                // The three boxes do not overlap (x ranges 162-501, 640-979 and 1118-1457), so a
                // touch picks at most one shape.
                if (Gdx.input.isTouched() && shapesBoxes[i].contains(BlockPuzzleFarm.mouse.x, BlockPuzzleFarm.mouse.y)){
                    //keep the shape number on mind to move only this shape
                    shapeNumberToMove = i;
                    waitingForClick = false;
                    movingShape = true;
                }
            }
        }

        // Preview cells (10 and above) are wiped before canDropTheShape runs because
        // shapeCanFitInSpecificSpot treats any nonzero cell as occupied. Without this, the shape
        // would collide with its own preview from the previous frame. It also means a preview
        // lasts only one frame and is rewritten every frame while dragging. While touched, the
        // shape is centred horizontally on the touch, raised 150 pixels above it and drawn at full
        // scale 1 instead of the tray's 0.5.
        if (movingShape){
            //clear all the preview cubes of the moving shape (colors 10 and above)
            for (int x=0;x<BlockPuzzleFarm.NUMBER_OF_COLUMNS;x++){
                for (int y=0;y<BlockPuzzleFarm.NUMBER_OF_ROWS;y++){
                    if (cubesColors[x][y] >= 10){
                        cubesColors[x][y] = 0;
                    }
                }
            }

            //if the player keeps touching the canvas
            if (Gdx.input.isTouched()){
                //update the shape position based on touching position
                shapesPositions[shapeNumberToMove].set(calculateMiddleShape(shapeNumberToMove,2, BlockPuzzleFarm.mouse.x, BlockPuzzleFarm.mouse.y).x, BlockPuzzleFarm.mouse.y + BlockPuzzleFarm.Y_DISTANCE_FROM_FINGER, 0);
                //update the Sprite position for proper moving drawing
                shapes[shapeNumberToMove].update((int)shapesPositions[shapeNumberToMove].x,
                        (int)shapesPositions[shapeNumberToMove].y, 1f);

                //if can drop the shape in a place
                if (canDropTheShape()){
                    //loop through all the shape cubes
                    for (int x=0;x<shapes[shapeNumberToMove].getWidth();x++){
                        for (int y=0;y<shapes[shapeNumberToMove].getHeight();y++){
                            // Adding 10 marks the cell as a preview. draw renders values 10 to 19
                            // as color minus 10 at half opacity.
                            if (shapes[shapeNumberToMove].getColor(x,y) != 0){
                                //update cube color to a color +10 so draw will show it transparent
                                cubesColors[droppedX+x][droppedY+y] = shapes[shapeNumberToMove].getColor(x,y) + 10;
                            }
                        }
                    }
                }
            }
            //if user stopped touching
            else{
                //and can drop in a position
                if (canDropTheShape()){
                    //one less shape remains to drop
                    numberOfRemainingShapes--;

                    //clear the moving shape flag
                    movingShape = false;

                    //set the flag to update the matrix colors with the new occupied cubes -> final drop
                    updateMatrixColorsAfterShapeDropped = true;
                }else{
                    //reset the shape position in the line at bottom of canvas
                    shapesPositions[shapeNumberToMove].set(calculateMiddleShape(shapeNumberToMove,4,BlockPuzzleFarm.SHAPES_START_POSITIONS[shapeNumberToMove].x, BlockPuzzleFarm.SHAPES_START_POSITIONS[shapeNumberToMove].y));

                    //clear the moving shape flag
                    movingShape = false;

                    // A failed drop goes back through saveData, which is what turns
                    // waitingForClick on again.
                    saveData = true;
                }
            }
        }

        // Real colors are written before the full-line scan so that the new cubes count toward
        // full rows and columns.
        if (updateMatrixColorsAfterShapeDropped){
            //loop through all the shape cubes and write them to the cubesColors
            for (int x=0;x<shapes[shapeNumberToMove].getWidth();x++){
                for (int y=0;y<shapes[shapeNumberToMove].getHeight();y++){
                    if (shapes[shapeNumberToMove].getColor(x,y) != 0){
                        //update cube color to what it should be -> final dropping
                        cubesColors[droppedX+x][droppedY+y] = shapes[shapeNumberToMove].getColor(x,y);
                    }
                }
            }
            //build the rows and columns arrays of full lines to pop
            buildRowsAndColumnsToPopArrays();
            //Update the shape Unavailable after dropped
            shapes[shapeNumberToMove].shapeUnavailable();

            //move the shape out of the screen
            shapesPositions[shapeNumberToMove].set(1630,calculateMiddleShape(shapeNumberToMove,4,BlockPuzzleFarm.SHAPES_START_POSITIONS[shapeNumberToMove].x, BlockPuzzleFarm.SHAPES_START_POSITIONS[shapeNumberToMove].y).y,0);
            shapes[shapeNumberToMove].update((int)shapesPositions[shapeNumberToMove].x,(int)shapesPositions[shapeNumberToMove].y, 0.5f);

            //if the update after shape drop shows no row or column to pop
            if (numberOfRowsToPop == 0 && numberOfColumnsToPop == 0){
                // With nothing to pop, play goes straight to a refill or the game-over check. A
                // refill itself ends in the game-over check once the new shapes are in place.
                updateMatrixColorsAfterShapeDropped = false;

                //if number of remaining shapes is 0 refill the shape boards
                if (numberOfRemainingShapes <= 0) {
                    refillTheShapes = true;
                //remaining shapes is not 0
                }else{
                    //go to check if game is over
                    checkIfGameOver = true;
                }
            }
            //there are row or columns to pop
            else{
                updateMatrixColorsAfterShapeDropped = false;
                // The row sweep starts at index 9 and counts down, while the column sweep starts
                // at 0 and counts up.
                rowNumberToPop = 9;
                columnNumberToPop = 0;
                //start the popping cubes process
                popTheCubes = true;
            }
        }

        // Two sweeps run side by side, advancing at most one step per frame each. The column index
        // walks 0 to 9, popping the cells that lie in full rows. The row index walks 9 down to -1,
        // popping the cells that lie in full columns. The phase ends only when neither sweep has
        // work left.
        if (popTheCubes){
            //check if there are cubes left to pop by checking the rows and columns that need to be popped
            if ((numberOfColumnsToPop != 0 && (rowNumberToPop >= 0)) || (numberOfRowsToPop != 0 && (columnNumberToPop <= 9))){
                //check if there are columns left to process
                if (columnNumberToPop <= 9){
                    //pop all the cubes in this column
                    if (!oneOfTheCubesInColumnHasPopped(columnNumberToPop)){
                        //if no cube in this column has popped yet, keep poping them...
                        for (int y=0;y<BlockPuzzleFarm.NUMBER_OF_ROWS;y++){
                            //update all the cubes in the column to shrink until they disappear
                            if (rowsToPop[y] == true){
                                //grow the size multiplier at a fixed rate
                                velocity.set(BlockPuzzleFarm.SHRINKING_SPEED, 0,0);
                                // Velocity is held per second and scaled by dt only for this step,
                                // then scaled back. dt must be greater than zero, since 1/dt would
                                // otherwise be infinite.
                                velocity.scl(dt);
                                cubesSizeMultiplier[columnNumberToPop][y] += velocity.x;
                                velocity.scl(1f/dt);
                            }
                        }
                    }else{
                        // A step ends once any cell in it reaches size multiplier 1. At 40 per
                        // second that takes about 0.025 s, so one or two frames.
                        for (int y=0;y<BlockPuzzleFarm.NUMBER_OF_ROWS;y++){
                            //check if the cube has popped out
                            if (rowsToPop[y] == true){
                                //clear the cube from existence
                                cubesColors[columnNumberToPop][y] = 0;
                                cubesSizeMultiplier[columnNumberToPop][y] = 0f;
                            }
                        }
                        // Score is 5 per cleared cell of a full row, paid once per column step.
                        // Two full rows give 10 per column, 100 over all 10 columns. A cell where
                        // a full row crosses a full column is paid by both sweeps.
                        score.add(numberOfRowsToPop * 5);
                        if (BlockPuzzleFarm.musicIsOn){
                            cubePopSound.play();
                        }
                        columnNumberToPop++;
                    }
                }
                //check if rows are not equal to -1, because they need to pop
                if (rowNumberToPop >= 0){
                    //pop all the cubes in this row
                    if (!oneOfTheCubesInRowHasPopped(rowNumberToPop)){
                        //if no cube in this row has popped yet, keep poping them...
                            for (int x=0;x<BlockPuzzleFarm.NUMBER_OF_COLUMNS;x++){
                                //update all the cubes in the row to shrink until they disappear
                                if (columnsToPop[x] == true){
                                    //grow the size multiplier at a fixed rate
                                    velocity.set(BlockPuzzleFarm.SHRINKING_SPEED, 0,0);
                                    velocity.scl(dt);
                                    cubesSizeMultiplier[x][rowNumberToPop] += velocity.x;
                                    velocity.scl(1f/dt);
                                }
                            }
                    }else{
                        for (int x=0;x<BlockPuzzleFarm.NUMBER_OF_COLUMNS;x++){
                            //check if the cube has popped out
                            if (columnsToPop[x] == true){
                                //clear the cube from existence
                                cubesColors[x][rowNumberToPop] = 0;
                                cubesSizeMultiplier[x][rowNumberToPop] = 0f;
                            }
                        }
                        score.add(numberOfColumnsToPop * 5);
                        if (BlockPuzzleFarm.musicIsOn){
                            cubePopSound.play();
                        }
                        rowNumberToPop--;
                    }
                }
            }
            //all the cubes have popped, reset all
            else{
                rowNumberToPop = 9;
                columnNumberToPop = 0;
                numberOfRowsToPop = 0;
                numberOfColumnsToPop = 0;
                velocity.set(0,0,0);
                popTheCubes = false;
                //if number of remaining shapes is 0 and this was the end of the cube pop, refill the shape boards
                if (numberOfRemainingShapes <= 0) {
                    refillTheShapes = true;
                    //remaining shapes is not 0
                }else{
                    //go to check if game is over
                    checkIfGameOver = true;
                }
            }
        }

        // The do-while regenerates all three shapes until at least one fits somewhere, so a refill
        // never leaves the player without a possible move. New shapes start at x 1630, right of
        // the tray, at their final y.
        if (refillTheShapes){
            //loop until at least one of the 3 shapes can fit in the matrix
            do {
                //set the unfitted counter to 0 and check how many shapes can't fit in the matrix
                numberOfUnfittedShapes = 0;
                for (int i = 0; i < BlockPuzzleFarm.NUMBER_OF_SHAPES; i++) {
                    //generate a random new shape
                    shapes[i].generate();
                    //position the new shape out of screen, ready to slide in
                    shapesPositions[i].set(1630, calculateMiddleShape(i,4,BlockPuzzleFarm.SHAPES_START_POSITIONS[i].x, BlockPuzzleFarm.SHAPES_START_POSITIONS[i].y).y, 0);
                    //check if the new shape can fit in matrix
                    if (!shapeCanFitInMatrix(shapes[i])) {
                        //count how many shapes can't fit
                        numberOfUnfittedShapes++;
                    }
                }
            } while (numberOfUnfittedShapes >= BlockPuzzleFarm.NUMBER_OF_SHAPES);

            //set the unfitted counter to 0
            numberOfUnfittedShapes = 0;
            for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
                //update the x destination of shape
                shapesXDestination[i] =  (int)calculateMiddleShape(i,4,BlockPuzzleFarm.SHAPES_START_POSITIONS[i].x, BlockPuzzleFarm.SHAPES_START_POSITIONS[i].y).x;
                //set the velocity to 0 before moving
                shapesVelocity[i].set(0,0,0);
            }
            refillTheShapes = false;

            //Start moving the three new shapes to the place at bottom
            moveNewShapesToPlace = true;
        }

        if (moveNewShapesToPlace){
            //update the shapes Sprites location before moving
            for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
                shapes[i].update((int)shapesPositions[i].x, (int)shapesPositions[i].y,0.5f);
            }

            //if any of the shapes are still needed to move, keep moving all of them
            if (shapesPositions[0].x > shapesXDestination[0] || shapesPositions[1].x > shapesXDestination[1] ||shapesPositions[2].x > shapesXDestination[2]){
                // Each frame adds half the remaining distance, per second, to the velocity. The
                // shapes therefore accelerate as they slide left and may pass their destination.
                // Movement stops once none is right of its target, and the else branch snaps them
                // exactly onto it. Example: 1000 pixels to go adds -500 to the velocity.
                for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
                    //keep moving the shapes to place
                    shapesVelocity[i].add((shapesXDestination[i] - shapesPositions[i].x)/2f, 0, 0);
                    shapesVelocity[i].scl(dt);
                    shapesPositions[i].add(shapesVelocity[i].x, 0,0);
                    shapesVelocity[i].scl(1f/dt);
                }
            }else{
                for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
                    //move all the shapes to their final place and reset the velocity
                    shapesPositions[i].x = shapesXDestination[i];
                    shapesVelocity[i].set(0,0,0);
                }
                //new shapes are set and game can go continue
                numberOfRemainingShapes = BlockPuzzleFarm.NUMBER_OF_SHAPES;
                moveNewShapesToPlace = false;
                checkIfGameOver = true;
            }
        }

        if (checkIfGameOver){
            //check if there is not enough space left for any of the 3 shapes
            numberOfUnfittedShapes = 0;
            // Game over needs all three shapes to fail. A single shape that fits is enough to
            // continue and save.
            for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
                //if any shape can't fit...
                if (!shapeCanFitInMatrix(shapes[i])){
                    //count how many shapes can't fit
                    numberOfUnfittedShapes++;
                }
            }

            //if there are not enough space for the three shapes
            if (numberOfUnfittedShapes >= BlockPuzzleFarm.NUMBER_OF_SHAPES){
                checkIfGameOver = false;
                gameOver = true;
            //at least one shape can still fit
            }else{
                checkIfGameOver = false;
                saveData = true;
            }
        }

        // The comparison uses the current score, so the points of the last move count.
        if (gameOver){
            //update the highscore if player reach a higher score
            if (score.getScore() > BlockPuzzleFarm.highScoresToTransfer){
                BlockPuzzleFarm.highScoresToTransfer = score.getScore();
                BlockPuzzleFarm.writeHighScore = true;
            }

            // The saveData step below stores the final board in this same update but no longer
            // enables input.
            BlockPuzzleFarm.gameOverFlag = true;
            gameOver = false;
            saveData = true;
        }

        // saveData copies the board, the three shapes, the score and the shape count into the
        // shared pool each time the game settles. It is the only place that sets waitingForClick.
        if (saveData){
            //update the content of the local pool of saved data we hold
            for (int x=0;x<BlockPuzzleFarm.NUMBER_OF_COLUMNS;x++){
                for (int y=0;y<BlockPuzzleFarm.NUMBER_OF_ROWS;y++){
                    //keep the matrix colors content on mind after every state update
                    BlockPuzzleFarm.matrixColorsToTransfer[x][y] = cubesColors[x][y];
                }
            }
            for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
                //keep the shape colors on the pool after every update
                for (int col=0;col<BlockPuzzleFarm.SHAPE_SIZE;col++) {
                    for (int row = 0; row < BlockPuzzleFarm.SHAPE_SIZE; row++) {
                        BlockPuzzleFarm.shapesColorsToTransfer[(i*BlockPuzzleFarm.SHAPE_SIZE)+col][row] = shapes[i].getColor(col,row);
                    }
                }
            }
            //keep the score and number of remaining shapes on after every update
            BlockPuzzleFarm.scoreToTransfer = score.getScore();
            BlockPuzzleFarm.numberOfShapesToTransfer = numberOfRemainingShapes;

            //flag a request to save all the data
            BlockPuzzleFarm.saveAllPlayStateData = true;
            // While gameOverFlag is set, waitingForClick stays false, so after a game over update
            // only saves and then idles.
            saveData = false;

            //if there is no game over waiting
            if (!BlockPuzzleFarm.gameOverFlag){
                //go for the user input
                waitingForClick = true;
            }
        }
    }

    /**
     * With addition 2 this returns the top-left point that centres the shape on (x, y) at full
     * scale. With addition 4 it subtracts a quarter of the full extent, which centres the shape
     * when drawn at scale 0.5. Extent is count * (cube + 5) - 5, with 5-pixel gaps and none after
     * the last cube. For example, 3 cubes of 115 give 355 pixels, and a quarter of that is 88.75.
     */
    private Vector3 calculateMiddleShape (int shapeToUpdate, int addition, float x, float y){
        return new Vector3(
                x - (((shapes[shapeToUpdate].getWidth() * (BlockPuzzleFarm.shapesCubesImages[0].getWidth() + 5)) - 5) / addition),
                y - (((shapes[shapeToUpdate].getHeight() * (BlockPuzzleFarm.shapesCubesImages[0].getHeight() + 5)) - 5) / addition),
                0);
    }

    //check if can drop the current shape
    private boolean canDropTheShape(){
        //if the first cube has color 7 the shape can't be dropped
        if (shapes[shapeNumberToMove].getColor(0,0) == 7){
            return false;
        }
        // The zone holds only the start positions where the whole shape stays inside the 10x10
        // matrix. A shape 3 cubes wide has 10 - 3 + 1 = 8 start columns.
        Rectangle allowedZone = new Rectangle(152,
                753,
                (BlockPuzzleFarm.NUMBER_OF_COLUMNS - shapes[shapeNumberToMove].getWidth() + 1)*(BlockPuzzleFarm.shapesCubesImages[0].getWidth() + 5),
                (BlockPuzzleFarm.NUMBER_OF_ROWS - shapes[shapeNumberToMove].getHeight() + 1)*(BlockPuzzleFarm.shapesCubesImages[0].getHeight() + 5)
        );
        //if shape is in the main matrix zone
        if (allowedZone.contains(
                shapesPositions[shapeNumberToMove].x,
                shapesPositions[shapeNumberToMove].y)){
            //get the dropped shape x and y in matrix cells
            double d = shapesPositions[shapeNumberToMove].x + (BlockPuzzleFarm.shapesCubesImages[0].getWidth()/2);
            // Converts the shape's pixel position to the matrix cell under its first cube. Example
            // with a 115-pixel cube: x = 332 gives d of about 389, and (389 - 209.5) / 120 = 1.49,
            // so cell 1. The int cast truncates toward zero, so a position slightly left of the
            // matrix also gives 0. The clamps below keep the result within 0..9.
            droppedX = (int) ((d - 209.5) / 120);
            d = shapesPositions[shapeNumberToMove].y + (BlockPuzzleFarm.shapesCubesImages[0].getHeight()/2);
            droppedY = (int) ((d - 810.5) / 120);

            //clamp x & y into the matrix
            if (droppedX <= 0){droppedX = 0;}
            if (droppedX >= 9){droppedX = 9;}
            if (droppedY <= 0){droppedY = 0;}
            if (droppedY >= 9){droppedY = 9;}

            return shapeCanFitInSpecificSpot(shapes[shapeNumberToMove],droppedX,droppedY);
        }

        return false;
    }

    //builds 2 array of rows and columns to pop
    private void buildRowsAndColumnsToPopArrays(){
        //reset the arrays to all false
        for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_ROWS;i++){
            // Only the rows and columns the dropped shape covers are scanned below, since only
            // they can have become full. The counters are incremented here but never reset, so
            // they must be zero on entry; the pop phase sets them back to zero when it ends.
            rowsToPop[i] = false;
        }
        for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_COLUMNS;i++){
            columnsToPop[i] = false;
        }

        //loop through all the y axis covered by the dropped shape
        for (int y=droppedY;y < shapes[shapeNumberToMove].getHeight() + droppedY;y++){
            int neighbors = 0;
            //loop on all the x axis
            for (int x=0;x<BlockPuzzleFarm.NUMBER_OF_COLUMNS;x++){
                //if the cube is not empty add to neighbors
                if (cubesColors[x][y] != 0) {
                    neighbors++;
                }
            }
            //reached end of row, check if all 10 cubes are touching
            if (neighbors == BlockPuzzleFarm.NUMBER_OF_COLUMNS){
                //pop the row
                rowsToPop[y] = true;
                //flag +1 row to pop
                numberOfRowsToPop++;
            }
        }
        //loop through all the x axis covered by the dropped shape
        for (int x=droppedX;x < shapes[shapeNumberToMove].getWidth() + droppedX;x++){
            int neighbors = 0;
            //loop on all the y axis
            for (int y=0;y<BlockPuzzleFarm.NUMBER_OF_ROWS;y++){
                //if the cube is not empty add to neighbours
                if (cubesColors[x][y] != 0){
                    neighbors++;
                }
            }

            //reached end of column, check if all 10 cubes are touching
            if (neighbors == BlockPuzzleFarm.NUMBER_OF_ROWS){
                columnsToPop[x] = true;
                //flag +1 column to pop
                numberOfColumnsToPop++;
            }
        }
    }

    //check if a shape can fit anywhere in the matrix
    private boolean shapeCanFitInMatrix(Shape shapeToCheck){
        //if the first cube has color 7 the shape can't fit
        if (shapeToCheck.getColor(0,0) == 7){
            return false;
        }
        //check all those position on the matrix to insert a shape in
        for (int x=0;x<BlockPuzzleFarm.NUMBER_OF_COLUMNS - shapeToCheck.getWidth() + 1;x++){
            // Only start positions that keep the whole shape inside are tried: width 3 gives x
            // from 0 to 7.
            for (int y=0;y<BlockPuzzleFarm.NUMBER_OF_ROWS - shapeToCheck.getHeight() + 1;y++){
                if (shapeCanFitInSpecificSpot(shapeToCheck, x,y)){
                    return true;
                }
            }
        }

        return false;
    }

    //check if the shape can fit in the matrix in a specific spot
    private boolean shapeCanFitInSpecificSpot(Shape shapeToCheck, int x, int y){
        //for every cube in the new shape
        for (int shapeX=0;shapeX<shapeToCheck.getWidth();shapeX++){
            // No bounds check is made here, so callers must keep x + width and y + height within
            // 10.
            for (int shapeY=0;shapeY<shapeToCheck.getHeight();shapeY++){
                //if the current shape cube on that place is not empty
                if(shapeToCheck.getColor(shapeX,shapeY) != 0){
                    //check if the shape place on the main matrix is occupied as well
                    if (cubesColors[x + shapeX][y + shapeY] != 0){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    //returns true if one of the cubes in a column has fully popped
    private boolean oneOfTheCubesInColumnHasPopped(int columnToDraw){
        for (int y=0;y<BlockPuzzleFarm.NUMBER_OF_ROWS;y++){
            if (cubesSizeMultiplier[columnToDraw][y] >= 1){
                return true;
            }
        }
        return false;
    }

    //returns true if one of the cubes in a row has fully popped
    private boolean oneOfTheCubesInRowHasPopped(int rowToDraw){
        for (int x=0;x<BlockPuzzleFarm.NUMBER_OF_COLUMNS;x++){
            if (cubesSizeMultiplier[x][rowToDraw] >= 1){
                return true;
            }
        }
        return false;
    }

    public void draw(SpriteBatch sb){
        //matrix starts at 212, 813 and each cube is 120 apart
        for (int x=0;x<BlockPuzzleFarm.NUMBER_OF_COLUMNS;x++){
            for (int y=0;y<BlockPuzzleFarm.NUMBER_OF_ROWS;y++){
                //if occupied cube is smaller than 10, normal cube
                if (cubesColors[x][y] <= 9){
                    // Popping cubes shrink by the multiplier and shift by half the lost size to
                    // stay centred. At 0.5 the cube is 57.5 pixels wide and shifted by 28.
                    sb.draw(BlockPuzzleFarm.shapesCubesImages[cubesColors[x][y]],
                            BlockPuzzleFarm.MATRIX_X + (x * 120) + (int)(cubesSizeMultiplier[x][y] * 0.5 * BlockPuzzleFarm.CUBE_WIDTH),
                            BlockPuzzleFarm.MATRIX_Y + (y * 120) + (int)(cubesSizeMultiplier[x][y] * 0.5 * BlockPuzzleFarm.CUBE_HEIGHT),
                            BlockPuzzleFarm.CUBE_WIDTH * (1-cubesSizeMultiplier[x][y]),
                            BlockPuzzleFarm.CUBE_HEIGHT * (1-cubesSizeMultiplier[x][y]));
                }else if (cubesColors[x][y] <= 19){
                    // Half opacity applies only to the preview draw below.
                    sb.setColor(1,1,1, 0.5f);
                    sb.draw(BlockPuzzleFarm.shapesCubesImages[cubesColors[x][y]-10],
                            BlockPuzzleFarm.MATRIX_X + (x * 120) + (int)(cubesSizeMultiplier[x][y] * 0.5 * BlockPuzzleFarm.CUBE_WIDTH),
                            BlockPuzzleFarm.MATRIX_Y + (y * 120) + (int)(cubesSizeMultiplier[x][y] * 0.5 * BlockPuzzleFarm.CUBE_HEIGHT),
                            BlockPuzzleFarm.CUBE_WIDTH * (1-cubesSizeMultiplier[x][y]),
                            BlockPuzzleFarm.CUBE_HEIGHT * (1-cubesSizeMultiplier[x][y]));
                    // Opacity is restored so that later draws in this batch are not faded.
                    sb.setColor(1,1,1,1);
                }
            }
        }

        score.draw(sb);
        highScore.draw(sb);

        for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
            shapes[i].draw(sb);
        }

        //draw the selected shape on top of all others
        for (int i=0;i<BlockPuzzleFarm.NUMBER_OF_SHAPES;i++){
            // Shapes reporting size 1 are drawn a second time after all three so they lie on top;
            // the dragged shape is the one updated at scale 1.
            if (shapes[i].getSize() == 1){
                shapes[i].draw(sb);
            }
        }
    }
}
