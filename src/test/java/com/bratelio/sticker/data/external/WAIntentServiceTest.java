package com.bratelio.sticker.data.external;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class WAIntentServiceTest {
    @Test
    public void theTaskRefreshesWhetherWhatsAppIsInstalledOnlyWithStoragePermission() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(wa);
        WAIntentService service = Robolectric.buildService(WAIntentService.class).create().get();

        AppContext.put("wa_installed", false);
        service.onHandleIntent(new Intent(app, WAIntentService.class));
        assertEquals(false, AppContext.get("wa_installed"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service.onHandleIntent(new Intent(app, WAIntentService.class));
        assertEquals(Boolean.TRUE, AppContext.get("wa_installed"));
    }
}
