// Stand-in for the store module's listener of the owned products list.
package com.evbetia.Joe;

interface c_IOnGetOwnedProductsComplete{
    void p_OnGetOwnedProductsComplete(int t_result,c_Product[] t_products);
}
