/*
 * Starts three download starters from different packages on the same served file and waits for
 * their notifications, ids 31, 32 and 33. It then checks that each saved file equals the served
 * body. The class runs in its own sandbox, so each starter's download thread is the first code to
 * load and use its store class.
 */
package com.elvalia.clone.database;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.elvalia.clone.Await;
import com.elvalia.clone.netwatch.util.AppSettings;
import com.elvalia.clone.network.util.AppStore;

import localserver.FileServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Its own sandbox (instrumentedPackages differs), so the stores' classes are first loaded by the download threads. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "localserver")
public class FirstStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachStarterIsTheFirstToTouchItsStore() throws Exception {
        // The body is 50000 zero bytes, written into the temporary folder that the FileServer
        // serves.
        byte[] body = new byte[50000];
        Files.write(folder.newFile("app.apk").toPath(), body);
        FileServer server = new FileServer(folder.getRoot());
        String url = server.url("app.apk");
        Application app = RuntimeEnvironment.getApplication();
        // Each starter gets the same URL, package and name. Only the id differs, and that id
        // selects both the notification and the download path checked below.
        DownloadLauncher.startDownload(url, app, 1, "pkg", 31, "应用");
        com.elvalia.clone.download7.DownloadStarter.start(url, app, 1, "pkg", 32, "应用");
        com.elvalia.clone.cache2.DownloadStarter.startDownload(url, app, 1, "pkg", 33, "应用");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until all three downloads have posted their notifications before the server is
        // stopped and the files are read.
        Await.until(() -> shadowOf(nm).getNotification(31) != null && shadowOf(nm).getNotification(32) != null && shadowOf(nm).getNotification(33) != null);
        server.stop();
        assertArrayEquals(body, Files.readAllBytes(new File(AppSettings.getDownloadPath(31), "app.apk").toPath()));
        // The second starter saves the file under AppStore.hashName(url), while the other two keep
        // the URL's file name, app.apk.
        assertArrayEquals(body, Files.readAllBytes(new File(AppSettings.getDownloadPath(32), AppStore.hashName(url)).toPath()));
        assertArrayEquals(body, Files.readAllBytes(new File(AppSettings.getDownloadPath(33), "app.apk").toPath()));
    }
}
