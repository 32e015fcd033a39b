/*
 * Keeps one Google Analytics tracker for the app and turns screen changes and user actions into
 * hits. onCreate stores the GoogleAnalytics instance, getDefaultTracker lazily creates the shared
 * tracker from CountryVersion, and the generic send methods build screen-view or event hits on it.
 * Every send first checks the TRACKING setting, which counts as off when absent, so nothing is
 * sent until it is saved as true. The screen and event methods below build names through GA_maker
 * or fixed strings and delegate to those senders.
 */
package com.garverel.quechoisir.quelcosmetic.GA;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Application conservant le Tracker Google Analytics
 */
public class AnalyticsApplication extends Application {


    /**
     * Static so getDefaultTracker can reach it; it is set only in onCreate, so trackers can be
     * made only after the Application has been created.
     */
    private static GoogleAnalytics sAnalytics;
    /**
     * Created on first use and then reused, so every hit goes through the same tracker and any
     * value set on it carries over.
     */
    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sAnalytics = GoogleAnalytics.getInstance(this);
    }

    /**
     * Obtention du Tracker Google
     *
     * @return Tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Synchronized so two threads asking at once cannot each create a tracker; the tracker id
        // comes from CountryVersion for this context.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(CountryVersion.getTrackerVersion(this));
        }

        return sTracker;
    }

    /**
     * Récupération de la préférence GA
     */
    private boolean hasEnabledTracking(Context ctx) {
        // A missing key and a stored false both give false, so tracking is opt-in: nothing is sent
        // until TRACKING has been saved as true in SETTINGS_PREF.
        SharedPreferences settings = ctx.getSharedPreferences("SETTINGS_PREF", Context.MODE_PRIVATE);

        if (settings.contains("TRACKING")) {
            return settings.getBoolean("TRACKING", false);
        } else {
            return false;
        }
    }

    /**
     * Envoi d'une trace d'un changement de vue..
     *
     * @param screenName la vue à afficher
     */
    public void sendScreenName(String screenName) {

        // Unlike the other screen senders, this one does not check screenName for null; exceptions
        // from the tracker calls are caught and only logged, so they do not reach the caller.
        if (hasEnabledTracking(getApplicationContext())) {
            try {
                Tracker tracker = getDefaultTracker();
                tracker.setScreenName(screenName);
                // The builder carries nothing of its own, so the hit holds only what the tracker
                // has, including its screen name and any content group set by an earlier call.
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                Logger.LogUFC_GA("GA_sendScreenName:\"" + screenName + "\"");
            } catch (Exception e) {
                Logger.LogUFC("error GA :" + e.getMessage());
            }
        }
    }

    /**
     * Envoi d'une trace d'un changement de vue (avec contentGroup)
     *
     * @param screenName     la vue à afficher
     * @param contentGroup_id     l'id du contentGroup
     * @param contentGroupValue le nom du contentGroup à tracer
     */
    public void sendScreenName(String screenName, int contentGroup_id, String contentGroupValue) {
        // A null screen name or group value silently skips the hit. The key is the protocol's
        // content group parameter for the id, e.g. 1 gives "&cg1". Values set on the tracker stay
        // for later hits through the same shared tracker.
        if (screenName != null && contentGroupValue != null && hasEnabledTracking(getApplicationContext())) {
            try {
                Tracker tracker = getDefaultTracker();
                tracker.setScreenName(screenName);
                tracker.set("&cg" + contentGroup_id, contentGroupValue);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                Logger.LogUFC_GA("GA_sendScreenName:\"" + screenName + "\"");
            } catch (Exception e) {
                Logger.LogUFC("error GA :" + e.getMessage());
            }
        }
    }

    /**
     * Envoi d'une trace d'un changement de vue (avec customDimension)
     *
     * @param screenName      la vue à afficher
     * @param index           l'index de la dimension personnalisée
     * @param customDimension la valeur de la dimension personnalisée
     */
    public void sendScreenNameWithCustomDimension(String screenName, int index, String customDimension) {
        // The dimension is set on the hit builder, not the tracker, so it applies to this hit
        // only, while the screen name set on the tracker stays for later hits.
        if (screenName != null && customDimension != null && hasEnabledTracking(getApplicationContext())) {
            try {
                Tracker tracker = getDefaultTracker();
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(index, customDimension).build());
                Logger.LogUFC_GA("GA_sendScreenName:\"" + screenName + "\"");
            } catch (Exception e) {
                Logger.LogUFC("error GA :" + e.getMessage());
            }
        }
    }

    /**
     * Envoi d'une trace d'un changement de vue (avec 2 customDimensions)
     *
     * @param screenName       la vue à afficher
     * @param index            l'index de la dimension personnalisée
     * @param customDimension  la valeur de la dimension personnalisée
     * @param index2           l'index de la dimension personnalisée 2
     * @param customDimension2 la valeur de la dimension personnalisée 2
     */
    public void sendScreenNameWith2CustomDimensions(String screenName, int index, String customDimension, int index2, String customDimension2) {
        // Both dimensions go on one builder and one hit; the method is skipped if either value or
        // the screen name is null.
        if (screenName != null && customDimension != null && customDimension2 != null && hasEnabledTracking(getApplicationContext())) {
            try {
                Tracker tracker = getDefaultTracker();
                tracker.setScreenName(screenName);

                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
                builder = builder.setCustomDimension(index, customDimension);
                builder = builder.setCustomDimension(index2, customDimension2);

                tracker.send(builder.build());
                Logger.LogUFC_GA("GA_sendScreenName:\"" + screenName + "\"");
            } catch (Exception e) {
                Logger.LogUFC("error GA :" + e.getMessage());
            }
        }
    }

    /**
     * Analytics evenements simples
     */
    public void sendNormalEvent(String category, String action) {
        // A null category or action skips the event. This sender has no try/catch, so an exception
        // from the tracker reaches the caller, and it logs to both Log.d and Logger.
        if (category != null && action != null && hasEnabledTracking(getApplicationContext())) {
            Tracker tracker = getDefaultTracker();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .build());
            Log.d("UFC", "event:" + category + "|" + action);
            Logger.LogUFC_GA("GA_sendEvent category:" + category + "|action:" + action);
        }
    }

    /**
     * Analytics evenements simples non interactif
     */
    public void sendNonInteractionEvent(String category, String action) {
        // Marked non-interaction, so Analytics does not treat the hit as a user action, for
        // example for bounce rate; category and action are not null-checked here.
        if (hasEnabledTracking(getApplicationContext())) {
            Tracker tracker = getDefaultTracker();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setNonInteraction(true)
                    .build());
            Logger.LogUFC_GA("GA_sendNonInteractionEvent category:" + category + "|action:" + action);
        }
    }

    // *************************
    // * A C C U E I L
    // *************************

    public void screenHomePage(boolean isProfileSetup) {
        // Dimension 1 records online or offline from isProfileSetup; on the product sheet the same
        // index is driven by isDatabaseEnable instead.
        sendScreenNameWithCustomDimension(GA_maker.screenHomePage(isProfileSetup), 1, (isProfileSetup ? "online" : "offline"));
    }

    // *************************
    // * L I S T E S
    // *************************

    public void screenListeSousCategories(String category_name) {
        // Uses content group 1 with the category name; a null name returns before the call,
        // matching the null check inside sendScreenName.
        if (category_name != null)
            sendScreenName(GA_maker.screenListeSousCategories(category_name), 1, category_name);
    }

    public void screenListeProduits(String category_name, String subCategory_name, boolean isHighDangersense) {
        // Dimension 2 records whether the list holds high-danger products: true gives
        // produits-risques, false produits-sans-risques.
        sendScreenNameWithCustomDimension(GA_maker.screenListeProduits(category_name, subCategory_name, isHighDangersense), 2, (isHighDangersense ? "produits-risques" : "produits-sans-risques"));
    }

    // *************************
    // * F I C H E   P R O D U I T
    // *************************

    public void screenFicheProduit(String category_name, String subCategory_name, boolean isHighDangersense, String code_barre, boolean isDatabaseEnable) {
        // Null names become cat_null and scat_null before GA_maker builds the screen name;
        // code_barre is passed as it is.
        if (category_name == null)
            category_name = "cat_null";

        if (subCategory_name == null)
            subCategory_name = "scat_null";

        // Sends dimension 1 from isDatabaseEnable and dimension 3 from isHighDangersense in a
        // single hit.
        sendScreenNameWith2CustomDimensions(GA_maker.screenFicheProduit(category_name, subCategory_name, isHighDangersense, code_barre, isDatabaseEnable), 1, (isDatabaseEnable ? "online" : "offline"), 3, (isHighDangersense ? "produit-risque" : "produit-sans-risque"));
    }

    // *************************
    // * F O R M U L A I R E   F A B R I C A N T
    // *************************

    public void screenFormulaireFabricant() {
        // Plain screen views with no dimension or group; each name comes from GA_maker.
        sendScreenName(GA_maker.screenFormulaireFabricant());
    }

    // ****************************
    // * Activités
    // ****************************

    public void screenRechercher() {
        sendScreenName(GA_maker.screenRechercher());
    }

    public void screenScan() {
        sendScreenName(GA_maker.screenScan());
    }

    public void screenAjoutProduit() {
        sendScreenName(GA_maker.screenAjoutProduit());
    }

    public void screenChoixTypeProduit() {
        sendScreenName(GA_maker.screenChoixTypeProduit());
    }

    public void screenAjoutPhotosProduit() {
        sendScreenName(GA_maker.screenAjoutPhotosProduit());
    }

    public void screenMerciEnvoi() {
        sendScreenName(GA_maker.screenMerciEnvoi());
    }

    public void screenSuivezNous() {
        sendScreenName(GA_maker.screenSuivezNous());
    }

    public void screenCommentAnalyse() {
        sendScreenName(GA_maker.screenCommentAnalyse());
    }

    public void screenGlossaire() {
        sendScreenName(GA_maker.screenGlossaire());
    }

    public void screenTuto() {
        sendScreenName(GA_maker.screenTuto());
    }

    public void screenContactFabricant() {
        sendScreenName(GA_maker.screenContactFabricant());
    }

    public void screenContact() {
        sendScreenName(GA_maker.screenContact());
    }

    public void screenMentionsLegales() {
        sendScreenName(GA_maker.screenMentionsLegales());
    }

    // ****************************
    // *  E V E N T E M E N T S
    // ****************************

    public void eventOpenMenuLateral() {
        // Interactive events go through sendNormalEvent, so a null action, such as a null barcode
        // or search query below, drops the hit.
        sendNormalEvent("menu", "open");
    }

    public void eventPartageFicheProduit(String code_barre) {
        sendNormalEvent("partage-fiche-produit", code_barre);
    }

    public void eventSearch(String search_query) {
        // The raw search text becomes the action string.
        sendNormalEvent("rechercher", search_query);
    }

    public void eventSuivezNous(String platform) {
        sendNormalEvent("suivez-nous", platform);
    }

    public void eventFinTuto(boolean didPassed) {
        // didPassed true sends passer, false sends terminer.
        sendNormalEvent("tuto", didPassed ? "passer" : "terminer");
    }

    public void eventEtreAverti(boolean isOk) {
        // isOk true sends oui, false sends non.
        sendNormalEvent("etre-averti", isOk ? "oui" : "non");
    }

    public void eventNotezApp() {
        sendNormalEvent("notez-app", "android");
    }

    public void eventEtesVousSatisfait() {
        // The only non-interaction event here: showing the satisfaction prompt is reported without
        // counting as a user action, while the answers below are normal events.
        sendNonInteractionEvent("satisfaction", GA_maker.eventEtesVousSatisfait());
    }

    public void eventClicJeSuisSatisfait() {
        sendNormalEvent("satisfaction", GA_maker.eventClicJeSuisSatisfait());
    }

    public void eventClicJeNeSuisPasSatisfait() {
        sendNormalEvent("satisfaction", GA_maker.eventClicJeNeSuisPasSatisfait());
    }

    public void eventJeNeRepondsPasJeFerme() {
        sendNormalEvent("satisfaction", GA_maker.eventJeNeRepondsPasJeFerme());
    }

    public void eventJeVeuxNoter() {
        sendNormalEvent("satisfaction", GA_maker.eventJeVeuxNoter());
    }

    public void eventJeNeVeuxPasNoter() {
        sendNormalEvent("satisfaction", GA_maker.eventJeNeVeuxPasNoter());
    }

    public void eventJeNotePlusTard() {
        sendNormalEvent("satisfaction", GA_maker.eventJeNotePlusTard());
    }

    public void eventJeValideLeFormulaire() {
        sendNormalEvent("satisfaction", GA_maker.eventJeValideLeFormulaire());
    }

    public void eventJeNeValidePasLeFormulaire() {
        sendNormalEvent("satisfaction", GA_maker.eventJeNeValidePasLeFormulaire());
    }

    public void eventOuvrirComposition() {
        // Navigation events pair the opening and closing of each section under one category.
        sendNormalEvent("navigation", GA_maker.eventOuvrirComposition());
    }

    public void eventFermerComposition() {
        sendNormalEvent("navigation", GA_maker.eventFermerComposition());
    }

    public void eventOuvrirBebes() {
        sendNormalEvent("navigation", GA_maker.eventOuvrirBebe());
    }

    public void eventFermerBebes() {
        sendNormalEvent("navigation", GA_maker.eventFermerBebe());
    }

    public void eventOuvrirFemmesEnceintes() {
        sendNormalEvent("navigation", GA_maker.eventOuvrirFemmesEnceintes());
    }

    public void eventFermerFemmesEnceintes() {
        sendNormalEvent("navigation", GA_maker.eventFermerFemmesEnceintes());
    }

    public void eventOuvrirAdos() {
        sendNormalEvent("navigation", GA_maker.eventOuvrirAdos());
    }

    public void eventFermerAdos() {
        sendNormalEvent("navigation", GA_maker.eventFermerAdos());
    }

    public void eventOuvrirAdultes() {
        sendNormalEvent("navigation", GA_maker.eventOuvrirAdultes());
    }

    public void eventFermerAdultes() {
        sendNormalEvent("navigation", GA_maker.eventFermerAdultes());
    }

    public void eventOuvrirAllergenes() {
        sendNormalEvent("navigation", GA_maker.eventOuvrirAllergenes());
    }

    public void eventFermerAllergenes() {
        sendNormalEvent("navigation", GA_maker.eventFermerAllergenes());
    }
}
