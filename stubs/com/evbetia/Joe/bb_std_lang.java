// Stand-in for the Monkey runtime's language module: printing, string splitting and runtime
// errors, which the start (JoeGame) catches.
package com.evbetia.Joe;

import android.util.Log;
import java.util.regex.Pattern;

class bb_std_lang{
    static final double D2R=Math.PI/180.0;
    /**
     * Thrown by error(). An empty message asks the start to end the program.
     */
    static final class GameError extends RuntimeException{
        GameError(String t_message){
            super(t_message);
        }
    }
    public static void print(String t_text){
        Log.i("Joe",t_text);
        System.out.println(t_text);
    }
    public static void debugLog(String t_text){
        Log.d("Joe",t_text);
        System.out.println(t_text);
    }
    /**
     * Splits on a literal separator, keeping empty parts.
     */
    public static String[] split(String t_text,String t_separator){
        return t_text.split(Pattern.quote(t_separator),-1);
    }
    public static void error(String t_message){
        throw new GameError(t_message);
    }
}
