/*
 * Indexes all level objects by grid cell so neighbours can be found by position. The constructor
 * sizes the grid from the object set and fills it. refresh clears every cell and refills it from
 * the current grid positions, so it must be called after objects move. It also holds the live
 * collision list, which setCollisions replaces in place.
 */
package com.miriro.oculux.components;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Array;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractMovableObject;
import com.miriro.oculux.utils.Utils;

public class LiveObjectsMap {
    final String TAG = LiveObjectsMap.class.getSimpleName();
    private Array<AbstractBaseObject> allObjects;
    private Array<AbstractMovableObject> movableObjects;
    // Indexed [x][y] where y is the lowest at the bottom. Each cell will contain an Array of objects.
    private Array<AbstractBaseObject>[][] objectsMap;
    private Array<Collision> collisions;

    public LiveObjectsMap(Array<AbstractBaseObject> allObjects, Array<AbstractMovableObject> movableObjects){
        collisions = new Array<>();
        this.allObjects = allObjects;
        this.movableObjects = movableObjects;
        int w = Utils.getWidthInObjects(allObjects);
        int h = Utils.getHeightInObjects(allObjects);
        // Width and height come from the whole object set, and each object goes into the cell
        // given by its bounded grid position.
        objectsMap = new Array[w][h];
        for(int i=0; i<objectsMap.length; i++){
            for(int j=0; j<objectsMap[0].length; j++){
                objectsMap[i][j] = new Array<>();
            }
        }
        for(AbstractBaseObject object : allObjects){
            objectsMap[object.getGridPosBounded().x][object.getGridPosBounded().y].add(object);
        }
    }

    /**
     * Refreshes the object map from scratch by repopulating it with the objects.
     */
    public void refresh(){
        // Cell arrays are emptied rather than replaced, so arrays already returned by getObjectsAt
        // stay attached to the grid and see the new contents.
        clearObjectsMap();
        for(AbstractBaseObject object : allObjects){
            addObjectAt(object.getGridPosBounded().x, object.getGridPosBounded().y, object);
        }
    }

    public Array<Collision> getCollisions() {
        return collisions;
    }

    public void setCollisions(Array<Collision> collisions){
        // Clears and refills the existing array rather than swapping the reference, so anyone
        // holding the array from getCollisions sees the new contents.
        this.collisions.clear();
        this.collisions.addAll(collisions);
    }

    public Array<AbstractBaseObject> getAllObjects() {
        return allObjects;
    }

    public Array<AbstractMovableObject> getMovableObjects() {
        return movableObjects;
    }

    public Array<AbstractBaseObject>[][] getObjectMap() {
        return objectsMap;
    }

    /**
     * Returns the cell's own array, so changes to it alter the map until the next refresh.
     */
    public Array<AbstractBaseObject> getObjectsAt(int x, int y){
        return objectsMap[x][y];
    }

    public Array<AbstractBaseObject> getObjectsAdjacentTo(AbstractBaseObject o, Direction direction){
        GridPoint2 obPos = o.getGridPosBounded();
        // Origin is bottom-left

        switch (direction){
            case UP:
                return getObjectsAt(obPos.x, obPos.y+1);
            case RIGHT:
                return getObjectsAt(obPos.x+1, obPos.y);
            case DOWN:
                return getObjectsAt(obPos.x, obPos.y-1);
            case LEFT:
                return getObjectsAt(obPos.x-1, obPos.y);
        }
        System.out.println("Returning null since the direction provided was not a cardinal one.");
        return null;
    }

    /**
     * Reset the object map to be completely empty.
     */
    private void clearObjectsMap(){
        for(int i=0; i<objectsMap.length; i++){
            for(int j=0; j<objectsMap[0].length; j++){
                objectsMap[i][j].clear();
            }
        }
    }

    private void addObjectAt(int x, int y, AbstractBaseObject object){
        objectsMap[x][y].add(object);
    }
}
