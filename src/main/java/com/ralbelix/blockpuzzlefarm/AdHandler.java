/*
 * Receives the numeric action codes that BlockPuzzleFarm sends from its render loop.
 */
package com.ralbelix.blockpuzzlefarm;

public interface AdHandler{
    public void active(int action);
}
