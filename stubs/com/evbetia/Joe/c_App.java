// Stand-in for the Monkey runtime's App base class: the game overrides its hooks and the start
// (JoeGame) drives the registered app.
package com.evbetia.Joe;

class c_App{
    public final c_App m_App_new(){
        bb_app.g_app=this;
        return this;
    }
    public int p_OnCreate(){
        return 0;
    }
    public int p_OnUpdate(){
        return 0;
    }
    public int p_OnRender(){
        return 0;
    }
    public int p_OnSuspend(){
        return 0;
    }
    public int p_OnResume(){
        return 0;
    }
}
