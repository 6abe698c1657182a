// Stand-in for the XML module's document: its root element.
package com.evbetia.Joe;

class c_XMLDoc extends c_XMLNode{
}
