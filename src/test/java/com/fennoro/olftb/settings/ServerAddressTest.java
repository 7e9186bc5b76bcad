/*
 * Tests how the server address is chosen and saved. The before step checks that the URL constants
 * were already fixed from the base's own server, then resets the config preferences to the online
 * server; each test then works SelectServerActivity's checkboxes and fields and reads the
 * preferences back. A custom address is saved only after a request to it gets an answer, while the
 * test server is saved at once.
 */
package com.fennoro.olftb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.fennoro.olftb.AppTest;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.SelectServerActivity;
import com.fennoro.olftb.constant.RequestUrlPaths;

import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;

/** The server address: RequestUrlPaths builds it from the preferences, SelectServerActivity changes them. */
public class ServerAddressTest extends AppTest {

    @Before
    public void startFromTheOnlineServer() {
        // The addresses are read once, from the base's own server setting; this test's setting must not reach them.
        assertEquals("http://127.0.0.1:" + backend.port() + "/lantin/", RequestUrlPaths.BASE_PATH);
        // Note the double slash after the context path; anything comparing full URLs has to keep
        // it.
        assertEquals("http://127.0.0.1:" + backend.port() + "/lantin//app/", RequestUrlPaths.BASE_URL_PATH);
        // commit rather than apply writes the reset before any activity reads it, and removing
        // both custom fields means a saved address can only come from the test itself.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("serverType", "online").remove("serverIp").remove("port").commit();
    }

    @Test
    public void ownServerIsSavedOnceItAnswers() {
        SelectServerActivity select = start(SelectServerActivity.class, new Intent());
        click(select, R.id.check_customize);
        type(select, R.id.ed_serverIp, "127.0.0.1");
        type(select, R.id.ed_port, String.valueOf(backend.port()));
        click(select, R.id.ly_work_choose);
        // Waits on the server type because it is saved only after the request to the entered
        // address returns.
        waitFor(() -> "customize".equals(pref("serverType")));

        assertEquals("127.0.0.1", pref("serverIp"));
        assertEquals(String.valueOf(backend.port()), pref("port"));
        // The backend must have received the version request sent to the entered address.
        assertTrue(backend.requests().contains("app/version"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void serverThatDoesNotAnswerIsNotSaved() throws Exception {
        int closed;
        // Binding to port 0 takes a free port and closing it straight away leaves a port nothing
        // listens on, so connecting there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        SelectServerActivity select = start(SelectServerActivity.class, new Intent());
        click(select, R.id.check_customize);
        type(select, R.id.ed_serverIp, "127.0.0.1");
        type(select, R.id.ed_port, String.valueOf(closed));
        click(select, R.id.ly_work_choose);
        waitFor(() -> "检查地址是否填写正确，无法访问当前地址".equals(toast()));
        // The failed check leaves the preferences exactly as the before step set them.
        assertEquals("online", pref("serverType"));
        assertNull(pref("serverIp"));
    }

    @Test
    public void choosingTheTestServerSavesItAndClosesTheApp() {
        SelectServerActivity select = start(SelectServerActivity.class, new Intent());
        assertTrue(((CheckBox) select.findViewById(R.id.check_online)).isChecked());
        click(select, R.id.check_test);
        assertFalse(((CheckBox) select.findViewById(R.id.check_online)).isChecked());
        // The test server needs no check, so its type is saved by the time the click returns, with
        // no wait.
        click(select, R.id.ly_work_choose);
        assertEquals("test", pref("serverType"));
        assertTrue(select.isFinishing());
    }
}
