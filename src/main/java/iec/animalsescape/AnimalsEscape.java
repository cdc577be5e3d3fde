/*
 * Runs one round of a matching game on a grid of animal types. The player uses the launcher at the
 * bottom to pick up the lowest run of equal animals in a column, then fires it back up. Any
 * connected group that reaches its type's size threshold is marked, animated away, scored and
 * turned into particles. logic() advances one tick and draw() renders one frame, while the key and
 * pointer handlers change the held group, the column and the pause menu; every one of these
 * branches on gameState. The grid gameData is shared: the tick logic and the input handlers change
 * it, and so does drawElement, which advances the clearing animation of marked cells. A timer
 * pushes a random row in at the top at a shrinking interval, and the round ends when an animal
 * lands on the warning row.
 */
package iec.animalsescape;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimalsEscape {
	//配置文件参数
	final byte disappearParam=10;	//消除屏幕跌落的粒子
	/**
	 * Minimum group size that clears, indexed by animal type minus 1; type 4 needs 4 cells and
	 * type 8 needs 5.
	 */
	final byte [] animalsDeleteNO={2, 3, 3, 4, 4, 5, 6,5};
	//animals----------------
	Image warning_lineImg;			//危险线图片
	Image houseImg;					//房子资源
	Image transmitterImg;			//发射器图片
	Image transmitterLineImg;		//发射线线条图片
	Image elementsImg;				//子弹资源
	int elementW;					//动物图片对应子弹的宽
	int elementH;					//动物图片对应子弹的高
	int elementGridW;				//动物格子的宽
	int elementGridH;				//动物格子的高
	Image elementsZooImg;			//收集区域资源
	Image elementKuangImg;			//圈中子弹后的圈资源
	Image stopMenuImg;
	Image gameOverImg;
	Image newImg;					//打破记录图片
	Image getImg;					//收集的
	Image pointsImg;				//点
	Image startNoImg;
	Image bonus_scoreImg;			//附加能量图片
	//---------------------------------------------------------游戏常量
	final byte isStart=1;
	final byte isStop=3;
	final byte winstage=2;
	final byte  wining=4;
	final byte  isWin=5;
	final byte  gameover=6;
	final byte  gaming=0;
	//---------------------------------------------------------游戏变量
	byte gameState=isStart;
	byte recordState;
	final byte animalsNum=8;			//最大有几种动物的个数
    /**
     * Indexed [row][column] with row 0 at the top. 0 is empty, a positive value is an animal type
     * selecting sprite column type-1, and a negative value -(type + 100*n) marks a matched cell
     * whose clear animation drawElement advances by one n per frame.
     */
    int[][] gameData;					//游戏逻辑
    /**
     * Pool for new cells, replaced by setBarrier; a value listed twice is drawn twice as often.
     */
    int[] dataSource = { 1,2,3,4 } ;	//随机子弹资源
	byte data_horizontal_no=SetValues.data_horizontal_no;	//动物格子的横向个数
	byte data_vertical_no =SetValues.data_vertical_no;		//动物格子的竖向个数
	//选中的格子
    int shanI=-1,shanJ=-1,shanStep=0;
    //炮台位置
    int selectPosition=0;
    //字体星移动滚动值
    short lineMoveStep=0;
    //收集区域左上角坐标
    int collectX,collectY;
    //炮台id，点击后id
    int transmitterData=0;
    //线上子弹的个数,两个子弹坐标差
    byte catchDataNum=0;
    //圈中子弹y坐标
    int traDataY,tratwoDataY=0;
    //是否已经获得点击,是否开始轨迹坐标移动
    boolean isCatch=false;
    //是否移动轨迹
    boolean isShoot=false;
    //关卡
    String stageNo="1";
    //分数位置
	int scoreX,scoreY;
	//分数
	int score=0;
	//即将要增加的分数
	int scoreTemp=0;
	boolean isHighScore=false;
	String stageClearStr="Stage Clear! Challenge your best score now!";
	/**
	 * Screen x of the scrolling stage-clear text; it restarts at the right edge.
	 */
	int clearx;
	/**
	 * Passes left for the stage-clear banner; drawGame decrements it after each full scroll and
	 * hides the banner once it drops below 1.
	 */
	int StrTime=3;
	//是否可以显示过关字符串,是否收集了数量满且破记录
	boolean isStageClear;
	//开始界面
	int startposition=0;
	int startStep=0;
	//暂停选项
	int selectStop=0;
	boolean stopToSettingOrHelp=false;
	//time 秒
	int secondTimes=1*1000/50;
	int timestep=0;
	/**
	 * Ticks between automatic rows. init sets it to 15*20 = 300, and addLayer cuts it by 5 down to
	 * a floor of 4*20 = 80, reached after 44 rows.
	 */
	int leveltime=secondTimes*15;
	//满级速度
	final byte maxtime=15;		
	final byte mintime=4;
    /**
     * Game-over explosion pieces, each an int[8] as built by addv_gameover.
     */
    Vector v_gameover=new Vector();	
	//gameover片数
    boolean isgameoverStep=false;
    /**
     * Flat list of pairs: an int[3] {x, y, rise offset} followed by the popup text.
     */
    Vector v_score=new Vector();		//得分数字加分数
	int  startx;
	int starty;
	/**
	 * Blink counter for the new-record badge: shown on steps 1 to 15, hidden through 21, then
	 * wrapped to 0.
	 */
	private byte  highScoreStep=0;
	/**
	 * Swipe direction set by pointerDragged and read on release; 0 means a tap.
	 */
	byte dirType=0;
	Vector v_little=new Vector();		//粒子
	/**
	 * Animal type this round collects. It earns 10 per cell instead of 2, picks the
	 * collection-zone frame, and is looked up in the menu id table for targets and records.
	 */
	int collectData;
    
	/**
	 * collectData must be set before setBarrier, which looks that field up rather than its
	 * argument; init(true) also places the collection and score anchors.
	 */
	public AnimalsEscape(byte animalId)
	{
		collectData=animalId;
		System.out.println("传过来的动物id:"+animalId);
		setBarrier(animalId);
		initData();
		init(true);
	}
	
	/**
	 * Resets per-round state and enters the intro state, with the launcher on the middle column
	 * (index 3 for 7 columns). Only the first call (isone true) computes the collection and score
	 * anchors, so restart keeps them.
	 */
	public void init(boolean isone)
	{

	//炮台id，点击后id,收集区域左上角坐标,线上子弹的个数,两个子弹坐标差，圈中子弹y坐标,是否开始轨迹坐标移动,是否开始流下来,圈中的动物腾空步骤
		transmitterData=0;
	//炮台位置
    selectPosition=data_horizontal_no/2;
	//是否已经获得点击,是否开始轨迹坐标移动,是否开始疯狂运行消除
	isCatch=false;
    isShoot=false;
    isgameoverStep=false;
	isHighScore=false;
	isStageClear=false;
	gameState=isStart;
	score=0;
	scoreTemp=0;
	timestep=0;
	leveltime=maxtime*secondTimes;
	v_little.removeAllElements();
	v_gameover.removeAllElements();
	v_score.removeAllElements();
	tratwoDataY=0;
	clearx=Set.width;
	startStep=0;
	if(isone)
	{
		collectX=Set.width-SetValues.housex-SetValues.collectHousex;
		collectY=Set.height-SetValues.housey-SetValues.collectHousey;
		
		scoreX=Set.width-SetValues.housex-SetValues.scoreHousex;
		scoreY=Set.height-SetValues.housey-SetValues.scoreHousey;
    }
	}
	
	/**
	 * Loads one image group per step number 1 to 8, so loading can be spread over calls; the draw
	 * methods read these images, and any other number loads nothing.
	 */
	public void initRes(int no)
	{
		switch(no)
		{
			
		case 1:
			//初始化动物图片资源，并分析出动物格子的宽、高
				elementsImg=Func.crtImg("/animals.png");
				// The sprite sheet holds animalsNum columns and two rows, so one sprite is width/8
				// by height/2, and a grid cell uses the same size.
				elementGridW=elementW=elementsImg.getWidth()/animalsNum;
				elementGridH=elementH=elementsImg.getHeight()/ 2;
				//初始化起始位置
				startx=(Set.width-data_horizontal_no*elementGridW)/2;
				starty=SetValues.starty;
			break;
		case 2:
		    //初始化游戏背景
			houseImg=Func.crtImg("/gameback_house.png");
			warning_lineImg=Func.crtImg("/gameback_line.png");
		    break;
		case 3:
			//初始化收集区域
			elementsZooImg=Func.crtImg("/animals_zoo.png");
			break;
		case 4:
			//初始化转盘
			transmitterImg=Func.crtImg("/transmitter.png");
			transmitterLineImg=Func.crtImg("/line.png");
			break;
		case 5:
			gameOverImg=Func.crtImg("/gameover.png");
			bonus_scoreImg=Func.crtImg("/bonus_score.png");
			break;
		case 6:
			elementKuangImg=Func.crtImg("/animals_kuang.png");
			break;
		case 7:
			newImg=Func.crtImg("/new.png");
			getImg=Func.crtImg("/get.png");
			pointsImg=Func.crtImg("/points.png");
			startNoImg=Func.crtImg("/gameback_no.png");
			break;
		case 8:
			stopMenuImg=Func.crtImg("/stop_menu.png");
			break;
		}
	}

	private void initData()
	{
		// Rows 0 to 3 get random animals and every lower row starts empty.
		gameData=new int[data_vertical_no][data_horizontal_no];
		//初始化游戏底板
		for(int i=0;i<data_vertical_no;i++)
			for(int j=0;j<data_horizontal_no;j++)
				if(i>3)gameData[i][j]=0;
				else gameData[i][j]=newGameData();
	}
	
	public int newGameData()
	{
		return dataSource[MainCanvas.menu.getRandom().nextInt(dataSource.length)];
	}

	/**
	 * Rebuilds pool and grid for the same animal; init(false) keeps the anchors, then the music
	 * resumes.
	 */
	private void restart() {
		setBarrier(collectData);
		initData();
		init(false);
		startposition=0;
		MainCanvas.menu.playMusic(true);
	}
	public void setBarrier(int animalId)
	{
		// Finds the index of collectData in the menu id table (0 if absent) and loads the pool for
		// stage index+1.
		int selectid=0;
		for(int i=0;i<animalsNum;i++)
			if(MainCanvas.menu.bm.animalsIdData[i]==collectData)
			{
			    selectid=i;
				break;
			}
		dataSource=StageMode.getBarrier(selectid+1);
	}

	/**
	 * Gameplay states draw the board under their overlay, while the pause state draws only its
	 * menu.
	 */
	public void draw(Graphics g)
	{
		switch(gameState){
		case isStart:
			drawGame(g);
			drawStart(g);
			break;
		case isStop:
			drawStop(g);
			break;
		case winstage:
			drawGame(g);
			break;
		case gaming:
			drawGame(g);
			MainCanvas.menu.drawGameMenu(g);
			break;
		case wining:
			drawGame(g);
			drawWining(g);
			break;
		case isWin:
			drawGame(g);
			drawIsWin(g);
			break;
		case gameover:
			drawGame(g);
			drawGameOver(g);
			MainCanvas.menu.drawGameMenu(g);
			break;
		}
	}

	/**
	 * Besides painting, this advances the per-frame counters of the flash, banner, particles,
	 * popups and explosion pieces, so each call moves them one step.
	 */
	private void drawGame(Graphics g)
	{
		g.drawImage(MainCanvas.menu.otherback,0,0,0);
		//绘：房子
		g.drawImage(houseImg,Set.width-SetValues.housex-houseImg.getWidth(),Set.height-SetValues.housey-houseImg.getHeight(),0);
		//绘：关卡、收集位置图片、得分及最高分
		drawCollectAndScore(g);
		//绘：游戏底板
		int x = startx;
		int y = starty;
		int w = elementGridW;
		int h = elementGridH;
		for (int i = 0; i < data_vertical_no; i++)
			for (int j = 0; j < data_horizontal_no; j++) {
				if (gameData[i][j] == 0)
					continue;
				// The flashing cell set by keyfire is skipped on counter values 1 to 4 and 16 to
				// 19 and released at 20; the counter only advances while the cell is non-empty.
				if (i==shanI&&j==shanJ)
				{
					shanStep++;
					if(shanStep>=20)
					{
						shanI=-1;
						shanJ=-1;
						shanStep=0;
					}
					else if(shanStep<5||(shanStep>15&&shanStep<20))
						continue;
				}
				this.drawElement(g, x + j * w, y + i * h, gameData[i][j],i,j);
			}
		MainCanvas.setClipFullScreen(g);
		// The line sits on the boundary of row SetValues.warning_no, the row addLayer checks for
		// game over.
		g.drawImage(warning_lineImg,(Set.width-warning_lineImg.getWidth())/2, y+SetValues.warning_no*elementGridH-warning_lineImg.getHeight()/2, 0);
		if(isStageClear)
		{
			g.setColor(0);
			g.drawString(stageClearStr,clearx, y+SetValues.warning_no*elementGridH+warning_lineImg.getHeight()/3, 0);
			clearx-=SetValues.stageClearSpeed;
			// Once the text has scrolled fully off the left edge, it restarts from the right and
			// uses up one pass.
			if(clearx+g.getFont().stringWidth(stageClearStr)<0)
			{
				StrTime--;
				clearx=Set.width;
				if(StrTime<1)isStageClear=false;
			}
		}
		//绘：发射器（发射的子弹）,运动线条
		drawTransmitter(g);
		//绘：后面爆花效果
		for(int i1=0;i1<v_little.size();i1++)
		{
			// Little.draw returns true when finished; the index steps back after removal so the
			// next particle is not skipped.
			Little little=(Little)v_little.elementAt(i1);
			if(little.draw(g))
			{
				v_little.removeElementAt(i1);
				i1--;
			}
		}
		//绘：得分
		for(int i=0;i<v_score.size()/2;i++)
		{
			// Entries are read in pairs; the popup rises one pixel per frame, and the pair is
			// removed once it has risen more than a third of a cell.
			int [] d=(int[])v_score.elementAt(i*2);
			drawScore(g,d[0],d[1]-d[2],(String)v_score.elementAt(i*2+1),2,bonus_scoreImg.getWidth()/11,bonus_scoreImg.getHeight(),bonus_scoreImg);
			d[2]++;
			if(d[2]>elementGridH/3)
			{
				v_score.removeElementAt(i*2+1);
				v_score.removeElement(d);
			}
		}
		//绘：游戏结束爆炸效果
		for(int i=0;i<v_gameover.size();i++)
		{
			// Fields: 0 and 1 position in hundredths of a pixel, 2 animal, 3 countdown to burst, 4
			// and 5 velocity in hundredths, 6 bounced flag, 7 start delay.
			int [] data=(int[])v_gameover.elementAt(i);
			this.drawElement(g,data[0]/100,data[1]/100,data[2],0,0);
			// Each piece waits its random delay of 0 to 29 frames before moving.
			if(data[7]>0)data[7]--;
			else
			{
				// Constant acceleration per frame: the position adds the velocity plus half the
				// gravity step, then the velocity grows by gravity.
				data[0]+=data[4];
				data[1]+=data[5]+SetValues.gameA/2;
				data[5]+=SetValues.gameA;
				// At the house baseline the piece bounces with reversed vertical speed and a new
				// random sideways speed within a quarter cell each way.
				if(data[1]/100>=Set.height-SetValues.housey)
				{
					data[5]=-data[5];
					data[4]=(MainCanvas.menu.getRandom().nextInt(elementGridW/2)-elementGridW/4)*100;
					data[6]=1;
				}
				// isgameoverStep is shared, so the first bounced piece that falls again starts the
				// burst countdown for every moving piece.
				if(data[6]==1&&data[5]>0)isgameoverStep=true;
				if(isgameoverStep)
				{
					// After its 0 to 14 frame countdown, the piece bursts into particles at its
					// center and is removed.
					data[3]--;
					if(data[3]<=0)
					{
						addV_little(data[0]/100+elementGridW/2,data[1]/100+elementGridH/2,data[2]);
						v_gameover.removeElementAt(i);
						i--;
				}
			  }
			}
		}
	}

	
	/**
	 * data 0 means read gameData[i][j]; positive data is drawn from the first sprite row, centered
	 * in its grid cell.
	 */
	private void drawElement(Graphics g,int x,int y,int data,int i,int j)
	{
		if(data==0)
			data = gameData[i][j];
		if(data>0)
		{
			x+=(elementGridW-elementW)/2;
			y+=(elementGridH-elementH)/2;
			g.setClip(x,y,elementW,elementH);
			g.drawImage(elementsImg,x-(data-1)*elementW,y,0);
		}
		else
		{
			// n counts the frames of a marked cell. On frame 0 it spawns particles and a score
			// popup, every frame it draws the animal inside the selection frame, and at n 10 the
			// cell is emptied, so a clear lasts 11 frames; e.g. -3 becomes -103, -203 and so on,
			// and at -1003 the cell is set to 0.
			int n=-data/100;
			if(n==0)
			{
				addV_little(x + elementGridW / 2, y + elementGridH / 2,-data%100);
				int [] pos=new int[3];
				pos[0]=x + elementGridW / 2;
				pos[1]=y + elementGridH / 2;
				setScore(pos,-data%100);
			}
			drawElement(g,x,y,-data%100,i,j);
			g.drawImage(elementKuangImg,x+(elementGridW-elementKuangImg.getWidth())/2,y+(elementGridH-elementKuangImg.getHeight())/2,0);
			if(n>=10)gameData[i][j]=0;else gameData[i][j]-=100;
		}
	}

	/**
	 * Each cleared cell gets "+10" if it is the collected animal and "+2" otherwise.
	 */
	private void setScore(int[] s,int data) {
		String score;
		if(data==collectData)score="+10";
		else score="+2";
		v_score.addElement(s);
		v_score.addElement(score);
	}
//传送带
	private void drawTransmitter(Graphics g) {
		// Draws the launcher under the selected column and the guide line from it up to the
		// target.
		MainCanvas.setClipFullScreen(g);
		int x = startx + selectPosition * elementGridW + elementGridW / 2;
		int y = Set.height - transmitterImg.getHeight(),height;
		g.drawImage(transmitterImg, x - transmitterImg.getWidth() / 2,
				y, 0);
		if(gameState==gameover)return;
		// With nothing held, the guide reaches just below the lowest animal of the column.
		if (transmitterData == 0) // 没点击动物
		{
			//偏移位置
			height=y-getTraArrowPosition();
		}
		else//点击了动物
		{
			// Otherwise it reaches the held group, drawn at traDataY and also at tratwoDataY while
			// a second picked group is still sliding down.
			height=y-traDataY-elementGridH;
			this.drawElement(g, x - elementGridW/2, traDataY-elementH/2, transmitterData, 0, 0);
			if(tratwoDataY!=0)this.drawElement(g, x - elementGridW/2, tratwoDataY-elementH/2, transmitterData, 0,0);
			if(catchDataNum>1)
			{
				// A held group of 2 or more shows its count until the count reaches the type's
				// threshold; from then on the second-row sprite replaces the count.
				if(catchDataNum<animalsDeleteNO[transmitterData-1])
				{
					drawScore(g, x, traDataY - MainCanvas.menu.bm.scoreH/2-elementH/2, String.valueOf(catchDataNum),
							2, MainCanvas.menu.bm.scoreW, MainCanvas.menu.bm.scoreH, MainCanvas.menu.bm.scoreImg);
				}
				else
				{
					g.setClip(x - elementGridW/2,traDataY - MainCanvas.menu.bm.scoreH/2-elementH/2,elementW,elementH);
					g.drawImage(elementsImg,x - elementGridW/2-(transmitterData-1)*elementW,traDataY - MainCanvas.menu.bm.scoreH/2-elementH-elementH/2,0);
				}
			}
		}
		//绘：传送带发射线条
		int w = transmitterLineImg.getWidth() / 2;
		// Segments are spaced at twice the image height; if not even one fits, no guide is drawn.
		int h = transmitterLineImg.getHeight()*2;
		int n = height / h;
		if(n==0)return;
		x -= w / 2;
		// Splits the leftover evenly above and below; e.g. height 100 and step 12 give 8 segments
		// and 2 pixels of margin on each side.
		y = y - height+ (height - n * h) / 2;//实现高低星的判断
		n += 1;
		y+=h/2;
		// Moving segments show the right half of the image shifted up by lineMoveStep; the fixed
		// top segment shows the left half.
		for (int i = 1; i < n; i++) {
			g.setClip(x, y+i*h-lineMoveStep, w, h);
			g.drawImage(transmitterLineImg, x - w, y+i*h-lineMoveStep, 0);
		}
		y-=h/2;
		g.setClip(x, y, w, h);
		g.drawImage(transmitterLineImg, x, y, 0);
		// Scrolls the segments upward 2 pixels per frame, wrapping after one step.
		lineMoveStep+=2;
		if(lineMoveStep>=h)lineMoveStep=0;
	}
//收藏口
	private void drawCollectAndScore(Graphics g) {
		// The collection-zone image has one frame per animal; the frame for collectData is clipped
		// out and centered on the collection anchor.
		int w = elementsZooImg.getWidth() / animalsNum;
		int h = elementsZooImg.getHeight();
		g.setClip(collectX - w / 2, collectY - h / 2, w, h);
		g.drawImage(elementsZooImg, collectX - w / 2-(collectData-1) * w,
				collectY - h / 2, 0);
		drawScore(g,scoreX,scoreY,String.valueOf(score),2,
				MainCanvas.menu.bm.scoreW, MainCanvas.menu.bm.scoreH, MainCanvas.menu.bm.scoreImg);
		if(isHighScore)
		{
			highScoreStep++;
			if(highScoreStep<16)
			{
				MainCanvas.setClipFullScreen(g);
				g.drawImage(newImg,scoreX-newImg.getWidth()/2,scoreY-MainCanvas.menu.bm.scoreH/2-newImg.getHeight(),0);
			}
			else if(highScoreStep>20)highScoreStep=0;
		}
	}
	 private void drawStop(Graphics g) {
		MainCanvas.menu.drawOtherBack(g);
		int height=SetValues.textH/4;
		int w=stopMenuImg.getWidth()/2;
		int h=stopMenuImg.getHeight()/4;
		int x=(Set.width-w)/2;
		int y=MainCanvas.menu.kuang_y+SetValues.kuang_up*3/4;
		y+=(height-h)/2;
		for(int i=0;i<4;i++)
		{
			g.setClip(x,y+i*height,w,h);
			// The pause image has 2 columns by 4 rows: row i is option i, with the right column
			// for the selected option and the left one otherwise.
			if(selectStop==i)g.drawImage(stopMenuImg,x-w,y+i*height-i*h,0);
			else g.drawImage(stopMenuImg,x,y+i*height-i*h,0);
		}
		MainCanvas.menu.drawSoftkey(g,0,1);
		
    }
	private void drawStart(Graphics g)
	{
		// Skips drawing on intro steps 36 to 39, 44, 45 and 48 so the target blinks before play
		// starts.
		if((startStep>35&&startStep<40)||(startStep>43&&startStep<46)||(startStep>47&&startStep<49))return;
		int selectid=0;
		for(int i=0;i<animalsNum;i++)
			if(MainCanvas.menu.bm.animalsIdData[i]==collectData)
			{
				selectid=i;
				break;
			}
		// Shows this animal's collection target between the get and points images.
		String nostr=String.valueOf(MainCanvas.menu.bm.animalsCollectNum[selectid]);
		int w=startNoImg.getWidth()/10;
		int h=startNoImg.getHeight();
		// Reserves w+1 pixels per digit when centering the whole line.
		int x=(Set.width-(getImg.getWidth()+nostr.length()*(w+1)+pointsImg.getWidth()))/2;
		int y=Set.height*3/5;
		MainCanvas.setClipFullScreen(g);
		// On intro step 50, particles burst from each image and digit; those of the collected
		// animal fly to the collection zone because the state is still isStart.
		if(startStep==50)
		{
			addV_little(x+getImg.getWidth()/2-5,y+getImg.getHeight()/2, collectData);
			addV_little(x+getImg.getWidth()/2+5,y+getImg.getHeight()/2, collectData);
		}
		g.drawImage(getImg,x,y,0);
		x+=getImg.getWidth();
		if(startStep==50)
		{
			addV_little(x+nostr.length()*(w+1)+pointsImg.getWidth()/2-10,y+pointsImg.getHeight()/2, collectData);
			addV_little(x+nostr.length()*(w+1)+pointsImg.getWidth()/2+10,y+pointsImg.getHeight()/2, collectData);
			addV_little(x+nostr.length()*(w+1)+pointsImg.getWidth()/2,y+pointsImg.getHeight()/2, collectData);
		}
		g.drawImage(pointsImg,x+nostr.length()*(w+1),y,0);
		y+=(getImg.getHeight()-h)/2;
		if(startStep==50)
			for(int i=0;i<nostr.length();i++)
				addV_little(x+i*w+w/2,y+h/2, collectData);
		drawScore(g, x, y, nostr, 1, w, h, startNoImg);
	}
	private void drawGameOver(Graphics g) {
		MainCanvas.setClipFullScreen(g);
	 g.drawImage(gameOverImg,(Set.width-gameOverImg.getWidth())/2,(Set.height-gameOverImg.getHeight())/2,0);
	 MainCanvas.menu.drawSoftkey(g,0,1);
	 MainCanvas.menu.drawSoftkey(g,1,3);
	}

	private void drawWining(Graphics g) {
		
	}

	private void drawIsWin(Graphics g) {
		
	}
	
	//type: 2 居中, 3 右对齐, 其他左上对齐
	public static void drawScore(Graphics g,int x,int y,String score,int type,int scoreW,int scoreH,Image scoreImg)
	{
		// Draws digit by digit from a strip of frames (0 to 9, then + and -), clipping each frame.
		// Type 2 centers on x and y and type 3 right-aligns; e.g. "+10" with 8-pixel frames
		// centered at x starts at x-12.
		if(score==null)return;
		if(type==2)
		{
			x -= scoreW * score.length() >> 1;
			y-=scoreH>>1;
		}
		else if(type==3)x-=scoreW*score.length();
		for(int i=0;i<score.length();i++)
		{
			char c=score.charAt(i);
			g.setClip(x+i*scoreW, y, scoreW, scoreH);
			if(c=='+')g.drawImage(scoreImg,x-10*scoreW, y, 0);
			else if(c=='-')g.drawImage(scoreImg,x-11*scoreW, y, 0);
			else g.drawImage(scoreImg,x+i*scoreW-(c-48)*scoreW, y, 0);
		}
		MainCanvas.setClipFullScreen(g);
	}

	public void logic()
	{
		switch(gameState){
		case isStart:
			startStep++;
			// The intro runs 51 ticks before play begins.
			if(startStep>50)gameState=gaming;
			break;
		case isStop:
			break;
		case winstage:
			break;
		case gaming:
			logicTime();
			logicGame();
			break;
		case wining:
			break;
		case isWin:
			break;
		case gameover:
			break;
		}
	}
	
	private void logicTime()
	{
		timestep++;
		// When the row timer runs out, a row is pushed in.
		if(timestep>=leveltime)addLayer();
	}

	
	/**
	 * Order per tick: move the held or fired group, resolve a landing, shift animals up into gaps,
	 * drain one score point, then add an early row if the board is nearly empty.
	 */
	private void logicGame() {
		//子弹轨迹运动
		if(isCatch)
		{
			// The held group slides down 2 cells per tick and is clamped to rest on the launcher.
			if(traDataY+elementH<Set.height-SetValues.transmitteroffset)
			{
				traDataY+=elementGridH*2;
				if(traDataY+elementH>Set.height-SetValues.transmitteroffset)traDataY=Set.height-SetValues.transmitteroffset-elementH;
			}
			// A second picked group slides the same way and vanishes (set to 0) once it reaches
			// the launcher.
			if(tratwoDataY!=0)if(tratwoDataY+elementH<Set.height-SetValues.transmitteroffset)
			{
				tratwoDataY+=elementGridH*2;
				if(tratwoDataY+elementH>Set.height-SetValues.transmitteroffset)tratwoDataY=0;
			}
		}
		if(isShoot)
		{
			// l is the y just below the lowest animal in the column; the fired group climbs 2
			// cells per tick until it reaches it.
			final int l=getTraArrowPosition();
			if(traDataY>l)
			{
				traDataY-=elementGridH*2;
				if(traDataY<=l)
				{
					// Row the fired group lands in; e.g. l = starty + 3 cells gives row 3.
					final int i=(l-starty)/elementGridH;
					final int j=selectPosition;
					if(i+catchDataNum>=data_vertical_no)//以临时子弹i，然后处理
					{
						// The cells are marked to count the group connected through the rows from
						// i down.
						for(int k=i;k<data_vertical_no;k++)gameData[k][j]=-transmitterData;
						Vector v=new Vector();
						checkThree(i,j,transmitterData,v);
						// Too small: undo the marks and return with isShoot still set. On the next
						// tick traDataY is no longer above l, so the else branch turns the group
						// back into a held one.
						if(catchDataNum+v.size()<animalsDeleteNO[transmitterData-1])
						{
							for(int k=i;k<data_vertical_no;k++)gameData[k][j]=0;
							for(int k=0;k<v.size();k++)
							{
								int [] d=(int[])v.elementAt(k);
								gameData[ d[0]][ d[1]]=transmitterData;
							}
							return ;
						}
						else
						{
							// Large enough: the marked cells stay negative and drawElement clears
							// them.
							catchDataNum+=v.size();
							this.addScore();
							mustAddlayer();
							transmitterData=0;
							isShoot=false;
							return;
						}
					}
					else
					{
						// Writes the group into rows i onward but negates only the top cell, so
						// checkThree starts there and also reaches the cells below through their
						// equal type.
						for(int k=1;k<catchDataNum;k++)gameData[i+k][j]=transmitterData;
						gameData[i][j]=-transmitterData;
						catchDataNum=1;
						Vector v=new Vector();
						checkThree(i,j,transmitterData,v);
						catchDataNum+=v.size();
						// Below the threshold every marked cell is restored to a normal animal,
						// and the group stays on the board.
						if(catchDataNum<animalsDeleteNO[transmitterData-1])
						{
							gameData[i][j]=transmitterData;
							for(int k=0;k<v.size();k++)
							{
								int [] d=(int[])v.elementAt(k);
								gameData[d[0]][d[1]]=transmitterData;
							}
						}
						else 
						{
							addScore();
							mustAddlayer();
						}
						transmitterData=0;
						isShoot=false;
					}
				}
			}
			else
			{
				// Reached when traDataY is already at or above the target on firing; the group
				// returns to being held.
				isShoot=false;
				isCatch=true;
			}
		}
		//落下逻辑
		for(int i=0;i<data_vertical_no;i++)
			for(int j=0;j<data_horizontal_no;j++)
			{
				// Moves each animal up one row into an empty cell above; scanning from the top
				// moves a whole run up one row per tick, marked cells included.
				if(gameData[i][j]==0)continue;
				if(i>0&&gameData[i-1][j]==0)
				{
					gameData[i-1][j]=gameData[i][j];
					gameData[i][j]=0;
				}
			}
		this.logicScore();
		mustAddlayer();
	}

	/**
	 * The collected animal scores 10 per cell only at or above its threshold, others 2 per cell;
	 * points go to scoreTemp, which logicScore drains one per tick.
	 */
	private void addScore() {
		if(transmitterData==collectData)
		{
			if(catchDataNum>=animalsDeleteNO[transmitterData-1])
			{
				scoreTemp+=catchDataNum*10;
			}
		}
		else
		{
			scoreTemp+=catchDataNum*2;
		}
	}

	/**
	 * Flood fill over the four neighbours of equal value: each found cell is negated so it is not
	 * visited again, and its {row, column} is added to v. The start cell is not added, and callers
	 * negate it first so its neighbours do not count it back.
	 */
	private void checkThree(int i,int j,int data,Vector v)
	{
		boolean up=false;
		boolean down=false;
		boolean left=false;
		boolean right=false;
		if(i>0&&gameData[i-1][j]==data)
		{
			gameData[i-1][j]=-data;
			v.addElement(new int[]{i-1,j});
			up=true;
		}
		if(i<data_vertical_no-1&&gameData[i+1][j]==data)
		{
			gameData[i+1][j]=-data;
			v.addElement(new int[]{i+1,j});
			down=true;
		}
		if(j>0&&gameData[i][j-1]==data)
		{
			gameData[i][j-1]=-data;
			v.addElement(new int[]{i,j-1});
			left=true;
		}
		if(j<data_horizontal_no-1&&gameData[i][j+1]==data)
		{
			gameData[i][j+1]=-data;
			v.addElement(new int[]{i,j+1});
			right=true;
		}
		if (up)
			checkThree(i - 1, j, data, v);
		if (down)
			checkThree(i + 1, j, data, v);
		if (left)
			checkThree(i, j - 1, data,v);
		if (right)
			checkThree(i, j + 1, data,v);
	}

	/**
	 * Scans the selected column from the bottom for the lowest positive cell and returns the y
	 * just below it, or starty for an empty column; negative marked cells are passed over.
	 */
	private int getTraArrowPosition()
	{
		for(int i=data_vertical_no-1;i>=0;i--)
			if(gameData[i][selectPosition]>0)return starty+(i+1)*elementGridH;
		return starty;
	}
	
	/**
	 * Moves one point per tick from scoreTemp into score and checks the stage target each time.
	 */
	private void logicScore()
	{
		if(scoreTemp>0)
		{
			score++;
			scoreTemp--;
			saveData(score,2);
		}
	}
	
	//type: 1 游戏结束记录最高分, 2 收集数量达到时过关
	public void saveData(int score,int type)
	{
		// Type 2 acts only when score equals the target exactly; since logicScore raises score one
		// point at a time, that value is passed through.
		int selectid=0;
		for(int i=0;i<animalsNum;i++)
			if(MainCanvas.menu.bm.animalsIdData[i]==collectData)
			{
				selectid=i;
				break;
			}
		if(type==2)
		{
			if(score!=MainCanvas.menu.bm.animalsCollectNum[selectid])return;
		}
		// A new record is stored as {index+1, {animal, score}} and copied into the menu record
		// table; type 1 then flags the record badge, type 2 the stage-clear banner, and type 0
		// neither.
		if(score>MainCanvas.menu.bm.animalsNumData[selectid])
		{
			Vector v=new Vector();
			v.addElement(new Integer(selectid+1));
			v.addElement(new int []{collectData,score});
			MainCanvas.menu.bm.setRms(v);
			MainCanvas.menu.bm.animalsNumData[selectid]=score;
			if(type==1)isHighScore=true;
			else if(type==2)isStageClear=true;
		}
		else isHighScore=false;
	}
	//添加一层，底下的向下移动，最下面加
	private void addLayer()
	{
		// Pushes every row down one and fills row 0 with new random animals; the old bottom row is
		// lost.
		for(int i=data_vertical_no-1;i>=0;i--)
		{
			for(int j=0;j<data_horizontal_no;j++)
			{
				if(i==0)gameData[i][j]=newGameData();
				else gameData[i][j]=gameData[i-1][j];
			}
		}
		// Any animal on the warning row ends the round: the board explodes, pending points are
		// added at once, and the final score is saved as a possible record.
		for(int i=0;i<data_horizontal_no;i++)
			if(gameData[SetValues.warning_no][i]>0)
			{
					gameState=gameover;
					addv_gameover();
					if(scoreTemp!=0){score+=scoreTemp;scoreTemp=0;}
					this.saveData(score, 1);
				
				break;
		    }
		timestep=0;
		// Each added row shortens the next interval by 5 ticks.
		leveltime-=5;
		if(leveltime<mintime*secondTimes)leveltime=mintime*secondTimes;
	}
	//尽早出第二层
	private void mustAddlayer()
	{
		// At least 20 ticks after the last row, adds one early when 8 or fewer animals remain in
		// the rows from the top down to the first row with none.
		if(timestep<20)return;
		boolean isDontToCheck=false;
		int num=0;
		for(int i=0;i<data_vertical_no;i++)
		{
			isDontToCheck=true;
			for(int j=0;j<data_horizontal_no;j++)
				if(gameData[i][j]>0)
				{
					isDontToCheck=false;
					num++;
				}
			if(isDontToCheck)break;
		}
		if(num>8)return;
		else 
		{
		     addLayer();
		}	
	}

	//----------------------------------GAMEOVER效果
	private void addv_gameover()
	{
		for(int i=0;i<data_vertical_no;i++)
			for(int j=0;j<data_horizontal_no;j++)
			{
				if(gameData[i][j]>0)
				{
					// Pieces start at their cell in hundredths of a pixel with zero velocity, a
					// burst countdown of 0 to 14 and a start delay of 0 to 29; the cell is
					// emptied.
					int [] data={
						(startx+j*elementGridW)*100,
						(starty+i*elementGridH)*100,
						gameData[i][j],
						MainCanvas.menu.getRandom().nextInt(15),
						0,0,0,
						MainCanvas.menu.getRandom().nextInt(30)
					};
					v_gameover.addElement(data);
					gameData[i][j]=0;
				}
			}
	}
	public void keyPressed(int keyCode)
	{
		switch(gameState){
		case isStart:
			break;
		case isStop:
			keyStop(keyCode);
			break;
		case winstage:
			break;
		case gaming:
			switch(keyCode)
			{
			// The left soft key first answers the in-game popup statuses 4 and 5; otherwise it
			// pauses and stops the music.
			case Set.SOFT_L:
//				有游戏中的弹窗菜单
				if(MainCanvas.menu.gameMenuStatus==4)MainCanvas.menu.setGameMenuStatus(8);
				else if(MainCanvas.menu.gameMenuStatus==5)MainCanvas.menu.setGameMenuStatus(6);
				else {
					gameState=isStop;
					MainCanvas.menu.setGameMenuStatus(7);
					MainCanvas.menu.playMusic(false);
				}
				break;
			case Set.KEY_LEFT:
			case '4':
				if(isShoot)break;
				selectPosition--;
				// The launcher column wraps at both edges and cannot move while a group is flying.
				if(selectPosition<0)selectPosition=data_horizontal_no-1;
				break;
			case Set.KEY_RIGHT:
			case '6':
				if(isShoot)break;
				selectPosition++;
				if(selectPosition>=data_horizontal_no)selectPosition=0;
				break;
			// Down picks up; up, fire, 2 or 5 shoots the held group.
			case Set.KEY_DOWN:
			case '8':
				this.keyfire(false);
				break;
			case Set.KEY_FIRE:
			case '2':
			case '5':
			case Set.KEY_UP:
				shoot();
				break;	
			}
				break;
		case wining:
			break;
		case isWin:
			break;
		case gameover:
			// At game over, left goes back and right restarts.
			switch(keyCode)
			{
			case Set.SOFT_L:
				back();
				break;
			case Set.SOFT_R:
				restart();
				break;
			}
			break;
		}
	}
//返回游戏菜单
	public void back()
	{
		// Sets the shared controller's routing fields, then stops the music.
		GameMID.sc.toFromto=10;
		GameMID.sc.status=12;
		MainCanvas.menu.playMusic(false);
	}
	private void keyStop(int keyCode) {
		switch(keyCode)
		{
		// Prints the grid row by row to the console.
		case Set.SOFT_R:
			//测试弹屏
			 System.out.println("----------------------------------");
			for(int i=0;i<data_vertical_no;i++)
				{
				System.out.println(" ");
				for(int j=0;j<data_horizontal_no;j++)
					System.out.print(", "+gameData[i][j]);
				}
			break;
		case Set.SOFT_L:
			gameState=gaming;
			MainCanvas.menu.playMusic(true);
			break;
		case Set.KEY_FIRE:
		case '5':
			// Options: 0 saves and restarts, 1 opens settings, 2 opens help, 3 saves and goes
			// back; 1 and 2 also set stopToSettingOrHelp.
			switch (selectStop) {
			case 0:
				this.saveData(score,0);
				restart();
				break;
			case 1:
				stopToSettingOrHelp=true;
				// Keeps the current music setting in musicsRecord before the settings screen.
				MainCanvas.menu.musicsRecord=MainCanvas.menu.musicSet;
				MainCanvas.menu.loadRes(4);
				GameMID.sc.status=0;
				MainCanvas.menu.status=2;
				break;
			case 2:
				stopToSettingOrHelp=true;
				MainCanvas.menu.sethelpT(1);
				GameMID.sc.status=0;
				MainCanvas.menu.status=4;
				break;
			case 3:System.out.println("回到菜单:"+score);
			this.saveData(score,0);
				this.back();
				break;
			}
		break;
		case Set.KEY_UP:
		case '2':
			// The selection wraps over options 0 to 3.
			selectStop--;
			if(selectStop<0)selectStop=3;
			break;
		case Set.KEY_DOWN:
		case '8':
			selectStop++;
			if(selectStop>3)selectStop=0;
			break;
		}
	}
	
     /**
      * The only call passes false, so this either grabs a new group or adds to the held one, and
      * does nothing while a group is flying.
      */
     private void keyfire(boolean isfire)
     {
    	 if(isShoot)return;
    	 if(!isCatch||!isfire)
		{
			//是否找到从上面部分位置，最上
			if(!isCatch)
			{
				// Nothing held: take the lowest animal and every equal one directly above it;
				// traDataY starts at the topmost taken row. E.g. type 2 in rows 5, 4 and 3 and
				// type 1 in row 2 give 3 cells and traDataY at row 3.
				for(int i=data_vertical_no-1;i>=0;i--)
					if(gameData[i][selectPosition]>0)
					{
						catchDataNum=1;//上面的
						transmitterData=gameData[i][selectPosition];
						gameData[i][selectPosition]=0;
						
						for(int j=i-1;j>=0;j--)
						{
							if(gameData[j][selectPosition]==transmitterData)
							{
								gameData[j][selectPosition]=0;
								catchDataNum++;
								i=j;
								
							}
							else 
								break;
						}
						traDataY=starty+i*elementGridH;
						isCatch=true;
						break;
					}
			}
			else 
			{//上面是不同的
				// Already holding: a lowest animal of the same type, plus the run above it, is
				// added to the count and slides down from its own row as a second group.
				for(int i=data_vertical_no-1;i>=0;i--)
				if(gameData[i][selectPosition]>0)
				{//这一点是不同的才可以，然后要
					if(gameData[i][selectPosition]==transmitterData)
					{
						catchDataNum++;
						gameData[i][selectPosition]=0;
						for(int j=i-1;j>=0;j--)
						{
							if(gameData[j][selectPosition]==transmitterData)
							{
								gameData[j][selectPosition]=0;
								catchDataNum++;
								i=j;
								
							}
							else 
								break;
						}
						tratwoDataY=starty+i*elementGridH;
						isCatch=true;
						break;
					}
					else
					{
						// A different type cannot be added; its cell flashes instead.
						shanI=i;
						shanJ=selectPosition;
						break;
					}
				}
			}
		}
			
     }
     
     private void shoot()
     {
    	 if(!isCatch||transmitterData<=0)return;
    	 // The group starts at the launcher and climbs from there in logicGame; nothing happens
    	 // unless a group is held.
    	 traDataY=Set.height-SetValues.transmitteroffset-elementH;
    	 isShoot=true;
    	 isCatch=false;
     }
	/**
	 * Releases do nothing in any state.
	 */
	public void keyReleased(int keyCode)
	{
		switch(gameState){
		case isStart:
			break;
		case isStop:
			break;
		case winstage:
			break;
		case gaming:
			break;
		case wining:
			break;
		case isWin:
			break;
		case gameover:
			break;
		}
	}

	/**
	 * A press in the left soft key area is handled on release; during play the press point is
	 * stored and swipe detection is armed.
	 */
	public void pointerPressed(int x, int y) {
		dirType=0;
		if(MainCanvas.menu.leftKey(x, y))return;
		switch(gameState){
			case isStart:
				break;
			case isStop:
				break;
			case gameover:
				break;
			case gaming:
				GameMID.sc.startX=x;
				GameMID.sc.startY=y;
				GameMID.sc.away=true;
				break;
		}
	}

	//dirType: 1 上滑, 2 下滑
	public void pointerDragged(int x, int y) {
		// A vertical move of more than 20 pixels from the press sets the swipe direction once and
		// disarms detection.
		if(!GameMID.sc.away)return;
		if(y-GameMID.sc.startY>20)
		{
			dirType=2;
			GameMID.sc.away=false;
		}
		else if(y-GameMID.sc.startY<-20)
		{
			dirType=1;
			GameMID.sc.away=false;
		}
	}

	public void pointerReleased(int x, int y) {
		if(MainCanvas.menu.leftKey(x, y))
		{
			keyPressed(Set.SOFT_L);
			return;
		}
		else if(MainCanvas.menu.rightKey(x, y))
		{
			keyPressed(Set.SOFT_R);
			return;
		}
		switch(gameState){
		case isStart:
			break;
		case isStop:
			pointStop(x,y);
			break;
		case gameover:
			break;
		case gaming:
			// The column comes from where the press began, not the release; presses left of the
			// grid are ignored, and columns past the right edge clamp to the last.
			x=GameMID.sc.startX;
			if(x-startx>0)
			{
				int select;
				select=(x-startx)/elementGridW;
				if(select<0)select=0;
				else if(select>=data_horizontal_no)
					select=data_horizontal_no-1;
					selectPosition=select;
				// Swipe up shoots, swipe down picks up, and a tap only moves the launcher.
				if(dirType==1)keyPressed(Set.KEY_UP);//按下添加子弹
				else if(dirType==2)keyPressed(Set.KEY_DOWN);//下就下落
			}
			break;
		}
	}

	private void pointStop(int pointx,int pointy)
	{
		// Options are textH/4 tall from the same top as drawStop; a touch inside option n selects
		// and activates it.
		int y=MainCanvas.menu.kuang_y+SetValues.kuang_up*3/4;
		int n;
		if(pointy-y>0)
		{
			n=(pointy-y)/(SetValues.textH/4);
			if(n>=0&&n<4)
			{
				selectStop=n;
				keyStop(Set.KEY_FIRE);
			}
		}
		
	}
	private void addV_little(int x, int y, int data) {
		for(int i=0;i<8;i++)
		{
			// Spawns 8 particles, two per diagonal quadrant; they fly to the collection zone only
			// for the collected animal during play or intro.
			v_little.addElement(new Little(x, y,data,i%4+1,collectData==data&&(gameState==gaming||gameState==isStart)));
		}
	}
//爆炸区域个四处移动的子弹效果
	class Little
	{
		/**
		 * Position in hundredths of a pixel.
		 */
		int x;
		int y;
		int data;
		short dirx,diry;
		byte type;//1是收藏，2、其他边的
		byte step=0;
		byte temp=0;
		public Little(int x,int y,int data,int dir,boolean type)
		{
			this.x=x*100;
			this.y=y*100;
			this.data=data;
			this.type=(byte) (type?1:2);
			Random r=MainCanvas.menu.getRandom();
			// Speed limit is a tenth of a cell, at least 2 pixels, in hundredths; e.g. a 30-pixel
			// cell gives up to 299 per component, about 3 pixels a tick.
			int v=elementGridW/10;
			if(v<2)v=2;
			v=v*100;
			switch(dir)
			{
			case 1:dirx=(short) (r.nextInt(v));diry=(short) -(r.nextInt(v));break;
			case 2:dirx=(short) -r.nextInt(v);diry=(short) -r.nextInt(v);break;
			case 3:dirx=(short) -r.nextInt(v);diry=(short) r.nextInt(v);break;
			case 4:dirx=(short) (r.nextInt(v));diry=(short) (r.nextInt(v));break;
			}
		}
		//返回true表示粒子已结束
		public boolean draw(Graphics g)
		{
			// Drawn from the second sprite row, centered on the position.
			g.setClip(x/100-elementW/2,y/100-elementH/2,elementW,elementH);
			g.drawImage(elementsImg,x/100-elementW/2-(data-1)*elementW,y/100-elementH/2-elementH,0);
			// For 9 steps the particle scatters with its random velocity.
			step++;
			if(step<10)
			{
				x+=dirx;
				y+=diry;
			}
			else
			{
				// On step 10, a collecting particle gets a velocity that reaches the collection
				// anchor in 20 steps; e.g. from (50,100) to (200,300) pixels gives 750 and 1000
				// hundredths per step. Others drift 10 to 14 more steps.
				if(step==10)
				{
					if(type==1)
					{
						temp=20;
						dirx=(short) ((collectX*100-x)/temp);
						diry=(short) ((collectY*100-y)/temp);
					}
					else temp=(byte) (MainCanvas.menu.getRandom().nextInt(5)+10);
				}
				if(step>=10+temp)
				{
					return true;
				}
				x+=dirx;
				y+=diry;
			}
			return false;
		}
	}
}
