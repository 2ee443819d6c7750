/*
 * Decodes every game image once into public static Bitmap fields, and frees them all again with a
 * second method. initBitmap reads each image through the GameView's resources, scales both
 * backgrounds to the screen size, and cuts the level-number strip into ten equal slices. The
 * picInitStatus flag makes later initBitmap calls do nothing once loading has finished.
 * releaseBitmap calls recycle on every stored bitmap and array entry without null checks, so it
 * must run only after initBitmap has filled them. Because all fields are static, every caller
 * shares the same bitmaps, and none may be drawn after they are released.
 */
package com.evtevex.crazymole.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evtevex.crazymole.Constants;
import com.evtevex.crazymole.GameView;
import com.evtevex.crazymole.R;

/**
 * 资源的加载管理类
 */
public class ResourcesController {

    /**
     * Holds the full-size decoded image only until bg is scaled from it; initBitmap then recycles
     * it, so it must not be drawn.
     */
    public static Bitmap       bgSource; //背景图片(0)
    /**
     * Scaled with filtering to Constants.SCREEN_WIDTH by Constants.SCREEN_HEIGHT, so it covers the
     * screen at any device resolution.
     */
    public static Bitmap       bg;      //背景图片(1)

    /**
     * Same life as bgSource: decoded, scaled into bgEnd, then recycled inside initBitmap.
     */
    public static Bitmap       bgEndSource; //背景图片(0)
    public static Bitmap       bgEnd;      //背景图片(1)

    public static Bitmap       treeLeft; //树(0)
    public static Bitmap       treeRight; //树(1)
    public static Bitmap       cloud;   //云朵
    public static Bitmap       start;   //一切开始的地方
    public static Bitmap       pause;   //暂停按钮
    public static Bitmap       popMain; //主菜单弹框
    public static Bitmap       popBg;   //背景
    public static Bitmap       strPause; //暂停字样
    public static Bitmap       line;    //线条
    public static Bitmap       levelClear; //过关字样（纹理）
    public static Bitmap       levelFail; //失败字样（纹理）
    public static Bitmap       scoreStr; //分数字样（纹理）
    public static Bitmap       popLeader; //排行榜弹框
    public static Bitmap       popNext; //下一关弹框
    public static Bitmap       popRetry; //重试弹框

    /**
     * Ten equal-width slices cut from one horizontal strip, so levelNum[d] is the image for digit
     * index d, from 0 to 9.
     */
    public static Bitmap[]     levelNum; //关卡等级（纹理）
    public static Bitmap       levelStr; //关卡等级（纹理）
    public static Bitmap       levelGang; //关卡等级（纹理）

    /**
     * Each mole letter from A to J has three bitmaps (littlehead, halfhead, standard), each loaded
     * and recycled as its own image.
     */
    public static Bitmap       moleAlittlehead;//地鼠A（纹理）
    public static Bitmap       moleAhalfhead;//地鼠A（纹理）
    public static Bitmap       moleAstandard;//地鼠A（纹理）

    public static Bitmap       moleBlittlehead;//地鼠B（纹理）
    public static Bitmap       moleBhalfhead;//地鼠B（纹理）
    public static Bitmap       moleBstandard;//地鼠B（纹理）

    public static Bitmap       moleClittlehead;//地鼠C（纹理）
    public static Bitmap       moleChalfhead;//地鼠C（纹理）
    public static Bitmap       moleCstandard;//地鼠C（纹理）

    public static Bitmap       moleDlittlehead;//地鼠D（纹理）
    public static Bitmap       moleDhalfhead;//地鼠D（纹理）
    public static Bitmap       moleDstandard;//地鼠D（纹理）

    public static Bitmap       moleElittlehead;//地鼠E（纹理）
    public static Bitmap       moleEhalfhead;//地鼠E（纹理）
    public static Bitmap       moleEstandard;//地鼠E（纹理）

    /**
     * Seven more images, loaded after the E mole set from consecutive resource ids and recycled
     * with the other mole bitmaps.
     */
    public static Bitmap       moleEex1;
    public static Bitmap       moleEex2;
    public static Bitmap       moleEex3;
    public static Bitmap       moleEex4;
    public static Bitmap       moleEex5;
    public static Bitmap       moleEex6;
    public static Bitmap       moleEex7;

    public static Bitmap       moleFlittlehead;//地鼠F（纹理）
    public static Bitmap       moleFhalfhead;//地鼠F（纹理）
    public static Bitmap       moleFstandard;//地鼠F（纹理）

    public static Bitmap       moleGlittlehead;//地鼠G（纹理）
    public static Bitmap       moleGhalfhead;//地鼠G（纹理）
    public static Bitmap       moleGstandard;//地鼠G（纹理）

    public static Bitmap       moleHlittlehead;//地鼠H（纹理）
    public static Bitmap       moleHhalfhead;//地鼠H（纹理）
    public static Bitmap       moleHstandard;//地鼠H（纹理）

    public static Bitmap       moleIlittlehead;//地鼠I（纹理）
    public static Bitmap       moleIhalfhead;//地鼠I（纹理）
    public static Bitmap       moleIstandard;//地鼠I（纹理）

    public static Bitmap       moleJlittlehead;//地鼠J（纹理）
    public static Bitmap       moleJhalfhead;//地鼠J（纹理）
    public static Bitmap       moleJstandard;//地鼠J（纹理）

    public static Bitmap       Molelife2; //生命(1/2)纹理

    /**
     * Ten entries, each decoded from its own resource, indexed 0 to 9.
     */
    public static Bitmap[]     scores; //分数（纹理）

    public static Bitmap       holebmp; //地洞

    public static Bitmap       hammerWood0; //木锤子0
    public static Bitmap       hammerWood1; //木锤子1

    public static Bitmap       hammerIron0; //铁锤子0
    public static Bitmap       hammerIron1; //铁锤子1

    public static Bitmap       hammerShichui0; //石锤子0
    public static Bitmap       hammerShichui1; //石锤子1

    public static Bitmap       hammerLangya0; //狼牙棒子0
    public static Bitmap       hammerLangya1; //狼牙棒子1

    public static Bitmap       hammerKandao0; //砍刀0
    public static Bitmap       hammerKandao1; //砍刀1

    public static Bitmap       hammerDatiechui0; //大铁锤0
    public static Bitmap       hammerDatiechui1; //大铁锤1

    public static Bitmap       hammerDianju0; //电锯0
    public static Bitmap       hammerDianju1; //电锯1

    public static Bitmap       propsFirstaidbox; //急救包
    public static Bitmap       propsRatpoison; //老鼠药

    public static Bitmap       boom;    //硬币特效（纹理）

    public static Bitmap       gold;    //金币纹理

    public static Bitmap       num123;  //关卡前数字（纹理）

    public static Bitmap       shadow;  //阴影纹理

    /**
     * Set to true only at the end of a complete initBitmap run; while it is true, further
     * initBitmap calls decode nothing.
     */
    public static boolean      picInitStatus = false;  // 标识图片是否初始化完毕

    /**
     * 加载图片资源。
     * 
     * @param gameView 主画布
     */
    public static void initBitmap(GameView gameView) {
        // The whole load sits behind this flag, so repeated calls, for example each time a
        // GameView is created, reuse the bitmaps already in the fields instead of decoding them
        // again.
        if (picInitStatus == false) {
            // Each decodeResource call passes a resource id read through the GameView's Resources;
            // the view supplies nothing else to the loading.
            bgSource = BitmapFactory.decodeResource(gameView.getResources(),
                2130837505);
            bgEndSource = BitmapFactory.decodeResource(gameView.getResources(),
                2130837506);
            
            // Scaling must come before the recycle calls below, since createScaledBitmap reads the
            // source pixels and a recycled source cannot be read.
            bg = Bitmap.createScaledBitmap(bgSource, Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT, true);
            bgEnd = Bitmap.createScaledBitmap(bgEndSource, Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT, true);
            // Only the scaled copies are kept in fields, so the full-size sources are freed at
            // once; bgSource and bgEndSource still point at recycled bitmaps afterwards.
            bgSource.recycle();
            bgEndSource.recycle();
            
            // 树（散）
            treeLeft = BitmapFactory.decodeResource(gameView.getResources(),
                2130837628);
            treeRight = BitmapFactory.decodeResource(gameView.getResources(),
                2130837629);
            // 云朵
            cloud = BitmapFactory.decodeResource(gameView.getResources(),
                2130837521);
            // 一切开始的地方
            start = BitmapFactory.decodeResource(gameView.getResources(),
                2130837617);
            // 暂停按钮
            popMain = BitmapFactory.decodeResource(gameView.getResources(),
                2130837599);
            pause = BitmapFactory.decodeResource(gameView.getResources(),
                2130837595);
            popBg = BitmapFactory.decodeResource(gameView.getResources(),
                2130837596);
            strPause = BitmapFactory.decodeResource(gameView.getResources(),
                2130837627);
            // 线
            line = BitmapFactory.decodeResource(gameView.getResources(),
                2130837597);
            // 过关等字样
            levelClear = BitmapFactory.decodeResource(gameView.getResources(),
                2130837549);

            levelFail = BitmapFactory.decodeResource(gameView.getResources(),
                2130837550);
            // 分数字样
            scoreStr = BitmapFactory.decodeResource(gameView.getResources(),
                2130837615);
            // 排行榜
            popLeader = BitmapFactory.decodeResource(gameView.getResources(),
                2130837598);
            // 下一关
            popNext = BitmapFactory.decodeResource(gameView.getResources(),
                2130837592);

            popRetry = BitmapFactory.decodeResource(gameView.getResources(),
                2130837604);

            // 数字
            levelStr = BitmapFactory.decodeResource(gameView.getResources(),
                2130837553);
            levelGang = BitmapFactory.decodeResource(gameView.getResources(),
                2130837551);
            // 地鼠的洞
            holebmp = BitmapFactory.decodeResource(gameView.getResources(),
                2130837547);

            // 木槌
            hammerWood0 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837544);
            hammerWood1 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837545);
            // 铁槌
            hammerIron0 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837535);
            hammerIron1 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837536);
            // 石锤
            hammerShichui0 = BitmapFactory.decodeResource(
                gameView.getResources(), 2130837541);
            hammerShichui1 = BitmapFactory.decodeResource(
                gameView.getResources(), 2130837542);
            // 狼牙槌
            hammerLangya0 = BitmapFactory.decodeResource(
                gameView.getResources(), 2130837538);
            hammerLangya1 = BitmapFactory.decodeResource(
                gameView.getResources(), 2130837539);
            // 砍刀
            hammerKandao0 = BitmapFactory.decodeResource(
                gameView.getResources(), R.drawable.hammer_kandao_0);
            hammerKandao1 = BitmapFactory.decodeResource(
                gameView.getResources(), R.drawable.hammer_kandao_1);
            // 大铁锤
            hammerDatiechui0 = BitmapFactory.decodeResource(
                gameView.getResources(), R.drawable.hammer_datiechui_0);
            hammerDatiechui1 = BitmapFactory.decodeResource(
                gameView.getResources(), R.drawable.hammer_datiechui_1);
            // 电锯
            hammerDianju0 = BitmapFactory.decodeResource(
                gameView.getResources(), R.drawable.hammer_dianju_0);
            hammerDianju1 = BitmapFactory.decodeResource(
                gameView.getResources(), R.drawable.hammer_dianju_1);
            // 急救包
            propsFirstaidbox = BitmapFactory.decodeResource(
                gameView.getResources(), 2130837600);
            // 老鼠药
            propsRatpoison = BitmapFactory.decodeResource(
                gameView.getResources(), 2130837602);
            // 硬币特效的纹理
            boom = BitmapFactory.decodeResource(gameView.getResources(),
                2130837507);
            
            // Each of the ten mole letters loads three images in the same order, littlehead,
            // halfhead and standard; releaseBitmap recycles them in groups of three in the same
            // order.
            moleAlittlehead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837565);
            moleAhalfhead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837566);
            moleAstandard = BitmapFactory.decodeResource(gameView.getResources(),
                2130837567);
            
            moleBlittlehead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837568);
            moleBhalfhead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837569);
            moleBstandard = BitmapFactory.decodeResource(gameView.getResources(),
                2130837570);
            
            moleClittlehead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837571);
            moleChalfhead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837572);
            moleCstandard = BitmapFactory.decodeResource(gameView.getResources(),
                2130837573);
            
            moleDlittlehead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837574);
            moleDhalfhead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837575);
            moleDstandard = BitmapFactory.decodeResource(gameView.getResources(),
                2130837576);

            moleElittlehead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837577);
            moleEhalfhead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837578);
            moleEstandard = BitmapFactory.decodeResource(gameView.getResources(),
                2130837579);

            // The seven images are decoded in sequence into separate fields rather than an array,
            // so code that uses them must refer to each field by name.
            moleEex1 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837524);
            moleEex2 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837525);
            moleEex3 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837526);
            moleEex4 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837527);
            moleEex5 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837528);
            moleEex6 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837529);
            moleEex7 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837530);            

            moleFlittlehead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837580);
            moleFhalfhead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837581);
            moleFstandard = BitmapFactory.decodeResource(gameView.getResources(),
                2130837582);

            moleGlittlehead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837557);
            moleGhalfhead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837558);
            moleGstandard = BitmapFactory.decodeResource(gameView.getResources(),
                2130837559);

            moleHlittlehead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837583);
            moleHhalfhead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837584);
            moleHstandard = BitmapFactory.decodeResource(gameView.getResources(),
                2130837585);

            moleIlittlehead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837586);
            moleIhalfhead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837587);
            moleIstandard = BitmapFactory.decodeResource(gameView.getResources(),
                2130837588);

            moleJlittlehead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837589);
            moleJhalfhead = BitmapFactory.decodeResource(gameView.getResources(),
                2130837590);
            moleJstandard = BitmapFactory.decodeResource(gameView.getResources(),
                2130837591);

            //地鼠生命值纹理
            Molelife2 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837554);
            
            gold = BitmapFactory.decodeResource(gameView.getResources(),
                2130837532);

            num123 = BitmapFactory.decodeResource(gameView.getResources(),
                2130837594);
            shadow = BitmapFactory.decodeResource(gameView.getResources(),
                2130837616);

            //分数纹理
            scores = new Bitmap[10];

            // Entry i is decoded from its own resource, so a digit lookup such as scores[7] needs
            // no cutting, unlike levelNum below.
            scores[0] = BitmapFactory.decodeResource(gameView.getResources(),
                2130837605);
            scores[1] = BitmapFactory.decodeResource(gameView.getResources(),
                2130837606);
            scores[2] = BitmapFactory.decodeResource(gameView.getResources(),
                2130837607);
            scores[3] = BitmapFactory.decodeResource(gameView.getResources(),
                2130837608);
            scores[4] = BitmapFactory.decodeResource(gameView.getResources(),
                2130837609);
            scores[5] = BitmapFactory.decodeResource(gameView.getResources(),
                2130837610);
            scores[6] = BitmapFactory.decodeResource(gameView.getResources(),
                2130837611);
            scores[7] = BitmapFactory.decodeResource(gameView.getResources(),
                2130837612);
            scores[8] = BitmapFactory.decodeResource(gameView.getResources(),
                2130837613);
            scores[9] = BitmapFactory.decodeResource(gameView.getResources(),
                2130837614);

            // 关卡数字：将横排的十个数字切分为单独的图片
            Bitmap temp = BitmapFactory.decodeResource(gameView.getResources(),
                2130837552);
            // Both slice width and x offset use integer division. For a 300-pixel strip each slice
            // is 30 wide and slice 3 starts at x = 90. For a 305-pixel strip each slice is still
            // 30 wide and the last 5 columns are never used.
            levelNum = new Bitmap[10];
            for (int i = 0; i < 10; i++) {
                // Every slice spans the full strip height starting at y = 0, so the ten digits
                // must sit side by side in one row of the source image.
                levelNum[i] = Bitmap.createBitmap(temp, temp.getWidth() / 10
                                                        * i, 0,
                    temp.getWidth() / 10, temp.getHeight());
            }
            // The loop has finished reading the strip, so recycling it here leaves only the ten
            // slices in levelNum.
            temp.recycle();
            // Set last, after every field above has been assigned, so a true flag means the whole
            // load ran.
            picInitStatus = true;
        }
    }
    
    /**
     * 释放图片资源
     */
    public static void releaseBitmap() {
        // Each field is dereferenced with no null check, so calling this before initBitmap has
        // run, or after a partial load, throws a NullPointerException on the first unset field.
        bg.recycle();
        bgEnd.recycle();
        treeLeft.recycle();
        treeRight.recycle();
        cloud.recycle();
        start.recycle();
        pause.recycle();
        popMain.recycle();
        popBg.recycle();
        strPause.recycle();
        line.recycle();
        levelClear.recycle();
        levelFail.recycle();
        scoreStr.recycle();
        popLeader.recycle();
        popNext.recycle();
        popRetry.recycle();

        moleAlittlehead.recycle();
        moleAhalfhead.recycle();
        moleAstandard.recycle();
        
        moleBlittlehead.recycle();
        moleBhalfhead.recycle();
        moleBstandard.recycle();
        
        moleClittlehead.recycle();
        moleChalfhead.recycle();
        moleCstandard.recycle();
        
        moleDlittlehead.recycle();
        moleDhalfhead.recycle();
        moleDstandard.recycle();
        
        moleElittlehead.recycle();
        moleEhalfhead.recycle();
        moleEstandard.recycle();
        
        moleEex1.recycle();
        moleEex2.recycle();
        moleEex3.recycle();
        moleEex4.recycle();
        moleEex5.recycle();
        moleEex6.recycle();
        moleEex7.recycle();
        
        moleFlittlehead.recycle();
        moleFhalfhead.recycle();
        moleFstandard.recycle();
        
        moleGlittlehead.recycle();
        moleGhalfhead.recycle();
        moleGstandard.recycle();
        
        moleHlittlehead.recycle();
        moleHhalfhead.recycle();
        moleHstandard.recycle();
       
        moleIlittlehead.recycle();
        moleIhalfhead.recycle();
        moleIstandard.recycle();
        
        moleJlittlehead.recycle();
        moleJhalfhead.recycle();
        moleJstandard.recycle();

        holebmp.recycle();
        hammerWood0.recycle();
        hammerWood1.recycle();
        hammerIron0.recycle();
        hammerIron1.recycle();
        hammerShichui0.recycle();
        hammerShichui1.recycle();
        hammerLangya0.recycle();
        hammerLangya1.recycle();
        hammerKandao0.recycle();
        hammerKandao1.recycle();
        hammerDatiechui0.recycle();
        hammerDatiechui1.recycle();
        hammerDianju0.recycle();
        hammerDianju1.recycle();
        propsFirstaidbox.recycle();
        propsRatpoison.recycle();
        boom.recycle();
        Molelife2.recycle();
        gold.recycle();

        // Iterates all ten score entries; any null entry would throw here, so the array must have
        // been filled completely by initBitmap.
        for (Bitmap scoreTemp : scores) {
            scoreTemp.recycle();
        }
        // Recycles the ten slices cut from the number strip; the strip itself was already freed
        // during loading.
        for (Bitmap levelNumTemp : levelNum) {
            levelNumTemp.recycle();
        }
        // These last four bitmaps are recycled after the two arrays; the order has no effect,
        // because no bitmap here depends on another once loading is done.
        num123.recycle();
        shadow.recycle();
        levelStr.recycle();
        levelGang.recycle();

    }
}
