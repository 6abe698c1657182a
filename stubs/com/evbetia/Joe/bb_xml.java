// Stand-in for the XML module, on Android's own pull parser.
package com.evbetia.Joe;

import android.util.Xml;
import java.io.IOException;
import java.io.StringReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a c_XMLDoc tree from XmlPullParser events: each start tag adds a child under the current
 * node, and the collected text becomes an element's value only when the element has no child
 * elements.
 */
class bb_xml{
    /**
     * The root element as a c_XMLDoc, null when the text doesn't parse. A given error object gets
     * the reason.
     */
    public static c_XMLDoc g_ParseXML(String t_text,c_XMLError t_error,int t_options){
        try{
            XmlPullParser t_parser=Xml.newPullParser();
            t_parser.setInput(new StringReader(t_text));
            c_XMLDoc t_doc=null;
            c_XMLNode t_node=null;
            StringBuilder t_value=new StringBuilder();
            for(int t_event=t_parser.next();t_event!=XmlPullParser.END_DOCUMENT;t_event=t_parser.next()){
                if(t_event==XmlPullParser.START_TAG){
                    c_XMLNode t_child=t_doc==null?new c_XMLDoc():new c_XMLNode();
                    if(t_doc==null){
                        t_doc=(c_XMLDoc)t_child;
                    }else{
                        t_node.m_children.add(t_child);
                    }
                    t_child.m_valid=true;
                    t_child.m_name=t_parser.getName();
                    t_child.m_parent=t_node;
                    for(int t_n=0;t_n<t_parser.getAttributeCount();t_n++){
                        t_child.m_attributes.put(t_parser.getAttributeName(t_n),t_parser.getAttributeValue(t_n));
                    }
                    t_node=t_child;
                    t_value.setLength(0);
                }else if(t_event==XmlPullParser.TEXT){
                    t_value.append(t_parser.getText());
                }else if(t_event==XmlPullParser.END_TAG){
                    if(t_node.m_children.isEmpty()){
                        t_node.m_value=t_value.toString();
                    }
                    t_value.setLength(0);
                    t_node=t_node.m_parent;
                }
            }
            return t_doc;
        }catch(XmlPullParserException|IOException t_e){
            if(t_error!=null){
                t_error.m_message=t_e.getMessage();
            }
            return null;
        }
    }
}
