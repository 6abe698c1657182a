// Stand-in for the store module's listener of the store opening.
package com.evbetia.Joe;

interface c_IOnOpenStoreComplete{
    void p_OnOpenStoreComplete(int t_result);
}
