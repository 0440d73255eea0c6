/*
 * Holds one shared ApiConfig whose base URL starts from the first configured server and can be
 * replaced later. A static cache keyed by class is emptied on every base URL change.
 */
package com.ixvoro.android.commonlib.datasource.remote;

import com.ixvoro.android.commonlib.CommondriverAppManager;
import com.ixvoro.android.hsint.core.domain.model.Server;

import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

public class ApiConfig {

    private final static HashMap<Class, Object> serviceCache = new HashMap<>();
    private OkHttpClient httpClient = null;

    private String baseUrl;
    private Server server;
    /**
     * Field initializers run before the constructor body, so this list is filled before the
     * constructor reads it.
     */
    private List<Server> servers = CommondriverAppManager.INSTANCE.getApp().getServerConfig().getServers();


    public static ApiConfig getInstance() {
        return InstanceHolder.instance;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
        // Cached entries belong to the previous base URL
        if (serviceCache != null) {
            serviceCache.clear();
        }
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        private static final ApiConfig instance = new ApiConfig();
    }

    private ApiConfig() {
        // The server list must hold at least one entry, or get(0) throws and the instance cannot
        // be built.
        this.server = servers.get(0);
        this.baseUrl = server.getBaseUrl();
    }
}
