/*
 * Shows one card per entry of a server count response in a RecyclerView. onCreateViewHolder
 * inflates the card row, and onBindViewHolder sets the card name, rebuilds the card's title/value
 * rows through bindItems and attaches two listeners. The list stays null until setList is called,
 * and until then getItemCount reports zero and nothing is bound. A tap opens EnterHistory and a
 * qualifying long press opens DataActivity, both started from the application's current activity
 * with the card's type as an extra.
 */
package com.selveza.yhb.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.DataActivity;
import com.selveza.yhb.activities.EnterHistory;
import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.ServerQueryCount;
import com.selveza.yhb.utils.ViewFocusUtils;

import java.util.List;

/*
* 卡列表适配器
* */
public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardCountViewHolder> {
    /**
     * Null until setList runs. The list is held by reference, so changes the caller makes show up
     * only after another setList or notify call.
     */
    private List<ServerQueryCount.CardsBean> cards;
    /**
     * Used only to get the inflater for the nested value rows in bindItems.
     */
    private Context context;

    public CardListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 填充子卡片
     */
    private void bindItems(CardCountViewHolder holder, List<ServerQueryCount.ItemsBean> items) {
        // Holders are recycled, so rows left from the card bound before are removed first; without
        // this, rows would pile up on every rebind. A null or empty items list leaves the section
        // empty.
        holder.countParent.removeAllViews();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // attachToRoot is false so that addView below attaches the row exactly once, while
                // countParent still supplies the layout params.
                View view = LayoutInflater.from(context).inflate(R.layout.item_count_view, holder.countParent, false);
                TextView txtTitle = view.findViewById(R.id.title);
                // Appends a full-width colon, so a title "A" is shown as "A：".
                txtTitle.setText(items.get(i).getTitle() + "：");
                TextView txtValue = view.findViewById(R.id.value);
                txtValue.setText(items.get(i).getValue());

                holder.countParent.addView(view);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    public void setList(List<ServerQueryCount.CardsBean> cards) {
        this.cards = cards;
        // Refreshes every row at once, with no per-item change events.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CardCountViewHolder holder, int position) {
        // Final so that both listeners capture the card bound at this moment; a later rebind
        // replaces them with listeners for the new card.
        final ServerQueryCount.CardsBean card = cards.get(position);
        holder.title.setText(card.getCardName());
        bindItems(holder, card.getItems());

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens the data screen only when the user config has a non-empty virtual card
                // list that contains this card's type; otherwise nothing opens, but the press is
                // still consumed.
                if (UserSession.getUserConfig() != null && UserSession.getUserConfig().getVirtualCard() != null
                        && UserSession.getUserConfig().getVirtualCard().size() > 0) {
                    if (UserSession.getUserConfig().getVirtualCard().contains(card.getCardType())) {
                        Intent intent = new Intent(BaseApplication.getInstance().currentActivity(), DataActivity.class);
                        intent.putExtra("DataActivity.CARD_TYPE", card.getCardType());
                        BaseApplication.getInstance().currentActivity().startActivity(intent);
                    }
                }

                // Returning true consumes the long press, so the tap listener below does not also
                // fire for it.
                return true;
            }
        });

        ViewFocusUtils.setViewFocusChanged(holder.container);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the application's current activity rather than the adapter's
                // context.
                Intent intent = new Intent(BaseApplication.getInstance().currentActivity(), EnterHistory.class);
                intent.putExtra(EnterHistory.ExtraKeys.CARD_TYPE, card.getCardType());
                BaseApplication.getInstance().currentActivity().startActivity(intent);
            }
        });
    }

    @Override
    public CardCountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_count_item_layout, parent, false);
        return new CardCountViewHolder(view);
    }

    /**
     * Caches the row container, the card title and the layout that bindItems fills with value
     * rows.
     */
    class CardCountViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView title;
        LinearLayout countParent;

        public CardCountViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            this.title = itemView.findViewById(R.id.tv_title);
            countParent = itemView.findViewById(R.id.count_parent);
        }
    }
}
