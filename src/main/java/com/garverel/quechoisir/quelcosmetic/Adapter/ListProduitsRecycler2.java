/*
 * Feeds a RecyclerView with a paged product list that mixes three row kinds: product rows, a
 * donation banner, and a footer showing a spinner, a reload view or a no-product message.
 * getItemViewType classifies each entry of the shared list, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it, asking the OnLoadMoreListener for more when the
 * last entry is bound. The loading and hasNetworkConnection flags, set by the caller through
 * setLoading, setLoaded and setNetworkConnection, decide which footer state appears. Taps on rows,
 * banner buttons and the reload view go to the ListProduitListener, which must be set with
 * setListener before any row can be tapped.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ListProduitsRecycler2 extends RecyclerView.Adapter {
    /**
     * Profile flags are set at construction and read on each bind. The four population flags show
     * or hide the matching rating icon, and profilAllegen gates the allergen badge, so changing a
     * flag affects only rows bound afterwards.
     */
    public boolean profilAllegen;
    public boolean profilBebe;
    public boolean profilEnceinte;
    public boolean profilAdo;
    public boolean profilAdulte;
    private Activity activity;
    private final LayoutInflater inflater;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: 1 is a
     * product row, 2 a banner, 0 the footer.
     */
    private final int VIEW_ITEM = 1;
    private List<CProduit> listProduits;
    private final int VIEW_PUB = 2;
    private final int VIEW_PROG = 0;
    private ListProduitListener listener;
    /**
     * True from the paging trigger or setLoading until setLoaded; while online it makes the footer
     * show the spinner.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold = 1;
    /**
     * Starts true; when false the footer shows the reload view whatever loading is.
     */
    private boolean hasNetworkConnection = true;
    @Override
    public int getItemViewType(int position) {
        // null entries are the loading footer, entries without EAN are banners
        if (listProduits.get(position) == null) return VIEW_PROG;
        else if (listProduits.get(position).ean != null && !listProduits.get(position).ean.isEmpty()){
            return VIEW_ITEM;
        }else{
            return VIEW_PUB;
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so entries the caller adds or removes, such as a
     * null footer entry, appear once the caller notifies the adapter.
     */
    public ListProduitsRecycler2(Activity activity, List<CProduit> list, boolean profilAllegen, boolean profilBebe, boolean profilEnceinte, boolean profilAdo, boolean profilAdulte) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        listProduits = list;
        this.profilAllegen = profilAllegen;
        this.profilBebe = profilBebe;
        this.profilEnceinte = profilEnceinte;
        this.profilAdo = profilAdo;
        this.profilAdulte = profilAdulte;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {

            View v = inflater.inflate(R.layout.produit_from_subcategorie, parent, false);
            vh = new ViewHolder(v);
        } else if(viewType == VIEW_PUB) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_banniere, parent, false);
            vh = new BanniereViewHolder(v);

        }else {

            // getItemViewType yields this remaining type, VIEW_PROG, only for null entries, and
            // they get the footer layout.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent, false);

            vh = new ProgressViewHolder(v);

        }


        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Binding the last entry is the paging trigger. It asks for the next page and marks
        // loading, so a footer bound afterwards shows the spinner. It fires on every bind of that
        // position, including rebinds after scrolling back. It never fires on an empty list, nor
        // on a footer that is the only entry (no product).
        if (position == listProduits.size() - 1 && position > 0) {

            if (onLoadMoreListener != null) {

                onLoadMoreListener.onLoadMore();
            }

            loading = true;
        }


        // Banner rows show fixed title and body texts; only the action URL comes from the entry.
        if(holder instanceof BanniereViewHolder){

            BanniereViewHolder bannere = (BanniereViewHolder) holder;
            bannere.tvTitle.setText("L'Association Exemple a besoin de vous");
            bannere.tvBody.setText("Participer au développement de l'application QuelCosmetic : faites un don !");
            bannere.btAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads actionUrlBan of the entry at the position captured at bind and hands
                    // it to the listener.
                    listener.onActionBan(listProduits.get(position).actionUrlBan);
                }
            });

            bannere.btHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding stores the date seven days from now, as yyyy-MM-dd, under BAN_DATE in
                    // BAN_PREFERENCES, shows that date in a toast, then asks the listener to drop
                    // the row. Calendar.add rolls over month ends, so a tap on day 28 of a 30-day
                    // month stores day 5 of the next month.
                    SharedPreferences pref = activity.getSharedPreferences("BAN_PREFERENCES",Context.MODE_PRIVATE);
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    calendar.add(Calendar.DATE, 7);
                    String date = dateFormat.format(calendar.getTime());
                  pref.edit().putString("BAN_DATE",date).apply();
                  Toast.makeText(activity,date, Toast.LENGTH_LONG).show();
                    listener.onHideBan(position);
                }
            });

        }else if(holder instanceof ViewHolder){
            ViewHolder vh = (ViewHolder) holder;
            vh.positionInListe = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is forwarded only while the activity and its fragment manager exist.
                    // It passes the ean, the bound position and the indexOf result, which is the
                    // first equal entry and matches the position when no earlier entry is equal.
                    if (activity != null && activity.getFragmentManager() != null) {
                        listener.onItemClick(listProduits.get(position).ean, position, listProduits.indexOf(listProduits.get(position)));
                    }
                }
            });

            vh.nomProduit.setText(listProduits.get(position).marque + " - " + listProduits.get(position).libelle);

            // With a non-empty light image URL, Glide loads it centred inside the view with
            // 8-pixel rounded corners and the no-photo placeholder. Otherwise the no-photo
            // drawable is set directly, which also replaces any image left from the row's earlier
            // use.
            if (listProduits.get(position).imageURLLight != null && listProduits.get(position).imageURLLight.length() > 0) {
                RequestOptions requestOptions = new RequestOptions()
                        .centerInside()
                        .transforms(new CenterInside(), new RoundedCorners(8))
                        .placeholder(R.drawable.visuel_pasdephoto);

                Glide.with(activity).load(listProduits.get(position).imageURLLight).apply(requestOptions).into(vh.imageProduit);
            } else {
                vh.imageProduit.setImageResource(R.drawable.visuel_pasdephoto);
            }

            vh.dateProduit.setText(String.format(inflater.getContext().getResources().getString(R.string.product_last_update), listProduits.get(position).date));
            // Made visible first because holders are reused and an earlier row may have hidden it.
            // Then nbProduct 1 picks the singular string, above 1 the plural one, and 0 or less
            // hides the text again.
            vh.autreProduits.setVisibility(View.VISIBLE);
            if (listProduits.get(position).nbProduct == 1) {
                vh.autreProduits.setText(String.format(inflater.getContext().getResources().getString(R.string.product_other), listProduits.get(position).nbProduct));
            } else if (listProduits.get(position).nbProduct > 1 ){
                vh.autreProduits.setText(String.format(inflater.getContext().getResources().getString(R.string.product_others), listProduits.get(position).nbProduct));
            }else{
                vh.autreProduits.setVisibility(View.GONE);
            }

            // The note string carries one rating character per population: index 0 feeds
            // noteAdulte, 1 noteAdo, 2 noteBebe and 3 noteEnceinte. Each enabled profile reads its
            // index, so with profilEnceinte on the note needs at least four characters or charAt
            // throws StringIndexOutOfBoundsException.
            if (!profilBebe) vh.noteBebe.setVisibility(View.GONE);
            else {
                vh.noteBebe.setVisibility(View.VISIBLE);
                vh.noteBebe.setImageResource(Utilis.returnImgResFromRateBEBE(listProduits.get(position).note.charAt(2)));
            }
            if (!profilEnceinte) vh.noteEnceinte.setVisibility(View.GONE);
            else {
                vh.noteEnceinte.setVisibility(View.VISIBLE);
                vh.noteEnceinte.setImageResource(Utilis.returnImgResFromRateENCEINTE(listProduits.get(position).note.charAt(3)));
            }
            if (!profilAdo) vh.noteAdo.setVisibility(View.GONE);
            else {
                vh.noteAdo.setVisibility(View.VISIBLE);
                vh.noteAdo.setImageResource(Utilis.returnImgResFromRateADO(listProduits.get(position).note.charAt(1)));
            }
            if (!profilAdulte) vh.noteAdulte.setVisibility(View.GONE);
            else {
                vh.noteAdulte.setVisibility(View.VISIBLE);
                vh.noteAdulte.setImageResource(Utilis.returnImgResFromRateADULTE(listProduits.get(position).note.charAt(0)));
            }
            // The allergen badge appears only when the product reports an allergen and
            // profilAllegen is on; every other case hides it.
            if (listProduits.get(position).contientAllergen() && profilAllegen) {
                vh.noteAllergen.setVisibility(View.VISIBLE);
            } else {
                vh.noteAllergen.setVisibility(View.GONE);
            }
        }
        else {
            // Footer states are checked in order. Offline shows the reload view, whose tap calls
            // onReloadClick while the activity exists; loading shows the spinner; otherwise a list
            // of at most one entry shows the no-product text, and a longer list keeps the spinner.
            if(!hasNetworkConnection) {

                final ProgressViewHolder vh = (ProgressViewHolder) holder;

                vh.textViewNoProduct.setVisibility(View.GONE);
            vh.progressBar.setVisibility(View.GONE);
            vh.llView.setVisibility(View.VISIBLE);

            vh.llView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null && activity.getFragmentManager() != null) {
                        listener.onReloadClick();
                    }
                }
            });}
            else if(loading && hasNetworkConnection){
                ProgressViewHolder vh = (ProgressViewHolder) holder;

                vh.progressBar.setVisibility(View.VISIBLE);
                vh.llView.setVisibility(View.GONE);
                vh.textViewNoProduct.setVisibility(View.GONE);
            } else {
                // For example, a load finishes with no product and setLoaded is called while the
                // list holds just the null footer, so size 1 shows this text.
                if (listProduits != null && listProduits.size() <= 1 && hasNetworkConnection) {

                    ProgressViewHolder vh = (ProgressViewHolder) holder;

                    vh.progressBar.setVisibility(View.GONE);
                    vh.llView.setVisibility(View.GONE);
                    vh.textViewNoProduct.setVisibility(View.VISIBLE);

                } else {
                    ProgressViewHolder vh = (ProgressViewHolder) holder;
                    vh.textViewNoProduct.setVisibility(View.GONE);
                    vh.llView.setVisibility(View.GONE);
                    vh.progressBar.setVisibility(View.VISIBLE);
                    vh.progressBar.setIndeterminate(true);
                }
            }
        }

    }

    /**
     * Loading, like hasNetworkConnection, is read only when the footer is bound, so the caller has
     * to notify the adapter for a change to show.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setLoading() {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setNetworkConnection(boolean hasNetworkConnection) {
        this.hasNetworkConnection = hasNetworkConnection;
    }

    /**
     * Set this before rows are tapped: every click handler calls the listener directly.
     */
    public void setListener(ListProduitListener listener) {
        this.listener = listener;
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Counts every entry, including banner entries and a null footer entry.
     */
    @Override
    public int getItemCount() {
        return listProduits.size();
    }

    /**
     * Holds a product row's views, looked up once when the holder is created so that binds only
     * set their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nomProduit;
        public ImageView imageProduit;
        public TextView dateProduit;
        public ImageView noteBebe;
        public ImageView noteEnceinte;
        public ImageView noteAdo;
        public ImageView noteAdulte;
        public TextView autreProduits;
        public LinearLayout noteAllergen;
        public LinearLayout layout;
        public int positionInListe;


        public ViewHolder(View v) {
            super(v);
            nomProduit = v.findViewById(R.id.tv_list_produits_item_nom);
            imageProduit = v.findViewById(R.id.iv_list_produits_item);
            dateProduit = v.findViewById(R.id.tv_list_produits_item_date);
            autreProduits = v.findViewById(R.id.tv_list_produits_item_other);
            noteBebe = v.findViewById(R.id.iv_list_produits_item_note_bebe);
            noteEnceinte = v.findViewById(R.id.iv_list_produits_item_note_enceinte);
            noteAdo = v.findViewById(R.id.iv_list_produits_item_note_ado);
            noteAdulte = v.findViewById(R.id.iv_list_produits_item_note_adulte);
            noteAllergen = v.findViewById(R.id.ll_list_produits_item_allergen);
            layout = v.findViewById(R.id.ll_product);
        }

    }

    public static class BanniereViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvBody;
        public Button btAction;
        public Button btHide;
        public ImageView imageBanniere;


        public BanniereViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_title_banniere);
            tvBody = v.findViewById(R.id.tv_body_banniere);
            btAction = v.findViewById(R.id.bt_action_banniere);
            btHide = v.findViewById(R.id.bt_hide_banniere);
            imageBanniere = v.findViewById(R.id.iv_banniere);
        }

    }

    /**
     * Optional: without it the paging trigger still sets loading but requests nothing.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Footer views; each bind makes exactly one of the three visible.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LinearLayout llView;
        public TextView textViewNoProduct;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
            llView = v.findViewById(R.id.ll_reload);
            textViewNoProduct = v.findViewById(R.id.tv_no_product);
        }
    }

    /**
     * onItemClick gets the ean, the bound position and the indexOf position. onHideBan gets the
     * banner's position after its hide date is stored, and onActionBan gets its action URL.
     */
    public interface ListProduitListener {
        void onItemClick(String ean, int position, int originalPosition);
        void onReloadClick();
        void onHideBan(int position);
        void onActionBan(String urlBan);
    }

}
