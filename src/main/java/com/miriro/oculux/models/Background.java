/*
 * Draws a drifting field of small square particles behind the board. The constructor maps two
 * atlas regions to ParticleImageKey values and starts a forever-repeating action that takes a
 * Particle from a pool every 0.4 s and runs its random animation. Each Particle picks a weighted
 * sector near the edges of the group, plus a direction, size, lifetime and image. It animates and
 * then returns itself to the pool, so particles are reused rather than recreated. The group
 * ignores touches and is drawn without transform.
 */
package com.miriro.oculux.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.oculux.utils.Assets;

import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.after;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Background extends Group {
    private final String TAG = Background.class.getSimpleName();

    // RNG
    private Random rand = new Random();

    // Init params
    private Color color = new Color(0.101960786f, 0.101960786f, 0.101960786f, 1);

    // Particle pool
    private Pool<Particle> particlesPool;

    // Particle actions
    private ArrayMap<ParticleImageKey, TextureRegionDrawable> particleTextureRegionDrawable;
    private float particleSpawnDelay = 0.4f;

    enum ParticleImageKey {
        EMPTY_SQUARE,
        FILLED_SQUARE
    }

    public Background(final TextureAtlas textureAtlas) {
        // Setup group
        setTouchable(Touchable.disabled);
        // With transform off, any scale or rotation set on this group is ignored when its children
        // are drawn.
        setTransform(false);

        // Setup particle texture map
        particleTextureRegionDrawable = new ArrayMap<ParticleImageKey, TextureRegionDrawable>() {{
            put(ParticleImageKey.EMPTY_SQUARE, new TextureRegionDrawable(new TextureRegion(textureAtlas.findRegion(Assets.RegionName.BACKGROUND_PARTICLE_1.value))));
            put(ParticleImageKey.FILLED_SQUARE, new TextureRegionDrawable(new TextureRegion(textureAtlas.findRegion(Assets.RegionName.BACKGROUND_PARTICLE_2.value))));
        }};

        initializeParticles();
    }

    private void initializeParticles() {
        // obtain creates a Particle only when no freed one is waiting; each new one is added to
        // this group once and stays a child, so reuse never adds it again.
        particlesPool = new Pool<Particle>() {
            @Override
            protected Particle newObject() {
                // The starting drawable is only a default; actRandomAction replaces it on every
                // spawn.
                Particle newParticle = new Particle(particleTextureRegionDrawable.firstValue(), Scaling.none);
                addActor(newParticle);
                return newParticle;
            }
        };

        // particleSpawnDelay is read once, when this delay action is built, so changing the field
        // later does not change the rate. With lifetimes under 6 s and one spawn per 0.4 s, at
        // most about 15 particles animate at once, which bounds how many the pool creates.
        addAction(Actions.repeat(RepeatAction.FOREVER,
                sequence(
                    run(() -> particlesPool.obtain().actRandomAction()),
                    delay(particleSpawnDelay)
                )));
    }

    private float getRandom(float min, float max) {
        // Uniform in [min, max), since nextFloat returns values from 0 up to but not including 1.
        return min + rand.nextFloat() * (max - min);
    }

    class Particle extends Image {
        // Particle spawn grid settings
        private int[][] spawnSectorsGridProbabilityDensity = {
                {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
                {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
                {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
                {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
                {9, 9, 9, 9, 4, 4, 9, 9, 9, 9},
                {9, 9, 9, 4, 0, 0, 4, 9, 9, 9},
                {9, 2, 4, 0, 0, 0, 0, 4, 2, 9},
                {9, 4, 0, 0, 0, 0, 0, 0, 4, 9},
                {9, 4, 0, 0, 0, 0, 0, 0, 4, 9},
                {9, 2, 4, 0, 0, 0, 0, 4, 2, 9},
                {9, 9, 9, 4, 0, 0, 4, 9, 9, 9},
                {9, 9, 9, 9, 4, 4, 9, 9, 9, 9},
                {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
                {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
                {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
                {9, 9, 9, 9, 9, 9, 9, 9, 9, 9}
        };
        /**
         * A grid of 10 columns by 16 rows; the zero weights form a diamond in the middle where no
         * particle spawns, and the 4s and 2s thin out density toward it.
         */
        private int spawnSectorXCount = spawnSectorsGridProbabilityDensity[0].length;
        private int spawnSectorYCount = spawnSectorsGridProbabilityDensity.length;
        /**
         * Sum of all grid weights, computed by each Particle in its constructor; for this grid it
         * is 1116.
         */
        private int  total = 0;
        /**
         * Inset in pixels kept free on every side of the parent before the remaining area is split
         * into sectors.
         */
        private float spawnAreaBuffer = 100;

        // Particle properties
        private final float PARTICLE_MAX_LIFETIME = 6.f;
        private final float PARTICLE_MAX_SCALE = 0.9f;
        private final float PARTICLE_MIN_ROTATION = 0f;
        private final float PARTICLE_MAX_ROTATION = 360f;
        private final float PARTICLE_MAX_ALPHA = 1f;
        private final float PARTICLE_MAX_MOVE_BY = 70;

        public Particle(Drawable drawable, Scaling scaling) {
            super(drawable, scaling);

            setOrigin(Align.center);
            setTouchable(Touchable.disabled);
            // Starts fully transparent, so a new particle stays unseen until its fade-in.
            getColor().a = 0;

            for (int y = 0; y < spawnSectorYCount; y++) {
                for (int x = 0; x < spawnSectorXCount; x++) {
                    total += spawnSectorsGridProbabilityDensity[y][x];
                }
            }
        }

        /**
         * Sets scale, position, rotation and drawable afresh, while alpha is already 0 from the
         * constructor or the previous fadeOut. The closing after action waits for the parallel
         * animation to finish before freeing the particle back into the pool, so a particle must
         * not be started again until the pool hands it out.
         */
        public void actRandomAction() {
            // One factor in [0.5, 1) scales lifetime, alpha, size and travel together, so larger
            // particles are also brighter, longer-lived and move farther; 0.5 gives 3 s, alpha
            // 0.5, scale 0.45 and 35 px.
            float randModifier = getRandom(0.5f, 1f);

            float lifetime = PARTICLE_MAX_LIFETIME * randModifier;
            float alpha = PARTICLE_MAX_ALPHA * randModifier;
            float scale = PARTICLE_MAX_SCALE * randModifier;
            float rotation = getRandom(PARTICLE_MIN_ROTATION, PARTICLE_MAX_ROTATION);
            float moveBy = PARTICLE_MAX_MOVE_BY * randModifier;

            // The alpha phases take 30%, 40% and 30% of the lifetime and add up to it. For a 3 s
            // life that is 0.9 s in, a 1.2 s hold and 0.9 s out, alongside two 1.5 s scale phases.
            float fadeLifetime = lifetime * 0.3f;
            float scaleLifetime = lifetime / 2;

            // The same angle sets the sprite's rotation and its travel direction, so each square
            // drifts the way it is turned.
            float moveByX = MathUtils.cosDeg(rotation) * moveBy;
            float moveByY = MathUtils.sinDeg(rotation) * moveBy;

            // Reset particle
            setScale(0);

            // Set random particle values
            setRandomPosition();
            // Rotation is about the center because the constructor set the origin with
            // Align.center.
            setRotation(rotation);
            ParticleImageKey particleImageKey = getRandomImageKey();

            // Draw chosen particle image
            setDrawable(particleTextureRegionDrawable.get(particleImageKey));

            // Run movement, scale and opacity actions
            addAction(parallel(
                    Actions.moveBy(moveByX, moveByY, lifetime),
                    sequence(
                        alpha(alpha, fadeLifetime),
                        delay(lifetime - 2 * fadeLifetime),
                        fadeOut(fadeLifetime)
                    ),
                    sequence(
                        scaleTo(scale, scale, scaleLifetime, Interpolation.pow2Out),
                        scaleTo(0, 0, scaleLifetime, Interpolation.pow2In)
                    )));

            // Free fully animated particle
            addAction(after(run(() -> particlesPool.free(this))));
        }

        private void setRandomPosition() {
            // nextInt gives 0 to total-1, so the +1 makes the range 1 to total and each sector
            // wins with probability weight/total; the first sector, with weight 9, takes values 1
            // to 9, that is 9 in 1116.
            int randomWeight = rand.nextInt(total) + 1; // +1 to avoid zero values
            // Relies on this particle's parent being the group, which newObject ensures; a 1200 px
            // wide group gives sectors (1200 - 200) / 10 = 100 px wide.
            float spawnAreaWidth = (getParent().getWidth() - 2 * spawnAreaBuffer) / spawnSectorXCount;
            float spawnAreaHeight = (getParent().getHeight() - 2 * spawnAreaBuffer) / spawnSectorYCount;
            for (int y = 0; y < spawnSectorYCount; y++) {
                for (int x = 0; x < spawnSectorXCount; x++) {
                    randomWeight -= spawnSectorsGridProbabilityDensity[y][x];
                    // Weights are subtracted in row-major order and the first sector where the
                    // running value reaches zero or below is taken. A zero-weight sector can never
                    // be the one that crosses zero, so it is never picked. With 100 px sectors,
                    // column 3 is centered at 100 + 300 + 50 = 450.
                    if (randomWeight <= 0) {
                        // This is the sector of the board where we will spawn this particle
                        setPosition(spawnAreaBuffer + x * spawnAreaWidth + (spawnAreaWidth / 2), spawnAreaBuffer + y * spawnAreaHeight + (spawnAreaHeight / 2));
                        return;
                    }
                }
            }

            Gdx.app.log(TAG, "IF THIS GETS PRINTED, THERE IS A PROBLEM");
            // Fallback position anywhere inside the inset area, ignoring the weights.
            setPosition(spawnAreaBuffer + rand.nextFloat() * (getParent().getWidth() - spawnAreaBuffer * 2),
                    spawnAreaBuffer + rand.nextFloat() * (getParent().getHeight() - spawnAreaBuffer * 2));
        }

        private ParticleImageKey getRandomImageKey() {
            // Even odds between the two images.
            return rand.nextInt(2) == 0 ? ParticleImageKey.FILLED_SQUARE : ParticleImageKey.EMPTY_SQUARE;
        }
    }

    /**
     * Only delegates; sectors are sized from the parent's current size at each spawn, so a resize
     * affects later spawns without work here.
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
    }
}
