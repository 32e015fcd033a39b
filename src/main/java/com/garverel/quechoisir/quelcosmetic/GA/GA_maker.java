/*
 * Builds the slash-prefixed path strings used as analytics screen and event names, all from the
 * string constants declared below. Screen paths nest the catalog levels, for example
 * "/CG_12/SC_5/PT_123" for a product in subcategory 5 of category 12. The add-product screens nest
 * under "/ajout-produit". Popup events join a section name and an action with a hyphen, as in
 * "/bebes-ouvrir". Every method is static and keeps no state, so calls need no order.
 */
package com.garverel.quechoisir.quelcosmetic.GA;

public class GA_maker
{
    /**
     * Prefixes that tag each catalog level in a screen path; the screen methods join each one to
     * its id with an underscore.
     */
    public final static String CATEGORIE = "CG";
    public final static String SCATEGORIE = "SC";
    public final static String PRODUIT = "PT";


    /**
     * Screen segments; each screen method below puts a single slash before one of these, or nests
     * it under another.
     */
    public static final String AJOUT_PRODUIT = "ajout-produit";
    public static final String COMMENT_ANALYSE = "comment-nous-analysons";
    public static final String CONTACT = "contact";
    public static final String CONTACT_FABRICANT = "contact-fabricant";
    public static final String FORMULAIRE_FABRICANT = "formulaire-fabricant";
    public static final String GLOSSAIRE = "glossaire";
    public static final String HOMEPAGE = "homepage";
    public static final String MENTIONS_LEGALES = "mentions-legales";
    public static final String RECHERCHER = "rechercher";
    public static final String SCAN = "scan";
    public static final String SUIVEZ_NOUS = "suivez-nous";
    public static final String TUTO = "tuto";
    public static final String CHOIX_TYPE_PRODUIT = "choix-type-produit";
    public static final String AJOUT_PHOTO_PRODUIT = "ajout-photo-produit";
    public static final String MERCI_ENVOI = "merci-envoi-photo";

    /**
     * Names of the satisfaction prompt events, each sent as a single segment after a slash.
     */
    public static final String ETES_VOUS_S = "etes-vous-satisfait-affichage";
    public static final String JE_SUIS_PAS_S = "je-ne-suis-pas-satisfait-clic";
    public static final String JE_SS_S = "je-suis-satisfait-clic";


    /**
     * Names of the rating prompt events, used the same way as the satisfaction ones.
     */
    public static final String JE_NE_REPONDS_PAS_FERME = "je-ne-reponds-pas-je-ferme";
    public static final String JE_NOTE_PLUSTARD = "je-verrai-plus-tard-clic";
    public static final String JE_VEUX_NOTER = "je-souhaite-noter-clic";
    public static final String JE_VEUX_PAS_NOTER = "je-ne-souhaite-pas-noter-clic";

    /**
     * Action suffixes; OUVRIR and FERMER are joined with a hyphen after a popup section name by
     * the event popup methods.
     */
    public static final String OUVRIR = "ouvrir";
    public static final String FERMER = "fermer";
    public static final String PASSER = "passer";
    public static final String TERMINER = "terminer";
    public static final String OUI = "oui";
    public static final String NON = "non";

    /**
     * Names for submitting or closing the form, used as single-segment event paths.
     */
    public static final String JE_VALIDE_FORMULAIRE = "je-valide-le-formulaire-submit";
    public static final String JE_VALIDE_PAS_FORMULAIRE_FERME = "je-ne-valide-pas-le-formulaire-je-ferme";

    public static final String NOTEZ_APP = "notez-app";
    public static final String ETRE_AVERTI = "etre-averti";

    public final static String NAVIGATION = "navigation";
    public final static String ONLINE = "online";
    public final static String OFFLINE = "offline";
    public final static String MENU = "menu";
    public final static String OS_ANDROID = "android";
    public final static String NOTIFICATION = "notification";

    /**
     * Popup section names that the event popup methods combine with an open or close suffix.
     */
    public static final String ALLERGENES = "allergenes";
    public static final String BEBES = "bebes";
    public static final String ADOS = "adolescents";
    public static final String ADULTES = "adultes";
    public static final String FEMMES_ENCEINTES = "femmes-enceintes";
    public static final String COMPOSITION = "composition";
    public final static String SATISFACTION = "satisfaction";
    public final static String PRODUIT_RISQUE = "produit-risque";
    public final static String PRODUIT_SANS_RISQUE = "produit-sans-risque";
    public final static String PARTAGE_FICHE_PRODUIT = "partage-fiche-produit";

    public static final String LISTE_RISQUE = "produits-risques";
    public static final String LISTE_SANS_RISQUE = "produits-sans-risques";

    //region screen fragment
    public static String screenListeSousCategories(String categorieID)  {
        return "/" + GA_maker.CATEGORIE + "_" + categorieID;
    }

    /**
     * Extends the category path with the subcategory: ("12", "5") gives "/CG_12/SC_5".
     */
    public static String screenListeProduits(String categorieID, String sousCategorieID, boolean favorisProduitRisque)
    {
        //favorisProduitRisque ne sera pas utilise
        return "/" + GA_maker.CATEGORIE + "_" + categorieID + "/" + GA_maker.SCATEGORIE + "_" + sousCategorieID ;
    }

    /**
     * Adds the product code as a third level: ("12", "5", ..., "123", ...) gives
     * "/CG_12/SC_5/PT_123".
     */
    public static String screenFicheProduit(String categorieID, String sousCategorieID, boolean estRisque, String codeProduit, boolean favorisProduitRisque)
    {
        return "/" + GA_maker.CATEGORIE + "_" + categorieID + "/" + GA_maker.SCATEGORIE + "_" + sousCategorieID + "/" + GA_maker.PRODUIT + "_" + codeProduit;
    }

    /**
     * Root of the add-product flow; the next three screens build their paths on this result.
     */
    public static String screenAjoutProduit()
    {
        return "/"+AJOUT_PRODUIT;
    }

    /**
     * Gives "/ajout-produit/choix-type-produit".
     */
    public static String screenChoixTypeProduit() {return screenAjoutProduit() +"/"+CHOIX_TYPE_PRODUIT;}

    /**
     * Gives "/ajout-produit/ajout-photo-produit".
     */
    public static String screenAjoutPhotosProduit() {return screenAjoutProduit()+"/"+AJOUT_PHOTO_PRODUIT;}

    /**
     * Gives "/ajout-produit/merci-envoi-photo", the last screen of the add-product flow.
     */
    public static String screenMerciEnvoi() {return screenAjoutProduit()+"/"+MERCI_ENVOI;}

    /**
     * The remaining screens are single segments at the root, such as "/comment-nous-analysons".
     */
    public static String screenCommentAnalyse()
    {
        return "/"+COMMENT_ANALYSE;
    }

    public static String screenContact()
    {
        return "/"+CONTACT;
    }
    public static String screenContactFabricant() {return "/"+CONTACT_FABRICANT;}
    public static String screenFormulaireFabricant() {return "/"+FORMULAIRE_FABRICANT;}

    public static String screenGlossaire()
    {
        return "/"+GLOSSAIRE;
    }
    public static String screenHomePage(boolean isMenu)
    {
        return "/"+HOMEPAGE;
    }
    public static String screenMentionsLegales()
    {
        return "/" + MENTIONS_LEGALES;
    }
    public static String screenRechercher()
    {
        return "/" + RECHERCHER;
    }
    public static String screenScan(){
        return "/" + SCAN;
    }
    public static String screenSuivezNous()
    {
        return "/" + SUIVEZ_NOUS;
    }

    public static String screenTuto(){
        return "/" + TUTO;
    }
    //endregion

    //region event popup


    public static String eventFermerBebe(){return "/"+BEBES+"-"+FERMER;}

    /**
     * Section first, then the action after a hyphen: "/bebes-ouvrir". The open and close names of
     * one section differ only in that suffix.
     */
    public static String eventOuvrirBebe(){return "/"+BEBES+"-"+OUVRIR;}

    public static String eventOuvrirAllergenes(){return "/"+ALLERGENES+"-"+OUVRIR;}

    public static String eventFermerAllergenes(){return "/"+ALLERGENES+"-"+FERMER;}

    public static String eventOuvrirAdos(){return "/"+ADOS+"-"+OUVRIR;}

    public static String eventFermerAdos(){return "/"+ADOS+"-"+FERMER;}

    public static String eventOuvrirAdultes(){return "/"+ADULTES+"-"+OUVRIR;}

    public static String eventFermerAdultes(){return "/"+ADULTES+"-"+FERMER;}

    public static String eventOuvrirFemmesEnceintes(){return "/"+FEMMES_ENCEINTES+"-"+OUVRIR;}

    public static String eventFermerFemmesEnceintes(){return "/"+FEMMES_ENCEINTES+"-"+FERMER;}

    public static String eventOuvrirComposition(){return "/"+COMPOSITION+"-"+OUVRIR;}

    public static String eventFermerComposition(){return "/"+COMPOSITION+"-"+FERMER;}
    //endregion

    //region event
    public static String eventEtesVousSatisfait(){return "/"+ETES_VOUS_S;}
    /**
     * Single-segment event paths, such as "/je-ne-suis-pas-satisfait-clic".
     */
    public static String  eventClicJeNeSuisPasSatisfait(){return "/"+JE_SUIS_PAS_S;}
    public static String  eventClicJeSuisSatisfait(){return "/"+JE_SS_S;}

    public static String  eventJeNeRepondsPasJeFerme(){return "/"+JE_NE_REPONDS_PAS_FERME;}
    public static String  eventJeNotePlusTard(){return "/"+JE_NOTE_PLUSTARD;}
    public static String  eventJeVeuxNoter(){return "/"+JE_VEUX_NOTER;}
    public static String  eventJeNeVeuxPasNoter(){return"/"+JE_VEUX_PAS_NOTER;}

    /**
     * Gives "/je-valide-le-formulaire-submit"; the next method gives the closing name without
     * submitting.
     */
    public static String eventJeValideLeFormulaire(){return "/"+JE_VALIDE_FORMULAIRE;}
    public static String eventJeNeValidePasLeFormulaire(){return "/"+JE_VALIDE_PAS_FORMULAIRE_FERME;}
    //endregion
}
