// Stand-in for the Monkey runtime's Sound: the asset it was loaded from.
package com.evbetia.Joe;

class c_Sound{
    String m_path="";
}
