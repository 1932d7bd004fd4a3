package com.cs.master.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.master.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSGitCodeDialogTest {

    @Test
    public void giftCodeIsShownAndOnlyTheButtonsCloseIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSGitCodeDialog dialog = new CSGitCodeDialog(activity);
        // addContent takes a JSON array plus the code: "title" fills tv_gittitle, "ext4" fills
        // tv_gitdes, and the code is shown after the "激活码：" prefix.
        dialog.addContent("[{\"url\":\"1001\",\"title\":\"新手礼包\",\"thumb\":\"gift\",\"ext4\":\"进入游戏兑换\",\"ext2\":\"7001\"}]",
                "ABCD-1234");
        dialog.show();

        assertEquals("新手礼包", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_gittitle"))).getText().toString());
        assertEquals("进入游戏兑换", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_gitdes"))).getText().toString());
        assertEquals("激活码：ABCD-1234", ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "tv_gitcode"))).getText().toString());
        // The back key must leave the dialog open; only the tv_submit button dismisses it.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceUtil.getId(activity, "tv_submit")).performClick();
        assertFalse(dialog.isShowing());
    }
}
