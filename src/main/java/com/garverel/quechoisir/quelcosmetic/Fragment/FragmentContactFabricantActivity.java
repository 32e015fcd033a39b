/*
 * Shows a product summary and a form for contacting that product's manufacturer, then posts the
 * form through SendMessagePOSTRequest. newInstance puts the CProduit in the arguments and onCreate
 * reads it back. onViewCreated then fills the header, image, hint and listeners from it, so
 * produit must be set before the view is built. onClick dispatches on view id: the privacy text
 * builds DialogRGPD, and the send button validates each field in order and submits. Any other
 * registered view, here the background layout, hides the soft keyboard. After a submit the host is
 * asked to show the home fragment.
 */
package com.garverel.quechoisir.quelcosmetic.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.Dialog.DialogRGPD;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.SendMessagePOSTRequest;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment affichant le formulaire de contact auprès du fabricant
 */
public class FragmentContactFabricantActivity extends FragmentBase implements View.OnClickListener {

    /**
     * Read back in onCreate from the fragment's arguments, where newInstance puts it, so each
     * instance keeps its own product and a restored one gets it back.
     */
    CProduit produit;

    /**
     * The product is stored in the fragment arguments.
     */
    public static FragmentContactFabricantActivity newInstance(CProduit product){

        FragmentContactFabricantActivity fragment = new FragmentContactFabricantActivity();
        Bundle args = new Bundle();
        args.putSerializable("produit", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        produit = (CProduit) getArguments().getSerializable("produit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_fabricant,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The header lines below read produit directly, so onCreate must already have loaded it.
        // For a product with marque "X" and libelle "Y", the name line reads "X Y". The category
        // line joins nomCategorie and nomSousCategorie with a slash, as in "Soin/Crème". The
        // reference line fills the ref_product format string with the EAN.
        super.onViewCreated(view, savedInstanceState);

        // nom produit
        ((TextView)getView().findViewById(R.id.tv_contact_fabricant_nom_produit)).setText(produit.marque + " " + produit.libelle);

        // ref produit
        ((TextView)getView().findViewById(R.id.tv_contact_fabricant_ref)).setText(String.format(getResources().getString(R.string.ref_product),produit.ean));

        // contenance
        ((TextView)getView().findViewById(R.id.tv_contact_fabricant_contenance)).setText(produit.contenance);

        // categorie et categorie specifique
        ((TextView)getView().findViewById(R.id.tv_contact_fabricant_cat_scat)).setText(produit.nomCategorie+"/"+produit.nomSousCategorie);

        // image produit
        if(produit.imageURLLight != null && produit.imageURLLight.length() > 0){

            // Glide applies centerInside first, so the whole image fits within the view, then
            // RoundedCorners(8) rounds it with an 8-pixel radius. When imageURLLight is null or
            // empty, Glide is skipped and the placeholder drawable is set directly.
            RequestOptions multiTransform = new RequestOptions().centerInside().transforms(new CenterInside(), new RoundedCorners(8));
            // The same drawable shows while Glide loads, so both branches look alike until a real
            // image arrives.
            multiTransform.placeholder(R.drawable.visuel_pasdephoto);
            Glide.with(this).load(produit.imageURLLight).apply(multiTransform).into((ImageView)view.findViewById(R.id.iv_contact_fabricant_produit));
        }else{
            ((ImageView)view.findViewById(R.id.iv_contact_fabricant_produit)).setImageResource(R.drawable.visuel_pasdephoto);
        }

        // The background layout is registered so that taps outside the fields reach onClick's
        // default branch, which hides the keyboard.
        getView().findViewById(R.id.bt_contact_fab_send).setOnClickListener(this);
        getView().findViewById(R.id.ll_contact_fabricant).setOnClickListener(this);

        // edittext
        ((EditText)view.findViewById(R.id.et_contact_fab_siren)).setHint(CountryVersion.getSiren(getActivity()));

        ((TextView)view.findViewById(R.id.tv_rgpd)).setText(getString((CountryVersion.getWsVersion(getActivity()).equals("ufc"))?R.string.formulaire_contact_rgpd:R.string.formulaire_contact_rgpd_frc));
        // The privacy text depends on the web-service version: "ufc" selects
        // formulaire_contact_rgpd, and any other value selects the _frc variant. Tapping the text
        // routes to the tv_rgpd case.
        view.findViewById(R.id.tv_rgpd).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.tv_rgpd :

                // No reference to the dialog is kept; it is only given the host activity.
                new DialogRGPD(getActivity());

                                break;

            case R.id.bt_contact_fab_send :

                // mise en forme du message
                String raisonSocial = ((TextView)getView().findViewById(R.id.et_contact_fab_raison_social)).getText().toString();

                // Fields are checked in screen order, and the first failure returns with its own
                // message. A user who leaves both company name and SIREN empty therefore sees only
                // error_raison_social. Nothing is sent until every check passes.
                if (raisonSocial == null || raisonSocial.length() == 0){
                    mCallback.setBandeau(getString(R.string.error_raison_social),2000,true);
                    return;
                }

                String siren = ((TextView)getView().findViewById(R.id.et_contact_fab_siren)).getText().toString();

                if (siren == null || siren.length() == 0){
                    mCallback.setBandeau(getString(R.string.error_siren),2000,true);
                    return;
                }

                String nameUser = ((TextView)getView().findViewById(R.id.et_contact_fab_name)).getText().toString();

                if (nameUser == null || nameUser.length() == 0){
                    mCallback.setBandeau(getString(R.string.error_name),2000,true);
                    return;
                }

                String mailUser = ((TextView)getView().findViewById(R.id.et_contact_fab_mail)).getText().toString();

                // The email is checked for format, not just for emptiness. Utilis.isMail decides,
                // and a rejected address stops the send with error_email_format.
                if (!Utilis.isMail(mailUser)){
                    mCallback.setBandeau(getString(R.string.error_email_format),2000,true);
                    return;
                }

                String phoneUser = ((TextView)getView().findViewById(R.id.et_contact_fab_phone)).getText().toString();

                if (phoneUser == null || phoneUser.length() == 0){
                    mCallback.setBandeau(getString(R.string.error_phone),2000,true);
                    return;
                }

                String message = ((TextView)getView().findViewById(R.id.et_contact_fab_msg)).getText().toString();

                if (message == null || message.length() == 0){
                    mCallback.setBandeau(getString(R.string.error_msg),2000,true);
                    return;
                }

                // The request carries the version under a key taken from string resources and a
                // fixed type that sets this form apart from the user contact form. It also carries
                // the product EAN and the six validated fields.
                Map<String, String> param = new HashMap<>();
                param.put(getString(R.string.param_version), CountryVersion.getWsVersion(getActivity()));
                param.put("type","CONTACT_FABRIQUANT");
                param.put("ean",produit.ean);
                param.put("raison_social",raisonSocial);
                param.put("siren",siren);
                param.put("name",nameUser);
                param.put("email",mailUser);
                param.put("phone",phoneUser);
                param.put("message",message);

                // The endpoint comes from the contact_quechoisir string resource. No outcome of
                // the call is checked here; navigation home follows straight after.
                SendMessagePOSTRequest.sendPostRequest(getActivity(), getString(R.string.contact_quechoisir),param);

                // go back home
                if (getFragmentManager() != null){
                    // Skipped when getFragmentManager() returns null. The message has already been
                    // handed off either way.
                    mCallback.changeFragment(true, FragmentHomeActivity.newInstance());
                }

                break;

                default :

                    // Reached from the background layout. The soft input is hidden using the
                    // window token of this fragment's root view, with no extra flags.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    break;
        }
    }
}
