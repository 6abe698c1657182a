/*
 * Runs one scripted session. System properties choose the screen size, the device model, the frame
 * count and a timeline of key presses. Each loop pass first applies the presses and releases due
 * at that frame, then runs one update. After the run, the last rendered frame is written as a PNG.
 */
package com.evbetia.Joe;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Plays the game under Robolectric: mvn test -Dtest=Play -Dkeys=Z@120,DPAD_DOWN@300-310 [-Dframes=N]
 * [-Dmodel=OUYA] [-Dsize=1280x720] [-Dout=frame.png]. NAME@F taps an Android key at frame F (up
 * three frames later), NAME@F-G holds it from F to G. The tests drive the game with its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Play extends Driver{
    @Test
    public void play() throws Exception{
        String t_size=System.getProperty("size","");
        if(!t_size.isEmpty()){
            String[] t_wh=t_size.split("x");
            // Set before p_Launch so the Activity starts with this configuration. At mdpi one dp
            // is one pixel, so 1280x720 becomes w1280dp-h720dp-land-mdpi.
            RuntimeEnvironment.setQualifiers("w"+t_wh[0]+"dp-h"+t_wh[1]+"dp-land-mdpi");
        }
        if(!System.getProperty("model","").isEmpty()){
            ShadowBuild.setModel(System.getProperty("model"));
        }
        p_Launch();
        String[] t_keys=System.getProperty("keys","").isEmpty()?new String[0]:System.getProperty("keys").split(",");
        int t_frames=Integer.parseInt(System.getProperty("frames","600"));
        // Ends early once the game finishes the Activity or stops on an error.
        for(int t_frame=0;t_frame<t_frames && !m_activity.isFinishing() && m_activity.m_running;t_frame++){
            for(String t_key:t_keys){
                String[] t_at=t_key.split("@");
                String[] t_span=t_at[1].split("-");
                int t_from=Integer.parseInt(t_span[0]);
                // Without an end frame the key is released three frames later: Z@120 goes down
                // before frame 120 and up before frame 123.
                int t_to=t_span.length>1?Integer.parseInt(t_span[1]):t_from+3;
                if(t_frame==t_from){
                    p_Key(t_at[0],true);
                }
                if(t_frame==t_to){
                    p_Key(t_at[0],false);
                }
            }
            p_Frames(1);
        }
        System.out.println("Game mode "+p_Game().m_gameMode+(m_activity.isFinishing()?", finished":""));
        File t_out=new File(System.getProperty("out","target/frame.png")).getAbsoluteFile();
        try(FileOutputStream t_file=new FileOutputStream(t_out)){
            m_activity.m_frame.compress(Bitmap.CompressFormat.PNG,100,t_file);
        }
        System.out.println("Last frame: "+t_out);
    }
}
