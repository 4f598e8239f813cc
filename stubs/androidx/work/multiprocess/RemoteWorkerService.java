// Stand-in for androidx.work.multiprocess.RemoteWorkerService (work-multiprocess is not served
// on Maven Central in a version this build can use). PriviZaHelper only names this class to route
// its work; this stand-in runs no remote workers and refuses binding.
package androidx.work.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RemoteWorkerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
