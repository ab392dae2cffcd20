/*
 * Covers the login screen: its first-launch labels and version line, a successful login storing
 * the session, a rejected password, a stored token skipping the form, the server picker and the
 * language sheet. Each test opens the manifest's launcher screen through AppTestBase, which begins
 * every test with an empty session.
 */
package com.syvovik.queqcounter;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvovik.services.Constant;
import com.syvovik.services.GlobalVar;
import com.syvovik.services.URLRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void startShowsLoginFormVersionAndLanguage() throws Exception {
        ActivityLogin login = launch();
        assertEquals("ชื่อผู้ใช้", ((EditText) login.findViewById(R.id.etUsername)).getHint().toString());
        assertEquals("เข้าสู่ระบบ", text(login, R.id.btLogin));
        // Production is the default server, and v1.0 is the app's versionName as
        // getServerAndVersion formats it.
        assertEquals("PRODUCTION v1.0", text(login, R.id.tvVersion));
        assertEquals("ไทย", text(login, R.id.langLogin));
    }

    @Test
    public void logInStoresSessionAndOpensCallScreen() throws Exception {
        ActivityCallQueue callQueue = logIn();
        // All the session values come from the login reply.
        assertTrue(GlobalVar.getToken().length() > 0);
        assertEquals("teller1", GlobalVar.getUsername());
        assertEquals("สีลม", GlobalVar.getLocationName());
        assertEquals("A,B,C,D", GlobalVar.getQueueLineList());
        // The board token equals the pincode that submitLogin types.
        assertEquals("1234", GlobalVar.getBoardToken());
        assertEquals("สีลม", text(callQueue, R.id.tvBranch));
    }

    @Test
    public void wrongPasswordShowsServerDescription() throws Exception {
        ActivityLogin login = launch();
        submitLogin(login, "wrong");
        assertEquals("Wrong username or password", shadowOf(waitForAlert()).getMessage().toString());
        // A failed login neither starts an activity nor stores a token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", GlobalVar.getToken());
    }

    @Test
    public void storedTokenSkipsLogin() throws Exception {
        // A non-empty stored token makes the login screen start the call screen and finish itself.
        GlobalVar.setToken("stored-token");
        ActivityLogin login = launch();
        assertEquals(ActivityCallQueue.class.getName(),
            shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void pickServerStoresIndexAndRedrawsVersion() throws Exception {
        ActivityLogin login = launch();
        login.findViewById(R.id.ivLogoQueue).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup servers = dialog.findViewById(R.id.rgServer);
        ((RadioButton) servers.getChildAt(Constant.SERVER_DEMO)).performClick();
        dialog.findViewById(R.id.btOK).performClick();
        assertEquals(Constant.SERVER_DEMO, GlobalVar.getServer());
        assertEquals("DEMO v1.0", text(login, R.id.tvVersion));
        // The stored choice also switches getEndPoint to the demo address.
        assertEquals(Constant.endpoint_demo, URLRequest.getEndPoint());
    }

    @Test
    public void languageSheetListsDeviceLanguagesAndAppliesChoice() throws Exception {
        ActivityLogin login = launch();
        login.findViewById(R.id.lineLanguage).performClick();
        // Waits until the sheet lists four languages, then taps English.
        pickLanguage("English");
        assertEquals("en", GlobalVar.getLanguageCode());
        assertEquals("English", text(login, R.id.langLogin));
        // The form's hints and button text are redrawn in the chosen language.
        assertEquals("Username", ((EditText) login.findViewById(R.id.etUsername)).getHint().toString());
        assertEquals("Log in", text(login, R.id.btLogin));
    }
}
