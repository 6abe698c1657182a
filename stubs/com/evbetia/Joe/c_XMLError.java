// Stand-in for the XML module's parse error: what went wrong and where.
package com.evbetia.Joe;

class c_XMLError{
    String m_message="";
    public final String p_ToString(){
        return m_message;
    }
}
