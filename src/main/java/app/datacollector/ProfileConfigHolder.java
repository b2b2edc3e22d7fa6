/*
 * Keeps the data collector's profile endpoint settings and base URL up to date from remote config
 * events. The listener takes the module stored under DataCollectorManager's module id and passes
 * it to updateFromCollector. That method logs the enabled flag and overwrites baseUrl and
 * profileConfig. A Moshi adapter for ProfileEndpointModel is built once at class load.
 */
package app.datacollector;

import com.obleno.common.log.LogType;
import com.obleno.core.zc.ZCEventType;
import com.obleno.core.zc.ZCManagerListener;
import com.obleno.core.zc.model.ZCConfig;
import com.obleno.datacollector.DataCollectorManager;
import com.obleno.datacollector.config.ConfigDataCollector;
import com.obleno.datacollector.config.ConfigProfile;
import com.obleno.datacollector.internal.model.ProfileEndpointModel;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import app.util.Logger;

public final class ProfileConfigHolder {
    /**
     * Depends on no instance state, so a single adapter is shared by every instance.
     */
    public static final JsonAdapter<ProfileEndpointModel> ADAPTER;
    public String baseUrl;
    /**
     * Until the first event arrives, this default ConfigProfile is used and baseUrl stays null.
     */
    public ConfigProfile profileConfig = new ConfigProfile();
    public final ZCManagerListener zcListener = new ZCManagerListener() {
        @Override
        public void onReceiveZCEvent(ZCConfig zcConfig, ZCEventType eventType) {
            Object module = zcConfig.getModules().get(DataCollectorManager.INSTANCE.getModuleId());

            // A module of another type is treated the same as a missing one. Both fall back to a
            // default ConfigDataCollector, so updateFromCollector never gets null from here.
            if (!(module instanceof ConfigDataCollector)) {
                module = null;
            }

            if (module == null) {
                module = new ConfigDataCollector();
            }

            ProfileConfigHolder.this.updateFromCollector((ConfigDataCollector) module);
        }
    };

    public final void updateFromCollector(ConfigDataCollector collectorConfig) {
        boolean enabled = Logger.enabled;
        StringBuilder message = new StringBuilder("profile enabled:");
        message.append(collectorConfig.getEnabled());
        Logger.log(LogType.d, "Collector", message.toString());
        this.baseUrl = collectorConfig.getBaseURL();
        // The previous profile settings are replaced wholesale, not merged.
        this.profileConfig = collectorConfig.getEndpoints().getProfile();
    }

    static {
        Moshi.Builder builder = new Moshi.Builder();
        ADAPTER = builder.build().adapter(ProfileEndpointModel.class);
    }
}
