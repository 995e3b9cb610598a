/*
 * Keeps the push client's candidate server addresses in three linked structures: an
 * insertion-ordered map of connection checkers keyed by host, a map of address details keyed by
 * host, and a pool of ordered entries with retry, timeout, cooldown and state settings. The
 * constructor, parseCache and reloadDefaults fill them either from a cached address list or from
 * SDKUrlConfig's default list. The cache is used only when it is newer than
 * XfrConfig.checkInterval and every cached host is also a default host. startSessions sends one
 * ConnectCheckTask per checker to a shared executor, and saveCache and saveConfig write state back
 * through SessionManager into a slot chosen by getType. sessionLock guards sessions, cacheLock
 * guards infoMap and the pool's own entryLock guards its entries; because the constructor calls
 * getType and createListener, subclass overrides run before subclass fields are initialised.
 */
package com.igexin.push.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.HostResolver;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.PushController;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.cache.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrManager {

    /**
     * Prefix for every log line written here; getTag exposes it to the anonymous save task.
     */
    private static final String TAG = H77eed220._se_v1("").intern() + XfrManager.class.getName();
    /**
     * LinkedHashMap keeps insertion order, which reloadDefaults relies on when it drops the
     * earliest checkers and reuses the rest by position; keys come from ServerAddress.getHost.
     */
    public final Map<String, ConnectChecker> sessions = new LinkedHashMap<String, ConnectChecker>();
    /**
     * Written under cacheLock by addInfo and emptied by clearInfoMap; restoreInfos also fills it
     * while rebuilding from cache.
     */
    public final Map<String, ServerAddress> infoMap = new HashMap<String, ServerAddress>();
    /**
     * Holds the entries that connections are picked from, plus the retries, timeoutMs, cooldown
     * and state values restored from the config string.
     */
    public XfrPool sortedPool = new XfrPool();
    /**
     * Epoch milliseconds of the last start or save; resetToDefaults sets it to 0, which makes the
     * elapsed time in refreshIfDue the whole current clock, so a refresh is due.
     */
    public long lastUpdateTime;
    private final Object cacheLock = new Object();
    private final Object sessionLock = new Object();

    /**
     * Orders entries by ascending timeout: timeouts 300 and 120 give 180, so the 120 entry sorts
     * first; the long difference is narrowed to int.
     */
    private final Comparator<Map.Entry<String, ServerAddress>> entryComparator =
            new Comparator<Map.Entry<String, ServerAddress>>() {
                @Override
                public final int compare(Map.Entry<String, ServerAddress> entry1, Map.Entry<String, ServerAddress> entry2) {
                    return (int) (entry1.getValue().getTimeout() - entry2.getValue().getTimeout());
                }
            };
    private Handler handler;

    /**
     * str1 is the cached address JSON and str2 the pool config JSON; when SDKUrlConfig reports no
     * multiple addresses, only defaults are loaded and str2 is ignored.
     */
    public XfrManager(String str1, String str2) {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            resetToDefaults();
            return;
        }

        // restore cached xfr data
        boolean cacheEmpty = TextUtils.isEmpty(str1);
        // An empty cache string goes straight to the default list.
        if (cacheEmpty) {
            resetToDefaults();
        }else {
            JSONObject json = null;
            try{
                json = new JSONObject(str1);
            }catch(JSONException e){
            }
            // A parse failure leaves json null, so malformed and empty objects take the same
            // default path.
            if (json == null || json.length() == 0) {
                resetToDefaults();
            }else {
                String k = H77eed220._se_v1("").intern();
                if (json.has(k)) {
                    try{
                        // A missing or non-numeric time leaves lastUpdateTime at 0, which makes
                        // the cache count as stale below.
                        lastUpdateTime = json.getLong(k);
                    }catch(JSONException e){
                    }
                }
                // The absolute value means a clock moved backwards still yields a positive age;
                // with a one-hour interval, an entry saved ten minutes ago gives 600000 < 3600000
                // and the cache is used.
                long diff = Math.abs(System.currentTimeMillis() - lastUpdateTime);
                long interval = XfrConfig.checkInterval;
                if (diff < interval) {
                    String k2 = H77eed220._se_v1("").intern();
                    JSONArray xfrs = null;
                    if (json.has(k2)) {
                        try{
                            xfrs = json.getJSONArray(k2);
                        }catch(JSONException e){
                        }
                    }
                    if (xfrs == null || xfrs.length() == 0) {
                        resetToDefaults();
                    }else {
                        List<String> hosts = parseList(xfrs);
                        if (hosts.isEmpty()) {
                            resetToDefaults();
                        }else {
                            List<String> defaults = getDefaultList();
                            List<String> overlap = new ArrayList<String>(defaults);
                            overlap.retainAll(hosts);
                            int overlapSize = overlap.size();
                            int hostsSize = hosts.size();
                            // overlap holds the default hosts that also appear in the cache, so
                            // equal sizes mean every cached host is a default one: defaults
                            // [a,b,c] with cache [a,c] give size 2 == 2 and restore, while cache
                            // [a,d] gives 1 != 2 and a reset.
                            if (overlapSize == hostsSize) {
                                LogHelper.log(TAG + H77eed220._se_v1("").intern());
                                restoreInfos(xfrs);
                            }else {
                                LogHelper.log(TAG + H77eed220._se_v1("").intern());
                                overlap.clear();
                                defaults.clear();
                                hosts.clear();
                                resetToDefaults();
                            }
                        }
                    }
                }else {
                    resetToDefaults();
                }
            }
        }

        // restore xfr config
        if(!TextUtils.isEmpty(str2)){
            JSONObject cfgJson = null;
            try{
                cfgJson = new JSONObject(str2);
            }catch(JSONException e){
            }
            if (cfgJson == null || cfgJson.length() == 0) return;
            String retryKey = H77eed220._se_v1("").intern();
            if (cfgJson.has(retryKey)) {
                try{
                    int retries = cfgJson.getInt(retryKey);
                    sortedPool.retries = retries;
                }catch(JSONException e){
                }
            }
            String timeoutMsKey = H77eed220._se_v1("").intern();
            if (cfgJson.has(timeoutMsKey)) {
                try{
                    long timeoutMs = cfgJson.getLong(timeoutMsKey);
                    sortedPool.timeoutMs = timeoutMs;
                }catch(JSONException e){
                }
            }
            String cooldownKey = H77eed220._se_v1("").intern();
            if (cfgJson.has(cooldownKey)) {
                try{
                    long cooldown = cfgJson.getLong(cooldownKey);
                    sortedPool.cooldown = cooldown;
                }catch(JSONException e){
                }
            }
            String stateKey = H77eed220._se_v1("").intern();
            if (cfgJson.has(stateKey)) {
                try{
                    int stateCode = cfgJson.getInt(stateKey);
                    XfrPool.XfrState state = XfrPool.XfrState.fromCode(stateCode);
                    sortedPool.state = state;
                    // A restored PENDING state also raises the pool's changed flag; activate later
                    // turns PENDING into ACTIVE.
                    if (state == XfrPool.XfrState.PENDING) {
                        sortedPool.changed.set(true);
                    }
                }catch(JSONException e){
                }
            }
        }
    }

    private static List<String> getDefaultList() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * Returns null when the address key is absent; other missing keys keep ServerAddress's
     * defaults, and a value of the wrong type throws JSONException to the caller.
     */
    private static ServerAddress parseInfo(JSONObject json) throws JSONException {
        String hostKey = H77eed220._se_v1("").intern();
        if (!json.has(hostKey)) return null;
        ServerAddress server = new ServerAddress();
        server.setServer(json.getString(hostKey));
        String portKey = H77eed220._se_v1("").intern();
        if (json.has(portKey)) {
            server.port = json.getInt(portKey);
        }
        String domainKey = H77eed220._se_v1("").intern();
        if (json.has(domainKey)) {
            server.host = json.getString(domainKey);
        }
        String timeoutKey = H77eed220._se_v1("").intern();
        if (json.has(timeoutKey)) {
            server.timeout = json.getLong(timeoutKey);
        }
        String timeKey = H77eed220._se_v1("").intern();
        if (json.has(timeKey)) {
            server.time = json.getLong(timeKey);
        }
        String validKey = H77eed220._se_v1("").intern();
        if (json.has(validKey)) {
            server.valid = json.getBoolean(validKey);
        }
        return server;
    }

    /**
     * Collects one address string per element and stops at the first element that is not an object
     * or lacks the key, keeping what was already read: [{a},{b},5] yields [a,b].
     */
    private static List<String> parseList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        try {
            int i = 0;
            while (i < array.length()) {
                JSONObject json = array.getJSONObject(i);
                list.add(json.getString(H77eed220._se_v1("").intern()));
                i++;
            }
        }catch (Exception e) {
        }
        return list;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Writes the same value into both the main-process slot (true) and the other slot (false),
     * replacing any stored address cache.
     */
    public static void clearStored() {
        String k = H77eed220._se_v1("").intern();
        SessionManager.getInstance().setPushAddress(k, true);
        SessionManager.getInstance().setPushAddress(k, false);
    }

    /**
     * Rebuilds the pool from the default hosts and overwrites this process's stored cache only
     * when the matching PushConfig value is non-null; zeroing lastUpdateTime makes the next
     * refreshIfDue start sessions.
     */
    private void resetToDefaults(){
        lastUpdateTime = 0L;
        String k3 = H77eed220._se_v1("").intern();
        if (isMainProcess()) {
            if(PushConfig.pushAddress != null){
                SessionManager.getInstance().setPushAddress(k3, true);
            }
        }else {
            if (PushConfig.pushHost != null) {
                SessionManager.getInstance().setPushAddress(k3, false);
            }
        }
        List<String> hosts = getDefaultList();
        int idx = 0;
        List<ServerAddress> entries = new ArrayList<ServerAddress>();
        while (idx < hosts.size()) {
            String host = hosts.get(idx);
            // The port comes from the third element of the resolved parts; a non-numeric value
            // throws NumberFormatException and fewer than three parts throws an index exception,
            // both out of this method.
            String[] parts = HostResolver.resolve(host);
            int port = Integer.parseInt(parts[2]);
            ServerAddress server = new ServerAddress(host, port);
            // With a single default host, the pool gets the entry but no connection checker is
            // created.
            if (hosts.size() > 1) {
                createSession(server);
            }
            entries.add(server);
            idx++;
        }
        sortedPool.setEntries(entries);
        hosts.clear();
    }

    /**
     * The checker starts as connected only in MULTI mode; put replaces any existing checker for
     * the same host.
     */
    private void createSession(ServerAddress server){
        ConnectChecker entry = new ConnectChecker();
        int mode = getType();
        boolean multi = (mode == XfrConfig.XfrMode.MULTI);
        entry.connected = multi;
        XfrListener listener = createListener();
        entry.setListener(listener);
        entry.current = server;
        String host = server.getHost();
        synchronized (sessionLock) {
            sessions.put(host, entry);
        }
    }

    /**
     * Follows the same freshness and default-subset checks as the constructor's cache branch,
     * falling back to resetToDefaults at each failed step.
     */
    private void parseCache(String raw) {
        if (TextUtils.isEmpty(raw)) {
            resetToDefaults();
            return;
        }
        JSONObject json = null;
        try{
            json = new JSONObject(raw);
        }catch(JSONException e){
        }
        if (json == null || json.length() == 0) {
            resetToDefaults();
            return;
        }
        String timeKey = H77eed220._se_v1("").intern();
        if (json.has(timeKey)) {
            try{
                lastUpdateTime = json.getLong(timeKey);
            }catch(JSONException e){
            }
        }
        long diff = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        long interval = XfrConfig.checkInterval;
        // An age of exactly the interval already counts as stale.
        if (diff >= interval) {
            resetToDefaults();
            return;
        }

        String key = H77eed220._se_v1("").intern();
        JSONArray xfrs = null;
        if (json.has(key)) {
            try{
                xfrs = json.getJSONArray(key);
            }catch(JSONException e){
            }
        }
        if (xfrs == null || xfrs.length() == 0) {
            resetToDefaults();
            return;
        }
        List<String> cachedHosts = parseList(xfrs);
        if (cachedHosts.isEmpty()) {
            resetToDefaults();
            return;
        }
        List<String> defaults = getDefaultList();
        List<String> intersection = new ArrayList<String>(defaults);
        intersection.retainAll(cachedHosts);
        int commonSize = intersection.size();
        int cachedSize = cachedHosts.size();
        if (commonSize != cachedSize) {
            LogHelper.log(TAG + H77eed220._se_v1("").intern());
            intersection.clear();
            defaults.clear();
            cachedHosts.clear();
            resetToDefaults();
        }else{
            LogHelper.log(TAG + H77eed220._se_v1("").intern());
            restoreInfos(xfrs);
        }
    }

    private void clearInfoMap() {
        synchronized (cacheLock) {
            infoMap.clear();
        }
    }

    /**
     * For each element that has the address key, builds a ServerAddress, records it in infoMap,
     * creates its checker and queues it for the pool, which is replaced only after the whole array
     * is read.
     */
    private void restoreInfos(JSONArray array){
        String netKey = H77eed220._se_v1("").intern();
        String timeKey = H77eed220._se_v1("").intern();
        String timeoutKey = H77eed220._se_v1("").intern();
        String hostKey = H77eed220._se_v1("").intern();
        String portKey = H77eed220._se_v1("").intern();
        String errTag = H77eed220._se_v1("").intern();
        String xfrKey = H77eed220._se_v1("").intern();
        List<ServerAddress> entries = new ArrayList<ServerAddress>();
        try{
            int i = 0;
            while(i < array.length()){
                JSONObject json = array.getJSONObject(i);
                ServerAddress server;
                // Without the address key, the getString call in the else branch below throws, so
                // such an element clears infoMap and resets to defaults, dropping the entries
                // gathered so far.
                if(!json.has(xfrKey)){
                    server = null;
                }else{
                    server = new ServerAddress();
                    server.setServer(json.getString(xfrKey));
                    if(json.has(portKey)){
                        server.port = json.getInt(portKey);
                    }
                    if(json.has(hostKey)){
                        server.host = json.getString(hostKey);
                    }
                    if(json.has(timeoutKey)){
                        server.timeout = json.getLong(timeoutKey);
                    }
                    if(json.has(timeKey)){
                        server.time = json.getLong(timeKey);
                    }
                    if(json.has(netKey)){
                        server.valid = json.getBoolean(netKey);
                    }
                }
                if (server != null) {
                    infoMap.put(server.getHost(), server);
                } else {
                    try{
                        server = createInfo(json.getString(xfrKey));
                    }catch(Exception e){
                        LogHelper.log(TAG + errTag + e.toString());
                        // restoration failed
                        infoMap.clear();
                        resetToDefaults();
                        return;
                    }
                }
                // Checkers are created here before setEntries, so a later failure can leave
                // sessions holding hosts that the pool never received.
                if (server != null) {
                    createSession(server);
                    entries.add(server);
                }
                i++;
            }
            sortedPool.setEntries(entries);
        }catch(Exception e){
            LogHelper.log(TAG + errTag + e.toString());
        }
    }

    /**
     * Keeps the raw string as the server and takes the port from the third resolved part, as
     * resetToDefaults does.
     */
    private static ServerAddress createInfo(String raw) {
        ServerAddress server = new ServerAddress();
        String[] parts = HostResolver.resolve(raw);
        server.setServer(raw);
        int port = Integer.parseInt(parts[2]);
        server.port = port;
        return server;
    }

    /**
     * Applies the same optional retry, timeout, cooldown and state keys as the end of the
     * constructor.
     */
    private void restoreConfig(String raw){
        if(TextUtils.isEmpty(raw)){
            return;
        }
        JSONObject json = null;
        try{
            json = new JSONObject(raw);
        }catch(JSONException e){
        }
        if(json == null || json.length() == 0){
            return;
        }
        String retryKey = H77eed220._se_v1("").intern();
        if(json.has(retryKey)){
            try{
                int retries = json.getInt(retryKey);
                sortedPool.retries = retries;
            }catch(JSONException e){
            }
        }
        String timeoutMsKey = H77eed220._se_v1("").intern();
        if(json.has(timeoutMsKey)){
            try{
                long timeoutMs = json.getLong(timeoutMsKey);
                sortedPool.timeoutMs = timeoutMs;
            }catch(JSONException e){
            }
        }
        String cooldownKey = H77eed220._se_v1("").intern();
        if(json.has(cooldownKey)){
            try{
                long cooldown = json.getLong(cooldownKey);
                sortedPool.cooldown = cooldown;
            }catch(JSONException e){
            }
        }
        String stateKey = H77eed220._se_v1("").intern();
        if(json.has(stateKey)){
            try{
                int stateCode = json.getInt(stateKey);
                XfrPool.XfrState state = XfrPool.XfrState.fromCode(stateCode);
                sortedPool.state = state;
                if(state == XfrPool.XfrState.PENDING){
                    sortedPool.changed.set(true);
                }
            }catch(JSONException e){
            }
        }
    }

    /**
     * Compared with XfrConfig.XfrMode values; SINGLE selects the main-process storage slots and
     * MULTI marks new checkers as connected.
     */
    public abstract int getType();

    /**
     * Scans the sessions in order and returns the first whose key equals host, or null when none
     * does.
     */
    public final ConnectChecker getSession(String host){
        synchronized(sessionLock){
            Set<Map.Entry<String,ConnectChecker>> set = sessions.entrySet();
            Iterator<Map.Entry<String,ConnectChecker>> it = set.iterator();
            while(it.hasNext()){
                Map.Entry<String,ConnectChecker> entry = it.next();
                String key = entry.getKey();
                if(key.equals(host)){
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * Records the address details, then puts the pool's position back to 0 and re-sorts its
     * entries with the pool's own comparator, so the next pick starts from the best entry; the two
     * locks are taken one after the other, never nested.
     */
    public final void addInfo(ServerAddress server){
        synchronized(cacheLock){
            String host = server.getHost();
            infoMap.put(host, server);
        }
        // reset the pool position and re-sort its entries
        XfrPool pool = sortedPool;
        synchronized(pool.entryLock){
            pool.currentIndex = 0;
            Collections.sort(pool.entries, pool.entryComparator);
        }
    }

    private boolean isMainProcess() {
        return getType() == XfrConfig.XfrMode.SINGLE;
    }

    /**
     * The refresh threshold is twice the interval minus 3600 ms: a one-hour interval gives 7196400
     * ms, and beyond that the heartbeat flag is set and true is returned.
     */
    private boolean shouldRefresh() {
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        long interval = XfrConfig.checkInterval;
        if (elapsed >= 2L * interval - 3600L) {
            LogHelper.log(TAG + H77eed220._se_v1("").intern() + interval / 1000L + H77eed220._se_v1("").intern());
            HeartbeatTask.running.set(true);
            return true;
        }
        // getAndSet lets only the first caller that finds the flag clear schedule the heartbeat;
        // the delay is |interval − elapsed|, so an elapsed 1000000 ms gives 2600000 ms and an
        // elapsed 5000000 ms gives 1400000 ms.
        boolean taskRunning = HeartbeatTask.running.getAndSet(true);
        if (!taskRunning) {
            long delay = Math.abs(interval - elapsed);
            HeartbeatTask.getInstance().scheduleNext(delay, TimeUnit.MILLISECONDS);
            LogHelper.log(TAG + H77eed220._se_v1("").intern() + delay);
        }
        return false;
    }

    /**
     * Called once for each checker when it is created and again for each checker on every
     * startSessions.
     */
    public abstract XfrListener createListener();

    /**
     * Makes the same due-or-schedule decision as shouldRefresh, then starts all sessions only when
     * the refresh is due.
     */
    public final void refreshIfDue() {
        boolean refresh;
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        long interval = XfrConfig.checkInterval;
        if (elapsed >= 2L * interval - 3600L) {
            LogHelper.log(TAG + H77eed220._se_v1("").intern() + interval / 1000L + H77eed220._se_v1("").intern());
            HeartbeatTask.running.set(true);
            refresh = true;
        }else{
            boolean taskRunning = HeartbeatTask.running.getAndSet(true);
            if(!taskRunning){
                long delay = Math.abs(interval - elapsed);
                HeartbeatTask.getInstance().scheduleNext(delay, TimeUnit.MILLISECONDS);
                LogHelper.log(TAG + H77eed220._se_v1("").intern() + delay);
            }
            refresh = false;
        }
        if (!refresh) {
            LogHelper.log(TAG + H77eed220._se_v1("").intern());
            return;
        }
        LogHelper.log(TAG + H77eed220._se_v1("").intern());
        startSessions();
    }

    /**
     * Clears each checker's listener before calling onDisconnected; the checkers stay in sessions.
     */
    public final void detachAll() {
        synchronized (sessionLock) {
            Set<Map.Entry<String, ConnectChecker>> set = sessions.entrySet();
            Iterator<Map.Entry<String, ConnectChecker>> it = set.iterator();
            while (it.hasNext()) {
                ConnectChecker cc = it.next().getValue();
                cc.setListener(null);
                cc.onDisconnected();
            }
        }
    }

    /**
     * Rebuilds from the default hosts while keeping as many existing checkers as it can; with 5
     * sessions and 3 hosts, the 2 earliest are detached and removed, and the other 3 are reused in
     * order.
     */
    public final void reloadDefaults(){
        detachAll();
        clearInfoMap();
        List<String> hosts = getDefaultList();
        synchronized(sessionLock){
            int oldCount = sessions.size();
            int newCount = hosts.size();
            if(newCount < oldCount){
                int removeCount = oldCount - hosts.size();
                Set<Map.Entry<String,ConnectChecker>> set = sessions.entrySet();
                Iterator<Map.Entry<String,ConnectChecker>> it = set.iterator();
                int removed = 0;
                while(it.hasNext() && (removed < removeCount)){
                    ConnectChecker cc = it.next().getValue();
                    cc.detach();
                    it.remove();
                    removed++;
                }
            }
            // Snapshotting the values before clearing lets the reused checkers be stored again
            // under their new hosts.
            List<ConnectChecker> oldEntries = new ArrayList<ConnectChecker>(sessions.values());
            sessions.clear();
            List<ServerAddress> entries = new ArrayList<ServerAddress>();
            int idx = 0;
            while(idx < hosts.size()){
                ServerAddress server = new ServerAddress();
                String host = hosts.get(idx);
                String[] parts = HostResolver.resolve(host);
                server.setServer(hosts.get(idx));
                int port = Integer.parseInt(parts[2]);
                server.port = port;
                // oldCount is taken before trimming, but after trimming the snapshot has at least
                // as many items as there are hosts when hosts are fewer; with more hosts than
                // checkers, the extra hosts get new checkers through createSession, whose lock on
                // sessionLock re-enters here.
                if(idx < oldCount){
                    ConnectChecker cc = oldEntries.get(idx);
                    cc.current = server;
                    sessions.put(server.getHost(), cc);
                }else{
                    createSession(server);
                }
                entries.add(server);
                idx++;
            }
            sortedPool.setEntries(entries);
        }
    }

    /**
     * Detaches and removes every checker and leaves the pool with only the first default host and
     * no checker; an empty default list makes get(0) throw.
     */
    public final void resetToSingle(){
        detachAll();
        clearInfoMap();
        List<String> hosts = getDefaultList();
        synchronized(sessionLock){
            Set<Map.Entry<String,ConnectChecker>> set = sessions.entrySet();
            Iterator<Map.Entry<String,ConnectChecker>> it = set.iterator();
            while(it.hasNext()){
                ConnectChecker cc = it.next().getValue();
                cc.detach();
            }
            sessions.clear();
            List<ServerAddress> entries = new ArrayList<ServerAddress>();
            ServerAddress server = new ServerAddress();
            String host = hosts.get(0);
            String[] parts = HostResolver.resolve(host);
            server.setServer(hosts.get(0));
            int port = Integer.parseInt(parts[2]);
            server.port = port;
            entries.add(server);
            sortedPool.setEntries(entries);
            entries.clear();
        }
    }

    /**
     * Setting lastUpdateTime first means a refreshIfDue right after this finds no refresh due.
     */
    public final void startSessions(){
        lastUpdateTime = System.currentTimeMillis();
        synchronized(sessionLock){
            Set<Map.Entry<String,ConnectChecker>> set = sessions.entrySet();
            Iterator<Map.Entry<String,ConnectChecker>> it = set.iterator();
            while(it.hasNext()){
                Map.Entry<String,ConnectChecker> entry = it.next();
                ConnectChecker cc = entry.getValue();
                XfrListener listener = createListener();
                cc.setListener(listener);
                ServerAddress current = cc.current;
                if(current != null){
                    // Resets each checker's current address before a new check runs.
                    current.reset();
                }
                // submit the connection check on the shared executor
                synchronized(XfrListener.class){
                    // The executor is created lazily under the XfrListener class lock: 0 core
                    // threads, up to 12, idle threads end after 60 s, and a SynchronousQueue hands
                    // tasks over directly, so a 13th concurrent submit is rejected with
                    // RejectedExecutionException.
                    if(cc.listener != null){
                        if(ConnectChecker.executor == null){
                            ConnectChecker.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                        }
                        cc.future = ConnectChecker.executor.submit(new ConnectCheckTask(cc));
                    }
                }
            }
        }
    }

    /**
     * The array is added to json before it is filled, and the JSON object holds the array itself,
     * so the entries added afterwards appear in the output; a null toJson is skipped, and an
     * exception ends the loop keeping the entries added before it.
     */
    public final synchronized void saveCache(){
        long now = System.currentTimeMillis();
        lastUpdateTime = now;
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        synchronized(sessionLock){
            try{
                String timeKey = H77eed220._se_v1("").intern();
                json.put(timeKey, now);
                String xfrKey = H77eed220._se_v1("").intern();
                json.put(xfrKey, array);
                Set<Map.Entry<String,ConnectChecker>> set = sessions.entrySet();
                Iterator<Map.Entry<String,ConnectChecker>> it = set.iterator();
                while(it.hasNext()){
                    Map.Entry<String,ConnectChecker> entry = it.next();
                    ConnectChecker cc = entry.getValue();
                    ServerAddress current = cc.current;
                    JSONObject obj = current.toJson();
                    if(obj != null){
                        array.put(obj);
                    }
                }
            }catch(Exception e){
            }
        }
        // Once the time key has been put, length is above 0, so a cache string is written to the
        // slot chosen by getType.
        int len = json.length();
        if(len > 0){
            String raw = json.toString();
            if(isMainProcess()){
                SessionManager.getInstance().setPushAddress(raw, true);
            }else{
                SessionManager.getInstance().setPushAddress(raw, false);
            }
        }
    }

    /**
     * Only a PENDING pool moves to ACTIVE and triggers the core callback and session reset; in any
     * other state the call only logs.
     */
    public final synchronized void activate() {
        XfrPool pool = sortedPool;
        XfrPool.XfrState currentState = pool.state;
        String tag = XfrPool.logTag + H77eed220._se_v1("").intern();
        LogHelper.log(tag + pool.state);
        if (pool.state == XfrPool.XfrState.PENDING) {
            pool.setState(XfrPool.XfrState.ACTIVE);
            CoreHolder.instance.onXfrActivated();
            PushController.resetSession(true);
        }
    }

    /**
     * One handler thread is created lazily for this manager, with the creation check guarded by
     * the class lock.
     */
    public final void scheduleSave(){
        Class sourceCls = XfrManager.class;
        synchronized(sourceCls){
            Handler h = handler;
            boolean nonNull = (h != null);
            if(!nonNull){
                String threadName = H77eed220._se_v1("").intern();
                HandlerThread ht = new HandlerThread(threadName);
                ht.start();
                Looper looper = ht.getLooper();
                Handler newHandler = new Handler(looper);
                handler = newHandler;
            }
        }
        // Removing earlier posts with the same token makes repeated calls collapse into one save 5
        // s after the latest call; Handler matches tokens by identity, which works here because
        // the interned string is the same instance each time.
        handler.removeCallbacksAndMessages(H77eed220._se_v1("").intern());
        Handler h = handler;
        Runnable task = new Runnable(){
            @Override
            public final void run(){
                String taskTag = XfrManager.getTag();
                try{
                    // Any failure while saving is swallowed, so the handler thread keeps running.
                    XfrManager.this.saveCache();
                }catch(Throwable t){
                }
            }
        };
        String token = H77eed220._se_v1("").intern();
        // postAtTime expects an uptimeMillis time, not wall-clock time.
        long delay = SystemClock.uptimeMillis() + 5000L;
        h.postAtTime(task, token, delay);
    }

    /**
     * Writes the pool's retries, timeoutMs, cooldown and state code into the report-host slot for
     * this process; if any step throws, the keys written before it are still saved.
     */
    public final synchronized void saveConfig(){
        JSONObject json = new JSONObject();
        try{
            XfrPool pool = sortedPool;
            int retries = pool.retries;
            String retryKey = H77eed220._se_v1("").intern();
            json.put(retryKey, retries);
            XfrPool pool2 = sortedPool;
            long timeoutMs = pool2.timeoutMs;
            String timeoutMsKey = H77eed220._se_v1("").intern();
            json.put(timeoutMsKey, timeoutMs);
            XfrPool pool3 = sortedPool;
            long cooldown = pool3.cooldown;
            String cooldownKey = H77eed220._se_v1("").intern();
            json.put(cooldownKey, cooldown);
            XfrPool pool4 = sortedPool;
            XfrPool.XfrState state = pool4.state;
            int stateCode = state.code;
            String stateKey = H77eed220._se_v1("").intern();
            json.put(stateKey, stateCode);
        }catch(Exception e){
        }
        int len = json.length();
        if(len > 0){
            String raw = json.toString();
            if(isMainProcess()){
                SessionManager.getInstance().setReportHost(raw, true);
            }else{
                SessionManager.getInstance().setReportHost(raw, false);
            }
        }
    }
}
