/*
 * Stores a level solution as an ordered list of directions parsed from their names.
 */
package com.miriro.oculux.components;

import com.badlogic.gdx.utils.Array;
import com.miriro.oculux.enums.Direction;

/**
 * The data that represents a solution to a level.
 */
public class Solution {
    private Array<Direction> moves;

    public Solution(){
        moves = new Array<>();
    }

    public void setMoves(String[] moves){
        this.moves.clear();
        for(String move : moves){
            // valueOf needs an exact constant name and otherwise throws IllegalArgumentException,
            // leaving moves holding only the entries parsed so far.
            Direction direction = Direction.valueOf(move);
            this.moves.add(direction);
        }
    }

    public Direction getMove(int i){
        return moves.get(i);
    }
}
