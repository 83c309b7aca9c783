/*
 * Runs a J2ME game's screens as one state machine keyed by screen, driven from outside by
 * update(keyState) once per frame and paint(g) to draw. Each screen switch goes through
 * enterMenu() or startLoading(), which set active. While active, update runs a preparation pass
 * for the new screen and paint shows only a loading bar, until deactivate() clears active and
 * input handling begins. The preparation pass loads images, fills the shared menuItems array, and
 * for the game screen creates the hero, map, enemies and boss over successive frames. The game
 * screen moves enemies and a boss toward the hero, applies hits to the shared Stats counters,
 * refills waves, levels up, scrolls the map and counts passes across it, three of which finish a
 * level. Progress lives in two record stores: a boolean flag, and maxLevel, Stats.scale and
 * Stats.experience.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Holds all state for one running session. Most fields are read by both update and paint, so a
 * change made in one shows in the other on the next frame.
 */
public final class GameCanvas2  {
	// 界面编号
	private static final int SCREEN_LOGO = 0;
	private static final int SCREEN_ASK_SOUND = 1;
	private static final int SCREEN_MENU = 2;
	private static final int SCREEN_MORE_GAME = 3;
	private static final int SCREEN_HELP = 4;
	private static final int SCREEN_ABOUT = 5;
	private static final int SCREEN_CONFIRM_QUIT = 6;
	/**
	 * Codes are not contiguous. Only the values listed here have branches in paint and update, and
	 * any other value falls to the default branches, which do nothing.
	 */
	private static final int SCREEN_SELECT_LEVEL = 9;
	private static final int SCREEN_GAME = 11;
	private static final int SCREEN_GAME_OVER = 12;
	private static final int SCREEN_PAUSED = 13;
	private static final int SCREEN_ITEMS = 14;
	private static final int SCREEN_FINISH_GAME = 15;
	private static final int SCREEN_ITEMS_SAVE = 16;
	private static final int SCREEN_MORE_GAME_ALT = 22;
	private static final int SCREEN_CONFIRM_FINISH_LEVEL = 25;
	private static final int SCREEN_HAVE_SUBMITED_SCORE = 26;

	// 全局资源
    private LicenseCheck session;

    /**
     * Loaded by paint the first time a more-games screen is drawn, and kept for later visits.
     */
    private Image endImage;
	/**
	 * Five logo frames, loaded in the SCREEN_LOGO preparation pass. The array is dropped once the
	 * logo sequence ends.
	 */
	private Image[] logoImages;
	private Image musicIcon;
	private Image menuBackground;
	/**
	 * Shared text list for whichever screen is current: main menu entries, wrapped help or about
	 * lines, level names, or the in-game system menu. Screen changes set it to null so the next
	 * screen's preparation pass refills it. Paint methods index it with cursor and scrollOffset.
	 */
	private String[] menuItems;
	private Image[] bgImages;
	private Image askImage;

	// 音乐
	private boolean musicOn;
	/**
	 * Created on the first playMusic call and discarded by stopMusic, so turning music off and
	 * back on rebuilds it from the resource.
	 */
	private Player player;

	// 状态
	private boolean active;
	/**
	 * Picks the kind of preparation pass that runs while active is true. When false, the pass
	 * lasts one update and then deactivates. When true, frameCount counts up to loadTarget while
	 * paint shows a progress bar.
	 */
	private boolean loading;
	/**
	 * Updates since the last enterMenu or startLoading. The game screen's staged object creation
	 * keys on exact values of it.
	 */
	private int frameCount;
	/**
	 * Frame count at which a loading pass ends. The progress bar's inner fill is frameCount pixels
	 * wide, so it is full at 100.
	 */
	private int loadTarget = 100;

	/**
	 * Current SCREEN_ code, which selects the branch taken in paint and update.
	 */
	private int screen;
	/**
	 * Screen to resume when leaving SCREEN_PAUSED. pause() writes it only when not already paused,
	 * so a second pause keeps the real screen.
	 */
	private int lastScreen;
	/**
	 * Where the help and about screens go back to. It is set just before switching to them.
	 */
	private int returnScreen;
	/**
	 * Progress marker set between steps, so the catch blocks can build a message naming the step
	 * that threw.
	 */
	private int debugStep = 0;

	/**
	 * Logo timer. It is held at 0 while the sound prompt waits, then counts from 20 to 80, with
	 * animTimer / 20 picking the logo frames.
	 */
	private int animTimer;
	/**
	 * Set once a soft key answers the logo-screen prompt. After that, prompt input is ignored and
	 * animTimer advances.
	 */
	private boolean actionLatched;
	/**
	 * Selected index into menuItems on list screens, or the first visible line on scrolling text
	 * screens.
	 */
	private int cursor;

	// 游戏数据
	private int maxLevel;
	/**
	 * Index of the level picked on SCREEN_SELECT_LEVEL, the one being played.
	 */
	private int level;
	/**
	 * Index of the first of the three rows shown on the level list.
	 */
	private int scrollOffset;
	/**
	 * Popup message state. While a message is shown, update gives it all input and closes it after
	 * 20 frames or on fire.
	 */
	private boolean messageShown;
	private String[] messageLines;
	private int messageTimer;

	/**
	 * Created once, in the first game loading pass, and reused on later levels.
	 */
	private Game hero;
	private MapView scrollMap;
	/**
	 * Static like boss, so the five enemies and the boss persist across levels. Loading passes
	 * create them only when null.
	 */
	private static Tank[] enemies;
	private static Soldier boss;

	/**
	 * Refills of the enemy wave during the current pass. It is reset to 0 at frame 2 of the game
	 * loading pass.
	 */
	private int waveCount;
	/**
	 * Set once every enemy and the boss are dead. It shows the blinking arrow and lets reaching
	 * the right map edge count as a pass. It is cleared at frame 1 of the game loading pass.
	 */
	private boolean canPass;
	private int arrowTimer;
	/**
	 * Passes across the map made in the current level. The third one completes the level.
	 */
	private int passCount;
	/**
	 * True while the in-game system menu replaces the battle view. The game screen then handles
	 * only menu input.
	 */
	private boolean subMenuOpen;
	/**
	 * Tells SCREEN_ITEMS_SAVE whether it was opened from SCREEN_ITEMS (true) or from the in-game
	 * system menu (false). This picks where cancelling goes and whether confirming resets
	 * maxLevel.
	 */
	private boolean quitFromItems;
	/**
	 * Result of the last readSaveFlag call, made by the main menu's continue entry.
	 */
	private boolean hasSave;

	// 渐变色
	private static int fadeR = 255;
	private static int fadeG = 0;
	private static int fadeB = 0;
	/**
	 * Channel change per applyFade call. 51 divides 255 exactly, so each channel lands on 0 or 255
	 * after five steps.
	 */
	private static int fadeStep = 51;

	/**
	 * Starts on the logo screen with a one-update preparation pass, which loads the logo and
	 * prompt images on the first update. Music stays off until the prompt is answered.
	 */
	public GameCanvas2() {
		debugStep = 0;
		loadTarget = 100;
		session = new LicenseCheck();
		musicOn = false;

		enterMenu();
        screen = SCREEN_LOGO;
    }

	/**
	 * Draws the current screen. During a preparation pass it draws the loading screen when loading
	 * and otherwise draws nothing, so no screen paints before its resources exist. A popup message
	 * is drawn last, over the screen. Exceptions are caught and printed, so one failing frame does
	 * not stop later frames.
	 */
	public void paint(Graphics g) {
		try {
			if ((screen != SCREEN_PAUSED) && active) {
				debugStep = 70;
				if (loading) {
					fillScreen(g, 0);
					// The bar sits one font height below the centred caption. On a 176 px screen
					// the 104 px outline starts at x 36 and the fill at x 38, a 2 px inset. The
					// fill width is frameCount, so it reaches 100 px when frameCount reaches
					// loadTarget.
					int top = (UiConfig.screenHeight >> 1)
							+ UiConfig.mediumFont.getHeight();
					g.setFont(UiConfig.mediumFont);
					drawFadingText(g, "加载中", (UiConfig.screenWidth >> 1),
							(UiConfig.screenHeight >> 1), Graphics.BOTTOM | Graphics.HCENTER);
					g.setColor(16777215);
					g.fillRect((UiConfig.screenWidth - 104) >> 1,
							top, 104, 10);
					g.setColor(16711680);
					g.fillRect((UiConfig.screenWidth - 100) >> 1,
							top + 2, frameCount, 6);
				}
				return;
			}
			switch (screen) {
			// -----------------
            case SCREEN_LOGO:
				// animTimer / 20 is 0 while the prompt waits and 1 for timer values 20 to 39; both
				// use the dark fill. From 40 to 79 the background changes.
				if (((animTimer / 20) != 0)
						&& ((animTimer / 20) != 1))
					fillScreen(g, 16777215);
				else
					fillScreen(g, 0);
				if (logoImages != null) {
					// During the prompt, frames 0 and 1 are drawn stacked, with the prompt image
					// in the bottom-left corner. After it, animTimer / 20 values of 1, 2 and 3
					// show frames 2, 3 and 4 centred, one per 20 updates.
					if ((animTimer / 20) == 0) {
						g.drawImage(logoImages[(animTimer / 20)],
								UiConfig.screenWidth >> 1, (UiConfig.screenHeight >> 1) - 40, Graphics.HCENTER
										| Graphics.VCENTER);
						g
								.drawImage(
										logoImages[(animTimer / 20) + 1],
										UiConfig.screenWidth >> 1, (UiConfig.screenHeight >> 1) + 30, Graphics.HCENTER
												| Graphics.VCENTER);
						g.drawImage(askImage, 0, UiConfig.screenHeight, Graphics.BOTTOM
								| Graphics.LEFT);
					} else {
						g.drawImage(logoImages[(animTimer / 20) + 1],
								UiConfig.screenWidth >> 1, UiConfig.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
				break;
			// -----------------
            case SCREEN_ASK_SOUND:
				fillScreen(g, 0);
				g.setFont(UiConfig.mediumFont);
				drawFadingText(g, "是否开启音乐?", (UiConfig.screenWidth >> 1),
						(UiConfig.screenHeight >> 1), Graphics.BOTTOM | Graphics.HCENTER);
				// The left-hand 是 goes with the isSoftRight branch in update, which turns music
				// on. The right-hand 否 goes with isSoftLeft.
				drawText(g, "是", 5, UiConfig.screenHeight - 5, 16768512,
						Graphics.BOTTOM | Graphics.LEFT);
				drawText(g, "否", UiConfig.screenWidth - 5, UiConfig.screenHeight - 5,
						16768512, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			// -----------------
            case SCREEN_MENU:
				fillScreen(g, 6035459);
				if (menuBackground != null) {
					g.drawImage(menuBackground, 0, 0, 0);
				}
				// Shows one entry at a time between arrow marks, and left and right in update
				// cycle cursor. Entry 5 gets the current music state appended.
				String musicSuffix = "";
				if (cursor == 5) {
					if (musicOn) {
						musicSuffix = "  开";
					} else {
						musicSuffix = "  关";
					}
				}
				g.setFont(UiConfig.mediumFont);
				if (menuItems != null) {
					drawText(g, "<<" + menuItems[cursor] + musicSuffix + ">>",
							(UiConfig.screenWidth >> 1), UiConfig.screenHeight - 4, 16768512,
							Graphics.BOTTOM | Graphics.HCENTER);
				}
				break;
			// -----------------
			case SCREEN_MORE_GAME:
			case SCREEN_MORE_GAME_ALT:
				try {
					if (endImage == null) {
						endImage = Image.createImage("/last.png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				g.setColor(0);
				g.fillRect(0, 0, UiConfig.screenWidth, UiConfig.screenHeight);
				// Centres the image using its own width and height.
				g.drawImage(endImage, UiConfig.screenWidth / 2 - endImage.getWidth() / 2,
						UiConfig.screenHeight / 2 - endImage.getHeight() / 2, 0);
				g.setColor(16777215);
				g.drawString("更多精彩游戏", UiConfig.screenWidth / 2, 40, Graphics.TOP | Graphics.HCENTER);
				g.drawString("尽在游戏频道", UiConfig.screenWidth / 2, 70, Graphics.TOP | Graphics.HCENTER);
				g.drawString("games.example", UiConfig.screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
				// As on the sound prompt, the left label goes with the isSoftRight branch in
				// update and the right label with isSoftLeft.
				g.drawString("确定", 0, UiConfig.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("返回", UiConfig.screenWidth, UiConfig.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			// -----------------
            case SCREEN_HELP:
				debugStep = 73;
				this.paintHelp(g);
				break;
			// -----------------
            case SCREEN_ABOUT:
				debugStep = 74;
				this.paintAbout(g);
				break;
			// -----------------
            case SCREEN_CONFIRM_QUIT:
				fillScreen(g, 0);
				g.setFont(UiConfig.mediumFont);
				drawFadingText(g, "是否退出游戏?", (UiConfig.screenWidth >> 1),
						(UiConfig.screenHeight >> 1), Graphics.BOTTOM | Graphics.HCENTER);
				drawText(g, "是", 5, UiConfig.screenHeight - 5, 16768512,
						Graphics.BOTTOM | Graphics.LEFT);
				drawText(g, "否", UiConfig.screenWidth - 5, UiConfig.screenHeight - 5,
						16768512, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			// -----------------
            case SCREEN_SELECT_LEVEL:
				debugStep = 75;
				paintLevelList(g);
				break;
			// -----------------
            case SCREEN_GAME:
				debugStep = 76;
				this.paintGame(g);
				break;
			// -----------------
            case SCREEN_GAME_OVER:
				debugStep = 77;
				// update leaves this screen for the main menu on any key.
				fillScreen(g, 0);
                g.setFont(UiConfig.mediumFont);
				drawFadingText(g, "战役失败!", (UiConfig.screenWidth >> 1),
                        UiConfig.screenHeight / 4, Graphics.BOTTOM | Graphics.HCENTER);
				drawFadingText(g, "按任意键继续", (UiConfig.screenWidth >> 1),
                        UiConfig.screenHeight / 4 * 3, Graphics.BOTTOM | Graphics.HCENTER);
                break;
			// -----------------
            case SCREEN_PAUSED:
				fillScreen(g, 0);
                g.setFont(UiConfig.mediumFont);
				drawFadingText(g, "按任意键继续", (UiConfig.screenWidth >> 1),
						(UiConfig.screenHeight >> 1), Graphics.BOTTOM | Graphics.HCENTER);
				break;
			// -----------------
            case SCREEN_ITEMS:
				debugStep = 71;
				this.paintItemMenu(g);
				break;
			// -----------------
            case SCREEN_FINISH_GAME:
				fillScreen(g, 6035459);
				g.setFont(UiConfig.mediumFont);
				drawText(g, "!恭喜通关!", (UiConfig.screenWidth >> 1), 3, 16768512,
						Graphics.TOP | Graphics.HCENTER);
				paintFrame(g);
				drawText(g, "退出", UiConfig.screenWidth - 2, UiConfig.screenHeight - 2,
						16768512, Graphics.BOTTOM | Graphics.RIGHT);
				g.setFont(UiConfig.smallFont);
				break;
			// -----------------
			case SCREEN_ITEMS_SAVE:
				debugStep = 72;
				// Draws a 100 by 120 panel centred on screen inside a 2 px border, without
				// clearing the rest of the screen first.
				g.setColor(16776960);
				g.fillRect(UiConfig.screenWidth / 2 - 50 - 2, UiConfig.screenHeight / 2 - 60 - 2, 104, 124);
				g.setColor(6035459);
				g.fillRect(UiConfig.screenWidth / 2 - 50, UiConfig.screenHeight / 2 - 60, 100, 120);
				g.setColor(16776960);
				g.drawString("确认退出", UiConfig.screenWidth >> 1, (UiConfig.screenHeight >> 1) - 20,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("是", UiConfig.screenWidth / 2 - 30, UiConfig.screenHeight / 2 + 40,
						Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("否", UiConfig.screenWidth / 2 + 30, UiConfig.screenHeight / 2 + 40,
						Graphics.BOTTOM | Graphics.RIGHT);
				break;
			// -----------------
            case SCREEN_CONFIRM_FINISH_LEVEL:
				fillScreen(g, 6035459);
				g.setFont(UiConfig.mediumFont);
				// The score text is fixed, and the same 100 is passed to ScoreSubmitter in update.
				drawText(g, "积分为： 100分", 3, 3, 16777215, Graphics.TOP | Graphics.LEFT);
				drawText(g, "是否提交成绩?", 3, 3 + (2 + UiConfig.fontHeight), 16777215,
						Graphics.TOP | Graphics.LEFT);
				drawText(g, "选择 是 提交成绩", 3, 3 + ((2 + UiConfig.fontHeight) << 1), 16777215,
						Graphics.TOP | Graphics.LEFT);
				// 14 is the index of the last of the 15 level names. With that maxLevel, the
				// fourth line reads as finishing the game rather than entering the next level.
				if (maxLevel == 14) {
					drawText(g, "选择 否 完成游戏", 3, 3 + (2 + UiConfig.fontHeight) * 3, 16777215,
							Graphics.TOP | Graphics.LEFT);
				} else {
					drawText(g, "选择 否 进入下关", 3, 3 + (2 + UiConfig.fontHeight) * 3, 16777215,
							Graphics.TOP | Graphics.LEFT);
				}
				drawText(g, "是", 2, UiConfig.screenHeight - 2, 16768512,
						Graphics.BOTTOM | Graphics.LEFT);
				drawText(g, "否", UiConfig.screenWidth - 2, UiConfig.screenHeight - 2,
						16768512, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			// -----------------
			case SCREEN_HAVE_SUBMITED_SCORE:
				fillScreen(g, 6035459);
				g.setFont(UiConfig.mediumFont);
				drawText(g, "成绩已提交", (UiConfig.screenWidth >> 1), 3, 16768512,
						Graphics.TOP | Graphics.HCENTER);
				paintFrame(g);
				drawText(g, "返回", UiConfig.screenWidth - 2, UiConfig.screenHeight - 2,
						16768512, Graphics.BOTTOM | Graphics.RIGHT);
				g.setFont(UiConfig.smallFont);
				break;
			// -----------------
			default:
				break;
			}
			// Drawn last so the popup box sits over whatever the screen drew.
			if (messageShown) {
				paintMessage(g);
			}
		} catch (Exception e) {
			String pageStep = "paint:" + e.toString();
			String logicStep = "" + debugStep;
			e.printStackTrace();
		}

	}

	/**
	 * Lists every menuItems entry as a vertically centred column of boxes and highlights the one
	 * at cursor with the cycling colour. Entry 1 gets the music state appended.
	 */
	private void paintItemMenu(Graphics g) {
		fillScreen(g, 6035459);// 背景
		g.setFont(UiConfig.smallFont);
		if (menuItems != null) {
			String musicSuffix;
			// Rows are smallFont height plus 5 apart. With a 12 px font and 5 entries the column
			// is 5 * 17 - 5 = 80 px tall, so on a 208 px screen it starts at (208 - 80) / 2 = 64.
			int top = (UiConfig.screenHeight - (menuItems.length * (UiConfig.smallFont.getHeight() + 5) - 5)) / 2;
			for (int i = 0; i < menuItems.length; i++) {
				musicSuffix = "";
				if (i == 1) {
					if (musicOn) {
						musicSuffix = "  开";
					} else {
						musicSuffix = "  关";
					}
				}
				int width = UiConfig.smallFont.stringWidth(menuItems[i] + musicSuffix) + 6;
				drawBox(g, (UiConfig.screenWidth >> 1) - (width >> 1),
						top + i * (UiConfig.smallFont.getHeight() + 5) - 1, width, UiConfig.smallFont.getHeight() + 2, i == cursor);
				drawText(g, menuItems[i] + musicSuffix, (UiConfig.screenWidth >> 1),
						top + i * (UiConfig.smallFont.getHeight() + 5), 16768512, Graphics.TOP
								| Graphics.HCENTER);
			}
		}
		drawText(g, "确定", 5, UiConfig.screenHeight - 5, 16768512, Graphics.BOTTOM | Graphics.LEFT);
		drawText(g, "返回", UiConfig.screenWidth - 5, UiConfig.screenHeight - 5, 16768512,
				Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Draws Layout.visibleLines consecutive wrapped lines from cursor, under a title and frame.
	 * update keeps cursor between 0 and menuItems.length - visibleLines, so every index read here
	 * exists when the list has at least visibleLines entries.
	 */
	private void paintHelp(Graphics g) {
		fillScreen(g, 6035459);
		g.setFont(UiConfig.largeFont);
		drawText(g, "游戏帮助", (UiConfig.screenWidth >> 1), 8, 16768512, Graphics.TOP
				| Graphics.HCENTER);
		paintFrame(g);
		drawText(g, "返回", UiConfig.screenWidth - 2, UiConfig.screenHeight - 2, 16768512,
				Graphics.BOTTOM | Graphics.RIGHT);
		g.setFont(UiConfig.smallFont);
		// Clips the text area so that it ends above the footer line.
		g.setClip(0, 0, UiConfig.screenWidth, UiConfig.screenHeight - (UiConfig.mediumFont.getHeight() + 8));
		int lineHeight = UiConfig.smallFont.getHeight() + 3;
		for (int i = 0; i < Layout.visibleLines; i++) {
			drawText(g, menuItems[cursor + i], 6,
					UiConfig.mediumFont.getHeight() + 14 + i * lineHeight, 16768512, Graphics.TOP
							| Graphics.LEFT);
		}
	}

	private void paintAbout(Graphics g) {
		fillScreen(g, 6035459);
		g.setFont(UiConfig.largeFont);
		drawText(g, "关于我们", (UiConfig.screenWidth >> 1), 5, 16768512, Graphics.TOP
				| Graphics.HCENTER);
		paintFrame(g);
		drawText(g, "返回", UiConfig.screenWidth - 2, UiConfig.screenHeight - 2, 16768512,
				Graphics.BOTTOM | Graphics.RIGHT);
		// The indicator counts scroll positions. With 12 wrapped lines and 5 visible, cursor 0
		// shows 1/8 and the last position, cursor 7, shows 8/8.
		drawText(g, "<<" + (cursor + 1) + "/"
				+ (menuItems.length - Layout.visibleLines + 1) + ">>",
				(UiConfig.screenWidth >> 1), UiConfig.screenHeight - 2, 16768512, Graphics.BOTTOM
						| Graphics.HCENTER);
		g.setFont(UiConfig.smallFont);
		g.setClip(0, 0, UiConfig.screenWidth, UiConfig.screenHeight - (UiConfig.smallFont.getHeight() + 3));
		int lineHeight = UiConfig.smallFont.getHeight() + 4;
		for (int i = 0; i < Layout.visibleLines; i++) {
			drawText(g, menuItems[cursor + i], 6,
					UiConfig.mediumFont.getHeight() + 14 + i * lineHeight, 16768512, Graphics.TOP
							| Graphics.LEFT);
		}
	}

	/**
	 * Draws a rule under the title area and one above the footer. Each rule is a dark line plus a
	 * second line offset by one pixel in the text colour, inset 5 px from the sides.
	 */
	private static void paintFrame(Graphics g) {
		g.setColor(0);
		g.drawLine(5, UiConfig.largeFont.getHeight() + 10, UiConfig.screenWidth - 5, UiConfig.largeFont
				.getHeight() + 10);
		g.drawLine(5, UiConfig.screenHeight - (UiConfig.largeFont.getHeight() + 5),
				UiConfig.screenWidth - 5, UiConfig.screenHeight
						- (UiConfig.largeFont.getHeight() + 5));
		g.setColor(16768512);
		g.drawLine(6, UiConfig.largeFont.getHeight() + 11, UiConfig.screenWidth - 6,
				UiConfig.largeFont.getHeight() + 11);
		g.drawLine(6, UiConfig.screenHeight - (UiConfig.largeFont.getHeight() + 6),
				UiConfig.screenWidth - 6, UiConfig.screenHeight
						- (UiConfig.largeFont.getHeight() + 6));
	}

	/**
	 * Shows a three-row window of level names starting at scrollOffset, with names whose index is
	 * above maxLevel greyed out as locked. It reads menuItems up to scrollOffset + 2. The scroll
	 * rules in update keep that within the 15 names.
	 */
	private void paintLevelList(Graphics g) {
		fillScreen(g, 6035459);
		g.setFont(UiConfig.smallFont);
		if (menuItems != null) {
			int top = (UiConfig.screenHeight - (3 * (UiConfig.smallFont.getHeight() + 10) - 10)) / 2;
			for (int i = 0; i < 3; i++) {
				int itemIndex = scrollOffset + i;
				int width = UiConfig.smallFont.stringWidth(menuItems[itemIndex]) + 6;
				drawBox(g, (UiConfig.screenWidth >> 1) - width / 2,
						top + i * (UiConfig.smallFont.getHeight() + 10) - 3, width, UiConfig.smallFont.getHeight() + 6, itemIndex == cursor);
				int textColor = 16768512;
				if (itemIndex > maxLevel) {
					// 未开启的关卡显示为灰色
					textColor = 8553090;
				}
				drawText(g, menuItems[itemIndex], (UiConfig.screenWidth >> 1),
						top + i * (UiConfig.smallFont.getHeight() + 10), textColor, Graphics.TOP
								| Graphics.HCENTER);
			}
			drawText(g, "确定", 5, UiConfig.screenHeight - 5, 16768512, Graphics.BOTTOM | Graphics.LEFT);
			drawText(g, "返回", UiConfig.screenWidth - 5, UiConfig.screenHeight - 5, 16768512,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * Draws the battle view, or the system menu instead when subMenuOpen is set. The battle view
	 * is painted back to front: map tiles, then enemies, boss and hero ordered by y so that
	 * sprites lower on screen cover higher ones, then floating labels, the pass arrow and the two
	 * bars. Exceptions are caught here, so paint still goes on to the message popup.
	 */
	private void paintGame(Graphics g) {
		try {
			debugStep = 80;

            fillScreen(g, 0);
			if (!subMenuOpen) {

				debugStep = 81;

				// 只画屏幕内可见的地图块
				for (int i = 0; i < scrollMap.tileCount; i++) {
					// Skips tiles whose left edge is at or left of -tileWidth, or at or past the
					// screen width. With 64 px tiles and offsetX -100, tile 0 at -100 is skipped
					// and tile 1 at -36 is drawn.
					if (i * scrollMap.tileWidth + scrollMap.offsetX > -scrollMap.tileWidth
							&& i * scrollMap.tileWidth + scrollMap.offsetX < UiConfig.screenWidth) {
						g.drawImage(scrollMap.tileImage, i * scrollMap.tileWidth + scrollMap.offsetX, 0,
								Graphics.TOP | Graphics.LEFT);
					}
				}

				debugStep = 100;

				// The four enemy loops split enemies by whether their y is below the hero's and
				// below the boss's, so each enemy is drawn in exactly one loop. The boss is drawn
				// by exactly one of its two checks, which interleaves hero and boss at their y
				// positions. Within each loop enemies come out in ascending y because update keeps
				// the array sorted.
				for (int i = 0; i < enemies.length; i++) {
					if (enemies[i].y < hero.getY()
							&& enemies[i].y < boss.y)
						enemies[i].draw(g, scrollMap.offsetX);
				}

				debugStep = 82;

				if (boss.y < hero.getY())
					boss.draw(g, scrollMap.offsetX);

				debugStep = 83;

				for (int i = 0; i < enemies.length; i++) {
					if (enemies[i].y < hero.getY()
							&& enemies[i].y >= boss.y)
						enemies[i].draw(g, scrollMap.offsetX);
				}

				debugStep = 84;

				hero.draw(g, scrollMap.offsetX);
				for (int i = 0; i < enemies.length; i++) {
					if (enemies[i].y >= hero.getY()
							&& enemies[i].y < boss.y)
						enemies[i].draw(g, scrollMap.offsetX);
				}

				debugStep = 85;

				if (boss.y >= hero.getY())
					boss.draw(g, scrollMap.offsetX);

				debugStep = 86;

				for (int i = 0; i < enemies.length; i++) {
					if (enemies[i].y >= hero.getY()
							&& enemies[i].y >= boss.y)
						enemies[i].draw(g, scrollMap.offsetX);
				}

				debugStep = 87;

				// Numeric labels are drawn from the digit strip image and the rest as text in the
				// label's colour. All are shifted by the map offset so they stay over their world
				// position.
				for (int i = 0; i < Stats.list.size(); i++) {
					NumberLabel label = (NumberLabel) (Stats.list.elementAt(i));
					int offsetX = scrollMap.offsetX;
					if (label.numeric) {
						int x = label.x + offsetX;
						int y = label.y;
						if (NumberLabel.digits != null) {
							// 从数字图片中按字符裁出每一位
							char[] chars = label.text.toCharArray();
							// Each digit gets an 8 px cell and a 7 by 10 clip. The strip is
							// shifted left by digit * 7 so only that digit's glyph falls inside
							// the clip. For "22" at x 50, the first clip spans 50 to 56 and the
							// strip is drawn at 50 - 14 = 36.
							for (int k = 0; k < chars.length; k++) {
								g.setClip(x + (k << 3), y, 7, 10);
								g.drawImage(NumberLabel.digits,
										x + (k << 3) - Integer.parseInt("" + chars[k]) * 7,
										y, Graphics.TOP | Graphics.LEFT);
							}
							// Restores the full-screen clip so later drawing is not cut to the
							// last digit cell.
							g.setClip(0, 0, UiConfig.screenWidth, UiConfig.screenHeight);
						} else {
							// The strip is loaded on first need, and a label met before it exists
							// is skipped for that frame.
							NumberLabel.digits = Utils.loadImage("/num.png");
						}
					} else {
						g.setFont(UiConfig.mediumFont);
						drawText(g, label.text, label.x + offsetX, label.y, label.color,
								Graphics.TOP | Graphics.LEFT);
					}
				}

				debugStep = 88;

				// 过关箭头
				if (canPass) {
					// arrowTimer runs from 0 to 20. The arrow shows when arrowTimer % 10 is 6 to
					// 9, so it blinks twice per 21-frame cycle and is visible for 8 of those
					// frames.
					arrowTimer++;
					if (arrowTimer > 20) {
						arrowTimer = 0;
					}
					if (arrowTimer % 10 > 5) {
						{
							g.setFont(UiConfig.mediumFont);
							drawText(g, "-->>", (UiConfig.screenWidth - 10), (UiConfig.screenHeight >> 1),
									16776960, Graphics.TOP | Graphics.RIGHT);
						}
					}
				}

				debugStep = 89;

                int bar1Y = UiConfig.screenHeight - 18;
                // On a 176 px screen bar1W = 176 - 25*3 = 101 and bar2W = 176 - 22*3 = 110. Each
                // fill is scaled to the inner width (bar width minus 2). Stats.maxLife and
                // Stats.maxExperience must be non-zero, and a width of zero or less draws nothing.
                int bar1W = UiConfig.screenWidth - (UiConfig.screenWidth / 7) * 3;
                int bar1X = 0;
                int bar2X = 0;
				int bar2Y = UiConfig.screenHeight - 6;
                int bar2W = UiConfig.screenWidth - (UiConfig.screenWidth / 8) * 3;

                debugStep = 90;

				g.setColor(0);
				g.fillRect(2, bar1Y, bar1W, 5);
				g.fillRect(2, bar2Y, bar2W, 5);

				g.setColor(16777215);
				g.fillRect(3, bar1Y + 1, bar1W - 2, 3);
				g.fillRect(3, bar2Y + 1, bar2W - 2, 3);

                g.setColor(16711680);
                g.fillRect(3, bar1Y + 1, (Stats.life * (bar1W - 2)) / Stats.maxLife, 3);

                debugStep = 91;

                g.setColor(65280);
                // Stats.experience is reduced by Stats.maxExperience whenever it reaches it, so
                // after update() this fill stays below full width.
                g.fillRect(3, bar2Y + 1, (Stats.experience * (bar2W - 2)) / Stats.maxExperience, 3);

				g.setFont(UiConfig.smallFont);
				drawText(g, "系统", UiConfig.screenWidth - 2, UiConfig.screenHeight - 4,
						16768512, Graphics.BOTTOM | Graphics.RIGHT);

                debugStep = 92;
            }

			// The system menu uses the same layout as paintItemMenu, drawn over a cleared screen.
			if (subMenuOpen) {

				debugStep = 93;

                fillScreen(g, 6035459);
				g.setFont(UiConfig.smallFont);
				if (menuItems != null) {
					debugStep = 91;
					String musicSuffix;
					int top = (UiConfig.screenHeight - (menuItems.length * (UiConfig.smallFont.getHeight() + 5) - 5)) / 2;
					for (int i = 0; i < menuItems.length; i++) {
						musicSuffix = "";
						if (i == 1) {
							if (musicOn) {
								musicSuffix = "  开";
							} else {
								musicSuffix = "  关";
							}
						}

						int width = UiConfig.smallFont.stringWidth(menuItems[i] + musicSuffix) + 6;
						drawBox(g, (UiConfig.screenWidth >> 1) - (width >> 1),
								top + i * (UiConfig.smallFont.getHeight() + 5) - 1, width, UiConfig.smallFont.getHeight() + 2, i == cursor);
						drawText(g, menuItems[i] + musicSuffix,
								(UiConfig.screenWidth >> 1), top + i * (UiConfig.smallFont.getHeight() + 5),
								16768512, Graphics.TOP | Graphics.HCENTER);

						debugStep = 95;
					}

					debugStep = 96;
				}
				drawText(g, "确定", 5, UiConfig.screenHeight - 5, 16768512,
						Graphics.BOTTOM | Graphics.LEFT);
				drawText(g, "返回", UiConfig.screenWidth - 5, UiConfig.screenHeight - 5,
						16768512, Graphics.BOTTOM | Graphics.RIGHT);
			}

			debugStep = 97;

		} catch (Exception e) {
			String pageStep = "paint:" + e.toString();
			String logicStep = "" + debugStep;
			e.printStackTrace();
		}
	}

	/**
	 * Reads the boolean in record 1 of the flag store, creating the store if it is absent. Returns
	 * false for an empty store, for a null record, or when an exception is thrown before the flag
	 * is read.
	 */
	private static boolean readSaveFlag() {
        boolean accessible = false;
        try {
            RecordStore rs = RecordStore.openRecordStore("RMS_HAVE", true);
            if (rs.getNumRecords() == 0) {
                rs.closeRecordStore();
                return false;
            }
            byte[] data = rs.getRecord(1);
            if (data == null) {
                rs.closeRecordStore();
                return false;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            accessible = dis.readBoolean();
            bais.close();
            dis.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accessible;
    }

	/**
	 * Keeps one record in "RMS_HAVE": it overwrites record 1 when present, otherwise adds it as
	 * the store's first record, which RMS numbers 1. Returns false when it could not be written.
	 */
	private static boolean writeSaveFlag(boolean value) {
        try {
            RecordStore rs = RecordStore.openRecordStore("RMS_HAVE", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(true);
            dos.flush();
            byte[] data = baos.toByteArray();
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            baos.close();
            dos.close();
            rs.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

	/**
	 * Record 1 of "sanguo_40" holds three big-endian ints, 12 bytes: maxLevel, Stats.scale,
	 * Stats.experience. The flag is written only after this record, so it never claims a save that
	 * was not stored. Returns false when the record or the flag could not be written.
	 */
	private boolean saveGame() {
        try {
            // Opens without creating. A missing store, or a store without record 1, throws, and
            // the catch block then creates the store and appends the record. The appended record
            // becomes record 1 when the store was empty.
            RecordStore rs = RecordStore.openRecordStore("sanguo_40", false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(maxLevel);
			dos.writeInt(Stats.scale);
			dos.writeInt(Stats.experience);
			byte[] data = baos.toByteArray();
			rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
            return writeSaveFlag(true);
        } catch (Exception e) {
            try {
                RecordStore rs = RecordStore.openRecordStore("sanguo_40", true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(maxLevel);
				dos.writeInt(Stats.scale);
				dos.writeInt(Stats.experience);
				byte[] data = baos.toByteArray();
				rs.addRecord(data, 0, data.length);
				rs.closeRecordStore();
                return writeSaveFlag(true);
            } catch (Exception e2) {
                return false;
            }
        }
    }

	/**
	 * Advances one frame. While active and not paused, it runs the current screen's preparation
	 * pass and returns. Otherwise a shown message takes all input, and failing that, the screen's
	 * input and game logic run. Because the pause check comes first, a preparation pass
	 * interrupted by pause() carries on once SCREEN_PAUSED returns to lastScreen.
	 */
	public final void update(int keyState) {
		try {
			if ((screen != SCREEN_PAUSED) && active) {
				try {
					debugStep = 17;

					if (loading) {
						// Counts only in loading passes. A plain enterMenu pass leaves frameCount
						// at 0 and deactivates after one update.
						frameCount++;
					}
					debugStep = 18;
					switch (screen) {
					case SCREEN_LOGO:
						// askImage is reloaded on every LOGO preparation pass, including the one
						// that enterMenu starts after the prompt is answered.
						askImage = Utils.loadImage("/soundAsk.png");
						if (logoImages == null) {
							logoImages = new Image[5];// logo图片数量
						}
						for (int i = 0; i < logoImages.length; i++) {
							if (logoImages[i] == null) {
								logoImages[i] = Utils
										.loadImage("/logo_" + i + ".png");
							}
						}
						// The pass that the right soft key requests keeps its timer past the prompt.
						if (!actionLatched) {
							animTimer = 0;
						}
						break;
					// -----------------
                    case SCREEN_ASK_SOUND:
						if (bgImages == null) {
							bgImages = new Image[2];
							if (bgImages[0] == null) {
								for (int i = 0; i < bgImages.length; i++) {
									bgImages[i] = Utils.loadImage("/bg" + i
											+ ".png");
								}
							}
						}
						if (musicIcon == null) {
							musicIcon = Utils.loadImage("/soundAsk.png");
						}
						if (menuBackground == null) {
							menuBackground = Utils.loadImage("/t16.png");
						}
						if (menuItems == null) {
							menuItems = new String[] { "开始游戏", //
									"继续游戏", //
									"游戏帮助", //
									"关于我们", //
									"音乐", "退出游戏" };
						}
						cursor = 0;
						break;
					// -----------------
					case SCREEN_MENU:
						if (menuBackground == null) {
							menuBackground = Utils.loadImage("/t16.png");
						}

						// The cursor cases of the main menu in update index this seven-entry list:
						// 0 start, 1 continue, 2 more games, 3 help, 4 about, 5 music, 6 quit.
						if (menuItems == null) {
							menuItems = new String[] { "开始游戏", //
									"继续游戏", //
									"更多游戏", //
									"游戏帮助", //
									"关于我们", //
									"音乐", "退出游戏" };
						}
						cursor = 0;
						break;
					// -----------------
                    case SCREEN_HELP:
						if (menuItems == null) {
							// Wraps to the screen width minus 20 px. paintHelp then scrolls the
							// resulting lines.
							menuItems = wrapText(
									"【操作方法】\n-----战役中-----\n方向键、键盘2468：移动\n导航中键\n5键：攻击\n右软键开启系统菜单\n-----界面中-----\n中键和数字5确定\n左软键确认\n右软键返回菜单  ",
									UiConfig.smallFont, UiConfig.screenWidth - 20);
						}
						cursor = 0;
						break;
					// -----------------
                    case SCREEN_ABOUT:
						if (menuItems == null) {
							menuItems = wrapText(
									"开发商：\n示例发行商\n客服电话：\n000-00000000\nemail：\nservice@publisher.example\n样例工作室为大话天庭游戏的软件著作权人。样例工作室授权示例发行商在中国大陆从事本游戏的商业运营。示例发行商同时负责处理本游戏运营的相关客户服务及技术支持。\n",
									UiConfig.smallFont, UiConfig.screenWidth - 20);
						}
						cursor = 0;
						break;
					// -----------------
                    case SCREEN_SELECT_LEVEL:
						debugStep = 19;
						if (menuItems == null) {
							menuItems = new String[] { "初战天宫", "牛妖之乱",
									"铁扇公主之乱", "牛魔王之乱",
									"判官之乱", "马面之乱",
									"夜叉之乱", "阎王之乱",
									"火神之乱", "水神之乱",
									"太上老君之乱", "哮天犬之乱",
									"孙悟空之乱", "王母之乱",
									"众神之乱" };
						}
						debugStep = 20;
						cursor = 0;
						scrollOffset = 0;

						debugStep = 21;
						break;
					// -----------------
					case SCREEN_GAME:

						debugStep = 22;

						// The game loading pass spreads its work over frames. Frame 0 clears
						// floating labels, frame 1 resets the arrow, menu and pass flags, and
						// frame 2 resets waveCount. Frame 20 creates the hero and frame 40 the
						// map. From frame 60 it creates the enemy array and then one enemy per
						// frame. Frame 80 creates the boss. Each creation returns early, which
						// also skips the end-of-pass check for that frame.
						if (frameCount == 0) {
							Stats.list.removeAllElements();
						}

						debugStep = 23;

						if (frameCount == 1) {
							arrowTimer = 0;
							subMenuOpen = false;
							canPass = false;
						}

						debugStep = 24;

						if (frameCount == 2) {

							debugStep = 25;

							waveCount = 0;
						}

						debugStep = 26;

						// 分帧创建游戏对象，每帧最多创建一个
						if (frameCount == 20) {
							debugStep = 27;
							// Checked only at exactly frame 20. A hero left from an earlier level
							// is kept.
							if (hero == null) {
								hero = new Game(0); // 创建人物
								return;
							}

							debugStep = 28;
						}

						if (frameCount == 40) {

							debugStep = 29;
							if (scrollMap == null) {

								debugStep = 31;

								scrollMap = new MapView(); // 创建地图

								debugStep = 32;

								return;
							}
						}

						debugStep = 33;

						if (frameCount >= 60) {
							debugStep = 34;
							if (enemies == null) {

								debugStep = 35;

								// Each Tank, and later the boss, receives hero, which frame 20
								// created earlier in the same pass.
								enemies = new Tank[5]; // 创建敌兵
								return;
							}

							debugStep = 36;

							for (int i = 0; i < enemies.length; i++) {
								debugStep = 37;
								if (enemies[i] == null) {
									enemies[i] = new Tank(hero);
									return;
								}
							}
						}

						debugStep = 38;

						if (frameCount == 80) {

							debugStep = 39;
							if (boss == null) {
								debugStep = 40;
								boss = new Soldier(hero); // 创建首领
								return;
							}
						}

						debugStep = 41;

						break;
					case SCREEN_ITEMS:
						// Index order here is what the SCREEN_ITEMS cases in update use: 0
						// continue, 1 music, 2 save, 3 help, 4 main menu.
						if (menuItems == null) {
							menuItems = new String[] { "继续游戏", //
									"音乐", "保存游戏", "游戏帮助",
									"回主菜单" };
						}
						cursor = 0;
						break;
					// -----------------
					case SCREEN_FINISH_GAME:
						if (menuItems == null) {
							menuItems = wrapText("恭喜你!通关\n",
									UiConfig.smallFont, UiConfig.screenWidth - 20);
						}
						cursor = 0;
						break;
					default:
						break;

					}

					// A non-loading pass ends after this single update. A loading pass ends once
					// frameCount reaches loadTarget, 100 updates after startLoading.
					if (!loading) {
						deactivate();
						return;
					}

					if (frameCount >= loadTarget) {
						deactivate();
					}
				} catch (Exception e) {
					String pageStep = "logic: " + debugStep + " | "
							+ e.toString();
					e.printStackTrace();
				}

				return;
			}
			// A popup message blocks all screen input. It closes on fire or by itself after 20
			// frames.
			if (messageShown) {// 显示提示
				messageTimer++;
				if (messageTimer >= 20) {
					hideMessage();
				}

				if (UiConfig.isFire(keyState)) {
					GameCanvas.clearKeys();
					hideMessage();
				}

				return;
			}

			switch (screen) {
			// -----------------
            case SCREEN_LOGO:
				// Before the prompt is answered, the soft keys choose music on or off. Either
				// answer latches and jumps animTimer to 20, skipping the prompt frames. Soft right
				// also calls enterMenu, which reruns the LOGO preparation pass once.
				if (!actionLatched) {
					if (UiConfig.isSoftRight(keyState)) {
						System.out.println("Global.Fire()");
						GameCanvas.clearKeys();
						musicOn = true;// 开启音乐
						enterMenu();
						actionLatched = true;
						animTimer = 20;
					} else if (UiConfig.isSoftLeft(keyState)) {
						System.out.println("Global.Cancel()");
						musicOn = false;
						stopMusic();
						actionLatched = true;
						animTimer = 20;
					}
				} else {
					animTimer++;
				}
				// At 80 the logo images are released and the main menu starts. If music is on, it
				// restarts from a fresh player.
				if (animTimer >= 80) {// 等待logo显示
					animTimer = 0;
					for (int i = 0; i < logoImages.length; i++) {
						logoImages[i] = null;
					}
					logoImages = null;
					enterMenu();
					if (musicOn) {
						stopMusic();
						playMusic();
					}
					screen = SCREEN_MENU;
					break;
				}
				break;
			// -----------------
            case SCREEN_ASK_SOUND:
				// Both answers go straight to the main menu. Only soft right turns music on.
				if (UiConfig.isSoftRight(keyState)) {
					GameCanvas.clearKeys();
					musicOn = true;// 开启音乐
					enterMenu();
					screen = SCREEN_MENU;
					break;
				} else if (UiConfig.isSoftLeft(keyState)) {
					GameCanvas.clearKeys();
					musicOn = false;
					stopMusic();
					enterMenu();
					screen = SCREEN_MENU;
					break;
				}
				break;
			// -----------------
            case SCREEN_MENU:
				// Music follows musicOn on every frame of the main menu. playMusic starts the
				// player only when it is not already started, and stopMusic does nothing once the
				// player is gone.
				if (musicOn) {
					playMusic();
				} else {
					stopMusic();
				}
				if (UiConfig.isFireOrSoftRight(keyState)) {
					GameCanvas.clearKeys();
					switch (cursor) {
					// Starting anew resets passCount and sets maxLevel to 0, which locks every
					// level after the first. A hero left from an earlier game is revived and
					// respawned.
					case 0:
						menuItems = null;
						enterMenu();
						screen = SCREEN_SELECT_LEVEL;
						passCount = 0;
						maxLevel = 0;
						if (hero != null) {
							hero.dead = false;
							hero.respawn();
						}
						break;
					case 1:
						if (hero != null) {
							hero.respawn();
							hero.dead = false;
							System.out.println("go........");
						}
						// Continue needs the flag store to report a save. Then maxLevel,
						// Stats.scale and Stats.experience are read from record 1 of the save
						// store before the level list opens.
						hasSave = readSaveFlag();
						if (hasSave) {
							try {
								RecordStore rs = RecordStore
										.openRecordStore("sanguo_40", false);
								ByteArrayInputStream bais = new ByteArrayInputStream(
										rs.getRecord(1));
								DataInputStream dis = new DataInputStream(bais);
								// Read order must match saveGame(): maxLevel, Stats.scale,
								// Stats.experience.
								maxLevel = dis.readInt();
								Stats.scale =  dis.readInt();
								Stats.experience =  dis.readInt();
								rs.closeRecordStore();
								Stats.reset();
							} catch (Exception e) {
								// A missing or unreadable record is replaced with defaults (level
								// 0, scale 1, experience 0), and play continues from those.
								try {
									RecordStore rs = RecordStore
											.openRecordStore("sanguo_40", true);
									maxLevel = 0;
									Stats.scale =  1;
									Stats.experience =  0;
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									DataOutputStream dos = new DataOutputStream(baos);
									dos.writeInt(maxLevel);
									dos.writeInt(Stats.scale);
									dos.writeInt(Stats.experience);
									byte[] data = baos.toByteArray();
									rs.addRecord(data, 0, data.length);
									rs.closeRecordStore();
								} catch (Exception e2) {
								}
							}
							menuItems = null;
							enterMenu();
							screen = SCREEN_SELECT_LEVEL;
						} else {
							// Without a save, the continue entry only shows a message and stays on
							// the menu.
							showMessage(new String[] {"无记录!"});
						}
						break;
					case 2:
						screen = SCREEN_MORE_GAME;
						break;
					case 3:
						// Help and about release the menu background and list, and their own
						// preparation passes load the wrapped text. Coming back through enterMenu
						// lets the menu pass reload both.
						menuBackground = null;// 释放对象
						menuItems = null;
						enterMenu();
						returnScreen = screen;
						screen = SCREEN_HELP;
						break;
					case 4:
						menuBackground = null;// 释放对象
						menuItems = null;
						enterMenu();
						returnScreen = screen;
						screen = SCREEN_ABOUT;
						break;
					case 5:
						musicOn = !musicOn;
						if (musicOn) {
							playMusic();
						} else {
							stopMusic();
						}
						break;
					case 6: {
						screen = SCREEN_CONFIRM_QUIT;
						break;
					}
					default:
						break;
					}
					break;
				} else if (UiConfig.isLeft(keyState)) {
					GameCanvas.clearKeys();
					// Adding length before the modulo keeps the result non-negative. With 7
					// entries, left from entry 0 gives (0 - 1 + 7) % 7 = 6.
					cursor = (cursor - 1 + menuItems.length) % menuItems.length;
					break;
				} else if (UiConfig.isRight(keyState)) {
					GameCanvas.clearKeys();
					cursor = (cursor + 1 + menuItems.length) % menuItems.length;
					break;
				}
				break;

			case SCREEN_MORE_GAME:
				if (UiConfig.isSoftRight(keyState)) {
					try {
						// Soft right asks the platform to open the more-games page and then quits.
						// A failure is printed and the screen stays.
						MainLet.instance.platformRequest("http://games.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID");
						MainLet.quitApp();
					} catch (Exception e) {
						System.out
								.println("caseScreen_MoreGame === " + e);

					}
					break;
				} else if (UiConfig.isSoftLeft(keyState)) {

					screen = SCREEN_MENU;
					break;
				}
				break;
			// -----------------
            case SCREEN_HELP:
				// Scrolls one line per press, clamped between 0 and menuItems.length -
				// Layout.visibleLines, the last position at which paintHelp still fills every
				// visible row.
				if (UiConfig.isUp(keyState) || UiConfig.isLeft(keyState)) {
					GameCanvas.clearKeys();
					cursor--;
					if (cursor < 0) {
						cursor = 0;
						break;
					}

				} else if (UiConfig.isDown(keyState) || UiConfig.isRight(keyState)) {
					GameCanvas.clearKeys();
					cursor++;
					if (cursor + Layout.visibleLines > menuItems.length) {
						cursor = menuItems.length - Layout.visibleLines;
						break;
					}

				} else if (UiConfig.isSoftLeft(keyState)) {
					GameCanvas.clearKeys();
					menuItems = null;// 释放对象
					// Going back to the game skips enterMenu, so no SCREEN_GAME pass runs; such a
					// pass would clear the floating labels at frame 0. The game's system menu is
					// still open and rebuilds its entries.
					if (returnScreen != SCREEN_GAME) {
						enterMenu();// 进入状态
					}
					screen = returnScreen;
					break;
				}
				break;
			// -----------------
            case SCREEN_ABOUT:
				if (UiConfig.isUp(keyState) || UiConfig.isLeft(keyState)) {
					GameCanvas.clearKeys();
					cursor--;
					if (cursor < 0) {
						cursor = 0;
						break;
					}

				} else if (UiConfig.isDown(keyState) || UiConfig.isRight(keyState)) {
					GameCanvas.clearKeys();
					cursor++;
					if (cursor + Layout.visibleLines > menuItems.length) {
						cursor = menuItems.length - Layout.visibleLines;
						break;
					}

				} else if (UiConfig.isSoftLeft(keyState)) {
					GameCanvas.clearKeys();
					menuItems = null;// 释放对象
					// Same return rule as on the help screen.
					if (returnScreen != SCREEN_GAME) {
						enterMenu();// 进入状态
					}
					screen = returnScreen;
					break;
				}
				break;
			// -----------------
            case SCREEN_CONFIRM_QUIT:
				if (UiConfig.isSoftRight(keyState)) {
					GameCanvas.clearKeys();
					MainLet.quitApp();
					break;
				} else if (UiConfig.isSoftLeft(keyState)) {
					screen = SCREEN_MENU;
					break;
				}
				break;
			// -----------------
            case SCREEN_SELECT_LEVEL:
				// Fire or soft right starts the selected level only if it is unlocked, meaning its
				// index is at most maxLevel.
				if (UiConfig.isFire(keyState) || UiConfig.isSoftRight(keyState)) {
					GameCanvas.clearKeys();
					resetFade();
					if (cursor > maxLevel)// 级别
					{
						showMessage(new String[] {"关卡未开启!",
												  "不能进入!"});
						// The lock message ends this update before the level or screen changes.
						return;
					}
					// 释放对象
					if (menuBackground != null) {
						menuBackground = null;
					}
					if (menuItems != null) {
						menuItems = null;
					}
					// level keeps the choice after menuItems is released. The game screen rebuilds
					// menuItems only when its system menu opens.
					level = cursor;
					startLoading();
					screen = SCREEN_GAME;

				} else if (UiConfig.isUp(keyState)) {
					GameCanvas.clearKeys();
					resetFade();
					if (cursor > 0) {
						cursor--;
					}
					// Moving up shifts the window back only once cursor is below length - 3. From
					// cursor 12 with the window at 12, moving to 11 makes the window rows 11 to
					// 13.
					if (cursor < menuItems.length - 3
							&& scrollOffset > 0) {
						scrollOffset--;
					}
				} else if (UiConfig.isDown(keyState)) {
					GameCanvas.clearKeys();
					resetFade();
					if (cursor < menuItems.length - 1) {
						cursor++;
					}
					// With 15 names, moving down to cursor 3 shifts scrollOffset to 1. It stops at
					// 12, so rows 12 to 14 show.
					if (cursor > 2
							&& scrollOffset < menuItems.length - 3) {
						scrollOffset++;
					}
				} else if (UiConfig.isSoftLeft(keyState)) {
					GameCanvas.clearKeys();
					resetFade();
					menuItems = null;// 释放对象
					enterMenu();// 进入状态
					screen = SCREEN_MENU;
				}
				break;
			// -----------------
            case SCREEN_GAME:
				// While the system menu is open, battle logic is frozen and only menu keys are
				// handled. The list is rebuilt here when a help visit or a save left it null.
				if (subMenuOpen) {
					if (menuItems == null) {
						menuItems = new String[] { "继续游戏", //
								"音乐", "游戏帮助", "保存游戏", "回主菜单" };
					}

					if (UiConfig.isFire(keyState) || UiConfig.isSoftRight(keyState)) {
						GameCanvas.clearKeys();
						resetFade();

						// The order matches the list above: 0 resume, 1 music, 2 help, 3 save, 4
						// quit confirmation.
						switch (cursor) {
						case 0:
							menuItems = null;
							subMenuOpen = false;
							break;
						case 1:
							musicOn = !musicOn;
							if (musicOn) {
								playMusic();
							} else {
								stopMusic();
							}
							break;
						case 2:
							menuItems = null;// 释放对象
							returnScreen = screen;
							enterMenu();
							screen = SCREEN_HELP;
							break;
						case 3:
							menuItems = null;
							// Shows the save result as a popup message over the system menu.
							showMessage(new String[] {saveGame() ? "存储成功!" : "存储失败!"});
							break;
						case 4:
							// quitFromItems false makes SCREEN_ITEMS_SAVE return to the game on
							// cancel and reset maxLevel on confirm.
							quitFromItems = false;
							screen = SCREEN_ITEMS_SAVE;
							break;
						default:
							break;
						}
						break;
					} else if (UiConfig.isUp(keyState)) {
						GameCanvas.clearKeys();
						cursor = (cursor - 1 + menuItems.length)
								% menuItems.length;
						resetFade();
						break;
					} else if (UiConfig.isDown(keyState)) {
						GameCanvas.clearKeys();
						cursor = (cursor + 1 + menuItems.length)
								% menuItems.length;
						resetFade();
						break;
					} else if (UiConfig.isSoftLeft(keyState)) {
						GameCanvas.clearKeys();
						resetFade();
						menuItems = null;
						subMenuOpen = false;
						break;
					}
					break;
				}
				// Soft left during battle opens the system menu with its cursor on the first
				// entry.
				if (UiConfig.isSoftLeft(keyState)) {
					GameCanvas.clearKeys();
					menuItems = new String[] { "继续游戏", "音乐", "游戏帮助", "保存游戏",
							"回主菜单" };
					cursor = 0;
					subMenuOpen = true;
					break;
				}
				// A hero death resets maxLevel to 0 and shows the game-over screen after a loading
				// pass, so unlocked levels then remain only in the save store.
				if (hero.dead) {
					maxLevel = 0;
					startLoading();
					System.out.println("hero.isDead........." + hero.dead);
					screen = SCREEN_GAME_OVER;
					break;
				}

				debugStep = 1;

				// Damage labels float up one pixel per frame and are dropped once frame reaches
				// lifetime.
				for (int i = 0; i < Stats.list.size(); i++) {
					NumberLabel t = (NumberLabel) (Stats.list
							.elementAt(i));
					t.frame++;
					t.y--;
					if (t.frame >= t.lifetime) {
						Stats.list.removeElement(t);
						// Stepping i back after removeElement keeps the next label, which has
						// shifted into slot i, from being skipped.
						i--;
					}
				}

				debugStep = 2;

				// The hero moves and attacks first, so the enemy and boss steps below see this
				// frame's hero position and animation.
				hero.update(keyState, enemies, boss);

				// Stays true only if every enemy is dead after its update this frame.
				boolean enemyDead = true;

				debugStep = 3;

				// 逐个更新敌兵，并按 y 坐标排序以决定绘制顺序
				for (int j = 0; j < enemies.length; j++) {
					Tank enemy = enemies[j];
					if (!enemy.dead) {
						// Walks toward its target: first within ±20 on x, then within -10/+5 on y.
						// Once in range it stops and switches to state 1, its attack. facing picks
						// the animation row base: 0 when moving right, 4 when moving left.
						if (enemy.state == 0) {
							int targetX = enemy.hero.getX();
							int targetY = enemy.hero.getY();
							if (targetX - 20 > enemy.x) {
								enemy.x += enemy.speed;
								enemy.state = 0;
								enemy.active = true;
								enemy.facing = 0;
							} else if (targetX + 20 < enemy.x) {
								enemy.x -= enemy.speed;
								enemy.state = 0;
								enemy.active = true;
								enemy.facing = 4;
							} else if (targetY - 10 > enemy.y) {
								enemy.y += enemy.speed;
								enemy.state = 0;
								enemy.active = true;
							} else if (targetY + 5 < enemy.y) {
								enemy.y -= enemy.speed;
								enemy.state = 0;
								enemy.active = true;
							} else {
								enemy.state = 0;
								enemy.active = false;
							}
							if (!enemy.active) {
								enemy.state = 1;
							}
						}
						// In state 0 the row is facing, or facing + 1 when the enemy moved this
						// frame. States 1 and 2 use facing + 2 and facing + 3, and state 3 uses
						// row 8 whatever the facing.
						switch (enemy.state) {
						case 0:
							if (enemy.active) {
								enemy.anim.update(enemy.facing + 1, -1);
							} else {
								enemy.anim.update(enemy.facing, -1);
							}
							break;
						case 1:
							enemy.anim.update(enemy.facing + 2, 1);
							break;
						case 2:
							enemy.anim.update(enemy.facing + 3, 1);
							break;
						case 3:
							enemy.anim.update(8, 1);
							break;
						default:
							break;
						}
						// The states after 0 move on only when their animation has stopped. From 2
						// it goes to 3 once life is used up, otherwise back to 0. From 3 it
						// goes to dead, and that adds its experience to Stats.experience.
						if (enemy.anim.isStopped()) {
							if (enemy.state == 1) {
								enemy.state = 0;
							} else if (enemy.state == 2) {
								if (enemy.life <= 0) {
									enemy.state = 3;
								} else {
									enemy.state = 0;
								}
							} else if (enemy.state == 3) {
								enemy.dead = true;
								Stats.experience =  Stats.experience + enemy.experience;
							}
						}
						// Hits are tested only in state 1. The type 1 test runs only when the type 3
						// test fails, and only it also calls lockAnim and stopAttack.
						if (enemy.state == 1) {
							if (Animator.collidesOfType(
									enemy.anim
											.getCurrentFrame()
											.getHitBoxes(),
									enemy.x,
									enemy.y,
									enemy.hero.getAnimator()
											.getCurrentFrame()
											.getHitBoxes(),
									enemy.hero.getX(),
									enemy.hero.getY(), 3)) {
								// Each hit adds 5 coins, capped at Stats.maxCoins.
								Stats.coins =  Stats.coins + 5;
								if (Stats.coins >= Stats.maxCoins) {
									Stats.coins =  Stats.maxCoins;
								}
								// Damage is never below 1. With attack 30 and defence 8 it is 22;
								// with defence 30 or more it is 1.
								int dmg = enemy.attack
										- Stats.defence > 0 ? enemy.attack
										- Stats.defence : 1;
								Stats.life =  Stats.life
										- dmg;
								Stats.list.addElement(new NumberLabel(
										"" + dmg, 16711680,
										enemy.hero.getX(),
										enemy.hero.getY()
												- enemy.hero
														.getAnimator()
														.getCurrentFrame()
														.getSize().height,
										true));
								if (enemy.hero.isHit()) {
									enemy.hero.onHit();
								}
							} else if (Animator
									.collides(
											enemy.anim
													.getCurrentFrame()
													.getHitBoxes(),
											enemy.x,
											enemy.y,
											enemy.hero.getAnimator()
													.getCurrentFrame()
													.getHitBoxes(),
											enemy.hero.getX(),
											enemy.hero.getY())) {
								Stats.coins =  Stats.coins + 5;
								if (Stats.coins >= Stats.maxCoins) {
									Stats.coins =  Stats.maxCoins;
								}
								int dmg = enemy.attack
										- Stats.defence > 0 ? enemy.attack
										- Stats.defence : 1;
								Stats.life =  Stats.life
										- dmg;
								Stats.list.addElement(new NumberLabel(
										"" + dmg, 16711680,
										enemy.hero.getX(),
										enemy.hero.getY()
												- enemy.hero
														.getAnimator()
														.getCurrentFrame()
														.getSize().height,
										true));
								if (enemy.hero.isHit()) {
									enemy.hero.lockAnim();
									enemy.hero.stopAttack();
									enemy.hero.onHit();
								}
							}
						}
					}
					// Read through enemies[j] before the sort below, so it is still the enemy just
					// updated.
					if (!enemies[j].dead) {
						enemyDead = false;
					}
					// After entry j is handled, it is swapped back past every earlier, already
					// handled entry that has a larger y, so no entry is handled twice or skipped.
					// paintGame relies on this ascending order.
					for (int k = j; k > 0; k--) {
						if (enemies[k - 1].y > enemies[k].y) {
							Tank temp = enemies[k - 1];
							enemies[k - 1] = enemies[k];
							enemies[k] = temp;
						}
					}
				}

				debugStep = 4;

				// The boss follows the same approach rule as the enemies but faces 0 or 5. When in
				// range it picks one of two attacks.
				if (!boss.dead) {
					if (boss.state == 0) {
						int targetX = boss.hero.getX();
						int targetY = boss.hero.getY();
						if (targetX - 20 > boss.x) {
							boss.x += boss.speed;
							boss.state = 0;
							boss.active = true;
							boss.facing = 0;
						} else if (targetX + 20 < boss.x) {
							boss.x -= boss.speed;
							boss.state = 0;
							boss.active = true;
							boss.facing = 5;
						} else if (targetY - 10 > boss.y) {
							boss.y += boss.speed;
							boss.state = 0;
							boss.active = true;
						} else if (targetY + 5 < boss.y) {
							boss.y -= boss.speed;
							boss.state = 0;
							boss.active = true;
						} else {
							boss.state = 0;
							boss.active = false;
						}
						if (!boss.active) {
							// 随机选择两种攻击之一
							int r = Math.abs(Utils.random.nextInt()) % 100;
							if (r > 50) {
								boss.state = 1;
							} else {
								boss.state = 2;
							}
						}
					}
					// In the moving state the row is facing, or facing + 1 when the boss moved.
					// Attack 1 uses facing + 2 and attack 2 uses facing + 4. States 3 and 4 share
					// facing + 3.
					switch (boss.state) {
					case 0:
						if (boss.active) {
							boss.anim.update(boss.facing + 1, -1);
						} else {
							boss.anim.update(boss.facing, -1);
						}
						break;
					case 1:
						boss.anim.update(boss.facing + 2, 1);
						break;
					case 2:
						boss.anim.update(boss.facing + 4, 1);
						break;
					case 3:
						boss.anim.update(boss.facing + 3, 1);
						break;
					case 4:
						boss.anim.update(boss.facing + 3, 1);
						break;
					default:
						break;
					}
					// As with the enemies, states other than 0 move on when their animation stops.
					// Both attacks return to 0, state 3 goes to 4 once life is used up and
					// otherwise to 0, and state 4 marks the boss dead and adds its experience.
					if (boss.anim.isStopped()) {
						if (boss.state == 1) {
							boss.state = 0;
						} else if (boss.state == 2) {
							boss.state = 0;
						} else if (boss.state == 3) {
							if (boss.life <= 0) {
								boss.state = 4;
							} else {
								boss.state = 0;
							}
						} else if (boss.state == 4) {
							boss.dead = true;
							Stats.experience =  Stats.experience + boss.experience;
						}
					}
					// Either attack can hit, and coins and damage follow the enemy rules. A hit
					// the hero reports also pushes the hero back with knockback in the boss's
					// facing.
					if (boss.state == 1 || boss.state == 2) {
						if (Animator.collidesOfType(
								boss.anim.getCurrentFrame().getHitBoxes(),
								boss.x, boss.y,
								boss.hero.getAnimator()
										.getCurrentFrame().getHitBoxes(),
								boss.hero.getX(), boss.hero.getY(), 3)) {
							Stats.coins =  Stats.coins + 5;
							if (Stats.coins >= Stats.maxCoins) {
								Stats.coins =  Stats.maxCoins;
							}
							int dmg = boss.attack - Stats.defence > 0 ? boss.attack
									- Stats.defence
									: 1;
							Stats.life =  Stats.life
									- dmg;
							Stats.list.addElement(new NumberLabel(
									"" + dmg, 16711680,
									boss.hero.getX(), boss.hero.getY()
											- boss.hero.getAnimator()
													.getCurrentFrame()
													.getSize().height, true));
							if (boss.hero.isHit()) {
								boss.hero.knockback(boss.facing);
								boss.hero.onHit();
							}
						} else if (Animator.collides(boss.anim
								.getCurrentFrame().getHitBoxes(), boss.x,
								boss.y, boss.hero.getAnimator()
										.getCurrentFrame().getHitBoxes(),
								boss.hero.getX(), boss.hero.getY())) {
							Stats.coins =  Stats.coins + 5;
							if (Stats.coins >= Stats.maxCoins) {
								Stats.coins =  Stats.maxCoins;
							}
							int dmg = boss.attack - Stats.defence > 0 ? boss.attack
									- Stats.defence
									: 1;
							Stats.life =  Stats.life
									- dmg;
							Stats.list.addElement(new NumberLabel(
									"" + dmg, 16711680,
									boss.hero.getX(), boss.hero.getY()
											- boss.hero.getAnimator()
													.getCurrentFrame()
													.getSize().height, true));
							if (boss.hero.isHit()) {
								boss.hero.lockAnim();
								boss.hero.stopAttack();
								boss.hero.knockback(boss.facing);
								boss.hero.onHit();
							}
						}
					}
				}

				debugStep = 5;

				// A pass is allowed only when the current wave and the boss are both dead. While
				// the boss is alive, a cleared wave is refilled as long as waveCount is at most 2.
				if (enemyDead && boss.dead) {
					System.out.println("----------------------isCanPass = true");
					canPass = true;
				} else if (enemyDead && waveCount <= 2) {
					// 刷新下一波敌兵
					for (int i = 0; i < enemies.length; i++) {
						Tank enemy = enemies[i];
						// Refills the dead enemies off the right edge of the map, at y 60 to 211.
						// waveCount 0, 1 and 2 allow three refills per pass. Stats come from
						// Stats.scale: at scale 3, attack is 45, life and maxLife 180, defence 6
						// and experience 11.
						enemy.x = Layout.mapWidth + 30;
						enemy.y = 60 + Math.abs(Utils.random.nextInt()) % 152;
						enemy.attack =  Stats.scale * 15;
						enemy.defence =  Stats.scale << 1;
						enemy.maxLife =  Stats.scale * 60;
						enemy.life = enemy.maxLife;
						enemy.experience =  Stats.scale + 8;
						enemy.speed = 2;
						enemy.facing = 4;
						enemy.state = 0;
						enemy.dead = false;
					}
					waveCount++;
				}

				debugStep = 6;

				// Only one step per frame. The excess stays in experience, so 130 against a
				// maxExperience of 100 leaves 30.
				if (Stats.experience >= Stats.maxExperience) {
					Stats.experience -= Stats.maxExperience;
					Stats.scale = Stats.scale + 1;
					Stats.list.addElement(new NumberLabel("升级",
							16776960, hero.getX(), hero.getY()
									- hero.getAnimator()
											.getCurrentFrame().getSize().height,
							false));
					Stats.life =  Stats.maxLife;
					Stats.reset();

				}
				debugStep = 7;
				
				// Keeps the hero near the screen centre, with a dead zone of hero speed on either
				// side. On a 176 px screen with speed 4, a hero drawn at screen x 95 is past 88 +
				// 4, so offsetX drops by 4 and the view scrolls right.
				if (hero.getX() + scrollMap.offsetX > UiConfig.screenWidth / 2
						+ hero.getSpeed())
					scrollMap.setOffset(scrollMap.offsetX
							- hero.getSpeed());
				else if (hero.getX() + scrollMap.offsetX < UiConfig.screenWidth / 2
						- hero.getSpeed())
					scrollMap.setOffset(scrollMap.offsetX
							+ hero.getSpeed());
				
				debugStep = 8;
				// A pass counts once the arrow is showing and the hero reaches within 10 px of the
				// map's right edge.
				if (canPass && (hero.getX() >= Layout.mapWidth - 10)) {
					passCount++;

					debugStep = 9;

					// The third pass completes the level. Earlier passes stay on the game screen
					// and only re-deal the enemies and boss below.
					if (passCount >= 3) {
						passCount = 0;
						// Unlocks the next level only when the level played is the highest open
						// one.
						if (level == maxLevel) {
							maxLevel = maxLevel + 1;// 已过关
						}
						String[] levelNames = { "初战天宫", "牛妖之乱",
								"铁扇公主之乱", "牛魔王之乱",
								"判官之乱", "马面之乱",
								"夜叉之乱", "阎王之乱",
								"火神之乱", "水神之乱",
								"太上老君之乱", "哮天犬之乱",
								"孙悟空之乱", "王母之乱",
								"众神之乱" };
						// A maxLevel of 15 or more means the last of the 15 levels is done, so the
						// finish screen replaces the next-level message.
						if (maxLevel <= levelNames.length - 1)
						{
							String[] message = new String[]{"闯关成功!", levelNames[maxLevel], "已经开启!"};
							debugStep = 10;
							showMessage(message);
							screen = SCREEN_CONFIRM_FINISH_LEVEL;
							// The save is written after the switch, so a later continue resumes
							// with the newly unlocked maxLevel.
							saveGame();
						}
						else
						{
							debugStep = 11;
							screen = SCREEN_FINISH_GAME;
						}
					} else {
						debugStep = 12;
						screen = SCREEN_GAME;
					}
					// Every pass, including one that completes a level, re-deals all five enemies
					// at random x across the map and y from 60 to 211, with stats taken from
					// Stats.scale. The boss goes to the right edge. At scale 3 the boss gets
					// attack 75, defence 15, life 720 and experience 90.
					for (int i = 0; i < enemies.length; i++) {
						Tank enemy = enemies[i];
						enemy.speed = 2;
						enemy.facing = 4;
						enemy.state = 0;
						enemy.x = 10 + Math.abs(Utils.random.nextInt())
						% (Layout.mapWidth - 20);
						enemy.y = 60 + Math.abs(Utils.random.nextInt()) % 152;
						enemy.attack =  Stats.scale * 15;
						enemy.defence =  Stats.scale << 1;
						enemy.maxLife =  Stats.scale * 60;
						enemy.life = enemy.maxLife;
						enemy.experience =  Stats.scale + 8;
						enemy.dead = false;
					}
					hero.respawn();

					boss.speed = 2;
					boss.facing = 5;
					boss.state = 0;
					boss.x = Layout.mapWidth;
					boss.y = 60 + Math.abs(Utils.random.nextInt()) % 152;
					boss.attack =  Stats.scale * 25;
					boss.defence =  Stats.scale * 5;
					boss.maxLife =  Stats.scale * 240;
					boss.life = boss.maxLife;
					boss.experience =  Stats.scale * 30;
					boss.dead = false;
					
					// Returns the view to the left end of the map.
					scrollMap.offsetX = 0;

					debugStep = 13;

					debugStep = 14;

					debugStep = 15;
					// On the game screen, the loading pass that follows resets canPass at frame 1
					// and waveCount at frame 2. The objects already exist, so it creates nothing.
					startLoading();

					debugStep = 16;
				}
				break;
			// -----------------
            case SCREEN_GAME_OVER:
				if (UiConfig.isPressed(keyState)) {
					GameCanvas.clearKeys();
					if (menuItems != null) {
						menuItems = null;
					}
					enterMenu();
					screen = SCREEN_MENU;
				}
				break;
			// -----------------
			case SCREEN_PAUSED:
				// Any key resumes lastScreen and, if music is on, restarts the player that pause()
				// stopped but kept.
				if (UiConfig.isPressed(keyState)) {
					GameCanvas.clearKeys();
					if (musicOn) {
						playMusic();
					}
					screen = lastScreen;
				}
				break;
			// -----------------
            case SCREEN_ITEMS:
				if (UiConfig.isFire(keyState) || UiConfig.isSoftRight(keyState)) {
					GameCanvas.clearKeys();
					resetFade();

					switch (cursor) {
					case 0:
						menuItems = null;
						enterMenu();
						screen = SCREEN_SELECT_LEVEL;
						break;
					case 1:
						musicOn = !musicOn;
						if (musicOn) {
							playMusic();
						} else {
							stopMusic();
						}
						break;
					case 2:
						showMessage(new String[] {saveGame() ? "存储成功!" : "存储失败!"});
						break;
					case 3:
						returnScreen = screen;
						menuItems = null;// 释放对象
						enterMenu();
						screen = SCREEN_HELP;
						break;
					case 4:
						// quitFromItems true makes a cancel on SCREEN_ITEMS_SAVE come back here
						// with the list rebuilt, and leaves maxLevel as it is on confirm.
						menuItems = null;// 释放对象

						enterMenu();
						quitFromItems = true;
						screen = SCREEN_ITEMS_SAVE;
						break;
					default:
						break;
					}
					break;
				} else if (UiConfig.isUp(keyState)) {
					GameCanvas.clearKeys();
					cursor = (cursor - 1 + menuItems.length) % menuItems.length;
					resetFade();
					break;
				} else if (UiConfig.isDown(keyState)) {
					GameCanvas.clearKeys();
					cursor = (cursor + 1 + menuItems.length) % menuItems.length;
					resetFade();
					break;
				} else if (UiConfig.isSoftLeft(keyState)) {
					GameCanvas.clearKeys();
					resetFade();
					menuItems = null;
					enterMenu();
					screen = SCREEN_SELECT_LEVEL;
					break;
				}
				break;
			// -----------------
            case SCREEN_FINISH_GAME:
				// Scrolls the wrapped text with the same clamping as the help screen. Soft left
				// goes on to the score prompt.
				if (UiConfig.isUp(keyState) || UiConfig.isLeft(keyState)) {
					GameCanvas.clearKeys();
					cursor--;
					if (cursor < 0) {
						cursor = 0;
						break;
					}

				} else if (UiConfig.isDown(keyState) || UiConfig.isRight(keyState)) {
					GameCanvas.clearKeys();
					cursor++;
					if (cursor + Layout.visibleLines > menuItems.length) {
						cursor = menuItems.length - Layout.visibleLines;
						break;
					}

				} else if (UiConfig.isSoftLeft(keyState)) {
					screen = SCREEN_CONFIRM_FINISH_LEVEL;

					break;
				}
				break;
			// -----------------
			case SCREEN_ITEMS_SAVE:
				// Confirm returns to the main menu through a loading pass. Leaving from battle
				// also resets maxLevel to 0.
				if (UiConfig.isFire(keyState) || UiConfig.isSoftRight(keyState)) {
					if (!quitFromItems) {
						menuItems = null;// 释放对象
						maxLevel = 0;
					}
					startLoading();
					screen = SCREEN_MENU;
					break;
				} else if (UiConfig.isSoftLeft(keyState)) {
					if (quitFromItems) {
						menuItems = null;// 释放对象
						// Setting active reruns the SCREEN_ITEMS preparation pass, which rebuilds
						// the list freed when quit was chosen.
						active = true;
						screen = SCREEN_ITEMS;
						break;
					} else {
						// Goes back to the game with subMenuOpen still set, so the system menu
						// shows again.
						screen = SCREEN_GAME;
						break;
					}

				}
				break;
			// -----------------
            case SCREEN_CONFIRM_FINISH_LEVEL:

				if (UiConfig.isSoftLeft(keyState)) {
					GameCanvas.clearKeys();
					menuItems = null;
					enterMenu();
					screen = SCREEN_MENU;
				} else if (UiConfig.isSoftRight(keyState)) {
					// Score submission runs on its own thread, so update returns at once and the
					// screen moves on without waiting for a result.
					ScoreSubmitter sS = new ScoreSubmitter(session,
							100);
					Thread t = new Thread(sS);
					t.start();

					screen = SCREEN_HAVE_SUBMITED_SCORE;
				}
				break;
			// -----------------
			case SCREEN_HAVE_SUBMITED_SCORE:
				// Soft left returns to the level list for the next level.
				if (UiConfig.isSoftLeft(keyState)) {
					GameCanvas.clearKeys();
					menuItems = null;
					enterMenu();
					screen = SCREEN_SELECT_LEVEL;// 进入关卡选择
				}
				break;
			// -----------------
			default:
				break;
			}

		} catch (Exception e) {
			String pageStep = "logic: " + debugStep + " | " + e.toString();
			e.printStackTrace();
		}
	}

	/**
	 * Stops a started player without closing it, so playMusic can restart it, and remembers the
	 * screen to resume. Repeated calls keep the first remembered screen.
	 */
	public final void pause() {
		try {
			if (player != null && player.getState() == Player.STARTED) {
				player.stop();
			}
		} catch (Exception e) {
			System.out.println("暂停音乐 " + e);
		}

		if (screen != SCREEN_PAUSED) {
			lastScreen = screen;
		}
		screen = SCREEN_PAUSED;
	}

	/**
	 * Begins a one-update preparation pass for whichever screen is set next.
	 */
	private void enterMenu() {
		active = true;
		loading = false;
		frameCount = 0;
	}

	/**
	 * Begins a preparation pass that lasts loadTarget updates and shows the progress bar.
	 */
	private void startLoading() {
		active = true;
		loading = true;
		frameCount = 0;
	}

	/**
	 * Ends the preparation pass, so update handles input and paint draws the screen.
	 */
	private void deactivate() {
		active = false;
		loading = false;
		frameCount = 0;
	}

	private static void fillScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, UiConfig.screenWidth, UiConfig.screenHeight);
	}

	// 播放音乐
	private void playMusic() {
		try {
			if (player == null) {
				player = Manager.createPlayer(getClass().getResourceAsStream("/1.mid"), "audio/midi");
				// A loop count of -1 makes the player repeat indefinitely.
				player.setLoopCount(-1);
				player.realize();
				player.prefetch();
			}
			if (player.getState() != Player.STARTED) {
				player.start();// 播放
			}
		} catch (Exception e) {
			System.out.println("开启音乐 " + e);
		}
	}

	// 停止播放
	private void stopMusic() {
		try {
			if (player != null) {
				player.stop();
				player.close();
				player = null;
			}
		} catch (Exception e) {
			System.out.println("关闭音乐 " + e);
		}
	}
	
	/**
	 * Splits text into lines no wider than width in font f. It breaks greedily before the
	 * character that would overflow and also at each newline, then appends three single-space
	 * lines. The help, about and finish screens scroll the result.
	 */
	private static String[] wrapText(String text, Font f, int width) {
		// Vector to store our generated text list
		Vector v = new Vector(1, 1);
		// Temporary variable indicate where the last carriage return was
		int lastReturn = 0;
		// End index of the line being measured
		int end = 0;
		while (end < text.length()) // While there are characters left in text
		{
			end++; // Increment the character we're looking at
			// If we've exceeded the width limit
			if (f.stringWidth(text.substring(lastReturn, end)) > width) {
				end--; // Look under the character that made us exeed the width
						// limit
				// Create a new substring of the text from the last line return
				// to now, and add it to the list
				v.addElement(text.substring(lastReturn, end));
				// Remember new line addition
				lastReturn = end;
			}

			// If the current character in quesiton is a carriage return
			if (text.charAt(end) == '\n') {
				// remember line addition
				if (lastReturn != end - 1) {// so as not to duplicate
					v.addElement(text.substring(lastReturn, end));
				}
				end++; // Move beyond carriage return
				lastReturn = end; // Remember changes
			}
			if (end == text.length() - 1) // last line
			{
				v.addElement(text.substring(lastReturn, end - 1));
				break;
			}
		}
		// end blank
		v.addElement(" ");
		v.addElement(" ");
		v.addElement(" ");
		String dis[] = new String[v.size()];
		for (int i = 0; i < dis.length; i++) {
            dis[i] = (String) v.elementAt(i);
		}
		return dis;
	}

	public static void drawText(Graphics g, String sz, int cx, int cy,
			int color, int mode) {
		g.setColor(color);
		g.drawString(sz, cx, cy, mode);
	}

	/**
	 * Replaces any current message and restarts its 20-frame timer.
	 */
	private void showMessage(String[] lines) {
		if (messageLines != null) {
			messageLines = null;
		}
		messageLines = lines;
		messageShown = true;
		messageTimer = 0;
	}

	/**
	 * Also resets the highlight colour, so the next selection starts the cycle from its first
	 * colour.
	 */
	private void hideMessage() {
		if (messageLines != null) {
			messageLines = null;
		}
		messageShown = false;
		messageTimer = 0;
		resetFade();
	}

	/**
	 * Centres a box sized to the lines, using row height smallFont height plus 1. With a 12 px
	 * font and 2 lines on a 208 px screen the box is 2 * 13 - 1 + 12 = 37 px tall, text starts at
	 * (208 - 37) / 2 = 85 and the box top is at 78. The width comes from the line with the most
	 * characters, in pixels plus 12.
	 */
	private void paintMessage(Graphics g) {
		int top = (UiConfig.screenHeight - ((UiConfig.smallFont.getHeight() + 1) * messageLines.length - 1 + 12)) / 2;
        String longestLine = "";
		for (int i = 0; i < messageLines.length; i++) {
			if (messageLines[i].length() > longestLine.length()) {
				longestLine = messageLines[i];
			}
		}
		int boxWidth = UiConfig.smallFont.stringWidth(longestLine) + 6 + 6;
		drawBox(g, (UiConfig.screenWidth >> 1) - boxWidth / 2, top - 3 - 4,
				boxWidth, (UiConfig.smallFont.getHeight() + 1) * messageLines.length - 1 + 12, true);
		g.setFont(UiConfig.smallFont);

		for (int i = 0; i < messageLines.length; i++) {
			drawText(g, messageLines[i], (UiConfig.screenWidth >> 1), top
					+ i * (UiConfig.smallFont.getHeight() + 1), 16768512, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Draws a filled box with a one-pixel outline just outside it, leaving the four corner pixels
	 * open. For bx 10 and bw 20, the fill covers x 10 to 29 and the side lines sit at x 9 and 30.
	 * A selected box redraws that outline and an inner border in the current fade colour,
	 * advancing the fade by one step.
	 */
	private static void drawBox(Graphics g, int bx, int by, int bw, int bh,
			boolean selected) {
		int boxC2 = 3087877;
		int boxC1 = 10703104;
		g.setColor(boxC2);
		g.drawLine(bx, by - 1, bx + bw - 1, by - 1);
		g.drawLine(bx, by + bh, bx + bw - 1, by + bh);
		g.drawLine(bx - 1, by, bx - 1, by + bh - 1);
		g.drawLine(bx + bw, by, bx + bw, by + bh - 1);
		g.setColor(boxC1);
		g.fillRect(bx, by, bw, bh);
		if (selected) {
			applyFade(g);
			g.drawLine(bx, by - 1, bx + bw - 1, by - 1);
			g.drawLine(bx, by + bh, bx + bw - 1, by + bh);
			g.drawLine(bx - 1, by, bx - 1, by + bh - 1);
			g.drawLine(bx + bw, by, bx + bw, by + bh - 1);

			g.drawRect(bx, by, bw - 1, bh - 1);
		}
	}

	/**
	 * Draws text in the current fade colour, which advances the cycle by one step.
	 */
	private static void drawFadingText(Graphics g, String text, int tx, int ty,
			int anchor) {
		applyFade(g);
		g.drawString(text, tx, ty, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/**
	 * Sets the current colour, then moves one channel by fadeStep along the cycle. When a channel
	 * reaches its limit, the next branch's test can already pass in the same call, so at a corner
	 * two channels move at once. From (255, 0, 204), one call sets that colour and leaves (204, 0,
	 * 255). Every box or text drawn with it in a frame advances the shared cycle.
	 */
	private static void applyFade(Graphics g) {
		g.setColor(fadeR, fadeG, fadeB);// 设置当前颜色

		// 每次调用推进一步，颜色依次在 红→品红→蓝→青→绿→黄→红 之间渐变
		if (fadeR == 255 && fadeG == 0 && fadeB != 255) {
			fadeB += fadeStep;
			if (fadeB > 255) {
				fadeB = 255;
			}
		}
		if (fadeR != 0 && fadeG == 0 && fadeB == 255) {
			fadeR -= fadeStep;
			if (fadeR < 0) {
				fadeR = 0;
			}
		}
		if (fadeR == 0 && fadeG != 255 && fadeB == 255) {
			fadeG += fadeStep;
			if (fadeG > 255) {
				fadeG = 255;
			}
		}
		if (fadeR == 0 && fadeG == 255 && fadeB != 0) {
			fadeB -= fadeStep;
			if (fadeB < 0) {
				fadeB = 0;
			}
		}
		if (fadeR != 255 && fadeG == 255 && fadeB == 0) {
			fadeR += fadeStep;
			if (fadeR > 255) {
				fadeR = 255;
			}
		}
		if (fadeR == 255 && fadeG != 0 && fadeB == 0) {
			fadeG -= fadeStep;
			if (fadeG < 0) {
				fadeG = 0;
			}
		}
	}

	/**
	 * Puts the cycle back at its first colour. It is called on key actions so that a newly
	 * selected item starts from the same colour.
	 */
	private static void resetFade() {
		fadeR = 255;
		fadeG = 0;
		fadeB = 0;
	}

}
