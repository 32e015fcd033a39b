package com.garverel.quechoisir.quelcosmetic.Fragment;
// SKELETON: to be written
import com.garverel.quechoisir.quelcosmetic.Data.CProduit; import java.util.List;
public class FragmentChargeProduitActivity extends FragmentBase {
    public static FragmentChargeProduitActivity newInstance(boolean fromScanner, String ean, int positionViewInList,
            int indexViewInList, boolean isSain, boolean isTrie, boolean fromScan, boolean hasRequesting, int positionRequest,
            String lastQuery, boolean lastRisk, boolean lastNoRisk, boolean lastBaby, boolean lastPregnant, boolean lastKid,
            boolean lastAdult, boolean lastAllergen, boolean fromHistorique) { return new FragmentChargeProduitActivity(); }
    public interface FragmentCallback { void onTaskDone(List<CProduit> produits); }
}
