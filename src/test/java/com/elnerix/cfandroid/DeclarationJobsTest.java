package com.elnerix.cfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnerix.cfandroid.home.DeclarationActivity;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.WebRestApi;
import com.elnerix.cfandroid.utils.DataHandle;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The six sign-up forms behind DeclarationActivity, and the expired-login dialog that a
 * status 401 answer brings up.
 */
public class DeclarationJobsTest extends AppTestBase {

    private WebRestApi realService;

    @After
    public void restoreService() throws ReflectiveOperationException {
        if (realService != null) {
            serviceField().set(null, realService);
        }
    }

    /**
     * Each form is filled through its fields and pickers and saved; the backend stores the
     * declaration (报名成功, the form closes) and the JSON sent names the form's category. The
     * backend keeps declarations only in memory with no way to read them, so the test looks at
     * the requests the app sent.
     */
    @Test
    public void sixFormsSendTheirDeclarations() throws ReflectiveOperationException {
        login(newPhone());
        String me = me();
        List<Object[]> sent = recordDeclarations();
        DeclarationActivity declaration = launch(DeclarationActivity.class);
        int[] buttons = {R.id.jingLi, R.id.xianDaiChangeXin, R.id.xinXingNongYe, R.id.nongYeChanYe,
                R.id.zhuanYeJiNeng, R.id.zhuanYeFuWu};
        String[] categories = {"农业经理人", "现代创业创新青年培养", "新型农业经营主体带头人", "农业产业精准扶贫培训",
                "专业技能型农民", "专业服务型农民"};
        for (int i = 0; i < buttons.length; i++) {
            click(declaration, buttons[i]);
            Activity form = follow(declaration);
            fill(form);
            View addressRow = form.findViewById(R.id.addressLayout);
            boolean hasAddress = addressRow != null && addressRow.hasOnClickListeners();
            if (i == 0) {
                click(form, R.id.comfrm);
                assertEquals("请选择工作所在地", toast());
                assertFalse(form.isFinishing());
            }
            if (hasAddress) {
                pickRegion(form, R.id.addressLayout);
            }
            if (i == 0) {
                type(form, R.id.serviceNum, "99999999999");
                click(form, R.id.comfrm);
                assertEquals("请输入正确的服务对象个数", toast());
                type(form, R.id.serviceNum, "12");
            }
            click(form, R.id.comfrm);
            waitFor(form::isFinishing);
            assertEquals("报名成功", toast());
            Object[] args = sent.get(sent.size() - 1);
            assertEquals(me, args[0]);
            JsonObject d = new JsonParser().parse((String) args[1]).getAsJsonObject();
            assertEquals(categories[i], d.get("calssCategory").getAsString());
            assertEquals("张三", d.get("username").getAsString());
            assertEquals("女", d.get("sex").getAsString());
            assertEquals("大专", d.get("education").getAsString());
            assertEquals(hasAddress, d.has("address"));
            if (hasAddress) {
                assertEquals("北京市-北京市-东城区", d.get("address").getAsString());
            }
        }
        assertEquals(6, sent.size());
        assertEquals(12, new JsonParser().parse((String) sent.get(0)[1]).getAsJsonObject().get("serviceNum").getAsInt());
    }

    /**
     * A stale login: the stored user id is unknown to the backend, which answers status 401; the
     * profile screen then asks to log in again and its confirm opens the login screen.
     */
    @Test
    public void staleLoginAsksToLogInAgain() throws IOException {
        DataHandle.share(RuntimeEnvironment.getApplication()).edit()
                .putString("app_id", "stale" + System.nanoTime()).putString("app_nickname", "老用户").commit();
        DataState.getInstance().appEnter(RuntimeEnvironment.getApplication());
        MainActivity main = meTab().get();
        click(main, R.id.more);
        Activity profile = follow(main);
        pickWheel(profile, R.id.sexLayout, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您已好久没发布，请退出重新登陆", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), startedClass(profile));
        // An HTTP 401 with no body is a stale login too.
        failRequests(401);
        pickWheel(profile, R.id.sexLayout, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您已好久没发布，请退出重新登陆", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Types into the text fields the form has and picks the second entry of each wheel row. */
    private static void fill(Activity form) {
        int[] fields = {R.id.name, R.id.idNumber, R.id.phone, R.id.serviceNum, R.id.workAge};
        String[] values = {"张三", "110101199001011234", "13912345678", "12", "5"};
        for (int i = 0; i < fields.length; i++) {
            if (form.findViewById(fields[i]) != null) {
                type(form, fields[i], values[i]);
            }
        }
        for (int row : new int[]{R.id.sexLayout, R.id.educationLayout, R.id.userTypeLayout,
                R.id.serviceObjectFormLayout, R.id.personnelCategoryLayout}) {
            if (form.findViewById(row) != null) {
                pickWheel(form, row, 1);
            }
        }
    }

    /** Wraps the app's web service so that the arguments of each addDeclareByUserid call are kept. */
    private List<Object[]> recordDeclarations() throws ReflectiveOperationException {
        List<Object[]> sent = new CopyOnWriteArrayList<>();
        realService = CreateRequestEntity.getWebService();
        serviceField().set(null, Proxy.newProxyInstance(WebRestApi.class.getClassLoader(),
                new Class<?>[]{WebRestApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addDeclareByUserid")) {
                        sent.add(args);
                    }
                    try {
                        return method.invoke(realService, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        return sent;
    }

    private static Field serviceField() throws NoSuchFieldException {
        Field field = CreateRequestEntity.class.getDeclaredField("webService");
        field.setAccessible(true);
        return field;
    }
}
