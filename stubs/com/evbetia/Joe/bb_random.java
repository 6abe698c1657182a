// Stand-in for the Monkey runtime's random module: a linear congruential generator of its own,
// stepped from g_Seed.
package com.evbetia.Joe;

class bb_random{
    static int g_Seed=1;
    /**
     * A float in [t_min,t_max).
     */
    public static float g_Rnd2(float t_min,float t_max){
        g_Seed=g_Seed*1103515245+12345;
        float t_unit=(float)((g_Seed>>>8)&0xffffff)/16777216.0f;
        return t_min+t_unit*(t_max-t_min);
    }
}
