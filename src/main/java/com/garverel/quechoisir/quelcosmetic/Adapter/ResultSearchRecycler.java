/*
 * Shows product search results in a RecyclerView where each non-null CProduit becomes a product
 * card and each null entry becomes a footer row with a spinner, a no-product message or a reload
 * button. getItemViewType picks the row kind from the entry's nullness, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. Binding the last row of a longer
 * list calls the OnLoadMoreListener and raises the loading flag, which the host clears with
 * setLoaded(). Card, list-button and reload taps go to the ProductSearchListener, which must be
 * set before the user taps.
 */
package com.garverel.quechoisir.quelcosmetic.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garverel.quechoisir.quelcosmetic.Data.CProduit;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.util.List;

/**
 * Declared as a raw adapter, so onBindViewHolder tells the two holder kinds apart with instanceof
 * rather than by viewType.
 */
public class ResultSearchRecycler extends RecyclerView.Adapter
{

    private final LayoutInflater inflater;
    /**
     * Entries may be null, and a null entry stands for the footer row. The list is kept by
     * reference, so the caller's later edits show once the adapter is notified.
     */
    private List<CProduit> produits;
    private Activity activity;
    /**
     * Row type codes returned by getItemViewType: 1 for a product entry, 0 for a null footer
     * entry.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Starts true. When false, the footer shows the reload row whatever the loading flag says.
     */
    private boolean hasNetworkConnection = true;


    /**
     * Read on every bind: each profile flag shows or hides its rating icon, and profilAllegen
     * gates the allergen row. A change reaches only rows bound after it.
     */
    public boolean profilAllegen;
    public boolean profilBebe;
    public boolean profilEnceinte;
    public boolean profilAdo;
    public boolean profilAdulte;

    private ProductSearchListener listener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the last-row bind (or setLoading) until setLoaded; while true, a connected footer
     * shows the spinner.
     */
    private boolean loading;

    public ResultSearchRecycler(
            final Activity activity, List<CProduit> produits,
            boolean profilAllegen, boolean profilBebe, boolean profilEnceinte, boolean profilAdo, boolean profilAdulte)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.produits = produits;

        this.profilAllegen = profilAllegen;
        this.profilBebe = profilBebe;
        this.profilEnceinte = profilEnceinte;
        this.profilAdo = profilAdo;
        this.profilAdulte = profilAdulte;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any viewType other than VIEW_ITEM gets the footer layout.
        if (viewType == VIEW_ITEM)
        {
            view = inflater.inflate(R.layout.item_result_search, viewGroup, false);
            viewHolder = new ViewHolder(view);
        }
        else
        {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progressbar, viewGroup, false);
            viewHolder = new ProgressViewHolder(view);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        // Binding the last row means it has scrolled into view, so the next page is requested.
        // loading is set even without a listener, so the footer keeps its spinner until
        // setLoaded() is called. A footer that is the only row asks for nothing: the search found
        // no product.
        if(position == produits.size()-1 && position > 0)
        {
            if(onLoadMoreListener != null)
                onLoadMoreListener.onLoadMore();

            loading = true;
        }

        if (holder instanceof ViewHolder)
        {
            // sousCategorieID must hold a decimal integer string. It is parsed here, once per
            // bind, so the list button's handler can pass it as an int.
            final int id = Integer.parseInt(produits.get(position).sousCategorieID);

            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.positionInListe = position;

            // The handler captures position as it was at bind time. If rows shift without a
            // rebind, onItemClick receives that older index.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(activity != null && activity.getFragmentManager() != null)
                        listener.onItemClick(position);
                }
            });


            viewHolder.nomProduit.setText(produits.get(position).marque + " - " + produits.get(position).libelle);

            // A null or empty imageURLLight sets the placeholder directly, which also replaces any
            // image left in a recycled holder.
            if (produits.get(position).imageURLLight != null && produits.get(position).imageURLLight.length() > 0)
            {
                // Fits the picture inside the view with 8-pixel rounded corners and shows the
                // placeholder while Glide loads it.
                RequestOptions requestOptions = new RequestOptions()
                        .centerInside()
                        .transforms(new CenterInside(), new RoundedCorners(8))
                        .placeholder(R.drawable.visuel_pasdephoto);

                Glide
                        .with(activity)
                        .load(produits.get(position).imageURLLight)
                        .apply(requestOptions)
                        .into(viewHolder.imageProduit);
            }
            else
            {
                viewHolder.imageProduit.setImageResource(R.drawable.visuel_pasdephoto);
            }


            viewHolder.dateProduit.setText(String.format(inflater.getContext().getResources().getString(R.string.product_last_update), produits.get(position).date));

            // note is read by character index: 0 feeds noteAdulte, 1 noteAdo, 2 noteBebe, 3
            // noteEnceinte. With profilEnceinte on, note needs at least 4 characters. Each branch
            // sets visibility both ways because holders are reused across rows.
            if (!profilBebe)
            {
                viewHolder.noteBebe.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.noteBebe.setVisibility(View.VISIBLE);
                viewHolder.noteBebe.setImageResource(Utilis.returnImgResFromRateBEBE(produits.get(position).note.charAt(2)));
            }
            if (!profilEnceinte)
            {
                viewHolder.noteEnceinte.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.noteEnceinte.setVisibility(View.VISIBLE);
                viewHolder.noteEnceinte.setImageResource(Utilis.returnImgResFromRateENCEINTE(produits.get(position).note.charAt(3)));
            }
            if (!profilAdo)
            {
                viewHolder.noteAdo.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.noteAdo.setVisibility(View.VISIBLE);
                viewHolder.noteAdo.setImageResource(Utilis.returnImgResFromRateADO(produits.get(position).note.charAt(1)));
            }
            if (!profilAdulte)
            {
                viewHolder.noteAdulte.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.noteAdulte.setVisibility(View.VISIBLE);
                viewHolder.noteAdulte.setImageResource(Utilis.returnImgResFromRateADULTE(produits.get(position).note.charAt(0)));
            }

            // The allergen row appears only when the product reports an allergen and the allergen
            // profile is on.
            if (produits.get(position).contientAllergen() && profilAllegen)
                viewHolder.noteAllergen.setVisibility(View.VISIBLE);
            else
                viewHolder.noteAllergen.setVisibility(View.GONE);

            viewHolder.tvListe.setText(String.format(activity.getResources().getString(R.string.button_goto_other_healthy_related_product), produits.get(position).nomSousCategorie));
            // Passes the parsed sub-category id and the bound position to onListClick.
            viewHolder.btListe.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    listener.onListClick(id, position);
                }
            });

        }
        else
        {
            // Footer priority: offline shows the reload row, loading shows the spinner, a list of
            // at most one entry shows the no-product text, and anything else shows an
            // indeterminate spinner.
            if(hasNetworkConnection) {
                if (loading) {
                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                    progressViewHolder.llView.setVisibility(View.GONE);
                    progressViewHolder.textViewNoProduct.setVisibility(View.GONE);
                } else {

                    // Example: [null] with loading false has size 1, so the text shows. For [p1,
                    // p2, null], binding index 2 has just set loading, so the branch above shows
                    // the spinner.
                    if (produits != null && produits.size() <= 1  && hasNetworkConnection) {
                        ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                        progressViewHolder.progressBar.setVisibility(View.GONE);
                        progressViewHolder.llView.setVisibility(View.GONE);
                        progressViewHolder.textViewNoProduct.setVisibility(View.VISIBLE);
                    } else {
                        ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                        progressViewHolder.textViewNoProduct.setVisibility(View.GONE);
                        progressViewHolder.llView.setVisibility(View.GONE);
                        progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                        progressViewHolder.progressBar.setIndeterminate(true);
                    }
                }
            }else{
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                progressViewHolder.textViewNoProduct.setVisibility(View.GONE);
                progressViewHolder.progressBar.setVisibility(View.GONE);
                progressViewHolder.llView.setVisibility(View.VISIBLE);

                // The reload row forwards the tap to onReloadClick; the host is expected to
                // refetch and call setNetworkConnection(true).
                progressViewHolder.llView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if(activity != null && activity.getFragmentManager() != null)
                            listener.onReloadClick();
                    }
                });
            }


        }

    }

    @Override
    public int getItemViewType(int position)
    {
        // Unlike getItemCount this does not guard a null list; RecyclerView only asks for
        // positions below getItemCount, so a null list never reaches it.
        return produits.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    @Override
    public int getItemCount()
    {
        return produits != null ? produits.size() : 0;
    }

    /**
     * Called from the last-row bind. May stay unset, and loading is still raised.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Tap callbacks: onItemClick gets the bound row index, onListClick the parsed sousCategorieID
     * and that index, onReloadClick comes from the offline footer.
     */
    public interface ProductSearchListener
    {
        void onItemClick(int position);

        void onListClick(int id, int position);

        void onReloadClick();
    }

    public void setListener(ProductSearchListener productSearchListener)
    {
        this.listener = productSearchListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nomProduit;
        public ImageView imageProduit;
        public TextView dateProduit;
        /**
         * Overwritten on every bind with the row index.
         */
        public int positionInListe;

        // Note generale
        public ImageView noteBebe, noteEnceinte, noteAdo, noteAdulte;
        public LinearLayout noteAllergen;

        public TextView tvListe;
        public Button btListe;

        public ViewHolder(View view)
        {
            super(view);
            nomProduit = view.findViewById(R.id.tv_item_search_nom);
            imageProduit = view.findViewById(R.id.iv_item_search);
            dateProduit = view.findViewById(R.id.tv_list_produits_item_date);

            noteBebe = view.findViewById(R.id.iv_list_produits_item_note_bebe);
            noteEnceinte = view.findViewById(R.id.iv_list_produits_item_note_enceinte);
            noteAdo = view.findViewById(R.id.iv_list_produits_item_note_ado);
            noteAdulte = view.findViewById(R.id.iv_list_produits_item_note_adulte);
            noteAllergen = view.findViewById(R.id.ll_list_produits_item_allergen);

            tvListe = view.findViewById(R.id.tv_fiche_produit_goto_safe_produits);
            btListe = view.findViewById(R.id.bt_search_produit_goto_safe_produits);
        }
    }

    /**
     * One footer layout holds all three states; binding toggles which child is visible.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        public  ProgressBar progressBar;
        public LinearLayout llView;
        public TextView textViewNoProduct;
        public ProgressViewHolder(View v)
        {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
            llView = v.findViewById(R.id.ll_reload);
            textViewNoProduct = v.findViewById(R.id.tv_no_product);
        }
    }

    /**
     * Lets the next footer bind show the no-product text or the plain spinner. The footer is not
     * redrawn until it is rebound.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setLoading (){
        loading = true;
    }

    public boolean isLoading(){
        return loading;
    }

    /**
     * Read only when the footer is bound, so the host must rebind the footer for the change to
     * show.
     */
    public void setNetworkConnection(boolean hasNetworkConnection) {
        this.hasNetworkConnection = hasNetworkConnection;
    }
}
