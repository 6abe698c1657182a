// Stand-in for the Monkey runtime's async event module: callbacks queued by the store stand-in are
// delivered on the game thread when the game asks.
package com.evbetia.Joe;

import java.util.ArrayList;

class bb_asyncevent{
    static ArrayList<Runnable> g_queue=new ArrayList<Runnable>();
    public static int g_UpdateAsyncEvents(){
        ArrayList<Runnable> t_events=new ArrayList<Runnable>(g_queue);
        g_queue.clear();
        for(Runnable t_event:t_events){
            t_event.run();
        }
        return 0;
    }
}
