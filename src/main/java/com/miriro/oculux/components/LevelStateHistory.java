/*
 * Keeps the live grid of level objects and a stack of snapshots for undo. saveStatesSnapshot
 * captures the live objects' states and collisions, and applyPreviousState pops the newest
 * snapshot, reverts the objects, restores the collisions and rebuilds the grid. While the move
 * state is MOVING, updateLiveState rebuilds the grid on each call until no movable object reports
 * an ongoing move.
 */
package com.miriro.oculux.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractMovableObject;

public class LevelStateHistory {
    final String TAG = LevelStateHistory.class.getSimpleName();
    private Queue<SnapshotObjectsMap> snapshotsQueue;
    private LiveObjectsMap liveObjectsMap;
    private MoveState liveMapMoveState;

    public enum MoveState {
        IDLE, MOVING
    }

    public LevelStateHistory(Array<AbstractBaseObject> allObjects, Array<AbstractMovableObject> movableObjects){
        snapshotsQueue = new Queue<>();
        liveObjectsMap = new LiveObjectsMap(allObjects, movableObjects);
        liveMapMoveState = MoveState.IDLE;
    }

    public void saveStatesSnapshot(){
        Gdx.app.log(TAG, "Saving object state map snapshot from live map.");
        // Snapshots are pushed at the front and removed from the front, so they undo in last-in,
        // first-out order. The move number is the queue size before the push, e.g. 0 for the first
        // snapshot and 1 for the second.
        snapshotsQueue.addFirst(new SnapshotObjectsMap(snapshotsQueue.size, liveObjectsMap.getAllObjects(),
                liveObjectsMap.getCollisions()));
    }

    public LiveObjectsMap getLiveObjectsMap() {
        return liveObjectsMap;
    }

    public void applyPreviousState(){
        // Needs at least one saved snapshot, since libGDX Queue throws when removing from an empty
        // queue.
        SnapshotObjectsMap map = snapshotsQueue.removeFirst();
        map.applyObjectStates();
        liveMapMoveState = MoveState.IDLE;
        liveObjectsMap.setCollisions(map.getCollisions());
        liveObjectsMap.refresh();
    }

    public void setLiveMapMoveState(MoveState moveState){
        this.liveMapMoveState = moveState;
    }

    public void updateLiveState(){
        if(!liveMapMoveState.equals(MoveState.IDLE)){
            if(liveMapMoveState.equals(MoveState.MOVING)){
                boolean done= true;
                for(AbstractMovableObject movableObject : liveObjectsMap.getMovableObjects()){
                    if(movableObject.isMoveOngoing()){
                        done = false;
                        break;
                    }
                }
                // The refresh runs even on the call that finds every move finished, so the grid
                // holds the final positions before the state goes IDLE.
                getLiveObjectsMap().refresh();
                if(done) liveMapMoveState = MoveState.IDLE;
            }
        }
    }
}
