/*
 * MIDlet entry point that builds the canvas once, shows it and starts its frame thread in
 * startApp, and stops that thread on pause and destroy, also stopping menu music on destroy.
 */
package iec.animalsescape;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMID extends MIDlet {
	static MainCanvas sc;

	public GameMID()
	{
		sc=new MainCanvas(this);
	}

	protected void startApp()
	{
		Display.getDisplay(this).setCurrent(sc);
		sc.start();
	}

	protected void pauseApp()
	{
		sc.stop();
	}

	protected void destroyApp(boolean unconditional)
	{
		sc.stop();
		MainCanvas.menu.playMusic(false);
	}

	//菜单的退出
	void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
