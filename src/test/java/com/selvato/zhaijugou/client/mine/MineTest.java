/*
 * Exercises the mine tab and the screens it opens. The tab, hosted in a TabHost, shows the
 * server's nickname and account, and each row launches its own activity. The avatar flow goes
 * camera, then crop, then upload, and the stored file id ends the shown avatar URL. An album
 * provider without a path column makes a pick fail. The info screen edits rows, with sex set
 * through the action sheet and birthday through a wheel dialog, warns on back, then saves. The
 * password screen rejects a wrong old password, and after a change it logs in again by itself.
 */
package com.selvato.zhaijugou.client.mine;

import static com.selvato.zhaijugou.client.login.LoginTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selvato.zhaijugou.AppTestCase;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.business.UserinfoBusiness;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.courier.CourierApplyTest;
import com.selvato.zhaijugou.client.cs.ConversationListActivity;
import com.selvato.zhaijugou.client.login.LoginActivity;
import com.selvato.zhaijugou.client.login.LoginTest;
import com.selvato.zhaijugou.client.mine.favorities.MyFavoritiesActivity;
import com.selvato.zhaijugou.client.mine.info.AddressManagerActivity;
import com.selvato.zhaijugou.client.mine.info.MyInfoActivity;
import com.selvato.zhaijugou.client.widget.SimpleItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Jobs 20–22: the mine tab, my info (avatar, nickname, birthday, real name, sex), change password. */
public class MineTest extends AppTestCase {

    /** Clicks the index-th button of the action sheet on screen. */
    public static void sheetItem(int index) {
        // Searches the latest dialog's button container and clicks every child whose tag equals
        // the boxed index. Tags are compared as Integer objects. If no child matches, nothing is
        // clicked and no error is raised.
        ViewGroup c = ShadowDialog.getLatestDialog().findViewById(R.id.other_btn_container_layout);
        for (int i = 0; i < c.getChildCount(); i++) {
            if (Integer.valueOf(index).equals(c.getChildAt(i).getTag())) {
                c.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Depth-first walk that adds a parent before its children. The birthday dialog's wheels and
     * confirm text are found this way, so wheel order follows view order.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Hosts a fresh MineFragment, so each test loads the user info anew.
     */
    private TabHost mineTab() {
        return host(new MineFragment());
    }

    /**
     * Returns the text a SimpleItemView row shows in its container, used for the value loaded from
     * the server.
     */
    private static String rowText(Activity a, int rowId) {
        return ((SimpleItemView) a.findViewById(rowId)).getContainerTxt();
    }

    @Test
    public void mineTabShowsUserInfoAndLinks() {
        Store.User u = newCustomer();
        login(u.mobile);
        // The nickname is changed on the server after login, so the tab can only show it by
        // fetching user info again.
        synchronized (api.store()) {
            u.nickname = "服务端昵称";
        }
        TabHost host = mineTab();
        waitFor("user info", () -> "服务端昵称".equals(text(host, R.id.nick_name_tv)));
        assertEquals("账号：" + u.mobile, text(host, R.id.account_tv));

        // Parallel arrays: clicking items[i] must start screens[i]. The order row opens
        // MainActivity.
        int[] items = {R.id.mine_order_item_view, R.id.mine_info_item_view, R.id.mine_security_setting_item_view,
                R.id.mine_favorities_item_view, R.id.mine_system_msg_item_view, R.id.mine_system_service_item_view,
                R.id.mine_system_setting_item_view};
        Class<?>[] screens = {MainActivity.class, MyInfoActivity.class, ModifyPwdActivity.class,
                MyFavoritiesActivity.class, SystemMsgActivity.class, ConversationListActivity.class,
                SystemSettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(host, items[i]);
            // getNextStartedActivity consumes the intent, so each iteration sees only the launch
            // caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void avatarIsTakenCroppedUploadedAndShown() {
        Store.User u = newCustomer();
        login(u.mobile);
        // Both permissions are granted up front so the avatar flow goes straight to the camera and
        // album without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        synchronized (api.store()) {
            u.nickname = "换头像";
        }
        TabHost host = mineTab();
        waitFor("user info", () -> "换头像".equals(text(host, R.id.nick_name_tv)));
        click(host, R.id.avatar_iv);
        // Sheet index 1 is the camera choice, as the action checked next shows.
        sheetItem(1);
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera returns OK with no data. The app must react by launching the crop step.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 150 by 150 red bitmap stands for the cropped picture. It is returned in the "data"
        // extra of the crop result.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitFor("toast 头像编辑成功", () -> "头像编辑成功".equals(toast()));
        String fileId;
        synchronized (api.store()) {
            fileId = u.avatar;
            // The user's avatar field holds the uploaded file id. Non-empty bytes prove the
            // picture was actually sent.
            assertTrue(api.store().files.get(fileId).bytes.length > 0);
        }
        UserinfoBusiness info = BusinessFactory.get(app).getBusiness(UserinfoBusiness.class);
        // The user info must be reloaded before the avatar URL ends with this file id, so the test
        // polls for it.
        waitFor("avatar shown", () -> info.getUserInfo().avatar.url.endsWith("/api/file?id=" + fileId));
    }

    /** An album whose provider has no file path column: its cursor names the picture only. */
    public static class PathlessGallery extends CourierApplyTest.Gallery {
        /**
         * Kept static so the test can check after the pick that the app closed the cursor it was
         * given.
         */
        static MatrixCursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only a display-name column. A lookup of the file path column
            // therefore finds nothing.
            cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{"7.jpg"});
            return cursor;
        }
    }

    @Test
    public void avatarFromAnAlbumWithoutFilePathsIsRefused() {
        Store.User u = newCustomer();
        login(u.mobile);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering under the media store authority routes the app's image query to this
        // provider.
        Robolectric.setupContentProvider(PathlessGallery.class, MediaStore.AUTHORITY);
        TabHost host = mineTab();
        click(host, R.id.avatar_iv);
        // Sheet index 0 is the album choice, confirmed by the pick action below.
        sheetItem(0);
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // The pick is refused with a toast, the cursor is closed, and no crop screen is launched.
        assertEquals("选择图片失败", toast());
        assertTrue(PathlessGallery.cursor.isClosed());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void myInfoSavesNicknameRealNameSexAndBirthday() {
        Store.User u = newCustomer();
        login(u.mobile);
        MyInfoActivity info = start(MyInfoActivity.class, new Intent(app, MyInfoActivity.class));
        // The wait ends once the nickname row shows the server value, which means the info has
        // loaded.
        waitFor("user info", () -> "新用户".equals(rowText(info, R.id.mine_info_nickname_item_view)));
        click(info, R.id.mine_info_address_item_view);
        // The address row opens the address manager rather than an inline edit.
        assertEquals(AddressManagerActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        row(info, R.id.mine_info_nickname_item_view, "阿明");
        row(info, R.id.mine_info_username_item_view, "王明");
        click(info, R.id.mine_info_sex_item_view);
        // Second sheet item sets sex to 女. It is later saved as 2 in the store.
        sheetItem(1);
        assertEquals("女", ((SimpleItemView) info.findViewById(R.id.mine_info_sex_item_view)).getRightContent());
        click(info, R.id.mine_info_birthday_item_view);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // The birthday dialog's views are collected and filtered to NumberPickers. By view order
        // they are year, month and day, giving 1995-06-15.
        collect(picker.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        }
        wheels.get(0).setValue(1995);
        wheels.get(1).setValue(6);
        wheels.get(2).setValue(15);
        // Clicks any TextView reading 确定 to confirm the wheel values.
        for (View v : views) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        }
        assertEquals("1995-06-15", ((SimpleItemView) info.findViewById(R.id.mine_info_birthday_item_view)).getRightContent());

        // Leaving with unsaved edits asks first.
        info.onBackPressed();
        // Leaving with edits pending shows a confirm dialog. Dismissing it keeps the screen open,
        // so the edits can still be saved.
        assertEquals("用户信息已修改，确认放弃保存？", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.message_tv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(info.isFinishing());

        // The toolbar subtitle acts as the save button for all changed rows at once.
        click(info, R.id.toolbar_subtitle_tv);
        waitFor("toast 修改成功", () -> "修改成功".equals(toast()));
        synchronized (api.store()) {
            assertEquals("阿明", u.nickname);
            assertEquals("王明", u.realname);
            assertEquals(2, u.sex);
            assertEquals("1995-06-15", u.birthday);
        }
    }

    @Test
    public void modifyPasswordChecksTheOldOne() {
        Store.User u = newCustomer();
        login(u.mobile);
        ModifyPwdActivity modify = start(ModifyPwdActivity.class, new Intent(app, ModifyPwdActivity.class));
        // An empty old password is caught on the screen with a toast, before any request is made.
        click(modify, R.id.modify_pwd_btn);
        assertEquals("请输入原密码", toast());
        row(modify, R.id.old_pwd_item_view, "wrong1");
        row(modify, R.id.new_input_pwd_item_view, "pw7890");
        row(modify, R.id.new_confirm_pwd_item_view, "pw7890");
        click(modify, R.id.modify_pwd_btn);
        waitFor("toast 原密码错误", () -> "原密码错误".equals(toast()));
        // A wrong old password leaves the stored password unchanged.
        assertEquals(PASSWORD, u.password);

        // The token is captured before the change so the new login can be shown to have replaced
        // it.
        String token = Hpdao.getInstance().getToken();
        // The done count reaching 1 is taken as the automatic login having finished.
        Logins logins = new Logins(app);
        // Only the old password is retyped. The new password fields keep the values entered above.
        row(modify, R.id.old_pwd_item_view, PASSWORD);
        click(modify, R.id.modify_pwd_btn);
        waitFor("changed", modify::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals("pw7890", u.password);
        // The app logs in again with the new password by itself, then so does the user.
        waitFor("auto login", () -> logins.done == 1);
        synchronized (api.store()) {
            // After the automatic login, the current token must differ from the earlier one and
            // map to the same user in the store.
            assertTrue(!token.equals(Hpdao.getInstance().getToken()) && api.store().userTokens.get(Hpdao.getInstance().getToken()) == u);
        }
        // A manual login with the new password must also succeed and close the login screen.
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.account_input_et, u.mobile);
        type(login, R.id.pwd_input_et, "pw7890");
        click(login, R.id.login_btn);
        waitFor("login", login::isFinishing);
    }
}
