/*
 * Runs a grid-based sliding puzzle as a scene2d Group. It builds the level's objects from JSON,
 * lays out background tiles, and each frame turns object overlaps into collision records that
 * drive pushing, killing, teleporting and redirection. A drag reaches notifyDrag, is checked by
 * canMoveBeExecuted, is saved as a snapshot in LevelStateHistory and starts as an orb move. act
 * then calls checkForCollisions, cleanupCollisions and updateLiveState, in that order. The
 * collision list lives in the LiveObjectsMap owned by levelStateHistory, which every movable
 * object shares and which is rebuilt on each load. Subclasses supply scaling, the post-load hook
 * and the level-complete sequence.
 */
package com.miriro.oculux.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.miriro.oculux.components.Collision;
import com.miriro.oculux.components.LevelStateHistory;
import com.miriro.oculux.components.LiveObjectsMap;
import com.miriro.oculux.components.Solution;
import com.miriro.oculux.enums.CollisionType;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.enums.LevelPosition;
import com.miriro.oculux.models.AppearingBlock;
import com.miriro.oculux.models.Diamond;
import com.miriro.oculux.models.DisappearingBlock;
import com.miriro.oculux.models.GoldenBlock;
import com.miriro.oculux.models.MovableBlock;
import com.miriro.oculux.models.MovableSpike;
import com.miriro.oculux.models.Orb;
import com.miriro.oculux.models.Portal;
import com.miriro.oculux.models.Redirector;
import com.miriro.oculux.models.SolutionArrow;
import com.miriro.oculux.models.Spike;
import com.miriro.oculux.models.Tile;
import com.miriro.oculux.models.TriggerBlock;
import com.miriro.oculux.models.UnmovableBlock;
import com.miriro.oculux.models.Wall;
import com.miriro.oculux.models.base.AbstractBaseObject;
import com.miriro.oculux.models.base.AbstractMovableObject;
import com.miriro.oculux.models.base.AbstractUnmovableObject;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.GameplaySettings;
import com.miriro.oculux.utils.Utils;

/**
 * BaseLevelController contains the essential methods that are required to play and replay
 * Oculux levels.
 */
public abstract class BaseLevelController extends Group {

    /**
     * Log tag taken from the runtime class name, so log lines name the concrete subclass rather
     * than this base class.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * Gates both input and the per-frame collision work in act. loadLevel sets it true only from
     * the delayed action that runs after pop-in has been scheduled, and partiallyLoadLevel leaves
     * it false.
     */
    protected boolean isLevelLoaded;
    /**
     * loadLevel resets this to false at its start and sets the requested value only when loading
     * finishes, so solution playback cannot begin during pop-in.
     */
    protected boolean isShowingSolution;

    protected JsonValue jsonFile;

    /**
     * Recreated on every load. Besides undo snapshots, it owns the LiveObjectsMap whose grid and
     * collision list every collision method here reads and writes.
     */
    protected LevelStateHistory levelStateHistory;

    /**
     * Set from movableObjects in loadLevel. partiallyLoadLevel does not reassign it, so it keeps
     * the orb of the last full load.
     */
    protected Orb orb;

    /**
     * movableObjects and unmovableObjects split allObjects by base type. Only loadLevel fills
     * them, and only after every object has been created.
     */
    protected Array<AbstractMovableObject> movableObjects = new Array<AbstractMovableObject>();
    protected Array<AbstractUnmovableObject> unmovableObjects = new Array<AbstractUnmovableObject>();
    /**
     * Every level object in JSON order until loadLevel shuffles it for the pop-in. getObjects
     * therefore returns creation order while the JSON is being read and a random order afterwards.
     */
    protected Array<AbstractBaseObject> allObjects = new Array<AbstractBaseObject>();
    /**
     * Background strips built by createTiles from wall positions and types. They are added as
     * actors before the level objects.
     */
    protected Array<Tile> tiles = new Array<Tile>();

    protected Solution solution = new Solution();
    protected SolutionArrow solutionArrow;

    /**
     * Directions of the moves made so far, kept in step with moveCount: processInput adds one per
     * accepted move and undoMove pops one per undo.
     */
    protected Array<Direction> currentMoves = new Array<Direction>();
    protected int moveCount = 0;
    /**
     * Read from the level JSON's bestMoveCount key; 0 when the key is absent.
     */
    protected int bestMoveCount = 0;

    protected Assets assets;
    protected TextureAtlas wallsAtlas;
    protected TextureAtlas defaultAtlas;

    /**
     * Passed only to DisappearingBlock and AppearingBlock, the two classes built with a count from
     * the JSON.
     */
    private BitmapFont numbersFont;


    /**
     * Both atlases must already be loaded in the asset manager, because get is called on them
     * here. Touch is disabled on the group, so its actors receive no touch events, and moves
     * arrive through notifyDrag instead.
     */
    public BaseLevelController(Assets assets, BitmapFont numbersFont){
        this.assets = assets;
        this.wallsAtlas = assets.manager.get(Assets.WALLS_ATLAS);
        this.defaultAtlas = assets.manager.get(Assets.DEFAULT_ATLAS);
        this.numbersFont = numbersFont;
        setTouchable(Touchable.disabled);
    }


    /**
     * Loads and initializes a level, but only the walls.
     * @param jsonFile The level JSON file.
     * @param levelPosition The position of this level in the map. Used to determine animation type, etc.
     */
    public void partiallyLoadLevel(JsonValue jsonFile, LevelPosition levelPosition){
        // Builds only the Wall entries. movableObjects and unmovableObjects stay empty, orb and
        // the solution keep their old values, and isLevelLoaded stays false. As a result act skips
        // collision work and notifyDrag ignores input for a partially loaded level.
        isLevelLoaded = false;
        this.jsonFile = jsonFile;

        // clear() removes the group's child actors. The lists are reset separately because they
        // are not tied to the group's children.
        clear();
        movableObjects.clear();
        unmovableObjects.clear();
        allObjects.clear();
        tiles.clear();
        moveCount = 0;
        currentMoves.clear();

        bestMoveCount = jsonFile.getInt("bestMoveCount", 0);

        // Walls are linked as they are read. A listed partner is found only if that wall has
        // already been added, and the link is made both ways, with the opposite direction on the
        // far wall. Example: wall B listing partner A with direction LEFT gets A on its LEFT,
        // while A gets B on its RIGHT.
        for(JsonValue jsonLayer = jsonFile.get("objects").child; jsonLayer != null; jsonLayer = jsonLayer.next){
            if("Wall".equals(jsonLayer.getString("class"))){
                allObjects.add(new Wall(
                        jsonLayer.getString("id"),
                        jsonLayer.getInt("gridX"),
                        jsonLayer.getInt("gridY"),
                        Wall.Type.valueOf(jsonLayer.getString("type")),
                        assets,
                        wallsAtlas));
                for(JsonValue jsonPartner = jsonLayer.get("partners").child; jsonPartner != null; jsonPartner = jsonPartner.next){
                    for(Wall wall : getWalls()){
                        if(wall.getId().equals(jsonPartner.getString("id"))){
                            ((Wall)allObjects.peek()).addPartner(Direction.valueOf(jsonPartner.getString("direction")), wall);
                            wall.addPartner(Direction.valueOf(jsonPartner.getString("direction")).getOpposite(), (Wall)allObjects.peek());
                        }
                    }
                }
            }
        }

        updateScaleAndPosition(levelPosition);

        // Built with the empty movableObjects list, since this method never fills it. createTiles
        // below needs the live map created here.
        levelStateHistory = new LevelStateHistory(allObjects, movableObjects);

        createTiles();
        for(Tile tile : tiles){
            addActor(tile);
        }
        for(AbstractBaseObject object : allObjects){
            addActor(object);
        }
    }

    /**
     * Loads and initializes a level.
     * @param jsonFile The level JSON file.
     * @param levelPosition The position of this level in the map. Used to determine animation type, etc.
     * @param isShowingSolution Whether the solution will be shown. If set to true at level load,
     *                          bypasses player interaction and shows the solution as soon as
     *                          the level is done loading.
     */
    public void loadLevel(JsonValue jsonFile, LevelPosition levelPosition, boolean isShowingSolution){
        isLevelLoaded = false;
        this.isShowingSolution = false;
        this.jsonFile = jsonFile;

        // Reset everything before loading a new level. This ensures previous objects are cleared properly.
        clear();
        movableObjects.clear();
        unmovableObjects.clear();
        allObjects.clear();
        tiles.clear();
        moveCount = 0;
        currentMoves.clear();

        bestMoveCount = jsonFile.getInt("bestMoveCount", 0);

        // The class string of each JSON entry picks the constructor. Every entry reads id, gridX
        // and gridY, and some also read a type, count, channel, direction or spike directions. Any
        // other class string throws, which stops the load part way through.
        for (JsonValue jsonLayer = jsonFile.get("objects").child; jsonLayer != null; jsonLayer = jsonLayer.next) {
            switch(jsonLayer.getString("class")){
                case "Orb":
                    allObjects.add(new Orb(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), assets, defaultAtlas));
                    break;
                case "Diamond":
                    // A diamond without a type key is created as DEFAULT.
                    allObjects.add(new Diamond(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), Diamond.DiamondType.valueOf(jsonLayer.getString("type", "DEFAULT")), assets, defaultAtlas));
                    break;
                case "UnmovableBlock":
                    allObjects.add(new UnmovableBlock(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), assets, defaultAtlas));
                    break;
                case "DisappearingBlock":
                    allObjects.add(new DisappearingBlock(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), jsonLayer.getInt("count"), numbersFont, assets, defaultAtlas));
                    break;
                case "AppearingBlock":
                    allObjects.add(new AppearingBlock(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), jsonLayer.getInt("count"), numbersFont, assets, defaultAtlas));
                    break;
                case "GoldenBlock":
                    allObjects.add(new GoldenBlock(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), assets, defaultAtlas));
                    break;
                case "MovableBlock":
                    allObjects.add(new MovableBlock(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), assets, defaultAtlas));
                    break;
                case "TriggerBlock":
                    allObjects.add(new TriggerBlock(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), assets, defaultAtlas));
                    break;
                case "Spike":
                    allObjects.add(new Spike(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), assets, defaultAtlas, jsonLayer.get("directions").asStringArray()));
                    break;
                case "MovableSpike":
                    allObjects.add(new MovableSpike(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), assets, defaultAtlas, jsonLayer.get("directions").asStringArray()));
                    break;
                case "Redirector":
                    allObjects.add(new Redirector(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), Direction.valueOf(jsonLayer.getString("direction")), assets, defaultAtlas));
                    break;
                case "Portal":
                    allObjects.add(new Portal(jsonLayer.getString("id"), jsonLayer.getInt("gridX"), jsonLayer.getInt("gridY"), jsonLayer.getInt("channel"), assets, defaultAtlas));
                    // The new portal is paired with every portal already read on the same channel,
                    // skipping itself by id, and setPartner is called on both sides. With two
                    // portals per channel this links them both ways whichever comes first in the
                    // JSON.
                    for(Portal portal : getPortals()){
                        if(portal.getChannel() == ((Portal)allObjects.peek()).getChannel() && !portal.getId().equals(allObjects.peek().getId())){
                            portal.setPartner(((Portal)allObjects.peek()));
                            ((Portal)allObjects.peek()).setPartner(portal);
                        }
                    }
                    break;
                case "Wall":
                    allObjects.add(new Wall(
                            jsonLayer.getString("id"),
                            jsonLayer.getInt("gridX"),
                            jsonLayer.getInt("gridY"),
                            Wall.Type.valueOf(jsonLayer.getString("type")),
                            assets,
                            wallsAtlas));
                    // Same two-way partner linking as in partiallyLoadLevel: a partner is linked
                    // only once it exists in allObjects.
                    for(JsonValue jsonPartner = jsonLayer.get("partners").child; jsonPartner != null; jsonPartner = jsonPartner.next){
                        for(Wall wall : getWalls()){
                            if(wall.getId().equals(jsonPartner.getString("id"))){
                                ((Wall)allObjects.peek()).addPartner(Direction.valueOf(jsonPartner.getString("direction")), wall);
                                wall.addPartner(Direction.valueOf(jsonPartner.getString("direction")).getOpposite(), (Wall)allObjects.peek());
                            }
                        }
                    }
                    break;
                default:
                    throw new RuntimeException("Could not determine object class type. The Json is not formatted correctly. This should never happen.");
            }
        }

        // Called before the split below and before any actor is added, so a subclass's layout can
        // rely only on allObjects at this point.
        updateScaleAndPosition(levelPosition);

        // Objects that extend neither base type are kept only in allObjects.
        for(AbstractBaseObject object : allObjects){
            if(object instanceof AbstractMovableObject)
                movableObjects.add((AbstractMovableObject)object);
            else if(object instanceof AbstractUnmovableObject)
                unmovableObjects.add((AbstractUnmovableObject)object);
        }

        // getOrb searches movableObjects, so it has to follow the split. The level is expected to
        // contain an Orb, because orb is dereferenced below for the solution arrow, layering and
        // pop-in.
        orb = getOrb();
        // The map built here is handed to each movable object, so they and this controller all
        // query the same live grid and collision list.
        levelStateHistory = new LevelStateHistory(allObjects, movableObjects);

        for(AbstractMovableObject movableObject : movableObjects){
            movableObject.setLiveObjectsMap(levelStateHistory.getLiveObjectsMap());
        }

        // Must follow the LevelStateHistory construction, because createTiles reads its live map.
        createTiles();

        // Tiles are added before the objects so they start beneath them. setActorLayers then fixes
        // the final stacking order.
        for(Tile tile : tiles){
            addActor(tile);
        }
        for(AbstractBaseObject object : allObjects){
            addActor(object);
        }

        // When the JSON has a solution array, its move strings are stored and an arrow bound to
        // the orb is added. Without that key neither changes.
        JsonValue jsonSolution = jsonFile.get("solution");
        if(jsonSolution != null){
            solution.setMoves(jsonSolution.asStringArray());
            solutionArrow = new SolutionArrow(orb, defaultAtlas);
            addActor(solutionArrow);
        }

        // Set the layers right after they were all added.
        setActorLayers();

        // Levels at the OUTSIDE position start their pop-in 0.3 s later than the others.
        float popInDelay = 0;

        if(levelPosition.equals(LevelPosition.OUTSIDE)){
            popInDelay = .3f;
        }

        // Spreads the pop-in over one second across the non-wall objects. With 4 such objects the
        // step is 0.25, so the delays are 0, 0.25, 0.5 and 0.75, plus 0.3 for OUTSIDE. The orb
        // pops in last and gets the largest delay.
        float popInDelayIncrement = 1f / (allObjects.size - getWalls().size);

        // Randomises the pop-in order. Unmovable blocks pop first, then the remaining non-wall
        // objects, and the orb last; walls get no pop-in here.
        allObjects.shuffle();
        for(AbstractBaseObject object : getObjects(UnmovableBlock.class)){
            object.popIn(popInDelay);
            popInDelay += popInDelayIncrement;
        }
        for(AbstractBaseObject object : allObjects){
            if(object instanceof Wall || object instanceof Orb || object instanceof UnmovableBlock)
                continue;
            object.popIn(popInDelay);
            popInDelay += popInDelayIncrement;
        }
        orb.popIn(popInDelay);

        // After one second the level becomes playable. isLevelLoaded and the requested
        // isShowingSolution are set together, and then the subclass hook runs.
        addAction(Actions.sequence(
                Actions.delay(1),
                Actions.run(() -> {
                    isLevelLoaded = true;
                    this.isShowingSolution = isShowingSolution;
                    levelFinishedLoading();
                })
        ));
    }

    public int getMoveCount(){
        return moveCount;
    }

    public int getBestMoveCount(){
        return bestMoveCount;
    }

    /**
     * Each accepted move saved a snapshot before it started, so one undo restores the state before
     * the latest move and pops its direction. Returns false, changing nothing, when no move has
     * been made, including right after a load.
     */
    public boolean undoMove(){
        if(moveCount > 0){
            Gdx.app.log(TAG, "Undo applied.");
            levelStateHistory.applyPreviousState();
            moveCount--;
            currentMoves.pop();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Width is the level extent counted by Utils, times CELL_SIZE, times the current scale.
     * Example: 8 at scale 0.5 gives 4 * CELL_SIZE. getHeight and the IgnoreScaling variants work
     * the same way, the latter without the scale factor.
     */
    @Override
    public float getWidth(){
        return Utils.getWidthInObjects(allObjects) * GameplaySettings.CELL_SIZE * getScaleX();
    }

    @Override
    public float getHeight(){
        return Utils.getHeightInObjects(allObjects) * GameplaySettings.CELL_SIZE * getScaleY();
    }

    public float getWidthIgnoreScaling(){
        return Utils.getWidthInObjects(allObjects) * GameplaySettings.CELL_SIZE;
    }

    public float getHeightIgnoreScaling(){
        return Utils.getHeightInObjects(allObjects) * GameplaySettings.CELL_SIZE;
    }

    /**
     * Works in two passes: horizontal strips between paired walls, then 4-pixel edge strips chosen
     * by each wall's type. Requires levelStateHistory to exist and its object map to have at least
     * one column, because the inner loop bound reads column 0.
     */
    private void createTiles(){
        LiveObjectsMap initialMap = levelStateHistory.getLiveObjectsMap();

        for(int x = 0; x < initialMap.getObjectMap().length; x ++){
            for(int y = 0; y < initialMap.getObjectMap()[0].length; y ++){
                // A strip starts only in a cell that holds exactly one object, a Wall with a RIGHT
                // partner. It covers the cells strictly between the two walls and reaches 4 pixels
                // into each wall. Example: a wall at x=1 with its partner at x=5 gives tileX=2 and
                // difference=3, so the strip starts at 2*CELL_SIZE-4 and is 3*CELL_SIZE+8 wide. If
                // the partner is not further right, difference stays 0 and the strip is 8 pixels
                // wide.
                if(initialMap.getObjectsAt(x, y).size == 1 && initialMap.getObjectsAt(x, y).get(0) instanceof Wall){
                    Wall wall = (Wall)initialMap.getObjectsAt(x, y).get(0);
                    AbstractBaseObject partner = wall.getPartner(Direction.RIGHT);
                    if(partner != null){
                        int tileX = wall.getGridPosBounded().x + 1;
                        int tileY = wall.getGridPosBounded().y;
                        int difference = 0;
                        for(int i = tileX; i < partner.getGridPosBounded().x; i++){
                            difference++;
                        }
                        tiles.add(new Tile(
                                tileX * GameplaySettings.CELL_SIZE - 4,
                                tileY * GameplaySettings.CELL_SIZE,
                                difference * GameplaySettings.CELL_SIZE + 8,
                                GameplaySettings.CELL_SIZE,
                                new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                        ));
                    }
                }
            }
        }

        // Edge strips are 4 pixels thick. TOP and the TOP_ cases sit at the cell's smaller y
        // (gridY*CELL_SIZE), while BOTTOM and the BOTTOM_ cases sit at (gridY+1)*CELL_SIZE-4.
        // INNER strips span the cell minus 4 pixels, shifted 4 pixels for the RIGHT variants.
        // OUTER strips are 4x4 corner squares. LEFT, RIGHT and NONE add nothing.
        float x, y, width, height;
        for(Wall wall : getWalls()){
            switch(wall.getType()){
                case TOP:
                    x = wall.getGridPosBounded().x * GameplaySettings.CELL_SIZE;
                    y = wall.getGridPosBounded().y * GameplaySettings.CELL_SIZE;
                    width = GameplaySettings.CELL_SIZE;
                    height = 4;
                    tiles.add(new Tile(
                            x, y, width, height,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
                case BOTTOM:
                    x = wall.getGridPosBounded().x * GameplaySettings.CELL_SIZE;
                    y = (wall.getGridPosBounded().y + 1) * GameplaySettings.CELL_SIZE - 4;
                    width = GameplaySettings.CELL_SIZE;
                    height = 4;
                    tiles.add(new Tile(
                            x, y, width, height,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
                case LEFT:
                    break;
                case RIGHT:
                    break;
                case TOP_LEFT_INNER:
                    x = wall.getGridPosBounded().x * GameplaySettings.CELL_SIZE;
                    y = wall.getGridPosBounded().y * GameplaySettings.CELL_SIZE;
                    width = GameplaySettings.CELL_SIZE - 4;
                    height = 4;
                    tiles.add(new Tile(
                            x, y, width, height,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
                case TOP_RIGHT_INNER:
                    x = wall.getGridPosBounded().x * GameplaySettings.CELL_SIZE + 4;
                    y = wall.getGridPosBounded().y * GameplaySettings.CELL_SIZE;
                    width = GameplaySettings.CELL_SIZE - 4;
                    height = 4;
                    tiles.add(new Tile(
                            x, y, width, height,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
                case BOTTOM_LEFT_INNER:
                    x = wall.getGridPosBounded().x * GameplaySettings.CELL_SIZE;
                    y = (wall.getGridPosBounded().y + 1) * GameplaySettings.CELL_SIZE - 4;
                    width = GameplaySettings.CELL_SIZE - 4;
                    height = 4;
                    tiles.add(new Tile(
                            x, y, width, height,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
                case BOTTOM_RIGHT_INNER:
                    x = wall.getGridPosBounded().x * GameplaySettings.CELL_SIZE + 4;
                    y = (wall.getGridPosBounded().y + 1) * GameplaySettings.CELL_SIZE - 4;
                    width = GameplaySettings.CELL_SIZE - 4;
                    height = 4;
                    tiles.add(new Tile(
                            x, y, width, height,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
                case TOP_LEFT_OUTER:
                    x = (wall.getGridPosBounded().x + 1) * GameplaySettings.CELL_SIZE - 4;
                    y = wall.getGridPosBounded().y * GameplaySettings.CELL_SIZE;
                    width = 4;
                    height = 4;
                    tiles.add(new Tile(
                            x, y, width, height,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
                case TOP_RIGHT_OUTER:
                    x = wall.getGridPosBounded().x * GameplaySettings.CELL_SIZE;
                    y = wall.getGridPosBounded().y * GameplaySettings.CELL_SIZE;
                    width = 4;
                    height = 4;
                    tiles.add(new Tile(
                            x, y, width, height,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
                case BOTTOM_LEFT_OUTER:
                    x = (wall.getGridPosBounded().x + 1) * GameplaySettings.CELL_SIZE - 4;
                    y = (wall.getGridPosBounded().y + 1) * GameplaySettings.CELL_SIZE - 4;
                    width = 4;
                    height = 4;
                    tiles.add(new Tile(
                            x, y, width, height,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
                case BOTTOM_RIGHT_OUTER:
                    x = wall.getGridPosBounded().x * GameplaySettings.CELL_SIZE;
                    y = (wall.getGridPosBounded().y + 1) * GameplaySettings.CELL_SIZE - 4;
                    width = 4;
                    height = 4;
                    tiles.add(new Tile(
                            x, y, width, height,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
                case NONE:
                    break;
                default:
                    tiles.add(new Tile(
                            0, 0, 0, 0,
                            new TextureRegionDrawable(assets.unitPixelTextureWhite).tint(Tile.COLOR)
                    ));
                    break;
            }
        }
    }

    /**
     * In scene2d a z-index past the last child moves the actor to the top, so each call here
     * brings that actor to the front. The call order therefore sets the stacking from bottom to
     * top: tiles, the static block types, spikes, diamonds, trigger blocks, portals, redirectors,
     * movable spikes and movable blocks, then the orb, the walls, and finally the solution arrow.
     */
    private void setActorLayers(){
        for(Tile tile : tiles){
            tile.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(UnmovableBlock.class)){
            object.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(DisappearingBlock.class)){
            object.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(AppearingBlock.class)){
            object.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(GoldenBlock.class)){
            object.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(Spike.class)){
            object.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(Diamond.class)){
            object.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(TriggerBlock.class)){
            object.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(Portal.class)){
            object.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(Redirector.class)){
            object.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(MovableSpike.class)){
            object.setZIndex(16384);
        }
        for(AbstractBaseObject object : getObjects(MovableBlock.class)){
            object.setZIndex(16384);
        }

        orb.setZIndex(16384);
        for(Wall wall : getWalls()){
            wall.setZIndex(16384);
        }

        if(solutionArrow != null){
            solutionArrow.setZIndex(16384);
        }
    }

    /**
     * True once no Diamond reports alive, which also holds for a level without diamonds.
     */
    protected boolean isLevelComplete(){
        for(Diamond diamond : getObjects(Diamond.class)){
            if(diamond.isAlive())
                return false;
        }
        return true;
    }

    /**
     * Runs after each diamond is taken; the subclass sequence starts once no diamond is left
     * alive.
     */
    private void notifyDiamondKilled(){
        if(isLevelComplete()){
            // start level complete sequence
            executeLevelCompleteSequence();
        }
    }

    private int getNumberOfDiamondsLeftAlive(){
        int diamondsLeft = 0;
        for(Diamond diamond : getObjects(Diamond.class)){
            if(diamond.isAlive())
                diamondsLeft++;
        }
        return diamondsLeft;
    }

    /**
     * Entry point for a drag. Input is dropped, not queued, while the level is loading or while
     * any movable object is still moving, so each move comes to rest before the next one is
     * accepted.
     */
    public void notifyDrag(Direction direction){
        if(isLevelLoaded) {
            if (isInputProcessing()) {
                Gdx.app.log(TAG, "An input is already being processed, ignoring this one.");
            } else {
                processInput(direction);
            }
        } else {
            Gdx.app.log(TAG, "Input ignored, level is still loading.");
        }
    }

    /**
     * A move counts as in progress while any movable object reports isMoveOngoing, not only the
     * orb, so blocks still sliding after a push also hold off input.
     */
    protected boolean isInputProcessing(){
        for(AbstractMovableObject movableObject : movableObjects){
            if(movableObject.isMoveOngoing())
                return true;
        }
        return false;
    }

    /**
     * The snapshot is taken before any state changes so that undoMove can return to it. Portal
     * frame counters are reset for the new move, then the orb starts and the live map is marked
     * MOVING. When the move is refused, the orb plays its denied feedback and nothing is recorded.
     */
    protected boolean processInput(Direction direction){
        if(canMoveBeExecuted(levelStateHistory.getLiveObjectsMap(), direction)){
            levelStateHistory.saveStatesSnapshot();
            moveCount++;
            currentMoves.add(direction);
            for(Portal portal : getPortals()){
                portal.resetFrameCounter();
            }
            orb.startMoving(direction);
            levelStateHistory.setLiveMapMoveState(LevelStateHistory.MoveState.MOVING);
            return true;
        } else {
            orb.actDeniedInput(direction);
            Gdx.app.log(TAG, "The input does not allow anything to move.");
            return false;
        }
    }

    /**
     * Walks from the orb in the move direction, collecting the unbroken chain of movable objects
     * in adjacent cells, and then decides from the far end of that chain. A dead orb never moves.
     */
    private boolean canMoveBeExecuted(LiveObjectsMap liveObjectsMap, Direction direction){
        if(!orb.isAlive()){
            return false;
        }

        Array<AbstractMovableObject> movedObjects = new Array<AbstractMovableObject>();
        movedObjects.add(orb);

        AbstractBaseObject frontObject = orb;
        boolean isFound = true;
        // Each pass looks past the current front object; the first movable neighbour it finds
        // extends the chain and the loop repeats. The first pass that finds no movable neighbour
        // always returns.
        while(isFound){
            isFound = false;
            Array<AbstractBaseObject> objectsInDirection =
                    liveObjectsMap.getObjectsAdjacentTo(frontObject, direction);
            for(AbstractBaseObject adjacentObject : objectsInDirection){
                if(adjacentObject instanceof AbstractMovableObject){
                    isFound = true;
                    movedObjects.add((AbstractMovableObject) adjacentObject);
                    frontObject = movedObjects.peek();
                    break;
                }
            }
            if(isFound){
                if(objectsInDirection.notEmpty())
                    // continue to the next iteration
                    continue;
            }
            // check if nothing is blocking the move
            if(movedObjects.size >= 2){
                if(!movedObjects.peek().isBlocking(liveObjectsMap, movedObjects.get(movedObjects.size-2), direction)){
                    return true;
                }
            }
            // With no chain, or when the chain's front reports blocking, the move is refused only
            // if some object directly next to the orb blocks it. An empty neighbouring cell lets
            // the orb slide.
            objectsInDirection = liveObjectsMap.getObjectsAdjacentTo(orb, direction);
            for(AbstractBaseObject adjacentObject : objectsInDirection){
                if(adjacentObject.isBlocking(liveObjectsMap, orb, direction)){
                    return false;
                }
            }
            return true;
        }

        return false;   // this line should never be reached
    }


    /**
     * Detection pass for one frame. Each moving movable object is tested against each alive
     * object, new overlaps become TO_PROCESS records, and then every TO_PROCESS record is handled.
     * Records persist across frames, so an overlap is processed once rather than on every frame it
     * lasts.
     */
    private void checkForCollisions(){
        for(AbstractMovableObject movableObject : movableObjects){

            if(movableObject.isMoveOngoing()){    // object is not static and is moving
                for(AbstractBaseObject staticObject : allObjects){

                    if(!staticObject.isAlive()) // object is not alive
                        continue;

                    // Walls are handled before the self and moving checks. A first wall overlap
                    // goes through the normal detection below and becomes PROCESSING. On later
                    // frames, if the mover's edge rectangle fully contains the wall's teleport
                    // rectangle, the mover jumps to the wall's partner on the side opposite its
                    // motion, and an ignore record stops that partner from colliding on arrival.
                    // The break ends this mover's scan for the frame whenever such a wall record
                    // is PROCESSING, whether or not it teleported.
                    if(staticObject instanceof Wall) {
                        if (isCollisionBeingProcessed(movableObject, staticObject)) {

                            // Move the object over to the partner wall on the opposite side.
                            Wall teleportingWall = ((Wall) staticObject);
                            if (movableObject.getCollisionRectangleEdge().contains(teleportingWall.getTeleportCollisionRectangle())) {
                                Direction direction = movableObject.getCurrentMovementDirection();
                                Actor wall = teleportingWall.getPartner(direction.getOpposite());
                                createCollisionToIgnore(movableObject, teleportingWall.getPartner(direction.getOpposite()));
                                movableObject.setPosition(wall.getX(), wall.getY());
                                movableObject.updateDrawable();
                            }
                            break;
                        }
                    }

                    if(movableObject.equals(staticObject)){
                        continue;
                    }

                    // Objects that are moving themselves are not recorded as targets here.
                    boolean staticObjectIsMoving = false;
                    if(staticObject instanceof AbstractMovableObject)
                        if(((AbstractMovableObject)staticObject).isMoveOngoing())
                            staticObjectIsMoving = true;

                    // skip objects that are moving themselves
                    if(staticObjectIsMoving){
                        continue;
                    }

                    boolean collisionFound = false;
                    // The static object picks the test. CENTER requires its centre rectangle to
                    // lie inside the mover's edge rectangle, so the mover must reach it. Any other
                    // type triggers on the first overlap of the two edge rectangles.
                    if(staticObject.getCollisionType(movableObject).equals(CollisionType.CENTER)){
                        collisionFound =
                                movableObject.getCollisionRectangleEdge().contains(
                                        staticObject.getCollisionRectangleCenter());
                    } else {
                        collisionFound =
                                movableObject.getCollisionRectangleEdge().overlaps(
                                        staticObject.getCollisionRectangleEdge());
                    }

                    // A pending TO_IGNORE record is promoted to IGNORING on first contact.
                    // Otherwise a TO_PROCESS record is created only when none is already
                    // PROCESSING or IGNORING for this pair, which keeps one record per ongoing
                    // overlap.
                    if(collisionFound){ // Collision detected !
                        if(isCollisionToBeIgnored(movableObject, staticObject)){
                            ignoreCollision(getCollision(movableObject, staticObject));
                            continue;
                        }

                        // If the collision is not being processed or ignored, create a new one to process.
                        if(!isCollisionBeingProcessed(movableObject, staticObject)
                                && !isCollisionBeingIgnored(movableObject, staticObject)){
                            createCollisionToProcess(movableObject, staticObject);
                        }
                    }
                }
            }
        }


        // Runs after detection, so every new collision of this frame is created before any of them
        // is processed.
        for(Collision collision : levelStateHistory.getLiveObjectsMap().getCollisions()){
            if(collision.getState().equals(Collision.State.TO_PROCESS)){
                processCollision(collision);
            }
        }

    }

    /**
     * Marks the record PROCESSING, then reacts according to the static object's type. The blocking
     * check comes first, so a blocking object of any class stops the mover and none of the type
     * branches runs.
     */
    private void processCollision(Collision collision){
        Gdx.app.log(TAG, String.format("Processing collision between [%s] and [%s]",
                collision.getMovableObject().getClass().getSimpleName(),
                collision.getStaticObject().getClass().getSimpleName()));
        collision.setState(Collision.State.PROCESSING);
        AbstractMovableObject movableObject = collision.getMovableObject();
        AbstractBaseObject staticObject = collision.getStaticObject();

        if(staticObject.isBlocking(
                levelStateHistory.getLiveObjectsMap(),
                movableObject,
                collision.getMovingObjectDirection())){
            boolean staticObjectIsMoving = false;
            if(staticObject instanceof AbstractMovableObject)
                staticObjectIsMoving = true;

            movableObject.stopMoving();

            // Stops the chain pushing from behind. Starting at the mover, it repeatedly finds the
            // movable object one cell back along the motion and stops it. If that object is an Orb
            // and the object in front reports isKillingAsStatic against it, the orb is killed
            // instead. The walk ends when nothing is found behind.
            AbstractMovableObject objBehind = movableObject;
            while(objBehind != null){
                AbstractMovableObject newObjBehind = getMovingObjectAdjacentToMovingObject(objBehind, collision.getMovingObjectDirection().getOpposite());
                if(newObjBehind != null){
                    if(newObjBehind instanceof Orb && objBehind.isKillingAsStatic(newObjBehind, collision.getMovingObjectDirection())){
                        ((Orb)newObjBehind).kill();
                    } else {
                        newObjBehind.stopMoving();
                    }
                }
                objBehind = newObjBehind;
            }
        } else if(staticObject instanceof UnmovableBlock || staticObject instanceof DisappearingBlock
                || staticObject instanceof Wall){
            // do nothing
        } else if(staticObject instanceof TriggerBlock){
            // A trigger block fires only on its first contact. trigger receives the mover, which
            // processCollisionExit later compares against getObjectThatCausedTheTrigger.
            TriggerBlock triggerBlock = ((TriggerBlock)staticObject);
            if(!triggerBlock.isTriggered()){
                triggerBlock.trigger(movableObject);
            }
        } else if(staticObject instanceof Diamond){
            // Only the orb collects a diamond; other movers cause nothing here.
            if(movableObject instanceof Orb){
                Diamond diamond = (Diamond)staticObject;

                // Every disappearing block is notified. The sound is queued only on the first
                // block whose notifyOrbTaken returns true, 0.225 s later, so it plays at most once
                // per diamond.
                boolean soundHasPlayed = false;
                for(DisappearingBlock block : getDisappearingBlocks()){
                    if(block.notifyOrbTaken() && !soundHasPlayed){
                        soundHasPlayed = true;
                        block.addAction(Actions.sequence(
                                Actions.delay(0.225f),
                                Actions.run(() -> assets.playSound(Assets.SOUND_DISAPPEARING_BLOCK))
                        ));
                    }
                }

                boolean notifiedOfTake = false;
                for(AppearingBlock block : getAppearingBlocks()){
                    if(block.notifyOrbTaken() && !notifiedOfTake){
                        notifiedOfTake = true;
                    }
                }
                // Counted before the kill. With 3 diamonds of which 1 is taken, diamondsLeft is 2
                // and kill gets (1, false). For the last diamond diamondsLeft is 1 and kill gets
                // (2, true). The first argument is how many were taken before this one, and the
                // second marks the final diamond.
                int diamondsLeft = getNumberOfDiamondsLeftAlive();
                diamond.kill(getDiamonds().size - diamondsLeft, diamondsLeft == 1);
                notifyDiamondKilled();
                // Taking a GOLDEN diamond makes the orb golden and a DEFAULT one clears it; any
                // other type keeps the orb's current state.
                if(diamond.getType().equals(Diamond.DiamondType.GOLDEN)){
                    orb.setGolden(true);
                } else if(diamond.getType().equals(Diamond.DiamondType.DEFAULT)){
                    orb.setGolden(false);
                }
            }
        } else if(staticObject instanceof GoldenBlock){
            // Only a golden orb destroys a golden block. Birth is disabled here and re-enabled in
            // processCollisionExit once the orb has left the overlap.
            if(movableObject instanceof Orb && ((Orb)movableObject).isGolden()){
                GoldenBlock goldenBlock = (GoldenBlock)staticObject;
                goldenBlock.setCanTriggerBirth(false);
                goldenBlock.kill();
            }
        } else if(staticObject instanceof Portal){
            // The arrival at the partner portal is registered as ignored in advance. The mover
            // pauses, shrinks over 0.3 s, jumps to the portal's teleport point, waits 1/40 s and
            // grows back. Before it resumes, the portal's counter is set from the mover's frame
            // count since reset, and the mover skips the difference between that counter and its
            // count.
            Portal initialPortal = (Portal)staticObject;
            createCollisionToIgnore(movableObject, initialPortal.getPartner());
            movableObject.stopMovingTemporarily();
            movableObject.resetFrameCounter();
            movableObject.addAction(Actions.sequence(
                    Actions.run(() -> assets.playSound(Assets.SOUND_PORTAL)),
                    Actions.scaleTo(0.1f, 0.1f, 0.3f, Interpolation.pow3In),
                    Actions.moveTo(initialPortal.getTeleportX(), initialPortal.getTeleportY()),
                    Actions.delay(1/40f),
                    Actions.scaleTo(1, 1, 0.3f, Interpolation.pow3Out),
                    Actions.run(() -> {
                        int frameCounter = movableObject.getFrameCountSinceReset();
                        initialPortal.setFrameCounter(frameCounter);
                        movableObject.setFramesToSkip(initialPortal.getFrameCounter() - frameCounter);
                        movableObject.resumeMoving();
                    })));
        } else if(staticObject instanceof MovableBlock){
            // The pushed block takes the pusher's direction. The pusher and every movable object
            // lined up behind it are snapped to the grid, so the chain stays on cell boundaries.
            MovableBlock movableBlock = (MovableBlock)staticObject;
            movableBlock.startMoving(collision.getMovingObjectDirection());

            AbstractMovableObject objBehind = movableObject;
            while(objBehind != null){
                objBehind.snapToGrid();
                objBehind = getMovingObjectAdjacentToMovingObject(objBehind, collision.getMovingObjectDirection().getOpposite());
            }

        } else if(staticObject instanceof Spike){
            ((Orb)movableObject).kill();
        } else if(staticObject instanceof MovableSpike){
            MovableSpike movableSpike = (MovableSpike)staticObject;

            // The kill check runs before the push check, so an orb can die and the spike can still
            // be pushed.
            if(movableSpike.isKillingAsStatic(movableObject, collision.getMovingObjectDirection())){
                if(movableObject instanceof Orb){
                    ((Orb)movableObject).kill();
                }
            }

            // The spike is pushed only if nothing adjacent to it in the motion direction blocks
            // it. The pushing chain is then snapped to the grid, as for MovableBlock.
            boolean canMoveSpike = true;
            for(AbstractBaseObject obj : levelStateHistory.getLiveObjectsMap().getObjectsAdjacentTo(movableSpike, collision.getMovingObjectDirection())){
                if(obj.isBlocking(levelStateHistory.getLiveObjectsMap(), movableSpike, collision.getMovingObjectDirection())){
                    canMoveSpike = false;
                }
            }

            if(canMoveSpike) {
                movableSpike.startMoving(collision.getMovingObjectDirection());

                AbstractMovableObject objBehind = movableObject;
                while (objBehind != null) {
                    objBehind.snapToGrid();
                    objBehind = getMovingObjectAdjacentToMovingObject(objBehind, collision.getMovingObjectDirection().getOpposite());
                }
            }

        } else if(staticObject instanceof Orb){
            // A moving object that hits a resting orb can kill it; the mover then stops.
            if(movableObject.isKillingAsMoving(staticObject, collision.getMovingObjectDirection())){
                ((Orb)staticObject).kill();
                movableObject.stopMoving();
                return;
            }
        } else if(staticObject instanceof Redirector){
            // The redirector animates on every hit. A mover already heading in its direction keeps
            // going; otherwise it is snapped onto the redirector's cell and restarted in the new
            // direction.
            Redirector redirector = (Redirector)staticObject;
            redirector.animate();
            if(!movableObject.getCurrentMovementDirection().equals(redirector.getDirection())){
                movableObject.snapToGrid(staticObject);
                movableObject.startMoving(redirector.getDirection());
            }
        }
    }

    /**
     * Called by clearProcessedCollisions once a PROCESSING pair stops overlapping. A trigger block
     * animates only when the exiting object is the one that fired it and the animation has not yet
     * run. A golden block re-enables birth and tries it.
     */
    private void processCollisionExit(Collision collision){
        Gdx.app.log(TAG, String.format("Processing collision exit between [%s] and [%s]",
                collision.getMovableObject().getClass().getSimpleName(),
                collision.getStaticObject().getClass().getSimpleName()));

        if(collision.getStaticObject() instanceof TriggerBlock && collision.getMovableObject().equals(((TriggerBlock)collision.getStaticObject()).getObjectThatCausedTheTrigger())){
            if(!((TriggerBlock)collision.getStaticObject()).hasAnimated()){
                ((TriggerBlock)collision.getStaticObject()).triggerAnimation();
            }
        } else if(collision.getStaticObject() instanceof GoldenBlock){
            GoldenBlock goldenBlock = ((GoldenBlock)collision.getStaticObject());
            goldenBlock.setCanTriggerBirth(true);
            goldenBlock.tryToTriggerBirth();
        }
    }

    /**
     * Logs and returns for null. Only a TO_IGNORE record changes, to IGNORING; other states are
     * left as they are.
     */
    private void ignoreCollision(Collision collision){
        if(collision == null){
            Gdx.app.log(TAG, "Cannot ignore NULL collision.");
        } else {
            Gdx.app.log(TAG, String.format("Ignoring collision between [%s] and [%s]",
                    collision.getMovableObject().getClass().getSimpleName(),
                    collision.getStaticObject().getClass().getSimpleName()));
            if(collision.getState().equals(Collision.State.TO_IGNORE)){
                collision.setState(Collision.State.IGNORING);
            }
        }
    }

    /**
     * Registers a pair in advance so it is not processed when it next overlaps, as done for a
     * teleported object and the wall or portal it arrives at.
     */
    private void createCollisionToIgnore(AbstractMovableObject movable, AbstractBaseObject staticObject){
        levelStateHistory.getLiveObjectsMap().getCollisions().add(
                new Collision(movable, staticObject, Collision.State.TO_IGNORE));
    }

    private void createCollisionToProcess(AbstractMovableObject movable, AbstractBaseObject staticObject){
        levelStateHistory.getLiveObjectsMap().getCollisions().add(
                new Collision(movable, staticObject, Collision.State.TO_PROCESS));
    }

    /**
     * Walks backwards so removeIndex does not shift entries not yet visited. A PROCESSING record
     * is dropped once its pair no longer overlaps, after its exit handler has run, which lets the
     * same pair collide again later.
     */
    private void clearProcessedCollisions(){
        Array<Collision> collisions = levelStateHistory.getLiveObjectsMap().getCollisions();
        for(int i = collisions.size - 1; i >= 0; i--){
            if(collisions.get(i).getState().equals(Collision.State.PROCESSING)){
                if(collisions.get(i).isNotCollidingOverlap()){
                    Gdx.app.log(TAG, String.format("Clearing collision of type [%s] between [%s] and [%s]",
                            Collision.State.PROCESSING,
                            collisions.get(i).getMovableObject().getClass().getSimpleName(),
                            collisions.get(i).getStaticObject().getClass().getSimpleName()));
                    processCollisionExit(collisions.get(i));
                    collisions.removeIndex(i);
                }
            }
        }
    }

    /**
     * Same backward removal for IGNORING records, without an exit handler. TO_IGNORE and
     * TO_PROCESS records are never removed here.
     */
    private void clearIgnoredCollisions(){
        Array<Collision> collisions = levelStateHistory.getLiveObjectsMap().getCollisions();
        for(int i = collisions.size - 1; i >= 0; i--){
            if(collisions.get(i).getState().equals(Collision.State.IGNORING)){
                if(collisions.get(i).isNotCollidingOverlap()){
                    Gdx.app.log(TAG, String.format("Clearing collision of type [%s] between [%s] and [%s]",
                            Collision.State.IGNORING,
                            collisions.get(i).getMovableObject().getClass().getSimpleName(),
                            collisions.get(i).getStaticObject().getClass().getSimpleName()));
                    collisions.removeIndex(i);
                }
            }
        }
    }

    /**
     * Runs each frame right after checkForCollisions, so a record processed this frame can already
     * be removed if its pair has separated.
     */
    private void cleanupCollisions(){
        clearProcessedCollisions();
        clearIgnoredCollisions();
    }


    /**
     * This and the next two checks look up the first record for the ordered pair (mover, target)
     * and compare its state; a missing record gives false.
     */
    private boolean isCollisionToBeIgnored(AbstractBaseObject movable, AbstractBaseObject staticObject){
        Collision collision = getCollision(movable, staticObject);
        return collision != null && collision.getState().equals(Collision.State.TO_IGNORE);
    }

    private boolean isCollisionBeingProcessed(AbstractBaseObject movable, AbstractBaseObject staticObject){
        Collision collision = getCollision(movable, staticObject);
        return collision != null && collision.getState().equals(Collision.State.PROCESSING);
    }

    private boolean isCollisionBeingIgnored(AbstractBaseObject movable, AbstractBaseObject staticObject){
        Collision collision = getCollision(movable, staticObject);
        return collision != null && collision.getState().equals(Collision.State.IGNORING);
    }

    /**
     * Linear search over the shared list. The pair is ordered, so (A, B) and (B, A) are separate
     * records. Returns the first match, or null when there is none.
     */
    private Collision getCollision(AbstractBaseObject movable, AbstractBaseObject staticObject){
        for(Collision collision : levelStateHistory.getLiveObjectsMap().getCollisions()){
            if(collision.getMovableObject().equals(movable)
                    && collision.getStaticObject().equals(staticObject)){
                return collision;
            }
        }
        return null;
    }

    /**
     * Compares the grid cells of every other movable object, moving or not. LEFT returns the
     * object at x-1 in the same row, RIGHT the one at x+1, UP the one at y+1 and DOWN the one at
     * y-1. Example: a mover at (3, 2) with LEFT returns the object at (2, 2). Callers pass the
     * opposite of the motion to find the object behind.
     */
    private AbstractMovableObject getMovingObjectAdjacentToMovingObject(AbstractMovableObject movingObject, Direction direction){
        for (AbstractMovableObject objBehind : movableObjects){
            if(objBehind.equals(movingObject))
                continue;

            switch (direction){
                case LEFT:
                    if(objBehind.getGridPosBounded().y == movingObject.getGridPosBounded().y){
                        if(objBehind.getGridPosBounded().x + 1 == movingObject.getGridPosBounded().x){
                            return objBehind;
                        }
                    }
                    break;
                case RIGHT:
                    if(objBehind.getGridPosBounded().y == movingObject.getGridPosBounded().y){
                        if(objBehind.getGridPosBounded().x - 1 == movingObject.getGridPosBounded().x){
                            return objBehind;
                        }
                    }
                    break;
                case UP:
                    if(objBehind.getGridPosBounded().y - 1 == movingObject.getGridPosBounded().y){
                        if(objBehind.getGridPosBounded().x == movingObject.getGridPosBounded().x){
                            return objBehind;
                        }
                    }
                    break;
                case DOWN:
                    if(objBehind.getGridPosBounded().y + 1 == movingObject.getGridPosBounded().y){
                        if(objBehind.getGridPosBounded().x == movingObject.getGridPosBounded().x){
                            return objBehind;
                        }
                    }
                    break;
            }
        }
        return null;
    }


    public boolean isLevelLoaded(){
        return isLevelLoaded;
    }

    /**
     * Returns the first Orb in movableObjects, or null when there is none or the split has not
     * happened yet.
     */
    private Orb getOrb(){
        for(AbstractMovableObject movableObject : movableObjects){
            if(movableObject instanceof Orb){
                return (Orb)movableObject;
            }
        }
        return null;
    }

    /**
     * Package-private, so other classes in this package can reach it; it filters allObjects
     * through getObjects.
     */
    Array<Wall> getWalls(){
        return getObjects(Wall.class);
    }

    private Array<DisappearingBlock> getDisappearingBlocks(){
        return getObjects(DisappearingBlock.class);
    }

    private Array<AppearingBlock> getAppearingBlocks(){
        return getObjects(AppearingBlock.class);
    }

    private Array<Portal> getPortals(){
        return getObjects(Portal.class);
    }

    private Array<Diamond> getDiamonds(){
        return getObjects(Diamond.class);
    }

    <T> Array<T> getObjects(Class<T> type){
        // Builds a new array on each call by filtering allObjects with isInstance. Subclasses of
        // the requested type are included, and the order follows allObjects. The unchecked cast is
        // backed by the isInstance test.
        Array<T> objectsOfType = new Array<T>();
        for(AbstractBaseObject object : allObjects){
            if(type.isInstance(object)){
                objectsOfType.add((T)object);
            }
        }
        return objectsOfType;
    }

    /**
     * Group.act first runs this group's actions and each child's act, so objects have moved for
     * this frame before collisions are detected, cleaned up and the live state updated. Only that
     * first step runs until the level is loaded.
     */
    @Override
    public void act(float delta){
        super.act(delta);

        if(isLevelLoaded) {
            checkForCollisions();
            cleanupCollisions();

            levelStateHistory.updateLiveState();
        }
    }

    /**
     * Executes the sequence that animates objects when the level is finished successfully.
     */
    protected abstract void executeLevelCompleteSequence();

    /**
     * Extra actions that should take place once the level has finished loading.
     */
    protected abstract void levelFinishedLoading();


    /**
     * Both load methods call this after the objects exist but before they are added as actors,
     * passing the level's position in the map.
     */
    public abstract void updateScaleAndPosition(LevelPosition levelPosition);
}
