/*
 * Holds a score capped at 999999 and draws it as a row of digit images from
 * BlockPuzzleFarm.numbersImages; the high-score variant uses the images ten places further on. set
 * clamps both ends and add clamps only the top. draw splits the value into digits, least
 * significant first, then lays them out left to right.
 */
package com.ralbelix.blockpuzzlefarm.Sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;

public class Score
{
    private int score = 0;
    private int scoreForPrint = 0;

    private int numberOfDigits = 0;
    private int distanceFromX = 0;

    private Vector3 position;

    /**
     * Six slots, enough for the 999999 cap; draw fills them with digits in reverse order.
     */
    private int[] scoreArray;
    private boolean highScore;

    public Score(boolean highScore, int startX, int startY)
    {
        position = new Vector3(startX, startY, 0);
        scoreArray = new int[6];

        this.highScore = highScore;
    }

    public void set(int score)
    {
        this.score = score;
        if(this.score <= 0)
        {
            this.score = 0;
        }
        if(this.score >= 999999)
        {
            this.score = 999999;
        }
    }

    /**
     * Does not clamp below zero; draw turns a negative total into 0 the next time it runs.
     */
    public void add(int adding)
    {
        score += adding;
        if(score >= 999999)
        {
            score = 999999;
        }
    }

    public int getScore()
    {
        return score;
    }

    public void draw(SpriteBatch spriteBatch)
    {
        // changing score into array of single digits (starting from the end)
        scoreForPrint = score;
        numberOfDigits = 0;

        // For 305 the slots become 5, 0, 3 and numberOfDigits is 3. A zero score skips the loop
        // and is handled below.
        while(scoreForPrint > 0)
        {
            scoreArray[numberOfDigits] = scoreForPrint % 10;
            scoreForPrint /= 10;
            numberOfDigits ++;
        }
        if(score <= 0)
        {
            score = 0;
            scoreArray[0] = 0;
            numberOfDigits = 1;
        }

        // draw the image of numbers (remember to start drawing from the end of scoreArray)
        distanceFromX = 0;

      if(highScore)
      {
          for(int i=numberOfDigits-1;i>=0;i--)
          {
              spriteBatch.draw(
                      BlockPuzzleFarm.numbersImages[scoreArray[i] + 10],
                      position.x + distanceFromX, position.y
              );

              // Each digit advances by its own image width plus a 5-pixel gap, so digits of
              // different widths stay evenly spaced.
              distanceFromX += BlockPuzzleFarm.numbersImages[scoreArray[i] + 10].getWidth() + 5;
          }
      }

      else
      {
          for(int i=numberOfDigits-1;i>=0;i--)
          {
              spriteBatch.draw(
                      BlockPuzzleFarm.numbersImages[scoreArray[i]],
                      position.x + distanceFromX, position.y
              );

              distanceFromX += BlockPuzzleFarm.numbersImages[scoreArray[i]].getWidth() + 5;
          }
      }
    }
}
