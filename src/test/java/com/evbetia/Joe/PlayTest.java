/*
 * Plays the game through Driver's helpers and checks what it leaves behind: fields of c_MyApp, the
 * sprite records it queues, the saved state and the audio globals. p_Continue writes a save that
 * places the player at a chosen level, world and point. Each p_Tap costs three updates with the
 * key down plus the given number after it, and the frame counts below rely on this. Tests that
 * launch twice destroy the first Activity before the second launch.
 */
package com.evbetia.Joe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest extends Driver{
    @Test
    public void newGameShowsControlsThenTheOpeningThenLevel0AtItsStart(){
        c_MyApp t_game=p_ToMenu();
        p_Tap("Z",2);
        assertEquals(50,t_game.m_gameMode);
        p_Tap("Z",2);
        assertEquals(51,t_game.m_gameMode);
        p_Frames(300);
        assertTrue(t_game.m_frameCount<210);
        assertTrue(p_Screen().contains("Ithinkyou'rereadynowJoe..."));
        // Each line gets a tap of 3+25 = 28 updates, until the mode leaves 51 or 30 taps have
        // passed.
        for(int t_line=0;t_line<30 && t_game.m_gameMode==51;t_line++){
            p_Tap("Z",25);
        }
        p_Frames(2);
        assertEquals(5,t_game.m_gameMode);
        assertEquals(0,t_game.m_currentLevel);
        assertEquals(0,t_game.m_negative);
        assertEquals(40.0f,t_game.m_playerX,0.0f);
        assertEquals(184.0f,t_game.m_playerY,0.0f);
    }
    @Test
    public void continueYesResumesTheSaveAndNoStartsANewGame(){
        c_MyApp t_game=p_Continue(3,1,100,184);
        assertEquals(5,t_game.m_gameMode);
        assertEquals(3,t_game.m_currentLevel);
        assertEquals(1,t_game.m_negative);
        assertEquals(100.0f,t_game.m_playerX,1.5f);
        m_controller.pause().stop().destroy();
        t_game=p_ToMenu();
        p_Tap("Z",2);
        assertTrue(p_Screen().contains("ContinueGame?"));
        // Left moves the answer to the other choice, which leads to mode 50, as a new game does.
        p_Tap("DPAD_LEFT",1);
        p_Tap("Z",2);
        assertEquals(50,t_game.m_gameMode);
    }
    @Test
    public void walkJumpOnlyFromTheGroundLandAndWalls(){
        c_MyApp t_game=p_Continue(0,0,100,184);
        p_Hold("DPAD_RIGHT",20);
        // 20 updates moved the player 30 px, so a walk covers 1.5 px per update; the tolerance
        // allows one step.
        assertEquals(130.0f,t_game.m_playerX,1.5f);
        p_Hold("DPAD_LEFT",20);
        assertEquals(100.0f,t_game.m_playerX,1.5f);
        p_Tap("Z",5);
        assertTrue(t_game.m_playerY<184.0f);
        float t_drop=t_game.m_playerDrop;
        // A second press while airborne must not start a new jump: the fall speed keeps rising.
        p_Tap("Z",0);
        assertTrue(t_game.m_playerDrop>t_drop);
        p_Frames(60);
        assertEquals(184.0f,t_game.m_playerY,0.0f);
        assertEquals(0.0f,t_game.m_playerDrop,0.0f);
        p_Hold("DPAD_LEFT",100);
        assertEquals(0,t_game.m_currentLevel);
        // At 1.5 px, 100 updates would carry the player 150 px left of x 100. Instead a wall stops
        // them at about 16+9 = 25 while still on level 0.
        assertTrue(t_game.m_playerX>=16.0f+9.0f-1.5f);
    }
    @Test
    public void aTrackPlaysForItsLengthThenPlayMovesOnToAnother(){
        p_Continue(1,0,100,184);
        bb_audio.g_music="";
        // Waits up to 40 updates for a track to start. No new track may then start in the next 30
        // updates, and one must start within 3 more.
        for(int t_n=0;t_n<40 && bb_audio.g_music.isEmpty();t_n++){
            p_Frames(1);
        }
        bb_audio.g_music="";
        p_Frames(30);
        assertEquals("",bb_audio.g_music);
        p_Frames(3);
        assertTrue(bb_audio.g_music.startsWith("ogg/"));
    }
    @Test
    public void enemiesPaceTheirLedges(){
        c_MyApp t_game=p_Continue(2,0,40,184);
        float t_min=999.0f,t_max=0.0f;
        for(int t_n=0;t_n<300;t_n++){
            p_Frames(1);
            t_min=Math.min(t_min,t_game.m_enemyX[0]);
            t_max=Math.max(t_max,t_game.m_enemyX[0]);
        }
        assertEquals(136.0f,t_game.m_enemyY[0],0.0f);
        // Enemy 0 stays on 16-px tiles 8 to 15: its least x lies in [128,176) and its greatest in
        // (192,240].
        assertTrue(t_min+" "+t_max,t_min>=8*16 && t_min<11*16 && t_max>12*16 && t_max<=15*16);
        assertEquals(5,t_game.m_playerLives);
    }
    @Test
    public void dripsFormFallSplashAndReturn(){
        c_MyApp t_game=p_Continue(5,0,40,184);
        assertEquals(1,t_game.m_numDrips);
        boolean t_fell=false,t_splashed=false,t_returned=false;
        for(int t_n=0;t_n<200;t_n++){
            p_Frames(1);
            // Frame 8 below the start counts as a fall; frame 10 or more at y 180 or lower counts
            // as a splash; frame 0 back at the start after a splash counts as a return.
            t_fell|=t_game.m_dripY[0]>t_game.m_dripSY[0] && t_game.m_dripFrame[0]==8;
            t_splashed|=t_game.m_dripFrame[0]>=10 && t_game.m_dripY[0]>=180.0f;
            t_returned|=t_splashed && t_game.m_dripFrame[0]==0 && t_game.m_dripY[0]==t_game.m_dripSY[0];
        }
        assertTrue(t_fell && t_splashed && t_returned);
    }
    @Test
    public void waterAndFireLoopTheirSounds(){
        c_MyApp t_game=p_Continue(8,0,40,184);
        assertEquals("sfx/005.wav",bb_audio.g_channelSound[t_game.m_channels[t_game.m_loopChannel]].m_path);
        p_Hold("DPAD_RIGHT",1);
        m_controller.pause().stop().destroy();
        t_game=p_Continue(9,0,40,184);
        assertEquals("sfx/002.wav",bb_audio.g_channelSound[t_game.m_channels[t_game.m_loopChannel]].m_path);
    }
    @Test
    public void edgesLoadTheNeighbourSetTheEntryAndSave(){
        c_MyApp t_game=p_Continue(0,0,340,184);
        // From x 340, 40 updates at 1.5 px pass x 383, which enters level 1 at entry x 1. Save
        // slot 31 records the new level.
        p_Hold("DPAD_RIGHT",40);
        assertEquals(1,t_game.m_currentLevel);
        assertEquals("1",p_State().split("\\|")[31]);
        assertEquals(1,t_game.m_entryX);
        p_Hold("DPAD_LEFT",20);
        assertEquals(0,t_game.m_currentLevel);
        assertEquals(382,t_game.m_entryX);
        m_controller.pause().stop().destroy();
        t_game=p_Continue(6,0,272,184);
        // At x 272 on level 6 the player falls into level 7 and enters at y 24. A jump there goes
        // back up to level 6 with entry y 198.
        p_Frames(30);
        assertEquals(7,t_game.m_currentLevel);
        assertEquals("7",p_State().split("\\|")[31]);
        assertEquals(24.0f,t_game.m_playerY,0.0f);
        p_Tap("Z",5);
        assertEquals(6,t_game.m_currentLevel);
        assertEquals(198,t_game.m_entryY);
    }
    @Test
    public void stepsLeadFromLevel7sFloorUpToTheLedgeAndBackIntoLevel6(){
        c_MyApp t_game=p_Continue(8,0,20,184);
        // 280 updates left from level 8 cross into level 7, ending at x 23.5 against the wall.
        p_Hold("DPAD_LEFT",280);
        assertEquals(7,t_game.m_currentLevel);
        assertEquals(23.5f,t_game.m_playerX,0.0f);
        // Walk, jump, wait, then steer right onto the next step: rows 10, 7 and 5, then the ledge.
        int[][] t_steps={{0,0,152},{30,14,104},{22,10,72},{12,15,24}};
        // Each row gives the updates of walking right, the updates the jump is held before
        // steering right, and the y to land on.
        for(int[] t_step:t_steps){
            p_Hold("DPAD_RIGHT",t_step[0]);
            p_Key("Z",true);
            p_Frames(t_step[1]);
            p_Hold("DPAD_RIGHT",20);
            p_Key("Z",false);
            p_Frames(30);
            assertEquals(t_step[2],t_game.m_playerY,0.0f);
        }
        p_Hold("DPAD_RIGHT",21);
        // From the ledge, a jump leaves level 7 for level 6, and the save records it.
        p_Tap("Z",5);
        assertEquals(6,t_game.m_currentLevel);
        assertEquals("6",p_State().split("\\|")[31]);
    }
    @Test
    public void aCaptionBreaksItsLineAtBackslashN(){
        c_MyApp t_game=p_Continue(0,0,40,184);
        // The Java literal holds a backslash followed by n, the pair that the caption breaks on.
        t_game.m_caption="Find\\nJoe";
        p_Frames(1);
        float[] t_f=null,t_j=null;
        // Sprite records take 15 floats: slot 0 holds the image, slots 1 and 2 the position, and
        // slot 6 the frame. A font frame is its character minus 32.
        for(int t_n=0;t_n<t_game.m_spriteIndex;t_n+=15){
            if(t_game.m_sprites[t_n]==t_game.m_font && t_game.m_sprites[t_n+6]=='F'-32){
                t_f=new float[]{t_game.m_sprites[t_n+1],t_game.m_sprites[t_n+2]};
            }
            if(t_game.m_sprites[t_n]==t_game.m_font && t_game.m_sprites[t_n+6]=='J'-32){
                t_j=new float[]{t_game.m_sprites[t_n+1],t_game.m_sprites[t_n+2]};
            }
        }
        assertEquals(t_f[0]-10.0f,t_j[0],0.01f);
        assertEquals(t_f[1]+16.0f,t_j[1],0.01f);
    }
    @Test
    public void itemsCollectOncePerWorldInventoryCountsAndMapFreezesPlay(){
        c_MyApp t_game=p_Continue(1,0,150,184);
        p_Hold("DPAD_RIGHT",30);
        p_Frames(60);
        assertEquals(1,t_game.m_itemCollected[1]);
        // A raises the inventory count to 20 and shows 1 of 28 items; a second A turns the count
        // to -20.
        p_Tap("A",20);
        assertEquals(20,t_game.m_inventoryCount);
        assertTrue(p_Screen().contains("1/28"));
        p_Tap("A",20);
        assertEquals(-20,t_game.m_inventoryCount);
        p_Tap("X",1);
        assertEquals(1,t_game.m_needMap);
        float t_x=t_game.m_playerX;
        p_Hold("DPAD_RIGHT",10);
        // While the map is open, holding right leaves x unchanged.
        assertEquals(t_x,t_game.m_playerX,0.0f);
        boolean t_visited=false,t_current=false;
        for(int t_n=0;t_n<t_game.m_spriteIndex;t_n+=15){
            if(t_game.m_sprites[t_n]==41){
                // Map sprites use image 41: frame 0 with slot 10 at 64 marks a visited level, and
                // frame 1 with slot 10 at 255 marks the current one.
                t_visited|=t_game.m_sprites[t_n+6]==0 && t_game.m_sprites[t_n+10]==64.0f;
                t_current|=t_game.m_sprites[t_n+6]==1 && t_game.m_sprites[t_n+10]==255.0f;
            }
        }
        assertTrue(t_visited && t_current);
        p_Tap("X",1);
        p_Hold("DPAD_LEFT",60);
        p_Hold("DPAD_RIGHT",60);
        assertEquals(1,t_game.m_itemCollected[1]);
        assertEquals(0,t_game.m_itemCollected[16]);
    }
    @Test
    public void theHatFlipsTheWorldOnADoorAndSaves(){
        c_MyApp t_game=p_Continue(0,0,168,184);
        p_Tap("S",2);
        assertEquals(0,t_game.m_negative);
        m_controller.pause().stop().destroy();
        // Only with slot 14 in the save does S flip this door to world 1. The level stays the
        // same, and save slot 32 records the new world.
        t_game=p_Continue(0,0,168,184,14);
        p_Tap("S",2);
        assertEquals(1,t_game.m_negative);
        assertEquals(0,t_game.m_currentLevel);
        assertEquals("1",p_State().split("\\|")[32]);
    }
    /**
     * Waits, or walks right, from the entry point until a life is lost.
     */
    void p_Die(c_MyApp t_game,boolean t_walk){
        int t_lives=t_game.m_playerLives;
        // Capped at 300 updates. When walking, each step is one update with right held.
        for(int t_n=0;t_n<300 && t_game.m_playerLives==t_lives;t_n++){
            if(t_walk){
                p_Hold("DPAD_RIGHT",1);
            }else{
                p_Frames(1);
            }
        }
        assertEquals(t_lives-1,t_game.m_playerLives);
    }
    @Test
    public void enemiesDripsWaterAndFireCostALifeAndRespawnAtTheEntry(){
        // Each row holds the level, entry x, entry y, and 1 to walk right into the hazard or 0 to
        // wait for it.
        for(int[] t_place:new int[][]{{2,140,136,0},{5,264,184,0},{8,200,184,1},{9,200,184,1}}){
            c_MyApp t_game=p_Continue(t_place[0],0,t_place[1],t_place[2]);
            p_Die(t_game,t_place[3]==1);
            assertEquals(1,t_game.m_death);
            p_Frames(100);
            assertTrue(p_Screen(),p_Screen().matches(".*(OhNo!|TheWren|Butmygame|Youshouldn't|Thehoody|32,000).*"));
            assertEquals((float)t_place[1],t_game.m_playerX,0.0f);
            assertEquals((float)t_place[2],t_game.m_playerY,0.0f);
            while(t_game.m_frameCount<192){
                p_Frames(1);
            }
            float t_cover=0.0f;
            for(int t_n=0;t_n<t_game.m_spriteIndex;t_n+=15){
                // Finds the record with image value -3717 and slot 10 at 0, and reads slot 7,
                // which must be 0.53.
                if(t_game.m_sprites[t_n]==-3717.0f && t_game.m_sprites[t_n+10]==0.0f){
                    t_cover=t_game.m_sprites[t_n+7];
                }
            }
            assertEquals(0.53f,t_cover,0.01f);
            m_controller.pause().stop().destroy();
        }
    }
    @Test
    public void theSixthDeathIsGameOverAndReturnsToTheSplash(){
        c_MyApp t_game=p_Continue(8,0,200,184);
        for(int t_n=0;t_n<5;t_n++){
            p_Die(t_game,true);
            p_Frames(200);
        }
        p_Die(t_game,true);
        p_Frames(20);
        // The sixth loss shows Game Over in mode 67. After 200 more updates the game is back at
        // the splash, mode -1.
        assertEquals(67,t_game.m_gameMode);
        assertTrue(p_Screen().contains("GameOver"));
        p_Frames(200);
        assertEquals(-1,t_game.m_gameMode);
        // Repeats the taps of p_ToMenu and p_Continue, so play resumes from the save with the
        // death count at 0.
        p_Tap("Z",2);
        p_Tap("Z",101);
        p_Tap("Z",2);
        p_Tap("Z",3);
        assertEquals(5,t_game.m_gameMode);
        assertEquals(0,t_game.m_death);
    }
    @Test
    public void level54WantsAll28ItemsThenPlaysTheEndingSavesAndShowsCredits(){
        c_MyApp t_game=p_Continue(54,0,200,184);
        assertTrue(p_Screen().contains("Comebackwithall28items!"));
        m_controller.pause().stop().destroy();
        int[] t_items=new int[28];
        for(int t_n=1;t_n<29;t_n++){
            t_items[t_n-1]=t_n;
        }
        t_game=p_Continue(54,0,120,184,t_items);
        // With all 28 slots set, walking left from x 120 starts the ending: mode 51, scene 1.
        p_Hold("DPAD_LEFT",40);
        p_Frames(3);
        assertEquals(51,t_game.m_gameMode);
        assertEquals(1,bb_.g_scene);
        p_Frames(210);
        for(int t_line=0;t_line<30 && t_game.m_gameMode==51;t_line++){
            p_Tap("Z",25);
        }
        // After the ending the credits show (mode 32), and save slot 0 becomes 1.
        assertEquals(32,t_game.m_gameMode);
        assertEquals("1",p_State().split("\\|")[0]);
    }
    @Test
    public void menuButtonPausesNoResumesYesOrATouchAnswers(){
        c_MyApp t_game=p_Continue(1,0,100,184);
        p_Tap("MENU",2);
        assertTrue(p_Screen().contains("ExitGame?"));
        // Confirming the first answer returns to play, which then walks at the usual 1.5 px per
        // update.
        p_Tap("Z",2);
        assertEquals(5,t_game.m_gameMode);
        p_Hold("DPAD_RIGHT",10);
        assertEquals(115.0f,t_game.m_playerX,1.5f);
        p_Tap("MENU",2);
        // Each touch is held for one update. A touch at (142,138) keeps play going, and one at
        // (242,138) leaves for the title menu, mode 1.
        p_Touch(142,138,true);
        p_Frames(1);
        p_Touch(142,138,false);
        assertEquals(5,t_game.m_gameMode);
        p_Frames(2);
        p_Tap("MENU",2);
        p_Touch(242,138,true);
        p_Frames(1);
        p_Touch(242,138,false);
        assertEquals(1,t_game.m_gameMode);
    }
    @Test
    public void aMissingLevelStopsTheGameWithItsMessage(){
        p_Continue(99,0,100,184);
        assertFalse(m_activity.m_running);
        assertFalse(m_activity.isFinishing());
        // No levels/99.tmx exists, so the error's message stops the game while the Activity stays
        // open.
        assertEquals("doh! can't read xml!levels/99.tmx",m_activity.m_error);
    }
}
