// Stand-in for the store module's listener of a purchase.
package com.evbetia.Joe;

interface c_IOnBuyProductComplete{
    void p_OnBuyProductComplete(int t_result,c_Product t_product);
}
