package com.ralbelix.blockpuzzlefarm.States;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A screen of the game. Each state sets up its own camera in its constructor.
 */
public abstract class State {

    protected GameStateManager gsm;
    protected OrthographicCamera cam;

    protected State(GameStateManager gsm) {
        this.gsm = gsm;
        cam = new OrthographicCamera();
    }

    protected abstract void handleInput();

    public abstract void update(float dt);

    public abstract void render(SpriteBatch sb);

    public abstract void dispose();
}
