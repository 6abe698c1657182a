// Stand-in for the XML module's element node: name, attributes, text content and children. A
// lookup that finds nothing returns a node with m_valid false, whose lookups find nothing too.
package com.evbetia.Joe;

import java.util.ArrayList;
import java.util.HashMap;

class c_XMLNode{
    boolean m_valid=false;
    String m_name="";
    String m_value="";
    HashMap<String,String> m_attributes=new HashMap<String,String>();
    ArrayList<c_XMLNode> m_children=new ArrayList<c_XMLNode>();
    c_XMLNode m_parent;
    /**
     * The attribute's value, "" when absent.
     */
    public final String p_GetAttribute(String t_name){
        String t_value=m_attributes.get(t_name);
        return t_value==null?"":t_value;
    }
    /**
     * The first child element with the name.
     */
    public final c_XMLNode p_GetChild2(String t_name){
        for(c_XMLNode t_child:m_children){
            if(t_child.m_name.equals(t_name)){
                return t_child;
            }
        }
        return new c_XMLNode();
    }
    /**
     * The next element after this one, in document order, among its parent's children with the
     * name.
     */
    public final c_XMLNode p_GetNextSibling(String t_name){
        if(m_parent!=null){
            ArrayList<c_XMLNode> t_siblings=m_parent.m_children;
            for(int t_n=t_siblings.indexOf(this)+1;t_n<t_siblings.size();t_n++){
                if(t_siblings.get(t_n).m_name.equals(t_name)){
                    return t_siblings.get(t_n);
                }
            }
        }
        return new c_XMLNode();
    }
    /**
     * Follows child names separated by "/".
     */
    public final c_XMLNode p_GetChildAtPath(String t_path){
        c_XMLNode t_node=this;
        for(String t_name:bb_std_lang.split(t_path,"/")){
            t_node=t_node.p_GetChild2(t_name);
        }
        return t_node;
    }
}
