/*
 * Captures the state of every level object, grouped by grid cell, plus a copy of the collision
 * list, so applyObjectStates can put the level back to that point.
 */
package com.miriro.oculux.components;

import com.badlogic.gdx.utils.Array;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractBaseObjectState;
import com.miriro.oculux.utils.Utils;

public class SnapshotObjectsMap {
    final String TAG = SnapshotObjectsMap.class.getSimpleName();
    private int moveNumber;
    private Array<AbstractBaseObjectState>[][] objectStatesMap;   // The bottom-left cell is (0, 0)
    private Array<Collision> collisions;

    public SnapshotObjectsMap(int moveNumber, Array<AbstractBaseObject> allObjects, Array<Collision> collisions){
        this.collisions = new Array<>();
        this.moveNumber = moveNumber;
        int w = Utils.getWidthInObjects(allObjects);
        int h = Utils.getHeightInObjects(allObjects);
        objectStatesMap = new Array[w][h];
        for(int i=0; i<objectStatesMap.length; i++){
            for(int j=0; j<objectStatesMap[0].length; j++){
                objectStatesMap[i][j] = new Array<>();
            }
        }
        for(AbstractBaseObject object : allObjects){
            objectStatesMap[object.getGridPosBounded().x][object.getGridPosBounded().y]
                    .add(object.getCurrentState());
        }
        // Copies the elements into a new array, so later additions or removals on the live
        // collision list do not change the snapshot; the Collision objects themselves are the same
        // instances.
        this.collisions.addAll(collisions);
    }

    public void applyObjectStates(){
        for(int i=0; i<objectStatesMap.length; i++){
            for(int j=0; j<objectStatesMap[0].length; j++){
                for(AbstractBaseObjectState state : objectStatesMap[i][j]){
                    // Each stored state carries its own object, so reverting does not depend on
                    // which cell that object occupies now.
                    state.getObject().revertToState(state);
                }
            }
        }
    }

    public Array<Collision> getCollisions() {
        return collisions;
    }
}
