// Stand-in for the audio device: it keeps the channel and music state and prints what plays.
package com.evbetia.Joe;

import java.io.IOException;

class bb_audio{
    static c_Sound[] g_channelSound=new c_Sound[33];
    static float[] g_channelVolume=new float[33];
    static String g_music="";
    static int g_musicState=0;
    static float g_musicVolume=1.0f;
    /**
     * Null when the asset is missing.
     */
    public static c_Sound g_LoadSound(String t_path){
        try{
            bb_app.g_activity.getAssets().open(t_path).close();
        }catch(IOException t_e){
            return null;
        }
        c_Sound t_sound=new c_Sound();
        t_sound.m_path=t_path;
        return t_sound;
    }
    public static int g_PlaySound(c_Sound t_sound,int t_channel,int t_flags){
        if(t_sound!=null){
            g_channelSound[t_channel]=t_sound;
            bb_std_lang.print("PlaySound "+t_sound.m_path+" channel "+t_channel+((t_flags&1)!=0?" looping":""));
        }
        return 0;
    }
    public static int g_StopChannel(int t_channel){
        g_channelSound[t_channel]=null;
        return 0;
    }
    public static int g_SetChannelRate(int t_channel,float t_rate){
        return 0;
    }
    public static int g_SetChannelVolume(int t_channel,float t_volume){
        g_channelVolume[t_channel]=t_volume;
        return 0;
    }
    public static int g_SetChannelPan(int t_channel,float t_pan){
        return 0;
    }
    public static int g_PlayMusic(String t_path,int t_flags){
        g_music=t_path;
        g_musicState=1;
        bb_std_lang.print("PlayMusic "+t_path);
        return 0;
    }
    /**
     * 1 while music plays.
     */
    public static int g_MusicState(){
        return g_musicState;
    }
    public static int g_SetMusicVolume(float t_volume){
        g_musicVolume=t_volume;
        return 0;
    }
}
