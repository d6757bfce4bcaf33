/*
 * Drives the menu side of the game as a state machine keyed on the shared static
 * MedalChase2.state. paint draws the screen for the current state. For transitional states it also
 * does the work itself, such as loading images, setting up the game screen and switching the
 * display, and then moves the state on. keyPressed and handleSelect change the selection indexes
 * and the state, and the next paint shows the result. Game-screen images and this canvas's images
 * are dropped and reloaded around each transition. A world high-score request is sent over HTTP
 * from the key handler, split by parseHighscores and listed in state 255.
 */
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;

public final class MenuCanvas extends GameCanvas {

	/**
	 * Width in pixels of the red loading bar. Each loading frame adds 5, and the bar resets at
	 * 120, its full width, which stays within the byte range.
	 */
	private byte progress = 0;
	/**
	 * Centers strings and images on the given point; nearly every draw call here uses it.
	 */
	private int anchor = Graphics.HCENTER | Graphics.VCENTER;
	/**
	 * Set when the pause menu is built in state 15. While it is true, state 20 returns straight to
	 * the game screen instead of drawing the mode list. Starting a new game from the main or pause
	 * menu clears it.
	 */
	private boolean continued;
	String[] letters = {"A", "B", "C", "D", "E", "F"};
	/**
	 * Values for the score table of state 23; the paint loop reads indexes 0 to 4.
	 */
	int[] scores = new int[6];
	
	private Image loadingImage;
	private Image introImage;
	private Image menuBackground;
	private Image soundImage;
	
		/////// MIDlet va uning canvasini initsializatsiya qilamiz //////////
	MedalChase2 midlet;
	public MenuCanvas(MedalChase2 midlet) {
		// Passing false keeps key events flowing to keyPressed instead of suppressing them in
		// favour of getKeyStates.
		super(false);
		this.midlet = midlet;
		// A failed image load is only printed, so that image stays null for paint.
		try {
			loadingImage = Image.createImage("/loading.png");
			introImage = Image.createImage("/intro.png");
			 soundImage = Image.createImage("/sound.png");

		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}

	
	
	/**
	 * Drops this canvas's image references before gc so their memory can be reclaimed.
	 * menuBackground is dropped too, so every return case calls loadMenuBackground right after
	 * this.
	 */
	public final void releaseImages(){		
		this.loadingImage = null;
		this.introImage = null;
		this.menuBackground = null;
		soundImage = null;
		System.gc();
		
	
	}
	/**
	 * Clears each image reference held by the game screen, records that with imagesReleased, then
	 * loads the menu background. States 7778 and 7779 call the game screen's loadImages before
	 * showing it again.
	 */
	private void loadMenuBackground(){
		GameState screen = midlet.gameScreen;
		try {			
			screen.javelinImage = null;
			screen.discusImage = null;
			screen.shotImage = null;
			screen.stoneImage = null;
			screen.poleImage = null;
			
		    screen.stadiumImage = null;
		    screen.trackImage = null;
		    screen.crowdImage = null;
		  
		    
		    screen.powerBarImage = null;
		    screen.powerFrameImage = null;
		    screen.arrowImage = null;
		     		    		    		    
		    screen.flagImage = null;
		    screen.markerImage = null;
		    
		    screen.shadowImage = null;
		    		    
		    screen.digitsImage = null;
		    screen.medalImage = null;
		    screen.podiumImage = null;
		    screen.scoreboardImage = null;
		    
		    screen.skyImage = null;
		    screen.groundImage = null;
		    screen.lineImage = null;
		    screen.pauseImage = null;
		  
		    
		    
		}catch (Exception e) {
			System.out.println("Error in image loading"+e);
		}
		// Kept outside the try so the flag is raised even if clearing threw.
		screen.imagesReleased = true;

		try {
			
			this.menuBackground = Image.createImage("/menubg.png");
			
			
		} catch (Exception e) {
					
			e.printStackTrace();
		}
	
	}



	/**
	 * Restarts the music when the canvas becomes visible, but only when sound is on and the
	 * startup loader (state 0) has finished.
	 */
	public final void showNotify() {
		if (menuItems[2]=="OVOZ BOR" && MedalChase2.state != 0){
			try {
				midlet.player.start();
			} catch (MediaException e) {
				
				e.printStackTrace();
			}
		}	
	}

	public final void hideNotify() {
		try {
			// The player may not exist yet, in which case the stop is skipped.
			if(midlet.player == null) {
				return;
			}
			midlet.player.stop();			
		} catch (MediaException e) {
			e.printStackTrace();
		}
		
	}
	

	
	public final void paint(Graphics g) {		
		// A black clear comes first, so states that draw nothing themselves, such as 7778 or 26,
		// leave a blank frame.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, midlet.width, midlet.height);
		

		switch (MedalChase2.state) {
		case -1:
			g.setColor(0xffffff);
			g.fillRect(0, 0, midlet.width , midlet.height);
			// On the sound prompt the two labels sit at one fifth and four fifths of the width,
			// e.g. 48 and 192 on a 240-pixel screen, matching the * and # handling in keyPressed.
			g.drawImage(soundImage, midlet.width/2, midlet.height/2, anchor); 
	        
	        g.setColor(0);
	        g.fillRect(0, midlet.height - 25, midlet.width , 25);
	        midlet.font.drawString(g, "Ha(*)", midlet.width/5, midlet.height - 15, anchor);
	        midlet.font.drawString(g, "Yo'q(#)", midlet.width/5<<2, midlet.height - 15, anchor);
		
		
			break;
			
		case 0:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, midlet.width, midlet.height);
			g.drawImage(loadingImage, midlet.width/2, midlet.height/2, Graphics.HCENTER| Graphics.VCENTER);
		   
			g.setColor(255, 255, 255);
			g.fillRect(midlet.width/2-60, midlet.height-20, 120, 10);
			g.setColor(255, 0, 0);
			// Each repaint in state 0 grows the bar by 5, so 24 frames fill the 120-pixel frame
			// and move on to the sound prompt (-1).
			progress += 5;
			g.fillRect(midlet.width/2-60, midlet.height-20, progress, 10);
			g.setColor(0, 0, 0);
			g.drawRect(midlet.width/2-60, midlet.height-20, 120, 10);
			if (progress >= 120){
				progress = 0;
				MedalChase2.state = -1;
			}
			
			break;
			
		case 1:
			// The intro stays up until a select key, which handleSelect turns into state 11112.
			g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);			
			
			break;
			
		case 2:
		
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);			
			
			// Items stack 20 pixels apart from y 120, so the seventh item lands at 240. The index
			// equal to menuSelection is drawn with selectedFont.
			for (int j = 0; j < menuItems.length; j++) {
				if (j != menuSelection) {
					midlet.font.drawString(g, menuItems[j], midlet.width/2, 120 + j
							* 20, anchor);
				} else {
					midlet.selectedFont.drawString(g, menuItems[j], midlet.width/2, 120 + j
							* 20, anchor);
				}

			}
			break;

		case 3:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

			for (int j = 0; j < eventNames.length; j++) {
				if (j != selectedEvent) {
					midlet.font.drawString(g, eventNames[j], midlet.width/2, 140
							+ j * 20, anchor);
				} else {
					midlet.selectedFont.drawString(g, eventNames[j], midlet.width/2, 140 + j
							* 20, anchor);
				}

			}
			
			
			break;
			
		case 100:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			
			// Clears the game screen's pause request once the pause menu is on screen.
			if (midlet.gameScreen.pauseRequested){
				midlet.gameScreen.pauseRequested = false;
			}
			
			for (int j = 0; j < pauseMenuItems.length; j++) {
				if (j != pauseSelection) {
					midlet.font.drawString(g, pauseMenuItems[j], midlet.width/2, 140 + j
							* 20, anchor);
				} else {
					midlet.selectedFont.drawString(g, pauseMenuItems[j], midlet.width/2, 140 + j
							* 20, anchor);
				}

			}
			break;
			
		case 9:
			g.drawImage(menuBackground, midlet.width/2, midlet.height/2, Graphics.VCENTER| Graphics.HCENTER);
			
			break;
		
		
		case 10:
			g.drawImage(menuBackground, midlet.width/2, midlet.height/2, Graphics.VCENTER| Graphics.HCENTER);
			break;

		case 13:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, midlet.width, midlet.height);
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		
			// The text is wrapped on every frame to three fifths of the width, e.g. 144 pixels on
			// a 240-pixel screen, then paged at 10 lines of 15 pixels.
			wrappedText = TextWrapper.wrap(
					"Siz hozirgi natijangizni onlayn holatda DUNYO ACHKOSI ga qo'shishni xohlaysizmi? ", midlet.font,
					midlet.width/5*3);
			drawPagedList(g, wrappedText, 140, 10, 15);

			midlet.font.drawString(g, "Yo'q(#)", midlet.width/4*3, midlet.height-40, anchor);
			midlet.font.drawString(g, "Ha(*)", midlet.width/4, midlet.height-40, anchor);			
			break;
		case 910:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

			break;
		case 20:
			// After a pause, state 20 is the way back into play: a repaint here hands the display
			// back to the game screen.
			if (!continued){
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				
				for (int j = 0; j < modeNames.length; j++) {
					if (j != modeSelection) {
						midlet.font.drawString(g, modeNames[j],  midlet.width/2, 160 + j
								* 30, anchor);
					} else {
						midlet.selectedFont.drawString(g, modeNames[j],  midlet.width/2, 160 + j
								* 30, anchor);
					}

				}
			} else {
				displayTarget = 2;
				midlet.display.setCurrent(midlet.gameScreen);
			}
			
			break;

		case 21:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			midlet.font.drawString(g, "QO'LLANMA",  midlet.width/2,
					120,anchor);
			for (int j = 0; j < eventNames.length; j++) {
				if (j != selectedEvent) {
					midlet.font.drawString(g, eventNames[j], midlet.width/2, 150 + j
							* 20, anchor);
				} else {
					midlet.selectedFont.drawString(g, eventNames[j], midlet.width/2, 150 + j
							* 20, anchor);
				}

			}
		
			break;
		case 23:
			// displayTarget is 0 when this canvas shows itself, and the table is drawn only then.
			if (displayTarget == 0){
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				midlet.font.drawString(g, "ACHKOLAR", midlet.width/2, 110,
						anchor);
				midlet.font.drawString(g, "5 talik", midlet.width/3, 140,
						anchor);
				midlet.font.drawString(g, "Achko",  midlet.width/3<<1, 140,
						anchor);
	
				
				int y = 160;
				// Draws scores.length - 1 rows numbered from 1, each 20 pixels below the last with
				// a separator above it; the line after the loop closes the table.
				for (int j = 0; j < scores.length-1; j++) {
					g.setColor(0xffffff);
					g.drawLine(30, y-3, midlet.width-30, y-3);
					midlet.font.drawString(g, j+1+"",  midlet.width/3, y+8,
							anchor);
					midlet.font.drawString(g, scores[j]+"",  midlet.width/3<<1, y+8,
							anchor);
					y = y+20;
					}
				g.drawLine(30, y-3, midlet.width-30, y-3);
			}
			midlet.font.drawString(g, "Orqaga(*)",  midlet.width/4, midlet.height-40,
					anchor);
		
		break;
		case 24:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			wrappedText = TextWrapper.wrap(
					" Bu yerda siz \"DUNYO ACHKO\"sini bilib,olishingiz mumkin.", midlet.font,
					midlet.width/5*3);
			drawPagedList(g, wrappedText, 170, 6, 15);
			
			midlet.font.drawString(g, "DUNYO ACHKOSI", midlet.width/2-5, 120,
						anchor);
			midlet.font.drawString(g, "Orqaga(#)", (midlet.width/3<<1)+5, midlet.height-40, anchor);
			midlet.font.drawString(g, "Davom etish(*)",  midlet.width/3-5, midlet.height-40, anchor);			
		break;
		case 25:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			wrappedText = TextWrapper.wrap("Bu o'yinni versiyasi 1.0.4 By  Example Studio.Bu o'yinda 5 xil sport o'yinlari bor." +
					"1-NAYZA OTISH,2-DISK ULOQTIRISH," +
					"3-YADRO ULOQTIRISH,4-TOSH OTISH va 5-LANGAR TAYOQ BILAN SAKRASH." +
					"Marhamat miriqib o'ynang.@ www.games.example", midlet.font, midlet.width/5*3);

			midlet.font.drawString(g, "O'YIN HAQIDA", midlet.width/2-5, 110,
					anchor);
			midlet.font.drawString(g, "Orqaga(*)", midlet.width/4, midlet.height-40, anchor);
			drawPagedList(g, wrappedText, 135, 10, 15);
			break;
		case 26:
			// Exit happens from paint: records are saved before the MIDlet is destroyed.
			midlet.records.save();
			midlet.destroyApp(false);
			midlet.notifyDestroyed();
			break;
	// Return from a paused game: loads the menu background, relabels main menu item 0 to continue,
	// and opens the pause menu with its first item selected.
	case 15:
			drawLoading(g);
			loadMenuBackground();
			menuItems[0] = "DAVOMIDAN";
			continued = true;
			pauseSelection = 0;
			MedalChase2.state = 100;
			displayTarget = 0;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
			
	// Return from the game to the submit prompt (13). menuItems[0] is reset so the main menu
	// offers a fresh start.
	case 16:
		drawLoading(g);
		releaseImages();
		loadMenuBackground();
		menuItems[0] = "BOSHIDAN";
		MedalChase2.state = 13;
		displayTarget = 0;
		midlet.display.setCurrent(midlet.menuCanvas);
		break;
		
	

	
			
		// Same return as 16, but into state 9, which shows only the background until FIRE moves on
		// to 13.
		case 17:
			releaseImages();
			loadMenuBackground();
			drawLoading(g);
			
			menuItems[0] = "BOSHIDAN";
			displayTarget = 0;
			MedalChase2.state = 9;
			
				midlet.display.setCurrent(midlet.menuCanvas);			

			break;

		// Same return as 17, but into state 10.
		case 18:
			
			drawLoading(g);
			releaseImages();
			loadMenuBackground();
			menuItems[0] = "BOSHIDAN";
			displayTarget = 0;
			MedalChase2.state = 10;
			midlet.display.setCurrent(midlet.menuCanvas);
			
			break;

			
		case 19:
			drawLoading(g);
			releaseImages();
			loadMenuBackground();
			menuItems[0] = "BOSHIDAN";
			displayTarget = 0;
			MedalChase2.state = 13;
				
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
		case 210:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			// Help pages: the title comes from eventNames, UP and DOWN change pageIndex, and *
			// goes back to the main menu.
			midlet.font.drawString(g, eventNames[0], midlet.width/2, 115, anchor);
			wrappedText = TextWrapper.wrap(
					"<4> va <6> tugmalari birin-ketin tez bosib kuch to'playsiz.Keyin chiziqqa yaqinlashganda <0> tugmasini bosasiz.Shunda NAYZA OTILADI.",
					midlet.font, midlet.width/5*3);
			drawPagedList(g, wrappedText, 140, 9, 15);
			midlet.font.drawString(g, "Orqaga(*)", midlet.width/4, midlet.height-40, anchor);
			break;
		case 211:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			midlet.font.drawString(g, eventNames[1], midlet.width/2, 115, anchor);
			wrappedText = TextWrapper.wrap(
					"<4> va <6> sonlari bilan kuch to'playsiz.Ularni birin-ketin tez bosaverasiz va kuch yig'ilganda <0> tugmasini ikki marta asta-asta bosasiz DISK OTILADI.",
					midlet.font, midlet.width/5*3);
			drawPagedList(g, wrappedText, 150, 9, 15);
			midlet.font.drawString(g, "Orqaga(*)", midlet.width/4, midlet.height-40, anchor);
			break;
		case 212:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			midlet.font.drawString(g, eventNames[2], midlet.width/2, 115, anchor);
			wrappedText = TextWrapper.wrap(
					"<4> va <6> tugmaliri birir-ketin tez bosiladi.Shunda kuch to'planadi va keyin <0> tugmasi bosiladi va shunda YADRO ULOQTIRILADI.",
					midlet.font, midlet.width/5*3);
			drawPagedList(g, wrappedText, 150, 9, 15);
			midlet.font.drawString(g, "Orqaga(*)", midlet.width/4, midlet.height-40, anchor);
			break;
		case 213:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			midlet.font.drawString(g, eventNames[3], midlet.width/2, 115, anchor);
			wrappedText = TextWrapper.wrap(
					"<4> va <6> tugmalari birin-ketin tez bosiladi.Shunda kuch to'planadi.Kuch to'plangandan keyin <0> tugmasini bosasiz.Shunda TOSH OTILADI.",
					midlet.font, midlet.width/5*3);
			drawPagedList(g, wrappedText, 150, 9, 15);
			midlet.font.drawString(g, "Orqaga(*)", midlet.width/4, midlet.height-40, anchor);
			break;
		case 214:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			midlet.font.drawString(g, eventNames[4], midlet.width/2, 115, anchor);
			wrappedText = TextWrapper.wrap(
					"<4> va <6> tugmalari birin-ketin tez bosiladi.Shunda yaxshi tezlik olasiz.To'siqqa kelganda <0> tugmasini bosasiz.Shunda TO'SIQDAN O'TA OLASIZ.",
					midlet.font, midlet.width/5*3);
			drawPagedList(g, wrappedText, 150, 9, 15);
			midlet.font.drawString(g, "Orqaga(*)", midlet.width/4, midlet.height-40, anchor);
			break;
	case 255:
			
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			midlet.font.drawString(g, "DUNYO ACHKOSI", midlet.width/2, 100, anchor);
			// Ten rows 15 pixels apart from y 120, one per parsed high-score entry.
			int y = 120;
			for (int j = 0; j<10;j++){
				g.setColor(255, 255, 255);
				g.drawLine(35, y+10 , midlet.width-35, y+10);
				midlet.font.drawString(g, decodedEntries[j]+"", midlet.width/2, y+2, anchor);
				y = y +15;
			
			}
			
			midlet.font.drawString(g, "Orqaga(*)", midlet.width/4, midlet.height-40, anchor);
	
						
			
			break;
		case 999:
			drawLoading(g);
			break;
		// Starts a single event. eventNumber is 1-based, so selectedEvent 0 gives event 1. round
		// and championship are reset, images are loaded, and then the event is reset.
		case 7778:
			midlet.gameScreen.eventNumber = selectedEvent + 1;
			midlet.gameScreen.round = 0;
			midlet.gameScreen.championship = 0;
			midlet.gameScreen.loadImages();
			midlet.gameScreen.resetEvent();
			midlet.gameScreen.phase = 22;
			displayTarget = 2;
			midlet.display.setCurrent(midlet.gameScreen);
			break;
		// A championship always begins at event 1 with championship set to 1.
		case 7779:
			midlet.gameScreen.eventNumber = 1;
			midlet.gameScreen.round = 0;
			midlet.gameScreen.championship = 1;
			midlet.gameScreen.loadImages();
			midlet.gameScreen.resetEvent();
			midlet.gameScreen.phase = 22;
			displayTarget = 2;
			midlet.display.setCurrent(midlet.gameScreen);
			break;
		// Return into state 910, where a select key leads on to the submit prompt 13.
		case 9999:
			drawLoading(g);
			releaseImages();
			loadMenuBackground();
			menuItems[0] = "BOSHIDAN";
			displayTarget = 0;
			MedalChase2.state = 910;
			midlet.display.setCurrent(midlet.menuCanvas);
			break;
			
		// Leaves the intro: drops the startup images, loads the menu background and opens the main
		// menu. progress is reset for the next counted delay.
		case 11112:
			progress = 0;
			this.loadingImage = null;
			this.introImage = null;
			this.menuBackground = null;
			System.gc();
			
			try {
				
				this.menuBackground = Image.createImage("/menubg.png");		
				
				
			} catch (Exception e) {
						
				e.printStackTrace();
			}
			
			
			MedalChase2.state = 2;			
			
			break;
			
	// Another counted delay of 24 frames. When it ends, the mode list opens and the session
	// counter in records goes up.
	case 88888:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, midlet.width, midlet.height);
			g.drawImage(null, midlet.width/2, midlet.height/2, Graphics.HCENTER| Graphics.VCENTER);
		   
			progress +=5;
			
			if (progress >= 120){
				progress = 0;
				MedalChase2.state = 20;
				midlet.records.sessionCount++;
			}
			break;
			
	
	}
	}

			
	
///////// klaviatura
	
	public final void keyPressed(int keyCode) {
		// Each branch acts only for the states it lists and then returns. Any other state falls to
		// break and changes nothing.
		switch (this.getGameAction(keyCode)) {   
		case UP:
		case KEY_NUM2:
			if (MedalChase2.state == 2) {
				// Wraps upward: at 0 the index becomes menuItems.length - 1, i.e. 6; otherwise it
				// drops by one. The mode, event and pause lists use the same pattern.
				menuSelection = menuSelection <= 0 ? menuSelection
						+ (menuItems.length - 1) : menuSelection - 1;
				return;

			} else if (MedalChase2.state == 20) {
				modeSelection = modeSelection <= 0 ? modeSelection
						+ (modeNames.length - 1) : modeSelection - 1;
				return;
			} else if (MedalChase2.state == 21 || MedalChase2.state == 3) {
				selectedEvent = selectedEvent <= 0 ? selectedEvent
						+ (eventNames.length - 1) : selectedEvent - 1;
				return;

			} else if (MedalChase2.state == 100) {
				pauseSelection = pauseSelection <= 0 ? pauseSelection
						+ (pauseMenuItems.length - 1) : pauseSelection - 1;
				return;
			} 
			else if (MedalChase2.state == 255) {
				if (scrollPosition > 0) {
					scrollPosition--;
					return;
				}
			} else if (MedalChase2.state == 7777) {
				// optionIndex cycles through 0, 1 and 2, and UP at 0 wraps to 2.
				if(optionIndex > 0) {
					optionIndex--;
					return;
				} else {					
					optionIndex = 2;
				}
   			} else if (MedalChase2.state == 210 || MedalChase2.state == 211 || MedalChase2.state == 212
   					|| MedalChase2.state == 213 || MedalChase2.state == 214 || MedalChase2.state == 25) {
				// drawPagedList clamps pageIndex on the next paint, so stepping below 1 stays on
				// page 1.
				pageIndex--;
				return;
			}
			break;			
		case LEFT:
		case KEY_NUM4:
			// scrollOffset wraps over 0..25 in both directions: LEFT at 0 gives 25, RIGHT at 25
			// gives 0.
			if (MedalChase2.state == 99999){
				scrollOffset = scrollOffset <= 0 ? scrollOffset +25
						: scrollOffset - 1;
				return;
			} else if (MedalChase2.state == 3) {
				
				// LEFT and RIGHT act the same here, flipping toggleState between 0 and 1 or
				// between 2 and 3.
				switch (toggleState){
				
				case 0:
					toggleState = 1;
					return;
				
				case 1:
					
					toggleState = 0;
					return;
				case 2:
				
					toggleState = 3;
					return;
				
				case 3:
					
					toggleState = 2;
					return;
				}
				
			}
			break;
			
		

		case DOWN:
		case KEY_NUM8:
			if (MedalChase2.state == 2) {
				menuSelection = menuSelection >= (menuItems.length - 1) ? 0
						: menuSelection + 1;
				return;

			} else if (MedalChase2.state == 20) {
				modeSelection = modeSelection >= (modeNames.length - 1) ? 0
						: modeSelection + 1;
				return;
			} else if (MedalChase2.state == 21 || MedalChase2.state == 3) {
				selectedEvent = selectedEvent >= (eventNames.length - 1) ? 0
						: selectedEvent + 1;
				return;

			} else if (MedalChase2.state == 100) {
				pauseSelection = pauseSelection >= (pauseMenuItems.length - 1) ? 0
						: pauseSelection + 1;
				return;
			}
			else if (MedalChase2.state == 255) {
				if (scrollPosition < -6) {
					scrollPosition++;
					return;
				}
			} else if (MedalChase2.state == 7777) {
 			   if (optionIndex < 2) {
 				  optionIndex++;
 				  return;
 			   }
 			   optionIndex = 0;
 			} else if (MedalChase2.state == 210 || MedalChase2.state == 211 || MedalChase2.state == 212
 					|| MedalChase2.state == 213 || MedalChase2.state == 214 || MedalChase2.state == 25) {
				pageIndex++;
				return;
			}
			break;
		case RIGHT:
		case KEY_NUM6:
			
			if (MedalChase2.state == 99999){
				scrollOffset = scrollOffset >= (25) ? 0
						: scrollOffset + 1;
				return;
			} else if (MedalChase2.state == 3) {
				
				switch (toggleState){
				
				case 0:
					toggleState = 1;
					return;
					
				case 1:
					
					toggleState = 0;
					return;
				case 2:

					toggleState = 3;
					return;
					
				case 3:

					toggleState = 2;
					return;
				}
				
			}
			break;
			
			
			
		case FIRE:
		case KEY_NUM5: 
			// In these states FIRE does not reach handleSelect; from 9 or 10 it moves on to the
			// submit prompt 13.
			if (MedalChase2.state == 10 || MedalChase2.state == 7 || MedalChase2.state == 13
					|| MedalChase2.state == 11 || MedalChase2.state == 9) {
				if(MedalChase2.state == 9 || MedalChase2.state == 10)
				{
					MedalChase2.state = 13;
					midlet.display.setCurrent(midlet.menuCanvas);
				}				
				return;
			}
			handleSelect();
			return;
			
		default:
			// '*' and '#' match the "Ha(*)" and "Yo'q(#)" labels. The other codes in each list are
			// handled the same way as that key.
			if (keyCode == -21 || keyCode == KEY_STAR || keyCode == 21 || keyCode == -6 ) {
			
			// Yes on the sound prompt: the sound label is set on, the music starts and the intro
			// is shown.
			if (MedalChase2.state == -1) {
				menuItems[2] = "OVOZ BOR";
				try {
					midlet.player.start();
				} catch (MediaException e) {

					e.printStackTrace();
				}
				MedalChase2.state = 1;
			} else
				if (MedalChase2.state == 13) {													
					// Yes to submitting opens the score form, which holds the name and email.
					midlet.display.setCurrent(midlet.scoreForm);
					
				} else
					if (MedalChase2.state == 24) {

						InputStream inputStream = null;
						try  {
							this.responseText = "";
							// Name and email are percent-encoded so that spaces and non-ASCII
							// characters survive in the query string.
							this.requestUrl = HIGHSCORE_URL + encodeParam(this.midlet.scoreForm.playerName) +
							"&email="+ encodeParam(this.midlet.scoreForm.playerEmail);								
							this.connection = (HttpConnection) Connector.open(this.requestUrl);
							inputStream = this.connection.openInputStream();	
							
							// getLength gives -1 when the server sends no length, and the loop
							// then reads to end of stream; otherwise it stops after length bytes.
							// Each byte becomes one char, and backslash-u escapes are left for
							// decodeUnicode.
							int length = (int) this.connection.getLength();
							
							int ch;
							int count = 0;
							while ((length <= 0 || count < length) && (ch = inputStream.read()) != -1) {
								this.responseText = this.responseText + (char) ch;
								count++;
							}				
							this.parseHighscores();														
							// The list screen opens only after a full read and parse. Any
							// exception sends the user back to the main menu instead.
							MedalChase2.state = 255;
						} catch (Exception e) {
							MedalChase2.state = 2;
							e.printStackTrace();
						} finally {
							// The stream and connection are closed on both paths, and the
							// connection reference is dropped.
							try {
								if (inputStream != null)
									inputStream.close();
								connection.close();
								connection = null;
								System.gc();
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}

					else if (MedalChase2.state != 10 && MedalChase2.state != 7 && MedalChase2.state != 13
							&& MedalChase2.state != 11 && MedalChase2.state != 24) {
						// In the remaining states * acts like the select key.
						handleSelect();
					}

		} 
		
		else if (keyCode == -22 || keyCode == KEY_POUND || keyCode == 22 || keyCode == -7) {
			
			
			
			
			
			// No on the sound prompt: the label is set off, no music starts, and the intro is
			// shown.
			if (MedalChase2.state == -1) {
				menuItems[2] = "OVOZ YO'Q";
				MedalChase2.state = 1;				
								
			} else if (MedalChase2.state == 24){				
				MedalChase2.state = 2;
				return;
			} else if
				(MedalChase2.state == 13){
				// Declining submission clears the score form and returns to the main menu.
				midlet.scoreForm.reset();				
							
				MedalChase2.state = 2;
			}
			
			
		}
			break;
		}
		} 

	
	
		/**
		 * Acts on the select key for the current state. States not listed here only get pageIndex
		 * reset.
		 */
		private void handleSelect() {
			if (MedalChase2.state == 23 || MedalChase2.state == 25 || MedalChase2.state == 210
					|| MedalChase2.state == 211 || MedalChase2.state == 212 || MedalChase2.state == 213
					|| MedalChase2.state == 214 || MedalChase2.state == 255) {
				// Scores, about, help pages and the world list all go back to the main menu.
				MedalChase2.state = 2;
			} else if (MedalChase2.state == 1) {
				MedalChase2.state = 11112;
			} else if (MedalChase2.state == 21) {
				// Help list indexes 0..4 map to page states 210..214.
				MedalChase2.state = 210 + selectedEvent;
				selectedEvent = 0;
			} else if(MedalChase2.state == 2){
				// Main menu map: index 2 toggles sound in place; indexes 1, 3, 4, 5 and 6 become
				// states 21, 23, 24, 25 and 26; index 0 depends on its current label.
				if (menuSelection > 0) {
					if (menuSelection ==2){
						
						if (menuItems[2].equals("OVOZ BOR")){
							menuItems[2] = "OVOZ YO'Q";
							try {
								midlet.player.stop();
							} catch (Exception e){};

						} else if (menuItems[2].equals("OVOZ YO'Q")){
							menuItems[2] = "OVOZ BOR";
							try {
								midlet.player.start();
							} catch (Exception e){};
						}
						
					
					} else{
						MedalChase2.state = menuSelection + 20;
					}
				} else {		
					// The label of item 0 picks the action: "BOSHIDAN" and "O'YIN" open the mode
					// list, and "DAVOMIDAN" resumes the paused game through state 999.
					if (menuItems[0].equals("BOSHIDAN")){
						continued = false;
						MedalChase2.state = 20;
						midlet.display.setCurrent(midlet.menuCanvas);
					} 		
					
					if (menuItems[0].equals("O'YIN")){
						MedalChase2.state = 20;
						midlet.display.setCurrent(midlet.menuCanvas);
					} 
							
					if(menuItems[0].equals("DAVOMIDAN")){	
						MedalChase2.state = 999;	
						midlet.gameScreen.resume();
						this.displayTarget = 2;
						midlet.display.setCurrent(midlet.gameScreen);				
					} }
				
			} else if (MedalChase2.state == 20) {
				switch (modeSelection) {
				case 0:
					MedalChase2.state = 3;
					midlet.display.setCurrent(midlet.menuCanvas);
					break;

				case 1:
					MedalChase2.state = 7779;
					midlet.display.setCurrent(midlet.menuCanvas);
					break;
				

				}
			} else if (MedalChase2.state == 3){
				// When records.activated is 0, playCount limits starts: with 6 it becomes 7 and
				// the event starts, and with 7 the state goes to 7777 instead. Each counted start
				// is saved at once.
				if (midlet.records.activated == 0)
					{
					
					if (midlet.records.playCount < 7){
						midlet.records.playCount++;
												
						midlet.records.save();
						MedalChase2.state = 7778;
					} else {
						
						MedalChase2.state = 7777;
						midlet.display.setCurrent(midlet.menuCanvas);
					}
					}else {
						
						MedalChase2.state = 7778;
						midlet.display.setCurrent(midlet.menuCanvas);
					}
					} else if(MedalChase2.state == 100){
				
				// Pause menu: 0 resumes, 1 opens the mode list for a new game, 2 goes to the main
				// menu, and 3 exits through state 26 on the next paint.
				switch (pauseSelection) {
				case 0:
					MedalChase2.state = 999;
					
					displayTarget = 2;
					midlet.display.setCurrent(midlet.gameScreen);
					break;

				case 1:
					continued = false;
					MedalChase2.state = 20;
					midlet.display.setCurrent(midlet.menuCanvas);
					break;

				case 2:
					MedalChase2.state = 2;
					midlet.display.setCurrent(midlet.menuCanvas);
					break;
				case 3:

					MedalChase2.state = 26;
					
					break;
					
				}
			} else if (MedalChase2.state == 910){
				MedalChase2.state = 13;
				midlet.display.setCurrent(midlet.menuCanvas);
			}
			// Reset so that the next paged screen clamps to its first page.
			pageIndex = 0;
		}
		
	
	/**
	 * Plain black screen with a wait message, drawn while states 15-19, 999 and 9999 do their
	 * work.
	 */
	private void drawLoading(Graphics g) {
		
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, midlet.width, midlet.height);
		midlet.font.drawString(g, "KUTIB TURING...", midlet.width/2,
				midlet.height - 18, Graphics.TOP | Graphics.HCENTER);
	}

///////////////////		Dunyo achko uchun Startup Deklaratsiyalar

		
		private HttpConnection connection;
		/**
		 * Raw response text, which parseHighscores consumes from the front.
		 */
		private String responseText;
		private String requestUrl;
		/**
		 * Entries as received, up to ten; decodedEntries holds their decoded forms for display.
		 */
		private String[] entries = new String[10];
		private String[] decodedEntries = new String[10];
		private int scrollPosition;
	
		
		/**
		 * Base query; the encoded name and an &email parameter are appended to it.
		 */
		static final String HIGHSCORE_URL =
			"http://highscores.example/backend/globalhighscore1.asp?game=MedalChase2&name=";

		
/////////////////	Menu items							

		private String[] menuItems = { "O'YIN", "QO'LLANMA",
				"OVOZ BOR", "ACHKOLAR", "DUNYO ACHKOSI", "O'YIN HAQIDA", "CHIQISH" };
		/**
		 * Index order matches the pauseSelection switch in handleSelect.
		 */
		private String[] pauseMenuItems = { "DAVOMIDAN", "YANGI O'YIN", "BOSH MENYU", "CHIQISH" };
		
		String[] eventNames = { "Nayza otish", "Disk uloqtirish",
				"Yadro uloqtirish", "Tosh otish", "Langar bilan sakrash"};
		private String[] modeNames = { "Tanlab o'ynash", "Chempionat" };
		
///////////		Startup boxes indeks		
		private int menuSelection;
		private int pauseSelection;
		/**
		 * Set to 2 while the game screen is current and to 0 when this canvas shows itself.
		 */
		int displayTarget;
		private int modeSelection;

		private int scrollOffset;
		private int optionIndex;
		private int selectedEvent;

		
		
		
		

		private int toggleState;
		private int pageCount;
		private int pageIndex;
		private String[] wrappedText;





		/**
		 * Draws one page of items. pageCount is the ceiling of items.length / pageSize, e.g. 20
		 * items at 9 per page give 3 pages, and pageIndex is clamped into 1..pageCount before
		 * drawing.
		 */
		private void drawPagedList(Graphics g, String[] items, int offsetY,
				int pageSize, int lineHeight) {
			if (items.length % pageSize == 0) {
				pageCount = (items.length / pageSize);
			} else {
				pageCount = (items.length / pageSize) + 1;
			}
			if (pageIndex < 1) {
				pageIndex = 1;
			}
			if (pageIndex > pageCount) {
				pageIndex = pageCount;
			}

			// Page p covers indexes (p-1)*pageSize up to p*pageSize - 1. The y term is offsetY +
			// row*lineHeight with row 0..pageSize-1, so page 2 of size 9 puts item 9 at offsetY.
			for (int i = pageIndex * pageSize - pageSize; i < pageIndex
					* pageSize; i++) {
				
				midlet.font.drawString(g, items[i], midlet.width/2 - 7, offsetY
						+ ((i - pageIndex * pageSize) + pageSize) * lineHeight,
						anchor);
				// Jumping i to 100 ends the loop after the final item when the last page is only
				// partly filled.
				if (i == items.length - 1) {
					i = 100;
				}
			}

		}

	// Percent-encodes a query parameter value as UTF-8
	static String encodeParam(String value) {
		// String.valueOf turns null into the text "null".
		String text = String.valueOf(value);
		byte[] bytes;
		try {
			// UTF-8 is the intended form; the platform default is used only if that charset is
			// missing.
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer out = new StringBuffer();
		for (int k = 0; k < bytes.length; k++) {
			// Masking with 0xff turns a negative byte into 0..255 before the range checks.
			int b = bytes[k] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.' || b == '~') {
				out.append((char) b);
			} else {
				// Any other byte becomes a percent sign and two uppercase hex digits. A space,
				// 0x20, gives "%20", so "a b" encodes to "a%20b".
				out.append('%');
				out.append(hex.charAt(b >> 4));
				out.append(hex.charAt(b & 15));
			}
		}
		return out.toString();
	}

	// Replaces "\\uXXXX" escape sequences with the characters they stand for
	private String decodeUnicode(String text) {
		// Walks from one escape to the next, copying plain stretches and turning each backslash-u
		// plus four hex digits into one char. Example: "ab", backslash-u0041, "c": next is 2, so
		// "ab" is copied; then the part from 2 to the end decodes 0041 to 'A' and appends "c",
		// giving "abAc".
		StringBuffer buffer = new StringBuffer();
		int start = -2;
		// A negative start index searches from 0. A result of -1 means there are no escapes, so
		// the whole text is copied unchanged.
		int next = text.indexOf("\\u", -2);
		while (start != next) {
			if (next == -1) {
				buffer.append(text);
				break;
			}
			if (start < 0) {
				start = 0;
			}
			// If the text begins with an escape, the first slice would be empty, so the search
			// skips ahead and that escape is handled together with the text after it.
			if (next == 0) {
				next = text.indexOf("\\u", start + 2);
			}
			if (next == -1) {
				next = 0;
			}
			String part = text.substring(start, next);
			if (part.indexOf("\\u") >= 0) {
				String code = part.substring(2, 6);
				String rest = part.substring(6, part.length());
				char ch = (char) Integer.parseInt(code, 16);
				buffer.append(ch);
				buffer.append(rest);
			} else {
				buffer.append(part);
			}
			start = next;
			// The last part runs to the end of the text. Once start reaches text.length, next
			// equals it and the loop ends.
			if ((next = text.indexOf("\\u", start + 2)) == -1) {
				next = text.length();
			}
		}
		return buffer.toString();
	}

	/**
	 * Splits responseText at each "~~" into at most ten entries, e.g. "a~~b~~" gives "a" and "b".
	 * Text after the last separator stays in responseText. An exception stops parsing but keeps
	 * the entries already filled.
	 */
	private void parseHighscores(){		
			try {
			int i = 0;
			while (i < this.entries.length && this.responseText.indexOf("~~") != -1) {
			  this.entries[i] = this.responseText.substring(0, this.responseText.indexOf("~~"));
			  decodedEntries[i] = decodeUnicode(entries[i]);
			  this.responseText = this.responseText.substring(this.responseText.indexOf("~~") + 2);
				i++;				
			}
			}
			catch (Exception e){
				e.printStackTrace();
		}
	}
}
