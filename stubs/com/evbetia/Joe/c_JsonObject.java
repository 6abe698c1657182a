// Stand-in for the JSON module's object, on Android's org.json.
package com.evbetia.Joe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an org.json JSONObject: reads fall back to the given default through its opt methods, and
 * a JSONException while writing is rethrown as IllegalArgumentException.
 */
class c_JsonObject{
    JSONObject m_json=new JSONObject();
    public final c_JsonObject m_JsonObject_new(){
        return this;
    }
    /**
     * Text that doesn't parse gives an empty object.
     */
    public final c_JsonObject m_JsonObject_new3(String t_json){
        try{
            m_json=new JSONObject(t_json);
        }catch(JSONException t_e){
            m_json=new JSONObject();
        }
        return this;
    }
    public final int p_GetInt(String t_key,int t_default){
        return m_json.optInt(t_key,t_default);
    }
    /**
     * 1 for true, 0 for false.
     */
    public final int p_GetBool(String t_key,boolean t_default){
        return m_json.optBoolean(t_key,t_default)?1:0;
    }
    public final void p_SetInt(String t_key,int t_value){
        try{
            m_json.put(t_key,t_value);
        }catch(JSONException t_e){
            throw new IllegalArgumentException(t_e);
        }
    }
    public final void p_SetBool(String t_key,boolean t_value){
        try{
            m_json.put(t_key,t_value);
        }catch(JSONException t_e){
            throw new IllegalArgumentException(t_e);
        }
    }
    public final String p_ToJson(){
        return m_json.toString();
    }
}
