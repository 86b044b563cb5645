/*
 * Plays an animated logo intro, waits for a tap on a play button, and then moves to the main menu.
 * The constructor pauses the game music, hides the shared background and builds the actors, then
 * starts entranceSequence. That sequence chains stage actions: the diamond fades in, the orb
 * slides into the logo, and at the collision the halo bursts, the logo is revealed, music and
 * background return, and the button fades in and becomes tappable. A tap runs exitSequence, which
 * only raises exitSequenceStarted. render polls tryToSwitchToMainMenuScreen every frame and
 * switches once that flag is set and any cloud load has ended or timed out.
 */
package com.miriro.oculux.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;

public class AnimatedSplashScreen extends BaseScreen {
  /**
   * Vertical offset in stage units: the logo's bottom sits 50 above the stage center, and the
   * button and label tops sit 150 (three times the offset) below it, e.g. stage height 800 gives a
   * logo bottom at 450 and a button top at 250.
   */
  public static float LOGO_Y_PADDING_FROM_STAGE_CENTER = 50f;

  private Image logo, haloImage, logoDiamond;
  private AppLogoOrb logoOrb;

  final String TAG = AnimatedSplashScreen.class.getSimpleName();

  private Label loadingFromCloud;
  private TextButton playButton;

  /**
   * Set only when the button's fade-out completes; render reads it every frame to start the screen
   * switch.
   */
  private boolean exitSequenceStarted;
  /**
   * Turns true at the orb-logo collision, after which render hands drawing to super.render instead
   * of clearing to the splash colour itself.
   */
  private boolean haloActivated;

  /**
   * Summed from render deltas since construction, so the cloud-wait timeout also counts the intro
   * animation and the time before the tap.
   */
  private float elapsedTime;

  public AnimatedSplashScreen(final MyGame game) {
    super(game);

    elapsedTime = 0;

    // Both come back at the collision, when the music plays and the background fades in.
    this.MY_GAME.music.pause();
    this.MY_GAME.background.setVisible(false);

    initializeTopGroup();
    initializeMiddleGroup();
    initializeBottomGroup();
    initHaloImage();

    entranceSequence();
  }

  public void initializeMiddleGroup() {
    TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
    textButtonStyle.font = MY_GAME.mediumFont;
    textButtonStyle.fontColor = Utils.WHITE;
    textButtonStyle.downFontColor = Utils.WHITE_OPACITY_60;
    playButton =
        new TextButton(MyGame.myBundle.get(MyBundle.PLAY.value), textButtonStyle);
    playButton.getLabel().setFontScale(0.7f);
    playButton.setVisible(false);
    // Transform is required for the scaleTo pulse to take effect, and the centered origin makes it
    // grow evenly on all sides.
    playButton.setTransform(true);
    playButton.setOrigin(Align.center);
    // Stays untouchable until the entrance sequence enables it, so the exit cannot start before
    // the button is shown.
    playButton.setTouchable(Touchable.disabled);
    playButton.setPosition(
        stage.getWidth() / 2,
        (stage.getHeight() / 2) - (LOGO_Y_PADDING_FROM_STAGE_CENTER * 3),
        Align.top);

    Label.LabelStyle labelStyle = new Label.LabelStyle();
    labelStyle.font = MY_GAME.smallFont;
    labelStyle.fontColor = Utils.WHITE;
    loadingFromCloud =
        new Label(MyGame.myBundle.get(MyBundle.LOADING_FROM_CLOUD.value), labelStyle);
    loadingFromCloud.setVisible(false);
    loadingFromCloud.setOrigin(Align.center);
    loadingFromCloud.setAlignment(Align.center);
    // Wrapping at 60% of the stage width lets a long translated text break into centered lines.
    loadingFromCloud.setWrap(true);
    loadingFromCloud.setWidth(stage.getWidth() * 0.6f);
    loadingFromCloud.setPosition(
        stage.getWidth() / 2,
        (stage.getHeight() / 2) - (LOGO_Y_PADDING_FROM_STAGE_CENTER * 3),
        Align.top);

    TextureRegion logoRegion = DEFAULT_ATLAS.findRegion(Assets.RegionName.APP_LOGO.value);
    TextureRegionDrawable logoDrawable = new TextureRegionDrawable(logoRegion);
    logo = new Image(logoDrawable, Scaling.none);
    logo.setPosition(
        stage.getWidth() / 2,
        (stage.getHeight() / 2) + LOGO_Y_PADDING_FROM_STAGE_CENTER,
        Align.bottom);
    logo.setVisible(false);

    TextureRegion logoOrbRegion = DEFAULT_ATLAS.findRegion(Assets.RegionName.APP_LOGO_ORB.value);
    TextureRegionDrawable logoOrbDrawable = new TextureRegionDrawable(logoOrbRegion);
    logoOrb = new AppLogoOrb(logoOrbDrawable, Scaling.none);
    // Setting the right edge to x = -5 puts the orb just off the left of the stage, with its
    // vertical center on the logo's vertical center.
    logoOrb.setPosition(-5, logo.getY(Align.right), Align.right);

    TextureRegion logoDiamondRegion = DEFAULT_ATLAS.findRegion(Assets.RegionName.APP_LOGO_DIAMOND.value);
    TextureRegionDrawable logoDiamondDrawable = new TextureRegionDrawable(logoDiamondRegion);
    logoDiamond = new Image(logoDiamondDrawable, Scaling.none);
    // Shares the logo's bottom-left corner and starts fully transparent, so its fadeIn is the
    // first thing seen.
    logoDiamond.setPosition(logo.getX(), logo.getY());
    logoDiamond.getColor().a = 0;

    playButton.addListener(
        new ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            MY_GAME.assets.playSound(Assets.SOUND_CLICK);
            // Disabled at once so further taps during the 0.3 s fade cannot call exitSequence
            // again.
            playButton.setTouchable(Touchable.disabled);
            exitSequence();
          }
        });

    // Add order sets draw order: diamond behind orb, orb behind logo, then button and label on
    // top; the halo is added later and moved to the front when it fires.
    stage.addActor(logoDiamond);
    stage.addActor(logoOrb);
    stage.addActor(logo);
    stage.addActor(playButton);
    stage.addActor(loadingFromCloud);
  }

  private void exitSequence() {
    Gdx.app.log(TAG, "Exit sequence initiated, trying to switch to mainMenuScreen.");

    // Removes the endless pulse and any pending fade so the fade-out runs alone.
    playButton.clearActions();
    playButton.addAction(
        sequence(
            fadeOut(0.3f),
            visible(false),
            run(
                () -> {
                  exitSequenceStarted = true;
                })));
  }

  private void entranceSequence() {
    Gdx.app.log(TAG, "Splash screen entrance sequence initiated.");
    logoDiamond.addAction(fadeIn(1.0f));
    // The orb waits 1.25 s while the diamond fades in over 1.0 s, then eases over 1.25 s until its
    // left edge and center meet the logo's, so the collision lands at about 2.5 s.
    logoOrb.addAction(
        sequence(
            delay(1.25f),
            moveToAligned(
                logo.getX(Align.left),
                logo.getY(Align.center),
                Align.left,
                1.25f,
                Interpolation.pow2Out),
            run(
                () -> {
                  // The collision work is queued as an action on the stage root rather than run
                  // directly inside the orb's action.
                  stage.addAction(
                      sequence(
                          run(
                              () -> {
                                MY_GAME.assets.playSound(Assets.APP_ICON_COLLISION);
                                actHalo(logo.getX(Align.center), logo.getY(Align.center));
                                haloActivated = true;
                                logo.setVisible(true);
                                // Alpha is zeroed before fadeIn so the logo ramps up from fully
                                // transparent.
                                logo.getColor().a = 0;
                                logo.addAction(fadeIn(0.5f));
                                // Diamond and orb wait until the logo's 0.5 s fade-in has
                                // finished, then fade out underneath it.
                                logoDiamond.addAction(
                                    sequence(
                                        delay(0.5f), fadeOut(0.5f), visible(false)));
                                logoOrb.addAction(
                                    sequence(delay(0.5f), fadeOut(0.5f), visible(false)));
                                // The emitter stops following the orb, so the particles already
                                // alive drift off and fade.
                                logoOrb.setDrawParticles(false);
                                MY_GAME.music.play();
                                MY_GAME.background.getColor().a = 0;
                                MY_GAME.background.setVisible(true);
                                MY_GAME.background.addAction(fadeIn(0.5f));
                                playButton.getColor().a = 0;
                                playButton.setVisible(true);
                                // Timeline: a 1.0 s delay, then a 3 s fade-in; in parallel, after
                                // 1.25 s the button becomes touchable and then repeats forever a 1
                                // s pause, a 4% grow over 0.4 s and a shrink back over 0.4 s, a
                                // 1.8 s cycle.
                                playButton.addAction(
                                    sequence(
                                        delay(1.0f),
                                        parallel(
                                            fadeIn(3.0f),
                                            sequence(
                                                delay(1.25f),
                                                touchable(Touchable.enabled),
                                                forever(
                                                    sequence(
                                                        delay(1.0f),
                                                        scaleTo(
                                                            1.04f,
                                                            1.04f,
                                                            0.4f,
                                                            Interpolation.pow2Out),
                                                        scaleTo(
                                                            1f,
                                                            1f,
                                                            0.4f,
                                                            Interpolation.pow2Out)))))));
                              })));
                })));
  }

  /**
   * Does nothing until exitSequenceStarted is set; after that it either keeps waiting for the
   * cloud load or switches screens this frame.
   */
  private void tryToSwitchToMainMenuScreen() {
    if (exitSequenceStarted) {
      // The cloud path is taken only when cloud saving is enabled and the user has not explicitly
      // signed out; otherwise the menu opens directly with no preference load.
      if (MyGame.isCloudSavingEnabled() && !MY_GAME.preferences.isUserSignedOutExplicitly()) {
        // Waiting continues only while the load has neither finished nor failed and the timeout is
        // not exceeded; the comparison is strict, so with a limit of 10 an elapsed time of exactly
        // 10.0 still waits.
        if (!MY_GAME.platformServices.finishedFirstLoad()
            && !MY_GAME.platformServices.failedFirstLoad()
            && !(elapsedTime > MyGame.MAX_WAIT_TIME_CLOUD_SAVE_LOAD_IN_SECONDS)) {
          Gdx.app.log(
              TAG,
              "Waiting for cloud to finish loading or for silent login to fail. Elapsed time : "
                  + elapsedTime);
        } else {
          if (elapsedTime > MyGame.MAX_WAIT_TIME_CLOUD_SAVE_LOAD_IN_SECONDS) {
            Gdx.app.log(
                TAG,
                "Elapsed time longer then max allowed load time: "
                    + elapsedTime
                    + " > "
                    + MyGame.MAX_WAIT_TIME_CLOUD_SAVE_LOAD_IN_SECONDS
                    + ". Proceeding with"
                    + " main menu screen.");
          }
          // Reached on a finished load, a failed load or a timeout alike, so getLoadedData is
          // passed on in all three cases.
          MY_GAME.preferences.loadPreferencesFromBytes(MY_GAME.platformServices.getLoadedData());
          MY_GAME.setScreen(new MainMenuScreen(MY_GAME, true));
          // dispose follows setScreen, and because this method is the last call in render, nothing
          // else runs in this frame after it.
          dispose();
        }
      } else {
        Gdx.app.log(
            TAG, "Cloud saving is disabled or user signed out explicitly, going to main menu screen.");
        MY_GAME.setScreen(new MainMenuScreen(MY_GAME, true));
        dispose();
      }
    }
  }

  public void initializeBottomGroup() {

  }

  public void initializeTopGroup() {

  }

  private void initHaloImage() {
    final TextureRegion haloRegion = DEFAULT_ATLAS.findRegion(Assets.RegionName.HALO.value);
    final TextureRegionDrawable haloDrawable = new TextureRegionDrawable(haloRegion);
    haloImage = new Image(haloDrawable);
    haloImage.setTouchable(Touchable.disabled);
    haloImage.setColor(Utils.WHITE_OPACITY_80);
    haloImage.setScale(0);
    haloImage.setOrigin(Align.center);

    stage.addActor(haloImage);
  }

  /**
   * Each call resets the halo to scale 0 and 80% opacity and brings it above the logo. The 0.75 s
   * fade and the 2 s scale run as separate actions at the same time, so it is invisible before it
   * reaches full size. The target scale is stage height / halo height × 2, e.g. 800 / 200 × 2 = 8,
   * a 1600-unit halo.
   */
  public void actHalo(float posX, float posY) {
    haloImage.setPosition(posX, posY, Align.center);
    haloImage.setScale(0);
    haloImage.setColor(Utils.WHITE_OPACITY_80);
    haloImage.toFront();
    haloImage.addAction(fadeOut(0.75f));
    haloImage.addAction(
        Actions.scaleTo(
            stage.getHeight() / haloImage.getHeight() * 2f,
            stage.getHeight() / haloImage.getHeight() * 2f,
            2f,
            Interpolation.pow4Out));
  }

  @Override
  public void resize(int width, int height) {}

  @Override
  public void backAction() {
    // Back on the splash screen quits the application instead of going to another screen.
    Gdx.app.exit();
  }

  @Override
  public void render(float delta) {
    // Before the collision, the stage is cleared to the splash colour and acted and drawn here. On
    // iOS the step is capped at 1/30 s, so a 0.1 s hitch advances the animations by only about
    // 0.033 s.
    if (!haloActivated) {
      Gdx.gl.glClearColor(
          Utils.BG_COLOR_SPLASH_SCREEN.r,
          Utils.BG_COLOR_SPLASH_SCREEN.g,
          Utils.BG_COLOR_SPLASH_SCREEN.b,
          Utils.BG_COLOR_SPLASH_SCREEN.a);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

      stage.act(
          Gdx.app.getType() == Application.ApplicationType.iOS
              ? Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f)
              : delta);
      stage.draw();
    } else {
      super.render(delta);
    }

    // Counted after drawing and before the switch check, so the check sees this frame's time.
    elapsedTime += delta;
    tryToSwitchToMainMenuScreen();
  }

  @Override
  public void show() {
    super.show();
  }

  @Override
  public void hide() {
    super.hide();
  }

  @Override
  public void pause() {
    super.pause();
  }

  @Override
  public void resume() {
    super.resume();
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  class AppLogoOrb extends Image {
    /**
     * Packed RGBA int; only its r, g and b are copied into the emitter tint.
     */
    private Color color = new Color(0xc7fdffff);
    private ParticleEffect orbParticles;
    private boolean drawParticles;

    public AppLogoOrb(Drawable drawable, Scaling scaling) {
      super(drawable, scaling);

      orbParticles =
          MY_GAME
              .assets
              .manager
              .get(Assets.ORB_MOVING_PARTICLE_EFFECT);
      // Only the first emitter is tinted and moved; the tint is set to a single colour.
      ParticleEmitter.GradientColorValue tint = orbParticles.getEmitters().first().getTint();
      tint.setColors(new float[] {color.r, color.g, color.b});
      drawParticles = true;
    }

    private void drawParticles(Batch batch, float parentAlpha) {
      if (drawParticles) {
        // While enabled, the emitter follows the orb's center on each draw.
        orbParticles.getEmitters().first().setPosition(logoOrb.getX(Align.center), logoOrb.getY(Align.center));
      } else {
        // park the emitter off screen so remaining particles can fade out
        orbParticles
            .getEmitters()
            .first()
            .setPosition(Gdx.graphics.getWidth() * -1, Gdx.graphics.getHeight() * -1);
      }

      // Advances by the global frame delta, not the stage delta, so the iOS cap in render does not
      // apply to the particles.
      orbParticles.update(Gdx.graphics.getDeltaTime());
      orbParticles.draw(batch);
    }

    public void setDrawParticles(boolean drawParticles) {
      this.drawParticles = drawParticles;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
      // Particles are drawn first so the orb image appears on top of its own trail.
      drawParticles(batch, parentAlpha);
      super.draw(batch, parentAlpha);
    }
  }
}
