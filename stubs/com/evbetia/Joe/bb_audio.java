// Stand-in for the audio device: it keeps the channel and music state, times music tracks by
// their length and prints what plays.
package com.evbetia.Joe;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class bb_audio{
    static c_Sound[] g_channelSound=new c_Sound[33];
    static float[] g_channelVolume=new float[33];
    static String g_music="";
    static int g_musicState=0;
    static int g_musicEnd=0;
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
        g_musicEnd=(t_flags&1)!=0?Integer.MAX_VALUE:bb_app.g_Millisecs()+g_OggLength(t_path);
        bb_std_lang.print("PlayMusic "+t_path);
        return 0;
    }
    /**
     * 1 while music plays: a track plays for its length, on for ever when it loops.
     */
    public static int g_MusicState(){
        if(g_musicState==1 && bb_app.g_Millisecs()>=g_musicEnd){
            g_musicState=0;
        }
        return g_musicState;
    }
    /**
     * The length in ms of an Ogg Vorbis asset: the granule position of its last page over the
     * sample rate in its identification header; 0 when it can't be read.
     */
    static int g_OggLength(String t_path){
        try(InputStream t_in=bb_app.g_activity.getAssets().open(t_path)){
            ByteBuffer t_ogg=ByteBuffer.wrap(t_in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            int t_rate=t_ogg.getInt(27+(t_ogg.get(26)&255)+12);
            long t_granule=0;
            for(int t_page=0;t_page+27<=t_ogg.limit();){
                t_granule=t_ogg.getLong(t_page+6);
                int t_segments=t_ogg.get(t_page+26)&255;
                int t_next=t_page+27+t_segments;
                for(int t_n=0;t_n<t_segments;t_n++){
                    t_next+=t_ogg.get(t_page+27+t_n)&255;
                }
                t_page=t_next;
            }
            return (int)(t_granule*1000/t_rate);
        }catch(IOException t_e){
            return 0;
        }
    }
    public static int g_SetMusicVolume(float t_volume){
        g_musicVolume=t_volume;
        return 0;
    }
}
