// Stand-in for the HTTP module's listener. c_MyApp implements it but makes no requests, so it
// declares nothing.
package com.evbetia.Joe;

interface c_IOnHttpRequestComplete{
}
