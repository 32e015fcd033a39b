/*
 * Shows a product's cached ratings when its full sheet could not be loaded, and lets the user
 * retry. newInstance stores the product fields in the arguments and the list and search context in
 * static fields. onCreate reads the arguments and the profile preferences. onCreateView shows one
 * rating block per enabled profile, plus the allergen logo when it applies. onClick rebuilds
 * FragmentChargeProduitActivity from the stored context once the network is back. intStringRisque
 * turns a rating letter into its description string resource.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

public class FragmentFicheProduitOfflineActivity extends FragmentBase implements View.OnClickListener{

    // stuffs passed as param to present content
    private String codeEAN;
    /**
     * All these statics are set by newInstance and shared by every instance. onClick reads the
     * values from the latest call.
     */
    static String lastQuery = "";
    private static int positionViewInList;
    private static int indexViewInList;
    static int positionRequest;
    static boolean isSain;
    private static boolean isTrie;
    static boolean hasRequesting;
    static boolean lastRisk;
    static boolean lastNoRisk;
    static boolean lastBaby;
    static boolean lastPregnant;
    static boolean lastKid;
    static boolean lastAdult;
    static boolean lastAllergen;

    private String name;
    private String note;

    private boolean allergen;

    // SharedPreferences profil
    SharedPreferences sharedPreferences;
    /**
     * Each profile flag is true when its rating block should be shown. They are read once in
     * onCreate and used only while building the view.
     */
    boolean profilActivated;
    boolean profilAllegen;
    boolean profilBebe;
    boolean profilEnceinte;
    boolean profilAdo;
    boolean profilAdulte;

    /**
     * note must be non-null and hold at least four characters, one rating per profile: index 0
     * ADULTE, 1 ADO, 2 BEBE, 3 ENCEINTE. allergen flags an allergen: "ABCD" with allergen true,
     * for example, shows adult A, ado B, baby C, pregnant D and the allergen logo.
     */
    public static FragmentFicheProduitOfflineActivity newInstance(String codeEAN,
                                                                  String nom,
                                                                  String note,
                                                                  boolean allergen,
                                                                  int posViewList,
                                                                  int indView,
                                                                  boolean sain,
                                                                  boolean trie,
                                                                  boolean hasReq,
                                                                  int posRequete,
                                                                  String query,
                                                                  boolean risque,
                                                                  boolean sansrisque,
                                                                  boolean bebe,
                                                                  boolean grossesse,
                                                                  boolean enfant,
                                                                  boolean adulte,
                                                                  boolean allerg) {
        // Product fields go into the arguments, so each fragment keeps its own product. onCreate
        // reads them back with the same four keys.
        Bundle args = new Bundle();
        args.putString("codeEAN", codeEAN);
        args.putString("name", nom);
        args.putString("note", note);
        args.putBoolean("allergen", allergen);
        positionViewInList = posViewList;
        indexViewInList = indView;
        isTrie = trie;
        isSain = sain;
        hasRequesting = hasReq;
        positionRequest = posRequete;

        FragmentFicheProduitOfflineActivity fragment = new FragmentFicheProduitOfflineActivity();
        fragment.setArguments(args);
        lastQuery = query;
        lastRisk = risque;
        lastNoRisk = sansrisque;
        lastBaby = bebe;
        lastPregnant = grossesse;
        lastKid = enfant;
        lastAdult = adulte;
        lastAllergen = allerg;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The keys must match those written by newInstance; getArguments() is used without a null
        // check.
        codeEAN = getArguments().getString("codeEAN");
        name = getArguments().getString("name");
        note = getArguments().getString("note");
        allergen = getArguments().getBoolean("allergen");

        // GA
        if (getActivity() != null && getActivity().getApplication() != null){
            AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
            if(application != null){
                // The analytics screen event receives the literal string "null" for its first two
                // values, plus the product name. It also receives a flag that is true when note
                // differs, ignoring case, from the literal AAAA1.
                application.screenFicheProduit("null", "null", !note.equalsIgnoreCase("AAAA1"), name,false);
            }
        }
        // init of SharedPreferences
        sharedPreferences = getActivity().getSharedPreferences("PROFIL_PREF", Context.MODE_PRIVATE);
        // Every key defaults to true, so with no saved profile all four ratings show, and the
        // allergen logo shows whenever the product has an allergen.
        profilActivated = sharedPreferences.getBoolean("PREF_PERSO",true);
        profilAllegen = sharedPreferences.getBoolean("PREF_ALLERGEN",true);
        // With the personal profile off, all four age flags are forced true; with it on, each
        // follows its own preference. For example, PREF_PERSO true with PREF_BABY false hides the
        // baby block, while PREF_PERSO false shows it regardless. The allergen flag ignores
        // PREF_PERSO.
        profilBebe = !profilActivated || sharedPreferences.getBoolean("PREF_BABY",true);
        profilEnceinte = !profilActivated || sharedPreferences.getBoolean("PREF_PREGNANT",true);
        profilAdo = !profilActivated || sharedPreferences.getBoolean("PREF_KIDS",true);
        profilAdulte = !profilActivated || sharedPreferences.getBoolean("PREF_ADULT",true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view reads name, note and the profile flags. onCreate sets all of them, and it runs
        // before onCreateView.
        View view = inflater.inflate(R.layout.fragment_fiche_produit_offline_2,container,false);

        // premiere ligne
        view.findViewById(R.id.ll_fragment_fiche_produit_offline_try_again).setOnClickListener(this);
        TextView textViewUnderline = view.findViewById(R.id.tv_fiche_produit_offline_try_again);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds the underline.
        textViewUnderline.setPaintFlags(textViewUnderline.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // nom produit
        ((TextView)view.findViewById(R.id.tv_fiche_produit_offline_nom_produit)).setText(name);

        // note
        if(profilBebe){
            // Each block reads one character of note: baby index 2, pregnant 3, ado 1, adult 0. So
            // with note "ABCD", the baby block shows C. A disabled block is set to GONE, so it
            // takes no space.
            view.findViewById(R.id.rl_fiche_produit_note_1).setVisibility(View.VISIBLE);
            ((ImageView)view.findViewById(R.id.iv_fiche_produit_offline_note_1)).setImageResource(Utilis.returnImgResFromRateBEBE(note.charAt(2)));
            ((TextView)view.findViewById(R.id.tv_risque_bebe)).setText(intStringRisque(note.charAt(2)));
        }
        else {
            view.findViewById(R.id.rl_fiche_produit_note_1).setVisibility(View.GONE);
        }
        if(profilEnceinte) {
            view.findViewById(R.id.rl_fiche_produit_offline_note_4).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.iv_fiche_produit_offline_note_4)).setImageResource(Utilis.returnImgResFromRateENCEINTE(note.charAt(3)));
            ((TextView) view.findViewById(R.id.tv_risque_enceinte)).setText(intStringRisque(note.charAt(3)));
        }
        else {
            view.findViewById(R.id.rl_fiche_produit_offline_note_4).setVisibility(View.GONE);
        }
        if(profilAdo) {
            view.findViewById(R.id.rl_fiche_produit_note_2).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.iv_fiche_produit_offline_note_2)).setImageResource(Utilis.returnImgResFromRateADO(note.charAt(1)));
            ((TextView) view.findViewById(R.id.tv_risque_ado)).setText(intStringRisque(note.charAt(1)));
        }
        else {
            view.findViewById(R.id.rl_fiche_produit_note_2).setVisibility(View.GONE);
        }
        if(profilAdulte) {
            view.findViewById(R.id.rl_fiche_produit_note_3).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.iv_fiche_produit_offline_note_3)).setImageResource(Utilis.returnImgResFromRateADULTE(note.charAt(0)));
            ((TextView) view.findViewById(R.id.tv_risque_adulte)).setText(intStringRisque(note.charAt(0)));
        }
        else {
            view.findViewById(R.id.rl_fiche_produit_note_3).setVisibility(View.GONE);
        }
        // le logo allergene n'apparait que si le profil allergene est actif et que le produit contient un allergene

        if(profilAllegen && allergen) {
            // Both the allergen profile and the product's allergen flag must be true; either one
            // false hides the logo.
            view.findViewById(R.id.rl_fiche_produit_note_allergen).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.rl_fiche_produit_note_allergen).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {

        // Only the try-again row has this fragment as listener, and the id check ignores any other
        // view.
        if (view.getId() == R.id.ll_fragment_fiche_produit_offline_try_again){

            // With the network available, the loading fragment is rebuilt from this fragment's own
            // EAN and the static list and search context, with the literal false arguments passed
            // as they stand. Without a network, only the offline message is shown, and this
            // fragment stays in place.
            if(ConnectivityMng.isNetworkAvailable(getActivity())){

                // back to charge fragment
                if (getFragmentManager() != null){
                    mCallback.changeFragment(FragmentChargeProduitActivity.newInstance(false,
                            codeEAN,
                            positionViewInList,
                            indexViewInList,
                            isSain,
                            isTrie,
                            false,
                            hasRequesting,
                            positionRequest,
                            lastQuery,
                            lastRisk,
                            lastNoRisk,
                            lastBaby,
                            lastPregnant,
                            lastKid,
                            lastAdult,
                            lastAllergen,
                            false));
                }
            }else{
                // message to user to say that product information could not be loaded
                mCallback.setBandeau(getString(R.string.msg_error_offline),2000,true);
            }
        }
    }

    /**
     * Maps 'A' to 'D' to their ingredient_rated strings. Any other character, lowercase included,
     * falls back to the A string. For example, intStringRisque('C') returns
     * R.string.ingredient_rated_C, and intStringRisque('E') returns R.string.ingredient_rated_A.
     */
    public static int intStringRisque(char noteChar){
        int ref = R.string.ingredient_rated_A;
        switch (noteChar){
            case 'A' : ref = R.string.ingredient_rated_A;
                break;
            case 'B' : ref = R.string.ingredient_rated_B;
                break;
            case 'C' : ref = R.string.ingredient_rated_C;
                break;
            case 'D': ref = R.string.ingredient_rated_D;
                break;
        }
        return ref;
    }

}
