/*
 * Builds a product detail screen from a product serialized into the fragment's arguments, plus
 * navigation context that newInstance stores in static fields. onCreate reads the product, opens
 * the favorites Room database and loads five profile switches from shared preferences.
 * onViewCreated then fills the header, the favorite icon, the image, one collapsible ingredient
 * panel per population plus allergens, and the composition table. It also starts a tracking
 * request and a random-alternatives search whose callback fills a horizontal carousel. onClick
 * sends each tap by view id to navigation through mCallback, favorite insert or delete, sharing,
 * or an accordion animated by expand and collapse.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.Activity.MainActivity;
import com.garverel.quechoisir.quelcosmetic.Adapter.AlternatifAdapter;
import com.garverel.quechoisir.quelcosmetic.Adapter.CompositionListAdapter;
import com.garverel.quechoisir.quelcosmetic.Adapter.RecyclerViewIngredientAdapterAdo;
import com.garverel.quechoisir.quelcosmetic.Adapter.RecyclerViewIngredientAdapterAdulte;
import com.garverel.quechoisir.quelcosmetic.Adapter.RecyclerViewIngredientAdapterAllergen;
import com.garverel.quechoisir.quelcosmetic.Adapter.RecyclerViewIngredientAdapterBebe;
import com.garverel.quechoisir.quelcosmetic.Adapter.RecyclerViewIngredientAdapterEnceinte;
import com.garverel.quechoisir.quelcosmetic.Data.CListProduct;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Database.DProduct;
import com.garverel.quechoisir.quelcosmetic.Database.MyDatabase;
import com.garverel.quechoisir.quelcosmetic.GA.AnalyticsApplication;
import com.garverel.quechoisir.quelcosmetic.Image.ImagePopup;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetListProduits;
import com.garverel.quechoisir.quelcosmetic.Tasks.TGetTrackingProduit;
import com.garverel.quechoisir.quelcosmetic.Tools.ConnectivityMng;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Product detail screen. It shows the header, the favorite toggle, the product image, one
 * collapsible risk panel per population plus allergens, random alternatives, the expert comment
 * and the composition table. Everything it displays comes from newInstance: the product from the
 * fragment's arguments, the rest from static fields.
 */
public class FragmentFicheProduitActivity extends FragmentBase implements View.OnClickListener
{
    //Historique
    AnalyticsApplication application;
    /**
     * Set only by newInstance. When no search is pending, it makes the header show the history
     * title and sends the back button to FragmentStory.
     */
    static boolean fromHistorique;

    //Image Produit
    ImageView imageProduit;

    //Ingrédients
    boolean bChevronOpen1 = false;
    /**
     * These flags, with bChevronOpen1 above, record which panel is open: 1 Bebe, 2 Ado, 3 Adulte,
     * 4 allergens, 5 Enceinte. onClick clears every other flag when it opens one, so at most one
     * is true at a time.
     */
    boolean bChevronOpen2 = false;
    boolean bChevronOpen3 = false;
    boolean bChevronOpen4 = false;
    boolean bChevronOpen5 = false;
    /**
     * Clickable rows that head each panel. A row is hidden when its profile switch is off, and it
     * only gets a click listener when its panel has content.
     */
    RelativeLayout layoutNoteBebe, layoutNoteAdo, layoutNoteAdulte, layoutAllergenes,layoutNoteEnceinte;

    /**
     * Chevrons use the same numbering as the bChevronOpen flags. The chevron of a panel without
     * content is made INVISIBLE rather than GONE, so the row keeps its layout.
     */
    ImageView imageNoteBebe, imageNoteAdo, imageNoteAdulte,imageNoteEnceinte, imageChevron1, imageChevron2, imageChevron3, imageChevron4, imageChevron5;
    /**
     * Each panel's list starts GONE and is only shown through expand. rvAlternatifs gets its
     * adapter later, from the network callback.
     */
    RecyclerView rvBebe, rvAdo, rvAdulte, rvAllergenes, rvAlternatifs,rvEnceinte;
    /**
     * Replaced by a new adapter each time the alternatives task delivers a non-null result.
     */
    AlternatifAdapter adapterAlternatifs;

    //Adapters
    RecyclerViewIngredientAdapterBebe recyclerViewIngredientAdapterBebe;
    /**
     * Each adapter is created only when its population's note character is neither 'A' nor '0'.
     * Otherwise it stays null and its row has no click listener, so it is never opened.
     */
    RecyclerViewIngredientAdapterAdo recyclerViewIngredientAdapterAdo;
    RecyclerViewIngredientAdapterAdulte recyclerViewIngredientAdapterAdulte;
    RecyclerViewIngredientAdapterAllergen recyclerViewAllergenes;
    RecyclerViewIngredientAdapterEnceinte recyclerViewIngredientAdapterEnceinte;

    //Liste ingredients
    ImageView imageListeIngredients;
    /**
     * Deserialized in onCreate from the "produit" argument. onViewCreated, onClick and
     * goToPreviousScreen all dereference it without a null check, so the fragment must be built
     * through newInstance.
     */
    CProduit produit;


    //Gestion profil
    boolean profilAllegen;
    /**
     * These switches, with profilAllegen above, come from PROFIL_PREF and default to true when a
     * key is missing. They hide panels and become the 1/0 flags of the alternatives request.
     */
    boolean profilBebe;
    boolean profilEnceinte;
    boolean profilAdo;
    boolean profilAdulte;
    /**
     * Opened in MODE_PRIVATE in onCreate and only read in this class.
     */
    SharedPreferences sharedPreferences;


    /**
     * Starts hidden in the layout. The composition header tap toggles it and its header row
     * together.
     */
    ListView compositionListView;

    //Favoris
    boolean isFavoris = false;
    /**
     * isFavoris above holds the icon's state: primary color when set, grey otherwise.
     * onViewCreated computes it from the database, and each tap on this icon flips it.
     */
    ImageView imageFavoris;

    /**
     * Built in onCreate and closed in onDestroy, so it is only valid between those two callbacks.
     */
    MyDatabase database;

    //Constructeur
    public FragmentFicheProduitActivity()
    {
        //Empty constructor
    }

    /**
     * The product goes into the fragment's arguments, so each instance keeps its own and a restored
     * one gets it back. Every other argument is stored in a static field: all instances share
     * these values, and each call overwrites the previous ones.
     */
    public static FragmentFicheProduitActivity newInstance(
            CProduit produitparam,int positionViewInListParam,
            int indexViewInListParam, boolean isSainParam,
            boolean isTrieParam,boolean fromScanParam,
            boolean hasRequestingParam,int positionRequestParam,
            String lastQueryParam,boolean lastRiskParam,boolean lastNoRiskParam,boolean lastBabyParam,
            boolean lastPregnantParam,boolean lastKidParam,boolean lastAdultParam,boolean lastAllergenParam,
            boolean fromHistoriqueParam
    )
    {

        // Builds the fragment with the empty constructor the framework also uses when it recreates
        // a fragment.
        FragmentFicheProduitActivity fragment = new FragmentFicheProduitActivity();

        Bundle args = new Bundle();
        // Stored under the key onCreate reads back. The product must be Serializable for the
        // Bundle to keep it.
        args.putSerializable("produit", produitparam);
        fragment.setArguments(args);

        // From here on, values go into static fields, so a second newInstance call before this
        // fragment's views are built replaces the context the first one set.
        positionViewInList = positionViewInListParam;
        indexViewInList = indexViewInListParam;
        isSain = isSainParam;
        isTrie = isTrieParam;
        fromScan = fromScanParam;

        hasRequesting = hasRequestingParam;
        positionRequest = positionRequestParam;

        // Shown in the header as "search : query" and handed back to FragmentSearchActivity2 on
        // return when hasRequesting is set.
        lastQuery = lastQueryParam;

        lastRisk= lastRiskParam;
        lastNoRisk = lastNoRiskParam;

        lastBaby = lastBabyParam;
        lastPregnant = lastPregnantParam;
        lastKid = lastKidParam;
        lastAdult = lastAdultParam;
        lastAllergen = lastAllergenParam;
        // Written last, so every static context field reflects the same call.
        fromHistorique = fromHistoriqueParam;

        return fragment;
    }

    /**
     * Defaults to true until a newInstance call writes it. When true, onViewCreated sends the
     * tracking request.
     */
    static boolean fromScan = true;

    /**
     * List position and index passed back to FragmentListProduitsActivity2, so the list can reopen
     * where the user left it.
     */
    static int positionViewInList;
    static int indexViewInList;
    static boolean isSain;
    static boolean isTrie;

    // Recherche

    static boolean hasRequesting = false;
    /**
     * Reused as the position argument for both FragmentSearchActivity2 and FragmentStory,
     * depending on which back path is taken.
     */
    static int positionRequest = 0;
    /**
     * Empty by default, so the search header would read the label followed by an empty query.
     */
    static String lastQuery = "";

    //FILTRE RESULT
    static boolean lastRisk;
    /**
     * These lastX values hold the result filters of the previous list or search. Every back and
     * forward navigation call passes them on unchanged.
     */
    static boolean lastNoRisk;

    /**
     * Population filters, forwarded in the same order each time: baby, pregnant, kid, adult,
     * allergen.
     */
    static boolean lastBaby;
    static boolean lastPregnant;
    static boolean lastKid;
    static boolean lastAdult;
    static boolean lastAllergen;



    /**
     * Runs before onCreateView. It needs the arguments set by newInstance and an attached activity
     * for the database and the preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment built without newInstance, and this line would
        // then throw.
        produit = (CProduit) getArguments().getSerializable("produit");

        // allowMainThreadQueries lets onViewCreated call getAll on the UI thread.
        // fallbackToDestructiveMigration drops the stored favorites if the schema version changes
        // without a migration.
        database = Room.databaseBuilder(getActivity(),
                MyDatabase.class, "FAV_PRODUCT")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();

        // The same file and keys are read here. Every missing key yields true, so a new user sees
        // every population panel.
        sharedPreferences = getActivity().getSharedPreferences("PROFIL_PREF", Context.MODE_PRIVATE);

        // Gates the allergen panel together with produit.contientAllergen.
        profilAllegen = sharedPreferences.getBoolean("PREF_ALLERGEN",true);
        profilBebe = sharedPreferences.getBoolean("PREF_BABY",true);
        profilEnceinte = sharedPreferences.getBoolean("PREF_PREGNANT",true);
        profilAdo = sharedPreferences.getBoolean("PREF_KIDS",true);
        profilAdulte = sharedPreferences.getBoolean("PREF_ADULT",true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate. Any database call after this point on that
        // instance fails.
        database.close();
    }

    /**
     * Chooses the inflated layout. With its initial value true, the online layout is used, and
     * onViewCreated looks up view ids from that layout.
     */
    boolean isConnected = true;

    /**
     * Only inflates the layout. All binding happens in onViewCreated, once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view ;
        if(isConnected)
        {
            view = inflater.inflate(R.layout.fragment_fiche_produit, container, false);
        }
        else
        {
            view = inflater.inflate(R.layout.fragment_fiche_produit_offline_2, container, false);
        }


        return view;
    }

    /**
     * Binds every section in page order and starts two network tasks. Their callbacks may run
     * after the user leaves, so they must only touch views they captured.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //Traking : Ecrans
        if(getActivity()!=null && getActivity().getApplication()!=null)
        {
            // The application object is cast to AnalyticsApplication, so the app must declare that
            // class as its Application, or this throws ClassCastException.
            application = (AnalyticsApplication) getActivity().getApplication();
            if(application != null)
                application.screenFicheProduit(produit.nomCategorie,produit.nomSousCategorie,!produit.estSain(),produit.marque + " - " + produit.libelle,true);
        }


        // A GET-style URL is built from string resources: a type parameter chosen from fromScan,
        // the product id and the web service version of the current country.
        if(fromScan) {
            new TGetTrackingProduit(getActivity()).execute(
                    getString(R.string.url_ws_appli) + getString(R.string.tracking_ean)
                            + "?" + getString(R.string.param_type) + "=" + getString(fromScan ? R.string.param_value_scan : R.string.param_value_list)
                            + "&" + getString(R.string.param_id) + "=" + produit.id
                            + "&" + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(getActivity())
            );
        }






        // Pour l'en tête
        view.findViewById(R.id.iv_fiche_produit_back_to_sub_categorie).setOnClickListener(this);
        // Title priority: the search query if a search is pending, then history, then "other
        // compositions" when the product has several variants, else the subcategory name.
        if(hasRequesting)
        {
            ((TextView)view.findViewById(R.id.tv_fiche_produit_title_sub_categorie)).setText(getString(R.string.action_search) + " : " + lastQuery);
        }
        else if(fromHistorique)
        {
            ((TextView)view.findViewById(R.id.tv_fiche_produit_title_sub_categorie)).setText(getString(R.string.menu_item_story));

        }
        else
        {
            // nbProduct above 1 means the product was reached through an EAN with several entries,
            // so the title names the other compositions instead of the subcategory.
            if(produit.nbProduct>1)
            {
                ((TextView)view.findViewById(R.id.tv_fiche_produit_title_sub_categorie)).setText(getString(R.string.other_compo));

            }
            else
            {
                ((TextView)view.findViewById(R.id.tv_fiche_produit_title_sub_categorie)).setText(produit.nomSousCategorie);

            }

        }


        // Pour l'en tête du produit
        ((TextView)view.findViewById(R.id.tv_fiche_produit_marque)).setText(produit.marque + " - " + produit.libelle);
        ((TextView)view.findViewById(R.id.tv_fiche_produit_contenance)).setText(produit.contenance);
        ((TextView)view.findViewById(R.id.tv_fiche_produit_cat_scat)).setText(produit.nomCategorie + " / " + produit.nomSousCategorie);

        // Example: nbProduct 3 formats product_others with 3. Otherwise the line is removed with
        // GONE.
        if(produit.nbProduct>1)
        {
            ((TextView)view.findViewById(R.id.tv_fiche_produit_other)).setText(String.format(getActivity().getResources().getString(R.string.product_others),produit.nbProduct));
        }
        else
        {
            view.findViewById(R.id.tv_fiche_produit_other).setVisibility(View.GONE);
        }
        ((TextView)view.findViewById(R.id.tv_fiche_produit_date)).setText(String.format(getResources().getString(R.string.product_last_update),produit.date));

        // The share icon is shown and clickable only when the web service version equals tag_ufc,
        // ignoring case. Both other branches hide it and attach no listener.
        if (CountryVersion.getWsVersion(getActivity()).equalsIgnoreCase(getActivity().getResources().getString(R.string.tag_ufc)))
        {
            view.findViewById(R.id.iv_fiche_produit_share).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_fiche_produit_share).setOnClickListener(this);

        }else if (CountryVersion.getWsVersion(getActivity()).equalsIgnoreCase(getActivity().getResources().getString(R.string.tag_frc)))
        {
            view.findViewById(R.id.iv_fiche_produit_share).setVisibility(View.GONE);
        }
        else
            {
                view.findViewById(R.id.iv_fiche_produit_share).setVisibility(View.GONE);
            }



        //Favoris
        imageFavoris = view.findViewById(R.id.iv_fiche_produit_favorite);
        // The product is a favorite if any stored entry has the same EAN, compared ignoring case.
        isFavoris = false;
        // Runs a synchronous query on the UI thread, which the allowMainThreadQueries builder
        // option permits.
        List<DProduct> products = database.productDao().getAll();
        for(int i = 0; i < products.size();i++)
            if(products.get(i).ean.equalsIgnoreCase(produit.ean))
                isFavoris = true;
        // Both branches use the same drawable, so only the color filter tells the user whether the
        // product is saved.
        if(isFavoris){
            imageFavoris.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_history_white_24));
            imageFavoris.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimaryGeneral));
        }else{
            imageFavoris.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_history_white_24));
            imageFavoris.setColorFilter(getActivity().getResources().getColor(R.color.colorGreyMediumUFC));

        }
        imageFavoris.setOnClickListener(this);

        //Image produit
        imageProduit = view.findViewById(R.id.iv_fiche_produit_produit);

        // A null or empty light URL skips Glide and shows the placeholder drawable directly.
        if(produit.imageURLLight != null && produit.imageURLLight.length() > 0)
        {
            RequestOptions requestOptions = new RequestOptions()
                    .transforms(new CenterInside(),new RoundedCorners(8)) //Gérer l'affichage
                    .placeholder(R.drawable.visuel_pasdephoto); //Image de placeholder si celle ci n'est pas téléchargée

            Glide.with(this)
                    .load(produit.imageURLLight)
                    .apply(requestOptions)
                    .into(imageProduit);

            // The popup is only reachable when a light image exists, although it loads
            // imageURLBig.
            imageProduit.setOnClickListener(this);

        }
        else
        {
            imageProduit.setImageResource(R.drawable.visuel_pasdephoto);
        }

        //Ingrédients : chevrons
        imageChevron1 = view.findViewById(R.id.iv_fiche_produit_chevron_note_1);
        // Chevron 4 is the allergen row and chevron 5 the Enceinte row, matching the bChevronOpen
        // numbering.
        imageChevron2 = view.findViewById(R.id.iv_fiche_produit_chevron_note_2);
        imageChevron3 = view.findViewById(R.id.iv_fiche_produit_chevron_note_3);
        imageChevron4 = view.findViewById(R.id.iv_fiche_produit_chevron_allergen);
        imageChevron5 = view.findViewById(R.id.iv_fiche_produit_chevron_note_4);




        //Ingrédients : RecyclerView
        rvBebe = view.findViewById(R.id.rv_fiche_produit_detail_ingredients_par_note_1);
        // Lists 1 to 4 map to Bebe, Ado, Adulte and Enceinte, and the allergen list is separate.
        rvAdo = view.findViewById(R.id.rv_fiche_produit_detail_ingredients_par_note_2);
        rvAdulte = view.findViewById(R.id.rv_fiche_produit_detail_ingredients_par_note_3);
        rvEnceinte = view.findViewById(R.id.rv_fiche_produit_detail_ingredients_par_note_4);
        rvAllergenes = view.findViewById(R.id.rv_fiche_produit_detail_ingredients_allergenes);








        // Note string layout: index 0 Adulte, 1 Ado, 2 Bebe, 3 Enceinte. Example: note "B0CA"
        // gives Adulte B, Ado 0, Bebe C, Enceinte A.
        layoutNoteBebe = view.findViewById(R.id.rl_fiche_produit_note_1);
        if(!profilBebe)
        {
            layoutNoteBebe.setVisibility(View.GONE);
        }
        imageNoteBebe = view.findViewById(R.id.iv_fiche_produit_note_1);
        // The row's icon comes from the Bebe character even when the row is hidden by the profile.
        imageNoteBebe.setImageResource(Utilis.returnImgResFromRateBEBE(produit.note.charAt(2)));
        imageNoteBebe.setSelected(false);

        // 'A' and '0' both mean no ingredient list for this population. The row then gets no
        // listener, and its chevron is hidden below.
        if((produit.note.charAt(2) != 'A') && (produit.note.charAt(2) != '0'))
        {
            layoutNoteBebe.setOnClickListener(this);
            recyclerViewIngredientAdapterBebe = new RecyclerViewIngredientAdapterBebe(getActivity(),
                    produit.getIngredientsRisquesParPopulationTouche(CProduit.IDX_NOTE_BEBE),
                    0,produit.commentaireCategorie);
            // Each panel builds its own divider decoration and layout manager. A RecyclerView
            // cannot share one LayoutManager with another view.
            DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            itemDecor.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_small));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvBebe.setLayoutManager(layoutManager);
            rvBebe.addItemDecoration(itemDecor);
            rvBebe.setItemAnimator(new DefaultItemAnimator());
            rvBebe.setHasFixedSize(true);
            rvBebe.setAdapter(recyclerViewIngredientAdapterBebe);
            // Starts GONE so that the first tap goes through expand, which measures the full
            // height and animates from one pixel.
            rvBebe.setVisibility(View.GONE);
        }
        else
        {
            // With no list to open, the chevron disappears but keeps its space, so the rows stay
            // aligned.
            imageChevron1.setVisibility(View.INVISIBLE);
        }

        // '0' shows the "not concerned" text. Any other character is turned into a label by
        // Utilis.intStringRisque.
        if(produit.note.charAt(2) == '0')
            ((TextView)view.findViewById(R.id.tv_risque_bebe)).setText(getText(R.string.product_not_concerned));
        else
            ((TextView)view.findViewById(R.id.tv_risque_bebe)).setText(Utilis.intStringRisque(produit.note.charAt(2)));


        // Same pattern as Bebe, using note index 3. The adapter receives index 3 as its population
        // argument.
        layoutNoteEnceinte = view.findViewById(R.id.rl_fiche_produit_note_4);
        if(!profilEnceinte)
        {
            layoutNoteEnceinte.setVisibility(View.GONE);
        }
        imageNoteEnceinte = view.findViewById(R.id.iv_fiche_produit_note_4);
        imageNoteEnceinte.setImageResource(Utilis.returnImgResFromRateENCEINTE(produit.note.charAt(3)));
        imageNoteEnceinte.setSelected(false);

        // As with Bebe, the Enceinte row only becomes clickable when index 3 is neither 'A' nor
        // '0'.
        if((produit.note.charAt(3) != 'A') && (produit.note.charAt(3) != '0'))
        {
            layoutNoteEnceinte.setOnClickListener(this);
            recyclerViewIngredientAdapterEnceinte = new RecyclerViewIngredientAdapterEnceinte(getActivity(),
                    produit.getIngredientsRisquesParPopulationTouche(CProduit.IDX_NOTE_ENCEINTE),
                    3, produit.commentaireCategorie);
            DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            itemDecor.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_small));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvEnceinte.setLayoutManager(layoutManager);
            rvEnceinte.addItemDecoration(itemDecor);
            rvEnceinte.setItemAnimator(new DefaultItemAnimator());
            rvEnceinte.setHasFixedSize(true);
            rvEnceinte.setAdapter(recyclerViewIngredientAdapterEnceinte);
            rvEnceinte.setVisibility(View.GONE);
        }
        else
        {
            imageChevron5.setVisibility(View.INVISIBLE);
        }

        ((TextView)view.findViewById(R.id.tv_risque_enceinte)).setText(Utilis.intStringRisque(produit.note.charAt(3)));


        // Ado uses note index 1 and population argument 1 for its adapter.
        layoutNoteAdo = view.findViewById(R.id.rl_fiche_produit_note_2);
        if(!profilAdo)
        {
            layoutNoteAdo.setVisibility(View.GONE);
        }
        imageNoteAdo = view.findViewById(R.id.iv_fiche_produit_note_2);
        imageNoteAdo.setImageResource(Utilis.returnImgResFromRateADO(produit.note.charAt(1)));
        imageNoteAdo.setSelected(false);

        if((produit.note.charAt(1) != 'A') && (produit.note.charAt(1) != '0'))
        {
            layoutNoteAdo.setOnClickListener(this);
            recyclerViewIngredientAdapterAdo = new RecyclerViewIngredientAdapterAdo(getActivity(),
                    produit.getIngredientsRisquesParPopulationTouche(CProduit.IDX_NOTE_ADO),
                    1,produit.commentaireCategorie);
            DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            itemDecor.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_small));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvAdo.setLayoutManager(layoutManager);
            rvAdo.addItemDecoration(itemDecor);
            rvAdo.setItemAnimator(new DefaultItemAnimator());
            rvAdo.setHasFixedSize(true);
            rvAdo.setAdapter(recyclerViewIngredientAdapterAdo);
            rvAdo.setVisibility(View.GONE);
        }
        else
        {
            imageChevron2.setVisibility(View.INVISIBLE);
        }

        if(produit.note.charAt(1) == '0')
            ((TextView)view.findViewById(R.id.tv_risque_ado)).setText(getText(R.string.product_not_concerned));
        else
            ((TextView)view.findViewById(R.id.tv_risque_ado)).setText(Utilis.intStringRisque(produit.note.charAt(1)));


        // Adulte uses note index 0 and population argument 2 for its adapter, so adapter indexes
        // do not follow note positions.
        layoutNoteAdulte = view.findViewById(R.id.rl_fiche_produit_note_3);
        if(!profilAdulte)
        {
            layoutNoteAdulte.setVisibility(View.GONE);
        }
        imageNoteAdulte = view.findViewById(R.id.iv_fiche_produit_note_3);
        imageNoteAdulte.setImageResource(Utilis.returnImgResFromRateADULTE(produit.note.charAt(0)));
        imageNoteAdulte.setSelected(false);

        if((produit.note.charAt(0) != 'A') && (produit.note.charAt(0) != '0'))
        {
            layoutNoteAdulte.setOnClickListener(this);
            recyclerViewIngredientAdapterAdulte = new RecyclerViewIngredientAdapterAdulte(getActivity(),
                    produit.getIngredientsRisquesParPopulationTouche(CProduit.IDX_NOTE_ADULTE),
                    2, produit.commentaireCategorie);
            DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            itemDecor.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_small));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvAdulte.setLayoutManager(layoutManager);
            rvAdulte.addItemDecoration(itemDecor);
            rvAdulte.setItemAnimator(new DefaultItemAnimator());
            rvAdulte.setHasFixedSize(true);
            rvAdulte.setAdapter(recyclerViewIngredientAdapterAdulte);
            rvAdulte.setVisibility(View.GONE);
        }
        else
        {
            imageChevron3.setVisibility(View.INVISIBLE);
        }

        ((TextView)view.findViewById(R.id.tv_risque_adulte)).setText(Utilis.intStringRisque(produit.note.charAt(0)));




        //Allergenes
        layoutAllergenes = view.findViewById(R.id.rl_fiche_produit_note_allergen);
        // The allergen row shows only when the product has allergens and the allergen profile
        // switch is on. Unlike the population rows, no note character is checked.
        if(!produit.contientAllergen || !profilAllegen)
        {
            layoutAllergenes.setVisibility(View.GONE);
        }
        else
        {
            layoutAllergenes.setVisibility(View.VISIBLE);
            layoutAllergenes.setOnClickListener(this);
            recyclerViewAllergenes = new RecyclerViewIngredientAdapterAllergen(getActivity(),
                    produit.getIngredientsAllergenes(),produit.commentaireCategorie);
            DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            itemDecor.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_small));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvAllergenes.setLayoutManager(layoutManager);
            rvAllergenes.addItemDecoration(itemDecor);
            rvAllergenes.setItemAnimator(new DefaultItemAnimator());
            rvAllergenes.setHasFixedSize(true);
            rvAllergenes.setAdapter(recyclerViewAllergenes);
            rvAllergenes.setVisibility(View.GONE);
        }

        //Partie basse de page : produits alternatifs

        //Voir tous les produits alternatifs
        view.findViewById(R.id.bt_see_all_alt).setOnClickListener(this);

        // Stays empty until the alternatives callback sets an adapter and a horizontal layout
        // manager.
        rvAlternatifs = view.findViewById(R.id.recyclerView_alternatifs);

        // Each query fragment starts with "&" because it is appended after the version and
        // subcategory parameters. Example: only profilBebe set gives
        // "&risk_profil=0&baby=1&pregnant=0&child=0&adult=0&allergen=0".
        String tmpUrlWS = "";
        tmpUrlWS += "&risk_profil=0";
        tmpUrlWS += "&baby=" + (profilBebe ? "1" : "0");
        tmpUrlWS += "&pregnant=" + (profilEnceinte ? "1" : "0");
        tmpUrlWS += "&child=" + (profilAdo ? "1" : "0");
        tmpUrlWS += "&adult=" + (profilAdulte ? "1" : "0");
        tmpUrlWS += "&allergen=" + (profilAllegen ? "1" : "0");


        // Asks for the first page of 10 products only, so the carousel holds at most what that
        // page returns.
        tmpUrlWS += "&page=0";
        tmpUrlWS += "&items_per_page=10";

        tmpUrlWS += "&" + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(getActivity());

        // Random ordering means each visit to the screen can show different alternatives.
        tmpUrlWS += "&orderby=rand";

        tmpUrlWS += "&truc=rand";


        // The callback captures this fragment. If it fires after the user has left, getActivity()
        // may be null when the adapter is built.
        FragmentListProduitsActivity2.FragmentCallback callBackAlternatifs = new FragmentListProduitsActivity2.FragmentCallback() {
            @Override
            public void onTaskDone(CListProduct resultAlter)
            {
                // Runs when the alternatives task finishes, and each result replaces the adapter.
                // A failed request (null) leaves the carousel empty. Tapping an alternative loads
                // that product by its EAN.
                if (resultAlter == null)
                    return;
                adapterAlternatifs = new AlternatifAdapter(getActivity(), resultAlter, new AlternatifAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(CProduit item) {
                        mCallback.changeFragment(FragmentChargeProduitActivity.newInstance(false,item.ean,0,0,false,false,false,false,0,"",true,true,false,false,false,false,false,false),false);
                    }
                });
                rvAlternatifs.setAdapter(adapterAlternatifs);

                // The adapter is set before the layout manager, so the RecyclerView only lays
                // items out once both exist.
                LinearLayoutManager linearLayoutManagerAlternatif = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                rvAlternatifs.setLayoutManager(linearLayoutManagerAlternatif);


            }
        };

        // Searches the product's own subcategory with the profile flags built above, and runs
        // asynchronously through TGetListProduits.
        new TGetListProduits(callBackAlternatifs).execute(
                getString(R.string.url_ws_appli) + getString(R.string.get_search)
                        + "?" + getString(R.string.param_version) + "=" + CountryVersion.getWsVersion(getActivity())
                        + "&" + getString(R.string.param_scat_id) + "=" + produit.sousCategorieID
                        + tmpUrlWS );



        ((ImageView)view.findViewById(R.id.iv_fiche_produit_icon_expert)).setImageDrawable(getActivity().getResources().getDrawable(CountryVersion.getIconeExpertRes(getActivity())));
        ((ImageView)view.findViewById(R.id.iv_fiche_produit_icon_expert)).setColorFilter(getResources().getColor(R.color.colorPrimaryGeneral));

        // Pour le TAG commentaire expert
        ((TextView)view.findViewById(R.id.tv_title_comment)).setText(CountryVersion.getTitleComment(getActivity()));

        // With no comment, the fallback text is set, but its whole block is hidden anyway.
        if(produit.commentaire == null || produit.commentaire.length() == 0)
        {
            ((TextView)view.findViewById(R.id.tv_fiche_produit_avis_expert)).setText(getString(R.string.no_comment));
            view.findViewById(R.id.layout_commentaireexpert).setVisibility(View.GONE);

        }
        else
        {
            ((TextView)view.findViewById(R.id.tv_fiche_produit_avis_expert)).setText(produit.commentaire);
        }

        // Pour la liste d'ingrédients

        view.findViewById(R.id.ll_fiche_produit_expand_list).setOnClickListener(this);

        // Starts with the "plus" icon, matching the collapsed composition list. onClick swaps it
        // with the "minus" icon.
        imageListeIngredients = view.findViewById(R.id.im_fiche_produit_expand_list);
        imageListeIngredients.setImageResource(CountryVersion.getIngMoinsPlus(getActivity()));
        imageListeIngredients.setColorFilter(getResources().getColor(R.color.colorPrimaryGeneral));



        //Liste des ingrédients
        compositionListView = view.findViewById(R.id.exp_lv_fiche_produit_composition);
        CompositionListAdapter adapterComposition = null;
        // The three flags say whether the Bebe, Enceinte and Ado notes are something other than
        // '0'. No flag is passed for Adulte.
        adapterComposition  = new CompositionListAdapter(getActivity(), produit.composition,
                produit.note.charAt(2) != '0',
                produit.note.charAt(3) != '0',
                produit.note.charAt(1) != '0');

        compositionListView.setAdapter(adapterComposition);

        ((ImageView)view.findViewById(R.id.iv_col_baby)).setImageResource(CountryVersion.getIngColBebeRes(getActivity()));
        ((ImageView)view.findViewById(R.id.iv_col_pregnant)).setImageResource(CountryVersion.getIngColEnceinteRes(getActivity()));
        ((ImageView)view.findViewById(R.id.iv_col_kid)).setImageResource(CountryVersion.getIngColAdoRes(getActivity()));
        ((ImageView)view.findViewById(R.id.iv_col_adult)).setImageResource(CountryVersion.getIngColAdulteRes(getActivity()));

        //Dialog how analyze
        view.findViewById(R.id.tv_how_analyze).setOnClickListener(this);
        //Send to brand
        view.findViewById(R.id.tv_fiche_produit_contact_fabricant).setOnClickListener(this);
    }

    /**
     * Always returns to the subcategory list, whatever path led here, and asks for an app review
     * afterwards.
     */
    @Override
    public void goToPreviousScreen()
    {

        if(getFragmentManager() != null)
        {
            // The second argument is true only when the note starts with 'A' and each other
            // character is 'A' or '0'. The eight listed strings are exactly those combinations:
            // "A0AA" is true, "BAAA" is false.
            mCallback.changeFragment(FragmentListProduitsActivity2.newInstance(produit.sousCategorieID,
                    produit.note.equals("AAAA")
                            || produit.note.equals("AAA0")
                            || produit.note.equals("AA0A")
                            || produit.note.equals("AA00")
                            || produit.note.equals("A0AA")
                            || produit.note.equals("A0A0")
                            || produit.note.equals("A00A")
                            || produit.note.equals("A000"),
                    positionViewInList,indexViewInList,isTrie,false,0,null,lastRisk,lastNoRisk,lastBaby
                    ,lastPregnant
                    ,lastKid
                    ,lastAdult
                    ,lastAllergen,0
                    ),false);
            // Called after the fragment change, with the activity held by MainActivity's companion
            // rather than this fragment's activity.
            Utilis.showReviewIfNeeded(MainActivity.Companion.getAppActivity());

        }

    }

    /**
     * Taps are dispatched by view id. Each branch that navigates or loads remote content first
     * checks for a network and shows a two-second offline banner instead.
     */
    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.iv_fiche_produit_back_to_sub_categorie) //Retour vers la liste des produits de la sous catégorie
        {
            // The offline check comes first, so no back navigation happens at all without a
            // network.
            if(!ConnectivityMng.isNetworkAvailable(getActivity()))
            {
                mCallback.setBandeau(getString(R.string.msg_error_offline),2000,true);
            }
            else
            {
                //On a appliqué le filtre donc on revient en arrière dans la bonne requete
                if(hasRequesting)
                {
                    // A pending search takes priority over history and over the category list,
                    // matching the header title order.
                    mCallback.changeFragment(FragmentSearchActivity2.newInstance(lastQuery,hasRequesting
                                    ,positionRequest,lastRisk,lastNoRisk,lastBaby,lastPregnant,lastKid,lastAdult,lastAllergen)
                            ,false);
                }
                else if(fromHistorique)
                {
                    // FragmentStory gets positionRequest, the same static field the search path
                    // uses.
                    mCallback.changeFragment(FragmentStory.newInstance(positionRequest));

                }
                //On a pas de filtre donc 2 cas possibles, le filtre SANS est active ou non, il suffit ici de revenir à la recherche precedent.
                else
                {
                    //On revient à une recherche par EAN car des produits équivalents ont été trouvé
                    if(produit.nbProduct>1)
                    {
                        // Several variants: reload the product by EAN so the list of compositions
                        // appears again, passing isSain through.
                        mCallback.changeFragment(FragmentChargeProduitActivity.newInstance(false,produit.ean,0,0,
                                isSain,false,true,false,0,"",true,true,false,false,false,false,false,false),false);
                    }

                    //On revient à une recherche par categorie
                    else
                    {
                        //Requete par defaut
                        mCallback.changeFragment(FragmentListProduitsActivity2.newInstance(produit.sousCategorieID,isSain,positionViewInList,indexViewInList,isTrie,false,0,null,lastRisk,lastNoRisk,lastBaby,lastPregnant,lastKid,lastAdult,lastAllergen,0),false);
                        // Single product: back to the subcategory list with the saved position and
                        // filters, then a possible review prompt.
                        Utilis.showReviewIfNeeded(MainActivity.Companion.getAppActivity());

                    }

                }
            }
        }
        else if (v.getId() == R.id.iv_fiche_produit_produit) //Image produit
        {
            // Image taps are only wired when a light image exists, and the popup then loads
            // imageURLBig over the network.
            if(!ConnectivityMng.isNetworkAvailable(getActivity()))
            {
                mCallback.setBandeau(getString(R.string.msg_error_offline),2000,true);
            }
            else
            {

                // Builds the popup from the large image URL without checking it, unlike the light
                // URL, which is checked before loading.
                ImagePopup imagePopup = new ImagePopup(getActivity(), produit.imageURLBig);
                imagePopup.show();
            }
        }
        else if (v.getId() == R.id.iv_fiche_produit_share) //Partage
        {
            // Logs the share event only when the analytics application was resolved in
            // onViewCreated.
            if(!ConnectivityMng.isNetworkAvailable(getActivity()))
            {
                mCallback.setBandeau(getString(R.string.msg_error_offline),2000,true);
            }
            else
            {
                if(application != null)
                    application.eventPartageFicheProduit(produit.ean);
                // Does nothing when the product has no share URL.
                shareUrlFicheProduit();
            }


        }
        else if (v.getId() == R.id.ll_fiche_produit_expand_list) // tableau composition
        {
                //ouvert ou fermé ?
                if(getView()!=null && getView().findViewById(R.id.exp_lv_fiche_produit_composition).getVisibility() == View.GONE)
                {
                    // Opening shows the list and its column header, swaps to the minus icon and
                    // logs the event. Closing hides both and restores the plus icon.
                    getView().findViewById(R.id.exp_lv_fiche_produit_composition).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.ll_fiche_produit_header_note_composition).setVisibility(View.VISIBLE);
                    imageListeIngredients.setImageResource(CountryVersion.getIngMoinsRes(getActivity()));
                    imageListeIngredients.setColorFilter(getResources().getColor(R.color.colorPrimaryGeneral));

                    //GOOGLE ANALYTICS
                    if(application!=null)
                        application.eventOuvrirComposition();
                }
                else if(getView()!=null)
                {
                    getView().findViewById(R.id.exp_lv_fiche_produit_composition).setVisibility(View.GONE);
                    getView().findViewById(R.id.ll_fiche_produit_header_note_composition).setVisibility(View.GONE);
                    imageListeIngredients.setImageResource(CountryVersion.getIngMoinsPlus(getActivity()));
                    imageListeIngredients.setColorFilter(getResources().getColor(R.color.colorPrimaryGeneral));

                    //GOOGLE ANALYTICS
                    if(application!=null)
                        application.eventFermerComposition();
                }
                // Runs after both branches, so the list height is recomputed for its new
                // visibility.
                Utilis.setListViewHeightBasedOnChildren(compositionListView);

        }
        else if (v.getId() == R.id.rl_fiche_produit_note_1)
        {
            // Accordion: tapping an open row closes it. Tapping a closed row opens it and closes
            // any other open row, clearing that row's flag so at most one stays open.
            if(getView()!=null) {
                if (bChevronOpen1) {
                    closeChevronBebes();
                } else {
                    openChevronBebes();
                    if (bChevronOpen2) {
                        closeChevronAdos();
                        bChevronOpen2 = false;
                    }
                    if (bChevronOpen3) {
                        closeChevronAdultes();
                        bChevronOpen3 = false;
                    }
                    if (bChevronOpen4) {
                        closeChevronAllergenes();
                        bChevronOpen4 = false;
                    }
                    if (bChevronOpen5) {
                        closeChevronEnceintes();
                        bChevronOpen5 = false;
                    }
                }
                // The toggle comes after the branch, so the flag records the state the branch just
                // produced.
                bChevronOpen1 = !bChevronOpen1;
            }
        }
        else if (v.getId() == R.id.rl_fiche_produit_note_2)
        {
            if(getView()!=null) {
                if (bChevronOpen2) {
                    closeChevronAdos();
                } else {
                    openChevronAdos();
                    if (bChevronOpen1) {
                        closeChevronBebes();
                        bChevronOpen1 = false;
                    }
                    if (bChevronOpen3) {
                        closeChevronAdultes();
                        bChevronOpen3 = false;
                    }
                    if (bChevronOpen4) {
                        closeChevronAllergenes();
                        bChevronOpen4 = false;
                    }
                    if (bChevronOpen5) {
                        closeChevronEnceintes();
                        bChevronOpen5 = false;
                    }

                }
                bChevronOpen2 = !bChevronOpen2;
            }

        }
        else if (v.getId() == R.id.rl_fiche_produit_note_3)
        {
            if(getView()!=null){
                if (bChevronOpen3) {
                    closeChevronAdultes();
                } else {
                    openChevronAdultes();
                    if (bChevronOpen1) {
                        closeChevronBebes();
                        bChevronOpen1 = false;
                    }
                    if (bChevronOpen2) {
                        closeChevronAdos();
                        bChevronOpen2 = false;
                    }
                    if (bChevronOpen4) {
                        closeChevronAllergenes();
                        bChevronOpen4 = false;
                    }
                    if (bChevronOpen5) {
                        closeChevronEnceintes();
                        bChevronOpen5 = false;
                    }
                }
                bChevronOpen3 = !bChevronOpen3;
            }

        }else if (v.getId() == R.id.rl_fiche_produit_note_4)
        {
            // The Enceinte row uses bChevronOpen5 and chevron 5, not the 4 in its layout id.
            if(getView()!=null) {
                if (bChevronOpen5) {
                    closeChevronEnceintes();
                } else {
                    openChevronEnceintes();
                    if (bChevronOpen1) {
                        closeChevronBebes();
                        bChevronOpen1 = false;
                    }
                    if (bChevronOpen2) {
                        closeChevronAdos();
                        bChevronOpen2 = false;
                    }
                    if (bChevronOpen3) {
                        closeChevronAdultes();
                        bChevronOpen3 = false;
                    }
                    if (bChevronOpen4) {
                        closeChevronAllergenes();
                        bChevronOpen4 = false;
                    }

                }
                bChevronOpen5 = !bChevronOpen5;
            }
        }

        else if (v.getId() == R.id.rl_fiche_produit_note_allergen)
        {
            // The allergen row uses bChevronOpen4 and chevron 4.
            if(getView()!=null){
                if (bChevronOpen4) {
                    closeChevronAllergenes();
                } else {
                    openChevronAllergenes();
                    if (bChevronOpen1) {
                        closeChevronBebes();
                        bChevronOpen1 = false;
                    }
                    if (bChevronOpen2) {
                        closeChevronAdos();
                        bChevronOpen2 = false;
                    }
                    if (bChevronOpen3) {
                        closeChevronAdultes();
                        bChevronOpen3 = false;
                    }
                    if (bChevronOpen5) {
                        closeChevronEnceintes();
                        bChevronOpen5 = false;
                    }
                }
                bChevronOpen4 = !bChevronOpen4;
            }

        }
        else if (v.getId() == R.id.tv_fiche_produit_contact_fabricant)
        {
            // Without a network, a banner is shown and no navigation happens.
            if(!ConnectivityMng.isNetworkAvailable(getActivity()))
            {
                mCallback.setBandeau(getString(R.string.msg_error_offline),2000,true);
            }
            else
            {
                // Passes the whole product, so the next screen can read its brand and details.
                mCallback.changeFragment(FragmentChoixFabricants.newInstance(produit));
            }
        }
        else if(v.getId() == R.id.iv_fiche_produit_favorite)
        {
            // The icon changes before the database write, and the banner confirms the new state.
            isFavoris = !isFavoris;
            if(isFavoris){
                imageFavoris.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_history_white_24));
                imageFavoris.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimaryGeneral));
                // Only the EAN is set on the new entry. If the same EAN is already stored, this
                // inserts a second entry, depending on the DAO's conflict rule.
                DProduct product = new DProduct();
                product.setFromEan(produit.ean);
                MainActivity.Companion.getDatabase().productDao().insertOne(product);
                mCallback.setBandeau(getResources().getString(R.string.story_product_added),2000,false);
            }
            else {
                imageFavoris.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_history_white_24));
                imageFavoris.setColorFilter(getActivity().getResources().getColor(R.color.colorGreyMediumUFC));
                DProduct product = null;
                // Scans every stored entry and keeps the last one whose EAN matches, ignoring
                // case. Only that one is deleted.
                List<DProduct> products = MainActivity.Companion.getDatabase().productDao().getAll();
                for(int i = 0; i < products.size();i++)
                    if(products.get(i).getEan().equalsIgnoreCase(produit.ean))
                        product = products.get(i);
                // When no entry matches, nothing is deleted, but the "removed" banner is still
                // shown.
                if (product != null)
                    MainActivity.Companion.getDatabase().productDao().delete(product);
                mCallback.setBandeau(getResources().getString(R.string.story_product_removed),2000,false);
            }
        }
        else if(v.getId() == R.id.tv_how_analyze)
        {

            // Shows a static layout in a bottom sheet. It needs no network and no product data.
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
            bottomSheetDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_how_we_analyze,null));
            bottomSheetDialog.show();

        }
        else if(v.getId() == R.id.bt_see_all_alt)
        {
            // "See all" needs a network, like the other remote navigations.
            if(!ConnectivityMng.isNetworkAvailable(getActivity()))
            {
                mCallback.setBandeau(getString(R.string.msg_error_offline),2000,true);
            }
            else
            {
                // Unlike the back path, this passes true and the current product id as the last
                // argument, and the final true is passed to changeFragment as well.
                mCallback.changeFragment(FragmentListProduitsActivity2.newInstance(produit.sousCategorieID,true,positionViewInList,indexViewInList,isTrie,false,0,null,lastRisk,lastNoRisk,lastBaby,lastPregnant,lastKid,lastAdult,lastAllergen,produit.id),true);
                Utilis.showReviewIfNeeded(MainActivity.Companion.getAppActivity());
            }

        }

    }



    /**
     * Sends the product URL as text, with a subject, through the system chooser. An empty or null
     * URL makes it return silently.
     */
    public void shareUrlFicheProduit()
    {
        if(produit.urlFicheProduit != null && produit.urlFicheProduit.length() > 0)
        {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TEXT, produit.urlFicheProduit);
            intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.object_share_url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(Intent.createChooser(intent, getString(R.string.title_share_url)));

        }

    }



    //TCHEVRONS
    public void openChevronBebes()
    {
        //GOOGLE ANALYTICS
        if(application!=null)
            application.eventOuvrirBebes();
        // Every open method logs an analytics event when available, turns its chevron down and
        // expands its list. The close methods mirror this with the chevron pointing right.
        imageChevron1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_chevron_down_black_24dp));
        // rvBebe must already have an adapter, which only holds when the Bebe note is neither 'A'
        // nor '0'. Otherwise the row has no listener.
        expand(rvBebe);
    }

    /**
     * Called both when the user closes the Bebe row and when another row opens, so each case logs
     * a close event.
     */
    public void closeChevronBebes()
    {
        //GOOGLE ANALYTICS
        if(application!=null)
            application.eventFermerBebes();
        imageChevron1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp));
        collapse(rvBebe);
    }

    /**
     * Pairs chevron 5 with rvEnceinte.
     */
    public void openChevronEnceintes()
    {
        //GOOGLE ANALYTICS
        if(application!=null)
            application.eventOuvrirFemmesEnceintes();
        imageChevron5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_chevron_down_black_24dp));
        expand(rvEnceinte);
    }

    /**
     * Closes rvEnceinte when its row is tapped again or when another row opens.
     */
    public void closeChevronEnceintes()
    {
        //GOOGLE ANALYTICS
        if(application!=null)
            application.eventFermerFemmesEnceintes();
        imageChevron5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp));
        collapse(rvEnceinte);
    }


    /**
     * Pairs chevron 2 with rvAdo.
     */
    public void openChevronAdos()
    {
        //GOOGLE ANALYTICS
        if(application!=null)
            application.eventOuvrirAdos();
        imageChevron2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_chevron_down_black_24dp));
        expand(rvAdo);
    }

    /**
     * Closes rvAdo when its row is tapped again or when another row opens.
     */
    public void closeChevronAdos()
    {
        //GOOGLE ANALYTICS
        if(application!=null)
            application.eventFermerAdos();
        imageChevron2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp));
        collapse(rvAdo);
    }

    /**
     * Pairs chevron 3 with rvAdulte.
     */
    public void openChevronAdultes()
    {
        //GOOGLE ANALYTICS
        if(application!=null)
            application.eventOuvrirAdultes();
        imageChevron3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_chevron_down_black_24dp));
        expand(rvAdulte);
    }

    /**
     * Closes rvAdulte when its row is tapped again or when another row opens.
     */
    public void closeChevronAdultes()
    {
        //GOOGLE ANALYTICS
        if(application!=null)
            application.eventFermerAdultes();
        imageChevron3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp));
        collapse(rvAdulte);
    }

    /**
     * Pairs chevron 4 with rvAllergenes, which only has an adapter when the allergen row is
     * visible.
     */
    public void openChevronAllergenes()
    {
        //GOOGLE ANALYTICS
        if(application!=null)
            application.eventOuvrirAllergenes();
        imageChevron4.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_chevron_down_black_24dp));
        expand(rvAllergenes);
    }

    /**
     * Closes rvAllergenes when its row is tapped again or when another row opens.
     */
    public void closeChevronAllergenes()
    {
        //GOOGLE ANALYTICS
        if(application!=null)
            application.eventFermerAllergenes();
        imageChevron4.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp));
        collapse(rvAllergenes);
    }

    //ANIMATION ARRAYLIST
    public static void expand(final View v) {
        // Measures the view at its parent's width with no height limit before shrinking it,
        // because the measured height is the target the animation grows toward.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The view must have a parent with a known width. The height measured at that width is the
        // full open size.
        final int targetHeight = v.getMeasuredHeight();

        // Starts at one pixel while visible, so the first frames grow from almost nothing instead
        // of flashing at full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame, the height becomes WRAP_CONTENT, so the list can still
                // resize when its content changes. Before that, it grows linearly: at time 0.5 of
                // a 400-pixel target, the height is 200.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 2ms par dp
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density)*2);
        // The duration above is two milliseconds per dp. Example: 300 pixels at density 2 is 150
        // dp, so 300 ms.
        v.startAnimation(a);
    }


    public static void collapse(final View v) {
        // Uses the last measured height, which after expand's final layout is the full open
        // height.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame hides the view with GONE instead of setting height 0, so the
                // space is released. The stale height left behind is reset by the next expand.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 2ms par dp
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density)*2);
        // The duration is also two milliseconds per dp, so a panel opens and closes at the same
        // speed.
        v.startAnimation(a);
    }


}
