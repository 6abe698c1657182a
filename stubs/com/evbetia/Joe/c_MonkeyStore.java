// Stand-in for the billing service behind the store module. It answers unpaid: a purchase
// fails and nothing is owned, unless a test's own call sets g_answerPaid or marks a product owned.
package com.evbetia.Joe;

import java.util.ArrayList;
import java.util.HashSet;

class c_MonkeyStore{
    static boolean g_answerPaid=false;
    static HashSet<String> g_owned=new HashSet<String>();
    ArrayList<c_Product> m_products=new ArrayList<c_Product>();
    public final c_MonkeyStore m_MonkeyStore_new(){
        return this;
    }
    /**
     * Type 1 consumable, 2 non-consumable.
     */
    public final void p_AddProducts(String[] t_ids,int t_type){
        for(String t_id:t_ids){
            c_Product t_product=new c_Product();
            t_product.m_identifier=t_id;
            t_product.m_type=t_type;
            m_products.add(t_product);
        }
    }
    public final void p_OpenStoreAsync(final c_IOnOpenStoreComplete t_listener){
        bb_asyncevent.g_queue.add(new Runnable(){
            public void run(){
                t_listener.p_OnOpenStoreComplete(0);
            }
        });
    }
    public final c_Product[] p_GetProducts(){
        return m_products.toArray(new c_Product[0]);
    }
    /**
     * Result 0 is paid; unpaid is 1.
     */
    public final void p_BuyProductAsync(final c_Product t_product,final c_IOnBuyProductComplete t_listener){
        final int t_result=g_answerPaid?0:1;
        bb_asyncevent.g_queue.add(new Runnable(){
            public void run(){
                t_listener.p_OnBuyProductComplete(t_result,t_product);
            }
        });
    }
    public final void p_GetOwnedProductsAsync(final c_IOnGetOwnedProductsComplete t_listener){
        final ArrayList<c_Product> t_owned=new ArrayList<c_Product>();
        for(c_Product t_product:m_products){
            if(g_owned.contains(t_product.m_identifier)){
                t_owned.add(t_product);
            }
        }
        bb_asyncevent.g_queue.add(new Runnable(){
            public void run(){
                t_listener.p_OnGetOwnedProductsComplete(0,t_owned.toArray(new c_Product[0]));
            }
        });
    }
}
