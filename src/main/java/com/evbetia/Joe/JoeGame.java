/*
 * Runs the game as an Android Activity. onCreate sizes the shared graphics globals, builds the
 * game, reads it back from bb_app.g_app and posts the first tick to a main-looper Handler. Each
 * tick runs one update, renders into a fresh bitmap and reposts itself, so updates, input and
 * drawing all happen on the UI thread. GameView passes key, touch and axis events to bb_input's
 * globals between ticks, and draws the last finished frame. Pause cancels the pending tick and
 * resume reposts it; a GameError ends the loop for good.
 */
package com.evbetia.Joe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The start: creates the game, runs its updates at the rate it sets with a render after each,
 * shows the frame, and hands it key, gamepad and touch input in Monkey's codes.
 */
public class JoeGame extends Activity{
    c_App m_game;
    View m_view;
    Bitmap m_frame;
    /**
     * Bound to the main looper, so ticks never interleave with the view's input and draw
     * callbacks.
     */
    final Handler m_handler=new Handler(Looper.getMainLooper());
    /**
     * m_running becomes true once the game exists and false for good after a GameError.
     * m_suspended marks a pause that cancelled a tick, and only onResume clears it.
     */
    boolean m_running=false,m_suspended=false;
    /**
     * The message of the error that stopped the game, null while it runs.
     */
    String m_error=null;
    /**
     * A single shared instance, so removeCallbacks(m_tick) in onPause cancels exactly the pending
     * tick.
     */
    final Runnable m_tick=new Runnable(){
        public void run(){
            p_Tick();
        }
    };
    @Override
    protected void onCreate(Bundle t_state){
        super.onCreate(t_state);
        // Set before the game is constructed and before its OnCreate runs.
        bb_app.g_activity=this;
        m_view=new GameView(this);
        m_view.setFocusable(true);
        m_view.setFocusableInTouchMode(true);
        setContentView(m_view);
        m_view.requestFocus();
        // Gives the graphics globals a nonzero size before the first tick. onSizeChanged later
        // replaces it with the view's own size.
        p_Resize(getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels);
        // The new object is not kept here; the next line reads the game from bb_app.g_app.
        new c_MyApp().m_MyApp_new();
        m_game=bb_app.g_app;
        m_game.p_OnCreate();
        m_running=true;
        // Posted rather than called, so the first update runs after onCreate has returned.
        m_handler.post(m_tick);
    }
    @Override
    protected void onPause(){
        super.onPause();
        // After a GameError this does nothing, and m_suspended stays false, so onResume will not
        // restart the loop either.
        if(m_running){
            m_handler.removeCallbacks(m_tick);
            m_suspended=true;
            m_game.p_OnSuspend();
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        // The onResume that follows onCreate finds m_suspended false, so the tick that onCreate
        // posted is not doubled.
        if(m_running && m_suspended){
            m_suspended=false;
            m_game.p_OnResume();
            m_handler.post(m_tick);
        }
    }
    void p_Resize(int t_width,int t_height){
        // A zero size keeps the previous one, since Bitmap.createBitmap rejects a zero width or
        // height.
        if(t_width>0 && t_height>0){
            bb_graphics.g_width=t_width;
            bb_graphics.g_height=t_height;
        }
    }
    /**
     * One update, then its render. An error with no message ends the program; one with a message
     * stops the game with it.
     */
    void p_Tick(){
        try{
            bb_input.g_BeginUpdate();
            m_game.p_OnUpdate();
            // Each render draws a new frame, which the view then shows.
            Bitmap t_frame=Bitmap.createBitmap(bb_graphics.g_width,bb_graphics.g_height,Bitmap.Config.ARGB_8888);
            bb_graphics.g_canvas=new Canvas(t_frame);
            m_game.p_OnRender();
            // Assigned only after OnRender returns, so an error thrown while rendering leaves the
            // previous frame on screen.
            m_frame=t_frame;
        }catch(bb_std_lang.GameError t_error){
            m_running=false;
            m_error=t_error.getMessage();
            // Both branches return before postDelayed, so no further tick is scheduled. An empty
            // message closes the Activity, and any other message is printed.
            if(m_error.equals("")){
                finish();
            }else{
                bb_std_lang.print("Error: "+m_error);
            }
            return;
        }
        m_view.invalidate();
        // Integer division: at a rate of 60 the delay is 1000/60 = 16 ms. The rate is read on
        // every tick, so a change applies to the next delay.
        m_handler.postDelayed(m_tick,1000/bb_app.g_updateRate);
    }
    /**
     * Monkey's key code and joystick button (each -1 for none) for an Android key, null for a key
     * the game doesn't read.
     */
    static int[] p_Codes(int t_code,boolean t_pad){
        // Letter keycodes are contiguous, so KEYCODE_C gives 65+2 = 67, with no joystick button.
        if(t_code>=KeyEvent.KEYCODE_A && t_code<=KeyEvent.KEYCODE_Z){
            return new int[]{65+t_code-KeyEvent.KEYCODE_A,-1};
        }
        switch(t_code){
        case KeyEvent.KEYCODE_DEL: return new int[]{8,-1};
        case KeyEvent.KEYCODE_ENTER: return new int[]{13,-1};
        case KeyEvent.KEYCODE_SHIFT_LEFT: case KeyEvent.KEYCODE_SHIFT_RIGHT: return new int[]{16,-1};
        case KeyEvent.KEYCODE_CTRL_LEFT: case KeyEvent.KEYCODE_CTRL_RIGHT: return new int[]{17,-1};
        case KeyEvent.KEYCODE_ESCAPE: return new int[]{27,-1};
        case KeyEvent.KEYCODE_SPACE: return new int[]{32,-1};
        // From a pad the d-pad sets keys 264 to 267 plus buttons 8 to 11; from a keyboard it sets
        // 37 to 40 and no button. For example, DPAD_UP from a pad gives {265,9}.
        case KeyEvent.KEYCODE_DPAD_LEFT: return t_pad?new int[]{264,8}:new int[]{37,-1};
        case KeyEvent.KEYCODE_DPAD_UP: return t_pad?new int[]{265,9}:new int[]{38,-1};
        case KeyEvent.KEYCODE_DPAD_RIGHT: return t_pad?new int[]{266,10}:new int[]{39,-1};
        case KeyEvent.KEYCODE_DPAD_DOWN: return t_pad?new int[]{267,11}:new int[]{40,-1};
        case KeyEvent.KEYCODE_FORWARD_DEL: return new int[]{46,-1};
        case KeyEvent.KEYCODE_F10: return new int[]{121,-1};
        case KeyEvent.KEYCODE_BACK: return new int[]{416,-1};
        case KeyEvent.KEYCODE_BUTTON_A: return new int[]{256,0};
        case KeyEvent.KEYCODE_BUTTON_B: return new int[]{257,1};
        case KeyEvent.KEYCODE_BUTTON_X: return new int[]{258,2};
        case KeyEvent.KEYCODE_BUTTON_Y: return new int[]{259,3};
        case KeyEvent.KEYCODE_BUTTON_L1: return new int[]{260,4};
        case KeyEvent.KEYCODE_BUTTON_R1: return new int[]{261,5};
        case KeyEvent.KEYCODE_BUTTON_SELECT: return new int[]{262,6};
        case KeyEvent.KEYCODE_BUTTON_START: return new int[]{263,7};
        case KeyEvent.KEYCODE_MENU: return new int[]{-1,14};
        }
        // Null makes p_Key return false, so the event falls through to the default View handling.
        return null;
    }
    class GameView extends View{
        GameView(Context t_context){
            super(t_context);
        }
        @Override
        protected void onSizeChanged(int t_w,int t_h,int t_oldW,int t_oldH){
            p_Resize(t_w,t_h);
        }
        @Override
        protected void onDraw(Canvas t_canvas){
            if(m_frame!=null){
                t_canvas.drawBitmap(m_frame,0,0,null);
            }
        }
        boolean p_Key(int t_code,KeyEvent t_event,boolean t_down){
            // Every SOURCE_GAMEPAD bit must be set; otherwise the keyboard mapping applies.
            int[] t_codes=p_Codes(t_code,(t_event.getSource()&InputDevice.SOURCE_GAMEPAD)==InputDevice.SOURCE_GAMEPAD);
            if(t_codes==null){
                return false;
            }
            bb_input.g_KeyEvent(t_codes[0],t_codes[1],t_down);
            if(t_down){
                // getUnicodeChar gives 0 for a key with no character.
                bb_input.g_CharEvent(t_event.getUnicodeChar());
            }
            return true;
        }
        @Override
        public boolean onKeyDown(int t_code,KeyEvent t_event){
            // Mapped keys are consumed, BACK included, so the Activity's default back handling
            // never sees them.
            return p_Key(t_code,t_event,true) || super.onKeyDown(t_code,t_event);
        }
        @Override
        public boolean onKeyUp(int t_code,KeyEvent t_event){
            return p_Key(t_code,t_event,false) || super.onKeyUp(t_code,t_event);
        }
        @Override
        public boolean onTouchEvent(MotionEvent t_event){
            int t_action=t_event.getActionMasked();
            for(int t_n=0;t_n<t_event.getPointerCount();t_n++){
                // Each event reports every pointer. A cancel releases all of them, while UP and
                // POINTER_UP release only the pointer at getActionIndex. With two fingers down,
                // lifting the second reports pointer 1 up and pointer 0 still down. The id is
                // passed on, so a finger keeps its slot when others lift.
                boolean t_up=t_action==MotionEvent.ACTION_CANCEL || ((t_action==MotionEvent.ACTION_UP || t_action==MotionEvent.ACTION_POINTER_UP) && t_n==t_event.getActionIndex());
                bb_input.g_TouchEvent(t_event.getPointerId(t_n),!t_up,t_event.getX(t_n),t_event.getY(t_n));
            }
            return true;
        }
        @Override
        public boolean onGenericMotionEvent(MotionEvent t_event){
            // Every generic motion event overwrites both axes, whatever its source.
            bb_input.g_joyX=t_event.getAxisValue(MotionEvent.AXIS_X);
            bb_input.g_joyY=t_event.getAxisValue(MotionEvent.AXIS_Y);
            return true;
        }
    }
}
