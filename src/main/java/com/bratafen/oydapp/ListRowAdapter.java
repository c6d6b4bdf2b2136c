/*
 * Binds a list of GroupEntity records to rows showing a nickname, a vendor name and an
 * avatar, and turns a row tap into a confirmation dialog. setItems replaces the backing list and
 * redraws, and getCount reads that same field. Each row caches its child views in a ViewHolder.
 * The bind step stores the user id and avatar URL as view tags so the click listener can read them
 * back from the tapped row.
 */
package com.bratafen.oydapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class ListRowAdapter extends ArrayAdapter<GroupEntity> {

    private final FilterManager host;
    private List<GroupEntity> items;
    private final IconLoader imageLoader;

    ListRowAdapter(FilterManager host, List<GroupEntity> items) {
        // getView is overridden and inflates its own layout, so the row resource passed to the
        // superclass is never used here.
        super(host.getActivity(), -1, items);
        this.host = host;
        this.items = items;
        imageLoader = new IconLoader(getContext());
    }

    IconLoader getImageLoader() {
        return imageLoader;
    }

    void setItems(List<GroupEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so setItems(null) simply empties the list.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if it carries a ViewHolder tag. Otherwise a new row is
        // inflated and gets its click listener once.
        if (rowView == null || (holder = (ViewHolder) rowView.getTag()) == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.listview_row, parent, false);
            holder = new ViewHolder();
            holder.textView = rowView.findViewById(R.id.text);
            holder.fullNameView = rowView.findViewById(R.id.full_name);
            holder.imageView = rowView.findViewById(R.id.image);
            rowView.setTag(holder);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder rowHolder = (ViewHolder) v.getTag();
                    // These tags are rewritten on every bind below, so after recycling the click
                    // still reads the row currently shown.
                    long rowId = (Long) rowHolder.textView.getTag();
                    String avatarUrl = (String) rowHolder.imageView.getTag();
                    // Only the user id and avatar URL carry data; the other fields are zero or
                    // null.
                    ContenedorDatosSubCateg keyData = new ContenedorDatosSubCateg(
                            rowId, 0, 0, 0L, null, avatarUrl
                    );
                    ConfirmDialogFragment df = ConfirmDialogFragment.newInstanceWithData(
                            0,
                            host.getString(R.string.dialog_title_elim),
                            host.getString(R.string.dialog_msj_elim),
                            keyData
                    );
                    df.setTargetFragment(host, 0);
                    df.show(host.getParentFragmentManager(), "dialog");
                }
            });
        }
        GroupEntity entity = items.get(position);
        String nickname = entity.getAdm();
        long userId = entity.getKid();
        String vendorName = entity.getVnd();
        String avatarUrl = entity.getThu();

        // The id is boxed as a Long because the click listener casts the tag back to Long.
        holder.textView.setTag(userId);
        holder.textView.setText(nickname);
        holder.fullNameView.setText(vendorName);
        holder.imageView.setTag(avatarUrl);
        // A null avatar shows the placeholder drawable, which also clears a stale image left in a
        // recycled row.
        if (avatarUrl == null) {
            holder.imageView.setImageResource(R.drawable.ic_thumbnail);
        } else {
            imageLoader.load(avatarUrl, holder.imageView);
        }
        return rowView;
    }

    private static class ViewHolder {
        TextView textView;
        TextView fullNameView;
        ImageView imageView;
    }
}
