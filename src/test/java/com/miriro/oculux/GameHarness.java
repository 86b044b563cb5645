package com.miriro.oculux;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.miriro.oculux.components.PlayerLevelState;
import com.miriro.oculux.customButtons.QuickPlayButton;
import com.miriro.oculux.enums.Direction;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.screens.BaseScreen;
import com.miriro.oculux.utils.Assets.RegionName;
import com.miriro.oculux.utils.services.PlatformServices;
import com.miriro.oculux.standins.StandInAdsServices;
import com.miriro.oculux.standins.StandInFirebaseServices;
import com.miriro.oculux.standins.StandInPlatformServices;
import com.miriro.oculux.standins.StandInPurchaseManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.Assert;

/**
 * Runs MyGame on the headless backend, one frame of 1/60 s per step on the test's thread, with a
 * portrait 1080x1920 screen, a GL that draws nothing and the stand-ins from stubs/.
 */
public class GameHarness {
    public static final float FRAME = 1 / 60f;

    public final HeadlessApplication app;
    public final MyGame game;
    public final StandInAdsServices ads = new StandInAdsServices();
    public final StandInPlatformServices platform;
    /** What the game reported: analytics events, as "event value", and the latest achievement steps. */
    public final Array<String> events = new Array<>();
    public ArrayMap<PlatformServices.AchievementName, Integer> achievementSteps;
    public final PurchaseManager purchaseManager;

    /** A new start of the game with the preferences and cloud save kept under dir. */
    public GameHarness(File dir, PurchaseManager purchaseManager) {
        app = backend(dir);
        platform = new StandInPlatformServices(new File(dir, "cloud-save")) {
            @Override public void setStepsAchievements(ArrayMap<AchievementName, Integer> steps) {
                achievementSteps = steps;
            }
        };
        this.purchaseManager = purchaseManager;
        game = new MyGame(ads, platform, new StandInFirebaseServices() {
            @Override public void logLevelStart(String level) { events.add("level_start " + level); }
            @Override public void logLevelComplete(PlayerLevelState state, boolean unlocked, String moves) {
                events.add("level_complete " + state.getLevelFilename());
            }
            @Override public void logSingleStringParamEvent(String event, String value) { events.add(event + " " + value); }
        }, purchaseManager);
        game.create();
        game.resize(1080, 1920);
    }

    public GameHarness(File dir) {
        this(dir, new StandInPurchaseManager());
    }

    /**
     * Starts the headless backend with a portrait 1080x1920 screen, input that keeps its processor,
     * a GL that draws nothing, and the preferences kept under dir.
     */
    public static HeadlessApplication backend(File dir) {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {}, config) {
            final ObjectMap<String, Preferences> preferences = new ObjectMap<>();
            @Override public Preferences getPreferences(String name) {
                if (!preferences.containsKey(name)) preferences.put(name, new HeadlessPreferences(Gdx.files.absolute(new File(dir, name).getPath())));
                return preferences.get(name);
            }
        };
        Gdx.graphics = new MockGraphics() {
            @Override public float getDeltaTime() { return FRAME; }
            @Override public int getWidth() { return 1080; }
            @Override public int getHeight() { return 1920; }
            @Override public int getBackBufferWidth() { return 1080; }
            @Override public int getBackBufferHeight() { return 1920; }
        };
        Gdx.input = new MockInput() {
            InputProcessor processor;
            @Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
            @Override public InputProcessor getInputProcessor() { return processor; }
            @Override public long getCurrentEventTime() { return TimeUtils.nanoTime(); }
        };
        Gdx.gl = Gdx.gl20 = gl();
        return app;
    }

    /** Runs the given number of frames, with what the timers posted before each. */
    public void step(int frames) {
        for (int i = 0; i < frames; i++) {
            app.executeRunnables();
            game.render();
        }
    }

    public void seconds(float seconds) {
        step(Math.round(seconds / FRAME));
    }

    /** Runs frames until the condition holds; fails, naming what was awaited, once the seconds are up. */
    public void waitFor(float seconds, String what, BooleanSupplier condition) {
        for (int frame = 0; frame < seconds / FRAME; frame++) {
            if (condition.getAsBoolean()) return;
            step(1);
        }
        Assert.fail(what + ": waited " + seconds + " s");
    }

    public BaseScreen screen() {
        return (BaseScreen) game.getScreen();
    }

    public static Actor find(Group group, Predicate<Actor> match) {
        for (Actor child : group.getChildren()) {
            if (match.test(child)) return child;
            Actor inner = child instanceof Group ? find((Group) child, match) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The first actor on the current screen that matches. */
    public Actor find(Predicate<Actor> match) {
        return find(screen().stage.getRoot(), match);
    }

    /** The image button on the current screen drawn with the region, up, down or checked. */
    public Actor button(RegionName region) {
        Object wanted = screen().DEFAULT_ATLAS.findRegion(region.value);
        Predicate<Drawable> drawn = d -> d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() == wanted;
        return find(a -> a instanceof ImageButton && (drawn.test(((ImageButton) a).getStyle().imageUp)
                || drawn.test(((ImageButton) a).getStyle().imageDown) || drawn.test(((ImageButton) a).getStyle().imageChecked)));
    }

    /** The shown text button on the current screen with the bundle's text. */
    public Actor button(MyBundle text) {
        String wanted = MyGame.myBundle.get(text.value);
        return find(a -> a instanceof TextButton && a.ascendantsVisible() && ((TextButton) a).getText().toString().equals(wanted));
    }

    /**
     * Touches the actor's centre through the input processor the screen set, once its timer (real
     * time) has set it, as a finger would.
     */
    public void tap(Actor actor) throws InterruptedException {
        awaitInput();
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) p.x, (int) p.y, 0, 0);
        input.touchUp((int) p.x, (int) p.y, 0, 0);
        step(1);
    }

    private void awaitInput() throws InterruptedException {
        for (int i = 0; i < 100 && Gdx.input.getInputProcessor() == null; i++) {
            Thread.sleep(20);
            step(1);
        }
    }

    /** Taps the main menu's quick play button, which opens the last played level. */
    public void quickPlay() throws InterruptedException {
        tap(find(a -> a instanceof QuickPlayButton));
    }

    /** From the splash, through its Play button, to the main menu. */
    public void toMainMenu() throws InterruptedException {
        seconds(5);
        tap(button(MyBundle.PLAY));
        seconds(2.5f);
    }

    /** Swipes from the middle of the screen in the given direction. */
    public void swipe(Direction direction) throws InterruptedException {
        awaitInput();
        int dx = direction == Direction.RIGHT ? 1 : direction == Direction.LEFT ? -1 : 0;
        int dy = direction == Direction.DOWN ? 1 : direction == Direction.UP ? -1 : 0;
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown(540, 960, 0, 0);
        for (int i = 1; i <= 3; i++) input.touchDragged(540 + dx * 100 * i, 960 + dy * 100 * i, 0);
        input.touchUp(540 + dx * 300, 960 + dy * 300, 0, 0);
        step(1);
    }

    /** A GL that draws nothing: names count up, shaders compile and programs link. */
    public static GL20 gl() {
        AtomicInteger names = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if ((name.equals("glGetShaderiv") && (int) args[1] == GL20.GL_COMPILE_STATUS)
                    || (name.equals("glGetProgramiv") && (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) return name.startsWith("glGen") || name.startsWith("glCreate") ? names.incrementAndGet() : 0;
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            if (type == String.class) return "";
            return null;
        });
    }
}
