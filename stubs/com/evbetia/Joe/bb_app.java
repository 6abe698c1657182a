// Stand-in for the Monkey runtime's app module on Android: update rate, clock, saved state,
// asset text and links. The start (JoeGame) sets g_activity.
package com.evbetia.Joe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class bb_app{
    static Activity g_activity;
    static c_App g_app;
    static int g_updateRate=0;
    public static int g_SetUpdateRate(int t_hertz){
        g_updateRate=t_hertz;
        return 0;
    }
    public static int g_Millisecs(){
        return (int)SystemClock.uptimeMillis();
    }
    public static String g_LoadState(){
        return g_activity.getSharedPreferences("monkey",Context.MODE_PRIVATE).getString("state","");
    }
    public static int g_SaveState(String t_state){
        g_activity.getSharedPreferences("monkey",Context.MODE_PRIVATE).edit().putString("state",t_state).commit();
        return 0;
    }
    /**
     * The whole text of an asset, or "" when it is missing.
     */
    public static String g_LoadString(String t_path){
        try(InputStream t_in=g_activity.getAssets().open(t_path)){
            return g_ReadText(t_in);
        }catch(IOException t_e){
            return "";
        }
    }
    /**
     * The rest of a stream as UTF-8 text.
     */
    static String g_ReadText(InputStream t_in) throws IOException{
        ByteArrayOutputStream t_out=new ByteArrayOutputStream();
        byte[] t_buf=new byte[8192];
        for(int t_n=t_in.read(t_buf);t_n>0;t_n=t_in.read(t_buf)){
            t_out.write(t_buf,0,t_n);
        }
        return t_out.toString("UTF-8");
    }
    public static int g_OpenUrl(String t_url){
        g_activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(t_url)));
        return 0;
    }
}
