/*
 * Public entry point kept as a single instance: it reports the SDK version string and forwards
 * preload and detection requests to the DnLivenessManager singleton, which does the work.
 */
package com.solbetro.liveness.dn;

import android.content.Context;

import com.solbetro.liveness.bean.DnConfig;
import com.solbetro.liveness.dn.listener.DNPreLoadResultListener;
import com.solbetro.liveness.dn.listener.FaceCyleTecListener;
import com.solbetro.liveness.dn.manager.DnLivenessManager;
import com.solbetro.liveness.util.DnConstant;

public class DnManager {
    private static volatile DnManager instance;

    private DnManager() {
    }

    /**
     * Double-checked locking on the volatile field makes concurrent first callers share one
     * instance.
     */
    public static DnManager getInstance() {
        if (instance == null)
            synchronized (DnManager.class) {
                if (instance == null) {
                    instance = new DnManager();
                }
            }
        return instance;
    }

    public String getDnVersion() {
        return "5.1.6";
    }

    public void dnPreloadWithAccountID(Context context, String accountId, String appKey, DnConstant.Language lang, DNPreLoadResultListener listener) {
        // The target takes appKey before accountId, the reverse of this method's parameter order.
        DnLivenessManager.getInstance().preLoad(context, appKey, accountId, lang, listener);
    }

    public void startDetect(Context context, DnConfig config, String appKey, String accountId, FaceCyleTecListener listener) {
        DnLivenessManager.getInstance().startDetect(context, config, appKey, accountId, listener);
    }
}
