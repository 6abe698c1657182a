package com.evbetia.Joe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class StoreTest extends Driver{
    @Before
    public void ouya(){
        // Donate is shown only on this model; withoutOuyaDonateIsHiddenAndSkipped switches to
        // another model to check this.
        ShadowBuild.setModel("OUYA Console");
        // These stub fields are static, so without this reset a paid answer or an owned product
        // left by an earlier test would change the result of a later one.
        c_MonkeyStore.g_answerPaid=false;
        c_MonkeyStore.g_owned.clear();
    }
    File p_Purchases(){
        // The tests check that this file exists or read its JSON.
        return new File(m_activity.getFilesDir(),".purchases");
    }
    /**
     * Opens the shop from the title menu and moves its cursor to the given row.
     */
    c_MyApp p_ToShop(int t_row){
        c_MyApp t_game=p_ToMenu();
        // Row 4 of the title menu is Donate, and game mode 34 is the shop.
        p_Choose(4);
        assertEquals(34,t_game.m_gameMode);
        for(int t_n=0;t_n<t_row;t_n++){
            p_Tap("DPAD_DOWN",1);
        }
        return t_game;
    }
    @Test
    public void donateOpensTheShopListingTitlesAndCountsAndExitReturns(){
        c_MyApp t_game=p_ToMenu();
        assertTrue(p_Screen().contains(">Play<OptionsCreditsAboutDonate@FollowExit"));
        p_Choose(4);
        // Products are listed by title: the consumable joe_donation with its count, then
        // joe_supporter, then Exit.
        assertTrue(p_Screen(),p_Screen().contains("joe_donation(0)joe_supporterExit"));
        // Two rows down from the first product is Exit, and choosing it returns to title mode 1.
        p_Tap("DPAD_DOWN",1);
        p_Tap("DPAD_DOWN",1);
        p_Tap("Z",2);
        assertEquals(1,t_game.m_gameMode);
    }
    @Test
    public void anUnpaidPurchaseRecordsNothing(){
        c_MyApp t_game=p_ToShop(0);
        p_Tap("Z",2);
        assertEquals("{}",t_game.m_purchases.p_ToJson());
        assertFalse(p_Purchases().exists());
    }
    @Test
    public void paidPurchasesCountOwnSaveAndLoadBack() throws Exception{
        c_MonkeyStore.g_answerPaid=true;
        c_MyApp t_game=p_ToShop(0);
        p_Tap("Z",2);
        // Two paid purchases of row 0 raise the consumable's count to 2.
        p_Tap("Z",2);
        assertTrue(p_Screen().contains("joe_donation(2)"));
        // Row 1 is joe_supporter; buying it leaves the shop, as the next assertion shows.
        p_Tap("DPAD_DOWN",1);
        p_Tap("Z",2);
        assertEquals(1,t_game.m_gameMode);
        // The count is saved as a number and the non-consumable as true.
        assertEquals("{\"joe_donation\":2,\"joe_supporter\":true}",new String(Files.readAllBytes(p_Purchases().toPath()),"UTF-8"));
        // Destroying and relaunching the activity shows that the purchases are loaded back from
        // the file, not kept in memory.
        m_controller.pause().stop().destroy();
        p_Launch();
        p_Frames(3);
        t_game=p_Game();
        assertEquals(2,t_game.m_purchases.p_GetInt("joe_donation",0));
        assertEquals(0,t_game.m_showSplash);
        assertTrue(t_game.m_frameCount>1);
        p_Tap("Z",101);
        assertFalse(p_Screen().contains("Donate"));
        // With Donate hidden, four downs from Play visit rows 1, 2, 3 and then 5, skipping row 4.
        for(int t_n=0;t_n<4;t_n++){
            p_Tap("DPAD_DOWN",1);
        }
        assertEquals(5,t_game.m_titleMenuItem);
    }
    @Test
    public void productsOwnedAtTheStoreAreRecordedAndSaved(){
        c_MonkeyStore.g_owned.add("joe_supporter");
        c_MyApp t_game=p_ToMenu();
        // An owned product reported when the store opens is recorded without any purchase, saved,
        // and hides Donate.
        assertEquals(1,t_game.m_purchases.p_GetBool("joe_supporter",false));
        assertTrue(p_Purchases().exists());
        assertFalse(p_Screen().contains("Donate"));
    }
    @Test
    public void withoutOuyaDonateIsHiddenAndSkipped(){
        ShadowBuild.setModel("Robolectric");
        c_MyApp t_game=p_ToMenu();
        assertFalse(p_Screen().contains("Donate"));
        for(int t_n=0;t_n<4;t_n++){
            p_Tap("DPAD_DOWN",1);
        }
        assertEquals(5,t_game.m_titleMenuItem);
        // Up from row 5 also skips the hidden row 4 and lands on row 3.
        p_Tap("DPAD_UP",1);
        assertEquals(3,t_game.m_titleMenuItem);
    }
}
