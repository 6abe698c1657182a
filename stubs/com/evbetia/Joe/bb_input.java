// Stand-in for the Monkey runtime's input module: the start (JoeGame) hands it Android's key,
// gamepad and touch events in Monkey's codes, and calls g_BeginUpdate before each update.
package com.evbetia.Joe;

import java.util.ArrayDeque;

class bb_input{
    static boolean[] g_keyDown=new boolean[512];
    static int[] g_hitsPending=new int[512];
    static int[] g_hits=new int[512];
    static boolean[] g_joyDown=new boolean[32];
    static float g_joyX=.0f,g_joyY=.0f;
    static boolean[] g_touchDown=new boolean[10];
    static float[] g_touchX=new float[10];
    static float[] g_touchY=new float[10];
    static boolean g_keyboardEnabled=false;
    static ArrayDeque<Integer> g_chars=new ArrayDeque<Integer>();
    /**
     * A Monkey key code and joystick button (each -1 for none) going down or up.
     */
    static void g_KeyEvent(int t_key,int t_button,boolean t_down){
        if(t_key>=0){
            if(t_down && !g_keyDown[t_key]){
                g_hitsPending[t_key]+=1;
            }
            g_keyDown[t_key]=t_down;
        }
        if(t_button>=0){
            g_joyDown[t_button]=t_down;
        }
    }
    static void g_CharEvent(int t_char){
        if(g_keyboardEnabled && t_char>0){
            g_chars.add(t_char);
        }
    }
    static void g_TouchEvent(int t_index,boolean t_down,float t_x,float t_y){
        if(t_index<10){
            if(t_index==0 && t_down && !g_touchDown[0]){
                g_hitsPending[1]+=1;
            }
            g_touchDown[t_index]=t_down;
            g_touchX[t_index]=t_x;
            g_touchY[t_index]=t_y;
        }
    }
    /**
     * Makes the presses since the last update the hits of this one.
     */
    static void g_BeginUpdate(){
        for(int t_k=0;t_k<512;t_k++){
            g_hits[t_k]=g_hitsPending[t_k];
            g_hitsPending[t_k]=0;
        }
    }
    public static int g_KeyDown(int t_key){
        return g_keyDown[t_key]?1:0;
    }
    public static int g_KeyHit(int t_key){
        return g_hits[t_key];
    }
    public static int g_EnableKeyboard(){
        g_keyboardEnabled=true;
        return 0;
    }
    public static int g_DisableKeyboard(){
        g_keyboardEnabled=false;
        g_chars.clear();
        return 0;
    }
    /**
     * The next typed character, 0 when none.
     */
    public static int g_GetChar(){
        Integer t_char=g_chars.poll();
        return t_char==null?0:t_char;
    }
    public static int g_JoyDown(int t_button,int t_pad){
        return g_joyDown[t_button]?1:0;
    }
    public static float g_JoyX(int t_stick,int t_pad){
        return t_stick==0?g_joyX:.0f;
    }
    public static float g_JoyY(int t_stick,int t_pad){
        return t_stick==0?g_joyY:.0f;
    }
    public static int g_TouchDown(int t_index){
        return g_touchDown[t_index]?1:0;
    }
    public static float g_TouchX(int t_index){
        return g_touchX[t_index];
    }
    public static float g_TouchY(int t_index){
        return g_touchY[t_index];
    }
    public static float g_MouseX(){
        return g_touchX[0];
    }
    public static float g_MouseY(){
        return g_touchY[0];
    }
    public static int g_MouseDown(int t_button){
        return g_touchDown[0]?1:0;
    }
    /**
     * Mouse button 0 is Monkey's key code 1, so its presses are counted as hits of key 1.
     */
    public static int g_MouseHit(int t_button){
        return g_hits[1];
    }
}
