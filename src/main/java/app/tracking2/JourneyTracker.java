package app.tracking2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.util.Pair;

import network.NetworkChecker;

import collections.ListFactory;

import common.TaggedValue;

import com.covatic.serendipity.internal.application.model.ContainerState;
import com.covatic.serendipity.internal.dbscan.apache.Cluster;
import com.covatic.serendipity.internal.dbscan.apache.Point;
import com.covatic.serendipity.internal.lifecycle.cluster.VisitedCluster;
import com.covatic.serendipity.internal.modules.location.model.ContainerLocation;
import com.covatic.serendipity.internal.modules.location.model.LatLng;
import com.covatic.serendipity.internal.service.CovaticJobIntentService;
import com.covatic.serendipity.internal.service.LifeCycleJobIntentService;
import com.covatic.serendipity.internal.storage.model.JourneyEvent;

import geo.GeoUtils;

import app.sync.DataSync;

import settings.AppPreferences;

import storage.ContainerStateStore;
import storage.CountStore;
import storage.DatabaseCleaner;
import storage.JourneyEventDatabase;
import storage.LocationStore;
import storage.StorageCleaner;
import storage.SyncLocks;
import storage.VisitedClusterStore;

import projection.ProjectionConstants;

import preferences.PrefsStore;

import clustering.ClusterSyncer;

import jobs.JobState;

import util.BuildInfo;
import util.CollectionChecks;
import util.LogTags;
import util.StringChecks;
import util.TimeUtils;

import providers.ConsumptionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.SQLException;

public final class JourneyTracker {

    public final Context context;
    public final AppPreferences config;

    public final GeoUtils distanceCalculator;

    /**
     * This is raised when closing the journey event database fails with a NullPointerException.
     */
    public boolean corruptDatabase = false;

    public JourneyTracker(Context context, AppPreferences config) {
        this.context = context;
        this.config = config;
        distanceCalculator = new GeoUtils();
        config.preferenceStore.getInt("threshold_error", 5);
        config.preferenceStore.getInt("threshold_speed", 70);
        config.preferenceStore.getInt("threshold_accuracy_min", 50);
        config.preferenceStore.getInt("threshold_accuracy_max", 5000);
        Double.parseDouble(config.preferenceStore.getString("threshold_speed_growth", String.valueOf(0.2744246066)));
        Double.parseDouble(config.preferenceStore.getString("threshold_curving_level", String.valueOf(0.48829)));
    }

    /**
     * Loads the journey events with a timestamp at or before the given time from the local DB.
     * @param storage opened journey event database
     * @param startTime upper bound for the event timestamps
     * @param zoneOffset zone offset of startTime
     * @return the loaded journey events, wrapped with tag 4
     */
    public static TaggedValue loadJourneyEvents(JourneyEventDatabase storage, long startTime, long zoneOffset) {
        System.nanoTime();
        TimeUtils.format(startTime, zoneOffset);
        int logLevel = LogTags.level;

        ArrayList<JourneyEvent> readJourneyEvents = ListFactory.newList();
        try {
            // A closed database yields an empty list. A query failure yields whatever rows were
            // read before it.
            if (storage.database.isOpen()) {
                Cursor cursor;

                // The query returns every matching row, oldest first, so the delete in
                // storeVisitedClusters removes none of them unread.
                cursor = storage.database.query("journey_event_table", JourneyEventDatabase.COLUMNS,
                        "timestamp <= ?", new String[]{Long.toString(startTime)}, null, null,
                        "timestamp ASC", null);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    readJourneyEvents.add(new JourneyEvent(
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(6),
                            cursor.getString(5),
                            cursor.getString(7),
                            cursor.getLong(4),
                            cursor.getLong(8)
                    ));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            logLevel = LogTags.level;
        }

        logLevel = LogTags.level;
        for (JourneyEvent t : readJourneyEvents) {
            t.toString();
            if (t.getSubtype().matches("public")) {
                t.getType().matches("geospatial");
            }
        }

        int buildMode = BuildInfo.mode;
        System.nanoTime();

        return new TaggedValue(readJourneyEvents, 4);
    }

    /**
     * Attaches the stored journey events to each visited cluster.
     */
    public ArrayList<VisitedCluster> storeVisitedClusters(ArrayList<VisitedCluster> clusters) {

        ArrayList<VisitedCluster> processedClusters = new ArrayList<>();
        boolean empty = clusters.isEmpty();

        JourneyEventDatabase journeyEventDatabase = new JourneyEventDatabase(context);

        try {
            int logLevel = LogTags.level;
            // One database handle serves all clusters and is closed in the finally block,
            // including on failure.
            journeyEventDatabase.database = journeyEventDatabase.getWritableDatabase(journeyEventDatabase.password);
            for (VisitedCluster t : clusters) {
                System.nanoTime();
                TaggedValue tmp = loadJourneyEvents(journeyEventDatabase, t.getStartTime(), t.getOffset());
                t.toString();
                t.setJourneyEvents((List) tmp.value);

                processedClusters.add(t);

                // Events up to the cluster's end time are deleted only after they have been loaded
                // for that cluster. A later cluster therefore never receives the same events
                // again, so loading must stay before deletion and clusters must be handled in list
                // order.
                journeyEventDatabase.deleteEvents(t.getEndTime());

                int buildMode = BuildInfo.mode;
                System.nanoTime();
            }
        } catch (Exception ex) {
            int logLevel = LogTags.level;
        } finally {
            try {
                journeyEventDatabase.close();
            } catch (SQLException | IllegalStateException e) {
                int logLevel = LogTags.level;
            } catch (NullPointerException n) {
                int logLevel = LogTags.level;
                corruptDatabase = true;
            } catch ( Exception e) {
                int logLevel = LogTags.level;
            }
        }

        int buildMode = BuildInfo.mode;
        System.nanoTime();

        return processedClusters;
    }


    /**
     * Processes the stored locations: tracks the driving state and, once the user has moved far enough
     * away from the enter location, records the cluster that was visited there.
     */
    @SuppressLint("CheckResult")
    public void processLocations() {

        ArrayList<ContainerLocation> locations;
        synchronized (SyncLocks.LOCATION_LOCK) {
            locations = new LocationStore(context).readLocations();
        }

        // A null or empty read returns early, before anything is counted and before the lifecycle
        // job check.
        if (!CollectionChecks.isNotEmpty(locations)) {
            return;
        }
        locations.size();
        System.nanoTime();

        // Record the number of received locations
        int day = TimeUtils.toDay(System.currentTimeMillis());
        int locationCount = locations.size();
        // Location counts are accumulated per day under the key count_location.
        synchronized (SyncLocks.COUNT_LOCK) {
            new CountStore(context).addCount(day, locationCount, "count_location");
        }

        ArrayList<Cluster> clusters = AppPreferences.getClustersByType(context, Cluster.ClusterType.VANILLA);

        ArrayList<VisitedCluster> visitedClusters = new ArrayList<>();
        ArrayList<ContainerState> containerStates = new ArrayList<ContainerState>();
        System.gc();

        boolean ghostJourneyProtection = false;
        for (ContainerLocation t : locations) {

            System.nanoTime();
            t.toString();

            long timestamp = t.getTime();
            long offset = t.getOffset();
            TimeUtils.format(timestamp, offset);

            LatLng currentEnterLocation = config.getEnterLocation();
            LatLng currentPreviousLocation = new LatLng(t.getLatitude(), t.getLongitude());
            long previousLocationTimestamp = timestamp;
            long previousEnterLocationTimestamp = previousLocationTimestamp;

            PrefsStore store = config.preferenceStore;
            String previousLatitude = store.getString("LOCATION_PREVIOUS_LAT", null);
            String previousLongitude = store.getString("LOCATION_PREVIOUS_LNG", null);
            LatLng sharedPrefPreviousLocation;
            if (StringChecks.isNotEmpty(previousLatitude) && StringChecks.isNotEmpty(previousLongitude)) {
                sharedPrefPreviousLocation = new LatLng(Double.parseDouble(previousLatitude),
                        Double.parseDouble(previousLongitude));
            } else {
                sharedPrefPreviousLocation = null;
            }

            // Initialise the stored previous and enter locations when either is missing
            boolean newLocation = (currentEnterLocation == null) || (sharedPrefPreviousLocation == null);
            if (newLocation) {
                config.setLocationPrevious(currentPreviousLocation, previousLocationTimestamp);
                config.setLocationEnter(currentPreviousLocation, previousEnterLocationTimestamp);

                config.setPoiLastUpdate(currentPreviousLocation);
                int logLevel = LogTags.level;
            } else {

                // The default of 0 makes every positive timestamp pass the enter-time check.
                long sharedPrefPreviousLocationTimestamp = store.getLong("LOCATION_PREVIOUS_TIMESTAMP", 0);
                long sharedPrefEnterLocationTimestamp = store.getLong("LOCATION_ENTER_TIMESTAMP", 0);

                // Fixes with a non-positive timestamp, or one older than the enter time, leave
                // every stored location untouched.
                if (timestamp > 0) {

                    // Skip locations older than the stored enter time
                    if (timestamp < sharedPrefEnterLocationTimestamp) {
                        TimeUtils.format(timestamp, offset);
                        TimeUtils.format(sharedPrefEnterLocationTimestamp, offset);
                    } else {

                        // calculate important metrics
                        // moved more than 150 from the enter location
                        boolean distended = GeoUtils.distance(currentEnterLocation, currentPreviousLocation) > 150.0;
                        double distance = GeoUtils.distance(sharedPrefPreviousLocation, currentPreviousLocation);

                        // When the stored previous fix is newer than this one, or within the same
                        // second, durationSecs is 0 or negative and speed stays 0. In that case
                        // only the 1500 distance test can mark driving. For example, 900 covered
                        // in 600 s gives speed 1.5, which is above 1.38889.
                        long t1ms = timestamp - sharedPrefPreviousLocationTimestamp;
                        long durationSecs = TimeUnit.SECONDS.convert(t1ms, TimeUnit.MILLISECONDS);
                        double speed = 0.0;
                        if (durationSecs > 0) {
                            speed = distance / durationSecs;
                        }

                        t.getHorizontalAccuracyMeters();

                        ghostJourneyProtection = store.getBoolean("GHOST_JOURNEY_PROTECTION", false);
                        if (ghostJourneyProtection) {
                            int logLevel = LogTags.level;
                        }

                        // handle user driving
                        boolean realTime = store.getBoolean("REAL_TIME", true);
                        if (realTime) {

                            // driving when moving fast or far, unless the previous fix is over 12 hours old
                            boolean userDrivingAlgo = false;
                            long REALTIME_TIMEOUT = TimeUnit.HOURS.toMillis(12);
                            // If the previous fix is more than 12 hours old, the user is not
                            // treated as driving, however far or fast they appear to have moved.
                            // This applies even if the jump is above 1500.
                            if(t1ms > REALTIME_TIMEOUT) {
                                userDrivingAlgo = false;
                            } else {
                                userDrivingAlgo = (speed > 1.38889 ||
                                        distance > 1500.0);
                            }
                            SharedPreferences.Editor editor = store.preferences.edit();
                            editor.putString(PrefsStore.storeKey("USER_DRIVING"),
                                    PrefsStore.storeValue(store, Boolean.toString(userDrivingAlgo)));
                            editor.apply();

                            boolean userDriving = store.getBoolean("USER_DRIVING", false);
                            boolean userNetworkConnection = NetworkChecker.isConnected(context);

                            // On the first driving evaluation both states are recorded
                            // unconditionally. After that, a state is recorded only when it
                            // differs from the stored driving_algo or driving_connection value.
                            if (store.getBoolean("STATE_DRIVING_FIRST", true)) {
                                SharedPreferences.Editor firstEditor = store.preferences.edit();
                                firstEditor.putString(PrefsStore.storeKey("STATE_DRIVING_FIRST"),
                                        PrefsStore.storeValue(store, Boolean.toString(false)));
                                firstEditor.apply();
                                config.setDrivingAlgo(userDriving);
                                containerStates.add(new ContainerState(UUID.randomUUID().toString(), "Driving", userDriving, "driving_algo", System.currentTimeMillis(), offset));

                                config.setDrivingConnection(userNetworkConnection);
                                containerStates.add(new ContainerState(UUID.randomUUID().toString(), "Driving", userNetworkConnection, "driving_connection", System.currentTimeMillis(), offset));
                            } else {
                                if (userDriving != store.getBoolean("driving_algo", false)) {
                                    config.setDrivingAlgo(userDriving);
                                    containerStates.add(new ContainerState(UUID.randomUUID().toString(), "Driving", userDriving, "driving_algo", System.currentTimeMillis(), offset));
                                }
                                if (userNetworkConnection != store.getBoolean("driving_connection", false)) {
                                    config.setDrivingConnection(userNetworkConnection);
                                    containerStates.add(new ContainerState(UUID.randomUUID().toString(), "Driving", userNetworkConnection, "driving_connection", System.currentTimeMillis(), offset));
                                }
                            }

                            if (CollectionChecks.isNotEmpty(containerStates)) {
                                synchronized (SyncLocks.STATE_LOCK) {
                                    new ContainerStateStore(context).addStates(containerStates);
                                }
                                containerStates.clear();
                            }

                            int logLevel = LogTags.level;
                        }

                        // The previous location is updated only after speed and distance have been
                        // computed from the old value. It is updated for every fix that reaches
                        // this point, whether or not the user left the cluster.
                        config.setLocationPrevious(currentPreviousLocation, timestamp);

                        boolean userHasJustLeftCluster = distended;

                        Pair<Boolean, VisitedCluster> cluster;
                        if (userHasJustLeftCluster) {

                            // This is the time in milliseconds since the user arrived at the enter
                            // location. For example, entering at 10:00 and leaving at 11:30 gives
                            // 5400000.
                            long duration = timestamp - sharedPrefEnterLocationTimestamp;
                            TimeUnit timeUnit = TimeUnit.SECONDS;
                            timeUnit.convert(duration, TimeUnit.MILLISECONDS);

                            // Find a core point of a known cluster within the label radius of the enter location
                            clusterSearch:
                            {
                                if (CollectionChecks.isNotEmpty(clusters)) {
                                    double longitudeScale = ProjectionConstants.LONGITUDE_SCALE;
                                    int clusterEpsLabel = store.getInt("CLUSTER_EPS_LABEL", 30);
                                    for (Cluster vanillaCluster : clusters) {
                                        for (Point p : vanillaCluster.getPoints()) {
                                            if (!p.getStatus().equals(Point.PointStatus.CORE_POINT)) {
                                                continue;
                                            }

                                            // This projects the enter location the same way as the
                                            // stored point axes: latitude as the sine of latitude
                                            // and longitude in radians, each multiplied by its
                                            // scale. The Euclidean distance is then compared with
                                            // CLUSTER_EPS_LABEL, which defaults to 30. Only core
                                            // points are compared, and the first match in list
                                            // order ends the whole search.
                                            double pa = ProjectionConstants.LATITUDE_SCALE * Math.sin(Math.toRadians(currentEnterLocation.getLatitude())) - p.getPointsAxis()[0];
                                            double pb = ProjectionConstants.LONGITUDE_SCALE * Math.toRadians(currentEnterLocation.getLongitude()) - p.getPointsAxis()[1];
                                            double pc = Math.pow(pa, 2) + Math.pow(pb, 2);
                                            double pointDistance = Math.sqrt(pc);

                                            if (pointDistance <= clusterEpsLabel) {
                                                vanillaCluster.getLabel();
                                                p.getLatitude();
                                                p.getLongitude();
                                                String id = UUID.randomUUID().toString();
                                                String label = vanillaCluster.getLabel();
                                                double latitude = currentEnterLocation.getLatitude();
                                                double longitude = currentEnterLocation.getLongitude();
                                                VisitedCluster vc = new VisitedCluster(id, label, latitude, longitude,
                                                        sharedPrefEnterLocationTimestamp, timestamp, duration, offset);
                                                vc.setClusterTags(vanillaCluster.getTags());
                                                // stays of more than an hour count as visits
                                                if (duration > 3600000L) {
                                                    vc.setVisitedClusterType(VisitedCluster.VisitedClusterType.VISITED);
                                                } else {
                                                    vc.setVisitedClusterType(VisitedCluster.VisitedClusterType.TRANSITED);
                                                }
                                                cluster = new Pair<>(true, vc);
                                                break clusterSearch;
                                            }
                                        }
                                    }
                                    cluster = new Pair<>(false, null);
                                } else {
                                    cluster = new Pair<>(false, null);
                                }
                            }

                        } else {

                            cluster = new Pair<>(false, null);
                        }

                        if (cluster.first) {
                            cluster.second.toString();
                            int logLevel = LogTags.level;

                            visitedClusters.add(cluster.second);
                        }

                        if (userHasJustLeftCluster) {
                            currentPreviousLocation.toString();

                            // Update the enter location and timestamp
                            config.setLocationEnter(currentPreviousLocation, timestamp);
                        } else {
                            currentPreviousLocation.toString();
                            int logLevel = LogTags.level;
                        }
                    }
                }
            }

            int buildMode = BuildInfo.mode;
            System.nanoTime();
        }

        // This is called even when no cluster was visited. In that case the journey event database
        // is still opened and closed.
        persistClusters(visitedClusters);
        int logLevel = LogTags.level;

        // The last element of the list decides whether the lifecycle job launches.
        long timestamp = locations.get(locations.size()-1).getTime();
        long longSeconds = config.getLifeCycleTimestamp();
        TimeUtils.toSeconds(timestamp);
        TimeUtils.toSeconds(longSeconds);

        // The job launches only for a positive timestamp, once enough time has passed since the
        // stored lifecycle timestamp, and only while no job is marked as started.
        Pair<Boolean, Long> launchDataInvoker = new Pair<>(
                timestamp > 0 && TimeUtils.hasElapsed(timestamp, longSeconds)
                        && !JobState.started.get(),
                timestamp);
        Objects.toString(launchDataInvoker.first);

        if (launchDataInvoker.first) {
            Context context = this.context;
            long tmpLongSeconds = launchDataInvoker.second;
            // The started flag is set before enqueueing so that later runs do not enqueue a second
            // job.
            JobState.started.set(true);
            Intent intent = new Intent().putExtra("lifecycle_manager_timestamp", tmpLongSeconds);
            int LIFECYCLE_MANAGER_JOB_ID = LifeCycleJobIntentService.JOB_ID;
            if (CovaticJobIntentService.canEnqueue(context, LIFECYCLE_MANAGER_JOB_ID)) {
                CovaticJobIntentService.enqueueWork(context, LifeCycleJobIntentService.class,
                        LIFECYCLE_MANAGER_JOB_ID, intent.putExtra("debug_timestamp", System.nanoTime()));
            }
        }
    }

    /**
     * Attaches journey events to the visited clusters, stores them and syncs the clusters returned by the
     * cluster syncer.
     *
     * @param visitedClusters clusters visited during this run
     */
    public void persistClusters(ArrayList<VisitedCluster> visitedClusters) {
        ArrayList<VisitedCluster> processedVisitedClusters;
        synchronized (SyncLocks.JOURNEY_EVENT_LOCK) {
            processedVisitedClusters = storeVisitedClusters(visitedClusters);
        }
        // corruptDatabase is set only when closing the journey event database throws a
        // NullPointerException, and it stays set for the life of this instance. On Android 12 (API
        // S) and later this branch deletes every listed database, runs both cleaners and ends the
        // process. Below S the flag is ignored and processing carries on.
        if(corruptDatabase) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Closing the journey event database failed: delete all databases and exit
                Context appContext = context;
                appContext.deleteDatabase("poi_history.db");
                appContext.deleteDatabase("device_event.db");
                appContext.deleteDatabase("pois.db");
                appContext.deleteDatabase("location_debug.db");
                appContext.deleteDatabase("analytics_serialised.db");
                appContext.deleteDatabase("analytics_counts.db");
                appContext.deleteDatabase("consumption_cvc.db");
                appContext.deleteDatabase("api_error.db");
                appContext.deleteDatabase("event_generic.db");
                appContext.deleteDatabase("geofence_history.db");
                appContext.deleteDatabase("geofence_temp.db");
                appContext.deleteDatabase("journey_cvc.db");
                appContext.deleteDatabase("journey_event.db");
                appContext.deleteDatabase("journey_input.db");
                appContext.deleteDatabase("location_cvc.db");
                appContext.deleteDatabase("covatic_action.db");
                appContext.deleteDatabase("covatic_profile.db");
                appContext.deleteDatabase("cluster_cvc.db");
                appContext.deleteDatabase("cv_classification.db");
                appContext.deleteDatabase("client_pois.db");
                appContext.deleteDatabase("haunt_cvc.db");
                appContext.deleteDatabase("visited_cluster_cvc.db");
                appContext.deleteDatabase("covatic_session.db");
                appContext.deleteDatabase("covatic_state.db");
                DatabaseCleaner.clean(appContext);
                StorageCleaner.clean(appContext);
                System.exit(0);
            }
        }
        if (CollectionChecks.isNotEmpty(processedVisitedClusters)) {
            processedVisitedClusters.size();

            ClusterSyncer clusterSyncer = (ClusterSyncer) new ConsumptionProvider(context, config, 3).value;
            ArrayList<VisitedCluster> clustersToSync;
            // The two locks are taken in this order: CLUSTER_SYNC_LOCK, then CLUSTER_LOCK. Taking
            // them in the opposite order elsewhere could deadlock.
            synchronized (SyncLocks.CLUSTER_SYNC_LOCK) {
                synchronized (SyncLocks.CLUSTER_LOCK) {
                    clustersToSync = clusterSyncer.getVisitedClustersToSync(processedVisitedClusters);
                }
            }
            clustersToSync.size();

            // Every processed cluster is stored, not only those the syncer selected.
            synchronized (SyncLocks.VISITED_CLUSTER_LOCK) {
                new VisitedClusterStore(context).addVisitedClusters(processedVisitedClusters);
            }

            int logLevel = LogTags.level;

            // A data sync is requested only when the syncer returned clusters to sync.
            if (CollectionChecks.isNotEmpty(clustersToSync)) {
                AppPreferences.setVisitedClusters(context, clustersToSync);

                new DataSync(0);
                DataSync.syncIfAllowed(context, config);
            }
        }
    }

}
