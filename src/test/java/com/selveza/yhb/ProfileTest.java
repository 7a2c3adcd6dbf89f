/*
 * Covers the user info screen opened from the home drawer: changing name and phone, confirmed with
 * the SMS code the server issued, the screen's and the server's refusals, and changing the
 * password. userInfo opens the drawer without animation and waits for the 个人中心 row. It then climbs
 * from the label to the list row that holds it and clicks that row. Each test checks toasts,
 * whether the edit screen finishes, and what the info screen or UserSession shows afterwards.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.ModifyUserInfoActivity;
import com.selveza.yhb.activities.ResetPasswordActivity;
import com.selveza.yhb.activities.UserInfoActivity;
import com.selveza.yhb.manager.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user info screen from the drawer: change name and phone with an SMS code, change the password. */
public class ProfileTest extends AppTestBase {

    @Test
    public void changesNameAndPhoneWithAnSmsCode() {
        Activity main = logIn("gate01", "gate0101");
        Activity info = userInfo(main);
        // After logging in as gate01, the info screen shows the scenic area, the account, the name
        // and the phone.
        assertTrue(texts(info).toString(), texts(info).containsAll(Arrays.asList("个人中心", "青峰山景区", "gate01", "检票员小王", "13900000001")));

        tap(info, "修改信息");
        Activity modify = next();
        assertTrue(modify instanceof ModifyUserInfoActivity);
        type(modify, R.id.user_name, "检票员老王");
        type(modify, R.id.phone, "13900000009");
        tap(modify, "发送验证码");
        // Sending is asynchronous, so the test waits for the success toast.
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView send = modify.findViewById(R.id.send_modify_user_code);
        // The send button shows a 60-second countdown and stays disabled during it.
        waitFor(() -> "60秒后重发".contentEquals(send.getText()));
        assertFalse(send.isEnabled());
        // AppServer.smsCode returns the code the server issued for that number, so the submit
        // carries a valid code.
        type(modify, R.id.sms_code, AppServer.smsCode("13900000009"));
        tap(modify, "提交");
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Reopening the info screen shows the new values, so the change was kept.
        Activity again = userInfo(main);
        assertTrue(texts(again).toString(), texts(again).containsAll(Arrays.asList("检票员老王", "13900000009")));
    }

    @Test
    public void changingNameAndPhoneIsRefusedWithoutAValidCode() {
        tap(userInfo(logIn("gate01", "gate0101")), "修改信息");
        Activity modify = next();
        // A name of one space counts as no name.
        type(modify, R.id.user_name, " ");
        tap(modify, "提交");
        assertEquals("请输入用户姓名", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.user_name, "检票员老王");
        // A ten-digit number is refused on the screen, before any request is sent.
        type(modify, R.id.phone, "1390000000");
        tap(modify, "发送验证码");
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());

        // the server's refusals: another account's phone, a code it never sent
        type(modify, R.id.phone, "13900000002");
        tap(modify, "发送验证码");
        // The server's answers arrive asynchronously, so the test waits for each toast.
        waitFor(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.phone, "13900000009");
        type(modify, R.id.sms_code, "123456");
        tap(modify, "提交");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        // After the refusals the session still holds the old name.
        assertEquals("检票员小王", UserSession.getUserName());
    }

    @Test
    public void resetsThePassword() {
        Activity main = logIn("gate01", "gate0101");
        tap(userInfo(main), "修改密码");
        Activity reset = next();
        assertTrue(reset instanceof ResetPasswordActivity);
        // blank fields and a mismatched confirmation are refused by the screen itself
        tap(reset, "提交");
        // The screen checks the fields in order (old, new, confirmation, then whether the two new
        // passwords match), so each tap reveals the next check.
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.password_old, "gate0101");
        tap(reset, "提交");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.password_new, "gate0199");
        tap(reset, "提交");
        assertEquals("请确认新密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.password_confirm, "gate0198");
        tap(reset, "提交");
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // a wrong old password is refused by the server
        type(reset, R.id.password_old, "gate0102");
        // Now that the confirmation matches the new password, only the wrong old password remains
        // for the server to refuse.
        type(reset, R.id.password_confirm, "gate0199");
        tap(reset, "提交");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(reset, R.id.password_old, "gate0101");
        tap(reset, "提交");
        waitFor(reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The info screen opened afterwards shows gate0199.
        assertTrue(texts(userInfo(main)).contains("gate0199"));
    }

    /** Opens the user info screen from the drawer's first row. */
    private static Activity userInfo(Activity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false skips the animation. The wait is still needed until the list row with 个人中心 is
        // present.
        drawer.openDrawer(Gravity.START, false);
        waitFor(() -> drawer.isDrawerOpen(Gravity.START) && find(drawer, "个人中心") != null);
        View row = find(drawer, "个人中心");
        // Climbs from the label to the view directly under the RecyclerView, and clicks that row
        // rather than the label inside it.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Runs pending work so the start of the info screen is recorded before next() reads it.
        idle();
        Activity info = next();
        assertTrue(info instanceof UserInfoActivity);
        return info;
    }
}
