// Stand-in for the store module's product, as the billing stand-in (c_MonkeyStore) lists it.
package com.evbetia.Joe;

class c_Product{
    String m_identifier="";
    int m_type=0;
    public final String p_Identifier(){
        return m_identifier;
    }
    /**
     * The stand-in has no catalogue: the title is the identifier.
     */
    public final String p_Title(){
        return m_identifier;
    }
    /**
     * 1 consumable, 2 non-consumable.
     */
    public final int p_Type(){
        return m_type;
    }
}
