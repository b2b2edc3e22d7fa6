/*
 * Evaluates parsed profile-targeting conditions against data held on the device, giving a
 * three-valued ProfileTrilean of TRUE, FALSE or INDETERMINATE. evaluateAllOf, evaluateAnyOf and
 * evaluateNot walk a condition tree. For each condition they call one matcher for every clause
 * that is set, collect the results in a list, and combine that list, recursing into nested and, or
 * and not clauses. Each matcher reads one source: cluster tags, recent locations near labelled
 * points of interest, the stored user profile, the district, or stored peripherals, while
 * consumption clauses go to the consumption provider's evaluator. The providers are built once in
 * the constructor, kept in final fields and shared by every evaluation.
 */
package app.profile;

import static com.covatic.serendipity.internal.cvcql.profile.ProfileTrilean.FALSE;
import static com.covatic.serendipity.internal.cvcql.profile.ProfileTrilean.INDETERMINATE;
import static com.covatic.serendipity.internal.cvcql.profile.ProfileTrilean.TRUE;

import android.content.Context;
import android.text.TextUtils;

import b.PeripheralProvider;
import b.PeripheralRepository;

import bd.ProfileSource;

import bk.ConsumptionEvaluator;

import com.covatic.serendipity.internal.cvcql.parser.CvcqlAcornCode;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlAge;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlBelongsTo;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlCondition;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlConsumption;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlGender;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlHasVisited;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlLivesIn;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlLocation;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlPassBy;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlPeripheral;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlSubscription;
import com.covatic.serendipity.internal.cvcql.profile.ProfileTrilean;
import com.covatic.serendipity.internal.dbscan.apache.Cluster;
import com.covatic.serendipity.internal.lifecycle.cluster.ClusterManager;
import com.covatic.serendipity.internal.modules.location.model.ContainerLocation;
import com.covatic.serendipity.internal.modules.poi.model.ContainerClientPoi;
import com.covatic.serendipity.internal.storage.model.ContainerPeripheral;

import app.sync.BelongsToProvider;

import app.query.state.PassByProvider;

import storage.CovaticPreferences;

import i5.ProfileProvider;

import ik.ClientPoiDao;
import ik.ClusterDao;
import ik.DatabaseLocks;
import ik.PeripheralDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import s9.BelongsToRepository;

import vk.CollectionChecks;
import vk.LogTags;
import vk.StringChecks;

import x.ConsumptionProvider;

public final class ProfileConditionEvaluator {
    /**
     * The preferences given to the constructor; matchesLivesIn reads IP_USER_DISTRICT from them
     * directly, and each provider is built with them.
     */
    public final CovaticPreferences settings;
    /**
     * Its cluster manager supplies the context and preferences for both the has-visited and the
     * pass-by checks.
     */
    public final PassByProvider passByProvider;
    public final PeripheralProvider peripheralProvider;
    public final BelongsToProvider belongsToProvider;
    /**
     * Its evaluator scores consumption clauses; no matcher in this class handles consumption.
     */
    public final ConsumptionProvider consumptionProvider;
    /**
     * Source of the gender, subscription, acorn code, age range and district read by the profile
     * matchers.
     */
    public final ProfileProvider profileProvider;

    // Evaluates the given condition negated: used for the "not" clause of a condition.
    public final ProfileTrilean evaluateNot(CvcqlCondition condition) {
        // A missing negated condition gives TRUE, whereas a present condition with no clauses set
        // falls through to FALSE at the end.
        if (condition == null) {
            return TRUE;
        }

        // Only membership in this list is tested below, so the order in which clauses are added
        // does not change the result.
        List<ProfileTrilean> profileTrileanList = new ArrayList<>();

        if (condition.getBelongsTo() != null) {
            profileTrileanList.add(matchesBelongsTo(condition.getBelongsTo()));

        }
        if (CollectionChecks.isNotEmpty(condition.getCvcqlAndList())) {
            profileTrileanList.add(evaluateAllOf(condition.getCvcqlAndList()));
        }

        if (CollectionChecks.isNotEmpty(condition.getCvcqlOrList())) {
            profileTrileanList.add(evaluateAnyOf(condition.getCvcqlOrList()));
        }

        if (condition.getCvcqlNot() != null) {
            // A nested not recurses, so for a single-clause condition c, not(not(c)) gives back
            // c's value: TRUE becomes FALSE and then TRUE again, and INDETERMINATE stays
            // INDETERMINATE.
            profileTrileanList.add(evaluateNot(condition.getCvcqlNot()));
        }

        if (condition.getHasVisited() != null) {
            profileTrileanList.add(matchesHasVisited(condition.getHasVisited()));
        }

        if (condition.getPassBy() != null) {
            profileTrileanList.add(matchesPassBy(condition.getPassBy()));
        }

        if (condition.getGender() != null) {
            profileTrileanList.add(matchesGender(condition.getGender()));
        }

        if (condition.getAcornCode() != null) {
            profileTrileanList.add(matchesAcornCode(condition.getAcornCode()));
        }

        if (condition.getLivesIn() != null) {
            profileTrileanList.add(matchesLivesIn(condition.getLivesIn()));
        }

        if (condition.getSubscription() != null) {
            profileTrileanList.add(matchesSubscription(condition.getSubscription()));
        }

        if (condition.getConsumption() != null) {
            CvcqlConsumption consumption = condition.getConsumption();
            // The greater-than and less-than bounds and the period are passed straight from the
            // clause to the evaluator, and its result is added as is.
            profileTrileanList.add(((ConsumptionEvaluator) consumptionProvider.evaluator).evaluate(
                    consumption.getGreaterThan(),
                    consumption.getLessThan(),
                    consumption.getPeriod()
            ));
        }

        if (condition.getPeripheral() != null) {
            profileTrileanList.add(matchesPeripheral(condition.getPeripheral()));
        }

        if (condition.getAge() != null) {
            profileTrileanList.add(matchesAge(condition.getAge()));
        }

        // A FALSE clause gives TRUE even when another clause is unknown, as in evaluateAllOf.
        // Otherwise an INDETERMINATE clause gives INDETERMINATE, and a condition whose clauses are
        // all TRUE, or that has no clauses, gives FALSE.
        if (profileTrileanList.contains(INDETERMINATE) && !profileTrileanList.contains(FALSE)) {
            return INDETERMINATE;
        }

        if (profileTrileanList.contains(FALSE)) {
            return TRUE;
        }

        return FALSE;
    }

    /**
     * Every provider is built from the same context and settings, so all of them read the same
     * stored data; the consumption provider also gets the constant 2, passed through unchanged.
     */
    public ProfileConditionEvaluator(Context context, CovaticPreferences settings) {
        this.settings = settings;
        belongsToProvider = new BelongsToProvider(context, settings);
        passByProvider = new PassByProvider(context, settings);
        consumptionProvider = new ConsumptionProvider(
                context,
                settings,
                2
        );
        peripheralProvider = new PeripheralProvider(context, settings);
        profileProvider = new ProfileProvider(context, settings);
    }

    /**
     * An empty target or name makes the clause match (TRUE) rather than fail. The target is only
     * checked for emptiness; the name alone is passed with the repository's context to
     * CovaticPreferences.belongsTo, whose result is returned unchanged.
     */
    public final ProfileTrilean matchesBelongsTo(CvcqlBelongsTo cvcqlBelongsTo) {
        if (cvcqlBelongsTo == null) {
            return TRUE;
        }

        if (!StringChecks.isNotEmpty(cvcqlBelongsTo.getTarget())) {
            return TRUE;
        }

        if (!StringChecks.isNotEmpty(cvcqlBelongsTo.getName())) {
            return TRUE;
        }

        String name = cvcqlBelongsTo.getName();
        BelongsToRepository repository = (BelongsToRepository) belongsToProvider.repository;
        if (!StringChecks.isNotEmpty(name)) {
            return TRUE;
        }

        return CovaticPreferences.belongsTo((Context) repository.context, name);
    }

    /**
     * Gives TRUE as soon as any requested venue label appears among the tags of a stored cluster,
     * and FALSE when none does. A missing location block or an empty venue list also gives TRUE,
     * so this matcher never returns INDETERMINATE.
     */
    public final ProfileTrilean matchesHasVisited(CvcqlHasVisited cvcqlHasVisited) {
        if (cvcqlHasVisited == null) {
            return TRUE;
        }

        CvcqlLocation cvcqlLocation = cvcqlHasVisited.getLocations();
        if (cvcqlLocation == null) {
            return TRUE;
        }

        List<String> venueLabels = cvcqlLocation.getPois();
        List<String> clusterTypes = cvcqlLocation.getClusterTypes();
        if (!CollectionChecks.isNotEmpty(venueLabels)) {
            return TRUE;
        }

        // Clusters are read again for each venue label, so the database is queried once per label
        // until one matches.
        for (String venue : venueLabels) {
            ClusterManager clusterManager = (ClusterManager) passByProvider.clusterManager;
            // Cluster type names are compared in lower case, so a requested type selects one kind
            // of cluster only when written as vanilla or proto in lower case.
            String vanilla = Cluster.ClusterType.VANILLA.name().toLowerCase();
            String proto = Cluster.ClusterType.PROTO.name().toLowerCase();

            // Only one requested cluster type narrows the lookup; both or none read all clusters.
            List<Cluster> clusters;
            if (clusterTypes.contains(vanilla) && clusterTypes.contains(proto)) {
                // The full read goes through the DAO while holding the cluster lock; the
                // single-type reads go through CovaticPreferences.getClusters instead.
                synchronized (DatabaseLocks.clusterLock) {
                    clusters = new ClusterDao(clusterManager.context).getAll();
                }
            } else if (clusterTypes.contains(vanilla)) {
                clusters = CovaticPreferences.getClusters(clusterManager.context, Cluster.ClusterType.VANILLA);
            } else if (clusterTypes.contains(proto)) {
                clusters = CovaticPreferences.getClusters(clusterManager.context, Cluster.ClusterType.PROTO);
            } else {
                synchronized (DatabaseLocks.clusterLock) {
                    clusters = new ClusterDao(clusterManager.context).getAll();
                }
            }
            clusters.size();

            boolean visited = false;
            if (CollectionChecks.isNotEmpty(clusters)) {
                for (Cluster cluster : clusters) {
                    List<String> tags = cluster.getTags();
                    cluster.getLabel();
                    tags.size();
                    TextUtils.join(",", tags);
                    // The tag must equal the label exactly; for example, venue gym with tags home
                    // and gym matches, while Gym would not. A cluster with no tags is skipped.
                    if (CollectionChecks.isNotEmpty(tags) && tags.contains(venue)) {
                        visited = true;
                        break;
                    }
                }
            }

            if (visited) {
                return TRUE;
            }
        }

        return ProfileTrilean.FALSE;
    }

    /**
     * Counts location fixes from the last period days that lie within radius metres of any point
     * of interest carrying one of the labels, and gives TRUE once that count reaches points. An
     * empty label list gives INDETERMINATE; no recent locations, no matching points of interest or
     * too few close fixes give FALSE.
     */
    public final ProfileTrilean matchesPassBy(CvcqlPassBy passBy) {
        if (passBy == null) {
            return TRUE;
        }

        List<String> venueLabels = passBy.getPois();
        if (!CollectionChecks.isNotEmpty(venueLabels)) {
            return INDETERMINATE;
        }

        int period = passBy.getPeriod();
        int points = passBy.getPoints();
        int radius = passBy.getRadius();
        ClusterManager clusterManager = (ClusterManager) passByProvider.clusterManager;
        TextUtils.join(",", venueLabels);
        System.nanoTime();
        // Start of the window: with a period of 7 the cut-off is the current time minus
        // 604,800,000 ms.
        long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(period);
        // At most this many locations are read: 500 unless preferences set
        // MAX_PASS_BY_LOCATION_COUNT_LABEL.
        int maxLocations = clusterManager.preferences.sharedPreferences.getInt("MAX_PASS_BY_LOCATION_COUNT_LABEL", 500);
        ArrayList<ContainerLocation> locations = CovaticPreferences.getLocationsSince(clusterManager.context, since, maxLocations);
        if (!CollectionChecks.isNotEmpty(locations)) {
            return FALSE;
        }

        ArrayList<ContainerClientPoi> pois;
        synchronized (DatabaseLocks.poiLock) {
            // The point-of-interest lookup runs while holding the poi lock, the same lock used for
            // other client poi access.
            pois = new ClientPoiDao(clusterManager.context).getByLabels(venueLabels);
        }
        if (!CollectionChecks.isNotEmpty(pois)) {
            return FALSE;
        }

        // A radius below 1, such as 0 or a negative value, is replaced by PASS_BY_RADIUS_LABEL
        // from preferences, or 75 when that is unset.
        if (radius < 1) {
            radius = clusterManager.preferences.sharedPreferences.getInt("PASS_BY_RADIUS_LABEL", 75);
        }

        // Every close location and point-of-interest pair counts once, so one fix near two points
        // of interest adds 2. With points of 1 or less, the first close pair is enough.
        int matches = 0;
        for (ContainerLocation location : locations) {
            for (ContainerClientPoi poi : pois) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                double poiLatitude = poi.getLatitude();
                double poiLongitude = poi.getLongitude();
                // Haversine distance in metres, with an earth radius of 6371 km
                double halfDeltaLatitude = Math.toRadians(poiLatitude - latitude) / 2.0;
                double halfDeltaLongitude = Math.toRadians(poiLongitude - longitude) / 2.0;
                double cosProduct = Math.cos(Math.toRadians(poiLatitude)) * Math.cos(Math.toRadians(latitude));
                double haversine = Math.sin(halfDeltaLongitude) * (Math.sin(halfDeltaLongitude) * cosProduct)
                        + Math.sin(halfDeltaLatitude) * Math.sin(halfDeltaLatitude);
                double distance = Math.sqrt(Math.pow(
                        Math.atan2(Math.sqrt(haversine), Math.sqrt(1.0 - haversine)) * 2.0 * 6371.0 * 1000.0, 2.0));
                // Example: a fix 0.001 degree of latitude from a point of interest gives an angle
                // of about 1.745e-5 rad, or about 111 m, so it does not count against the default
                // 75 m radius. The comparison is strict, so a distance equal to the radius does
                // not count either.
                if (distance < radius && ++matches >= points) {
                    int logLevel = LogTags.level;
                    return TRUE;
                }
            }
        }
        int logLevel = LogTags.level;

        return FALSE;
    }

    /**
     * Compares the requested gender with the gender string in the stored user profile JSON. A
     * stored other gives FALSE whatever was asked, and a stored female or male gives TRUE only
     * when the request is the same. An empty request, a missing or unreadable gender, or any other
     * stored value gives INDETERMINATE.
     */
    public final ProfileTrilean matchesGender(CvcqlGender gender) {
        if (gender == null) {
            return TRUE;
        }

        ProfileSource source = (ProfileSource) profileProvider.source;
        String expectedGender = gender.getEquals();
        if (StringChecks.isNotEmpty(expectedGender)) {
            JSONObject userProfile = ((CovaticPreferences) source.preferences).getUserProfile();
            String userGender;
            // Checking has first and catching JSONException means a missing key and a failed read
            // both become undefined, which ends in INDETERMINATE.
            if (userProfile.has("gender")) {
                try {
                    userGender = userProfile.getString("gender");
                } catch (JSONException exception) {
                    int logLevel = LogTags.level;
                    userGender = "undefined";
                }
            } else {
                userGender = "undefined";
            }

            if ("other".equals(userGender)) {
                return FALSE;
            }
            if (userGender.equals("female")) {
                return "female".equals(expectedGender) ? TRUE : FALSE;
            }
            if (userGender.equals("male")) {
                return "male".equals(expectedGender) ? TRUE : FALSE;
            }
        }

        return INDETERMINATE;
    }

    /**
     * -1 marks an unknown code and gives INDETERMINATE. Otherwise the stored and requested codes
     * must be equal: a stored 12 against a requested 12 gives TRUE, and against 13 gives FALSE.
     */
    public final ProfileTrilean matchesAcornCode(CvcqlAcornCode cvcqlAcornCode) {
        if (cvcqlAcornCode == null) {
            return TRUE;
        }

        int acornCode = ((ProfileSource) profileProvider.source).getAcornCode();
        if (acornCode == -1) {
            return INDETERMINATE;
        }

        return acornCode == cvcqlAcornCode.getCode() ? TRUE : FALSE;
    }

    /**
     * Reads subscription from the stored profile. A missing key, a failed read, an empty value or
     * undefined gives INDETERMINATE; otherwise the clause's level must equal the stored one
     * exactly, case included.
     */
    public final ProfileTrilean matchesSubscription(CvcqlSubscription subscription) {
        if (subscription == null) {
            return TRUE;
        }

        JSONObject userProfile = ((CovaticPreferences) ((ProfileSource) profileProvider.source).preferences).getUserProfile();
        String level;
        if (userProfile.has("subscription")) {
            try {
                level = userProfile.getString("subscription");
            } catch (JSONException exception) {
                int logLevel = LogTags.level;
                level = "undefined";
            }
        } else {
            level = "undefined";
        }

        if (StringChecks.isNotEmpty(level) && !"undefined".equals(level)) {
            return subscription.getLevel().equals(level) ? TRUE : FALSE;
        }

        return INDETERMINATE;
    }

    /**
     * Takes the district from the profile provider and falls back to IP_USER_DISTRICT in settings
     * when that district is empty or unknown. Only when both are empty or unknown is the result
     * INDETERMINATE; a known district must equal the clause's name exactly.
     */
    public final ProfileTrilean matchesLivesIn(CvcqlLivesIn cvcqlLivesIn) {
        if (cvcqlLivesIn == null) {
            return TRUE;
        }

        String cvcqlDistrict = profileProvider.getDistrict();
        if (!StringChecks.isNotEmpty(cvcqlDistrict) || "unknown".equals(cvcqlDistrict)) {
            cvcqlDistrict = settings.sharedPreferences.getString("IP_USER_DISTRICT", "unknown");

            if (!StringChecks.isNotEmpty(cvcqlDistrict) || "unknown".equals(cvcqlDistrict)) {
                return INDETERMINATE;
            }
        }

        return cvcqlDistrict.equals(cvcqlLivesIn.getName()) ? TRUE : FALSE;
    }

    /**
     * Tests the clause's regex against the names of stored peripherals. find() is used, so the
     * pattern only has to match part of a name: head matches headset-2. An empty regex gives
     * INDETERMINATE, and having no stored peripherals gives FALSE.
     */
    public final ProfileTrilean matchesPeripheral(CvcqlPeripheral cvcqlPeripheral) {
        if (cvcqlPeripheral == null) {
            return TRUE;
        }

        PeripheralRepository repository = (PeripheralRepository) peripheralProvider.repository;
        String regex = cvcqlPeripheral.getRegex();
        if (!StringChecks.isNotEmpty(regex)) {
            return INDETERMINATE;
        }

        ArrayList<ContainerPeripheral> peripherals;
        synchronized (DatabaseLocks.peripheralLock) {
            peripherals = new PeripheralDao((Context) repository.context).getAll();
        }
        if (!CollectionChecks.isNotEmpty(peripherals)) {
            return FALSE;
        }
        peripherals.size();

        // Duplicate names are dropped first, so each distinct name is tested once.
        List<String> peripheralNames = new ArrayList<>();
        for (ContainerPeripheral peripheral : peripherals) {
            if (!peripheralNames.contains(peripheral.getName())) {
                peripheralNames.add(peripheral.getName());
            }
        }
        peripheralNames.size();

        Pattern pattern;
        try {
            pattern = Pattern.compile(regex);
        } catch (PatternSyntaxException exception) {
            int logLevel = LogTags.level;
            // A regex that fails to compile gives INDETERMINATE rather than FALSE, so a malformed
            // clause leaves the result unknown instead of ruling the user out.
            return INDETERMINATE;
        }

        for (String peripheralName : peripheralNames) {
            if (pattern.matcher(peripheralName).find()) {
                return TRUE;
            }
        }

        return FALSE;
    }

    /**
     * Compares the clause's range string with the stored age range, where -1 is treated as
     * unknown. An empty requested range or an unknown stored range gives INDETERMINATE; otherwise
     * an exact string match gives TRUE and anything else gives FALSE.
     */
    public final ProfileTrilean matchesAge(CvcqlAge cvcqlAge) {
        if (cvcqlAge == null) {
            return TRUE;
        }

        ProfileSource source = (ProfileSource) profileProvider.source;
        String range = cvcqlAge.getRange();
        if (StringChecks.isNotEmpty(range)) {
            String ageRange = source.getAgeRange();
            if (!"-1".equals(ageRange)) {
                return ageRange.equals(range) ? TRUE : FALSE;
            }
        }

        return INDETERMINATE;
    }

    /**
     * Conjunction over every set clause of every condition in the list: any FALSE wins, then any
     * INDETERMINATE, else TRUE. For example, TRUE, INDETERMINATE and FALSE give FALSE, and TRUE
     * and INDETERMINATE give INDETERMINATE. An empty list, or conditions with no clauses set, give
     * TRUE.
     */
    public final ProfileTrilean evaluateAllOf(List<CvcqlCondition> cvcqlLayeredConditionList) {
        if (!CollectionChecks.isNotEmpty(cvcqlLayeredConditionList)) {
            return TRUE;
        }

        List<ProfileTrilean> profileTrileanList = new ArrayList<>();

        // The clauses of all conditions go into one flat list, so one condition with two clauses
        // gives the same result as two conditions with one clause each.
        for (CvcqlCondition cvcqlCondition : cvcqlLayeredConditionList) {
            if (cvcqlCondition.getBelongsTo() != null) {
                profileTrileanList.add(matchesBelongsTo(cvcqlCondition.getBelongsTo()));
            }
            // Nested and and or lists are descended only when non-empty, so an empty nested list
            // adds no entry rather than a TRUE.
            if (CollectionChecks.isNotEmpty(cvcqlCondition.getCvcqlAndList())) {
                profileTrileanList.add(evaluateAllOf(cvcqlCondition.getCvcqlAndList()));
            }
            if (CollectionChecks.isNotEmpty(cvcqlCondition.getCvcqlOrList())) {
                profileTrileanList.add(evaluateAnyOf(cvcqlCondition.getCvcqlOrList()));
            }
            if (cvcqlCondition.getCvcqlNot() != null) {
                profileTrileanList.add(evaluateNot(cvcqlCondition.getCvcqlNot()));
            }
            if (cvcqlCondition.getHasVisited() != null) {
                profileTrileanList.add(matchesHasVisited(cvcqlCondition.getHasVisited()));
            }
            if (cvcqlCondition.getPassBy() != null) {
                profileTrileanList.add(matchesPassBy(cvcqlCondition.getPassBy()));
            }
            if (cvcqlCondition.getGender() != null) {
                profileTrileanList.add(matchesGender(cvcqlCondition.getGender()));
            }
            if (cvcqlCondition.getAcornCode() != null) {
                profileTrileanList.add(matchesAcornCode(cvcqlCondition.getAcornCode()));
            }
            if (cvcqlCondition.getLivesIn() != null) {
                profileTrileanList.add(matchesLivesIn(cvcqlCondition.getLivesIn()));
            }
            if (cvcqlCondition.getSubscription() != null) {
                profileTrileanList.add(matchesSubscription(cvcqlCondition.getSubscription()));
            }
            if (cvcqlCondition.getConsumption() != null) {
                CvcqlConsumption consumption = cvcqlCondition.getConsumption();
                profileTrileanList.add(((ConsumptionEvaluator) consumptionProvider.evaluator).evaluate(
                        consumption.getGreaterThan(),
                        consumption.getLessThan(),
                        consumption.getPeriod()
                ));
            }
            if (cvcqlCondition.getPeripheral() != null) {
                profileTrileanList.add(matchesPeripheral(cvcqlCondition.getPeripheral()));
            }
            if (cvcqlCondition.getAge() != null) {
                profileTrileanList.add(matchesAge(cvcqlCondition.getAge()));
            }
        }

        if (profileTrileanList.contains(FALSE)) {
            return FALSE;
        }

        if (profileTrileanList.contains(INDETERMINATE)) {
            return INDETERMINATE;
        }

        return TRUE;
    }

    /**
     * Disjunction mirroring evaluateAllOf: any TRUE wins, then INDETERMINATE, else FALSE, so FALSE
     * and INDETERMINATE give INDETERMINATE. An empty list gives TRUE, while a non-empty list whose
     * conditions set no clauses gives FALSE.
     */
    public final ProfileTrilean evaluateAnyOf(List<CvcqlCondition> cvcqlLayeredConditionList) {
        if (!CollectionChecks.isNotEmpty(cvcqlLayeredConditionList)) {
            return TRUE;
        }

        List<ProfileTrilean> profileTrileanList = new ArrayList<>();

        // Every set clause is evaluated even after a TRUE has been found, so all matchers and
        // their database reads run for the whole list before the result is chosen.
        for (CvcqlCondition cvcqlCondition : cvcqlLayeredConditionList) {
            if (cvcqlCondition.getBelongsTo() != null) {
                profileTrileanList.add(matchesBelongsTo(cvcqlCondition.getBelongsTo()));
            }
            if (CollectionChecks.isNotEmpty(cvcqlCondition.getCvcqlAndList())) {
                profileTrileanList.add(evaluateAllOf(cvcqlCondition.getCvcqlAndList()));
            }
            if (CollectionChecks.isNotEmpty(cvcqlCondition.getCvcqlOrList())) {
                profileTrileanList.add(evaluateAnyOf(cvcqlCondition.getCvcqlOrList()));
            }
            if (cvcqlCondition.getCvcqlNot() != null) {
                profileTrileanList.add(evaluateNot(cvcqlCondition.getCvcqlNot()));
            }
            if (cvcqlCondition.getHasVisited() != null) {
                profileTrileanList.add(matchesHasVisited(cvcqlCondition.getHasVisited()));
            }
            if (cvcqlCondition.getPassBy() != null) {
                profileTrileanList.add(matchesPassBy(cvcqlCondition.getPassBy()));
            }
            if (cvcqlCondition.getGender() != null) {
                profileTrileanList.add(matchesGender(cvcqlCondition.getGender()));
            }
            if (cvcqlCondition.getAcornCode() != null) {
                profileTrileanList.add(matchesAcornCode(cvcqlCondition.getAcornCode()));
            }
            if (cvcqlCondition.getLivesIn() != null) {
                profileTrileanList.add(matchesLivesIn(cvcqlCondition.getLivesIn()));
            }
            if (cvcqlCondition.getSubscription() != null) {
                profileTrileanList.add(matchesSubscription(cvcqlCondition.getSubscription()));
            }
            if (cvcqlCondition.getConsumption() != null) {
                CvcqlConsumption consumption = cvcqlCondition.getConsumption();
                profileTrileanList.add(((ConsumptionEvaluator) consumptionProvider.evaluator).evaluate(
                        consumption.getGreaterThan(),
                        consumption.getLessThan(),
                        consumption.getPeriod()
                ));
            }
            if (cvcqlCondition.getPeripheral() != null) {
                profileTrileanList.add(matchesPeripheral(cvcqlCondition.getPeripheral()));
            }
            if (cvcqlCondition.getAge() != null) {
                profileTrileanList.add(matchesAge(cvcqlCondition.getAge()));
            }
        }

        if (profileTrileanList.contains(TRUE)) {
            return TRUE;
        }

        if (profileTrileanList.contains(INDETERMINATE)) {
            return INDETERMINATE;
        }

        return FALSE;
    }
}
