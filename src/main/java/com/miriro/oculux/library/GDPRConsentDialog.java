/*
 * Shows a full-screen modal window that asks the user for ad consent in two steps. The constructor
 * builds both step tables once and leaves the window transparent, untouchable and invisible.
 * display() puts in step 1 and fades the window in. Either consent button saves the choice to
 * preferences, tells the ads service, logs an analytics event and calls goToStep2, which shows a
 * decision message and starts loading ads. Close or hide() turns the window off again, and
 * isShown() reports the flag that those two methods keep.
 */
package com.miriro.oculux.library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.oculux.MyGame;
import com.miriro.oculux.enums.GDPRStatus;
import com.miriro.oculux.enums.MyBundle;
import com.miriro.oculux.screens.GameScreen;
import com.miriro.oculux.screens.MainMenuScreen;
import com.miriro.oculux.screens.StoreScreen;
import com.miriro.oculux.utils.Assets;
import com.miriro.oculux.utils.Utils;
import com.miriro.oculux.utils.services.FirebaseServices;

public class GDPRConsentDialog extends AbstractPopUp{

	MyGame myGame;

	/**
	 * Only one of these tables is a child of the window at a time: goToStep1 and goToStep2 clear
	 * the window and add one of them.
	 */
	Table tableStep1;
	Table tableStep2;

	TextButton.TextButtonStyle textButtonStyle;
	Label.LabelStyle labelStyleSmall;
	Label.LabelStyle labelStyleSmallBold;
	Label.LabelStyle labelStyleMedium;

	// Component of step2
	Label titleStep2;
	Label messageStep2;
	TextButton close;

	/**
	 * Default scale for ordinary text; the bigger scale is for the bold intro paragraph and the
	 * button labels.
	 */
	private float fontScaleDefault = 0.75f;
	private float fontScaleBigger = 0.9f;

	/**
	 * Set only by display() and hide(), so it does not depend on whether a fade action has
	 * finished.
	 */
	private boolean isShown = false;
	public GDPRConsentDialog(MyGame myGame, Stage stage){
		super(myGame);
		this.myGame = myGame;
		// Modal and sized to the whole stage, so while shown it covers the screen and takes input
		// meant for actors below.
		setModal(true);
		setMovable(false);
		setResizable(false);
		setWidth(stage.getWidth());
		setHeight(stage.getHeight());

		// These three calls must run after setWidth, because the tables take 85% of getWidth(); on
		// a 1080-wide stage each table is 918 wide. Styles must exist before the content methods
		// use them.
		initializeTablesAndStyles();
		initializeTable1Content();
		initializeTable2Content();
		// Alpha starts at 0 so the first display() fades in from transparent; the window is
		// untouchable and invisible so the hidden dialog ignores input.
		addAction(Actions.alpha(0));
		setTouchable(Touchable.disabled);
		setVisible(false);
	}

	private void initializeTablesAndStyles(){
		tableStep1 = new Table();
		tableStep1.setWidth(this.getWidth() * 0.85f);
		tableStep1.setOrigin(Align.center);
		tableStep1.align(Align.center);

		tableStep2 = new Table();
		tableStep2.setWidth(this.getWidth() * 0.85f);
		tableStep2.setOrigin(Align.center);
		tableStep2.align(Align.center);

		// The one-pixel white texture is stretched over each table and tinted to the dialog
		// background color.
		tableStep1.setBackground(new TextureRegionDrawable(new TextureRegion(myGame.assets.unitPixelTextureWhite)).tint(Utils.POP_UP_DIALOG_BACKGROUND));
		tableStep2.setBackground(new TextureRegionDrawable(new TextureRegion(myGame.assets.unitPixelTextureWhite)).tint(Utils.POP_UP_DIALOG_BACKGROUND));

		labelStyleMedium = new Label.LabelStyle();
		labelStyleMedium.font = myGame.mediumFont;
		labelStyleMedium.fontColor = Utils.WHITE;

		labelStyleSmall = new Label.LabelStyle();
		labelStyleSmall.font = myGame.smallFont;
		labelStyleSmall.fontColor = Utils.WHITE;

		labelStyleSmallBold = new Label.LabelStyle();
		labelStyleSmallBold.font = myGame.smallFontBoldGdpr;
		labelStyleSmallBold.fontColor = Utils.WHITE;

		// One drawable is tinted twice: up is plain white and down is 60% opacity, and the label
		// dims the same way, which marks a pressed button.
		TextureRegionDrawable buttonDrawable = new TextureRegionDrawable(new TextureRegion(myGame.assets.storeButtonTexture));
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = buttonDrawable.tint(Utils.WHITE);
		textButtonStyle.down = buttonDrawable.tint(Utils.WHITE_OPACITY_60);
		textButtonStyle.font = myGame.smallFont;
		textButtonStyle.fontColor = Utils.WHITE;
		textButtonStyle.downFontColor = Utils.WHITE_OPACITY_60;
	}

	/**
	 * The first screen of the GDPR content
     */
	private void initializeTable1Content(){

		// Prints the stored consent to standard output every time the dialog is built.
		System.out.println("CURRENT CONSENT: " + myGame.preferences.getGdprConsentStatus());


		Label title = new Label(MyGame.myBundle.get(MyBundle.GDPR_TITLE.value), labelStyleMedium);
		title.setFontScale(fontScaleDefault);
		title.setTouchable(Touchable.disabled);

		Label introMessageA = new Label(MyGame.myBundle.get(MyBundle.GDPR_INTRO_MESSAGE_A.value), labelStyleSmall);
		introMessageA.setFontScale(fontScaleDefault);
		introMessageA.setTouchable(Touchable.disabled);
		introMessageA.setWrap(true);

		Label introMessageB = new Label(MyGame.myBundle.get(MyBundle.GDPR_INTRO_MESSAGE_B.value), labelStyleSmallBold);
		// Paragraph B stands out from A and C by its bold style and larger scale.
		introMessageB.setFontScale(fontScaleBigger);
		introMessageB.setTouchable(Touchable.disabled);
		introMessageB.setWrap(true);

		Label introMessageC = new Label(MyGame.myBundle.get(MyBundle.GDPR_INTRO_MESSAGE_C.value), labelStyleSmall);
		introMessageC.setFontScale(fontScaleDefault);
		introMessageC.setTouchable(Touchable.disabled);
		introMessageC.setWrap(true);



		Label privacyPolicyLink = new Label(MyGame.myBundle.get(MyBundle.GDPR_PRIVACY_POLICY_LINK.value), labelStyleSmall);
		privacyPolicyLink.setWrap(true);
		privacyPolicyLink.setFontScale(fontScaleDefault);

		AbstractPopUpButton acceptButton = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.GDPR_CONSENT_TARGETED_ADS.value), textButtonStyle);
		acceptButton.getLabel().setFontScale(fontScaleBigger);

		AbstractPopUpButton nonPersonalizedButton = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.GDPR_CONSENT_NON_TARGETED_ADS.value), textButtonStyle);
		nonPersonalizedButton.getLabel().setFontScale(fontScaleBigger);

		AbstractPopUpButton payForAppButton = new AbstractPopUpButton(MyGame.myBundle.get(MyBundle.GDPR_PAY_FOR_APP.value), textButtonStyle);
		payForAppButton.getLabel().setFontScale(fontScaleBigger);

		Cell titleCell = tableStep1.add(title);
		titleCell.padBottom(50);
		titleCell.padTop(100);
		tableStep1.row();
		// prefWidth equals the table width, so wrapped text breaks inside the table; pad is top 0,
		// left 50, bottom 50, right 50.
		tableStep1.add(introMessageA).expandX().prefWidth(tableStep1.getWidth()).pad(0, 50, 50, 50);
		tableStep1.row();
		tableStep1.add(introMessageB).expandX().prefWidth(tableStep1.getWidth()).pad(0, 50, 50, 50);
		tableStep1.row();
		tableStep1.add(introMessageC).expandX().prefWidth(tableStep1.getWidth()).pad(0, 50, 50, 50);
		tableStep1.row();
		// The link label keeps default touchability so its click listener below can fire, unlike
		// the other labels.
		tableStep1.add(privacyPolicyLink).expandX().prefWidth(tableStep1.getWidth()).pad(0, 50, 100, 50);
		tableStep1.row();
		tableStep1.add(acceptButton).padBottom(25);
		tableStep1.row();
		tableStep1.add(nonPersonalizedButton).padBottom(25);
		tableStep1.row();
		tableStep1.add(payForAppButton).padBottom(100);

		// The preference is saved and the ads service updated before goToStep2 starts loading ads,
		// so those loads see the new status.
		acceptButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.assets.playSound(Assets.SOUND_CLICK);
				myGame.preferences.setGdprConsentStatus(GDPRStatus.PERSONALIZED.value);
				myGame.googleAdsServices.setPersonalizedStatus(true);
				myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.GDPR_POPUP_EVENT.value, "targetedAds");
				goToStep2(MyGame.myBundle.get(MyBundle.GDPR_DECISION_MESSAGE_TARGETED.value));
			}
		});

		// Mirrors the accept handler but stores NON_PERSONALIZED, turns personalization off and
		// shows the non-targeted message.
		nonPersonalizedButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.assets.playSound(Assets.SOUND_CLICK);
				myGame.preferences.setGdprConsentStatus(GDPRStatus.NON_PERSONALIZED.value);
				myGame.googleAdsServices.setPersonalizedStatus(false);
				myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.GDPR_POPUP_EVENT.value, "nonTargetedAds");
				goToStep2(MyGame.myBundle.get(MyBundle.GDPR_DECISION_MESSAGE_NON_TARGETED.value));
			}
		});

		// Unlike the other buttons this one plays no click sound and saves no consent, so the
		// stored status stays as it was. On any screen other than these three, only the event is
		// logged.
		payForAppButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.GDPR_POPUP_EVENT.value, "payForAccess");
				if (myGame.getScreen() instanceof GameScreen) {
					((GameScreen)myGame.getScreen()).transitionToStore();
				} else if (myGame.getScreen() instanceof StoreScreen){
					// The user is already in the store, so hiding the dialog is enough.
					hide();
				} else if (myGame.getScreen() instanceof MainMenuScreen){
					((MainMenuScreen)myGame.getScreen()).transitionToStore();
				}
			}
		});

		privacyPolicyLink.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Gdx.net.openURI hands the fixed address to the platform, usually the system
				// browser.
				Gdx.net.openURI("https://www.studio.example/privacy-policy");
			}
		});

	}

	/**
	 * Second screen of the GDPR content
	 */
	private void initializeTable2Content(){

		titleStep2 = new Label(MyGame.myBundle.get(MyBundle.GDPR_TITLE.value), labelStyleMedium);
		titleStep2.setFontScale(fontScaleDefault);
		titleStep2.setTouchable(Touchable.disabled);

		// Starts empty; goToStep2 fills in the text matching the user's choice before the table is
		// shown.
		messageStep2 = new Label("", labelStyleSmall);
		messageStep2.setTouchable(Touchable.disabled);
		messageStep2.setFontScale(fontScaleDefault);
		messageStep2.setWrap(true);
		messageStep2.setAlignment(Align.center);

		// A plain TextButton is used here, so unlike the step 1 buttons its label does not wrap.
		close = new TextButton(MyGame.myBundle.get(MyBundle.CLOSE.value), textButtonStyle);
		close.getLabelCell().pad(0, 50, 0, 50);

		tableStep2.add(titleStep2).padBottom(50).padTop(100);
		tableStep2.row();
		tableStep2.add(messageStep2).expandX().prefWidth(tableStep2.getWidth()).pad(0, 50, 100, 50);
		tableStep2.row();
		tableStep2.add(close).padBottom(100);

		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.assets.playSound(Assets.SOUND_CLICK);
				// Hiding keeps the saved choice; a later display() starts again at step 1.
				hide();
         	}
		});

	}

	private void goToStep1(){
		// clearChildren removes whichever step table is present, so only step 1 is shown.
		this.clearChildren();
		this.add(tableStep1);
	}

	/**
	 * Sets the message before swapping tables. It then asks the game to load interstitial, banner
	 * and rewarded ads and to show the banner, after the handler has stored the consent.
	 */
	public void goToStep2(String message) {
		messageStep2.setText(message);
		this.clearChildren();
		this.add(tableStep2);
		myGame.tryToLoadInterstitialAds();
		myGame.tryToLoadBannerAds();
		myGame.tryToShowBannerAds();
		myGame.tryToLoadRewardedAds();
	}


	public void display(){
		goToStep1();
		this.setTouchable(Touchable.enabled);
		// The window is made visible before the fade-in is queued, so the 0.2 s fade from alpha 0
		// is seen.
		this.setVisible(true);
		this.addAction(Actions.fadeIn(0.2f));
		isShown = true;
	}

	public void hide(){
		this.setTouchable(Touchable.disabled);
		// Hidden at once, so the fade-out is not seen. It still runs and leaves alpha at 0, so the
		// next display() fades in from transparent.
		this.setVisible(false);
		this.addAction(Actions.fadeOut(0.2f));
		isShown = false;
	}

	public boolean isShown(){
		return isShown;
	}



}
