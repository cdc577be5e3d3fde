/*
 * Full-screen canvas whose own thread runs a 50 ms frame loop of logic and paint, dispatching each
 * frame and every key or touch event by status to the menu, the game or a multi-frame loading
 * screen. Other code sets status to 12 and toFromto to pick a transition, which logic then
 * completes before switching back to 0 or 1.
 */
package iec.animalsescape;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable {
	static Menu menu;
	GameMID mid;
	AnimalsEscape ae;
	//0 菜单各界面, 1 游戏中, 12 载入
	int status=0;
	//1 载入新游戏, 10 从游戏返回选关
	int toFromto;
	int loadStep=0;
	//触屏滑动起点
	int startX,startY;
	boolean away;
	Thread t;

	public MainCanvas(GameMID mid)
	{
		this.mid=mid;
		setFullScreenMode(true);
		menu=new Menu();
		menu.bm=new StageMode();
	}

	public void start()
	{
		t=new Thread(this);
		t.start();
	}

	public void stop()
	{
		// Clearing t ends the loop in run, which keeps going only while t is the thread running
		// it; start then makes a fresh thread.
		t=null;
	}

	//每帧50毫秒
	public void run()
	{
		Thread me=Thread.currentThread();
		while(t==me)
		{
			long time=System.currentTimeMillis();
			logic();
			repaint();
			serviceRepaints();
			// Sleeps off the rest of the 50 ms frame: if logic and painting took 20 ms it sleeps
			// 30, and if they took 50 or more it does not sleep.
			time=50-(System.currentTimeMillis()-time);
			try {
				if(time>0)Thread.sleep(time);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void setClipFullScreen(Graphics g)
	{
		g.setClip(0,0,Set.width,Set.height);
	}

	void logic()
	{
		switch(status)
		{
		case 0:
			if(menu.status==1)menu.bm.logic();
			break;
		case 1:
			ae.logic();
			break;
		case 12:
			// Loading is spread across frames so the progress bar can repaint: step 0 frees the
			// stage-select resources, steps 1 to 8 each call initRes, and after step 8 the counter
			// resets and play begins, nine frames in all.
			if(toFromto==1)
			{
				if(loadStep==0)menu.bm.setNullRes();
				else ae.initRes(loadStep);
				loadStep++;
				if(loadStep>8)
				{
					loadStep=0;
					menu.playMusic(true);
					status=1;
				}
			}
			else if(toFromto==10)
			{
				// Returning to stage select drops the game object and reloads the stage-select
				// resources in a single frame.
				ae=null;
				menu.bm.initRes();
				menu.status=1;
				status=0;
			}
			break;
		}
	}

	protected void paint(Graphics g)
	{
		setClipFullScreen(g);
		switch(status)
		{
		case 0:
			menu.draw(g);
			break;
		case 1:
			ae.draw(g);
			break;
		case 12:
			g.drawImage(menu.otherback,0,0,0);
			g.setColor(0);
			g.setFont(SetValues.f);
			g.drawString("Loading...",Set.width/2,SetValues.loadiconY-2,Graphics.HCENTER|Graphics.BOTTOM);
			int x=menu.kuang_x+SetValues.kuang_bian;
			int w=menu.kuang_w-SetValues.kuang_bian*2;
			g.drawRect(x,SetValues.loadiconY,w,8);
			// The bar fills in eighths of the inner frame width: at loadStep 4 it covers half.
			g.fillRect(x,SetValues.loadiconY,w*loadStep/8,8);
			break;
		}
	}

	protected void keyPressed(int keyCode)
	{
		if(status==0)menu.keyPressed(keyCode);
		else if(status==1)ae.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		if(status==1)ae.keyReleased(keyCode);
	}

	protected void pointerPressed(int x,int y)
	{
		// Touch presses in menu mode reach only the stage-select screen, menu status 1; releases
		// go to the menu itself.
		if(status==0&&menu.status==1)menu.bm.pointerPressed(x,y);
		else if(status==1)ae.pointerPressed(x,y);
	}

	protected void pointerDragged(int x,int y)
	{
		if(status==1)ae.pointerDragged(x,y);
	}

	protected void pointerReleased(int x,int y)
	{
		if(status==0)menu.pointerReleased(x,y);
		else if(status==1)ae.pointerReleased(x,y);
	}
}
