/*
 * Runs the screens outside play: the main menu, stage select (handed to bm), settings and paged
 * help, plus soft-key drawing and the looping MIDI player. The status field picks which branch
 * draw, keyPressed and pointerReleased take. Pointer taps are turned into the same key codes, so
 * touch and keys share one path. Help text is word-wrapped once into helpLines and then shown a
 * page at a time by helpT. back() returns either to the main menu or, through GameMID.sc, to the
 * game's pause menu.
 */
package iec.animalsescape;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

//菜单: 主菜单、选关、设置、帮助、软键、游戏中菜单条
public class Menu {
	StageMode bm;
	//0 主菜单, 1 选关, 2 设置, 4 帮助
	int status=0;
	int kuang_x=5;
	int kuang_y=SetValues.kuang_y;
	int kuang_w=Set.width-10;
	Image otherback;
	/**
	 * Toggled on the settings screen and checked by playMusic before starting the player.
	 */
	boolean musicSet=true;
	boolean musicsRecord;	//暂停菜单进入设置时记下的音乐设置
	int gameMenuStatus;
	int select=0;			//主菜单选项
	int helpT=1;			//帮助当前页
	String[] helpLines;
	Random random=new Random();
	Player player;
	final String[] menuStr={"Start","Settings","Help","Exit"};
	/**
	 * Indexed by the type argument of drawSoftkey; index 0 is blank.
	 */
	final String[] softStr={"","Back","Pause","Restart"};
	final String helpStr="Pull animals down from a column with 8 or Down, shoot them back up with 2, 5, Up or Fire. "
		+"Move the launcher with 4, 6, Left or Right. A second pull takes more of the same kind only. "
		+"When enough animals of one kind join, they escape: +10 for each of the stage's animal, +2 for each other. "
		+"A new row comes with time, and when few animals are left. An animal on the line ends the game. "
		+"Reach the target score to clear the stage and free its animal. "
		+"Touch: tap a column, swipe down to pull, swipe up to shoot. Left soft key: pause.";

	public Menu()
	{
		loadRes(0);
	}

	//载入界面资源(各界面共用背景)
	public void loadRes(int s)
	{
		// The background is loaded only once; later calls for any screen reuse it.
		if(otherback==null)otherback=Func.crtImg("/otherback.png");
	}

	public Random getRandom()
	{
		return random;
	}

	public void draw(Graphics g)
	{
		switch(status)
		{
		case 0:
			g.drawImage(otherback,0,0,0);
			g.setColor(0);
			g.setFont(SetValues.lf);
			g.drawString("Animals Escape",Set.width/2,Set.height/3,Graphics.HCENTER|Graphics.TOP);
			g.drawString("<  "+menuStr[select]+"  >",SetValues.menuStrX,SetValues.menuStrY,Graphics.HCENTER|Graphics.BASELINE);
			break;
		case 1:
			drawOtherBack(g);
			drawTitle(g,"Stage");
			bm.draw(g);
			break;
		case 2:
			drawOtherBack(g);
			drawTitle(g,"Settings");
			g.drawString("Music:  < "+(musicSet?"On":"Off")+" >",Set.width/2,kuang_y+SetValues.kuang_up+SetValues.textH/2,Graphics.HCENTER|Graphics.TOP);
			drawSoftkey(g,0,1);
			break;
		case 4:
			drawOtherBack(g);
			drawTitle(g,"Help");
			g.setFont(SetValues.f);
			int n=helpPageLines();
			for(int i=(helpT-1)*n;i<helpT*n&&i<helpLines.length;i++)
				g.drawString(helpLines[i],Set.width/2,kuang_y+SetValues.textY+(i-(helpT-1)*n)*SetValues.f.getHeight(),Graphics.HCENTER|Graphics.TOP);
			g.drawString(helpT+"/"+((helpLines.length+n-1)/n),Set.width/2,Set.height-2,Graphics.HCENTER|Graphics.BOTTOM);
			drawSoftkey(g,0,1);
			break;
		}
	}

	//背景与框
	public void drawOtherBack(Graphics g)
	{
		MainCanvas.setClipFullScreen(g);
		g.drawImage(otherback,0,0,0);
		int h=SetValues.kuang_up+SetValues.textH+SetValues.kuang_bian;
		g.setColor(0xfff4d0);
		g.fillRoundRect(kuang_x,kuang_y,kuang_w,h,20,20);
		g.setColor(0x806020);
		g.drawRoundRect(kuang_x,kuang_y,kuang_w,h,20,20);
	}

	private void drawTitle(Graphics g,String s)
	{
		g.setColor(0);
		g.setFont(SetValues.lf);
		g.drawString(s,Set.width/2,kuang_y+SetValues.menuStrTitleY,Graphics.HCENTER|Graphics.TOP);
	}

	//side: 0 左, 1 右; type: 1 返回, 2 暂停, 3 重来
	public void drawSoftkey(Graphics g,int side,int type)
	{
		MainCanvas.setClipFullScreen(g);
		g.setColor(0);
		g.setFont(SetValues.lf);
		if(side==0)g.drawString(softStr[type],2,Set.height-2,Graphics.LEFT|Graphics.BOTTOM);
		else g.drawString(softStr[type],Set.width-2,Set.height-2,Graphics.RIGHT|Graphics.BOTTOM);
	}

	//左软键触屏区域
	public boolean leftKey(int x,int y)
	{
		return Func.isRect(x,y,0,Set.height-Set.height/10,Set.width/4,Set.height/10);
	}

	public boolean rightKey(int x,int y)
	{
		return Func.isRect(x,y,Set.width-Set.width/4,Set.height-Set.height/10,Set.width/4,Set.height/10);
	}

	public void keyPressed(int k)
	{
		switch(status)
		{
		case 0:
			// Adding length-1 before the modulo steps back without going negative, so Up from
			// Start (0) wraps to Exit (3).
			if(k==Set.KEY_UP||k==Set.KEY_LEFT||k=='2'||k=='4')select=(select+menuStr.length-1)%menuStr.length;
			else if(k==Set.KEY_DOWN||k==Set.KEY_RIGHT||k=='8'||k=='6')select=(select+1)%menuStr.length;
			else if(k==Set.KEY_FIRE||k=='5')
			{
				// select indexes menuStr: 0 opens stage select, 1 settings, 2 help at page 1, and
				// 3 exits the MIDlet.
				if(select==0)status=1;
				else if(select==1){loadRes(4);status=2;}
				else if(select==2){sethelpT(1);status=4;}
				else GameMID.sc.mid.exit();
			}
			break;
		case 1:
			bm.keyPressed(k);
			break;
		case 2:
			if(k==Set.SOFT_L)back();
			else if(k==Set.KEY_FIRE||k=='5'||k==Set.KEY_LEFT||k==Set.KEY_RIGHT||k=='4'||k=='6')musicSet=!musicSet;
			break;
		case 4:
			if(k==Set.SOFT_L)back();
			else if((k==Set.KEY_UP||k=='2')&&helpT>1)helpT--;
			else if((k==Set.KEY_DOWN||k=='8')&&helpT*helpPageLines()<helpLines.length)helpT++;
			break;
		}
	}

	public void pointerReleased(int x,int y)
	{
		// Stage select gets the raw coordinates. Other screens check the left soft-key area first.
		// On the main menu, a tap within one large-font height of the item row is split into
		// thirds: previous, fire and next. Any other tap toggles on settings, and on help it pages
		// up or down by screen half.
		if(status==1)bm.pointerReleased(x,y);
		else if(leftKey(x,y))keyPressed(Set.SOFT_L);
		else if(status==0&&Math.abs(y-SetValues.menuStrY)<SetValues.lf.getHeight())
			keyPressed(x<Set.width/3?Set.KEY_LEFT:(x>Set.width*2/3?Set.KEY_RIGHT:Set.KEY_FIRE));
		else if(status==2)keyPressed(Set.KEY_FIRE);
		else if(status==4)keyPressed(y<Set.height/2?Set.KEY_UP:Set.KEY_DOWN);
	}

	//设置与帮助的返回: 从暂停菜单进来的回到暂停菜单
	private void back()
	{
		AnimalsEscape ae=GameMID.sc.ae;
		// The flag means Settings or Help was opened from the pause menu. Clearing it and setting
		// the canvas status to 1 goes back to the game, and the menu's own status is left as it
		// was.
		if(ae!=null&&ae.stopToSettingOrHelp)
		{
			ae.stopToSettingOrHelp=false;
			GameMID.sc.status=1;
		}
		else status=0;
	}

	//帮助: 按框宽分行, 显示第p页
	public void sethelpT(int p)
	{
		helpT=p;
		// Wrapping runs only once; later calls just set the page.
		if(helpLines!=null)return;
		Vector v=new Vector();
		String line="";
		int start=0;
		while(start<helpStr.length())
		{
			int end=helpStr.indexOf(' ',start);
			if(end<0)end=helpStr.length();
			String word=helpStr.substring(start,end);
			// Greedy wrap: a word joins the line if the line still fits within kuang_w-kuang_bian,
			// or else the line is stored and the word starts the next. The first word of a line is
			// always placed, even if it is too wide.
			if(line.length()>0&&SetValues.f.stringWidth(line+" "+word)>kuang_w-SetValues.kuang_bian)
			{
				v.addElement(line);
				line=word;
			}
			else line=line.length()>0?line+" "+word:word;
			// Skips the space; when end reaches the string's length this also ends the loop.
			start=end+1;
		}
		// Stores the last, unfinished line.
		v.addElement(line);
		helpLines=new String[v.size()];
		v.copyInto(helpLines);
	}

	private int helpPageLines()
	{
		// Integer division: only whole lines that fit the text area count.
		return (SetValues.kuang_up+SetValues.textH-SetValues.textY)/SetValues.f.getHeight();
	}

	//true: 音乐开时循环播放, false: 停止
	public void playMusic(boolean b)
	{
		try {
			if(b&&musicSet)
			{
				if(player==null)
				{
					// The player is created once with loop count -1 (endless); later calls only
					// restart it.
					player=Manager.createPlayer(getClass().getResourceAsStream("/music.mid"),"audio/midi");
					player.setLoopCount(-1);
				}
				player.start();
			}
			else if(player!=null)player.stop();
		} catch (Exception e) {
			System.out.println("音乐不能播放:"+e);
		}
	}

	public void setGameMenuStatus(int s)
	{
		gameMenuStatus=s;
	}

	//游戏中的软键条
	public void drawGameMenu(Graphics g)
	{
		AnimalsEscape ae=GameMID.sc.ae;
		// The Pause soft key is drawn only while the game is in its gaming state.
		if(ae.gameState==ae.gaming)drawSoftkey(g,0,2);
	}
}
