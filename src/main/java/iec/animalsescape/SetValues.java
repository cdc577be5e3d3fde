/*
 * Holds mutable static layout, font, storage and speed settings that other classes read directly.
 * StageMode reads the frame offsets, text height, score offsets and record store name from here,
 * so changing a value here moves or renames those for every reader.
 */
package iec.animalsescape;

import javax.microedition.lcdui.Font;

public class SetValues {
	/**
	 * Font.getFont with face 0 and style 0 gives the plain system font. Size 16 is the large size,
	 * and the 8 on the next line is the small size.
	 */
	static Font lf = Font.getFont(0,0,16);
	static Font f = Font.getFont(0,0,8);
	static boolean scoreVersion = true;
	static int stringRate = 8;
	
	static int textY = 40;
	static int LogoCol = 19;//储存有几列
	static int LogoRow = 15;//储存分几行
	//存档点
	static String Rms_name = "jug_rms";
	static int kuang_y = 7;
	static byte kuang_up = 82;//矩形的上面多出出来的地方
	static byte kuang_bian = 35;//矩形的边宽
	static int textH = 135;
	
	static int menuRate = 8;
	static int menuStrX = 116;
	static int menuStrY = 290;
	static int menuStrTitleY = 5;//字符串标题y坐标
	/**
	 * Computed once, when the class is initialized, from Set.height, so later changes to
	 * Set.height do not move it. The same holds for starty.
	 */
	static int loadiconY = Set.height*5/12-10;
	
	//房屋的x,y
	static int housex = 0;
	static int housey = 0;
	//分数的偏移量
	static short smScoreHousex = 32;
	static short smScoreHousey = 32;
	//以下是游戏动物的信息
	static byte data_horizontal_no = 8;
	static byte data_vertical_no = 9;
	static byte warning_no = 7;
	static int starty = Set.height/9;
	
	
	static short transmitteroffset=9;
	
	static short collectHousex = 33;//收集目标动物的x
	static short collectHousey = 26;
	
	static short scoreHousex = 34;
	static short scoreHousey = 45;
	
	
	// 玩法等级对应闯过的关卡个数难度系数
	static short gameA=100;
	// 过关动物进入窝的平均速度
	static byte stageClearSpeed=2;
	
	static boolean lowerVersion = false;
	static boolean midMusic = true;
	
	static int FrameRate = 10;	//帧率调整参数 10为基准
	
}
