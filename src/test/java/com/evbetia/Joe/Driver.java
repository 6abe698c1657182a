package com.evbetia.Joe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the game through its Activity as a player would: launches, key presses, touches and
 * updates. The launcher (Play) and the tests share it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Driver{
    ActivityController<JoeGame> m_controller;
    JoeGame m_activity;
    /**
     * A new launch: the runtime's and the game module's globals start as in a new process.
     */
    JoeGame p_Launch(){
        bb_.g_overscanX=0;
        bb_.g_overscanY=0;
        bb_.g_iCadeControls=0;
        bb_.g_DebugMode=0;
        bb_.g_OldJoyMenu=0;
        bb_.g_scene=0;
        bb_.g_FullScreen=1;
        bb_input.g_keyDown=new boolean[512];
        bb_input.g_hitsPending=new int[512];
        bb_input.g_joyDown=new boolean[32];
        bb_input.g_touchDown=new boolean[10];
        bb_asyncevent.g_queue.clear();
        bb_audio.g_musicState=0;
        m_controller=Robolectric.buildActivity(JoeGame.class).setup();
        m_activity=m_controller.get();
        return m_activity;
    }
    /**
     * The saved state string.
     */
    String p_State(){
        return m_activity.getSharedPreferences("monkey",Context.MODE_PRIVATE).getString("state","");
    }
    c_MyApp p_Game(){
        return (c_MyApp)m_activity.m_game;
    }
    /**
     * Runs n updates, each with its render.
     */
    void p_Frames(int t_n){
        for(int t_i=0;t_i<t_n;t_i++){
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000/bb_app.g_updateRate));
        }
    }
    void p_Key(String t_name,boolean t_down){
        int t_code=KeyEvent.keyCodeFromString("KEYCODE_"+t_name);
        int t_source=t_name.startsWith("BUTTON_")?InputDevice.SOURCE_GAMEPAD:InputDevice.SOURCE_KEYBOARD;
        long t_now=SystemClock.uptimeMillis();
        m_activity.dispatchKeyEvent(new KeyEvent(t_now,t_now,t_down?KeyEvent.ACTION_DOWN:KeyEvent.ACTION_UP,t_code,0,0,0,0,0,t_source));
    }
    /**
     * Presses and releases a key, then runs the given number of updates.
     */
    void p_Tap(String t_name,int t_frames){
        p_Key(t_name,true);
        p_Frames(3);
        p_Key(t_name,false);
        p_Frames(t_frames);
    }
    void p_Hold(String t_name,int t_frames){
        p_Key(t_name,true);
        p_Frames(t_frames);
        p_Key(t_name,false);
    }
    void p_Touch(float t_x,float t_y,boolean t_down){
        long t_now=SystemClock.uptimeMillis();
        m_activity.m_view.dispatchTouchEvent(MotionEvent.obtain(t_now,t_now,t_down?MotionEvent.ACTION_DOWN:MotionEvent.ACTION_UP,t_x,t_y,0));
    }
    /**
     * The glyphs queued for the screen, spaces left out.
     */
    String p_Screen(){
        StringBuilder t_text=new StringBuilder();
        c_MyApp t_game=p_Game();
        for(int t_n=0;t_n<t_game.m_spriteIndex;t_n+=15){
            if(t_game.m_sprites[t_n]==t_game.m_font){
                t_text.append((char)(t_game.m_sprites[t_n+6]+32));
            }
        }
        return t_text.toString();
    }
    /**
     * Launches and goes past the splash picture and the intro to the title menu, ready for input.
     */
    c_MyApp p_ToMenu(){
        p_Launch();
        p_Frames(2);
        p_Tap("Z",2);
        p_Tap("Z",101);
        return p_Game();
    }
    /**
     * Moves the menu cursor down the given number of times from Play and confirms.
     */
    void p_Choose(int t_downs){
        for(int t_n=0;t_n<t_downs;t_n++){
            p_Tap("DPAD_DOWN",1);
        }
        p_Tap("Z",2);
    }
    /**
     * Writes a save at the given level, world and entry point, with the given item slots
     * collected and level 0 visited, then continues it from the title menu.
     */
    c_MyApp p_Continue(int t_level,int t_world,int t_x,int t_y,int... t_items){
        int[] t_data=new int[250];
        for(int t_slot:t_items){
            t_data[t_slot]=1;
        }
        t_data[31]=t_level;
        t_data[32]=t_world;
        t_data[33]=t_x;
        t_data[34]=t_y;
        t_data[39]=10;
        t_data[40]=10;
        t_data[50]=1;
        StringBuilder t_state=new StringBuilder();
        for(int t_value:t_data){
            t_state.append(t_value).append("|");
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("monkey",Context.MODE_PRIVATE).edit().putString("state",t_state.toString()).commit();
        p_ToMenu();
        p_Tap("Z",2);
        p_Tap("Z",3);
        return p_Game();
    }
}
