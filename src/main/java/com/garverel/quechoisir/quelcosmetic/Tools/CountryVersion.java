/*
 * Picks branding values per app variant by reading two flag string resources. When the first
 * equals the marker literal the primary value is returned; otherwise, when the second equals it,
 * the alternate value is returned; failing both, a fallback. Every method repeats that test on
 * each call against the given Context's resources. Int-returning methods give resource ids
 * (drawable, xml or string) that callers must still resolve; String-returning methods give text.
 */
package com.garverel.quechoisir.quelcosmetic.Tools;

import android.content.Context;

import com.garverel.quechoisir.quelcosmetic.R;

public class CountryVersion {

    /**
     * Returns the tag used as the web-service version parameter, for example in the login URL
     * built by TPostLogin. The fallback is the primary tag, so the alternate is selected only when
     * the first flag fails and the second matches.
     */
    public static String getWsVersion(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=context.getResources().getString(R.string.tag_ufc);
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=context.getResources().getString(R.string.tag_frc);
            } else {
                version=context.getResources().getString(R.string.tag_ufc);
            }
        }

        return version;
    }

    /**
     * Returns the label string for the manufacturer contact field named by the resource; when
     * neither flag matches, the fallback is the tag_ufc string, the same fallback getDons uses.
     */
    public static String getSiren(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=context.getString(R.string.contact_fabricant_field_siren);
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=context.getString(R.string.contact_fabricant_field_siren_frc);
            } else {
                version=context.getResources().getString(R.string.tag_ufc);
            }
        }

        return version;
    }


    /**
     * Returns a donation page address written as a literal per variant, not read from resources,
     * so changing it needs a code edit.
     */
    public static String getDons(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version="https://donate.consumer-org.example";
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version="https://www.consumer-ch.example/don_app";
            } else {
                version=context.getResources().getString(R.string.tag_ufc);
            }
        }

        return version;
    }

    /**
     * Returns the xml resource id of the tracker configuration to load; the primary one also
     * serves as the fallback.
     */
    public static int getTrackerVersion(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.xml.global_tracker;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.xml.global_tracker_frc;
            } else {
                version=R.xml.global_tracker;
            }
        }

        return version;
    }

    /**
     * Returns the drawable id for the contact picture; the primary and fallback drawables are the
     * same.
     */
    public static int getContactPicture(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.contact_user;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.drawable.contact_frc;
            } else {
                version=R.drawable.contact_user;
            }
        }

        return version;
    }

    /**
     * Returns the small logo drawable id; getOwnerPictureBig follows the same branches for the
     * large logo.
     */
    public static int getOwnerPictureSmall(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.ufcqc_logo_mobile;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.drawable.logo_frc_petit;
            } else {
                version=R.drawable.ufcqc_logo_mobile;
            }
        }

        return version;
    }

    /**
     * Large logo counterpart of getOwnerPictureSmall, with the same primary-as-fallback rule.
     */
    public static int getOwnerPictureBig(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.ufcqc_logo_splashscreen;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.drawable.logo_frc_grand;
            } else {
                version=R.drawable.ufcqc_logo_splashscreen;
            }
        }

        return version;
    }

    /**
     * Returns the website address as a literal; the primary and fallback values are identical.
     */
    public static String getWebsiteUrl(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version="https://www.consumer-org.example/";
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version="https://www.consumer-ch.example/";
            } else {
                version="https://www.consumer-org.example/";
            }
        }

        return version;
    }

    /**
     * App-scheme link for the video channel; here the fallback differs from the primary value, so
     * the no-match case yields a third link.
     */
    public static String getYoutubeUrlApp(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version="vnd.youtube.com/channel/consumerorg";
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version="vnd.youtube://user/channel/UC0000000000000000000000";
            } else {
                version="vnd.youtube://user/consumerorg";
            }
        }

        return version;
    }

    /**
     * Returns the FAQ address resolved from string resources, so unlike getWebsiteUrl it can be
     * changed per resource set without code edits.
     */
    public static String getFaqUrl(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=context.getString(R.string.url_faq);
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=context.getString(R.string.url_faq_frc);
            } else {
                version=context.getString(R.string.url_faq);
            }
        }

        return version;
    }

    /**
     * App-scheme counterpart of getTwitterUrl; both use the same primary-as-fallback rule.
     */
    public static String getTwitterUrlApp(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version="twitter://user?user_id=100000001";
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version="twitter://user?user_id=100000002";
            } else {
                version="twitter://user?user_id=100000001";
            }
        }

        return version;
    }

    /**
     * Web counterpart of getYoutubeUrlApp; here the fallback equals the primary link, unlike the
     * app-scheme version.
     */
    public static String getYoutubeUrl(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version="https://youtube.com/user/consumerorg";
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version="https://www.youtube.com/channel/UC0000000000000000000000";
            } else {
                version="https://youtube.com/user/consumerorg";
            }
        }

        return version;
    }

    /**
     * Web profile link, with the fallback equal to the primary value.
     */
    public static String getTwitterUrl(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version="https://twitter.com/consumerorg";
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version="https://twitter.com/consumer_ch";
            } else {
                version="https://twitter.com/consumerorg";
            }
        }

        return version;
    }

    /**
     * App-scheme page link; for the alternate variant it returns an empty literal, so callers get
     * an empty link there.
     */
    public static String getFacebookUrlApp(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version="fb://page/100000000000003";
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version="";
            } else {
                version="fb://page/100000000000003";
            }
        }

        return version;
    }

    /**
     * Web counterpart of getFacebookUrlApp, with the same empty result for the alternate variant.
     */
    public static String getFacebookUrl(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version="http://www.facebook.com/ConsumerOrg";
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version="";
            } else {
                version="http://www.facebook.com/ConsumerOrg";
            }
        }

        return version;
    }

    /**
     * Returns the same camera drawable id whichever flag matches.
     */
    public static int getAddPictureRes(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.baseline_photo_camera_white_48;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
            }
            version=R.drawable.baseline_photo_camera_white_48;
        }

        return version;
    }

    /**
     * Returns the resolved title string for the expert comment section; the alternate string is
     * returned only when just the second flag matches.
     */
    public static String getTitleComment(Context context){

        String version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=context.getString(R.string.comment_ufc_expert);
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=context.getString(R.string.comment_frc_expert);
            } else {
                version=context.getString(R.string.comment_ufc_expert);
            }
        }

        return version;
    }

    /**
     * Returns the string resource id of the cookie dialog text rather than the text itself;
     * getIntCookie2 gives the detail text id the same way.
     */
    public static int getIntCookie1(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.string.dialog_cookies_text;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.string.dialog_cookies_text_frc;
            } else {
                version=R.string.dialog_cookies_text;
            }
        }

        return version;
    }

    /**
     * Detail-text companion of getIntCookie1 with the same branch rule.
     */
    public static int getIntCookie2(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.string.dialog_cookies_detail;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.string.dialog_cookies_detail_frc;
            } else {
                version=R.string.dialog_cookies_detail;
            }
        }

        return version;
    }

    /**
     * Returns the expert icon drawable id; the alternate variant uses drawables with the _sw
     * suffix, as do the ingredient icons below.
     */
    public static int getIconeExpertRes(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.icone_expert;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.drawable.icone_expert_sw;
            } else {
                version=R.drawable.icone_expert;
            }
        }

        return version;
    }

    /**
     * Each ingredient icon method from here on returns the _sw drawable only for the alternate
     * variant.
     */
    public static int getIngColBebeRes(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.ingredient_3cols1_icone_baby;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.drawable.ingredient_3cols1_icone_baby_sw;
            } else {
                version=R.drawable.ingredient_3cols1_icone_baby;
            }
        }

        return version;
    }

    /**
     * Same rule as getIngColBebeRes, for the enceinte icon.
     */
    public static int getIngColEnceinteRes(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.ingredient_3cols1_icone_enceinte;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.drawable.ingredient_3cols1_icone_enceinte_sw;
            } else {
                version=R.drawable.ingredient_3cols1_icone_enceinte;
            }
        }

        return version;
    }

    /**
     * Same rule, for the second-column icon.
     */
    public static int getIngColAdoRes(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.ingredient_3cols2_icone;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.drawable.ingredient_3cols2_icone_sw;
            } else {
                version=R.drawable.ingredient_3cols2_icone;
            }
        }

        return version;
    }

    /**
     * Same rule, for the third-column icon.
     */
    public static int getIngColAdulteRes(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.ingredient_3cols3_icone;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.drawable.ingredient_3cols3_icone_sw;
            } else {
                version=R.drawable.ingredient_3cols3_icone;
            }
        }

        return version;
    }

    /**
     * Minus icon id; the alternate drawable name uses the plural ingredients_ prefix, so any
     * drawable rename must keep both spellings in step.
     */
    public static int getIngMoinsRes(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.ingredient_moins;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.drawable.ingredients_moins_sw;
            } else {
                version=R.drawable.ingredient_moins;
            }
        }

        return version;
    }

    /**
     * Plus icon counterpart of getIngMoinsRes, with the same prefix difference.
     */
    public static int getIngMoinsPlus(Context context){

        int version;

        if (context.getResources().getString(R.string.ufcquechoisir).equals("ufcquechoisir")) {
            version=R.drawable.ingredient_plus;
        } else {
            if (context.getResources().getString(R.string.frc).equals("ufcquechoisir")) {
                version=R.drawable.ingredients_plus_sw;
            } else {
                version=R.drawable.ingredient_plus;
            }
        }

        return version;
    }

    /**
     * Returns the first-screen layout id without any flag check, so every variant shares that
     * layout.
     */
    public static int getFirstLayoutRes(Context context){

        return R.layout.first_screen;
    }


}
