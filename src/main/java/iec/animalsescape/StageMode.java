/*
 * Shows an eight-slot animal selection grid laid out as rows of two, three and three cells, and
 * starts a game for the chosen animal. The constructor loads each slot's collected count through
 * readRms, computes cell centres from MainCanvas.menu's frame, then loads images. draw, keyPressed
 * and pointerReleased all share the select index and the positions table. setNullRes drops most
 * images, so initRes must run again before draw or pointerReleased.
 */
package iec.animalsescape;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StageMode {
	
	final byte animalsNum = 8;
	/**
	 * A slot shows its animal once animalsNumData[i] reaches this threshold, for example 300 for
	 * slot 0. Below it, a number frame is drawn instead.
	 */
	final int[] animalsCollectNum={300,500,650,700,800,1000,1200,1500};
	
	Image animalsImg;
	Image animals_selectImg;	//笼子与框
	
	
	
	Image scoreImg;
	int scoreW;
	int scoreH;
	Image stageNoImg;
	
	byte[]animalsIdData;
	int[]animalsNumData;
	int[][] animalsPosition;

	byte select;
	
	IECRecordStore rms ; 
	
	public StageMode() {
		animalsIdData=new byte[]{1,2,3,4,5,6,7,8};
		
		init();
		initRes();
	}
	
	private void init()
	{
		select=0;
		animalsNumData=new int[animalsNum];
		// Expects at least animalsNum int pairs, where index 1 is the count.
		Vector v=readRms();
		for(int i=0;i<animalsNum;i++)
		{
			int[] d=(int[])v.elementAt(i);
			animalsNumData[i]=d[1];
		}
		animalsPosition=new int[animalsNum][2];
		int x=MainCanvas.menu.kuang_x+SetValues.kuang_bian;
		int y=MainCanvas.menu.kuang_y+SetValues.kuang_up*2/3;
		int w=MainCanvas.menu.kuang_w-(SetValues.kuang_bian*2);
		int h=SetValues.textH;
		
		// For a 300-pixel inner width, width is 100. The two top cells centre at 100 and 200,
		// between columns, while lower rows centre at 50, 150 and 250. With textH 135, each row is
		// 45 high, so a row's centre sits 22 below its top.
		int width=w/3;
		h/=3;
		for(int i=0;i<2;i++)
		{
			animalsPosition[i][0]=x+width+i*width;
			animalsPosition[i][1]=y+h/2;
		}
		
		width=w/3;
		y+=h;
		for(int i=0;i<3;i++)
		{
			animalsPosition[i+2][0]=x+width/2+i*width;
			animalsPosition[i+2][1]=y+h/2;
		}
		
		y+=h;
		for(int i=0;i<3;i++)
		{
			animalsPosition[i+5][0]=x+width/2+i*width;
			animalsPosition[i+5][1]=y+h/2;
		}
		
		
		
		
	}

	public void initRes()
	{	
		animalsImg=Func.crtImg("/back_animals.png");
		animals_selectImg=Func.crtImg("/back_animals2.png");
		if(scoreImg==null)
		{
			scoreImg=Func.crtImg("/animals_num.png");
			scoreW=scoreImg.getWidth()/10;
			scoreH=scoreImg.getHeight();
		}
		stageNoImg=Func.crtImg("/back_num.png");
	}
	
	public void setNullRes()
	{
		animalsImg=null;
		animals_selectImg=null;
		stageNoImg=null;
	}
	
	public void draw(Graphics g)
	{
		
		
		// The images are horizontal strips. Clipping to one frame and shifting the image left by
		// frame index times frame width shows that frame.
		int w=animalsImg.getWidth()/animalsNum;
		int h=animalsImg.getHeight();
		int kw=animals_selectImg.getWidth()/2;
		int kh=animals_selectImg.getHeight();
		
		int stageW=stageNoImg.getWidth()/10;
		int stageH=stageNoImg.getHeight();
		
		for(int i=0;i<animalsPosition.length;i++)
		{
			
			//画框
			int x=animalsPosition[i][0]-kw/2;
			int y=animalsPosition[i][1]-kh/4;
			g.setClip(x, y, kw, kh);
			// The frame image has two halves. Shifting by kw shows the right half for the selected
			// slot.
			if(select==i)
				g.drawImage(animals_selectImg, x-kw, y,0);
			else
				g.drawImage(animals_selectImg, x, y,0);
			
			//画动物
			if(animalsNumData[i]>=animalsCollectNum[i])
			{
				x=animalsPosition[i][0]-w/2;
				y=animalsPosition[i][1]-h/2+kh/4;
				g.setClip(x, y, w, h);
				g.drawImage(animalsImg, x-(animalsIdData[i]-1)*w, y,0);
			}
			else
			{
				x=animalsPosition[i][0]-stageW/2;
				y=animalsPosition[i][1]-stageH/2+kh/4;
				g.setClip(x, y, stageW, stageH);
				g.drawImage(stageNoImg, x-(i+1)*stageW, y,0);
			}
			
		}
		
		int x=Set.width-(SetValues.housex+SetValues.smScoreHousex);
		int y=Set.height-(SetValues.housey+SetValues.smScoreHousey);
		// Draws the selected slot's count near the bottom-right corner.
		AnimalsEscape.drawScore(g, x, y, String.valueOf(animalsNumData[select]), 2, scoreW, scoreH, scoreImg);
		MainCanvas.menu.drawSoftkey(g, 0, 1);
	}
	
	public void logic()
	{
				
	}

	public void keyPressed(int keyCode)
	{
		switch (keyCode) {
		
		case Set.KEY_LEFT:
		case '4':
			select--;
			if (select<0) {
				select=animalsNum-1;
			}
			break;
		case Set.KEY_RIGHT:
		case '6':
			select++;
			if (select>=animalsNum) {
				select=0;
			}
			break;
		case Set.KEY_UP:
		case '2':
			//第一个
			if (select==2) {
				select=0;
				break;
			}
			//第二个
			if (select==3||select==4) {
				select=1;
				break;
			}
			select-=3;
			if (select<0) {
				select+=animalsNum;
			}
			break;

		case Set.KEY_DOWN:
		case '8':
			//第一个
			if (select==0||select==1) {
				select+=2;
				break;
			}
			//第三个
			select+=3;
			if (select>=animalsNum) {
				select-=animalsNum;
				if (select==2) {
					select=1;
				}
			}
			break;	
			
		case Set.KEY_FIRE:
		case '5':
			// Starts a game with the selected slot's animal id.
			GameMID.sc.ae=new AnimalsEscape(animalsIdData[select]);
			GameMID.sc.toFromto=1;			
			GameMID.sc.status=12;
			break;
		case Set.SOFT_L:
			MainCanvas.menu.status=0;
			break;
		}
	}

	public void pointerPressed(int x,int y)
	{
		
	}

	public void pointerReleased(int x,int y)
	{
		if(MainCanvas.menu.leftKey(x, y))
			keyPressed(Set.SOFT_L);
	 	else if(MainCanvas.menu.rightKey(x, y))
	 		keyPressed(Set.SOFT_R);
	 	else
		{
	 		// The hit box is an animal frame padded by 10 pixels. The first matching slot is
	 		// selected and fired.
	 		int w=animalsImg.getWidth()/animalsNum+10;
			int h=animalsImg.getHeight()+10;
			
			for(int i=0;i<animalsPosition.length;i++)
			{
				if(Func.isRect(x, y, animalsPosition[i][0]-w/2-5, animalsPosition[i][1]-h/2-5+animals_selectImg.getHeight()/4, w, h))
				{
					select=(byte) i;
					keyPressed(Set.KEY_FIRE);
					break;
				}
			}
		}
	}
	
	public Vector readRms()
	{
		 // With no stored record, eight pairs of id and zero count are created and saved. After an
		 // exception, the Vector holds only what was added before it.
		 rms= new IECRecordStore();
		 Vector totalLevel=new Vector();
		 try
		 {			
			 if (rms.hasRecord(SetValues.Rms_name))
			 {
				 //从rms中得到所有的关卡数据
				 int[][] bl=rms.readIntArrays(SetValues.Rms_name,2);
				 for(int i=0;i<bl.length;i++)
				 {
					 totalLevel.addElement(bl[i]);
					 System.out.println("有数据."+"数据是第"+i+"个:"+bl[i][0]+":得分:"+bl[i][1]);
				 }
			 }
			 else
			 {
				 
				 for(int i=0;i<animalsNum;i++)
				 {
					 int[] d=new int[2];
					 d[0]=animalsIdData[i];
					 totalLevel.addElement(d);
				 }
				 
				 rms.saveIntArrays(SetValues.Rms_name, totalLevel);
				 System.out.println("没有数据!!!"+totalLevel.size());
			 }
			 rms.closeRMS();
			 rms = null;
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		return totalLevel;
	}
	
	public void setRms(Vector v)
	{
		if (rms==null) {
			rms=new IECRecordStore();
		}
		// The entries of v alternate between an Integer record id and its int array, so they are
		// read in pairs. A trailing odd element is ignored.
		for(int  i=0;i<v.size()/2;i++)
		{
			int id=(Integer)v.elementAt(i*2);
			int[]data=(int[])v.elementAt(i*2+1);
			rms.saveIntArray(SetValues.Rms_name, id, data);
		}
		rms.closeRMS();
		rms=null;
	}
	
	
	
	public static int[] getBarrier(int stage)
	{
		System.out.println("来得这里的关卡数字是:"+stage);
		int[] d=null;
		// Stages pair up: 1 and 2 give five ids, 3 and 4 give six, 5 and 6 give seven. Stages 7
		// and 8, and any other value, give all eight.
		switch (stage) {
		case 1:
		case 2:
			d=new int[]{1,2,3,4,5};
			break;
		case 3:
		case 4:
			d=new int[]{1,2,3,4,5,6};
			break;
		case 5:
		case 6:
			d=new int[]{1,2,3,4,5,6,7};
			break;
		case 7:
		case 8:
			d=new int[]{1,2,3,4,5,6,7,8};
			break;

		default:
			d=new int[]{1,2,3,4,5,6,7,8};
			break;
		}
		return d;
	}
	
	

	
}
