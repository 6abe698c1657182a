/*
 * Runs a tile-based platform game as a frame-driven state machine: p_OnUpdate first pumps
 * asynchronous store callbacks, then reads input through p_UpdateKeys, then dispatches on
 * m_gameMode to one screen handler, and p_OnRender replays the draw queue that handler filled.
 * Handlers queue 15-float entries in m_sprites through p_DrawImg, p_DrawImgRaw, p_Rect and p_Text,
 * and rendering scales them to the device using overscan and m_retina. Progress is a
 * pipe-separated state string written by p_MySave and read by p_MyLoad, and purchases are JSON in
 * a private file. Loop counters such as m_index, m_counter, m_x and m_y are shared fields, so a
 * callee that reuses one changes its caller's value.
 */
package com.evbetia.Joe;

import android.os.Build;

class c_MyApp extends c_App implements c_IOnHttpRequestComplete,c_IOnOpenStoreComplete,c_IOnBuyProductComplete,c_IOnGetOwnedProductsComplete{
    /**
     * Maps each store product identifier to a purchase count for consumables (read with p_GetInt)
     * or an owned flag for non-consumables (read with p_GetBool). p_LoadPurchases fills it from
     * the private file before the store opens, and the store callbacks update it and write it
     * back.
     */
    c_JsonObject m_purchases=new c_JsonObject().m_JsonObject_new();
    /**
     * Created only on devices whose model name contains the fixed store device string. p_Splash
     * and p_Menu guard their store use with the same model check; p_Shop does not, and is reached
     * only through the Donate entry, which p_Menu shows only on those devices.
     */
    c_MonkeyStore m_store=null;
    /**
     * m_inventoryCount doubles as the inventory panel's slide state (see p_ShowInventory);
     * m_itemNum is the current level's floating item number or -1 for none, and m_itemX/m_itemY
     * are its drawn position.
     */
    int m_inventoryCount=0,m_itemNum=0,m_itemX=0,m_itemY=0,m_index=0;
    /**
     * Collected flags, one slot per item and world: slot = item number + m_negative*15, so the
     * normal world uses 0..14 and the negative world 15..29. Slot 14 is the hat that enables world
     * switching. p_MyLoad and p_MySave carry slots 0..30.
     */
    int[] m_itemCollected=new int[32];
    int m_dataIndex=0,m_counter=0;
    /**
     * Save record: 0..30 item flags, 31 level, 32 world flag, 33/34 entry x and y, 35 entry fall
     * speed times 100, 36 entry direction, 37/38 overscan, 39/40 volumes; slots up to 49 are
     * written as they stand.
     */
    int[] m_myData=new int[50];
    /**
     * Visited flags indexed by world*100 + level number, as set in p_LoadLevel and read by
     * p_ShowMap; only the first 200 are saved and loaded.
     */
    int[] m_visited=new int[300];
    /**
     * m_negative is 0 for the world built from the map's "black" layer and 1 for the "white"
     * layer; many image indexes are chosen by adding it to the normal-world index.
     */
    int m_currentLevel=0,m_negative=0;
    float m_playerX=.0f;
    /**
     * The entry fields hold the respawn point: p_LifeLost and p_GameOver copy them back into the
     * player fields, and they are updated whenever the player enters a level or switches worlds.
     */
    int m_entryX=0;
    float m_playerY=.0f;
    int m_entryY=0;
    float m_entryDrop=.0f;
    int m_entryDirection=0;
    /**
     * Volumes run 0..10; effects play at m_sfxVolume/10 times the per-call volume and music at
     * m_bgmVolume/10.
     */
    float m_bgmVolume=10.0f,m_sfxVolume=10.0f;
    /**
     * Selects the handler p_OnUpdate runs each update; p_OnUpdate resets m_frameCount whenever it
     * changes, so each handler's timing starts from zero.
     */
    int m_gameMode=0,m_windowWidth=0,m_windowHeight=0;
    c_JMPlayer m_musicPlayer=new c_JMPlayer().m_JMPlayer_new();
    float m_joyAxisXLevel=.0f,m_joyAxisYLevel=.0f,m_clearR=.0f,m_clearG=.0f,m_clearB=.0f,m_clearA=.0f;
    /**
     * m_retina is 1, 2 or 4 by device size (see p_Reload) and m_retinaScale is its reciprocal,
     * which p_OnRender applies so art loaded at two or four times size is drawn back at virtual
     * size.
     */
    int m_retina=0;
    float m_retinaScale=.0f;
    int m_gameType=0,m_menuIn=0,m_toSprites=0,m_paused=0,m_pausedMove=0,m_pausedIn=0;
    int[] m_badgeGet=new int[15];
    int[] m_badgeTick=new int[15];
    boolean[] m_badge=new boolean[256];
    /**
     * Button states read by p_PlayKey; at the end of each update entries equal to 1 are reset, so
     * such a press lasts one update.
     */
    int[] m_buttons=new int[20];
    /**
     * m_settings[1] must be 0 for p_PlayBGM to start music, and m_settings[5] must be 1 or 2 for
     * p_PlaySFX to play; p_OnCreate sets [5] to 1.
     */
    int[] m_settings=new int[25];
    int[] m_highScores=new int[150];
    /**
     * Audio channel numbers indexed by slot; p_OnCreate fills it with 0..32, so slot and channel
     * coincide.
     */
    int[] m_channels=new int[33];
    int m_lastMillisRender=0,m_fpsRender=0,m_fpsRenderAvg=0,m_loading=0;
    float m_scaleX=.0f,m_scaleY=.0f;
    /**
     * m_spriteIndex is the next free float in m_sprites and only ever grows by 15; p_CLS2D sets it
     * back to 0.
     */
    int m_orientation=0,m_spriteIndex=0;
    // Draw queue: 15 floats per entry (image or shape marker, x, y, rotation, width/scale x, height/scale y, frame, alpha, -, -, r, g, b, blend, -)
    float[] m_sprites=new float[37500];
    /**
     * Loaded images by the indexes that draw calls use; a null entry from a failed load is skipped
     * by p_OnRender.
     */
    c_Image[] m_images=new c_Image[200];
    int m_scratch=0;
    int[] m_buttonOn=new int[12];
    /**
     * Logical inputs 0..11 share one index across these arrays: 0 up, 1 down, 2 left, 3 right, 8
     * inventory, 9 world switch, 10 jump and confirm, 11 map, as the game code uses them.
     */
    int[] m_currentInputs=new int[12];
    /**
     * Keyboard codes for inputs 0..11: the four arrow keys for 0..3, then ASCII codes of letters,
     * Enter and Space.
     */
    int[] m_keys=new int[]{38,40,37,39,81,13,87,32,65,83,90,88};
    /**
     * Joystick button codes for the same inputs, read by p_JoyCheck when the stick is not past its
     * threshold.
     */
    int[] m_joys=new int[]{9,11,8,10,4,7,5,6,2,3,0,1};
    int[] m_onScreen=new int[12];
    /**
     * m_held is the current state, m_newPress is 1 only on the update an input goes down and
     * m_released only on the update it comes up; p_UpdateKeys sets all three.
     */
    int[] m_held=new int[12];
    int[] m_released=new int[12];
    int[] m_newPress=new int[12];
    int m_dialogWidth=0,m_dialogHeight=0;
    /**
     * While true, p_OnUpdate skips the mode handlers and draws the level with the dialog instead.
     */
    boolean m_showDialog=false;
    /**
     * Modes the dialog switches to on No (m_dialogBack) and on Yes (m_dialogOk).
     */
    int m_dialogBack=0,m_dialogOk=0;
    String m_dialogText="";
    String m_dialogTitle="";
    int m_dialogOption=0,m_lastMillisUpdate=0,m_fpsUpdate=0,m_fpsUpdateAvg=0,m_mouseX=0,m_prevMouseX=0;
    int m_mouseY=0,m_prevMouseY=0,m_mouseDownState=0,m_anyDown=0,m_anyHit=0;
    /**
     * Up to ten touch points in virtual-screen coordinates; a point that is not down holds -3717
     * in both coordinates.
     */
    int[] m_touchDown=new int[10];
    int[] m_touchX=new int[10];
    int[] m_touchY=new int[10];
    /**
     * m_keyDisabled and m_mouseDisabled block repeated actions until every input is released,
     * since p_OnUpdate clears them only then.
     */
    int m_mouseDisabled=0,m_mouseDelay=0,m_keyDisabled=0,m_creditsOn=0,m_badgesOn=0;
    int m_oldGameMode=0,m_frameCount=0,m_shopMenuItem=0,m_shopMenu=0;
    int m_showSplash=1,m_currentTune=0;
    /**
     * Nine music files; p_PlayBGM plays index 7 for the title and a random index 0..8 otherwise.
     */
    String[] m_bgm=new String[]{"robin_catalpa-canyon.ogg","robin_overblow.ogg","robin_eagle-feather.ogg","robin_flutedance.ogg","robin_rainbow.ogg","robin_happy-bird.ogg","robin_track3.ogg","robin_haunted-canyon.ogg","robin_little-e.ogg"};
    /**
     * Current draw state, copied into each queued entry; p_ResetDraw restores scale 1, rotation 0,
     * white, alpha 1 and blend 1.
     */
    float m_scaleDrawX=.0f,m_scaleDrawY=.0f,m_rotation=.0f,m_colorR=.0f,m_colorG=.0f,m_colorB=.0f;
    float m_alpha=.0f;
    int m_blend=0,m_playerDirection=0,m_offset=0,m_playerFrame=0;
    /**
     * Tile edge in virtual pixels; tile coordinates are pixel/16 truncated, and tile centres sit
     * at n*16+8.
     */
    float m_tileSize=16.0f;
    /**
     * Per image index n: frame width at n*3, frame height at n*3+1, frame count at n*3+2; for the
     * font the first two are the text cell that p_Text uses.
     */
    int[] m_imageData=new int[600];
    c_Sound[] m_sfx=new c_Sound[100];
    /**
     * m_loopChannel is the channel slot holding the single looping effect, or -1 for none;
     * m_lastChannel is the slot last used by the rotation in p_PlaySFX.
     */
    int m_font=0,m_playerLives=5,m_totalItems=0,m_loopChannel=-1,m_storeChecked=0,m_lastChannel=0,m_titleMenuItem=0;
    int[] m_titleModes=new int[]{11,31,32,33,34,35,99};
    String[] m_titleMenu=new String[]{"Play","Options","Credits","About","Donate","@Follow","Exit"};
    /**
     * Advance width of each character, indexed by character code minus 32, used by p_Text,
     * p_strLen and p_textlength.
     */
    int[] m_fontWidths=new int[]{5,2,4,6,6,6,6,1,4,4,6,6,4,4,4,7,6,6,6,6,6,6,6,6,6,6,4,4,5,6,5,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,3,7,3,6,6,2,6,6,6,6,6,5,6,6,4,4,6,4,6,6,6,6,6,6,6,5,6,6,6,6,6,6,4,2,4,6,0};
    int m_isOuya=0,m_wasPaused=0,m_pausedMenu=0,m_death=0,m_levelHeight=0,m_levX=0,m_levY=0,m_levelWidth=0,m_waterAnimCount=0,m_fireAnimCount=0,m_y=0,m_x=0;
    /**
     * Tile map with a fixed stride of 400 per row: cell (x, y) is at y*400 + x, and 160000 =
     * 400*400 cells. Values are the map file's tile numbers, with 0 empty.
     */
    int[] m_levelMap=new int[160000];
    int m_waterAnimFrame=0,m_s=0,m_fireAnimFrame=0,m_doorAnimCount=0,m_hasHat=1,m_numEnemies=0;
    /**
     * Parallel enemy arrays used for the first m_numEnemies slots; direction 1 moves right and -1
     * moves left.
     */
    int[] m_enemyDirection=new int[30];
    int[] m_enemyType=new int[30];
    float[] m_enemyX=new float[30];
    float[] m_enemyY=new float[30];
    int[] m_enemyFrame=new int[30];
    int m_numDrips=0;
    /**
     * Drip arrays: current position, animation frame, start point (SX/SY) and fall speed
     * (m_dripDrop), used for the first m_numDrips slots.
     */
    float[] m_dripX=new float[5];
    float[] m_dripY=new float[5];
    int[] m_dripFrame=new int[5];
    int[] m_dripSY=new int[5];
    int[] m_dripSX=new int[5];
    float m_playerDrop=.0f;
    String m_caption="",m_caption2="";
    /**
     * m_captionItem is -1 when the level has no alternate caption; m_needMap 1 shows the map and
     * freezes play.
     */
    int m_captionItem=-1,m_savedScaleX=0,m_randomNum=0,m_needMap=0;
    /**
     * Per-update fall acceleration; with m_jumpHeight 4.5 a jump rises for 25 updates, about 58.5
     * pixels (see p_PlayGame).
     */
    float m_gravity=0.18f;
    /**
     * Input indexes: jump 10 here, inventory 8 and map 11 below.
     */
    int m_scratch2=0,m_tileFirst=0,m_jumpKey=10;
    float m_jumpHeight=4.5f;
    /**
     * Neighbour level numbers read from the map layer's properties and used when the player
     * crosses a screen edge.
     */
    int m_inventoryKey=8,m_rightLevel=0,m_levelNumber=0,m_spawnX=0,m_spawnY=0,m_spawnDirection=0,m_upLevel=0,m_downLevel=0,m_leftLevel=0,m_spawnIndex=0;
    int[] m_enemyFrames=new int[30];
    int[] m_enemySpeed=new int[30];
    int m_itemOriginX=0,m_itemOriginY=0;
    float[] m_dripDrop=new float[5];
    int m_scratch3=0,m_mapKey=11,m_itemCount=0,m_settingItem=0,m_settingDone=0,m_textIndex=0;
    float m_axisX=.0f,m_axisXUp=.0f,m_axisY=.0f,m_axisYUp=.0f;
    int m_contactStore=0;
    public final c_MyApp m_MyApp_new(){
        super.m_App_new();
        return this;
    }
    /**
     * Reads the JSON purchase record from internal storage into m_purchases; if the file can't be
     * opened, m_purchases keeps its empty initial object. p_OnCreate calls it before opening the
     * store, so the store callbacks merge into the loaded record.
     */
    public final void p_LoadPurchases(){
        c_FileStream t_file=c_FileStream.m_Open("monkey://internal/.purchases","r");
        if(t_file!=null){
            String t_json=t_file.p_ReadString2("utf8");
            bb_std_lang.print("LoadPurchases: Json="+t_json);
            m_purchases=new c_JsonObject().m_JsonObject_new3(t_json);
            t_file.p_Close();
        }
    }
    /**
     * Restores progress from the saved state string: items, level, world, entry point, overscan
     * and volumes come from the first 50 fields and the visited flags from the next 200. Item
     * flags are cleared first, so an empty state gives no items while the other fields keep their
     * current values. A non-numeric field makes Integer.parseInt throw NumberFormatException.
     */
    public final int p_MyLoad(){
        m_inventoryCount=0;
        m_itemNum=-1;
        m_itemX=-16;
        m_itemY=-16;
        m_index=0;
        while(m_index<=30){
            m_itemCollected[m_index]=0;
            m_index=m_index+1;
        }
        String t_out=bb_app.g_LoadState();
        m_dataIndex=0;
        // An empty string from g_LoadState means nothing has been saved yet.
        if(t_out.compareTo("")!=0){
            String[] t_bits=bb_std_lang.split(t_out,"|");
            // With fewer than 50 fields m_myData keeps its earlier values, and the assignments
            // below use those.
            if(t_bits.length>=50){
                m_counter=0;
                while(m_counter<=49){
                    m_myData[m_dataIndex]=Integer.parseInt(t_bits[m_dataIndex].trim());
                    m_dataIndex=m_dataIndex+1;
                    m_counter=m_counter+1;
                }
            }
            // m_dataIndex carries on from 50, so visited[k] comes from field 50+k.
            if(t_bits.length>=249){
                m_counter=0;
                while(m_counter<=199){
                    m_visited[m_counter]=Integer.parseInt(t_bits[m_dataIndex].trim());
                    m_dataIndex=m_dataIndex+1;
                    m_counter=m_counter+1;
                }
            }
            m_index=0;
            while(m_index<=30){
                m_itemCollected[m_index]=m_myData[m_index];
                if(m_itemCollected[m_index]==1){
                    m_inventoryCount=m_inventoryCount+1;
                }
                m_index=m_index+1;
            }
            m_currentLevel=m_myData[31];
            m_negative=m_myData[32];
            // The player is placed at the saved entry point, so a continued game resumes where the
            // player last entered a level.
            m_playerX=(float)(m_myData[33]);
            m_entryX=(int)(m_playerX);
            m_playerY=(float)(m_myData[34]);
            m_entryY=(int)(m_playerY);
            // Entry fall speed is stored in hundredths: a stored -234 restores -2.34.
            m_entryDrop=(float)(m_myData[35])/100.0f;
            m_entryDirection=m_myData[36];
            bb_.g_overscanX=m_myData[37];
            bb_.g_overscanY=m_myData[38];
            m_bgmVolume=(float)(m_myData[39]);
            m_sfxVolume=(float)(m_myData[40]);
            m_inventoryCount=0;
            m_index=0;
            while(m_index<=30){
                bb_std_lang.print("MyData["+String.valueOf(m_index)+"]:"+String.valueOf(m_myData[m_index]));
                m_index=m_index+1;
            }
            bb_std_lang.print("Current:"+String.valueOf(m_myData[31]));
            bb_std_lang.print("Nevative:"+String.valueOf(m_myData[32]));
            bb_std_lang.print("PlayerX:"+String.valueOf(m_myData[33]));
            bb_std_lang.print("PlayerY:"+String.valueOf(m_myData[34]));
            bb_std_lang.print("EntryDrop:"+String.valueOf(m_myData[35]));
            bb_std_lang.print("EntryDirection:"+String.valueOf(m_myData[36]));
            bb_std_lang.print("OverScanX:"+String.valueOf(m_myData[37]));
            bb_std_lang.print("OverScanY:"+String.valueOf(m_myData[38]));
            bb_std_lang.print("BGM:"+String.valueOf(m_myData[39]));
            bb_std_lang.print("SFX:"+String.valueOf(m_myData[40]));
        }
        return 0;
    }
    /**
     * Chooses the art scale from the device size: a side above 630 pixels gives 2 (scale 0.5),
     * above 1230 gives 4 (0.25), otherwise 1. A 1280x720 device gets 4 and an 800x480 device gets
     * 2. It also resets the clear colour to opaque black.
     */
    public final int p_Reload(){
        m_clearR=0.0f;
        m_clearG=0.0f;
        m_clearB=0.0f;
        m_clearA=1.0f;
        m_retina=1;
        m_retinaScale=1.0f;
        if(bb_graphics.g_DeviceWidth()>630 || bb_graphics.g_DeviceHeight()>630){
            m_retina=2;
            m_retinaScale=0.5f;
        }
        if(bb_graphics.g_DeviceWidth()>1230 || bb_graphics.g_DeviceHeight()>1230){
            m_retina=4;
            m_retinaScale=0.25f;
        }
        return 0;
    }
    /**
     * Sets the app up once. On devices whose model name contains the store device string it loads
     * saved purchases, registers consumables as type 1 and non-consumables as type 2, and opens
     * the store asynchronously with this object receiving the callbacks. It then loads progress,
     * starts in mode 0, fixes updates at 60 per second and resets the session tables.
     */
    @Override
    public final int p_OnCreate(){
        if(Build.MODEL.toLowerCase().indexOf("ouya")!=-1){
            p_LoadPurchases();
            m_store=new c_MonkeyStore().m_MonkeyStore_new();
            m_store.p_AddProducts(bb_.g_CONSUMABLES,1);
            m_store.p_AddProducts(bb_.g_NON_CONSUMABLES,2);
            m_store.p_OpenStoreAsync(this);
        }
        // Progress is loaded here and again by p_Loader once images and sounds are in.
        p_MyLoad();
        // Mode 0 runs p_Loader on the first update, which then moves to the splash screen (mode
        // -1).
        m_gameMode=0;
        bb_app.g_SetUpdateRate(60);
        m_windowWidth=bb_graphics.g_DeviceWidth();
        m_windowHeight=bb_graphics.g_DeviceHeight();
        if(bb_.g_HasMusic==1){
            m_musicPlayer.p_JM_Init(32,4,3,3,4);
        }
        m_joyAxisXLevel=0.0f;
        m_joyAxisYLevel=0.0f;
        p_Reload();
        m_gameType=2;
        m_menuIn=-32;
        m_toSprites=50;
        m_paused=0;
        m_pausedMove=-1;
        m_pausedIn=-64;
        m_counter=0;
        do{
            m_badgeGet[m_counter]=0;
            m_badgeTick[m_counter]=0;
            m_counter=m_counter+1;
        }while(!(m_counter>14));
        m_counter=0;
        do{
            m_badge[m_counter]=false;
            m_counter=m_counter+1;
        }while(!(m_counter>127));
        m_counter=0;
        do{
            m_buttons[m_counter]=0;
            m_counter=m_counter+1;
        }while(!(m_counter>18));
        m_counter=0;
        do{
            m_settings[m_counter]=0;
            m_counter=m_counter+1;
        }while(!(m_counter>24));
        // Setting 5 at 1 enables sound effects in p_PlaySFX.
        m_settings[5]=1;
        m_counter=0;
        do{
            m_highScores[m_counter]=0;
            m_counter=m_counter+1;
        }while(!(m_counter>30));
        m_counter=0;
        // Identity mapping: channel slot k uses audio channel k.
        do{
            m_channels[m_counter]=m_counter;
            m_counter=m_counter+1;
        }while(!(m_counter>32));
        return 0;
    }
    /**
     * Draws the frame from the queue built during the last update: it clears the screen with a
     * rectangle in the clear colour, recomputes the virtual-to-device scale, then replays each
     * 15-float entry in order. Nothing is removed here; the next handler empties the queue with
     * p_CLS2D, so a mode that queues nothing leaves the previous entries to be drawn again.
     */
    @Override
    public final int p_OnRender(){
        if(bb_.g_HasMusic==1){
            m_musicPlayer.p_JM_Alive_R();
        }
        // Frame rate is 1000 divided by the milliseconds since the last render, skipped when no
        // time has passed. The average moves a tenth of the way in integer steps: average 50 and a
        // new 60 give (450+60)/10 = 51.
        if(bb_app.g_Millisecs()-m_lastMillisRender>0){
            m_fpsRender=1000/(bb_app.g_Millisecs()-m_lastMillisRender);
        }
        m_fpsRenderAvg=(m_fpsRenderAvg*9+m_fpsRender)/10;
        m_lastMillisRender=bb_app.g_Millisecs();
        bb_graphics.g_SetColor(m_clearR,m_clearG,m_clearB);
        bb_graphics.g_SetAlpha(m_clearA);
        // The clear rectangle overhangs each edge by one pixel.
        bb_graphics.g_DrawRect(-1.0f,-1.0f,(float)(bb_graphics.g_DeviceWidth()+2),(float)(bb_graphics.g_DeviceHeight()+2));
        bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
        bb_graphics.g_SetAlpha(1.0f);
        if(m_windowWidth!=bb_graphics.g_DeviceWidth() || m_windowHeight!=bb_graphics.g_DeviceHeight()){
            m_loading=1;
            m_windowWidth=bb_graphics.g_DeviceWidth();
            m_windowHeight=bb_graphics.g_DeviceHeight();
        }
        // Overscan is stored in hundredths of a pixel and taken from both sides: for a 1920-wide
        // device and g_overscanX 2000 the drawable width is 1920-40 = 1880, and every x is shifted
        // right by 20, keeping equal margins.
        m_scaleX=(float)(bb_graphics.g_DeviceWidth()-bb_.g_overscanX/100.0f*2.0f)/(float)(bb_.g_rawscrw);
        m_scaleY=(float)(bb_graphics.g_DeviceHeight()-bb_.g_overscanY/100.0f*2.0f)/(float)(bb_.g_rawscrh);
        float t_iscale=(float)(bb_graphics.g_DeviceWidth())/(float)(bb_.g_rawscrw);
        float t_jscale=(float)(bb_graphics.g_DeviceHeight())/(float)(bb_.g_rawscrh);
        // These divisions cancel, so g_jscrw and g_jscrh come out as g_rawscrw and g_rawscrh up to
        // float rounding; the orientation flag is 0 when that height exceeds the width.
        bb_.g_jscrw=(float)(bb_graphics.g_DeviceWidth())/t_iscale;
        bb_.g_jscrh=(float)(bb_graphics.g_DeviceHeight())/t_jscale;
        m_orientation=1;
        if(bb_.g_jscrh>bb_.g_jscrw){
            m_orientation=0;
        }
        float t_y_overscan=bb_.g_overscanY/100.0f;
        // Entries are visited 15 floats apart while a whole entry remains before m_spriteIndex.
        if(m_spriteIndex>0){
            m_counter=0;
            while(m_counter<=m_spriteIndex-15){
                bb_graphics.g_SetAlpha(m_sprites[m_counter+7]);
                bb_graphics.g_SetColor(m_sprites[m_counter+10],m_sprites[m_counter+11],m_sprites[m_counter+12]);
                // -3717 marks a rectangle, -3716 an ellipse, -3715 a line; anything else is an image index
                float t_kind=m_sprites[m_counter];
                if(t_kind==-3717.0f){
                    bb_graphics.g_DrawRect(m_sprites[m_counter+1]*m_scaleX+bb_.g_overscanX/100.0f,m_sprites[m_counter+2]*m_scaleY+t_y_overscan,m_sprites[m_counter+4]*m_scaleX,m_sprites[m_counter+5]*m_scaleY);
                }else{
                    if(t_kind==-3716.0f){
                        bb_graphics.g_DrawEllipse(m_sprites[m_counter+1]*m_scaleX+bb_.g_overscanX/100.0f,m_sprites[m_counter+2]*m_scaleY+t_y_overscan,m_sprites[m_counter+4]*m_scaleX,m_sprites[m_counter+5]*m_scaleY);
                    }else{
                        if(t_kind==-3715.0f){
                            bb_graphics.g_DrawLine(m_sprites[m_counter+1]*m_scaleX+bb_.g_overscanX/100.0f,m_sprites[m_counter+2]*m_scaleY+t_y_overscan,m_sprites[m_counter+4]*m_scaleX,m_sprites[m_counter+5]*m_scaleY+t_y_overscan);
                        }else{
                            // Image entries are drawn only for an index above -1 whose image
                            // loaded. Their stored scale is multiplied by the screen scale and
                            // m_retinaScale, which cancels the m_retina factor that p_DrawImgRaw
                            // stores and shrinks art loaded at m_retina size by p_LoadImg back to
                            // virtual size.
                            if(m_sprites[m_counter]>-1.0f){
                                if(m_images[(int)(m_sprites[m_counter])]!=null){
                                    bb_graphics.g_DrawImage2(m_images[(int)(m_sprites[m_counter])],m_sprites[m_counter+1]*m_scaleX+bb_.g_overscanX/100.0f,m_sprites[m_counter+2]*m_scaleY+t_y_overscan,m_sprites[m_counter+3],m_sprites[m_counter+4]*m_scaleX*m_retinaScale,m_sprites[m_counter+5]*m_scaleY*m_retinaScale,(int)(m_sprites[m_counter+6]));
                                }
                            }
                        }
                    }
                }
                m_counter=m_counter+15;
            }
        }
        bb_graphics.g_SetAlpha(0.5f);
        bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
        return 0;
    }
    /**
     * Mode 1 turns iCade input on, and mode 0 turns it off.
     */
    public final int p_iCade(int t_mode){
        // Draining p_GetChar until it returns 0 throws away characters queued before the mode
        // starts, so p_UpdateKeys doesn't read them as button events.
        if(t_mode==1){
            bb_input.g_EnableKeyboard();
            bb_.g_iCadeControls=1;
            do{
                m_scratch=bb_input.g_GetChar();
            }while(!(m_scratch==0));
        }
        if(t_mode==0){
            bb_input.g_DisableKeyboard();
            // Buttons 0–18 are cleared so no iCade press stays latched after leaving the mode.
            bb_.g_iCadeControls=0;
            m_counter=0;
            do{
                m_buttons[m_counter]=0;
                m_counter=m_counter+1;
            }while(!(m_counter>18));
        }
        return 0;
    }
    /**
     * Writes progress as one string: the 50 m_myData values and then the 200 visited flags, each
     * followed by "|", in the order p_MyLoad reads them. Slots 0..40 are refreshed from live state
     * first. Entry fall speed is stored times 100 and truncated toward zero, so 1.999 becomes 199;
     * volumes are truncated to whole numbers. Debug mode also logs the string.
     */
    public final int p_MySave(){
        String t_out="";
        m_index=0;
        while(m_index<=30){
            m_myData[m_index]=m_itemCollected[m_index];
            m_index=m_index+1;
        }
        m_myData[31]=m_currentLevel;
        m_myData[32]=m_negative;
        m_myData[33]=m_entryX;
        m_myData[34]=m_entryY;
        m_myData[35]=(int)(m_entryDrop*100.0f);
        m_myData[36]=m_entryDirection;
        m_myData[37]=bb_.g_overscanX;
        m_myData[38]=bb_.g_overscanY;
        m_myData[39]=(int)(m_bgmVolume);
        m_myData[40]=(int)(m_sfxVolume);
        m_counter=0;
        while(m_counter<=49){
            t_out=t_out+String.valueOf(m_myData[m_counter])+"|";
            m_counter=m_counter+1;
        }
        m_counter=0;
        while(m_counter<=199){
            t_out=t_out+String.valueOf(m_visited[m_counter])+"|";
            m_counter=m_counter+1;
        }
        if(bb_.g_DebugMode==1){
            bb_std_lang.debugLog(t_out);
        }
        bb_std_lang.print("");
        bb_std_lang.print("");
        m_index=0;
        while(m_index<=30){
            bb_std_lang.print("MyData["+String.valueOf(m_index)+"]:"+String.valueOf(m_myData[m_index]));
            m_index=m_index+1;
        }
        bb_std_lang.print("Current:"+String.valueOf(m_myData[31]));
        bb_std_lang.print("Nevative:"+String.valueOf(m_myData[32]));
        bb_std_lang.print("PlayerX:"+String.valueOf(m_myData[33]));
        bb_std_lang.print("PlayerY:"+String.valueOf(m_myData[34]));
        bb_std_lang.print("EntryDrop:"+String.valueOf(m_myData[35]));
        bb_std_lang.print("EntryDirection:"+String.valueOf(m_myData[36]));
        bb_std_lang.print("OverScanX:"+String.valueOf(m_myData[37]));
        bb_std_lang.print("OverScanY:"+String.valueOf(m_myData[38]));
        bb_std_lang.print("BGM:"+String.valueOf(m_myData[39]));
        bb_std_lang.print("SFX:"+String.valueOf(m_myData[40]));
        bb_app.g_SaveState(t_out);
        return 0;
    }
    /**
     * On suspend it leaves g_iCadeControls mode, sets the pause fields (paused, with the panel at
     * half the screen height, for modes 10 and above; unpaused below), slows updates to 5 per
     * second and saves progress.
     */
    @Override
    public final int p_OnSuspend(){
        p_iCade(0);
        if(m_gameMode<10){
            m_paused=0;
            m_pausedMove=0;
            m_pausedIn=0;
        }
        if(m_gameMode>9){
            m_paused=1;
            m_pausedMove=1;
            m_pausedIn=(int)(bb_.g_jscrh/2.0f);
        }
        bb_app.g_SetUpdateRate(5);
        p_MySave();
        return 0;
    }
    /**
     * Applies the same pause rule as p_OnSuspend and restores 60 updates per second.
     */
    @Override
    public final int p_OnResume(){
        if(m_gameMode<10){
            // Resuming also turns iCade mode off and clears its button states.
            m_paused=0;
            m_pausedMove=0;
            m_pausedIn=0;
        }
        if(m_gameMode>9){
            m_paused=1;
            m_pausedMove=1;
            m_pausedIn=(int)(bb_.g_jscrh/2.0f);
        }
        bb_app.g_SetUpdateRate(60);
        p_iCade(0);
        return 0;
    }
    /**
     * Returns 1 if input t_k is on at joystick 0. For inputs 0..3 the stick counts once it is past
     * 0.5 on its axis, Y for 0 and 1 and X for 2 and 3. Otherwise, and for inputs 4..11, the
     * result is p_JoyDown of the button code in m_joys. t_k must be 0..11.
     */
    public final int p_JoyCheck(int t_k){
        int t_state=0;
        if(t_k==0){
            if(bb_input.g_JoyY(0,0)<-0.5f){
                t_state=1;
            }
        }
        if(t_k==1){
            if(bb_input.g_JoyY(0,0)>0.5f){
                t_state=1;
            }
        }
        if(t_k==2){
            if(bb_input.g_JoyX(0,0)<-0.5f){
                t_state=1;
            }
        }
        if(t_k==3){
            if(bb_input.g_JoyX(0,0)>0.5f){
                t_state=1;
            }
        }
        if(t_state==0){
            t_state=bb_input.g_JoyDown(m_joys[t_k],0);
        }
        return t_state;
    }
    /**
     * Refreshes the per-input edge arrays once per update. In g_iCadeControls mode it first drains
     * the character queue into m_buttonOn. Then an input counts as down if its key, its joystick
     * check or its on-screen flag is on, and comparing with the previous update gives the edges:
     * down last update and up now gives released 1, newPress 0, held 0.
     */
    public final int p_UpdateKeys(){
        if(bb_.g_iCadeControls==1){
            // Characters are read until p_GetChar returns 0, so every event queued since the last
            // update is applied in order.
            do{
                String t_char="";
                m_scratch=bb_input.g_GetChar();
                if(m_scratch>0){
                    t_char=String.valueOf((char)(m_scratch));
                    // The iCade input arrives as characters, each button with a press letter and
                    // a release letter: W/E 0, X/Z 1, A/Q 2, D/C 3, Y/T 4, H/R 5, U/F 6, J/N 7,
                    // K/P 8, I/M 9, L/V 10, O/G 11. Upper and lower case are both accepted.
                    if(t_char.compareTo("W")==0 || t_char.compareTo("w")==0){
                        m_buttonOn[0]=1;
                    }else{
                        if(t_char.compareTo("E")==0 || t_char.compareTo("e")==0){
                            m_buttonOn[0]=0;
                        }else{
                            if(t_char.compareTo("X")==0 || t_char.compareTo("x")==0){
                                m_buttonOn[1]=1;
                            }else{
                                if(t_char.compareTo("Z")==0 || t_char.compareTo("z")==0){
                                    m_buttonOn[1]=0;
                                }else{
                                    if(t_char.compareTo("A")==0 || t_char.compareTo("a")==0){
                                        m_buttonOn[2]=1;
                                    }else{
                                        if(t_char.compareTo("Q")==0 || t_char.compareTo("q")==0){
                                            m_buttonOn[2]=0;
                                        }else{
                                            if(t_char.compareTo("D")==0 || t_char.compareTo("d")==0){
                                                m_buttonOn[3]=1;
                                            }else{
                                                if(t_char.compareTo("C")==0 || t_char.compareTo("c")==0){
                                                    m_buttonOn[3]=0;
                                                }else{
                                                    if(t_char.compareTo("Y")==0 || t_char.compareTo("y")==0){
                                                        m_buttonOn[4]=1;
                                                    }else{
                                                        if(t_char.compareTo("T")==0 || t_char.compareTo("t")==0){
                                                            m_buttonOn[4]=0;
                                                        }else{
                                                            if(t_char.compareTo("H")==0 || t_char.compareTo("h")==0){
                                                                m_buttonOn[5]=1;
                                                            }else{
                                                                if(t_char.compareTo("R")==0 || t_char.compareTo("r")==0){
                                                                    m_buttonOn[5]=0;
                                                                }else{
                                                                    if(t_char.compareTo("U")==0 || t_char.compareTo("u")==0){
                                                                        m_buttonOn[6]=1;
                                                                    }else{
                                                                        if(t_char.compareTo("F")==0 || t_char.compareTo("f")==0){
                                                                            m_buttonOn[6]=0;
                                                                        }else{
                                                                            if(t_char.compareTo("J")==0 || t_char.compareTo("j")==0){
                                                                                m_buttonOn[7]=1;
                                                                            }else{
                                                                                if(t_char.compareTo("N")==0 || t_char.compareTo("n")==0){
                                                                                    m_buttonOn[7]=0;
                                                                                }else{
                                                                                    if(t_char.compareTo("I")==0 || t_char.compareTo("i")==0){
                                                                                        m_buttonOn[9]=1;
                                                                                    }else{
                                                                                        if(t_char.compareTo("M")==0 || t_char.compareTo("m")==0){
                                                                                            m_buttonOn[9]=0;
                                                                                        }else{
                                                                                            if(t_char.compareTo("K")==0 || t_char.compareTo("k")==0){
                                                                                                m_buttonOn[8]=1;
                                                                                            }else{
                                                                                                if(t_char.compareTo("P")==0 || t_char.compareTo("p")==0){
                                                                                                    m_buttonOn[8]=0;
                                                                                                }else{
                                                                                                    if(t_char.compareTo("O")==0 || t_char.compareTo("o")==0){
                                                                                                        m_buttonOn[11]=1;
                                                                                                    }else{
                                                                                                        if(t_char.compareTo("G")==0 || t_char.compareTo("g")==0){
                                                                                                            m_buttonOn[11]=0;
                                                                                                        }else{
                                                                                                            if(t_char.compareTo("L")==0 || t_char.compareTo("l")==0){
                                                                                                                m_buttonOn[10]=1;
                                                                                                            }else{
                                                                                                                if(t_char.compareTo("V")==0 || t_char.compareTo("v")==0){
                                                                                                                    m_buttonOn[10]=0;
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }while(!(m_scratch==0));
        }
        // t_oldArray keeps the previous update's states before m_currentInputs is rebuilt.
        int[] t_oldArray=new int[12];
        m_scratch=0;
        do{
            t_oldArray[m_scratch]=m_currentInputs[m_scratch];
            m_currentInputs[m_scratch]=0;
            if(bb_input.g_KeyDown(m_keys[m_scratch])!=0 || p_JoyCheck(m_scratch)!=0 || m_onScreen[m_scratch]!=0){
                m_currentInputs[m_scratch]=1;
            }
            m_held[m_scratch]=m_currentInputs[m_scratch];
            m_released[m_scratch]=0;
            if(t_oldArray[m_scratch]!=0 && m_currentInputs[m_scratch]==0){
                m_released[m_scratch]=1;
            }
            m_newPress[m_scratch]=0;
            if(m_currentInputs[m_scratch]!=0 && t_oldArray[m_scratch]==0){
                m_newPress[m_scratch]=1;
            }
            m_scratch=m_scratch+1;
        }while(!(m_scratch>11));
        return 0;
    }
    /**
     * Only records the dialog. p_OnUpdate then draws and runs it through p_DrawDialog, and the
     * game modes stop until No or Yes sets m_gameMode to t_back or t_ok. t_option 0 preselects No
     * and 1 preselects Yes.
     */
    public final int p_Dialog(int t_w,int t_h,String t_title,String t_text,int t_back,int t_ok,int t_option){
        m_dialogWidth=t_w;
        m_dialogHeight=t_h;
        m_showDialog=true;
        m_dialogBack=t_back;
        m_dialogOk=t_ok;
        m_dialogText=t_text;
        m_dialogTitle=t_title;
        m_dialogOption=t_option;
        return 0;
    }
    /**
     * Reports whether a play button is down at this moment, with no edge detection, combining
     * keyboard codes, joystick axes past 0.4 and m_buttons. The handled codes are 0 up, 3 left, 5
     * right, 8 down, 10..13 action buttons and 99 back, with Escape among its keys; any other code
     * returns 0.
     */
    public final int p_PlayKey(int t_button){
        int t_state=0;
        if(bb_.g_iCadeControls==0){
            switch(t_button){
            case 0:
                if(bb_input.g_KeyDown(38)!=0 || bb_input.g_KeyDown(87)!=0 || bb_input.g_KeyDown(265)!=0 || bb_input.g_JoyY(0,0)<-0.4f || m_buttons[0]!=0){
                    t_state=1;
                }
                break;
            case 3:
                if(bb_input.g_KeyDown(37)!=0 || bb_input.g_KeyDown(65)!=0 || bb_input.g_KeyDown(264)!=0 || bb_input.g_JoyX(0,0)<-0.4f || m_buttons[3]!=0){
                    t_state=1;
                }
                break;
            case 5:
                if(bb_input.g_KeyDown(39)!=0 || bb_input.g_KeyDown(68)!=0 || bb_input.g_KeyDown(266)!=0 || bb_input.g_JoyX(0,0)>0.4f || m_buttons[5]!=0){
                    t_state=1;
                }
                break;
            case 8:
                if(bb_input.g_KeyDown(40)!=0 || bb_input.g_KeyDown(83)!=0 || bb_input.g_KeyDown(267)!=0 || bb_input.g_JoyY(0,0)>0.4f || m_buttons[8]!=0){
                    t_state=1;
                }
                break;
            case 10:
                if(bb_input.g_KeyDown(90)!=0 || bb_input.g_KeyDown(74)!=0 || bb_input.g_KeyDown(32)!=0 || bb_input.g_KeyDown(13)!=0 || bb_input.g_KeyDown(256)!=0 || m_buttons[10]!=0){
                    t_state=1;
                }
                break;
            case 11:
                if(bb_input.g_KeyDown(88)!=0 || bb_input.g_KeyDown(75)!=0 || bb_input.g_KeyDown(17)!=0 || bb_input.g_KeyDown(257)!=0 || m_buttons[11]!=0){
                    t_state=1;
                }
                break;
            case 12:
                if(bb_input.g_KeyDown(67)!=0 || bb_input.g_KeyDown(76)!=0 || bb_input.g_KeyDown(16)!=0 || bb_input.g_KeyDown(258)!=0 || m_buttons[12]!=0){
                    t_state=1;
                }
                break;
            case 13:
                if(bb_input.g_KeyDown(86)!=0 || bb_input.g_KeyDown(73)!=0 || bb_input.g_KeyDown(259)!=0 || m_buttons[13]!=0){
                    t_state=1;
                }
                break;
            case 99:
                // Code 99 also tests joystick button 7 and m_buttons 16, 17 and 19; m_buttons[19]
                // is the key-416 hit that p_OnUpdate records.
                if(bb_input.g_KeyDown(27)!=0 || bb_input.g_KeyDown(46)!=0 || bb_input.g_KeyDown(8)!=0 || bb_input.g_JoyDown(7,0)!=0 || m_buttons[16]!=0 || m_buttons[17]!=0 || m_buttons[19]!=0){
                    t_state=1;
                }
                break;
            }
        }
        // In iCade mode the letter key codes are left out, because letters arrive as iCade
        // button events in p_UpdateKeys.
        if(bb_.g_iCadeControls==1){
            switch(t_button){
            case 0:
                if(bb_input.g_KeyDown(38)!=0 || bb_input.g_KeyDown(265)!=0 || bb_input.g_JoyY(0,0)<-0.4f || m_buttons[0]!=0){
                    t_state=1;
                }
                break;
            case 3:
                if(bb_input.g_KeyDown(37)!=0 || bb_input.g_KeyDown(264)!=0 || bb_input.g_JoyX(0,0)<-0.4f || m_buttons[3]!=0){
                    t_state=1;
                }
                break;
            case 5:
                if(bb_input.g_KeyDown(39)!=0 || bb_input.g_KeyDown(266)!=0 || bb_input.g_JoyX(0,0)>0.4f || m_buttons[5]!=0){
                    t_state=1;
                }
                break;
            case 8:
                if(bb_input.g_KeyDown(40)!=0 || bb_input.g_KeyDown(267)!=0 || bb_input.g_JoyY(0,0)>0.4f || m_buttons[8]!=0){
                    t_state=1;
                }
                break;
            case 10:
                if(bb_input.g_KeyDown(32)!=0 || bb_input.g_KeyDown(13)!=0 || bb_input.g_KeyDown(256)!=0 || m_buttons[10]!=0){
                    t_state=1;
                }
                break;
            case 11:
                if(bb_input.g_KeyDown(17)!=0 || bb_input.g_KeyDown(257)!=0 || m_buttons[11]!=0){
                    t_state=1;
                }
                break;
            case 12:
                if(bb_input.g_KeyDown(16)!=0 || bb_input.g_KeyDown(258)!=0 || m_buttons[12]!=0){
                    t_state=1;
                }
                break;
            case 13:
                if(bb_input.g_KeyDown(259)!=0 || m_buttons[13]!=0){
                    t_state=1;
                }
                break;
            case 99:
                if(bb_input.g_KeyDown(27)!=0 || bb_input.g_KeyDown(46)!=0 || bb_input.g_KeyDown(8)!=0 || bb_input.g_JoyDown(7,0)!=0 || m_buttons[16]!=0 || m_buttons[17]!=0 || m_buttons[19]!=0){
                    t_state=1;
                }
                break;
            }
        }
        return t_state;
    }
    /**
     * Returns a whole number from t_min to t_max inclusive: the upper bound is widened by 0.99 and
     * the draw floored, so for p_Rand(0, 5) a draw between 5 and 5.99 gives 5.
     */
    public final int p_Rand(float t_min,float t_max){
        return (int)((float)Math.floor(bb_random.g_Rnd2(t_min,t_max+0.99f)));
    }
    /**
     * Plays music only when m_settings[1] is 0. "title" plays track 7 and records tune 1, which
     * lets p_Splash and p_Menu avoid restarting it every update; any other name plays a random
     * track 0..8 and records tune 2.
     */
    public final int p_PlayBGM(String t_tune){
        if(m_settings[1]==0){
            String t_track="";
            if(t_tune.compareTo("title")==0){
                m_currentTune=1;
                t_track=m_bgm[7];
            }else{
                m_currentTune=2;
                t_track=m_bgm[p_Rand(0.0f,8.0f)];
            }
            bb_audio.g_PlayMusic("ogg/"+t_track,0);
        }
        return 0;
    }
    public final int p_ResetDraw(){
        m_scaleDrawX=1.0f;
        m_scaleDrawY=1.0f;
        m_rotation=0.0f;
        m_colorR=255.0f;
        m_colorG=255.0f;
        m_colorB=255.0f;
        m_alpha=1.0f;
        m_blend=1;
        return 0;
    }
    /**
     * Starts a new frame: sets the clear colour unless t_r is the -3717 sentinel, resets the draw
     * state and empties the queue. The mode handlers that draw call it first, directly or through
     * p_DrawLevel.
     */
    public final int p_CLS2D(float t_r,float t_g,float t_b,float t_a){
        if(t_r>-3717.0f){
            m_clearR=t_r;
            m_clearG=t_g;
            m_clearB=t_b;
            m_clearA=t_a;
        }
        p_ResetDraw();
        m_spriteIndex=0;
        return 0;
    }
    /**
     * Sets the draw scale; passing -3717 as t_h applies t_w to both axes, so p_SetSize(2, -3717)
     * doubles text and images uniformly.
     */
    public final int p_SetSize(float t_w,float t_h){
        m_scaleDrawX=t_w;
        m_scaleDrawY=t_w;
        if(t_h>-3717.0f){
            m_scaleDrawY=t_h;
        }
        return 0;
    }
    /**
     * Queues an image at a fixed 0.8 scale that ignores the current draw scale and m_retina;
     * p_OnRender then multiplies by the screen scale and m_retinaScale. With a screen scale of 5
     * and m_retina 4 this gives 0.8*5*0.25 = 1.0, one image pixel per device pixel.
     */
    public final int p_DrawImgFull(int t_index,float t_x,float t_y,float t_frame){
        // Entries are accepted while m_spriteIndex is below 37485, so at most 2499 fit per frame;
        // later draw calls are dropped without notice.
        if(m_spriteIndex<37485){
            m_sprites[m_spriteIndex]=(float)(t_index);
            m_sprites[m_spriteIndex+1]=t_x;
            m_sprites[m_spriteIndex+2]=t_y;
            m_sprites[m_spriteIndex+6]=t_frame;
            m_sprites[m_spriteIndex+4]=0.8f;
            m_sprites[m_spriteIndex+5]=0.8f;
            m_sprites[m_spriteIndex+3]=m_rotation;
            m_sprites[m_spriteIndex+7]=m_alpha;
            m_sprites[m_spriteIndex+10]=m_colorR;
            m_sprites[m_spriteIndex+11]=m_colorG;
            m_sprites[m_spriteIndex+12]=m_colorB;
            m_sprites[m_spriteIndex+13]=(float)(m_blend);
            m_spriteIndex=m_spriteIndex+15;
        }
        return 0;
    }
    /**
     * Queues an image at the current draw scale times m_retina. p_OnRender multiplies by
     * m_retinaScale, so the two cancel and native-size art from p_LoadImgRaw draws at virtual size
     * on any device. A negative m_scaleDrawX mirrors the image, which the player and enemy drawing
     * use for facing.
     */
    public final int p_DrawImgRaw(int t_index,float t_x,float t_y,float t_frame){
        if(m_spriteIndex<37485){
            m_sprites[m_spriteIndex]=(float)(t_index);
            m_sprites[m_spriteIndex+1]=t_x;
            m_sprites[m_spriteIndex+2]=t_y;
            m_sprites[m_spriteIndex+6]=t_frame;
            m_sprites[m_spriteIndex+4]=m_scaleDrawX*(float)(m_retina);
            m_sprites[m_spriteIndex+5]=m_scaleDrawY*(float)(m_retina);
            m_sprites[m_spriteIndex+3]=m_rotation;
            m_sprites[m_spriteIndex+7]=m_alpha;
            m_sprites[m_spriteIndex+10]=m_colorR;
            m_sprites[m_spriteIndex+11]=m_colorG;
            m_sprites[m_spriteIndex+12]=m_colorB;
            m_sprites[m_spriteIndex+13]=(float)(m_blend);
            m_spriteIndex=m_spriteIndex+15;
        }
        return 0;
    }
    /**
     * Runs the opening sequence with m_frameCount as its clock. While the count is 0 and
     * m_showSplash is 1 it holds the full-screen image 43 until input 10 is pressed. After that
     * the player stands until update 160, walks in place while the scenery scrolls left from 160
     * to 514, and at 520 or on another press of input 10 the menu (mode 1) starts.
     */
    public final int p_Splash(){
        // On store devices an owned non-consumable hides the Donate entry and skips the splash
        // image.
        if(Build.MODEL.toLowerCase().indexOf("ouya")!=-1){
            c_Product[] t_products=m_store.p_GetProducts();
            int t_index=0;
            while(t_index<t_products.length){
                c_Product t_p=t_products[t_index];
                t_index=t_index+1;
                if(t_p.p_Type()==2){
                    if(m_purchases.p_GetBool(t_p.p_Identifier(),false)!=0){
                        m_shopMenuItem=1;
                        m_shopMenu=0;
                        m_showSplash=0;
                    }
                }
            }
        }
        if(m_currentTune!=1){
            p_PlayBGM("title");
        }
        p_CLS2D(0.0f,0.0f,0.0f,1.0f);
        p_ResetDraw();
        p_SetSize(1.0f,-3717.0f);
        if(m_frameCount==0 && m_showSplash==1){
            p_DrawImgFull(43,bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,0.0f);
            if(m_newPress[10]!=0){
                m_frameCount+=1;
            }
        }else{
            m_frameCount+=1;
            if(m_frameCount<160){
                m_playerX=bb_.g_jscrw/2.0f+29.0f;
                m_playerY=bb_.g_jscrh/2.0f;
                m_playerDirection=0;
                m_negative=1;
                m_offset=0;
            }
            if(m_frameCount>=160 && m_frameCount<515){
                m_playerDirection=0;
                // m_playerX rising and m_offset falling by the same step keep the drawn player x
                // (m_offset + m_playerX) fixed while both background images move left.
                m_playerX+=1.0f;
                m_offset-=1;
                m_playerFrame+=1;
                if(m_playerFrame>=32){
                    m_playerFrame=0;
                }
            }
            if(m_frameCount>=520 || m_newPress[10]!=0){
                m_playerFrame=0;
                m_frameCount=0;
                m_gameMode=1;
            }
            p_DrawImgRaw(5,(float)(m_offset)+bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,0.0f);
            p_DrawImgRaw(30,(float)(m_offset)+bb_.g_jscrw/2.0f+bb_.g_jscrw,bb_.g_jscrh/2.0f,0.0f);
            // The draw scale is saved and restored around the mirrored player draw. The frame is
            // m_playerFrame/8, so the 0..31 counter steps through four walk frames of 8 updates
            // each.
            int t_savedScaleX=(int)(m_scaleDrawX);
            if(m_playerDirection==1){
                m_scaleDrawX=-1.0f;
            }else{
                m_scaleDrawX=1.0f;
            }
            p_DrawImgRaw(m_negative+2,(float)((int)((float)(m_offset)+m_playerX)),m_playerY,(float)(m_playerFrame/8));
            m_scaleDrawX=(float)(t_savedScaleX);
        }
        return 0;
    }
    /**
     * Loads name.png at the given frame size whatever m_retina is, and records frame width, height
     * and count in m_imageData. t_layout goes to the loader as the frame count, so the tileset
     * gets 90 frames of 18x18. A failed load leaves a null image, which p_OnRender skips.
     */
    public final int p_LoadImgRaw(int t_n,String t_name,int t_w,int t_h,int t_layout,int t_dx){
        String t_path=t_name+".png";
        m_images[t_n]=bb_graphics.g_LoadImage2(t_path,t_w,t_h,t_layout,t_dx);
        m_imageData[t_n*3]=t_w;
        m_imageData[t_n*3+1]=t_h;
        m_imageData[t_n*3+2]=t_layout;
        if(m_images[t_n]!=null){
            bb_std_lang.print("Loaded "+t_path);
        }else{
            bb_std_lang.print("Failed "+t_path);
        }
        return 0;
    }
    /**
     * Loads the art variant that matches m_retina, suffix -hd at 2 and -hd2 at 4, with frames
     * m_retina times larger: ticon's 17x15 frames become 34x30 at retina 2, and the enlarged sizes
     * are recorded. Drawing such an image with p_DrawImg brings it back to virtual size, since
     * p_OnRender multiplies by m_retinaScale.
     */
    public final int p_LoadImg(int t_n,String t_name,int t_w,int t_h,int t_layout,int t_dx){
        String t_path=t_name;
        if(m_retina==2){
            t_path=t_path+"-hd";
        }
        if(m_retina==4){
            t_path=t_path+"-hd2";
        }
        t_path=t_path+".png";
        m_images[t_n]=bb_graphics.g_LoadImage2(t_path,m_retina*t_w,m_retina*t_h,t_layout,t_dx);
        m_imageData[t_n*3]=m_retina*t_w;
        m_imageData[t_n*3+1]=m_retina*t_h;
        m_imageData[t_n*3+2]=t_layout;
        if(m_images[t_n]!=null){
            bb_std_lang.print("Loaded "+t_path);
        }else{
            bb_std_lang.print("Failed "+t_path);
        }
        return 0;
    }
    /**
     * Builds a three-digit, zero-padded file name: 7 loads sfx/007.wav, 42 loads sfx/042.wav and
     * 123 loads sfx/123.wav. The slot must be below 100, the length of m_sfx.
     */
    public final int p_LoadSFX(int t_num){
        if(t_num<10){
            m_sfx[t_num]=bb_audio.g_LoadSound("sfx/00"+String.valueOf(t_num)+".wav");
        }
        if(t_num>9 && t_num<100){
            m_sfx[t_num]=bb_audio.g_LoadSound("sfx/0"+String.valueOf(t_num)+".wav");
        }
        if(t_num>99){
            m_sfx[t_num]=bb_audio.g_LoadSound("sfx/"+String.valueOf(t_num)+".wav");
        }
        return 0;
    }
    /**
     * Loads the font sheet as 128 frames of 16x16 times m_retina and makes it the current font.
     * The recorded width and height are the text cell, 6x16 for the loaded font, which p_Text uses
     * for alignment and line spacing rather than the frame size.
     */
    public final int p_LoadFont(int t_n,String t_name,int t_w,int t_h){
        String t_path=t_name;
        if(m_retina==2){
            t_path=t_path+"-hd";
        }
        if(m_retina==4){
            t_path=t_path+"-hd2";
        }
        t_path=t_path+".png";
        m_images[t_n]=bb_graphics.g_LoadImage2(t_path,m_retina*16,m_retina*16,128,1);
        m_imageData[t_n*3]=t_w;
        m_imageData[t_n*3+1]=t_h;
        m_imageData[t_n*3+2]=128;
        m_font=t_n;
        return 0;
    }
    /**
     * Loads all art and sound for the session, then reloads progress, seeds the random generator
     * from the clock and sets mode -1 so the splash runs next. m_retina is recomputed with
     * p_Reload's thresholds before any p_LoadImg call, because the art variant depends on it.
     */
    public final int p_Loader(){
        m_frameCount=0;
        m_retina=1;
        m_retinaScale=1.0f;
        if(bb_graphics.g_DeviceWidth()>630 || bb_graphics.g_DeviceHeight()>630){
            m_retina=2;
            m_retinaScale=0.5f;
        }
        if(bb_graphics.g_DeviceWidth()>1230 || bb_graphics.g_DeviceHeight()>1230){
            m_retina=4;
            m_retinaScale=0.25f;
        }
        // Image indexes n and n+1 are the normal and negative-world versions (walking 2/3, water
        // 6/7, fire 8/9, enemies 10..17, icons 31/32, map 41/42); the drawing code picks one by
        // adding m_negative.
        p_LoadImgRaw(1,"common/tileset",(int)(m_tileSize+2.0f),(int)(m_tileSize+2.0f),90,1);
        p_LoadImgRaw(2,"common/walking",18,18,8,1);
        p_LoadImgRaw(3,"common/walking_",18,18,8,1);
        p_LoadImg(4,"common/ticon",17,15,1,1);
        p_LoadImgRaw(5,"common/pineneedle",134,18,1,1);
        p_LoadImgRaw(30,"common/joetitle",44,18,1,1);
        p_LoadImgRaw(6,"common/water",18,18,32,1);
        p_LoadImgRaw(7,"common/water_",18,18,32,1);
        p_LoadImgRaw(8,"common/fire",18,18,32,1);
        p_LoadImgRaw(9,"common/fire_",18,18,32,1);
        p_LoadImgRaw(10,"common/enemy1",18,18,4,1);
        p_LoadImgRaw(11,"common/enemy1_",18,18,4,1);
        p_LoadImgRaw(12,"common/enemy2",18,18,4,1);
        p_LoadImgRaw(13,"common/enemy2_",18,18,4,1);
        p_LoadImgRaw(14,"common/enemy3",18,18,12,1);
        p_LoadImgRaw(15,"common/enemy3_",18,18,12,1);
        p_LoadImgRaw(16,"common/enemy4",16,16,14,1);
        p_LoadImgRaw(17,"common/enemy4_",16,16,14,1);
        p_LoadImgRaw(18,"common/platdude",14,16,4,1);
        p_LoadImgRaw(20,"common/bg01",384,208,1,1);
        p_LoadImgRaw(21,"common/bg02",384,208,1,1);
        p_LoadImgRaw(22,"common/bg03",384,208,1,1);
        p_LoadImgRaw(23,"common/bg04",384,208,1,1);
        p_LoadImgRaw(24,"common/arrow",50,25,1,1);
        p_LoadImgRaw(31,"common/icons",18,18,16,1);
        p_LoadImgRaw(32,"common/icons_",18,18,16,1);
        p_LoadImgRaw(40,"common/inventory",384,20,1,1);
        p_LoadImgRaw(41,"common/map1",24,13,100,1);
        p_LoadImgRaw(42,"common/map2",24,13,100,1);
        p_LoadImgRaw(43,"common/shareware-hd2",1920,1080,1,1);
        p_LoadImgRaw(44,"common/joe_dead",32,26,1,1);
        p_LoadImgRaw(45,"common/ouya_controller2",240,160,1,1);
        p_LoadSFX(1);
        p_LoadSFX(2);
        p_LoadSFX(3);
        p_LoadSFX(4);
        p_LoadSFX(5);
        p_LoadSFX(6);
        p_LoadSFX(7);
        p_MyLoad();
        // Seeding from the millisecond clock makes p_Rand differ between runs.
        bb_random.g_Seed=bb_app.g_Millisecs();
        p_LoadFont(90,"fonts/profont",6,16);
        m_loading=0;
        m_frameCount=0;
        m_gameMode=-1;
        return 0;
    }
    /**
     * Plays effect t_sfx on the next of 24 rotating channel slots, skipping the slot that holds
     * the looping effect, after stopping what that slot was playing. Volume is m_sfxVolume/10
     * times t_vol, so 7 and 0.25 give 0.175. A looping request plays only when no loop is running
     * and records its slot in m_loopChannel; p_LoadLevel and p_Menu stop it.
     */
    public final int p_PlaySFX(int t_sfx,float t_pitch,float t_vol,float t_pan,int t_looping){
        if(m_settings[5]==1 || m_settings[5]==2){
            // Slots run 0..23: after 23 comes 0, and if slot 0 holds the loop the rotation moves
            // on to 1.
            m_lastChannel=(m_lastChannel+1)%24;
            if(m_loopChannel!=-1 && m_channels[m_lastChannel]==m_loopChannel){
                m_lastChannel=(m_lastChannel+1)%24;
            }
            if(m_lastChannel<0){
                m_lastChannel=0;
            }
            if(m_lastChannel>31){
                m_lastChannel=1;
            }
            bb_audio.g_StopChannel(m_channels[m_lastChannel]);
            if(t_looping==0){
                bb_audio.g_PlaySound(m_sfx[t_sfx],m_channels[m_lastChannel],0);
                bb_audio.g_SetChannelRate(m_channels[m_lastChannel],t_pitch);
                bb_audio.g_SetChannelVolume(m_channels[m_lastChannel],m_sfxVolume/10.0f*t_vol);
                bb_audio.g_SetChannelPan(m_channels[m_lastChannel],t_pan);
            }else{
                if(m_loopChannel==-1){
                    bb_audio.g_StopChannel(m_channels[m_lastChannel]);
                    bb_audio.g_PlaySound(m_sfx[t_sfx],m_channels[m_lastChannel],1);
                    bb_audio.g_SetChannelRate(m_channels[m_lastChannel],t_pitch);
                    bb_audio.g_SetChannelVolume(m_channels[m_lastChannel],m_sfxVolume/10.0f*t_vol);
                    bb_audio.g_SetChannelPan(m_channels[m_lastChannel],t_pan);
                    m_loopChannel=m_lastChannel;
                }
            }
        }
        return 0;
    }
    public final int p_Alpha(float t_depth){
        m_alpha=t_depth;
        return 0;
    }
    /**
     * Queues an image at the current draw scale without the m_retina factor, so p_OnRender's
     * m_retinaScale shrinks it; p_Text uses this for glyphs, whose sheet p_LoadFont loads at
     * m_retina size.
     */
    public final int p_DrawImg(int t_index,float t_x,float t_y,float t_frame){
        if(m_spriteIndex<37485){
            m_sprites[m_spriteIndex]=(float)(t_index);
            m_sprites[m_spriteIndex+1]=t_x;
            m_sprites[m_spriteIndex+2]=t_y;
            m_sprites[m_spriteIndex+6]=t_frame;
            m_sprites[m_spriteIndex+4]=m_scaleDrawX;
            m_sprites[m_spriteIndex+5]=m_scaleDrawY;
            m_sprites[m_spriteIndex+3]=m_rotation;
            m_sprites[m_spriteIndex+7]=m_alpha;
            m_sprites[m_spriteIndex+10]=m_colorR;
            m_sprites[m_spriteIndex+11]=m_colorG;
            m_sprites[m_spriteIndex+12]=m_colorB;
            m_sprites[m_spriteIndex+13]=(float)(m_blend);
            m_spriteIndex=m_spriteIndex+15;
        }
        return 0;
    }
    /**
     * Queues one glyph per character from the current font, moving along the rotated text
     * direction. t_alignX 1 moves the start back by half of (length-1) cells of the font's fixed
     * width: at rotation 0, with width 6 and 11 characters, that is 30 pixels left. t_alignY 1
     * leaves the start as it is vertically, while 0 moves it down half a line.
     */
    public final int p_Text(float t_x,float t_y,String t_text,float t_alignX,float t_alignY){
        int t_lines=0;
        float t_halfY=t_alignY-1.0f;
        t_x+=(float)Math.sin((-m_rotation-90.0f)*bb_std_lang.D2R)*(m_imageData[m_font*3]*m_scaleDrawX*(t_text.length()-1))*(t_alignX/2.0f);
        t_y-=(float)Math.cos((-m_rotation-90.0f)*bb_std_lang.D2R)*(m_imageData[m_font*3]*m_scaleDrawX*(t_text.length()-1))*(t_alignX/2.0f);
        t_x+=(float)Math.sin(-m_rotation*bb_std_lang.D2R)*(m_imageData[m_font*3+1]*m_scaleDrawY)*(t_halfY/2.0f);
        t_y-=(float)Math.cos(-m_rotation*bb_std_lang.D2R)*(m_imageData[m_font*3+1]*m_scaleDrawY)*(t_halfY/2.0f);
        float t_xStart=t_x;
        float t_yStart=t_y;
        for(int t_n=0;t_n<=t_text.length()-1;t_n++){
            // The glyph frame is the character code minus 32; a space (0) is not drawn but still
            // advances.
            int t_v=t_text.charAt(t_n)-32;
            // a literal backslash followed by 'n' starts a new line
            if(t_text.charAt(t_n)=='\\' && t_text.charAt(t_n+1)=='n'){
                t_n+=1;
                t_v=-32;
                t_lines+=1;
                // At rotation 0 this keeps x at the start and puts y at start + line height * line
                // count, 32 pixels down for the third line with the 16-pixel cell.
                t_x=t_xStart+(float)Math.sin((-m_rotation+180.0f)*bb_std_lang.D2R)*(m_imageData[m_font*3+1]*m_scaleDrawY*t_lines);
                t_y=t_yStart-(float)Math.cos((-m_rotation+180.0f)*bb_std_lang.D2R)*(m_imageData[m_font*3+1]*m_scaleDrawY*t_lines);
            }
            if(t_v>0 && t_v<128){
                p_DrawImg(m_font,t_x,t_y,(float)(t_v));
            }
            // At rotation 0 the advance is sin 90 = 1 along x and nothing along y, so each
            // character moves right by its own m_fontWidths entry; a line break (-32) has already
            // placed the pen.
            if(t_v>-32){
                t_x+=(float)Math.sin((-m_rotation+90.0f)*bb_std_lang.D2R)*(m_fontWidths[t_v]*m_scaleDrawX);
                t_y-=(float)Math.cos((-m_rotation+90.0f)*bb_std_lang.D2R)*(m_fontWidths[t_v]*m_scaleDrawX);
            }
        }
        return 0;
    }
    /**
     * Sets the colour for entries queued later; alpha changes only when t_a is not the -3717
     * sentinel.
     */
    public final int p_SetCol(float t_r,float t_g,float t_b,float t_a){
        m_colorR=t_r;
        m_colorG=t_g;
        m_colorB=t_b;
        if(t_a>-3717.0f){
            m_alpha=t_a;
        }
        return 0;
    }
    /**
     * Runs the title screen each update: resets lives and items for a new game, stops any looping
     * effect, decides whether Donate shows, keeps the title music running and queues the logo and
     * entries. Input is ignored for the first 100 updates while the menu fades in; releasing input
     * 10 then enters the selected entry's mode from m_titleModes.
     */
    public final int p_Menu(){
        m_playerLives=5;
        m_death=0;
        m_totalItems=0;
        if(m_loopChannel!=-1){
            bb_audio.g_StopChannel(m_channels[m_loopChannel]);
        }
        // On store devices Donate shows (m_shopMenu 1) unless a non-consumable is already owned.
        if(m_storeChecked==0){
            if(Build.MODEL.toLowerCase().indexOf("ouya")!=-1){
                m_shopMenu=1;
                c_Product[] t_products=m_store.p_GetProducts();
                int t_index=0;
                while(t_index<t_products.length){
                    c_Product t_p=t_products[t_index];
                    t_index=t_index+1;
                    if(t_p.p_Type()==2){
                        if(m_purchases.p_GetBool(t_p.p_Identifier(),false)!=0){
                            m_shopMenuItem=1;
                            m_shopMenu=0;
                        }
                    }
                }
            }
        }
        if(m_currentTune!=1){
            p_PlayBGM("title");
        }
        // The menu always restores full screen and turns iCade mode off.
        bb_.g_FullScreen=1;
        bb_.g_iCadeControls=0;
        m_frameCount+=1;
        p_CLS2D(0.0f,0.0f,0.0f,1.0f);
        if(m_menuIn<0){
            m_menuIn=(int)((float)(m_menuIn)+0.25f);
        }
        p_ResetDraw();
        p_SetSize(1.0f,-3717.0f);
        p_DrawImgRaw(30,bb_.g_jscrw/2.0f+29.0f,bb_.g_jscrh/2.0f,0.0f);
        p_DrawImgRaw(3,bb_.g_jscrw/2.0f+29.0f,bb_.g_jscrh/2.0f,(float)(m_playerFrame/8));
        if(m_frameCount>100){
            if(m_released[10]!=0){
                p_PlaySFX(1,1.0f,1.0f,0.0f,0);
                if(m_titleMenuItem==0){
                    // Level 0 of the normal world is marked visited once a game has started, so a
                    // saved game offers to continue: Yes goes to mode 10 (load and resume), No to
                    // mode 11 (new game through the controls screen and opening scene).
                    if(m_visited[0]==0){
                        m_gameMode=m_titleModes[m_titleMenuItem];
                    }else{
                        p_Dialog(200,100,"Question","  Continue Game?",m_titleModes[m_titleMenuItem],10,1);
                    }
                }else{
                    m_gameMode=m_titleModes[m_titleMenuItem];
                }
            }
            if(m_newPress[0]!=0){
                p_PlaySFX(1,1.0f,1.0f,0.0f,0);
                m_titleMenuItem-=1;
                // While the Donate entry (index 4) is hidden, moving up or down skips over it.
                if(m_shopMenu==0 && m_titleMenuItem==4){
                    m_titleMenuItem-=1;
                }
            }
            if(m_newPress[1]!=0){
                p_PlaySFX(1,1.0f,1.0f,0.0f,0);
                m_titleMenuItem+=1;
                if(m_shopMenu==0 && m_titleMenuItem==4){
                    m_titleMenuItem+=1;
                }
            }
            // The cursor is clamped to 0..6, the last index of the seven entries.
            if(m_titleMenuItem>=m_titleMenu.length-1){
                m_titleMenuItem=m_titleMenu.length-1;
            }
            if(m_titleMenuItem<=0){
                m_titleMenuItem=0;
            }
        }
        // Alpha 1/(100-frameCount) stays faint for most of the fade: 0.01 at update 0, 0.02 at 50,
        // 0.1 at 90 and 1 at 99.
        if(m_frameCount<100){
            p_Alpha(1.0f/(float)(100-m_frameCount));
        }else{
            p_Alpha(1.0f);
        }
        m_index=0;
        while(m_index<=m_titleMenu.length-1){
            String t_txt=m_titleMenu[m_index];
            if(m_index==m_titleMenuItem){
                t_txt="> "+t_txt+" <";
            }else{
                t_txt="  "+t_txt;
            }
            // Entries 0..3 always sit at y = index*16+100. With Donate hidden, the entries after
            // it move up one row to index*16+84, so @Follow (index 5) is drawn at 164 instead of
            // 180.
            if(m_shopMenu==1 || m_index<4){
                p_Text(bb_.g_jscrw/2.0f-100.0f,(float)(m_index*16+100),t_txt,0.0f,0.0f);
            }
            if(m_shopMenu==0 && m_index>4){
                p_Text(bb_.g_jscrw/2.0f-100.0f,(float)(m_index*16+84),t_txt,0.0f,0.0f);
            }
            m_index=m_index+1;
        }
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        if(Build.MODEL.toLowerCase().indexOf("ouya")!=-1){
            m_isOuya=1;
        }else{
            m_isOuya=0;
        }
        return 0;
    }
    public final int p_MyPause(){
        p_ResetDraw();
        return 0;
    }
    /**
     * Queues a filled rectangle in the current colour and alpha under the -3717 marker; position
     * and size are virtual pixels, scaled like images but without the m_retina factor.
     */
    public final int p_Rect(float t_x,float t_y,float t_w,float t_h){
        if(m_spriteIndex<37485){
            m_sprites[m_spriteIndex]=-3717.0f;
            m_sprites[m_spriteIndex+1]=t_x;
            m_sprites[m_spriteIndex+2]=t_y;
            m_sprites[m_spriteIndex+6]=0.0f;
            m_sprites[m_spriteIndex+4]=t_w;
            m_sprites[m_spriteIndex+5]=t_h;
            m_sprites[m_spriteIndex+3]=m_rotation;
            m_sprites[m_spriteIndex+7]=m_alpha;
            m_sprites[m_spriteIndex+10]=m_colorR;
            m_sprites[m_spriteIndex+11]=m_colorG;
            m_sprites[m_spriteIndex+12]=m_colorB;
            m_sprites[m_spriteIndex+13]=(float)(m_blend);
            m_spriteIndex=m_spriteIndex+15;
        }
        return 0;
    }
    /**
     * Sums the advance widths of the string at scale 1; p_DrawLevel halves the result to centre
     * captions.
     */
    public final int p_strLen(String t_text){
        int t_w=0;
        for(int t_n=0;t_n<=t_text.length()-1;t_n++){
            int t_v=t_text.charAt(t_n)-32;
            t_w+=m_fontWidths[t_v];
        }
        return t_w;
    }
    /**
     * Queues the play view: background band, every map cell from (0,0) to (width, height), the
     * current item, enemies, drips, the player with hat, the caption and, outside full screen, a
     * bottom bar. Tiles sit at fixed virtual positions, column x centred at x*16+8, and every
     * sprite is shifted down by t_t, a quarter tile (4 pixels).
     */
    public final int p_DrawLevel(){
        int t_t=(int)(m_tileSize/4.0f);
        p_ResetDraw();
        p_CLS2D(0.0f,0.0f,0.0f,1.0f);
        // The band behind the tiles is white in the normal world and black in the negative one,
        // centred on the screen and m_levelHeight tiles tall.
        if(m_negative==0){
            p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        }else{
            p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
        }
        p_Rect(0.0f,bb_.g_jscrh/2.0f-(float)(m_levelHeight)*m_tileSize/2.0f,bb_.g_jscrw,(float)(m_levelHeight)*m_tileSize);
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        p_Alpha(1.0f);
        m_levX=(int)(-m_playerX+bb_.g_jscrw/2.0f);
        m_levY=(int)(-m_playerY+(bb_.g_jscrh-(float)(1-bb_.g_FullScreen)*32.0f)/2.0f);
        if(m_levX>0){
            m_levX=0;
        }
        if(m_levX<-(float)(m_levelWidth+1)*m_tileSize+(bb_.g_jscrw+m_tileSize)){
            m_levX=(int)(-(float)(m_levelWidth+1)*m_tileSize+(bb_.g_jscrw+m_tileSize));
        }
        if(m_levY>0){
            m_levY=0;
        }
        if(m_levY<-(float)(m_levelHeight-1)*m_tileSize+(bb_.g_jscrh-m_tileSize)){
            m_levY=(int)(-(float)(m_levelHeight-1)*m_tileSize+(bb_.g_jscrh-m_tileSize));
        }
        int t_viewX=(int)(bb_.g_jscrw);
        int t_viewY=(int)(bb_.g_jscrh);
        m_scaleDrawX=1.0f;
        m_waterAnimCount=0;
        m_fireAnimCount=0;
        m_y=0;
        do{
            m_x=0;
            do{
                // Cells hold tile numbers; subtracting 1 gives the tileset frame, so an empty cell
                // (0) becomes -1 and is not drawn. Frame 20, map value 21, is the world-switch
                // tile and is drawn only in its animated form.
                m_index=m_levelMap[m_x+m_y*400]-1;
                int t_tx=(int)((float)(m_x)*m_tileSize+m_tileSize/2.0f);
                int t_ty=(int)((float)(m_y)*m_tileSize+m_tileSize/2.0f);
                if(m_index>=0 && m_index!=20){
                    p_DrawImgRaw(1,(float)(t_tx),(float)(t_ty+t_t),(float)(m_index));
                }
                // Water (frames 30 and 31) and fire (34 and 35) get an animated overlay. The
                // counter cycles 0..3 over the overlay tiles as they are drawn, so neighbours show
                // different phases: with m_waterAnimFrame 8 the first four water tiles drawn use
                // frames 8, 9, 10 and 11.
                if(m_index==30 || m_index==31){
                    m_s=m_waterAnimFrame+m_waterAnimCount;
                    if(m_s>=32){
                        m_s=0;
                    }
                    m_waterAnimCount+=1;
                    if(m_waterAnimCount==4){
                        m_waterAnimCount=0;
                    }
                    if(m_index>=0){
                        p_DrawImgRaw(m_negative+6,(float)(t_tx),(float)(t_ty+t_t),(float)(m_s));
                    }
                }
                if(m_index==34 || m_index==35){
                    m_s=m_fireAnimFrame+m_fireAnimCount;
                    if(m_s>=32){
                        m_s=0;
                    }
                    m_fireAnimCount+=1;
                    if(m_fireAnimCount==4){
                        m_fireAnimCount=0;
                    }
                    if(m_index>=0){
                        p_DrawImgRaw(m_negative+8,(float)(t_tx),(float)(t_ty+t_t),(float)(m_s));
                    }
                }
                // The switch tile shows only while the hat is owned. m_doorAnimCount advances once
                // per switch tile drawn and wraps at 40, so frames run from 79 down to 70 (89 down
                // to 80 in the negative world), each for 4 steps.
                if(m_index==20){
                    m_doorAnimCount+=1;
                    if(m_doorAnimCount==40){
                        m_doorAnimCount=0;
                    }
                    if(m_hasHat==1){
                        p_DrawImgRaw(1,(float)(t_tx),(float)(t_ty+t_t),(float)(79-m_doorAnimCount/4+m_negative*10));
                    }
                }
                m_x+=1;
            }while(!(m_x>m_levelWidth));
            m_y+=1;
        }while(!(m_y>m_levelHeight));
        // The item slot is item number + m_negative*15, and item 14 is not shown in the negative
        // world.
        if(m_itemNum!=-1 && m_itemCollected[m_itemNum+m_negative*15]==0){
            if(m_negative==0 || m_itemNum!=14){
                p_DrawImgRaw(m_negative+31,(float)(m_itemX),(float)(m_itemY+t_t),(float)(m_itemNum));
            }
        }
        m_index=0;
        while(m_index<=m_numEnemies-1){
            if(m_enemyDirection[m_index]==1){
                m_scaleDrawX=-1.0f;
            }else{
                m_scaleDrawX=1.0f;
            }
            // Enemy type t uses image 2t+9 plus m_negative-1: type 1 gives 10 or 11, type 3 gives
            // 14 or 15.
            p_DrawImgRaw(m_enemyType[m_index]*2+9+(m_negative-1),m_enemyX[m_index],m_enemyY[m_index]+(float)(t_t),(float)(m_enemyFrame[m_index]));
            m_index=m_index+1;
        }
        m_scaleDrawX=1.0f;
        m_index=0;
        while(m_index<=m_numDrips-1){
            p_DrawImgRaw(m_negative-1+17,m_dripX[m_index],m_dripY[m_index]+(float)(t_t),(float)(m_dripFrame[m_index]));
            // While a drip is away from its start point, frame 9 is drawn at the start point as
            // well.
            if(m_dripY[m_index]!=(float)(m_dripSY[m_index])){
                p_DrawImgRaw(m_negative-1+17,(float)(m_dripSX[m_index]),(float)(m_dripSY[m_index]+t_t),9.0f);
            }
            m_index=m_index+1;
        }
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        p_Alpha(1.0f);
        int t_savedScaleX=(int)(m_scaleDrawX);
        if(m_playerDirection==1){
            m_scaleDrawX=-1.0f;
        }else{
            m_scaleDrawX=1.0f;
        }
        // The player frame is m_playerFrame/8: 0..3 while walking, 4 for 38 (rising) and 5 for 40
        // (falling).
        p_DrawImgRaw(m_negative+2,m_playerX,m_playerY+(float)(t_t),(float)(m_playerFrame/8));
        // The hat is frame 6 or 7 drawn over the player: frame 6 when standing or falling, one
        // pixel lower on walk frame 2, and frame 7 four pixels behind the player while rising, on
        // the side matching the facing direction.
        if(m_hasHat==1){
            int t_off=0;
            if(m_playerFrame/8==2){
                t_off=1;
            }
            if(m_playerDirection==0){
                if(m_playerDrop>=0.0f){
                    p_DrawImgRaw(m_negative+2,m_playerX-1.0f,m_playerY+(float)(t_t)-6.0f+(float)(t_off),6.0f);
                }
                if(m_playerDrop<0.0f){
                    p_DrawImgRaw(m_negative+2,m_playerX-4.0f,m_playerY+(float)(t_t)-3.0f,7.0f);
                }
            }else{
                if(m_playerDrop>=0.0f){
                    p_DrawImgRaw(m_negative+2,m_playerX+1.0f,m_playerY+(float)(t_t)-6.0f+(float)(t_off),6.0f);
                }
                if(m_playerDrop<0.0f){
                    p_DrawImgRaw(m_negative+2,m_playerX+4.0f,m_playerY+(float)(t_t)-3.0f,7.0f);
                }
            }
        }
        m_scaleDrawX=(float)(t_savedScaleX);
        // caption2 replaces caption once item slot m_captionItem is collected; that slot is read
        // directly, without the world offset.
        String t_realCaption=m_caption;
        if(m_captionItem!=-1){
            if(m_itemCollected[m_captionItem]!=0){
                t_realCaption=m_caption2;
            }
        }
        m_savedScaleX=(int)(m_scaleDrawX);
        m_scaleDrawX=1.0f;
        // Centring uses the caption's width without the two leading spaces added when drawing.
        // Four black copies offset one pixel up, down, left and right, then a white copy, outline
        // the caption.
        int t_xpos=(int)(bb_.g_jscrw/2.0f-(float)(p_strLen(t_realCaption)/2));
        p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
        p_Text((float)(t_xpos),17.0f,"  "+t_realCaption,0.0f,0.0f);
        p_Text((float)(t_xpos),15.0f,"  "+t_realCaption,0.0f,0.0f);
        p_Text((float)(t_xpos)+1.0f,16.0f,"  "+t_realCaption,0.0f,0.0f);
        p_Text((float)(t_xpos)-1.0f,16.0f,"  "+t_realCaption,0.0f,0.0f);
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        p_Text((float)(t_xpos),16.0f,"  "+t_realCaption,0.0f,0.0f);
        m_scaleDrawX=(float)(m_savedScaleX);
        p_Alpha(1.0f);
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        // Outside full screen a 32-pixel white bar covers the bottom of the view.
        if(bb_.g_FullScreen==0){
            p_Rect(0.0f,-32.0f+(float)(t_viewY),(float)(t_viewX),32.0f);
        }
        return 0;
    }
    /**
     * Plays the life-lost sequence over 200 updates counted from the reset in p_RemoveLife: the
     * level is drawn under a black overlay that fades in over updates 1..14 and out over 185..199.
     * From update 15 the player is put back at the entry point and one of six messages shows,
     * chosen by m_randomNum (0..5). At 200 m_death clears and p_OnUpdate resumes p_PlayGame.
     */
    public final int p_LifeLost(){
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        m_frameCount+=1;
        if(m_frameCount<200){
            p_Alpha(1.0f);
            p_DrawLevel();
            if(m_frameCount<15){
                p_Alpha((float)(m_frameCount)/15.0f);
            }
            if(m_frameCount>=185 && m_frameCount<200){
                p_Alpha(1.0f-(float)(m_frameCount-185)/15.0f);
            }
            p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
            p_Rect(-2.0f,-2.0f,bb_.g_jscrw+2.0f,bb_.g_jscrh+2.0f);
            p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
            if(m_frameCount>=15 && m_frameCount<200){
                m_scaleDrawX=1.0f;
                m_playerX=(float)(m_entryX);
                m_playerY=(float)(m_entryY);
                m_playerDrop=m_entryDrop;
                m_playerDirection=m_entryDirection;
                m_playerFrame=0;
                p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
                if(m_randomNum==0){
                    p_Text(bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,"  Oh No! You lost a life!",1.0f,1.0f);
                }else{
                    if(m_randomNum==1){
                        p_Text(bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,"  The Wren flys under a different name.",1.0f,1.0f);
                    }else{
                        if(m_randomNum==2){
                            p_Text(bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,"  But my game is already free!?",1.0f,1.0f);
                        }else{
                            if(m_randomNum==3){
                                p_Text(bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,"  You shouldn't have done that!",1.0f,1.0f);
                            }else{
                                if(m_randomNum==4){
                                    p_Text(bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,"  The hoody is a lie!",1.0f,1.0f);
                                }else{
                                    if(m_randomNum==5){
                                        p_Text(bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,"  32,000 developers!?",1.0f,1.0f);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if(m_frameCount>=200){
            m_death=0;
        }
        return 0;
    }
    /**
     * Runs before p_PlayGame on each play update; p_OnUpdate calls p_PlayGame only when m_paused
     * and m_death are both 0, and p_LifeLost runs from here while m_death is 1.
     */
    public final int p_InGame(){
        p_ResetDraw();
        m_menuIn=-32;
        if(m_paused==1 && m_wasPaused==0){
            p_Dialog(200,100,"Paused","  Exit Game?",m_gameMode,1,0);
        }
        m_wasPaused=m_paused;
        if(p_PlayKey(99)!=0 && m_paused==0 && m_keyDisabled==0){
            m_keyDisabled=1;
            m_paused=1;
            m_pausedMove=1;
            m_pausedMenu=0;
            p_PlaySFX(98,1.0f,0.5f,0.0f,0);
        }
        // m_paused ends up 1 only on the update joystick button 14 goes from up to down, with
        // g_OldJoyMenu holding the previous state. On the next update the test at the top sees
        // m_paused 1 and m_wasPaused 0 and opens the Exit Game dialog, whose No returns to this
        // mode and Yes to the menu.
        if(bb_input.g_JoyDown(14,0)==1 && bb_.g_OldJoyMenu==0){
            m_paused=1;
        }else{
            m_paused=0;
        }
        bb_.g_OldJoyMenu=bb_input.g_JoyDown(14,0);
        if(m_paused==1){
            p_MyPause();
        }
        if(m_death==1){
            p_LifeLost();
        }
        return 0;
    }
    /**
     * Starts another random track whenever g_MusicState() is not 1, so play music moves from track
     * to track.
     */
    public final int p_LoopMusic(){
        if(bb_audio.g_MusicState()!=1){
            p_PlayBGM("music");
        }
        return 0;
    }
    /**
     * Returns the map value under a pixel, or 0 (empty) for negative coordinates. The guard
     * matters because the float-to-int cast truncates toward zero: x = -3 gives -0.19, which would
     * become column 0. Example: (37, 20) reads column 2, row 1, index 402.
     */
    public final int p_GetTile(int t_x,int t_y){
        int t_tile=0;
        if(t_x>=0 && t_y>=0){
            m_scratch=(int)((float)(t_x)/m_tileSize);
            m_scratch2=(int)((float)(t_y)/m_tileSize);
            t_tile=m_levelMap[m_scratch+m_scratch2*400];
        }
        return t_tile;
    }
    /**
     * Returns 1 if solid ground (values 40..47) lies 8 pixels below the point at x-6 or x+6, a
     * foot 12 pixels wide.
     */
    public final int p_CheckDown(int t_x,int t_y){
        int t_state=0;
        int t_y2=t_y+8;
        int t_x2=t_x-6;
        int t_x3=t_x+6;
        int t_first=40;
        int t_last=47;
        m_tileFirst=p_GetTile(t_x2,t_y2);
        m_scratch2=p_GetTile(t_x3,t_y2);
        if((m_tileFirst>=t_first && m_tileFirst<=t_last) || (m_scratch2>=t_first && m_scratch2<=t_last)){
            t_state=1;
        }
        return t_state;
    }
    /**
     * The same test 8 pixels above the point, for ceilings while rising.
     */
    public final int p_CheckUp(int t_x,int t_y){
        int t_state=0;
        int t_y2=t_y-8;
        int t_x2=t_x-6;
        int t_x3=t_x+6;
        int t_first=40;
        int t_last=47;
        m_tileFirst=p_GetTile(t_x2,t_y2);
        m_scratch2=p_GetTile(t_x3,t_y2);
        if((m_tileFirst>=t_first && m_tileFirst<=t_last) || (m_scratch2>=t_first && m_scratch2<=t_last)){
            t_state=1;
        }
        return t_state;
    }
    /**
     * Called for each cell as a level is parsed. Marker values become live objects and the cell is
     * cleared: 11, 12 and 13 spawn enemy types 1, 2 and 3 at the tile centre moving right, 14
     * spawns a drip, and 51 or more places item value-51 with its float origin at the tile's
     * top-left. Water (31, 32) and fire (35, 36) start a looping effect at quarter volume; only
     * the first plays, since p_PlaySFX runs one loop.
     */
    public final int p_CheckLevTiles(int t_x,int t_y){
        if(m_levelMap[t_y*400+t_x]==11){
            m_spawnIndex=m_numEnemies;
            m_enemyFrame[m_spawnIndex]=0;
            m_enemyType[m_spawnIndex]=1;
            m_enemyFrames[m_spawnIndex]=4;
            // Types 1 and 2 have 4 frames advanced every 12 updates; type 3 has 12 frames advanced
            // every 2.
            m_enemySpeed[m_spawnIndex]=12;
            m_enemyX[m_spawnIndex]=(float)(t_x)*m_tileSize+m_tileSize/2.0f;
            m_enemyY[m_spawnIndex]=(float)(t_y)*m_tileSize+m_tileSize/2.0f;
            m_enemyDirection[m_spawnIndex]=1;
            m_numEnemies+=1;
            m_levelMap[t_y*400+t_x]=0;
        }
        if(m_levelMap[t_y*400+t_x]==12){
            m_spawnIndex=m_numEnemies;
            m_enemyFrame[m_spawnIndex]=0;
            m_enemyType[m_spawnIndex]=2;
            m_enemyFrames[m_spawnIndex]=4;
            m_enemySpeed[m_spawnIndex]=12;
            m_enemyX[m_spawnIndex]=(float)(t_x)*m_tileSize+m_tileSize/2.0f;
            m_enemyY[m_spawnIndex]=(float)(t_y)*m_tileSize+m_tileSize/2.0f;
            m_enemyDirection[m_spawnIndex]=1;
            m_numEnemies+=1;
            m_levelMap[t_y*400+t_x]=0;
        }
        if(m_levelMap[t_y*400+t_x]==13){
            m_spawnIndex=m_numEnemies;
            m_enemyFrame[m_spawnIndex]=0;
            m_enemyType[m_spawnIndex]=3;
            m_enemyFrames[m_spawnIndex]=12;
            m_enemySpeed[m_spawnIndex]=2;
            m_enemyX[m_spawnIndex]=(float)(t_x)*m_tileSize+m_tileSize/2.0f;
            m_enemyY[m_spawnIndex]=(float)(t_y)*m_tileSize+m_tileSize/2.0f;
            m_enemyDirection[m_spawnIndex]=1;
            m_numEnemies+=1;
            m_levelMap[t_y*400+t_x]=0;
        }
        if(m_levelMap[t_y*400+t_x]==14){
            m_spawnIndex=m_numDrips;
            m_dripFrame[m_spawnIndex]=0;
            m_dripSX[m_spawnIndex]=(int)((float)(t_x)*m_tileSize+m_tileSize/2.0f);
            m_dripSY[m_spawnIndex]=(int)((float)(t_y)*m_tileSize+m_tileSize/2.0f);
            m_dripX[m_spawnIndex]=(float)(m_dripSX[m_spawnIndex]);
            m_dripY[m_spawnIndex]=(float)(m_dripSY[m_spawnIndex]);
            m_numDrips+=1;
            m_levelMap[t_y*400+t_x]=0;
        }
        // Only the last item marker read in a level is kept.
        if(m_levelMap[t_y*400+t_x]>=51){
            m_spawnIndex=m_levelMap[t_y*400+t_x]-51;
            m_levelMap[t_y*400+t_x]=0;
            m_itemNum=m_spawnIndex;
            m_itemOriginX=(int)((float)(t_x)*m_tileSize);
            m_itemOriginY=(int)((float)(t_y)*m_tileSize);
        }
        if(m_levelMap[t_y*400+t_x]==31 || m_levelMap[t_y*400+t_x]==32){
            p_PlaySFX(5,1.0f,0.25f,0.0f,1);
        }
        if(m_levelMap[t_y*400+t_x]==35 || m_levelMap[t_y*400+t_x]==36){
            p_PlaySFX(2,1.0f,0.25f,0.0f,1);
        }
        return 0;
    }
    /**
     * Loads levels/N.tmx into m_levelMap and the level fields for the given world. The "black"
     * layer is used when t_neg is 0 and "white" when it is 1; its properties give neighbour
     * levels, captions and caption item, and its comma-separated data fills the map row by row.
     * With t_startingPoint 1 the world is forced to normal and the player and entry point come
     * from the "start" object; with 0 the caller places the player.
     */
    public final int p_LoadLevel(int t_levelNo,int t_startingPoint,int t_neg){
        m_levelNumber=t_levelNo;
        if(m_levelNumber==54){
            m_spawnX=3*44;
            m_spawnY=4*22;
            m_spawnDirection=1;
        }
        m_visited[t_neg*100+t_levelNo]=1;
        m_currentLevel=t_levelNo;
        if(t_startingPoint==1){
            m_negative=0;
        }
        // Per-level objects and captions are cleared before the map data spawns new ones.
        m_itemNum=-1;
        m_numEnemies=0;
        m_numDrips=0;
        m_caption="";
        m_caption2="";
        m_captionItem=-1;
        // Stops the looping water or fire effect of the previous level.
        if(m_loopChannel!=-1){
            bb_audio.g_StopChannel(m_channels[m_loopChannel]);
        }
        m_loopChannel=-1;
        int t_err=0;
        c_XMLError t_xmlErr=null;
        // The parse result is checked only for null, which raises an error naming the file.
        c_XMLDoc t_doc=bb_xml.g_ParseXML(bb_app.g_LoadString("levels/"+String.valueOf(t_levelNo)+".tmx"),t_xmlErr,1);
        bb_std_lang.print("Level "+String.valueOf(t_levelNo));
        if(t_doc==null){
            bb_std_lang.error("doh! can't read xml!levels/"+String.valueOf(t_levelNo)+".tmx");
        }
        if(t_err!=0){
            bb_std_lang.print(t_xmlErr.p_ToString());
        }
        c_XMLNode t_layerNode=t_doc.p_GetChild2("layer");
        while(t_layerNode.m_valid){
            String t_layer=t_layerNode.p_GetAttribute("name");
            bb_std_lang.print(t_layer);
            do{
                if(t_layer.compareTo("black")==0){
                    if(t_neg==0){
                        c_XMLNode t_prop=t_layerNode.p_GetChild2("properties");
                        t_prop=t_prop.p_GetChild2("property");
                        while(t_prop.m_valid){
                            String t_name=t_prop.p_GetAttribute("name");
                            do{
                                if(t_name.compareTo("up")==0){
                                    m_upLevel=Integer.parseInt(t_prop.p_GetAttribute("value").trim());
                                }else{
                                    if(t_name.compareTo("down")==0){
                                        m_downLevel=Integer.parseInt(t_prop.p_GetAttribute("value").trim());
                                    }else{
                                        if(t_name.compareTo("left")==0){
                                            m_leftLevel=Integer.parseInt(t_prop.p_GetAttribute("value").trim());
                                        }else{
                                            if(t_name.compareTo("right")==0){
                                                m_rightLevel=Integer.parseInt(t_prop.p_GetAttribute("value").trim());
                                            }else{
                                                if(t_name.compareTo("caption")==0){
                                                    m_caption=t_prop.p_GetAttribute("value");
                                                }else{
                                                    if(t_name.compareTo("caption2")==0){
                                                        m_caption2=t_prop.p_GetAttribute("value");
                                                    }else{
                                                        if(t_name.compareTo("captionitem")==0){
                                                            m_captionItem=Integer.parseInt(t_prop.p_GetAttribute("value").trim());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }while(false);
                            t_prop=t_prop.p_GetNextSibling("property");
                        }
                        m_levelHeight=Integer.parseInt(t_layerNode.p_GetAttribute("height").trim());
                        m_levelWidth=Integer.parseInt(t_layerNode.p_GetAttribute("width").trim());
                        String t_levDat=t_layerNode.p_GetChild2("data").m_value;
                        int t_xPos=0;
                        int t_yPos=0;
                        String[] t_cells=bb_std_lang.split(t_levDat,",");
                        int t_index=0;
                        while(t_index<t_cells.length){
                            String t_tempDat=t_cells[t_index];
                            t_index=t_index+1;
                            // Cells beyond column or row 399 are not stored.
                            if(t_xPos<400 && t_yPos<400){
                                m_levelMap[t_yPos*400+t_xPos]=Integer.parseInt(t_tempDat.trim());
                            }
                            p_CheckLevTiles(t_xPos,t_yPos);
                            t_xPos+=1;
                            // Rows wrap when the column reaches the width attribute, so the data
                            // must list width values per row.
                            if(t_xPos==m_levelWidth){
                                t_yPos+=1;
                                t_xPos=0;
                            }
                        }
                    }
                }else{
                    if(t_layer.compareTo("white")==0){
                        if(t_neg==1){
                            c_XMLNode t_prop2=t_layerNode.p_GetChild2("properties");
                            t_prop2=t_prop2.p_GetChild2("property");
                            while(t_prop2.m_valid){
                                String t_name2=t_prop2.p_GetAttribute("name");
                                do{
                                    if(t_name2.compareTo("up")==0){
                                        m_upLevel=Integer.parseInt(t_prop2.p_GetAttribute("value").trim());
                                    }else{
                                        if(t_name2.compareTo("down")==0){
                                            m_downLevel=Integer.parseInt(t_prop2.p_GetAttribute("value").trim());
                                        }else{
                                            if(t_name2.compareTo("left")==0){
                                                m_leftLevel=Integer.parseInt(t_prop2.p_GetAttribute("value").trim());
                                            }else{
                                                if(t_name2.compareTo("right")==0){
                                                    m_rightLevel=Integer.parseInt(t_prop2.p_GetAttribute("value").trim());
                                                }else{
                                                    if(t_name2.compareTo("caption")==0){
                                                        m_caption=t_prop2.p_GetAttribute("value");
                                                    }else{
                                                        if(t_name2.compareTo("caption2")==0){
                                                            m_caption2=t_prop2.p_GetAttribute("value");
                                                        }else{
                                                            if(t_name2.compareTo("captionitem")==0){
                                                                m_captionItem=Integer.parseInt(t_prop2.p_GetAttribute("value").trim());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }while(false);
                                t_prop2=t_prop2.p_GetNextSibling("property");
                            }
                            m_levelHeight=Integer.parseInt(t_layerNode.p_GetAttribute("height").trim());
                            m_levelWidth=Integer.parseInt(t_layerNode.p_GetAttribute("width").trim());
                            String t_levDat2=t_layerNode.p_GetChild2("data").m_value;
                            int t_xPos2=0;
                            int t_yPos2=0;
                            String[] t_cells2=bb_std_lang.split(t_levDat2,",");
                            int t_index2=0;
                            while(t_index2<t_cells2.length){
                                String t_tempDat2=t_cells2[t_index2];
                                t_index2=t_index2+1;
                                if(t_xPos2<400 && t_yPos2<400){
                                    m_levelMap[t_yPos2*400+t_xPos2]=Integer.parseInt(t_tempDat2.trim());
                                }
                                p_CheckLevTiles(t_xPos2,t_yPos2);
                                t_xPos2+=1;
                                if(t_xPos2==m_levelWidth){
                                    t_yPos2+=1;
                                    t_xPos2=0;
                                }
                            }
                        }
                    }
                }
            }while(false);
            t_layerNode=t_layerNode.p_GetNextSibling("layer");
        }
        c_XMLNode t_object=t_doc.p_GetChildAtPath("objectgroup").p_GetChild2("object");
        while(t_object.m_valid){
            String t_objName=t_object.p_GetAttribute("name");
            if(t_objName.compareTo("start")==0){
                if(t_startingPoint==1){
                    // The start object's x and y are moved by half a tile to give the player's
                    // centre; the entry direction keeps whatever way the player already faced.
                    m_playerX=(float)(Integer.parseInt(t_object.p_GetAttribute("x").trim()))+m_tileSize/2.0f;
                    m_playerY=(float)(Integer.parseInt(t_object.p_GetAttribute("y").trim()))+m_tileSize/2.0f;
                    m_entryX=(int)(m_playerX);
                    m_entryY=(int)(m_playerY);
                    m_entryDirection=m_playerDirection;
                    m_entryDrop=0.0f;
                }
            }
            t_object=t_object.p_GetNextSibling("object");
        }
        return 0;
    }
    /**
     * Returns 1 if a solid tile (40..47) lies 9 pixels left of the point at 7 pixels above or
     * below it.
     */
    public final int p_CheckLeft(int t_x,int t_y){
        int t_state=0;
        int t_y1=t_y-7;
        int t_y2=t_y+7;
        int t_x2=t_x-9;
        int t_first=40;
        int t_last=47;
        m_tileFirst=p_GetTile(t_x2,t_y1);
        m_scratch2=p_GetTile(t_x2,t_y2);
        if((m_tileFirst>=t_first && m_tileFirst<=t_last) || (m_scratch2>=t_first && m_scratch2<=t_last)){
            t_state=1;
        }
        return t_state;
    }
    /**
     * The same test 8 pixels right of the point. Enemies also call it one step ahead and half a
     * tile lower to find ground beyond a ledge.
     */
    public final int p_CheckRight(int t_x,int t_y){
        int t_state=0;
        int t_y1=t_y-7;
        int t_y2=t_y+7;
        int t_x2=t_x+8;
        int t_first=40;
        int t_last=47;
        m_tileFirst=p_GetTile(t_x2,t_y1);
        m_scratch2=p_GetTile(t_x2,t_y2);
        if((m_tileFirst>=t_first && m_tileFirst<=t_last) || (m_scratch2>=t_first && m_scratch2<=t_last)){
            t_state=1;
        }
        return t_state;
    }
    /**
     * Tile value under the point; p_PlayGame compares it with 21, the world-switch tile.
     */
    public final int p_CheckCurrent(int t_x,int t_y){
        m_tileFirst=p_GetTile(t_x,t_y);
        return m_tileFirst;
    }
    /**
     * Takes a life and starts the life-lost sequence by zeroing m_frameCount and setting m_death.
     * Lives start at 5 in p_Menu, so the sixth loss makes them -1 and switches to mode 66, which
     * leads to p_GameOver. m_randomNum picks the message 0..5 that p_LifeLost shows.
     */
    public final int p_RemoveLife(){
        m_frameCount=0;
        m_playerLives-=1;
        if(m_playerLives==-1){
            m_gameMode=66;
        }
        m_death=1;
        m_randomNum=p_Rand(0.0f,5.0f);
        return 0;
    }
    /**
     * Queues a 10x10 grid of level thumbnails for the current world, level n at column n%10 and
     * row n/10, 25 by 14 pixels apart; visited levels are tinted grey, unvisited black and the
     * current level white.
     */
    public final int p_ShowMap(){
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        p_Rect(bb_.g_jscrw/2.0f-126.0f,bb_.g_jscrh/2.0f-70.0f,251.0f,140.0f);
        p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
        m_scratch=0;
        m_y=0;
        do{
            m_x=0;
            do{
                if(m_visited[m_scratch+m_negative*100]!=0){
                    p_SetCol(64.0f,64.0f,64.0f,-3717.0f);
                }else{
                    p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
                }
                if(m_scratch==m_currentLevel){
                    p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
                }
                p_DrawImgRaw(m_negative+41,bb_.g_jscrw/2.0f-125.0f+12.0f+(float)(m_x*25),bb_.g_jscrh/2.0f-70.0f+7.0f+(float)(m_y*14),(float)(m_scratch));
                m_scratch+=1;
                m_x+=1;
            }while(!(m_x>9));
            m_y+=1;
        }while(!(m_y>9));
        return 0;
    }
    /**
     * Queues the inventory panel with the current world's items, the collected total out of 28 and
     * the lives count, and slides it. m_inventoryCount counts 1..19 up to 20 (shown) and -1..-19
     * down to -20 (hidden). The panel offset is the count, or count+20 when negative, so -1 sits
     * at 19 and -20 at 0.
     */
    public final int p_ShowInventory(){
        m_x=0;
        int[] t_itemList=new int[15];
        m_index=0;
        do{
            if(m_itemCollected[m_index+m_negative*15]!=0){
                t_itemList[m_x]=m_index;
                m_x+=1;
            }
            m_index=m_index+1;
        }while(!(m_index>14));
        // The total counts all 31 saved slots, minus one when the hat is owned, so the hat is left
        // out of the 28.
        m_itemCount=0;
        m_index=0;
        do{
            if(m_itemCollected[m_index]!=0){
                m_itemCount+=1;
            }
            m_index=m_index+1;
        }while(!(m_index>30));
        // m_y temporarily holds the draw scale and m_x the number of items listed, overwriting
        // what p_DrawLevel left there.
        m_y=(int)(m_scaleDrawX);
        m_scaleDrawX=1.0f;
        if(m_inventoryCount>0 && m_inventoryCount<20){
            m_inventoryCount+=1;
        }
        if(m_inventoryCount<0 && m_inventoryCount>-20){
            m_inventoryCount-=1;
        }
        if(m_inventoryCount>0){
            m_savedScaleX=m_inventoryCount;
        }
        if(m_inventoryCount<0){
            m_savedScaleX=m_inventoryCount+20;
        }
        p_DrawImgRaw(40,bb_.g_jscrw/2.0f,(float)(m_savedScaleX-10)+m_tileSize/4.0f,0.0f);
        m_index=0;
        while(m_index<=m_x-1){
            p_DrawImgRaw(32,(float)(m_index*18+20),(float)(m_savedScaleX-11)+m_tileSize/4.0f,(float)(t_itemList[m_index]));
            m_index=m_index+1;
        }
        if(m_hasHat!=0){
            m_itemCount-=1;
        }
        p_Text(bb_.g_jscrw-85.0f,(float)(m_savedScaleX-20)+m_tileSize/4.0f,String.valueOf(m_itemCount)+" / 28",0.0f,0.0f);
        p_DrawImgRaw(3,bb_.g_jscrw-32.0f,(float)(m_savedScaleX-12)+m_tileSize/4.0f,0.0f);
        p_Text(bb_.g_jscrw-8.0f,(float)(m_savedScaleX-20)+m_tileSize/4.0f,String.valueOf(m_playerLives),0.0f,0.0f);
        m_scaleDrawX=(float)(m_y);
        m_totalItems=m_itemCount;
        return 0;
    }
    /**
     * Advances one play update unless the map is open, then queues the level, map and inventory.
     * The order is vertical motion and collision, jump and inventory input, screen-edge level
     * changes, walking, world switching, enemies, drips, animation counters, item pickup and
     * damage.
     */
    public final int p_PlayGame(){
        if(m_needMap==0){
            int t_maxGravity=4;
            p_LoopMusic();
            // Position moves by the current speed before gravity is added, and speed is capped at
            // 4 per update. A jump sets -4.5, so the player rises 4.5, 4.32 and so on for 25
            // updates, 58.5 pixels in all, unless p_CheckUp finds a ceiling.
            m_playerY+=m_playerDrop;
            m_playerDrop+=m_gravity;
            if(m_playerDrop>t_maxGravity){
                m_playerDrop=(float)(t_maxGravity);
            }
            if(m_itemCollected[14]!=0){
                m_hasHat=1;
            }else{
                m_hasHat=0;
            }
            if(m_playerDrop>=0.0f){
                if(p_CheckDown((int)(m_playerX),(int)(m_playerY+m_playerDrop))==1){
                    m_playerDrop=0.0f;
                    // Landing snaps the player to the centre of its tile row: y 101.3 becomes
                    // 6*16+8 = 104.
                    m_playerY=(float)((int)(m_playerY/m_tileSize))*m_tileSize+m_tileSize/2.0f;
                }
            }
            if(m_playerDrop<0.0f){
                if(p_CheckUp((int)(m_playerX),(int)(m_playerY))==1){
                    m_playerDrop=0.0f;
                }
            }
            // A jump needs ground under the feet on the update the button goes down; holding the
            // button doesn't repeat it.
            if(m_newPress[m_jumpKey]!=0){
                if(p_CheckDown((int)(m_playerX),(int)(m_playerY+m_playerDrop))==1){
                    m_playerDrop=-m_jumpHeight;
                    p_PlaySFX(3,1.0f,0.25f,0.0f,0);
                }
            }
            if(m_newPress[m_inventoryKey]!=0){
                // Toggles only from rest: hidden (0 or -20) starts sliding in, shown (20) starts
                // sliding out; presses during a slide are ignored.
                if(m_inventoryCount==0 || m_inventoryCount==-20){
                    m_inventoryCount=1;
                }
                if(m_inventoryCount==20){
                    m_inventoryCount=-1;
                }
            }
            // Screen edges are the virtual screen's, x 0/383 and y 0/215. The player reappears
            // just inside the opposite edge of the neighbour level. p_LoadLevel runs with starting
            // point 0, so it leaves the position alone. The entry point is then set to where the player arrived,
            // so a death respawns at this screen entry, and the game saves.
            if(m_playerX>=(float)(bb_.g_rawscrw-1)){
                p_LoadLevel(m_rightLevel,0,m_negative);
                m_playerX=1.0f;
                m_entryX=(int)(m_playerX);
                m_entryY=(int)(m_playerY);
                m_entryDrop=m_playerDrop;
                m_entryDirection=m_playerDirection;
                p_MySave();
            }
            if(m_playerX<=0.0f){
                p_LoadLevel(m_leftLevel,0,m_negative);
                m_playerX=(float)(bb_.g_rawscrw-2);
                m_entryX=(int)(m_playerX);
                m_entryY=(int)(m_playerY);
                m_entryDrop=m_playerDrop;
                m_entryDirection=m_playerDirection;
                p_MySave();
            }
            if(m_playerY>=(float)(bb_.g_rawscrh-1)){
                p_LoadLevel(m_downLevel,0,m_negative);
                m_playerY=1.0f;
                m_entryX=(int)(m_playerX);
                m_entryY=(int)(m_playerY);
                m_entryDrop=m_playerDrop;
                m_entryDirection=m_playerDirection;
                p_MySave();
            }
            if(m_playerY<=0.0f){
                p_LoadLevel(m_upLevel,0,m_negative);
                m_playerY=(float)(bb_.g_rawscrh-2)-m_tileSize;
                m_entryX=(int)(m_playerX);
                m_entryY=(int)(m_playerY);
                m_entryDrop=m_playerDrop;
                m_entryDirection=m_playerDirection;
                p_MySave();
            }
            // Walking moves 1.5 pixels per update and wraps m_playerFrame at 32, four frames of 8
            // updates; a wall stops the step and shows the standing frame.
            if(m_held[2]!=0){
                if(p_CheckLeft((int)(m_playerX),(int)(m_playerY))!=1){
                    m_playerDirection=1;
                    m_playerX-=1.5f;
                    m_playerFrame+=1;
                    if(m_playerFrame>=32){
                        m_playerFrame=0;
                    }
                }else{
                    m_playerFrame=0;
                }
            }
            if(m_held[3]!=0){
                if(p_CheckRight((int)(m_playerX),(int)(m_playerY))!=1){
                    m_playerDirection=0;
                    m_playerX+=1.5f;
                    m_playerFrame+=1;
                    if(m_playerFrame>=32){
                        m_playerFrame=0;
                    }
                }else{
                    m_playerFrame=0;
                }
            }
            // Switching worlds needs input 9 newly pressed, the hat, and the switch tile (21)
            // under the player's centre. The entry point and save are updated before the same
            // level reloads in the other world, so a later death respawns here.
            if(m_newPress[9]!=0 && p_CheckCurrent((int)(m_playerX),(int)(m_playerY))==21 && m_hasHat==1){
                p_PlaySFX(7,1.0f,0.5f,0.0f,0);
                m_negative=1-m_negative;
                m_entryX=(int)(m_playerX);
                m_entryY=(int)(m_playerY);
                m_entryDrop=m_playerDrop;
                m_entryDirection=m_playerDirection;
                p_MySave();
                p_LoadLevel(m_currentLevel,0,m_negative);
            }
            if(m_released[2]!=0 || m_released[3]!=0){
                m_playerFrame=0;
            }
            if(m_playerDrop==0.0f && m_held[2]==0 && m_held[3]==0){
                m_playerFrame=0;
            }
            // Airborne frames override walking: 40 (frame 5) when falling, 38 (frame 4) when
            // rising.
            if(m_playerDrop>0.0f){
                m_playerFrame=40;
            }
            if(m_playerDrop<0.0f){
                m_playerFrame=38;
            }
            // Enemies patrol one pixel per update and turn at a wall or where the ground ahead
            // ends. Moving right, the check is for a wall past x+1 and for ground half a tile down
            // in the next column; moving left, the wall probe starts at x-1 and the ground probe
            // at x-16.
            m_index=0;
            while(m_index<=m_numEnemies-1){
                int t_dir=m_enemyDirection[m_index];
                if(t_dir==1){
                    if(p_CheckRight((int)(m_enemyX[m_index]+1.0f),(int)(m_enemyY[m_index]))!=1 && p_CheckRight((int)(m_enemyX[m_index]+1.0f),(int)(m_enemyY[m_index]+m_tileSize/2.0f))==1){
                        m_enemyX[m_index]=m_enemyX[m_index]+1.0f;
                    }else{
                        m_enemyDirection[m_index]=-1;
                    }
                }else{
                    if(t_dir==-1){
                        if(p_CheckLeft((int)(m_enemyX[m_index]-1.0f),(int)(m_enemyY[m_index]))!=1 && p_CheckRight((int)(m_enemyX[m_index]-m_tileSize),(int)(m_enemyY[m_index]+m_tileSize/2.0f))==1){
                            m_enemyX[m_index]=m_enemyX[m_index]-1.0f;
                        }else{
                            m_enemyDirection[m_index]=1;
                        }
                    }
                }
                m_index=m_index+1;
            }
            m_index=0;
            while(m_index<=m_numDrips-1){
                // Drip cycle: frames 0..6 form at the start point, one frame every 4 updates; from
                // 7 it falls with gravity capped at 3 per update as frame 8; after landing, frames
                // advance every 4 updates with 9 skipped, and at 14 it returns to the start at
                // frame 0.
                if(m_dripFrame[m_index]<7){
                    if(m_frameCount%4==0){
                        m_dripFrame[m_index]=m_dripFrame[m_index]+1;
                    }
                    m_dripY[m_index]=(float)(m_dripSY[m_index]);
                }else{
                    if(p_CheckDown((int)(m_dripX[m_index]),(int)(m_dripY[m_index]+m_gravity))!=1){
                        m_dripDrop[m_index]=m_dripDrop[m_index]+m_gravity;
                        int t_diX=(int)(bb_math.g_Abs2(m_playerX-m_dripX[m_index]));
                        int t_diY=(int)(bb_math.g_Abs2(m_playerY-m_dripY[m_index]));
                        // Contact is a squared distance below 64, within 8 pixels: dx 5 and dy 6
                        // give 61, a hit.
                        if(t_diX*t_diX+t_diY*t_diY<8*8){
                            p_RemoveLife();
                        }
                        if(m_dripDrop[m_index]>3.0f){
                            m_dripDrop[m_index]=3.0f;
                        }
                        m_dripY[m_index]=m_dripY[m_index]+m_dripDrop[m_index];
                        if(m_dripFrame[m_index]==7){
                            m_dripFrame[m_index]=8;
                        }
                    }else{
                        m_dripDrop[m_index]=0.0f;
                        if(m_frameCount%4==0){
                            m_dripFrame[m_index]=m_dripFrame[m_index]+1;
                        }
                        if(m_dripFrame[m_index]==9){
                            m_dripFrame[m_index]=10;
                        }
                        if(m_dripFrame[m_index]==14){
                            m_dripY[m_index]=(float)(m_dripSY[m_index]);
                            m_dripFrame[m_index]=0;
                        }
                    }
                }
                m_index=m_index+1;
            }
            m_frameCount+=1;
            // Every 6 updates the water and fire base frames advance by 4 and wrap at 32, so a
            // cycle of 8 steps takes 48 updates.
            if(m_frameCount%6==0){
                m_waterAnimFrame+=4;
                if(m_waterAnimFrame>=32){
                    m_waterAnimFrame=0;
                }
                m_fireAnimFrame+=4;
                if(m_fireAnimFrame>=32){
                    m_fireAnimFrame=0;
                }
            }
            m_index=0;
            while(m_index<=m_numEnemies-1){
                // Each enemy advances a frame every m_enemySpeed updates and wraps at its frame
                // count.
                if(m_frameCount%m_enemySpeed[m_index]==0){
                    m_enemyFrame[m_index]=m_enemyFrame[m_index]+1;
                    if(m_enemyFrame[m_index]==m_enemyFrames[m_index]){
                        m_enemyFrame[m_index]=0;
                    }
                }
                m_index=m_index+1;
            }
            if(m_itemNum!=-1 && (m_negative==0 || m_itemNum!=14) && m_itemCollected[m_itemNum+m_negative*15]==0){
                // the item floats around its origin on a looping path
                m_scratch=m_frameCount*4%360;
                m_scratch2=-m_scratch;
                m_dataIndex=-3;
                m_scratch3=3;
                m_x=m_itemOriginX;
                m_y=m_itemOriginY;
                // At angle 0 the path gives (40, 30), divided by 20 to an offset of (2, 1); at 90
                // it gives (-60, 30), an offset of (-3, 1). Integer division keeps the drift
                // within a few pixels of the origin.
                int t_pathX=(int)(40.0f*(float)Math.cos(m_scratch*bb_std_lang.D2R)+60.0f*(float)Math.sin(-m_scratch*bb_std_lang.D2R));
                int t_pathY=(int)(30.0f*(float)Math.cos(-m_scratch*2*bb_std_lang.D2R)+60.0f*(float)Math.sin(m_scratch*bb_std_lang.D2R));
                m_itemX=t_pathX/20+m_x;
                m_itemY=t_pathY/20+m_y;
                // Pickup uses the same box as enemy contact: under 14 pixels apart in x and under
                // 8 in y.
                if(bb_math.g_Abs2(m_playerX-(float)(m_itemX))<14.0f && bb_math.g_Abs2(m_playerY-(float)(m_itemY))<8.0f){
                    m_itemCollected[m_itemNum+m_negative*15]=1;
                    p_PlaySFX(6,1.0f,1.0f,0.0f,0);
                }
            }
            m_index=0;
            while(m_index<=m_numEnemies-1){
                if(bb_math.g_Abs2(m_playerX-m_enemyX[m_index])<14.0f && bb_math.g_Abs2(m_playerY-m_enemyY[m_index])<8.0f){
                    p_RemoveLife();
                }
                m_index=m_index+1;
            }
            // Tile values 31..37 under the centre, which include water and fire, cost a life.
            if(p_GetTile((int)(m_playerX),(int)(m_playerY))>=31 && p_GetTile((int)(m_playerX),(int)(m_playerY))<=37){
                p_RemoveLife();
            }
        }
        p_DrawLevel();
        if(m_needMap==1){
            p_ShowMap();
        }
        // The map key toggles the overlay; while it is open the update block above is skipped and
        // the level stands still.
        if(m_newPress[m_mapKey]!=0){
            m_needMap=1-m_needMap;
        }
        p_ShowInventory();
        int t_t=(int)(m_tileSize/4.0f);
        p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
        // Black bands cover from y -16 to 4 at the top and the last 4 pixels at the bottom, hiding
        // the quarter-tile shift from p_DrawLevel.
        p_Rect(0.0f,-16.0f,bb_.g_jscrw,(float)(t_t+16));
        p_Rect(0.0f,bb_.g_jscrh-(float)(t_t),bb_.g_jscrw,(float)(t_t+16));
        // Level 54 is the goal: with all 28 items the game moves to mode 54, which plays the
        // closing scene; otherwise, in the normal world, a reminder is shown.
        if(m_levelNumber==54){
            if(m_totalItems!=28 && m_negative==0){
                p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
                p_Text(bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,"      Come back with all 28 items!",1.0f,1.0f);
            }
            if(m_totalItems==28){
                m_gameMode=54;
            }
        }
        return 0;
    }
    /**
     * Clears items and visited flags for a new game, loads level 0 of the normal world at its
     * start object, and enters play (mode 5).
     */
    public final int p_StartGame(){
        m_inventoryCount=0;
        m_itemNum=-1;
        m_itemX=-16;
        m_itemY=-16;
        m_index=0;
        do{
            m_itemCollected[m_index]=0;
            m_index=m_index+1;
        }while(!(m_index>31));
        m_index=0;
        do{
            m_visited[m_index]=0;
            m_index=m_index+1;
        }while(!(m_index>199));
        p_LoadLevel(0,1,0);
        m_gameMode=5;
        return 0;
    }
    /**
     * Shows fixed credit lines from an eighth of the screen width, 16 pixels apart, and returns to
     * the menu when input 10 is released.
     */
    public final int p_Credits(){
        m_playerFrame=0;
        p_CLS2D(0.0f,0.0f,0.0f,1.0f);
        p_ResetDraw();
        p_SetSize(1.0f,-3717.0f);
        int t_topLeft=(int)(bb_.g_jscrw/8.0f);
        int t_y=20;
        p_Text((float)(t_topLeft),(float)(t_y),"The following people helped make 'Joe' possible.",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"Lark",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"Wren / Heron",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"Kestrel",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"Finch",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"Team OUYA",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"Robin (music) - http://robin.example/",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"Me",0.0f,0.0f);
        t_y+=32;
        p_Text((float)(t_topLeft),(float)(t_y),"Press (O) to return.",0.0f,0.0f);
        if(m_released[10]!=0){
            m_gameMode=1;
        }
        return 0;
    }
    /**
     * Shows the about text in the same layout and returns to the menu when input 10 is released.
     */
    public final int p_About(){
        p_CLS2D(0.0f,0.0f,0.0f,1.0f);
        p_ResetDraw();
        p_SetSize(1.0f,-3717.0f);
        int t_topLeft=(int)(bb_.g_jscrw/8.0f);
        int t_y=20;
        p_Text((float)(t_topLeft),(float)(t_y),"'Joe' is based on a small game by Wren, which was",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"created as part of a 7 day coding contest organised",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"by Kestrel at coders.example.",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"Thankfully, Wren allowed me to create this OUYA",0.0f,0.0f);
        t_y+=16;
        p_Text((float)(t_topLeft),(float)(t_y),"version of his game, which I updated ever so slightly.",0.0f,0.0f);
        p_Text((float)(t_topLeft),170.0f,"Press (O) to return.",0.0f,0.0f);
        if(m_released[10]!=0){
            m_gameMode=1;
        }
        return 0;
    }
    /**
     * Lists the store's products with the purchase count for consumables or "(owned)" for
     * non-consumables, then Exit, 8 pixels apart from y 70. Releasing input 10 on a product starts
     * an asynchronous purchase whose result arrives in p_OnBuyProductComplete. Exit, or any owned
     * non-consumable, returns to the menu.
     */
    public final int p_Shop(){
        p_CLS2D(0.0f,0.0f,80.0f,1.0f);
        p_ResetDraw();
        p_SetSize(1.0f,-3717.0f);
        int t_optionsStart=70;
        p_Text(0.5f*bb_.g_jscrw,0.1f*bb_.g_jscrh,"  Purchase",1.0f,1.0f);
        p_SetSize(1.0f,-3717.0f);
        if(m_newPress[0]!=0){
            m_shopMenuItem-=1;
        }
        if(m_newPress[1]!=0){
            m_shopMenuItem+=1;
        }
        // m_s is recounted below as the number of products, so the clamp uses the count left by
        // the previous update; Exit is at index m_s.
        if(m_shopMenuItem>=m_s){
            m_shopMenuItem=m_s;
        }
        if(m_shopMenuItem<=0){
            m_shopMenuItem=0;
        }
        p_SetSize(0.5f,-3717.0f);
        int t_topLeft=(int)(bb_.g_jscrw/2.0f);
        p_Text((float)(t_topLeft),70.0f,"Please be hanest and donate what you",0.0f,0.0f);
        p_Text((float)(t_topLeft),78.0f,"think that the game is worth.",0.0f,0.0f);
        p_Text((float)(t_topLeft),86.0f,"There is nothing to unlock in the game, so don't",0.0f,0.0f);
        p_Text((float)(t_topLeft),94.0f,"worry about getting more or less content.",0.0f,0.0f);
        p_Text((float)(t_topLeft),110.0f,"Thankyou.",0.0f,0.0f);
        p_Text((float)(t_topLeft),118.0f,"@Pine_Needle",0.0f,0.0f);
        p_Text(bb_.g_jscrw/2.0f-70.0f,(float)(m_shopMenuItem*8+t_optionsStart),">",0.0f,0.0f);
        int t_optionCounter=0;
        m_s=0;
        c_Product[] t_products=m_store.p_GetProducts();
        int t_index=0;
        while(t_index<t_products.length){
            c_Product t_p=t_products[t_index];
            t_index=t_index+1;
            String t_label=t_p.p_Title();
            int t_type=t_p.p_Type();
            if(t_type==1){
                t_label=t_label+" ("+String.valueOf(m_purchases.p_GetInt(t_p.p_Identifier(),0))+")";
            }else{
                if(t_type==2){
                    if(m_purchases.p_GetBool(t_p.p_Identifier(),false)!=0){
                        t_label=t_label+" (owned)";
                        m_titleMenuItem=0;
                        m_gameMode=1;
                    }
                }
            }
            p_Text(bb_.g_jscrw/2.0f-60.0f,(float)(t_optionCounter*8+t_optionsStart),t_label,0.0f,0.0f);
            if(m_released[10]!=0 && m_shopMenuItem==t_optionCounter){
                m_store.p_BuyProductAsync(t_p,this);
            }
            t_optionCounter+=1;
            m_s+=1;
        }
        p_Text(bb_.g_jscrw/2.0f-60.0f,(float)(m_s*8+t_optionsStart),"Exit",0.0f,0.0f);
        if(m_released[10]!=0 && m_shopMenuItem==m_s){
            m_titleMenuItem=0;
            m_gameMode=1;
        }
        return 0;
    }
    /**
     * Opens the fixed web page and goes straight back to the menu.
     */
    public final int p_Twitter(){
        bb_app.g_OpenUrl("https://pine-needle.example/");
        m_gameMode=1;
        return 0;
    }
    /**
     * Runs the settings menu in two states. With m_settingDone 0, up and down move over the five
     * entries and input 10 opens one (m_settingDone -1). There overscan or a volume is adjusted,
     * Restore Defaults resets and saves at once, and Save writes and goes to mode 0, which reloads
     * assets; input 10 saves and returns to the cursor.
     */
    public final int p_SettingsScreen(){
        p_CLS2D(0.0f,0.0f,80.0f,1.0f);
        p_ResetDraw();
        p_SetCol(255.0f,0.0f,0.0f,-3717.0f);
        p_Rect(0.0f,0.0f,bb_.g_jscrw,bb_.g_jscrh);
        p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
        p_Rect(1.0f,1.0f,bb_.g_jscrw-2.0f,bb_.g_jscrh-2.0f);
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        p_Rect(0.0f,4.0f,bb_.g_jscrw,bb_.g_jscrh-8.0f);
        p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
        p_Rect(1.0f,5.0f,bb_.g_jscrw-2.0f,bb_.g_jscrh-10.0f);
        p_SetSize(2.0f,-3717.0f);
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        p_Text(0.5f*bb_.g_jscrw,0.1f*bb_.g_jscrh,"  Settings",1.0f,1.0f);
        p_SetSize(1.0f,-3717.0f);
        String t_howTo="  Use the d-pad to navigate then menu.";
        String t_howTo2="  O to select an item.";
        int t_optionsStart=80;
        p_Text(30.0f,(float)(t_optionsStart),"  Overscan",0.0f,0.0f);
        t_optionsStart+=16;
        p_Text(30.0f,(float)(t_optionsStart),"  SFX Volume : "+String.valueOf(m_sfxVolume),0.0f,0.0f);
        t_optionsStart+=16;
        p_Text(30.0f,(float)(t_optionsStart),"  Music Volume : "+String.valueOf(m_bgmVolume),0.0f,0.0f);
        t_optionsStart+=16;
        p_Text(30.0f,(float)(t_optionsStart),"  Restore Defaults",0.0f,0.0f);
        t_optionsStart+=16;
        p_Text(30.0f,(float)(t_optionsStart),"  Save",0.0f,0.0f);
        p_Text(20.0f,(float)(m_settingItem*16+80),"  >",0.0f,0.0f);
        if(m_settingDone==-1){
            if(m_settingItem==0){
                t_howTo="  Use the d-pad or left stick to resize the screen.";
                t_howTo2="  O to return to the menu.";
                // Overscan changes by 20 hundredths of a pixel per held update on each side;
                // holding right for 60 updates adds 1200, a 12-pixel margin left and right, which
                // shrinks the picture.
                if(m_held[0]!=0){
                    bb_.g_overscanY-=20;
                }
                if(m_held[1]!=0){
                    bb_.g_overscanY+=20;
                }
                if(m_held[2]!=0){
                    bb_.g_overscanX-=20;
                }
                if(m_held[3]!=0){
                    bb_.g_overscanX+=20;
                }
            }
            if(m_settingItem==1){
                t_howTo="  Left/Right to adjust SFX volume.";
                t_howTo2="  O to return to the menu.";
                if(m_newPress[2]!=0){
                    m_sfxVolume-=1.0f;
                    if(m_sfxVolume<0.0f){
                        m_sfxVolume=0.0f;
                    }
                    p_PlaySFX(1,1.0f,1.0f,0.0f,0);
                }
                if(m_newPress[3]!=0){
                    m_sfxVolume+=1.0f;
                    if(m_sfxVolume>10.0f){
                        m_sfxVolume=10.0f;
                    }
                    p_PlaySFX(1,1.0f,1.0f,0.0f,0);
                }
            }
            if(m_settingItem==2){
                t_howTo="  Left/Right to adjust music volume.";
                t_howTo2="  O to return to the menu.";
                if(m_newPress[2]!=0){
                    m_bgmVolume-=1.0f;
                }
                if(m_newPress[3]!=0){
                    m_bgmVolume+=1.0f;
                }
                if(m_bgmVolume>10.0f){
                    m_bgmVolume=10.0f;
                }
                if(m_bgmVolume<0.0f){
                    m_bgmVolume=0.0f;
                }
                // Music volume is applied on every update while this entry is open, so a change is
                // heard at once.
                bb_audio.g_SetMusicVolume(m_bgmVolume/10.0f);
            }
            if(m_settingItem==3){
                bb_.g_overscanX=0;
                bb_.g_overscanY=0;
                m_bgmVolume=10.0f;
                m_sfxVolume=10.0f;
                p_MySave();
                m_settingDone=0;
            }
            if(m_settingItem==4){
                p_MySave();
                m_settingItem=0;
                m_settingDone=0;
                m_gameMode=0;
            }
            if(m_newPress[10]!=0){
                p_MySave();
                m_settingDone=0;
            }
        }else{
            if(m_newPress[0]!=0){
                if(m_settingItem>0){
                    m_settingItem-=1;
                    p_PlaySFX(1,1.0f,1.0f,0.0f,0);
                }
            }
            if(m_newPress[1]!=0){
                if(m_settingItem<4){
                    m_settingItem+=1;
                    p_PlaySFX(1,1.0f,1.0f,0.0f,0);
                }
            }
            if(m_newPress[10]!=0){
                m_settingDone=-1;
                p_PlaySFX(1,1.0f,1.0f,0.0f,0);
            }
        }
        p_Text(10.0f,40.0f,t_howTo,0.0f,0.0f);
        p_Text(10.0f,50.0f,t_howTo2,0.0f,0.0f);
        return 0;
    }
    /**
     * Shows the controller image until input 10 is released, then plays the scene chosen by
     * g_scene (mode 51).
     */
    public final int p_Controls(){
        m_playerFrame=0;
        p_CLS2D(0.0f,0.0f,0.0f,1.0f);
        p_ResetDraw();
        p_SetSize(1.0f,-3717.0f);
        p_DrawImgRaw(45,bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,0.0f);
        if(m_released[10]!=0){
            m_gameMode=51;
        }
        return 0;
    }
    /**
     * Width in pixels at the current vertical scale; the total is truncated after each character,
     * not once at the end.
     */
    public final int p_textlength(String t_text){
        int t_returnValue=0;
        m_textIndex=0;
        while(m_textIndex<=t_text.length()-1){
            t_returnValue=(int)(t_returnValue+m_fontWidths[t_text.charAt(m_textIndex)-32]*m_scaleDrawY);
            m_textIndex+=1;
        }
        return t_returnValue;
    }
    /**
     * Queues a speech bubble at y 30, as wide as the longer line plus 10 and 20 tall for one line
     * or 40 for two. "right" places it 40 pixels from the right edge with the pointer mirrored;
     * any other side places it at x 25.
     */
    public final int p_speach(String t_side,String t_line1,String t_line2){
        int t_x=25;
        int t_y=30;
        int t_w=p_textlength(t_line1)+10;
        if(p_textlength(t_line1)<p_textlength(t_line2)){
            t_w=p_textlength(t_line2)+10;
        }
        int t_h=20;
        if(t_line2.compareTo("")!=0){
            t_h=40;
        }
        if(t_side.compareTo("right")==0){
            t_x=(int)(bb_.g_jscrw-40.0f-(float)(t_w));
        }
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        p_Rect((float)(t_x-1),(float)(t_y-1),(float)(t_w+2+10),(float)(t_h+2));
        if(t_side.compareTo("right")==0){
            m_scaleDrawX=-1.0f;
        }
        p_DrawImgRaw(24,(float)(t_w/2+t_x),(float)(t_y+t_h+12),0.0f);
        m_scaleDrawX=1.0f;
        p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
        p_Rect((float)(t_x),(float)(t_y),(float)(t_w+10),(float)(t_h));
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        p_Text((float)(t_x+12),32.0f,t_line1,0.0f,0.0f);
        p_Text((float)(t_x+12),50.0f,t_line2,0.0f,0.0f);
        p_DrawImgRaw(31,(float)(t_x+t_w),(float)(t_y+t_h-10),15.0f);
        return 0;
    }
    /**
     * Plays scene 0 (opening) or 1 (ending) with m_frameCount as the clock. A black overlay with
     * alpha 1-1/(100-f) stays nearly opaque (0.99 at update 1, 0.9 at 90) and clears at 99. Speech
     * lines start at update 201 and then every 20 updates.
     */
    public final int p_cutscene(int t_scene){
        p_CLS2D(0.0f,0.0f,0.0f,1.0f);
        p_ResetDraw();
        p_SetSize(1.0f,-3717.0f);
        m_frameCount+=1;
        int t_loop=0;
        if(t_scene==0){
            p_DrawImgRaw(20,bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,0.0f);
            p_DrawImgRaw(21,bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,0.0f);
            if(m_frameCount<100){
                p_Alpha(1.0f-1.0f/(float)(100-m_frameCount));
            }else{
                p_Alpha(0.0f);
            }
            p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
            p_Rect(0.0f,0.0f,bb_.g_jscrw,bb_.g_jscrh);
            p_Alpha(1.0f);
            // each line shows for a short window and holds on its last frame until the button is released
            t_loop=200;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","I think you're ready now Joe...","");
            }
            // On the last shown update, loop+9, the count steps back by one while input 10 is not
            // released, so the next update lands on loop+9 again. The 10 updates after each line
            // show nothing.
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            // t_loop moves in steps of 20, so the second line opens at update 221.
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","For the quest grampa?!","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","Yes Joe. Do you remember what you have to do?   ","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","I have To collect the 28 talisman","and visit the wise man. Easy!");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","This is serious Joe! Being a developer","takes hard work and patience.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","Don't you remember what happened","to the magician?!  ");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","People say he ran screaming from the caves","and he had turned a funny colour!");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","Yes Joe, that's true. His magic hat is still","in the caves, it can help you on your way.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","Grampa...","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","What's a colour?  ","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","Don't worry about that Joe. Just focus on collecting","the talisman and finding the wise man.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","I've heard stories about him.","He's from the old days isn't he?");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","Yes Joe, he's almost as old as the caves themselves.","He's an 8-bit, but don't be fooled by his looks...");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","He is a very strong worrior, stronger than most","of us. He has a higher top score and can run...");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","further on a single life than most of us","can with five lives.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","He has never even used his 'continue'.","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","Wow!!...","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","Now hurry along now Joe. Be careful, the caves are old.","There might be pixels in there the size of your head!");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            // Two updates after the last line's window the scene ends and a new game starts (mode
            // 30).
            if(m_frameCount==t_loop+10+2){
                m_gameMode=30;
            }
        }
        if(t_scene==1){
            p_DrawImgRaw(22,bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,0.0f);
            p_DrawImgRaw(23,bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,0.0f);
            if(m_frameCount<100){
                p_Alpha(1.0f-1.0f/(float)(100-m_frameCount));
            }else{
                p_Alpha(0.0f);
            }
            p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
            p_Rect(0.0f,0.0f,bb_.g_jscrw,bb_.g_jscrh);
            p_Alpha(1.0f);
            t_loop=200;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","Hello, Wise Man?","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","Hello, World!","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","I'm not a world,","I'm Joe and I want to be a mighty developer.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","So you want to be a developer, eh?","You look more like a magician's assistant to me.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","But I'm 16-bits, will this not help in my quest?","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","The first lesson you must learn on your path to become a","developer, more bits doesn't always make a game better.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","Really? But I thought the more bits you have","the better the game would be.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","No Joe, in my day you only needed 8 to make a great game.","You can do a lot with 8-bit colour.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","My grampa mentioned colours before I started my quest.","What are they?");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","You see, black and white are just two parts of","the spectrum. There are many other...");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","parts that you have never seen.","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","I know my stuff, spectrum was a British 8-bit wasn't it!","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","Not that sort of spectrum Joe. It's more like, um,"," well, take me for example.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","My head is yellow, my shirt is orange and my pants are","blue. Yellow, Orange And Blue are names of some colours.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","Wow! so you're different colours?","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","Indeed. Colours were once part of your world too,","but developers of the past took them for granted");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","and began making games that were just about colours","and graphics, they forgot about the gameplay.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","So where did these colours go?","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","The magician that owned the hat you're wearing got","annoyed with all the bad games and blamed the colours.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","So he cast a spell and shattered them all into small","pieces which he scattered across the world.");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","And no one went looking for these pieces?","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","Those that were brave enough to try looking for them","never returned and as time passed people...");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","slowly started to forget about them.","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("left","I'm going to go get the colours back.","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            t_loop+=20;
            if(m_frameCount>t_loop && m_frameCount<t_loop+10){
                p_speach("right","You know Joe, I think you can do it.","");
            }
            if(m_frameCount==t_loop+10-1 && m_released[10]==0){
                m_frameCount-=1;
            }
            // The ending saves progress and moves to the credits (mode 32).
            if(m_frameCount==t_loop+10+2){
                p_MySave();
                m_gameMode=32;
            }
        }
        return 0;
    }
    /**
     * Like p_LifeLost, draws the level under a fading black overlay with "Game Over" from update
     * 15 and puts the player at the entry point; at update 185 it switches to mode 0, which
     * reloads assets and goes on through the splash.
     */
    public final int p_GameOver(){
        p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
        m_frameCount+=1;
        if(m_frameCount<200){
            p_Alpha(1.0f);
            p_DrawLevel();
            if(m_frameCount<15){
                p_Alpha((float)(m_frameCount)/15.0f);
            }
            if(m_frameCount>=185 && m_frameCount<200){
                p_Alpha(1.0f-(float)(m_frameCount-185)/15.0f);
            }
            p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
            p_Rect(-2.0f,-2.0f,bb_.g_jscrw+2.0f,bb_.g_jscrh+2.0f);
            p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
            if(m_frameCount>=15 && m_frameCount<200){
                m_scaleDrawX=1.0f;
                m_playerX=(float)(m_entryX);
                m_playerY=(float)(m_entryY);
                m_playerDrop=m_entryDrop;
                m_playerDirection=m_entryDirection;
                m_playerFrame=0;
                p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
                p_Text(bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,"  Game Over",1.0f,1.0f);
            }
        }
        if(m_frameCount>=200-15){
            m_gameMode=0;
        }
        return 0;
    }
    /**
     * Sets the current colour from a fixed set of names; an unknown name leaves the colour as it
     * was, and alpha is never changed.
     */
    public final int p_Color(String t_colour){
        if(t_colour.compareTo("black")==0){
            p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
        }else{
            if(t_colour.compareTo("grey")==0){
                p_SetCol(128.0f,128.0f,128.0f,-3717.0f);
            }else{
                if(t_colour.compareTo("lt grey")==0){
                    p_SetCol(178.0f,178.0f,178.0f,-3717.0f);
                }else{
                    if(t_colour.compareTo("red")==0){
                        p_SetCol(255.0f,42.0f,0.0f,-3717.0f);
                    }else{
                        if(t_colour.compareTo("yellow")==0){
                            p_SetCol(245.0f,176.0f,0.0f,-3717.0f);
                        }else{
                            if(t_colour.compareTo("blue")==0){
                                p_SetCol(54.0f,158.0f,230.0f,-3717.0f);
                            }else{
                                if(t_colour.compareTo("silver")==0){
                                    p_SetCol(216.0f,216.0f,216.0f,-3717.0f);
                                }else{
                                    if(t_colour.compareTo("green")==0){
                                        p_SetCol(130.0f,186.0f,66.0f,-3717.0f);
                                    }else{
                                        if(t_colour.compareTo("white")==0){
                                            p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }
    /**
     * Queues a button with a black border, a red (selected) or grey face and a centred label, and
     * returns 1 if any of the ten touch points lies strictly inside it in virtual coordinates.
     */
    public final int p_TextButton(float t_centerX,float t_centerY,float t_w,float t_h,String t_text,int t_on){
        float t_left=t_centerX-t_w/2.0f;
        float t_top=t_centerY-t_h/2.0f;
        p_Color("black");
        p_Rect(t_left,t_top,t_w,t_h);
        if(t_on!=0){
            p_Color("red");
        }else{
            p_Color("grey");
        }
        p_Rect(t_left+1.0f,t_top+1.0f,t_w-2.0f,t_h-2.0f);
        int t_response=0;
        m_counter=0;
        do{
            if(m_touchDown[m_counter]!=0){
                if(m_touchX[m_counter]>t_left && m_touchY[m_counter]>t_top && m_touchX[m_counter]<t_left+t_w && m_touchY[m_counter]<t_top+t_h){
                    t_response=1;
                }
            }
            m_counter=m_counter+1;
        }while(!(m_counter>9));
        p_Color("white");
        p_Text(t_centerX,t_centerY,"  "+t_text,1.0f,1.0f);
        return t_response;
    }
    /**
     * Closes the dialog and unpauses, switching to the No mode in m_dialogBack.
     */
    public final int p_DialogCancelClicked(){
        m_paused=0;
        m_showDialog=false;
        m_gameMode=m_dialogBack;
        return 0;
    }
    /**
     * Closes the dialog and unpauses, switching to the Yes mode in m_dialogOk.
     */
    public final int p_DialogOKClicked(){
        m_paused=0;
        m_showDialog=false;
        m_gameMode=m_dialogOk;
        return 0;
    }
    /**
     * Queues the dialog box centred on screen with title, text, and No and Yes buttons 20 pixels
     * above its bottom, then handles input: touching a button chooses it, left or right moves the
     * selection, and releasing any input 4..11 confirms it.
     */
    public final int p_DrawDialog(){
        p_ResetDraw();
        int t_x=(int)((bb_.g_jscrw-(float)(m_dialogWidth))/2.0f);
        int t_y=(int)((bb_.g_jscrh-(float)(m_dialogHeight))/2.0f);
        p_Color("black");
        p_Rect((float)(t_x),(float)(t_y),(float)(m_dialogWidth),(float)(m_dialogHeight));
        p_Color("red");
        p_Rect((float)(t_x+1),(float)(t_y+1),(float)(m_dialogWidth-2),(float)(m_dialogHeight-2));
        p_Color("black");
        p_Rect((float)(t_x+2),(float)(t_y+2),(float)(m_dialogWidth-4),(float)(m_dialogHeight-4));
        p_Color("red");
        p_Rect((float)(t_x+4),(float)(t_y+18),(float)(m_dialogWidth-8),1.0f);
        p_Color("white");
        p_Text((float)(t_x+14),(float)(t_y+6),m_dialogTitle,0.0f,0.0f);
        p_Color("white");
        p_Text(bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,m_dialogText,1.0f,1.0f);
        int t_noOption=0;
        if(m_dialogOption==0){
            t_noOption=1;
        }
        if(p_TextButton(bb_.g_jscrw/2.0f-50.0f,(float)(m_dialogHeight)+(float)(t_y)-20.0f,75.0f,25.0f,"No",t_noOption)!=0){
            p_DialogCancelClicked();
        }
        int t_yesOption=0;
        if(m_dialogOption==1){
            t_yesOption=1;
        }
        if(p_TextButton(50.0f+bb_.g_jscrw/2.0f,(float)(m_dialogHeight)+(float)(t_y)-20.0f,75.0f,25.0f,"Yes",t_yesOption)!=0){
            p_DialogOKClicked();
        }
        // Held rather than newly pressed, so the choice follows the direction on every update;
        // clamping keeps it at 0 or 1.
        if(m_held[2]!=0){
            m_dialogOption-=1;
        }
        if(m_dialogOption<0){
            m_dialogOption=0;
        }
        if(m_held[3]!=0){
            m_dialogOption+=1;
        }
        if(m_dialogOption>1){
            m_dialogOption=1;
        }
        m_scratch=4;
        do{
            if(m_released[m_scratch]!=0){
                if(m_dialogOption==0){
                    p_DialogCancelClicked();
                }else{
                    p_DialogOKClicked();
                }
            }
            m_scratch+=1;
        }while(!(m_scratch>11));
        return 0;
    }
    /**
     * Runs one update: store callbacks, then input, global keys, timing, pointer and touch state
     * and the repeat guards, and finally either the current mode's handler or the dialog. Modes
     * 10, 11, 54 and 66 are one-update steps that set state and move straight on to another mode.
     */
    @Override
    public final int p_OnUpdate(){
        bb_asyncevent.g_UpdateAsyncEvents();
        p_UpdateKeys();
        // Escape or key 416 opens the Quit Game dialog; Yes leads to mode 99, which raises an
        // error.
        if(bb_input.g_KeyHit(27)!=0){
            p_Dialog(200,100,"Exit","  Quit Game?",m_gameMode,99,0);
        }else{
            if(bb_input.g_KeyHit(416)!=0){
                p_Dialog(200,100,"Exit","  Quit Game?",m_gameMode,99,0);
            }
        }
        m_buttons[19]=bb_input.g_KeyHit(416);
        if(bb_input.g_KeyHit(432)!=0){
            bb_std_lang.error("");
        }
        if(bb_input.g_KeyHit(121)!=0){
            bb_.g_DebugMode=1-bb_.g_DebugMode;
        }
        // The update rate is measured the same way as the frame rate in p_OnRender.
        if(bb_app.g_Millisecs()-m_lastMillisUpdate>0){
            m_fpsUpdate=1000/(bb_app.g_Millisecs()-m_lastMillisUpdate);
        }
        m_fpsUpdateAvg=(m_fpsUpdateAvg*9+m_fpsUpdate)/10;
        m_lastMillisUpdate=bb_app.g_Millisecs();
        m_prevMouseX=m_mouseX;
        m_prevMouseY=m_mouseY;
        // Pointer positions are divided by the screen scale from p_OnRender, giving virtual-screen
        // coordinates.
        m_mouseX=(int)((float)(bb_input.g_MouseX())/m_scaleX);
        m_mouseY=(int)((float)(bb_input.g_MouseY())/m_scaleY);
        // On the update the button goes down, the previous position is set to the current one, so
        // the move from the last release point isn't reported as a drag.
        if(m_mouseDownState==0 && bb_input.g_MouseDown(0)!=0){
            m_prevMouseX=m_mouseX;
            m_prevMouseY=m_mouseY;
        }
        m_anyDown=bb_input.g_MouseDown(0);
        m_anyHit=bb_input.g_MouseHit(0);
        m_counter=0;
        do{
            m_touchDown[m_counter]=0;
            m_touchX[m_counter]=-3717;
            m_touchY[m_counter]=-3717;
            if(bb_input.g_TouchDown(m_counter)!=0){
                m_touchDown[m_counter]=1;
                m_touchX[m_counter]=(int)((float)(bb_input.g_TouchX(m_counter))/m_scaleX);
                m_touchY[m_counter]=(int)((float)(bb_input.g_TouchY(m_counter))/m_scaleY);
                m_anyDown=1;
            }
            m_counter=m_counter+1;
        }while(!(m_counter>9));
        m_mouseDownState=bb_input.g_MouseDown(0);
        if(m_anyDown==0){
            m_mouseDisabled=0;
        }
        if(m_mouseDelay>0){
            m_mouseDelay-=1;
        }
        // m_keyDisabled clears only when none of these codes is down; 14 to 17 have no case in
        // p_PlayKey and always give 0.
        if(p_PlayKey(0)==0 && p_PlayKey(3)==0 && p_PlayKey(5)==0 && p_PlayKey(8)==0 && p_PlayKey(10)==0 && p_PlayKey(11)==0 && p_PlayKey(12)==0 && p_PlayKey(13)==0 && p_PlayKey(14)==0 && p_PlayKey(15)==0 && p_PlayKey(16)==0 && p_PlayKey(17)==0 && p_PlayKey(99)==0){
            m_keyDisabled=0;
        }
        if(m_keyDisabled==0 && m_mouseDisabled==0){
            // In the menu the back key closes the credits or badge overlay and disables keys and
            // mouse until everything is released, so the same press doesn't act again.
            if(p_PlayKey(99)!=0){
                if(m_gameMode==1){
                    if(m_creditsOn==1 || m_badgesOn==1){
                        m_creditsOn=0;
                        m_badgesOn=0;
                        m_keyDisabled=1;
                        m_mouseDisabled=1;
                    }
                }
            }
        }
        if(!m_showDialog){
            // A mode change resets m_frameCount before the new handler runs, which the per-mode
            // timers count from.
            if(m_gameMode!=m_oldGameMode){
                m_oldGameMode=m_gameMode;
                m_frameCount=0;
            }
            if(m_gameMode==-1){
                p_Splash();
            }else{
                if(m_gameMode==0){
                    p_Loader();
                }else{
                    if(m_gameMode==1){
                        p_Menu();
                    }else{
                        if(m_gameMode==5){
                            p_InGame();
                            if(m_paused==0 && m_death==0){
                                p_PlayGame();
                            }
                        }else{
                            if(m_gameMode==10){
                                // Mode 10 continues a saved game: it reloads progress and then the
                                // saved level in the saved world without the start object, so play
                                // resumes at the entry point.
                                p_MyLoad();
                                p_LoadLevel(m_currentLevel,0,m_negative);
                                m_gameMode=5;
                            }else{
                                if(m_gameMode==11){
                                    // Mode 11 selects the opening scene and shows the controls
                                    // screen first (mode 50).
                                    bb_.g_scene=0;
                                    m_frameCount=0;
                                    m_gameMode=50;
                                }else{
                                    if(m_gameMode==30){
                                        p_StartGame();
                                    }else{
                                        if(m_gameMode==31){
                                            p_MyLoad();
                                            m_gameMode=40;
                                        }else{
                                            if(m_gameMode==32){
                                                p_Credits();
                                            }else{
                                                if(m_gameMode==33){
                                                    p_About();
                                                }else{
                                                    if(m_gameMode==34){
                                                        p_Shop();
                                                    }else{
                                                        if(m_gameMode==35){
                                                            p_Twitter();
                                                        }else{
                                                            if(m_gameMode==40){
                                                                p_SettingsScreen();
                                                            }else{
                                                                if(m_gameMode==50){
                                                                    p_Controls();
                                                                }else{
                                                                    if(m_gameMode==51){
                                                                        p_cutscene(bb_.g_scene);
                                                                    }else{
                                                                        // Mode 54 selects the ending scene and plays it
                                                                        // through mode 51.
                                                                        if(m_gameMode==54){
                                                                            bb_.g_scene=1;
                                                                            m_gameMode=51;
                                                                        }else{
                                                                            if(m_gameMode==66){
                                                                                m_frameCount=0;
                                                                                m_gameMode=67;
                                                                            }else{
                                                                                if(m_gameMode==67){
                                                                                    p_GameOver();
                                                                                }else{
                                                                                    if(m_gameMode==99){
                                                                                        bb_std_lang.error("");
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }else{
            // With a dialog open, the level is drawn behind it and no mode handler runs.
            p_DrawLevel();
            p_DrawDialog();
        }
        m_counter=0;
        do{
            // Button presses stored as 1 last one update; other non-zero values stay.
            if(m_buttons[m_counter]==1){
                m_buttons[m_counter]=0;
            }
            m_counter=m_counter+1;
        }while(!(m_counter>18));
        if(bb_.g_iCadeControls==1){
            // In iCade mode the analog axis fields are zeroed every frame.
            m_axisX=0.0f;
            m_axisXUp=0.0f;
            m_axisY=0.0f;
            m_axisYUp=0.0f;
        }
        return 0;
    }
    /**
     * Store-open result: 0 is success, which keeps m_contactStore at 1 and asks for the owned
     * products; any other result sets it to 0.
     */
    @Override
    public final void p_OnOpenStoreComplete(int t_result){
        bb_std_lang.print("OpenStoreComplete, result="+String.valueOf(t_result));
        m_contactStore=1;
        if(t_result!=0){
            m_contactStore=0;
        }else{
            m_store.p_GetOwnedProductsAsync(this);
        }
    }
    /**
     * Writes m_purchases as UTF-8 JSON to the private file that p_LoadPurchases reads.
     */
    public final void p_SavePurchases(){
        c_FileStream t_file=c_FileStream.m_Open("monkey://internal/.purchases","w");
        if(t_file==null){
            bb_std_lang.error("Unable to save purchases");
        }
        String t_json=m_purchases.p_ToJson();
        bb_std_lang.print("SavePurchases: Json="+t_json);
        t_file.p_WriteString(t_json,"utf8");
        t_file.p_Close();
    }
    /**
     * On a successful purchase (result 0) a consumable's count rises by one and a non-consumable
     * is marked owned, then the record is saved; a failure changes nothing. A consumable bought
     * twice shows (2) in p_Shop.
     */
    @Override
    public final void p_OnBuyProductComplete(int t_result,c_Product t_prd){
        bb_std_lang.print("BuyProductComplete, result="+String.valueOf(t_result));
        if(t_result==0){
            int t_type=t_prd.p_Type();
            if(t_type==1){
                m_purchases.p_SetInt(t_prd.p_Identifier(),m_purchases.p_GetInt(t_prd.p_Identifier(),0)+1);
            }else{
                if(t_type==2){
                    m_purchases.p_SetBool(t_prd.p_Identifier(),true);
                }
            }
            p_SavePurchases();
        }
    }
    /**
     * Marks each product the store reports as owned with true and saves; a failure or an empty
     * list leaves the record as it is.
     */
    @Override
    public final void p_OnGetOwnedProductsComplete(int t_result,c_Product[] t_prds){
        bb_std_lang.print("GetOwnedProductsComplete, result="+String.valueOf(t_result));
        if(t_result==0 && t_prds.length!=0){
            int t_index=0;
            while(t_index<t_prds.length){
                c_Product t_prod=t_prds[t_index];
                t_index=t_index+1;
                m_purchases.p_SetBool(t_prod.p_Identifier(),true);
            }
            p_SavePurchases();
        }
    }
}
