// Stand-in for the Monkey runtime's math module.
package com.evbetia.Joe;

class bb_math{
    public static float g_Abs2(float t_x){
        return Math.abs(t_x);
    }
}
