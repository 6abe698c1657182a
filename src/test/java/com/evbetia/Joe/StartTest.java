/*
 * Checks the start of the game: loading, splash and intro, the title menu and its entries, the
 * options and their save, quitting, suspend and resume, and the debug key. Each test launches
 * through Driver, which resets the globals these tests assert on.
 */
package com.evbetia.Joe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends Driver{
    @Test
    public void launchLoadsThenSplashWaitsThenIntroThenMenu(){
        p_Launch();
        p_Frames(100);
        c_MyApp t_game=p_Game();
        for(int t_slot:new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,20,21,22,23,24,30,31,32,40,41,42,43,44,45,90}){
            assertNotNull("image "+t_slot,t_game.m_images[t_slot]);
        }
        for(int t_n=1;t_n<=7;t_n++){
            assertNotNull("sound "+t_n,t_game.m_sfx[t_n]);
        }
        // After 100 updates the splash (mode -1) is still waiting with its frame count at 0.
        assertEquals(-1,t_game.m_gameMode);
        assertEquals(0,t_game.m_frameCount);
        p_Tap("BUTTON_A",200);
        assertEquals(-1,t_game.m_gameMode);
        // A gamepad A starts the intro. 200 updates later the mode is still -1, but the player has
        // passed the screen centre by more than 29.
        assertTrue(t_game.m_playerX>bb_.g_jscrw/2.0f+29.0f);
        p_Frames(330);
        assertEquals(1,t_game.m_gameMode);
        p_Frames(101);
        assertTrue(p_Screen(),p_Screen().startsWith(">Play<OptionsCreditsAbout@FollowExit"));
    }
    @Test
    public void titleMenuClampsAndConfirmOpensTheEntry(){
        c_MyApp t_game=p_ToMenu();
        // Nine presses each way stop at items 6 and 0.
        for(int t_n=0;t_n<9;t_n++){
            p_Tap("DPAD_DOWN",1);
        }
        assertEquals(6,t_game.m_titleMenuItem);
        for(int t_n=0;t_n<9;t_n++){
            p_Tap("DPAD_UP",1);
        }
        assertEquals(0,t_game.m_titleMenuItem);
        p_Choose(2);
        assertEquals(32,t_game.m_gameMode);
    }
    @Test
    public void creditsAndAboutShowTheirTextAndReturn(){
        c_MyApp t_game=p_ToMenu();
        p_Choose(2);
        assertTrue(p_Screen().contains("Thefollowingpeoplehelpedmake'Joe'possible."));
        p_Tap("Z",2);
        assertEquals(1,t_game.m_gameMode);
        // Waits 101 updates on the menu before choosing, as p_ToMenu does.
        p_Frames(101);
        p_Choose(1);
        assertEquals(33,t_game.m_gameMode);
        assertTrue(p_Screen().contains("'Joe'isbasedonasmallgamebyWren"));
        p_Tap("Z",2);
        assertEquals(1,t_game.m_gameMode);
    }
    @Test
    public void followOpensItsLinkAndReturns(){
        c_MyApp t_game=p_ToMenu();
        p_Choose(4);
        Intent t_intent=shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW,t_intent.getAction());
        assertEquals("https://pine-needle.example/",t_intent.getDataString());
        assertEquals(1,t_game.m_gameMode);
    }
    @Test
    public void optionsEditClampRestoreSaveAndLoadBack(){
        c_MyApp t_game=p_ToMenu();
        p_Choose(1);
        assertEquals(40,t_game.m_gameMode);
        p_Tap("Z",1);
        p_Hold("DPAD_RIGHT",10);
        p_Hold("DPAD_DOWN",5);
        p_Tap("Z",1);
        // 10 held updates add 200 to overscan x and 5 add 100 to overscan y, so each update moves
        // 20 hundredths of a pixel.
        assertEquals(200,bb_.g_overscanX);
        assertEquals(100,bb_.g_overscanY);
        p_Tap("DPAD_DOWN",1);
        p_Tap("Z",1);
        p_Tap("DPAD_RIGHT",1);
        assertEquals(10.0f,t_game.m_sfxVolume,0.0f);
        p_Tap("DPAD_LEFT",1);
        p_Tap("DPAD_LEFT",1);
        p_Tap("Z",1);
        p_Tap("DPAD_DOWN",1);
        p_Tap("Z",1);
        for(int t_n=0;t_n<12;t_n++){
            p_Tap("DPAD_LEFT",1);
        }
        p_Tap("Z",1);
        // The effects volume tops out at 10, and two lefts bring it to 8. Twelve lefts take the
        // music volume down to 0.
        assertEquals(8.0f,t_game.m_sfxVolume,0.0f);
        assertEquals(0.0f,t_game.m_bgmVolume,0.0f);
        p_Tap("DPAD_DOWN",1);
        p_Tap("Z",1);
        // Three entries down puts overscan and both volumes back to their defaults.
        assertEquals(0,bb_.g_overscanX);
        assertEquals(10.0f,t_game.m_sfxVolume,0.0f);
        assertEquals(10.0f,t_game.m_bgmVolume,0.0f);
        p_Tap("DPAD_UP",1);
        p_Tap("DPAD_UP",1);
        p_Tap("Z",1);
        p_Tap("DPAD_LEFT",1);
        p_Tap("Z",1);
        p_Tap("DPAD_UP",1);
        p_Tap("Z",1);
        p_Hold("DPAD_RIGHT",10);
        p_Tap("Z",1);
        for(int t_n=0;t_n<4;t_n++){
            p_Tap("DPAD_DOWN",1);
        }
        p_Tap("Z",3);
        assertEquals(-1,t_game.m_gameMode);
        String[] t_saved=p_State().split("\\|");
        // The last entry saves and returns to the splash. State slot 37 holds overscan x and slot
        // 40 the effects volume, and a new launch reads both back.
        assertEquals("200",t_saved[37]);
        assertEquals("9",t_saved[40]);
        m_controller.pause().stop().destroy();
        t_game=p_ToMenu();
        assertEquals(200,bb_.g_overscanX);
        assertEquals(9.0f,t_game.m_sfxVolume,0.0f);
    }
    @Test
    public void quitAsksThenNoReturnsAndYesOrExitFinishes(){
        c_MyApp t_game=p_ToMenu();
        p_Tap("ESCAPE",1);
        assertTrue(p_Screen().contains("QuitGame?"));
        p_Tap("Z",2);
        assertFalse(t_game.m_showDialog);
        assertEquals(1,t_game.m_gameMode);
        p_Tap("BACK",1);
        // Back reopens the dialog; right and then confirm finish the Activity, as the Exit entry
        // does.
        assertTrue(t_game.m_showDialog);
        p_Tap("DPAD_RIGHT",1);
        p_Tap("Z",2);
        assertTrue(m_activity.isFinishing());
        p_ToMenu();
        p_Choose(5);
        assertTrue(m_activity.isFinishing());
    }
    @Test
    public void suspendSavesAndResumeRunsAtTheNormalRate(){
        c_MyApp t_game=p_ToMenu();
        assertEquals("",p_State());
        m_controller.pause();
        assertTrue(p_State().contains("|"));
        int t_frame=t_game.m_frameCount;
        p_Frames(10);
        // No update runs while paused.
        assertEquals(t_frame,t_game.m_frameCount);
        m_controller.resume();
        p_Frames(60);
        assertEquals(60,bb_app.g_updateRate);
        // Resume posts a tick at once, and each tick then waits 16 ms. Across 60 × 16 = 960 ms,
        // updates run at 0, 16, … 960 ms, which makes 61.
        assertEquals(t_frame+61,t_game.m_frameCount);
    }
    @Test
    public void f10TogglesDebugModeWhichLogsEachSave(){
        p_ToMenu();
        p_Tap("F10",1);
        assertEquals(1,bb_.g_DebugMode);
        m_controller.pause();
        boolean t_logged=false;
        for(ShadowLog.LogItem t_item:ShadowLog.getLogsForTag("Joe")){
            // While debug mode is on, each save is logged at debug level under the tag Joe, with
            // the state as the message.
            t_logged|=t_item.type==android.util.Log.DEBUG && t_item.msg.equals(p_State());
        }
        assertTrue(t_logged);
        m_controller.resume();
        p_Tap("F10",1);
        assertEquals(0,bb_.g_DebugMode);
    }
}
