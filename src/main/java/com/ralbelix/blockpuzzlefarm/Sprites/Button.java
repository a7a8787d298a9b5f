/*
 * Tracks a touch-driven on-screen button: update reads Gdx touch state and the shared
 * BlockPuzzleFarm.mouse point to detect presses, glides the button toward a target set by moveTo
 * or instantMoveTo, and can pulse its size. draw then renders it from the resulting position and
 * scale. A press counts only if the touch began inside the bounds, and it fires on release,
 * setting released and flipping isOn. update has to run before draw each frame so that the bounds
 * and the drawn image match.
 */
package com.ralbelix.blockpuzzlefarm.Sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.ralbelix.blockpuzzlefarm.BlockPuzzleFarm;

public class Button
{
    private static final float GROWING_SPEED = 0.1f;
    private static final float MAX_SIZE_MULTIPLIER = 1.2f;

    /**
     * True while the current touch began outside the bounds. It starts true, so a touch already
     * held when the button appears cannot press it, and it clears only once the screen is
     * untouched.
     */
    private boolean pressedOutside = true;

    private boolean pressed = false;
    /**
     * Set true on each completed press; nothing in this class sets it back to false.
     */
    public boolean released = false;
    public boolean isOn = false;

    private boolean grow = false;
    /**
     * True while sizeMultiplier rises toward MAX_SIZE_MULTIPLIER, false while it falls back toward
     * 1.0.
     */
    private boolean growDirection = true;

    /**
     * Fixed anchor from which the pulse re-centres the scaled image.
     */
    private int startingX = 0;
    private int startingY = 0;

    private float sizeMultiplier = 1.0f;

    private Rectangle bounds;

    private Vector3 position;

    private Texture unpressedImage;
    private Texture pressedImage;

    /**
     * With 0 the pressed image shows only while held; with 1 it shows while isOn, so the button
     * acts as a toggle.
     */
    int type;

    private int destinationX;
    private int destinationY;

    /**
     * Per-second velocity that gains the remaining distance every frame, so the button speeds up
     * toward its destination.
     */
    private Vector3 velocity;
    private Vector3 growVelocity;
    /**
     * Sign of the last step on each axis; a change of sign marks an overshoot.
     */
    private Vector3 movingDirection;


    public Button(int type, Texture unpressedImage, Texture pressedImage, int startingX, int startingY, boolean grow)
    {
        this.startingX = startingX;
        this.startingY = startingY;

        bounds = new Rectangle(this.startingX, this.startingY, unpressedImage.getWidth(), unpressedImage.getHeight());
        position = new Vector3(this.startingX, this.startingY, 0);

        this.unpressedImage = unpressedImage;
        this.pressedImage = pressedImage;
        this.type = type;
        this.grow = grow;

        destinationX = this.startingX;
        destinationY = this.startingY;

        velocity = new Vector3(0, 0, 0);
        growVelocity = new Vector3(0, 0, 0);

        movingDirection = new Vector3(0, 0, 0);
    }

    public void update(float deltaTime)
    {
        // player stopped touching screen
        if(!Gdx.input.isTouched())
        {
            pressedOutside = false;
        }
        // player touches outside the button's bounds
        if(Gdx.input.isTouched() && !bounds.contains(BlockPuzzleFarm.mouse.x, BlockPuzzleFarm.mouse.y))
        {
            pressed = false;
            pressedOutside = true;
        }
        // touch started inside the bounds
        if(Gdx.input.isTouched() && bounds.contains(BlockPuzzleFarm.mouse.x, BlockPuzzleFarm.mouse.y) && !pressedOutside)
        {
            pressed = true;
        }
        // touch released after pressing the button
        else if(pressed)
        {
            // Reached when the touch has ended or has slid out. Sliding out already cleared
            // pressed above, so only a release while still inside fires.
            pressed = false;
            released = true;
            isOn = !isOn;
        }

        if(position.x != destinationX || position.y != destinationY)
        {
            // On an overshoot the direction flips and velocity is quartered, which damps the swing
            // around the destination.
            if(movingDirection.x != StrictMath.signum(destinationX - position.x))
            {
                movingDirection.x *= -1;
                velocity.x /= 4;
            }

            if(movingDirection.y != StrictMath.signum(destinationY - position.y))
            {
                movingDirection.y *= -1;
                velocity.y /= 4;
            }

            // Adds the whole remaining gap each frame. Moving x from 0 toward 100 at deltaTime
            // 0.016, velocity becomes 100 and the step 1.6; on the next frame velocity is 198.4
            // and the step is about 3.17.
            velocity.add((destinationX - position.x) , (destinationY - position.y), 0);
            movingDirection.set(StrictMath.signum(destinationX - position.x), StrictMath.signum(destinationY - position.y), 0);
            // velocity is kept per second: it is scaled by deltaTime to move, then scaled back.
            // With deltaTime 0 the scale-back gives NaN, which leads to a NaN position that the
            // check below answers by snapping to the destination and clearing the velocity.
            velocity.scl(deltaTime);
            position.add(velocity.x, velocity.y, 0);
            bounds.setPosition(position.x, position.y);
            velocity.scl(1/deltaTime);

            if(Float.isNaN(position.x) || Float.isNaN(position.y))
            {
                instantMoveTo(destinationX, destinationY);
                velocity.set(0, 0, 0);
            }
        }

        if(grow)
        {
            // pulsing
            if(!Gdx.input.isTouched())
            {
                // Reverses at each limit, so a step may pass 1.2 or dip below 1.0 by up to one
                // frame's growth before turning.
                if(growDirection && sizeMultiplier >= MAX_SIZE_MULTIPLIER)
                {
                    growDirection = false;
                }

                if(!growDirection && sizeMultiplier <= 1.0f)
                {
                    growDirection = true;
                }

                // Growth is 0.1 of the image size per second, so one sweep from 1.0 to 1.2 takes
                // about two seconds.
                growVelocity.set(GROWING_SPEED, 0, 0);
                growVelocity.scl(deltaTime);

                if(growDirection)
                {
                    sizeMultiplier += growVelocity.x;
                }
                else
                {
                    sizeMultiplier -= growVelocity.x;
                }

                // Shifts back from the fixed start by half the extra size so the image grows about
                // its centre: a 200-wide image at 1.2 moves 20 left. This replaces any position
                // the movement code above set.
                position.set(
                    startingX - ((sizeMultiplier - 1.0f)*unpressedImage.getWidth()/2),
                    startingY - ((sizeMultiplier - 1.0f)*unpressedImage.getHeight()/2),
                0);

                bounds.setPosition(position.x, position.y);

                growVelocity.scl(1/deltaTime);
            }
            // disable pulsing
            else
            {
                // While the screen is touched the size freezes, but the position is still
                // recomputed from it.
                position.set(
                    startingX - ((sizeMultiplier - 1.0f)*unpressedImage.getWidth()/2),
                    startingY - ((sizeMultiplier - 1.0f)*unpressedImage.getHeight()/2),
                0);

                bounds.setPosition(position.x, position.y);
            }
        }
    }

    /**
     * Only sets the target; update moves toward it over the following frames.
     */
    public void moveTo(int destinationX, int destinationY)
    {
        this.destinationX = destinationX;
        this.destinationY = destinationY;
    }

    /**
     * Jumps at once and makes the destination equal the position, so update has nothing left to
     * move.
     */
    public void instantMoveTo(int x, int y)
    {
        this.destinationX = x;
        this.destinationY = y;

        position.set(x, y, 0);

        bounds.setPosition(position.x, position.y);
    }

    public void draw(SpriteBatch spriteBatch)
    {
        // draw different image for starter & switcher
        if((type == 0 && pressed) || (type == 1 && isOn))
        {
            // Scaled up from the bottom-left position, which the pulse code offsets to keep the
            // image centred.
            spriteBatch.draw(pressedImage, position.x, position.y, sizeMultiplier*pressedImage.getWidth(), sizeMultiplier*pressedImage.getHeight());
        }

        else
        {
            spriteBatch.draw(unpressedImage, position.x, position.y, sizeMultiplier*unpressedImage.getWidth(), sizeMultiplier*unpressedImage.getHeight());
        }
    }

    public float getY()
    {
        return position.y;
    }
}
