package com.evbetia.Joe;

/**
 * The game module's globals, read and written by c_MyApp.
 */
class bb_{
    /**
     * The virtual screen: play wraps to the neighbour level at x 383 and y 215.
     */
    static int g_rawscrw=384;
    static int g_rawscrh=216;
    /**
     * The virtual screen size as worked out by p_OnRender.
     */
    static float g_jscrw=.0f;
    static float g_jscrh=.0f;
    /**
     * Overscan in hundredths of a pixel, trimmed from each side.
     */
    static int g_overscanX=0;
    static int g_overscanY=0;
    static int g_iCadeControls=0;
    static int g_DebugMode=0;
    static int g_OldJoyMenu=0;
    static int g_scene=0;
    static int g_FullScreen=1;
    /**
     * 0: music plays through bb_audio.g_PlayMusic, and the c_JMPlayer path stays off.
     */
    static int g_HasMusic=0;
    /**
     * Store product ids.
     */
    static String[] g_CONSUMABLES=new String[]{"joe_donation"};
    static String[] g_NON_CONSUMABLES=new String[]{"joe_supporter"};
}
