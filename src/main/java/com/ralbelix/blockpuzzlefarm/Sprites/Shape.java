/*
 * Generates a random block piece on a 5x5 grid of colour codes and draws it as scaled cubes.
 * generate clears the grid, picks a weighted category and an orientation, fills cells with that
 * category's code and sets width and height. update sets where and how large to draw the piece,
 * and draw renders all 25 cells with the shapesCubesImages entry matching each code. Cells are
 * indexed [x][y], column first. Code 0 marks an empty cell and 7 is the code shapeUnavailable
 * writes; updateWidthAndHeight ignores both when measuring, and getColor and setColor let other
 * code read or edit single cells.
 */
package com.ralbelix.blockpuzzlefarm.Sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;

import java.util.Random;

public class Shape
{
    // size of storage array for box values
    private static final int GENERATOR_MATRIX_WIDTH = 5;
    private static final int GENERATOR_MATRIX_HEIGHT = 5;

    private int width = 1;
    private int height = 1;

    /**
     * Reused three times in generate: first the roll 0 to 99, then the category 0 to 8, then the
     * orientation within that category.
     */
    private int shapeType = 0;

    private float sizeMultiplier = 1.0f;

    // position where the shape is drawn
    private Vector3 position;

    private Random rand;

    // colour of every box which makes shapes
    private int[][] shapeColors = new int[GENERATOR_MATRIX_WIDTH][GENERATOR_MATRIX_HEIGHT];


    public Shape(int startX, int startY)
    {
        position = new Vector3(startX, startY, 0);

        rand = new Random();

        resetShapeColors();
    }

    public void generate()
    {
        resetShapeColors();

        // Chances by roll: single 5%, double 15%, triple 15%, small corner 20%, square 20%, quad
        // 10%, and 5% each for big square, big corner and five in a row.
        shapeType = rand.nextInt(100);

        // pick a shape category with weighted chance

        if(shapeType >= 0 && shapeType < 5)
        {
            // Each category number assigned here is below the lower bound of every later range, so
            // no later test catches it again; a roll of 40 becomes 3 and stays 3.
            shapeType = 0;
        }

        if(shapeType >= 5 && shapeType < 20)
        {
            shapeType = 1;
        }

        if(shapeType >= 20 && shapeType < 35)
        {
            shapeType = 2;
        }

        if(shapeType >= 35 && shapeType < 55)
        {
            shapeType = 3;
        }

        if(shapeType >= 55 && shapeType < 75)
        {
            shapeType = 4;
        }

        if(shapeType >= 75 && shapeType < 85)
        {
            shapeType = 5;
        }

        if(shapeType >= 85 && shapeType < 90)
        {
            shapeType = 6;
        }

        if(shapeType >= 90 && shapeType < 95)
        {
            shapeType = 7;
        }

        if(shapeType >= 95 && shapeType < 100)
        {
            shapeType = 8;
        }
        // creating shapes

        switch(shapeType)
        {
            // single
            case 0:

                width = 1;
                height = 1;

                // The code selects the cube image in draw. Each category uses one code, and
                // singles share code 6 with quads.
                shapeColors[0][0] = 6;

                break;

            // double
            case 1:

                // Half the time the piece runs along x, otherwise along y.
                shapeType = rand.nextInt(2);

                switch(shapeType)
                {
                    // horizontal
                    case 0:

                        width = 2;
                        height = 1;

                        shapeColors[0][0] = 3;
                        shapeColors[1][0] = 3;

                        break;

                    // vertical
                    case 1:

                        width = 1;
                        height = 2;

                        shapeColors[0][0] = 3;
                        shapeColors[0][1] = 3;

                        break;
                }

                break;

            // triple
            case 2:

                shapeType = rand.nextInt(2);

                switch(shapeType)
                {
                    // horizontal
                    case 0:

                        width = 3;
                        height = 1;

                        shapeColors[0][0] = 2;
                        shapeColors[1][0] = 2;
                        shapeColors[2][0] = 2;

                        break;

                    // vertical
                    case 1:

                        width = 1;
                        height = 3;

                        shapeColors[0][0] = 2;
                        shapeColors[0][1] = 2;
                        shapeColors[0][2] = 2;

                        break;
                }

                break;

            // small corner
            case 3:

                // Four rotations of a three-cell L inside a 2x2 box, each leaving a different cell
                // empty.
                shapeType = rand.nextInt(4);

                switch(shapeType)
                {
                    case 0:

                        width = 2;
                        height = 2;

                        shapeColors[0][0] = 1;
                        shapeColors[1][0] = 1;
                        shapeColors[0][1] = 1;

                        break;

                    case 1:

                        width = 2;
                        height = 2;

                        shapeColors[0][0] = 1;
                        shapeColors[1][0] = 1;
                        shapeColors[1][1] = 1;

                        break;

                    case 2:

                        width = 2;
                        height = 2;

                        shapeColors[0][0] = 1;
                        shapeColors[0][1] = 1;
                        shapeColors[1][1] = 1;

                        break;

                    case 3:

                        width = 2;
                        height = 2;

                        shapeColors[1][0] = 1;
                        shapeColors[0][1] = 1;
                        shapeColors[1][1] = 1;

                        break;
                }

                break;

            // square
            case 4:

                width = 2;
                height = 2;

                shapeColors[0][0] = 4;
                shapeColors[1][0] = 4;
                shapeColors[0][1] = 4;
                shapeColors[1][1] = 4;

                break;

            // quad
            case 5:

                shapeType = rand.nextInt(2);

                switch(shapeType)
                {
                    // horizontal
                    case 0:

                        width = 4;
                        height = 1;

                        shapeColors[0][0] = 6;
                        shapeColors[1][0] = 6;
                        shapeColors[2][0] = 6;
                        shapeColors[3][0] = 6;

                        break;

                    // vertical
                    case 1:

                        width = 1;
                        height = 4;

                        shapeColors[0][0] = 6;
                        shapeColors[0][1] = 6;
                        shapeColors[0][2] = 6;
                        shapeColors[0][3] = 6;

                        break;
                }

                break;

            // big square
            case 6:

                width = 3;
                height = 3;

                shapeColors[0][0] = 4;
                shapeColors[1][0] = 4;
                shapeColors[2][0] = 4;
                shapeColors[0][1] = 4;
                shapeColors[1][1] = 4;
                shapeColors[2][1] = 4;
                shapeColors[0][2] = 4;
                shapeColors[1][2] = 4;
                shapeColors[2][2] = 4;

                break;

            // big corner
            case 7:

                // Four rotations of a 3x3 L. Each fills one full row and one full column that meet
                // at a corner: case 0 uses row 0 and column 0, case 3 uses row 2 and column 2.
                shapeType = rand.nextInt(4);

                switch(shapeType)
                {
                    case 0:

                        width = 3;
                        height = 3;

                        shapeColors[0][0] = 5;
                        shapeColors[1][0] = 5;
                        shapeColors[2][0] = 5;
                        shapeColors[0][1] = 5;
                        shapeColors[0][2] = 5;

                        break;

                    case 1:

                        width = 3;
                        height = 3;

                        shapeColors[0][0] = 5;
                        shapeColors[1][0] = 5;
                        shapeColors[2][0] = 5;
                        shapeColors[2][1] = 5;
                        shapeColors[2][2] = 5;

                        break;

                    case 2:

                        width = 3;
                        height = 3;

                        shapeColors[0][0] = 5;
                        shapeColors[0][1] = 5;
                        shapeColors[0][2] = 5;
                        shapeColors[1][2] = 5;
                        shapeColors[2][2] = 5;

                        break;

                    case 3:

                        width = 3;
                        height = 3;

                        shapeColors[0][2] = 5;
                        shapeColors[1][2] = 5;
                        shapeColors[2][2] = 5;
                        shapeColors[2][0] = 5;
                        shapeColors[2][1] = 5;

                        break;
                }

                break;

            // five in a row
            case 8:

                shapeType = rand.nextInt(2);

                switch(shapeType)
                {
                    // horizontal
                    case 0:

                        width = 5;
                        height = 1;

                        shapeColors[0][0] = 1;
                        shapeColors[1][0] = 1;
                        shapeColors[2][0] = 1;
                        shapeColors[3][0] = 1;
                        shapeColors[4][0] = 1;

                        break;

                    // vertical
                    case 1:

                        width = 1;
                        height = 5;

                        shapeColors[0][0] = 1;
                        shapeColors[0][1] = 1;
                        shapeColors[0][2] = 1;
                        shapeColors[0][3] = 1;
                        shapeColors[0][4] = 1;

                        break;
                }

                break;
        }
    }

    /**
     * Sets the drawing spot and scale; the scale can be read back through getSize.
     */
    public void update(int startX, int startY, float sizeMultiplier)
    {
        position.x = startX;
        position.y = startY;

        this.sizeMultiplier = sizeMultiplier;
    }

    public void draw(SpriteBatch spriteBatch)
    {
        // Every one of the 25 cells is drawn, code-0 cells included, so the image at index 0
        // appears wherever the piece has no box.
        for(int i=0;i<GENERATOR_MATRIX_WIDTH;i++)
        {
            for(int k=0;k<GENERATOR_MATRIX_HEIGHT;k++)
            {
                // Each cell steps by its cube size plus a 5-pixel gap, all scaled: a 40-pixel cube
                // at scale 0.5 in column 2 sits 2*45*0.5 = 45 pixels right of position.
                spriteBatch.draw(
                        BlockPuzzleFarm.shapesCubesImages[shapeColors[i][k]],
                    position.x + (sizeMultiplier * (i * (BlockPuzzleFarm.shapesCubesImages[shapeColors[i][k]].getWidth() + 5))),
                    position.y + (sizeMultiplier * (k * (BlockPuzzleFarm.shapesCubesImages[shapeColors[i][k]].getHeight() + 5))),
                    sizeMultiplier * BlockPuzzleFarm.shapesCubesImages[shapeColors[i][k]].getWidth(), sizeMultiplier * BlockPuzzleFarm.shapesCubesImages[shapeColors[i][k]].getHeight()
                );
            }
        }
    }

    /**
     * Sets all 25 cells to 0. generate calls this first so that cells from the previous piece do
     * not remain.
     */
    public void resetShapeColors()
    {
        for(int i=0;i<GENERATOR_MATRIX_WIDTH;i++)
        {
            for(int k=0;k<GENERATOR_MATRIX_HEIGHT;k++)
            {
                shapeColors[i][k] = 0;
            }
        }
    }

    /**
     * Fills every cell, empty ones included, with code 7. draw then shows the whole 5x5 grid in
     * that image, and updateWidthAndHeight reports 1 by 1.
     */
    public void shapeUnavailable()
    {
        for(int i=0;i<GENERATOR_MATRIX_WIDTH;i++)
        {
            for(int k=0;k<GENERATOR_MATRIX_HEIGHT;k++)
            {
                shapeColors[i][k] = 7;
            }
        }
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * x is the column and y the row, each 0 to 4; no range check is done here.
     */
    public int getColor(int x, int y)
    {
        return shapeColors[x][y];
    }

    public void setColor(int x, int y, int color)
    {
        shapeColors[x][y] = color;
    }

    public float getSize()
    {
        return sizeMultiplier;
    }

    // recomputes width and height from the filled boxes
    public void updateWidthAndHeight()
    {
        // Starts at 1, so a grid with no counted cells still reports 1 by 1.
        width = 1;
        height = 1;

        for(int i=0;i<GENERATOR_MATRIX_WIDTH;i++)
        {
            for(int k=0;k<GENERATOR_MATRIX_HEIGHT;k++)
            {
                if(shapeColors[i][k] == 0 || shapeColors[i][k] == 7) continue;

                // Extent is measured from cell 0, not from the leftmost box: a lone box at [2][1]
                // gives width 3 and height 2.
                if(i+1 > width)
                {
                    width = i+1;
                }
                if(k+1 > height)
                {
                    height = k+1;
                }
            }
        }
    }
}
