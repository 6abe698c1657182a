// Stand-in for the JM music player, which c_MyApp reaches only when bb_.g_HasMusic is 1 (it is 0:
// music plays through bb_audio). It keeps its settings and plays nothing.
package com.evbetia.Joe;

class c_JMPlayer{
    int[] m_settings=new int[5];
    public final c_JMPlayer m_JMPlayer_new(){
        return this;
    }
    public final int p_JM_Init(int t_a,int t_b,int t_c,int t_d,int t_e){
        m_settings=new int[]{t_a,t_b,t_c,t_d,t_e};
        return 0;
    }
    public final int p_JM_Alive_R(){
        return 0;
    }
}
