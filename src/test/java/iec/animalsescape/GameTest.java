/*
 * Starts GameMID in MicroEmulator's headless runner, stops its frame thread, and then drives
 * GameMID.sc by hand. Each frame calls logic and then paint on an offscreen Graphics, so tests
 * advance a fixed number of frames. frames, keys and play are the shared steps: keys gives each
 * key four frames, and play enters a stage and runs it until gaming starts. The canvas and menu
 * are static and shared by every test, so @Before brings the game back to the main menu first.
 */
package iec.animalsescape;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

//在MicroEmulator无界面运行器中启动GameMID, 停下帧循环, 再逐帧驱动GameMID.sc
public class GameTest {
	static MainCanvas sc;
	static Menu menu;
	static Graphics g;

	@BeforeClass
	public static void startMIDlet() throws Exception
	{
		Headless.main(new String[]{"--appclassloader","system","iec.animalsescape.GameMID"});
		// Polls up to 100 times at 50 ms, about 5 seconds, until the canvas and its thread exist.
		for(int i=0;i<100&&(GameMID.sc==null||GameMID.sc.t==null);i++)Thread.sleep(50);
		sc=GameMID.sc;
		menu=MainCanvas.menu;
		Thread loop=sc.t;
		// Stopping and joining the loop thread means only the test calls logic and paint from here
		// on.
		sc.stop();
		loop.join();
		// An image the screen's size gives a Graphics for paint without any display.
		g=Image.createImage(Set.width,Set.height).getGraphics();
	}

	//每个测试从主菜单开始: 游戏中的先由游戏自己返回
	@Before
	public void toMainMenu()
	{
		// A running game leaves through its own back, with one frame to apply it.
		if(sc.ae!=null)
		{
			sc.ae.back();
			frames(1);
		}
		menu.status=0;
		menu.select=0;
		menu.bm.select=0;
	}

	static void frames(int n)
	{
		for(int i=0;i<n;i++)
		{
			sc.logic();
			sc.paint(g);
		}
	}

	static void keys(int[] k)
	{
		for(int i=0;i<k.length;i++)
		{
			sc.keyPressed(k[i]);
			// Four frames after each key let it take effect before the next key is sent.
			frames(4);
		}
	}

	//选关界面选第cage个笼子, 载入并过了开头
	static AnimalsEscape play(int cage)
	{
		menu.status=1;
		menu.bm.select=(byte)cage;
		sc.keyPressed(Set.KEY_FIRE);
		// 9 frames load the stage (status goes from 12 to 1, as the first test checks), and the
		// other 51 run past the opening.
		frames(9+51);
		assertEquals(sc.ae.gaming,sc.ae.gameState);
		return sc.ae;
	}

	@Test
	public void startOpensStageSelectAndGame()
	{
		frames(1);
		sc.keyPressed(Set.KEY_FIRE);
		assertEquals(1,menu.status);
		frames(1);
		sc.keyPressed(Set.KEY_DOWN);
		sc.keyPressed(Set.KEY_FIRE);
		assertEquals(12,sc.status);
		frames(9);
		assertEquals(1,sc.status);
		assertEquals(3,sc.ae.collectData);
		// Rows 0 to 3 are filled in every column and row 4 is empty.
		for(int j=0;j<8;j++)assertTrue(sc.ae.gameData[3][j]>0);
		assertEquals(0,sc.ae.gameData[4][0]);
	}

	@Test
	public void settingsSwitchMusicAndGoBack()
	{
		boolean music=menu.musicSet;
		keys(new int[]{Set.KEY_DOWN,Set.KEY_FIRE});
		assertEquals(2,menu.status);
		keys(new int[]{Set.KEY_FIRE});
		assertEquals(!music,menu.musicSet);
		keys(new int[]{Set.SOFT_L});
		assertEquals(0,menu.status);
		//音乐关时游戏中不播放
		menu.musicSet=false;
		play(0);
		// With music off, the player either was never created or is not started.
		assertTrue(menu.player==null||menu.player.getState()!=Player.STARTED);
		menu.musicSet=true;
		// After two left soft-key presses with music on, the player must be playing.
		keys(new int[]{Set.SOFT_L,Set.SOFT_L});
		assertEquals(Player.STARTED,menu.player.getState());
		menu.musicSet=music;
	}

	@Test
	public void pauseHelpBackThenRestart()
	{
		AnimalsEscape ae=play(0);
		keys(new int[]{Set.SOFT_L});
		assertEquals(ae.isStop,ae.gameState);
		// From the pause menu, Down twice and then fire opens Help, which shows the menu screen
		// (canvas status 0, menu status 4).
		keys(new int[]{Set.KEY_DOWN,Set.KEY_DOWN,Set.KEY_FIRE});
		assertEquals(0,sc.status);
		assertEquals(4,menu.status);
		// Back from Help returns to the paused game rather than the main menu.
		keys(new int[]{Set.SOFT_L});
		assertEquals(1,sc.status);
		assertEquals(ae.isStop,ae.gameState);
		//暂停菜单: 重来
		ae.gameData=new int[9][8];
		ae.score=7;
		keys(new int[]{Set.KEY_UP,Set.KEY_UP,Set.KEY_FIRE});
		assertEquals(ae.isStart,ae.gameState);
		assertEquals(0,ae.score);
		for(int j=0;j<8;j++)
		{
			assertTrue(ae.gameData[3][j]>0);
			assertEquals(0,ae.gameData[4][j]);
		}
	}

	//第3关收集动物3: 动物1两个消除, 动物3三个消除, 动物2两个不够
	@Test
	public void pullAndShootClearGroups()
	{
		AnimalsEscape ae=play(2);
		// timestep is held far below leveltime, so no timed row arrives during the moves.
		ae.timestep=-1000;
		ae.gameData=new int[9][8];
		// Row i of column j is cols[j][i]: column 0 holds 2,3,3,1, column 1 holds 3,1, and column
		// 2 holds 2.
		int[][] cols={{2,3,3,1},{3,1},{2}};
		for(int j=0;j<cols.length;j++)
			for(int i=0;i<cols[j].length;i++)ae.gameData[i][j]=cols[j][i];
		ae.selectPosition=0;
		// Pulling the 1 from column 0 onto column 1's 1 clears two 1s. Pulling both 3s onto column
		// 1's 3 clears three 3s. The last 2 joins column 2's 2, which is not enough. Stage 3
		// collects animal 3, so the score is 2*2 for the 1s plus 3*10 for the 3s, 34.
		keys(new int[]{Set.KEY_DOWN,Set.KEY_RIGHT,Set.KEY_UP});
		frames(20);
		assertEquals(0,ae.gameData[1][1]);
		keys(new int[]{Set.KEY_LEFT,Set.KEY_DOWN,Set.KEY_RIGHT,Set.KEY_UP});
		frames(20);
		assertEquals(0,ae.gameData[0][1]);
		keys(new int[]{Set.KEY_LEFT,Set.KEY_DOWN,Set.KEY_RIGHT,Set.KEY_RIGHT,Set.KEY_UP});
		frames(40);
		assertEquals(2,ae.gameData[1][2]);
		assertEquals(2*2+3*10,ae.score);
	}

	//分数数到目标: 过关并存档, 选关时笼中显示动物
	@Test
	public void reachingTargetClearsStage()
	{
		AnimalsEscape ae=play(0);
		int target=menu.bm.animalsCollectNum[0];
		ae.score=target-1;
		// Score is one short, with one point pending, so a single frame reaches the target.
		ae.scoreTemp=1;
		frames(1);
		assertTrue(ae.isStageClear);
		// A new StageMode reads the saved records, which shows the stage count was stored.
		assertEquals(target,new StageMode().animalsNumData[0]);
	}

	@Test
	public void touchSwipeDownPulls()
	{
		AnimalsEscape ae=play(1);
		// Two pixels inside column 5's left edge.
		int x=ae.startx+5*ae.elementGridW+2;
		// A 30-pixel drag downward is a swipe down, which pulls from that column.
		sc.pointerPressed(x,150);
		sc.pointerDragged(x,180);
		sc.pointerReleased(x,180);
		assertEquals(5,ae.selectPosition);
		assertTrue(ae.isCatch);
	}

	@Test
	public void rowOnWarningLineEndsGameThenBack()
	{
		AnimalsEscape ae=play(2);
		for(int i=0;i<7;i++)
			for(int j=0;j<8;j++)ae.gameData[i][j]=1+(i+j)%2;
		// Five above the stored best, so the game over must save a new high score.
		int best=menu.bm.animalsNumData[2]+5;
		ae.score=best;
		ae.timestep=ae.leveltime;
		frames(1);
		assertEquals(ae.gameover,ae.gameState);
		assertTrue(ae.isHighScore);
		assertEquals(best,new StageMode().animalsNumData[2]);
		keys(new int[]{Set.SOFT_L});
		assertNull(sc.ae);
		assertEquals(0,sc.status);
		assertEquals(1,menu.status);
	}

	@Test
	public void recordsMadeOnceAndKeepBest() throws Exception
	{
		// With the store deleted, a new StageMode must create 8 records, each holding its stage
		// number and 0.
		RecordStore.deleteRecordStore(SetValues.Rms_name);
		menu.bm=new StageMode();
		int[][] d=new IECRecordStore().readIntArrays(SetValues.Rms_name,2);
		assertEquals(8,d.length);
		for(int i=0;i<8;i++)
		{
			assertEquals(i+1,d[i][0]);
			assertEquals(0,d[i][1]);
		}
		AnimalsEscape ae=play(4);
		ae.saveData(120,1);
		// The later, lower score must not replace the best of 120, and stage 3's record must stay
		// 0.
		ae.saveData(50,1);
		assertEquals(120,new StageMode().animalsNumData[4]);
		assertEquals(0,new StageMode().animalsNumData[3]);
	}
}
