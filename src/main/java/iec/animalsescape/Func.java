/*
 * Static helpers: load an image from the jar, printing the name and returning null on failure, and
 * test a point against a rectangle.
 */
package iec.animalsescape;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Func {
	//从jar中载入图片
	public static Image crtImg(String name)
	{
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			System.out.println("图片载入失败:"+name);
			return null;
		}
	}

	//点(px,py)是否在矩形内
	public static boolean isRect(int px,int py,int x,int y,int w,int h)
	{
		// Left and top edges count as inside, right and bottom do not: with x=10, w=5, px=14 is
		// inside but px=15 is not.
		return px>=x&&px<x+w&&py>=y&&py<y+h;
	}
}
