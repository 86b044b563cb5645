/*
 * Queues the game's atlases, i18n bundle, music, sounds and particle effects on one AssetManager,
 * and builds the outlined button textures in code. A caller constructs Assets, calls load(), then
 * drives the manager until loading finishes; only after that can playSound and manager.get
 * succeed. The constructor must run before load() because it fills in the static particle
 * descriptors. dispose() frees the manager's assets and each code-built texture, which the manager
 * does not track.
 */
package com.miriro.oculux.utils;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.I18NBundle;
import com.miriro.oculux.MyGame;

/**
 * Holds the AssetManager queue plus a few textures built in code when the object is constructed.
 * Those textures need a live GL context and are not owned by the manager, so dispose() frees them
 * itself.
 */
public class Assets {
    /**
     * manager.get() throws for an asset that has not finished loading, so every lookup here
     * depends on loading having completed first.
     */
    public AssetManager manager = new AssetManager();
    /**
     * May be null; playSound then falls back to full sound volume and skips the sound preference.
     */
    private MyGame game;

    /**
     * Maps each constant to a region name string in the atlases. UNMOVABLE_BLOCK,
     * DISAPPEARING_BLOCK, MOVABLE_BLOCK and TRIGGER_BLOCK all map to "block", so they draw the
     * same region and their value strings cannot tell them apart.
     */
    public enum RegionName {
        BACKGROUND_PARTICLE_1("bgParticle1"),
        BACKGROUND_PARTICLE_2("bgParticle2"),
        EXPLOSION_PARTICLE("explosionParticle"),
        DIAMOND("diamond"),
        DIAMOND_WITH_GLOW("diamondWithGlow"),
        DIAMOND_AURA("diamondAura"),
        REDIRECTOR("redirector"),
        UNMOVABLE_BLOCK("block"),
        DISAPPEARING_BLOCK("block"),
        MOVABLE_BLOCK("block"),
        ORB("orb"),
        ORB2("orb2"),
        ORB_GLOW("orbGlow"),
        ORB_PARTICLE("orbParticle"),
        ORB_PARTICLE_STRETCHED("orbParticleStretched"),
        PORTAL("portal"),
        TRIGGER_BLOCK("block"),
        TRIGGER_BLOCK_BUTTON("triggerBlockButton"),
        SPIKE_1_UP("spike1Up"),
        SPIKE_1_RIGHT("spike1Right"),
        SPIKE_1_DOWN("spike1Down"),
        SPIKE_1_LEFT("spike1Left"),
        SPIKE_2_UP_LEFT("spike2UpLeft"),
        SPIKE_2_UP_RIGHT("spike2UpRight"),
        SPIKE_2_DOWN_LEFT("spike2DownLeft"),
        SPIKE_2_DOWN_RIGHT("spike2DownRight"),
        SPIKE_2_VERTICAL("spike2Vertical"),
        SPIKE_2_HORIZONTAL("spike2Horizontal"),
        SPIKE_3_UP("spike3Up"),
        SPIKE_3_RIGHT("spike3Right"),
        SPIKE_3_DOWN("spike3Down"),
        SPIKE_3_LEFT("spike3Left"),
        SPIKE_4("spike4"),
        TOP_LEFT_INNER_WALL("topLeftInnerWall"),
        TOP_LEFT_OUTER_WALL("topLeftOuterWall"),
        TOP_RIGHT_INNER_WALL("topRightInnerWall"),
        TOP_RIGHT_OUTER_WALL("topRightOuterWall"),
        BOTTOM_LEFT_INNER_WALL("bottomLeftInnerWall"),
        BOTTOM_LEFT_OUTER_WALL("bottomLeftOuterWall"),
        BOTTOM_RIGHT_INNER_WALL("bottomRightInnerWall"),
        BOTTOM_RIGHT_OUTER_WALL("bottomRightOuterWall"),
        LEFT_WALL("leftWall"),
        RIGHT_WALL("rightWall"),
        TOP_WALL("topWall"),
        BOTTOM_WALL("bottomWall"),
        NONE_WALL("noneWall"),
        ERASER("eraser"),
        BUTTON_MENU("menuButton"),
        BUTTON_HINT("hintButton"),
        BUTTOM_UNDO("undoButton"),
        BUTTON_RESTART("restartButton"),
        BUTTOM_LOCK_LOCKED("lockedSmall"),
        BUTTOM_LOCK_UNLOCKED("unlockedSmall"),
        HALO("halo"),
        SMALL_HALO("smallHalo"),
        PARTICLE_SHOWER("particleShower"),
        WATCH_AD_ICON("watchAdIcon"),
        SOLUTION_ARROW("solutionArrow"),
        TUTORIAL_HAND("tutorialHand"),
        BUTTON_LEVELS("levelsButton"),
        BUTTON_LEVEL_EDITOR("editorButton"),
        BUTTON_SMALL_CREDITS("creditsButton"),
        BUTTON_ACHIEVEMENTS("achievementsButton"),
        BUTTON_STORE("storeButton"),
        BUTTON_GDPR("gdprButton"),
        BUTTON_SOUND_ON("soundOn"),
        BUTTON_SOUND_OFF("soundOff"),
        BUTTON_MUSIC_ON("musicOn"),
        BUTTON_MUSIC_OFF("musicOff"),
        BUTTON_CONTROLLER_ON("controllerOn"),
        BUTTON_CONTROLLER_OFF("controllerOff"),
        BUTTON_SETTINGS_WHEEL("settingsButton"),
        SETTINGS_BACKGROUND("settingsBackground"),
        BUTTON_STORE_DIAMOND("storeButtonDiamond"),
        BUTTON_LEVELS_DIAMOND("levelsButtonDiamond"),
        BUTTON_ACHIEVEMENTS_DIAMOND("achievementsButtonDiamond"),
        APP_LOGO("appLogo"),
        APP_LOGO_ORB("appLogoOrb"),
        APP_LOGO_DIAMOND("appLogoDiamond"),
        PAGE_DOT("pageDot"),
        STORE_CART("storeCart"),
        BUTTON_LEFT_ARROW("leftArrow"),
        BUTTON_RIGHT_ARROW("rightArrow"),
        BUTTON_DOWN_ARROW("downArrow"),
        BUTTON_UP_ARROW("upArrow"),
        STAR("star"),
        CHECKMARK("checkmark");

        public String value;
        RegionName(String value){
            this.value = value;
        }
    }

    public static final AssetDescriptor<TextureAtlas> WALLS_ATLAS = new AssetDescriptor<>("ui/walls.atlas", TextureAtlas.class);
    public static final AssetDescriptor<TextureAtlas> DEFAULT_ATLAS = new AssetDescriptor<>("ui/default.atlas", TextureAtlas.class);
    /**
     * These are not final and start as null, because they need the loader parameter built in the
     * constructor; each new Assets replaces all three.
     */
    public static AssetDescriptor<ParticleEffect> ORB_IDLE_PARTICLE_EFFECT;
    public static AssetDescriptor<ParticleEffect> ORB_MOVING_PARTICLE_EFFECT;
    public static AssetDescriptor<ParticleEffect> ORB_EXPLOSION_PARTICLE_EFFECT;


    /**
     * The path has no extension; the I18NBundle loader picks the properties file for the current
     * locale from this base name.
     */
    public static final AssetDescriptor<I18NBundle> i18bundle = new AssetDescriptor<>("i18n/MyBundle", I18NBundle.class);

    /**
     * Field initializers run before the constructor body, so these Pixmaps and Textures are
     * created as soon as Assets is constructed, and that needs a live GL context.
     */
    public final Texture quickPlayButtonTexture = getRectangleLine(400, 400, 6, Utils.WHITE);
    public final Texture levelPackButtonTexture = getRectangleLineWithFill(800, 150, 6, Utils.WHITE);
    public final Texture levelButtonTexture = getRectangleLineWithFill(160, 160, 6, Utils.WHITE);
    public final Texture storeButtonTexture = getRectangleLineWithFill(940, 128, 6, Utils.WHITE);
    public final Texture creditsButtonTexture = getRectangleLineWithFill(900, 180, 6, Utils.WHITE);
    public final Texture levelEditorButtonTexture = getRectangleLineWithFill(250, 100, 6, Utils.WHITE);
    /**
     * A single opaque white pixel.
     */
    public final Texture unitPixelTextureWhite = get1By1Texture(new Color(1, 1, 1, 1));

    /**
     * Music descriptors stream from the file, while Sound descriptors decode the whole clip into
     * memory.
     */
    public static final AssetDescriptor<Music> MUSIC =  new AssetDescriptor<>("audio/wallnut-lotus-trimmed.mp3", Music.class);
    public static final AssetDescriptor<Sound> APP_ICON_COLLISION =  new AssetDescriptor<>("audio/appIconCollision.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_CLICK =  new AssetDescriptor<>("audio/click.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_DIAMOND_KILL_C =  new AssetDescriptor<>("audio/diamondC.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_LAST_DIAMOND_KILL =  new AssetDescriptor<>("audio/lastDiamond.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_PORTAL =  new AssetDescriptor<>("audio/deep-water-woosh.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_DISAPPEARING_BLOCK =  new AssetDescriptor<>("audio/dissapearingBlock.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_GOLDEN_BLOCK =  new AssetDescriptor<>("audio/goldenBlock.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_TRIGGER_BLOCK =  new AssetDescriptor<>("audio/triggerBlock.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_REDIRECTOR =  new AssetDescriptor<>("audio/redirector.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_ORB_DEATH =  new AssetDescriptor<>("audio/orbDeath.mp3", Sound.class);
    public static final AssetDescriptor<Sound> SOUND_MOVABLE_BLOCK_HIT_WALL =  new AssetDescriptor<>("audio/movableBlockHitWall.mp3", Sound.class);

    public Assets(MyGame game) {
        this.game = game;

        // One parameter object is shared by all three effect descriptors. Its atlas file tells the
        // loader where to find the effects' texture regions, which makes DEFAULT_ATLAS a
        // dependency of each effect.
        ParticleEffectLoader.ParticleEffectParameter parameter = new ParticleEffectLoader.ParticleEffectParameter();
        parameter.atlasFile = DEFAULT_ATLAS.fileName; // Atlas holding the particle texture regions
        ORB_IDLE_PARTICLE_EFFECT = new AssetDescriptor<>("particleEffects/particleEffectIdle", ParticleEffect.class, parameter);
        ORB_MOVING_PARTICLE_EFFECT = new AssetDescriptor<>("particleEffects/particleEffectMoving", ParticleEffect.class, parameter);
        ORB_EXPLOSION_PARTICLE_EFFECT = new AssetDescriptor<>("particleEffects/particleEffectExplosionV2", ParticleEffect.class, parameter);
    }

    /**
     * Only queues the assets; nothing is available until manager.update() returns true or
     * finishLoading() returns.
     */
    public void load() {
        manager.load(DEFAULT_ATLAS);
        manager.load(WALLS_ATLAS);
        manager.load(i18bundle);
        manager.load(MUSIC);
        manager.load(APP_ICON_COLLISION);
        manager.load(SOUND_CLICK);
        manager.load(SOUND_DIAMOND_KILL_C);
        manager.load(SOUND_LAST_DIAMOND_KILL);
        manager.load(SOUND_PORTAL);
        manager.load(SOUND_DISAPPEARING_BLOCK);
        manager.load(SOUND_GOLDEN_BLOCK);
        manager.load(SOUND_TRIGGER_BLOCK);
        manager.load(SOUND_REDIRECTOR);
        manager.load(SOUND_ORB_DEATH);

        manager.load(ORB_IDLE_PARTICLE_EFFECT);
        manager.load(ORB_MOVING_PARTICLE_EFFECT);
        manager.load(ORB_EXPLOSION_PARTICLE_EFFECT);
    }

    /**
     * A pitch of 1 plays the sound unchanged.
     */
    public void playSound(AssetDescriptor<Sound> sound){
        playSound(sound, 1);
    }

    /**
     * The volume is the sound preference multiplied by MyGame.SOUND_VOLUME, so a preference value
     * of 0 plays silently. The pan of 0 keeps the sound centred. The sound must already be loaded,
     * or get() throws.
     */
    public void playSound(AssetDescriptor<Sound> sound, float pitch){
        if(game != null)
            manager.get(sound).play(game.preferences.getSoundOn() * MyGame.SOUND_VOLUME, pitch, 0);
        else
            manager.get(sound).play(MyGame.SOUND_VOLUME, pitch, 0);
    }

    /**
     * manager.dispose() unloads everything it loaded. The code-built textures were never handed to
     * it, so each one is freed here.
     */
    public void dispose() {
        manager.dispose();
        quickPlayButtonTexture.dispose();
        levelPackButtonTexture.dispose();
        levelButtonTexture.dispose();
        storeButtonTexture.dispose();
        creditsButtonTexture.dispose();
        levelEditorButtonTexture.dispose();
        unitPixelTextureWhite.dispose();
    }

    /**
     * The pixels are uploaded when the Texture is created, which is why the Pixmap can be disposed
     * straight away without affecting the result.
     */
    private Texture get1By1Texture(Color color){
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();

        return texture;
    }

    /**
     * Draws four strips of lineWidth along the edges and leaves the middle transparent. For
     * example, with 400×400 and a width of 6, the top strip covers rows 0–5, the bottom strip rows
     * 394–399, the left strip columns 0–5 and the right strip columns 394–399; the corners are
     * painted twice.
     */
    private Texture getRectangleLine(int width, int height, int lineWidth, Color lineColor){
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(lineColor);
        pixmap.fillRectangle(0, 0, width, lineWidth); // top
        pixmap.fillRectangle(0, height - lineWidth, width, lineWidth); // bottom
        pixmap.fillRectangle(0, 0, lineWidth, height); //left
        pixmap.fillRectangle(width - lineWidth, 0, lineWidth, height); //right
        Texture texture = new Texture(pixmap);
        pixmap.dispose();

        return texture;
    }

    /**
     * Draws the same outline as getRectangleLine, then fills the inside with a translucent dark
     * grey.
     */
    private Texture getRectangleLineWithFill(int width, int height, int lineWidth, Color lineColor){
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(lineColor);
        pixmap.fillRectangle(0, 0, width, lineWidth); // top
        pixmap.fillRectangle(0, height - lineWidth, width, lineWidth); // bottom
        pixmap.fillRectangle(0, 0, lineWidth, height); //left
        pixmap.fillRectangle(width - lineWidth, 0, lineWidth, height); //right

        pixmap.setColor(new Color(0.15f, 0.15f, 0.15f, 0.4f));
        // The fill starts just inside the border. For 800×150 with a width of 6, it begins at
        // (6,6) and covers 788×138 pixels, so it never paints over the outline.
        pixmap.fillRectangle(lineWidth, lineWidth, width - lineWidth * 2, height - lineWidth * 2);

        Texture texture = new Texture(pixmap);
        pixmap.dispose();

        return texture;
    }
}
